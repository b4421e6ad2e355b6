package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Rule-based parsers for airline ticket issue and train ticket order messages.
public class PU05 {
	// Channel tag handed to every cm call
	public static String una;

	//四川航空服务  05001034
	public static  Map<String, Object> md69(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// The pre-check result is turned into a String and compared with "false", so only that
		// exact text stops parsing. On that path the method returns null before the scene check or
		// any cm call, but still records the corp name.
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已出票","",",")});
		// Each keyword entry carries "deft" as its second element and is only read by the ivm call
		// that guards the second rule.
		vdMap.put("k_hangban", new String[]{""+isvm(content,"航班","",","),"deft"});vdMap.put("k_qifei", new String[]{""+isvm(content,"起飞时间","",","),"deft"});
		String[] tp = vdMap.get("deft");if (tp!=null  && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "四川航空");return null;  }
		// A same-scene break returns null with "~sameSceneBreak" set and no "@CORP_NAME". This
		// check runs after the keyword pre-check, so content that fails the pre-check never
		// reaches it.
		String rid = "05001034";String rNa = "四川航空机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","四川航空"};
			String[] kar = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			// Rules are tried in order and the first non-null cm result is returned as is. Moving
			// the second rule ahead would let its longer key list claim messages the first one
			// matches.
			Map<String, Object> rm = cm(content,kar,rid,"01081537",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; } 
			// The second rule runs only when ivm accepts the flight and departure-time keyword
			// entries. Otherwise the method falls through to the corp-name path.
			if (ivm(vdMap ,"k_hangban,k_qifei")) {
				String[] kar1 = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr"};
				String[][] arr1_1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
				String[][] arr2_1 = null;
				String[][] arr3_1 = null;
				Map<String,String>  em_1= null;
				rm = cm(content,kar1,rid,"26221034",una,resultMap,rKey,em_1,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
				if (rm != null) { return rm; } 
			}
		// Returning null still leaves "@CORP_NAME" in resultMap, so the caller knows the sender
		// even when no rule produced a result.
		resultMap.put("@CORP_NAME", "四川航空");return null; 
	}
	
	//资中蓝天航空  05001035
	public static  Map<String, Object> md70(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已出票","",",")});
		// This sender has a single rule, so a message that passes here but misses cm ends with
		// only the corp name set.
		String[] tp = vdMap.get("deft");if (tp!=null  && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "资中蓝天航空");return null;  }
		String rid = "05001035";String rNa = "资中蓝天航空机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","资中蓝天航空"};
			// This key list alone in the file ends with moneytype and money entries after four
			// repeated starred segment groups.
			String[] kar = new String[]{"travel_issueairticket_name_arr","travel_issueairticket_credentialnum","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_to_place_arr_complex","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_moneytype","*travel_issueairticket_money"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			Map<String, Object> rm = cm(content,kar,rid,"01081551",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; }
		resultMap.put("@CORP_NAME", "资中蓝天航空");return null; 
	}	
	
	//金色世纪 05001036
	public static  Map<String, Object> md71(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// There is no keyword pre-check for this sender. Every message not stopped by the scene
		// check is offered to both rules.
		String rid = "05001036";String rNa = "金色世纪机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","金色世纪"};
			String[] kar = new String[]{"travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_money","travel_issueairticket_unit"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			Map<String, Object> rm = cm(content,kar,rid,"01081626",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; } 
			// This list equals the first one except for four starred name entries after the first
			// name, so the shorter list gets the first try.
			String[] kar1 = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_money","travel_issueairticket_unit"};
			String[][] arr1_1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2_1 = null;
			String[][] arr3_1 = null;
			Map<String,String>  em_1= null;
			rm = cm(content,kar1,rid,"01081630",una,resultMap,rKey,em_1,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
			if (rm != null) { return rm; } 	
		resultMap.put("@CORP_NAME", "金色世纪");return null; 
	}	
	
	//航班管家 05001039
	public static  Map<String, Object> md72(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// The pre-check phrase is longer than the "已出票" used by the other airline methods, so
		// content with only the shorter phrase stops here.
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已成功出票","",",")});
		String[] tp = vdMap.get("deft");if (tp!=null && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "航班管家");return null;  }
		String rid = "05001039";String rNa = "航班管家机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","航班管家"};
			String[] kar = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			Map<String, Object> rm = cm(content,kar,rid,"28121849",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; }
				// This second rule runs unconditionally once the first misses. It adds four
				// starred name entries at the end of the first list.
				String[] kar1 = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr"};
				String[][] arr1_1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
				String[][] arr2_1 = null;
				String[][] arr3_1 = null;
				Map<String,String>  em_1= null;
				rm = cm(content,kar1,rid,"01141632",una,resultMap,rKey,em_1,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
				if (rm != null) { return rm; } 
		resultMap.put("@CORP_NAME", "航班管家");return null; 
	}	
	
	//12306订单 05008008
	public static  Map<String, Object> md73(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// This check is built with an empty first phrase list and the phrase in the second slot.
		// When it yields "false", the method returns null before any corp name is written, unlike
		// the check below.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>() ; 	vdExMap.put("deft", new String[]{""+isvm(content,"","已购票成功",",")});
		String[] extp = vdExMap.get("deft");if (extp!=null  && "false".equals(extp[0])) { return null;  }
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已购,已经订购,已订购","",",")});vdMap.put("k_jinkuai", new String[]{""+isvm(content,"尽快换取","",","),"deft"});vdMap.put("k_dingdanh", new String[]{""+isvm(content,"订单号,订单","",","),"deft"});vdMap.put("k_yigou", new String[]{""+isvm(content,"您已购,您已经订购,您已订购","",","),"deft"});
		// Reaching this point requires the content to pass both the check above and this one. Only
		// failing this second check records "12306" before returning.
		String[] tp = vdMap.get("deft");if (tp != null && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "12306");return null;  }
		String rid = "05008008";String rNa = "12306火车票订单" ;String rKey = "travel_trainticketorder_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","12306"};
		Map<String,String>  em = null;
		// This is the only rule for the sender, guarded by the "您已购" family of phrases. Without
		// them the method goes straight to the corp-name path.
		if (ivm(vdMap,"k_yigou")) {
			// Each "trainnumber:~next~" entry is followed by a run of name_arr keys. In kar1 that
			// gives seven train numbers, each with up to four names.
			String[] kar1 = new String[]{"*travel_trainticketorder_ordernum_arr","*travel_trainticketorder_policynum_arr","travel_trainticketorder_operator","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#"};
			String[][] arr1_1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			// The default value holds ten "NULL" parts joined by ';'. Changing the count changes
			// how many parts the appended seat value carries.
			String[][] arr2_1 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};
			// This pairs trainnumber with name_arr, matching the "trainnumber:~next~" groups in
			// kar1. Removing it breaks the link those groups rely on.
			String[][] arr3_1 = new String[][]{{"trainnumber","name_arr"}};
			// This is the only non-null extra map in the file. It supplies a fixed operator value
			// for this rule and is built only inside the guarded branch.
			em= new HashMap<String,String>(); em.put("travel_trainticketorder_operator", "保单");
			Map<String, Object> map = cm(content,kar1,rid,"31111521",una,resultMap,rKey,em,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
			if (map != null) { return map; } 
		}
		// This sets "@CORP_NAME" when the guarded rule is skipped or returns null. It is not set
		// when the first check or the scene check returned earlier.
		resultMap.put("@CORP_NAME", "12306");return null;
	}
	
}
