package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses credit card bill messages for one bank by trying a fixed list of field templates in turn
 * and returning the first result that is not null.
 */
public class BankCardBillParser {

    /**
     * Every template call reads this field at the moment of the call. If it is never assigned,
     * null is passed; because it is shared static state, any assignment affects all callers.
     */
    public static String sourceTag;

    /**
     * Returns null when a pre-check rejects the message, when isSameScene reports a match, or when
     * no template yields a result. No exception is caught here, so a failure in any called check
     * or template ends the whole parse instead of moving on to the next template. dynaParams must
     * be non-null whenever isSameScene returns true, because it is written to at that point.
     */
    public static Map<String, Object> parseCardBill2(Map<String , String> fixedMap ,String msgSrc, HashMap<String , String> dynaParams) throws Exception{
        // This key is written with "true" into dynaParams when the scene check short-circuits.
        // Anything that reads that flag has to use the same key.
        String originKey = "~";

        Map<String,Object> resultT=null;
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The result is turned into text by concatenation. Only an exact "false" rejects the
        // message; any other value, including "null", lets parsing go on.
        vdExMap.put("deft",new String[]{
                isValidMsg(msgSrc,"","中国移动",",")+""});
        String[] exDeft = vdExMap.get("deft");
        if(exDeft!=null&&"false".equals(exDeft[0])){
            return resultT;
        }
        // Every check below runs before "deft" is tested, so all of them cost time even when
        // "deft" then rejects the message.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        vdMap.put("deft",new String[]{
                isValidMsg(msgSrc,"溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,当期可申请账单,本期约定账户购汇还款应扣","",",")+""});

        // The keys put into vdMap here must match the key names used in the isValidMatch calls
        // below. A renamed key silently changes which templates are tried.
        vdMap.put("k1",new String[]{
                isValidMsg(msgSrc,"应还款,归还,本期账单,前还款,月账单,本期到期,账单分期最大金额","",",")+""});
        vdMap.put("huankuan",new String[]{
                isValidMsg(msgSrc,"应还款额","",",")+""});
        vdMap.put("k_all",new String[]{
                isValidMsg(msgSrc,"本期全部应还","",",")+""});
        vdMap.put("k_fail",new String[]{
                isValidMsg(msgSrc,"扣款未成功","",",")+""});
        vdMap.put("k_last",new String[]{
                isValidMsg(msgSrc,"最后还款日,到期还款日","",",")+""});
        vdMap.put("k_fenqi",new String[]{
                isValidMsg(msgSrc,"可分期最高金额","",",")+""});
        vdMap.put("k_zuidi",new String[]{
                isValidMsg(msgSrc,"最低应还款额","",",")+""});
        vdMap.put("k_haixu",new String[]{
                isValidMsg(msgSrc,"还需还款","",",")+""});

        String[] deftVal = vdMap.get("deft");
        if(deftVal!=null&&"false".equals(deftVal[0])){
            return resultT;
        }

        // rid, rName, rKey and rtype are the same for every template call in this method. Only the
        // field list and the id string passed second change between calls.
        String rid="01003004";
        String rName="建设银行信用卡账单";
        String rKey="bank_cardbill_";
        // rPow is also used to build the first field name in stringFields1. Changing it changes
        // that field name as well as the value passed as an argument.
        String rPow="*";

        // This runs only after both phrase checks have passed, so a rejected message never sets
        // the flag in dynaParams.
        boolean skipped = isSameScene(fixedMap,rid);
        if(skipped){
            dynaParams.put(originKey,"true");
            return resultT;
        }
        String[] rtype={"bank_cardbill_bankname", "建设银行"};

        String[] stringFields1={"bank_cardbill_cardnum", "bank_cardbill_cardname", rPow+"bank_cardbill_moneytype1", "bank_cardbill_curmoney1"
                , "bank_cardbill_unit1", "bank_cardbill_curdate"};
        // Templates are tried strictly in order, and the first result that is not null wins.
        // Moving a template earlier or later can change which one matches a given message.
        resultT = parseMessageArgs(msgSrc,stringFields1,rid,"32051434",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields2={"bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1",
                "bank_cardbill_remainmoney1","bank_cardbill_unit1","bank_cardbill_curdate" };
        resultT = parseMessageArgs(msgSrc,stringFields2,rid,"32051509",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        if(isValidMatch(vdMap,"k1")){
        	String[] stringFields3={"bank_cardbill_cardname", "bank_cardbill_moneytype1", 
            "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_warning" };
        	resultT = parseMessageArgs(msgSrc,stringFields3,rid,"32091032",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        
        // This template has no gate and only two fields. It sits ahead of every template from here
        // on, so that ordering matters for them.
        String[] stringFields4={"bank_cardbill_curmoney1", "bank_cardbill_unit1" };
        resultT = parseMessageArgs(msgSrc,stringFields4,rid,"06141159",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // Gated templates are tried only when their vdMap entry passes. Ungated templates are
        // always tried when the code reaches them.
        if(isValidMatch(vdMap,"k_all")){
        	String[] stringFields5={"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"
                , "bank_cardbill_warning"};
        	resultT = parseMessageArgs(msgSrc,stringFields5,rid,"32051219",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        if(isValidMatch(vdMap,"k_fail")){
        	String[] stringFields6={"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1"
                , "bank_cardbill_warning"};
        	resultT = parseMessageArgs(msgSrc,stringFields6,rid,"32051228",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        if(isValidMatch(vdMap,"k_last")){
        	String[] stringFields7={"bank_cardbill_owner","bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"  };
        	resultT = parseMessageArgs(msgSrc,stringFields7,rid,"32051232",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        String[] stringFields8={"bank_cardbill_owner","bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1",
                "bank_cardbill_activitydeadline","*bank_cardbill_septotalfee"};
        resultT = parseMessageArgs(msgSrc,stringFields8,rid,"38151559",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields9={"bank_cardbill_owner", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
                "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2",
                "bank_cardbill_curdate","bank_cardbill_warning"};
        resultT = parseMessageArgs(msgSrc,stringFields9,rid,"32051245",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields10={"bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_month", "bank_cardbill_curmoney1","bank_cardbill_unit1", "bank_cardbill_curdate"};
        resultT = parseMessageArgs(msgSrc,stringFields10,rid,"32051411",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields11={"bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = parseMessageArgs(msgSrc,stringFields11,rid,"38151700",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields12={"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = parseMessageArgs(msgSrc,stringFields12,rid,"38151703",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields13={"bank_cardbill_cardnum", "bank_cardbill_curdate", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = parseMessageArgs(msgSrc,stringFields13,rid,"38151658",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // The gate is one comma-joined string of two vdMap keys. Both keys must exist in vdMap
        // under exactly these names.
        if(isValidMatch(vdMap,"k1,huankuan")){
        String[] stringFields14={"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_curdate", "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_permitsepmoney"};
        resultT = parseMessageArgs(msgSrc,stringFields14,rid,"32051426",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        }
        
        String[] stringFields15={"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = parseMessageArgs(msgSrc,stringFields15,rid,"32051427",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields16={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1"
                , "bank_cardbill_unit1", "bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
        resultT = parseMessageArgs(msgSrc,stringFields16,rid,"38162008",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        if(isValidMatch(vdMap,"k_zuidi")){
        	String[] stringFields17={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1",
        			"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1",
        			"bank_cardbill_unit_remainmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
        			"bank_cardbill_curdate" };
        	resultT = parseMessageArgs(msgSrc,stringFields17,rid,"32051433",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        // This template can only be reached if the template gated by "k_zuidi" alone has already
        // returned null.
        if(isValidMatch(vdMap,"k_zuidi,k_last")){
        String[] stringFields18={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_date", 
                "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
                "bank_cardbill_curdate" };
        resultT = parseMessageArgs(msgSrc,stringFields18,rid,"32051438",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        }
        if(isValidMatch(vdMap,"k_fenqi")){
        	String[] stringFields19={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney",
			"bank_cardbill_unit1", "*bank_cardbill_warning" };
        	resultT = parseMessageArgs(msgSrc,stringFields19,rid,"32051439",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        String[] stringFields20={"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1",
                "bank_cardbill_activity"};
        resultT = parseMessageArgs(msgSrc,stringFields20,rid,"32051459",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields21={"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1",
                "bank_cardbill_warning" };
        resultT = parseMessageArgs(msgSrc,stringFields21,rid,"32051500",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields22={"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_cardname",
                "bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1", "bank_cardbill_curdate" };
        resultT = parseMessageArgs(msgSrc,stringFields22,rid,"39061010",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // Field names can carry a leading "*" or a trailing "#". They are passed through
        // unchanged, so the exact spelling matters to the template call.
        String[] stringFields23={"bank_cardbill_cardnum", "bank_cardbill_moneytype_remainmoney1",
                "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1","bank_cardbill_warning", "bank_cardbill_curdate",
                "bank_cardbill_curdate#"};
        resultT = parseMessageArgs(msgSrc,stringFields23,rid,"38221824",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields24={"bank_cardbill_curmoney1", "bank_cardbill_unit1"};
        resultT = parseMessageArgs(msgSrc,stringFields24,rid,"38221822",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields25={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_curdate", 
                "bank_cardbill_date", "bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1",
                "bank_cardbill_unit_remainmoney1"};
        resultT = parseMessageArgs(msgSrc,stringFields25,rid,"38221821",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        String[] stringFields26={"bank_cardbill_cardnum","bank_cardbill_permitsepmoney","bank_cardbill_unit1"};
        resultT = parseMessageArgs(msgSrc,stringFields26,rid,"32051639",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        if(isValidMatch(vdMap,"huankuan")){
        	String[] stringFields27={"bank_cardbill_month","bank_cardbill_cardname", "bank_cardbill_moneytype1","bank_cardbill_curmoney1",
			"bank_cardbill_unit1","bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
			"*bank_cardbill_warning","bank_cardbill_curdate"};
        	resultT = parseMessageArgs(msgSrc,stringFields27,rid,"46111152",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        // Three separate templates are gated by "k_last" from here on, plus one earlier. Each is
        // tried in turn, and the first result that is not null ends the search.
        if(isValidMatch(vdMap,"k_last")){
        	String[] stringFields28={"bank_cardbill_cardname", "bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate",
			"bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1","*bank_cardbill_warning"};
        	resultT = parseMessageArgs(msgSrc,stringFields28,rid,"37091119",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        if(isValidMatch(vdMap,"k_last")){
			 String[] stringFields29={"bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname","bank_cardbill_month", 
			 "bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1",
			 "bank_cardbill_unit_remainmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = parseMessageArgs(msgSrc,stringFields29,rid,"43251833",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        if(isValidMatch(vdMap,"k_haixu")){
			 String[] stringFields30={"bank_cardbill_date_cur", "bank_cardbill_cardnum", "bank_cardbill_cardname","bank_cardbill_month", 
			 "bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1",
			 "bank_cardbill_unit_remainmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = parseMessageArgs(msgSrc,stringFields30,rid,"47201518",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        if(isValidMatch(vdMap,"k_last")){
			 String[] stringFields31={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_moneytype_curlowmoney1","bank_cardbill_curlowmoney1",
	                 "bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = parseMessageArgs(msgSrc,stringFields31,rid,"48112040",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        // Every result that is not null has already been returned above, so this line always
        // returns null.
        return resultT;
    }

}
