/*
 * Supplies one fixed JSON rule set for pulling hotel booking fields out of a reservation
 * confirmation email, with a single sender address listed under owners. The text comes from two
 * private builders whose results are valid JSON only when joined with the head first and the tail
 * second. getRecerJson joins them once and keeps the result in a static field. The rule has one
 * match made of a chain of nodes. Each node pairs an output key with an HTML span id, or with a
 * regular expression run inside such a span. A list of confirmation phrases in several languages
 * closes the rule.
 */
package cn.com.xy.sms.sdk.Iservice;

/**
 * All members are static, so the rule is reached through the class itself rather than through an
 * instance.
 */
public class ParseEmail05015108 {
    /**
     * Null until the first getRecerJson call, then holds the joined head and tail text.
     */
    private static String data;

    /**
     * Builds the rule on the first call and stores it, then returns the stored String on later
     * calls. Repeated callers therefore share one String object rather than repeating the large
     * concatenation.
     */
    public static String getRecerJson() {
        if (data != null) {
            return data;
        }

        // The order is required because the head stops partway through a regex value, ending in
        // "([\\s\\S]*". The tail begins with the closing ")" and quote. Tail before head, or
        // either part alone, would not parse as JSON.
        data = buildJsonHead() + buildJsonTail();
        return data;
    }

    /**
     * Returns the rule id, the field prefix, the sender list, the channel name and the match's
     * nodes, up to the middle of the room type node. For the room name span, the id regex
     * (?:[a-zA-Z0-9]+)_lblRoomName accepts any alphanumeric prefix before _lblRoomName. The
     * optional-start and optional-end nodes enclose a quantity of the form "N X ", so "2 X Deluxe
     * Room" leaves "Deluxe Room" for roomtype.
     */
    private static String buildJsonHead() {
        // Each regex is escaped twice, once for Java and once for JSON: the Java literal \\\\s
        // becomes \\s in the JSON text, which a JSON reader turns into the regex \s. Catch nodes
        // pair a span id with the key its text belongs to. Start nodes carry a nested recHtmlMatch
        // for the span's content. For the reservation span, the text "1, 2" gives roomnum "1", the
        // endwith node's lazy regex takes ", ", and nightnum takes "2". The check-in and check-out
        // time spans have optional set to true. Their bracket nodes accept either a full-width or
        // an ASCII parenthesis around the time text.
        return "{\"id\":\"05015108\",\"prefix\":\"travel_hotelorder_\",\"owners\":[\"no-reply@agoda.com\"],\"types\":{" +
                "\"travel_hotelorder_channelname\":\"安可达\"},\"matchs\":[{\"id\":\"24091401\",\"recNodes\":" +
                "[{\"key\":\"hotelname\",\"type\":\"catch\",\"id\":\"lblHotelNameData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"key\":\"hotelname_second\",\"type\":\"catch\",\"id\":\"lblLocalHotelNameData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"key\":\"hoteladd\",\"type\":\"catch\",\"id\":\"lblHotelAddressData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"key\":\"hoteladd_second\",\"type\":\"catch\",\"id\":\"lblLocalHotelAddressData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"type\":\"start\",\"id\":\"lblReservationData\",\"tag\":true,\"tagStart\":true," +
                "\"tagName\":\"span\",\"recHtmlMatch\":{\"recNodes\":[" +
                "{\"key\":\"roomnum\",\"type\":\"number\",\"regexTag\":true," +
                "\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",\"regCatch\":true," +
                "\"regexNodes\":[{\"type\":\"endwith\",\"regexTag\":true," +
                "\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\",\"matchText\":\"\\\\s*(?:,)\\\\s*\"}," +
                "{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}," +
                "{\"key\":\"nightnum\",\"type\":\"number\",\"regexTag\":true," +
                "\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",\"regCatch\":true}]}]," +
                "\"lastNode\":{\"key\":\"roomnum\",\"type\":\"number\",\"regexTag\":true," +
                "\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",\"regCatch\":true," +
                "\"regexNodes\":[{\"type\":\"endwith\",\"regexTag\":true," +
                "\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\",\"matchText\":\"\\\\s*(?:,)\\\\s*\"}," +
                "{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}," +
                "{\"key\":\"nightnum\",\"type\":\"number\",\"regexTag\":true," +
                "\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",\"regCatch\":true}]}}}," +
                "{\"key\":\"checkindate\",\"type\":\"catch\",\"id\":\"lblCheckInData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"type\":\"start\",\"id\":\"lblHotelCheckInData\",\"tag\":true,\"optional\":true,\"tagStart\":true," +
                "\"tagName\":\"span\",\"recHtmlMatch\":{\"recNodes\":[" +
                "{\"type\":\"default\",\"regexTag\":true," +
                "\"regex\":\"(?:\\\\s*(?:（|\\\\()\\\\s*)\",\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\"," +
                "\"regexNodes\":[" +
                "{\"key\":\"checkintime\",\"type\":\"allword\",\"regexTag\":true," +
                "\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}," +
                "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\"," +
                "\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\"}]}]," +
                "\"lastNode\":{\"type\":\"default\",\"regexTag\":true," +
                "\"regex\":\"(?:\\\\s*(?:（|\\\\()\\\\s*)\",\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\"," +
                "\"regexNodes\":[" +
                "{\"key\":\"checkintime\",\"type\":\"allword\",\"regexTag\":true," +
                "\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}," +
                "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\"," +
                "\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\"}]}}}," +
                "{\"key\":\"checkoutdate\",\"type\":\"catch\",\"id\":\"lblCheckOutData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"type\":\"start\",\"id\":\"lblHotelCheckOutData\",\"tag\":true,\"optional\":true,\"tagStart\":true," +
                "\"tagName\":\"span\",\"recHtmlMatch\":{\"recNodes\":[" +
                "{\"type\":\"default\",\"regexTag\":true," +
                "\"regex\":\"(?:\\\\s*(?:（|\\\\()\\\\s*)\",\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\"," +
                "\"regexNodes\":[" +
                "{\"key\":\"checkouttime\",\"type\":\"allword\",\"regexTag\":true," +
                "\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}," +
                "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\"," +
                "\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\"}]}]," +
                "\"lastNode\":{\"type\":\"default\",\"regexTag\":true," +
                "\"regex\":\"(?:\\\\s*(?:（|\\\\()\\\\s*)\",\"matchText\":\"\\\\s*(?:（|\\\\\\\\()\\\\s*\"," +
                "\"regexNodes\":[" +
                "{\"key\":\"checkouttime\",\"type\":\"allword\",\"regexTag\":true," +
                "\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}," +
                "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:）|\\\\))\\\\s*)\"," +
                "\"matchText\":\"\\\\s*(?:）|\\\\\\\\))\\\\s*\"}]}}}," +
                "{\"key\":\"ordernum\",\"type\":\"catch\",\"id\":\"lblBookingIdData2\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"key\":\"subcriber\",\"type\":\"catch\",\"id\":\"lblGuestNameData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}," +
                "{\"type\":\"start\",\"id\":\"(?:[a-zA-Z0-9]+)_lblRoomName\",\"tag\":true," +
                "\"tagStart\":true,\"tagName\":\"span\",\"recHtmlMatch\":{\"recNodes\":[" +
                "{\"type\":\"optional-start\",\"optionalStart\":true}," +
                "{\"type\":\"number\",\"regexTag\":true," +
                "\"regex\":\"\\\\s*\\\\d+(?: +\\\\d+)?\",\"regexNodes\":[" +
                "{\"type\":\"space\",\"regexTag\":true," +
                "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}," +
                "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:X)\\\\s*\"," +
                "\"matchText\":\"\\\\s*(?:X)\\\\s*\"}," +
                "{\"type\":\"space\",\"regexTag\":true," +
                "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}]}," +
                "{\"type\":\"optional-end\",\"optionalEnd\":true}," +
                "{\"key\":\"roomtype\",\"type\":\"allword\",\"regexTag\":true," +
                "\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]," +
                "\"lastNode\":{\"key\":\"roomtype\",\"type\":\"allword\",\"regexTag\":true," +
                "\"regex\":\"([\\\\s\\\\S]*";
    }

    /**
     * Returns the rest of the rule. It closes the room type regex, then adds the total price node,
     * the guest count node, the scene name and the two keyword fields.
     */
    private static String buildJsonTail() {
        // In the price span, moneytype captures a currency symbol, code or name, a space node
        // allows blanks, and money captures the amount. For "USD 1,234.50", moneytype gets "USD";
        // for money, the digit run takes "1", the separator group takes ",234" and the fraction
        // group takes ".50". The money regex also accepts Chinese numerals and leading words or
        // signs such as ≤ or >. Each lastNode repeats the final entry of its recNodes list word
        // for word, so editing one means editing both copies. inKeywordString and inKeywordPattern
        // hold the same "|"-joined list of phrases.
        return ")\",\"regCatch\":true}}},{\"type\":\"start\",\"id\":\"(?:[a-zA-Z0-9]+)_lblTotalPrice\"," +
                "\"tag\":true,\"tagStart\":true,\"tagName\":\"span\",\"recHtmlMatch\":{\"recNodes\":[" +
                "{\"key\":\"moneytype\",\"type\":\"moneytype\",\"regexTag\":true," +
                "\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"," +
                "\"regCatch\":true,\"regexNodes\":[" +
                "{\"type\":\"space\",\"regexTag\":true," +
                "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}," +
                "{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true," +
                "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|" +
                "(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])" +
                "[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?" +
                "(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}]}],\"lastNode\":" +
                "{\"key\":\"moneytype\",\"type\":\"moneytype\",\"regexTag\":true," +
                "\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"," +
                "\"regCatch\":true,\"regexNodes\":[" +
                "{\"type\":\"space\",\"regexTag\":true," +
                "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}," +
                "{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true," +
                "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|" +
                "(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])" +
                "[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?" +
                "(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}]}}}," +
                "{\"key\":\"guestnum\",\"type\":\"catch\",\"id\":\"lblOccupancyData\",\"tag\":true," +
                "\"tagCatch\":true,\"tagName\":\"span\"}]," +
                "\"lastNode\":{\"key\":\"guestnum\",\"type\":\"catch\",\"id\":\"lblOccupancyData\"," +
                "\"tag\":true,\"tagCatch\":true,\"tagName\":\"span\"}}]," +
                "\"sceneName\":\"安可达酒店订单\"," +
                "\"inKeywordString\":\"您的预订已成功确认|" +
                "Your booking is confirmed and complete|Your reservation is now confirmed|your reservation has been confirmed|your booking is confirmed|Your reservation|" +
                "您的预订已成功确认|您的预订现已确认|您的预订已经确认|您的预订|" +
                "您的預訂已經完成並確認|你的預訂已獲確認|訂房已完成|您的預訂|" +
                "votre réservation est garantie et a été réglée dans sa totalité|Votre réservation est maintenant confirmée|Votre réservation est confirmée|Votre réservation|" +
                "Ihre Buchung wurde bestätigt und abgeschlossen|Ihre Reservierung ist nun bestätigt|Ihre Buchung ist bestätigt|Ihre Buchung|" +
                "La prenotazione è confermata e completa|Ecco la conferma della tua prenotazione|la tua prenotazione è confermata|La tua prenotazione|" +
                "Tu reserva está confirmada|Tu reserva|" +
                "A sua reserva|A sua reserva está agora confirmada\"," +
                "\"inKeywordRefs\":{},\"inKeywordPattern\":\"" +
                "您的预订已成功确认|Your booking is confirmed and complete|Your reservation is now confirmed|your reservation has been confirmed|your booking is confirmed|Your reservation|" +
                "您的预订已成功确认|您的预订现已确认|您的预订已经确认|您的预订|" +
                "您的預訂已經完成並確認|你的預訂已獲確認|訂房已完成|您的預訂|" +
                "votre réservation est garantie et a été réglée dans sa totalité|Votre réservation est maintenant confirmée|Votre réservation est confirmée|Votre réservation|" +
                "Ihre Buchung wurde bestätigt und abgeschlossen|Ihre Reservierung ist nun bestätigt|Ihre Buchung ist bestätigt|Ihre Buchung|" +
                "La prenotazione è confermata e completa|Ecco la conferma della tua prenotazione|la tua prenotazione è confermata|La tua prenotazione|" +
                "Tu reserva está confirmada|Tu reserva|" +
                "A sua reserva|A sua reserva está agora confirmada\"}";
    }
}
