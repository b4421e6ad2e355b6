package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：银行账单识别<br>
 */
public class BankCardBillParser {

    /**
     * Read at call time by every parser below and passed unchanged to parseMessageArgs, so setting
     * it affects all banks at once.
     */
    public static String sourceTag;

    /**
     * Key of the gate entry in each method's vdMap. The other constants name anchor entries that
     * guard single templates.
     */
    private static final String DEFT_TYPE = "deft";

    // 长沙银行信用卡账单
    private static final String CHANGSHA_QI = "k_riqi";

    // 河北银行信用卡账单
    private static final String HEBEIBANK_QI = "k_benqi";
    private static final String HEBEIBANK_QI_YUEFEN = "k_yuefen";

    // 宁波银行信用卡账单
    private static final String NINGBOBANK_QI = "k_riqi";
    private static final String NINGBOBANK_ZD = "k_zuidi";

    // 大连银行信用卡账单
    private static final String DALIANBANK_ZUIDI = "k_zuidi";
    /**
     * This shares "k_zuidi" with NINGBOBANK_ZD, and DALIANBANK_QI shares "k_riqi" with the
     * Changsha and Ningbo keys. Each method builds its own vdMap, so equal key strings never meet
     * in one map.
     */
    private static final String DALIANBANK_QI = "k_riqi";
    private static final String DALIANBANK_SB = "k_sb";

    // 江西银行信用卡账单
    private static final String JIANGXIBANK_QI = "k_daoqi";

    // 长沙银行信用卡账单
    public static Map<String, Object> parseChangshaBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
        // Each entry holds the string form of one isValidMsg result. The gate check below compares
        // only against the exact text "false".
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The last argument matches the separator used inside the phrase list. Here alternatives
        // are joined with "#", while the anchor lists use ",".
        vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "本期账单应还款#本期账单实际欠款", "", "#") });
        vdMap.put(CHANGSHA_QI, new String[] { "" + isValidMsg(category, "最后还款日为", "", ",") });

        // When the gate result is "false", no template is tried and the method falls through to
        // return null.
        if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
        } else if (isSameScene(params, "01003028")) {
            // When params already carry this bank's scene ID, only the "~" flag is written to
            // extendedFields. No template is tried and null is returned.
            extendedFields.put("~", "true");
        } else {
            // Templates below are tried in order and the first non-null result is returned. Moving
            // a block changes which template claims a message that several could match.
            Map<String, Object> rm = null;
            String[] bankType = new String[] { "bank_cardbill_bankname", "长沙银行" };
            if (isValidMatch(vdMap, CHANGSHA_QI)) {
                String keys[] = new String[] { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                // The first ID must equal the scene ID given to isSameScene above. The second ID
                // selects the template.
                rm = parseMessageArgs(category, keys, "01003028", "05051509", sourceTag, extendedFields, "bank_cardbill_", null, params,
                        "", "长沙银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
            if (isValidMatch(vdMap, CHANGSHA_QI)) {
                String keys[] = new String[] { "bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_cardnum",
                        "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                rm = parseMessageArgs(category, keys, "01003028", "10141505", sourceTag, extendedFields, "bank_cardbill_", null, params,
                        "", "长沙银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
        }
        // Null covers three cases: the gate rejected the message, the scene flag was set, or no
        // template matched. The return value alone does not tell them apart.
        return null;
    }

	// 河北银行信用卡账单
	public static Map<String, Object> parseHebeiBankBill(Map<String, String> params, String category,
			HashMap<String, String> extendedFields) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "按既定还款方式足额还款", "", "#") });
		vdMap.put(HEBEIBANK_QI, new String[] { "" + isValidMsg(category, "本期账单应还,本期账单为", "", ",") });
		vdMap.put(HEBEIBANK_QI_YUEFEN, new String[] { "" + isValidMsg(category, "月账单为", "", ",") });

		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (isSameScene(params, "01003031")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "河北银行" };
			// 本期账单
			if (isValidMatch(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				// Hebei and Ningbo pass "*" here, where Changsha, Dalian and Jiangxi pass an empty
				// string.
				rm = parseMessageArgs(category, keys, "01003031", "04231449", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			// 月账单
			if (isValidMatch(vdMap, HEBEIBANK_QI_YUEFEN)) {
				String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003031", "07111631", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			if (isValidMatch(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_date",
						"bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003031", "01121703", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			// Same anchor and keys as the first block, with only the template ID different. It is
			// reached only after the three blocks before it return null.
			if (isValidMatch(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003031", "15021415", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
		}
		return null;

	}

	// 宁波银行信用卡账单
    public static Map<String, Object> parseNingboBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "信用卡本期账单#信用卡本期账单未还金额#信用卡,本期应还#信用卡，本期应还#信用卡本期应还#账户需还款", "", "#") });
        vdMap.put(NINGBOBANK_ZD, new String[] { "" + isValidMsg(category, "最低还款额", "", ",") });
        vdMap.put(NINGBOBANK_QI, new String[] { "" + isValidMsg(category, "前及时还款,到期还款日,截止", "", ",") });

        if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
        } else if (isSameScene(params, "01003033")) {
            extendedFields.put("~", "true");
        } else {
            Map<String, Object> rm = null;
            String[] bankType = new String[] { "bank_cardbill_bankname", "宁波银行" };
          	// Every Ningbo template except one is guarded by the date anchor. The order of these
          	// blocks decides which one parses a message that several would accept.
          	if (isValidMatch(vdMap, NINGBOBANK_QI)) {
                String keys[] = new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1","*bank_cardbill_moneytype_remainmoney2","*bank_cardbill_remainmoney2","*bank_cardbill_unit_remainmoney2","bank_cardbill_curdate"};
                rm = parseMessageArgs(category, keys, "01003033", "38161603", sourceTag, extendedFields, "bank_cardbill_", null, params,
                		"*", "宁波银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
          if (isValidMatch(vdMap, NINGBOBANK_QI)) {
              String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
              		"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1"
              		,"*bank_cardbill_moneytype2","*bank_cardbill_curmoney2","*bank_cardbill_unit2"
              		,"bank_cardbill_curdate"};
              rm = parseMessageArgs(category, keys, "01003033", "04231966", sourceTag, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          }
            // This is the only Ningbo template guarded by the minimum-payment anchor. It runs
            // after two date-anchored templates have returned null.
            if (isValidMatch(vdMap, NINGBOBANK_ZD)) {
              String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate"};
              rm = parseMessageArgs(category, keys, "01003033", "04240951", sourceTag, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          } 
            if (isValidMatch(vdMap, NINGBOBANK_QI)) {
              String keys[] = new String[] { "bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_warning","bank_cardbill_date","bank_cardbill_time","bank_cardbill_curmoney1","bank_cardbill_unit1"};
              rm = parseMessageArgs(category, keys, "01003033", "13191017", sourceTag, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          } 
			if (isValidMatch(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] {
						"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003033", "13191752", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			} 
			if (isValidMatch(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_moneytype2" ,"bank_cardbill_curmoney2",
						"bank_cardbill_unit2","bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003033", "15101435", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			if (isValidMatch(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"*bank_cardbill_moneytype2","*bank_cardbill_curmoney2",
						"*bank_cardbill_unit2",
						"bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003033", "15101449", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
        }
        return null;
    }

	// 大连银行信用卡账单
    public static Map<String, Object> parseDalianBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put(DEFT_TYPE, new String[] {"" + isValidMsg(category, "还款账户,本期应还#信用卡账单剩余未还金额#您本月的账单金额为#应还金额", "", "#") });
		vdMap.put(DALIANBANK_ZUIDI, new String[] {"" + isValidMsg(category, "最低还款额为", "", ",") });
		vdMap.put(DALIANBANK_QI, new String[] {"" + isValidMsg(category, "还款日,按时还款", "", ",") });
		// The failure anchor is stored but no template below checks it.
		vdMap.put(DALIANBANK_SB, new String[] {"" + isValidMsg(category, "还款失败", "", ",") });

		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (isSameScene(params, "01003034")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "大连银行" };
            if (isValidMatch(vdMap, DALIANBANK_QI)) {
                String keys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
                rm = parseMessageArgs(category, keys, "01003034", "07141048", sourceTag, extendedFields, "bank_cardbill_", null, params,
                        "", "大连银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
            // This is reached only when the date-anchored template above returned null or its
            // anchor did not match.
            if (isValidMatch(vdMap, DALIANBANK_ZUIDI)) {
                String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1"
                		, "bank_cardbill_curdate"};
                rm = parseMessageArgs(category, keys, "01003034", "07141101", sourceTag, extendedFields, "bank_cardbill_", null, params,
                "", "大连银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }

            // 以下两个模板不依赖识别锚点，依次尝试
            String keys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1"};
            // This runs even when neither anchor matched, so it catches any message that passed
            // the gate and the scene check.
            rm = parseMessageArgs(category, keys, "01003034", "11201016", sourceTag, extendedFields, "bank_cardbill_", null, params,
                    "", "大连银行信用卡账单", null, null, null, bankType);
            if (rm != null) {
                return rm;
            }

			String warningKeys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1"
					, "*bank_cardbill_curdate", "bank_cardbill_warning"};
			// The key list extends the one above with a warning field. Since the shorter list is
			// tried first, this template is reached only when that one returns null.
			rm = parseMessageArgs(category, warningKeys, "01003034", "01121500", sourceTag, extendedFields, "bank_cardbill_", null, params,
					"", "大连银行信用卡账单", null, null, null, bankType);
			if (rm != null) {
				return rm;
			}
        }
        return null;
    }

    // 江西银行信用卡账单
    public static Map<String, Object> parseJiangxiBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
    	Map<String, String[]> vdMap = new HashMap<String, String[]>();
    	vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日", "", ",") });
		vdMap.put(JIANGXIBANK_QI, new String[] { "" + isValidMsg(category, "到期还款日", "", ",") });

		// The gate list is split on ",". It also contains the anchor phrase, so a message carrying
		// the anchor also carries one of the gate phrases.
		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (isSameScene(params, "01003036")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "江西银行" };
			if (isValidMatch(vdMap, JIANGXIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate" };
				// This is the only Jiangxi template. When it returns null, the method returns
				// null.
				rm = parseMessageArgs(category, keys, "01003036", "04241101", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"", "江西银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
		}
        return null;
    }

}
