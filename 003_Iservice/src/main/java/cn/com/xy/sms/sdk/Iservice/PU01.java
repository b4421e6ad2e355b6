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

}
