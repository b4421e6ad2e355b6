package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
	/**
	 * Static and shared by every caller. It is passed unchanged as the fifth argument of every cm
	 * call below, so whatever it holds when md171 runs applies to all attempts.
	 */
	public static String una;

	public static Map<String, Object> md171(Map<String, String> paramMap, String msgContent,
			HashMap<String, String> mapResult) throws Exception {
		// keyword groups the message must not contain
		Map<String, String[]> extMap = new HashMap<String, String[]>();
		// Each isvm result is concatenated with "" to make it a String. Only the exact text
		// "false" is acted on, so any other result, including a null reference (which becomes
		// "null"), counts as passing. Here the keyword list goes in the third argument, while the
		// validMap entries put theirs in the second.
		extMap.put("deft", new String[] { isvm(msgContent, "",
				"订单已确认,出票,无法联系,已支付完成,取票密码,汽车票,开车时间,取票号,已预订成功", ",") + "" });
		extMap.put("k_zao", new String[] { isvm(msgContent, "", "无,有", ",") + "" });
		extMap.put("k_keyun", new String[] { isvm(msgContent, "", "客运站,汽车站", ",") + "" });
		extMap.put("k_yuding", new String[] { isvm(msgContent, "", "双早", ",") + "" });
		extMap.put("k_youzao", new String[] { isvm(msgContent, "", "无早,有早", ",") + "" });
		extMap.put("k_jia", new String[] { isvm(msgContent, "", "总价", ",") + "" });
		extMap.put("k_ding", new String[] { isvm(msgContent, "", "您的订单", ",") + "" });
		extMap.put("k_dingdanhao", new String[] { isvm(msgContent, "", "订单号", ",") + "" });
		extMap.put("k_queren", new String[] { isvm(msgContent, "", "确认号", ",") + "" });
		extMap.put("k_weidao", new String[] { isvm(msgContent, "", "未到酒店", ",") + "" });
		extMap.put("k_weidaodian", new String[] { isvm(msgContent, "", "未到店", ",") + "" });
		extMap.put("k_wuzao", new String[] { isvm(msgContent, "", "无早", ",") + "" });
		extMap.put("k_tuangou", new String[] { isvm(msgContent, "", "团购券", ",") + "" });
		extMap.put("k_ciri", new String[] { isvm(msgContent, "", "次日", ",") + "" });
		// This check runs before validMap is built, so a message rejected here skips all of the
		// inclusion lookups.
		String[] valid = extMap.get("deft");
		if (valid != null && "false".equals(valid[0])) {
			return null;
		}

		// keyword groups the message must contain
		Map<String, String[]> validMap = new HashMap<String, String[]>();
		validMap.put("deft", new String[] { isvm(
				msgContent,
				"前抵店,提前离店,订单已提交,最晚保留到,保留至,如变更,确认,入住,完成订单修改,预订,满房,订单号",
				"", ",") + "" });
		validMap.put("k_bianhua",
				new String[] { isvm(msgContent, "方便查看酒店位置,行程有变,如未入住", "", ",") + "" });
		validMap.put("k_yuding", new String[] { isvm(msgContent, "预订,预定", "", ",") + "" });
		validMap.put("k_zongjia", new String[] { isvm(msgContent, "总价", "", ",") + "" });
		validMap.put("k_queren",
				new String[] { isvm(msgContent, "确认：,确认:,确认安排,确认房间", "", ",") + "" });
		validMap.put("k_guangg", new String[] { isvm(msgContent,
				"如取消请回复,不能取消修改,如变更,延住成功", "", ",") + "" });
		validMap.put("k_qita", new String[] { isvm(msgContent,
				"前抵店或行程有变,提前离店当天,扣除全部房费,扣除担保金额,前抵店或者行程有变", "", ",") + "" });
		validMap.put("k_zao", new String[] { isvm(msgContent, "早", "", ",") + "" });
		validMap.put("k_tishi",
				new String[] { isvm(msgContent, "有变,保留,行程有变", "", ",") + "" });
		validMap.put("k_querenhao", new String[] { isvm(msgContent, "确认号", "", ",") + "" });
		validMap.put("k_buneng", new String[]{isvm(msgContent, "不能,及以上", "", ",") + ""});
		validMap.put("k_fangfei", new String[]{isvm(msgContent, "房费", "", ",") + ""});
		validMap.put("k_kouchu",new String[]{isvm(msgContent,"扣除","",",") + ""});
		validMap.put("k_ruzhu", new String[]{isvm(msgContent, "入住", "", ",") + ""});
		validMap.put("k_ruzhu2", new String[]{isvm(msgContent, "入住日期", "", ",") + ""});
		validMap.put("k_yitjiao", new String[]{isvm(msgContent, "订单已提交", "", ",") + ""});
		validMap.put("k_yidingde", new String[]{isvm(msgContent, "【XC】您预订的", "", ",") + ""});
		validMap.put("k_chiri", new String[]{isvm(msgContent, "保留至次日中午", "", ",") + ""});
		validMap.put("k_yuliu", new String[]{isvm(msgContent, "房间已为您预留", "", ",") + ""});
		validMap.put("k_lianxi", new String[]{isvm(msgContent, "行程有变请联系,支付", "", ",") + ""});
		validMap.put("k_danhao", new String[]{isvm(msgContent, "订单号", "", ",") + ""});
		validMap.put("k_xiugai", new String[]{isvm(msgContent, "取消修改时间", "", ",") + ""});
		validMap.put("k_tijiao", new String[]{isvm(msgContent, "订单已提交", "", ",") + ""});
		validMap.put("k_yuyue", new String[]{isvm(msgContent, "预约成功", "", ",") + ""});
		validMap.put("k_noqueren", new String[]{isvm(msgContent, "不能确认", "", ",") + ""});
		validMap.put("k_dizhi", new String[]{isvm(msgContent, "酒店地址", "", ",") + ""});
		validMap.put("k_zuiwan", new String[]{isvm(msgContent, "最晚保留到", "", ",") + ""});
		validMap.put("k_guanyu", new String[]{isvm(msgContent, "关于", "", ",") + ""});
		
		// Unlike the exclusion exit above, this exit records the company name in the caller's map
		// before returning null. The caller therefore gets a result entry even though no fields
		// were extracted.
		String[] valids = validMap.get("deft");
		if (valids != null && "false".equals(valids[0])) {
			mapResult.put("@CORP_NAME", "携程");
			return null;
		}
		
		// The same rid, domain, ridname, key301 and om are passed to every cm call. Only keys, the
		// fourth argument and the optional override map change between attempts.
		String rid = "05015003";
		String ridname = "携程酒店订单";
		String domain = "travel_hotelorder_";
		// Always the empty string in this method. It is passed through unchanged.
		String key301 = "";
		// When s(...) is true, the "~" flag is set and the method returns before any extraction is
		// tried.
		if(s(paramMap, rid)){
			mapResult.put("~", "true");
			return null;
		}
		// One two-element array is shared by all cm calls rather than rebuilt per attempt.
		String[] om = {"travel_hotelorder_channelname","携程"};
		String[] keys;
		Map<String, Object> paramsMap = null;
		
		// Order matters. Each guarded attempt returns at once on a non-null result, so a message
		// that satisfies several conditions is handled by the first matching block. Moving a block
		// changes which key list wins.
		if (ivm(validMap, "k_yuyue,k_ruzhu2")) {
			keys = new String[] {"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_num_sure",
					"travel_hotelorder_checkindate", "travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "27091605", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_tijiao")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "12191437", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_xiugai")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_num_sure", "travel_hotelorder_date_cancel",
					"travel_hotelorder_time_cancel", "travel_hotelorder_warning",
					"*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "27231139", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// The same condition is checked again much later, with a shorter key list and a different
		// fourth argument. That later attempt is reached only if this one returns null and every
		// attempt in between also fails.
		if (ivm(validMap, "k_qita,k_queren,k_zao,k_tishi")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money", "travel_hotelorder_unit",
					"*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "35231711", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_qita,k_lianxi") && ivm(extMap, "k_ciri")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"*travel_hotelorder_date", "travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_unit", "travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "35231720", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// Here k_yuding is looked up in extMap, whose list differs from the validMap entry of the
		// same name.
		if (ivm(validMap, "k_queren,k_zao,k_tishi") && ivm(extMap, "k_yuding")) {
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_date", "travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_unit", "*travel_hotelorder_date", "*travel_hotelorder_moneytype",
					"*travel_hotelorder_money", "*travel_hotelorder_unit", "*travel_hotelorder_date",
					"*travel_hotelorder_moneytype", "*travel_hotelorder_money", "*travel_hotelorder_unit",
					"*travel_hotelorder_date", "*travel_hotelorder_moneytype", "*travel_hotelorder_money",
					"*travel_hotelorder_unit", "*travel_hotelorder_date", "*travel_hotelorder_moneytype",
					"*travel_hotelorder_money", "*travel_hotelorder_unit",
					"*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "35231719", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_querenhao,k_queren,k_fangfei,k_kouchu")){
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "12301629", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_ruzhu,k_zuiwan")){
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomtype",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_time_reserved", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "01081109", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}	
		}
		if(ivm(validMap, "k_dizhi") && ivm(extMap, "k_queren,k_dingdanhao,k_jia")){
			keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "01081122", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// The same condition guards a second attempt further down. That attempt runs only if this
		// one fails and the unconditional attempt that follows also yields null.
		if(ivm(validMap, "k_zongjia,k_guangg")){
			keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_date_reserved", "*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "17071628", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_yuding") && ivm(extMap, "k_queren,k_jia")){
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum", "travel_hotelorder_roomtype",
					"*travel_hotelorder_moneytype", "*travel_hotelorder_money",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "17071522", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_zongjia") && ivm(extMap, "k_queren")){
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "17141533", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// This check is stricter than the next block's extMap check by one key (k_weidaodian). It
		// uses extra "travel_hotelorder_hotelname#" entries and an override map. If it yields
		// null, the next block can still run for the same message.
		if(ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao,k_weidao")){
			keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_hotelname#",
					"travel_hotelorder_hotelname#", "travel_hotelorder_hotelname#",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_num_sure", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel", "*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"};
			// The double-brace form builds a new anonymous HashMap subclass on every call. No map
			// is shared between calls, and in this static method no outer instance is captured.
			paramsMap = cm(msgContent, keys, rid, "37121022", una, mapResult, domain,
					new HashMap<String,String>(){
						{
							put("travel_hotelorder_hotelname", "房");
						}}, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// Reached only after the previous attempt returned null or its condition failed, since
		// that condition implies this one.
		if(ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao,k_weidao,k_weidaodian")){
			keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_num_sure", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel", "*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "34271631", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if (ivm(validMap, "k_yuliu,k_chiri,k_buneng") && ivm(extMap, "k_jia")) {
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "17181107", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		if(ivm(validMap, "k_lianxi") && ivm(extMap, "k_keyun,k_jia,k_wuzao")){
			keys = new String[] {"travel_hotelorder_checkindate", "*travel_hotelorder_hotelname",
					"*travel_hotelorder_roomnum", "*travel_hotelorder_roomtype",
					"*travel_hotelorder_nightnum", "travel_hotelorder_moneytype", "travel_hotelorder_money",
					"*travel_hotelorder_unit", "travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
			paramsMap = cm(msgContent, keys, rid, "19021118", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			if (paramsMap != null) {
				return paramsMap;
			}
		}
		// This attempt runs without a guard. Unlike the guarded attempts, a non-null result is not
		// returned here. It skips the whole nested block below and is returned by the final
		// statement.
		keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
				"travel_hotelorder_ordernum", "travel_hotelorder_warning",
				"travel_hotelorder_hotelphonenum"};
		paramsMap = cm(msgContent, keys, rid, "19071645", una, mapResult, domain,
				null, paramMap, key301, ridname, null, null, null, om);
		// Everything inside this block runs only when the unconditional attempt above returned
		// null.
		if (paramsMap == null) {
			if (ivm(validMap, "k_danhao")) {
				keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
						"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
						"travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
						"travel_hotelorder_warning", "*travel_hotelorder_hotelphonenum",
						"travel_hotelorder_ad_content_arr"};
				// The override map for this attempt supplies a single entry for
				// travel_hotelorder_warning. It is a fresh map on each call.
				paramsMap = cm(msgContent, keys, rid, "20111355", una, mapResult, domain,
						new HashMap<String,String>(){
							{
								put("travel_hotelorder_warning", "保留至");
							}}, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap != null) {
					return paramsMap;
				}
			}
			// Same condition as a later check inside the nested fallbacks. That later attempt uses
			// a shorter key list and is reached only if this one and the unconditional attempts
			// before it return null.
			if (ivm(validMap, "k_danhao") && ivm(extMap, "k_tuangou")) {
				keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
						"*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum",
						"*travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
						"travel_hotelorder_warning", "*travel_hotelorder_hoteladd",
						"*travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
				paramsMap = cm(msgContent, keys, rid, "22090931", una, mapResult, domain,
						new HashMap<String,String>(){
							{
								put("travel_hotelorder_warning", "关于|只能保留至|已满房");
							}}, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap != null) {
					return paramsMap;
				}
			}
			// Same condition as the earlier k_zongjia,k_guangg block, but with a different key
			// list and fourth argument. It is reached only if that earlier attempt and the
			// unconditional one above both returned null.
			if(ivm(validMap, "k_zongjia,k_guangg")){
				keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
						"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
						"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
						"travel_hotelorder_moneytype", "travel_hotelorder_money",
						"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
						"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
						"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
						"travel_hotelorder_ad_content_arr"};
				paramsMap = cm(msgContent, keys, rid, "01081219", una, mapResult, domain,
						null, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap != null) {
					return paramsMap;
				}		
			}
			// This is the second unconditional attempt. As at the first, a non-null result falls
			// through to the final return instead of returning here.
			keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum"};
			paramsMap = cm(msgContent, keys, rid, "22081644", una, mapResult, domain,
					null, paramMap, key301, ridname, null, null, null, om);
			// The attempts nest. Each unconditional cm call (the ones for "22081644", "22120940",
			// "22121233", "27312018" and "29241024") opens the next level only when it returns
			// null.
			if (paramsMap == null) {
				if (ivm(validMap, "k_tijiao")) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
							"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
							"travel_hotelorder_nightnum", "travel_hotelorder_ordernum"};
					paramsMap = cm(msgContent, keys, rid, "22081654", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap != null) {
						return paramsMap;
					}
				}
				if (ivm(validMap, "k_danhao") && ivm(extMap, "k_tuangou")) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
							"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
							"travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
							"travel_hotelorder_warning"};
					paramsMap = cm(msgContent, keys, rid, "22091645", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap != null) {
						return paramsMap;
					}
				}
				if (ivm(validMap, "k_guanyu")) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
							"*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum",
							"*travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
							"travel_hotelorder_warning", "travel_hotelorder_hotelphonenum"};
					paramsMap = cm(msgContent, keys, rid, "22091726", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap != null) {
						return paramsMap;
					}
				}
				keys = new String[] {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
						"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
						"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
				// This is an unconditional attempt. Its non-null result skips the remaining
				// fallbacks.
				paramsMap = cm(msgContent, keys, rid, "22120940", una, mapResult, domain,
						null, paramMap, key301, ridname, null, null, null, om);
				if (paramsMap == null) {
					keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_checkintime_arr",
							"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
							"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
					// Reached only when the previous unconditional attempt returned null.
					paramsMap = cm(msgContent, keys, rid, "22121233", una, mapResult, domain,
							null, paramMap, key301, ridname, null, null, null, om);
					if (paramsMap == null) {
						if (ivm(validMap, "k_danhao") && ivm(extMap, "k_queren")) {
							keys = new String[] {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
									"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
									"travel_hotelorder_nightnum", "travel_hotelorder_ordernum",
									"travel_hotelorder_time_reserved", "*travel_hotelorder_hotelphonenum",
									"travel_hotelorder_ad_content_arr"};
							paramsMap = cm(msgContent, keys, rid, "22191747", una, mapResult, domain,
									null, paramMap, key301, ridname, null, null, null, om);
							if (paramsMap != null) {
								return paramsMap;
							}
						}
						
						keys = new String[] {"travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
								"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
								"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate",
								"travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
								"travel_hotelorder_roomnum", "travel_hotelorder_nightnum",
								"travel_hotelorder_moneytype", "travel_hotelorder_money",
								"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
								"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
						// This is an unconditional attempt. Its non-null result reaches the final
						// return without further checks.
						paramsMap = cm(msgContent, keys, rid, "27312018", una, mapResult, domain,
								null, paramMap, key301, ridname, null, null, null, om);
						if (paramsMap == null) {
							if (ivm(validMap, "k_querenhao")) {
								keys = new String[] {"travel_hotelorder_subscriber",
										"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
										"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber",
										"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
										"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
										"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
										"travel_hotelorder_money", "*travel_hotelorder_unit",
										"travel_hotelorder_warning", "*travel_hotelorder_date_reserved",
										"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
										"travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"*travel_hotelorder_hotelphonenum",
										"travel_hotelorder_ad_content_arr"};
								paramsMap = cm(msgContent, keys, rid, "28271439", una, mapResult, domain,
										null, paramMap, key301, ridname, null, null, null, om);
								if (paramsMap != null) {
									return paramsMap;
								}
							}
							
							keys = new String[] {"travel_hotelorder_name_booker",
									"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
									"travel_hotelorder_roomtype", "travel_hotelorder_checkintime_arr",
									"travel_hotelorder_checkouttime", "travel_hotelorder_roomnum",
									"travel_hotelorder_moneytype", "travel_hotelorder_money",
									"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
									"travel_hotelorder_warning", "travel_hotelorder_hoteladd",
									"travel_hotelorder_hotelphonenum"};
							// This is the last unconditional attempt. If it also returns null,
							// only the guarded attempts below remain before the method gives up.
							paramsMap = cm(msgContent, keys, rid, "29241024", una, mapResult, domain,
									null, paramMap, key301, ridname, null, null, null, om);
							if (paramsMap == null) {
								if (ivm(validMap, "k_qita,k_queren,k_zao,k_tishi")) {
									keys = new String[] {"travel_hotelorder_checkindate",
											"travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
											"travel_hotelorder_nightnum", "travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_unit",
											"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
									paramsMap = cm(msgContent, keys, rid, "35231730", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}	
								// The three blocks starting here share an identical condition.
								// Each runs only if the one before returned null, so they act as
								// successive key lists for the same kind of message. Their order
								// decides which list is tried first.
								if (ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao")) {
									keys = new String[] {"travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
											"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
											"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_date_reserved",
											"travel_hotelorder_time_reserved", "*travel_hotelorder_warning",
											"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum"};
									paramsMap = cm(msgContent, keys, rid, "39081133", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}
								// Differs from the previous key list mainly in the position of
								// travel_hotelorder_warning and its lack of a "*" prefix.
								if (ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao")) {
									keys = new String[] {"travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
											"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
											"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_date_reserved",
											"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
											"travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum", "travel_hotelorder_warning"};
									paramsMap = cm(msgContent, keys, rid, "39081157", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}
								// Adds travel_hotelorder_num_sure to the key list of the first
								// block in this group.
								if (ivm(validMap, "k_ruzhu,k_zongjia") && ivm(extMap, "k_youzao,k_ding,k_dingdanhao")) {
									keys = new String[] {"travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"*travel_hotelorder_subscriber",
											"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
											"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
											"travel_hotelorder_nightnum", "*travel_hotelorder_moneytype",
											"travel_hotelorder_money", "travel_hotelorder_num_sure",
											"travel_hotelorder_date_reserved",
											"travel_hotelorder_time_reserved", "*travel_hotelorder_warning",
											"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum",
											"*travel_hotelorder_hotelphonenum"};
									paramsMap = cm(msgContent, keys, rid, "39081222", una, mapResult, domain,
											null, paramMap, key301, ridname, null, null, null, om);
									if (paramsMap != null) {
										return paramsMap;
									}
								}
								// All attempts failed. The company name is recorded, matching the
								// inclusion-check exit near the top, and null is returned.
								mapResult.put("@CORP_NAME", "携程");
								return null;
							}
						}
					}
				}
			}
		}
		// Reached only after an unconditional attempt produced a non-null map, since every null
		// path inside the nested block either returns a result or returns null itself. The value
		// returned here is therefore never null.
		return paramsMap;
	}
}
