package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Credit card bill parsers for several banks: each checks the message content for its
// keywords and then hands the matching key sets to cm.
public class PU01 {
    /**
     * Passed unchanged as an argument to every cm call in this class.
     */
    public static String una;

    /**
     * Tries the key sets in order and returns the first non-null cm result. The first set is tried
     * only when the "date" entry passes ivm; the second is tried either way. Returns null when the
     * deft guard fails, when s(...) is true, or when nothing matches.
     */
    public static Map<String,Object> md168(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The keyword text lists several phrases separated by commas, matching the "," passed as
        // the last argument.
        vdMap.put("deft", new String[]{isvm(content, "日账单,本期账单", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("card", new String[]{isvm(content, "信用卡", "", ",") + ""});

        String[] tp = vdMap.get("deft");
        // tp is always the one-element array stored just above, so this guard reduces to one test:
        // parsing continues unless the isvm result, turned into text by + "", is exactly "false".
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003063";
            String rNa = "泉州银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            // When s(params, rid) is true, the method only puts "~" = "true" into extras and
            // returns null without trying any key set. The return value alone does not tell this
            // apart from no match; only the "~" entry in extras does.
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                // rtype pairs a key with this parser's fixed bank name, e.g.
                // "bank_cardbill_bankname" with "泉州银行".
                String[] rtype = new String[]{rKey + "bankname", "泉州银行"};
                String[][] arr;

                if (ivm(vdMap, "date")) {
                    {
                        // Every key carries the rKey prefix, so "cardnum" becomes
                        // "bank_cardbill_cardnum". The same rKey is also passed to cm on its own.
                        String[] kar = new String[]{rKey + "cardnum", rKey + "cardname", rKey + "date", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};

                        // em and the three arr slots are always null here. Only kar and the id
                        // string change between attempts.
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        // Each attempt passes its own id string with its key set. Keep each id
                        // with its kar array when reordering attempts.
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "32041630", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

                {
                    String[] kar = new String[]{rKey + "cardnum", rKey + "cardname", rKey + "month", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curdate", rKey + "curdate#"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "32041635", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm != null) {
                        return rm;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Makes a single attempt, only when the "date" entry passes ivm. Otherwise it returns null.
     */
    public static Map<String,Object> md169(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "月账单", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003065";
            String rNa = "龙江银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "龙江银行"};
                String[][] arr;
                if (ivm(vdMap, "date")) {
                    {
                        String[] kar = new String[]{rKey + "cardname", rKey + "month", rKey + "totalarrears", rKey + "unit1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "01131614", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * Makes a single attempt. ivm gets both "date" and "low" as one comma-separated string.
     */
    public static Map<String,Object> md170(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "本期账单", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("low", new String[]{isvm(content, "最低还款额", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003070";
            String rNa = "桂林银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "桂林银行"};
                String[][] arr;
                if (ivm(vdMap, "date,low")) {
                    {
                        String[] kar = new String[]{rKey + "cardname", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curdate", rKey + "curlowmoney1", rKey + "unit_curlowmoney1"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "15111203", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * Makes a single attempt gated on "low" and "date". Its key set also covers owner and the
     * currency type of the minimum payment.
     */
    public static Map<String,Object> md171(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "账单应还款金额", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("low", new String[]{isvm(content, "最低还款额", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003093";
            String rNa = "周口银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "周口银行"};
                String[][] arr;
                if (ivm(vdMap, "low,date")) {
                    {
                        String[] kar = new String[]{rKey + "owner", rKey + "cardname", rKey + "date", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1"
                                , rKey + "moneytype_curlowmoney1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "14131506", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * The first two attempts share the same condition and key set and differ only in their id
     * string. The second runs only when the first returned null. Once the last block is reached
     * its result is returned directly, so the final return null is reached only through the deft
     * guard or s(...).
     */
    public static Map<String,Object> md172(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "月的信用卡账单金额,账单未还金额", "", ",") + ""});
        vdMap.put("date", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        vdMap.put("low", new String[]{isvm(content, "最低还款", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003127";
            String rNa = "包商银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "包商银行"};
                String[][] arr;

                if (ivm(vdMap, "date,low")) {
                    String[] kar = new String[]{rKey + "month", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate",
                            rKey + "ad_content_arr"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "35181109", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm != null) {
                        return rm;
                    }
                }
                // Same keys and condition as the attempt above, with a different id. It runs only
                // after that attempt returned null.
                if (ivm(vdMap, "date,low")) {
                    String[] kar = new String[]{rKey + "month", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate",
                            rKey + "ad_content_arr"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "35181110", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm != null) {
                        return rm;
                    }
                }

                {
                    String[] kar = new String[]{rKey + "month", rKey + "cardname", rKey + "curmoney1", rKey + "unit1", rKey + "curmoney2", rKey + "unit2"
                            , rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curlowmoney2", rKey + "unit_curlowmoney2", rKey + "curdate"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "39012058", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    if (rm == null) {
                        // Fallback for messages without a card name
                        String[] kar1 = new String[]{rKey + "month", rKey + "remainmoney1", rKey + "unit_remainmoney1", rKey + "curdate", rKey + "curdate#"};
                        em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        rm = PU01.cm(content, kar1, rid, "41220941", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm == null) {
                            return null;
                        }
                    }
                    // Holds either the card-name result or the fallback result, so this block
                    // never falls through to later code.
                    return rm;
                }

            }
        }
        return null;
    }

    /**
     * Attempt order: a k_1 and k_3 set, then a k_2 set, then the k_1 and k_3 keys again with
     * another id, then an unconditional chain of three. The first non-null result wins, so moving
     * a block changes which id handles a message.
     */
    public static Map<String,Object> md173(Map<String, String> params, final String content, HashMap<String, String> extras)
            throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{isvm(content, "信用卡透支,信用卡账单", "", ",") + ""});
        vdMap.put("k_1", new String[]{isvm(content, "最低还款额", "", ",") + ""});
        vdMap.put("k_2", new String[]{isvm(content, "可用额度", "", ",") + ""});
        vdMap.put("k_3", new String[]{isvm(content, "到期还款日", "", ",") + ""});
        String[] tp = vdMap.get("deft");
        if ((tp == null) || ((tp != null) && !"false".equals(tp[0]))) {
            String rid = "01003128";
            String rNa = "上海农商银行信用卡账单";
            String rKey = "bank_cardbill_";
            String rpow = "";
            boolean ssb = s(params, rid);
            if (ssb) {
                extras.put("~", "true");
            } else {
                String[] rtype = new String[]{rKey + "bankname", "上海农商银行"};
                String[][] arr;

                if (ivm(vdMap, "k_1,k_3")) {
                    {
                        String[] kar = new String[]{rKey + "month", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "35180947", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }

                // Only the k_2 entry (可用额度) gates this set of date, overdraft and credit keys.
                if (ivm(vdMap, "k_2")) {
                    {
                        String[] kar = new String[]{rKey + "date", rKey + "time", rKey + "overdraft", rKey + "unit_overdraft", rKey + "creditmoney", rKey + "unit_creditmoney"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "35180951", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }
                // Same keys and condition as the first block, with a different id. It runs only
                // when both earlier attempts returned null.
                if (ivm(vdMap, "k_1,k_3")) {
                    {
                        String[] kar = new String[]{rKey + "month", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curdate"};
                        Map<String, String> em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        Map<String, Object> rm = PU01.cm(content, kar, rid, "35180953", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm != null) {
                            return rm;
                        }
                    }
                }
                {
                    String[] kar = new String[]{rKey + "month", rKey + "cardname", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "moneytype2"
                            , rKey + "curmoney2", rKey + "unit2"
                            , rKey + "curlowmoney1", rKey + "unit_curlowmoney1", rKey + "curlowmoney2", rKey + "unit_curlowmoney2", rKey + "curdate"};
                    Map<String, String> em = null;
                    arr = null;
                    arr = null;
                    arr = null;
                    Map<String, Object> rm = PU01.cm(content, kar, rid, "35180959", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                    // Each later set runs only when the one before it returned null. kar1 keeps
                    // unit1 but drops the other unit keys. kar2 switches to overdraft and credit
                    // keys.
                    if (rm == null) {
                        String[] kar1 = new String[]{rKey + "month", rKey + "cardname", rKey + "moneytype1", rKey + "curmoney1", rKey + "unit1", rKey + "curlowmoney1"
                                , rKey + "moneytype2", rKey + "curmoney2", rKey + "curlowmoney2", rKey + "curdate"};
                        em = null;
                        arr = null;
                        arr = null;
                        arr = null;
                        rm = PU01.cm(content, kar1, rid, "24150906", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        if (rm == null) {
                            String[] kar2 = new String[]{rKey + "date", rKey + "time", rKey + "cardname", rKey + "overdraft", rKey + "unit_overdraft", rKey + "foreigncurrencyoverdraft", rKey + "unit2_overdraft"
                                    , rKey + "creditmoney", rKey + "unit_creditmoney", rKey + "creditmoney2", rKey + "unit_creditmoney2"};
                            em = null;
                            arr = null;
                            arr = null;
                            arr = null;
                            rm = PU01.cm(content, kar2, rid, "39012112", PU01.una, extras, rKey, em, params, rpow, rNa, arr, arr, arr, rtype);
                        }
                    }
                    // This can still be null when all three sets fail, and it is returned as is.
                    return rm;
                }
            }
        }
        return null;
    }
}
