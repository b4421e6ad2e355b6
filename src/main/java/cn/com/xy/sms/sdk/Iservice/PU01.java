package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for one family of bank card-bill scene rules. The small helpers only forward to
 * ParseUtilCommon. Each mdN method is one scene rule that either yields a result map or null.
 */
public class PU01 {

	/**
	 * This is static state, so every mdN method reads whatever the most recent parseFuncMessage
	 * call assigned. It is passed to cm as a positional argument.
	 */
	public static String una;

    /**
     * 功能：银行账单识别<br>
     */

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

	public static void toReplays(Map<String, Object> resultMap, String rKey,
			int size, String key, String t) {
		ParseUtilCommon.toReplays(resultMap, rKey, size, key, t);
	}

	public static Map<String, Object> cm(Object... o)
			throws Exception {
		return ParseUtilCommon.cm(o);
	}

	private static boolean iv(Map<String, Object> map) {
		return ParseUtilCommon.isValid(map);
	}

	private static boolean ivm(Map<String, String[]> vdMap, String str) {
		return ParseUtilCommon.isValidMatch(vdMap, str);
	}

	private static boolean isvm(String msg, String keywords, String filt) {
		return ParseUtilCommon.isValidMsg(msg, keywords, filt);
	}

	private static boolean isvm(String msg, String keywords, String filt,
			String type) {
		return ParseUtilCommon.isValidMsg(msg, keywords, filt, type);
	}

	static boolean s(Map<String, String> totalFiledMap,
			String scenecarrot) {
		return ParseUtilCommon.sameSceneBreak(totalFiledMap, scenecarrot);
	}

	/* Tries each rule in turn and returns the first valid result. */
	public static Map<String, Object> parseFuncMessage(String service,
			String content, HashMap<String, String> smsDatas,
			Map<String, String> busiCodeMap) {
		try {
			// This must be assigned before any rule runs, because every rule passes una to cm.
			// When the key is absent, "duoqu" is used.
			una = busiCodeMap.get("classEndName");
			if (una == null) {
				una = "duoqu";
			}
			new HashMap<String, Object>();
			// Order is precedence. The first map that passes iv is returned, and the remaining
			// rules are never tried. Moving a rule earlier lets it claim messages that a later
			// rule would have matched.
			Map<String, Object> map = md1(busiCodeMap, content, smsDatas);
			// A non-null map that fails iv does not stop the chain; the next rule is still tried.
			if (iv(map)) {
				return map;
			}
			map = md2(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md3(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md4(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md5(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md6(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md7(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md8(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md9(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md10(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md11(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md116(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md117(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md118(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md119(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md120(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md121(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md122(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md123(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md124(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md125(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md126(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md127(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md128(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md129(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md130(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md131(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md132(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md133(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md134(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md135(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md136(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md137(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md138(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md139(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md140(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md141(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md142(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md143(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md144(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md145(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md146(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md147(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md148(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md149(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md150(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md151(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md152(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md153(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md154(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md155(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md156(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md157(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md158(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md159(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md160(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md161(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md162(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md163(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md164(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md165(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md166(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md167(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md168(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md169(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md170(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md171(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md172(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md173(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md174(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md175(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md176(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md177(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md178(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}
			map = md179(busiCodeMap, content, smsDatas);
			if (iv(map)) {
				return map;
			}

		} catch (Exception e) {
			// Any exception thrown by a rule or by cm ends the whole chain, so the rules after it
			// are skipped. A null busiCodeMap also ends up here. In both cases the method returns
			// null.
			e.printStackTrace();
		}
		// Null means either that no rule produced a valid map or that an exception was caught.
		return null;
	}

	/* 银行信用卡账单 */
	public static Map<String, Object> md1(
			final Map<String, String> totalFiledMap, String msg,
			final HashMap<String, String> smsDatas) throws Exception {
		// Scene rule: skips when s reports the same scene, otherwise makes a single cm attempt
		// with this rule's field list.
		Map<String, Object> analysisMap = null;
		String scenecarrot = "01003024";
		String scenecarrotName = "华润银行信用卡账单";
		String key_start = "bank_cardbill_";
		String pop = "";
		// When s reports the same scene, the rule writes a "~" = "true" marker into the caller's
		// smsDatas and returns null without calling cm. The marker stays in smsDatas for every
		// later rule in the chain.
		boolean isSameScene = s(totalFiledMap, scenecarrot);
		if (isSameScene) {
			smsDatas.put("~", "true");
			return null;
		}

		// A key/value pair handed to cm as its last argument. The value differs per rule while the
		// key stays the same.
		String[] isView = { "bank_cardbill_bankname", "珠海华润银行" };

		// Field names are passed verbatim in this order. Keep the order and spelling as written,
		// because cm receives the array itself.
		String[] key_array = { "bank_cardbill_month", "bank_cardbill_cardname",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
				"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };

		// The null options below are positional varargs for cm and must stay in place even when
		// unused.
		Map<String, String> replace = null;

		String[][] duplicates = null;
		String[][] tofixarray = null;
		String[][] inviewfilt = null;
		// cm takes Object..., so nothing checks argument order or types at compile time. Swapping
		// two arguments still compiles. The fourth argument differs for every attempt.
		analysisMap = cm(msg, key_array, scenecarrot, "18041713",
				una, smsDatas, key_start, replace, totalFiledMap, pop,
				scenecarrotName, duplicates, tofixarray, inviewfilt, isView);
		if (analysisMap == null) {
			return null;
		}

		return analysisMap;
	}

	public static Map<String, Object> md2(
			final Map<String, String> totalFiledMap, String msg,
			final HashMap<String, String> smsDatas) throws Exception {
		Map<String, Object> analysisMap = null;
		// Same single-attempt shape as md1, with an extra owner field and a warning field in the
		// list.
		String scenecarrot = "01003032";
		String scenecarrotName = "成都银行信用卡账单";
		String key_start = "bank_cardbill_";
		String pop = "";
		boolean isSameScene = s(totalFiledMap, scenecarrot);
		if (isSameScene) {
			smsDatas.put("~", "true");
			return null;
		}

		String[] isView = { "bank_cardbill_bankname", "成都银行" };

		String[] key_array = { "bank_cardbill_owner", "bank_cardbill_cardname",
				"bank_cardbill_month", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
				"bank_cardbill_curdate", "bank_cardbill_warning",
				"bank_cardbill_ad_content_arr" };

		Map<String, String> replace = null;

		String[][] duplicates = null;
		String[][] tofixarray = null;
		String[][] inviewfilt = null;
		analysisMap = cm(msg, key_array, scenecarrot, "17221446",
				una, smsDatas, key_start, replace, totalFiledMap, pop,
				scenecarrotName, duplicates, tofixarray, inviewfilt, isView);
		if (analysisMap == null) {
			return null;
		}

		return analysisMap;
	}

	public static Map<String, Object> md3(
			final Map<String, String> totalFiledMap, String msg,
			final HashMap<String, String> smsDatas) throws Exception {
		Map<String, Object> analysisMap = null;
		// Same single-attempt shape as md1, starting with the owner field.
		String scenecarrot = "01003134";
		String scenecarrotName = "北京农商银行信用卡账单";
		String key_start = "bank_cardbill_";
		String pop = "";
		boolean isSameScene = s(totalFiledMap, scenecarrot);
		if (isSameScene) {
			smsDatas.put("~", "true");
			return null;
		}

		String[] isView = { "bank_cardbill_bankname", "北京农商银行" };

		String[] key_array = { "bank_cardbill_owner", "bank_cardbill_month",
				"bank_cardbill_cardname", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" };

		Map<String, String> replace = null;

		String[][] duplicates = null;
		String[][] tofixarray = null;
		String[][] inviewfilt = null;
		analysisMap = cm(msg, key_array, scenecarrot, "34081433",
				una, smsDatas, key_start, replace, totalFiledMap, pop,
				scenecarrotName, duplicates, tofixarray, inviewfilt, isView);
		if (analysisMap == null) {
			return null;
		}

		return analysisMap;
	}

	public static Map<String, Object> md4(
			final Map<String, String> totalFiledMap, String msg,
			final HashMap<String, String> smsDatas) throws Exception {
		Map<String, Object> analysisMap = null;
		// This rule tries up to five field lists in a fixed order, and the first non-null result
		// from cm wins. Validity is judged only afterwards by the caller through iv, so an earlier
		// list that returns a map iv rejects still blocks the later lists.
		String scenecarrot = "01003146";
		String scenecarrotName = "顺德农商银行信用卡账单";
		String key_start = "bank_cardbill_";
		String pop = "";
		boolean isSameScene = s(totalFiledMap, scenecarrot);
		if (isSameScene) {
			smsDatas.put("~", "true");
			return null;
		}

		String[] isView = { "bank_cardbill_bankname", "顺德农商银行" };

		String[] key_array = { "bank_cardbill_cardnum", "bank_cardbill_cardname",
				"bank_cardbill_month", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
				"bank_cardbill_ad_content_arr" };

		Map<String, String> replace = null;

		String[][] duplicates = null;
		String[][] tofixarray = null;
		String[][] inviewfilt = null;
		analysisMap = cm(msg, key_array, scenecarrot, "35210933",
				una, smsDatas, key_start, replace, totalFiledMap, pop,
				scenecarrotName, duplicates, tofixarray, inviewfilt, isView);
		if (analysisMap == null) {
			// Second attempt: the same fields as the first, minus both minimum-payment fields.
			key_array = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname",
					"bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			analysisMap = cm(msg, key_array, scenecarrot,
					"17291614", una, smsDatas, key_start, replace,
					totalFiledMap, pop, scenecarrotName, duplicates,
					tofixarray, inviewfilt, isView);
			if (analysisMap == null) {
				// Third attempt: keeps the minimum-payment fields but drops the ad content field.
				key_array = new String[] { "bank_cardbill_cardnum",
						"bank_cardbill_cardname", "bank_cardbill_month",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1",
						"bank_cardbill_unit_curlowmoney1",
						"bank_cardbill_curdate" };
				analysisMap = cm(msg, key_array, scenecarrot,
						"43201740", una, smsDatas, key_start, replace,
						totalFiledMap, pop, scenecarrotName, duplicates,
						tofixarray, inviewfilt, isView);
				if (analysisMap == null) {
					// Fourth attempt: adds a second amount and unit plus a second minimum amount
					// and unit, for bills carrying two amounts.
					key_array = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_cardname", "bank_cardbill_month",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curmoney2", "bank_cardbill_unit2",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_unit_curlowmoney1",
							"bank_cardbill_curlowmoney2",
							"bank_cardbill_unit_curlowmoney2",
							"bank_cardbill_curdate" };
					analysisMap = cm(msg, key_array, scenecarrot,
							"35211027", una, smsDatas, key_start,
							replace, totalFiledMap, pop, scenecarrotName,
							duplicates, tofixarray, inviewfilt, isView);
					if (analysisMap == null) {
						// Fifth attempt: two amounts without any minimum-payment fields. Null is
						// returned only after all five attempts fail.
						key_array = new String[] { "bank_cardbill_cardnum",
								"bank_cardbill_cardname",
								"bank_cardbill_month", "bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_curmoney2",
								"bank_cardbill_unit2", "bank_cardbill_curdate" };
						analysisMap = cm(msg, key_array,
								scenecarrot, "24151727", una, smsDatas,
								key_start, replace, totalFiledMap, pop,
								scenecarrotName, duplicates, tofixarray,
								inviewfilt, isView);
						if (analysisMap == null) {
							return null;
						}
					}
				}
			}
		}

		return analysisMap;
	}

	public static Map<String, Object> md5(
			final Map<String, String> totalFiledMap, String msg,
			final HashMap<String, String> smsDatas) throws Exception {
		Map<String, Object> analysisMap = null;
		// Two attempts. The first non-null result from cm is returned, and null only when both
		// fail.
		String scenecarrot = "01003148";
		String scenecarrotName = "西安银行信用卡账单";
		String key_start = "bank_cardbill_";
		String pop = "";
		boolean isSameScene = s(totalFiledMap, scenecarrot);
		if (isSameScene) {
			smsDatas.put("~", "true");
			return null;
		}

		String[] isView = { "bank_cardbill_bankname", "西安银行" };

		// The list ends with both "bank_cardbill_curdate" and "bank_cardbill_curdate#". Both names
		// go to cm as distinct entries.
		String[] key_array = { "bank_cardbill_cardnum", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
				"bank_cardbill_curdate", "bank_cardbill_curdate#" };

		Map<String, String> replace = null;

		String[][] duplicates = null;
		String[][] tofixarray = null;
		String[][] inviewfilt = null;
		analysisMap = cm(msg, key_array, scenecarrot, "42072329",
				una, smsDatas, key_start, replace, totalFiledMap, pop,
				scenecarrotName, duplicates, tofixarray, inviewfilt, isView);
		if (analysisMap == null) {
			// Second attempt: inserts the remaining-balance amount and unit between the current
			// amount and the minimum payment.
			key_array = new String[] { "bank_cardbill_cardnum", "bank_cardbill_date",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_unit_remainmoney1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_curdate#" };
			analysisMap = cm(msg, key_array, scenecarrot,
					"44261808", una, smsDatas, key_start, replace,
					totalFiledMap, pop, scenecarrotName, duplicates,
					tofixarray, inviewfilt, isView);
			if (analysisMap == null) {
				return null;
			}
		}

		return analysisMap;
	}

	public static Map<String, Object> md6(
			final Map<String, String> totalFiledMap, String msg,
			final HashMap<String, String> smsDatas) throws Exception {
		Map<String, Object> analysisMap = null;
		// Single attempt. The list has no minimum-payment fields and uses the remaining-balance
		// fields instead.
		String scenecarrot = "01003160";
		String scenecarrotName = "武汉农商行信用卡账单";
		String key_start = "bank_cardbill_";
		String pop = "";
		boolean isSameScene = s(totalFiledMap, scenecarrot);
		if (isSameScene) {
			smsDatas.put("~", "true");
			return null;
		}

		String[] isView = { "bank_cardbill_bankname", "武汉农商行" };

		// The "*" prefix on the remaining-balance unit entry is part of the name cm receives. Keep
		// it when editing this list.
		String[] key_array = { "bank_cardbill_cardnum", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1",
				"bank_cardbill_curdate", "bank_cardbill_curdate#" };

		Map<String, String> replace = null;

		String[][] duplicates = null;
		String[][] tofixarray = null;
		String[][] inviewfilt = null;
		analysisMap = cm(msg, key_array, scenecarrot, "38221226",
				una, smsDatas, key_start, replace, totalFiledMap, pop,
				scenecarrotName, duplicates, tofixarray, inviewfilt, isView);
		if (analysisMap == null) {
			return null;
		}

		return analysisMap;
	}
	/**
	 * Tries each key list in turn and returns the first non-null result. Null means the keyword
	 * gate failed, the scene was already matched, or no attempt matched.
	 */
	public static Map<String, Object> md7(Map<String, String> dataMap, String content,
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
		vdMap.put("deft", new String[] { "" + isvm(content,
				"溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,到期还款日",
				"", ",") });
		vdMap.put("k1", new String[] { "" + isvm(content,
				"应还款,归还,本期账单,前还款,月账单,本期到期", "", ",") });

		// The keyword gate runs before the same-scene check. Content with none of the "deft"
		// keywords returns null without ever writing the "~" flag into extras.
		if (vdMap.get("deft") != null) {
			if ("false".equals(vdMap.get("deft")[0])) {
				return null;
			}
		}

		boolean ssb = s(dataMap, rid);
		if (ssb) {
			// When s matches this rid, the "~" entry in extras is the only signal the
			// caller gets, because the method still returns null.
			extras.put("~", "true");
			return null;
		}

		// This pair holds the result key and the fixed bank name, and it is passed to every
		// attempt in this method.
		String[] rtype = new String[] { rKey + "bankname", "海峡银行" };

		// The six-key attempt runs only when a k1 keyword appears. If it yields null, the ten-key
		// attempt below runs anyway.
		if (ivm(vdMap, "k1")) {
			String[] kar = new String[] { tservice + "owner", tservice + "date", tservice + "moneytype1",
					tservice + "curmoney1", tservice + "unit1", tservice + "curdate" };
			Map<String, Object> rm = cm(content, kar, rid, "15301145", una,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
		}

		String[] kar = new String[] { tservice + "owner", tservice + "cardname", tservice + "date",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1", tservice + "moneytype2",
				tservice + "curmoney2", tservice + "unit2", tservice + "curdate" };

		Map<String, Object> rm = cm(content, kar, rid, "35171035", una,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);

		if (rm != null) {
			return rm;
		}

		return null;
	}

	public static Map<String, Object> md8(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003173";
		String rNa = "贵阳银行信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		// This parser has no keyword gate, so the "~" flag can be set for any content.
		boolean ssb = s(dataMap, rid);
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

		Map<String, Object> rm = cm(content, kar, rid, "35171019", una,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		return null;
	}
	
	public static Map<String, Object> md9(Map<String, String> map,String clear,
			HashMap<String, String> extend) throws Exception{
		// / 银行卡
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(clear,"日账单","",",")+ "" });
		vdMap.put("date", new String[] { isvm(clear,"到期还款日","",",")+ "" });
		Map<String, Object> temp = null;
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			// Both checks are stored as text through + "", so a false result arrives here as the
			// string "false" and ends parsing with null.
			if (("false").equals(tp[0])) {
				return null;
			}
		}
		String keyprex = "bank_cardbill_";
		String pown = "";
		String pname = "赣州银行信用卡账单";
		String rid = "01003175";
		boolean  same= s(map,rid);
		if(same){
			// extend must be non-null on this path; the "~" flag is left for the caller even
			// though the method returns null.
			extend.put("~", "true");
			// ~是针对短信是同一场景的时候在返回这个值 判读是否是同一条短信
			return null;
		}
		
		String[] Payments = new String[] { "bank_cardbill_bankname",
				"赣州银行" };


		if (ivm(vdMap, "date")) {
			String[] Escapes =new String[] { 
					"bank_cardbill_cardname", 
					"bank_cardbill_date",
					"bank_cardbill_moneytype1", 
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1", 
					"bank_cardbill_curdate" ,
					"bank_cardbill_ad_content_arr"
					};
			
			Map<String, String> Opts =  null;
			String[][] tps = null;
			tps = (String[][])tps;
			String[][] tps1 = null;
			tps1 = (String[][])tps1;
			String[][] tps2 = null;
			tps2 = (String[][])tps2;
		
			// A null result falls through to the final return null.
			temp = cm(clear,Escapes,rid,"13221748",una,extend,keyprex,Opts,map,pown,pname,tps,tps1,tps2,Payments);
			if (temp != null)
				return temp;
		}
		return null;
	}

	public static Map<String, Object> md10(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003184";
		String rNa = "黄河农村商业银行信用卡账单";
		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "应还,账单金额", "", ",") });
		// This is computed before the gate, but it is read only after the first attempt returns
		// null.
		vdMap.put("k_huankuanri", new String[] { "" + isvm(content, "还款日", "", ",") });

		if (vdMap.get("deft") != null) {
			if ("false".equals(vdMap.get("deft")[0])) {
				return null;
			}
		}

		boolean ssb = s(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "黄河农村商业银行" };
		
		String[] kar = new String[] { tservice + "cardnum", tservice + "curdate", tservice + "curdate#",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1", tservice + "warning" };
		Map<String, Object> rm = cm(content, kar, rid, "43171906", una,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		
		if (ivm(vdMap, "k_huankuanri")) {
			   String[] kar1 = new String[] { tservice + "cardnum",
					tservice + "cardname",  tservice + "month",tservice + "curmoney1",  
					tservice + "unit1",  tservice + "curdate"
			};
			rm = cm(content, kar1, rid, "46171821", una,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
		}

		return null;
	}

	public static Map<String, Object> md11(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003198";
		String rNa = "鄂尔多斯银行信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		boolean ssb = s(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "鄂尔多斯银行" };

		String[] kar = new String[] { tservice + "cardnum",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",
				tservice + "curlowmoney1", tservice + "unit_curlowmoney1", tservice + "warning",
		};

		Map<String, Object> rm = cm(content, kar, rid, "35171025", una,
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
			rm = cm(content, kar1, rid, "35171028", una,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}

		return null;
	}

    /**
     * Holds the template set for the 中国银行信用卡账单 record. md116 tries each key list against the message
     * in a fixed order and returns the first non-null result.
     */

    /**
     * Returns null in three cases: when the "deft" keyword check yields "false", when s() reports
     * errorCode, or when no template produces a result. repmatch is written here only for the "~"
     * flag, and the same map is handed to every cm call.
     */
    public static Map<String, Object> md116(Map<String, String> valueMap, String msg,
            HashMap<String, String> repmatch) throws Exception {
        // Each entry holds one string in a single-element array. Guards further down name these
        // keys in comma-separated lists, such as "k_minimoney,k_lastdate".
        Map<String, String[]> other = new HashMap<String, String[]>();

        // The + "" turns whatever isvm returns into its text form. The check below compares that
        // text with "false", so the two must stay in step.
        other.put("deft", new String[] { isvm(msg, "月账单结欠,本期账单截至,日账单,本期结欠,账单可分期金额,账户当前欠款,本月账单已出,未达到您约定的,到期付款日,结欠,账单存款", "", ",")
                + "" });

        // Each keyword list is a single comma-joined string, and "," is passed alongside it.
        other.put("k_minimoney", new String[] { isvm(msg, "最小还款额,最低还款额", "", ",") + "" });
        // "于" is a single character, so it occurs in far more messages than the other keyword
        // lists do.
        other.put("k_date", new String[] { isvm(msg, "于,截至", "", ",") + "" });
        other.put("k_lastdate", new String[] { isvm(msg, "最后还款日,到期还款日", "", ",") + "" });
        other.put("k_usable", new String[] { isvm(msg, "可用额为,可分期金额", "", ",") + "" });
        // These keywords are the bank names, and "中国银行" is also the value set in autoCode.
        other.put("k_sign", new String[] { isvm(msg, "中国银行,中行", "", ",") + "" });
        other.put("k_yue", new String[] { isvm(msg, "余额", "", ",") + "" });

        // The null test always passes, because "deft" was put just above. Only the "false"
        // comparison decides whether parsing is skipped.
        if (other.get("deft") != null && "false".equals(other.get("deft")[0])) {
            return null;
        }

        Map<String, Object> resultObjectnoPara = null;

        // The same errorCode goes both to s() and to every cm call. Changing it changes both the
        // early-exit check and every template call.
        String errorCode = "01003001";
        // This variable feeds only the first template. Every later template passes its own literal
        // code instead.
        String centerCode = "24141208";
        String fatherClass = "*";
        String recName = "中国银行信用卡账单";
        String recPrefix = "bank_cardbill_";
        // s() matched this rule id: flag it in repmatch and stop
        if (s(valueMap, errorCode)) {
            repmatch.put("~", "true");
            return null;
        }

        // These four values stay null throughout and are passed unchanged to every cm call.
        Map<String, String> associatedItems = null;
        String[][] tailsplitInfos = null;
        String[][] deft = null;

        // This is a key/value pair, bank_cardbill_bankname = 中国银行, and it is passed to every
        // template.
        String autoCode[] = { "bank_cardbill_bankname", "中国银行" };

        // 信用卡名称、卡号、币种、本期总欠款
        String Kar[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_creditmoney",
                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_creditmoney2" };

        String[][] splitInfo = null;

        // the templates are tried in turn; the first one that matches wins
        resultObjectnoPara = cm(msg, Kar, errorCode, centerCode, una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
        // The first template runs with no keyword guard. If it succeeds, every later template is
        // skipped and its result reaches the final return.
        if (resultObjectnoPara == null) {
            // The guarded templates below each return as soon as one yields a result. That means
            // their order decides which key list wins when several could match.
            if (ivm(other, "k_minimoney,k_lastdate")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "35211044", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }

            }

            // This guard is repeated later with a different key list, using bank_cardbill_date and
            // adding ad_content_arr. That later list is tried only if this one returns null.
            if (ivm(other, "k_date,k_lastdate,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date_cur",
                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curdate" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "44132010", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            if (ivm(other, "k_minimoney,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_ad_content_arr" };

                resultObjectnoPara = cm(msg, KarB, errorCode, "02211221", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }

            }


            if (ivm(other, "k_date,k_sign")) {

                String KarB[] = { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_permitsepmoney",
                        "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "06141437", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            if (ivm(other, "k_lastdate,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "10140957", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            if (ivm(other, "k_usable,k_sign")) {

                String KarB[] = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                        "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "11201200", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            // Only the bank-name keyword is needed here. This makes it the broadest guard so far,
            // so any narrower template that should win must stay above it.
            if (ivm(other, "k_sign")) {

                String KarB[] = { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "18101444", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            // Same condition as the earlier k_date,k_lastdate,k_sign guard. It is reached only
            // when that template and all those between returned null.
            if (ivm(other, "k_date,k_lastdate,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date",
                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "19101044", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }


            // This is the last guarded template before the unguarded one.
            if (ivm(other, "k_lastdate")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_warning", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "21221145", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            String KarB[] = {
                    "bank_cardbill_cardname",
                    "bank_cardbill_month",
                    "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1",
                    "bank_cardbill_curdate",
                    "bank_cardbill_warning",
                    "bank_cardbill_ad_content_arr"
            };

            // This template has no keyword guard. A non-null result here is not returned directly;
            // it skips the nested chain and leaves through the final return.
            resultObjectnoPara = cm(msg, KarB, errorCode, "21241504", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName,
                    splitInfo, tailsplitInfos, deft, autoCode);

            // Everything below runs only when every template above, including the unguarded one,
            // has returned null.
            if (resultObjectnoPara == null) {
                // This guard and the next one are identical. The second key list is tried only
                // when this one returns null.
                if (ivm(other, "k_minimoney,k_lastdate")) {
                    String KarB7[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                            "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                            "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                            "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curmoney2",
                            "bank_cardbill_unit2", "bank_cardbill_curlowmoney2",
                            "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate" };

                    resultObjectnoPara = cm(msg, KarB7, errorCode, "24081403", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                            recName, splitInfo, tailsplitInfos, deft, autoCode);
                    if (resultObjectnoPara != null) {
                        return resultObjectnoPara;
                    }
                }

                if (ivm(other, "k_minimoney,k_lastdate")) {

                    String KarB7[] = {
                            "bank_cardbill_cardname",
                            "bank_cardbill_cardnum",
                            "bank_cardbill_month",
                            "bank_cardbill_balance",
                            "bank_cardbill_unit_balance",
                            "bank_cardbill_moneytype_balance",
                            "bank_cardbill_curmoney2",
                            "bank_cardbill_unit2",
                            "bank_cardbill_curlowmoney2",
                            "bank_cardbill_unit_curlowmoney2",
                            "bank_cardbill_curdate"
                    };

                    resultObjectnoPara = cm(msg, KarB7, errorCode, "35211202", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                            recName, splitInfo, tailsplitInfos, deft, autoCode);
                    if (resultObjectnoPara != null) {
                        return resultObjectnoPara;
                    }
                }

                // a leading '*' marks an optional key
                KarB = new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curmoney2", "bank_cardbill_unit2", "*bank_cardbill_moneytype2",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney2",
                        "bank_cardbill_unit_curlowmoney2", "bank_cardbill_moneytype_curlowmoney2",
                        "bank_cardbill_curdate" };

                // KarB here is the array reassigned just above, not the list used for the
                // unguarded template. Its "*bank_cardbill_moneytype2" entry is the optional key.
                resultObjectnoPara = cm(msg, KarB, errorCode, "35211559", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);

                // From here on, each template runs only when the previous one returned null.
                // Deeper nesting means lower priority.
                if (resultObjectnoPara == null) {
                    String KarThreeC[] = { // 信用卡名称、卡号、
                            "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date",
                            "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                            "bank_cardbill_curdate"
                    };
                    resultObjectnoPara = cm(msg, KarThreeC, errorCode, "35211602", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                            recName, splitInfo, tailsplitInfos, deft, autoCode);

                    if (resultObjectnoPara == null) {
                        String[] kar = { // 卡名，卡号
                                "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                                "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                                "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney2",
                                "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2" };

                        // kar and kar1 below hold the same keys in a different order. Both are
                        // kept, so order within a key list matters to cm.
                        resultObjectnoPara = cm(msg, kar, errorCode, "24141151", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                                recName, splitInfo, tailsplitInfos, deft, autoCode);
                        if (resultObjectnoPara == null) {
                            String[] kar1 = { // 卡名，卡号
                                    "bank_cardbill_cardname",
                                    "bank_cardbill_cardnum",
                                    "bank_cardbill_moneytype1",
                                    "bank_cardbill_curmoney1",
                                    "bank_cardbill_unit1",

                                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype2",
                                    "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                                    "bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
                                    "bank_cardbill_unit_curlowmoney2" };

                            resultObjectnoPara = cm(msg, kar1, errorCode, "24141153", una, repmatch, recPrefix, associatedItems, valueMap,
                                    fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                            if (resultObjectnoPara == null) {
                                String[] kar2 = { // 卡名，卡号
                                        "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney2",
                                        "bank_cardbill_unit2", "bank_cardbill_moneytype2",
                                        "bank_cardbill_curdate" };

                                // kar2 and kar3 differ in the month, curdate and moneytype2 keys,
                                // and kar2 is tried first.
                                resultObjectnoPara = cm(msg, kar2, errorCode, "24141215", una, repmatch, recPrefix, associatedItems,
                                        valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                if (resultObjectnoPara == null) {
                                    String[] kar3 = { // 卡名，卡号
                                            "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                            "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                                            "bank_cardbill_unit1", "bank_cardbill_moneytype2",
                                            "bank_cardbill_curmoney2", "bank_cardbill_unit2" };

                                    resultObjectnoPara = cm(msg, kar3, errorCode, "24141219", una, repmatch, recPrefix, associatedItems,
                                            valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                    if (resultObjectnoPara == null) {
                                        String[] kar4 = {
                                                "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                                "bank_cardbill_date", "bank_cardbill_moneytype1",
                                                "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                                                "bank_cardbill_unit2", "bank_cardbill_curdate" };

                                        // kar4 has the same key list as KarThreeC and differs only
                                        // in the literal code passed.
                                        resultObjectnoPara = cm(msg, kar4, errorCode, "24141222", una, repmatch, recPrefix, associatedItems,
                                                valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                        if (resultObjectnoPara == null) {
                                            String[] kar5 = { // 卡名，卡号
                                                    "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                                    "bank_cardbill_month", "bank_cardbill_curmoney1",
                                                    "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1",
                                                    "bank_cardbill_moneytype_curlowmoney1",
                                                    "bank_cardbill_curdate" };

                                            resultObjectnoPara = cm(msg, kar5, errorCode, "24041449", una, repmatch, recPrefix, associatedItems,
                                                    valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                            if (resultObjectnoPara == null) {

                                                // Four of these keys carry the '*' optional marker,
                                                // so the second-currency fields may be absent from a
                                                // match.
                                                String[] kar6 = { "bank_cardbill_cardnum",
                                                        "bank_cardbill_moneytype1",
                                                        "bank_cardbill_totalarrears", "bank_cardbill_unit1",
                                                        "bank_cardbill_creditmoney",
                                                        "*bank_cardbill_moneytype2",
                                                        "*bank_cardbill_balance2",
                                                        "*bank_cardbill_creditmoney2",
                                                        "*bank_cardbill_unit2" };

                                                // This is the only place kar6 is used, and only when
                                                // both the k_usable and k_sign keywords were found.
                                                if (ivm(other, "k_usable,k_sign")) {
                                                    resultObjectnoPara = cm(msg, kar6, errorCode, "48081557", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName,
                                                            splitInfo, tailsplitInfos, deft, autoCode);
                                                    if (resultObjectnoPara != null) {
                                                        return resultObjectnoPara;
                                                    }
                                                }


                                                String[] kar7 = {
                                                        "bank_cardbill_cardname",
                                                        "bank_cardbill_month", "bank_cardbill_curmoney1",
                                                        "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                                                        "bank_cardbill_curlowmoney1",
                                                        "bank_cardbill_unit_curlowmoney1",
                                                        "bank_cardbill_moneytype_curlowmoney1",
                                                        "bank_cardbill_curdate" };

                                                // The k_minimoney,k_lastdate guard appears here for
                                                // the fourth time. This last use is reached only
                                                // after every earlier template has returned null.
                                                if (ivm(other, "k_minimoney,k_lastdate")) {
                                                    resultObjectnoPara = cm(msg, kar7, errorCode, "42141841", una, repmatch, recPrefix, associatedItems,
                                                            valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                                    if (resultObjectnoPara != null) {
                                                        return resultObjectnoPara;
                                                    }

                                                }


                                                String[] kar8 = {
                                                        "bank_cardbill_cardname",
                                                        "bank_cardbill_month", "bank_cardbill_balance",
                                                        "bank_cardbill_unit_balance",
                                                        "bank_cardbill_moneytype_balance" };

                                                // The balance-only key list is the last template,
                                                // gated by the "余额" keyword alone.
                                                if (ivm(other, "k_yue")) {

                                                    resultObjectnoPara = cm(msg, kar8, errorCode, "46251047", una, repmatch, recPrefix, associatedItems,
                                                            valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);

                                                    if (resultObjectnoPara != null) {
                                                        return resultObjectnoPara;
                                                    }
                                                }
                                                // Every path that reaches here has found no result,
                                                // so the method returns null.
                                                resultObjectnoPara = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returns either the result of the first or unguarded template when they succeed, or null
        // from the end of the chain.
        return resultObjectnoPara;
    }

    /**
     * Tries each template in turn and returns the first non-null result from cm, so the order of the
     * blocks below sets priority. It returns null when the content fails the "deft" keyword check,
     * when a scene for busId already exists, or when no template matches.
     */

    /**
     * 中国农业银行信用卡账单短信解析，依次尝试各模板，返回第一个匹配结果
     */
    public static Map<String,Object> md117(Map<String,String> sceneMap,String content,HashMap<String, String> parms) throws Exception{
        // Each value is a one-element array holding the string "true" or "false" from
        // Boolean.toString, never a Boolean. Code that reads these entries compares against those
        // strings.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each key list is a single comma-separated string. The trailing "," argument is the
        // separator passed to isvm for that list.
        vdMap.put("deft", new String[]{Boolean.toString(isvm(content, "\u6708\u8d26\u5355,\u8d26\u5355\u6700\u9ad8\u53ef\u5206\u671f,\u4fe1\u7528\u5361\u5f53\u524d\u8d26\u5355,\u8d37\u8bb0\u5361,\u5230\u671f\u8fd8\u6b3e\u65e5,\u4fe1\u7528\u5361\u672c\u671f\u8d26\u5355,\u900f\u652f,\u5e94\u8fd8\u6b3e\u989d,\u672a\u8fd8\u6e05", "", ","))});
        vdMap.put("k_kahao", new String[]{Boolean.toString(isvm(content, "\u5c3e\u53f7", "", ","))});
        vdMap.put("k_yinghuan", new String[]{Boolean.toString(isvm(content, "\u5e94\u8fd8\u6b3e\u989d", "", ","))});
        vdMap.put("k_huanqi", new String[]{Boolean.toString(isvm(content, "\u524d\u8fd8\u6b3e,\u5230\u671f\u8fd8\u6b3e", "", ","))});
        vdMap.put("k_qita", new String[]{Boolean.toString(isvm(content, "\u8bf7\u53ca\u65f6\u8fd8\u6b3e,\u53ef\u5206\u671f\u91d1\u989d\u4e3a", "", ","))});
        vdMap.put("k_qianming", new String[]{Boolean.toString(isvm(content, "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c", "", ","))});
        // "deft" is always put just above, so tp is never null here. The null check only guards
        // against that put being removed.
        String[] tp = vdMap.get("deft");
        // This runs before the scene check, so content that fails it returns null without writing
        // the "~" mark into parms.
        if (tp != null && "false".equals(tp[0])) {//不含账单关键词，退出
            return null;
        }
        Map<String, Object> parserMap;
        String busId = "01003002";
        String nameFlag = "bank_cardbill_";
        String userTag = "*";
        String centerNumName = "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355";
        boolean isExistsScene = s(sceneMap, busId);
        // This is the only place this method writes to parms directly. It returns null like a
        // failed match, and the "~" entry is what tells the two apart.
        if (isExistsScene) {//有相同短信场景，退出
            parms.put("~", "true");
            return null;
        }
        // These three stay null for every attempt. Their parameter slots in cm must still be
        // filled in this position.
        String[][] bankNameReg = null;
        String[][] cardnameReg = null;
        String[][] checkNumReg = null;
        String[] bankName = {"bank_cardbill_bankname", "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c"};

        String itemId = "01211508";
        String[] promarr = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                             "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
                             "bank_cardbill_curdate#"};
        // Templates 01211508 and 10231452 use the same guard. Their key arrays differ only by
        // "bank_cardbill_curdate#", so the variant with that extra key is tried first.
        if (ivm(vdMap, "k_kahao,k_yinghuan,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "10231452";
        String[] promarr1 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                             "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"};
        if (ivm(vdMap, "k_kahao,k_yinghuan,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr1, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "11171400";
        String[] promarr2 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
                "bank_cardbill_curdate#"};
        // Same as the first two templates' guard, except that k_kahao is not required here.
        if (ivm(vdMap, "k_yinghuan,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr2, busId, itemId, una, parms, nameFlag, null, sceneMap,
                                         userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "11191443";
        String[] promarr3 = {"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
                             "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
        if (ivm(vdMap, "k_kahao,k_qita,k_qianming")) {
            parserMap = cm(content, promarr3, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "11200920";
        String[] promarr4 = {"bank_cardbill_cardnum", "bank_cardbill_remainmoney1", "bank_cardbill_unit1",
                             "bank_cardbill_remainmoney2", "bank_cardbill_unit2", "bank_cardbill_curdate",
                             "bank_cardbill_ad_content_arr"};
        if (ivm(vdMap, "k_kahao,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr4, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "18021632";
        // Two entries carry a leading "*". They are kept as written because cm receives the array
        // as it is.
        String[] promarr5 = {"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                "bank_cardbill_curdate", "*bank_cardbill_warning", "*bank_cardbill_remainmoney1","bank_cardbill_ad_content_arr"};
        if (ivm(vdMap, "k_kahao,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr5, busId, itemId, una, parms, nameFlag, null,
                    sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                    checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "39021043";
        // This array has only the date, overdraft and overdraft unit keys. The later template
        // 39012043 adds the foreign-currency overdraft pair.
        String[] promarr6 = {"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_overdraft",
                             "bank_cardbill_unit_overdraft"};
        // This is the loosest guard so far: it requires only k_qianming.
        if (ivm(vdMap,"k_qianming")) {
            parserMap = cm(content, promarr6, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId="24141348";
        String[] promarr7 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                             "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        // From here, templates without an ivm guard are attempted whatever vdMap holds. Only the
        // "deft" and scene checks above have filtered the content.
        parserMap = cm(content, promarr7, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141353";
        // Same keys as promarr7, except that cardnum and cardname swap the first two positions.
        String[] promarr8 = {"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                              "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        parserMap = cm(content, promarr8, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141356";
        // promarr9 and promarr10 hold the same keys as promarr7. Only the itemId passed to cm
        // differs between these attempts.
        String[] promarr9 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                              "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        parserMap = cm(content, promarr9, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141400";
        String[] promarr10 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                              "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        parserMap = cm(content, promarr10, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141402";
        // This is the first unguarded array without cardname or month. It ends with a "*"-prefixed
        // warning key.
        String[] promarr11 = {"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                             "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curdate","*bank_cardbill_warning"};
        parserMap = cm(content, promarr11, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="39012043";
        String[] promarr12 = {"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_overdraft",
                              "bank_cardbill_unit_overdraft","bank_cardbill_foreigncurrencyoverdraft","bank_cardbill_unit2_overdraft"};
        parserMap = cm(content, promarr12, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="27111454";
        String[] promarr13 = {"bank_cardbill_date","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
        // This is a guarded template placed between unguarded ones. When the guard fails, control
        // falls through to 27111506 below.
        if (ivm(vdMap,"k_kahao,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr13, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }
        }
        itemId="27111506";
        String[] promarr14 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"};
        parserMap = cm(content, promarr14, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="39130901";
        String[] promarr15 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
        // This guard requires only k_kahao, with no signature keyword.
        if (ivm(vdMap,"k_kahao")) {
            parserMap = cm(content, promarr15, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }
        }
        itemId="42071957";
        String[] promarr16 = {"bank_cardbill_curdate","bank_cardbill_cardnum","bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1"};
        parserMap = cm(content, promarr16, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="42072002";
        String[] promarr17 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_curdate#"};
        parserMap = cm(content, promarr17, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="42072344";
        // This array has two money-type/amount/unit triples, suffixed 1 and 2, followed by curdate
        // and curdate#.
        String[] promarr18 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
                              "bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#"};
        parserMap = cm(content, promarr18, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="42072349";
        // Same keys as promarr17. Only the itemId distinguishes this attempt.
        String[] promarr19 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_curdate#"};
        parserMap = cm(content, promarr19, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }

        // Reached only after every template yields null. The result is indistinguishable from the
        // keyword-check exit, since neither one touches parms.
        return null;
    }

    // Parses bank card bill messages: keyword groups are matched first, then the message is
    // tried against a series of field layouts until one of them yields a result.

    /**
     * 信用卡账单
     */
    public static Map<String, Object> md118(Map<String, String> fields, String content,
                                            HashMap<String, String> extras) throws Exception {
        // Returns the first non-null result among the layout attempts. It returns null when the
        // "deft" entry reads "false", when the s check on fields passes, or when no layout
        // matches. Exceptions from the helper calls are not caught here, so they reach the caller.
        Map<String, Object> rm = null;
        String[] strTemp = null;
        // Kept apart from vdMap so that k_jiezhi is consulted only by the gate of layout 44111101
        // further down, never by the ivm checks on vdMap.
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();

        // Values are stored as strings through "" + ..., which is why the guards compare against
        // the literal "false".
        vdExMap.put("k_jiezhi", new String[]{"" + isvm(content, "", "截至", ",")});
        strTemp = vdExMap.get("deft");
        if (strTemp != null && "false".equals(strTemp[0])) {
            return null;
        }

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // This broad keyword list is the entry gate. When its entry reads "false", the method
        // returns null before any layout is tried or extras is touched.
        vdMap.put("deft", new String[]{"" + (isvm(content, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,安排还款,账户活期余额", "", ",") )});
        vdMap.put("k_lastdate", new String[]{"" + (isvm(content, "最后还款日,到期还款,已到期,日到期", "", ",") )});//最后还款日
        vdMap.put("k_surpass", new String[]{"" + (isvm(content, "账户已超过信用额度", "", ",") )});//账户已超过信用额度
        vdMap.put("k_available", new String[]{"" + (isvm(content, "可用信用额度", "", ",") )});//可用信用额度
        vdMap.put("k_nowtake", new String[]{"" + (isvm(content, "取现额度", "", ",") )});//取现额度
        vdMap.put("k_arrearage", new String[]{"" + (isvm(content, "信用卡本期账单应还款额,信用卡本期应还款额,当前欠款为,还款日,应还款额,账单应还款额,本期应还款额", "", ",") )});
        vdMap.put("k_minimoney", new String[]{"" + (isvm(content, "最低还款额,最小还款额", "", ",") )});//最低还款额
        vdMap.put("k_warn", new String[]{"" + (isvm(content, "应还款额已生成,当前有溢存款,可分期,账单已生成,余额不足", "", ",") )});//应还款额已生成
        vdMap.put("k_sign", new String[]{"" + (isvm(content, "交通银行", "", ",") )});

        vdMap.put("k_wuxu", new String[]{"" + (isvm(content, "本期账单无须还款", "", ",") )});//本期账单无须还款

        strTemp = vdMap.get("deft");
        if (strTemp != null && "false".equals(strTemp[0])) {
            return null;
        }

        // rid, rKey, rpow, rNa and rtype are the same for every attempt. Only the key array and
        // the layout id change between attempts.
        String rid = "01003003";
        String rNa = "交通银行信用卡账单";
        String rKey = "bank_cardbill_";
        String rpow = "*";
        // This runs after the keyword gate, so extras gets the "~" marker only for messages that
        // passed it. The caller then sees null together with that marker.
        boolean ssb = s(fields, rid);
        if (ssb) {
            extras.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"bank_cardbill_bankname", "交通银行"};

        // Attempts are ordered and the first non-null result is returned. A more specific layout
        // placed after a broader one would never be reached for messages both accept. A gated
        // attempt runs only when ivm on vdMap passes for its listed keys.
        if (ivm(vdMap, "k_warn,k_lastdate,k_sign")) {
            String[] kar = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_warning", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            // em is always null, and every attempt also passes null for the three arguments before
            // rtype.
            Map<String, String> em = null;
            rm = cm(content, kar, rid, "10151137", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
            if (rm != null) return rm;

        }

        String[] kar = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "*bank_cardbill_repay1", "*bank_cardbill_unit_repay1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
        Map<String, String> em = null;
        // This attempt has no keyword gate. If it matches, every nested attempt is skipped and rm
        // falls through to the final return. Each ungated attempt below plays the same role for
        // its own level.
        rm = cm(content, kar, rid, "21071707", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
        if (rm == null) {

            // Tried only after the ungated layout 21071707 has failed, so its wider key list never
            // competes with that one.
            if (ivm(vdMap, "k_lastdate,k_arrearage,k_sign")) {
                String[] kar1 = new String[]{"bank_cardbill_cardnum", "*bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "*bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_date", "*bank_cardbill_moneytype_repay1", "*bank_cardbill_repay1", "*bank_cardbill_unit_repay1", "*bank_cardbill_moneytype_remainmoney1", "*bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar1, rid, "01181114", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm != null) return rm;
            }

            if (ivm(vdMap, "k_lastdate,k_arrearage")) {
                String[] kar1 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar1, rid, "10241728", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm != null) return rm;
            }


            if (ivm(vdMap, "k_sign,k_warn,k_lastdate")) {
                String[] kar1 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar1, rid, "01181320", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm != null) return rm;
            }

            String[] kar1 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_ad_content_arr"};
            em = null;
            rm = cm(content, kar1, rid, "10241746", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
            if (rm == null) {

                // Only messages that pass the k_surpass check reach this over-limit layout at this
                // level. The same keys are tried again ungated as 10241544 further down.
                if (ivm(vdMap, "k_surpass")) {
                    String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1", "bank_cardbill_warning"};
                    em = null;
                    rm = cm(content, kar2, rid, "01201320", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }

                if (ivm(vdMap, "k_arrearage,k_sign")) {
                    String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2"};
                    em = null;
                    rm = cm(content, kar2, rid, "02091904", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }

                // This key list and gate are repeated later as 08041605. The later one is tried
                // only after every attempt in between has failed.
                if (ivm(vdMap, "k_lastdate,k_arrearage,k_sign")) {
                    String[] kar2 = new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"};
                    em = null;
                    rm = cm(content, kar2, rid, "02131013", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }

                if (ivm(vdMap, "k_lastdate,k_minimoney,k_sign")) {
                    String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_date", "bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"};
                    em = null;
                    rm = cm(content, kar2, rid, "38171205", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }


                String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar2, rid, "06141332", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm == null) {
                    if (ivm(vdMap, "k_warn,k_sign")) {
                        String[] kar3 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney", "bank_cardbill_ad_content_arr"};
                        em = null;
                        rm = cm(content, kar3, rid, "10131428", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm != null) return rm;
                    }

                    // Same gate as the block above, and only the starred moneytype1 key differs.
                    // This one is the fallback when 10131428 yields nothing.
                    if (ivm(vdMap, "k_warn,k_sign")) {
                        String[] kar3 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney", "bank_cardbill_ad_content_arr"};
                        em = null;
                        rm = cm(content, kar3, rid, "10131445", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm != null) return rm;
                    }

                    // Same keys and gate as 02131013, but with a different layout id.
                    if (ivm(vdMap, "k_lastdate,k_arrearage,k_sign")) {
                        String[] kar3 = new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"};
                        em = null;
                        rm = cm(content, kar3, rid, "08041605", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm != null) return rm;
                    }

                    String[] kar3 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1", "bank_cardbill_warning"};
                    em = null;
                    rm = cm(content, kar3, rid, "10241544", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm == null) {
                        if (ivm(vdMap, "k_warn,k_sign")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_warning", "bank_cardbill_repay1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_ad_content_arr"};
                            em = null;
                            rm = cm(content, kar4, rid, "11181160", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }
                        // Both this block and the next use the same gate and key list. Only the
                        // layout id differs, so 11191415 is tried only when 11190942 returns null.
                        if (ivm(vdMap, "k_lastdate,k_sign,k_arrearage")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                            em = null;
                            rm = cm(content, kar4, rid, "11190942", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }

                        if (ivm(vdMap, "k_lastdate,k_sign,k_arrearage")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                            em = null;
                            rm = cm(content, kar4, rid, "11191415", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }

                        if (ivm(vdMap, "k_lastdate,k_arrearage")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"};
                            em = null;
                            rm = cm(content, kar4, rid, "11201752", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }
                        // This ungated attempt has no card number or date key, so it can match
                        // messages the earlier layouts reject. It must stay after them.
                        String[] kar4 = new String[]{"bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"};
                        em = null;
                        rm = cm(content, kar4, rid, "16101455", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm == null) {
                            if (ivm(vdMap, "k_arrearage,k_sign")) {
                                String[] kar5 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                                em = null;
                                rm = cm(content, kar5, rid, "17201512", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                if (rm != null) return rm;
                            }
                            String[] kar5 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_warning"};
                            em = null;
                            rm = cm(content, kar5, rid, "22131025", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm == null) {
                                // kar5 is reassigned rather than declared anew, because the
                                // earlier array is no longer needed once 22131025 has failed.
                                kar5 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_ad_content_arr"};
                                em = null;
                                rm = cm(content, kar5, rid, "22131050", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                if (rm == null) {
                                    // The only attempt that also checks vdExMap, and both
                                    // conditions must hold.
                                    if (ivm(vdMap, "k_sign") && ivm(vdExMap, "k_jiezhi")) {
                                        String[] kar7 = new String[]{"bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "*bank_cardbill_unit1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1"};
                                        em = null;
                                        rm = cm(content, kar7, rid, "44111101", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                        if (rm != null) return rm;
                                    }

                                    if (ivm(vdMap, "k_arrearage,k_sign")) {
                                        String[] kar7 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2"};
                                        em = null;
                                        rm = cm(content, kar7, rid, "29031805", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                        if (rm != null) return rm;
                                    }

                                    // Ungated, so if it matches, the remaining nested attempts are
                                    // skipped and rm goes straight to the final return.
                                    String[] kar7 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_curdate", "*bank_cardbill_warning"};
                                    em = null;
                                    rm = cm(content, kar7, rid, "37181141", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                    if (rm == null) {
                                        if (ivm(vdMap, "k_lastdate,k_arrearage")) {
                                            // Amount, minimum, remaining and remaining minimum
                                            // keys appear here without their money type keys,
                                            // unlike the similar lists above.
                                            String[] kar8 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_remainmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_curdate"};
                                            em = null;
                                            rm = cm(content, kar8, rid, "36172400", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                            if (rm != null) return rm;
                                        }

                                        // The only layout asking for bank_cardbill_owner and
                                        // bank_cardbill_detail_sep. It is ungated, so it runs for
                                        // any message that got this far.
                                        String[] kar8 = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_permitsepmoney", "bank_cardbill_detail_sep"};
                                        em = null;
                                        rm = cm(content, kar8, rid, "36231610", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                        if (rm == null) {
                                            // The shortest key list in the chain, tried late so
                                            // that fuller layouts get the first chance at a
                                            // message.
                                            String[] kar9 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1"};
                                            em = null;
                                            rm = cm(content, kar9, rid, "39130900", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                            if (rm == null) {
                                                String[] kar10 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_warning"};
                                                em = null;
                                                rm = cm(content, kar10, rid, "42060041", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                                if (rm == null) {
                                                    if (ivm(vdMap, "k_arrearage,k_sign")) {
                                                        // The last attempt in the chain. If it fails, or its
                                                        // gate does not pass, rm stays null and the method
                                                        // returns null.
                                                        String[] kar11 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1"
                                                                , "bank_cardbill_curlowmoney1", "*bank_cardbill_unit_curlowmoney1", "bank_cardbill_date", "bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1"
                                                                , "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "*bank_cardbill_unit_remainlowmoney1", "bank_cardbill_curdate", "bank_cardbill_curdate#"};
                                                        em = null;
                                                        rm = cm(content, kar11, rid, "45111412", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                                        if (rm != null) return rm;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // Holds a non-null map here only when an ungated attempt matched. A matching gated attempt
        // has already returned, so every other path arrives here with null.
        return rm;
    }

    /**
     * Parses credit card bill messages for one bank by trying a fixed list of field templates in turn
     * and returning the first result that is not null.
     */

    /**
     * Returns null when a pre-check rejects the message, when s reports a match, or when
     * no template yields a result. No exception is caught here, so a failure in any called check
     * or template ends the whole parse instead of moving on to the next template. dynaParams must
     * be non-null whenever s returns true, because it is written to at that point.
     */
    public static Map<String, Object> md119(Map<String , String> fixedMap ,String msgSrc, HashMap<String , String> dynaParams) throws Exception{
        // This key is written with "true" into dynaParams when the scene check short-circuits.
        // Anything that reads that flag has to use the same key.
        String originKey = "~";

        Map<String,Object> resultT=null;
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The result is turned into text by concatenation. Only an exact "false" rejects the
        // message; any other value, including "null", lets parsing go on.
        vdExMap.put("deft",new String[]{
                isvm(msgSrc,"","中国移动",",")+""});
        String[] exDeft = vdExMap.get("deft");
        if(exDeft!=null&&"false".equals(exDeft[0])){
            return resultT;
        }
        // Every check below runs before "deft" is tested, so all of them cost time even when
        // "deft" then rejects the message.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft",new String[]{
                isvm(msgSrc,"溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,当期可申请账单,本期约定账户购汇还款应扣","",",")+""});

        // The keys put into vdMap here must match the key names used in the ivm calls
        // below. A renamed key silently changes which templates are tried.
        vdMap.put("k1",new String[]{
                isvm(msgSrc,"应还款,归还,本期账单,前还款,月账单,本期到期,账单分期最大金额","",",")+""});
        vdMap.put("huankuan",new String[]{
                isvm(msgSrc,"应还款额","",",")+""});
        vdMap.put("k_all",new String[]{
                isvm(msgSrc,"本期全部应还","",",")+""});
        vdMap.put("k_fail",new String[]{
                isvm(msgSrc,"扣款未成功","",",")+""});
        vdMap.put("k_last",new String[]{
                isvm(msgSrc,"最后还款日,到期还款日","",",")+""});
        vdMap.put("k_fenqi",new String[]{
                isvm(msgSrc,"可分期最高金额","",",")+""});
        vdMap.put("k_zuidi",new String[]{
                isvm(msgSrc,"最低应还款额","",",")+""});
        vdMap.put("k_haixu",new String[]{
                isvm(msgSrc,"还需还款","",",")+""});

        String[] deftVal = vdMap.get("deft");
        if(deftVal!=null&&"false".equals(deftVal[0])){
            return resultT;
        }

        // rid, rName, rKey and rtype are the same for every template call in this method. Only the
        // field list and the id string passed second change between calls.
        String rid="01003004";
        String rName="建设银行信用卡账单";
        String rKey="bank_cardbill_";
        // rPow is also used to build the first field name in stringFields1. Changing it changes
        // that field name as well as the value passed as an argument.
        String rPow="*";

        // This runs only after both phrase checks have passed, so a rejected message never sets
        // the flag in dynaParams.
        boolean skipped = s(fixedMap,rid);
        if(skipped){
            dynaParams.put(originKey,"true");
            return resultT;
        }
        String[] rtype={"bank_cardbill_bankname", "建设银行"};

        String[] stringFields1={"bank_cardbill_cardnum", "bank_cardbill_cardname", rPow+"bank_cardbill_moneytype1", "bank_cardbill_curmoney1"
                , "bank_cardbill_unit1", "bank_cardbill_curdate"};
        // Templates are tried strictly in order, and the first result that is not null wins.
        // Moving a template earlier or later can change which one matches a given message.
        resultT = cm(msgSrc,stringFields1,rid,"32051434",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields2={"bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1",
                "bank_cardbill_remainmoney1","bank_cardbill_unit1","bank_cardbill_curdate" };
        resultT = cm(msgSrc,stringFields2,rid,"32051509",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        if(ivm(vdMap,"k1")){
        	String[] stringFields3={"bank_cardbill_cardname", "bank_cardbill_moneytype1", 
            "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_warning" };
        	resultT = cm(msgSrc,stringFields3,rid,"32091032",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        
        // This template has no gate and only two fields. It sits ahead of every template from here
        // on, so that ordering matters for them.
        String[] stringFields4={"bank_cardbill_curmoney1", "bank_cardbill_unit1" };
        resultT = cm(msgSrc,stringFields4,rid,"06141159",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // Gated templates are tried only when their vdMap entry passes. Ungated templates are
        // always tried when the code reaches them.
        if(ivm(vdMap,"k_all")){
        	String[] stringFields5={"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"
                , "bank_cardbill_warning"};
        	resultT = cm(msgSrc,stringFields5,rid,"32051219",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        if(ivm(vdMap,"k_fail")){
        	String[] stringFields6={"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"
                , "bank_cardbill_warning"};
        	resultT = cm(msgSrc,stringFields6,rid,"32051228",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        if(ivm(vdMap,"k_last")){
        	String[] stringFields7={"bank_cardbill_owner","bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"  };
        	resultT = cm(msgSrc,stringFields7,rid,"32051232",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        String[] stringFields8={"bank_cardbill_owner","bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1",
                "bank_cardbill_activitydeadline","*bank_cardbill_septotalfee"};
        resultT = cm(msgSrc,stringFields8,rid,"38151559",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields9={"bank_cardbill_owner", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
                "bank_cardbill_curdate","bank_cardbill_warning"};
        resultT = cm(msgSrc,stringFields9,rid,"32051245",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields10={"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_month", "bank_cardbill_curmoney1","bank_cardbill_unit1", "bank_cardbill_curdate"};
        resultT = cm(msgSrc,stringFields10,rid,"32051411",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields11={"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = cm(msgSrc,stringFields11,rid,"38151700",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields12={"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = cm(msgSrc,stringFields12,rid,"38151703",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields13={"bank_cardbill_cardnum", "bank_cardbill_curdate", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = cm(msgSrc,stringFields13,rid,"38151658",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // The gate is one comma-joined string of two vdMap keys. Both keys must exist in vdMap
        // under exactly these names.
        if(ivm(vdMap,"k1,huankuan")){
        String[] stringFields14={"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_curdate", "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_permitsepmoney"};
        resultT = cm(msgSrc,stringFields14,rid,"32051426",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        }
        
        String[] stringFields15={"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = cm(msgSrc,stringFields15,rid,"32051427",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields16={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1"
                , "bank_cardbill_unit1", "bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
        resultT = cm(msgSrc,stringFields16,rid,"38162008",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        if(ivm(vdMap,"k_zuidi")){
        	String[] stringFields17={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1",
        			"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1",
        			"bank_cardbill_unit_remainmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
        			"bank_cardbill_curdate" };
        	resultT = cm(msgSrc,stringFields17,rid,"32051433",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        // This template can only be reached if the template gated by "k_zuidi" alone has already
        // returned null.
        if(ivm(vdMap,"k_zuidi,k_last")){
        String[] stringFields18={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", 
                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                "bank_cardbill_curdate" };
        resultT = cm(msgSrc,stringFields18,rid,"32051438",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        }
        if(ivm(vdMap,"k_fenqi")){
        	String[] stringFields19={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney",
			"bank_cardbill_unit1", "*bank_cardbill_warning" };
        	resultT = cm(msgSrc,stringFields19,rid,"32051439",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        String[] stringFields20={"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1",
                "bank_cardbill_activity"};
        resultT = cm(msgSrc,stringFields20,rid,"32051459",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields21={"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1",
                "bank_cardbill_warning" };
        resultT = cm(msgSrc,stringFields21,rid,"32051500",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields22={"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname",
                "bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1", "bank_cardbill_curdate" };
        resultT = cm(msgSrc,stringFields22,rid,"39061010",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // Field names can carry a leading "*" or a trailing "#". They are passed through
        // unchanged, so the exact spelling matters to the template call.
        String[] stringFields23={"bank_cardbill_cardnum", "bank_cardbill_moneytype_remainmoney1",
                "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1","bank_cardbill_warning", "bank_cardbill_curdate",
                "bank_cardbill_curdate#"};
        resultT = cm(msgSrc,stringFields23,rid,"38221824",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields24={"bank_cardbill_curmoney1", "bank_cardbill_unit1"};
        resultT = cm(msgSrc,stringFields24,rid,"38221822",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields25={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", 
                "bank_cardbill_date", "bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1",
                "bank_cardbill_unit_remainmoney1"};
        resultT = cm(msgSrc,stringFields25,rid,"38221821",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields26={"bank_cardbill_cardnum","bank_cardbill_permitsepmoney","bank_cardbill_unit1"};
        resultT = cm(msgSrc,stringFields26,rid,"32051639",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        if(ivm(vdMap,"huankuan")){
        	String[] stringFields27={"bank_cardbill_month","bank_cardbill_cardname", "bank_cardbill_moneytype1","bank_cardbill_curmoney1",
			"bank_cardbill_unit1","bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
			"*bank_cardbill_warning","bank_cardbill_curdate"};
        	resultT = cm(msgSrc,stringFields27,rid,"46111152",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        // Three separate templates are gated by "k_last" from here on, plus one earlier. Each is
        // tried in turn, and the first result that is not null ends the search.
        if(ivm(vdMap,"k_last")){
        	String[] stringFields28={"bank_cardbill_cardname", "bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate",
			"bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1","*bank_cardbill_warning"};
        	resultT = cm(msgSrc,stringFields28,rid,"37091119",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        if(ivm(vdMap,"k_last")){
			 String[] stringFields29={"bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname","bank_cardbill_month", 
			 "bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1",
			 "bank_cardbill_unit_remainmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = cm(msgSrc,stringFields29,rid,"43251833",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        if(ivm(vdMap,"k_haixu")){
			 String[] stringFields30={"bank_cardbill_date_cur", "bank_cardbill_cardnum", "bank_cardbill_cardname","bank_cardbill_month", 
			 "bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1",
			 "bank_cardbill_unit_remainmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = cm(msgSrc,stringFields30,rid,"47201518",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        if(ivm(vdMap,"k_last")){
			 String[] stringFields31={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_moneytype_curlowmoney1","bank_cardbill_curlowmoney1",
	                 "bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = cm(msgSrc,stringFields31,rid,"48112040",una,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        // Every result that is not null has already been returned above, so this line always
        // returns null.
        return resultT;
    }

	/**
	 * Tries a fixed list of bill templates on content and returns the first non-null result from
	 * cm; the result is null when the keyword gate fails, when s reports a match, or when no
	 * template yields a result.
	 */
	public static Map<String,Object> md120(Map<String,String> matchSpec, String content, HashMap<String,String> busiInfo) throws Exception{	
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// Each call passes a comma-separated keyword list with "," as the separator. Appending ""
		// turns every result into a string, so the gate below compares against the text "false".
		vdMap.put("deft", new String[]{isvm(content, "应还,账户存款,卡本期账单", "", ",") + ""});
		vdMap.put("k1",new String[]{isvm(content, "最低还款额", "", ",") + ""});
		vdMap.put("k2",new String[]{isvm(content, "前应还人民币", "", ",") + ""});
		vdMap.put("k3",new String[]{isvm(content, "应还款金额为", "", ",") + ""});
		vdMap.put("k4",new String[]{isvm(content, "人民币账户透支,账户透支", "", ",") + ""});
		vdMap.put("k5",new String[]{isvm(content, "应还款额", "", ",") + ""});
		vdMap.put("k6",new String[]{isvm(content, "到期还款日为", "", ",") + ""});
		vdMap.put("k7",new String[]{isvm(content, "本期应还", "", ",") + ""});
		vdMap.put("yue", new String[]{isvm(content, "存款余额", "", ",") + ""});
		vdMap.put("qita", new String[]{isvm(content, "如需了解消费明细", "", ",") + ""});
		// The keys k1 to k7, yue, qita and bi are referenced only by the ivm guards below.
		// Renaming a key here means changing every guard string that names it.
		vdMap.put("bi", new String[]{isvm(content, "英镑,港币,新西兰", "", ",") + ""});
		//不含任何基本关键词时不解析
		if(vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])){
			return null;
		}
		// This recordId is shared by every template below. Only recordId1 and its later
		// counterparts differ between attempts.
		String recordId = "01003005";
		String bankName = "工商银行信用卡账单";
		String prefix = "bank_cardbill_";
		String flag = "*";
		Map<String, Object> pamentMap = null;
		// When s returns true, busiInfo is marked with "~" = "true" and the method returns null,
		// because no template has run yet. Callers see that flag as a side effect in the map they
		// passed in.
		boolean b = s(matchSpec,recordId);
		if(b){
			busiInfo.put("~","true");
			return pamentMap;
		}
		// A key and value pair passed unchanged to every cm call.
		String[] bankNameValue = {"bank_cardbill_bankname","工商银行"};//所属银行
		//依次尝试各模板，首个解析成功的结果即返回
		if(ivm(vdMap, "k2")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
			String recordId1 = "01160943";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		// This block has the same guard as the one at 73. It runs first and differs only by the
		// extra bank_cardbill_warning field, supplied with the value "明细" through
		// variableParamsMap. The later block is reached only when this one returns null.
		if(ivm(vdMap, "k1,k6")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_moneytype2","*bank_cardbill_balance2","bank_cardbill_warning","bank_cardbill_ad_content_arr"};
			// Only this template passes a non-null variableParamsMap. Every other call passes null
			// in that position.
			Map<String,String> variableParamsMap = new HashMap<String,String>();
			variableParamsMap.put("bank_cardbill_warning", "明细");
			String recordId1 = "17271759";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,variableParamsMap,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k1,k4,k5")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1"};
			String recordId1 = "01161015";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_warning"};
			String recordId1 = "38221558";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		// Reached only if the k1,k6 attempt above returned null. It uses the same fields except
		// bank_cardbill_warning.
		if(ivm(vdMap, "k1,k6")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_moneytype2","*bank_cardbill_balance2","bank_cardbill_ad_content_arr"};
			String recordId1 = "01081421";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k1,k6,k7")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1"};
			String recordId1 = "04181546";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k6,k7")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
			String recordId1 = "06141020";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3,k6,qita")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"};
			String recordId1 = "10131551";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3,qita")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
			String recordId1 = "10131558";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3,yue,k6")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype2","bank_cardbill_balance2","bank_cardbill_unit2","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"};
			String recordId1 = "10141145";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "yue,k3,k6,bi")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_balance","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"};
			String recordId1 = "10150951";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k4")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype_overdraft","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_ad_content_arr"};
			String recordId1 = "39021044";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		// These three templates run with no keyword guard whenever every guarded attempt above
		// returned null. Each runs only if the one before it also returned null.
		String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curlowmoney2","bank_cardbill_curdate","bank_cardbill_ad_content_arr"};
		String recordId1 = "22121547";
		pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
		if(pamentMap == null){
			String[] fields1 = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype2","bank_cardbill_balance2","bank_cardbill_unit1","bank_cardbill_moneytype1","bank_cardbill_curmoney1"};
			String recordId2 = "22130939";
			pamentMap = cm(content,fields1,recordId,recordId2,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap == null){
				String[] fields2 = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_warning"};
				String recordId3 = "24160959";
				pamentMap = cm(content,fields2,recordId,recordId3,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
				// The remaining guarded attempts run only after all three unguarded templates have
				// failed.
				if(pamentMap == null){
					// Three blocks are gated on k1 alone and tried in order: 35031614, 36292307,
					// then 42140953. A k1 message that matches an earlier one never reaches the
					// later ones.
					if(ivm(vdMap, "k1")){
						String[] fields3 = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_moneytype2","*bank_cardbill_balance2","*bank_cardbill_unit2"};
						String recordId4 = "35031614";
						pamentMap = cm(content,fields3,recordId,recordId4,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "k1")){
						String[] fields4 ={"bank_cardbill_creditmoney","bank_cardbill_unit_creditmoney","bank_cardbill_withdrawals","bank_cardbill_unit_withdrawals","bank_cardbill_totalarrears","bank_cardbill_unit1","bank_cardbill_month",
								"bank_cardbill_curdate","bank_cardbill_curmoney1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_money_nointerest","bank_cardbill_unit_nointerest"};
						String recordId5 = "36292307";
						pamentMap = cm(content,fields4,recordId,recordId5,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					// Both yue blocks share a guard. The second field list extends the first with
					// a balance2 group, so it is tried only when the shorter list returns null.
					if(ivm(vdMap, "yue")){
						String[] fields4 ={"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_balance","bank_cardbill_unit_balance"};
						String recordId6 = "37171209";
						pamentMap = cm(content,fields4,recordId,recordId6,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "yue")){
						String[] fields4 ={"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_balance","bank_cardbill_unit_balance","bank_cardbill_moneytype_balance2","bank_cardbill_balance2","bank_cardbill_unit_balance2"};
						String recordId6 = "42072119";
						pamentMap = cm(content,fields4,recordId,recordId6,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "k1")){
						String[] fields5 ={"bank_cardbill_moneytype1","bank_cardbill_creditmoney","bank_cardbill_unit_creditmoney","bank_cardbill_withdrawals","bank_cardbill_unit_withdrawals","bank_cardbill_totalarrears","bank_cardbill_month","bank_cardbill_curdate",
								"bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_money_nointerest","bank_cardbill_unit_nointerest","bank_cardbill_moneytype2","bank_cardbill_balance","bank_cardbill_unit_balance","bank_cardbill_creditmoney2",
								"bank_cardbill_unit_creditmoney2","bank_cardbill_withdrawals2","bank_cardbill_unit_withdrawals2"};
						String recordId5 = "42140953";
						pamentMap = cm(content,fields5,recordId,recordId5,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "k5,k6")){ 
						String[] fields6 ={"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","*bank_cardbill_warning"};
						String recordId7 = "44141910";
						pamentMap = cm(content,fields6,recordId,recordId7,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
				}
			}
		}
		// At this point pamentMap holds either the result of 24160959 or null. A later guarded
		// attempt can only return early, and when it fails it has already set pamentMap back to
		// null.
		return pamentMap;
	}

	// 招商银行信用卡账单: 按关键字分组依次尝试各模板, 返回第一个匹配结果
	public static Map<String, Object> md121(Map<String, String> params, String message, HashMap<String, String> returnMap) throws Exception{
		// The same rule id is used for the hit check in s and for every cm call below.
		String rid = "01003006";//卡账单规则id
		String rna = "招商银行信用卡账单";//规则描述
		String rkey = "bank_cardbill_";//服务对象key前缀
		String rpow = "*";
		//短信有效关键字
		Map<String, String[]> vdmap = new HashMap<String, String[]>();
		String[] tp = null;
		// Each keyword list is one comma-separated string, with "," passed as the separator. To
		// add a keyword, append it after a comma inside the same string.
		vdmap.put("deft", new String[]{String.valueOf(isvm(message, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,扣款", "", ","))});
		vdmap.put("k_yuezhang", new String[]{String.valueOf(isvm(message, "月账单,月信用卡账单", "", ","))});
		vdmap.put("k_dangqi", new String[]{String.valueOf(isvm(message, "当期账单", "", ","))});
		vdmap.put("k_geren", new String[]{String.valueOf(isvm(message, "个人信用卡账单,个人信用卡帐单,账户账单", "", ","))});
		vdmap.put("k_keyong", new String[]{String.valueOf(isvm(message, "当前可用额度为,目前可用额度为,账户余额不足", "", ","))});
		vdmap.put("k_yuqi", new String[]{String.valueOf(isvm(message, "逾期影响征信", "", ","))});
		vdmap.put("k_zuidi", new String[]{String.valueOf(isvm(message, "账单最低还款额", "", ","))});
		vdmap.put("k_jine", new String[]{String.valueOf(isvm(message, "日账单金额,信用卡账单金额", "", ","))});
		vdmap.put("k_dajine", new String[]{String.valueOf(isvm(message, "账单金额", "", ","))});
		vdmap.put("k_jiezhi", new String[]{String.valueOf(isvm(message, "缴款截止日", "", ","))});
		
		//1.校验短信, 无效则跳出
		tp = vdmap.get("deft");
		// Only an exact "false" from the general keyword check rejects the message. Any other
		// string continues, because the result is converted with String.valueOf and compared
		// literally.
		if (tp != null && "false".equals(tp[0])) return null;	
		
		//2.规则已命中则标记并跳出
		boolean ssb = s(params, rid);
		// When s reports this rule id, returnMap gets "~" set to "true" before returning null.
		// That marker is the only thing that tells this case apart from the other null returns at
		// the validity check and at the end.
		if(ssb){
			returnMap.put("~", "true");
			return null;
		}
		
		//3.参数设置
		String[] rtype = new String[]{"bank_cardbill_bankname", "招商银行"};
		// This is never reassigned in this method, so every cm call receives null here.
		Map<String, String> bcMoneyTypeCur = null;
		if(ivm(vdmap, "k_yuezhang")){
			String[] kar = new String[]{"bank_cardbill_cardname",
											"bank_cardbill_month",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"*bank_cardbill_moneytype2",
											"*bank_cardbill_curmoney2",
											"bank_cardbill_curdate",
											"bank_cardbill_ad_content_arr"};
			// una is a static field, so all calls share its current value, which may be null if it
			// was never set.
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "10220949", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// This uses the same k_yuezhang guard as the block above but a different template id and
		// key list. The template without an owner field is tried first.
		if(ivm(vdmap, "k_yuezhang")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_cardname",
											"bank_cardbill_month",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_moneytype2",
											"bank_cardbill_curmoney2",
											"bank_cardbill_curdate",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "01161117", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_geren")){
			String[] kar = new String[]{"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_curdate",
											"bank_cardbill_moneytype_remainmoney1",
											"bank_cardbill_remainmoney1",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "02101223", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_geren")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_cardname",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_unit1",
											"bank_cardbill_curdate",
											"bank_cardbill_moneytype_remainmoney1",
											"bank_cardbill_remainmoney1",
											"bank_cardbill_unit_remainmoney1"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "02200221", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_dangqi")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_moneytype_curlowmoney1",
											"bank_cardbill_curlowmoney1",
											"bank_cardbill_moneytype_curlowmoney2",
											"bank_cardbill_curlowmoney2",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "39012048", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_geren")){
			String[] kar = new String[]{"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_unit1",
											"bank_cardbill_moneytype2",
											"bank_cardbill_curmoney2",
											"bank_cardbill_unit2",
											"bank_cardbill_warning",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06271732", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// Order matters because the first non-null cm result is returned. "账单金额" is also contained
		// in "日账单金额" and "信用卡账单金额", so a message matching k_jine also matches k_dajine. Such a
		// message tries template 06301100 here before 06301023 further down. Moving either block
		// changes which template wins.
		if(ivm(vdmap, "k_dajine")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_month",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_moneytype2",
											"bank_cardbill_curmoney2",
											"bank_cardbill_curdate",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06301100", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_jiezhi")){
			String[] kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_moneytype1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_remainlowmoney1",
					"bank_cardbill_unit_remainlowmoney1",
					"bank_cardbill_curdate"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06301125", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_jine")){
			String[] kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_date",
					"bank_cardbill_curmoney1",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06301023", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_yuezhang")){
			String[] kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "11201228", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_keyong")){
			String[] kar = new String[]{
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_warning",
					"bank_cardbill_totalarrears",
					"bank_cardbill_unit1",
					"bank_cardbill_repay1",
					"bank_cardbill_unit_repay1",
					"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "02211027", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// This attempt and the one at 233 have no keyword guard. They run for every message that
		// passed the validity check and missed all earlier templates.
		String[] kar = new String[]{
				"bank_cardbill_month",
				"bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1",
				"bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2",
				"bank_cardbill_warning",
				"bank_cardbill_ad_content_arr"};
		Map<String, Object> returnMapTemp = cm(message, kar, rid, "17211110", una, returnMap, rkey,
				bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
		if(returnMapTemp != null){
			return returnMapTemp;
		}
		
		kar = new String[]{
				"bank_cardbill_owner",
				"bank_cardbill_moneytype1",
				"bank_cardbill_remainmoney1",
				"bank_cardbill_unit1",
				"bank_cardbill_remainlowmoney1",
				"bank_cardbill_unit_remainlowmoney1",
				"bank_cardbill_curdate"};
		returnMapTemp = cm(message, kar, rid, "17211122", una, returnMap, rkey,
				bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
		if(returnMapTemp != null){
			return returnMapTemp;
		}
		
		if(ivm(vdmap, "k_dangqi")){
			kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears",
					"bank_cardbill_moneytype_remainmoney1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_moneytype_curlowmoney1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate"};
			returnMapTemp = cm(message, kar, rid, "26291801", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// This is the last template tried, and it has no guard. Unlike most others, its key list
		// has no bank_cardbill_ad_content_arr entry.
		kar = new String[]{"bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_warning"};
		returnMapTemp = cm(message, kar, rid, "39082013", una, returnMap, rkey,
				bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
		if(returnMapTemp != null){
			return returnMapTemp;
		}
				
		// Null here means no template produced a result.
		return null;
	}

	/**
	 * Holds the card-bill parse for one bank. It tries a fixed list of templates in order and returns
	 * the first non-null result.
	 */

	/*
	 * Parses a credit card bill message: builds the keyword checks from the message content,
	 * then tries each key template in turn until one parse yields a result.
	 */
	public static Map<String, Object> md122(Map<String, String> p1, String c,
			HashMap<String, String> smsreadmap) throws Exception {

				// 是否走默认识别
				Map<String, String[]> vdMap = new HashMap<String, String[]>();
				// Each flag is stored as the string form of the check's result, which is why the
				// test below compares against the text "false".
				vdMap.put("deft", new String[]{""+isvm(c, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,未缴", "", ",")});
				vdMap.put("k_zhangdan", new String[]{""+isvm(c, "账单日", "", ",")});
				vdMap.put("k_wuxu", new String[]{""+isvm(c, "账单无需还款", "", ",")});
				vdMap.put("k_jine", new String[]{""+isvm(c, "账单金额", "", ",")});
				vdMap.put("k_yichu", new String[]{""+isvm(c, "已出账单", "", ",")});
				vdMap.put("k_zidong", new String[]{""+isvm(c, "自动转账余额", "", ",")});
				vdMap.put("k_daoqi", new String[]{""+isvm(c, "还款到期", "", ",")});
				vdMap.put("k_jiaokuan", new String[]{""+isvm(c, "安排缴款", "", ",")});
				vdMap.put("k_tixian", new String[]{""+isvm(c, "提现额度", "", ",")});
				vdMap.put("k_qiankuan", new String[]{""+isvm(c, "卡内欠款,卡内无欠款", "", ",")});

				// This is the only early reject by keyword. Any other stored value, including one
				// that is not "false", lets parsing continue. The null test never fires, because
				// "deft" is put just above.
				if(vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
					return null;
				}

				String rid = "01003007";
				String tableName = "广发银行信用卡账单";

				String compareno = "*";
				String prefix = "bank_cardbill_";

				// If the caller says this scene id already handled the message, the caller's
				// smsreadmap is marked with "~" and no parse is attempted. The map is changed in
				// place.
				boolean s = s(p1, rid);
				if(s) {
					/*标记此短信已被同一场景处理*/
					smsreadmap.put("~", "true");
					return null;
				}
				Map<String, Object> result = null;
				// Every template receives the same bank-name pair, so the bank name is fixed here,
				// not taken from the message.
				String[] bankKey = new String[] {prefix + "bankname", "广发银行"};

				// Order matters from here on. The first template that returns non-null wins, so
				// moving a block earlier lets it claim messages a later template would have
				// parsed.
				if(ivm(vdMap, "k_jiaokuan")) {
					/*交款通知*/
					String exsp1 = "39021042";

					String[] keys = new String[]{

					prefix + "date",

					prefix + "cardname",
					prefix + "cardnum",

					prefix + "moneytype_overdraft",
					prefix + "overdraft",

					prefix + "warning"};
					// All attempts share rid, compareno and tableName. Only the template id and
					// key list change between calls. Any exception thrown here propagates and
					// skips all later templates.
					result = cm(c, keys, rid, exsp1, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}

				/*到期还款提醒*/
				if(ivm(vdMap, "k_daoqi")) {
					String exsp2 = "07071035";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "cardname",
					prefix + "month",

					prefix + "moneytype1",
					prefix + "totalarrears",
					prefix + "curlowmoney1",
					prefix + "curdate",
					};
					result = cm(c, keys, rid, exsp2, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				// The "k_jine" flag guards three separate templates, here and further down, each
				// tried at its own place in the order.
				if(ivm(vdMap, "k_jine")) {

					String exsp3 = "39012052";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "cardname",

					prefix + "moneytype1",
					prefix + "month",

					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "curdate",

					prefix + "repay1",
					prefix + "unit_repay1",

					prefix + "moneytype2",
					prefix + "curmoney2",
					prefix + "unit2",

					prefix + "curlowmoney2",
					prefix + "unit_curlowmoney2",

					prefix + "repay2",
					prefix + "unit_repay2",

					};
					result = cm(c, keys, rid, exsp3, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}
				/*自动转账*/
				if(ivm(vdMap, "k_zidong")) {
					String exsp4 = "07041747";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "month",

					prefix + "moneytype1",
					prefix + "repaybalance",
					prefix + "curmoney1",
					prefix + "warning"

					};
					result = cm(c, keys, rid, exsp4, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				/*账单通知*/
				String exsp5 = "18170930";
				String[] keys = new String[]{

				prefix + "owner",
				prefix + "cardnum",

				prefix + "totalarrears",
				prefix + "unit1",
				prefix + "warning",

				"bank_cardbill_ad_content_arr"
				};
				result = cm(c, keys, rid, exsp5, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String  exsp6 = "23041013";
				// The keys variable declared above is reused and reassigned for each later
				// template.
				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "warning",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals"

				};
				result = cm(c, keys, rid, exsp6, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				if(ivm(vdMap, "k_jine")) {
					String exsp7 = "27040928";

					keys = new String[]{

					prefix + "cardnum",
					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "remainlowmoney1",
					prefix + "unit_remainlowmoney1",

					prefix + "curdate",

					prefix + "totalarrears",
					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					};
					result = cm(c, keys, rid, exsp7, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}

				String exsp8 = "32050937";

				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "curdate",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"
				};
				result = cm(c, keys, rid, exsp8, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp9 = "32050939";

				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "warning",

				prefix + "moneytype_creditmoney",
				prefix + "creditmoney",

				prefix + "unit_creditmoney",
				prefix + "withdrawals",
				prefix + "unit_withdrawals"};
				result = cm(c, keys, rid, exsp9, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp10 = "32050941";

				// The keys marked with "*" differ from the plain prefix keys and are passed
				// exactly as written.
				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",
				prefix + "month",

				prefix + "moneytype1",
				prefix + "curmoney1",
				"*" + prefix + "unit1",

				prefix + "curlowmoney1",
				"*" + prefix + "unit_curlowmoney1",

				prefix + "curdate"};

				result = cm(c, keys, rid, exsp10, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp11 = "32050944";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",
				prefix + "month",

				prefix + "moneytype1",
				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "moneytype_curlowmoney1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "curdate",

				prefix + "moneytype_repay1",
				prefix + "repay1",
				prefix + "unit_repay1"};
				result = cm(c, keys, rid, exsp11, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp12 = "38161924";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				"*" + prefix + "warning",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};
				result = cm(c, keys, rid, exsp12, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp13 = "38161923";

				// "curdate#" is a separate key from "curdate", and both are passed to this
				// template.
				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",
				prefix + "curmoney1",

				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",
				prefix + "curdate",
				prefix + "curdate#",
				prefix + "moneytype_remainmoney1",
				prefix + "remainmoney1",
				prefix + "unit_remainmoney1",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = cm(c, keys, rid, exsp13, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp14 = "32050952";

				keys = new String[] {prefix + "cardnum",

						prefix + "month",

						prefix + "curmoney1",
						prefix + "unit1",

						};
				result = cm(c, keys, rid, exsp14, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp800 = "32050955";
				keys = new String[] {

					prefix + "cardnum",

					prefix + "cardname",
					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "warning",
					prefix + "totalarrears",
					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					prefix + "unit_withdrawals"};
				result = cm(c, keys, rid, exsp800, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp15 = "32051155";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "totalarrears",
				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = cm(c, keys, rid, exsp15, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp16 = "38151722";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "permitsepmoney",
				prefix + "unit1",
				prefix + "warning"
				};
				result = cm(c, keys, rid, exsp16, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp17 = "32051632";
				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",

				prefix + "moneytype1",
				prefix + "curmoney1",
				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = cm(c, keys, rid, exsp17, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				if(ivm(vdMap, "k_jine")) {
					String exsp18 = "39012103";
					keys = new String[] {

					prefix + "cardnum",
					prefix + "cardname",
					prefix + "moneytype1",
					prefix + "curmoney1",

					prefix + "unit1",
					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",
					prefix + "curdate",

					prefix + "moneytype2",
					prefix + "curmoney2",
					prefix + "unit2",
					prefix + "curlowmoney2",
					prefix + "unit_curlowmoney2"};

					result = cm(c, keys, rid, exsp18, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}


				if(ivm(vdMap, "k_tixian")) {
					String exsp19 = "47292111";
					keys = new String[] {prefix + "cardnum",

					prefix + "cardname",

					prefix + "warning",
					prefix + "totalarrears",
					prefix + "unit1",

					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					prefix + "unit_withdrawals"

					};

					result = cm(c, keys, rid, exsp19, una, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				// Returns null when no template produced a result. This is the same result as a
				// rejected or already-handled message, so callers can only tell those cases apart
				// through smsreadmap.
				return null;


	}

	/**
	 * Parses a credit card bill SMS for one bank into a result map by trying a fixed list of field
	 * layouts in order. The first layout that yields a non-null map wins.
	 */

	/**
	 * Returns null in three cases: the general bill keywords are reported as "false", the scene
	 * check on vrs succeeds, or no layout matches. params may be written to, so callers should not
	 * share it across messages they expect to stay untouched.
	 */
	public static Map<String, Object> md123(Map<String, String> vrs, String msg, HashMap<String, String> params) throws Exception {
		Map<String, Object> results = null;
		// 各关键词是否出现在短信中，用于决定尝试哪些匹配规则
		HashMap<String, String[]> vdMap = new HashMap<String, String[]>();
		// Appending "" turns the check result into its string form, which the "false" comparison
		// below relies on. Every entry is a one-element array.
		vdMap.put("deft", new String[] { isvm(msg, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,账单剩余未还金额", "", ",") + "" });
		vdMap.put("k_zuihou", new String[] { isvm(msg, "最后还款日", "", ",") + "" });
		vdMap.put("k_jiaona", new String[] { isvm(msg, "缴纳信用卡欠款,欠款尚未还清", "", ",") + "" });
		vdMap.put("k_shengyu", new String[] { isvm(msg, "剩余未还金额为", "", ",") + "" });
		vdMap.put("k_weifentan", new String[] { isvm(msg, "未分摊部分", "", ",") + "" });
		vdMap.put("k_zuidi", new String[] { isvm(msg, "最低还款", "", ",") + "" });
		String[] matchNameArr = null;
		final String rid = "01003008";
		String prefixName = "bank_cardbill_";
		String mustfix = "*";
		final String defaultName = "民生银行信用卡账单";
		// When the general bill keywords give "false", parsing stops before the scene check, so
		// params is left unchanged.
		matchNameArr = vdMap.get("deft");
		if (matchNameArr != null && "false".equals(matchNameArr[0]))
			return results;
		// Only this path writes the "~" flag, and it still returns null. Callers must read params
		// to tell this outcome apart from "no match".
		if (s(vrs, rid)) {
			params.put("~", "true");
			return results;
		}
		String[] bank_cardbill_bankname = null;
		// The same bank name pair is passed to every rule so the result map always carries it.
		bank_cardbill_bankname = new String[] { prefixName + "bankname", "民生银行" };

		// Field lists are positional per layout. Some names carry the leading "*" that is also
		// passed as mustfix, so reordering or renaming entries changes what each layout yields.
		String[] bankParser_arr1 = new String[] { "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" };
		String[] bankParser_arr2 = new String[] { "*bank_cardbill_cardnum", "bank_cardbill_cardname", "*bank_cardbill_month", "*bank_cardbill_moneytype1", "*bank_cardbill_curmoney1", "*bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
		String[] bankParser_arr3 = new String[] { "bank_cardbill_cardname", "bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_moneytype2_overdraft",
				"bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2_overdraft", "bank_cardbill_curdate" };
		String[] bankParser_arr4 = new String[] { "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" };
		String[] bankParser_arr5 = new String[] { "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
		String[] bankParser_arr6 = new String[] { "bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft",
				"bank_cardbill_moneytype2_overdraft", "bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2_overdraft", "bank_cardbill_moneytype_balance", "bank_cardbill_balance",
				"bank_cardbill_moneytype_balance2", "bank_cardbill_balance2", "*bank_cardbill_point" };
		String[] bankParser_arr7 = new String[] { "bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" };
		String[] bankParser_arr8 = new String[] { "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2",
				"bank_cardbill_curdate" };
		String[] bankParser_arr9 = new String[] { "bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "bank_cardbill_unit1",
				"bank_cardbill_moneytype2", "bank_cardbill_remainmoney2", "bank_cardbill_unit2" };
		String[] bankParser_arr10 = new String[] { "bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_creditmoney", "bank_cardbill_unit1",
				"bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_warning" };
		String[] bankParser_arr11 = new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
				"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate" };
		String[] bankParser_arr12 = new String[] { "bank_cardbill_cardname", "bank_cardbill_warning", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype_repay1",
				"bank_cardbill_repay1", "bank_cardbill_unit_repay1", "bank_cardbill_ad_content_arr" };
		String[] bankParser_arr13 = new String[] { "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_repaybalance", "bank_cardbill_unit1", "bank_cardbill_moneytype2_overdraft",
				"bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2_overdraft", "bank_cardbill_curdate" };
		String[] bankParser_arr14 = new String[] { "bank_cardbill_date", "bank_cardbill_time", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_repaybalance", "bank_cardbill_unit1",
				"bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_moneytype_creditmoney", "bank_cardbill_creditmoney",
				"bank_cardbill_moneytype_creditmoney2", "bank_cardbill_creditmoney2", "bank_cardbill_point" };
		String[] bankParser_arr15 = new String[] { "bank_cardbill_cardname", "bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_moneytype2_overdraft",
				"bank_cardbill_foreigncurrencyoverdraft", "bank_cardbill_unit2_overdraft", "bank_cardbill_curdate" };
		String[] bankParser_arr16 = new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_permitsepmoney",
				"bank_cardbill_unit1", "bank_cardbill_sepcount", "bank_cardbill_warning" };

		// These three stay null for every call below.
		String[][] arr1 = null;
		String[][] arr2 = null;
		String[][] arr3 = null;
		// Stays null for every rule except layout 12, which gets its own map.
		Map<String, String> specialValues = null;
		boolean isParser = false;
		// Layouts 1, 3, 4 and 5 share this gate. When several would match, their order decides
		// which one is returned.
		if (ivm(vdMap, "k_zuihou")) {
			results = cm(msg, bankParser_arr1, rid, "10131159", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
			if (results != null)
				return results;
		}
		// The gate names two keys joined by a comma, unlike the single-key gates around it.
		if (ivm(vdMap, "k_zuihou,k_zuidi")) {
			results = cm(msg, bankParser_arr2, rid, "02141556", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
			if (results != null)
				return results;
		}
		if (ivm(vdMap, "k_zuihou")) {
			results = cm(msg, bankParser_arr3, rid, "38012037", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
			if (results != null)
				return results;
		}
		if (ivm(vdMap, "k_zuihou")) {
			results = cm(msg, bankParser_arr4, rid, "07080937", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
			if (results != null)
				return results;
		}
		if (ivm(vdMap, "k_zuihou")) {
			results = cm(msg, bankParser_arr5, rid, "37101135", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
			if (results != null)
				return results;
		}
		// Layout 6 has no keyword gate. If it yields a result, every later layout is skipped and
		// that result is returned at the end.
		results = cm(msg, bankParser_arr6, rid, "38012038", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
		isParser = results == null;
		if (isParser) {
			if (ivm(vdMap, "k_zuihou")) {
				results = cm(msg, bankParser_arr7, rid, "11141225", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
				if (results != null)
					return results;
			}
			if (ivm(vdMap, "k_zuihou")) {
				results = cm(msg, bankParser_arr8, rid, "42062004", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
				if (results != null)
					return results;
			}
			if (ivm(vdMap, "k_shengyu")) {
				results = cm(msg, bankParser_arr9, rid, "14111025", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
				if (results != null)
					return results;
			}
			if (ivm(vdMap, "k_weifentan")) {
				results = cm(msg, bankParser_arr10, rid, "15031357", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
				if (results != null)
					return results;
			}
			// Layout 11 is also ungated. A result here skips layouts 12 to 16.
			results = cm(msg, bankParser_arr11, rid, "39012055", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
			isParser = results == null;

			if (isParser) {
				// Only layout 12 receives a preset warning value. For the other layouts that field
				// is null or comes from the message.
				Map<String, String> warningValues = new HashMap<String, String>();
				warningValues.put(prefixName + "warning", "成功");
				results = cm(msg, bankParser_arr12, rid, "18081831", una, params, prefixName, warningValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
				// Layouts 13 to 16 run only when layout 12 finds nothing. Layouts 14 to 16 then
				// fall through in strict order, each one tried only if the previous returned null.
				if (results == null) {
					if (ivm(vdMap, "k_zuihou")) {
						results = cm(msg, bankParser_arr13, rid, "18151441", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
						if (results != null)
							return results;
					}
					results = cm(msg, bankParser_arr14, rid, "39012041", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
					if (results == null) {
						results = cm(msg, bankParser_arr15, rid, "39012042", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
						if (results == null) {
							results = cm(msg, bankParser_arr16, rid, "32181651", una, params, prefixName, specialValues, vrs, mustfix, defaultName, arr1, arr2, arr3, bank_cardbill_bankname);
							if (results == null) {
								results = null;
							}
						}
					}
				}
			}
		}

		return results;
	}

	// Huaxia Bank credit card bill: tries each template whose keyword check passed, first match wins.
	public static Map<String, Object> md124(Map<String,String> values,String content,HashMap<String,String> params) throws Exception{
		String deftKey = "deft";
		Map<String, String[]> vdMap=new HashMap<String, String[]>();
		vdMap.put(deftKey, new String[]{isvm(content, "华夏信用卡本期应还,华夏标准信用卡账户,可用余额人民币,账单的应缴款金额,单独为易达金卡还款,人民币账单", "", ",")+""});
		vdMap.put("k_zuidi", new String[]{isvm(content, "最低还款", "", ",")+""});
		vdMap.put("k_zhuangtai", new String[]{isvm(content, "已还清账款,已还款", "", ",")+""});
		vdMap.put("k_keyong", new String[]{isvm(content, "可用余额", "", ",")+""});
		vdMap.put("k_riqi", new String[]{isvm(content, "到期还款日", "", ",")+""});
		vdMap.put("k_fenqi", new String[]{isvm(content, "最高可申请分期", "", ",")+""});
		// The map entry was just added, so the null check always passes. Only the literal string
		// "false" stops the method here. A null result from isvm becomes "null" through the + ""
		// concatenation, and parsing continues.
		if (vdMap.get(deftKey) != null && "false".equals(vdMap.get(deftKey)[0])){
			return null;
		}
		
		String businessName="华夏银行信用卡账单",corpName="华夏银行",recordId="01003010";
		String billPrefix="bank_cardbill_", preMarks="*";
		// When s reports true for this record id, the method returns null without trying any
		// template. It sets "~" to "true" in params, which is the only way a caller can tell this
		// case from "no template matched".
		boolean isRich=s(values, recordId);
		if(isRich){
			params.put("~", "true");
			return null;
		}
		// Pairs the bank-name key with the fixed corporate name. Every template attempt receives
		// this pair.
		String[] namArr= {billPrefix+"bankname",corpName};
		// q, m and sepq are all null. Passing them in the order m, q in some calls below therefore
		// changes nothing.
		String[][] q=null;
		String[][] m=null;
		String[][] sepq=null;
		Map<String,Object> mm=null;
		// Templates are tried in source order and the first non-null result is returned.
		// Reordering the blocks changes which template wins when several of them could match.
		if(ivm(vdMap,"k_zuidi")){
			String[] kar={"bank_cardbill_cardnum","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate"};
			mm=cm(content,kar,recordId,"07081621", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		// k_riqi gates two templates with different key lists, 07081704 here and 07081637 further
		// down. The k_keyong template sits between them and is tried before the second one.
		if(ivm(vdMap,"k_riqi")){
			String[] kar={"bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","*bank_cardbill_moneytype2","*bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate"};
			mm=cm(content,kar,recordId,"07081704", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_keyong")){
			String[] kar={"bank_cardbill_date","bank_cardbill_moneytype_overdraft","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_moneytype2_overdraft","bank_cardbill_foreigncurrencyoverdraft","bank_cardbill_unit2_overdraft","bank_cardbill_moneytype_balance","bank_cardbill_balance","bank_cardbill_unit_balance",
						  "*bank_cardbill_moneytype_balance2","*bank_cardbill_balance2","*bank_cardbill_unit_balance2","*bank_cardbill_point"};
			mm=cm(content,kar,recordId,"07081650", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_riqi")){
			String[] kar={"bank_cardbill_month","bank_cardbill_moneytype_overdraft","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_moneytype2_overdraft","bank_cardbill_foreigncurrencyoverdraft","bank_cardbill_unit2_overdraft","bank_cardbill_curdate"};
			mm=cm(content,kar,recordId,"07081637", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		// This block and the next use identical key lists and differ only in template id. A
		// message that fits both is always reported under 11181401.
		if(ivm(vdMap,"k_fenqi")){
			String[] kar={"bank_cardbill_date","*bank_cardbill_time","bank_cardbill_moneytype1","bank_cardbill_permitsepmoney","bank_cardbill_unit1","bank_cardbill_ad_content_arr"};
			mm=cm(content,kar,recordId,"11181401", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_fenqi")){
			String[] kar={"bank_cardbill_date","*bank_cardbill_time","bank_cardbill_moneytype1","bank_cardbill_permitsepmoney","bank_cardbill_unit1","bank_cardbill_ad_content_arr"};
			mm=cm(content,kar,recordId,"11201106", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		// Null means no gated template matched, or the keyword flags excluded every template.
		return null;
	}
	
	// China CITIC Bank credit card bill: keyword-gated templates first, then a fallback chain of templates.
	public static Map<String, Object> md125(Map<String,String> values,String content,HashMap<String,String> params) throws Exception{
		String deftKey = "deft";
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// This list is split on "#", unlike the others, which use ",". The separator argument must
		// match the character that joins the keywords.
		vdMap.put(deftKey, new String[] { isvm(content, "卡本期账单#信用卡总欠款:#前还款#卡片本期账单为#最后还款日#关联账户余额不足仍需#份账单金额#应还#最低还款额未还#未出账单欠款#本期账单金额#还款到期", "", "#") + "" });
		vdMap.put("k_qita", new String[]{isvm(content, "此欠款不包括,在关联卡中存足金额,自动转账扣款,目前可申请本期账单中,如已还款,最低还款额未还,未出账单欠款", "", ",")+""});
		vdMap.put("k_yinghuan", new String[]{isvm(content, "月份账单应还,月份账单金额,本期仍需还款金额,本期仍需还款金额", "", ",")+""});
		vdMap.put("k_keyong", new String[] { isvm(content, "当前可用额度为", "", ",") + "" });
		vdMap.put("k_zuidi", new String[]{isvm(content, "最低还款额未还部分为", "", ",")+""});
		vdMap.put("k_riqi", new String[] { isvm(content, "到期还款日为", "", ",") + "" });

		if (vdMap.get(deftKey) != null && "false".equals(vdMap.get(deftKey)[0])) {
			return null;
		}

		String businessName="中信银行信用卡账单",corpName="中信银行",recordId="01003011";
		String billPrefix="bank_cardbill_", preMarks="*";
		boolean isRich=s(values, recordId);
		if(isRich){
			params.put("~", "true");
			return null;
		}
		Map<String,Object> mm=null;
		String[] namArr={"bank_cardbill_bankname", corpName};
		String[][] q=null;
		String[][] m=null;
		String[][] sepq=null;
		// The two keyword-gated templates run first. Only after both fail is the unconditional
		// chain below reached.
		if(ivm(vdMap,"k_yinghuan")){
			String[] kar={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype_curlowmoney1","bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_curdate#"};
			mm=cm(content,kar,recordId,"36231632", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_qita")){
			String[] kar={"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","*bank_cardbill_warning"};
			mm=cm(content,kar,recordId,"33021222", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		// From here on no keyword flag is checked. Each template in the chain is tried only when
		// all earlier ones returned null, so the nesting amounts to a sequential first-match list.
		String[] kar={"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curdate","*bank_cardbill_warning"};
		mm=cm(content,kar,recordId,"33021316", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
		if(mm==null){
			String[] kar1={"bank_cardbill_cardnum","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#","*bank_cardbill_detail_sep","*bank_cardbill_rate_month","*bank_cardbill_detail_sep#","*bank_cardbill_way_sep"};
			mm=cm(content,kar1,recordId,"33052040", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm==null){
				String[] kar2={"bank_cardbill_cardnum","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","*bank_cardbill_discount_sep","*bank_cardbill_detail_sep","*bank_cardbill_way_sep"};
				mm=cm(content,kar2,recordId,"33052045", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
				if(mm==null){
					String[] kar4={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","*bank_cardbill_warning"};
					mm=cm(content,kar4,recordId,"33021135", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
					if(mm==null){
						String[] kar5={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#","*bank_cardbill_warning"};
						mm=cm(content,kar5,recordId,"33021221", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
						if(mm==null){
							String[] kar6={"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","*bank_cardbill_warning"};
							mm=cm(content,kar6,recordId,"33021322", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
							if(mm==null){
								String[] kar7={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#","*bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","*bank_cardbill_unit_remainmoney1","*bank_cardbill_moneytype_remainmoney2","bank_cardbill_remainmoney2","*bank_cardbill_unit_remainmoney2"};
								mm=cm(content,kar7,recordId,"36132115", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
								if(mm==null){
									String[] kar8={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","*bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","*bank_cardbill_unit_remainmoney1","*bank_cardbill_moneytype_remainmoney2","bank_cardbill_remainmoney2","*bank_cardbill_unit_remainmoney2","*bank_cardbill_moneytype_remainlowmoney1","bank_cardbill_remainlowmoney1","*bank_cardbill_unit_remainlowmoney1","*bank_cardbill_moneytype_remainlowmoney2","bank_cardbill_remainlowmoney2","*bank_cardbill_unit_remainlowmoney2","bank_cardbill_curdate","bank_cardbill_curdate#"};
									mm=cm(content,kar8,recordId,"36132118", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
								}
							}
						}
					}
				}
			}
		}
		// This is null when every template in the chain failed, and otherwise the result of the
		// first template that matched.
		return mm;
	}

	// Extracts credit card bill data from bank messages. The helpers called here
	// (cm, ivm, isvm, s) are declared in other parts of this class.

	/**
	 * Tries a fixed sequence of parse templates against content and returns the first non-null map
	 * from cm. Returns null when the "deft" check fails, when the scene is the same,
	 * or when no template matches. Exceptions from the helpers propagate to the caller.
	 */
	public static Map<String, Object> md126(Map<String, String> fieldMap, String content, HashMap<String, String> extras)
			throws Exception {
		Map<String, Object> rm = null;
		// Each entry holds a one-element array with the isvm result turned into a string, so
		// the later checks see "true" or "false" rather than a boolean.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] {
				"" + isvm(content, "本期账单#到期还款日#上期账单", "", "#") });
		vdMap.put("k_qita",
				new String[] { ""
						+ isvm(
								content,
								"兴业星座信用卡本期,VIP信用卡,若已还款请忽略,低碳信用卡",
								"", ",") });
		vdMap.put("k_zuidi",
				new String[] { "" + isvm(content, "最低还款额", "", ",") });
		vdMap.put("k_huankuanri", new String[] { ""
				+ isvm(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		// Only the exact string "false" skips parsing. tp is never null here because "deft" was
		// put just above.
		if (tp != null && "false".equals(tp[0])) {
			rm = null;
		} else {
			String rid = "01003012";
			String rNa = "兴业银行信用卡账单";
			String rKey = "bank_cardbill_";
			String rpow = "*";
			// When s is true, nothing is parsed: extras gets "~" set to "true" and null
			// is returned. extras must therefore be a non-null, writable map.
			boolean ssb = s(fieldMap, rid);
			if (ssb) {
				extras.put("~", "true");
				rm = null;
			} else {
				String[] rtype = { "bank_cardbill_bankname", "兴业银行" };
				Map<String, String> em = null;
				String[][] arr1 = null;
				String[][] arr2 = null;
				String[][] arr3 = null;
				String[] kar;
				// The first four templates each run only when their vdMap gate matches, and each
				// returns as soon as it yields a result.
				if (ivm(vdMap, "k_qita")) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"*bank_cardbill_curdate",
							"*bank_cardbill_curlowmoney1",
							"*bank_cardbill_unit_curlowmoney1",
							"bank_cardbill_ad_content_arr" };
					// Every call builds the same positional array, and only kar and the template
					// id string differ. em, arr1, arr2 and arr3 stay null throughout this method.
					rm = cm(new Object[] { content, kar, rid,
							"03180953", una, extras, rKey, em,
							fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				// This has the same gate as the previous block, so both templates run only when
				// "k_qita" matches. This one lists cardnum before cardname and has fewer fields.
				if (ivm(vdMap, "k_qita")) {
					kar = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_cardname",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_ad_content_arr" };
					rm = cm(new Object[] { content, kar, rid,
							"03180931", una, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				if (ivm(vdMap, "k_zuidi")) {
					kar = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_month", "bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_unit_curlowmoney1",
							"bank_cardbill_curdate" };
					rm = cm(new Object[] { content, kar, rid,
							"07101227", una, extras, rKey, em,
							fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				if (ivm(vdMap, "k_zuidi")) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_curdate", "bank_cardbill_warning" };
					rm = cm(new Object[] { content, kar, rid,
							"10151140", una, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				// From here on, templates run with no gate, each only if every earlier one
				// returned null. Reordering them changes which template wins when more than one
				// could match.
				kar = new String[] { "bank_cardbill_cardname",
						"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate", "bank_cardbill_curlowmoney1",
						"bank_cardbill_unit_curlowmoney1" };
				rm = cm(new Object[] { content, kar, rid,
						"24100928", una, extras,
						rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
				if (rm == null) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_moneytype2",
							"bank_cardbill_curmoney2",
							"bank_cardbill_curlowmoney2",
							"bank_cardbill_curdate", "bank_cardbill_warning" };
					rm = cm(new Object[] { content, kar, rid,
							"24141441", una, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm == null) {
						kar = new String[] { "bank_cardbill_cardnum",
								"bank_cardbill_cardname",
								"bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_moneytype2",
								"bank_cardbill_curmoney2",
								"bank_cardbill_unit2" };
						rm = cm(new Object[] { content, kar,
								rid, "24141429", una, extras,
								rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
						if (rm == null) {
							kar = new String[] { "bank_cardbill_cardname",
									"bank_cardbill_cardnum",
									"bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1",
									"bank_cardbill_unit1",
									"bank_cardbill_moneytype2",
									"bank_cardbill_curmoney2",
									"bank_cardbill_unit2" };
							rm = cm(new Object[] { content,
									kar, rid, "24141437", una, extras,
									rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
							if (rm == null) {
								kar = new String[] { "bank_cardbill_cardname",
										"bank_cardbill_cardnum",
										"bank_cardbill_month",
										"bank_cardbill_moneytype1",
										"bank_cardbill_curmoney1",
										"bank_cardbill_unit1",
										"bank_cardbill_curlowmoney1",
										"bank_cardbill_moneytype2",
										"bank_cardbill_curmoney2",
										"bank_cardbill_curlowmoney2",
										"bank_cardbill_curdate" };
								rm = cm(new Object[] {
										content, kar, rid, "24141438", una,
										extras, rKey, em, fieldMap, rpow, rNa,
										arr1, arr2, arr3, rtype });
								if (rm == null) {
									kar = new String[] { "bank_cardbill_cardnum",
											"bank_cardbill_curmoney1",
											"bank_cardbill_money_consume",
											"bank_cardbill_point" };
									rm = cm(new Object[] {
													content, kar, rid, "34151845",
													una, extras, rKey, em,
													fieldMap, rpow, rNa, arr1, arr2,
													arr3, rtype });
									if (rm == null) {
										kar = new String[] { "bank_cardbill_cardnum",
												"bank_cardbill_month",
												"bank_cardbill_moneytype1",
												"bank_cardbill_curmoney1",
												"bank_cardbill_unit1",
												"bank_cardbill_moneytype_curlowmoney1",
												"bank_cardbill_curlowmoney1",
												"bank_cardbill_unit_curlowmoney1",
												"bank_cardbill_curdate",
												"bank_cardbill_money_consume",
												"bank_cardbill_point",
												"*bank_cardbill_moneytype_creditmoney",
												"bank_cardbill_creditmoney",
												"*bank_cardbill_unit_creditmoney" };
										rm = cm(new Object[] {
														content, kar, rid, "34111026",
														una, extras, rKey, em,
														fieldMap, rpow, rNa, arr1,
														arr2, arr3, rtype });
										if (rm == null) {
											// The last template runs only when "k_huankuanri"
											// matches. If it does not match, or the parse fails,
											// rm ends up null.
											if (ivm(vdMap,
													"k_huankuanri")) {
												kar = new String[] {
														"bank_cardbill_cardname",
														"bank_cardbill_cardnum",
														"bank_cardbill_moneytype1",
														"bank_cardbill_curmoney1",
														"bank_cardbill_unit1",
														"bank_cardbill_curdate",
														"*bank_cardbill_warning" };
												rm = cm(new Object[] {
																content, kar,
																rid,
																"48131911",
																una,
																extras,
																rKey,
																em,
																fieldMap,
																rpow, rNa,
																arr1, arr2,
																arr3, rtype });
												if (rm != null) {
													return rm;
												}
											}

											rm = null;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return rm;
	}

    /**
     * Parses one bank's credit card bill SMS by checking keyword categories and then trying a fixed
     * sequence of field templates.
     */

    /**
     * 平安银行信用卡账单解析.
     *
     * @param header           短信依赖数据
     * @param smsContent       短信内容
     * @param sdkParseExtraMap 解析附加数据
     * @return Map
     * @throws Exception 解析异常
     */
    public static Map<String, Object> md127(Map<String, String> header, String smsContent,
                                            HashMap<String, String> sdkParseExtraMap)
            throws Exception {
        // 按关键字归类短信，每个分类的匹配结果以 "true"/"false" 字符串保存
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Several of these keywords contain the full-width comma "，", so this list is joined with
        // "#" rather than the "," used by the other categories.
        vdMap.put("deft", new String[]{isvm(smsContent,
                "，到期还款日#未到账，#元请速缴纳，#尽快缴纳，#卡已透支金额为#您本期账单#账单未还款#缴款截止日#月账单#已划入您信用卡账户", "", "#") + ""});
        vdMap.put("k_tixing", new String[]{isvm(smsContent, "信用卡账单提醒", "", ",") + ""});
        vdMap.put("k_yinghuan", new String[]{
                isvm(smsContent, "信用卡账款,账款最低,最低应还,未还款金额为,月账单金额为", "", ",") + ""});
        vdMap.put("k_touzhi", new String[]{isvm(smsContent, "已透支金额为", "", ",") + ""});
        vdMap.put("k_fenqi", new String[]{isvm(smsContent, "账单分期还", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        // Only a "false" result rejects the message. tp is never null here because "deft" was put
        // just above. When this returns null, no other category and no template is consulted.
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        Map<String, Object> resultMap;
        // rid, rKey, rpow, rNa and rtype are shared by every template. Only kar and the
        // eight-digit string passed to cm vary between blocks.
        String rid = "01003013";
        String rNa = "平安银行信用卡账单";
        String rKey = "bank_cardbill_";
        String rpow = "*";
        // This runs after the "deft" check, so it is reached only for messages that passed it.
        boolean ssb = s(header, rid);
        if (ssb) {
            // This writes into the caller's map, so sdkParseExtraMap must be non-null whenever s
            // returns true. The caller reads "~" to tell this early exit apart from a plain
            // failure to match, since both return null.
            sdkParseExtraMap.put("~", "true");
            return null;
        }
        String[] rtype = new String[]{"bank_cardbill_bankname", "平安银行"};
        Object obj;
        // Templates are tried strictly in this order and the first non-null result is returned. A
        // message matching several categories is parsed by whichever matching block comes first,
        // so reordering blocks changes the output.
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
                    "*bank_cardbill_warning", "*bank_cardbill_moneytype_remainmoney1",
                    "*bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            // Casting null through Object to String[][] is legal and yields null. Every template
            // in this method passes null for em, cis, ctf and crf.
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "03181220", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum",
                    "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                    "bank_cardbill_curmoney2", "bank_cardbill_warning"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "03261014", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // This is the second template for the same category. It is tried only when the template in
        // the block above returned null.
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum",
                    "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                    "bank_cardbill_curlowmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "03261138", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_touzhi")) {
            String[] kar = new String[]{"bank_cardbill_date", "bank_cardbill_cardname",
                    "bank_cardbill_overdraft", "bank_cardbill_moneytype2_overdraft", "bank_cardbill_warning"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "38201529", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney2",
                    "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2",
                    "bank_cardbill_curdate"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "07081219", una, sdkParseExtraMap, rKey,
                    em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "10131524", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate", "bank_cardbill_moneytype_remainmoney1",
                    "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "10151054", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate",};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "10151106", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_date",
                    "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201118", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                    "bank_cardbill_unit2", "bank_cardbill_moneytype_curlowmoney1",
                    "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                    "bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
                    "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate",
                    "bank_cardbill_warning"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201138", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_month",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_curdate"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201146", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // The installment category has one template only. If it returns null, parsing falls
        // through to the two category-independent templates below.
        if (ivm(vdMap, "k_fenqi")) {
            String[] kar = new String[]{
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201152", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // This fallback runs for every message that passed the "deft" check, whatever its category
        // flags. It is reached only after every flagged template above returned null.
        String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum",
                "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
        Map<String, String> em = null;
        obj = null;
        String[][] cis = (String[][]) obj;
        obj = null;
        String[][] ctf = (String[][]) obj;
        obj = null;
        String[][] crf = (String[][]) obj;
        resultMap = cm(smsContent, kar, rid, "18171125", una, sdkParseExtraMap,
                rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        String[] kar1 = new String[]{"bank_cardbill_cardname", "bank_cardbill_month",
                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                "bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1",
                "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                "bank_cardbill_curdate", "*bank_cardbill_warning",};
        // kar, cis, ctf and crf are already declared at method scope by the previous template, so
        // Java requires the new names kar1, cis1, ctf1 and crf1 here. em can simply be reassigned.
        em = null;
        obj = null;
        String[][] cis1 = (String[][]) obj;
        obj = null;
        String[][] ctf1 = (String[][]) obj;
        obj = null;
        String[][] crf1 = (String[][]) obj;
        resultMap = cm(smsContent, kar1, rid, "25091012", una, sdkParseExtraMap,
                rKey, em, header, rpow, rNa, cis1, ctf1, crf1, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        // resultMap is null here when no template produced a result, so null means no match. The
        // "~" flag tells the caller about the other null case.
        return resultMap;
    }

	/**
	 * Returns the first non-null map from the ordered candidate calls below, or null. Null comes
	 * back when the "deft" check reads "false", when s() is true, or when every candidate returns
	 * null. Exceptions from the helpers propagate to the caller.
	 */
	public static Map<String, Object> md128(Map<String, String> mapParams, String phoneNum, HashMap<String, String> segParmsMap) throws Exception {

		// Each entry holds a one-element array. The `+ ""` turns the isvm() result into a String,
		// and a null result becomes "null", so element 0 is never null.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(phoneNum, "前应还款#。到期还款日#，到期还款日#本期账单尚未还款#。本期已出账单#卡本月应还#自动还款#未成功，未还款金额#人民币总欠款#卡账款仍未偿还#本月应缴", "", "#") + "" });
		vdMap.put("k_qita", new String[] { isvm(phoneNum, "自动还款未成功,如今日无法还款,卡自动还款,还款日自动扣款", "", ",") + "" });
		vdMap.put("k_yinghuan", new String[] { isvm(phoneNum, "卡应还,最低应还,账单应还款,全款应还,最低还款额,本月应缴", "", ",") + "" });
		vdMap.put("k_qiankuan", new String[] { isvm(phoneNum, "当前账户总欠款,欠款金额", "", ",") + "" });
		vdMap.put("k_fenqi", new String[] { isvm(phoneNum, "可分期金额", "", ",") + "" });
		vdMap.put("k_keyong", new String[] { isvm(phoneNum, "可用额度为", "", ",") + "" });
		Map<String, Object> map = null;
		String[] tp = vdMap.get("deft");
		// tp cannot be null here because "deft" was just put. The check only stops early on the
		// exact text "false".
		if (tp != null && "false".equals(tp[0])) {
			return map;
		}
		String rid = "01003014";
		String rNa = "光大银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "*";

		// When s() is true, no candidate is tried. The only effect is the "~" flag set in the else
		// branch, and null is returned.
		boolean ssb = s(mapParams,rid);
		if (!ssb) {
			String[] rtype = new String[] { "bank_cardbill_bankname", "光大银行" };
			// Candidates run top to bottom and the first non-null map wins. Reordering them
			// changes which key list and id produce the result when several could match.
			if (ivm(vdMap, "k_fenqi")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_permitsepmoney",
						"bank_cardbill_sepcount", "bank_cardbill_septotalfee", "bank_cardbill_ad_content_arr" };
				// Every candidate shares the same rid, una, rKey, rpow, rNa and rtype. Only the
				// key list and the second id differ between calls.
				map = cm(phoneNum, kar, rid, "03181628", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qiankuan")) {
				// Keys with a leading "*" are passed through with the marker still attached. They
				// are mixed freely with unmarked keys in each list.
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "*bank_cardbill_moneytype_remainmoney2",
						"*bank_cardbill_remainmoney2", "*bank_cardbill_unit_remainmoney2", "*bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "03181515", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "03181427", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype1", "bank_cardbill_warning", "bank_cardbill_curdate" };
				map = cm(phoneNum, kar, rid, "08121116", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			// The same "k_yinghuan" check gates several candidates. Each one is tried in turn,
			// even when an earlier one with that gate returned null.
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_month", "*bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curlowmoney1",
						"bank_cardbill_unit_curlowmoney1", "*bank_cardbill_curlowmoney2", "*bank_cardbill_unit_curlowmoney2", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"*bank_cardbill_curmoney2", "*bank_cardbill_unit2", "bank_cardbill_curdate" };
				map = cm(phoneNum, kar, rid, "36231744", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_month", "bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_curmoney2",
						"*bank_cardbill_unit2", "bank_cardbill_curdate" };
				map = cm(phoneNum, kar, rid, "47170942", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curmoney1",
						"bank_cardbill_unit1" };
				map = cm(phoneNum, kar, rid, "03181453", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_remainmoney1", "bank_cardbill_unit1" };
				map = cm(phoneNum, kar, rid, "03191139", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1",
						"bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "07091502", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_keyong")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_creditmoney", "bank_cardbill_unit_creditmoney", "bank_cardbill_moneytype_creditmoney" };
				map = cm(phoneNum, kar, rid, "07091745", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qiankuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears",
						"bank_cardbill_curlowmoney1", "*bank_cardbill_warning" };
				map = cm(phoneNum, kar, rid, "07091702", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "07091619", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qiankuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_curlowmoney1",
						"bank_cardbill_warning" };
				map = cm(phoneNum, kar, rid, "01051714", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "*bank_cardbill_cardname", "*bank_cardbill_date", "*bank_cardbill_cardnum", "bank_cardbill_remainmoney1", "*bank_cardbill_unit1" };
				map = cm(phoneNum, kar, rid, "07091757", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_fenqi")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney", "bank_cardbill_detail_sep" };
				map = cm(phoneNum, kar, rid, "36231745", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_fenqi")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney" };
				map = cm(phoneNum, kar, rid, "39290931", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
		} else {
			// segParmsMap must be non-null on this path, or put() throws a NullPointerException.
			// Elsewhere it is only handed on to cm().
			segParmsMap.put("~", "true");
		}

		return map;
	}

	/**
	 * Bill parsers for two senders. Each method tries a fixed sequence of field lists and returns the
	 * first non-null result, so the order of the attempts is their priority.
	 */

	/**
	 * Returns null in three cases: the "deft" check yields "false", the check on rid succeeds
	 * (which also sets "~" in extend), or no attempt produces a result.
	 */
	public static Map<String, Object> md129(Map<String, String> values, String content, HashMap<String, String> extend) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		//浦发信用卡本月账单
		vdMap.put("deft", new String[] { isvm(content, "浦发信用卡本月账单#。最后还款日#卡，当前总共#。到期还款日#剩余额度为#账单人民币总欠款#浦发信用卡账单#账户本月账单为#信用卡本月账单", "", "#") + "" });
		// Each result is turned into text with + "", so a null result becomes "null". Only the
		// literal "false" in "deft" ends parsing below.
		vdMap.put("k_qita", new String[] { isvm(content, "冻结金额,目前剩余额度", "", ",") + "" });
		vdMap.put("k_qiankuan", new String[] { isvm(content, "卡本月账单,月账单欠款,账单金额", "", ",") + "" });
		vdMap.put("k_low", new String[] { isvm(content, "最低还款额", "", ",") + "" });
		vdMap.put("k_huank", new String[] { isvm(content, "到期还款,立即还款", "", ",") + "" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003015";
		String rNa = "浦发银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "*";

		// When this returns true, "~" = "true" is recorded in the caller's extend map and null is
		// returned without trying any field list.
		boolean	ssb = s(values, rid);
		if (ssb) {
			extend.put("~", "true");
			return null;
		}

		Map<String, Object> rm;
		// The same bank-name pair goes into every attempt below.
		String[] rtype = new String[] { "bank_cardbill_bankname", "浦发银行" };

		// Attempts stop at the first non-null result, so moving a block changes which field list
		// wins when several would match. This block needs both k_qiankuan and k_huank, which is
		// why it sits ahead of the k_qiankuan-only blocks.
		if (ivm(vdMap, "k_qiankuan,k_huank")) {
			String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
					"*bank_cardbill_curdate" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "07110946",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_qiankuan")) {
			String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_unit_curlowmoney1", "bank_cardbill_warning", "bank_cardbill_curdate" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "07110955",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_qiankuan")) {
			String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "07111011",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_qita")) {
			String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears", "bank_cardbill_unit1",
					"bank_cardbill_frozenamount" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "07151746",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_qiankuan")) {
			String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
					"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "10131033",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_qiankuan")) {
			String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "11141439",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_qiankuan")) {
			String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "11201215",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_low")) {
			String[] kar = new String[] { "bank_cardbill_month", "bank_cardbill_cardnum", "bank_cardbill_cardname",
					"bank_cardbill_curdate", "bank_cardbill_moneytype_curlowmoney1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
					"*bank_cardbill_moneytype_curlowmoney2", "*bank_cardbill_curlowmoney2",
					"*bank_cardbill_unit_curlowmoney2" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "39012054",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_low")) {
			String[] kar = new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
					"bank_cardbill_curdate" };
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar, rid, "14051360",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Unguarded: this runs whenever all earlier attempts return null, whatever the vdMap flags
		// say. kar, em and arr1 to arr3 are declared here at method scope, so later blocks must
		// assign them rather than declare them; a second declaration would not compile.
		String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_warning",
				"bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" };
		Map<String, String> em = null;
		String[][] arr1 = null;
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(content, kar, rid, "20050934",
				una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {
			return rm;
		}

		if (ivm(vdMap, "k_qiankuan")) {
			kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2",
					"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
					"*bank_cardbill_moneytype_curlowmoney2", "*bank_cardbill_curlowmoney2",
					"bank_cardbill_curdate" };
			// Reset before reuse, since these locals still hold the previous attempt's values.
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			rm = cm(content, kar, rid, "26150956",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Unguarded like the block above, as are the two after it. They run before the final k_low
		// block.
		kar = new String[] { "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
				"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		rm = cm(content, kar, rid, "36321749",
				una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_unit1",
				"bank_cardbill_curdate" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		rm = cm(content, kar, rid, "36292038",
				una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_warning" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		rm = cm(content, kar, rid, "37091642",
				una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {
			return rm;
		}

		if (ivm(vdMap, "k_low")) {
			kar = new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2", "bank_cardbill_unit2",
					"bank_cardbill_curlowmoney2", "bank_cardbill_curdate" };
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			rm = cm(content, kar, rid, "44291542",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		// No field list produced a result.
		return null;
	}


	/**
	 * Same flow as md129 for a second sender. Here rpow is empty rather than "*", and six phrases
	 * are checked.
	 */
	public static Map<String, Object> md130(Map<String, String> values, String content, HashMap<String, String> extend) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "温馨提示:您尾号,账单应还款人民币,账单", "", ",") + "" });
		vdMap.put("k_shijian", new String[] { isvm(content, "应还款", "", ",") + "" });
		vdMap.put("k_daoqi", new String[] { isvm(content, "到期还款日", "", ",") + "" });
		vdMap.put("k_hulue", new String[] { isvm(content, "忽略此短信", "", ",") + "" });
		vdMap.put("k_fenqi", new String[] { isvm(content, "申请账单分期", "", ",") + "" });
		vdMap.put("k_yukuai", new String[] { isvm(content, "祝您用卡愉快", "", ",") + "" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003017";
		String rNa = "中国邮政储蓄银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";

		boolean	ssb = s(values, rid);
		if (ssb) {
			extend.put("~", "true");
			return null;
		}

		String[] rtype = new String[] { "bank_cardbill_bankname", "中国邮政储蓄银行" };
		Map<String, Object> rm;

		// Tried before any vdMap flag is consulted, so it outranks every guarded list below.
		String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1",
				"*bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
		Map<String, String> em = null;
		String[][] arr1 = null;
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(content, kar, rid, "17080942",
				una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {
			return rm;
		}

		if (ivm(vdMap, "k_daoqi")) {
			kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			rm = cm(content, kar, rid, "10131626",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Needs all three flags. The next block swaps k_hulue for k_fenqi and lists
		// bank_cardbill_warning without the '*' prefix.
		if (ivm(vdMap, "k_shijian,k_daoqi,k_hulue")) {
			kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate", "*bank_cardbill_warning" };
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			rm = cm(content, kar, rid, "07151445",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (ivm(vdMap, "k_shijian,k_daoqi,k_fenqi")) {
			kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_warning" };
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			rm = cm(content, kar, rid, "10131608",
					una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Unguarded fallback, reached only after every earlier attempt returns null.
		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curdate",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_warning",
				"bank_cardbill_ad_content_arr" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		rm = cm(content, kar, rid, "17081455",
				una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		rm = cm(content, kar, rid, "23041659",
				una, extend, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {
			return rm;
		}
		return null;
	}

	/**
	 * Credit card bill parsing, one method per bank. Each method fixes its own rule id, bank name and
	 * rule order.
	 */

	/**
	 * Returns the map from the first rule that yields one, or null. It returns null when the
	 * "deft" keywords are missing, when the same-scene check hits, or when no rule matches.
	 */
	public static Map<String, Object> md131(final Map<String, String> smsMap, final String content, final HashMap<String, String> busConfigMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Each gate stores the isvm result as text via + "", so later checks compare strings
		// such as "false". The keywords are one comma-separated string, with "," passed as the
		// last argument.
		vdMap.put("deft", new String[] { (isvm(content,"信用卡账单,账单人民币","",",") + "") });
		vdMap.put("zuidi", new String[] { (isvm(content,"最低还款额","",",") + "") });
		vdMap.put("jiner", new String[] { (isvm(content,"信用卡账单金额","",",") + "") });
		vdMap.put("zuihou",new String[] { (isvm(content,"最后还款日,到期还款日","",",") + "") });
		
		String[] tp = vdMap.get("deft");
		// This stops before s and before any parse when the "deft" keywords are absent,
		// so such messages leave busConfigMap untouched.
		if (tp != null && "false".equals(tp[0])) {
			return null;
        }

		// rid is used both for s and for every cm call. rKey matches the
		// prefix of the field names listed below.
		String rid = "01003018";
		String rName = "上海银行信用卡账单";
		String rKey = "bank_cardbill_";
		// rPow is "*" here but "" in parseCardBillRuleB. Copying a rule between the methods
		// carries this difference with it.
		String rPow = "*";
        
        // This runs only after the keyword gate, so "~" is set only for messages that passed it. A
        // message already in this rule's scene returns null with the flag set, before any rule is
        // tried.
        boolean sameScene = s(smsMap, rid);
        if(sameScene){
        	busConfigMap.put("~", "true");
			return null;
        }
		
        // This pair is a field name and its value, passed to every cm call in this
        // method. Changing it here affects all rules at once.
        String[] paramCalcType = {"bank_cardbill_bankname", "上海银行"};
		String[][] paramFilter = null;
		Map<String, String> shareParams = null;
		String[][] paramTypeStyle = null;
		String[][] paramExctract = null;
			// Rules are tried top to bottom and the first non-null map wins. Four rules share the
			// "zuidi,zuihou" gate, so "03271715" runs before "10141512", "14131605" and
			// "15050990", and reordering them changes which field list is returned.
			if (ivm(vdMap,"zuidi,zuihou")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" },
            				rid, "03271715", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			if (ivm(vdMap,"jiner,zuihou")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},
            				rid, "10151010", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			if (ivm(vdMap,"zuidi,zuihou")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" },
            				rid, "10141512", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			if (ivm(vdMap,"zuidi,zuihou")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1", "*bank_cardbill_moneytype2",
            				"bank_cardbill_curmoney2", "bank_cardbill_unit2", 
            				"*bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2", 
            				"bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate" },
            				rid, "14131605", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			// This rule is gated on "zuihou" alone, so a message with neither "最低还款额" nor
			// "信用卡账单金额" can still match here before the fallback chain.
			if (ivm(vdMap,"zuihou")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_month",  
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curdate"},
            				rid, "15050951", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			if (ivm(vdMap,"zuidi,zuihou")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_month", 
            				"*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate" },
            				rid, "15050990", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			
			// Fallback rules, tried in order until one matches
			{
				// Unlike the gated rules above, these ignore the vdMap flags. Any message past the
				// "deft" gate and the same-scene check ends up here if no earlier rule matched.
				// Each rule runs only when the one before returned null.
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardname","bank_cardbill_month",
            				 "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				 "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2", 
            				 "bank_cardbill_ad_content_arr", "bank_cardbill_curdate"
            				},
            				rid, "16031405", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
				if (returnMap == null) { 
					returnMap = 
        				cm(content, new String[] { "bank_cardbill_month","bank_cardbill_cardname", 
    				 	"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 	"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
    				 	"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
    				 	"*bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2","bank_cardbill_unit_curlowmoney2","bank_cardbill_curdate"
        				},
        				rid, "24141624", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
					
					if (returnMap == null) {
						returnMap = 
        				cm(content, new String[] { "bank_cardbill_month","bank_cardbill_cardname",
    				 		"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 		"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
    				 		"bank_cardbill_moneytype2", "bank_cardbill_curmoney2","*bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2","bank_cardbill_unit_curlowmoney2","bank_cardbill_curdate"
        				},
        				rid, "24141627", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
						if (returnMap == null) {
							returnMap = 
        				cm(content, new String[] { "bank_cardbill_month","bank_cardbill_cardname",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 			"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2","bank_cardbill_curdate"
        				},
        				rid, "24141630", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
							if (returnMap == null) {
								returnMap = 
        				cm(content, new String[] {"bank_cardbill_month",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 			"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2","bank_cardbill_curdate"
        				},
        				rid, "24141646", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
							}
						}
					}
				}
				// This block always returns, so the method gives null here only when every
				// fallback fails. The caller cannot tell that apart from the early exits, except
				// that the same-scene exit also sets "~" in busConfigMap.
				return returnMap;
        	} 
	}
	

	/**
	 * Same flow as parseCardBillRuleA: keyword gate, same-scene check, gated rules, then an
	 * ungated fallback chain. It returns the first non-null map, or null.
	 */
	public static Map<String, Object> md132(final Map<String, String> smsMap, final String content, final HashMap<String, String> busConfigMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { (isvm(content,"花旗银行信用卡,信用卡账单","",",") + "") });
		vdMap.put("k_shijian",new String[] { (isvm(content,"账单应还款,最低还款额","",",") + "") });
		vdMap.put("k_daozhang",new String[] { (isvm(content,"还款到账","",",") + "") });
		
		// Returns null before s when the "deft" keywords are absent, so busConfigMap is
		// untouched for such messages.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
        }

		String rid = "01003021";
		String rName = "花旗银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rPow = "";
        
        // On a scene hit this marks "~" in busConfigMap and returns null before any rule runs.
        boolean sameScene = s(smsMap, rid);
        if(sameScene){
        	busConfigMap.put("~", "true");
			return null;
        }
		
        String[] paramCalcType = {"bank_cardbill_bankname", "花旗银行"};
		String[][] paramFilter = null;
		Map<String, String> shareParams = null;
		String[][] paramTypeStyle = null;
		String[][] paramExctract = null;
			// Both gated rules use "k_shijian", so "03281206" always gets the first try.
			// "13201625" runs only when it returns null.
			if (ivm(vdMap,"k_shijian")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardnum",
            				"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", 
            				"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_curdate" },
            				rid, "03281206", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			if (ivm(vdMap,"k_shijian")) {
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardnum",
            				"bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_warning", 
            				"bank_cardbill_ad_content_arr" },
            				rid, "13201625", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			
			// Fallback rules, tried in order until one matches
			{
				// These run regardless of "k_shijian". Each is tried only when the previous one
				// returned null.
				Map<String, Object> returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype1",
            				 "bank_cardbill_curmoney1","bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",  
            				 "bank_cardbill_curdate"
            				},
            				rid, "18021537", una, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
				if (returnMap == null) { 
					returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname", "bank_cardbill_date",
    				 	"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
    				 	"bank_cardbill_curmoney2", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
    			    	"bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2","bank_cardbill_curdate"
        				},
        				rid, "24141704", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
					
					if (returnMap == null) {
						returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname",
    				 		"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
    				 		"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
    				 		"bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
    				 		"bank_cardbill_curdate"
        				},
        				rid, "24141706", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
						if (returnMap == null) {
							returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", 
    				 			"bank_cardbill_moneytype2", "bank_cardbill_curlowmoney2", "bank_cardbill_warning"
        				},
        				rid, "24141710", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
							if (returnMap == null) {
								returnMap = 
        				cm(content, new String[] {"bank_cardbill_cardnum",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
    				 			"bank_cardbill_curmoney2",  "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
    				 			"bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",  "bank_cardbill_curdate"
        				},
        				rid, "24141712", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
								if (returnMap == null) {
									returnMap = 
        				cm(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname", 
    				 				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
    				 				"bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
    				 				"bank_cardbill_curdate"
        				},
        				rid, "24141714", una, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
								}
							}
						}
					}
				}
				// Always returns here. The result is null when every fallback fails.
				return returnMap;
        	} 
	}
	// Per-bank parsers for bank card bill messages.

	/**
	 * Both null returns below mean "not handled". Exceptions from the helpers propagate to the
	 * caller.
	 */
	public static Map<String,Object>  md133(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// The result is stored as its string form, so later checks compare against the text
		// "false". The last argument is the separator of the keyword list; the Jiangsu list uses
		// "#".
		vdMap.put("deft", new String[]{isvm(content,"账单","",",")+"",});
		vdMap.put("k_zhangdan", new String[]{isvm(content,"本月账单金额,账单尚有","",",")+"",});
		vdMap.put("k_zuihou", new String[]{isvm(content,"最后还款日为","",",")+"",});
		vdMap.put("k_zijin", new String[]{isvm(content,"入足额资金","",",")+"",});

		String[] tp = null;
		// This gate runs before the scene check, so content failing it never sets "~" in
		// currentContext.
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003022";
		String rNa = "北京银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		// When s is true, the only effect is the "~" flag in currentContext and a null
		// return. No template is tried.
		boolean ssb = s(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}

		// Passed to every template call for this bank. Its key is "bank_cardbill_bankname" and its
		// value is the bank name.
		String[] rtype = new String[]{rKey+"bankname","北京银行"};
		Map<String,Object> rm = null;
		if(ivm(vdMap,"k_zhangdan,k_zuihou")){
			// Keys are rKey plus a field name, e.g. "bank_cardbill_month". Some keys get rpow in
			// front, e.g. "*bank_cardbill_unit2". The prefix goes before rKey and is kept apart
			// from the plain key.
			String[] kar =new String[]{rKey+"month",rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rpow+rKey+"moneytype2" ,rpow+rKey+"curmoney2",rpow+rKey+"unit2",rKey+"curdate",rKey+"ad_content_arr"};
			rm = cm(content,kar,rid,"03281639",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_zhangdan,k_zijin")){
			String[] kar =new String[]{
				rKey+"cardname",rKey+"month",rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rKey+"ad_content_arr"
			};
			rm = cm(content,kar,rid,"07101619",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This uses the same gate as the first block but adds cardname. It is only reached when
		// both earlier templates returned null.
		if(ivm(vdMap,"k_zhangdan,k_zuihou")){
			String[] kar =new String[]{
				rKey+"cardname",rKey+"month",rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rpow+rKey+"moneytype2" ,rpow+rKey+"curmoney2",rpow+rKey+"unit2",rKey+"curdate",rKey+"ad_content_arr"
			};
			rm = cm(content,kar,rid,"11111406",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
			    return rm;
		}
		return null;
	}

	public static Map<String,Object>  md134(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{isvm(content,"本期账单","",",")+"",});
		vdMap.put("k_zuidi", new String[]{isvm(content,"最低还款","",",")+"",});
		vdMap.put("k_daoqi", new String[]{isvm(content,"到期还款日","",",")+"",});

		String[] tp = null;
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003025";
		String rNa = "天津银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		boolean ssb = s(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}
		String[] rtype = new String[]{rKey+"bankname","天津银行"};
		Map<String,Object> rm = null;
		if(ivm(vdMap,"k_zuidi,k_daoqi")){
			// The trailing comma adds no element, so this array has six keys.
			String[] kar =new String[]{
				rKey+"cardnum",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate",
			};
			rm = cm(content,kar,rid,"04231034",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This runs with no keyword gate. It is the last attempt once the deft check has passed.
		String[] kar =new String[]{
			rKey+"cardnum",rKey+"cardname",rKey+"curmoney1",rKey+"unit1",rKey+"curmoney2",rKey+"unit2",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curlowmoney2",rKey+"unit_curlowmoney2",rKey+"curdate"
		};
		rm = cm(content,kar,rid,"24151106",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
		if(rm != null)
		    return rm;
		return null;
	}

	public static Map<String,Object>  md135(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// Any one of these comma-separated phrases is checked as the deft gate. The k_* entries
		// below each feed one template's condition.
		vdMap.put("deft", new String[]{isvm(content,"账单金额,账单余额,帐单金额,账单应扣,信用卡账单","",",")+"",});
		vdMap.put("k_riqi", new String[]{isvm(content,"到期还款日","",",")+"",});
		vdMap.put("k_yue", new String[]{isvm(content,"账单余额","",",")+"",});
		vdMap.put("k_zuidi", new String[]{isvm(content,"最低还款","",",")+"",});
		vdMap.put("k_zdyh", new String[]{isvm(content,"账单应扣","",",")+"",});
		String[] tp = null;
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003026";
		String rNa = "广州银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		boolean ssb = s(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}
		String[] rtype = new String[]{rKey+"bankname","广州银行"};
		Map<String,Object> rm = null;
		if(ivm(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rpow+rKey+"owner",rKey+"month",rpow+rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rpow+rKey+"curlowmoney1",rpow+rKey+"unit_curlowmoney1",rKey+"ad_content_arr"
			};
			rm = cm(content,kar,rid,"07101447",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_yue")){
			String[] kar =new String[]{
				rKey+"owner",rKey+"cardnum",rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"ad_content_arr"
			};
			rm = cm(content,kar,rid,"07101510",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"owner",rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"ad_content_arr"
			};
			rm = cm(content,kar,rid,"11201358",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This needs both k_riqi and k_zuidi. It is still tried after the k_riqi-only templates
		// above, which get the first chance.
		if(ivm(vdMap,"k_riqi,k_zuidi")){
			String[] kar =new String[]{
				rKey+"owner",rKey+"date",rpow+rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate",rKey+"ad_content_arr"
			};
			rm = cm(content,kar,rid,"28111519",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = cm(content,kar,rid,"43311306",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		return null;
	}

	public static Map<String,Object>  md136(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// Here the keyword list uses "#" as its separator, and "#" is passed as the separator
		// argument. Changing one without the other changes the split.
		vdMap.put("deft", new String[]{isvm(content,"信用卡本期应还金额为#月帐单应还款#信用卡透支#信用卡额度透支#最后还款日#额度存款","","#")+"",});
		vdMap.put("k_zuidi", new String[]{isvm(content,"最低还款额","",",")+"",});
		vdMap.put("k_riqi", new String[]{isvm(content,"最后还款日","",",")+"",});
		vdMap.put("k_jifen", new String[]{isvm(content,"积分","",",")+"",});
		String[] tp = null;
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003027";
		String rNa = "江苏银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		boolean ssb = s(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}
		String[] rtype = new String[]{rKey+"bankname","江苏银行"};
		Map<String,Object> rm = null;
		if(ivm(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"curmoney1",rKey+"curlowmoney1",rKey+"curdate",rKey+"permitsepmoney",rKey+"ad_content_arr"
			};
			rm = cm(content,kar,rid,"04231528",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rpow+rKey+"date"
			};
			rm = cm(content,kar,rid,"04231541",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_jifen")){
			String[] kar =new String[]{
				rKey+"date",rKey+"overdraft",rKey+"unit_overdraft",rKey+"creditmoney",rKey+"unit_creditmoney",rKey+"point"
			};
			rm = cm(content,kar,rid,"39021040",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rKey+"date",rKey+"warning"
			};
			rm = cm(content,kar,rid,"07111403",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"overdraft",rKey+"unit_overdraft",rKey+"curdate"
			};
			rm = cm(content,kar,rid,"39021039",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"cardname",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = cm(content,kar,rid,"10131510",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = cm(content,kar,rid,"10131513",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// The key list is identical to the previous block's, and only the template id differs.
		// Each template is still tried in turn.
		if(ivm(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = cm(content,kar,rid,"13161229",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(ivm(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate"
			};
			rm = cm(content,kar,rid,"15061355",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This runs with no gate. It is reached only when every gated template above returned null
		// or its gate failed.
		String[] kar =new String[]{
			rKey+"date",rKey+"cardname",rKey+"totalcreditmoney",rKey+"unit1",rKey+"balance",rKey+"unit_balance",rKey+"point"
		};
		rm = cm(content,kar,rid,"22201121",una,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
		if(rm != null)
		    return rm;
		return null;
	}

    // 长沙银行信用卡账单
    public static Map<String, Object> md137(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
        // Each entry holds the string form of one isvm result. The gate check below compares
        // only against the exact text "false".
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The last argument matches the separator used inside the phrase list. Here alternatives
        // are joined with "#", while the anchor lists use ",".
        vdMap.put(DEFT_TYPE, new String[] { "" + isvm(category, "本期账单应还款#本期账单实际欠款", "", "#") });
        vdMap.put(CHANGSHA_QI, new String[] { "" + isvm(category, "最后还款日为", "", ",") });

        // When the gate result is "false", no template is tried and the method falls through to
        // return null.
        if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
        } else if (s(params, "01003028")) {
            // When params already carry this bank's scene ID, only the "~" flag is written to
            // extendedFields. No template is tried and null is returned.
            extendedFields.put("~", "true");
        } else {
            // Templates below are tried in order and the first non-null result is returned. Moving
            // a block changes which template claims a message that several could match.
            Map<String, Object> rm = null;
            String[] bankType = new String[] { "bank_cardbill_bankname", "长沙银行" };
            if (ivm(vdMap, CHANGSHA_QI)) {
                String keys[] = new String[] { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                // The first ID must equal the scene ID given to s above. The second ID
                // selects the template.
                rm = cm(category, keys, "01003028", "05051509", una, extendedFields, "bank_cardbill_", null, params,
                        "", "长沙银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
            if (ivm(vdMap, CHANGSHA_QI)) {
                String keys[] = new String[] { "bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_cardnum",
                        "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                rm = cm(category, keys, "01003028", "10141505", una, extendedFields, "bank_cardbill_", null, params,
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
	public static Map<String, Object> md138(Map<String, String> params, String category,
			HashMap<String, String> extendedFields) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put(DEFT_TYPE, new String[] { "" + isvm(category, "按既定还款方式足额还款", "", "#") });
		vdMap.put(HEBEIBANK_QI, new String[] { "" + isvm(category, "本期账单应还,本期账单为", "", ",") });
		vdMap.put(HEBEIBANK_QI_YUEFEN, new String[] { "" + isvm(category, "月账单为", "", ",") });

		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (s(params, "01003031")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "河北银行" };
			// 本期账单
			if (ivm(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				// Hebei and Ningbo pass "*" here, where Changsha, Dalian and Jiangxi pass an empty
				// string.
				rm = cm(category, keys, "01003031", "04231449", una, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			// 月账单
			if (ivm(vdMap, HEBEIBANK_QI_YUEFEN)) {
				String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				rm = cm(category, keys, "01003031", "07111631", una, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_date",
						"bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
				rm = cm(category, keys, "01003031", "01121703", una, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			// Same anchor and keys as the first block, with only the template ID different. It is
			// reached only after the three blocks before it return null.
			if (ivm(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				rm = cm(category, keys, "01003031", "15021415", una, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
		}
		return null;

	}

	// 宁波银行信用卡账单
    public static Map<String, Object> md139(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put(DEFT_TYPE, new String[] { "" + isvm(category, "信用卡本期账单#信用卡本期账单未还金额#信用卡,本期应还#信用卡，本期应还#信用卡本期应还#账户需还款", "", "#") });
        vdMap.put(NINGBOBANK_ZD, new String[] { "" + isvm(category, "最低还款额", "", ",") });
        vdMap.put(NINGBOBANK_QI, new String[] { "" + isvm(category, "前及时还款,到期还款日,截止", "", ",") });

        if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
        } else if (s(params, "01003033")) {
            extendedFields.put("~", "true");
        } else {
            Map<String, Object> rm = null;
            String[] bankType = new String[] { "bank_cardbill_bankname", "宁波银行" };
          	// Every Ningbo template except one is guarded by the date anchor. The order of these
          	// blocks decides which one parses a message that several would accept.
          	if (ivm(vdMap, NINGBOBANK_QI)) {
                String keys[] = new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1","*bank_cardbill_moneytype_remainmoney2","*bank_cardbill_remainmoney2","*bank_cardbill_unit_remainmoney2","bank_cardbill_curdate"};
                rm = cm(category, keys, "01003033", "38161603", una, extendedFields, "bank_cardbill_", null, params,
                		"*", "宁波银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
          if (ivm(vdMap, NINGBOBANK_QI)) {
              String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
              		"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1"
              		,"*bank_cardbill_moneytype2","*bank_cardbill_curmoney2","*bank_cardbill_unit2"
              		,"bank_cardbill_curdate"};
              rm = cm(category, keys, "01003033", "04231966", una, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          }
            // This is the only Ningbo template guarded by the minimum-payment anchor. It runs
            // after two date-anchored templates have returned null.
            if (ivm(vdMap, NINGBOBANK_ZD)) {
              String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate"};
              rm = cm(category, keys, "01003033", "04240951", una, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          } 
            if (ivm(vdMap, NINGBOBANK_QI)) {
              String keys[] = new String[] { "bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_warning","bank_cardbill_date","bank_cardbill_time","bank_cardbill_curmoney1","bank_cardbill_unit1"};
              rm = cm(category, keys, "01003033", "13191017", una, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          } 
			if (ivm(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] {
						"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				rm = cm(category, keys, "01003033", "13191752", una, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			} 
			if (ivm(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_moneytype2" ,"bank_cardbill_curmoney2",
						"bank_cardbill_unit2","bank_cardbill_curdate" };
				rm = cm(category, keys, "01003033", "15101435", una, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"*bank_cardbill_moneytype2","*bank_cardbill_curmoney2",
						"*bank_cardbill_unit2",
						"bank_cardbill_curdate" };
				rm = cm(category, keys, "01003033", "15101449", una, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
        }
        return null;
    }

	// 大连银行信用卡账单
    public static Map<String, Object> md140(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put(DEFT_TYPE, new String[] {"" + isvm(category, "还款账户,本期应还#信用卡账单剩余未还金额#您本月的账单金额为#应还金额", "", "#") });
		vdMap.put(DALIANBANK_ZUIDI, new String[] {"" + isvm(category, "最低还款额为", "", ",") });
		vdMap.put(DALIANBANK_QI, new String[] {"" + isvm(category, "还款日,按时还款", "", ",") });
		// The failure anchor is stored but no template below checks it.
		vdMap.put(DALIANBANK_SB, new String[] {"" + isvm(category, "还款失败", "", ",") });

		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (s(params, "01003034")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "大连银行" };
            if (ivm(vdMap, DALIANBANK_QI)) {
                String keys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
                rm = cm(category, keys, "01003034", "07141048", una, extendedFields, "bank_cardbill_", null, params,
                        "", "大连银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
            // This is reached only when the date-anchored template above returned null or its
            // anchor did not match.
            if (ivm(vdMap, DALIANBANK_ZUIDI)) {
                String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1"
                		, "bank_cardbill_curdate"};
                rm = cm(category, keys, "01003034", "07141101", una, extendedFields, "bank_cardbill_", null, params,
                "", "大连银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }

            // 以下两个模板不依赖识别锚点，依次尝试
            String keys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1"};
            // This runs even when neither anchor matched, so it catches any message that passed
            // the gate and the scene check.
            rm = cm(category, keys, "01003034", "11201016", una, extendedFields, "bank_cardbill_", null, params,
                    "", "大连银行信用卡账单", null, null, null, bankType);
            if (rm != null) {
                return rm;
            }

			String warningKeys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1"
					, "*bank_cardbill_curdate", "bank_cardbill_warning"};
			// The key list extends the one above with a warning field. Since the shorter list is
			// tried first, this template is reached only when that one returns null.
			rm = cm(category, warningKeys, "01003034", "01121500", una, extendedFields, "bank_cardbill_", null, params,
					"", "大连银行信用卡账单", null, null, null, bankType);
			if (rm != null) {
				return rm;
			}
        }
        return null;
    }

    // 江西银行信用卡账单
    public static Map<String, Object> md141(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
    	Map<String, String[]> vdMap = new HashMap<String, String[]>();
    	vdMap.put(DEFT_TYPE, new String[] { "" + isvm(category, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日", "", ",") });
		vdMap.put(JIANGXIBANK_QI, new String[] { "" + isvm(category, "到期还款日", "", ",") });

		// The gate list is split on ",". It also contains the anchor phrase, so a message carrying
		// the anchor also carries one of the gate phrases.
		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (s(params, "01003036")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "江西银行" };
			if (ivm(vdMap, JIANGXIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate" };
				// This is the only Jiangxi template. When it returns null, the method returns
				// null.
				rm = cm(category, keys, "01003036", "04241101", una, extendedFields, "bank_cardbill_", null, params,
						"", "江西银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
		}
        return null;
    }

	/**
	 * Each md method checks one bank's credit-card bill messages. It tries that bank's templates in a
	 * fixed order and returns the first non-null map from cm. It returns null when nothing matched or
	 * when the message was handed off early through resultMap.
	 */

	public static Map<String, Object> md142(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();
		
		/*
		 * 通用规则，减少误识别概率
		 * (账单、应还、欠款、应扣、最低还款额、账款、还款金额、透支、溢缴款、可用额度、信用额度、到期还款日)
		*/
		String NLPType = "deft";
		String keyword = "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日";
		// Concatenating with "" turns the isvm result into text, so a null result is stored as
		// "null", not as a null entry. The comma matches the separator passed as the last
		// argument.
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：最低还款额
		NLPType = "k_huankuan";
		keyword = "最低还款额";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：到期还款日
		NLPType = "k_daoqi";
		keyword = "到期还款日";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//3.目标信息：应扣
		NLPType = "k_kou";
		keyword = "账单应扣";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//4.目标信息：剩余应还
		NLPType = "k_shengyu";
		keyword = "剩余应还";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		// valueArr cannot be null here because "deft" was stored just above. The bank's templates
		// are skipped only when the stored text is exactly "false"; any other text, including
		// "null", lets them run.
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003037";
			String ruleName = "哈尔滨银行信用卡账单";
			String tag = "bank_cardbill_";
			String flag = "*";
			// When s is true for this rule id, resultMap gets "~" = "true" and null is returned
			// before any template runs. That null looks the same as a plain miss, so the marker in
			// resultMap is the only way to tell the two apart.
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "哈尔滨银行";
			// This key and value pair is passed as the last argument to every cm call for this
			// bank.
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：到期还款日
			if (ivm(attributes, "k_daoqi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", 
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"04241554", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：账单应扣
			if (ivm(attributes, "k_kou")) {
				String[] valueList = new String[]{"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_repay1"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"07141721", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第三匹配：最低还款额
			if (ivm(attributes, "k_huankuan,k_daoqi")) {
				String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_moneytype1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"07141728", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第四匹配：最低还款额 & 到期还款日
			if (ivm(attributes, "k_huankuan,k_daoqi")) {
				String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_moneytype1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"11201050", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第五匹配：剩余应还
			if (ivm(attributes, "k_shengyu")) {
				String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_moneytype1", 
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", 
				"bank_cardbill_moneytype_remainmoney1", "bank_cardbill_curdate", flag+"bank_cardbill_warning"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"47301333", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
		} else {
			return null;
		}
		// Reached when every template was either not guarded in or returned null.
		return null;
	}

	public static Map<String, Object> md143(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();

		String NLPType = "deft";
		String keyword = "账单金额,透支";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：到期还款日
		NLPType = "k_shijian";
		keyword = "到期还款日为";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：透支
		NLPType = "k_touzhi";
		// Either phrase counts, because the list is comma-separated like the others.
		keyword = "账单金额为透支,账单金额为存款";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//3.目标信息：尾号
		NLPType = "k_haoma";
		keyword = "尾号"; 
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003038";
			String ruleName = "汉口银行信用卡账单";
			String tag = "bank_cardbill_";
			String flag = "*";
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "汉口银行";
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：到期还款日 & 透支
			if (ivm(attributes, "k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", 
				"bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160941", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：透支 & 到期还款日 & 尾号
			if (ivm(attributes, "k_haoma,k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum",
				 "bank_cardbill_date", "bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160936", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第三匹配：透支 & 到期还款日 & 尾号
			if (ivm(attributes, "k_haoma,k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum", 
				"bank_cardbill_date", "bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160939", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第四匹配：到期还款日 & 透支
			if (ivm(attributes, "k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"15021923", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
			
			//第五匹配：尾号 & 到期还款日
			if (ivm(attributes, "k_haoma,k_shijian")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum", 
				"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160940", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public static Map<String, Object> md144(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();

		/*
		 * 通用规则，减少误识别概率
		 * (账单、应还、欠款、应扣、最低还款额、账款、还款金额、透支、溢缴款、可用额度、信用额度、到期还款日)
		*/
		String NLPType = "deft";
		String keyword = "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：到期还款日
		NLPType = "k_shiji";
		keyword = "到期还款日为"; 
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：账单应扣
		NLPType = "k_zhangdan";
		keyword = "信用卡账单应扣";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003040";
			String ruleName = "广西北部湾银行信用卡账单";
			String tag = "bank_cardbill_";
			// This bank passes an empty flag, while the other banks in this class pass "*".
			String flag = "";
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "广西北部湾银行";
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：到期还款日
			if (ivm(attributes, "k_shiji")) {
				String[] valueList = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", 
				"bank_cardbill_unit1", "bank_cardbill_curdate"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"04241828", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：账单应扣
			if (ivm(attributes, "k_zhangdan")) {
				// This is the shortest field list in the class, used for messages that contain
				// only the bill-deduction phrase.
				String[] valueList = new String[]{"bank_cardbill_curmoney1", "bank_cardbill_repay1"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"09011449", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public static Map<String, Object> md145(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();

		String NLPType = "deft";
		// Here the gate keyword is only "账单", so this gate is looser than the twelve-term list
		// used for the other banks.
		String keyword = "账单";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：欠款
		NLPType = "k_qian";
		keyword = "账单应还款为";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：最后还款日
		NLPType = "k_riqi";
		keyword = "最后还款日";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003042";
			String ruleName = "重庆农村商业银行信用卡账单";
			String tag = "bank_cardbill_";
			String flag = "*";
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "重庆农村商业银行";
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：欠款 & 最后还款日
			if (ivm(attributes, "k_qian,k_riqi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "*bank_cardbill_cardnum", "*bank_cardbill_cardname", "bank_cardbill_date",  
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"08041738", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：不校验关键词
			String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
			// This template has no keyword guard and runs whenever the first block returned null.
			// Its result decides whether the third template is tried at all.
			Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"11191716", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);

			//第三匹配：最后还款日
			if (returnMap == null) {
				if (ivm(attributes, "k_riqi")) {
					// This reuses valueList and returnMap from the second template. Both are
					// overwritten here, so nothing from the second attempt carries over.
					valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", 
					"bank_cardbill_unit1", "*bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate"};
					returnMap = cm(smsContent, valueList, tunmsgId,"11191724", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
					if (returnMap != null) {
						return returnMap;
					}
				}
			} else {
				return returnMap;
			}
		} else {
			return null;
		}
		return null;
	}

	//信用卡账单

	/**
	 * Tries each template in a fixed order and returns the first non-null result from cm. Null
	 * means the "deft" gate failed, the message was marked in tag, or no template produced a
	 * result. Reordering the blocks changes which template wins when several fit the same message.
	 */
	public static Map<String, Object> md146(Map<String, String> smsContentMap,String smsBody,HashMap<String,String> tag) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		String[] tp = null;
		tp = new String[1];
		// Phrases are joined by commas, matching the "," passed as the last argument.
		String vd = "账单应还,信用卡已欠款,本期剩余应还,透支人民币";
		// The empty-string prefix turns any result into text. A Boolean false becomes "false" and
		// a null becomes "null", and only the first of these stops the method below.
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("deft", tp);
		tp = new String[1];
		vd = "本期剩余应还,信用卡已欠款,全额还款";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_benqi", tp);
		tp = new String[1];
		vd = "最后还款日,前还款,截止";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_riqi", tp);
		// The "deft" flag gates the whole method. "k_benqi" and "k_riqi" only gate single attempts
		// further down.
		tp = vdMap.get("deft");
		if (tp != null) {
			// Only the exact text "false" aborts here. Every other value, including "null", lets
			// the template attempts run.
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		// The same rid goes to both s and every cm call, so all attempts in this method share one
		// scene id.
		String rid = "01003048";
	    String rNa = "宁夏银行信用卡账单";
	    String rKey = "bank_cardbill_";
		String t =null;
		String rpow = "";
		// This check runs after the "deft" gate, so a message that fails the gate never reaches it
		// and tag is left untouched.
		boolean isSame = s(smsContentMap, rid);
		if (isSame) {
			// mark the message as already handled by this scene
		    t = "true";
			tag.put("~", t);
			return null;
		}

		String[] rtype = {"bank_cardbill_bankname","宁夏银行"};
		Map<String, Object> xgcsResult;
		// ivm is called again before every gated block with the same map, so each attempt rechecks
		// its flag instead of reusing the previous rbo.
		String lx = "k_benqi";
		boolean rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_date",
					"bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			// extractMatch, plen, npTrim and modfiys are always null in this file. The attempts
			// differ only in kar and the template id.
			xgcsResult = cm(smsBody, kar, rid, "08041804", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "08041801", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_totalarrears",
					"bank_cardbill_unit1", "bank_cardbill_warning", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "04251240", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
					"bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1",
					"bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "10141660", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "11191117", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			// Same key list and same flag as the first k_benqi attempt, with a different template
			// id. It runs only if every earlier attempt returned null.
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_date",
					"bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "11201224", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "01141525", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_moneytype_overdraft",
					"bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_moneytype_balance",
					"bank_cardbill_balance", "bank_cardbill_unit_balance" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "38151555", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		// The attempts from here through template 24151151 have no flag check. They run whenever
		// the "deft" gate passed.
		String[] kar = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		Map<String, String> extractMatch = null;
		String[][] plen = null;
		String[][] npTrim = null;
		String[][] modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151126", una, tag,
				rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		kar = new String[] { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname",
				"bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft",
				"bank_cardbill_moneytype2_overdraft", "bank_cardbill_foreigncurrencyoverdraft",
				"bank_cardbill_unit2_overdraft", "bank_cardbill_moneytype_balance", "bank_cardbill_balance",
				"bank_cardbill_unit_balance", "bank_cardbill_moneytype_balance2", "bank_cardbill_balance2",
				"bank_cardbill_unit_balance2" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "39012046", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		// Same keys as the list above, with the balance fields moved ahead of the second overdraft
		// fields. This is tried only when 39012046 returned null, so keep the two lists in this
		// order.
		kar = new String[] { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname",
				"bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft",
				"bank_cardbill_moneytype_balance", "bank_cardbill_balance", "bank_cardbill_unit_balance",
				"bank_cardbill_moneytype2_overdraft", "bank_cardbill_foreigncurrencyoverdraft",
				"bank_cardbill_unit2_overdraft", "bank_cardbill_moneytype_balance2", "bank_cardbill_balance2",
				"bank_cardbill_unit_balance2" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "39012045", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curlowmoney2",
				"bank_cardbill_unit_curlowmoney2", "bank_cardbill_date", "bank_cardbill_remainmoney1",
				"bank_cardbill_unit_remainmoney1", "bank_cardbill_remainmoney2", "bank_cardbill_unit_remainmoney2",
				"bank_cardbill_curdate" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151144", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151147", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		// Key list identical to the one above; only the template id differs. It is reached only
		// when 24151147 returned null.
		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151151", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			// The "*" prefix and "#" suffix are part of the key strings handed to cm and must stay
			// as written. bank_cardbill_curdate appears both with and without the suffix.
			String[] kar2 = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_date",
					"*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate", "bank_cardbill_curdate#" };
			Map<String, String> extractMatch2 = null;
			String[][] plen2 = null;
			String[][] npTrim2 = null;
			String[][] modfiys2 = null;
			xgcsResult = cm(smsBody, kar2, rid, "31181746", una, tag,
					rKey, extractMatch2, smsContentMap, rpow, rNa, plen2, npTrim2, modfiys2, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar2 = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month",
					"*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate", "bank_cardbill_curdate#" };
			Map<String, String> extractMatch2 = null;
			String[][] plen2 = null;
			String[][] npTrim2 = null;
			String[][] modfiys2 = null;
			xgcsResult = cm(smsBody, kar2, rid, "31191752", una, tag,
					rKey, extractMatch2, smsContentMap, rpow, rNa, plen2, npTrim2, modfiys2, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar2 = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname",
					"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_curtime", "bank_cardbill_warning" };
			Map<String, String> extractMatch2 = null;
			String[][] plen2 = null;
			String[][] npTrim2 = null;
			String[][] modfiys2 = null;
			xgcsResult = cm(smsBody, kar2, rid, "46231235", una, tag,
					rKey, extractMatch2, smsContentMap, rpow, rNa, plen2, npTrim2, modfiys2, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		return null;}
	/**
	 * Same flow as md146 for a different bank. There is one "deft" gate, then keyword-gated
	 * attempts, and the first non-null result is returned.
	 */
	public static Map<String, Object> md147(Map<String, String> smsContentMap,String smsBody,HashMap<String,String> tag) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		String[] tp = null;
		tp = new String[1];
		String vd = "账单金额为,欠款金额为,未出账单为";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("deft", tp);
		tp = new String[1];
		vd = "最后还款日为,最后还款日,记账日";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_riqi", tp);
		tp = new String[1];
		vd = "累计欠款";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_qiankuan", tp);
		tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003049";
		String rNa = "徽商银行信用卡账单";
	    String rKey = "bank_cardbill_";
		String t =null;
		// md146 passes an empty rpow, while this method passes "*" to every cm call.
		String rpow = "*";
		boolean isSame = s(smsContentMap, rid);
		if (isSame) {
			// mark the message as already handled by this scene
		    t = "true";
			tag.put("~", t);
			return null;
		}

		String[] rtype = {"bank_cardbill_bankname","徽商银行"};
		Map<String, Object> xgcsResult;
		String lx = "k_riqi";
		boolean rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "08041744", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "04251435", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		// Key list identical to the block above; only the template id differs. This block is tried
		// only when 04251435 returned null.
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "01131147", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		// "k_qiankuan" comes from the single phrase checked above. This last attempt runs only
		// when that flag holds, after both k_riqi attempts gave null.
		lx = "k_qiankuan";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
					"bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "01131113", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		return null;}
 /**
  * Each md method handles one bank's credit-card bill scene and returns the first non-null map from
  * cm, or null. Every method follows the same order: keyword gate, scene check, then candidate
  * field lists tried in sequence.
  */

 public static Map<String, Object> md148(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  // isvm's result is stored as a string so the gate below can compare it with "false". For a
  // boolean, String.valueOf gives exactly "true" or "false".
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "账单余额为,账单金额,账单尚有,账单仍有,本期账单", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日,前及时还款,已过最后还款日,账单应还", "", ","))});
  // tp cannot be null here because "deft" was put just above. The null test only guards against
  // that put being removed.
  String[] tp = (String[]) validateValueM.get("deft");
  // This gate runs before the scene check, so a message failing the deft keywords never marks
  // serviceUrl.
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003050";
  String sceneNa = "兰州银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  // When s matches this rid, the only signal to the caller is the "~" entry written into the
  // caller's serviceUrl map. The method then returns null, the same as no match.
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "兰州银行" };

   // All four blocks test the same k_daoqi key, so they all run or all skip together. Their order
   // matters because the first non-null result returns and the later lists are never tried.
   if(ivm(validateValueM,"k_daoqi"))
   {
    // Field names keep their "*" prefix or "#" suffix exactly as written and are passed to cm
    // unchanged. Editing them changes what cm receives.
    final String[] kar = new String[] { "bank_cardbill_cardname","bank_cardbill_date","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    // tmtmt, insertData, insertArrayData and inMp are always null in this class. Only kar, the id
    // string and rpow vary between calls.
    rm = PU01.cm(baseContent, kar, rid, "10141557", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "*bank_cardbill_owner","*bank_cardbill_cardnum","*bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "11191428", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_remainmoney1","bank_cardbill_unit1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "11201038", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "15091618", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   // Reached when every candidate returned null, or when k_daoqi failed and no block ran.
   return null;
  }
 }
 public static Map<String, Object> md149(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "未足额还款,账单最后到期还款日,账单金额", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日,账单最后到期还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003051";
  String sceneNa = "南京银行信用卡账单";
  String rKey = "bank_cardbill_";
  // rpow differs per bank: "*" here and in md151, empty elsewhere. It is forwarded to every cm
  // call in this method.
  String rpow = "*";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "南京银行" };

   // All four blocks share the k_daoqi key, so evaluation order alone decides which list wins.
   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "07141428", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   // This list is identical to the next block's. Only the id string passed to cm differs, so the
   // next block runs only if this one returns null.
   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10141553", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "15121103", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_moneytype_repay1","bank_cardbill_repay1","bank_cardbill_unit_repay1","bank_cardbill_warning",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "38131939", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }
 public static Map<String, Object> md150(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "账单金额,到期还款日", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日,账单最后到期还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003052";
  String sceneNa = "盛京银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "盛京银行" };

   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10141530", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }
 public static Map<String, Object> md151(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "本月账单应还额", "", ","))});
  // k_benyue is computed with the same arguments as deft, so it is evaluated from the same input
  // the gate above just passed.
  validateValueM.put("k_benyue", new String[]{String.valueOf(PU01.isvm(baseContent, "本月账单应还额", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003053";
  String sceneNa = "温州银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "*";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "温州银行" };

   if(ivm(validateValueM,"k_benyue"))
   {
    final String[] kar = new String[] { "bank_cardbill_date","bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","bank_cardbill_curdate#",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "05041635", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   // This last candidate is not guarded by any key, so it is always tried when the gated block
   // returns null.
   final String[] kar = new String[] { "bank_cardbill_date","bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curlowmoney2","bank_cardbill_unit_curlowmoney2","bank_cardbill_curdate",  };
   String[][] tmtmt = null;
   String[][] insertData = null;
   final String[][] insertArrayData = null;
   final Map<String, String> inMp =null;
   rm = PU01.cm(baseContent, kar, rid, "24151209", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
   if(rm != null)
    return rm;

   // Reached only when both cm calls return null.
   return null;
  }
 }
 public static Map<String, Object> md152(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "应还账单", "", ","))});
  // Each branch key has its own keyword, and neither matches the deft keyword. A message can pass
  // the gate, match neither branch, and return null without calling cm.
  validateValueM.put("k_zhangdan", new String[]{String.valueOf(PU01.isvm(baseContent, "账单温馨提示", "", ","))});
  validateValueM.put("k_huankuan", new String[]{String.valueOf(PU01.isvm(baseContent, "最后还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003056";
  String sceneNa = "东莞银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "东莞银行" };

   // k_zhangdan is tested before k_huankuan, so a message matching both is handled by the first
   // list whenever that list yields a result.
   if(ivm(validateValueM,"k_zhangdan"))
   {
    final String[] kar = new String[] { "bank_cardbill_curdate","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "05051341", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_huankuan"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10141548", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }
 public static Map<String, Object> md153(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "账单应还款金额", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003059";
  String sceneNa = "乌鲁木齐市商业银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "乌鲁木齐市商业银行" };

   if(ivm(validateValueM,"k_daoqi"))
   {
    // Several fields here carry the "*" prefix. They are passed exactly as written, like the
    // others.
    final String[] kar = new String[] { "bank_cardbill_owner","bank_cardbill_cardname","*bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","*bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10151209", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }

    /**
     * 信用卡银行账单
     */

    /**
     * Returns the first non-null cm result, or null when the "deft" check fails, the scene check
     * hits, or no attempt returns a map. Attempts run in order, so moving a block changes which
     * template id wins.
     */
    public static Map<String, Object> md154(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        // The "" + turns the result into text, so the check below rejects both a boolean false and
        // the string "false".
        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "账单金额,账单应扣", "", ",") });
        vdMap.put("k_daoqi", new String[] { "" + PU01.isvm(msgText, "到期还款日", "", ",") });
        vdMap.put("k_zhangdan", new String[] { "" + PU01.isvm(msgText, "贷记卡账单", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003061";
        String categoryName = _bank + "青海银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            // This marker is what tells the caller this null came from the scene check rather than
            // from a failed match. unionReqParams must be non-null on this path.
            unionReqParams.put("~", "true");
            return null;
        }

        // A key/value pair: the bank-name field key, then this bank's name.
        String[] defaultMap = new String[] { prefix + "bankname", "青海银行" };
        Map<String, Object> retMap;

        // Uses the same guard as the third attempt. This one runs first and differs only in the
        // "*" on owner and the template id.
        if (ivm(vdMap, "k_daoqi")) {
            String[] params = new String[] { "*" + prefix + "owner", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "05051544", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zhangdan")) {
            String[] params = new String[] { prefix + "cardname", prefix + "curmoney1", prefix + "repay1" };

            retMap = cm(msgText, params, bank, "09011504", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        // Reached only when 05051544 and 09011504 both returned null.
        if (ivm(vdMap, "k_daoqi")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "13160954", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        {
            // Unguarded fallback that runs whenever every earlier attempt returned null. It adds a
            // second money type, amount and unit.
            String[] params = new String[] { "*" + prefix + "owner", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "moneytype2", prefix + "curmoney2", prefix + "unit2", prefix + "curdate"
            };

            retMap = cm(msgText, params, bank, "24151223", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }

        return null;
    }

    /**
     * Has a single guarded attempt, so null is returned whenever that attempt is skipped or
     * returns null.
     */
    public static Map<String, Object> md155(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "月账单金额", "", ",") });
        vdMap.put("k_huankuan", new String[] { "" + PU01.isvm(msgText, "到期还款日", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003077";
        String categoryName = _bank + "锦州银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "锦州银行" };
        Map<String, Object> retMap;

        if (ivm(vdMap, "k_huankuan")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "curdate", prefix + "ad_content_arr" };

            retMap = cm(msgText, params, bank, "07161120", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }

        return null;
    }

    /**
     * Has no unguarded fallback, so null is returned when all three guarded attempts are skipped
     * or return null.
     */
    public static Map<String, Object> md156(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "应还款额,最后到期还款日", "", ",") });
        vdMap.put("k_zhangdan", new String[] { "" + PU01.isvm(msgText, "账单已产生", "", ",") });
        vdMap.put("k_touzhin", new String[] { "" + PU01.isvm(msgText, "已透支", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003079";
        String categoryName = _bank + "金华银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "金华银行" };
        Map<String, Object> retMap;

        if (ivm(vdMap, "k_zhangdan")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "unit1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "05061145", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_touzhin")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "curmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "15031006", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zhangdan")) {
            // Tried only after 05061145 and 15031006 return null. It repeats the first k_zhangdan
            // fields and adds "curdate#".
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "unit1", prefix + "curdate", prefix + "curdate#"
            };

            retMap = cm(msgText, params, bank, "15031021", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        return null;
    }

    public static Map<String, Object> md157(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        // These keywords are split by "#", not ",", so the last argument must match the separator
        // used inside the keyword string.
        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "月份账单应还人民币#账单已出#账单金额", "", "#") });
        vdMap.put("k_zuidi", new String[] { "" + PU01.isvm(msgText, "最低还款额,最低还款", "", ",") });
        vdMap.put("k_riqi", new String[] { "" + PU01.isvm(msgText, "之前还,最后还款日,到期还款", "", ",") });
        vdMap.put("k_qianming", new String[] { "" + PU01.isvm(msgText, "浙江农信联社,浙江农信", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003081";
        String categoryName = _bank + "浙江农信联社信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "浙江农信联社" };
        Map<String, Object> retMap;

        // The three attempts below use the same comma-joined guard and the same fields. They
        // differ only in template id and are tried in the order 35180934, 35180935, 35180936.
        if (ivm(vdMap, "k_zuidi,k_riqi,k_qianming")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1",
                    prefix + "unit_curlowmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "35180934", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zuidi,k_riqi,k_qianming")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1",
                    prefix + "unit_curlowmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "35180935", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zuidi,k_riqi,k_qianming")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1",
                    prefix + "unit_curlowmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "35180936", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        {
            // Unguarded fallback. It is the only attempt here that reads the remaining amount and
            // the warning field.
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1", prefix + "unit_curlowmoney1", prefix + "remainmoney1", prefix + "unit_remainmoney1", prefix + "curdate",
                    prefix + "curdate#", prefix + "warning" };
            retMap = cm(msgText, params, bank, "35180939", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        return null;
    }

    /**
     * Has one attempt guarded by two keys, and no fallback.
     */
    public static Map<String, Object> md158(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "账单应还款", "", ",") });
        vdMap.put("k_zuidi", new String[] { "" + PU01.isvm(msgText, "最低还款额", "", ",") });
        vdMap.put("k_zhejiang", new String[] { "" + PU01.isvm(msgText, "浙江稠州", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003095";
        String categoryName = _bank + "浙江稠州商业银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "浙江稠州商业银行" };
        Map<String, Object> retMap;

        if (ivm(vdMap, "k_zuidi,k_zhejiang")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1", prefix + "unit_curlowmoney1",
                    prefix + "curdate" };

            retMap = cm(msgText, params, bank, "05101045", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        return null;
    }

	// Credit card bill parsers for several rural credit banks: each checks the message against its
	// keywords, then tries its field lists in turn with the shared parser until one of them matches.

	/**
	 * 云南农信信用卡账单
	 */
	public static Map<String, Object> md159(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		// Each entry holds the string form of a keyword check, so the rest of the method compares
		// against "false" rather than a boolean.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""
				+ isvm(content, "日的账单金额为人民币#日账单尚欠款", "", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isvm(content, "到期还款日为", "", ",") });
		vdMap.put("k_qita", new String[] { ""
				+ isvm(content, "若已还款请忽略", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isvm(content, "云南农信", "", ",") });

		String[] tp = vdMap.get("deft");
		// A message that fails the "deft" check is rejected here, before the scene check and
		// before anything is written to extras.
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003117";
		String rNa = "云南农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// When the scene already matches this id, the method marks extras with "~" = "true" and
		// returns null instead of parsing.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		// Bank name pair handed to every attempt below.
		String[] rtype = { "bank_cardbill_bankname", "云南农信" };

		Map<String, Object> rm = null;

		// Attempts run in order and the first non-null result is returned, so moving a block
		// changes which field list wins for a message that fits several.
		if (ivm(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_owner",
					"bank_cardbill_cardname",
					"*bank_cardbill_cardnum",
					"bank_cardbill_date", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"*bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			// Names with a leading "*" are passed through as written; only the list and the second
			// id differ between attempts.
			rm = cm(content, kar, rid, "07170913", una,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// This attempt also needs "k_qita". It runs only when the previous attempt found no match.
		if (ivm(vdMap, "k_riqi" + "," + "k_qita" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_date", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = cm(content, kar, rid, "07171048", una,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Same guard as the first attempt, so this list is tried only when that one returned null.
		if (ivm(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] {
					"bank_cardbill_owner",
					"bank_cardbill_cardname",
					"bank_cardbill_cardnum",
					"bank_cardbill_date",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = cm(content, kar, rid, "11201219", una,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// From here on the attempts have no keyword guard and run for any message that passed the
		// "deft" check. The name kar is reused by reassignment.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
		rm = cm(content, kar, rid, "17261515", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_owner",
				"bank_cardbill_cardname", "*bank_cardbill_cardnum",
				"bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
				"bank_cardbill_unit2",
				"*bank_cardbill_curlowmoney1",
				"bank_cardbill_curdate" };
		rm = cm(content, kar, rid, "35171712", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = cm(content, kar, rid, "24151422", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_owner",
				"bank_cardbill_cardname", "bank_cardbill_cardnum",
				"bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_curlowmoney2",
				"bank_cardbill_curdate" };
		rm = cm(content, kar, rid, "24151431", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		// Null when no field list matched.
		return null;

	}

	/**
	 * 福建农信信用卡账单
	 */
	public static Map<String, Object> md160(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""
				+ isvm(content, "本期账单应还款为人民币", "", "#") });
		vdMap.put("k_zuidi",
				new String[] { "" + isvm(content, "最低还款额", "", ",") });
		vdMap.put("k_riqi",
				new String[] { "" + isvm(content, "到期还款日为", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isvm(content, "福建农信", "", ",") });

		// Rejects the message before the scene check when the "deft" check fails.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003120";
		String rNa = "福建农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "福建农信" };

		Map<String, Object> rm = null;

		// All three keywords are required before the list that carries the lowest-payment unit is
		// tried.
		if (ivm(vdMap, "k_riqi" + "," + "k_zuidi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardname",
					"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = cm(content, kar, rid, "35171052", una,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Unguarded fallback, tried only when the guarded attempt is skipped or returns null.
		String[] kar = new String[] { "bank_cardbill_cardname",
				"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_curlowmoney2",
				"bank_cardbill_curdate" };
		rm = cm(content, kar, rid, "24151436", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		// Null when neither field list matched.
		return null;

	}

	/**
	 * 江西农信信用卡账单
	 */
	public static Map<String, Object> md161(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { ""
						+ isvm(content, "日账单金额为人民币", "", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isvm(content, "到期还款日为", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isvm(content, "江西农信", "", ",") });

		// Rejects the message before the scene check when the "deft" check fails.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003122";
		String rNa = "江西农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "江西农信" };

		Map<String, Object> rm = null;

		// Tried first, and only when both the due-date and signature keywords are present.
		if (ivm(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_date",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			rm = cm(content, kar, rid, "10141524", una,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Unguarded fallback with a second currency group, used when the guarded attempt is
		// skipped or returns null.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = cm(content, kar, rid, "35211034", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		return null;

	}

	/**
	 * 江苏农信信用卡账单
	 */
	public static Map<String, Object> md162(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""
				+ isvm(content, "卡,本期账单未还款额#日前还款。",
						"", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isvm(content, "到期还款日为", "", ",") });
		vdMap.put("k_yinghuan",
				new String[] { "" + isvm(content, "账单应还", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isvm(content, "江苏农信", "", ",") });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003123";
		String rNa = "江苏农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "江苏农信" };

		Map<String, Object> rm = null;

		// The first two attempts have different guards. Either may run, and the first one that
		// returns non-null is returned.
		if (ivm(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_remainmoney1",
					"bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
			rm = cm(content, kar, rid, "39012032", una,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Requires "k_yinghuan" and not "k_riqi". A message with all three keywords reaches this
		// attempt only if the one above returned null.
		if (ivm(vdMap, "k_yinghuan" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = cm(content, kar, rid, "07211710", una,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// The remaining lists have no keyword guard and run for any message that passed the "deft"
		// check.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_curmoney2",
				"bank_cardbill_unit2", "bank_cardbill_curdate" };
		rm = cm(content, kar, rid, "24151453", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_month",
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = cm(content, kar, rid, "35171046", una,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		// Null when no field list matched.
		return null;

	}

	/**
	 * Runs a required keyword check, then a scene check, then templates in a fixed order. Returns
	 * the first non-null template result, or null when every template misses.
	 */
	public static Map<String, Object> md163(Map<String, String> properties,
			String content, HashMap<String, String> parseMap) throws Exception {
		// 湖南农信信用卡账单
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// vdMap maps a keyword-group name to a one-element array holding "true" or "false". The
		// comma-joined names passed to ivm below refer to these keys, so renaming one
		// here means renaming it there too.
		vdMap.put("deft",
				new String[] { "" + isvm(content, "月账单", "", "#") });
		vdMap.put("k_riqi",
				new String[] { ""
						+ isvm(content, "到期还款日,最后还款日", "", ",") });
		vdMap.put("k_zuidi",
				new String[] { "" + isvm(content, "最低还款额", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isvm(content, "湖南农信", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			// The flag holds the text of a boolean, so only the exact string "false" ends parsing
			// here. tp cannot be null because "deft" was put just above.
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003124";
		String rNa = "湖南农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// When the properties already mark scene 01003124, no template is tried. Only the "~" flag
		// is set in parseMap, and the method returns null because rm is never assigned on that
		// path.
		boolean ssb = s(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//湖南农信
			String[] rtype = { "bank_cardbill_bankname", "湖南农信" };
			// Keyword-gated templates run first and return on the first hit. The two ungated
			// templates after them are the fallback, tried as 24151504 then 24151507.
			if (ivm(vdMap, "k_riqi,k_zuidi,k_qianming")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_owner",//用户名	
							"bank_cardbill_cardnum", //信用卡号
							"bank_cardbill_cardname", //信用卡名
							"bank_cardbill_month", //账单月份
							"bank_cardbill_curmoney1",//本期账单金额 
							"bank_cardbill_unit1", //单位
							"bank_cardbill_curlowmoney1", //最低还款
							"bank_cardbill_unit_curlowmoney1", //单位
							"bank_cardbill_curdate" };//到期还款日
					rm = cm(content, kar, rid, "35211037",
							una, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (ivm(vdMap, "k_qianming,k_riqi")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_cardnum",//信用卡号
							"bank_cardbill_month",//账单月份
							"bank_cardbill_remainmoney1",//本期应还款
							"bank_cardbill_unit1",//单位
							"bank_cardbill_curdate",//到期还款日
							"bank_cardbill_ad_content_arr" };//广告语
					rm = cm(content, kar, rid, "13261352",
							una, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				String[] kar = new String[] { "bank_cardbill_owner",//用户名
						"bank_cardbill_cardnum",//信用卡号
						"bank_cardbill_cardname",//信用卡名
						"bank_cardbill_month",//账单月份
						"bank_cardbill_curmoney1",//本期账单金额 
						"bank_cardbill_unit1",//单位
						"bank_cardbill_curmoney2",//本期账单金额 
						"bank_cardbill_unit2",//单位
						"bank_cardbill_curlowmoney1",//最低还款
						"bank_cardbill_unit_curlowmoney1",//单位
						"bank_cardbill_curlowmoney2",//最低还款
						"bank_cardbill_unit_curlowmoney2",//单位
						"bank_cardbill_curdate" };//到期还款日
					rm = cm(content, kar, rid, "24151504",
							una, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
				// Reached only when 24151504 gave nothing. If 24151507 also fails, the method
				// returns null instead of falling through.
				if (rm == null) {
					String[] kar1 = new String[] { "bank_cardbill_cardnum",//信用卡号
							"bank_cardbill_cardname",//信用卡名
							"bank_cardbill_month",//账单月份
							"bank_cardbill_remainmoney1",//本期应还款
							"bank_cardbill_unit1",//单位
							"bank_cardbill_remainmoney2",//本期应还款
							"bank_cardbill_unit2",//单位
							"bank_cardbill_curdate" };//到期还款日
					rm = cm(content, kar1, rid, "24151507",
							una, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm == null) {
						return null;
					}
				}
			}
		return rm;
	}

	/*******************************
	 * 东亚银行信用卡账单
	 ******************************/
	public static Map<String, Object> md164(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 东亚银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { "" + isvm(content, "个人信用卡,账单", "", ",") });
		vdMap.put("low",
				new String[] { "" + isvm(content, "最低还款额", "", ",") });
		vdMap.put("last",
				new String[] { "" + isvm(content, "最后还款日", "", ",") });
	
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003020";
		String rNa = "东亚银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// As in the other parsers, a matching scene only sets the "~" flag and the method returns
		// null.
		boolean ssb = s(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//东亚银行
			String[] rtype = { "bank_cardbill_bankname", "东亚银行" };
			String[] kar = new String[] { "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype_curlowmoney1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_moneytype_repay1", "bank_cardbill_repay1",
					"bank_cardbill_moneytype_remainmoney1",
					"bank_cardbill_remainmoney1" };
			// Template 17221714 is tried before any keyword check. The gated templates below run
			// only when it yields nothing.
			rm = cm(content, kar, rid, "17221714", una,
					parseMap, rKey, null, properties, rpow, rNa, null, null, null,
					rtype);
			if (rm == null) {
				if (ivm(vdMap, "low,last")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"bank_cardbill_moneytype_curlowmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_ad_content_arr" };// 广告字段
					rm = cm(content, kar1, rid, "15021036",
							una, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (ivm(vdMap, "last")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"*bank_cardbill_moneytype_curlowmoney1",
							"*bank_cardbill_curlowmoney1",
							"bank_cardbill_ad_content_arr" };// 广告字段
					// Differs from 15021036 above in needing only the "last" keyword and in the
					// leading "*" on both low-payment keys. Keep it after 15021036 so the stricter
					// template gets the first try.
					rm = cm(content, kar1, rid, "15021034",
							una, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}

				String[] kar1 = new String[] { "bank_cardbill_cardname",
						"bank_cardbill_month", "bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype2",
						"bank_cardbill_curmoney2", "bank_cardbill_curdate",
						"*bank_cardbill_moneytype_curlowmoney1",
						"*bank_cardbill_curlowmoney1",
						"*bank_cardbill_moneytype_curlowmoney2",
						"*bank_cardbill_curlowmoney2" };
				// The three ungated templates are tried in the order 24150933, 24150946, 24150956,
				// and the first non-null result wins. Reordering them changes which keys a message
				// fills.
				rm = cm(content, kar1, rid, "24150933", una,
						parseMap, rKey, null, properties, rpow, rNa, null, null, null,
						rtype);
				if (rm == null) {
					String[] kar2 = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_unit1",
							"bank_cardbill_moneytype_curlowmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_moneytype2",
							"bank_cardbill_curmoney2", "bank_cardbill_unit2",
							"bank_cardbill_moneytype_curlowmoney2",
							"bank_cardbill_curlowmoney2",
							"bank_cardbill_curdate",
							"bank_cardbill_moneytype_repay1",
							"bank_cardbill_repay1",
							"bank_cardbill_moneytype_repay2",
							"bank_cardbill_repay2",
							"bank_cardbill_moneytype_remainmoney1",
							"bank_cardbill_remainmoney1",
							"bank_cardbill_moneytype_remainmoney2",
							"bank_cardbill_remainmoney2" };
					rm = cm(content, kar2, rid, "24150946",
							una, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm == null) {
						String[] kar3 = new String[] { "bank_cardbill_cardname",
								"bank_cardbill_month",
								"bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_moneytype2",
								"bank_cardbill_curmoney2",
								"bank_cardbill_unit2",
								"bank_cardbill_moneytype_curlowmoney1",
								"bank_cardbill_curlowmoney1",
								"bank_cardbill_moneytype_curlowmoney2",
								"bank_cardbill_curlowmoney2",
								"bank_cardbill_curdate",
								"bank_cardbill_moneytype_repay1",
								"bank_cardbill_repay1",
								"bank_cardbill_moneytype_repay2",
								"bank_cardbill_repay2",
								"bank_cardbill_moneytype_remainmoney1",
								"bank_cardbill_remainmoney1",
								"bank_cardbill_moneytype_remainmoney2",
								"bank_cardbill_remainmoney2" };
						rm = cm(content, kar3, rid, "24150956",
								una, parseMap, rKey, null, properties, rpow, rNa,
								null, null, null, rtype);
						if (rm == null) {
							return null;
						}
					}
				}

			}
		}
		return rm;
	}
	
	// 重庆银行
	public static Map<String, Object> md165(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 重庆银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put(
				"deft",
				new String[] {
						""
								+ isvm(
										content,
										"扣款时间前存入足够资金,扣款日前存入足够资金,应还款金额",
										"", ",") });
		vdMap.put(
				"repayment",
				new String[] { "" + isvm(content, "具体金额以实际扣款为准", "", ",") });
		vdMap.put("date",
				new String[] { "" + isvm(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003029";
		String rNa = "重庆银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// A matching scene only sets the "~" flag, so the method returns null without trying any
		// template.
		boolean ssb = s(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//重庆银行
			String[] rtype = { "bank_cardbill_bankname", "重庆银行" };
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_date", "*bank_cardbill_time",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_warning" };
			// Tried before the keyword checks. A hit is returned at the end of the method.
			// Otherwise the gated templates decide, and a miss on all of them yields null.
			rm = cm(content, kar, rid, "13261546", una,
					parseMap, rKey, null, properties, rpow, rNa, null, null, null,
					rtype);
			if (rm == null) {
				if (ivm(vdMap, "repayment")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_date", "bank_cardbill_curmoney1",
							"bank_cardbill_unit1" };
					rm = cm(content, kar1, rid, "13261545",
							una, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (ivm(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"bank_cardbill_remainlowmoney1",
							"bank_cardbill_unit_remainlowmoney1" };
					rm = cm(content, kar1, rid, "15131630",
							una, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				// Returning null here keeps a miss on every gated template from reaching the final
				// return.
				return null;
			}
		}
		return rm;
	}
	
	// 青岛银行
 	public static Map<String, Object> md166(Map<String, String> properties,
			String content, HashMap<String, String> parseMap) throws Exception{
		// 青岛银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { "" + isvm(content, "月账单", "", ",") });
		vdMap.put("date",
				new String[] { "" + isvm(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003043";
		String rNa = "青岛银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// A matching scene only sets the "~" flag and skips the template, so the method returns
		// null.
		boolean ssb = s(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			// 青岛银行
			String[] rtype = { "bank_cardbill_bankname", "青岛银行" };
			// This is the only template. When the "date" keyword is absent or the template fails,
			// the method returns null.
			if (ivm(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
				String[] kar = new String[] { "bank_cardbill_owner", // 户主
						"bank_cardbill_cardname", // 卡名
						"bank_cardbill_month", // 月份
						"bank_cardbill_moneytype1", // 货币符号
						"bank_cardbill_curmoney1", // 金额
						"bank_cardbill_unit1", // 单位
						"bank_cardbill_curdate" }; // 日期
				rm = cm(content, kar, rid, "15101731", una,
						parseMap, rKey, null, properties, rpow, rNa, null, null,
						null, rtype);
				if (rm != null)
					return rm;
			}
			return null;
		}
		return rm;
	}

	// 潍坊银行卡
	public static Map<String, Object> md167(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 潍坊银行卡
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { "" + isvm(content, "日的账单", "", ",") });
		vdMap.put("date",
				new String[] { "" + isvm(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003060";
		String rNa = "潍坊银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// A matching scene only sets the "~" flag, and the method returns null.
		boolean ssb = s(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//潍坊银行
			String[] rtype = { "bank_cardbill_bankname", "潍坊银行" };
			// The gated template takes one currency amount and the fallback below takes two. A
			// one-amount bill that matches here never reaches the fallback.
			if (ivm(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_owner",//用户名
							"bank_cardbill_date",//起始时间
							"bank_cardbill_moneytype1",//货币符号
							"bank_cardbill_curmoney1",//金额
							"bank_cardbill_unit1",//单位
							"bank_cardbill_curdate",//到期还款日
							"bank_cardbill_ad_content_arr"};//广告
					rm = cm(content, kar, rid, "11191701",
							una, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
			}
			String[] kar = new String[] { "bank_cardbill_owner",//用户名
					"bank_cardbill_date",//起始时间
					"bank_cardbill_moneytype1",//货币符号
					"bank_cardbill_curmoney1",//金额
					"bank_cardbill_unit1",//单位
					"bank_cardbill_moneytype2",//货币符号
					"bank_cardbill_curmoney2",//金额
					"bank_cardbill_unit2",//单位
					"bank_cardbill_curdate",//到期还款日
					"bank_cardbill_ad_content_arr"};//广告
			rm = cm(content, kar, rid, "24151214",
					una, parseMap, rKey, null, properties, rpow, rNa, null,
					null, null, rtype);
			if (rm == null) {
				return null;
			}
		}
		return rm;
	}

    // Credit card bill parsers for several banks: each checks the message content for its
    // keywords and then hands the matching key sets to cm.

    /**
     * Tries the key sets in order and returns the first non-null cm result. The first set is tried
     * only when the "date" entry passes ivm; the second is tried either way. Returns null when the
     * deft guard fails, when s(...) is true, or when nothing matches.
     */
    public static Map<String,Object> md168(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The keyword text lists several phrases separated by commas, matching the "," passed as
        // the last argument.
        vdMap.put("deft", new String[]{isvm(content, "日账单,本期账单", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("card", new String[]{isvm(content, "信用卡", "", ",") + ""});

        String[] tp = vdMap.get("deft");
        // tp is always the one-element array stored just above, so this guard reduces to one test:
        // parsing continues unless the isvm result, turned into text by + "", is exactly "false".
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003063";
            String rNa = "泉州银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            // When s(params, rid) is true, the method only puts "~" = "true" into extras and
            // returns null without trying any key set. The return value alone does not tell this
            // apart from no match; only the "~" entry in extras does.
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                // rtype pairs a key with this parser's fixed bank name, e.g.
                // "bank_cardbill_bankname" with "泉州银行".
                String[] rtype = new String[]{rKey + "bankname", "泉州银行"};
                String[][] arr;

                if (ivm(vdMap, "date")) {
                    {
                        // Every key carries the rKey prefix, so "cardnum" becomes
                        // "bank_cardbill_cardnum". The same rKey is also passed to cm on its own.
                        String[] kar = new String[]{rKey + "cardnum", rKey + "cardname", rKey + "date", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};

                        // em and the three arr slots are always null here. Only kar and the id
                        // string change between attempts.
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        // Each attempt passes its own id string with its key set. Keep each id
                        // with its kar array when reordering attempts.
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "32041630", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

                {
                    String[] kar = new String[]{rKey + "cardnum", rKey + "cardname", rKey + "month", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curdate", rKey + "curdate#"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "32041635", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm != null) {
                        return rm;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Makes a single attempt, only when the "date" entry passes ivm. Otherwise it returns null.
     */
    public static Map<String,Object> md169(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "月账单", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003065";
            String rNa = "龙江银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "龙江银行"};
                String[][] arr;
                if (ivm(vdMap, "date")) {
                    {
                        String[] kar = new String[]{rKey + "cardname", rKey + "month", rKey + "totalarrears", rKey + "unit1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "01131614", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * Makes a single attempt. ivm gets both "date" and "low" as one comma-separated string.
     */
    public static Map<String,Object> md170(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "本期账单", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("low", new String[]{isvm(content, "最低还款额", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003070";
            String rNa = "桂林银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "桂林银行"};
                String[][] arr;
                if (ivm(vdMap, "date,low")) {
                    {
                        String[] kar = new String[]{rKey + "cardname", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curdate", rKey + "curlowmoney1", rKey + "unit_curlowmoney1"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "15111203", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * Makes a single attempt gated on "low" and "date". Its key set also covers owner and the
     * currency type of the minimum payment.
     */
    public static Map<String,Object> md171(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "账单应还款金额", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("low", new String[]{isvm(content, "最低还款额", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003093";
            String rNa = "周口银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "周口银行"};
                String[][] arr;
                if (ivm(vdMap, "low,date")) {
                    {
                        String[] kar = new String[]{rKey + "owner", rKey + "cardname", rKey + "date", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1"
                                , rKey + "moneytype_curlowmoney1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "14131506", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * The first two attempts share the same condition and key set and differ only in their id
     * string. The second runs only when the first returned null. Once the last block is reached
     * its result is returned directly, so the final return null is reached only through the deft
     * guard or s(...).
     */
    public static Map<String,Object> md172(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "月的信用卡账单金额,账单未还金额", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("low", new String[]{isvm(content, "最低还款", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003127";
            String rNa = "包商银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "包商银行"};
                String[][] arr;

                if (ivm(vdMap, "date,low")) {
                    String[] kar = new String[]{rKey + "month", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate",
                            rKey + "ad_content_arr"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "35181109", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm != null) {
                        return rm;
                    }
                }
                // Same keys and condition as the attempt above, with a different id. It runs only
                // after that attempt returned null.
                if (ivm(vdMap, "date,low")) {
                    String[] kar = new String[]{rKey + "month", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate",
                            rKey + "ad_content_arr"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "35181110", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm != null) {
                        return rm;
                    }
                }

                {
                    String[] kar = new String[]{rKey + "month", rKey + "cardname", rKey + "curmoney1", rKey + "unit1", rKey + "curmoney2", rKey + "unit2"
                            , rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curlowmoney2", rKey + "unit_curlowmoney2", rKey + "curdate"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "39012058", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm == null) {
                        // Fallback for messages without a card name
                        String[] kar1 = new String[]{rKey + "month", rKey + "remainmoney1", rKey + "unit_remainmoney1", rKey + "curdate", rKey + "curdate#"};
                        em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        rm = PU01.cm(content, kar1, rid, "41220941", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm == null) {
                            return null;
                        }
                    }
                    // Holds either the card-name result or the fallback result, so this block
                    // never falls through to later code.
                    return rm;
                }

            }
        }
        return null;
    }

    /**
     * Attempt order: a k_1 and k_3 set, then a k_2 set, then the k_1 and k_3 keys again with
     * another id, then an unconditional chain of three. The first non-null result wins, so moving
     * a block changes which id handles a message.
     */
    public static Map<String,Object> md173(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "信用卡透支,信用卡账单", "", ",") + ""});
        vdMap.put("k_1", new String[]{isvm(content, "最低还款额", "", ",") + ""});
        vdMap.put("k_2", new String[]{isvm(content, "可用额度", "", ",") + ""});
        vdMap.put("k_3", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003128";
            String rNa = "上海农商银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "上海农商银行"};
                String[][] arr;

                if (ivm(vdMap, "k_1,k_3")) {
                    {
                        String[] kar = new String[]{rKey + "month", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "35180947", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

                // Only the k_2 entry (可用额度) gates this set of date, overdraft and credit keys.
                if (ivm(vdMap, "k_2")) {
                    {
                        String[] kar = new String[]{rKey + "date", rKey + "time", rKey + "overdraft", rKey + "unit_overdraft", rKey + "creditmoney", rKey + "unit_creditmoney"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "35180951", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }
                // Same keys and condition as the first block, with a different id. It runs only
                // when both earlier attempts returned null.
                if (ivm(vdMap, "k_1,k_3")) {
                    {
                        String[] kar = new String[]{rKey + "month", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "35180953", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }
                {
                    String[] kar = new String[]{rKey + "month", rKey + "cardname", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "moneytype2"
                            , rKey + "curmoney2", rKey + "unit2"
                            , rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curlowmoney2", rKey + "unit_curlowmoney2", rKey + "curdate"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "35180959", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    // Each later set runs only when the one before it returned null. kar1 keeps
                    // unit1 but drops the other unit keys. kar2 switches to overdraft and credit
                    // keys.
                    if (rm == null) {
                        String[] kar1 = new String[]{rKey + "month", rKey + "cardname", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1"
                                , rKey + "moneytype2", rKey + "curmoney2", rKey + "curlowmoney2", rKey + "curdate"};
                        em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        rm = PU01.cm(content, kar1, rid, "24150906", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm == null) {
                            String[] kar2 = new String[]{rKey + "date", rKey + "time", rKey + "cardname", rKey + "overdraft", rKey + "unit_overdraft", rKey + "foreigncurrencyoverdraft", rKey + "unit2_overdraft"
                                    , rKey + "creditmoney", rKey + "unit_creditmoney", rKey + "creditmoney2", rKey + "unit_creditmoney2"};
                            em = null;
                            arr = null;
                            arr = null;
                            arr = null;
                            rm = PU01.cm(content, kar2, rid, "39012112", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        }
                    }
                    // This can still be null when all three sets fail, and it is returned as is.
                    return rm;
                }
            }
        }
        return null;
    }

    /**
     * Each mdNNN method follows one shape: keyword checks are stored in a map, two early exits come
     * next, then templates are tried in a fixed order until one result is non-null. Every method can
     * return null.
     */

    /**
     * Tries the two "low" templates and then the "Apply" template. The first non-null result wins,
     * so moving a block changes which template gets a message that fits more than one.
     */
    public static Map<String, Object> md174(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        // Values are the strings "true" or "false", not booleans, because "" + boolean is stored.
        // The checks below compare against that text.
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "月账单,当期可申请账单分期", "", ",")});
        // 是否有申请金额，有：true 无：false
        valid.put("Apply", new String[]{"" + isvm(p2, "申请金额", "", ",")});
        // 是否有最低还款，有：true 无：false
        valid.put("low", new String[]{"" + isvm(p2, "最低还款", "", ",")});

        // This runs before s and before any template. When the deft check yields "false", the
        // method returns null and p3 is never written.
        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003129";
        String rNa = "广州农商银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        // When s returns true, the only side effect is the "~" entry in p3, and no template is
        // tried.
        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }


        String[] rtype = {"bank_cardbill_bankname", "广州农商银行"};
        if (ivm(valid, "low")) {
            String ei[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11181537", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        // Same condition and same fields as the block above, but a different template id. It runs
        // only when the first attempt returned null.
        if (ivm(valid, "low")) {
            String ei[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11191047", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        // This block is reached only when neither "low" attempt produced a result, even if the
        // message also passes the "low" check.
        if (ivm(valid, "Apply")) {
            String ei[] = {"bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11191450", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }

        return null;
    }

    /**
     * Only one template is tried here, and only when the "date" check passes. Every other path
     * returns null.
     */
    public static Map<String, Object> md175(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "本月欠款", "", ",")});
        // 是否有到期日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "欠款到期日", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003130";
        String rNa = "鄞州银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "鄞州银行"};
        if (ivm(valid, "date")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                    "bank_cardbill_curmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11181548", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        return null;
    }

    /**
     * Five guarded attempts are tried in order, followed by two unguarded ones. So once the deft
     * check passes and s is false, templates 35181515 and 39012059 are still tried even when no
     * flag is true.
     */
    public static Map<String, Object> md176(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "日的账单,上期账单,日期账单", "", ",")});
        // 是否有还款日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "到期还款日,最晚还款日", "", ",")});
        // 是否有最低还款金额，有：true 无：false
        valid.put("low", new String[]{"" + isvm(p2, "最低还款额", "", ",")});
        // Interest is read only by the "Interest,date" block, which comes after every date-only
        // and date-plus-low attempt.
        valid.put("Interest", new String[]{"" + isvm(p2, "尚欠利息", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003131";
        String rNa = "杭州银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "杭州银行"};
        // "date,low" and "low,date" both appear below. Each block also has its own field list and
        // template id, so they are not interchangeable.
        if (ivm(valid, "date,low")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181112", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        if (ivm(valid, "date")) {
            // The two entries with a leading "*" are kept exactly as written. The next block uses
            // the same list without them.
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "13281213", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        if (ivm(valid, "date")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "13281216", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        // Same field list as the next block; only the template id differs. The later one runs only
        // if this one returns null.
        if (ivm(valid, "low,date")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181116", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(valid, "date,low")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate"};

            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181121", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(valid, "Interest,date")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname",
                    "bank_cardbill_date", "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "13281150", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }

        // Unguarded fallback. It is reached whenever every block above returned null or had its
        // condition fail.
        String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney2",
                "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate"};
        Map<String, String> em = null;
        String[][] ef = null;
        String[][] er = null;
        String[][] ech = null;
        Map<String, Object> rm = cm(p2, ei, rid, "35181515", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);

        if (rm == null) {
            // Same sixteen fields as ei, but the second-amount group comes after the first
            // minimum-payment group. The order of entries is kept as passed to cm.
            String ei1[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                    "bank_cardbill_unit2", "bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
                    "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate"};

            em = null;
            ef = null;
            er = null;
            ech = null;
            rm = cm(p2, ei1, rid, "39012059", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
        }

        // This may still be null if both fallbacks fail.
        return rm;

    }

    /**
     * Only one template is tried, gated by the "date" check. Every other path returns null.
     */
    public static Map<String, Object> md177(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "日的账单", "", ",")});
        // 是否有到期还款日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "到期还款日", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003132";
        String rNa = "青海农信信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "青海农信"};
        if (ivm(valid, "date")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11191646", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }

        return null;

    }

    /**
     * Two guarded attempts come first, then a chain of four unguarded fallbacks. Each fallback
     * runs only when the one before it returned null.
     */
    public static Map<String, Object> md178(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "本期账单,月账单,账单金额", "", ",")});
        // 是否有到期还款日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "到期还款日", "", ",")});
        // 是否有最低还款额，有：true 无：false
        valid.put("low", new String[]{"" + isvm(p2, "最低还款额", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003143";
        String rNa = "华融湘江银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "华融湘江银行"};
        // The "low" block is tried before the "date,low" block. A message passing both checks
        // reaches template 35181032 only if 35181031 returns null.
        if (ivm(valid, "low")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                    "bank_cardbill_curdate"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181031", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        if (ivm(valid, "date,low")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181032", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        // The unguarded chain runs 39012100, 39012101, 39032105, 39032109, and each step runs only
        // after a null.
        String ei[] = {"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1",
                "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curlowmoney2",
                "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate"};
        Map<String, String> em = null;
        String[][] ef = null;
        String[][] er = null;
        String[][] ech = null;
        Map<String, Object> rm = cm(p2, ei, rid, "39012100", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);

        if (rm == null) {
            String ei1[] = {"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curdate",
                    "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                    "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2"};

            em = null;
            ef = null;
            er = null;
            ech = null;
            rm = cm(p2, ei1, rid, "39012101", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
            if (rm == null) {
                // This three-field template is tried before the six-field one below. If it returns
                // non-null, 39032109 never runs for that message.
                String ei2[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1"};

                em = null;
                ef = null;
                er = null;
                ech = null;
                rm = cm(p2, ei2, rid, "39032105", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
                if (rm == null) {
                String ei3[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_curdate"};

                em = null;
                ef = null;
                er = null;
                ech = null;
                rm = cm(p2, ei3, rid, "39032109", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
}
            }
            
        }

        // Null when every attempt in the chain returned null.
        return rm;

    }

	public static Map<String, Object> md179(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003999";
		String rNa = "银行测试信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		boolean ssb = s(dataMap, rid);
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
		Map<String, Object> rm = cm(content, kar, rid, "23020907", una,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		
	       String[] kar1 = new String[] {tservice + "curmoney2", tservice + "unit2", tservice + "permitsepmoney;90;constructionBudget"
	    		   ,tservice + "permitsepmoney;90;guangfaBudget",tservice + "curlowmoney1",
	       tservice + "curlowmoney2", tservice + "remainmoney1", tservice + "remainmoney2", tservice + "remainlowmoney1",tservice + "remainlowmoney2",
			};
			rm = cm(content, kar1, rid, "23020929", una,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
			
		        String[] kar2 = new String[] {tservice + "repay1", tservice + "repay2",
		    		   tservice + "overcreditmoney",tservice + "curdate",tservice + "permitsepmoney"
		    		   ,tservice + "permitsepmoney;100;constructionBudget",tservice + "sepcount",
		       tservice + "septotalfee", tservice + "month", tservice + "date",tservice + "time",tservice + "balance",
				};
				rm = cm(content, kar2, rid, "23020935", una,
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
				rm = cm(content, kar3, rid, "23020943", una,
						extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
				if (rm != null) {
					return rm;
				}

		return null;
	}

}
