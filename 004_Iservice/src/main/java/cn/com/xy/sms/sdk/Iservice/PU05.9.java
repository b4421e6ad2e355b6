package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
	/**
	 * This is passed unchanged to every cm call below, and this method never assigns it, so it
	 * holds whatever was set before md138 runs.
	 */
	public static String una;

	public static Map<String, Object> md138(Map<String, String> p1, String msg, HashMap<String, String> p3) throws Exception {
		// keywords that exclude a message
		Map<String, String[]> vdExMap = new HashMap();
		// The + "" concatenation turns each isvm result into a String, so later checks compare
		// text. A null from isvm would become "null", which does not match "false" and so would
		// not count as a rejection.
		vdExMap.put("deft", new String[] { isvm(msg, "", "航班已经出票,航班已出票,客票已出票,已出票！,出票成功通知,请仔细核对航班信息", ",") + "" });
		vdExMap.put("k_laihui", new String[] { isvm(msg, "", "）及", ",") + "" });
		vdExMap.put("k_dingde", new String[] { isvm(msg, "", "您预订的,您购买的", ",") + "" });
		vdExMap.put("k_shicheng", new String[] { isvm(msg, "", "实际乘坐", ",") + "" });
		vdExMap.put("k_dianhua", new String[] { isvm(msg, "", "电话", ",") + "" });
		vdExMap.put("k_qifei", new String[] { isvm(msg, "", "起飞", ",") + "" });
		vdExMap.put("k_zhongz", new String[] { isvm(msg, "", "中转", ",") + "" });
		// Only the "deft" exclusion entry stops parsing here, and it returns null without writing
		// anything to p3. The other exclusion entries are consulted per rule through ivm(vdExMap,
		// ...).
		String[] extp = (String[]) vdExMap.get("deft");
		if (extp != null) {
			if ("false".equals(extp[0])) {
				return null;
			}
		}
		// keywords a message has to contain
		Map<String, String[]> vdMap = new HashMap();
		// The "deft" entry is the gate checked right after this map is filled; the remaining
		// entries feed the ivm conditions of individual rules. Some keys (k_qifei, k_dingde) reuse
		// names from vdExMap, but the two maps are separate, and here the keyword list goes in the
		// other argument position of isvm.
		vdMap.put("deft", new String[] { isvm(msg, "已出票,机票已出,出票完成,已经出票,机票出票,出票。", "", ",") + "" });
		vdMap.put("k_feiji", new String[] { isvm(msg, "订单查询/退票改签,机场,航班", "", ",") + "" });
		vdMap.put("k_yuding", new String[] { isvm(msg, "您预订的,您预定的", "", ",") + "" });
		vdMap.put("k_qucheng", new String[] { isvm(msg, "去程航班", "", ",") + "" });
		vdMap.put("k_huicheng", new String[] { isvm(msg, "回程航班", "", ",") + "" });
		vdMap.put("k_yichu", new String[] { isvm(msg, "机票已出票,已经出票", "", ",") + "" });
		vdMap.put("k_chupiao", new String[] { isvm(msg, "机票已出", "", ",") + "" });
		vdMap.put("k_daoda", new String[] { isvm(msg, "到达）已出票,到达)已出票", "", ",") + "" });
		vdMap.put("k_zhiji", new String[] { isvm(msg, "办理值机手续。【,办理乘机手续。【,请认准95524为", "", ",") + "" });
		vdMap.put("k_jipiao", new String[] { isvm(msg, "机票已出,机票出票", "", ",") + "" });
		vdMap.put("k_yichu2", new String[] { isvm(msg, "已出票", "", ",") + "" });
		vdMap.put("k_shiji", new String[] { isvm(msg, "实际乘坐", "", ",") + "" });
		vdMap.put("k_qifei", new String[] { isvm(msg, "起飞", "", ",") + "" });
		vdMap.put("k_dingdan", new String[] { isvm(msg, "订单号", "", ",") + "" });
		vdMap.put("k_zhongzhuan", new String[] { isvm(msg, "中转", "", ",") + "" });
		vdMap.put("k_piaohao", new String[] { isvm(msg, "票号", "", ",") + "" });
		vdMap.put("k_wangfan", new String[] { isvm(msg, "往返机票", "", ",") + "" });
		vdMap.put("k_ting", new String[] { isvm(msg, "经停", "", ",") + "" });
		vdMap.put("k_dingde", new String[] { isvm(msg, "您购买的", "", ",") + "" });
		vdMap.put("k_warning", new String[] { isvm(msg, "共享航班,请提前", "", ",") + "" });
		// Unlike the exclusion exit above, this rejection writes the channel name to p3 as
		// "@CORP_NAME" before returning null. The caller therefore still receives it even though
		// nothing is parsed.
		String[] tp = (String[]) vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				p3.put("@CORP_NAME", "去哪儿网");
				return null;
			}
		}
		// rid, rKey, rpow, rNa, una and rtype are identical in every cm call below. Between rules
		// only kar, the eight-digit code, em and arr1 change, and arr2 and arr3 are always null.
		String rid = "05001001";
		String rNa = "去哪儿网机票出票";
		// Every kar key starts with this prefix, while the arr1 suffixes are written without it.
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This check runs before any keyword rule. When s(p1, rid) returns true, p3 gets "~" =
		// "true" and the method returns null without attempting a parse.
		boolean ssb = s(p1, rid);
		if (ssb) {
			p3.put("~", "true");
			return null;
		}
		// This repeats the channel-name literal that is written to "@CORP_NAME" at the two null
		// exits.
		String[] rtype = {"travel_issueairticket_channelname", "去哪儿网"};
		// Rules are tried top to bottom and the first non-null cm result is returned. A more
		// specific rule has to stay above any broader rule whose keyword set it contains. For
		// example, the k_wangfan-only rule below runs only when this one was skipped or its cm
		// returned null.
		if (ivm(vdMap, "k_qucheng,k_huicheng,k_wangfan")) {
			// A leading "*" or trailing "#" on a key is passed to cm as written. The flight block
			// (flightnum, departuredate, departuretime, then the starred connectingflightnum,
			// transferdate and transfertime) appears once and then four more times fully starred.
			// With the two places first and three keys last, that gives 2 + 5×6 + 3 = 35 entries.
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_connectingflightnum_arr","*travel_issueairticket_transferdate_arr","*travel_issueairticket_transfertime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			// Each pair names a field suffix that, with rKey prepended, equals a kar key. For
			// example, "travel_issueairticket_" + "to_place_arr_complex" gives
			// "travel_issueairticket_to_place_arr_complex".
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "23242045", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				// Both round-trip rules call toReplays twice, to-place first and then from-place
				// with the suffixes swapped, before returning rm. Any value toReplays returns is
				// ignored.
				toReplays(rm, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(rm, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return rm;
			}
		}
		// This rule is gated on k_wangfan alone, so it sees a message only after the three-key
		// rule above declined it. Its kar has two plain flight blocks and no transfer fields.
		if (ivm(vdMap, "k_wangfan")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_ordernum_arr","*travel_issueairticket_hotline_arr","*travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13241154", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				toReplays(rm, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(rm, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return rm;
			}
		}
		// This rule shares k_yichu,k_dingdan with a rule further down but also requires
		// ivm(vdExMap, "k_zhongz"). It sits above the k_yichu-only rule, so messages it handles
		// never reach either of those.
		if (ivm(vdMap, "k_yichu,k_dingdan") && ivm(vdExMap, "k_zhongz")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01061006", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_warning") && ivm(vdExMap, "k_dingde")) {
			// There are five flight blocks. In blocks two to five, departuredate, departuretime
			// and arrivaltime are starred while flightnum and both places are not. One unstarred
			// name/ticket pair follows, then four starred pairs, and the final warning key is
			// unprefixed: 30 + 2 + 8 + 1 = 41 entries.
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_warning"};
			// This is the only keyword rule with a non-null em, pairing the to-place key with "经停"
			// (stopover). Every other rule and every fallback passes null.
			Map<String, String> em = new HashMap();
			em.put("travel_issueairticket_to_place_arr_complex", "经停");
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "36071625", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_ting") && ivm(vdExMap, "k_dingde")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_pause_place_arr","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr"};
			Map<String, String> em = null;
			// pause_place_arr joins the pair list here to match
			// travel_issueairticket_pause_place_arr, which appears only in this rule's kar.
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, { "pause_place_arr", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01061052", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// In the repeated flight blocks only flightnum and the two places carry "*". departuredate
		// and departuretime stay unprefixed in every block.
		if (ivm(vdMap, "k_feiji,k_jipiao,k_zhiji")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01091515", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This has the same passenger and ticket layout as the rule above but a single flight
		// block. It also requires ivm(vdExMap, "k_shicheng").
		if (ivm(vdMap, "k_feiji,k_chupiao") && ivm(vdExMap, "k_shicheng")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "01091532", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_dingdan,k_feiji,k_zhongzhuan,k_qifei")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_connectingflightnum_arr","travel_issueairticket_transferdate_arr","travel_issueairticket_transfertime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "23201107", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This rule sits above the k_feiji,k_yuding rule, whose keyword set is contained in this
		// one's. Swapping the two would let the broader rule try these messages first.
		if (ivm(vdMap, "k_feiji,k_dingdan,k_qifei,k_yuding")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13161436", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_yichu,k_zhongzhuan,k_dingdan")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_transferdate_arr","travel_issueairticket_transfertime_arr","travel_issueairticket_transfer_place_arr","travel_issueairticket_connectingflightnum_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			// Same pattern: transfer_place_arr is added only here, matching the transfer_place key
			// that only this rule's kar includes.
			String[][] arr1 = new String[][] { { "transfer_place_arr", "airplane" }, { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13241224", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_yuding")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "13241228", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// The k_yichu,k_dingdan rule just below is reached only when this broader k_yichu rule was
		// skipped or its cm returned null.
		if (ivm(vdMap, "k_yichu")) {
			String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "19091721", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_yichu,k_dingdan")) {
			// The "#"-suffixed key repeats the to-place field, so one kar may name the same field
			// more than once.
			String[] kar = {"travel_issueairticket_name_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_to_place_arr_complex#","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "19091931", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_yichu,k_piaohao")) {
			String[] kar = {"travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_airticketnum_arr","travel_issueairticket_boardinggate","travel_issueairticket_seat_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "22222222", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_qifei,k_feiji") && ivm(vdExMap, "k_dingde")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_business_arr","travel_issueairticket_hotline_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "23091423", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// This rule uses k_qifei against vdExMap, while the rule just above it uses the same key
		// name against vdMap.
		if (ivm(vdMap, "k_feiji,k_yichu2") && ivm(vdExMap, "k_dingde,k_qifei")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "25071440", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// Both place keys appear twice here, plain and with the "#" suffix.
		if (ivm(vdMap, "k_feiji,k_dingde")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_from_place_arr_complex#","travel_issueairticket_to_place_arr_complex","travel_issueairticket_to_place_arr_complex#","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_business_arr","travel_issueairticket_hotline_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "25181947", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		if (ivm(vdMap, "k_feiji,k_jipiao,k_shiji")) {
			String[] kar = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_hotline_arr","travel_issueairticket_flightnum_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "30221716", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// Here the warning key carries "*", while the other rules that list it leave it
		// unprefixed.
		if (ivm(vdMap, "k_daoda") && ivm(vdExMap, "k_dingde")) {
			String[] kar = {"travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_warning","travel_issueairticket_business_arr",
					"travel_issueairticket_hotline_arr","travel_issueairticket_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> rm = cm(msg, kar, rid, "35241602", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		// fallback rules when no keyword rule matched
		String[] kar = {"travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr"};
		Map<String, String> em = null;
		String[][] arr1 = new String[][] { {"to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
		String[][] arr2 = null;
		String[][] arr3 = null;
		Map<String, Object> rm = cm(msg, kar, rid, "34131439", una, p3, rKey, em, p1, rpow, rNa, arr1, arr2, arr3, rtype);
		// The fallbacks are nested. The second runs only when the first gave null. The third runs
		// only when both gave null and ivm(vdMap, "k_yichu2") holds.
		if (rm == null) {
			// This reuses the five-block layout of the "36071625" rule, including its final
			// warning key. The difference is that it passes a null em, where that rule maps the
			// to-place to the stopover marker.
			String[] kar1 = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","*travel_issueairticket_departuredate_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_warning"};
			em = null;
			String[][] arr11 = new String[][] { {"to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
			arr2 = null;
			arr3 = null;
			rm = cm(msg, kar1, rid, "36071626", una, p3, rKey, em, p1, rpow, rNa, arr11, arr2, arr3, rtype);
			if (rm == null) {
				if (ivm(vdMap, "k_yichu2")) {
					String[] kar2 = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr"};
					em = null;
					String[][] arr12 = new String[][] { {"to_place_arr_complex", "airplane" }, {"from_place_arr_complex", "airplane"} };
					arr2 = null;
					arr3 = null;
					rm = cm(msg, kar2, rid, "39141152", una, p3, rKey, em, p1, rpow, rNa, arr12, arr2, arr3, rtype);
					if (rm != null) {
						return rm;
					}
				}
				// Every path that ends here writes "@CORP_NAME" to p3, as the "deft" rejection
				// does, and returns null. A non-null result from the second fallback skips this
				// block and falls through to the final return.
				p3.put("@CORP_NAME", "去哪儿网");
				return null;
			}
		}
		return rm;
	}
}
