/*
 * Maps known sender e-mail addresses to lists of unit code strings and answers lookups by address.
 * The static block fills one shared map when the class loads, so both lookup methods see the same
 * entries. getOwnerUnits matches case-insensitively because every stored key is lower-case and the
 * query is lowered before lookup.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailScanner {
    // Lower-case sender address -> unit codes of that sender
    static Map<String, List<String>> ownerunits = new HashMap<String, List<String>>();

    static {
        // String.split drops trailing empty strings, so "01003004;" gives the one-element list
        // ["01003004"]; the lists come from Arrays.asList, so they are fixed-size and add or
        // remove throws.
        ownerunits.put("service@vip.ccb.com", Arrays.asList("01003004;".split(";")));
        ownerunits.put("webmaster@icbc.com.cn", Arrays.asList("01003005;".split(";")));
        ownerunits.put("customer.service@booking.com", Arrays.asList("05015109;".split(";")));
        ownerunits.put("ia_rsv@ctrip.com", Arrays.asList("05001003;".split(";")));
        ownerunits.put("hkanoreply@vip.hainanairlines.com", Arrays.asList("05001119;".split(";")));
        ownerunits.put("citiccard@citiccard.com", Arrays.asList("01003011;".split(";")));
        ownerunits.put("creditcard@message.cib.com.cn", Arrays.asList("01003012;".split(";")));
        ownerunits.put("service@tip.tuniu.com", Arrays.asList("05015053;".split(";")));
        ownerunits.put("no-reply@agoda.com", Arrays.asList("05015108;".split(";")));
        // A semicolon-separated value yields several codes: "05001020;05015020;" gives
        // ["05001020", "05015020"].
        ownerunits.put("elong-air@vip.elong.com", Arrays.asList("05001020;05015020;".split(";")));
        ownerunits.put("12306@rails.com.cn", Arrays.asList("05008008;05037008;05010008;05052008;".split(";")));
        // One code may belong to several senders; 05001003 is also listed under two other
        // addresses.
        ownerunits.put("ct_rsv@ctrip.com", Arrays.asList("05008003;05001003;05015003;".split(";")));
        ownerunits.put("callcenter@corp.elong.com", Arrays.asList("05001020;05015020;".split(";")));
        ownerunits.put("creditcard@cgbchina.com.cn", Arrays.asList("01003007;".split(";")));
        ownerunits.put("reservations@mailer.booking.com", Arrays.asList("05015109;".split(";")));
        ownerunits.put("noreply@garuda-indonesia.com", Arrays.asList("05001121;".split(";")));
        ownerunits.put("noreplyitineraries@jetstar.com", Arrays.asList("05001123;".split(";")));
        ownerunits.put("a_rsv@ctrip.com", Arrays.asList("05001003;".split(";")));
        ownerunits.put("e-statement@creditcard.abchina.com", Arrays.asList("01003002;".split(";")));
        ownerunits.put("ccsvc@message.cmbchina.com", Arrays.asList("01003006;".split(";")));
        ownerunits.put("creditcard@service.pingan.com", Arrays.asList("01003013;".split(";")));
        ownerunits.put("ace@airchina.com", Arrays.asList("05001027;".split(";")));
        ownerunits.put("h_rsv@ctrip.com", Arrays.asList("05015003;".split(";")));
        ownerunits.put("support@ly.com", Arrays.asList("05001004;05015004;".split(";")));
        ownerunits.put("itinerary@airasia.com", Arrays.asList("05001118;".split(";")));
        ownerunits.put("itinerary@tigerair.com", Arrays.asList("05001122;".split(";")));
        ownerunits.put("hotelservice@qunar.com", Arrays.asList("05015001;".split(";")));
        ownerunits.put("gccustservice@confirm.starwoodhotels.com", Arrays.asList("05015110;".split(";")));
        ownerunits.put("admin@creditcard.hxb.com.cn", Arrays.asList("01003010;".split(";")));
        ownerunits.put("pccc@bocomcc.com", Arrays.asList("01003003;".split(";")));
        ownerunits.put("support@dm.ly.com", Arrays.asList("05001004;05015004;".split(";")));
        ownerunits.put("reservations-noreply@email.hkexpress.com", Arrays.asList("05001120;".split(";")));
        ownerunits.put("express@airbnb.com", Arrays.asList("05015111;".split(";")));
        ownerunits.put("master@creditcard.cmbc.com.cn", Arrays.asList("01003008;".split(";")));
        ownerunits.put("managementreport@homeinns.com", Arrays.asList("05015022;".split(";")));
        ownerunits.put("personalservice@bank-of-china.com", Arrays.asList("01003001;".split(";")));
    }

    /**
     * Returns null for an address that is not in the map, and throws NullPointerException when
     * owner is null because toLowerCase is called on it.
     */
    public static List<String> getOwnerUnits(String owner) {
        return ownerunits.get(owner.toLowerCase());
    }

    /**
     * Hands out the live map itself, not a copy, so changes made through it alter what
     * getOwnerUnits returns.
     */
    public static Map<String, List<String>> getAllUnits() {
        return ownerunits;
    }

}
