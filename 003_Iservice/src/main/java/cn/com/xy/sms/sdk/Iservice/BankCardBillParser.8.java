package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Credit card bill parsers for several rural credit banks: each checks the message against its
// keywords, then tries its field lists in turn with the shared parser until one of them matches.
public class BankCardBillParser {

	/**
	 * Shared by every parser in this class and passed unchanged to each parse attempt, so setting
	 * it affects all later calls.
	 */
	public static String sourceTag;

	/**
	 * 云南农信信用卡账单
	 */
	public static Map<String, Object> parseYunnanRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		// Each entry holds the string form of a keyword check, so the rest of the method compares
		// against "false" rather than a boolean.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""
				+ isValidMsg(content, "日的账单金额为人民币#日账单尚欠款", "", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_qita", new String[] { ""
				+ isValidMsg(content, "若已还款请忽略", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "云南农信", "", ",") });

		String[] tp = vdMap.get("deft");
		// A message that fails the "deft" check is rejected here, before the scene check and
		// before anything is written to extras.
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003117";
		String rNa = "云南农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		// When the scene already matches this id, the method marks extras with "~" = "true" and
		// returns null instead of parsing.
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		// Bank name pair handed to every attempt below.
		String[] rtype = { "bank_cardbill_bankname", "云南农信" };

		Map<String, Object> rm = null;

		// Attempts run in order and the first non-null result is returned, so moving a block
		// changes which field list wins for a message that fits several.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_owner",
					"bank_cardbill_cardname",
					"*bank_cardbill_cardnum",
					"bank_cardbill_date", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"*bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			// Names with a leading "*" are passed through as written; only the list and the second
			// id differ between attempts.
			rm = parseMessageArgs(content, kar, rid, "07170913", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// This attempt also needs "k_qita". It runs only when the previous attempt found no match.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qita" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_date", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "07171048", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Same guard as the first attempt, so this list is tried only when that one returned null.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] {
					"bank_cardbill_owner",
					"bank_cardbill_cardname",
					"bank_cardbill_cardnum",
					"bank_cardbill_date",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "11201219", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// From here on the attempts have no keyword guard and run for any message that passed the
		// "deft" check. The name kar is reused by reassignment.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
		rm = parseMessageArgs(content, kar, rid, "17261515", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_owner",
				"bank_cardbill_cardname", "*bank_cardbill_cardnum",
				"bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
				"bank_cardbill_unit2",
				"*bank_cardbill_curlowmoney1",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "35171712", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151422", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_owner",
				"bank_cardbill_cardname", "bank_cardbill_cardnum",
				"bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_curlowmoney2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151431", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		// Null when no field list matched.
		return null;

	}

	/**
	 * 福建农信信用卡账单
	 */
	public static Map<String, Object> parseFujianRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""
				+ isValidMsg(content, "本期账单应还款为人民币", "", "#") });
		vdMap.put("k_zuidi",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "福建农信", "", ",") });

		// Rejects the message before the scene check when the "deft" check fails.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003120";
		String rNa = "福建农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "福建农信" };

		Map<String, Object> rm = null;

		// All three keywords are required before the list that carries the lowest-payment unit is
		// tried.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_zuidi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardname",
					"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "35171052", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Unguarded fallback, tried only when the guarded attempt is skipped or returns null.
		String[] kar = new String[] { "bank_cardbill_cardname",
				"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_curlowmoney2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151436", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		// Null when neither field list matched.
		return null;

	}

	/**
	 * 江西农信信用卡账单
	 */
	public static Map<String, Object> parseJiangxiRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { ""
						+ isValidMsg(content, "日账单金额为人民币", "", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "江西农信", "", ",") });

		// Rejects the message before the scene check when the "deft" check fails.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003122";
		String rNa = "江西农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "江西农信" };

		Map<String, Object> rm = null;

		// Tried first, and only when both the due-date and signature keywords are present.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_date",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			rm = parseMessageArgs(content, kar, rid, "10141524", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Unguarded fallback with a second currency group, used when the guarded attempt is
		// skipped or returns null.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "35211034", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		return null;

	}

	/**
	 * 江苏农信信用卡账单
	 */
	public static Map<String, Object> parseJiangsuRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""
				+ isValidMsg(content, "卡,本期账单未还款额#日前还款。",
						"", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_yinghuan",
				new String[] { "" + isValidMsg(content, "账单应还", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "江苏农信", "", ",") });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003123";
		String rNa = "江苏农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "江苏农信" };

		Map<String, Object> rm = null;

		// The first two attempts have different guards. Either may run, and the first one that
		// returns non-null is returned.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_remainmoney1",
					"bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
			rm = parseMessageArgs(content, kar, rid, "39012032", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Requires "k_yinghuan" and not "k_riqi". A message with all three keywords reaches this
		// attempt only if the one above returned null.
		if (isValidMatch(vdMap, "k_yinghuan" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "07211710", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// The remaining lists have no keyword guard and run for any message that passed the "deft"
		// check.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_curmoney2",
				"bank_cardbill_unit2", "bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151453", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_month",
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "35171046", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		// Null when no field list matched.
		return null;

	}

}
