package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognises one kind of flight-ticket-issued message. It runs two keyword gates, then a
 * same-scene check, then a fixed list of extraction templates tried in order. The only state kept
 * between calls is the static una.
 */
public class PU05 {
	/**
	 * Defaults to null until something assigns it. It is passed unchanged as the fifth argument of
	 * every cm call below, so one assignment affects all templates. Being static, it is shared by
	 * every call and every thread.
	 */
	public static String una;

	public static Map<String, Object> md55(Map<String, String> paramsMap, String content, HashMap<String, String> returnSmsNoMap) throws Exception {
		// Each value array holds the stringified isvm result first. Every entry other than deft
		// adds the key "deft" as a second element. In this map the keyword list goes in isvm's
		// third argument; in kpiValueMap below it goes in the second.
		Map<String, String[]> kpiValueExMap = new HashMap<String, String[]>();
		// The leading "" + turns the isvm result into a String, so a null result becomes "null"
		// and never equals "false" in the gate below. Every list in this map is comma-delimited,
		// and ',' is passed as the last argument. Keep the two in step when adding keywords.
		kpiValueExMap.put("deft", new String[]{"" + isvm(content, "", "已出票！,往返机票已出票,客票已出票,航班已出票,航班已出票成功,中转航班,计划起飞时间,取票号,支付成功且已出票,积分兑换,订单总金额", ",")});
		kpiValueExMap.put("k_shijihb", new String[]{"" + isvm(content, "", "实际承运航班,行程单", ","), "deft"});
		kpiValueExMap.put("k_jine", new String[]{"" + isvm(content, "", "总金额", ","), "deft"});
		kpiValueExMap.put("k_jipiao", new String[]{"" + isvm(content, "", "机票已出票", ","), "deft"});
		// Key names do not match keywords across the two maps. k_yichu here is 机票已出, while in
		// kpiValueMap it is 已出票. k_yichu2 here is 已出票, while in kpiValueMap it is 订单已出票.
		kpiValueExMap.put("k_yichu", new String[]{"" + isvm(content, "", "机票已出", ","), "deft"});
		kpiValueExMap.put("k_yichu2", new String[]{"" + isvm(content, "", "已出票", ","), "deft"});
		kpiValueExMap.put("k_piaohao", new String[]{"" + isvm(content, "", "票号", ","), "deft"});
		kpiValueExMap.put("k_baoxian", new String[]{"" + isvm(content, "", "含保险", ","), "deft"});

		String[] exDeft = kpiValueExMap.get("deft");
		// Only the deft entry is tested directly. The other entries are read through ivm by key
		// name in the template conditions. This exit writes nothing to returnSmsNoMap, unlike the
		// exit after the second gate.
		if (exDeft != null && "false".equals(exDeft[0])) {
			return null;
		}

		Map<String, String[]> kpiValueMap = new HashMap<String, String[]>();
		// This deft list is the only '#'-delimited one, and '#' is passed as the last argument to
		// match. Every other list uses ','.
		kpiValueMap.put("deft", new String[]{"" + isvm(content, "已出票#已邮寄#出票成功#出票授权#已经出票#机票已出#正在出票", "", "#")});
		// k_jine exists in both maps with the same keyword, but the keyword sits in a different
		// isvm argument in each. A guard naming kpiValueMap and one naming kpiValueExMap therefore
		// read different values.
		kpiValueMap.put("k_jine", new String[]{"" + isvm(content, "总金额", "", ","), "deft"});
		// k_dingdan carries the same keyword as k_yichu in kpiValueExMap, under a different key
		// name.
		kpiValueMap.put("k_dingdan", new String[]{"" + isvm(content, "机票已出", "", ","), "deft"});
		kpiValueMap.put("k_queren", new String[]{"" + isvm(content, "机票已确认", "", ","), "deft"});
		// Both the full-width and the ASCII colon forms are listed, so either spelling is checked.
		kpiValueMap.put("k_ding", new String[]{"" + isvm(content, "已出票：订单,已出票:订单", "", ","), "deft"});
		kpiValueMap.put("k_piaohao", new String[]{"" + isvm(content, "票号", "", ","), "deft"});
		kpiValueMap.put("k_yichu", new String[]{"" + isvm(content, "已出票", "", ","), "deft"});
		kpiValueMap.put("k_yichu2", new String[]{"" + isvm(content, "订单已出票", "", ","), "deft"});
		kpiValueMap.put("k_yijing", new String[]{"" + isvm(content, "已经出票", "", ","), "deft"});
		kpiValueMap.put("k_chengg", new String[]{"" + isvm(content, "已出票成功", "", ","), "deft"});
		kpiValueMap.put("k_zhengzai", new String[]{"" + isvm(content, "正在出票", "", ","), "deft"});
		kpiValueMap.put("k_shijihb", new String[]{"" + isvm(content, "实际承运航班", "", ","), "deft"});
		kpiValueMap.put("k_youji", new String[]{"" + isvm(content, "行程单已邮寄", "", ","), "deft"});

		// Both gates run before sameSceneBreak. A message stopped here never gets the
		// ~sameSceneBreak flag.
		String[] deft = kpiValueMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			// This is the same @CORP_NAME value the final fallthrough sets.
			returnSmsNoMap.put("@CORP_NAME", "携程");
			return null;
		}

		// sceneId is the same for every template. Only the second string passed to cm differs from
		// one template to the next.
		String sceneId = "05001003";
		String sceneName = "携程机票出票";
		// Every entity name and the channelname key are built from this prefix, while the parties
		// pairs use bare suffixes. Changing the prefix changes every output key but not the
		// parties entries.
		String kpiPrefix = "travel_issueairticket_";//关键字前缀
		// Stays empty and is passed as-is to every template.
		String powerTag = "";

		// Runs after both keyword gates and before any extraction, so when it fires no cm call is
		// made.
		if (ParseUtilCommon.sameSceneBreak(paramsMap, sceneId)) {
			returnSmsNoMap.put("~sameSceneBreak", "true");
			return null;
		}
		// This key/value pair is passed unchanged to every template.
		String[] channelName = new String[]{kpiPrefix + "channelname", "携程"};

		// 依次尝试各模板，提取失败则继续尝试下一个
		Map<String, Object> result;
		// Templates are tried top to bottom and the first non-null result wins. A broader guard
		// placed earlier therefore pre-empts narrower ones after it. This guard needs k_dingdan
		// and k_jine from kpiValueMap, the same pair used by two later templates, plus k_yichu2
		// from kpiValueExMap.
		if (ivm(kpiValueMap, "k_dingdan,k_jine") && ivm(kpiValueExMap, "k_yichu2")) {
			// 54 names in total. First comes ordernum. Then the seven flight fields repeat five
			// times, with departure time, arrival date and arrival time starred. Then come ten
			// alternating name/airticketnum entries and five unstarred airticketnum. The list ends
			// with moneytype, money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "moneytype",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			// This is the only template that passes a type map. All the others pass null in that
			// position.
			Map<String, String> typeMap = new HashMap<String, String>();
			typeMap.put(kpiPrefix + "name_arr", "票号");
			// Every template passes this same pair list, with to_place first, using the unprefixed
			// suffixes.
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32111515", una, returnSmsNoMap, kpiPrefix, typeMap, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_chengg")) { //带已出票成功
			// 9 names: three name entries and one set of flight fields. There is no ordernum,
			// money or unit.
			String[] entityNames = new String[]{
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "01061208", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_shijihb,k_jine")) {
			// 15 names: ordernum, one unstarred leg, five name entries, then money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "23241407", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_queren,k_zhengzai,k_jine")) { //带确认、正在出票
			// 48 names: ordernum, ten alternating name/airticketnum entries, five seven-field
			// legs, then money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "22131416", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// After the first leg, every flight field is starred, and so are money and unit.
		if (ivm(kpiValueMap, "k_dingdan,k_jine,k_piaohao,k_yichu")) {
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr", kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "money",
					"*" + kpiPrefix + "unit"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "20061633", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_queren,k_zhengzai") && ivm(kpiValueExMap, "k_jine")) {
			// 46 names. flightnum is starred even in the first leg, and no money or unit is
			// listed.
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "22131442", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// The first leg is unstarred and the later four are fully starred. Five name/airticketnum
		// pairs close the list, with no money or unit.
		if (ivm(kpiValueMap, "k_dingdan") && ivm(kpiValueExMap, "k_jine,k_jipiao")) {
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr", kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "26161559", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// One leg plus ad_content_arr, with no passenger or amount fields.
		if (ivm(kpiValueMap, "k_yijing")) {
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex", kpiPrefix + "to_place_arr_complex", kpiPrefix + "ad_content_arr"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "15031733", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu2") && ivm(kpiValueExMap, "k_piaohao,k_jine")) {//已出票
			// Flight legs only, with no name, airticketnum or amount fields.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "22131032", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_shijihb") && ivm(kpiValueExMap, "k_jine")) {
			// 46 names: ordernum, five legs, five starred name entries, then five airticketnum
			// with only the first unstarred.
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "23241408", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_ding") && ivm(kpiValueExMap, "k_jine")) {
			// This is the only template whose ordernum is starred. Each starred name is followed
			// by an unstarred airticketnum.
			String[] entityNames = new String[]{"*" + kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex", kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr", kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr", kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32111605", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu") && ivm(kpiValueExMap, "k_jine,k_piaohao")) {
			// Flight legs only, with the first leg unstarred and the later four fully starred.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex", kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr", kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr", kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27071406", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// The next two templates repeat this guard verbatim. Because the guard is the same, which
		// of the three produces the result depends only on which cm call first returns non-null.
		// Reordering them changes the outcome.
		if (ivm(kpiValueMap, "k_yichu,k_piaohao") && ivm(kpiValueExMap, "k_jine")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr", kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32091454", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu,k_piaohao") && ivm(kpiValueExMap, "k_jine")) {
			// Legs here have seven fields but no arrivaldate. Each leg ends with an unstarred
			// airticketnum.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "31201418", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu,k_piaohao") && ivm(kpiValueExMap, "k_jine")) {
			// The trailing comma after the last element is legal Java and adds nothing, so the
			// array holds 10 names.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27040923", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu") && ivm(kpiValueExMap, "k_jine,k_jipiao")) {
			// Five unstarred airticketnum entries come right after ordernum, and the name entries
			// close the list.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27041626", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Two later guards use the same keys written as "k_jine,k_yichu", each also with k_piaohao
		// from kpiValueExMap. This one is tried first and asks for one leg plus money, unit and
		// ad_content_arr.
		if (ivm(kpiValueMap, "k_yichu,k_jine") && ivm(kpiValueExMap, "k_piaohao")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "money",
					kpiPrefix + "unit",
					kpiPrefix + "ad_content_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "10291436", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// A later template uses the same three keys in reverse order, and both also require
		// k_yichu from kpiValueExMap.
		if (ivm(kpiValueMap, "k_yichu,k_piaohao,k_jine") && ivm(kpiValueExMap, "k_yichu")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27291424", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Same keys as the k_yichu,k_jine guard above and the k_jine,k_yichu guard further down.
		if (ivm(kpiValueMap, "k_jine,k_yichu") && ivm(kpiValueExMap, "k_piaohao")) {
			// Here each leg starts at departuredate, and only arrivaldate is starred.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "29261423", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Same three keys as the earlier guard, listed in reverse.
		if (ivm(kpiValueMap, "k_jine,k_piaohao,k_yichu") && ivm(kpiValueExMap, "k_yichu")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "01081224", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Third template on k_jine and k_yichu plus k_piaohao from kpiValueExMap.
		if (ivm(kpiValueMap, "k_jine,k_yichu") && ivm(kpiValueExMap, "k_piaohao")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "21241160", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Same kpiValueMap guard as the first template, without its kpiValueExMap check, and
		// repeated by the last template. The last copy runs only if this cm call returns null.
		if (ivm(kpiValueMap, "k_dingdan,k_jine")) {
			// 44 names. There are five legs of six fields each, with no arrivaldate. Then come ten
			// alternating name/airticketnum entries, followed by moneytype, money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr", kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr", kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "moneytype",
					kpiPrefix + "money",
					kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32171552", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// This guard adds k_piaohao to the one above, yet it comes after it. It is reached only
		// when that broader template returned null.
		if (ivm(kpiValueMap, "k_dingdan,k_jine,k_piaohao")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr", kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "money",
					"*" + kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32171644", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Third use of k_dingdan,k_jine, and the last template tried.
		if (ivm(kpiValueMap, "k_dingdan,k_jine")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32171750", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Reached only when every template was skipped or returned null.
		returnSmsNoMap.put("@CORP_NAME", "携程");
		return null;
	}
}
