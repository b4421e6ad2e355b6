package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Air ticket issue handlers: each tries several field-extraction rule sets in turn
// and returns the first match, or null when none applies.
public class PU05 {

	/**
	 * una is never assigned here and is passed unchanged to every cm call, so both methods share
	 * whatever value it holds.
	 */
	public static String una;

	/**
	 * Rule sets are tried in a fixed order, 01081415, then 01081440, then 01081500, and the first
	 * non-null map is returned. The second and third pass identical field lists.
	 */
	public static Map<String,Object> md65(Map<String,String> params, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{""+isvm(content, "机票已出票成功", "", ",")});
		String[] tp = vdMap.get("deft");
		// The isvm result is compared as text, so only an exact "false" rejects the message. Any
		// other value lets parsing continue.
		if(tp!=null&&"false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "山东航空");
			return null;
		}
		String rid="05001025";
		String rNa="山东航空机票出票";
		String rKey="travel_issueairticket_";
		String rpow="";
		// A same-scene break returns before any rule is tried and leaves @CORP_NAME unset. The
		// caller sees only the "~sameSceneBreak" marker.
		boolean ssb=ParseUtilCommon.sameSceneBreak(params, rid);
		if (ssb) {
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype=new String[]{"travel_issueairticket_channelname","山东航空"};
		Map<String, Object> rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr"}, rid, "01081415",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
		if(rm==null){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr"}, rid, "01081440",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm==null){
				rm = cm(content, new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr"}, rid, "01081500",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
				if(rm==null){
					// The carrier name is written whenever the message is rejected or no rule
					// matches, so resultMap changes even though null is returned.
					resultMap.put("@CORP_NAME", "山东航空");
					return null;
				}
			}
		}
		return rm;
	}
	
	public static Map<String,Object> md66(Map<String,String> params, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String,String[]> vdExMap = new HashMap<String,String[]>();
		// This exclusion check runs before everything else. Unlike the other early exits, it
		// returns null without recording @CORP_NAME.
		vdExMap.put("deft", new String[]{""+isvm(content, "", "已确认支付", ",")});
		String[] extp = vdExMap.get("deft");
		if(extp!=null&&"false".equals(extp[0])){
			return null;
		}
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{""+isvm(content, "出票成功,客票已出票", "", ",")});
		// The k_* flags are computed for every message, even one the deft check below rejects.
		vdMap.put("k_dingdan", new String[]{""+isvm(content, "订单支付金额", "", ","),"deft"});
		vdMap.put("k_ganxie", new String[]{""+isvm(content, "感谢您预定", "", ","),"deft"});
		vdMap.put("k_qifei", new String[]{""+isvm(content, "起飞时间", "", ","),"deft"});
		vdMap.put("k_piaohao", new String[]{""+isvm(content, "票号", "", ","),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "东方航空");
			return null;
		}
		String rid="05001026";
		String rNa="东方航空机票出票";
		String rKey="travel_issueairticket_";
		String rpow="";
		boolean ssb=ParseUtilCommon.sameSceneBreak(params, rid);
		if (ssb) {
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype=new String[]{"travel_issueairticket_channelname","东方航空"};
		Map<String, Object> rm;
		
		// Each guarded attempt returns at once on success. On failure rm stays null and the next
		// attempt runs, so this order decides which rule wins when several could match.
		if(ivm(vdMap, "k_dingdan")){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_money","travel_issueairticket_unit"}, rid, "01071534",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		if(ivm(vdMap, "k_qifei")){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr"}, rid, "01071544",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		// These two rules run whatever the k_* checks found. A non-null result from either one
		// skips the remaining guarded attempts and is returned at the end.
		rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_credentialnum","travel_issueairticket_airticketnum_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_money","travel_issueairticket_ad_content_arr"}, rid, "13221222",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
		if(rm==null){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr"}, rid, "13261156",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm==null){
				if(ivm(vdMap, "k_ganxie")){
					rm = cm(content, new String[]{"travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_ad_content_arr"}, rid, "15061017", una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
					if(rm!=null){
						return rm;
					}
				}
				// This is the last attempt before giving up. It is reached only after both
				// unconditional rules and the k_ganxie rule returned null.
				if(ivm(vdMap, "k_qifei,k_piaohao")){
					rm = cm(content, new String[]{"travel_issueairticket_flightnum_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr"}, rid, "23181653", una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
					if(rm!=null){
						return rm;
					}
				}
				resultMap.put("@CORP_NAME", "东方航空");
				return null;
			}
		}
		return rm;
	}

}
