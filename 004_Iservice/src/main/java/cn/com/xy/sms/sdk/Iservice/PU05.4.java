package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {

    /**
     * This value is passed unchanged to every cm call in this class, so one assignment affects all
     * of these rules.
     */
    public static String una;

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

}
