package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
    /**
     * Passed unchanged to every cm call; nothing in this class assigns it.
     */
    public static String una;

    /**
     * Returns the first non-null result from cm, or null when a gate stops the method or no
     * template matches. Earlier templates win. Moving one changes which fields come back for a
     * message that several templates could match.
     */
    public static Map<String, Object> md158(Map<String, String> params, String content, HashMap<String, String> outMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<>();
        // Here the keyword sits in the third argument, while every vdMap check uses the second. So
        // this "deft" and the vdMap "deft" are separate gates. When this one yields "false", the
        // method returns null without writing @CORP_NAME.
        vdExMap.put("deft", new String[]{"" + isvm(content, "", "已支付成功", ",")});
        vdExMap.put("k_chajia", new String[]{"" + isvm(content, "", "差价", ",")});
        String[] extp = vdExMap.get("deft");
        // The result was turned into text with "" +, so only a value that prints as "false" stops
        // here. A null entry or any other text falls through.
        if (extp != null && "false".equals(extp[0])) {
            return null;
        }
        Map<String, String[]> vdMap = new HashMap<>();
        // Each keyword list contains commas, the same character passed as the last argument.
        vdMap.put("deft", new String[]{"" + isvm(content, "出票,您的火车票订单", "", ",")});
        vdMap.put("k_dingdanhao", new String[]{"" + isvm(content, "淘宝网订单号", "", ",")});
        vdMap.put("k_chupiao", new String[]{"" + isvm(content, "正在出票", "", ",")});
        vdMap.put("k_chajia", new String[]{"" + isvm(content, "差价", "", ",")});
        vdMap.put("k_chengg", new String[]{"" + isvm(content, "订单已出票成功", "", ",")});
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            // This gate records the corp name before returning, unlike the vdExMap gate above.
            outMap.put("@CORP_NAME", "飞猪");
            return null;
        }
        String CORP_NAME = "飞猪";
        String rid = "05008010";
        String rNa = "飞猪火车票订单";
        String rKey = "travel_trainticketorder_";
        String rpow = "";
        // This check comes after the vdMap gate, so a message failing that gate gets @CORP_NAME
        // rather than "~".
        if (s(params, rid)) {
            // "~" marks that this scene was already handled
            outMap.put("~", "true");
            return null;
        }
        // Pairs the channel-name key with the same name held in CORP_NAME.
        String[] rtp = {"travel_trainticketorder_channelname", "飞猪"};
        // em and spl stay null for every call in this method.
        Map<String, String> em = null;
        String[][] spl = null;
        String[] kar;
        String[][] in;
        String[][] out;
        Map<String, Object> rm;
        if (ivm(vdMap, "k_dingdanhao")) {
            // Entries starting with "*" repeat a key already named earlier in the same array.
            kar = new String[]{"travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr", "*travel_trainticketorder_serialnum",
                    "travel_trainticketorder_ad_content_arr"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            // The out value holds one semicolon-separated segment per seat entry in kar. This kar
            // lists travel_trainticketorder_train_seat_arr_complex twice plainly and four times
            // with "*", and the value has six NULL segments. Every template here keeps these two
            // counts equal, so keep them in step when editing either.
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL"}};
            rm = cm(content, kar, rid, "10301702", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(vdMap, "k_chengg")) {
            // One seat entry, so out has a single NULL segment.
            kar = new String[]{"travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_money_refund", "travel_trainticketorder_unit"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};
            rm = cm(content, kar, rid, "18041459", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        // This reads k_chajia from vdExMap, not vdMap. Both flags come from 差价 but with the
        // keyword in different argument positions, so they can disagree for one message. Branches
        // reading one map are not interchangeable with those reading the other.
        if (ivm(vdExMap, "k_chajia")) {
            kar = new String[]{"travel_trainticketorder_ordernum_arr", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL"}};
            rm = cm(content, kar, rid, "33181825", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(vdMap, "k_chupiao")) {
            // Two seat entries in kar, matching the two NULL segments in out.
            kar = new String[]{"travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_ad_content_arr"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL"}};
            rm = cm(content, kar, rid, "21091216", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(vdExMap, "k_chajia")) {
            kar = new String[]{"travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
                    "travel_trainticketorder_ad_content_arr"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL"}};
            rm = cm(content, kar, rid, "21091743", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(vdMap, "k_chajia")) {
            kar = new String[]{"travel_trainticketorder_ordernum_arr", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
                    "travel_trainticketorder_money_refund", "travel_trainticketorder_unit"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL"}};
            rm = cm(content, kar, rid, "33201459", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        // This template has no flag check, so it runs for every message that got past the gates.
        // Every template after it is reached only when this one returned null.
        kar = new String[]{"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                "travel_trainticketorder_train_seat_arr_complex",
                "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
                "travel_trainticketorder_train_seat_arr_complex"};
        in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
        out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL"}};
        rm = cm(content, kar, rid, "33201513", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
        if (rm != null) {
            return rm;
        }
        if (ivm(vdMap, "k_chajia")) {
            kar = new String[]{"travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_money_refund", "travel_trainticketorder_unit"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL"}};
            rm = cm(content, kar, rid, "33201537", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(vdExMap, "k_chajia")) {
            kar = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                    "*travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_serialnum"};
            in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL"}};
            rm = cm(content, kar, rid, "36281501", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        // The departure time is listed only with "*" here, while the other templates list it
        // plainly.
        kar = new String[]{"travel_trainticketorder_ordernum_arr",
                "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                "travel_trainticketorder_train_seat_arr_complex",
                "travel_trainticketorder_departuredate_arr",
                "*travel_trainticketorder_departuretime_arr"};
        in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
        out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};
        rm = cm(content, kar, rid, "38171418", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
        if (rm != null) {
            return rm;
        }
        kar = new String[]{"travel_trainticketorder_departuredate_arr",
                "travel_trainticketorder_departuretime_arr",
                "travel_trainticketorder_train_seat_arr_complex",
                "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                "*travel_trainticketorder_name_arr",
                "travel_trainticketorder_train_seat_arr_complex",
                "travel_trainticketorder_money_refund", "travel_trainticketorder_unit"};
        in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
        // The first of the two segments here is 次 rather than NULL, unlike every other out value
        // in this class.
        out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL"}};
        rm = cm(content, kar, rid, "38221118", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
        if (rm != null) {
            return rm;
        }
        kar = new String[]{"travel_trainticketorder_departuredate_arr",
                "travel_trainticketorder_departuretime_arr",
                "travel_trainticketorder_train_seat_arr_complex",
                "travel_trainticketorder_departure_arr",
                "travel_trainticketorder_destination_arr", "travel_trainticketorder_name_arr",
                "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr",
                "travel_trainticketorder_train_seat_arr_complex",
                "travel_trainticketorder_serialnum"};
        in = new String[][]{{"train_seat_arr_complex", "train_seat"}};
        out = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL"}};
        rm = cm(content, kar, rid, "39211658", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
        if (rm != null) {
            return rm;
        }
        // Reached only when every template returned null. The "已支付成功" gate returns earlier and
        // leaves @CORP_NAME unset.
        outMap.put("@CORP_NAME", CORP_NAME);
        return null;
    }

    public static Map<String, Object> md159(Map<String, String> params, String content, HashMap<String, String> outMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<>();
        vdMap.put("deft", new String[]{"" + isvm(content, "取票号,订单号", "", ",")});
        vdMap.put("k_huoche", new String[]{"" + isvm(content, "火车站,发车", "", ",")});
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            outMap.put("@CORP_NAME", "铁友旅行网");
            return null;
        }
        String rid = "05008011";
        String rNa = "铁友旅行网火车票订单";
        String rKey = "travel_trainticketorder_";
        String rpow = "";
        if (s(params, rid)) {
            // "~" marks that this scene was already handled
            outMap.put("~", "true");
            return null;
        }
        String[] rtp = {"travel_trainticketorder_channelname", "铁友旅行网"};
        Map<String, String> em = null;
        String[][] spl = null;
        Map<String, Object> rm;
        // Both k_huoche templates share one flag. The one with the seat field is tried first, so a
        // message matching both returns seat data.
        if (ivm(vdMap, "k_huoche")) {
            String[] kar = {"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr", "travel_trainticketorder_departuretime_arr",
                    "travel_trainticketorder_ordernum_arr"};
            String[][] in = {{"train_seat_arr_complex", "train_seat"}};
            String[][] out = {{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};
            rm = cm(content, kar, rid, "11141651", una, outMap, rKey, em, params, rpow, rNa, in, out, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(vdMap, "k_huoche")) {
            String[] kar1 = {"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_ordernum_arr"};
            // kar1 is the template above without the seat field, so in and out are both null. It
            // runs only when the first k_huoche template returned null, because both read the same
            // flag.
            rm = cm(content, kar1, rid, "18091043", una, outMap, rKey, em, params, rpow, rNa, (String[][]) null, (String[][]) null, spl, rtp);
            if (rm != null) {
                return rm;
            }
        }
        // Unconditional fallback with one plain group of five keys followed by four "*" groups. It
        // is reached whenever neither k_huoche template returned a result.
        String[] kar = {"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departure_arr",
                "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
                "travel_trainticketorder_ordernum_arr", "*travel_trainticketorder_departuredate_arr",
                "*travel_trainticketorder_departure_arr", "*travel_trainticketorder_destination_arr",
                "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_ordernum_arr",
                "*travel_trainticketorder_departuredate_arr", "*travel_trainticketorder_departure_arr",
                "*travel_trainticketorder_destination_arr", "*travel_trainticketorder_train_seat_arr_complex",
                "*travel_trainticketorder_ordernum_arr", "*travel_trainticketorder_departuredate_arr",
                "*travel_trainticketorder_departure_arr", "*travel_trainticketorder_destination_arr",
                "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_ordernum_arr",
                "*travel_trainticketorder_departuredate_arr", "*travel_trainticketorder_departure_arr",
                "*travel_trainticketorder_destination_arr", "*travel_trainticketorder_train_seat_arr_complex",
                "*travel_trainticketorder_ordernum_arr", "travel_trainticketorder_ad_content_arr"};
        // The five segments match the five groups in kar, each of which has one
        // train_seat_arr_complex entry. Unlike the other templates with out segments, this call
        // passes the in table as null.
        String[][] out2 = {{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL"}};
        rm = cm(content, kar, rid, "23241216", una, outMap, rKey, em, params, rpow, rNa, (String[][]) null, out2, spl, rtp);
        if (rm != null) {
            return rm;
        }
        // Reached only when all three templates returned null.
        outMap.put("@CORP_NAME", "铁友旅行网");
        return null;
    }
}
