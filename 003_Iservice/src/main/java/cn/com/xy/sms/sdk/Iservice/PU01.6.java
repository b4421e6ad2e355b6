package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU01 {
	public static String una;

	// 招商银行信用卡账单: 按关键字分组依次尝试各模板, 返回第一个匹配结果
	public static Map<String, Object> md121(Map<String, String> params, String message, HashMap<String, String> returnMap) throws Exception{
		// The same rule id is used for the hit check in s and for every cm call below.
		String rid = "01003006";//卡账单规则id
		String rna = "招商银行信用卡账单";//规则描述
		String rkey = "bank_cardbill_";//服务对象key前缀
		String rpow = "*";
		//短信有效关键字
		Map<String, String[]> vdmap = new HashMap<String, String[]>();
		String[] tp = null;
		// Each keyword list is one comma-separated string, with "," passed as the separator. To
		// add a keyword, append it after a comma inside the same string.
		vdmap.put("deft", new String[]{String.valueOf(isvm(message, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,扣款", "", ","))});
		vdmap.put("k_yuezhang", new String[]{String.valueOf(isvm(message, "月账单,月信用卡账单", "", ","))});
		vdmap.put("k_dangqi", new String[]{String.valueOf(isvm(message, "当期账单", "", ","))});
		vdmap.put("k_geren", new String[]{String.valueOf(isvm(message, "个人信用卡账单,个人信用卡帐单,账户账单", "", ","))});
		vdmap.put("k_keyong", new String[]{String.valueOf(isvm(message, "当前可用额度为,目前可用额度为,账户余额不足", "", ","))});
		vdmap.put("k_yuqi", new String[]{String.valueOf(isvm(message, "逾期影响征信", "", ","))});
		vdmap.put("k_zuidi", new String[]{String.valueOf(isvm(message, "账单最低还款额", "", ","))});
		vdmap.put("k_jine", new String[]{String.valueOf(isvm(message, "日账单金额,信用卡账单金额", "", ","))});
		vdmap.put("k_dajine", new String[]{String.valueOf(isvm(message, "账单金额", "", ","))});
		vdmap.put("k_jiezhi", new String[]{String.valueOf(isvm(message, "缴款截止日", "", ","))});
		
		//1.校验短信, 无效则跳出
		tp = vdmap.get("deft");
		// Only an exact "false" from the general keyword check rejects the message. Any other
		// string continues, because the result is converted with String.valueOf and compared
		// literally.
		if (tp != null && "false".equals(tp[0])) return null;	
		
		//2.规则已命中则标记并跳出
		boolean ssb = s(params, rid);
		// When s reports this rule id, returnMap gets "~" set to "true" before returning null.
		// That marker is the only thing that tells this case apart from the other null returns at
		// the validity check and at the end.
		if(ssb){
			returnMap.put("~", "true");
			return null;
		}
		
		//3.参数设置
		String[] rtype = new String[]{"bank_cardbill_bankname", "招商银行"};
		// This is never reassigned in this method, so every cm call receives null here.
		Map<String, String> bcMoneyTypeCur = null;
		if(ivm(vdmap, "k_yuezhang")){
			String[] kar = new String[]{"bank_cardbill_cardname",
											"bank_cardbill_month",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"*bank_cardbill_moneytype2",
											"*bank_cardbill_curmoney2",
											"bank_cardbill_curdate",
											"bank_cardbill_ad_content_arr"};
			// una is a static field, so all calls share its current value, which may be null if it
			// was never set.
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "10220949", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// This uses the same k_yuezhang guard as the block above but a different template id and
		// key list. The template without an owner field is tried first.
		if(ivm(vdmap, "k_yuezhang")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_cardname",
											"bank_cardbill_month",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_moneytype2",
											"bank_cardbill_curmoney2",
											"bank_cardbill_curdate",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "01161117", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_geren")){
			String[] kar = new String[]{"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_curdate",
											"bank_cardbill_moneytype_remainmoney1",
											"bank_cardbill_remainmoney1",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "02101223", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_geren")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_cardname",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_unit1",
											"bank_cardbill_curdate",
											"bank_cardbill_moneytype_remainmoney1",
											"bank_cardbill_remainmoney1",
											"bank_cardbill_unit_remainmoney1"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "02200221", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_dangqi")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_moneytype_curlowmoney1",
											"bank_cardbill_curlowmoney1",
											"bank_cardbill_moneytype_curlowmoney2",
											"bank_cardbill_curlowmoney2",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "39012048", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_geren")){
			String[] kar = new String[]{"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_unit1",
											"bank_cardbill_moneytype2",
											"bank_cardbill_curmoney2",
											"bank_cardbill_unit2",
											"bank_cardbill_warning",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06271732", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// Order matters because the first non-null cm result is returned. "账单金额" is also contained
		// in "日账单金额" and "信用卡账单金额", so a message matching k_jine also matches k_dajine. Such a
		// message tries template 06301100 here before 06301023 further down. Moving either block
		// changes which template wins.
		if(ivm(vdmap, "k_dajine")){
			String[] kar = new String[]{"bank_cardbill_owner",
											"bank_cardbill_month",
											"bank_cardbill_moneytype1",
											"bank_cardbill_curmoney1",
											"bank_cardbill_moneytype2",
											"bank_cardbill_curmoney2",
											"bank_cardbill_curdate",
											"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06301100", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_jiezhi")){
			String[] kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_moneytype1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_remainlowmoney1",
					"bank_cardbill_unit_remainlowmoney1",
					"bank_cardbill_curdate"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06301125", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_jine")){
			String[] kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_date",
					"bank_cardbill_curmoney1",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "06301023", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_yuezhang")){
			String[] kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_month",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_moneytype2",
					"bank_cardbill_curmoney2",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "11201228", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		if(ivm(vdmap, "k_keyong")){
			String[] kar = new String[]{
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_warning",
					"bank_cardbill_totalarrears",
					"bank_cardbill_unit1",
					"bank_cardbill_repay1",
					"bank_cardbill_unit_repay1",
					"bank_cardbill_ad_content_arr"};
			Map<String, Object> returnMapTemp = cm(message, kar, rid, "02211027", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// This attempt and the one at 233 have no keyword guard. They run for every message that
		// passed the validity check and missed all earlier templates.
		String[] kar = new String[]{
				"bank_cardbill_month",
				"bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1",
				"bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2",
				"bank_cardbill_warning",
				"bank_cardbill_ad_content_arr"};
		Map<String, Object> returnMapTemp = cm(message, kar, rid, "17211110", una, returnMap, rkey,
				bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
		if(returnMapTemp != null){
			return returnMapTemp;
		}
		
		kar = new String[]{
				"bank_cardbill_owner",
				"bank_cardbill_moneytype1",
				"bank_cardbill_remainmoney1",
				"bank_cardbill_unit1",
				"bank_cardbill_remainlowmoney1",
				"bank_cardbill_unit_remainlowmoney1",
				"bank_cardbill_curdate"};
		returnMapTemp = cm(message, kar, rid, "17211122", una, returnMap, rkey,
				bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
		if(returnMapTemp != null){
			return returnMapTemp;
		}
		
		if(ivm(vdmap, "k_dangqi")){
			kar = new String[]{
					"bank_cardbill_owner",
					"bank_cardbill_cardname",
					"bank_cardbill_moneytype1",
					"bank_cardbill_totalarrears",
					"bank_cardbill_moneytype_remainmoney1",
					"bank_cardbill_remainmoney1",
					"bank_cardbill_moneytype_curlowmoney1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate"};
			returnMapTemp = cm(message, kar, rid, "26291801", una, returnMap, rkey,
					bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
			if(returnMapTemp != null){
				return returnMapTemp;
			}
		}
		
		// This is the last template tried, and it has no guard. Unlike most others, its key list
		// has no bank_cardbill_ad_content_arr entry.
		kar = new String[]{"bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_warning"};
		returnMapTemp = cm(message, kar, rid, "39082013", una, returnMap, rkey,
				bcMoneyTypeCur, params, rpow, rna, null, null, null, rtype);
		if(returnMapTemp != null){
			return returnMapTemp;
		}
				
		// Null here means no template produced a result.
		return null;
	}
}
