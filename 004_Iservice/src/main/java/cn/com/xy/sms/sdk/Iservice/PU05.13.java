package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method below handles ticket-issue messages from one sender in the same order: phrase gates
 * on content, then the s(vars, rid) check, then cm attempts in a fixed order. Each method returns
 * the first non-null cm result, or null. resultMap is written to on several exit paths, so callers
 * read it even when null comes back.
 */
public class PU05 {
	/**
	 * Read at every cm call rather than copied, so a value assigned before a call is the one that
	 * call receives.
	 */
	public static String una;

	/**
	 * Returns the first matching cm result. Null means either a gate failed or every attempt
	 * missed; resultMap tells those cases apart.
	 */
	public static Map<String, Object> md145(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> extMap = new HashMap<String, String[]>();
		// Appending "" turns whatever isvm returns into a String, so only the exact text "false"
		// stops here. Any other value, including "null", lets processing continue.
		extMap.put("deft", new String[] { isvm(content, "", "往返机票已出票,!航班已出票,机票已出票成功,起飞）已出票,已出票！,请仔细核对航班信息", ",") + "" });
		String[] extVal = extMap.get("deft");
		if (extVal != null && "false".equals(extVal[0])) {
			// This gate exits without setting @CORP_NAME, unlike the gate below, so the two kinds
			// of rejection stay distinguishable in resultMap.
			return null;
		}

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "已出票,机票已出", "", ",") + "" });
		vdMap.put("k_chupiao", new String[] { isvm(content, "如需验证请致电,办理登机手续", "", ",") + "" });
		vdMap.put("k_chengji", new String[] { isvm(content, "乘机人", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			// The channel name is recorded before returning so callers still see the sender, even
			// though nothing was extracted.
			resultMap.put("@CORP_NAME", "芒果网");
			return null;
		}

		String rid = "05001015";
		String rName = "芒果网机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		// This runs before any cm call. When it holds, only the "~" flag is set and no extraction
		// is tried for this rid.
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "芒果网" };

		// The long key list is tried only when this flag is not "false"; otherwise execution falls
		// through to the shorter lists.
		if (ivm(vdMap, "k_chengji")) {
			// Names prefixed with '*' repeat earlier fields several times. cm receives the array
			// unchanged, so keep both the count and the order of entries intact.
			String[] keys = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr", "travel_issueairticket_moneytype",
					"travel_issueairticket_money", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> expMap = null;
			String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] subRulesA = null, subRulesB = null;

			// Every attempt in this method shares rid and typeArr and differs only by its second
			// id string. Each id must stay paired with its own key list.
			Map<String, Object> pcMap = cm(content, keys, rid, "01121531", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA, subRulesB, typeArr);
			if (pcMap != null) {
				return pcMap;
			}
		}

		String[] keys = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		Map<String, String> expMap = null;
		String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA = null, subRulesB = null;
		Map<String, Object> pcMap = cm(content, keys, rid, "01121510", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
				subRulesB, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// Same keys and rules as the previous attempt but with a different id. It runs only when
		// that attempt returned null, so the order of attempts decides which id wins when both
		// could match.
		String[] keys1 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		Map<String, String> expMap1 = null;
		String[][] placeRules1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA1 = null, subRulesB1 = null;
		pcMap = cm(content, keys1, rid, "01121524", una, resultMap, keyPrefix, expMap1, vars, power, rName, placeRules1, subRulesA1, subRulesB1, typeArr);
		if (pcMap != null) {
			return pcMap;
		}
		String[] keys2 = { "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr",
				"*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr" };
		Map<String, String> expMap2 = null;
		String[][] placeRules2 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA2 = null, subRulesB2 = null;
		pcMap = cm(content, keys2, rid, "22101833", una, resultMap, keyPrefix, expMap2, vars, power, rName, placeRules2, subRulesA2, subRulesB2, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// Reached only when every attempt returned null; the sender's channel name is still
		// reported through resultMap.
		resultMap.put("@CORP_NAME", "芒果网");
		return null;
	}

	/**
	 * Same flow as md145 but with no exclusion gate, so a message is stopped only by the inclusion
	 * gate or by the scene check.
	 */
	public static Map<String, Object> md146(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "抵达已出票成功,抵达出票成功", "", ",") + "" });
		vdMap.put("k_feiji", new String[] { isvm(content, "航空,航班", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			resultMap.put("@CORP_NAME", "远达航旅集团");
			return null;
		}

		String rid = "05001016";
		String rName = "远达航旅集团机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "远达航旅集团" };

		if (ivm(vdMap, "k_feiji")) {
			// This list holds to_place twice, the second time with a trailing '#'. Treat it as a
			// distinct entry when reordering.
			String[] keys = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_to_place_arr_complex#", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr" };
			Map<String, String> expMap = null;
			String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] subRulesA = null, subRulesB = null;

			Map<String, Object> pcMap = cm(content, keys, rid, "31091633", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
					subRulesB, typeArr);
			if (pcMap != null) {
				return pcMap;
			}
		}

		// The same condition as above is tested again. This block is reached only when the first
		// attempt returned null, and it adds a hotline field while dropping the '#' entry.
		if (ivm(vdMap, "k_feiji")) {
			String[] keys = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			Map<String, String> expMap = null;
			String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] subRulesA = null, subRulesB = null;
			Map<String, Object> pcMap = cm(content, keys, rid, "22081548", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
					subRulesB, typeArr);
			if (pcMap != null) {
				return pcMap;
			}
		}

		resultMap.put("@CORP_NAME", "远达航旅集团");
		return null;
	}

	/**
	 * Four unguarded attempts tried in order. Each later key list is reached only after every
	 * earlier one has returned null.
	 */
	public static Map<String, Object> md147(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "已出票,出票短信", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			resultMap.put("@CORP_NAME", "深圳航空");
			return null;
		}

		String rid = "05001009";
		String rName = "深圳航空机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "深圳航空" };
		String[] keys = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_airticketnum_arr", "travel_issueairticket_money", "travel_issueairticket_unit" };
		Map<String, String> expMap = null;
		String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA = null, subRulesB = null;
		Map<String, Object> pcMap = cm(content, keys, rid, "01061738", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
				subRulesB, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		String[] keys1 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_credentialnum", "travel_issueairticket_ad_content_arr" };
		Map<String, String> expMap1 = null;
		String[][] placeRules1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA1 = null, subRulesB1 = null;
		pcMap = cm(content, keys1, rid, "13241537", una, resultMap, keyPrefix, expMap1, vars, power, rName, placeRules1, subRulesA1, subRulesB1, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		String[] keys2 = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_arrivaltime_arr" };
		Map<String, String> expMap2 = null;
		String[][] placeRules2 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA2 = null, subRulesB2 = null;
		pcMap = cm(content, keys2, rid, "13241545", una, resultMap, keyPrefix, expMap2, vars, power, rName, placeRules2, subRulesA2, subRulesB2, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// This list also asks for arrival date, gate and seat, and runs last, so it matches only
		// messages the three lists above did not.
		String[] keys3 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaldate_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_airticketnum_arr",
				"travel_issueairticket_boardinggate", "travel_issueairticket_seat_arr" };
		Map<String, String> expMap3 = null;
		String[][] placeRules3 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA3 = null, subRulesB3 = null;
		pcMap = cm(content, keys3, rid, "33333333", una, resultMap, keyPrefix, expMap3, vars, power, rName, placeRules3, subRulesA3, subRulesB3, typeArr);
		if (pcMap != null) {
			return pcMap;
		}
		
		resultMap.put("@CORP_NAME", "深圳航空");
		return null;
	}

	/**
	 * Has both an exclusion gate and an inclusion gate. Only the inclusion gate's failure records
	 * the channel name.
	 */
	public static Map<String, Object> md148(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> extMap = new HashMap<String, String[]>();
		// Unlike md145, the exclusion phrase here is a single one rather than a list.
		extMap.put("deft", new String[] { isvm(content, "", "已确认支付", ",") + "" });
		String[] extVal = extMap.get("deft");
		if (extVal != null && "false".equals(extVal[0])) {
			return null;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// A message passes this gate when either phrase matches. The narrower phrase checked next
		// decides whether the last attempt runs.
		vdMap.put("deft", new String[] { isvm(content, "出票成功,完成出票", "", ",") + "" });
		vdMap.put("k_wancheng", new String[] { isvm(content, "订单已经完成出票", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			resultMap.put("@CORP_NAME", "中国民航信息");
			return null;
		}

		String rid = "05001024";
		String rName = "中国民航信息机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "中国民航信息" };
		String[] keys = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		Map<String, String> expMap = null;
		String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA = null, subRulesB = null;
		Map<String, Object> pcMap = cm(content, keys, rid, "01071150", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
				subRulesB, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		String[] keys1 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		Map<String, String> expMap1 = null;
		String[][] placeRules1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA1 = null, subRulesB1 = null;
		pcMap = cm(content, keys1, rid, "01071152", una, resultMap, keyPrefix, expMap1, vars, power, rName, placeRules1, subRulesA1, subRulesB1, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// The final attempt is tried only when the narrower completion phrase passes. It starts
		// from the ticket number and repeats the name field.
		if (ivm(vdMap, "k_wancheng")) {
		String[] keys2 = { "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_arrivaltime_arr" };
		Map<String, String> expMap2 = null;
		// Only a to_place rule is given because this key list has no from_place entry.
		String[][] placeRules2 = { { "to_place_arr_complex", "airplane" } };
		String[][] subRulesA2 = null, subRulesB2 = null;
		pcMap = cm(content, keys2, rid, "32181747", una, resultMap, keyPrefix, expMap2, vars, power, rName, placeRules2, subRulesA2, subRulesB2, typeArr);
		if (pcMap != null) {
			return pcMap;
		}
		}
		
		resultMap.put("@CORP_NAME", "中国民航信息");
		return null;
	}

}
