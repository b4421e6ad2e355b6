package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Parses train ticket order messages of single channels: each method tries a series of
// field layouts in turn until one of them yields a result.
public class PU05 {
	/**
	 * Passed as the same argument to every layout attempt in both methods.
	 */
	public static String una;
	/**
	 * Train ticket order messages of the 同程网 channel.
	 */
	public static Map<String, Object> md77(Map<String, String> params,String content,HashMap<String, String> outMap) throws Exception {
		// Returns the first non-null layout result. Every null return first writes either
		// @CORP_NAME or ~sameSceneBreak to outMap, so the caller can tell why nothing was
		// produced.
		Map<String,Object> rm = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",new String[]{""+isvm(content, "火车票出票成功,取票号", "", ",")});
		vdMap.put("k_huanpiao",new String[]{""+isvm(content, "如需换票", "", ","),"deft"});

		String[] tp = vdMap.get("deft");
		// The isvm result is stored as text, so this compares against the string "false". A
		// message that fails the deft check is rejected before the same-scene test and before any
		// layout, and only the channel name is recorded.
		if(tp!= null && "false".equals(tp[0])){
			outMap.put("@CORP_NAME", "同程网");
			return null;
		}			

		// rid goes both to the same-scene test and to every layout attempt, while each attempt
		// passes its own second id.
		final String rid="05008004";
		final String rNa="同程网火车票订单";
		final String rKey="travel_trainticketorder_";
		final String rpow="";	
		
		// On a same-scene break only the flag is written to outMap. No channel name is recorded,
		// unlike the other null returns.
		boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
		if(ssb){
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
			
		// The channel key and value pair handed to every attempt of this method.
		String[] rtype = new String[]{"travel_trainticketorder_channelname","同程网"};
		String[] kar=new String[]{"travel_trainticketorder_departure_arr",
		                       "travel_trainticketorder_destination_arr",
		                       "travel_trainticketorder_departuredate_arr",
		                       "travel_trainticketorder_departuretime_arr",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "travel_trainticketorder_name_arr",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",					               
		                       "travel_trainticketorder_serialnum",
		                       "travel_trainticketorder_ad_content_arr"
		};	
		Map<String,String> em = null;			
		String[][] arr1 = new String[][]{
				{"train_seat_arr_complex","train_seat"}
		};
		// The append value holds one ';'-separated entry for each train_seat_arr_complex key in
		// kar, starred ones included. That is six seat keys here and six NULLs. Keep the two
		// counts in step when editing either array.
		String[][] arr2 = new String[][]{
				{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}
		};
		String[][] arr3 = null;
		arr3 = (String[][])arr3;
		rm = cm(content,kar, rid, "13151605", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		
		// Each later layout runs only while rm is still null, so the first layout that yields a
		// result wins. Moving a block changes which layout takes priority for a message that
		// several of them could match.
		if(rm == null){
			String[] kar1=new String[]{"travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_name_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",					               
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",	
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_ad_content_arr"
			};
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar1, rid, "13151633", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			String[] kar2 = new String[]{"travel_trainticketorder_departure_arr",
		                                 "travel_trainticketorder_destination_arr",
		                                 "travel_trainticketorder_departuredate_arr",
		                                 "travel_trainticketorder_departuretime_arr",
		                                 "travel_trainticketorder_train_seat_arr_complex",
		                                 "travel_trainticketorder_name_arr",
		                                 "travel_trainticketorder_train_seat_arr_complex",
		                                 "travel_trainticketorder_train_seat_arr_complex",
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",					               
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_train_seat_arr_complex",
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_train_seat_arr_complex",							               
		                                 "travel_trainticketorder_serialnum",
		                                 "travel_trainticketorder_ad_content_arr"
				};	
				em = null;			
				arr1 = new String[][]{
						{"train_seat_arr_complex","train_seat"}
				};
				// kar2 has eleven seat keys: one, then two after the unstarred name, then a pair
				// after each of the four starred names. So there are eleven NULL entries.
				arr2 = new String[][]{
						{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}
				};
				arr3 = null;
				arr3 = (String[][])arr3;
				rm = cm(content,kar2, rid, "13151648", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
						
		if(rm == null){
			// Date and time come before the stations here, and arrival time is added. The single
			// seat key pairs with the single NULL.
			String[] kar2=new String[]{"travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_arrivaltime_arr",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_ad_content_arr"
											};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar2, rid, "13161602", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
			
		if(rm == null){
			// Uses the same keys and append value as the previous attempt. It differs only in its
			// id and in running only when the k_huanpiao entry passes ivm.
			if(ivm(vdMap,"k_huanpiao")){
				String[] kar2=new String[]{"travel_trainticketorder_departuredate_arr",
		                                   "travel_trainticketorder_departuretime_arr",
		                                   "travel_trainticketorder_departure_arr",
		                                   "travel_trainticketorder_destination_arr",
		                                   "travel_trainticketorder_train_seat_arr_complex",
		                                   "travel_trainticketorder_arrivaltime_arr",
		                                   "travel_trainticketorder_serialnum",
		                                   "travel_trainticketorder_ad_content_arr"
				};
				em = null;			
				arr1 = new String[][]{
						{"train_seat_arr_complex","train_seat"}
				};
				arr2 = new String[][]{
						{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}
				};
				arr3 = null;
				arr3 = (String[][])arr3;
				rm = cm(content,kar2, rid, "13161617", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			}
		}
		
		if(rm == null){
			String[] kar2=new String[]{"travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_name_arr",
		                               "travel_trainticketorder_train_seat_arr_complex"
				};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar2, rid, "17291432", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			String[] kar2=new String[]{"travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_ad_content_arr"
				};					               
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			// The first of the two entries is 次 rather than NULL. The count still matches the two
			// seat keys in kar2.
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","次;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar2, rid, "18031054", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			// From here on the layouts start with a seat key rather than a date or station.
			String[] kar2=new String[]{"travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_departure_arr"
				};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar2, rid, "31111538", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			String[] kar2=new String[]{"travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_name_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departure_arr"
				};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar2, rid, "31151754", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}

		// Reached only after every layout has failed. The channel name is still recorded for the
		// caller.
		if(rm == null){
			outMap.put("@CORP_NAME", "同程网");
			return null;
		}
		
		return rm;
	}
	
	
	/**
	 * Train ticket order messages of the 艺龙 channel.
	 */
	public static Map<String, Object> md78(Map<String, String> params,String content,HashMap<String, String> outMap) throws Exception {
		Map<String,Object> rm = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",new String[]{""+isvm(content, "已购", "", ",")});
		vdMap.put("k_dingdanhao",new String[]{""+isvm(content, "订单号", "", ","),"deft"});
		// Both keyword checks are stored with deft as their second element, matching how md77
		// builds k_huanpiao.
		vdMap.put("k_chepiao",new String[]{""+isvm(content, "请尽快换取纸质车票", "", ","),"deft"});
		
		String[] tp = vdMap.get("deft");
		if(tp!= null && "false".equals(tp[0])){
			outMap.put("@CORP_NAME", "艺龙");
			return null;
		}			
		final String rid="05008020";
		final String rNa="艺龙火车票订单";
		final String rKey="travel_trainticketorder_";
		final String rpow="";	
		
		boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
		if(ssb){
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
			
		String[] rtype = new String[]{"travel_trainticketorder_channelname","艺龙"};
		
		String[][] arr3;
		
		// This layout runs only when ivm accepts the k_dingdanhao,k_chepiao entries. Its result is
		// returned at once, so none of the layouts below are tried after it succeeds.
		if(ivm(vdMap,"k_dingdanhao,k_chepiao")){
			String[] kar=new String[]{"travel_trainticketorder_departuredate_arr",
		                       "travel_trainticketorder_departure_arr",
		                       "travel_trainticketorder_departuretime_arr",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "*travel_trainticketorder_train_seat_arr_complex",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "travel_trainticketorder_ordernum_arr"
		};	
			Map<String,String> em = null;			
			String[][] arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			String[][] arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "13170947", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			if(rm != null){
				return rm;
			}			
		}
		
		
		// Runs whether or not the guarded layout was tried. It has five starred seat keys against
		// four there, seven seat keys in all, hence seven NULL entries instead of six.
		String[] kar=new String[]{"travel_trainticketorder_departuredate_arr",
		                           "travel_trainticketorder_departure_arr",
		                           "travel_trainticketorder_departuretime_arr",
		                           "travel_trainticketorder_train_seat_arr_complex",
		                           "travel_trainticketorder_train_seat_arr_complex",
		                           "*travel_trainticketorder_train_seat_arr_complex",					               	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "travel_trainticketorder_ordernum_arr"
									};	
			Map<String,String> em = null;			
			String[][] arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			String[][] arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "13171009", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			
			// The following attempts are nested, so each runs only after every earlier one
			// returned null.
			if(rm == null){
				kar=new String[]{"travel_trainticketorder_departuredate_arr",
			                     "travel_trainticketorder_departuretime_arr",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "*travel_trainticketorder_train_seat_arr_complex",					               	
			                     "*travel_trainticketorder_train_seat_arr_complex",	
			                     "travel_trainticketorder_ordernum_arr",
			                     "travel_trainticketorder_money_refund",
			                     "travel_trainticketorder_unit",
			                     "travel_trainticketorder_warning"
			};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			// Four seat keys in kar, two plain and two starred, so four NULL entries.
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "18020928", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			

			if(rm == null){
				kar=new String[]{"travel_trainticketorder_name_arr",
			                     "travel_trainticketorder_departuredate_arr",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_departure_arr",
			                     "travel_trainticketorder_destination_arr",					               	
			                     "travel_trainticketorder_departuretime_arr",								               
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "*travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_serialnum"
						};	
					em = null;			
					arr1 = new String[][]{
							{"train_seat_arr_complex","train_seat"}
					};
					// Three seat keys, one of them starred, so three NULL entries.
					arr2 = new String[][]{
							{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}
					};
					arr3 = null;
					arr3 = (String[][])arr3;
					
					rm = cm(content,kar, rid, "21231530", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
					// Last layout for this channel. On failure the channel name is recorded and
					// null returned, so the final return below only ever sees a non-null rm.
					if(rm == null){
						outMap.put("@CORP_NAME", "艺龙");
						return null;
					}
			}
			
		}			
		
		return rm;
	}
}
