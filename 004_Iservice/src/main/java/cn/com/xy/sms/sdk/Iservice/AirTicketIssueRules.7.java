package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 火车票退票
 */
public class AirTicketIssueRules {
    /**
     * Shared by every parser in this class and passed unchanged to each parseCommon call. Nothing
     * here assigns it, so every call sees whatever value it holds at the time.
     */
    public static String sourceTag;

    /**
     *铁友旅行网
     */
    public static Map<String, Object> parseTieyouTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each flag is stored as the string "true" or "false" through "" + boolean, wrapped in a
        // one-element array. Later checks compare against "false", so keep that spelling.
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票,购票失败,已取消", "", ",") });
        vdMap.put("k_shibai", new String[]{"" + isValidMsgSplit(content, "次,退款,退还", "", ",")});
        vdMap.put("k_zhuangtai", new String[]{"" + isValidMsgSplit(content, "退票成功", "", ",")});
        vdMap.put("k_goupiao", new String[]{"" + isValidMsgSplit(content, "购票失败", "", ",")});
        vdMap.put("k_qudao", new String[]{"" + isValidMsgSplit(content, "退款至,退回,退还至,退至", "", ",")});
        vdMap.put("k_quxiao", new String[]{"" + isValidMsgSplit(content, "已取消", "", ",")});

        String[] tp = vdMap.get("deft");
        // Only a stored "false" stops parsing here. A missing entry (tp == null) lets the message
        // through. The early exit still records @CORP_NAME, unlike the scene-break exit below.
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "铁友旅行网");
            return null;
        }
        
        String rid = "05010011";
        String rNa = "铁友旅行网火车票退票";
        String rKey = "travel_refundtrainticket_";
        // rpow stays "" and em stays null for every attempt below.
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            // This exit sets "~" and leaves @CORP_NAME unset, so callers can tell it apart from a
            // message that was rejected or matched no template.
            extras.put("~", "true");
            return null;
        }
        
        String[] rtype = {"travel_refundtrainticket_channelname", "铁友旅行网"};
        String[] kar;
        String[][] ear;
        String[][] runtimear;
        String[][] aar;
        Map<String, Object> rm;
        Map<String, String> em = null;

        // The templates are tried in a fixed order and the first non-null result wins. Reordering
        // these blocks changes which template claims a message that fits more than one rule.
        if (isValidMatchRule(vdMap, "k_shibai,k_zhuangtai")) {
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "train_seat_arr_complex",
                    rKey + "result", "*" + rKey + "money", "*" + rKey + "unit", "*" + rKey + "warning", rKey + "ad_content_arr" };

            // The key here is written without rKey, unlike the kar entries.
            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            // The two ';'-separated parts of "次;NULL" line up with the two train_seat_arr_complex
            // entries in kar. Every attempt in this class keeps that count equal: one entry pairs
            // with one part, two entries with "NULL;NULL".
            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次;NULL"}};
            aar = null;

            rm = parseCommon(content, kar, rid, "09051522", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // Runs only when the first attempt was skipped or returned null.
        if (isValidMatchRule(vdMap, "k_zhuangtai,k_qudao,k_shibai")) {
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "result", rKey + "warning"
                    };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次"}};
            aar = null;

            rm = parseCommon(content, kar, rid, "22161032", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // This is the last attempt for this sender. If it also returns null, control falls through
        // to the @CORP_NAME record below.
        if (isValidMatchRule(vdMap, "k_zhuangtai")) {
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "result", rKey + "warning"
            };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次"}};
            aar = null;

            rm = parseCommon(content, kar, rid, "33132030", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // Reached when the message passed the keyword check but no template produced a result.
        extras.put("@CORP_NAME", "铁友旅行网");
        return null;
    }

    /**
     *赶火车网
     */
    public static Map<String, Object> parseGanhuocheTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票成功,退款", "", ",") });
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "赶火车网");
            return null;
        }

        String rid = "05010023";
        String rNa = "赶火车网火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            extras.put("~", "true");
            return null;
        }

        String[] rtype = {"travel_refundtrainticket_channelname", "赶火车网"};
        String[] kar;
        String[][] ear;
        String[][] runtimear;
        String[][] aar;
        Map<String, Object> rm;
        Map<String, String> em = null;

        // The trailing comma is legal in a Java array initializer and adds no element, so this
        // array has four keys.
        kar = new String[] { rKey + "ordernum_arr", rKey + "name_arr", rKey + "result", rKey + "warning",};
        ear = null;
        runtimear = null;
        aar = null;
        // The second template is tried only when this one returns null. Whichever returns non-null
        // first is the result.
        rm = parseCommon(content, kar, rid, "10291725", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
        if (rm == null) {
            kar = new String[] { rKey + "ordernum_arr", rKey + "money", rKey + "unit", "*" + rKey + "warning", };
            ear = null;
            runtimear = null;
            aar = null;
            rm = parseCommon(content, kar, rid, "18241657", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        } else {
            return rm;
        }
        extras.put("@CORP_NAME", "赶火车网");
        return null;
    }

    /**
     *去哪儿网
     */
    public static Map<String, Object> parseQunaerTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{"" + isValidMsgSplit(content, "退票成功,金额", "", ",")});
        vdMap.put("k_tuipiao", new String[]{"" + isValidMsgSplit(content, "票款", "", ",")});
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "去哪儿网");
            return null;
        }

        String rid = "05010001";
        String rNa = "去哪儿网火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            extras.put("~", "true");
            return null;
        }

        String[] rtype = {"travel_refundtrainticket_channelname", "去哪儿网"};
        String[] kar;
        String[][] ear;
        String[][] runtimear;
        String[][] aar;
        Map<String, Object> rm;
        Map<String, String> em = null;

        // The k_tuipiao template gets the first chance. When that flag is "false", or the attempt
        // returns null, the two unconditional templates below still run.
        if (isValidMatchRule(vdMap, "k_tuipiao")) {
            kar = new String[] { rKey + "ordernum_arr", rKey + "result", "*" + rKey + "fee",
                    rKey + "money", rKey + "unit", rKey + "warning", rKey + "ad_content_arr" };
            ear = null;
            runtimear = null;
            aar = null;
            rm = parseCommon(content, kar, rid, "13151205", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        kar = new String[] { rKey + "ordernum_arr", rKey + "money", rKey + "unit", rKey + "ad_content_arr" };
        ear = null;
        runtimear = null;
        aar = null;
        // This attempt runs for every message that reached this point, whether or not k_tuipiao
        // matched.
        rm = parseCommon(content, kar, rid, "21281008", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
        if (rm == null) {
            kar = new String[] { rKey + "result", rKey + "fee", rKey + "unit", rKey + "money", rKey + "warning"};
            ear = null;
            runtimear = null;
            aar = null;
            rm = parseCommon(content, kar, rid, "25131001", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        } else {
            return rm;
        }
        extras.put("@CORP_NAME", "去哪儿网");
        return null;
    }

    /**
     *同程网
     */
    public static Map<String, Object> parseTongchengTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票,支付账户", "", ",") });
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "同程网");
            return null;
        }

        String rid = "05010004";
        String rNa = "同程网火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            extras.put("~", "true");
            return null;
        }

        String[] rtype = {"travel_refundtrainticket_channelname", "同程网"};
        String[] kar;
        String[][] ear;
        String[][] runtimear;
        String[][] aar;
        Map<String, Object> rm;
        Map<String, String> em = null;

        kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "departuredate_arr",
                rKey + "departuretime_arr", rKey + "train_seat_arr_complex",
                rKey + "money", rKey + "unit", rKey + "warning", rKey + "ad_content_arr"};
        ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
        runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL"}};
        aar = null;
        // Four templates are tried in nested order, each only when the one before returned null.
        // The first non-null map is returned unchanged.
        rm = parseCommon(content, kar, rid, "13221135", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
        if (rm == null) {
            kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "departuredate_arr",
                    rKey + "departuretime_arr", rKey + "train_seat_arr_complex", rKey + "name_arr",
                    rKey + "train_seat_arr_complex", rKey + "result", rKey + "warning", rKey + "ad_content_arr" };
            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            // This attempt lists train_seat_arr_complex twice in kar, so the value carries two
            // parts.
            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL;NULL"}};
            aar = null;
            rm = parseCommon(content, kar, rid, "15181659", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm == null) {
                kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "departuredate_arr",
                        rKey + "departuretime_arr", rKey + "train_seat_arr_complex", rKey + "warning", rKey + "ad_content_arr" };
                ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL"}};
                aar = null;
                rm = parseCommon(content, kar, rid, "18031101", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
                if (rm == null) {
                    kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "train_seat_arr_complex",
                            rKey + "name_arr", rKey + "result", rKey + "money", rKey + "unit", rKey + "ad_content_arr" };
                    ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL"}};
                    aar = null;
                    // This is the final fallback. Unlike the earlier ones, it does not need
                    // departuredate_arr or departuretime_arr.
                    rm = parseCommon(content, kar, rid, "19211528", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
                    if (rm != null) {
                        return rm;
                    }
                } else {
                    return rm;
                }
            } else {
                return rm;
            }
        } else {
            return rm;
        }
        extras.put("@CORP_NAME", "同程网");
        return null;
    }

    /**
     *飞猪
     */
    public static Map<String, Object> parseFeizhuTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票成功", "", ",") });
        vdMap.put("k_huoche", new String[]{ "" + isValidMsgSplit(content, "火车票订单,退还", "", ",") });
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "飞猪");
            return null;
        }

        String rid = "05010010";
        String rNa = "飞猪火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            extras.put("~", "true");
            return null;
        }

        String[] rtype = {"travel_refundtrainticket_channelname", "飞猪"};
        String[] kar;
        String[][] ear;
        String[][] runtimear;
        String[][] aar;
        Map<String, Object> rm;
        Map<String, String> em = null;

        // This sender has a single template, and it is tried only when k_huoche holds. Otherwise
        // the method goes straight to recording @CORP_NAME.
        if (isValidMatchRule(vdMap, "k_huoche")) {
            kar = new String[] { rKey + "departuredate_arr", rKey + "departuretime_arr",
                    rKey + "train_seat_arr_complex", rKey + "name_arr", rKey + "train_seat_arr_complex",
                    rKey + "result", rKey + "money", rKey + "unit", rKey + "ad_content_arr" };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL;NULL"}};
            aar = null;

            rm = parseCommon(content, kar, rid, "13151136", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }

        extras.put("@CORP_NAME", "飞猪");
        return null;
    }
}
