package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU01 {
	public static String una;

	/**
	 * Tries a fixed list of bill templates on content and returns the first non-null result from
	 * cm; the result is null when the keyword gate fails, when s reports a match, or when no
	 * template yields a result.
	 */
	public static Map<String,Object> md120(Map<String,String> matchSpec, String content, HashMap<String,String> busiInfo) throws Exception{	
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// Each call passes a comma-separated keyword list with "," as the separator. Appending ""
		// turns every result into a string, so the gate below compares against the text "false".
		vdMap.put("deft", new String[]{isvm(content, "应还,账户存款,卡本期账单", "", ",") + ""});
		vdMap.put("k1",new String[]{isvm(content, "最低还款额", "", ",") + ""});
		vdMap.put("k2",new String[]{isvm(content, "前应还人民币", "", ",") + ""});
		vdMap.put("k3",new String[]{isvm(content, "应还款金额为", "", ",") + ""});
		vdMap.put("k4",new String[]{isvm(content, "人民币账户透支,账户透支", "", ",") + ""});
		vdMap.put("k5",new String[]{isvm(content, "应还款额", "", ",") + ""});
		vdMap.put("k6",new String[]{isvm(content, "到期还款日为", "", ",") + ""});
		vdMap.put("k7",new String[]{isvm(content, "本期应还", "", ",") + ""});
		vdMap.put("yue", new String[]{isvm(content, "存款余额", "", ",") + ""});
		vdMap.put("qita", new String[]{isvm(content, "如需了解消费明细", "", ",") + ""});
		// The keys k1 to k7, yue, qita and bi are referenced only by the ivm guards below.
		// Renaming a key here means changing every guard string that names it.
		vdMap.put("bi", new String[]{isvm(content, "英镑,港币,新西兰", "", ",") + ""});
		//不含任何基本关键词时不解析
		if(vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])){
			return null;
		}
		// This recordId is shared by every template below. Only recordId1 and its later
		// counterparts differ between attempts.
		String recordId = "01003005";
		String bankName = "工商银行信用卡账单";
		String prefix = "bank_cardbill_";
		String flag = "*";
		Map<String, Object> pamentMap = null;
		// When s returns true, busiInfo is marked with "~" = "true" and the method returns null,
		// because no template has run yet. Callers see that flag as a side effect in the map they
		// passed in.
		boolean b = s(matchSpec,recordId);
		if(b){
			busiInfo.put("~","true");
			return pamentMap;
		}
		// A key and value pair passed unchanged to every cm call.
		String[] bankNameValue = {"bank_cardbill_bankname","工商银行"};//所属银行
		//依次尝试各模板，首个解析成功的结果即返回
		if(ivm(vdMap, "k2")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
			String recordId1 = "01160943";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		// This block has the same guard as the one at 73. It runs first and differs only by the
		// extra bank_cardbill_warning field, supplied with the value "明细" through
		// variableParamsMap. The later block is reached only when this one returns null.
		if(ivm(vdMap, "k1,k6")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_moneytype2","*bank_cardbill_balance2","bank_cardbill_warning","bank_cardbill_ad_content_arr"};
			// Only this template passes a non-null variableParamsMap. Every other call passes null
			// in that position.
			Map<String,String> variableParamsMap = new HashMap<String,String>();
			variableParamsMap.put("bank_cardbill_warning", "明细");
			String recordId1 = "17271759";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,variableParamsMap,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k1,k4,k5")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1"};
			String recordId1 = "01161015";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_warning"};
			String recordId1 = "38221558";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		// Reached only if the k1,k6 attempt above returned null. It uses the same fields except
		// bank_cardbill_warning.
		if(ivm(vdMap, "k1,k6")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_moneytype2","*bank_cardbill_balance2","bank_cardbill_ad_content_arr"};
			String recordId1 = "01081421";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k1,k6,k7")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1"};
			String recordId1 = "04181546";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k6,k7")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
			String recordId1 = "06141020";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3,k6,qita")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate"};
			String recordId1 = "10131551";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3,qita")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1"};
			String recordId1 = "10131558";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k3,yue,k6")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype2","bank_cardbill_balance2","bank_cardbill_unit2","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"};
			String recordId1 = "10141145";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "yue,k3,k6,bi")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_balance","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr"};
			String recordId1 = "10150951";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		if(ivm(vdMap, "k4")){
			String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype_overdraft","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_ad_content_arr"};
			String recordId1 = "39021044";
			pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap != null){
				return pamentMap;
			}
		}
		// These three templates run with no keyword guard whenever every guarded attempt above
		// returned null. Each runs only if the one before it also returned null.
		String[] fields = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curlowmoney2","bank_cardbill_curdate","bank_cardbill_ad_content_arr"};
		String recordId1 = "22121547";
		pamentMap = cm(content,fields,recordId,recordId1,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
		if(pamentMap == null){
			String[] fields1 = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype2","bank_cardbill_balance2","bank_cardbill_unit1","bank_cardbill_moneytype1","bank_cardbill_curmoney1"};
			String recordId2 = "22130939";
			pamentMap = cm(content,fields1,recordId,recordId2,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
			if(pamentMap == null){
				String[] fields2 = {"bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_curdate","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_warning"};
				String recordId3 = "24160959";
				pamentMap = cm(content,fields2,recordId,recordId3,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
				// The remaining guarded attempts run only after all three unguarded templates have
				// failed.
				if(pamentMap == null){
					// Three blocks are gated on k1 alone and tried in order: 35031614, 36292307,
					// then 42140953. A k1 message that matches an earlier one never reaches the
					// later ones.
					if(ivm(vdMap, "k1")){
						String[] fields3 = {"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_moneytype2","*bank_cardbill_balance2","*bank_cardbill_unit2"};
						String recordId4 = "35031614";
						pamentMap = cm(content,fields3,recordId,recordId4,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "k1")){
						String[] fields4 ={"bank_cardbill_creditmoney","bank_cardbill_unit_creditmoney","bank_cardbill_withdrawals","bank_cardbill_unit_withdrawals","bank_cardbill_totalarrears","bank_cardbill_unit1","bank_cardbill_month",
								"bank_cardbill_curdate","bank_cardbill_curmoney1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_money_nointerest","bank_cardbill_unit_nointerest"};
						String recordId5 = "36292307";
						pamentMap = cm(content,fields4,recordId,recordId5,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					// Both yue blocks share a guard. The second field list extends the first with
					// a balance2 group, so it is tried only when the shorter list returns null.
					if(ivm(vdMap, "yue")){
						String[] fields4 ={"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_balance","bank_cardbill_unit_balance"};
						String recordId6 = "37171209";
						pamentMap = cm(content,fields4,recordId,recordId6,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "yue")){
						String[] fields4 ={"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_balance","bank_cardbill_unit_balance","bank_cardbill_moneytype_balance2","bank_cardbill_balance2","bank_cardbill_unit_balance2"};
						String recordId6 = "42072119";
						pamentMap = cm(content,fields4,recordId,recordId6,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "k1")){
						String[] fields5 ={"bank_cardbill_moneytype1","bank_cardbill_creditmoney","bank_cardbill_unit_creditmoney","bank_cardbill_withdrawals","bank_cardbill_unit_withdrawals","bank_cardbill_totalarrears","bank_cardbill_month","bank_cardbill_curdate",
								"bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_money_nointerest","bank_cardbill_unit_nointerest","bank_cardbill_moneytype2","bank_cardbill_balance","bank_cardbill_unit_balance","bank_cardbill_creditmoney2",
								"bank_cardbill_unit_creditmoney2","bank_cardbill_withdrawals2","bank_cardbill_unit_withdrawals2"};
						String recordId5 = "42140953";
						pamentMap = cm(content,fields5,recordId,recordId5,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
					if(ivm(vdMap, "k5,k6")){ 
						String[] fields6 ={"bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","*bank_cardbill_warning"};
						String recordId7 = "44141910";
						pamentMap = cm(content,fields6,recordId,recordId7,una,busiInfo,prefix,null,matchSpec,flag,bankName,null,null,null,bankNameValue);
						if(pamentMap != null){
							return pamentMap;
						}
					}
				}
			}
		}
		// At this point pamentMap holds either the result of 24160959 or null. A later guarded
		// attempt can only return early, and when it fails it has already set pamentMap back to
		// null.
		return pamentMap;
	}
}
