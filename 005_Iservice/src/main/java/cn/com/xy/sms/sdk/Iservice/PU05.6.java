package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Hotel-order parsers, one method per sender, each with its own rid. On a match a method returns
 * the first non-null map from cm. On every other path it returns null and writes a marker into
 * result first.
 */
public class PU05 {
	/**
	 * una is read at each call and handed to cm unchanged; nothing in this class assigns it.
	 */
	public static String una;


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



}
