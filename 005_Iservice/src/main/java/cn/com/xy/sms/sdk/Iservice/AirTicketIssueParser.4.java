package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each matcher follows the same pattern. It runs a keyword pre-check, then a same-scene check,
 * then tries a fixed sequence of extraction templates until one returns a non-null map. A null
 * return means no match, and the reason is left in resultMap, so callers must pass a mutable map.
 */
public class AirTicketIssueParser {

    /**
     * This field is shared by every matcher and read at each extraction call, so a change here
     * affects all later matches for all three brands. Nothing in this class assigns it.
     */
    public static String channelTag;

    /*
     * (如家酒店订单)
     * */
    public static Map<String, Object> matchHomeInnOrder(Map<String, String> smsDatas, String smsContent, HashMap<String, String> resultMap) throws Exception {
        // This stays null unless one of the templates below matches, and the method returns it as
        // is.
        Map<String, Object> finalResult = null;

        Map<String, String[]> flags = new HashMap<String, String[]>();
        // The helper's result is turned into text, so only a value that prints exactly as "false"
        // stops here. Anything else goes on to extraction, including a null result, which prints
        // as "null". The keywords are joined by commas to match the "," separator passed last.
        flags.put("deft", new String[]{
                "" + isValidMsgSplit(smsContent, "入住,预订,到店时间,保留", "", ",")
        });

        // A keyword miss and a miss of every template both put the brand in @CORP_NAME and return
        // null, so a caller cannot tell these two cases apart from the map alone.
        if (flags.get("deft") != null && "false".equals(flags.get("deft")[0])) {
            resultMap.put("@CORP_NAME", "如家");
            return null;
        }

        // This id is used both for the same-scene check and for every extraction attempt, so the
        // two always see the same value.
        String ruleId = "05015022";
        // Every column key below starts with this prefix, after any leading "*".
        String extractType = "travel_hotelorder_";
        String tagPower = "";
        String ruleName = "如家酒店订单";

        //同场景中断检查
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(smsDatas, ruleId);
        // This exit writes only the ~sameSceneBreak marker and no @CORP_NAME, which is how a
        // caller tells it apart from the other null returns.
        if (sameSceneBreak) {
            resultMap.put("~sameSceneBreak", "true");
            return null;
        }

        // This two-element array is passed unchanged to every attempt for this brand.
        String[] hotelNameDefault = {"travel_hotelorder_channelname", "如家"};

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

        // Templates are tried strictly in order and the first non-null result wins. A broad
        // template placed earlier therefore hides a narrower one placed later, and reordering the
        // blocks can change which fields a message yields. Each attempt passes its own id as the
        // fourth argument.
        finalResult = AirTicketIssueParser.extractFields(smsContent, columns1, ruleId, "05191004", channelTag, resultMap, extractType, null,
                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

        // Each nested level runs only when every earlier template returned null.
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

                                        // This is reached only when all eight templates returned
                                        // null.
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

        // A non-null result here comes from the first template that matched, and @CORP_NAME is not
        // written on this path.
        return finalResult;
    }
    
    /*
     *  铂涛酒店集团
     */
    public static Map<String, Object> matchPlatinumOrder(Map<String, String> smsDatas, String smsContent, HashMap<String, String> resultMap) throws Exception {
        Map<String, Object> finalResult = null;

        Map<String, String[]> flags = new HashMap<String, String[]>();
        // This keyword list is shorter than the one for 如家, so fewer words must be present before
        // extraction is tried.
        flags.put("deft", new String[]{
                "" + isValidMsgSplit(smsContent, "保留,入住", "", ",")
        });

        if (flags.get("deft") != null && "false".equals(flags.get("deft")[0])) {
            resultMap.put("@CORP_NAME", "铂涛酒店集团");
            return null;
        }

        // This id differs from the other brands' ids, so the same-scene check is separate for each
        // brand.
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

        String[] columns1 = {
                "travel_hotelorder_hotelname",
                "travel_hotelorder_hoteladd",
                "travel_hotelorder_hotelphonenum",
                "travel_hotelorder_date_reserved",
                "travel_hotelorder_time_reserved",
                "travel_hotelorder_ad_content_arr"};

        // The first attempt differs from columns2 only by the trailing ad_content_arr column.
        finalResult = AirTicketIssueParser.extractFields(smsContent, columns1, ruleId, "12191448", channelTag, resultMap, extractType, null,
                smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

        if (finalResult == null) {
            String[] columns2 = {
                    "travel_hotelorder_hotelname",
                    "travel_hotelorder_hoteladd",
                    "travel_hotelorder_hotelphonenum",
                    "travel_hotelorder_date_reserved",
                    "travel_hotelorder_time_reserved"};

            // This list is identical to columns5 and columns6 below, so only the id passed with it
            // tells these three attempts apart.
            finalResult = AirTicketIssueParser.extractFields(smsContent, columns2, ruleId, "12171522", channelTag, resultMap, extractType, null,
                    smsDatas, tagPower, ruleName, null, null, null, hotelNameDefault);

            if (finalResult == null) {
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

                                    // This is reached only when all six templates returned null.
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
            // A non-null result here comes from the first of the six templates that matched.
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

        // The four repeated "*travel_hotelorder_hotelphonenum" entries are passed as listed, and
        // nothing here collapses them. columns2 keeps the same run of repeats.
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
            // This list is columns1 with "*travel_hotelorder_date_reserved" added before the
            // reserved time.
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
                // This is the only template for this brand with a checkout date and no
                // ad_content_arr column.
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

                // This is reached only when all three templates returned null.
                if (finalResult == null) {
                    resultMap.put("@CORP_NAME", "布丁酒店");
                    return null;
                }
            }
        }
            return finalResult;
    }
}
