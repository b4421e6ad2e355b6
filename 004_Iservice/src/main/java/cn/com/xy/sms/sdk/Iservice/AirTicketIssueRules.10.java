package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method handles one hotel brand in the same sequence: a keyword pre-check, a same-scene
 * stop, then ordered template attempts that share one rule id, rule name and channel name.
 */
public class AirTicketIssueRules {
	/**
	 * This one static value is passed to every template attempt in this class and is read at call
	 * time. Setting it changes every later parse, so it must be set before parsing starts.
	 */
	public static String sourceTag;

    public static Map<String, Object> parseHuazhuHotelOrder(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      // The check result is turned into text, so only an exact "false" rejects the message and
	      // any other text lets parsing go on. The keywords are given as one comma-separated
	      // string.
	      vdMap.put("deft", new String[]{""+isValidMsgSplit(msg, "入住,确认,保留至", "", ",")});
		  String[] tp = vdMap.get("deft");
		  // A rejected message still records the brand under @CORP_NAME before returning null.
		  // This is the same marker left when no template matches.
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "华住酒店集团");
			  return null;
		   }
		  String rid="05015029"; String rName = "华住酒店集团酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  boolean breakFlag = isSameSceneBreak(params, rid);
		  if(breakFlag){
		     // Unlike the other null returns, this one sets "~" and leaves @CORP_NAME unset, so a
		     // caller can tell a same-scene stop from a failed match.
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      // This pairs the channel-name key with the brand and is passed unchanged to every
	      // attempt.
	      String[] rType=new String[]{"travel_hotelorder_channelname","华住酒店集团"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","*travel_hotelorder_checkintime_arr","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
      	  // The first non-null result is returned and later templates are never tried. A message
      	  // that fits several templates gets the earliest one, so reordering them changes the
      	  // output. Each attempt passes its own template id as the fourth argument.
      	  resultMap = parseCommon(msg, c, rid,"12161721",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_ordernum","*travel_hotelorder_warning","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
          	  resultMap = parseCommon(msg, c1, rid,"12161730",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_warning","travel_hotelorder_hotelphonenum"};
                  resultMap = parseCommon(msg, c2, rid,"15231012",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
                       resultMap = parseCommon(msg, c3, rid,"15231017",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
               		      String[] c4=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_ordernum","travel_hotelorder_ad_content_arr","travel_hotelorder_hotelphonenum"};
                           resultMap = parseCommon(msg, c4, rid,"15231021",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                   	       if(resultMap==null){
                   		      String[] c5=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_warning"};
                               resultMap = parseCommon(msg, c5, rid,"18031232",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                       	       if(resultMap==null){
                       		      String[] c6=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_checkindate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_moneytype","travel_hotelorder_money","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved"};
                                   resultMap = parseCommon(msg, c6, rid,"25122256",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                           	       if(resultMap==null){
                           		     String[] c7=new String[]{"travel_hotelorder_checkintime_arr","travel_hotelorder_hotelname","travel_hotelorder_warning","travel_hotelorder_ad_content_arr"};
                                     resultMap = parseCommon(msg, c7, rid,"17120935",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                             	     if(resultMap==null){
                 					     // This is reached only when all eight templates return
                 					     // null. The brand is still recorded so the caller knows
                 					     // which sender was tried.
                 					     returnData.put("@CORP_NAME", "华住酒店集团");
                 					     return null;
                 				    }
                       	       }
                   	       }
                   	      }
               	      }
           	      }
          	  }
          }
          
   
          // This returns the map from the first matching template. Every other path has already
          // returned null.
          return resultMap;
	}
	
    public static Map<String, Object> parseJinjiangStarHotelOrder(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      vdMap.put("deft", new String[]{""+isValidMsgSplit(msg, "入住,保留至", "", ",")});
		  String[] tp = vdMap.get("deft");
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "锦江之星");
			  return null;
		   }
		  String rid="05015030"; String rName = "锦江之星酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  boolean breakFlag = isSameSceneBreak(params, rid);
		  if(breakFlag){
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      String[] rType=new String[]{"travel_hotelorder_channelname","锦江之星"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_hotelname!#","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_ad_content_arr"};
          resultMap = parseCommon(msg, c, rid,"26241727",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomnum","travel_hotelorder_roomtype","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_time_reserved","travel_hotelorder_hotelname^!#"};
          	  resultMap = parseCommon(msg, c1, rid,"26241729",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname!#","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr"};
                  resultMap = parseCommon(msg, c2, rid,"26241733",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","travel_hotelorder_hotelname^!#"};
                       resultMap = parseCommon(msg, c3, rid,"26241736",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
                 	       // This is reached only when all four templates return null. The brand
                 	       // is recorded under @CORP_NAME and null is returned.
                 	       returnData.put("@CORP_NAME", "锦江之星");
                 	       return null;
                 	  }
             	 }
          	  }        	  
          }
          
    
      
          return resultMap;
	}
	
    public static Map<String, Object> parseGreentreeHotelOrder(Map<String, String> params, String msg, HashMap<String, String> returnData) throws Exception{
		  Map<String, String[]> vdMap = new HashMap<String, String[]>();
	      vdMap.put("deft", new String[]{""+isValidMsgSplit(msg, "入住,已订", "", ",")});
		  String[] tp = vdMap.get("deft");
		  if(tp!=null&&"false".equals(tp[0])){
			  returnData.put("@CORP_NAME", "格林豪泰");
			  return null;
		   }
		  String rid="05015031"; String rName = "格林豪泰酒店订单";String rKey = "travel_hotelorder_";String rPow = "";
		  boolean breakFlag = isSameSceneBreak(params, rid);
		  if(breakFlag){
		     returnData.put("~", "true");
		     return null;
		   }
	      Map<String,Object> resultMap=null;
	      String[] rType=new String[]{"travel_hotelorder_channelname","格林豪泰"};
	      // try each key template in turn until one matches
	      String[] c=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_checkoutdate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
          resultMap = parseCommon(msg, c, rid,"12231443",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          if(resultMap==null){
          	  // The phone key appears once plain and then four more times with the "*" prefix. The
          	  // array is passed as written.
          	  String[] c1=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_checkindate","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
          	  resultMap = parseCommon(msg, c1, rid,"12231504",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
          	  if(resultMap==null){
          		  String[] c2=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_checkindate","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
                  resultMap = parseCommon(msg, c2, rid,"31111935",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
           	      if(resultMap==null){
           		      String[] c3=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum"};
                       resultMap = parseCommon(msg, c3, rid,"15201114",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
               	       if(resultMap==null){
               		      String[] c4=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_nightnum","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_checkindate","travel_hotelorder_money","travel_hotelorder_unit","travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","*travel_hotelorder_hotelphonenum","travel_hotelorder_ad_content_arr","travel_hotelorder_warning"};
                           resultMap = parseCommon(msg, c4, rid,"15201405",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                   	       if(resultMap==null){
                   		      String[] c5=new String[]{"travel_hotelorder_hotelname","travel_hotelorder_roomtype","travel_hotelorder_roomnum","travel_hotelorder_nightnum","travel_hotelorder_money","travel_hotelorder_unit","*travel_hotelorder_date_reserved","travel_hotelorder_time_reserved","travel_hotelorder_hoteladd","travel_hotelorder_hotelphonenum"};
                               resultMap = parseCommon(msg, c5, rid,"15201411",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                       	       if(resultMap==null){
                       		      String[] c6=new String[]{"travel_hotelorder_subscriber","travel_hotelorder_hotelname","travel_hotelorder_roomnum","*travel_hotelorder_nightnum","*travel_hotelorder_roomtype","travel_hotelorder_checkindate","travel_hotelorder_hoteladd","*travel_hotelorder_hotelphonenum","travel_hotelorder_warning"};
                                   resultMap = parseCommon(msg, c6, rid,"15201424",sourceTag, returnData,rKey,null, params,rPow,rName,null,null,null,rType);
                           	       if(resultMap==null){
                             	       // This is reached only when all seven templates return
                             	       // null. The brand is recorded under @CORP_NAME and null is
                             	       // returned.
                             	       returnData.put("@CORP_NAME", "格林豪泰");
                             	       return null;
                             	  }
                       	     } 
                   	      }
               	      }
           	      }
          	  }
          }
          
   
          return resultMap;
	}
}
