package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses hotel order texts whose sender is already tagged as 携程. Everything is in one static
 * method, and the order of the attempts in it is the matching priority.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PU05 {

	// This is static and shared by every call. This class only reads it and passes it through to
	// each cm call, so it stays null until other code assigns it.
	public static String una;

	// 携程酒店
	@SuppressWarnings("unused")
	public static Map<String, Object> md87(Map<String, String> paramMap,
			String content, HashMap<String, String> resultMap) throws Exception {
		// Returns the first non-null result from the cm calls, or null when nothing matches.
		// resultMap is written to on some null paths (@CORP_NAME, ~sameSceneBreak), so callers
		// must check it as well as the return value.
		String rid, rNa;
		String rKey;
		String rpow;
		String[] rtype = { "travel_hotelorder_channelname", "携程" };

		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Every isvm result is turned into a string with "" + so that it can be stored in a
		// String[]. A boolean false therefore becomes "false", which is the form the gate checks
		// compare against.
		vdExMap.put("deft", new String[] {
				"" + isvm(
						content,
						"",
						"订单已确认,出票,无法联系,已支付完成,取票密码,汽车票,开车时间,"
								+ "取票号,已预订成功",
						",") });

		// The second element "deft" names the gate entry in this same map. In this map the keyword
		// list is the third argument of isvm. In vdMap it is the second, so k_zao and k_queren
		// here are different tests from the entries with the same names in vdMap.
		vdExMap.put("k_zao", new String[] {
				"" + isvm(content, "", "无,有", ","), "deft" });

		vdExMap.put("k_keyun", new String[] {
				"" + isvm(content, "", "客运站,汽车站", ","), "deft" });

		vdExMap.put("k_yuding", new String[] {
				"" + isvm(content, "", "双早", ","), "deft" });
		vdExMap.put("k_youzao",
				new String[] {
						"" + isvm(content, "", "无早,有早", ","),
						"deft" });

		vdExMap.put("k_jia", new String[] {
				"" + isvm(content, "", "总价", ","), "deft" });

		vdExMap.put("k_ding", new String[] {
				"" + isvm(content, "", "您的订单", ","), "deft" });

		vdExMap.put("k_dingdanhao", new String[] {
				"" + isvm(content, "", "订单号", ","), "deft" });

		vdExMap.put("k_queren", new String[] {
				"" + isvm(content, "", "确认号", ","), "deft" });

		vdExMap.put("k_weidao", new String[] {
				"" + isvm(content, "", "未到酒店", ","), "deft" });
		// All vdExMap entries above are computed before this check, even when it rejects. Only the
		// exact string "false" rejects. Any other text, including "null", passes. This return
		// leaves resultMap untouched.
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}

		Map<String, String[]> vdMap = new HashMap<String, String[]>();

		// Keywords here go in the second argument of isvm, unlike in vdExMap, so moving a word
		// between maps also means moving it to the other argument position.
		vdMap.put(
				"deft",
				new String[] {
						"" + isvm(
								content,
								"前抵店,提前离店,订单已提交,最晚保留到,保留至,如变更,确认,入住,完成订单修改,预订,满房,订单号",
								"", ",") });

		vdMap.put(
				"k_bianhua",
				new String[] {
						"" + isvm(content,
								"方便查看酒店位置,行程有变,如未入住", "", ","),
						"deft" });

		vdMap.put("k_zongjia", new String[] {
				"" + isvm(content, "总价", "", ","), "deft" });

		// This k_queren is not the vdExMap k_queren, whose only keyword is 确认号. Later conditions
		// use both, so check which map a condition reads before editing its keywords.
		vdMap.put("k_queren", new String[] {
				"" + isvm(content, "确认：,确认:,确认安排,确认房间", "", ","),
				"deft" });

		vdMap.put("k_guangg", new String[] {
				"" + isvm(content, "如取消请回复,不能取消修改,如变更,延住成功",
						"", ","), "deft" });

		vdMap.put("k_qita",
				new String[] {
						"" + isvm(content,
								"前抵店或行程有变,提前离店当天,扣除全部房费,扣除担保金额,前抵店或者行程有变",
								"", ","), "deft" });
		// This single character also occurs in both of 无早 and 有早, which vdExMap tests under
		// k_youzao.
		vdMap.put("k_zao", new String[] {
				"" + isvm(content, "早", "", ","), "deft" });
		vdMap.put("k_tishi", new String[] {
				"" + isvm(content, "有变,保留,行程有变", "", ","), "deft" });
		vdMap.put("k_querenhao", new String[] {
				"" + isvm(content, "确认号", "", ","), "deft" });
		vdMap.put("k_buneng", new String[] {
				"" + isvm(content, "不能,及以上", "", ","), "deft" });
		vdMap.put("k_fangfei", new String[] {
				"" + isvm(content, "房费", "", ","), "deft" });
		vdMap.put("k_kouchu", new String[] {
				"" + isvm(content, "扣除", "", ","), "deft" });
		vdMap.put("k_ruzhu", new String[] {
				"" + isvm(content, "入住", "", ","), "deft" });
		vdMap.put("k_ruzhu2", new String[] {
				"" + isvm(content, "入住日期", "", ","), "deft" });

		vdMap.put("k_yitjiao", new String[] {
				"" + isvm(content, "订单已提交", "", ","), "deft" });

		vdMap.put("k_yidingde", new String[] {
				"" + isvm(content, "【XC】您预订的", "", ","), "deft" });

		vdMap.put("k_chiri", new String[] {
				"" + isvm(content, "保留至次日中午", "", ","), "deft" });

		vdMap.put("k_yuliu", new String[] {
				"" + isvm(content, "房间已为您预留", "", ","), "deft" });

		vdMap.put("k_lianxi", new String[] {
				"" + isvm(content, "行程有变请联系,支付", "", ","), "deft" });
		vdMap.put("k_danhao", new String[] {
				"" + isvm(content, "订单号", "", ","), "deft" });

		vdMap.put("k_xiugai", new String[] {
				"" + isvm(content, "取消修改时间", "", ","), "deft" });

		vdMap.put("k_tijiao", new String[] {
				"" + isvm(content, "订单已提交", "", ","), "deft" });

		vdMap.put("k_yuyue", new String[] {
				"" + isvm(content, "预约成功", "", ","), "deft" });

		vdMap.put("k_noqueren", new String[] {
				"" + isvm(content, "不能确认", "", ","), "deft" });

		vdMap.put("k_dizhi", new String[] {
				"" + isvm(content, "酒店地址", "", ","), "deft" });

		// Unlike the vdExMap gate, this rejection still records the corporation name before
		// returning null.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			resultMap.put("@CORP_NAME", "携程");
			return null;
		}

		// 同场景拦截
		rid = "05015003";
		// rid goes both to sameSceneBreak and to every cm call below. Changing it affects the
		// same-scene check as well as every template.
		rNa = "携程酒店订单";
		rKey = "travel_hotelorder_";
		rpow = "";
		// This check runs only after both keyword gates pass. Messages rejected by a gate never
		// get the ~sameSceneBreak marker, and this return does not set @CORP_NAME.
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if (ssb) {
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		// 入住
		if (ivm(vdMap, "k_yuyue,k_ruzhu2")) {
			String[] kar = { "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_num_sure",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hoteladd", "*travel_hotelorder_hotelphonenum"

			};
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			// em and the three arrays are passed as null here. Only the calls using em2 at the
			// 20111355 and 22090931 attempts pass a non-null map.
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "27091605", una, resultMap, rKey, em,
					paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}

		// 提交
		if (ivm(vdMap, "k_tijiao")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "12191437", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 修改

		if (ivm(vdMap, "k_xiugai")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_num_sure",
					"travel_hotelorder_date_cancel",
					"travel_hotelorder_time_cancel",
					"travel_hotelorder_warning",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "27231139", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 其他
		if (ivm(vdMap, "k_qita,k_queren,k_zao,k_tishi")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "05211224", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 其他
		if (ivm(vdMap, "k_qita")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_date",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "06121422", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 其他
		if (ivm(vdMap, "k_queren,k_zao,k_tishi")
				&& ivm(vdExMap, "k_yuding")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_date",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "05221247", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 确认号 房费 扣除
		if (ivm(vdMap, "k_querenhao,k_queren,k_fangfei,k_kouchu")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "12301629", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 入住
		if (ivm(vdMap, "k_ruzhu")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "01081109", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 地址
		if (ivm(vdMap, "k_dizhi")
				&& ivm(vdExMap, "k_queren,k_dingdanhao,k_jia")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "01081122", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 总价
		if (ivm(vdMap, "k_zongjia,k_guangg")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "17071628", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}
		// 确认
		if (ivm(vdExMap, "k_queren")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_roomtype",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "17071522", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 总价 确认
		if (ivm(vdMap, "k_zongjia")
				&& ivm(vdExMap, "k_queren")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "17141533", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// This is the first attempt with no keyword condition. Every block after it runs only if
		// this call returned null.
		String[] kar = { "travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_warning",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_ad_content_arr"

		};
		// These are declared at method scope, after the earlier blocks' own em, arr and kar locals
		// have gone out of scope. Java forbids redeclaring a local that is still in scope, so
		// later blocks reuse these names or take new ones (kar1, kar2 …). Moving these
		// declarations earlier would break compiling the blocks above.
		Map<String, String> em = null;
		String[][] arr1 = null;
		String[][] arr2 = null;
		String[][] arr3 = null;

		Map<String, Object> results = cm(content, kar,
				rid, "17181020", una, resultMap, rKey, em,
				paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}
		// 入住 总价
		if (ivm(vdMap, "k_ruzhu,k_zongjia")
				&& ivm(vdExMap, "k_youzao,k_ding,k_dingdanhao,k_weidao")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel",
					"*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"

			};
			// These are reset before each call because they are now shared method-scope variables
			// rather than fresh block locals.
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;

			results = cm(content, kar1, rid, "31122249", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}

		// 不能确认
		if (ivm(vdMap, "k_noqueren")) {
			String[] kar1 = {
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_warning",
					"travel_hotelorder_hotelphonenum"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar1, rid, "17181053", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 入住 总价
		if (ivm(vdMap, "k_ruzhu,k_zongjia")
				&& ivm(vdExMap, "k_youzao,k_ding,k_dingdanhao,k_weidao")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel",
					"*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;

			results = cm(content, kar1, rid, "29241923", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}

		// 预留 次日 不能
		if (ivm(vdMap, "k_yuliu,k_chiri,k_buneng")
				&& ivm(vdExMap, "k_jia")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar1, rid, "17181107", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 联系 支付
		if (ivm(vdMap, "k_lianxi")
				&& ivm(vdExMap, "k_keyun,k_jia")) {
			String[] kar1 = { "travel_hotelorder_checkindate",
					"*travel_hotelorder_hotelname",
					"*travel_hotelorder_roomnum",
					"*travel_hotelorder_roomtype",
					"*travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money", "*travel_hotelorder_unit",
					"travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar1, rid, "19021118", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// This is named kar1 because kar is still in scope from the earlier unconditional attempt.
		// The kar1 arrays declared inside earlier if blocks had already gone out of scope. The
		// same reason gives kar2 to kar8 their names below.
		String[] kar1 = { "travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_warning",
				"travel_hotelorder_hotelphonenum" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;

		results = cm(content, kar1, rid, "19071645", una,
				resultMap, rKey, em, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}
		// 订单号
		if (ivm(vdMap, "k_danhao")) {
			String[] kar2 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_warning",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};
			// This map is local to this block. It sends a non-null em, keyed by a field name that
			// appears in kar2. The method-scope em2 declared later is legal only because this
			// one's scope has closed.
			Map<String, String> em2 = new HashMap<String, String>();
			em2.put("travel_hotelorder_warning", "保留至");
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar2, rid, "20111355", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// This is an unconditional attempt, like the others at method level. Blocks after it are
		// reached only when it returns null.
		String[] kar2 = { "travel_hotelorder_subscriber",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_checkoutdate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_nightnum",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;

		results = cm(content, kar2, rid, "22081644", una,
				resultMap, rKey, em, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		// The same k_tijiao condition was tested near the top with another key list (12191437).
		// This attempt runs only after every attempt in between returned null.
		if (ivm(vdMap, "k_tijiao")) {
			String[] kar3 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum" };
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar3, rid, "22081654", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 关于
		String[] kar3 = {
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"*travel_hotelorder_roomtype",
				"*travel_hotelorder_roomnum",
				"*travel_hotelorder_nightnum",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_warning",
				"*travel_hotelorder_hoteladd",
				"*travel_hotelorder_hotelphonenum",
				"travel_hotelorder_ad_content_arr" };
		// This is the only non-null em passed after the k_danhao block above. It holds a value for
		// travel_hotelorder_warning, which is listed in kar3.
		Map<String, String> em2 = new HashMap<String, String>();
		em2.put("travel_hotelorder_warning", "关于|只能保留至|已满房");
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar3, rid, "22090931", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		String[] kar4 = { "travel_hotelorder_warning",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_nightnum",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_ad_content_arr" };
		// This is set back to null so that later calls do not inherit the 关于 entry. Leaving it set
		// would send that map to every remaining cm call.
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar4, rid, "22090950", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		// 订单号
		if (ivm(vdMap, "k_danhao")) {
			String[] kar5 = { "travel_hotelorder_warning",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_ad_content_arr" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar5, rid, "22091202", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		if (ivm(vdMap, "k_danhao")) {
			String[] kar5 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_warning" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar5, rid, "22091645", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// This is named kar5 because of the kar5 arrays inside the two blocks above. Those are
		// block-scoped, so reusing the name at method scope compiles.
		String[] kar5 = { "travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"*travel_hotelorder_roomtype",
				"*travel_hotelorder_roomnum",
				"*travel_hotelorder_nightnum",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_warning",
				"travel_hotelorder_hotelphonenum" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar5, rid, "22091726", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		String[] kar6 = { "travel_hotelorder_subscriber",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_warning",
				"travel_hotelorder_ad_content_arr" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar6, rid, "22120940", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		String[] kar7 = { "travel_hotelorder_checkindate",
				"travel_hotelorder_checkintime_arr",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_warning",
				"travel_hotelorder_ad_content_arr" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar7, rid, "22121233", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}
		// 确认
		if (ivm(vdMap, "k_danhao") && ivm(vdExMap, "k_queren")) {
			String[] kar8 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_time_reserved",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar8, rid, "22191747", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 确认号
		if (ivm(vdMap, "k_querenhao")) {
			String[] kar8 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_unit",
					"travel_hotelorder_warning",
					"*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar8, rid, "28271439", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		String[] kar8 = { "travel_hotelorder_name_booker",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_checkintime_arr",
				"travel_hotelorder_checkouttime",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_moneytype",
				"travel_hotelorder_money",
				"travel_hotelorder_date_reserved",
				"travel_hotelorder_time_reserved",
				"travel_hotelorder_warning",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_hotelphonenum" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar8, rid, "29241024", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		// This is the same condition as the first attempt in the 其他 group. It is reached only
		// after every earlier attempt, including all the unconditional ones, returned null.
		if (ivm(vdMap, "k_qita,k_queren,k_zao,k_tishi")) {
			String[] kar9 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar9, rid, "31091229", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// This is the final fall-through: nothing matched, but the corporation name is still
		// recorded, the same as the vdMap gate rejection.
		resultMap.put("@CORP_NAME", "携程");
		return null;

	}
	

}
