package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Train ticket order and train ticket refund templates.
public class PU05 {

	/**
	 * Passed as-is to every cm call in this class; none of these methods assigns it.
	 */
	public static String una;

	// 火车票达人火车票订单
	public static Map<String, Object> md22(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "订单号", "", ",") });
		vdMap.put("k_huoche", new String[] { "" + isvm(msg, "发车", "", ","), "deft" });
		vdMap.put("k_zhuantai", new String[] { "" + isvm(msg, "已出票", "", ","), "deft" });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		// The check result was stored as a string, so the gate rejects only when it renders
		// exactly as "false". tp is never null here because the entry was just put.
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "火车票达人");
			return null;
		}

		String rid = "05008098";
		String rNa = "火车票达人火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		// This exit sets only "~sameSceneBreak" and leaves @CORP_NAME unset, which is how extras
		// tells this path apart from a failed match.
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "火车票达人" };

		Map<String, Object> map;
		// Branches are tried in order and the first non-null result wins. A message that satisfies
		// both k_huoche and k_zhuantai is always read with the k_huoche layout first.
		if (ivm(vdMap, "k_huoche")) {

			// Each "*"-prefixed entry repeats the plain key before it. This layout has five name
			// slots and ten seat slots.
			String[] kar = new String[] { "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
					"*" + "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
					"*" + "travel_trainticketorder_name_arr", "travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ordernum_arr" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Holds one semicolon-separated value per train_seat_arr_complex slot in kar. That is
			// 5 plain plus 5 starred slots here, so 10 values, and the two lists change together.
			String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24221722", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		if (ivm(vdMap, "k_zhuantai")) {

			String[] kar = new String[] { "travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ordernum_arr" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Same count rule as the first branch: 10 seat slots in kar, matched by five "次"
			// values followed by five "NULL" values.
			String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"次;次;次;次;次;NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24281112", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		// Reached when neither branch produced a result, including when both ivm checks fail; the
		// corporation name is still reported.
		extras.put("@CORP_NAME", "火车票达人");
		return null;

	}

	// 火车票订单
	public static Map<String, Object> md23(Map<String, String> fields, String msg, HashMap<String, String> extras)
			throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "已购买,您已购,已订", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "火车");
			return null;
		}

		String rid = "05008998";
		String rNa = "火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "火车" };

		String[] kar = new String[] { "travel_trainticketorder_departuredate_arr",
				"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr", "travel_trainticketorder_departuretime_arr",
				"travel_trainticketorder_ordernum_arr", "travel_trainticketorder_name_arr",
				"*" + "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
				"*" + "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr", };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// One "NULL" per seat slot: kar lists train_seat_arr_complex twice.
		String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23041423", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "火车");
			return null;
		}

		return rm;
	}

	// 差旅测试火车票订单
	public static Map<String, Object> md24(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		// This template has no keyword gate, so every message not stopped by sameSceneBreak
		// reaches extraction.
		String rid = "05008999";
		String rNa = "差旅测试火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "*";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "差旅测试" };

		String[] kar = new String[] { "travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
				"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
				"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_name_arr",
				"travel_trainticketorder_ticketwicket", "travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_operator", "travel_trainticketorder_serialnum",
				"travel_trainticketorder_train_seat_arr_complex" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Two seat slots in kar (first and last entry), so two "NULL" values.
		String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23021126", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "差旅测试");
			return null;
		}

		return rm;
	}

	// 艺龙火车票退票
	public static Map<String, Object> md25(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "退款", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "艺龙");
			return null;
		}

		String rid = "05010020";
		String rNa = "艺龙火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "艺龙" };

		String[] kar = new String[] { "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_name_arr",
				"travel_refundtrainticket_result", "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr",
				"travel_refundtrainticket_destination_arr", "travel_refundtrainticket_departuretime_arr",
				"travel_refundtrainticket_warning", };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Only one seat slot in kar, so a single "NULL".
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "25061514", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "艺龙");
			return null;
		}

		return rm;
	}

	// 途牛旅游网火车票退票
	public static Map<String, Object> md26(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		String rid = "05010053";
		String rNa = "途牛旅游网火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "途牛旅游网" };

		String[] kar = new String[] { "travel_refundtrainticket_result", "travel_refundtrainticket_ordernum_arr",
				"travel_refundtrainticket_name_arr", "travel_refundtrainticket_money",
				"travel_refundtrainticket_unit", "*" + "travel_refundtrainticket_name_arr",
				"*" + "travel_refundtrainticket_money", "*" + "travel_refundtrainticket_unit",
				"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_money",
				"*" + "travel_refundtrainticket_unit", "*" + "travel_refundtrainticket_name_arr",
				"*" + "travel_refundtrainticket_money", "*" + "travel_refundtrainticket_unit",
				"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_money",
				"*" + "travel_refundtrainticket_unit", "travel_refundtrainticket_warning" };

		Map<String, String> em = null;
		// kar has no seat slot here, so no seat mapping or default list is passed.
		String[][] arr1 = null;
		String[][] arr2 = null;
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "24121506", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "途牛旅游网");
			return null;
		}

		return rm;
	}

	// 网易科技火车票退票
	public static Map<String, Object> md27(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "退票成功", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "网易科技");
			return null;
		}

		String rid = "05010081";
		String rNa = "网易科技火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "网易科技" };

		String[] kar = new String[] { "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_train_seat_arr_complex",
				"travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
				"travel_refundtrainticket_name_arr", "travel_refundtrainticket_train_seat_arr_complex",
				"travel_refundtrainticket_result", "travel_refundtrainticket_warning" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Two seat slots in kar (third and seventh entries), hence two "NULL" values.
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23101635", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "网易科技");
			return null;
		}

		return rm;
	}

	// 火车票达人火车票退票
	public static Map<String, Object> md28(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "票款,退票", "", ",") });
		// Both extraction blocks below depend on this single entry; if its check fails, the method
		// ends with only @CORP_NAME set.
		vdMap.put("k_zhuangtai", new String[] { "" + isvm(msg, "票款已退,已退票", "", ","), "deft" });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "火车票达人");
			return null;
		}

		String rid = "05010098";
		String rNa = "火车票达人火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "火车票达人" };

		Map<String, Object> map;
		if (ivm(vdMap, "k_zhuangtai")) {

			String[] kar = new String[] { "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr",
					"travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
					"travel_refundtrainticket_result", "travel_refundtrainticket_warning" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Five seat slots in kar (one plain, four starred), so five "NULL" values.
			String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24231025", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		// This repeats the condition of the block above. It is reached only when the first
		// extraction returned null, and adds a second attempt with another field order and "次"
		// seat defaults.
		if (ivm(vdMap, "k_zhuangtai")) {

			String[] kar = new String[] { "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr",
					"travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
					"travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"travel_refundtrainticket_result", "travel_refundtrainticket_warning" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Same five seat slots as the first block, defaulted to "次" instead of "NULL".
			String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex",
					"次;次;次;次;次" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24281111", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		extras.put("@CORP_NAME", "火车票达人");
		return null;

	}

	// 差旅测试火车票退票
	public static Map<String, Object> md29(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		// No keyword gate here either; only sameSceneBreak can stop the message before extraction.
		String rid = "05010999";
		String rNa = "差旅测试火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "*";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "差旅测试" };

		String[] kar = new String[] { "travel_refundtrainticket_result", "travel_refundtrainticket_moneytype",
				"travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_fee",
				"travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr",
				"travel_refundtrainticket_destination_arr", "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_name_arr",
				"travel_refundtrainticket_operator", "travel_refundtrainticket_ordernum_arr",
				"travel_refundtrainticket_serialnum", "travel_refundtrainticket_warning" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// One seat slot in kar, one "NULL".
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "22281858", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			// Fallback layout, tried only when the full layout above returned null. It keeps date,
			// seats, result and serial number, and uses its own id string.
			String[] kar1 = new String[] { "travel_refundtrainticket_departuredate_arr",
					"travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result",
					"travel_refundtrainticket_serialnum" };

			em = null;
			String[][] arr11 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Five seat slots in kar1, five "NULL" values.
			String[][] arr21 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL" } };
			arr3 = null;

			rm = cm(msg, kar1, rid, "25071223", una, extras, rKey, em, fields, rpow, rNa, arr11,
					arr21, arr3, rtype);

			// The corporation name is reported only after both layouts fail.
			if (rm == null) {
				extras.put("@CORP_NAME", "差旅测试");
				return null;
			}

		}

		return rm;
	}

}
