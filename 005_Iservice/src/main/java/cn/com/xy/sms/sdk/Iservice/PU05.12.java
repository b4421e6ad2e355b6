package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a single static entry point that runs one SMS body through a fixed sequence of extraction
 * templates for this sender.
 */
public class PU05 {
    /**
     * Shared mutable static state: every cm call reads whatever value is stored here at that
     * moment, so concurrent callers see the latest assignment.
     */
    public static String una;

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
}
