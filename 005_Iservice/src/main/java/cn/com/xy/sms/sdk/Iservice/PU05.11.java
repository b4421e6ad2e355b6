package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method tests one SMS text against one ticketing channel. It returns the first non-null map
 * from cm, or null when the text does not match. Every null exit writes a marker into outMap
 * except the exclusion exit in md58.
 */
public class PU05 {

	/**
	 * Read on every cm call in this class, so assigning it changes the input of every rule here.
	 */
	public static String una;

	/* 名称:出票 平台:酷讯网
	 * 
	 *@return 返回航空公司出票 的值合集
	 * @throws Exception
	 */
	public static Map<String, Object> md57(Map<String, String> sceneMap, String content,
			HashMap<String, String> outMap) throws Exception {
		// 校验短信关键字
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Appending "" turns the isvm result into a string. Only the exact text "false" in element
		// 0 triggers the early exit below.
		vdMap.put("deft", new String[] { isvm(content, "航班已经出票成功,航班已成功出票", "", ",")
				+ "" });
		// The second element names "deft". That keeps this entry's result alongside the default
		// gate key in the same array.
		vdMap.put(
				"k_chupiao",
				new String[] {
						isvm(content, "航班已成功,航班已经出票", "", ",") + "", "deft" });

		// When the gate fails, the method still records the channel name so the caller knows which
		// platform was tried.
		String[] tp = vdMap.get("deft");
		//在判定前面一个语句时已经是假的了,就直接跳过
		if (tp != null && "false".equals(tp[0])) {
			// 结束所有match
			outMap.put("@CORP_NAME", "酷讯网");
			return null;
		}

		String rid = "05001006";/* 场景ID(必須) */
		String rNa = "酷讯网机票出票";/* 场景指向(必須) */
		String rKey = "travel_issueairticket_";/* 返回kv中keySplitkey(必須) */
		String rpow = "";/* 返回kv中pow序列(必須) */
		String[] kar;
		String[][] arr1;
		String[][] arr2 = null;
		String[][] arr3 = null;

		// This exit writes "~sameSceneBreak" instead of "@CORP_NAME", so the two null returns mean
		// different things to the caller.
		boolean ssb = ParseUtilCommon.sameSceneBreak(sceneMap, rid);
		if (ssb) {
			// 结束所有match,不再向后执行
			outMap.put("~sameSceneBreak", "true");
			return null;
		}

		// Passed unchanged to every cm call in this method, so all rules report the same channel
		// name.
		String[] rtype = new String[] { "travel_issueairticket_channelname", "酷讯网" };

		// 提取 旅行票务的相关信息
		if (ivm(vdMap, "k_chupiao")) {
			// All four blocks in md57 share the identical k_chupiao guard. The guard never decides
			// between them; block order does, and the first non-null map wins.
			kar = new String[] { "travel_issueairticket_business_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			Map<String, Object> map = cm(content, kar,
					rid, "02241802", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);
			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// This template is tried only after the "02241802" one returned null.
		if (ivm(vdMap, "k_chupiao")) {
			kar = new String[] { "travel_issueairticket_business_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			
			Map<String, Object> map = cm(content, kar,
					rid, "11141735", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		if (ivm(vdMap, "k_chupiao")) {
			kar = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			
			Map<String, Object> map = cm(content, kar,
					rid, "01061122", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// This is the last template before the fallback. It is the only one in md57 that lists
		// ad_content_arr.
		if (ivm(vdMap, "k_chupiao")) {

			kar = new String[] { "travel_issueairticket_business_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_ad_content_arr" };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			Map<String, Object> map = cm(content, kar,
					rid, "13241400", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// 如果上述都未提取到,则只记录渠道名称
		outMap.put("@CORP_NAME", "酷讯网");
		// Reached only when every template returned null. "@CORP_NAME" was just set to the channel
		// name.
		return null;
	}

	/*
	 * 名称:已出票 平台:淘宝旅行
	 * 
	 * @return 返回航空公司出票 的值合集
	 * @throws Exception
	 */
	public static Map<String, Object> md58(Map<String, String> sceneMap,
			String content, HashMap<String, String> outMap) throws Exception {

		/*
		 * 不属于该短息类型
		 */

		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// These entries pass their text in isvm's third argument, not the second as vdMap does.
		vdExMap.put("deft", new String[] { isvm(content, "",
				"已出票！,出票成功通知", ",") + "" });
		vdExMap.put("k_sjhangban", new String[] { isvm(content,
				"", "确认机位", ",") + "" });
		vdExMap.put("k_shiji", new String[] { isvm(content, "",
				"实际乘坐", ",") + "" });

		// Unlike the vdMap gate, this exit leaves outMap untouched.
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			// 结束所有match
			return null;
		}

		// This map is built only after the exclusion gate above has passed.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content,
				"成功出票,已出票", "", ",") + "" });
		vdMap.put(
				"k_hangkong",
				new String[] {
						isvm(content,
								"抵达办理登机,到达机场办理登机,航班", "", ",") + "", "deft" });
		vdMap.put("k_dingdan",
				new String[] { isvm(content, "订单", "", ",")+"","deft" });

		vdMap.put("k_yichu",
				new String[] { isvm(content, "已出票", "", ",") + "", "deft" });

		// A failed gate here records "@CORP_NAME" before returning, matching md57.
		String[] tp = vdMap.get("deft");
		// 在判定前面一个语句时已经是假的了,就直接跳过
		if (tp != null && "false".equals(tp[0])) {
			// 结束所有match
			outMap.put("@CORP_NAME", "淘宝旅行");
			return null;
		}

		String rid = "05001010";/* 场景ID(必須) */
		String rNa = "淘宝旅行机票出票";/* 场景指向(必須) */
		String rKey = "travel_issueairticket_";/* 返回kv中keySplitkey(必須) */
		String rpow = "";/* 返回kv中pow序列(必須) */
		String[] kar;
		String[][] arr1;
		String[][] arr2 = null;
		String[][] arr3 = null;
		Map<String, Object> map;
		// The scene check runs after both keyword gates, so a text rejected by either gate never
		// reaches it.
		boolean ssb = ParseUtilCommon.sameSceneBreak(sceneMap, rid);
		if (ssb) {
			// 结束所有match,不再向后执行
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = new String[] { "travel_issueairticket_channelname", "淘宝旅行" };
		// Rule one needs both the vdMap keys and the vdExMap keys. Its vdMap guard is the same one
		// rule three uses alone. Rule one must therefore stay ahead of rule three, or rule three
		// would take every text rule one can parse.
		if (ivm(vdMap, "k_hangkong,k_dingdan")
				&& ivm(vdExMap, "k_sjhangban,k_shiji")) {
			kar = new String[] { "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_ordernum_arr",
					"travel_issueairticket_name_arr",

					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",

					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",

					"travel_issueairticket_hotline_arr" };
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			// A non-null result returns at once, so later rules never see this text.
			map = cm(content, kar, rid, "31142311",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);
			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		/*
		 * 提取规则二验证是否是该短信
		 */

		if (ivm(vdMap, "k_hangkong") &&
				ivm(vdExMap, "k_shiji")) {
			// Rule two is the only rule whose result goes through toReplays before it is returned.
			kar = new String[] { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr" };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			map = cm(content, kar, rid, "28111916",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);

			if (map != null) {// 说明已经提取到
				// toReplays is called once with to→from and once with from→to. This call order is
				// kept.
				toReplays(map, rKey, 1, "to_place_arr_complex",
						"from_place_arr_complex");
				toReplays(map, rKey, 1, "from_place_arr_complex",
						"to_place_arr_complex");

				return map;
			}

		}

		/*
		 * 提取规则三
		 */

		if (ivm(vdMap, "k_hangkong,k_dingdan")) {
			// Rule three has no vdExMap condition, so it also covers texts that rules one and two
			// turned down.
			kar = new String[] { "travel_issueairticket_ordernum_arr",
					"travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_ad_content_arr", };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			map = cm(content, kar, rid, "02251205",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);
			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		/*
		 * 提取规则四,针对已出票
		 */
		if (ivm(vdMap, "k_hangkong,k_dingdan,k_yichu")) {

			// This key list matches rule one's except for the added
			// "*travel_issueairticket_business_arr" entry. Rule four's guard also adds k_yichu.
			kar = new String[] { "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_ordernum_arr",
					"travel_issueairticket_name_arr",

					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",

					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_business_arr",

					"travel_issueairticket_hotline_arr" };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			map = cm(content, kar, rid, "30120944",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// Fallback when no rule produced a map. The channel name is still recorded.
		outMap.put("@CORP_NAME", "淘宝旅行");
		return null;

	}

	/* 名称:核对以上出票信息 平台:华胜航空
	 * 
	 *@return 返回航空公司出票 的值合集
	 * @throws Exception
	 */
	public static Map<String, Object> md59(Map<String, String> sceneMap,
			String content, HashMap<String, String> outMap) throws Exception {

		/*
		 * 提取规则一验证是否是该短信
		 */

		Map<String, String[]> vdMap = new HashMap<String, String[]>();

		// md59 has a single keyword gate and no per-rule ivm checks.
		vdMap.put("deft", new String[] { isvm(content,
				"核对以上出票信息", "", ",") + "" });

		String[] tp = vdMap.get("deft");

		// 在判定前面一个语句时已经是假的了,就直接跳过
		if (tp != null && "false".equals(tp[0])) {
			// 结束所有match
			outMap.put("@CORP_NAME", "华胜航空");
			return null;
		}

		String rid = "05001012";/* 场景ID(必須) */
		String rNa = "华胜航空机票出票";/* 场景指向(必須) */
		String rKey = "travel_issueairticket_";/* 返回kv中keySplitkey(必須) */
		String rpow = "";/* 返回kv中pow序列(必須) */
		String[] kar;
		String[][] arr1;
		String[][] arr2 = null;
		String[][] arr3 = null;
		Map<String, Object> rm;
		boolean ssb = ParseUtilCommon.sameSceneBreak(sceneMap, rid);
		if (ssb) {
			// 结束所有match,不再向后执行
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = new String[] { "travel_issueairticket_channelname", "华胜航空" };
		// from_place and to_place each appear twice in a row. The list goes to cm exactly as
		// written.
		kar = new String[] {
				"travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum",
				"travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_departuretime_arr",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
				{ "from_place_arr_complex", "airplane" } };
		// This is the only extraction attempt in md59. A null result falls through to the
		// channel-name record.
		rm = cm(content, kar, rid, "02251428", una,
				outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {// 说明已经提取到
			return rm;
		}

		// Recorded on both null exits apart from the scene break, so a failed parse still
		// identifies the channel.
		outMap.put("@CORP_NAME", "华胜航空");
		return null;
	}
}
