package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the per-channel train ticket order parsers. Each parser walks a fixed list of templates
 * and keeps the first non-null result that parseCommon returns.
 */
public class AirTicketIssueRules {
	/**
	 * Shared by every call and passed to parseCommon as origin. Being a static field, it is null
	 * until something assigns it.
	 */
	public static String sourceTag;

	// Tries each train ticket order template in turn until one of them matches the message.
	public static Map<String, Object> processTongchengOrder(Map<String, String> matchFieldMap, String message,
			HashMap<String, String> smsDatas) throws Exception {
		// Pre-checks on the message are stored as text so they can be compared with "false" below.
		Map<String, String[]> validMap = new HashMap<String, String[]>();
		validMap.put("deft", new String[] { isValidMsgSplit(message, "火车票出票成功,取票号", "", ",") + "" });
		validMap.put("k_huanpiao", new String[] { isValidMsgSplit(message, "如需换票", "", ",") + "" });
		String[] deft = validMap.get("deft");
		// A failed "deft" check ends the call before any template runs. @CORP_NAME is still filled
		// in, the same as when every template fails.
		if (deft != null && "false".equals(deft[0])) {
			smsDatas.put("@CORP_NAME", "同程网");
			return null;
		}
		Map<String, Object> resultMap = null;
		String msgId = "05008004";
		String msgCode = "13151605";
		String origin = sourceTag;
		String keyPrefix = "travel_trainticketorder_";
		Map<String, String> funcs = null;
		String abbr = "";
		String busNo = "同程网火车票订单";
		// When this is true, the method returns null with only the "~" flag set and no @CORP_NAME.
		// The no-match paths behave differently.
		boolean isSameSceneBreak = isSameSceneBreak(matchFieldMap, msgId);
		if (isSameSceneBreak) {
			smsDatas.put("~", "true");
			return null;
		}
		String[] knames = null;
		String[][] expand = null, appendGroup = null, mapGroup = null;
		String[] typeAttributeAndNames = { "travel_trainticketorder_channelname", "同程网" };
		// Template order matters because the first non-null parseCommon result wins. A broader
		// template placed earlier would keep later ones from ever being tried.
		knames = new String[] { "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
				"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
				"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr",
				"travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
				"travel_trainticketorder_ad_content_arr" };
		mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// The ';'-separated entries here match the train_seat_arr_complex keys in knames, starred
		// or not: six entries and six keys. Every template in this class keeps that pairing, so
		// adding or removing a seat key means changing this string too.
		appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
				"NULL;NULL;NULL;NULL;NULL;NULL" } };
		resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
				busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
		if (resultMap == null) {
			knames = new String[] { "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
					"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr",
					"travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
					"travel_trainticketorder_ad_content_arr" };
			mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL;NULL" } };
			// This template uses the same key layout as the first one; only the message code
			// differs.
			resultMap = parseCommon(message, knames, msgId, "13151633", origin, smsDatas, keyPrefix, funcs,
					matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
			if (resultMap == null) {
				knames = new String[] { "travel_trainticketorder_departure_arr",
						"travel_trainticketorder_destination_arr", "travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
						"travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex",
						"travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
						"travel_trainticketorder_ad_content_arr" };
				mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				// Eleven entries, one for each of the eleven seat keys in this longer layout.
				appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
						"NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
				resultMap = parseCommon(message, knames, msgId, "13151648", origin, smsDatas, keyPrefix, funcs,
						matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
				if (resultMap == null) {
					knames = new String[] { "travel_trainticketorder_departuredate_arr",
							"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
							"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
							"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_serialnum",
							"travel_trainticketorder_ad_content_arr" };
					mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
					appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
					resultMap = parseCommon(message, knames, msgId, "13161602", origin, smsDatas, keyPrefix, funcs,
							matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
					if (resultMap == null) {

						// This template is tried only when the k_huanpiao check passes. If it
						// yields null, the search continues with the next template instead of
						// ending.
						if (isValidMatchRule(validMap, "k_huanpiao")) {
							knames = new String[] { "travel_trainticketorder_departuredate_arr",
									"travel_trainticketorder_departuretime_arr",
									"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
									"travel_trainticketorder_train_seat_arr_complex",
									"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_serialnum",
									"travel_trainticketorder_ad_content_arr" };
							mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
							appendGroup = new String[][] {
									{ "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
							resultMap = parseCommon(message, knames, msgId, "13161617", origin, smsDatas, keyPrefix,
									funcs, matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand,
									typeAttributeAndNames);
							if (resultMap != null) {
								return resultMap;
							}
						}
						knames = new String[] { "travel_trainticketorder_departure_arr",
								"travel_trainticketorder_destination_arr", "travel_trainticketorder_departuredate_arr",
								"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
								"travel_trainticketorder_serialnum", "travel_trainticketorder_name_arr",
								"travel_trainticketorder_train_seat_arr_complex"};
						mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
						appendGroup = new String[][] {{
								"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
						resultMap = parseCommon(message, knames, msgId, "17291432", origin, smsDatas, keyPrefix, funcs,
								matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
						if (resultMap == null) {
							knames = new String[] { "travel_trainticketorder_departuredate_arr",
									"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
									"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_serialnum",
									"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_ad_content_arr"};
							mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
							// The first entry is "次" rather than NULL. There are still two entries
							// for the two seat keys.
							appendGroup = new String[][] {{
									"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL" } };
							resultMap = parseCommon(message, knames, msgId, "18031054", origin, smsDatas, keyPrefix, funcs,
									matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
							if (resultMap == null) {
								knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
										"travel_trainticketorder_serialnum", "travel_trainticketorder_train_seat_arr_complex",
										"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
										"travel_trainticketorder_departure_arr",};
								mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
								appendGroup = new String[][] {{
										"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
								resultMap = parseCommon(message, knames, msgId, "31111538", origin, smsDatas, keyPrefix, funcs,
										matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
								if (resultMap == null) {
									knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
											"travel_trainticketorder_serialnum", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex",
											"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departuredate_arr",
											"travel_trainticketorder_departure_arr",};
									mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
									appendGroup = new String[][] {{
											"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL" } };
									resultMap = parseCommon(message, knames, msgId, "31151754", origin, smsDatas, keyPrefix, funcs,
											matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
									if (resultMap == null) {
										knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
												"travel_trainticketorder_serialnum", "travel_trainticketorder_train_seat_arr_complex",
												"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
												"travel_trainticketorder_departure_arr",};
										mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
										appendGroup = new String[][] {{
												"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
										resultMap = parseCommon(message, knames, msgId, "36281634", origin, smsDatas, keyPrefix, funcs,
												matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
										if (resultMap == null) {
											// Reached only after every template has returned null.
											smsDatas.put("@CORP_NAME", "同程网");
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
		return resultMap;
	}

	// Tries each train ticket order template in turn until one of them matches the message.
	public static Map<String, Object> processElongOrder(Map<String, String> matchFieldMap, String message,
			HashMap<String, String> smsDatas) throws Exception {
		Map<String, String[]> validMap = new HashMap<String, String[]>();
		validMap.put("deft", new String[] { isValidMsgSplit(message, "已购", "", ",") + "" });
		validMap.put("k_dingdanhao", new String[] { isValidMsgSplit(message, "订单号", "", ",") + "" });
		validMap.put("k_chepiao", new String[] { isValidMsgSplit(message, "请尽快换取纸质车票", "", ",") + "" });
		String[] deft = validMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			smsDatas.put("@CORP_NAME", "艺龙");
			return null;
		}
		Map<String, Object> resultMap = null;
		String keyPrefix = "travel_trainticketorder_";
		// msgCode starts as null and is assigned before each parseCommon call.
		String msgId = "05008020",msgCode = null;
		String origin = sourceTag;
		Map<String, String> funcs = null;
		String abbr = "";
		String busNo ="艺龙火车票订单";
		boolean isSameSceneBreak = isSameSceneBreak(matchFieldMap, msgId);
		if(isSameSceneBreak){
			smsDatas.put("~", "true");
			return null;
		}
		String[] knames = null;
		String[][] appendGroup = null, expand = null, mapGroup = null;
		String[] typeAttributeAndNames = { "travel_trainticketorder_channelname", "艺龙" };
		// Both checks are named in one comma-joined rule string. If this template yields null, the
		// search continues with 13171009.
		if (isValidMatchRule(validMap, "k_dingdanhao,k_chepiao")) {
			msgCode = "13170947";
			knames = new String[]{
					"travel_trainticketorder_departuredate_arr","travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr","travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ordernum_arr"};
			mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			appendGroup = new String[][] {{
					"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs,
					matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
			if (resultMap != null) {
				return resultMap;
			}
		}
		msgCode = "13171009";
		knames = new String[]{
				"travel_trainticketorder_departuredate_arr","travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr","travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_ordernum_arr"};
		mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Seven entries, for the two plain and five starred seat keys.
		appendGroup = new String[][] {{
				"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
		resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
				busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
		if (resultMap == null) {
			msgCode = "18020928";
			knames = new String[]{
					"travel_trainticketorder_departuredate_arr","travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ordernum_arr","travel_trainticketorder_money_refund","travel_trainticketorder_unit",
					"travel_trainticketorder_warning"};
			mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			appendGroup = new String[][] {{
					"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL" } };
			resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
					busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
			if (resultMap == null) {
				msgCode = "21231530";
				knames = new String[]{
						"travel_trainticketorder_name_arr","travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_departure_arr",
						"travel_trainticketorder_destination_arr","travel_trainticketorder_departuretime_arr","travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_serialnum" };
				mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				appendGroup = new String[][] {{
						"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL" } };
				resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
						busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
				if (resultMap == null) {
					// Uses the same corp name as the failed "deft" check, so callers see one
					// outcome whenever the message is not parsed.
					smsDatas.put("@CORP_NAME", "艺龙");
					return null;
				}
			}
		}
		return resultMap;
	}
}
