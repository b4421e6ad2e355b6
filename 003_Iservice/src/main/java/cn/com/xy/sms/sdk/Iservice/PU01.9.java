package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses one bank's credit card bill SMS by checking keyword categories and then trying a fixed
 * sequence of field templates.
 */
public class PU01 {
    /**
     * una is read on each call and passed to every template, so the value in effect when md127
     * runs is what all templates receive.
     */
    public static String una;

    /**
     * 平安银行信用卡账单解析.
     *
     * @param header           短信依赖数据
     * @param smsContent       短信内容
     * @param sdkParseExtraMap 解析附加数据
     * @return Map
     * @throws Exception 解析异常
     */
    public static Map<String, Object> md127(Map<String, String> header, String smsContent,
                                            HashMap<String, String> sdkParseExtraMap)
            throws Exception {
        // 按关键字归类短信，每个分类的匹配结果以 "true"/"false" 字符串保存
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Several of these keywords contain the full-width comma "，", so this list is joined with
        // "#" rather than the "," used by the other categories.
        vdMap.put("deft", new String[]{isvm(smsContent,
                "，到期还款日#未到账，#元请速缴纳，#尽快缴纳，#卡已透支金额为#您本期账单#账单未还款#缴款截止日#月账单#已划入您信用卡账户", "", "#") + ""});
        vdMap.put("k_tixing", new String[]{isvm(smsContent, "信用卡账单提醒", "", ",") + ""});
        vdMap.put("k_yinghuan", new String[]{
                isvm(smsContent, "信用卡账款,账款最低,最低应还,未还款金额为,月账单金额为", "", ",") + ""});
        vdMap.put("k_touzhi", new String[]{isvm(smsContent, "已透支金额为", "", ",") + ""});
        vdMap.put("k_fenqi", new String[]{isvm(smsContent, "账单分期还", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        // Only a "false" result rejects the message. tp is never null here because "deft" was put
        // just above. When this returns null, no other category and no template is consulted.
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        Map<String, Object> resultMap;
        // rid, rKey, rpow, rNa and rtype are shared by every template. Only kar and the
        // eight-digit string passed to cm vary between blocks.
        String rid = "01003013";
        String rNa = "平安银行信用卡账单";
        String rKey = "bank_cardbill_";
        String rpow = "*";
        // This runs after the "deft" check, so it is reached only for messages that passed it.
        boolean ssb = s(header, rid);
        if (ssb) {
            // This writes into the caller's map, so sdkParseExtraMap must be non-null whenever s
            // returns true. The caller reads "~" to tell this early exit apart from a plain
            // failure to match, since both return null.
            sdkParseExtraMap.put("~", "true");
            return null;
        }
        String[] rtype = new String[]{"bank_cardbill_bankname", "平安银行"};
        Object obj;
        // Templates are tried strictly in this order and the first non-null result is returned. A
        // message matching several categories is parsed by whichever matching block comes first,
        // so reordering blocks changes the output.
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
                    "*bank_cardbill_warning", "*bank_cardbill_moneytype_remainmoney1",
                    "*bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            // Casting null through Object to String[][] is legal and yields null. Every template
            // in this method passes null for em, cis, ctf and crf.
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "03181220", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum",
                    "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
                    "bank_cardbill_curmoney2", "bank_cardbill_warning"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "03261014", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // This is the second template for the same category. It is tried only when the template in
        // the block above returned null.
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum",
                    "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                    "bank_cardbill_curlowmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "03261138", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_touzhi")) {
            String[] kar = new String[]{"bank_cardbill_date", "bank_cardbill_cardname",
                    "bank_cardbill_overdraft", "bank_cardbill_moneytype2_overdraft", "bank_cardbill_warning"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "38201529", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney2",
                    "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2",
                    "bank_cardbill_curdate"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "07081219", una, sdkParseExtraMap, rKey,
                    em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "10131524", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate", "bank_cardbill_moneytype_remainmoney1",
                    "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "10151054", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate",};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "10151106", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_date",
                    "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201118", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_tixing")) {
            String[] kar = new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                    "bank_cardbill_unit2", "bank_cardbill_moneytype_curlowmoney1",
                    "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                    "bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
                    "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate",
                    "bank_cardbill_warning"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201138", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        if (ivm(vdMap, "k_yinghuan")) {
            String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_month",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_curdate"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201146", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // The installment category has one template only. If it returns null, parsing falls
        // through to the two category-independent templates below.
        if (ivm(vdMap, "k_fenqi")) {
            String[] kar = new String[]{
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            obj = null;
            String[][] cis = (String[][]) obj;
            obj = null;
            String[][] ctf = (String[][]) obj;
            obj = null;
            String[][] crf = (String[][]) obj;
            resultMap = cm(smsContent, kar, rid, "11201152", una, sdkParseExtraMap,
                    rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
            if (resultMap != null) {
                return resultMap;
            }
        }
        // This fallback runs for every message that passed the "deft" check, whatever its category
        // flags. It is reached only after every flagged template above returned null.
        String[] kar = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum",
                "bank_cardbill_cardname", "bank_cardbill_moneytype1",
                "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
        Map<String, String> em = null;
        obj = null;
        String[][] cis = (String[][]) obj;
        obj = null;
        String[][] ctf = (String[][]) obj;
        obj = null;
        String[][] crf = (String[][]) obj;
        resultMap = cm(smsContent, kar, rid, "18171125", una, sdkParseExtraMap,
                rKey, em, header, rpow, rNa, cis, ctf, crf, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        String[] kar1 = new String[]{"bank_cardbill_cardname", "bank_cardbill_month",
                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                "bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1",
                "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                "bank_cardbill_curdate", "*bank_cardbill_warning",};
        // kar, cis, ctf and crf are already declared at method scope by the previous template, so
        // Java requires the new names kar1, cis1, ctf1 and crf1 here. em can simply be reassigned.
        em = null;
        obj = null;
        String[][] cis1 = (String[][]) obj;
        obj = null;
        String[][] ctf1 = (String[][]) obj;
        obj = null;
        String[][] crf1 = (String[][]) obj;
        resultMap = cm(smsContent, kar1, rid, "25091012", una, sdkParseExtraMap,
                rKey, em, header, rpow, rNa, cis1, ctf1, crf1, rtype);
        if (resultMap != null) {
            return resultMap;
        }
        // resultMap is null here when no template produced a result, so null means no match. The
        // "~" flag tells the caller about the other null case.
        return resultMap;
    }

};
