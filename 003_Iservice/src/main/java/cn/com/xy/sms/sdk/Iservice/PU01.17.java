package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each mdNNN method follows one shape: keyword checks are stored in a map, two early exits come
 * next, then templates are tried in a fixed order until one result is non-null. Every method can
 * return null.
 */
public class PU01 {
    /**
     * Passed unchanged as the fifth argument of every cm call. As a static field that nothing here
     * assigns, it is null unless set before these methods run.
     */
    public static String una;

    /**
     * Tries the two "low" templates and then the "Apply" template. The first non-null result wins,
     * so moving a block changes which template gets a message that fits more than one.
     */
    public static Map<String, Object> md174(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        // Values are the strings "true" or "false", not booleans, because "" + boolean is stored.
        // The checks below compare against that text.
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "月账单,当期可申请账单分期", "", ",")});
        // 是否有申请金额，有：true 无：false
        valid.put("Apply", new String[]{"" + isvm(p2, "申请金额", "", ",")});
        // 是否有最低还款，有：true 无：false
        valid.put("low", new String[]{"" + isvm(p2, "最低还款", "", ",")});

        // This runs before s and before any template. When the deft check yields "false", the
        // method returns null and p3 is never written.
        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003129";
        String rNa = "广州农商银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        // When s returns true, the only side effect is the "~" entry in p3, and no template is
        // tried.
        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }


        String[] rtype = {"bank_cardbill_bankname", "广州农商银行"};
        if (ivm(valid, "low")) {
            String ei[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11181537", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        // Same condition and same fields as the block above, but a different template id. It runs
        // only when the first attempt returned null.
        if (ivm(valid, "low")) {
            String ei[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11191047", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        // This block is reached only when neither "low" attempt produced a result, even if the
        // message also passes the "low" check.
        if (ivm(valid, "Apply")) {
            String ei[] = {"bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11191450", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }

        return null;
    }

    /**
     * Only one template is tried here, and only when the "date" check passes. Every other path
     * returns null.
     */
    public static Map<String, Object> md175(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "本月欠款", "", ",")});
        // 是否有到期日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "欠款到期日", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003130";
        String rNa = "鄞州银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "鄞州银行"};
        if (ivm(valid, "date")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                    "bank_cardbill_curmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11181548", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        return null;
    }

    /**
     * Five guarded attempts are tried in order, followed by two unguarded ones. So once the deft
     * check passes and s is false, templates 35181515 and 39012059 are still tried even when no
     * flag is true.
     */
    public static Map<String, Object> md176(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "日的账单,上期账单,日期账单", "", ",")});
        // 是否有还款日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "到期还款日,最晚还款日", "", ",")});
        // 是否有最低还款金额，有：true 无：false
        valid.put("low", new String[]{"" + isvm(p2, "最低还款额", "", ",")});
        // Interest is read only by the "Interest,date" block, which comes after every date-only
        // and date-plus-low attempt.
        valid.put("Interest", new String[]{"" + isvm(p2, "尚欠利息", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003131";
        String rNa = "杭州银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "杭州银行"};
        // "date,low" and "low,date" both appear below. Each block also has its own field list and
        // template id, so they are not interchangeable.
        if (ivm(valid, "date,low")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181112", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        if (ivm(valid, "date")) {
            // The two entries with a leading "*" are kept exactly as written. The next block uses
            // the same list without them.
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
                    "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "13281213", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        if (ivm(valid, "date")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "13281216", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        // Same field list as the next block; only the template id differs. The later one runs only
        // if this one returns null.
        if (ivm(valid, "low,date")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181116", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(valid, "date,low")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate"};

            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181121", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }
        if (ivm(valid, "Interest,date")) {
            String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname",
                    "bank_cardbill_date", "bank_cardbill_curdate", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "13281150", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }
        }

        // Unguarded fallback. It is reached whenever every block above returned null or had its
        // condition fail.
        String ei[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney2",
                "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate"};
        Map<String, String> em = null;
        String[][] ef = null;
        String[][] er = null;
        String[][] ech = null;
        Map<String, Object> rm = cm(p2, ei, rid, "35181515", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);

        if (rm == null) {
            // Same sixteen fields as ei, but the second-amount group comes after the first
            // minimum-payment group. The order of entries is kept as passed to cm.
            String ei1[] = {"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                    "bank_cardbill_unit2", "bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
                    "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate"};

            em = null;
            ef = null;
            er = null;
            ech = null;
            rm = cm(p2, ei1, rid, "39012059", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
        }

        // This may still be null if both fallbacks fail.
        return rm;

    }

    /**
     * Only one template is tried, gated by the "date" check. Every other path returns null.
     */
    public static Map<String, Object> md177(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "日的账单", "", ",")});
        // 是否有到期还款日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "到期还款日", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003132";
        String rNa = "青海农信信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "青海农信"};
        if (ivm(valid, "date")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date",
                    "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "11191646", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }

        return null;

    }

    /**
     * Two guarded attempts come first, then a chain of four unguarded fallbacks. Each fallback
     * runs only when the one before it returned null.
     */
    public static Map<String, Object> md178(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        Map<String, String[]> valid = new HashMap<String, String[]>();

        // 是否是银行卡账单短信，是：true 否：false
        valid.put("deft", new String[]{"" + isvm(p2, "本期账单,月账单,账单金额", "", ",")});
        // 是否有到期还款日，有：true 无：false
        valid.put("date", new String[]{"" + isvm(p2, "到期还款日", "", ",")});
        // 是否有最低还款额，有：true 无：false
        valid.put("low", new String[]{"" + isvm(p2, "最低还款额", "", ",")});

        String tp[] = valid.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }
        String rid = "01003143";
        String rNa = "华融湘江银行信用卡账单";

        String rKey = "bank_cardbill_";
        String rpow = "";

        boolean ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        
        String[] rtype = {"bank_cardbill_bankname", "华融湘江银行"};
        // The "low" block is tried before the "date,low" block. A message passing both checks
        // reaches template 35181032 only if 35181031 returns null.
        if (ivm(valid, "low")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1",
                    "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                    "bank_cardbill_curdate"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181031", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        if (ivm(valid, "date,low")) {
            String ei[] = {"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curdate", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1"};
            Map<String, String> em = null;
            String[][] ef = null;
            String[][] er = null;
            String[][] ech = null;
            Map<String, Object> rm = cm(p2, ei, rid, "35181032", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech,
                    rtype);
            if (rm != null) {
                return rm;
            }

        }
        // The unguarded chain runs 39012100, 39012101, 39032105, 39032109, and each step runs only
        // after a null.
        String ei[] = {"bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1",
                "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curlowmoney2",
                "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate"};
        Map<String, String> em = null;
        String[][] ef = null;
        String[][] er = null;
        String[][] ech = null;
        Map<String, Object> rm = cm(p2, ei, rid, "39012100", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);

        if (rm == null) {
            String ei1[] = {"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                    "bank_cardbill_curmoney2", "bank_cardbill_unit2", "bank_cardbill_curdate",
                    "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                    "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2"};

            em = null;
            ef = null;
            er = null;
            ech = null;
            rm = cm(p2, ei1, rid, "39012101", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
            if (rm == null) {
                // This three-field template is tried before the six-field one below. If it returns
                // non-null, 39032109 never runs for that message.
                String ei2[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1"};

                em = null;
                ef = null;
                er = null;
                ech = null;
                rm = cm(p2, ei2, rid, "39032105", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
                if (rm == null) {
                String ei3[] = {"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_curdate"};

                em = null;
                ef = null;
                er = null;
                ech = null;
                rm = cm(p2, ei3, rid, "39032109", una, p3, rKey, em, p1, rpow, rNa, ef, er, ech, rtype);
}
            }
            
        }

        // Null when every attempt in the chain returned null.
        return rm;

    }
}
