package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one parser for hotel order messages. The static field una is shared by every call, and its
 * current value is passed to each rule attempt.
 */
public class PU05 {

	public static String una;

	/**
	 * 酒店订单
	 */
	public static Map<String,Object> parseHotelOrder3(Map<String,String> tag0,String body,HashMap<String,String> num) throws Exception{

		Map<String,String[]> filter = new HashMap<String,String[]>();//定义排除关键字
		
		// The isvm result is turned into a string. Only the exact text "false" rejects the message
		// here, so a null result becomes "null" and does not reject it. Keyword lists are
		// comma-separated, matching the last argument.
		filter.put("deft", new String[]{""+isvm(body, "","\u786e\u8ba4\u9884\u5b9a,\u51fa\u7968,\u4ed8\u6b3e\u6210\u529f,\u8d2d\u7968\u6210\u529f,\u5feb\u9012\u88ab\u9000\u56de,\u5df2\u9884\u8ba2\u6210\u529f,\u673a\u4f4d\u5df2\u786e\u8ba4,\u786e\u8ba4\u53f7\uff1a",",")});
		
		String[] tempRegex = filter.get("deft");//匹配关键字存放变量
		
		// The entry was stored just above, so this effectively tests only for "false". This
		// exclusion runs before anything is written to num, so a rejected message leaves num
		// untouched.
		if(tempRegex != null && "false".equals(tempRegex[0])) {
			return null;
		}
		
		Map<String,String[]> filterKeywork = new HashMap<String,String[]>();//定义匹配关键字
		
		// Only "deft" is tested directly below. The k_* entries carry "deft" as their second
		// element and are read later through ivm to gate individual rules.
		filterKeywork.put("deft", new String[]{""+isvm(body, "\u827a\u9f99\u786e\u8ba4,\u827a\u9f99\u65b0\u5355,\u665a\u5230\u6216\u53d8\u66f4,\u524d\u53ef\u53d6\u6d88,\u65c5\u6e38\u786e\u8ba4,\u672a\u5982\u7ea6\u5165\u4f4f,\u827a\u9f99\u53d6\u6d88,\u4fdd\u7559\u5230,\u9884\u8ba2,\u9884\u7ea6\u5df2\u6210\u529f,\u5df2\u786e\u8ba4","", ",")});
		
		filterKeywork.put("k_queren", new String[]{""+isvm(body,"\u4fdd\u7559\u5230,\u53d8\u66f4\u53d6\u6d88", "",","), "deft"});
		
		filterKeywork.put("k_zifu", new String[]{""+isvm(body,"\u524d\u53f0\u81ea\u4ed8","",","), "deft"});
		
		filterKeywork.put("k_ruzhu", new String[]{""+isvm(body,"\u5165\u4f4f","",","), "deft"});
		
		filterKeywork.put("k_dizhi", new String[]{""+isvm(body,"\u5730\u5740","",","), "deft"});
		
		filterKeywork.put("k_zongjia", new String[]{""+isvm(body,"\u603b\u4ef7","",","), "deft"});
		
		filterKeywork.put("k_gongji", new String[]{""+isvm(body,"\u5171\u8ba1","",","), "deft"});
		
		filterKeywork.put("k_renfang", new String[]{""+isvm(body,"\u786e\u8ba4\u623f\u95f4","",","), "deft"});

		String[] tempRegextKeyword = filterKeywork.get("deft");//匹配关键字存放变量
		
		// When the required keywords are absent, the channel name is recorded in num before
		// returning null. The final fallback does the same when no rule matches.
		if(tempRegextKeyword != null && "false".equals(tempRegextKeyword[0])) {
			
			num.put("@CORP_NAME", "\u827a\u9f99");
			
			return null;
		}

		// One message code is shared by the same-scene check and every rule attempt. Each attempt
		// differs only in its field list and its rule id.
		final String messageCode = "05015020";
		
		final String rootBusinessName = "\u827a\u9f99\u9152\u5e97\u8ba2\u5355";
		
		final String businessType = "travel_hotelorder_";
		
		final String originId = "";

		// This check runs after both keyword filters. Messages rejected by those filters therefore
		// never get the "~sameSceneBreak" marker.
		boolean isIntercept = ParseUtilCommon.sameSceneBreak(tag0, messageCode);

		if (isIntercept){

			// Callers can tell this null apart from a no-match null by this marker in num.
			num.put("~sameSceneBreak","true");
			return null;
		}
		
		final String[] channel = {"travel_hotelorder_channelname", "\u827a\u9f99"};
		
		// The rules below are tried strictly in order, and the first non-null result is returned.
		// Moving a rule earlier changes which rule claims a message that several rules could
		// match.
		Map<String,Object> map;

		// This gate and field list repeat at the end with a different rule id. The earlier attempt
		// takes precedence whenever both would match.
		if(ivm(filterKeywork,"k_queren,k_dizhi,k_zongjia")){
	        map = cm(body, new String[]{"*travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "05071154", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	        if(map!=null){
	            return map;
	        }
		}
		
        // This field list reappears further down under another rule id, and there time_reserved
        // carries a "*" prefix. They are separate attempts, and this one wins when both match.
        map = cm(body, new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "05071459", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_subscriber","travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "12171418", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        // The k_gongji gate appears twice. This earlier attempt differs from the later one in
        // which date, time and warning fields carry a "*" prefix.
        if(ivm(filterKeywork,"k_gongji")){
	        map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_date_reserved","*travel_hotelorder_time_reserved","*travel_hotelorder_warning","travel_hotelorder_hotelname","travel_hotelorder_ad_content_arr"}, messageCode, "01081039", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	        if(map!=null){
	            return map;
	        }
        }
        
    	map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_subscriber","travel_hotelorder_hoteladd"}, messageCode, "17081639", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }
        
    	map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hotelname","travel_hotelorder_ad_content_arr"}, messageCode, "17081618", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }
        
        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_subscriber","travel_hotelorder_warning"}, messageCode, "17081456", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        // Rules under a keyword gate are skipped entirely when ivm reports the keyword absent.
        // They are not tried later in the sequence.
        if(ivm(filterKeywork,"k_ruzhu")){
            map = cm(body, new String[]{"*travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "17141059", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
            if(map!=null){
                return map;
            }
        }
        
        if(ivm(filterKeywork,"k_dizhi")){
            map = cm(body, new String[]{"travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","*travel_hotelorder_hotelname","*travel_hotelorder_roomtype","*travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "17081447", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
            if(map!=null){
                return map;
            }
        }

        map = cm(body, new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "17081410", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","*travel_hotelorder_time_reserved","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "17081342", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr"}, messageCode, "17081207", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_hotelname","travel_hotelorder_warning"}, messageCode, "17081139", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        // Reached only when every earlier rule returned null. The other k_gongji attempt above has
        // already been tried and failed.
        if(ivm(filterKeywork,"k_gongji")){
	        map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hotelname","travel_hotelorder_ad_content_arr"}, messageCode, "17150924", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	        if(map!=null){
	            return map;
	        }
        }

        map = cm(body, new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "17150913", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr"}, messageCode, "17151722", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }
        
 		map = cm(body, new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_ordernum","travel_hotelorder_hotelphonenum"}, messageCode, "18021032", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
 		if(map!=null){
 			return map;
 		}
 		
		// These two attempts share the same two-field list and differ only by rule id. Each is
		// tried in turn.
		map = cm(body, new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_warning" }, messageCode, "18151514", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
		if (map != null) {
			return map;
		}
		
		map = cm(body, new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_warning" }, messageCode, "18151524", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
		if (map != null) {
			return map;
		}

		// The k_renfang keyword is used only to gate this one rule.
		if(ivm(filterKeywork,"k_renfang")){
			map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_hotelname","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"}, messageCode, "20311713", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
			if(map!=null){
				return map;
			}
		}
        
		// This gate holds three comma-separated keys, the same as the first attempt. Whatever ivm
		// requires of them is applied again here under a different rule id.
		if(ivm(filterKeywork,"k_queren,k_dizhi,k_zongjia")){
			map = cm(body, new String[]{"*travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "31091836", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
			if(map!=null){
				return map;
			}
        }
		
	    // This is the last attempt, and its result is returned even when null. The roomtype entry
	    // with a trailing "#" appears twice and is passed exactly as written.
	    map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","*travel_hotelorder_roomtype#","*travel_hotelorder_roomtype#","travel_hotelorder_subscriber","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"}, messageCode, "31121856", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	    // Recording the channel name only on failure means a successful match never writes
	    // "@CORP_NAME" here.
	    if(map==null){
	        //所有规则都未匹配时记录渠道名
	        num.put("@CORP_NAME", "\u827a\u9f99");
	    }
        
		return map;
	}
}
