/*
 * Builds a single JSON rule describing how to pull hotel-booking fields out of an HTML
 * confirmation email, and keeps the result in a static field so later calls reuse it. getRecerJson
 * joins the strings from buildJsonHead and buildJsonTail. The split falls in the middle of a key
 * name, so only the two joined in that order form valid JSON. The rule names span elements by id
 * and attaches an output key to each captured value; spans holding several values get a nested
 * list of regex nodes. The trailer adds two identical bar-separated lists of confirmation phrases
 * under inKeywordString and inKeywordPattern.
 */
package cn.com.xy.sms.sdk.Iservice;

/**
 * 匹配期望规则
 */
public class ParseEmail05015108 {

    /**
     * Holds the cached rule text. It is null until the first getRecerJson call stores a result,
     * then keeps that string for the life of the class. Nothing in the class resets it, so edits
     * to the builders only show up after a fresh class load.
     */
    private static String data;

    /**
     * Returns the cached JSON when present. Otherwise it assembles head plus tail, stores the
     * result and returns it, so every call after the one that stores gets the same String object.
     */
    public static String getRecerJson() {
        if (data != null) {
            return data;
        }

        StringBuilder builder = new StringBuilder();
        // Head must come before tail. Head ends with the open fragment "r and tail starts with
        // egexTag":true, so swapping or dropping either half leaves malformed JSON.
        String head = buildJsonHead();
        builder.append(head);
        builder.append(buildJsonTail());

        // data is assigned only once the whole string exists, so it is either null or the complete
        // rule, never a partial one.
        data = builder.toString();
        return data;
    }

    /**
     * Writes the root object's scalar fields, opens matchs, its single match and that match's
     * recNodes list, then emits nodes up to the middle of the room-type lastNode. None of the
     * brackets it opens for the match are closed here. The bare brace blocks only group the Java
     * statements and have no effect on the output.
     */
    private static String buildJsonHead() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // Root-level identity fields are a rule id, a key prefix that the one types entry's key
        // also begins with, a one-element owners array holding a sender address, an empty
        // inKeywordRefs object and a scene label.
        builder.append("\"id\":\"05015108\",");
        builder.append("\"prefix\":\"travel_hotelorder_\",");
        builder.append("\"owners\":[\"no-reply@agoda.com\"],");
        builder.append("\"types\":{\"travel_hotelorder_channelname\":\"安可达\"},");
        builder.append("\"inKeywordRefs\":{},");
        builder.append("\"sceneName\":\"安可达酒店订单\",");

        // matchs holds exactly one match object, closed near the end of buildJsonTail, where its
        // recNodes list is followed by a lastNode.
        builder.append("\"matchs\":[");
        {
            builder.append("{");
            builder.append("\"id\":\"24091401\",");

            builder.append("\"recNodes\":[");
            {
                // A catch node pairs an output key with a span id and sets tag, tagName and
                // tagCatch to true, span and true. Every other catch node in this rule has the
                // same shape, so a new field can copy this block and change only key and id.
                builder.append("{");
                builder.append("\"key\":\"hotelname\",");
                builder.append("\"id\":\"lblHotelNameData\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");

                builder.append("{");
                // The _second keys pair with the Local-prefixed span ids and sit beside the plain
                // hotelname and hoteladd nodes.
                builder.append("\"key\":\"hotelname_second\",");
                builder.append("\"id\":\"lblLocalHotelNameData\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");


                builder.append("{");
                builder.append("\"key\":\"hoteladd\",");
                builder.append("\"id\":\"lblHotelAddressData\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");

                builder.append("{");
                builder.append("\"key\":\"hoteladd_second\",");
                builder.append("\"id\":\"lblLocalHotelAddressData\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");

                // Rooms and nights share one span, so this start node splits its text with a chain
                // of regexes into roomnum and nightnum instead of using a catch node.
                builder.append("{");
                builder.append("\"id\":\"lblReservationData\",");//房间数晚数　一晚一间房
                // A start node carries no key of its own. Its recHtmlMatch holds a nested recNodes
                // list plus a lastNode for the span's inner text, and every output key comes from
                // inside that.
                builder.append("\"type\":\"start\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagStart\":true,");
                builder.append("\"recHtmlMatch\":{");

                builder.append("\"recNodes\":[");
                {

                    builder.append("{");
                    builder.append("\"key\":\"roomnum\",");
                    builder.append("\"type\":\"number\",");
                    builder.append("\"regexTag\":true,");
                    // Each backslash is quadrupled here. Java source \\\\s becomes \\s in the JSON
                    // text and \s after JSON decoding. Decoded, this regex is (\s*\d+(?: +\d+)?):
                    // one digit run, optionally followed by spaces and a second digit run,
                    // captured as roomnum.
                    builder.append("\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",");
                    builder.append("\"regCatch\":true,");

                    builder.append("\"regexNodes\":[");
                    {

                        builder.append("{");
                        builder.append("\"type\":\"endwith\",");
                        builder.append("\"regexTag\":true,");
                        // Decoded, [\s\S]*?\s*(?:,)\s* lazily skips text up to the first comma and
                        // takes the whitespace around it; matchText repeats only the
                        // comma-and-whitespace part. For the text 1 room, 2 nights, the regexes
                        // read in order give roomnum 1, then this node spans " room, ", the space
                        // node matches nothing, and nightnum is 2.
                        builder.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\",");
                        builder.append("\"matchText\":\"\\\\s*(?:,)\\\\s*\"");
                        builder.append("},");

                        builder.append("{");
                        builder.append("\"type\":\"space\",");
                        builder.append("\"regexTag\":true,");
                        // A space node matches a possibly empty run of \s or either of the two
                        // escaped code points, so it cannot fail and only absorbs padding.
                        builder.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"");
                        builder.append("},");

                        builder.append("{");
                        // nightnum reuses the roomnum digit regex and is the last regexNodes
                        // entry, so nothing after the night count is matched.
                        builder.append("\"key\":\"nightnum\",");
                        builder.append("\"type\":\"number\",");
                        builder.append("\"regexTag\":true,");
                        builder.append("\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",");
                        builder.append("\"regCatch\":true");
                        builder.append("}");

                    }
                    builder.append("]");
                }
                builder.append("}");
                builder.append("],");

                // This lastNode repeats the single recNodes entry above, field for field. Every
                // lastNode in this rule copies the final entry of the recNodes list beside it, so
                // an edit to one must also be made to the other.
                builder.append("\"lastNode\":{");
                builder.append("\"key\":\"roomnum\",");
                builder.append("\"type\":\"number\",");
                builder.append("\"regexTag\":true,");
                builder.append("\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",");
                builder.append("\"regCatch\":true,");

                builder.append("\"regexNodes\":[");
                {
                    builder.append("{");
                    builder.append("\"type\":\"endwith\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\",");
                    builder.append("\"matchText\":\"\\\\s*(?:,)\\\\s*\"");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"type\":\"space\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"key\":\"nightnum\",");
                    builder.append("\"type\":\"number\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\",");
                    builder.append("\"regCatch\":true");
                    builder.append("}");
                }
                builder.append("]");
                // These three braces close lastNode, recHtmlMatch and the start node, in that
                // order. The trailing comma is needed because more recNodes follow.
                builder.append("}");
                builder.append("}");
                builder.append("},");

                builder.append("{");
                builder.append("\"key\":\"checkindate\",");
                builder.append("\"id\":\"lblCheckInData\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");

                builder.append("{");
                // This is the hotel check-in span. Only it and its check-out counterpart set
                // optional:true. Of its text, only the part between the opening and closing
                // bracket nodes is keyed, as checkintime.
                builder.append("\"id\":\"lblHotelCheckInData\",");
                builder.append("\"type\":\"start\",");
                builder.append("\"tag\":true,");
                builder.append("\"optional\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagStart\":true,");
                builder.append("\"recHtmlMatch\":{");

                builder.append("\"recNodes\":[");
                {
                    builder.append("{");
                    builder.append("\"type\":\"default\",");
                    builder.append("\"regexTag\":true,");
                    // The opening-bracket regex accepts either a character written as a
                    // single-backslash Java unicode escape, which the compiler turns into the
                    // literal character, or an ASCII parenthesis, each with surrounding
                    // whitespace. It has no capture group and no key.
                    builder.append("\"regex\":\"(?:\\\\s*(?:\uff08|\\\\()\\\\s*)\",");
                    builder.append("\"matchText\":\"\\\\s*(?:\uff08|\\\\\\\\()\\\\s*\",");

                    builder.append("\"regexNodes\":[");
                    {
                        builder.append("{");
                        builder.append("\"key\":\"checkintime\",");
                        builder.append("\"type\":\"allword\",");
                        builder.append("\"regexTag\":true,");
                        // checkintime is the only capture in this group and uses greedy ([\s\S]*),
                        // which on its own would run to the end of the span. The closing-bracket
                        // node after it carries no key.
                        builder.append("\"regex\":\"([\\\\s\\\\S]*)\",");
                        builder.append("\"regCatch\":true");
                        builder.append("},");

                        builder.append("{");
                        builder.append("\"type\":\"default\",");
                        builder.append("\"regexTag\":true,");
                        // Mirrors the opening-bracket node for the closing side: a Java unicode
                        // escape or an ASCII closing parenthesis, with whitespace.
                        builder.append("\"regex\":\"(?:\\\\s*(?:\uff09|\\\\))\\\\s*)\",");
                        builder.append("\"matchText\":\"\\\\s*(?:\uff09|\\\\\\\\))\\\\s*\"");
                        builder.append("}");
                    }
                    builder.append("]");
                    builder.append("}");

                    builder.append("],");

                    builder.append("\"lastNode\":{");
                    builder.append("\"type\":\"default\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"(?:\\\\s*(?:\uff08|\\\\()\\\\s*)\",");
                    builder.append("\"matchText\":\"\\\\s*(?:\uff08|\\\\\\\\()\\\\s*\",");

                    builder.append("\"regexNodes\":[");

                    builder.append("{");
                    builder.append("\"key\":\"checkintime\",");
                    builder.append("\"type\":\"allword\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"([\\\\s\\\\S]*)\",");
                    builder.append("\"regCatch\":true");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"type\":\"default\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"(?:\\\\s*(?:\uff09|\\\\))\\\\s*)\",");
                    builder.append("\"matchText\":\"\\\\s*(?:\uff09|\\\\\\\\))\\\\s*\"");
                    builder.append("}");

                    // These close regexNodes and then lastNode; the next two appends close
                    // recHtmlMatch and the start node itself.
                    builder.append("]");
                    builder.append("}");

                }
                builder.append("}");
                builder.append("},");

                builder.append("{");
                // The check-out date and the optional bracketed node below follow the same layout
                // as the check-in pair, with checkouttime as the only captured key.
                builder.append("\"key\":\"checkoutdate\",");
                builder.append("\"id\":\"lblCheckOutData\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");

                builder.append("{");
                builder.append("\"id\":\"lblHotelCheckOutData\",");
                builder.append("\"type\":\"start\",");
                builder.append("\"tag\":true,");
                builder.append("\"optional\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagStart\":true,");
                builder.append("\"recHtmlMatch\":{");

                builder.append("\"recNodes\":[");
                {
                    builder.append("{");
                    builder.append("\"type\":\"default\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"(?:\\\\s*(?:\uff08|\\\\()\\\\s*)\",");
                    builder.append("\"matchText\":\"\\\\s*(?:\uff08|\\\\\\\\()\\\\s*\",");

                    builder.append("\"regexNodes\":[");
                    {
                        builder.append("{");
                        builder.append("\"key\":\"checkouttime\",");
                        builder.append("\"type\":\"allword\",");
                        builder.append("\"regexTag\":true,");
                        builder.append("\"regex\":\"([\\\\s\\\\S]*)\",");
                        builder.append("\"regCatch\":true");
                        builder.append("},");

                        builder.append("{");
                        builder.append("\"type\":\"default\",");
                        builder.append("\"regexTag\":true,");
                        builder.append("\"regex\":\"(?:\\\\s*(?:\uff09|\\\\))\\\\s*)\",");
                        builder.append("\"matchText\":\"\\\\s*(?:\uff09|\\\\\\\\))\\\\s*\"");
                        builder.append("}");
                    }
                    builder.append("]");
                    builder.append("}");

                    builder.append("],");

                    builder.append("\"lastNode\":{");
                    builder.append("\"type\":\"default\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"(?:\\\\s*(?:\uff08|\\\\()\\\\s*)\",");
                    builder.append("\"matchText\":\"\\\\s*(?:\uff08|\\\\\\\\()\\\\s*\",");


                    builder.append("\"regexNodes\":[");

                    builder.append("{");
                    builder.append("\"key\":\"checkouttime\",");
                    builder.append("\"type\":\"allword\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"([\\\\s\\\\S]*)\",");
                    builder.append("\"regCatch\":true");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"type\":\"default\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"(?:\\\\s*(?:\uff09|\\\\))\\\\s*)\",");
                    builder.append("\"matchText\":\"\\\\s*(?:\uff09|\\\\\\\\))\\\\s*\"");
                    builder.append("}");

                    builder.append("]");
                    builder.append("}");
                }
                builder.append("}");
                builder.append("},");

                builder.append("{");
                builder.append("\"key\":\"ordernum\",");
                // This id has a trailing 2, unlike its neighbours, and must stay exact; only the
                // room and price ids use regex syntax.
                builder.append("\"id\":\"lblBookingIdData2\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");

                builder.append("{");
                // Keys are emitted verbatim, so any reader of the extracted fields must look up
                // subcriber with exactly this spelling.
                builder.append("\"key\":\"subcriber\",");
                builder.append("\"id\":\"lblGuestNameData\",");
                builder.append("\"type\":\"catch\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagCatch\":true");
                builder.append("},");
                //动态房间
                builder.append("{");
                // The id is a regex. (?:[a-zA-Z0-9]+)_lblRoomName fits ids such as r1_lblRoomName,
                // where the alphanumeric prefix varies per room. It needs no quadruple escaping
                // because it contains no backslash.
                builder.append("\"id\":\"(?:[a-zA-Z0-9]+)_lblRoomName\",");
                builder.append("\"type\":\"start\",");
                builder.append("\"tag\":true,");
                builder.append("\"tagName\":\"span\",");
                builder.append("\"tagStart\":true,");
                builder.append("\"recHtmlMatch\":{");

                builder.append("\"recNodes\":[");
                {
                    // optional-start and optional-end bracket the count prefix, so text may or may
                    // not begin with it. For 2 X Deluxe Room, the count regex takes 2, the space
                    // node takes the space, the X node takes "X ", and roomtype captures Deluxe
                    // Room; without a prefix, roomtype takes the whole text.
                    builder.append("{");
                    builder.append("\"type\":\"optional-start\",");
                    builder.append("\"optionalStart\":true");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"type\":\"number\",");
                    builder.append("\"regexTag\":true,");
                    // This count regex has no capture group, no key and no regCatch, so no output
                    // key receives the number; only roomtype does.
                    builder.append("\"regex\":\"\\\\s*\\\\d+(?: +\\\\d+)?\",");
                    builder.append("\"regexNodes\":[");

                    builder.append("{");
                    builder.append("\"type\":\"space\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"type\":\"default\",");
                    builder.append("\"regexTag\":true,");
                    // The regex needs an uppercase X. It has no case-insensitive flag, so a
                    // lowercase x does not match.
                    builder.append("\"regex\":\"\\\\s*(?:X)\\\\s*\",");
                    builder.append("\"matchText\":\"\\\\s*(?:X)\\\\s*\"");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"type\":\"space\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"");
                    builder.append("}");
                    builder.append("]");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"type\":\"optional-end\",");
                    builder.append("\"optionalEnd\":true");
                    builder.append("},");

                    builder.append("{");
                    builder.append("\"key\":\"roomtype\",");
                    builder.append("\"type\":\"allword\",");
                    builder.append("\"regexTag\":true,");
                    builder.append("\"regex\":\"([\\\\s\\\\S]*)\",");
                    builder.append("\"regCatch\":true");
                    builder.append("}");
                }
                builder.append("],");
                builder.append("\"lastNode\":{");
                builder.append("\"key\":\"roomtype\",");
                builder.append("\"type\":\"allword\",");
                // The string stops mid-name after "r. buildJsonTail resumes with egexTag to
                // complete the roomtype lastNode's regexTag key.
                builder.append("\"r");
            }
        }
        // The returned text is not valid JSON on its own. It leaves open the roomtype lastNode,
        // the room recHtmlMatch and node, the match's recNodes list, the match, matchs and the
        // root object.
        return builder.toString();
    }

    /**
     * Continues exactly where buildJsonHead stopped. It finishes the room-type lastNode, adds the
     * dynamic price node and the guest-count node, closes the match and matchs, then appends the
     * two keyword lists and the root's closing brace.
     */
    private static String buildJsonTail() {
        StringBuilder builder = new StringBuilder();
        builder.append("egexTag\":true,");
        builder.append("\"regex\":\"([\\\\s\\\\S]*)\",");
        builder.append("\"regCatch\":true");
        // These close the roomtype lastNode, the room recHtmlMatch and the room start node. The
        // comma keeps the match's recNodes list open for the price node.
        builder.append("}");
        builder.append("}");
        builder.append("},");

        //动态价格
        builder.append("{");
        // Uses the same id-as-regex scheme as the room node, here for ids ending in _lblTotalPrice
        // such as p7_lblTotalPrice.
        builder.append("\"id\":\"(?:[a-zA-Z0-9]+)_lblTotalPrice\",");
        builder.append("\"type\":\"start\",");
        builder.append("\"tag\":true,");
        builder.append("\"tagName\":\"span\",");
        builder.append("\"tagStart\":true,");
        builder.append("\"recHtmlMatch\":{");

        builder.append("\"recNodes\":[");
        {
            builder.append("{");
            builder.append("\"key\":\"moneytype\",");
            builder.append("\"type\":\"moneytype\",");
            builder.append("\"regexTag\":true,");
            builder.append("\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5\uffe5$\uff04\uffe1\u20ac\u00a3]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|\u7f8e[\u5143\u91d1]|\u4eba\u6c11[\u5e01\u5e63]|\u82f1\u9551|\u6fb3\u95e8[\u5143\u5e01]|\u6fb3\u9580\u5e63|[\u65e5\u6b27]\u5143|[\u6e2f\u52a0][\u5e01\u5143]|PHP|\u5f53\u5730\u8d27?\u5e01|\u6fb3\u5927\u5229\u4e9a\u5143|\u52a0\u62ff\u5927\u5143|[\u5916\u8461]\u5e01|\u51b0\u5c9b\u514b\u6717|MYR|TWD|\u65b0\u52a0\u5761[\u5143\u5e01]|\u83f2\u5f8b\u5bbe\u6bd4\u7d22|\u745e\u5178\u514b\u6717|\u65b0?\u53f0\u5e01|THB|INR))\",");
            builder.append("\"regCatch\":true,");

            builder.append("\"regexNodes\":[");
            {
                builder.append("{");
                builder.append("\"type\":\"space\",");
                builder.append("\"regexTag\":true,");
                // Absorbs optional padding between the currency marker and the amount, so both USD
                // 120 and USD120 reach the money regex at the first digit.
                builder.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"");
                builder.append("},");

                builder.append("{");
                builder.append("\"key\":\"money\",");
                builder.append("\"type\":\"money\",");
                builder.append("\"regexTag\":true,");
                // After decoding, the money regex has four top-level alternatives, three built
                // mostly from escaped characters. The numeric one takes an optional bracket and
                // sign, then a digit run whose lookbehind stops it from starting right after a
                // digit, period or listed character. Next come optional groups of a comma or
                // escaped separator plus three digits, an optional decimal part with optional
                // spaces around the dot, and an optional escaped suffix. For 1,234.50 this gives
                // 1, then ,234, then .50.
                builder.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
                builder.append("\"regCatch\":true");
                builder.append("}");

            }
            builder.append("]");
        }
        builder.append("}");
        // These close the price node's single recNodes entry and the list; the lastNode after it
        // copies that entry.
        builder.append("],");

        builder.append("\"lastNode\":{");
        builder.append("\"key\":\"moneytype\",");
        builder.append("\"type\":\"moneytype\",");
        builder.append("\"regexTag\":true,");
        builder.append("\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5\uffe5$\uff04\uffe1\u20ac\u00a3]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|\u7f8e[\u5143\u91d1]|\u4eba\u6c11[\u5e01\u5e63]|\u82f1\u9551|\u6fb3\u95e8[\u5143\u5e01]|\u6fb3\u9580\u5e63|[\u65e5\u6b27]\u5143|[\u6e2f\u52a0][\u5e01\u5143]|PHP|\u5f53\u5730\u8d27?\u5e01|\u6fb3\u5927\u5229\u4e9a\u5143|\u52a0\u62ff\u5927\u5143|[\u5916\u8461]\u5e01|\u51b0\u5c9b\u514b\u6717|MYR|TWD|\u65b0\u52a0\u5761[\u5143\u5e01]|\u83f2\u5f8b\u5bbe\u6bd4\u7d22|\u745e\u5178\u514b\u6717|\u65b0?\u53f0\u5e01|THB|INR))\",");
        builder.append("\"regCatch\":true,");

        builder.append("\"regexNodes\":[");
        {
            builder.append("{");
            builder.append("\"type\":\"space\",");
            builder.append("\"regexTag\":true,");
            builder.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"");
            builder.append("},");

            builder.append("{");
            builder.append("\"key\":\"money\",");
            builder.append("\"type\":\"money\",");
            builder.append("\"regexTag\":true,");
            builder.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
            builder.append("\"regCatch\":true");
            builder.append("}");

        }
        builder.append("]");
        builder.append("}");
        builder.append("}");
        // These close the price lastNode, its recHtmlMatch and the price node. The comma is
        // required because the guest-count node follows.
        builder.append("},");

        builder.append("{");
        builder.append("\"key\":\"guestnum\",");
        builder.append("\"id\":\"lblOccupancyData\",");
        builder.append("\"type\":\"catch\",");
        builder.append("\"tag\":true,");
        builder.append("\"tagName\":\"span\",");
        builder.append("\"tagCatch\":true");
        // There is no comma after this brace because guestnum is the last entry of the match's
        // recNodes. Adding a node after it means adding the comma here.
        builder.append("}");
        builder.append("],");
        // The match-level lastNode copies guestnum, the final recNodes entry, keeping the same
        // rule as every nested lastNode.
        builder.append("\"lastNode\":{");
        builder.append("\"key\":\"guestnum\",");
        builder.append("\"id\":\"lblOccupancyData\",");
        builder.append("\"type\":\"catch\",");
        builder.append("\"tag\":true,");
        builder.append("\"tagName\":\"span\",");
        builder.append("\"tagCatch\":true");
        builder.append("}");
        // These close the single match object and then the matchs array. The comma leads into the
        // root object's keyword fields.
        builder.append("}");
        builder.append("],");
        //规则尾部　  规则
        builder.append("\"inKeywordString\":\"");
        builder.append("您的预订已成功确认").append("|");
        builder.append("Your booking is confirmed and complete").append("|");
        builder.append("Your reservation is now confirmed").append("|");
        builder.append("your reservation has been confirmed").append("|");
        builder.append("your booking is confirmed").append("|");
        builder.append("Your reservation").append("|");
        builder.append("您的预订已成功确认").append("|");
        builder.append("您的预订现已确认").append("|");
        builder.append("您的预订已经确认").append("|");
        builder.append("您的预订").append("|");
        builder.append("您的預訂已經完成並確認").append("|");
        builder.append("你的預訂已獲確認").append("|");
        builder.append("訂房已完成").append("|");
        builder.append("您的預訂").append("|");
        builder.append("votre réservation est garantie et a été réglée dans sa totalité").append("|");
        builder.append("Votre réservation est maintenant confirmée").append("|");
        builder.append("Votre réservation est confirmée").append("|");
        builder.append("Votre réservation").append("|");
        builder.append("Ihre Buchung wurde bestätigt und abgeschlossen").append("|");
        builder.append("Ihre Reservierung ist nun bestätigt").append("|");
        builder.append("Ihre Buchung ist bestätigt").append("|");
        builder.append("Ihre Buchung").append("|");
        builder.append("La prenotazione è confermata e completa").append("|");
        builder.append("Ecco la conferma della tua prenotazione").append("|");
        builder.append("la tua prenotazione è confermata").append("|");
        builder.append("La tua prenotazione").append("|");
        builder.append("Tu reserva está confirmada").append("|");
        builder.append("Tu reserva").append("|");
        builder.append("A sua reserva").append("|");
        builder.append("A sua reserva está agora confirmada");
        builder.append("\",");

        // inKeywordPattern repeats the inKeywordString list entry for entry. A phrase added to one
        // list should go into the other at the same position to keep the two identical.
        builder.append("\"inKeywordPattern\":\"");
        builder.append("您的预订已成功确认").append("|");
        builder.append("Your booking is confirmed and complete").append("|");
        builder.append("Your reservation is now confirmed").append("|");
        builder.append("your reservation has been confirmed").append("|");
        builder.append("your booking is confirmed").append("|");
        builder.append("Your reservation").append("|");
        builder.append("您的预订已成功确认").append("|");
        builder.append("您的预订现已确认").append("|");
        builder.append("您的预订已经确认").append("|");
        builder.append("您的预订").append("|");
        builder.append("您的預訂已經完成並確認").append("|");
        builder.append("你的預訂已獲確認").append("|");
        builder.append("訂房已完成").append("|");
        builder.append("您的預訂").append("|");
        builder.append("votre réservation est garantie et a été réglée dans sa totalité").append("|");
        builder.append("Votre réservation est maintenant confirmée").append("|");
        builder.append("Votre réservation est confirmée").append("|");
        builder.append("Votre réservation").append("|");
        builder.append("Ihre Buchung wurde bestätigt und abgeschlossen").append("|");
        builder.append("Ihre Reservierung ist nun bestätigt").append("|");
        builder.append("Ihre Buchung ist bestätigt").append("|");
        builder.append("Ihre Buchung").append("|");
        builder.append("La prenotazione è confermata e completa").append("|");
        builder.append("Ecco la conferma della tua prenotazione").append("|");
        builder.append("la tua prenotazione è confermata").append("|");
        builder.append("La tua prenotazione").append("|");
        builder.append("Tu reserva está confirmada").append("|");
        builder.append("Tu reserva").append("|");
        builder.append("A sua reserva").append("|");
        builder.append("A sua reserva está agora confirmada");
        // This closes the inKeywordPattern string with no trailing comma, since it is the root's
        // last field; the brace after it closes the root object.
        builder.append("\"");

        builder.append("}");

        // This fragment alone starts mid-key; only when joined after the head's text does it form
        // one complete JSON object.
        return builder.toString();
    }

}
