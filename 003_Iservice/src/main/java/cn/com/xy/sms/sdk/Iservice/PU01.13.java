package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU01 {//信用卡账单
	/**
	 * Shared static handed to every cm call in this class. It is null until something assigns it.
	 */
	public static String una;

	/**
	 * Tries each template in a fixed order and returns the first non-null result from cm. Null
	 * means the "deft" gate failed, the message was marked in tag, or no template produced a
	 * result. Reordering the blocks changes which template wins when several fit the same message.
	 */
	public static Map<String, Object> md146(Map<String, String> smsContentMap,String smsBody,HashMap<String,String> tag) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		String[] tp = null;
		tp = new String[1];
		// Phrases are joined by commas, matching the "," passed as the last argument.
		String vd = "账单应还,信用卡已欠款,本期剩余应还,透支人民币";
		// The empty-string prefix turns any result into text. A Boolean false becomes "false" and
		// a null becomes "null", and only the first of these stops the method below.
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("deft", tp);
		tp = new String[1];
		vd = "本期剩余应还,信用卡已欠款,全额还款";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_benqi", tp);
		tp = new String[1];
		vd = "最后还款日,前还款,截止";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_riqi", tp);
		// The "deft" flag gates the whole method. "k_benqi" and "k_riqi" only gate single attempts
		// further down.
		tp = vdMap.get("deft");
		if (tp != null) {
			// Only the exact text "false" aborts here. Every other value, including "null", lets
			// the template attempts run.
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		// The same rid goes to both s and every cm call, so all attempts in this method share one
		// scene id.
		String rid = "01003048";
	    String rNa = "宁夏银行信用卡账单";
	    String rKey = "bank_cardbill_";
		String t =null;
		String rpow = "";
		// This check runs after the "deft" gate, so a message that fails the gate never reaches it
		// and tag is left untouched.
		boolean isSame = s(smsContentMap, rid);
		if (isSame) {
			// mark the message as already handled by this scene
		    t = "true";
			tag.put("~", t);
			return null;
		}

		String[] rtype = {"bank_cardbill_bankname","宁夏银行"};
		Map<String, Object> xgcsResult;
		// ivm is called again before every gated block with the same map, so each attempt rechecks
		// its flag instead of reusing the previous rbo.
		String lx = "k_benqi";
		boolean rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_date",
					"bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			// extractMatch, plen, npTrim and modfiys are always null in this file. The attempts
			// differ only in kar and the template id.
			xgcsResult = cm(smsBody, kar, rid, "08041804", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "08041801", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_totalarrears",
					"bank_cardbill_unit1", "bank_cardbill_warning", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "04251240", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
					"bank_cardbill_date", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1",
					"bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "10141660", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "11191117", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			// Same key list and same flag as the first k_benqi attempt, with a different template
			// id. It runs only if every earlier attempt returned null.
			String[] kar = { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_date",
					"bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "11201224", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "01141525", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_moneytype_overdraft",
					"bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_moneytype_balance",
					"bank_cardbill_balance", "bank_cardbill_unit_balance" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "38151555", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		// The attempts from here through template 24151151 have no flag check. They run whenever
		// the "deft" gate passed.
		String[] kar = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		Map<String, String> extractMatch = null;
		String[][] plen = null;
		String[][] npTrim = null;
		String[][] modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151126", una, tag,
				rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		kar = new String[] { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname",
				"bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft",
				"bank_cardbill_moneytype2_overdraft", "bank_cardbill_foreigncurrencyoverdraft",
				"bank_cardbill_unit2_overdraft", "bank_cardbill_moneytype_balance", "bank_cardbill_balance",
				"bank_cardbill_unit_balance", "bank_cardbill_moneytype_balance2", "bank_cardbill_balance2",
				"bank_cardbill_unit_balance2" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "39012046", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		// Same keys as the list above, with the balance fields moved ahead of the second overdraft
		// fields. This is tried only when 39012046 returned null, so keep the two lists in this
		// order.
		kar = new String[] { "bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname",
				"bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft",
				"bank_cardbill_moneytype_balance", "bank_cardbill_balance", "bank_cardbill_unit_balance",
				"bank_cardbill_moneytype2_overdraft", "bank_cardbill_foreigncurrencyoverdraft",
				"bank_cardbill_unit2_overdraft", "bank_cardbill_moneytype_balance2", "bank_cardbill_balance2",
				"bank_cardbill_unit_balance2" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "39012045", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curlowmoney2",
				"bank_cardbill_unit_curlowmoney2", "bank_cardbill_date", "bank_cardbill_remainmoney1",
				"bank_cardbill_unit_remainmoney1", "bank_cardbill_remainmoney2", "bank_cardbill_unit_remainmoney2",
				"bank_cardbill_curdate" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151144", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151147", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		// Key list identical to the one above; only the template id differs. It is reached only
		// when 24151147 returned null.
		kar = new String[] { "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		extractMatch = null;
		plen = null;
		npTrim = null;
		modfiys = null;
		xgcsResult = cm(smsBody, kar, rid, "24151151", una, tag, rKey,
				extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
		if (xgcsResult != null) {
			return xgcsResult;
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			// The "*" prefix and "#" suffix are part of the key strings handed to cm and must stay
			// as written. bank_cardbill_curdate appears both with and without the suffix.
			String[] kar2 = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_date",
					"*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate", "bank_cardbill_curdate#" };
			Map<String, String> extractMatch2 = null;
			String[][] plen2 = null;
			String[][] npTrim2 = null;
			String[][] modfiys2 = null;
			xgcsResult = cm(smsBody, kar2, rid, "31181746", una, tag,
					rKey, extractMatch2, smsContentMap, rpow, rNa, plen2, npTrim2, modfiys2, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_benqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar2 = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month",
					"*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curdate", "bank_cardbill_curdate#" };
			Map<String, String> extractMatch2 = null;
			String[][] plen2 = null;
			String[][] npTrim2 = null;
			String[][] modfiys2 = null;
			xgcsResult = cm(smsBody, kar2, rid, "31191752", una, tag,
					rKey, extractMatch2, smsContentMap, rpow, rNa, plen2, npTrim2, modfiys2, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar2 = { "bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname",
					"bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_curtime", "bank_cardbill_warning" };
			Map<String, String> extractMatch2 = null;
			String[][] plen2 = null;
			String[][] npTrim2 = null;
			String[][] modfiys2 = null;
			xgcsResult = cm(smsBody, kar2, rid, "46231235", una, tag,
					rKey, extractMatch2, smsContentMap, rpow, rNa, plen2, npTrim2, modfiys2, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		return null;}
	/**
	 * Same flow as md146 for a different bank. There is one "deft" gate, then keyword-gated
	 * attempts, and the first non-null result is returned.
	 */
	public static Map<String, Object> md147(Map<String, String> smsContentMap,String smsBody,HashMap<String,String> tag) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		String[] tp = null;
		tp = new String[1];
		String vd = "账单金额为,欠款金额为,未出账单为";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("deft", tp);
		tp = new String[1];
		vd = "最后还款日为,最后还款日,记账日";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_riqi", tp);
		tp = new String[1];
		vd = "累计欠款";
		vd = ""+isvm(smsBody, vd, "",	",");
		tp[0] = vd;
		vdMap.put("k_qiankuan", tp);
		tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003049";
		String rNa = "徽商银行信用卡账单";
	    String rKey = "bank_cardbill_";
		String t =null;
		// md146 passes an empty rpow, while this method passes "*" to every cm call.
		String rpow = "*";
		boolean isSame = s(smsContentMap, rid);
		if (isSame) {
			// mark the message as already handled by this scene
		    t = "true";
			tag.put("~", t);
			return null;
		}

		String[] rtype = {"bank_cardbill_bankname","徽商银行"};
		Map<String, Object> xgcsResult;
		String lx = "k_riqi";
		boolean rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "08041744", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "04251435", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		// Key list identical to the block above; only the template id differs. This block is tried
		// only when 04251435 returned null.
		lx = "k_riqi";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_month", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate", "bank_cardbill_point", "bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "01131147", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		// "k_qiankuan" comes from the single phrase checked above. This last attempt runs only
		// when that flag holds, after both k_riqi attempts gave null.
		lx = "k_qiankuan";
		rbo = ivm(vdMap, lx);
		if (rbo == true) {
			String[] kar = { "bank_cardbill_owner", "bank_cardbill_totalarrears", "bank_cardbill_unit1",
					"bank_cardbill_ad_content_arr" };
			Map<String, String> extractMatch = null;
			String[][] plen = null;
			String[][] npTrim = null;
			String[][] modfiys = null;
			xgcsResult = cm(smsBody, kar, rid, "01131113", una, tag,
					rKey, extractMatch, smsContentMap, rpow, rNa, plen, npTrim, modfiys, rtype);
			if (xgcsResult != null) {
				return xgcsResult;
			}
		}
		return null;}
}
