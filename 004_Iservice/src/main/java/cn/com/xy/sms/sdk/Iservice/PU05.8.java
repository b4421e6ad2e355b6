package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Rule handlers for hotel order, train ticket change and arrival change messages.
public class PU05 {

    public static String una;

    public static Map<String, Object> md66(
            Map<String, String> businessInfo, String msg, HashMap<String, String> resultInfoMap)
            throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The check result is stored as its string form, so the test below compares text with
        // "false". The keywords are one comma-joined string, and the same ',' is passed as the
        // last argument.
        vdMap.put("deft", new String[]{""+isvm(msg, "途家网,预订成功", "", ",")});
        vdMap.put("k_ruzhu", new String[]{""+isvm(msg, "入住", "", ",")});

        String[] tp = vdMap.get("deft");
        // This check runs before s(...). A message that fails it gets only "@CORP_NAME", and "~"
        // stays unset.
        if (tp != null && "false".equals(tp[0])) {
            resultInfoMap.put("@CORP_NAME", "\u9014\u5bb6\u7f51");
            return null;
        }

        String rid = "05015128";
        String rNa = "途家网酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        boolean ssb = s(businessInfo, rid);
        // When this is true, no key list is tried and "@CORP_NAME" is not written.
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_hotelorder_channelname", "\u9014\u5bb6\u7f51"};
        // Every key starts with rKey, sometimes after a leading '*'. cm receives the entries in
        // this order and count, so reordering or dropping one, even a repeated one, changes what
        // it gets.
        String[] kar = {"travel_hotelorder_ordernum", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
                "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
                "travel_hotelorder_checkintime_arr", "travel_hotelorder_checkoutdate",
                "travel_hotelorder_checkouttime", "travel_hotelorder_checkouttime#"};
        Map<String, String> em = null;
        String[][] arr1 = null;
        arr1 = (String[][])arr1;
        String[][] arr2 = null;
        arr2 = (String[][])arr2;
        String[][] arr3 = null;
        arr3 = (String[][])arr3;
        // Every rule call passes una. Whatever it holds at call time is what cm receives.
        Map<String, Object> rm = cm(msg, kar, rid, "35091152", una,
                resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
        // A non-null result is returned at once, and "@CORP_NAME" is left unwritten.
        if (rm == null) {
            resultInfoMap.put("@CORP_NAME", "途家网");
        }else {
            return rm;
        }

        return null;
    }

    public static Map<String, Object> md67(
            Map<String, String> businessInfo, String msg, HashMap<String, String> resultInfoMap)
            throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("k_yuding", new String[]{""+isvm(msg, "预订成功", "", ",")});

        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            resultInfoMap.put("@CORP_NAME", "\u5927\u4f17\u70b9\u8bc4");
            return null;
        }

        String rid = "05015131";
        String rNa = "大众点评酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        boolean ssb = s(businessInfo, rid);
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_hotelorder_channelname", "大众点评"};
        if(ivm(vdMap, "k_yuding")){
            // The repeated "*travel_hotelorder_hotelphonenum" entries are separate items, and cm
            // receives each of them.
            String[] kar = {"travel_hotelorder_ordernum", "*travel_hotelorder_warning", "travel_hotelorder_checkindate",
                    "travel_hotelorder_hotelname", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum",
                    "travel_hotelorder_roomtype", "travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
                    "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
                    "travel_hotelorder_checkintime_arr", "travel_hotelorder_checkoutdate", "travel_hotelorder_checkouttime",
                    "travel_hotelorder_checkouttime#"};
            Map<String, String> em = null;
            String[][] arr1 = null;
            arr1 = (String[][])arr1;
            String[][] arr2 = null;
            arr2 = (String[][])arr2;
            String[][] arr3 = null;
            arr3 = (String[][])arr3;
            Map<String, Object> rm = cm(msg, kar, rid, "36291400", una,
                    resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // Reached both when the gate fails and when cm returns null.
        resultInfoMap.put("@CORP_NAME", "大众点评");
        return null;
    }

    /**
     * Tries four key lists in turn and returns the first non-null result. A later list runs only
     * when every earlier one returned null, so if more than one list could match the same message,
     * the order decides which one wins.
     */
    public static Map<String, Object> md68(
            Map<String, String> businessInfo, String msg, HashMap<String, String> resultInfoMap)
            throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{""+isvm(msg, "新罗,入住", "", ",")});

        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            resultInfoMap.put("@CORP_NAME", "三星新罗");
            return null;
        }

        String rid = "05015135";
        String rNa = "三星新罗酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        boolean ssb = s(businessInfo, rid);
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_hotelorder_channelname", "三星新罗"};
        String[] kar = {"travel_hotelorder_subscriber", "travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                "travel_hotelorder_roomtype", "travel_hotelorder_money", "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
                "travel_hotelorder_warning", "travel_hotelorder_hoteladd", "travel_hotelorder_warning#", "travel_hotelorder_hotelphonenum"};
        Map<String, String> em = null;
        String[][] arr1 = null;
        arr1 = (String[][])arr1;
        String[][] arr2 = null;
        arr2 = (String[][])arr2;
        String[][] arr3 = null;
        arr3 = (String[][])arr3;
        Map<String, Object> rm = cm(msg, kar, rid, "37061612", una,
                resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm == null) {
            // Each fallback passes its own code string with the same rid, rKey and rtype.
            String[] kar1 = {"travel_hotelorder_subscriber", "travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                    "travel_hotelorder_roomtype", "travel_hotelorder_money", "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
                    "travel_hotelorder_warning", "travel_hotelorder_hotelphonenum"};
            // em and the arrays are set back to null before each retry, so every attempt gets the
            // same null arguments as the first.
            em = null;
            arr1 = null;
            arr1 = (String[][])arr1;
            arr2 = null;
            arr2 = (String[][])arr2;
            arr3 = null;
            arr3 = (String[][])arr3;
            rm = cm(msg, kar1, rid, "37111038", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa,  arr1, arr2, arr3, rtype);
            if (rm == null) {
                String[] kar2 = {"travel_hotelorder_subscriber", "travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                        "travel_hotelorder_roomtype", "travel_hotelorder_money", "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
                        "travel_hotelorder_warning", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
                em = null;
                arr1 = null;
                arr1 = (String[][])arr1;
                arr2 = null;
                arr2 = (String[][])arr2;
                arr3 = null;
                arr3 = (String[][])arr3;
                rm = cm(msg, kar2, rid, "37111110", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
                if(rm == null){
                    // This is the only list here with "*travel_hotelorder_moneytype" and the
                    // cancel date and time keys.
                    String[] kar3 = {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                            "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "*travel_hotelorder_moneytype",
                            "travel_hotelorder_money", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
                            "travel_hotelorder_date_cancel", "travel_hotelorder_time_cancel"};
                    em = null;
                    arr1 = null;
                    arr1 = (String[][])arr1;
                    arr2 = null;
                    arr2 = (String[][])arr2;
                    arr3 = null;
                    arr3 = (String[][])arr3;
                    rm = cm(msg, kar3, rid, "37111200", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
                    if(rm == null){
                        // Written only after all four lists returned null.
                        resultInfoMap.put("@CORP_NAME", "三星新罗");
                    }else{
                        return rm;
                    }
                }else{
                    return rm;
                }
            }else {
                return rm;
            }
        }else {
            return rm;
        }

        return null;
    }

    /**
     * Tries the nine-key list first, then a five-key list. The first non-null result is returned.
     */
    public static Map<String, Object> md69(
            Map<String, String> businessInfo,
            String msg,
            HashMap<String, String> resultInfoMap)
            throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{""+isvm(msg, "入住,到店时间,已预订成功,已接受您的预定", "", ",")});

        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            resultInfoMap.put("@CORP_NAME", "\u9152\u5e97");
            return null;
        }

        String rid = "05015996";
        String rNa = "酒店酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        boolean ssb = s(businessInfo, rid);
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_hotelorder_channelname", "酒店"};
        String[] kar = {"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname",
                "travel_hotelorder_hoteladd", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                "travel_hotelorder_nightnum", "travel_hotelorder_moneytype", "travel_hotelorder_money"};
        Map<String, String> em = null;
        String[][] arr1 = null;
        arr1 = (String[][])arr1;
        String[][] arr2 = null;
        arr2 = (String[][])arr2;
        String[][] arr3 = null;
        arr3 = (String[][])arr3;
        Map<String, Object> rm = cm(msg, kar, rid, "23201235", una,
                resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
        // The fallback runs only when the first list returned null.
        if (rm == null) {
            String[] kar1 = {"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_checkintime_arr",
                    "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
            em = null;
            arr1 = null;
            arr1 = (String[][])arr1;
            arr2 = null;
            arr2 = (String[][])arr2;
            arr3 = null;
            arr3 = (String[][])arr3;
            rm = cm(msg, kar1, rid, "35021633", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa,  arr1, arr2, arr3, rtype);
            if (rm == null) {
                resultInfoMap.put("@CORP_NAME", "\u9152\u5e97");
            }else {
                return rm;
            }
        }else {
            return rm;
        }

        return null;
    }

    /**
     * No keyword check comes before s(...) here, so every message reaches the key lists unless s
     * is true. rpow is "*" here, where the keyword-checked rules use "".
     */
    public static Map<String, Object> md70(
            Map<String, String> businessInfo,
            String msg,
            HashMap<String, String> resultInfoMap)
            throws Exception {

        String rid = "05015999";
        String rNa = "差旅酒店订单";
        String rKey = "travel_hotelorder_";
        // md72 also uses "*". Both rules lack a keyword check.
        String rpow = "*";
        boolean ssb = s(businessInfo, rid);
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_hotelorder_channelname", "差旅测试"};
        String[] kar = {"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_checkintime_arr",
                "travel_hotelorder_checkoutdate", "travel_hotelorder_checkouttime", "travel_hotelorder_date",
                "travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_date_reserved"};
        Map<String, String> em = null;
        String[][] arr1 = null;
        arr1 = (String[][])arr1;
        String[][] arr2 = null;
        arr2 = (String[][])arr2;
        String[][] arr3 = null;
        arr3 = (String[][])arr3;
        Map<String, Object> rm = cm(msg, kar, rid, "23021211", una,
                resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
        // The twelve-key fallback shares no key with the first list and runs only when that list
        // returned null.
        if (rm == null) {
            String[] kar1 = {"travel_hotelorder_time_reserved", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                    "travel_hotelorder_nightnum", "travel_hotelorder_subscriber", "travel_hotelorder_guestnum",
                    "travel_hotelorder_name_booker", "travel_hotelorder_hotelphonenum", "travel_hotelorder_hoteladd",
                    "travel_hotelorder_ordernum", "travel_hotelorder_hotelname_second", "travel_hotelorder_warning"};
            em = null;
            arr1 = null;
            arr1 = (String[][])arr1;
            arr2 = null;
            arr2 = (String[][])arr2;
            arr3 = null;
            arr3 = (String[][])arr3;
            rm = cm(msg, kar1, rid, "23021424", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa,  arr1, arr2, arr3, rtype);
            if (rm == null) {
                resultInfoMap.put("@CORP_NAME", "差旅测试");
            }else {
                return rm;
            }
        }else {
            return rm;
        }

        return null;
    }

    /**
     * The first attempt passes one seat pair in arr1 and arr2, and the fallback passes none. The
     * first non-null result is returned.
     */
    public static Map<String, Object> md71(
            Map<String, String> businessInfo,
            String msg,
            HashMap<String, String> resultInfoMap)
            throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{""+isvm(msg, "已签,改签", "", ",")});

        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            resultInfoMap.put("@CORP_NAME", "12306");
            return null;
        }

        String rid = "05037008";
        String rNa = "12306火车票改签";
        String rKey = "travel_trainticketchange_";
        String rpow = "";
        boolean ssb = s(businessInfo, rid);
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_trainticketchange_channelname", "12306"};
        // The five "*travel_trainticketchange_name_arr" entries are separate items, and cm
        // receives each one.
        String[] kar = {"travel_trainticketchange_ordernum_arr", "travel_trainticketchange_operator",
                "travel_trainticketchange_state", "travel_trainticketchange_departuredate_arr",
                "travel_trainticketchange_train_seat_arr_complex", "*travel_trainticketchange_train_seat_arr_complex",
                "*travel_trainticketchange_departure_arr", "*travel_trainticketchange_departuretime_arr",
                "*travel_trainticketchange_ticketwicket", "*travel_trainticketchange_name_arr", "*travel_trainticketchange_name_arr",
                "*travel_trainticketchange_name_arr", "*travel_trainticketchange_name_arr", "*travel_trainticketchange_name_arr" };
        Map<String, String> em = null;
        String[][] arr1 = {{"train_seat_arr_complex","train_seat"}};
        // The value here is "NULL;NULL", while md72 and md73 use "NULL" for the same kind of pair,
        // so keep the form that belongs to this rule.
        String[][] arr2 = {{"append_travel_trainticketchange_train_seat_arr_complex","NULL;NULL"}};
        String[][] arr3 = null;
        arr3 = (String[][])arr3;
        Map<String, Object> rm = cm(msg, kar, rid, "18161433", una,
                resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm == null) {
            String[] kar1 = {"travel_trainticketchange_ordernum_arr", "travel_trainticketchange_operator",
                    "travel_trainticketchange_state", "*travel_trainticketchange_name_arr", "*travel_trainticketchange_name_arr",
                    "*travel_trainticketchange_name_arr", "*travel_trainticketchange_name_arr", "*travel_trainticketchange_name_arr"};
            em = null;
            // Cleared so the fallback runs without the seat pairs given to the first attempt.
            arr1 = null;
            arr1 = (String[][])arr1;
            arr2 = null;
            arr2 = (String[][])arr2;
            arr3 = null;
            arr3 = (String[][])arr3;
            rm = cm(msg, kar1, rid, "18240935", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm == null) {
                resultInfoMap.put("@CORP_NAME", "12306");
            }else {
                return rm;
            }
        }else {
            return rm;
        }

        return null;
    }

    public static Map<String, Object> md72(
            Map<String, String> businessInfo, String msg, HashMap<String, String> resultInfoMap)
            throws Exception {


        String rid = "05037999";
        String rNa = "差旅测试火车票改签";
        String rKey = "travel_trainticketchange_";
        String rpow = "*";
        boolean ssb = s(businessInfo, rid);
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_trainticketchange_channelname", "差旅测试"};
        String[] kar = {"travel_trainticketchange_state", "travel_trainticketchange_train_seat_arr_complex",
                "travel_trainticketchange_departuredate_arr", "travel_trainticketchange_departuretime_arr",
                "travel_trainticketchange_departure_arr", "travel_trainticketchange_destination_arr", "travel_trainticketchange_name_arr",
                "travel_trainticketchange_operator", "travel_trainticketchange_ordernum_arr"};
        Map<String, String> em = null;
        String[][] arr1 = {{"train_seat_arr_complex","train_seat"}};
        String[][] arr2 = {{"append_travel_trainticketchange_train_seat_arr_complex","NULL"}};
        String[][] arr3 = null;
        arr3 = (String[][])arr3;
        Map<String, Object> rm = cm(msg, kar, rid, "22281902", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm == null) {
            resultInfoMap.put("@CORP_NAME", "差旅测试");
        }else {
            return rm;
        }

        return null;
    }

    /**
     * Tries the seven-key list with the seat pair, then a three-key list without it. The first
     * non-null result is returned.
     */
    public static Map<String, Object> md73(
            Map<String, String> businessInfo, String msg, HashMap<String, String> resultInfoMap)
            throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{""+isvm(msg, "变更到站,已变更", "", ",")});

        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            resultInfoMap.put("@CORP_NAME", "12306");
            return null;
        }

        String rid = "05052008";
        String rNa = "12306火车票变更到站";
        String rKey = "travel_arrivalchange_";
        String rpow = "";
        boolean ssb = s(businessInfo, rid);
        if (ssb) {
            resultInfoMap.put("~", "true");
            return null;
        }
        String[] rtype = {"travel_arrivalchange_channelname", "12306"};
        String[] kar = {"travel_arrivalchange_ordernum_arr", "travel_arrivalchange_name_operator", "travel_arrivalchange_departuredate_arr",
                "travel_arrivalchange_train_seat_arr_complex", "travel_arrivalchange_departure_arr", "travel_arrivalchange_departuretime_arr",
                "*travel_arrivalchange_ticketwicket"};
        Map<String, String> em = null;
        String[][] arr1 = {{"train_seat_arr_complex", "train_seat"}};
        String[][] arr2 = {{"append_travel_arrivalchange_train_seat_arr_complex", "NULL"}};
        String[][] arr3 = null;
        arr3 = (String[][])arr3;
        Map<String, Object> rm = cm(msg, kar, rid, "24121835", una,
                resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm == null) {
            // This shorter list adds travel_arrivalchange_name_arr and drops the seat, date and
            // departure keys.
            String[] kar1 = {"travel_arrivalchange_ordernum_arr", "travel_arrivalchange_name_operator", "travel_arrivalchange_name_arr"};
            em = null;
            // Cleared so the fallback runs without the seat pair from the first attempt.
            arr1 = null;
            arr1 = (String[][])arr1;
            arr2 = null;
            arr2 = (String[][])arr2;
            arr3 = null;
            arr3 = (String[][])arr3;
            rm = cm(msg, kar1, rid, "24121852", una, resultInfoMap, rKey, em, businessInfo, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm == null) {
                resultInfoMap.put("@CORP_NAME", "12306");
            }else {
                return rm;
            }
        }else {
            return rm;
        }

        return null;
    }

}
