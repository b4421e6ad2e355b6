package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared by every parser in this class and read on each call to cm, so a value set here affects
 * every later parse. It stays null unless assigned elsewhere.
 */
public class PU05 {
    public static String una = null;

    // 酷讯网机票出票
    public static Map<String, Object> md141(Map<String, String> paramMap, String content, HashMap<String, String> extras) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The isvm result is joined with "" before the test below. Only a result that reads
        // "false" stops parsing; a null result becomes "null" and parsing goes on.
        vdMap.put("deft", new String[] { isvm(content, "航班已经出票成功,航班已成功出票", "", ",") + "" });
        vdMap.put("k_chupiao", new String[] { isvm(content, "航班已成功,航班已经出票", "", ",") + "" });
        Map<String, Object> parseObject; // 出参
        String[] tp = vdMap.get("deft");
        // Returns before s is consulted, with the channel name left in extras under @CORP_NAME.
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "酷讯网");
            return null;
        }
        // rid is passed both to s and to every cm call below. Each template in this method shares
        // rid, rKey, rNa and the empty rpow, and differs only in regx and the field list.
        String rid = "05001006", rNa = "酷讯网机票出票", rKey = "travel_issueairticket_", rpow = "";
        boolean ssb = s(paramMap, rid);
        if (ssb) {
            // Returns before any template is tried. Here extras gets "~" and no @CORP_NAME.
            extras.put("~", "true");
            return null;
        }

        // One channel pair used by every template in this method.
        String[] rtype = { "travel_issueairticket_channelname", "酷讯网" };
        // All four templates test the same key. They are tried in order, and the first non-null
        // result is returned. Moving a template earlier changes which one wins when more than one
        // would match.
        if (ivm(vdMap, "k_chupiao")) {
            // The field names and their order differ from template to template, so a list cannot
            // be reused for another regx.
            String[] kar = { "travel_issueairticket_business_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "travel_issueairticket_hotline_arr" };
            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "02241802";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) {
                return parseObject;
            }
        }
        // Reached only when template 02241802 yields null.
        if (ivm(vdMap, "k_chupiao")) {
            String[] kar = { "travel_issueairticket_business_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_hotline_arr" };
            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "11141735";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) {
                return parseObject;
            }
        }
        if (ivm(vdMap, "k_chupiao")) {
            String[] kar = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_hotline_arr" };
            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "01061122";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) {
                return parseObject;
            }
        }
        if (ivm(vdMap, "k_chupiao")) {
            String[] kar = { "travel_issueairticket_business_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "13241400";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) {
                return parseObject;
            }
        }
        // Every path that finds no match, after passing both checks above, ends here. It returns
        // null with the channel name in @CORP_NAME.
        extras.put("@CORP_NAME", "酷讯网");
        return null;
    }

    // 飞猪机票出票
    public static Map<String, Object> md142(Map<String, String> paramMap, String content, HashMap<String, String> extras) throws Exception {

        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // This map uses the third isvm argument where vdMap uses the second.
        vdExMap.put("deft", new String[] { isvm(content, "", "已出票！,出票成功通知", ",") + "" });
        vdExMap.put("k_sjhangban", new String[] { isvm(content, "", "确认机位", ",") + "" });
        vdExMap.put("k_shiji", new String[] { isvm(content, "", "实际乘坐", ",") + "" });
        String[] extp = vdExMap.get("deft");
        // Unlike the vdMap check below, this return leaves extras untouched, with no @CORP_NAME.
        if (extp != null && "false".equals(extp[0])) { return null; }
        Map<String, Object> parseObject; // 出参
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isvm(content, "成功出票,已出票", "", ",") + "" });
        vdMap.put("k_hangkong", new String[] { isvm(content, "抵达办理登机,到达机场办理登机,航班", "", ",") + "" });
        vdMap.put("k_dingdan", new String[] { isvm(content, "订单", "", ",") + "" });
        vdMap.put("k_yichu", new String[] { isvm(content, "已出票", "", ",") + "" });
        String[] tp = vdMap.get("deft");
        // Checked only after the vdExMap check has passed.
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "飞猪");
            return null;
        }
        String rid = "05001010", rNa = "飞猪机票出票", rKey = "travel_issueairticket_", rpow = "";
        boolean ssb = s(paramMap, rid);
        if (ssb) {
            extras.put("~", "true");
            return null;
        }

        String[] rtype = { "travel_issueairticket_channelname", "飞猪" };
        // This is the only template that needs a vdExMap key to be true. It runs first, so its
        // result wins over every later template that would also match.
        if (ivm(vdMap, "k_hangkong") && ivm(vdExMap, "k_shiji")) {
            String[] kar = { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "28111916";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) {
                // The two toReplays calls run only on this template's result, with the place keys
                // swapped between them. Every other template returns the map from cm unchanged.
                toReplays(parseObject, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
                toReplays(parseObject, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
                return parseObject;
            }
        }
        // The same vdMap condition also guards template 36261521 further down. That later template
        // is reached only when this one yields null.
        if (ivm(vdMap, "k_hangkong,k_dingdan")) {
            String[] kar = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_ad_content_arr" };
            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "02251205";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) { return parseObject; }
        }
        // Tried only after template 02251205 has returned null.
        if (ivm(vdMap, "k_hangkong,k_dingdan,k_yichu")) {
            // The six-field flight group (date, time, from, arrival time, to, flight number)
            // repeats five times. It is followed by order number, names, ticket numbers and
            // hotline.
            String[] kar = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_ordernum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_hotline_arr" };

            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "37211122";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) { return parseObject; }
        }
        // Needs the vdMap keys together with two vdExMap keys. This template is reached only when
        // every earlier template has returned null.
        if (ivm(vdMap, "k_hangkong,k_dingdan") && ivm(vdExMap, "k_sjhangban,k_shiji")) {
            // Same field list as template 37211122, except the first name entry has no "*" prefix.
            String[] kar = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_hotline_arr" };
            String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "31142311";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) { return parseObject; }
        }
        // This is the last template for this channel, and its list has no flight or place fields.
        if (ivm(vdMap, "k_hangkong,k_dingdan")) {
            String[] kar = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
            // The only template in this class that passes null for arr1. Every other template
            // pairs both place fields with "airplane".
            String[][] arr1 = null;
            String[][] arr2 = null;
            String[][] arr3 = null;
            Map<String, String> em = null;
            String regx = "36261521";
            if (null != (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) { return parseObject; }
        }
        // Reached when no template returned a map. The result is null, with the channel name
        // recorded.
        extras.put("@CORP_NAME", "飞猪");
        return null;
    }

    // 华胜航空机票出票
    public static Map<String, Object> md143(Map<String, String> paramMap, String content, HashMap<String, String> extras) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // A single phrase decides here. As above, only a result that reads "false" returns early.
        vdMap.put("deft", new String[] { isvm(content, "核对以上出票信息", "", ",") + "" });
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "华胜航空");
            return null;
        }
        String rid = "05001012", rNa = "华胜航空机票出票", rKey = "travel_issueairticket_", rpow = "";
        boolean ssb = s(paramMap, rid);
        // As in the other methods, this path sets "~" and skips @CORP_NAME.
        if (ssb) {
            extras.put("~", "true");
            return null;
        }
        String[] rtype = { "travel_issueairticket_channelname", "华胜航空" };
        // The trailing comma is legal Java and adds no element, so the list has eight fields. The
        // credential number field has no "_arr" suffix, unlike the rest.
        String[] kar = { "travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_departuretime_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", };
        String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
        String[][] arr2 = null;
        String[][] arr3 = null;
        Map<String, String> em = null;
        String regx = "34201022";
        Map<String, Object> parseObject; // 出参
        // This channel has one template only. The test is inverted, so a null result records the
        // channel name, and any other result is returned as is.
        if (null == (parseObject = cm(content, kar, rid, regx, una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype))) {
            extras.put("@CORP_NAME", "华胜航空");
            return null;
        }
        return parseObject;
    }
}
