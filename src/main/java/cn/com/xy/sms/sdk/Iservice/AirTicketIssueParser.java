/*
 * Recognises travel SMS text (air ticket issue notices, train ticket refunds and hotel bookings)
 * by passing it through a long chain of per-channel parsers and returning the first field map that
 * passes validation. parseFuncMessage stores a channel tag in the static channelTag and then calls
 * the parsers in a fixed order, so an earlier parser wins whenever two could match the same text.
 * The parsers defined below share one shape: an optional keyword gate through isValidMsgSplit, a
 * same-scene check through ParseUtilCommon.sameSceneBreak, then one or more extractFields attempts
 * with different key lists, stopping at the first non-null map. The HashMap passed as the third
 * argument is also an output: parsers write @CORP_NAME into it when they do not match and
 * ~sameSceneBreak when the same-scene check fires. All field extraction and validation is
 * delegated to ParseUtilCommon.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so nothing is created per message. The one piece of state is
 * channelTag; every other value a parser needs arrives as an argument or is built locally inside
 * that parser.
 */
public class AirTicketIssueParser {
	/**
	 * Written at the start of each parseFuncMessage call and read by every extractFields call
	 * below, so it is shared by all callers of this class. A parser invoked directly, without
	 * going through parseFuncMessage, uses whatever value the last parseFuncMessage call left
	 * behind, or null if parseFuncMessage has never run.
	 */
	public static String channelTag;

	/**
	 * Forwards all five arguments unchanged to ParseUtilCommon.toReplays; nothing else in this
	 * class calls it.
	 */
	public static void toReplays(Map<String, Object> resultMap, String rKey, int templateMatcherType, String templateId, String busiType) {
		ParseUtilCommon.toReplays(resultMap, rKey, templateMatcherType, templateId, busiType);
	}

	/**
	 * Takes Object varargs and forwards the array to ParseUtilCommon.cm, so the compiler cannot
	 * catch a missing or misordered argument. Every call in this class passes the same fifteen
	 * slots in this order: text, key list, rule id, eight-digit string, channelTag, output map,
	 * key prefix, extra map, input map, power string, display name, three String[][] tables and
	 * the channel-name pair. Callers treat a null return as no match; exceptions propagate to the
	 * caller.
	 */
	public static Map<String, Object> extractFields(Object... objs) throws Exception{
		return ParseUtilCommon.cm(objs);
	}
	/**
	 * Used only by parseFuncMessage: whatever a parser returns is passed here, and only when this
	 * returns true does the chain stop and hand that map back.
	 */
	private static boolean isValidResult(Map<String, Object> resultMap) {
		return ParseUtilCommon.isValid(resultMap);
	}
	/**
	 * Reads the entry stored under key in one of the validation maps the parsers build. In those
	 * maps the first array element is the string form of an isValidMsgSplit result and some arrays
	 * carry a second element "deft".
	 */
	private static boolean isValidMatch(Map<String, String[]> vdMap, String key) {
		return ParseUtilCommon.isValidMatch(vdMap, key);
	}

	/**
	 * Three-argument form of the message check; unlike isValidMsgSplit it passes no separator to
	 * ParseUtilCommon.isValidMsg.
	 */
	private static boolean isValidMsg(String smsContent, String valid, String invalid) {
		return ParseUtilCommon.isValidMsg(smsContent, valid, invalid);
	}

	/**
	 * Passes split as the fourth argument of ParseUtilCommon.isValidMsg. Every call in this class
	 * uses "," as split and writes several phrases in one argument joined by commas, for example
	 * "退票成功,退款". The boolean result is turned into "true" or "false" by callers with string
	 * concatenation before being stored in their maps.
	 */
	private static boolean isValidMsgSplit(String smsContent, String valid, String invalid, String split) {
		return ParseUtilCommon.isValidMsg(smsContent, valid, invalid, split);
	}

	/**
	 * Tries each scene parser in turn and returns the first valid result, or null if none matches.
	 */
	public static Map<String, Object> parseFuncMessage(String msgType, String smsBody, HashMap<String, String> params, Map<String,String> bMap) {
		try {
			// Set before any parser runs because every extractFields call reads it. If bMap itself
			// is null this line throws, and the catch at the end turns that into a null result.
			channelTag = bMap.get("classEndName");
			// A missing classEndName entry falls back to the fixed tag below, so channelTag is
			// never null once this method has passed this point.
			if (channelTag == null) {
				channelTag = "duoqu";
			}
			// The empty map is replaced by the first parser's return value; the variable only
			// carries each parser's result to the validity check.
			Map<String, Object> resultMap = new HashMap<String, Object>();
			// -----------------飞常准开始--------------
			resultMap = parseVariFlightIssue(bMap, smsBody, params);
			// This method never reads the @CORP_NAME or ~sameSceneBreak entries the parsers write
			// into params, so those entries accumulate across the chain; each later @CORP_NAME
			// write overwrites the earlier one and the value left at the end comes from the last
			// parser that wrote it.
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
			// From here to parseJiujiuHotelChainOrder the parsers called are defined below and all
			// extract keys with the travel_hotelorder_ prefix, each for its own channel name.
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
			// The four refund parsers from here through parseTaobaoTravelTrainRefund are defined
			// below and all use the travel_refundtrainticket_ key prefix.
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
			// matchHomeInnOrder, matchPlatinumOrder and matchBudgetOrder, defined below, each try
			// a nested series of travel_hotelorder_ templates under one rule id.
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
			// Last parser in the chain; if its result is also rejected the method falls through to
			// return null.
			resultMap = parseHotelOrder4(bMap, smsBody, params);
			if (isValidResult(resultMap)) {
				return resultMap;
			}

		} catch (Exception e) {
			// Any exception thrown by any parser ends the whole chain at that point: the remaining
			// parsers are skipped and the method returns null exactly as if nothing had matched.
			e.printStackTrace();
		}
		// Reached when no parser produced a map that isValidResult accepted.
		return null;
	}

	

	/**
	 * 飞常准 机票出票提醒功能
	 */
	public static Map<String, Object> parseVariFlightIssue(Map<String, String> bMap, String smsBody, HashMap<String, String> params) throws Exception {
		// Keyword gate: the map holds a single entry whose value is the isValidMsgSplit result
		// rendered as "true" or "false", and the comparison below works on that string.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[]{isValidMsgSplit(smsBody, "出票", "",",") + ""});
		String[] vds = vdMap.get("deft");
		if (vds != null) {
			// When the gate fails, the channel name is recorded in params and the parser exits
			// before the same-scene check, so a message without the issue phrase never reaches
			// sameSceneBreak.
			if ("false".equals(vds[0])) {
				params.put("@CORP_NAME", "飞常准");
				return null;
			}
		}
		// rid identifies this rule both for the same-scene check and for all five extraction
		// attempts below; rKey is the prefix every key in the key lists carries.
		String rid = "05001040";
		String rNa = "飞常准机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// sameSceneBreak decides from bMap and rid alone; when it returns true the marker is left
		// in params and no template is tried at all.
		boolean ssb = ParseUtilCommon.sameSceneBreak(bMap, rid);
		if (ssb) {
			params.put("~sameSceneBreak", "true");
			return null;
		}
		// Pairs the channelname output key with the literal channel name; the same pair is passed
		// as the last argument of every attempt in this method.
		String[] rtype = { "travel_issueairticket_channelname", "飞常准" };
		Map<String, Object> rm = null;
		// First template key list: one passenger name, then date, flight number, departure time,
		// origin, arrival time and destination, all under the travel_issueairticket_ prefix.
		String[] kar = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex" };
		Map<String, String> em = null;
		// Pairs each of the two place keys with the string "airplane"; an identical table is
		// rebuilt for every later attempt, while arr2 and arr3 stay null throughout.
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		arr2 = (String[][]) arr2;
		String[][] arr3 = null;
		arr3 = (String[][]) arr3;
		// First of five attempts; each later attempt runs only when the one before it returned
		// null, and each passes its own key list and eight-digit string.
		rm = extractFields(smsBody, kar, rid, "18181627", channelTag, params, rKey, em, bMap, rpow, rNa,arr1,arr2,arr3,rtype);
		if (rm == null) {
			// Adds four asterisk-prefixed name keys after the first name, and moves the place keys
			// ahead of the flight number; the asterisk and the repetition are passed through to
			// extractFields unchanged.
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
				// Same order as kar with an advertising-content key appended at the end.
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
					// Places origin and destination right after the date and ends with a
					// from_place key carrying a trailing #, which extractFields receives as
					// written.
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
						// kar1 with the #-suffixed from_place key appended, making it the longest
						// list tried here.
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
						// Only reached after all five templates returned null; the channel name is
						// recorded before giving up.
						if (rm == null) {
							params.put("@CORP_NAME", "飞常准");
							return null;
						}
					}
				}
			}
		}
		// Non-null here, because every path where the last attempt failed has already returned
		// null.
		return rm;
	}

	/**
	 * 途牛网 机票出票提醒功能
	 */
	public static Map<String, Object> parseTuniuIssue(Map<String, String> bMap, String smsBody, HashMap<String, String> params) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Single-phrase gate; when the phrase check reports false the channel name is recorded and
		// the method stops before any other work.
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
		boolean ssb = ParseUtilCommon.sameSceneBreak(bMap, rid);
		if (ssb) {
			params.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "途牛旅游网" };
		Map<String, Object> rm = null;
		// Passenger data appears as name and ticket-number pairs: one plain pair followed by four
		// asterisk-prefixed pairs, five pairs in all, with the order number last.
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
		// Only one template exists for this rule, so a null result here goes straight to the
		// channel-name fallback below.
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
		boolean ssb = ParseUtilCommon.sameSceneBreak(bMap, rid);
		if (ssb) {
			params.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "腾邦国际" };
		Map<String, Object> rm = null;
		// First template keeps a single credentialnum key without the _arr suffix and includes
		// #-suffixed origin and destination keys after the departure time.
		String[] kar = { "travel_issueairticket_name_arr", "travel_issueairticket_credentialnum", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex#",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex#", "travel_issueairticket_ad_content_arr" };
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		arr2 = (String[][]) arr2;
		String[][] arr3 = null;
		arr3 = (String[][]) arr3;
		rm = extractFields(smsBody, kar, rid, "19101752", channelTag, params, rKey, em, bMap, rpow, rNa,arr1,arr2,arr3,rtype);
		if (rm == null) {
			// Fallback template: five name and credential pairs (one plain, four
			// asterisk-prefixed), the trip fields, five ticket numbers in the same one-plus-four
			// pattern, then money and unit.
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
			// Tried only when the first template returned null; a second null ends the method with
			// the channel name recorded.
			rm = extractFields(smsBody, kar1, rid, "23181700", channelTag, params, rKey, em, bMap, rpow, rNa,arr11,arr2,arr3,rtype);
			if (rm == null) {
				params.put("@CORP_NAME", "腾邦国际");
				return null;
			}
		}
		return rm;
	}

	// Hotel order parsers for several travel sites.

	public static Map<String, Object> parseTaobaoTravelHotelOrder(Map<String, String> paramMap,String content,HashMap<String, String> resultMap) throws Exception {
		// The phrase is passed in the third argument, with an empty second argument, so this check
		// differs from the others here; the array also stores "deft" as its second element.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		vdExMap.put("k_queren",new String[]{""+isValidMsgSplit(content, "", "确认号", ",")
				,"deft"});  //不含 确认号
		
		String [] extp = vdExMap.get("deft");
		if(extp != null && "false".equals(extp[0])){
			return null;
		}
		
		
		// Two phrase checks stored under k_queren and k_baoliu; both arrays carry "deft" as the
		// second element, the same layout isValidMatch reads below.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("k_queren",new String[]{""+isValidMsgSplit(content, "酒店确认,酒店已确认", "", ",")
				,"deft"});  //确认
		vdMap.put("k_baoliu",new String[]{""+isValidMsgSplit(content, "保留至,保留到", "", ",")
				,"deft"});  //保留至
		
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "淘宝旅行");
			return null;
		}
			
		 String rid = "05015010";
		 String rNa = "淘宝旅行酒店订单";
		 String rKey = "travel_hotelorder_";
		 String rpow = ""; 	 
		 
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String [] rtype= {
				 "travel_hotelorder_channelname","淘宝旅行"};
		
		Map<String, Object> rm = null;
		
		// First template runs unconditionally, before any isValidMatch check, so a message
		// matching it is returned whatever the phrase checks found.
		String[] kar = { "travel_hotelorder_subscriber","travel_hotelorder_checkindate", 
				"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
				"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
				"travel_hotelorder_money","travel_hotelorder_unit",
				"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		//规则ID  //版本号
		rm = extractFields(content, kar, rid, "20311527", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		}
		
		//淘宝旅行订单
		if(isValidMatch(vdMap, "k_baoliu")){
			// Adds time_reserved between unit and hotel address compared with the first template.
			String[] kar1 = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "23090940", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		//此规则需同时满足 含确认 且 不含确认号
		if(isValidMatch(vdMap, "k_queren")  && isValidMatch(vdExMap, "k_queren")){
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"*travel_hotelorder_money","*travel_hotelorder_unit",
					"*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"
					};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "23090954", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		// Runs whether or not the combined branch above ran; it tests only the vdExMap entry.
		if(isValidMatch(vdExMap, "k_queren")) {
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"*travel_hotelorder_money","*travel_hotelorder_unit",
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "25232127", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		// The next three branches share this condition; each is tried only when the previous one
		// returned null, and they differ in key lists (order number with reserved date and time
		// here, num_sure in the next, asterisk order number plus warning in the last).
		if(isValidMatch(vdMap, "k_queren")) {
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_date_reserved","travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "29181640", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		if(isValidMatch(vdMap, "k_queren")) {
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_num_sure", //确认号
					"travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "31221153", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		if(isValidMatch(vdMap, "k_queren")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_ordernum", 
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_date_reserved","travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_warning","travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "28291622", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		// Reached when every branch either failed or was skipped because its phrase check did not
		// pass.
		resultMap.put("@CORP_NAME", "淘宝旅行");
		return null;
	}
	
	/**
	 * Has no keyword gate, so the same-scene check is the first thing run and every message
	 * reaching this parser gets an extraction attempt.
	 */
	public static Map<String, Object> parseMangoHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		String rid = "05015015";
		String rNa = "芒果网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";

		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","芒果网"};

        // Single template listing subscriber, hotel, room type, room and night counts, then
        // check-in and check-out dates.
        String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum",
				"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate"};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "20311957", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "芒果网");
		return null;
	}

	
	/**
	 * Same shape as parseMangoHotelOrder: no keyword gate, one template, channel name recorded on
	 * failure.
	 */
	public static Map<String, Object> parseFlightButlerHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		String rid = "05015039";
		String rNa = "航班管家酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";

		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","航班管家"};

        // Uses name_booker where the other hotel templates here use subscriber, so its output key
        // for the guest differs.
        String[] kar = {"travel_hotelorder_name_booker",
        		"travel_hotelorder_checkindate",
        		"travel_hotelorder_checkoutdate",
        		"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_hoteladd",
        		"travel_hotelorder_hotelphonenum",
				};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "23111229", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "航班管家");
		return null;
	}

	public static Map<String, Object> parseTuniuHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The gate checks three comma-separated phrases in one call.
		vdMap.put("deft",new String[]{""+isValidMsgSplit(content, "保留,预订的,入住", "", ",")});
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "途牛旅游网");
			return null;
		}
		
		String rid = "05015053";
		String rNa = "途牛旅游网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";

		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","途牛旅游网"};

        // First and widest template: asterisk-prefixed room type, address, phone and reserved date
        // and time, ending with warning and advertising content.
        String[] kar = { "travel_hotelorder_ordernum", 
        		"travel_hotelorder_hotelname", 
        		"*travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_checkindate",
        		"travel_hotelorder_checkoutdate", 
        		"travel_hotelorder_moneytype",
        		"travel_hotelorder_money", 
        		"*travel_hotelorder_hoteladd",
        		"*travel_hotelorder_hotelphonenum",
        		"*travel_hotelorder_date_reserved",
        		"*travel_hotelorder_time_reserved",
        		"travel_hotelorder_warning",
        		"travel_hotelorder_ad_content_arr"};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "19021028", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		
		// Second attempt needs only hotel name, order number, warning and phone.
		String[] kar11 = { 
	        		"travel_hotelorder_hotelname", 
	        		"travel_hotelorder_ordernum",
	        		"travel_hotelorder_warning",
	        		"travel_hotelorder_hotelphonenum"};
		//规则ID  //版本号
		rm = extractFields(content, kar11, rid, "19021530", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		
		// Third attempt has just three keys and an asterisk-prefixed hotel name, the smallest list
		// in this method.
		String[] kar2 = { "travel_hotelorder_ordernum", 
				"*travel_hotelorder_hotelname", 
				"travel_hotelorder_checkindate"
				 };
		rm = extractFields(content, kar2, rid, "19021659", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		}
		
		// Tried last despite its name; variable suffixes here do not follow the order of attempts.
		String[] kar1 = { "travel_hotelorder_ordernum", 
				"travel_hotelorder_hotelname", 
				"*travel_hotelorder_roomtype",
				 "travel_hotelorder_roomnum",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_checkoutdate", 
				"travel_hotelorder_moneytype",
				"travel_hotelorder_money", 
				"travel_hotelorder_date_reserved",
				"travel_hotelorder_time_reserved",
				"travel_hotelorder_warning",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_ad_content_arr"};
		
		rm = extractFields(content, kar1, rid, "19061951", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		}
		resultMap.put("@CORP_NAME", "途牛旅游网");
		return null;
	}
	
	public static Map<String, Object> parseYaochufaHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Single-phrase gate; failure records the channel name and returns before the same-scene
		// check.
		vdMap.put("deft",new String[]{""+isValidMsgSplit(content, "入住", "", ",")});
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "要出发旅行网");
			return null;
		}
			
		String rid = "05015057";
		String rNa = "要出发旅行网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
				
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","要出发旅行网"};
		
        // Single template: subscriber, hotel, room type and count, dates, address, phone and
        // advertising content.
        String[] kar = { "travel_hotelorder_subscriber", 
        		"travel_hotelorder_hotelname", 
        		"travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_checkindate",
        		"travel_hotelorder_checkoutdate", 
        		"travel_hotelorder_hoteladd",
        		"travel_hotelorder_hotelphonenum",
        		"travel_hotelorder_ad_content_arr"};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "18031559", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "要出发旅行网");
		return null;
	}
	
	public static Map<String, Object> parseJiujiuHotelChainOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Single-phrase gate, same pattern as the other hotel parsers.
		vdMap.put("deft",new String[]{""+isValidMsgSplit(content, "已确认", "", ",")});
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "玖玖旅馆连锁");
			return null;
		}
			
		String rid = "05015060";
		String rNa = "玖玖旅馆连锁酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
				
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","玖玖旅馆连锁"};
		
        // Starts with the two dates and ends with time_reserved and warning; the trailing comma in
        // the initialiser adds no element.
        String[] kar = {
        		"travel_hotelorder_checkindate", 
        		"travel_hotelorder_checkoutdate",
        		"travel_hotelorder_hotelname", 
        		"travel_hotelorder_hoteladd",
        		"travel_hotelorder_hotelphonenum",
        		"travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_time_reserved",
        		"travel_hotelorder_warning",
        		};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "15201504", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "玖玖旅馆连锁");
		return null;
	}


    public static Map<String, Object> parseGanhuocheTrainRefund(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        // Two phrases, comma-separated, checked in one call; the string result is stored under
        // deft and compared below.
        String matched = "" + isValidMsgSplit(msgContent, "退票成功,退款", "", ",");
        validMatchers.put("deft", new String[]{matched});
        String tp[];
        tp=validMatchers.get("deft");
        if (tp != null && "false".equals((tp[0]))) {
            extra.put("@CORP_NAME", "赶火车网");
            return null;
        }
        String msgId="05010023";
        String refundTitle="赶火车网火车票退票";
        String refundPrevTag="travel_refundtrainticket_";
        String refundBeforeTag="";

        //同类短信屏蔽
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(matchFields, msgId);
        if (sameSceneBreak == true) {
            extra.put("~sameSceneBreak", "true");
            return null;
        }
        // Built from the prefix plus channelname, giving the same output key shape as rtype in the
        // other parsers.
        String[] channel = new String[]{refundPrevTag + "channelname", "赶火车网"};

        //关键字
        String[] keywords;
        String[][] matchRule;
        String[][] matchRuleAppend;
        Map<String, String> refundKey;
        //---------------------- 1 -----------------------
        keywords = new String[]{refundPrevTag+"ordernum_arr",refundPrevTag+"name_arr",
                refundPrevTag + "result",refundPrevTag+"warning"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = null;

        //重新关联属性规则
        matchRuleAppend = null;

        //按位置赋值属性值
        String[][] appendRule=null;

        // refundBeforeTag occupies the power-string slot and the three null tables fill the
        // rule-table slots, keeping the fifteen-slot order extractFields expects.
        methodRM = extractFields(msgContent, keywords, msgId, "10291725",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }

        //---------------------- 2 -----------------------
        keywords = new String[]{refundPrevTag+"ordernum_arr",refundPrevTag+"money",
                refundPrevTag+"unit","*"+refundPrevTag+"warning"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = null;

        //重新关联属性规则
        matchRuleAppend = null;

        //按位置赋值属性值
        appendRule=null;

        methodRM = extractFields(msgContent, keywords, msgId, "18241657",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }

        extra.put("@CORP_NAME", "赶火车网");
        return null;
    }

    public static Map<String, Object> parseQunaerTrainRefund(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        // deft is built from two phrases and decides whether the parser continues; k_tuipiao is
        // built from a separate single phrase and only selects attempt 1.
        String matched = "" + isValidMsgSplit(msgContent, "退票成功,金额", "", ",");
        validMatchers.put("deft", new String[]{matched});
        matched = "" + isValidMsgSplit(msgContent, "票款", "", ",");
        validMatchers.put("k_tuipiao", new String[]{matched, "deft"});
        String tp[];
        tp=validMatchers.get("deft");
        if (tp != null && "false".equals((tp[0]))) {
            extra.put("@CORP_NAME", "去哪儿网");
            return null;
        }
        String msgId="05010001";
        String refundTitle="去哪儿网火车票退票";
        String refundPrevTag="travel_refundtrainticket_";
        String refundBeforeTag="";
        //同类短信屏蔽
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(matchFields, msgId);
        if (sameSceneBreak == true) {
            extra.put("~sameSceneBreak", "true");
            return null;
        }
        String[] channel = new String[]{refundPrevTag + "channelname", "去哪儿网"};

        //关键字
        String[] keywords;
        // Initialised here because attempt 1 reads it inside the if block before any assignment;
        // without this initialiser the definite-assignment rule would reject the code.
        String[][] matchRule=null;
        String[][] matchRuleAppend;
        Map<String, String> refundKey;
        //---------------------- 1 -----------------------
        if (isValidMatch(validMatchers, "k_tuipiao")) {
            keywords = new String[]{refundPrevTag + "ordernum_arr",
                     refundPrevTag + "result", "*" + refundPrevTag + "fee",refundPrevTag + "money",
                    refundPrevTag + "unit", refundPrevTag + "warning",refundPrevTag + "ad_content_arr"};
            refundKey = null;
            //重新关联属性规则
            matchRuleAppend = null;

            //按位置赋值属性值
            String[][] appendRule=null;

            methodRM = extractFields(msgContent, keywords, msgId, "13151205",
                    channelTag, extra, refundPrevTag, refundKey, matchFields,
                    refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

            if (methodRM != null) {
                return methodRM;
            }
        }
        //---------------------- 2 -----------------------
        keywords = new String[]{refundPrevTag+"ordernum_arr",refundPrevTag+"money",
                refundPrevTag+"unit",refundPrevTag+"ad_content_arr"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = null;

        //重新关联属性规则
        matchRuleAppend = null;

        //按位置赋值属性值
        String[][] appendRule=null;

        methodRM = extractFields(msgContent, keywords, msgId, "21281008",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        //---------------------- 3 -----------------------
        keywords = new String[]{refundPrevTag+"result",refundPrevTag+"fee",refundPrevTag+"unit",
                refundPrevTag+"money",refundPrevTag+"warning"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = null;

        //重新关联属性规则
        matchRuleAppend = null;

        //按位置赋值属性值
        appendRule=null;

        methodRM = extractFields(msgContent, keywords, msgId, "25131001",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        extra.put("@CORP_NAME", "去哪儿网");
        return null;
    }

    public static Map<String, Object> parseTongchengTrainRefund(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        // Gate checks two comma-separated phrases; failure records the channel name before the
        // same-scene check.
        String matched = "" + isValidMsgSplit(msgContent, "退票,支付账户", "", ",");
        validMatchers.put("deft", new String[]{matched});
        String tp[];
        tp=validMatchers.get("deft");
        if (tp != null && "false".equals((tp[0]))) {
            extra.put("@CORP_NAME", "同程网");
            return null;
        }
        String msgId="05010004";
        String refundTitle="同程网火车票退票";
        String refundPrevTag="travel_refundtrainticket_";
        String refundBeforeTag="";
        //同类短信屏蔽
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(matchFields, msgId);
        if (sameSceneBreak == true) {
            extra.put("~sameSceneBreak", "true");
            return null;
        }
        String[] channel = new String[]{refundPrevTag + "channelname", "同程网"};


        //关键字
        String[] keywords;
        // Declared without values; each attempt below assigns every one of them before calling
        // extractFields.
        String[][] matchRule;
        String[][] matchRuleAppend;
        String[][] appendRule;
        Map<String, String> refundKey;
        //---------------------- 1 -----------------------
        keywords = new String[]{refundPrevTag+"departure_arr",refundPrevTag+"destination_arr",
                refundPrevTag+"departuredate_arr",refundPrevTag+"departuretime_arr",
                refundPrevTag+"train_seat_arr_complex",refundPrevTag+"money",
                refundPrevTag+"unit",refundPrevTag+"warning",refundPrevTag+"ad_content_arr"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = new String[][]{{"train_seat_arr_complex", "train_seat"}};

        //重新关联属性规则
        matchRuleAppend = new String[][]{{"append_" + refundPrevTag + "train_seat_arr_complex", "NULL"}};

        //按位置赋值属性值
        appendRule=null;

        // matchRule pairs train_seat_arr_complex with train_seat, and matchRuleAppend gives the
        // append_-prefixed key a semicolon-separated value. In every call in this class the number
        // of NULL entries equals how often train_seat_arr_complex appears in the keyword list.
        methodRM = extractFields(msgContent, keywords, msgId, "13221135",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        //---------------------- 2 -----------------------
        keywords = new String[]{refundPrevTag+"departure_arr",refundPrevTag+"destination_arr",
                refundPrevTag+"departuredate_arr",refundPrevTag+"departuretime_arr",
                refundPrevTag+"train_seat_arr_complex",refundPrevTag+"name_arr",refundPrevTag+"train_seat_arr_complex",
                refundPrevTag+"result",refundPrevTag+"warning",refundPrevTag+"ad_content_arr"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = new String[][]{{"train_seat_arr_complex", "train_seat"}};

        //重新关联属性规则
        matchRuleAppend = new String[][]{{"append_" + refundPrevTag + "train_seat_arr_complex", "NULL;NULL"}};

        //按位置赋值属性值
        appendRule=null;

        methodRM = extractFields(msgContent, keywords, msgId, "15181659",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        //---------------------- 3 -----------------------
        keywords = new String[]{refundPrevTag+"departure_arr",refundPrevTag+"destination_arr",
                refundPrevTag+"departuredate_arr",refundPrevTag+"departuretime_arr",
                refundPrevTag+"train_seat_arr_complex",refundPrevTag+"warning",refundPrevTag+"ad_content_arr"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = new String[][]{{"train_seat_arr_complex", "train_seat"}};

        //重新关联属性规则
        matchRuleAppend = new String[][]{{"append_" + refundPrevTag + "train_seat_arr_complex", "NULL"}};

        //按位置赋值属性值
        appendRule=null;

        methodRM = extractFields(msgContent, keywords, msgId, "18031101",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        //---------------------- 4 -----------------------
        keywords = new String[]{refundPrevTag+"departure_arr",refundPrevTag+"destination_arr",
                refundPrevTag+"train_seat_arr_complex",refundPrevTag+"name_arr",
                refundPrevTag+"result",refundPrevTag+"money",refundPrevTag+"unit",refundPrevTag+"ad_content_arr"};
        refundKey = null;

        //关键字值匹配规则
        matchRule = new String[][]{{"train_seat_arr_complex", "train_seat"}};

        //重新关联属性规则
        matchRuleAppend = new String[][]{{"append_" + refundPrevTag + "train_seat_arr_complex", "NULL"}};

        //按位置赋值属性值
        appendRule=null;

        methodRM = extractFields(msgContent, keywords, msgId, "19211528",
                channelTag, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        extra.put("@CORP_NAME", "同程网");
        return null;
    }
    public static Map<String, Object> parseTaobaoTravelTrainRefund(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        String matched = "" + isValidMsgSplit(msgContent, "退票成功", "", ",");
        validMatchers.put("deft", new String[]{matched});
        // k_huoche is built from its own two phrases and decides whether the only template below
        // is tried at all.
        matched = "" + isValidMsgSplit(msgContent, "火车票订单,退还", "", ",");
        validMatchers.put("k_huoche", new String[]{matched,"deft"});
        String tp[];
        tp=validMatchers.get("deft");
        if (tp != null && "false".equals((tp[0]))) {
            extra.put("@CORP_NAME", "淘宝旅行");
            return null;
        }
        String msgId="05010010";
        String refundTitle="淘宝旅行火车票退票";
        String refundPrevTag="travel_refundtrainticket_";
        String refundBeforeTag="";
        //同类短信屏蔽
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(matchFields, msgId);
        if (sameSceneBreak == true) {
            extra.put("~sameSceneBreak", "true");
            return null;
        }
        String[] channel = new String[]{refundPrevTag + "channelname", "淘宝旅行"};

        //关键字
        String[] keywords;
        String[][] matchRule;
        String[][] matchRuleAppend;
        String[][] appendRule;
        Map<String, String> refundKey;

        //---------------------- 1 -----------------------
        if(isValidMatch(validMatchers,"k_huoche")){
            // Lists train_seat_arr_complex twice around name_arr, matching the two entries in the
            // NULL;NULL append value.
            keywords = new String[]{refundPrevTag+"departuredate_arr",refundPrevTag+"departuretime_arr",
                    refundPrevTag+"train_seat_arr_complex",refundPrevTag+"name_arr",refundPrevTag+"train_seat_arr_complex",
                    refundPrevTag+"result",refundPrevTag+"money",refundPrevTag+"unit",
                    refundPrevTag+"ad_content_arr"};
            refundKey = null;

            //关键字值匹配规则
            matchRule = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            //重新关联属性规则
            matchRuleAppend = new String[][]{{"append_" + refundPrevTag + "train_seat_arr_complex", "NULL;NULL"}};

            //按位置赋值属性值
            appendRule=null;

            methodRM = extractFields(msgContent, keywords, msgId, "13151136",
                    channelTag, extra, refundPrevTag, refundKey, matchFields,
                    refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

            if (methodRM != null) {
                return methodRM;
            }
        }

        extra.put("@CORP_NAME", "淘宝旅行");
        return null;
    }


    /*
     * (如家酒店订单)
     * */
    public static Map<String, Object> matchHomeInnOrder(Map<String, String> smsDatas, String smsContent, HashMap<String, String> resultMap) throws Exception {
        Map<String, Object> finalResult = null;

        Map<String, String[]> flags = new HashMap<String, String[]>();
        // Gate checks four comma-separated phrases in one call before anything else.
        flags.put("deft", new String[]{
                "" + isValidMsgSplit(smsContent, "入住,预订,到店时间,保留", "", ",")
        });

        if (flags.get("deft") != null && "false".equals(flags.get("deft")[0])) {
            resultMap.put("@CORP_NAME", "如家");
            return null;
        }

        String ruleId = "05015022";
        String extractType = "travel_hotelorder_";
        String tagPower = "";
        String ruleName = "如家酒店订单";

        //同场景中断检查
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(smsDatas, ruleId);
        if (sameSceneBreak) {
            resultMap.put("~sameSceneBreak", "true");
            return null;
        }

        String[] hotelNameDefault = {"travel_hotelorder_channelname", "如家"};

        // First template ends with an asterisk-prefixed hotel name; money, unit and warning are
        // also asterisk-prefixed.
        String[] columns1 = {
                "travel_hotelorder_checkindate",
                "travel_hotelorder_roomnum",
                "travel_hotelorder_roomtype",
                "travel_hotelorder_nightnum",
                "travel_hotelorder_time_reserved",
                "*travel_hotelorder_warning",
                "*travel_hotelorder_money",
                "*travel_hotelorder_unit",
                "travel_hotelorder_hoteladd",
                "travel_hotelorder_hotelphonenum",
                "*travel_hotelorder_hotelname"};

        // Calls through the class-qualified name, which resolves to the same static extractFields
        // as the unqualified calls elsewhere.
        finalResult = AirTicketIssueParser.extractFields(smsContent, columns1, ruleId, "05191004", channelTag, resultMap, extractType, null,
                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

        // Nine templates are nested under this check; each runs only when every earlier one
        // returned null, so the first non-null result is the one returned.
        if (finalResult == null) {
            String[] columns2 = {
                    "*travel_hotelorder_hotelname",
                    "travel_hotelorder_checkindate",
                    "travel_hotelorder_roomnum",
                    "travel_hotelorder_roomtype",
                    "travel_hotelorder_nightnum",
                    "travel_hotelorder_time_reserved",
                    "travel_hotelorder_money",
                    "travel_hotelorder_unit",
                    "travel_hotelorder_hoteladd",
                    "*travel_hotelorder_hotelphonenum"};

            finalResult = AirTicketIssueParser.extractFields(smsContent, columns2, ruleId, "12181443", channelTag, resultMap, extractType, null,
                    smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

            if (finalResult == null) {
                String[] columns3 = {
                        "travel_hotelorder_hotelname",
                        "travel_hotelorder_checkindate",
                        "travel_hotelorder_roomnum",
                        "travel_hotelorder_roomtype",
                        "travel_hotelorder_nightnum",
                        "travel_hotelorder_time_reserved",
                        "travel_hotelorder_hoteladd",
                        "travel_hotelorder_hotelphonenum",
                };
                finalResult = AirTicketIssueParser.extractFields(smsContent, columns3, ruleId, "01061116", channelTag, resultMap, extractType, null,
                        smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                if (finalResult == null) {

                    String[] columns5 = {
                            "travel_hotelorder_checkindate",
                            "travel_hotelorder_checkoutdate",
                            "travel_hotelorder_hotelname",
                            "travel_hotelorder_hoteladd",
                            "travel_hotelorder_hotelphonenum",
                            "*travel_hotelorder_roomtype",
                            "travel_hotelorder_roomnum",
                            "*travel_hotelorder_money",
                            "*travel_hotelorder_unit",
                            "travel_hotelorder_ordernum",
                            "travel_hotelorder_warning",
                    };

                    finalResult = AirTicketIssueParser.extractFields(smsContent, columns5, ruleId, "01061124", channelTag, resultMap, extractType, null,
                            smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                    if (finalResult == null) {
                        // Same keys as columns5 without order number and warning, and with room
                        // type not prefixed by an asterisk.
                        String[] columnsW = {
                                "travel_hotelorder_checkindate",
                                "travel_hotelorder_checkoutdate",
                                "travel_hotelorder_hotelname",
                                "travel_hotelorder_hoteladd",
                                "travel_hotelorder_hotelphonenum",
                                "travel_hotelorder_roomtype",
                                "travel_hotelorder_roomnum",
                                "*travel_hotelorder_money",
                                "*travel_hotelorder_unit",
                        };

                        finalResult = AirTicketIssueParser.extractFields(smsContent, columnsW, ruleId, "15201019", channelTag, resultMap, extractType, null,
                                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                        if (finalResult == null) {
                            // Short template keyed on check-in date, order number, reserved time,
                            // phone and advertising content, with the hotel name last.
                            String[] columns8 = {
                                    "travel_hotelorder_checkindate",
                                    "travel_hotelorder_ordernum",
                                    "travel_hotelorder_time_reserved",
                                    "travel_hotelorder_hotelphonenum",
                                    "travel_hotelorder_ad_content_arr",
                                    "travel_hotelorder_hotelname",
                            };

                            finalResult = AirTicketIssueParser.extractFields(smsContent, columns8, ruleId, "18041643", channelTag, resultMap, extractType, null,
                                    smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                            if (finalResult == null) {
                                String[] columns9 = {
                                        "travel_hotelorder_checkindate",
                                        "travel_hotelorder_roomnum",
                                        "travel_hotelorder_roomtype",
                                        "travel_hotelorder_nightnum",
                                        "*travel_hotelorder_date_reserved",
                                        "travel_hotelorder_time_reserved",
                                        "travel_hotelorder_ordernum",
                                        "travel_hotelorder_hoteladd",
                                        "*travel_hotelorder_hotelphonenum",
                                        "travel_hotelorder_hotelname",
                                };

                                finalResult = AirTicketIssueParser.extractFields(smsContent, columns9, ruleId, "22261037", channelTag, resultMap, extractType, null,
                                        smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                                if (finalResult == null) {
                                    // Only template in this method starting with subscriber and
                                    // including moneytype.
                                    String[] columnsG = {
                                            "travel_hotelorder_subscriber",
                                            "travel_hotelorder_checkindate",
                                            "travel_hotelorder_hotelname",
                                            "travel_hotelorder_roomtype",
                                            "travel_hotelorder_roomnum",
                                            "travel_hotelorder_moneytype",
                                            "travel_hotelorder_money",
                                            "travel_hotelorder_hoteladd",
                                            "travel_hotelorder_hotelphonenum",
                                            "travel_hotelorder_time_reserved",
                                    };

                                    finalResult = AirTicketIssueParser.extractFields(smsContent, columnsG, ruleId, "23201046", channelTag, resultMap, extractType, null,
                                            smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                                    if (finalResult == null) {
                                        String[] columnsX = {
                                                "*travel_hotelorder_hotelname",
                                                "travel_hotelorder_checkindate",
                                                "travel_hotelorder_roomnum",
                                                "travel_hotelorder_roomtype",
                                                "travel_hotelorder_nightnum",
                                                "travel_hotelorder_time_reserved",
                                                "travel_hotelorder_money",
                                                "travel_hotelorder_hoteladd",
                                                "travel_hotelorder_hotelphonenum",
                                        };

                                        finalResult = AirTicketIssueParser.extractFields(smsContent, columnsX, ruleId, "12181446", channelTag, resultMap, extractType, null,
                                                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                                        // All nine templates failed; the channel name is recorded
                                        // and null returned.
                                        if (finalResult == null) {
                                            resultMap.put("@CORP_NAME", "如家");
                                            return null;
                                        }

                                    }

                                }

                            }
                        }
                    }
                }
            }

        }

        return finalResult;
    }
    
    /*
     *  铂涛酒店集团
     */
    public static Map<String, Object> matchPlatinumOrder(Map<String, String> smsDatas, String smsContent, HashMap<String, String> resultMap) throws Exception {
        Map<String, Object> finalResult = null;

        Map<String, String[]> flags = new HashMap<String, String[]>();
        // Gate checks two comma-separated phrases.
        flags.put("deft", new String[]{
                "" + isValidMsgSplit(smsContent, "保留,入住", "", ",")
        });

        if (flags.get("deft") != null && "false".equals(flags.get("deft")[0])) {
            resultMap.put("@CORP_NAME", "铂涛酒店集团");
            return null;
        }

        String ruleId = "05015021";
        String extractType = "travel_hotelorder_";
        String tagPower = "";
        String ruleName = "铂涛酒店集团酒店订单";

        //同场景中断检查
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(smsDatas, ruleId);
        if (sameSceneBreak) {
            resultMap.put("~sameSceneBreak", "true");
            return null;
        }

        String[] hotelNameDefault = {"travel_hotelorder_channelname", "铂涛酒店集团"};

        // First template is the only one before columns4 that includes advertising content.
        String[] columns1 = {
                "travel_hotelorder_hotelname",
                "travel_hotelorder_hoteladd",
                "travel_hotelorder_hotelphonenum",
                "travel_hotelorder_date_reserved",
                "travel_hotelorder_time_reserved",
                "travel_hotelorder_ad_content_arr"};

        finalResult = AirTicketIssueParser.extractFields(smsContent, columns1, ruleId, "12191448", channelTag, resultMap, extractType, null,
                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

        if (finalResult == null) {
            String[] columns2 = {
                    "travel_hotelorder_hotelname",
                    "travel_hotelorder_hoteladd",
                    "travel_hotelorder_hotelphonenum",
                    "travel_hotelorder_date_reserved",
                    "travel_hotelorder_time_reserved"};

            finalResult = AirTicketIssueParser.extractFields(smsContent, columns2, ruleId, "12171522", channelTag, resultMap, extractType, null,
                    smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

            if (finalResult == null) {
                // Same keys as columns2 but with the hotel name moved to the end.
                String[] columns3 = {
                        "travel_hotelorder_hoteladd",
                        "travel_hotelorder_hotelphonenum",
                        "travel_hotelorder_date_reserved",
                        "travel_hotelorder_time_reserved",
                        "travel_hotelorder_hotelname",
                };
                finalResult = AirTicketIssueParser.extractFields(smsContent, columns3, ruleId, "12171534", channelTag, resultMap, extractType, null,
                        smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                if (finalResult == null) {
                    String[] columns4 = {
                            "travel_hotelorder_hoteladd",
                            "travel_hotelorder_hotelphonenum",
                            "travel_hotelorder_checkindate",
                            "travel_hotelorder_roomnum",
                            "travel_hotelorder_roomtype",
                            "travel_hotelorder_time_reserved",
                            "travel_hotelorder_ad_content_arr",
                            "travel_hotelorder_hotelname",
                    };

                    finalResult = AirTicketIssueParser.extractFields(smsContent, columns4, ruleId, "15231107", channelTag, resultMap, extractType, null,
                            smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                    if (finalResult == null) {

                        String[] columns5 = {
                                "travel_hotelorder_hotelname",
                                "travel_hotelorder_hoteladd",
                                "travel_hotelorder_hotelphonenum",
                                "travel_hotelorder_date_reserved",
                                "travel_hotelorder_time_reserved",
                        };

                        // columns5 and columns6 hold identical key lists; the two attempts differ
                        // only in the eight-digit string passed to extractFields.
                        finalResult = AirTicketIssueParser.extractFields(smsContent, columns5, ruleId, "25201035", channelTag, resultMap, extractType, null,
                                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                        if (finalResult == null
                                ){
                                    String[] columns6 = {
                                            "travel_hotelorder_hotelname",
                                            "travel_hotelorder_hoteladd",
                                            "travel_hotelorder_hotelphonenum",
                                            "travel_hotelorder_date_reserved",
                                            "travel_hotelorder_time_reserved",
                                    };

                                    finalResult = AirTicketIssueParser.extractFields(smsContent, columns6, ruleId, "26190935", channelTag, resultMap, extractType, null,
                                            smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                                    // Reached after six nested attempts all returned null.
                                    if (finalResult == null )
                                    {
                                        resultMap.put("@CORP_NAME", "铂涛酒店集团");
                                        return null;
                    }

                }

            }
        }
        }

        }
            return finalResult;
    }
    
    /*
     * 布丁酒店
     */
    public static Map<String, Object> matchBudgetOrder(Map<String, String> smsDatas, String smsContent, HashMap<String, String> resultMap) throws Exception {
        Map<String, Object> finalResult = null;

        Map<String, String[]> flags = new HashMap<String, String[]>();
        flags.put("deft", new String[]{
                "" + isValidMsgSplit(smsContent, "入住,保留", "", ",")
        });

        if (flags.get("deft") != null && "false".equals(flags.get("deft")[0])) {
            resultMap.put("@CORP_NAME", "布丁酒店");
            return null;
        }

        String ruleId = "05015028";
        String extractType = "travel_hotelorder_";
        String tagPower = "";
        String ruleName = "布丁酒店订单";

        //同场景中断检查
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(smsDatas, ruleId);
        if (sameSceneBreak) {
            resultMap.put("~sameSceneBreak", "true");
            return null;
        }

        String[] hotelNameDefault = {"travel_hotelorder_channelname", "布丁酒店"};

        // The phone key is followed by four asterisk-prefixed repeats of itself, passed unchanged
        // to extractFields.
        String[] columns1 = {
                "travel_hotelorder_hotelname",
                "travel_hotelorder_checkindate",
                "travel_hotelorder_roomnum",
                "travel_hotelorder_roomtype",
                "travel_hotelorder_time_reserved",
                "travel_hotelorder_hoteladd",
                "travel_hotelorder_hotelphonenum",
                "*travel_hotelorder_hotelphonenum",
                "*travel_hotelorder_hotelphonenum",
                "*travel_hotelorder_hotelphonenum",
                "*travel_hotelorder_hotelphonenum",
                "travel_hotelorder_ad_content_arr"};

        finalResult = AirTicketIssueParser.extractFields(smsContent, columns1, ruleId, "12161647", channelTag, resultMap, extractType, null,
                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

        if (finalResult == null) {
            // Same as columns1 with an asterisk-prefixed date_reserved inserted before
            // time_reserved.
            String[] columns2 = {
                    "travel_hotelorder_hotelname",
                    "travel_hotelorder_checkindate",
                    "travel_hotelorder_roomnum",
                    "travel_hotelorder_roomtype",
                    "*travel_hotelorder_date_reserved",
                    "travel_hotelorder_time_reserved",
                    "travel_hotelorder_hoteladd",
                    "travel_hotelorder_hotelphonenum",
                    "*travel_hotelorder_hotelphonenum",
                    "*travel_hotelorder_hotelphonenum",
                    "*travel_hotelorder_hotelphonenum",
                    "*travel_hotelorder_hotelphonenum",
                    "travel_hotelorder_ad_content_arr"};

            finalResult = AirTicketIssueParser.extractFields(smsContent, columns2, ruleId, "15231052", channelTag, resultMap, extractType, null,
                    smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

            if (finalResult == null) {
                // Adds checkoutdate and drops the repeated phone keys and advertising content.
                String[] columns3 = {
                        "travel_hotelorder_hotelname",
                        "travel_hotelorder_checkindate",
                        "travel_hotelorder_checkoutdate",
                        "travel_hotelorder_roomnum",
                        "travel_hotelorder_roomtype",
                        "travel_hotelorder_time_reserved",
                        "travel_hotelorder_hoteladd",
                        "travel_hotelorder_hotelphonenum",
                };
                finalResult = AirTicketIssueParser.extractFields(smsContent, columns3, ruleId, "19061151", channelTag, resultMap, extractType, null,
                        smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

                if (finalResult == null) {
                    resultMap.put("@CORP_NAME", "布丁酒店");
                    return null;
                }
            }
        }
            return finalResult;
    }

    /**
     * 速8酒店订单
     * <p>
     * Parses a hotel order message by trying several field sets in turn.
     *
     * @param info
     * @param msgContent
     * @param inputContent
     * @return the parsed fields, or null if the message does not match
     * @throws Exception
     */
    public static Map<String, Object> parseHotelOrder4(Map<String, String> info,
                                                       String msgContent, HashMap<String, String> inputContent) throws Exception {

        Map<String, String[]> elementsMap = new HashMap<String, String[]>();
        // The two gate phrases are written as Unicode escapes separated by a plain comma, so the
        // comma split still yields two phrases.
        elementsMap.put("deft", new String[]{"" + isValidMsgSplit(msgContent, "\u5df2\u786e\u8ba4,\u4fdd\u7559\u5230", "", ",")});
        String[] validTest = elementsMap.get("deft");
        // Stays null and fills the first rule-table slot that other parsers use for arr1 or
        // matchRule.
        String[][] call_ruleIds = null;
        if (validTest != null && "false".equals(validTest[0])) {
            inputContent.put("@CORP_NAME", "速8酒店");
            return null;
        }
        String ruleId = "05015032";
        String ruleName = "速8酒店订单";
        String preName = "travel_hotelorder_";
        Map<String, Object> resultMap = null;
        // Empty string passed in the power-string slot, matching the empty rpow used by the other
        // parsers.
        String runStatusInfo = "";
        boolean sameSceneBrea = ParseUtilCommon.sameSceneBreak(info, ruleId);
        if (sameSceneBrea) {
            inputContent.put("~sameSceneBreak", "true");
            return null;
        }

        String[] keywordTypeAry = {"travel_hotelorder_channelname", "速8酒店"};
        // First template: hotel name, address and phone first, then dates, room fields, reserved
        // time and advertising content.
        String[] parms = {"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd",
                "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
                "travel_hotelorder_checkoutdate", "travel_hotelorder_roomnum",
                "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved",
                "travel_hotelorder_ad_content_arr"};
        resultMap = extractFields(msgContent, parms, ruleId, "12231539",
                channelTag, inputContent, preName, null, info,
                runStatusInfo, ruleName, call_ruleIds, null, null,
                keywordTypeAry);

        if (resultMap == null) {
            // Same key list as parms; this attempt differs only in the eight-digit string passed
            // to extractFields.
            String[] parms2 = {"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd",
                    "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
                    "travel_hotelorder_checkoutdate", "travel_hotelorder_roomnum",
                    "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved",
                    "travel_hotelorder_ad_content_arr"};
            resultMap = extractFields(msgContent, parms2, ruleId, "12231540",
                    channelTag, inputContent, preName, null, info,
                    runStatusInfo, ruleName, call_ruleIds, null, null,
                    keywordTypeAry);
            if (resultMap == null) {
                // Third attempt adds subscriber, moneytype and money and moves the dates ahead of
                // the hotel name.
                String[] parms3 = {"travel_hotelorder_subscriber",
                        "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                        "travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
                        "travel_hotelorder_roomnum", "travel_hotelorder_moneytype",
                        "travel_hotelorder_money", "travel_hotelorder_hoteladd",
                        "travel_hotelorder_hotelphonenum",
                        "travel_hotelorder_time_reserved",
                        "travel_hotelorder_ad_content_arr"};
                resultMap = extractFields(msgContent, parms3, ruleId, "17221137",
                        channelTag, inputContent, preName, null, info,
                        runStatusInfo, ruleName, call_ruleIds, null, null,
                        keywordTypeAry);
                if (resultMap == null) {
                    inputContent.put("@CORP_NAME", "速8酒店");
                    return null;
                }
            }
        }

        // Non-null here, since the path where all three attempts fail has already returned null.
        return resultMap;
    }
}
