package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Matching rules for air ticket issue messages.
public class PU05 {

    /**
     * Passed to every cm call but never assigned in this class; until something else sets it, null
     * is passed.
     */
    public static String una;

    // Tries the air ticket issue templates one after another and returns the first match, or null.
    public static Map<String, Object> md31(Map<String, String> p1, String p2, HashMap<String, String> p3)
            throws Exception {
        // =========== pre-validation ========
        // pre-validation for general flight ticket issue
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // Here the word list is the third isvm argument and the second is empty. The vdMap entries
        // below use the opposite layout, so a list moved between the two maps must also move to
        // the other argument slot.
        vdExMap.put("deft", new String[]{"" + isvm(p2, "", "中转航班,海南航空,计划起降,计划起飞,确认号,航班已成功出票,取票号,预定的乘机人,航承运,入住,感谢您预订,登机口,出票地,积分兑换,总金额,取票号,往返机票已出票,机票已出票成功,起飞）已出票,记录编号,已出票！,出票成功通知,打印行程单,去程航班", ",")});
        // Computed up front, but only the k_chengg template near the end reads it.
        vdExMap.put("k_piaojia", new String[]{"" + isvm(p2, "", "票价", ",")});

        // Only "deft" decides the early exit. k_piaojia never ends the method by itself.
        String[] extp = vdExMap.get("deft");
        // Only the exact text "false" stops matching here; "" + x turns a null result into "null",
        // which lets matching go on. This exit adds nothing to p3. The keyword exit below and the
        // final fall-through set @CORP_NAME, and the s check sets "~", so the state of p3 tells
        // the four null results apart.
        if (extp != null && "false".equals(extp[0])) {
            return null;
        }
        // keyword pre-validation
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each value is the string form of the isvm result, wrapped in a one-element array. "deft"
        // gates all templates at once. The k_ entries are read only by the ivm checks in front of
        // individual templates.
        vdMap.put("deft", new String[]{"" + isvm(p2, "已出票,到达机场办理登机,到机场办理登记,出票成功,机票已出,票已出,成功出票", "", ",")});
        vdMap.put("k_yuding", new String[]{"" + isvm(p2, "您预订的", "", ",")});
        vdMap.put("k_ycp", new String[]{"" + isvm(p2, "航班已出票,航班机票已成功,机票已出好,航班已经出票,往返程机票已出", "", ",")});
        vdMap.put("k_lxr", new String[]{"" + isvm(p2, "联系人", "", ",")});
        vdMap.put("k_hedui", new String[]{"" + isvm(p2, "请仔细核对航班信息,请仔细核对", "", ",")});
        vdMap.put("k_zhengjianh", new String[]{"" + isvm(p2, "证件号码", "", ",")});

        vdMap.put("k_hangbanhao", new String[]{"" + isvm(p2, "航班号", "", ",")});
        vdMap.put("k_yichu", new String[]{"" + isvm(p2, "已出票", "", ",")});
        vdMap.put("k_chengg", new String[]{"" + isvm(p2, "已成功出票,出票成功", "", ",")});

        vdMap.put("k_xinxi", new String[]{"" + isvm(p2, "乘机信息", "", ",")});
        vdMap.put("k_jiage", new String[]{"" + isvm(p2, "总价", "", ",")});

        // Same rule as the exclusion gate: only the exact text "false" ends matching here.
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0])) {
            // Sets @CORP_NAME before giving up, the same marker as the final fall-through, so the
            // caller gets the channel name even when no template ran.
            p3.put("@CORP_NAME", "飞机");
            return null;
        }

        String rid;
        String rNa;
        String rKey;
        String rpow;
        boolean ssb;

        // rid goes to s and to every cm call, and rKey prefixes every key name below. Changing
        // either one affects every template at once.
        rid = "05001997";
        rNa = "飞机机票出票";
        Map<String, Object> rm = null;
        rKey = "travel_issueairticket_";
        // Stays empty for every call in this method.
        rpow = "";

        // When s(p1, rid) is true, p3 gets "~" = "true" and null comes back before any template is
        // tried. @CORP_NAME is left unset on this path.
        ssb = s(p1, rid);
        if (ssb) {
            p3.put("~", "true");
            return null;
        }

        // arr2, arr3 and em are never assigned in this method, so every cm call receives null for
        // them. arr1 is rebuilt before each call.
        String[][] arr1;
        String[][] arr2 = null;
        String[][] arr3 = null;
        Map<String, String> em = null;
        // The same channelname key and value pair is passed to every template.
        String[] rtype = new String[]{rKey + "channelname", "飞机"};

        // Templates are tried in this order and the first non-null result is returned, so moving a
        // block changes which template claims a message that several could match. A block inside
        // an ivm check is tried only when that check passes. The others are tried for every
        // message that got past both "deft" gates.
        if (ivm(vdMap, "k_hedui")) {

            // ===== credentialnum =====
            String[] kar = {
                    rKey + "name_arr", rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "to_place_arr_complex#",
                    rKey + "departuredate_arr", rKey + "flightnum_arr",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "from_place_arr_complex", rKey + "from_place_arr_complex#",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "money", rKey + "unit",
                    rKey + "ad_content_arr"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            // Across all calls only the key list, the eight-digit id string and arr1 change. rid,
            // una, p3, rKey, em, p1, rpow, rNa, arr2, arr3 and rtype are passed the same each
            // time.
            rm = cm(p2, kar, rid, "22201612", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // This template has no keyword check and runs before every later template, so a message it
        // matches never reaches them. The kar declared in the block above is out of scope, which
        // is why the name can be declared again here.
        String[] kar = {
                rKey + "name_arr",
                "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "flightnum_arr",
                rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuretime_arr", rKey + "arrivaltime_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar, rid, "22201752", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // Tried only after the ungated 22201752 template has failed, so this template sees only
        // messages that one rejected.
        if (ivm(vdMap, "k_yichu,k_jiage")) {

            String[] kar1 = {
                    rKey + "name_arr", rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr", rKey + "to_place_arr_complex", rKey + "arrivaltime_arr",
                    rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    rKey + "moneytype", rKey + "money"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar1, rid, "22201807", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar1 = {
                rKey + "name_arr",
                rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",
                rKey + "airticketnum_arr"
        };

        // Runs after the gated block above whether or not that block was entered.
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar1, rid, "19111438", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar2 = {
                rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "from_place_arr_complex", rKey + "arrivaltime_arr",
                rKey + "to_place_arr_complex", rKey + "flightnum_arr",
                rKey + "ordernum_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar2, rid, "19161931", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_ycp,k_hedui")) {

            String[] kar3 = {
                    rKey + "name_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", 
                    rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex" ,
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "flightnum_arr", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar3, rid, "22101941", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // k_chengg also gates a later template, and in the third place it is paired with
        // k_piaojia. Changing its word list in vdMap affects all three blocks.
        if (ivm(vdMap, "k_chengg")) {

            String[] kar3 = {
                    rKey + "name_arr", rKey + "credentialnum", rKey + "name_arr", rKey + "credentialnum",
                    rKey + "name_arr", rKey + "credentialnum", rKey + "name_arr", rKey + "credentialnum",
                    rKey + "name_arr",  rKey + "credentialnum", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                    rKey + "from_place_arr_complex#", rKey + "to_place_arr_complex", rKey + "to_place_arr_complex#", rKey + "flightnum_arr",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar3, rid, "31091603", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar3 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "flightnum_arr"
        };
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar3, rid, "23191000", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // k_ycp gates this block and a later one, and it also appears in combined checks. Its word
        // list in vdMap is shared by all of them.
        if (ivm(vdMap, "k_ycp")) {
            String[] kar4 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar4, rid, "23191010", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        if (ivm(vdMap, "k_yuding,k_ycp")) {
            String[] kar4 = {
                    rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr", "*" + rKey + "name_arr", rKey + "departuredate_arr",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar4, rid, "23191016", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar4 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "arrivaltime_arr", rKey + "flightnum_arr", rKey + "money", rKey + "unit"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar4, rid, "23191022", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_zhengjianh,k_hangbanhao")) {
            String[] kar5 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex#", rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar5, rid, "23191030", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar5 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                "*" + rKey + "name_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex",
                rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr",
                rKey + "arrivaltime_arr", "*" + rKey + "hotline_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar5, rid, "23191036", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // k_piaojia is stored only in vdExMap, not in vdMap, so it is checked there with a
        // separate ivm call joined by &&.
        if (ivm(vdMap, "k_chengg") && ivm(vdExMap, "k_piaojia")) {
            String[] kar6 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", rKey + "departuredate_arr",
                    rKey + "departuretime_arr", rKey + "from_place_arr_complex", rKey + "arrivaltime_arr", rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr", rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "hotline_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar6, rid, "23191047", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar6 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "flightnum_arr",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar6, rid, "23191052", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar7 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr", rKey + "to_place_arr_complex",
                rKey + "arrivaltime_arr", rKey + "flightnum_arr", rKey + "money", rKey + "unit"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar7, rid, "23191057", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar8 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "flightnum_arr"
        };
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar8, rid, "23191101", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar9 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "from_place_arr_complex#"
        };
        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar9, rid, "23191105", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_ycp")) {
            String[] kar10 = {
                    rKey + "name_arr", rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", "*" + rKey + "name_arr", "*" + rKey + "credentialnum",
                    "*" + rKey + "name_arr", "*" + rKey + "credentialnum", "*" + rKey + "name_arr",
                    "*" + rKey + "credentialnum", rKey + "departuredate_arr", rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr", rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar10, rid, "23191111", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        if (ivm(vdMap, "k_yichu,k_xinxi")) {
            String[] kar10 = {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr", rKey + "flightnum_arr",
                    rKey + "name_arr",
                    "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
                    rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "flightnum_arr"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar10, rid, "23192102", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        if (ivm(vdMap, "k_yuding,k_ycp,k_lxr")) {

            String[] kar10 = {
                    rKey + "name_arr", rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "from_place_arr_complex",
                    rKey + "departuretime_arr", rKey + "arrivaltime_arr", rKey + "to_place_arr_complex", rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr"
            };
            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar10, rid, "23192140", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        // The earlier kar10 arrays were local to their if blocks, so this outer declaration does
        // not clash with them.
        String[] kar10 = {
                rKey + "departuredate_arr", rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr",
                rKey + "name_arr"
        };

        // Only from_place is listed because this template's key list has no to_place_arr_complex
        // entry. Every other call passes both places.
        arr1 = new String[][]{{"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar10, rid, "36141029", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        if (ivm(vdMap, "k_chengg")) {
            String[] kar11 = {
                    rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                    rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr", rKey + "to_place_arr_complex",
                    rKey + "arrivaltime_arr", rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr",
                    "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr"
            };

            arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
            rm = cm(p2, kar11, rid, "29191910", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
            if (rm != null) {
                return rm;
            }
        }

        String[] kar11 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "departuretime_arr",
                rKey + "to_place_arr_complex", rKey + "arrivaltime_arr"

        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar11, rid, "36082111", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar12 = {
                rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr", "*" + rKey + "name_arr",
                rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
                rKey + "departuretime_arr", rKey + "arrivaltime_arr", "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr",
                "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr",
                "*" + rKey + "arrivaltime_arr",
                "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex",
                "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex",
                "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr",
                "*" + rKey + "flightnum_arr", "*" + rKey + "departuredate_arr", "*" + rKey + "from_place_arr_complex",
                "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuretime_arr", "*" + rKey + "arrivaltime_arr"
        };

        arr1 = new String[][]{{"to_place_arr_complex", "airplane"}, {"from_place_arr_complex", "airplane"}};
        rm = cm(p2, kar12, rid, "40100949", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
        if (rm != null) {
            return rm;
        }

        // Reached only when every template returned null; marks p3 the same way as the keyword
        // exit above.
        p3.put("@CORP_NAME", "飞机");

        return null;
    }

}
