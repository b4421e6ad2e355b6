/*
 * Turns bank card bill message text into result maps, with one static method per rule set and all
 * of them following nearly the same sequence. Most methods first store keyword checks from
 * isValidMsg as "true"/"false" strings in a local map and return null when the "deft" entry is
 * "false". They then ask isSameScene about their rid; on true they put "~" -> "true" into the
 * caller's extras map and return null. Otherwise they call parseMessageArgs with one key array
 * after another, many of them gated by isValidMatch on flag names, and return the first non-null
 * map, or null when every attempt yields null. The static sourceTag is the only state the methods
 * share, and every parseMessageArgs call passes it.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// This file shows part of the BankCardBillParser class: the parsers for bank card bill
// messages from several banks. The other parts of the class hold its remaining members.
// Members used here, declared in other parts:
//   public static Map<String, Object> parseMessageArgs(Object... o) throws Exception
//   private static boolean isValidMatch(Map<String, String[]> vdMap, String matchName)
//   private static boolean isValidMsg(String content, String include, String exclude)
//   private static boolean isValidMsg(String content, String include, String exclude, String split)
//   static boolean isSameScene(Map<String, String> dataMap, String rid)
public class BankCardBillParser {
	/**
	 * Tries two key arrays for one rid after two keyword checks. The deft rejection runs before
	 * isSameScene, so a message rejected by keywords never gets the "~" marker in extras. The
	 * six-key attempt runs only when isValidMatch accepts the k1 flag. Whether that attempt was
	 * skipped or returned null, the ten-key attempt follows, so a message that passes k1 can still
	 * be matched by the wider array.
	 */
	public static Map<String, Object> parseFirstCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		// The same rid literal goes to the isSameScene check and to both parseMessageArgs calls as
		// their third argument; changing one occurrence without the others would make the scene
		// check and the parse refer to different ids.
		String rid = "01003166";
		String rNa = "海峡银行信用卡账单";

		// tservice is only an alias of rKey, so tservice + "owner" and rKey + "owner" both give
		// "bank_cardbill_owner". Every key below carries this prefix, and rKey itself is also
		// passed as the seventh argument of each call.
		String rKey = "bank_cardbill_";
		String tservice = rKey;
		// rpow fills the tenth argument slot of parseMessageArgs; it is "*" here, while
		// parseSecondCardBill passes "" in the same slot.
		String rpow = "*";
		
		// Each flag is a one-element String array because "" + boolean turns the isValidMsg result
		// into the text "true" or "false"; the checks below compare those strings, not booleans.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The phrases form one string split by the "," passed as the last argument, and the
		// exclude list is empty; the flag reads "false" whenever isValidMsg returns false for this
		// list.
		vdMap.put("deft", new String[] { "" + isValidMsg(content,
				"溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,到期还款日",
				"", ",") });
		// k1 is computed before the deft rejection but read only by the isValidMatch call that
		// gates the six-key attempt.
		vdMap.put("k1", new String[] { "" + isValidMsg(content,
				"应还款,归还,本期账单,前还款,月账单,本期到期", "", ",") });

		// The null test always passes because deft was stored just above; "false".equals(...)
		// keeps the comparison free of a NullPointerException in any case.
		if (vdMap.get("deft") != null) {
			if ("false".equals(vdMap.get("deft")[0])) {
				return null;
			}
		}

		// On a repeat scene the caller gets the same null as for a non-match; only the "~" entry
		// written into extras tells the two cases apart.
		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		// rtype is a key/value pair passed as the last argument: the key "bank_cardbill_bankname"
		// and the bank-name literal. Each parser in this class builds its own pair the same way.
		String[] rtype = new String[] { rKey + "bankname", "海峡银行" };

		// When the k1 gate fails, control goes straight to the ten-key attempt below.
		if (isValidMatch(vdMap, "k1")) {
			String[] kar = new String[] { tservice + "owner", tservice + "date", tservice + "moneytype1",
					tservice + "curmoney1", tservice + "unit1", tservice + "curdate" };
			// parseMessageArgs takes its fifteen arguments as Object varargs, so only their
			// position identifies them: content, keys, rid, code literal, sourceTag, extras, rKey,
			// null, dataMap, rpow, rNa, three nulls, rtype. A non-null result ends the method at
			// once.
			Map<String, Object> rm = parseMessageArgs(content, kar, rid, "15301145", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Repeats the six-key array with cardname added and a second moneytype/curmoney/unit
		// triple, ten keys in all; it runs for every message that got this far.
		String[] kar = new String[] { tservice + "owner", tservice + "cardname", tservice + "date",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1", tservice + "moneytype2",
				tservice + "curmoney2", tservice + "unit2", tservice + "curdate" };

		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "35171035", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);

		// Returning rm when it is non-null and null otherwise gives the same result as returning
		// rm directly.
		if (rm != null) {
			return rm;
		}

		return null;
	}

	/**
	 * Unlike parseFirstCardBill, this method has no keyword screen, so every call reaches
	 * isSameScene, and a repeat scene still marks extras with "~" and returns null. A single
	 * ten-key attempt follows, and its result, null or not, is what the method returns.
	 */
	public static Map<String, Object> parseSecondCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003173";
		String rNa = "贵阳银行信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		// rpow is "" here, where parseFirstCardBill passes "*" in the same tenth-argument slot.
		String rpow = "";

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "贵阳银行" };

		// The trailing comma before the closing brace is legal Java and adds no element; the array
		// holds ten keys, with curlowmoney1 flanked by its own moneytype_ and unit_ companions.
		String[] kar = new String[] { tservice + "owner",
				tservice + "cardname", tservice + "date",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",
				 tservice + "moneytype_curlowmoney1",
				tservice + "curlowmoney1", tservice + "unit_curlowmoney1", tservice + "curdate", };

		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "35171019", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		return null;
	}

	/**
	 * Screens content with two flags, then tries an unconditional seven-key attempt and, if that
	 * yields null and isValidMatch accepts k_huankuanri, a six-key attempt. The deft rejection
	 * again comes before isSameScene, so a rejected message leaves extras untouched.
	 */
	public static Map<String, Object> parseThirdCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003184";
		String rNa = "黄河农村商业银行信用卡账单";
		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The deft list here has just two comma-separated phrases; k_huankuanri checks a single
		// phrase and is read only by the gate of the second attempt.
		vdMap.put("deft", new String[] { "" + isValidMsg(content, "应还,账单金额", "", ",") });
		vdMap.put("k_huankuanri", new String[] { "" + isValidMsg(content, "还款日", "", ",") });

		if (vdMap.get("deft") != null) {
			if ("false".equals(vdMap.get("deft")[0])) {
				return null;
			}
		}

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "黄河农村商业银行" };
		
		// Both "curdate" and "curdate#" appear as separate keys; the trailing '#' is part of the
		// key string handed to parseMessageArgs, and the same pair appears in parseCardBill2 and
		// parseCardBill5.
		String[] kar = new String[] { tservice + "cardnum", tservice + "curdate", tservice + "curdate#",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1", tservice + "warning" };
		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "43171906", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		
		// Reached only when the first attempt returned null. rm is reused, so when the gate fails
		// rm is still null and the method falls through to return null.
		if (isValidMatch(vdMap, "k_huankuanri")) {
			   String[] kar1 = new String[] { tservice + "cardnum",
					tservice + "cardname",  tservice + "month",tservice + "curmoney1",  
					tservice + "unit1",  tservice + "curdate"
			};
			rm = parseMessageArgs(content, kar1, rid, "46171821", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
		}

		return null;
	}

	/**
	 * Has no keyword screen, only the isSameScene check, then two attempts in order. The second
	 * array keeps all seven keys of the first and adds curmoney2/unit2 and
	 * curlowmoney2/unit_curlowmoney2, so a message already matched by the seven-key array never
	 * reaches the eleven-key one.
	 */
	public static Map<String, Object> parseFourthCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003198";
		String rNa = "鄂尔多斯银行信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "鄂尔多斯银行" };

		String[] kar = new String[] { tservice + "cardnum",
				tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",
				tservice + "curlowmoney1", tservice + "unit_curlowmoney1", tservice + "warning",
		};

		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "35171025", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}

		   // Despite the extra indentation this block sits inside no condition: it runs whenever
		   // the first attempt returned null.
		   String[] kar1 = new String[] { tservice + "cardnum",
					tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",
					tservice + "curmoney2", tservice + "unit2",
					tservice + "curlowmoney1", tservice + "unit_curlowmoney1", tservice + "curlowmoney2", tservice + "unit_curlowmoney2", tservice + "warning",
			};
			rm = parseMessageArgs(content, kar1, rid, "35171028", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}

		return null;
	}

	/**
	 * Runs four attempts in a chain after the isSameScene check, with no keyword screen. No key
	 * string appears in two of the four arrays, so each attempt looks for a different set of
	 * fields; the first non-null result is returned and null otherwise.
	 */
	public static Map<String, Object> parseFifthCardBill(Map<String, String> dataMap, String content,
			HashMap<String, String> extras) throws Exception {
		String rid = "01003999";
		String rNa = "银行测试信用卡账单";

		String rKey = "bank_cardbill_";
		String tservice = rKey;
		String rpow = "";

		boolean ssb = isSameScene(dataMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}
		String[] rtype = new String[] { rKey + "bankname", "银行测试" };

		String[] kar = new String[] { tservice + "owner",
				tservice + "cardname", tservice + "cardnum",
				tservice + "totalarrears",
				 tservice + "overdraft", tservice + "foreigncurrencyoverdraft", 
					tservice + "moneytype1", tservice + "curmoney1", tservice + "unit1",tservice + "moneytype2",
		};

		// The first array starts with owner, cardname and cardnum and ends with moneytype2 but has
		// no curmoney2, which only kar1 carries.
		Map<String, Object> rm = parseMessageArgs(content, kar, rid, "23020907", sourceTag,
				extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
		if (rm != null) {
			return rm;
		}
		
	       // Keys such as "permitsepmoney;90;constructionBudget" are passed as whole strings,
	       // semicolons included. kar1 uses two ';90;' variants, while kar2 has the bare
	       // "permitsepmoney" and a ';100;' variant, so all four are distinct keys.
	       String[] kar1 = new String[] {tservice + "curmoney2", tservice + "unit2", tservice + "permitsepmoney;90;constructionBudget"
	    		   ,tservice + "permitsepmoney;90;guangfaBudget",tservice + "curlowmoney1",
	       tservice + "curlowmoney2", tservice + "remainmoney1", tservice + "remainmoney2", tservice + "remainlowmoney1",tservice + "remainlowmoney2",
			};
			rm = parseMessageArgs(content, kar1, rid, "23020929", sourceTag,
					extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
			if (rm != null) {
				return rm;
			}
			
		        // As with kar1, the deeper indentation reflects no nesting: this attempt runs
		        // whenever kar1's attempt returned null.
		        String[] kar2 = new String[] {tservice + "repay1", tservice + "repay2",
		    		   tservice + "overcreditmoney",tservice + "curdate",tservice + "permitsepmoney"
		    		   ,tservice + "permitsepmoney;100;constructionBudget",tservice + "sepcount",
		       tservice + "septotalfee", tservice + "month", tservice + "date",tservice + "time",tservice + "balance",
				};
				rm = parseMessageArgs(content, kar2, rid, "23020935", sourceTag,
						extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
				if (rm != null) {
					return rm;
				}
				
			           // kar3 is the last attempt; when it also returns null the method ends with
			           // null.
			           String[] kar3 = new String[] {
			        		   tservice + "balance2",  tservice + "totalcreditmoney",  tservice + "creditmoney", tservice + "creditmoney2",
			        		   tservice + "withdrawals", tservice + "frozenamount",
			        		   tservice + "repaybalance", tservice + "point",tservice + "activity", tservice + "activitydeadline",
			        		   tservice + "warning",
  		                   }; 
				rm = parseMessageArgs(content, kar3, rid, "23020943", sourceTag,
						extras, rKey, null, dataMap, rpow, rNa, null, null, null, rtype);
				if (rm != null) {
					return rm;
				}

		return null;
	}

	/**
	 * Every parseMessageArgs call in these methods passes this field as its fifth argument. The
	 * methods read it but never assign it, so whatever value it holds at call time is the one
	 * used; being static, it is a single value shared by all callers on all threads.
	 */
	public static String sourceTag; 


    /**
     * Runs an exclusion check, a deft keyword check and eight flags, then the scene check, then up
     * to thirty-one attempts for one rid in a fixed order. Some attempts run unconditionally and
     * others only when isValidMatch accepts a flag name or a comma-joined pair of names. A later
     * attempt is reached only when every earlier one that ran returned null, so moving a broad key
     * array ahead of a narrower one can change which attempt produces the result.
     */
    public static Map<String, Object> parseCardBill2(Map<String , String> fixedMap ,String msgSrc, HashMap<String , String> dynaParams) throws Exception{
        // originKey holds the "~" key written into dynaParams on a repeat scene, the same key the
        // other parsers write as a literal.
        String originKey = "~";

        // resultT stays null until the first attempt, so every return before that hands back null;
        // after that it is returned only when non-null, except at the very end.
        Map<String,Object> resultT=null;
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The exclusion check has its own map: isValidMsg gets an empty include list and a single
        // phrase as the exclude list. A "false" result returns null before the deft list and the
        // other flags are computed.
        vdExMap.put("deft",new String[]{
                isValidMsg(msgSrc,"","中国移动",",")+""});
        String[] exDeft = vdExMap.get("deft");
        if(exDeft!=null&&"false".equals(exDeft[0])){
            return resultT;
        }
        Map<String, String[]> vdMap = new HashMap<String, String[]>();

        // This deft list shares most phrases with parseFirstCardBill's but adds two and leaves out
        // 到期还款日. The eight flags below are all computed before the deft rejection, whether or not
        // they are read later.
        vdMap.put("deft",new String[]{
                isValidMsg(msgSrc,"溢缴款,还款日,本期全部应还,本期约定账户应扣,信用卡可用额度,可用信用额度,可分期最高,账单应还款额,可办理分期还款最大金额,本期信用卡账单,分期金额最高,当前可用额度为,信用卡本期账单,分期最高金额,当期可申请账单,本期约定账户购汇还款应扣","",",")+""});

        // k1 is parseFirstCardBill's k1 list plus one extra phrase; it gates stringFields3 alone
        // and, joined with huankuan, stringFields14.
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

        // A "false" deft returns null before isSameScene is called, so dynaParams gets no "~"
        // entry for a rejected message.
        String[] deftVal = vdMap.get("deft");
        if(deftVal!=null&&"false".equals(deftVal[0])){
            return resultT;
        }

        String rid="01003004";
        String rName="建设银行信用卡账单";
        String rKey="bank_cardbill_";
        // rPow "*" fills the tenth argument slot and is also prefixed onto one key of
        // stringFields1.
        String rPow="*";

        // On a repeat scene, dynaParams gets "~" -> "true" and the still-null resultT is returned.
        boolean skipped = isSameScene(fixedMap,rid);
        if(skipped){
            dynaParams.put(originKey,"true");
            return resultT;
        }
        String[] rtype={"bank_cardbill_bankname", "建设银行"};

        // rPow + "bank_cardbill_moneytype1" evaluates to "*bank_cardbill_moneytype1", the same
        // form as the literal star-prefixed keys in later arrays, so changing rPow would change
        // this key as well as the tenth argument.
        String[] stringFields1={"bank_cardbill_cardnum", "bank_cardbill_cardname", rPow+"bank_cardbill_moneytype1", "bank_cardbill_curmoney1"
                , "bank_cardbill_unit1", "bank_cardbill_curdate"};
        resultT = parseMessageArgs(msgSrc,stringFields1,rid,"32051434",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // stringFields2 runs unconditionally once stringFields1 returned null. It pairs
        // remainmoney1 with unit1, where stringFields16 pairs remainmoney1 with unit_remainmoney1.
        String[] stringFields2={"bank_cardbill_date", "bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_month", "bank_cardbill_moneytype1",
                "bank_cardbill_remainmoney1","bank_cardbill_unit1","bank_cardbill_curdate" };
        resultT = parseMessageArgs(msgSrc,stringFields2,rid,"32051509",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // The first gated attempt runs only when isValidMatch accepts k1; a failed gate moves
        // straight on to stringFields4.
        if(isValidMatch(vdMap,"k1")){
        	String[] stringFields3={"bank_cardbill_cardname", "bank_cardbill_moneytype1", 
            "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_warning" };
        	resultT = parseMessageArgs(msgSrc,stringFields3,rid,"32091032",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        
        // stringFields4 and stringFields24 hold the same two keys, curmoney1 and unit1, and the
        // two calls differ only in the code literal, so this short array is tried twice at
        // different points in the sequence.
        String[] stringFields4={"bank_cardbill_curmoney1", "bank_cardbill_unit1" };
        resultT = parseMessageArgs(msgSrc,stringFields4,rid,"06141159",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // stringFields5 and stringFields6 have identical keys and differ only in the gate (k_all
        // versus k_fail) and the code literal; a message passing both gates reaches the k_fail
        // attempt only after the k_all attempt returned null.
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
        // k_last gates four attempts in this method (stringFields7, 28, 29 and 31). They are
        // spread through the sequence, so the unconditional arrays placed between them get the
        // first chance at a message.
        if(isValidMatch(vdMap,"k_last")){
        	String[] stringFields7={"bank_cardbill_owner","bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"  };
        	resultT = parseMessageArgs(msgSrc,stringFields7,rid,"32051232",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
        // Keys written with a leading '*', here septotalfee, are passed exactly as written; later
        // arrays use the same prefix on warning and on the second currency keys.
        String[] stringFields8={"bank_cardbill_owner","bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1",
                "bank_cardbill_activitydeadline","*bank_cardbill_septotalfee"};
        resultT = parseMessageArgs(msgSrc,stringFields8,rid,"38151559",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // The three second-currency keys are all starred, while the first-currency triple is not.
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
        // The gate name is the single string "k1,huankuan", and isValidMatch receives both flag
        // names in it. Despite the flat indentation, the lines up to the second closing brace are
        // this if's body.
        if(isValidMatch(vdMap,"k1,huankuan")){
        String[] stringFields14={"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_curdate", "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_permitsepmoney"};
        resultT = parseMessageArgs(msgSrc,stringFields14,rid,"32051426",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        }
        
        // stringFields15 and stringFields26 hold the same three keys (cardnum, permitsepmoney,
        // unit1) and differ only in the code literal.
        String[] stringFields15={"bank_cardbill_cardnum", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1"};
        resultT = parseMessageArgs(msgSrc,stringFields15,rid,"32051427",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        if (resultT!=null) {
            return resultT;
        }
        // stringFields16 runs with no gate, just before the k_zuidi-gated stringFields17, which
        // has the same keys plus the curlowmoney1 pair.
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
        // Another pair-name gate, "k_zuidi,k_last". stringFields18 differs from stringFields17 by
        // having date and moneytype_curlowmoney1 in place of remainmoney1 and its unit key.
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
        // stringFields23 carries both curdate and curdate#, as parseThirdCardBill does, together
        // with a remainmoney1 triple.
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
        // huankuan on its own gates this attempt; on a message that also passes k1, the pair gate
        // before stringFields14 used the same flag much earlier.
        if(isValidMatch(vdMap,"huankuan")){
        	String[] stringFields27={"bank_cardbill_month","bank_cardbill_cardname", "bank_cardbill_moneytype1","bank_cardbill_curmoney1",
			"bank_cardbill_unit1","bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
			"*bank_cardbill_warning","bank_cardbill_curdate"};
        	resultT = parseMessageArgs(msgSrc,stringFields27,rid,"46111152",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
        	if (resultT!=null) {
        		return resultT;
        	}
        }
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
        // stringFields30 equals stringFields29 except that its first key is
        // "bank_cardbill_date_cur" instead of "bank_cardbill_date", and it is gated by k_haixu
        // instead of k_last.
        if(isValidMatch(vdMap,"k_haixu")){
			 String[] stringFields30={"bank_cardbill_date_cur", "bank_cardbill_cardnum", "bank_cardbill_cardname","bank_cardbill_month", 
			 "bank_cardbill_moneytype_remainmoney1","bank_cardbill_remainmoney1",
			 "bank_cardbill_unit_remainmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = parseMessageArgs(msgSrc,stringFields30,rid,"47201518",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        // stringFields31 adds cardnum and moneytype_curlowmoney1 to stringFields28's keys and
        // drops the remainmoney1 triple.
        if(isValidMatch(vdMap,"k_last")){
			 String[] stringFields31={"bank_cardbill_cardnum", "bank_cardbill_cardname", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_moneytype_curlowmoney1","bank_cardbill_curlowmoney1",
	                 "bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","*bank_cardbill_warning"};
			 resultT = parseMessageArgs(msgSrc,stringFields31,rid,"48112040",sourceTag,dynaParams,rKey,null,fixedMap,rPow,rName,null,null,null,rtype);
			 if (resultT!=null) {
				return resultT;
			 }
        }
        // resultT is always null here: every non-null result has already been returned, and a
        // failed gate leaves the null from the previous attempt in place.
        return resultT;
    }


	/*
	 * Parses a credit card bill message: builds the keyword checks from the message content,
	 * then tries each key template in turn until one parse yields a result.
	 */
	public static Map<String, Object> parseCardBill5(Map<String, String> p1, String c,
			HashMap<String, String> smsreadmap) throws Exception {

				// 是否走默认识别
				Map<String, String[]> vdMap = new HashMap<String, String[]>();
				// The deft list is a broad set of fourteen phrases. All flags below are computed
				// before the deft rejection, each by its own isValidMsg call.
				vdMap.put("deft", new String[]{""+isValidMsg(c, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,未缴", "", ",")});
				vdMap.put("k_zhangdan", new String[]{""+isValidMsg(c, "账单日", "", ",")});
				vdMap.put("k_wuxu", new String[]{""+isValidMsg(c, "账单无需还款", "", ",")});
				vdMap.put("k_jine", new String[]{""+isValidMsg(c, "账单金额", "", ",")});
				vdMap.put("k_yichu", new String[]{""+isValidMsg(c, "已出账单", "", ",")});
				vdMap.put("k_zidong", new String[]{""+isValidMsg(c, "自动转账余额", "", ",")});
				vdMap.put("k_daoqi", new String[]{""+isValidMsg(c, "还款到期", "", ",")});
				vdMap.put("k_jiaokuan", new String[]{""+isValidMsg(c, "安排缴款", "", ",")});
				vdMap.put("k_tixian", new String[]{""+isValidMsg(c, "提现额度", "", ",")});
				vdMap.put("k_qiankuan", new String[]{""+isValidMsg(c, "卡内欠款,卡内无欠款", "", ",")});

				// A "false" deft returns null before isSameScene is consulted, so smsreadmap stays
				// untouched for a rejected message.
				if(vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
					return null;
				}

				// tableName fills the eleventh argument slot, the same slot the other parsers call
				// rNa.
				String rid = "01003007";
				String tableName = "广发银行信用卡账单";

				// compareno ("*") fills the tenth slot and prefix the seventh, the slots other
				// parsers call rpow and rKey; prefix also starts every key below.
				String compareno = "*";
				String prefix = "bank_cardbill_";

				// The local boolean shares its name with the isSameScene method; Java keeps
				// variable and method names apart, so the call on the right still resolves to the
				// method.
				boolean isSameScene = isSameScene(p1, rid);
				if(isSameScene) {
					/*标记此短信已被同一场景处理*/
					smsreadmap.put("~", "true");
					return null;
				}
				Map<String, Object> result = null;
				String[] bankKey = new String[] {prefix + "bankname", "广发银行"};

				// k_jiaokuan, k_daoqi, k_jine and k_zidong gate the first four attempts. Each
				// attempt keeps its code literal in a local exspN string, which is then passed as
				// the fourth argument.
				if(isValidMatch(vdMap, "k_jiaokuan")) {
					/*交款通知*/
					String exsp1 = "39021042";

					// This keys array is declared inside the if block, before the method-level
					// keys further down, so the two do not clash; declaring a block-local String[]
					// keys after that outer declaration would not compile.
					String[] keys = new String[]{

					prefix + "date",

					prefix + "cardname",
					prefix + "cardnum",

					prefix + "moneytype_overdraft",
					prefix + "overdraft",

					prefix + "warning"};
					result = parseMessageArgs(c, keys, rid, exsp1, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}

				/*到期还款提醒*/
				if(isValidMatch(vdMap, "k_daoqi")) {
					String exsp2 = "07071035";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "cardname",
					prefix + "month",

					prefix + "moneytype1",
					prefix + "totalarrears",
					prefix + "curlowmoney1",
					prefix + "curdate",
					};
					result = parseMessageArgs(c, keys, rid, exsp2, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				// k_jine gates three attempts in this method (here, exsp7 and exsp18). This
				// eighteen-key array holds two currency groups, each with curmoney, curlowmoney
				// and repay amounts and their unit_ keys.
				if(isValidMatch(vdMap, "k_jine")) {

					String exsp3 = "39012052";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "cardname",

					prefix + "moneytype1",
					prefix + "month",

					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "curdate",

					prefix + "repay1",
					prefix + "unit_repay1",

					prefix + "moneytype2",
					prefix + "curmoney2",
					prefix + "unit2",

					prefix + "curlowmoney2",
					prefix + "unit_curlowmoney2",

					prefix + "repay2",
					prefix + "unit_repay2",

					};
					result = parseMessageArgs(c, keys, rid, exsp3, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}
				/*自动转账*/
				if(isValidMatch(vdMap, "k_zidong")) {
					String exsp4 = "07041747";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "month",

					prefix + "moneytype1",
					prefix + "repaybalance",
					prefix + "curmoney1",
					prefix + "warning"

					};
					result = parseMessageArgs(c, keys, rid, exsp4, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				/*账单通知*/
				String exsp5 = "18170930";
				// From here on a single keys variable is reassigned for each attempt. exsp5's
				// array ends with the literal "bank_cardbill_ad_content_arr", the same string as
				// prefix + "ad_content_arr".
				String[] keys = new String[]{

				prefix + "owner",
				prefix + "cardnum",

				prefix + "totalarrears",
				prefix + "unit1",
				prefix + "warning",

				"bank_cardbill_ad_content_arr"
				};
				result = parseMessageArgs(c, keys, rid, exsp5, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				// exsp6 and every later ungated attempt run only after all earlier attempts either
				// returned null or were skipped by their gates.
				String  exsp6 = "23041013";
				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "warning",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals"

				};
				result = parseMessageArgs(c, keys, rid, exsp6, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				// k_jine is read again here; a message passing this gate reaches it only after
				// exsp3 and the unconditional exsp5 and exsp6 arrays all returned null.
				if(isValidMatch(vdMap, "k_jine")) {
					String exsp7 = "27040928";

					keys = new String[]{

					prefix + "cardnum",
					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "remainlowmoney1",
					prefix + "unit_remainlowmoney1",

					prefix + "curdate",

					prefix + "totalarrears",
					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					};
					result = parseMessageArgs(c, keys, rid, exsp7, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}

				// exsp8, exsp9, exsp12, exsp15 and exsp17 share most of their amount keys and
				// differ in single keys such as curdate, warning, moneytype_creditmoney or
				// cardname, so their order here fixes which of them is tried first.
				String exsp8 = "32050937";

				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "curdate",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"
				};
				result = parseMessageArgs(c, keys, rid, exsp8, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp9 = "32050939";

				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "warning",

				prefix + "moneytype_creditmoney",
				prefix + "creditmoney",

				prefix + "unit_creditmoney",
				prefix + "withdrawals",
				prefix + "unit_withdrawals"};
				result = parseMessageArgs(c, keys, rid, exsp9, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp10 = "32050941";

				// exsp10 stars both of its unit keys, while exsp11 lists the same unit keys
				// without a star and adds moneytype_curlowmoney1 and a repay1 triple.
				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",
				prefix + "month",

				prefix + "moneytype1",
				prefix + "curmoney1",
				"*" + prefix + "unit1",

				prefix + "curlowmoney1",
				"*" + prefix + "unit_curlowmoney1",

				prefix + "curdate"};

				result = parseMessageArgs(c, keys, rid, exsp10, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp11 = "32050944";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",
				prefix + "month",

				prefix + "moneytype1",
				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "moneytype_curlowmoney1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "curdate",

				prefix + "moneytype_repay1",
				prefix + "repay1",
				prefix + "unit_repay1"};
				result = parseMessageArgs(c, keys, rid, exsp11, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp12 = "38161924";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				"*" + prefix + "warning",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};
				result = parseMessageArgs(c, keys, rid, exsp12, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				// exsp13 is the only array in this method with curdate#, placed next to curdate
				// and followed by a remainmoney1 triple.
				String exsp13 = "38161923";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",
				prefix + "curmoney1",

				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",
				prefix + "curdate",
				prefix + "curdate#",
				prefix + "moneytype_remainmoney1",
				prefix + "remainmoney1",
				prefix + "unit_remainmoney1",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = parseMessageArgs(c, keys, rid, exsp13, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp14 = "32050952";

				keys = new String[] {prefix + "cardnum",

						prefix + "month",

						prefix + "curmoney1",
						prefix + "unit1",

						};
				result = parseMessageArgs(c, keys, rid, exsp14, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				// This array equals exsp15's plus cardname and warning, but without moneytype1.
				String exsp800 = "32050955";
				keys = new String[] {

					prefix + "cardnum",

					prefix + "cardname",
					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "warning",
					prefix + "totalarrears",
					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					prefix + "unit_withdrawals"};
				result = parseMessageArgs(c, keys, rid, exsp800, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp15 = "32051155";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "totalarrears",
				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = parseMessageArgs(c, keys, rid, exsp15, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp16 = "38151722";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "permitsepmoney",
				prefix + "unit1",
				prefix + "warning"
				};
				result = parseMessageArgs(c, keys, rid, exsp16, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp17 = "32051632";
				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",

				prefix + "moneytype1",
				prefix + "curmoney1",
				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = parseMessageArgs(c, keys, rid, exsp17, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				// exsp18 is exsp3 without month and the four repay keys. Because exsp3 ran earlier
				// under the same k_jine gate, this attempt runs only after exsp3 returned null.
				if(isValidMatch(vdMap, "k_jine")) {
					String exsp18 = "39012103";
					keys = new String[] {

					prefix + "cardnum",
					prefix + "cardname",
					prefix + "moneytype1",
					prefix + "curmoney1",

					prefix + "unit1",
					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",
					prefix + "curdate",

					prefix + "moneytype2",
					prefix + "curmoney2",
					prefix + "unit2",
					prefix + "curlowmoney2",
					prefix + "unit_curlowmoney2"};

					result = parseMessageArgs(c, keys, rid, exsp18, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}


				// k_tixian gates the last attempt; when the gate fails or the attempt returns
				// null, the method ends with null.
				if(isValidMatch(vdMap, "k_tixian")) {
					String exsp19 = "47292111";
					keys = new String[] {prefix + "cardnum",

					prefix + "cardname",

					prefix + "warning",
					prefix + "totalarrears",
					prefix + "unit1",

					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					prefix + "unit_withdrawals"

					};

					result = parseMessageArgs(c, keys, rid, exsp19, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				return null;


	}

	// Extracts credit card bill data from bank messages. The helpers called here
	// (parseMessageArgs, isValidMatch, isValidMsg, isSameScene) are declared in other parts of this class.

	public static Map<String, Object> parseMsg(Map<String, String> fieldMap, String content, HashMap<String, String> extras)
			throws Exception {
		// Unlike most parsers here, this one works through if/else nesting instead of early
		// returns: rm carries the outcome to the single return at the end, and only the gated
		// k_qita, k_zuidi and k_huankuanri attempts return directly.
		Map<String, Object> rm = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] {
				"" + isValidMsg(content, "本期账单#到期还款日#上期账单", "", "#") });
		vdMap.put("k_qita",
				new String[] { ""
						+ isValidMsg(
								content,
								"兴业星座信用卡本期,VIP信用卡,若已还款请忽略,低碳信用卡",
								"", ",") });
		vdMap.put("k_zuidi",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("k_huankuanri", new String[] { ""
				+ isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		// A "false" deft sets rm to null and skips everything else, so the method returns null
		// without calling isSameScene.
		if (tp != null && "false".equals(tp[0])) {
			rm = null;
		} else {
			String rid = "01003012";
			String rNa = "兴业银行信用卡账单";
			String rKey = "bank_cardbill_";
			String rpow = "*";
			// On a repeat scene rm is set to null and extras gets "~" -> "true"; control then
			// drops to the final return.
			boolean ssb = isSameScene(fieldMap, rid);
			if (ssb) {
				extras.put("~", "true");
				rm = null;
			} else {
				String[] rtype = { "bank_cardbill_bankname", "兴业银行" };
				// em and arr1 to arr3 are null locals naming the eighth and twelfth to fourteenth
				// argument slots; every call below passes them unchanged.
				Map<String, String> em = null;
				String[][] arr1 = null;
				String[][] arr2 = null;
				String[][] arr3 = null;
				String[] kar;
				// Both k_qita attempts share the same gate; the second swaps cardname and cardnum
				// and drops the starred curdate and curlowmoney1 keys.
				if (isValidMatch(vdMap, "k_qita")) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"*bank_cardbill_curdate",
							"*bank_cardbill_curlowmoney1",
							"*bank_cardbill_unit_curlowmoney1",
							"bank_cardbill_ad_content_arr" };
					// The arguments go in as an explicit Object[]; Java passes such an array
					// straight through as the varargs array, so this is the same as listing the
					// fifteen values, as the other parsers do.
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"03180953", sourceTag, extras, rKey, em,
							fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				if (isValidMatch(vdMap, "k_qita")) {
					kar = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_cardname",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_ad_content_arr" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"03180931", sourceTag, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				// Two k_zuidi attempts follow; the second drops month and both unit keys and adds
				// cardname and warning.
				if (isValidMatch(vdMap, "k_zuidi")) {
					kar = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_month", "bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_unit_curlowmoney1",
							"bank_cardbill_curdate" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"07101227", sourceTag, extras, rKey, em,
							fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				if (isValidMatch(vdMap, "k_zuidi")) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_curdate", "bank_cardbill_warning" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"10151140", sourceTag, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm != null) {
						return rm;
					}
				}

				// From here each attempt runs only if the one before returned null, written as
				// nested if (rm == null) blocks; the first non-null rm drops through all the
				// closing braces to the final return.
				kar = new String[] { "bank_cardbill_cardname",
						"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate", "bank_cardbill_curlowmoney1",
						"bank_cardbill_unit_curlowmoney1" };
				rm = parseMessageArgs(new Object[] { content, kar, rid,
						"24100928", sourceTag, extras,
						rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
				if (rm == null) {
					kar = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_cardnum",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_moneytype2",
							"bank_cardbill_curmoney2",
							"bank_cardbill_curlowmoney2",
							"bank_cardbill_curdate", "bank_cardbill_warning" };
					rm = parseMessageArgs(new Object[] { content, kar, rid,
							"24141441", sourceTag, extras, rKey, em, fieldMap,
							rpow, rNa, arr1, arr2, arr3, rtype });
					if (rm == null) {
						// This array and the next hold the same eight keys in the same order,
						// except that cardnum and cardname are swapped; otherwise the two attempts
						// differ only in the code literal.
						kar = new String[] { "bank_cardbill_cardnum",
								"bank_cardbill_cardname",
								"bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_moneytype2",
								"bank_cardbill_curmoney2",
								"bank_cardbill_unit2" };
						rm = parseMessageArgs(new Object[] { content, kar,
								rid, "24141429", sourceTag, extras,
								rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
						if (rm == null) {
							kar = new String[] { "bank_cardbill_cardname",
									"bank_cardbill_cardnum",
									"bank_cardbill_moneytype1",
									"bank_cardbill_curmoney1",
									"bank_cardbill_unit1",
									"bank_cardbill_moneytype2",
									"bank_cardbill_curmoney2",
									"bank_cardbill_unit2" };
							rm = parseMessageArgs(new Object[] { content,
									kar, rid, "24141437", sourceTag, extras,
									rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3, rtype });
							if (rm == null) {
								kar = new String[] { "bank_cardbill_cardname",
										"bank_cardbill_cardnum",
										"bank_cardbill_month",
										"bank_cardbill_moneytype1",
										"bank_cardbill_curmoney1",
										"bank_cardbill_unit1",
										"bank_cardbill_curlowmoney1",
										"bank_cardbill_moneytype2",
										"bank_cardbill_curmoney2",
										"bank_cardbill_curlowmoney2",
										"bank_cardbill_curdate" };
								rm = parseMessageArgs(new Object[] {
										content, kar, rid, "24141438", sourceTag,
										extras, rKey, em, fieldMap, rpow, rNa,
										arr1, arr2, arr3, rtype });
								if (rm == null) {
									// money_consume and point appear only in this attempt and the
									// next one.
									kar = new String[] { "bank_cardbill_cardnum",
											"bank_cardbill_curmoney1",
											"bank_cardbill_money_consume",
											"bank_cardbill_point" };
									rm = parseMessageArgs(new Object[] {
													content, kar, rid, "34151845",
													sourceTag, extras, rKey, em,
													fieldMap, rpow, rNa, arr1, arr2,
													arr3, rtype });
									if (rm == null) {
										kar = new String[] { "bank_cardbill_cardnum",
												"bank_cardbill_month",
												"bank_cardbill_moneytype1",
												"bank_cardbill_curmoney1",
												"bank_cardbill_unit1",
												"bank_cardbill_moneytype_curlowmoney1",
												"bank_cardbill_curlowmoney1",
												"bank_cardbill_unit_curlowmoney1",
												"bank_cardbill_curdate",
												"bank_cardbill_money_consume",
												"bank_cardbill_point",
												"*bank_cardbill_moneytype_creditmoney",
												"bank_cardbill_creditmoney",
												"*bank_cardbill_unit_creditmoney" };
										// Here the starred moneytype_creditmoney and
										// unit_creditmoney keys surround an unstarred creditmoney
										// key.
										rm = parseMessageArgs(new Object[] {
														content, kar, rid, "34111026",
														sourceTag, extras, rKey, em,
														fieldMap, rpow, rNa, arr1,
														arr2, arr3, rtype });
										if (rm == null) {
											// k_huankuanri is checked only at the bottom of the
											// chain, after seven unconditional attempts have all
											// returned null.
											if (isValidMatch(vdMap,
													"k_huankuanri")) {
												kar = new String[] {
														"bank_cardbill_cardname",
														"bank_cardbill_cardnum",
														"bank_cardbill_moneytype1",
														"bank_cardbill_curmoney1",
														"bank_cardbill_unit1",
														"bank_cardbill_curdate",
														"*bank_cardbill_warning" };
												rm = parseMessageArgs(new Object[] {
																content, kar,
																rid,
																"48131911",
																sourceTag,
																extras,
																rKey,
																em,
																fieldMap,
																rpow, rNa,
																arr1, arr2,
																arr3, rtype });
												if (rm != null) {
													return rm;
												}
											}

											// Reached only when every attempt at this depth gave
											// null or the k_huankuanri gate failed, so rm is
											// already null and the assignment leaves the result
											// unchanged.
											rm = null;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return rm;
	}


	/**
	 * Screens content with a deft list and three flags, runs six gated attempts in a fixed order
	 * and, if all return null or their gates fail, a chain of four unconditional attempts whose
	 * last result, null or not, is returned.
	 */
	public static Map<String, Object> parseCardBillRuleA(final Map<String, String> smsMap, final String content, final HashMap<String, String> busConfigMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { (isValidMsg(content,"信用卡账单,账单人民币","",",") + "") });
		vdMap.put("zuidi", new String[] { (isValidMsg(content,"最低还款额","",",") + "") });
		vdMap.put("jiner", new String[] { (isValidMsg(content,"信用卡账单金额","",",") + "") });
		// zuihou accepts either of two phrases; it appears in every gate of this method, alone or
		// paired with zuidi or jiner.
		vdMap.put("zuihou",new String[] { (isValidMsg(content,"最后还款日,到期还款日","",",") + "") });
		
		// A "false" deft returns null before isSameScene, leaving busConfigMap untouched.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
        }

		String rid = "01003018";
		String rName = "上海银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rPow = "*";
        
        boolean sameScene = isSameScene(smsMap, rid);
        if(sameScene){
        	busConfigMap.put("~", "true");
			return null;
        }
		
        // paramCalcType is the bankname pair other parsers call rtype. The calls pass paramFilter,
        // paramExctract and paramTypeStyle in that order, which differs from their declaration
        // order; while all are null the order has no effect, but giving one a value means checking
        // which slot it lands in.
        String[] paramCalcType = {"bank_cardbill_bankname", "上海银行"};
		String[][] paramFilter = null;
		Map<String, String> shareParams = null;
		String[][] paramTypeStyle = null;
		String[][] paramExctract = null;
			// The "zuidi,zuihou" gate appears four times (here and before the 10141512, 14131605
			// and 15050990 attempts); each of those runs only after the one before it returned
			// null.
			if (isValidMatch(vdMap,"zuidi,zuihou")) {
				// This array stars moneytype_curlowmoney1; the 10141512 attempt below has the same
				// eight keys without that star.
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" },
            				rid, "03271715", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			// The "jiner,zuihou" attempt carries ad_content_arr and no curlowmoney1 keys.
			if (isValidMatch(vdMap,"jiner,zuihou")) {
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},
            				rid, "10151010", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			if (isValidMatch(vdMap,"zuidi,zuihou")) {
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate" },
            				rid, "10141512", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			// The fourteen-key array doubles the currency groups, starring only the moneytype keys
			// of both curlowmoney pairs and of the second currency.
			if (isValidMatch(vdMap,"zuidi,zuihou")) {
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month",
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1", "*bank_cardbill_moneytype2",
            				"bank_cardbill_curmoney2", "bank_cardbill_unit2", 
            				"*bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2", 
            				"bank_cardbill_unit_curlowmoney2", "bank_cardbill_curdate" },
            				rid, "14131605", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			// zuihou alone gates a five-key array that has no curlowmoney1 keys.
			if (isValidMatch(vdMap,"zuihou")) {
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month",  
            				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curdate"},
            				rid, "15050951", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			if (isValidMatch(vdMap,"zuidi,zuihou")) {
				// The same eight keys as the first attempt, now with moneytype1 starred as well.
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month", 
            				"*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate" },
            				rid, "15050990", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			
			// Fallback rules, tried in order until one matches
			{
				// The bare block only scopes returnMap. Its four attempts are nested so that each
				// runs only when the previous one returned null, and returnMap is returned
				// whatever it holds.
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardname","bank_cardbill_month",
            				 "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
            				 "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2", 
            				 "bank_cardbill_ad_content_arr", "bank_cardbill_curdate"
            				},
            				rid, "16031405", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
				if (returnMap == null) { 
					returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month","bank_cardbill_cardname", 
    				 	"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 	"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2",
    				 	"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
    				 	"*bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2","bank_cardbill_unit_curlowmoney2","bank_cardbill_curdate"
        				},
        				rid, "24141624", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
					
					if (returnMap == null) {
						returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month","bank_cardbill_cardname",
    				 		"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 		"*bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1",
    				 		"bank_cardbill_moneytype2", "bank_cardbill_curmoney2","*bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2","bank_cardbill_unit_curlowmoney2","bank_cardbill_curdate"
        				},
        				rid, "24141627", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
						if (returnMap == null) {
							returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_month","bank_cardbill_cardname",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 			"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2","bank_cardbill_curdate"
        				},
        				rid, "24141630", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
							if (returnMap == null) {
								returnMap = 
        				parseMessageArgs(content, new String[] {"bank_cardbill_month",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
    				 			"bank_cardbill_moneytype2", "bank_cardbill_curmoney2", "bank_cardbill_unit2","bank_cardbill_curdate"
        				},
        				rid, "24141646", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
							}
						}
					}
				}
				return returnMap;
        	} 
	}
	

	/**
	 * Screens content with a deft list and two flags, runs two k_shijian-gated attempts, then a
	 * chain of five unconditional attempts whose last result, null or not, is returned.
	 */
	public static Map<String, Object> parseCardBillRuleB(final Map<String, String> smsMap, final String content, final HashMap<String, String> busConfigMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { (isValidMsg(content,"花旗银行信用卡,信用卡账单","",",") + "") });
		vdMap.put("k_shijian",new String[] { (isValidMsg(content,"账单应还款,最低还款额","",",") + "") });
		vdMap.put("k_daozhang",new String[] { (isValidMsg(content,"还款到账","",",") + "") });
		
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
        }

		String rid = "01003021";
		String rName = "花旗银行信用卡账单";
		String rKey = "bank_cardbill_";
		// rpow is "" here, unlike the "*" of parseCardBillRuleA, in the tenth slot.
		String rPow = "";
        
        boolean sameScene = isSameScene(smsMap, rid);
        if(sameScene){
        	busConfigMap.put("~", "true");
			return null;
        }
		
        String[] paramCalcType = {"bank_cardbill_bankname", "花旗银行"};
		String[][] paramFilter = null;
		Map<String, String> shareParams = null;
		String[][] paramTypeStyle = null;
		String[][] paramExctract = null;
			if (isValidMatch(vdMap,"k_shijian")) {
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardnum",
            				"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", 
            				"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
            				"bank_cardbill_curdate" },
            				rid, "03281206", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			// The second k_shijian attempt has no curmoney1, curdate or unit keys, but adds
			// warning and ad_content_arr.
			if (isValidMatch(vdMap,"k_shijian")) {
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardnum",
            				"bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_warning", 
            				"bank_cardbill_ad_content_arr" },
            				rid, "13201625", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
        		if (returnMap != null) {
        			return returnMap;
        		}
        	} 
			
			// Fallback rules, tried in order until one matches
			{
				// Each nested attempt runs only when the one before it returned null.
				Map<String, Object> returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype1",
            				 "bank_cardbill_curmoney1","bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",  
            				 "bank_cardbill_curdate"
            				},
            				rid, "18021537", sourceTag, busConfigMap, rKey,
            				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
				if (returnMap == null) { 
					returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname", "bank_cardbill_date",
    				 	"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
    				 	"bank_cardbill_curmoney2", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
    			    	"bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2","bank_cardbill_curdate"
        				},
        				rid, "24141704", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
					
					if (returnMap == null) {
						// The same twelve keys as the 24141704 array in a different order: the
						// curlowmoney1 pair comes before the second currency here.
						returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname",
    				 		"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
    				 		"bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1", 
    				 		"bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
    				 		"bank_cardbill_curdate"
        				},
        				rid, "24141706", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
						if (returnMap == null) {
							returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", 
    				 			"bank_cardbill_moneytype2", "bank_cardbill_curlowmoney2", "bank_cardbill_warning"
        				},
        				rid, "24141710", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
							if (returnMap == null) {
								returnMap = 
        				parseMessageArgs(content, new String[] {"bank_cardbill_cardnum",
    				 			"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype2",
    				 			"bank_cardbill_curmoney2",  "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
    				 			"bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",  "bank_cardbill_curdate"
        				},
        				rid, "24141712", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
								if (returnMap == null) {
									// The 24141706 order without date; it is reached only after
									// the 24141712 array, which also lacks cardname, returned
									// null.
									returnMap = 
        				parseMessageArgs(content, new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname", 
    				 				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curlowmoney1",
    				 				"bank_cardbill_moneytype2", "bank_cardbill_curmoney2","bank_cardbill_moneytype_curlowmoney2", "bank_cardbill_curlowmoney2",
    				 				"bank_cardbill_curdate"
        				},
        				rid, "24141714", sourceTag, busConfigMap, rKey,
        				shareParams, smsMap, rPow, rName,paramFilter, paramExctract, paramTypeStyle, paramCalcType);
								}
							}
						}
					}
				}
				return returnMap;
        	} 
	}
	// Per-bank parsers for bank card bill messages.

	public static Map<String,Object>  parseBeijingBankBill(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		// Screens with a single-phrase deft list and three flags. All three attempts are gated by
		// pair names that include k_zhangdan, and the method has no ungated attempt, so when
		// isValidMatch rejects every pair it returns null after the scene check.
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// The trailing comma inside each initializer adds no element; each array holds one string.
		vdMap.put("deft", new String[]{isValidMsg(content,"账单","",",")+"",});
		vdMap.put("k_zhangdan", new String[]{isValidMsg(content,"本月账单金额,账单尚有","",",")+"",});
		vdMap.put("k_zuihou", new String[]{isValidMsg(content,"最后还款日为","",",")+"",});
		vdMap.put("k_zijin", new String[]{isValidMsg(content,"入足额资金","",",")+"",});

		String[] tp = null;
		if((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
			return null;
		}
		String rid = "01003022";
		String rNa = "北京银行信用卡账单";
		String rKey = "bank_cardbill_";
		// rpow "*" is also prepended to keys: rpow + rKey + "moneytype2" gives
		// "*bank_cardbill_moneytype2", so changing rpow changes those keys as well as the tenth
		// argument.
		String rpow ="*";
		boolean ssb = isSameScene(vars, rid);
		if(ssb){
			currentContext.put("~", "true");
			return null;
		}

		String[] rtype = new String[]{rKey+"bankname","北京银行"};
		Map<String,Object> rm = null;
		if(isValidMatch(vdMap,"k_zhangdan,k_zuihou")){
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
		// Same gate as the first attempt; this array is the first one with cardname added at the
		// front, tried only after the two shorter ones returned null.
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

	/**
	 * Runs one gated attempt and then an unconditional eleven-key attempt with two currency
	 * groups; the deft rejection precedes the scene check.
	 */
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
			String[] kar =new String[]{
				rKey+"cardnum",rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate",
			};
			rm = parseMessageArgs(content,kar,rid,"04231034",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// This kar is declared at method level after the if block's own kar has gone out of scope,
		// so the names do not clash.
		String[] kar =new String[]{
			rKey+"cardnum",rKey+"cardname",rKey+"curmoney1",rKey+"unit1",rKey+"curmoney2",rKey+"unit2",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curlowmoney2",rKey+"unit_curlowmoney2",rKey+"curdate"
		};
		rm = parseMessageArgs(content,kar,rid,"24151106",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
		if(rm != null)
		    return rm;
		return null;
	}

	/**
	 * Five attempts, each gated by k_riqi, k_yue, k_zuidi or a pair of them; with no ungated
	 * attempt, a message whose every gate fails returns null.
	 */
	public static Map<String,Object>  parseGuangzhouBankBill(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// The deft list has both 账单金额 and the variant spelling 帐单金额 as separate phrases.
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
			// Several keys carry the rpow prefix, e.g. rpow + rKey + "owner" =
			// "*bank_cardbill_owner"; the 11201358 attempt lists the same fields unstarred and
			// without moneytype1.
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
		// The pair gate "k_riqi,k_zuidi" follows two attempts gated by k_riqi alone, so it runs
		// only after those returned null or were skipped.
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

	/**
	 * Runs nine gated attempts followed by one unconditional attempt; the deft rejection comes
	 * first and the scene check second.
	 */
	public static Map<String,Object>  parseJiangsuBankBill(Map<String,String> vars,String content,HashMap<String,String> currentContext) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// The deft list has six '#'-separated phrases and passes "#" as the split argument.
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
			// rpow + rKey + "date" makes this the starred date key; the 07111403 attempt repeats
			// the array with an unstarred date and an added warning.
			String[] kar =new String[]{
				rKey+"month",rKey+"curmoney1",rKey+"unit1",rKey+"curdate",rpow+rKey+"date"
			};
			rm = parseMessageArgs(content,kar,rid,"04231541",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
		// k_jifen gates the only attempt in this method with overdraft and creditmoney plus point.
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
		// The 10131513 and 13161229 attempts have identical five-key arrays and the same k_zuidi
		// gate; only the code literal differs, and the second runs only when the first returned
		// null.
		if(isValidMatch(vdMap,"k_zuidi")){
			String[] kar =new String[]{
				rKey+"curmoney1",rKey+"unit1",rKey+"curlowmoney1",rKey+"unit_curlowmoney1",rKey+"curdate"
			};
			rm = parseMessageArgs(content,kar,rid,"10131513",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
			if(rm != null)
				return rm;
		}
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
		// The final attempt runs with no gate; its keys (totalcreditmoney, balance, point) overlap
		// little with the arrays above.
		String[] kar =new String[]{
			rKey+"date",rKey+"cardname",rKey+"totalcreditmoney",rKey+"unit1",rKey+"balance",rKey+"unit_balance",rKey+"point"
		};
		rm = parseMessageArgs(content,kar,rid,"22201121",sourceTag,currentContext,rKey,null,vars,rpow,rNa,null,null,null,rtype);
		if(rm != null)
		    return rm;
		return null;
	}

    /**
     * 功能：银行账单识别<br>
     */

    private static final String DEFT_TYPE = "deft";

    // 长沙银行信用卡账单
    private static final String CHANGSHA_QI = "k_riqi";

    // 河北银行信用卡账单
    private static final String HEBEIBANK_QI = "k_benqi";
    /**
     * HEBEIBANK_QI_YUEFEN names the flag parseHebeiBankBill computes from a single phrase and uses
     * to gate its month-key attempt.
     */
    private static final String HEBEIBANK_QI_YUEFEN = "k_yuefen";

    // 宁波银行信用卡账单
    private static final String NINGBOBANK_QI = "k_riqi";
    /**
     * NINGBOBANK_QI and NINGBOBANK_ZD hold the same strings as CHANGSHA_QI and DALIANBANK_ZUIDI;
     * each vdMap is local to its method, so reusing the same flag text causes no clash.
     */
    private static final String NINGBOBANK_ZD = "k_zuidi";

    // 大连银行信用卡账单
    private static final String DALIANBANK_ZUIDI = "k_zuidi";
    private static final String DALIANBANK_QI = "k_riqi";
    private static final String DALIANBANK_SB = "k_sb";

    // 江西银行信用卡账单
    private static final String JIANGXIBANK_QI = "k_daoqi";

    // 长沙银行信用卡账单
    public static Map<String, Object> parseChangshaBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
        // Uses an if / else-if / else chain: a "false" deft takes the empty first branch, a repeat
        // scene takes the second, and both fall to the final return null; only the third branch
        // runs attempts.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The two deft phrases are separated by '#' and "#" is passed as the split argument.
        vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "本期账单应还款#本期账单实际欠款", "", "#") });
        vdMap.put(CHANGSHA_QI, new String[] { "" + isValidMsg(category, "最后还款日为", "", ",") });

        if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
        } else if (isSameScene(params, "01003028")) {
            extendedFields.put("~", "true");
        } else {
            Map<String, Object> rm = null;
            String[] bankType = new String[] { "bank_cardbill_bankname", "长沙银行" };
            if (isValidMatch(vdMap, CHANGSHA_QI)) {
                String keys[] = new String[] { "bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
                        "bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                // rid, rKey, rpow ("") and the rule name are written as literals in each call
                // rather than held in locals, so they must be kept equal across both calls and the
                // isSameScene check.
                rm = parseMessageArgs(category, keys, "01003028", "05051509", sourceTag, extendedFields, "bank_cardbill_", null, params,
                        "", "长沙银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
            // Same gate as the first attempt and reached only when it returned null; this array is
            // built around totalarrears and date instead of the curlowmoney1 pair.
            if (isValidMatch(vdMap, CHANGSHA_QI)) {
                String keys[] = new String[] { "bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_cardnum",
                        "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_curdate",
                        "bank_cardbill_ad_content_arr" };
                rm = parseMessageArgs(category, keys, "01003028", "10141505", sourceTag, extendedFields, "bank_cardbill_", null, params,
                        "", "长沙银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
        }
        return null;
    }

	// 河北银行信用卡账单
	public static Map<String, Object> parseHebeiBankBill(Map<String, String> params, String category,
			HashMap<String, String> extendedFields) throws Exception {
		// Same if / else-if / else layout as parseChangshaBankBill, with four attempts gated by
		// two flags and rpow "*" in every call.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The deft list is a single phrase containing no '#', so the "#" split argument has no
		// separator to act on.
		vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "按既定还款方式足额还款", "", "#") });
		vdMap.put(HEBEIBANK_QI, new String[] { "" + isValidMsg(category, "本期账单应还,本期账单为", "", ",") });
		vdMap.put(HEBEIBANK_QI_YUEFEN, new String[] { "" + isValidMsg(category, "月账单为", "", ",") });

		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (isSameScene(params, "01003031")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "河北银行" };
			// 本期账单
			if (isValidMatch(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003031", "04231449", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			// 月账单
			if (isValidMatch(vdMap, HEBEIBANK_QI_YUEFEN)) {
				String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003031", "07111631", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			// The 04231449 and 15021415 attempts use the same gate and identical three-key arrays,
			// with the 01121703 attempt between them; only the code literal tells the two apart.
			if (isValidMatch(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_date",
						"bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003031", "01121703", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			if (isValidMatch(vdMap, HEBEIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003031", "15021415", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "河北银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
		}
		return null;

	}

	// 宁波银行信用卡账单
    public static Map<String, Object> parseNingboBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Entries such as "信用卡,本期应还" contain a comma, so this list separates entries with '#' and
        // passes "#" as the split argument; one entry uses a full-width comma instead.
        vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "信用卡本期账单#信用卡本期账单未还金额#信用卡,本期应还#信用卡，本期应还#信用卡本期应还#账户需还款", "", "#") });
        vdMap.put(NINGBOBANK_ZD, new String[] { "" + isValidMsg(category, "最低还款额", "", ",") });
        // NINGBOBANK_QI accepts any of three comma-separated phrases and gates six of the seven
        // attempts below; NINGBOBANK_ZD gates the remaining one.
        vdMap.put(NINGBOBANK_QI, new String[] { "" + isValidMsg(category, "前及时还款,到期还款日,截止", "", ",") });

        if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
        } else if (isSameScene(params, "01003033")) {
            extendedFields.put("~", "true");
        } else {
            Map<String, Object> rm = null;
            String[] bankType = new String[] { "bank_cardbill_bankname", "宁波银行" };
          	if (isValidMatch(vdMap, NINGBOBANK_QI)) {
                String keys[] = new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype_remainmoney1", "bank_cardbill_remainmoney1","bank_cardbill_unit_remainmoney1","*bank_cardbill_moneytype_remainmoney2","*bank_cardbill_remainmoney2","*bank_cardbill_unit_remainmoney2","bank_cardbill_curdate"};
                rm = parseMessageArgs(category, keys, "01003033", "38161603", sourceTag, extendedFields, "bank_cardbill_", null, params,
                		"*", "宁波银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
          if (isValidMatch(vdMap, NINGBOBANK_QI)) {
              // The 04231966 and 15101435 attempts hold the same keys, except that 04231966 stars
              // the second currency triple.
              String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
              		"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1"
              		,"*bank_cardbill_moneytype2","*bank_cardbill_curmoney2","*bank_cardbill_unit2"
              		,"bank_cardbill_curdate"};
              rm = parseMessageArgs(category, keys, "01003033", "04231966", sourceTag, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          }
            if (isValidMatch(vdMap, NINGBOBANK_ZD)) {
              String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate"};
              rm = parseMessageArgs(category, keys, "01003033", "04240951", sourceTag, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          } 
            if (isValidMatch(vdMap, NINGBOBANK_QI)) {
              String keys[] = new String[] { "bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_warning","bank_cardbill_date","bank_cardbill_time","bank_cardbill_curmoney1","bank_cardbill_unit1"};
              rm = parseMessageArgs(category, keys, "01003033", "13191017", sourceTag, extendedFields, "bank_cardbill_", null, params,
                      "*", "宁波银行信用卡账单", null, null, null, bankType);
              if (rm != null) {
                  return rm;
              }
          } 
			if (isValidMatch(vdMap, NINGBOBANK_QI)) {
				// This five-key array runs before the 15101449 array, which adds a starred second
				// currency triple, so a message fitting the shorter array never reaches the longer
				// one.
				String keys[] = new String[] {
						"bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003033", "13191752", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			} 
			if (isValidMatch(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_owner","bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_moneytype2" ,"bank_cardbill_curmoney2",
						"bank_cardbill_unit2","bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003033", "15101435", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
			if (isValidMatch(vdMap, NINGBOBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_cardnum","bank_cardbill_moneytype1","bank_cardbill_curmoney1",
						"bank_cardbill_unit1",
						"*bank_cardbill_moneytype2","*bank_cardbill_curmoney2",
						"*bank_cardbill_unit2",
						"bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003033", "15101449", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"*", "宁波银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
        }
        return null;
    }

	// 大连银行信用卡账单
    public static Map<String, Object> parseDalianBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
		// Same three-branch layout as parseChangshaBankBill; two gated attempts are followed by
		// two that run regardless of flags.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The first '#'-separated entry, "还款账户,本期应还", contains a comma, which stays inside that
		// entry because "#" is the split argument.
		vdMap.put(DEFT_TYPE, new String[] {"" + isValidMsg(category, "还款账户,本期应还#信用卡账单剩余未还金额#您本月的账单金额为#应还金额", "", "#") });
		vdMap.put(DALIANBANK_ZUIDI, new String[] {"" + isValidMsg(category, "最低还款额为", "", ",") });
		vdMap.put(DALIANBANK_QI, new String[] {"" + isValidMsg(category, "还款日,按时还款", "", ",") });
		vdMap.put(DALIANBANK_SB, new String[] {"" + isValidMsg(category, "还款失败", "", ",") });

		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (isSameScene(params, "01003034")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "大连银行" };
            if (isValidMatch(vdMap, DALIANBANK_QI)) {
                // Here remainmoney1 is paired with unit1, not with unit_remainmoney1.
                String keys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate" };
                rm = parseMessageArgs(category, keys, "01003034", "07141048", sourceTag, extendedFields, "bank_cardbill_", null, params,
                        "", "大连银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }
            if (isValidMatch(vdMap, DALIANBANK_ZUIDI)) {
                String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1", "bank_cardbill_unit_curlowmoney1"
                		, "bank_cardbill_curdate"};
                rm = parseMessageArgs(category, keys, "01003034", "07141101", sourceTag, extendedFields, "bank_cardbill_", null, params,
                "", "大连银行信用卡账单", null, null, null, bankType);
                if (rm != null) {
                    return rm;
                }
            }

            // 以下两个模板不依赖识别锚点，依次尝试
            String keys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1"};
            rm = parseMessageArgs(category, keys, "01003034", "11201016", sourceTag, extendedFields, "bank_cardbill_", null, params,
                    "", "大连银行信用卡账单", null, null, null, bankType);
            if (rm != null) {
                return rm;
            }

			// warningKeys extends the 11201016 array with a starred curdate and warning; since the
			// shorter array is tried first, this one runs only when that attempt returned null.
			String warningKeys[] = new String[] { "bank_cardbill_remainmoney1", "bank_cardbill_unit1"
					, "*bank_cardbill_curdate", "bank_cardbill_warning"};
			rm = parseMessageArgs(category, warningKeys, "01003034", "01121500", sourceTag, extendedFields, "bank_cardbill_", null, params,
					"", "大连银行信用卡账单", null, null, null, bankType);
			if (rm != null) {
				return rm;
			}
        }
        return null;
    }

    // 江西银行信用卡账单
    public static Map<String, Object> parseJiangxiBankBill(Map<String, String> params, String category,
            HashMap<String, String> extendedFields) throws Exception {
    	// A single attempt gated by JIANGXIBANK_QI; the deft list is the first twelve phrases of
    	// parseCardBill5's deft list.
    	Map<String, String[]> vdMap = new HashMap<String, String[]>();
    	vdMap.put(DEFT_TYPE, new String[] { "" + isValidMsg(category, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日", "", ",") });
		vdMap.put(JIANGXIBANK_QI, new String[] { "" + isValidMsg(category, "到期还款日", "", ",") });

		if (vdMap.get(DEFT_TYPE) != null && "false".equals(vdMap.get(DEFT_TYPE)[0])) {
		} else if (isSameScene(params, "01003036")) {
			extendedFields.put("~", "true");
		} else {
			Map<String, Object> rm = null;
			String[] bankType = new String[] { "bank_cardbill_bankname", "江西银行" };
			if (isValidMatch(vdMap, JIANGXIBANK_QI)) {
				String keys[] = new String[] { "bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate" };
				rm = parseMessageArgs(category, keys, "01003036", "04241101", sourceTag, extendedFields, "bank_cardbill_", null, params,
						"", "江西银行信用卡账单", null, null, null, bankType);
				if (rm != null) {
					return rm;
				}
			}
		}
        return null;
    }

	// Credit card bill parsers for several rural credit banks: each checks the message against its
	// keywords, then tries its field lists in turn with the shared parser until one of them matches.

	/**
	 * 云南农信信用卡账单
	 */
	public static Map<String, Object> parseYunnanRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		// Screens with a '#' deft list and three flags, runs three attempts gated on concatenated
		// flag names, then four unconditional ones.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""
				+ isValidMsg(content, "日的账单金额为人民币#日账单尚欠款", "", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_qita", new String[] { ""
				+ isValidMsg(content, "若已还款请忽略", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "云南农信", "", ",") });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003117";
		String rNa = "云南农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "云南农信" };

		Map<String, Object> rm = null;

		// "k_riqi" + "," + "k_qianming" is a compile-time constant, "k_riqi,k_qianming", the same
		// comma-joined form other methods write as one literal.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			// This array stars cardnum and curlowmoney1; the 11201219 attempt repeats these keys
			// unstarred and adds ad_content_arr.
			String[] kar = new String[] { "bank_cardbill_owner",
					"bank_cardbill_cardname",
					"*bank_cardbill_cardnum",
					"bank_cardbill_date", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"*bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate" };
			rm = parseMessageArgs(content, kar, rid, "07170913", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Joins three flag names into "k_riqi,k_qita,k_qianming" for one isValidMatch call.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qita" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_date", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "07171048", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] {
					"bank_cardbill_owner",
					"bank_cardbill_cardname",
					"bank_cardbill_cardnum",
					"bank_cardbill_date",
					"bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "11201219", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// From here four attempts run regardless of flags, each only when the one before it
		// returned null.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curdate", "bank_cardbill_ad_content_arr" };
		rm = parseMessageArgs(content, kar, rid, "17261515", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_owner",
				"bank_cardbill_cardname", "*bank_cardbill_cardnum",
				"bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_moneytype2", "bank_cardbill_curmoney2",
				"bank_cardbill_unit2",
				"*bank_cardbill_curlowmoney1",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "35171712", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151422", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_owner",
				"bank_cardbill_cardname", "bank_cardbill_cardnum",
				"bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_curlowmoney2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151431", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		return null;

	}

	/**
	 * 福建农信信用卡账单
	 */
	public static Map<String, Object> parseFujianRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The deft list is one phrase passed with "#" as the split argument, though it contains no
		// '#'.
		vdMap.put("deft", new String[] { ""
				+ isValidMsg(content, "本期账单应还款为人民币", "", "#") });
		vdMap.put("k_zuidi",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "福建农信", "", ",") });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003120";
		String rNa = "福建农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "福建农信" };

		Map<String, Object> rm = null;

		// All three flags are joined into one gate name; when it fails, only the unconditional
		// twelve-field attempt remains.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_zuidi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardname",
					"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_curlowmoney1",
					"bank_cardbill_unit_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "35171052", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		String[] kar = new String[] { "bank_cardbill_cardname",
				"bank_cardbill_cardnum", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_curlowmoney2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151436", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		return null;

	}

	/**
	 * 江西农信信用卡账单
	 */
	public static Map<String, Object> parseJiangxiRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Like the other rural parsers, the deft phrase is passed with "#" as separator and the
		// rejection precedes the scene check.
		vdMap.put("deft",
				new String[] { ""
						+ isValidMsg(content, "日账单金额为人民币", "", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "江西农信", "", ",") });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003122";
		String rNa = "江西农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "江西农信" };

		Map<String, Object> rm = null;

		// Gated seven-key attempt; the unconditional fallback below adds a second currency triple
		// to the same keys.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_date",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate" };
			rm = parseMessageArgs(content, kar, rid, "10141524", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_date",
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "35211034", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		return null;

	}

	/**
	 * 江苏农信信用卡账单
	 */
	public static Map<String, Object> parseJiangsuRuralCreditCardBill(
			Map<String, String> fieldMap, String content,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The first '#'-separated entry, "卡,本期账单未还款额", contains a comma that stays part of the
		// entry.
		vdMap.put("deft", new String[] { ""
				+ isValidMsg(content, "卡,本期账单未还款额#日前还款。",
						"", "#") });
		vdMap.put("k_riqi",
				new String[] { "" + isValidMsg(content, "到期还款日为", "", ",") });
		vdMap.put("k_yinghuan",
				new String[] { "" + isValidMsg(content, "账单应还", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "江苏农信", "", ",") });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		}

		String rid = "01003123";
		String rNa = "江苏农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(fieldMap, rid);
		if (ssb) {
			extras.put("~", "true");
			return null;
		}

		String[] rtype = { "bank_cardbill_bankname", "江苏农信" };

		Map<String, Object> rm = null;

		// The two gated attempts use different pairs: k_riqi with k_qianming for the remainmoney1
		// array, k_yinghuan with k_qianming for the month array.
		if (isValidMatch(vdMap, "k_riqi" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_remainmoney1",
					"bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate" };
			rm = parseMessageArgs(content, kar, rid, "39012032", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		if (isValidMatch(vdMap, "k_yinghuan" + "," + "k_qianming")) {
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_cardname", "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1", "bank_cardbill_curdate",
					"bank_cardbill_ad_content_arr" };
			rm = parseMessageArgs(content, kar, rid, "07211710", sourceTag,
					extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
					rtype);
			if (rm != null) {
				return rm;
			}
		}

		// Two unconditional attempts follow; the first has no moneytype keys, the second adds
		// month and both moneytype keys.
		String[] kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_curmoney2",
				"bank_cardbill_unit2", "bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "24151453", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		kar = new String[] { "bank_cardbill_cardnum",
				"bank_cardbill_cardname", "bank_cardbill_month",
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
				"bank_cardbill_unit1", "bank_cardbill_moneytype2",
				"bank_cardbill_curmoney2", "bank_cardbill_unit2",
				"bank_cardbill_curdate" };
		rm = parseMessageArgs(content, kar, rid, "35171046", sourceTag,
				extras, rKey, null, fieldMap, rpow, rNa, null, null, null,
				rtype);
		if (rm != null) {
			return rm;
		}

		return null;

	}

	/**
	 * Unlike the rural parsers above, a repeat scene does not return early: it marks "~" and
	 * leaves rm null, which the final return hands back. The else branch runs two gated attempts,
	 * then an unconditional one and, if that returns null, one more; the braces, not the
	 * indentation, show that the last two sit inside the else branch.
	 */
	public static Map<String, Object> parseHunanRuralCreditBill(Map<String, String> properties,
			String content, HashMap<String, String> parseMap) throws Exception {
		// 湖南农信信用卡账单
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "月账单", "", "#") });
		vdMap.put("k_riqi",
				new String[] { ""
						+ isValidMsg(content, "到期还款日,最后还款日", "", ",") });
		vdMap.put("k_zuidi",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("k_qianming",
				new String[] { "" + isValidMsg(content, "湖南农信", "", ",") });
		String[] tp = vdMap.get("deft");
		// A "false" deft returns null before isSameScene, leaving parseMap untouched.
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003124";
		String rNa = "湖南农信信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//湖南农信
			String[] rtype = { "bank_cardbill_bankname", "湖南农信" };
			if (isValidMatch(vdMap, "k_riqi,k_zuidi,k_qianming")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_owner",//用户名	
							"bank_cardbill_cardnum", //信用卡号
							"bank_cardbill_cardname", //信用卡名
							"bank_cardbill_month", //账单月份
							"bank_cardbill_curmoney1",//本期账单金额 
							"bank_cardbill_unit1", //单位
							"bank_cardbill_curlowmoney1", //最低还款
							"bank_cardbill_unit_curlowmoney1", //单位
							"bank_cardbill_curdate" };//到期还款日
					rm = parseMessageArgs(content, kar, rid, "35211037",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (isValidMatch(vdMap, "k_qianming,k_riqi")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_cardnum",//信用卡号
							"bank_cardbill_month",//账单月份
							"bank_cardbill_remainmoney1",//本期应还款
							"bank_cardbill_unit1",//单位
							"bank_cardbill_curdate",//到期还款日
							"bank_cardbill_ad_content_arr" };//广告语
					rm = parseMessageArgs(content, kar, rid, "13261352",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				String[] kar = new String[] { "bank_cardbill_owner",//用户名
						"bank_cardbill_cardnum",//信用卡号
						"bank_cardbill_cardname",//信用卡名
						"bank_cardbill_month",//账单月份
						"bank_cardbill_curmoney1",//本期账单金额 
						"bank_cardbill_unit1",//单位
						"bank_cardbill_curmoney2",//本期账单金额 
						"bank_cardbill_unit2",//单位
						"bank_cardbill_curlowmoney1",//最低还款
						"bank_cardbill_unit_curlowmoney1",//单位
						"bank_cardbill_curlowmoney2",//最低还款
						"bank_cardbill_unit_curlowmoney2",//单位
						"bank_cardbill_curdate" };//到期还款日
					// The unconditional attempt's result stays in rm; a non-null rm skips the kar1
					// attempt and reaches the final return.
					rm = parseMessageArgs(content, kar, rid, "24151504",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
				if (rm == null) {
					String[] kar1 = new String[] { "bank_cardbill_cardnum",//信用卡号
							"bank_cardbill_cardname",//信用卡名
							"bank_cardbill_month",//账单月份
							"bank_cardbill_remainmoney1",//本期应还款
							"bank_cardbill_unit1",//单位
							"bank_cardbill_remainmoney2",//本期应还款
							"bank_cardbill_unit2",//单位
							"bank_cardbill_curdate" };//到期还款日
					rm = parseMessageArgs(content, kar1, rid, "24151507",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					// Returning null here gives the same result as returning rm, which is null at
					// this point.
					if (rm == null) {
						return null;
					}
				}
			}
		return rm;
	}

	/*******************************
	 * 东亚银行信用卡账单
	 ******************************/
	public static Map<String, Object> parseDongyaBankBill(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 东亚银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// deft accepts either of two comma-separated phrases; low and last each check a single
		// phrase and serve only as gates.
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "个人信用卡,账单", "", ",") });
		vdMap.put("low",
				new String[] { "" + isValidMsg(content, "最低还款额", "", ",") });
		vdMap.put("last",
				new String[] { "" + isValidMsg(content, "最后还款日", "", ",") });
	
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003020";
		String rNa = "东亚银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//东亚银行
			String[] rtype = { "bank_cardbill_bankname", "东亚银行" };
			// The first attempt runs before any flag is consulted; a non-null result skips the
			// whole if (rm == null) block and reaches return rm.
			String[] kar = new String[] { "bank_cardbill_month",
					"bank_cardbill_moneytype1", "bank_cardbill_curmoney1",
					"bank_cardbill_unit1",
					"bank_cardbill_moneytype_curlowmoney1",
					"bank_cardbill_curlowmoney1", "bank_cardbill_curdate",
					"bank_cardbill_moneytype_repay1", "bank_cardbill_repay1",
					"bank_cardbill_moneytype_remainmoney1",
					"bank_cardbill_remainmoney1" };
			rm = parseMessageArgs(content, kar, rid, "17221714", sourceTag,
					parseMap, rKey, null, properties, rpow, rNa, null, null, null,
					rtype);
			if (rm == null) {
				// "low,last" gates an array with ad_content_arr; the following "last" attempt has
				// the same keys with the curlowmoney1 pair starred.
				if (isValidMatch(vdMap, "low,last")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"bank_cardbill_moneytype_curlowmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_ad_content_arr" };// 广告字段
					rm = parseMessageArgs(content, kar1, rid, "15021036",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (isValidMatch(vdMap, "last")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"*bank_cardbill_moneytype_curlowmoney1",
							"*bank_cardbill_curlowmoney1",
							"bank_cardbill_ad_content_arr" };// 广告字段
					rm = parseMessageArgs(content, kar1, rid, "15021034",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}

				// This kar1 is declared after the gated blocks' own kar1 variables have gone out
				// of scope, so the names do not clash.
				String[] kar1 = new String[] { "bank_cardbill_cardname",
						"bank_cardbill_month", "bank_cardbill_moneytype1",
						"bank_cardbill_curmoney1", "bank_cardbill_unit1",
						"bank_cardbill_moneytype2",
						"bank_cardbill_curmoney2", "bank_cardbill_curdate",
						"*bank_cardbill_moneytype_curlowmoney1",
						"*bank_cardbill_curlowmoney1",
						"*bank_cardbill_moneytype_curlowmoney2",
						"*bank_cardbill_curlowmoney2" };
				rm = parseMessageArgs(content, kar1, rid, "24150933", sourceTag,
						parseMap, rKey, null, properties, rpow, rNa, null, null, null,
						rtype);
				if (rm == null) {
					// kar2 and kar3 hold the same twenty-one keys; kar3 moves the second currency
					// triple ahead of the curlowmoney1 pair and is tried only when the kar2 order
					// gave null.
					String[] kar2 = new String[] { "bank_cardbill_cardname",
							"bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1",
							"bank_cardbill_unit1",
							"bank_cardbill_moneytype_curlowmoney1",
							"bank_cardbill_curlowmoney1",
							"bank_cardbill_moneytype2",
							"bank_cardbill_curmoney2", "bank_cardbill_unit2",
							"bank_cardbill_moneytype_curlowmoney2",
							"bank_cardbill_curlowmoney2",
							"bank_cardbill_curdate",
							"bank_cardbill_moneytype_repay1",
							"bank_cardbill_repay1",
							"bank_cardbill_moneytype_repay2",
							"bank_cardbill_repay2",
							"bank_cardbill_moneytype_remainmoney1",
							"bank_cardbill_remainmoney1",
							"bank_cardbill_moneytype_remainmoney2",
							"bank_cardbill_remainmoney2" };
					rm = parseMessageArgs(content, kar2, rid, "24150946",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm == null) {
						String[] kar3 = new String[] { "bank_cardbill_cardname",
								"bank_cardbill_month",
								"bank_cardbill_moneytype1",
								"bank_cardbill_curmoney1",
								"bank_cardbill_unit1",
								"bank_cardbill_moneytype2",
								"bank_cardbill_curmoney2",
								"bank_cardbill_unit2",
								"bank_cardbill_moneytype_curlowmoney1",
								"bank_cardbill_curlowmoney1",
								"bank_cardbill_moneytype_curlowmoney2",
								"bank_cardbill_curlowmoney2",
								"bank_cardbill_curdate",
								"bank_cardbill_moneytype_repay1",
								"bank_cardbill_repay1",
								"bank_cardbill_moneytype_repay2",
								"bank_cardbill_repay2",
								"bank_cardbill_moneytype_remainmoney1",
								"bank_cardbill_remainmoney1",
								"bank_cardbill_moneytype_remainmoney2",
								"bank_cardbill_remainmoney2" };
						rm = parseMessageArgs(content, kar3, rid, "24150956",
								sourceTag, parseMap, rKey, null, properties, rpow, rNa,
								null, null, null, rtype);
						if (rm == null) {
							return null;
						}
					}
				}

			}
		}
		return rm;
	}
	
	// 重庆银行
	public static Map<String, Object> parseChongqingBankBill(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 重庆银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The deft phrases are comma-separated; repayment and date each check a single phrase and
		// serve only as gates.
		vdMap.put(
				"deft",
				new String[] {
						""
								+ isValidMsg(
										content,
										"扣款时间前存入足够资金,扣款日前存入足够资金,应还款金额",
										"", ",") });
		vdMap.put(
				"repayment",
				new String[] { "" + isValidMsg(content, "具体金额以实际扣款为准", "", ",") });
		vdMap.put("date",
				new String[] { "" + isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003029";
		String rNa = "重庆银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//重庆银行
			String[] rtype = { "bank_cardbill_bankname", "重庆银行" };
			// The first attempt runs with no gate and stars only its time key.
			String[] kar = new String[] { "bank_cardbill_cardnum",
					"bank_cardbill_date", "*bank_cardbill_time",
					"bank_cardbill_curmoney1", "bank_cardbill_unit1",
					"bank_cardbill_warning" };
			rm = parseMessageArgs(content, kar, rid, "13261546", sourceTag,
					parseMap, rKey, null, properties, rpow, rNa, null, null, null,
					rtype);
			if (rm == null) {
				if (isValidMatch(vdMap, "repayment")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_cardnum",
							"bank_cardbill_date", "bank_cardbill_curmoney1",
							"bank_cardbill_unit1" };
					rm = parseMessageArgs(content, kar1, rid, "13261545",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				if (isValidMatch(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar1 = new String[] { "bank_cardbill_month",
							"bank_cardbill_moneytype1",
							"bank_cardbill_curmoney1", "bank_cardbill_unit1",
							"bank_cardbill_curdate",
							"bank_cardbill_remainlowmoney1",
							"bank_cardbill_unit_remainlowmoney1" };
					rm = parseMessageArgs(content, kar1, rid, "15131630",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa,
							null, null, null, rtype);
					if (rm != null) {
						return rm;
					}
				}
				// Reached when the first attempt returned null and neither gated attempt matched;
				// the final return rm is reached only with a non-null first result or on the
				// repeat-scene path.
				return null;
			}
		}
		return rm;
	}
	
	// 青岛银行
 	public static Map<String, Object> parseQingdaoBankBill(Map<String, String> properties,
			String content, HashMap<String, String> parseMap) throws Exception{
		// 青岛银行
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// A single gated attempt; a repeat scene marks "~" in parseMap and falls to the final
		// return with rm still null.
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "月账单", "", ",") });
		vdMap.put("date",
				new String[] { "" + isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003043";
		String rNa = "青岛银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			// 青岛银行
			String[] rtype = { "bank_cardbill_bankname", "青岛银行" };
			if (isValidMatch(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
				String[] kar = new String[] { "bank_cardbill_owner", // 户主
						"bank_cardbill_cardname", // 卡名
						"bank_cardbill_month", // 月份
						"bank_cardbill_moneytype1", // 货币符号
						"bank_cardbill_curmoney1", // 金额
						"bank_cardbill_unit1", // 单位
						"bank_cardbill_curdate" }; // 日期
				rm = parseMessageArgs(content, kar, rid, "15101731", sourceTag,
						parseMap, rKey, null, properties, rpow, rNa, null, null,
						null, rtype);
				if (rm != null)
					return rm;
			}
			// Also reached when the gate fails; the return rm below is reached only on the
			// repeat-scene path, where rm is null.
			return null;
		}
		return rm;
	}

	// 潍坊银行卡
	public static Map<String, Object> parseWeifangBankBill(Map<String, String> properties,
			 String content, HashMap<String, String> parseMap) throws Exception{
		// 潍坊银行卡
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// One gated attempt followed by an unconditional one that adds a second currency triple; a
		// repeat scene returns the still-null rm at the end.
		vdMap.put("deft",
				new String[] { "" + isValidMsg(content, "日的账单", "", ",") });
		vdMap.put("date",
				new String[] { "" + isValidMsg(content, "到期还款日", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				return null;
			}
		}
		String rid = "01003060";
		String rNa = "潍坊银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rpow = "";
		boolean ssb = isSameScene(properties, rid);
		Map<String, Object> rm = null;
		if (ssb) {
			parseMap.put("~", "true");
		} else {
			//潍坊银行
			String[] rtype = { "bank_cardbill_bankname", "潍坊银行" };
			if (isValidMatch(vdMap, "date")) {// 是否有效,若为false,不用判断特定匹配
					String[] kar = new String[] { "bank_cardbill_owner",//用户名
							"bank_cardbill_date",//起始时间
							"bank_cardbill_moneytype1",//货币符号
							"bank_cardbill_curmoney1",//金额
							"bank_cardbill_unit1",//单位
							"bank_cardbill_curdate",//到期还款日
							"bank_cardbill_ad_content_arr"};//广告
					rm = parseMessageArgs(content, kar, rid, "11191701",
							sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
							null, null, rtype);
					if (rm != null) {
						return rm;
					}
			}
			String[] kar = new String[] { "bank_cardbill_owner",//用户名
					"bank_cardbill_date",//起始时间
					"bank_cardbill_moneytype1",//货币符号
					"bank_cardbill_curmoney1",//金额
					"bank_cardbill_unit1",//单位
					"bank_cardbill_moneytype2",//货币符号
					"bank_cardbill_curmoney2",//金额
					"bank_cardbill_unit2",//单位
					"bank_cardbill_curdate",//到期还款日
					"bank_cardbill_ad_content_arr"};//广告
			rm = parseMessageArgs(content, kar, rid, "24151214",
					sourceTag, parseMap, rKey, null, properties, rpow, rNa, null,
					null, null, rtype);
			if (rm == null) {
				return null;
			}
		}
		return rm;
	}
	
	/**
	 * A single attempt gated by the date flag for one rid; a "false" deft or a repeat scene
	 * returns null before it.
	 */
	public static Map<String, Object> parseBankCardBill5(Map<String, String> map,String clear,
			HashMap<String, String> extend) throws Exception{
		// / 银行卡
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isValidMsg(clear,"日账单","",",")+ "" });
		vdMap.put("date", new String[] { isValidMsg(clear,"到期还款日","",",")+ "" });
		Map<String, Object> temp = null;
		String[] tp = vdMap.get("deft");
		if (tp != null) {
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
			extend.put("~", "true");
			// ~是针对短信是同一场景的时候在返回这个值 判读是否是同一条短信
			return null;
		}
		
		// Payments is the bankname pair the other parsers call rtype, passed as the last argument.
		String[] Payments = new String[] { "bank_cardbill_bankname",
				"赣州银行" };


		if (isValidMatch(vdMap, "date")) {
			// Escapes is the key array passed second; it ends with ad_content_arr, like several
			// other single-currency arrays.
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
		
			// The argument order matches the other parsers: Escapes as keys, keyprex as rKey, Opts
			// in the eighth slot, pown ("") as rpow, pname, the three null arrays, then Payments.
			temp = parseMessageArgs(clear,Escapes,rid,"13221748",sourceTag,extend,keyprex,Opts,map,pown,pname,tps,tps1,tps2,Payments);
			if (temp != null)
				return temp;
		}
		return null;
	}

}
