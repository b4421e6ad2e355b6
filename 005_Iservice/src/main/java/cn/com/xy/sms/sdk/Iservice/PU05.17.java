package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method filters the message and then tries a series of key lists in order. It returns the
 * first non-null map, otherwise null, and may write side entries into result along the way.
 */
public class PU05 {

    /**
     * This is not assigned in this class. Every cm call receives its current value, which is null
     * if it was never set.
     */
    public static String una;

    /**
     * 淘宝旅行火车票订单短信提取
     */
    public static Map<String, Object> md74(Map<String, String> params, String content, HashMap<String, String> result) throws Exception {

        //短信过滤
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // Entries are stored as strings through concatenation, so the filter below compares text
        // rather than a boolean.
        vdExMap.put("deft",new String[]{""+isvm(content,"","已支付成功",",")});
        // The second element names the "deft" entry of this same map. k_chajia lives here rather
        // than in vdMap, so its later test has to be given vdExMap.
        vdExMap.put("k_chajia",new String[]{""+isvm(content,"","差价",","),"deft"});
        String[] extp = vdExMap.get("deft");
        // Only the exact string "false" stops the method here. The value was built by
        // concatenation, so any other result, including "null" from a null return, lets the
        // message through. Unlike the check below, this exit leaves @CORP_NAME unset.
        if(extp!=null && "false".equals(extp[0])){
            return null;
        } else {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            vdMap.put("deft",new String[]{""+isvm(content,"出票,您的火车票订单","",",")});
            vdMap.put("k_dingdanhao",new String[]{""+isvm(content,"淘宝网订单号,火车站,乘车人","",","),"deft"});
            vdMap.put("k_chupiao",new String[]{""+isvm(content,"正在出票,您的火车票订单","",","),"deft"});
            String[] tp = vdMap.get("deft");
            // Failing this second filter still records the corporate name before returning null,
            // so result carries the name even though nothing is extracted.
            if(tp!=null && "false".equals(tp[0])){
                result.put("@CORP_NAME", "淘宝旅行");
                return null;
            } else {
                //工作场景标识
                String rid = "05008010";
                String rNa = "淘宝旅行火车票订单";
                String rKey = "travel_trainticketorder_";
                String rpow = "";

                // This is checked before any matching. When it reports true, the marker is written
                // and null is returned without setting @CORP_NAME.
                boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
                if(ssb){
                    result.put("~sameSceneBreak", "true");
                    return null;
                }
                // The same channel key and name pair is passed to every attempt in this method.
                // em, rpow and arr3 are likewise the same null or empty values throughout.
                String[] rtype = new String[]{"travel_trainticketorder_channelname","淘宝旅行"};

                // The attempts below run in a fixed order, and the first non-null ret is returned
                // at once. Reordering the blocks changes which key list claims a message that more
                // than one could fit.
                Map<String, Object> ret;
                // 短信匹配
                //已出票
                if(ivm(vdMap,"k_dingdanhao")){
                    String[] kar = new String[] { "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_ordernum_arr",
                            "*travel_trainticketorder_serialnum",
                            "travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    // The number of "NULL" segments matches how many train_seat_arr_complex
                    // entries kar holds, starred or not. Here there are three seat entries and
                    // three segments. Every block in this file keeps that pairing, so adding or
                    // removing a seat entry in a key list means adding or removing a segment here
                    // too.
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar, rid, "10301702", una, result,
                                        rKey, em, params, rpow, rNa, arr1,
                                        arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }


                {
                    // This block has no guard and runs for every message that passes both filters.
                    // It sits ahead of the later attempts, so a non-null result here stops all of
                    // them, including the guarded ones.
                    String[] kar = new String[] { "travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    // One segment for the single seat entry in kar.
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar, rid, "18041459", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                // The test reads vdExMap, where k_chajia was stored, not vdMap.
                if(ivm(vdExMap,"k_chajia")){
                    String[] kar1 = new String[] { "travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "21091204", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }


                //出票中
                if(ivm(vdMap,"k_chupiao")){
                    String[] kar1 = new String[] { "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    // Two segments, because this key list names the seat key twice, both
                    // unstarred.
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "21091216", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                //已出票
                if(ivm(vdMap,"k_dingdanhao")){
                    String[] kar1 = new String[] { "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_serialnum",
                            "travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "21091743", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                {
                    // This block is also unguarded and runs for every message not already claimed.
                    // It is the only one in md74 whose list ends with money_refund, unit and
                    // warning together.
                    String[] kar1 = new String[] { "travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_money_refund",
                            "travel_trainticketorder_unit",
                            "travel_trainticketorder_warning"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "31111500", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                //已出票
                {
                // This and the three k_dingdanhao attempts after it have longer key lists. They
                // differ in how many name and seat entries are repeated, and in whether the list
                // ends with money_refund and unit or with warning.
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_money_refund",
                            "travel_trainticketorder_unit"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "32151204", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                //已出票
                {
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_warning"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    // Four segments: three plain seat entries and one starred one.
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "32222008", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                //已出票
                {
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_warning"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    // Seven segments, because the key list names train_seat_arr_complex three
                    // times plain and four times starred.
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "32231158", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                //已出票
                {
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_money_refund",
                            "travel_trainticketorder_unit"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    // Six segments: two plain seat entries and four starred ones.
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "33010933", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                // Reached only when every attempt returned null. The corporate name is still
                // recorded, and the null return means nothing was extracted.
                result.put("@CORP_NAME", "淘宝旅行");
            }
        }
        return null;
    }


    /**
     * 铁友旅行网火车票订单短信提取
     */
    public static Map<String, Object> md75(Map<String, String> params, String content, HashMap<String, String> result) throws Exception {


        //短信过滤
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // md75 has a single filter. A "false" deft entry sets the corporate name and returns null,
        // and this happens before the same-scene check.
        vdMap.put("deft",new String[]{""+isvm(content, "取票号,订单号", "", ",")});
        vdMap.put("k_huoche",new String[]{""+isvm(content, "火车站,发车", "", ","),"deft"});
        String[] tp = vdMap.get("deft");
        if(tp!=null && "false".equals(tp[0])){
            result.put("@CORP_NAME", "铁友旅行网");
            return null;
        }

        //工作场景标识
        String rid = "05008011";
        String rNa = "铁友旅行网火车票订单";
        String rKey = "travel_trainticketorder_";
        String rpow = "";

        // As in md74, a true result returns before any extraction and leaves @CORP_NAME unset.
        boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
        if(ssb){
            result.put("~sameSceneBreak", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_trainticketorder_channelname","铁友旅行网"};

        // 短信匹配
        Map<String, Object> ret;
        // Only this attempt is guarded by k_huoche. The next one runs regardless, so a message
        // without that marker can still be matched there.
        if(ivm(vdMap,"k_huoche")){
            String[] kar = new String[] {

                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_departuretime_arr",
                    "travel_trainticketorder_ordernum_arr",
            };

            Map<String, String> em = null;
            String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
            // One segment for the single seat entry in kar.
            String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}};
            String[][] arr3 = null;

            ret = cm(content, kar, rid, "11141651", una, result,
                    rKey, em, params, rpow, rNa, arr1,
                    arr2, arr3,rtype);
            if (null != ret) {
                return ret;
            }
        }

        {
            // The first five keys form a group of departure date, departure, destination, seat and
            // order number. Four starred copies of that group follow in the same order, and ad
            // content comes last. Each of the five groups holds one seat entry, which is why arr2
            // below has five segments.
            String[] kar = new String[] {

                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "travel_trainticketorder_ad_content_arr"
            };

            Map<String, String> em = null;
            String[][] arr1 = null;
            // This is the only block that passes arr1 as null, so no train_seat_arr_complex to
            // train_seat pair is supplied for this attempt.
            String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};
            String[][] arr3 = null;

            ret = cm(content, kar, rid, "23241216", una, result,
                    rKey, em, params, rpow, rNa, arr1,
                    arr2, arr3,rtype);
            if (null != ret) {
                return ret;
            }
        }
        // Reached only when both attempts returned null. The name is still recorded before
        // returning null.
        result.put("@CORP_NAME", "铁友旅行网");
        return null;


    }
}
