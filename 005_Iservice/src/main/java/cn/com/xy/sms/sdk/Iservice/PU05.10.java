package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
	/**
	 * Static, so one value is shared by every call to md56. Each block passes it to cm as is.
	 */
	public static String una;
	
	/**
	 * Tries a fixed sequence of key templates against content and returns the first non-null map
	 * from cm. It returns null in three cases: the gate at 30 fails, sameSceneBreak reports true,
	 * or every template yields null. Block order sets precedence. Several conditions repeat
	 * (k_chupiao,k_zhifu; k_hangban,k_chupiao; k_hangban,k_hedui; k_hangban,k_chengke), and a
	 * later copy runs only after the earlier one returned null, so moving a block changes which
	 * code string wins. Exceptions thrown by the helpers propagate to the caller.
	 */
	public static Map<String,Object> md56(Map<String,String> paramMap,String content,HashMap<String,String> resultMap) throws Exception{
		
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Here the phrase goes in the third argument of isvm with an empty second, the reverse of
		// the vdMap entries. These entries are read by ivm only in the combined condition ahead of
		// the block at 120.
		vdExMap.put("k_hangban",new String[]{isvm(content, "", "航班已出票", ",")+"","deft"});
		vdExMap.put("k_zhifu",new String[]{isvm(content, "", "已确认支付", ",")+"","deft"});
		String[] extp = vdExMap.get("deft");
		if (extp!=null&&"false".equals(extp[0])) {return null;}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Unlike the keyed entries below, "deft" holds a single element. That element is the gate
		// string read at 28.
		vdMap.put("deft",new String[]{isvm(content, "已出票,出票成功,航班成功出票,已成功出票,已经为您出票,已经出票", "", ",")+""});
		vdMap.put("k_dengji",new String[]{isvm(content, "办理登机,办理值机", "", ",")+"","deft"});
		vdMap.put("k_hbdt",new String[]{isvm(content, "航班动态", "", ",")+"","deft"});
		vdMap.put("k_hangban",new String[]{isvm(content, "航班已出票,的航班已经出票,航班成功出票,已成功出票", "", ",")+"","deft"});
		vdMap.put("k_chupiao",new String[]{isvm(content, "出票成功,已出票", "", ",")+"","deft"});		
		vdMap.put("k_yichu",new String[]{isvm(content, "已经为您出票", "", ",")+"","deft"});
		vdMap.put("k_zhifu",new String[]{isvm(content, "已确认支付,支付成功", "", ",")+"","deft"});
		vdMap.put("k_hedui",new String[]{isvm(content, "核对航班信息", "", ",")+"","deft"});
		vdMap.put("k_chengke",new String[]{isvm(content, "乘客", "", ",")+"","deft"});
		String[] tp = vdMap.get("deft");
		
		// A "false" gate result ends parsing, but the message is still tagged with the corporate
		// name, unlike the sameSceneBreak exit.
		if (tp!=null&&"false".equals(tp[0])) {
			resultMap.put("@CORP_NAME", "同程网");
			return null;
		}
		
		String rid = "05001004";
		String rNa = "同程网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		
		// Checked before any template, so a true answer skips all of them. Here resultMap gets
		// only the "~sameSceneBreak" flag, never "@CORP_NAME".
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if (ssb) {resultMap.put("~sameSceneBreak", "true"); return null;}
		
		// Built once and shared by every block. It pairs the channelname key with the corporate
		// name.
		String[] rtype = new String[]{rKey+"channelname", "同程网"};
		
//		出票,支付
		if (ivm(vdMap,"k_chupiao,k_zhifu")) {
			// Five unprefixed route fields, then four starred copies of the same five, then five
			// starred name_arr entries, then ad_content_arr: 5 + 20 + 5 + 1 = 31 entries.
			String[] kar = new String[]{rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex", rKey + "departuredate_arr",
					rKey + "departuretime_arr", rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr",
					
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					
					rKey+"ad_content_arr"
			};
			Map<String, String> em = null;
			
			// arr1 is identical in every block and arr2 and arr3 stay null. cm takes all of these
			// positionally, so the argument order in each call must be kept.
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			// The code string differs in every block, while rid, rNa, rKey, rtype and una are
			// passed unchanged to all of them.
			Map<String, Object> reTuMap = cm(content,kar,rid,"13261000",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
//	  登机,航班
		if (ivm(vdMap,"k_dengji,k_hangban")) {
			String[] kar = new String[]{
					rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					rKey + "departuretime_arr", "*"+rKey + "arrivaldate_arr",
					rKey + "arrivaltime_arr", rKey + "flightnum_arr"
					};
			// Only this block and the one at 373 pass a map, and both bind name_arr to "您". Every
			// other block passes null.
			Map<String, String> em = new HashMap<String, String>();
			em.put(rKey + "name_arr", "您");
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01071015",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//	  登机,出票  +  航班,支付 
		if (ivm(vdMap,"k_dengji,k_chupiao")&&
				ivm(vdExMap,"k_hangban,k_zhifu")	) {
			// This block needs both maps: vdMap for k_dengji,k_chupiao and vdExMap for
			// k_hangban,k_zhifu. Four groups of six route fields (one unprefixed, three starred)
			// are followed by name and ticket number, plain then starred: 24 + 4 = 28 entries.
			String[] kar = new String[]{
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex", rKey + "departuredate_arr",
					rKey + "departuretime_arr", rKey + "arrivaltime_arr",
					rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "arrivaltime_arr",
					"*"+rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "arrivaltime_arr",
					"*"+rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "arrivaltime_arr",
					"*"+rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "arrivaltime_arr",
					"*"+rKey + "flightnum_arr",
					rKey+"name_arr",
					rKey+"airticketnum_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"airticketnum_arr"
					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01071108",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		出票,支付
		if (ivm(vdMap,"k_chupiao,k_zhifu")) {
			// Same condition as the block at 46. It runs only if that cm call returned null, then
			// retries with seven unprefixed keys and no ad_content_arr.
			String[] kar = new String[]{rKey + "name_arr",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr", rKey + "arrivaltime_arr",
					rKey + "flightnum_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex"
			};
			Map<String, String> em = null;

			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01071007",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		登机+出票
		if (ivm(vdMap,"k_chupiao,k_dengji")) {
			String[] kar = new String[]{
					rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",
					rKey + "flightnum_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex"
					};
			Map<String, String> em = null;

			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01121717",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		航班+出票
		if (ivm(vdMap,"k_hangban,k_chupiao")) {
			String[] kar = new String[]{rKey + "name_arr",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr", 
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey+"ad_content_arr"
					};
			Map<String, String> em = null;

			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01131005",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		航班+出票
		if (ivm(vdMap,"k_hangban,k_chupiao")) {
			// Second k_hangban,k_chupiao try. The keys match the block at 214 minus name_arr.
			String[] kar = new String[]{rKey + "departuredate_arr",
					rKey + "departuretime_arr", 
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey+"ad_content_arr"
					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01131010",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		航班+核对
		if (ivm(vdMap,"k_hangban,k_hedui")) {
			String[] kar = new String[]{
					rKey + "name_arr",
					
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",
					rKey + "flightnum_arr"
					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01131150",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		航班+核对
		if (ivm(vdMap,"k_hangban,k_hedui")) {
			// Fallback for the block at 259, with the four starred name_arr copies removed.
			String[] kar = new String[]{
					rKey + "name_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",
					rKey + "flightnum_arr"
					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"01140937",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		航班+乘客
		if (ivm(vdMap,"k_hangban,k_chengke")) {
			// The five route keys appear twice, both times unprefixed, after name_arr: 1 + 5 + 5 =
			// 11 entries. This differs from the starred repeats used elsewhere.
			String[] kar = new String[]{
					rKey + "name_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "flightnum_arr",
					
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "flightnum_arr"
					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"13261050",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		出票
		if (ivm(vdMap,"k_chupiao")) {
			
			// One name_arr plus four starred copies, then five route groups of five with only the
			// first unprefixed: 5 + 25 = 30 entries.
			String[] kar = new String[]{
					rKey + "name_arr",
					
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex", rKey + "departuredate_arr",
					rKey + "departuretime_arr", rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr",
					
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex", "*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr", "*"+rKey + "flightnum_arr"					};
			Map<String, String> em = new HashMap<String, String>();
			em.put(rKey + "name_arr", "您");
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"13261106",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
		// 登机,已出
		if (ivm(vdMap,"k_dengji,k_yichu")) {
			// The first group has six unprefixed fields including name_arr. Four starred groups of
			// five follow, then airticketnum_arr and ad_content_arr: 6 + 20 + 2 = 28 entries.
			String[] kar = new String[]{
					rKey + "name_arr",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "flightnum_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					
					"*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr",
					"*"+rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex",
					
					"*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr",
					"*"+rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex",
					
					"*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr",
					"*"+rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex",
					

					"*"+rKey + "departuredate_arr",
					"*"+rKey + "departuretime_arr",
					"*"+rKey + "flightnum_arr",
					"*"+rKey + "from_place_arr_complex",
					"*"+rKey + "to_place_arr_complex",
					rKey+"airticketnum_arr",
					rKey+"ad_content_arr"					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"13261111",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		登机+出票
		if (ivm(vdMap,"k_dengji,k_chupiao")) {
			String[] kar = new String[]{
					rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",
					rKey + "flightnum_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex"
					};
			Map<String, String> em = null;

			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"22101349",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		登机+出票+航班
		if (ivm(vdMap,"k_dengji,k_hangban,k_chupiao")) {
			String[] kar = new String[]{
					rKey + "name_arr",
					
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					"*"+rKey + "name_arr",
					
					rKey+"from_place_arr_complex",
					rKey+"to_place_arr_complex",
					rKey+"departuredate_arr",
					rKey+"departuretime_arr",
					rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr"					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"22101402",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		航班+乘客
		if (ivm(vdMap,"k_hangban,k_chengke")) {
			String[] kar = new String[]{
					rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					
					rKey+"from_place_arr_complex",
					rKey+"to_place_arr_complex",
					rKey+"departuredate_arr",
					rKey+"departuretime_arr",
					rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"departuretime_arr",
					"*"+rKey+"flightnum_arr"					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"22101419",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
//		登机+航班
		if (ivm(vdMap,"k_dengji,k_hangban")) {
			// In every group flightnum_arr stays unprefixed, while the other repeated fields carry
			// "*".
			String[] kar = new String[]{
					rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					"*"+rKey+"name_arr",
					
					rKey+"from_place_arr_complex",
					rKey+"to_place_arr_complex",
					rKey+"departuredate_arr",
					"*"+rKey+"arrivaldate_arr",
					rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"arrivaldate_arr",
					rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"arrivaldate_arr",
					rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"arrivaldate_arr",
					rKey+"flightnum_arr",
					
					"*"+rKey+"from_place_arr_complex",
					"*"+rKey+"to_place_arr_complex",
					"*"+rKey+"departuredate_arr",
					"*"+rKey+"arrivaldate_arr",
					rKey+"flightnum_arr"					};
			Map<String, String> em = null;
			
			String[][] arr1 = new String[][]{
					{"to_place_arr_complex", "airplane"},
					{"from_place_arr_complex", "airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> reTuMap = cm(content,kar,rid,"22101527",una,resultMap,rKey,
					em,paramMap,rpow,rNa,arr1,arr2,arr3,rtype);
			if (reTuMap!=null) {
				return reTuMap;
			}
		}
		
		
		// Same tag as the gate exit at 30. Reached only when every template returned null.
		resultMap.put("@CORP_NAME", "同程网");                                               
		return null;
	}

}
