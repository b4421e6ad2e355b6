package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class AirTicketIssueRules {
    /**
     * Every rule in this class shares this field and passes it unchanged to parseCommon, so the
     * value it holds at call time applies to all channels alike.
     */
    public static String sourceTag;

    /**
     * 捷成航空机票出票
     */
    public static Map<String, Object> issueJiechengTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Prefixing "" turns the helper's result into text, so the test below compares against the
        // string "false". Any other value, including "true", lets the rule go on.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "行程已出票", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        // A missing keyword ends the rule before the same-scene check, so such messages always get
        // the @CORP_NAME mark and never the "~" mark.
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "捷成航空");
            return null;
        }

        //规则基本信息
        String rid = "05001102";//出票规则ID
        String rNa = "捷成航空机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // This check runs after the keyword gate. A repeat of this rid for the scene returns null
        // with "~" set to "true" and no @CORP_NAME, which leaves extMap in a different state from
        // a plain miss.
        if (isSameSceneBreak(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        // The channel name here must match the @CORP_NAME value written on each failure path of
        // this method.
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


        Map<String, String> em = null;
        // These keys leave out the rKey prefix. For example, rKey + "to_place_arr_complex" gives
        // "travel_issueairticket_to_place_arr_complex", the same key listed in kar. Both place
        // keys are tagged "airplane".
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // kar has one name key and four "*" copies of it, then six flight keys, 11 entries in all.
        // The eight-digit string is different in every rule, so it stays paired with this rid.
        Map<String, Object> rm = parseCommon(content, kar, rid, "25121954",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        // A null result is treated like a missed keyword: the channel mark is set and null is
        // returned. A non-null map is returned as it is.
        if (rm == null) {
            extMap.put("@CORP_NAME", "捷成航空");
            return null;
        }

        return rm;
    }

    /**
     * 中国联通机票出票
     */
    public static Map<String, Object> issueChinaUnicomTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "行程", "", ",")});

        //关键词检测
        String[] deftFlag = vdMap.get("deft");
        if (deftFlag != null && "false".equals(deftFlag[0])) {
            extMap.put("@CORP_NAME", "中国联通");
            return null;
        }

        //规则基本信息
        String rid = "05001103";//出票规则ID
        String rNa = "中国联通机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        if (isSameSceneBreak(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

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


        Map<String, String> em = null;
        String[][] arr1 = new String[][]{
                {"to_place_arr_complex", "airplane"},
                {"from_place_arr_complex", "airplane"}
        };
        String[][] arr2 = null;

        String[][] limitLen = null;

        // kar here has no "*" entries: one name, one credential number, then six flight keys, 8
        // entries.
        Map<String, Object> rm = parseCommon(content, kar, rid, "31132202",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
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
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // Only "deft" decides the early return. The other five flags are read later by
        // isValidMatchRule.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票", "", ",")});

        vdMap.put("k_chuxing", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "出行易确认", "", ",")});

        vdMap.put("k_yuding", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "您预订的", "", ",")});

        vdMap.put("k_chengke", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "乘客", "", ",")});

        vdMap.put("k_qifei", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "起飞", "", ",")});

        vdMap.put("k_dida", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "抵达", "", ",")});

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


        if (isSameSceneBreak(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "招商银行"};

        // The comma-separated names must match the vdMap keys put above. "deft" is left out
        // because it was already tested. If this test fails, parsing is skipped and control falls
        // through to the @CORP_NAME mark.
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
            Map<String, Object> rm = parseCommon(content, kar, rid, "30241453",
                    sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
            // A null result falls through to the mark below instead of returning at once, so a
            // failed gate and a failed parse end the same way.
            if (rm != null) {
                return rm;
            }
        }

        // This line is reached when the gate test fails or when parseCommon returns null.
        extMap.put("@CORP_NAME", "招商银行");


        return null;
    }


    /**
     * 阳光出行机票出票
     */
    public static Map<String, Object> issueSunshineTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "票已出", "", ",")});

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


        if (isSameSceneBreak(sceneMap, rid)) {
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
        Map<String, Object> rm = parseCommon(content, kar, rid, "27011427",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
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
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票", "", ",")});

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


        if (isSameSceneBreak(sceneMap, rid)) {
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
        Map<String, Object> rm = parseCommon(content, kar, rid, "31291841",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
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
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "票已出", "", ",")});
        // The k_chupiao phrase contains the deft phrase "票已出" as a substring.
        vdMap.put("k_chupiao", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "您的票已出", "", ",")});
        vdMap.put("k_hanshui", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "含税总金额", "", ",")});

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


        if (isSameSceneBreak(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "身边惠"};

        // Parsing needs both extra flags, and only this path fills the money and unit keys.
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


            Map<String, String> em = null;
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // kar has five names, six flight keys, money and unit: 13 entries.
            Map<String, Object> rm = parseCommon(content, kar, rid, "32231557",
                    sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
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
    public static Map<String, Object> issueForeignAirTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票", "", ",")});
        // Only k_piaojia is gated below. "deft" was already tested above.
        vdMap.put("k_piaojia", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "票价合计", "", ",")});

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


        if (isSameSceneBreak(sceneMap, rid)) {
            extMap.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_issueairticket_channelname",
                "外企航空"};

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


            Map<String, String> em = null;
            String[][] arr1 = new String[][]{
                    {"to_place_arr_complex", "airplane"},
                    {"from_place_arr_complex", "airplane"}
            };
            String[][] arr2 = null;

            String[][] limitLen = null;

            // kar has five names, date, origin, destination, flight number, two times, money, unit
            // and warning: 14 entries.
            Map<String, Object> rm = parseCommon(content, kar, rid, "33021440",
                    sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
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
    public static Map<String, Object> issueZhixingTicket(Map<String, String> sceneMap, String content, HashMap<String, String> extMap) throws Exception {
        //规则基本信息
        String rid = "05001124";//出票规则ID
        String rNa = "智行火车票机票出票";//出票规则名称
        String rKey = "travel_issueairticket_";//前缀
        String rpow = "";


        // This rule has no keyword gate. The same-scene check is the only early exit before
        // parsing, so @CORP_NAME is set only when parseCommon returns null.
        if (isSameSceneBreak(sceneMap, rid)) {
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
        Map<String, Object> rm = parseCommon(content, kar, rid, "39141047",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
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
        Map<String, String[]> vdMap = new HashMap<String, String[]>();//关键词检测
        // The keyword argument holds two phrases joined by the same "," passed as the last
        // argument.
        vdMap.put("deft", new String[]{"" + AirTicketIssueRules.isValidMsgSplit(content, "已出票,已经出票", "", ",")});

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


        if (isSameSceneBreak(sceneMap, rid)) {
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
        Map<String, Object> rm = parseCommon(content, kar, rid, "36301058",
                sourceTag, extMap, rKey, em, sceneMap, rpow, rNa, arr1, arr2, limitLen, rtype);
        if (rm == null) {
            extMap.put("@CORP_NAME", "中航服");
            return null;
        }

        return rm;
    }

}
