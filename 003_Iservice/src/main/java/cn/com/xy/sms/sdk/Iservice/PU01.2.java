package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the template set for the 中国银行信用卡账单 record. md116 tries each key list against the message
 * in a fixed order and returns the first non-null result.
 */
public class PU01 {
    /**
     * Static and public, so one value is shared by every caller. It is read at each cm call, so it
     * must be set before md116 runs.
     */
    public static String una;

    /**
     * Returns null in three cases: when the "deft" keyword check yields "false", when s() reports
     * errorCode, or when no template produces a result. repmatch is written here only for the "~"
     * flag, and the same map is handed to every cm call.
     */
    public static Map<String, Object> md116(Map<String, String> valueMap, String msg,
            HashMap<String, String> repmatch) throws Exception {
        // Each entry holds one string in a single-element array. Guards further down name these
        // keys in comma-separated lists, such as "k_minimoney,k_lastdate".
        Map<String, String[]> other = new HashMap<String, String[]>();

        // The + "" turns whatever isvm returns into its text form. The check below compares that
        // text with "false", so the two must stay in step.
        other.put("deft", new String[] { isvm(msg, "月账单结欠,本期账单截至,日账单,本期结欠,账单可分期金额,账户当前欠款,本月账单已出,未达到您约定的,到期付款日,结欠,账单存款", "", ",")
                + "" });

        // Each keyword list is a single comma-joined string, and "," is passed alongside it.
        other.put("k_minimoney", new String[] { isvm(msg, "最小还款额,最低还款额", "", ",") + "" });
        // "于" is a single character, so it occurs in far more messages than the other keyword
        // lists do.
        other.put("k_date", new String[] { isvm(msg, "于,截至", "", ",") + "" });
        other.put("k_lastdate", new String[] { isvm(msg, "最后还款日,到期还款日", "", ",") + "" });
        other.put("k_usable", new String[] { isvm(msg, "可用额为,可分期金额", "", ",") + "" });
        // These keywords are the bank names, and "中国银行" is also the value set in autoCode.
        other.put("k_sign", new String[] { isvm(msg, "中国银行,中行", "", ",") + "" });
        other.put("k_yue", new String[] { isvm(msg, "余额", "", ",") + "" });

        // The null test always passes, because "deft" was put just above. Only the "false"
        // comparison decides whether parsing is skipped.
        if (other.get("deft") != null && "false".equals(other.get("deft")[0])) {
            return null;
        }

        Map<String, Object> resultObjectnoPara = null;

        // The same errorCode goes both to s() and to every cm call. Changing it changes both the
        // early-exit check and every template call.
        String errorCode = "01003001";
        // This variable feeds only the first template. Every later template passes its own literal
        // code instead.
        String centerCode = "24141208";
        String fatherClass = "*";
        String recName = "中国银行信用卡账单";
        String recPrefix = "bank_cardbill_";
        // s() matched this rule id: flag it in repmatch and stop
        if (s(valueMap, errorCode)) {
            repmatch.put("~", "true");
            return null;
        }

        // These four values stay null throughout and are passed unchanged to every cm call.
        Map<String, String> associatedItems = null;
        String[][] tailsplitInfos = null;
        String[][] deft = null;

        // This is a key/value pair, bank_cardbill_bankname = 中国银行, and it is passed to every
        // template.
        String autoCode[] = { "bank_cardbill_bankname", "中国银行" };

        // 信用卡名称、卡号、币种、本期总欠款
        String Kar[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_creditmoney",
                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_creditmoney2" };

        String[][] splitInfo = null;

        // the templates are tried in turn; the first one that matches wins
        resultObjectnoPara = cm(msg, Kar, errorCode, centerCode, una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
        // The first template runs with no keyword guard. If it succeeds, every later template is
        // skipped and its result reaches the final return.
        if (resultObjectnoPara == null) {
            // The guarded templates below each return as soon as one yields a result. That means
            // their order decides which key list wins when several could match.
            if (ivm(other, "k_minimoney,k_lastdate")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "35211044", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }

            }

            // This guard is repeated later with a different key list, using bank_cardbill_date and
            // adding ad_content_arr. That later list is tried only if this one returns null.
            if (ivm(other, "k_date,k_lastdate,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date_cur",
                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curdate" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "44132010", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            if (ivm(other, "k_minimoney,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_moneytype1",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_ad_content_arr" };

                resultObjectnoPara = cm(msg, KarB, errorCode, "02211221", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }

            }


            if (ivm(other, "k_date,k_sign")) {

                String KarB[] = { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_permitsepmoney",
                        "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "06141437", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            if (ivm(other, "k_lastdate,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "10140957", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            if (ivm(other, "k_usable,k_sign")) {

                String KarB[] = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
                        "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "11201200", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            // Only the bank-name keyword is needed here. This makes it the broadest guard so far,
            // so any narrower template that should win must stay above it.
            if (ivm(other, "k_sign")) {

                String KarB[] = { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                        "bank_cardbill_unit1", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "18101444", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            // Same condition as the earlier k_date,k_lastdate,k_sign guard. It is reached only
            // when that template and all those between returned null.
            if (ivm(other, "k_date,k_lastdate,k_sign")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date",
                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "19101044", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }


            // This is the last guarded template before the unguarded one.
            if (ivm(other, "k_lastdate")) {

                String KarB[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_warning", "bank_cardbill_ad_content_arr" };
                resultObjectnoPara = cm(msg, KarB, errorCode, "21221145", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);
                if (resultObjectnoPara != null) {
                    return resultObjectnoPara;
                }
            }

            String KarB[] = {
                    "bank_cardbill_cardname",
                    "bank_cardbill_month",
                    "bank_cardbill_moneytype1",
                    "bank_cardbill_curmoney1",
                    "bank_cardbill_curdate",
                    "bank_cardbill_warning",
                    "bank_cardbill_ad_content_arr"
            };

            // This template has no keyword guard. A non-null result here is not returned directly;
            // it skips the nested chain and leaves through the final return.
            resultObjectnoPara = cm(msg, KarB, errorCode, "21241504", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName,
                    splitInfo, tailsplitInfos, deft, autoCode);

            // Everything below runs only when every template above, including the unguarded one,
            // has returned null.
            if (resultObjectnoPara == null) {
                // This guard and the next one are identical. The second key list is tried only
                // when this one returns null.
                if (ivm(other, "k_minimoney,k_lastdate")) {
                    String KarB7[] = { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                            "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                            "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                            "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curmoney2",
                            "bank_cardbill_unit2", "bank_cardbill_curlowmoney2",
                            "bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate" };

                    resultObjectnoPara = cm(msg, KarB7, errorCode, "24081403", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                            recName, splitInfo, tailsplitInfos, deft, autoCode);
                    if (resultObjectnoPara != null) {
                        return resultObjectnoPara;
                    }
                }

                if (ivm(other, "k_minimoney,k_lastdate")) {

                    String KarB7[] = {
                            "bank_cardbill_cardname",
                            "bank_cardbill_cardnum",
                            "bank_cardbill_month",
                            "bank_cardbill_balance",
                            "bank_cardbill_unit_balance",
                            "bank_cardbill_moneytype_balance",
                            "bank_cardbill_curmoney2",
                            "bank_cardbill_unit2",
                            "bank_cardbill_curlowmoney2",
                            "bank_cardbill_unit_curlowmoney2",
                            "bank_cardbill_curdate"
                    };

                    resultObjectnoPara = cm(msg, KarB7, errorCode, "35211202", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                            recName, splitInfo, tailsplitInfos, deft, autoCode);
                    if (resultObjectnoPara != null) {
                        return resultObjectnoPara;
                    }
                }

                // a leading '*' marks an optional key
                KarB = new String[] { "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                        "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                        "bank_cardbill_curmoney2", "bank_cardbill_unit2", "*bank_cardbill_moneytype2",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                        "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney2",
                        "bank_cardbill_unit_curlowmoney2", "bank_cardbill_moneytype_curlowmoney2",
                        "bank_cardbill_curdate" };

                // KarB here is the array reassigned just above, not the list used for the
                // unguarded template. Its "*bank_cardbill_moneytype2" entry is the optional key.
                resultObjectnoPara = cm(msg, KarB, errorCode, "35211559", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                        recName, splitInfo, tailsplitInfos, deft, autoCode);

                // From here on, each template runs only when the previous one returned null.
                // Deeper nesting means lower priority.
                if (resultObjectnoPara == null) {
                    String KarThreeC[] = { // 信用卡名称、卡号、
                            "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_date",
                            "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                            "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                            "bank_cardbill_curdate"
                    };
                    resultObjectnoPara = cm(msg, KarThreeC, errorCode, "35211602", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                            recName, splitInfo, tailsplitInfos, deft, autoCode);

                    if (resultObjectnoPara == null) {
                        String[] kar = { // 卡名，卡号
                                "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                                "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                                "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney2",
                                "bank_cardbill_curlowmoney2", "bank_cardbill_unit_curlowmoney2" };

                        // kar and kar1 below hold the same keys in a different order. Both are
                        // kept, so order within a key list matters to cm.
                        resultObjectnoPara = cm(msg, kar, errorCode, "24141151", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass,
                                recName, splitInfo, tailsplitInfos, deft, autoCode);
                        if (resultObjectnoPara == null) {
                            String[] kar1 = { // 卡名，卡号
                                    "bank_cardbill_cardname",
                                    "bank_cardbill_cardnum",
                                    "bank_cardbill_moneytype1",
                                    "bank_cardbill_curmoney1",
                                    "bank_cardbill_unit1",

                                    "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
                                    "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype2",
                                    "bank_cardbill_curmoney2", "bank_cardbill_unit2",
                                    "bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
                                    "bank_cardbill_unit_curlowmoney2" };

                            resultObjectnoPara = cm(msg, kar1, errorCode, "24141153", una, repmatch, recPrefix, associatedItems, valueMap,
                                    fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                            if (resultObjectnoPara == null) {
                                String[] kar2 = { // 卡名，卡号
                                        "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month",
                                        "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                        "bank_cardbill_moneytype1", "bank_cardbill_curmoney2",
                                        "bank_cardbill_unit2", "bank_cardbill_moneytype2",
                                        "bank_cardbill_curdate" };

                                // kar2 and kar3 differ in the month, curdate and moneytype2 keys,
                                // and kar2 is tried first.
                                resultObjectnoPara = cm(msg, kar2, errorCode, "24141215", una, repmatch, recPrefix, associatedItems,
                                        valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                if (resultObjectnoPara == null) {
                                    String[] kar3 = { // 卡名，卡号
                                            "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                            "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                                            "bank_cardbill_unit1", "bank_cardbill_moneytype2",
                                            "bank_cardbill_curmoney2", "bank_cardbill_unit2" };

                                    resultObjectnoPara = cm(msg, kar3, errorCode, "24141219", una, repmatch, recPrefix, associatedItems,
                                            valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                    if (resultObjectnoPara == null) {
                                        String[] kar4 = {
                                                "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                                "bank_cardbill_date", "bank_cardbill_moneytype1",
                                                "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                                                "bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
                                                "bank_cardbill_unit2", "bank_cardbill_curdate" };

                                        // kar4 has the same key list as KarThreeC and differs only
                                        // in the literal code passed.
                                        resultObjectnoPara = cm(msg, kar4, errorCode, "24141222", una, repmatch, recPrefix, associatedItems,
                                                valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                        if (resultObjectnoPara == null) {
                                            String[] kar5 = { // 卡名，卡号
                                                    "bank_cardbill_cardname", "bank_cardbill_cardnum",
                                                    "bank_cardbill_month", "bank_cardbill_curmoney1",
                                                    "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1",
                                                    "bank_cardbill_moneytype_curlowmoney1",
                                                    "bank_cardbill_curdate" };

                                            resultObjectnoPara = cm(msg, kar5, errorCode, "24041449", una, repmatch, recPrefix, associatedItems,
                                                    valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                            if (resultObjectnoPara == null) {

                                                // Four of these keys carry the '*' optional marker,
                                                // so the second-currency fields may be absent from a
                                                // match.
                                                String[] kar6 = { "bank_cardbill_cardnum",
                                                        "bank_cardbill_moneytype1",
                                                        "bank_cardbill_totalarrears", "bank_cardbill_unit1",
                                                        "bank_cardbill_creditmoney",
                                                        "*bank_cardbill_moneytype2",
                                                        "*bank_cardbill_balance2",
                                                        "*bank_cardbill_creditmoney2",
                                                        "*bank_cardbill_unit2" };

                                                // This is the only place kar6 is used, and only when
                                                // both the k_usable and k_sign keywords were found.
                                                if (ivm(other, "k_usable,k_sign")) {
                                                    resultObjectnoPara = cm(msg, kar6, errorCode, "48081557", una, repmatch, recPrefix, associatedItems, valueMap, fatherClass, recName,
                                                            splitInfo, tailsplitInfos, deft, autoCode);
                                                    if (resultObjectnoPara != null) {
                                                        return resultObjectnoPara;
                                                    }
                                                }


                                                String[] kar7 = {
                                                        "bank_cardbill_cardname",
                                                        "bank_cardbill_month", "bank_cardbill_curmoney1",
                                                        "bank_cardbill_unit1", "bank_cardbill_moneytype1",
                                                        "bank_cardbill_curlowmoney1",
                                                        "bank_cardbill_unit_curlowmoney1",
                                                        "bank_cardbill_moneytype_curlowmoney1",
                                                        "bank_cardbill_curdate" };

                                                // The k_minimoney,k_lastdate guard appears here for
                                                // the fourth time. This last use is reached only
                                                // after every earlier template has returned null.
                                                if (ivm(other, "k_minimoney,k_lastdate")) {
                                                    resultObjectnoPara = cm(msg, kar7, errorCode, "42141841", una, repmatch, recPrefix, associatedItems,
                                                            valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);
                                                    if (resultObjectnoPara != null) {
                                                        return resultObjectnoPara;
                                                    }

                                                }


                                                String[] kar8 = {
                                                        "bank_cardbill_cardname",
                                                        "bank_cardbill_month", "bank_cardbill_balance",
                                                        "bank_cardbill_unit_balance",
                                                        "bank_cardbill_moneytype_balance" };

                                                // The balance-only key list is the last template,
                                                // gated by the "余额" keyword alone.
                                                if (ivm(other, "k_yue")) {

                                                    resultObjectnoPara = cm(msg, kar8, errorCode, "46251047", una, repmatch, recPrefix, associatedItems,
                                                            valueMap, fatherClass, recName, splitInfo, tailsplitInfos, deft, autoCode);

                                                    if (resultObjectnoPara != null) {
                                                        return resultObjectnoPara;
                                                    }
                                                }
                                                // Every path that reaches here has found no result,
                                                // so the method returns null.
                                                resultObjectnoPara = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returns either the result of the first or unguarded template when they succeed, or null
        // from the end of the chain.
        return resultObjectnoPara;
    }

}
