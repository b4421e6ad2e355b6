package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognises air-ticket-issue messages by running the content through a fixed, ordered list of key
 * templates. A template is tried only if its phrase gates pass, and the first template that yields
 * a map is returned.
 */
public class PU05 {
    /**
     * This field is static and non-final and is never assigned in this class. Every cm call passes
     * whatever value it holds at that moment.
     */
    public static String una;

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

}
