/*
 * Holds one fixed JSON rule document as three string literals and hands it out through
 * getRecerJson, which joins the pieces once and then keeps the joined text in a static field. The
 * JSON gives an id, a key prefix, a sender list, a types map, a nested tree of HTML match nodes
 * and keyword patterns. Each node says which table or td to step into and which regex or cell text
 * to match or capture under a key such as owner, cardnum or point. The three builders hold no
 * logic and split the text at arbitrary points, so only their concatenation in the order 1, 2, 3
 * is valid JSON. Nothing here parses or checks the JSON; it is returned as plain text.
 */
package cn.com.xy.sms.sdk.Iservice;

public class ParseEmail01003002 {
	/**
	 * Cache of the joined JSON. It is null until the first getRecerJson call and non-null from
	 * then on, because concatenating literals cannot yield null; no method here resets it.
	 */
	private static String data;

	/**
	 * Returns the complete rule JSON, building it on first use. Later calls return the same String
	 * instance without rebuilding it, and since Java strings are immutable, sharing it cannot let
	 * one caller change what another sees.
	 */
	public static String getRecerJson() {
		// Fast path once the cache has been filled.
		if (data != null) {
			return data;
		} else {
			// The order of the three calls matters because each part ends mid-token and the next
			// one continues it. For example, part 1 ends with matchTe and part 2 begins with xt
			// and a quote, giving matchText. Likewise part 2 ends with curlowmone and part 3
			// starts with y1, giving the key curlowmoney1. Swapping or dropping a part yields
			// broken JSON.
			data = buildJsonPart1() + buildJsonPart2() + buildJsonPart3();
		}
		// Reached only after the else branch, returning the value just stored.
		return data;
	}

	/**
	 * First slice: the header fields (id, prefix, owners, types) and the start of the matchs
	 * array. Its first rule steps into a table and then a td and matches a greeting word. It
	 * captures the following name under key owner with the name regex, then expects an honorific
	 * such as 先生 or 女士. The second rule begins here and is cut off inside its matchText field.
	 */
	private static String buildJsonPart1() {
		// Backslashes are escaped twice. The Java source \\\\s becomes \\s in the JSON text, which
		// a JSON parser turns into the regex escape \s. Editing a regex here means keeping four
		// source backslashes for every one the regex needs.
		String ret=
	"{\"id\":\"01003002\","
	+"\"prefix\":\"bank_cardbill_\","
	+"\"owners\":[\"e-statement@creditcard.abchina.com\"],"
	+"\"types\":{\"bank_cardbill_bankname\":\"中国农业银行\"},"
	+"\"matchs\":[{\"id\":\"30161853\","
	+"\"recNodes\":[{\"type\":\"start\",\"index\":14,\"tag\":true,\"tagStart\":true,\"tagName\":\"table\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"start\",\"index\":2,\"tag\":true,\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)\",\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":[{\"key\":\"owner\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:女士|先生|小姐)\\\\s*)\",\"matchText\":\"\\\\s*(?:女士|先生|小姐)\\\\s*\"}]}],\"lastNode\":{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)\",\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":[{\"key\":\"owner\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:女士|先生|小姐)\\\\s*)\",\"matchText\":\"\\\\s*(?:女士|先生|小姐)\\\\s*\"}]}}}],\"lastNode\":{\"type\":\"start\",\"index\":2,\"tag\":true,\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)\",\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":[{\"key\":\"owner\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:女士|先生|小姐)\\\\s*)\",\"matchText\":\"\\\\s*(?:女士|先生|小姐)\\\\s*\"}]}],\"lastNode\":{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)\",\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":[{\"key\":\"owner\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:女士|先生|小姐)\\\\s*)\",\"matchText\":\"\\\\s*(?:女士|先生|小姐)\\\\s*\"}]}}}}},{\"type\":\"start\",\"index\":1,\"tag\":true,\"tagStart\":true,\"tagName\":\"table\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"start\",\"index\":2,\"tag\":true,\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"\\\\s*(?:感谢您)\\\\s*[\\\\s\\\\S]*?\",\"matchTe";

		return ret;
	}

	/**
	 * Second slice: it finishes the second rule, which matches a td starting with 感谢您 and captures
	 * the text between 对 and 的支持 as cardname. It then adds a table rule that pairs the label cells
	 * 卡号, 账单日 and 到期还款日 with the next td, captured as cardnum, date and curdate. Last, it opens a
	 * rule that captures a currency symbol or code as moneytype1, then the following cells as
	 * curmoney1 and the start of the next key.
	 */
	private static String buildJsonPart2() {
		// Each recHtmlMatch lists its nodes in recNodes and repeats the last of them as lastNode.
		// In the cardnum rule, for instance, lastNode is the same curdate catch node that ends
		// recNodes, so a change to a final node has to be made in both places. The (?i:...) group
		// in the currency regex makes codes such as RMB or USD match in any letter case.
		String ret=
	"xt\":\"\\\\s*(?:感谢您)\\\\s*\",\"regexNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:对)\\\\s*\",\"matchText\":\"\\\\s*(?:对)\\\\s*\"},{\"key\":\"cardname\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:的支持)\\\\s*\",\"matchText\":\"\\\\s*(?:的支持)\\\\s*\"}]}],\"lastNode\":{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"\\\\s*(?:感谢您)\\\\s*[\\\\s\\\\S]*?\",\"matchText\":\"\\\\s*(?:感谢您)\\\\s*\",\"regexNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:对)\\\\s*\",\"matchText\":\"\\\\s*(?:对)\\\\s*\"},{\"key\":\"cardname\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:的支持)\\\\s*\",\"matchText\":\"\\\\s*(?:的支持)\\\\s*\"}]}}}],\"lastNode\":{\"type\":\"start\",\"index\":2,\"tag\":true,\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"\\\\s*(?:感谢您)\\\\s*[\\\\s\\\\S]*?\",\"matchText\":\"\\\\s*(?:感谢您)\\\\s*\",\"regexNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:对)\\\\s*\",\"matchText\":\"\\\\s*(?:对)\\\\s*\"},{\"key\":\"cardname\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:的支持)\\\\s*\",\"matchText\":\"\\\\s*(?:的支持)\\\\s*\"}]}],\"lastNode\":{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"\\\\s*(?:感谢您)\\\\s*[\\\\s\\\\S]*?\",\"matchText\":\"\\\\s*(?:感谢您)\\\\s*\",\"regexNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:对)\\\\s*\",\"matchText\":\"\\\\s*(?:对)\\\\s*\"},{\"key\":\"cardname\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:的支持)\\\\s*\",\"matchText\":\"\\\\s*(?:的支持)\\\\s*\"}]}}}}},{\"type\":\"start\",\"index\":17,\"tag\":true,\"tagStart\":true,\"tagName\":\"table\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"match\",\"index\":2,\"tagMatch\":true,\"tag\":true,\"matchText\":\"\\\\s*(?:卡号)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},{\"key\":\"cardnum\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"match\",\"tagMatch\":true,\"tag\":true,\"matchText\":\"\\\\s*(?:账单日)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},{\"key\":\"date\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"match\",\"tagMatch\":true,\"tag\":true,\"matchText\":\"\\\\s*(?:到期还款日)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},{\"key\":\"curdate\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}],\"lastNode\":{\"key\":\"curdate\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}}},{\"type\":\"start\",\"index\":12,\"tag\":true,\"tagStart\":true,\"tagName\":\"table\",\"recHtmlMatch\":{\"recNodes\":[{\"type\":\"start\",\"index\":2,\"tag\":true,\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\",\"recHtmlMatch\":{\"recNodes\":[{\"key\":\"moneytype1\",\"type\":\"moneytype\",\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"regCatch\":true,\"regexNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:\\\\(|（)\\\\s*)\",\"matchText\":\"\\\\s*(?:\\\\\\\\(|（)\\\\s*\"},{\"type\":\"moneytype\",\"regexTag\":true,\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:\\\\)|）)\\\\s*)\",\"matchText\":\"\\\\s*(?:\\\\\\\\)|）)\\\\s*\"}]}],\"lastNode\":{\"key\":\"moneytype1\",\"type\":\"moneytype\",\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"regCatch\":true,\"regexNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:\\\\(|（)\\\\s*)\",\"matchText\":\"\\\\s*(?:\\\\\\\\(|（)\\\\s*\"},{\"type\":\"moneytype\",\"regexTag\":true,\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\"},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:\\\\)|）)\\\\s*)\",\"matchText\":\"\\\\s*(?:\\\\\\\\)|）)\\\\s*\"}]}}},{\"key\":\"curmoney1\",\"type\":\"catch\",\"index\":1,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"key\":\"curlowmone";

		return ret;
	}

	/**
	 * Third slice: it completes the money rule with the curlowmoney1 and totalcreditmoney captures
	 * and adds a final table rule that captures point from a td. It repeats that rule as the outer
	 * lastNode and closes the object with sceneName and the keyword fields.
	 */
	private static String buildJsonPart3() {
		// inKeywordString and inKeywordPattern hold the same alternation text, and inKeywordRefs
		// is an empty object.
		String ret=
	"y1\",\"type\":\"catch\",\"index\":1,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"key\":\"totalcreditmoney\",\"type\":\"catch\",\"index\":1,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}],\"lastNode\":{\"key\":\"totalcreditmoney\",\"type\":\"catch\",\"index\":1,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}}},{\"type\":\"start\",\"index\":22,\"tag\":true,\"tagStart\":true,\"tagName\":\"table\",\"recHtmlMatch\":{\"recNodes\":[{\"key\":\"point\",\"type\":\"catch\",\"index\":4,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}],\"lastNode\":{\"key\":\"point\",\"type\":\"catch\",\"index\":4,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}}}],\"lastNode\":{\"type\":\"start\",\"index\":22,\"tag\":true,\"tagStart\":true,\"tagName\":\"table\",\"recHtmlMatch\":{\"recNodes\":[{\"key\":\"point\",\"type\":\"catch\",\"index\":4,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}],\"lastNode\":{\"key\":\"point\",\"type\":\"catch\",\"index\":4,\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}}}}],"
	+"\"sceneName\":\"中国农业银行信用卡账单\","
	+"\"inKeywordString\":\"电子对账单|电子对账单\","
	+"\"inKeywordRefs\":{},"
	+"\"inKeywordPattern\":\"电子对账单|电子对账单\"}";

		return ret;
	}
}
