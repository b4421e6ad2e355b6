package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Bill parsers for two senders. Each method tries a fixed sequence of field lists and returns the
 * first non-null result, so the order of the attempts is their priority.
 */
public class PU01 {



	/**
	 * Shared by every call in both methods and passed unchanged to each attempt.
	 */
	public static String una;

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
}
