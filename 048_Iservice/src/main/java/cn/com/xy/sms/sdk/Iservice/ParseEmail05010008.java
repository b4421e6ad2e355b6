/*
 * Builds, once, a JSON parsing rule that describes a train-ticket refund email as chains of regex
 * nodes. The chains locate a greeting, the refund phrase, the order number, the refund amount and
 * its currency unit, then the passenger name, departure date and time, departure and destination,
 * train number, carriage, seat and seat type. getRecerJson joins the output of the five private
 * builders in the fixed order 0 to 4 and caches the result in a static field, so later calls
 * return the same string. None of the builders returns standalone JSON. Each fragment ends at an
 * open "lastNode" key or inside a string, and only the full concatenation forms one balanced
 * object.
 */
package cn.com.xy.sms.sdk.Iservice;

public class ParseEmail05010008 {

     /**
      * Cache for the assembled rule. It stays null until the first getRecerJson call and holds the
      * joined text after that. The builder methods declare locals with the same name, and those
      * locals never touch this field.
      */
     private static String data = null;

     /**
      * Returns the full rule JSON. The first call builds it from the five parts and stores it in
      * the static field. Every later call returns that stored string without rebuilding it, so the
      * part methods run at most once per class load unless two first calls race past the null
      * check together.
      */
     public static String getRecerJson(){

          // A null field means nothing has been built yet. String concatenation never yields null,
          // so once the assignment below has run, this branch serves every later call.
          if(data != null){
               return data;
          }
          // The order is mandatory. Part 0 ends at an open "lastNode" key that part 1 fills, part
          // 1 does the same for part 2, and part 2 stops inside a regex string that part 3
          // completes. Reordering, dropping or duplicating a part produces unbalanced or invalid
          // JSON.
          data = buildRulePart0() +
          buildRulePart1() +
          buildRulePart2() +
          buildRulePart3() +
          buildRulePart4();

          // Same instance that later calls return from the cache branch.
          return data;
     }

     /**
      * Returns the opening fragment: the rule's root fields and its single match, down to the
      * first recHtmlMatch chain. The fragment stops at an open "lastNode" key inside that
      * recHtmlMatch object, which buildRulePart1 supplies.
      */
     private static String buildRulePart0() {
          // The builder receives exactly one append, so the returned text is identical to the
          // literal below.
          StringBuilder sv = new StringBuilder();
          // The root carries the rule id, a key prefix, the owners list and a types map that pins
          // the channel-name key to a constant. "matchs" holds one match whose first recNode is a
          // start node on a b tag in "deep" pure mode, with a recHtmlMatch chain. Escaping is
          // doubled: each \\\\ in this Java source becomes \\ in the JSON text, which a JSON
          // parser turns into one regex backslash, so \\\\s reaches the regex as \s. The \"
          // sequences are JSON quotes. Editing a regex therefore needs four source backslashes per
          // regex backslash.
          String data = "{\"id\":\"05010008\",\"prefix\":\"travel_refundtrainticket_\",\"owners\":[\"12306@rails.com.cn\"],\"types\":{\"travel_refundtrainticket_channelname\":\"12306\"},"
               + "\"matchs\":[{\"id\":\"31181913\",\"recNodes\":[{\"type\":\"start\",\"tag\":true,\"tagStart\":true,\"tagName\":\"b\","
               + "\"pureType\":\"deep\",\"recHtmlMatch\":{\"recNodes\":["
               + "{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)[\\\\s\\\\S]*?)\",\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":[{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\",\"matchText\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\"}"
               +",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:订单号码)\\\\s*\",\"matchText\":\"\\\\s*(?:订单号码)\\\\s*\"}"
               +",{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，]应退票款)\\\\s*\",\"matchText\":\"\\\\s*(?:[,，]应退票款)\\\\s*\"}"

               +",{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,"
               + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|"
               + "(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?"
               + "\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}"
               +",{\"key\":\"unit\",\"type\":\"moneyunit\",\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"regCatch\":true}"
               +",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信息如下[:：])\\\\s*\",\"matchText\":\"\\\\s*(?:信息如下[:：])\\\\s*\"}"

               +",{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}"

               +",{\"key\":\"name_arr\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|"
               + "(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|"
               + "(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|"
               + "(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|"
               + "(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               +",{\"key\":\"departuredate_arr\",\"type\":\"date\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|"
               +"(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|"
               + "(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|" +
               "(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))"
               + "(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|" +
               "(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??)\",\"regCatch\":true}"
               +",{\"key\":\"departuretime_arr\",\"type\":\"time\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s?[(（]?(?:[(（]? ?(?:[下上中]午|[今当昨明]?[早晚]上?|[凌零早]晨|零[时点]|[夜晚]间|白天)[)） ]?)?\\\\d\\\\d? ?[时点:：]"
               + "(?: ?\\\\d\\\\d?(?!\\\\d) ?[分:：]?(?:(?<=分)钟)?(?: ?\\\\d\\\\d?(?!\\\\d) ?秒?(?:(?<=秒)钟)?)?)?(?<![:： ])[)）]? ??)\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               +",{\"key\":\"departure_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[—―])\\\\s*\",\"matchText\":\"\\\\s*(?:[—―])\\\\s*\"}"

               +",{\"key\":\"destination_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               +",{\"key\":\"trainnumber\",\"type\":\"trainnumber\",\"regexTag\":true,"
               + "\"regex\":\"((?:车次 ?)?[GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}(?:[/\\\\-][GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}){0,5}次?(?!张))\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:列车)\\\\s*\",\"matchText\":\"\\\\s*(?:列车)\\\\s*\"}"

               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               +",{\"key\":\"carriage\",\"type\":\"carriage\",\"regexTag\":true,"
               + "\"regex\":\"(加?[a-fA-F]?\\\\d{1,3}[a-fA-F]?号?(?:车厢?)(?!次)|(?<=[铺卧次座 ])\\\\d{1,3}(?![a-zA-Z]|[号座上中下软硬]|\\\\d+|[次张]))\",\"regCatch\":true}"
               +",{\"key\":\"seat\",\"type\":\"crgseat\",\"regexTag\":true,"
               + "\"regex\":\"((?:(?<![\\\\da-zA-Z铺卧])[上中下]\\\\d\\\\d?\\\\d?号)|(?:\\\\d{0,3}?号?[上中下]铺?)|[a-fA-F]?\\\\d{1,3}[a-fA-F]?[号座位]{1,2}|无座|"
               + "(?<=[硬软][卧铺])[上中下]|(?<![\\\\da-zA-Z])\\\\d\\\\d[a-zA-Z](?![次车张]))\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               +",{\"key\":\"type_seat\",\"type\":\"seattype\",\"regexTag\":true,\"regex\":\"("
               + "(?:[一二特]等(?:软?座))|(?:商务|[硬软])[座|卧]|座席|[硬软][卧铺]?)\",\"regCatch\":true}"
               +",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               +"]}],\"lastNode\":";
          // The local data shadows the static cache field, so this appends the fragment without
          // touching the cache.
          sv.append(data);

          return sv.toString();
     }

     /**
      * Returns the JSON object that fills recHtmlMatch's "lastNode" from part 0. It is a startwith
      * chain with the same nodes as the first one. The fragment closes that recHtmlMatch, the
      * start node and the match's recNodes array, then opens the match-level "lastNode" key that
      * buildRulePart2 fills.
      */
     private static String buildRulePart1() {
          StringBuilder sv = new StringBuilder();
          // The chain reads in order: a greeting prefix, the refund phrase, and an endwith node
          // whose lazy [\s\S]*? skips to the order-number label. Next come the captured order
          // number, the refund-amount label, the money and unit captures, a skip to the label
          // ending in a colon, whitespace, then the name and trip captures. Money example:
          // "123.50" matches the digit run "123", then the optional \s?\.\s?\d+ group takes ".50".
          // Unit then needs a listed currency word right after it. The closing ]}}}] ends
          // regexNodes, this node, recHtmlMatch, the start node and recNodes.
          String data = "{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)[\\\\s\\\\S]*?)\","
               + "\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":["
               + "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\",\"matchText\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\"}"
               + ",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:订单号码)\\\\s*\",\"matchText\":\"\\\\s*(?:订单号码)\\\\s*\"}"
               + ",{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，]应退票款)\\\\s*\",\"matchText\":\"\\\\s*(?:[,，]应退票款)\\\\s*\"}"

               + ",{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,"
               + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|"
               + "(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?"
               + "\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}"
               + ",{\"key\":\"unit\",\"type\":\"moneyunit\",\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"regCatch\":true}"
               + ",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信息如下[:：])\\\\s*\",\"matchText\":\"\\\\s*(?:信息如下[:：])\\\\s*\"}"

               + ",{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}"

               + ",{\"key\":\"name_arr\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|"
               + "(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|"
               + "(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|"
               + "(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|"
               + "(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"departuredate_arr\",\"type\":\"date\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|"
               +"(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|"
               + "(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|" +
               "(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))"
               + "(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|" +
               "(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??)\",\"regCatch\":true}"
               + ",{\"key\":\"departuretime_arr\",\"type\":\"time\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s?[(（]?(?:[(（]? ?(?:[下上中]午|[今当昨明]?[早晚]上?|[凌零早]晨|零[时点]|[夜晚]间|白天)[)） ]?)?\\\\d\\\\d? ?[时点:：]"
               + "(?: ?\\\\d\\\\d?(?!\\\\d) ?[分:：]?(?:(?<=分)钟)?(?: ?\\\\d\\\\d?(?!\\\\d) ?秒?(?:(?<=秒)钟)?)?)?(?<![:： ])[)）]? ??)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"departure_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[—―])\\\\s*\",\"matchText\":\"\\\\s*(?:[—―])\\\\s*\"}"

               + ",{\"key\":\"destination_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"trainnumber\",\"type\":\"trainnumber\",\"regexTag\":true,"
               + "\"regex\":\"((?:车次 ?)?[GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}(?:[/\\\\-][GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}){0,5}次?(?!张))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:列车)\\\\s*\",\"matchText\":\"\\\\s*(?:列车)\\\\s*\"}"

               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"carriage\",\"type\":\"carriage\",\"regexTag\":true,"
               + "\"regex\":\"(加?[a-fA-F]?\\\\d{1,3}[a-fA-F]?号?(?:车厢?)(?!次)|(?<=[铺卧次座 ])\\\\d{1,3}(?![a-zA-Z]|[号座上中下软硬]|\\\\d+|[次张]))\",\"regCatch\":true}"
               + ",{\"key\":\"seat\",\"type\":\"crgseat\",\"regexTag\":true,"
               + "\"regex\":\"((?:(?<![\\\\da-zA-Z铺卧])[上中下]\\\\d\\\\d?\\\\d?号)|(?:\\\\d{0,3}?号?[上中下]铺?)|[a-fA-F]?\\\\d{1,3}[a-fA-F]?[号座位]{1,2}|无座|"
               + "(?<=[硬软][卧铺])[上中下]|(?<![\\\\da-zA-Z])\\\\d\\\\d[a-zA-Z](?![次车张]))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"type_seat\",\"type\":\"seattype\",\"regexTag\":true,\"regex\":\"("
               + "(?:[一二特]等(?:软?座))|(?:商务|[硬软])[座|卧]|座席|[硬软][卧铺]?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + "]}}}],\"lastNode\":";
          // Appends the single literal; no other content reaches the builder.
          sv.append(data);

          return sv.toString();
     }

     /**
      * Returns the start of the match-level "lastNode" value: another start node on a b tag with
      * its own recHtmlMatch and startwith chain. The text deliberately stops in the middle of the
      * regex of the literal node after the train number, so it is unusable without buildRulePart3
      * directly after it.
      */
     private static String buildRulePart2() {
          StringBuilder sv = new StringBuilder();
          // Capture nodes carry "key" and "regCatch":true, and literal nodes carry a matching
          // "matchText". Time example: "14:30" takes \d\d? as "14" and [时点:：] as ":". The group "
          // ?\d\d?(?!\d)" then takes "30", and the trailing (?<![:： ]) check passes because the
          // match ends on a digit. The departure and destination nodes use the lazy ([\s\S]+?), so
          // they capture only up to the dash node and the comma node that follow them. Train
          // number example: "G1234次" takes the letter G, the digits 1234, then 次, and (?!张)
          // passes.
          String data = "{\"type\":\"start\",\"tag\":true,\"tagStart\":true,\"tagName\":\"b\",\"pureType\":\"deep\",\"recHtmlMatch\":{\"recNodes\":["
               + "{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)[\\\\s\\\\S]*?)\","
               + "\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":["
               + "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\",\"matchText\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\"}"
               + ",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:订单号码)\\\\s*\",\"matchText\":\"\\\\s*(?:订单号码)\\\\s*\"}"
               + ",{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，]应退票款)\\\\s*\",\"matchText\":\"\\\\s*(?:[,，]应退票款)\\\\s*\"}"

               + ",{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,"
               + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|"
               + "(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?"
               + "\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}"
               + ",{\"key\":\"unit\",\"type\":\"moneyunit\",\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"regCatch\":true}"
               + ",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信息如下[:：])\\\\s*\",\"matchText\":\"\\\\s*(?:信息如下[:：])\\\\s*\"}"

               + ",{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}"

               + ",{\"key\":\"name_arr\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|"
               + "(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|"
               + "(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|"
               + "(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|"
               + "(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"departuredate_arr\",\"type\":\"date\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|"
               +"(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|"
               + "(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|" +
               "(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))"
               + "(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|" +
               "(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??)\",\"regCatch\":true}"
               + ",{\"key\":\"departuretime_arr\",\"type\":\"time\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s?[(（]?(?:[(（]? ?(?:[下上中]午|[今当昨明]?[早晚]上?|[凌零早]晨|零[时点]|[夜晚]间|白天)[)） ]?)?\\\\d\\\\d? ?[时点:：]"
               + "(?: ?\\\\d\\\\d?(?!\\\\d) ?[分:：]?(?:(?<=分)钟)?(?: ?\\\\d\\\\d?(?!\\\\d) ?秒?(?:(?<=秒)钟)?)?)?(?<![:： ])[)）]? ??)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"departure_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[—―])\\\\s*\",\"matchText\":\"\\\\s*(?:[—―])\\\\s*\"}"

               + ",{\"key\":\"destination_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"trainnumber\",\"type\":\"trainnumber\",\"regexTag\":true,"
               + "\"regex\":\"((?:车次 ?)?[GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}(?:[/\\\\-][GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}){0,5}次?(?!张))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:列车)\\\\s*\",\"matchText\":\"\\\\s*(?:列车";
          // What is appended ends inside a JSON string, so this return value alone is not
          // parseable.
          sv.append(data);
          return sv.toString();
     }

     /**
      * Returns the tail of the chain opened in buildRulePart2, from the rest of the literal node
      * through the seat-type capture. It then closes that chain's regexNodes, the startwith node
      * and the recHtmlMatch recNodes array, and opens the "lastNode" key of that recHtmlMatch for
      * buildRulePart4.
      */
     private static String buildRulePart3() {
          StringBuilder sv = new StringBuilder();
          // The leading )\\s*"} completes the regex group, trailing whitespace and object begun at
          // the end of part 2. Carriage example: "05车" matches \d{1,3} as "05" and 车厢? as "车", and
          // (?!次) passes. The second carriage branch takes a bare number only when it follows 铺,
          // 卧, 次, 座 or a space. Seat example: "12A号" matches [a-fA-F]?\d{1,3}[a-fA-F]?[号座位]{1,2}
          // as "12", "A", "号". Comma nodes between the captures match either an ASCII or a
          // full-width comma with surrounding whitespace.
          String data = ")\\\\s*\"}"

               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"carriage\",\"type\":\"carriage\",\"regexTag\":true,"
               + "\"regex\":\"(加?[a-fA-F]?\\\\d{1,3}[a-fA-F]?号?(?:车厢?)(?!次)|(?<=[铺卧次座 ])\\\\d{1,3}(?![a-zA-Z]|[号座上中下软硬]|\\\\d+|[次张]))\",\"regCatch\":true}"
               + ",{\"key\":\"seat\",\"type\":\"crgseat\",\"regexTag\":true,"
               + "\"regex\":\"((?:(?<![\\\\da-zA-Z铺卧])[上中下]\\\\d\\\\d?\\\\d?号)|(?:\\\\d{0,3}?号?[上中下]铺?)|[a-fA-F]?\\\\d{1,3}[a-fA-F]?[号座位]{1,2}|无座|"
               + "(?<=[硬软][卧铺])[上中下]|(?<![\\\\da-zA-Z])\\\\d\\\\d[a-zA-Z](?![次车张]))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"type_seat\",\"type\":\"seattype\",\"regexTag\":true,\"regex\":\"("
               + "(?:[一二特]等(?:软?座))|(?:商务|[硬软])[座|卧]|座席|[硬软][卧铺]?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + "]}],\"lastNode\":";
          // Appends the single fragment; its closing "lastNode": key is completed by part 4.
          sv.append(data);
          return sv.toString();
     }

     /**
      * Returns the last startwith chain, which becomes the "lastNode" of the second recHtmlMatch.
      * It then closes every open structure and adds the scene-level fields, so the rule is well
      * formed only once this text is appended last.
      */
     private static String buildRulePart4() {
          StringBuilder sv = new StringBuilder();
          // After the same node sequence, ]}}}}] closes regexNodes, this startwith node, the
          // recHtmlMatch, the second start node, the match object and the "matchs" array. The rule
          // then gets sceneName, an inKeywordString and an inKeywordPattern built from the refund
          // phrase, and an empty inKeywordRefs map, and the final brace closes the root object.
          // Seat-type example: "二等座" matches the first branch, [一二特]等 then 软?座 with no 软.
          String data = "{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*)[\\\\s\\\\S]*?)\","
               + "\"matchText\":\"\\\\s*(?:Dear|尊敬的|親愛的|Bonjour|Guten Tag|Hallo|Cara|Gentile|Precio total|Preço total)\\\\s*\",\"regexNodes\":["
               + "{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\",\"matchText\":\"\\\\s*(?:成功办理了退票业务)\\\\s*\"}"
               + ",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:订单号码)\\\\s*\",\"matchText\":\"\\\\s*(?:订单号码)\\\\s*\"}"
               + ",{\"key\":\"ordernum_arr\",\"type\":\"ordernum_complex\",\"regexTag\":true,\"regex\":\"([a-zA-Z\\\\d\\\\.\\\\*#\\\\-_０-９―]+)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，]应退票款)\\\\s*\",\"matchText\":\"\\\\s*(?:[,，]应退票款)\\\\s*\"}"

               + ",{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,"
               + "\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|"
               + "(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?"
               + "\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}"
               + ",{\"key\":\"unit\",\"type\":\"moneyunit\",\"regexTag\":true,\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)\",\"regCatch\":true}"
               + ",{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:信息如下[:：])\\\\s*\",\"matchText\":\"\\\\s*(?:信息如下[:：])\\\\s*\"}"

               + ",{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"}"

               + ",{\"key\":\"name_arr\",\"type\":\"name\",\"regexTag\":true,\"regex\":\"([A-Za-z]{2,25}/(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){0,2})|"
               + "(?:[\\\\u4E00-\\\\u9FA5](?:[ /][\\\\u4E00-\\\\u9FA5]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?))|"
               + "(?:[\\\\u4E00-\\\\u9FA5]{1,5}(?:[/][\\\\u4E00-\\\\u9FA5]))|"
               + "(?:[\\\\u4E00-\\\\u9FA5*]{2,3}[\\\\u4E00-\\\\u9FA5]{0,2}?|[\\\\u4E00-\\\\u9FA5*](?=[.·]))(?:[·.][\\\\u4E00-\\\\u9FA5*]{1,2}[\\\\u4E00-\\\\u9FA5]{0,3}?){0,2}|"
               + "(?:[A-Za-z]{1,25}(?: [A-Za-z]{1,25}){1,2})|[\\\\u4E00-\\\\u9FA5]?(?:[A-Za-z某*]{2,25}|[A-Za-z某*](?=[.·]))(?:[·.][A-Za-z某*]{1,25}){0,2}(?![a-zA-Z]))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"departuredate_arr\",\"type\":\"date\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|"
               +"(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|"
               + "(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|" +
               "(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))"
               + "(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|" +
               "(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??)\",\"regCatch\":true}"
               + ",{\"key\":\"departuretime_arr\",\"type\":\"time\",\"regexTag\":true,"
               + "\"regex\":\"(\\\\s?[(（]?(?:[(（]? ?(?:[下上中]午|[今当昨明]?[早晚]上?|[凌零早]晨|零[时点]|[夜晚]间|白天)[)） ]?)?\\\\d\\\\d? ?[时点:：]"
               + "(?: ?\\\\d\\\\d?(?!\\\\d) ?[分:：]?(?:(?<=分)钟)?(?: ?\\\\d\\\\d?(?!\\\\d) ?秒?(?:(?<=秒)钟)?)?)?(?<![:： ])[)）]? ??)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"departure_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[—―])\\\\s*\",\"matchText\":\"\\\\s*(?:[—―])\\\\s*\"}"

               + ",{\"key\":\"destination_arr\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"trainnumber\",\"type\":\"trainnumber\",\"regexTag\":true,"
               + "\"regex\":\"((?:车次 ?)?[GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}(?:[/\\\\-][GgCcDdZzTtKkLlSsYyXx]?\\\\d{1,5}){0,5}次?(?!张))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:列车)\\\\s*\",\"matchText\":\"\\\\s*(?:列车)\\\\s*\"}"

               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"carriage\",\"type\":\"carriage\",\"regexTag\":true,"
               + "\"regex\":\"(加?[a-fA-F]?\\\\d{1,3}[a-fA-F]?号?(?:车厢?)(?!次)|(?<=[铺卧次座 ])\\\\d{1,3}(?![a-zA-Z]|[号座上中下软硬]|\\\\d+|[次张]))\",\"regCatch\":true}"
               + ",{\"key\":\"seat\",\"type\":\"crgseat\",\"regexTag\":true,"
               + "\"regex\":\"((?:(?<![\\\\da-zA-Z铺卧])[上中下]\\\\d\\\\d?\\\\d?号)|(?:\\\\d{0,3}?号?[上中下]铺?)|[a-fA-F]?\\\\d{1,3}[a-fA-F]?[号座位]{1,2}|无座|"
               + "(?<=[硬软][卧铺])[上中下]|(?<![\\\\da-zA-Z])\\\\d\\\\d[a-zA-Z](?![次车张]))\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + ",{\"key\":\"type_seat\",\"type\":\"seattype\",\"regexTag\":true,\"regex\":\"("
               + "(?:[一二特]等(?:软?座))|(?:商务|[硬软])[座|卧]|座席|[硬软][卧铺]?)\",\"regCatch\":true}"
               + ",{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:[,，])\\\\s*\",\"matchText\":\"\\\\s*(?:[,，])\\\\s*\"}"

               + "]}}}}],\"sceneName\":\"12306火车票退票\",\"inKeywordString\":\"成功办理了退票|成功办理了退票\",\"inKeywordRefs\":{},"
               + "\"inKeywordPattern\":\"成功办理了退票|成功办理了退票\"}";
          // Completes the rule text; getRecerJson appends this after part 3.
          sv.append(data);
          return sv.toString();
     }

}
