package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one static routine that turns content into flag maps through isvm and ivm, then tries a
 * fixed series of cm calls and returns the first map that comes back.
 */
public class PU05 {

	/**
	 * Public and static, so one value is shared by every call and every thread. It stays null
	 * unless code elsewhere assigns it, and it is passed unchanged to every cm call below.
	 */
	public static String una = null;
	public static Map<String, Object> md140(Map<String, String> fieldMap, String content,HashMap<String, String> resultMap) throws Exception {

		// Values are one-element String arrays, so this map has the same shape as vdMap and both
		// can go to ivm.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();

		// Here the phrase is the third argument of isvm, while vdMap puts its phrases in the
		// second. vdExMap is read by only one branch further down, together with vdMap.
		vdExMap.put("k_hangban", new String[] { "" + isvm(content, "", "航班已出票", ",")});
		vdExMap.put("k_zhifu", new String[] { "" + isvm(content, "", "已确认支付", ",")});
		
		String[] extp=vdExMap.get("deft");
		if (extp != null&& "false".equals(extp[0])) {
			return null;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The "" + prefix turns whatever isvm returns into a String. The check below therefore
		// compares its text form with "false", so a Boolean false and the string "false" both
		// count.
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,出票成功,航班成功出票,已成功出票,已经为您出票,已经出票", "", ",") });
		vdMap.put("k_dengji", new String[] { "" + isvm(content, "办理登机,办理值机", "", ",")});
		vdMap.put("k_hbdt", new String[] { "" + isvm(content, "航班动态", "", ",")});
		vdMap.put("k_hangban", new String[] { "" + isvm(content, "航班已出票,的航班已经出票,航班成功出票,已成功出票", "", ",")});
		vdMap.put("k_chupiao", new String[] { "" + isvm(content, "出票成功,已出票", "", ",")});
		vdMap.put("k_yichu", new String[] { "" + isvm(content, "已经为您出票", "", ",")});
		vdMap.put("k_zhifu", new String[] { "" + isvm(content, "已确认支付,支付成功", "", ",")});
		vdMap.put("k_hedui", new String[] { "" + isvm(content, "核对航班信息", "", ",")});
		vdMap.put("k_chengke", new String[] { "" + isvm(content, "乘客", "", ",")});
		// deft gates the whole method. When it reads "false", no cm call is made and only the
		// channel name is recorded in resultMap.
		String[] tp=vdMap.get("deft");
		if (tp != null&& "false".equals(tp[0])) {
			resultMap.put("@CORP_NAME","同程网");
			return null;
		}
		// rid goes both to s and to every cm call. Each branch also passes its own eight-digit
		// code as the next argument.
		String rid = "05001004";
		String rNa = "同程网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// When s returns true, the method stops before any extraction and only sets "~" to "true".
		// "@CORP_NAME" is not written on this path.
		boolean ssb = s(fieldMap, rid);
		if(ssb){
			resultMap.put("~","true");
			return null;
		}
		
		// This pair of channel field key and value is shared by every branch.
		String[] rtype = new String[]{"travel_issueairticket_channelname","同程网"};

		// Branches run in source order and the first non-null map is returned, so an earlier
		// branch shadows any later one whose flags also match. Several conditions appear more than
		// once: this one, "k_hangban,k_chupiao", "k_hangban,k_hedui" and "k_dengji,k_chupiao". A
		// later copy runs only when the earlier cm call returned null, so reordering the branches
		// changes which key layout wins.
		if (ivm(vdMap, "k_chupiao,k_zhifu")) {
			// Five route fields are unstarred, followed by four starred repeats of the same five.
			// Then come five starred name entries and one ad field: 5 + 20 + 5 + 1 = 31 entries.
			String[] kar = new String[] { "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			// arr1 is identical in every branch, and arr2 and arr3 are always null here.
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261000", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_dengji,k_hangban")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr" };

			// Only this branch and the bare k_chupiao branch pass a non-null em. Both map the name
			// field to "您".
			Map<String, String> em = new HashMap<String, String>();
			em.put("travel_issueairticket_name_arr", "您");
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;

			Map<String, Object> map = cm(content, kar, rid, "01071015", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This is the only branch that also reads vdExMap flags. It is reached only after the
		// first "k_chupiao,k_zhifu" branch and the first "k_dengji,k_hangban" branch have not
		// matched or have returned null.
		if (ivm(vdMap, "k_dengji,k_chupiao") && ivm(vdExMap,"k_hangban,k_zhifu")) {
			// Each segment here has six fields, including arrival time: one unstarred group and
			// four starred ones. Name and ticket number follow, each with one starred repeat: 6 +
			// 24 + 4 = 34 entries.
			String[] kar = new String[] { "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_arrivaltime_arr", "*travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_airticketnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01071108", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This is the same condition as the first branch, with a shorter single-segment key list.
		// It is tried only when that branch returned null.
		if (ivm(vdMap, "k_chupiao,k_zhifu")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01071007", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// The same flags are tested again further down with an identical key list but a different
		// code. That copy runs only if this call returns null.
		if (ivm(vdMap, "k_chupiao,k_dengji")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01121717", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// The branch after this one has the same condition and the same keys minus the name field.
		// It is tried only when this call returns null.
		if (ivm(vdMap, "k_hangban,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01131005", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_hangban,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01131010", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// The next branch repeats this condition with a single name entry and no starred repeats.
		if (ivm(vdMap, "k_hangban,k_hedui")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01131150", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_hangban,k_hedui")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "01140937", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// "k_hangban,k_chengke" returns later with five name entries and starred segment repeats.
		// That copy is tried only when this one returns null.
		if (ivm(vdMap, "k_hangban,k_chengke")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261050", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This branch needs k_chupiao alone, yet it sits ahead of the two-flag branches below. Any
		// content with that flag therefore tries this layout before "k_dengji,k_yichu" and the
		// later "k_dengji,k_chupiao".
		if (ivm(vdMap, "k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr" };
			Map<String, String> em = new HashMap<String, String>();
			em.put("travel_issueairticket_name_arr", "您");
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261106", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// One unstarred segment is followed by starred repeats, then ticket number and ad content:
		// 28 entries.
		if (ivm(vdMap, "k_dengji,k_yichu")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "13261111", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_dengji,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101349", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This branch needs three flags, but it runs only after every earlier branch testing these
		// flags has returned null.
		if (ivm(vdMap, "k_dengji,k_hangban,k_chupiao")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101402", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_hangban,k_chengke")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr", "*travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101419", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		if (ivm(vdMap, "k_dengji,k_hangban")) {
			String[] kar = new String[] { "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr", "*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_departuredate_arr", "*travel_issueairticket_arrivaldate_arr", "travel_issueairticket_flightnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101527", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// This is the last attempt and is keyed on k_dengji alone. It catches content whose other
		// flags did not lead to a non-null map.
		if (ivm(vdMap, "k_dengji")) {
			String[] kar = new String[] { "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr" };
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> map = cm(content, kar, rid, "22101643", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (null != map) {
				return map;
			}
		}

		// Reached when no cm call returned a map. Only the channel name is recorded, and the
		// result is null, as on the failed deft check.
		resultMap.put("@CORP_NAME","同程网");
		return null;
	}

}
