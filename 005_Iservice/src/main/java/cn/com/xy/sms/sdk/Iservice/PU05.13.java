package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each md6x method handles one sender's ticket-issue messages. It tries a fixed list of templates
 * in order and returns the first non-null map from cm. Otherwise it returns null, and callers must
 * read the flags written into result to tell the reasons apart.
 */
public class PU05 {
	/**
	 * Passed unchanged to every cm call and read at call time. Nothing in this class assigns it,
	 * so it must be set before these methods run.
	 */
	public static String una;

	public static Map<String, Object> md61(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// The keyword list goes in the third argument with an empty second one. Only a result that
		// stringifies to exactly "false" aborts; any other value lets the message through.
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "往返机票已出票,!航班已出票,机票已出票成功,起飞）已出票,已出票！,请仔细核对航班信息", ",") });
		// messages hitting an exclusion keyword are not handled by this scene
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Unlike the exclusion check, the keywords here sit in the second argument, so this is the
		// required-keyword test.
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,机票已出", "", ",") });
		vdMap.put("k_chupiao", new String[] {
				"" + isvm(content, "如需验证请致电,办理登机手续", "", ","), "deft" });
		vdMap.put("k_chengji", new String[] {
				"" + isvm(content, "乘机人", "", ","), "deft" });
		String[] tp = vdMap.get("deft");
		// The sender name is recorded even though no template ran, so this null differs from the
		// exclusion return above.
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "芒果网");
			return null;
		}
		String rid = "05001015";
		String rNa = "芒果网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// Checked only after both keyword tests, so messages rejected by keywords never get the
		// ~sameSceneBreak flag.
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "芒果网" };

		// The long passenger-list template is tried only when the k_chengji keyword is present.
		// Messages without it go straight to the general templates below.
		if (ivm(vdMap, "k_chengji")) {
			// The repeated "*" entries each take their own array position. Merging duplicates
			// would change the length and positions of what cm receives.
			String[] kar1 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_moneytype", "travel_issueairticket_money", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar1, rid, "01121531", una, result, rKey, em, values, rpow, rNa, arr1,
					arr2, arr3, rtype);
			if (rm != null)
				return rm;
		}
		// kar2 and kar3 hold the same keys and differ only in the id passed to cm. Because the
		// first non-null result wins, swapping the two blocks changes which id a match reports.
		String[] kar2 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(content, kar2, rid, "01121510", una, result, rKey, em, values, rpow, rNa, arr1, arr2,
				arr3, rtype);
		if (rm != null)
			return rm;
		String[] kar3 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		String[][] arr11 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr22 = null;
		String[][] arr33 = null;
		rm = cm(content, kar3, rid, "01121524", una, result, rKey, em, values, rpow, rNa, arr11,
				arr22, arr33, rtype);
		if (rm != null) {
			return rm;
		}
		String[] kar4 = { "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_ordernum_arr",
				"*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr",
				"*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr" };
		String[][] arr111 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr222 = null;
		String[][] arr333 = null;
		rm = cm(content, kar4, rid, "22101833", una, result, rKey, em, values, rpow, rNa, arr111,
				arr222, arr333, rtype);
		// Last template for this sender. Only here does a miss record @CORP_NAME.
		if (rm != null) {
			return rm;
		} else {
			result.put("@CORP_NAME", "芒果网");
			return null;
		}

	}

	public static Map<String, Object> md62(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] {
						"" + isvm(content, "抵达已出票成功,抵达出票成功", "", ",") });
		// The trailing "deft" is carried as a second array element. Only element 0 is the keyword
		// result that ivm is asked about.
		vdMap.put("k_feiji", new String[] { "" + isvm(content, "航空,航班", "", ","), "deft" });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "远达航旅集团");
			return null;
		}
		String rid = "05001016";
		String rNa = "远达航旅集团机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "远达航旅集团" };

		if (ivm(vdMap, "k_feiji")) {
			// Differs from the next template by the "#"-suffixed to_place entry and by having no
			// hotline key. This one is tried first.
			String[] kar1 = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_to_place_arr_complex#",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr" };
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar1, rid, "31091633", una, result, rKey, em, values, rpow, rNa, arr1,
					arr2, arr3, rtype);
			if (rm != null)
				return rm;
		}
		// Same guard as the block above, evaluated again. The template only runs when the first
		// one returned null.
		if (ivm(vdMap, "k_feiji")) {
			String[] kar1 = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar1, rid, "22081548", una, result, rKey, em, values, rpow, rNa, arr1,
					arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		result.put("@CORP_NAME", "远达航旅集团");
		return null;
	}

	/**
	 * No exclusion list and no optional keyword gates, so all four templates are tried in order
	 * once the required keywords match.
	 */
	public static Map<String, Object> md63(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,出票短信", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "深圳航空");
			return null;
		}
		String rid = "05001009";
		String rNa = "深圳航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "深圳航空" };
		String[] kar1 = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_airticketnum_arr", "travel_issueairticket_money", "travel_issueairticket_unit" };
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(content, kar1, rid, "01061738", una, result, rKey, em, values, rpow, rNa, arr1, arr2,
				arr3, rtype);
		if (rm != null)
			return rm;
		String[] kar2 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr",
				"travel_issueairticket_credentialnum", "travel_issueairticket_ad_content_arr" };
		String[][] arr111 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr222 = null;
		String[][] arr333 = null;
		rm = cm(content, kar2, rid, "13241537", una, result, rKey, em, values, rpow, rNa, arr111,
				arr222, arr333, rtype);
		if (rm != null)
			return rm;
		String[] kar3 = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_arrivaltime_arr" };
		String[][] arr3333 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2222 = null;
		String[][] arr1111 = null;
		rm = cm(content, kar3, rid, "13241545", una, result, rKey, em, values, rpow, rNa, arr3333,
				arr2222, arr1111, rtype);
		if (rm != null) {
			return rm;
		}
		String[] kar4 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_airticketnum_arr", "travel_issueairticket_boardinggate",
				"travel_issueairticket_seat_arr" };
		String[][] arr33 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr22 = null;
		String[][] arr11 = null;
		// Tried last among this sender's templates, after all three shorter key lists have
		// returned null.
		rm = cm(content, kar4, rid, "33333333", una, result, rKey, em, values, rpow, rNa, arr33, arr22,
				arr11, rtype);
		if (rm != null) {
			return rm;
		}
		result.put("@CORP_NAME", "深圳航空");
		return null;

	}

	public static Map<String, Object> md64(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "已确认支付", ",") });
		// messages hitting an exclusion keyword are not handled by this scene
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "出票成功,完成出票", "", ",") });
		// Holds a narrower phrase than the deft list. It is only consulted later to gate the final
		// template.
		vdMap.put("k_wancheng", new String[] {
				"" + isvm(content, "订单已经完成出票", "", ","), "deft" });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "中国民航信息");
			return null;
		}
		String rid = "05001024";
		String rNa = "中国民航信息机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "中国民航信息" };
		String[] kar2 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		String[][] arr111 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr222 = null;
		String[][] arr333 = null;
		rm = cm(content, kar2, rid, "01071150", una, result, rKey, em, values, rpow, rNa, arr111,
				arr222, arr333, rtype);
		if (rm != null)
			return rm;
		String[] kar4 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		String[][] arr33 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr22 = null;
		String[][] arr11 = null;
		rm = cm(content, kar4, rid, "01071152", una, result, rKey, em, values, rpow, rNa, arr33, arr22,
				arr11, rtype);
		if (rm != null) {
			return rm;
		}
		// Reached only after both general templates fail and only when the narrower phrase
		// matched.
		if (ivm(vdMap, "k_wancheng")) {
			String[] kar5 = { "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_arrivaltime_arr" };
			// kar5 has a to_place key but no from_place key, so only the to_place pair is given
			// here.
			String[][] arr333333 = { { "to_place_arr_complex", "airplane" } };
			String[][] arr222222 = null;
			String[][] arr111111 = null;
			rm = cm(content, kar5, rid, "32181747", una, result, rKey, em, values, rpow, rNa,
					arr333333, arr222222, arr111111, rtype);
			if (rm != null)
				return rm;
		}
		result.put("@CORP_NAME", "中国民航信息");
		return null;

	}
}
