package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Parses bank card bill messages: keyword groups are matched first, then the message is
// tried against a series of field layouts until one of them yields a result.
public class PU01 {

    /**
     * Shared by every call and passed unchanged to each layout attempt. This class never assigns
     * it, so whatever value callers left here is what every attempt receives.
     */
    public static String una;

    /**
     * 信用卡账单
     */
    public static Map<String, Object> md118(Map<String, String> fields, String content,
                                            HashMap<String, String> extras) throws Exception {
        // Returns the first non-null result among the layout attempts. It returns null when the
        // "deft" entry reads "false", when the s check on fields passes, or when no layout
        // matches. Exceptions from the helper calls are not caught here, so they reach the caller.
        Map<String, Object> rm = null;
        String[] strTemp = null;
        // Kept apart from vdMap so that k_jiezhi is consulted only by the gate of layout 44111101
        // further down, never by the ivm checks on vdMap.
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();

        // Values are stored as strings through "" + ..., which is why the guards compare against
        // the literal "false".
        vdExMap.put("k_jiezhi", new String[]{"" + isvm(content, "", "截至", ",")});
        strTemp = vdExMap.get("deft");
        if (strTemp != null && "false".equals(strTemp[0])) {
            return null;
        }

        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // This broad keyword list is the entry gate. When its entry reads "false", the method
        // returns null before any layout is tried or extras is touched.
        vdMap.put("deft", new String[]{"" + (isvm(content, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,安排还款,账户活期余额", "", ",") )});
        vdMap.put("k_lastdate", new String[]{"" + (isvm(content, "最后还款日,到期还款,已到期,日到期", "", ",") )});//最后还款日
        vdMap.put("k_surpass", new String[]{"" + (isvm(content, "账户已超过信用额度", "", ",") )});//账户已超过信用额度
        vdMap.put("k_available", new String[]{"" + (isvm(content, "可用信用额度", "", ",") )});//可用信用额度
        vdMap.put("k_nowtake", new String[]{"" + (isvm(content, "取现额度", "", ",") )});//取现额度
        vdMap.put("k_arrearage", new String[]{"" + (isvm(content, "信用卡本期账单应还款额,信用卡本期应还款额,当前欠款为,还款日,应还款额,账单应还款额,本期应还款额", "", ",") )});
        vdMap.put("k_minimoney", new String[]{"" + (isvm(content, "最低还款额,最小还款额", "", ",") )});//最低还款额
        vdMap.put("k_warn", new String[]{"" + (isvm(content, "应还款额已生成,当前有溢存款,可分期,账单已生成,余额不足", "", ",") )});//应还款额已生成
        vdMap.put("k_sign", new String[]{"" + (isvm(content, "交通银行", "", ",") )});

        vdMap.put("k_wuxu", new String[]{"" + (isvm(content, "本期账单无须还款", "", ",") )});//本期账单无须还款

        strTemp = vdMap.get("deft");
        if (strTemp != null && "false".equals(strTemp[0])) {
            return null;
        }

        // rid, rKey, rpow, rNa and rtype are the same for every attempt. Only the key array and
        // the layout id change between attempts.
        String rid = "01003003";
        String rNa = "交通银行信用卡账单";
        String rKey = "bank_cardbill_";
        String rpow = "*";
        // This runs after the keyword gate, so extras gets the "~" marker only for messages that
        // passed it. The caller then sees null together with that marker.
        boolean ssb = s(fields, rid);
        if (ssb) {
            extras.put("~", "true");
            return null;
        }

        String[] rtype = new String[]{"bank_cardbill_bankname", "交通银行"};

        // Attempts are ordered and the first non-null result is returned. A more specific layout
        // placed after a broader one would never be reached for messages both accept. A gated
        // attempt runs only when ivm on vdMap passes for its listed keys.
        if (ivm(vdMap, "k_warn,k_lastdate,k_sign")) {
            String[] kar = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_warning", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
            // em is always null, and every attempt also passes null for the three arguments before
            // rtype.
            Map<String, String> em = null;
            rm = cm(content, kar, rid, "10151137", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
            if (rm != null) return rm;

        }

        String[] kar = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "*bank_cardbill_repay1", "*bank_cardbill_unit_repay1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
        Map<String, String> em = null;
        // This attempt has no keyword gate. If it matches, every nested attempt is skipped and rm
        // falls through to the final return. Each ungated attempt below plays the same role for
        // its own level.
        rm = cm(content, kar, rid, "21071707", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
        if (rm == null) {

            // Tried only after the ungated layout 21071707 has failed, so its wider key list never
            // competes with that one.
            if (ivm(vdMap, "k_lastdate,k_arrearage,k_sign")) {
                String[] kar1 = new String[]{"bank_cardbill_cardnum", "*bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "*bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_date", "*bank_cardbill_moneytype_repay1", "*bank_cardbill_repay1", "*bank_cardbill_unit_repay1", "*bank_cardbill_moneytype_remainmoney1", "*bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar1, rid, "01181114", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm != null) return rm;
            }

            if (ivm(vdMap, "k_lastdate,k_arrearage")) {
                String[] kar1 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar1, rid, "10241728", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm != null) return rm;
            }


            if (ivm(vdMap, "k_sign,k_warn,k_lastdate")) {
                String[] kar1 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar1, rid, "01181320", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm != null) return rm;
            }

            String[] kar1 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_ad_content_arr"};
            em = null;
            rm = cm(content, kar1, rid, "10241746", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
            if (rm == null) {

                // Only messages that pass the k_surpass check reach this over-limit layout at this
                // level. The same keys are tried again ungated as 10241544 further down.
                if (ivm(vdMap, "k_surpass")) {
                    String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1", "bank_cardbill_warning"};
                    em = null;
                    rm = cm(content, kar2, rid, "01201320", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }

                if (ivm(vdMap, "k_arrearage,k_sign")) {
                    String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2"};
                    em = null;
                    rm = cm(content, kar2, rid, "02091904", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }

                // This key list and gate are repeated later as 08041605. The later one is tried
                // only after every attempt in between has failed.
                if (ivm(vdMap, "k_lastdate,k_arrearage,k_sign")) {
                    String[] kar2 = new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"};
                    em = null;
                    rm = cm(content, kar2, rid, "02131013", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }

                if (ivm(vdMap, "k_lastdate,k_minimoney,k_sign")) {
                    String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_date", "bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"};
                    em = null;
                    rm = cm(content, kar2, rid, "38171205", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm != null) return rm;
                }


                String[] kar2 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                em = null;
                rm = cm(content, kar2, rid, "06141332", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                if (rm == null) {
                    if (ivm(vdMap, "k_warn,k_sign")) {
                        String[] kar3 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney", "bank_cardbill_ad_content_arr"};
                        em = null;
                        rm = cm(content, kar3, rid, "10131428", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm != null) return rm;
                    }

                    // Same gate as the block above, and only the starred moneytype1 key differs.
                    // This one is the fallback when 10131428 yields nothing.
                    if (ivm(vdMap, "k_warn,k_sign")) {
                        String[] kar3 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_permitsepmoney", "bank_cardbill_ad_content_arr"};
                        em = null;
                        rm = cm(content, kar3, rid, "10131445", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm != null) return rm;
                    }

                    // Same keys and gate as 02131013, but with a different layout id.
                    if (ivm(vdMap, "k_lastdate,k_arrearage,k_sign")) {
                        String[] kar3 = new String[]{"bank_cardbill_curdate", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_curmoney1"};
                        em = null;
                        rm = cm(content, kar3, rid, "08041605", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm != null) return rm;
                    }

                    String[] kar3 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_overcreditmoney", "bank_cardbill_unit1", "bank_cardbill_warning"};
                    em = null;
                    rm = cm(content, kar3, rid, "10241544", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                    if (rm == null) {
                        if (ivm(vdMap, "k_warn,k_sign")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_warning", "bank_cardbill_repay1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_ad_content_arr"};
                            em = null;
                            rm = cm(content, kar4, rid, "11181160", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }
                        // Both this block and the next use the same gate and key list. Only the
                        // layout id differs, so 11191415 is tried only when 11190942 returns null.
                        if (ivm(vdMap, "k_lastdate,k_sign,k_arrearage")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                            em = null;
                            rm = cm(content, kar4, rid, "11190942", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }

                        if (ivm(vdMap, "k_lastdate,k_sign,k_arrearage")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                            em = null;
                            rm = cm(content, kar4, rid, "11191415", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }

                        if (ivm(vdMap, "k_lastdate,k_arrearage")) {
                            String[] kar4 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"};
                            em = null;
                            rm = cm(content, kar4, rid, "11201752", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm != null) return rm;
                        }
                        // This ungated attempt has no card number or date key, so it can match
                        // messages the earlier layouts reject. It must stay after them.
                        String[] kar4 = new String[]{"bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_ad_content_arr"};
                        em = null;
                        rm = cm(content, kar4, rid, "16101455", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                        if (rm == null) {
                            if (ivm(vdMap, "k_arrearage,k_sign")) {
                                String[] kar5 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
                                em = null;
                                rm = cm(content, kar5, rid, "17201512", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                if (rm != null) return rm;
                            }
                            String[] kar5 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_warning"};
                            em = null;
                            rm = cm(content, kar5, rid, "22131025", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                            if (rm == null) {
                                // kar5 is reassigned rather than declared anew, because the
                                // earlier array is no longer needed once 22131025 has failed.
                                kar5 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_ad_content_arr"};
                                em = null;
                                rm = cm(content, kar5, rid, "22131050", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                if (rm == null) {
                                    // The only attempt that also checks vdExMap, and both
                                    // conditions must hold.
                                    if (ivm(vdMap, "k_sign") && ivm(vdExMap, "k_jiezhi")) {
                                        String[] kar7 = new String[]{"bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "*bank_cardbill_unit1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1"};
                                        em = null;
                                        rm = cm(content, kar7, rid, "44111101", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                        if (rm != null) return rm;
                                    }

                                    if (ivm(vdMap, "k_arrearage,k_sign")) {
                                        String[] kar7 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2", "bank_cardbill_curmoney2"};
                                        em = null;
                                        rm = cm(content, kar7, rid, "29031805", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                        if (rm != null) return rm;
                                    }

                                    // Ungated, so if it matches, the remaining nested attempts are
                                    // skipped and rm goes straight to the final return.
                                    String[] kar7 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_remainmoney1", "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_curdate", "*bank_cardbill_warning"};
                                    em = null;
                                    rm = cm(content, kar7, rid, "37181141", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                    if (rm == null) {
                                        if (ivm(vdMap, "k_lastdate,k_arrearage")) {
                                            // Amount, minimum, remaining and remaining minimum
                                            // keys appear here without their money type keys,
                                            // unlike the similar lists above.
                                            String[] kar8 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_remainmoney1", "bank_cardbill_remainlowmoney1", "bank_cardbill_curdate"};
                                            em = null;
                                            rm = cm(content, kar8, rid, "36172400", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                            if (rm != null) return rm;
                                        }

                                        // The only layout asking for bank_cardbill_owner and
                                        // bank_cardbill_detail_sep. It is ungated, so it runs for
                                        // any message that got this far.
                                        String[] kar8 = new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_permitsepmoney", "bank_cardbill_detail_sep"};
                                        em = null;
                                        rm = cm(content, kar8, rid, "36231610", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                        if (rm == null) {
                                            // The shortest key list in the chain, tried late so
                                            // that fuller layouts get the first chance at a
                                            // message.
                                            String[] kar9 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1"};
                                            em = null;
                                            rm = cm(content, kar9, rid, "39130900", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                            if (rm == null) {
                                                String[] kar10 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_warning"};
                                                em = null;
                                                rm = cm(content, kar10, rid, "42060041", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                                if (rm == null) {
                                                    if (ivm(vdMap, "k_arrearage,k_sign")) {
                                                        // The last attempt in the chain. If it fails, or its
                                                        // gate does not pass, rm stays null and the method
                                                        // returns null.
                                                        String[] kar11 = new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "*bank_cardbill_unit1", "bank_cardbill_moneytype_curlowmoney1"
                                                                , "bank_cardbill_curlowmoney1", "*bank_cardbill_unit_curlowmoney1", "bank_cardbill_date", "bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1"
                                                                , "bank_cardbill_moneytype_remainlowmoney1", "bank_cardbill_remainlowmoney1", "*bank_cardbill_unit_remainlowmoney1", "bank_cardbill_curdate", "bank_cardbill_curdate#"};
                                                        em = null;
                                                        rm = cm(content, kar11, rid, "45111412", una, extras, rKey, em, fields, rpow, rNa, null, null, null, rtype);
                                                        if (rm != null) return rm;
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
            }
        }

        // Holds a non-null map here only when an ungated attempt matched. A matching gated attempt
        // has already returned, so every other path arrives here with null.
        return rm;
    }

}
