package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Credit card bill parsing, one method per bank. Each method fixes its own rule id, bank name and
 * rule order.
 */
public class BankCardBillParser {
	/**
	 * This is static and mutable, shared by both methods and every call. Whatever it holds when a
	 * method runs goes into every parseMessageArgs call made by that method.
	 */
	public static String sourceTag;

	/**
	 * Returns the map from the first rule that yields one, or null. It returns null when the
	 * "deft" keywords are missing, when the same-scene check hits, or when no rule matches.
	 */
	public static Map<String, Object> parseCardBillRuleA(final Map<String, String> smsMap, final String content, final HashMap<String, String> busConfigMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Each gate stores the isValidMsg result as text via + "", so later checks compare strings
		// such as "false". The keywords are one comma-separated string, with "," passed as the
		// last argument.
		vdMap.put("deft", new String[] { (isValidMsg(content,"信用卡账单,账单人民币","",",") + "") });
		vdMap.put("zuidi", new String[] { (isValidMsg(content,"最低还款额","",",") + "") });
		vdMap.put("jiner", new String[] { (isValidMsg(content,"信用卡账单金额","",",") + "") });
		vdMap.put("zuihou",new String[] { (isValidMsg(content,"最后还款日,到期还款日","",",") + "") });
		
		String[] tp = vdMap.get("deft");
		// This stops before isSameScene and before any parse when the "deft" keywords are absent,
		// so such messages leave busConfigMap untouched.
		if (tp != null && "false".equals(tp[0])) {
			return null;
        }

		// rid is used both for isSameScene and for every parseMessageArgs call. rKey matches the
		// prefix of the field names listed below.
		String rid = "01003018";
		String rName = "上海银行信用卡账单";
		String rKey = "bank_cardbill_";
		// rPow is "*" here but "" in parseCardBillRuleB. Copying a rule between the methods
		// carries this difference with it.
		String rPow = "*";
        
        // This runs only after the keyword gate, so "~" is set only for messages that passed it. A
        // message already in this rule's scene returns null with the flag set, before any rule is
        // tried.
        boolean sameScene = isSameScene(smsMap, rid);
        if(sameScene){
        	busConfigMap.put("~", "true");
			return null;
        }
		
        // This pair is a field name and its value, passed to every parseMessageArgs call in this
        // method. Changing it here affects all rules at once.
        String[] paramCalcType = {"bank_cardbill_bankname", "上海银行"};
		String[][] paramFilter = null;
		Map<String, String> shareParams = null;
		String[][] paramTypeStyle = null;
		String[][] paramExctract = null;
			// Rules are tried top to bottom and the first non-null map wins. Four rules share the
			// "zuidi,zuihou" gate, so "03271715" runs before "10141512", "14131605" and
			// "15050990", and reordering them changes which field list is returned.
			if (isValidMatch(vdMap,"zuidi,zuihou")) {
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
			// This rule is gated on "zuihou" alone, so a message with neither "最低还款额" nor
			// "信用卡账单金额" can still match here before the fallback chain.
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
				// Unlike the gated rules above, these ignore the vdMap flags. Any message past the
				// "deft" gate and the same-scene check ends up here if no earlier rule matched.
				// Each rule runs only when the one before returned null.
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
				// This block always returns, so the method gives null here only when every
				// fallback fails. The caller cannot tell that apart from the early exits, except
				// that the same-scene exit also sets "~" in busConfigMap.
				return returnMap;
        	} 
	}
	

	/**
	 * Same flow as parseCardBillRuleA: keyword gate, same-scene check, gated rules, then an
	 * ungated fallback chain. It returns the first non-null map, or null.
	 */
	public static Map<String, Object> parseCardBillRuleB(final Map<String, String> smsMap, final String content, final HashMap<String, String> busConfigMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { (isValidMsg(content,"花旗银行信用卡,信用卡账单","",",") + "") });
		vdMap.put("k_shijian",new String[] { (isValidMsg(content,"账单应还款,最低还款额","",",") + "") });
		vdMap.put("k_daozhang",new String[] { (isValidMsg(content,"还款到账","",",") + "") });
		
		// Returns null before isSameScene when the "deft" keywords are absent, so busConfigMap is
		// untouched for such messages.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
        }

		String rid = "01003021";
		String rName = "花旗银行信用卡账单";
		String rKey = "bank_cardbill_";
		String rPow = "";
        
        // On a scene hit this marks "~" in busConfigMap and returns null before any rule runs.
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
			// Both gated rules use "k_shijian", so "03281206" always gets the first try.
			// "13201625" runs only when it returns null.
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
				// These run regardless of "k_shijian". Each is tried only when the previous one
				// returned null.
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
				// Always returns here. The result is null when every fallback fails.
				return returnMap;
        	} 
	}
	

}
