package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed-priority rule chain for one parse pass. parseFuncMessage tries the rule methods in a set
 * order, and each rule method tries one or more cm templates, falling back to the next one when a
 * template returns null.
 */
public class PU05 {
    /**
     * Static and shared by every caller. parseFuncMessage overwrites it on each call and the rule
     * methods read it when they call cm, so it holds whatever the most recent parseFuncMessage
     * call wrote.
     */
    public static String una;

    /**
     * Public pass-through to ParseUtilCommon.toReplays with the arguments unchanged.
     */
    public static void toReplays(Map<String, Object> resultMap, String rKey, int size, String key, String t) {
        ParseUtilCommon.toReplays(resultMap, rKey, size, key, t);
    }

    /**
     * Public pass-through to ParseUtilCommon.cm. Any exception it throws reaches the caller, and
     * inside parseFuncMessage that ends the whole chain.
     */
    public static Map<String, Object> cm(Object... o) throws Exception {
        return ParseUtilCommon.cm(o);
    }

    /**
     * The chain uses this as its acceptance test. A non-null map that fails it does not stop the
     * chain, and the next rule is still tried.
     */
    private static boolean iv(Map<String, Object> map) {
        return ParseUtilCommon.isValid(map);
    }

    private static boolean ivm(Map<String, String[]> vdMap, String matchName) {
        return ParseUtilCommon.isValidMatch(vdMap, matchName);
    }

    /**
     * Exclude and split are passed straight through. The rules in this file always pass an empty
     * exclude and a comma as the split.
     */
    private static boolean isvm(String content, String include, String exclude) {
        return ParseUtilCommon.isValidMsg(content, include, exclude);
    }

    private static boolean isvm(String content, String include, String exclude, String split) {
        return ParseUtilCommon.isValidMsg(content, include, exclude, split);
    }

    /**
     * When this returns true, the rule stops before trying any template and leaves the "~" marker
     * in entities.
     */
    static boolean s(Map<String, String> params, String rid) {
        return ParseUtilCommon.sameSceneBreak(params, rid);
    }

    /**
     * Tries each rule in turn and returns the first valid result, or null if none matches.
     */
    public static Map<String, Object> parseFuncMessage(String pn, String msgitem,
                                                       HashMap<String, String> entities, Map<String, String> params) {
        // Everything runs inside one try. An exception from any rule, including a
        // NullPointerException from a null params, skips all remaining rules and the method
        // returns null.
        try {
            // Falls back to "duoqu" only when the key is absent or mapped to null. Any other
            // value, even an empty string, is kept as given.
            if ((una = params.get("classEndName")) == null) {
                una = "duoqu";
            }
            new HashMap<>();
            // Rules run strictly in this order and the first accepted map wins. Moving a call
            // changes which result is returned when several rules match the same message. Failing
            // rules also write into the shared entities map, so later rules see keys such as
            // "@CORP_NAME" and "~" left by earlier ones.
            Map<String, Object> resultMap = md10(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md11(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md12(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md13(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md14(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md15(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md16(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md17(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md18(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md19(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md20(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md21(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md22(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md23(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md24(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md25(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md26(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md27(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md28(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md29(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md30(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md31(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md32(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md33(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md34(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md35(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md36(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md37(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md38(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md39(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md40(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md41(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md42(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md43(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md44(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md45(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md46(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md47(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md48(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md49(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md50(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md51(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md52(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md53(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md54(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md55(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md56(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md57(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md58(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md59(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md60(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md61(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md62(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md63(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md64(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md65(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md66(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md67(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md68(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md69(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md70(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md71(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md72(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md73(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md138(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md139(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md140(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md141(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md142(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md143(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md144(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md145(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md146(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md147(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md148(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md149(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md150(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md151(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md152(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md153(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md154(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md155(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md156(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md157(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md158(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md159(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md160(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md161(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md162(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md163(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md164(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md165(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md166(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md167(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md168(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md169(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md170(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md171(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md172(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md173(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md174(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md175(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md176(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md177(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md178(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md179(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
            resultMap = md180(params, msgitem, entities);
            if (iv(resultMap)) {
                return resultMap;
            }
        } catch (Exception e) {
            // The exception is only printed. Callers get the same null as when no rule matches.
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, Object> md10(Map<String, String> params, String msgitem, HashMap<String, String> entities)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<>();
        // The boolean results are stored as the strings "true" or "false". The checks below
        // compare those strings, not booleans.
        vdMap.put("deft", new String[]{"" + isvm(msgitem, "\u51fa\u7968", "", ",")});
        // This second entry only decides whether the extra template with the trailing "#" key is
        // tried. It does not gate the rule.
        vdMap.put("k_hangzhan", new String[]{"" + isvm(msgitem, "\u822a\u7ad9\u697c\u767b\u673a", "", ",")});
        String[] tp = vdMap.get("deft");
        Map<String, Object> rm;
        // tp is never null here because "deft" was just put. The rule fails fast when the required
        // phrase is absent.
        if (tp != null && "false".equals(tp[0])) {
            // Written even though the rule fails, so the value stays in entities for the rules
            // that run after this one.
            entities.put("@CORP_NAME", "\u98de\u5e38\u51c6");
            rm = null;
        } else {
            String rid = "05001040";
            String rNa = "\u98de\u5e38\u51c6\u673a\u7968\u51fa\u7968";
            String rKey = "travel_issueairticket_";
            String rpow = "";
            // Checked before any template work, so a repeated scene costs no cm calls.
            boolean ssb = s(params, rid);
            if (ssb) {
                // mark that the same scene was already handled
                entities.put("~", "true");
                rm = null;
            } else {
                // Key and value pair passed as the last cm argument on every attempt in this rule.
                String[] rtype = {"travel_issueairticket_channelname", "\u98de\u5e38\u51c6"};
                String[] kar = {"travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
                        "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
                        "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
                        "travel_issueairticket_to_place_arr_complex"};
                Map<String, String> em = null;
                String[][] arr1 = {{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
                String[][] arr2 = null;
                String[][] arr3 = null;
                // First attempt. Each later attempt runs only while rm is still null, and each
                // uses its own template id with the same rid, rKey and rtype.
                rm = cm(msgitem, kar, rid, "18181627", una, entities, rKey, em, params, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm == null) {
                    // ivm reads the "k_hangzhan" entry, which comes from the second phrase check
                    // above.
                    if (ivm(vdMap, "k_hangzhan")) {
                        String[] kar1 = {"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                                "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                                "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
                                "travel_issueairticket_from_place_arr_complex",
                                "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
                                "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
                                "travel_issueairticket_from_place_arr_complex#"};
                        em = null;
                        String[][] arr11 = {{"to_place_arr_complex", "airplane"},
                                {"from_place_arr_complex", "airplane"}};
                        arr2 = null;
                        arr3 = null;
                        // A hit here returns at once and skips the attempts below. A miss falls
                        // through to them.
                        rm = cm(msgitem, kar1, rid, "18181716", una, entities, rKey, em, params, rpow, rNa, arr11, arr2, arr3, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                    // This kar1 is a separate local from the one in the block above. It lacks the
                    // trailing "#" entry and runs whether or not "k_hangzhan" matched.
                    String[] kar1 = {"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                            "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                            "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
                            "travel_issueairticket_from_place_arr_complex",
                            "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
                            "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr"};
                    em = null;
                    String[][] arr11 = {{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
                    arr2 = null;
                    arr3 = null;
                    rm = cm(msgitem, kar1, rid, "18181634", una, entities, rKey, em, params, rpow, rNa, arr11, arr2, arr3, rtype);
                    if (rm == null) {
                        String[] kar2 = {"travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
                                "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
                                "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
                                "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr"};
                        em = null;
                        String[][] arr12 = {{"to_place_arr_complex", "airplane"},
                                {"from_place_arr_complex", "airplane"}};
                        arr2 = null;
                        arr3 = null;
                        // Third fallback. Its key list ends with an extra
                        // "travel_issueairticket_ad_content_arr" entry.
                        rm = cm(msgitem, kar2, rid, "18181636", una, entities, rKey, em, params, rpow, rNa, arr12, arr2, arr3, rtype);
                        if (rm == null) {
                            String[] kar3 = {"travel_issueairticket_name_arr",
                                    "travel_issueairticket_departuredate_arr",
                                    "travel_issueairticket_from_place_arr_complex",
                                    "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
                                    "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
                                    "travel_issueairticket_from_place_arr_complex#"};
                            em = null;
                            String[][] arr13 = {{"to_place_arr_complex", "airplane"},
                                    {"from_place_arr_complex", "airplane"}};
                            arr2 = null;
                            arr3 = null;
                            // Last attempt. Its key list ends with the same "#" entry as the
                            // conditional attempt above.
                            rm = cm(msgitem, kar3, rid, "18181646", una, entities, rKey, em, params, rpow, rNa, arr13, arr2, arr3,
                                    rtype);
                            if (rm == null) {
                                // Reached only when every attempt has failed. It has the same side
                                // effect as the failed phrase check at the top.
                                entities.put("@CORP_NAME", "\u98de\u5e38\u51c6");
                                rm = null;
                            }
                        }
                    }
                }
            }
        }
        // Non-null only when one of the cm attempts produced a map. The chain still applies iv
        // before accepting it.
        return rm;
    }

    /**
     * Rule 05001053. Same shape as md10, with a single required phrase and two templates.
     */
    public static Map<String, Object> md11(Map<String, String> params, String msgitem, HashMap<String, String> entities)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<>();
        // Only one phrase check here, so this is the sole condition before the scene check.
        vdMap.put("deft", new String[]{"" + isvm(msgitem, "\u5df2\u51fa\u7968\u6210\u529f", "", ",")});
        String[] tp = vdMap.get("deft");
        Map<String, Object> rm;
        if (tp != null && "false".equals(tp[0])) {
            entities.put("@CORP_NAME", "\u9014\u725b\u65c5\u6e38\u7f51");
            rm = null;
        } else {
            String rid = "05001053";
            String rNa = "\u9014\u725b\u65c5\u6e38\u7f51\u673a\u7968\u51fa\u7968";
            String rKey = "travel_issueairticket_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                // mark that the same scene was already handled
                entities.put("~", "true");
                rm = null;
            } else {
                String[] rtype = {"travel_issueairticket_channelname", "\u9014\u725b\u65c5\u6e38\u7f51"};
                String[] kar = {"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
                        "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
                        "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
                        "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
                        "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
                        "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
                        "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
                        "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
                        "travel_issueairticket_ordernum_arr"};
                Map<String, String> em = null;
                String[][] arr1 = {{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
                String[][] arr2 = null;
                String[][] arr3 = null;
                // First template. The second one below is tried only when this returns null.
                rm = cm(msgitem, kar, rid, "26151546", una, entities, rKey, em, params, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm == null) {
                    String[] kar1 = {"travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
                            "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
                            "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
                            "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
                            "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
                            "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
                            "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
                            "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
                            "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr"};
                    em = null;
                    String[][] arr11 = {{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
                    arr2 = null;
                    arr3 = null;
                    // Second template. Its key list adds "travel_issueairticket_arrivaldate_arr"
                    // and moves "travel_issueairticket_ordernum_arr" to the front.
                    rm = cm(msgitem, kar1, rid, "36171430", una, entities, rKey, em, params, rpow, rNa, arr11, arr2, arr3, rtype);
                    if (rm == null) {
                        // Written only after both templates miss, the same as on the failed phrase
                        // check above.
                        entities.put("@CORP_NAME", "\u9014\u725b\u65c5\u6e38\u7f51");
                        rm = null;
                    }
                }
            }
        }
        return rm;
    }
}
