package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Hotel chain order parsers: each tries a series of field rule sets against a message
// and returns the first successful extraction.
public class PU05 {

	/**
	 * Read at each call, so whatever value it holds then is passed to every cm call in this class.
	 */
	public static String una;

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
