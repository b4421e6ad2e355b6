package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Rule methods that match train ticket order and refund messages for each supplier.
public class AirTicketIssueRules {
    /**
     * Shared by every rule in this class and passed unchanged to each parseCommon call. Being
     * static, one value serves all callers and threads at once.
     */
    public static String sourceTag;

    public static Map<String, Object> matchMeituanTrainOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05008095";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("k_yuding", new String[] { isValidMsg(content, "预订成功", "", ",") + "" });
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "美团网火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        String ruleField = "";
        // Runs after the keyword gate, so a message rejected there never sets "~". On this path
        // "@CORP_NAME" is not written.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_trainticketorder_channelname", "美团网" };
        String[] key_arr_with = { "travel_trainticketorder_departuredate_arr", // 0
                "travel_trainticketorder_departuretime_arr", // 1
                "travel_trainticketorder_departure_arr", // 2
                "travel_trainticketorder_destination_arr", // 3
                "travel_trainticketorder_train_seat_arr_complex", // 4
                "travel_trainticketorder_nums_ticket", // 5
                "travel_trainticketorder_train_seat_arr_complex", // 6
                "*travel_trainticketorder_train_seat_arr_complex", // 7
                "*travel_trainticketorder_train_seat_arr_complex", // 8
                "*travel_trainticketorder_train_seat_arr_complex", // 9
                "*travel_trainticketorder_train_seat_arr_complex", // 10
                "travel_trainticketorder_serialnum" // 11
        };
        Map<String, String> extraParamsMap = null;
        String[][] idMapArray = { { "train_seat_arr_complex", "train_seat" } };
        // The appendArray value has six ';'-separated entries, one for each seat key in
        // key_arr_with (indexes 4 and 6–10). Every rule here keeps these two counts equal, so
        // change them together.
        String[][] appendArray = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        String rule_id_struct = "36281436";
        // The sure rule_id goes with the structure id. The fallback below keeps rule_id and only
        // swaps the structure id, so both layouts report under 05008095.
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {
            // The fallback layout has a single seat key, so its appendArray holds a single "NULL".
            // rtype_with is still passed last, so the channel name stays "美团网".
            String[] rtype_without = { "travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_nums_ticket", "travel_trainticketorder_money_refund",
                    "travel_trainticketorder_unit", "travel_trainticketorder_warning" };
            String rule_id_else = "36281437";
            extraParamsMap = null;
            idMapArray = new String[][] { { "train_seat_arr_complex", "train_seat" } };
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
            reference = null;
            reference = (String[][]) reference;
            rm = parseCommon(content, rtype_without, rule_id, rule_id_else, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
        }
        // Reached only when both layouts returned null.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "美团网");
        }
        return rm;
    }
    
    public static Map<String, Object> matchTrainPassengerOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05008098";
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isValidMsg(content, "订单号", "", ",") + "" });
        // Only "deft" gates an early return. "k_huoche" and "k_zhuantai" just choose which layouts
        // below are tried.
        vdMap.put("k_huoche", new String[] { isValidMsg(content, "发车", "", ",") + "" });
        vdMap.put("k_zhuantai", new String[] { isValidMsg(content, "已出票", "", ",") + "" });

        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "火车票达人");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "火车票达人火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        String ruleField = "";
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_trainticketorder_channelname", "火车票达人" };
        String[] key_arr_with, key_arr_with2;
        String[][] idMapArray, appendArray, reference;
        Map<String, String> extraParamsMap;
        String rule_id_struct;
        Map<String, Object> rm;

        // Both branches can run for one message. The first non-null result wins, so the "发车"
        // layout takes precedence when a message has both keywords.
        if (isValidMatchRule(vdMap, "k_huoche")) {// 发车匹配
            key_arr_with = new String[] { "travel_trainticketorder_name_arr", // 0
                    "*travel_trainticketorder_name_arr", // 1
                    "*travel_trainticketorder_name_arr", // 2
                    "*travel_trainticketorder_name_arr", // 3
                    "*travel_trainticketorder_name_arr", // 4
                    "travel_trainticketorder_departuredate_arr", // 5
                    "travel_trainticketorder_departuretime_arr", // 6
                    "travel_trainticketorder_train_seat_arr_complex", // 7
                    "*travel_trainticketorder_train_seat_arr_complex", // 8
                    "*travel_trainticketorder_train_seat_arr_complex", // 9
                    "*travel_trainticketorder_train_seat_arr_complex", // 10
                    "*travel_trainticketorder_train_seat_arr_complex", // 11
                    "travel_trainticketorder_departure_arr", // 12
                    "travel_trainticketorder_destination_arr", // 13
                    "travel_trainticketorder_train_seat_arr_complex", // 14
                    "*travel_trainticketorder_train_seat_arr_complex", // 15
                    "*travel_trainticketorder_train_seat_arr_complex", // 16
                    "*travel_trainticketorder_train_seat_arr_complex", // 17
                    "*travel_trainticketorder_train_seat_arr_complex", // 18
                    "travel_trainticketorder_ordernum_arr" // 19
            };
            extraParamsMap = null;
            idMapArray = new String[][] { { "train_seat_arr_complex", "train_seat" } };
            // Ten entries, matching the ten seat keys at indexes 7–11 and 14–18.
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
                    "NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
            reference = null;
            reference = (String[][]) reference;
            rule_id_struct = "24221722";
            rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
            if (rm != null) {
                return rm;
            }
        }

        // Tried after the first branch whether or not that branch was entered, provided its own
        // keyword check passes.
        if (isValidMatchRule(vdMap, "k_zhuantai")) {
            key_arr_with2 = new String[] { "travel_trainticketorder_departuredate_arr", // 0
                    "travel_trainticketorder_departuretime_arr", // 1
                    "travel_trainticketorder_departure_arr", // 2
                    "travel_trainticketorder_destination_arr", // 3
                    "travel_trainticketorder_train_seat_arr_complex", // 4
                    "*travel_trainticketorder_train_seat_arr_complex", // 5
                    "*travel_trainticketorder_train_seat_arr_complex", // 6
                    "*travel_trainticketorder_train_seat_arr_complex", // 7
                    "*travel_trainticketorder_train_seat_arr_complex", // 8
                    "travel_trainticketorder_train_seat_arr_complex", // 9
                    "*travel_trainticketorder_train_seat_arr_complex", // 10
                    "*travel_trainticketorder_train_seat_arr_complex", // 11
                    "*travel_trainticketorder_train_seat_arr_complex", // 12
                    "*travel_trainticketorder_train_seat_arr_complex", // 13
                    "travel_trainticketorder_ordernum_arr" // 14
            };
            extraParamsMap = null;
            idMapArray = new String[][] { { "train_seat_arr_complex", "train_seat" } };
            // Ten entries, five "次" then five "NULL", matching the ten seat keys at indexes 4–13.
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
                    "次;次;次;次;次;NULL;NULL;NULL;NULL;NULL" } };
            reference = null;
            reference = (String[][]) reference;
            rule_id_struct = "24281112";
            rm = parseCommon(content, key_arr_with2, rule_id, rule_id_struct, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
            if (rm != null) {
                return rm;
            }
        }
        // Reached when neither branch was entered or both returned null. "~" is never set on this
        // path.
        matchedFields.put("@CORP_NAME", "火车票达人");
        return null;
    }

    /**
     * Generic train order rule with channel "火车". It tries a single-trip layout first, then a
     * repeated multi-trip layout.
     */
    public static Map<String, Object> matchTrainOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05008998";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The keyword argument holds four comma-separated phrases, and "," is passed as the fourth
        // argument. Rejection returns null with "@CORP_NAME" = "火车".
        vdMap.put("deft", new String[] { isValidMsg(content, "已购买,您已购,已订,订", "", ",") + "" });
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "火车");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        String ruleField = "";
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_trainticketorder_channelname", "火车" };
        String[] key_arr_with = { "travel_trainticketorder_departuredate_arr", // 0
                "travel_trainticketorder_train_seat_arr_complex", // 1
                "travel_trainticketorder_train_seat_arr_complex", // 2
                "travel_trainticketorder_departure_arr", // 3
                "travel_trainticketorder_departuretime_arr", // 4
                "travel_trainticketorder_ordernum_arr", // 5
                "travel_trainticketorder_name_arr", // 6
                "*travel_trainticketorder_name_arr", // 7
                "*travel_trainticketorder_name_arr", // 8
                "*travel_trainticketorder_name_arr", // 9
                "*travel_trainticketorder_name_arr" // 10
        };
        Map<String, String> extraParamsMap = null;
        String[][] idMapArray = { { "train_seat_arr_complex", "train_seat" } };
        // Two entries for the two seat keys at indexes 1 and 2.
        String[][] appendArray = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        String rule_id_struct = "23041423";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {// 如果第一部分没有匹配到则匹配下面
            // Index 0 is the operator. After it, date, seat, departure and destination repeat five
            // times over indexes 1–20, with every repeat after the first starred.
            String[] rtype_without = { "travel_trainticketorder_operator", "travel_trainticketorder_departuredate_arr", // 1
                    "travel_trainticketorder_train_seat_arr_complex", // 2
                    "travel_trainticketorder_departure_arr", // 3
                    "travel_trainticketorder_destination_arr", // 4
                    "*travel_trainticketorder_departuredate_arr", // 5
                    "*travel_trainticketorder_train_seat_arr_complex", // 6
                    "*travel_trainticketorder_departure_arr", // 7
                    "*travel_trainticketorder_destination_arr", // 8
                    "*travel_trainticketorder_departuredate_arr", // 9
                    "*travel_trainticketorder_train_seat_arr_complex", // 10
                    "*travel_trainticketorder_departure_arr", // 11
                    "*travel_trainticketorder_destination_arr", // 12
                    "*travel_trainticketorder_departuredate_arr", // 13
                    "*travel_trainticketorder_train_seat_arr_complex", // 14
                    "*travel_trainticketorder_departure_arr", // 15
                    "*travel_trainticketorder_destination_arr", // 16
                    "*travel_trainticketorder_departuredate_arr", // 17
                    "*travel_trainticketorder_train_seat_arr_complex", // 18
                    "*travel_trainticketorder_departure_arr", // 19
                    "*travel_trainticketorder_destination_arr" // 20
            };
            String rule_id_else = "40071028";
            extraParamsMap = null;
            idMapArray = new String[][] { { "train_seat_arr_complex", "train_seat" } };
            // Five "次" for the five seat keys at indexes 2, 6, 10, 14 and 18.
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "次;次;次;次;次" } };
            reference = null;
            reference = (String[][]) reference;
            rm = parseCommon(content, rtype_without, rule_id, rule_id_else, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
        }
        // Set only when both layouts failed.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "火车");
        }
        return rm;
    }

    /**
     * This rule has no keyword gate, so only isSameSceneBreak and parseCommon decide. It is also
     * the only rule here that passes "*" as ruleField instead of "".
     */
    public static Map<String, Object> matchTravelTestTrainOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05008999";
        String rule_id = rule_id_sure;
        String rule_name = "差旅测试火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        String ruleField = "*";
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_trainticketorder_channelname", "差旅测试" };
        // Seat keys appear at indexes 0 and 11, matching the two "NULL" entries in appendArray.
        String[] key_arr_with = { "travel_trainticketorder_train_seat_arr_complex", // 0
                "travel_trainticketorder_departure_arr", // 1
                "travel_trainticketorder_destination_arr", // 2
                "travel_trainticketorder_departuredate_arr", // 3
                "travel_trainticketorder_departuretime_arr", // 4
                "travel_trainticketorder_arrivaltime_arr", // 5
                "travel_trainticketorder_name_arr", // 6
                "travel_trainticketorder_ticketwicket", // 7
                "travel_trainticketorder_ordernum_arr", // 8
                "travel_trainticketorder_operator", // 9
                "travel_trainticketorder_serialnum", // 10
                "travel_trainticketorder_train_seat_arr_complex" // 11
        };
        Map<String, String> extraParamsMap = null;
        String[][] idMapArray = { { "train_seat_arr_complex", "train_seat" } };
        String[][] appendArray = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        String rule_id_struct = "23021126";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "差旅测试");
            return null;
        }
        return rm;
    }

    /**
     * Refund rules use the "travel_refundtrainticket_" prefix for every key, for rtype_with and
     * for the append key. Mixing in order-prefixed keys would break that pattern.
     */
    public static Map<String, Object> matchElongTrainRefund(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05010020";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // A message without "退款" returns null with "@CORP_NAME" = "艺龙" before the same-scene check
        // runs.
        vdMap.put("deft", new String[] { isValidMsg(content, "退款", "", ",") + "" });
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "艺龙");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "艺龙火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "艺龙" };
        String[] key_arr_with = { "travel_refundtrainticket_ordernum_arr", // 0
                "travel_refundtrainticket_name_arr", // 1
                "travel_refundtrainticket_result", // 2
                "travel_refundtrainticket_departuredate_arr", // 3
                "travel_refundtrainticket_train_seat_arr_complex", // 4
                "travel_refundtrainticket_departure_arr", // 5
                "travel_refundtrainticket_destination_arr", // 6
                "travel_refundtrainticket_departuretime_arr", // 7
                "travel_refundtrainticket_warning" // 8
        };
        Map<String, String> extraParamsMap = null;
        String[][] idMapArray = { { "train_seat_arr_complex", "train_seat" } };
        // One "NULL" for the single seat key at index 4.
        String[][] appendArray = { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        String rule_id_struct = "25061514";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "艺龙");
            return null;
        }
        return rm;
    }

    /**
     * No keyword gate and no seat key. That is why idMapArray and appendArray are null here rather
     * than holding seat entries.
     */
    public static Map<String, Object> matchTuniuTrainRefund(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {

        String rule_id_sure = "05010053";
        String rule_id = rule_id_sure;
        String rule_name = "途牛旅游网火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "途牛旅游网" };
        // The name, money and unit trio repeats five times over indexes 2–16. Only the first trio
        // is unstarred, and the order inside each trio is the same every time.
        String[] key_arr_with = { "travel_refundtrainticket_result", // 0
                "travel_refundtrainticket_ordernum_arr", // 1 _订单号
                "travel_refundtrainticket_name_arr", // 2 _退票人
                "travel_refundtrainticket_money", // 3 _退款
                "travel_refundtrainticket_unit", // 4 _金额单位
                "*travel_refundtrainticket_name_arr", // 5
                "*travel_refundtrainticket_money", // 6
                "*travel_refundtrainticket_unit", // 7
                "*travel_refundtrainticket_name_arr", // 8
                "*travel_refundtrainticket_money", // 9
                "*travel_refundtrainticket_unit", // 10
                "*travel_refundtrainticket_name_arr", // 11
                "*travel_refundtrainticket_money", // 12
                "*travel_refundtrainticket_unit", // 13
                "*travel_refundtrainticket_name_arr", // 14
                "*travel_refundtrainticket_money", // 15
                "*travel_refundtrainticket_unit", // 16
                "travel_refundtrainticket_warning" // 17
        };
        Map<String, String> extraParamsMap = null;
        String[][] idMapArray = null;
        idMapArray = (String[][]) idMapArray;
        String[][] appendArray = null;
        appendArray = (String[][]) appendArray;
        String[][] reference = null;
        reference = (String[][]) reference;
        String rule_id_struct = "24121506";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "途牛旅游网");
            return null;
        }
        return rm;
    }

    public static Map<String, Object> matchNeteaseTrainRefund(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05010081";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isValidMsg(content, "退票成功", "", ",") + "" });
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "网易科技");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "网易科技火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "网易科技" };
        String[] key_arr_with = { "travel_refundtrainticket_departuredate_arr", // 0
                "travel_refundtrainticket_departuretime_arr", // 1
                "travel_refundtrainticket_train_seat_arr_complex", // 2
                "travel_refundtrainticket_departure_arr", // 3
                "travel_refundtrainticket_destination_arr", // 4
                "travel_refundtrainticket_name_arr", // 5
                "travel_refundtrainticket_train_seat_arr_complex", // 6
                "travel_refundtrainticket_result", // 7退款状态
                "travel_refundtrainticket_warning" // 8
        };
        Map<String, String> extraParamsMap = null;
        String[][] idMapArray = { { "train_seat_arr_complex", "train_seat" } };
        // Two entries for the seat keys at indexes 2 and 6.
        String[][] appendArray = { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        String rule_id_struct = "23101635";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "网易科技");
            return null;
        }
        return rm;
    }

    /**
     * Same gate phrase and flow as matchNeteaseTrainRefund. Only the channel name, the key layout
     * and the rule and structure ids differ.
     */
    public static Map<String, Object> matchMeituanTrainRefund(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05010095";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isValidMsg(content, "退票成功", "", ",") + "" });
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "美团网火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "美团网" };
        String[] key_arr_with = { "travel_refundtrainticket_departuredate_arr", // 0
                "travel_refundtrainticket_departure_arr", // 1
                "travel_refundtrainticket_destination_arr", // 2
                "travel_refundtrainticket_train_seat_arr_complex", // 3
                "travel_refundtrainticket_name_arr", // 4
                "travel_refundtrainticket_train_seat_arr_complex", // 5
                "travel_refundtrainticket_money", // 6 退款
                "travel_refundtrainticket_unit", // 7 金额单位
                "travel_refundtrainticket_warning" // 8 备注
        };
        Map<String, String> extraParamsMap = null;
        String[][] idMapArray = { { "train_seat_arr_complex", "train_seat" } };
        // Two entries for the seat keys at indexes 3 and 5.
        String[][] appendArray = { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        String rule_id_struct = "38161715";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);

        // A null parse result always leaves "@CORP_NAME" = "美团网" in matchedFields for the caller.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }
        return rm;
    }

}
