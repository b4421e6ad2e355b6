package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Hotel order matching logic: tries a series of keyword rule sets against a message and returns the first match.
public class PU05 {

    /**
     * Static, so every call and every thread shares the one value passed to parseCommon as the
     * source tag.
     */
    public static String sourceTag;

    /**
     * Tries each rule id in a fixed order and returns the first non-null result from parseCommon.
     * Earlier rules take priority, so moving a block changes which rule claims a message. Returns
     * null when the pre-checks reject the message or no rule matches; exceptions from the helpers
     * propagate to the caller.
     */
    public static Map<String, Object> matchHotelOrder(Map<String, String> dataMap, String content,
            HashMap<String, String> resultMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The call's result is turned into text by appending "", so the check below compares
        // strings. Only an exact "false" stops the match.
        vdExMap.put("deft", new String[] { isValidMsgSplit(content,"",
						"未核实到您的入住信息,房间最晚保留到,确认预定,已确认成功,确认号,付款成功,快递被退回,已确认成,出票,内完成预付,住哪网确认,艺龙,未入住",","
        				)
        		+"" });
		vdExMap.put("k_dingdan", new String[] { isValidMsgSplit(content, "", "订单号",",") + "" });
		vdExMap.put("k_zhidian", new String[] { isValidMsgSplit(content, "", "致电", ",")+"" });
        String[] extVerifyResult = vdExMap.get("deft");
        // This early exit leaves resultMap untouched. The later rejections also set @CORP_NAME
        // before returning.
        if (null != extVerifyResult && "false".equals(extVerifyResult[0]))// 验证不通过
        {
            return null;
        }
		
        // Second set of checks, built from the first argument of isValidMsgSplit. The first set
        // used the second argument.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { isValidMsgSplit(content, "晚到或变更,保留至,延迟到店,前到酒店前台,成功团购,入住,已确认", "",",") + "" });
        vdMap.put("k_jiudian", new String[] { isValidMsgSplit(content, "酒店,前在前台,入住", "",",") + "" });
        vdMap.put("k_baoliu", new String[] { isValidMsgSplit(content, "保留至", "",",") + "" });
        vdMap.put("k_zongjia", new String[] { isValidMsgSplit(content, "总价", "",",") + "" });

        // This rejection still records the corporate name in resultMap, so the caller sees it even
        // though null is returned.
        String[] verifyResult = vdMap.get("deft");
        if (null != verifyResult && "false".equals(verifyResult[0]))// 验证不通过
        {
            resultMap.put("@CORP_NAME", "同程");
            return null;
        }

        String rid = "05015004";
        String ruleName = "同程酒店订单";
        String categoryName = "travel_hotelorder_";
        String rulePower = "";
        // A true result skips every rule below. "~" is set to "true" in resultMap so the caller
        // can tell this stop apart from a plain no-match.
        boolean valid = isSameSceneBreak(dataMap, rid);
        if (valid) {
            resultMap.put("~", "true");
            return null;
        }
        
        // The key and value pair sent with every rule attempt. It stays the same for all of them.
        String[] channelName={"travel_hotelorder_channelname","同程"};

        Map<String, Object> retMap;
        // Only cardKeys and the rule id change between attempts. The remaining parseCommon
        // arguments stay the same throughout, and specialMap, d and e remain null.
        String[] cardKeys = null;
        Map<String, String> specialMap = null;
        String[][] d = null;
        String[][] e = null;

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr", "travel_hotelorder_hotelphonenum"};
        retMap = parseCommon(content, cardKeys, rid, "17181428", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        // The gate combines one flag from each map: k_jiudian from vdMap and k_zhidian from
        // vdExMap. If either is not "true", this rule is never tried.
        if(isValidMatchRule(vdMap, "k_jiudian") && isValidMatchRule(vdExMap, "k_zhidian")) {
        	 cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum", "travel_hotelorder_ad_content_arr"};
             retMap = parseCommon(content, cardKeys, rid, "18041644", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
             if (null != retMap) {
                 return retMap;
             }
        }
        
        // The same key list is used later with rule id 01091513. Each id is a separate attempt,
        // and this one runs first.
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "04111622", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "01091431", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "04171922", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "04171751", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        // Rule 01091439 is only tried when k_jiudian is "true". Messages without it fall through
        // to the rules that follow.
        if(isValidMatchRule(vdMap, "k_jiudian"))
        {
        	cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum", "*travel_hotelorder_ad_content_arr"};
        	retMap = parseCommon(content, cardKeys, rid, "01091439", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
            if (null != retMap) {
                return retMap;
            }
        }
        
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_warning", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "01091459", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        // Same keys as rule 04111622 above. This id is reached only after all of the rules in
        // between have returned null.
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "01091513", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "17110958", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum"};
        retMap = parseCommon(content, cardKeys, rid, "17181416", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        cardKeys = new String[]{"travel_hotelorder_date", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "18031113", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "18031125", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "18291447", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "19021633", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        retMap = parseCommon(content, cardKeys, rid, "19211543", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }


        // Gated on k_jiudian like the earlier blocks, so this rule is skipped for messages that
        // fail that check.
        if(isValidMatchRule(vdMap, "k_jiudian"))
        {
        	cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit","travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr"};
	        retMap = parseCommon(content, cardKeys, rid, "19231145", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
	        if (null != retMap) {
	            return retMap;
	        }
        }
       
        cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_subscriber", "travel_hotelorder_hoteladd"};
        retMap = parseCommon(content, cardKeys, rid, "20271643", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }

        if(isValidMatchRule(vdMap, "k_jiudian"))
        {
        	cardKeys = new String[]{"travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_nightnum", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
	        retMap = parseCommon(content, cardKeys, rid, "22081006", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
	        if (null != retMap) {
	            return retMap;
	        }
        }
        
        cardKeys = new String[]{"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",  "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
        retMap = parseCommon(content, cardKeys, rid, "23201021", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        if(isValidMatchRule(vdMap, "k_jiudian"))
        {
	        // Same gate and same keys as rule 01091439. It is reached only when that rule and
	        // every ungated rule between them returned null.
	        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved", "travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum", "*travel_hotelorder_ad_content_arr"};
	        retMap = parseCommon(content, cardKeys, rid, "01091440", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
	        if (null != retMap) {
	            return retMap;
	        }
        }
        
        cardKeys = new String[]{"travel_hotelorder_checkindate",  "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_checkoutdate", "travel_hotelorder_ordernum", "travel_hotelorder_subscriber", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
        retMap = parseCommon(content, cardKeys, rid, "36101219", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        // The key "travel_hotelorder_checkintime_arr#" is passed as written, next to the key
        // without the trailing "#".
        cardKeys = new String[]{"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_checkintime_arr", "travel_hotelorder_checkintime_arr#", "travel_hotelorder_subscriber", "travel_hotelorder_warning"};
        retMap = parseCommon(content, cardKeys, rid, "37171731", sourceTag, resultMap, categoryName, specialMap, dataMap, rulePower, ruleName, d, d, e,channelName);
        if (null != retMap) {
            return retMap;
        }
        
        // Reached only when every rule returned null. The corporate name is set here, the same as
        // on the second pre-check rejection.
        resultMap.put("@CORP_NAME", "同程");
        return null;
    }
}
