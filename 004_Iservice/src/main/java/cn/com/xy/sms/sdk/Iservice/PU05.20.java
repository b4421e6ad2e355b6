package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05{

	/**
	 * una is not assigned in this class. Every cm call receives whatever it holds at call time,
	 * which is null until something assigns it.
	 */
	public static String una;
	
	/**
	 * Tries a fixed sequence of extraction templates against content and returns the first
	 * non-null map that cm builds. It returns null when a pre-check rejects the text, when s
	 * returns true for the template id, or when no template produces a result. resultMap is
	 * written on several of those null paths, so callers should read it even when the return is
	 * null.
	 */
	public static Map<String, Object> md170(Map<String, String> params,String content, HashMap<String, String> resultMap)throws Exception
	{
		Map<String, Object> rm = null;
		// vdExMap and vdMap are kept apart, and isvm gets its phrase list in a different argument
		// position for each: third for vdExMap, second for vdMap. As a result, k_dizhi and k_dizi
		// hold results of different calls even though both use the same phrase. Each flag must be
		// checked with ivm against the map it was stored in, because the other map does not
		// contain that key.
		Map<String, String[]> vdExMap = new HashMap<String, String[]>();
		//订单类公共判断，回复，地址
		vdExMap.put("deft", new String[] { "" + isvm(content, "", "分钟内完成支付,支付的费用,已提交成功,住哪网确认,代金券"
				, ",") });
		
		// Phrases inside each list are separated by ",", the same string passed as the last
		// argument. Keep the two in step when adding phrases.
		vdExMap.put("k_fankui", new String[] { "" + isvm(content, "", "回馈", ",") });
		vdExMap.put("k_dizhi", new String[] { "" + isvm(content, "", "酒店地址", ",") });
		vdExMap.put("k_dengzhi", new String[] { "" + isvm(content, "", "等待支付", ",") });
		
		
		// This check runs before any template is tried. If the "deft" entry is the text "false",
		// the method returns null without touching resultMap. isvm results are stored by string
		// concatenation, so the comparison is against the text "false", and any other text lets
		// processing continue.
		String[] extp = vdExMap.get("deft");
		if (extp != null) {
			if ("false".equals(extp[0])) {
				return null;
			}
		}

		
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + isvm(content, "房间以为您保留到,房间酒店已经确认,房间保留到,房间已确认,房间已满,房间已安排,已支付成功,已成功预订,已经支付成功,已经成功提交,已确认订单成功,已确认成功,已为您保留,已为您成功预订,已入住请用酒店,现付担保新订单,现付新订单,预付新订单,最晚确认时间,最晚到店时间,订单已提交,订单正在确认,订单正在处理,酒店正在确认房间,酒店已为您安排房间,预订成功,等待确认,感谢您预订,等待酒店确认,明天就要入住了,明天就到入住时间,自行改订其他酒店,及时改订其它酒店,现付预留房新订单,预付,入住,确认"
				, "", ",") });
		
		//是否适用规则 
		vdMap.put("k_xingcheng", new String[] { "" + isvm(content, "行程有变请告知酒店,若未入住,未如约入住将损失返现,明天就到入住时间", "", ",") });
		
		//是否适用规则 
		vdMap.put("k_yuliu", new String[] { "" + isvm(content, "已为您预留", "", ",") });
		//是否适用规则 
		vdMap.put("k_yudingde", new String[] { "" + isvm(content, "您预订的,您预定的", "", ",") });
		//是否适用规则
		vdMap.put("k_zongjine", new String[] { "" + isvm(content, "房费总金额,最晚到店时间,到店时间,最晚确认不超过,代理商会尽快回复", "", ",") });
		//	查询电话号	：
		vdMap.put("k_chaxundh", new String[] { "" + isvm(content, "酒店咨询电话", "", ",") });
		//是否回复以确认 ：
		vdMap.put("k_yiqueren", new String[] { "" + isvm(content, "等待酒店确认,酒店已经确认,您确认结果,新订单来啦,预付", "", ",") });
		//是否提交
		vdMap.put("k_tijiao", new String[] { "" + isvm(content, "订单已提交,已经成功提交,订单已经支付成功,正在确认,等待确认", "",  ",") });
		//是否前台付款
		vdMap.put("k_zifu", new String[] { "" + isvm(content, "前台自付,客人已支付,需前台现付", "", ",") });
		//是否担保
		vdMap.put("k_danbao", new String[] { "" + isvm(content, "担保金额,已信用卡担保", "", ",") });
		//是否提取地址
		vdMap.put("k_dizi", new String[] { "" + isvm(content, "酒店地址", "", ",") });
		//是否有取消说明
		vdMap.put("k_qixiao", new String[] { "" + isvm(content, "不可变更/取消", "", ",") });
		vdMap.put("k_qixiaoqing", new String[] { "" + isvm(content, "取消订单请回复", "", ",") });
		//是否房间确认
		vdMap.put("k_fangjian", new String[] { "" + isvm(content, "房间酒店已经确认", "", ",") });
		
		
		vdMap.put("k_shijian", new String[] { "" + isvm(content, "就到入住时间,入住日期", "", ",") });
		vdMap.put("k_yuding", new String[] { "" + isvm(content, "已成功预订", "", ",") });
		vdMap.put("k_ruzhu", new String[] { "" + isvm(content, "入住时间", "", ",") });
		vdMap.put("k_queren", new String[] { "" + isvm(content, "已确认", "", ",") });
		vdMap.put("k_daodian", new String[] { "" + isvm(content, "到店时间", "", ",") });
		vdMap.put("k_zhu", new String[] { "" + isvm(content, "入住", "", ",") });
		vdMap.put("k_lianxi", new String[] { "" + isvm(content, "联系人", "", ",") });
		vdMap.put("k_danhao", new String[] { "" + isvm(content, "订单号", "", ",") });
		vdMap.put("k_fangxing", new String[] { "" + isvm(content, "房型", "", ",") });
		
		
		// This is the second check. Unlike the first, a "false" here records @CORP_NAME in
		// resultMap before returning null.
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			if ("false".equals(tp[0])) {
				resultMap.put("@CORP_NAME", "去哪儿网");
				return null;
			}
		}
		
		// rid is passed to s and to every cm call. rKey prefixes every field name, so changing it
		// renames all extracted keys at once. rpow stays empty for every call.
		String rid = "05015001";
		String rNa  = "去哪儿网酒店订单";
		String rKey = "travel_hotelorder_";
		String rpow = "";
		
		// This runs only after both "deft" checks pass, so "~" is set to "true" only for content
		// that got this far. When it is set, no template is tried.
		boolean ssb = s(params,rid);
		if(ssb){
			resultMap.put("~", "true");
			return null;
		}
		
		// rtype is the same two-element pair for every template: the channelname key and its fixed
		// value.
		String[] rtype =  new String[]{rKey+ "channelname","去哪儿网"};
		
		// Templates run strictly in order and the first non-null rm is returned, so moving a block
		// changes which template claims a message. Unguarded blocks run for every message that
		// reaches them. A guarded block placed after one of them only sees messages that the
		// unguarded template returned null for.
		if(ivm(vdMap,"k_yuliu")){
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum"};
			// em stays null for every template except two, which pass preset field values through
			// it.
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"06091523",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum", rKey + "roomtype",rKey + "nightnum",
					rKey + "hoteladd",rKey + "hotelphonenum", rKey + "ordernum",rKey + "money",rKey + "time_reserved"};

			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12162021",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum", rKey + "roomtype",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12181418",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdMap,"k_chaxundh,k_zongjine,k_tijiao")){
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum", rKey + "roomtype",rKey + "nightnum",
					rKey + "hoteladd",rKey + "hotelphonenum", rKey + "ordernum",rKey + "money",rKey + "time_reserved"};

			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12181428",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		if(ivm(vdMap,"k_dizi,k_xingcheng")){
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "hoteladd","*"+rKey + "date_reserved",rKey + "time_reserved"};
			
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12261220",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}if(ivm(vdMap,"k_dizi")){
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "hotelname", rKey + "roomnum", rKey + "roomtype",rKey + "nightnum",
					rKey + "money", rKey + "unit",rKey + "time_reserved",rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12261502",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		// This template needs flags from both maps at once, so each ivm call is given its own map.
		if(ivm(vdMap,"k_dizi,k_zongjine,k_chaxundh,k_yiqueren") &&ivm(vdExMap,"k_fankui"))
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "nightnum","*"+rKey + "warning",
					rKey + "hoteladd",rKey + "hotelphonenum", "*"+rKey+"ordernum"
					,rKey + "money","*"+rKey+"unit","*"+rKey+"date_reserved",rKey + "time_reserved"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"12171047",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "money",
					rKey + "unit", rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17151448",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This is guarded by vdExMap flags, not vdMap ones. Both keys exist only in vdExMap.
		if(ivm(vdExMap,"k_dizhi,k_dengzhi"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "warning", rKey + "ordernum",rKey + "hotelphonenum","*"+rKey + "ad_content_arr"};
			
			// This is one of only two templates that pass fixed values in em. Here the warning
			// field gets a preset string.
			Map<String, String> em = new HashMap<String, String>();
			em.put(rKey+"warning", "支付成功");
			
			rm =cm(content,kar,rid,"01061134",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "nightnum",
					rKey +"time_reserved", rKey + "hoteladd",
					rKey + "hotelphonenum", rKey + "warning",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"01061159",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdMap,"k_yuding"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname", rKey + "roomnum", rKey + "roomtype",
					 rKey + "subscriber", "*"+rKey+"subscriber", "*"+rKey+"subscriber",
					"*"+rKey+"subscriber", "*"+rKey+"subscriber", "*"+rKey+"time_reserved", rKey + "money",
					rKey + "unit","*" +rKey + "warning", rKey + "hoteladd",
					rKey + "hotelphonenum", "*"+rKey+"ordernum",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"01061204",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			// 酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "ordernum",
					rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"01061328",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_daodian")){
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",
					 rKey + "nightnum", rKey + "time_reserved",
					 "*"+rKey+"date_cancel",  "*"+rKey+"time_cancel",
					rKey + "hoteladd",rKey + "hotelphonenum",
					rKey + "warning", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"28191140",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This is the first template guarded by k_yudingde alone. A later block requires
		// k_yudingde together with a vdExMap flag.
		if(ivm(vdMap,"k_yudingde"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",
					 rKey + "nightnum", rKey + "hoteladd",rKey + "hotelphonenum", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17071018",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_zongjine,k_chaxundh,k_xingcheng,k_zifu,k_fangjian")){
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "time_reserved", rKey + "ordernum", rKey + "money",
					rKey + "unit",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"07231736",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_chaxundh,k_zongjine,k_xingcheng")){
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "hotelphonenum", rKey + "ordernum", rKey + "money",
					rKey + "time_reserved"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17061035",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "roomnum",
					rKey + "money",			rKey + "unit", rKey + "ordernum",
					rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17131046",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "hoteladd",rKey + "time_reserved",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17061454",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This is the first of two templates guarded by k_ruzhu. The later one is tried only if
		// this and every block in between return null.
		if(ivm(vdMap,"k_ruzhu")){
			String[] kar =new String[]{rKey + "hotelname",rKey + "roomnum",rKey + "roomtype"
					, rKey + "checkindate",rKey + "hoteladd",rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17131354",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate", rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "warning",rKey + "date_cancel", rKey + "time_cancel",
					rKey + "ordernum", rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"28191413",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",
					rKey + "money",
					rKey + "unit",
					rKey + "ordernum",rKey + "hoteladd",rKey + "hotelphonenum",rKey + "ad_content_arr"};
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17151524",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			
			
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			//酒店入住列表
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "warning",rKey + "ordernum"
					,rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17151601",una,resultMap, rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_queren")){
			String[] kar =new String[]{rKey + "hotelname",rKey + "ordernum"
					,rKey + "warning",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17251108",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname"
					,rKey + "warning",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"17251139",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		// This guard combines a vdMap flag with a vdExMap flag. k_dengzhi exists only in vdExMap.
		if(ivm(vdMap,"k_yudingde") && ivm(vdExMap,"k_dengzhi"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname", rKey + "roomnum",
					rKey + "roomtype",		"*"+rKey + "subscriber",
					rKey + "warning", "*"+rKey + "ordernum"};
			
			// This is the other template with preset em values. Both warning and hotelname are
			// supplied here.
			Map<String, String> em = new HashMap<String, String>();
			em.put(rKey + "warning", "满房");
			em.put(rKey + "hotelname", "房");
			rm = cm(content, kar, rid, "17261648", una,
					resultMap, rKey, em, params, rpow, rNa, (String[][]) null,
					(String[][]) null, (String[][]) null, rtype);
			if (rm != null) {
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "hotelname",
					rKey + "roomtype",rKey + "ordernum"
					, rKey + "warning",rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid, "18051502", una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18091007",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype", rKey + "warning"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18111511",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "hotelname",rKey + "roomtype",
					rKey + "checkindate", rKey + "warning"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18111527",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_zongjine,k_chaxundh,k_xingcheng,k_shijian"))
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					"*" + rKey + "warning", rKey + "time_reserved", rKey + "ordernum",
					rKey + "money",  rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"07231734",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "warning",
					rKey + "hoteladd", rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37131053",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_yiqueren,k_chaxundh,k_qixiao"))
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					 rKey + "warning", rKey + "hoteladd",
					rKey + "hotelphonenum", rKey + "ordernum", rKey + "money",
					rKey + "date_reserved", rKey + "time_reserved"};

			Map<String, String> em = null;
			rm =cm(content,kar,rid,"07231735",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_yiqueren,k_zifu"))
		{
			
			String[] kar =new String[]{rKey + "hotelname", rKey + "ordernum",
					rKey + "subscriber",	"*" + rKey + "subscriber",
					"*" + rKey + "subscriber", 	"*" + rKey + "subscriber",
					"*" + rKey + "subscriber",
					rKey + "checkindate",rKey + "checkoutdate",rKey + "roomnum",
					rKey + "roomtype",  "*" +rKey + "time_reserved", rKey + "money",
					"*" + rKey + "unit", "*" + rKey + "warning",
					rKey + "hotelphonenum"
					, rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18291058",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		
		{
			
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "hoteladd", rKey + "warning", rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"18291102",una,resultMap, rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "warning"
					};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"19071412",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "subscriber", rKey + "hotelname",
					rKey + "roomtype",rKey + "warning"
					, rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"19131053",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			
			String[] kar =new String[]{rKey + "hotelname", rKey + "roomnum",
					rKey + "roomtype",rKey + "time_reserved"
					, rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"20051401",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdMap,"k_danhao,k_shijian,k_fangxing"))
		{
			// hotelname appears twice, plain and as "*" with a trailing "#". These are two
			// distinct strings in the array.
			String[] kar =new String[]{ rKey + "hotelname", "*"+rKey + "hotelname#", rKey + "ordernum", rKey + "subscriber", rKey + "roomtype", rKey + "roomnum", rKey + "checkindate", rKey + "checkoutdate", rKey + "warning", rKey + "money","*"+rKey + "hotelphonenum", rKey+"ad_content_arr"};
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"31122025",una,resultMap,rKey,em,params,rpow,rNa, (String[][])null, (String[][])null, (String[][])null ,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		//不能提取时间
		{
			
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "warning", rKey + "hotelphonenum", rKey + "ordernum",
					 "*"+rKey + "money","*" + rKey + "time_reserved"};
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"20101509",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		if(ivm(vdMap,"k_zongjine,k_chaxundh"))
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomnum",rKey + "roomtype",rKey + "nightnum",
					rKey + "time_reserved", rKey + "ordernum", rKey + "money",
					"*" + rKey+"hoteladd", rKey + "hotelphonenum",}; 
			
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"20141907",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		// k_zhu guards this template and two more further down. Each one is reached only if every
		// block before it returned null.
		if(ivm(vdMap,"k_zhu"))
		{
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "subscriber",rKey + "checkindate",rKey + "checkoutdate",
					rKey + "roomtype",rKey + "roomnum",rKey + "warning",
					rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"22101757",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		// This is the second k_ruzhu template. Messages get here only after the earlier k_ruzhu
		// block and everything since returned null.
		if(ivm(vdMap,"k_ruzhu"))
		{
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "roomtype",
					rKey + "nightnum", rKey + "checkindate", 
					 rKey + "ordernum" 
					, rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"23101118",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "nightnum",
					rKey + "ordernum", rKey + "money", rKey + "unit",
					rKey + "hotelphonenum"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"23101204",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "nightnum",rKey + "time_reserved",
					rKey + "ordernum", rKey + "hoteladd",	rKey + "hotelphonenum", rKey+"ad_content_arr"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"23101211",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_lianxi"))
		{
			String[] kar =new String[]{rKey + "hotelname",
					rKey + "ordernum", rKey + "subscriber", rKey + "checkindate",
					rKey + "checkoutdate",rKey + "roomnum",rKey + "roomtype",
					rKey + "time_reserved", rKey + "money",	rKey + "unit",
					rKey + "name_booker",
					rKey + "hotelphonenum", rKey + "warning"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37121630",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		
		
		{
			String[] kar =new String[]{rKey + "checkindate",rKey + "hotelname",
					rKey + "roomtype",rKey + "roomnum",rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "ordernum",
					rKey + "subscriber", rKey + "hoteladd"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"25121107",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "checkoutdate",rKey + "hotelname", rKey + "roomnum",
					rKey + "roomtype", rKey + "money",	rKey + "unit"};
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"27171146",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_zhu"))
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "checkoutdate",rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "money", rKey + "unit",
					"*"+rKey + "time_reserved", "*"+rKey + "warning",
					"*"+rKey + "hotelphonenum","*"+rKey + "hoteladd"};  
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"31122006",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null){
				return rm;
			}
			
		}
		if(ivm(vdExMap,"k_dizhi"))
		{
			String[] kar =new String[]{rKey + "subscriber",rKey + "checkindate",
					rKey + "checkoutdate",rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "money", rKey + "unit",
					rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"31191547",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "nightnum",rKey + "moneytype",
					rKey + "money", rKey + "unit", rKey + "num_sure",rKey + "checkintime_arr",rKey + "checkintime_arr#",
					rKey + "hoteladd",rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"36131013",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		if(ivm(vdMap,"k_zhu"))
		{
			String[] kar =new String[]{rKey + "subscriber",
					rKey + "checkindate",rKey + "checkoutdate",
					rKey + "hotelname",rKey + "roomnum",
					rKey + "roomtype", rKey + "money", rKey + "unit",
					rKey + "ordernum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"36141210",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname",rKey + "roomtype",rKey + "roomnum",
					rKey + "nightnum", rKey + "warning", rKey + "hoteladd",
					rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37131017",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			if(rm!=null)
			{
				return rm;
			}
		}
		
		{
			String[] kar =new String[]{rKey + "checkindate",
					rKey + "hotelname", rKey + "roomtype", rKey + "roomnum",
					rKey + "nightnum",
					rKey + "money", rKey + "unit", rKey + "warning",
					rKey + "hoteladd",rKey + "hotelphonenum"} ;
			Map<String, String> em = null;
			rm =cm(content,kar,rid,"37131042",una,resultMap,rKey,em,params,rpow,rNa,(String[][])null,(String[][])null,(String[][])null,rtype);
			// @CORP_NAME is set here only when the last template also returns null. The vdExMap
			// "deft" rejection and the "~" path leave it unset.
			if(rm==null)
			{
				resultMap.put("@CORP_NAME", "去哪儿网");
			}
		}
		// rm is whatever the final cm call returned. Every earlier non-null result has already
		// been returned, so this is null unless that last template produced a result.
		return rm;
		
	}

}
