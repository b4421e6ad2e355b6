/*
 * Builds, on first request, one JSON text that describes how fields are picked out of an HTML
 * mail. The text is a tree of tag nodes and regex nodes, and its capturing nodes carry keys such
 * as moneytype1, date, curdate, totalcreditmoney, withdrawals, curmoney1, curlowmoney1, owner,
 * cardnum, month and point. getRecerJson is the only public entry: it joins the four private part
 * builders in a fixed order and keeps the result in a static field, which later calls return
 * unchanged. The parts cut through JSON strings and even through regex tokens, so only their
 * joined text is well-formed. Each regex is escaped twice because it passes through Java, then
 * JSON, then the regex engine.
 */
package cn.com.xy.sms.sdk.Iservice;

/**
 * Every member is static and every member but getRecerJson is private, so the class is used only
 * through that one method and has no instance state.
 */
public class ParseEmail01003124{
	/**
	 * Holds the joined JSON. It is null until the first call to getRecerJson and is then never
	 * reset, so the same text is returned from then on.
	 */
	private static String data;

	// Builds the scene JSON once and caches it.
	public static String getRecerJson(){
		// Once the text is built, it is returned without being rebuilt. Every part is made only
		// from constants, so two builds always produce equal text. If two threads both see null,
		// each assigns an equal string.
		if(data != null){
			return data;
		}
		
		// The order is required. jsonPart0 ends inside a money regex at "(?:(?" and jsonPart1
		// begins with "<![", which completes a lookbehind. jsonPart2 ends with the backslashes and
		// s of \\s and jsonPart3 begins with the "*" that follows. Swapping, skipping or trimming
		// any part gives malformed JSON or a broken regex.
		data = jsonPart0() + jsonPart1() + jsonPart2() + jsonPart3();
		
		return data;
	}

	/**
	 * Writes the opening of the JSON: the root object, its matchs array with one match entry, and
	 * that entry's lastNode, a table node with index 2. It then starts the recNodes list and stops
	 * partway through the money regex of the first recNode. The fragment it returns is not valid
	 * JSON on its own.
	 */
	private static String jsonPart0(){
		StringBuffer jsonSB0 = new StringBuffer();

		// Root object. Its matchs array holds exactly one match object, which is closed near the
		// end of jsonPart3 together with the scene-level fields.
		jsonSB0.append("{");
		jsonSB0.append("\"matchs\":[");
		jsonSB0.append("{");
		// The match entry's lastNode has pureType deep and tagStart true. Its regex rules sit in
		// the nested recHtmlMatch, and its index, tag, tagName and type fields come after that
		// block.
		jsonSB0.append("\"lastNode\":{");
		jsonSB0.append("\"pureType\":\"deep\",");
		jsonSB0.append("\"tagStart\":true,");
		// recHtmlMatch pairs a lastNode with a recNodes list. In every recHtmlMatch built here,
		// both hold the same regex node sequence and the same label, so an edit made to one has to
		// be copied into the other to keep them equal.
		jsonSB0.append("\"recHtmlMatch\":{");
		jsonSB0.append("\"lastNode\":{");
		jsonSB0.append("\"regexTag\":true,");
		// A regex node with regCatch true always wraps its regex in one outer capturing group and
		// names the captured text with key. Regex nodes without regCatch never carry a key.
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5\uffe5$\uff04\uffe1\u20ac\u00a3]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|\u7f8e[\u5143\u91d1]|\u4eba\u6c11[\u5e01\u5e63]|\u82f1\u9551|\u6fb3\u95e8[\u5143\u5e01]|\u6fb3\u9580\u5e63|[\u65e5\u6b27]\u5143|[\u6e2f\u52a0][\u5e01\u5143]|PHP|\u5f53\u5730\u8d27?\u5e01|\u6fb3\u5927\u5229\u4e9a\u5143|\u52a0\u62ff\u5927\u5143|[\u5916\u8461]\u5e01|\u51b0\u5c9b\u514b\u6717|MYR|TWD|\u65b0\u52a0\u5761[\u5143\u5e01]|\u83f2\u5f8b\u5bbe\u6bd4\u7d22|\u745e\u5178\u514b\u6717|\u65b0?\u53f0\u5e01|THB|INR))\",");
		jsonSB0.append("\"key\":\"moneytype1\",");
		jsonSB0.append("\"type\":\"moneytype\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		// For type endwith, the regex is a lazy "[\\s\\S]*?" followed by the label, so it matches
		// text that runs up to and ends with the label, while matchText keeps only the label and
		// the whitespace around it. Escaping works like this: the source text \\\\s becomes \\s in
		// the JSON, and a JSON parser turns that into \s for the regex engine.
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"type\":\"endwith\"");
		jsonSB0.append("},");
		// recNodes repeats exactly the lastNode's currency node and endwith label. The same pair
		// appears again in the fifth recNodes entry at the end of jsonPart3.
		jsonSB0.append("\"recNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5\uffe5$\uff04\uffe1\u20ac\u00a3]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|\u7f8e[\u5143\u91d1]|\u4eba\u6c11[\u5e01\u5e63]|\u82f1\u9551|\u6fb3\u95e8[\u5143\u5e01]|\u6fb3\u9580\u5e63|[\u65e5\u6b27]\u5143|[\u6e2f\u52a0][\u5e01\u5143]|PHP|\u5f53\u5730\u8d27?\u5e01|\u6fb3\u5927\u5229\u4e9a\u5143|\u52a0\u62ff\u5927\u5143|[\u5916\u8461]\u5e01|\u51b0\u5c9b\u514b\u6717|MYR|TWD|\u65b0\u52a0\u5761[\u5143\u5e01]|\u83f2\u5f8b\u5bbe\u6bd4\u7d22|\u745e\u5178\u514b\u6717|\u65b0?\u53f0\u5e01|THB|INR))\",");
		jsonSB0.append("\"key\":\"moneytype1\",");
		jsonSB0.append("\"type\":\"moneytype\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"type\":\"endwith\"");
		jsonSB0.append("}");
		jsonSB0.append("]");
		jsonSB0.append("},");
		// Closes the outer lastNode with index 2, tag true, tagName table and type start. The
		// fifth recNodes entry ends with these same four values.
		jsonSB0.append("\"index\":2,");
		jsonSB0.append("\"tag\":true,");
		jsonSB0.append("\"tagName\":\"table\",");
		jsonSB0.append("\"type\":\"start\"");
		jsonSB0.append("},");
		// The match entry's recNodes list holds five entries. The first is a table node with index
		// 4 that holds the date and amount captures. The second is a td node with index 1 that
		// holds the greeting, owner, cardnum and month rules. Then come a td match node, a td
		// catch node for key point, and a repeat of the lastNode above.
		jsonSB0.append("\"recNodes\":[");
		// First recNode. Its regex rules run from here into jsonPart3, where it closes with index
		// 4 and tagName table.
		jsonSB0.append("{");
		jsonSB0.append("\"pureType\":\"deep\",");
		jsonSB0.append("\"tagStart\":true,");
		jsonSB0.append("\"recHtmlMatch\":{");
		jsonSB0.append("\"lastNode\":{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// Date pattern stored under key date with type undate. Its main body repeats one to three
		// times ({1,3}). Each time it takes a numeric form or a CJK word form: a day with an
		// English month name, separated year, month and day, a slash form, or packed digits.
		// Optional brackets and a trailing qualifier may surround it. Lookbehinds such as
		// (?<!\\d[...] ?) stop a match from starting just after a digit and a unit character. The
		// year prefixes accepted here are 20, 00 or 11.
		jsonSB0.append("\"regex\":\"((?:(?: ??[(\uff08 ]?(?:\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<!\\\\d[\u65e5\u53f7] ?)(?:(?:(?:(?:(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[\\\\-\u5e74]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-\u6708]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[/\u5e74\uff0f]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/\u6708\uff0f]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d[\\\\.\u5e74])?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.\u6708])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/\uff0f]\\\\d\\\\d?(?:[/\uff0f](?:20|00|11)?\\\\d\\\\d)?)|(?<!\\\\d[\u65e5\u53f7 ] ?|\\\\d)(?:(?:(?:20|00|11)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00|11)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00))(?! ?[/:\uff1a\u5e74\u6708]|\\\\d+[\\\\-/\u5e74\u6708]))[\u65e5\u53f7]?|(?:\\\\d{4}(?:(?:[1][0-2]|[0]?[0-9])\u6708|\u5e74))?\\\\d\\\\d?[\u65e5\u53f7](?![\u65e5\u53f7\u5e74\u6708:\uff1a]|\\\\.\\\\d)|(?:(?<!\\\\d[\u6708\u65e5\u53f7\u5e74])\\\\d\\\\d(?:\\\\d\\\\d)? ?\u5e74|(?<!\\\\d[\u6708\u65e5\u53f7]) ?\\\\d{1,4} ?\u6708|(?<!\\\\d[\u65e5\u53f7]) ?\\\\d{1,4} ?[\u65e5\u53f7]){1,3})[\u5e95\u672b\u521d]?|[\u672c\u4e0a\u4e0b\u8fd9\u5f53\u6bcf]?(?:\u5468|\u661f\u671f)[\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e51-7]\u7684?|[\u672c\u4e0a\u4e0b]\u5468(?![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e51-7])|[\u4eca\u4e0a\u4e0b\u660e\u6b21]\u5e74\u5e74?[\u521d\u672b\u5e95\u5185]?|\u5e74[\u521d\u672b\u5e95\u5185]|[\u4eca\u660e\u6628\u5f53\u6b21\u5373\u767d\u524d\u540e][\u5929\u65e5]|[\u672c\u4e0a\u4e0b\u8fd9\u5f53\u6b21]?\u6708?\u6708[\u5e95\u672b\u521d]|\u524d[1-5\u4e00\u4e8c\u4e09\u56db\u4e94][\u65e5\u5929]|[\u4e0a\u4e0b]?[1-5\u4e00\u4e8c\u4e09\u56db\u4e94]?\u4e2a?\u5de5\u4f5c\u65e5|\u4e0b[\u4e2a\u6b21]\u6708\u7ed3\u65e5|[\u672c\u4e0a\u4e0b\u8fd9\u5f53\u6b21\u6bcf]\u4e2a?\u6708\u7684?(?:\u6700\u540e[\u4e001]\u5929)?|\u7b2c[1-5\u4e00\u4e8c\u4e09\u56db\u4e94][\u65e5\u5929]|\u73b0\u5728|\u7acb\u5373|\u4e00[\u53f7\u65e5](?=\u8d77|\u5f00\u59cb|\u7ed3\u675f)|\u8d26\u5355\u65e5\\\\+\\\\d\\\\d?\u5929|(?:[\u6263\u8fd8]\u6b3e|[\u79bb\u5230]\u5e97)\u5f53?\u65e5|\u8fd8[\u5dee\u6709\u5269]1\u5929)[)\uff09]? ??){1,3}[\u5185\u8d77\u524d\u540e]??(?:[\u6709\u751f\u5931]\u6548|\u5230\u671f)??))\",");
		jsonSB0.append("\"key\":\"date\",");
		jsonSB0.append("\"type\":\"undate\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		// A startwith node: its regex is the label with optional whitespace, followed by a lazy
		// "[\\s\\S]*?", so it takes the label and as little after it as the following nodes allow.
		// matchText holds only the label. In this list, each startwith label node is followed by
		// the capturing node for its value.
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5230\u671f\u8fd8\u6b3e\u65e5)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u5230\u671f\u8fd8\u6b3e\u65e5)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// Current-date pattern stored under key curdate with type date. Unlike the date pattern,
		// it takes only one occurrence and accepts only 20 or 00 as a year prefix. In the
		// packed-digit branch the month must match [1][0-2], [0][1-9] or 00: "10" to "12" pass the
		// first class and "01" to "09" the second, while a month pair of "13" cannot match that
		// branch.
		jsonSB0.append("\"regex\":\"((?:\\\\s??[(\uff08 ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-\u5e74]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-\u6708]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/\u5e74\uff0f]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/\u6708\uff0f]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.\u5e74])?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.\u6708])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/\uff0f]\\\\d\\\\d?(?:[/\uff0f](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[\u65e5\u53f7]))?[\u65e5\u53f7]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d\u6708])(?:[\u672c\u5f53\u8fd9\u6b21\u4e0a\u4e0b]\u4e2a?\u6708)?\\\\d\\\\d?[\u65e5\u53f7]|[\u4eca\u5f53\u6b21\u660e\u6628\u672c][\u65e5\u5929])[)\uff09]? ??))\",");
		jsonSB0.append("\"key\":\"curdate\",");
		jsonSB0.append("\"type\":\"date\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u4fe1\u7528\u989d\u5ea6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u4fe1\u7528\u989d\u5ea6)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// Money pattern stored under key totalcreditmoney. It has a random-range branch, a branch
		// of one or two numerals followed by fixed characters, and a main branch. The main branch
		// takes an optional comparison or qualifier prefix, an optional bracket and sign, a run of
		// digits or CJK numerals, and groups of a separator plus three digits. An optional decimal
		// part and an optional unit character can follow. For "1,234.56", the run takes "1", one
		// group takes ",234" and the decimal part takes ".56".
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"totalcreditmoney\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u9884\u501f\u73b0\u91d1\u989d\u5ea6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u9884\u501f\u73b0\u91d1\u989d\u5ea6)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// Same money pattern, stored under key withdrawals. The lookbehind before the digit run
		// forbids a start right after a digit, a CJK numeral or a dot. So in "3.50" a match may
		// start at "3" but never at "50" or "0".
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"withdrawals\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		// Label node paired with the curmoney1 capture. That capture's regex starts at the end of
		// this method and finishes in jsonPart1.
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5e94\u8fd8\u6b3e\u603b\u989d)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u5e94\u8fd8\u6b3e\u603b\u989d)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// This last append stops inside a lookbehind, right after "(?:(?". jsonPart1 supplies the
		// rest, starting "<![", so the joined text reads "(?:(?<![". The fragment must stay
		// unterminated here.
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?");

		String part0 = jsonSB0.toString();

		return part0;

	}

	/**
	 * Writes the middle of the first recNode: the rest of the curmoney1 regex, the curlowmoney1
	 * pair, and the close of its lastNode with that node's own label. It then writes the start of
	 * its recNodes copy, up to and including the withdrawals node. Both ends of this fragment are
	 * valid only next to the neighbouring parts.
	 */
	private static String jsonPart1(){
		StringBuffer jsonSB0 = new StringBuffer();

		// Completes the money regex begun in jsonPart0, then closes its JSON string with the
		// escaped quote and the comma.
		jsonSB0.append("<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"curmoney1\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		// Label node paired with the curlowmoney1 capture that follows. This is the last label and
		// capture pair in the regexNodes list.
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u6700\u4f4e\u8fd8\u6b3e\u989d)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u6700\u4f4e\u8fd8\u6b3e\u989d)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"curlowmoney1\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("}");
		// Ends the eleven-node regexNodes list. The lastNode then gives its own startwith label
		// through matchText and regex.
		jsonSB0.append("],");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u8d26\u5355\u65e5)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u8d26\u5355\u65e5)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		// recNodes copy of the same eleven regex nodes and the same label. It is finished in
		// jsonPart3.
		jsonSB0.append("\"recNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// The same date pattern as in the lastNode above, repeated word for word for the recNodes
		// copy.
		jsonSB0.append("\"regex\":\"((?:(?: ??[(\uff08 ]?(?:\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<!\\\\d[\u65e5\u53f7] ?)(?:(?:(?:(?:(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[\\\\-\u5e74]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-\u6708]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[/\u5e74\uff0f]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/\u6708\uff0f]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d[\\\\.\u5e74])?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.\u6708])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/\uff0f]\\\\d\\\\d?(?:[/\uff0f](?:20|00|11)?\\\\d\\\\d)?)|(?<!\\\\d[\u65e5\u53f7 ] ?|\\\\d)(?:(?:(?:20|00|11)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00|11)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00))(?! ?[/:\uff1a\u5e74\u6708]|\\\\d+[\\\\-/\u5e74\u6708]))[\u65e5\u53f7]?|(?:\\\\d{4}(?:(?:[1][0-2]|[0]?[0-9])\u6708|\u5e74))?\\\\d\\\\d?[\u65e5\u53f7](?![\u65e5\u53f7\u5e74\u6708:\uff1a]|\\\\.\\\\d)|(?:(?<!\\\\d[\u6708\u65e5\u53f7\u5e74])\\\\d\\\\d(?:\\\\d\\\\d)? ?\u5e74|(?<!\\\\d[\u6708\u65e5\u53f7]) ?\\\\d{1,4} ?\u6708|(?<!\\\\d[\u65e5\u53f7]) ?\\\\d{1,4} ?[\u65e5\u53f7]){1,3})[\u5e95\u672b\u521d]?|[\u672c\u4e0a\u4e0b\u8fd9\u5f53\u6bcf]?(?:\u5468|\u661f\u671f)[\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e51-7]\u7684?|[\u672c\u4e0a\u4e0b]\u5468(?![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e51-7])|[\u4eca\u4e0a\u4e0b\u660e\u6b21]\u5e74\u5e74?[\u521d\u672b\u5e95\u5185]?|\u5e74[\u521d\u672b\u5e95\u5185]|[\u4eca\u660e\u6628\u5f53\u6b21\u5373\u767d\u524d\u540e][\u5929\u65e5]|[\u672c\u4e0a\u4e0b\u8fd9\u5f53\u6b21]?\u6708?\u6708[\u5e95\u672b\u521d]|\u524d[1-5\u4e00\u4e8c\u4e09\u56db\u4e94][\u65e5\u5929]|[\u4e0a\u4e0b]?[1-5\u4e00\u4e8c\u4e09\u56db\u4e94]?\u4e2a?\u5de5\u4f5c\u65e5|\u4e0b[\u4e2a\u6b21]\u6708\u7ed3\u65e5|[\u672c\u4e0a\u4e0b\u8fd9\u5f53\u6b21\u6bcf]\u4e2a?\u6708\u7684?(?:\u6700\u540e[\u4e001]\u5929)?|\u7b2c[1-5\u4e00\u4e8c\u4e09\u56db\u4e94][\u65e5\u5929]|\u73b0\u5728|\u7acb\u5373|\u4e00[\u53f7\u65e5](?=\u8d77|\u5f00\u59cb|\u7ed3\u675f)|\u8d26\u5355\u65e5\\\\+\\\\d\\\\d?\u5929|(?:[\u6263\u8fd8]\u6b3e|[\u79bb\u5230]\u5e97)\u5f53?\u65e5|\u8fd8[\u5dee\u6709\u5269]1\u5929)[)\uff09]? ??){1,3}[\u5185\u8d77\u524d\u540e]??(?:[\u6709\u751f\u5931]\u6548|\u5230\u671f)??))\",");
		jsonSB0.append("\"key\":\"date\",");
		jsonSB0.append("\"type\":\"undate\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5230\u671f\u8fd8\u6b3e\u65e5)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u5230\u671f\u8fd8\u6b3e\u65e5)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?:\\\\s??[(\uff08 ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-\u5e74]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-\u6708]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/\u5e74\uff0f]\\\\s?)?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/\u6708\uff0f]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.\u5e74])?(?<!\\\\d[\u6708\u65e5\u53f7] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.\u6708])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/\uff0f]\\\\d\\\\d?(?:[/\uff0f](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[\u65e5\u53f7]))?[\u65e5\u53f7]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d\u6708])(?:[\u672c\u5f53\u8fd9\u6b21\u4e0a\u4e0b]\u4e2a?\u6708)?\\\\d\\\\d?[\u65e5\u53f7]|[\u4eca\u5f53\u6b21\u660e\u6628\u672c][\u65e5\u5929])[)\uff09]? ??))\",");
		jsonSB0.append("\"key\":\"curdate\",");
		jsonSB0.append("\"type\":\"date\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u4fe1\u7528\u989d\u5ea6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u4fe1\u7528\u989d\u5ea6)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"totalcreditmoney\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u9884\u501f\u73b0\u91d1\u989d\u5ea6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u9884\u501f\u73b0\u91d1\u989d\u5ea6)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"withdrawals\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("},");

		String part1 = jsonSB0.toString();

		return part1;

	}

	/**
	 * Writes the next slice of the recNodes copy: the curmoney1 pair and the first half of the
	 * curlowmoney1 label regex, cut just after \\s.
	 */
	private static String jsonPart2(){
		StringBuffer jsonSB0 = new StringBuffer();

		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5e94\u8fd8\u6b3e\u603b\u989d)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u5e94\u8fd8\u6b3e\u603b\u989d)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"curmoney1\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u6700\u4f4e\u8fd8\u6b3e\u989d)\\\\s*\",");
		// Ends on the two backslashes and the s of \\s. jsonPart3 opens with "*", so the joined
		// regex text is "\\s*[\\s\\S]*?". A string can be cut anywhere only if the next part
		// starts with the exact remainder.
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u6700\u4f4e\u8fd8\u6b3e\u989d)\\\\s");

		String part2 = jsonSB0.toString();

		return part2;

	}
	/**
	 * Writes the rest of the document: the tail of the first recNode, the four remaining recNodes
	 * entries, the match id and the scene-level fields. It ends with the closing brace of the root
	 * object.
	 */
	private static String jsonPart3(){
		StringBuffer jsonSB0 = new StringBuffer();

		jsonSB0.append("*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?:\\\\d{1,3}\u5143?[\\\\-\u81f3\u5230]\\\\d{1,3}\u5143?)?\u968f\u673a|[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]{1,2}\u5143\u4ee5\u4e0b|(?:\u5df2?(?:\u4e0d?[\u4f4e\u5c0f\u5927\u5c11]\u4e8e|\u4e0d[\u8db3\u6ee1]|[\u2264<>\u2265]|\u542b\u7a0e|\u900f\u652f|\\\\(?[\u4f59\u7ea6]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007.])[\\\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007]+(?:(?<![\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4ebf\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u96f6\u3007])[,\uff0c]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?\u4e07)?\\\\)??|\u5df2?(?:\u900f\u652f|\u4e0d\u8db3))\",");
		jsonSB0.append("\"key\":\"curlowmoney1\",");
		jsonSB0.append("\"type\":\"money\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u8d26\u5355\u65e5)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u8d26\u5355\u65e5)\\\\s*[\\\\s\\\\S]*?\",");
		jsonSB0.append("\"type\":\"startwith\"");
		// These closers end the copy's node, its recNodes list and the recHtmlMatch. The next line
		// closes the first recNode.
		jsonSB0.append("}");
		jsonSB0.append("]");
		jsonSB0.append("},");
		// This table node uses index 4, while the other table nodes use index 2.
		jsonSB0.append("\"index\":4,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"},");
		// Second recNode, a td node whose regex rules read a greeting line. Its sequence is
		// whitespace, the owner text, whitespace, one of three fixed title words, and a lazy run
		// that ends in a fixed word (endwith). It then takes the cardnum text, a bracket, a month
		// and a fixed closing word.
		jsonSB0.append("{");
		jsonSB0.append("\"pureType\":\"deep\",");
		jsonSB0.append("\"tagStart\":true,");
		jsonSB0.append("\"recHtmlMatch\":{");
		jsonSB0.append("\"lastNode\":{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",");
		jsonSB0.append("\"type\":\"space\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// owner is captured by the greedy "([\\s\\S]*)", which sets no limit of its own. How much
		// it keeps depends on how the nodes after it are matched.
		jsonSB0.append("\"regex\":\"([\\\\s\\\\S]*)\",");
		jsonSB0.append("\"key\":\"owner\",");
		jsonSB0.append("\"type\":\"allword\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",");
		jsonSB0.append("\"type\":\"space\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		// Title words of type default. regex and matchText list the same alternatives, and the
		// regex adds an outer non-capturing group.
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5148\u751f|\u5973\u58eb|\u5c0f\u59d0)\\\\s*\",");
		jsonSB0.append("\"regex\":\"(?:\\\\s*(?:\u5148\u751f|\u5973\u58eb|\u5c0f\u59d0)\\\\s*)\",");
		jsonSB0.append("\"type\":\"default\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		// endwith node: it lazily skips text up to and including a fixed word, and cardnum takes
		// what follows.
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5c3e\u6570)\\\\s*\",");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:\u5c3e\u6570)\\\\s*\",");
		jsonSB0.append("\"type\":\"endwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"([\\\\s\\\\S]*)\",");
		jsonSB0.append("\"key\":\"cardnum\",");
		jsonSB0.append("\"type\":\"allword\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		// Bracket node: exactly one character from a class of ASCII and other bracket characters.
		// The node has no quantifier, so the character is required.
		jsonSB0.append("\"regex\":\"[<(\uff08\uff09)\\\\[\\\\]{}>\u3010\u3011\u300a\u300b\u300c\u300d\u300e\u300f]\",");
		jsonSB0.append("\"type\":\"bracket\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		// Month pattern stored under key month, built from digits and CJK numerals. Its
		// alternatives are six such characters in a row; an optional two-to-four-character year
		// with a separator, then an optional leading character and one more; a form without the
		// year that requires a month character; or a relative word. An optional suffix character
		// may follow. For example, the six digits 123456 fit the first branch.
		jsonSB0.append("\"regex\":\"((?:(?:[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]{6})\\\\s?\u6708?\u4efd?|(?:[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]{2,4}[\u5e74\\\\-.]?\\\\s*)?[01\u96f6\u3007\u4e00]?[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]\\\\s?\u6708?\u4efd?|[01\u96f6\u3007\u4e00]?[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]\\\\s?\u6708\u4efd?|[\u672c\u5f53\u4e0b\u4e0a\u6b21]\u4e2a?\u6708\u4efd?)[\u672b\u5185\u521d\u5e95]?)\",");
		jsonSB0.append("\"key\":\"month\",");
		jsonSB0.append("\"type\":\"month\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5bf9\u8d26\u5355)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u5bf9\u8d26\u5355)\\\\s*\",");
		jsonSB0.append("\"type\":\"default\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		// Greeting label for this lastNode. matchText lists the openers Dear, Bonjour, Guten Tag,
		// Hallo, Cara, Gentile, Precio total, Preço total and two CJK ones. The startwith regex
		// wraps the same list and adds a lazy tail.
		jsonSB0.append("\"matchText\":\"\\\\s*(?:Dear|\u5c0a\u656c\u7684|\u89aa\u611b\u7684|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Pre\u00e7o total)\\\\s*\",");
		jsonSB0.append("\"regex\":\"(?:(?:\\\\s*(?:Dear|\u5c0a\u656c\u7684|\u89aa\u611b\u7684|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Pre\u00e7o total)\\\\s*)[\\\\s\\\\S]*?)\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("},");
		// recNodes copy of the same nine regex nodes and the same greeting label.
		jsonSB0.append("\"recNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",");
		jsonSB0.append("\"type\":\"space\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"([\\\\s\\\\S]*)\",");
		jsonSB0.append("\"key\":\"owner\",");
		jsonSB0.append("\"type\":\"allword\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",");
		jsonSB0.append("\"type\":\"space\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5148\u751f|\u5973\u58eb|\u5c0f\u59d0)\\\\s*\",");
		jsonSB0.append("\"regex\":\"(?:\\\\s*(?:\u5148\u751f|\u5973\u58eb|\u5c0f\u59d0)\\\\s*)\",");
		jsonSB0.append("\"type\":\"default\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5c3e\u6570)\\\\s*\",");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:\u5c3e\u6570)\\\\s*\",");
		jsonSB0.append("\"type\":\"endwith\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"([\\\\s\\\\S]*)\",");
		jsonSB0.append("\"key\":\"cardnum\",");
		jsonSB0.append("\"type\":\"allword\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regex\":\"[<(\uff08\uff09)\\\\[\\\\]{}>\u3010\u3011\u300a\u300b\u300c\u300d\u300e\u300f]\",");
		jsonSB0.append("\"type\":\"bracket\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?:(?:[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]{6})\\\\s?\u6708?\u4efd?|(?:[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]{2,4}[\u5e74\\\\-.]?\\\\s*)?[01\u96f6\u3007\u4e00]?[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]\\\\s?\u6708?\u4efd?|[01\u96f6\u3007\u4e00]?[\\\\d\u96f6\u3007\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]\\\\s?\u6708\u4efd?|[\u672c\u5f53\u4e0b\u4e0a\u6b21]\u4e2a?\u6708\u4efd?)[\u672b\u5185\u521d\u5e95]?)\",");
		jsonSB0.append("\"key\":\"month\",");
		jsonSB0.append("\"type\":\"month\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u5bf9\u8d26\u5355)\\\\s*\",");
		jsonSB0.append("\"regex\":\"\\\\s*(?:\u5bf9\u8d26\u5355)\\\\s*\",");
		jsonSB0.append("\"type\":\"default\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:Dear|\u5c0a\u656c\u7684|\u89aa\u611b\u7684|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Pre\u00e7o total)\\\\s*\",");
		jsonSB0.append("\"regex\":\"(?:(?:\\\\s*(?:Dear|\u5c0a\u656c\u7684|\u89aa\u611b\u7684|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Pre\u00e7o total)\\\\s*)[\\\\s\\\\S]*?)\",");
		jsonSB0.append("\"type\":\"startwith\"");
		jsonSB0.append("}");
		jsonSB0.append("]");
		jsonSB0.append("},");
		// Closes the second recNode with index 1 and tagName td.
		jsonSB0.append("\"index\":1,\"tag\":true,\"tagName\":\"td\",\"type\":\"start\"");
		jsonSB0.append("},");
		jsonSB0.append("{");
		// Third recNode: it has tagMatch true, a matchText, and tag fields td and match, but no
		// regex rules and no key.
		jsonSB0.append("\"pureType\":\"deep\",");
		jsonSB0.append("\"tagMatch\":true,");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u672c\u671f\u5151\u6362\u79ef\u5206)\\\\s*\",");
		jsonSB0.append("\"tag\":true,\"tagName\":\"td\",\"type\":\"match\"");
		jsonSB0.append("},");
		// Fourth recNode: it has tagCatch true with index 1 on a td. It is the only node here
		// whose key, point, sits on a tag node rather than on a regex node.
		jsonSB0.append("{");
		jsonSB0.append("\"pureType\":\"deep\",");
		jsonSB0.append("\"tagCatch\":true,");
		jsonSB0.append("\"index\":1,");
		jsonSB0.append("\"tag\":true,");
		jsonSB0.append("\"tagName\":\"td\",");
		jsonSB0.append("\"key\":\"point\",");
		jsonSB0.append("\"type\":\"catch\"");
		jsonSB0.append("},");
		// Fifth recNode: it repeats, field for field, the match entry's lastNode built at the
		// start of jsonPart0, with the moneytype1 capture, the endwith label, index 2 and tagName
		// table.
		jsonSB0.append("{");
		jsonSB0.append("\"pureType\":\"deep\",");
		jsonSB0.append("\"tagStart\":true,");
		jsonSB0.append("\"recHtmlMatch\":{");
		jsonSB0.append("\"lastNode\":{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5\uffe5$\uff04\uffe1\u20ac\u00a3]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|\u7f8e[\u5143\u91d1]|\u4eba\u6c11[\u5e01\u5e63]|\u82f1\u9551|\u6fb3\u95e8[\u5143\u5e01]|\u6fb3\u9580\u5e63|[\u65e5\u6b27]\u5143|[\u6e2f\u52a0][\u5e01\u5143]|PHP|\u5f53\u5730\u8d27?\u5e01|\u6fb3\u5927\u5229\u4e9a\u5143|\u52a0\u62ff\u5927\u5143|[\u5916\u8461]\u5e01|\u51b0\u5c9b\u514b\u6717|MYR|TWD|\u65b0\u52a0\u5761[\u5143\u5e01]|\u83f2\u5f8b\u5bbe\u6bd4\u7d22|\u745e\u5178\u514b\u6717|\u65b0?\u53f0\u5e01|THB|INR))\",");
		jsonSB0.append("\"key\":\"moneytype1\",");
		jsonSB0.append("\"type\":\"moneytype\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"type\":\"endwith\"");
		jsonSB0.append("},");
		jsonSB0.append("\"recNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regexNodes\":[");
		jsonSB0.append("{");
		jsonSB0.append("\"regexTag\":true,");
		jsonSB0.append("\"regCatch\":true,");
		jsonSB0.append("\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5\uffe5$\uff04\uffe1\u20ac\u00a3]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|\u7f8e[\u5143\u91d1]|\u4eba\u6c11[\u5e01\u5e63]|\u82f1\u9551|\u6fb3\u95e8[\u5143\u5e01]|\u6fb3\u9580\u5e63|[\u65e5\u6b27]\u5143|[\u6e2f\u52a0][\u5e01\u5143]|PHP|\u5f53\u5730\u8d27?\u5e01|\u6fb3\u5927\u5229\u4e9a\u5143|\u52a0\u62ff\u5927\u5143|[\u5916\u8461]\u5e01|\u51b0\u5c9b\u514b\u6717|MYR|TWD|\u65b0\u52a0\u5761[\u5143\u5e01]|\u83f2\u5f8b\u5bbe\u6bd4\u7d22|\u745e\u5178\u514b\u6717|\u65b0?\u53f0\u5e01|THB|INR))\",");
		jsonSB0.append("\"key\":\"moneytype1\",");
		jsonSB0.append("\"type\":\"moneytype\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		jsonSB0.append("\"matchText\":\"\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:\u6700\u4f4e\u6536\u53d6)\\\\s*\",");
		jsonSB0.append("\"type\":\"endwith\"");
		jsonSB0.append("}");
		jsonSB0.append("]");
		jsonSB0.append("},");
		jsonSB0.append("\"index\":2,");
		jsonSB0.append("\"tag\":true,");
		jsonSB0.append("\"tagName\":\"table\",");
		jsonSB0.append("\"type\":\"start\"");
		jsonSB0.append("}");
		// Closes recNodes. "44111131" is the id of the single match entry and is distinct from the
		// scene id at the end.
		jsonSB0.append("],");
		jsonSB0.append("\"id\":\"44111131\"");
		jsonSB0.append("}");
		jsonSB0.append("],");
		// inKeywordRefs is written as an empty object.
		jsonSB0.append("\"inKeywordRefs\":{");
		jsonSB0.append("},");
		// inKeywordPattern and inKeywordString hold the same text: a pattern with two alternatives
		// that are identical, so it accepts exactly that one word.
		jsonSB0.append("\"inKeywordPattern\":\"\u8d26\u5355|\u8d26\u5355\",");
		jsonSB0.append("\"sceneName\":\"\u6e56\u5357\u519c\u4fe1\u4fe1\u7528\u5361\u8d26\u5355\",");
		// The single key in types begins with this prefix value, bank_cardbill_.
		jsonSB0.append("\"prefix\":\"bank_cardbill_\",");
		// owners is an array with one string element.
		jsonSB0.append("\"owners\":[");
		jsonSB0.append("\"hnrcccard@hnnxs.com\"");
		jsonSB0.append("],");
		jsonSB0.append("\"inKeywordString\":\"\u8d26\u5355|\u8d26\u5355\",");
		jsonSB0.append("\"types\":{");
		jsonSB0.append("\"bank_cardbill_bankname\":\"\u6e56\u5357\u519c\u4fe1\"");
		jsonSB0.append("},");
		// Scene id. It equals the digits in the class name ParseEmail01003124, and the brace on
		// the next line closes the root object opened in jsonPart0.
		jsonSB0.append("\"id\":\"01003124\"");
		jsonSB0.append("}");

		// Returns the buffer text directly. This is the final fragment, which getRecerJson appends
		// last.
		return jsonSB0.toString();
	}
	

}
