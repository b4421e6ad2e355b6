package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class AirTicketIssueRules {
    /**
     * The field is static and read on each call, so the value set before parsing applies to every
     * template tried in that call.
     */
    public static String sourceTag;

    public static Map<String, Object> parseHotelOrder(Map<String, String> smsBodyMap, String content,
                                              HashMap<String, String> dataMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The helper result is turned into a String, so only a result that prints exactly as
        // "false" stops parsing here; any other value, including "true", lets it continue. This
        // call passes its phrase list as the third argument, while every vdMap call below passes
        // its list as the second.
        String[] deft = new String[] { "" + isValidMsgSplit(content, "", "确认预定,出票,付款成功,购票成功,快递被退回,已预订成功,机位已确认,未入住", ",") };
        vdExMap.put("deft", deft);
        if (deft != null && "false".equals(deft[0])) {
            return null;
        }

        // Each vdMap entry holds the stringified result of one phrase check, and its key is the
        // name that isValidMatchRule receives below. All of these checks run before the "deft"
        // test below, so they are evaluated even when that test returns null.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        String[] deft1 = new String[] { "" + isValidMsgSplit(content,
                "艺龙确认,艺龙新单,晚到或变更,前可取消,旅游确认,未如约入住,艺龙取消,保留到,预订,预约已成功,已确认,确认房间",
                "", ",") };
        vdMap.put("deft", deft1);
        String[] k_queren = new String[] { "" + isValidMsgSplit(content, "保留到,变更取消", "", ",") };
        vdMap.put("k_queren", k_queren);
        String[] k_baoliu = new String[] { "" + isValidMsgSplit(content, "保留到", "", ",") };
        vdMap.put("k_baoliu", k_baoliu);
        String[] k_zifu = new String[] { "" + isValidMsgSplit(content, "前台自付", "", ",") };
        vdMap.put("k_zifu", k_zifu);
        String[] k_ruzhu = new String[] { "" + isValidMsgSplit(content, "入住", "", ",") };
        vdMap.put("k_ruzhu", k_ruzhu);
        String[] k_dizhi = new String[] { "" + isValidMsgSplit(content, "地址", "", ",") };
        vdMap.put("k_dizhi", k_dizhi);
        String[] k_zongjia = new String[] { "" + isValidMsgSplit(content, "总价", "", ",") };
        vdMap.put("k_zongjia", k_zongjia);
        String[] k_gongji = new String[] { "" + isValidMsgSplit(content, "共计", "", ",") };
        vdMap.put("k_gongji", k_gongji);
        String[] k_renfang = new String[] { "" + isValidMsgSplit(content, "确认房间", "", ",") };
        vdMap.put("k_renfang", k_renfang);
        String[] k_bao = new String[] { "" + isValidMsgSplit(content, "报", "", ",") };
        vdMap.put("k_bao", k_bao);

        // Unlike the early return above, this path writes the corporate name "艺龙" into dataMap
        // before returning null. The final no-match path writes the same entry.
        if (vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
            dataMap.put("@CORP_NAME", "艺龙");
            return null;
        }
        // This id goes as ruleId to isSameSceneBreak and to every parseCommon call. Only the
        // second id (ruleId1 / ruleId_) changes from one template to the next.
        String hotelOrder05015020 = "05015020";
        String hotelOrder05015020RuleName = "艺龙酒店订单";
        // Every group_key entry starts with this prefix, after any leading "*".
        String hotelorder_ = "travel_hotelorder_";
        String powerMatch = "";

        String ruleId = hotelOrder05015020;
        // This check runs once with the shared rule id, before any template is tried. A true
        // result reaches the caller only through the "~" entry, and "@CORP_NAME" is not written.
        boolean isSameScene = isSameSceneBreak(smsBodyMap, ruleId);
        if (isSameScene) {
            dataMap.put("~", "true");
            return null;
        }
        Map<String, Object> map = null;

        // Every template receives this array unchanged. It pairs the channel-name key with "艺龙".
        String[] typeName_verfy = new String[] { "travel_hotelorder_channelname", "艺龙" };

        // 酒店订单05071154
        if (isValidMatchRule(vdMap, "k_queren,k_dizhi,k_zongjia")) {

            // Entries keep the order and repeats as written. Each repeated subscriber key is a
            // separate slot in the array handed to parseCommon.
            String[] group_key = new String[] { "*travel_hotelorder_ordernum", "travel_hotelorder_subscriber",
                    "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
                    "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
                    "travel_hotelorder_checkindate", "*travel_hotelorder_checkoutdate",
                    "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                    "travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_hoteladd",
                    "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_date_reserved",
                    "travel_hotelorder_time_reserved", "travel_hotelorder_ad_content_arr" };
            // These nulls match the literal nulls that the later templates pass in the same
            // positions.
            Map<String, String> group_args = null;
            String[][] group_args_key = null;
            String[][] group_verify = null;
            String[][] group_filt_verify = null;
            String ruleId1 = "05071154";

            map = parseCommon(content, group_key, ruleId, ruleId1, sourceTag, dataMap, hotelorder_,
                    group_args, smsBodyMap, powerMatch, hotelOrder05015020RuleName, group_args_key,
                    group_verify, group_filt_verify, typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单05071459
        if (isValidMatchRule(vdMap, "k_baoliu")) {
            // split(",") keeps the order and the duplicates. Joined pieces must meet at exactly
            // one comma: ",," would put an empty key in the middle of the array, because only
            // trailing empty strings are dropped.
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,travel_hotelorder_hoteladd,travel_hotelorder_checkindate"
                    + ",*travel_hotelorder_checkoutdate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "05071459";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36301132
        if (isValidMatchRule(vdMap, "k_bao")) {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_roomnum,travel_hotelorder_roomtype,travel_hotelorder_nightnum"
                    + ",travel_hotelorder_money,travel_hotelorder_unit"
                    + ",travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber"
                    + ",*travel_hotelorder_date_cancel,*travel_hotelorder_time_cancel,travel_hotelorder_warning"
                    + ",travel_hotelorder_hoteladd,travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            String ruleId_ = "36301132";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单01081039
        if (isValidMatchRule(vdMap, "k_gongji")) {
            // These pieces end with the comma instead of starting with it. Either style works as
            // long as each join has just one comma.
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_nightnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,"
                    + "travel_hotelorder_money,*travel_hotelorder_date_reserved,*travel_hotelorder_time_reserved,*travel_hotelorder_warning,travel_hotelorder_hotelname,"
                    + "travel_hotelorder_ad_content_arr";
            String ruleId_ = "01081039";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17081639
        {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_subscriber,travel_hotelorder_hoteladd";
            String ruleId_ = "17081639";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081618
        {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate"
                    + ",travel_hotelorder_nightnum,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype"
                    + ",travel_hotelorder_money,*travel_hotelorder_date_reserved,travel_hotelorder_time_reserved,travel_hotelorder_hotelname,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081618";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081456
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,travel_hotelorder_warning";
            String ruleId_ = "17081456";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36292344
        if (isValidMatchRule(vdMap, "k_ruzhu")) {
            String group_key = "*travel_hotelorder_ordernum,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_hotelname"
                    + ",travel_hotelorder_roomnum,travel_hotelorder_roomtype"
                    + ",travel_hotelorder_nightnum,travel_hotelorder_money"
                    + ",travel_hotelorder_unit,*travel_hotelorder_date_cancel,*travel_hotelorder_time_cancel"
                    + ",travel_hotelorder_hoteladd,travel_hotelorder_hotelphonenum";
            String ruleId_ = "36292344";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081447
        if (isValidMatchRule(vdMap, "k_dizhi")) {
            String group_key = "travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "travel_hotelorder_checkindate,*travel_hotelorder_hotelname,*travel_hotelorder_roomtype,*travel_hotelorder_roomnum,travel_hotelorder_moneytype,"
                    + "travel_hotelorder_money,travel_hotelorder_hoteladd,*travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081447";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081410
        {
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,"
                    + "travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_checkindate,*travel_hotelorder_checkoutdate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,*travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081410";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17081342
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_hoteladd,*travel_hotelorder_time_reserved,travel_hotelorder_hotelphonenum,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081342";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081207
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber"
                    + ",travel_hotelorder_ad_content_arr";
            String ruleId_ = "17081207";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17081139
        {
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_warning";
            String ruleId_ = "17081139";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单17150924
        if (isValidMatchRule(vdMap, "k_gongji")) {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,travel_hotelorder_nightnum,"
                    + "travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_date_reserved,"
                    + "travel_hotelorder_time_reserved,travel_hotelorder_hotelname,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17150924";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17150913
        {
            String group_key = "travel_hotelorder_subscriber,travel_hotelorder_hotelname,travel_hotelorder_hotelphonenum,"
                    + "travel_hotelorder_hoteladd,travel_hotelorder_checkindate,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17150913";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17151722
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_ad_content_arr";
            String ruleId_ = "17151722";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单18021032
        {
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_hoteladd,travel_hotelorder_checkindate,travel_hotelorder_roomnum,travel_hotelorder_roomtype,"
                    + "travel_hotelorder_ordernum,travel_hotelorder_hotelphonenum";
            String ruleId_ = "18021032";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单18151524
        {
            // The key list matches the earlier "hotelname,warning" template; only the second rule
            // id differs, and that template is tried first.
            String group_key = "travel_hotelorder_hotelname,travel_hotelorder_warning";
            String ruleId_ = "18151524";

            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单36241610
        if (isValidMatchRule(vdMap, "k_renfang")) {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_warning,*travel_hotelorder_subscriber";
            String ruleId_ = "36241610";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单31091836
        if (isValidMatchRule(vdMap, "k_queren,k_dizhi,k_zongjia")) {
            String group_key = "*travel_hotelorder_ordernum,travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,travel_hotelorder_checkindate,*travel_hotelorder_checkoutdate,"
                    + "travel_hotelorder_hotelname,travel_hotelorder_roomtype,travel_hotelorder_roomnum,travel_hotelorder_moneytype,travel_hotelorder_money,"
                    + "travel_hotelorder_hoteladd,*travel_hotelorder_hotelphonenum,*travel_hotelorder_date_reserved,travel_hotelorder_time_reserved,travel_hotelorder_ad_content_arr";
            String ruleId_ = "31091836";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单31121856
        {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_checkindate,travel_hotelorder_checkoutdate,"
                    + "travel_hotelorder_roomnum,travel_hotelorder_roomtype,*travel_hotelorder_roomtype#,*travel_hotelorder_roomtype#,travel_hotelorder_subscriber,travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_hotelphonenum";
            String ruleId_ = "31121856";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单17151717
        {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_subscriber,"
                    + "*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,*travel_hotelorder_subscriber,"
                    + "travel_hotelorder_hotelphonenum";
            String ruleId_ = "17151717";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // 酒店订单36141646
        if (isValidMatchRule(vdMap, "k_bao")) {
            String group_key = "travel_hotelorder_checkindate,travel_hotelorder_hotelname,travel_hotelorder_roomtype,travel_hotelorder_roomnum,"
                    + "travel_hotelorder_moneytype,travel_hotelorder_money,travel_hotelorder_subscriber,travel_hotelorder_hoteladd,"
                    + "travel_hotelorder_hotelphonenum,travel_hotelorder_time_reserved";
            String ruleId_ = "36141646";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }
        // 酒店订单39311629
        if (isValidMatchRule(vdMap, "k_renfang")) {
            String group_key = "travel_hotelorder_ordernum,travel_hotelorder_hotelname,travel_hotelorder_warning"
                    + ",travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr,*travel_hotelorder_num_sure_arr";
            String ruleId_ = "39311629";
            map = parseCommon(content, group_key.split(","), ruleId, ruleId_, sourceTag, dataMap, hotelorder_,
                    null, smsBodyMap, powerMatch, hotelOrder05015020RuleName, null, null, null,
                    typeName_verfy);
            if (map != null) {
                return map;
            }
        }

        // no rule matched
        dataMap.put("@CORP_NAME", "艺龙");
        return null;
    }
}
