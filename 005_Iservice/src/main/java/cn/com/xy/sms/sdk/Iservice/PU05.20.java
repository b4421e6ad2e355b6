package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {

	public static String una;

	
	/**
	 * Tries a fixed sequence of key lists against ct for rid 05010003 and returns the first
	 * non-null result from cm. It returns null when none of the "deft" keywords occur in ct, when
	 * sameSceneBreak fires, or when every attempt fails.
	 */
	public static Map<String, Object> md79(Map<String, String> businessSmsMap, String ct, HashMap<String, String> paramsMap) throws Exception {
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// The isvm result is stored as a string, so the checks below compare it with the literal
		// "false" rather than a boolean.
		vdExMap.put("k_shibai", new String[]{"" + isvm(ct,"", "购票失败",","),"deft"});
		String[] extp = vdExMap.get("deft");
		if( extp!=null && "false".equals(extp[0]) ) {
			return null;
		}
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{"" + isvm(ct,"购票失败,退款,退票", "",",")});
		vdMap.put("tuikuan", new String[]{"" + isvm(ct, "退款至您的原支付账户,退至您原支付帐户,退款至您原支付账户,退还至您原支付账户,退至原支付账户,退票失败,退至您原支付账户", "",","),"deft"});
		vdMap.put("k_quxiao", new String[]{"" + isvm(ct, "已取消", "",","),"deft"});
		vdMap.put("k_ytkx", new String[]{"" + isvm(ct, "应退款项,已退款", "",","),"deft"});
		vdMap.put("k_yuanyin", new String[]{"" + isvm(ct, "身份核验未通过", "",","),"deft"});
		vdMap.put("k_qupiaodian", new String[]{"" + isvm(ct, "代售点核验购票", "",","),"deft"});
		vdMap.put("k_tuipiao", new String[]{"" + isvm(ct, "退票成功", "",","),"deft"});

		String[] tp = vdMap.get("deft");
		// When the gate fails, @CORP_NAME is still written into paramsMap even though null is
		// returned.
		if( tp!=null && "false".equals(tp[0]) ) {
			paramsMap.put("@CORP_NAME", "携程");
			return null;
		}
		String rid="05010003";
		String rNa ="携程火车票退票";
		String rKey="travel_refundtrainticket_";
		String rpow="";
		// This check runs before any extraction. When it fires, the method returns with only the
		// ~sameSceneBreak flag set in paramsMap.
		boolean ssb =ParseUtilCommon.sameSceneBreak(businessSmsMap, rid);
		if(ssb){
			paramsMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = {"travel_refundtrainticket_channelname","携程"};
		Map<String, Object> resultMap=null;
		String[][] ap2=null;
		//取消
		if (ivm(vdMap,"tuikuan,k_quxiao")) {
			String[] kar =  {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			// The ';'-separated values in ap line up with the train_seat_arr_complex entries in
			// kar. There are two such entries here, so there are two values ("NULL;NULL").
			String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};
			resultMap = cm(ct, kar, rid, "02251150", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		//退票
		if (ivm(vdMap,"tuikuan,k_tuipiao")) {
			String[] kar =  {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "*travel_refundtrainticket_money", "*travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			// kar lists train_seat_arr_complex twice, so ap carries two values, "次;NULL".
			String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};
			resultMap = cm(ct, kar, rid, "17281225", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		if (ivm(vdMap,"k_quxiao") && ivm(vdExMap,"k_shibai")) {
			String[] kar = {"travel_refundtrainticket_departuredate_arr",
					        "travel_refundtrainticket_train_seat_arr_complex",
					        "travel_refundtrainticket_departure_arr",
					        "travel_refundtrainticket_destination_arr",
					        "travel_refundtrainticket_train_seat_arr_complex",
			                "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_money", "travel_refundtrainticket_unit","travel_refundtrainticket_warning",
			                "travel_refundtrainticket_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};
			resultMap = cm(ct, kar, rid, "14020958", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		// This attempt runs with no keyword condition. A non-null result is not returned at once;
		// it skips the null-only block below and comes out at the final return.
		String[] kar =  {"travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning","*travel_refundtrainticket_ad_content_arr"};
		Map<String, String> em = null;
		String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
		String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};
		resultMap = cm(ct, kar, rid, "17271722", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		
		// The remaining attempts run only when the unconditional attempt above gave null. Each one
		// reassigns resultMap, so the last attempt tried decides the outcome.
		if(resultMap == null){	
			if (ivm(vdMap,"tuikuan,k_tuipiao") && ivm(vdExMap,"k_shibai")) {
				String[] kar1 = {"travel_refundtrainticket_departuredate_arr",
						         "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr",
			                     "travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result", "travel_refundtrainticket_money", "travel_refundtrainticket_unit",
			                     "travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
				em = null;
				arr = new String[][] { { "train_seat_arr_complex", "train_seat" }};
				ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "次;NULL" } };

				resultMap = cm(ct, kar1, rid, "17271732", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
				if (resultMap != null) {
					return resultMap;
				}
			}
		    String[] kar1 = {"travel_refundtrainticket_departuredate_arr", 
			       "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_train_seat_arr_complex",
		           "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
		     em = null;
		     arr = new String[][] { {"train_seat_arr_complex", "train_seat" }};
		     ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" }};
		     resultMap = cm(ct, kar1, rid, "22131826", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		     if(resultMap == null){
		    	 //退款
		    	 if (ivm(vdMap,"tuikuan")) {
				     // kar2 holds a single train_seat_arr_complex entry, so ap drops to one value
				     // ("次").
				     String[] kar2 = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
				    		          "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "*travel_refundtrainticket_money", "*travel_refundtrainticket_unit", "*travel_refundtrainticket_warning"};
				     // Unlike the earlier attempts, this one passes a non-null map that pins
				     // travel_refundtrainticket_result to "失败".
				     em = new HashMap<String,String>();
				     em.put("travel_refundtrainticket_result","失败");
				     arr = new String[][] {{"train_seat_arr_complex", "train_seat"}};
				     ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
				     resultMap = cm(ct, kar2, rid, "22131828", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
				     if (resultMap != null) {
				    	 return resultMap;
				     }
			     }
		    	 String[] kar2 = {"travel_refundtrainticket_departuredate_arr", "*travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_train_seat_arr_complex",
		    			          "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
	    		 em = null;
	    		 // arr is null for this attempt, while most others pass the train_seat_arr_complex
	    		 // → train_seat pair.
	    		 arr = null;
	    		 ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
	    		 resultMap = cm(ct, kar2, rid, "22131948", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
	    		 if(resultMap == null){
		    		  String[] kar3 = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
		    				           "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_warning"};
		    		  // A separate map is used here, so the "失败" entry set above does not carry
		    		  // into this attempt.
		    		  Map<String, String> em1 = new HashMap<String,String>();
		   		      em1.put("travel_refundtrainticket_warning","金额");
		    		  arr = null;
		    		  ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
		    		  resultMap = cm(ct, kar3, rid, "22131957", una, paramsMap, rKey, em1, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		    		  if (resultMap == null) {
		    			  //退款
		    			  if (ivm(vdMap,"tuikuan")) {
		    				  String[] kar4 = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
		    						  "travel_refundtrainticket_name_arr","travel_refundtrainticket_result", "travel_refundtrainticket_warning"};
		    				  Map<String, String> em2 = new HashMap<String,String>();
		    				  em2.put("travel_refundtrainticket_result","失败");
		    				  arr = new String[][] {{"train_seat_arr_complex", "train_seat"}};
		    				  ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
		    				  resultMap = cm(ct, kar4, rid, "22161007", una, paramsMap, rKey, em2, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		    				  if (resultMap != null) {
		    					  return resultMap;
		    				  }
		    			  }
		    			  // This is reached only after every attempt has returned null. The corp
		    			  // name is recorded, and the method then returns null at the end.
		    			  paramsMap.put("@CORP_NAME", "携程");
		    		  }
	    		  }
			 }
		}
		// Non-null only when the unconditional attempt or one of the fallbacks inside the null
		// branch succeeded without an earlier return.
		return resultMap;
	}


	/**
	 * Handles rid 05010008. It only proceeds when ct contains "退票成功", and it tries two key lists
	 * in turn.
	 */
	public static Map<String, Object> md80(Map<String, String> businessSmsMap, String ct, HashMap<String, String> paramsMap) throws Exception {
		 Map<String,String[]> vdMap = new HashMap<String,String[]>();
		    vdMap.put("deft", new String[]{"" + isvm(ct,"退票成功", "",",")});
		
		  String[] tp = vdMap.get("deft");
			if( tp!=null && "false".equals(tp[0]) ) {
				// The corp name is set on the gate failure as well as when both attempts fail.
				paramsMap.put("@CORP_NAME", "12306");
				return null;
			}
			
			String rid="05010008";
			String rNa ="12306火车票退票";
			String rKey="travel_refundtrainticket_";
			String rpow="";
			boolean ssb =ParseUtilCommon.sameSceneBreak(businessSmsMap, rid);
			if(ssb){
				paramsMap.put("~sameSceneBreak", "true");
				return null;
			}
			String[] rtype = {"travel_refundtrainticket_channelname","12306"};
			Map<String, Object> resultMap=null;
			String[][] ap2=null;
			String[] kar = {"travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result",
				     	  "travel_refundtrainticket_serialnum"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			// There is one train_seat_arr_complex entry in kar, so ap has a single "NULL" value.
			String[][] ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
			resultMap = cm(ct, kar, rid, "02241636", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap == null) {
				// The fallback adds a second, "*"-prefixed train_seat_arr_complex key, so ap grows
				// to two values ("NULL;NULL").
				String[] kar1 = {"travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex",
							     "travel_refundtrainticket_result", "travel_refundtrainticket_serialnum"};
				em = null;
				arr = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
				resultMap = cm(ct, kar1, rid, "10291402", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
				// @CORP_NAME is written only when both attempts give null.
				if(resultMap == null){
						paramsMap.put("@CORP_NAME", "12306");
				}		
			}
		return resultMap;
	}

	//铁友
	public static Map<String, Object> md81(Map<String, String> businessSmsMap, String ct, HashMap<String, String> paramsMap) throws Exception {	
		// Handles rid 05010011. ct must contain at least one of 退票, 购票失败 or 已取消 before any
		// extraction is tried. The k_goupiao and k_quxiao entries are stored but not tested below.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(ct, "退票,购票失败,已取消", "", ",") });
		vdMap.put("k_shibai",new String[]{"" + isvm(ct, "次,退款,退还", "",","),"deft"});
		vdMap.put("k_zhuangtai",new String[] { "" + isvm(ct, "退票成功", "", ","), "deft" });
		vdMap.put("k_goupiao",new String[] { "" + isvm(ct, "购票失败", "", ","), "deft" });
		vdMap.put("k_qudao",new String[] { "" + isvm(ct, "退款至,退回,退还至,退至", "", ","), "deft" });
		vdMap.put("k_quxiao",new String[] { "" + isvm(ct, "已取消", "", ","), "deft" });
		
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			paramsMap.put("@CORP_NAME", "铁友旅行网");
			return null;
		}

		String rid = "05010011";
		String rNa = "铁友旅行网火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(businessSmsMap, rid);
		if (ssb) {
			paramsMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_refundtrainticket_channelname", "铁友旅行网" };
		Map<String, Object> resultMap = null;
		String[][] ap2=null;
		// This attempt is checked first, and its non-null result is returned at once, so the
		// later, shorter key list only gets a chance when this one fails or its keywords are
		// absent.
		if (ivm(vdMap,"k_shibai,k_zhuangtai")) {
			String[] kar = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "*travel_refundtrainticket_money", "*travel_refundtrainticket_unit", "*travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr = { { "train_seat_arr_complex", "train_seat" } };
			String[][] ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "次;NULL" } };
			resultMap = cm(ct, kar, rid, "09051522", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		if (ivm(vdMap,"k_zhuangtai,k_qudao,k_shibai")) {
			String[] kar = { "travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_result", "travel_refundtrainticket_warning" };
			Map<String, String> em = null;
			String[][] arr = { { "train_seat_arr_complex", "train_seat" } };
			String[][] ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "次" } };
			resultMap = cm(ct, kar, rid, "22161032", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}

		// Every path that reaches here returns null. This is unlike md79, where a result from the
		// final attempts is returned.
		paramsMap.put("@CORP_NAME", "铁友旅行网");
		return null;
	}

}
