package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
	/**
	 * Static and never assigned in this class, so every cm call in both methods receives whatever
	 * value was last stored here.
	 */
	public static String una;
	
	
	public static Map<String, Object> md151(Map<String, String> fieldMap, String content, HashMap<String, String> extras)
			throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Concatenating with "" turns any isvm result into a string, so a null result becomes
		// "null" and passes the gate below.
		vdMap.put("deft", new String[] { isvm(content, "已出票,及时出票", "", ",") + "" });
		vdMap.put("k_zhuanji", new String[] { isvm(content, "代码共享航班", "", ",") + "" });
		vdMap.put("k_piaohao", new String[] { isvm(content, "票号", "", ",") + "" });
		vdMap.put("k_wangfan", new String[] { isvm(content, "往返", "", ",") + "" });
		vdMap.put("k_dancheng", new String[] { isvm(content, "单程", "", ",") + "" });
		vdMap.put("k_shiyong", new String[] { isvm(content, "或使用国航无线", "", ",") + "" });
		vdMap.put("k_other", new String[] { isvm(content, "第一航段起飞时间,电子客票已出票", "", ",") + "" });
		String[] tp = vdMap.get("deft");
		// Only the exact string "false" leads to the early return; any other value goes on to the
		// template attempts.
		if (null == tp || !"false".equals(tp[0])) {
		} else {
			// Content lacks the default keywords: only record the carrier name
			extras.put("@CORP_NAME", "中国国航");
			return null;
		}
		Map<String, Object> resultMap;
		String rid = "05001027";
		String rNa = "中国国航机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This check runs after the keyword gate. When it is true, no template is tried.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		// Every cm call in this method uses the same channel-name pair.
		String[] rtype = new String[] { "travel_issueairticket_channelname", "中国国航" };
		String[][] arr1,arr2,arr3;
		// The k_shiyong template is tried before the single-trip and round-trip ones, so a message
		// matching several keyword groups gets this template first.
		if (ivm(vdMap, "k_shiyong")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr" };
			Map<String, String> em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar, rid, "01071628", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			if (null != resultMap) {
				return resultMap;
			}
		}
		if (ivm(vdMap, "k_dancheng,k_other")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar, rid, "01081050", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			if (null != resultMap) {
				return resultMap;
			}
		}
		if (ivm(vdMap, "k_wangfan")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_ad_content_arr"
 };
			Map<String, String> em = null;
			// The round-trip rules add a flightnum_arr format whose head pattern is two uppercase
			// letters, A-Z.
			arr1 = new String[][] { { "flightnum_arr", "format$<head=[A-Z]{2}>" }, { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar, rid, "28061712", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			// Only round-trip matches go through toReplays. Here it is called once with the to key
			// first, while the later round-trip fallback calls it in both orders.
			if (null != resultMap) {
				String rkey = rKey;
				int type = 1;
				String key1 = "to_place_arr_complex";
				String key2 = "from_place_arr_complex";
				toReplays(resultMap, rkey, type, key1, key2);
				return resultMap;
			}
		}
		// This template has no keyword condition and is the only one that asks for money and unit.
		// A non-null result skips every fallback and is returned at the end of the method.
		String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_money", "travel_issueairticket_unit" };
		Map<String, String> em = null;
		arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		arr2 = null;
		arr2 = (String[][]) arr2;
		arr3 = null;
		arr3 = (String[][]) arr3;

		resultMap = cm(content, kar, rid, "15061050", una, extras, rKey, em, fieldMap, rpow,
				rNa, arr1, arr2, arr3, rtype);
		// The fallback block runs only when the generic template found nothing. Each attempt below
		// returns as soon as cm gives a non-null map.
		if (null == resultMap) {
			if (ivm(vdMap, "k_shiyong")) {
				String[] kar1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "18111647", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			if (ivm(vdMap, "k_wangfan")) {
				String[] kar1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
						"travel_issueairticket_departuretime_arr", "travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				// Same keys as the k_dancheng fallback that follows, but under a different
				// template id.
				resultMap = cm(content, kar1, rid, "31122024", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					String rkey = rKey;
					int type = 1;
					String key1 = "to_place_arr_complex";
					String key2 = "from_place_arr_complex";
					toReplays(resultMap, rkey, type, key1, key2);
					// The second call swaps key1 and key2, so both orders are passed to toReplays.
					toReplays(resultMap, rkey, type, key2, key1);
					return resultMap;
				}
			}
			if (ivm(vdMap, "k_dancheng")) {
				String[] kar1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
						"travel_issueairticket_departuretime_arr", "travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "33271457", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// Same key list as the first k_dancheng,k_other attempt, but with a different template
			// id. It is reached only after every earlier template has failed.
			if (ivm(vdMap, "k_dancheng,k_other")) {
				String[] kar1 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "27281143", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// Any message passing this check also passed the k_dancheng,k_other check above, so
			// template 27281143 is always tried before this one.
			if (ivm(vdMap, "k_dancheng,k_other,k_piaohao")) {
				String[] kar1 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_connectingflightnum_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_transfer_place_arr",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"*travel_issueairticket_warning",
						"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
				em = null;
				// The hrkey entry names flightnum_arr, so the connecting-flight rule refers to
				// that key's value.
				arr1 = new String[][] { { "transfer_place_arr", "airplane" }, { "to_place_arr_complex", "airplane" },
						{ "connectingflightnum_arr", "format$<head=[A-Z]{2}><hrkey=flightnum_arr>" },
						{ "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "28052248", una, extras, rKey, em,
						fieldMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// This is the second k_dancheng attempt. Unlike the one at 172, it includes the
			// warning key without a "*" prefix and adds ad content.
			if (ivm(vdMap, "k_dancheng")) {
				String[] kar1 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_warning",
						"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar1, rid, "36131042", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				if (null != resultMap) {
					return resultMap;
				}
			}
			// Every fallback failed. Only the carrier name is recorded, matching the keyword-gate
			// exit, so callers cannot tell these two null cases apart through extras.
			extras.put("@CORP_NAME", "中国国航");
			return null;
		}
		return resultMap;
	}

	/**
	 * Xiamen Airlines variant: three templates chained, each tried only when the one before
	 * returned null. The null-return cases and extras markers match md151.
	 */
	public static Map<String, Object> md152(Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Concatenating with "" means a null isvm result becomes "null" and does not trigger the
		// early exit.
		vdMap.put("deft", new String[] { isvm(content, "出票成功", "", ",") + "" });
		String[] tp = vdMap.get("deft");
		if (null == tp || !"false".equals(tp[0])) {
		} else {
			// Content lacks the default keywords: only record the carrier name
			extras.put("@CORP_NAME", "厦门航空");
			return null;
		}
		Map<String, Object> resultMap;
		String rid = "05001033";
		String rNa = "厦门航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// A true result sets "~" and returns before any template is tried.
		boolean ssb = s(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { "travel_issueairticket_channelname", "厦门航空" };
		String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr" };
		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		arr2 = (String[][]) arr2;
		String[][] arr3 = null;
		arr3 = (String[][]) arr3;

		resultMap = cm(content, kar, rid, "01081503", una, extras, rKey, em, fieldMap, rpow,
				rNa, arr1, arr2, arr3, rtype);
		if (null == resultMap) {
			// This key list adds arrivaltime and airticketnum to the first template's keys and
			// reorders flightnum ahead of the places.
			String[] kar1 = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
			em = null;
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			resultMap = cm(content, kar1, rid, "32091623", una, extras, rKey, em, fieldMap, rpow,
					rNa, arr1, arr2, arr3, rtype);
			if (null == resultMap) {
				// The widest list: the name key is repeated with a "*" prefix four more times, and
				// the date, flight, place and time keys appear a second time with the prefix.
				String[] kar2 = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
						"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_departuredate_arr",
						"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex",
						"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuretime_arr",
						"*travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
				em = null;
				arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				resultMap = cm(content, kar2, rid, "01081515", una, extras, rKey, em, fieldMap, rpow,
						rNa, arr1, arr2, arr3, rtype);
				// All three templates failed, so the method returns null with only the carrier
				// name in extras.
				if (null == resultMap) {
					extras.put("@CORP_NAME", "厦门航空");
					return null;
				}
			}
		}
		return resultMap;
	}
}
