package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Hotel order templates: a message is checked against keyword groups and then run through
// a chain of field extraction templates until one of them matches.
public class PU05 {
    /**
     * The field is static and never assigned in this file. Every template call receives whatever
     * value was last stored here, or null if nothing has stored one, and all threads share it.
     */
    public static String una;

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

}
