package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method tries a fixed list of extraction templates against one message and returns the first
 * non-null cm result. A null return means nothing was extracted, and csp records which early exit
 * or fall-through was taken.
 */
public class PU05 {
	/**
	 * Passed unchanged into every cm call. Nothing in this class assigns it.
	 */
	public static String una;

	/**
	   * 中国国航
	   * @param fieMap
	   * @param content
	   * @param csp
	   * @return
	   * @throws Exception
	   */
	  public static Map<String, Object> md67(Map<String, String> fieMap, String content, HashMap<String, String> csp) throws Exception {
			
			// Templates run strictly in source order and the first non-null cm result is returned,
			// so moving a block changes which template wins when several could match. csp must be
			// non-null, because every path that returns null writes to it.
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			
			// The + "" turns the isvm result into text so it can be compared with "false" below. A
			// null result would become "null", which does not trigger the early exit.
			vdMap.put("deft", new String[] { isvm(content, "已出票,及时出票", "", ",") + "" });
			vdMap.put("k_zhuanji", new String[] { isvm(content, "代码共享航班", "", ",") + "", "deft" });
			vdMap.put("k_wangfan", new String[] { isvm(content, "往返", "", ",") + "", "deft" });
			vdMap.put("k_dancheng", new String[] { isvm(content, "单程", "", ",") + "", "deft" });
			vdMap.put("k_shiyong", new String[] { isvm(content, "或使用国航无线", "", ",") + "", "deft" });
			vdMap.put("k_other", new String[] { isvm(content, "第一航段起飞时间,电子客票已出票", "", ",") + "", "deft" });

			String[] deftFlag = vdMap.get("deft");
			// Only the exact text "false" stops processing. Any other value goes on to the
			// templates.
			if (deftFlag != null && "false".equals(deftFlag[0])) {
				// Same key and value as the final fall-through, so a caller cannot tell a failed
				// pre-check from a message no template matched.
				csp.put("@CORP_NAME", "中国国航");
				return null;
			}
			final String modelCode = "05001027";
			final String modelName = "中国国航机票出票";
			final String pathName = "travel_issueairticket_";
			final String targetNumber = "";
			// 过滤掉同场景特征
			boolean sameScene = ParseUtilCommon.sameSceneBreak(fieMap, modelCode);
			// Returns before any template is tried. This path sets ~sameSceneBreak in csp instead
			// of @CORP_NAME.
			if (sameScene) {
				csp.put("~sameSceneBreak", "true");
				return null;
			}

			//No1		
			final String[] channel = new String[] { "travel_issueairticket_channelname", "中国国航" };
			// No4 below has the same guard. It runs only if this template, No2, the k_wangfan
			// template and No3 all returned null.
			if(ivm(vdMap, "k_shiyong")){
				String[] pathArr = new String[] { 
						"travel_issueairticket_name_arr", 
						"travel_issueairticket_flightnum_arr", 
						"travel_issueairticket_from_place_arr_complex", 
						"travel_issueairticket_to_place_arr_complex", 
						"travel_issueairticket_departuredate_arr", 
						"travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr" };
				// Each key is a pathArr name with pathName removed, e.g.
				// "travel_issueairticket_to_place_arr_complex" minus "travel_issueairticket_"
				// gives "to_place_arr_complex". Renaming a path means renaming its key here too.
				String[][] infreplaces = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo = null;
				String[][] relFilePaths = null;
				// The id literal in this position differs for each template. modelCode, pathName,
				// targetNumber, modelName and channel are the same for every call in the method.
				Map<String, Object> result = cm(content, pathArr, modelCode, "01071628", una, csp, pathName, vdConfigLabelInfo, fieMap, targetNumber,
						modelName, infreplaces, relFilePaths, null, channel);
				if (result != null) {
					return result;
				}
			}
			
			//No2
			if (ivm(vdMap, "k_dancheng,k_other")) {
				String[] pathArr = new String[] { "travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"travel_issueairticket_ad_content_arr" };
				String[][] infreplaces = new String[][] {
						{ "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo = null;
				String[][] relFilePaths = null;
				Map<String, Object> result = cm(content, pathArr, modelCode, "01081050", una, csp,
						pathName, vdConfigLabelInfo, fieMap, targetNumber, modelName, infreplaces, relFilePaths, null, channel);
				if (result != null) {
					return result;
				}
			}
			if(ivm(vdMap, "k_wangfan")){
				String[] pathArr = new String[] { "travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_flightnum_arr", "*travel_issueairticket_flightnum_arr",
						"*travel_issueairticket_flightnum_arr",
						"*travel_issueairticket_flightnum_arr",
						"*travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
				// Only this template, No5 and No8 carry a format$ entry. The other templates map
				// only the place fields.
				String[][] infreplaces = new String[][] { { "flightnum_arr", "format$<head=[A-Z]{2}><hrkey=flightnum_arr>" },
						{ "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo = null;
				String[][] relFilePaths = null;
				Map<String, Object> result = cm(content, pathArr, modelCode, "28061712", una, csp,
						pathName, vdConfigLabelInfo, fieMap, targetNumber, modelName, infreplaces, relFilePaths, null, channel);
				if (result != null) {
					// Runs only on a successful result, before it is returned. No7 makes the same
					// call and then a second one with the two keys swapped.
					toReplays(result, pathName, 1, "to_place_arr_complex", "from_place_arr_complex");
					return result;
				}
			
			}
			//No3
			String[] pathArr = new String[] { "travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit" };
			// No3 has no ivm guard. Whenever it succeeds, the guarded templates No4 to No8 are
			// never reached.
			String[][] infreplaces = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			Map<String, String> vdConfigLabelInfo = null;
			String[][] relFilePaths = null;
			Map<String, Object> result = cm(content, pathArr, modelCode, "15061050", una, csp, pathName,
					vdConfigLabelInfo, fieMap, targetNumber, modelName, infreplaces, relFilePaths, null, channel);
			if (result != null) {
				return result;
			}	
			//No4
			if (ivm(vdMap, "k_shiyong")) {
				String[] pathArr1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr" };
				String[][] infreplaces1 = new String[][] { { "to_place_arr_complex", "airplane" },
						{ "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo1 = null;
				String[][] relFilePaths1 = null;
				Map<String, Object> result1 = cm(content, pathArr1, modelCode, "18111647", una, csp,
						pathName, vdConfigLabelInfo1, fieMap, targetNumber, modelName, infreplaces1, relFilePaths1, null, channel);
				if (result1 != null) {
					return result1;
				}// end if
			}
			
			//No5
			if (ivm(vdMap, "k_dancheng,k_other")) {
				String[] pathArr1 = new String[] { "travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_flightnum_arr",
						"travel_issueairticket_connectingflightnum_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_transfer_place_arr", "travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"travel_issueairticket_ad_content_arr" };
				String[][] infreplaces1 = new String[][] { { "transfer_place_arr", "airplane" },
						{ "to_place_arr_complex", "airplane" },
						{ "connectingflightnum_arr", "format$<head=[A-Z]{2}><hrkey=flightnum_arr>" },
						{ "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo1 = null;
				String[][] relFilePaths1 = null;
				Map<String, Object> result1 = cm(content, pathArr1, modelCode, "28052246", una, csp,
						pathName, vdConfigLabelInfo1, fieMap, targetNumber, modelName, infreplaces1, relFilePaths1, null, channel);
				if (result1 != null) {
					return result1;
				}
			}
			//No6
			if (ivm(vdMap, "k_dancheng,k_other")) {
				// Same guard as No2 and No5 but a different path list. It runs only when both of
				// those returned null.
				String[] pathArr1 = new String[] { "travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"travel_issueairticket_ad_content_arr" };
				String[][] infreplaces1 = new String[][] {
						{ "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo1 = null;
				String[][] relFilePaths1 = null;
				Map<String, Object> result1 = cm(content, pathArr1, modelCode, "27281143", una, csp,
						pathName, vdConfigLabelInfo1, fieMap, targetNumber, modelName, infreplaces1, relFilePaths1, null, channel);
				if (result1 != null) {
					return result1;
				}
			}
			//No7
			if (ivm(vdMap, "k_wangfan")) {
				String[] pathArr1 = new String[] { "travel_issueairticket_flightnum_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr" };
				String[][] infreplaces1 = new String[][] { { "to_place_arr_complex", "airplane" },
						{ "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo1 = null;
				String[][] relFilePaths1 = null;
				Map<String, Object> result1 = cm(content, pathArr1, modelCode, "31122024", una, csp,
						pathName, vdConfigLabelInfo1, fieMap, targetNumber, modelName, infreplaces1, relFilePaths1, null, channel);
				if (result1 != null) {
					toReplays(result1, pathName, 1, "to_place_arr_complex", "from_place_arr_complex");
					// The second call works on result1 as the first call left it, so swapping
					// these two lines may change the output.
					toReplays(result1, pathName, 1, "from_place_arr_complex", "to_place_arr_complex");
					return result1;
				}
			}
			//No8
			if (ivm(vdMap, "k_dancheng,k_other,k_gongxiang")) {
				String[] pathArr1 = new String[] { "travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"*travel_issueairticket_name_arr",
						"travel_issueairticket_flightnum_arr",
						"travel_issueairticket_connectingflightnum_arr",
						"travel_issueairticket_from_place_arr_complex",
						"travel_issueairticket_transfer_place_arr",
						"travel_issueairticket_to_place_arr_complex",
						"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
						"travel_issueairticket_warning", "travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"*travel_issueairticket_airticketnum_arr",
						"travel_issueairticket_ad_content_arr" };
				String[][] infreplaces1 = new String[][] { { "transfer_place_arr", "airplane" },
						{ "to_place_arr_complex", "airplane" },
						{ "connectingflightnum_arr", "format$<head=[A-Z]{2}><hrkey=flightnum_arr>" },
						{ "from_place_arr_complex", "airplane" } };
				Map<String, String> vdConfigLabelInfo1 = null;
				String[][] relFilePaths1 = null;
				Map<String, Object> result1 = cm(content, pathArr1, modelCode, "28052248", una, csp,
						pathName, vdConfigLabelInfo1, fieMap, targetNumber, modelName, infreplaces1, relFilePaths1, null, channel);
				if (result1 != null) {
					return result1;
				}
			}
			// Reached only when every template returned null.
			csp.put("@CORP_NAME", "中国国航");
			return null;
		}
	  /**
	   * 厦门航空
	   * @param fieMap
	   * @param content
	   * @param csp
	   * @return
	   * @throws Exception
	   */
	  public static Map<String, Object> md68(Map<String, String> fieMap, String content, HashMap<String, String> csp) throws Exception {
			
			// Same flow as md67, but with a single pre-check and no ivm guards on the templates.
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			
			// As in md67, only the text "false" stops processing here.
			vdMap.put("deft", new String[] { isvm(content, "出票成功", "", ",") + "" });

			String[] deftFlag = vdMap.get("deft");
			if (deftFlag != null && "false".equals(deftFlag[0])) {
				csp.put("@CORP_NAME", "厦门航空");
				return null;
			}
			final String modelCode = "05001033";
			final String modelName = "厦门航空机票出票";
			final String pathName = "travel_issueairticket_";
			final String targetNumber = "";
			// 过滤掉同场景特征
			boolean sameScene = ParseUtilCommon.sameSceneBreak(fieMap, modelCode);
			if (sameScene) {
				csp.put("~sameSceneBreak", "true");
				return null;
			}

			//No1		
			final String[] channel = new String[] { "travel_issueairticket_channelname", "厦门航空" };
			
			// No1, No2 and No3 are all unguarded. Each runs in order until one returns non-null,
			// so No3 is tried only after both others fail.
			String[] pathArr = new String[] { 
					"travel_issueairticket_name_arr", 
					"travel_issueairticket_departuredate_arr", 
					"travel_issueairticket_from_place_arr_complex", 
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr"
					 };
			String[][] infreplaces = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			Map<String, String> vdConfigLabelInfo = null;
			String[][] relFilePaths = null;
			Map<String, Object> result = cm(content, pathArr, modelCode, "01081503", una, csp, pathName, vdConfigLabelInfo, fieMap, targetNumber,
					modelName, infreplaces, relFilePaths, null, channel);
			if (result != null) {
				return result;
			}

			//No2
			String[] pathArr1 = new String[] { 
					"travel_issueairticket_name_arr", 
					"travel_issueairticket_departuredate_arr", 
					"travel_issueairticket_flightnum_arr", 
					"travel_issueairticket_from_place_arr_complex", 
					"travel_issueairticket_to_place_arr_complex", 
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_airticketnum_arr"};
			String[][] infreplaces1 = new String[][] {
					{ "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			Map<String, String> vdConfigLabelInfo1 = null;
			String[][] relFilePaths1 = null;
			Map<String, Object> result1 = cm(content, pathArr1, modelCode, "32091623", una, csp,
					pathName, vdConfigLabelInfo1, fieMap, targetNumber, modelName, infreplaces1, relFilePaths1, null, channel);
			if (result1 != null) {
				return result1;
			}
			
			//No3
			String[] pathArr2 = new String[] { 
					"travel_issueairticket_name_arr", 
					"*travel_issueairticket_name_arr", 
					"*travel_issueairticket_name_arr", 
					"*travel_issueairticket_name_arr", 
					"*travel_issueairticket_name_arr", 
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr",
					
					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_airticketnum_arr",
					};
			String[][] infreplaces2 = new String[][] {
					{ "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			Map<String, String> vdConfigLabelInfo2 = null;
			String[][] relFilePaths2 = null;
			Map<String, Object> result2 = cm(content, pathArr2, modelCode, "01081515", una, csp,
					pathName, vdConfigLabelInfo2, fieMap, targetNumber, modelName, infreplaces2, relFilePaths2, null, channel);
			if (result2 != null) {
				return result2;
			}
			
			
			// Reached only when all three templates returned null. It sets the same marker as the
			// failed pre-check above.
			csp.put("@CORP_NAME", "厦门航空");
			return null;
		}
}
