package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class BankCardBillParser {
	public static String sourceTag;
	
	public static Map<String, Object> parseBankCardBill5(Map<String, String> map,String clear,
			HashMap<String, String> extend) throws Exception{
		// / 银行卡
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isValidMsg(clear,"日账单","",",")+ "" });
		vdMap.put("date", new String[] { isValidMsg(clear,"到期还款日","",",")+ "" });
		Map<String, Object> temp = null;
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			// Both checks are stored as text through + "", so a false result arrives here as the
			// string "false" and ends parsing with null.
			if (("false").equals(tp[0])) {
				return null;
			}
		}
		String keyprex = "bank_cardbill_";
		String pown = "";
		String pname = "赣州银行信用卡账单";
		String rid = "01003175";
		boolean  same= isSameScene(map,rid);
		if(same){
			// extend must be non-null on this path; the "~" flag is left for the caller even
			// though the method returns null.
			extend.put("~", "true");
			// ~是针对短信是同一场景的时候在返回这个值 判读是否是同一条短信
			return null;
		}
		
		String[] Payments = new String[] { "bank_cardbill_bankname",
				"赣州银行" };


		if (isValidMatch(vdMap, "date")) {
			String[] Escapes =new String[] { 
					"bank_cardbill_cardname", 
					"bank_cardbill_date",
					"bank_cardbill_moneytype1", 
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1", 
					"bank_cardbill_curdate" ,
					"bank_cardbill_ad_content_arr"
					};
			
			Map<String, String> Opts =  null;
			String[][] tps = null;
			tps = (String[][])tps;
			String[][] tps1 = null;
			tps1 = (String[][])tps1;
			String[][] tps2 = null;
			tps2 = (String[][])tps2;
		
			// A null result falls through to the final return null.
			temp = parseMessageArgs(clear,Escapes,rid,"13221748",sourceTag,extend,keyprex,Opts,map,pown,pname,tps,tps1,tps2,Payments);
			if (temp != null)
				return temp;
		}
		return null;
	}
	
}
