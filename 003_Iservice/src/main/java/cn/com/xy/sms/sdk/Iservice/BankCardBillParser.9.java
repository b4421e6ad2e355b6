package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class BankCardBillParser {
	/**
	 * Class-wide value passed unchanged to every parseMessageArgs call. It is null until assigned,
	 * and all callers share it.
	 */
	public static String sourceTag;

	/**
	 * Runs a required keyword check, then a scene check, then templates in a fixed order. Returns
	 * the first non-null template result, or null when every template misses.
	 */
	public static Map<String, Object> parseHunanRuralCreditBill(Map<String, String> properties,
			String content, HashMap<String, String> parseMap) throws Exception {
		// 湖南农信信用卡账单
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// vdMap maps a keyword-group name to a one-element array holding "true" or "false". The
		// comma-joined names passed to isValidMatch below refer to these keys, so renaming one
		// here means renaming it there too.
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "月账单", "", "#") });
		vdMap.put("k_riqi",
				new String[] { ""
						+ isValidMsg(content, "到期还款日,最后还款日", "", ",") });
		vdMap.put("k_zuidi",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "湖南农信", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			// The flag holds the text of a boolean, so only the exact string "false" ends parsing
			// here. tp cannot be null because "deft" was put just above.
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003124";
		String rNa = "湖南农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// When the properties already mark scene 01003124, no template is tried. Only the "~" flag
		// is set in parseMap, and the method returns null because rm is never assigned on that
		// path.
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//湖南农信
			String[] rtype = { "bank_cardbill_bankname", "湖南农信" };
			// Keyword-gated templates run first and return on the first hit. The two ungated
			// templates after them are the fallback, tried as 24151504 then 24151507.
			if (isValidMatch(vdMap, "k_riqi,k_zuidi,k_qianming")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_owner",//用户名	
							"bank_cardbill_cardnum", //信用卡号
							"bank_cardbill_cardname", //信用卡名
							"bank_cardbill_month", //账单月份
							"bank_cardbill_curmoney1",//本期账单金额 
							"bank_cardbill_unit1", //单位
							"bank_cardbill_curlowmoney1", //最低还款
							"bank_cardbill_unit_curlowmoney1", //单位
							"bank_cardbill_curdate" };//到期还款日
					rm = parseMessageArgs(content, kar, rid, "35211037",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (isValidMatch(vdMap, "k_qianming,k_riqi")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_cardnum",//信用卡号
							"bank_cardbill_month",//账单月份
							"bank_cardbill_remainmoney1",//本期应还款
							"bank_cardbill_unit1",//单位
							"bank_cardbill_curdate",//到期还款日
							"bank_cardbill_ad_content_arr" };//广告语
					rm = parseMessageArgs(content, kar, rid, "13261352",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				String[] kar = new String[] { "bank_cardbill_owner",//用户名
						"bank_cardbill_cardnum",//信用卡号
						"bank_cardbill_cardname",//信用卡名
						"bank_cardbill_month",//账单月份
						"bank_cardbill_curmoney1",//本期账单金额 
						"bank_cardbill_unit1",//单位
						"bank_cardbill_curmoney2",//本期账单金额 
						"bank_cardbill_unit2",//单位
						"bank_cardbill_curlowmoney1",//最低还款
						"bank_cardbill_unit_curlowmoney1",//单位
						"bank_cardbill_curlowmoney2",//最低还款
						"bank_cardbill_unit_curlowmoney2",//单位
						"bank_cardbill_curdate" };//到期还款日
					rm = parseMessageArgs(content, kar, rid, "24151504",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
				// Reached only when 24151504 gave nothing. If 24151507 also fails, the method
				// returns null instead of falling through.
				if (rm == null) {
					String[] kar1 = new String[] { "bank_cardbill_cardnum",//信用卡号
							"bank_cardbill_cardname",//信用卡名
							"bank_cardbill_month",//账单月份
							"bank_cardbill_remainmoney1",//本期应还款
							"bank_cardbill_unit1",//单位
							"bank_cardbill_remainmoney2",//本期应还款
							"bank_cardbill_unit2",//单位
							"bank_cardbill_curdate" };//到期还款日
					rm = parseMessageArgs(content, kar1, rid, "24151507",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm == null) {
						return null;
					}
				}
			}
		return rm;
	}

	/*******************************
	 * 东亚银行信用卡账单
	 ******************************/
	public static Map<String, Object> parseDongyaBankBill(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 东亚银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "个人信用卡,账单", "", ",") });
		vdMap.put("low",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("last",
				new String[] { "" + isValidMsg(content, "最后还款日", "", ",") });
	
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003020";
		String rNa = "东亚银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// As in the other parsers, a matching scene only sets the "~" flag and the method returns
		// null.
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//东亚银行
			String[] rtype = { "bank_cardbill_bankname", "东亚银行" };
			String[] kar = new String[] { "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype_curlowmoney1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_moneytype_repay1", "bank_cardbill_repay1",
					"bank_cardbill_moneytype_remainmoney1",
					"bank_cardbill_remainmoney1" };
			// Template 17221714 is tried before any keyword check. The gated templates below run
			// only when it yields nothing.
			rm = parseMessageArgs(content, kar, rid, "17221714", sourceTag,
					parseMap, rKey, null, properties, rpow, rNa, null, null, null,
					rtype);
			if (rm == null) {
				if (isValidMatch(vdMap, "low,last")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"bank_cardbill_moneytype_curlowmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_ad_content_arr" };// 广告字段
					rm = parseMessageArgs(content, kar1, rid, "15021036",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (isValidMatch(vdMap, "last")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"*bank_cardbill_moneytype_curlowmoney1",
							"*bank_cardbill_curlowmoney1",
							"bank_cardbill_ad_content_arr" };// 广告字段
					// Differs from 15021036 above in needing only the "last" keyword and in the
					// leading "*" on both low-payment keys. Keep it after 15021036 so the stricter
					// template gets the first try.
					rm = parseMessageArgs(content, kar1, rid, "15021034",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}

				String[] kar1 = new String[] { "bank_cardbill_cardname",
						"bank_cardbill_month", "bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype2",
						"bank_cardbill_curmoney2", "bank_cardbill_curdate",
						"*bank_cardbill_moneytype_curlowmoney1",
						"*bank_cardbill_curlowmoney1",
						"*bank_cardbill_moneytype_curlowmoney2",
						"*bank_cardbill_curlowmoney2" };
				// The three ungated templates are tried in the order 24150933, 24150946, 24150956,
				// and the first non-null result wins. Reordering them changes which keys a message
				// fills.
				rm = parseMessageArgs(content, kar1, rid, "24150933", sourceTag,
						parseMap, rKey, null, properties, rpow, rNa, null, null, null,
						rtype);
				if (rm == null) {
					String[] kar2 = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_unit1",
							"bank_cardbill_moneytype_curlowmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_moneytype2",
							"bank_cardbill_curmoney2", "bank_cardbill_unit2",
							"bank_cardbill_moneytype_curlowmoney2",
							"bank_cardbill_curlowmoney2",
							"bank_cardbill_curdate",
							"bank_cardbill_moneytype_repay1",
							"bank_cardbill_repay1",
							"bank_cardbill_moneytype_repay2",
							"bank_cardbill_repay2",
							"bank_cardbill_moneytype_remainmoney1",
							"bank_cardbill_remainmoney1",
							"bank_cardbill_moneytype_remainmoney2",
							"bank_cardbill_remainmoney2" };
					rm = parseMessageArgs(content, kar2, rid, "24150946",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm == null) {
						String[] kar3 = new String[] { "bank_cardbill_cardname",
								"bank_cardbill_month",
								"bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_moneytype2",
								"bank_cardbill_curmoney2",
								"bank_cardbill_unit2",
								"bank_cardbill_moneytype_curlowmoney1",
								"bank_cardbill_curlowmoney1",
								"bank_cardbill_moneytype_curlowmoney2",
								"bank_cardbill_curlowmoney2",
								"bank_cardbill_curdate",
								"bank_cardbill_moneytype_repay1",
								"bank_cardbill_repay1",
								"bank_cardbill_moneytype_repay2",
								"bank_cardbill_repay2",
								"bank_cardbill_moneytype_remainmoney1",
								"bank_cardbill_remainmoney1",
								"bank_cardbill_moneytype_remainmoney2",
								"bank_cardbill_remainmoney2" };
						rm = parseMessageArgs(content, kar3, rid, "24150956",
								sourceTag, parseMap, rKey, null, properties, rpow, rNa,
								null, null, null, rtype);
						if (rm == null) {
							return null;
						}
					}
				}

			}
		}
		return rm;
	}
	
	// 重庆银行
	public static Map<String, Object> parseChongqingBankBill(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 重庆银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put(
				"deft",
				new String[] {
						""
								+ isValidMsg(
										content,
										"扣款时间前存入足够资金,扣款日前存入足够资金,应还款金额",
										"", ",") });
		vdMap.put(
				"repayment",
				new String[] { "" + isValidMsg(content, "具体金额以实际扣款为准", "", ",") });
		vdMap.put("date",
				new String[] { "" + isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003029";
		String rNa = "重庆银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// A matching scene only sets the "~" flag, so the method returns null without trying any
		// template.
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//重庆银行
			String[] rtype = { "bank_cardbill_bankname", "重庆银行" };
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_date", "*bank_cardbill_time",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_warning" };
			// Tried before the keyword checks. A hit is returned at the end of the method.
			// Otherwise the gated templates decide, and a miss on all of them yields null.
			rm = parseMessageArgs(content, kar, rid, "13261546", sourceTag,
					parseMap, rKey, null, properties, rpow, rNa, null, null, null,
					rtype);
			if (rm == null) {
				if (isValidMatch(vdMap, "repayment")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_date", "bank_cardbill_curmoney1",
							"bank_cardbill_unit1" };
					rm = parseMessageArgs(content, kar1, rid, "13261545",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (isValidMatch(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"bank_cardbill_remainlowmoney1",
							"bank_cardbill_unit_remainlowmoney1" };
					rm = parseMessageArgs(content, kar1, rid, "15131630",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				// Returning null here keeps a miss on every gated template from reaching the final
				// return.
				return null;
			}
		}
		return rm;
	}
	
	// 青岛银行
 	public static Map<String, Object> parseQingdaoBankBill(Map<String, String> properties,
			String content, HashMap<String, String> parseMap) throws Exception{
		// 青岛银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "月账单", "", ",") });
		vdMap.put("date",
				new String[] { "" + isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003043";
		String rNa = "青岛银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// A matching scene only sets the "~" flag and skips the template, so the method returns
		// null.
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			// 青岛银行
			String[] rtype = { "bank_cardbill_bankname", "青岛银行" };
			// This is the only template. When the "date" keyword is absent or the template fails,
			// the method returns null.
			if (isValidMatch(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
				String[] kar = new String[] { "bank_cardbill_owner", // 户主
						"bank_cardbill_cardname", // 卡名
						"bank_cardbill_month", // 月份
						"bank_cardbill_moneytype1", // 货币符号
						"bank_cardbill_curmoney1", // 金额
						"bank_cardbill_unit1", // 单位
						"bank_cardbill_curdate" }; // 日期
				rm = parseMessageArgs(content, kar, rid, "15101731", sourceTag,
						parseMap, rKey, null, properties, rpow, rNa, null, null,
						null, rtype);
				if (rm != null)
					return rm;
			}
			return null;
		}
		return rm;
	}

	// 潍坊银行卡
	public static Map<String, Object> parseWeifangBankBill(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 潍坊银行卡
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "日的账单", "", ",") });
		vdMap.put("date",
				new String[] { "" + isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003060";
		String rNa = "潍坊银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// A matching scene only sets the "~" flag, and the method returns null.
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//潍坊银行
			String[] rtype = { "bank_cardbill_bankname", "潍坊银行" };
			// The gated template takes one currency amount and the fallback below takes two. A
			// one-amount bill that matches here never reaches the fallback.
			if (isValidMatch(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_owner",//用户名
							"bank_cardbill_date",//起始时间
							"bank_cardbill_moneytype1",//货币符号
							"bank_cardbill_curmoney1",//金额
							"bank_cardbill_unit1",//单位
							"bank_cardbill_curdate",//到期还款日
							"bank_cardbill_ad_content_arr"};//广告
					rm = parseMessageArgs(content, kar, rid, "11191701",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
			}
			String[] kar = new String[] { "bank_cardbill_owner",//用户名
					"bank_cardbill_date",//起始时间
					"bank_cardbill_moneytype1",//货币符号
					"bank_cardbill_curmoney1",//金额
					"bank_cardbill_unit1",//单位
					"bank_cardbill_moneytype2",//货币符号
					"bank_cardbill_curmoney2",//金额
					"bank_cardbill_unit2",//单位
					"bank_cardbill_curdate",//到期还款日
					"bank_cardbill_ad_content_arr"};//广告
			rm = parseMessageArgs(content, kar, rid, "24151214",
					sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
					null, null, rtype);
			if (rm == null) {
				return null;
			}
		}
		return rm;
	}
}
