package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Extracts credit card bill data from bank messages. The helpers called here
// (parseMessageArgs, isValidMatch, isValidMsg, isSameScene) are declared in other parts of this class.
public class BankCardBillParser {
	public static String sourceTag;

	/**
	 * Tries a fixed sequence of parse templates against content and returns the first non-null map
	 * from parseMessageArgs. Returns null when the "deft" check fails, when the scene is the same,
	 * or when no template matches. Exceptions from the helpers propagate to the caller.
	 */
	public static Map<String, Object> parseMsg(Map<String, String> fieldMap, String content, HashMap<String, String> extras)
			throws Exception {
		Map<String, Object> rm = null;
		// Each entry holds a one-element array with the isValidMsg result turned into a string, so
		// the later checks see "true" or "false" rather than a boolean.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] {
				"" + isValidMsg(content, "本期账单#到期还款日#上期账单", "", "#") });
		vdMap.put("k_qita",
				new String[] { ""
						+ isValidMsg(
								content,
								"兴业星座信用卡本期,VIP信用卡,若已还款请忽略,低碳信用卡",
								"", ",") });
		vdMap.put("k_zuidi",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("k_huankuanri", new String[] { ""
				+ isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		// Only the exact string "false" skips parsing. tp is never null here because "deft" was
		// put just above.
		if (tp != null && "false".equals(tp[0])) {
			rm = null;
		} else {
			String rid = "01003012";
			String rNa = "兴业银行信用卡账单";
			String rKey = "bank_cardbill_";
			String rpow = "*";
			// When isSameScene is true, nothing is parsed: extras gets "~" set to "true" and null
			// is returned. extras must therefore be a non-null, writable map.
			boolean ssb = isSameScene(fieldMap, rid);
			if (ssb) {
				extras.put("~", "true");
				rm = null;
			} else {
				String[] rtype = { "bank_cardbill_bankname", "兴业银行" };
				Map<String, String> em = null;
				String[][] arr1 = null;
				String[][] arr2 = null;
				String[][] arr3 = null;
				String[] kar;
				// The first four templates each run only when their vdMap gate matches, and each
				// returns as soon as it yields a result.
				if (isValidMatch(vdMap, "k_qita")) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"*bank_cardbill_curdate",
							"*bank_cardbill_curlowmoney1",
							"*bank_cardbill_unit_curlowmoney1",
							"bank_cardbill_ad_content_arr" };
					// Every call builds the same positional array, and only kar and the template
					// id string differ. em, arr1, arr2 and arr3 stay null throughout this method.
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"03180953", sourceTag, extras, rKey, em,
							fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				// This has the same gate as the previous block, so both templates run only when
				// "k_qita" matches. This one lists cardnum before cardname and has fewer fields.
				if (isValidMatch(vdMap, "k_qita")) {
					kar = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_cardname",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_ad_content_arr" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"03180931", sourceTag, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				if (isValidMatch(vdMap, "k_zuidi")) {
					kar = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_month", "bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_unit_curlowmoney1",
							"bank_cardbill_curdate" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"07101227", sourceTag, extras, rKey, em,
							fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				if (isValidMatch(vdMap, "k_zuidi")) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_curdate", "bank_cardbill_warning" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"10151140", sourceTag, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				// From here on, templates run with no gate, each only if every earlier one
				// returned null. Reordering them changes which template wins when more than one
				// could match.
				kar = new String[] { "bank_cardbill_cardname",
						"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate", "bank_cardbill_curlowmoney1",
						"bank_cardbill_unit_curlowmoney1" };
				rm = parseMessageArgs(new Object[] { content, kar, rid,
						"24100928", sourceTag, extras,
						rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
				if (rm == null) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_moneytype2",
							"bank_cardbill_curmoney2",
							"bank_cardbill_curlowmoney2",
							"bank_cardbill_curdate", "bank_cardbill_warning" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"24141441", sourceTag, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm == null) {
						kar = new String[] { "bank_cardbill_cardnum",
								"bank_cardbill_cardname",
								"bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_moneytype2",
								"bank_cardbill_curmoney2",
								"bank_cardbill_unit2" };
						rm = parseMessageArgs(new Object[] { content, kar,
								rid, "24141429", sourceTag, extras,
								rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
						if (rm == null) {
							kar = new String[] { "bank_cardbill_cardname",
									"bank_cardbill_cardnum",
									"bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1",
									"bank_cardbill_unit1",
									"bank_cardbill_moneytype2",
									"bank_cardbill_curmoney2",
									"bank_cardbill_unit2" };
							rm = parseMessageArgs(new Object[] { content,
									kar, rid, "24141437", sourceTag, extras,
									rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
							if (rm == null) {
								kar = new String[] { "bank_cardbill_cardname",
										"bank_cardbill_cardnum",
										"bank_cardbill_month",
										"bank_cardbill_moneytype1",
										"bank_cardbill_curmoney1",
										"bank_cardbill_unit1",
										"bank_cardbill_curlowmoney1",
										"bank_cardbill_moneytype2",
										"bank_cardbill_curmoney2",
										"bank_cardbill_curlowmoney2",
										"bank_cardbill_curdate" };
								rm = parseMessageArgs(new Object[] {
										content, kar, rid, "24141438", sourceTag,
										extras, rKey, em, fieldMap, rpow, rNa,
										arr1, arr2, arr3, rtype });
								if (rm == null) {
									kar = new String[] { "bank_cardbill_cardnum",
											"bank_cardbill_curmoney1",
											"bank_cardbill_money_consume",
											"bank_cardbill_point" };
									rm = parseMessageArgs(new Object[] {
													content, kar, rid, "34151845",
													sourceTag, extras, rKey, em,
													fieldMap, rpow, rNa, arr1, arr2,
													arr3, rtype });
									if (rm == null) {
										kar = new String[] { "bank_cardbill_cardnum",
												"bank_cardbill_month",
												"bank_cardbill_moneytype1",
												"bank_cardbill_curmoney1",
												"bank_cardbill_unit1",
												"bank_cardbill_moneytype_curlowmoney1",
												"bank_cardbill_curlowmoney1",
												"bank_cardbill_unit_curlowmoney1",
												"bank_cardbill_curdate",
												"bank_cardbill_money_consume",
												"bank_cardbill_point",
												"*bank_cardbill_moneytype_creditmoney",
												"bank_cardbill_creditmoney",
												"*bank_cardbill_unit_creditmoney" };
										rm = parseMessageArgs(new Object[] {
														content, kar, rid, "34111026",
														sourceTag, extras, rKey, em,
														fieldMap, rpow, rNa, arr1,
														arr2, arr3, rtype });
										if (rm == null) {
											// The last template runs only when "k_huankuanri"
											// matches. If it does not match, or the parse fails,
											// rm ends up null.
											if (isValidMatch(vdMap,
													"k_huankuanri")) {
												kar = new String[] {
														"bank_cardbill_cardname",
														"bank_cardbill_cardnum",
														"bank_cardbill_moneytype1",
														"bank_cardbill_curmoney1",
														"bank_cardbill_unit1",
														"bank_cardbill_curdate",
														"*bank_cardbill_warning" };
												rm = parseMessageArgs(new Object[] {
																content, kar,
																rid,
																"48131911",
																sourceTag,
																extras,
																rKey,
																em,
																fieldMap,
																rpow, rNa,
																arr1, arr2,
																arr3, rtype });
												if (rm != null) {
													return rm;
												}
											}

											rm = null;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return rm;
	}
}
