package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method tries a fixed sequence of cm templates for one sender and returns the first non-null
 * result.
 */
public class PU05 {

	/**
	 * una is passed unchanged to every cm call in both methods.
	 */
	public static String una;

	// Ctrip train ticket refund rules
	public static Map<String, Object> md163(Map<String, String> temRowMap, String content, HashMap<String, String> channel) throws Exception{
		// k_shibai is kept in its own map and is tested only together with vdMap keys, in the
		// 14020958 and 17271732 checks.
		Map<String, String[]> vdExMap=new HashMap<String, String[]>();
		// The + "" turns whatever isvm returns into text, so a gate is skipped only when that text
		// is exactly "false". A null result becomes "null" and lets the rules run.
		vdExMap.put("k_shibai", new String[]{isvm(content, "", "购票失败", ",") +""});
		String[] extp=vdExMap.get("deft");
		if(extp==null||!"false".equals(extp[0])){
			Map<String, String[]> vdMap=new HashMap<String, String[]>();
			vdMap.put("deft", new  String[]{isvm(content, "购票失败,退款,退票", "", ",") +""});
			vdMap.put("tuikuan", new  String[]{isvm(content, "退款至您的原支付账户,退至您原支付帐户,退款至您原支付账户,退还至您原支付账户,退至原支付账户,退票失败,退至您原支付账户", "", ",") +""});
			vdMap.put("k_quxiao", new  String[]{isvm(content, "已取消", "", ",") +""});
			vdMap.put("k_ytkx", new  String[]{isvm(content, "应退款项,已退款", "", ",") +""});
			vdMap.put("k_yuanyin", new  String[]{isvm(content, "身份核验未通过", "", ",") +""});
			vdMap.put("k_qupiaodian", new  String[]{isvm(content, "代售点核验购票", "", ",") +""});
			vdMap.put("k_tuipiao", new  String[]{isvm(content, "退票成功", "", ",") +""});
			
			String[] tp=vdMap.get("deft");
			if(tp==null||!"false".equals(tp[0])){
				Map<String, Object> rm=null;
				String rid="05010003";
				String rNa="携程火车票退票";
				String rKey="travel_refundtrainticket_";
				String rpow="";
				// When s returns true for rid, channel gets the "~" marker and null is returned
				// before any template runs or @CORP_NAME is written.
				boolean ssb=s(temRowMap, rid);	
				if(ssb){	
					channel.put("~", "true");
					return rm;
				}
				String[] rtype=new String[]{"travel_refundtrainticket_channelname","携程"};			
				String[] kar=new String[]{"travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning","*travel_refundtrainticket_ad_content_arr"};
				String[][] arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
				// The two semicolon-separated entries line up with the two seat fields listed in
				// kar. Later templates with one seat field use a single entry.
				String[][] arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};           		
				String[][] arr3=(String[][]) null;
				// The first non-null rm wins, so moving a call changes which template claims a
				// message that several could fit.
				rm=cm(content,kar, rid, "17271722", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
				if(rm==null){
					// Each fallback in this branch runs only when ivm accepts its listed vdMap
					// keys. If ivm rejects them all, control goes straight to the unguarded
					// 22131826 template.
					if(ivm(vdMap,"tuikuan,k_quxiao")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "02251150", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			         if (rm!=null){
				        return rm;
			          }
					}
					if(ivm(vdMap,"tuikuan,k_tuipiao")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","*travel_refundtrainticket_money","*travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};               		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "17281225", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			         if (rm!=null){
				        return rm;
			          }
					}
					// This check and the next also require k_shibai, which ivm reads from vdExMap
					// rather than vdMap.
					if(ivm(vdMap,"k_quxiao")&&ivm(vdExMap,"k_shibai")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};               		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "14020958", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			         if (rm!=null){
				        return rm;
			          }
					}
					if(ivm(vdMap,"tuikuan,k_tuipiao")&&ivm(vdExMap,"k_shibai")){
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
			         arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};               		
			         arr3=(String[][]) null;	
			         rm=cm(content,kar, rid, "17271732", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);		         			   
			         if(rm!=null){
				        return rm;
			          }
					}							
					// This template has no guard. It is tried whenever the guarded ones above
					// returned null.
					kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
         			arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
         			arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
         			arr3=(String[][]) null;	
         			rm=cm(content,kar, rid, "22131826", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);		    	 
         			if(rm==null){ 
         				// The result field is pinned to "失败" through em only for this template,
         				// and only when tuikuan was accepted.
         				if(ivm(vdMap,"tuikuan")){
         				kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_departuretime_arr","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","*travel_refundtrainticket_money","*travel_refundtrainticket_unit","*travel_refundtrainticket_warning"};
				         Map<String,String> em=new HashMap<String,String>();
			             em.put("travel_refundtrainticket_result", "失败");
			             arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			             arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};               		
			             arr3=(String[][]) null;	
			             rm=cm(content,kar, rid, "22131828", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);		    	         
			             if(rm!=null){
				            return rm;
				         }
         				}
         				kar=new String[]{"travel_refundtrainticket_departuredate_arr","*travel_refundtrainticket_departuretime_arr","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_money","travel_refundtrainticket_unit","travel_refundtrainticket_warning"};
		      	         // arr1 is null for this template and the next, unlike the seat mapping
		      	         // passed everywhere else.
		      	         arr1=(String[][])null;
		      	         arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};     		
		      	         arr3=(String[][]) null;	
		      	         rm=cm(content,kar, rid, "22131948", una, channel, rKey, null, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);				    	         
	      	      		 if(rm==null){ 
	      	      			kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_warning"};
		      	      		 Map<String,String> em=new HashMap<String,String>();
				             // This em is a new map that fixes only the warning field to "金额". It
				             // is separate from the one built for 22131828.
				             em.put("travel_refundtrainticket_warning", "金额");
				             arr1=(String[][])null;
				             arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};               		
				             arr3=(String[][]) null;	
				             rm=cm(content,kar, rid, "22131957", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);				    	         
				             if(rm==null){ 
				            	 // This is the last tuikuan-guarded attempt. Its result is pinned
				            	 // to "失败" through a separate em1, and it is the only template in
				            	 // this chain that returns directly.
				            	 if(ivm(vdMap,"tuikuan")){
				            		 kar=new String[]{"travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_departure_arr","travel_refundtrainticket_destination_arr","travel_refundtrainticket_name_arr","travel_refundtrainticket_result","travel_refundtrainticket_warning"};
						      	    	 Map<String,String> em1=new HashMap<String,String>();
							             em1.put("travel_refundtrainticket_result", "失败");
							             arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
							             arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次"}};               		
							             arr3=(String[][]) null;	
							             rm=cm(content,kar, rid, "22161007", una, channel, rKey, em1, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);				    	         
							             if(rm!=null){
								            return rm;
								         }
					  			  }
						    	 // Every template has returned null by now, so the sender name is
						    	 // written to channel and null comes back. Any match in this
						    	 // method leaves @CORP_NAME unset.
						    	 channel.put("@CORP_NAME", "携程");
					  			  rm=null;
				             }
	      	      		 }       		    	 
			      	}
				}
				// rm can be non-null here only from the first template or from 22131826, 22131948
				// or 22131957, because every other successful template returns at once.
				return rm;
			}
			// Reached when the deft gate text is "false". The sender name is still recorded even
			// though no template was tried.
			channel.put("@CORP_NAME", "携程");
		}
	  return null;
	}
	
	// 12306 train ticket refund rules
	public static Map<String, Object> md164(Map<String, String> temRowMap, String content, HashMap<String, String> channel) throws Exception{	
		Map<String, String[]> vdMap=new HashMap<String, String[]>();
		vdMap.put("deft", new  String[]{isvm(content, "退票成功", "", ",") +""});
		String[] tp=vdMap.get("deft");
		// A single gate on "退票成功". When the gate text is "false", the method records 12306 and
		// returns null without trying a template.
		if(tp==null||!"false".equals(tp[0])){
			Map<String, Object> rm = null;
			String rid="05010008";
			String rNa="12306火车票退票";
			String rKey="travel_refundtrainticket_";
			String rpow="";
			boolean ssb = s(temRowMap, rid);
			if(ssb){
				channel.put("~", "true");
				return rm;
			}
			String[] rtype=new String[]{"travel_refundtrainticket_channelname","12306"};
			String[] kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
			// em stays null for the first three templates. It is replaced by a new map that pins
			// the name field to "您|你" for the last two.
			Map<String,String> em=null;
			String[][] arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			String[][] arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL"}};           		
			String[][] arr3=(String[][]) null;	
			// The five templates are tried in turn and the first non-null result is returned. The
			// forms without the name override get the first chance to match.
			rm=cm(content,kar, rid, "02241636", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			if(rm==null){
			  kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","*travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
			  arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
			  // "NULL;NULL" pairs with the seat field being listed twice in kar, once with the "*"
			  // prefix.
			  arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
			  arr3=(String[][]) null;	
			  rm=cm(content,kar, rid, "10291402", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
			  if(rm==null){
				kar=new String[]{"*travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
				arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
				arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL"}};           		
				arr3=(String[][]) null;	
				rm=cm(content,kar, rid, "40051055", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
				if(rm==null){
					kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
		        	em=new HashMap<String,String>();
		            em.put("travel_refundtrainticket_name_arr", "您|你");
		            arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
		            arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL"}};           		
		            arr3=(String[][]) null;	
		            rm=cm(content,kar, rid, "36141230", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
      		    	if(rm==null){
      		    		kar=new String[]{"travel_refundtrainticket_name_arr","travel_refundtrainticket_departuredate_arr","travel_refundtrainticket_train_seat_arr_complex","*travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result","travel_refundtrainticket_serialnum"};
	            		em=new HashMap<String,String>();
	        		    em.put("travel_refundtrainticket_name_arr", "您|你");
	        		    arr1=new String[][]{{"train_seat_arr_complex","train_seat"}};
	        		    arr2=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};           		
	        		    arr3=(String[][]) null;	
	        		    rm=cm(content,kar, rid, "36141231", una, channel, rKey, em, temRowMap, rpow, rNa,arr1,arr2, arr3, rtype);
	        		    // The name is recorded only after all five templates have failed. Any
	        		    // match returns without it.
	        		    if(rm==null){
	        		    	channel.put("@CORP_NAME", "12306");
					    	rm=null;
	        		    }
      		    	}
				}
              }
			}
			return rm;
		}
		channel.put("@CORP_NAME", "12306");
		return null;	
	}
}
