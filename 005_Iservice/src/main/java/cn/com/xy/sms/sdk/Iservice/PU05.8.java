package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Rule based parsing of air ticket issue messages.
public class PU05 {
	/**
	 * Never assigned in this class; every cm call reads it at call time, so a value set elsewhere
	 * applies to all rules alike.
	 */
	public static String una;

	// Checks the message against the keyword rules below and returns the fields extracted by the
	// first rule that matches, or null when none does.
	public static Map<String, Object> md54(Map<String, String> paramMap, String content, HashMap<String, String> extras) throws Exception {

		// Keywords that must not appear in the message
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Concatenating with "" turns the result into a string, so a null becomes "null". Only the
		// exact text "false" triggers the early return below.
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "航班已经出票,航班已出票,客票已出票,已出票！,出票成功通知,请仔细核对航班信息", ",") });
		// The second element "deft" matches the key of the deft entry in this map, so renaming
		// that key means changing these references as well.
		vdExMap.put("k_laihui", new String[] { "" + isvm(content, "", "）及", ","), "deft" });

		// The same key also exists in vdMap with a shorter keyword list. Each ivm call reads only
		// the map it is given, so the two entries do not clash.
		vdExMap.put("k_dingde", new String[] { "" + isvm(content, "", "您预订的,您购买的", ","), "deft" });
		vdExMap.put("k_shicheng", new String[] { "" + isvm(content, "", "实际乘坐", ",")});
		vdExMap.put("k_dianhua", new String[] { "" + isvm(content, "", "电话", ",")});

		String[] extp = vdExMap.get("deft");
		// Exclusions are checked before vdMap is built. This exit, unlike the later ones, leaves
		// extras untouched and does not set @CORP_NAME.
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}

		// Keywords that must appear in the message
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The deft list gates every rule below. If it yields "false", no rule is tried.
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,机票已出,出票完成,已经出票,机票出票", "", ","), });
		vdMap.put("k_feiji", new String[] { "" + isvm(content, "订单查询/退票改签,机场,航班", "", ","), "deft" });
		vdMap.put("k_yuding", new String[] { "" + isvm(content, "您预订的", "", ","), "deft" });
		vdMap.put("k_qucheng", new String[] { "" + isvm(content, "去程航班", "", ","), "deft" });
		vdMap.put("k_huicheng", new String[] { "" + isvm(content, "回程航班", "", ","), "deft" });
		vdMap.put("k_yichu", new String[] { "" + isvm(content, "机票已出票,已经出票", "", ","), "deft" });
		vdMap.put("k_chupiao", new String[] { "" + isvm(content, "机票已出", "", ","), "deft" });
		// The keyword appears twice, once with the full-width parenthesis and once with the ASCII
		// one, because they are different characters.
		vdMap.put("k_daoda", new String[] { "" + isvm(content, "到达）已出票,到达)已出票", "", ","), "deft" });

		vdMap.put("k_zhiji", new String[] { "" + isvm(content, "办理值机手续。【,办理乘机手续。【,请认准95524为", "", ","), "deft" });

		vdMap.put("k_jipiao", new String[] { "" + isvm(content, "机票已出,机票出票", "", ","), "deft" });
		// This is the same text as the first deft keyword, so it is tested separately for the rule
		// that uses k_yichu2.
		vdMap.put("k_yichu2", new String[] { "" + isvm(content, "已出票", "", ","), "deft" });
		vdMap.put("k_shiji", new String[] { "" + isvm(content, "实际乘坐", "", ","), "deft" });
		vdMap.put("k_qifei", new String[] { "" + isvm(content, "、起飞时间", "", ","), "deft" });
		vdMap.put("k_dingdan", new String[] { "" + isvm(content, "订单号", "", ","), "deft" });
		vdMap.put("k_zhongzhuan", new String[] { "" + isvm(content, "中转", "", ","), "deft" });

		vdMap.put("k_piaohao", new String[] { "" + isvm(content, "票号", "", ","), "deft" });
		vdMap.put("k_wangfan", new String[] { "" + isvm(content, "往返机票", "", ","), "deft" });
		vdMap.put("k_ting", new String[] { "" + isvm(content, "经停", "", ","), "deft" });
		vdMap.put("k_dingde", new String[] { "" + isvm(content, "您购买的", "", ","), "deft" });
		vdMap.put("k_warning", new String[] { "" + isvm(content, "共享航班,请提前", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			// The corporate name is still recorded for the caller even though no fields are
			// returned. The final fall-through at the end of the method does the same.
			extras.put("@CORP_NAME", "去哪儿网");
			return null;
		}

		// This one id goes to both sameSceneBreak and every cm call, so all rules below report
		// under the same id.
		String rid = "05001001";
		String rNa = "去哪儿网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";

		// This is checked only after both keyword gates pass and before any rule runs. A true
		// result only flags extras and returns null.
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// All rules share this channel name pair.
		String[] rtype = new String[] { rKey + "channelname", "去哪儿网" };
		String[][] arr2;
		String[][] arr3;
		Map<String, Object> map;
		 // Rules are tried top to bottom, and the first non-null map is returned. Broad conditions
		 // such as k_feiji alone must stay after the narrower ones that also need k_feiji, or
		 // those would never be reached.
		 if (ivm(vdMap, "k_qucheng,k_huicheng,k_wangfan")) {

		  // The list has two place keys, then five groups of six keys (flight, date, time,
		  // connecting flight, transfer date, transfer time), then three trailing keys: 2 + 30 + 3
		  // = 35 entries. Only the first group's flight, date and time keys lack the "*" prefix.
		  // Entry order is passed to cm unchanged.
		  String[] kar = new String[] { rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
		  rKey + "flightnum_arr",
		  rKey + "departuredate_arr", rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr" };
			// This is null for every rule except the one at the k_feiji,k_warning check, which
			// maps the to-place key to "经停".
			Map<String, String> em = null;
			// These suffixes carry no rKey prefix, unlike the kar entries. Each names a place key
			// that also appears in that rule's kar list.
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			// The fourth argument differs for every rule and is the only per-rule value besides
			// kar, em and arr1.
			map = cm(content, kar, rid, "23242045", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				// Only the two round-trip rules call toReplays. It is called once in each
				// direction with the two place keys swapped, and the order of the two calls is
				// kept as written.
				toReplays(map, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(map, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return map;
			}
		}

		// This is reached whenever the previous rule's condition failed or its cm call returned
		// null.
		if (ivm(vdMap, "k_wangfan")) {

			// The list has date, time and flight twice, one set for each leg, and neither set is
			// starred.
			String[] kar = new String[] { rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr",
					rKey + "departuretime_arr", rKey + "flightnum_arr",

					rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "flightnum_arr",
					rKey + "ordernum_arr",
					"*" + rKey + "hotline_arr",
					"*" + rKey + "business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "13241154", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				toReplays(map, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(map, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return map;
			}
		}

		// The same condition is tested again further down with a different key list. That later
		// attempt runs only if this one and the k_yichu-only rule both return null.
		if (ivm(vdMap, "k_yichu,k_dingdan")){

			String[] kar = new String[] { rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "flightnum_arr",
					rKey + "ordernum_arr",
					rKey + "hotline_arr",
					rKey + "business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "01061006", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}
		}

			// This rule needs k_feiji and k_warning from the required map, and k_dingde and
			// k_dianhua from the excluded map.
			if (ivm(vdMap, "k_feiji,k_warning") && ivm(vdExMap, "k_dingde,k_dianhua")){

				String[] kar = new String[] {
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						"*" + rKey + "departuredate_arr",
						"*" + rKey + "departuretime_arr",
						"*" + rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						"*" + rKey + "departuredate_arr",
						"*" + rKey + "departuretime_arr",
						"*" + rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						"*" + rKey + "departuredate_arr",
						"*" + rKey + "departuretime_arr",
						"*" + rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						rKey + "name_arr",
						rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",

						rKey + "warning"
				};
				// This is the only rule that passes a non-null em.
				Map<String, String> em = new HashMap<>();
				em.put(rKey + "to_place_arr_complex", "经停");
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" },};
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "01061051", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}
		// This is the only rule that extracts a pause place, so arr1 here also lists
		// pause_place_arr.
		if (ivm(vdMap, "k_feiji,k_ting") && ivm(vdExMap, "k_dingde")){
			String[] kar = new String[] {
					rKey + "departuredate_arr", rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",
					rKey + "flightnum_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
						rKey + "pause_place_arr",

					rKey + "name_arr",
					rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr"
			};
			Map<String, String> em = null;

			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" },
					{ "pause_place_arr","airplane" },};
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "01061052", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}
		}

			// Date and time keys stay unstarred in every flight group, while flight and places are
			// starred after the first group.
			if (ivm(vdMap, "k_feiji,k_jipiao,k_zhiji")) {

				String[] kar = new String[] { rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",
						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",

						rKey + "hotline_arr", rKey + "business_arr" };

				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "01091515", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// A message that contains 实际乘坐 is kept out of this rule through k_shicheng.
			if (ivm(vdMap, "k_feiji,k_chupiao") && ivm(vdExMap, "k_shicheng")) {

				String[] kar = new String[] { rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "airticketnum_arr",

						"*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",rKey + "hotline_arr", rKey + "business_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "01091532", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// This must come before the k_feiji-only rule, which uses the same key list without
			// requiring an order number.
			if (ivm(vdMap, "k_feiji,k_dingdan")) {
				String[] kar = new String[] { rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr", };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "13161436", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// arr1 lists transfer_place_arr first because this rule's kar extracts a transfer
			// place.
			if (ivm(vdMap, "k_yichu,k_zhongzhuan")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "flightnum_arr",
						rKey + "transferdate_arr", rKey + "transfertime_arr",
						rKey + "transfer_place_arr", rKey + "connectingflightnum_arr",
						rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr", };
				Map<String, String> em = null;
				// Three place suffixes are used here, against two in most rules.
				String[][] arr1 = new String[][] { { "transfer_place_arr", "airplane" }, { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "13241224", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}
			// Any message that passes the gates and mentions an airport or flight reaches this
			// rule, so every rule needing more than k_feiji must stay above it.
			if (ivm(vdMap, "k_feiji")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",  rKey + "flightnum_arr",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr", };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "13241228", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}

			}

			// This takes only six keys, with no order number, hotline or business keys.
			if (ivm(vdMap, "k_yichu")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr", rKey + "flightnum_arr",
				};
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "19091721", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// The condition is the same as the earlier k_yichu,k_dingdan rule, but this list
			// starts with a name and adds the "to_place_arr_complex#" key.
			if (ivm(vdMap, "k_yichu,k_dingdan")) {
				String[] kar = new String[] {
						rKey + "name_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey+ "to_place_arr_complex#",rKey + "flightnum_arr",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr", rKey + "ordernum_arr", rKey + "business_arr"

				};
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "19091931", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {

					return map;
				}
			}
			// This is the only rule asking for arrival date, boarding gate and seat.
			if (ivm(vdMap, "k_yichu,k_piaohao"))
			{

				String[] kar = new String[] {
						rKey + "name_arr", rKey + "flightnum_arr",
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaldate_arr", rKey + "arrivaltime_arr",
						rKey + "airticketnum_arr", rKey + "boardinggate", rKey + "seat_arr"
				};
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "22222222", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}

			}

			// Unlike the similar lists above, date and time are starred in the repeated flight
			// groups here.
			if (ivm(vdMap, "k_qifei,k_feiji") && ivm(vdExMap, "k_dingde")) {

				String[] kar = new String[] { rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
						"*" + rKey + "flightnum_arr","*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
						"*" + rKey + "flightnum_arr","*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr","*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",

						rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",

						rKey + "business_arr", rKey + "hotline_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "23091423", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// This requires all three keywords, so the earlier k_feiji,k_dingdan rule is tried
			// first for the same messages.
			if (ivm(vdMap, "k_dingdan,k_feiji,k_zhongzhuan")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",
						rKey + "flightnum_arr",
						rKey + "departuredate_arr",
						rKey + "departuretime_arr",
						rKey + "connectingflightnum_arr",
						rKey + "transferdate_arr",
						rKey + "transfertime_arr",
						rKey + "ordernum_arr",
						rKey + "hotline_arr",
						rKey + "business_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "23201107", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// The list starts name and ticket pairs with an unstarred name followed by a starred
			// ticket number, unlike the other name lists.
			if (ivm(vdMap, "k_feiji,k_yichu2") && ivm(vdExMap, "k_dingde")) {

				String[] kar = new String[] {
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr",  rKey + "flightnum_arr",
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",   rKey + "name_arr",
						"*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "25071440", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}

			}
		// This k_dingde is the vdMap entry with 您购买的, not the exclusion entry of the same name.
		if (ivm(vdMap, "k_feiji,k_dingde"))
		{

			String[] kar = new String[] {


					rKey + "departuredate_arr",  rKey + "from_place_arr_complex", rKey+ "from_place_arr_complex#", rKey + "to_place_arr_complex",  rKey+ "to_place_arr_complex#",
					rKey + "flightnum_arr", rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",   rKey + "name_arr",  rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",  "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					rKey + "business_arr", rKey + "hotline_arr"
			};
			Map<String, String> em = null;

			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "25181947", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		// The flight number key comes last in this list, after the hotline key.
		if (ivm(vdMap, "k_feiji,k_jipiao,k_shiji")) {

		String[] kar = new String[] { rKey + "name_arr",
				"*" + rKey + "name_arr",
				"*" + rKey + "name_arr",
				"*" + rKey + "name_arr",
				"*" + rKey + "name_arr",
				rKey + "from_place_arr_complex",
				rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",

				rKey + "departuredate_arr", rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",


				rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
				rKey + "hotline_arr",
				rKey + "flightnum_arr"
		};
		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
		arr2 = null;
		arr2 = (String[][]) arr2;
		arr3 = null;
		arr3 = (String[][]) arr3;
		map = cm(content, kar, rid, "30221716", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
		if (map != null) {
			return map;
		}

	}


		// This is the last rule. It is the only one asking for ad_content_arr, and its warning key
		// is starred.
		if (ivm(vdMap, "k_daoda") && ivm(vdExMap, "k_dingde")) {

			String[] kar = new String[] {
					rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "flightnum_arr",rKey + "departuretime_arr", rKey + "arrivaltime_arr",
					"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr",rKey + "departuretime_arr", rKey + "arrivaltime_arr",

						"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
		"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
		"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",

					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr",
					"*" + rKey + "warning",
					rKey + "business_arr", rKey + "hotline_arr", rKey + "ad_content_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "19032053", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}
		}

		// The method falls through here when no rule's cm returns a map, and the name is set the
		// same way as when the deft gate fails.
		extras.put("@CORP_NAME", "去哪儿网");
		return null;
	}
}
