package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class AirTicketIssueParser {

    /**
     * Shared static value passed unchanged to every extractFields call, so setting it affects all
     * later parses.
     */
    public static String channelTag;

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
        elementsMap.put("deft", new String[]{"" + isValidMsgSplit(msgContent, "\u5df2\u786e\u8ba4,\u4fdd\u7559\u5230", "", ",")});
        String[] validTest = elementsMap.get("deft");
        String[][] call_ruleIds = null;
        // Only the exact text "false" rejects the message here; validTest is never null because it
        // was just stored. The rejection records the corp name in inputContent and returns null.
        if (validTest != null && "false".equals(validTest[0])) {
            inputContent.put("@CORP_NAME", "速8酒店");
            return null;
        }
        String ruleId = "05015032";
        String ruleName = "速8酒店订单";
        String preName = "travel_hotelorder_";
        Map<String, Object> resultMap = null;
        String runStatusInfo = "";
        // A true answer marks "~sameSceneBreak" in inputContent and skips all extraction for this
        // rule id.
        boolean sameSceneBrea = ParseUtilCommon.sameSceneBreak(info, ruleId);
        if (sameSceneBrea) {
            inputContent.put("~sameSceneBreak", "true");
            return null;
        }

        String[] keywordTypeAry = {"travel_hotelorder_channelname", "速8酒店"};
        String[] parms = {"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd",
                "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
                "travel_hotelorder_checkoutdate", "travel_hotelorder_roomnum",
                "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved",
                "travel_hotelorder_ad_content_arr"};
        // Field sets are tried in order, each under its own id. The first non-null result is
        // returned and the rest are not run.
        resultMap = extractFields(msgContent, parms, ruleId, "12231539",
                channelTag, inputContent, preName, null, info,
                runStatusInfo, ruleName, call_ruleIds, null, null,
                keywordTypeAry);

        if (resultMap == null) {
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
                String[] parms3 = {"travel_hotelorder_subscriber",
                        "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                        "travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
                        "travel_hotelorder_roomnum", "travel_hotelorder_moneytype",
                        "travel_hotelorder_money", "travel_hotelorder_hoteladd",
                        "travel_hotelorder_hotelphonenum",
                        "travel_hotelorder_time_reserved",
                        "travel_hotelorder_ad_content_arr"};
                // This last set adds the subscriber, money type and amount fields, and orders the
                // fields differently.
                resultMap = extractFields(msgContent, parms3, ruleId, "17221137",
                        channelTag, inputContent, preName, null, info,
                        runStatusInfo, ruleName, call_ruleIds, null, null,
                        keywordTypeAry);
                // Every field set failed, so the same corp name marker as the early rejection is
                // written before returning null.
                if (resultMap == null) {
                    inputContent.put("@CORP_NAME", "速8酒店");
                    return null;
                }
            }
        }

        return resultMap;
    }


}
