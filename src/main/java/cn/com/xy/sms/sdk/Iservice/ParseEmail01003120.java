/*
 * Supplies one HTML email-parsing rule as JSON text: the rule is keyed on credit card statement
 * words and walks a message through font, td and table nodes, running a regex chain inside each to
 * capture owner, card number, dates, credit and cash amounts, statement month, repayment amounts
 * and points. getRecerJson is the only public entry; it joins four private string pieces once, in
 * fixed order, and keeps the result in a static field for every later call. The pieces are cut at
 * arbitrary points, even inside a regex, so none is valid JSON on its own. The rule is neither
 * parsed nor applied here; the caller does that with the returned text.
 */
package cn.com.xy.sms.sdk.Iservice;

/**
 * Has only static members, so callers never need an instance.
 */
public class ParseEmail01003120 {

    /**
     * Cache of the assembled JSON; null until the first getRecerJson call, then the full rule text
     * for the life of the class.
     */
    private static String data = null;

    /**
     * Returns JSON text, not a parsed structure, and hands back the same string object on every
     * call after the first.
     */
    public static String getRecerJson() {
        // A non-null value means assembly already ran, so the four builders are skipped.
        if (data != null) {
            // Rebuilding would give equal text anyway, since every builder returns only string
            // literals.
            return data;
        } else {
            // Order matters: buildRulePart1 ends midway through a date regex that buildRulePart2
            // finishes, and buildRulePart2 stops at 随机 inside a money alternation that
            // buildRulePart3 resumes with a leading |, so any other order yields broken JSON.
            data = buildRulePart0() +
                   buildRulePart1() +
                   buildRulePart2() +
                   buildRulePart3();
            // The first call stores the joined text before returning it.
            return data;
        }
    }

    /**
     * Opens the root object, whose matchs array holds one entry; that entry's lastNode is the
     * closing points table node, and its recNodes list the tag nodes in document order: font, td,
     * then several table nodes. The text ends inside the third recNode, just after the
     * totalcreditmoney node, so it must be followed by buildRulePart1.
     */
    private static String buildRulePart0() {
        // Two escape layers apply: the Java literal \\\\s becomes \\s in the string, which the
        // JSON reader turns into the regex token \s. Each recHtmlMatch has a lastNode plus a
        // recNodes array, and in this rule recNodes always repeats lastNode exactly, so an edit to
        // one must be copied to the other. Nodes with regCatch and key store their group under
        // that key; the rest only consume text. The font chain takes owner between a greeting word
        // and a Mr, Ms or Miss suffix; the td chain takes cardnum between the card-number label
        // and the monthly-bill phrase.
        return "{\"matchs\":[{\"lastNode\":{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,"
+"\"regCatch\":true,\"regex\":\"()\",\"key\":\"point\",\"type\":\"stnum\"},\"recNodes\":[{\"regexTag\":true,"
+"\"regCatch\":true,\"regex\":\"()\",\"key\":\"point\",\"type\":\"stnum\"}]},\"index\":1,\"tag\":true,"
+"\"tagName\":\"table\",\"type\":\"start\"},\"recNodes\":[{\"pureType\":\"deep\",\"tagStart\":true,"
+"\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,"
+"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"},{\"regexTag\":true,\"regCatch\":true,"
+"\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"owner\",\"type\":\"allword\"},{\"regexTag\":true,"
+"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"},{\"regexTag\":true,"
+"\"matchText\":\"\\\\s*(?:先生|女士|小姐)\\\\s*\",\"regex\":\"(?:\\\\s*(?:先生|女士|小姐)\\\\s*)\","
+"\"type\":\"default\"}],\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|"
+"Gentile|Precio total|Preço total)\\\\s*\",\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|"
+"Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)\",\"type\":\"default\"},\"recNodes\":"
+"[{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\","
+"\"type\":\"space\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\","
+"\"key\":\"owner\",\"type\":\"allword\"},{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\","
+"\"type\":\"space\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:先生|女士|小姐)\\\\s*\","
+"\"regex\":\"(?:\\\\s*(?:先生|女士|小姐)\\\\s*)\",\"type\":\"default\"}],\"matchText\":"
+"\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)"
+"\\\\s*\",\"regex\":\"(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|"
+"Precio total|Preço total)\\\\s*)\",\"type\":\"default\"}]},\"tag\":true,\"tagName\":\"font\","
+"\"type\":\"start\"},{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":"
+"{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"matchText\":"
+"\"\\\\s*(?:卡号[为是])\\\\s*\",\"regex\":\"\\\\s*(?:卡号[为是])\\\\s*\",\"type\":\"default\"},"
+"{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"cardnum\",\"type\":"
+"\"allword\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:信用卡本月的账单)\\\\s*\","
+"\"regex\":\"\\\\s*(?:信用卡本月的账单)\\\\s*\",\"type\":\"default\"}],\"matchText\":"
+"\"\\\\s*(?:[您你]好)\\\\s*\",\"regex\":\"\\\\s*(?:[您你]好)\\\\s*[\\\\s\\\\S]*?\","
+"\"type\":\"startwith\"},\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,"
+"\"matchText\":\"\\\\s*(?:卡号[为是])\\\\s*\",\"regex\":\"\\\\s*(?:卡号[为是])\\\\s*\",\"type\":"
+"\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":"
+"\"cardnum\",\"type\":\"allword\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:信用卡本月的账单)"
+"\\\\s*\",\"regex\":\"\\\\s*(?:信用卡本月的账单)\\\\s*\",\"type\":\"default\"}],\"matchText\":"
+"\"\\\\s*(?:[您你]好)\\\\s*\",\"regex\":\"\\\\s*(?:[您你]好)\\\\s*[\\\\s\\\\S]*?\",\"type\":"
+"\"startwith\"}]},\"tag\":true,\"tagName\":\"td\",\"type\":\"start\"},{\"pureType\":\"deep\","
+"\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[{\"regexTag\""
+":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":"
+"\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:"
+"\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)"
+"(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?"
+"(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?"
+"(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?"
+"(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|"
+"(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}"
+"[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)"
+"\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|"
+"[今当次明昨本][日天])[)）]? ??))\",\"key\":\"date\",\"type\":\"date\"},{\"regexTag\":true,"
+"\"matchText\":\"\\\\s*(?:信用额度)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信用额度)\\\\s*\","
+"\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":"
+"\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":"
+"\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|"
+"英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|"
+"冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"key\":"
+"\"moneytype1\",\"type\":\"moneytype\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":"
+"\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|"
+"[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|"
+"(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?"
+"\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])"
+"[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*"
+"(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\","
+"\"key\":\"totalcreditmoney\",\"type\":\"money\"},";
    }
    /**
     * Continues the statement-date chain with unit, curdate and withdrawals, then closes that
     * lastNode with its own label, 本期账单日, as an endwith pattern and starts the identical recNodes
     * copy, which is cut off mid-regex for buildRulePart2 to finish.
     */
    private static String buildRulePart1() {
        // The endwith nodes use [\s\S]*? to lazily skip any text up to their label, such as
        // everything before 最后还款日; default nodes match only the label, here a half- or full-width
        // colon. After 预借现金额度 the currency node has no key, so only withdrawals is kept, and the
        // closing moneyunit node consumes a unit without storing it. Example for curdate, 05月12日:
        // the optional year group is skipped, 05 matches (?:[1][0-2]|[0]?[0-9]), 月 is the
        // separator, 12 matches \d\d? and 日 fills the optional [日号].
        return "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"key\":\"unit\",\"type\":\"moneyunit\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:最后还款日)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:最后还款日)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"key\":\"curdate\",\"type\":\"date\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:预借现金额度)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:预借现金额度)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"type\":\"moneytype\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"withdrawals\",\"type\":\"money\"},{\"regexTag\":true,\"regex\":\"(?:RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"type\":\"moneyunit\"}],\"matchText\":\"\\\\s*(?:本期账单日)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:本期账单日)\\\\s*\",\"type\":\"endwith\"},\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"key\":\"date\",\"type\":\"date\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:信用额度)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信用额度)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"key\":\"moneytype1\",\"type\":\"moneytype\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"totalcreditmoney\",\"type\":\"money\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"key\":\"unit\",\"type\":\"moneyunit\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:最后还款日)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:最后还款日)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:";
    }

    /**
     * Completes the curdate regex begun in buildRulePart1, closes the statement-date table node,
     * adds the statement-month table node and opens the repayment table node, stopping partway
     * into its recNodes copy. In the month chain a bracket node on each side of the capture
     * consumes one bracket character after the 信用卡对账单 label; for 05月份 the six-character branch
     * fails, the next skips its optional year part, takes 0 via [01零〇一]?, 5 as the digit and 月份
     * via 月?份?.
     */
    private static String buildRulePart2() {
        // The repayment table node, with index 2 where the others use 1, reads curmoney1 after
        // 本期还款金额 and a colon, then skips ahead to 最低还款金额 for curlowmoney1. The money regex reads
        // 1,234.56 as the digit run 1, one [,，]\s?\d{3} group ,234 and the \s?\.\s?\d+ fraction
        // .56; 已透支 or 不足 alone also match through its last branch.
        return "(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"key\":\"curdate\",\"type\":\"date\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:预借现金额度)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:预借现金额度)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英鎊|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"type\":\"moneytype\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"withdrawals\",\"type\":\"money\"},{\"regexTag\":true,\"regex\":\"(?:RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"type\":\"moneyunit\"}],\"matchText\":\"\\\\s*(?:本期账单日)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:本期账单日)\\\\s*\",\"type\":\"endwith\"}]},\"index\":1,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"},{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"},{\"regexTag\":true,\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\",\"type\":\"bracket\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:(?:[\\\\d零〇一二两三四五六七八九十]{6})\\\\s?月?份?|(?:[\\\\d零〇一二两三四五六七八九十]{2,4}[年\\\\-.]?\\\\s*)?[01零〇一]?[\\\\d零〇一二两三四五六七八九十]\\\\s?月?份?|[01零〇一]?[\\\\d零〇一二两三四五六七八九十]\\\\s?月份?|[本当下上次]个?月份?)[末内初底]?)\",\"key\":\"month\",\"type\":\"month\"},{\"regexTag\":true,\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\",\"type\":\"bracket\"}],\"matchText\":\"\\\\s*(?:信用卡对账单)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信用卡对账单)\\\\s*\",\"type\":\"endwith\"},\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"},{\"regexTag\":true,\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\",\"type\":\"bracket\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:(?:[\\\\d零〇一二两三四五六七八九十]{6})\\\\s?月?份?|(?:[\\\\d零〇一二两三四五六七八九十]{2,4}[年\\\\-.]?\\\\s*)?[01零〇一]?[\\\\d零〇一二两三四五六七八九十]\\\\s?月?份?|[01零〇一]?[\\\\d零〇一二两三四五六七八九十]\\\\s?月份?|[本当下上次]个?月份?)[末内初底]?)\",\"key\":\"month\",\"type\":\"month\"},{\"regexTag\":true,\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\",\"type\":\"bracket\"}],\"matchText\":\"\\\\s*(?:信用卡对账单)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信用卡对账单)\\\\s*\",\"type\":\"endwith\"}]},\"index\":1,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"},{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curmoney1\",\"type\":\"money\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:最低还款金额)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:最低还款金额)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curlowmoney1\",\"type\":\"money\"}],\"matchText\":\"\\\\s*(?:本期还款金额)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:本期还款金额)\\\\s*\",\"type\":\"endwith\"},\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机";
    }

    /**
     * Finishes the money alternation left open by buildRulePart2, closes the repayment table node,
     * adds the last two tag nodes and closes the matchs array before appending the rule-level
     * fields and the final closing brace.
     */
    private static String buildRulePart3() {
        // The node with tagMatch and type match carries only matchText and no recHtmlMatch, so it
        // checks a table for the accumulated-points label without capturing anything; the next
        // table node then captures point. After the matchs array come rule-level fields:
        // inKeywordPattern and inKeywordString hold the statement keywords, sceneName names the
        // scene, prefix bank_cardbill_ is the start of the single key in types, owners lists one
        // sender address, and the outer id labels the rule.
        return "|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curmoney1\",\"type\":\"money\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:最低还款金额)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:最低还款金额)\\\\s*\",\"type\":\"endwith\"},{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"},{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curlowmoney1\",\"type\":\"money\"}],\"matchText\":\"\\\\s*(?:本期还款金额)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:本期还款金额)\\\\s*\",\"type\":\"endwith\"}]},\"index\":2,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"},{\"pureType\":\"deep\",\"tagMatch\":true,\"matchText\":\"\\\\s*(?:账户累积总积分)\\\\s*\",\"tag\":true,\"tagName\":\"table\",\"type\":\"match\"},{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regCatch\":true,\"regex\":\"()\",\"key\":\"point\",\"type\":\"stnum\"},\"recNodes\":[{\"regexTag\":true,\"regCatch\":true,\"regex\":\"()\",\"key\":\"point\",\"type\":\"stnum\"}]},\"index\":1,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"}],\"id\":\"44101536\"}],\"inKeywordRefs\":{},\"inKeywordPattern\":\"信用卡|信用卡|对账单|对账单\",\"sceneName\":\"福建农信信用卡账单\","
+"\"prefix\":\"bank_cardbill_\",\"owners\":[\"dzdzd@fjnx.com.cn\"],\"inKeywordString\":\"信用卡|信用卡|对账单|对账单\",\"types\":{\"bank_cardbill_bankname\":\"福建农信\"},\"id\":\"01003120\"}";
    }
}
