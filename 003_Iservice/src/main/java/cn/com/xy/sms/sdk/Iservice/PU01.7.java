package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses a credit card bill SMS for one bank into a result map by trying a fixed list of field
 * layouts in order. The first layout that yields a non-null map wins.
 */
public class PU01 {

	/**
	 * Passed unchanged to every rule call below and never assigned in this class.
	 */
	public static String una;

	/**
	 * Returns null in three cases: the general bill keywords are reported as "false", the scene
	 * check on vrs succeeds, or no layout matches. params may be written to, so callers should not
	 * share it across messages they expect to stay untouched.
	 */
	public static Map<String, Object> parseCreditCardBill(Map<String, String> vrs, String msg, HashMap<String, String> params) throws Exception {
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
		if (isSameScene(vrs, rid)) {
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
}
