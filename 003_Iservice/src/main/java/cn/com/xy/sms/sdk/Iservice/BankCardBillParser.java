package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// This file shows part of the BankCardBillParser class: the parsers for bank card bill
// messages from several banks. The other parts of the class hold its remaining members.
// Members used here, declared in other parts:
//   public static Map<String, Object> parseMessageArgs(Object... o) throws Exception
//   private static boolean isValidMatch(Map<String, String[]> vdMap, String matchName)
//   private static boolean isValidMsg(String content, String include, String exclude)
//   private static boolean isValidMsg(String content, String include, String exclude, String split)
//   static boolean isSameScene(Map<String, String> dataMap, String rid)
public class BankCardBillParser {
	/**
	 * Tries each key list in turn and returns the first non-null result. Null means the keyword
	 * gate failed, the scene was already matched, or no attempt matched.
	 */
	public static Map<String, Object> parseFirstCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003166";
		String rNa = "海峡银行信用卡账单";

		String rKey = "bank_cardbill_";
		// Keys are the prefix plus a field name; for example, "bank_cardbill_" + "owner" gives
		// "bank_cardbill_owner".
		String tservice = rKey;
		// Here rpow is "*", while the other parsers pass "".
		String rpow = "*";
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Gate results are stored as the strings "true" or "false" through "" + boolean. That is
		// why the check below compares against the string "false".
		vdMap.put("deft", new String[] { "" + isValidMsg(content,
				"溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,到期还款日",
				"", ",") });
		vdMap.put("k1", new String[] { "" + isValidMsg(content,
				"应还款,归还,本期账单,前还款,月账单,本期到期", "", ",") });

		// The keyword gate runs before the same-scene check. Content with none of the "deft"
		// keywords returns null without ever writing the "~" flag into extras.
		if (vdMap.get("deft") != null) {
			if ("false".equals(vdMap.get("deft")[0])) {
				return null;
			}
		}

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			// When isSameScene matches this rid, the "~" entry in extras is the only signal the
			// caller gets, because the method still returns null.
			extras.put("~", "true");
			return null;
		}

		// This pair holds the result key and the fixed bank name, and it is passed to every
		// attempt in this method.
		String[] rtype = new String[] { rKey + "bankname", "海峡银行" };

		// The six-key attempt runs only when a k1 keyword appears. If it yields null, the ten-key
		// attempt below runs anyway.
		if (isValidMatch(vdMap, "k1")) {
			String[] kar = new String[] { tservice + "owner", tservice + "date", tservice + "moneytype1",
					tservice + "curmoney1", tservice + "unit1", tservice + "curdate" };
			Map<String, Object> rm = parseMessageArgs(content, kar, rid, "15301145", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
		}

		String[] kar = new String[] { tservice + "owner", tservice + "cardname", tservice + "date",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1", tservice + "moneytype2",
				tservice + "curmoney2", tservice + "unit2", tservice + "curdate" };

		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "35171035", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);

		if (rm != null) {
			return rm;
		}

		return null;
	}

	public static Map<String, Object> parseSecondCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003173";
		String rNa = "贵阳银行信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		// This parser has no keyword gate, so the "~" flag can be set for any content.
		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "贵阳银行" };

		String[] kar = new String[] { tservice + "owner",
				tservice + "cardname", tservice + "date",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",
				 tservice + "moneytype_curlowmoney1",
				tservice + "curlowmoney1", tservice + "unit_curlowmoney1", tservice + "curdate", };

		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "35171019", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		return null;
	}

	public static Map<String, Object> parseThirdCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003184";
		String rNa = "黄河农村商业银行信用卡账单";
		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isValidMsg(content, "应还,账单金额", "", ",") });
		// This is computed before the gate, but it is read only after the first attempt returns
		// null.
		vdMap.put("k_huankuanri", new String[] { "" + isValidMsg(content, "还款日", "", ",") });

		if (vdMap.get("deft") != null) {
			if ("false".equals(vdMap.get("deft")[0])) {
				return null;
			}
		}

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "黄河农村商业银行" };
		
		String[] kar = new String[] { tservice + "cardnum", tservice + "curdate", tservice + "curdate#",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1", tservice + "warning" };
		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "43171906", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		
		if (isValidMatch(vdMap, "k_huankuanri")) {
			   String[] kar1 = new String[] { tservice + "cardnum",
					tservice + "cardname",  tservice + "month",tservice + "curmoney1",  
					tservice + "unit1",  tservice + "curdate"
			};
			rm = parseMessageArgs(content, kar1, rid, "46171821", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
		}

		return null;
	}

	public static Map<String, Object> parseFourthCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003198";
		String rNa = "鄂尔多斯银行信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "鄂尔多斯银行" };

		String[] kar = new String[] { tservice + "cardnum",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",
				tservice + "curlowmoney1", tservice + "unit_curlowmoney1", tservice + "warning",
		};

		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "35171025", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}

		   // This wider list runs only when the shorter one returned null. Swapping their order
		   // changes which list wins when both could match.
		   String[] kar1 = new String[] { tservice + "cardnum",
					tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",
					tservice + "curmoney2", tservice + "unit2",
					tservice + "curlowmoney1", tservice + "unit_curlowmoney1", tservice + "curlowmoney2", tservice + "unit_curlowmoney2", tservice + "warning",
			};
			rm = parseMessageArgs(content, kar1, rid, "35171028", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}

		return null;
	}

	public static Map<String, Object> parseFifthCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003999";
		String rNa = "银行测试信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "银行测试" };

		String[] kar = new String[] { tservice + "owner",
				tservice + "cardname", tservice + "cardnum",
				tservice + "totalarrears",
				 tservice + "overdraft", tservice + "foreigncurrencyoverdraft", 
					tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",tservice + "moneytype2",
		};

		// There are four attempts in a fixed order and the first non-null result is returned.
		// Reordering them changes which key list wins.
		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "23020907", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		
	       String[] kar1 = new String[] {tservice + "curmoney2", tservice + "unit2", tservice + "permitsepmoney;90;constructionBudget"
	    		   ,tservice + "permitsepmoney;90;guangfaBudget",tservice + "curlowmoney1",
	       tservice + "curlowmoney2", tservice + "remainmoney1", tservice + "remainmoney2", tservice + "remainlowmoney1",tservice + "remainlowmoney2",
			};
			rm = parseMessageArgs(content, kar1, rid, "23020929", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
			
		        String[] kar2 = new String[] {tservice + "repay1", tservice + "repay2",
		    		   tservice + "overcreditmoney",tservice + "curdate",tservice + "permitsepmoney"
		    		   ,tservice + "permitsepmoney;100;constructionBudget",tservice + "sepcount",
		       tservice + "septotalfee", tservice + "month", tservice + "date",tservice + "time",tservice + "balance",
				};
				rm = parseMessageArgs(content, kar2, rid, "23020935", sourceTag,
						extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
				if (rm != null) {
					return rm;
				}
				
			           String[] kar3 = new String[] {
			        		   tservice + "balance2",  tservice + "totalcreditmoney",  tservice + "creditmoney", tservice + "creditmoney2",
			        		   tservice + "withdrawals", tservice + "frozenamount",
			        		   tservice + "repaybalance", tservice + "point",tservice + "activity", tservice + "activitydeadline",
			        		   tservice + "warning",
  		                   }; 
				rm = parseMessageArgs(content, kar3, rid, "23020943", sourceTag,
						extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
				if (rm != null) {
					return rm;
				}

		return null;
	}

	/**
	 * sourceTag is one static field shared by every parser here, and each call passes whatever
	 * value it holds at that moment. So it has to be set before these parsers run.
	 */
	public static String sourceTag; 

}
