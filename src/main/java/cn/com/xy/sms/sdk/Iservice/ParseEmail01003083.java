package cn.com.xy.sms.sdk.Iservice;

/**
 * Holds one parsing rule as JSON text. Nothing here parses or checks the JSON. Callers get only
 * the assembled string.
 */
public class ParseEmail01003083 {
  /**
   * Stays null until the first getRecerJson call, then holds the complete joined rule for the life
   * of the class.
   */
  private static String data = null;

  /**
   * Returns the same rule string on every call. The first call builds it.
   */
  public static String getRecerJson() {
	  // The null check is not synchronized, so two threads making the first call together may each
	  // build the string. Both build the same constant text, so either result can be the one kept.
	  // The three parts must be joined in exactly this order, because part 0 stops in the middle
	  // of a regex character class and part 1 carries on from there.
	  return data != null ? data : (data = buildRulePart0() + buildRulePart1() + buildRulePart2());
  }

  /**
   * Opens the JSON object and the "matchs" array. Inside it builds one rule whose "lastNode" is
   * the same td catch for "cardnum" at index 6 that closes "recNodes". If either copy is edited,
   * the other must be changed to match.
   */
  private static String buildRulePart0() {
	  // Every backslash here is escaped twice. For example, the Java literal \\\\s becomes \\s in
	  // the JSON text, and JSON parsing turns that into the regex \s. A \\\" in Java becomes \" in
	  // the JSON, which is a quote inside the JSON string value. Dropping one level of escaping
	  // breaks the JSON or changes the regex. Within "recNodes" the order is a fixed pattern. A
	  // "match" node finds the label cell by its matchText, and the "start" or "catch" node right
	  // after it takes the value under its "key". Examples are the amount label before curmoney1
	  // and the due-date label before curdate. Each recHtmlMatch keeps the same regexNodes in both
	  // its "lastNode" and its single "recNodes" entry. The money and currency patterns also
	  // repeat word for word across the keys. A change to one of these patterns has to be made in
	  // every copy. The string ends partway through a character class on purpose.
	  return "{" + "\"matchs\":[" + "{" 
			  + "\"lastNode\":{" + "\"pureType\":\"deep\","
			  + "\"tagCatch\":true," 
			  + "\"index\":6," 
			  + "\"tag\":true," 
			  + "\"tagName\":\"td\","
			  + "\"key\":\"cardnum\"," 
			  + "\"type\":\"catch\"" + "}," 
			  + "\"recNodes\":[" + "{" 
			  + "\"pureType\":\"deep\","
			  + "\"tagStart\":true," 
			  + "\"recHtmlMatch\":{"
			  + "\"lastNode\":{" + "\"regexTag\":true,"
			  + "\"regexNodes\":[" + "{" 
			  + "\"regexTag\":true," 
			  + "\"regCatch\":true,"
			  + "\"regex\":\"((?i:[A-Z]{2,25}/(?:[A-Z]{1,25}(?: [A-Z]{1,25}){0,2})|(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|(?:[A-Z]{1,25}(?: [A-Z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Z某*]{2,25}|[A-Z某*](?=[.·]))(?:[·.][A-Z某*]{1,25}){0,2}(?![A-Z])|[\\\\u4E00-\\\\u9FA5][A-Z](?![A-Z\\\\u4E00-\\\\u9FA5])))\","
			  + "\"key\":\"owner\"," + "\"type\":\"name\"" + "},"
			  + "{" + "\"regexTag\":true,"
			  + "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," + "\"type\":\"space\"" + "}," + "{"
			  + "\"regexTag\":true," + "\"matchText\":\"\\\\s*(?:先生|女士|小姐)\\\\s*\","
			  + "\"regex\":\"(?:\\\\s*(?:先生|女士|小姐)\\\\s*)\"," + "\"type\":\"default\"" + "},"
			  + "{" + "\"regexTag\":true," + "\"matchText\":\"\\\\s*(?:以下是您)\\\\s*\","
			  + "\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:以下是您)\\\\s*\"," + "\"type\":\"endwith\""
			  + "}," + "{" + "\"regexTag\":true," + "\"regCatch\":true,"
			  + "\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\","
			  + "\"key\":\"date\"," + "\"type\":\"date\"" + "}" + "]," + "\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\","
			  + "\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)\"," + "\"type\":\"default\"" + "}," + "\"recNodes\":["
			  + "{" + "\"regexTag\":true," + "\"regexNodes\":[" + "{"
			  + "\"regexTag\":true," + "\"regCatch\":true,"
			  + "\"regex\":\"((?i:[A-Z]{2,25}/(?:[A-Z]{1,25}(?: [A-Z]{1,25}){0,2})|(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|(?:[A-Z]{1,25}(?: [A-Z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Z某*]{2,25}|[A-Z某*](?=[.·]))(?:[·.][A-Z某*]{1,25}){0,2}(?![A-Z])|[\\\\u4E00-\\\\u9FA5][A-Z](?![A-Z\\\\u4E00-\\\\u9FA5])))\","
			  + "\"key\":\"owner\"," + "\"type\":\"name\"" + "}," + "{"
			  + "\"regexTag\":true,"
			  + "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," + "\"type\":\"space\"" + "},"
			  + "{" + "\"regexTag\":true," + "\"matchText\":\"\\\\s*(?:先生|女士|小姐)\\\\s*\","
			  + "\"regex\":\"(?:\\\\s*(?:先生|女士|小姐)\\\\s*)\","
			  + "\"type\":\"default\"" + "}," + "{" + "\"regexTag\":true,"
			  + "\"matchText\":\"\\\\s*(?:以下是您)\\\\s*\","
			  + "\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:以下是您)\\\\s*\","
			  + "\"type\":\"endwith\"" + "},"
			  + "{" + "\"regexTag\":true," + "\"regCatch\":true,"
			  + "\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\","
			  + "\"key\":\"date\","
			  + "\"type\":\"date\"" + "}"
			  + "]," + "\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\","
			  + "\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)\","
			  + "\"type\":\"default\"" + "}" + "]" + "},"
			  + "\"tag\":true," + "\"tagName\":\"p\","
			  + "\"type\":\"start\"" + "}," + "{" + "\"pureType\":\"deep\","
			  + "\"tagMatch\":true," + "\"matchText\":\"\\\\s*(?:本期应还金额)\\\\s*\","
			  + "\"tag\":true," + "\"tagName\":\"td\"," + "\"type\":\"match\"" + "}," + "{"
			  + "\"pureType\":\"deep\"," + "\"tagStart\":true," + "\"recHtmlMatch\":{"
			  + "\"lastNode\":{" + "\"regexTag\":true," + "\"regCatch\":true,"
			  + "\"regexNodes\":[" + "{" + "\"regexTag\":true,"
			  + "\"matchText\":\"\\\\s*(?:[:：])\\\\s*\"," + "\"regex\":\"\\\\s*(?:[:：])\\\\s*\","
			  + "\"type\":\"default\"" + "}," + "{" + "\"regexTag\":true,"
			  + "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," + "\"type\":\"space\"" + "}," + "{"
			  + "\"regexTag\":true," + "\"regCatch\":true," + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\","
			  + "\"key\":\"curmoney1\"," + "\"type\":\"money\"" + "}" + "]," + "\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\","
			  + "\"key\":\"moneytype1\"," + "\"type\":\"moneytype\"" + "}," + "\"recNodes\":[" + "{" + "\"regexTag\":true,"
			  + "\"regCatch\":true," + "\"regexNodes\":[" + "{" + "\"regexTag\":true,"
			  + "\"matchText\":\"\\\\s*(?:[:：])\\\\s*\"," + "\"regex\":\"\\\\s*(?:[:：])\\\\s*\","
			  + "\"type\":\"default\"" + "}," + "{" + "\"regexTag\":true,"
			  + "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," + "\"type\":\"space\"" + "}," + "{"
			  + "\"regexTag\":true," + "\"regCatch\":true," + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\","
			  + "\"key\":\"curmoney1\"," + "\"type\":\"money\"" + "}" + "]," + "\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\","
			  + "\"key\":\"moneytype1\"," + "\"type\":\"moneytype\"" + "}" + "]" + "},"
			  + "\"tag\":true," + "\"tagName\":\"td\"," + "\"type\":\"start\"" + "},"
			  + "{" + "\"pureType\":\"deep\"," + "\"tagMatch\":true,"
			  + "\"matchText\":\"\\\\s*(?:到期还款日)\\\\s*\"," + "\"tag\":true,"
			  + "\"tagName\":\"td\"," + "\"type\":\"match\"" + "}," + "{"
			  + "\"pureType\":\"deep\"," + "\"tagCatch\":true," + "\"index\":1,"
			  + "\"tag\":true," + "\"tagName\":\"td\","
			  + "\"key\":\"curdate\"," + "\"type\":\"catch\"" + "}," + "{"
			  + "\"pureType\":\"deep\"," + "\"tagMatch\":true," + "\"matchText\":\"\\\\s*(?:最低还款额)\\\\s*\","
			  + "\"tag\":true," + "\"tagName\":\"td\"," + "\"type\":\"match\"" + "}," + "{"
			  + "\"pureType\":\"deep\"," + "\"tagStart\":true,"
			  + "\"recHtmlMatch\":{" + "\"lastNode\":{"
			  + "\"regexTag\":true," + "\"regexNodes\":[" + "{"
			  + "\"regexTag\":true," + "\"matchText\":\"\\\\s*(?:[:：])\\\\s*\","
			  + "\"regex\":\"\\\\s*(?:[:：])\\\\s*\"," + "\"type\":\"default\"" + "},"
			  + "{" + "\"regexTag\":true," + "\"regCatch\":true,"
			  + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\","
			  + "\"key\":\"curlowmoney1\"," + "\"type\":\"money\"" + "}" + "],"
			  + "\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\","
			  + "\"type\":\"moneytype\"" + "}," + "\"recNodes\":[" + "{" + "\"regexTag\":true,"
			  + "\"regexNodes\":[" + "{" + "\"regexTag\":true,"
			  + "\"matchText\":\"\\\\s*(?:[:：])\\\\s*\"," + "\"regex\":\"\\\\s*(?:[:：])\\\\s*\","
			  + "\"type\":\"default\"" + "}," + "{" + "\"regexTag\":true,"
			  + "\"regCatch\":true," + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\","
			  + "\"key\":\"curlowmoney1\"," + "\"type\":\"money\"" + "}" + "]," + "\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\""
			  + ",\"type\":\"moneytype\"" + "}" + "]" + "}," + "\"tag\":true,"
			  + "\"tagName\":\"td\"," + "\"type\":\"start\"" + "}," + "{" + "\"pureType\":\"deep\","
			  + "\"tagMatch\":true," + "\"matchText\":\"\\\\s*(?:信用额度)\\\\s*\","
			  + "\"tag\":true," + "\"tagName\":\"td\"," + "\"type\":\"match\"" + "}," + "{"
			  + "\"pureType\":\"deep\"," + "\"tagStart\":true," + "\"recHtmlMatch\":{"
			  + "\"lastNode\":{" + "\"regexTag\":true," + "\"regexNodes\":["
			  + "{" + "\"regexTag\":true," + "\"matchText\":\"\\\\s*(?:[:：])\\\\s*\","
			  + "\"regex\":\"\\\\s*(?:[:：])\\\\s*\"," + "\"type\":\"default\"" + "}," + "{"
			  + "\"regexTag\":true," + "\"regCatch\":true,"
			  + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\","
			  + "\"key\":\"totalcreditmoney\","
			  + "\"type\":\"money\"" + "}" + "],"
			  + "\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\","
			  + "\"type\":\"moneytype\"" + "},"
			  + "\"recNodes\":[" + "{" + "\"regexTag\":true,"
			  + "\"regexNodes\":[" + "{" + "\"regexTag\":true,"
			  + "\"matchText\":\"\\\\s*(?:[:：])\\\\s*\"," + "\"regex\":\"\\\\s*(?:[:：])\\\\s*\","
			  + "\"type\":\"default\"" + "}," + "{" + "\"regexTag\":true,"
			  + "\"regCatch\":true," + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一";
			  
  }

  /**
   * Continues part 0 with no separator. Its first character completes the character class that
   * part 0 left open, and the first regex closes with the \" that follows.
   */
  private static String buildRulePart1() {
	  // Closes the recNodes array, then adds the rule's own "id" and the scene-level fields. These
	  // are the keyword pattern, the scene name, the prefix, the owners list and "types". The one
	  // "types" key starts with the same text as "prefix". The outer "id" is the same digit string
	  // as the class-name suffix. The final } closes the object that part 0 opened, so together
	  // parts 0 and 1 are a complete JSON document.
	  return "二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\","
			  + "\"key\":\"totalcreditmoney\","
			  + "\"type\":\"money\"" + "}" + "],"
			  + "\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\","
			  + "\"type\":\"moneytype\"" + "}" + "]"
			  + "}," + "\"index\":1," + "\"tag\":true," + "\"tagName\":\"td\","
			  + "\"type\":\"start\"" + "}," + "{" + "\"pureType\":\"deep\","
			  + "\"tagMatch\":true," + "\"matchText\":\"\\\\s*(?:可用积分)\\\\s*\","
			  + "\"tag\":true," + "\"tagName\":\"td\"," + "\"type\":\"match\"" + "}," + "{"
			  + "\"pureType\":\"deep\"," + "\"tagCatch\":true," + "\"index\":1,"
			  + "\"tag\":true," + "\"tagName\":\"td\"," + "\"key\":\"point\","
			  + "\"type\":\"catch\"" + "}," + "{" + "\"pureType\":\"deep\","
			  + "\"tagMatch\":true," + "\"matchText\":\"\\\\s*(?:卡号[末后]四位)\\\\s*\","
			  + "\"tag\":true," + "\"tagName\":\"td\"," + "\"type\":\"match\"" + "}," + "{"
			  + "\"pureType\":\"deep\"," + "\"tagCatch\":true," + "\"index\":6,"
			  + "\"tag\":true," + "\"tagName\":\"td\","
			  + "\"key\":\"cardnum\"," + "\"type\":\"catch\"" + "}" + "]," + "\"id\":\"44111131\"" + "}" + "],"
			  + "\"inKeywordRefs\":{}," + "\"inKeywordPattern\":\"账单|账单\","
			  + "\"sceneName\":\"湖北农信信用卡账单\"," + "\"prefix\":\"bank_cardbill_\"," + "\"owners\":[" + "\"hbxh@nxyqs.com.cn\"" + "],"
			  + "\"inKeywordString\":\"账单|账单\"," + "\"types\":{" + "\"bank_cardbill_bankname\":\"湖北农信\"" + "}," + "\"id\":\"01003083\"" + "}";
  }

  /**
   * Always contributes nothing to the join.
   */
  private static String buildRulePart2() {
	  // An empty result leaves the JSON from parts 0 and 1 unchanged. Any text added here would be
	  // appended after the closing brace.
	  return "";
  }
}
