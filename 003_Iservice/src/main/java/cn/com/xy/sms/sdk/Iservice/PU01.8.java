package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU01 {
	/**
	 * Static and never assigned in this class, so whatever value it holds when a method runs is
	 * passed unchanged to every template attempt.
	 */
	public static String una;

	// Huaxia Bank credit card bill: tries each template whose keyword check passed, first match wins.
	public static Map<String, Object> md124(Map<String,String> values,String content,HashMap<String,String> params) throws Exception{
		String deftKey = "deft";
		Map<String, String[]> vdMap=new HashMap<String, String[]>();
		vdMap.put(deftKey, new String[]{isvm(content, "华夏信用卡本期应还,华夏标准信用卡账户,可用余额人民币,账单的应缴款金额,单独为易达金卡还款,人民币账单", "", ",")+""});
		vdMap.put("k_zuidi", new String[]{isvm(content, "最低还款", "", ",")+""});
		vdMap.put("k_zhuangtai", new String[]{isvm(content, "已还清账款,已还款", "", ",")+""});
		vdMap.put("k_keyong", new String[]{isvm(content, "可用余额", "", ",")+""});
		vdMap.put("k_riqi", new String[]{isvm(content, "到期还款日", "", ",")+""});
		vdMap.put("k_fenqi", new String[]{isvm(content, "最高可申请分期", "", ",")+""});
		// The map entry was just added, so the null check always passes. Only the literal string
		// "false" stops the method here. A null result from isvm becomes "null" through the + ""
		// concatenation, and parsing continues.
		if (vdMap.get(deftKey) != null && "false".equals(vdMap.get(deftKey)[0])){
			return null;
		}
		
		String businessName="华夏银行信用卡账单",corpName="华夏银行",recordId="01003010";
		String billPrefix="bank_cardbill_", preMarks="*";
		// When s reports true for this record id, the method returns null without trying any
		// template. It sets "~" to "true" in params, which is the only way a caller can tell this
		// case from "no template matched".
		boolean isRich=s(values, recordId);
		if(isRich){
			params.put("~", "true");
			return null;
		}
		// Pairs the bank-name key with the fixed corporate name. Every template attempt receives
		// this pair.
		String[] namArr= {billPrefix+"bankname",corpName};
		// q, m and sepq are all null. Passing them in the order m, q in some calls below therefore
		// changes nothing.
		String[][] q=null;
		String[][] m=null;
		String[][] sepq=null;
		Map<String,Object> mm=null;
		// Templates are tried in source order and the first non-null result is returned.
		// Reordering the blocks changes which template wins when several of them could match.
		if(ivm(vdMap,"k_zuidi")){
			String[] kar={"bank_cardbill_cardnum","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate"};
			mm=cm(content,kar,recordId,"07081621", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		// k_riqi gates two templates with different key lists, 07081704 here and 07081637 further
		// down. The k_keyong template sits between them and is tried before the second one.
		if(ivm(vdMap,"k_riqi")){
			String[] kar={"bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","*bank_cardbill_moneytype2","*bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate"};
			mm=cm(content,kar,recordId,"07081704", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_keyong")){
			String[] kar={"bank_cardbill_date","bank_cardbill_moneytype_overdraft","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_moneytype2_overdraft","bank_cardbill_foreigncurrencyoverdraft","bank_cardbill_unit2_overdraft","bank_cardbill_moneytype_balance","bank_cardbill_balance","bank_cardbill_unit_balance",
						  "*bank_cardbill_moneytype_balance2","*bank_cardbill_balance2","*bank_cardbill_unit_balance2","*bank_cardbill_point"};
			mm=cm(content,kar,recordId,"07081650", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_riqi")){
			String[] kar={"bank_cardbill_month","bank_cardbill_moneytype_overdraft","bank_cardbill_overdraft","bank_cardbill_unit_overdraft","bank_cardbill_moneytype2_overdraft","bank_cardbill_foreigncurrencyoverdraft","bank_cardbill_unit2_overdraft","bank_cardbill_curdate"};
			mm=cm(content,kar,recordId,"07081637", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		// This block and the next use identical key lists and differ only in template id. A
		// message that fits both is always reported under 11181401.
		if(ivm(vdMap,"k_fenqi")){
			String[] kar={"bank_cardbill_date","*bank_cardbill_time","bank_cardbill_moneytype1","bank_cardbill_permitsepmoney","bank_cardbill_unit1","bank_cardbill_ad_content_arr"};
			mm=cm(content,kar,recordId,"11181401", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_fenqi")){
			String[] kar={"bank_cardbill_date","*bank_cardbill_time","bank_cardbill_moneytype1","bank_cardbill_permitsepmoney","bank_cardbill_unit1","bank_cardbill_ad_content_arr"};
			mm=cm(content,kar,recordId,"11201106", una,params,billPrefix,null,values, preMarks, businessName, m, q, sepq,namArr);
			if(mm!=null)return mm;
		}
		// Null means no gated template matched, or the keyword flags excluded every template.
		return null;
	}
	
	// China CITIC Bank credit card bill: keyword-gated templates first, then a fallback chain of templates.
	public static Map<String, Object> md125(Map<String,String> values,String content,HashMap<String,String> params) throws Exception{
		String deftKey = "deft";
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// This list is split on "#", unlike the others, which use ",". The separator argument must
		// match the character that joins the keywords.
		vdMap.put(deftKey, new String[] { isvm(content, "卡本期账单#信用卡总欠款:#前还款#卡片本期账单为#最后还款日#关联账户余额不足仍需#份账单金额#应还#最低还款额未还#未出账单欠款#本期账单金额#还款到期", "", "#") + "" });
		vdMap.put("k_qita", new String[]{isvm(content, "此欠款不包括,在关联卡中存足金额,自动转账扣款,目前可申请本期账单中,如已还款,最低还款额未还,未出账单欠款", "", ",")+""});
		vdMap.put("k_yinghuan", new String[]{isvm(content, "月份账单应还,月份账单金额,本期仍需还款金额,本期仍需还款金额", "", ",")+""});
		vdMap.put("k_keyong", new String[] { isvm(content, "当前可用额度为", "", ",") + "" });
		vdMap.put("k_zuidi", new String[]{isvm(content, "最低还款额未还部分为", "", ",")+""});
		vdMap.put("k_riqi", new String[] { isvm(content, "到期还款日为", "", ",") + "" });

		if (vdMap.get(deftKey) != null && "false".equals(vdMap.get(deftKey)[0])) {
			return null;
		}

		String businessName="中信银行信用卡账单",corpName="中信银行",recordId="01003011";
		String billPrefix="bank_cardbill_", preMarks="*";
		boolean isRich=s(values, recordId);
		if(isRich){
			params.put("~", "true");
			return null;
		}
		Map<String,Object> mm=null;
		String[] namArr={"bank_cardbill_bankname", corpName};
		String[][] q=null;
		String[][] m=null;
		String[][] sepq=null;
		// The two keyword-gated templates run first. Only after both fail is the unconditional
		// chain below reached.
		if(ivm(vdMap,"k_yinghuan")){
			String[] kar={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype_curlowmoney1","bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_curdate#"};
			mm=cm(content,kar,recordId,"36231632", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		if(ivm(vdMap,"k_qita")){
			String[] kar={"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","*bank_cardbill_warning"};
			mm=cm(content,kar,recordId,"33021222", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm!=null)return mm;
		}
		// From here on no keyword flag is checked. Each template in the chain is tried only when
		// all earlier ones returned null, so the nesting amounts to a sequential first-match list.
		String[] kar={"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_moneytype2","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curdate","*bank_cardbill_warning"};
		mm=cm(content,kar,recordId,"33021316", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
		if(mm==null){
			String[] kar1={"bank_cardbill_cardnum","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#","*bank_cardbill_detail_sep","*bank_cardbill_rate_month","*bank_cardbill_detail_sep#","*bank_cardbill_way_sep"};
			mm=cm(content,kar1,recordId,"33052040", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
			if(mm==null){
				String[] kar2={"bank_cardbill_cardnum","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","*bank_cardbill_discount_sep","*bank_cardbill_detail_sep","*bank_cardbill_way_sep"};
				mm=cm(content,kar2,recordId,"33052045", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
				if(mm==null){
					String[] kar4={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","*bank_cardbill_warning"};
					mm=cm(content,kar4,recordId,"33021135", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
					if(mm==null){
						String[] kar5={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#","*bank_cardbill_warning"};
						mm=cm(content,kar5,recordId,"33021221", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
						if(mm==null){
							String[] kar6={"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","*bank_cardbill_warning"};
							mm=cm(content,kar6,recordId,"33021322", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
							if(mm==null){
								String[] kar7={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","bank_cardbill_curdate","bank_cardbill_curdate#","*bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","*bank_cardbill_unit_remainmoney1","*bank_cardbill_moneytype_remainmoney2","bank_cardbill_remainmoney2","*bank_cardbill_unit_remainmoney2"};
								mm=cm(content,kar7,recordId,"36132115", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
								if(mm==null){
									String[] kar8={"bank_cardbill_cardnum","bank_cardbill_month","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","*bank_cardbill_moneytype2","bank_cardbill_curmoney2","*bank_cardbill_unit2","*bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","*bank_cardbill_unit_remainmoney1","*bank_cardbill_moneytype_remainmoney2","bank_cardbill_remainmoney2","*bank_cardbill_unit_remainmoney2","*bank_cardbill_moneytype_remainlowmoney1","bank_cardbill_remainlowmoney1","*bank_cardbill_unit_remainlowmoney1","*bank_cardbill_moneytype_remainlowmoney2","bank_cardbill_remainlowmoney2","*bank_cardbill_unit_remainlowmoney2","bank_cardbill_curdate","bank_cardbill_curdate#"};
									mm=cm(content,kar8,recordId,"36132118", una,params,billPrefix,null,values, preMarks, businessName, q, m, sepq,namArr);
								}
							}
						}
					}
				}
			}
		}
		// This is null when every template in the chain failed, and otherwise the result of the
		// first template that matched.
		return mm;
	}
}
