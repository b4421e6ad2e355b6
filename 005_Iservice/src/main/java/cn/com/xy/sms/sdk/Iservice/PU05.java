package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Parsers for air ticket issuing scenes: each checks the message and extracts the ticket fields
// for one airline or channel.
public class PU05 {

	    /**
	     * Shared by every parser in this class and passed unchanged to each cm call, so assigning
	     * it affects every channel at once.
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

}
