/*
 * Supplies one fixed JSON rule as a string. It is built on the first request from three literal
 * fragments and then kept in a static field for later calls. The rule holds an id, a keyword
 * pattern for an order-details phrase, two sender addresses, a key prefix and a "matchs" tree. The
 * tree's nested nodes step through HTML table cells by tag name and index, and attach regexes that
 * capture hotline numbers, an order number, and a currency sign, amount and unit. The fragments
 * form valid JSON only when joined as head, middle, tail in that order, and getRecerJson is the
 * only method callers can reach.
 */
package cn.com.xy.sms.sdk.Iservice;

public class ParseEmail05001020 {
	/**
	 * Cache for the joined rule. Null means it has not been built yet. Once set, it is never
	 * cleared, so edits to the fragment methods show up only after the class is loaded again.
	 */
	private static String data = null;

	// built once from its parts and cached
	public static String getRecerJson() {
		// This null check is the only guard and there is no locking. Two threads that arrive
		// before the first assignment may each join the fragments; each produces an equal string,
		// and one of them is the one kept.
		if (data != null){
			// Later calls return the same String instance, so every caller shares one object;
			// String is immutable, so no caller can change what the others see.
			return data;			
		}
		// Order matters here. The head fragment ends partway through the name "key" (with "ke")
		// and the middle fragment starts with its remaining "y" and closing quote. Swapping or
		// dropping a part gives text that no JSON parser accepts. The middle also closes the
		// matchs array with a trailing comma, and the tail depends on it.
		data = jsonHeadPart()+jsonMiddlePart()+jsonTailPart();
		return data;
	}
	/**
	 * Returns the start of the rule: the id, the keyword string, the owner addresses, the
	 * "travel_issueairticket_" prefix, a types map with one channel-name entry, an empty
	 * inKeywordRefs, and the first part of the single match entry. Each fragment is one
	 * compile-time constant, and the class file allows at most 65535 bytes of modified UTF-8 per
	 * constant string, where each Chinese character costs three bytes. Extra text that would push
	 * a part past that cap belongs in another part.
	 */
	private static String jsonHeadPart() {
		// Escaping has two layers. Java turns each \\\\ in the source into \\ in the JSON, and a
		// JSON parser turns that into one backslash, so \\\\s here becomes the regex token \s. In
		// the tree, each node with tag true carries a recHtmlMatch whose lastNode and recNodes
		// describe child cells. The td at index 4 holds the order-number regex, index 2 holds the
		// price regexes, and index 3 holds the hotline regex that ends at the service-phone label.
		// Example: the order-number regex ([a-zA-Z\d\.\*#\-_０-９―]+) on "E12-345 end" captures
		// "E12-345" and stops at the space.
		return "{\"id\":\"05001020\",\"inKeywordString\":\"订单详情|订单详情\",\"owners\":[\"callcenter@corp.elong.com\",\"elong-air@vip.elong.com\"],"
				+"\"prefix\":\"travel_issueairticket_\",\"types\":{\"travel_issueairticket_channelname\":\"艺龙\"},\"inKeywordRefs\":{},"
				+"\"matchs\":[{\"id\":\"31041223\",\"lastNode\":{\"type\":\"start\",\"index\":1,\"tag\":true,\"tagStart\":true,"
				+"\"recHtmlMatch\":{\"lastNode\":{\"type\":\"start\",\"index\":3,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\","
				+"\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\","
				+"\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,"
				+"\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]},\"recNodes\":[{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\",\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]}]},"
				+"\"tagName\":\"td\",\"pureType\":\"deep\"},\"recNodes\":[{\"type\":\"start\",\"index\":4,\"tag\":true,"
				+"\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单编号：|订单编号\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单编号：|订单编号\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\"}]},\"recNodes\":[{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单编号：|订单编号\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单编号：|订单编号\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\"}]}]},\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"start\",\"index\":2,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单总价：|订单总价\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单总价：|订单总价\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"moneytype\",\"type\":\"moneytype\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"},{\"key\":\"money\",\"type\":\"money\",\"regCatch\":true,\"regexTag\":true,"
				+"\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\"},"
				+"{\"key\":\"unit\",\"type\":\"moneyunit\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\"}]},\"recNodes\":[{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单总价：|订单总价\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单总价：|订单总价\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"moneytype\",\"type\":\"moneytype\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"},{\"key\":\"money\",\"type\":\"money\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\"},{\"ke"; 
	}
	/**
	 * Returns the second fragment. It finishes the "key" name split off from the head, completes
	 * the price cell and the hotline cell, and closes the first copy of the tree with tagName
	 * table. It then repeats the same table tree as the match's recNodes and ends the matchs array
	 * with a comma.
	 */
	private static String jsonMiddlePart() {
		// Worked example for the price regexes on "￥1,280.00元". Moneytype captures "￥". For money,
		// the lookbehind allows a start at "1", the group [,，]\s?\d{3} takes ",280", and the
		// decimal group takes ".00", giving "1,280.00". Unit then captures "元". For the hotline
		// regex, "012-345-6789" matches the branch whose \d{3,11} takes "012", followed by two
		// dash-and-digits groups. The (?<!\d) and (?!\d) guards stop a match from starting or
		// ending inside a longer run of digits.
		return "y\":\"unit\",\"type\":\"moneyunit\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\"}]}]},\"tagName\":\"td\",\"pureType\":\"deep\"},"
				+"{\"type\":\"start\",\"index\":3,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\",\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,"
				+"\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?("
				+"?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]},\"recNodes\":[{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\",\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]}]},\"tagName\":\"td\",\"pureType\":\"deep\"}]},\"tagName\":\"table\"},\"recNodes\":[{\"type\":\"start\",\"index\":1,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"start\",\"index\":3,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\",\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]},\"recNodes\":[{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\",\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]}]},\"tagName\":\"td\",\"pureType\":\"deep\"},\"recNodes\":[{\"type\":\"start\",\"index\":4,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单编号：|订单编号\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单编号：|订单编号\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\"}]},\"recNodes\":[{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单编号：|订单编号\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单编号：|订单编号\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\"}]}]},\"tagName\":\"td\",\"pureType\":\"deep\"},"
				+"{\"type\":\"start\",\"index\":2,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单总价：|订单总价\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单总价：|订单总价\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"moneytype\",\"type\":\"moneytype\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"},{\"key\":\"money\",\"type\":\"money\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\"},{\"key\":\"unit\",\"type\":\"moneyunit\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\"}]},\"recNodes\":[{\"type\":\"default\",\"matchText\":\"\\\\s*(?:订单总价：|订单总价\\\\\\\\:)\\\\s*\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:订单总价：|订单总价\\\\:)\\\\s*)\",\"regexNodes\":[{\"key\":\"moneytype\",\"type\":\"moneytype\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"},{\"key\":\"money\",\"type\":\"money\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\"},{\"key\":\"unit\",\"type\":\"moneyunit\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\"}]}]},\"tagName\":\"td\",\"pureType\":\"deep\"},"
				+"{\"type\":\"start\",\"index\":3,\"tag\":true,\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\",\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]},\"recNodes\":[{\"type\":\"endwith\",\"matchText\":\"\\\\s*(?:服务电话)\\\\s*\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:服务电话)\\\\s*\",\"regexNodes\":[{\"key\":\"hotline_arr\",\"type\":\"phone\",\"regCatch\":true,\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"}]}]},\"tagName\":\"td\",\"pureType\":\"deep\"}]},\"tagName\":\"table\"}]}],"; 
	}
	/**
	 * Returns the closing keys, a scene name and an inKeywordPattern equal to inKeywordString,
	 * followed by the final brace. It starts straight with a quote because the middle fragment
	 * already ends in a comma, so adding a comma here would break the JSON.
	 */
	private static String jsonTailPart() {
		// Only this fragment closes the outer object. Any new top-level key must go before this
		// closing brace and needs its own trailing comma inside the string.
		return "\"sceneName\":\"艺龙机票出票\","
				+"\"inKeywordPattern\":\"订单详情|订单详情\"}"; 
	}
}
