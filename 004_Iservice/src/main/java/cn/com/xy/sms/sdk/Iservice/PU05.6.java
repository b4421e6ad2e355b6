package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Hotel order rule handlers: each checks a message and builds its parsed result.
public class PU05
{
	/**
	 * Shared by every handler and passed unchanged to each cm call. Nothing in this class assigns
	 * it, so a value set elsewhere affects all handlers at once.
	 */
	public  static String una;

	public  static Map<String, Object> md50(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Only the literal string "false" rejects the message. The call's result is concatenated
		// into a string, so true, any other value, or null all let the handler continue. The gate
		// phrases are comma-joined, and "," is passed as the last argument.
		vdMap.put("deft", new String[] { "" + isvm(content, "保留,预订的,入住", "", ",") });
		String[] tp = vdMap.get("deft");
		// tp cannot be null here because it was just stored. On rejection the brand name is still
		// written to result before returning null.
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "途牛旅游网");
			return null;
		}
		String rid = "05015053";
		String rNa = "途牛旅游网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		// This check runs after the content gate, so a rejected message never reaches it. When it
		// is true, the handler marks "~" in result and stops, with no pattern attempt and no
		// @CORP_NAME.
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		// The channel name stored here matches the @CORP_NAME value written on every failure path.
		// Keep both in step when changing the brand text.
		String[] rtype = {"travel_hotelorder_channelname","途牛旅游网"};
		Map<String, Object> rm = null;
		// Keys with a leading "*" are passed with the prefix intact, so adding or dropping it
		// changes what cm receives.
		String[] kar = {"travel_hotelorder_ordernum","travel_hotelorder_hotelname","*travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","*travel_hotelorder_date_reserved","*travel_hotelorder_time_reserved","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"};
		Map<String, String> em = null;
		// Attempts run in a fixed order, and the first non-null map wins. A later pattern id is
		// tried only when every earlier one returned null, so reordering changes which key list
		// applies to a message that fits several.
		rm = cm(content, kar, rid, "19021028", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			kar = new String[] {"travel_hotelorder_hotelname","travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_hotelphonenum"};
			em = null;
			rm = cm(content, kar, rid, "19021530", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
			if (null == rm) {
				kar = new String[] {"travel_hotelorder_ordernum","*travel_hotelorder_hotelname","travel_hotelorder_checkindate"};
				em = null;
				rm = cm(content, kar, rid, "19021659", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
				if (null == rm) {
					kar = new String[] {"travel_hotelorder_ordernum","travel_hotelorder_hotelname","*travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_ad_content_arr"};
					em = null;
					rm = cm(content, kar, rid, "19061951", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
					// All four attempts failed: return null with only the brand name recorded.
					if (null == rm) {
						result.put("@CORP_NAME", "途牛旅游网");
						return null;
					}
				}
			}
		}
		return rm;
	}

	public  static Map<String, Object> md51(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "入住", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "要出发旅行网");
			return null;
		}
		String rid = "05015057";
		String rNa = "要出发旅行网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","要出发旅行网"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "18031559", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "要出发旅行网");
			return null;
		}
		return rm;
	}

	public  static Map<String, Object> md52(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已确认", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "玖玖旅馆连锁");
			return null;
		}
		String rid = "05015060";
		String rNa = "玖玖旅馆连锁酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","玖玖旅馆连锁"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_time_reserved","travel_hotelorder_warning"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "15201504", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "玖玖旅馆连锁");
			return null;
		}
		return rm;
	}

	public  static Map<String, Object> md53(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "保留至", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "维也纳酒店");
			return null;
		}
		String rid = "05015061";
		String rNa = "维也纳酒店酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","维也纳酒店"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_checkindate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_time_reserved"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "15231134", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "维也纳酒店");
			return null;
		}
		return rm;
	}

	public  static Map<String, Object> md54(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已成功预订", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "逸柏酒店集团");
			return null;
		}
		String rid = "05015062";
		String rNa = "逸柏酒店集团酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","逸柏酒店集团"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "15231217", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			kar = new String[] {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
			em = null;
			// Same key list as the first attempt; only the pattern id differs.
			rm = cm(content, kar, rid, "15231218", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
			if (null == rm) {
				kar = new String[] {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
				em = null;
				rm = cm(content, kar, rid, "15231220", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
				if (null == rm) {
					result.put("@CORP_NAME", "逸柏酒店集团");
					return null;
				}
			}
		}
		return rm;
	}

	public  static Map<String, Object> md55(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已确认,订单确认", "", ",") });

		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "青芒果旅行网");
			return null;
		}
		String rid = "05015066";
		String rNa = "青芒果旅行网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname", "青芒果旅行网"};
		Map<String, Object> rm = null;
		// The order number is starred in this first list, but it is plain and placed first in the
		// fallback list below.
		String[] kar = new String[] {
			"travel_hotelorder_checkindate",
			"travel_hotelorder_checkoutdate",
			"travel_hotelorder_hotelname",
			"travel_hotelorder_hoteladd",
			"travel_hotelorder_hotelphonenum",
			"travel_hotelorder_roomnum",
			"travel_hotelorder_roomtype",
			"*travel_hotelorder_ordernum",
			"travel_hotelorder_warning",
			"travel_hotelorder_ad_content_arr"
		};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "17211216", una, result, rKey, em, fields, rpow, rNa, null, null, null,
				rtype);
		if (null == rm) {
			kar = new String[] {
			    "travel_hotelorder_ordernum",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_checkoutdate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_hotelphonenum",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_warning"
			};
			em = null;
			rm = cm(content, kar, rid, "17211344", una, result, rKey, em, fields, rpow, rNa, null, null, null,
					rtype);
			if (null == rm) {
				result.put("@CORP_NAME", "青芒果旅行网");
				return null;
			}
		}
		return rm;
	}

	public  static Map<String, Object> md56(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Same gate phrase as md53, so any message that passes one gate also passes the other.
		// Only the rule id and patterns tell them apart.
		vdMap.put("deft", new String[] { "" + isvm(content, "保留至", "", ",") });
		String[] tp = vdMap.get("deft");
		if (null != tp && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "酒店之家");
			return null;
		}
		String rid = "05015068";
		String rNa = "酒店之家酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","酒店之家"};
		Map<String, Object> rm = null;
		String[] kar = {"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_subscriber","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "17261202", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "酒店之家");
			return null;
		}
		return rm;
	}

	/**
	 * Unlike the other handlers, there is no content gate here, so s and cm run for any message.
	 */
	public  static Map<String, Object> md57(Map<String, String> fields, String content,HashMap<String,String> result) throws Exception {

		String rid = "05015070";
		String rNa = "岷山客酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		boolean ssb = s(fields, rid);
		if (ssb) {
			result.put("~", "true");
			return null;
		}
		String[] rtype = {"travel_hotelorder_channelname","岷山客"};
		Map<String, Object> rm = null;
		// The hotel name key appears twice, the second time with a "^!#" suffix, and both entries
		// reach cm.
		String[] kar = {"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname^!#"};
		Map<String, String> em = null;
		rm = cm(content, kar, rid, "19021831", una, result, rKey, em, fields, rpow, rNa, null, null, null, rtype);
		if (null == rm) {
			result.put("@CORP_NAME", "岷山客");
			return null;
		}
		return rm;
	} 
	
}
