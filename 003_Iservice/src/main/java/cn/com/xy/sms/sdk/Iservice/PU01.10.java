package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU01 {

	/**
	 * Shared static state that is passed unchanged into every cm() call. All callers see the same
	 * value.
	 */
	public static String una;

	/**
	 * Returns the first non-null map from the ordered candidate calls below, or null. Null comes
	 * back when the "deft" check reads "false", when s() is true, or when every candidate returns
	 * null. Exceptions from the helpers propagate to the caller.
	 */
	public static Map<String, Object> md128(Map<String, String> mapParams, String phoneNum, HashMap<String, String> segParmsMap) throws Exception {

		// Each entry holds a one-element array. The `+ ""` turns the isvm() result into a String,
		// and a null result becomes "null", so element 0 is never null.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(phoneNum, "前应还款#。到期还款日#，到期还款日#本期账单尚未还款#。本期已出账单#卡本月应还#自动还款#未成功，未还款金额#人民币总欠款#卡账款仍未偿还#本月应缴", "", "#") + "" });
		vdMap.put("k_qita", new String[] { isvm(phoneNum, "自动还款未成功,如今日无法还款,卡自动还款,还款日自动扣款", "", ",") + "" });
		vdMap.put("k_yinghuan", new String[] { isvm(phoneNum, "卡应还,最低应还,账单应还款,全款应还,最低还款额,本月应缴", "", ",") + "" });
		vdMap.put("k_qiankuan", new String[] { isvm(phoneNum, "当前账户总欠款,欠款金额", "", ",") + "" });
		vdMap.put("k_fenqi", new String[] { isvm(phoneNum, "可分期金额", "", ",") + "" });
		vdMap.put("k_keyong", new String[] { isvm(phoneNum, "可用额度为", "", ",") + "" });
		Map<String, Object> map = null;
		String[] tp = vdMap.get("deft");
		// tp cannot be null here because "deft" was just put. The check only stops early on the
		// exact text "false".
		if (tp != null && "false".equals(tp[0])) {
			return map;
		}
		String rid = "01003014";
		String rNa = "光大银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "*";

		// When s() is true, no candidate is tried. The only effect is the "~" flag set in the else
		// branch, and null is returned.
		boolean ssb = s(mapParams,rid);
		if (!ssb) {
			String[] rtype = new String[] { "bank_cardbill_bankname", "光大银行" };
			// Candidates run top to bottom and the first non-null map wins. Reordering them
			// changes which key list and id produce the result when several could match.
			if (ivm(vdMap, "k_fenqi")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_permitsepmoney",
						"bank_cardbill_sepcount", "bank_cardbill_septotalfee", "bank_cardbill_ad_content_arr" };
				// Every candidate shares the same rid, una, rKey, rpow, rNa and rtype. Only the
				// key list and the second id differ between calls.
				map = cm(phoneNum, kar, rid, "03181628", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qiankuan")) {
				// Keys with a leading "*" are passed through with the marker still attached. They
				// are mixed freely with unmarked keys in each list.
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "*bank_cardbill_moneytype_remainmoney2",
						"*bank_cardbill_remainmoney2", "*bank_cardbill_unit_remainmoney2", "*bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "03181515", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate",
						"bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "03181427", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype1", "bank_cardbill_warning", "bank_cardbill_curdate" };
				map = cm(phoneNum, kar, rid, "08121116", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			// The same "k_yinghuan" check gates several candidates. Each one is tried in turn,
			// even when an earlier one with that gate returned null.
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_month", "*bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curlowmoney1",
						"bank_cardbill_unit_curlowmoney1", "*bank_cardbill_curlowmoney2", "*bank_cardbill_unit_curlowmoney2", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"*bank_cardbill_curmoney2", "*bank_cardbill_unit2", "bank_cardbill_curdate" };
				map = cm(phoneNum, kar, rid, "36231744", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_month", "bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_curmoney2",
						"*bank_cardbill_unit2", "bank_cardbill_curdate" };
				map = cm(phoneNum, kar, rid, "47170942", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curmoney1",
						"bank_cardbill_unit1" };
				map = cm(phoneNum, kar, rid, "03181453", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "bank_cardbill_cardname", "bank_cardbill_curdate", "bank_cardbill_remainmoney1", "bank_cardbill_unit1" };
				map = cm(phoneNum, kar, rid, "03191139", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1",
						"bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "07091502", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_keyong")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_creditmoney", "bank_cardbill_unit_creditmoney", "bank_cardbill_moneytype_creditmoney" };
				map = cm(phoneNum, kar, rid, "07091745", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qiankuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears",
						"bank_cardbill_curlowmoney1", "*bank_cardbill_warning" };
				map = cm(phoneNum, kar, rid, "07091702", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_yinghuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
				map = cm(phoneNum, kar, rid, "07091619", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qiankuan")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_curlowmoney1",
						"bank_cardbill_warning" };
				map = cm(phoneNum, kar, rid, "01051714", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_qita")) {
				String[] kar = new String[] { "*bank_cardbill_cardname", "*bank_cardbill_date", "*bank_cardbill_cardnum", "bank_cardbill_remainmoney1", "*bank_cardbill_unit1" };
				map = cm(phoneNum, kar, rid, "07091757", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_fenqi")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney", "bank_cardbill_detail_sep" };
				map = cm(phoneNum, kar, rid, "36231745", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
			if (ivm(vdMap, "k_fenqi")) {
				String[] kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
						"bank_cardbill_permitsepmoney" };
				map = cm(phoneNum, kar, rid, "39290931", una, segParmsMap, rKey, null, mapParams, rpow, rNa, null, null, null, rtype);
				if (map != null) {
					return map;
				}
			}
		} else {
			// segParmsMap must be non-null on this path, or put() throws a NullPointerException.
			// Elsewhere it is only handed on to cm().
			segParmsMap.put("~", "true");
		}

		return map;
	}

}
