package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class AirTicketIssueRules {
	
	/**
	 * Shared by every call of this method and passed to each parse attempt, so a value set here
	 * affects all later parses.
	 */
	public static String sourceTag;
	
	
	
	/**
	 * <p>Title: TravelTrainTicketOrder</p> 
	 * Tries several field layouts of a 12306 train ticket order message in turn
	 * and returns the first successful parse result, or null.
	 * @return
	 */
	public static Map<String, Object> TravelTrainTicketOrder(Map<String, String> fieldMap, String content, HashMap<String, String> outMap) throws Exception{
		
		Map<String, Object> ret = null;
		
		// Each check result is stored as text through ""+, and the checks below compare against
		// "false". The stored value must keep that string form or those comparisons never match.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		vdExMap.put("deft", new String[]{
				""+isValidMsgSplit(content, "", "已购票成功", ",")
		});
		// The same key k_piaolei with the same words is also built in vdMap with the words in the
		// second argument, not the third. The two maps are consulted separately, so the key gives
		// a different check depending on which map is named.
		vdExMap.put("k_piaolei", new String[]{
				""+isValidMsgSplit(content, "", "成人票,儿童票", ",")
		});
		vdExMap.put("k_ding", new String[]{
				""+isValidMsgSplit(content, "", "订单", ",")
		});
		// The "deft" check in vdExMap runs first and returns null with outMap untouched. The vdMap
		// check below differs: it records @CORP_NAME before returning.
		String[] extp = vdExMap.get("deft");
		if (null != extp && "false".equals(extp[0])){
			return ret;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[]{
				""+isValidMsgSplit(content, "已购,已经订购,已订购", "", ",")
		});
		vdMap.put("k_dingdanh", new String[]{
				""+isValidMsgSplit(content, "订单号,订单", "", ",")
		});
		vdMap.put("k_yigou", new String[]{
				""+isValidMsgSplit(content, "您已购,您已经订购,您已订购","", ",")
		});
		vdMap.put("k_piaolei", new String[]{
				""+isValidMsgSplit(content, "成人票,儿童票", "", ",")
		});
		// When this check fails, the caller still gets @CORP_NAME set to 12306 in outMap, even
		// though null is returned.
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])){
			outMap.put("@CORP_NAME", "12306");
			return ret;
		}
		
		
		// rid, rNa, rKey, rpow and rtype are the same for every layout attempt below. Only the key
		// list, the id string and the mapping arrays change.
		String rid = "05008008";
		String rNa = "12306火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		// Checked before any layout is tried. When it is true, "~" is set to "true" in outMap and
		// null is returned without parsing.
		boolean ssb = isSameSceneBreak(fieldMap, rid);
		if (ssb) {
			outMap.put("~","true");
			return ret;
		}

		String[] rtype = {
				"travel_trainticketorder_channelname", "12306"
		};
		
		{String[] kar = {"travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_operator",
				"travel_trainticketorder_departuredate_arr",
				"travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_ticketwicket",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr"
				};
		Map<String, String> em = null;
		String[][] arr = {{"train_seat_arr_complex","train_seat"}};
		// Six NULLs, one for each train_seat_arr_complex entry in kar (one plain and five
		// starred). Every layout below keeps the NULL count equal to its seat-entry count, for
		// example ten for the next layout.
		String[][] appArr = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}};
		String[][] arr1 = null;
		// Layouts are tried in a fixed order and the first non-null result is returned. Moving a
		// layout changes which one claims a message that fits several.
		ret = parseCommon(content, kar, rid, "39312322", sourceTag, outMap, rKey, em, fieldMap, rpow, rNa, arr, appArr,arr1,rtype);
		if (null != ret){
			return ret;
		}}
		
		String[] kar = {
				"travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_operator",
				"travel_trainticketorder_departuredate_arr",
				"travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_departuredate_arr",
				"*travel_trainticketorder_train_seat_arr_complex",
				"*travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr",
				"*travel_trainticketorder_ticketwicket",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr",
				"*travel_trainticketorder_name_arr"};
		Map<String, String> em1 = null;
		String[][] arr1 = {{"train_seat_arr_complex","train_seat"}};
		// Ten NULLs for the ten seat entries in kar: two in the first group and two in each of the
		// four repeated groups.
		String[][] appArr1 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};
		String[][] arr2 = null;
		ret = parseCommon(content, kar, rid, "40011830", sourceTag, outMap, rKey, em1, fieldMap, rpow, rNa, arr1, appArr1,arr2,rtype);
		if (null != ret){
			return ret;
		}

		
		
		// This layout needs k_yigou and k_dingdanh from vdMap together with k_piaolei from
		// vdExMap. Both calls must pass.
		if (isValidMatchRule(vdMap, "k_yigou,k_dingdanh") &&
				isValidMatchRule(vdExMap, "k_piaolei")){
			String[] kar2 = {
					"travel_trainticketorder_ordernum_arr",
					"*travel_trainticketorder_policynum_arr",
					"travel_trainticketorder_operator",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",
					"*travel_trainticketorder_departuredate_arr:~prev~",
					"travel_trainticketorder_train_seat_arr_complex",
					"*travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket:",
					"*travel_trainticketorder_add_wait:",

					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_trainnumber:~next~"
			};
			// Unlike the first two layouts, this one passes a map fixing the operator field. The
			// later 保单 layouts do the same.
			Map<String, String> em1_2 = new HashMap<String, String>();
			em1_2.put("travel_trainticketorder_operator", "保单");
			String[][] arrr1_2 = {{"train_seat_arr_complex","train_seat"}};
			// Five NULLs for the five seat entries in kar2, one per trip group.
			String[][] appArrr1_2 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};

			// Pairs each field in the first column with the field in the second. trainnumber, the
			// only :~next~ entry in kar2, is paired with name_arr. departuredate_arr, the :~prev~
			// entry, is paired with departure_arr, as are ticketwicket and add_wait.
			String[][] arrr2_2 = {{"ticketwicket","departure_arr"},{"trainnumber","name_arr"},{"add_wait","departure_arr"},{"departuredate_arr","departure_arr"}};
			ret = parseCommon(content, kar2, rid, "38211213", sourceTag, outMap, rKey, em1_2, fieldMap, rpow, rNa, arrr1_2, appArrr1_2,arrr2_2,rtype);
			if (null != ret){
				return ret;
			}
		}
		
		
		// Needs k_yigou from vdMap and then both k_ding and k_piaolei from vdExMap. If either
		// check fails, this layout is skipped and the next condition is still tried.
		if (isValidMatchRule(vdMap, "k_yigou")){
			if(isValidMatchRule(vdExMap, "k_ding,k_piaolei")){
				String[] kar2 = {
						"travel_trainticketorder_operator",
						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_departuredate_arr",
						"travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_train_seat_arr_complex",
						"*travel_trainticketorder_departure_arr",
						"travel_trainticketorder_departuretime_arr",
						"*travel_trainticketorder_ticketwicket",

						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr",
						"*travel_trainticketorder_trainnumber:~next~",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#",
						"*travel_trainticketorder_name_arr#"
				};
				Map<String, String> em1_5 = new HashMap<String, String>();
				em1_5.put("travel_trainticketorder_operator", "保单");
				String[][] arrr1_5 = {{"train_seat_arr_complex","train_seat"}};
				// Ten NULLs for the ten seat entries in kar2, two in each of the five trip groups.
				String[][] appArrr1_5 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};

				// Only trainnumber is paired here. The trailing-# name entries appear in kar2 but
				// get no pairing.
				String[][] arrr2_5 = {{"trainnumber","name_arr"}};
				ret = parseCommon(content, kar2, rid, "34291148", sourceTag, outMap, rKey, em1_5, fieldMap, rpow, rNa, arrr1_5, appArrr1_5,arrr2_5,rtype);
				if (null != ret){
					return ret;
				}
			}
		}
		
		
		
		// k_piaolei is taken from vdMap here, unlike the layout at the top of this chain, which
		// reads it from vdExMap.
		if (isValidMatchRule(vdMap, "k_yigou,k_dingdanh,k_piaolei")){
			String[] kar2 = {
					"travel_trainticketorder_ordernum_arr",
					"*travel_trainticketorder_policynum_arr",
					"travel_trainticketorder_operator",
					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"*travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_departuretime_arr",
					"*travel_trainticketorder_ticketwicket",

					"travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#",
					"*travel_trainticketorder_name_arr#"
			};
			Map<String, String> em1_3 = new HashMap<String, String>();
			em1_3.put("travel_trainticketorder_operator", "保单");
			String[][] arrr1_3 = {{"train_seat_arr_complex","train_seat"}};
			// Five NULLs for the five seat entries, one per trip group.
			String[][] appArrr1_3 = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};

			String[][] arrr2_3 = null;
			ret = parseCommon(content, kar2, rid, "34311517", sourceTag, outMap, rKey, em1_3, fieldMap, rpow, rNa, arrr1_3, appArrr1_3,arrr2_3,rtype);
			if (null != ret){
				return ret;
			}
		}

		// last fallback: order number, date, seat, departure and time only
		String[] kar2 = {
				"travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_departuredate_arr",

				"travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr",
				"travel_trainticketorder_departuretime_arr"
			};
		Map<String, String> em1_ = null;
		String[][] arrr1_ = {{"train_seat_arr_complex","train_seat"}};
		// A single NULL for the single seat entry in this list.
		String[][] appArrr1_ = {{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}};

		String[][] arrr2_ = null;
		ret = parseCommon(content, kar2, rid, "38140947", sourceTag, outMap, rKey, em1_, fieldMap, rpow, rNa, arrr1_, appArrr1_,arrr2_,rtype);
		// When even this layout fails, @CORP_NAME is set to 12306 just as in the early vdMap exit.
		// On success outMap gets no such entry here.
		if (null == ret){
			outMap.put("@CORP_NAME", "12306");
			return ret;
		}
		
		return ret;
	}
	
	
}
