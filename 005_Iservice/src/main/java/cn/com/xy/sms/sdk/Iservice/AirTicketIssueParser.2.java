package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Hotel order parsers for several travel sites.
public class AirTicketIssueParser {
	/**
	 * Shared by every parser here and passed unchanged to each extractFields call. Being static,
	 * one value applies to all callers at once.
	 */
	public static String channelTag;

	public static Map<String, Object> parseTaobaoTravelHotelOrder(Map<String, String> paramMap,String content,HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Each check result is kept as text in element 0. The guarded rules below pass these keys
		// to isValidMatch.
		vdExMap.put("k_queren",new String[]{""+isValidMsgSplit(content, "", "确认号", ",")
				,"deft"});  //不含 确认号
		
		String [] extp = vdExMap.get("deft");
		if(extp != null && "false".equals(extp[0])){
			return null;
		}
		
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("k_queren",new String[]{""+isValidMsgSplit(content, "酒店确认,酒店已确认", "", ",")
				,"deft"});  //确认
		vdMap.put("k_baoliu",new String[]{""+isValidMsgSplit(content, "保留至,保留到", "", ",")
				,"deft"});  //保留至
		
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "淘宝旅行");
			return null;
		}
			
		 String rid = "05015010";
		 String rNa = "淘宝旅行酒店订单";
		 String rKey = "travel_hotelorder_";
		 String rpow = ""; 	 
		 
		// A scene break returns null with the ~sameSceneBreak marker instead of @CORP_NAME, so the
		// caller can tell it apart from a message that matched no rule.
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		// Field key and fixed channel name, passed unchanged to every rule of this parser.
		String [] rtype= {
				 "travel_hotelorder_channelname","淘宝旅行"};
		
		Map<String, Object> rm = null;
		
		String[] kar = { "travel_hotelorder_subscriber","travel_hotelorder_checkindate", 
				"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
				"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
				"travel_hotelorder_money","travel_hotelorder_unit",
				"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		//规则ID  //版本号
		rm = extractFields(content, kar, rid, "20311527", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		// The first rule carries no keyword guard, so it is always tried once the scene check
		// passes.
		if(rm != null){
			return rm;
		}
		
		//淘宝旅行订单
		if(isValidMatch(vdMap, "k_baoliu")){
			// Guarded by k_baoliu. It reuses the first rule's list with
			// travel_hotelorder_time_reserved added.
			String[] kar1 = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "23090940", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		//此规则需同时满足 含确认 且 不含确认号
		if(isValidMatch(vdMap, "k_queren")  && isValidMatch(vdExMap, "k_queren")){
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"*travel_hotelorder_money","*travel_hotelorder_unit",
					"*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"
					};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "23090954", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		// This rule is gated by the vdExMap check alone, so it can still run when the k_queren
		// rule above was skipped.
		if(isValidMatch(vdExMap, "k_queren")) {
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"*travel_hotelorder_money","*travel_hotelorder_unit",
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "25232127", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		// The three rules guarded by k_queren run in this order. Each later one is tried only when
		// the ones before it returned null, so reordering them changes which field list wins.
		if(isValidMatch(vdMap, "k_queren")) {
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_date_reserved","travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "29181640", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		if(isValidMatch(vdMap, "k_queren")) {
			String[] kar1 = {"travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_num_sure", //确认号
					"travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "31221153", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		if(isValidMatch(vdMap, "k_queren")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_ordernum", 
					"travel_hotelorder_checkindate", 
					"travel_hotelorder_hotelname","travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum","travel_hotelorder_nightnum",
					"travel_hotelorder_money","travel_hotelorder_unit",
					"travel_hotelorder_date_reserved","travel_hotelorder_time_reserved", //预定有效时间
					"travel_hotelorder_warning","travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum"};
			//规则ID  //版本号
			rm = extractFields(content, kar1, rid, "28291622", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
			if(rm != null){
				return rm;
			}
		}
		
		// No rule matched, but the sender name is still recorded for the caller.
		resultMap.put("@CORP_NAME", "淘宝旅行");
		return null;
	}
	
	/**
	 * A single rule with no keyword check, so only sameSceneBreak can stop it before extraction.
	 */
	public static Map<String, Object> parseMangoHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		String rid = "05015015";
		String rNa = "芒果网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";

		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","芒果网"};

        String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum",
				"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate"};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "20311957", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "芒果网");
		return null;
	}

	
	/**
	 * One rule, then the fallback sender name, the same shape as the Mango parser.
	 */
	public static Map<String, Object> parseFlightButlerHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		String rid = "05015039";
		String rNa = "航班管家酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";

		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","航班管家"};

        String[] kar = {"travel_hotelorder_name_booker",
        		"travel_hotelorder_checkindate",
        		"travel_hotelorder_checkoutdate",
        		"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_hoteladd",
        		"travel_hotelorder_hotelphonenum",
				};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "23111229", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "航班管家");
		return null;
	}

	public static Map<String, Object> parseTuniuHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The array holds one element, and tp[0] is the check result as text. Only the exact text
		// "false" stops parsing here.
		vdMap.put("deft",new String[]{""+isValidMsgSplit(content, "保留,预订的,入住", "", ",")});
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "途牛旅游网");
			return null;
		}
		
		String rid = "05015053";
		String rNa = "途牛旅游网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";

		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","途牛旅游网"};

        String[] kar = { "travel_hotelorder_ordernum", 
        		"travel_hotelorder_hotelname", 
        		"*travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_checkindate",
        		"travel_hotelorder_checkoutdate", 
        		"travel_hotelorder_moneytype",
        		"travel_hotelorder_money", 
        		"*travel_hotelorder_hoteladd",
        		"*travel_hotelorder_hotelphonenum",
        		"*travel_hotelorder_date_reserved",
        		"*travel_hotelorder_time_reserved",
        		"travel_hotelorder_warning",
        		"travel_hotelorder_ad_content_arr"};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "19021028", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		
		String[] kar11 = { 
	        		"travel_hotelorder_hotelname", 
	        		"travel_hotelorder_ordernum",
	        		"travel_hotelorder_warning",
	        		"travel_hotelorder_hotelphonenum"};
		//规则ID  //版本号
		rm = extractFields(content, kar11, rid, "19021530", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		
		// Tried only after the two rules above both returned null.
		String[] kar2 = { "travel_hotelorder_ordernum", 
				"*travel_hotelorder_hotelname", 
				"travel_hotelorder_checkindate"
				 };
		rm = extractFields(content, kar2, rid, "19021659", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		}
		
		// The longest list here is tried last. It applies only when every rule above returned
		// null.
		String[] kar1 = { "travel_hotelorder_ordernum", 
				"travel_hotelorder_hotelname", 
				"*travel_hotelorder_roomtype",
				 "travel_hotelorder_roomnum",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_checkoutdate", 
				"travel_hotelorder_moneytype",
				"travel_hotelorder_money", 
				"travel_hotelorder_date_reserved",
				"travel_hotelorder_time_reserved",
				"travel_hotelorder_warning",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_ad_content_arr"};
		
		rm = extractFields(content, kar1, rid, "19061951", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		}
		resultMap.put("@CORP_NAME", "途牛旅游网");
		return null;
	}
	
	/**
	 * The 入住 check must pass before the scene check and the single rule run.
	 */
	public static Map<String, Object> parseYaochufaHotelOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",new String[]{""+isValidMsgSplit(content, "入住", "", ",")});
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "要出发旅行网");
			return null;
		}
			
		String rid = "05015057";
		String rNa = "要出发旅行网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
				
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","要出发旅行网"};
		
        String[] kar = { "travel_hotelorder_subscriber", 
        		"travel_hotelorder_hotelname", 
        		"travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_checkindate",
        		"travel_hotelorder_checkoutdate", 
        		"travel_hotelorder_hoteladd",
        		"travel_hotelorder_hotelphonenum",
        		"travel_hotelorder_ad_content_arr"};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "18031559", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "要出发旅行网");
		return null;
	}
	
	public static Map<String, Object> parseJiujiuHotelChainOrder(Map<String, String> paramMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",new String[]{""+isValidMsgSplit(content, "已确认", "", ",")});
		String [] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "玖玖旅馆连锁");
			return null;
		}
			
		String rid = "05015060";
		String rNa = "玖玖旅馆连锁酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
				
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype= {
				"travel_hotelorder_channelname","玖玖旅馆连锁"};
		
        String[] kar = {
        		"travel_hotelorder_checkindate", 
        		"travel_hotelorder_checkoutdate",
        		"travel_hotelorder_hotelname", 
        		"travel_hotelorder_hoteladd",
        		"travel_hotelorder_hotelphonenum",
        		"travel_hotelorder_roomtype",
        		"travel_hotelorder_roomnum",
        		"travel_hotelorder_time_reserved",
        		"travel_hotelorder_warning",
        		};
		//规则ID  //版本号
		Map<String, Object> rm = extractFields(content, kar, rid, "15201504", channelTag, resultMap, rKey, null, paramMap, rpow, rNa, null, null, null, rtype);
		if(rm != null){
			return rm;
		} 
		resultMap.put("@CORP_NAME", "玖玖旅馆连锁");
		return null;
	}
	
}
