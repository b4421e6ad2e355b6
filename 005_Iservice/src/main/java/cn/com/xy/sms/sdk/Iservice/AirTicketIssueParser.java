package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for travel SMS scenes: air ticket issue, train orders, changes and refunds, and
 * hotel orders. It runs a fixed chain of scene parsers. Every helper in this class only delegates
 * to ParseUtilCommon.
 */
public class AirTicketIssueParser {
	/**
	 * This is static and is overwritten on every parseFuncMessage call. Each scene parser reads it
	 * when calling extractFields, so it holds whatever the most recent parseFuncMessage call
	 * stored.
	 */
	public static String channelTag;

	public static void toReplays(Map<String, Object> resultMap, String rKey, int templateMatcherType, String templateId, String busiType) {
		ParseUtilCommon.toReplays(resultMap, rKey, templateMatcherType, templateId, busiType);
	}

	/**
	 * The arguments are positional and typed only as Object, so the compiler will not catch a
	 * swapped, missing or extra argument. Every call in this class passes smsBody, key array,
	 * scene id, template id, channelTag, params, rKey, em, bMap, rpow, rNa, arr1, arr2, arr3,
	 * rtype in that order. Callers treat a null return as "this template did not match".
	 */
	public static Map<String, Object> extractFields(Object... objs) throws Exception{
		return ParseUtilCommon.cm(objs);
	}
	/**
	 * This result decides whether the chain in parseFuncMessage stops at a parser or moves on to
	 * the next one.
	 */
	private static boolean isValidResult(Map<String, Object> resultMap) {
		return ParseUtilCommon.isValid(resultMap);
	}
	private static boolean isValidMatch(Map<String, String[]> vdMap, String key) {
		return ParseUtilCommon.isValidMatch(vdMap, key);
	}

	private static boolean isValidMsg(String smsContent, String valid, String invalid) {
		return ParseUtilCommon.isValidMsg(smsContent, valid, invalid);
	}

	private static boolean isValidMsgSplit(String smsContent, String valid, String invalid, String split) {
		return ParseUtilCommon.isValidMsg(smsContent, valid, invalid, split);
	}

	/**
	 * Tries each scene parser in turn and returns the first valid result, or null if none matches.
	 */
	public static Map<String, Object> parseFuncMessage(String msgType, String smsBody, HashMap<String, String> params, Map<String,String> bMap) {
		try {
			// bMap must not be null. A NullPointerException here is caught below and the whole
			// call returns null. When "classEndName" is absent, the channel tag falls back to
			// "duoqu".
			channelTag = bMap.get("classEndName");
			if (channelTag == null) {
				channelTag = "duoqu";
			}
			Map<String, Object> resultMap = new HashMap<String, Object>();
			// -----------------飞常准开始--------------
			resultMap = parseVariFlightIssue(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTuniuIssue(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTengbangIssue(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketScene05001079(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketScene05001080(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketScene05001091(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketScene05001092(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketScene05001097(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketScene05001102(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketScene05001103(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseCmbAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseSunshineAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseHengshunAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseShenbianhuiAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseForeignAirlineAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketIssue(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = queryAirTicketIssue(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = queryTrainTicketOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = queryTicket114Order(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = queryTrainTicketTm(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = queryLakalaTrainTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTrainTicketOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTrainOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseBusinessTripTrainOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseElongTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTuniuTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseNeteaseTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTrainTicketRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseBusinessTripTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTaobaoTravelHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseMangoHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseFlightButlerHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTuniuHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseYaochufaHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseJiujiuHotelChainOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseViennaHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseSongboHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseQingcaoTravelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseHotelHomeOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseMinshanGuestOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseSoufangHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseLiligongHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseZhuyouHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseGeziMicroHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseShangkeyouHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseBaiduHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseMeituanHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseCmbHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseGenericHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseBusinessTravelHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTrainTicketChange(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseBusinessTravelTrainTicketChange(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTrainArrivalChange(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketIssue2(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketIssue3(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirTicketIssue4(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = issueAirTicketFlowOne(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = issueAirTicketFlowTwo(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = issueAirTicketFlowThree(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = issueAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseIssueMsgScene1(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseIssueMsgScene2(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseIssueMsgScene3(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseIssueMsgScene4(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = issueShandongAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = issueEasternAirTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseAirChinaTicketIssue(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseXiamenAirTicketIssue(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseSichuanAirlineTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseZizhongBlueSkyTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseGoldenCenturyTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseFlightButlerTicket(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTrain12306Order(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTaobaoTrainOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTieyouTrainOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTrainTicketOrder2(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = queryTrainOrderTongcheng(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = queryTrainOrderYilong(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = refundCtripTrain(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = refund12306Train(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = refundTieyouTrain(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseGanhuocheTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseQunaerTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTongchengTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseTaobaoTravelTrainRefund(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseHotelOrder2(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = matchHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseHotelOrder3(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = matchHomeInnOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = matchPlatinumOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = matchBudgetOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseChainOneHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseChainTwoHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseChainThreeHotelOrder(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}
			resultMap = parseHotelOrder4(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}

		} catch (Exception e) {
			// A parser that throws ends the chain. The exception is printed, the parsers after it
			// are never tried, and the method falls through to return null.
			e.printStackTrace();
		}
		// Reached when no parser produced a valid result, or when one of them threw.
		return null;
	}

	

	/**
	 * 飞常准 机票出票提醒功能
	 */
	public static Map<String, Object> parseVariFlightIssue(Map<String, String> bMap, String smsBody, HashMap<String, String> params) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Keyword pre-check. The boolean is stored as the text "true" or "false", so the test
		// below is a string comparison and only the exact text "false" rejects the message.
		vdMap.put("deft", new String[]{isValidMsgSplit(smsBody, "出票", "",",") + ""});
		String[] vds = vdMap.get("deft");
		if (vds != null) {
			// A rejected message still records the channel name under "@CORP_NAME" before
			// returning null, the same as when every template fails.
			if ("false".equals(vds[0])) {
				params.put("@CORP_NAME", "飞常准");
				return null;
			}
		}
		// The scene id is passed both to sameSceneBreak and to every extractFields call in this
		// method.
		String rid = "05001040";
		String rNa = "飞常准机票出票";
		// Every key in the kar arrays and the key in rtype start with this prefix.
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// When sameSceneBreak reports this scene, no template is tried. The flag is left in params
		// for the caller and later parsers, and "@CORP_NAME" is not written on this path.
		boolean ssb = ParseUtilCommon.sameSceneBreak(bMap, rid);
		if (ssb) {
			params.put("~sameSceneBreak", "true");
			return null;
		}
		// The channel-name key and value passed to extractFields. The value matches the name
		// written to "@CORP_NAME" when the scene does not match.
		String[] rtype = { "travel_issueairticket_channelname", "飞常准" };
		Map<String, Object> rm = null;
		// Each key array travels with its own template id in the call below, so editing one array
		// affects only that template.
		String[] kar = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex" };
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		arr2 = (String[][]) arr2;
		String[][] arr3 = null;
		arr3 = (String[][]) arr3;
		// This is the first of five templates. Each later one runs only if all earlier ones
		// returned null, so the first template that matches decides the extracted fields.
		rm = extractFields(smsBody, kar, rid, "18181627", channelTag, params, rKey, em, bMap, rpow, rNa,arr1,arr2,arr3,rtype);
		if (rm == null) {
			// The same keys as kar, in a different order, with repeated "*" name entries.
			String[] kar1 = { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr" };
			em = null;
			String[][] arr11 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;
			rm = extractFields(smsBody, kar1, rid, "18181634", channelTag, params, rKey, em, bMap, rpow, rNa,arr11,arr2,arr3,rtype);
			if (rm == null) {
				String[] kar2 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
				em = null;
				String[][] arr12 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;
				rm = extractFields(smsBody, kar2, rid, "18181636", channelTag, params, rKey, em, bMap, rpow, rNa,arr12,arr2,arr3,rtype);
				if (rm == null) {
					// This array is kar with the keys reordered and a trailing "#" from-place
					// entry added.
					String[] kar3 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
							"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex#" };
					em = null;
					String[][] arr13 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
					arr2 = null;
					arr2 = (String[][]) arr2;
					arr3 = null;
					arr3 = (String[][]) arr3;
					rm = extractFields(smsBody, kar3, rid, "18181646", channelTag, params, rKey, em, bMap, rpow, rNa,arr13,arr2,arr3,rtype);
					if (rm == null) {
						// This array is kar1 plus a trailing "#" from-place entry.
						String[] kar4 = { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
								"travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
								"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex#" };
						em = null;
						String[][] arr14 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
						arr2 = null;
						arr2 = (String[][]) arr2;
						arr3 = null;
						arr3 = (String[][]) arr3;
						rm = extractFields(smsBody, kar4, rid, "18181716", channelTag, params, rKey, em, bMap, rpow, rNa,arr14,arr2,arr3,rtype);
						// Only when all five templates have failed is the channel name recorded
						// and null returned.
						if (rm == null) {
							params.put("@CORP_NAME", "飞常准");
							return null;
						}
					}
				}
			}
		}
		// This is non-null here: it is the result of the first template that matched.
		return rm;
	}

	/**
	 * 途牛网 机票出票提醒功能
	 */
	public static Map<String, Object> parseTuniuIssue(Map<String, String> bMap, String smsBody, HashMap<String, String> params) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The same pre-check pattern as the other scene parsers, with this scene's keyword.
		vdMap.put("deft", new String[]{isValidMsgSplit(smsBody, "机票已出票成功", "",",") + ""});
		String[] vds = vdMap.get("deft");
		if (vds != null) {
			if ("false".equals(vds[0])) {
				params.put("@CORP_NAME", "途牛旅游网");
				return null;
			}
		}
		String rid = "05001053";
		String rNa = "途牛旅游网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// The same early exit as in parseVariFlightIssue: it sets "~sameSceneBreak" and skips
		// every template.
		boolean ssb = ParseUtilCommon.sameSceneBreak(bMap, rid);
		if (ssb) {
			params.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "途牛旅游网" };
		Map<String, Object> rm = null;
		// A single key array with repeated "*" name and ticket-number entries. Their order must
		// stay aligned with template "26151546".
		String[] kar = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ordernum_arr" };
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		arr2 = (String[][]) arr2;
		String[][] arr3 = null;
		arr3 = (String[][]) arr3;
		// This is the only template for this scene, so there is no fallback. A null result records
		// the channel name and gives up.
		rm = extractFields(smsBody, kar, rid, "26151546", channelTag, params, rKey, em, bMap, rpow, rNa,arr1,arr2,arr3,rtype);
		if (rm == null) {
			params.put("@CORP_NAME", "途牛旅游网");
			return null;
		}
		return rm;
	}

	/**
	 * 腾邦国际机票出票提醒功能
	 */
	public static Map<String, Object> parseTengbangIssue(Map<String, String> bMap, String smsBody, HashMap<String, String> params) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The same pre-check pattern as the other scene parsers, with this scene's keyword.
		vdMap.put("deft", new String[]{isValidMsgSplit(smsBody, "已出票", "",",") + ""});
		String[] vds = vdMap.get("deft");
		if (vds != null) {
			if ("false".equals(vds[0])) {
				params.put("@CORP_NAME", "腾邦国际");
				return null;
			}
		}
		String rid = "05001072";
		String rNa = "腾邦国际机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// The same early exit as in parseVariFlightIssue: it sets "~sameSceneBreak" and skips
		// every template.
		boolean ssb = ParseUtilCommon.sameSceneBreak(bMap, rid);
		if (ssb) {
			params.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "腾邦国际" };
		Map<String, Object> rm = null;
		String[] kar = { "travel_issueairticket_name_arr", "travel_issueairticket_credentialnum", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex#",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex#", "travel_issueairticket_ad_content_arr" };
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		arr2 = (String[][]) arr2;
		String[][] arr3 = null;
		arr3 = (String[][]) arr3;
		// The first of two templates. The second one, "23181700", is tried only when this call
		// returns null.
		rm = extractFields(smsBody, kar, rid, "19101752", channelTag, params, rKey, em, bMap, rpow, rNa,arr1,arr2,arr3,rtype);
		if (rm == null) {
			// The repeated "*" name and credential entries, followed by repeated "*" ticket-number
			// entries, are passed through exactly as written. The money and unit keys appear only
			// in this template.
			String[] kar1 = { "travel_issueairticket_name_arr", "travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "travel_issueairticket_money", "travel_issueairticket_unit" };
			em = null;
			String[][] arr11 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;
			rm = extractFields(smsBody, kar1, rid, "23181700", channelTag, params, rKey, em, bMap, rpow, rNa,arr11,arr2,arr3,rtype);
			// Both templates failed, so the channel name is recorded and null is returned.
			if (rm == null) {
				params.put("@CORP_NAME", "腾邦国际");
				return null;
			}
		}
		return rm;
	}
}
