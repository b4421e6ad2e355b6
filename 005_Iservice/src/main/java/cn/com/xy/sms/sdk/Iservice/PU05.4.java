package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 出行类短信场景解析
 */
public class PU05 {
	public static String una;

	/**
	 * 查询机票出票
	 */
	public static Map<String, Object> md17(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {

		//规则拦截
		String rid = "05001999";
		String rNa = "差旅测试机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "*";
		
		// When the scene check hits, only "~sameSceneBreak" is written and null is returned before
		// any template runs. @CORP_NAME is not set on this path, so the caller must read the flag
		// to tell it apart from a failed match.
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_issueairticket_channelname","差旅测试"};
		Map<String, Object> job1 = null;
		{
			// Templates are tried in order and the first non-null result is returned. A later
			// template runs only when every earlier one returned null. The key lists shrink from
			// ten and fourteen keys down to three, so moving a shorter list ahead would stop the
			// longer ones from running whenever it succeeds.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_airticketnum_arr"};
			Map<String, String> em = null;
			// Each arr1 pair names a key by its suffix after rKey, e.g. "to_place_arr_complex" for
			// "travel_issueairticket_to_place_arr_complex". In this method every suffix named in
			// arr1 is present in that template's kar.
			String [][] arr1 = new String[][]{{"to_place_arr_complex", "airplane"},{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "23021049", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		{
			String[] kar1 = new String[] { "travel_issueairticket_name_arr","travel_issueairticket_credentialnum","travel_issueairticket_from_place_arr_complex","travel_issueairticket_connectingflightnum_arr","travel_issueairticket_transfer_place_arr","travel_issueairticket_transferdate_arr","travel_issueairticket_transfertime_arr","travel_issueairticket_moneytype","travel_issueairticket_money","travel_issueairticket_unit","travel_issueairticket_business_arr","travel_issueairticket_hotline_arr","travel_issueairticket_boardinggate","travel_issueairticket_seat_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"transfer_place_arr", "airplane"},{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar1, rid, "23021117", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			// This list is the first five keys of the first template.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"to_place_arr_complex", "airplane"},{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091213", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			// This list has no to_place key, so arr1 keeps only the from_place pair.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091216", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			// This list has no from_place key, so arr1 keeps only the to_place pair.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"to_place_arr_complex", "airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091228", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			// Neither place key is in kar, so there are no arr1 pairs.
			String [][] arr1 = null;
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091229", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		// Reached only when every template returned null. The caller gets null, but resultMap
		// still carries the channel name.
		resultMap.put("@CORP_NAME", "差旅测试");
		return null;
	}

	/**
	 * 携程火车票
	 */
	public static Map<String, Object> md18(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {

		//规则拦截
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// This gate returns null before anything is written to resultMap, unlike the gate below,
		// which sets @CORP_NAME first. The result is kept as text, so only the exact text "false"
		// stops the method.
		vdExMap.put("deft", new String[] { ""+isvm(content, "", "去哪儿", ",") });
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(content, "订单已成功提交,取票号,预订的订单,订单号", "", ",") });
		// The entries other than "deft" are read through ivm below to choose which templates run.
		// Each one carries "deft" as its second element.
		vdMap.put("chuxing", new String[] { ""+isvm(content, "出行提示", "", ","), "deft" });
		vdMap.put("k_chenggong", new String[] { ""+isvm(content, "订单已成功提交", "", ","), "deft" });
		vdMap.put("k_chupiao", new String[] { ""+isvm(content, "已成功出票", "", ","), "deft" });
		vdMap.put("k_dianzi", new String[] { ""+isvm(content, "电子票", "", ","), "deft" });
		
		String[] tp = vdMap.get("deft");
		// Failing this keyword check still records the channel name before returning null.
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "携程网");
			return null;
		}

		//规则拦截
		String rid = "05008003";
		String rNa = "携程火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_trainticketorder_channelname","携程网"};

		Map<String, Object> job1 = null;
		if (ivm(vdMap, "chuxing")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_serialnum",
					"travel_trainticketorder_name_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_train_seat_arr_complex" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
			// This value has one semicolon-separated entry for each occurrence of
			// train_seat_arr_complex in kar: three occurrences, three entries. Every template in
			// this class keeps that count equal, so change both together. The key is "append_"
			// followed by the full kar key.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL;NULL"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "17281156", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		if (ivm(vdMap, "k_chenggong")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
			// There are two train_seat occurrences in kar, so there are two entries.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "17281217", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		{
			// This template has no flag check, so the k_dianzi and k_chupiao templates below run
			// only when it returns null.
			String[] kar = new String[] { 
					"travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr" };
			Map<String, String> em = null;
			String [][] arr1 = null;
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "22131729", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		if (ivm(vdMap, "k_dianzi")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_ordernum_arr" };
			Map<String, String> em = null;
			String [][] arr1 = null;
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "22131749", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		if (ivm(vdMap, "k_chupiao")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_ordernum_arr" };
			Map<String, String> em = null;
			String [][] arr1 = null;
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "22132001", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		resultMap.put("@CORP_NAME", "携程网");
		return null;
	}

	/**
	 * 114火车票订单
	 */
	public static Map<String, Object> md19(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The keyword gate runs before sameSceneBreak. A message that fails it gets @CORP_NAME but
		// never the "~sameSceneBreak" flag.
		vdMap.put("deft", new String[] { ""+isvm(content, "成功出票", "", ",") });
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "114票务网");
			return null;
		}
		
		//规则拦截
		String rid = "05008064";
		String rNa = "114票务网火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_trainticketorder_channelname","114票务网"};
		
		{
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16071408", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype); //114火车票订单
			if (job1 != null) {
				return job1;
			}
		}
		resultMap.put("@CORP_NAME", "114票务网");
		return null;
	}

	/**
	 * 火车票TM
	 */
	public static Map<String, Object> md20(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// As in md19, the keyword gate comes before the scene check and sets @CORP_NAME on
		// failure.
		vdMap.put("deft", new String[] { ""+isvm(content, "预付成功,已成功为您购得", "", ",") });
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "火车票TM");
			return null;
		}
		//规则拦截
		String rid = "05008065";
		String rNa = "火车票TM火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";

		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] rtype = new String[]{"travel_trainticketorder_channelname","火车票TM"};

		{
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_ad_content_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16071439", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_serialnum",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ad_content_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			// There are two train_seat occurrences in kar, so there are two entries.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16071456", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			String[] kar = new String[] {
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_serialnum",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ad_content_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
			// Same kar and arr1 as the previous template; only the appended entries differ. This
			// template therefore runs only when that one returned null.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;次"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16101429", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		resultMap.put("@CORP_NAME", "火车票TM");
		return null;
	}
	
	/**
	 * 拉卡拉火车票
	 */
	public static Map<String, Object> md21(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		//规则拦截
		String rid = "05008082";
		String rNa = "拉卡拉火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		
		// This method has no keyword gate, so the scene check is the first step for every message.
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_trainticketorder_channelname","拉卡拉"};
		{
			String[] kar = new String[] { "travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_operator",
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ad_content_arr" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "23091357", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);//拉卡拉火车票订单
			if (job1 != null) {
				return job1;
			}
		}
		resultMap.put("@CORP_NAME", "拉卡拉");
		return null;
	}

}
