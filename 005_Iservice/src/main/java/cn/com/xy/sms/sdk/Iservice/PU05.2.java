package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {

	/**
	 * Every method in this class reads this field and passes it to its cm call. As a static String
	 * field it stays null until something assigns it.
	 */
	public static String una;

	/**
	 * 招商银行机票出票
	 */
	public static Map<String, Object> md11(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The "" + prefix turns the isvm result into text, because the check below compares
		// against the literal "false". Each k_ entry carries "deft" as its second element.
		vdMap.put("deft", new String[] { ""+isvm(body, "已出票", "", ",") });// 模板基础验证规则
		vdMap.put("k_chuxing", new String[] { ""+isvm(body, "出行易确认", "", ","), "deft" });
		vdMap.put("k_yuding", new String[] { ""+isvm(body, "您预订的", "", ","), "deft" });
		vdMap.put("k_chengke", new String[] { ""+isvm(body, "乘客", "", ","), "deft" });
		vdMap.put("k_qifei", new String[] { ""+isvm(body, "起飞", "", ","), "deft" });
		vdMap.put("k_dida", new String[] { ""+isvm(body, "抵达", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		// tp[0] is the text stored under "deft" just above. Only the exact string "false" ends
		// parsing here, and this path writes @CORP_NAME alone.
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "招商银行");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001105";
		String rNa = "招商银行机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This check runs only after the base rule passes, so ~sameSceneBreak is never set for a
		// message that fails it. On this path @CORP_NAME is not written: the caller gets only the
		// flag and a null map.
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "招商银行" };
		// cm runs only when ivm returns true for these five keys. Otherwise the method falls
		// through to the @CORP_NAME return.
		if (ivm(vdMap, "k_chuxing,k_yuding,k_chengke,k_qifei,k_dida")) {// 模板验证规则
			// The six flight fields repeat in the same order five times, giving 30 entries. One
			// name key follows, then four "*"-prefixed name keys and three more "*" keys, for 38
			// entries in all.
			String[] kar = { "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_business_arr",
					"*travel_issueairticket_hotline_arr" };
			Map<String, String> em = null;
			// Every method passes the same two place keys, each paired with "airplane".
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(body, kar, rid, "30241453", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype); // 模板数据处理
			// A non-null map returns at once. So @CORP_NAME is written only on paths that produce
			// no map.
			if (rm != null)
				return rm;
		}

		result.put("@CORP_NAME", "招商银行");
		return null;
	}

	/**
	 * 阳光出行机票出票
	 */
	public static Map<String, Object> md12(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "票已出", "", ",") });// 模板基础验证规则

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "阳光出行");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001107";
		String rNa = "阳光出行机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "阳光出行" };
		// This method has no ivm gate, so cm runs whenever the base rule passes and no same-scene
		// break applies. The from and to place keys appear plain at the start and again with a
		// trailing "#" at the end.
		String[] kar = { "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_planespace",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex#","travel_issueairticket_to_place_arr_complex#"};
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(body, kar, rid, "27011427", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
				arr3, rtype); // 模板数据处理
		if (rm != null)
			return rm;

		result.put("@CORP_NAME", "阳光出行");
		return null;
	}

	/**
	 * 恒顺旅行机票出票
	 */
	public static Map<String, Object> md13(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "已出票", "", ",") });// 模板基础验证规则

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "恒顺旅行");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001114";
		String rNa = "恒顺旅行机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "恒顺旅行" };
		// This list holds five name and credentialnum pairs, and only the first pair lacks the "*"
		// prefix. There is no ivm gate, so cm runs whenever the base rule passes and no same-scene
		// break applies.
		String[] kar = { "travel_issueairticket_name_arr",
				"travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr" };
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(body, kar, rid, "31291841", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
				arr3, rtype); // 模板数据处理
		if (rm != null)
			return rm;

		result.put("@CORP_NAME", "恒顺旅行");
		return null;
	}

	/**
	 * 身边惠机票出票
	 */
	public static Map<String, Object> md14(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "票已出", "", ",") });// 模板基础验证规则
		vdMap.put("k_chupiao", new String[] { ""+isvm(body, "您的票已出", "", ","), "deft" });
		vdMap.put("k_hanshui", new String[] { ""+isvm(body, "含税总金额", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "身边惠");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001115";
		String rNa = "身边惠机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "身边惠" };
		// cm runs only when ivm returns true for both k_chupiao and k_hanshui, which ivm receives
		// as one comma-joined string.
		if (ivm(vdMap, "k_chupiao,k_hanshui")) {// 模板验证规则
			String[] kar = { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> em = null;
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(body, kar, rid, "32231557", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype); // 模板数据处理
			if (rm != null)
				return rm;
		}

		result.put("@CORP_NAME", "身边惠");
		return null;
	}

	/**
	 * 外企航空机票出票
	 */
	public static Map<String, Object> md15(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "已出票", "", ",") });// 模板基础验证规则
		vdMap.put("k_piaojia", new String[] { ""+isvm(body, "票价合计", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "外企航空");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001117";
		String rNa = "外企航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "外企航空" };
		// Only k_piaojia is named here, so the "已出票" base rule and this one key decide whether cm
		// runs.
		if (ivm(vdMap, "k_piaojia")) {// 模板验证规则
			String[] kar = { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit", "travel_issueairticket_warning" };
			Map<String, String> em = null;
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(body, kar, rid, "33021440", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype); // 模板数据处理
			if (rm != null)
				return rm;
		}

		result.put("@CORP_NAME", "外企航空");
		return null;
	}
}
