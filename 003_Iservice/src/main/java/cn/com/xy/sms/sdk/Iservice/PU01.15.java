package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 信用卡银行账单
 */
public class PU01 {

    /**
     * Shared by every mdNNN method and passed unchanged to each cm call, so assigning it affects
     * parsing for all banks in this class.
     */
    public static String una;

    /**
     * Returns the first non-null cm result, or null when the "deft" check fails, the scene check
     * hits, or no attempt returns a map. Attempts run in order, so moving a block changes which
     * template id wins.
     */
    public static Map<String, Object> md154(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        // The "" + turns the result into text, so the check below rejects both a boolean false and
        // the string "false".
        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "账单金额,账单应扣", "", ",") });
        vdMap.put("k_daoqi", new String[] { "" + PU01.isvm(msgText, "到期还款日", "", ",") });
        vdMap.put("k_zhangdan", new String[] { "" + PU01.isvm(msgText, "贷记卡账单", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003061";
        String categoryName = _bank + "青海银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            // This marker is what tells the caller this null came from the scene check rather than
            // from a failed match. unionReqParams must be non-null on this path.
            unionReqParams.put("~", "true");
            return null;
        }

        // A key/value pair: the bank-name field key, then this bank's name.
        String[] defaultMap = new String[] { prefix + "bankname", "青海银行" };
        Map<String, Object> retMap;

        // Uses the same guard as the third attempt. This one runs first and differs only in the
        // "*" on owner and the template id.
        if (ivm(vdMap, "k_daoqi")) {
            String[] params = new String[] { "*" + prefix + "owner", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "05051544", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zhangdan")) {
            String[] params = new String[] { prefix + "cardname", prefix + "curmoney1", prefix + "repay1" };

            retMap = cm(msgText, params, bank, "09011504", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        // Reached only when 05051544 and 09011504 both returned null.
        if (ivm(vdMap, "k_daoqi")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "13160954", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        {
            // Unguarded fallback that runs whenever every earlier attempt returned null. It adds a
            // second money type, amount and unit.
            String[] params = new String[] { "*" + prefix + "owner", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "moneytype2", prefix + "curmoney2", prefix + "unit2", prefix + "curdate"
            };

            retMap = cm(msgText, params, bank, "24151223", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }

        return null;
    }

    /**
     * Has a single guarded attempt, so null is returned whenever that attempt is skipped or
     * returns null.
     */
    public static Map<String, Object> md155(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {

        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "月账单金额", "", ",") });
        vdMap.put("k_huankuan", new String[] { "" + PU01.isvm(msgText, "到期还款日", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003077";
        String categoryName = _bank + "锦州银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "锦州银行" };
        Map<String, Object> retMap;

        if (ivm(vdMap, "k_huankuan")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "curdate", prefix + "ad_content_arr" };

            retMap = cm(msgText, params, bank, "07161120", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }

        return null;
    }

    /**
     * Has no unguarded fallback, so null is returned when all three guarded attempts are skipped
     * or return null.
     */
    public static Map<String, Object> md156(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "应还款额,最后到期还款日", "", ",") });
        vdMap.put("k_zhangdan", new String[] { "" + PU01.isvm(msgText, "账单已产生", "", ",") });
        vdMap.put("k_touzhin", new String[] { "" + PU01.isvm(msgText, "已透支", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003079";
        String categoryName = _bank + "金华银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "金华银行" };
        Map<String, Object> retMap;

        if (ivm(vdMap, "k_zhangdan")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "unit1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "05061145", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_touzhin")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "curmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "15031006", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zhangdan")) {
            // Tried only after 05061145 and 15031006 return null. It repeats the first k_zhangdan
            // fields and adds "curdate#".
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "unit1", prefix + "curdate", prefix + "curdate#"
            };

            retMap = cm(msgText, params, bank, "15031021", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        return null;
    }

    public static Map<String, Object> md157(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        // These keywords are split by "#", not ",", so the last argument must match the separator
        // used inside the keyword string.
        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "月份账单应还人民币#账单已出#账单金额", "", "#") });
        vdMap.put("k_zuidi", new String[] { "" + PU01.isvm(msgText, "最低还款额,最低还款", "", ",") });
        vdMap.put("k_riqi", new String[] { "" + PU01.isvm(msgText, "之前还,最后还款日,到期还款", "", ",") });
        vdMap.put("k_qianming", new String[] { "" + PU01.isvm(msgText, "浙江农信联社,浙江农信", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003081";
        String categoryName = _bank + "浙江农信联社信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "浙江农信联社" };
        Map<String, Object> retMap;

        // The three attempts below use the same comma-joined guard and the same fields. They
        // differ only in template id and are tried in the order 35180934, 35180935, 35180936.
        if (ivm(vdMap, "k_zuidi,k_riqi,k_qianming")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1",
                    prefix + "unit_curlowmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "35180934", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zuidi,k_riqi,k_qianming")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1",
                    prefix + "unit_curlowmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "35180935", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        if (ivm(vdMap, "k_zuidi,k_riqi,k_qianming")) {
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "month", prefix + "moneytype1", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1",
                    prefix + "unit_curlowmoney1", prefix + "curdate" };

            retMap = cm(msgText, params, bank, "35180936", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        {
            // Unguarded fallback. It is the only attempt here that reads the remaining amount and
            // the warning field.
            String[] params = new String[] { prefix + "cardnum", prefix + "cardname", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1", prefix + "unit_curlowmoney1", prefix + "remainmoney1", prefix + "unit_remainmoney1", prefix + "curdate",
                    prefix + "curdate#", prefix + "warning" };
            retMap = cm(msgText, params, bank, "35180939", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        return null;
    }

    /**
     * Has one attempt guarded by two keys, and no fallback.
     */
    public static Map<String, Object> md158(Map<String, String> sceneMap, String msgText, HashMap<String, String> unionReqParams) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft", new String[] { "" + PU01.isvm(msgText, "账单应还款", "", ",") });
        vdMap.put("k_zuidi", new String[] { "" + PU01.isvm(msgText, "最低还款额", "", ",") });
        vdMap.put("k_zhejiang", new String[] { "" + PU01.isvm(msgText, "浙江稠州", "", ",") });

        // 验证特征
        String[] arr = vdMap.get("deft");
        if (arr != null && "false".equals(arr[0])) {
            return null; // 本条短信无效
        }

        String _bank = "";
        String bank = "01003095";
        String categoryName = _bank + "浙江稠州商业银行信用卡账单";
        String prefix = "bank_cardbill_";
        String childflag = "";
        // 场景去重
        boolean sence = PU01.s(sceneMap, bank);
        if (sence) {
            unionReqParams.put("~", "true");
            return null;
        }

        String[] defaultMap = new String[] { prefix + "bankname", "浙江稠州商业银行" };
        Map<String, Object> retMap;

        if (ivm(vdMap, "k_zuidi,k_zhejiang")) {
            String[] params = new String[] { prefix + "owner", prefix + "cardname", prefix + "month", prefix + "curmoney1", prefix + "unit1", prefix + "curlowmoney1", prefix + "unit_curlowmoney1",
                    prefix + "curdate" };

            retMap = cm(msgText, params, bank, "05101045", una, unionReqParams, prefix, null, sceneMap, childflag, categoryName, null, null, null, defaultMap);
            if (retMap != null) return retMap;
        }
        return null;
    }

}
