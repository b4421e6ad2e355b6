package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Parser for the train ticket order messages of template set 05008001.
 */
public class PU05 {

	/**
	 * Read by every template attempt below and never assigned in this class.
	 */
	public static String una;

	/**
	 * Parses a train ticket order message by trying each template in turn; the
	 * first template that yields a result is returned.
	 */
	public static Map<String, Object> md160(Map<String, String> contentExtendMap, String content,
			HashMap<String, String> params) throws Exception {
		// exclude checks: "false" means the content holds one of the excluded words
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Each check result is turned into a String with + "", so the tests below compare against
		// the text "false".
		vdExMap.put("deft", new String[] { isvm(content, "", "客票已出票", ",") + "" });
		vdExMap.put("k_chengche", new String[] { isvm(content, "", "乘车人", ",") + "" });
		vdExMap.put("k_chupiao", new String[] { isvm(content, "", "实际出票", ",") + "" });
		vdExMap.put("k_dingdan", new String[] { isvm(content, "", "您的订单", ",") + "" });

		String[] eArr = vdExMap.get("deft");
		// Returning here happens before params is touched, so a message excluded by "deft" leaves
		// params unchanged.
		if (eArr != null && "false".equals(eArr[0])) {
			return null;
		}
		// include checks
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content, "出票成功,已出票,出票完成", "", ",") + "" });
		vdMap.put("k_huoche", new String[] { isvm(content, "发车前,出发车站", "", ",") + "" });
		vdMap.put("k_qupiao", new String[] { isvm(content, "取票号,车站取票号,耽误接收车票", "", ",") + "" });
		vdMap.put("k_zhengjian", new String[] { isvm(content, "有效证件", "", ",") + "" });
		vdMap.put("k_chae", new String[] { isvm(content, "差额票款", "", ",") + "" });
		vdMap.put("k_daishou", new String[] { isvm(content, "代售点取票", "", ",") + "" });
		vdMap.put("k_shiji", new String[] { isvm(content, "实际出票", "", ",") + "" });

		eArr = vdMap.get("deft");
		if (eArr != null && "false".equals(eArr[0])) {
			// params is updated even though no result is returned, so callers see the corp name
			// for a message that failed the basic include check.
			params.put("@CORP_NAME", "去哪儿网");
			return null;
		}
		// Used both for the scene check and for every template attempt, so all results report this
		// one template set.
		String templateNum = "05008001";
		String templateName = "去哪儿网火车票订单";
		Map<String, Object> returnMap = null;
		String pNum = "travel_trainticketorder_";
		// Every template attempt passes this same empty keyword.
		String keyword = "";
		boolean issamescene = s(contentExtendMap, templateNum);
		// When this check is true, the "~" flag is set in params and no template is tried at all.
		if (issamescene == true) {
			params.put("~", "true");
			return null;
		}
		// A key and value pair passed to every template attempt in this method.
		String[] customFiledInfo = new String[] { pNum + "channelname", "去哪儿网" };
		// Templates are tried in a fixed order and the first non-null result wins. Moving a branch
		// changes which template id claims a message that several branches could parse.
		if (ivm(vdMap, "k_huoche")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "serialnum", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "name_arr", "*" + pNum + "name_arr",
					"*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr" };
			Map<String, String> cusTemplate = null;
			// Every template in this method uses this same rename pair.
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "11141446", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}
		if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_dingdan")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "serialnum", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "01081533", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chengche")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "serialnum", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "name_arr", pNum + "train_seat_arr_complex",
					"*" + pNum + "name_arr", "*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13151147", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		// Reached only when the three branches above produced no result or had false conditions.
		if (ivm(vdMap, "k_qupiao,k_shiji")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "train_seat_arr_complex",
					pNum + "serialnum", pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", "*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "money_refund", pNum + "unit", pNum + "warning",
					pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13221044", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		if (ivm(vdMap, "k_huoche,k_qupiao,k_zhengjian,k_daishou")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr",
					"*" + pNum + "name_arr", pNum + "serialnum", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13161001", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chupiao,k_dingdan")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "name_arr", pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", pNum + "serialnum", pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13151157", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		// With only the k_qupiao check, this branch is broader than the k_qupiao branches above,
		// so it must stay after them.
		if (ivm(vdMap, "k_qupiao")) {
			String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "serialnum", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "name_arr", "*" + pNum + "name_arr",
					"*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr",
					pNum + "ad_content_arr" };
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "13160946", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		// Checks the same two keys as the branch at the "13221044" template, in the other order.
		// It is reached there only after that template returned null.
		if (ivm(vdMap, "k_shiji,k_qupiao")) {
			String[] returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
					pNum + "departure_arr", pNum + "destination_arr", pNum + "train_seat_arr_complex",
					pNum + "train_seat_arr_complex", pNum + "name_arr", pNum + "train_seat_arr_complex",
					"*" + pNum + "name_arr", "*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
					"*" + pNum + "train_seat_arr_complex", "*" + pNum + "serialnum",
					"*" + pNum + "money_refund", "*" + pNum + "unit"

			};
			Map<String, String> cusTemplate = null;
			String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			String[][] append = new String[][] {
					{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;次;次;次;次;次" } };
			String[][] dropList = null;
			returnMap = cm(content, returnKeys, templateNum, "39072022", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap != null) {
				return returnMap;
			}
		}

		String[] returnKeys = new String[] { pNum + "ordernum_arr", pNum + "train_seat_arr_complex" };
		Map<String, String> cusTemplate = null;
		String[][] replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		String[][] append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL" } };
		String[][] dropList = null;
		// This template has no include or exclude condition, so it runs for every message that
		// reached this point. If it succeeds, its result is returned at the end of the method and
		// the nested fallbacks are skipped.
		returnMap = cm(content, returnKeys, templateNum, "23101346", una, params, pNum, cusTemplate,
				contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
		if (returnMap == null) {
			// Runs only when the unconditional "23101346" template failed. It retries k_qupiao
			// messages with a key list that has no destination_arr.
			if (ivm(vdMap, "k_qupiao")) {
				String[] returnKeys2 = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
						pNum + "departure_arr", pNum + "train_seat_arr_complex", pNum + "name_arr",
						pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", "*" + pNum + "name_arr",
						"*" + pNum + "train_seat_arr_complex", pNum + "serialnum", pNum + "ad_content_arr" };
				cusTemplate = null;
				replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				append = new String[][] {
						{ "append_" + pNum + "train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				dropList = null;
				returnMap = cm(content, returnKeys2, templateNum, "23301739", una, params, pNum,
						cusTemplate, contentExtendMap, keyword, templateName, replace, append, dropList,
						customFiledInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
			returnKeys = new String[] { pNum + "ordernum_arr", pNum + "departuredate_arr",
					pNum + "departuretime_arr", pNum + "departure_arr", pNum + "destination_arr",
					pNum + "train_seat_arr_complex", pNum + "train_seat_arr_complex" };
			cusTemplate = null;
			replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL;NULL" } };
			dropList = null;
			// Second fallback. It uses two train_seat_arr_complex keys and therefore two append
			// entries.
			returnMap = cm(content, returnKeys, templateNum, "24101007", una, params, pNum, cusTemplate,
					contentExtendMap, keyword, templateName, replace, append, dropList, customFiledInfo);
			if (returnMap == null) {
				returnKeys = new String[] { pNum + "departuredate_arr", pNum + "departuretime_arr",
						pNum + "departure_arr", pNum + "train_seat_arr_complex", pNum + "name_arr",
						"*" + pNum + "name_arr", "*" + pNum + "name_arr", "*" + pNum + "name_arr",
						"*" + pNum + "name_arr", pNum + "train_seat_arr_complex", pNum + "serialnum" };
				cusTemplate = null;
				replace = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				append = new String[][] { { "append_" + pNum + "train_seat_arr_complex", "NULL;NULL" } };
				dropList = null;
				// Last fallback. Its result, if non-null, is returned at the end of the method.
				returnMap = cm(content, returnKeys, templateNum, "33201729", una, params, pNum,
						cusTemplate, contentExtendMap, keyword, templateName, replace, append, dropList,
						customFiledInfo);
				if (returnMap == null) {
					// When every fallback fails, the corp name is still written into params before
					// returning null, as on the include-check failure above.
					params.put("@CORP_NAME", "去哪儿网");
					return null;
				}
			}
		}
		return returnMap;
	}
}
