package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Tries each template in turn and returns the first non-null result from cm, so the order of the
 * blocks below sets priority. It returns null when the content fails the "deft" keyword check,
 * when a scene for busId already exists, or when no template matches.
 */
public class PU01 {
    /**
     * Never assigned in this class. Whatever value it holds when md117 runs is passed unchanged to
     * every template attempt.
     */
    public static String una;

    /**
     * 中国农业银行信用卡账单短信解析，依次尝试各模板，返回第一个匹配结果
     */
    public static Map<String,Object> md117(Map<String,String> sceneMap,String content,HashMap<String, String> parms) throws Exception{
        // Each value is a one-element array holding the string "true" or "false" from
        // Boolean.toString, never a Boolean. Code that reads these entries compares against those
        // strings.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each key list is a single comma-separated string. The trailing "," argument is the
        // separator passed to isvm for that list.
        vdMap.put("deft", new String[]{Boolean.toString(isvm(content, "\u6708\u8d26\u5355,\u8d26\u5355\u6700\u9ad8\u53ef\u5206\u671f,\u4fe1\u7528\u5361\u5f53\u524d\u8d26\u5355,\u8d37\u8bb0\u5361,\u5230\u671f\u8fd8\u6b3e\u65e5,\u4fe1\u7528\u5361\u672c\u671f\u8d26\u5355,\u900f\u652f,\u5e94\u8fd8\u6b3e\u989d,\u672a\u8fd8\u6e05", "", ","))});
        vdMap.put("k_kahao", new String[]{Boolean.toString(isvm(content, "\u5c3e\u53f7", "", ","))});
        vdMap.put("k_yinghuan", new String[]{Boolean.toString(isvm(content, "\u5e94\u8fd8\u6b3e\u989d", "", ","))});
        vdMap.put("k_huanqi", new String[]{Boolean.toString(isvm(content, "\u524d\u8fd8\u6b3e,\u5230\u671f\u8fd8\u6b3e", "", ","))});
        vdMap.put("k_qita", new String[]{Boolean.toString(isvm(content, "\u8bf7\u53ca\u65f6\u8fd8\u6b3e,\u53ef\u5206\u671f\u91d1\u989d\u4e3a", "", ","))});
        vdMap.put("k_qianming", new String[]{Boolean.toString(isvm(content, "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c", "", ","))});
        // "deft" is always put just above, so tp is never null here. The null check only guards
        // against that put being removed.
        String[] tp = vdMap.get("deft");
        // This runs before the scene check, so content that fails it returns null without writing
        // the "~" mark into parms.
        if (tp != null && "false".equals(tp[0])) {//不含账单关键词，退出
            return null;
        }
        Map<String, Object> parserMap;
        String busId = "01003002";
        String nameFlag = "bank_cardbill_";
        String userTag = "*";
        String centerNumName = "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355";
        boolean isExistsScene = s(sceneMap, busId);
        // This is the only place this method writes to parms directly. It returns null like a
        // failed match, and the "~" entry is what tells the two apart.
        if (isExistsScene) {//有相同短信场景，退出
            parms.put("~", "true");
            return null;
        }
        // These three stay null for every attempt. Their parameter slots in cm must still be
        // filled in this position.
        String[][] bankNameReg = null;
        String[][] cardnameReg = null;
        String[][] checkNumReg = null;
        String[] bankName = {"bank_cardbill_bankname", "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c"};

        String itemId = "01211508";
        String[] promarr = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                             "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
                             "bank_cardbill_curdate#"};
        // Templates 01211508 and 10231452 use the same guard. Their key arrays differ only by
        // "bank_cardbill_curdate#", so the variant with that extra key is tried first.
        if (ivm(vdMap, "k_kahao,k_yinghuan,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "10231452";
        String[] promarr1 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                             "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"};
        if (ivm(vdMap, "k_kahao,k_yinghuan,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr1, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "11171400";
        String[] promarr2 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
                "bank_cardbill_curdate#"};
        // Same as the first two templates' guard, except that k_kahao is not required here.
        if (ivm(vdMap, "k_yinghuan,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr2, busId, itemId, una, parms, nameFlag, null, sceneMap,
                                         userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "11191443";
        String[] promarr3 = {"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1",
                             "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
        if (ivm(vdMap, "k_kahao,k_qita,k_qianming")) {
            parserMap = cm(content, promarr3, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "11200920";
        String[] promarr4 = {"bank_cardbill_cardnum", "bank_cardbill_remainmoney1", "bank_cardbill_unit1",
                             "bank_cardbill_remainmoney2", "bank_cardbill_unit2", "bank_cardbill_curdate",
                             "bank_cardbill_ad_content_arr"};
        if (ivm(vdMap, "k_kahao,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr4, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "18021632";
        // Two entries carry a leading "*". They are kept as written because cm receives the array
        // as it is.
        String[] promarr5 = {"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                "bank_cardbill_curdate", "*bank_cardbill_warning", "*bank_cardbill_remainmoney1","bank_cardbill_ad_content_arr"};
        if (ivm(vdMap, "k_kahao,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr5, busId, itemId, una, parms, nameFlag, null,
                    sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                    checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId = "39021043";
        // This array has only the date, overdraft and overdraft unit keys. The later template
        // 39012043 adds the foreign-currency overdraft pair.
        String[] promarr6 = {"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_overdraft",
                             "bank_cardbill_unit_overdraft"};
        // This is the loosest guard so far: it requires only k_qianming.
        if (ivm(vdMap,"k_qianming")) {
            parserMap = cm(content, promarr6, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }

        }
        itemId="24141348";
        String[] promarr7 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                             "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        // From here, templates without an ivm guard are attempted whatever vdMap holds. Only the
        // "deft" and scene checks above have filtered the content.
        parserMap = cm(content, promarr7, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141353";
        // Same keys as promarr7, except that cardnum and cardname swap the first two positions.
        String[] promarr8 = {"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                              "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        parserMap = cm(content, promarr8, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141356";
        // promarr9 and promarr10 hold the same keys as promarr7. Only the itemId passed to cm
        // differs between these attempts.
        String[] promarr9 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                              "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        parserMap = cm(content, promarr9, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141400";
        String[] promarr10 = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                              "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2",
                             "bank_cardbill_unit2", "bank_cardbill_curdate"};
        parserMap = cm(content, promarr10, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="24141402";
        // This is the first unguarded array without cardname or month. It ends with a "*"-prefixed
        // warning key.
        String[] promarr11 = {"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                             "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curdate","*bank_cardbill_warning"};
        parserMap = cm(content, promarr11, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="39012043";
        String[] promarr12 = {"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_overdraft",
                              "bank_cardbill_unit_overdraft","bank_cardbill_foreigncurrencyoverdraft","bank_cardbill_unit2_overdraft"};
        parserMap = cm(content, promarr12, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="27111454";
        String[] promarr13 = {"bank_cardbill_date","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
        // This is a guarded template placed between unguarded ones. When the guard fails, control
        // falls through to 27111506 below.
        if (ivm(vdMap,"k_kahao,k_huanqi,k_qianming")) {
            parserMap = cm(content, promarr13, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }
        }
        itemId="27111506";
        String[] promarr14 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"};
        parserMap = cm(content, promarr14, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="39130901";
        String[] promarr15 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
        // This guard requires only k_kahao, with no signature keyword.
        if (ivm(vdMap,"k_kahao")) {
            parserMap = cm(content, promarr15, busId, itemId, una, parms, nameFlag, null,
                                         sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                         checkNumReg, bankName);
            if (parserMap != null) {
                return parserMap;
            }
        }
        itemId="42071957";
        String[] promarr16 = {"bank_cardbill_curdate","bank_cardbill_cardnum","bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1"};
        parserMap = cm(content, promarr16, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="42072002";
        String[] promarr17 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_curdate#"};
        parserMap = cm(content, promarr17, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="42072344";
        // This array has two money-type/amount/unit triples, suffixed 1 and 2, followed by curdate
        // and curdate#.
        String[] promarr18 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1",
                              "bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#"};
        parserMap = cm(content, promarr18, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }
        itemId="42072349";
        // Same keys as promarr17. Only the itemId distinguishes this attempt.
        String[] promarr19 = {"bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_curdate#"};
        parserMap = cm(content, promarr19, busId, itemId, una, parms, nameFlag, null,
                                     sceneMap, userTag, centerNumName, bankNameReg, cardnameReg,
                                     checkNumReg, bankName);
        if (parserMap != null) {
            return parserMap;
        }

        // Reached only after every template yields null. The result is indistinguishable from the
        // keyword-check exit, since neither one touches parms.
        return null;
    }

}
