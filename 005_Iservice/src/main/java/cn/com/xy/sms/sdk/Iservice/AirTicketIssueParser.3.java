package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsers for train ticket refund messages, one method per channel. Each method gates on the
 * message text, checks same-scene blocking, then tries keyword templates in order. Every null
 * return first leaves a marker in extra.
 */
public class AirTicketIssueParser {
    /**
     * Static and shared by every parser in this class. Its current value goes into each
     * extractFields call, so changing it affects all channels at once.
     */
    public static String channelTag;

    /**
     * Returns the extracted field map. Returns null when the text gate fails, the scene is
     * blocked, or no template matches. Exceptions from the helpers propagate unchanged.
     */
    public static Map<String, Object> parseGanhuocheTrainRefund(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        // Concatenating with "" turns the result into text, so only the exact string "false" stops
        // parsing below. Any other outcome, "null" included, lets the message through.
        String matched = "" + isValidMsgSplit(msgContent, "退票成功,退款", "", ",");
        validMatchers.put("deft", new String[]{matched});
        String tp[];
        tp=validMatchers.get("deft");
        if (tp != null && "false".equals((tp[0]))) {
            // A rejected message still records the sender name under @CORP_NAME, so the caller can
            // tell which channel it came from.
            extra.put("@CORP_NAME", "赶火车网");
            return null;
        }
        // The same scene id feeds the blocking check and every template attempt, so changing it
        // here changes both.
        String msgId="05010023";
        String refundTitle="赶火车网火车票退票";
        String refundPrevTag="travel_refundtrainticket_";
        String refundBeforeTag="";

        //同类短信屏蔽
        boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(matchFields, msgId);
        // This check runs only after the text gate, so a rejected message never sets the
        // ~sameSceneBreak flag. A blocked message returns before any extraction is attempted.
        if (sameSceneBreak == true) {
            extra.put("~sameSceneBreak", "true");
            return null;
        }
        // Key/value pair for the channel name. The key reuses the refund prefix, giving
        // "travel_refundtrainticket_channelname".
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

        // Templates run in order and the first non-null map is returned. Reordering them changes
        // which fields a message yields when more than one template fits.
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

        // Reached only when the gate passed but no template produced a map. The sender name is
        // still recorded.
        extra.put("@CORP_NAME", "赶火车网");
        return null;
    }

    public static Map<String, Object> parseQunaerTrainRefund(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        String matched = "" + isValidMsgSplit(msgContent, "退票成功,金额", "", ",");
        validMatchers.put("deft", new String[]{matched});
        matched = "" + isValidMsgSplit(msgContent, "票款", "", ",");
        // Besides its own result, this entry stores the key of the "deft" entry as a second
        // element. isValidMatch is given the whole map and looks entries up by key.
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
        // Initialised at declaration because template 1 passes matchRule to extractFields before
        // any assignment in its block. Without this initialiser the compiler rejects that call for
        // reading an unassigned variable.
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

        // This appendRule is a second variable. The one in template 1 lives only inside its if
        // block, so moving a single declaration above that block would clash with this one.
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

        // matchRule pairs the bare keyword with "train_seat", without the prefix. The
        // matchRuleAppend key is built in full as
        // "append_travel_refundtrainticket_train_seat_arr_complex", with one "NULL" because the
        // seat keyword occurs once.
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
        // The seat keyword appears twice in this list, and the append rule below carries
        // "NULL;NULL". In every template here, the number of ';'-separated NULL entries equals the
        // number of times train_seat_arr_complex appears in keywords.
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
        // The gate here checks one phrase only. The narrower "火车票订单,退还" check below decides
        // whether the template is tried.
        String matched = "" + isValidMsgSplit(msgContent, "退票成功", "", ",");
        validMatchers.put("deft", new String[]{matched});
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
            // This channel has a single template, tried only when isValidMatch accepts k_huoche.
            // If it is skipped or returns null, the method ends with the corp-name marker. The
            // seat keyword occurs twice here, matching "NULL;NULL" below.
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
 }
