/*
 * Routes SMS text through per-channel rule methods for air-ticket issuing, train-ticket orders and
 * refunds, and hotel orders. Each method returns the first non-null map that parseCommon builds
 * from one of its key templates, or null. Most methods first turn keyword checks into string flags
 * and stop when the "deft" flag reads "false", then ask isSameSceneBreak about their rule ID
 * before any template runs. Failures mark the caller's HashMap: "~" becomes "true" after the scene
 * check, and in most methods "@CORP_NAME" is set to the channel string. Every parseCommon call
 * also gets the shared static sourceTag, and template order inside a method decides which layout
 * is tried first.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class keeps no per-call state. Each rule method builds its flags
 * and templates in locals, and its only visible effects are the entries it writes into the
 * caller's HashMap and whatever parseCommon does with the maps handed to it.
 */
public class AirTicketIssueRules {
    /**
     * Read by every rule method here and passed as parseCommon's fifth argument, but never
     * assigned in this class. As a static String it is null until other code sets it, and each
     * call passes along whatever it holds at that moment.
     */
    public static String sourceTag;

    /**
     * 捷成航空机票出票
     */
    public static Map<String, Object> issueJiechengTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Flag table keyed by check name. Each value is a one-element String[] holding the check's
        // result turned into text by the "" + concatenation, which is why the gate below compares
        // against the literal "false" instead of testing a boolean.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // The phrase goes in the second argument, with an empty third argument and "," as the
        // separator. Most gates in this class use this call shape for the words the message is
        // checked for.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "行程已出票", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // A "false" flag ends the rule before the scene check, so neither isSameSceneBreak nor
        // parseCommon runs for text that fails the phrase test.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Leaves the channel string under "@CORP_NAME" before returning null. The
            // template-failure path at the end writes the identical entry, so both failures leave
            // the same mark in the caller's map.
            extMap.put("@CORP_NAME", "捷成航空");
            return null;
        }

        //规则基本信息
        String rid = "05001102";//出票规则ID
        // Readable rule name, handed to parseCommon as its eleventh argument next to the rule ID.
        String rNa = "捷成航空机票出票";//出票规则名称
        // Field-key prefix. Every key in kar below begins with it, and parseCommon also receives
        // it separately as its seventh argument.
        String rKey = "travel_issueairticket_";//前缀
        // Empty string for parseCommon's tenth argument. Across this class only the test
        // train-order rule, ID 05008999, passes "*" in that slot.
        String rpow = "";


        // Asked only after the keyword gate, with this rule's ID. A true answer abandons the rule
        // before any template is built.
        if (isSameSceneBreak(sceneMap, rid)) {
            // Records "~" = "true" and returns null without writing "@CORP_NAME", so this exit
            // leaves a different key in the map than the keyword and template failures do.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair given to parseCommon as its last argument: the channelname key, then the
        // channel string. The kar list after it has eleven keys: one name slot and four
        // '*'-prefixed name slots, then departure date, flight number, departure place, departure
        // time, arrival place and arrival time.
        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "捷成航空"};
        //匹配结果集key
        String[] kar = new String[]{
                //姓名
                "travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr",

                //航班日期
                "travel_issueairticket_departuredate_arr",

                //航班号
                "travel_issueairticket_flightnum_arr",

                //起飞机场
                "travel_issueairticket_from_place_arr_complex",

                //起飞时间
                "travel_issueairticket_departuretime_arr",

                //降落机场
                "travel_issueairticket_to_place_arr_complex",

                //降落时间
                "travel_issueairticket_arrivaltime_arr",

        };


        // No per-key extra map for this template, so parseCommon's eighth argument is null.
        Map<String, String> em = null;
        // Twelfth argument: it pairs each '_complex' place key used in kar, written without the
        // prefix, with "airplane". Every air-ticket template in this class passes exactly these
        // two pairs.
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        // Thirteenth argument, null for air tickets. The train rules use this slot for their
        // append_... seat token lists instead.
        String[][] arr2 = null;

        // Fourteenth argument, null here as in most templates. Only two templates fill it, both in
        // train-order rule 05008008.
        String[][] limitLen = null;

        // One attempt. Rule ID 05001102 and code "25121954" go in the third and fourth positions,
        // and extMap goes in the sixth, the same map this method marks on failure.
        Map<String, Object> rm = parseCommon(content, kar, rid, "25121954",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        // A null map is the only failure signal here, and there is no second template to fall back
        // on.
        if (rm == null) {
            extMap.put("@CORP_NAME", "捷成航空");
            return null;
        }

        // Returned exactly as parseCommon built it; this method adds no keys of its own to a
        // successful result.
        return rm;
    }

    /**
     * 中国联通机票出票
     */
    public static Map<String, Object> issueChinaUnicomTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Same gate, flag table and exits as the rule above; only the keyword, IDs, channel string
        // and key list differ.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Tests only the two-character word for itinerary, a looser gate than the full
        // issued-itinerary phrase of rule 05001102, so more messages reach the scene check and the
        // template.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "行程", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // Stops before the scene check when the word test returns false.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Channel mark for the keyword failure; the template failure below writes the same
            // value.
            extMap.put("@CORP_NAME", "中国联通");
            return null;
        }

        //规则基本信息
        String rid = "05001103";//出票规则ID
        // Rule name for parseCommon's eleventh argument.
        String rNa = "中国联通机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Consulted with rule ID 05001103 once the keyword gate has passed.
        if (isSameSceneBreak(sceneMap, rid)) {
            // Scene-break exit: it writes only "~" and no channel mark.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair for parseCommon's last argument. The eight keys that follow carry no '*'
        // prefix: name, credential number, flight number, departure and arrival places, departure
        // date, then departure and arrival times.
        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "中国联通"};
        //匹配结果集key
        String[] kar = new String[]{

                //姓名
                "travel_issueairticket_name_arr",

                //证件号
                "travel_issueairticket_credentialnum",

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

                //降落时间
                "travel_issueairticket_arrivaltime_arr"

        };


        // Eighth argument null: no extra per-key map.
        Map<String, String> em = null;
        // The same two place-to-"airplane" pairs as every other air-ticket template.
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // Single attempt with code "31132202"; nothing is retried if it returns null.
        Map<String, Object> rm = parseCommon(content, kar, rid, "31132202",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        // Null means no template matched, so the channel mark is left and null is returned.
        if (rm == null) {
            extMap.put("@CORP_NAME", "中国联通");
            return null;
        }

        return rm;
    }

    /**
     * 招商银行机票出票
     */
    public static Map<String, Object> issueCmbTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Flag table holding the gate flag plus five k_ flags that only the template guard reads.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Gate word for an issued ticket. The same word also gates rules 05001114, 05001117 and
        // 05001142.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票", "", ",")});

        // Each of the five k_ flags tests one phrase with the same call shape. They are built
        // before the gate test, so a message that fails the gate still pays for these five checks.
        vdMap.put("k_chuxing", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "出行易确认", "", ",")});

        vdMap.put("k_yuding", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "您预订的", "", ",")});

        vdMap.put("k_chengke", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "乘客", "", ",")});

        vdMap.put("k_qifei", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "起飞", "", ",")});

        vdMap.put("k_dida", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "抵达", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // The gate reads "deft" alone; the five k_ flags matter only at the template guard further
        // down.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Channel mark for a failed gate.
            extMap.put("@CORP_NAME", "招商银行");
            return null;
        }

        //规则基本信息
        String rid = "05001105";//出票规则ID
        // Rule name for parseCommon's eleventh argument.
        String rNa = "招商银行机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Scene check with rule ID 05001105.
        if (isSameSceneBreak(sceneMap, rid)) {
            // Scene-break exit with "~" only.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair passed last to parseCommon.
        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "招商银行"};

        // Template guard over the five flags named in the comma string. When isValidMatchRule
        // rejects them, no template runs and control goes straight to the channel-name exit at the
        // end of the method.
        if (isValidMatchRule(vdMap, "k_chuxing,k_yuding,k_chengke,k_qifei,k_dida")) {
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


            // The key list above repeats a six-key flight block (date, flight number, departure
            // time, departure place, arrival time, arrival place) five times. It then has one name
            // slot, four '*' name slots, and '*' slots for ticket number, business and hotline: 38
            // keys in all.
            Map<String, String> em = null;
            // Same place pairs as the other air templates; they refer to the place keys without
            // prefix.
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // The only template, code "30241453", and it is reached only through the guard.
            Map<String, Object> rm = parseCommon(content, kar, rid, "30241453",
                    sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
            // Success returns from inside the guard. A null parse falls out of the if and reaches
            // the same exit as a rejected guard.
            if (rm != null) {
                return rm;
            }
        }

        // One exit for both a rejected guard and a failed parse, so the caller sees the same
        // channel mark either way.
        extMap.put("@CORP_NAME", "招商银行");


        return null;
    }


    /**
     * 阳光出行机票出票
     */
    public static Map<String, Object> issueSunshineTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Flag table holding only the gate flag.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Gate phrase for a ticket already issued; rule 05001115 gates on the same phrase.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "票已出", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // A "false" gate ends the rule before the scene check.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Channel mark for the gate failure.
            extMap.put("@CORP_NAME", "阳光出行");
            return null;
        }

        //规则基本信息
        String rid = "05001107";//出票规则ID
        // Rule name for the eleventh argument.
        String rNa = "阳光出行机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Scene check with rule ID 05001107.
        if (isSameSceneBreak(sceneMap, rid)) {
            // "~" exit without a channel mark.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair. The key list below opens with the two place keys, then a name slot and
        // four '*' name slots, cabin, date, departure and arrival times and flight number. It ends
        // by repeating both place keys with a trailing '#', fourteen keys in total.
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


        // No extra per-key map for this template.
        Map<String, String> em = null;
        // The pairs name the place keys without the '#' suffix that the key list's last two
        // entries carry.
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // Single attempt with code "27011427".
        Map<String, Object> rm = parseCommon(content, kar, rid, "27011427",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        // Null result: leave the channel mark and give up.
        if (rm == null) {
            extMap.put("@CORP_NAME", "阳光出行");
            return null;
        }

        return rm;
    }

    /**
     * 恒顺旅行机票出票
     */
    public static Map<String, Object> issueHengshunTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Flag table holding only the gate flag.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Same gate word as rules 05001105, 05001117 and 05001142.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // Stop before the scene check on a "false" gate.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Channel mark for the gate failure.
            extMap.put("@CORP_NAME", "恒顺旅行");
            return null;
        }

        //规则基本信息
        String rid = "05001114";//出票规则ID
        // Rule name for the eleventh argument.
        String rNa = "恒顺旅行机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Scene check with rule ID 05001114.
        if (isSameSceneBreak(sceneMap, rid)) {
            // "~" exit.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair. The sixteen keys below open with a name/credential-number pair followed by
        // four '*' name/credential pairs, then date, flight number, departure and arrival places,
        // and departure and arrival times.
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


        // No extra per-key map.
        Map<String, String> em = null;
        // Standard air-ticket place pairs.
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // Single attempt with code "31291841".
        Map<String, Object> rm = parseCommon(content, kar, rid, "31291841",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        // Null result: channel mark, then null.
        if (rm == null) {
            extMap.put("@CORP_NAME", "恒顺旅行");
            return null;
        }

        return rm;
    }

    /**
     * 身边惠机票出票
     */
    public static Map<String, Object> issueShenbianhuiTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Gate flag plus two k_ flags that only the template guard reads.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Gate phrase shared with rule 05001107.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "票已出", "", ",")});
        // k_chupiao tests a longer issued-ticket phrase and k_hanshui the tax-inclusive total
        // wording; both feed the guard below.
        vdMap.put("k_chupiao", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "您的票已出", "", ",")});
        vdMap.put("k_hanshui", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "含税总金额", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // Only "deft" decides this early exit.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Channel mark for the gate failure.
            extMap.put("@CORP_NAME", "身边惠");
            return null;
        }

        //规则基本信息
        String rid = "05001115";//出票规则ID
        // Rule name for the eleventh argument.
        String rNa = "身边惠机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Scene check with rule ID 05001115.
        if (isSameSceneBreak(sceneMap, rid)) {
            // "~" exit.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair passed last to parseCommon.
        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "身边惠"};

        // Guard on k_chupiao and k_hanshui. A rejection skips parseCommon entirely and lands on
        // the channel exit.
        if (isValidMatchRule(vdMap, "k_chupiao,k_hanshui")) {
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


            // The guarded key list has thirteen keys: one name slot and four '*' name slots, date,
            // flight number, departure and arrival places, departure and arrival times, amount and
            // currency unit.
            Map<String, String> em = null;
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // The only template, code "32231557".
            Map<String, Object> rm = parseCommon(content, kar, rid, "32231557",
                    sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
            // Success returns from inside the guard; a null parse drops to the shared exit.
            if (rm != null) {
                return rm;
            }
        }

        // Shared exit for a rejected guard or a null parse.
        extMap.put("@CORP_NAME", "身边惠");
        return null;
    }

    /**
     * 外企航空机票出票
     */
    public static Map<String, Object> issueForeignAirTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Gate flag plus one k_ flag for the guard.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票", "", ",")});
        // k_piaojia tests the fare-total wording; only the guard reads it.
        vdMap.put("k_piaojia", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "票价合计", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // A "false" gate ends the rule here.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Channel mark for the gate failure.
            extMap.put("@CORP_NAME", "外企航空");
            return null;
        }

        //规则基本信息
        String rid = "05001117";//出票规则ID
        // Rule name for the eleventh argument.
        String rNa = "外企航空机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Scene check with rule ID 05001117.
        if (isSameSceneBreak(sceneMap, rid)) {
            // "~" exit.
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "外企航空"};

        // The guard list holds a single flag.
        if (isValidMatchRule(vdMap, "k_piaojia")) {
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


            // Fourteen keys above: a name slot with four '*' name slots, date, departure and
            // arrival places, flight number, departure and arrival times, amount, unit, and a
            // warning slot last.
            Map<String, String> em = null;
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // The only template, code "33021440".
            Map<String, Object> rm = parseCommon(content, kar, rid, "33021440",
                    sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
            // Success returns inside the guard.
            if (rm != null) {
                return rm;
            }
        }

        // Shared exit for a rejected guard or a null parse.
        extMap.put("@CORP_NAME", "外企航空");

        return null;
    }

    /**
     * 智行火车票机票出票
     */
    public static Map<String, Object> issueZhixingTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        //规则基本信息
        String rid = "05001124";//出票规则ID
        // This rule has no keyword gate. The scene check is its first step, so every message
        // reaches isSameSceneBreak and, unless that returns true, parseCommon.
        String rNa = "智行火车票机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Scene check with rule ID 05001124.
        if (isSameSceneBreak(sceneMap, rid)) {
            // "~" exit.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair. The thirteen keys below start with the order number, then flight number,
        // the two places, departure date and time, a '*' arrival date, arrival time, and a name
        // slot with four '*' name slots.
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


        // No extra per-key map.
        Map<String, String> em = null;
        // Standard air-ticket place pairs.
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // Single attempt with code "39141047".
        Map<String, Object> rm = parseCommon(content, kar, rid, "39141047",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        // With no keyword gate, this is the only place this rule writes the channel mark.
        if (rm == null) {
            extMap.put("@CORP_NAME", "智行火车票");
            return null;
        }

        return rm;
    }

    /**
     * 中航服机票出票
     */
    public static Map<String, Object> issueAviationServiceTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        // Flag table holding only the gate flag.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Two comma-separated variants in one argument. The "," separator splits them into two
        // words to test, and the second variant is not a substring of the first.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票,已经出票", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // A "false" gate ends the rule.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            // Channel mark for the gate failure.
            extMap.put("@CORP_NAME", "中航服");
            return null;
        }

        //规则基本信息
        String rid = "05001133";//出票规则ID
        // Rule name for the eleventh argument.
        String rNa = "中航服机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // Scene check with rule ID 05001133.
        if (isSameSceneBreak(sceneMap, rid)) {
            // "~" exit.
            extMap.put("~", "true");
            return null;
        }

        // Channel pair. The seventeen keys below are date, flight number, departure time,
        // departure place, arrival time, arrival place and amount, then a name/credential-number
        // pair and four '*' name/credential pairs.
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


        // No extra per-key map.
        Map<String, String> em = null;
        // Standard air-ticket place pairs.
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // Single attempt with code "36301058".
        Map<String, Object> rm = parseCommon(content, kar, rid, "36301058",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        // Null result: channel mark, then null.
        if (rm == null) {
            extMap.put("@CORP_NAME", "中航服");
            return null;
        }

        return rm;
    }

    /**
     * Same flow as the rules above, written with other local names: no keyword gate, a scene check
     * on 05001138, one template, and the channel mark when parseCommon returns null.
     */
    public static Map<String, Object> issueAirTicketChannelOne(Map<String, String> attribute_map, String content, HashMap<String, String> tempMap) throws Exception {
        // Rule ID, both checked by isSameSceneBreak and passed as parseCommon's third argument.
        String ruleId = "05001138";
        String ruleName = "上海中旅机票出票";
        // tempKey is parseCommon's seventh argument and also the prefix joined into every key
        // below, so changing it renames all keys at once.
        String tempKey = "travel_issueairticket_";
        // Empty string for the tenth argument, as in the rules above.
        String imteTag = "";
        // The scene check runs first because this rule has no keyword gate.
        boolean isSameSceneBreak = isSameSceneBreak(attribute_map, ruleId);
        if (isSameSceneBreak) {
            // "~" exit without a channel mark.
            tempMap.put("~", "true");
            return null;
        }
        // The channel pair is built from tempKey, which gives the same channelname key the other
        // air rules spell out in full.
        String[] channelType = {tempKey + "channelname", "上海中旅"};
        // Five name slots (only the first unstarred), then an unstarred six-key flight block
        // (date, flight number, departure place, departure time, arrival place, arrival time),
        // then four '*' copies of that block: 35 keys.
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
        // daysKeys, correctKeys, correctSub and correctDay fill the eighth and twelfth to
        // fourteenth arguments; only correctKeys is non-null.
        Map<String, String> daysKeys = null;
        // Same place-to-"airplane" pairs as every air template. The trailing comma inside the
        // first pair adds no array element.
        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;
        // Single attempt with code "38091109".
        Map<String, Object> result = parseCommon(content, keys, ruleId, "38091109", sourceTag, tempMap,
                tempKey, daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        // Both outcomes share one return statement, so a null result gets the mark here and then
        // comes back as null.
        if (result == null) {
            // remember the channel so later rules can still attribute the message
            tempMap.put("@CORP_NAME", "上海中旅");
        }
        return result;
    }

    /**
     * Second rule in this style: scene check on 05001140, one template, no keyword gate.
     */
    public static Map<String, Object> issueAirTicketChannelTwo(Map<String, String> attribute_map,
                                                               String content, HashMap<String, String> tempMap) throws Exception {
        String ruleId = "05001140";
        String ruleName = "奥凯航空机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        // First and only pre-check before parsing.
        boolean isSameSceneBreak = isSameSceneBreak(attribute_map, ruleId);
        if (isSameSceneBreak) {
            // "~" exit.
            tempMap.put("~", "true");
            return null;
        }
        // Channel pair built from the prefix.
        String[] channelType = {tempKey + "channelname", "奥凯航空"};
        // Sixteen keys: flight number, date, departure and arrival places, departure and arrival
        // times, a name slot with four '*' name slots, and a ticket-number slot with four '*'
        // ticket-number slots.
        String[] keys = {tempKey + "flightnum_arr", tempKey + "departuredate_arr", tempKey + "from_place_arr_complex",
                tempKey + "to_place_arr_complex", tempKey + "departuretime_arr", tempKey + "arrivaltime_arr"
                , tempKey + "name_arr", "*" + tempKey + "name_arr", "*" + tempKey + "name_arr",
                "*" + tempKey + "name_arr", "*" + tempKey + "name_arr", tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr"};
        // No extra per-key map; of the four optional arguments only correctKeys is set.
        Map<String, String> daysKeys = null;
        // Standard air-ticket place pairs.
        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;

        // Single attempt with code "38101631".
        Map<String, Object> result = parseCommon(content, keys, ruleId, "38101631", sourceTag, tempMap,
                tempKey, daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        // Marks on null; the result is returned either way.
        if (result == null) {
            tempMap.put("@CORP_NAME", "奥凯航空");
        }
        return result;
    }

    public static Map<String, Object> issueAirTicketChannelThree(Map<String, String> attribute_map,
                                                                 String content, HashMap<String, String> tempMap) throws Exception {
        // The flag table is filled inside a bare block. The msgNotTag declared in that block is
        // scoped to it, so the same name can be declared again just after for the lookup.
        Map<String, String[]> specialSplitRuleMap = new HashMap<String, String[]>();
        {
            // the message has to mention that the ticket was issued
            String[] msgNotTag = new String[]{
                    isValidMsgSplit(content, "已出票", "", ",") + ""
            };
            // Stored under "deft", the key the gate reads back immediately.
            specialSplitRuleMap.put("deft", msgNotTag);
        }
        // This is a new variable; the block's msgNotTag is already out of scope.
        String[] msgNotTag = specialSplitRuleMap.get("deft");
        // A "false" gate ends the rule before the scene check.
        if (msgNotTag != null && "false".equals(msgNotTag[0])) {
            // Channel mark for the gate failure.
            tempMap.put("@CORP_NAME", "明日航空");
            return null;
        }
        // Rule ID 05001142, used for the scene check and for parseCommon.
        String ruleId = "05001142";
        String ruleName = "明日航空机票出票";
        String tempKey = "travel_issueairticket_";
        String imteTag = "";
        // Scene check runs after the keyword gate.
        boolean isSameSceneBreak = isSameSceneBreak(attribute_map, ruleId);
        if (isSameSceneBreak) {
            // "~" exit.
            tempMap.put("~", "true");
            return null;
        }
        // Channel pair built from the prefix.
        String[] channelType = {tempKey + "channelname", "明日航空"};


            // Twenty-three keys: a name/credential pair and four '*' name/credential pairs, then
            // date, flight number, departure place and time, departure place again with '#',
            // arrival place, arrival time, arrival place again with '#', and a ticket-number slot
            // with four '*' ones.
            String[] keys = {tempKey + "name_arr", tempKey + "credentialnum", "*" + tempKey + "name_arr",
                "*" + tempKey + "credentialnum", "*" + tempKey + "name_arr", "*" + tempKey + "credentialnum",
                "*" + tempKey + "name_arr", "*" + tempKey + "credentialnum", "*" + tempKey + "name_arr",
                "*" + tempKey + "credentialnum", tempKey + "departuredate_arr", tempKey + "flightnum_arr",
                tempKey + "from_place_arr_complex", tempKey + "departuretime_arr", tempKey + "from_place_arr_complex#",
                tempKey + "to_place_arr_complex", tempKey + "arrivaltime_arr", tempKey + "to_place_arr_complex#",
                tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr",
                "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr", "*" + tempKey + "airticketnum_arr"};

        // No extra per-key map.
        Map<String, String> daysKeys = null;

        // Standard place pairs, again with a harmless trailing comma.
        String[][] correctKeys = {{"to_place_arr_complex", "airplane", },
                {"from_place_arr_complex", "airplane"}};
        String[][] correctSub = null;
        String[][] correctDay = null;

        // Single attempt with code "38161741".
        Map<String, Object> result = parseCommon(content, keys, ruleId, "38161741", sourceTag, tempMap, tempKey,
                daysKeys, attribute_map, imteTag, ruleName, correctKeys, correctSub, correctDay, channelType);
        // Channel mark on null; the result is returned either way.
        if (result == null) {
            tempMap.put("@CORP_NAME", "明日航空");
        }
        return result;
    }

    // Rule methods that match train ticket order and refund messages for each supplier.

    public static Map<String, Object> matchMeituanTrainOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        // The rule ID is kept in rule_id_sure and copied into rule_id below; the two names hold
        // the same value throughout.
        String rule_id_sure = "05008095";

        // Flag table holding only the gate flag.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Uses isValidMsg rather than isValidMsgSplit, with the same argument layout: the word in
        // the second position, an empty third and "," as separator.
        vdMap.put("deft", new String[] { isValidMsg(content, "预订成功", "", ",") + "" });
        // The map is read twice for the test; a "false" gate stops the rule.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            // Channel mark for the gate failure.
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "美团网火车票订单";
        // Train-order prefix; every key below starts with it, as does the append_ key.
        String rule_field_prefix = "travel_trainticketorder_";
        // Empty string for parseCommon's tenth argument.
        String ruleField = "";
        // Scene check with rule ID 05008095.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        // Channel pair. The same array is passed to both attempts, including the fallback.
        String[] rtype_with = { "travel_trainticketorder_channelname", "美团网" };
        // Twelve keys. Indices 4 and 6 to 10 are the six seat keys: two unstarred
        // train_seat_arr_complex entries and four with '*'.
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
        // No extra per-key map for either attempt.
        Map<String, String> extraParamsMap = null;
        // Maps the short seat key to "train_seat". Every train template that lists seat keys
        // passes this single pair.
        String[][] idMapArray = { { "train_seat_arr_complex", "train_seat" } };
        // Six semicolon-separated tokens, one per seat key in the list above. Across this class
        // the token count always equals the number of seat keys in the template it goes with, so
        // adding or dropping a seat key means editing this string too.
        String[][] appendArray = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
        // Fourteenth argument, null for this template.
        String[][] reference = null;
        reference = (String[][]) reference;
        // Code for the first attempt.
        String rule_id_struct = "36281436";
        // First attempt under rule ID 05008095.
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        // Fallback under the same rule ID with code "36281437". The nine keys in rtype_without go
        // in as the key array, and rtype_with stays the channel pair.
        if (rm == null) {
            // The nine fallback keys: date, '*' time, departure and destination, one seat key,
            // ticket count, refund amount, unit and warning.
            String[] rtype_without = { "travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_nums_ticket", "travel_trainticketorder_money_refund",
                    "travel_trainticketorder_unit", "travel_trainticketorder_warning" };
            String rule_id_else = "36281437";
            extraParamsMap = null;
            idMapArray = new String[][] { { "train_seat_arr_complex", "train_seat" } };
            // A single "NULL" token for the single seat key in the fallback list.
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
            reference = null;
            reference = (String[][]) reference;
            // The key array here is rtype_without; the last argument is still rtype_with.
            rm = parseCommon(content, rtype_without, rule_id, rule_id_else, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
        }
        // Reached with null only after both attempts fail.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "美团网");
        }
        return rm;
    }
    
    public static Map<String, Object> matchTrainPassengerOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        // Rule ID for the scene check and both templates.
        String rule_id_sure = "05008098";
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The gate word is the order-number label.
        vdMap.put("deft", new String[] { isValidMsg(content, "订单号", "", ",") + "" });
        // k_huoche selects the first template and k_zhuantai the second; neither affects the gate.
        vdMap.put("k_huoche", new String[] { isValidMsg(content, "发车", "", ",") + "" });
        vdMap.put("k_zhuantai", new String[] { isValidMsg(content, "已出票", "", ",") + "" });

        // A "false" gate ends the rule.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            // Channel mark for the gate failure.
            matchedFields.put("@CORP_NAME", "火车票达人");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "火车票达人火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        String ruleField = "";
        // Scene check with rule ID 05008098.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        // Channel pair shared by both templates.
        String[] rtype_with = { "travel_trainticketorder_channelname", "火车票达人" };
        // Declared without values. Each guarded branch assigns everything it uses before its call,
        // which satisfies Java's definite-assignment rule.
        String[] key_arr_with, key_arr_with2;
        String[][] idMapArray, appendArray, reference;
        Map<String, String> extraParamsMap;
        String rule_id_struct;
        Map<String, Object> rm;

        // First template, tried only when isValidMatchRule accepts k_huoche.
        if (isValidMatchRule(vdMap, "k_huoche")) {// 发车匹配
            // Twenty keys: a name slot with four '*' name slots, date and time, seat keys at 7 to
            // 11, departure and destination at 12 and 13, seat keys again at 14 to 18, and the
            // order number last.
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
            // Ten NULL tokens for the ten seat keys at indices 7–11 and 14–18.
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
                    "NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
            reference = null;
            reference = (String[][]) reference;
            // Code for the first template.
            rule_id_struct = "24221722";
            rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
            // Success returns at once; a null parse moves on to the second guard.
            if (rm != null) {
                return rm;
            }
        }

        // Second template, guarded by k_zhuantai. It runs when the first guard failed or the first
        // parse returned null.
        if (isValidMatchRule(vdMap, "k_zhuantai")) {
            // Fifteen keys. Seat keys fill indices 4 to 13 in two runs of five, each run opening
            // with an unstarred key, and the order number sits last.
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
            // Ten tokens for the ten seat keys. Counted in order, the five "次" tokens fall against
            // indices 4–8 and the five NULL tokens against 9–13.
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
                    "次;次;次;次;次;NULL;NULL;NULL;NULL;NULL" } };
            reference = null;
            reference = (String[][]) reference;
            // Code for the second template.
            rule_id_struct = "24281112";
            rm = parseCommon(content, key_arr_with2, rule_id, rule_id_struct, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
            // Success returns at once.
            if (rm != null) {
                return rm;
            }
        }
        // Shared exit when neither guard admits a template or both parses return null.
        matchedFields.put("@CORP_NAME", "火车票达人");
        return null;
    }

    public static Map<String, Object> matchTrainOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        // Rule ID for the scene check and both attempts.
        String rule_id_sure = "05008998";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Four comma-separated purchase and booking wordings, the last of them a single character.
        vdMap.put("deft", new String[] { isValidMsg(content, "已购买,您已购,已订,订", "", ",") + "" });
        // A "false" gate ends the rule.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            // Channel mark for the gate failure.
            matchedFields.put("@CORP_NAME", "火车");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        String ruleField = "";
        // Scene check with rule ID 05008998.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        // Channel pair used by both attempts.
        String[] rtype_with = { "travel_trainticketorder_channelname", "火车" };
        // Eleven keys. The two seat keys sit at indices 1 and 2, followed by departure, time,
        // order number and five name slots (four with '*').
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
        // Two NULL tokens, one for each seat key at indices 1 and 2.
        String[][] appendArray = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        // Code for the first attempt.
        String rule_id_struct = "23041423";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        if (rm == null) {// 如果第一部分没有匹配到则匹配下面
            // Fallback list: an operator key, one date/seat/departure/destination group, then four
            // '*' copies of that group, 21 keys in all.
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
            // Code for the fallback, under the same rule ID.
            String rule_id_else = "40071028";
            extraParamsMap = null;
            idMapArray = new String[][] { { "train_seat_arr_complex", "train_seat" } };
            // Five "次" tokens, one per seat key at indices 2, 6, 10, 14 and 18.
            appendArray = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "次;次;次;次;次" } };
            reference = null;
            reference = (String[][]) reference;
            // The fallback list goes in as the key array, while rtype_with stays the channel pair.
            rm = parseCommon(content, rtype_without, rule_id, rule_id_else, sourceTag, matchedFields,
                    rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference,
                    rtype_with);
        }
        // Channel mark only after both attempts return null.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "火车");
        }
        return rm;
    }

    /**
     * This rule has no keyword gate; the scene check is its first step.
     */
    public static Map<String, Object> matchTravelTestTrainOrder(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05008999";
        String rule_id = rule_id_sure;
        String rule_name = "差旅测试火车票订单";
        String rule_field_prefix = "travel_trainticketorder_";
        // "*" in parseCommon's tenth argument. This is the only rule in the class that passes
        // anything but an empty string there.
        String ruleField = "*";
        // Scene check with rule ID 05008999.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_trainticketorder_channelname", "差旅测试" };
        // Twelve keys, all unstarred, with seat keys at both ends (indices 0 and 11).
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
        // Two NULL tokens for the two seat keys.
        String[][] appendArray = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        // Code for the single attempt.
        String rule_id_struct = "23021126";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        // With no keyword gate, this is the only place this rule writes the channel mark.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "差旅测试");
            return null;
        }
        return rm;
    }

    public static Map<String, Object> matchElongTrainRefund(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        // Rule ID for the scene check and the single template.
        String rule_id_sure = "05010020";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The gate word is the refund term.
        vdMap.put("deft", new String[] { isValidMsg(content, "退款", "", ",") + "" });
        // A "false" gate ends the rule.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "艺龙");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "艺龙火车票退票";
        // Refund prefix. The keys, the channel pair and the append_ key all use
        // travel_refundtrainticket_ instead of the order prefix.
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        // Scene check with rule ID 05010020.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "艺龙" };
        // Nine keys: order number, name, result, date, one seat key at index 4, departure,
        // destination, time and warning.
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
        // The append key is built on the refund prefix, and its one NULL token matches the one
        // seat key.
        String[][] appendArray = { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        // Code for the single attempt.
        String rule_id_struct = "25061514";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        // Null result: channel mark, then null.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "艺龙");
            return null;
        }
        return rm;
    }

    public static Map<String, Object> matchTuniuTrainRefund(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {

        // This rule has no keyword gate; its first step is the scene check.
        String rule_id_sure = "05010053";
        String rule_id = rule_id_sure;
        String rule_name = "途牛旅游网火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        // Scene check with rule ID 05010053.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "途牛旅游网" };
        // Eighteen keys: result, order number, then a name/amount/unit triple and four '*' copies
        // of it, and a warning last. There are no seat keys.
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
        // With no seat keys, the twelfth to fourteenth arguments are all null; the casts that
        // follow assign null back and change nothing.
        String[][] idMapArray = null;
        idMapArray = (String[][]) idMapArray;
        String[][] appendArray = null;
        appendArray = (String[][]) appendArray;
        String[][] reference = null;
        reference = (String[][]) reference;
        // Code for the single attempt.
        String rule_id_struct = "24121506";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        // Null result: channel mark, then null.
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
        // The gate phrase is refund-succeeded wording; rule 05010095 uses the identical phrase.
        vdMap.put("deft", new String[] { isValidMsg(content, "退票成功", "", ",") + "" });
        // A "false" gate ends the rule.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "网易科技");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "网易科技火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        // Scene check with rule ID 05010081.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "网易科技" };
        // Nine keys: date, time, seat key, departure, destination, name, a second seat key, result
        // and warning.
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
        // Two NULL tokens for the seat keys at indices 2 and 6.
        String[][] appendArray = { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        // Code for the single attempt.
        String rule_id_struct = "23101635";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);
        // Null result: channel mark, then null.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "网易科技");
            return null;
        }
        return rm;
    }

    public static Map<String, Object> matchMeituanTrainRefund(Map<String, String> fields, String content,
            HashMap<String, String> matchedFields) throws Exception {
        String rule_id_sure = "05010095";

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Same refund-succeeded phrase as rule 05010081.
        vdMap.put("deft", new String[] { isValidMsg(content, "退票成功", "", ",") + "" });
        // A "false" gate ends the rule.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }

        String rule_id = rule_id_sure;
        String rule_name = "美团网火车票退票";
        String rule_field_prefix = "travel_refundtrainticket_";
        String ruleField = "";
        // Scene check with rule ID 05010095.
        boolean rule_f1 = isSameSceneBreak(fields, rule_id);
        if (rule_f1) {
            // "~" exit.
            matchedFields.put("~", "true");
            return null;
        }

        String[] rtype_with = { "travel_refundtrainticket_channelname", "美团网" };
        // Nine keys with seat keys at 3 and 5 around the name, then money, unit and warning.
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
        // Two NULL tokens for the two seat keys.
        String[][] appendArray = { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
        String[][] reference = null;
        reference = (String[][]) reference;
        // Code for the single attempt.
        String rule_id_struct = "38161715";
        Map<String, Object> rm = parseCommon(content, key_arr_with, rule_id, rule_id_struct, sourceTag, matchedFields,
                rule_field_prefix, extraParamsMap, fields, ruleField, rule_name, idMapArray, appendArray, reference, rtype_with);

        // Null result: channel mark, then null.
        if (rm == null) {
            matchedFields.put("@CORP_NAME", "美团网");
            return null;
        }
        return rm;
    }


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
	public static Map<String, Object> parseIssueAirTicket(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> outMap) throws Exception {
		// keywords that must not appear in the message
		Map<String, String[]> exMatchMap = new HashMap<String, String[]>();

		// exMatchMap flags pass their words in the third argument with an empty second. This
		// "deft" list holds eleven comma-separated phrases, and a "false" answer returns null at
		// once.
		exMatchMap
				.put("deft",
						new String[] { ""
								+ isValidMsg(
										content,
										"",
										"已出票！,往返机票已出票,客票已出票,航班已出票,航班已出票成功,中转航班,计划起飞时间,取票号,支付成功且已出票,积分兑换,订单总金额",
										","), });

		// Here k_shijihb covers two words, while matchMap's k_shijihb tests only the first, so
		// same-named flags in the two maps are not interchangeable.
		exMatchMap.put("k_shijihb", new String[] { "" + isValidMsg(content, "",
				"实际承运航班,行程单", ",") });
		// The same total-amount word as matchMap.k_jine, placed in the third argument instead of
		// the second. Several guards below combine one map's flag with the other map's.
		exMatchMap.put("k_jine",
				new String[] { "" + isValidMsg(content, "", "总金额", ",") });

		// Tests the air-ticket-issued phrase; read by two guards alongside exMatchMap.k_jine.
		exMatchMap.put("k_jipiao",
				new String[] { "" + isValidMsg(content, "", "机票已出票", ",") });

		// Here k_yichu tests "机票已出" and k_yichu2 tests "已出票". In matchMap those words belong to
		// k_dingdan and k_yichu, so flag names do not line up across the two maps.
		exMatchMap
				.put("k_yichu", new String[] { "" + isValidMsg(content, "", "机票已出", ",") });
		exMatchMap.put("k_yichu2",
				new String[] { "" + isValidMsg(content, "", "已出票", ",") });
		// The ticket-number word, also tested by matchMap.k_piaohao from the second argument.
		exMatchMap.put("k_piaohao",
				new String[] { "" + isValidMsg(content, "", "票号", ",") });
		exMatchMap
				.put("k_baoxian", new String[] { "" + isValidMsg(content, "", "含保险", ",") });

		// This exit returns null without writing "@CORP_NAME", unlike the matchMap gate below, so
		// this path leaves no channel mark.
		String[] exDefaultMatch = exMatchMap.get("deft");
		if (exDefaultMatch != null && "false".equals(exDefaultMatch[0])) {
			return null;
		}

		// keywords that must appear in the message
		Map<String, String[]> matchMap = new HashMap<String, String[]>();

		// Seven wordings joined by '#' and split by the "#" fourth argument; every other flag in
		// this method uses a ',' list.
		matchMap.put("deft", new String[] { ""
				+ isValidMsg(
						content,
						"已出票#已邮寄#出票成功#出票授权#已经出票#机票已出#正在出票",
						"", "#") });

		// Total-amount flag from the second argument, used by many guards below.
		matchMap.put("k_jine",
				new String[] { "" + isValidMsg(content, "总金额", "", ",") });

		// k_dingdan tests the air-ticket-issued phrase, not an order-number word, despite its key.
		matchMap.put("k_dingdan",
				new String[] { "" + isValidMsg(content, "机票已出", "", ",") });

		matchMap.put("k_queren",
				new String[] { "" + isValidMsg(content, "机票已确认", "", ",") });

		// Two spellings of one phrase, with a full-width colon and an ASCII colon, so both
		// punctuation forms are tested.
		matchMap
				.put("k_ding",
						new String[] { "" + isValidMsg(content,
								"已出票：订单,已出票:订单", "", ",") });

		matchMap.put("k_piaohao",
				new String[] { "" + isValidMsg(content, "票号", "", ",") });

		// k_yichu here is the plain issued word; k_yichu2 below is the longer order-issued phrase.
		matchMap.put("k_yichu",
				new String[] { "" + isValidMsg(content, "已出票", "", ",") });
		matchMap.put("k_yichu2",
				new String[] { "" + isValidMsg(content, "订单已出票", "", ",") });
		matchMap.put("k_yijing",
				new String[] { "" + isValidMsg(content, "已经出票", "", ",") });
		matchMap.put("k_chengg",
				new String[] { "" + isValidMsg(content, "已出票成功", "", ",") });
		matchMap.put("k_zhengzai",
				new String[] { "" + isValidMsg(content, "正在出票", "", ",") });

		matchMap.put("k_shijihb",
				new String[] { "" + isValidMsg(content, "实际承运航班", "", ",") });

		matchMap.put("k_youji",
				new String[] { "" + isValidMsg(content, "行程单已邮寄", "", ",") });

		// The matchMap gate. Only after both gates pass is the scene checked.
		String[] deftmatch = matchMap.get("deft");
		if (deftmatch != null && "false".equals(deftmatch[0])) {
			// Channel mark for this gate, unlike the exMatchMap exit above.
			outMap.put("@CORP_NAME", "携程");
			return null;
		}

		// One rule ID shared by all twenty-six templates below; only the code passed fourth
		// differs between them.
		String ruleId = "05001003";
		String ruleName = "携程机票出票";
		String keyPrefix = "travel_issueairticket_";
		// Empty string for parseCommon's tenth argument in every template.
		String power = "";

		// Scene check with rule ID 05001003, after both keyword gates.
		boolean isSameSceneBreak = isSameSceneBreak(fieldMap, ruleId);
		if (isSameSceneBreak) {
			// "~" exit.
			outMap.put("~", "true");
			return null;
		}
		// Channel pair passed to every template in this method.
		String channelType[] = { "travel_issueairticket_channelname", "携程" };

		// templates are tried in order; the first one that parses wins
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine")
				&& isValidMatchRule(exMatchMap, "k_yichu2")) {// 订单号，金额
			// First template: an order-number slot, five seven-key flight segments (flight number,
			// from, to, date, then '*' departure time, arrival date and arrival time),
			// name/ticket-number pairs, five more unstarred ticket-number slots, a '*' money type,
			// the amount and its unit.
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
			// The only template in this method with a non-null eighth argument: it maps the name
			// key to the ticket-number label.
			Map<String, String> extra1 = new HashMap<String, String>();
			extra1.put("travel_issueairticket_name_arr", "票号");
			// Each branch builds its own identical copy of the air-ticket place pairs.
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			// Code 32111515.
			Map<String, Object> resultMap01 = parseCommon(content, unitKeyNames01, ruleId, "32111515", sourceTag, outMap, keyPrefix,
					extra1, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			// The first non-null result ends the method.
			if (resultMap01 != null) {
				return resultMap01;
			}
		}
		// Guard on k_chengg alone, the issued-successfully wording.
		if (isValidMatchRule(matchMap, "k_chengg")) {
			// Nine keys: a name slot with two '*' name slots, date, departure and arrival times,
			// flight number, and the two places.
			String[] unitKeyNames02 = { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex" };
			Map<String, String> extra2 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			// Code 01061208.
			Map<String, Object> resultMap02 = parseCommon(content, unitKeyNames02, ruleId, "01061208", sourceTag, outMap, keyPrefix,
					extra2, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap02 != null) {
				return resultMap02;
			}
		}
		// Two matchMap flags: actual-carrier wording and total amount.
		if (isValidMatchRule(matchMap, "k_shijihb,k_jine")) {
			// Fifteen keys for one flight: order number, flight number, places, departure date and
			// time, arrival date and time, a name slot with four '*' ones, amount and unit.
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

			// Code 23241407.
			Map<String, Object> resultMap03 = parseCommon(content, unitKeyNames03, ruleId, "23241407", sourceTag, outMap, keyPrefix,
					extra3, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap03 != null) {
				return resultMap03;
			}
		}
		// Three matchMap flags: confirmed wording, issuing-in-progress wording and total amount.
		if (isValidMatchRule(matchMap, "k_queren,k_zhengzai,k_jine")) {
			// Order number, a name slot, and five '*' ticket-number slots interleaved with four
			// '*' name slots, then five seven-key flight segments, amount and unit.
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

			// Code 22131416.
			Map<String, Object> resultMap04 = parseCommon(content, unitKeyNames04, ruleId, "22131416", sourceTag, outMap, keyPrefix,
					extra4, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap04 != null) {
				return resultMap04;
			}
		}
		// Four matchMap flags.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine,k_piaohao,k_yichu")) {
			// Order number and name/ticket pairs, one unstarred flight segment followed by three
			// '*' segments, and a '*' amount and unit.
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

			// Code 20061633.
			Map<String, Object> resultMap05 = parseCommon(content, unitKeyNames05, ruleId, "20061633", sourceTag, outMap, keyPrefix,
					extra5, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap05 != null) {
				return resultMap05;
			}
		}
		// matchMap's k_queren and k_zhengzai together with exMatchMap's k_jine; the earlier
		// template with the same two flags used matchMap's k_jine instead.
		if (isValidMatchRule(matchMap, "k_queren,k_zhengzai")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			// Order number, then five seven-key segments in which the flight number carries '*'
			// while the places and date do not, then name and ticket-number slots. There is no
			// amount.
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

			// Code 22131442.
			Map<String, Object> resultMap06 = parseCommon(content, unitKeyNames06, ruleId, "22131442", sourceTag, outMap, keyPrefix,
					extra6, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap06 != null) {
				return resultMap06;
			}
		}
		// matchMap.k_dingdan with exMatchMap's k_jine and k_jipiao.
		if (isValidMatchRule(matchMap, "k_dingdan")
				&& isValidMatchRule(exMatchMap, "k_jine,k_jipiao")) {
			// Order number, one unstarred segment and four '*' segments, then an unstarred
			// name/ticket pair followed by four '*' pairs.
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

			// Code 26161559.
			Map<String, Object> resultMap07 = parseCommon(content, unitKeyNames07, ruleId, "26161559", sourceTag, outMap, keyPrefix,
					extra7, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap07 != null) {
				return resultMap07;
			}
		}
		// Guard on k_yijing alone, the already-issued wording.
		if (isValidMatchRule(matchMap, "k_yijing")) {
			// Eight keys: order number, one flight's date, times, number and places, and an
			// ad_content_arr slot at the end.
			String[] unitKeyNames08 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
			Map<String, String> extra8 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			// Code 15031733.
			Map<String, Object> resultMap08 = parseCommon(content, unitKeyNames08, ruleId, "15031733", sourceTag, outMap, keyPrefix,
					extra8, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap08 != null) {
				return resultMap08;
			}
		}
		// matchMap.k_yichu2 with exMatchMap's k_piaohao and k_jine.
		if (isValidMatchRule(matchMap, "k_yichu2")
				&& isValidMatchRule(exMatchMap, "k_piaohao,k_jine")) {
			// Order number plus five flight segments; no passenger or amount keys.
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

			// Code 22131032.
			Map<String, Object> resultMap09 = parseCommon(content, unitKeyNames09, ruleId, "22131032", sourceTag, outMap, keyPrefix,
					extra9, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap09 != null) {
				return resultMap09;
			}
		}
		// matchMap.k_shijihb with exMatchMap.k_jine.
		if (isValidMatchRule(matchMap, "k_shijihb")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			// Order number, one unstarred and four '*' segments, five '*' name slots, then one
			// unstarred ticket-number slot and four '*' ones.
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

			// Code 23241408.
			Map<String, Object> resultMap10 = parseCommon(content, unitKeyNames10, ruleId, "23241408", sourceTag, outMap, keyPrefix,
					extra10, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap10 != null) {
				return resultMap10;
			}
		}
		// matchMap.k_ding (either colon form) with exMatchMap.k_jine.
		if (isValidMatchRule(matchMap, "k_ding")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			// The order number itself carries '*' here, the only template in this method that
			// does. Passengers are five '*' name/ticket pairs.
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

			// Code 32111605.
			Map<String, Object> resultMap11 = parseCommon(content, unitKeyNames11, ruleId, "32111605", sourceTag, outMap, keyPrefix,
					extra11, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap11 != null) {
				return resultMap11;
			}
		}
		// matchMap.k_yichu with exMatchMap's k_jine and k_piaohao.
		if (isValidMatchRule(matchMap, "k_yichu")
				&& isValidMatchRule(exMatchMap, "k_jine,k_piaohao")) {
			// Order number, one unstarred and four '*' segments; no passenger keys.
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

			// Code 27071406.
			Map<String, Object> resultMap12 = parseCommon(content, unitKeyNames12, ruleId, "27071406", sourceTag, outMap, keyPrefix,
					extra12, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap12 != null) {
				return resultMap12;
			}
		}
		// Only matchMap flags here: k_yichu and k_piaohao.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")) {
			// Order number, five fully unstarred seven-key segments (dates and times included),
			// then name/ticket pairs.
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

			// Code 37111814.
			Map<String, Object> resultMap13 = parseCommon(content, unitKeyNames13, ruleId, "37111814", sourceTag, outMap, keyPrefix,
					extra13, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap13 != null) {
				return resultMap13;
			}
		}
		// matchMap's k_yichu and k_piaohao with exMatchMap.k_jine. The same guard appears twice
		// more further down, so when it passes, each of those templates is tried in turn until one
		// returns a map.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			// Passengers first (order number, a name/ticket pair and four '*' pairs), then five
			// unstarred seven-key segments. There is no amount.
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

			// Code 32091454.
			Map<String, Object> resultMap14 = parseCommon(content, unitKeyNames14, ruleId, "32091454", sourceTag, outMap, keyPrefix,
					extra14, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap14 != null) {
				return resultMap14;
			}
		}
		// Identical guard to the template just above; this template runs only after that parse
		// returned null.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			// Order number and five name slots, then segments of six flight keys, each closed by
			// an unstarred ticket-number slot. The first segment is unstarred and the later ones
			// carry '*' on all but the ticket number.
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

			// Code 31201418.
			Map<String, Object> resultMap15 = parseCommon(content, unitKeyNames15, ruleId, "31201418", sourceTag, outMap, keyPrefix,
					extra15, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap15 != null) {
				return resultMap15;
			}
		}
		// The previous guard with k_shijihb added to the matchMap list.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao,k_shijihb")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			// Nineteen keys: one flight with a warning slot right after the flight number, then a
			// name/ticket pair and four '*' pairs.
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

			// Code 37061634.
			Map<String, Object> resultMap16 = parseCommon(content, unitKeyNames16, ruleId, "37061634", sourceTag, outMap, keyPrefix,
					extra16, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap16 != null) {
				return resultMap16;
			}
		}
		// Third use of the k_yichu, k_piaohao plus exMatchMap.k_jine guard.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_jine")) {
			// Eighteen keys: the previous template's list without the warning slot.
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

			// Code 27040923.
			Map<String, Object> resultMap17 = parseCommon(content, unitKeyNames17, ruleId, "27040923", sourceTag, outMap, keyPrefix,
					extra17, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap17 != null) {
				return resultMap17;
			}
		}
		// Same exMatchMap pair as the code 26161559 template, but with matchMap.k_yichu.
		if (isValidMatchRule(matchMap, "k_yichu")
				&& isValidMatchRule(exMatchMap, "k_jine,k_jipiao")) {
			// Starts with the order number and five unstarred ticket-number slots, then one
			// unstarred and four '*' segments, and ends with a name slot and four '*' ones.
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

			// Code 27041626.
			Map<String, Object> resultMap18 = parseCommon(content, unitKeyNames18, ruleId, "27041626", sourceTag, outMap, keyPrefix,
					extra18, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap18 != null) {
				return resultMap18;
			}
		}
		// matchMap's k_yichu and k_jine with exMatchMap.k_piaohao. Two later templates test the
		// same three flags.
		if (isValidMatchRule(matchMap, "k_yichu,k_jine")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {
			// Ten keys: order number, one flight, amount, unit and an ad_content_arr slot.
			String[] unitKeyNames19 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_money",
					"travel_issueairticket_unit", "travel_issueairticket_ad_content_arr" };
			Map<String, String> extra19 = null;
			String[][] placeArr = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] placeTaxiFeeArr = null;
			String[][] inFoArray = null;

			// Code 10291436.
			Map<String, Object> resultMap19 = parseCommon(content, unitKeyNames19, ruleId, "10291436", sourceTag, outMap, keyPrefix,
					extra19, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap19 != null) {
				return resultMap19;
			}
		}
		// Three matchMap flags plus exMatchMap.k_yichu, the air-ticket-issued phrase.
		if (isValidMatchRule(matchMap, "k_yichu,k_piaohao,k_jine")
				&& isValidMatchRule(exMatchMap, "k_yichu")) {
			// Nineteen keys: order number, a name/ticket pair and four '*' pairs, one flight,
			// amount and unit.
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

			// Code 27291424.
			Map<String, Object> resultMap20 = parseCommon(content, unitKeyNames20, ruleId, "27291424", sourceTag, outMap, keyPrefix,
					extra20, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap20 != null) {
				return resultMap20;
			}
		}
		// Same flags as the code 10291436 template, listed in the other order. It is reached only
		// after every template above returned null or was skipped.
		if (isValidMatchRule(matchMap, "k_jine,k_yichu")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {
			// Order number and passengers, then repeated seven-key segments that start with the
			// date and keep only the arrival date '*'-prefixed, then amount and unit.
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

			// Code 29261423.
			Map<String, Object> resultMap21 = parseCommon(content, unitKeyNames21, ruleId, "29261423", sourceTag, outMap, keyPrefix,
					extra21, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap21 != null) {
				return resultMap21;
			}
		}
		// Same flag set as the code 27291424 template, in another order.
		if (isValidMatchRule(matchMap, "k_jine,k_piaohao,k_yichu")
				&& isValidMatchRule(exMatchMap, "k_yichu")) {
			// Passengers first, then unstarred segments that begin with the departure place and
			// end with the flight number, then amount and unit.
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

			// Code 01081224.
			Map<String, Object> resultMap22 = parseCommon(content, unitKeyNames22, ruleId, "01081224", sourceTag, outMap, keyPrefix,
					extra22, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr, inFoArray,
					channelType);

			if (resultMap22 != null) {
				return resultMap22;
			}
		}
		// Third template guarded by matchMap's k_jine and k_yichu with exMatchMap.k_piaohao.
		if (isValidMatchRule(matchMap, "k_jine,k_yichu")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {
			// Order number and five name slots, then segments whose flight number stays unstarred
			// while the places, date and times carry '*' after the first segment. Amount and unit
			// come last.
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

			// Code 21241160.
			Map<String, Object> resultMap23 = parseCommon(content, unitKeyNames23, ruleId, "21241160", sourceTag, outMap, keyPrefix,
					extra23, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap23 != null) {
				return resultMap23;
			}
		}
		// Only matchMap flags, k_dingdan and k_jine; the first template tested the same pair plus
		// exMatchMap.k_yichu2.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine")) {// 订单，地点，日期，时间
			// Five six-key segments (flight number, date, departure time, arrival time, two
			// places). Departure time is always '*', and after the first segment flight number and
			// date are too. Then name/ticket pairs, a '*' money type, amount and unit.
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

			// Code 32171552.
			Map<String, Object> resultMap24 = parseCommon(content, unitKeyNames24, ruleId, "32171552", sourceTag, outMap, keyPrefix,
					extra24, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap24 != null) {
				return resultMap24;
			}
		}

		// Three matchMap flags plus exMatchMap.k_yichu2.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine,k_piaohao")
				&& isValidMatchRule(exMatchMap, "k_yichu2")) {
			// Passengers first, then one unstarred segment followed by '*' segments, with a '*'
			// amount and unit at the end.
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

			// Code 32171644.
			Map<String, Object> resultMap25 = parseCommon(content, unitKeyNames25, ruleId, "32171644", sourceTag, outMap, keyPrefix,
					extra25, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap25 != null) {
				return resultMap25;
			}
		}

		// matchMap's k_dingdan and k_jine with exMatchMap.k_piaohao; this is the last template
		// before the method gives up.
		if (isValidMatchRule(matchMap, "k_dingdan,k_jine")
				&& isValidMatchRule(exMatchMap, "k_piaohao")) {// 订单，乘客，地点，航班，日期，时间
			// Order number and five name slots, then unstarred segments, amount and unit.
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

			// Code 32171750.
			Map<String, Object> resultMap26 = parseCommon(content, unitKeyNames26, ruleId, "32171750", sourceTag, outMap, keyPrefix,
					extra26, fieldMap, power, ruleName, placeArr, placeTaxiFeeArr,
					inFoArray, channelType);

			if (resultMap26 != null) {
				return resultMap26;
			}
		}

		// Reached when no guard passes or every attempted template returns null; it writes the
		// same channel mark as the matchMap gate failure.
		outMap.put("@CORP_NAME", "携程");
		return null;
	}
	
	
	
	/**
	 * <p>Title: TravelTrainTicketOrder</p> 
	 * Tries several field layouts of a 12306 train ticket order message in turn
	 * and returns the first successful parse result, or null.
	 * @return
	 */
	public static Map<String, Object> TravelTrainTicketOrder(Map<String, String> fieldMap, String content, HashMap<String, String> outMap) throws Exception{
		
		// Starts as null, so every early exit can return it unchanged.
		Map<String, Object> ret = null;
		
		// These flags pass their words in the third argument. "deft" here is tested first, and a
		// "false" answer returns without a channel mark.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		vdExMap.put("deft", new String[]{
				""+isValidMsgSplit(content, "", "已购票成功", ",")
		});
		// The adult and child ticket-class words are tested in both maps: here in the third
		// argument, and in vdMap in the second. Each guard picks which copy it reads.
		vdExMap.put("k_piaolei", new String[]{
				""+isValidMsgSplit(content, "", "成人票,儿童票", ",")
		});
		// The order word from the third argument, read only by the nested guard.
		vdExMap.put("k_ding", new String[]{
				""+isValidMsgSplit(content, "", "订单", ",")
		});
		String[] extp = vdExMap.get("deft");
		// Exit without a channel mark, unlike the vdMap gate below.
		if (null != extp && "false".equals(extp[0])){
			return ret;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Three purchase wordings; when this check fails the rule ends with the channel mark.
		vdMap.put("deft", new String[]{
				""+isValidMsgSplit(content, "已购,已经订购,已订购", "", ",")
		});
		// Two order-number wordings, the longer one first.
		vdMap.put("k_dingdanh", new String[]{
				""+isValidMsgSplit(content, "订单号,订单", "", ",")
		});
		// The purchase wordings with the "您" prefix.
		vdMap.put("k_yigou", new String[]{
				""+isValidMsgSplit(content, "您已购,您已经订购,您已订购","", ",")
		});
		vdMap.put("k_piaolei", new String[]{
				""+isValidMsgSplit(content, "成人票,儿童票", "", ",")
		});
		// The vdMap gate.
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])){
			// Channel mark for the second gate only.
			outMap.put("@CORP_NAME", "12306");
			return ret;
		}
		
		
		String rid = "05008008";
		String rNa = "12306火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		// Scene check with rule ID 05008008, asked only after both gates pass.
		boolean ssb = isSameSceneBreak(fieldMap, rid);
		if (ssb) {
			// "~" exit.
			outMap.put("~","true");
			return ret;
		}

		// Channel pair used by every attempt.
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
		// The braces opening before this first key list scope kar, em, arr, appArr and arr1 to
		// this attempt, so the next attempt can declare kar again. The list holds order number,
		// operator, date, six seat keys, departure, time, a '*' ticketwicket slot and five '*'
		// name slots.
		Map<String, String> em = null;
		String[][] arr = {{"train_seat_arr_complex","train_seat"}};
		// Six NULL tokens for the six seat keys.
		String[][] appArr = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}};
		String[][] arr1 = null;
		// First attempt, code 39312322, with no guard.
		ret = parseCommon(content, kar, rid, "39312322", sourceTag, outMap, rKey, em, fieldMap, rpow, rNa, arr, appArr,arr1,rtype);
		if (null != ret){
			return ret;
		}}
		
		// Second unguarded attempt: order number and operator, then five groups of date, two seat
		// keys, departure and time. Only the first group's date and first seat key are unstarred.
		// The list ends with a '*' ticketwicket and five '*' name slots.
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
		// Ten NULL tokens, two per group.
		String[][] appArr1 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};
		String[][] arr2 = null;
		// Code 40011830.
		ret = parseCommon(content, kar, rid, "40011830", sourceTag, outMap, rKey, em1, fieldMap, rpow, rNa, arr1, appArr1,arr2,rtype);
		if (null != ret){
			return ret;
		}

		
		
		// The guard combines vdMap's purchase and order-number flags (second argument) with
		// vdExMap's ticket-class flag (third argument).
		if (isValidMatchRule(vdMap, "k_yigou,k_dingdanh") &&
				isValidMatchRule(vdExMap, "k_piaolei")){
			// Five segments of date, seat, departure, time, ticketwicket and add_wait, then six
			// name/trainnumber pairs. Every key with a ':' suffix (":~prev~", ":~next~" or a bare
			// ':') has its base name in the first column of the fourteenth argument.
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
			// The only templates in this method with a non-null eighth argument; each maps the
			// operator key to the policy label.
			Map<String, String> em1_2 = new HashMap<String, String>();
			em1_2.put("travel_trainticketorder_operator", "保单");
			String[][] arrr1_2 = {{"train_seat_arr_complex","train_seat"}};
			// Five NULL tokens for the five seat keys, one per segment.
			String[][] appArrr1_2 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};

			// Pairs each ':'-suffixed base key in kar2 with a second key: ticketwicket, add_wait
			// and departuredate_arr with departure_arr, and trainnumber with name_arr. No suffixed
			// key in kar2 lacks a row here.
			String[][] arrr2_2 = {{"ticketwicket","departure_arr"},{"trainnumber","name_arr"},{"add_wait","departure_arr"},{"departuredate_arr","departure_arr"}};
			// Code 38211213.
			ret = parseCommon(content, kar2, rid, "38211213", sourceTag, outMap, rKey, em1_2, fieldMap, rpow, rNa, arrr1_2, appArrr1_2,arrr2_2,rtype);
			if (null != ret){
				return ret;
			}
		}
		
		
		// Nested guard: vdMap.k_yigou first, then vdExMap's k_ding and k_piaolei. Both tests must
		// accept before the template runs.
		if (isValidMatchRule(vdMap, "k_yigou")){
			if(isValidMatchRule(vdExMap, "k_ding,k_piaolei")){
				// Five segments of a '*' date, two seat keys, departure, time and ticketwicket,
				// then ten groups, each a name slot, a trainnumber:~next~ slot and three
				// '#'-suffixed name slots.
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
				// Operator key mapped to the policy label again.
				em1_5.put("travel_trainticketorder_operator", "保单");
				String[][] arrr1_5 = {{"train_seat_arr_complex","train_seat"}};
				// Ten tokens, two per segment.
				String[][] appArrr1_5 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};

				// Only trainnumber carries a ':' suffix in this list, so only its row is given.
				String[][] arrr2_5 = {{"trainnumber","name_arr"}};
				// Code 34291148.
				ret = parseCommon(content, kar2, rid, "34291148", sourceTag, outMap, rKey, em1_5, fieldMap, rpow, rNa, arrr1_5, appArrr1_5,arrr2_5,rtype);
				if (null != ret){
					return ret;
				}
			}
		}
		
		
		
		// All three vdMap flags, including vdMap's own copy of the ticket-class flag.
		if (isValidMatchRule(vdMap, "k_yigou,k_dingdanh,k_piaolei")){
			// Order number, a '*' policynum and operator, five segments of a '*' date, seat,
			// departure, time and a '*' ticketwicket, then six name groups of one name slot and
			// three '#'-suffixed name slots; only the first name is unstarred.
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
			// Operator mapped to the policy label as in the other guarded templates.
			em1_3.put("travel_trainticketorder_operator", "保单");
			String[][] arrr1_3 = {{"train_seat_arr_complex","train_seat"}};
			// Five tokens for the five seat keys.
			String[][] appArrr1_3 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};

			// This list has no ':' suffixes, so the fourteenth argument is null.
			String[][] arrr2_3 = null;
			// Code 34311517.
			ret = parseCommon(content, kar2, rid, "34311517", sourceTag, outMap, rKey, em1_3, fieldMap, rpow, rNa, arrr1_3, appArrr1_3,arrr2_3,rtype);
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
		// kar2 can be declared at method level here because the earlier kar2 variables lived
		// inside if blocks.
		Map<String, String> em1_ = null;
		String[][] arrr1_ = {{"train_seat_arr_complex","train_seat"}};
		// One NULL token for the single seat key.
		String[][] appArrr1_ = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}};

		String[][] arrr2_ = null;
		// Last attempt, code 38140947, with no guard.
		ret = parseCommon(content, kar2, rid, "38140947", sourceTag, outMap, rKey, em1_, fieldMap, rpow, rNa, arrr1_, appArrr1_,arrr2_,rtype);
		// Both branches return ret; this one only adds the channel mark when ret is null.
		if (null == ret){
			outMap.put("@CORP_NAME", "12306");
			return ret;
		}
		
		return ret;
	}


	// Tries each train ticket order template in turn until one of them matches the message.
	public static Map<String, Object> processTongchengOrder(Map<String, String> matchFieldMap, String message,
			HashMap<String, String> smsDatas) throws Exception {
		Map<String, String[]> validMap = new HashMap<String, String[]>();
		// The gate takes two wordings: issued-successfully and pickup-number.
		validMap.put("deft", new String[] { isValidMsgSplit(message, "火车票出票成功,取票号", "", ",") + "" });
		// k_huanpiao is read only by the guard deep inside the fallback chain.
		validMap.put("k_huanpiao", new String[] { isValidMsgSplit(message, "如需换票", "", ",") + "" });
		String[] deft = validMap.get("deft");
		// A "false" gate ends the rule.
		if (deft != null && "false".equals(deft[0])) {
			// Channel mark for the gate failure.
			smsDatas.put("@CORP_NAME", "同程网");
			return null;
		}
		Map<String, Object> resultMap = null;
		// Rule ID for the scene check and every attempt. msgCode holds only the first attempt's
		// code; later attempts pass their codes as literals.
		String msgId = "05008004";
		String msgCode = "13151605";
		// Copies sourceTag once, so every attempt in this call uses the value read here.
		String origin = sourceTag;
		String keyPrefix = "travel_trainticketorder_";
		Map<String, String> funcs = null;
		String abbr = "";
		String busNo = "同程网火车票订单";
		// Scene check with rule ID 05008004.
		boolean isSameSceneBreak = isSameSceneBreak(matchFieldMap, msgId);
		if (isSameSceneBreak) {
			// "~" exit.
			smsDatas.put("~", "true");
			return null;
		}
		String[] knames = null;
		// expand stays null for every attempt, while mapGroup and appendGroup are reassigned
		// before each call.
		String[][] expand = null, appendGroup = null, mapGroup = null;
		String[] typeAttributeAndNames = { "travel_trainticketorder_channelname", "同程网" };
		// Seventeen keys: places, date and time, then six seat keys interleaved with five name
		// slots, then serial number and ad content.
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
		// Six tokens for the six seat keys.
		appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
				"NULL;NULL;NULL;NULL;NULL;NULL" } };
		// First attempt, code 13151605.
		resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
				busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
		// Each failure nests one level deeper, so the fallback order is the nesting order.
		if (resultMap == null) {
			// Same key list as the first attempt; only the code, 13151633, differs.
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
			resultMap = parseCommon(message, knames, msgId, "13151633", origin, smsDatas, keyPrefix, funcs,
					matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
			if (resultMap == null) {
				// Eleven seat keys, mostly in pairs per passenger, with a name slot and four '*'
				// name slots among them, then serial number and ad content.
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
				// Eleven tokens for the eleven seat keys.
				appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
						"NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
				// Code 13151648.
				resultMap = parseCommon(message, knames, msgId, "13151648", origin, smsDatas, keyPrefix, funcs,
						matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
				if (resultMap == null) {
					// Eight keys: date, time, places, one seat key, arrival time, serial number
					// and ad content.
					knames = new String[] { "travel_trainticketorder_departuredate_arr",
							"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
							"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
							"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_serialnum",
							"travel_trainticketorder_ad_content_arr" };
					mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
					appendGroup = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
					// Code 13161602.
					resultMap = parseCommon(message, knames, msgId, "13161602", origin, smsDatas, keyPrefix, funcs,
							matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
					if (resultMap == null) {

						// Runs only when the change-ticket flag is accepted. It repeats the
						// previous key list under code 13161617 and, on null, falls through to the
						// next unguarded attempt rather than returning.
						if (isValidMatchRule(validMap, "k_huanpiao")) {
							knames = new String[] { "travel_trainticketorder_departuredate_arr",
									"travel_trainticketorder_departuretime_arr",
									"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
									"travel_trainticketorder_train_seat_arr_complex",
									"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_serialnum",
									"travel_trainticketorder_ad_content_arr" };
							mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
							appendGroup = new String[][] {
									{ "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
							resultMap = parseCommon(message, knames, msgId, "13161617", origin, smsDatas, keyPrefix,
									funcs, matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand,
									typeAttributeAndNames);
							if (resultMap != null) {
								return resultMap;
							}
						}
						// Eight keys, ending with a name slot and a second seat key.
						knames = new String[] { "travel_trainticketorder_departure_arr",
								"travel_trainticketorder_destination_arr", "travel_trainticketorder_departuredate_arr",
								"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
								"travel_trainticketorder_serialnum", "travel_trainticketorder_name_arr",
								"travel_trainticketorder_train_seat_arr_complex"};
						mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
						appendGroup = new String[][] {{
								"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
						// Code 17291432.
						resultMap = parseCommon(message, knames, msgId, "17291432", origin, smsDatas, keyPrefix, funcs,
								matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
						if (resultMap == null) {
							// Seven keys with two seat keys.
							knames = new String[] { "travel_trainticketorder_departuredate_arr",
									"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
									"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_serialnum",
									"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_ad_content_arr"};
							mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
							// "次" for the first seat key and NULL for the second.
							appendGroup = new String[][] {{
									"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL" } };
							// Code 18031054.
							resultMap = parseCommon(message, knames, msgId, "18031054", origin, smsDatas, keyPrefix, funcs,
									matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
							if (resultMap == null) {
								// Six keys with seat keys at 0 and 2 and the serial number between
								// them; the trailing comma adds no element.
								knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
										"travel_trainticketorder_serialnum", "travel_trainticketorder_train_seat_arr_complex",
										"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
										"travel_trainticketorder_departure_arr",};
								mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
								appendGroup = new String[][] {{
										"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
								// Code 31111538.
								resultMap = parseCommon(message, knames, msgId, "31111538", origin, smsDatas, keyPrefix, funcs,
										matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
								if (resultMap == null) {
									// Seven keys with three seat keys.
									knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
											"travel_trainticketorder_serialnum", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex",
											"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departuredate_arr",
											"travel_trainticketorder_departure_arr",};
									mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
									appendGroup = new String[][] {{
											"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL" } };
									// Code 31151754.
									resultMap = parseCommon(message, knames, msgId, "31151754", origin, smsDatas, keyPrefix, funcs,
											matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
									if (resultMap == null) {
										// Same key list as the code 31111538 attempt; only the
										// code 36281634 differs.
										knames = new String[] { "travel_trainticketorder_train_seat_arr_complex",
												"travel_trainticketorder_serialnum", "travel_trainticketorder_train_seat_arr_complex",
												"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
												"travel_trainticketorder_departure_arr",};
										mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
										appendGroup = new String[][] {{
												"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
										resultMap = parseCommon(message, knames, msgId, "36281634", origin, smsDatas, keyPrefix, funcs,
												matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
										// Last attempt failed: channel mark and null.
										if (resultMap == null) {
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
		// Non-null results from any nesting level reach this return.
		return resultMap;
	}

	// Tries each train ticket order template in turn until one of them matches the message.
	public static Map<String, Object> processElongOrder(Map<String, String> matchFieldMap, String message,
			HashMap<String, String> smsDatas) throws Exception {
		Map<String, String[]> validMap = new HashMap<String, String[]>();
		// The gate is a single purchase word.
		validMap.put("deft", new String[] { isValidMsgSplit(message, "已购", "", ",") + "" });
		// Flags for the order-number label and the paper-ticket exchange reminder, read only by
		// the first guard.
		validMap.put("k_dingdanhao", new String[] { isValidMsgSplit(message, "订单号", "", ",") + "" });
		validMap.put("k_chepiao", new String[] { isValidMsgSplit(message, "请尽快换取纸质车票", "", ",") + "" });
		String[] deft = validMap.get("deft");
		// A "false" gate ends the rule.
		if (deft != null && "false".equals(deft[0])) {
			// Channel mark for the gate failure.
			smsDatas.put("@CORP_NAME", "艺龙");
			return null;
		}
		Map<String, Object> resultMap = null;
		String keyPrefix = "travel_trainticketorder_";
		// msgCode starts as null and is set before each attempt, so it always holds the code of
		// the attempt just made.
		String msgId = "05008020",msgCode = null;
		String origin = sourceTag;
		Map<String, String> funcs = null;
		String abbr = "";
		String busNo ="艺龙火车票订单";
		// Scene check with rule ID 05008020.
		boolean isSameSceneBreak = isSameSceneBreak(matchFieldMap, msgId);
		if(isSameSceneBreak){
			// "~" exit.
			smsDatas.put("~", "true");
			return null;
		}
		String[] knames = null;
		String[][] appendGroup = null, expand = null, mapGroup = null;
		String[] typeAttributeAndNames = { "travel_trainticketorder_channelname", "艺龙" };
		// First template, guarded by both flags.
		if (isValidMatchRule(validMap, "k_dingdanhao,k_chepiao")) {
			msgCode = "13170947";
			// Ten keys: date, departure, time, two unstarred and four '*' seat keys, and the order
			// number.
			knames = new String[]{
					"travel_trainticketorder_departuredate_arr","travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr","travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ordernum_arr"};
			mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Six tokens for six seat keys.
			appendGroup = new String[][] {{
					"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs,
					matchFieldMap, abbr, busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
			// Success returns at once.
			if (resultMap != null) {
				return resultMap;
			}
		}
		// Unguarded second attempt, reached after a rejected guard or a null first parse.
		msgCode = "13171009";
		// The guarded list with one more '*' seat key: seven seat keys.
		knames = new String[]{
				"travel_trainticketorder_departuredate_arr","travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr","travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_ordernum_arr"};
		mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Seven tokens.
		appendGroup = new String[][] {{
				"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
		resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
				busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
		if (resultMap == null) {
			// After the order number come refund-amount, unit and warning keys; this list has four
			// seat keys.
			msgCode = "18020928";
			knames = new String[]{
					"travel_trainticketorder_departuredate_arr","travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ordernum_arr","travel_trainticketorder_money_refund","travel_trainticketorder_unit",
					"travel_trainticketorder_warning"};
			mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Four tokens.
			appendGroup = new String[][] {{
					"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL" } };
			resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
					busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
			if (resultMap == null) {
				msgCode = "21231530";
				// Nine keys starting with a name, with three seat keys and the serial number last.
				knames = new String[]{
						"travel_trainticketorder_name_arr","travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_departure_arr",
						"travel_trainticketorder_destination_arr","travel_trainticketorder_departuretime_arr","travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex","travel_trainticketorder_serialnum" };
				mapGroup = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				// Three tokens.
				appendGroup = new String[][] {{
						"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL" } };
				resultMap = parseCommon(message, knames, msgId, msgCode, origin, smsDatas, keyPrefix, funcs, matchFieldMap, abbr,
						busNo, mapGroup, appendGroup, expand, typeAttributeAndNames);
				// All four attempts failed: channel mark and null.
				if (resultMap == null) {
					smsDatas.put("@CORP_NAME", "艺龙");
					return null;
				}
			}
		}
		// Any non-null attempt result comes back here.
		return resultMap;
	}

    /**
     * 火车票退票
     */

    /**
     *铁友旅行网
     */
    public static Map<String, Object> parseTieyouTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Three alternative wordings: refund, purchase failed and cancelled.
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票,购票失败,已取消", "", ",") });
        // k_shibai covers the single character "次" and two refund words; only the guards read it.
        vdMap.put("k_shibai", new String[]{"" + isValidMsgSplit(content, "次,退款,退还", "", ",")});
        // k_zhuangtai tests refund-succeeded wording and appears in all three guards.
        vdMap.put("k_zhuangtai", new String[]{"" + isValidMsgSplit(content, "退票成功", "", ",")});
        vdMap.put("k_goupiao", new String[]{"" + isValidMsgSplit(content, "购票失败", "", ",")});
        // Four phrasings of where the refund went.
        vdMap.put("k_qudao", new String[]{"" + isValidMsgSplit(content, "退款至,退回,退还至,退至", "", ",")});
        vdMap.put("k_quxiao", new String[]{"" + isValidMsgSplit(content, "已取消", "", ",")});

        // A "false" gate ends the rule.
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            // Channel mark for the gate failure.
            extras.put("@CORP_NAME", "铁友旅行网");
            return null;
        }
        
        String rid = "05010011";
        String rNa = "铁友旅行网火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        // Scene check with rule ID 05010011.
        if (ssb) {
            // "~" exit.
            extras.put("~", "true");
            return null;
        }
        
        String[] rtype = {"travel_refundtrainticket_channelname", "铁友旅行网"};
        // kar, ear, runtimear and aar are declared once and reassigned for each attempt; em stays
        // null for all of them.
        String[] kar;
        String[][] ear;
        String[][] runtimear;
        String[][] aar;
        Map<String, Object> rm;
        Map<String, String> em = null;

        // First template, guarded by k_shibai and k_zhuangtai.
        if (isValidMatchRule(vdMap, "k_shibai,k_zhuangtai")) {
            // Eleven keys: date, seat, departure, destination, name, a second seat key, result,
            // '*' money, unit and warning, and ad content.
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "train_seat_arr_complex",
                    rKey + "result", "*" + rKey + "money", "*" + rKey + "unit", "*" + rKey + "warning", rKey + "ad_content_arr" };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            // "次" for the first seat key and NULL for the second.
            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次;NULL"}};
            aar = null;

            // Code 09051522.
            rm = parseCommon(content, kar, rid, "09051522", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // Guard over three flags, including the refund-destination flag.
        if (isValidMatchRule(vdMap, "k_zhuangtai,k_qudao,k_shibai")) {
            // Seven keys with one seat key.
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "result", rKey + "warning"
                    };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            // One "次" token for the single seat key.
            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次"}};
            aar = null;

            // Code 22161032.
            rm = parseCommon(content, kar, rid, "22161032", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // The same seven keys as the previous template, under a guard on k_zhuangtai alone.
        if (isValidMatchRule(vdMap, "k_zhuangtai")) {
            kar = new String[] { rKey + "departuredate_arr", rKey + "train_seat_arr_complex",
                    rKey + "departure_arr", rKey + "destination_arr", rKey + "name_arr", rKey + "result", rKey + "warning"
            };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "次"}};
            aar = null;

            // Code 33132030.
            rm = parseCommon(content, kar, rid, "33132030", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // Shared exit for rejected guards and null parses.
        extras.put("@CORP_NAME", "铁友旅行网");
        return null;
    }

    /**
     *赶火车网
     */
    public static Map<String, Object> parseGanhuocheTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Two wordings: refund succeeded and refund.
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票成功,退款", "", ",") });
        String[] tp = vdMap.get("deft");
        // A "false" gate ends the rule.
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "赶火车网");
            return null;
        }

        // Rule ID 05010023.
        String rid = "05010023";
        String rNa = "赶火车网火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        // "~" exit.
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

        // Four keys and no seat keys, so the seat-related arrays are null; the trailing comma adds
        // no element.
        kar = new String[] { rKey + "ordernum_arr", rKey + "name_arr", rKey + "result", rKey + "warning",};
        ear = null;
        runtimear = null;
        aar = null;
        // First attempt, code 10291725.
        rm = parseCommon(content, kar, rid, "10291725", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
        // On null, a second list (order number, money, unit, '*' warning) is tried with code
        // 18241657; a non-null first result is returned by the else.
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
        // Both attempts failed.
        extras.put("@CORP_NAME", "赶火车网");
        return null;
    }

    /**
     *去哪儿网
     */
    public static Map<String, Object> parseQunaerTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Two words: refund succeeded and amount.
        vdMap.put("deft", new String[]{"" + isValidMsgSplit(content, "退票成功,金额", "", ",")});
        // k_tuipiao tests the fare word and selects the first template.
        vdMap.put("k_tuipiao", new String[]{"" + isValidMsgSplit(content, "票款", "", ",")});
        String[] tp = vdMap.get("deft");
        // A "false" gate ends the rule.
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "去哪儿网");
            return null;
        }

        // Rule ID 05010001.
        String rid = "05010001";
        String rNa = "去哪儿网火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            // "~" exit.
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

        // Guarded first template.
        if (isValidMatchRule(vdMap, "k_tuipiao")) {
            // Seven keys with a '*' fee between the result and the money.
            kar = new String[] { rKey + "ordernum_arr", rKey + "result", "*" + rKey + "fee",
                    rKey + "money", rKey + "unit", rKey + "warning", rKey + "ad_content_arr" };
            ear = null;
            runtimear = null;
            aar = null;
            // Code 13151205.
            rm = parseCommon(content, kar, rid, "13151205", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }
        // Unguarded attempt: order number, money, unit and ad content. It is reached after a
        // rejected guard or a null guarded parse.
        kar = new String[] { rKey + "ordernum_arr", rKey + "money", rKey + "unit", rKey + "ad_content_arr" };
        ear = null;
        runtimear = null;
        aar = null;
        // Code 21281008.
        rm = parseCommon(content, kar, rid, "21281008", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
        if (rm == null) {
            // The third list has no order number: result, fee, unit, money and warning.
            kar = new String[] { rKey + "result", rKey + "fee", rKey + "unit", rKey + "money", rKey + "warning"};
            ear = null;
            runtimear = null;
            aar = null;
            // Code 25131001.
            rm = parseCommon(content, kar, rid, "25131001", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        } else {
            return rm;
        }
        // Every attempt failed.
        extras.put("@CORP_NAME", "去哪儿网");
        return null;
    }

    /**
     *同程网
     */
    public static Map<String, Object> parseTongchengTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Two words: refund and payment account.
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票,支付账户", "", ",") });
        String[] tp = vdMap.get("deft");
        // A "false" gate ends the rule.
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "同程网");
            return null;
        }

        // Rule ID 05010004.
        String rid = "05010004";
        String rNa = "同程网火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            // "~" exit.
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

        // Nine keys: places, date, time, one seat key, money, unit, warning and ad content.
        kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "departuredate_arr",
                rKey + "departuretime_arr", rKey + "train_seat_arr_complex",
                rKey + "money", rKey + "unit", rKey + "warning", rKey + "ad_content_arr"};
        ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
        runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL"}};
        aar = null;
        // Code 13221135.
        rm = parseCommon(content, kar, rid, "13221135", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
        // Four attempts are nested here; each else returns the first non-null result at once.
        if (rm == null) {
            // Ten keys with two seat keys around the name.
            kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "departuredate_arr",
                    rKey + "departuretime_arr", rKey + "train_seat_arr_complex", rKey + "name_arr",
                    rKey + "train_seat_arr_complex", rKey + "result", rKey + "warning", rKey + "ad_content_arr" };
            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
            // Two tokens for two seat keys.
            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL;NULL"}};
            aar = null;
            // Code 15181659.
            rm = parseCommon(content, kar, rid, "15181659", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm == null) {
                // Seven keys with one seat key.
                kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "departuredate_arr",
                        rKey + "departuretime_arr", rKey + "train_seat_arr_complex", rKey + "warning", rKey + "ad_content_arr" };
                ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL"}};
                aar = null;
                // Code 18031101.
                rm = parseCommon(content, kar, rid, "18031101", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
                if (rm == null) {
                    // Eight keys with no date or time keys.
                    kar = new String[] { rKey + "departure_arr", rKey + "destination_arr", rKey + "train_seat_arr_complex",
                            rKey + "name_arr", rKey + "result", rKey + "money", rKey + "unit", rKey + "ad_content_arr" };
                    ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL"}};
                    aar = null;
                    // Code 19211528.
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
        // Reached only when all four attempts return null.
        extras.put("@CORP_NAME", "同程网");
        return null;
    }

    /**
     *飞猪
     */
    public static Map<String, Object> parseFeizhuTrainRefund(Map<String, String> params, String content, HashMap<String, String> extras) throws Exception {
        // 判断短信内容是否有效
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The gate is refund-succeeded wording.
        vdMap.put("deft", new String[]{ "" + isValidMsgSplit(content, "退票成功", "", ",") });
        // Two words, read only by the single guard.
        vdMap.put("k_huoche", new String[]{ "" + isValidMsgSplit(content, "火车票订单,退还", "", ",") });
        String[] tp = vdMap.get("deft");
        // A "false" gate ends the rule.
        if (tp != null && "false".equals(tp[0])) {
            extras.put("@CORP_NAME", "飞猪");
            return null;
        }

        // Rule ID 05010010.
        String rid = "05010010";
        String rNa = "飞猪火车票退票";
        String rKey = "travel_refundtrainticket_";
        String rpow = "";
        //隔断机制
        boolean ssb = isSameSceneBreak(params, rid);
        if (ssb) {
            // "~" exit.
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

        // The only template, with no unguarded fallback.
        if (isValidMatchRule(vdMap, "k_huoche")) {
            // Nine keys with two seat keys around the name, then result, money, unit and ad
            // content.
            kar = new String[] { rKey + "departuredate_arr", rKey + "departuretime_arr",
                    rKey + "train_seat_arr_complex", rKey + "name_arr", rKey + "train_seat_arr_complex",
                    rKey + "result", rKey + "money", rKey + "unit", rKey + "ad_content_arr" };

            ear = new String[][]{{"train_seat_arr_complex", "train_seat"}};

            // Two tokens for two seat keys.
            runtimear = new String[][]{{"append_" + rKey + "train_seat_arr_complex", "NULL;NULL"}};
            aar = null;

            // Code 13151136.
            rm = parseCommon(content, kar, rid, "13151136", sourceTag, extras, rKey, em, params, rpow, rNa, ear, runtimear, aar, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // Shared exit for a rejected guard or a null parse.
        extras.put("@CORP_NAME", "飞猪");
        return null;
    }

    /**
     * A single rule, ID 05015020, with an eight-word exclusion check, a twelve-word gate, the
     * scene check, and then twenty-four templates in a fixed order. Eleven templates are guarded
     * by keyword flags and thirteen run unguarded.
     */
    public static Map<String, Object> parseHotelOrder(Map<String, String> smsBodyMap, String content,
                                              HashMap<String, String> dataMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // Eight comma-separated words in the third argument. A "false" answer returns null before
        // any channel mark is written.
        String[] deft = new String[] { "" + isValidMsgSplit(content, "", "确认预定,出票,付款成功,购票成功,快递被退回,已预订成功,机位已确认,未入住", ",") };
        vdExMap.put("deft", deft);
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Twelve wordings in the second argument. A "false" answer here is the first exit that
        // leaves the channel mark.
        String[] deft1 = new String[] { "" + isValidMsgSplit(content,
                "艺龙确认,艺龙新单,晚到或变更,前可取消,旅游确认,未如约入住,艺龙取消,保留到,预订,预约已成功,已确认,确认房间",
                "", ",") };
        vdMap.put("deft", deft1);
        // k_queren covers the hold-until and change/cancel wordings; k_baoliu tests only the
        // hold-until wording.
        String[] k_queren = new String[] { "" + isValidMsgSplit(content, "保留到,变更取消", "", ",") };
        vdMap.put("k_queren", k_queren);
        String[] k_baoliu = new String[] { "" + isValidMsgSplit(content, "保留到", "", ",") };
        vdMap.put("k_baoliu", k_baoliu);
        String[] k_zifu = new String[] { "" + isValidMsgSplit(content, "前台自付", "", ",") };
        vdMap.put("k_zifu", k_zifu);
        String[] k_ruzhu = new String[] { "" + isValidMsgSplit(content, "入住", "", ",") };
        vdMap.put("k_ruzhu", k_ruzhu);
        String[] k_dizhi = new String[] { "" + isValidMsgSplit(content, "地址", "", ",") };
        vdMap.put("k_dizhi", k_dizhi);
        String[] k_zongjia = new String[] { "" + isValidMsgSplit(content, "总价", "", ",") };
        vdMap.put("k_zongjia", k_zongjia);
        String[] k_gongji = new String[] { "" + isValidMsgSplit(content, "共计", "", ",") };
        vdMap.put("k_gongji", k_gongji);
        String[] k_renfang = new String[] { "" + isValidMsgSplit(content, "确认房间", "", ",") };
        vdMap.put("k_renfang", k_renfang);
        // k_bao tests a single character; the two templates it guards are the only ones that use
        // it.
        String[] k_bao = new String[] { "" + isValidMsgSplit(content, "报", "", ",") };
        vdMap.put("k_bao", k_bao);

        // The gate is read from the map rather than from deft1 directly.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            dataMap.put("@CORP_NAME", "艺龙");
            return null;
        }
        // Rule ID under a descriptive local, copied into ruleId below for the scene check and
        // every call.
        String hotelOrder05015020 = "05015020";
        String hotelOrder05015020RuleName = "艺龙酒店订单";
        String hotelorder_ = "travel_hotelorder_";
        String powerMatch = "";

        String ruleId = hotelOrder05015020;
        // Scene check after both keyword checks.
        boolean isSameScene = isSameSceneBreak(smsBodyMap, ruleId);
        if (isSameScene) {
            // "~" exit.
            dataMap.put("~", "true");
            return null;
        }
        Map<String, Object> map = null;

        // Channel pair passed to every template.
        String[] typeName_verfy = new String[] { "travel_hotelorder_channelname", "艺龙" };

        // 酒店订单05071154
        if (isValidMatchRule(vdMap, "k_queren,k_dizhi,k_zongjia")) {

            // Guarded by k_queren, k_dizhi and k_zongjia. The later template with code 31091836
            // uses the same guard and the same eighteen keys, so it runs only after this one and
            // every template in between have returned null.
            String[] group_key = new String[] { "*travel_hotelorder_ordernum", "travel_hotelorder_subscriber",
                    "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
                    "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
                    "travel_hotelorder_checkindate", "*travel_hotelorder_checkoutdate",
                    "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                    "travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_hoteladd",
                    "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_date_reserved",
                    "travel_hotelorder_time_reserved", "travel_hotelorder_ad_content_arr" };
            Map<String, String> group_args = null;
            String[][] group_args_key = null;
            String[][] group_verify = null;
            String[][] group_filt_verify = null;
            // Code for this first template.
            String ruleId1 = "05071154";

            // This template passes a prebuilt array. The rest split a comma-joined string, which
            // gives the same kind of array as long as no key contains a comma.
            map = parseCommon(content, group_key, ruleId, ruleId1, sourceTag, dataMap, hotelorder_,
                    group_args, smsBodyMap, powerMatch, hotelOrder05015020RuleName, group_args_key,
                    group_verify, group_filt_verify, typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单05071459
        if (isValidMatchRule(vdMap, "k_baoliu")) {
            // Comma-joined key string split at the call. The ',' that opens the continuation line
            // keeps the last key of the first piece apart from the next key.
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,travel_hotelorder_hoteladd,travel_hotelorder_checkindate"
                    + ",*travel_hotelorder_checkoutdate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            // Code 05071459.
            String ruleId_ = "05071459";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36301132
        if (isValidMatchRule(vdMap, "k_bao")) {
            // Eighteen keys from five joined pieces; every continuation begins with ',' so
            // neighbouring keys never fuse.
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_roomnum,travel_hotelorder_roomtype,travel_hotelorder_nightnum"
                    + ",travel_hotelorder_money,travel_hotelorder_unit"
                    + ",travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber"
                    + ",*travel_hotelorder_date_cancel,*travel_hotelorder_time_cancel,travel_hotelorder_warning"
                    + ",travel_hotelorder_hoteladd,travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            // Code 36301132.
            String ruleId_ = "36301132";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单01081039
        if (isValidMatchRule(vdMap, "k_gongji")) {
            // Here the pieces end with ',' instead of beginning with one; either way exactly one
            // comma separates neighbouring keys.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_nightnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,"
                    + "travel_hotelorder_money,*travel_hotelorder_date_reserved,*travel_hotelorder_time_reserved,*travel_hotelorder_warning,travel_hotelorder_hotelname,"
                    + "travel_hotelorder_ad_content_arr";
            // Code 01081039.
            String ruleId_ = "01081039";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17081639
        {
            // First unguarded template: eight keys, order number and hotel details.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_subscriber,travel_hotelorder_hoteladd";
            // Code 17081639.
            String ruleId_ = "17081639";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081618
        {
            // Thirteen keys, with only the reserved date '*'-prefixed.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate"
                    + ",travel_hotelorder_nightnum,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype"
                    + ",travel_hotelorder_money,*travel_hotelorder_date_reserved,travel_hotelorder_time_reserved,travel_hotelorder_hotelname,travel_hotelorder_ad_content_arr";
            // Code 17081618.
            String ruleId_ = "17081618";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081456
        {
            // Four keys only: check-in date, hotel name, subscriber and warning.
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,travel_hotelorder_warning";
            // Code 17081456.
            String ruleId_ = "17081456";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36292344
        if (isValidMatchRule(vdMap, "k_ruzhu")) {
            // Thirteen keys, guarded by k_ruzhu, with a '*' order number and subscriber at the
            // start.
            String group_key = "*travel_hotelorder_ordernum,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_hotelname"
                    + ",travel_hotelorder_roomnum,travel_hotelorder_roomtype"
                    + ",travel_hotelorder_nightnum,travel_hotelorder_money"
                    + ",travel_hotelorder_unit,*travel_hotelorder_date_cancel,*travel_hotelorder_time_cancel"
                    + ",travel_hotelorder_hoteladd,travel_hotelorder_hotelphonenum";
            // Code 36292344.
            String ruleId_ = "36292344";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081447
        if (isValidMatchRule(vdMap, "k_dizhi")) {
            // Fourteen keys, guarded by k_dizhi, in which hotel name, room type and room count all
            // carry '*'.
            String group_key = "travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "travel_hotelorder_checkindate,*travel_hotelorder_hotelname,*travel_hotelorder_roomtype,*travel_hotelorder_roomnum,travel_hotelorder_moneytype,"
                    + "travel_hotelorder_money,travel_hotelorder_hoteladd,*travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            // Code 17081447.
            String ruleId_ = "17081447";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081410
        {
            // Twelve keys, unguarded.
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,"
                    + "travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_checkindate,*travel_hotelorder_checkoutdate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,*travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            // Code 17081410.
            String ruleId_ = "17081410";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17081342
        {
            // Six keys, unguarded.
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_hoteladd,*travel_hotelorder_time_reserved,travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            // Code 17081342.
            String ruleId_ = "17081342";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081207
        {
            // Eight keys: a subscriber slot plus four '*' ones between the hotel name and ad
            // content.
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber"
                    + ",travel_hotelorder_ad_content_arr";
            // Code 17081207.
            String ruleId_ = "17081207";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081139
        {
            // Two keys, hotel name and warning. The unguarded template with code 18151524 later
            // uses the identical pair, so it only sees messages this one rejected.
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_warning";
            // Code 17081139.
            String ruleId_ = "17081139";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17150924
        if (isValidMatchRule(vdMap, "k_gongji")) {
            // Second template guarded by k_gongji. Its keys are the code 01081039 list with the
            // reserved date and time unstarred and no '*' warning slot.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_nightnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_date_reserved,"
                    + "travel_hotelorder_time_reserved,travel_hotelorder_hotelname,travel_hotelorder_ad_content_arr";
            // Code 17150924.
            String ruleId_ = "17150924";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17150913
        {
            // Eleven keys, unguarded.
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,"
                    + "travel_hotelorder_hoteladd,travel_hotelorder_checkindate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            // Code 17150913.
            String ruleId_ = "17150913";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17151722
        {
            // Eight keys, unguarded.
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_ad_content_arr";
            // Code 17151722.
            String ruleId_ = "17151722";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单18021032
        {
            // Seven keys, unguarded, with the order number near the end.
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_hoteladd,travel_hotelorder_checkindate,travel_hotelorder_roomnum,travel_hotelorder_roomtype,"
                    + "travel_hotelorder_ordernum,travel_hotelorder_hotelphonenum";
            // Code 18021032.
            String ruleId_ = "18021032";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单18151524
        {
            // Identical two-key list to the code 17081139 template.
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_warning";
            // Code 18151524.
            String ruleId_ = "18151524";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单36241610
        if (isValidMatchRule(vdMap, "k_renfang")) {
            // Guarded by k_renfang; four keys with a '*' subscriber last.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_warning,*travel_hotelorder_subscriber";
            // Code 36241610.
            String ruleId_ = "36241610";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单31091836
        if (isValidMatchRule(vdMap, "k_queren,k_dizhi,k_zongjia")) {
            // Same guard and key list as the first template, under a different code.
            String group_key = "*travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,*travel_hotelorder_checkoutdate,"
                    + "travel_hotelorder_hotelname,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,"
                    + "travel_hotelorder_hoteladd,*travel_hotelorder_hotelphonenum,*travel_hotelorder_date_reserved,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            // Code 31091836.
            String ruleId_ = "31091836";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单31121856
        {
            // Eleven keys, with two '#'-suffixed '*' room-type keys after the first room type.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,"
                    + "travel_hotelorder_roomnum,travel_hotelorder_roomtype,*travel_hotelorder_roomtype#,*travel_hotelorder_roomtype#,travel_hotelorder_subscriber,travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_hotelphonenum";
            // Code 31121856.
            String ruleId_ = "31121856";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17151717
        {
            // Eight keys, unguarded.
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "travel_hotelorder_hotelphonenum";
            // Code 17151717.
            String ruleId_ = "17151717";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36141646
        if (isValidMatchRule(vdMap, "k_bao")) {
            // Second template guarded by k_bao; ten keys.
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_subscriber,travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_hotelphonenum,travel_hotelorder_time_reserved";
            // Code 36141646.
            String ruleId_ = "36141646";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单39311629
        if (isValidMatchRule(vdMap, "k_renfang")) {
            // Second template guarded by k_renfang. Its key list ends with a num_sure_arr slot and
            // four '*' ones.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_warning"
                    + ",travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr";
            // Code 39311629.
            String ruleId_ = "39311629";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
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
	public static Map<String, Object> extractHotelOrderFirst(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		  // Four wordings: check-in, booking, arrival time and hold.
		  vdMap.put("deft",new String[] {""+isValidMsg(content,"入住,预订,到店时间,保留","",",")});
		  // k_jifen, k_queren and k_dingdan are read only by the two guards near the end.
		  vdMap.put("k_jifen",new String[] {""+isValidMsg(content,"积分","",",")});
		  vdMap.put("k_queren",new String[] {""+isValidMsg(content,"已确认","",",")});
		  vdMap.put("k_dingdan",new String[] {""+isValidMsg(content,"订单号","",",")});
		  
		String tp[] = vdMap.get("deft");
		// A "false" gate ends the rule.
		if(tp != null && "false".equals(tp[0])){
			// Channel mark for the gate failure.
			resultMap.put("@CORP_NAME", "如家");
			return null;
		}
		
		// Rule ID 05015022.
		String rid = "05015022";
		String rNa = "如家酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		// Scene check after the gate.
		boolean ssb = isSameSceneBreak(paramMap,rid);		
		if(ssb){
		   // "~" exit.
		   resultMap.put("~", "true");
		   return null;
		}
		
		// Channel pair passed to every attempt.
		String[] rtype = new String[]{"travel_hotelorder_channelname","如家"};

		// 依次尝试各提取模板，第一个命中的结果即返回
		String[] kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","*travel_hotelorder_warning","*travel_hotelorder_money","*travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelname"};
		// First of nine attempts. The key array is reassigned and the result checked after each
		// call.
		Map<String,Object> rm =parseCommon(content,kar, rid, "05191004",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		kar = new String[]{"*travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_hoteladd", "*travel_hotelorder_hotelphonenum"};
		
		 // Code 12181443, with a '*' hotel name first.
		 rm =parseCommon(content,kar, rid, "12181443",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}
		
		 kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		
		 // Code 01061116; eight keys, all unstarred.
		 rm =parseCommon(content,kar, rid, "01061116",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}
		
		 kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_roomtype","travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit","travel_hotelorder_ordernum","travel_hotelorder_warning"};
		 // Code 01061124, with check-out date, order number and warning.
		 rm =parseCommon(content,kar, rid, "01061124",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}

		 kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit"};
		 // Code 15201019.
		 rm =parseCommon(content,kar, rid, "15201019",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}

         kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_ordernum","travel_hotelorder_time_reserved","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelname"};
         // Code 18041643, with ad content before the hotel name.
         rm =parseCommon(content,kar, rid, "18041643",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
         if (rm != null){return rm;}

		// Guard on k_queren and k_dingdan.
		if(isValidMatchRule(vdMap,"k_queren,k_dingdan")){
			kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ordernum","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname"};
			// Code 22261037.
			rm =parseCommon(content,kar, rid, "22261037",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		kar = new String[]{"travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved"};
        // Unguarded; runs whether or not the previous guard passed.
        rm =parseCommon(content,kar, rid, "23201046",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
        if (rm != null){return rm;}
		
		
		// Last guard. Its list equals the code 12181443 list except that the phone number is
		// unstarred.
		if(isValidMatchRule(vdMap,"k_jifen,k_queren")){
			kar = new String[]{"*travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
			// Code 12181447.
			rm =parseCommon(content,kar, rid, "12181447",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		// Shared exit once every attempt has been skipped or returned null.
		resultMap.put("@CORP_NAME", "如家");
		return null;
	}

	// 铂涛酒店集团订单短信
	public static Map<String, Object> extractHotelOrderSecond(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		  // Two wordings: hold and check-in.
		  vdMap.put("deft",new String[] {""+isValidMsg(content,"保留,入住","",",")});
		  // k_baoliu is read only by the single guard.
		  vdMap.put("k_baoliu",new String[] {""+isValidMsg(content,"保留到","",",")});
		  
		String tp[] = vdMap.get("deft");
		// A "false" gate ends the rule.
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "铂涛酒店集团");
			return null;
		}
		
		// Rule ID 05015021.
		String rid = "05015021";
		String rNa = "铂涛酒店集团酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		// Scene check after the gate.
		boolean ssb = isSameSceneBreak(paramMap,rid);		
		if(ssb){
		   // "~" exit.
		   resultMap.put("~", "true");
		   return null;
		}
		
		String[] rtype = new String[]{"travel_hotelorder_channelname","铂涛酒店集团"};

		
		String[] kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
		// Code 12191448; six keys ending in ad content.
		Map<String,Object> rm =parseCommon(content,kar, rid,"12191448",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
		// Code 12171522; the same list without ad content.
		rm =parseCommon(content,kar, rid, "12171522",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		
		// Guard on k_baoliu. The list is identical to the previous attempt's, under code 26190935.
		if(isValidMatchRule(vdMap,"k_baoliu")){
			kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
			rm =parseCommon(content,kar, rid, "26190935",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		
		kar = new String[]{"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hotelname"};
		// Code 12171534, with the hotel name moved to the end.
		rm =parseCommon(content,kar, rid, "12171534",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		kar = new String[]{"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelname"};
		// Code 15231107, with check-in, room count and room type.
		rm =parseCommon(content,kar, rid, "15231107",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
	
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
		// The same five keys as codes 12171522 and 26190935, now under code 25201035.
		rm =parseCommon(content,kar, rid, "25201035",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		// Every attempt returned null.
		resultMap.put("@CORP_NAME", "铂涛酒店集团");
		return null;
	}

	// 布丁酒店订单短信
	public static Map<String, Object> extractHotelOrderThird(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Two wordings: check-in and hold.
		vdMap.put("deft",new String[] {""+isValidMsg(content,"入住,保留","",",")});
		
		String tp[] = vdMap.get("deft");
		// A "false" gate ends the rule.
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "布丁酒店");
			return null;
		}

		
		// Rule ID 05015028.
		String rid = "05015028";
		String rNa = "布丁酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = isSameSceneBreak(paramMap,rid);		
		if(ssb){
		   // "~" exit.
		   resultMap.put("~", "true");
		   return null;
		}
		
		String[] rtype = new String[]{"travel_hotelorder_channelname","布丁酒店"};

	
		// Twelve keys: a phone slot plus four '*' phone slots, then ad content.
		String[] kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		// Code 12161647.
		Map<String,Object> rm =parseCommon(content,kar, rid,"12161647",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		// The same list with a '*' reserved date added.
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		// Code 15231052.
		rm =parseCommon(content,kar, rid, "15231052",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		// Eight keys with a check-out date and no ad content.
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		// Code 19061151.
		rm =parseCommon(content,kar, rid, "19061151",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		// All three attempts returned null.
		resultMap.put("@CORP_NAME", "布丁酒店");
		return null;
	}


    /**
     * Uses nesting instead of early returns: each attempt runs only when the one before returned
     * null, and the final return hands back whichever one matched.
     */
    public static Map<String, Object> parseHuazhuHotelOrder(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      // Three wordings: check-in, confirm and hold-until.
	      vdMap.put("deft", new String[]{""+isValidMsgSplit(msg, "入住,确认,保留至", "", ",")});
		  String[] tp = vdMap.get("deft");
		  // A "false" gate ends the rule.
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "华住酒店集团");
			  return null;
		   }
		  // Four locals on one line: rule ID, rule name, prefix and the empty tenth argument.
		  String rid="05015029"; String rName = "华住酒店集团酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  // Scene check with rule ID 05015029.
		  boolean breakFlag = isSameSceneBreak(params, rid);
		  if(breakFlag){
		     // "~" exit.
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      String[] rType=new String[]{"travel_hotelorder_channelname","华住酒店集团"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","*travel_hotelorder_checkintime_arr","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
      	  // Code 12161721; ten keys with a '*' check-in time.
      	  resultMap = parseCommon(msg, c, rid,"12161721",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","*travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
          	  // Code 12161730; it drops the check-in time and adds a '*' warning.
          	  resultMap = parseCommon(msg, c1, rid,"12161730",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_hotelphonenum"};
                  // Code 15231012, with an unstarred warning.
                  resultMap = parseCommon(msg, c2, rid,"15231012",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
                       // Code 15231017.
                       resultMap = parseCommon(msg, c3, rid,"15231017",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
               		      String[] c4=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
                           // Code 15231021; five keys.
                           resultMap = parseCommon(msg, c4, rid,"15231021",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                   	       if(resultMap==null){
                   		      String[] c5=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_warning"};
                               // Code 18031232; three keys only.
                               resultMap = parseCommon(msg, c5, rid,"18031232",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                       	       if(resultMap==null){
                       		      String[] c6=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved"};
                                   // Code 25122256, starting with the subscriber.
                                   resultMap = parseCommon(msg, c6, rid,"25122256",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                           	       if(resultMap==null){
                           		     String[] c7=new String[]{"travel_hotelorder_checkintime_arr","travel_hotelorder_hotelname","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"};
                                     // Code 17120935, starting with an unstarred check-in time.
                                     resultMap = parseCommon(msg, c7, rid,"17120935",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                             	     if(resultMap==null){
                 					     // The deepest failure writes the channel mark and returns
                 					     // null.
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
          
   
          // Any non-null attempt result comes back here.
          return resultMap;
	}
	
    public static Map<String, Object> parseJinjiangStarHotelOrder(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      // Two wordings: check-in and hold-until.
	      vdMap.put("deft", new String[]{""+isValidMsgSplit(msg, "入住,保留至", "", ",")});
		  String[] tp = vdMap.get("deft");
		  // A "false" gate ends the rule.
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "锦江之星");
			  return null;
		   }
		  // Rule ID 05015030.
		  String rid="05015030"; String rName = "锦江之星酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  // Scene check after the gate.
		  boolean breakFlag = isSameSceneBreak(params, rid);
		  if(breakFlag){
		     // "~" exit.
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      String[] rType=new String[]{"travel_hotelorder_channelname","锦江之星"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hotelname!#","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
          // Code 26241727. The list names the hotel-name key twice, the second time with a "!#"
          // suffix.
          resultMap = parseCommon(msg, c, rid,"26241727",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_hotelname^!#"};
          	  // Code 26241729; the list ends with a "hotelname^!#" entry.
          	  resultMap = parseCommon(msg, c1, rid,"26241729",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname!#","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
                  // Code 26241733, with check-out date and a "!#" hotel-name entry in fourth
                  // place.
                  resultMap = parseCommon(msg, c2, rid,"26241733",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname^!#"};
                       // Code 26241736; it starts with the dates and ends with "^!#".
                       resultMap = parseCommon(msg, c3, rid,"26241736",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
                 	       // All four attempts failed: channel mark and null.
                 	       returnData.put("@CORP_NAME", "锦江之星");
                 	       return null;
                 	  }
             	 }
          	  }        	  
          }
          
    
      
          // Any non-null attempt result comes back here.
          return resultMap;
	}
	
    public static Map<String, Object> parseGreentreeHotelOrder(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      // Two wordings: check-in and booked.
	      vdMap.put("deft", new String[]{""+isValidMsgSplit(msg, "入住,已订", "", ",")});
		  String[] tp = vdMap.get("deft");
		  // A "false" gate ends the rule.
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "格林豪泰");
			  return null;
		   }
		  // Rule ID 05015031.
		  String rid="05015031"; String rName = "格林豪泰酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  // Scene check after the gate.
		  boolean breakFlag = isSameSceneBreak(params, rid);
		  if(breakFlag){
		     // "~" exit.
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      String[] rType=new String[]{"travel_hotelorder_channelname","格林豪泰"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
          // Code 12231443; twelve keys, all unstarred.
          resultMap = parseCommon(msg, c, rid,"12231443",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
          	  // Code 12231504, with a phone slot plus four '*' ones at the end.
          	  resultMap = parseCommon(msg, c1, rid,"12231504",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_checkindate","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
                  // Code 31111935.
                  resultMap = parseCommon(msg, c2, rid,"31111935",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
                       // Code 15201114; no check-in date.
                       resultMap = parseCommon(msg, c3, rid,"15201114",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
               		      String[] c4=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr","travel_hotelorder_warning"};
                           // Code 15201405; seventeen keys, with ad content and warning after the
                           // phone slots.
                           resultMap = parseCommon(msg, c4, rid,"15201405",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                   	       if(resultMap==null){
                   		      String[] c5=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
                               // Code 15201411.
                               resultMap = parseCommon(msg, c5, rid,"15201411",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                       	       if(resultMap==null){
                       		      String[] c6=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomnum","*travel_hotelorder_nightnum","*travel_hotelorder_roomtype","travel_hotelorder_checkindate","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_warning"};
                                   // Code 15201424, starting with the subscriber and with a
                                   // warning last.
                                   resultMap = parseCommon(msg, c6, rid,"15201424",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                           	       if(resultMap==null){
                             	       // All seven attempts failed: channel mark and null.
                             	       returnData.put("@CORP_NAME", "格林豪泰");
                             	       return null;
                             	  }
                       	     } 
                   	      }
               	      }
           	      }
          	  }
          }
          
   
          // Any non-null attempt result comes back here.
          return resultMap;
	}

    public static Map<String, Object> parseHotelOrder2(Map<String, String> infoMap, String message,
            HashMap<String, String> reUseMap) throws Exception {
        // The gate flag's key is held in telType and used both to store and to read the flag.
        String telType = "deft";
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Two wordings: confirmed and hold-until.
        vdMap.put(telType,
                new String[] { "" + isValidMsg(message, "已确认,保留到", "", ",") });
        String[] tp = vdMap.get(telType);
        // A "false" gate ends the rule.
        if (null != tp && "false".equals(tp[0])) {
            reUseMap.put("@CORP_NAME", "速8酒店");
            return null;
        }
        // Rule ID 05015032.
        String rid = "05015032";
        String rNa = "速8酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        //判断大类 没有返回结构化数据
        boolean ssb = isSameSceneBreak(infoMap,rid);
        // A true scene check ends the rule before any template.
        if(ssb) {
            // "~" exit.
            reUseMap.put("~","true");
            return null;
        }
        // Channel pair built from rKey.
        String[] rtype = new String[]{rKey+"channelname","速8酒店"};
        // Nine keys, all unstarred, ending with ad content.
        String[] kar = new String[] {rKey + "hotelname", rKey + "hoteladd",
                rKey + "hotelphonenum", rKey + "checkindate",
                rKey + "checkoutdate", rKey + "roomnum", rKey + "roomtype",
                rKey + "time_reserved",rKey+"ad_content_arr" };
        // Code 12231539.
        Map<String, Object> matchs = parseCommon(message, kar, rid, "12231539",
                sourceTag, reUseMap, rKey, null, infoMap, rpow, rNa, null,
                null, null,rtype);
        if (null == matchs) {
            // kar1 holds the same nine keys as kar, so the second attempt differs only in its
            // code.
            String[] kar1 = new String[] { rKey + "hotelname", rKey + "hoteladd",
                    rKey + "hotelphonenum", rKey + "checkindate",
                    rKey + "checkoutdate", rKey + "roomnum", rKey + "roomtype",
                    rKey + "time_reserved",rKey+"ad_content_arr" };
            // Code 12231540.
            matchs = parseCommon(message, kar1, rid, "12231540", sourceTag,
                    reUseMap, rKey, null, infoMap, rpow, rNa, null, null, null,rtype);
            if (matchs == null) {
                // Twelve keys: subscriber, dates, hotel details, money type and amount.
                String[] kw1 = new String[] { rKey + "subscriber",
                        rKey + "checkindate", rKey + "checkoutdate",
                        rKey + "hotelname", rKey + "roomtype", rKey + "roomnum",
                        rKey + "moneytype", rKey + "money", rKey + "hoteladd",
                        rKey + "hotelphonenum", rKey + "time_reserved" ,rKey+"ad_content_arr"};
                // Code 17221137.
                matchs = parseCommon(message, kw1, rid, "17221137",sourceTag, reUseMap, rKey, null, infoMap, rpow, rNa,null, null, null,rtype);
                if (matchs == null) {
                    // All three attempts failed: channel mark and null.
                    reUseMap.put("@CORP_NAME", "速8酒店");
                    return null;
                } 
            } 
        }
        // A non-null result from any of the three attempts.
        return matchs;
    }

}
