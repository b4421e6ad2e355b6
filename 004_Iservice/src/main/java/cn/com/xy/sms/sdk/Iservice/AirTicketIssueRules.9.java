package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class AirTicketIssueRules {
	/**
	 * Shared static value passed unchanged to every template attempt in all three extractors.
	 */
	public static String sourceTag;

	// 如家酒店订单短信
	public static Map<String, Object> extractHotelOrderFirst(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		  // Each keyword check is stored as the string form of its boolean in a one-element array.
		  // The keywords are a comma list, and the comma is passed as the separator.
		  vdMap.put("deft",new String[] {""+isValidMsg(content,"入住,预订,到店时间,保留","",",")});
		  vdMap.put("k_jifen",new String[] {""+isValidMsg(content,"积分","",",")});
		  vdMap.put("k_queren",new String[] {""+isValidMsg(content,"已确认","",",")});
		  vdMap.put("k_dingdan",new String[] {""+isValidMsg(content,"订单号","",",")});
		  
		String tp[] = vdMap.get("deft");
		// Only the exact string "false" stops here. Any other value lets parsing go on.
		if(tp != null && "false".equals(tp[0])){
			// The chain name is recorded even when the message fails the keyword gate.
			resultMap.put("@CORP_NAME", "如家");
			return null;
		}
		
		String rid = "05015022";
		String rNa = "如家酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		// Checked after the keyword gate and before any template. On a break, "~" is set to "true"
		// and null is returned without setting @CORP_NAME.
		boolean ssb = isSameSceneBreak(paramMap,rid);		
		if(ssb){
		   resultMap.put("~", "true");
		   return null;
		}
		
		// The same channel-name pair goes with every template of this extractor.
		String[] rtype = new String[]{"travel_hotelorder_channelname","如家"};

		// 依次尝试各提取模板，第一个命中的结果即返回
		String[] kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","*travel_hotelorder_warning","*travel_hotelorder_money","*travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelname"};
		// Every key in the template lists starts with the rKey prefix.
		Map<String,Object> rm =parseCommon(content,kar, rid, "05191004",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		// Order matters. A template tried earlier claims the message before any later one is
		// tried.
		if (rm != null){return rm;}
		
		kar = new String[]{"*travel_hotelorder_hotelname", "travel_hotelorder_checkindate", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_time_reserved", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_hoteladd", "*travel_hotelorder_hotelphonenum"};
		
		 rm =parseCommon(content,kar, rid, "12181443",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}
		
		 kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		
		 rm =parseCommon(content,kar, rid, "01061116",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}
		
		 kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_roomtype","travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit","travel_hotelorder_ordernum","travel_hotelorder_warning"};
		 rm =parseCommon(content,kar, rid, "01061124",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}

		 kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit"};
		 rm =parseCommon(content,kar, rid, "15201019",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		 if (rm != null){return rm;}

         kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_ordernum","travel_hotelorder_time_reserved","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelname"};
         rm =parseCommon(content,kar, rid, "18041643",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
         if (rm != null){return rm;}

		// This template is tried only when isValidMatchRule accepts both the k_queren and
		// k_dingdan checks built above.
		if(isValidMatchRule(vdMap,"k_queren,k_dingdan")){
			kar = new String[]{"travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ordernum","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname"};
			rm =parseCommon(content,kar, rid, "22261037",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		kar = new String[]{"travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved"};
        rm =parseCommon(content,kar, rid, "23201046",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
        if (rm != null){return rm;}
		
		
		// Gated on the k_jifen and k_queren checks. It is tried last, after every ungated template
		// has returned null.
		if(isValidMatchRule(vdMap,"k_jifen,k_queren")){
			kar = new String[]{"*travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_time_reserved","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
			rm =parseCommon(content,kar, rid, "12181447",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		// No template matched, so only the chain name is returned to the caller.
		resultMap.put("@CORP_NAME", "如家");
		return null;
	}

	// 铂涛酒店集团订单短信
	public static Map<String, Object> extractHotelOrderSecond(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		  // The k_baoliu check is used only to gate the template id 26190935.
		  vdMap.put("deft",new String[] {""+isValidMsg(content,"保留,入住","",",")});
		  vdMap.put("k_baoliu",new String[] {""+isValidMsg(content,"保留到","",",")});
		  
		String tp[] = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "铂涛酒店集团");
			return null;
		}
		
		String rid = "05015021";
		String rNa = "铂涛酒店集团酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = isSameSceneBreak(paramMap,rid);		
		if(ssb){
		   resultMap.put("~", "true");
		   return null;
		}
		
		String[] rtype = new String[]{"travel_hotelorder_channelname","铂涛酒店集团"};

		
		String[] kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
		Map<String,Object> rm =parseCommon(content,kar, rid,"12191448",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
		// Same key list as templates 26190935 and 25201035. Only the template id differs, so each
		// is tried in turn.
		rm =parseCommon(content,kar, rid, "12171522",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		
		// Skipped entirely when the k_baoliu check fails. The later templates still run.
		if(isValidMatchRule(vdMap,"k_baoliu")){
			kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
			rm =parseCommon(content,kar, rid, "26190935",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
			if (rm != null){return rm;}
		
		}
		
		// The hotel name moves to the end here. The key order is part of what each template id is
		// tried with.
		kar = new String[]{"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hotelname"};
		rm =parseCommon(content,kar, rid, "12171534",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		kar = new String[]{"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelname"};
		rm =parseCommon(content,kar, rid, "15231107",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
	
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved"};
		rm =parseCommon(content,kar, rid, "25201035",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		resultMap.put("@CORP_NAME", "铂涛酒店集团");
		return null;
	}

	// 布丁酒店订单短信
	public static Map<String, Object> extractHotelOrderThird(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception { 
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Only the default keyword gate applies here. No extra checks restrict individual
		// templates.
		vdMap.put("deft",new String[] {""+isValidMsg(content,"入住,保留","",",")});
		
		String tp[] = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "布丁酒店");
			return null;
		}

		
		String rid = "05015028";
		String rNa = "布丁酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = isSameSceneBreak(paramMap,rid);		
		if(ssb){
		   resultMap.put("~", "true");
		   return null;
		}
		
		String[] rtype = new String[]{"travel_hotelorder_channelname","布丁酒店"};

	
		// The starred phone key is repeated four times. The array is passed to parseCommon as is,
		// so keep the entries and their order unchanged.
		String[] kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		Map<String,Object> rm =parseCommon(content,kar, rid,"12161647",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		rm =parseCommon(content,kar, rid, "15231052",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		kar = new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		rm =parseCommon(content,kar, rid, "19061151",sourceTag, resultMap, rKey,null,paramMap,rpow,rNa,null,null,null,rtype);
		if (rm != null){return rm;}
		
		// Reached when all three templates return null.
		resultMap.put("@CORP_NAME", "布丁酒店");
		return null;
	}
	
}
