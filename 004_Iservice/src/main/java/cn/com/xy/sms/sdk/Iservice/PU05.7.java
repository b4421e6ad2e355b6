package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
	/**
	 * Passed to every cm call in this class; as a public static field, a value set anywhere
	 * applies to all later parses here.
	 */
	public static String una;


    /**
     * 搜房网酒店预定
     */
    public static Map<String, Object> md58(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        // The test result is stored as its string form, so the check below compares against
        // "false" rather than a boolean.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[]{"" + isvm(msg, "已预订房间", "", ",")});
        String[] tempValue = vdMap.get("deft");
        // The array was just stored, so tempValue is never null here; only a "false" result exits
        // early, naming the sender without trying any template.
        if (tempValue != null && "false".equals(tempValue[0])) {
            out.put("@CORP_NAME", "搜房网");
            return null;
        }

        String rightCode1 = "05015071";
        String rule1 = "搜房网酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        // Checked before any template is tried, so a true result skips parsing entirely and out
        // gets "~" instead of "@CORP_NAME".
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        // The same pair goes to every cm call in the method, so all templates report one channel
        // name.
        String[] simpcode = {rulePreLogo + "channelname", "搜房网"};
        Map<String, Object> rs = null;
        String[] key1;
        // Repeated "*"-prefixed keys stay as separate entries and the list reaches cm unchanged,
        // so the count and position of each entry are part of what goes with template "31122042"
        // (15 entries here).
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "ordernum", "*" + rulePreLogo + "checkindate", "*" + rulePreLogo + "checkintime_arr",
                "*" + rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                "*" + rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum",
                "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                rulePreLogo + "hoteladd", rulePreLogo + "ad_content_arr"};
        rs = cm(msg, key1, rightCode1, "31122042", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        // Tried only when the first template returns null. This list has 14 entries: roomtype
        // takes hotelname's place, checkindate is dropped and the first checkintime_arr is
        // unstarred.
        if (rs == null) {
            key1 = new String[]{rulePreLogo + "roomtype", rulePreLogo + "ordernum", rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                    "*" + rulePreLogo + "checkintime_arr", "*" + rulePreLogo + "checkintime_arr",
                    "*" + rulePreLogo + "checkintime_arr",  rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                    "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                    rulePreLogo + "hoteladd", rulePreLogo + "ad_content_arr"};
            rs = cm(msg, key1, rightCode1, "31122039", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
            // Both templates failed; the sender name still goes into out so the caller knows the
            // origin.
            if (rs == null) {
                out.put("@CORP_NAME", "搜房网");
                return null;
            }
        }
        return rs;
    }


    /**
     * 丽宫国际酒店
     */
    public static Map<String, Object> md59(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015073";
        String rule1 = "丽宫国际酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "丽宫国际"};
        Map<String, Object> rs = null;
        String[] key1;
        // roomtype, roomnum, money and unit repeat in five groups (25 entries in all); only the
        // first three keys of the first group are unstarred, and every unit is starred.
        key1 = new String[]{rulePreLogo + "checkindate", rulePreLogo + "checkoutdate", rulePreLogo + "roomtype", rulePreLogo + "roomnum", rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit",
                "*" + rulePreLogo + "roomtype", "*" + rulePreLogo + "roomnum", "*" + rulePreLogo + "money", "*" + rulePreLogo + "unit", rulePreLogo + "warning",
                "*" + rulePreLogo + "time_reserved", rulePreLogo + "hotelname"};
        rs = cm(msg, key1, rightCode1, "21010942", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "丽宫国际");
            return null;
        }
        return rs;
    }



    /**
     * 住友酒店集团
     */
    public static Map<String, Object> md60(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015074";
        String rule1 = "住友酒店集团酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "住友酒店集团"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "roomnum", rulePreLogo + "roomtype", rulePreLogo + "date_reserved",
                rulePreLogo + "time_reserved", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum"};
        rs = cm(msg, key1, rightCode1, "21081428", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "住友酒店集团");
            return null;
        }
        return rs;
    }



    /**
     * 格子微酒店
     */
    public static Map<String, Object> md61(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015075";
        String rule1 = "格子微酒店酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "格子微酒店"};
        Map<String, Object> rs = null;
        String[] key1;
        // hotelname appears twice, the second time with a "!#" suffix; both entries are passed to
        // cm.
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "hotelname!#", rulePreLogo + "roomtype", rulePreLogo + "hoteladd"};
        rs = cm(msg, key1, rightCode1, "21010934", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "格子微酒店");
            return null;
        }
        return rs;
    }



    /**
     * 尚客优连锁酒店
     */
    public static Map<String, Object> md62(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015076";
        String rule1 = "尚客优连锁酒店酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "尚客优连锁酒店"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "ordernum", rulePreLogo + "warning", rulePreLogo + "hoteladd",
                rulePreLogo + "hotelphonenum", rulePreLogo + "checkindate", rulePreLogo + "nightnum"};
        rs = cm(msg, key1, rightCode1, "21211737", una, out, rulePreLogo, null, params, codeForRefund1, rule1, null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "尚客优连锁酒店");
            return null;
        }
        return rs;
    }



    /**
     * 百度酒店
     */
    public static Map<String, Object> md63(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015089";
        String rule1 = "百度酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "百度"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "ordernum", rulePreLogo + "subscriber", rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "roomtype",
                rulePreLogo + "roomnum", rulePreLogo + "nightnum", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum", rulePreLogo + "date_reserved", rulePreLogo + "time_reserved"};
        rs = cm(msg, key1, rightCode1, "31091201", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "百度");
            return null;
        }
        return rs;
    }



    /**
     * 美团网酒店预定
     */
    public static Map<String, Object> md64(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Only "k_yuding" is stored; the two ivm checks further down read this entry.
        vdMap.put("k_yuding", new String[]{"" + isvm(msg, "预订成功", "", ",")});
        String[] tempValue = vdMap.get("deft");
        if (tempValue != null && "false".equals(tempValue[0])) {
            out.put("@CORP_NAME", "美团网");
            return null;
        }
        String rightCode1 = "05015095";
        String rule1 = "美团网酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "美团网"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "nightnum", rulePreLogo + "roomnum", rulePreLogo + "roomtype",
                rulePreLogo + "hotelphonenum", rulePreLogo + "warning"};
        // Templates run in a fixed order and the first non-null result wins, so moving or
        // inserting a template changes which one claims a message that fits several.
        rs = cm(msg, key1, rightCode1, "36261602", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
        if (rs == null) {
            key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "checkoutdate",
                    rulePreLogo + "nightnum", rulePreLogo + "roomtype", rulePreLogo + "roomnum", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "warning"};
            rs = cm(msg, key1, rightCode1, "36281443", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
            if (rs == null) {
                key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate", rulePreLogo + "checkoutdate",
                        rulePreLogo + "nightnum", rulePreLogo + "roomtype", rulePreLogo + "roomnum", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum",
                        "*" + rulePreLogo + "time_reserved", "*" + rulePreLogo + "warning"};
                rs = cm(msg, key1, rightCode1, "36281446", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                if (rs == null) {
                    key1 = new String[]{rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "roomnum",
                            rulePreLogo + "roomtype", rulePreLogo + "nightnum", rulePreLogo + "warning"};
                    rs = cm(msg, key1, rightCode1, "36281447", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                    if (rs == null) {
                        // The two templates guarded by this check run only when ivm passes for
                        // "k_yuding"; a map from either is returned at once.
                        if (ivm(vdMap, "k_yuding")) {
                            key1 = new String[]{rulePreLogo + "ordernum", "*" + rulePreLogo + "warning", rulePreLogo + "checkindate", rulePreLogo + "hotelname",
                                    rulePreLogo + "nightnum",rulePreLogo +"roomnum",
                                    rulePreLogo + "roomtype", rulePreLogo + "hotelphonenum",
                                    "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",  "*" + rulePreLogo + "hotelphonenum",
                                    rulePreLogo + "checkintime_arr", rulePreLogo + "checkoutdate", rulePreLogo + "checkouttime", rulePreLogo + "checkouttime#", "*" + rulePreLogo + "warning"};
                            rs = cm(msg, key1, rightCode1, "36281449", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                            if (rs != null) {
                                return rs;
                            }
                        }

                        if (ivm(vdMap, "k_yuding")) {
                            key1 = new String[]{rulePreLogo + "ordernum", rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "nightnum", rulePreLogo + "roomnum",
                                    rulePreLogo + "roomtype", rulePreLogo + "hotelphonenum",
                                    rulePreLogo + "checkintime_arr", rulePreLogo + "checkintime_arr#", rulePreLogo + "checkoutdate", rulePreLogo + "checkouttime", rulePreLogo + "checkouttime#", rulePreLogo + "warning",
                                    rulePreLogo + "date_cancel", rulePreLogo + "time_cancel", rulePreLogo + "time_cancel#"};
                            rs = cm(msg, key1, rightCode1, "37181603", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                            if (rs != null) {
                                return rs;
                            }
                        }
                        // Reached when the guarded templates were skipped or returned null; this
                        // one and the next run whatever the "k_yuding" entry holds.
                        key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate",
                                rulePreLogo + "nightnum", rulePreLogo + "roomnum", rulePreLogo + "roomtype",
                                rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "warning", rulePreLogo + "date_cancel", rulePreLogo + "time_cancel", rulePreLogo + "time_cancel#"};
                        rs = cm(msg, key1, rightCode1, "39201806", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                        if (rs == null) {
                            key1 = new String[]{rulePreLogo + "hotelname", rulePreLogo + "checkindate",
                                    rulePreLogo + "nightnum", rulePreLogo + "roomnum", rulePreLogo + "roomtype",
                                    rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", "*" + rulePreLogo + "hotelphonenum", rulePreLogo + "warning",
                                    rulePreLogo + "checkintime_arr", rulePreLogo + "checkintime_arr#", rulePreLogo + "checkoutdate", rulePreLogo + "checkouttime", rulePreLogo + "checkouttime#",
                                    rulePreLogo + "date_cancel", rulePreLogo + "time_cancel", rulePreLogo + "time_cancel#"};
                            rs = cm(msg, key1, rightCode1, "36281448", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null, null, null, simpcode);
                            // All eight templates returned null.
                            if (rs == null) {
                                out.put("@CORP_NAME", "美团网");
                                return null;
                            }
                        }
                    }
                }
            }
        }
        // rs is non-null here, since every null outcome returned earlier.
        return rs;
    }




    /**
     * 招商银行酒店预订
     */
    public static Map<String, Object> md65(Map<String, String> params, String msg, HashMap<String, String> out) throws Exception {
        String rightCode1 = "05015105";
        String rule1 = "招商银行酒店订单";
        String rulePreLogo = "travel_hotelorder_";
        String codeForRefund1 = "";
        boolean isBreak = s(params, rightCode1);
        if (isBreak) {
            out.put("~", "true");
            return null;
        }
        String[] simpcode = {rulePreLogo + "channelname", "招商银行"};
        Map<String, Object> rs = null;
        String[] key1;
        key1 = new String[]{rulePreLogo + "checkindate", rulePreLogo + "hotelname", rulePreLogo + "hoteladd", rulePreLogo + "hotelphonenum", rulePreLogo + "roomnum",
                rulePreLogo + "roomtype", rulePreLogo + "nightnum", "*" + rulePreLogo + "subscriber", "*" + rulePreLogo + "hotelphonenum"};
        rs = cm(msg, key1, rightCode1, "26231542", una, out, rulePreLogo, null, params, codeForRefund1, rule1,null,null,null, simpcode);
        if (rs == null) {
            out.put("@CORP_NAME", "招商银行");
            return null;
        }
        return rs;
    }


}
