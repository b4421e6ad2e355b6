package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one parse rule for ticket-issued text messages. Keyword gates run first, then field
 * templates are tried in a fixed order. Every member shown is static, so nothing needs to be
 * constructed.
 */
public class AirTicketIssueRules {

	/**
	 * This is read on every call and passed unchanged to each parseCommon call. As a public static
	 * field, one value is shared by all callers, so it must be set before parsing starts.
	 */
	public static String sourceTag;

	/**
	 * 携程机票出票
	 * 
	 * @param fieldMap
	 * @param content
	 *            短信内容
	 * @param outMap
	 *            解析返回结果
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> parseIssueAirTicket(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> outMap) throws Exception {
		// keywords that must not appear in the message
		Map<String, String[]> exMatchMap = new HashMap<String, String[]>();

		// The method returns the first non-null parseCommon result, or null. A null return can
		// leave "@CORP_NAME" in outMap (no required phrase, or no template fitted), leave "~"
		// (same scene), or leave outMap untouched (an excluded phrase). Each isValidMsg result is
		// turned into a String with "" + so it can be compared with "false" below.
		exMatchMap
				.put("deft",
						new String[] { ""
								+ isValidMsg(
										content,
										"",
										"已出票！,往返机票已出票,客票已出票,航班已出票,航班已出票成功,中转航班,计划起飞时间,取票号,支付成功且已出票,积分兑换,订单总金额",
										","), });

		// These keys reuse names from matchMap but hold different tests. Here k_shijihb covers two
		// phrases, "实际承运航班" and "行程单", while matchMap k_shijihb has only the first.
		exMatchMap.put("k_shijihb", new String[] { "" + isValidMsg(content, "",
				"实际承运航班,行程单", ",") });
		exMatchMap.put("k_jine",
				new String[] { "" + isValidMsg(content, "", "总金额", ",") });

		// k_jipiao is only used as an exMatchMap condition, in templates 7 and 18.
		exMatchMap.put("k_jipiao",
				new String[] { "" + isValidMsg(content, "", "机票已出票", ",") });

		// This phrase is the one matchMap stores under k_dingdan. matchMap k_yichu holds "已出票",
		// which is the phrase this map keeps under k_yichu2.
		exMatchMap
				.put("k_yichu", new String[] { "" + isValidMsg(content, "", "机票已出", ",") });
		// This is the same phrase as matchMap k_yichu. A gate that pairs the two would ask for
		// "已出票" to be both present and absent.
		exMatchMap.put("k_yichu2",
				new String[] { "" + isValidMsg(content, "", "已出票", ",") });
		// Both maps use "票号" under k_piaohao, so the exMatchMap and matchMap entries test the same
		// phrase from opposite sides.
		exMatchMap.put("k_piaohao",
				new String[] { "" + isValidMsg(content, "", "票号", ",") });
		exMatchMap
				.put("k_baoxian", new String[] { "" + isValidMsg(content, "", "含保险", ",") });

		// When the exclusion list yields "false", parsing stops here, before matchMap is built and
		// before outMap is written. Callers then see null with no corp name.
		String[] exDefaultMatch = exMatchMap.get("deft");
		if (exDefaultMatch != null && "false".equals(exDefaultMatch[0])) {
			return null;
		}

		// keywords that must appear in the message
		Map<String, String[]> matchMap = new HashMap<String, String[]>();

		// This list is joined with '#', so the separator argument is '#' rather than the ',' used
		// by every other list. Keep the list and the separator in step.
		matchMap.put("deft", new String[] { ""
				+ isValidMsg(
						content,
						"已出票#已邮寄#出票成功#出票授权#已经出票#机票已出#正在出票",
						"", "#") });

		matchMap.put("k_jine",
				new String[] { "" + isValidMsg(content, "总金额", "", ",") });

		// Whatever the key name suggests, the phrase tested here is "机票已出", the same one
		// exMatchMap holds under k_yichu.
		matchMap.put("k_dingdan",
				new String[] { "" + isValidMsg(content, "机票已出", "", ",") });

		matchMap.put("k_queren",
				new String[] { "" + isValidMsg(content, "机票已确认", "", ",") });

		// Both the full-width and the ASCII colon spellings are listed, so either form of the
		// message passes.
		matchMap
				.put("k_ding",
						new String[] { "" + isValidMsg(content,
								"已出票：订单,已出票:订单", "", ",") });

		matchMap.put("k_piaohao",
				new String[] { "" + isValidMsg(content, "票号", "", ",") });

		// "已出票" is a substring of "订单已出票" (k_yichu2) and "已出票成功" (k_chengg). Any text that passes
		// either of those also contains this phrase.
		matchMap.put("k_yichu",
				new String[] { "" + isValidMsg(content, "已出票", "", ",") });
		matchMap.put("k_yichu2",
				new String[] { "" + isValidMsg(content, "订单已出票", "", ",") });
		matchMap.put("k_yijing",
				new String[] { "" + isValidMsg(content, "已经出票", "", ",") });
		matchMap.put("k_chengg",
				new String[] { "" + isValidMsg(content, "已出票成功", "", ",") });
		matchMap.put("k_zhengzai",
				new String[] { "" + isValidMsg(content, "正在出票", "", ",") });

		matchMap.put("k_shijihb",
				new String[] { "" + isValidMsg(content, "实际承运航班", "", ",") });

		matchMap.put("k_youji",
				new String[] { "" + isValidMsg(content, "行程单已邮寄", "", ",") });

		// If no required phrase is present, the corp name is still recorded before returning null.
		// This differs from the exclusion exit above, which records nothing.
		String[] deftmatch = matchMap.get("deft");
		if (deftmatch != null && "false".equals(deftmatch[0])) {
			outMap.put("@CORP_NAME", "携程");
			return null;
		}

		// ruleId, ruleName, keyPrefix and power are the same for every template below. Only the
		// key list, the template id string and the extra map change between calls.
		String ruleId = "05001003";
		String ruleName = "携程机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";

		// This check runs only after both keyword gates pass, so "~" is written only for messages
		// that already matched the ticket phrases. When it triggers, no template is tried.
		boolean isSameSceneBreak = isSameSceneBreak(fieldMap, ruleId);
		if (isSameSceneBreak) {
			// The flag is stored as the string "true" because outMap holds only Strings.
			outMap.put("~", "true");
			return null;
		}
		// This one array instance is passed to every parseCommon call below.
		String channelType[] = { "travel_issueairticket_channelname", "携程" };

		// templates are tried in order; the first one that parses wins
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine")
				&& isValidMatchRule(exMatchMap, "k_yichu2")) {// 订单号，金额
			// Template 1 needs "机票已出" and "总金额" with no "已出票". The list has an order number, five
			// repeats of the seven-key flight block, five name and ticket-number pairs, five extra
			// ticket numbers, and the money keys.
			String[] unitKeyNames01 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_moneytype", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			// Of all the templates, only this one passes a non-null extra map.
			Map<String, String> extra1 = new HashMap<String, String>();
			extra1.put("travel_issueairticket_name_arr", "票号");
			// Every template builds the same two pairs, to_place before from_place, each in its
			// own array.
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			// The fourth argument is this template's own id string. Each block passes a different
			// one, so results can be traced to the template that produced them.
			Map<String, Object> resultMap01 = parseCommon(content, unitKeyNames01, ruleId, "32111515", sourceTag, outMap, keyPrefix,
					extra1, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			// A null result falls through to the next gate. The first non-null map is returned as
			// it is.
			if (resultMap01 != null) {
				return resultMap01;
			}
		}
		// Template 2 needs only "已出票成功". It runs before every k_yichu gate, so messages containing
		// this phrase reach this template first.
		if (isValidMatchRule(matchMap, "k_chengg")) {
			// The list holds three name slots, the last two starred, then the fields of one
			// flight, with no order number.
			String[] unitKeyNames02 = { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex" };
			Map<String, String> extra2 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap02 = parseCommon(content, unitKeyNames02, ruleId, "01061208", sourceTag, outMap, keyPrefix,
					extra2, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap02 != null) {
				return resultMap02;
			}
		}
		// Template 3 needs "实际承运航班" and "总金额". Template 10 uses the same match key but requires
		// the exMatchMap k_jine test instead, so the two split on whether "总金额" is present.
		if (isValidMatchRule(matchMap, "k_shijihb,k_jine")) {
			String[] unitKeyNames03 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra3 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap03 = parseCommon(content, unitKeyNames03, ruleId, "23241407", sourceTag, outMap, keyPrefix,
					extra3, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap03 != null) {
				return resultMap03;
			}
		}
		// Template 4 needs "机票已确认", "正在出票" and "总金额". Template 6 covers the same first two phrases
		// when "总金额" is absent.
		if (isValidMatchRule(matchMap, "k_queren,k_zhengzai,k_jine")) {
			String[] unitKeyNames04 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> extra4 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap04 = parseCommon(content, unitKeyNames04, ruleId, "22131416", sourceTag, outMap, keyPrefix,
					extra4, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap04 != null) {
				return resultMap04;
			}
		}
		// Template 5 needs "机票已出", "总金额", "票号" and "已出票" all at once. Only the first flight block
		// and the first name and ticket pair are unstarred.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine,k_piaohao,k_yichu")) {
			String[] unitKeyNames05 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_money", "*travel_issueairticket_unit" };
			Map<String, String> extra5 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap05 = parseCommon(content, unitKeyNames05, ruleId, "20061633", sourceTag, outMap, keyPrefix,
					extra5, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap05 != null) {
				return resultMap05;
			}
		}
		// Template 6 is the counterpart of template 4 for messages without "总金额". Its list has no
		// money keys.
		if (isValidMatchRule(matchMap, "k_queren,k_zhengzai")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			String[] unitKeyNames06 = { "travel_issueairticket_ordernum_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra6 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap06 = parseCommon(content, unitKeyNames06, ruleId, "22131442", sourceTag, outMap, keyPrefix,
					extra6, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap06 != null) {
				return resultMap06;
			}
		}
		// Template 7 needs "机票已出" present while exMatchMap k_jipiao needs "机票已出票" absent. So it
		// fits only text where "机票已出" is never followed by "票". For example, "机票已出，请查收" passes and
		// "机票已出票" does not.
		if (isValidMatchRule(matchMap, "k_dingdan")
				&& isValidMatchRule(exMatchMap, "k_jine,k_jipiao")) {
			String[] unitKeyNames07 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra7 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap07 = parseCommon(content, unitKeyNames07, ruleId, "26161559", sourceTag, outMap, keyPrefix,
					extra7, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap07 != null) {
				return resultMap07;
			}
		}
		// Template 8 needs only "已经出票". Its list ends with ad_content_arr and has no passenger
		// keys.
		if (isValidMatchRule(matchMap, "k_yijing")) {
			String[] unitKeyNames08 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
			Map<String, String> extra8 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap08 = parseCommon(content, unitKeyNames08, ruleId, "15031733", sourceTag, outMap, keyPrefix,
					extra8, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap08 != null) {
				return resultMap08;
			}
		}
		// Template 9 needs "订单已出票" with neither "票号" nor "总金额". It has five flight blocks and no
		// passenger or money keys.
		if (isValidMatchRule(matchMap, "k_yichu2")
				&& isValidMatchRule(exMatchMap, "k_piaohao,k_jine")) {
			String[] unitKeyNames09 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr" };
			Map<String, String> extra9 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap09 = parseCommon(content, unitKeyNames09, ruleId, "22131032", sourceTag, outMap, keyPrefix,
					extra9, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap09 != null) {
				return resultMap09;
			}
		}
		// Template 10 needs "实际承运航班" with no "总金额" and no "行程单". Both of those are tested by
		// exMatchMap k_jine and k_shijihb, but only k_jine is named here.
		if (isValidMatchRule(matchMap, "k_shijihb")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			String[] unitKeyNames10 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra10 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap10 = parseCommon(content, unitKeyNames10, ruleId, "23241408", sourceTag, outMap, keyPrefix,
					extra10, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap10 != null) {
				return resultMap10;
			}
		}
		// Template 11 needs one of the two colon spellings of "已出票…订单" and no "总金额". It is the
		// only list whose order number is starred.
		if (isValidMatchRule(matchMap, "k_ding")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			String[] unitKeyNames11 = { "*travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra11 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap11 = parseCommon(content, unitKeyNames11, ruleId, "32111605", sourceTag, outMap, keyPrefix,
					extra11, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap11 != null) {
				return resultMap11;
			}
		}
		// Template 12 needs "已出票" with neither "总金额" nor "票号". Its list has flight blocks only.
		if (isValidMatchRule(matchMap, "k_yichu")
				&& isValidMatchRule(exMatchMap, "k_jine,k_piaohao")) {
			String[] unitKeyNames12 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr" };
			Map<String, String> extra12 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap12 = parseCommon(content, unitKeyNames12, ruleId, "27071406", sourceTag, outMap, keyPrefix,
					extra12, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap12 != null) {
				return resultMap12;
			}
		}
		// Template 13 has no exclusion test. It receives every message with "已出票" and "票号" that
		// earlier templates did not take, including ones that contain "总金额".
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")) {
			String[] unitKeyNames13 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra13 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap13 = parseCommon(content, unitKeyNames13, ruleId, "37111814", sourceTag, outMap, keyPrefix,
					extra13, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap13 != null) {
				return resultMap13;
			}
		}
		// Template 14's gate is template 13's plus exMatchMap k_jine. Because it comes after 13,
		// it only gets a message after 13's parse returned null.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			String[] unitKeyNames14 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr" };
			Map<String, String> extra14 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap14 = parseCommon(content, unitKeyNames14, ruleId, "32091454", sourceTag, outMap, keyPrefix,
					extra14, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap14 != null) {
				return resultMap14;
			}
		}
		// Template 15's gate is identical to template 14's, so it is tried only when 14's parse
		// also returned null. Its list puts a ticket number after each flight block instead of
		// after each name.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			String[] unitKeyNames15 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra15 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap15 = parseCommon(content, unitKeyNames15, ruleId, "31201418", sourceTag, outMap, keyPrefix,
					extra15, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap15 != null) {
				return resultMap15;
			}
		}
		// Template 16 adds "实际承运航班" to template 14's gate. It is the only list that contains
		// travel_issueairticket_warning.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao,k_shijihb")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			String[] unitKeyNames16 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_warning", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra16 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap16 = parseCommon(content, unitKeyNames16, ruleId, "37061634", sourceTag, outMap, keyPrefix,
					extra16, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap16 != null) {
				return resultMap16;
			}
		}
		// Template 17 uses the same gate as templates 14 and 15 again. It is the last one tried
		// for that gate.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			String[] unitKeyNames17 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra17 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap17 = parseCommon(content, unitKeyNames17, ruleId, "27040923", sourceTag, outMap, keyPrefix,
					extra17, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap17 != null) {
				return resultMap17;
			}
		}
		// Template 18 has the same exclusions as template 7 but requires "已出票" instead of "机票已出".
		// Five unstarred ticket numbers follow the order number directly.
		if (isValidMatchRule(matchMap, "k_yichu")
				&& isValidMatchRule(exMatchMap, "k_jine,k_jipiao")) {
			String[] unitKeyNames18 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr" };
			Map<String, String> extra18 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap18 = parseCommon(content, unitKeyNames18, ruleId, "27041626", sourceTag, outMap, keyPrefix,
					extra18, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap18 != null) {
				return resultMap18;
			}
		}
		// Template 19 needs "已出票" and "总金额" with no "票号". Its list ends with money, unit and
		// ad_content_arr.
		if (isValidMatchRule(matchMap, "k_yichu,k_jine")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {
			String[] unitKeyNames19 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_money",
					"travel_issueairticket_unit", "travel_issueairticket_ad_content_arr" };
			Map<String, String> extra19 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap19 = parseCommon(content, unitKeyNames19, ruleId, "10291436", sourceTag, outMap, keyPrefix,
					extra19, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap19 != null) {
				return resultMap19;
			}
		}
		// Template 20 requires "已出票" while exMatchMap k_yichu requires "机票已出" to be absent. For
		// example, "订单已出票" passes and "机票已出票" does not.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao,k_jine")
				&& isValidMatchRule(exMatchMap, "k_yichu")) {
			String[] unitKeyNames20 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> extra20 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap20 = parseCommon(content, unitKeyNames20, ruleId, "27291424", sourceTag, outMap, keyPrefix,
					extra20, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap20 != null) {
				return resultMap20;
			}
		}
		// Template 21's gate has the same keys as template 19's, in a different order, so it is
		// reached only after 19's parse returned null.
		if (isValidMatchRule(matchMap, "k_jine,k_yichu")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {
			String[] unitKeyNames21 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> extra21 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap21 = parseCommon(content, unitKeyNames21, ruleId, "29261423", sourceTag, outMap, keyPrefix,
					extra21, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap21 != null) {
				return resultMap21;
			}
		}
		// Template 22's gate has the same keys as template 20's, in a different order.
		if (isValidMatchRule(matchMap, "k_jine,k_piaohao,k_yichu")
				&& isValidMatchRule(exMatchMap, "k_yichu")) {
			String[] unitKeyNames22 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra22 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap22 = parseCommon(content, unitKeyNames22, ruleId, "01081224", sourceTag, outMap, keyPrefix,
					extra22, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap22 != null) {
				return resultMap22;
			}
		}
		// Template 23's gate text is identical to template 21's. It is tried only when 21's parse
		// returned null.
		if (isValidMatchRule(matchMap, "k_jine,k_yichu")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {
			String[] unitKeyNames23 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra23 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap23 = parseCommon(content, unitKeyNames23, ruleId, "21241160", sourceTag, outMap, keyPrefix,
					extra23, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap23 != null) {
				return resultMap23;
			}
		}
		// Template 24 needs "机票已出" and "总金额" with no exclusion test. It takes such messages that
		// no earlier template matched.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine")) {// 订单，地点，日期，时间
			String[] unitKeyNames24 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_moneytype",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra24 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap24 = parseCommon(content, unitKeyNames24, ruleId, "32171552", sourceTag, outMap, keyPrefix,
					extra24, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap24 != null) {
				return resultMap24;
			}
		}

		// Template 25 comes after template 24, whose gate asks for a subset of these match keys
		// with no exclusion. So it sees only messages whose template 24 parse returned null.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_yichu2")) {
			String[] unitKeyNames25 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_money",
					"*travel_issueairticket_unit" };
			Map<String, String> extra25 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap25 = parseCommon(content, unitKeyNames25, ruleId, "32171644", sourceTag, outMap, keyPrefix,
					extra25, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap25 != null) {
				return resultMap25;
			}
		}

		// Template 26 uses the same match keys as template 24, plus the exMatchMap k_piaohao test.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {// 订单，乘客，地点，航班，日期，时间
			String[] unitKeyNames26 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra26 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap26 = parseCommon(content, unitKeyNames26, ruleId, "32171750", sourceTag, outMap, keyPrefix,
					extra26, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap26 != null) {
				return resultMap26;
			}
		}

		// No template produced a result. The corp name is recorded here as on the required-phrase
		// miss, so the only way to tell the exits apart is which key, if any, outMap holds.
		outMap.put("@CORP_NAME", "携程");
		return null;
	}
}
