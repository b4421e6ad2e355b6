package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method here checks one rule against a message and returns the map from cm, or null when the
 * rule does not apply. Callers also read flags that these methods write into resultMap.
 */
public class PU05 {

    /**
     * Passed unchanged into every cm call. As a static String it stays null until something
     * assigns it, and all methods share the one value.
     */
    public static String una;

    /**
     * Fallback chain for this channel. Null is returned in three cases: the deft guard fails, s
     * reports the rule id, or every cm attempt returns null. A non-null map from cm is returned as
     * is.
     */
    public static Map<String, Object> md153(Map<String, String> info, String content, HashMap<String, String> resultMap) throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        // The isvm result is turned into a string so the guard below can compare it with "false".
        // The other two entries are only read by ivm further down.
        vdMap.put("deft", new String[] { "" + isvm(content, "已出票", "", ",") });
        vdMap.put("k_hangban", new String[] { "" + isvm(content, "航班", "", ",") });
        vdMap.put("k_qifei", new String[] { "" + isvm(content, "起飞时间", "", ",") });

        String[] tp = vdMap.get("deft");
        if (tp != null) {
            // Bails out before s and cm run, but still records the corp name so the caller sees
            // the sender even without a match.
            if ("false".equals(tp[0])) {
                resultMap.put("@CORP_NAME", "四川航空");
                return null;
            }
        }

        String rid = "05001034"; // 规则ID
        String rNa = "四川航空机票出票";
        String rKey = "travel_issueairticket_";
        String rpow = "";
        // When s returns true for this rule id, the method stops with the "~" flag set. No
        // extraction is attempted, and @CORP_NAME is not written.
        boolean ssb = s(info, rid);
        if (ssb) {
            resultMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[] { "travel_issueairticket_channelname", "四川航空" };
        // Entries are passed to cm in this order, so reordering or dropping one changes the call.
        // A leading "*" marks a repeat of a key that already appears earlier in the array.
        String[] kar = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr"};
        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex","airplane"},
                {"from_place_arr_complex","airplane"},
        };
        String[][] arr2 = null;
        String[][] arr3 = null;
        // rid stays the same across all attempts in a method. Only the fourth argument and the key
        // array change between fallbacks.
        Map<String, Object> result = cm(content, kar, rid, "01081537", una, resultMap, rKey, em, info, rpow, rNa, arr1, arr2, arr3, rtype);
        if (result == null) {
            // Each name in this comma-separated list must match a key put into vdMap above. The
            // second attempt runs only when ivm accepts them.
            if (ivm(vdMap, "k_hangban,k_qifei")) {
                // Same layout as kar, then arrivaltime added and four more starred groups of six
                // keys. This allows more flight legs to be passed in one message.
                String[] kar1 = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_airticketnum_arr"};
                em = null;
                String[][] arr11 = new String[][]{
                        {"to_place_arr_complex","airplane"},
                        {"from_place_arr_complex","airplane"},

                };
                arr2 = null;
                arr3 = null;
                result = cm(content, kar1, rid, "26221034", una, resultMap, rKey, em, info, rpow, rNa, arr11, arr2, arr3, rtype);
                if (result != null) return result;
            }
            // Reached when the first attempt fails and either ivm rejects the keys or the second
            // attempt also returns null.
            resultMap.put("@CORP_NAME", "四川航空");
            return null;
        }
        return result;

    }

    /**
     * Single attempt only. There is no fallback after the first cm call.
     */
    public static Map<String, Object> md154(Map<String, String> info, String content, HashMap<String, String> resultMap) throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        // Only the deft entry is put here, so no ivm check is possible in this method.
        vdMap.put("deft", new String[] { "" + isvm(content, "已出票", "", ",") });

        String[] tp = vdMap.get("deft");
        if (tp != null) {
            if ("false".equals(tp[0])) {
                resultMap.put("@CORP_NAME", "资中蓝天航空");
                return null;
            }
        }

        String rid = "05001035"; // 规则ID
        String rNa = "资中蓝天航空机票出票";
        String rKey = "travel_issueairticket_";
        String rpow = "";
        boolean ssb = s(info, rid);
        if (ssb) {
            resultMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[] { "travel_issueairticket_channelname", "资中蓝天航空" };
        // Credential number, currency type and amount appear only in this channel's key list. The
        // four starred groups of six keys allow repeated legs.
        String[] kar = new String[]{"travel_issueairticket_name_arr","travel_issueairticket_credentialnum","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_to_place_arr_complex","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_moneytype","*travel_issueairticket_money"};
        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex","airplane"},
                {"from_place_arr_complex","airplane"},

        };
        String[][] arr2 = null;
        String[][] arr3 = null;
        Map<String, Object> result = cm(content, kar, rid, "01081551", una, resultMap, rKey, em, info, rpow, rNa, arr1, arr2, arr3, rtype);
        // The corp name is written only on failure. On success the caller relies on rtype inside
        // the result.
        if (result == null) {
            resultMap.put("@CORP_NAME", "资中蓝天航空");
            return null;
        }
        return result;

    }

    /**
     * Unlike the other methods, this one has no isvm guard, so s is always consulted first.
     */
    public static Map<String, Object> md155(Map<String, String> info, String content, HashMap<String, String> resultMap) throws Exception {

        String rid = "05001036"; // 规则ID
        String rNa = "金色世纪机票出票";
        String rKey = "travel_issueairticket_";
        String rpow = "";
        boolean ssb = s(info, rid);
        if (ssb) {
            resultMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[] { "travel_issueairticket_channelname", "金色世纪" };
        String[] kar = new String[]{"travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_money","travel_issueairticket_unit"};
        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex","airplane"},
                {"from_place_arr_complex","airplane"},

        };
        String[][] arr2 = null;
        String[][] arr3 = null;
        Map<String, Object> result = cm(content, kar, rid, "01081626", una, resultMap, rKey, em, info, rpow, rNa, arr1, arr2, arr3, rtype);
        // The fallback runs without any ivm condition whenever the first attempt returns null.
        if (result == null) {
            // Differs from kar only by the four starred name entries after the first, allowing up
            // to five names.
            String[] kar1 = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_money","travel_issueairticket_unit"};
            em = null;
            String[][] arr11 = new String[][]{
                    {"to_place_arr_complex","airplane"},
                    {"from_place_arr_complex","airplane"},

            };
            arr2 = null;
            arr3 = null;
            result = cm(content, kar1, rid, "01081630", una, resultMap, rKey, em, info, rpow, rNa, arr11, arr2, arr3, rtype);
            if (result == null) {
                resultMap.put("@CORP_NAME", "金色世纪");
                return null;
            }
        }
        return result;

    }

    /**
     * Up to four attempts, tried in order. The first non-null result wins, and later attempts are
     * not run.
     */
    public static Map<String, Object> md156(Map<String, String> info, String content, HashMap<String, String> resultMap) throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[] { "" + isvm(content, "已成功出票", "", ",") });

        String[] tp = vdMap.get("deft");
        if (tp != null) {
            if ("false".equals(tp[0])) {
                resultMap.put("@CORP_NAME", "航班管家");
                return null;
            }
        }

        String rid = "05001039"; // 规则ID
        String rNa = "航班管家机票出票";
        String rKey = "travel_issueairticket_";
        String rpow = "";
        boolean ssb = s(info, rid);
        if (ssb) {
            resultMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[] { "travel_issueairticket_channelname", "航班管家" };
        String[] kar = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr"};
        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex","airplane"},
                {"from_place_arr_complex","airplane"},

        };
        String[][] arr2 = null;
        String[][] arr3 = null;
        // The first-attempt key array and the one in the next attempt have identical contents. The
        // two calls differ only in the fourth argument.
        Map<String, Object> result = cm(content, kar, rid, "28121849", una, resultMap, rKey, em, info, rpow, rNa, arr1, arr2, arr3, rtype);
        if (result == null) {
            String[] kar1 = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr"};
            em = null;
            String[][] arr11 = new String[][]{
                    {"to_place_arr_complex","airplane"},
                    {"from_place_arr_complex","airplane"},

            };
            arr2 = null;
            arr3 = null;
            result = cm(content, kar1, rid, "01141632", una, resultMap, rKey, em, info, rpow, rNa, arr11, arr2, arr3, rtype);
            if (result == null) {
                // This array is the eleven-key sequence written twice, with both halves unstarred.
                String[] kar2 = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr"};
                em = null;
                String[][] arr12 = new String[][]{
                        {"to_place_arr_complex","airplane"},
                        {"from_place_arr_complex","airplane"},

                };
                arr2 = null;
                arr3 = null;
                result = cm(content, kar2, rid, "38061453", una, resultMap, rKey, em, info, rpow, rNa, arr12, arr2, arr3, rtype);
                if (result == null) {
                    // kar3 and arr13 hold the same values as kar2 and arr12. This call differs
                    // only in its fourth argument.
                    String[] kar3 = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr"};
                    em = null;
                    String[][] arr13 = new String[][]{
                            {"to_place_arr_complex","airplane"},
                            {"from_place_arr_complex","airplane"},

                    };
                    arr2 = null;
                    arr3 = null;
                    result = cm(content, kar3, rid, "38061455", una, resultMap, rKey, em, info, rpow, rNa, arr13, arr2, arr3, rtype);
                    if (result == null) {
                        // The corp name written here matches the channel name in rtype, as in the
                        // other methods.
                        resultMap.put("@CORP_NAME", "航班管家");
                        return null;
                    }
                }
            }
        }
        return result;

    }

}
