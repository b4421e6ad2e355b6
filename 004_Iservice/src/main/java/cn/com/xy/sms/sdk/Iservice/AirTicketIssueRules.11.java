package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class AirTicketIssueRules{
    public static String sourceTag;

    /**
     * Returns null in three cases, with a different marker left in reUseMap: a failed message
     * check, a same-scene break, or no template match.
     */
    public static Map<String, Object> parseHotelOrder2(Map<String, String> infoMap, String message,
            HashMap<String, String> reUseMap) throws Exception {
        String telType = "deft";
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put(telType,
                new String[] { "" + isValidMsg(message, "已确认,保留到", "", ",") });
        String[] tp = vdMap.get(telType);
        // Only the string "false" from the check rejects the message, so a null result from it
        // lets parsing continue.
        if (null != tp && "false".equals(tp[0])) {
            reUseMap.put("@CORP_NAME", "速8酒店");
            return null;
        }
        String rid = "05015032";
        String rNa = "速8酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        //判断大类 没有返回结构化数据
        boolean ssb = isSameSceneBreak(infoMap,rid);
        if(ssb) {
            // The "~" marker tells the caller that the null return came from a scene break, not
            // from a parse failure.
            reUseMap.put("~","true");
            return null;
        }
        String[] rtype = new String[]{rKey+"channelname","速8酒店"};
        String[] kar = new String[] {rKey + "hotelname", rKey + "hoteladd",
                rKey + "hotelphonenum", rKey + "checkindate",
                rKey + "checkoutdate", rKey + "roomnum", rKey + "roomtype",
                rKey + "time_reserved",rKey+"ad_content_arr" };
        // Templates are tried in order, and the first non-null result wins.
        Map<String, Object> matchs = parseCommon(message, kar, rid, "12231539",
                sourceTag, reUseMap, rKey, null, infoMap, rpow, rNa, null,
                null, null,rtype);
        if (null == matchs) {
            String[] kar1 = new String[] { rKey + "hotelname", rKey + "hoteladd",
                    rKey + "hotelphonenum", rKey + "checkindate",
                    rKey + "checkoutdate", rKey + "roomnum", rKey + "roomtype",
                    rKey + "time_reserved",rKey+"ad_content_arr" };
            matchs = parseCommon(message, kar1, rid, "12231540", sourceTag,
                    reUseMap, rKey, null, infoMap, rpow, rNa, null, null, null,rtype);
            if (matchs == null) {
                // This last template also captures subscriber, money type and amount.
                String[] kw1 = new String[] { rKey + "subscriber",
                        rKey + "checkindate", rKey + "checkoutdate",
                        rKey + "hotelname", rKey + "roomtype", rKey + "roomnum",
                        rKey + "moneytype", rKey + "money", rKey + "hoteladd",
                        rKey + "hotelphonenum", rKey + "time_reserved" ,rKey+"ad_content_arr"};
                matchs = parseCommon(message, kw1, rid, "17221137",sourceTag, reUseMap, rKey, null, infoMap, rpow, rNa,null, null, null,rtype);
                if (matchs == null) {
                    reUseMap.put("@CORP_NAME", "速8酒店");
                    return null;
                } 
            } 
        }
        return matchs;
    }
}
