/*
 * Classifies an email into unit codes by combining a sender-address table with per-unit
 * regular-expression rules. A static initializer fills two maps once, at class load: sender
 * address to candidate unit codes, and unit code to a pair of include and exclude patterns. The
 * three-argument getOwnerUnits either narrows the search to the given sender's candidates or, when
 * allowPersonal is true, tries every unit that has rules. Each candidate is kept only if
 * validateKeywords accepts the content. Both maps are shared static state that only the static
 * block fills, though getAllUnits hands out the live sender map.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * All members are static, so the class holds no per-instance state and needs no construction
 * before use.
 */
public class EmailScanner {
	/**
	 * Keys are lowercase sender addresses, which suits the lowercasing done in getOwnerUnits. Each
	 * value comes from splitting a semicolon-separated string, and String.split drops trailing
	 * empty strings, so "a;b;" yields two entries and "a;" yields one. The lists come from
	 * Arrays.asList, so they are fixed-size, and add or remove on them throws
	 * UnsupportedOperationException.
	 */
	static Map<String, List<String>> ownerunits = new HashMap<String, List<String>>();
	/**
	 * Each value is a two-element array: index 0 is the include regex and index 1 the exclude
	 * regex, and the literal text "null" in either slot means no pattern. Every unit code listed
	 * in ownerunits currently has an entry here. A unit added to ownerunits without one makes the
	 * restricted lookup throw NullPointerException when it reads kwd[0].
	 */
	static Map<String, String[]> keywords;
	static {
		// The mapping is many-to-many: two senders here both give 05015109, while one sender gives
		// three codes and another gives four.
		ownerunits.put("customer.service@booking.com",
				Arrays.asList("05015109;".split(";")));
		ownerunits.put("a_rsv@ctrip.com", Arrays.asList("05001003;".split(";")));
		ownerunits.put("hkanoreply@vip.hainanairlines.com",
				Arrays.asList("05001119;".split(";")));
		ownerunits.put("service@vip.ccb.com",
				Arrays.asList("01003004;".split(";")));
		ownerunits.put("master@creditcard.cmbc.com.cn",
				Arrays.asList("01003008;".split(";")));
		ownerunits
				.put("itinerary@airasia.com", Arrays.asList("05001118;".split(";")));
		ownerunits.put("creditcard@cgbchina.com.cn",
				Arrays.asList("01003007;".split(";")));
		ownerunits
				.put("h_rsv@ctrip.com", Arrays.asList("05015003;".split(";")));
		ownerunits.put("ace@airchina.com", Arrays.asList("05001027;".split(";")));
		ownerunits.put("support@ly.com",
				Arrays.asList("05001004;05015004;".split(";")));
		ownerunits.put("hotelservice@qunar.com",
				Arrays.asList("05015001;".split(";")));
		ownerunits.put("e-statement@creditcard.abchina.com",
				Arrays.asList("01003002;".split(";")));
		ownerunits.put("webmaster@icbc.com.cn",
				Arrays.asList("01003005;".split(";")));
		ownerunits.put("gccustservice@confirm.starwoodhotels.com",
				Arrays.asList("05015110;".split(";")));
		ownerunits.put("support@dm.ly.com",
				Arrays.asList("05001004;05015004;".split(";")));
		ownerunits.put("pccc@bocomcc.com",
				Arrays.asList("01003003;".split(";")));
		ownerunits.put("admin@creditcard.hxb.com.cn",
				Arrays.asList("01003010;".split(";")));
		ownerunits.put("managementreport@homeinns.com",
				Arrays.asList("05015022;".split(";")));
		ownerunits.put("creditcard@message.cib.com.cn",
				Arrays.asList("01003012;".split(";")));
		ownerunits.put("cebbank@cardcenter.cebbank.com",
				Arrays.asList("01003014;".split(";")));
		ownerunits.put("ct_rsv@ctrip.com",
				Arrays.asList("05008003;05001003;05015003;".split(";")));
		ownerunits.put("service@tip.tuniu.com",
				Arrays.asList("05015053;".split(";")));
		ownerunits.put("no-reply@agoda.com",
				Arrays.asList("05015108;".split(";")));
		ownerunits.put("noreplyitineraries@jetstar.com",
				Arrays.asList("05001123;".split(";")));
		ownerunits.put("callcenter@corp.elong.com",
				Arrays.asList("05001020;05015020;".split(";")));
		ownerunits.put("express@airbnb.com",
				Arrays.asList("05015111;".split(";")));
		ownerunits.put("reservations@mailer.booking.com",
				Arrays.asList("05015109;".split(";")));
		ownerunits.put("ia_rsv@ctrip.com",
				Arrays.asList("05001003;".split(";")));
		ownerunits.put("elong-air@vip.elong.com",
				Arrays.asList("05001020;05015020;".split(";")));
		ownerunits.put("customer_service@jd.com",
				Arrays.asList("05001093;".split(";")));
		// This sender maps to four codes, so a single email from it comes back with every one of
		// the four whose phrase appears in the content.
		ownerunits.put("12306@rails.com.cn",
				Arrays.asList("05008008;05037008;05010008;05052008;".split(";")));
		ownerunits.put("citiccard@citiccard.com",
				Arrays.asList("01003011;".split(";")));
		ownerunits.put("itinerary@tigerair.com",
				Arrays.asList("05001122;".split(";")));
		ownerunits.put("estmtservice@eb.spdbccc.com.cn",
				Arrays.asList("01003015;".split(";")));
		ownerunits.put("personalservice@bank-of-china.com",
				Arrays.asList("01003001;".split(";")));
		ownerunits.put("ccsvc@message.cmbchina.com",
				Arrays.asList("01003006;".split(";")));
		ownerunits.put("reservations-noreply@email.hkexpress.com",
				Arrays.asList("05001120;".split(";")));
		ownerunits.put("noreply@garuda-indonesia.com",
				Arrays.asList("05001121;".split(";")));
		ownerunits.put("creditcard@service.pingan.com",
				Arrays.asList("01003013;".split(";")));

		keywords = new HashMap<String, String[]>();
		// Patterns are alternations joined by "|", and many list the same phrase twice, which does
		// not change whether find() succeeds. The exclude slot is "null" in every entry of this
		// map, so acceptance currently depends only on the include pattern.
		keywords.put("01003008", new String[] {
				"\u5bf9\u8d26\u5355|\u5bf9\u8d26\u5355|\u4fe1\u7528\u5361\u8d26\u6237\u4fe1\u606f|\u4fe1\u7528\u5361\u8d26\u6237\u4fe1\u606f",
				"null" });
		keywords.put("05008003", new String[] {
				"\u8ba2\u5355\u5df2\u7ecf\u6210\u529f|\u8ba2\u5355\u5df2\u7ecf\u6210\u529f",
				"null" });
		keywords.put("05015020", new String[] {
				"\u611f\u8c22\u60a8\u4f7f\u7528\u827a\u9f99\u65c5\u884c|\u611f\u8c22\u60a8\u4f7f\u7528\u827a\u9f99\u65c5\u884c|\u4ee5\u4e0b\u662f\u60a8\u7684\u8ba2\u5355\u8be6\u60c5|\u4ee5\u4e0b\u662f\u60a8\u7684\u8ba2\u5355\u8be6\u60c5",
				"null" });
		keywords.put("01003006", new String[] {
				"\u4fe1\u7528\u5361\u4e2a\u4eba\u5361\u8d26\u5355\u5df2\u51fa|\u4fe1\u7528\u5361\u4e2a\u4eba\u5361\u8d26\u5355\u5df2\u51fa|\u62db\u5546\u94f6\u884c\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355|\u62db\u5546\u94f6\u884c\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355",
				"null" });
		keywords.put("05001118", new String[] {
				"Your booking has been confirmed|Your booking has been confirmed",
				"null" });
		keywords.put("01003007", new String[] {
				"\u8d26\u5355\u4fe1\u606f\u5982\u4e0b|\u8d26\u5355\u4fe1\u606f\u5982\u4e0b|\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355|\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355",
				"null" });
		keywords.put("05001119", new String[] {
				"\u8ba2\u4f4d\u786e\u8ba4\u7f16\u53f7|\u8ba2\u4f4d\u786e\u8ba4\u7f16\u53f7",
				"null" });
		keywords.put("05008008", new String[] {
				"\u6210\u529f\u8d2d\u4e70\u4e86|\u6210\u529f\u8d2d\u4e70\u4e86",
				"null" });
		keywords.put("01003004", new String[] {
				"\u4fe1\u7528\u5361\u5bf9\u8d26\u5355|\u4fe1\u7528\u5361\u5bf9\u8d26\u5355",
				"null" });
		keywords.put("01003005", new String[] {
				"\u5bf9\u8d26\u5355|\u5bf9\u8d26\u5355",
				"null" });
		keywords.put("01003002", new String[] {
				"\u7535\u5b50\u5bf9\u8d26\u5355|\u7535\u5b50\u5bf9\u8d26\u5355",
				"null" });
		keywords.put("01003003", new String[] {
				"\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355|\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355",
				"null" });
		keywords.put("01003011", new String[] {
				"\u8d26\u5355\u5df2\u4ea7\u751f|\u8d26\u5355\u5df2\u4ea7\u751f",
				"null" });
		keywords.put("01003012", new String[] {
				"\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361|\u5174\u4e1a\u94f6\u884c\u4fe1\u7528\u5361|\u672c\u671f\u5e94\u8fd8\u6b3e\u603b\u989d|\u672c\u671f\u5e94\u8fd8\u6b3e\u603b\u989d",
				"null" });
		keywords.put("01003010", new String[] {
				"\u4fe1\u7528\u5361\u5bf9\u8d26\u5355|\u4fe1\u7528\u5361\u5bf9\u8d26\u5355",
				"null" });
		keywords.put("05015111", new String[] {
				"\u5ba2\u6237\u6536\u636e|\u5ba2\u6237\u6536\u636e|\u9884\u8ba2\u5df2\u7ecf\u786e\u8ba4|\u9884\u8ba2\u5df2\u7ecf\u786e\u8ba4",
				"null" });
		keywords.put("05015110", new String[] {
				"\u786e\u8ba4\u7f16\u53f7|\u786e\u8ba4\u7f16\u53f7",
				"null" });
		keywords.put("05037008", new String[] {
				"\u6210\u529f\u6539\u7b7e|\u6210\u529f\u6539\u7b7e",
				"null" });
		keywords.put("05010008", new String[] {
				"\u6210\u529f\u529e\u7406\u4e86\u9000\u7968|\u6210\u529f\u529e\u7406\u4e86\u9000\u7968",
				"null" });
		keywords.put("05052008", new String[] {
				"\u6210\u529f\u53d8\u66f4\u8f66\u7968|\u6210\u529f\u53d8\u66f4\u8f66\u7968",
				"null" });
		keywords.put("05001123", new String[] {
				"\u884c\u7a0b\u5355|\u884c\u7a0b\u5355",
				"null" });
		keywords.put("05001003", new String[] {
				"\u8ba2\u5355\u5df2\u7ecf\u51fa\u7968\u6210\u529f|\u8ba2\u5355\u5df2\u7ecf\u51fa\u7968\u6210\u529f|\u5df2\u7ecf\u9884\u8ba2\u6210\u529f|\u5df2\u7ecf\u9884\u8ba2\u6210\u529f",
				"null" });
		keywords.put("05001121", new String[] {
				"\u786e\u8ba4\u9884\u8ba2|\u786e\u8ba4\u9884\u8ba2",
				"null" });
		keywords.put("05001122", new String[] {
				"booking reminder|booking reminder",
				"null" });
		keywords.put("05001020", new String[] {
				"\u8ba2\u5355\u8be6\u60c5|\u8ba2\u5355\u8be6\u60c5",
				"null" });
		keywords.put("05001120", new String[] {
				"HK Express|HK Express",
				"null" });
		keywords.put("05015053", new String[] {
				"\u9884\u8ba2\u7684\u8ba2\u5355\u9152\u5e97\u5df2\u786e\u8ba4|\u9884\u8ba2\u7684\u8ba2\u5355\u9152\u5e97\u5df2\u786e\u8ba4",
				"null" });
		keywords.put("01003015", new String[] {
				"\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355|\u4fe1\u7528\u5361\u7535\u5b50\u8d26\u5355",
				"null" });
		keywords.put("05001004", new String[] {
				"\u822a\u73ed\u5df2\u51fa\u7968\u6210\u529f|\u822a\u73ed\u5df2\u51fa\u7968\u6210\u529f",
				"null" });
		keywords.put("01003013", new String[] {
				"\u4fe1\u7528\u5361\u5bf9\u8d26\u5355|\u4fe1\u7528\u5361\u5bf9\u8d26\u5355",
				"null" });
		keywords.put("05001027", new String[] {
				"\u8ba2\u5355\u786e\u8ba4|\u8ba2\u5355\u786e\u8ba4",
				"null" });
		keywords.put("01003014", new String[] {
				"\u5149\u5927\u94f6\u884c|\u5149\u5927\u94f6\u884c",
				"null" });
		keywords.put("01003001", new String[] {
				"\u8d26\u5355\u65e5\u671f|\u8d26\u5355\u65e5\u671f|\u672c\u671f\u5e94\u8fd8\u6b3e\u989d|\u672c\u671f\u5e94\u8fd8\u6b3e\u989d",
				"null" });
		keywords.put("05015003", new String[] {
				"\u643a\u7a0b\u65c5\u884c\u7f51\u7684\u9884\u8ba2\u5df2\u6210\u529f|\u643a\u7a0b\u65c5\u884c\u7f51\u7684\u9884\u8ba2\u5df2\u6210\u529f|\u9152\u5e97\u6210\u4ea4\u786e\u8ba4\u5355|\u9152\u5e97\u6210\u4ea4\u786e\u8ba4\u5355",
				"null" });
		keywords.put("05015004", new String[] {
				"\u6210\u529f\u9884\u8ba2|\u6210\u529f\u9884\u8ba2",
				"null" });
		keywords.put("05015001", new String[] {
				"\u9884\u8ba2\u7684\u9152\u5e97\u8ba2\u5355\u5df2\u786e\u8ba4|\u9884\u8ba2\u7684\u9152\u5e97\u8ba2\u5355\u5df2\u786e\u8ba4",
				"null" });
		keywords.put("05015022", new String[] {
				"\u5982\u5bb6\u9152\u5e97\u5b98\u7f51|\u5982\u5bb6\u9152\u5e97\u5b98\u7f51",
				"null" });
		keywords.put("05001093", new String[] {
				"\u5df2\u786e\u8ba4\u51fa\u7968\u6210\u529f|\u5df2\u786e\u8ba4\u51fa\u7968\u6210\u529f",
				"null" });
		// Patterns are compiled without flags, so matching is case-sensitive. That is why variants
		// differing only in capitalisation, such as "Your reservation" and "your reservation has
		// been confirmed", appear as separate alternatives. A short alternative like "Your
		// reservation" already matches any text that contains a longer alternative beginning with
		// it.
		keywords.put("05015108", new String[] {
				"\u60a8\u7684\u9884\u8ba2\u5df2\u6210\u529f\u786e\u8ba4|Your booking is confirmed and complete|Your reservation is now confirmed|your reservation has been confirmed|your booking is confirmed|Your reservation|\u60a8\u7684\u9884\u8ba2\u5df2\u6210\u529f\u786e\u8ba4|\u60a8\u7684\u9884\u8ba2\u73b0\u5df2\u786e\u8ba4|\u60a8\u7684\u9884\u8ba2\u5df2\u7ecf\u786e\u8ba4|\u60a8\u7684\u9884\u8ba2|\u60a8\u7684\u9810\u8a02\u5df2\u7d93\u5b8c\u6210\u4e26\u78ba\u8a8d|\u4f60\u7684\u9810\u8a02\u5df2\u7372\u78ba\u8a8d|\u8a02\u623f\u5df2\u5b8c\u6210|\u60a8\u7684\u9810\u8a02|votre r\u00e9servation est garantie et a \u00e9t\u00e9 r\u00e9gl\u00e9e dans sa totalit\u00e9|Votre r\u00e9servation est maintenant confirm\u00e9e|Votre r\u00e9servation est confirm\u00e9e|Votre r\u00e9servation|Ihre Buchung wurde best\u00e4tigt und abgeschlossen|Ihre Reservierung ist nun best\u00e4tigt|Ihre Buchung ist best\u00e4tigt|Ihre Buchung|La prenotazione \u00e8 confermata e completa|Ecco la conferma della tua prenotazione|la tua prenotazione \u00e8 confermata|La tua prenotazione|Tu reserva est\u00e1 confirmada|Tu reserva|A sua reserva|A sua reserva est\u00e1 agora confirmada",
				"null" });
		// This entry carries the same set of alternatives as the one above in a different order,
		// so both units accept the same wording. With allowPersonal false, the sender table
		// decides which of the two codes can be returned.
		keywords.put("05015109", new String[] {
				"Your reservation is now confirmed|Your booking is confirmed and complete|Your reservation is now confirmed|your reservation has been confirmed|your booking is confirmed|Your reservation|\u60a8\u7684\u9884\u8ba2\u5df2\u6210\u529f\u786e\u8ba4|\u60a8\u7684\u9884\u8ba2\u73b0\u5df2\u786e\u8ba4|\u60a8\u7684\u9884\u8ba2\u5df2\u7ecf\u786e\u8ba4|\u60a8\u7684\u9884\u8ba2|\u60a8\u7684\u9810\u8a02\u5df2\u7d93\u5b8c\u6210\u4e26\u78ba\u8a8d|\u4f60\u7684\u9810\u8a02\u5df2\u7372\u78ba\u8a8d|\u8a02\u623f\u5df2\u5b8c\u6210|\u60a8\u7684\u9810\u8a02|votre r\u00e9servation est garantie et a \u00e9t\u00e9 r\u00e9gl\u00e9e dans sa totalit\u00e9|Votre r\u00e9servation est maintenant confirm\u00e9e|Votre r\u00e9servation est confirm\u00e9e|Votre r\u00e9servation|Ihre Buchung wurde best\u00e4tigt und abgeschlossen|Ihre Reservierung ist nun best\u00e4tigt|Ihre Buchung ist best\u00e4tigt|Ihre Buchung|La prenotazione \u00e8 confermata e completa|Ecco la conferma della tua prenotazione|la tua prenotazione \u00e8 confermata|La tua prenotazione|Tu reserva est\u00e1 confirmada|Tu reserva|A sua reserva|A sua reserva est\u00e1 agora confirmada",
				"null" });
	}

	/**
	 * Lowercases the sender before lookup, so an address given in mixed case still finds its
	 * lowercase key. Returns null for an unknown sender and throws NullPointerException if owner
	 * is null. The returned list is the stored fixed-size list itself.
	 */
	public static List<String> getOwnerUnits(String owner) {
		return ownerunits.get(owner.toLowerCase());
	}

	/**
	 * Returns the live static map rather than a copy, so a caller's put or remove changes what
	 * every later getOwnerUnits lookup sees.
	 */
	public static Map<String,List<String>> getAllUnits(){
		return ownerunits;
	}
	
	/**
	 * Returns null only when allowPersonal is false and the sender is unknown. Otherwise it
	 * returns a new, possibly empty, list of the unit codes whose rules accept content. Example: a
	 * sender mapped to 05001004 and 05015004 whose content contains only the phrase in the
	 * 05015004 pattern yields a one-element list holding 05015004.
	 */
	public static List<String> getOwnerUnits(String owner, String content,
			boolean allowPersonal) {
		// Restricted path: only the units registered for this sender are tested, and the result
		// keeps their order from the sender list.
		if (!allowPersonal) { // not allow personal
			List<String> units = getOwnerUnits(owner);
			if (units == null) {
				return null;
			}
			List<String> list = new ArrayList<String>();
			for (Iterator<String> it = units.iterator(); it.hasNext();) {
				String unit = it.next();
				String[] kwd = keywords.get(unit);
				String inKeyword = kwd[0];
				String exKeyword = kwd[1];
				boolean isValid = validateKeywords(content, inKeyword, exKeyword);
				if (isValid) {
					list.add(unit);
				}
			}
			// An empty list here means the sender is known but none of its rules matched. Callers
			// can tell this apart from the null returned for an unknown sender.
			return list;
		} else {
			// Open path: owner is ignored entirely, so every rule entry is tried, and any unit
			// whose phrase appears is returned even if it was never linked to the sender. Because
			// keywords is a HashMap, the order of the returned codes is not defined.
			List<String> list = new ArrayList<String>();// allow personal
			for (Map.Entry<String, String[]> entry : keywords.entrySet()) {
				String unit = entry.getKey();
				String[] kwd = entry.getValue();
				String inKeyword = kwd[0];
				String exKeyword = kwd[1];
				boolean isValid = validateKeywords(content, inKeyword, exKeyword);
				if (isValid) {
					list.add(unit);
				}
			}
			return list;
		}
	}
	
	/**
	 * Accepts content when the include pattern, if present, is found somewhere in it and the
	 * exclude pattern, if present, is not. A slot holding null or the text "null" counts as
	 * absent. Both patterns are compiled anew on every call, with nothing cached between calls.
	 * The text is treated as a regular expression, so characters such as "." or "(" added to a
	 * phrase act as regex syntax, and an invalid pattern throws PatternSyntaxException.
	 */
	private static boolean validateKeywords(String content, String inKeyword, String exKeyword){
		boolean result = false;
		Pattern inKeywordPat = null;
		Pattern exKeywordPat = null;
		if ( inKeyword!= null && !inKeyword.equals("null")) {
			inKeywordPat = Pattern.compile(inKeyword);
		}
		if (exKeyword != null && !exKeyword.equals("null")) {
			exKeywordPat = Pattern.compile(exKeyword);
		}
		// find() looks for the pattern anywhere in content rather than requiring a whole-string
		// match. Example: for 05001122 the include is "booking reminder", so "Your booking
		// reminder for Friday" passes, but "Booking Reminder" fails because case matters. With
		// both slots absent the condition holds for any content, even null, because no matcher is
		// created. With a pattern present, null content makes Pattern.matcher throw
		// NullPointerException.
		if((inKeywordPat == null || inKeywordPat.matcher(content).find())
				&& (exKeywordPat==null || !exKeywordPat.matcher(content).find())){
			result = true;
		}
		return result;
	}
}
