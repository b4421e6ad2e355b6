package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Per-bank parsers for bank card bill messages.
public class BankCardBillParser{

	/**
	 * Read on every parse call by every bank parser, so assigning it affects all later calls.
	 */
	public static String sourceTag;
	/**
	 * Both null returns below mean "not handled". Exceptions from the helpers propagate to the
	 * caller.
	 */
	public static Map<String,Object>  parseBeijingBankBill(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// The result is stored as its string form, so later checks compare against the text
		// "false". The last argument is the separator of the keyword list; the Jiangsu list uses
		// "#".
		vdMap.put("deft", new String[]{isValidMsg(content,"账单","",",")+"",});
		vdMap.put("k_zhangdan", new String[]{isValidMsg(content,"本月账单金额,账单尚有","",",")+"",});
		vdMap.put("k_zuihou", new String[]{isValidMsg(content,"最后还款日为","",",")+"",});
		vdMap.put("k_zijin", new String[]{isValidMsg(content,"入足额资金","",",")+"",});

		String[] tp = null;
		// This gate runs before the scene check, so content failing it never sets "~" in
		// currentContext.
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003022";
		String rNa = "北京银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		// When isSameScene is true, the only effect is the "~" flag in currentContext and a null
		// return. No template is tried.
		boolean ssb = isSameScene(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}

		// Passed to every template call for this bank. Its key is "bank_cardbill_bankname" and its
		// value is the bank name.
		String[] rtype = new String[]{rKey+"bankname","北京银行"};
		Map<String,Object> rm = null;
		if(isValidMatch(vdMap,"k_zhangdan,k_zuihou")){
			// Keys are rKey plus a field name, e.g. "bank_cardbill_month". Some keys get rpow in
			// front, e.g. "*bank_cardbill_unit2". The prefix goes before rKey and is kept apart
			// from the plain key.
			String[] kar =new String[]{rKey+"month",rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rpow+rKey+"moneytype2" ,rpow+rKey+"curmoney2",rpow+rKey+"unit2",rKey+"curdate",rKey+"ad_content_arr"};
			rm = parseMessageArgs(content,kar,rid,"03281639",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_zhangdan,k_zijin")){
			String[] kar =new String[]{
				rKey+"cardname",rKey+"month",rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rKey+"ad_content_arr"
			};
			rm = parseMessageArgs(content,kar,rid,"07101619",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This uses the same gate as the first block but adds cardname. It is only reached when
		// both earlier templates returned null.
		if(isValidMatch(vdMap,"k_zhangdan,k_zuihou")){
			String[] kar =new String[]{
				rKey+"cardname",rKey+"month",rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rpow+rKey+"moneytype2" ,rpow+rKey+"curmoney2",rpow+rKey+"unit2",rKey+"curdate",rKey+"ad_content_arr"
			};
			rm = parseMessageArgs(content,kar,rid,"11111406",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
			    return rm;
		}
		return null;
	}

	public static Map<String,Object>  parseTianjinBankBill(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{isValidMsg(content,"本期账单","",",")+"",});
		vdMap.put("k_zuidi", new String[]{isValidMsg(content,"最低还款","",",")+"",});
		vdMap.put("k_daoqi", new String[]{isValidMsg(content,"到期还款日","",",")+"",});

		String[] tp = null;
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003025";
		String rNa = "天津银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		boolean ssb = isSameScene(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}
		String[] rtype = new String[]{rKey+"bankname","天津银行"};
		Map<String,Object> rm = null;
		if(isValidMatch(vdMap,"k_zuidi,k_daoqi")){
			// The trailing comma adds no element, so this array has six keys.
			String[] kar =new String[]{
				rKey+"cardnum",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate",
			};
			rm = parseMessageArgs(content,kar,rid,"04231034",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This runs with no keyword gate. It is the last attempt once the deft check has passed.
		String[] kar =new String[]{
			rKey+"cardnum",rKey+"cardname",rKey+"curmoney1",rKey+"unit1",rKey+"curmoney2",rKey+"unit2",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curlowmoney2",rKey+"unit_curlowmoney2",rKey+"curdate"
		};
		rm = parseMessageArgs(content,kar,rid,"24151106",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
		if(rm != null)
		    return rm;
		return null;
	}

	public static Map<String,Object>  parseGuangzhouBankBill(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// Any one of these comma-separated phrases is checked as the deft gate. The k_* entries
		// below each feed one template's condition.
		vdMap.put("deft", new String[]{isValidMsg(content,"账单金额,账单余额,帐单金额,账单应扣,信用卡账单","",",")+"",});
		vdMap.put("k_riqi", new String[]{isValidMsg(content,"到期还款日","",",")+"",});
		vdMap.put("k_yue", new String[]{isValidMsg(content,"账单余额","",",")+"",});
		vdMap.put("k_zuidi", new String[]{isValidMsg(content,"最低还款","",",")+"",});
		vdMap.put("k_zdyh", new String[]{isValidMsg(content,"账单应扣","",",")+"",});
		String[] tp = null;
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003026";
		String rNa = "广州银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		boolean ssb = isSameScene(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}
		String[] rtype = new String[]{rKey+"bankname","广州银行"};
		Map<String,Object> rm = null;
		if(isValidMatch(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rpow+rKey+"owner",rKey+"month",rpow+rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rpow+rKey+"curlowmoney1",rpow+rKey+"unit_curlowmoney1",rKey+"ad_content_arr"
			};
			rm = parseMessageArgs(content,kar,rid,"07101447",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_yue")){
			String[] kar =new String[]{
				rKey+"owner",rKey+"cardnum",rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"ad_content_arr"
			};
			rm = parseMessageArgs(content,kar,rid,"07101510",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"owner",rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"ad_content_arr"
			};
			rm = parseMessageArgs(content,kar,rid,"11201358",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This needs both k_riqi and k_zuidi. It is still tried after the k_riqi-only templates
		// above, which get the first chance.
		if(isValidMatch(vdMap,"k_riqi,k_zuidi")){
			String[] kar =new String[]{
				rKey+"owner",rKey+"date",rpow+rKey+"moneytype1",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate",rKey+"ad_content_arr"
			};
			rm = parseMessageArgs(content,kar,rid,"28111519",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = parseMessageArgs(content,kar,rid,"43311306",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		return null;
	}

	public static Map<String,Object>  parseJiangsuBankBill(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// Here the keyword list uses "#" as its separator, and "#" is passed as the separator
		// argument. Changing one without the other changes the split.
		vdMap.put("deft", new String[]{isValidMsg(content,"信用卡本期应还金额为#月帐单应还款#信用卡透支#信用卡额度透支#最后还款日#额度存款","","#")+"",});
		vdMap.put("k_zuidi", new String[]{isValidMsg(content,"最低还款额","",",")+"",});
		vdMap.put("k_riqi", new String[]{isValidMsg(content,"最后还款日","",",")+"",});
		vdMap.put("k_jifen", new String[]{isValidMsg(content,"积分","",",")+"",});
		String[] tp = null;
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003027";
		String rNa = "江苏银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow ="*";
		boolean ssb = isSameScene(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}
		String[] rtype = new String[]{rKey+"bankname","江苏银行"};
		Map<String,Object> rm = null;
		if(isValidMatch(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"curmoney1",rKey+"curlowmoney1",rKey+"curdate",rKey+"permitsepmoney",rKey+"ad_content_arr"
			};
			rm = parseMessageArgs(content,kar,rid,"04231528",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rpow+rKey+"date"
			};
			rm = parseMessageArgs(content,kar,rid,"04231541",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_jifen")){
			String[] kar =new String[]{
				rKey+"date",rKey+"overdraft",rKey+"unit_overdraft",rKey+"creditmoney",rKey+"unit_creditmoney",rKey+"point"
			};
			rm = parseMessageArgs(content,kar,rid,"39021040",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rKey+"date",rKey+"warning"
			};
			rm = parseMessageArgs(content,kar,rid,"07111403",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"overdraft",rKey+"unit_overdraft",rKey+"curdate"
			};
			rm = parseMessageArgs(content,kar,rid,"39021039",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"cardname",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = parseMessageArgs(content,kar,rid,"10131510",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = parseMessageArgs(content,kar,rid,"10131513",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// The key list is identical to the previous block's, and only the template id differs.
		// Each template is still tried in turn.
		if(isValidMatch(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = parseMessageArgs(content,kar,rid,"13161229",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		if(isValidMatch(vdMap,"k_riqi")){
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate"
			};
			rm = parseMessageArgs(content,kar,rid,"15061355",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This runs with no gate. It is reached only when every gated template above returned null
		// or its gate failed.
		String[] kar =new String[]{
			rKey+"date",rKey+"cardname",rKey+"totalcreditmoney",rKey+"unit1",rKey+"balance",rKey+"unit_balance",rKey+"point"
		};
		rm = parseMessageArgs(content,kar,rid,"22201121",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
		if(rm != null)
		    return rm;
		return null;
	}

}
