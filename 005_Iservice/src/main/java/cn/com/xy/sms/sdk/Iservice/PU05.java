package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Parsers for air ticket issuing scenes: each checks the message and extracts the ticket fields
// for one airline or channel.
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PU05 {
	/**
	 * Defaults to null until something assigns it. It is passed unchanged as the fifth argument of
	 * every cm call below, so one assignment affects all templates. Being static, it is shared by
	 * every call and every thread.
	 */
	public static String una;

	    
	    //新视窗航空
	    public static Map<String,Object> md4(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
			Map<String,String[]> vdMap = new  HashMap<String,String[]>();
			vdMap.put("deft", new String[]{isvm(smsContent, "机票已出","",",")+""});
			String [] tp =  vdMap.get("deft");
			// isvm's result is turned into a string by appending "", so only the exact text
			// "false" makes this parser give up. Any other result, including "null", continues.
			if(tp != null && "false".equals(tp[0])){
				// Records the channel before returning null, so smsContentMap still names the
				// channel when this parser gives up.
				smsContentMap.put("@CORP_NAME", "新视窗航空");
				return null;
			}
			String rid = "05001079";
  	      	String rNa = "新视窗航空机票出票";
			String rKey = "travel_issueairticket_";
			String rpow="";
     		
     		//同源短信判断
     		boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
     		// Returns before any extraction and leaves @CORP_NAME unset. The flag is the only
     		// trace this path leaves in smsContentMap.
     		if(ssb){
   				smsContentMap.put("~sameSceneBreak", "true");
   				return null;
    		}
     		
     		//固定字段
     		String[] rtype = new String[]{"travel_issueairticket_channelname","新视窗航空"};
     		
     		//动态字段
     		String[] kar=new String[] { 
    		        	"travel_issueairticket_name_arr",
    		    		"*travel_issueairticket_name_arr",
    		    		"*travel_issueairticket_name_arr",
    		    		"*travel_issueairticket_name_arr",
    		    		"*travel_issueairticket_name_arr",
    		            "travel_issueairticket_departuredate_arr",
    		            "travel_issueairticket_departuretime_arr",
    		            "travel_issueairticket_arrivaltime_arr",            
    		            "travel_issueairticket_from_place_arr_complex",
    		            "travel_issueairticket_to_place_arr_complex",
    		            "travel_issueairticket_flightnum_arr",
			};
    		
     		Map<String,String> em = null;
    		String[][] arr1 = new String[][]{
				{"to_place_arr_complex","airplane"},   
				{"from_place_arr_complex","airplane"},
		    };
		    String[][] arr2 = new String[][]{ 
		    };
		    // arr2 and arr3 reach cm as null, not as empty arrays.
		    arr2 = null;
		    String[][] arr3 = new String[][]{   
		    };
    	    arr3 = null;
    	  
    	    // The rule id, the code string and rtype differ per parser. rtype adds the fixed
    	    // channel name field on top of the keys listed in kar.
    	    Map<String, Object> rm =  cm(smsContent, kar, rid, "22091047", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
    	    
    	    // A null from cm counts as no match. The channel name is recorded so a null result
    	    // from this parser always leaves @CORP_NAME set.
    	    if(rm == null){
    	    	smsContentMap.put("@CORP_NAME", "新视窗航空");
    	    	return null;
    	    }
	       return rm;
	    }
	    
	      
	  //阳光航空
    public static Map<String,Object> md5(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
    	Map<String,String[]> vdMap = new  HashMap<String,String[]>();
		vdMap.put("deft", new String[]{isvm(smsContent, "票已出","",",")+""});
		String [] tp =  vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			smsContentMap.put("@CORP_NAME", "阳光航空");
			return null;
		}
		String rid = "05001080";
	      	String rNa = "阳光航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow="";
 		
 		//同源短信判断
 		boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
 		if(ssb){
			smsContentMap.put("~sameSceneBreak", "true");
			return null;
		}
 		
 		//固定字段
 		String[] rtype = new String[]{"travel_issueairticket_channelname","阳光航空"};
 		
 		//动态字段
 		String[] kar=new String[] { 
		        	"travel_issueairticket_name_arr",
		            "travel_issueairticket_credentialnum",
		            "travel_issueairticket_departuredate_arr",            
		            "travel_issueairticket_from_place_arr_complex",
		            "travel_issueairticket_to_place_arr_complex",
		            "travel_issueairticket_departuretime_arr",
		            "travel_issueairticket_arrivaltime_arr",
		            "travel_issueairticket_flightnum_arr",
		};
		
 		Map<String,String> em = null;
		String[][] arr1 = new String[][]{
			{"to_place_arr_complex","airplane"},   
			{"from_place_arr_complex","airplane"},
	    };
	    String[][] arr2 = new String[][]{ 
	    };
	    arr2 = null;
	    String[][] arr3 = new String[][]{   
	    };
	    arr3 = null;
	  
	    // The key list has a single credentialnum between names and dates, unlike the repeated '*'
	    // name entries in other parsers.
	    Map<String, Object> rm =  cm(smsContent, kar, rid, "22101759", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
	    
	    if(rm == null){
	    	smsContentMap.put("@CORP_NAME", "阳光航空");
	    	return null;
	    }
       return rm;
    }
    
    //航旅天空
    public static Map<String, Object> md6(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
    	Map<String,String[]> vdMap = new  HashMap<String,String[]>();
		vdMap.put("deft", new String[]{isvm(smsContent, "航班出票","",",")+""});
		String [] tp =  vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			smsContentMap.put("@CORP_NAME", "航旅天空");
			return null;
		}
		String rid = "05001091";
	      	String rNa = "航旅天空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow="";
 		
 		//同源短信判断
 		boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
 		if(ssb){
			smsContentMap.put("~sameSceneBreak", "true");
			return null;
		}
 		
 		//固定字段
 		String[] rtype = new String[]{"travel_issueairticket_channelname","航旅天空"};
 		
    		//动态字段
    		String[] kar=new String[] { 
    				"travel_issueairticket_from_place_arr_complex",
    				"travel_issueairticket_from_place_arr_complex#",
    				"travel_issueairticket_to_place_arr_complex",
    				"travel_issueairticket_departuredate_arr",            
    				"travel_issueairticket_departuretime_arr",
    				"travel_issueairticket_arrivaltime_arr",
    				"travel_issueairticket_flightnum_arr",
    				"travel_issueairticket_name_arr",
    		    	"*travel_issueairticket_name_arr",
    		    	"*travel_issueairticket_name_arr",
    		    	"*travel_issueairticket_name_arr",
    		    	"*travel_issueairticket_name_arr",
		};
		
 		Map<String,String> em = null;
		String[][] arr1 = new String[][]{
			{"to_place_arr_complex","airplane"},   
			{"from_place_arr_complex","airplane"},
	    };
	    String[][] arr2 = new String[][]{ 
	    };
	    arr2 = null;
	    String[][] arr3 = new String[][]{   
	    };
	    arr3 = null;	  
	    // First attempt uses kar, where the from_place key appears twice, the second time with a
	    // trailing '#'.
	    Map<String, Object> rm =  cm(smsContent, kar, rid, "31091539", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
	    
	    if(rm == null){
	    	// Fallback key list: a plain name and credentialnum pair followed by four '*' copies
	    	// of that pair, with no '#' entry.
	    	String[] kar1=new String[] { 
	    			"travel_issueairticket_from_place_arr_complex",
    				"travel_issueairticket_to_place_arr_complex",
    				"travel_issueairticket_departuredate_arr",            
    				"travel_issueairticket_departuretime_arr",
    				"travel_issueairticket_arrivaltime_arr",
    				"travel_issueairticket_flightnum_arr",
    				"travel_issueairticket_name_arr",
    				"travel_issueairticket_credentialnum",
    				"*travel_issueairticket_name_arr",
    				"*travel_issueairticket_credentialnum",
    		    	"*travel_issueairticket_name_arr",
    		    	"*travel_issueairticket_credentialnum",
    		    	"*travel_issueairticket_name_arr",
    		    	"*travel_issueairticket_credentialnum",
    		    	"*travel_issueairticket_name_arr",
    		    	"*travel_issueairticket_credentialnum",
	    	};
	    	// em and the three arrays are reset to the same values as in the first attempt, so
	    	// only the key list and the code string differ on retry.
	    	em = null;
    		arr1 = new String[][]{
    			{"to_place_arr_complex","airplane"},   
    			{"from_place_arr_complex","airplane"},
    	    };
    	    arr2 = new String[][]{ 
    	    };
    	    arr2 = null;
    	    arr3 = new String[][]{   
    	    };
    	    arr3 = null;
    	    // Second attempt, reached only when the first returned null.
    	    rm = cm(smsContent, kar1, rid, "23192355", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
    	    if(rm == null){
	    		smsContentMap.put("@CORP_NAME", "航旅天空");
	    	}else{
	    		return rm;
	    	}
	    	
	    }else{
	    	return rm;
	    }
	    
       // Reached only after both attempts returned null and @CORP_NAME was set.
       return null;
    }
    
    //号码百事通
    public static Map<String,Object> md7(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
	    Map<String,String[]> vdMap = new  HashMap<String,String[]>();
    	vdMap.put("deft", new String[]{isvm(smsContent, "已出票,机票已出","",",")+""});
    	// Built from the same isvm call as deft. The extra "deft" element is stored alongside it,
    	// and the branches below test this entry through ivm.
    	vdMap.put("k_chupiao", new String[]{isvm(smsContent, "已出票,机票已出","",",")+"","deft"});
    	String [] tp =  vdMap.get("deft");
    	if(tp != null && "false".equals(tp[0])){
    		smsContentMap.put("@CORP_NAME", "号码百事通");
    		return null;
    	}
    	String rid = "05001092";
  	    String rNa = "号码百事通机票出票";
  		String rKey = "travel_issueairticket_";
  		String rpow="";

  		//同源短信判断
  		boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
  		if(ssb){
   			smsContentMap.put("~sameSceneBreak", "true");
   			return null;
    	}

  		// Starts null so the method can fall through both variants and end with a null result.
  		Map<String, Object> rm = null;

  		//固定字段
  		String[] rtype = new String[]{"travel_issueairticket_channelname","号码百事通"};
  		
  		//号码百事通变体
  		if(ivm(vdMap, "k_chupiao")){
  			
  		
  		String[] kar=new String[] { 
  			"travel_issueairticket_name_arr",
    		"*travel_issueairticket_name_arr",
    		"*travel_issueairticket_name_arr",
    		"*travel_issueairticket_name_arr",
    		"*travel_issueairticket_name_arr",
  			"travel_issueairticket_departuredate_arr",
	        "travel_issueairticket_departuretime_arr",
	        "travel_issueairticket_flightnum_arr",
            "travel_issueairticket_from_place_arr_complex",
            "travel_issueairticket_arrivaltime_arr",
            "travel_issueairticket_to_place_arr_complex",
            "travel_issueairticket_money",
            "travel_issueairticket_unit",
		};
  		
		Map<String,String> em = null;
		String[][] arr1 = new String[][]{
			{"to_place_arr_complex","airplane"},   
			{"from_place_arr_complex","airplane"},
	    };
	    String[][] arr2 = new String[][]{ 
	    };
	    arr2 = null;
	    String[][] arr3 = new String[][]{   
	    };
    	 arr3 = null;
    	 // First variant: five name entries plus money and unit. Returns immediately when it
    	 // matches, so the second variant never runs.
    	 rm = cm(smsContent, kar, rid, "23201914", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
    	 if(rm !=null){
    		 return rm ;
    	 }
  		}
    	 
     	 //扩充号码百事通变体
     	 if(ivm(vdMap, "k_chupiao")){
     		String[] kar=new String[] { 
     	  			"travel_issueairticket_name_arr",
     	  			"travel_issueairticket_departuredate_arr",            
     	            "travel_issueairticket_from_place_arr_complex",
     	            "travel_issueairticket_to_place_arr_complex",
     	            "travel_issueairticket_departuretime_arr",
     	            "travel_issueairticket_arrivaltime_arr",
     	            "travel_issueairticket_flightnum_arr",
     	            "travel_issueairticket_airticketnum_arr",
     	  	};
     	    Map<String,String> em = null;
     	    String[][] arr1 = new String[][]{
     	       {"to_place_arr_complex","airplane"},   
     	       {"from_place_arr_complex","airplane"},
     	    };
     	    String[][] arr2 = new String[][]{ 
     	 	};
     	 	arr2 = null;
     	 	String[][] arr3 = new String[][]{   
     	    };
     	 	arr3 = null;
     	 	// Second variant swaps the extra names and the money fields for airticketnum_arr and
     	 	// uses its own code string.
     	 	rm = cm(smsContent, kar, rid, "31292132", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
     	 	if(rm !=null){
       		 return rm ;
       	 }
     		 
     	 } 
     		
  		 // Reached when neither variant produced a result.
  		 smsContentMap.put("@CORP_NAME", "号码百事通");
		 return null;
     }
	    
     //中国邮政
     public static Map<String, Object> md8(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
    	 
    	Map<String,String[]> vdMap = new  HashMap<String,String[]>();
		vdMap.put("deft", new String[]{isvm(smsContent, "已成功出票","",",")+""});
		// k_chupiao uses a shorter marker than deft. Content that passed the deft check also
		// contains this one.
		vdMap.put("k_chupiao", new String[]{isvm(smsContent, "成功出票","",",")+"","deft"});
 		String [] tp =  vdMap.get("deft");
 		if(tp != null && "false".equals(tp[0])){
 			smsContentMap.put("@CORP_NAME", "中国邮政");
 			return null;
 		}
 		String rid = "05001097";
   	    String rNa = "中国邮政机票出票";
   		String rKey = "travel_issueairticket_";
   		String rpow="";
      		
   		//同源短信判断
   		boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
   		if(ssb){
  				smsContentMap.put("~sameSceneBreak", "true");
  				return null;
   		}
      		
   		Map<String, Object> rm = null;
   		
   		//固定字段
   		String[] rtype = new String[]{"travel_issueairticket_channelname","中国邮政"};
   		
   		// The key list below holds 7 plain fields, three '*' copies of those seven, then money,
   		// unit and hotline once each: 7 + 21 + 3 = 31 entries.
   		if(ivm(vdMap, "k_chupiao")){
 		//多人
 		String[] kar=new String[] { 
 			   	"travel_issueairticket_departuredate_arr",
		        "travel_issueairticket_departuretime_arr",
		        "travel_issueairticket_flightnum_arr",
		        "travel_issueairticket_from_place_arr_complex",
		        "travel_issueairticket_to_place_arr_complex",
		        "travel_issueairticket_name_arr",
		        "travel_issueairticket_airticketnum_arr",
		        "*travel_issueairticket_departuredate_arr",
		        "*travel_issueairticket_departuretime_arr",
		        "*travel_issueairticket_flightnum_arr",
		        "*travel_issueairticket_from_place_arr_complex",
		        "*travel_issueairticket_to_place_arr_complex",
		        "*travel_issueairticket_name_arr",
		        "*travel_issueairticket_airticketnum_arr",
		        "*travel_issueairticket_departuredate_arr",
		        "*travel_issueairticket_departuretime_arr",
		        "*travel_issueairticket_flightnum_arr",
		        "*travel_issueairticket_from_place_arr_complex",
		        "*travel_issueairticket_to_place_arr_complex",
		        "*travel_issueairticket_name_arr",
		        "*travel_issueairticket_airticketnum_arr",
		        "*travel_issueairticket_departuredate_arr",
		        "*travel_issueairticket_departuretime_arr",
		        "*travel_issueairticket_flightnum_arr",
			    "*travel_issueairticket_from_place_arr_complex",
			    "*travel_issueairticket_to_place_arr_complex",
			    "*travel_issueairticket_name_arr",
			    "*travel_issueairticket_airticketnum_arr",
			    "travel_issueairticket_money",
			    "travel_issueairticket_unit",
			    "travel_issueairticket_hotline_arr",
		};
        Map<String,String> em = null;
		String[][] arr1 = new String[][]{
			{"to_place_arr_complex","airplane"},   
			{"from_place_arr_complex","airplane"},
	    };
	    String[][] arr2 = new String[][]{ 
	    };
	    arr2 = null;
	    String[][] arr3 = new String[][]{   
	    };
    	 arr3 = null;
    	 rm = cm(smsContent, kar, rid, "22211745", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
   		
    	 if(rm !=null){
    		 return rm ;
    	 }	 
   		}
	     
   		// Reached when the guard failed or cm returned null. Both cases record the channel name.
   		smsContentMap.put("@CORP_NAME", "中国邮政");
		return null;
     }
	    
     //捷成航空        
     public static Map<String,Object> md9(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
    	 Map<String,String[]> vdMap = new  HashMap<String,String[]>();
		// Every name key except the first carries a '*' prefix, in the same layout as md4 and md9.
		vdMap.put("deft", new String[]{isvm(smsContent, "行程已出票","",",")+""});
		String [] tp =  vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			smsContentMap.put("@CORP_NAME", "捷成航空");
			return null;
		}
		String rid = "05001102";
 	    String rNa = "捷成航空机票出票";
 		String rKey = "travel_issueairticket_";
 		String rpow="";
    		
 		//同源短信判断
 		boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
 		if(ssb){
				smsContentMap.put("~sameSceneBreak", "true");
				return null;
 		}
    		
 		//固定字段
 		String[] rtype = new String[]{"travel_issueairticket_channelname","捷成航空"};
 		
 		//动态字段
 		String[] kar=new String[] { 
 		    	"travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "*travel_issueairticket_name_arr",
 		        "travel_issueairticket_departuredate_arr",
 		        "travel_issueairticket_flightnum_arr",
 		        "travel_issueairticket_from_place_arr_complex",
 		        "travel_issueairticket_departuretime_arr",
 		        "travel_issueairticket_to_place_arr_complex",
 		        "travel_issueairticket_arrivaltime_arr",
			};
 		
		Map<String,String> em = null;
		String[][] arr1 = new String[][]{
			{"to_place_arr_complex","airplane"},   
			{"from_place_arr_complex","airplane"},
	    };
	    String[][] arr2 = new String[][]{ 
	    };
	    arr2 = null;
	    String[][] arr3 = new String[][]{   
	    };
    	arr3 = null;
    	 
    	Map<String, Object> rm =  cm(smsContent, kar, rid, "25121954", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
    	    
    	    if(rm == null){
    	    	smsContentMap.put("@CORP_NAME", "捷成航空");
    	    	return null;
    	    }
  	    return rm;
     }
	    
     //中国联通
    public static Map<String,Object> md10(Map<String, String> smsRulemap,String smsContent,HashMap<String, String> smsContentMap) throws Exception {
    	Map<String,String[]> vdMap = new  HashMap<String,String[]>();
		// The marker is the single word "行程". Any content that passes md9's check also contains
		// it.
		vdMap.put("deft", new String[]{isvm(smsContent, "行程","",",")+""});
		String [] tp =  vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			smsContentMap.put("@CORP_NAME", "中国联通");
			return null;
		}
		String rid = "05001103";
	     String rNa = "中国联通机票出票";
			String rKey = "travel_issueairticket_";
			String rpow="";
     		
			//同源短信判断
			boolean ssb =ParseUtilCommon.sameSceneBreak(smsRulemap, rid);
			if(ssb){
				smsContentMap.put("~sameSceneBreak", "true");
				return null;
			}
     		
			//固定字段
			String[] rtype = new String[]{"travel_issueairticket_channelname","中国联通"};
			
					//动态字段
				    String[] kar=new String[] { 
					  "travel_issueairticket_name_arr",
					  "travel_issueairticket_credentialnum",
					  "travel_issueairticket_flightnum_arr",
			          "travel_issueairticket_from_place_arr_complex",
			          "travel_issueairticket_to_place_arr_complex",
			          "travel_issueairticket_departuredate_arr",
			          "travel_issueairticket_departuretime_arr",
			          "travel_issueairticket_arrivaltime_arr",
				    };
			    
				    Map<String,String> em = null;
					String[][] arr1 = new String[][]{
						{"to_place_arr_complex","airplane"},   
						{"from_place_arr_complex","airplane"},
				    };
				    String[][] arr2 = new String[][]{ 
				    };
				    arr2 = null;
				    String[][] arr3 = new String[][]{   
				    };
			    	arr3 = null;
			    	 
			    	// The key list has one name and one credentialnum, with flight number placed
			    	// before the places.
			    	Map<String, Object> rm =  cm(smsContent, kar, rid, "31132202", una, smsContentMap, rKey, em, smsRulemap, rpow, rNa,arr1, arr2,arr3, rtype);
			    	    
			    	    if(rm == null){
			    	    	smsContentMap.put("@CORP_NAME", "中国联通");
			    	    	return null;
			    	    }
		return rm;
    	  	 
    }

	/**
	 * 招商银行机票出票
	 */
	public static Map<String, Object> md11(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The "" + prefix turns the isvm result into text, because the check below compares
		// against the literal "false". Each k_ entry carries "deft" as its second element.
		vdMap.put("deft", new String[] { ""+isvm(body, "已出票", "", ",") });// 模板基础验证规则
		vdMap.put("k_chuxing", new String[] { ""+isvm(body, "出行易确认", "", ","), "deft" });
		vdMap.put("k_yuding", new String[] { ""+isvm(body, "您预订的", "", ","), "deft" });
		vdMap.put("k_chengke", new String[] { ""+isvm(body, "乘客", "", ","), "deft" });
		vdMap.put("k_qifei", new String[] { ""+isvm(body, "起飞", "", ","), "deft" });
		vdMap.put("k_dida", new String[] { ""+isvm(body, "抵达", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		// tp[0] is the text stored under "deft" just above. Only the exact string "false" ends
		// parsing here, and this path writes @CORP_NAME alone.
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "招商银行");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001105";
		String rNa = "招商银行机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// This check runs only after the base rule passes, so ~sameSceneBreak is never set for a
		// message that fails it. On this path @CORP_NAME is not written: the caller gets only the
		// flag and a null map.
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "招商银行" };
		// cm runs only when ivm returns true for these five keys. Otherwise the method falls
		// through to the @CORP_NAME return.
		if (ivm(vdMap, "k_chuxing,k_yuding,k_chengke,k_qifei,k_dida")) {// 模板验证规则
			// The six flight fields repeat in the same order five times, giving 30 entries. One
			// name key follows, then four "*"-prefixed name keys and three more "*" keys, for 38
			// entries in all.
			String[] kar = { "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_business_arr",
					"*travel_issueairticket_hotline_arr" };
			Map<String, String> em = null;
			// Every method passes the same two place keys, each paired with "airplane".
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(body, kar, rid, "30241453", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype); // 模板数据处理
			// A non-null map returns at once. So @CORP_NAME is written only on paths that produce
			// no map.
			if (rm != null)
				return rm;
		}

		result.put("@CORP_NAME", "招商银行");
		return null;
	}

	/**
	 * 阳光出行机票出票
	 */
	public static Map<String, Object> md12(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "票已出", "", ",") });// 模板基础验证规则

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "阳光出行");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001107";
		String rNa = "阳光出行机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "阳光出行" };
		// This method has no ivm gate, so cm runs whenever the base rule passes and no same-scene
		// break applies. The from and to place keys appear plain at the start and again with a
		// trailing "#" at the end.
		String[] kar = { "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "travel_issueairticket_planespace",
				"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex#","travel_issueairticket_to_place_arr_complex#"};
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(body, kar, rid, "27011427", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
				arr3, rtype); // 模板数据处理
		if (rm != null)
			return rm;

		result.put("@CORP_NAME", "阳光出行");
		return null;
	}

	/**
	 * 恒顺旅行机票出票
	 */
	public static Map<String, Object> md13(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "已出票", "", ",") });// 模板基础验证规则

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "恒顺旅行");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001114";
		String rNa = "恒顺旅行机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "恒顺旅行" };
		// This list holds five name and credentialnum pairs, and only the first pair lacks the "*"
		// prefix. There is no ivm gate, so cm runs whenever the base rule passes and no same-scene
		// break applies.
		String[] kar = { "travel_issueairticket_name_arr",
				"travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr" };
		Map<String, String> em = null;
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(body, kar, rid, "31291841", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
				arr3, rtype); // 模板数据处理
		if (rm != null)
			return rm;

		result.put("@CORP_NAME", "恒顺旅行");
		return null;
	}

	/**
	 * 身边惠机票出票
	 */
	public static Map<String, Object> md14(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "票已出", "", ",") });// 模板基础验证规则
		vdMap.put("k_chupiao", new String[] { ""+isvm(body, "您的票已出", "", ","), "deft" });
		vdMap.put("k_hanshui", new String[] { ""+isvm(body, "含税总金额", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "身边惠");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001115";
		String rNa = "身边惠机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "身边惠" };
		// cm runs only when ivm returns true for both k_chupiao and k_hanshui, which ivm receives
		// as one comma-joined string.
		if (ivm(vdMap, "k_chupiao,k_hanshui")) {// 模板验证规则
			String[] kar = { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_money",
					"travel_issueairticket_unit" };
			Map<String, String> em = null;
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(body, kar, rid, "32231557", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype); // 模板数据处理
			if (rm != null)
				return rm;
		}

		result.put("@CORP_NAME", "身边惠");
		return null;
	}

	/**
	 * 外企航空机票出票
	 */
	public static Map<String, Object> md15(Map<String, String> fields, String body,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(body, "已出票", "", ",") });// 模板基础验证规则
		vdMap.put("k_piaojia", new String[] { ""+isvm(body, "票价合计", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "外企航空");
			return null;
		}
		Map<String, Object> rm = null;
		String rid = "05001117";
		String rNa = "外企航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);// 是否高优先级场景拦截
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_issueairticket_channelname", "外企航空" };
		// Only k_piaojia is named here, so the "已出票" base rule and this one key decide whether cm
		// runs.
		if (ivm(vdMap, "k_piaojia")) {// 模板验证规则
			String[] kar = { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_money", "travel_issueairticket_unit", "travel_issueairticket_warning" };
			Map<String, String> em = null;
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(body, kar, rid, "33021440", una, result, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype); // 模板数据处理
			if (rm != null)
				return rm;
		}

		result.put("@CORP_NAME", "外企航空");
		return null;
	}

    /**
     * Recognises air-ticket-issue messages by running the content through a fixed, ordered list of key
     * templates. A template is tried only if its phrase gates pass, and the first template that yields
     * a map is returned.
     */

    // Tries the air-ticket-issue templates one after another and returns the first match.
    public static Map<String, Object> md16(Map<String, String> paramMap, String content,
            HashMap<String, String> resultMap) throws Exception {
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // The phrase list sits in the third isvm argument, with an empty second argument. vdMap
        // entries below use the opposite layout, so keep the positions as they are when adding
        // phrases. The `"" +` turns the result into its string form. Only the exact text "false"
        // stops the method: a null result becomes "null" and lets it continue.
        vdExMap.put("deft", new String[] { "" + isvm(content, "", "中转航班,海南航空,计划起降,计划起飞,确认号,航班已成功出票,取票号,预定的乘机人,航承运,入住,感谢您预订,登机口,出票地,积分兑换,总金额,取票号,往返机票已出票,机票已出票成功,起飞）已出票,记录编号,已出票！,出票成功通知,打印行程单,去程航班",","), });
        // The second element names the `deft` entry, the same layout used for every vdMap entry
        // below.
        vdExMap.put("k_piaojia", new String[] { "" + isvm(content, "","票价",","), "deft" });

        String[] extp = vdExMap.get("deft");
        if (extp != null && "false".equals(extp[0])) {
            return null;
        }
        
        // vdMap holds the phrase gates that decide which templates are attempted. The key names
        // here must match, character for character, the comma-separated names passed to ivm below.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        
        // Here the phrase list goes in the second isvm argument and the third is empty, the
        // reverse of the vdExMap entries above.
        vdMap.put("deft", new String[] { "" + isvm(content, "已出票,到达机场办理登机,到机场办理登记,出票成功,机票已出,票已出,成功出票",
                "",","), });
        // Every key added here is used by at least one ivm gate below. A new key has no effect
        // until a gate names it.
        vdMap.put("k_yuding",new String[]{"" + isvm(content,"您预订的", "",","),"deft"});
        vdMap.put("k_ycp",new String[]{"" + isvm(content,"航班已出票,航班机票已成功,机票已出好,航班已经出票","",","),"deft"});
        vdMap.put("k_lxr",new String[]{"" + isvm(content,"联系人","",","),"deft"});
        vdMap.put("k_hedui",new String[]{"" + isvm(content,"请仔细核对航班信息,请仔细核对","",","),"deft"});
        vdMap.put("k_zhengjianh",new String[]{"" + isvm(content,"证件号码","",","),"deft"});
        vdMap.put("k_hangbanhao",new String[]{"" + isvm(content,"航班号","",","),"deft"});
        vdMap.put("k_yichu",new String[]{"" + isvm(content,"已出票","",","),"deft"});
        vdMap.put("k_chengg",new String[]{"" + isvm(content,"已成功出票,出票成功","",","),"deft"});
        vdMap.put("k_xinxi",new String[]{"" + isvm(content,"乘机信息","",","),"deft"});
        vdMap.put("k_jiage",new String[]{"" + isvm(content,"总价","",","),"deft"});

        String[] tp=vdMap.get("deft");
        if (tp!= null && "false".equals(tp[0])) {
            resultMap.put("@CORP_NAME", "飞机");
            return null;
        }
        
        // rid, rNa, rKey and rpow are the same for every template in this method. Each cm call
        // adds its own eight-character id as the third argument, and no two calls share one.
        String rid="05001997";
        String rNa="飞机机票出票";
        String rKey="travel_issueairticket_";
        String rpow="";
        // This check runs only after both phrase gates pass and before any template is tried. On
        // true it leaves the `~sameSceneBreak` marker for the caller and returns null without
        // setting `@CORP_NAME`.
        boolean ssb=ParseUtilCommon.sameSceneBreak(paramMap, rid);
        if(ssb) {
            resultMap.put("~sameSceneBreak", "true");
            return null ;
        }
        // The same pair is passed unchanged to every cm call.
        String[] rtype={"travel_issueairticket_channelname","飞机"};
        // arr1 is reassigned before every call. arr2, arr3 and em stay null in every call.
        String[][] arr1;
        String[][] arr2=null;
        String[][] arr3=null;
        Map<String,String> em=null;
        // rm always holds the result of the most recent cm call, which is what the nested null
        // checks and the final return rely on.
        Map<String, Object> rm=null;
        if(ivm(vdMap, "k_hedui")){
            String[] kar={"travel_issueairticket_name_arr","travel_issueairticket_credentialnum",
                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                    "travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_to_place_arr_complex#","travel_issueairticket_departuredate_arr",
                    "travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr",
                    "travel_issueairticket_from_place_arr_complex","travel_issueairticket_from_place_arr_complex#","travel_issueairticket_to_place_arr_complex",
                    "travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr",
                    "travel_issueairticket_money","travel_issueairticket_unit","travel_issueairticket_ad_content_arr"};
            // Both pairs tag the to and from place keys with `airplane`. Most calls below rebuild
            // this same two-pair array.
            arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
            rm=cm(content, kar, rid, "22201612",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
            if(rm!=null){
                return rm;
            }
        }
        
        // This first unconditional template needs no phrase gate. Whether its result is null
        // decides if the rest of the cascade runs at all.
        String[] kar={"travel_issueairticket_name_arr",
                "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr","*travel_issueairticket_name_arr",
                "travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr"};
        arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
        rm=cm(content, kar, rid, "22201752",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
        // From here on, templates nest so that each one is tried only if every earlier one
        // returned null. The first non-null result wins, so reordering blocks changes which
        // template claims a message that several could match.
        if(rm==null){
            // The gate requires both `k_yichu` and `k_jiage`, the 已出票 and 总价 phrases.
            if(ivm(vdMap,"k_yichu,k_jiage")){
                String[] kar1={"travel_issueairticket_name_arr","travel_issueairticket_credentialnum",
                "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum", "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum","*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum", 
                "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum", 
                "travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_departuretime_arr",
                    "travel_issueairticket_to_place_arr_complex","travel_issueairticket_arrivaltime_arr","travel_issueairticket_airticketnum_arr",
                    "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr",
                    "travel_issueairticket_moneytype","travel_issueairticket_money"};
                arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                rm=cm(content, kar1, rid, "22201807",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                if(rm!=null){
                    return rm;
                }
            }
            
            // This kar1 shadows nothing, because the earlier kar1 lived only inside the `if` block
            // above.
            String[] kar1={"travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_ordernum_arr"};
            arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
            rm=cm(content, kar1, rid, "19111436",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
            if(rm==null){
                String[] kar2 = {"travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_arrivaltime_arr","travel_issueairticket_to_place_arr_complex",
                        "travel_issueairticket_flightnum_arr","travel_issueairticket_ordernum_arr"};
                arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                rm=cm(content, kar2, rid, "19161931",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                if(rm==null){
                    // Both phrase groups must be present for this template to be tried.
                    if(ivm(vdMap,"k_ycp,k_hedui")){
                        // The leg keys repeat as a starred group four times after the unstarred
                        // first set, giving five legs' worth of keys.
                        String[] kar3 = {"travel_issueairticket_name_arr",
                                "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
                                 "travel_issueairticket_to_place_arr_complex",
                                "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
                                "travel_issueairticket_arrivaltime_arr",
                                "*travel_issueairticket_departuredate_arr",
                                "*travel_issueairticket_from_place_arr_complex" ,
                                "*travel_issueairticket_to_place_arr_complex", 
                                "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuretime_arr",
                                "*travel_issueairticket_arrivaltime_arr",
                                "*travel_issueairticket_departuredate_arr",
                                "*travel_issueairticket_from_place_arr_complex" ,
                                "*travel_issueairticket_to_place_arr_complex", 
                                "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuretime_arr",
                                "*travel_issueairticket_arrivaltime_arr",
                                "*travel_issueairticket_departuredate_arr",
                                "*travel_issueairticket_from_place_arr_complex" ,
                                "*travel_issueairticket_to_place_arr_complex", 
                                "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuretime_arr",
                                "*travel_issueairticket_arrivaltime_arr",
                                "*travel_issueairticket_departuredate_arr",
                                "*travel_issueairticket_from_place_arr_complex" ,
                                "*travel_issueairticket_to_place_arr_complex", 
                                "*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuretime_arr",
                                "*travel_issueairticket_arrivaltime_arr"

                        };
                        arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                        rm=cm(content, kar3, rid, "22101941",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                        if(rm!=null){
                            return rm;
                        }
                    }
                    // This gated block is independent of the one above. It is tried whether or not
                    // the `k_ycp,k_hedui` gate passed, so long as that block did not return.
                    if(ivm(vdMap, "k_chengg")){
                        // Unlike most lists here, the repeated name and credential keys carry no
                        // `*` prefix.
                        String[] kar3 = {"travel_issueairticket_name_arr", "travel_issueairticket_credentialnum", "travel_issueairticket_name_arr", "travel_issueairticket_credentialnum", "travel_issueairticket_name_arr",
                                "travel_issueairticket_credentialnum", "travel_issueairticket_name_arr", "travel_issueairticket_credentialnum", "travel_issueairticket_name_arr", "travel_issueairticket_credentialnum",
                                "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_from_place_arr_complex#",
                                "travel_issueairticket_to_place_arr_complex","travel_issueairticket_to_place_arr_complex#", "travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr",
                                "travel_issueairticket_arrivaltime_arr"};
                        arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                        rm=cm(content, kar3, rid, "31091603",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                        if(rm!=null){
                            return rm;
                        }
                    }
                    // The unconditional template after the two gated attempts. Its null result
                    // opens the next level of the cascade.
                    String[] kar3 = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr", 
                            "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr","*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
                            "travel_issueairticket_arrivaltime_arr","travel_issueairticket_from_place_arr_complex", 
                            "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr"};
                    arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                    rm=cm(content, kar3, rid, "23191000",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                    if(rm==null){
                        if(ivm(vdMap, "k_ycp")){
                            String[] kar4 = {"travel_issueairticket_name_arr","travel_issueairticket_credentialnum",
                                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                                    "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                                    "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex",
                                    "travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr"};
                            arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                            rm=cm(content, kar4, rid, "23191010",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                            if(rm!=null){
                                return rm;
                            }
                        }
                        // Both `k_yuding` and `k_ycp` phrases are required for this template.
                        if(ivm(vdMap, "k_yuding,k_ycp")){
                            String[] kar4 = {"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                                    "*travel_issueairticket_name_arr",   "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr", 
                                    "travel_issueairticket_arrivaltime_arr","travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex", 
                                    "travel_issueairticket_flightnum_arr", "travel_issueairticket_airticketnum_arr"};
                            arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                            rm=cm(content, kar4, rid, "23191016",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                            if(rm!=null){
                                return rm;
                            }
                        }
                        // This list ends with the money and unit keys. A null result here opens
                        // the next level.
                        String[] kar4 = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr", 
                                "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr","*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
                                "travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_arrivaltime_arr",
                                "travel_issueairticket_flightnum_arr", "travel_issueairticket_money", "travel_issueairticket_unit"};
                        arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                        rm=cm(content, kar4, rid, "23191022",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                        if(rm==null){
                            // Both the 证件号码 and 航班号 phrases must appear for this credential-heavy
                            // template to be tried.
                            if(ivm(vdMap, "k_zhengjianh,k_hangbanhao")){
                                String[] kar5 = {"travel_issueairticket_name_arr","travel_issueairticket_credentialnum",
                                        "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum",
                                        "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum", 
                                        "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum", 
                                        "*travel_issueairticket_name_arr","*travel_issueairticket_credentialnum",
                                        "travel_issueairticket_departuredate_arr",
                                        "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
                                        "travel_issueairticket_departuretime_arr",
                                        "travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",   
                                        "*travel_issueairticket_from_place_arr_complex#",
                                        "travel_issueairticket_airticketnum_arr",
                                        "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr"};
                                arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                rm=cm(content, kar5, rid, "23191030",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                if(rm!=null){
                                    return rm;
                                }
                            }
                           // Unconditional fallback for this level. Its null result opens the next
                           // level.
                           String[] kar5={"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                               "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                               "*travel_issueairticket_name_arr",     "travel_issueairticket_departuredate_arr",
                               "travel_issueairticket_from_place_arr_complex",
                               "travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
                               "travel_issueairticket_departuretime_arr",  "travel_issueairticket_arrivaltime_arr",
                               "*travel_issueairticket_hotline_arr"};
                               arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                               rm=cm(content, kar5, rid, "23191036",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                               if(rm==null){
                                   // `k_piaojia` lives in vdExMap, not vdMap, so it has to be
                                   // queried through vdExMap. Moving it between maps, or naming it
                                   // in a vdMap lookup, would change this gate.
                                   if(ivm(vdMap,"k_chengg") && ivm(vdExMap,"k_piaojia")){
                                       // This key list ends with one starred hotline key, after
                                       // the five ticket-number keys.
                                       String[] kar6 = {"travel_issueairticket_name_arr","travel_issueairticket_credentialnum",
                                               "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum",
                                                "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum",
                                               "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum",
                                               "*travel_issueairticket_name_arr", "*travel_issueairticket_credentialnum",
                                               "travel_issueairticket_departuredate_arr",
                                               "travel_issueairticket_departuretime_arr",
                                               "travel_issueairticket_from_place_arr_complex",
                                               "travel_issueairticket_arrivaltime_arr",
                                               "travel_issueairticket_to_place_arr_complex",
                                               "travel_issueairticket_flightnum_arr",
                                               "travel_issueairticket_airticketnum_arr",
                                               "*travel_issueairticket_airticketnum_arr",
                                               "*travel_issueairticket_airticketnum_arr",
                                               "*travel_issueairticket_airticketnum_arr",
                                               "*travel_issueairticket_airticketnum_arr",
                                               "*travel_issueairticket_hotline_arr"};
                                               arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                               rm=cm(content, kar6, rid, "23191047",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                               if(rm!=null){
                                                   return rm;
                                               }
                                   }
                                   String[] kar60={"travel_issueairticket_name_arr",
                                           "*travel_issueairticket_name_arr",
                                           "*travel_issueairticket_name_arr",
                                           "*travel_issueairticket_name_arr",
                                           "*travel_issueairticket_name_arr",
                                           "travel_issueairticket_from_place_arr_complex",
                                           "travel_issueairticket_to_place_arr_complex",
                                           "travel_issueairticket_departuredate_arr",
                                           "travel_issueairticket_flightnum_arr",
                                           "travel_issueairticket_departuretime_arr",
                                           "travel_issueairticket_arrivaltime_arr"};
                                   arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                   rm=cm(content, kar60, rid, "23191052",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                   if(rm==null){
                                       String[] kar7={"travel_issueairticket_name_arr",
                                               "*travel_issueairticket_name_arr",
                                               "*travel_issueairticket_name_arr",
                                               "*travel_issueairticket_name_arr",
                                               "*travel_issueairticket_name_arr",
                                               "travel_issueairticket_departuredate_arr",
                                               "travel_issueairticket_from_place_arr_complex",
                                               "travel_issueairticket_departuretime_arr",
                                               "travel_issueairticket_to_place_arr_complex", 
                                               "travel_issueairticket_arrivaltime_arr",
                                               "travel_issueairticket_flightnum_arr",
                                               "travel_issueairticket_money",
                                               "travel_issueairticket_unit"};
                                       arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                       rm=cm(content, kar7, rid, "23191057",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                       if(rm==null){
                                           String[] kar8={"travel_issueairticket_name_arr",
                                                   "*travel_issueairticket_name_arr",
                                                   "*travel_issueairticket_name_arr",
                                                   "*travel_issueairticket_name_arr",
                                                   "*travel_issueairticket_name_arr",
                                                   "travel_issueairticket_departuredate_arr",
                                                   "travel_issueairticket_from_place_arr_complex",
                                                   "travel_issueairticket_to_place_arr_complex", 
                                                   "travel_issueairticket_departuretime_arr",
                                                   "travel_issueairticket_arrivaltime_arr",
                                                   "travel_issueairticket_flightnum_arr"
                                                   };
                                           arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                           rm=cm(content, kar8, rid, "23191101",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                           if(rm==null){
                                               String[] kar9={"travel_issueairticket_name_arr",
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
                                                       "travel_issueairticket_from_place_arr_complex#"
                                                       };
                                               arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                               rm=cm(content, kar9, rid, "23191105",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                               if(rm==null){
                                                   if(ivm(vdMap, "k_ycp")){
                                                       String[] kar10={"travel_issueairticket_name_arr",
                                                               "travel_issueairticket_credentialnum",
                                                               "*travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_credentialnum",
                                                               "*travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_credentialnum",
                                                               "*travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_credentialnum",
                                                               "*travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_credentialnum",
                                                               "travel_issueairticket_departuredate_arr",
                                                               "travel_issueairticket_departuretime_arr",
                                                               "travel_issueairticket_arrivaltime_arr",
                                                               "travel_issueairticket_from_place_arr_complex",
                                                               "travel_issueairticket_to_place_arr_complex",
                                                               "travel_issueairticket_flightnum_arr",
                                                               "travel_issueairticket_airticketnum_arr",
                                                               "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
                                                               "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr"
                                                               };
                                                           arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                                           rm=cm(content, kar10, rid, "23191111",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                                           if(rm!=null){
                                                               return rm;
                                                           }
                                                   }
                                                   // Both `k_yichu` and `k_xinxi` must be present. The
                                                   // key list holds two full sets of name and leg keys
                                                   // in different orders.
                                                   if(ivm(vdMap, "k_yichu,k_xinxi")){
                                                       String[] kar10={"travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_name_arr",
                                                               "travel_issueairticket_departuredate_arr",
                                                               "travel_issueairticket_from_place_arr_complex",
                                                               "travel_issueairticket_to_place_arr_complex",
                                                               "travel_issueairticket_departuretime_arr",
                                                               "travel_issueairticket_arrivaltime_arr",
                                                               "travel_issueairticket_flightnum_arr",
                                                               "travel_issueairticket_name_arr",
                                                               "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                                                               "travel_issueairticket_departuredate_arr",
                                                               "travel_issueairticket_departuretime_arr",
                                                               "travel_issueairticket_arrivaltime_arr",
                                                               "travel_issueairticket_from_place_arr_complex",
                                                               "travel_issueairticket_to_place_arr_complex",
                                                               "travel_issueairticket_flightnum_arr"
                                                               };
                                                           arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                                           rm=cm(content, kar10, rid, "23192102",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                                           if(rm!=null){
                                                               return rm;
                                                           }
                                                   }
                                                   // All three phrase groups, `k_yuding`, `k_ycp` and
                                                   // `k_lxr`, must be present for this template.
                                                   if(ivm(vdMap, "k_yuding,k_ycp,k_lxr")){
                                                       String[] kar10={"travel_issueairticket_name_arr",
                                                               "travel_issueairticket_departuredate_arr",
                                                               "travel_issueairticket_flightnum_arr",
                                                               "travel_issueairticket_from_place_arr_complex",
                                                               "travel_issueairticket_departuretime_arr",
                                                               "travel_issueairticket_arrivaltime_arr",
                                                               "travel_issueairticket_to_place_arr_complex",
                                                               "travel_issueairticket_airticketnum_arr",
                                                               "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr",
                                                               "*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_airticketnum_arr"};
                                                           arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                                           rm=cm(content, kar10, rid, "23192140",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                                           if(rm!=null){
                                                               return rm;
                                                           }
                                                   }
                                                   // The shortest list in the method: five keys, with
                                                   // no destination or arrival time.
                                                   String[] kar10={"travel_issueairticket_name_arr",
                                                           "travel_issueairticket_departuredate_arr",
                                                           "travel_issueairticket_flightnum_arr",
                                                           "travel_issueairticket_from_place_arr_complex",
                                                           "travel_issueairticket_departuretime_arr"
                                                           };
                                                   // This is the only call whose arr1 holds a single
                                                   // pair. kar10 just above lists
                                                   // `from_place_arr_complex` but no
                                                   // `to_place_arr_complex` key. Keep arr1 in step with
                                                   // the key list if either changes.
                                                   arr1=new String[][]{{"from_place_arr_complex","airplane"}};
                                                   rm=cm(content, kar10, rid, "23192149",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                                   if(rm==null){
                                                       // This is the last gated attempt before the method
                                                       // gives up and records `@CORP_NAME`.
                                                       if(ivm(vdMap, "k_chengg")){
                                                          String[] kar11 = {"travel_issueairticket_name_arr","*travel_issueairticket_name_arr",
                                                                   "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
                                                                   "*travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
                                                                   "travel_issueairticket_from_place_arr_complex", "travel_issueairticket_departuretime_arr",
                                                                   "travel_issueairticket_to_place_arr_complex", 
                                                                   "travel_issueairticket_arrivaltime_arr",
                                                                   "travel_issueairticket_flightnum_arr",
                                                                   "*travel_issueairticket_departuredate_arr",
                                                                   "*travel_issueairticket_from_place_arr_complex",  "*travel_issueairticket_departuretime_arr",
                                                                   "*travel_issueairticket_to_place_arr_complex", 
                                                                   "*travel_issueairticket_arrivaltime_arr",
                                                                   "*travel_issueairticket_flightnum_arr",
                                                                   "*travel_issueairticket_departuredate_arr",
                                                                   "*travel_issueairticket_from_place_arr_complex",  "*travel_issueairticket_departuretime_arr",
                                                                   "*travel_issueairticket_to_place_arr_complex", 
                                                                   "*travel_issueairticket_arrivaltime_arr",
                                                                   "*travel_issueairticket_flightnum_arr",
                                                                   "*travel_issueairticket_departuredate_arr",
                                                                   "*travel_issueairticket_from_place_arr_complex",  "*travel_issueairticket_departuretime_arr",
                                                                   "*travel_issueairticket_to_place_arr_complex", 
                                                                   "*travel_issueairticket_arrivaltime_arr",
                                                                   "*travel_issueairticket_flightnum_arr",
                                                                   "*travel_issueairticket_departuredate_arr",
                                                                   "*travel_issueairticket_from_place_arr_complex",  "*travel_issueairticket_departuretime_arr",
                                                                   "*travel_issueairticket_to_place_arr_complex", 
                                                                   "*travel_issueairticket_arrivaltime_arr",
                                                                   "*travel_issueairticket_flightnum_arr"
                                                                   };
                                                           arr1=new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
                                                           rm=cm(content, kar11, rid, "29191910",  una, resultMap, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
                                                           if(rm!=null){
                                                               return rm;
                                                           }
                                                       }
                                                       // Every template in the cascade has failed at this
                                                       // point. The method records the scene name under
                                                       // `@CORP_NAME` so the caller still gets a category,
                                                       // then returns null rather than a partial map.
                                                       resultMap.put("@CORP_NAME", "飞机");
                                                       return null;
                                                   }
                                               }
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
	 * 出行类短信场景解析
	 */

	/**
	 * 查询机票出票
	 */
	public static Map<String, Object> md17(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {

		//规则拦截
		String rid = "05001999";
		String rNa = "差旅测试机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "*";
		
		// When the scene check hits, only "~sameSceneBreak" is written and null is returned before
		// any template runs. @CORP_NAME is not set on this path, so the caller must read the flag
		// to tell it apart from a failed match.
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_issueairticket_channelname","差旅测试"};
		Map<String, Object> job1 = null;
		{
			// Templates are tried in order and the first non-null result is returned. A later
			// template runs only when every earlier one returned null. The key lists shrink from
			// ten and fourteen keys down to three, so moving a shorter list ahead would stop the
			// longer ones from running whenever it succeeds.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_ordernum_arr","travel_issueairticket_airticketnum_arr"};
			Map<String, String> em = null;
			// Each arr1 pair names a key by its suffix after rKey, e.g. "to_place_arr_complex" for
			// "travel_issueairticket_to_place_arr_complex". In this method every suffix named in
			// arr1 is present in that template's kar.
			String [][] arr1 = new String[][]{{"to_place_arr_complex", "airplane"},{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "23021049", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		{
			String[] kar1 = new String[] { "travel_issueairticket_name_arr","travel_issueairticket_credentialnum","travel_issueairticket_from_place_arr_complex","travel_issueairticket_connectingflightnum_arr","travel_issueairticket_transfer_place_arr","travel_issueairticket_transferdate_arr","travel_issueairticket_transfertime_arr","travel_issueairticket_moneytype","travel_issueairticket_money","travel_issueairticket_unit","travel_issueairticket_business_arr","travel_issueairticket_hotline_arr","travel_issueairticket_boardinggate","travel_issueairticket_seat_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"transfer_place_arr", "airplane"},{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar1, rid, "23021117", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			// This list is the first five keys of the first template.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"to_place_arr_complex", "airplane"},{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091213", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			// This list has no to_place key, so arr1 keeps only the from_place pair.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"from_place_arr_complex","airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091216", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			// This list has no from_place key, so arr1 keeps only the to_place pair.
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"to_place_arr_complex", "airplane"}};
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091228", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			String[] kar = new String[] { "travel_issueairticket_airline","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr"};
			Map<String, String> em = null;
			// Neither place key is in kar, so there are no arr1 pairs.
			String [][] arr1 = null;
			String [][] arr2 = null;
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "25091229", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		// Reached only when every template returned null. The caller gets null, but resultMap
		// still carries the channel name.
		resultMap.put("@CORP_NAME", "差旅测试");
		return null;
	}

	/**
	 * 携程火车票
	 */
	public static Map<String, Object> md18(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {

		//规则拦截
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// This gate returns null before anything is written to resultMap, unlike the gate below,
		// which sets @CORP_NAME first. The result is kept as text, so only the exact text "false"
		// stops the method.
		vdExMap.put("deft", new String[] { ""+isvm(content, "", "去哪儿", ",") });
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ""+isvm(content, "订单已成功提交,取票号,预订的订单,订单号", "", ",") });
		// The entries other than "deft" are read through ivm below to choose which templates run.
		// Each one carries "deft" as its second element.
		vdMap.put("chuxing", new String[] { ""+isvm(content, "出行提示", "", ","), "deft" });
		vdMap.put("k_chenggong", new String[] { ""+isvm(content, "订单已成功提交", "", ","), "deft" });
		vdMap.put("k_chupiao", new String[] { ""+isvm(content, "已成功出票", "", ","), "deft" });
		vdMap.put("k_dianzi", new String[] { ""+isvm(content, "电子票", "", ","), "deft" });
		
		String[] tp = vdMap.get("deft");
		// Failing this keyword check still records the channel name before returning null.
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "携程网");
			return null;
		}

		//规则拦截
		String rid = "05008003";
		String rNa = "携程火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_trainticketorder_channelname","携程网"};

		Map<String, Object> job1 = null;
		if (ivm(vdMap, "chuxing")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_serialnum",
					"travel_trainticketorder_name_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_train_seat_arr_complex" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
			// This value has one semicolon-separated entry for each occurrence of
			// train_seat_arr_complex in kar: three occurrences, three entries. Every template in
			// this class keeps that count equal, so change both together. The key is "append_"
			// followed by the full kar key.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL;NULL"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "17281156", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		if (ivm(vdMap, "k_chenggong")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
			// There are two train_seat occurrences in kar, so there are two entries.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;NULL"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "17281217", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		{
			// This template has no flag check, so the k_dianzi and k_chupiao templates below run
			// only when it returns null.
			String[] kar = new String[] { 
					"travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr" };
			Map<String, String> em = null;
			String [][] arr1 = null;
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "22131729", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		if (ivm(vdMap, "k_dianzi")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_ordernum_arr" };
			Map<String, String> em = null;
			String [][] arr1 = null;
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "22131749", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		if (ivm(vdMap, "k_chupiao")) {
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_ordernum_arr" };
			Map<String, String> em = null;
			String [][] arr1 = null;
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			job1 = cm(content, kar, rid, "22132001", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		resultMap.put("@CORP_NAME", "携程网");
		return null;
	}

	/**
	 * 114火车票订单
	 */
	public static Map<String, Object> md19(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The keyword gate runs before sameSceneBreak. A message that fails it gets @CORP_NAME but
		// never the "~sameSceneBreak" flag.
		vdMap.put("deft", new String[] { ""+isvm(content, "成功出票", "", ",") });
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "114票务网");
			return null;
		}
		
		//规则拦截
		String rid = "05008064";
		String rNa = "114票务网火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_trainticketorder_channelname","114票务网"};
		
		{
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16071408", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype); //114火车票订单
			if (job1 != null) {
				return job1;
			}
		}
		resultMap.put("@CORP_NAME", "114票务网");
		return null;
	}

	/**
	 * 火车票TM
	 */
	public static Map<String, Object> md20(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// As in md19, the keyword gate comes before the scene check and sets @CORP_NAME on
		// failure.
		vdMap.put("deft", new String[] { ""+isvm(content, "预付成功,已成功为您购得", "", ",") });
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "火车票TM");
			return null;
		}
		//规则拦截
		String rid = "05008065";
		String rNa = "火车票TM火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";

		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] rtype = new String[]{"travel_trainticketorder_channelname","火车票TM"};

		{
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_ad_content_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16071439", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			String[] kar = new String[] { 
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_serialnum",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ad_content_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			// There are two train_seat occurrences in kar, so there are two entries.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16071456", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}

		{
			String[] kar = new String[] {
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_serialnum",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ad_content_arr"};
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
			// Same kar and arr1 as the previous template; only the appended entries differ. This
			// template therefore runs only when that one returned null.
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "次;次"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "16101429", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);
			if (job1 != null) {
				return job1;
			}
		}
		
		resultMap.put("@CORP_NAME", "火车票TM");
		return null;
	}
	
	/**
	 * 拉卡拉火车票
	 */
	public static Map<String, Object> md21(Map<String, String> fieldMap, String content, HashMap<String, String> resultMap) throws Exception {
		
		//规则拦截
		String rid = "05008082";
		String rNa = "拉卡拉火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";
		
		// This method has no keyword gate, so the scene check is the first step for every message.
		if(ParseUtilCommon.sameSceneBreak(fieldMap,rid)){
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		
		String[] rtype = new String[]{"travel_trainticketorder_channelname","拉卡拉"};
		{
			String[] kar = new String[] { "travel_trainticketorder_ordernum_arr",
					"travel_trainticketorder_operator",
					"travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr",
					"travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr",
					"travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_ad_content_arr" };
			Map<String, String> em = null;
			String [][] arr1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			String [][] arr2 = new String [][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL"}};
			String [][] arr3 = null;
			Map<String, Object> job1 = cm(content, kar, rid, "23091357", una, resultMap, rKey, em, fieldMap, rpow, rNa, arr1, arr2, arr3,rtype);//拉卡拉火车票订单
			if (job1 != null) {
				return job1;
			}
		}
		resultMap.put("@CORP_NAME", "拉卡拉");
		return null;
	}

	// Train ticket order and train ticket refund templates.

	// 火车票达人火车票订单
	public static Map<String, Object> md22(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "订单号", "", ",") });
		vdMap.put("k_huoche", new String[] { "" + isvm(msg, "发车", "", ","), "deft" });
		vdMap.put("k_zhuantai", new String[] { "" + isvm(msg, "已出票", "", ","), "deft" });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		// The check result was stored as a string, so the gate rejects only when it renders
		// exactly as "false". tp is never null here because the entry was just put.
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "火车票达人");
			return null;
		}

		String rid = "05008098";
		String rNa = "火车票达人火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		// This exit sets only "~sameSceneBreak" and leaves @CORP_NAME unset, which is how extras
		// tells this path apart from a failed match.
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "火车票达人" };

		Map<String, Object> map;
		// Branches are tried in order and the first non-null result wins. A message that satisfies
		// both k_huoche and k_zhuantai is always read with the k_huoche layout first.
		if (ivm(vdMap, "k_huoche")) {

			// Each "*"-prefixed entry repeats the plain key before it. This layout has five name
			// slots and ten seat slots.
			String[] kar = new String[] { "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
					"*" + "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
					"*" + "travel_trainticketorder_name_arr", "travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ordernum_arr" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Holds one semicolon-separated value per train_seat_arr_complex slot in kar. That is
			// 5 plain plus 5 starred slots here, so 10 values, and the two lists change together.
			String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24221722", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		if (ivm(vdMap, "k_zhuantai")) {

			String[] kar = new String[] { "travel_trainticketorder_departuredate_arr",
					"travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr",
					"travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex",
					"*" + "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ordernum_arr" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Same count rule as the first branch: 10 seat slots in kar, matched by five "次"
			// values followed by five "NULL" values.
			String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex",
					"次;次;次;次;次;NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24281112", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		// Reached when neither branch produced a result, including when both ivm checks fail; the
		// corporation name is still reported.
		extras.put("@CORP_NAME", "火车票达人");
		return null;

	}

	// 火车票订单
	public static Map<String, Object> md23(Map<String, String> fields, String msg, HashMap<String, String> extras)
			throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "已购买,您已购,已订", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "火车");
			return null;
		}

		String rid = "05008998";
		String rNa = "火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "火车" };

		String[] kar = new String[] { "travel_trainticketorder_departuredate_arr",
				"travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr", "travel_trainticketorder_departuretime_arr",
				"travel_trainticketorder_ordernum_arr", "travel_trainticketorder_name_arr",
				"*" + "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr",
				"*" + "travel_trainticketorder_name_arr", "*" + "travel_trainticketorder_name_arr", };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// One "NULL" per seat slot: kar lists train_seat_arr_complex twice.
		String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23041423", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "火车");
			return null;
		}

		return rm;
	}

	// 差旅测试火车票订单
	public static Map<String, Object> md24(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		// This template has no keyword gate, so every message not stopped by sameSceneBreak
		// reaches extraction.
		String rid = "05008999";
		String rNa = "差旅测试火车票订单";
		String rKey = "travel_trainticketorder_";
		String rpow = "*";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_trainticketorder_channelname", "差旅测试" };

		String[] kar = new String[] { "travel_trainticketorder_train_seat_arr_complex",
				"travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr",
				"travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr",
				"travel_trainticketorder_arrivaltime_arr", "travel_trainticketorder_name_arr",
				"travel_trainticketorder_ticketwicket", "travel_trainticketorder_ordernum_arr",
				"travel_trainticketorder_operator", "travel_trainticketorder_serialnum",
				"travel_trainticketorder_train_seat_arr_complex" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Two seat slots in kar (first and last entry), so two "NULL" values.
		String[][] arr2 = new String[][] { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23021126", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "差旅测试");
			return null;
		}

		return rm;
	}

	// 艺龙火车票退票
	public static Map<String, Object> md25(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "退款", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "艺龙");
			return null;
		}

		String rid = "05010020";
		String rNa = "艺龙火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "艺龙" };

		String[] kar = new String[] { "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_name_arr",
				"travel_refundtrainticket_result", "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr",
				"travel_refundtrainticket_destination_arr", "travel_refundtrainticket_departuretime_arr",
				"travel_refundtrainticket_warning", };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Only one seat slot in kar, so a single "NULL".
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "25061514", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "艺龙");
			return null;
		}

		return rm;
	}

	// 途牛旅游网火车票退票
	public static Map<String, Object> md26(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		String rid = "05010053";
		String rNa = "途牛旅游网火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "途牛旅游网" };

		String[] kar = new String[] { "travel_refundtrainticket_result", "travel_refundtrainticket_ordernum_arr",
				"travel_refundtrainticket_name_arr", "travel_refundtrainticket_money",
				"travel_refundtrainticket_unit", "*" + "travel_refundtrainticket_name_arr",
				"*" + "travel_refundtrainticket_money", "*" + "travel_refundtrainticket_unit",
				"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_money",
				"*" + "travel_refundtrainticket_unit", "*" + "travel_refundtrainticket_name_arr",
				"*" + "travel_refundtrainticket_money", "*" + "travel_refundtrainticket_unit",
				"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_money",
				"*" + "travel_refundtrainticket_unit", "travel_refundtrainticket_warning" };

		Map<String, String> em = null;
		// kar has no seat slot here, so no seat mapping or default list is passed.
		String[][] arr1 = null;
		String[][] arr2 = null;
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "24121506", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "途牛旅游网");
			return null;
		}

		return rm;
	}

	// 网易科技火车票退票
	public static Map<String, Object> md27(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "退票成功", "", ",") });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "网易科技");
			return null;
		}

		String rid = "05010081";
		String rNa = "网易科技火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "网易科技" };

		String[] kar = new String[] { "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_train_seat_arr_complex",
				"travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
				"travel_refundtrainticket_name_arr", "travel_refundtrainticket_train_seat_arr_complex",
				"travel_refundtrainticket_result", "travel_refundtrainticket_warning" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// Two seat slots in kar (third and seventh entries), hence two "NULL" values.
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "23101635", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			extras.put("@CORP_NAME", "网易科技");
			return null;
		}

		return rm;
	}

	// 火车票达人火车票退票
	public static Map<String, Object> md28(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(msg, "票款,退票", "", ",") });
		// Both extraction blocks below depend on this single entry; if its check fails, the method
		// ends with only @CORP_NAME set.
		vdMap.put("k_zhuangtai", new String[] { "" + isvm(msg, "票款已退,已退票", "", ","), "deft" });

		// 验证是否匹配
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) { // 判断模板是否匹配
			extras.put("@CORP_NAME", "火车票达人");
			return null;
		}

		String rid = "05010098";
		String rNa = "火车票达人火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "火车票达人" };

		Map<String, Object> map;
		if (ivm(vdMap, "k_zhuangtai")) {

			String[] kar = new String[] { "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr",
					"travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
					"travel_refundtrainticket_result", "travel_refundtrainticket_warning" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Five seat slots in kar (one plain, four starred), so five "NULL" values.
			String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24231025", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		// This repeats the condition of the block above. It is reached only when the first
		// extraction returned null, and adds a second attempt with another field order and "次"
		// seat defaults.
		if (ivm(vdMap, "k_zhuangtai")) {

			String[] kar = new String[] { "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "*" + "travel_refundtrainticket_name_arr",
					"*" + "travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr",
					"travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
					"travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"travel_refundtrainticket_result", "travel_refundtrainticket_warning" };

			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Same five seat slots as the first block, defaulted to "次" instead of "NULL".
			String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex",
					"次;次;次;次;次" } };
			String[][] arr3 = null;

			map = cm(msg, kar, rid, "24281111", una, extras, rKey, em, fields, rpow, rNa, arr1, arr2,
					arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		extras.put("@CORP_NAME", "火车票达人");
		return null;

	}

	// 差旅测试火车票退票
	public static Map<String, Object> md29(Map<String, String> fields, String msg,
			HashMap<String, String> extras) throws Exception {

		// No keyword gate here either; only sameSceneBreak can stop the message before extraction.
		String rid = "05010999";
		String rNa = "差旅测试火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "*";

		// 判断是不是一个场景
		boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);
		if (ssb) {
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// 返回结果的知识源信息
		String[] rtype = new String[] { "travel_refundtrainticket_channelname", "差旅测试" };

		String[] kar = new String[] { "travel_refundtrainticket_result", "travel_refundtrainticket_moneytype",
				"travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_fee",
				"travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr",
				"travel_refundtrainticket_destination_arr", "travel_refundtrainticket_departuredate_arr",
				"travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_name_arr",
				"travel_refundtrainticket_operator", "travel_refundtrainticket_ordernum_arr",
				"travel_refundtrainticket_serialnum", "travel_refundtrainticket_warning" };

		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
		// One seat slot in kar, one "NULL".
		String[][] arr2 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
		String[][] arr3 = null;

		Map<String, Object> rm = cm(msg, kar, rid, "22281858", una, extras, rKey, em, fields, rpow,
				rNa, arr1, arr2, arr3, rtype);

		// 没匹配上
		if (rm == null) {
			// Fallback layout, tried only when the full layout above returned null. It keeps date,
			// seats, result and serial number, and uses its own id string.
			String[] kar1 = new String[] { "travel_refundtrainticket_departuredate_arr",
					"travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex",
					"*" + "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result",
					"travel_refundtrainticket_serialnum" };

			em = null;
			String[][] arr11 = new String[][] { { "train_seat_arr_complex", "train_seat" } };
			// Five seat slots in kar1, five "NULL" values.
			String[][] arr21 = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex",
					"NULL;NULL;NULL;NULL;NULL" } };
			arr3 = null;

			rm = cm(msg, kar1, rid, "25071223", una, extras, rKey, em, fields, rpow, rNa, arr11,
					arr21, arr3, rtype);

			// The corporation name is reported only after both layouts fail.
			if (rm == null) {
				extras.put("@CORP_NAME", "差旅测试");
				return null;
			}

		}

		return rm;
	}


	/**
	 * Hotel-order parsers, one method per sender, each with its own rid. On a match a method returns
	 * the first non-null map from cm. On every other path it returns null and writes a marker into
	 * result first.
	 */

	/**
	 * A guard on the message runs first, then the scene check, then one cm attempt. Every null
	 * return leaves a marker in result.
	 */
	public static Map<String, Object> md36(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		{
        	Map<String,String[]> vdMap = new HashMap();
        	// isvm's result is turned into text with + "", so a null result becomes "null". Only a
        	// result that prints exactly as "false" stops the parse; any other value lets it go
        	// on.
        	vdMap.put("deft",new String[]{isvm(message, "保留至", "", ",") + ""});
        	String[] vd = vdMap.get("deft");
        	// vd is always the one-element array stored just above, so only the "false" comparison
        	// decides this branch.
        	if (vd != null && "false".equals(vd[0])) {
        		result.put("@CORP_NAME", "维也纳酒店");
        		return null;
        	}
        }
        String rid = "05015061";
        String rNa = "维也纳酒店酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        // This check runs before any extraction. On a hit it returns null with "~sameSceneBreak"
        // set and no @CORP_NAME. The other null paths set @CORP_NAME instead, which is how a
        // caller can tell the two apart.
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //维也纳酒店酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "维也纳酒店"};

        // Every key starts with rKey, and the array goes to cm in this order.
        String[] kar ={"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_checkindate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_time_reserved"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        // em and arr1 to arr3 are all null when passed; the self-casts above leave them unchanged.
        Map<String, Object>  rm=cm(message, kar, rid, "15231134", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }
        // This is reached only when cm returned null, so @CORP_NAME is written only for a message
        // that was not parsed.
        result.put("@CORP_NAME", "维也纳酒店");
        return null;
	}


	/**
	 * Three cm attempts run in sequence under one rid, each with its own id string.
	 */
	public static Map<String, Object> md37(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		{
        	Map<String,String[]> vdMap = new HashMap();
        	vdMap.put("deft",new String[]{isvm(message, "已成功预订", "", ",") + ""});
        	String[] vd = vdMap.get("deft");
        	if (vd != null && "false".equals(vd[0])) {
        		result.put("@CORP_NAME", "逸柏酒店集团");
        		return null;
        	}
        }
        String rid = "05015062";
        String rNa = "逸柏酒店集团酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //逸柏酒店集团酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "逸柏酒店集团"};

        String[] kar ={"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "15231217", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }

        // kar1 holds the same keys in the same order as kar, and only the id string passed to cm
        // differs. It is tried only when the first call returned null.
        String[] kar1 ={"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
        Map<String, String> em1 =null;
        String[][] arr11 =null; arr11=(String[][]) arr11;
        String[][] arr12 =null; arr12=(String[][]) arr12;
        String[][] arr13 =null; arr13=(String[][]) arr13;
        Map<String, Object>  rm1=cm(message, kar1, rid, "15231218", una, result,rKey,em1,params,rpow,rNa,arr11,arr12,arr13,rtype);
        if (rm1 != null) {
            return rm1;
        }

        // kar2 is a subset of kar, without checkindate and roomtype. Trying it last means the
        // fuller key lists always get the first chance to match.
        String[] kar2 ={"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomnum","travel_hotelorder_hotelphonenum"};
        Map<String, String> em2 =null;
        String[][] arr21 =null; arr21=(String[][]) arr21;
        String[][] arr22 =null; arr22=(String[][]) arr22;
        String[][] arr23 =null; arr23=(String[][]) arr23;
        // Attempts run strictly in order and the first non-null map is returned, so reordering
        // these blocks changes which id wins.
        Map<String, Object>  rm2=cm(message, kar2, rid, "15231220", una, result,rKey,em2,params,rpow,rNa,arr21,arr22,arr23,rtype);
        if (rm2 != null) {
            return rm2;
        }
        result.put("@CORP_NAME", "逸柏酒店集团");
        return null;
	}


	/**
	 * Two attempts run, and the guard text must appear in the message as isvm checks it before
	 * either one runs.
	 */
	public static Map<String, Object> md38(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		{
        	Map<String,String[]> vdMap = new HashMap();
        	vdMap.put("deft",new String[]{isvm(message, "已确认,订单确认", "", ",") + ""});
        	String[] vd = vdMap.get("deft");
        	if (vd != null && "false".equals(vd[0])) {
        		result.put("@CORP_NAME", "青芒果旅行网");
        		return null;
        	}
        }
        String rid = "05015066";
        String rNa = "青芒果旅行网酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //青芒果旅行网酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "青芒果旅行网"};

        // ordernum is starred in this list but plain, and first, in kar1. kar1 also drops
        // ad_content_arr, so it is the second pattern for messages the first one misses.
        String[] kar ={"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomnum","travel_hotelorder_roomtype","*travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "17211216", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }

        String[] kar1 ={"travel_hotelorder_ordernum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_warning"};
        Map<String, String> em1 =null;
        String[][] arr11 =null; arr11=(String[][]) arr11;
        String[][] arr12 =null; arr12=(String[][]) arr12;
        String[][] arr13 =null; arr13=(String[][]) arr13;
        Map<String, Object>  rm1=cm(message, kar1, rid, "17211344", una, result,rKey,em1,params,rpow,rNa,arr11,arr12,arr13,rtype);
        if (rm1 != null) {
            return rm1;
        }
        result.put("@CORP_NAME", "青芒果旅行网");
        return null;
	}


	/**
	 * This method has the same guard text and the same flow as md36 but its own rid, id string and
	 * key list.
	 */
	public static Map<String, Object> md39(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		{
        	Map<String,String[]> vdMap = new HashMap();
        	vdMap.put("deft",new String[]{isvm(message, "保留至", "", ",") + ""});
        	String[] vd = vdMap.get("deft");
        	if (vd != null && "false".equals(vd[0])) {
        		result.put("@CORP_NAME", "酒店之家");
        		return null;
        	}
        }
        String rid = "05015068";
        String rNa = "酒店之家酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //酒店之家酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "酒店之家"};

        String[] kar ={"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_subscriber","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "17261202", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }
        result.put("@CORP_NAME", "酒店之家");
        return null;
	}


	/**
	 * There is no isvm guard here, so the scene check is the first step and every message reaches
	 * cm.
	 */
	public static Map<String, Object> md40(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		String rid = "05015070";
        String rNa = "岷山客酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //岷山客酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "岷山客"};

        String[] kar ={"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "19021831", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }
        result.put("@CORP_NAME", "岷山客");
        return null;
	}


	public static Map<String, Object> md41(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		{
        	Map<String,String[]> vdMap = new HashMap();
        	vdMap.put("deft",new String[]{isvm(message, "已预订房间", "", ",") + ""});
        	String[] vd = vdMap.get("deft");
        	if (vd != null && "false".equals(vd[0])) {
        		result.put("@CORP_NAME", "搜房网");
        		return null;
        	}
        }
        String rid = "05015071";
        String rNa = "搜房网酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //搜房网酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "搜房网"};

        // The five checkintime_arr and five hotelphonenum entries are separate slots in the array
        // cm receives. Removing a duplicate shortens the array and moves the keys after it.
        String[] kar ={"travel_hotelorder_hotelname","travel_hotelorder_ordernum","*travel_hotelorder_checkindate","*travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_ad_content_arr"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "31122042", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }

        // kar1 starts from roomtype instead of hotelname and drops checkindate, and its first
        // checkintime_arr entry carries no star. It is tried only when kar returned null.
        String[] kar1 ={"travel_hotelorder_roomtype","travel_hotelorder_ordernum","travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","*travel_hotelorder_checkintime_arr","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_ad_content_arr"};
        Map<String, String> em1 =null;
        String[][] arr11 =null; arr11=(String[][]) arr11;
        String[][] arr12 =null; arr12=(String[][]) arr12;
        String[][] arr13 =null; arr13=(String[][]) arr13;
        Map<String, Object>  rm1=cm(message, kar1, rid, "31122039", una, result,rKey,em1,params,rpow,rNa,arr11,arr12,arr13,rtype);
        if (rm1 != null) {
            return rm1;
        }
        result.put("@CORP_NAME", "搜房网");
        return null;
	}


	/**
	 * There is no isvm guard; the long repeated key list goes to cm in one attempt.
	 */
	public static Map<String, Object> md42(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		String rid = "05015073";
        String rNa = "丽宫国际酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //丽宫国际酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "丽宫国际"};

        // The roomtype, roomnum, money and unit group appears five times, and only the first group
        // has unstarred entries. Each entry is its own array slot, so adding or removing one
        // shifts every later key.
        String[] kar ={"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_money","*travel_hotelorder_unit","*travel_hotelorder_roomtype","*travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit","*travel_hotelorder_roomtype","*travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit","*travel_hotelorder_roomtype","*travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit","*travel_hotelorder_roomtype","*travel_hotelorder_roomnum","*travel_hotelorder_money","*travel_hotelorder_unit","travel_hotelorder_warning","*travel_hotelorder_time_reserved","travel_hotelorder_hotelname"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "21010942", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }
        result.put("@CORP_NAME", "丽宫国际");
        return null;
	}


	/**
	 * There is no isvm guard. date_reserved and time_reserved are separate keys here.
	 */
	public static Map<String, Object> md43(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		String rid = "05015074";
        String rNa = "住友酒店集团酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //住友酒店集团酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "住友酒店集团"};

        String[] kar ={"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "21081428", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }
        result.put("@CORP_NAME", "住友酒店集团");
        return null;
	}


	/**
	 * There is no isvm guard; a single attempt is made.
	 */
	public static Map<String, Object> md44(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		String rid = "05015075";
        String rNa = "格子微酒店酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //格子微酒店酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "格子微酒店"};

        // "travel_hotelorder_hotelname!#" is its own entry, separate from the plain hotelname key
        // at the start. Both are passed.
        String[] kar ={"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_hotelname!#","travel_hotelorder_roomtype","travel_hotelorder_hoteladd"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "21010934", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }
        result.put("@CORP_NAME", "格子微酒店");
        return null;
	}


	/**
	 * There is no isvm guard; a single attempt is made with warning placed before the address
	 * keys.
	 */
	public static Map<String, Object> md45(Map<String, String> params, String message, HashMap<String, String> result) throws Exception {
		String rid = "05015076";
        String rNa = "尚客优连锁酒店酒店订单";
        String rKey = "travel_hotelorder_";
        String rpow = "";
        if (ParseUtilCommon.sameSceneBreak(params, rid)) {
            result.put("~sameSceneBreak", "true");
            return null;
        }
 //尚客优连锁酒店酒店订单
        String[] rtype = new String[]{"travel_hotelorder_channelname", "尚客优连锁酒店"};

        String[] kar ={"travel_hotelorder_hotelname","travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_checkindate","travel_hotelorder_nightnum"};
        Map<String, String> em =null;
        String[][] arr1 =null; arr1=(String[][]) arr1;
        String[][] arr2 =null; arr2=(String[][]) arr2;
        String[][] arr3 =null; arr3=(String[][]) arr3;
        Map<String, Object>  rm=cm(message, kar, rid, "21211737", una, result,rKey,em,params,rpow,rNa,arr1,arr2,arr3,rtype);
        if (rm != null) {
            return rm;
        }
        result.put("@CORP_NAME", "尚客优连锁酒店");
        return null;
	}

	/**
	 * Static rule methods, one per sender and scene. Each tries its templates in a fixed order and
	 * returns the first non-null result from cm. A null return means a scene break, a failed keyword
	 * gate, or that every template call returned null.
	 */

	public static Map<String, Object> md47(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05015095",ruleName = "美团网酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		// This check runs before any template. When it is true, the method sets the flag and
		// returns without writing @CORP_NAME.
		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "美团网"};
		String[] iKeys = {ruleTitle + "hotelname", ruleTitle + "checkindate", ruleTitle + "nightnum", ruleTitle + "roomnum", ruleTitle + "roomtype", ruleTitle + "hotelphonenum", ruleTitle + "warning"};
		// A non-null result ends the search, so reordering the template calls changes which
		// template wins when more than one would return a map.
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "24181440", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}
		// Same content as iChannelNames. The remaining calls in this method use this array.
		String[] iChannelName = {ruleTitle + "channelname", "美团网"};
		// A "*"-prefixed key is a different string from the plain one. Here warning is starred,
		// unlike in the previous template.
		String[] iKey = {ruleTitle + "hotelname", ruleTitle + "checkindate", ruleTitle + "checkoutdate", ruleTitle + "nightnum", ruleTitle + "roomtype", ruleTitle + "roomnum", ruleTitle + "hoteladd", ruleTitle + "hotelphonenum", "*" + ruleTitle + "warning"};
		returnMap = cm(message, iKey, ruleId, "24181459", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		iKey = new String[]{

		ruleTitle + "hotelname",

		ruleTitle + "checkindate",

		ruleTitle + "checkoutdate",

		ruleTitle + "nightnum",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "hoteladd",

		ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "time_reserved",

		"*" + ruleTitle + "warning"

		};
		returnMap = cm(message, iKey, ruleId, "24291038", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		iKey = new String[]{

		ruleTitle + "checkindate",

		ruleTitle + "hotelname",

		ruleTitle + "roomnum",

		ruleTitle + "roomtype",

		ruleTitle + "nightnum",

		ruleTitle + "warning"

		};
		returnMap = cm(message, iKey, ruleId, "24291004", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		// hotelphonenum appears once plain and four times starred. Removing the repeats changes
		// the array length and the positions passed to cm.
		iKey = new String[]{

		ruleTitle + "hotelname",

		ruleTitle + "checkindate",

		ruleTitle + "nightnum",

		ruleTitle + "roomnum",

		ruleTitle + "roomtype",

		ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "hotelphonenum",

		"*" + ruleTitle + "warning"

		};
		returnMap = cm(message, iKey, ruleId, "27011220", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelName);
		if (returnMap != null) {
			return returnMap;
		}

		// Reached only when every template call returned null. The caller still receives the
		// channel name through contextMap.
		contextMap.put("@CORP_NAME", "美团网");
		return null;
	}

	public static Map<String, Object> md48(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05015105",ruleName = "招商银行酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "招商银行"};
		String[] iKeys = new String[]{

		ruleTitle + "checkindate",

		ruleTitle + "hotelname",

		ruleTitle + "hoteladd",

		ruleTitle + "hotelphonenum",

		ruleTitle + "roomnum",

		ruleTitle + "roomtype",

		ruleTitle + "nightnum",

		"*" + ruleTitle + "subscriber",

		"*" + ruleTitle + "hotelphonenum"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "26231542", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "招商银行");
		return null;
	}

	public static Map<String, Object> md49(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		Map<String, String[]> smsIsvMap = new HashMap<String, String[]>();
		// Adding "" turns whatever isvm returns into its string form. A null return becomes
		// "null", which passes the gate; only the exact text "false" stops parsing.
		smsIsvMap.put("deft", new String[]{isvm(message, "入住,到店时间,已预订成功", "", ",")
				+ ""});
		String[] result = smsIsvMap.get("deft");
		if (result != null && "false".equals(result[0])) {
			// This exit comes before the sameSceneBreak check, so ~sameSceneBreak is never set on
			// this path.
			contextMap.put("@CORP_NAME", "酒店");
			return null;
		}
		String ruleId = "05015996",ruleName = "酒店酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "酒店"};
		String[] iKeys = new String[]{

		ruleTitle + "checkindate",

		ruleTitle + "checkoutdate",

		ruleTitle + "hotelname",

		ruleTitle + "hoteladd",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "nightnum",

		ruleTitle + "moneytype",

		ruleTitle + "money"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "23201235", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		// The literal matches the channel name in iChannelNames and the gate exit above; change
		// all three together.
		contextMap.put("@CORP_NAME", "酒店");
		return null;
	}

	public static Map<String, Object> md46(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05015089",ruleName = "百度酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "百度"};
		String[] iKeys = new String[]{

		ruleTitle + "ordernum",

		ruleTitle + "subscriber",

		ruleTitle + "checkindate",

		ruleTitle + "hotelname",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "nightnum",

		ruleTitle + "hoteladd",

		ruleTitle + "hotelphonenum",

		ruleTitle + "date_reserved",

		ruleTitle + "time_reserved"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "31091201", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "百度");
		return null;
	}

	public static Map<String, Object> md50(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		// ruleMark is "*" here and in md52, and empty in the other methods. It is passed to cm
		// unchanged.
		String ruleId = "05015999",ruleName = "差旅酒店订单",ruleTitle = "travel_hotelorder_",ruleMark = "*";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "差旅测试"};
		String[] iKeys = new String[]{

		ruleTitle + "hotelname",

		ruleTitle + "checkindate",

		ruleTitle + "checkintime_arr",

		ruleTitle + "checkoutdate",

		ruleTitle + "checkouttime",

		ruleTitle + "date",

		ruleTitle + "moneytype",

		ruleTitle + "money",

		ruleTitle + "unit",

		ruleTitle + "date_reserved"

		};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "23021211", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		iKeys = new String[]{

		ruleTitle + "time_reserved",

		ruleTitle + "roomtype",

		ruleTitle + "roomnum",

		ruleTitle + "nightnum",

		ruleTitle + "subscriber",

		ruleTitle + "guestnum",

		ruleTitle + "name_booker",

		ruleTitle + "hotelphonenum",

		ruleTitle + "hoteladd",

		ruleTitle + "ordernum",

		ruleTitle + "hotelname_second",

		ruleTitle + "warning"

		};
		returnMap = cm(message, iKeys, ruleId, "23021424", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		// Keep this literal in step with the channel name in iChannelNames.
		contextMap.put("@CORP_NAME", "差旅测试");
		return null;
	}

	public static Map<String, Object> md51(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		Map<String, String[]> smsIsvMap = new HashMap<String, String[]>();
		// The same gate pattern as md49: only an isvm result whose string form is "false" skips
		// this rule.
		smsIsvMap.put("deft", new String[]{isvm(message, "已签,改签", "", ",")
				+ ""});
		String[] result = smsIsvMap.get("deft");
		if (result != null && "false".equals(result[0])) {
			contextMap.put("@CORP_NAME", "12306");
			return null;
		}
		String ruleId = "05037008",ruleName = "12306火车票改签",ruleTitle = "travel_trainticketchange_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "12306"};
		String[] iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "operator",

		ruleTitle + "state",

		ruleTitle + "departuredate_arr",

		ruleTitle + "train_seat_arr_complex",

		"*" + ruleTitle + "train_seat_arr_complex",

		"*" + ruleTitle + "departure_arr",

		"*" + ruleTitle + "departuretime_arr",

		"*" + ruleTitle + "ticketwicket",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr"

		};
		// The first entry is the key without the ruleTitle prefix, while the valueKeys entry below
		// embeds the full prefix as a literal.
		String[][] iKeyss = {{"train_seat_arr_complex", "train_seat"}};
		// This literal contains ruleTitle spelled out, so renaming ruleTitle means editing it too.
		// The value here is "NULL;NULL", while md52 and md53 pass "NULL".
		String[][] valueKeys = {{"append_travel_trainticketchange_train_seat_arr_complex", "NULL;NULL"}};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "18161433", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, iKeyss, valueKeys, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		// The repeated starred name_arr entries are separate array elements; collapsing them
		// changes what cm receives.
		iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "operator",

		ruleTitle + "state",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr",

		"*" + ruleTitle + "name_arr"

		};
		// Only the first template call in md51 passes iKeyss and valueKeys. This call passes null
		// for both.
		returnMap = cm(message, iKeys, ruleId, "18240935", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "12306");
		return null;
	}

	public static Map<String, Object> md52(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		String ruleId = "05037999",ruleName = "差旅测试火车票改签",ruleTitle = "travel_trainticketchange_",ruleMark = "*";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "差旅测试"};
		String[] iKeys = new String[]{

		ruleTitle + "state",

		ruleTitle + "train_seat_arr_complex",

		ruleTitle + "departuredate_arr",

		ruleTitle + "departuretime_arr",

		ruleTitle + "departure_arr",

		ruleTitle + "destination_arr",

		ruleTitle + "name_arr",

		ruleTitle + "operator",

		ruleTitle + "ordernum_arr"

		};
		String[][] iKeyss = {{"train_seat_arr_complex", "train_seat"}};
		// The embedded prefix matches this method's ruleTitle; update the two together.
		String[][] valueKeys = {{"append_travel_trainticketchange_train_seat_arr_complex", "NULL"}};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "22281902", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, iKeyss, valueKeys, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "差旅测试");
		return null;
	}

	public static Map<String, Object> md53(Map<String, String> elementMap, String message, HashMap<String, String> contextMap) throws Exception {
		Map<String, String[]> smsIsvMap = new HashMap<String, String[]>();
		// Gate for the arrival-change rule. It runs before the scene-break check, as in md49 and
		// md51.
		smsIsvMap.put("deft", new String[]{isvm(message, "变更到站,已变更", "", ",")
				+ ""});
		String[] result = smsIsvMap.get("deft");
		if (result != null && "false".equals(result[0])) {
			contextMap.put("@CORP_NAME", "12306");
			return null;
		}
		String ruleId = "05052008",ruleName = "12306火车票变更到站",ruleTitle = "travel_arrivalchange_",ruleMark = "";

		if (ParseUtilCommon.sameSceneBreak(elementMap,ruleId)){
			contextMap.put("~sameSceneBreak", "true");
			return null;
		}

		String[] iChannelNames = {ruleTitle + "channelname", "12306"};
		String[] iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "name_operator",

		ruleTitle + "departuredate_arr",

		ruleTitle + "train_seat_arr_complex",

		ruleTitle + "departure_arr",

		ruleTitle + "departuretime_arr",

		"*" + ruleTitle + "ticketwicket"

		};
		String[][] iKeyss = {{"train_seat_arr_complex", "train_seat"}};
		// The literal repeats ruleTitle "travel_arrivalchange_", which differs from md51 and md52.
		// Copying this line between methods needs the prefix adjusted.
		String[][] valueKeys = {{"append_travel_arrivalchange_train_seat_arr_complex", "NULL"}};
		Map<String, Object> returnMap = cm(message, iKeys, ruleId, "24121835", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, iKeyss, valueKeys, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		iKeys = new String[]{

		ruleTitle + "ordernum_arr",

		ruleTitle + "name_operator",

		ruleTitle + "name_arr"

		};
		// The fallback template uses only three keys and no iKeyss or valueKeys.
		returnMap = cm(message, iKeys, ruleId, "24121852", una, contextMap, ruleTitle, null, elementMap, ruleMark, ruleName, null, null, null, iChannelNames);
		if (returnMap != null) {
			return returnMap;
		}

		contextMap.put("@CORP_NAME", "12306");
		return null;
	}

	// Rule based parsing of air ticket issue messages.

	// Checks the message against the keyword rules below and returns the fields extracted by the
	// first rule that matches, or null when none does.
	public static Map<String, Object> md54(Map<String, String> paramMap, String content, HashMap<String, String> extras) throws Exception {

		// Keywords that must not appear in the message
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Concatenating with "" turns the result into a string, so a null becomes "null". Only the
		// exact text "false" triggers the early return below.
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "航班已经出票,航班已出票,客票已出票,已出票！,出票成功通知,请仔细核对航班信息", ",") });
		// The second element "deft" matches the key of the deft entry in this map, so renaming
		// that key means changing these references as well.
		vdExMap.put("k_laihui", new String[] { "" + isvm(content, "", "）及", ","), "deft" });

		// The same key also exists in vdMap with a shorter keyword list. Each ivm call reads only
		// the map it is given, so the two entries do not clash.
		vdExMap.put("k_dingde", new String[] { "" + isvm(content, "", "您预订的,您购买的", ","), "deft" });
		vdExMap.put("k_shicheng", new String[] { "" + isvm(content, "", "实际乘坐", ",")});
		vdExMap.put("k_dianhua", new String[] { "" + isvm(content, "", "电话", ",")});

		String[] extp = vdExMap.get("deft");
		// Exclusions are checked before vdMap is built. This exit, unlike the later ones, leaves
		// extras untouched and does not set @CORP_NAME.
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}

		// Keywords that must appear in the message
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The deft list gates every rule below. If it yields "false", no rule is tried.
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,机票已出,出票完成,已经出票,机票出票", "", ","), });
		vdMap.put("k_feiji", new String[] { "" + isvm(content, "订单查询/退票改签,机场,航班", "", ","), "deft" });
		vdMap.put("k_yuding", new String[] { "" + isvm(content, "您预订的", "", ","), "deft" });
		vdMap.put("k_qucheng", new String[] { "" + isvm(content, "去程航班", "", ","), "deft" });
		vdMap.put("k_huicheng", new String[] { "" + isvm(content, "回程航班", "", ","), "deft" });
		vdMap.put("k_yichu", new String[] { "" + isvm(content, "机票已出票,已经出票", "", ","), "deft" });
		vdMap.put("k_chupiao", new String[] { "" + isvm(content, "机票已出", "", ","), "deft" });
		// The keyword appears twice, once with the full-width parenthesis and once with the ASCII
		// one, because they are different characters.
		vdMap.put("k_daoda", new String[] { "" + isvm(content, "到达）已出票,到达)已出票", "", ","), "deft" });

		vdMap.put("k_zhiji", new String[] { "" + isvm(content, "办理值机手续。【,办理乘机手续。【,请认准95524为", "", ","), "deft" });

		vdMap.put("k_jipiao", new String[] { "" + isvm(content, "机票已出,机票出票", "", ","), "deft" });
		// This is the same text as the first deft keyword, so it is tested separately for the rule
		// that uses k_yichu2.
		vdMap.put("k_yichu2", new String[] { "" + isvm(content, "已出票", "", ","), "deft" });
		vdMap.put("k_shiji", new String[] { "" + isvm(content, "实际乘坐", "", ","), "deft" });
		vdMap.put("k_qifei", new String[] { "" + isvm(content, "、起飞时间", "", ","), "deft" });
		vdMap.put("k_dingdan", new String[] { "" + isvm(content, "订单号", "", ","), "deft" });
		vdMap.put("k_zhongzhuan", new String[] { "" + isvm(content, "中转", "", ","), "deft" });

		vdMap.put("k_piaohao", new String[] { "" + isvm(content, "票号", "", ","), "deft" });
		vdMap.put("k_wangfan", new String[] { "" + isvm(content, "往返机票", "", ","), "deft" });
		vdMap.put("k_ting", new String[] { "" + isvm(content, "经停", "", ","), "deft" });
		vdMap.put("k_dingde", new String[] { "" + isvm(content, "您购买的", "", ","), "deft" });
		vdMap.put("k_warning", new String[] { "" + isvm(content, "共享航班,请提前", "", ","), "deft" });

		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			// The corporate name is still recorded for the caller even though no fields are
			// returned. The final fall-through at the end of the method does the same.
			extras.put("@CORP_NAME", "去哪儿网");
			return null;
		}

		// This one id goes to both sameSceneBreak and every cm call, so all rules below report
		// under the same id.
		String rid = "05001001";
		String rNa = "去哪儿网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";

		// This is checked only after both keyword gates pass and before any rule runs. A true
		// result only flags extras and returns null.
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if(ssb){
			extras.put("~sameSceneBreak", "true");
			return null;
		}

		// All rules share this channel name pair.
		String[] rtype = new String[] { rKey + "channelname", "去哪儿网" };
		String[][] arr2;
		String[][] arr3;
		Map<String, Object> map;
		 // Rules are tried top to bottom, and the first non-null map is returned. Broad conditions
		 // such as k_feiji alone must stay after the narrower ones that also need k_feiji, or
		 // those would never be reached.
		 if (ivm(vdMap, "k_qucheng,k_huicheng,k_wangfan")) {

		  // The list has two place keys, then five groups of six keys (flight, date, time,
		  // connecting flight, transfer date, transfer time), then three trailing keys: 2 + 30 + 3
		  // = 35 entries. Only the first group's flight, date and time keys lack the "*" prefix.
		  // Entry order is passed to cm unchanged.
		  String[] kar = new String[] { rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
		  rKey + "flightnum_arr",
		  rKey + "departuredate_arr", rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  "*" + rKey + "flightnum_arr",
		  "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
		  "*" + rKey + "connectingflightnum_arr",
		  "*" + rKey + "transferdate_arr", "*" + rKey + "transfertime_arr",

		  rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr" };
			// This is null for every rule except the one at the k_feiji,k_warning check, which
			// maps the to-place key to "经停".
			Map<String, String> em = null;
			// These suffixes carry no rKey prefix, unlike the kar entries. Each names a place key
			// that also appears in that rule's kar list.
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			// The fourth argument differs for every rule and is the only per-rule value besides
			// kar, em and arr1.
			map = cm(content, kar, rid, "23242045", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				// Only the two round-trip rules call toReplays. It is called once in each
				// direction with the two place keys swapped, and the order of the two calls is
				// kept as written.
				toReplays(map, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(map, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return map;
			}
		}

		// This is reached whenever the previous rule's condition failed or its cm call returned
		// null.
		if (ivm(vdMap, "k_wangfan")) {

			// The list has date, time and flight twice, one set for each leg, and neither set is
			// starred.
			String[] kar = new String[] { rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr",
					rKey + "departuretime_arr", rKey + "flightnum_arr",

					rKey + "departuredate_arr", rKey + "departuretime_arr", rKey + "flightnum_arr",
					rKey + "ordernum_arr",
					"*" + rKey + "hotline_arr",
					"*" + rKey + "business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "13241154", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				toReplays(map, rKey, 1, "to_place_arr_complex", "from_place_arr_complex");
				toReplays(map, rKey, 1, "from_place_arr_complex", "to_place_arr_complex");
				return map;
			}
		}

		// The same condition is tested again further down with a different key list. That later
		// attempt runs only if this one and the k_yichu-only rule both return null.
		if (ivm(vdMap, "k_yichu,k_dingdan")){

			String[] kar = new String[] { rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
					rKey + "departuredate_arr",
					rKey + "departuretime_arr",
					rKey + "flightnum_arr",
					rKey + "ordernum_arr",
					rKey + "hotline_arr",
					rKey + "business_arr"};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "01061006", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}
		}

			// This rule needs k_feiji and k_warning from the required map, and k_dingde and
			// k_dianhua from the excluded map.
			if (ivm(vdMap, "k_feiji,k_warning") && ivm(vdExMap, "k_dingde,k_dianhua")){

				String[] kar = new String[] {
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						"*" + rKey + "departuredate_arr",
						"*" + rKey + "departuretime_arr",
						"*" + rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						"*" + rKey + "departuredate_arr",
						"*" + rKey + "departuretime_arr",
						"*" + rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						"*" + rKey + "departuredate_arr",
						"*" + rKey + "departuretime_arr",
						"*" + rKey + "arrivaltime_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",

						rKey + "name_arr",
						rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr",

						rKey + "warning"
				};
				// This is the only rule that passes a non-null em.
				Map<String, String> em = new HashMap<>();
				em.put(rKey + "to_place_arr_complex", "经停");
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" },};
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "01061051", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}
		// This is the only rule that extracts a pause place, so arr1 here also lists
		// pause_place_arr.
		if (ivm(vdMap, "k_feiji,k_ting") && ivm(vdExMap, "k_dingde")){
			String[] kar = new String[] {
					rKey + "departuredate_arr", rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",
					rKey + "flightnum_arr",
					rKey + "from_place_arr_complex",
					rKey + "to_place_arr_complex",
						rKey + "pause_place_arr",

					rKey + "name_arr",
					rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr"
			};
			Map<String, String> em = null;

			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" },
					{ "pause_place_arr","airplane" },};
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "01061052", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}
		}

			// Date and time keys stay unstarred in every flight group, while flight and places are
			// starred after the first group.
			if (ivm(vdMap, "k_feiji,k_jipiao,k_zhiji")) {

				String[] kar = new String[] { rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",
						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",

						rKey + "hotline_arr", rKey + "business_arr" };

				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "01091515", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// A message that contains 实际乘坐 is kept out of this rule through k_shicheng.
			if (ivm(vdMap, "k_feiji,k_chupiao") && ivm(vdExMap, "k_shicheng")) {

				String[] kar = new String[] { rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						rKey + "flightnum_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "airticketnum_arr",

						"*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",rKey + "hotline_arr", rKey + "business_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "01091532", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// This must come before the k_feiji-only rule, which uses the same key list without
			// requiring an order number.
			if (ivm(vdMap, "k_feiji,k_dingdan")) {
				String[] kar = new String[] { rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "flightnum_arr", rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr", };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "13161436", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// arr1 lists transfer_place_arr first because this rule's kar extracts a transfer
			// place.
			if (ivm(vdMap, "k_yichu,k_zhongzhuan")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "flightnum_arr",
						rKey + "transferdate_arr", rKey + "transfertime_arr",
						rKey + "transfer_place_arr", rKey + "connectingflightnum_arr",
						rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr", };
				Map<String, String> em = null;
				// Three place suffixes are used here, against two in most rules.
				String[][] arr1 = new String[][] { { "transfer_place_arr", "airplane" }, { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "13241224", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}
			// Any message that passes the gates and mentions an airport or flight reaches this
			// rule, so every rule needing more than k_feiji must stay above it.
			if (ivm(vdMap, "k_feiji")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",  rKey + "flightnum_arr",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "ordernum_arr", rKey + "hotline_arr", rKey + "business_arr", };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "13241228", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}

			}

			// This takes only six keys, with no order number, hotline or business keys.
			if (ivm(vdMap, "k_yichu")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr", rKey + "flightnum_arr",
				};
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "19091721", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// The condition is the same as the earlier k_yichu,k_dingdan rule, but this list
			// starts with a name and adds the "to_place_arr_complex#" key.
			if (ivm(vdMap, "k_yichu,k_dingdan")) {
				String[] kar = new String[] {
						rKey + "name_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey+ "to_place_arr_complex#",rKey + "flightnum_arr",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr", rKey + "ordernum_arr", rKey + "business_arr"

				};
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "19091931", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {

					return map;
				}
			}
			// This is the only rule asking for arrival date, boarding gate and seat.
			if (ivm(vdMap, "k_yichu,k_piaohao"))
			{

				String[] kar = new String[] {
						rKey + "name_arr", rKey + "flightnum_arr",
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaldate_arr", rKey + "arrivaltime_arr",
						rKey + "airticketnum_arr", rKey + "boardinggate", rKey + "seat_arr"
				};
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "22222222", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}

			}

			// Unlike the similar lists above, date and time are starred in the repeated flight
			// groups here.
			if (ivm(vdMap, "k_qifei,k_feiji") && ivm(vdExMap, "k_dingde")) {

				String[] kar = new String[] { rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						"*" + rKey + "name_arr",
						rKey + "flightnum_arr",
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "departuredate_arr", rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr", "*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
						"*" + rKey + "flightnum_arr","*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",
						"*" + rKey + "flightnum_arr","*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",

						"*" + rKey + "flightnum_arr","*" + rKey + "from_place_arr_complex", "*" + rKey + "to_place_arr_complex", "*" + rKey + "departuredate_arr", "*" + rKey + "departuretime_arr",

						rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",
						"*" + rKey + "airticketnum_arr",

						rKey + "business_arr", rKey + "hotline_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "23091423", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// This requires all three keywords, so the earlier k_feiji,k_dingdan rule is tried
			// first for the same messages.
			if (ivm(vdMap, "k_dingdan,k_feiji,k_zhongzhuan")) {
				String[] kar = new String[] {
						rKey + "from_place_arr_complex",
						rKey + "to_place_arr_complex",
						rKey + "flightnum_arr",
						rKey + "departuredate_arr",
						rKey + "departuretime_arr",
						rKey + "connectingflightnum_arr",
						rKey + "transferdate_arr",
						rKey + "transfertime_arr",
						rKey + "ordernum_arr",
						rKey + "hotline_arr",
						rKey + "business_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "23201107", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}
			}

			// The list starts name and ticket pairs with an unstarred name followed by a starred
			// ticket number, unlike the other name lists.
			if (ivm(vdMap, "k_feiji,k_yichu2") && ivm(vdExMap, "k_dingde")) {

				String[] kar = new String[] {
						rKey + "departuredate_arr", rKey + "departuretime_arr",
						rKey + "arrivaltime_arr",  rKey + "flightnum_arr",
						rKey + "from_place_arr_complex", rKey + "to_place_arr_complex",   rKey + "name_arr",
						"*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr",
						"*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr" };
				Map<String, String> em = null;
				String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
				arr2 = null;
				arr2 = (String[][]) arr2;
				arr3 = null;
				arr3 = (String[][]) arr3;

				map = cm(content, kar, rid, "25071440", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (map != null) {
					return map;
				}

			}
		// This k_dingde is the vdMap entry with 您购买的, not the exclusion entry of the same name.
		if (ivm(vdMap, "k_feiji,k_dingde"))
		{

			String[] kar = new String[] {


					rKey + "departuredate_arr",  rKey + "from_place_arr_complex", rKey+ "from_place_arr_complex#", rKey + "to_place_arr_complex",  rKey+ "to_place_arr_complex#",
					rKey + "flightnum_arr", rKey + "departuretime_arr",
					rKey + "arrivaltime_arr",   rKey + "name_arr",  rKey + "airticketnum_arr",
					"*" + rKey + "name_arr",  "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr",
					rKey + "business_arr", rKey + "hotline_arr"
			};
			Map<String, String> em = null;

			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "25181947", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}

		}

		// The flight number key comes last in this list, after the hotline key.
		if (ivm(vdMap, "k_feiji,k_jipiao,k_shiji")) {

		String[] kar = new String[] { rKey + "name_arr",
				"*" + rKey + "name_arr",
				"*" + rKey + "name_arr",
				"*" + rKey + "name_arr",
				"*" + rKey + "name_arr",
				rKey + "from_place_arr_complex",
				rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",

				rKey + "departuredate_arr", rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",

				"*" + rKey + "from_place_arr_complex",
				"*" + rKey + "to_place_arr_complex",
				rKey + "departuredate_arr",
				rKey + "departuretime_arr",


				rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "airticketnum_arr",
				rKey + "hotline_arr",
				rKey + "flightnum_arr"
		};
		Map<String, String> em = null;
		String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
		arr2 = null;
		arr2 = (String[][]) arr2;
		arr3 = null;
		arr3 = (String[][]) arr3;
		map = cm(content, kar, rid, "30221716", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
		if (map != null) {
			return map;
		}

	}


		// This is the last rule. It is the only one asking for ad_content_arr, and its warning key
		// is starred.
		if (ivm(vdMap, "k_daoda") && ivm(vdExMap, "k_dingde")) {

			String[] kar = new String[] {
					rKey + "departuredate_arr", rKey + "from_place_arr_complex", rKey + "to_place_arr_complex", rKey + "flightnum_arr",rKey + "departuretime_arr", rKey + "arrivaltime_arr",
					"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr",rKey + "departuretime_arr", rKey + "arrivaltime_arr",

						"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
		"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",
		"*"+rKey + "departuredate_arr", "*"+rKey + "from_place_arr_complex", "*"+rKey + "to_place_arr_complex", rKey + "flightnum_arr", rKey + "departuretime_arr", rKey + "arrivaltime_arr",

					"*" + rKey + "name_arr",
					"*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr",
					"*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr", "*" + rKey + "name_arr", "*" + rKey + "airticketnum_arr",
					"*" + rKey + "warning",
					rKey + "business_arr", rKey + "hotline_arr", rKey + "ad_content_arr"
			};
			Map<String, String> em = null;
			String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" }, };
			arr2 = null;
			arr2 = (String[][]) arr2;
			arr3 = null;
			arr3 = (String[][]) arr3;

			map = cm(content, kar, rid, "19032053", una, extras, rKey, em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (map != null) {
				return map;
			}
		}

		// The method falls through here when no rule's cm returns a map, and the name is set the
		// same way as when the deft gate fails.
		extras.put("@CORP_NAME", "去哪儿网");
		return null;
	}

	/**
	 * Recognises one kind of flight-ticket-issued message. It runs two keyword gates, then a
	 * same-scene check, then a fixed list of extraction templates tried in order. The only state kept
	 * between calls is the static una.
	 */

	public static Map<String, Object> md55(Map<String, String> paramsMap, String content, HashMap<String, String> returnSmsNoMap) throws Exception {
		// Each value array holds the stringified isvm result first. Every entry other than deft
		// adds the key "deft" as a second element. In this map the keyword list goes in isvm's
		// third argument; in kpiValueMap below it goes in the second.
		Map<String, String[]> kpiValueExMap = new HashMap<String, String[]>();
		// The leading "" + turns the isvm result into a String, so a null result becomes "null"
		// and never equals "false" in the gate below. Every list in this map is comma-delimited,
		// and ',' is passed as the last argument. Keep the two in step when adding keywords.
		kpiValueExMap.put("deft", new String[]{"" + isvm(content, "", "已出票！,往返机票已出票,客票已出票,航班已出票,航班已出票成功,中转航班,计划起飞时间,取票号,支付成功且已出票,积分兑换,订单总金额", ",")});
		kpiValueExMap.put("k_shijihb", new String[]{"" + isvm(content, "", "实际承运航班,行程单", ","), "deft"});
		kpiValueExMap.put("k_jine", new String[]{"" + isvm(content, "", "总金额", ","), "deft"});
		kpiValueExMap.put("k_jipiao", new String[]{"" + isvm(content, "", "机票已出票", ","), "deft"});
		// Key names do not match keywords across the two maps. k_yichu here is 机票已出, while in
		// kpiValueMap it is 已出票. k_yichu2 here is 已出票, while in kpiValueMap it is 订单已出票.
		kpiValueExMap.put("k_yichu", new String[]{"" + isvm(content, "", "机票已出", ","), "deft"});
		kpiValueExMap.put("k_yichu2", new String[]{"" + isvm(content, "", "已出票", ","), "deft"});
		kpiValueExMap.put("k_piaohao", new String[]{"" + isvm(content, "", "票号", ","), "deft"});
		kpiValueExMap.put("k_baoxian", new String[]{"" + isvm(content, "", "含保险", ","), "deft"});

		String[] exDeft = kpiValueExMap.get("deft");
		// Only the deft entry is tested directly. The other entries are read through ivm by key
		// name in the template conditions. This exit writes nothing to returnSmsNoMap, unlike the
		// exit after the second gate.
		if (exDeft != null && "false".equals(exDeft[0])) {
			return null;
		}

		Map<String, String[]> kpiValueMap = new HashMap<String, String[]>();
		// This deft list is the only '#'-delimited one, and '#' is passed as the last argument to
		// match. Every other list uses ','.
		kpiValueMap.put("deft", new String[]{"" + isvm(content, "已出票#已邮寄#出票成功#出票授权#已经出票#机票已出#正在出票", "", "#")});
		// k_jine exists in both maps with the same keyword, but the keyword sits in a different
		// isvm argument in each. A guard naming kpiValueMap and one naming kpiValueExMap therefore
		// read different values.
		kpiValueMap.put("k_jine", new String[]{"" + isvm(content, "总金额", "", ","), "deft"});
		// k_dingdan carries the same keyword as k_yichu in kpiValueExMap, under a different key
		// name.
		kpiValueMap.put("k_dingdan", new String[]{"" + isvm(content, "机票已出", "", ","), "deft"});
		kpiValueMap.put("k_queren", new String[]{"" + isvm(content, "机票已确认", "", ","), "deft"});
		// Both the full-width and the ASCII colon forms are listed, so either spelling is checked.
		kpiValueMap.put("k_ding", new String[]{"" + isvm(content, "已出票：订单,已出票:订单", "", ","), "deft"});
		kpiValueMap.put("k_piaohao", new String[]{"" + isvm(content, "票号", "", ","), "deft"});
		kpiValueMap.put("k_yichu", new String[]{"" + isvm(content, "已出票", "", ","), "deft"});
		kpiValueMap.put("k_yichu2", new String[]{"" + isvm(content, "订单已出票", "", ","), "deft"});
		kpiValueMap.put("k_yijing", new String[]{"" + isvm(content, "已经出票", "", ","), "deft"});
		kpiValueMap.put("k_chengg", new String[]{"" + isvm(content, "已出票成功", "", ","), "deft"});
		kpiValueMap.put("k_zhengzai", new String[]{"" + isvm(content, "正在出票", "", ","), "deft"});
		kpiValueMap.put("k_shijihb", new String[]{"" + isvm(content, "实际承运航班", "", ","), "deft"});
		kpiValueMap.put("k_youji", new String[]{"" + isvm(content, "行程单已邮寄", "", ","), "deft"});

		// Both gates run before sameSceneBreak. A message stopped here never gets the
		// ~sameSceneBreak flag.
		String[] deft = kpiValueMap.get("deft");
		if (deft != null && "false".equals(deft[0])) {
			// This is the same @CORP_NAME value the final fallthrough sets.
			returnSmsNoMap.put("@CORP_NAME", "携程");
			return null;
		}

		// sceneId is the same for every template. Only the second string passed to cm differs from
		// one template to the next.
		String sceneId = "05001003";
		String sceneName = "携程机票出票";
		// Every entity name and the channelname key are built from this prefix, while the parties
		// pairs use bare suffixes. Changing the prefix changes every output key but not the
		// parties entries.
		String kpiPrefix = "travel_issueairticket_";//关键字前缀
		// Stays empty and is passed as-is to every template.
		String powerTag = "";

		// Runs after both keyword gates and before any extraction, so when it fires no cm call is
		// made.
		if (ParseUtilCommon.sameSceneBreak(paramsMap, sceneId)) {
			returnSmsNoMap.put("~sameSceneBreak", "true");
			return null;
		}
		// This key/value pair is passed unchanged to every template.
		String[] channelName = new String[]{kpiPrefix + "channelname", "携程"};

		// 依次尝试各模板，提取失败则继续尝试下一个
		Map<String, Object> result;
		// Templates are tried top to bottom and the first non-null result wins. A broader guard
		// placed earlier therefore pre-empts narrower ones after it. This guard needs k_dingdan
		// and k_jine from kpiValueMap, the same pair used by two later templates, plus k_yichu2
		// from kpiValueExMap.
		if (ivm(kpiValueMap, "k_dingdan,k_jine") && ivm(kpiValueExMap, "k_yichu2")) {
			// 54 names in total. First comes ordernum. Then the seven flight fields repeat five
			// times, with departure time, arrival date and arrival time starred. Then come ten
			// alternating name/airticketnum entries and five unstarred airticketnum. The list ends
			// with moneytype, money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "moneytype",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			// This is the only template that passes a type map. All the others pass null in that
			// position.
			Map<String, String> typeMap = new HashMap<String, String>();
			typeMap.put(kpiPrefix + "name_arr", "票号");
			// Every template passes this same pair list, with to_place first, using the unprefixed
			// suffixes.
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32111515", una, returnSmsNoMap, kpiPrefix, typeMap, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_chengg")) { //带已出票成功
			// 9 names: three name entries and one set of flight fields. There is no ordernum,
			// money or unit.
			String[] entityNames = new String[]{
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "01061208", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_shijihb,k_jine")) {
			// 15 names: ordernum, one unstarred leg, five name entries, then money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "23241407", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_queren,k_zhengzai,k_jine")) { //带确认、正在出票
			// 48 names: ordernum, ten alternating name/airticketnum entries, five seven-field
			// legs, then money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "22131416", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// After the first leg, every flight field is starred, and so are money and unit.
		if (ivm(kpiValueMap, "k_dingdan,k_jine,k_piaohao,k_yichu")) {
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr", kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "money",
					"*" + kpiPrefix + "unit"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "20061633", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_queren,k_zhengzai") && ivm(kpiValueExMap, "k_jine")) {
			// 46 names. flightnum is starred even in the first leg, and no money or unit is
			// listed.
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "22131442", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// The first leg is unstarred and the later four are fully starred. Five name/airticketnum
		// pairs close the list, with no money or unit.
		if (ivm(kpiValueMap, "k_dingdan") && ivm(kpiValueExMap, "k_jine,k_jipiao")) {
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr", kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "26161559", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// One leg plus ad_content_arr, with no passenger or amount fields.
		if (ivm(kpiValueMap, "k_yijing")) {
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex", kpiPrefix + "to_place_arr_complex", kpiPrefix + "ad_content_arr"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "15031733", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu2") && ivm(kpiValueExMap, "k_piaohao,k_jine")) {//已出票
			// Flight legs only, with no name, airticketnum or amount fields.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "22131032", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_shijihb") && ivm(kpiValueExMap, "k_jine")) {
			// 46 names: ordernum, five legs, five starred name entries, then five airticketnum
			// with only the first unstarred.
			String[] entityNames = new String[]{kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "airticketnum_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "23241408", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_ding") && ivm(kpiValueExMap, "k_jine")) {
			// This is the only template whose ordernum is starred. Each starred name is followed
			// by an unstarred airticketnum.
			String[] entityNames = new String[]{"*" + kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex", kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr", kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr", kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32111605", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu") && ivm(kpiValueExMap, "k_jine,k_piaohao")) {
			// Flight legs only, with the first leg unstarred and the later four fully starred.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex", kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr", kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr", kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27071406", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// The next two templates repeat this guard verbatim. Because the guard is the same, which
		// of the three produces the result depends only on which cm call first returns non-null.
		// Reordering them changes the outcome.
		if (ivm(kpiValueMap, "k_yichu,k_piaohao") && ivm(kpiValueExMap, "k_jine")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr", kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32091454", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu,k_piaohao") && ivm(kpiValueExMap, "k_jine")) {
			// Legs here have seven fields but no arrivaldate. Each leg ends with an unstarred
			// airticketnum.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					kpiPrefix + "airticketnum_arr"
			};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "31201418", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu,k_piaohao") && ivm(kpiValueExMap, "k_jine")) {
			// The trailing comma after the last element is legal Java and adds nothing, so the
			// array holds 10 names.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27040923", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		if (ivm(kpiValueMap, "k_yichu") && ivm(kpiValueExMap, "k_jine,k_jipiao")) {
			// Five unstarred airticketnum entries come right after ordernum, and the name entries
			// close the list.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",
					kpiPrefix + "airticketnum_arr",

					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27041626", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Two later guards use the same keys written as "k_jine,k_yichu", each also with k_piaohao
		// from kpiValueExMap. This one is tried first and asks for one leg plus money, unit and
		// ad_content_arr.
		if (ivm(kpiValueMap, "k_yichu,k_jine") && ivm(kpiValueExMap, "k_piaohao")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "money",
					kpiPrefix + "unit",
					kpiPrefix + "ad_content_arr"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "10291436", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// A later template uses the same three keys in reverse order, and both also require
		// k_yichu from kpiValueExMap.
		if (ivm(kpiValueMap, "k_yichu,k_piaohao,k_jine") && ivm(kpiValueExMap, "k_yichu")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "27291424", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Same keys as the k_yichu,k_jine guard above and the k_jine,k_yichu guard further down.
		if (ivm(kpiValueMap, "k_jine,k_yichu") && ivm(kpiValueExMap, "k_piaohao")) {
			// Here each leg starts at departuredate, and only arrivaldate is starred.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "29261423", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Same three keys as the earlier guard, listed in reverse.
		if (ivm(kpiValueMap, "k_jine,k_piaohao,k_yichu") && ivm(kpiValueExMap, "k_yichu")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "airticketnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "01081224", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Third template on k_jine and k_yichu plus k_piaohao from kpiValueExMap.
		if (ivm(kpiValueMap, "k_jine,k_yichu") && ivm(kpiValueExMap, "k_piaohao")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"};

			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "21241160", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Same kpiValueMap guard as the first template, without its kpiValueExMap check, and
		// repeated by the last template. The last copy runs only if this cm call returns null.
		if (ivm(kpiValueMap, "k_dingdan,k_jine")) {
			// 44 names. There are five legs of six fields each, with no arrivaldate. Then come ten
			// alternating name/airticketnum entries, followed by moneytype, money and unit.
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr", kpiPrefix + "flightnum_arr", kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr", kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",

					kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "moneytype",
					kpiPrefix + "money",
					kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32171552", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// This guard adds k_piaohao to the one above, yet it comes after it. It is reached only
		// when that broader template returned null.
		if (ivm(kpiValueMap, "k_dingdan,k_jine,k_piaohao")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr", kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",
					"*" + kpiPrefix + "name_arr", "*" + kpiPrefix + "airticketnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "from_place_arr_complex",
					"*" + kpiPrefix + "to_place_arr_complex",
					"*" + kpiPrefix + "departuredate_arr",
					"*" + kpiPrefix + "departuretime_arr",
					"*" + kpiPrefix + "arrivaldate_arr",
					"*" + kpiPrefix + "arrivaltime_arr",
					"*" + kpiPrefix + "flightnum_arr",
					"*" + kpiPrefix + "money",
					"*" + kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32171644", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Third use of k_dingdan,k_jine, and the last template tried.
		if (ivm(kpiValueMap, "k_dingdan,k_jine")) {
			String[] entityNames = new String[]{
					kpiPrefix + "ordernum_arr",
					kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",
					"*" + kpiPrefix + "name_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",

					kpiPrefix + "from_place_arr_complex",
					kpiPrefix + "to_place_arr_complex",
					kpiPrefix + "departuredate_arr",
					kpiPrefix + "departuretime_arr",
					kpiPrefix + "arrivaldate_arr",
					kpiPrefix + "arrivaltime_arr",
					kpiPrefix + "flightnum_arr",
					kpiPrefix + "money",
					kpiPrefix + "unit"
			};
			String[][] parties = new String[][]{
					new String[]{"to_place_arr_complex", "airplane"}, new String[]{"from_place_arr_complex", "airplane"}};
			result = cm(content, entityNames,
					sceneId, "32171750", una, returnSmsNoMap, kpiPrefix, null, paramsMap, powerTag, sceneName, parties, null, null, channelName);
			if (result != null) {
				return result;
			}
		}
		// Reached only when every template was skipped or returned null.
		returnSmsNoMap.put("@CORP_NAME", "携程");
		return null;
	}
	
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

	/**
	 * Each method tests one SMS text against one ticketing channel. It returns the first non-null map
	 * from cm, or null when the text does not match. Every null exit writes a marker into outMap
	 * except the exclusion exit in md58.
	 */

	/* 名称:出票 平台:酷讯网
	 * 
	 *@return 返回航空公司出票 的值合集
	 * @throws Exception
	 */
	public static Map<String, Object> md57(Map<String, String> sceneMap, String content,
			HashMap<String, String> outMap) throws Exception {
		// 校验短信关键字
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Appending "" turns the isvm result into a string. Only the exact text "false" in element
		// 0 triggers the early exit below.
		vdMap.put("deft", new String[] { isvm(content, "航班已经出票成功,航班已成功出票", "", ",")
				+ "" });
		// The second element names "deft". That keeps this entry's result alongside the default
		// gate key in the same array.
		vdMap.put(
				"k_chupiao",
				new String[] {
						isvm(content, "航班已成功,航班已经出票", "", ",") + "", "deft" });

		// When the gate fails, the method still records the channel name so the caller knows which
		// platform was tried.
		String[] tp = vdMap.get("deft");
		//在判定前面一个语句时已经是假的了,就直接跳过
		if (tp != null && "false".equals(tp[0])) {
			// 结束所有match
			outMap.put("@CORP_NAME", "酷讯网");
			return null;
		}

		String rid = "05001006";/* 场景ID(必須) */
		String rNa = "酷讯网机票出票";/* 场景指向(必須) */
		String rKey = "travel_issueairticket_";/* 返回kv中keySplitkey(必須) */
		String rpow = "";/* 返回kv中pow序列(必須) */
		String[] kar;
		String[][] arr1;
		String[][] arr2 = null;
		String[][] arr3 = null;

		// This exit writes "~sameSceneBreak" instead of "@CORP_NAME", so the two null returns mean
		// different things to the caller.
		boolean ssb = ParseUtilCommon.sameSceneBreak(sceneMap, rid);
		if (ssb) {
			// 结束所有match,不再向后执行
			outMap.put("~sameSceneBreak", "true");
			return null;
		}

		// Passed unchanged to every cm call in this method, so all rules report the same channel
		// name.
		String[] rtype = new String[] { "travel_issueairticket_channelname", "酷讯网" };

		// 提取 旅行票务的相关信息
		if (ivm(vdMap, "k_chupiao")) {
			// All four blocks in md57 share the identical k_chupiao guard. The guard never decides
			// between them; block order does, and the first non-null map wins.
			kar = new String[] { "travel_issueairticket_business_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			Map<String, Object> map = cm(content, kar,
					rid, "02241802", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);
			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// This template is tried only after the "02241802" one returned null.
		if (ivm(vdMap, "k_chupiao")) {
			kar = new String[] { "travel_issueairticket_business_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			
			Map<String, Object> map = cm(content, kar,
					rid, "11141735", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		if (ivm(vdMap, "k_chupiao")) {
			kar = new String[] { "travel_issueairticket_name_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			
			Map<String, Object> map = cm(content, kar,
					rid, "01061122", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// This is the last template before the fallback. It is the only one in md57 that lists
		// ad_content_arr.
		if (ivm(vdMap, "k_chupiao")) {

			kar = new String[] { "travel_issueairticket_business_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_ad_content_arr" };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			Map<String, Object> map = cm(content, kar,
					rid, "13241400", una, outMap, rKey, null, sceneMap, rpow, rNa,
					arr1, arr2, arr3, rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// 如果上述都未提取到,则只记录渠道名称
		outMap.put("@CORP_NAME", "酷讯网");
		// Reached only when every template returned null. "@CORP_NAME" was just set to the channel
		// name.
		return null;
	}

	/*
	 * 名称:已出票 平台:淘宝旅行
	 * 
	 * @return 返回航空公司出票 的值合集
	 * @throws Exception
	 */
	public static Map<String, Object> md58(Map<String, String> sceneMap,
			String content, HashMap<String, String> outMap) throws Exception {

		/*
		 * 不属于该短息类型
		 */

		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// These entries pass their text in isvm's third argument, not the second as vdMap does.
		vdExMap.put("deft", new String[] { isvm(content, "",
				"已出票！,出票成功通知", ",") + "" });
		vdExMap.put("k_sjhangban", new String[] { isvm(content,
				"", "确认机位", ",") + "" });
		vdExMap.put("k_shiji", new String[] { isvm(content, "",
				"实际乘坐", ",") + "" });

		// Unlike the vdMap gate, this exit leaves outMap untouched.
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			// 结束所有match
			return null;
		}

		// This map is built only after the exclusion gate above has passed.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { isvm(content,
				"成功出票,已出票", "", ",") + "" });
		vdMap.put(
				"k_hangkong",
				new String[] {
						isvm(content,
								"抵达办理登机,到达机场办理登机,航班", "", ",") + "", "deft" });
		vdMap.put("k_dingdan",
				new String[] { isvm(content, "订单", "", ",")+"","deft" });

		vdMap.put("k_yichu",
				new String[] { isvm(content, "已出票", "", ",") + "", "deft" });

		// A failed gate here records "@CORP_NAME" before returning, matching md57.
		String[] tp = vdMap.get("deft");
		// 在判定前面一个语句时已经是假的了,就直接跳过
		if (tp != null && "false".equals(tp[0])) {
			// 结束所有match
			outMap.put("@CORP_NAME", "淘宝旅行");
			return null;
		}

		String rid = "05001010";/* 场景ID(必須) */
		String rNa = "淘宝旅行机票出票";/* 场景指向(必須) */
		String rKey = "travel_issueairticket_";/* 返回kv中keySplitkey(必須) */
		String rpow = "";/* 返回kv中pow序列(必須) */
		String[] kar;
		String[][] arr1;
		String[][] arr2 = null;
		String[][] arr3 = null;
		Map<String, Object> map;
		// The scene check runs after both keyword gates, so a text rejected by either gate never
		// reaches it.
		boolean ssb = ParseUtilCommon.sameSceneBreak(sceneMap, rid);
		if (ssb) {
			// 结束所有match,不再向后执行
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = new String[] { "travel_issueairticket_channelname", "淘宝旅行" };
		// Rule one needs both the vdMap keys and the vdExMap keys. Its vdMap guard is the same one
		// rule three uses alone. Rule one must therefore stay ahead of rule three, or rule three
		// would take every text rule one can parse.
		if (ivm(vdMap, "k_hangkong,k_dingdan")
				&& ivm(vdExMap, "k_sjhangban,k_shiji")) {
			kar = new String[] { "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_ordernum_arr",
					"travel_issueairticket_name_arr",

					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",

					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",

					"travel_issueairticket_hotline_arr" };
			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };
			// A non-null result returns at once, so later rules never see this text.
			map = cm(content, kar, rid, "31142311",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);
			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		/*
		 * 提取规则二验证是否是该短信
		 */

		if (ivm(vdMap, "k_hangkong") &&
				ivm(vdExMap, "k_shiji")) {
			// Rule two is the only rule whose result goes through toReplays before it is returned.
			kar = new String[] { "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr" };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			map = cm(content, kar, rid, "28111916",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);

			if (map != null) {// 说明已经提取到
				// toReplays is called once with to→from and once with from→to. This call order is
				// kept.
				toReplays(map, rKey, 1, "to_place_arr_complex",
						"from_place_arr_complex");
				toReplays(map, rKey, 1, "from_place_arr_complex",
						"to_place_arr_complex");

				return map;
			}

		}

		/*
		 * 提取规则三
		 */

		if (ivm(vdMap, "k_hangkong,k_dingdan")) {
			// Rule three has no vdExMap condition, so it also covers texts that rules one and two
			// turned down.
			kar = new String[] { "travel_issueairticket_ordernum_arr",
					"travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_ad_content_arr", };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			map = cm(content, kar, rid, "02251205",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);
			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		/*
		 * 提取规则四,针对已出票
		 */
		if (ivm(vdMap, "k_hangkong,k_dingdan,k_yichu")) {

			// This key list matches rule one's except for the added
			// "*travel_issueairticket_business_arr" entry. Rule four's guard also adds k_yichu.
			kar = new String[] { "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr",
					"travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",

					"*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_to_place_arr_complex",
					"travel_issueairticket_flightnum_arr",
					"travel_issueairticket_ordernum_arr",
					"travel_issueairticket_name_arr",

					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr",

					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_airticketnum_arr",
					"*travel_issueairticket_business_arr",

					"travel_issueairticket_hotline_arr" };

			arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
					{ "from_place_arr_complex", "airplane" } };

			map = cm(content, kar, rid, "30120944",
					una, outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3,
					rtype);

			if (map != null) {// 说明已经提取到
				return map;
			}

		}

		// Fallback when no rule produced a map. The channel name is still recorded.
		outMap.put("@CORP_NAME", "淘宝旅行");
		return null;

	}

	/* 名称:核对以上出票信息 平台:华胜航空
	 * 
	 *@return 返回航空公司出票 的值合集
	 * @throws Exception
	 */
	public static Map<String, Object> md59(Map<String, String> sceneMap,
			String content, HashMap<String, String> outMap) throws Exception {

		/*
		 * 提取规则一验证是否是该短信
		 */

		Map<String, String[]> vdMap = new HashMap<String, String[]>();

		// md59 has a single keyword gate and no per-rule ivm checks.
		vdMap.put("deft", new String[] { isvm(content,
				"核对以上出票信息", "", ",") + "" });

		String[] tp = vdMap.get("deft");

		// 在判定前面一个语句时已经是假的了,就直接跳过
		if (tp != null && "false".equals(tp[0])) {
			// 结束所有match
			outMap.put("@CORP_NAME", "华胜航空");
			return null;
		}

		String rid = "05001012";/* 场景ID(必須) */
		String rNa = "华胜航空机票出票";/* 场景指向(必須) */
		String rKey = "travel_issueairticket_";/* 返回kv中keySplitkey(必須) */
		String rpow = "";/* 返回kv中pow序列(必須) */
		String[] kar;
		String[][] arr1;
		String[][] arr2 = null;
		String[][] arr3 = null;
		Map<String, Object> rm;
		boolean ssb = ParseUtilCommon.sameSceneBreak(sceneMap, rid);
		if (ssb) {
			// 结束所有match,不再向后执行
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = new String[] { "travel_issueairticket_channelname", "华胜航空" };
		// from_place and to_place each appear twice in a row. The list goes to cm exactly as
		// written.
		kar = new String[] {
				"travel_issueairticket_name_arr",
				"*travel_issueairticket_credentialnum",
				"travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_departuretime_arr",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		arr1 = new String[][] { { "to_place_arr_complex", "airplane" },
				{ "from_place_arr_complex", "airplane" } };
		// This is the only extraction attempt in md59. A null result falls through to the
		// channel-name record.
		rm = cm(content, kar, rid, "02251428", una,
				outMap, rKey, null, sceneMap, rpow, rNa, arr1, arr2, arr3, rtype);
		if (rm != null) {// 说明已经提取到
			return rm;
		}

		// Recorded on both null exits apart from the scene break, so a failed parse still
		// identifies the channel.
		outMap.put("@CORP_NAME", "华胜航空");
		return null;
	}

    /**
     * Holds a single static entry point that runs one SMS body through a fixed sequence of extraction
     * templates for this sender.
     */

    public static Map<String,Object> md60(Map<String,String> infoMap, String content,HashMap<String, String> extMap) throws Exception {
        // Each value is an array whose first element is isvm's result turned into text by
        // concatenating with "". A null result therefore becomes "null", not null. Entries other
        // than "deft" also name "deft" as their second element.
        Map<String,String[]> vdMap = new HashMap<>();
        // The keyword list is comma-joined, and the same comma is passed as the last argument.
        vdMap.put("deft",new String[]{isvm(content, "航班已成功出票,单程电子客票已出票,您预订的,航班已出票,旅客支付,旅客成功出票,机票已出,旅客购买,已出票,已经出票", "", ",")+""});
        vdMap.put("piaojia",new String[]{isvm(content, "票价", "", ",")+"", "deft"});
        vdMap.put("chupiao",new String[]{isvm(content, "成功出票", "", ",")+"", "deft"});
        vdMap.put("qifei",new String[]{isvm(content, "起飞时间", "", ",")+"", "deft"});
        vdMap.put("piaohao",new String[]{isvm(content, "票号", "", ",")+"", "deft"});
        vdMap.put("k_hangban",new String[]{isvm(content, "航班", "", ",")+"", "deft"});

        String[] deft = vdMap.get("deft");
        // Only the exact text "false" stops processing here. "true", "null" or anything else falls
        // through to the template attempts.
        if(deft != null && "false".equals(deft[0])){
            // Same marker as the final fall-through at the end, so callers cannot tell an early
            // rejection from a message that no template matched.
            extMap.put("@CORP_NAME", "海航集团");
            return null;
        }
        String businessId = "05001014";
        String busName = "海航集团机票出票";
        String prop = "travel_issueairticket_";
        String area = "";

        // Checked before any template is tried. A true result returns null with a different extMap
        // marker and skips the corporate name entirely.
        boolean result_same = ParseUtilCommon.sameSceneBreak(infoMap, businessId);
        if (result_same) {
            extMap.put("~sameSceneBreak", "true");
            return null;
        }
        //业务类型,对应的渠道类型
        String[] oarl = new String[] { prop + "channelname", "海航集团" };
        // em, matchs2, matchs3 and area keep these values for every cm call below. Only matchs is
        // reassigned, and always to the same two to/from "airplane" pairs.
        String[][] matchs = null;
        String[][] matchs2 = null;
        String[][] matchs3 = null;
        Map<String, String> em = null;
        // The order of the blocks below is the matching priority. When several templates could fit
        // one message, the earliest non-null result wins, so moving a block changes which fields
        // are extracted.
        if (ivm(vdMap, "chupiao")) {
            // The field order and the "*" prefixes are handed to cm unchanged. Editing this array
            // changes what template "02251552" extracts.
            String[] fileds = new String[] { 
                    prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr",
                    prop + "departuredate_arr",prop + "departuretime_arr",prop + "from_place_arr_complex", prop + "to_place_arr_complex",
                    prop + "flightnum_arr", prop + "airticketnum_arr", "*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr" };
            matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" },new String[] { "from_place_arr_complex", "airplane" } };
            Map<String,Object> dataMapchupiao=cm(content, fileds, businessId, "02251552", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (dataMapchupiao != null) {
                return dataMapchupiao;
            }
        }
        // This guard and the next one test the same key. The second block runs only when template
        // "01070927" returned null, and then tries the shorter field list of "01070948".
        if (ivm(vdMap, "qifei")) {
            String[] fileds2 = new String[] {
                    prop + "name_arr", "*" + prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr",
                    prop + "flightnum_arr",prop + "from_place_arr_complex", prop + "to_place_arr_complex", prop + "ordernum_arr",
                    prop + "airticketnum_arr", "*" + prop + "airticketnum_arr","*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "airticketnum_arr",prop + "departuredate_arr", prop + "departuretime_arr" };
            matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" },new String[] { "from_place_arr_complex", "airplane" } };
            Map<String,Object> dataMapqifei2=cm(content, fileds2, businessId, "01070927", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (dataMapqifei2 != null) {
                return dataMapqifei2;
            }
        }
        if (ivm(vdMap, "qifei")) {
            String[] fileds3 = new String[] { prop + "name_arr", prop + "flightnum_arr",prop + "from_place_arr_complex",
                                              prop + "to_place_arr_complex", prop + "ordernum_arr", prop + "airticketnum_arr",
                                              prop + "departuredate_arr", prop + "departuretime_arr" };
            matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
            Map<String,Object> dataMapqifei3=cm(content, fileds3, businessId, "01070948", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (dataMapqifei3 != null) {
                return dataMapqifei3;
            }
        }

        // This attempt and several after it have no ivm guard, so they run for every message that
        // got past the checks above.
        String[] fileds4 = new String[] { prop + "departuredate_arr", prop + "flightnum_arr",prop + "from_place_arr_complex",
                prop + "to_place_arr_complex", prop + "airticketnum_arr", prop + "departuretime_arr", prop + "arrivaltime_arr" };
        matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
        Map<String,Object> dataMap4=cm(content, fileds4, businessId, "01081350", una,
                extMap,prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
        if (dataMap4 != null) {return dataMap4;}

        String[] fields6 = new String[] { prop + "departuredate_arr",prop + "from_place_arr_complex", prop + "to_place_arr_complex",
                prop + "flightnum_arr", prop + "departuretime_arr",prop + "airticketnum_arr", "*" + prop + "airticketnum_arr",
                "*" + prop + "airticketnum_arr","*" + prop + "airticketnum_arr","*" + prop + "airticketnum_arr" };
        matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
        Map<String,Object> dataMap6=cm(content, fields6, businessId, "01081400", una,
                extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
        if (dataMap6 != null) {
            return dataMap6;
        }
        String[] fileds = new String[] { prop + "name_arr", prop + "departuredate_arr",prop + "departuretime_arr",
                prop + "from_place_arr_complex", prop + "to_place_arr_complex", prop + "flightnum_arr",
                prop + "airticketnum_arr", prop + "ad_content_arr" };
        matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
        Map<String,Object> dataMap=cm(content, fileds, businessId, "01140950", una,
                extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
        if (dataMap != null) {return dataMap;}

        // Tried only after the unguarded "01081350", "01081400" and "01140950" attempts have all
        // returned null.
        if (ivm(vdMap, "piaojia")) {
            String[] fileds9 = new String[] { prop + "name_arr", prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr",
                    prop + "from_place_arr_complex", prop + "to_place_arr_complex",
                    prop + "departuredate_arr", prop + "departuretime_arr",prop + "flightnum_arr",
                    "*" + prop + "from_place_arr_complex", "*" + prop + "to_place_arr_complex",
                    "*" + prop + "departuredate_arr", "*" + prop + "departuretime_arr",
                    "*" + prop + "flightnum_arr",prop + "money",prop+"unit" };
            matchs = new String[][] {  new String[] { "to_place_arr_complex", "airplane" },new String[] { "from_place_arr_complex", "airplane" }};
            Map<String,Object> dataMapjiaoyi=cm(content, fileds9, businessId, "01121655", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (dataMapjiaoyi != null) {
                return dataMapjiaoyi;
            }
        }
        String[] fileds5 = new String[] { prop + "departuredate_arr",prop + "from_place_arr_complex",
                prop + "to_place_arr_complex", prop + "flightnum_arr",
                prop + "departuretime_arr", prop + "arrivaltime_arr", prop + "airticketnum_arr" };
        matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
        Map<String,Object> dataMap5=cm(content, fileds5, businessId, "21301554", una,
                extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
        if (dataMap5 != null) {
            return dataMap5;
        }
        if (ivm(vdMap, "chupiao")) {
            String[] fields7 = new String[] { prop + "name_arr", "*" + prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr",
                     prop + "departuredate_arr",prop + "departuretime_arr", prop + "from_place_arr_complex", prop + "to_place_arr_complex",
                     prop + "flightnum_arr", prop + "airticketnum_arr","*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr",
                    "*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr",prop + "hotline_arr", prop + "ad_content_arr" };
            matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
            Map<String,Object> dataMapchupiao7=cm(content, fields7, businessId, "22091454", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (dataMapchupiao7 != null) {
                return dataMapchupiao7;
            }
        }
        
        // The key passed is a comma-joined list of vdMap keys rather than a single key; ivm
        // receives the string as is.
        if (ivm(vdMap, "piaohao,k_hangban")) {
            String[] fileds8 = new String[] { prop + "name_arr", prop + "airticketnum_arr",
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr", 
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr", 
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr", 
                    "*" + prop + "name_arr", "*" + prop + "airticketnum_arr", 
                                                           prop + "departuredate_arr",prop + "flightnum_arr",
                                                          prop + "from_place_arr_complex", "*" + prop + "from_place_arr_complex#",
                                                          prop + "to_place_arr_complex", "*" + prop + "to_place_arr_complex#",
                                                          prop + "departuretime_arr",prop + "arrivaltime_arr" };
            matchs = new String[][] {  new String[] { "to_place_arr_complex", "airplane" },new String[] { "from_place_arr_complex", "airplane" }};
            Map<String,Object> fileds8Map=cm(content, fileds8, businessId, "31091754", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (fileds8Map != null) {
                return fileds8Map;
            }
        }
        String[] fields2 = new String[] { prop + "flightnum_arr", prop + "from_place_arr_complex", prop + "to_place_arr_complex",
                prop + "departuredate_arr", prop + "departuretime_arr", prop + "arrivaltime_arr" };
        matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
        Map<String,Object> fields2Map=cm(content, fields2, businessId, "23181605", una,
                extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
        if (fields2Map != null) {
            return fields2Map;
        }

        String[] fields3 = new String[] { prop + "departuredate_arr", prop + "from_place_arr_complex",
                prop + "to_place_arr_complex", prop + "flightnum_arr", prop + "departuretime_arr",
                prop + "airticketnum_arr", "*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr",
                "*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr" };
        matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
        Map<String,Object> dataMap8=cm(content, fields3, businessId, "23181618", una,
                extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
        if (dataMap8 != null) {
            return dataMap8;
        }
        // Another comma-joined key, this time combining "chupiao" and "piaohao".
        if (ivm(vdMap, "chupiao,piaohao")) {
            String[] fields4 = new String[] { prop + "name_arr", "*" + prop + "name_arr","*" + prop + "name_arr","*" + prop + "name_arr",
                    "*" + prop + "name_arr",prop + "departuredate_arr",prop + "departuretime_arr",prop + "from_place_arr_complex",
                    prop + "to_place_arr_complex",prop + "flightnum_arr",prop + "airticketnum_arr","*" + prop + "airticketnum_arr",
                    "*" + prop + "airticketnum_arr", "*" + prop + "airticketnum_arr","*" + prop + "airticketnum_arr",prop + "ad_content_arr" };
            matchs =new String[][]  { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
            Map<String,Object> dataMap10=cm(content, fields4, businessId, "25091745", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (dataMap10 != null) {
                return dataMap10;
            }
        }
        String[] fileds14 = new String[] { prop + "name_arr", prop + "flightnum_arr", prop + "from_place_arr_complex",
                prop + "to_place_arr_complex", prop + "departuredate_arr", prop + "departuretime_arr", prop + "airticketnum_arr" };
        matchs = new String[][] { new String[] { "to_place_arr_complex", "airplane" }, new String[] { "from_place_arr_complex", "airplane" }};
        Map<String,Object> knewnum=cm(content, fileds14, businessId, "28051406", una,
                extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
        if (knewnum != null) {
            return knewnum;
        }
        // This is the last template tried. Reaching the lines below means every guarded and
        // unguarded attempt returned null.
        if (ivm(vdMap, "piaohao")) {
            String[] fileds20 = new String[] { prop + "name_arr",prop + "airticketnum_arr",
                    "*" + prop + "name_arr","*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr","*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr","*" + prop + "airticketnum_arr",
                    "*" + prop + "name_arr","*" + prop + "airticketnum_arr",
                    prop + "departuredate_arr", prop + "flightnum_arr", prop + "from_place_arr_complex",
                    prop + "to_place_arr_complex",prop + "departuretime_arr", prop + "arrivaltime_arr" };
            matchs = new String[][] {  new String[] { "to_place_arr_complex", "airplane" },new String[] { "from_place_arr_complex", "airplane" }};
            Map<String,Object> piaohao2=cm(content, fileds20, businessId, "31091828", una,
                    extMap, prop, em, infoMap, area, busName, matchs, matchs2, matchs3,oarl);
            if (piaohao2 != null) {
                return piaohao2;
            }
        }

        // Reached only when nothing matched. The corporate name is still recorded in extMap even
        // though the method returns null.
        extMap.put("@CORP_NAME", "海航集团");

        return null;
    }

	/**
	 * Each md6x method handles one sender's ticket-issue messages. It tries a fixed list of templates
	 * in order and returns the first non-null map from cm. Otherwise it returns null, and callers must
	 * read the flags written into result to tell the reasons apart.
	 */

	public static Map<String, Object> md61(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// The keyword list goes in the third argument with an empty second one. Only a result that
		// stringifies to exactly "false" aborts; any other value lets the message through.
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "往返机票已出票,!航班已出票,机票已出票成功,起飞）已出票,已出票！,请仔细核对航班信息", ",") });
		// messages hitting an exclusion keyword are not handled by this scene
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Unlike the exclusion check, the keywords here sit in the second argument, so this is the
		// required-keyword test.
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,机票已出", "", ",") });
		vdMap.put("k_chupiao", new String[] {
				"" + isvm(content, "如需验证请致电,办理登机手续", "", ","), "deft" });
		vdMap.put("k_chengji", new String[] {
				"" + isvm(content, "乘机人", "", ","), "deft" });
		String[] tp = vdMap.get("deft");
		// The sender name is recorded even though no template ran, so this null differs from the
		// exclusion return above.
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "芒果网");
			return null;
		}
		String rid = "05001015";
		String rNa = "芒果网机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		// Checked only after both keyword tests, so messages rejected by keywords never get the
		// ~sameSceneBreak flag.
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "芒果网" };

		// The long passenger-list template is tried only when the k_chengji keyword is present.
		// Messages without it go straight to the general templates below.
		if (ivm(vdMap, "k_chengji")) {
			// The repeated "*" entries each take their own array position. Merging duplicates
			// would change the length and positions of what cm receives.
			String[] kar1 = { "travel_issueairticket_ordernum_arr", "travel_issueairticket_departuredate_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"*travel_issueairticket_departuredate_arr", "*travel_issueairticket_departuretime_arr",
					"*travel_issueairticket_from_place_arr_complex", "*travel_issueairticket_to_place_arr_complex",
					"*travel_issueairticket_flightnum_arr", "*travel_issueairticket_departuredate_arr",
					"*travel_issueairticket_departuretime_arr", "*travel_issueairticket_from_place_arr_complex",
					"*travel_issueairticket_to_place_arr_complex", "*travel_issueairticket_flightnum_arr",
					"travel_issueairticket_moneytype", "travel_issueairticket_money", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_airticketnum_arr", "travel_issueairticket_ad_content_arr" };
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar1, rid, "01121531", una, result, rKey, em, values, rpow, rNa, arr1,
					arr2, arr3, rtype);
			if (rm != null)
				return rm;
		}
		// kar2 and kar3 hold the same keys and differ only in the id passed to cm. Because the
		// first non-null result wins, swapping the two blocks changes which id a match reports.
		String[] kar2 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(content, kar2, rid, "01121510", una, result, rKey, em, values, rpow, rNa, arr1, arr2,
				arr3, rtype);
		if (rm != null)
			return rm;
		String[] kar3 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
				"travel_issueairticket_flightnum_arr" };
		String[][] arr11 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr22 = null;
		String[][] arr33 = null;
		rm = cm(content, kar3, rid, "01121524", una, result, rKey, em, values, rpow, rNa, arr11,
				arr22, arr33, rtype);
		if (rm != null) {
			return rm;
		}
		String[] kar4 = { "travel_issueairticket_flightnum_arr", "travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
				"*travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_ordernum_arr",
				"*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr",
				"*travel_issueairticket_ordernum_arr", "*travel_issueairticket_ordernum_arr" };
		String[][] arr111 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr222 = null;
		String[][] arr333 = null;
		rm = cm(content, kar4, rid, "22101833", una, result, rKey, em, values, rpow, rNa, arr111,
				arr222, arr333, rtype);
		// Last template for this sender. Only here does a miss record @CORP_NAME.
		if (rm != null) {
			return rm;
		} else {
			result.put("@CORP_NAME", "芒果网");
			return null;
		}

	}

	public static Map<String, Object> md62(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] {
						"" + isvm(content, "抵达已出票成功,抵达出票成功", "", ",") });
		// The trailing "deft" is carried as a second array element. Only element 0 is the keyword
		// result that ivm is asked about.
		vdMap.put("k_feiji", new String[] { "" + isvm(content, "航空,航班", "", ","), "deft" });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "远达航旅集团");
			return null;
		}
		String rid = "05001016";
		String rNa = "远达航旅集团机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "远达航旅集团" };

		if (ivm(vdMap, "k_feiji")) {
			// Differs from the next template by the "#"-suffixed to_place entry and by having no
			// hotline key. This one is tried first.
			String[] kar1 = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_to_place_arr_complex#",
					"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_name_arr",
					"travel_issueairticket_airticketnum_arr" };
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar1, rid, "31091633", una, result, rKey, em, values, rpow, rNa, arr1,
					arr2, arr3, rtype);
			if (rm != null)
				return rm;
		}
		// Same guard as the block above, evaluated again. The template only runs when the first
		// one returned null.
		if (ivm(vdMap, "k_feiji")) {
			String[] kar1 = { "travel_issueairticket_departuredate_arr", "travel_issueairticket_from_place_arr_complex",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaltime_arr",
					"travel_issueairticket_name_arr", "travel_issueairticket_airticketnum_arr",
					"travel_issueairticket_hotline_arr" };
			String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
			String[][] arr2 = null;
			String[][] arr3 = null;
			rm = cm(content, kar1, rid, "22081548", una, result, rKey, em, values, rpow, rNa, arr1,
					arr2, arr3, rtype);
			if (rm != null) {
				return rm;
			}
		}
		result.put("@CORP_NAME", "远达航旅集团");
		return null;
	}

	/**
	 * No exclusion list and no optional keyword gates, so all four templates are tried in order
	 * once the required keywords match.
	 */
	public static Map<String, Object> md63(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "已出票,出票短信", "", ",") });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "深圳航空");
			return null;
		}
		String rid = "05001009";
		String rNa = "深圳航空机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "深圳航空" };
		String[] kar1 = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_airticketnum_arr", "travel_issueairticket_money", "travel_issueairticket_unit" };
		String[][] arr1 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2 = null;
		String[][] arr3 = null;
		rm = cm(content, kar1, rid, "01061738", una, result, rKey, em, values, rpow, rNa, arr1, arr2,
				arr3, rtype);
		if (rm != null)
			return rm;
		String[] kar2 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr",
				"travel_issueairticket_credentialnum", "travel_issueairticket_ad_content_arr" };
		String[][] arr111 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr222 = null;
		String[][] arr333 = null;
		rm = cm(content, kar2, rid, "13241537", una, result, rKey, em, values, rpow, rNa, arr111,
				arr222, arr333, rtype);
		if (rm != null)
			return rm;
		String[] kar3 = { "travel_issueairticket_name_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_arrivaltime_arr" };
		String[][] arr3333 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr2222 = null;
		String[][] arr1111 = null;
		rm = cm(content, kar3, rid, "13241545", una, result, rKey, em, values, rpow, rNa, arr3333,
				arr2222, arr1111, rtype);
		if (rm != null) {
			return rm;
		}
		String[] kar4 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_departuretime_arr", "travel_issueairticket_arrivaldate_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_flightnum_arr",
				"travel_issueairticket_from_place_arr_complex", "travel_issueairticket_to_place_arr_complex",
				"travel_issueairticket_airticketnum_arr", "travel_issueairticket_boardinggate",
				"travel_issueairticket_seat_arr" };
		String[][] arr33 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr22 = null;
		String[][] arr11 = null;
		// Tried last among this sender's templates, after all three shorter key lists have
		// returned null.
		rm = cm(content, kar4, rid, "33333333", una, result, rKey, em, values, rpow, rNa, arr33, arr22,
				arr11, rtype);
		if (rm != null) {
			return rm;
		}
		result.put("@CORP_NAME", "深圳航空");
		return null;

	}

	public static Map<String, Object> md64(Map<String, String> values, String content,
			HashMap<String, String> result) throws Exception {
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "已确认支付", ",") });
		// messages hitting an exclusion keyword are not handled by this scene
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "出票成功,完成出票", "", ",") });
		// Holds a narrower phrase than the deft list. It is only consulted later to gate the final
		// template.
		vdMap.put("k_wancheng", new String[] {
				"" + isvm(content, "订单已经完成出票", "", ","), "deft" });
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			result.put("@CORP_NAME", "中国民航信息");
			return null;
		}
		String rid = "05001024";
		String rNa = "中国民航信息机票出票";
		String rKey = "travel_issueairticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(values, rid);
		if (ssb) {
			result.put("~sameSceneBreak", "true");
			return null;
		}
		Map<String, Object> rm;
		Map<String, String> em = null;
		String[] rtype = { "travel_issueairticket_channelname", "中国民航信息" };
		String[] kar2 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		String[][] arr111 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr222 = null;
		String[][] arr333 = null;
		rm = cm(content, kar2, rid, "01071150", una, result, rKey, em, values, rpow, rNa, arr111,
				arr222, arr333, rtype);
		if (rm != null)
			return rm;
		String[] kar4 = { "travel_issueairticket_name_arr", "travel_issueairticket_departuredate_arr",
				"travel_issueairticket_flightnum_arr", "travel_issueairticket_from_place_arr_complex",
				"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_departuretime_arr",
				"travel_issueairticket_arrivaltime_arr", "travel_issueairticket_airticketnum_arr" };
		String[][] arr33 = { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
		String[][] arr22 = null;
		String[][] arr11 = null;
		rm = cm(content, kar4, rid, "01071152", una, result, rKey, em, values, rpow, rNa, arr33, arr22,
				arr11, rtype);
		if (rm != null) {
			return rm;
		}
		// Reached only after both general templates fail and only when the narrower phrase
		// matched.
		if (ivm(vdMap, "k_wancheng")) {
			String[] kar5 = { "travel_issueairticket_airticketnum_arr", "travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr", "*travel_issueairticket_name_arr",
					"*travel_issueairticket_name_arr", "travel_issueairticket_flightnum_arr",
					"travel_issueairticket_departuredate_arr", "travel_issueairticket_departuretime_arr",
					"travel_issueairticket_to_place_arr_complex", "travel_issueairticket_arrivaltime_arr" };
			// kar5 has a to_place key but no from_place key, so only the to_place pair is given
			// here.
			String[][] arr333333 = { { "to_place_arr_complex", "airplane" } };
			String[][] arr222222 = null;
			String[][] arr111111 = null;
			rm = cm(content, kar5, rid, "32181747", una, result, rKey, em, values, rpow, rNa,
					arr333333, arr222222, arr111111, rtype);
			if (rm != null)
				return rm;
		}
		result.put("@CORP_NAME", "中国民航信息");
		return null;

	}

	// Air ticket issue handlers: each tries several field-extraction rule sets in turn
	// and returns the first match, or null when none applies.

	/**
	 * Rule sets are tried in a fixed order, 01081415, then 01081440, then 01081500, and the first
	 * non-null map is returned. The second and third pass identical field lists.
	 */
	public static Map<String,Object> md65(Map<String,String> params, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{""+isvm(content, "机票已出票成功", "", ",")});
		String[] tp = vdMap.get("deft");
		// The isvm result is compared as text, so only an exact "false" rejects the message. Any
		// other value lets parsing continue.
		if(tp!=null&&"false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "山东航空");
			return null;
		}
		String rid="05001025";
		String rNa="山东航空机票出票";
		String rKey="travel_issueairticket_";
		String rpow="";
		// A same-scene break returns before any rule is tried and leaves @CORP_NAME unset. The
		// caller sees only the "~sameSceneBreak" marker.
		boolean ssb=ParseUtilCommon.sameSceneBreak(params, rid);
		if (ssb) {
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype=new String[]{"travel_issueairticket_channelname","山东航空"};
		Map<String, Object> rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr"}, rid, "01081415",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
		if(rm==null){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr"}, rid, "01081440",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm==null){
				rm = cm(content, new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr"}, rid, "01081500",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
				if(rm==null){
					// The carrier name is written whenever the message is rejected or no rule
					// matches, so resultMap changes even though null is returned.
					resultMap.put("@CORP_NAME", "山东航空");
					return null;
				}
			}
		}
		return rm;
	}
	
	public static Map<String,Object> md66(Map<String,String> params, String content, HashMap<String, String> resultMap) throws Exception {
		Map<String,String[]> vdExMap = new HashMap<String,String[]>();
		// This exclusion check runs before everything else. Unlike the other early exits, it
		// returns null without recording @CORP_NAME.
		vdExMap.put("deft", new String[]{""+isvm(content, "", "已确认支付", ",")});
		String[] extp = vdExMap.get("deft");
		if(extp!=null&&"false".equals(extp[0])){
			return null;
		}
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{""+isvm(content, "出票成功,客票已出票", "", ",")});
		// The k_* flags are computed for every message, even one the deft check below rejects.
		vdMap.put("k_dingdan", new String[]{""+isvm(content, "订单支付金额", "", ","),"deft"});
		vdMap.put("k_ganxie", new String[]{""+isvm(content, "感谢您预定", "", ","),"deft"});
		vdMap.put("k_qifei", new String[]{""+isvm(content, "起飞时间", "", ","),"deft"});
		vdMap.put("k_piaohao", new String[]{""+isvm(content, "票号", "", ","),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			resultMap.put("@CORP_NAME", "东方航空");
			return null;
		}
		String rid="05001026";
		String rNa="东方航空机票出票";
		String rKey="travel_issueairticket_";
		String rpow="";
		boolean ssb=ParseUtilCommon.sameSceneBreak(params, rid);
		if (ssb) {
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype=new String[]{"travel_issueairticket_channelname","东方航空"};
		Map<String, Object> rm;
		
		// Each guarded attempt returns at once on success. On failure rm stays null and the next
		// attempt runs, so this order decides which rule wins when several could match.
		if(ivm(vdMap, "k_dingdan")){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_money","travel_issueairticket_unit"}, rid, "01071534",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		if(ivm(vdMap, "k_qifei")){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_name_arr","*travel_issueairticket_airticketnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr"}, rid, "01071544",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		// These two rules run whatever the k_* checks found. A non-null result from either one
		// skips the remaining guarded attempts and is returned at the end.
		rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_credentialnum","travel_issueairticket_airticketnum_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_money","travel_issueairticket_ad_content_arr"}, rid, "13221222",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
		if(rm==null){
			rm = cm(content, new String[]{"travel_issueairticket_name_arr","travel_issueairticket_airticketnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr"}, rid, "13261156",una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
			if(rm==null){
				if(ivm(vdMap, "k_ganxie")){
					rm = cm(content, new String[]{"travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaldate_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_ad_content_arr"}, rid, "15061017", una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
					if(rm!=null){
						return rm;
					}
				}
				// This is the last attempt before giving up. It is reached only after both
				// unconditional rules and the k_ganxie rule returned null.
				if(ivm(vdMap, "k_qifei,k_piaohao")){
					rm = cm(content, new String[]{"travel_issueairticket_flightnum_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr","*travel_issueairticket_airticketnum_arr"}, rid, "23181653", una,resultMap,rKey,null,params,rpow,rNa, new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}}, null,null,rtype);
					if(rm!=null){
						return rm;
					}
				}
				resultMap.put("@CORP_NAME", "东方航空");
				return null;
			}
		}
		return rm;
	}

	/**
	 * Each method tries a fixed list of extraction templates against one message and returns the first
	 * non-null cm result. A null return means nothing was extracted, and csp records which early exit
	 * or fall-through was taken.
	 */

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

	// Rule-based parsers for airline ticket issue and train ticket order messages.

	//四川航空服务  05001034
	public static  Map<String, Object> md69(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// The pre-check result is turned into a String and compared with "false", so only that
		// exact text stops parsing. On that path the method returns null before the scene check or
		// any cm call, but still records the corp name.
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已出票","",",")});
		// Each keyword entry carries "deft" as its second element and is only read by the ivm call
		// that guards the second rule.
		vdMap.put("k_hangban", new String[]{""+isvm(content,"航班","",","),"deft"});vdMap.put("k_qifei", new String[]{""+isvm(content,"起飞时间","",","),"deft"});
		String[] tp = vdMap.get("deft");if (tp!=null  && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "四川航空");return null;  }
		// A same-scene break returns null with "~sameSceneBreak" set and no "@CORP_NAME". This
		// check runs after the keyword pre-check, so content that fails the pre-check never
		// reaches it.
		String rid = "05001034";String rNa = "四川航空机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","四川航空"};
			String[] kar = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_airticketnum_arr"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			// Rules are tried in order and the first non-null cm result is returned as is. Moving
			// the second rule ahead would let its longer key list claim messages the first one
			// matches.
			Map<String, Object> rm = cm(content,kar,rid,"01081537",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; } 
			// The second rule runs only when ivm accepts the flight and departure-time keyword
			// entries. Otherwise the method falls through to the corp-name path.
			if (ivm(vdMap ,"k_hangban,k_qifei")) {
				String[] kar1 = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_flightnum_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuretime_arr","*travel_issueairticket_arrivaltime_arr"};
				String[][] arr1_1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
				String[][] arr2_1 = null;
				String[][] arr3_1 = null;
				Map<String,String>  em_1= null;
				rm = cm(content,kar1,rid,"26221034",una,resultMap,rKey,em_1,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
				if (rm != null) { return rm; } 
			}
		// Returning null still leaves "@CORP_NAME" in resultMap, so the caller knows the sender
		// even when no rule produced a result.
		resultMap.put("@CORP_NAME", "四川航空");return null; 
	}
	
	//资中蓝天航空  05001035
	public static  Map<String, Object> md70(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已出票","",",")});
		// This sender has a single rule, so a message that passes here but misses cm ends with
		// only the corp name set.
		String[] tp = vdMap.get("deft");if (tp!=null  && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "资中蓝天航空");return null;  }
		String rid = "05001035";String rNa = "资中蓝天航空机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","资中蓝天航空"};
			// This key list alone in the file ends with moneytype and money entries after four
			// repeated starred segment groups.
			String[] kar = new String[]{"travel_issueairticket_name_arr","travel_issueairticket_credentialnum","travel_issueairticket_flightnum_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_to_place_arr_complex","travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_flightnum_arr","*travel_issueairticket_departuredate_arr","*travel_issueairticket_from_place_arr_complex","*travel_issueairticket_departuretime_arr","*travel_issueairticket_to_place_arr_complex","*travel_issueairticket_arrivaltime_arr","*travel_issueairticket_moneytype","*travel_issueairticket_money"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			Map<String, Object> rm = cm(content,kar,rid,"01081551",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; }
		resultMap.put("@CORP_NAME", "资中蓝天航空");return null; 
	}	
	
	//金色世纪 05001036
	public static  Map<String, Object> md71(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// There is no keyword pre-check for this sender. Every message not stopped by the scene
		// check is offered to both rules.
		String rid = "05001036";String rNa = "金色世纪机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","金色世纪"};
			String[] kar = new String[]{"travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_money","travel_issueairticket_unit"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			Map<String, Object> rm = cm(content,kar,rid,"01081626",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; } 
			// This list equals the first one except for four starred name entries after the first
			// name, so the shorter list gets the first try.
			String[] kar1 = new String[]{"travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","travel_issueairticket_departuredate_arr","travel_issueairticket_departuretime_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_money","travel_issueairticket_unit"};
			String[][] arr1_1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2_1 = null;
			String[][] arr3_1 = null;
			Map<String,String>  em_1= null;
			rm = cm(content,kar1,rid,"01081630",una,resultMap,rKey,em_1,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
			if (rm != null) { return rm; } 	
		resultMap.put("@CORP_NAME", "金色世纪");return null; 
	}	
	
	//航班管家 05001039
	public static  Map<String, Object> md72(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// The pre-check phrase is longer than the "已出票" used by the other airline methods, so
		// content with only the shorter phrase stops here.
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已成功出票","",",")});
		String[] tp = vdMap.get("deft");if (tp!=null && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "航班管家");return null;  }
		String rid = "05001039";String rNa = "航班管家机票出票" ;String rKey = "travel_issueairticket_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","航班管家"};
			String[] kar = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr"};
			String[][] arr1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String,String>  em = null;
			Map<String, Object> rm = cm(content,kar,rid,"28121849",una,resultMap,rKey,em,fields,rpow,rNa,arr1,arr2,arr3,rtype);
			if (rm != null) { return rm; }
				// This second rule runs unconditionally once the first misses. It adds four
				// starred name entries at the end of the first list.
				String[] kar1 = new String[]{"travel_issueairticket_departuredate_arr","travel_issueairticket_flightnum_arr","travel_issueairticket_from_place_arr_complex","travel_issueairticket_to_place_arr_complex","travel_issueairticket_departuretime_arr","travel_issueairticket_arrivaltime_arr","travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr","*travel_issueairticket_name_arr"};
				String[][] arr1_1 = new String[][]{{"to_place_arr_complex","airplane"},{"from_place_arr_complex","airplane"}};
				String[][] arr2_1 = null;
				String[][] arr3_1 = null;
				Map<String,String>  em_1= null;
				rm = cm(content,kar1,rid,"01141632",una,resultMap,rKey,em_1,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
				if (rm != null) { return rm; } 
		resultMap.put("@CORP_NAME", "航班管家");return null; 
	}	
	
	//12306订单 05008008
	public static  Map<String, Object> md73(Map<String, String> fields,String content,HashMap<String, String> resultMap) throws Exception{
		// This check is built with an empty first phrase list and the phrase in the second slot.
		// When it yields "false", the method returns null before any corp name is written, unlike
		// the check below.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>() ; 	vdExMap.put("deft", new String[]{""+isvm(content,"","已购票成功",",")});
		String[] extp = vdExMap.get("deft");if (extp!=null  && "false".equals(extp[0])) { return null;  }
		Map<String, String[]> vdMap = new HashMap<String, String[]>() ; 	vdMap.put("deft", new String[]{""+isvm(content,"已购,已经订购,已订购","",",")});vdMap.put("k_jinkuai", new String[]{""+isvm(content,"尽快换取","",","),"deft"});vdMap.put("k_dingdanh", new String[]{""+isvm(content,"订单号,订单","",","),"deft"});vdMap.put("k_yigou", new String[]{""+isvm(content,"您已购,您已经订购,您已订购","",","),"deft"});
		// Reaching this point requires the content to pass both the check above and this one. Only
		// failing this second check records "12306" before returning.
		String[] tp = vdMap.get("deft");if (tp != null && "false".equals(tp[0])) { resultMap.put("@CORP_NAME", "12306");return null;  }
		String rid = "05008008";String rNa = "12306火车票订单" ;String rKey = "travel_trainticketorder_" ;String rpow = "";boolean ssb = ParseUtilCommon.sameSceneBreak(fields, rid);if (ssb) { resultMap.put("~sameSceneBreak", "true"); return null;  }
		String[] rtype =  new String[]{rKey+"channelname","12306"};
		Map<String,String>  em = null;
		// This is the only rule for the sender, guarded by the "您已购" family of phrases. Without
		// them the method goes straight to the corp-name path.
		if (ivm(vdMap,"k_yigou")) {
			// Each "trainnumber:~next~" entry is followed by a run of name_arr keys. In kar1 that
			// gives seven train numbers, each with up to four names.
			String[] kar1 = new String[]{"*travel_trainticketorder_ordernum_arr","*travel_trainticketorder_policynum_arr","travel_trainticketorder_operator","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_departuredate_arr","travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_train_seat_arr_complex","*travel_trainticketorder_departure_arr","*travel_trainticketorder_departuretime_arr","travel_trainticketorder_destination_arr","*travel_trainticketorder_ticketwicket","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr","*travel_trainticketorder_trainnumber:~next~","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#","*travel_trainticketorder_name_arr#"};
			String[][] arr1_1 = new String[][]{{"train_seat_arr_complex","train_seat"}};
			// The default value holds ten "NULL" parts joined by ';'. Changing the count changes
			// how many parts the appended seat value carries.
			String[][] arr2_1 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};
			// This pairs trainnumber with name_arr, matching the "trainnumber:~next~" groups in
			// kar1. Removing it breaks the link those groups rely on.
			String[][] arr3_1 = new String[][]{{"trainnumber","name_arr"}};
			// This is the only non-null extra map in the file. It supplies a fixed operator value
			// for this rule and is built only inside the guarded branch.
			em= new HashMap<String,String>(); em.put("travel_trainticketorder_operator", "保单");
			Map<String, Object> map = cm(content,kar1,rid,"31111521",una,resultMap,rKey,em,fields,rpow,rNa,arr1_1,arr2_1,arr3_1,rtype);
			if (map != null) { return map; } 
		}
		// This sets "@CORP_NAME" when the guarded rule is skipped or returns null. It is not set
		// when the first check or the scene check returned earlier.
		resultMap.put("@CORP_NAME", "12306");return null;
	}

    /**
     * Each method filters the message and then tries a series of key lists in order. It returns the
     * first non-null map, otherwise null, and may write side entries into result along the way.
     */

    /**
     * 淘宝旅行火车票订单短信提取
     */
    public static Map<String, Object> md74(Map<String, String> params, String content, HashMap<String, String> result) throws Exception {

        //短信过滤
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // Entries are stored as strings through concatenation, so the filter below compares text
        // rather than a boolean.
        vdExMap.put("deft",new String[]{""+isvm(content,"","已支付成功",",")});
        // The second element names the "deft" entry of this same map. k_chajia lives here rather
        // than in vdMap, so its later test has to be given vdExMap.
        vdExMap.put("k_chajia",new String[]{""+isvm(content,"","差价",","),"deft"});
        String[] extp = vdExMap.get("deft");
        // Only the exact string "false" stops the method here. The value was built by
        // concatenation, so any other result, including "null" from a null return, lets the
        // message through. Unlike the check below, this exit leaves @CORP_NAME unset.
        if(extp!=null && "false".equals(extp[0])){
            return null;
        } else {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            vdMap.put("deft",new String[]{""+isvm(content,"出票,您的火车票订单","",",")});
            vdMap.put("k_dingdanhao",new String[]{""+isvm(content,"淘宝网订单号,火车站,乘车人","",","),"deft"});
            vdMap.put("k_chupiao",new String[]{""+isvm(content,"正在出票,您的火车票订单","",","),"deft"});
            String[] tp = vdMap.get("deft");
            // Failing this second filter still records the corporate name before returning null,
            // so result carries the name even though nothing is extracted.
            if(tp!=null && "false".equals(tp[0])){
                result.put("@CORP_NAME", "淘宝旅行");
                return null;
            } else {
                //工作场景标识
                String rid = "05008010";
                String rNa = "淘宝旅行火车票订单";
                String rKey = "travel_trainticketorder_";
                String rpow = "";

                // This is checked before any matching. When it reports true, the marker is written
                // and null is returned without setting @CORP_NAME.
                boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
                if(ssb){
                    result.put("~sameSceneBreak", "true");
                    return null;
                }
                // The same channel key and name pair is passed to every attempt in this method.
                // em, rpow and arr3 are likewise the same null or empty values throughout.
                String[] rtype = new String[]{"travel_trainticketorder_channelname","淘宝旅行"};

                // The attempts below run in a fixed order, and the first non-null ret is returned
                // at once. Reordering the blocks changes which key list claims a message that more
                // than one could fit.
                Map<String, Object> ret;
                // 短信匹配
                //已出票
                if(ivm(vdMap,"k_dingdanhao")){
                    String[] kar = new String[] { "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_ordernum_arr",
                            "*travel_trainticketorder_serialnum",
                            "travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    // The number of "NULL" segments matches how many train_seat_arr_complex
                    // entries kar holds, starred or not. Here there are three seat entries and
                    // three segments. Every block in this file keeps that pairing, so adding or
                    // removing a seat entry in a key list means adding or removing a segment here
                    // too.
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar, rid, "10301702", una, result,
                                        rKey, em, params, rpow, rNa, arr1,
                                        arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }


                {
                    // This block has no guard and runs for every message that passes both filters.
                    // It sits ahead of the later attempts, so a non-null result here stops all of
                    // them, including the guarded ones.
                    String[] kar = new String[] { "travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    // One segment for the single seat entry in kar.
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar, rid, "18041459", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                // The test reads vdExMap, where k_chajia was stored, not vdMap.
                if(ivm(vdExMap,"k_chajia")){
                    String[] kar1 = new String[] { "travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "21091204", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }


                //出票中
                if(ivm(vdMap,"k_chupiao")){
                    String[] kar1 = new String[] { "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    // Two segments, because this key list names the seat key twice, both
                    // unstarred.
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "21091216", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                //已出票
                if(ivm(vdMap,"k_dingdanhao")){
                    String[] kar1 = new String[] { "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_serialnum",
                            "travel_trainticketorder_ad_content_arr"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "21091743", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                {
                    // This block is also unguarded and runs for every message not already claimed.
                    // It is the only one in md74 whose list ends with money_refund, unit and
                    // warning together.
                    String[] kar1 = new String[] { "travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_money_refund",
                            "travel_trainticketorder_unit",
                            "travel_trainticketorder_warning"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
                    String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar1, rid, "31111500", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }

                //已出票
                {
                // This and the three k_dingdanhao attempts after it have longer key lists. They
                // differ in how many name and seat entries are repeated, and in whether the list
                // ends with money_refund and unit or with warning.
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_money_refund",
                            "travel_trainticketorder_unit"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "32151204", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                //已出票
                {
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_warning"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    // Four segments: three plain seat entries and one starred one.
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "32222008", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                //已出票
                {
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_warning"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    // Seven segments, because the key list names train_seat_arr_complex three
                    // times plain and four times starred.
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "32231158", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                //已出票
                {
                if(ivm(vdMap,"k_dingdanhao")) {
                    String[] kar2 = new String[]{"travel_trainticketorder_ordernum_arr",
                            "travel_trainticketorder_departure_arr",
                            "travel_trainticketorder_destination_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_departuredate_arr",
                            "travel_trainticketorder_departuretime_arr",
                            "travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "*travel_trainticketorder_name_arr",
                            "travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "*travel_trainticketorder_train_seat_arr_complex",
                            "travel_trainticketorder_serialnum",
                            "travel_trainticketorder_money_refund",
                            "travel_trainticketorder_unit"};

                    Map<String, String> em = null;
                    String[][] arr1 = new String[][]{{"train_seat_arr_complex", "train_seat"}};
                    // Six segments: two plain seat entries and four starred ones.
                    String[][] arr2 = new String[][]{{"append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL"}};
                    String[][] arr3 = null;

                    ret = cm(content, kar2, rid, "33010933", una, result,
                            rKey, em, params, rpow, rNa, arr1,
                            arr2, arr3, rtype);
                    if (null != ret) {
                        return ret;
                    }
                }
                }

                // Reached only when every attempt returned null. The corporate name is still
                // recorded, and the null return means nothing was extracted.
                result.put("@CORP_NAME", "淘宝旅行");
            }
        }
        return null;
    }


    /**
     * 铁友旅行网火车票订单短信提取
     */
    public static Map<String, Object> md75(Map<String, String> params, String content, HashMap<String, String> result) throws Exception {


        //短信过滤
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // md75 has a single filter. A "false" deft entry sets the corporate name and returns null,
        // and this happens before the same-scene check.
        vdMap.put("deft",new String[]{""+isvm(content, "取票号,订单号", "", ",")});
        vdMap.put("k_huoche",new String[]{""+isvm(content, "火车站,发车", "", ","),"deft"});
        String[] tp = vdMap.get("deft");
        if(tp!=null && "false".equals(tp[0])){
            result.put("@CORP_NAME", "铁友旅行网");
            return null;
        }

        //工作场景标识
        String rid = "05008011";
        String rNa = "铁友旅行网火车票订单";
        String rKey = "travel_trainticketorder_";
        String rpow = "";

        // As in md74, a true result returns before any extraction and leaves @CORP_NAME unset.
        boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
        if(ssb){
            result.put("~sameSceneBreak", "true");
            return null;
        }

        String[] rtype = new String[]{"travel_trainticketorder_channelname","铁友旅行网"};

        // 短信匹配
        Map<String, Object> ret;
        // Only this attempt is guarded by k_huoche. The next one runs regardless, so a message
        // without that marker can still be matched there.
        if(ivm(vdMap,"k_huoche")){
            String[] kar = new String[] {

                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_departuretime_arr",
                    "travel_trainticketorder_ordernum_arr",
            };

            Map<String, String> em = null;
            String[][] arr1 = new String[][] { {"train_seat_arr_complex","train_seat"} };
            // One segment for the single seat entry in kar.
            String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}};
            String[][] arr3 = null;

            ret = cm(content, kar, rid, "11141651", una, result,
                    rKey, em, params, rpow, rNa, arr1,
                    arr2, arr3,rtype);
            if (null != ret) {
                return ret;
            }
        }

        {
            // The first five keys form a group of departure date, departure, destination, seat and
            // order number. Four starred copies of that group follow in the same order, and ad
            // content comes last. Each of the five groups holds one seat entry, which is why arr2
            // below has five segments.
            String[] kar = new String[] {

                    "travel_trainticketorder_departuredate_arr",
                    "travel_trainticketorder_departure_arr",
                    "travel_trainticketorder_destination_arr",
                    "travel_trainticketorder_train_seat_arr_complex",
                    "travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "*travel_trainticketorder_departuredate_arr",
                    "*travel_trainticketorder_departure_arr",
                    "*travel_trainticketorder_destination_arr",
                    "*travel_trainticketorder_train_seat_arr_complex",
                    "*travel_trainticketorder_ordernum_arr",
                    "travel_trainticketorder_ad_content_arr"
            };

            Map<String, String> em = null;
            String[][] arr1 = null;
            // This is the only block that passes arr1 as null, so no train_seat_arr_complex to
            // train_seat pair is supplied for this attempt.
            String[][] arr2 = new String[][] {{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL"}};
            String[][] arr3 = null;

            ret = cm(content, kar, rid, "23241216", una, result,
                    rKey, em, params, rpow, rNa, arr1,
                    arr2, arr3,rtype);
            if (null != ret) {
                return ret;
            }
        }
        // Reached only when both attempts returned null. The name is still recorded before
        // returning null.
        result.put("@CORP_NAME", "铁友旅行网");
        return null;


    }

	/**
	 * Tries a fixed sequence of extraction templates and returns the first non-null map. It
	 * returns null when the exclusion feature fires, the validity feature fails, a same-scene
	 * break is reported, or every template fails. The last three also leave a marker in resultMap.
	 */
	public static Map<String, Object> md76(Map<String, String> dMap, String content, HashMap<String, String> resultMap) throws Exception {
		//排除特征
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Appending "" turns each result into text, so a null result would become "null" rather
		// than "false". Only the exact text "false" counts below.
		vdExMap.put("deft", new String[] { isvm(content, "", "客票已出票", ",") + "" });
		vdExMap.put("k_chengche", new String[] { isvm(content, "", "乘车人", ",") + "" });
		vdExMap.put("k_chupiao", new String[] { isvm(content, "", "实际出票", ",") + "" });
		vdExMap.put("k_dingdan", new String[] { isvm(content, "", "您的订单", ",") + "" });

		// Only "deft" can reject the message here. The other exclusion entries serve later as
		// extra conditions for particular templates.
		String[] extp = vdExMap.get("deft");
		// This rejection returns without setting @CORP_NAME, unlike the validity failure below.
		if (extp != null && "false".equals(extp[0])) {
			return null;
		} else {
			//有效性特征
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The keys put here must match the names given to ivm below, including those inside
			// comma-separated lists.
			vdMap.put("deft", new String[] { isvm(content, "出票成功,已出票,出票完成", "", ",") + "" });
			vdMap.put("k_huoche", new String[] { isvm(content, "发车前,出发车站", "", ",") + "", "deft" });
			vdMap.put("k_qupiao", new String[] { isvm(content, "取票号,车站取票号,耽误接收车票", "", ",") + "", "deft" });
			vdMap.put("k_zhengjian", new String[] { isvm(content, "有效证件", "", ",") + "", "deft" });
			vdMap.put("k_chae", new String[] { isvm(content, "差额票款", "", ",") + "", "deft" });
			vdMap.put("k_daishou", new String[] { isvm(content, "代售点取票", "", ",") + "", "deft" });
			vdMap.put("k_shiji", new String[] { isvm(content, "实际出票", "", ",") + "", "deft" });

			//0位，是否有效的特征
			String[] tp = vdMap.get("deft");
			// A message without the validity feature is still tagged with the channel name before
			// being rejected.
			if (tp != null && "false".equals(tp[0])) {
				resultMap.put("@CORP_NAME", "去哪儿网");
				return null;
			}
			// The same rid goes to sameSceneBreak and to every cm call.
			String rid = "05008001";
			String rNa = "去哪儿网火车票订单";
			String rKey = "travel_trainticketorder_";
			String rpow = "";

			// This check runs before any template, so a break skips all of them.
			boolean ssb = ParseUtilCommon.sameSceneBreak(dMap, rid);
			if (ssb) {
				resultMap.put("~sameSceneBreak", "true");
				return null;
			}
			String[] rtype = { "travel_trainticketorder_channelname", "去哪儿网" };
			// Block order decides which template wins when several conditions hold. The plain
			// k_qupiao block further down would also match messages aimed at the k_qupiao blocks
			// before it, so moving it earlier would hide them.
			if (ivm(vdMap, "k_huoche")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				// In every block, the semicolon-separated values here equal the
				// train_seat_arr_complex entries in kar, starred ones included. Here that is 1 and
				// 1, and in the next block 6 and 6. Keep them in step when editing kar.
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "11141446", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// k_dingdan comes from the exclusion map, but here it acts as a required feature.
			if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_dingdan")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "01081533", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chengche")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13151147", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_qupiao,k_shiji")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_money_refund", "travel_trainticketorder_unit", "travel_trainticketorder_warning", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13221044", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_huoche,k_qupiao,k_zhengjian,k_daishou")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13161001", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// Both k_chupiao and k_dingdan come from the exclusion map.
			if (ivm(vdMap, "k_qupiao") && ivm(vdExMap, "k_chupiao,k_dingdan")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13151157", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			if (ivm(vdMap, "k_qupiao")) {
				String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_serialnum", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_name_arr", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13160946", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// This uses the same two keys as the k_qupiao,k_shiji block above, in reverse order.
			if (ivm(vdMap, "k_shiji,k_qupiao")) {
				String[] kar = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
				Map<String, String> em = null;
				String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
				// Unlike the other blocks, only the first two values are NULL. The remaining five
				// differ, and the seven still match the seven seat entries in kar.
				String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;次;次;次;次;次" } };
				String[][] arr3 = null;
				Map<String, Object> rm = cm(content, kar, rid, "13221556", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
				if (rm != null) {
					return rm;
				}
			}
			// This attempt has no feature condition. Its result is kept in rm and returned at the
			// end when non-null.
			String[] kar = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_train_seat_arr_complex" };
			Map<String, String> em = null;
			String[][] arr1 = { { "train_seat_arr_complex", "train_seat" } };
			String[][] arr2 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL" } };
			String[][] arr3 = null;
			Map<String, Object> rm = cm(content, kar, rid, "23101346", una, resultMap, rKey, em, dMap, rpow, rNa, arr1, arr2, arr3, rtype);
			// Fallbacks run only when the unconditional attempt returned null.
			if (rm == null) {
				if (ivm(vdMap, "k_qupiao")) {
					// This kar has no destination entry, unlike the neighbouring templates.
					String[] kar1 = { "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_name_arr", "travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "*travel_trainticketorder_name_arr", "*travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_serialnum", "travel_trainticketorder_ad_content_arr" };
					Map<String, String> em1 = null;
					String[][] arr11 = { { "train_seat_arr_complex", "train_seat" } };
					String[][] arr21 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL;NULL;NULL;NULL;NULL" } };
					String[][] arr31 = null;
					Map<String, Object> rm1 = cm(content, kar1, rid, "23301739", una, resultMap, rKey, em1, dMap, rpow, rNa, arr11, arr21, arr31, rtype);
					if (rm1 != null) {
						return rm1;
					}
				}
				// This last fallback runs whether or not the k_qupiao fallback was tried.
				String[] kar1 = { "travel_trainticketorder_ordernum_arr", "travel_trainticketorder_departuredate_arr", "travel_trainticketorder_departuretime_arr", "travel_trainticketorder_departure_arr", "travel_trainticketorder_destination_arr", "travel_trainticketorder_train_seat_arr_complex", "travel_trainticketorder_train_seat_arr_complex" };
				em = null;
				String[][] arr11 = { { "train_seat_arr_complex", "train_seat" } };
				String[][] arr21 = { { "append_travel_trainticketorder_train_seat_arr_complex", "NULL;NULL" } };
				String[][] arr31 = null;

				// This overwrites rm. A non-null result falls through to the final return.
				rm = cm(content, kar1, rid, "24101007", una, resultMap, rKey, em, dMap, rpow, rNa, arr11, arr21, arr31, rtype);
				if (rm == null) {
					// Every template has failed. The message is tagged with the same channel name
					// as a validity failure, then rejected.
					resultMap.put("@CORP_NAME", "去哪儿网");
					return null;
				}
			}
			return rm;
		}
	}
	// Parses train ticket order messages of single channels: each method tries a series of
	// field layouts in turn until one of them yields a result.

	/**
	 * Train ticket order messages of the 同程网 channel.
	 */
	public static Map<String, Object> md77(Map<String, String> params,String content,HashMap<String, String> outMap) throws Exception {
		// Returns the first non-null layout result. Every null return first writes either
		// @CORP_NAME or ~sameSceneBreak to outMap, so the caller can tell why nothing was
		// produced.
		Map<String,Object> rm = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",new String[]{""+isvm(content, "火车票出票成功,取票号", "", ",")});
		vdMap.put("k_huanpiao",new String[]{""+isvm(content, "如需换票", "", ","),"deft"});

		String[] tp = vdMap.get("deft");
		// The isvm result is stored as text, so this compares against the string "false". A
		// message that fails the deft check is rejected before the same-scene test and before any
		// layout, and only the channel name is recorded.
		if(tp!= null && "false".equals(tp[0])){
			outMap.put("@CORP_NAME", "同程网");
			return null;
		}			

		// rid goes both to the same-scene test and to every layout attempt, while each attempt
		// passes its own second id.
		final String rid="05008004";
		final String rNa="同程网火车票订单";
		final String rKey="travel_trainticketorder_";
		final String rpow="";	
		
		// On a same-scene break only the flag is written to outMap. No channel name is recorded,
		// unlike the other null returns.
		boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
		if(ssb){
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
			
		// The channel key and value pair handed to every attempt of this method.
		String[] rtype = new String[]{"travel_trainticketorder_channelname","同程网"};
		String[] kar=new String[]{"travel_trainticketorder_departure_arr",
		                       "travel_trainticketorder_destination_arr",
		                       "travel_trainticketorder_departuredate_arr",
		                       "travel_trainticketorder_departuretime_arr",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "travel_trainticketorder_name_arr",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_name_arr",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",					               
		                       "travel_trainticketorder_serialnum",
		                       "travel_trainticketorder_ad_content_arr"
		};	
		Map<String,String> em = null;			
		String[][] arr1 = new String[][]{
				{"train_seat_arr_complex","train_seat"}
		};
		// The append value holds one ';'-separated entry for each train_seat_arr_complex key in
		// kar, starred ones included. That is six seat keys here and six NULLs. Keep the two
		// counts in step when editing either array.
		String[][] arr2 = new String[][]{
				{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}
		};
		String[][] arr3 = null;
		arr3 = (String[][])arr3;
		rm = cm(content,kar, rid, "13151605", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		
		// Each later layout runs only while rm is still null, so the first layout that yields a
		// result wins. Moving a block changes which layout takes priority for a message that
		// several of them could match.
		if(rm == null){
			String[] kar1=new String[]{"travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_name_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",					               
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",
		                               "*travel_trainticketorder_name_arr",					               	
		                               "*travel_trainticketorder_train_seat_arr_complex",	
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_ad_content_arr"
			};
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar1, rid, "13151633", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			String[] kar2 = new String[]{"travel_trainticketorder_departure_arr",
		                                 "travel_trainticketorder_destination_arr",
		                                 "travel_trainticketorder_departuredate_arr",
		                                 "travel_trainticketorder_departuretime_arr",
		                                 "travel_trainticketorder_train_seat_arr_complex",
		                                 "travel_trainticketorder_name_arr",
		                                 "travel_trainticketorder_train_seat_arr_complex",
		                                 "travel_trainticketorder_train_seat_arr_complex",
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",					               
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_train_seat_arr_complex",
		                                 "*travel_trainticketorder_name_arr",					               	
		                                 "*travel_trainticketorder_train_seat_arr_complex",	
		                                 "*travel_trainticketorder_train_seat_arr_complex",							               
		                                 "travel_trainticketorder_serialnum",
		                                 "travel_trainticketorder_ad_content_arr"
				};	
				em = null;			
				arr1 = new String[][]{
						{"train_seat_arr_complex","train_seat"}
				};
				// kar2 has eleven seat keys: one, then two after the unstarred name, then a pair
				// after each of the four starred names. So there are eleven NULL entries.
				arr2 = new String[][]{
						{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL;NULL"}
				};
				arr3 = null;
				arr3 = (String[][])arr3;
				rm = cm(content,kar2, rid, "13151648", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
						
		if(rm == null){
			// Date and time come before the stations here, and arrival time is added. The single
			// seat key pairs with the single NULL.
			String[] kar2=new String[]{"travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_arrivaltime_arr",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_ad_content_arr"
											};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar2, rid, "13161602", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
			
		if(rm == null){
			// Uses the same keys and append value as the previous attempt. It differs only in its
			// id and in running only when the k_huanpiao entry passes ivm.
			if(ivm(vdMap,"k_huanpiao")){
				String[] kar2=new String[]{"travel_trainticketorder_departuredate_arr",
		                                   "travel_trainticketorder_departuretime_arr",
		                                   "travel_trainticketorder_departure_arr",
		                                   "travel_trainticketorder_destination_arr",
		                                   "travel_trainticketorder_train_seat_arr_complex",
		                                   "travel_trainticketorder_arrivaltime_arr",
		                                   "travel_trainticketorder_serialnum",
		                                   "travel_trainticketorder_ad_content_arr"
				};
				em = null;			
				arr1 = new String[][]{
						{"train_seat_arr_complex","train_seat"}
				};
				arr2 = new String[][]{
						{"append_travel_trainticketorder_train_seat_arr_complex","NULL"}
				};
				arr3 = null;
				arr3 = (String[][])arr3;
				rm = cm(content,kar2, rid, "13161617", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			}
		}
		
		if(rm == null){
			String[] kar2=new String[]{"travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_name_arr",
		                               "travel_trainticketorder_train_seat_arr_complex"
				};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar2, rid, "17291432", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			String[] kar2=new String[]{"travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departure_arr",
		                               "travel_trainticketorder_destination_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_ad_content_arr"
				};					               
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			// The first of the two entries is 次 rather than NULL. The count still matches the two
			// seat keys in kar2.
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","次;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			rm = cm(content,kar2, rid, "18031054", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			// From here on the layouts start with a seat key rather than a date or station.
			String[] kar2=new String[]{"travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departuretime_arr",
		                               "travel_trainticketorder_departure_arr"
				};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar2, rid, "31111538", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}
		
		if(rm == null){
			String[] kar2=new String[]{"travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_serialnum",
		                               "travel_trainticketorder_name_arr",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_train_seat_arr_complex",
		                               "travel_trainticketorder_departuredate_arr",
		                               "travel_trainticketorder_departure_arr"
				};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar2, rid, "31151754", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
		}

		// Reached only after every layout has failed. The channel name is still recorded for the
		// caller.
		if(rm == null){
			outMap.put("@CORP_NAME", "同程网");
			return null;
		}
		
		return rm;
	}
	
	
	/**
	 * Train ticket order messages of the 艺龙 channel.
	 */
	public static Map<String, Object> md78(Map<String, String> params,String content,HashMap<String, String> outMap) throws Exception {
		Map<String,Object> rm = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",new String[]{""+isvm(content, "已购", "", ",")});
		vdMap.put("k_dingdanhao",new String[]{""+isvm(content, "订单号", "", ","),"deft"});
		// Both keyword checks are stored with deft as their second element, matching how md77
		// builds k_huanpiao.
		vdMap.put("k_chepiao",new String[]{""+isvm(content, "请尽快换取纸质车票", "", ","),"deft"});
		
		String[] tp = vdMap.get("deft");
		if(tp!= null && "false".equals(tp[0])){
			outMap.put("@CORP_NAME", "艺龙");
			return null;
		}			
		final String rid="05008020";
		final String rNa="艺龙火车票订单";
		final String rKey="travel_trainticketorder_";
		final String rpow="";	
		
		boolean ssb = ParseUtilCommon.sameSceneBreak(params, rid);
		if(ssb){
			outMap.put("~sameSceneBreak", "true");
			return null;
		}
			
		String[] rtype = new String[]{"travel_trainticketorder_channelname","艺龙"};
		
		String[][] arr3;
		
		// This layout runs only when ivm accepts the k_dingdanhao,k_chepiao entries. Its result is
		// returned at once, so none of the layouts below are tried after it succeeds.
		if(ivm(vdMap,"k_dingdanhao,k_chepiao")){
			String[] kar=new String[]{"travel_trainticketorder_departuredate_arr",
		                       "travel_trainticketorder_departure_arr",
		                       "travel_trainticketorder_departuretime_arr",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "travel_trainticketorder_train_seat_arr_complex",
		                       "*travel_trainticketorder_train_seat_arr_complex",					               	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "*travel_trainticketorder_train_seat_arr_complex",	
		                       "travel_trainticketorder_ordernum_arr"
		};	
			Map<String,String> em = null;			
			String[][] arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			String[][] arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "13170947", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			if(rm != null){
				return rm;
			}			
		}
		
		
		// Runs whether or not the guarded layout was tried. It has five starred seat keys against
		// four there, seven seat keys in all, hence seven NULL entries instead of six.
		String[] kar=new String[]{"travel_trainticketorder_departuredate_arr",
		                           "travel_trainticketorder_departure_arr",
		                           "travel_trainticketorder_departuretime_arr",
		                           "travel_trainticketorder_train_seat_arr_complex",
		                           "travel_trainticketorder_train_seat_arr_complex",
		                           "*travel_trainticketorder_train_seat_arr_complex",					               	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "*travel_trainticketorder_train_seat_arr_complex",	
		                           "travel_trainticketorder_ordernum_arr"
									};	
			Map<String,String> em = null;			
			String[][] arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			String[][] arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "13171009", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			
			// The following attempts are nested, so each runs only after every earlier one
			// returned null.
			if(rm == null){
				kar=new String[]{"travel_trainticketorder_departuredate_arr",
			                     "travel_trainticketorder_departuretime_arr",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "*travel_trainticketorder_train_seat_arr_complex",					               	
			                     "*travel_trainticketorder_train_seat_arr_complex",	
			                     "travel_trainticketorder_ordernum_arr",
			                     "travel_trainticketorder_money_refund",
			                     "travel_trainticketorder_unit",
			                     "travel_trainticketorder_warning"
			};	
			em = null;			
			arr1 = new String[][]{
					{"train_seat_arr_complex","train_seat"}
			};
			// Four seat keys in kar, two plain and two starred, so four NULL entries.
			arr2 = new String[][]{
					{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL;NULL"}
			};
			arr3 = null;
			arr3 = (String[][])arr3;
			
			rm = cm(content,kar, rid, "18020928", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
			

			if(rm == null){
				kar=new String[]{"travel_trainticketorder_name_arr",
			                     "travel_trainticketorder_departuredate_arr",
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_departure_arr",
			                     "travel_trainticketorder_destination_arr",					               	
			                     "travel_trainticketorder_departuretime_arr",								               
			                     "travel_trainticketorder_train_seat_arr_complex",
			                     "*travel_trainticketorder_train_seat_arr_complex",
			                     "travel_trainticketorder_serialnum"
						};	
					em = null;			
					arr1 = new String[][]{
							{"train_seat_arr_complex","train_seat"}
					};
					// Three seat keys, one of them starred, so three NULL entries.
					arr2 = new String[][]{
							{"append_travel_trainticketorder_train_seat_arr_complex","NULL;NULL;NULL"}
					};
					arr3 = null;
					arr3 = (String[][])arr3;
					
					rm = cm(content,kar, rid, "21231530", una,outMap, rKey,em, params,rpow,rNa,arr1,arr2,arr3,rtype);
					// Last layout for this channel. On failure the channel name is recorded and
					// null returned, so the final return below only ever sees a non-null rm.
					if(rm == null){
						outMap.put("@CORP_NAME", "艺龙");
						return null;
					}
			}
			
		}			
		
		return rm;
	}

	
	/**
	 * Tries a fixed sequence of key lists against ct for rid 05010003 and returns the first
	 * non-null result from cm. It returns null when none of the "deft" keywords occur in ct, when
	 * sameSceneBreak fires, or when every attempt fails.
	 */
	public static Map<String, Object> md79(Map<String, String> businessSmsMap, String ct, HashMap<String, String> paramsMap) throws Exception {
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// The isvm result is stored as a string, so the checks below compare it with the literal
		// "false" rather than a boolean.
		vdExMap.put("k_shibai", new String[]{"" + isvm(ct,"", "购票失败",","),"deft"});
		String[] extp = vdExMap.get("deft");
		if( extp!=null && "false".equals(extp[0]) ) {
			return null;
		}
		Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put("deft", new String[]{"" + isvm(ct,"购票失败,退款,退票", "",",")});
		vdMap.put("tuikuan", new String[]{"" + isvm(ct, "退款至您的原支付账户,退至您原支付帐户,退款至您原支付账户,退还至您原支付账户,退至原支付账户,退票失败,退至您原支付账户", "",","),"deft"});
		vdMap.put("k_quxiao", new String[]{"" + isvm(ct, "已取消", "",","),"deft"});
		vdMap.put("k_ytkx", new String[]{"" + isvm(ct, "应退款项,已退款", "",","),"deft"});
		vdMap.put("k_yuanyin", new String[]{"" + isvm(ct, "身份核验未通过", "",","),"deft"});
		vdMap.put("k_qupiaodian", new String[]{"" + isvm(ct, "代售点核验购票", "",","),"deft"});
		vdMap.put("k_tuipiao", new String[]{"" + isvm(ct, "退票成功", "",","),"deft"});

		String[] tp = vdMap.get("deft");
		// When the gate fails, @CORP_NAME is still written into paramsMap even though null is
		// returned.
		if( tp!=null && "false".equals(tp[0]) ) {
			paramsMap.put("@CORP_NAME", "携程");
			return null;
		}
		String rid="05010003";
		String rNa ="携程火车票退票";
		String rKey="travel_refundtrainticket_";
		String rpow="";
		// This check runs before any extraction. When it fires, the method returns with only the
		// ~sameSceneBreak flag set in paramsMap.
		boolean ssb =ParseUtilCommon.sameSceneBreak(businessSmsMap, rid);
		if(ssb){
			paramsMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = {"travel_refundtrainticket_channelname","携程"};
		Map<String, Object> resultMap=null;
		String[][] ap2=null;
		//取消
		if (ivm(vdMap,"tuikuan,k_quxiao")) {
			String[] kar =  {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			// The ';'-separated values in ap line up with the train_seat_arr_complex entries in
			// kar. There are two such entries here, so there are two values ("NULL;NULL").
			String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};
			resultMap = cm(ct, kar, rid, "02251150", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		//退票
		if (ivm(vdMap,"tuikuan,k_tuipiao")) {
			String[] kar =  {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "*travel_refundtrainticket_money", "*travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			// kar lists train_seat_arr_complex twice, so ap carries two values, "次;NULL".
			String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};
			resultMap = cm(ct, kar, rid, "17281225", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		if (ivm(vdMap,"k_quxiao") && ivm(vdExMap,"k_shibai")) {
			String[] kar = {"travel_refundtrainticket_departuredate_arr",
					        "travel_refundtrainticket_train_seat_arr_complex",
					        "travel_refundtrainticket_departure_arr",
					        "travel_refundtrainticket_destination_arr",
					        "travel_refundtrainticket_train_seat_arr_complex",
			                "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_money", "travel_refundtrainticket_unit","travel_refundtrainticket_warning",
			                "travel_refundtrainticket_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","NULL;NULL"}};
			resultMap = cm(ct, kar, rid, "14020958", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		// This attempt runs with no keyword condition. A non-null result is not returned at once;
		// it skips the null-only block below and comes out at the final return.
		String[] kar =  {"travel_refundtrainticket_ordernum_arr","travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning","*travel_refundtrainticket_ad_content_arr"};
		Map<String, String> em = null;
		String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
		String[][] ap=new String[][]{{"append_travel_refundtrainticket_train_seat_arr_complex","次;NULL"}};
		resultMap = cm(ct, kar, rid, "17271722", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		
		// The remaining attempts run only when the unconditional attempt above gave null. Each one
		// reassigns resultMap, so the last attempt tried decides the outcome.
		if(resultMap == null){	
			if (ivm(vdMap,"tuikuan,k_tuipiao") && ivm(vdExMap,"k_shibai")) {
				String[] kar1 = {"travel_refundtrainticket_departuredate_arr",
						         "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr",
			                     "travel_refundtrainticket_train_seat_arr_complex","travel_refundtrainticket_result", "travel_refundtrainticket_money", "travel_refundtrainticket_unit",
			                     "travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
				em = null;
				arr = new String[][] { { "train_seat_arr_complex", "train_seat" }};
				ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "次;NULL" } };

				resultMap = cm(ct, kar1, rid, "17271732", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
				if (resultMap != null) {
					return resultMap;
				}
			}
		    String[] kar1 = {"travel_refundtrainticket_departuredate_arr", 
			       "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_train_seat_arr_complex",
		           "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
		     em = null;
		     arr = new String[][] { {"train_seat_arr_complex", "train_seat" }};
		     ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" }};
		     resultMap = cm(ct, kar1, rid, "22131826", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		     if(resultMap == null){
		    	 //退款
		    	 if (ivm(vdMap,"tuikuan")) {
				     // kar2 holds a single train_seat_arr_complex entry, so ap drops to one value
				     // ("次").
				     String[] kar2 = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
				    		          "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "*travel_refundtrainticket_money", "*travel_refundtrainticket_unit", "*travel_refundtrainticket_warning"};
				     // Unlike the earlier attempts, this one passes a non-null map that pins
				     // travel_refundtrainticket_result to "失败".
				     em = new HashMap<String,String>();
				     em.put("travel_refundtrainticket_result","失败");
				     arr = new String[][] {{"train_seat_arr_complex", "train_seat"}};
				     ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
				     resultMap = cm(ct, kar2, rid, "22131828", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
				     if (resultMap != null) {
				    	 return resultMap;
				     }
			     }
		    	 String[] kar2 = {"travel_refundtrainticket_departuredate_arr", "*travel_refundtrainticket_departuretime_arr", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_train_seat_arr_complex",
		    			          "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_money", "travel_refundtrainticket_unit", "travel_refundtrainticket_warning"};
	    		 em = null;
	    		 // arr is null for this attempt, while most others pass the train_seat_arr_complex
	    		 // → train_seat pair.
	    		 arr = null;
	    		 ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
	    		 resultMap = cm(ct, kar2, rid, "22131948", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
	    		 if(resultMap == null){
		    		  String[] kar3 = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
		    				           "travel_refundtrainticket_ordernum_arr", "travel_refundtrainticket_warning"};
		    		  // A separate map is used here, so the "失败" entry set above does not carry
		    		  // into this attempt.
		    		  Map<String, String> em1 = new HashMap<String,String>();
		   		      em1.put("travel_refundtrainticket_warning","金额");
		    		  arr = null;
		    		  ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
		    		  resultMap = cm(ct, kar3, rid, "22131957", una, paramsMap, rKey, em1, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		    		  if (resultMap == null) {
		    			  //退款
		    			  if (ivm(vdMap,"tuikuan")) {
		    				  String[] kar4 = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr",
		    						  "travel_refundtrainticket_name_arr","travel_refundtrainticket_result", "travel_refundtrainticket_warning"};
		    				  Map<String, String> em2 = new HashMap<String,String>();
		    				  em2.put("travel_refundtrainticket_result","失败");
		    				  arr = new String[][] {{"train_seat_arr_complex", "train_seat"}};
		    				  ap = new String[][] { {"append_travel_refundtrainticket_train_seat_arr_complex", "次"}};
		    				  resultMap = cm(ct, kar4, rid, "22161007", una, paramsMap, rKey, em2, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
		    				  if (resultMap != null) {
		    					  return resultMap;
		    				  }
		    			  }
		    			  // This is reached only after every attempt has returned null. The corp
		    			  // name is recorded, and the method then returns null at the end.
		    			  paramsMap.put("@CORP_NAME", "携程");
		    		  }
	    		  }
			 }
		}
		// Non-null only when the unconditional attempt or one of the fallbacks inside the null
		// branch succeeded without an earlier return.
		return resultMap;
	}


	/**
	 * Handles rid 05010008. It only proceeds when ct contains "退票成功", and it tries two key lists
	 * in turn.
	 */
	public static Map<String, Object> md80(Map<String, String> businessSmsMap, String ct, HashMap<String, String> paramsMap) throws Exception {
		 Map<String,String[]> vdMap = new HashMap<String,String[]>();
		    vdMap.put("deft", new String[]{"" + isvm(ct,"退票成功", "",",")});
		
		  String[] tp = vdMap.get("deft");
			if( tp!=null && "false".equals(tp[0]) ) {
				// The corp name is set on the gate failure as well as when both attempts fail.
				paramsMap.put("@CORP_NAME", "12306");
				return null;
			}
			
			String rid="05010008";
			String rNa ="12306火车票退票";
			String rKey="travel_refundtrainticket_";
			String rpow="";
			boolean ssb =ParseUtilCommon.sameSceneBreak(businessSmsMap, rid);
			if(ssb){
				paramsMap.put("~sameSceneBreak", "true");
				return null;
			}
			String[] rtype = {"travel_refundtrainticket_channelname","12306"};
			Map<String, Object> resultMap=null;
			String[][] ap2=null;
			String[] kar = {"travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result",
				     	  "travel_refundtrainticket_serialnum"};
			Map<String, String> em = null;
			String[][] arr = {{"train_seat_arr_complex", "train_seat"}};
			// There is one train_seat_arr_complex entry in kar, so ap has a single "NULL" value.
			String[][] ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL" } };
			resultMap = cm(ct, kar, rid, "02241636", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap == null) {
				// The fallback adds a second, "*"-prefixed train_seat_arr_complex key, so ap grows
				// to two values ("NULL;NULL").
				String[] kar1 = {"travel_refundtrainticket_name_arr", "travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "*travel_refundtrainticket_train_seat_arr_complex",
							     "travel_refundtrainticket_result", "travel_refundtrainticket_serialnum"};
				em = null;
				arr = new String[][] { { "train_seat_arr_complex", "train_seat" } };
				ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "NULL;NULL" } };
				resultMap = cm(ct, kar1, rid, "10291402", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
				// @CORP_NAME is written only when both attempts give null.
				if(resultMap == null){
						paramsMap.put("@CORP_NAME", "12306");
				}		
			}
		return resultMap;
	}

	//铁友
	public static Map<String, Object> md81(Map<String, String> businessSmsMap, String ct, HashMap<String, String> paramsMap) throws Exception {	
		// Handles rid 05010011. ct must contain at least one of 退票, 购票失败 or 已取消 before any
		// extraction is tried. The k_goupiao and k_quxiao entries are stored but not tested below.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(ct, "退票,购票失败,已取消", "", ",") });
		vdMap.put("k_shibai",new String[]{"" + isvm(ct, "次,退款,退还", "",","),"deft"});
		vdMap.put("k_zhuangtai",new String[] { "" + isvm(ct, "退票成功", "", ","), "deft" });
		vdMap.put("k_goupiao",new String[] { "" + isvm(ct, "购票失败", "", ","), "deft" });
		vdMap.put("k_qudao",new String[] { "" + isvm(ct, "退款至,退回,退还至,退至", "", ","), "deft" });
		vdMap.put("k_quxiao",new String[] { "" + isvm(ct, "已取消", "", ","), "deft" });
		
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			paramsMap.put("@CORP_NAME", "铁友旅行网");
			return null;
		}

		String rid = "05010011";
		String rNa = "铁友旅行网火车票退票";
		String rKey = "travel_refundtrainticket_";
		String rpow = "";
		boolean ssb = ParseUtilCommon.sameSceneBreak(businessSmsMap, rid);
		if (ssb) {
			paramsMap.put("~sameSceneBreak", "true");
			return null;
		}
		String[] rtype = { "travel_refundtrainticket_channelname", "铁友旅行网" };
		Map<String, Object> resultMap = null;
		String[][] ap2=null;
		// This attempt is checked first, and its non-null result is returned at once, so the
		// later, shorter key list only gets a chance when this one fails or its keywords are
		// absent.
		if (ivm(vdMap,"k_shibai,k_zhuangtai")) {
			String[] kar = {"travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_result", "*travel_refundtrainticket_money", "*travel_refundtrainticket_unit", "*travel_refundtrainticket_warning","travel_refundtrainticket_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr = { { "train_seat_arr_complex", "train_seat" } };
			String[][] ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "次;NULL" } };
			resultMap = cm(ct, kar, rid, "09051522", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}
		if (ivm(vdMap,"k_zhuangtai,k_qudao,k_shibai")) {
			String[] kar = { "travel_refundtrainticket_departuredate_arr", "travel_refundtrainticket_train_seat_arr_complex", "travel_refundtrainticket_departure_arr", "travel_refundtrainticket_destination_arr", "travel_refundtrainticket_name_arr","travel_refundtrainticket_result", "travel_refundtrainticket_warning" };
			Map<String, String> em = null;
			String[][] arr = { { "train_seat_arr_complex", "train_seat" } };
			String[][] ap = new String[][] { { "append_travel_refundtrainticket_train_seat_arr_complex", "次" } };
			resultMap = cm(ct, kar, rid, "22161032", una, paramsMap, rKey, em, businessSmsMap, rpow, rNa, arr, ap,ap2,rtype);
			if (resultMap != null) {
				return resultMap;
			}
		}

		// Every path that reaches here returns null. This is unlike md79, where a result from the
		// final attempts is returned.
		paramsMap.put("@CORP_NAME", "铁友旅行网");
		return null;
	}

    // Hotel order templates: a message is checked against keyword groups and then run through
    // a chain of field extraction templates until one of them matches.

    public static Map<String, Object> md86(Map<String, String> paramMap, String content, HashMap<String, String> resultMap)
            throws Exception {
        // Exclusion groups. Unlike the vdMap calls below, the keyword list goes in the third
        // argument and the second is empty. Keep that slot when adding keywords here.
        Map<String, String[]> vdExMap = new HashMap<String, String[]>();
        // Appending "" turns any result into a string, so the check below fires only when isvm
        // returns something that prints as "false". A null result becomes "null" and lets the
        // message through.
        vdExMap.put("deft", new String[] { isvm(content, "", "分钟内完成支付,支付的费用,已提交成功,住哪网确认" ,",") + "" });
        // k_fankui is read only by the guard of template 12171047, where ivm is called on vdExMap
        // rather than vdMap.
        vdExMap.put("k_fankui", new String[] { isvm(content, "", "回馈" ,",") + "" });

        // This is checked before vdMap is built, so a message rejected here costs none of the
        // keyword scans below. It also leaves resultMap without a "@CORP_NAME" entry.
        String[] extp = vdExMap.get("deft");
        // extp is the array put just above, so only its first element decides the outcome.
        if(extp != null && "false".equals(extp[0])) {
            return null;
        }

        // Main keyword groups. Every isvm call runs now, before any result is looked at, so each
        // added group adds a scan for every message, even one the gate below rejects.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Unlike the k_ groups, the gate entry holds only the result string, with no second
        // element. Its list is comma-joined like all the others here, with "," passed as the last
        // argument.
        vdMap.put("deft", new String[] { isvm(content, "房间以为您保留到,房间酒店已经确认,房间保留到,房间已确认,房间已满,房间已安排,已支付成功,已成功预订,已经支付成功,已经成功提交,已确认订单成功,已确认成功,已为您保留,已为您成功预订,已入住请用酒店,现付担保新订单,现付新订单,预付新订单,最晚确认时间,最晚到店时间,订单已提交,订单正在确认,订单正在处理,酒店正在确认房间,酒店已为您安排房间,预订成功,等待确认,感谢您预订,等待酒店确认,明天就要入住了,明天就到入住时间,自行改订其他酒店,及时改订其它酒店,现付预留房新订单,预付,入住,确认" , "", ",") + "" });
        // Each k_ group stores "deft" as its second element after the result string. The whole map
        // is handed to ivm, so keep that two-element shape when adding a group.
        vdMap.put("k_xingcheng", new String[] { isvm(content, "行程有变请告知酒店,若未入住,未如约入住将损失返现,明天就到入住时间" , "", ",") + "" , "deft" });
        vdMap.put("k_yuliu", new String[] { isvm(content, "已为您预留", "", ",") + "" , "deft" });
        // Some keywords sit in more than one group, such as the arrival-time words here, in
        // k_daodian and in the gate list. One keyword can therefore satisfy several guards, and
        // removing it from one group affects only the guards that name that group.
        vdMap.put("k_zongjine", new String[] { isvm(content, "房费总金额,最晚到店时间,到店时间,最晚确认不超过,代理商会尽快回复", "", ",") + "" , "deft" });
        vdMap.put("k_chaxundh", new String[] { isvm(content, "酒店咨询电话", "", ",") + "" , "deft" });
        vdMap.put("k_yiqueren", new String[] { isvm(content, "等待酒店确认,酒店已经确认,您确认结果,新订单来啦,预付", "", ",") + "" , "deft" });
        vdMap.put("k_tijiao", new String[] { isvm(content, "订单已提交,已经成功提交,订单已经支付成功,正在确认,等待确认", "", ",") + "" , "deft" });
        vdMap.put("k_zifu", new String[] { isvm(content, "前台自付,客人已支付,需前台现付", "", ",") + "" , "deft" });
        vdMap.put("k_danbao", new String[] { isvm(content, "担保金额,已信用卡担保", "", ",") + "" , "deft" });
        vdMap.put("k_dizi", new String[] { isvm(content, "酒店地址", "", ",") + "" , "deft" });
        vdMap.put("k_qixiao", new String[] { isvm(content, "不可变更/取消", "", ",") + "" , "deft" });
        vdMap.put("k_qixiaoqing", new String[] { isvm(content, "取消订单请回复", "", ",") + "" , "deft" });
        vdMap.put("k_fangjian", new String[] { isvm(content, "房间酒店已经确认", "", ",") + "" , "deft" });
        vdMap.put("k_shijian", new String[] { isvm(content, "就到入住时间", "", ",") + "" , "deft" });
        vdMap.put("k_yuding", new String[] { isvm(content, "已成功预订", "", ",") + "" , "deft" });
        vdMap.put("k_ruzhu", new String[] { isvm(content, "入住时间", "", ",") + "" , "deft" });
        vdMap.put("k_queren", new String[] { isvm(content, "已确认", "", ",") + "" , "deft" });
        vdMap.put("k_daodian", new String[] { isvm(content, "到店时间", "", ",") + "" , "deft" });
        vdMap.put("k_zhu", new String[] { isvm(content, "入住", "", ",") + "" , "deft" });
        vdMap.put("k_lianxi", new String[] { isvm(content, "联系人", "", ",") + "" , "deft" });

        // When this gate reports "false", the channel name still goes into "@CORP_NAME" before
        // null is returned. The exclusion gate above writes nothing in the same situation.
        String[] tp = vdMap.get("deft");
        // tp is the array put above, so only its first element decides the outcome.
        if(tp != null && "false".equals(tp[0])) {
        	resultMap.put("@CORP_NAME", "去哪儿网");
            return null;
        }

        // rid goes both to the same-scene check and to every cm call. The template id passed next
        // to it is what differs per call.
        String rid = "05015001";
        String rNa = "去哪儿网酒店订单";
        // Every field name in the lists below begins with this prefix.
        String rKey = "travel_hotelorder_";
        // rpow stays empty and is passed unchanged to every call.
        String rpow = "";
        // This runs only after both keyword gates have passed, so rejected messages never get the
        // "~sameSceneBreak" marker. It also runs before any template, so no template result is
        // produced when it fires.
        boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
        if (ssb) {
            // On this path the marker is the only thing written to resultMap before returning.
            resultMap.put("~sameSceneBreak", "true");
            return null;
        }
        // This stays null until a cm call assigns it; see the final return for why it is non-null
        // there.
        Map<String, Object> matchResult = null;
        // The same two-element array goes to every call. Its second element is the literal also
        // written to "@CORP_NAME" on the null paths, so the two stay identical only if they are
        // changed together.
        String[] rtype = new String[] { "travel_hotelorder_channelname", "去哪儿网" };
		// The reserved-room template is tried first and only when k_yuliu is set. On a miss,
		// control falls into the unconditional chain below.
		if(ivm(vdMap, "k_yuliu")) {
			String[] kar = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_ordernum",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
			// These four nulls are passed as they are. Every later call also passes null in the
			// same slots, including numbered copies such as bbMap1 and replaceMap2, so all of
			// these are interchangeable.
			String[][] bbMap = null;
			String[][] bkey = null;
			Map<String, String> cMap = null;
			String[][] replaceMap = null;
			// Apart from the template id, only the field list and cMap ever differ between cm
			// calls in this method.
			matchResult = cm(content, kar, rid, "06091523", una, resultMap, rKey, cMap, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
			if(matchResult != null) {
				return matchResult;
			}
		}
		{
			// This is the first unconditional template. If it returns non-null, the whole nested
			// chain is skipped and the result leaves through the final return.
			String[] kar = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum","travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ordernum",
					"travel_hotelorder_money", "travel_hotelorder_time_reserved"};
			String[][] bbMap = null;
			String[][] bkey = null;
			Map<String, String> cMap = null;
			String[][] replaceMap = null;
            matchResult = cm(content, kar, rid, "12162021", una, resultMap, rKey, cMap, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
            // Two attempt shapes follow. A guarded attempt runs only when ivm accepts its groups
            // and returns at once on a match. On a miss it leaves matchResult null and falls
            // through to the next step. An unguarded attempt always runs; on a miss it opens the
            // next nesting level, and on a match every deeper level is skipped. The first match
            // wins, so moving a block changes which template claims a message.
            if(matchResult==null){
            	if(ivm(vdMap, "k_yiqueren,k_tijiao")) {
        			// Entries with a leading "*" are array elements like any other and are passed
        			// with the prefix kept.
        			String[] kar1 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "*travel_hotelorder_roomnum", "*travel_hotelorder_roomtype",
        					"*travel_hotelorder_nightnum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        			// This is one of only two attempts that pass a non-null cMap; the other is
        			// 17261648.
        			Map<String, String> cMap1 = new HashMap<String, String>();
        			cMap1.put("travel_hotelorder_roomtype", "订单号");
        			matchResult = cm(content, kar1, rid, "17061023", una, resultMap, rKey, cMap1, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
        			if(matchResult != null) {
        				return matchResult;
        			}
        		}
            	// This guard is the same as the one above, so both templates are tried in turn for
            	// the same messages, with 17061023 first.
            	if(ivm(vdMap, "k_yiqueren,k_tijiao")) {
        			String[] kar1 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
                            "travel_hotelorder_ordernum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        			Map<String, String> cMap1 = null;
        			matchResult = cm(content, kar1, rid, "17061024", una, resultMap, rKey, cMap1, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
        			if(matchResult != null) {
        				return matchResult;
        			}
        		}
            	if(ivm(vdMap, "k_chaxundh,k_zongjine,k_tijiao")) {
        			// This field list is the same as the one used by the unconditional 12162021
        			// attempt. The two differ only by template id, and this one runs only after
        			// that one missed.
        			String[] kar1 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
        					"travel_hotelorder_nightnum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ordernum",
        					"travel_hotelorder_money", "travel_hotelorder_time_reserved"};
        			Map<String, String> cMap1 = null;
        			matchResult = cm(content, kar1, rid, "12181428", una, resultMap, rKey, cMap1, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
        			if(matchResult != null) {
        				return matchResult;
        			}
        		}
            	// This guard and the next both name k_dizi. This one runs first, so a message that
            	// passes both is offered to 12261220 before 12261502.
            	if(ivm(vdMap, "k_dizi,k_xingcheng")) {
        			String[] kar1 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_hoteladd", "*travel_hotelorder_date_reserved",
        					"travel_hotelorder_time_reserved"};
        			Map<String, String> cMap1 = null;
        			matchResult = cm(content, kar1, rid, "12261220", una, resultMap, rKey, cMap1, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
        			if(matchResult != null) {
        				return matchResult;
        			}
        		}
            	if(ivm(vdMap, "k_dizi")) {
        			String[] kar1 = {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
                            "travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_time_reserved", 
                            "travel_hotelorder_ordernum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
        			Map<String, String> cMap1 = null;
        			matchResult = cm(content, kar1, rid, "12261502", una, resultMap, rKey, cMap1, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
        			if(matchResult != null) {
        				return matchResult;
        			}
        		}
            	// This is the only guard that calls ivm on both maps. The two tests are joined
            	// with &&, so both must accept.
            	if(ivm(vdMap, "k_dizi,k_zongjine,k_chaxundh,k_yiqueren") && ivm(vdExMap, "k_fankui")) {
        			String[] kar1 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
        					"travel_hotelorder_nightnum", "*travel_hotelorder_warning", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
                            "*travel_hotelorder_ordernum", "travel_hotelorder_money", "*travel_hotelorder_unit", "*travel_hotelorder_date_reserved",
                            "travel_hotelorder_time_reserved"};
        			Map<String, String> cMap1 = null;
        			matchResult = cm(content, kar1, rid, "12171047", una, resultMap, rKey, cMap1, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
        			if(matchResult != null) {
        				return matchResult;
        			}
        		}
            	{
        			// This point is reached whenever every guarded attempt above missed, and
        			// 01061134 always runs here.
        			String[] kar1 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                            "travel_hotelorder_warning", "travel_hotelorder_ordernum", "travel_hotelorder_hotelphonenum", "*travel_hotelorder_ad_content_arr"};
        			Map<String, String> cMap1 = null;
        			matchResult = cm(content, kar1, rid, "01061134", una, resultMap, rKey, cMap1, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
        			if(matchResult == null) {
        				String[] kar2 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
        						"travel_hotelorder_roomnum", "travel_hotelorder_nightnum", "travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd", 
        						"travel_hotelorder_hotelphonenum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
        				String[][] bbMap1 = null;
        				String[][] bkey1 = null;
        				Map<String, String> cMap2 = null;
        				String[][] replaceMap1 = null;
            			// This runs only when 01061134 missed. It passes its own null copies,
            			// which carry the same values as the shared ones.
            			matchResult = cm(content, kar2, rid, "01061159", una, resultMap, rKey, cMap2, paramMap, rpow, rNa, replaceMap1, bkey1, bbMap1, rtype);
            			if(matchResult==null){
            				// Here the subscriber field appears five times, once plain and four
            				// times starred. Each occurrence is a separate element handed to cm,
            				// so dropping a repeat changes the list it receives.
            				if(ivm(vdMap, "k_yuding")) {
                    			String[] kar3 = {"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
                    					"travel_hotelorder_roomtype", "travel_hotelorder_subscriber", "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber", 
                    					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber", "*travel_hotelorder_time_reserved", "travel_hotelorder_money",
                                        "travel_hotelorder_unit", "*travel_hotelorder_warning", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
                                        "*travel_hotelorder_ordernum", "travel_hotelorder_ad_content_arr"};
                    			Map<String, String> cMap3 = null;
                    			matchResult = cm(content, kar3, rid, "01061204", una, resultMap, rKey, cMap3, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                    			if(matchResult != null) {
                    				return matchResult;
                    			}
                    		}
            				// kar3 is declared again here. The earlier kar3 is scoped to the if
            				// block above, so the names do not clash. The same holds for the later
            				// reused names kar4 through kar26.
            				String[] kar3 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                                    "travel_hotelorder_nightnum", "travel_hotelorder_warning", "travel_hotelorder_ordernum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
                			String[][] bbMap2 = null;
                			String[][] bkey2 = null;
                			Map<String, String> cMap4 = null;
                			String[][] replaceMap2 = null;
                			matchResult = cm(content, kar3, rid, "01061329", una, resultMap, rKey, cMap4, paramMap, rpow, rNa, replaceMap2, bkey2, bbMap2, rtype);
                			if(matchResult==null){
                				// If this guarded attempt misses, 17071018 runs next regardless of
                				// k_daodian.
                				if(ivm(vdMap, "k_daodian")) {
                        			String[] kar4 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                        					"travel_hotelorder_nightnum", "travel_hotelorder_time_reserved", "*travel_hotelorder_date_cancel", "*travel_hotelorder_time_cancel",
                        					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
                        			Map<String, String> cMap5 = null;
                        			matchResult = cm(content, kar4, rid, "28191140", una, resultMap, rKey, cMap5, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                        			if(matchResult != null) {
                        				return matchResult;
                        			}
                        		}
                        		String[] kar4 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                        				"travel_hotelorder_nightnum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                				String[][] bbMap4 = null;
                				String[][] bkey4 = null;
                				Map<String, String> cMap6 = null;
                				String[][] replaceMap4 = null;
                    			matchResult = cm(content, kar4, rid, "17071018", una, resultMap, rKey, cMap6, paramMap, rpow, rNa, replaceMap4, bkey4, bbMap4, rtype);
                    			if(matchResult==null){
                    				// 07231736 is tried before 17061035, and the next guard names
                    				// a subset of this one's groups. A message that passes both
                    				// reaches this template first.
                    				if(ivm(vdMap, "k_zongjine,k_chaxundh,k_xingcheng,k_zifu,k_fangjian")) {
                            			String[] kar5 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
                            					"travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_time_reserved", "travel_hotelorder_ordernum",
                            					"travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
                            			Map<String, String> cMap7 = null;
                            			matchResult = cm(content, kar5, rid, "07231736", una, resultMap, rKey, cMap7, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                            			if(matchResult != null) {
                            				return matchResult;
                            			}
                            		}
                            		if(ivm(vdMap, "k_chaxundh,k_zongjine,k_xingcheng")) {
                            			String[] kar5 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
                            					"travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_hotelphonenum",
                                                "travel_hotelorder_ordernum", "travel_hotelorder_money", "travel_hotelorder_time_reserved"};
                            			Map<String, String> cMap7 = null;
                            			matchResult = cm(content, kar5, rid, "17061035", una, resultMap, rKey, cMap7, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                            			if(matchResult != null) {
                            				return matchResult;
                            			}
                            		}
                            		{
                            			String[] kar5 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                            					"travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_ordernum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                            			Map<String, String> cMap7 = null;
                            			// This attempt runs whether or not either guard above
                            			// fired, as long as neither of them matched.
                            			matchResult = cm(content, kar5, rid, "17131046", una, resultMap, rKey, cMap7, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                            			if(matchResult==null){
                            				String[] kar6 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_hoteladd", "travel_hotelorder_time_reserved", 
                                					"travel_hotelorder_ad_content_arr"};
                                			Map<String, String> cMap8 = null;
                                			matchResult = cm(content, kar6, rid, "17061454", una, resultMap, rKey, cMap8, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                			if(matchResult==null){
                                				// k_ruzhu guards two attempts, this one and 23101118
                                				// further down. Reaching the second requires
                                				// everything in between to miss.
                                				if(ivm(vdMap, "k_ruzhu")) {
                                        			String[] kar7 = {"travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", 
                                        					"travel_hotelorder_checkindate", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
                                        			Map<String, String> cMap9 = null;
                                        			matchResult = cm(content, kar7, rid, "17131354", una, resultMap, rKey, cMap9, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                        			if(matchResult != null) {
                                        				return matchResult;
                                        			}
                                        		}
                                				String[] kar7 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
                                						"travel_hotelorder_roomnum", "travel_hotelorder_warning", "travel_hotelorder_date_cancel", "travel_hotelorder_time_cancel",
                                                        "travel_hotelorder_ordernum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                                				Map<String, String> cMap10 = null;
                                				matchResult = cm(content, kar7, rid, "28191413", una, resultMap, rKey, cMap10, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                				if(matchResult==null){
                                					String[] kar8 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                                							"travel_hotelorder_warning", "travel_hotelorder_ordernum", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                                					Map<String, String> cMap11 = null;
                                    				matchResult = cm(content, kar8, rid, "17131441", una, resultMap, rKey, cMap11, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                    				if(matchResult==null){
                                    					// If this guarded attempt misses, 17151448 runs
                                    					// next.
                                    					if(ivm(vdMap, "k_tijiao,k_zongjine")) {
                                                			String[] kar9 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
                                                					"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
                                                			Map<String, String> cMap12 = null;
                                                			matchResult = cm(content, kar9, rid, "17131515", una, resultMap, rKey, cMap12, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                			if(matchResult != null) {
                                                				return matchResult;
                                                			}
                                                		}
                                    					// This list and the one for 17151524 below are
                                    					// identical, so the two attempts differ only by
                                    					// template id.
                                    					String[] kar9 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
                                    							"travel_hotelorder_roomnum", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_ordernum",
                                                                "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                                    					Map<String, String> cMap12 = null;
                                    					matchResult = cm(content, kar9, rid, "17151448", una, resultMap, rKey, cMap12, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                    					if(matchResult==null){
                                    						String[] kar10 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", 
                                    								"travel_hotelorder_roomnum", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_ordernum",
                                                                    "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                                    						Map<String, String> cMap13 = null;
                                    						matchResult = cm(content, kar10, rid, "17151524", una, resultMap, rKey, cMap13, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                    						if(matchResult==null){
                                    							String[] kar11 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                                    									"travel_hotelorder_warning", "travel_hotelorder_ordernum", "travel_hotelorder_hotelphonenum"};
                                    							Map<String, String> cMap14 = null;
                                    							matchResult = cm(content, kar11, rid, "17151601", una, resultMap, rKey, cMap14, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                    							if(matchResult==null){
                                    								// On a miss here, 17251139 runs with a list holding
                                    								// only the date, hotel, warning and ad-content
                                    								// fields.
                                    								if(ivm(vdMap, "k_queren")) {
                                                            			String[] kar12 = {"travel_hotelorder_hotelname", "travel_hotelorder_ordernum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
                                                            			Map<String, String> cMap15 = null;
                                                            			matchResult = cm(content, kar12, rid, "17251108", una, resultMap, rKey, cMap15, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                            			if(matchResult != null) {
                                                            				return matchResult;
                                                            			}
                                                            		}
                                    								String[] kar12 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
                                                        			Map<String, String> cMap15 = null;
                                                        			matchResult = cm(content, kar12, rid, "17251139", una, resultMap, rKey, cMap15, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                        			if(matchResult==null) {
                                                        				String[] kar13 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                                                        						"travel_hotelorder_warning", "travel_hotelorder_ordernum", "travel_hotelorder_ad_content_arr", "travel_hotelorder_hotelphonenum"};
                                                    					Map<String, String> cMap16 = null;
                                                    					matchResult = cm(content, kar13, rid, "17261356", una, resultMap, rKey, cMap16, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                    					if(matchResult==null) {
                                                    						String[] kar14 = {"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
                                                    								"travel_hotelorder_roomtype", "*travel_hotelorder_subscriber", "travel_hotelorder_warning", "*travel_hotelorder_ordernum"};
                                                    						// This is the second of the two non-null cMap
                                                    						// values, with entries for the warning and hotel
                                                    						// name fields. It is built fresh on each pass
                                                    						// through this branch.
                                                    						Map<String, String> cMap17 = new HashMap<String, String>();
                                        									cMap17.put("travel_hotelorder_warning", "满房");
                                        									cMap17.put("travel_hotelorder_hotelname", "房");
                                        									matchResult = cm(content, kar14, rid, "17261648", una, resultMap, rKey, cMap17, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                        									if(matchResult==null) {
                                        										String[] kar15 = {"travel_hotelorder_subscriber", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_ordernum",
                                        												"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
                                        										Map<String, String> cMap18 = null;
                                        										matchResult = cm(content, kar15, rid, "18051502", una, resultMap, rKey, cMap18, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                        										if(matchResult==null) {
                                        											String[] kar16 = {"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname", "travel_hotelorder_ad_content_arr"};
                                        											Map<String, String> cMap19 = null;
                                        											matchResult = cm(content, kar16, rid, "18091007", una, resultMap, rKey, cMap19, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                        											if(matchResult==null) {
                                        												String[] kar17 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_warning"};
                                        												Map<String, String> cMap20 = null;
                                        												matchResult = cm(content, kar17, rid, "18111511", una, resultMap, rKey, cMap20, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                        												if(matchResult==null) {
                                        													String[] kar18 = {"travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_checkindate", "travel_hotelorder_warning"};
                                        													Map<String, String> cMap21 = null;
                                        													matchResult = cm(content, kar18, rid, "18111527", una, resultMap, rKey, cMap21, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                        													if(matchResult==null) {
                                        														// k_shijian appears only in this guard.
                                        														if(ivm(vdMap, "k_zongjine,k_chaxundh,k_xingcheng,k_shijian")) {
                                                                			String[] kar19 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum", 
                                                                					"travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "*travel_hotelorder_warning", "travel_hotelorder_time_reserved",
                                                                                    "travel_hotelorder_ordernum", "travel_hotelorder_money", "travel_hotelorder_hotelphonenum"};
                                                                			Map<String, String> cMap22 = null;
                                                                			matchResult = cm(content, kar19, rid, "07231734", una, resultMap, rKey, cMap22, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                			if(matchResult != null) {
                                                                				return matchResult;
                                                                			}
                                                                		}
                                        														String[] kar19 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype",
                                        																"travel_hotelorder_roomnum", "travel_hotelorder_nightnum", "*travel_hotelorder_money", "*travel_hotelorder_unit",
                                                                                        "*travel_hotelorder_warning", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                                        														Map<String, String> cMap22 = null;
                                        														matchResult = cm(content, kar19, rid, "18111545", una, resultMap, rKey, cMap22, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                        														if(matchResult==null) {
                                        															// The next guard also names k_yiqueren. Both can run
                                        															// for one message, with 07231735 tried first.
                                        															if(ivm(vdMap, "k_yiqueren,k_chaxundh,k_qixiao")) {
                                                                            			String[] kar20 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
                                                                            					"travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_warning", "travel_hotelorder_hoteladd", 
                                                                            					"travel_hotelorder_hotelphonenum", "travel_hotelorder_ordernum", "travel_hotelorder_money", "travel_hotelorder_date_reserved",
                                                                            					"travel_hotelorder_time_reserved"};
                                                                            			Map<String, String> cMap23 = null;
                                                                            			matchResult = cm(content, kar20, rid, "07231735", una, resultMap, rKey, cMap23, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                            			if(matchResult != null) {
                                                                            				return matchResult;
                                                                            			}
                                                                            		}
                                        															if(ivm(vdMap, "k_yiqueren,k_zifu")) {
                                                                            			String[] kar20 = {"travel_hotelorder_hotelname", "travel_hotelorder_ordernum", "travel_hotelorder_subscriber",
                                                                            					"*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber", "*travel_hotelorder_subscriber", 
                                                                            					"*travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                                                                            					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "*travel_hotelorder_time_reserved", "travel_hotelorder_money",
                                                                            					"*travel_hotelorder_unit", "*travel_hotelorder_warning", "travel_hotelorder_hotelphonenum",
                                                                            					"travel_hotelorder_ad_content_arr"};
                                                                            			Map<String, String> cMap23 = null;
                                                                            			matchResult = cm(content, kar20, rid, "18291058", una, resultMap, rKey, cMap23, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                            			if(matchResult != null) {
                                                                            				return matchResult;
                                                                            			}
                                                                            		}
                                        															// This runs whenever neither guarded attempt above
                                        															// matched.
                                        															String[] kar20 = {"travel_hotelorder_hotelname", "travel_hotelorder_hoteladd", "travel_hotelorder_warning", "travel_hotelorder_hotelphonenum"};
                                                                        			Map<String, String> cMap23 = null;
                                                                        			matchResult = cm(content, kar20, rid, "18291102", una, resultMap, rKey, cMap23, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                        			if(matchResult==null) {
                                                                        				String[] kar21 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_warning"};
                                                                    					Map<String, String> cMap24 = null;
                                                                    					matchResult = cm(content, kar21, rid, "19071412", una, resultMap, rKey, cMap24, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                    					if(matchResult==null) {
                                                                        					String[] kar22 = {"travel_hotelorder_subscriber", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_warning", "travel_hotelorder_hotelphonenum"};
                                                                        					Map<String, String> cMap25 = null;
                                                                        					matchResult = cm(content, kar22, rid, "19131053", una, resultMap, rKey, cMap25, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                        					if(matchResult==null) {
                                                                        						String[] kar23 = {"travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", 
                                                                        								"travel_hotelorder_time_reserved", "travel_hotelorder_hotelphonenum"};
                                                                        						Map<String, String> cMap26 = null;
                                                                        						matchResult = cm(content, kar23, rid, "20051401", una, resultMap, rKey, cMap26, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                        						if(matchResult==null) {
                                                                        							// One entry has both a leading "*" and a trailing
                                                                        							// "#" and is passed as written. The plain hotel name
                                                                        							// entry sits just before it.
                                                                        							String[] kar24 = {"travel_hotelorder_hotelname", "*travel_hotelorder_hotelname#","travel_hotelorder_ordernum","travel_hotelorder_subscriber",
                                                                        									"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", 
                                                                        									"travel_hotelorder_warning", "travel_hotelorder_money", "*travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                                                                        							Map<String, String> cMap27 = null;
                                                                        							matchResult = cm(content, kar24, rid, "31122025", una, resultMap, rKey, cMap27, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                        							if(matchResult==null) {
                                                                        								String[] kar25 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum", 
                                                                        										"travel_hotelorder_warning", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ordernum", "*travel_hotelorder_money", "*travel_hotelorder_time_reserved"};
                                                                            					Map<String, String> cMap28 = null;
                                                                            					matchResult = cm(content, kar25, rid, "20101509", una, resultMap, rKey, cMap28, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                    							if(matchResult==null) {
                                                                    								// Three guarded attempts follow in a row, each
                                                                    								// returning on a match. All three can run for the
                                                                    								// same message before 23101204.
                                                                    								if(ivm(vdMap, "k_zongjine,k_chaxundh")) {
                                                                                			String[] kar26 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
                                                                                					"travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_time_reserved", "travel_hotelorder_ordernum",
                                                                                					"travel_hotelorder_money", "*travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum"};
                                                                                			Map<String, String> cMap29 = null;
                                                                                			matchResult = cm(content, kar26, rid, "20141907", una, resultMap, rKey, cMap29, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                                			if(matchResult != null) {
                                                                                				return matchResult;
                                                                                			}
                                                                                		}
                                                                								if(ivm(vdMap, "k_zhu")) {
                                                                                			String[] kar26 = {"travel_hotelorder_hotelname", "travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                                                                                					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum", "travel_hotelorder_warning", "travel_hotelorder_ad_content_arr"};
                                                                                			Map<String, String> cMap29 = null;
                                                                                			matchResult = cm(content, kar26, rid, "22101757", una, resultMap, rKey, cMap29, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                                			if(matchResult != null) {
                                                                                				return matchResult;
                                                                                			}
                                                                                		}
                                                                								if(ivm(vdMap, "k_ruzhu")) {
                                                                                			String[] kar26 = {"travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_checkindate",
                                                                                					"travel_hotelorder_ordernum", "travel_hotelorder_ad_content_arr"};
                                                                                			Map<String, String> cMap29 = null;
                                                                                			matchResult = cm(content, kar26, rid, "23101118", una, resultMap, rKey, cMap29, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                                			if(matchResult != null) {
                                                                                				return matchResult;
                                                                                			}
                                                                                		}
                                                                								String[] kar26 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum",
                                                                            					"travel_hotelorder_ordernum", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_hotelphonenum"};
                                                                            			Map<String, String> cMap29 = null;
                                                                            			matchResult = cm(content, kar26, rid, "23101204", una, resultMap, rKey, cMap29, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                            			if(matchResult==null) {
                                                                            				String[] kar27 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_nightnum", "travel_hotelorder_time_reserved" ,
                                                                                					"travel_hotelorder_ordernum", "travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum", "travel_hotelorder_ad_content_arr"};
                                                                            				Map<String, String> cMap30 = null;
                                                                            				matchResult = cm(content, kar27, rid, "23101211", una, resultMap, rKey, cMap30, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                            				if(matchResult==null) {
                                                                            					// The name_booker field appears in this list and in
                                                                            					// no other.
                                                                            					if(ivm(vdMap, "k_lianxi")) {
                                                                                			String[] kar28 = {"travel_hotelorder_ordernum", "travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
                                                                                					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_time_reserved", "travel_hotelorder_money",
                                                                                					"travel_hotelorder_unit", "travel_hotelorder_name_booker", "travel_hotelorder_hotelphonenum", "travel_hotelorder_warning"};
                                                                                			Map<String, String> cMap31 = null;
                                                                                			matchResult = cm(content, kar28, rid, "25051431", una, resultMap, rKey, cMap31, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                                			if(matchResult != null) {
                                                                                				return matchResult;
                                                                                			}
                                                                                		}
                                                                            					String[] kar28 = {"travel_hotelorder_checkindate", "travel_hotelorder_hotelname", "travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
                                                                            							"travel_hotelorder_nightnum", "travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_ordernum",
                                                                            							"travel_hotelorder_subscriber", "travel_hotelorder_hoteladd"};
                                                                            					Map<String, String> cMap31 = null;
                                                                            					matchResult = cm(content, kar28, rid, "25121107", una, resultMap, rKey, cMap31, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                            					if(matchResult==null) {
                                                                            						// This list is identical to the one for 31191547,
                                                                            						// apart from the phone number field that one adds at
                                                                            						// the end.
                                                                            						String[] kar29 = {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname", 
                                                                            								"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_money", "travel_hotelorder_unit"};
                                                                            						Map<String, String> cMap32 = null;
                                                                            						matchResult = cm(content, kar29, rid, "27171146", una, resultMap, rKey, cMap32, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                            						if(matchResult==null) {
                                                                            							String[] kar30 = {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", 
                                                                            									"travel_hotelorder_hotelname", "travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_money", 
                                                                            									"travel_hotelorder_unit", "*travel_hotelorder_time_reserved", "travel_hotelorder_warning", "*travel_hotelorder_hotelphonenum",
                                                                            									"*travel_hotelorder_hoteladd"};
                                                                                					Map<String, String> cMap33 = null;
                                                                                					matchResult = cm(content, kar30, rid, "31122006", una, resultMap, rKey, cMap33, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                                					if(matchResult==null) {
                                                                                						String[] kar31 = {"travel_hotelorder_subscriber", "travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate", "travel_hotelorder_hotelname", 
                                                                            									"travel_hotelorder_roomnum", "travel_hotelorder_roomtype", "travel_hotelorder_money", "travel_hotelorder_unit",
                                                                            									"travel_hotelorder_hotelphonenum"};
                                                                                						Map<String, String> cMap34 = null;
                                                                            							matchResult = cm(content, kar31, rid, "31191547", una, resultMap, rKey, cMap34, paramMap, rpow, rNa, replaceMap, bkey, bbMap, rtype);
                                                                            							// This is the last template. Its miss is the only
                                                                            							// way the chain ends without any match, so the
                                                                            							// channel name is recorded here and null is
                                                                            							// returned.
                                                                            							if(matchResult==null) {
                                                                            								resultMap.put("@CORP_NAME", "去哪儿网");
                                                                            								return null;
                                                                            							}
                                                                                					}
                                                                            					}
                                                                            				}
                                                                            			}
                                                                            		}
                                                                    			}
                                                                    		}
                                                                    	}
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        
        // This is reached only after an unguarded attempt matched. Every guarded match returns on
        // the spot, and a miss on every template ends at the last attempt above, so matchResult is
        // never null here.
        return matchResult;
    }

	/**
	 * Parses hotel order texts whose sender is already tagged as 携程. Everything is in one static
	 * method, and the order of the attempts in it is the matching priority.
	 */

	// 携程酒店
	@SuppressWarnings("unused")
	public static Map<String, Object> md87(Map<String, String> paramMap,
			String content, HashMap<String, String> resultMap) throws Exception {
		// Returns the first non-null result from the cm calls, or null when nothing matches.
		// resultMap is written to on some null paths (@CORP_NAME, ~sameSceneBreak), so callers
		// must check it as well as the return value.
		String rid, rNa;
		String rKey;
		String rpow;
		String[] rtype = { "travel_hotelorder_channelname", "携程" };

		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		// Every isvm result is turned into a string with "" + so that it can be stored in a
		// String[]. A boolean false therefore becomes "false", which is the form the gate checks
		// compare against.
		vdExMap.put("deft", new String[] {
				"" + isvm(
						content,
						"",
						"订单已确认,出票,无法联系,已支付完成,取票密码,汽车票,开车时间,"
								+ "取票号,已预订成功",
						",") });

		// The second element "deft" names the gate entry in this same map. In this map the keyword
		// list is the third argument of isvm. In vdMap it is the second, so k_zao and k_queren
		// here are different tests from the entries with the same names in vdMap.
		vdExMap.put("k_zao", new String[] {
				"" + isvm(content, "", "无,有", ","), "deft" });

		vdExMap.put("k_keyun", new String[] {
				"" + isvm(content, "", "客运站,汽车站", ","), "deft" });

		vdExMap.put("k_yuding", new String[] {
				"" + isvm(content, "", "双早", ","), "deft" });
		vdExMap.put("k_youzao",
				new String[] {
						"" + isvm(content, "", "无早,有早", ","),
						"deft" });

		vdExMap.put("k_jia", new String[] {
				"" + isvm(content, "", "总价", ","), "deft" });

		vdExMap.put("k_ding", new String[] {
				"" + isvm(content, "", "您的订单", ","), "deft" });

		vdExMap.put("k_dingdanhao", new String[] {
				"" + isvm(content, "", "订单号", ","), "deft" });

		vdExMap.put("k_queren", new String[] {
				"" + isvm(content, "", "确认号", ","), "deft" });

		vdExMap.put("k_weidao", new String[] {
				"" + isvm(content, "", "未到酒店", ","), "deft" });
		// All vdExMap entries above are computed before this check, even when it rejects. Only the
		// exact string "false" rejects. Any other text, including "null", passes. This return
		// leaves resultMap untouched.
		String[] extp = vdExMap.get("deft");
		if (extp != null && "false".equals(extp[0])) {
			return null;
		}

		Map<String, String[]> vdMap = new HashMap<String, String[]>();

		// Keywords here go in the second argument of isvm, unlike in vdExMap, so moving a word
		// between maps also means moving it to the other argument position.
		vdMap.put(
				"deft",
				new String[] {
						"" + isvm(
								content,
								"前抵店,提前离店,订单已提交,最晚保留到,保留至,如变更,确认,入住,完成订单修改,预订,满房,订单号",
								"", ",") });

		vdMap.put(
				"k_bianhua",
				new String[] {
						"" + isvm(content,
								"方便查看酒店位置,行程有变,如未入住", "", ","),
						"deft" });

		vdMap.put("k_zongjia", new String[] {
				"" + isvm(content, "总价", "", ","), "deft" });

		// This k_queren is not the vdExMap k_queren, whose only keyword is 确认号. Later conditions
		// use both, so check which map a condition reads before editing its keywords.
		vdMap.put("k_queren", new String[] {
				"" + isvm(content, "确认：,确认:,确认安排,确认房间", "", ","),
				"deft" });

		vdMap.put("k_guangg", new String[] {
				"" + isvm(content, "如取消请回复,不能取消修改,如变更,延住成功",
						"", ","), "deft" });

		vdMap.put("k_qita",
				new String[] {
						"" + isvm(content,
								"前抵店或行程有变,提前离店当天,扣除全部房费,扣除担保金额,前抵店或者行程有变",
								"", ","), "deft" });
		// This single character also occurs in both of 无早 and 有早, which vdExMap tests under
		// k_youzao.
		vdMap.put("k_zao", new String[] {
				"" + isvm(content, "早", "", ","), "deft" });
		vdMap.put("k_tishi", new String[] {
				"" + isvm(content, "有变,保留,行程有变", "", ","), "deft" });
		vdMap.put("k_querenhao", new String[] {
				"" + isvm(content, "确认号", "", ","), "deft" });
		vdMap.put("k_buneng", new String[] {
				"" + isvm(content, "不能,及以上", "", ","), "deft" });
		vdMap.put("k_fangfei", new String[] {
				"" + isvm(content, "房费", "", ","), "deft" });
		vdMap.put("k_kouchu", new String[] {
				"" + isvm(content, "扣除", "", ","), "deft" });
		vdMap.put("k_ruzhu", new String[] {
				"" + isvm(content, "入住", "", ","), "deft" });
		vdMap.put("k_ruzhu2", new String[] {
				"" + isvm(content, "入住日期", "", ","), "deft" });

		vdMap.put("k_yitjiao", new String[] {
				"" + isvm(content, "订单已提交", "", ","), "deft" });

		vdMap.put("k_yidingde", new String[] {
				"" + isvm(content, "【XC】您预订的", "", ","), "deft" });

		vdMap.put("k_chiri", new String[] {
				"" + isvm(content, "保留至次日中午", "", ","), "deft" });

		vdMap.put("k_yuliu", new String[] {
				"" + isvm(content, "房间已为您预留", "", ","), "deft" });

		vdMap.put("k_lianxi", new String[] {
				"" + isvm(content, "行程有变请联系,支付", "", ","), "deft" });
		vdMap.put("k_danhao", new String[] {
				"" + isvm(content, "订单号", "", ","), "deft" });

		vdMap.put("k_xiugai", new String[] {
				"" + isvm(content, "取消修改时间", "", ","), "deft" });

		vdMap.put("k_tijiao", new String[] {
				"" + isvm(content, "订单已提交", "", ","), "deft" });

		vdMap.put("k_yuyue", new String[] {
				"" + isvm(content, "预约成功", "", ","), "deft" });

		vdMap.put("k_noqueren", new String[] {
				"" + isvm(content, "不能确认", "", ","), "deft" });

		vdMap.put("k_dizhi", new String[] {
				"" + isvm(content, "酒店地址", "", ","), "deft" });

		// Unlike the vdExMap gate, this rejection still records the corporation name before
		// returning null.
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			resultMap.put("@CORP_NAME", "携程");
			return null;
		}

		// 同场景拦截
		rid = "05015003";
		// rid goes both to sameSceneBreak and to every cm call below. Changing it affects the
		// same-scene check as well as every template.
		rNa = "携程酒店订单";
		rKey = "travel_hotelorder_";
		rpow = "";
		// This check runs only after both keyword gates pass. Messages rejected by a gate never
		// get the ~sameSceneBreak marker, and this return does not set @CORP_NAME.
		boolean ssb = ParseUtilCommon.sameSceneBreak(paramMap, rid);
		if (ssb) {
			resultMap.put("~sameSceneBreak", "true");
			return null;
		}
		// 入住
		if (ivm(vdMap, "k_yuyue,k_ruzhu2")) {
			String[] kar = { "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_num_sure",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hoteladd", "*travel_hotelorder_hotelphonenum"

			};
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			// em and the three arrays are passed as null here. Only the calls using em2 at the
			// 20111355 and 22090931 attempts pass a non-null map.
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "27091605", una, resultMap, rKey, em,
					paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}

		// 提交
		if (ivm(vdMap, "k_tijiao")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "12191437", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 修改

		if (ivm(vdMap, "k_xiugai")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_num_sure",
					"travel_hotelorder_date_cancel",
					"travel_hotelorder_time_cancel",
					"travel_hotelorder_warning",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "27231139", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 其他
		if (ivm(vdMap, "k_qita,k_queren,k_zao,k_tishi")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "05211224", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 其他
		if (ivm(vdMap, "k_qita")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_date",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "06121422", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 其他
		if (ivm(vdMap, "k_queren,k_zao,k_tishi")
				&& ivm(vdExMap, "k_yuding")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_date",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "05221247", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 确认号 房费 扣除
		if (ivm(vdMap, "k_querenhao,k_queren,k_fangfei,k_kouchu")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "12301629", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 入住
		if (ivm(vdMap, "k_ruzhu")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "01081109", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 地址
		if (ivm(vdMap, "k_dizhi")
				&& ivm(vdExMap, "k_queren,k_dingdanhao,k_jia")) {
			String[] kar = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "01081122", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 总价
		if (ivm(vdMap, "k_zongjia,k_guangg")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"};
			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "17071628", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}
		// 确认
		if (ivm(vdExMap, "k_queren")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_checkoutdate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_roomtype",
					"*travel_hotelorder_moneytype",
					"*travel_hotelorder_money",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "17071522", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 总价 确认
		if (ivm(vdMap, "k_zongjia")
				&& ivm(vdExMap, "k_queren")) {
			String[] kar = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};

			Map<String, String> em = null;
			String[][] arr1 = null;
			String[][] arr2 = null;
			String[][] arr3 = null;
			Map<String, Object> results = PU05.cm(
					content, kar, rid, "17141533", una, resultMap, rKey,
					em, paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// This is the first attempt with no keyword condition. Every block after it runs only if
		// this call returned null.
		String[] kar = { "travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_warning",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_ad_content_arr"

		};
		// These are declared at method scope, after the earlier blocks' own em, arr and kar locals
		// have gone out of scope. Java forbids redeclaring a local that is still in scope, so
		// later blocks reuse these names or take new ones (kar1, kar2 …). Moving these
		// declarations earlier would break compiling the blocks above.
		Map<String, String> em = null;
		String[][] arr1 = null;
		String[][] arr2 = null;
		String[][] arr3 = null;

		Map<String, Object> results = cm(content, kar,
				rid, "17181020", una, resultMap, rKey, em,
				paramMap, rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}
		// 入住 总价
		if (ivm(vdMap, "k_ruzhu,k_zongjia")
				&& ivm(vdExMap, "k_youzao,k_ding,k_dingdanhao,k_weidao")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel",
					"*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"

			};
			// These are reset before each call because they are now shared method-scope variables
			// rather than fresh block locals.
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;

			results = cm(content, kar1, rid, "31122249", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}

		// 不能确认
		if (ivm(vdMap, "k_noqueren")) {
			String[] kar1 = {
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_warning",
					"travel_hotelorder_hotelphonenum"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar1, rid, "17181053", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// 入住 总价
		if (ivm(vdMap, "k_ruzhu,k_zongjia")
				&& ivm(vdExMap, "k_youzao,k_ding,k_dingdanhao,k_weidao")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"*travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_warning",
					"*travel_hotelorder_date_cancel",
					"*travel_hotelorder_time_cancel",
					"travel_hotelorder_ad_content_arr"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;

			results = cm(content, kar1, rid, "29241923", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}

		}

		// 预留 次日 不能
		if (ivm(vdMap, "k_yuliu,k_chiri,k_buneng")
				&& ivm(vdExMap, "k_jia")) {
			String[] kar1 = { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar1, rid, "17181107", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 联系 支付
		if (ivm(vdMap, "k_lianxi")
				&& ivm(vdExMap, "k_keyun,k_jia")) {
			String[] kar1 = { "travel_hotelorder_checkindate",
					"*travel_hotelorder_hotelname",
					"*travel_hotelorder_roomnum",
					"*travel_hotelorder_roomtype",
					"*travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money", "*travel_hotelorder_unit",
					"travel_hotelorder_hoteladd",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar1, rid, "19021118", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// This is named kar1 because kar is still in scope from the earlier unconditional attempt.
		// The kar1 arrays declared inside earlier if blocks had already gone out of scope. The
		// same reason gives kar2 to kar8 their names below.
		String[] kar1 = { "travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_warning",
				"travel_hotelorder_hotelphonenum" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;

		results = cm(content, kar1, rid, "19071645", una,
				resultMap, rKey, em, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}
		// 订单号
		if (ivm(vdMap, "k_danhao")) {
			String[] kar2 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_warning",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr"

			};
			// This map is local to this block. It sends a non-null em, keyed by a field name that
			// appears in kar2. The method-scope em2 declared later is legal only because this
			// one's scope has closed.
			Map<String, String> em2 = new HashMap<String, String>();
			em2.put("travel_hotelorder_warning", "保留至");
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar2, rid, "20111355", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// This is an unconditional attempt, like the others at method level. Blocks after it are
		// reached only when it returns null.
		String[] kar2 = { "travel_hotelorder_subscriber",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_checkoutdate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_nightnum",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum",
				"*travel_hotelorder_hotelphonenum" };
		em = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;

		results = cm(content, kar2, rid, "22081644", una,
				resultMap, rKey, em, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		// The same k_tijiao condition was tested near the top with another key list (12191437).
		// This attempt runs only after every attempt in between returned null.
		if (ivm(vdMap, "k_tijiao")) {
			String[] kar3 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum" };
			em = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar3, rid, "22081654", una,
					resultMap, rKey, em, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 关于
		String[] kar3 = {
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"*travel_hotelorder_roomtype",
				"*travel_hotelorder_roomnum",
				"*travel_hotelorder_nightnum",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_warning",
				"*travel_hotelorder_hoteladd",
				"*travel_hotelorder_hotelphonenum",
				"travel_hotelorder_ad_content_arr" };
		// This is the only non-null em passed after the k_danhao block above. It holds a value for
		// travel_hotelorder_warning, which is listed in kar3.
		Map<String, String> em2 = new HashMap<String, String>();
		em2.put("travel_hotelorder_warning", "关于|只能保留至|已满房");
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar3, rid, "22090931", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		String[] kar4 = { "travel_hotelorder_warning",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_nightnum",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_ad_content_arr" };
		// This is set back to null so that later calls do not inherit the 关于 entry. Leaving it set
		// would send that map to every remaining cm call.
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar4, rid, "22090950", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		// 订单号
		if (ivm(vdMap, "k_danhao")) {
			String[] kar5 = { "travel_hotelorder_warning",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_ad_content_arr" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar5, rid, "22091202", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		if (ivm(vdMap, "k_danhao")) {
			String[] kar5 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_warning" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar5, rid, "22091645", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// This is named kar5 because of the kar5 arrays inside the two blocks above. Those are
		// block-scoped, so reusing the name at method scope compiles.
		String[] kar5 = { "travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"*travel_hotelorder_roomtype",
				"*travel_hotelorder_roomnum",
				"*travel_hotelorder_nightnum",
				"travel_hotelorder_ordernum",
				"travel_hotelorder_warning",
				"travel_hotelorder_hotelphonenum" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar5, rid, "22091726", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		String[] kar6 = { "travel_hotelorder_subscriber",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_warning",
				"travel_hotelorder_ad_content_arr" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar6, rid, "22120940", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		String[] kar7 = { "travel_hotelorder_checkindate",
				"travel_hotelorder_checkintime_arr",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_warning",
				"travel_hotelorder_ad_content_arr" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar7, rid, "22121233", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}
		// 确认
		if (ivm(vdMap, "k_danhao") && ivm(vdExMap, "k_queren")) {
			String[] kar8 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_ordernum",
					"travel_hotelorder_time_reserved",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar8, rid, "22191747", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}
		// 确认号
		if (ivm(vdMap, "k_querenhao")) {
			String[] kar8 = { "travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"*travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_nightnum",
					"*travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"*travel_hotelorder_unit",
					"travel_hotelorder_warning",
					"*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar8, rid, "28271439", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		String[] kar8 = { "travel_hotelorder_name_booker",
				"travel_hotelorder_checkindate",
				"travel_hotelorder_hotelname",
				"travel_hotelorder_roomtype",
				"travel_hotelorder_checkintime_arr",
				"travel_hotelorder_checkouttime",
				"travel_hotelorder_roomnum",
				"travel_hotelorder_moneytype",
				"travel_hotelorder_money",
				"travel_hotelorder_date_reserved",
				"travel_hotelorder_time_reserved",
				"travel_hotelorder_warning",
				"travel_hotelorder_hoteladd",
				"travel_hotelorder_hotelphonenum" };
		em2 = null;
		arr1 = null;
		arr2 = null;
		arr3 = null;
		results = cm(content, kar8, rid, "29241024", una,
				resultMap, rKey, em2, paramMap,
				rpow, rNa, arr1, arr2, arr3, rtype);
		if (results != null) {
			return results;
		}

		// This is the same condition as the first attempt in the 其他 group. It is reached only
		// after every earlier attempt, including all the unconditional ones, returned null.
		if (ivm(vdMap, "k_qita,k_queren,k_zao,k_tishi")) {
			String[] kar9 = { "travel_hotelorder_checkindate",
					"travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype",
					"travel_hotelorder_nightnum",
					"travel_hotelorder_moneytype",
					"travel_hotelorder_money",
					"travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum" };
			em2 = null;
			arr1 = null;
			arr2 = null;
			arr3 = null;
			results = cm(content, kar9, rid, "31091229", una,
					resultMap, rKey, em2, paramMap,
					rpow, rNa, arr1, arr2, arr3, rtype);
			if (results != null) {
				return results;
			}
		}

		// This is the final fall-through: nothing matched, but the corporation name is still
		// recorded, the same as the vdMap gate rejection.
		resultMap.put("@CORP_NAME", "携程");
		return null;

	}

	/**
	 * Matches one message against a fixed, ordered list of templates that share the travel_hotelorder_
	 * rule tag, and returns the first hit.
	 */

	public static Map<String, Object> md88(Map<String, String> data, String content,
			HashMap<String, String> currentSmsInfoMap) throws Exception {
		// This stays null until a template hits, so every early return before that yields null.
		Map<String, Object> rul_SMSContent = null;

		// 排除条件
		Map<String, String[]> exMap = new HashMap<String, String[]>();
		// Appending "" turns whatever isvm returns into a String. A null result becomes "null" and
		// never equals "false", so only a false result ends the parse.
		exMap.put("deft", new String[] { isvm(content, "",
				"未核实到您的入住信息,房间最晚保留到,确认预定,已确认成功,确认号,"
						+ "付款成功,快递被退回,已确认成,出票,内完成预付,住哪网确认", ",") + "" });

		// This is computed up front but read only by the guard before template 04111642. Its
		// second element repeats the key of the entry above, so keep the two in step.
		exMap.put("k_dingdan", new String[] { isvm(content, "", "订单号", ",") + "", "deft" });

		String[] ex = exMap.get("deft");
		// This exit leaves currentSmsInfoMap untouched, unlike the failed content check below.
		if (ex != null && "false".equals(ex[0])) {
			return rul_SMSContent;
		}

		// 开始匹配酒店业务
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft",
				new String[] { isvm(content, "晚到或变更,保留至,延迟到店,前到酒店前台,成功团购,入住,已确认", "",
						",") + "" });
		// Several later templates run only when ivm accepts this entry.
		vdMap.put("k_jiudian", new String[] { isvm(content, "酒店,前在前台,入住", "", ",") + "", "deft" });
		String[] vd1 = vdMap.get("deft");
		// Unlike the exclusion exit above, this exit records the corp name before returning null.
		if (vd1 != null && "false".equals(vd1[0])) {
			currentSmsInfoMap.put("@CORP_NAME", "同程");
			return rul_SMSContent;
		}

		// The same tag feeds both the scene-break check and every cm call, so changing it affects
		// both.
		String smsTag = "05015004";
		String ruleName = "同程酒店订单";
		String ruleTag = "travel_hotelorder_";
		String searchflag = "";

		// This is checked before any template, so on a break no template is tried. The caller sees
		// the "~sameSceneBreak" marker with a null result.
		boolean sameSceneBreak = ParseUtilCommon.sameSceneBreak(data, smsTag);
		if (sameSceneBreak) {
			currentSmsInfoMap.put("~sameSceneBreak", "true");
			return rul_SMSContent;
		}

		// This field-name and value pair is passed unchanged to every template.
		String[] channeltag = new String[] { "travel_hotelorder_channelname", "同程" };

		// 依次尝试各模板，命中即返回
		{
			// The blocks run in fixed order and the first non-null result wins. Moving a block
			// changes which template id claims a message that fits several.
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_warning", "travel_hotelorder_ad_content_arr",
					"travel_hotelorder_hotelphonenum" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "17181428", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"*travel_hotelorder_roomtype", "*travel_hotelorder_roomnum",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18041644", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype", "travel_hotelorder_time_reserved",
					"travel_hotelorder_money", "travel_hotelorder_unit", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04111622", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This template is tried only when ivm accepts both the k_jiudian and the k_dingdan
		// entries; otherwise control falls through to the next block.
		if (ivm(vdMap, "k_jiudian") && ivm(exMap, "k_dingdan")) {
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname", "*travel_hotelorder_hoteladd",
					"travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "*travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_hotelphonenum", "travel_hotelorder_checkindate",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype", "travel_hotelorder_time_reserved",
					"travel_hotelorder_money", "travel_hotelorder_unit",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04111642", una, currentSmsInfoMap,
					ruleTag, null, data, searchflag, ruleName, null, null, null, channeltag);

			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}

		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091431", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_checkindate",
					"travel_hotelorder_money", "travel_hotelorder_unit",
					"travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04171922", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"*travel_hotelorder_date_reserved", "travel_hotelorder_time_reserved",
					"travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "04171751", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This template is skipped unless ivm accepts the k_jiudian entry.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091439", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "travel_hotelorder_warning",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091459", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum",
					"travel_hotelorder_checkindate", "travel_hotelorder_nightnum",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
					"travel_hotelorder_time_reserved", "travel_hotelorder_money",
					"travel_hotelorder_unit", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091513", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "17110958", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_time_reserved",
					"travel_hotelorder_subscriber", "travel_hotelorder_hotelphonenum" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "17181416", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_date",
					"travel_hotelorder_hotelname", "travel_hotelorder_roomnum",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18031113", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18031125", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_roomnum", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "18291447", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "19021633", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "travel_hotelorder_time_reserved",
					"travel_hotelorder_subscriber", "travel_hotelorder_warning",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "19211543", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This is guarded like the block above, so it is skipped for the same content.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_nightnum", "travel_hotelorder_roomnum",
					"travel_hotelorder_roomtype", "*travel_hotelorder_date_reserved",
					"*travel_hotelorder_time_reserved", "travel_hotelorder_money",
					"travel_hotelorder_unit", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "19231145", una, currentSmsInfoMap,
					ruleTag, null, data, searchflag, ruleName, null, null, null, channeltag);

			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}

		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_checkoutdate",
					"travel_hotelorder_subscriber", "travel_hotelorder_hoteladd" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "20271643", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This is skipped unless ivm accepts the k_jiudian entry.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_hotelname",
					"travel_hotelorder_checkindate", "travel_hotelorder_nightnum",
					"travel_hotelorder_roomnum", "travel_hotelorder_roomtype",
					"travel_hotelorder_time_reserved", "travel_hotelorder_hoteladd",
					"travel_hotelorder_money", "travel_hotelorder_unit",
					"travel_hotelorder_subscriber", "travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "22081006", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		{
			String[] script_datapars = new String[] { "travel_hotelorder_subscriber",
					"travel_hotelorder_checkindate", "travel_hotelorder_hotelname",
					"travel_hotelorder_roomtype", "travel_hotelorder_roomnum",
					"travel_hotelorder_moneytype", "travel_hotelorder_money",
					"travel_hotelorder_hoteladd", "travel_hotelorder_hotelphonenum" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "23201021", una, currentSmsInfoMap, ruleTag,
					null, data, searchflag, ruleName, null, null, null, channeltag);
			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}
		}

		// This is the last guarded template. After it only the fallback below remains.
		if (ivm(vdMap, "k_jiudian")) {
			String[] script_datapars = new String[] { "travel_hotelorder_checkindate",
					"travel_hotelorder_hotelname", "*travel_hotelorder_date_reserved",
					"travel_hotelorder_time_reserved", "travel_hotelorder_subscriber",
					"travel_hotelorder_ad_content_arr", "travel_hotelorder_hotelphonenum",
					"*travel_hotelorder_ad_content_arr" };
			rul_SMSContent = cm(content, script_datapars, smsTag, "01091440", una, currentSmsInfoMap,
					ruleTag, null, data, searchflag, ruleName, null, null, null, channeltag);

			if (rul_SMSContent != null) {
				return rul_SMSContent;
			}

		}

		// 全部模板未命中
		currentSmsInfoMap.put("@CORP_NAME", "同程");

		// Reached only after every template returned null. The corp name has already been recorded
		// for the caller.
		return null;
	}

	/**
	 * Holds one parser for hotel order messages. The static field una is shared by every call, and its
	 * current value is passed to each rule attempt.
	 */

	/**
	 * 酒店订单
	 */
	public static Map<String,Object> parseHotelOrder3(Map<String,String> tag0,String body,HashMap<String,String> num) throws Exception{

		Map<String,String[]> filter = new HashMap<String,String[]>();//定义排除关键字
		
		// The isvm result is turned into a string. Only the exact text "false" rejects the message
		// here, so a null result becomes "null" and does not reject it. Keyword lists are
		// comma-separated, matching the last argument.
		filter.put("deft", new String[]{""+isvm(body, "","\u786e\u8ba4\u9884\u5b9a,\u51fa\u7968,\u4ed8\u6b3e\u6210\u529f,\u8d2d\u7968\u6210\u529f,\u5feb\u9012\u88ab\u9000\u56de,\u5df2\u9884\u8ba2\u6210\u529f,\u673a\u4f4d\u5df2\u786e\u8ba4,\u786e\u8ba4\u53f7\uff1a",",")});
		
		String[] tempRegex = filter.get("deft");//匹配关键字存放变量
		
		// The entry was stored just above, so this effectively tests only for "false". This
		// exclusion runs before anything is written to num, so a rejected message leaves num
		// untouched.
		if(tempRegex != null && "false".equals(tempRegex[0])) {
			return null;
		}
		
		Map<String,String[]> filterKeywork = new HashMap<String,String[]>();//定义匹配关键字
		
		// Only "deft" is tested directly below. The k_* entries carry "deft" as their second
		// element and are read later through ivm to gate individual rules.
		filterKeywork.put("deft", new String[]{""+isvm(body, "\u827a\u9f99\u786e\u8ba4,\u827a\u9f99\u65b0\u5355,\u665a\u5230\u6216\u53d8\u66f4,\u524d\u53ef\u53d6\u6d88,\u65c5\u6e38\u786e\u8ba4,\u672a\u5982\u7ea6\u5165\u4f4f,\u827a\u9f99\u53d6\u6d88,\u4fdd\u7559\u5230,\u9884\u8ba2,\u9884\u7ea6\u5df2\u6210\u529f,\u5df2\u786e\u8ba4","", ",")});
		
		filterKeywork.put("k_queren", new String[]{""+isvm(body,"\u4fdd\u7559\u5230,\u53d8\u66f4\u53d6\u6d88", "",","), "deft"});
		
		filterKeywork.put("k_zifu", new String[]{""+isvm(body,"\u524d\u53f0\u81ea\u4ed8","",","), "deft"});
		
		filterKeywork.put("k_ruzhu", new String[]{""+isvm(body,"\u5165\u4f4f","",","), "deft"});
		
		filterKeywork.put("k_dizhi", new String[]{""+isvm(body,"\u5730\u5740","",","), "deft"});
		
		filterKeywork.put("k_zongjia", new String[]{""+isvm(body,"\u603b\u4ef7","",","), "deft"});
		
		filterKeywork.put("k_gongji", new String[]{""+isvm(body,"\u5171\u8ba1","",","), "deft"});
		
		filterKeywork.put("k_renfang", new String[]{""+isvm(body,"\u786e\u8ba4\u623f\u95f4","",","), "deft"});

		String[] tempRegextKeyword = filterKeywork.get("deft");//匹配关键字存放变量
		
		// When the required keywords are absent, the channel name is recorded in num before
		// returning null. The final fallback does the same when no rule matches.
		if(tempRegextKeyword != null && "false".equals(tempRegextKeyword[0])) {
			
			num.put("@CORP_NAME", "\u827a\u9f99");
			
			return null;
		}

		// One message code is shared by the same-scene check and every rule attempt. Each attempt
		// differs only in its field list and its rule id.
		final String messageCode = "05015020";
		
		final String rootBusinessName = "\u827a\u9f99\u9152\u5e97\u8ba2\u5355";
		
		final String businessType = "travel_hotelorder_";
		
		final String originId = "";

		// This check runs after both keyword filters. Messages rejected by those filters therefore
		// never get the "~sameSceneBreak" marker.
		boolean isIntercept = ParseUtilCommon.sameSceneBreak(tag0, messageCode);

		if (isIntercept){

			// Callers can tell this null apart from a no-match null by this marker in num.
			num.put("~sameSceneBreak","true");
			return null;
		}
		
		final String[] channel = {"travel_hotelorder_channelname", "\u827a\u9f99"};
		
		// The rules below are tried strictly in order, and the first non-null result is returned.
		// Moving a rule earlier changes which rule claims a message that several rules could
		// match.
		Map<String,Object> map;

		// This gate and field list repeat at the end with a different rule id. The earlier attempt
		// takes precedence whenever both would match.
		if(ivm(filterKeywork,"k_queren,k_dizhi,k_zongjia")){
	        map = cm(body, new String[]{"*travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "05071154", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	        if(map!=null){
	            return map;
	        }
		}
		
        // This field list reappears further down under another rule id, and there time_reserved
        // carries a "*" prefix. They are separate attempts, and this one wins when both match.
        map = cm(body, new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "05071459", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_subscriber","travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "12171418", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        // The k_gongji gate appears twice. This earlier attempt differs from the later one in
        // which date, time and warning fields carry a "*" prefix.
        if(ivm(filterKeywork,"k_gongji")){
	        map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_date_reserved","*travel_hotelorder_time_reserved","*travel_hotelorder_warning","travel_hotelorder_hotelname","travel_hotelorder_ad_content_arr"}, messageCode, "01081039", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	        if(map!=null){
	            return map;
	        }
        }
        
    	map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_subscriber","travel_hotelorder_hoteladd"}, messageCode, "17081639", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }
        
    	map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hotelname","travel_hotelorder_ad_content_arr"}, messageCode, "17081618", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }
        
        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_subscriber","travel_hotelorder_warning"}, messageCode, "17081456", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        // Rules under a keyword gate are skipped entirely when ivm reports the keyword absent.
        // They are not tried later in the sequence.
        if(ivm(filterKeywork,"k_ruzhu")){
            map = cm(body, new String[]{"*travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "17141059", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
            if(map!=null){
                return map;
            }
        }
        
        if(ivm(filterKeywork,"k_dizhi")){
            map = cm(body, new String[]{"travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","*travel_hotelorder_hotelname","*travel_hotelorder_roomtype","*travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "17081447", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
            if(map!=null){
                return map;
            }
        }

        map = cm(body, new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","*travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "17081410", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_hoteladd","*travel_hotelorder_time_reserved","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"}, messageCode, "17081342", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr"}, messageCode, "17081207", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_hotelname","travel_hotelorder_warning"}, messageCode, "17081139", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        // Reached only when every earlier rule returned null. The other k_gongji attempt above has
        // already been tried and failed.
        if(ivm(filterKeywork,"k_gongji")){
	        map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hotelname","travel_hotelorder_ad_content_arr"}, messageCode, "17150924", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	        if(map!=null){
	            return map;
	        }
        }

        map = cm(body, new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_hotelphonenum","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "17150913", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }

        map = cm(body, new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_ad_content_arr"}, messageCode, "17151722", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
        if(map!=null){
            return map;
        }
        
 		map = cm(body, new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hoteladd","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_ordernum","travel_hotelorder_hotelphonenum"}, messageCode, "18021032", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
 		if(map!=null){
 			return map;
 		}
 		
		// These two attempts share the same two-field list and differ only by rule id. Each is
		// tried in turn.
		map = cm(body, new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_warning" }, messageCode, "18151514", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
		if (map != null) {
			return map;
		}
		
		map = cm(body, new String[] { "travel_hotelorder_hotelname", "travel_hotelorder_warning" }, messageCode, "18151524", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
		if (map != null) {
			return map;
		}

		// The k_renfang keyword is used only to gate this one rule.
		if(ivm(filterKeywork,"k_renfang")){
			map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_hotelname","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"}, messageCode, "20311713", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
			if(map!=null){
				return map;
			}
		}
        
		// This gate holds three comma-separated keys, the same as the first attempt. Whatever ivm
		// requires of them is applied again here under a different rule id.
		if(ivm(filterKeywork,"k_queren,k_dizhi,k_zongjia")){
			map = cm(body, new String[]{"*travel_hotelorder_ordernum","travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","*travel_hotelorder_subscriber","travel_hotelorder_checkindate","*travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"}, messageCode, "31091836", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
			if(map!=null){
				return map;
			}
        }
		
	    // This is the last attempt, and its result is returned even when null. The roomtype entry
	    // with a trailing "#" appears twice and is passed exactly as written.
	    map = cm(body, new String[]{"travel_hotelorder_ordernum","travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","*travel_hotelorder_roomtype#","*travel_hotelorder_roomtype#","travel_hotelorder_subscriber","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"}, messageCode, "31121856", una, num, businessType, null, tag0, originId, rootBusinessName, null, null, null, channel);
	    // Recording the channel name only on failure means a successful match never writes
	    // "@CORP_NAME" here.
	    if(map==null){
	        //所有规则都未匹配时记录渠道名
	        num.put("@CORP_NAME", "\u827a\u9f99");
	    }
        
		return map;
	}

	// Hotel chain order parsers: each tries a series of field rule sets against a message
	// and returns the first successful extraction.

	/**
	 * 华住酒店集团酒店订单
	 */
	public static Map<String, Object> md93(Map<String, String> analyJson, String content, HashMap<String, String> fieldEx) throws Exception{
		// Gate before any rule set runs: isvm's result is turned into a string, and only the exact
		// text "false" rejects the message. Any other result, including "true" or "null", lets
		// parsing go on.
		Map<String,String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[]{""+isvm(content, "入住,确认,保留至","",",")});
		// tp is never null here, since a new array was put under "deft" just above.
		String[] tp=vdMap.get("deft");
				
		// A rejected message records the chain name in fieldEx, exactly as the final fall-through
		// does, so both outcomes leave fieldEx in the same state.
		if(tp!=null && "false".equals(tp[0])){fieldEx.put("@CORP_NAME", "华住酒店集团");return null;}
		
		// rid goes to the same-scene check and to every cm call, so all attempts in this method
		// share one rule id and differ only in the second id string.
		String rid="05015029";
		String rNa="华住酒店集团酒店订单";
		String rKey="travel_hotelorder_";
		String rpow="";
		// stop when the same scene has already been handled
		boolean ssb=ParseUtilCommon.sameSceneBreak(analyJson, rid);
		// Returns before @CORP_NAME is set, so this exit leaves "~sameSceneBreak" in fieldEx
		// instead of the chain name.
		if(ssb){fieldEx.put("~sameSceneBreak", "true");return null;}
		// Key and channel-name pair handed unchanged to every cm call in this method.
		String[] rtype=new String[]{"travel_hotelorder_channelname","华住酒店集团"};
		
		// Rule sets are tried in the listed order and the first non-null result is returned. The
		// order is therefore the priority: a set moved ahead of another can take messages the
		// later one would have parsed. Prefixes like "*" and suffixes like "!#" are part of each
		// key as cm receives it.
		String[] kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","*travel_hotelorder_checkintime_arr","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		Map<String, Object>  xint=cm(content,kar,rid,"12161721",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		// A null result means this set did not apply; only then is the next set tried.
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","*travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		xint=cm(content,kar,rid,"12161730",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_hotelphonenum"};
		xint=cm(content,kar,rid,"15231012",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
		xint=cm(content,kar,rid,"15231017",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
		xint=cm(content,kar,rid,"15231021",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_warning"};
		xint=cm(content,kar,rid,"18031232",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved"};
		xint=cm(content,kar,rid,"25122256",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_checkintime_arr","travel_hotelorder_hotelname","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"};
		xint=cm(content,kar,rid,"17120935",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}

		// Reached only when every rule set returned null.
		fieldEx.put("@CORP_NAME", "华住酒店集团");
		return null;
	}
	
	/**
	 * 锦江之星酒店订单
	 */
	public static Map<String, Object> md94(Map<String, String> analyJson, String content, HashMap<String, String> fieldEx) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String, String[]>();
		// Same gate as md93 with this chain's own keyword list; only a "false" result stops here.
		vdMap.put("deft", new String[]{""+isvm(content, "入住,保留至","",",")});
		String[] tp=vdMap.get("deft");
				
		if(tp!=null && "false".equals(tp[0])){fieldEx.put("@CORP_NAME", "锦江之星");return null;}
		
		// Own rule id, so the same-scene check runs against this chain's id, not md93's.
		String rid="05015030";
		String rNa="锦江之星酒店订单";
		String rKey="travel_hotelorder_";
		String rpow="";
		// stop when the same scene has already been handled
		boolean ssb=ParseUtilCommon.sameSceneBreak(analyJson, rid);
		if(ssb){fieldEx.put("~sameSceneBreak", "true");return null;}
		String[] rtype=new String[]{"travel_hotelorder_channelname","锦江之星"};
		
		// "travel_hotelorder_hotelname" appears both bare and with a suffix; each is a separate
		// entry in the array cm receives.
		String[] kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hotelname!#","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
		Map<String, Object>  xint=cm(content,kar,rid,"26241727",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_hotelname^!#"};
		xint=cm(content,kar,rid,"26241729",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname!#","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
		xint=cm(content,kar,rid,"26241733",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname^!#"};
		xint=cm(content,kar,rid,"26241736",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}

	// Reached only when all four rule sets returned null; same fieldEx state as a rejected
	// message.
	fieldEx.put("@CORP_NAME", "锦江之星");
	return null;
	}
	
	/**
	 * 格林豪泰酒店订单
	 */
	public static Map<String, Object> md95(Map<String, String> analyJson, String content, HashMap<String, String> fieldEx) throws Exception{
		Map<String,String[]> vdMap = new HashMap<String, String[]>();
		// Same gate as md93 with this chain's own keyword list.
		vdMap.put("deft", new String[]{""+isvm(content, "入住,已订","",",")});
		String[] tp=vdMap.get("deft");
				
		if(tp!=null && "false".equals(tp[0])){fieldEx.put("@CORP_NAME", "格林豪泰");return null;}
		
		// Own rule id for the same-scene check and for every cm call below.
		String rid="05015031";
		String rNa="格林豪泰酒店订单";
		String rKey="travel_hotelorder_";
		String rpow="";
		// stop when the same scene has already been handled
		boolean ssb=ParseUtilCommon.sameSceneBreak(analyJson, rid);
		if(ssb){fieldEx.put("~sameSceneBreak", "true");return null;}
		String[] rtype=new String[]{"travel_hotelorder_channelname","格林豪泰"};
		
		// First match wins here too, so the listed order of these seven sets decides which one
		// parses a message that more than one could match.
		String[] kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		Map<String, Object>  xint=cm(content,kar,rid,"12231443",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		// The repeated "*travel_hotelorder_hotelphonenum" entries are separate items in the array;
		// removing any of them changes what cm receives.
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
		xint=cm(content,kar,rid,"12231504",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_checkindate","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		xint=cm(content,kar,rid,"31111935",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
		xint=cm(content,kar,rid,"15201114",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr","travel_hotelorder_warning"};
		xint=cm(content,kar,rid,"15201405",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
		xint=cm(content,kar,rid,"15201411",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}
		
		kar=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomnum","*travel_hotelorder_nightnum","*travel_hotelorder_roomtype","travel_hotelorder_checkindate","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_warning"};
		xint=cm(content,kar,rid,"15201424",una,fieldEx,rKey,null,analyJson,rpow,rNa,null,null,null,rtype);
		if(xint!=null){return xint;}

	// Reached only when all seven rule sets returned null.
	fieldEx.put("@CORP_NAME", "格林豪泰");
	return null;
	}

}
