/*
 * Builds one rule set, as a JSON string, for pulling hotel booking fields out of an HTML
 * confirmation message. getRecerJson joins the output of the two builder methods and keeps the
 * result in a static field, so the text is built on the first call and reused after that. The JSON
 * names span elements by id, each with a key under which its captured value is stored. Spans whose
 * text holds several values get nested regex chains instead. It also carries confirmation phrases
 * in several languages, a sender list and a field prefix. Nothing in this class parses or checks
 * the JSON.
 */
package cn.com.xy.sms.sdk.Iservice;

public class ParseEmail05015108 {

	/**
	 * Null until the first getRecerJson call, then holds the whole joined JSON text; no method
	 * here resets it.
	 */
	private static String data;

	/**
	 * Returns the cached rule text and builds it only when the field is still null, so repeated
	 * calls return the same String instance.
	 */
	public static String getRecerJson(){
		if (data != null) {
			return data;
		}
		// Order matters: part 0 ends in the middle of a key with {"tagStar and part 1 begins with
		// t":true, so the two together form "tagStart":true. Neither half is valid JSON alone, and
		// swapping them would give broken text.
		data = getRulesJsonPart0()+getRulesJsonPart1();
		return data;
	}
	/**
	 * Builds the first half: the matchs array with one match, whose lastNode and recNodes name the
	 * span ids to read. A "catch" node stores a span's whole text under its key, such as hotelname
	 * or checkindate. A "start" node with recHtmlMatch runs a regex chain over the span text
	 * instead. The check-in and check-out time nodes carry optional true, so those spans may be
	 * missing. guestnum is the lastNode here and also the final recNode in part 1.
	 */
	private static String getRulesJsonPart0(){
		// Escaping example: the Java source \\\\s becomes the characters \\s in the JSON text,
		// which a JSON reader turns into the regex \s. The number regex (\s*\d+(?: +\d+)?) matches
		// digits, optionally followed by spaces and more digits, such as "3" or "1 200". For the
		// reservation span, the chain joins a roomnum number and a nightnum number with an endwith
		// node, which skips lazily up to a comma, and a space node. The room-name id is itself a
		// regex, so an id such as "abc1_lblRoomName" fits. Before roomtype, an
		// optional-start/optional-end pair wraps a count followed by X, as in "2 X ".
		return new StringBuilder().append("{\"matchs\":[{\"lastNode\":{\"tagCatch\":true,\"tag\":true,\"tagName\":\"span\",\"key\":\"guestnum\",\"id\":\"lblOccupancyData\"")
				.append(",\"type\":\"catch\"},\"recNodes\":[{\"tagCatch\":true,\"tag\":true,\"tagName\":\"span\",\"key\":\"hotelname\",\"id\":\"lblHotelNameData\",\"type\":\"catch\"}")
				.append(",{\"tagCatch\":true,\"tag\":true,\"tagName\":\"span\",\"key\":\"hotelname_second\",\"id\":\"lblLocalHotelNameData\",\"type\":\"catch\"},{\"tagCatch\":true")
				.append(",\"tag\":true,\"tagName\":\"span\",\"key\":\"hoteladd\",\"id\":\"lblHotelAddressData\",\"type\":\"catch\"},{\"tagCatch\":true,\"tag\":true,\"tagName\":\"span\"")
				.append(",\"key\":\"hoteladd_second\",\"id\":\"lblLocalHotelAddressData\",\"type\":\"catch\"},{\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regCatch\":true")
				.append(",\"regexNodes\":[{\"regexTag\":true,\"matchText\":\"\\\\s*(?:,)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"regex\":")
				.append("\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",\"key\":\"nightnum\",\"type\":\"number\"}]")
				.append(",\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",\"key\":\"roomnum\",\"type\":\"number\"},\"recNodes\":[{\"regexTag\":true,\"regCatch\":true,\"regexNodes\":[{\"regexTag\":true,")
				.append("\"matchText\":\"\\\\s*(?:,)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"")
				.append(",\"type\":\"space\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",\"key\":\"nightnum\",\"type\":\"number\"}],\"regex\":\"(\\\\s*\\\\d+(?: +")
				.append("\\\\d+)?)\",\"key\":\"roomnum\",\"type\":\"number\"}]},\"tag\":true,\"tagName\":\"span\",\"id\":\"lblReservationData\",\"type\":\"start\"},{\"tagCatch\":true")
				.append(",\"tag\":true,\"tagName\":\"span\",\"key\":\"checkindate\",\"id\":\"lblCheckInData\",\"type\":\"catch\"},{\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":")
				.append("{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"checkintime\",\"type\":\"allword\"},{\"regexTag\":true")
				.append(",\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\",\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\",\"type\":\"default\"}],\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\",\"regex\":")
				.append("\"(?:\\\\s*(?:（|\\\\()\\\\s*)\",\"type\":\"default\"},\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)")
				.append("\",\"key\":\"checkintime\",\"type\":\"allword\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\",\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\",\"type\":\"default\"}]")
				.append(",\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\",\"regex\":\"(?:\\\\s*(?:（|\\\\()\\\\s*)\",\"type\":\"default\"}]},\"tag\":true,\"optional\":true,\"tagName\":\"span\",\"id\":")
				.append("\"lblHotelCheckInData\",\"type\":\"start\"},{\"tagCatch\":true,\"tag\":true,\"tagName\":\"span\",\"key\":\"checkoutdate\",\"id\":\"lblCheckOutData\",\"type\":\"catch\"},{\"tagStart\":true")
				.append(",\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"checkouttime\",\"type\":\"allword\"}")
				.append(",{\"regexTag\":true,\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\",\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\",\"type\":\"default\"}],\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\",\"regex\":\"(?:\\\\s*(?:（|\\\\()\\\\s*)\",\"type\":")
				.append("\"default\"},\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"checkouttime\",\"type\":\"allword\"},{")
				.append("\"regexTag\":true,\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\",\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\",\"type\":\"default\"}],\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\",\"regex\":\"(?:\\\\s*(?:（")
				.append("|\\\\()\\\\s*)\",\"type\":\"default\"}]},\"tag\":true,\"optional\":true,\"tagName\":\"span\",\"id\":\"lblHotelCheckOutData\",\"type\":\"start\"},{\"tagCatch\":true,\"tag\":true")
				.append(",\"tagName\":\"span\",\"key\":\"ordernum\",\"id\":\"lblBookingIdData2\",\"type\":\"catch\"},{\"tagCatch\":true,\"tag\":true,\"tagName\":\"span\",\"key\":\"subcriber\",\"id\":\"lblGuestNameData")
				.append("\",\"type\":\"catch\"},{\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"roomtype\",\"type\":\"allword\"},\"recNodes\":[")
				.append("{\"optionalStart\":true,\"type\":\"optional-start\"},{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"},{\"regexTag\":true")
				.append(",\"matchText\":\"\\\\s*(?:X)\\\\s*\",\"regex\":\"\\\\s*(?:X)\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}],\"regex\":")
				.append("\"\\\\s*\\\\d+(?: +\\\\d+)?\",\"type\":\"number\"},{\"optionalEnd\":true,\"type\":\"optional-end\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"roomtype\"")
				.append(",\"type\":\"allword\"}]},\"tag\":true,\"tagName\":\"span\",\"id\":\"(?:[a-zA-Z0-9]+)_lblRoomName\",\"type\":\"start\"},{\"tagStar")
				.toString();
	}
	/**
	 * Builds the second half. It covers the total-price span, whose chain captures a currency
	 * marker as moneytype and an amount as money. It then closes the match list, whose inner id is
	 * 24091401, and adds the keyword fields, the scene name, the sender list, the prefix
	 * travel_hotelorder_, a types map and the rule id 05015108.
	 */
	private static String getRulesJsonPart1(){
		return new StringBuilder().append("t\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regCatch\":true,\"regexNodes\":[{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"")
				.append(",\"type\":\"space\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿")
				.append("壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[\u2264<>\u2265]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<!")
				.append("[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<")
				.append("![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":")
				.append("\"money\",\"type\":\"money\"}],\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|")
				.append("PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"key\":\"moneytype\",\"type\":\"moneytype\"},\"recNodes\":[")
				.append("{\"regexTag\":true,\"regCatch\":true,\"regexNodes\":[{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:")
				.append("\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[\u2264<>\u2265]|含税|透支|\\\\(?[余约]\\\\)?))?")
				.append("\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<")
				.append("![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"money\",\"type\":")
				.append("\"money\"}],\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|")
				.append("PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"key\":\"moneytype\",\"type\":\"moneytype\"}]},\"tag\":true,\"tagName\":")
				.append("\"span\",\"id\":\"(?:[a-zA-Z0-9]+)_lblTotalPrice\",\"type\":\"start\"},{\"tagCatch\":true,\"tag\":true,\"tagName\":\"span\",\"key\":\"guestnum\",\"id\":\"lblOccupancyData\",\"type\":\"catch\"}")
				.append("],\"id\":\"24091401\"}],\"inKeywordRefs\":{},\"inKeywordPattern\":\"您的预订已成功确认|Your booking is confirmed and complete|Your reservation is now confirmed|your reservation has been confirmed|your boo")
				.append("king is confirmed|Your reservation|您的预订已成功确认|您的预订现已确认|您的预订已经确认|您的预订|您的預訂已經完成並確認|你的預訂已獲確認|訂房已完成|您的預訂|votre réservation est garantie et a été")
				.append(" réglée dans sa totalité|Votre réservation est maintenant confirmée|Votre réservation est confirmée|Votre réservation|Ihre Buchung wurde bestätigt und abgeschlossen|Ihre Res")
				.append("ervierung ist nun bestätigt|Ihre Buchung ist bestätigt|Ihre Buchung|La prenotazione è confermata e completa|Ecco la conferma della tua prenotazione|la tua prenotazione è co")
				.append("nfermata|La tua prenotazione|Tu reserva está confirmada|Tu reserva|A sua reserva|A sua reserva está agora confirmada\",\"sceneName\":\"安可达酒店订单\",\"prefix\":\"travel_hotelord")
				.append("er_\",\"owners\":[\"no-reply@agoda.com\"],\"inKeywordString\":\"您的预订已成功确认|Your booking is confirmed and complete|Your reservation is now confirmed|your reservat")
				.append("ion has been confirmed|your booking is confirmed|Your reservation|您的预订已成功确认|您的预订现已确认|您的预订已经确认|您的预订|您的預訂已經完成並確認|你的預訂已獲確認|訂房已完成|您的預")
				.append("訂|votre réservation est garantie et a été réglée dans sa totalité|Votre réservation est maintenant confirmée|Votre réservation est confirmée|Votre réservation|Ihre Bu")
				.append("chung wurde bestätigt und abgeschlossen|Ihre Reservierung ist nun bestätigt|Ihre Buchung ist bestätigt|Ihre Buchung|La prenotazione è confermata e completa|Ecco la c")
				.append("onferma della tua prenotazione|la tua prenotazione è confermata|La tua prenotazione|Tu reserva está confirmada|Tu reserva|A sua reserva|A sua reserva está agora confi")
				.append("rmada\",\"types\":{\"travel_hotelorder_channelname\":\"安可达\"},\"id\":\"05015108\"}")
				.toString();
	}
}
