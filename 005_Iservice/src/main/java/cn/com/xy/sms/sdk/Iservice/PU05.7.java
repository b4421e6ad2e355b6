package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Static rule methods, one per sender and scene. Each tries its templates in a fixed order and
 * returns the first non-null result from cm. A null return means a scene break, a failed keyword
 * gate, or that every template call returned null.
 */
public class PU05 {

	public static String una;

	public static Map<String, Object> md47(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05015095",ruleName = "美团网酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		// This check runs before any template. When it is true, the method sets the flag and
		// returns without writing @CORP_NAME.
		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "美团网"};
		String[] iKeys = {ruleTitle + "hotelname", ruleTitle + "checkindate", ruleTitle + "nightnum", ruleTitle + "roomnum", ruleTitle + "roomtype", ruleTitle + "hotelphonenum", ruleTitle + "warning"};
		// A non-null result ends the search, so reordering the template calls changes which
		// template wins when more than one would return a map.
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "24181440", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}
		// Same content as iChannelNames. The remaining calls in this method use this array.
		String[] iChannelName = {ruleTitle + "channelname", "美团网"};
		// A "*"-prefixed key is a different string from the plain one. Here warning is starred,
		// unlike in the previous template.
		String[] iKey = {ruleTitle + "hotelname", ruleTitle + "checkindate", ruleTitle + "checkoutdate", ruleTitle + "nightnum", ruleTitle + "roomtype", ruleTitle + "roomnum", ruleTitle + "hoteladd", ruleTitle + "hotelphonenum", "*" + ruleTitle + "warning"};
		returnMap = cm(message, iKey, ruleId, "24181459", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		iKey = new String[]{

		ruleTitle + "hotelname",

		ruleTitle + "checkindate",

		ruleTitle + "checkoutdate",

		ruleTitle + "nightnum",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "hoteladd",

		ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "time_reserved",

		"*" + ruleTitle + "warning"

		};
		returnMap = cm(message, iKey, ruleId, "24291038", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		iKey = new String[]{

		ruleTitle + "checkindate",

		ruleTitle + "hotelname",

		ruleTitle + "roomnum",

		ruleTitle + "roomtype",

		ruleTitle + "nightnum",

		ruleTitle + "warning"

		};
		returnMap = cm(message, iKey, ruleId, "24291004", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		// hotelphonenum appears once plain and four times starred. Removing the repeats changes
		// the array length and the positions passed to cm.
		iKey = new String[]{

		ruleTitle + "hotelname",

		ruleTitle + "checkindate",

		ruleTitle + "nightnum",

		ruleTitle + "roomnum",

		ruleTitle + "roomtype",

		ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "warning"

		};
		returnMap = cm(message, iKey, ruleId, "27011220", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		// Reached only when every template call returned null. The caller still receives the
		// channel name through contextMap.
		contextMap.put("@CORP_NAME", "美团网");
		return null;
	}

	public static Map<String, Object> md48(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05015105",ruleName = "招商银行酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "招商银行"};
		String[] iKeys = new String[]{

		ruleTitle + "checkindate",

		ruleTitle + "hotelname",

		ruleTitle + "hoteladd",

		ruleTitle + "hotelphonenum",

		ruleTitle + "roomnum",

		ruleTitle + "roomtype",

		ruleTitle + "nightnum",

		"*" + ruleTitle + "subscriber",

		"*" + ruleTitle + "hotelphonenum"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "26231542", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "招商银行");
		return null;
	}

	public static Map<String, Object> md49(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		Map<String, String[]> smsIsvMap = new HashMap<String, String[]>();
		// Adding "" turns whatever isvm returns into its string form. A null return becomes
		// "null", which passes the gate; only the exact text "false" stops parsing.
		smsIsvMap.put("deft", new String[]{isvm(message, "入住,到店时间,已预订成功", "", ",")
				+ ""});
		String[] result = smsIsvMap.get("deft");
		if (result != null && "false".equals(result[0])) {
			// This exit comes before the sameSceneBreak check, so ~sameSceneBreak is never set on
			// this path.
			contextMap.put("@CORP_NAME", "酒店");
			return null;
		}
		String ruleId = "05015996",ruleName = "酒店酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "酒店"};
		String[] iKeys = new String[]{

		ruleTitle + "checkindate",

		ruleTitle + "checkoutdate",

		ruleTitle + "hotelname",

		ruleTitle + "hoteladd",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "nightnum",

		ruleTitle + "moneytype",

		ruleTitle + "money"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "23201235", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		// The literal matches the channel name in iChannelNames and the gate exit above; change
		// all three together.
		contextMap.put("@CORP_NAME", "酒店");
		return null;
	}

	public static Map<String, Object> md46(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05015089",ruleName = "百度酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "百度"};
		String[] iKeys = new String[]{

		ruleTitle + "ordernum",

		ruleTitle + "subscriber",

		ruleTitle + "checkindate",

		ruleTitle + "hotelname",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "nightnum",

		ruleTitle + "hoteladd",

		ruleTitle + "hotelphonenum",

		ruleTitle + "date_reserved",

		ruleTitle + "time_reserved"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "31091201", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "百度");
		return null;
	}

	public static Map<String, Object> md50(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		// ruleMark is "*" here and in md52, and empty in the other methods. It is passed to cm
		// unchanged.
		String ruleId = "05015999",ruleName = "差旅酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "*";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "差旅测试"};
		String[] iKeys = new String[]{

		ruleTitle + "hotelname",

		ruleTitle + "checkindate",

		ruleTitle + "checkintime_arr",

		ruleTitle + "checkoutdate",

		ruleTitle + "checkouttime",

		ruleTitle + "date",

		ruleTitle + "moneytype",

		ruleTitle + "money",

		ruleTitle + "unit",

		ruleTitle + "date_reserved"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "23021211", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		iKeys = new String[]{

		ruleTitle + "time_reserved",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "nightnum",

		ruleTitle + "subscriber",

		ruleTitle + "guestnum",

		ruleTitle + "name_booker",

		ruleTitle + "hotelphonenum",

		ruleTitle + "hoteladd",

		ruleTitle + "ordernum",

		ruleTitle + "hotelname_second",

		ruleTitle + "warning"

		};
		returnMap = cm(message, iKeys, ruleId, "23021424", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		// Keep this literal in step with the channel name in iChannelNames.
		contextMap.put("@CORP_NAME", "差旅测试");
		return null;
	}

	public static Map<String, Object> md51(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		Map<String, String[]> smsIsvMap = new HashMap<String, String[]>();
		// The same gate pattern as md49: only an isvm result whose string form is "false" skips
		// this rule.
		smsIsvMap.put("deft", new String[]{isvm(message, "已签,改签", "", ",")
				+ ""});
		String[] result = smsIsvMap.get("deft");
		if (result != null && "false".equals(result[0])) {
			contextMap.put("@CORP_NAME", "12306");
			return null;
		}
		String ruleId = "05037008",ruleName = "12306火车票改签",ruleTitle = "travel_trainticketchange_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "12306"};
		String[] iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "operator",

		ruleTitle + "state",

		ruleTitle + "departuredate_arr",

		ruleTitle + "train_seat_arr_complex",

		"*" + ruleTitle + "train_seat_arr_complex",

		"*" + ruleTitle + "departure_arr",

		"*" + ruleTitle + "departuretime_arr",

		"*" + ruleTitle + "ticketwicket",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr"

		};
		// The first entry is the key without the ruleTitle prefix, while the valueKeys entry below
		// embeds the full prefix as a literal.
		String[][] iKeyss = {{"train_seat_arr_complex", "train_seat"}};
		// This literal contains ruleTitle spelled out, so renaming ruleTitle means editing it too.
		// The value here is "NULL;NULL", while md52 and md53 pass "NULL".
		String[][] valueKeys = {{"append_travel_trainticketchange_train_seat_arr_complex", "NULL;NULL"}};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "18161433", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, iKeyss, valueKeys, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		// The repeated starred name_arr entries are separate array elements; collapsing them
		// changes what cm receives.
		iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "operator",

		ruleTitle + "state",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr"

		};
		// Only the first template call in md51 passes iKeyss and valueKeys. This call passes null
		// for both.
		returnMap = cm(message, iKeys, ruleId, "18240935", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "12306");
		return null;
	}

	public static Map<String, Object> md52(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05037999",ruleName = "差旅测试火车票改签",ruleTitle = "travel_trainticketchange_",ruleMark = "*";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "差旅测试"};
		String[] iKeys = new String[]{

		ruleTitle + "state",

		ruleTitle + "train_seat_arr_complex",

		ruleTitle + "departuredate_arr",

		ruleTitle + "departuretime_arr",

		ruleTitle + "departure_arr",

		ruleTitle + "destination_arr",

		ruleTitle + "name_arr",

		ruleTitle + "operator",

		ruleTitle + "ordernum_arr"

		};
		String[][] iKeyss = {{"train_seat_arr_complex", "train_seat"}};
		// The embedded prefix matches this method's ruleTitle; update the two together.
		String[][] valueKeys = {{"append_travel_trainticketchange_train_seat_arr_complex", "NULL"}};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "22281902", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, iKeyss, valueKeys, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "差旅测试");
		return null;
	}

	public static Map<String, Object> md53(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		Map<String, String[]> smsIsvMap = new HashMap<String, String[]>();
		// Gate for the arrival-change rule. It runs before the scene-break check, as in md49 and
		// md51.
		smsIsvMap.put("deft", new String[]{isvm(message, "变更到站,已变更", "", ",")
				+ ""});
		String[] result = smsIsvMap.get("deft");
		if (result != null && "false".equals(result[0])) {
			contextMap.put("@CORP_NAME", "12306");
			return null;
		}
		String ruleId = "05052008",ruleName = "12306火车票变更到站",ruleTitle = "travel_arrivalchange_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "12306"};
		String[] iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "name_operator",

		ruleTitle + "departuredate_arr",

		ruleTitle + "train_seat_arr_complex",

		ruleTitle + "departure_arr",

		ruleTitle + "departuretime_arr",

		"*" + ruleTitle + "ticketwicket"

		};
		String[][] iKeyss = {{"train_seat_arr_complex", "train_seat"}};
		// The literal repeats ruleTitle "travel_arrivalchange_", which differs from md51 and md52.
		// Copying this line between methods needs the prefix adjusted.
		String[][] valueKeys = {{"append_travel_arrivalchange_train_seat_arr_complex", "NULL"}};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "24121835", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, iKeyss, valueKeys, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "name_operator",

		ruleTitle + "name_arr"

		};
		// The fallback template uses only three keys and no iKeyss or valueKeys.
		returnMap = cm(message, iKeys, ruleId, "24121852", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "12306");
		return null;
	}

}
