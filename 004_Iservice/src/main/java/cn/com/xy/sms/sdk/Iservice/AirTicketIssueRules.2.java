package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class AirTicketIssueRules {
    /**
     * Every rule shares this field and reads it at call time, so it must be set before any rule
     * runs.
     */
    public static String sourceTag;

    public static Map<String, Object> issueAirTicketChannelOne(Map<String, String> attribute_map, String content, HashMap<String, String> tempMap) throws Exception {
        String ruleId = "05001138";
        String ruleName = "上海中旅机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        // This runs before any parsing. When it returns true, tempMap gets "~" and parseCommon is
        // never called.
        boolean isSameSceneBreak = isSameSceneBreak(attribute_map, ruleId);
        if (isSameSceneBreak) {
            tempMap.put("~", "true");
            return null;
        }
        String[] channelType = {tempKey + "channelname", "上海中旅"};
        // Starred entries repeat a key listed earlier. This leaves room for five passengers and
        // five flight legs of six fields each. Inserting or moving one entry shifts the position
        // of every entry after it.
        String[] keys = {tempKey + "name_arr", "*" + tempKey + "name_arr",
                "*" + tempKey + "name_arr", "*" + tempKey + "name_arr", "*" + tempKey + "name_arr", tempKey + "departuredate_arr",
                tempKey + "flightnum_arr", tempKey + "from_place_arr_complex", tempKey + "departuretime_arr", tempKey + "to_place_arr_complex",
                tempKey + "arrivaltime_arr", "*" + tempKey + "departuredate_arr",
                "*" + tempKey + "flightnum_arr", "*" + tempKey + "from_place_arr_complex", "*" + tempKey + "departuretime_arr", "*" + tempKey + "to_place_arr_complex",
                "*" + tempKey + "arrivaltime_arr", "*" + tempKey + "departuredate_arr", "*" + tempKey + "flightnum_arr",
                "*" + tempKey + "from_place_arr_complex", "*" + tempKey + "departuretime_arr", "*" + tempKey + "to_place_arr_complex",
                "*" + tempKey + "arrivaltime_arr", "*" + tempKey + "departuredate_arr", "*" + tempKey + "flightnum_arr", "*" + tempKey + "from_place_arr_complex",
                "*" + tempKey + "departuretime_arr", "*" + tempKey + "to_place_arr_complex", "*" + tempKey + "arrivaltime_arr",
                "*" + tempKey + "departuredate_arr", "*" + tempKey + "flightnum_arr", "*" + tempKey + "from_place_arr_complex", "*" + tempKey + "departuretime_arr",
                "*" + tempKey + "to_place_arr_complex", "*" + tempKey + "arrivaltime_arr"};
        Map<String, String> daysKeys = null;
        // These field names have no tempKey prefix, unlike the entries in keys.
        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;
        Map<String, Object> result = parseCommon(content, keys, ruleId, "38091109", sourceTag, tempMap,
                tempKey, daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        if (result == null) {
            // remember the channel so later rules can still attribute the message
            tempMap.put("@CORP_NAME", "上海中旅");
        }
        return result;
    }

    public static Map<String, Object> issueAirTicketChannelTwo(Map<String, String> attribute_map,
                                                               String content, HashMap<String, String> tempMap) throws Exception {
        String ruleId = "05001140";
        String ruleName = "奥凯航空机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        boolean isSameSceneBreak = isSameSceneBreak(attribute_map, ruleId);
        if (isSameSceneBreak) {
            tempMap.put("~", "true");
            return null;
        }
        String[] channelType = {tempKey + "channelname", "奥凯航空"};
        // One flight leg comes first, then up to five names and up to five ticket numbers.
        String[] keys = {tempKey + "flightnum_arr", tempKey + "departuredate_arr", tempKey + "from_place_arr_complex",
                tempKey + "to_place_arr_complex", tempKey + "departuretime_arr", tempKey + "arrivaltime_arr"
                , tempKey + "name_arr", "*" + tempKey + "name_arr", "*" + tempKey + "name_arr",
                "*" + tempKey + "name_arr", "*" + tempKey + "name_arr", tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr"};
        Map<String, String> daysKeys = null;
        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;

        Map<String, Object> result = parseCommon(content, keys, ruleId, "38101631", sourceTag, tempMap,
                tempKey, daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        if (result == null) {
            tempMap.put("@CORP_NAME", "奥凯航空");
        }
        return result;
    }

    public static Map<String, Object> issueAirTicketChannelThree(Map<String, String> attribute_map,
                                                                 String content, HashMap<String, String> tempMap) throws Exception {
        Map<String, String[]> specialSplitRuleMap = new HashMap<String, String[]>();
        {
            // the message has to mention that the ticket was issued
            String[] msgNotTag = new String[]{
                    isValidMsgSplit(content, "已出票", "", ",") + ""
            };
            // Only element 0 is read. The appended "" stores the check result as text, so the test
            // below compares it with "false".
            specialSplitRuleMap.put("deft", msgNotTag);
        }
        String[] msgNotTag = specialSplitRuleMap.get("deft");
        // Unlike the other two rules, this gate runs before the scene check. A message without the
        // phrase gets "@CORP_NAME" but never "~".
        if (msgNotTag != null && "false".equals(msgNotTag[0])) {
            tempMap.put("@CORP_NAME", "明日航空");
            return null;
        }
        String ruleId = "05001142";
        String ruleName = "明日航空机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        boolean isSameSceneBreak = isSameSceneBreak(attribute_map, ruleId);
        if (isSameSceneBreak) {
            tempMap.put("~", "true");
            return null;
        }
        String[] channelType = {tempKey + "channelname", "明日航空"};


            // Five name and credential pairs come first. Then one flight leg, whose place keys
            // each appear twice, plain and with a trailing "#". Up to five ticket numbers follow.
            String[] keys = {tempKey + "name_arr", tempKey + "credentialnum", "*" + tempKey + "name_arr",
                "*" + tempKey + "credentialnum", "*" + tempKey + "name_arr", "*" + tempKey + "credentialnum",
                "*" + tempKey + "name_arr", "*" + tempKey + "credentialnum", "*" + tempKey + "name_arr",
                "*" + tempKey + "credentialnum", tempKey + "departuredate_arr", tempKey + "flightnum_arr",
                tempKey + "from_place_arr_complex", tempKey + "departuretime_arr", tempKey + "from_place_arr_complex#",
                tempKey + "to_place_arr_complex", tempKey + "arrivaltime_arr", tempKey + "to_place_arr_complex#",
                tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr"};

        Map<String, String> daysKeys = null;

        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;

        Map<String, Object> result = parseCommon(content, keys, ruleId, "38161741", sourceTag, tempMap, tempKey,
                daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        if (result == null) {
            tempMap.put("@CORP_NAME", "明日航空");
        }
        return result;
    }

}
