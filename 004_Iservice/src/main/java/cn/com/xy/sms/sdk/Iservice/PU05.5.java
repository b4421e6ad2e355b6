package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Parsers for train refund tickets and hotel orders.
public class PU05 {
	/**
	 * Passed unchanged to every cm call in this class, so whatever it holds at call time applies
	 * to every rule and template here.
	 */
	public static String una;
public static Map<String, Object> md45(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	Map<String, String[]> validMap = new HashMap<String, String[]>();
	// The isvm result is stored as text through the + "" concatenation, so the check below
	// compares against the string "false", not a boolean.
	validMap.put("deft", new String[] {isvm(content, "票款,退票", "",",") + ""});
	validMap.put("k_zhuangtai", new String[] {isvm(content, "票款已退,已退票", "",",") + ""});
	
	String[] deftValues = validMap.get("deft");
	// When deft reads "false", only the company name is recorded and null is returned. This
	// happens before the scene check and before any template is tried.
	if (deftValues != null && ("false").equals(deftValues[0])) {
		resultMap.put("@CORP_NAME", "火车票达人");
		return null;
	}
	
	String ruleId = "05010098";
	String ruleName = "火车票达人火车票退票";
	String keyPrefix = "travel_refundtrainticket_";
	String power = "";
	// When s is true for this ruleId, "~" is set and null is returned at once. No template runs
	// and @CORP_NAME is left unset.
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	String[] channelType = {"travel_refundtrainticket_channelname","火车票达人"};
	Map<String, Object> map = null;
	
	// Both refund templates require k_zhuangtai. Without it neither runs, and the method ends by
	// recording the company name.
	if (ivm(validMap, "k_zhuangtai")) {
		String[] keys = {"travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", 
		        "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex",  "travel_refundtrainticket_departure_arr", 
		        "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_result", 
		        "travel_refundtrainticket_warning"};
		Map<String, String> extMap = null;
		String[][] seatMapping = {{"train_seat_arr_complex", "train_seat"}};
		// The seat key appears five times in keys, once plain and four times starred. That count
		// matches the five semicolon-separated NULL fields here.
		String[][] appendMapping = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
			       "NULL;NULL;NULL;NULL;NULL"}};
		String[][] nullMapping = null;
		map = cm(content, keys, ruleId, 
		        "24231025", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
		if (map != null) {
			return map;
		}
	}
	
	// This is reached only when the first template returned null under the same condition. It uses
	// the same keys with departure and destination moved ahead of the seat entries.
	if (ivm(validMap, "k_zhuangtai")) {
		String[] keys = {"travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "*travel_refundtrainticket_name_arr", 
		        "*travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", 
		        "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", 
		        "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex",  "travel_refundtrainticket_result", 
		        "travel_refundtrainticket_warning"};
		Map<String, String> extMap = null;
		String[][] seatMapping = {{"train_seat_arr_complex", "train_seat"}};
		// There are five 次 fields, one for each of the five seat entries in this key list.
		String[][] appendMapping = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
			       "次;次;次;次;次"}};
		String[][] nullMapping = null;
		map = cm(content, keys, ruleId, 
		        "24281111", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
		if (map != null) {
			return map;
		}
	}
	// This is reached when k_zhuangtai is unset or when both templates returned null.
	resultMap.put("@CORP_NAME","火车票达人");
	return null;
}

/**
 * Unlike md45, there is no keyword pre-check. Every message that gets past the scene check is
 * tried against both templates.
 */
public static Map<String, Object> md46(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	String ruleId = "05010999";
	String ruleName = "差旅测试火车票退票";
	String keyPrefix = "travel_refundtrainticket_";
	// This rule passes "*" as power, while the other rules in this class pass an empty string.
	String power = "*";
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	String[] channelType = {"travel_refundtrainticket_channelname","差旅测试"};
	Map<String, Object> map = null;
	
	 String[] keys = {"travel_refundtrainticket_result", "travel_refundtrainticket_moneytype",
	         "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_fee",
	         "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", 
	         "travel_refundtrainticket_destination_arr",  "travel_refundtrainticket_departuredate_arr", 
	         "travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_name_arr", 
	         "travel_refundtrainticket_operator", "travel_refundtrainticket_ordernum_arr", 
	         "travel_refundtrainticket_serialnum",  "travel_refundtrainticket_warning"};
	 Map<String, String> extMap = null;
	 String[][] seatMapping = {{"train_seat_arr_complex", "train_seat"}};
	 // There is a single NULL field because this key list holds the seat key only once.
	 String[][] appendMapping = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
		       "NULL"}};
	 String[][] nullMapping = null;
	map = cm(content, keys, ruleId, 
	        "22281858", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
	
	// This is a fallback with a shorter key list. Its appendMapping has five fields for the five
	// seat entries.
	if (map == null) {
		String[] keys1 = {"travel_refundtrainticket_departuredate_arr", 
		        "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex", 
		        "*travel_refundtrainticket_train_seat_arr_complex",  "travel_refundtrainticket_result", 
		        "travel_refundtrainticket_serialnum"};
		Map<String, String> extMap1 = null;
		String[][] seatMapping1 = {{"train_seat_arr_complex", "train_seat"}};
		String[][] appendMapping1 = {{"append_travel_refundtrainticket_train_seat_arr_complex", 
			       "NULL;NULL;NULL;NULL;NULL"}};
		String[][] nullMapping1 = null;
		map = cm(content, keys1, ruleId, 
		        "25071223", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
		// The company name is recorded only when both templates fail. The method returns map in
		// every case, which is null here.
		if (map == null) {
			resultMap.put("@CORP_NAME","差旅测试");
		}
	}
	
	return map;
}

/**
 * A general template runs first, then keyword-gated fallbacks in a fixed order. The first non-null
 * result is returned, so reordering the blocks changes which template wins for a message that fits
 * several.
 */
public static Map<String, Object> md47(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	Map<String, String[]> validExMap = new HashMap<String, String[]>();
	
	// validExMap fills the third isvm argument, while validMap below fills the second. Some
	// fallbacks require a key from both maps.
	validExMap.put("k_queren", new String[] {isvm(content, "", "确认号,确认码",",") + ""});
	validExMap.put("k_baoliu", new String[] {isvm(content, "", "订单保留至",",") + ""});
	
	String[] extDeftValues = validExMap.get("deft");
	if (extDeftValues != null && ("false").equals(extDeftValues[0])) {
		return null;
	}
	
	Map<String, String[]> validMap = new HashMap<String, String[]>();
	
	validMap.put("k_queren", new String[] {isvm(content, "酒店确认,酒店已确认", "",",") + ""});
	validMap.put("k_baoliu", new String[] {isvm(content, "保留至,保留到", "",",") + ""});
	
	String[] deftValues = validMap.get("deft");
	if (deftValues != null && ("false").equals(deftValues[0])) {
		resultMap.put("@CORP_NAME", "飞猪");
		return null;
	}
	
	String ruleId = "05015010";
	String ruleName = "飞猪酒店订单";
	String keyPrefix = "travel_hotelorder_";
	String power = "";
	// This is the same early exit on a matching scene as in md45. It happens after both keyword
	// maps are built.
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	
	String[] channelType = {"travel_hotelorder_channelname","飞猪"};              
    String[] keys = {"travel_hotelorder_subscriber", 
            "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
            "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
            "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
            "travel_hotelorder_unit",   "travel_hotelorder_hoteladd", 
            "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
    Map<String, String> extMap = null;
    String[][] seatMapping = null;
    String[][] appendMapping = null;
    String[][] nullMapping = null;
	// This attempt is unconditional. When it returns a map, none of the keyword-gated fallbacks
	// run.
	Map<String, Object> map = cm(content, 
	        keys, ruleId, "20311527", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
			
	if (map == null) {
		// This key list extends the first one with time_reserved and is gated only by the 保留至/保留到
		// keywords.
		if (ivm(validMap, "k_baoliu")) {
			 String[] fKeys = {"travel_hotelorder_subscriber", 
				        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
				        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
				        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
				        "travel_hotelorder_unit",  "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", 
				        "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
				String[][] nullMapping1 = null;
				Map<String, String> extMap1 = null;
				String[][] seatMapping1 = null;
				String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "23090940", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		// This needs both confirmation checks: 酒店确认/酒店已确认 from validMap and 确认号/确认码 from
		// validExMap.
		if (ivm(validMap, "k_queren") && ivm(validExMap, "k_queren")) {
			 String[] fKeys = {"travel_hotelorder_subscriber", 
				        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
				        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
				        "travel_hotelorder_nightnum",  "*travel_hotelorder_money", 
				        "*travel_hotelorder_unit",  "*travel_hotelorder_date_reserved", 
				        "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", 
				        "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
				String[][] nullMapping1 = null;
				Map<String, String> extMap1 = null;
				String[][] seatMapping1 = null;
				String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "23090954", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
				if (map != null) {
					return map;
				}
		}
		// This is gated only by the 确认号/确认码 check. It is tried after the combined check above has
		// failed.
		if (ivm(validExMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", 
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "*travel_hotelorder_money", 
			        "*travel_hotelorder_unit",  "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "25232127", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		
		// Several blocks from here on share the k_queren condition. Each runs only when every
		// earlier block returned null, so together they form an ordered list of alternatives.
		if (ivm(validMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", 
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit",  "travel_hotelorder_ordernum", 
			        "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
			        "travel_hotelorder_hoteladd", 
			        "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "29181640", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		
		// This combines the validMap confirmation check with the 订单保留至 check from validExMap. It
		// is reached only after the k_queren template just above returned null.
		if (ivm(validMap, "k_queren") && ivm(validExMap, "k_baoliu")) {
			String[] fKeys = {"travel_hotelorder_subscriber", 
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit",  "travel_hotelorder_num_sure", 
			        "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "31221153", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		
		// Among the k_queren alternatives, this key list is the one that carries the starred
		// num_sure and four extra starred phone number entries.
		if (ivm(validMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", "*travel_hotelorder_ordernum",
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit",  "*travel_hotelorder_num_sure", 
			        "travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
			        "travel_hotelorder_warning", "travel_hotelorder_hoteladd",  
			        "travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
			        "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
			        "*travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "28291623", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
		if (ivm(validMap, "k_queren")) {
			String[] fKeys = {"travel_hotelorder_subscriber", "travel_hotelorder_ordernum",
			        "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
			        "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
			        "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
			        "travel_hotelorder_unit", "travel_hotelorder_warning", 
			        "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
			String[][] nullMapping1 = null;
			Map<String, String> extMap1 = null;
			String[][] seatMapping1 = null;
			String[][] appendMapping1 = null;
			map = cm(content, fKeys, 
			                ruleId, "36271229", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
			if (map != null) {
				return map;
			}
		}
        // This is the last alternative, and it differs from the one above by taking cancel date
        // and time plus the extra starred phone entries.
        if (ivm(validMap, "k_queren")) {
            String[] fKeys = {"travel_hotelorder_subscriber", "travel_hotelorder_ordernum",
                    "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", 
                    "travel_hotelorder_roomtype", "travel_hotelorder_roomnum", 
                    "travel_hotelorder_nightnum",  "travel_hotelorder_money", 
                    "travel_hotelorder_unit", "travel_hotelorder_date_cancel", 
                    "travel_hotelorder_time_cancel", "travel_hotelorder_hoteladd",
                    "travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
                    "*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum", 
                    "*travel_hotelorder_hotelphonenum"};
            String[][] nullMapping1 = null;
            Map<String, String> extMap1 = null;
            String[][] seatMapping1 = null;
            String[][] appendMapping1 = null;
            map = cm(content, fKeys, 
                            ruleId, "39021554", una, resultMap, keyPrefix, extMap1, params, power, ruleName, seatMapping1, appendMapping1, nullMapping1, channelType);
            if (map != null) {
                return map;
            }
        }
		
		// This is reached when the first template and every applicable fallback have returned
		// null.
		resultMap.put("@CORP_NAME", "飞猪");
		return null;
	}
	return map;
}

public static Map<String, Object> md48(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	String ruleId = "05015015";
	String ruleName = "芒果网酒店订单";
	String keyPrefix = "travel_hotelorder_";
	String power = "";
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	
	String[] channelType = {"travel_hotelorder_channelname","芒果网"};              
    String[] keys = {"travel_hotelorder_subscriber", 
            "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
            "travel_hotelorder_roomnum", "travel_hotelorder_nightnum", 
            "travel_hotelorder_checkindate",  "travel_hotelorder_checkoutdate"};
    Map<String, String> extMap = null;
    String[][] seatMapping = null;
    String[][] appendMapping = null;
    String[][] nullMapping = null;
	Map<String, Object> map = cm(content, keys, ruleId, 
	        "20311957", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
	// There is only one template. On failure, 芒果网 is recorded as the company name and null is
	// returned.
	if (map == null) {
		resultMap.put("@CORP_NAME","芒果网");
		return null;
	}
	return map;
}

public static Map<String, Object> md49(Map<String, String> params, String content,
		HashMap<String, String> resultMap) throws Exception {
	String ruleId = "05015039";
	String ruleName = "航班管家酒店订单";
	String keyPrefix = "travel_hotelorder_";
	String power = "";
	boolean sameScene = s(params, ruleId);
	
	if (sameScene) {
		resultMap.put("~", "true");
		return null;
	}
	
	
	String[] channelType = {"travel_hotelorder_channelname","航班管家"};              
    String[] keys = {"travel_hotelorder_name_booker", 
            "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", 
            "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
            "travel_hotelorder_roomnum",  "travel_hotelorder_hoteladd", 
            "travel_hotelorder_hotelphonenum"};
    Map<String, String> extMap = null;
    String[][] seatMapping = null;
    String[][] appendMapping = null;
    String[][] nullMapping = null;
	Map<String, Object> map = cm(content, keys, ruleId, 
	        "23111229", una, resultMap, keyPrefix, extMap, params, power, ruleName, seatMapping, appendMapping, nullMapping, channelType);
	// There is only one template. On failure, 航班管家 is recorded as the company name and null is
	// returned.
	if (map == null) {
		resultMap.put("@CORP_NAME","航班管家");
		return null;
	}
	return map;
}

}
