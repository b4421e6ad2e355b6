package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
    /**
     * Shared by every rule in this class and read when each cm call is made, so a change to it
     * affects every later match in all rules.
     */
    public static String una;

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
}
