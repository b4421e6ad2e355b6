package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method tries a fixed sequence of key lists against one message and returns the first
 * non-null result of cm; a null return means no attempt produced one.
 */
public class PU05 {
	public static String una;

	public static Map<String, Object> md149(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		boolean deftIF = isvm(content, "机票已出票成功", "", ",");
		vdMap.put("deft", new String[] { deftIF + "" });
		String[] tp = vdMap.get("deft");
		// The flag is stored as the text "true" or "false", so the check compares strings; a false
		// flag ends the method with only @CORP_NAME set in extras.
		if (tp != null && "false".equals(tp[0])) {
			extras.put("@CORP_NAME", "山东航空");
			return null;
		}
		String rid = "05001025";
		String rNa = "山东航空机票出票";
		String[] kar;
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This runs before any attempt. When true, extras gets "~" = "true" and null is returned
		// without @CORP_NAME, unlike the other null exits.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		// The same channel key and value pair goes to every attempt in this method.
		String[] rtype = { "travel_issueairticket_channelname", "山东航空"};
		Map<String, Object> rm;
		kar = new String[] { "travel_issueairticket_name_arr",
				"travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_flightnum_arr",
				"travel_issueairticket_airticketnum_arr" };
		Map<String, String> em = null;
		String[][] arr1 = new String[][] {
				{ "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } }, arr2 = null, arr3 = null;
		rm = cm(content, kar, rid, "01081415", una,
				extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
		// Fall back to the templates for several passengers and ticket numbers
		if (rm == null) {
			// kar1 and kar2 hold the same keys in the same order, so these attempts differ only in
			// the id string passed with them.
			String[] kar1 = new String[] { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr" };
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			rm = cm(content, kar1, rid, "01081440", una,
					extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm == null) {
				String[] kar2 = new String[] { "travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_departuredate_arr",
						"travel_issueairticket_departuretime_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_flightnum_arr",
						"travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr" };
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
						{ "from_place_arr_complex", "airplane" } };
				rm = cm(content, kar2, rid, "01081500", una,
						extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
				// @CORP_NAME is set only after all three attempts have failed.
				if (rm == null) {
					extras.put("@CORP_NAME", "山东航空");
					return null;
				}
			}
		}
		return rm;
	}

	public static Map<String, Object> md150(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {
		// Messages about a confirmed payment are not handled here
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Here the phrase is the third argument and the second is empty, the reverse of the other
		// checks. A false result returns null without touching extras.
		boolean extp = isvm(content, "", "已确认支付", ",");
		vdExMap.put("deft", new String[] { extp + "" });
		String[] t = vdExMap.get("deft");
		if (t != null && "false".equals(t[0])) {
			return null;
		}

		// All flags are filled in before the deft check, so every later ivm lookup finds its key
		// in vdMap.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		boolean deftIF = isvm(content, "出票成功,客票已出票", "", ",");
		vdMap.put("deft", new String[] { deftIF + "" });
		boolean k_dingdanIF = isvm(content, "订单支付金额", "", ",");
		vdMap.put("k_dingdan", new String[] { k_dingdanIF + "" });
		boolean k_ganxieIF = isvm(content, "感谢您预定", "", ",");
		vdMap.put("k_ganxie", new String[] { k_ganxieIF + "" });
		boolean k_qifeiIF = isvm(content, "起飞时间", "", ",");
		vdMap.put("k_qifei", new String[] { k_qifeiIF + "" });
		boolean k_piaohaoIF = isvm(content, "票号", "", ",");
		vdMap.put("k_piaohao", new String[] { k_piaohaoIF + "" });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			extras.put("@CORP_NAME", "东方航空");
			return null;
		}
		String rid = "05001026";
		String rNa = "东方航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		Map<String, Object> rm;
		String[] kar;
		Map<String, String> em;
		String[][] arr1, arr2, arr3;
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "东方航空"};
		// These gates are not exclusive, and a message can pass several of them. The first
		// non-null result wins, so reordering the blocks changes which attempt supplies the
		// result.
		if (ivm(vdMap, "k_dingdan")) {
			kar = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			em = null;
			// arr1 is rebuilt for each attempt, so no two calls share one array instance.
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = arr3 = null;
			rm = cm(content, kar, rid, "01071534", una, extras,
					rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_qifei")) {
			kar = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr" };
			em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = arr3 = null;
			rm = cm(content, kar, rid, "01071544", una, extras,
					rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This attempt is reached when neither gated attempt returned a result. It runs for every
		// message that passed the deft check, with no flag gate.
		kar = new String[] { "travel_issueairticket_name_arr",
				"travel_issueairticket_credentialnum",
				"travel_issueairticket_airticketnum_arr",
				"travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaldate_arr",
				"travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_money",
				"travel_issueairticket_ad_content_arr" };
		em = null;
		arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
				{ "from_place_arr_complex", "airplane" } };
		arr2 = arr3 = null;
		rm = cm(content, kar, rid, "13221222", una, extras,
				rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
		// A non-null result from 13221222 or 13261156 skips this block and leaves through the
		// final return.
		if (rm == null) {
			String[] kar1 = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr" };
			em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = arr3 = null;

			rm = cm(content, kar1, rid, "13261156", una, extras,
					rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm == null) {
				// The gated attempts below run only after both ungated attempts have returned
				// null.
				if (ivm(vdMap, "k_ganxie")) {
					String[] kar2 = new String[] {
							"travel_issueairticket_flightnum_arr",
							"travel_issueairticket_from_place_arr_complex",
							"travel_issueairticket_to_place_arr_complex",
							"travel_issueairticket_departuredate_arr",
							"travel_issueairticket_departuretime_arr",
							"travel_issueairticket_arrivaldate_arr",
							"travel_issueairticket_arrivaltime_arr",
							"travel_issueairticket_ad_content_arr" };
					em = null;
					arr1 = new String[][] {
							{ "to_place_arr_complex", "airplane" },
							{ "from_place_arr_complex", "airplane" } };
					arr2 = arr3 = null;
					rm = cm(content, kar2, rid, "15061017", una,
							extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2,
							arr3, rtype);
					if (rm != null) {
						return rm;
					}
				}
				// Both keys are passed together as one comma-joined string.
				if (ivm(vdMap, "k_qifei,k_piaohao")) {
					String[] kar2 = new String[] {
							"travel_issueairticket_flightnum_arr",
							"travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"travel_issueairticket_from_place_arr_complex",
							"travel_issueairticket_to_place_arr_complex",
							"travel_issueairticket_departuredate_arr",
							"travel_issueairticket_departuretime_arr",
							"travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr" };
					em = null;
					arr1 = new String[][] {
							{ "to_place_arr_complex", "airplane" },
							{ "from_place_arr_complex", "airplane" } };
					arr2 = arr3 = null;
					rm = cm(content, kar2, rid, "23181653", una,
							extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2,
							arr3, rtype);
					if (rm != null) {
						return rm;
					}
				}

				// This line is reached only when every attempt for this message has returned null.
				extras.put("@CORP_NAME", "东方航空");
				return null;
			}
		}
		return rm;
	}
}
