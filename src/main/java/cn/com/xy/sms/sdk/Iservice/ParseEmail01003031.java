package cn.com.xy.sms.sdk.Iservice;

/**
 * Has only static members and no state apart from the cached string, so callers use getRecerJson
 * without creating an instance.
 */
public class ParseEmail01003031 {
    /**
     * Stays null until the first getRecerJson call completes, then holds the whole joined JSON.
     * Nothing in this class clears or replaces it after that.
     */
    private static String data;

    // Builds the recognizer JSON once and caches it.
    public static String getRecerJson(){

        // A non-null value means the four builders have already run. Returning it here skips
        // rebuilding a very long string full of regex text.
        if(data !=null){
            // Later calls return the same String instance that was stored on the first build.
            return data;
        }
        // The order is required because the pieces are cut mid-token. jsonBankPart ends with "ke
        // and jsonAmountPart starts with y" to finish the key "key". jsonAmountPart ends with a
        // space regex missing its trailing * and closing quote, and jsonTailPart begins with *" to
        // complete it. Reordering or dropping any piece leaves unbalanced quotes and brackets.
        data = jsonHeadPart() + jsonBankPart() + jsonAmountPart() + jsonTailPart();
        return data;
    }

    /**
     * Opens the root object and the matchs array. It also opens the outer lastNode, a td catch for
     * key point, which is the same object as the final entry of the outer recNodes list in
     * jsonTailPart. It then starts the first recNodes entry, a table start node, and leaves its
     * regexNodes array open after a moneytype node.
     */
    private static String jsonHeadPart(){
        // Each backslash pair is escaped twice. For example, \\\\d in the Java source becomes \\d
        // in the string, and a JSON parser reads that as the regex token \d. The chain in this
        // node runs in order: bracket, month via allword, the word for "portion", an endwith on
        // the statement-date label, space, the English label Statement Date, a colon, a date
        // captured as date, then the due-date label with its date captured as curdate. After that
        // come the credit-limit label, its currency as moneytype1 and its amount as
        // totalcreditmoney, then the cash-advance label and a currency node with no key.
        return "{\"matchs\":[{\"lastNode\":{\"pureType\":\"deep\",\"tagCatch\":true,\"index\":1,\"tag\":true,\"tagName\":\"td\",\"key\":\"point\",\"type\":\"catch\"}," +
                "\"recNodes\":[{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\",\"type\":\"bracket\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"month\",\"type\":\"allword\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:份)\\\\s*\",\"regex\":\"\\\\s*(?:份)\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:账单日)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:账单日)\\\\s*\",\"type\":\"endwith\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:Statement Date)\\\\s*\",\"regex\":\"\\\\s*(?:Statement Date)\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:(?: ??[(（ ]?(?:\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<!\\\\d[日号] ?)(?:(?:(?:(?:(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00|11)?\\\\d\\\\d)?)|(?<!\\\\d[日号 ] ?|\\\\d)(?:(?:(?:20|00|11)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00|11)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00))(?! ?[/:：年月]|\\\\d+[\\\\-/年月]))[日号]?|(?:\\\\d{4}(?:(?:[1][0-2]|[0]?[0-9])月|年))?\\\\d\\\\d?[日号](?![日号年月:：]|\\\\.\\\\d)|(?:(?<!\\\\d[月日号年])\\\\d\\\\d(?:\\\\d\\\\d)? ?年|(?<!\\\\d[月日号]) ?\\\\d{1,4} ?月|(?<!\\\\d[日号]) ?\\\\d{1,4} ?[日号]){1,3})[底末初]?|[本上下这当每]?(?:周|星期)[一二三四五六日1-7]的?|[本上下]周(?![一二三四五六日1-7])|[今上下明次]年年?[初末底内]?|年[初末底内]|[今明昨当次即白前后][天日]|[本上下这当次]?月?月[底末初]|前[1-5一二三四五][日天]|[上下]?[1-5一二三四五]?个?工作日|下[个次]月结日|[本上下这当次每]个?月的?(?:最后[一1]天)?|第[1-5一二三四五][日天]|现在|立即|一[号日](?=起|开始|结束)|账单日\\\\+\\\\d\\\\d?天|(?:[扣还]款|[离到]店)当?日|还[差有剩]1天)[)）]? ??){1,3}[内起前后]??(?:[有生失]效|到期)??))\",\"key\":\"date\",\"type\":\"undate\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:本期到期还款日)\\\\s*\",\"regex\":\"\\\\s*(?:本期到期还款日)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"key\":\"curdate\",\"type\":\"date\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:信用额度)\\\\s*\",\"regex\":\"\\\\s*(?:信用额度)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"key\":\"moneytype1\",\"type\":\"moneytype\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"totalcreditmoney\",\"type\":\"money\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:预借现金额度)\\\\s*\",\"regex\":\"\\\\s*(?:预借现金额度)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "{\"regexTag\":true,\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"type\":\"moneytype\"}";
    }
    /**
     * Finishes the regex chain begun in jsonHeadPart. It closes that lastNode with a bank-name
     * startwith anchor and then starts the recNodes copy of the same chain. The copy stops inside
     * the key of its totalcreditmoney node.
     */
    private static String jsonBankPart(){
        // The leading comma continues the regexNodes array left open by jsonHeadPart. The
        // withdrawals money node closes the array. Where a node has both matchText and regex, the
        // regex is built from matchText: a startwith node appends the lazy [\\s\\S]*? after the
        // label, while the endwith node in the chain puts it before the label, so text on the
        // other side of the label is absorbed. Every regCatch node wraps its whole pattern in one
        // outer group, which is the captured span labelled by the node's key. The money pattern
        // allows thousands groups and a decimal part. For example, 1,234.56 matches as the digit
        // 1, then the group ,234 through [,，]\\s?\\d{3}, then .56 through the optional \\.\\d+
        // part.
        return ",{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"withdrawals\",\"type\":\"money\"}]," +
                "\"matchText\":\"\\\\s*(?:河北银行)\\\\s*\",\"regex\":\"\\\\s*(?:河北银行)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\",\"type\":\"bracket\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"month\",\"type\":\"allword\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:份)\\\\s*\",\"regex\":\"\\\\s*(?:份)\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:账单日)\\\\s*\",\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:账单日)\\\\s*\",\"type\":\"endwith\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:Statement Date)\\\\s*\",\"regex\":\"\\\\s*(?:Statement Date)\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:(?: ??[(（ ]?(?:\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<!\\\\d[日号] ?)(?:(?:(?:(?:(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00|11)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00|11)?\\\\d\\\\d)?)|(?<!\\\\d[日号 ] ?|\\\\d)(?:(?:(?:20|00|11)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00|11)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00))(?! ?[/:：年月]|\\\\d+[\\\\-/年月]))[日号]?|(?:\\\\d{4}(?:(?:[1][0-2]|[0]?[0-9])月|年))?\\\\d\\\\d?[日号](?![日号年月:：]|\\\\.\\\\d)|(?:(?<!\\\\d[月日号年])\\\\d\\\\d(?:\\\\d\\\\d)? ?年|(?<!\\\\d[月日号]) ?\\\\d{1,4} ?月|(?<!\\\\d[日号]) ?\\\\d{1,4} ?[日号]){1,3})[底末初]?|[本上下这当每]?(?:周|星期)[一二三四五六日1-7]的?|[本上下]周(?![一二三四五六日1-7])|[今上下明次]年年?[初末底内]?|年[初末底内]|[今明昨当次即白前后][天日]|[本上下这当次]?月?月[底末初]|前[1-5一二三四五][日天]|[上下]?[1-5一二三四五]?个?工作日|下[个次]月结日|[本上下这当次每]个?月的?(?:最后[一1]天)?|第[1-5一二三四五][日天]|现在|立即|一[号日](?=起|开始|结束)|账单日\\\\+\\\\d\\\\d?天|(?:[扣还]款|[离到]店)当?日|还[差有剩]1天)[)）]? ??){1,3}[内起前后]??(?:[有生失]效|到期)??))\",\"key\":\"date\",\"type\":\"undate\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:本期到期还款日)\\\\s*\",\"regex\":\"\\\\s*(?:本期到期还款日)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"key\":\"curdate\",\"type\":\"date\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:信用额度)\\\\s*\",\"regex\":\"\\\\s*(?:信用额度)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"key\":\"moneytype1\",\"type\":\"moneytype\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"ke";
    }
    /**
     * Continues the recNodes copy, then adds the next three tag-level nodes. These are the table
     * start node that holds the statement-date and limits chain, a td start node for the greeting
     * and holder name, and a table start node for the amount due. The fourth node, the
     * minimum-payment table, is opened and left mid-regex for jsonTailPart.
     */
    private static String jsonAmountPart(){
        // The first characters, y", complete the key token split off at the end of jsonBankPart.
        // The greeting node anchors on any of several salutations in Chinese, English, French,
        // German and Italian, plus the phrases Precio total and Preço total. It then captures
        // everything up to an honorific as owner, using allword's greedy ([\\s\\S]*). The
        // amount-due node captures the figure after a colon as curmoney1 and the currency word
        // that follows as unit. Its unit list is narrower than the moneytype lists used for the
        // limits. As elsewhere in this JSON, each recHtmlMatch repeats its lastNode as the single
        // element of its own recNodes.
        return "y\":\"totalcreditmoney\",\"type\":\"money\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:预借现金额度)\\\\s*\",\"regex\":\"\\\\s*(?:预借现金额度)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "{\"regexTag\":true,\"regex\":\"(?:(?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR))\",\"type\":\"moneytype\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"withdrawals\",\"type\":\"money\"}]," +
                "\"matchText\":\"\\\\s*(?:河北银行)\\\\s*\",\"regex\":\"\\\\s*(?:河北银行)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}]}," +
                "\"index\":3,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"}," +
                "{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"owner\",\"type\":\"allword\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:先生|女士|小姐)\\\\s*\",\"regex\":\"(?:\\\\s*(?:先生|女士|小姐)\\\\s*)\",\"type\":\"default\"}]," +
                "\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\"," +
                "\"regex\":\"(?:(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)[\\\\s\\\\S]*?)\",\"type\":\"startwith\"}," +
                "\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"key\":\"owner\",\"type\":\"allword\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:先生|女士|小姐)\\\\s*\",\"regex\":\"(?:\\\\s*(?:先生|女士|小姐)\\\\s*)\",\"type\":\"default\"}]," +
                "\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\"," +
                "\"regex\":\"(?:(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)[\\\\s\\\\S]*?)\",\"type\":\"startwith\"}]}," +
                "\"index\":1,\"tag\":true,\"tagName\":\"td\",\"type\":\"start\"}," +
                "{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curmoney1\",\"type\":\"money\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"key\":\"unit\",\"type\":\"moneyunit\"}]," +
                "\"matchText\":\"\\\\s*(?:本期应还金额)\\\\s*\",\"regex\":\"\\\\s*(?:本期应还金额)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curmoney1\",\"type\":\"money\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"key\":\"unit\",\"type\":\"moneyunit\"}]," +
                "\"matchText\":\"\\\\s*(?:本期应还金额)\\\\s*\",\"regex\":\"\\\\s*(?:本期应还金额)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}]}," +
                "\"index\":2,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"}," +
                "{\"pureType\":\"deep\",\"tagStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]";
    }
    /**
     * Completes the minimum-payment node and the remaining tag-level steps, then closes the matchs
     * array and appends the scene-level metadata fields that end the root object.
     */
    private static String jsonTailPart(){
        // The opening *" completes the space regex cut off at the end of jsonAmountPart. The
        // minimum-payment node captures its amount as curlowmoney1 and has no unit node, unlike
        // the amount-due node. The last four tag nodes come as match and catch pairs. A td is
        // matched by a label, either the last-four-digits label or the points label, and a
        // following td catch stores its text under cardnum, with index 5, or point, with index 1.
        // The final catch is identical to the outer lastNode written in jsonHeadPart, so the two
        // must be changed together. In inKeywordPattern and inKeywordString, the same word appears
        // on both sides of the |, so the alternation accepts one word only. The types map fixes
        // the bankname field to a constant value instead of capturing it from the message.
        return "*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curlowmoney1\",\"type\":\"money\"}]," +
                "\"matchText\":\"\\\\s*(?:最低还款额)\\\\s*\",\"regex\":\"\\\\s*(?:最低还款额)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}," +
                "\"recNodes\":[{\"regexTag\":true,\"regexNodes\":[" +
                "{\"regexTag\":true,\"matchText\":\"\\\\s*(?:[:：])\\\\s*\",\"regex\":\"\\\\s*(?:[:：])\\\\s*\",\"type\":\"default\"}," +
                "{\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\",\"type\":\"space\"}," +
                "{\"regexTag\":true,\"regCatch\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"key\":\"curlowmoney1\",\"type\":\"money\"}]," +
                "\"matchText\":\"\\\\s*(?:最低还款额)\\\\s*\",\"regex\":\"\\\\s*(?:最低还款额)\\\\s*[\\\\s\\\\S]*?\",\"type\":\"startwith\"}]}," +
                "\"index\":1,\"tag\":true,\"tagName\":\"table\",\"type\":\"start\"}," +
                "{\"pureType\":\"deep\",\"tagMatch\":true,\"matchText\":\"\\\\s*(?:卡号[末后]四位)\\\\s*\",\"tag\":true,\"tagName\":\"td\",\"type\":\"match\"}," +
                "{\"pureType\":\"deep\",\"tagCatch\":true,\"index\":5,\"tag\":true,\"tagName\":\"td\",\"key\":\"cardnum\",\"type\":\"catch\"}," +
                "{\"pureType\":\"deep\",\"tagMatch\":true,\"matchText\":\"\\\\s*(?:本期兑换积分)\\\\s*\",\"tag\":true,\"tagName\":\"td\",\"type\":\"match\"}," +
                "{\"pureType\":\"deep\",\"tagCatch\":true,\"index\":1,\"tag\":true,\"tagName\":\"td\",\"key\":\"point\",\"type\":\"catch\"}]," +
                "\"id\":\"44111052\"}]," +
                "\"inKeywordRefs\":{}," +
                "\"inKeywordPattern\":\"账单|账单\"," +
                "\"sceneName\":\"河北银行信用卡账单\"," +
                "\"prefix\":\"bank_cardbill_\"," +
                "\"owners\":[\"creditcard@hebbank.com\"]," +
                "\"inKeywordString\":\"账单|账单\"," +
                "\"types\":{\"bank_cardbill_bankname\":\"河北银行\"}," +
                "\"id\":\"01003031\"}";
    }
}
