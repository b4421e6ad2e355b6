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

    /**
     * Rule for one ticket channel with two cm attempts. The second attempt runs only when the
     * first returns null, and the first non-null map wins. Exceptions from the helper calls
     * propagate unchanged.
     */
    public static Map<String, Object> md12(Map<String, String> sceneMap, String content, HashMap<String, String> extendMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap();
        // The isvm result is turned into text before it is stored. The gate below therefore stops
        // the rule only on the exact text "false"; a null result becomes "null" and lets the rule
        // continue.
        vdMap.put("deft", new String[]{"" + isvm(content, "已出票", "", ",")});
        String[] deftArr = (String[]) vdMap.get("deft");
        // Content without the issue keyword is not handled by this rule
        if (deftArr != null) {
            boolean checkDeft = "false".equals(deftArr[0]);
            // A failed gate still records the channel name, which is the same mark left when every
            // attempt fails. Callers cannot tell the two cases apart from @CORP_NAME alone.
            if (checkDeft) {
                extendMap.put("@CORP_NAME", "腾邦国际");
                return null;
            }
        }
        String ruleId = "05001072";
        String ruleName = "腾邦国际机票出票";
        String properKey = "travel_issueairticket_";
        String rulePower = "";
        // When s is true for this rule id, only "~" is set to "true" and @CORP_NAME is left unset.
        // This check comes before any cm call, so no attempt runs in that case.
        if (s(sceneMap, ruleId)) {
            extendMap.put("~", "true");
            return null;
        }
        Map<String, Object> resultMap;
        String params10Key = "travel_issueairticket_channelname";
        String params10Value = "腾邦国际";
        // Key/value pair naming the channel. The same array is passed to both cm attempts.
        String[] rtype = new String[]{params10Key, params10Value};
        String serviceCode = "19101752";
        String key1 = "travel_issueairticket_name_arr";
        String key2 = "travel_issueairticket_credentialnum";
        String key3 = "travel_issueairticket_departuredate_arr";
        String key4 = "travel_issueairticket_from_place_arr_complex";
        String key5 = "travel_issueairticket_to_place_arr_complex";
        String key6 = "travel_issueairticket_flightnum_arr";
        String key7 = "travel_issueairticket_departuretime_arr";
        String key8 = "travel_issueairticket_from_place_arr_complex#";
        String key9 = "travel_issueairticket_arrivaltime_arr";
        String key10 = "travel_issueairticket_to_place_arr_complex#";
        String key11 = "travel_issueairticket_ad_content_arr";
        // Array order is passed to cm unchanged, so inserting or moving a key shifts every later
        // position. There are 11 entries here. Names ending in "#" sit apart from their plain
        // forms, and both forms are kept.
        String[] keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11};
        Object params12Key6 = null;
        // Each inner pair links a place key with "airplane". The same two pairs are rebuilt for
        // each attempt.
        String[][] key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
        Object key7ArrayArray2 = null;
        Object key7ArrayArray3 = null;
        resultMap = cm(content, keyGroup1, ruleId, serviceCode, una, extendMap, properKey, params12Key6, sceneMap, rulePower, ruleName, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        // Fallback attempt with a different service code and key list. It reuses the rule id,
        // name, key prefix, scene map and channel pair of the first attempt.
        serviceCode = "23181700";
        String keyA = "travel_issueairticket_name_arr";
        String keyB = "travel_issueairticket_credentialnum";
        String keyComma = "*travel_issueairticket_name_arr";
        String keyComma1 = "*travel_issueairticket_credentialnum";
        String keyComma2 = "*travel_issueairticket_name_arr";
        String keyComma3 = "*travel_issueairticket_credentialnum";
        String keyComma4 = "*travel_issueairticket_name_arr";
        String keyComma5 = "*travel_issueairticket_credentialnum";
        String keyComma6 = "*travel_issueairticket_name_arr";
        String keyComma7 = "*travel_issueairticket_credentialnum";
        String keyC = "travel_issueairticket_departuredate_arr";
        String keyD = "travel_issueairticket_from_place_arr_complex";
        String keyE = "travel_issueairticket_to_place_arr_complex";
        String keyF1 = "travel_issueairticket_departuretime_arr";
        String keyF2 = "travel_issueairticket_arrivaltime_arr";
        String keyG1 = "travel_issueairticket_flightnum_arr";
        String keyG2 = "travel_issueairticket_airticketnum_arr";
        String keyH1 = "*travel_issueairticket_airticketnum_arr";
        String keyH2 = "*travel_issueairticket_airticketnum_arr";
        String keyH3 = "*travel_issueairticket_airticketnum_arr";
        String keyH4 = "*travel_issueairticket_airticketnum_arr";
        String keyI1 = "travel_issueairticket_money";
        String keyI2 = "travel_issueairticket_unit";
        // Entries starting with "*" repeat earlier names but are kept as separate positions, 23
        // entries in all. Removing the repeats would change the array length passed to cm.
        keyGroup1 = new String[]{keyA, keyB, keyComma, keyComma1, keyComma2,
                keyComma3, keyComma4, keyComma5, keyComma6, keyComma7,
                keyC, keyD, keyE, keyF1, keyF2,
                keyG1, keyG2, keyH1, keyH2, keyH3, keyH4, keyI1, keyI2};
        // These are aliases only; each holds the same reference as the variable it copies.
        String ruleId1 = ruleId;
        String ruleName1 = ruleName;
        String properKey1 = properKey;
        String rulePower1 = rulePower;
        Map<String, String> sceneMap1 = sceneMap;
        key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
        key7ArrayArray2 = null;
        key7ArrayArray3 = null;
        resultMap = cm(content, keyGroup1, ruleId1, serviceCode, una, extendMap, properKey1, params12Key6, sceneMap1, rulePower1, ruleName1, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        // Reached only when both attempts returned null.
        extendMap.put("@CORP_NAME", "腾邦国际");
        return null;
    }

    /**
     * Same shape as md12, but with a different gate keyword and a single cm attempt of 11 keys.
     * Four "*" name repeats follow the first name key.
     */
    public static Map<String, Object> md13(Map<String, String> sceneMap, String content, HashMap<String, String> extendMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap();
        vdMap.put("deft", new String[]{"" + isvm(content, "机票已出", "", ",")});
        String[] deftArr = (String[]) vdMap.get("deft");
        if (deftArr != null) {
            boolean checkDeft = "false".equals(deftArr[0]);
            if (checkDeft) {
                extendMap.put("@CORP_NAME", "新视窗航空");
                return null;
            }
        }
        String ruleId = "05001079";
        String ruleName = "新视窗航空机票出票";
        String properKey = "travel_issueairticket_";
        String rulePower = "";
        if (s(sceneMap, ruleId)) {
            extendMap.put("~", "true");
            return null;
        }
        Map<String, Object> resultMap;
        String params10Key = "travel_issueairticket_channelname";
        String params10Value = "新视窗航空";
        String[] rtype = new String[]{params10Key, params10Value};
        String serviceCode = "22091047";
        String key1 = "travel_issueairticket_name_arr";
        String key2 = "*travel_issueairticket_name_arr";
        String key3 = "*travel_issueairticket_name_arr";
        String key4 = "*travel_issueairticket_name_arr";
        String key5 = "*travel_issueairticket_name_arr";
        String key6 = "travel_issueairticket_departuredate_arr";
        String key7 = "travel_issueairticket_departuretime_arr";
        String key8 = "travel_issueairticket_arrivaltime_arr";
        String key9 = "travel_issueairticket_from_place_arr_complex";
        String key10 = "travel_issueairticket_to_place_arr_complex";
        String key11 = "travel_issueairticket_flightnum_arr";
        String[] keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11};
        Object params12Key6 = null;
        String[][] key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
        Object key7ArrayArray2 = null;
        Object key7ArrayArray3 = null;
        resultMap = cm(content, keyGroup1, ruleId, serviceCode, una, extendMap, properKey, params12Key6, sceneMap, rulePower, ruleName, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        extendMap.put("@CORP_NAME", "新视窗航空");
        return null;
    }

    /**
     * Single-attempt rule whose 8 keys carry no "*" repeats.
     */
    public static Map<String, Object> md14(Map<String, String> sceneMap, String content, HashMap<String, String> extendMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap();
        vdMap.put("deft", new String[]{"" + isvm(content, "票已出", "", ",")});
        String[] deftArr = (String[]) vdMap.get("deft");
        if (deftArr != null) {
            boolean checkDeft = "false".equals(deftArr[0]);
            if (checkDeft) {
                extendMap.put("@CORP_NAME", "阳光航空");
                return null;
            }
        }
        String ruleId = "05001080";
        String ruleName = "阳光航空机票出票";
        String properKey = "travel_issueairticket_";
        String rulePower = "";
        if (s(sceneMap, ruleId)) {
            extendMap.put("~", "true");
            return null;
        }
        Map<String, Object> resultMap;
        String params10Key = "travel_issueairticket_channelname";
        String params10Value = "阳光航空";
        String[] rtype = new String[]{params10Key, params10Value};
        String serviceCode = "22101759";
        String key1 = "travel_issueairticket_name_arr";
        String key2 = "travel_issueairticket_credentialnum";
        String key3 = "travel_issueairticket_departuredate_arr";
        String key4 = "travel_issueairticket_from_place_arr_complex";
        String key5 = "travel_issueairticket_to_place_arr_complex";
        String key6 = "travel_issueairticket_departuretime_arr";
        String key7 = "travel_issueairticket_arrivaltime_arr";
        String key8 = "travel_issueairticket_flightnum_arr";
        String[] keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8};
        Object params12Key6 = null;
        String[][] key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
        Object key7ArrayArray2 = null;
        Object key7ArrayArray3 = null;
        resultMap = cm(content, keyGroup1, ruleId, serviceCode, una, extendMap, properKey, params12Key6, sceneMap, rulePower, ruleName, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        extendMap.put("@CORP_NAME", "阳光航空");
        return null;
    }

    /**
     * Unlike the other rules here, this one has no keyword gate, so any content reaches the s
     * check and the cm attempt. It uses 17 keys: 7 base fields, then the name key with four "*"
     * repeats, then the ticket-number key with four "*" repeats.
     */
    public static Map<String, Object> md15(Map<String, String> sceneMap, String content, HashMap<String, String> extendMap) throws Exception {
        String ruleId = "05001086";
        String ruleName = "吉祥航空机票出票";
        String properKey = "travel_issueairticket_";
        String rulePower = "";
        if (s(sceneMap, ruleId)) {
            extendMap.put("~", "true");
            return null;
        }
        Map<String, Object> resultMap;
        String params10Key = "travel_issueairticket_channelname";
        String params10Value = "吉祥航空";
        String[] rtype = new String[]{params10Key, params10Value};
        String serviceCode = "37181608";
        String key1 = "travel_issueairticket_ordernum_arr";
        String key2 = "travel_issueairticket_flightnum_arr";
        String key3 = "travel_issueairticket_departuredate_arr";
        String key4 = "travel_issueairticket_from_place_arr_complex";
        String key5 = "travel_issueairticket_to_place_arr_complex";
        String key6 = "travel_issueairticket_departuretime_arr";
        String key7 = "travel_issueairticket_arrivaltime_arr";
        String key8 = "travel_issueairticket_name_arr";
        String key9 = "*travel_issueairticket_name_arr";
        String key10 = "*travel_issueairticket_name_arr";
        String key11 = "*travel_issueairticket_name_arr";
        String key12 = "*travel_issueairticket_name_arr";
        String key13 = "travel_issueairticket_airticketnum_arr";
        String key14 = "*travel_issueairticket_airticketnum_arr";
        String key15 = "*travel_issueairticket_airticketnum_arr";
        String key16 = "*travel_issueairticket_airticketnum_arr";
        String key17 = "*travel_issueairticket_airticketnum_arr";
        String[] keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11, key12, key13, key14, key15, key16, key17};
        Object params12Key6 = null;
        String[][] key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
        Object key7ArrayArray2 = null;
        Object key7ArrayArray3 = null;
        resultMap = cm(content, keyGroup1, ruleId, serviceCode, una, extendMap, properKey, params12Key6, sceneMap, rulePower, ruleName, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        extendMap.put("@CORP_NAME", "吉祥航空");
        return null;
    }

    /**
     * The two attempts are nested. The fallback runs only when the first returns null, and a
     * non-null map from either attempt reaches the final return.
     */
    public static Map<String, Object> md16(Map<String, String> sceneMap, String content, HashMap<String, String> extendMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap();
        vdMap.put("deft", new String[]{"" + isvm(content, "航班出票", "", ",")});
        String[] deftArr = (String[]) vdMap.get("deft");
        if (deftArr != null) {
            boolean checkDeft = "false".equals(deftArr[0]);
            if (checkDeft) {
                extendMap.put("@CORP_NAME", "航旅天空");
                return null;
            }
        }
        String ruleId = "05001091";
        String ruleName = "航旅天空机票出票";
        String properKey = "travel_issueairticket_";
        String rulePower = "";
        if (s(sceneMap, ruleId)) {
            extendMap.put("~", "true");
            return null;
        }
        Map<String, Object> resultMap;
        String params10Key = "travel_issueairticket_channelname";
        String params10Value = "航旅天空";
        String[] rtype = new String[]{params10Key, params10Value};
        String serviceCode = "31091539";
        String key1 = "travel_issueairticket_from_place_arr_complex";
        // The "#" form follows directly after the plain from-place key. Both are kept as separate
        // positions.
        String key2 = "travel_issueairticket_from_place_arr_complex#";
        String key3 = "travel_issueairticket_to_place_arr_complex";
        String key4 = "travel_issueairticket_departuredate_arr";
        String key5 = "travel_issueairticket_departuretime_arr";
        String key6 = "travel_issueairticket_arrivaltime_arr";
        String key7 = "travel_issueairticket_flightnum_arr";
        String key8 = "travel_issueairticket_name_arr";
        String key9 = "*travel_issueairticket_name_arr";
        String key10 = "*travel_issueairticket_name_arr";
        String key11 = "*travel_issueairticket_name_arr";
        String key12 = "*travel_issueairticket_name_arr";
        String[] keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11, key12};
        Object params12Key6 = null;
        String[][] key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
        Object key7ArrayArray2 = null;
        Object key7ArrayArray3 = null;
        resultMap = cm(content, keyGroup1, ruleId, serviceCode, una, extendMap, properKey, params12Key6, sceneMap, rulePower, ruleName, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
        if (resultMap == null) {
            serviceCode = "23192355";
            key1 = "travel_issueairticket_from_place_arr_complex";
            key2 = "travel_issueairticket_to_place_arr_complex";
            key3 = "travel_issueairticket_departuredate_arr";
            key4 = "travel_issueairticket_departuretime_arr";
            key5 = "travel_issueairticket_arrivaltime_arr";
            key6 = "travel_issueairticket_flightnum_arr";
            key7 = "travel_issueairticket_name_arr";
            key8 = "travel_issueairticket_credentialnum";
            key9 = "*travel_issueairticket_name_arr";
            key10 = "*travel_issueairticket_credentialnum";
            key11 = "*travel_issueairticket_name_arr";
            key12 = "*travel_issueairticket_credentialnum";
            String key13 = "*travel_issueairticket_name_arr";
            String key14 = "*travel_issueairticket_credentialnum";
            String key15 = "*travel_issueairticket_name_arr";
            String key16 = "*travel_issueairticket_credentialnum";
            // 16 keys. After the name key, the credential key and four "*" name/credential pairs
            // alternate, and that alternation is positional.
            keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11, key12, key13, key14, key15, key16};
            String ruleId1 = ruleId;
            String ruleName1 = ruleName;
            String properKey1 = properKey;
            String rulePower1 = rulePower;
            Map<String, String> sceneMap1 = sceneMap;
            key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
            key7ArrayArray2 = null;
            key7ArrayArray3 = null;
            resultMap = cm(content, keyGroup1, ruleId1, serviceCode, una, extendMap, properKey1, params12Key6, sceneMap1, rulePower1, ruleName1, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
            if (resultMap == null) {
                extendMap.put("@CORP_NAME", "航旅天空");
                return null;
            }
        }
        // Always non-null here, because the only null result from the fallback returns above.
        return resultMap;
    }

    /**
     * Both gate flags are built from identical isvm arguments, and both cm attempts are guarded by
     * the k_chupiao flag. Only 13 keys are used in the first attempt and 8 in the second.
     */
    public static Map<String, Object> md17(Map<String, String> sceneMap, String content, HashMap<String, String> extendMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap();
        vdMap.put("deft", new String[]{"" + isvm(content, "已出票,机票已出", "", ",")});
        // Same arguments as deft, stored under a separate key that ivm is asked about before each
        // attempt.
        vdMap.put("k_chupiao", new String[]{"" + isvm(content, "已出票,机票已出", "", ",")});
        String[] deftArr = (String[]) vdMap.get("deft");
        if (deftArr != null) {
            boolean checkDeft = "false".equals(deftArr[0]);
            if (checkDeft) {
                extendMap.put("@CORP_NAME", "号码百事通");
                return null;
            }
        }
        String ruleId = "05001092";
        String ruleName = "号码百事通机票出票";
        String properKey = "travel_issueairticket_";
        String rulePower = "";
        if (s(sceneMap, ruleId)) {
            extendMap.put("~", "true");
            return null;
        }
        Map<String, Object> resultMap;
        String params10Key = "travel_issueairticket_channelname";
        String params10Value = "号码百事通";
        String[] rtype = new String[]{params10Key, params10Value};
        String serviceCode = "23201914";
        String key1;
        String key2;
        String key3;
        String key4;
        String key5;
        String key6;
        String key7;
        String key8;
        String key9;
        String key10;
        Map<String, String> sceneMap1;
        if (ivm(vdMap, "k_chupiao")) {
            key1 = "travel_issueairticket_name_arr";
            key2 = "*travel_issueairticket_name_arr";
            key3 = "*travel_issueairticket_name_arr";
            key4 = "*travel_issueairticket_name_arr";
            key5 = "*travel_issueairticket_name_arr";
            key6 = "travel_issueairticket_departuredate_arr";
            key7 = "travel_issueairticket_departuretime_arr";
            key8 = "travel_issueairticket_flightnum_arr";
            key9 = "travel_issueairticket_from_place_arr_complex";
            key10 = "travel_issueairticket_arrivaltime_arr";
            String key11 = "travel_issueairticket_to_place_arr_complex";
            String key12 = "travel_issueairticket_money";
            String key13 = "travel_issueairticket_unit";
            String[] keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11, key12, key13};
            Object params12Key6 = null;
            String[][] key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
            Object key7ArrayArray2 = null;
            Object key7ArrayArray3 = null;
            resultMap = cm(content, keyGroup1, ruleId, serviceCode, una, extendMap, properKey, params12Key6, sceneMap, rulePower, ruleName, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // This guard re-tests the same key. It is reached when the first attempt was skipped or
        // returned null.
        if (ivm(vdMap, "k_chupiao")) {
            serviceCode = "31292132";
            key1 = "travel_issueairticket_name_arr";
            key2 = "travel_issueairticket_departuredate_arr";
            key3 = "travel_issueairticket_from_place_arr_complex";
            key4 = "travel_issueairticket_to_place_arr_complex";
            key5 = "travel_issueairticket_departuretime_arr";
            key6 = "travel_issueairticket_arrivaltime_arr";
            key7 = "travel_issueairticket_flightnum_arr";
            key8 = "travel_issueairticket_airticketnum_arr";
            String[] keyGroup2 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8};
            String ruleId2 = ruleId;
            String ruleName2 = ruleName;
            String properKey2 = properKey;
            String rulePower2 = rulePower;
            sceneMap1 = sceneMap;
            String[][] key7ArrayArray4 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
            Object key7ArrayArray5 = null;
            Object key7ArrayArray6 = null;
            // The literal null here holds the params12Key6 position, the same value the first
            // attempt passes.
            resultMap = cm(content, keyGroup2, ruleId2, serviceCode, una, extendMap, properKey2, null, sceneMap1, rulePower2, ruleName2, key7ArrayArray4, key7ArrayArray5, key7ArrayArray6, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        extendMap.put("@CORP_NAME", "号码百事通");
        return null;
    }

    /**
     * The gate tests a longer keyword than the one used for the k_chupiao flag, so the two flags
     * come from different isvm calls. There is a single cm attempt, and it runs only under the
     * k_chupiao guard.
     */
    public static Map<String, Object> md18(Map<String, String> sceneMap, String content, HashMap<String, String> extendMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap();
        vdMap.put("deft", new String[]{"" + isvm(content, "已成功出票", "", ",")});
        vdMap.put("k_chupiao", new String[]{"" + isvm(content, "成功出票", "", ",")});
        String[] deftArr = (String[]) vdMap.get("deft");
        if (deftArr != null) {
            boolean checkDeft = "false".equals(deftArr[0]);
            if (checkDeft) {
                extendMap.put("@CORP_NAME", "中国邮政");
                return null;
            }
        }
        String ruleId = "05001097";
        String ruleName = "中国邮政机票出票";
        String properKey = "travel_issueairticket_";
        String rulePower = "";
        if (s(sceneMap, ruleId)) {
            extendMap.put("~", "true");
            return null;
        }
        Map<String, Object> resultMap;
        String params10Key = "travel_issueairticket_channelname";
        String params10Value = "中国邮政";
        String[] rtype = new String[]{params10Key, params10Value};
        if (ivm(vdMap, "k_chupiao")) {
            String serviceCode = "22211745";
            String key1 = "travel_issueairticket_departuredate_arr";
            String key2 = "travel_issueairticket_departuretime_arr";
            String key3 = "travel_issueairticket_flightnum_arr";
            String key4 = "travel_issueairticket_from_place_arr_complex";
            String key5 = "travel_issueairticket_to_place_arr_complex";
            String key6 = "travel_issueairticket_name_arr";
            String key7 = "travel_issueairticket_airticketnum_arr";
            String key8 = "*travel_issueairticket_departuredate_arr";
            String key9 = "*travel_issueairticket_departuretime_arr";
            String key10 = "*travel_issueairticket_flightnum_arr";
            String key11 = "*travel_issueairticket_from_place_arr_complex";
            String key12 = "*travel_issueairticket_to_place_arr_complex";
            String key13 = "*travel_issueairticket_name_arr";
            String key14 = "*travel_issueairticket_airticketnum_arr";
            String key15 = "*travel_issueairticket_departuredate_arr";
            String key16 = "*travel_issueairticket_departuretime_arr";
            String key17 = "*travel_issueairticket_flightnum_arr";
            String key18 = "*travel_issueairticket_from_place_arr_complex";
            String key19 = "*travel_issueairticket_to_place_arr_complex";
            String key20 = "*travel_issueairticket_name_arr";
            String key21 = "*travel_issueairticket_airticketnum_arr";
            String key22 = "*travel_issueairticket_departuredate_arr";
            String key23 = "*travel_issueairticket_departuretime_arr";
            String key24 = "*travel_issueairticket_flightnum_arr";
            String key25 = "*travel_issueairticket_from_place_arr_complex";
            String key26 = "*travel_issueairticket_to_place_arr_complex";
            String key27 = "*travel_issueairticket_name_arr";
            String key28 = "*travel_issueairticket_airticketnum_arr";
            String key29 = "*travel_issueairticket_departuredate_arr";
            String key30 = "*travel_issueairticket_departuretime_arr";
            String key31 = "*travel_issueairticket_flightnum_arr";
            String key32 = "*travel_issueairticket_from_place_arr_complex";
            String key33 = "*travel_issueairticket_to_place_arr_complex";
            String key34 = "*travel_issueairticket_name_arr";
            String key35 = "*travel_issueairticket_airticketnum_arr";
            String key36 = "travel_issueairticket_money";
            String key37 = "travel_issueairticket_unit";
            String key38 = "travel_issueairticket_hotline_arr";
            // 38 keys: seven base fields, then four "*" blocks that repeat the same seven in the
            // same order, then money, unit and hotline. That is 7 + 4 × 7 + 3 = 38. Each block
            // must keep that order.
            String[] keyGroup1 = new String[]{key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11, key12, key13, key14, key15, key16, key17, key18, key19, key20, key21, key22, key23, key24, key25, key26, key27, key28, key29, key30, key31, key32, key33, key34, key35, key36, key37, key38};
            String ruleId1 = ruleId;
            String ruleName1 = ruleName;
            String properKey1 = properKey;
            String rulePower1 = rulePower;
            Map<String, String> sceneMap1 = sceneMap;
            String[][] key7ArrayArray1 = new String[][]{new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
            Object key7ArrayArray2 = null;
            Object key7ArrayArray3 = null;
            resultMap = cm(content, keyGroup1, ruleId1, serviceCode, una, extendMap, properKey1, null, sceneMap1, rulePower1, ruleName1, key7ArrayArray1, key7ArrayArray2, key7ArrayArray3, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // Reached when the k_chupiao guard fails or the single attempt returns null.
        extendMap.put("@CORP_NAME", "中国邮政");
        return null;
    }
	    
     //捷成航空        
     public static Map<String,Object> md19(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
    	 Map<String,String[]> vdMap = new  HashMap<String,String[]>();
		// Every name key except the first carries a '*' prefix, in the same layout as md4 and md9.
		vdMap.put("deft", new String[]{isvm(smsContent, "行程已出票","",",")+""});
		String [] tp =  vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			smsContentMap.put("@CORP_NAME", "捷成航空");
			return null;
		}
		String rid = "05001102";
 	    String rNa = "捷成航空机票出票";
 		String rKey = "travel_issueairticket_";
 		String rpow="";
    		
 		//同源短信判断
 		boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
 		if(ssb){
				smsContentMap.put("~sameSceneBreak", "true");
				return null;
 		}
    		
 		//固定字段
 		String[] rtype = new String[]{"travel_issueairticket_channelname","捷成航空"};
 		
 		//动态字段
 		String[] kar=new String[] { 
 		    	"travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "travel_issueairticket_departuredate_arr",
 		        "travel_issueairticket_flightnum_arr",
 		        "travel_issueairticket_from_place_arr_complex",
 		        "travel_issueairticket_departuretime_arr",
 		        "travel_issueairticket_to_place_arr_complex",
 		        "travel_issueairticket_arrivaltime_arr",
			};
 		
		Map<String,String> em = null;
		String[][] arr1 = new String[][]{
			{"to_place_arr_complex","airplane"},   
			{"from_place_arr_complex","airplane"},
	    };
	    String[][] arr2 = new String[][]{ 
	    };
	    arr2 = null;
	    String[][] arr3 = new String[][]{   
	    };
    	arr3 = null;
    	 
    	Map<String, Object> rm =  cm(smsContent, kar, rid, "25121954", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
    	    
    	    if(rm == null){
    	    	smsContentMap.put("@CORP_NAME", "捷成航空");
    	    	return null;
    	    }
  	    return rm;
     }
	    
     //中国联通
    public static Map<String,Object> md20(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
    	Map<String,String[]> vdMap = new  HashMap<String,String[]>();
		// The marker is the single word "行程". Any content that passes md9's check also contains
		// it.
		vdMap.put("deft", new String[]{isvm(smsContent, "行程","",",")+""});
		String [] tp =  vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			smsContentMap.put("@CORP_NAME", "中国联通");
			return null;
		}
		String rid = "05001103";
	     String rNa = "中国联通机票出票";
			String rKey = "travel_issueairticket_";
			String rpow="";
     		
			//同源短信判断
			boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
			if(ssb){
				smsContentMap.put("~sameSceneBreak", "true");
				return null;
			}
     		
			//固定字段
			String[] rtype = new String[]{"travel_issueairticket_channelname","中国联通"};
			
					//动态字段
				    String[] kar=new String[] { 
					  "travel_issueairticket_name_arr",
					  "travel_issueairticket_credentialnum",
					  "travel_issueairticket_flightnum_arr",
			          "travel_issueairticket_from_place_arr_complex",
			          "travel_issueairticket_to_place_arr_complex",
			          "travel_issueairticket_departuredate_arr",
			          "travel_issueairticket_departuretime_arr",
			          "travel_issueairticket_arrivaltime_arr",
				    };
			    
				    Map<String,String> em = null;
					String[][] arr1 = new String[][]{
						{"to_place_arr_complex","airplane"},   
						{"from_place_arr_complex","airplane"},
				    };
				    String[][] arr2 = new String[][]{ 
				    };
				    arr2 = null;
				    String[][] arr3 = new String[][]{   
				    };
			    	arr3 = null;
			    	 
			    	// The key list has one name and one credentialnum, with flight number placed
			    	// before the places.
			    	Map<String, Object> rm =  cm(smsContent, kar, rid, "31132202", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
			    	    
			    	    if(rm == null){
			    	    	smsContentMap.put("@CORP_NAME", "中国联通");
			    	    	return null;
			    	    }
		return rm;
    	  	 
    }

    /**
     * 招商银行机票出票
     */
    public static Map<String, Object> md21(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Only "deft" decides the early return. The other five flags are read later by
        // ivm.
        vdMap.put("deft", new String[]{"" + isvm(content, "已出票", "", ",")});

        vdMap.put("k_chuxing", new String[]{"" + isvm(content, "出行易确认", "", ",")});

        vdMap.put("k_yuding", new String[]{"" + isvm(content, "您预订的", "", ",")});

        vdMap.put("k_chengke", new String[]{"" + isvm(content, "乘客", "", ",")});

        vdMap.put("k_qifei", new String[]{"" + isvm(content, "起飞", "", ",")});

        vdMap.put("k_dida", new String[]{"" + isvm(content, "抵达", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "招商银行");
            return null;
        }

        //规则基本信息
        String rid = "05001105";//出票规则ID
        String rNa = "招商银行机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        if (s(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "招商银行"};

        // The comma-separated names must match the vdMap keys put above. "deft" is left out
        // because it was already tested. If this test fails, parsing is skipped and control falls
        // through to the @CORP_NAME mark.
        if (ivm(vdMap, "k_chuxing,k_yuding,k_chengke,k_qifei,k_dida")) {
            //匹配结果集key
            String[] kar = new String[]{

                    //起飞日期
                    "travel_issueairticket_departuredate_arr",

                    //航班号
                    "travel_issueairticket_flightnum_arr",

                    //起飞时间
                    "travel_issueairticket_departuretime_arr",

                    //起飞机场
                    "travel_issueairticket_from_place_arr_complex",

                    //降落时间
                    "travel_issueairticket_arrivaltime_arr",

                    //降落机场
                    "travel_issueairticket_to_place_arr_complex",

                    //起飞日期
                    "travel_issueairticket_departuredate_arr",

                    //航班号
                    "travel_issueairticket_flightnum_arr",

                    //起飞时间
                    "travel_issueairticket_departuretime_arr",

                    //起飞机场
                    "travel_issueairticket_from_place_arr_complex",

                    //降落时间
                    "travel_issueairticket_arrivaltime_arr",

                    //降落机场
                    "travel_issueairticket_to_place_arr_complex",

                    //起飞日期
                    "travel_issueairticket_departuredate_arr",

                    //航班号
                    "travel_issueairticket_flightnum_arr",

                    //起飞时间
                    "travel_issueairticket_departuretime_arr",

                    //起飞机场
                    "travel_issueairticket_from_place_arr_complex",

                    //降落时间
                    "travel_issueairticket_arrivaltime_arr",

                    //降落机场
                    "travel_issueairticket_to_place_arr_complex",

                    //起飞日期
                    "travel_issueairticket_departuredate_arr",

                    //航班号
                    "travel_issueairticket_flightnum_arr",

                    //起飞时间
                    "travel_issueairticket_departuretime_arr",

                    //起飞机场
                    "travel_issueairticket_from_place_arr_complex",

                    //降落时间
                    "travel_issueairticket_arrivaltime_arr",

                    //降落机场
                    "travel_issueairticket_to_place_arr_complex",

                    //起飞日期
                    "travel_issueairticket_departuredate_arr",

                    //航班号
                    "travel_issueairticket_flightnum_arr",

                    //起飞时间
                    "travel_issueairticket_departuretime_arr",

                    //起飞机场
                    "travel_issueairticket_from_place_arr_complex",

                    //降落时间
                    "travel_issueairticket_arrivaltime_arr",

                    //降落机场
                    "travel_issueairticket_to_place_arr_complex",

                    //姓名
                    "travel_issueairticket_name_arr",

                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",

                    "*travel_issueairticket_airticketnum_arr",
                    "*travel_issueairticket_business_arr",
                    "*travel_issueairticket_hotline_arr",

            };


            Map<String, String> em = null;
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // kar holds five identical six-key flight groups in the order date, flight number,
            // departure time, origin, arrival time, destination, giving 30 entries. Then come one
            // name and four "*" names, then three "*" extras: 38 entries in all.
            Map<String, Object> rm = cm(content, kar, rid, "30241453",
                    una, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
            // A null result falls through to the mark below instead of returning at once, so a
            // failed gate and a failed parse end the same way.
            if (rm != null) {
                return rm;
            }
        }

        // This line is reached when the gate test fails or when cm returns null.
        extMap.put("@CORP_NAME", "招商银行");


        return null;
    }


    /**
     * 阳光出行机票出票
     */
    public static Map<String, Object> md22(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + isvm(content, "票已出", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "阳光出行");
            return null;
        }

        //规则基本信息
        String rid = "05001107";//出票规则ID
        String rNa = "阳光出行机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        if (s(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "阳光出行"};
        //匹配结果集key
        String[] kar = new String[]{

                //起飞机场
                "travel_issueairticket_from_place_arr_complex",

                //降落机场
                "travel_issueairticket_to_place_arr_complex",

                //姓名
                "travel_issueairticket_name_arr",

                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",

                "travel_issueairticket_planespace",

                //起飞日期
                "travel_issueairticket_departuredate_arr",

                //起飞时间
                "travel_issueairticket_departuretime_arr",

                //降落时间
                "travel_issueairticket_arrivaltime_arr",

                //航班号
                "travel_issueairticket_flightnum_arr",

                "travel_issueairticket_from_place_arr_complex#",

                "travel_issueairticket_to_place_arr_complex#",

        };


        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // kar names both place keys twice, and the second pair carries a trailing "#", passed as
        // written. That makes 14 entries: two places, five names, planespace, date, two times,
        // flight number and the two "#" places.
        Map<String, Object> rm = cm(content, kar, rid, "27011427",
                una, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        if (rm == null) {
            extMap.put("@CORP_NAME", "阳光出行");
            return null;
        }

        return rm;
    }

    /**
     * 恒顺旅行机票出票
     */
    public static Map<String, Object> md23(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + isvm(content, "已出票", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "恒顺旅行");
            return null;
        }

        //规则基本信息
        String rid = "05001114";//出票规则ID
        String rNa = "恒顺旅行机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        if (s(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "恒顺旅行"};
        //匹配结果集key
        String[] kar = new String[]{

                //姓名
                "travel_issueairticket_name_arr",

                //证件号
                "travel_issueairticket_credentialnum",

                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",

                //起飞日期
                "travel_issueairticket_departuredate_arr",

                //航班号
                "travel_issueairticket_flightnum_arr",

                //起飞机场
                "travel_issueairticket_from_place_arr_complex",

                //降落机场
                "travel_issueairticket_to_place_arr_complex",

                //起飞时间
                "travel_issueairticket_departuretime_arr",

                //降落时间
                "travel_issueairticket_arrivaltime_arr",


        };


        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // kar has a name and a credential number, then four "*" pairs of the same, making 10
        // entries, then six flight keys: 16 in all.
        Map<String, Object> rm = cm(content, kar, rid, "31291841",
                una, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        if (rm == null) {
            extMap.put("@CORP_NAME", "恒顺旅行");
            return null;
        }

        return rm;
    }

    /**
     * 身边惠机票出票
     */
    public static Map<String, Object> md24(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + isvm(content, "票已出", "", ",")});
        // The k_chupiao phrase contains the deft phrase "票已出" as a substring.
        vdMap.put("k_chupiao", new String[]{"" + isvm(content, "您的票已出", "", ",")});
        vdMap.put("k_hanshui", new String[]{"" + isvm(content, "含税总金额", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "身边惠");
            return null;
        }

        //规则基本信息
        String rid = "05001115";//出票规则ID
        String rNa = "身边惠机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        if (s(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "身边惠"};

        // Parsing needs both extra flags, and only this path fills the money and unit keys.
        if (ivm(vdMap, "k_chupiao,k_hanshui")) {
            //匹配结果集key
            String[] kar = new String[]{

                    //姓名
                    "travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",

                    //起飞日期
                    "travel_issueairticket_departuredate_arr",

                    //航班号
                    "travel_issueairticket_flightnum_arr",


                    //起飞机场
                    "travel_issueairticket_from_place_arr_complex",

                    //降落机场
                    "travel_issueairticket_to_place_arr_complex",

                    //起飞时间
                    "travel_issueairticket_departuretime_arr",

                    //降落时间
                    "travel_issueairticket_arrivaltime_arr",

                    //机票金额
                    "travel_issueairticket_money",

                    //机票价格单位
                    "travel_issueairticket_unit",


            };


            Map<String, String> em = null;
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // kar has five names, six flight keys, money and unit: 13 entries.
            Map<String, Object> rm = cm(content, kar, rid, "32231557",
                    una, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
            if (rm != null) {
                return rm;
            }
        }

        extMap.put("@CORP_NAME", "身边惠");
        return null;
    }

    /**
     * 外企航空机票出票
     */
    public static Map<String, Object> md25(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + isvm(content, "已出票", "", ",")});
        // Only k_piaojia is gated below. "deft" was already tested above.
        vdMap.put("k_piaojia", new String[]{"" + isvm(content, "票价合计", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "外企航空");
            return null;
        }

        //规则基本信息
        String rid = "05001117";//出票规则ID
        String rNa = "外企航空机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        if (s(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "外企航空"};

        if (ivm(vdMap, "k_piaojia")) {
            //匹配结果集key
            String[] kar = new String[]{

                    //姓名
                    "travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",
                    "*travel_issueairticket_name_arr",


                    //起飞日期
                    "travel_issueairticket_departuredate_arr",


                    //起飞机场
                    "travel_issueairticket_from_place_arr_complex",

                    //降落机场
                    "travel_issueairticket_to_place_arr_complex",

                    //航班号
                    "travel_issueairticket_flightnum_arr",

                    //起飞时间
                    "travel_issueairticket_departuretime_arr",

                    //降落时间
                    "travel_issueairticket_arrivaltime_arr",


                    //机票金额
                    "travel_issueairticket_money",

                    //机票价格单位
                    "travel_issueairticket_unit",

                    //温馨提示
                    "travel_issueairticket_warning",

            };


            Map<String, String> em = null;
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // kar has five names, date, origin, destination, flight number, two times, money, unit
            // and warning: 14 entries.
            Map<String, Object> rm = cm(content, kar, rid, "33021440",
                    una, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
            if (rm != null) {
                return rm;
            }
        }

        extMap.put("@CORP_NAME", "外企航空");

        return null;
    }

    /**
     * 智行火车票机票出票
     */
    public static Map<String, Object> md26(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        //规则基本信息
        String rid = "05001124";//出票规则ID
        String rNa = "智行火车票机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // This rule has no keyword gate. The same-scene check is the only early exit before
        // parsing, so @CORP_NAME is set only when cm returns null.
        if (s(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "智行火车票"};
        //匹配结果集key
        String[] kar = new String[]{

                //订单号
                "travel_issueairticket_ordernum_arr",

                //航班号
                "travel_issueairticket_flightnum_arr",

                //起飞机场
                "travel_issueairticket_from_place_arr_complex",

                //降落机场
                "travel_issueairticket_to_place_arr_complex",

                //起飞日期
                "travel_issueairticket_departuredate_arr",

                //起飞时间
                "travel_issueairticket_departuretime_arr",

                //降落日期
                "*travel_issueairticket_arrivaldate_arr",

                //降落时间
                "travel_issueairticket_arrivaltime_arr",


                //姓名
                "travel_issueairticket_name_arr",

                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",

        };


        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // kar starts with the order number and has the arrival date as its only "*" flight field.
        // That gives eight flight keys plus five names: 13 entries.
        Map<String, Object> rm = cm(content, kar, rid, "39141047",
                una, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        if (rm == null) {
            extMap.put("@CORP_NAME", "智行火车票");
            return null;
        }

        return rm;
    }

    /**
     * 中航服机票出票
     */
    public static Map<String, Object> md27(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // The keyword argument holds two phrases joined by the same "," passed as the last
        // argument.
        vdMap.put("deft", new String[]{"" + isvm(content, "已出票,已经出票", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "中航服");
            return null;
        }

        //规则基本信息
        String rid = "05001133";//出票规则ID
        String rNa = "中航服机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        if (s(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "中航服"};
        //匹配结果集key
        String[] kar = new String[]{

                //起飞日期
                "travel_issueairticket_departuredate_arr",

                //航班号
                "travel_issueairticket_flightnum_arr",

                //起飞时间
                "travel_issueairticket_departuretime_arr",

                //起飞机场
                "travel_issueairticket_from_place_arr_complex",

                //降落时间
                "travel_issueairticket_arrivaltime_arr",

                //降落机场
                "travel_issueairticket_to_place_arr_complex",

                //机票金额
                "travel_issueairticket_money",

                //姓名
                "travel_issueairticket_name_arr",
                //证件号
                "travel_issueairticket_credentialnum",

                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",

                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",

                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",

                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_credentialnum",


        };


        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // kar has six flight keys and money, then a name and a credential number, then four "*"
        // pairs of the same: 17 entries.
        Map<String, Object> rm = cm(content, kar, rid, "36301058",
                una, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        if (rm == null) {
            extMap.put("@CORP_NAME", "中航服");
            return null;
        }

        return rm;
    }

    public static Map<String, Object> md28(Map<String, String> attribute_map, String content, HashMap<String, String> tempMap) throws Exception {
        String ruleId = "05001138";
        String ruleName = "上海中旅机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        // This runs before any parsing. When it returns true, tempMap gets "~" and cm is
        // never called.
        boolean s = s(attribute_map, ruleId);
        if (s) {
            tempMap.put("~", "true");
            return null;
        }
        String[] channelType = {tempKey + "channelname", "上海中旅"};
        // Starred entries repeat a key listed earlier. This leaves room for five passengers and
        // five flight legs of six fields each. Inserting or moving one entry shifts the position
        // of every entry after it.
        String[] keys = {tempKey + "name_arr", "*" + tempKey + "name_arr",
                "*" + tempKey + "name_arr", "*" + tempKey + "name_arr", "*" + tempKey + "name_arr", tempKey + "departuredate_arr",
                tempKey + "flightnum_arr", tempKey + "from_place_arr_complex", tempKey + "departuretime_arr", tempKey + "to_place_arr_complex",
                tempKey + "arrivaltime_arr", "*" + tempKey + "departuredate_arr",
                "*" + tempKey + "flightnum_arr", "*" + tempKey + "from_place_arr_complex", "*" + tempKey + "departuretime_arr", "*" + tempKey + "to_place_arr_complex",
                "*" + tempKey + "arrivaltime_arr", "*" + tempKey + "departuredate_arr", "*" + tempKey + "flightnum_arr",
                "*" + tempKey + "from_place_arr_complex", "*" + tempKey + "departuretime_arr", "*" + tempKey + "to_place_arr_complex",
                "*" + tempKey + "arrivaltime_arr", "*" + tempKey + "departuredate_arr", "*" + tempKey + "flightnum_arr", "*" + tempKey + "from_place_arr_complex",
                "*" + tempKey + "departuretime_arr", "*" + tempKey + "to_place_arr_complex", "*" + tempKey + "arrivaltime_arr",
                "*" + tempKey + "departuredate_arr", "*" + tempKey + "flightnum_arr", "*" + tempKey + "from_place_arr_complex", "*" + tempKey + "departuretime_arr",
                "*" + tempKey + "to_place_arr_complex", "*" + tempKey + "arrivaltime_arr"};
        Map<String, String> daysKeys = null;
        // These field names have no tempKey prefix, unlike the entries in keys.
        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;
        Map<String, Object> result = cm(content, keys, ruleId, "38091109", una, tempMap,
                tempKey, daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        if (result == null) {
            // remember the channel so later rules can still attribute the message
            tempMap.put("@CORP_NAME", "上海中旅");
        }
        return result;
    }

    public static Map<String, Object> md29(Map<String, String> attribute_map,
                                                               String content, HashMap<String, String> tempMap) throws Exception {
        String ruleId = "05001140";
        String ruleName = "奥凯航空机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        boolean s = s(attribute_map, ruleId);
        if (s) {
            tempMap.put("~", "true");
            return null;
        }
        String[] channelType = {tempKey + "channelname", "奥凯航空"};
        // One flight leg comes first, then up to five names and up to five ticket numbers.
        String[] keys = {tempKey + "flightnum_arr", tempKey + "departuredate_arr", tempKey + "from_place_arr_complex",
                tempKey + "to_place_arr_complex", tempKey + "departuretime_arr", tempKey + "arrivaltime_arr"
                , tempKey + "name_arr", "*" + tempKey + "name_arr", "*" + tempKey + "name_arr",
                "*" + tempKey + "name_arr", "*" + tempKey + "name_arr", tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr"};
        Map<String, String> daysKeys = null;
        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;

        Map<String, Object> result = cm(content, keys, ruleId, "38101631", una, tempMap,
                tempKey, daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        if (result == null) {
            tempMap.put("@CORP_NAME", "奥凯航空");
        }
        return result;
    }

    public static Map<String, Object> md30(Map<String, String> attribute_map,
                                                                 String content, HashMap<String, String> tempMap) throws Exception {
        Map<String, String[]> specialSplitRuleMap = new HashMap<String, String[]>();
        {
            // the message has to mention that the ticket was issued
            String[] msgNotTag = new String[]{
                    isvm(content, "已出票", "", ",") + ""
            };
            // Only element 0 is read. The appended "" stores the check result as text, so the test
            // below compares it with "false".
            specialSplitRuleMap.put("deft", msgNotTag);
        }
        String[] msgNotTag = specialSplitRuleMap.get("deft");
        // Unlike the other two rules, this gate runs before the scene check. A message without the
        // phrase gets "@CORP_NAME" but never "~".
        if (msgNotTag != null && "false".equals(msgNotTag[0])) {
            tempMap.put("@CORP_NAME", "明日航空");
            return null;
        }
        String ruleId = "05001142";
        String ruleName = "明日航空机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        boolean s = s(attribute_map, ruleId);
        if (s) {
            tempMap.put("~", "true");
            return null;
        }
        String[] channelType = {tempKey + "channelname", "明日航空"};


            // Five name and credential pairs come first. Then one flight leg, whose place keys
            // each appear twice, plain and with a trailing "#". Up to five ticket numbers follow.
            String[] keys = {tempKey + "name_arr", tempKey + "credentialnum", "*" + tempKey + "name_arr",
                "*" + tempKey + "credentialnum", "*" + tempKey + "name_arr", "*" + tempKey + "credentialnum",
                "*" + tempKey + "name_arr", "*" + tempKey + "credentialnum", "*" + tempKey + "name_arr",
                "*" + tempKey + "credentialnum", tempKey + "departuredate_arr", tempKey + "flightnum_arr",
                tempKey + "from_place_arr_complex", tempKey + "departuretime_arr", tempKey + "from_place_arr_complex#",
                tempKey + "to_place_arr_complex", tempKey + "arrivaltime_arr", tempKey + "to_place_arr_complex#",
                tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr"};

        Map<String, String> daysKeys = null;

        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;

        Map<String, Object> result = cm(content, keys, ruleId, "38161741", una, tempMap, tempKey,
                daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        if (result == null) {
            tempMap.put("@CORP_NAME", "明日航空");
        }
        return result;
    }

    // Matching rules for air ticket issue messages.

    // Tries the air ticket issue templates one after another and returns the first match, or null.
    public static Map<String, Object> md31(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        // =========== pre-validation ========
        // pre-validation for general flight ticket issue
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // Here the word list is the third isvm argument and the second is empty. The vdMap entries
        // below use the opposite layout, so a list moved between the two maps must also move to
        // the other argument slot.
        vdExMap.put("deft", new String[]{"" + isvm(p2, "", "中转航班,海南航空,计划起降,计划起飞,确认号,航班已成功出票,取票号,预定的乘机人,航承运,入住,感谢您预订,登机口,出票地,积分兑换,总金额,取票号,往返机票已出票,机票已出票成功,起飞）已出票,记录编号,已出票！,出票成功通知,打印行程单,去程航班", ",")});
        // Computed up front, but only the k_chengg template near the end reads it.
        vdExMap.put("k_piaojia", new String[]{"" + isvm(p2, "", "票价", ",")});

        // Only "deft" decides the early exit. k_piaojia never ends the method by itself.
        String[] extp = vdExMap.get("deft");
        // Only the exact text "false" stops matching here; "" + x turns a null result into "null",
        // which lets matching go on. This exit adds nothing to p3. The keyword exit below and the
        // final fall-through set @CORP_NAME, and the s check sets "~", so the state of p3 tells
        // the four null results apart.
        if (extp != null && "false".equals(extp[0])) {
            return null;
        }
        // keyword pre-validation
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each value is the string form of the isvm result, wrapped in a one-element array. "deft"
        // gates all templates at once. The k_ entries are read only by the ivm checks in front of
        // individual templates.
        vdMap.put("deft", new String[]{"" + isvm(p2, "已出票,到达机场办理登机,到机场办理登记,出票成功,机票已出,票已出,成功出票", "", ",")});
        vdMap.put("k_yuding", new String[]{"" + isvm(p2, "您预订的", "", ",")});
        vdMap.put("k_ycp", new String[]{"" + isvm(p2, "航班已出票,航班机票已成功,机票已出好,航班已经出票,往返程机票已出", "", ",")});
        vdMap.put("k_lxr", new String[]{"" + isvm(p2, "联系人", "", ",")});
        vdMap.put("k_hedui", new String[]{"" + isvm(p2, "请仔细核对航班信息,请仔细核对", "", ",")});
        vdMap.put("k_zhengjianh", new String[]{"" + isvm(p2, "证件号码", "", ",")});

        vdMap.put("k_hangbanhao", new String[]{"" + isvm(p2, "航班号", "", ",")});
        vdMap.put("k_yichu", new String[]{"" + isvm(p2, "已出票", "", ",")});
        vdMap.put("k_chengg", new String[]{"" + isvm(p2, "已成功出票,出票成功", "", ",")});

        vdMap.put("k_xinxi", new String[]{"" + isvm(p2, "乘机信息", "", ",")});
        vdMap.put("k_jiage", new String[]{"" + isvm(p2, "总价", "", ",")});

        // Same rule as the exclusion gate: only the exact text "false" ends matching here.
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            // Sets @CORP_NAME before giving up, the same marker as the final fall-through, so the
            // caller gets the channel name even when no template ran.
            p3.put("@CORP_NAME", "飞机");
            return null;
        }

        String rid;
        String rNa;
        String rKey;
        String rpow;
        boolean ssb;

        // rid goes to s and to every cm call, and rKey prefixes every key name below. Changing
        // either one affects every template at once.
        rid = "05001997";
        rNa = "飞机机票出票";
        Map<String, Object> rm = null;
        rKey = "travel_issueairticket_";
        // Stays empty for every call in this method.
        rpow = "";

        // When s(p1, rid) is true, p3 gets "~" = "true" and null comes back before any template is
        // tried. @CORP_NAME is left unset on this path.
        ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        // arr2, arr3 and em are never assigned in this method, so every cm call receives null for
        // them. arr1 is rebuilt before each call.
        String[][] arr1;
        String[][] arr2 = null;
        String[][] arr3 = null;
        Map<String, String> em = null;
        // The same channelname key and value pair is passed to every template.
        String[] rtype = new String[]{rKey + "channelname", "飞机"};

        // Templates are tried in this order and the first non-null result is returned, so moving a
        // block changes which template claims a message that several could match. A block inside
        // an ivm check is tried only when that check passes. The others are tried for every
        // message that got past both "deft" gates.
        if (ivm(vdMap, "k_hedui")) {

            // ===== credentialnum =====
            String[] kar = {
                    rKey + "name_arr", rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "to_place_arr_complex#",
                    rKey + "departuredate_arr", rKey + "flightnum_arr",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "from_place_arr_complex", rKey + "from_place_arr_complex#",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "money", rKey + "unit",
                    rKey + "ad_content_arr"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            // Across all calls only the key list, the eight-digit id string and arr1 change. rid,
            // una, p3, rKey, em, p1, rpow, rNa, arr2, arr3 and rtype are passed the same each
            // time.
            rm = cm(p2, kar, rid, "22201612", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // This template has no keyword check and runs before every later template, so a message it
        // matches never reaches them. The kar declared in the block above is out of scope, which
        // is why the name can be declared again here.
        String[] kar = {
                rKey + "name_arr",
                "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "flightnum_arr",
                rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuretime_arr", rKey + "arrivaltime_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar, rid, "22201752", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // Tried only after the ungated 22201752 template has failed, so this template sees only
        // messages that one rejected.
        if (ivm(vdMap, "k_yichu,k_jiage")) {

            String[] kar1 = {
                    rKey + "name_arr", rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr", rKey + "to_place_arr_complex", rKey + "arrivaltime_arr",
                    rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    rKey + "moneytype", rKey + "money"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar1, rid, "22201807", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar1 = {
                rKey + "name_arr",
                rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",
                rKey + "airticketnum_arr"
        };

        // Runs after the gated block above whether or not that block was entered.
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar1, rid, "19111438", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar2 = {
                rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "from_place_arr_complex", rKey + "arrivaltime_arr",
                rKey + "to_place_arr_complex", rKey + "flightnum_arr",
                rKey + "ordernum_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar2, rid, "19161931", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_ycp,k_hedui")) {

            String[] kar3 = {
                    rKey + "name_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", 
                    rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex" ,
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar3, rid, "22101941", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // k_chengg also gates a later template, and in the third place it is paired with
        // k_piaojia. Changing its word list in vdMap affects all three blocks.
        if (ivm(vdMap, "k_chengg")) {

            String[] kar3 = {
                    rKey + "name_arr", rKey + "credentialnum", rKey + "name_arr", rKey + "credentialnum",
                    rKey + "name_arr", rKey + "credentialnum", rKey + "name_arr", rKey + "credentialnum",
                    rKey + "name_arr",  rKey + "credentialnum", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                    rKey + "from_place_arr_complex#", rKey + "to_place_arr_complex", rKey + "to_place_arr_complex#", rKey + "flightnum_arr",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar3, rid, "31091603", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar3 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "flightnum_arr"
        };
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar3, rid, "23191000", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // k_ycp gates this block and a later one, and it also appears in combined checks. Its word
        // list in vdMap is shared by all of them.
        if (ivm(vdMap, "k_ycp")) {
            String[] kar4 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar4, rid, "23191010", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        if (ivm(vdMap, "k_yuding,k_ycp")) {
            String[] kar4 = {
                    rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr", "*" + rKey + "name_arr", rKey + "departuredate_arr",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar4, rid, "23191016", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar4 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "arrivaltime_arr", rKey + "flightnum_arr", rKey + "money", rKey + "unit"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar4, rid, "23191022", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_zhengjianh,k_hangbanhao")) {
            String[] kar5 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex#", rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar5, rid, "23191030", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar5 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                "*" + rKey + "name_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr",
                rKey + "arrivaltime_arr", "*" + rKey + "hotline_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar5, rid, "23191036", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // k_piaojia is stored only in vdExMap, not in vdMap, so it is checked there with a
        // separate ivm call joined by &&.
        if (ivm(vdMap, "k_chengg") && ivm(vdExMap, "k_piaojia")) {
            String[] kar6 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", rKey + "departuredate_arr",
                    rKey + "departuretime_arr", rKey + "from_place_arr_complex", rKey + "arrivaltime_arr", rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr", rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "hotline_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar6, rid, "23191047", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar6 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "flightnum_arr",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar6, rid, "23191052", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar7 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr", rKey + "to_place_arr_complex",
                rKey + "arrivaltime_arr", rKey + "flightnum_arr", rKey + "money", rKey + "unit"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar7, rid, "23191057", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar8 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "flightnum_arr"
        };
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar8, rid, "23191101", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar9 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "from_place_arr_complex#"
        };
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar9, rid, "23191105", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_ycp")) {
            String[] kar10 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", rKey + "departuredate_arr", rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr", rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar10, rid, "23191111", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        if (ivm(vdMap, "k_yichu,k_xinxi")) {
            String[] kar10 = {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr", rKey + "flightnum_arr",
                    rKey + "name_arr",
                    "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "flightnum_arr"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar10, rid, "23192102", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        if (ivm(vdMap, "k_yuding,k_ycp,k_lxr")) {

            String[] kar10 = {
                    rKey + "name_arr", rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "from_place_arr_complex",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "to_place_arr_complex", rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar10, rid, "23192140", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // The earlier kar10 arrays were local to their if blocks, so this outer declaration does
        // not clash with them.
        String[] kar10 = {
                rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr",
                rKey + "name_arr"
        };

        // Only from_place is listed because this template's key list has no to_place_arr_complex
        // entry. Every other call passes both places.
        arr1 = new String[][]{{"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar10, rid, "36141029", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_chengg")) {
            String[] kar11 = {
                    rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr", rKey + "to_place_arr_complex",
                    rKey + "arrivaltime_arr", rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar11, rid, "29191910", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar11 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr",
                rKey + "to_place_arr_complex", rKey + "arrivaltime_arr"

        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar11, rid, "36082111", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar12 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr",
                "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr",
                "*" + rKey + "arrivaltime_arr",
                "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex",
                "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex",
                "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex",
                "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar12, rid, "40100949", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // Reached only when every template returned null; marks p3 the same way as the keyword
        // exit above.
        p3.put("@CORP_NAME", "飞机");

        return null;
    }

    /**
     * Rule 05001999. This rule has no keyword gate. When s(sceneMap, ruleId) is true it returns
     * null before any template and only sets "~" in resultMap.
     */
    public static Map<String, Object> md32(Map<String, String> sceneMap, String content, HashMap<String, String> resultMap) throws Exception {
        String ruleId = "05001999";
        String ruleName = "差旅测试机票出票";
        String keyPrefix = "travel_issueairticket_";
        String powerValue = "*";

        // This check runs before any template. A rule skipped here leaves "@CORP_NAME" unset, and
        // the only trace in resultMap is "~" = "true".
        if (s(sceneMap, ruleId)) {
            resultMap.put("~", "true");
            return null;
        }

        // The key is the prefix plus "channelname", here "travel_issueairticket_channelname"; the
        // value is the channel name.
        String[] ruleType = new String[]{keyPrefix + "channelname", "差旅测试"};

        // Templates run from the longest field list down to the shortest. The first non-null
        // result is returned, so the order decides which template wins when more than one accepts
        // a message.
        if (true) {
            String[] filedArr = new String[]{"travel_issueairticket_airline",
                    "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
                    "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr", "travel_issueairticket_arrivaltime_arr",

                    "travel_issueairticket_ordernum_arr", "travel_issueairticket_airticketnum_arr"};
            // Each rule names a field by its suffix after keyPrefix and refers to a field in this
            // filedArr. Later blocks drop the entry for any place field they do not list.
            String[][] transformRules = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };

            Map<String, Object> result = cm(content, filedArr, ruleId, "23021049", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, null, null, ruleType);
            if (result != null) {
                return result;
            }
        }
        if (true) {
            String[] filedArr = new String[]{"travel_issueairticket_name_arr",
                    "travel_issueairticket_credentialnum", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_connectingflightnum_arr", "travel_issueairticket_transfer_place_arr",
                    "travel_issueairticket_transferdate_arr", "travel_issueairticket_transfertime_arr", "travel_issueairticket_moneytype", "travel_issueairticket_money",
                    "travel_issueairticket_unit","travel_issueairticket_business_arr","travel_issueairticket_hotline_arr","travel_issueairticket_boardinggate","travel_issueairticket_seat_arr"};
            // "transfer_place_arr" is the suffix of "travel_issueairticket_transfer_place_arr" in
            // the list above.
            String[][] transformRules = new String[][]{
                    {"transfer_place_arr", "airplane"},
                    {"from_place_arr_complex", "airplane"},
            };

            Map<String, Object> result = cm(content, filedArr, ruleId, "23021117", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, null, null, ruleType);
            if (result != null) {
                return result;
            }
        }
        if(true){

            String[] filedArr = new String[]{"travel_issueairticket_airline",
                    "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",};

            String[][] transformRules = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };

            Map<String, Object> result = cm(content, filedArr, ruleId, "25091213", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, null, null, ruleType);
            if (result != null) {
                return result;
            }

        }

        if(true){

            String[] filedArr = new String[]{"travel_issueairticket_airline",
                    "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_departuredate_arr",};

            String[][] transformRules = new String[][]{
                    {"from_place_arr_complex", "airplane"}
            };

            Map<String, Object> result = cm(content, filedArr, ruleId, "25091216", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, null, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        if(true){

            String[] filedArr = new String[]{"travel_issueairticket_airline",
                    "travel_issueairticket_flightnum_arr", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",};

            String[][] transformRules = new String[][]{
                    {"to_place_arr_complex", "airplane"}
            };

            Map<String, Object> result = cm(content, filedArr, ruleId, "25091228", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, null, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        if(true){

            String[] filedArr = new String[]{"travel_issueairticket_airline",
                    "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuredate_arr",};

            // This template lists no place field, so there is nothing to transform.
            String[][] transformRules = null;

            Map<String, Object> result = cm(content, filedArr, ruleId, "25091229", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, null, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        // This line is reached only when every template returned null.
        resultMap.put("@CORP_NAME", "差旅测试");
        return null;
    }

    public static Map<String, Object> md33(Map<String, String> sceneMap, String content, HashMap<String, String> resultMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // Appending "" turns the result into a String, so only a literal "false" rejects the
        // message. A null result becomes "null" and lets processing continue.
        vdExMap.put("deft", new String[]{isvm(content, "", "去哪儿,凭证码", ",") + ""});
        String[] deftVal =vdExMap.get("deft");
        if(deftVal != null && "false".equals(deftVal[0])) {
            return null;
        }

        // Each entry holds one isvm result as text. The ivm calls below read these keys to decide
        // which template blocks run.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[]{isvm(content, "订单已成功提交,取票号,预订的订单,订单号", "", ",") + ""});
        vdMap.put("chuxing", new String[]{isvm(content, "出行提示", "", ",") + ""});
        vdMap.put("k_chenggong", new String[]{isvm(content, "订单已成功提交", "", ",") + ""});
        vdMap.put("k_chupiao", new String[]{isvm(content, "已成功出票", "", ",") + ""});
        vdMap.put("k_dianzi", new String[]{isvm(content, "电子票", "", ",") + ""});

        deftVal =vdMap.get("deft");
        if(deftVal != null && "false".equals(deftVal[0])) {
            resultMap.put("@CORP_NAME", "携程网");
            return null;
        }

        String ruleId = "05008003";
        String ruleName = "携程火车票订单";
        String keyPrefix = "travel_trainticketorder_";
        String powerValue = "";

        if (s(sceneMap, ruleId)) {
            resultMap.put("~", "true");
            return null;
        }

        String[] ruleType = new String[]{keyPrefix + "channelname", "携程网"};

        // All blocks below share these three variables. Every block reassigns transformRules and
        // additionalPrefixArr before its cm call, so no value carries over from a block that ran
        // earlier.
        Map<String, Object> result=null;
        String[][] additionalPrefixArr = null;
        String[][] transformRules = null;
        if (ivm(vdMap, "chuxing")) {
            // The seat field appears three times in this list. The additional prefix below
            // supplies one ';'-separated part for each occurrence.
            String[] filedArr = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr", "travel_trainticketorder_departuretime_arr",
                    "travel_trainticketorder_serialnum", "travel_trainticketorder_name_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_train_seat_arr_complex"
            };
            transformRules = new String[][]{
                    {"train_seat_arr_complex", "train_seat"},
            };
            // There are three parts for the three seat-field occurrences above: "次" for the first
            // and "NULL" for the other two. Keep the parts and the occurrences in step when
            // editing the list.
            additionalPrefixArr=new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex","次;NULL;NULL"}};

            result = cm(content, filedArr, ruleId, "17281156", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }

        }

        if (ivm(vdMap, "k_chenggong")) {
            String[] filedArr = new String[]{"travel_trainticketorder_ordernum_arr",
                    "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex"
            };

            transformRules = new String[][]{
                    {"train_seat_arr_complex", "train_seat"}
            };
            // There are two parts for the two seat-field occurrences in this list.
            additionalPrefixArr=new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex","次;NULL"}};

            result = cm(content, filedArr, ruleId, "17281217", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        // This block runs unconditionally. The k_dianzi and k_chupiao blocks below are reached
        // only when this template returns null.
        if (true) {
            String[] filedArr = new String[]{"travel_trainticketorder_ordernum_arr",
                    "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr"
            };
            transformRules = null;
            additionalPrefixArr=new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex","次"}};

            result = cm(content, filedArr, ruleId, "22131729", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        if (ivm(vdMap, "k_dianzi")) {
            String[] filedArr = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr", "travel_trainticketorder_ordernum_arr"
            };
            transformRules = null;
            additionalPrefixArr=new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex","次"}};

            result = cm(content, filedArr, ruleId, "22131749", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        if (ivm(vdMap, "k_chupiao")) {
            String[] filedArr = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr", "travel_trainticketorder_ordernum_arr"
            };
            transformRules = null;
            additionalPrefixArr=new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex","次"}};

            result = cm(content, filedArr, ruleId, "22132001", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        resultMap.put("@CORP_NAME", "携程网");
        return null;
    }

    /**
     * Rule 05008064 has a single template. The keyword gate and the fallback both record the same
     * corporate name.
     */
    public static Map<String, Object> md34(Map<String, String> sceneMap, String content, HashMap<String, String> resultMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[]{isvm(content, "成功出票", "", ",") + ""});

        String[] deftVal =vdMap.get("deft");
        if(deftVal != null && "false".equals(deftVal[0])) {
            resultMap.put("@CORP_NAME", "114票务网");
            return null;
        }

        String ruleId = "05008064";
        String ruleName = "114票务网火车票订单";
        String keyPrefix = "travel_trainticketorder_";
        String powerValue = "";

        if (s(sceneMap, ruleId)) {
            resultMap.put("~", "true");
            return null;
        }

        String[] ruleType = new String[]{keyPrefix + "channelname", "114票务网"};

        Map<String, Object> result;
        if (true) {
            String[] filedArr = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr"
            };
            String[][] transformRules = new String[][]{
                    {"train_seat_arr_complex", "train_seat"}
            };
            String[][] additionalPrefixArr = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};

            result = cm(content, filedArr, ruleId, "16071408", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        resultMap.put("@CORP_NAME", "114票务网");
        return null;
    }

    /**
     * Rule 05008065 has three templates. A message rejected by the keyword gate gets the same
     * corporate name as the fallback.
     */
    public static Map<String, Object> md35(Map<String, String> sceneMap, String content, HashMap<String, String> resultMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[]{isvm(content, "预付成功,已成功为您购得", "", ",") + ""});

        String[] deftVal =vdMap.get("deft");
        if(deftVal != null && "false".equals(deftVal[0])) {
            resultMap.put("@CORP_NAME", "火车票TM");
            return null;
        }

        String ruleId = "05008065";
        String ruleName = "火车票TM火车票订单";
        String keyPrefix = "travel_trainticketorder_";
        String powerValue = "";

        if (s(sceneMap, ruleId)) {
            resultMap.put("~", "true");
            return null;
        }

        String[] ruleType = new String[]{keyPrefix + "channelname", "火车票TM"};

        Map<String, Object> result;
        if (true) {
            String[] filedArr = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ordernum_arr",
                    "travel_trainticketorder_ad_content_arr"
            };
            String[][] transformRules = new String[][]{
                    {"train_seat_arr_complex", "train_seat"}
            };
            // There is one part for the single seat-field occurrence.
            String[][] additionalPrefixArr = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};

            result = cm(content, filedArr, ruleId, "16071439", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        if (true) {
            String[] filedArr = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_ad_content_arr"
            };
            String[][] transformRules = new String[][]{
                    {"train_seat_arr_complex", "train_seat"}
            };

            // Two parts match the two seat-field occurrences. The next block uses the same field
            // list with "次;次" and runs only when this one returns null.
            String[][] additionalPrefixArr = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL"}};

            result = cm(content, filedArr, ruleId, "16071456", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        if (true) {
            String[] filedArr = new String[]{"travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_ad_content_arr"
            };
            String[][] transformRules = new String[][]{
                    {"train_seat_arr_complex", "train_seat"}
            };

            String[][] additionalPrefixArr = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;次"}};

            result = cm(content, filedArr, ruleId, "16101429", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        resultMap.put("@CORP_NAME", "火车票TM");
        return null;
    }

    /**
     * Rule 05008082 has no keyword gate. Only the s(...) check runs before its single template.
     */
    public static Map<String, Object> md36(Map<String, String> sceneMap, String content, HashMap<String, String> resultMap) throws Exception {
        String ruleId = "05008082";
        String ruleName = "拉卡拉火车票订单";
        String keyPrefix = "travel_trainticketorder_";
        String powerValue = "";

        if (s(sceneMap, ruleId)) {
            resultMap.put("~", "true");
            return null;
        }

        String[] ruleType = new String[]{keyPrefix + "channelname", "拉卡拉"};

        if (true) {
            String[] filedArr = new String[]{"travel_trainticketorder_ordernum_arr",
                    "travel_trainticketorder_operator", "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr","travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_ad_content_arr"
            };
            String[][] transformRules = new String[][]{
                    {"train_seat_arr_complex", "train_seat"}
            };
            String[][] additionalPrefixArr = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};

            Map<String, Object> result = cm(content, filedArr, ruleId, "23091357", una, resultMap, keyPrefix, null, sceneMap, powerValue, ruleName, transformRules, additionalPrefixArr, null, ruleType);
            if (result != null) {
                return result;
            }
        }

        resultMap.put("@CORP_NAME", "拉卡拉");
        return null;
    }

    // Rule methods that match train ticket order and refund messages for each supplier.

    public static Map<String, Object> md37(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05008095";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isvm(content, "预订成功", "", ",") + "" });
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
        boolean rule_f1 = s(fields, rule_id);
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
        Map<String, Object> rm = cm(content, key_arr_with, rule_id, rule_id_struct, una, matchedFields,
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
            rm = cm(content, rtype_without, rule_id, rule_id_else, una, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
        }
        // Reached only when both layouts returned null.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "美团网");
        }
        return rm;
    }

	// Train ticket order and train ticket refund templates.

	// 火车票达人火车票订单
	public static Map<String, Object> md38(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "订单号", "", ",") });
		vdMap.put("k_huoche", new String[] { "" + isvm(msg, "发车", "", ","), "deft" });
		vdMap.put("k_zhuantai", new String[] { "" + isvm(msg, "已出票", "", ","), "deft" });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		// The check result was stored as a string, so the gate rejects only when it renders
		// exactly as "false". tp is never null here because the entry was just put.
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "火车票达人");
			return null;
		}

		String rid = "05008098";
		String rNa = "火车票达人火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		// This exit sets only "~sameSceneBreak" and leaves @CORP_NAME unset, which is how extras
		// tells this path apart from a failed match.
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "火车票达人" };

		Map<String, Object> map;
		// Branches are tried in order and the first non-null result wins. A message that satisfies
		// both k_huoche and k_zhuantai is always read with the k_huoche layout first.
		if (ivm(vdMap, "k_huoche")) {

			// Each "*"-prefixed entry repeats the plain key before it. This layout has five name
			// slots and ten seat slots.
			String[] kar = new String[] { "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
					"*" + "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
					"*" + "travel_trainticketorder_name_arr", "travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ordernum_arr" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Holds one semicolon-separated value per train_seat_arr_complex slot in kar. That is
			// 5 plain plus 5 starred slots here, so 10 values, and the two lists change together.
			String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24221722", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		if (ivm(vdMap, "k_zhuantai")) {

			String[] kar = new String[] { "travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ordernum_arr" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Same count rule as the first branch: 10 seat slots in kar, matched by five "次"
			// values followed by five "NULL" values.
			String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"次;次;次;次;次;NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24281112", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		// Reached when neither branch produced a result, including when both ivm checks fail; the
		// corporation name is still reported.
		extras.put("@CORP_NAME", "火车票达人");
		return null;

	}

    /**
     * Generic train order rule with channel "火车". It tries a single-trip layout first, then a
     * repeated multi-trip layout.
     */
    public static Map<String, Object> md39(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05008998";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The keyword argument holds four comma-separated phrases, and "," is passed as the fourth
        // argument. Rejection returns null with "@CORP_NAME" = "火车".
        vdMap.put("deft", new String[] { isvm(content, "已购买,您已购,已订,订", "", ",") + "" });
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "火车");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        String ruleField = "";
        boolean rule_f1 = s(fields, rule_id);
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
        Map<String, Object> rm = cm(content, key_arr_with, rule_id, rule_id_struct, una, matchedFields,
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
            rm = cm(content, rtype_without, rule_id, rule_id_else, una, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
        }
        // Set only when both layouts failed.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "火车");
        }
        return rm;
    }

	// 差旅测试火车票订单
	public static Map<String, Object> md40(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		// This template has no keyword gate, so every message not stopped by sameSceneBreak
		// reaches extraction.
		String rid = "05008999";
		String rNa = "差旅测试火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "*";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "差旅测试" };

		String[] kar = new String[] { "travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
				"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
				"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_name_arr",
				"travel_trainticketorder_ticketwicket", "travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_operator", "travel_trainticketorder_serialnum",
				"travel_trainticketorder_train_seat_arr_complex" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Two seat slots in kar (first and last entry), so two "NULL" values.
		String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23021126", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "差旅测试");
			return null;
		}

		return rm;
	}

	// 艺龙火车票退票
	public static Map<String, Object> md41(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "退款", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "艺龙");
			return null;
		}

		String rid = "05010020";
		String rNa = "艺龙火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "艺龙" };

		String[] kar = new String[] { "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_name_arr",
				"travel_refundtrainticket_result", "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr",
				"travel_refundtrainticket_destination_arr", "travel_refundtrainticket_departuretime_arr",
				"travel_refundtrainticket_warning", };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Only one seat slot in kar, so a single "NULL".
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "25061514", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "艺龙");
			return null;
		}

		return rm;
	}

    /**
     * No keyword gate and no seat key. That is why idMapArray and appendArray are null here rather
     * than holding seat entries.
     */
    public static Map<String, Object> md42(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {

        String rule_id_sure = "05010053";
        String rule_id = rule_id_sure;
        String rule_name = "途牛旅游网火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        boolean rule_f1 = s(fields, rule_id);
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
        Map<String, Object> rm = cm(content, key_arr_with, rule_id, rule_id_struct, una, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "途牛旅游网");
            return null;
        }
        return rm;
    }

	// 网易科技火车票退票
	public static Map<String, Object> md43(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "退票成功", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "网易科技");
			return null;
		}

		String rid = "05010081";
		String rNa = "网易科技火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "网易科技" };

		String[] kar = new String[] { "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_train_seat_arr_complex",
				"travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
				"travel_refundtrainticket_name_arr", "travel_refundtrainticket_train_seat_arr_complex",
				"travel_refundtrainticket_result", "travel_refundtrainticket_warning" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Two seat slots in kar (third and seventh entries), hence two "NULL" values.
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23101635", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "网易科技");
			return null;
		}

		return rm;
	}

    /**
     * Same gate phrase and flow as matchNeteaseTrainRefund. Only the channel name, the key layout
     * and the rule and structure ids differ.
     */
    public static Map<String, Object> md44(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05010095";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isvm(content, "退票成功", "", ",") + "" });
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "美团网火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        boolean rule_f1 = s(fields, rule_id);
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
        Map<String, Object> rm = cm(content, key_arr_with, rule_id, rule_id_struct, una, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);

        // A null parse result always leaves "@CORP_NAME" = "美团网" in matchedFields for the caller.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }
        return rm;
    }
// Parsers for train refund tickets and hotel orders.

public static Map<String, Object> md45(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	Map<String, String[]> validMap = new HashMap<String, String[]>();
	// The isvm result is stored as text through the + "" concatenation, so the check below
	// compares against the string "false", not a boolean.
	validMap.put("deft", new String[] {isvm(content, "票款,退票", "",",") + ""});
	validMap.put("k_zhuangtai", new String[] {isvm(content, "票款已退,已退票", "",",") + ""});
	
	String[] deftValues = validMap.get("deft");
	// When deft reads "false", only the company name is recorded and null is returned. This
	// happens before the scene check and before any template is tried.
	if (deftValues != null && ("false").equals(deftValues[0])) {
		resultMap.put("@CORP_NAME", "火车票达人");
		return null;
	}
	
	String ruleId = "05010098";
	String ruleName = "火车票达人火车票退票";
	String keyPrefix = "travel_refundtrainticket_";
	String power = "";
	// When s is true for this ruleId, "~" is set and null is returned at once. No template runs
	// and @CORP_NAME is left unset.
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	String[] channelType = {"travel_refundtrainticket_channelname","火车票达人"};
	Map<String, Object> map = null;
	
	// Both refund templates require k_zhuangtai. Without it neither runs, and the method ends by
	// recording the company name.
	if (ivm(validMap, "k_zhuangtai")) {
		String[] keys = {"travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", 
		        "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex",  "travel_refundtrainticket_departure_arr", 
		        "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_result", 
		        "travel_refundtrainticket_warning"};
		Map<String, String> extMap = null;
		String[][] seatMapping = {{"train_seat_arr_complex", "train_seat"}};
		// The seat key appears five times in keys, once plain and four times starred. That count
		// matches the five semicolon-separated NULL fields here.
		String[][] appendMapping = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
			       "NULL;NULL;NULL;NULL;NULL"}};
		String[][] nullMapping = null;
		map = cm(content, keys, ruleId, 
		        "24231025", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
		if (map != null) {
			return map;
		}
	}
	
	// This is reached only when the first template returned null under the same condition. It uses
	// the same keys with departure and destination moved ahead of the seat entries.
	if (ivm(validMap, "k_zhuangtai")) {
		String[] keys = {"travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", 
		        "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", 
		        "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex",  "travel_refundtrainticket_result", 
		        "travel_refundtrainticket_warning"};
		Map<String, String> extMap = null;
		String[][] seatMapping = {{"train_seat_arr_complex", "train_seat"}};
		// There are five 次 fields, one for each of the five seat entries in this key list.
		String[][] appendMapping = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
			       "次;次;次;次;次"}};
		String[][] nullMapping = null;
		map = cm(content, keys, ruleId, 
		        "24281111", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
		if (map != null) {
			return map;
		}
	}
	// This is reached when k_zhuangtai is unset or when both templates returned null.
	resultMap.put("@CORP_NAME","火车票达人");
	return null;
}

/**
 * Unlike md45, there is no keyword pre-check. Every message that gets past the scene check is
 * tried against both templates.
 */
public static Map<String, Object> md46(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	String ruleId = "05010999";
	String ruleName = "差旅测试火车票退票";
	String keyPrefix = "travel_refundtrainticket_";
	// This rule passes "*" as power, while the other rules in this class pass an empty string.
	String power = "*";
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	String[] channelType = {"travel_refundtrainticket_channelname","差旅测试"};
	Map<String, Object> map = null;
	
	 String[] keys = {"travel_refundtrainticket_result", "travel_refundtrainticket_moneytype",
	         "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_fee",
	         "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", 
	         "travel_refundtrainticket_destination_arr",  "travel_refundtrainticket_departuredate_arr", 
	         "travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_name_arr", 
	         "travel_refundtrainticket_operator", "travel_refundtrainticket_ordernum_arr", 
	         "travel_refundtrainticket_serialnum",  "travel_refundtrainticket_warning"};
	 Map<String, String> extMap = null;
	 String[][] seatMapping = {{"train_seat_arr_complex", "train_seat"}};
	 // There is a single NULL field because this key list holds the seat key only once.
	 String[][] appendMapping = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
		       "NULL"}};
	 String[][] nullMapping = null;
	map = cm(content, keys, ruleId, 
	        "22281858", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
	
	// This is a fallback with a shorter key list. Its appendMapping has five fields for the five
	// seat entries.
	if (map == null) {
		String[] keys1 = {"travel_refundtrainticket_departuredate_arr", 
		        "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex",  "travel_refundtrainticket_result", 
		        "travel_refundtrainticket_serialnum"};
		Map<String, String> extMap1 = null;
		String[][] seatMapping1 = {{"train_seat_arr_complex", "train_seat"}};
		String[][] appendMapping1 = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
			       "NULL;NULL;NULL;NULL;NULL"}};
		String[][] nullMapping1 = null;
		map = cm(content, keys1, ruleId, 
		        "25071223", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
		// The company name is recorded only when both templates fail. The method returns map in
		// every case, which is null here.
		if (map == null) {
			resultMap.put("@CORP_NAME","差旅测试");
		}
	}
	
	return map;
}

/**
 * A general template runs first, then keyword-gated fallbacks in a fixed order. The first non-null
 * result is returned, so reordering the blocks changes which template wins for a message that fits
 * several.
 */
public static Map<String, Object> md47(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	Map<String, String[]> validExMap = new HashMap<String, String[]>();
	
	// validExMap fills the third isvm argument, while validMap below fills the second. Some
	// fallbacks require a key from both maps.
	validExMap.put("k_queren", new String[] {isvm(content, "", "确认号,确认码",",") + ""});
	validExMap.put("k_baoliu", new String[] {isvm(content, "", "订单保留至",",") + ""});
	
	String[] extDeftValues = validExMap.get("deft");
	if (extDeftValues != null && ("false").equals(extDeftValues[0])) {
		return null;
	}
	
	Map<String, String[]> validMap = new HashMap<String, String[]>();
	
	validMap.put("k_queren", new String[] {isvm(content, "酒店确认,酒店已确认", "",",") + ""});
	validMap.put("k_baoliu", new String[] {isvm(content, "保留至,保留到", "",",") + ""});
	
	String[] deftValues = validMap.get("deft");
	if (deftValues != null && ("false").equals(deftValues[0])) {
		resultMap.put("@CORP_NAME", "飞猪");
		return null;
	}
	
	String ruleId = "05015010";
	String ruleName = "飞猪酒店订单";
	String keyPrefix = "travel_hotelorder_";
	String power = "";
	// This is the same early exit on a matching scene as in md45. It happens after both keyword
	// maps are built.
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	
	String[] channelType = {"travel_hotelorder_channelname","飞猪"};              
    String[] keys = {"travel_hotelorder_subscriber", 
            "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
            "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
            "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
            "travel_hotelorder_unit",   "travel_hotelorder_hoteladd", 
            "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
    Map<String, String> extMap = null;
    String[][] seatMapping = null;
    String[][] appendMapping = null;
    String[][] nullMapping = null;
	// This attempt is unconditional. When it returns a map, none of the keyword-gated fallbacks
	// run.
	Map<String, Object> map = cm(content, 
	        keys, ruleId, "20311527", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
			
	if (map == null) {
		// This key list extends the first one with time_reserved and is gated only by the 保留至/保留到
		// keywords.
		if (ivm(validMap, "k_baoliu")) {
			 String[] fKeys = {"travel_hotelorder_subscriber", 
				        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
				        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
				        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
				        "travel_hotelorder_unit",  "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", 
				        "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
				String[][] nullMapping1 = null;
				Map<String, String> extMap1 = null;
				String[][] seatMapping1 = null;
				String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "23090940", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		// This needs both confirmation checks: 酒店确认/酒店已确认 from validMap and 确认号/确认码 from
		// validExMap.
		if (ivm(validMap, "k_queren") && ivm(validExMap, "k_queren")) {
			 String[] fKeys = {"travel_hotelorder_subscriber", 
				        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
				        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
				        "travel_hotelorder_nightnum",  "*travel_hotelorder_money", 
				        "*travel_hotelorder_unit",  "*travel_hotelorder_date_reserved", 
				        "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", 
				        "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
				String[][] nullMapping1 = null;
				Map<String, String> extMap1 = null;
				String[][] seatMapping1 = null;
				String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "23090954", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
				if (map != null) {
					return map;
				}
		}
		// This is gated only by the 确认号/确认码 check. It is tried after the combined check above has
		// failed.
		if (ivm(validExMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", 
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "*travel_hotelorder_money", 
			        "*travel_hotelorder_unit",  "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "25232127", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		
		// Several blocks from here on share the k_queren condition. Each runs only when every
		// earlier block returned null, so together they form an ordered list of alternatives.
		if (ivm(validMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", 
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit",  "travel_hotelorder_ordernum", 
			        "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
			        "travel_hotelorder_hoteladd", 
			        "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "29181640", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		
		// This combines the validMap confirmation check with the 订单保留至 check from validExMap. It
		// is reached only after the k_queren template just above returned null.
		if (ivm(validMap, "k_queren") && ivm(validExMap, "k_baoliu")) {
			String[] fKeys = {"travel_hotelorder_subscriber", 
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit",  "travel_hotelorder_num_sure", 
			        "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "31221153", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		
		// Among the k_queren alternatives, this key list is the one that carries the starred
		// num_sure and four extra starred phone number entries.
		if (ivm(validMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", "*travel_hotelorder_ordernum",
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit",  "*travel_hotelorder_num_sure", 
			        "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
			        "travel_hotelorder_warning", "travel_hotelorder_hoteladd",  
			        "travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
			        "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
			        "*travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "28291623", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		if (ivm(validMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", "travel_hotelorder_ordernum",
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit", "travel_hotelorder_warning", 
			        "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "36271229", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
        // This is the last alternative, and it differs from the one above by taking cancel date
        // and time plus the extra starred phone entries.
        if (ivm(validMap, "k_queren")) {
            String[] fKeys = {"travel_hotelorder_subscriber", "travel_hotelorder_ordernum",
                    "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
                    "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
                    "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
                    "travel_hotelorder_unit", "travel_hotelorder_date_cancel", 
                    "travel_hotelorder_time_cancel", "travel_hotelorder_hoteladd",
                    "travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
                    "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum", 
                    "*travel_hotelorder_hotelphonenum"};
            String[][] nullMapping1 = null;
            Map<String, String> extMap1 = null;
            String[][] seatMapping1 = null;
            String[][] appendMapping1 = null;
            map = cm(content, fKeys, 
                            ruleId, "39021554", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
            if (map != null) {
                return map;
            }
        }
		
		// This is reached when the first template and every applicable fallback have returned
		// null.
		resultMap.put("@CORP_NAME", "飞猪");
		return null;
	}
	return map;
}

public static Map<String, Object> md48(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	String ruleId = "05015015";
	String ruleName = "芒果网酒店订单";
	String keyPrefix = "travel_hotelorder_";
	String power = "";
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	
	String[] channelType = {"travel_hotelorder_channelname","芒果网"};              
    String[] keys = {"travel_hotelorder_subscriber", 
            "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
            "travel_hotelorder_roomnum", "travel_hotelorder_nightnum", 
            "travel_hotelorder_checkindate",  "travel_hotelorder_checkoutdate"};
    Map<String, String> extMap = null;
    String[][] seatMapping = null;
    String[][] appendMapping = null;
    String[][] nullMapping = null;
	Map<String, Object> map = cm(content, keys, ruleId, 
	        "20311957", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
	// There is only one template. On failure, 芒果网 is recorded as the company name and null is
	// returned.
	if (map == null) {
		resultMap.put("@CORP_NAME","芒果网");
		return null;
	}
	return map;
}

public static Map<String, Object> md49(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	String ruleId = "05015039";
	String ruleName = "航班管家酒店订单";
	String keyPrefix = "travel_hotelorder_";
	String power = "";
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	
	String[] channelType = {"travel_hotelorder_channelname","航班管家"};              
    String[] keys = {"travel_hotelorder_name_booker", 
            "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", 
            "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
            "travel_hotelorder_roomnum",  "travel_hotelorder_hoteladd", 
            "travel_hotelorder_hotelphonenum"};
    Map<String, String> extMap = null;
    String[][] seatMapping = null;
    String[][] appendMapping = null;
    String[][] nullMapping = null;
	Map<String, Object> map = cm(content, keys, ruleId, 
	        "23111229", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
	// There is only one template. On failure, 航班管家 is recorded as the company name and null is
	// returned.
	if (map == null) {
		resultMap.put("@CORP_NAME","航班管家");
		return null;
	}
	return map;
}

	// Hotel order rule handlers: each checks a message and builds its parsed result.

	public  static Map<String, Object> md50(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Only the literal string "false" rejects the message. The call's result is concatenated
		// into a string, so true, any other value, or null all let the handler continue. The gate
		// phrases are comma-joined, and "," is passed as the last argument.
		vdMap.put("deft", new String[] { "" + isvm(content, "保留,预订的,入住", "", ",") });
		String[] tp = vdMap.get("deft");
		// tp cannot be null here because it was just stored. On rejection the brand name is still
		// written to result before returning null.
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "途牛旅游网");
			return null;
		}
		String rid = "05015053";
		String rNa = "途牛旅游网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		// This check runs after the content gate, so a rejected message never reaches it. When it
		// is true, the handler marks "~" in result and stops, with no pattern attempt and no
		// @CORP_NAME.
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		// The channel name stored here matches the @CORP_NAME value written on every failure path.
		// Keep both in step when changing the brand text.
		String[] rtype = {"travel_hotelorder_channelname","途牛旅游网"};
		Map<String, Object> rm = null;
		// Keys with a leading "*" are passed with the prefix intact, so adding or dropping it
		// changes what cm receives.
		String[] kar = {"travel_hotelorder_ordernum","travel_hotelorder_hotelname","*travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","*travel_hotelorder_date_reserved","*travel_hotelorder_time_reserved","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"};
		Map<String, String> em = null;
		// Attempts run in a fixed order, and the first non-null map wins. A later pattern id is
		// tried only when every earlier one returned null, so reordering changes which key list
		// applies to a message that fits several.
		rm = cm(content, kar, rid, "19021028", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			kar = new String[] {"travel_hotelorder_hotelname","travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_hotelphonenum"};
			em = null;
			rm = cm(content, kar, rid, "19021530", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
			if (null == rm) {
				kar = new String[] {"travel_hotelorder_ordernum","*travel_hotelorder_hotelname","travel_hotelorder_checkindate"};
				em = null;
				rm = cm(content, kar, rid, "19021659", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
				if (null == rm) {
					kar = new String[] {"travel_hotelorder_ordernum","travel_hotelorder_hotelname","*travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_ad_content_arr"};
					em = null;
					rm = cm(content, kar, rid, "19061951", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
					// All four attempts failed: return null with only the brand name recorded.
					if (null == rm) {
						result.put("@CORP_NAME", "途牛旅游网");
						return null;
					}
				}
			}
		}
		return rm;
	}

	public  static Map<String, Object> md51(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "入住", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "要出发旅行网");
			return null;
		}
		String rid = "05015057";
		String rNa = "要出发旅行网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","要出发旅行网"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "18031559", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "要出发旅行网");
			return null;
		}
		return rm;
	}

	public  static Map<String, Object> md52(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已确认", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "玖玖旅馆连锁");
			return null;
		}
		String rid = "05015060";
		String rNa = "玖玖旅馆连锁酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","玖玖旅馆连锁"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_time_reserved","travel_hotelorder_warning"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "15201504", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "玖玖旅馆连锁");
			return null;
		}
		return rm;
	}

	public  static Map<String, Object> md53(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "保留至", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "维也纳酒店");
			return null;
		}
		String rid = "05015061";
		String rNa = "维也纳酒店酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","维也纳酒店"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_checkindate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_time_reserved"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "15231134", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "维也纳酒店");
			return null;
		}
		return rm;
	}

	public  static Map<String, Object> md54(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已成功预订", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "逸柏酒店集团");
			return null;
		}
		String rid = "05015062";
		String rNa = "逸柏酒店集团酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","逸柏酒店集团"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "15231217", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			kar = new String[] {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
			em = null;
			// Same key list as the first attempt; only the pattern id differs.
			rm = cm(content, kar, rid, "15231218", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
			if (null == rm) {
				kar = new String[] {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
				em = null;
				rm = cm(content, kar, rid, "15231220", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
				if (null == rm) {
					result.put("@CORP_NAME", "逸柏酒店集团");
					return null;
				}
			}
		}
		return rm;
	}

	public  static Map<String, Object> md55(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已确认,订单确认", "", ",") });

		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "青芒果旅行网");
			return null;
		}
		String rid = "05015066";
		String rNa = "青芒果旅行网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname", "青芒果旅行网"};
		Map<String, Object> rm = null;
		// The order number is starred in this first list, but it is plain and placed first in the
		// fallback list below.
		String[] kar = new String[] {
			"travel_hotelorder_checkindate",
			"travel_hotelorder_checkoutdate",
			"travel_hotelorder_hotelname",
			"travel_hotelorder_hoteladd",
			"travel_hotelorder_hotelphonenum",
			"travel_hotelorder_roomnum",
			"travel_hotelorder_roomtype",
			"*travel_hotelorder_ordernum",
			"travel_hotelorder_warning",
			"travel_hotelorder_ad_content_arr"
		};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "17211216", una, result, rKey, em, fields, rpow, rNa, null, null, null,
				rtype);
		if (null == rm) {
			kar = new String[] {
			    "travel_hotelorder_ordernum",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_checkoutdate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_hotelphonenum",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_warning"
			};
			em = null;
			rm = cm(content, kar, rid, "17211344", una, result, rKey, em, fields, rpow, rNa, null, null, null,
					rtype);
			if (null == rm) {
				result.put("@CORP_NAME", "青芒果旅行网");
				return null;
			}
		}
		return rm;
	}

	public  static Map<String, Object> md56(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Same gate phrase as md53, so any message that passes one gate also passes the other.
		// Only the rule id and patterns tell them apart.
		vdMap.put("deft", new String[] { "" + isvm(content, "保留至", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "酒店之家");
			return null;
		}
		String rid = "05015068";
		String rNa = "酒店之家酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","酒店之家"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_subscriber","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "17261202", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "酒店之家");
			return null;
		}
		return rm;
	}

	/**
	 * Unlike the other handlers, there is no content gate here, so s and cm run for any message.
	 */
	public  static Map<String, Object> md57(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {

		String rid = "05015070";
		String rNa = "岷山客酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","岷山客"};
		Map<String, Object> rm = null;
		// The hotel name key appears twice, the second time with a "^!#" suffix, and both entries
		// reach cm.
		String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname^!#"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "19021831", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "岷山客");
			return null;
		}
		return rm;
	} 


    /**
     * 搜房网酒店预定
     */
    public static Map<String, Object> md58(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        // The test result is stored as its string form, so the check below compares against
        // "false" rather than a boolean.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{"" + isvm(msg, "已预订房间", "", ",")});
        String[] tempValue = vdMap.get("deft");
        // The array was just stored, so tempValue is never null here; only a "false" result exits
        // early, naming the sender without trying any template.
        if (tempValue != null && "false".equals(tempValue[0])) {
            out.put("@CORP_NAME", "搜房网");
            return null;
        }

        String rightCode1 = "05015071";
        String rule1 = "搜房网酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        // Checked before any template is tried, so a true result skips parsing entirely and out
        // gets "~" instead of "@CORP_NAME".
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        // The same pair goes to every cm call in the method, so all templates report one channel
        // name.
        String[] simpcode = {rulePreLogo + "channelname", "搜房网"};
        Map<String, Object> rs = null;
        String[] key1;
        // Repeated "*"-prefixed keys stay as separate entries and the list reaches cm unchanged,
        // so the count and position of each entry are part of what goes with template "31122042"
        // (15 entries here).
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "ordernum", "*" + rulePreLogo + "checkindate", "*" + rulePreLogo + "checkintime_arr",
                "*" + rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                "*" + rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum",
                "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                rulePreLogo + "hoteladd", rulePreLogo + "ad_content_arr"};
        rs = cm(msg, key1, rightCode1, "31122042", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        // Tried only when the first template returns null. This list has 14 entries: roomtype
        // takes hotelname's place, checkindate is dropped and the first checkintime_arr is
        // unstarred.
        if (rs == null) {
            key1 = new String[]{rulePreLogo + "roomtype", rulePreLogo + "ordernum", rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                    "*" + rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                    "*" + rulePreLogo + "checkintime_arr",  rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                    "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                    rulePreLogo + "hoteladd", rulePreLogo + "ad_content_arr"};
            rs = cm(msg, key1, rightCode1, "31122039", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
            // Both templates failed; the sender name still goes into out so the caller knows the
            // origin.
            if (rs == null) {
                out.put("@CORP_NAME", "搜房网");
                return null;
            }
        }
        return rs;
    }


    /**
     * 丽宫国际酒店
     */
    public static Map<String, Object> md59(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015073";
        String rule1 = "丽宫国际酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "丽宫国际"};
        Map<String, Object> rs = null;
        String[] key1;
        // roomtype, roomnum, money and unit repeat in five groups (25 entries in all); only the
        // first three keys of the first group are unstarred, and every unit is starred.
        key1 = new String[]{rulePreLogo + "checkindate", rulePreLogo + "checkoutdate", rulePreLogo + "roomtype", rulePreLogo + "roomnum", rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit", rulePreLogo + "warning",
                "*" + rulePreLogo + "time_reserved", rulePreLogo + "hotelname"};
        rs = cm(msg, key1, rightCode1, "21010942", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "丽宫国际");
            return null;
        }
        return rs;
    }



    /**
     * 住友酒店集团
     */
    public static Map<String, Object> md60(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015074";
        String rule1 = "住友酒店集团酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "住友酒店集团"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "roomnum", rulePreLogo + "roomtype", rulePreLogo + "date_reserved",
                rulePreLogo + "time_reserved", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum"};
        rs = cm(msg, key1, rightCode1, "21081428", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "住友酒店集团");
            return null;
        }
        return rs;
    }



    /**
     * 格子微酒店
     */
    public static Map<String, Object> md61(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015075";
        String rule1 = "格子微酒店酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "格子微酒店"};
        Map<String, Object> rs = null;
        String[] key1;
        // hotelname appears twice, the second time with a "!#" suffix; both entries are passed to
        // cm.
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "hotelname!#", rulePreLogo + "roomtype", rulePreLogo + "hoteladd"};
        rs = cm(msg, key1, rightCode1, "21010934", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "格子微酒店");
            return null;
        }
        return rs;
    }



    /**
     * 尚客优连锁酒店
     */
    public static Map<String, Object> md62(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015076";
        String rule1 = "尚客优连锁酒店酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "尚客优连锁酒店"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "ordernum", rulePreLogo + "warning", rulePreLogo + "hoteladd",
                rulePreLogo + "hotelphonenum", rulePreLogo + "checkindate", rulePreLogo + "nightnum"};
        rs = cm(msg, key1, rightCode1, "21211737", una, out, rulePreLogo, null, params, codeForRefund1, rule1, null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "尚客优连锁酒店");
            return null;
        }
        return rs;
    }



    /**
     * 百度酒店
     */
    public static Map<String, Object> md63(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015089";
        String rule1 = "百度酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "百度"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "ordernum", rulePreLogo + "subscriber", rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "roomtype",
                rulePreLogo + "roomnum", rulePreLogo + "nightnum", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum", rulePreLogo + "date_reserved", rulePreLogo + "time_reserved"};
        rs = cm(msg, key1, rightCode1, "31091201", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "百度");
            return null;
        }
        return rs;
    }



    /**
     * 美团网酒店预定
     */
    public static Map<String, Object> md64(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Only "k_yuding" is stored; the two ivm checks further down read this entry.
        vdMap.put("k_yuding", new String[]{"" + isvm(msg, "预订成功", "", ",")});
        String[] tempValue = vdMap.get("deft");
        if (tempValue != null && "false".equals(tempValue[0])) {
            out.put("@CORP_NAME", "美团网");
            return null;
        }
        String rightCode1 = "05015095";
        String rule1 = "美团网酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "美团网"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "nightnum", rulePreLogo + "roomnum", rulePreLogo + "roomtype",
                rulePreLogo + "hotelphonenum", rulePreLogo + "warning"};
        // Templates run in a fixed order and the first non-null result wins, so moving or
        // inserting a template changes which one claims a message that fits several.
        rs = cm(msg, key1, rightCode1, "36261602", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "checkoutdate",
                    rulePreLogo + "nightnum", rulePreLogo + "roomtype", rulePreLogo + "roomnum", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "warning"};
            rs = cm(msg, key1, rightCode1, "36281443", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
            if (rs == null) {
                key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "checkoutdate",
                        rulePreLogo + "nightnum", rulePreLogo + "roomtype", rulePreLogo + "roomnum", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum",
                        "*" + rulePreLogo + "time_reserved", "*" + rulePreLogo + "warning"};
                rs = cm(msg, key1, rightCode1, "36281446", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                if (rs == null) {
                    key1 = new String[]{rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "roomnum",
                            rulePreLogo + "roomtype", rulePreLogo + "nightnum", rulePreLogo + "warning"};
                    rs = cm(msg, key1, rightCode1, "36281447", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                    if (rs == null) {
                        // The two templates guarded by this check run only when ivm passes for
                        // "k_yuding"; a map from either is returned at once.
                        if (ivm(vdMap, "k_yuding")) {
                            key1 = new String[]{rulePreLogo + "ordernum", "*" + rulePreLogo + "warning", rulePreLogo + "checkindate", rulePreLogo + "hotelname",
                                    rulePreLogo + "nightnum",rulePreLogo +"roomnum",
                                    rulePreLogo + "roomtype", rulePreLogo + "hotelphonenum",
                                    "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                                    rulePreLogo + "checkintime_arr", rulePreLogo + "checkoutdate", rulePreLogo + "checkouttime", rulePreLogo + "checkouttime#", "*" + rulePreLogo + "warning"};
                            rs = cm(msg, key1, rightCode1, "36281449", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                            if (rs != null) {
                                return rs;
                            }
                        }

                        if (ivm(vdMap, "k_yuding")) {
                            key1 = new String[]{rulePreLogo + "ordernum", rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "nightnum", rulePreLogo + "roomnum",
                                    rulePreLogo + "roomtype", rulePreLogo + "hotelphonenum",
                                    rulePreLogo + "checkintime_arr", rulePreLogo + "checkintime_arr#", rulePreLogo + "checkoutdate", rulePreLogo + "checkouttime", rulePreLogo + "checkouttime#", rulePreLogo + "warning",
                                    rulePreLogo + "date_cancel", rulePreLogo + "time_cancel", rulePreLogo + "time_cancel#"};
                            rs = cm(msg, key1, rightCode1, "37181603", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                            if (rs != null) {
                                return rs;
                            }
                        }
                        // Reached when the guarded templates were skipped or returned null; this
                        // one and the next run whatever the "k_yuding" entry holds.
                        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate",
                                rulePreLogo + "nightnum", rulePreLogo + "roomnum", rulePreLogo + "roomtype",
                                rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "warning", rulePreLogo + "date_cancel", rulePreLogo + "time_cancel", rulePreLogo + "time_cancel#"};
                        rs = cm(msg, key1, rightCode1, "39201806", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                        if (rs == null) {
                            key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate",
                                    rulePreLogo + "nightnum", rulePreLogo + "roomnum", rulePreLogo + "roomtype",
                                    rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", rulePreLogo + "warning",
                                    rulePreLogo + "checkintime_arr", rulePreLogo + "checkintime_arr#", rulePreLogo + "checkoutdate", rulePreLogo + "checkouttime", rulePreLogo + "checkouttime#",
                                    rulePreLogo + "date_cancel", rulePreLogo + "time_cancel", rulePreLogo + "time_cancel#"};
                            rs = cm(msg, key1, rightCode1, "36281448", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                            // All eight templates returned null.
                            if (rs == null) {
                                out.put("@CORP_NAME", "美团网");
                                return null;
                            }
                        }
                    }
                }
            }
        }
        // rs is non-null here, since every null outcome returned earlier.
        return rs;
    }




    /**
     * 招商银行酒店预订
     */
    public static Map<String, Object> md65(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015105";
        String rule1 = "招商银行酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "招商银行"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum", rulePreLogo + "roomnum",
                rulePreLogo + "roomtype", rulePreLogo + "nightnum", "*" + rulePreLogo + "subscriber", "*" + rulePreLogo + "hotelphonenum"};
        rs = cm(msg, key1, rightCode1, "26231542", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null,null,null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "招商银行");
            return null;
        }
        return rs;
    }

    // Rule handlers for hotel order, train ticket change and arrival change messages.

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

	public static Map<String, Object> md138(Map<String, String> p1, String msg, HashMap<String, String> p3) throws Exception {
		// keywords that exclude a message
		Map<String, String[]> vdExMap = new HashMap();
		// The + "" concatenation turns each isvm result into a String, so later checks compare
		// text. A null from isvm would become "null", which does not match "false" and so would
		// not count as a rejection.
		vdExMap.put("deft", new String[] { isvm(msg, "", "航班已经出票,航班已出票,客票已出票,已出票！,出票成功通知,请仔细核对航班信息", ",") + "" });
		vdExMap.put("k_laihui", new String[] { isvm(msg, "", "）及", ",") + "" });
		vdExMap.put("k_dingde", new String[] { isvm(msg, "", "您预订的,您购买的", ",") + "" });
		vdExMap.put("k_shicheng", new String[] { isvm(msg, "", "实际乘坐", ",") + "" });
		vdExMap.put("k_dianhua", new String[] { isvm(msg, "", "电话", ",") + "" });
		vdExMap.put("k_qifei", new String[] { isvm(msg, "", "起飞", ",") + "" });
		vdExMap.put("k_zhongz", new String[] { isvm(msg, "", "中转", ",") + "" });
		// Only the "deft" exclusion entry stops parsing here, and it returns null without writing
		// anything to p3. The other exclusion entries are consulted per rule through ivm(vdExMap,
		// ...).
		String[] extp = (String[]) vdExMap.get("deft");
		if (extp != null) {
			if ("false".equals(extp[0])) {
				return null;
			}
		}
		// keywords a message has to contain
		Map<String, String[]> vdMap = new HashMap();
		// The "deft" entry is the gate checked right after this map is filled; the remaining
		// entries feed the ivm conditions of individual rules. Some keys (k_qifei, k_dingde) reuse
		// names from vdExMap, but the two maps are separate, and here the keyword list goes in the
		// other argument position of isvm.
		vdMap.put("deft", new String[] { isvm(msg, "已出票,机票已出,出票完成,已经出票,机票出票,出票。", "", ",") + "" });
		vdMap.put("k_feiji", new String[] { isvm(msg, "订单查询/退票改签,机场,航班", "", ",") + "" });
		vdMap.put("k_yuding", new String[] { isvm(msg, "您预订的,您预定的", "", ",") + "" });
		vdMap.put("k_qucheng", new String[] { isvm(msg, "去程航班", "", ",") + "" });
		vdMap.put("k_huicheng", new String[] { isvm(msg, "回程航班", "", ",") + "" });
		vdMap.put("k_yichu", new String[] { isvm(msg, "机票已出票,已经出票", "", ",") + "" });
		vdMap.put("k_chupiao", new String[] { isvm(msg, "机票已出", "", ",") + "" });
		vdMap.put("k_daoda", new String[] { isvm(msg, "到达）已出票,到达)已出票", "", ",") + "" });
		vdMap.put("k_zhiji", new String[] { isvm(msg, "办理值机手续。【,办理乘机手续。【,请认准95524为", "", ",") + "" });
		vdMap.put("k_jipiao", new String[] { isvm(msg, "机票已出,机票出票", "", ",") + "" });
		vdMap.put("k_yichu2", new String[] { isvm(msg, "已出票", "", ",") + "" });
		vdMap.put("k_shiji", new String[] { isvm(msg, "实际乘坐", "", ",") + "" });
		vdMap.put("k_qifei", new String[] { isvm(msg, "起飞", "", ",") + "" });
		vdMap.put("k_dingdan", new String[] { isvm(msg, "订单号", "", ",") + "" });
		vdMap.put("k_zhongzhuan", new String[] { isvm(msg, "中转", "", ",") + "" });
		vdMap.put("k_piaohao", new String[] { isvm(msg, "票号", "", ",") + "" });
		vdMap.put("k_wangfan", new String[] { isvm(msg, "往返机票", "", ",") + "" });
		vdMap.put("k_ting", new String[] { isvm(msg, "经停", "", ",") + "" });
		vdMap.put("k_dingde", new String[] { isvm(msg, "您购买的", "", ",") + "" });
		vdMap.put("k_warning", new String[] { isvm(msg, "共享航班,请提前", "", ",") + "" });
		// Unlike the exclusion exit above, this rejection writes the channel name to p3 as
		// "@CORP_NAME" before returning null. The caller therefore still receives it even though
		// nothing is parsed.
		String[] tp = (String[]) vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				p3.put("@CORP_NAME", "去哪儿网");
				return null;
			}
		}
		// rid, rKey, rpow, rNa, una and rtype are identical in every cm call below. Between rules
		// only kar, the eight-digit code, em and arr1 change, and arr2 and arr3 are always null.
		String rid = "05001001";
		String rNa = "去哪儿网机票出票";
		// Every kar key starts with this prefix, while the arr1 suffixes are written without it.
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This check runs before any keyword rule. When s(p1, rid) returns true, p3 gets "~" =
		// "true" and the method returns null without attempting a parse.
		boolean ssb = s(p1, rid);
		if (ssb) {
			p3.put("~", "true");
			return null;
		}
		// This repeats the channel-name literal that is written to "@CORP_NAME" at the two null
		// exits.
		String[] rtype = {"travel_issueairticket_channelname", "去哪儿网"};
		// Rules are tried top to bottom and the first non-null cm result is returned. A more
		// specific rule has to stay above any broader rule whose keyword set it contains. For
		// example, the k_wangfan-only rule below runs only when this one was skipped or its cm
		// returned null.
		if (ivm(vdMap, "k_qucheng,k_huicheng,k_wangfan")) {
			// A leading "*" or trailing "#" on a key is passed to cm as written. The flight block
			// (flightnum, departuredate, departuretime, then the starred connectingflightnum,
			// transferdate and transfertime) appears once and then four more times fully starred.
			// With the two places first and three keys last, that gives 2 + 5×6 + 3 = 35 entries.
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			// Each pair names a field suffix that, with rKey prepended, equals a kar key. For
			// example, "travel_issueairticket_" + "to_place_arr_complex" gives
			// "travel_issueairticket_to_place_arr_complex".
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "23242045", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				// Both round-trip rules call toReplays twice, to-place first and then from-place
				// with the suffixes swapped, before returning rm. Any value toReplays returns is
				// ignored.
				toReplays(rm, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(rm, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return rm;
			}
		}
		// This rule is gated on k_wangfan alone, so it sees a message only after the three-key
		// rule above declined it. Its kar has two plain flight blocks and no transfer fields.
		if (ivm(vdMap, "k_wangfan")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_ordernum_arr","*travel_issueairticket_hotline_arr","*travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13241154", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				toReplays(rm, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(rm, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return rm;
			}
		}
		// This rule shares k_yichu,k_dingdan with a rule further down but also requires
		// ivm(vdExMap, "k_zhongz"). It sits above the k_yichu-only rule, so messages it handles
		// never reach either of those.
		if (ivm(vdMap, "k_yichu,k_dingdan") && ivm(vdExMap, "k_zhongz")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01061006", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_warning") && ivm(vdExMap, "k_dingde")) {
			// There are five flight blocks. In blocks two to five, departuredate, departuretime
			// and arrivaltime are starred while flightnum and both places are not. One unstarred
			// name/ticket pair follows, then four starred pairs, and the final warning key is
			// unprefixed: 30 + 2 + 8 + 1 = 41 entries.
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_warning"};
			// This is the only keyword rule with a non-null em, pairing the to-place key with "经停"
			// (stopover). Every other rule and every fallback passes null.
			Map<String, String> em = new HashMap();
			em.put("travel_issueairticket_to_place_arr_complex", "经停");
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "36071625", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_ting") && ivm(vdExMap, "k_dingde")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_pause_place_arr","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr"};
			Map<String, String> em = null;
			// pause_place_arr joins the pair list here to match
			// travel_issueairticket_pause_place_arr, which appears only in this rule's kar.
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, { "pause_place_arr", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01061052", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// In the repeated flight blocks only flightnum and the two places carry "*". departuredate
		// and departuretime stay unprefixed in every block.
		if (ivm(vdMap, "k_feiji,k_jipiao,k_zhiji")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01091515", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This has the same passenger and ticket layout as the rule above but a single flight
		// block. It also requires ivm(vdExMap, "k_shicheng").
		if (ivm(vdMap, "k_feiji,k_chupiao") && ivm(vdExMap, "k_shicheng")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01091532", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_dingdan,k_feiji,k_zhongzhuan,k_qifei")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_connectingflightnum_arr","travel_issueairticket_transferdate_arr","travel_issueairticket_transfertime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "23201107", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This rule sits above the k_feiji,k_yuding rule, whose keyword set is contained in this
		// one's. Swapping the two would let the broader rule try these messages first.
		if (ivm(vdMap, "k_feiji,k_dingdan,k_qifei,k_yuding")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13161436", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_yichu,k_zhongzhuan,k_dingdan")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_transferdate_arr","travel_issueairticket_transfertime_arr","travel_issueairticket_transfer_place_arr","travel_issueairticket_connectingflightnum_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			// Same pattern: transfer_place_arr is added only here, matching the transfer_place key
			// that only this rule's kar includes.
			String[][] arr1 = new String[][] { { "transfer_place_arr", "airplane" }, { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13241224", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_yuding")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13241228", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// The k_yichu,k_dingdan rule just below is reached only when this broader k_yichu rule was
		// skipped or its cm returned null.
		if (ivm(vdMap, "k_yichu")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "19091721", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_yichu,k_dingdan")) {
			// The "#"-suffixed key repeats the to-place field, so one kar may name the same field
			// more than once.
			String[] kar = {"travel_issueairticket_name_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_to_place_arr_complex#","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "19091931", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_yichu,k_piaohao")) {
			String[] kar = {"travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_airticketnum_arr","travel_issueairticket_boardinggate","travel_issueairticket_seat_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "22222222", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_qifei,k_feiji") && ivm(vdExMap, "k_dingde")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_business_arr","travel_issueairticket_hotline_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "23091423", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This rule uses k_qifei against vdExMap, while the rule just above it uses the same key
		// name against vdMap.
		if (ivm(vdMap, "k_feiji,k_yichu2") && ivm(vdExMap, "k_dingde,k_qifei")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "25071440", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// Both place keys appear twice here, plain and with the "#" suffix.
		if (ivm(vdMap, "k_feiji,k_dingde")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_from_place_arr_complex#","travel_issueairticket_to_place_arr_complex","travel_issueairticket_to_place_arr_complex#","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_business_arr","travel_issueairticket_hotline_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "25181947", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_jipiao,k_shiji")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_flightnum_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "30221716", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// Here the warning key carries "*", while the other rules that list it leave it
		// unprefixed.
		if (ivm(vdMap, "k_daoda") && ivm(vdExMap, "k_dingde")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_warning","travel_issueairticket_business_arr",
					"travel_issueairticket_hotline_arr","travel_issueairticket_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "35241602", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// fallback rules when no keyword rule matched
		String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr"};
		Map<String, String> em = null;
		String[][] arr1 = new String[][] { {"to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
		String[][] arr2 = null;
		String[][] arr3 = null;
		Map<String, Object> rm = cm(msg, kar, rid, "34131439", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
		// The fallbacks are nested. The second runs only when the first gave null. The third runs
		// only when both gave null and ivm(vdMap, "k_yichu2") holds.
		if (rm == null) {
			// This reuses the five-block layout of the "36071625" rule, including its final
			// warning key. The difference is that it passes a null em, where that rule maps the
			// to-place to the stopover marker.
			String[] kar1 = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_warning"};
			em = null;
			String[][] arr11 = new String[][] { {"to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			arr2 = null;
			arr3 = null;
			rm = cm(msg, kar1, rid, "36071626", una, p3, rKey, em, p1, rpow, rNa, arr11, arr2, arr3, rtype);
			if (rm == null) {
				if (ivm(vdMap, "k_yichu2")) {
					String[] kar2 = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr"};
					em = null;
					String[][] arr12 = new String[][] { {"to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
					arr2 = null;
					arr3 = null;
					rm = cm(msg, kar2, rid, "39141152", una, p3, rKey, em, p1, rpow, rNa, arr12, arr2, arr3, rtype);
					if (rm != null) {
						return rm;
					}
				}
				// Every path that ends here writes "@CORP_NAME" to p3, as the "deft" rejection
				// does, and returns null. A non-null result from the second fallback skips this
				// block and falls through to the final return.
				p3.put("@CORP_NAME", "去哪儿网");
				return null;
			}
		}
		return rm;
	}

	/**
	 * Holds one parse rule for ticket-issued text messages. Keyword gates run first, then field
	 * templates are tried in a fixed order. Every member shown is static, so nothing needs to be
	 * constructed.
	 */

	/**
	 * 携程机票出票
	 * 
	 * @param fieldMap
	 * @param content
	 *            短信内容
	 * @param outMap
	 *            解析返回结果
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> md139(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> outMap) throws Exception {
		// keywords that must not appear in the message
		Map<String, String[]> exMatchMap = new HashMap<String, String[]>();

		// The method returns the first non-null cm result, or null. A null return can
		// leave "@CORP_NAME" in outMap (no required phrase, or no template fitted), leave "~"
		// (same scene), or leave outMap untouched (an excluded phrase). Each isvm result is
		// turned into a String with "" + so it can be compared with "false" below.
		exMatchMap
				.put("deft",
						new String[] { ""
								+ isvm(
										content,
										"",
										"已出票！,往返机票已出票,客票已出票,航班已出票,航班已出票成功,中转航班,计划起飞时间,取票号,支付成功且已出票,积分兑换,订单总金额",
										","), });

		// These keys reuse names from matchMap but hold different tests. Here k_shijihb covers two
		// phrases, "实际承运航班" and "行程单", while matchMap k_shijihb has only the first.
		exMatchMap.put("k_shijihb", new String[] { "" + isvm(content, "",
				"实际承运航班,行程单", ",") });
		exMatchMap.put("k_jine",
				new String[] { "" + isvm(content, "", "总金额", ",") });

		// k_jipiao is only used as an exMatchMap condition, in templates 7 and 18.
		exMatchMap.put("k_jipiao",
				new String[] { "" + isvm(content, "", "机票已出票", ",") });

		// This phrase is the one matchMap stores under k_dingdan. matchMap k_yichu holds "已出票",
		// which is the phrase this map keeps under k_yichu2.
		exMatchMap
				.put("k_yichu", new String[] { "" + isvm(content, "", "机票已出", ",") });
		// This is the same phrase as matchMap k_yichu. A gate that pairs the two would ask for
		// "已出票" to be both present and absent.
		exMatchMap.put("k_yichu2",
				new String[] { "" + isvm(content, "", "已出票", ",") });
		// Both maps use "票号" under k_piaohao, so the exMatchMap and matchMap entries test the same
		// phrase from opposite sides.
		exMatchMap.put("k_piaohao",
				new String[] { "" + isvm(content, "", "票号", ",") });
		exMatchMap
				.put("k_baoxian", new String[] { "" + isvm(content, "", "含保险", ",") });

		// When the exclusion list yields "false", parsing stops here, before matchMap is built and
		// before outMap is written. Callers then see null with no corp name.
		String[] exDefaultMatch = exMatchMap.get("deft");
		if (exDefaultMatch != null && "false".equals(exDefaultMatch[0])) {
			return null;
		}

		// keywords that must appear in the message
		Map<String, String[]> matchMap = new HashMap<String, String[]>();

		// This list is joined with '#', so the separator argument is '#' rather than the ',' used
		// by every other list. Keep the list and the separator in step.
		matchMap.put("deft", new String[] { ""
				+ isvm(
						content,
						"已出票#已邮寄#出票成功#出票授权#已经出票#机票已出#正在出票",
						"", "#") });

		matchMap.put("k_jine",
				new String[] { "" + isvm(content, "总金额", "", ",") });

		// Whatever the key name suggests, the phrase tested here is "机票已出", the same one
		// exMatchMap holds under k_yichu.
		matchMap.put("k_dingdan",
				new String[] { "" + isvm(content, "机票已出", "", ",") });

		matchMap.put("k_queren",
				new String[] { "" + isvm(content, "机票已确认", "", ",") });

		// Both the full-width and the ASCII colon spellings are listed, so either form of the
		// message passes.
		matchMap
				.put("k_ding",
						new String[] { "" + isvm(content,
								"已出票：订单,已出票:订单", "", ",") });

		matchMap.put("k_piaohao",
				new String[] { "" + isvm(content, "票号", "", ",") });

		// "已出票" is a substring of "订单已出票" (k_yichu2) and "已出票成功" (k_chengg). Any text that passes
		// either of those also contains this phrase.
		matchMap.put("k_yichu",
				new String[] { "" + isvm(content, "已出票", "", ",") });
		matchMap.put("k_yichu2",
				new String[] { "" + isvm(content, "订单已出票", "", ",") });
		matchMap.put("k_yijing",
				new String[] { "" + isvm(content, "已经出票", "", ",") });
		matchMap.put("k_chengg",
				new String[] { "" + isvm(content, "已出票成功", "", ",") });
		matchMap.put("k_zhengzai",
				new String[] { "" + isvm(content, "正在出票", "", ",") });

		matchMap.put("k_shijihb",
				new String[] { "" + isvm(content, "实际承运航班", "", ",") });

		matchMap.put("k_youji",
				new String[] { "" + isvm(content, "行程单已邮寄", "", ",") });

		// If no required phrase is present, the corp name is still recorded before returning null.
		// This differs from the exclusion exit above, which records nothing.
		String[] deftmatch = matchMap.get("deft");
		if (deftmatch != null && "false".equals(deftmatch[0])) {
			outMap.put("@CORP_NAME", "携程");
			return null;
		}

		// ruleId, ruleName, keyPrefix and power are the same for every template below. Only the
		// key list, the template id string and the extra map change between calls.
		String ruleId = "05001003";
		String ruleName = "携程机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";

		// This check runs only after both keyword gates pass, so "~" is written only for messages
		// that already matched the ticket phrases. When it triggers, no template is tried.
		boolean s = s(fieldMap, ruleId);
		if (s) {
			// The flag is stored as the string "true" because outMap holds only Strings.
			outMap.put("~", "true");
			return null;
		}
		// This one array instance is passed to every cm call below.
		String channelType[] = { "travel_issueairticket_channelname", "携程" };

		// templates are tried in order; the first one that parses wins
		if (ivm(matchMap, "k_dingdan,k_jine")
				&& ivm(exMatchMap, "k_yichu2")) {// 订单号，金额
			// Template 1 needs "机票已出" and "总金额" with no "已出票". The list has an order number, five
			// repeats of the seven-key flight block, five name and ticket-number pairs, five extra
			// ticket numbers, and the money keys.
			String[] unitKeyNames01 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_moneytype", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			// Of all the templates, only this one passes a non-null extra map.
			Map<String, String> extra1 = new HashMap<String, String>();
			extra1.put("travel_issueairticket_name_arr", "票号");
			// Every template builds the same two pairs, to_place before from_place, each in its
			// own array.
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			// The fourth argument is this template's own id string. Each block passes a different
			// one, so results can be traced to the template that produced them.
			Map<String, Object> resultMap01 = cm(content, unitKeyNames01, ruleId, "32111515", una, outMap, keyPrefix,
					extra1, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			// A null result falls through to the next gate. The first non-null map is returned as
			// it is.
			if (resultMap01 != null) {
				return resultMap01;
			}
		}
		// Template 2 needs only "已出票成功". It runs before every k_yichu gate, so messages containing
		// this phrase reach this template first.
		if (ivm(matchMap, "k_chengg")) {
			// The list holds three name slots, the last two starred, then the fields of one
			// flight, with no order number.
			String[] unitKeyNames02 = { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex" };
			Map<String, String> extra2 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap02 = cm(content, unitKeyNames02, ruleId, "01061208", una, outMap, keyPrefix,
					extra2, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap02 != null) {
				return resultMap02;
			}
		}
		// Template 3 needs "实际承运航班" and "总金额". Template 10 uses the same match key but requires
		// the exMatchMap k_jine test instead, so the two split on whether "总金额" is present.
		if (ivm(matchMap, "k_shijihb,k_jine")) {
			String[] unitKeyNames03 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra3 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap03 = cm(content, unitKeyNames03, ruleId, "23241407", una, outMap, keyPrefix,
					extra3, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap03 != null) {
				return resultMap03;
			}
		}
		// Template 4 needs "机票已确认", "正在出票" and "总金额". Template 6 covers the same first two phrases
		// when "总金额" is absent.
		if (ivm(matchMap, "k_queren,k_zhengzai,k_jine")) {
			String[] unitKeyNames04 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> extra4 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap04 = cm(content, unitKeyNames04, ruleId, "22131416", una, outMap, keyPrefix,
					extra4, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap04 != null) {
				return resultMap04;
			}
		}
		// Template 5 needs "机票已出", "总金额", "票号" and "已出票" all at once. Only the first flight block
		// and the first name and ticket pair are unstarred.
		if (ivm(matchMap, "k_dingdan,k_jine,k_piaohao,k_yichu")) {
			String[] unitKeyNames05 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_money", "*travel_issueairticket_unit" };
			Map<String, String> extra5 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap05 = cm(content, unitKeyNames05, ruleId, "20061633", una, outMap, keyPrefix,
					extra5, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap05 != null) {
				return resultMap05;
			}
		}
		// Template 6 is the counterpart of template 4 for messages without "总金额". Its list has no
		// money keys.
		if (ivm(matchMap, "k_queren,k_zhengzai")
				&& ivm(exMatchMap, "k_jine")) {
			String[] unitKeyNames06 = { "travel_issueairticket_ordernum_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra6 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap06 = cm(content, unitKeyNames06, ruleId, "22131442", una, outMap, keyPrefix,
					extra6, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap06 != null) {
				return resultMap06;
			}
		}
		// Template 7 needs "机票已出" present while exMatchMap k_jipiao needs "机票已出票" absent. So it
		// fits only text where "机票已出" is never followed by "票". For example, "机票已出，请查收" passes and
		// "机票已出票" does not.
		if (ivm(matchMap, "k_dingdan")
				&& ivm(exMatchMap, "k_jine,k_jipiao")) {
			String[] unitKeyNames07 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra7 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap07 = cm(content, unitKeyNames07, ruleId, "26161559", una, outMap, keyPrefix,
					extra7, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap07 != null) {
				return resultMap07;
			}
		}
		// Template 8 needs only "已经出票". Its list ends with ad_content_arr and has no passenger
		// keys.
		if (ivm(matchMap, "k_yijing")) {
			String[] unitKeyNames08 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
			Map<String, String> extra8 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap08 = cm(content, unitKeyNames08, ruleId, "15031733", una, outMap, keyPrefix,
					extra8, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap08 != null) {
				return resultMap08;
			}
		}
		// Template 9 needs "订单已出票" with neither "票号" nor "总金额". It has five flight blocks and no
		// passenger or money keys.
		if (ivm(matchMap, "k_yichu2")
				&& ivm(exMatchMap, "k_piaohao,k_jine")) {
			String[] unitKeyNames09 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"*travel_issueairticket_arrivaltime_arr" };
			Map<String, String> extra9 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap09 = cm(content, unitKeyNames09, ruleId, "22131032", una, outMap, keyPrefix,
					extra9, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap09 != null) {
				return resultMap09;
			}
		}
		// Template 10 needs "实际承运航班" with no "总金额" and no "行程单". Both of those are tested by
		// exMatchMap k_jine and k_shijihb, but only k_jine is named here.
		if (ivm(matchMap, "k_shijihb")
				&& ivm(exMatchMap, "k_jine")) {
			String[] unitKeyNames10 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra10 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap10 = cm(content, unitKeyNames10, ruleId, "23241408", una, outMap, keyPrefix,
					extra10, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap10 != null) {
				return resultMap10;
			}
		}
		// Template 11 needs one of the two colon spellings of "已出票…订单" and no "总金额". It is the
		// only list whose order number is starred.
		if (ivm(matchMap, "k_ding")
				&& ivm(exMatchMap, "k_jine")) {
			String[] unitKeyNames11 = { "*travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra11 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap11 = cm(content, unitKeyNames11, ruleId, "32111605", una, outMap, keyPrefix,
					extra11, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap11 != null) {
				return resultMap11;
			}
		}
		// Template 12 needs "已出票" with neither "总金额" nor "票号". Its list has flight blocks only.
		if (ivm(matchMap, "k_yichu")
				&& ivm(exMatchMap, "k_jine,k_piaohao")) {
			String[] unitKeyNames12 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr" };
			Map<String, String> extra12 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap12 = cm(content, unitKeyNames12, ruleId, "27071406", una, outMap, keyPrefix,
					extra12, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap12 != null) {
				return resultMap12;
			}
		}
		// Template 13 has no exclusion test. It receives every message with "已出票" and "票号" that
		// earlier templates did not take, including ones that contain "总金额".
		if (ivm(matchMap, "k_yichu,k_piaohao")) {
			String[] unitKeyNames13 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra13 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap13 = cm(content, unitKeyNames13, ruleId, "37111814", una, outMap, keyPrefix,
					extra13, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap13 != null) {
				return resultMap13;
			}
		}
		// Template 14's gate is template 13's plus exMatchMap k_jine. Because it comes after 13,
		// it only gets a message after 13's parse returned null.
		if (ivm(matchMap, "k_yichu,k_piaohao")
				&& ivm(exMatchMap, "k_jine")) {
			String[] unitKeyNames14 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr" };
			Map<String, String> extra14 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap14 = cm(content, unitKeyNames14, ruleId, "32091454", una, outMap, keyPrefix,
					extra14, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap14 != null) {
				return resultMap14;
			}
		}
		// Template 15's gate is identical to template 14's, so it is tried only when 14's parse
		// also returned null. Its list puts a ticket number after each flight block instead of
		// after each name.
		if (ivm(matchMap, "k_yichu,k_piaohao")
				&& ivm(exMatchMap, "k_jine")) {
			String[] unitKeyNames15 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra15 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap15 = cm(content, unitKeyNames15, ruleId, "31201418", una, outMap, keyPrefix,
					extra15, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap15 != null) {
				return resultMap15;
			}
		}
		// Template 16 adds "实际承运航班" to template 14's gate. It is the only list that contains
		// travel_issueairticket_warning.
		if (ivm(matchMap, "k_yichu,k_piaohao,k_shijihb")
				&& ivm(exMatchMap, "k_jine")) {
			String[] unitKeyNames16 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_warning", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra16 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap16 = cm(content, unitKeyNames16, ruleId, "37061634", una, outMap, keyPrefix,
					extra16, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap16 != null) {
				return resultMap16;
			}
		}
		// Template 17 uses the same gate as templates 14 and 15 again. It is the last one tried
		// for that gate.
		if (ivm(matchMap, "k_yichu,k_piaohao")
				&& ivm(exMatchMap, "k_jine")) {
			String[] unitKeyNames17 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr" };
			Map<String, String> extra17 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap17 = cm(content, unitKeyNames17, ruleId, "27040923", una, outMap, keyPrefix,
					extra17, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap17 != null) {
				return resultMap17;
			}
		}
		// Template 18 has the same exclusions as template 7 but requires "已出票" instead of "机票已出".
		// Five unstarred ticket numbers follow the order number directly.
		if (ivm(matchMap, "k_yichu")
				&& ivm(exMatchMap, "k_jine,k_jipiao")) {
			String[] unitKeyNames18 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_airticketnum_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr" };
			Map<String, String> extra18 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap18 = cm(content, unitKeyNames18, ruleId, "27041626", una, outMap, keyPrefix,
					extra18, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap18 != null) {
				return resultMap18;
			}
		}
		// Template 19 needs "已出票" and "总金额" with no "票号". Its list ends with money, unit and
		// ad_content_arr.
		if (ivm(matchMap, "k_yichu,k_jine")
				&& ivm(exMatchMap, "k_piaohao")) {
			String[] unitKeyNames19 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_money",
					"travel_issueairticket_unit", "travel_issueairticket_ad_content_arr" };
			Map<String, String> extra19 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap19 = cm(content, unitKeyNames19, ruleId, "10291436", una, outMap, keyPrefix,
					extra19, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap19 != null) {
				return resultMap19;
			}
		}
		// Template 20 requires "已出票" while exMatchMap k_yichu requires "机票已出" to be absent. For
		// example, "订单已出票" passes and "机票已出票" does not.
		if (ivm(matchMap, "k_yichu,k_piaohao,k_jine")
				&& ivm(exMatchMap, "k_yichu")) {
			String[] unitKeyNames20 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> extra20 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap20 = cm(content, unitKeyNames20, ruleId, "27291424", una, outMap, keyPrefix,
					extra20, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap20 != null) {
				return resultMap20;
			}
		}
		// Template 21's gate has the same keys as template 19's, in a different order, so it is
		// reached only after 19's parse returned null.
		if (ivm(matchMap, "k_jine,k_yichu")
				&& ivm(exMatchMap, "k_piaohao")) {
			String[] unitKeyNames21 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> extra21 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap21 = cm(content, unitKeyNames21, ruleId, "29261423", una, outMap, keyPrefix,
					extra21, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap21 != null) {
				return resultMap21;
			}
		}
		// Template 22's gate has the same keys as template 20's, in a different order.
		if (ivm(matchMap, "k_jine,k_piaohao,k_yichu")
				&& ivm(exMatchMap, "k_yichu")) {
			String[] unitKeyNames22 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra22 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap22 = cm(content, unitKeyNames22, ruleId, "01081224", una, outMap, keyPrefix,
					extra22, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap22 != null) {
				return resultMap22;
			}
		}
		// Template 23's gate text is identical to template 21's. It is tried only when 21's parse
		// returned null.
		if (ivm(matchMap, "k_jine,k_yichu")
				&& ivm(exMatchMap, "k_piaohao")) {
			String[] unitKeyNames23 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra23 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap23 = cm(content, unitKeyNames23, ruleId, "21241160", una, outMap, keyPrefix,
					extra23, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap23 != null) {
				return resultMap23;
			}
		}
		// Template 24 needs "机票已出" and "总金额" with no exclusion test. It takes such messages that
		// no earlier template matched.
		if (ivm(matchMap, "k_dingdan,k_jine")) {// 订单，地点，日期，时间
			String[] unitKeyNames24 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_moneytype",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra24 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap24 = cm(content, unitKeyNames24, ruleId, "32171552", una, outMap, keyPrefix,
					extra24, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap24 != null) {
				return resultMap24;
			}
		}

		// Template 25 comes after template 24, whose gate asks for a subset of these match keys
		// with no exclusion. So it sees only messages whose template 24 parse returned null.
		if (ivm(matchMap, "k_dingdan,k_jine,k_piaohao")
				&& ivm(exMatchMap, "k_yichu2")) {
			String[] unitKeyNames25 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaldate_arr", "*travel_issueairticket_arrivaltime_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_money",
					"*travel_issueairticket_unit" };
			Map<String, String> extra25 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap25 = cm(content, unitKeyNames25, ruleId, "32171644", una, outMap, keyPrefix,
					extra25, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap25 != null) {
				return resultMap25;
			}
		}

		// Template 26 uses the same match keys as template 24, plus the exMatchMap k_piaohao test.
		if (ivm(matchMap, "k_dingdan,k_jine")
				&& ivm(exMatchMap, "k_piaohao")) {// 订单，乘客，地点，航班，日期，时间
			String[] unitKeyNames26 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			Map<String, String> extra26 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			Map<String, Object> resultMap26 = cm(content, unitKeyNames26, ruleId, "32171750", una, outMap, keyPrefix,
					extra26, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap26 != null) {
				return resultMap26;
			}
		}

		// No template produced a result. The corp name is recorded here as on the required-phrase
		// miss, so the only way to tell the exits apart is which key, if any, outMap holds.
		outMap.put("@CORP_NAME", "携程");
		return null;
	}
	/**
	 * Holds one static routine that turns content into flag maps through isvm and ivm, then tries a
	 * fixed series of cm calls and returns the first map that comes back.
	 */

	public static Map<String, Object> md140(Map<String, String> fieldMap, String content,HashMap<String, String> resultMap) throws Exception {

		// Values are one-element String arrays, so this map has the same shape as vdMap and both
		// can go to ivm.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();

		// Here the phrase is the third argument of isvm, while vdMap puts its phrases in the
		// second. vdExMap is read by only one branch further down, together with vdMap.
		vdExMap.put("k_hangban", new String[] { "" + isvm(content, "", "航班已出票", ",")});
		vdExMap.put("k_zhifu", new String[] { "" + isvm(content, "", "已确认支付", ",")});
		
		String[] extp=vdExMap.get("deft");
		if (extp != null&& "false".equals(extp[0])) {
			return null;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The "" + prefix turns whatever isvm returns into a String. The check below therefore
		// compares its text form with "false", so a Boolean false and the string "false" both
		// count.
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,出票成功,航班成功出票,已成功出票,已经为您出票,已经出票", "", ",") });
		vdMap.put("k_dengji", new String[] { "" + isvm(content, "办理登机,办理值机", "", ",")});
		vdMap.put("k_hbdt", new String[] { "" + isvm(content, "航班动态", "", ",")});
		vdMap.put("k_hangban", new String[] { "" + isvm(content, "航班已出票,的航班已经出票,航班成功出票,已成功出票", "", ",")});
		vdMap.put("k_chupiao", new String[] { "" + isvm(content, "出票成功,已出票", "", ",")});
		vdMap.put("k_yichu", new String[] { "" + isvm(content, "已经为您出票", "", ",")});
		vdMap.put("k_zhifu", new String[] { "" + isvm(content, "已确认支付,支付成功", "", ",")});
		vdMap.put("k_hedui", new String[] { "" + isvm(content, "核对航班信息", "", ",")});
		vdMap.put("k_chengke", new String[] { "" + isvm(content, "乘客", "", ",")});
		// deft gates the whole method. When it reads "false", no cm call is made and only the
		// channel name is recorded in resultMap.
		String[] tp=vdMap.get("deft");
		if (tp != null&& "false".equals(tp[0])) {
			resultMap.put("@CORP_NAME","同程网");
			return null;
		}
		// rid goes both to s and to every cm call. Each branch also passes its own eight-digit
		// code as the next argument.
		String rid = "05001004";
		String rNa = "同程网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// When s returns true, the method stops before any extraction and only sets "~" to "true".
		// "@CORP_NAME" is not written on this path.
		boolean ssb = s(fieldMap, rid);
		if(ssb){
			resultMap.put("~","true");
			return null;
		}
		
		// This pair of channel field key and value is shared by every branch.
		String[] rtype = new String[]{"travel_issueairticket_channelname","同程网"};

		// Branches run in source order and the first non-null map is returned, so an earlier
		// branch shadows any later one whose flags also match. Several conditions appear more than
		// once: this one, "k_hangban,k_chupiao", "k_hangban,k_hedui" and "k_dengji,k_chupiao". A
		// later copy runs only when the earlier cm call returned null, so reordering the branches
		// changes which key layout wins.
		if (ivm(vdMap, "k_chupiao,k_zhifu")) {
			// Five route fields are unstarred, followed by four starred repeats of the same five.
			// Then come five starred name entries and one ad field: 5 + 20 + 5 + 1 = 31 entries.
			String[] kar = new String[] { "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			// arr1 is identical in every branch, and arr2 and arr3 are always null here.
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261000", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_dengji,k_hangban")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr" };

			// Only this branch and the bare k_chupiao branch pass a non-null em. Both map the name
			// field to "您".
			Map<String, String> em = new HashMap<String, String>();
			em.put("travel_issueairticket_name_arr", "您");
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;

			Map<String, Object> map = cm(content, kar, rid, "01071015", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This is the only branch that also reads vdExMap flags. It is reached only after the
		// first "k_chupiao,k_zhifu" branch and the first "k_dengji,k_hangban" branch have not
		// matched or have returned null.
		if (ivm(vdMap, "k_dengji,k_chupiao") && ivm(vdExMap,"k_hangban,k_zhifu")) {
			// Each segment here has six fields, including arrival time: one unstarred group and
			// four starred ones. Name and ticket number follow, each with one starred repeat: 6 +
			// 24 + 4 = 34 entries.
			String[] kar = new String[] { "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01071108", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This is the same condition as the first branch, with a shorter single-segment key list.
		// It is tried only when that branch returned null.
		if (ivm(vdMap, "k_chupiao,k_zhifu")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01071007", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// The same flags are tested again further down with an identical key list but a different
		// code. That copy runs only if this call returns null.
		if (ivm(vdMap, "k_chupiao,k_dengji")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01121717", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// The branch after this one has the same condition and the same keys minus the name field.
		// It is tried only when this call returns null.
		if (ivm(vdMap, "k_hangban,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01131005", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_hangban,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01131010", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// The next branch repeats this condition with a single name entry and no starred repeats.
		if (ivm(vdMap, "k_hangban,k_hedui")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01131150", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_hangban,k_hedui")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01140937", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// "k_hangban,k_chengke" returns later with five name entries and starred segment repeats.
		// That copy is tried only when this one returns null.
		if (ivm(vdMap, "k_hangban,k_chengke")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261050", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This branch needs k_chupiao alone, yet it sits ahead of the two-flag branches below. Any
		// content with that flag therefore tries this layout before "k_dengji,k_yichu" and the
		// later "k_dengji,k_chupiao".
		if (ivm(vdMap, "k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr" };
			Map<String, String> em = new HashMap<String, String>();
			em.put("travel_issueairticket_name_arr", "您");
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261106", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// One unstarred segment is followed by starred repeats, then ticket number and ad content:
		// 28 entries.
		if (ivm(vdMap, "k_dengji,k_yichu")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261111", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_dengji,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101349", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This branch needs three flags, but it runs only after every earlier branch testing these
		// flags has returned null.
		if (ivm(vdMap, "k_dengji,k_hangban,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101402", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_hangban,k_chengke")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101419", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_dengji,k_hangban")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101527", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This is the last attempt and is keyed on k_dengji alone. It catches content whose other
		// flags did not lead to a non-null map.
		if (ivm(vdMap, "k_dengji")) {
			String[] kar = new String[] { "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101643", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// Reached when no cm call returned a map. Only the channel name is recorded, and the
		// result is null, as on the failed deft check.
		resultMap.put("@CORP_NAME","同程网");
		return null;
	}

    /**
     * Shared by every parser in this class and read on each call to cm, so a value set here affects
     * every later parse. It stays null unless assigned elsewhere.
     */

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

    /**
     * Returns the first non-null map produced by a template, or null when none produces one. The
     * caller's result map is written to on several paths. Any exception thrown by the helpers
     * propagates to the caller.
     */
    public static Map<String, Object> md144(Map<String, String> values, String content,
            HashMap<String, String> result) throws Exception {
        // Each entry holds a one-element array with the string form of a keyword probe. The ivm
        // guards below read these entries by key name.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Comma-separated alternatives, matching the "," separator passed in the last argument.
        vdMap.put("deft",
                new String[] { isvm(content,
                        "航班已成功出票,单程电子客票已出票,您预订的,航班已出票,旅客支付,旅客成功出票,机票已出,旅客购买,已出票,已经出票",
                        "", ",") + "" });
        // Appending "" stores the probe result as text whatever type isvm returns, so a boolean
        // false becomes "false".
        vdMap.put("piaojia", new String[] { isvm(content, "票价", "", ",") + "" });
        vdMap.put("chupiao", new String[] { isvm(content, "成功出票", "", ",") + "" });// 成功出票
        vdMap.put("qifei", new String[] { isvm(content, "起飞时间", "", ",") + "" });
        vdMap.put("piaohao", new String[] { isvm(content, "票号", "", ",") + "" });
        vdMap.put("k_hangban", new String[] { isvm(content, "航班", "", ",") + "" });
        String[] tp = vdMap.get("deft");
        if (tp != null) {
            // Compared as text because the entry was stringified above. On "false" the method
            // records only the corporation name and stops before the skip check and every
            // template.
            if ("false".equals(tp[0])) {
                result.put("@CORP_NAME", "海航集团");
                return null;
            }
        }

        // Every template passes this same rid; templates are told apart only by their rv value.
        String rid = "05001014";
        String rNa = "海航集团机票出票";
        // Every output key is built from this prefix, so changing it renames all keys in every
        // template at once.
        String rKey = "travel_issueairticket_";
        String rpow = "";

        // When this returns true, the method marks "~" and stops before any template runs.
        boolean ssb = s(values, rid);
        if (ssb) {
            // On this path "@CORP_NAME" is not written, unlike the other null-returning paths.
            result.put("~", "true");
            return null;
        }

        Map<String, Object> rm = null;
        // The same channel-name pair is passed to every template.
        String[] rtype = {
                rKey + "channelname",
                "海航集团" };

        // Templates run strictly in source order and the first non-null result wins. Moving a
        // block changes which template claims a message that several could match.
        if (ivm(vdMap, "chupiao")) {
            String rv = "02251552";

            // Keys prefixed with "*" repeat the unprefixed key just before them. Here there are up
            // to five name keys and five ticket-number keys. Keep the entries in this order,
            // because each template's list is its own.
            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr" };
            {
                // em, arr2 and arr3 are passed as null to every template; only kar, rv and the
                // guard differ between blocks.
                Map<String, String> em = null;
                // Pairs the two place fields with "airplane"; identical in every template.
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                // A non-null result ends the method, so the remaining templates are never tried
                // for this message.
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Two templates share the "qifei" guard. This one, with repeated name and ticket-number
        // keys, is tried before the shorter single-passenger list under rv 01070948.
        if (ivm(vdMap, "qifei")) {
            String rv = "01070927";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "ordernum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Reached only when the longer "qifei" template above returned null.
        if (ivm(vdMap, "qifei")) {
            String rv = "01070948";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "ordernum_arr",
                    rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            // No guard: this template is tried whenever every earlier one returned null, whatever
            // the keyword probes found.
            String rv = "01081350";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "airticketnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "01081400";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "01140950";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    rKey + "ad_content_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // The only template whose keys end with money and unit. It repeats the name/ticket pair
        // seven times and the route fields once with a "*" copy.
        if (ivm(vdMap, "piaojia")) {
            String rv = "01121655";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "flightnum_arr",
                    "*" + rKey + "from_place_arr_complex",
                    "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "departuredate_arr",
                    "*" + rKey + "departuretime_arr",
                    "*" + rKey + "flightnum_arr",
                    rKey + "money",
                    rKey + "unit" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "21301554";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr",
                    rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Same key list as the "chupiao" template at rv 02251552, plus hotline and ad_content. It
        // runs only if that earlier template returned null for the message.
        if (ivm(vdMap, "chupiao")) {
            String rv = "22091454";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "hotline_arr",
                    rKey + "ad_content_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // A comma-separated guard naming two probe entries.
        if (ivm(vdMap, "piaohao,k_hangban")) {
            String rv = "31091754";

            // The only template whose "*" place keys end with "#".
            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    "*" + rKey + "from_place_arr_complex#",
                    rKey + "to_place_arr_complex",
                    "*" + rKey + "to_place_arr_complex#",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr"
            };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "23181605";

            String[] kar = new String[] {
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "23181618";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Guarded by two probe entries, "chupiao" and "piaohao".
        if (ivm(vdMap, "chupiao,piaohao")) {
            String rv = "25091745";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "ad_content_arr"
            };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "28051406";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        if (ivm(vdMap, "piaohao")) {
            String rv = "31091828";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // The last template, guarded by three probe entries.
        if (ivm(vdMap, "chupiao,piaohao,k_hangban")) {
            String rv = "39161006";

            // The trailing comma adds no element, so this list has fifteen keys, the same as the
            // "chupiao" list at rv 02251552.
            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",

            };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Reached only when no template produced a result. The corporation name is still recorded,
        // so a null return with "@CORP_NAME" set means "recognised sender, no template matched".
        result.put("@CORP_NAME", "海航集团");
        return null;
    }

	/**
	 * Each method below handles ticket-issue messages from one sender in the same order: phrase gates
	 * on content, then the s(vars, rid) check, then cm attempts in a fixed order. Each method returns
	 * the first non-null cm result, or null. resultMap is written to on several exit paths, so callers
	 * read it even when null comes back.
	 */

	/**
	 * Returns the first matching cm result. Null means either a gate failed or every attempt
	 * missed; resultMap tells those cases apart.
	 */
	public static Map<String, Object> md145(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> extMap = new HashMap<String, String[]>();
		// Appending "" turns whatever isvm returns into a String, so only the exact text "false"
		// stops here. Any other value, including "null", lets processing continue.
		extMap.put("deft", new String[] { isvm(content, "", "往返机票已出票,!航班已出票,机票已出票成功,起飞）已出票,已出票！,请仔细核对航班信息", ",") + "" });
		String[] extVal = extMap.get("deft");
		if (extVal != null && "false".equals(extVal[0])) {
			// This gate exits without setting @CORP_NAME, unlike the gate below, so the two kinds
			// of rejection stay distinguishable in resultMap.
			return null;
		}

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "已出票,机票已出", "", ",") + "" });
		vdMap.put("k_chupiao", new String[] { isvm(content, "如需验证请致电,办理登机手续", "", ",") + "" });
		vdMap.put("k_chengji", new String[] { isvm(content, "乘机人", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			// The channel name is recorded before returning so callers still see the sender, even
			// though nothing was extracted.
			resultMap.put("@CORP_NAME", "芒果网");
			return null;
		}

		String rid = "05001015";
		String rName = "芒果网机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		// This runs before any cm call. When it holds, only the "~" flag is set and no extraction
		// is tried for this rid.
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "芒果网" };

		// The long key list is tried only when this flag is not "false"; otherwise execution falls
		// through to the shorter lists.
		if (ivm(vdMap, "k_chengji")) {
			// Names prefixed with '*' repeat earlier fields several times. cm receives the array
			// unchanged, so keep both the count and the order of entries intact.
			String[] keys = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr", "travel_issueairticket_moneytype",
					"travel_issueairticket_money", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> expMap = null;
			String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] subRulesA = null, subRulesB = null;

			// Every attempt in this method shares rid and typeArr and differs only by its second
			// id string. Each id must stay paired with its own key list.
			Map<String, Object> pcMap = cm(content, keys, rid, "01121531", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA, subRulesB, typeArr);
			if (pcMap != null) {
				return pcMap;
			}
		}

		String[] keys = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		Map<String, String> expMap = null;
		String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA = null, subRulesB = null;
		Map<String, Object> pcMap = cm(content, keys, rid, "01121510", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
				subRulesB, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// Same keys and rules as the previous attempt but with a different id. It runs only when
		// that attempt returned null, so the order of attempts decides which id wins when both
		// could match.
		String[] keys1 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		Map<String, String> expMap1 = null;
		String[][] placeRules1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA1 = null, subRulesB1 = null;
		pcMap = cm(content, keys1, rid, "01121524", una, resultMap, keyPrefix, expMap1, vars, power, rName, placeRules1, subRulesA1, subRulesB1, typeArr);
		if (pcMap != null) {
			return pcMap;
		}
		String[] keys2 = { "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr",
				"*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr" };
		Map<String, String> expMap2 = null;
		String[][] placeRules2 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA2 = null, subRulesB2 = null;
		pcMap = cm(content, keys2, rid, "22101833", una, resultMap, keyPrefix, expMap2, vars, power, rName, placeRules2, subRulesA2, subRulesB2, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// Reached only when every attempt returned null; the sender's channel name is still
		// reported through resultMap.
		resultMap.put("@CORP_NAME", "芒果网");
		return null;
	}

	/**
	 * Same flow as md145 but with no exclusion gate, so a message is stopped only by the inclusion
	 * gate or by the scene check.
	 */
	public static Map<String, Object> md146(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "抵达已出票成功,抵达出票成功", "", ",") + "" });
		vdMap.put("k_feiji", new String[] { isvm(content, "航空,航班", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			resultMap.put("@CORP_NAME", "远达航旅集团");
			return null;
		}

		String rid = "05001016";
		String rName = "远达航旅集团机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "远达航旅集团" };

		if (ivm(vdMap, "k_feiji")) {
			// This list holds to_place twice, the second time with a trailing '#'. Treat it as a
			// distinct entry when reordering.
			String[] keys = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_to_place_arr_complex#", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr" };
			Map<String, String> expMap = null;
			String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] subRulesA = null, subRulesB = null;

			Map<String, Object> pcMap = cm(content, keys, rid, "31091633", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
					subRulesB, typeArr);
			if (pcMap != null) {
				return pcMap;
			}
		}

		// The same condition as above is tested again. This block is reached only when the first
		// attempt returned null, and it adds a hotline field while dropping the '#' entry.
		if (ivm(vdMap, "k_feiji")) {
			String[] keys = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			Map<String, String> expMap = null;
			String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] subRulesA = null, subRulesB = null;
			Map<String, Object> pcMap = cm(content, keys, rid, "22081548", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
					subRulesB, typeArr);
			if (pcMap != null) {
				return pcMap;
			}
		}

		resultMap.put("@CORP_NAME", "远达航旅集团");
		return null;
	}

	/**
	 * Four unguarded attempts tried in order. Each later key list is reached only after every
	 * earlier one has returned null.
	 */
	public static Map<String, Object> md147(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "已出票,出票短信", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			resultMap.put("@CORP_NAME", "深圳航空");
			return null;
		}

		String rid = "05001009";
		String rName = "深圳航空机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "深圳航空" };
		String[] keys = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_airticketnum_arr", "travel_issueairticket_money", "travel_issueairticket_unit" };
		Map<String, String> expMap = null;
		String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA = null, subRulesB = null;
		Map<String, Object> pcMap = cm(content, keys, rid, "01061738", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
				subRulesB, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		String[] keys1 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_credentialnum", "travel_issueairticket_ad_content_arr" };
		Map<String, String> expMap1 = null;
		String[][] placeRules1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA1 = null, subRulesB1 = null;
		pcMap = cm(content, keys1, rid, "13241537", una, resultMap, keyPrefix, expMap1, vars, power, rName, placeRules1, subRulesA1, subRulesB1, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		String[] keys2 = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_arrivaltime_arr" };
		Map<String, String> expMap2 = null;
		String[][] placeRules2 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA2 = null, subRulesB2 = null;
		pcMap = cm(content, keys2, rid, "13241545", una, resultMap, keyPrefix, expMap2, vars, power, rName, placeRules2, subRulesA2, subRulesB2, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// This list also asks for arrival date, gate and seat, and runs last, so it matches only
		// messages the three lists above did not.
		String[] keys3 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaldate_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_airticketnum_arr",
				"travel_issueairticket_boardinggate", "travel_issueairticket_seat_arr" };
		Map<String, String> expMap3 = null;
		String[][] placeRules3 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA3 = null, subRulesB3 = null;
		pcMap = cm(content, keys3, rid, "33333333", una, resultMap, keyPrefix, expMap3, vars, power, rName, placeRules3, subRulesA3, subRulesB3, typeArr);
		if (pcMap != null) {
			return pcMap;
		}
		
		resultMap.put("@CORP_NAME", "深圳航空");
		return null;
	}

	/**
	 * Has both an exclusion gate and an inclusion gate. Only the inclusion gate's failure records
	 * the channel name.
	 */
	public static Map<String, Object> md148(Map<String, String> vars, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> extMap = new HashMap<String, String[]>();
		// Unlike md145, the exclusion phrase here is a single one rather than a list.
		extMap.put("deft", new String[] { isvm(content, "", "已确认支付", ",") + "" });
		String[] extVal = extMap.get("deft");
		if (extVal != null && "false".equals(extVal[0])) {
			return null;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// A message passes this gate when either phrase matches. The narrower phrase checked next
		// decides whether the last attempt runs.
		vdMap.put("deft", new String[] { isvm(content, "出票成功,完成出票", "", ",") + "" });
		vdMap.put("k_wancheng", new String[] { isvm(content, "订单已经完成出票", "", ",") + "" });
		String[] deftVal = vdMap.get("deft");
		if (deftVal != null && "false".equals(deftVal[0])) {
			resultMap.put("@CORP_NAME", "中国民航信息");
			return null;
		}

		String rid = "05001024";
		String rName = "中国民航信息机票出票";
		String keyPrefix = "travel_issueairticket_";
		String power = "";
		boolean sameScene = s(vars, rid);
		if (sameScene) {
			resultMap.put("~", "true");
			return null;
		}
		String[] typeArr = { "travel_issueairticket_channelname", "中国民航信息" };
		String[] keys = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		Map<String, String> expMap = null;
		String[][] placeRules = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA = null, subRulesB = null;
		Map<String, Object> pcMap = cm(content, keys, rid, "01071150", una, resultMap, keyPrefix, expMap, vars, power, rName, placeRules, subRulesA,
				subRulesB, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		String[] keys1 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		Map<String, String> expMap1 = null;
		String[][] placeRules1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] subRulesA1 = null, subRulesB1 = null;
		pcMap = cm(content, keys1, rid, "01071152", una, resultMap, keyPrefix, expMap1, vars, power, rName, placeRules1, subRulesA1, subRulesB1, typeArr);
		if (pcMap != null) {
			return pcMap;
		}

		// The final attempt is tried only when the narrower completion phrase passes. It starts
		// from the ticket number and repeats the name field.
		if (ivm(vdMap, "k_wancheng")) {
		String[] keys2 = { "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_arrivaltime_arr" };
		Map<String, String> expMap2 = null;
		// Only a to_place rule is given because this key list has no from_place entry.
		String[][] placeRules2 = { { "to_place_arr_complex", "airplane" } };
		String[][] subRulesA2 = null, subRulesB2 = null;
		pcMap = cm(content, keys2, rid, "32181747", una, resultMap, keyPrefix, expMap2, vars, power, rName, placeRules2, subRulesA2, subRulesB2, typeArr);
		if (pcMap != null) {
			return pcMap;
		}
		}
		
		resultMap.put("@CORP_NAME", "中国民航信息");
		return null;
	}

	/**
	 * Each method tries a fixed sequence of key lists against one message and returns the first
	 * non-null result of cm; a null return means no attempt produced one.
	 */

	public static Map<String, Object> md149(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		boolean deftIF = isvm(content, "机票已出票成功", "", ",");
		vdMap.put("deft", new String[] { deftIF + "" });
		String[] tp = vdMap.get("deft");
		// The flag is stored as the text "true" or "false", so the check compares strings; a false
		// flag ends the method with only @CORP_NAME set in extras.
		if (tp != null && "false".equals(tp[0])) {
			extras.put("@CORP_NAME", "山东航空");
			return null;
		}
		String rid = "05001025";
		String rNa = "山东航空机票出票";
		String[] kar;
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This runs before any attempt. When true, extras gets "~" = "true" and null is returned
		// without @CORP_NAME, unlike the other null exits.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		// The same channel key and value pair goes to every attempt in this method.
		String[] rtype = { "travel_issueairticket_channelname", "山东航空"};
		Map<String, Object> rm;
		kar = new String[] { "travel_issueairticket_name_arr",
				"travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_flightnum_arr",
				"travel_issueairticket_airticketnum_arr" };
		Map<String, String> em = null;
		String[][] arr1 = new String[][] {
				{ "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } }, arr2 = null, arr3 = null;
		rm = cm(content, kar, rid, "01081415", una,
				extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
		// Fall back to the templates for several passengers and ticket numbers
		if (rm == null) {
			// kar1 and kar2 hold the same keys in the same order, so these attempts differ only in
			// the id string passed with them.
			String[] kar1 = new String[] { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr" };
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			rm = cm(content, kar1, rid, "01081440", una,
					extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm == null) {
				String[] kar2 = new String[] { "travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_departuredate_arr",
						"travel_issueairticket_departuretime_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_flightnum_arr",
						"travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr" };
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
						{ "from_place_arr_complex", "airplane" } };
				rm = cm(content, kar2, rid, "01081500", una,
						extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
				// @CORP_NAME is set only after all three attempts have failed.
				if (rm == null) {
					extras.put("@CORP_NAME", "山东航空");
					return null;
				}
			}
		}
		return rm;
	}

	public static Map<String, Object> md150(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {
		// Messages about a confirmed payment are not handled here
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Here the phrase is the third argument and the second is empty, the reverse of the other
		// checks. A false result returns null without touching extras.
		boolean extp = isvm(content, "", "已确认支付", ",");
		vdExMap.put("deft", new String[] { extp + "" });
		String[] t = vdExMap.get("deft");
		if (t != null && "false".equals(t[0])) {
			return null;
		}

		// All flags are filled in before the deft check, so every later ivm lookup finds its key
		// in vdMap.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		boolean deftIF = isvm(content, "出票成功,客票已出票", "", ",");
		vdMap.put("deft", new String[] { deftIF + "" });
		boolean k_dingdanIF = isvm(content, "订单支付金额", "", ",");
		vdMap.put("k_dingdan", new String[] { k_dingdanIF + "" });
		boolean k_ganxieIF = isvm(content, "感谢您预定", "", ",");
		vdMap.put("k_ganxie", new String[] { k_ganxieIF + "" });
		boolean k_qifeiIF = isvm(content, "起飞时间", "", ",");
		vdMap.put("k_qifei", new String[] { k_qifeiIF + "" });
		boolean k_piaohaoIF = isvm(content, "票号", "", ",");
		vdMap.put("k_piaohao", new String[] { k_piaohaoIF + "" });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			extras.put("@CORP_NAME", "东方航空");
			return null;
		}
		String rid = "05001026";
		String rNa = "东方航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		Map<String, Object> rm;
		String[] kar;
		Map<String, String> em;
		String[][] arr1, arr2, arr3;
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "东方航空"};
		// These gates are not exclusive, and a message can pass several of them. The first
		// non-null result wins, so reordering the blocks changes which attempt supplies the
		// result.
		if (ivm(vdMap, "k_dingdan")) {
			kar = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaldate_arr",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			em = null;
			// arr1 is rebuilt for each attempt, so no two calls share one array instance.
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = arr3 = null;
			rm = cm(content, kar, rid, "01071534", una, extras,
					rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_qifei")) {
			kar = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr" };
			em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = arr3 = null;
			rm = cm(content, kar, rid, "01071544", una, extras,
					rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This attempt is reached when neither gated attempt returned a result. It runs for every
		// message that passed the deft check, with no flag gate.
		kar = new String[] { "travel_issueairticket_name_arr",
				"travel_issueairticket_credentialnum",
				"travel_issueairticket_airticketnum_arr",
				"travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaldate_arr",
				"travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_money",
				"travel_issueairticket_ad_content_arr" };
		em = null;
		arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
				{ "from_place_arr_complex", "airplane" } };
		arr2 = arr3 = null;
		rm = cm(content, kar, rid, "13221222", una, extras,
				rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
		// A non-null result from 13221222 or 13261156 skips this block and leaves through the
		// final return.
		if (rm == null) {
			String[] kar1 = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr" };
			em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = arr3 = null;

			rm = cm(content, kar1, rid, "13261156", una, extras,
					rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm == null) {
				// The gated attempts below run only after both ungated attempts have returned
				// null.
				if (ivm(vdMap, "k_ganxie")) {
					String[] kar2 = new String[] {
							"travel_issueairticket_flightnum_arr",
							"travel_issueairticket_from_place_arr_complex",
							"travel_issueairticket_to_place_arr_complex",
							"travel_issueairticket_departuredate_arr",
							"travel_issueairticket_departuretime_arr",
							"travel_issueairticket_arrivaldate_arr",
							"travel_issueairticket_arrivaltime_arr",
							"travel_issueairticket_ad_content_arr" };
					em = null;
					arr1 = new String[][] {
							{ "to_place_arr_complex", "airplane" },
							{ "from_place_arr_complex", "airplane" } };
					arr2 = arr3 = null;
					rm = cm(content, kar2, rid, "15061017", una,
							extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2,
							arr3, rtype);
					if (rm != null) {
						return rm;
					}
				}
				// Both keys are passed together as one comma-joined string.
				if (ivm(vdMap, "k_qifei,k_piaohao")) {
					String[] kar2 = new String[] {
							"travel_issueairticket_flightnum_arr",
							"travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"*travel_issueairticket_name_arr",
							"travel_issueairticket_from_place_arr_complex",
							"travel_issueairticket_to_place_arr_complex",
							"travel_issueairticket_departuredate_arr",
							"travel_issueairticket_departuretime_arr",
							"travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr",
							"*travel_issueairticket_airticketnum_arr" };
					em = null;
					arr1 = new String[][] {
							{ "to_place_arr_complex", "airplane" },
							{ "from_place_arr_complex", "airplane" } };
					arr2 = arr3 = null;
					rm = cm(content, kar2, rid, "23181653", una,
							extras, rKey, em, fieldMap, rpow, rNa, arr1, arr2,
							arr3, rtype);
					if (rm != null) {
						return rm;
					}
				}

				// This line is reached only when every attempt for this message has returned null.
				extras.put("@CORP_NAME", "东方航空");
				return null;
			}
		}
		return rm;
	}
	
	
	public static Map<String, Object> md151(Map<String, String> fieldMap, String content, HashMap<String, String> extras)
			throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Concatenating with "" turns any isvm result into a string, so a null result becomes
		// "null" and passes the gate below.
		vdMap.put("deft", new String[] { isvm(content, "已出票,及时出票", "", ",") + "" });
		vdMap.put("k_zhuanji", new String[] { isvm(content, "代码共享航班", "", ",") + "" });
		vdMap.put("k_piaohao", new String[] { isvm(content, "票号", "", ",") + "" });
		vdMap.put("k_wangfan", new String[] { isvm(content, "往返", "", ",") + "" });
		vdMap.put("k_dancheng", new String[] { isvm(content, "单程", "", ",") + "" });
		vdMap.put("k_shiyong", new String[] { isvm(content, "或使用国航无线", "", ",") + "" });
		vdMap.put("k_other", new String[] { isvm(content, "第一航段起飞时间,电子客票已出票", "", ",") + "" });
		String[] tp = vdMap.get("deft");
		// Only the exact string "false" leads to the early return; any other value goes on to the
		// template attempts.
		if (null == tp || !"false".equals(tp[0])) {
		} else {
			// Content lacks the default keywords: only record the carrier name
			extras.put("@CORP_NAME", "中国国航");
			return null;
		}
		Map<String, Object> resultMap;
		String rid = "05001027";
		String rNa = "中国国航机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This check runs after the keyword gate. When it is true, no template is tried.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		// Every cm call in this method uses the same channel-name pair.
		String[] rtype = new String[] { "travel_issueairticket_channelname", "中国国航" };
		String[][] arr1,arr2,arr3;
		// The k_shiyong template is tried before the single-trip and round-trip ones, so a message
		// matching several keyword groups gets this template first.
		if (ivm(vdMap, "k_shiyong")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr" };
			Map<String, String> em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar, rid, "01071628", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			if (null != resultMap) {
				return resultMap;
			}
		}
		if (ivm(vdMap, "k_dancheng,k_other")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar, rid, "01081050", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			if (null != resultMap) {
				return resultMap;
			}
		}
		if (ivm(vdMap, "k_wangfan")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_ad_content_arr"
 };
			Map<String, String> em = null;
			// The round-trip rules add a flightnum_arr format whose head pattern is two uppercase
			// letters, A-Z.
			arr1 = new String[][] { { "flightnum_arr", "format$<head=[A-Z]{2}>" }, { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar, rid, "28061712", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			// Only round-trip matches go through toReplays. Here it is called once with the to key
			// first, while the later round-trip fallback calls it in both orders.
			if (null != resultMap) {
				String rkey = rKey;
				int type = 1;
				String key1 = "to_place_arr_complex";
				String key2 = "from_place_arr_complex";
				toReplays(resultMap, rkey, type, key1, key2);
				return resultMap;
			}
		}
		// This template has no keyword condition and is the only one that asks for money and unit.
		// A non-null result skips every fallback and is returned at the end of the method.
		String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_money", "travel_issueairticket_unit" };
		Map<String, String> em = null;
		arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		arr2 = null;
		arr2 = (String[][]) arr2;
		arr3 = null;
		arr3 = (String[][]) arr3;

		resultMap = cm(content, kar, rid, "15061050", una, extras, rKey, em, fieldMap, rpow,
				rNa, arr1, arr2, arr3, rtype);
		// The fallback block runs only when the generic template found nothing. Each attempt below
		// returns as soon as cm gives a non-null map.
		if (null == resultMap) {
			if (ivm(vdMap, "k_shiyong")) {
				String[] kar1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "18111647", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			if (ivm(vdMap, "k_wangfan")) {
				String[] kar1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
						"travel_issueairticket_departuretime_arr", "travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				// Same keys as the k_dancheng fallback that follows, but under a different
				// template id.
				resultMap = cm(content, kar1, rid, "31122024", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					String rkey = rKey;
					int type = 1;
					String key1 = "to_place_arr_complex";
					String key2 = "from_place_arr_complex";
					toReplays(resultMap, rkey, type, key1, key2);
					// The second call swaps key1 and key2, so both orders are passed to toReplays.
					toReplays(resultMap, rkey, type, key2, key1);
					return resultMap;
				}
			}
			if (ivm(vdMap, "k_dancheng")) {
				String[] kar1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
						"travel_issueairticket_departuretime_arr", "travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "33271457", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// Same key list as the first k_dancheng,k_other attempt, but with a different template
			// id. It is reached only after every earlier template has failed.
			if (ivm(vdMap, "k_dancheng,k_other")) {
				String[] kar1 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "27281143", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// Any message passing this check also passed the k_dancheng,k_other check above, so
			// template 27281143 is always tried before this one.
			if (ivm(vdMap, "k_dancheng,k_other,k_piaohao")) {
				String[] kar1 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_connectingflightnum_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_transfer_place_arr",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"*travel_issueairticket_warning",
						"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
				em = null;
				// The hrkey entry names flightnum_arr, so the connecting-flight rule refers to
				// that key's value.
				arr1 = new String[][] { { "transfer_place_arr", "airplane" }, { "to_place_arr_complex", "airplane" },
						{ "connectingflightnum_arr", "format$<head=[A-Z]{2}><hrkey=flightnum_arr>" },
						{ "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "28052248", una, extras, rKey, em,
						fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// This is the second k_dancheng attempt. Unlike the one at 172, it includes the
			// warning key without a "*" prefix and adds ad content.
			if (ivm(vdMap, "k_dancheng")) {
				String[] kar1 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_warning",
						"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "36131042", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// Every fallback failed. Only the carrier name is recorded, matching the keyword-gate
			// exit, so callers cannot tell these two null cases apart through extras.
			extras.put("@CORP_NAME", "中国国航");
			return null;
		}
		return resultMap;
	}

	/**
	 * Xiamen Airlines variant: three templates chained, each tried only when the one before
	 * returned null. The null-return cases and extras markers match md151.
	 */
	public static Map<String, Object> md152(Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Concatenating with "" means a null isvm result becomes "null" and does not trigger the
		// early exit.
		vdMap.put("deft", new String[] { isvm(content, "出票成功", "", ",") + "" });
		String[] tp = vdMap.get("deft");
		if (null == tp || !"false".equals(tp[0])) {
		} else {
			// Content lacks the default keywords: only record the carrier name
			extras.put("@CORP_NAME", "厦门航空");
			return null;
		}
		Map<String, Object> resultMap;
		String rid = "05001033";
		String rNa = "厦门航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// A true result sets "~" and returns before any template is tried.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { "travel_issueairticket_channelname", "厦门航空" };
		String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr" };
		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		arr2 = (String[][]) arr2;
		String[][] arr3 = null;
		arr3 = (String[][]) arr3;

		resultMap = cm(content, kar, rid, "01081503", una, extras, rKey, em, fieldMap, rpow,
				rNa, arr1, arr2, arr3, rtype);
		if (null == resultMap) {
			// This key list adds arrivaltime and airticketnum to the first template's keys and
			// reorders flightnum ahead of the places.
			String[] kar1 = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
			em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar1, rid, "32091623", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			if (null == resultMap) {
				// The widest list: the name key is repeated with a "*" prefix four more times, and
				// the date, flight, place and time keys appear a second time with the prefix.
				String[] kar2 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
						"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_departuredate_arr",
						"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
						"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuretime_arr",
						"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar2, rid, "01081515", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				// All three templates failed, so the method returns null with only the carrier
				// name in extras.
				if (null == resultMap) {
					extras.put("@CORP_NAME", "厦门航空");
					return null;
				}
			}
		}
		return resultMap;
	}

    /**
     * Each method here checks one rule against a message and returns the map from cm, or null when the
     * rule does not apply. Callers also read flags that these methods write into resultMap.
     */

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
	
	
	
	/**
	 * <p>Title: TravelTrainTicketOrder</p> 
	 * Tries several field layouts of a 12306 train ticket order message in turn
	 * and returns the first successful parse result, or null.
	 * @return
	 */
	public static Map<String, Object> md157(Map<String, String> fieldMap, String content, HashMap<String, String> outMap) throws Exception{
		
		Map<String, Object> ret = null;
		
		// Each check result is stored as text through ""+, and the checks below compare against
		// "false". The stored value must keep that string form or those comparisons never match.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		vdExMap.put("deft", new String[]{
				""+isvm(content, "", "已购票成功", ",")
		});
		// The same key k_piaolei with the same words is also built in vdMap with the words in the
		// second argument, not the third. The two maps are consulted separately, so the key gives
		// a different check depending on which map is named.
		vdExMap.put("k_piaolei", new String[]{
				""+isvm(content, "", "成人票,儿童票", ",")
		});
		vdExMap.put("k_ding", new String[]{
				""+isvm(content, "", "订单", ",")
		});
		// The "deft" check in vdExMap runs first and returns null with outMap untouched. The vdMap
		// check below differs: it records @CORP_NAME before returning.
		String[] extp = vdExMap.get("deft");
		if (null != extp && "false".equals(extp[0])){
			return ret;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[]{
				""+isvm(content, "已购,已经订购,已订购", "", ",")
		});
		vdMap.put("k_dingdanh", new String[]{
				""+isvm(content, "订单号,订单", "", ",")
		});
		vdMap.put("k_yigou", new String[]{
				""+isvm(content, "您已购,您已经订购,您已订购","", ",")
		});
		vdMap.put("k_piaolei", new String[]{
				""+isvm(content, "成人票,儿童票", "", ",")
		});
		// When this check fails, the caller still gets @CORP_NAME set to 12306 in outMap, even
		// though null is returned.
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])){
			outMap.put("@CORP_NAME", "12306");
			return ret;
		}
		
		
		// rid, rNa, rKey, rpow and rtype are the same for every layout attempt below. Only the key
		// list, the id string and the mapping arrays change.
		String rid = "05008008";
		String rNa = "12306火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		// Checked before any layout is tried. When it is true, "~" is set to "true" in outMap and
		// null is returned without parsing.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			outMap.put("~","true");
			return ret;
		}

		String[] rtype = {
				"travel_trainticketorder_channelname", "12306"
		};
		
		{String[] kar = {"travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_operator",
				"travel_trainticketorder_departuredate_arr",
				"travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_ticketwicket",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr"
				};
		Map<String, String> em = null;
		String[][] arr = {{"train_seat_arr_complex","train_seat"}};
		// Six NULLs, one for each train_seat_arr_complex entry in kar (one plain and five
		// starred). Every layout below keeps the NULL count equal to its seat-entry count, for
		// example ten for the next layout.
		String[][] appArr = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}};
		String[][] arr1 = null;
		// Layouts are tried in a fixed order and the first non-null result is returned. Moving a
		// layout changes which one claims a message that fits several.
		ret = cm(content, kar, rid, "39312322", una, outMap, rKey, em, fieldMap, rpow, rNa, arr, appArr,arr1,rtype);
		if (null != ret){
			return ret;
		}}
		
		String[] kar = {
				"travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_operator",
				"travel_trainticketorder_departuredate_arr",
				"travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_ticketwicket",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr"};
		Map<String, String> em1 = null;
		String[][] arr1 = {{"train_seat_arr_complex","train_seat"}};
		// Ten NULLs for the ten seat entries in kar: two in the first group and two in each of the
		// four repeated groups.
		String[][] appArr1 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};
		String[][] arr2 = null;
		ret = cm(content, kar, rid, "40011830", una, outMap, rKey, em1, fieldMap, rpow, rNa, arr1, appArr1,arr2,rtype);
		if (null != ret){
			return ret;
		}

		
		
		// This layout needs k_yigou and k_dingdanh from vdMap together with k_piaolei from
		// vdExMap. Both calls must pass.
		if (ivm(vdMap, "k_yigou,k_dingdanh") &&
				ivm(vdExMap, "k_piaolei")){
			String[] kar2 = {
					"travel_trainticketorder_ordernum_arr",
					"*travel_trainticketorder_policynum_arr",
					"travel_trainticketorder_operator",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",

					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~"
			};
			// Unlike the first two layouts, this one passes a map fixing the operator field. The
			// later 保单 layouts do the same.
			Map<String, String> em1_2 = new HashMap<String, String>();
			em1_2.put("travel_trainticketorder_operator", "保单");
			String[][] arrr1_2 = {{"train_seat_arr_complex","train_seat"}};
			// Five NULLs for the five seat entries in kar2, one per trip group.
			String[][] appArrr1_2 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};

			// Pairs each field in the first column with the field in the second. trainnumber, the
			// only :~next~ entry in kar2, is paired with name_arr. departuredate_arr, the :~prev~
			// entry, is paired with departure_arr, as are ticketwicket and add_wait.
			String[][] arrr2_2 = {{"ticketwicket","departure_arr"},{"trainnumber","name_arr"},{"add_wait","departure_arr"},{"departuredate_arr","departure_arr"}};
			ret = cm(content, kar2, rid, "38211213", una, outMap, rKey, em1_2, fieldMap, rpow, rNa, arrr1_2, appArrr1_2,arrr2_2,rtype);
			if (null != ret){
				return ret;
			}
		}
		
		
		// Needs k_yigou from vdMap and then both k_ding and k_piaolei from vdExMap. If either
		// check fails, this layout is skipped and the next condition is still tried.
		if (ivm(vdMap, "k_yigou")){
			if(ivm(vdExMap, "k_ding,k_piaolei")){
				String[] kar2 = {
						"travel_trainticketorder_operator",
						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#"
				};
				Map<String, String> em1_5 = new HashMap<String, String>();
				em1_5.put("travel_trainticketorder_operator", "保单");
				String[][] arrr1_5 = {{"train_seat_arr_complex","train_seat"}};
				// Ten NULLs for the ten seat entries in kar2, two in each of the five trip groups.
				String[][] appArrr1_5 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};

				// Only trainnumber is paired here. The trailing-# name entries appear in kar2 but
				// get no pairing.
				String[][] arrr2_5 = {{"trainnumber","name_arr"}};
				ret = cm(content, kar2, rid, "34291148", una, outMap, rKey, em1_5, fieldMap, rpow, rNa, arrr1_5, appArrr1_5,arrr2_5,rtype);
				if (null != ret){
					return ret;
				}
			}
		}
		
		
		
		// k_piaolei is taken from vdMap here, unlike the layout at the top of this chain, which
		// reads it from vdExMap.
		if (ivm(vdMap, "k_yigou,k_dingdanh,k_piaolei")){
			String[] kar2 = {
					"travel_trainticketorder_ordernum_arr",
					"*travel_trainticketorder_policynum_arr",
					"travel_trainticketorder_operator",
					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#"
			};
			Map<String, String> em1_3 = new HashMap<String, String>();
			em1_3.put("travel_trainticketorder_operator", "保单");
			String[][] arrr1_3 = {{"train_seat_arr_complex","train_seat"}};
			// Five NULLs for the five seat entries, one per trip group.
			String[][] appArrr1_3 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};

			String[][] arrr2_3 = null;
			ret = cm(content, kar2, rid, "34311517", una, outMap, rKey, em1_3, fieldMap, rpow, rNa, arrr1_3, appArrr1_3,arrr2_3,rtype);
			if (null != ret){
				return ret;
			}
		}

		// last fallback: order number, date, seat, departure and time only
		String[] kar2 = {
				"travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_departuredate_arr",

				"travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr"
			};
		Map<String, String> em1_ = null;
		String[][] arrr1_ = {{"train_seat_arr_complex","train_seat"}};
		// A single NULL for the single seat entry in this list.
		String[][] appArrr1_ = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}};

		String[][] arrr2_ = null;
		ret = cm(content, kar2, rid, "38140947", una, outMap, rKey, em1_, fieldMap, rpow, rNa, arrr1_, appArrr1_,arrr2_,rtype);
		// When even this layout fails, @CORP_NAME is set to 12306 just as in the early vdMap exit.
		// On success outMap gets no such entry here.
		if (null == ret){
			outMap.put("@CORP_NAME", "12306");
			return ret;
		}
		
		return ret;
	}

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

	/**
	 * Parser for the train ticket order messages of template set 05008001.
	 */

	/**
	 * Parses a train ticket order message by trying each template in turn; the
	 * first template that yields a result is returned.
	 */
	public static Map<String, Object> md160(Map<String, String> contentExtendMap, String content,
			HashMap<String, String> params) throws Exception {
		// exclude checks: "false" means the content holds one of the excluded words
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Each check result is turned into a String with + "", so the tests below compare against
		// the text "false".
		vdExMap.put("deft", new String[] { isvm(content, "", "客票已出票", ",") + "" });
		vdExMap.put("k_chengche", new String[] { isvm(content, "", "乘车人", ",") + "" });
		vdExMap.put("k_chupiao", new String[] { isvm(content, "", "实际出票", ",") + "" });
		vdExMap.put("k_dingdan", new String[] { isvm(content, "", "您的订单", ",") + "" });

		String[] eArr = vdExMap.get("deft");
		// Returning here happens before params is touched, so a message excluded by "deft" leaves
		// params unchanged.
		if (eArr != null && "false".equals(eArr[0])) {
			return null;
		}
		// include checks
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "出票成功,已出票,出票完成", "", ",") + "" });
		vdMap.put("k_huoche", new String[] { isvm(content, "发车前,出发车站", "", ",") + "" });
		vdMap.put("k_qupiao", new String[] { isvm(content, "取票号,车站取票号,耽误接收车票", "", ",") + "" });
		vdMap.put("k_zhengjian", new String[] { isvm(content, "有效证件", "", ",") + "" });
		vdMap.put("k_chae", new String[] { isvm(content, "差额票款", "", ",") + "" });
		vdMap.put("k_daishou", new String[] { isvm(content, "代售点取票", "", ",") + "" });
		vdMap.put("k_shiji", new String[] { isvm(content, "实际出票", "", ",") + "" });

		eArr = vdMap.get("deft");
		if (eArr != null && "false".equals(eArr[0])) {
			// params is updated even though no result is returned, so callers see the corp name
			// for a message that failed the basic include check.
			params.put("@CORP_NAME", "去哪儿网");
			return null;
		}
		// Used both for the scene check and for every template attempt, so all results report this
		// one template set.
		String templateNum = "05008001";
		String templateName = "去哪儿网火车票订单";
		Map<String, Object> returnMap = null;
		String pNum = "travel_trainticketorder_";
		// Every template attempt passes this same empty keyword.
		String keyword = "";
		boolean issamescene = s(contentExtendMap, templateNum);
		// When this check is true, the "~" flag is set in params and no template is tried at all.
		if (issamescene == true) {
			params.put("~", "true");
			return null;
		}
		// A key and value pair passed to every template attempt in this method.
		String[] customFiledInfo = new String[] { pNum + "channelname", "去哪儿网" };
		// Templates are tried in a fixed order and the first non-null result wins. Moving a branch
		// changes which template id claims a message that several branches could parse.
		if (ivm(vdMap, "k_huoche")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "serialnum", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "name_arr", "*" + pNum + "name_arr",
					"*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr" };
			Map<String, String> cusTemplate = null;
			// Every template in this method uses this same rename pair.
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "11141446", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}
		if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_dingdan")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "serialnum", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "01081533", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chengche")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "serialnum", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "name_arr", pNum + "train_seat_arr_complex",
					"*" + pNum + "name_arr", "*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13151147", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		// Reached only when the three branches above produced no result or had false conditions.
		if (ivm(vdMap, "k_qupiao,k_shiji")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "train_seat_arr_complex",
					pNum + "serialnum", pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", "*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "money_refund", pNum + "unit", pNum + "warning",
					pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13221044", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		if (ivm(vdMap, "k_huoche,k_qupiao,k_zhengjian,k_daishou")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr",
					"*" + pNum + "name_arr", pNum + "serialnum", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13161001", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chupiao,k_dingdan")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "serialnum", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13151157", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		// With only the k_qupiao check, this branch is broader than the k_qupiao branches above,
		// so it must stay after them.
		if (ivm(vdMap, "k_qupiao")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "serialnum", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "name_arr", "*" + pNum + "name_arr",
					"*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr",
					pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13160946", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		// Checks the same two keys as the branch at the "13221044" template, in the other order.
		// It is reached there only after that template returned null.
		if (ivm(vdMap, "k_shiji,k_qupiao")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "train_seat_arr_complex", pNum + "name_arr", pNum + "train_seat_arr_complex",
					"*" + pNum + "name_arr", "*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "serialnum",
					"*" + pNum + "money_refund", "*" + pNum + "unit"

			};
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;次;次;次;次;次" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "39072022", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "train_seat_arr_complex" };
		Map<String, String> cusTemplate = null;
		String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		String[][] append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL" } };
		String[][] dropList = null;
		// This template has no include or exclude condition, so it runs for every message that
		// reached this point. If it succeeds, its result is returned at the end of the method and
		// the nested fallbacks are skipped.
		returnMap = cm(content, returnKeys, templateNum, "23101346", una, params, pNum, cusTemplate,
				contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
		if (returnMap == null) {
			// Runs only when the unconditional "23101346" template failed. It retries k_qupiao
			// messages with a key list that has no destination_arr.
			if (ivm(vdMap, "k_qupiao")) {
				String[] returnKeys2 = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
						pNum + "departure_arr", pNum + "train_seat_arr_complex", pNum + "name_arr",
						pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", pNum + "serialnum", pNum + "ad_content_arr" };
				cusTemplate = null;
				replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				append = new String[][] {
						{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				dropList = null;
				returnMap = cm(content, returnKeys2, templateNum, "23301739", una, params, pNum,
						cusTemplate, contentExtendMap, keyword, templateName, replace, append, dropList,
						customFiledInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
			returnKeys = new String[] { pNum + "ordernum_arr", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "train_seat_arr_complex" };
			cusTemplate = null;
			replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL;NULL" } };
			dropList = null;
			// Second fallback. It uses two train_seat_arr_complex keys and therefore two append
			// entries.
			returnMap = cm(content, returnKeys, templateNum, "24101007", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap == null) {
				returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
						pNum + "departure_arr", pNum + "train_seat_arr_complex", pNum + "name_arr",
						"*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr",
						"*" + pNum + "name_arr", pNum + "train_seat_arr_complex", pNum + "serialnum" };
				cusTemplate = null;
				replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL;NULL" } };
				dropList = null;
				// Last fallback. Its result, if non-null, is returned at the end of the method.
				returnMap = cm(content, returnKeys, templateNum, "33201729", una, params, pNum,
						cusTemplate, contentExtendMap, keyword, templateName, replace, append, dropList,
						customFiledInfo);
				if (returnMap == null) {
					// When every fallback fails, the corp name is still written into params before
					// returning null, as on the include-check failure above.
					params.put("@CORP_NAME", "去哪儿网");
					return null;
				}
			}
		}
		return returnMap;
	}

	/**
	 * Holds the per-channel train ticket order parsers. Each parser walks a fixed list of templates
	 * and keeps the first non-null result that cm returns.
	 */

	// Tries each train ticket order template in turn until one of them matches the message.
	public static Map<String, Object> md161(Map<String, String> matchFieldMap, String message,
			HashMap<String, String> smsDatas) throws Exception {
		// Pre-checks on the message are stored as text so they can be compared with "false" below.
		Map<String, String[]> validMap = new HashMap<String, String[]>();
		validMap.put("deft", new String[] { isvm(message, "火车票出票成功,取票号", "", ",") + "" });
		validMap.put("k_huanpiao", new String[] { isvm(message, "如需换票", "", ",") + "" });
		String[] deft = validMap.get("deft");
		// A failed "deft" check ends the call before any template runs. @CORP_NAME is still filled
		// in, the same as when every template fails.
		if (deft != null && "false".equals(deft[0])) {
			smsDatas.put("@CORP_NAME", "同程网");
			return null;
		}
		Map<String, Object> resultMap = null;
		String msgId = "05008004";
		String msgCode = "13151605";
		String origin = una;
		String keyPrefix = "travel_trainticketorder_";
		Map<String, String> funcs = null;
		String abbr = "";
		String busNo = "同程网火车票订单";
		// When this is true, the method returns null with only the "~" flag set and no @CORP_NAME.
		// The no-match paths behave differently.
		boolean s = s(matchFieldMap, msgId);
		if (s) {
			smsDatas.put("~", "true");
			return null;
		}
		String[] knames = null;
		String[][] expand = null, appendGroup = null, mapGroup = null;
		String[] typeAttributeAndNames = { "travel_trainticketorder_channelname", "同程网" };
		// Template order matters because the first non-null cm result wins. A broader
		// template placed earlier would keep later ones from ever being tried.
		knames = new String[] { "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
				"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
				"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr",
				"travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
				"travel_trainticketorder_ad_content_arr" };
		mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// The ';'-separated entries here match the train_seat_arr_complex keys in knames, starred
		// or not: six entries and six keys. Every template in this class keeps that pairing, so
		// adding or removing a seat key means changing this string too.
		appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
				"NULL;NULL;NULL;NULL;NULL;NULL" } };
		resultMap = cm(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
				busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
		if (resultMap == null) {
			knames = new String[] { "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
					"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr",
					"travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
					"travel_trainticketorder_ad_content_arr" };
			mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL;NULL" } };
			// This template uses the same key layout as the first one; only the message code
			// differs.
			resultMap = cm(message, knames, msgId, "13151633", origin, smsDatas, keyPrefix, funcs,
					matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
			if (resultMap == null) {
				knames = new String[] { "travel_trainticketorder_departure_arr",
						"travel_trainticketorder_destination_arr", "travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
						"travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex",
						"travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum",
						"travel_trainticketorder_ad_content_arr" };
				mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				// Eleven entries, one for each of the eleven seat keys in this longer layout.
				appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
						"NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
				resultMap = cm(message, knames, msgId, "13151648", origin, smsDatas, keyPrefix, funcs,
						matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
				if (resultMap == null) {
					knames = new String[] { "travel_trainticketorder_departuredate_arr",
							"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
							"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
							"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_serialnum",
							"travel_trainticketorder_ad_content_arr" };
					mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
					appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
					resultMap = cm(message, knames, msgId, "13161602", origin, smsDatas, keyPrefix, funcs,
							matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
					if (resultMap == null) {

						// This template is tried only when the k_huanpiao check passes. If it
						// yields null, the search continues with the next template instead of
						// ending.
						if (ivm(validMap, "k_huanpiao")) {
							knames = new String[] { "travel_trainticketorder_departuredate_arr",
									"travel_trainticketorder_departuretime_arr",
									"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
									"travel_trainticketorder_train_seat_arr_complex",
									"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_serialnum",
									"travel_trainticketorder_ad_content_arr" };
							mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
							appendGroup = new String[][] {
									{ "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
							resultMap = cm(message, knames, msgId, "13161617", origin, smsDatas, keyPrefix,
									funcs, matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand,
									typeAttributeAndNames);
							if (resultMap != null) {
								return resultMap;
							}
						}
						knames = new String[] { "travel_trainticketorder_departure_arr",
								"travel_trainticketorder_destination_arr", "travel_trainticketorder_departuredate_arr",
								"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
								"travel_trainticketorder_serialnum", "travel_trainticketorder_name_arr",
								"travel_trainticketorder_train_seat_arr_complex"};
						mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
						appendGroup = new String[][] {{
								"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
						resultMap = cm(message, knames, msgId, "17291432", origin, smsDatas, keyPrefix, funcs,
								matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
						if (resultMap == null) {
							knames = new String[] { "travel_trainticketorder_departuredate_arr",
									"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
									"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_serialnum",
									"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_ad_content_arr"};
							mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
							// The first entry is "次" rather than NULL. There are still two entries
							// for the two seat keys.
							appendGroup = new String[][] {{
									"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL" } };
							resultMap = cm(message, knames, msgId, "18031054", origin, smsDatas, keyPrefix, funcs,
									matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
							if (resultMap == null) {
								knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
										"travel_trainticketorder_serialnum", "travel_trainticketorder_train_seat_arr_complex",
										"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
										"travel_trainticketorder_departure_arr",};
								mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
								appendGroup = new String[][] {{
										"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
								resultMap = cm(message, knames, msgId, "31111538", origin, smsDatas, keyPrefix, funcs,
										matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
								if (resultMap == null) {
									knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
											"travel_trainticketorder_serialnum", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex",
											"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departuredate_arr",
											"travel_trainticketorder_departure_arr",};
									mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
									appendGroup = new String[][] {{
											"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL" } };
									resultMap = cm(message, knames, msgId, "31151754", origin, smsDatas, keyPrefix, funcs,
											matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
									if (resultMap == null) {
										knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
												"travel_trainticketorder_serialnum", "travel_trainticketorder_train_seat_arr_complex",
												"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
												"travel_trainticketorder_departure_arr",};
										mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
										appendGroup = new String[][] {{
												"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
										resultMap = cm(message, knames, msgId, "36281634", origin, smsDatas, keyPrefix, funcs,
												matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
										if (resultMap == null) {
											// Reached only after every template has returned null.
											smsDatas.put("@CORP_NAME", "同程网");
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
		return resultMap;
	}
	
	
	/**
	 * Train ticket order messages of the 艺龙 channel.
	 */
	public static Map<String, Object> md162(Map<String, String> params,String content,HashMap<String, String> outMap) throws Exception {
		Map<String,Object> rm = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",new String[]{""+isvm(content, "已购", "", ",")});
		vdMap.put("k_dingdanhao",new String[]{""+isvm(content, "订单号", "", ","),"deft"});
		// Both keyword checks are stored with deft as their second element, matching how md77
		// builds k_huanpiao.
		vdMap.put("k_chepiao",new String[]{""+isvm(content, "请尽快换取纸质车票", "", ","),"deft"});
		
		String[] tp = vdMap.get("deft");
		if(tp!= null && "false".equals(tp[0])){
			outMap.put("@CORP_NAME", "艺龙");
			return null;
		}			
		final String rid="05008020";
		final String rNa="艺龙火车票订单";
		final String rKey="travel_trainticketorder_";
		final String rpow="";	
		
		boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
		if(ssb){
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
			
		String[] rtype = new String[]{"travel_trainticketorder_channelname","艺龙"};
		
		String[][] arr3;
		
		// This layout runs only when ivm accepts the k_dingdanhao,k_chepiao entries. Its result is
		// returned at once, so none of the layouts below are tried after it succeeds.
		if(ivm(vdMap,"k_dingdanhao,k_chepiao")){
			String[] kar=new String[]{"travel_trainticketorder_departuredate_arr",
		                       "travel_trainticketorder_departure_arr",
		                       "travel_trainticketorder_departuretime_arr",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "*travel_trainticketorder_train_seat_arr_complex",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "travel_trainticketorder_ordernum_arr"
		};	
			Map<String,String> em = null;			
			String[][] arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			String[][] arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "13170947", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			if(rm != null){
				return rm;
			}			
		}
		
		
		// Runs whether or not the guarded layout was tried. It has five starred seat keys against
		// four there, seven seat keys in all, hence seven NULL entries instead of six.
		String[] kar=new String[]{"travel_trainticketorder_departuredate_arr",
		                           "travel_trainticketorder_departure_arr",
		                           "travel_trainticketorder_departuretime_arr",
		                           "travel_trainticketorder_train_seat_arr_complex",
		                           "travel_trainticketorder_train_seat_arr_complex",
		                           "*travel_trainticketorder_train_seat_arr_complex",					               	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "travel_trainticketorder_ordernum_arr"
									};	
			Map<String,String> em = null;			
			String[][] arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			String[][] arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "13171009", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			
			// The following attempts are nested, so each runs only after every earlier one
			// returned null.
			if(rm == null){
				kar=new String[]{"travel_trainticketorder_departuredate_arr",
			                     "travel_trainticketorder_departuretime_arr",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "*travel_trainticketorder_train_seat_arr_complex",					               	
			                     "*travel_trainticketorder_train_seat_arr_complex",	
			                     "travel_trainticketorder_ordernum_arr",
			                     "travel_trainticketorder_money_refund",
			                     "travel_trainticketorder_unit",
			                     "travel_trainticketorder_warning"
			};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			// Four seat keys in kar, two plain and two starred, so four NULL entries.
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "18020928", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			

			if(rm == null){
				kar=new String[]{"travel_trainticketorder_name_arr",
			                     "travel_trainticketorder_departuredate_arr",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_departure_arr",
			                     "travel_trainticketorder_destination_arr",					               	
			                     "travel_trainticketorder_departuretime_arr",								               
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "*travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_serialnum"
						};	
					em = null;			
					arr1 = new String[][]{
							{"train_seat_arr_complex","train_seat"}
					};
					// Three seat keys, one of them starred, so three NULL entries.
					arr2 = new String[][]{
							{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}
					};
					arr3 = null;
					arr3 = (String[][])arr3;
					
					rm = cm(content,kar, rid, "21231530", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
					// Last layout for this channel. On failure the channel name is recorded and
					// null returned, so the final return below only ever sees a non-null rm.
					if(rm == null){
						outMap.put("@CORP_NAME", "艺龙");
						return null;
					}
			}
			
		}			
		
		return rm;
	}

	/**
	 * Each method tries a fixed sequence of cm templates for one sender and returns the first non-null
	 * result.
	 */

	// Ctrip train ticket refund rules
	public static Map<String, Object> md163(Map<String, String> temRowMap, String content, HashMap<String, String> channel) throws Exception{
		// k_shibai is kept in its own map and is tested only together with vdMap keys, in the
		// 14020958 and 17271732 checks.
		Map<String, String[]> vdExMap=new HashMap<String, String[]>();
		// The + "" turns whatever isvm returns into text, so a gate is skipped only when that text
		// is exactly "false". A null result becomes "null" and lets the rules run.
		vdExMap.put("k_shibai", new String[]{isvm(content, "", "购票失败", ",") +""});
		String[] extp=vdExMap.get("deft");
		if(extp==null||!"false".equals(extp[0])){
			Map<String, String[]> vdMap=new HashMap<String, String[]>();
			vdMap.put("deft", new  String[]{isvm(content, "购票失败,退款,退票", "", ",") +""});
			vdMap.put("tuikuan", new  String[]{isvm(content, "退款至您的原支付账户,退至您原支付帐户,退款至您原支付账户,退还至您原支付账户,退至原支付账户,退票失败,退至您原支付账户", "", ",") +""});
			vdMap.put("k_quxiao", new  String[]{isvm(content, "已取消", "", ",") +""});
			vdMap.put("k_ytkx", new  String[]{isvm(content, "应退款项,已退款", "", ",") +""});
			vdMap.put("k_yuanyin", new  String[]{isvm(content, "身份核验未通过", "", ",") +""});
			vdMap.put("k_qupiaodian", new  String[]{isvm(content, "代售点核验购票", "", ",") +""});
			vdMap.put("k_tuipiao", new  String[]{isvm(content, "退票成功", "", ",") +""});
			
			String[] tp=vdMap.get("deft");
			if(tp==null||!"false".equals(tp[0])){
				Map<String, Object> rm=null;
				String rid="05010003";
				String rNa="携程火车票退票";
				String rKey="travel_refundtrainticket_";
				String rpow="";
				// When s returns true for rid, channel gets the "~" marker and null is returned
				// before any template runs or @CORP_NAME is written.
				boolean ssb=s(temRowMap, rid);	
				if(ssb){	
					channel.put("~", "true");
					return rm;
				}
				String[] rtype=new String[]{"travel_refundtrainticket_channelname","携程"};			
				String[] kar=new String[]{"travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning","*travel_refundtrainticket_ad_content_arr"};
				String[][] arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
				// The two semicolon-separated entries line up with the two seat fields listed in
				// kar. Later templates with one seat field use a single entry.
				String[][] arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};           		
				String[][] arr3=(String[][]) null;
				// The first non-null rm wins, so moving a call changes which template claims a
				// message that several could fit.
				rm=cm(content,kar, rid, "17271722", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
				if(rm==null){
					// Each fallback in this branch runs only when ivm accepts its listed vdMap
					// keys. If ivm rejects them all, control goes straight to the unguarded
					// 22131826 template.
					if(ivm(vdMap,"tuikuan,k_quxiao")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "02251150", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			         if (rm!=null){
				        return rm;
			          }
					}
					if(ivm(vdMap,"tuikuan,k_tuipiao")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","*travel_refundtrainticket_money","*travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};               		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "17281225", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			         if (rm!=null){
				        return rm;
			          }
					}
					// This check and the next also require k_shibai, which ivm reads from vdExMap
					// rather than vdMap.
					if(ivm(vdMap,"k_quxiao")&&ivm(vdExMap,"k_shibai")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};               		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "14020958", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			         if (rm!=null){
				        return rm;
			          }
					}
					if(ivm(vdMap,"tuikuan,k_tuipiao")&&ivm(vdExMap,"k_shibai")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};               		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "17271732", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);		         			   
			         if(rm!=null){
				        return rm;
			          }
					}							
					// This template has no guard. It is tried whenever the guarded ones above
					// returned null.
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
         			arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
         			arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
         			arr3=(String[][]) null;	
         			rm=cm(content,kar, rid, "22131826", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);		    	 
         			if(rm==null){ 
         				// The result field is pinned to "失败" through em only for this template,
         				// and only when tuikuan was accepted.
         				if(ivm(vdMap,"tuikuan")){
         				kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_departuretime_arr","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","*travel_refundtrainticket_money","*travel_refundtrainticket_unit","*travel_refundtrainticket_warning"};
				         Map<String,String> em=new HashMap<String,String>();
			             em.put("travel_refundtrainticket_result", "失败");
			             arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			             arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};               		
			             arr3=(String[][]) null;	
			             rm=cm(content,kar, rid, "22131828", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);		    	         
			             if(rm!=null){
				            return rm;
				         }
         				}
         				kar=new String[]{"travel_refundtrainticket_departuredate_arr","*travel_refundtrainticket_departuretime_arr","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
		      	         // arr1 is null for this template and the next, unlike the seat mapping
		      	         // passed everywhere else.
		      	         arr1=(String[][])null;
		      	         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};     		
		      	         arr3=(String[][]) null;	
		      	         rm=cm(content,kar, rid, "22131948", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);				    	         
	      	      		 if(rm==null){ 
	      	      			kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_warning"};
		      	      		 Map<String,String> em=new HashMap<String,String>();
				             // This em is a new map that fixes only the warning field to "金额". It
				             // is separate from the one built for 22131828.
				             em.put("travel_refundtrainticket_warning", "金额");
				             arr1=(String[][])null;
				             arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};               		
				             arr3=(String[][]) null;	
				             rm=cm(content,kar, rid, "22131957", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);				    	         
				             if(rm==null){ 
				            	 // This is the last tuikuan-guarded attempt. Its result is pinned
				            	 // to "失败" through a separate em1, and it is the only template in
				            	 // this chain that returns directly.
				            	 if(ivm(vdMap,"tuikuan")){
				            		 kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_result","travel_refundtrainticket_warning"};
						      	    	 Map<String,String> em1=new HashMap<String,String>();
							             em1.put("travel_refundtrainticket_result", "失败");
							             arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
							             arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};               		
							             arr3=(String[][]) null;	
							             rm=cm(content,kar, rid, "22161007", una, channel, rKey, em1, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);				    	         
							             if(rm!=null){
								            return rm;
								         }
					  			  }
						    	 // Every template has returned null by now, so the sender name is
						    	 // written to channel and null comes back. Any match in this
						    	 // method leaves @CORP_NAME unset.
						    	 channel.put("@CORP_NAME", "携程");
					  			  rm=null;
				             }
	      	      		 }       		    	 
			      	}
				}
				// rm can be non-null here only from the first template or from 22131826, 22131948
				// or 22131957, because every other successful template returns at once.
				return rm;
			}
			// Reached when the deft gate text is "false". The sender name is still recorded even
			// though no template was tried.
			channel.put("@CORP_NAME", "携程");
		}
	  return null;
	}
	
	// 12306 train ticket refund rules
	public static Map<String, Object> md164(Map<String, String> temRowMap, String content, HashMap<String, String> channel) throws Exception{	
		Map<String, String[]> vdMap=new HashMap<String, String[]>();
		vdMap.put("deft", new  String[]{isvm(content, "退票成功", "", ",") +""});
		String[] tp=vdMap.get("deft");
		// A single gate on "退票成功". When the gate text is "false", the method records 12306 and
		// returns null without trying a template.
		if(tp==null||!"false".equals(tp[0])){
			Map<String, Object> rm = null;
			String rid="05010008";
			String rNa="12306火车票退票";
			String rKey="travel_refundtrainticket_";
			String rpow="";
			boolean ssb = s(temRowMap, rid);
			if(ssb){
				channel.put("~", "true");
				return rm;
			}
			String[] rtype=new String[]{"travel_refundtrainticket_channelname","12306"};
			String[] kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
			// em stays null for the first three templates. It is replaced by a new map that pins
			// the name field to "您|你" for the last two.
			Map<String,String> em=null;
			String[][] arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			String[][] arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL"}};           		
			String[][] arr3=(String[][]) null;	
			// The five templates are tried in turn and the first non-null result is returned. The
			// forms without the name override get the first chance to match.
			rm=cm(content,kar, rid, "02241636", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			if(rm==null){
			  kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","*travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
			  arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			  // "NULL;NULL" pairs with the seat field being listed twice in kar, once with the "*"
			  // prefix.
			  arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
			  arr3=(String[][]) null;	
			  rm=cm(content,kar, rid, "10291402", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			  if(rm==null){
				kar=new String[]{"*travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
				arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
				arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL"}};           		
				arr3=(String[][]) null;	
				rm=cm(content,kar, rid, "40051055", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
				if(rm==null){
					kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
		        	em=new HashMap<String,String>();
		            em.put("travel_refundtrainticket_name_arr", "您|你");
		            arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
		            arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL"}};           		
		            arr3=(String[][]) null;	
		            rm=cm(content,kar, rid, "36141230", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
      		    	if(rm==null){
      		    		kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","*travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
	            		em=new HashMap<String,String>();
	        		    em.put("travel_refundtrainticket_name_arr", "您|你");
	        		    arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
	        		    arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
	        		    arr3=(String[][]) null;	
	        		    rm=cm(content,kar, rid, "36141231", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
	        		    // The name is recorded only after all five templates have failed. Any
	        		    // match returns without it.
	        		    if(rm==null){
	        		    	channel.put("@CORP_NAME", "12306");
					    	rm=null;
	        		    }
      		    	}
				}
              }
			}
			return rm;
		}
		channel.put("@CORP_NAME", "12306");
		return null;	
	}

    /**
     * 火车票退票
     */

    /**
     *铁友旅行网
     */
    public static Map<String, Object> md165(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each flag is stored as the string "true" or "false" through "" + boolean, wrapped in a
        // one-element array. Later checks compare against "false", so keep that spelling.
        vdMap.put("deft", new String[]{ "" + isvm(content, "退票,购票失败,已取消", "", ",") });
        vdMap.put("k_shibai", new String[]{"" + isvm(content, "次,退款,退还", "", ",")});
        vdMap.put("k_zhuangtai", new String[]{"" + isvm(content, "退票成功", "", ",")});
        vdMap.put("k_goupiao", new String[]{"" + isvm(content, "购票失败", "", ",")});
        vdMap.put("k_qudao", new String[]{"" + isvm(content, "退款至,退回,退还至,退至", "", ",")});
        vdMap.put("k_quxiao", new String[]{"" + isvm(content, "已取消", "", ",")});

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
        boolean ssb = s(params, rid);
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
        if (ivm(vdMap, "k_shibai,k_zhuangtai")) {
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

            rm = cm(content, kar, rid, "09051522", una, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // Runs only when the first attempt was skipped or returned null.
        if (ivm(vdMap, "k_zhuangtai,k_qudao,k_shibai")) {
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "result", rKey + "warning"
                    };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次"}};
            aar = null;

            rm = cm(content, kar, rid, "22161032", una, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // This is the last attempt for this sender. If it also returns null, control falls through
        // to the @CORP_NAME record below.
        if (ivm(vdMap, "k_zhuangtai")) {
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "result", rKey + "warning"
            };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次"}};
            aar = null;

            rm = cm(content, kar, rid, "33132030", una, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // Reached when the message passed the keyword check but no template produced a result.
        extras.put("@CORP_NAME", "铁友旅行网");
        return null;
    }

    /**
     * Parsers for train ticket refund messages, one method per channel. Each method gates on the
     * message text, checks same-scene blocking, then tries keyword templates in order. Every null
     * return first leaves a marker in extra.
     */

    /**
     * Returns the extracted field map. Returns null when the text gate fails, the scene is
     * blocked, or no template matches. Exceptions from the helpers propagate unchanged.
     */
    public static Map<String, Object> md166(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        // Concatenating with "" turns the result into text, so only the exact string "false" stops
        // parsing below. Any other outcome, "null" included, lets the message through.
        String matched = "" + isvm(msgContent, "退票成功,退款", "", ",");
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
        methodRM = cm(msgContent, keywords, msgId, "10291725",
                una, extra, refundPrevTag, refundKey, matchFields,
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

        methodRM = cm(msgContent, keywords, msgId, "18241657",
                una, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }

        // Reached only when the gate passed but no template produced a map. The sender name is
        // still recorded.
        extra.put("@CORP_NAME", "赶火车网");
        return null;
    }

    public static Map<String, Object> md167(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        String matched = "" + isvm(msgContent, "退票成功,金额", "", ",");
        validMatchers.put("deft", new String[]{matched});
        matched = "" + isvm(msgContent, "票款", "", ",");
        // Besides its own result, this entry stores the key of the "deft" entry as a second
        // element. ivm is given the whole map and looks entries up by key.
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
        // Initialised at declaration because template 1 passes matchRule to cm before
        // any assignment in its block. Without this initialiser the compiler rejects that call for
        // reading an unassigned variable.
        String[][] matchRule=null;
        String[][] matchRuleAppend;
        Map<String, String> refundKey;
        //---------------------- 1 -----------------------
        if (ivm(validMatchers, "k_tuipiao")) {
            keywords = new String[]{refundPrevTag + "ordernum_arr",
                     refundPrevTag + "result", "*" + refundPrevTag + "fee",refundPrevTag + "money",
                    refundPrevTag + "unit", refundPrevTag + "warning",refundPrevTag + "ad_content_arr"};
            refundKey = null;
            //重新关联属性规则
            matchRuleAppend = null;

            //按位置赋值属性值
            String[][] appendRule=null;

            methodRM = cm(msgContent, keywords, msgId, "13151205",
                    una, extra, refundPrevTag, refundKey, matchFields,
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
        methodRM = cm(msgContent, keywords, msgId, "21281008",
                una, extra, refundPrevTag, refundKey, matchFields,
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

        methodRM = cm(msgContent, keywords, msgId, "25131001",
                una, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        extra.put("@CORP_NAME", "去哪儿网");
        return null;
    }

    public static Map<String, Object> md168(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        String matched = "" + isvm(msgContent, "退票,支付账户", "", ",");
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
        methodRM = cm(msgContent, keywords, msgId, "13221135",
                una, extra, refundPrevTag, refundKey, matchFields,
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

        methodRM = cm(msgContent, keywords, msgId, "15181659",
                una, extra, refundPrevTag, refundKey, matchFields,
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

        methodRM = cm(msgContent, keywords, msgId, "18031101",
                una, extra, refundPrevTag, refundKey, matchFields,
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

        methodRM = cm(msgContent, keywords, msgId, "19211528",
                una, extra, refundPrevTag, refundKey, matchFields,
                refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

        if (methodRM != null) {
            return methodRM;
        }
        extra.put("@CORP_NAME", "同程网");
        return null;
    }
    public static Map<String, Object> md169(Map<String, String> matchFields, String msgContent, HashMap<String, String> extra)throws Exception {
        Map<String, Object> methodRM = null;
        Map<String, String[]> validMatchers = new HashMap<String, String[]>();
        // The gate here checks one phrase only. The narrower "火车票订单,退还" check below decides
        // whether the template is tried.
        String matched = "" + isvm(msgContent, "退票成功", "", ",");
        validMatchers.put("deft", new String[]{matched});
        matched = "" + isvm(msgContent, "火车票订单,退还", "", ",");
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
        if(ivm(validMatchers,"k_huoche")){
            // This channel has a single template, tried only when ivm accepts k_huoche.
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

            methodRM = cm(msgContent, keywords, msgId, "13151136",
                    una, extra, refundPrevTag, refundKey, matchFields,
                    refundBeforeTag,refundTitle,matchRule,matchRuleAppend,appendRule,channel);

            if (methodRM != null) {
                return methodRM;
            }
        }

        extra.put("@CORP_NAME", "淘宝旅行");
        return null;
    }
	
	/**
	 * Tries a fixed sequence of extraction templates against content and returns the first
	 * non-null map that cm builds. It returns null when a pre-check rejects the text, when s
	 * returns true for the template id, or when no template produces a result. resultMap is
	 * written on several of those null paths, so callers should read it even when the return is
	 * null.
	 */
	public static Map<String, Object> md170(Map<String, String> params,String content, HashMap<String, String> resultMap)throws Exception
	{
		Map<String, Object> rm = null;
		// vdExMap and vdMap are kept apart, and isvm gets its phrase list in a different argument
		// position for each: third for vdExMap, second for vdMap. As a result, k_dizhi and k_dizi
		// hold results of different calls even though both use the same phrase. Each flag must be
		// checked with ivm against the map it was stored in, because the other map does not
		// contain that key.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		//订单类公共判断，回复，地址
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "分钟内完成支付,支付的费用,已提交成功,住哪网确认,代金券"
				, ",") });
		
		// Phrases inside each list are separated by ",", the same string passed as the last
		// argument. Keep the two in step when adding phrases.
		vdExMap.put("k_fankui", new String[] { "" + isvm(content, "", "回馈", ",") });
		vdExMap.put("k_dizhi", new String[] { "" + isvm(content, "", "酒店地址", ",") });
		vdExMap.put("k_dengzhi", new String[] { "" + isvm(content, "", "等待支付", ",") });
		
		
		// This check runs before any template is tried. If the "deft" entry is the text "false",
		// the method returns null without touching resultMap. isvm results are stored by string
		// concatenation, so the comparison is against the text "false", and any other text lets
		// processing continue.
		String[] extp = vdExMap.get("deft");
		if (extp != null) {
			if ("false".equals(extp[0])) {
				return null;
			}
		}

		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "房间以为您保留到,房间酒店已经确认,房间保留到,房间已确认,房间已满,房间已安排,已支付成功,已成功预订,已经支付成功,已经成功提交,已确认订单成功,已确认成功,已为您保留,已为您成功预订,已入住请用酒店,现付担保新订单,现付新订单,预付新订单,最晚确认时间,最晚到店时间,订单已提交,订单正在确认,订单正在处理,酒店正在确认房间,酒店已为您安排房间,预订成功,等待确认,感谢您预订,等待酒店确认,明天就要入住了,明天就到入住时间,自行改订其他酒店,及时改订其它酒店,现付预留房新订单,预付,入住,确认"
				, "", ",") });
		
		//是否适用规则 
		vdMap.put("k_xingcheng", new String[] { "" + isvm(content, "行程有变请告知酒店,若未入住,未如约入住将损失返现,明天就到入住时间", "", ",") });
		
		//是否适用规则 
		vdMap.put("k_yuliu", new String[] { "" + isvm(content, "已为您预留", "", ",") });
		//是否适用规则 
		vdMap.put("k_yudingde", new String[] { "" + isvm(content, "您预订的,您预定的", "", ",") });
		//是否适用规则
		vdMap.put("k_zongjine", new String[] { "" + isvm(content, "房费总金额,最晚到店时间,到店时间,最晚确认不超过,代理商会尽快回复", "", ",") });
		//	查询电话号	：
		vdMap.put("k_chaxundh", new String[] { "" + isvm(content, "酒店咨询电话", "", ",") });
		//是否回复以确认 ：
		vdMap.put("k_yiqueren", new String[] { "" + isvm(content, "等待酒店确认,酒店已经确认,您确认结果,新订单来啦,预付", "", ",") });
		//是否提交
		vdMap.put("k_tijiao", new String[] { "" + isvm(content, "订单已提交,已经成功提交,订单已经支付成功,正在确认,等待确认", "",  ",") });
		//是否前台付款
		vdMap.put("k_zifu", new String[] { "" + isvm(content, "前台自付,客人已支付,需前台现付", "", ",") });
		//是否担保
		vdMap.put("k_danbao", new String[] { "" + isvm(content, "担保金额,已信用卡担保", "", ",") });
		//是否提取地址
		vdMap.put("k_dizi", new String[] { "" + isvm(content, "酒店地址", "", ",") });
		//是否有取消说明
		vdMap.put("k_qixiao", new String[] { "" + isvm(content, "不可变更/取消", "", ",") });
		vdMap.put("k_qixiaoqing", new String[] { "" + isvm(content, "取消订单请回复", "", ",") });
		//是否房间确认
		vdMap.put("k_fangjian", new String[] { "" + isvm(content, "房间酒店已经确认", "", ",") });
		
		
		vdMap.put("k_shijian", new String[] { "" + isvm(content, "就到入住时间,入住日期", "", ",") });
		vdMap.put("k_yuding", new String[] { "" + isvm(content, "已成功预订", "", ",") });
		vdMap.put("k_ruzhu", new String[] { "" + isvm(content, "入住时间", "", ",") });
		vdMap.put("k_queren", new String[] { "" + isvm(content, "已确认", "", ",") });
		vdMap.put("k_daodian", new String[] { "" + isvm(content, "到店时间", "", ",") });
		vdMap.put("k_zhu", new String[] { "" + isvm(content, "入住", "", ",") });
		vdMap.put("k_lianxi", new String[] { "" + isvm(content, "联系人", "", ",") });
		vdMap.put("k_danhao", new String[] { "" + isvm(content, "订单号", "", ",") });
		vdMap.put("k_fangxing", new String[] { "" + isvm(content, "房型", "", ",") });
		
		
		// This is the second check. Unlike the first, a "false" here records @CORP_NAME in
		// resultMap before returning null.
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				resultMap.put("@CORP_NAME", "去哪儿网");
				return null;
			}
		}
		
		// rid is passed to s and to every cm call. rKey prefixes every field name, so changing it
		// renames all extracted keys at once. rpow stays empty for every call.
		String rid = "05015001";
		String rNa  = "去哪儿网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		
		// This runs only after both "deft" checks pass, so "~" is set to "true" only for content
		// that got this far. When it is set, no template is tried.
		boolean ssb = s(params,rid);
		if(ssb){
			resultMap.put("~", "true");
			return null;
		}
		
		// rtype is the same two-element pair for every template: the channelname key and its fixed
		// value.
		String[] rtype =  new String[]{rKey+ "channelname","去哪儿网"};
		
		// Templates run strictly in order and the first non-null rm is returned, so moving a block
		// changes which template claims a message. Unguarded blocks run for every message that
		// reaches them. A guarded block placed after one of them only sees messages that the
		// unguarded template returned null for.
		if(ivm(vdMap,"k_yuliu")){
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum"};
			// em stays null for every template except two, which pass preset field values through
			// it.
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"06091523",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum", rKey + "roomtype",rKey + "nightnum",
					rKey + "hoteladd",rKey + "hotelphonenum", rKey + "ordernum",rKey + "money",rKey + "time_reserved"};

			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12162021",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum", rKey + "roomtype",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12181418",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdMap,"k_chaxundh,k_zongjine,k_tijiao")){
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum", rKey + "roomtype",rKey + "nightnum",
					rKey + "hoteladd",rKey + "hotelphonenum", rKey + "ordernum",rKey + "money",rKey + "time_reserved"};

			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12181428",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		if(ivm(vdMap,"k_dizi,k_xingcheng")){
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "hoteladd","*"+rKey + "date_reserved",rKey + "time_reserved"};
			
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12261220",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}if(ivm(vdMap,"k_dizi")){
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "hotelname", rKey + "roomnum", rKey + "roomtype",rKey + "nightnum",
					rKey + "money", rKey + "unit",rKey + "time_reserved",rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12261502",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		// This template needs flags from both maps at once, so each ivm call is given its own map.
		if(ivm(vdMap,"k_dizi,k_zongjine,k_chaxundh,k_yiqueren") &&ivm(vdExMap,"k_fankui"))
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "nightnum","*"+rKey + "warning",
					rKey + "hoteladd",rKey + "hotelphonenum", "*"+rKey+"ordernum"
					,rKey + "money","*"+rKey+"unit","*"+rKey+"date_reserved",rKey + "time_reserved"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12171047",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "money",
					rKey + "unit", rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17151448",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This is guarded by vdExMap flags, not vdMap ones. Both keys exist only in vdExMap.
		if(ivm(vdExMap,"k_dizhi,k_dengzhi"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "warning", rKey + "ordernum",rKey + "hotelphonenum","*"+rKey + "ad_content_arr"};
			
			// This is one of only two templates that pass fixed values in em. Here the warning
			// field gets a preset string.
			Map<String, String> em = new HashMap<String, String>();
			em.put(rKey+"warning", "支付成功");
			
			rm =cm(content,kar,rid,"01061134",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "nightnum",
					rKey +"time_reserved", rKey + "hoteladd",
					rKey + "hotelphonenum", rKey + "warning",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"01061159",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdMap,"k_yuding"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname", rKey + "roomnum", rKey + "roomtype",
					 rKey + "subscriber", "*"+rKey+"subscriber", "*"+rKey+"subscriber",
					"*"+rKey+"subscriber", "*"+rKey+"subscriber", "*"+rKey+"time_reserved", rKey + "money",
					rKey + "unit","*" +rKey + "warning", rKey + "hoteladd",
					rKey + "hotelphonenum", "*"+rKey+"ordernum",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"01061204",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "ordernum",
					rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"01061328",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_daodian")){
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",
					 rKey + "nightnum", rKey + "time_reserved",
					 "*"+rKey+"date_cancel",  "*"+rKey+"time_cancel",
					rKey + "hoteladd",rKey + "hotelphonenum",
					rKey + "warning", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"28191140",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This is the first template guarded by k_yudingde alone. A later block requires
		// k_yudingde together with a vdExMap flag.
		if(ivm(vdMap,"k_yudingde"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",
					 rKey + "nightnum", rKey + "hoteladd",rKey + "hotelphonenum", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17071018",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_zongjine,k_chaxundh,k_xingcheng,k_zifu,k_fangjian")){
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "time_reserved", rKey + "ordernum", rKey + "money",
					rKey + "unit",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"07231736",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_chaxundh,k_zongjine,k_xingcheng")){
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "hotelphonenum", rKey + "ordernum", rKey + "money",
					rKey + "time_reserved"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17061035",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",
					rKey + "money",			rKey + "unit", rKey + "ordernum",
					rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17131046",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "hoteladd",rKey + "time_reserved",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17061454",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This is the first of two templates guarded by k_ruzhu. The later one is tried only if
		// this and every block in between return null.
		if(ivm(vdMap,"k_ruzhu")){
			String[] kar =new String[]{rKey + "hotelname",rKey + "roomnum",rKey + "roomtype"
					, rKey + "checkindate",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17131354",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate", rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "warning",rKey + "date_cancel", rKey + "time_cancel",
					rKey + "ordernum", rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"28191413",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",
					rKey + "money",
					rKey + "unit",
					rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17151524",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			
			
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "warning",rKey + "ordernum"
					,rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17151601",una,resultMap, rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_queren")){
			String[] kar =new String[]{rKey + "hotelname",rKey + "ordernum"
					,rKey + "warning",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17251108",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname"
					,rKey + "warning",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17251139",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This guard combines a vdMap flag with a vdExMap flag. k_dengzhi exists only in vdExMap.
		if(ivm(vdMap,"k_yudingde") && ivm(vdExMap,"k_dengzhi"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname", rKey + "roomnum",
					rKey + "roomtype",		"*"+rKey + "subscriber",
					rKey + "warning", "*"+rKey + "ordernum"};
			
			// This is the other template with preset em values. Both warning and hotelname are
			// supplied here.
			Map<String, String> em = new HashMap<String, String>();
			em.put(rKey + "warning", "满房");
			em.put(rKey + "hotelname", "房");
			rm = cm(content, kar, rid, "17261648", una,
					resultMap, rKey, em, params, rpow, rNa, (String[][]) null,
					(String[][]) null, (String[][]) null, rtype);
			if (rm != null) {
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "hotelname",
					rKey + "roomtype",rKey + "ordernum"
					, rKey + "warning",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid, "18051502", una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18091007",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "warning"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18111511",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "hotelname",rKey + "roomtype",
					rKey + "checkindate", rKey + "warning"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18111527",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_zongjine,k_chaxundh,k_xingcheng,k_shijian"))
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					"*" + rKey + "warning", rKey + "time_reserved", rKey + "ordernum",
					rKey + "money",  rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"07231734",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "warning",
					rKey + "hoteladd", rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37131053",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_yiqueren,k_chaxundh,k_qixiao"))
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					 rKey + "warning", rKey + "hoteladd",
					rKey + "hotelphonenum", rKey + "ordernum", rKey + "money",
					rKey + "date_reserved", rKey + "time_reserved"};

			Map<String, String> em = null;
			rm =cm(content,kar,rid,"07231735",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_yiqueren,k_zifu"))
		{
			
			String[] kar =new String[]{rKey + "hotelname", rKey + "ordernum",
					rKey + "subscriber",	"*" + rKey + "subscriber",
					"*" + rKey + "subscriber", 	"*" + rKey + "subscriber",
					"*" + rKey + "subscriber",
					rKey + "checkindate",rKey + "checkoutdate",rKey + "roomnum",
					rKey + "roomtype",  "*" +rKey + "time_reserved", rKey + "money",
					"*" + rKey + "unit", "*" + rKey + "warning",
					rKey + "hotelphonenum"
					, rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18291058",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		
		{
			
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "hoteladd", rKey + "warning", rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18291102",una,resultMap, rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "warning"
					};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"19071412",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "subscriber", rKey + "hotelname",
					rKey + "roomtype",rKey + "warning"
					, rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"19131053",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "hotelname", rKey + "roomnum",
					rKey + "roomtype",rKey + "time_reserved"
					, rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"20051401",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdMap,"k_danhao,k_shijian,k_fangxing"))
		{
			// hotelname appears twice, plain and as "*" with a trailing "#". These are two
			// distinct strings in the array.
			String[] kar =new String[]{ rKey + "hotelname", "*"+rKey + "hotelname#", rKey + "ordernum", rKey + "subscriber", rKey + "roomtype", rKey + "roomnum", rKey + "checkindate", rKey + "checkoutdate", rKey + "warning", rKey + "money","*"+rKey + "hotelphonenum", rKey+"ad_content_arr"};
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"31122025",una,resultMap,rKey,em,params,rpow,rNa, (String[][])null, (String[][])null, (String[][])null ,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		//不能提取时间
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "warning", rKey + "hotelphonenum", rKey + "ordernum",
					 "*"+rKey + "money","*" + rKey + "time_reserved"};
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"20101509",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_zongjine,k_chaxundh"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "time_reserved", rKey + "ordernum", rKey + "money",
					"*" + rKey+"hoteladd", rKey + "hotelphonenum",}; 
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"20141907",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		// k_zhu guards this template and two more further down. Each one is reached only if every
		// block before it returned null.
		if(ivm(vdMap,"k_zhu"))
		{
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "subscriber",rKey + "checkindate",rKey + "checkoutdate",
					rKey + "roomtype",rKey + "roomnum",rKey + "warning",
					rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"22101757",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		// This is the second k_ruzhu template. Messages get here only after the earlier k_ruzhu
		// block and everything since returned null.
		if(ivm(vdMap,"k_ruzhu"))
		{
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "roomtype",
					rKey + "nightnum", rKey + "checkindate", 
					 rKey + "ordernum" 
					, rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"23101118",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "nightnum",
					rKey + "ordernum", rKey + "money", rKey + "unit",
					rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"23101204",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "nightnum",rKey + "time_reserved",
					rKey + "ordernum", rKey + "hoteladd",	rKey + "hotelphonenum", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"23101211",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_lianxi"))
		{
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "ordernum", rKey + "subscriber", rKey + "checkindate",
					rKey + "checkoutdate",rKey + "roomnum",rKey + "roomtype",
					rKey + "time_reserved", rKey + "money",	rKey + "unit",
					rKey + "name_booker",
					rKey + "hotelphonenum", rKey + "warning"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37121630",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "ordernum",
					rKey + "subscriber", rKey + "hoteladd"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"25121107",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "checkoutdate",rKey + "hotelname", rKey + "roomnum",
					rKey + "roomtype", rKey + "money",	rKey + "unit"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"27171146",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_zhu"))
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "checkoutdate",rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "money", rKey + "unit",
					"*"+rKey + "time_reserved", "*"+rKey + "warning",
					"*"+rKey + "hotelphonenum","*"+rKey + "hoteladd"};  
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"31122006",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdExMap,"k_dizhi"))
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "checkoutdate",rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "money", rKey + "unit",
					rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"31191547",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "nightnum",rKey + "moneytype",
					rKey + "money", rKey + "unit", rKey + "num_sure",rKey + "checkintime_arr",rKey + "checkintime_arr#",
					rKey + "hoteladd",rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"36131013",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_zhu"))
		{
			String[] kar =new String[]{rKey + "subscriber",
					rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "money", rKey + "unit",
					rKey + "ordernum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"36141210",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname",rKey + "roomtype",rKey + "roomnum",
					rKey + "nightnum", rKey + "warning", rKey + "hoteladd",
					rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37131017",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname", rKey + "roomtype", rKey + "roomnum",
					rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "warning",
					rKey + "hoteladd",rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37131042",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			// @CORP_NAME is set here only when the last template also returns null. The vdExMap
			// "deft" rejection and the "~" path leave it unset.
			if(rm==null)
			{
				resultMap.put("@CORP_NAME", "去哪儿网");
			}
		}
		// rm is whatever the final cm call returned. Every earlier non-null result has already
		// been returned, so this is null unless that last template produced a result.
		return rm;
		
	}

	public static Map<String, Object> md171(Map<String, String> paramMap, String msgContent,
			HashMap<String, String> mapResult) throws Exception {
		// keyword groups the message must not contain
		Map<String, String[]> extMap = new HashMap<String, String[]>();
		// Each isvm result is concatenated with "" to make it a String. Only the exact text
		// "false" is acted on, so any other result, including a null reference (which becomes
		// "null"), counts as passing. Here the keyword list goes in the third argument, while the
		// validMap entries put theirs in the second.
		extMap.put("deft", new String[] { isvm(msgContent, "",
				"订单已确认,出票,无法联系,已支付完成,取票密码,汽车票,开车时间,取票号,已预订成功", ",") + "" });
		extMap.put("k_zao", new String[] { isvm(msgContent, "", "无,有", ",") + "" });
		extMap.put("k_keyun", new String[] { isvm(msgContent, "", "客运站,汽车站", ",") + "" });
		extMap.put("k_yuding", new String[] { isvm(msgContent, "", "双早", ",") + "" });
		extMap.put("k_youzao", new String[] { isvm(msgContent, "", "无早,有早", ",") + "" });
		extMap.put("k_jia", new String[] { isvm(msgContent, "", "总价", ",") + "" });
		extMap.put("k_ding", new String[] { isvm(msgContent, "", "您的订单", ",") + "" });
		extMap.put("k_dingdanhao", new String[] { isvm(msgContent, "", "订单号", ",") + "" });
		extMap.put("k_queren", new String[] { isvm(msgContent, "", "确认号", ",") + "" });
		extMap.put("k_weidao", new String[] { isvm(msgContent, "", "未到酒店", ",") + "" });
		extMap.put("k_weidaodian", new String[] { isvm(msgContent, "", "未到店", ",") + "" });
		extMap.put("k_wuzao", new String[] { isvm(msgContent, "", "无早", ",") + "" });
		extMap.put("k_tuangou", new String[] { isvm(msgContent, "", "团购券", ",") + "" });
		extMap.put("k_ciri", new String[] { isvm(msgContent, "", "次日", ",") + "" });
		// This check runs before validMap is built, so a message rejected here skips all of the
		// inclusion lookups.
		String[] valid = extMap.get("deft");
		if (valid != null && "false".equals(valid[0])) {
			return null;
		}

		// keyword groups the message must contain
		Map<String, String[]> validMap = new HashMap<String, String[]>();
		validMap.put("deft", new String[] { isvm(
				msgContent,
				"前抵店,提前离店,订单已提交,最晚保留到,保留至,如变更,确认,入住,完成订单修改,预订,满房,订单号",
				"", ",") + "" });
		validMap.put("k_bianhua",
				new String[] { isvm(msgContent, "方便查看酒店位置,行程有变,如未入住", "", ",") + "" });
		validMap.put("k_yuding", new String[] { isvm(msgContent, "预订,预定", "", ",") + "" });
		validMap.put("k_zongjia", new String[] { isvm(msgContent, "总价", "", ",") + "" });
		validMap.put("k_queren",
				new String[] { isvm(msgContent, "确认：,确认:,确认安排,确认房间", "", ",") + "" });
		validMap.put("k_guangg", new String[] { isvm(msgContent,
				"如取消请回复,不能取消修改,如变更,延住成功", "", ",") + "" });
		validMap.put("k_qita", new String[] { isvm(msgContent,
				"前抵店或行程有变,提前离店当天,扣除全部房费,扣除担保金额,前抵店或者行程有变", "", ",") + "" });
		validMap.put("k_zao", new String[] { isvm(msgContent, "早", "", ",") + "" });
		validMap.put("k_tishi",
				new String[] { isvm(msgContent, "有变,保留,行程有变", "", ",") + "" });
		validMap.put("k_querenhao", new String[] { isvm(msgContent, "确认号", "", ",") + "" });
		validMap.put("k_buneng", new String[]{isvm(msgContent, "不能,及以上", "", ",") + ""});
		validMap.put("k_fangfei", new String[]{isvm(msgContent, "房费", "", ",") + ""});
		validMap.put("k_kouchu",new String[]{isvm(msgContent,"扣除","",",") + ""});
		validMap.put("k_ruzhu", new String[]{isvm(msgContent, "入住", "", ",") + ""});
		validMap.put("k_ruzhu2", new String[]{isvm(msgContent, "入住日期", "", ",") + ""});
		validMap.put("k_yitjiao", new String[]{isvm(msgContent, "订单已提交", "", ",") + ""});
		validMap.put("k_yidingde", new String[]{isvm(msgContent, "【XC】您预订的", "", ",") + ""});
		validMap.put("k_chiri", new String[]{isvm(msgContent, "保留至次日中午", "", ",") + ""});
		validMap.put("k_yuliu", new String[]{isvm(msgContent, "房间已为您预留", "", ",") + ""});
		validMap.put("k_lianxi", new String[]{isvm(msgContent, "行程有变请联系,支付", "", ",") + ""});
		validMap.put("k_danhao", new String[]{isvm(msgContent, "订单号", "", ",") + ""});
		validMap.put("k_xiugai", new String[]{isvm(msgContent, "取消修改时间", "", ",") + ""});
		validMap.put("k_tijiao", new String[]{isvm(msgContent, "订单已提交", "", ",") + ""});
		validMap.put("k_yuyue", new String[]{isvm(msgContent, "预约成功", "", ",") + ""});
		validMap.put("k_noqueren", new String[]{isvm(msgContent, "不能确认", "", ",") + ""});
		validMap.put("k_dizhi", new String[]{isvm(msgContent, "酒店地址", "", ",") + ""});
		validMap.put("k_zuiwan", new String[]{isvm(msgContent, "最晚保留到", "", ",") + ""});
		validMap.put("k_guanyu", new String[]{isvm(msgContent, "关于", "", ",") + ""});
		
		// Unlike the exclusion exit above, this exit records the company name in the caller's map
		// before returning null. The caller therefore gets a result entry even though no fields
		// were extracted.
		String[] valids = validMap.get("deft");
		if (valids != null && "false".equals(valids[0])) {
			mapResult.put("@CORP_NAME", "携程");
			return null;
		}
		
		// The same rid, domain, ridname, key301 and om are passed to every cm call. Only keys, the
		// fourth argument and the optional override map change between attempts.
		String rid = "05015003";
		String ridname = "携程酒店订单";
		String domain = "travel_hotelorder_";
		// Always the empty string in this method. It is passed through unchanged.
		String key301 = "";
		// When s(...) is true, the "~" flag is set and the method returns before any extraction is
		// tried.
		if(s(paramMap, rid)){
			mapResult.put("~", "true");
			return null;
		}
		// One two-element array is shared by all cm calls rather than rebuilt per attempt.
		String[] om = {"travel_hotelorder_channelname","携程"};
		String[] keys;
		Map<String, Object> paramsMap = null;
		
		// Order matters. Each guarded attempt returns at once on a non-null result, so a message
		// that satisfies several conditions is handled by the first matching block. Moving a block
		// changes which key list wins.
		if (ivm(validMap, "k_yuyue,k_ruzhu2")) {
			keys = new String[] {"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_num_sure",
					"travel_hotelorder_checkindate", "travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "27091605", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_tijiao")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "12191437", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_xiugai")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_num_sure", "travel_hotelorder_date_cancel",
					"travel_hotelorder_time_cancel", "travel_hotelorder_warning",
					"*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "27231139", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// The same condition is checked again much later, with a shorter key list and a different
		// fourth argument. That later attempt is reached only if this one returns null and every
		// attempt in between also fails.
		if (ivm(validMap, "k_qita,k_queren,k_zao,k_tishi")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_unit",
					"*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "35231711", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_qita,k_lianxi") && ivm(extMap, "k_ciri")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"*travel_hotelorder_date", "travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_unit", "travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "35231720", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// Here k_yuding is looked up in extMap, whose list differs from the validMap entry of the
		// same name.
		if (ivm(validMap, "k_queren,k_zao,k_tishi") && ivm(extMap, "k_yuding")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_date", "travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_unit", "*travel_hotelorder_date", "*travel_hotelorder_moneytype",
					"*travel_hotelorder_money", "*travel_hotelorder_unit", "*travel_hotelorder_date",
					"*travel_hotelorder_moneytype", "*travel_hotelorder_money", "*travel_hotelorder_unit",
					"*travel_hotelorder_date", "*travel_hotelorder_moneytype", "*travel_hotelorder_money",
					"*travel_hotelorder_unit", "*travel_hotelorder_date", "*travel_hotelorder_moneytype",
					"*travel_hotelorder_money", "*travel_hotelorder_unit",
					"*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "35231719", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_querenhao,k_queren,k_fangfei,k_kouchu")){
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "12301629", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_ruzhu,k_zuiwan")){
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomtype",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_time_reserved", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "01081109", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}	
		}
		if(ivm(validMap, "k_dizhi") && ivm(extMap, "k_queren,k_dingdanhao,k_jia")){
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "01081122", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// The same condition guards a second attempt further down. That attempt runs only if this
		// one fails and the unconditional attempt that follows also yields null.
		if(ivm(validMap, "k_zongjia,k_guangg")){
			keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "17071628", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_yuding") && ivm(extMap, "k_queren,k_jia")){
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum", "travel_hotelorder_roomtype",
					"*travel_hotelorder_moneytype", "*travel_hotelorder_money",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "17071522", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_zongjia") && ivm(extMap, "k_queren")){
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "17141533", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// This check is stricter than the next block's extMap check by one key (k_weidaodian). It
		// uses extra "travel_hotelorder_hotelname#" entries and an override map. If it yields
		// null, the next block can still run for the same message.
		if(ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao,k_weidao")){
			keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_hotelname#",
					"travel_hotelorder_hotelname#", "travel_hotelorder_hotelname#",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_num_sure", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel", "*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"};
			// The double-brace form builds a new anonymous HashMap subclass on every call. No map
			// is shared between calls, and in this static method no outer instance is captured.
			paramsMap = cm(msgContent, keys, rid, "37121022", una, mapResult, domain,
					new HashMap<String,String>(){
						{
							put("travel_hotelorder_hotelname", "房");
						}}, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// Reached only after the previous attempt returned null or its condition failed, since
		// that condition implies this one.
		if(ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao,k_weidao,k_weidaodian")){
			keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_num_sure", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel", "*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "34271631", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_yuliu,k_chiri,k_buneng") && ivm(extMap, "k_jia")) {
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "17181107", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_lianxi") && ivm(extMap, "k_keyun,k_jia,k_wuzao")){
			keys = new String[] {"travel_hotelorder_checkindate", "*travel_hotelorder_hotelname",
					"*travel_hotelorder_roomnum", "*travel_hotelorder_roomtype",
					"*travel_hotelorder_nightnum", "travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_unit", "travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "19021118", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// This attempt runs without a guard. Unlike the guarded attempts, a non-null result is not
		// returned here. It skips the whole nested block below and is returned by the final
		// statement.
		keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
				"travel_hotelorder_ordernum", "travel_hotelorder_warning",
				"travel_hotelorder_hotelphonenum"};
		paramsMap = cm(msgContent, keys, rid, "19071645", una, mapResult, domain,
				null, paramMap, key301, ridname, null, null, null, om);
		// Everything inside this block runs only when the unconditional attempt above returned
		// null.
		if (paramsMap == null) {
			if (ivm(validMap, "k_danhao")) {
				keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
						"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
						"travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
						"travel_hotelorder_warning", "*travel_hotelorder_hotelphonenum",
						"travel_hotelorder_ad_content_arr"};
				// The override map for this attempt supplies a single entry for
				// travel_hotelorder_warning. It is a fresh map on each call.
				paramsMap = cm(msgContent, keys, rid, "20111355", una, mapResult, domain,
						new HashMap<String,String>(){
							{
								put("travel_hotelorder_warning", "保留至");
							}}, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap != null) {
					return paramsMap;
				}
			}
			// Same condition as a later check inside the nested fallbacks. That later attempt uses
			// a shorter key list and is reached only if this one and the unconditional attempts
			// before it return null.
			if (ivm(validMap, "k_danhao") && ivm(extMap, "k_tuangou")) {
				keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
						"*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum",
						"*travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
						"travel_hotelorder_warning", "*travel_hotelorder_hoteladd",
						"*travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
				paramsMap = cm(msgContent, keys, rid, "22090931", una, mapResult, domain,
						new HashMap<String,String>(){
							{
								put("travel_hotelorder_warning", "关于|只能保留至|已满房");
							}}, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap != null) {
					return paramsMap;
				}
			}
			// Same condition as the earlier k_zongjia,k_guangg block, but with a different key
			// list and fourth argument. It is reached only if that earlier attempt and the
			// unconditional one above both returned null.
			if(ivm(validMap, "k_zongjia,k_guangg")){
				keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
						"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
						"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
						"travel_hotelorder_moneytype", "travel_hotelorder_money",
						"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
						"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
						"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
						"travel_hotelorder_ad_content_arr"};
				paramsMap = cm(msgContent, keys, rid, "01081219", una, mapResult, domain,
						null, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap != null) {
					return paramsMap;
				}		
			}
			// This is the second unconditional attempt. As at the first, a non-null result falls
			// through to the final return instead of returning here.
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "22081644", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			// The attempts nest. Each unconditional cm call (the ones for "22081644", "22120940",
			// "22121233", "27312018" and "29241024") opens the next level only when it returns
			// null.
			if (paramsMap == null) {
				if (ivm(validMap, "k_tijiao")) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
							"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
							"travel_hotelorder_nightnum", "travel_hotelorder_ordernum"};
					paramsMap = cm(msgContent, keys, rid, "22081654", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap != null) {
						return paramsMap;
					}
				}
				if (ivm(validMap, "k_danhao") && ivm(extMap, "k_tuangou")) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
							"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
							"travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
							"travel_hotelorder_warning"};
					paramsMap = cm(msgContent, keys, rid, "22091645", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap != null) {
						return paramsMap;
					}
				}
				if (ivm(validMap, "k_guanyu")) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
							"*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum",
							"*travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
							"travel_hotelorder_warning", "travel_hotelorder_hotelphonenum"};
					paramsMap = cm(msgContent, keys, rid, "22091726", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap != null) {
						return paramsMap;
					}
				}
				keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
						"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
						"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
				// This is an unconditional attempt. Its non-null result skips the remaining
				// fallbacks.
				paramsMap = cm(msgContent, keys, rid, "22120940", una, mapResult, domain,
						null, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap == null) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_checkintime_arr",
							"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
							"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
					// Reached only when the previous unconditional attempt returned null.
					paramsMap = cm(msgContent, keys, rid, "22121233", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap == null) {
						if (ivm(validMap, "k_danhao") && ivm(extMap, "k_queren")) {
							keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
									"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
									"travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
									"travel_hotelorder_time_reserved", "*travel_hotelorder_hotelphonenum",
									"travel_hotelorder_ad_content_arr"};
							paramsMap = cm(msgContent, keys, rid, "22191747", una, mapResult, domain,
									null, paramMap, key301, ridname, null, null, null, om);
							if (paramsMap != null) {
								return paramsMap;
							}
						}
						
						keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
								"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
								"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
								"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
								"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
								"travel_hotelorder_moneytype", "travel_hotelorder_money",
								"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
								"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
						// This is an unconditional attempt. Its non-null result reaches the final
						// return without further checks.
						paramsMap = cm(msgContent, keys, rid, "27312018", una, mapResult, domain,
								null, paramMap, key301, ridname, null, null, null, om);
						if (paramsMap == null) {
							if (ivm(validMap, "k_querenhao")) {
								keys = new String[] {"travel_hotelorder_subscriber",
										"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
										"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
										"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
										"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
										"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
										"travel_hotelorder_money", "*travel_hotelorder_unit",
										"travel_hotelorder_warning", "*travel_hotelorder_date_reserved",
										"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
										"travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"travel_hotelorder_ad_content_arr"};
								paramsMap = cm(msgContent, keys, rid, "28271439", una, mapResult, domain,
										null, paramMap, key301, ridname, null, null, null, om);
								if (paramsMap != null) {
									return paramsMap;
								}
							}
							
							keys = new String[] {"travel_hotelorder_name_booker",
									"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
									"travel_hotelorder_roomtype", "travel_hotelorder_checkintime_arr",
									"travel_hotelorder_checkouttime", "travel_hotelorder_roomnum",
									"travel_hotelorder_moneytype", "travel_hotelorder_money",
									"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
									"travel_hotelorder_warning", "travel_hotelorder_hoteladd",
									"travel_hotelorder_hotelphonenum"};
							// This is the last unconditional attempt. If it also returns null,
							// only the guarded attempts below remain before the method gives up.
							paramsMap = cm(msgContent, keys, rid, "29241024", una, mapResult, domain,
									null, paramMap, key301, ridname, null, null, null, om);
							if (paramsMap == null) {
								if (ivm(validMap, "k_qita,k_queren,k_zao,k_tishi")) {
									keys = new String[] {"travel_hotelorder_checkindate",
											"travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
											"travel_hotelorder_nightnum", "travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_unit",
											"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
									paramsMap = cm(msgContent, keys, rid, "35231730", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}	
								// The three blocks starting here share an identical condition.
								// Each runs only if the one before returned null, so they act as
								// successive key lists for the same kind of message. Their order
								// decides which list is tried first.
								if (ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao")) {
									keys = new String[] {"travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
											"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
											"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_date_reserved",
											"travel_hotelorder_time_reserved", "*travel_hotelorder_warning",
											"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum"};
									paramsMap = cm(msgContent, keys, rid, "39081133", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}
								// Differs from the previous key list mainly in the position of
								// travel_hotelorder_warning and its lack of a "*" prefix.
								if (ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao")) {
									keys = new String[] {"travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
											"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
											"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_date_reserved",
											"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
											"travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum", "travel_hotelorder_warning"};
									paramsMap = cm(msgContent, keys, rid, "39081157", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}
								// Adds travel_hotelorder_num_sure to the key list of the first
								// block in this group.
								if (ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao")) {
									keys = new String[] {"travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
											"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
											"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_num_sure",
											"travel_hotelorder_date_reserved",
											"travel_hotelorder_time_reserved", "*travel_hotelorder_warning",
											"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum"};
									paramsMap = cm(msgContent, keys, rid, "39081222", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}
								// All attempts failed. The company name is recorded, matching the
								// inclusion-check exit near the top, and null is returned.
								mapResult.put("@CORP_NAME", "携程");
								return null;
							}
						}
					}
				}
			}
		}
		// Reached only after an unconditional attempt produced a non-null map, since every null
		// path inside the nested block either returns a result or returns null itself. The value
		// returned here is therefore never null.
		return paramsMap;
	}

    // Hotel order matching logic: tries a series of keyword rule sets against a message and returns the first match.

    /**
     * Tries each rule id in a fixed order and returns the first non-null result from cm.
     * Earlier rules take priority, so moving a block changes which rule claims a message. Returns
     * null when the pre-checks reject the message or no rule matches; exceptions from the helpers
     * propagate to the caller.
     */
    public static Map<String, Object> md172(Map<String, String> dataMap, String content,
            HashMap<String, String> resultMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The call's result is turned into text by appending "", so the check below compares
        // strings. Only an exact "false" stops the match.
        vdExMap.put("deft", new String[] { isvm(content,"",
						"未核实到您的入住信息,房间最晚保留到,确认预定,已确认成功,确认号,付款成功,快递被退回,已确认成,出票,内完成预付,住哪网确认,艺龙,未入住",","
        				)
        		+"" });
		vdExMap.put("k_dingdan", new String[] { isvm(content, "", "订单号",",") + "" });
		vdExMap.put("k_zhidian", new String[] { isvm(content, "", "致电", ",")+"" });
        String[] extVerifyResult = vdExMap.get("deft");
        // This early exit leaves resultMap untouched. The later rejections also set @CORP_NAME
        // before returning.
        if (null != extVerifyResult && "false".equals(extVerifyResult[0]))// 验证不通过
        {
            return null;
        }
		
        // Second set of checks, built from the first argument of isvm. The first set
        // used the second argument.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isvm(content, "晚到或变更,保留至,延迟到店,前到酒店前台,成功团购,入住,已确认", "",",") + "" });
        vdMap.put("k_jiudian", new String[] { isvm(content, "酒店,前在前台,入住", "",",") + "" });
        vdMap.put("k_baoliu", new String[] { isvm(content, "保留至", "",",") + "" });
        vdMap.put("k_zongjia", new String[] { isvm(content, "总价", "",",") + "" });

        // This rejection still records the corporate name in resultMap, so the caller sees it even
        // though null is returned.
        String[] verifyResult = vdMap.get("deft");
        if (null != verifyResult && "false".equals(verifyResult[0]))// 验证不通过
        {
            resultMap.put("@CORP_NAME", "同程");
            return null;
        }

        String rid = "05015004";
        String ruleName = "同程酒店订单";
        String categoryName = "travel_hotelorder_";
        String rulePower = "";
        // A true result skips every rule below. "~" is set to "true" in resultMap so the caller
        // can tell this stop apart from a plain no-match.
        boolean valid = s(dataMap, rid);
        if (valid) {
            resultMap.put("~", "true");
            return null;
        }
        
        // The key and value pair sent with every rule attempt. It stays the same for all of them.
        String[] channelName={"travel_hotelorder_channelname","同程"};

        Map<String, Object> retMap;
        // Only cardKeys and the rule id change between attempts. The remaining cm
        // arguments stay the same throughout, and specialMap, d and e remain null.
        String[] cardKeys = null;
        Map<String, String> specialMap = null;
        String[][] d = null;
        String[][] e = null;

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr", "travel_hotelorder_hotelphonenum"};
        retMap = cm(content, cardKeys, rid, "17181428", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        // The gate combines one flag from each map: k_jiudian from vdMap and k_zhidian from
        // vdExMap. If either is not "true", this rule is never tried.
        if(ivm(vdMap, "k_jiudian") && ivm(vdExMap, "k_zhidian")) {
        	 cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum", "travel_hotelorder_ad_content_arr"};
             retMap = cm(content, cardKeys, rid, "18041644", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
             if (null != retMap) {
                 return retMap;
             }
        }
        
        // The same key list is used later with rule id 01091513. Each id is a separate attempt,
        // and this one runs first.
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "04111622", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "01091431", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "04171922", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "04171751", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        // Rule 01091439 is only tried when k_jiudian is "true". Messages without it fall through
        // to the rules that follow.
        if(ivm(vdMap, "k_jiudian"))
        {
        	cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum", "*travel_hotelorder_ad_content_arr"};
        	retMap = cm(content, cardKeys, rid, "01091439", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
            if (null != retMap) {
                return retMap;
            }
        }
        
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_warning", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "01091459", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        // Same keys as rule 04111622 above. This id is reached only after all of the rules in
        // between have returned null.
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "01091513", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "17110958", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum"};
        retMap = cm(content, cardKeys, rid, "17181416", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        cardKeys = new String[]{"travel_hotelorder_date", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "18031113", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "18031125", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "18291447", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "19021633", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        retMap = cm(content, cardKeys, rid, "19211543", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }


        // Gated on k_jiudian like the earlier blocks, so this rule is skipped for messages that
        // fail that check.
        if(ivm(vdMap, "k_jiudian"))
        {
        	cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit","travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr"};
	        retMap = cm(content, cardKeys, rid, "19231145", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
	        if (null != retMap) {
	            return retMap;
	        }
        }
       
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_subscriber", "travel_hotelorder_hoteladd"};
        retMap = cm(content, cardKeys, rid, "20271643", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        if(ivm(vdMap, "k_jiudian"))
        {
        	cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
	        retMap = cm(content, cardKeys, rid, "22081006", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
	        if (null != retMap) {
	            return retMap;
	        }
        }
        
        cardKeys = new String[]{"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",  "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
        retMap = cm(content, cardKeys, rid, "23201021", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        if(ivm(vdMap, "k_jiudian"))
        {
	        // Same gate and same keys as rule 01091439. It is reached only when that rule and
	        // every ungated rule between them returned null.
	        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum", "*travel_hotelorder_ad_content_arr"};
	        retMap = cm(content, cardKeys, rid, "01091440", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
	        if (null != retMap) {
	            return retMap;
	        }
        }
        
        cardKeys = new String[]{"travel_hotelorder_checkindate",  "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_checkoutdate", "travel_hotelorder_ordernum", "travel_hotelorder_subscriber", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
        retMap = cm(content, cardKeys, rid, "36101219", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        // The key "travel_hotelorder_checkintime_arr#" is passed as written, next to the key
        // without the trailing "#".
        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_checkintime_arr", "travel_hotelorder_checkintime_arr#", "travel_hotelorder_subscriber", "travel_hotelorder_warning"};
        retMap = cm(content, cardKeys, rid, "37171731", una, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        // Reached only when every rule returned null. The corporate name is set here, the same as
        // on the second pre-check rejection.
        resultMap.put("@CORP_NAME", "同程");
        return null;
    }

    public static Map<String, Object> md173(Map<String, String> smsBodyMap, String content,
                                              HashMap<String, String> dataMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The helper result is turned into a String, so only a result that prints exactly as
        // "false" stops parsing here; any other value, including "true", lets it continue. This
        // call passes its phrase list as the third argument, while every vdMap call below passes
        // its list as the second.
        String[] deft = new String[] { "" + isvm(content, "", "确认预定,出票,付款成功,购票成功,快递被退回,已预订成功,机位已确认,未入住", ",") };
        vdExMap.put("deft", deft);
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }

        // Each vdMap entry holds the stringified result of one phrase check, and its key is the
        // name that ivm receives below. All of these checks run before the "deft"
        // test below, so they are evaluated even when that test returns null.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        String[] deft1 = new String[] { "" + isvm(content,
                "艺龙确认,艺龙新单,晚到或变更,前可取消,旅游确认,未如约入住,艺龙取消,保留到,预订,预约已成功,已确认,确认房间",
                "", ",") };
        vdMap.put("deft", deft1);
        String[] k_queren = new String[] { "" + isvm(content, "保留到,变更取消", "", ",") };
        vdMap.put("k_queren", k_queren);
        String[] k_baoliu = new String[] { "" + isvm(content, "保留到", "", ",") };
        vdMap.put("k_baoliu", k_baoliu);
        String[] k_zifu = new String[] { "" + isvm(content, "前台自付", "", ",") };
        vdMap.put("k_zifu", k_zifu);
        String[] k_ruzhu = new String[] { "" + isvm(content, "入住", "", ",") };
        vdMap.put("k_ruzhu", k_ruzhu);
        String[] k_dizhi = new String[] { "" + isvm(content, "地址", "", ",") };
        vdMap.put("k_dizhi", k_dizhi);
        String[] k_zongjia = new String[] { "" + isvm(content, "总价", "", ",") };
        vdMap.put("k_zongjia", k_zongjia);
        String[] k_gongji = new String[] { "" + isvm(content, "共计", "", ",") };
        vdMap.put("k_gongji", k_gongji);
        String[] k_renfang = new String[] { "" + isvm(content, "确认房间", "", ",") };
        vdMap.put("k_renfang", k_renfang);
        String[] k_bao = new String[] { "" + isvm(content, "报", "", ",") };
        vdMap.put("k_bao", k_bao);

        // Unlike the early return above, this path writes the corporate name "艺龙" into dataMap
        // before returning null. The final no-match path writes the same entry.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            dataMap.put("@CORP_NAME", "艺龙");
            return null;
        }
        // This id goes as ruleId to s and to every cm call. Only the
        // second id (ruleId1 / ruleId_) changes from one template to the next.
        String hotelOrder05015020 = "05015020";
        String hotelOrder05015020RuleName = "艺龙酒店订单";
        // Every group_key entry starts with this prefix, after any leading "*".
        String hotelorder_ = "travel_hotelorder_";
        String powerMatch = "";

        String ruleId = hotelOrder05015020;
        // This check runs once with the shared rule id, before any template is tried. A true
        // result reaches the caller only through the "~" entry, and "@CORP_NAME" is not written.
        boolean isSameScene = s(smsBodyMap, ruleId);
        if (isSameScene) {
            dataMap.put("~", "true");
            return null;
        }
        Map<String, Object> map = null;

        // Every template receives this array unchanged. It pairs the channel-name key with "艺龙".
        String[] typeName_verfy = new String[] { "travel_hotelorder_channelname", "艺龙" };

        // 酒店订单05071154
        if (ivm(vdMap, "k_queren,k_dizhi,k_zongjia")) {

            // Entries keep the order and repeats as written. Each repeated subscriber key is a
            // separate slot in the array handed to cm.
            String[] group_key = new String[] { "*travel_hotelorder_ordernum", "travel_hotelorder_subscriber",
                    "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
                    "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
                    "travel_hotelorder_checkindate", "*travel_hotelorder_checkoutdate",
                    "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                    "travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_hoteladd",
                    "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_date_reserved",
                    "travel_hotelorder_time_reserved", "travel_hotelorder_ad_content_arr" };
            // These nulls match the literal nulls that the later templates pass in the same
            // positions.
            Map<String, String> group_args = null;
            String[][] group_args_key = null;
            String[][] group_verify = null;
            String[][] group_filt_verify = null;
            String ruleId1 = "05071154";

            map = cm(content, group_key, ruleId, ruleId1, una, dataMap, hotelorder_,
                    group_args, smsBodyMap, powerMatch, hotelOrder05015020RuleName, group_args_key,
                    group_verify, group_filt_verify, typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单05071459
        if (ivm(vdMap, "k_baoliu")) {
            // split(",") keeps the order and the duplicates. Joined pieces must meet at exactly
            // one comma: ",," would put an empty key in the middle of the array, because only
            // trailing empty strings are dropped.
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,travel_hotelorder_hoteladd,travel_hotelorder_checkindate"
                    + ",*travel_hotelorder_checkoutdate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "05071459";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36301132
        if (ivm(vdMap, "k_bao")) {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_roomnum,travel_hotelorder_roomtype,travel_hotelorder_nightnum"
                    + ",travel_hotelorder_money,travel_hotelorder_unit"
                    + ",travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber"
                    + ",*travel_hotelorder_date_cancel,*travel_hotelorder_time_cancel,travel_hotelorder_warning"
                    + ",travel_hotelorder_hoteladd,travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            String ruleId_ = "36301132";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单01081039
        if (ivm(vdMap, "k_gongji")) {
            // These pieces end with the comma instead of starting with it. Either style works as
            // long as each join has just one comma.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_nightnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,"
                    + "travel_hotelorder_money,*travel_hotelorder_date_reserved,*travel_hotelorder_time_reserved,*travel_hotelorder_warning,travel_hotelorder_hotelname,"
                    + "travel_hotelorder_ad_content_arr";
            String ruleId_ = "01081039";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17081639
        {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_subscriber,travel_hotelorder_hoteladd";
            String ruleId_ = "17081639";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081618
        {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate"
                    + ",travel_hotelorder_nightnum,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype"
                    + ",travel_hotelorder_money,*travel_hotelorder_date_reserved,travel_hotelorder_time_reserved,travel_hotelorder_hotelname,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081618";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081456
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,travel_hotelorder_warning";
            String ruleId_ = "17081456";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36292344
        if (ivm(vdMap, "k_ruzhu")) {
            String group_key = "*travel_hotelorder_ordernum,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_hotelname"
                    + ",travel_hotelorder_roomnum,travel_hotelorder_roomtype"
                    + ",travel_hotelorder_nightnum,travel_hotelorder_money"
                    + ",travel_hotelorder_unit,*travel_hotelorder_date_cancel,*travel_hotelorder_time_cancel"
                    + ",travel_hotelorder_hoteladd,travel_hotelorder_hotelphonenum";
            String ruleId_ = "36292344";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081447
        if (ivm(vdMap, "k_dizhi")) {
            String group_key = "travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "travel_hotelorder_checkindate,*travel_hotelorder_hotelname,*travel_hotelorder_roomtype,*travel_hotelorder_roomnum,travel_hotelorder_moneytype,"
                    + "travel_hotelorder_money,travel_hotelorder_hoteladd,*travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081447";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081410
        {
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,"
                    + "travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_checkindate,*travel_hotelorder_checkoutdate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,*travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081410";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17081342
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_hoteladd,*travel_hotelorder_time_reserved,travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081342";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081207
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber"
                    + ",travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081207";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081139
        {
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_warning";
            String ruleId_ = "17081139";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17150924
        if (ivm(vdMap, "k_gongji")) {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_nightnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_date_reserved,"
                    + "travel_hotelorder_time_reserved,travel_hotelorder_hotelname,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17150924";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17150913
        {
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,"
                    + "travel_hotelorder_hoteladd,travel_hotelorder_checkindate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17150913";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17151722
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17151722";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单18021032
        {
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_hoteladd,travel_hotelorder_checkindate,travel_hotelorder_roomnum,travel_hotelorder_roomtype,"
                    + "travel_hotelorder_ordernum,travel_hotelorder_hotelphonenum";
            String ruleId_ = "18021032";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单18151524
        {
            // The key list matches the earlier "hotelname,warning" template; only the second rule
            // id differs, and that template is tried first.
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_warning";
            String ruleId_ = "18151524";

            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单36241610
        if (ivm(vdMap, "k_renfang")) {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_warning,*travel_hotelorder_subscriber";
            String ruleId_ = "36241610";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单31091836
        if (ivm(vdMap, "k_queren,k_dizhi,k_zongjia")) {
            String group_key = "*travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,*travel_hotelorder_checkoutdate,"
                    + "travel_hotelorder_hotelname,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,"
                    + "travel_hotelorder_hoteladd,*travel_hotelorder_hotelphonenum,*travel_hotelorder_date_reserved,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "31091836";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单31121856
        {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,"
                    + "travel_hotelorder_roomnum,travel_hotelorder_roomtype,*travel_hotelorder_roomtype#,*travel_hotelorder_roomtype#,travel_hotelorder_subscriber,travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_hotelphonenum";
            String ruleId_ = "31121856";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17151717
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "travel_hotelorder_hotelphonenum";
            String ruleId_ = "17151717";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36141646
        if (ivm(vdMap, "k_bao")) {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_subscriber,travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_hotelphonenum,travel_hotelorder_time_reserved";
            String ruleId_ = "36141646";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单39311629
        if (ivm(vdMap, "k_renfang")) {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_warning"
                    + ",travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr";
            String ruleId_ = "39311629";
            map = cm(content, group_key.split(","), ruleId, ruleId_, una, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // no rule matched
        dataMap.put("@CORP_NAME", "艺龙");
        return null;
    }

	// 如家酒店订单短信
	public static Map<String, Object> md174(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		  // Each keyword check is stored as the string form of its boolean in a one-element array.
		  // The keywords are a comma list, and the comma is passed as the separator.
		  vdMap.put("deft",new String[] {""+isvm(content,"入住,预订,到店时间,保留","",",")});
		  vdMap.put("k_jifen",new String[] {""+isvm(content,"积分","",",")});
		  vdMap.put("k_queren",new String[] {""+isvm(content,"已确认","",",")});
		  vdMap.put("k_dingdan",new String[] {""+isvm(content,"订单号","",",")});
		  
		String tp[] = vdMap.get("deft");
		// Only the exact string "false" stops here. Any other value lets parsing go on.
		if(tp != null && "false".equals(tp[0])){
			// The chain name is recorded even when the message fails the keyword gate.
			resultMap.put("@CORP_NAME", "如家");
			return null;
		}
		
		String rid = "05015022";
		String rNa = "如家酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		// Checked after the keyword gate and before any template. On a break, "~" is set to "true"
		// and null is returned without setting @CORP_NAME.
		boolean ssb = s(paramMap,rid);		
		if(ssb){
		   resultMap.put("~", "true");
		   return null;
		}
		
		// The same channel-name pair goes with every template of this extractor.
		String[] rtype = new String[]{"travel_hotelorder_channelname","如家"};

		// 依次尝试各提取模板，第一个命中的结果即返回
		String[] kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","*travel_hotelorder_warning","*travel_hotelorder_money","*travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelname"};
		// Every key in the template lists starts with the rKey prefix.
		Map<String,Object> rm =cm(content,kar, rid, "05191004",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		// Order matters. A template tried earlier claims the message before any later one is
		// tried.
		if (rm != null){return rm;}
		
		kar = new String[]{"*travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_hoteladd", "*travel_hotelorder_hotelphonenum"};
		
		 rm =cm(content,kar, rid, "12181443",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}
		
		 kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		
		 rm =cm(content,kar, rid, "01061116",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}
		
		 kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_roomtype","travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit","travel_hotelorder_ordernum","travel_hotelorder_warning"};
		 rm =cm(content,kar, rid, "01061124",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}

		 kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit"};
		 rm =cm(content,kar, rid, "15201019",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}

         kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_ordernum","travel_hotelorder_time_reserved","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelname"};
         rm =cm(content,kar, rid, "18041643",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
         if (rm != null){return rm;}

		// This template is tried only when ivm accepts both the k_queren and
		// k_dingdan checks built above.
		if(ivm(vdMap,"k_queren,k_dingdan")){
			kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ordernum","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname"};
			rm =cm(content,kar, rid, "22261037",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		kar = new String[]{"travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved"};
        rm =cm(content,kar, rid, "23201046",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
        if (rm != null){return rm;}
		
		
		// Gated on the k_jifen and k_queren checks. It is tried last, after every ungated template
		// has returned null.
		if(ivm(vdMap,"k_jifen,k_queren")){
			kar = new String[]{"*travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
			rm =cm(content,kar, rid, "12181447",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		// No template matched, so only the chain name is returned to the caller.
		resultMap.put("@CORP_NAME", "如家");
		return null;
	}

	// 铂涛酒店集团订单短信
	public static Map<String, Object> md175(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		  // The k_baoliu check is used only to gate the template id 26190935.
		  vdMap.put("deft",new String[] {""+isvm(content,"保留,入住","",",")});
		  vdMap.put("k_baoliu",new String[] {""+isvm(content,"保留到","",",")});
		  
		String tp[] = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "铂涛酒店集团");
			return null;
		}
		
		String rid = "05015021";
		String rNa = "铂涛酒店集团酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(paramMap,rid);		
		if(ssb){
		   resultMap.put("~", "true");
		   return null;
		}
		
		String[] rtype = new String[]{"travel_hotelorder_channelname","铂涛酒店集团"};

		
		String[] kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
		Map<String,Object> rm =cm(content,kar, rid,"12191448",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
		// Same key list as templates 26190935 and 25201035. Only the template id differs, so each
		// is tried in turn.
		rm =cm(content,kar, rid, "12171522",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		
		// Skipped entirely when the k_baoliu check fails. The later templates still run.
		if(ivm(vdMap,"k_baoliu")){
			kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
			rm =cm(content,kar, rid, "26190935",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		
		// The hotel name moves to the end here. The key order is part of what each template id is
		// tried with.
		kar = new String[]{"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hotelname"};
		rm =cm(content,kar, rid, "12171534",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		kar = new String[]{"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelname"};
		rm =cm(content,kar, rid, "15231107",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
	
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
		rm =cm(content,kar, rid, "25201035",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		resultMap.put("@CORP_NAME", "铂涛酒店集团");
		return null;
	}

	// 布丁酒店订单短信
	public static Map<String, Object> md176(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Only the default keyword gate applies here. No extra checks restrict individual
		// templates.
		vdMap.put("deft",new String[] {""+isvm(content,"入住,保留","",",")});
		
		String tp[] = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "布丁酒店");
			return null;
		}

		
		String rid = "05015028";
		String rNa = "布丁酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(paramMap,rid);		
		if(ssb){
		   resultMap.put("~", "true");
		   return null;
		}
		
		String[] rtype = new String[]{"travel_hotelorder_channelname","布丁酒店"};

	
		// The starred phone key is repeated four times. The array is passed to cm as is,
		// so keep the entries and their order unchanged.
		String[] kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		Map<String,Object> rm =cm(content,kar, rid,"12161647",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		rm =cm(content,kar, rid, "15231052",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		rm =cm(content,kar, rid, "19061151",una, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		// Reached when all three templates return null.
		resultMap.put("@CORP_NAME", "布丁酒店");
		return null;
	}

    /**
     * Each method handles one hotel brand in the same sequence: a keyword pre-check, a same-scene
     * stop, then ordered template attempts that share one rule id, rule name and channel name.
     */

    public static Map<String, Object> md177(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      // The check result is turned into text, so only an exact "false" rejects the message and
	      // any other text lets parsing go on. The keywords are given as one comma-separated
	      // string.
	      vdMap.put("deft", new String[]{""+isvm(msg, "入住,确认,保留至", "", ",")});
		  String[] tp = vdMap.get("deft");
		  // A rejected message still records the brand under @CORP_NAME before returning null.
		  // This is the same marker left when no template matches.
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "华住酒店集团");
			  return null;
		   }
		  String rid="05015029"; String rName = "华住酒店集团酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  boolean breakFlag = s(params, rid);
		  if(breakFlag){
		     // Unlike the other null returns, this one sets "~" and leaves @CORP_NAME unset, so a
		     // caller can tell a same-scene stop from a failed match.
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      // This pairs the channel-name key with the brand and is passed unchanged to every
	      // attempt.
	      String[] rType=new String[]{"travel_hotelorder_channelname","华住酒店集团"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","*travel_hotelorder_checkintime_arr","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
      	  // The first non-null result is returned and later templates are never tried. A message
      	  // that fits several templates gets the earliest one, so reordering them changes the
      	  // output. Each attempt passes its own template id as the fourth argument.
      	  resultMap = cm(msg, c, rid,"12161721",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","*travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
          	  resultMap = cm(msg, c1, rid,"12161730",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_hotelphonenum"};
                  resultMap = cm(msg, c2, rid,"15231012",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
                       resultMap = cm(msg, c3, rid,"15231017",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
               		      String[] c4=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
                           resultMap = cm(msg, c4, rid,"15231021",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                   	       if(resultMap==null){
                   		      String[] c5=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_warning"};
                               resultMap = cm(msg, c5, rid,"18031232",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                       	       if(resultMap==null){
                       		      String[] c6=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved"};
                                   resultMap = cm(msg, c6, rid,"25122256",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                           	       if(resultMap==null){
                           		     String[] c7=new String[]{"travel_hotelorder_checkintime_arr","travel_hotelorder_hotelname","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"};
                                     resultMap = cm(msg, c7, rid,"17120935",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                             	     if(resultMap==null){
                 					     // This is reached only when all eight templates return
                 					     // null. The brand is still recorded so the caller knows
                 					     // which sender was tried.
                 					     returnData.put("@CORP_NAME", "华住酒店集团");
                 					     return null;
                 				    }
                       	       }
                   	       }
                   	      }
               	      }
           	      }
          	  }
          }
          
   
          // This returns the map from the first matching template. Every other path has already
          // returned null.
          return resultMap;
	}
	
    public static Map<String, Object> md178(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      vdMap.put("deft", new String[]{""+isvm(msg, "入住,保留至", "", ",")});
		  String[] tp = vdMap.get("deft");
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "锦江之星");
			  return null;
		   }
		  String rid="05015030"; String rName = "锦江之星酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  boolean breakFlag = s(params, rid);
		  if(breakFlag){
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      String[] rType=new String[]{"travel_hotelorder_channelname","锦江之星"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hotelname!#","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
          resultMap = cm(msg, c, rid,"26241727",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_hotelname^!#"};
          	  resultMap = cm(msg, c1, rid,"26241729",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname!#","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
                  resultMap = cm(msg, c2, rid,"26241733",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname^!#"};
                       resultMap = cm(msg, c3, rid,"26241736",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
                 	       // This is reached only when all four templates return null. The brand
                 	       // is recorded under @CORP_NAME and null is returned.
                 	       returnData.put("@CORP_NAME", "锦江之星");
                 	       return null;
                 	  }
             	 }
          	  }        	  
          }
          
    
      
          return resultMap;
	}
	
    public static Map<String, Object> md179(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      vdMap.put("deft", new String[]{""+isvm(msg, "入住,已订", "", ",")});
		  String[] tp = vdMap.get("deft");
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "格林豪泰");
			  return null;
		   }
		  String rid="05015031"; String rName = "格林豪泰酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  boolean breakFlag = s(params, rid);
		  if(breakFlag){
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      String[] rType=new String[]{"travel_hotelorder_channelname","格林豪泰"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
          resultMap = cm(msg, c, rid,"12231443",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  // The phone key appears once plain and then four more times with the "*" prefix. The
          	  // array is passed as written.
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
          	  resultMap = cm(msg, c1, rid,"12231504",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_checkindate","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
                  resultMap = cm(msg, c2, rid,"31111935",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
                       resultMap = cm(msg, c3, rid,"15201114",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
               		      String[] c4=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr","travel_hotelorder_warning"};
                           resultMap = cm(msg, c4, rid,"15201405",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                   	       if(resultMap==null){
                   		      String[] c5=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
                               resultMap = cm(msg, c5, rid,"15201411",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                       	       if(resultMap==null){
                       		      String[] c6=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomnum","*travel_hotelorder_nightnum","*travel_hotelorder_roomtype","travel_hotelorder_checkindate","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_warning"};
                                   resultMap = cm(msg, c6, rid,"15201424",una, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                           	       if(resultMap==null){
                             	       // This is reached only when all seven templates return
                             	       // null. The brand is recorded under @CORP_NAME and null is
                             	       // returned.
                             	       returnData.put("@CORP_NAME", "格林豪泰");
                             	       return null;
                             	  }
                       	     } 
                   	      }
               	      }
           	      }
          	  }
          }
          
   
          return resultMap;
	}

    /**
     * Returns null in three cases, with a different marker left in reUseMap: a failed message
     * check, a same-scene break, or no template match.
     */
    public static Map<String, Object> md180(Map<String, String> infoMap, String message,
            HashMap<String, String> reUseMap) throws Exception {
        String telType = "deft";
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put(telType,
                new String[] { "" + isvm(message, "已确认,保留到", "", ",") });
        String[] tp = vdMap.get(telType);
        // Only the string "false" from the check rejects the message, so a null result from it
        // lets parsing continue.
        if (null != tp && "false".equals(tp[0])) {
            reUseMap.put("@CORP_NAME", "速8酒店");
            return null;
        }
        String rid = "05015032";
        String rNa = "速8酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        //判断大类 没有返回结构化数据
        boolean ssb = s(infoMap,rid);
        if(ssb) {
            // The "~" marker tells the caller that the null return came from a scene break, not
            // from a parse failure.
            reUseMap.put("~","true");
            return null;
        }
        String[] rtype = new String[]{rKey+"channelname","速8酒店"};
        String[] kar = new String[] {rKey + "hotelname", rKey + "hoteladd",
                rKey + "hotelphonenum", rKey + "checkindate",
                rKey + "checkoutdate", rKey + "roomnum", rKey + "roomtype",
                rKey + "time_reserved",rKey+"ad_content_arr" };
        // Templates are tried in order, and the first non-null result wins.
        Map<String, Object> matchs = cm(message, kar, rid, "12231539",
                una, reUseMap, rKey, null, infoMap, rpow, rNa, null,
                null, null,rtype);
        if (null == matchs) {
            String[] kar1 = new String[] { rKey + "hotelname", rKey + "hoteladd",
                    rKey + "hotelphonenum", rKey + "checkindate",
                    rKey + "checkoutdate", rKey + "roomnum", rKey + "roomtype",
                    rKey + "time_reserved",rKey+"ad_content_arr" };
            matchs = cm(message, kar1, rid, "12231540", una,
                    reUseMap, rKey, null, infoMap, rpow, rNa, null, null, null,rtype);
            if (matchs == null) {
                // This last template also captures subscriber, money type and amount.
                String[] kw1 = new String[] { rKey + "subscriber",
                        rKey + "checkindate", rKey + "checkoutdate",
                        rKey + "hotelname", rKey + "roomtype", rKey + "roomnum",
                        rKey + "moneytype", rKey + "money", rKey + "hoteladd",
                        rKey + "hotelphonenum", rKey + "time_reserved" ,rKey+"ad_content_arr"};
                matchs = cm(message, kw1, rid, "17221137",una, reUseMap, rKey, null, infoMap, rpow, rNa,null, null, null,rtype);
                if (matchs == null) {
                    reUseMap.put("@CORP_NAME", "速8酒店");
                    return null;
                } 
            } 
        }
        return matchs;
    }

}
