package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
	/**
	 * Passed unchanged to every cm call. This class never assigns it, so it stays null until set
	 * elsewhere.
	 */
	public static String una;

	/**
	 * Tries a fixed sequence of extraction templates and returns the first non-null map. It
	 * returns null when the exclusion feature fires, the validity feature fails, a same-scene
	 * break is reported, or every template fails. The last three also leave a marker in resultMap.
	 */
	public static Map<String, Object> md76(Map<String, String> dMap, String content, HashMap<String, String> resultMap) throws Exception {
		//排除特征
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Appending "" turns each result into text, so a null result would become "null" rather
		// than "false". Only the exact text "false" counts below.
		vdExMap.put("deft", new String[] { isvm(content, "", "客票已出票", ",") + "" });
		vdExMap.put("k_chengche", new String[] { isvm(content, "", "乘车人", ",") + "" });
		vdExMap.put("k_chupiao", new String[] { isvm(content, "", "实际出票", ",") + "" });
		vdExMap.put("k_dingdan", new String[] { isvm(content, "", "您的订单", ",") + "" });

		// Only "deft" can reject the message here. The other exclusion entries serve later as
		// extra conditions for particular templates.
		String[] extp = vdExMap.get("deft");
		// This rejection returns without setting @CORP_NAME, unlike the validity failure below.
		if (extp != null && "false".equals(extp[0])) {
			return null;
		} else {
			//有效性特征
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The keys put here must match the names given to ivm below, including those inside
			// comma-separated lists.
			vdMap.put("deft", new String[] { isvm(content, "出票成功,已出票,出票完成", "", ",") + "" });
			vdMap.put("k_huoche", new String[] { isvm(content, "发车前,出发车站", "", ",") + "", "deft" });
			vdMap.put("k_qupiao", new String[] { isvm(content, "取票号,车站取票号,耽误接收车票", "", ",") + "", "deft" });
			vdMap.put("k_zhengjian", new String[] { isvm(content, "有效证件", "", ",") + "", "deft" });
			vdMap.put("k_chae", new String[] { isvm(content, "差额票款", "", ",") + "", "deft" });
			vdMap.put("k_daishou", new String[] { isvm(content, "代售点取票", "", ",") + "", "deft" });
			vdMap.put("k_shiji", new String[] { isvm(content, "实际出票", "", ",") + "", "deft" });

			//0位，是否有效的特征
			String[] tp = vdMap.get("deft");
			// A message without the validity feature is still tagged with the channel name before
			// being rejected.
			if (tp != null && "false".equals(tp[0])) {
				resultMap.put("@CORP_NAME", "去哪儿网");
				return null;
			}
			// The same rid goes to sameSceneBreak and to every cm call.
			String rid = "05008001";
			String rNa = "去哪儿网火车票订单";
			String rKey = "travel_trainticketorder_";
			String rpow = "";

			// This check runs before any template, so a break skips all of them.
			boolean ssb = ParseUtilCommon.sameSceneBreak(dMap, rid);
			if (ssb) {
				resultMap.put("~sameSceneBreak", "true");
				return null;
			}
			String[] rtype = { "travel_trainticketorder_channelname", "去哪儿网" };
			// Block order decides which template wins when several conditions hold. The plain
			// k_qupiao block further down would also match messages aimed at the k_qupiao blocks
			// before it, so moving it earlier would hide them.
			if (ivm(vdMap, "k_huoche")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				// In every block, the semicolon-separated values here equal the
				// train_seat_arr_complex entries in kar, starred ones included. Here that is 1 and
				// 1, and in the next block 6 and 6. Keep them in step when editing kar.
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "11141446", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// k_dingdan comes from the exclusion map, but here it acts as a required feature.
			if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_dingdan")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "01081533", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chengche")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13151147", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_qupiao,k_shiji")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_money_refund", "travel_trainticketorder_unit", "travel_trainticketorder_warning", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13221044", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_huoche,k_qupiao,k_zhengjian,k_daishou")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13161001", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// Both k_chupiao and k_dingdan come from the exclusion map.
			if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chupiao,k_dingdan")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13151157", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_qupiao")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13160946", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// This uses the same two keys as the k_qupiao,k_shiji block above, in reverse order.
			if (ivm(vdMap, "k_shiji,k_qupiao")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				// Unlike the other blocks, only the first two values are NULL. The remaining five
				// differ, and the seven still match the seven seat entries in kar.
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;次;次;次;次;次" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13221556", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// This attempt has no feature condition. Its result is kept in rm and returned at the
			// end when non-null.
			String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_train_seat_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
			String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
			String[][] arr3 = null;
			Map<String, Object> rm = cm(content, kar, rid, "23101346", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
			// Fallbacks run only when the unconditional attempt returned null.
			if (rm == null) {
				if (ivm(vdMap, "k_qupiao")) {
					// This kar has no destination entry, unlike the neighbouring templates.
					String[] kar1 = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
					Map<String, String> em1 = null;
					String[][] arr11 = { { "train_seat_arr_complex", "train_seat" } };
					String[][] arr21 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
					String[][] arr31 = null;
					Map<String, Object> rm1 = cm(content, kar1, rid, "23301739", una, resultMap, rKey, em1, dMap, rpow, rNa, arr11, arr21, arr31, rtype);
					if (rm1 != null) {
						return rm1;
					}
				}
				// This last fallback runs whether or not the k_qupiao fallback was tried.
				String[] kar1 = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_train_seat_arr_complex" };
				em = null;
				String[][] arr11 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr21 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
				String[][] arr31 = null;

				// This overwrites rm. A non-null result falls through to the final return.
				rm = cm(content, kar1, rid, "24101007", una, resultMap, rKey, em, dMap, rpow, rNa, arr11, arr21, arr31, rtype);
				if (rm == null) {
					// Every template has failed. The message is tagged with the same channel name
					// as a validity failure, then rejected.
					resultMap.put("@CORP_NAME", "去哪儿网");
					return null;
				}
			}
			return rm;
		}
	}
}
