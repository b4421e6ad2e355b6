package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Matches one message against a fixed, ordered list of templates that share the travel_hotelorder_
 * rule tag, and returns the first hit.
 */
public class PU05 {

	/**
	 * This is public, static and never assigned in this class, so it stays null until outside code
	 * sets it. Every cm call below gets the same value, shared by all threads.
	 */
	public static String una;

	public static Map<String, Object> md88(Map<String, String> data, String content,
			HashMap<String, String> currentSmsInfoMap) throws Exception {
		// This stays null until a template hits, so every early return before that yields null.
		Map<String, Object> rul_SMSContent = null;

		// 排除条件
		Map<String, String[]> exMap = new HashMap<String, String[]>();
		// Appending "" turns whatever isvm returns into a String. A null result becomes "null" and
		// never equals "false", so only a false result ends the parse.
		exMap.put("deft", new String[] { isvm(content, "",
				"未核实到您的入住信息,房间最晚保留到,确认预定,已确认成功,确认号,"
						+ "付款成功,快递被退回,已确认成,出票,内完成预付,住哪网确认", ",") + "" });

		// This is computed up front but read only by the guard before template 04111642. Its
		// second element repeats the key of the entry above, so keep the two in step.
		exMap.put("k_dingdan", new String[] { isvm(content, "", "订单号", ",") + "", "deft" });

		String[] ex = exMap.get("deft");
		// This exit leaves currentSmsInfoMap untouched, unlike the failed content check below.
		if (ex != null && "false".equals(ex[0])) {
			return rul_SMSContent;
		}

		// 开始匹配酒店业务
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { isvm(content, "晚到或变更,保留至,延迟到店,前到酒店前台,成功团购,入住,已确认", "",
						",") + "" });
		// Several later templates run only when ivm accepts this entry.
		vdMap.put("k_jiudian", new String[] { isvm(content, "酒店,前在前台,入住", "", ",") + "", "deft" });
		String[] vd1 = vdMap.get("deft");
		// Unlike the exclusion exit above, this exit records the corp name before returning null.
		if (vd1 != null && "false".equals(vd1[0])) {
			currentSmsInfoMap.put("@CORP_NAME", "同程");
			return rul_SMSContent;
		}

		// The same tag feeds both the scene-break check and every cm call, so changing it affects
		// both.
		String smsTag = "05015004";
		String ruleName = "同程酒店订单";
		String ruleTag = "travel_hotelorder_";
		String searchflag = "";

		// This is checked before any template, so on a break no template is tried. The caller sees
		// the "~sameSceneBreak" marker with a null result.
		boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(data, smsTag);
		if (sameSceneBreak) {
			currentSmsInfoMap.put("~sameSceneBreak", "true");
			return rul_SMSContent;
		}

		// This field-name and value pair is passed unchanged to every template.
		String[] channeltag = new String[] { "travel_hotelorder_channelname", "同程" };

		// 依次尝试各模板，命中即返回
		{
			// The blocks run in fixed order and the first non-null result wins. Moving a block
			// changes which template id claims a message that fits several.
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr",
					"travel_hotelorder_hotelphonenum" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "17181428", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18041644", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype", "travel_hotelorder_time_reserved",
					"travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04111622", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This template is tried only when ivm accepts both the k_jiudian and the k_dingdan
		// entries; otherwise control falls through to the next block.
		if (ivm(vdMap, "k_jiudian") && ivm(exMap, "k_dingdan")) {
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname", "*travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype", "travel_hotelorder_time_reserved",
					"travel_hotelorder_money", "travel_hotelorder_unit",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04111642", una, currentSmsInfoMap,
					ruleTag, null, data, searchflag, ruleName, null, null, null, channeltag);

			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}

		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091431", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_checkindate",
					"travel_hotelorder_money", "travel_hotelorder_unit",
					"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04171922", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
					"travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04171751", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This template is skipped unless ivm accepts the k_jiudian entry.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091439", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "travel_hotelorder_warning",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091459", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_checkindate", "travel_hotelorder_nightnum",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
					"travel_hotelorder_time_reserved", "travel_hotelorder_money",
					"travel_hotelorder_unit", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091513", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "17110958", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_time_reserved",
					"travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "17181416", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_date",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18031113", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18031125", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18291447", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "19021633", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_time_reserved",
					"travel_hotelorder_subscriber", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "19211543", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This is guarded like the block above, so it is skipped for the same content.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype", "*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved", "travel_hotelorder_money",
					"travel_hotelorder_unit", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "19231145", una, currentSmsInfoMap,
					ruleTag, null, data, searchflag, ruleName, null, null, null, channeltag);

			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}

		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
					"travel_hotelorder_subscriber", "travel_hotelorder_hoteladd" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "20271643", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This is skipped unless ivm accepts the k_jiudian entry.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_nightnum",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
					"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
					"travel_hotelorder_money", "travel_hotelorder_unit",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "22081006", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "23201021", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This is the last guarded template. After it only the fallback below remains.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091440", una, currentSmsInfoMap,
					ruleTag, null, data, searchflag, ruleName, null, null, null, channeltag);

			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}

		}

		// 全部模板未命中
		currentSmsInfoMap.put("@CORP_NAME", "同程");

		// Reached only after every template returned null. The corp name has already been recorded
		// for the caller.
		return null;
	}

}
