/*
 * Builds, on first request, one JSON rule that describes how to pull hotel-order fields out of an
 * HTML email, then keeps it in a static field for later calls. The public getter joins eight
 * private fragment methods in a fixed order. The fragments break in the middle of keys, values and
 * regexes, so only the fully joined text is valid JSON. The rule names sender addresses and a
 * keyword pattern, then nests nodes over td and table cells with regexes for phone numbers, dates,
 * currencies and amounts. Pattern text is escaped twice: once for the Java literal and once for
 * JSON.
 */
package cn.com.xy.sms.sdk.Iservice;

/**
 * Has only static members and keeps no per-instance state, so an instance offers nothing beyond
 * the static getter. The rule text it yields carries 05015004 in its id field, the same digits as
 * the class name.
 */
public class ParseEmail05015004 {
	/**
	 * Cache for the joined rule text: null until the first getRecerJson call, then the full
	 * string. No shown code resets it. The field is neither volatile nor guarded by a lock, so two
	 * threads that arrive first at the same moment may each build the string. Both results come
	 * from the same constant fragments and are equal, so whichever assignment lands last leaves
	 * the same content.
	 */
	private static String data;

	/**
	 * Returns the full rule text and never null: each fragment returns a string literal, so the
	 * concatenation always yields a non-null string. The text parses as JSON only in this joined
	 * form; callers must not try to use a single fragment on its own.
	 */
	public static String getRecerJson() {
		// The assignment sits inside the conditional expression so that one expression both stores
		// and returns the new string. Fragment order carries meaning. Part 0 ends with checkindat
		// and part 1 begins with e and a closing quote, so the key checkindate forms only when
		// they are joined in this order. Every other seam also cuts through a key, a value such as
		// deep or start, or a regex. Reordering, dropping or inserting a fragment yields text that
		// no longer parses as JSON.
		return data != null ? data : (data = getJsonPart0() + getJsonPart1()
				+ getJsonPart2() + getJsonPart3() + getJsonPart4()
				+ getJsonPart5() + getJsonPart6() + getJsonPart7());
	}

	/**
	 * Opening fragment: holds the rule header and the first half of the field chain inside the
	 * first match, and stops partway through the checkindate key. It is not valid JSON by itself
	 * and relies on the following fragments for the rest.
	 */
	private static String getJsonPart0() {
		// Header fields give the rule id, the key prefix travel_hotelorder_, a list of sender
		// addresses under owners, and a keyword pattern for the phrase meaning booked
		// successfully. They also give a fixed channel name under types. The first match opens a
		// start node with index 1, whose arrayStart block has arraysize 5 td cells, each read as
		// text ending in a colon followed by a hotelphonenum capture. Escaping works like this:
		// the source text \\\\s* is \\s* in the string and \s* after JSON decoding. So the colon
		// pattern matches optional spaces, a fullwidth or ASCII colon, then optional spaces.
		return "{\"id\":\"05015004\",\"prefix\":\"travel_hotelorder_\",\"owners\":[\"support@dm.ly.com\","
				+ "\"support@ly.com\"],\"inKeywordString\":\"成功预订|成功预订\","
				+ "\"types\":{\"travel_hotelorder_channelname\":\"同程\"},"
				+ "\"inKeywordPattern\":\"成功预订|成功预订\",\"matchs\":[{\"id\":\"30200944\","
				+ "\"lastNode\":{\"type\":\"start\",\"index\":1,\"tag\":true,\"recHtmlMatch\":{"
				+ "\"lastNode\":{\"type\":\"default\",\"arrayStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":"
				+ "\"start\",\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\""

				+ "(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":"
				+ "\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-"

				+ "－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}["
				+ " \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]},\"recNodes\":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\""

				+ "(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":"
				+ "\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-"

				+ "－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}["
				+ " \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]}]},\"tagStart\":true,\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},\"recNodes\":[{\"type\":\"start\",\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\""

				+ "endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":\""
				+ "\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\"regex\":\""

				+ "((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7})"
				+ "{1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d" +

				"{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]},"

				+ "\"recNodes\":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\""
				+ ",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\","

				+ "\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7})"
				+ "{1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d" +

				"{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]}]},\"tagStart\":true,\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"}]},\"arraysize\":5},\"recNodes\":[{\"type\":\"match\",\"index\":2,\"tag\":true,\"tagMatch\":true,"

				+ "\"matchText\":\"\\\\s*(?:订单编号)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},"
				+ "{\"key\":\"ordernum\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:Customer First Name|Customer "
				+ "Last Name|Guest name|Guest|住客姓名|客人名字|客人姓氏|住客名稱|顧客名字|顧客姓氏|Prénom du client|Nom du client|Clients|Nom[\\\\\\\\("
				+ "]s[\\\\\\\\)]|Name des Gastes|Vorname|Nachname|Gast|Nome dell'ospite|Cognome Cliente|Nome Cliente|Nombre del huésped|Nome do hóspede)"
				+ "\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"key\":\"subscriber\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:最早到店时间)\\\\s*\",\""
				+ "tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"start\",\"index\":1,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":"

				+ "{\"key\":\"checkindate\",\"type\":\"date\",\"regexTag\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)"
				+ "?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?"
				+ "\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d["

				+ "\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?["
				+ "/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d"
				+ "|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan"
				+ "|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"regCatch\""

				+ ":true,\"regexNodes\":[{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},"

				+ "{\"key\":\"checkintime_arr\",\"type\":\"allword\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]},"

				+ "\"recNodes\":[{\"key\":\"checkindat";
	}

	/**
	 * Second fragment: finishes the checkindate key cut at the end of part 0, then holds the
	 * checkout, room, guest count and payment fields. It stops inside the regexNodes key of the
	 * total-fee node.
	 */
	private static String getJsonPart1() {
		// Each check-in or check-out node pairs a date regex with a space node and an allword
		// node. The allword node's ([\s\S]*) capture takes everything left in the cell as
		// checkintime_arr or checkouttime. The date regex accepts year-month-day forms joined by
		// -, /, . or 年 and 月, compact digit runs, a day plus an English month abbreviation, and
		// relative words meaning today or tomorrow. A cell shaped M月D日 passes through the month
		// digits, the 月 separator, one or two day digits and an optional 日. The roomtype and
		// roomnum captures follow labels from the same multilingual room list.
		return "e\",\"type\":\"date\",\"regexTag\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d"
				+ "\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?["
				+ "/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])"
				+ "?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／]"
				+ "(?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)"
				+ "(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug"

				+ "|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|"
				+ "[今当次明昨本][日天])[)）]? ??))\",\"regCatch\":true,\"regexNodes\":[{\"type\":\"space\",\"regexTag\":true,"
				+ "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},{\"key\":\"checkintime_arr\",\"type\":\"allword\",\"regexTag\":true,"

				+ "\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]}]},\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:最晚离店时间)\\\\s*\",\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},{\"type\":\"start\",\"index\":1,\"tag\":true,"

				+ "\"recHtmlMatch\":{\"lastNode\":{\"key\":\"checkoutdate\",\"type\":\"date\",\"regexTag\":true,\"regex\":"
				+ "\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]"
				+ "|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1]"

				+ "[0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:["
				+ "1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)"
				+ "?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:"

				+ "\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov" +
				"|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\""
				+ ",\"regCatch\":true,\"regexNodes\":[{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},"

				+ "{\"key\":\"checkouttime\",\"type\":\"allword\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]},"

				+ "\"recNodes\":[{\"key\":\"checkoutdate\",\"type\":\"date\",\"regexTag\":true,\"regex\":\"((?:\\\\s??[(（ ]?"
				+ "(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?"
				+ "\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?" +

				"(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|" +

				"(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\" +

				"s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]" +
				"*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"regCatch\":true,"

				+ "\"regexNodes\":[{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},"

				+ "{\"key\":\"checkouttime\",\"type\":\"allword\",\"regexTag\":true,"

				+ "\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]}]},\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:Room Type|Room type|Dorm bed|Room|宿舍床位|"
				+ "客房|预订房型|房間|房型|Catégorie de chambre|Lit dans dortoir|Chambre|Bett im Schlafsaal|Zimmerkategorie|Zimmertyp|Zimmer|Posto "
				+ "letto in dormitorio|Tipo di Camera|Camera|Habitación|Quarto)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},"
				+ "{\"key\":\"roomtype\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:Room Type|Room type|Dorm bed|Room|宿舍床位|"
				+ "客房|预订房型|房間|房型|Catégorie de chambre|Lit dans dortoir|Chambre|Bett im Schlafsaal|Zimmerkategorie|Zimmertyp|Zimmer|Posto "
				+ "letto in dormitorio|Tipo di Camera|Camera|Habitación|Quarto)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},"
				+ "{\"key\":\"roomnum\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:人数)\\\\s*\",\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},{\"key\":\"guestnum\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:支付方式)\\\\s*\",\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},{\"key\":\"type_payment\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\","

				+ "\"pureType\":\"deep\"},{\"type\":\"start\",\"index\":7,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":"
				+ "\"startwith\",\"regexTag\":true,\"regex\":\"\\\\s*(?:费用总额)\\\\s*[\\\\s\\\\S]*?\",\"matchText\":"
				+ "\"\\\\s*(?:费用总额)\\\\s*\",\"regexN";
	}

	/**
	 * Third fragment: holds the currency and amount patterns for the total-fee node, then the
	 * hotel name and address node, then the label meaning please contact us soon. It stops inside
	 * the value deep.
	 */
	private static String getJsonPart2() {
		// The fee cell is read as the label meaning total fee, a moneytype capture from a
		// case-insensitive currency list, optional whitespace, then a money capture. Tracing
		// 约1,280.50 through the money regex: the optional prefix group takes 约, the digit run
		// takes 1, the thousands group [,，]\s?\d{3} takes ,280, and the decimal group takes .50. A
		// trailing 万 would also be kept. The hotel node captures hotelname lazily, then an Address
		// label in English, Chinese, French or German, then a colon, then hoteladd, then the label
		// meaning coordinates.
		return "odes\":[{\"key\":\"moneytype\",\"type\":\"unmnytype\",\"regexTag\":true,\"regex\":"
				+ "\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|"
				+ "澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|"
				+ "菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)克朗|GWP|BOP|UYP|"

				+ "(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP|泰铢|KPW|NZD|新西兰元|FIM|DEM|"
				+ "(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|"
				+ "DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|"

				+ "(?:斯里兰卡|马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|"
				+ "(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|LBP|TRL|CYP|IEP|MTP|"
				+ "(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|LRD|"
				+ "(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|[\\\\uffe6฿₫圆]|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))\""
				+ ",\"regCatch\":true},{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},"

				+ "{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}]},\"recNodes\":[{\"type\":\"startwith\",\"regexTag\":true,\"regex\":\""
				+ "\\\\s*(?:费用总额)\\\\s*[\\\\s\\\\S]*?\",\"matchText\":\"\\\\s*(?:费用总额)\\\\s*\",\"regexNodes\":[{\"key\":\"moneytype\",\"type\":\""
				+ "unmnytype\",\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)克朗|GWP|BOP|UYP|(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP|泰铢|KPW|NZD|新西兰元|FIM|DEM|(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|(?:斯里兰卡|马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|LBP|TRL|CYP|IEP|MTP|(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|LRD|(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|[\\\\uffe6฿₫圆]|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))\",\"regCatch\":true},"
				+ "{\"type\":\"space\",\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},"

				+ "{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}]}]},\"tagStart\":true,\""
				+ "tagName\":\"td\",\"pureType\":\"deep\"},"
				+ "{\"type\":\"start\",\"index\":6,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"key\":\""
				+ "hotelname\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true,\"regexNodes\":[{\""
				+ "type\":\"startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*)[\\\\s\\\\S]*?)\",\"matchText\":"
				+ "\"\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*\"},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:："

				+ "|\\\\:)\\\\s*)\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\"},"

				+ "{\"key\":\"hoteladd\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\""
				+ "type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:经纬度)\\\\s*\",\"matchText\":\"\\\\s*(?:经纬度)\\\\s*\"}]},\"recNodes\":[{\""
				+ "key\":\"hotelname\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true,\"regexNodes\":[{\""
				+ "type\":\"startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*)[\\\\s\\\\S]*?)\",\"matchText\":\""
				+ "\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*\"},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:：|\\\\:)"
				+ "\\\\s*)\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\"},{\"key\":\"hoteladd\","
				+ "\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":"
				+ "\"\\\\s*(?:经纬度)\\\\s*\",\"matchText\":\"\\\\s*(?:经纬度)\\\\s*\"}]}]},\"tagStart\":true,"

				+ "\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\""
				+ "\\\\s*(?:尽快与我们联系)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"dee";
	}

	/**
	 * Fourth fragment: closes the phone-cell block and the table that held the first field chain.
	 * It then opens the match's own recNodes with a booker-name table and a second table that
	 * starts another phone block, and stops inside a regexNodes key.
	 */
	private static String getJsonPart3() {
		// Every hotelphonenum regex here is the same text. A digit lookbehind and lookahead stop
		// it from starting or ending inside a longer run of digits. An optional two-to-four-digit
		// code in ASCII or fullwidth brackets comes first, then one of five shapes. For 123 4567,
		// the first shape takes 123 and one space-led group, 4567. For 12345, the space, dash and
		// asterisk shapes all fail and \d{5,30} takes it. 12**3456 fits the masked shape
		// \d*\*+\d{4,}. The name_booker node captures text before the greeting meaning hello.
		return "p\"},{\"type\":\"default\",\"arrayStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"start\",\""
				+ "tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\"
				+ "s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\""
				+ "key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\"
				+ "s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:" +

				"\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]},\"recNodes\""
				+ ":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":\""
				+ "\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\"regex\":\""

				+ "((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7})"
				+ "{1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d" +

				"{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]}]},"
				+ "\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "\"recNodes\":[{\"type\":\"start\",\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\""
				+ "regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":"
				+ "\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\"regex\":\""

				+ "((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7})"
				+ "{1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d" +

				"{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]},"

				+ "\"recNodes\":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\""
				+ "matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,"
				+ "\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7})"
				+ "{1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d" +

				"{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]}]}"

				+ ",\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}]},\"arraysize\":5}]},\"tagStart\":true,\"tagName\":\"table\"},"

				+ "\"recNodes\":[{\"type\":\"start\",\"index\":5,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"start\",\"index\":1,"
				+ "\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"key\":\"name_booker\",\"type\":\"string\",\"regexTag\":true,"

				+ "\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true,"

				+ "\"regexNodes\":[{\"type\":"
				+ "\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:您好)\\\\s*\",\"matchText\":\"\\\\s*(?:您好)\\\\s*\"}]},"

				+ "\"recNodes\":[{\"key\":\"name_booker\",\"type\":\"string\",\"regexTag\":true,\""
				+ "regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true,"

				+ "\"regexNodes\":[{\"type\":"
				+ "\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:您好)\\\\s*\",\"matchText\":\"\\\\s*(?:您好)\\\\s*\"}]}]},"

				+ "\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},\"recNodes\":[{\"type\":\"start\",\"index\":1,\"tag\":true,"
				+ "\"recHtmlMatch\":{\"lastNode\":{\"key\":\"name_booker\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\"
				+ "s\\\\S]+?)\","

				+ "\"regCatch\":true,"

				+ "\"regexNodes\":[{\"type\":"
				+ "\"default\","

				+ "\"regexTag\":true,"

				+ "\"regex\":\"\\\\s*(?:您好)\\\\s*\",\"matchText\":\"\\\\s*(?:您好)\\\\s*\"}]},"

				+ "\"recNodes\":[{\"key\":\"name_booker\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\","

				+ "\"regCatch\":true,"

				+ "\"regexNodes\":[{\"type\":"
				+ "\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:您好)\\\\s*\",\"matchText\":\"\\\\s*(?:您好)\\\\s*\"}]}]},\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}]},"

				+ "\"tagStart\":true,\"tagName\":\"table\"},{\"type\":\"start\",\"index\":1,\"tag\":true,"

				+ "\"recHtmlMatch\":{\"lastNode\":{\"type\":\"default\",\"arrayStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":"
				+ "\"start\",\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:["
				+ "\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNode";
	}

	/**
	 * Fifth fragment: finishes the repeated phone block and its arraysize 5 bound. It then repeats
	 * the order number, guest name and check-in nodes inside the second table, and stops partway
	 * through the value start.
	 */
	private static String getJsonPart4() {
		// The nodes from the ordernum label through checkintime_arr repeat, with the same labels
		// and regexes, the nodes that part 0 places under the first table. A change to one field
		// chain needs the matching change here so the two stay alike. Inside each start node, the
		// lastNode object and the single entry of its recNodes array hold identical node lists, so
		// keep those in step too. The guest-name labels cover English, Chinese, French, German,
		// Italian, Spanish and Portuguese wordings. Each is wrapped in \s* so that spaces around
		// the label do not block a match.
		return "s\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\""
				+ "regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-"

				+ "－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1," +

				"2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]},"
				+ "\"recNodes\":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\","
				+ "\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,"
				+ "\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]}]},"
				+ "\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "\"recNodes\":[{\"type\":\"start\",\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\","
				+ "\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\",\"matchText\":\"\\\\s*(?:："
				+ "|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,"
				+ "\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7})"
				+ "{1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d" +

				"{1,2})?|\\\\d*\\\\*+\\\\d{4,"
				+ "}|\\\\"
				+ "d{5,30}|(?:\\\\"

				+ "d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]},"

				+ "\"recNodes\":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\","
				+ "\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\""
				+ "regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}["
				+ "\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7})"
				+ "{1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d" +

				"{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]}]},"

				+ "\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}]},\"arraysize\":5},\"recNodes\":[{\"type\":\"match\",\"index\":2,"
				+ "\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:订单编号)\\\\s*\",\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},{\"key\":\"ordernum\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,"

				+ "\"matchText\":\"\\\\s*(?:Customer First Name|Customer Last Name|Guest name|Guest|住客姓名|客"
				+ "人名字|客人姓氏|住客名稱|顧客名字|顧客姓氏|Prénom du client|Nom du client|Clients|Nom[\\\\\\\\(]s[\\\\\\\\)]|"
				+ "Name des Gastes|Vorname|Nachname|Gast|Nome dell'ospite|Cognome Cliente|Nome Cliente|Nombre del huésped|Nome do hóspede)\\\\s*\","
				+ "\"tagName\":\"td\",\"pureType\":"
				+ "\"deep\"},{\"key\":\"subscriber\",\"type\":\"catch\",\"tag\":true,"
				+ "\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"match\","

				+ "\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:最早到店时间)\\\\s*\",\"tagName\":\"td"
				+ "\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"start\",\"index\":1,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"key\":\"checkindate\",\"type\":\"date\",\""
				+ "regexTag\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d"
				+ "[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d"
				+ "[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?"
				+ "(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／]"
				+ "(?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d"
				+ "|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*"
				+ "(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*"
				+ "(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月"
				+ ")?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"regCatch\":true,\"regexNodes\":[{\"type\":\"space\","
				+ "\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},{\"key\":\"checkintime_arr\",\"type\":\"allword\","

				+ "\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]},\"recNodes\":[{\"key\":\"checkindate\",\"type\":\"date\","
				+ "\"regexTag\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d"
				+ "[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d"
				+ "[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?"
				+ "(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:"
				+ "[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d"

				+ "|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?"

				+ "|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|"
				+ "Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?"
				+ "月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"regCatch\":true,\"regexNodes\":[{\"type\":\"space\",\"regexTag\":true,"
				+ "\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},{\"key\":\"checkintime_arr\",\"type\":\"allword\","
				+ "\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]}]},"

				+ "\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":"
				+ "\"\\\\s*(?:最晚离店时间)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"sta";
	}

	/**
	 * Sixth fragment: completes the start node cut at the end of part 4 with the checkout date. It
	 * then repeats the room, guest count, payment and total-fee nodes for the second table, and
	 * stops partway through the key regex.
	 */
	private static String getJsonPart5() {
		return "rt\",\"index\":1,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"key\":\""
				+ "checkoutdate\",\"type\":\"date\",\"regexTag\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:("
				+ "20|00)?\\\\d\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]"
				+ "\\\\s?|(?:(?:20|00)?\\\\d\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])"
				+ "\\\\s?[/月／]\\\\s?|(?:(?:20|00)?\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])"
				+ "[\\\\.月])\\\\d\\\\d?)|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)"
				+ "?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))"
				+ "(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov" +

				"|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<![\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d"
				+ "?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"regCatch\":true,\"regexNodes\":[{\"type\":\"space\",\"regexTag\":true,\""

				+ "regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},{\"key\":\"checkouttime\","

				+ "\"type\":\"allword\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]},\"recNodes\":[{\"key\":"
				+ "\"checkoutdate\",\"type\":\"date\",\"regexTag\":true,\"regex\":\"((?:\\\\s??[(（ ]?(?:(?:(?:(?:(?:(?:20|00)?\\\\d"
				+ "\\\\d\\\\s?[\\\\-年]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[\\\\-月]\\\\s?|(?:(?:20|00)?\\\\d"
				+ "\\\\d\\\\s?[/年／]\\\\s?)?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])\\\\s?[/月／]\\\\s?|(?:(?:20|00)?"
				+ "\\\\d\\\\d[\\\\.年])?(?<!\\\\d[月日号] ?)(?:[1][0-2]|[0]?[0-9])[\\\\.月])\\\\d\\\\d?)"
				+ "|(?:\\\\d\\\\d?[/／]\\\\d\\\\d?(?:[/／](?:20|00)?\\\\d\\\\d)?)|(?:(?:(?:20|00)?\\\\d\\\\d)?(?:[1][0-2]|[0][1-9]|00)\\\\d\\\\d"
				+ "|(?:20|00)?(?:\\\\d\\\\d)(?:[1][0-2]|[0][1-9]|00)))(?:\\\\s(?=[日号]))?[日号]?|\\\\d{1,2}[\\\\s\\\\-]*(?i:(?:Jan|Feb|Mar" +

				"|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec))(?:[\\\\s\\\\-]*(?:20|00)\\\\d\\\\d)?|(?<!"
				+ "[\\\\d月])(?:[本当这次上下]个?月)?\\\\d\\\\d?[日号]|[今当次明昨本][日天])[)）]? ??))\",\"regCatch\":true,"

				+ "\"regexNodes\":[{\"type\":\"space\","
				+ "\"regexTag\":true,\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},{\"key\":\"checkouttime\","

				+ "\"type\":\"allword\",\"regexTag\":true,\""
				+ "regex\":\"([\\\\s\\\\S]*)\",\"regCatch\":true}]}]},\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"match\",\""
				+ "tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:Room Type|Room type|Dorm bed|Room|宿舍床位|客房|预订房型|房間|房型|Catégorie de chambre|Lit dans dortoir|Chambre|Bett im Schlafsaal|Zimmerkategorie|Zimmertyp|Zimmer|Posto letto in dormitorio|Tipo di Camera|Camera|Habitación|Quarto)\\\\s*\","

				+ "\"tagName\":\"td\",\"pureType\":\"deep\"},{\"key\":\"roomtype\","

				+ "\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\""
				+ "matchText\":\"\\\\s*(?:Room Type|Room type|Dorm bed|Room|宿舍床位|客房|预订房型|房間|房型|Catégorie de chambre|Lit dans dortoir|Chambre|Bett im Schlafsaal|Zimmerkategorie|Zimmertyp|Zimmer|Posto letto in dormitorio|Tipo di Camera|Camera|Habitación|Quarto)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"key\":\"roomnum\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:人数)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"key\":\"guestnum\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"match\",\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:支付方式)\\\\s*\",\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"key\":\"type_payment\",\"type\":\"catch\",\"tag\":true,\"tagCatch\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},"

				+ "{\"type\":\"start\",\"index\":7,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"startwith\",\"regexTag\":true,\""
				+ "regex\":\"\\\\s*(?:费用总额)\\\\s*[\\\\s\\\\S]*?\",\"matchText\":\"\\\\s*(?:费用总额)\\\\s*\",\"regexNodes\":[{\"key\":\"moneytype\","
				+ "\"type\":\"unmnytype\",\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|"
				+ "GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP"
				+ "|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD" +

				"|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)"
				+ "克朗|GWP|BOP|UYP|(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP"
				+ "|泰铢|KPW|NZD|新西兰元|FIM|DEM|(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼"
				+ "亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|"
				+ "布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|(?:斯里兰卡|"
				+ "马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|"
				+ "LBP|TRL|CYP|IEP|MTP|(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|"
				+ "LRD|(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|"
				+ "NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|"
				+ "[\\\\uffe6฿₫圆]"
				+ "|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?"
				+ "林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))\",\"regCatch\":true},{\"type\":\"space\",\"regexTag\":true,\""


				+ "regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,\""
				+ "reg";
	}

	/**
	 * Seventh fragment: finishes the money regex of the repeated fee node. It then repeats the
	 * hotel name and address node and the contact label, opens the last phone-cell block, and
	 * stops inside the phone regex.
	 */
	private static String getJsonPart6() {
		// Besides plain numbers, the money regex has three other forms. The first is a range such
		// as 5-10 or 5至10, with optional 元, followed by the word meaning random. The second is one
		// or two digits or Chinese numerals followed by the phrase meaning yuan or less. The third
		// is a bare word meaning overdrawn or insufficient. The lookbehind before the digit run
		// stops an amount from starting right after a digit, Chinese numeral or dot, so in 12.5 no
		// new amount can begin at 5. The comma group's lookbehind stops a separator from following
		// a Chinese numeral.
		return "ex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}"
				+ "元以下|(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?"
				+ "\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九"
				+ "十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])"
				+ "[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|已?(?:透支|不足))\",\""
				+ "regCatch\":true}]},\"recNodes\":[{\"type\":\"startwith\","
				+ "\"regexTag\":true,\"regex\":\"\\\\s*(?:费用总额)\\\\s*[\\\\s" +

				"\\\\S]*?\",\"matchText\":\"\\\\s*(?:费用总额)\\\\s*\",\"regexNodes\":[{\"key\":\"moneytype\","
				+ "\"type\":\"unmnytype\",\"regexTag\":true,\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5"

				+ "￥$＄￡€£]|CNY|USD|HKD|MOP|" +

				"GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP"
				+ "|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD"
				+ "|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)"
				+ "克朗|GWP|BOP|UYP|(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP"
				+ "|泰铢|KPW|NZD|新西兰元|FIM|DEM|(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼"
				+ "亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|"
				+ "布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|(?:斯里兰卡|"
				+ "马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|"
				+ "LBP|TRL|CYP|IEP|MTP|(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|"
				+ "LRD|(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|"
				+ "NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|"
				+ "[\\\\uffe6฿₫圆]"
				+ "|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?"
				+ "林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))\",\"regCatch\":true},{\"type\":\"space\",\"regexTag\":true,\""

				+ "regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"},"

				+ "{\"key\":\"money\",\"type\":\"money\",\"regexTag\":true,\"regex\":\"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|["

				+ "\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|(?:已?"
				+ "(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?\\\\(?[+\\\\-]?(?<!"

				+ "[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]+(?:(?<!"

				+ "[一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?"

				+ "万)?\\\\)??|已?(?:透支|不足))\",\"regCatch\":true}]}]},\"tagStart\":true,\"tagName\":\"td\","

				+ "\"pureType\":\"deep\"},"
				+ "{\"type\":\"start\",\"index\":6,\"tag\":true,\"recHtmlMatch\":{\"lastNode\":{\"key\":\"hotelname\",\"type\":"
				+ "\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true,\"regexNodes\":[{\"type\":\""
				+ "startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*)[\\\\s\\\\S]*?)\""
				+ ",\"matchText\":\"\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*\"},{\"type\":\"default\",\"regexTag\":true,\""
				+ "regex\":\"(?:\\\\s*(?:：|\\\\:)\\\\s*)\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\"},"

				+ "{\"key\":\"hoteladd\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\""
				+ "type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:经纬度)\\\\s*\",\"matchText\":\"\\\\s*(?:经纬度)\\\\s*\"}]},\"recNodes\":[{\""
				+ "key\":\"hotelname\",\"type\":\"string\",\"regexTag\":true,\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true,\"regexNodes\":[{\""
				+ "type\":\"startwith\",\"regexTag\":true,\"regex\":\"(?:(?:\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*)[\\\\s\\\\S]*?)\",\""
				+ "matchText\":\"\\\\s*(?:Address|地址|Adresse|Anschrift)\\\\s*\"},{\"type\":\"default\","

				+ "\"regexTag\":true,\"regex\":\"(?:\\\\s*(?:：|\\\\:)\\\\s*)\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\"},"
				+ "{\"key\":\"hoteladd\",\"type\":\"string\",\"regexTag\":true,"
				+ "\"regex\":\"([\\\\s\\\\S]+?)\",\"regCatch\":true},{\"type\":\"default\",\"regexTag\":true,\"regex\":\"\\\\s*(?:经纬度)\\\\s*\","
				+ "\"matchText\":\"\\\\s*(?:经纬度)\\\\s*\"}]}]},\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},{\"type\":\"match\","
				+ "\"tag\":true,\"tagMatch\":true,\"matchText\":\"\\\\s*(?:尽快与我们联系)\\\\s*\",\"tagName\":\"td\","
				+ "\"pureType\":\"deep\"},"
				+ "{\"type\":\"default\",\"arrayStart\":true,\"recHtmlMatch\":{\"lastNode\":{\"type\":\"start\",\"tag\":true,"
				+ "\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\","
				+ "\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\""

				+ "hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2"
				+ ",4}[\\\\)"
				+ "）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-"

				+ "－]\\\\s?\\\\d{" +

				"3,"
				+ "11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,"
				+ "30}|(?:\\\\d{1,4}[ \\\\-])(?:";
	}

	/**
	 * Last fragment: completes the phone regex cut at the end of part 6. It then closes the nested
	 * phone block, both tables, the recNodes array and the matchs array, and appends the scene
	 * name and an empty inKeywordRefs object that end the JSON.
	 */
	private static String getJsonPart7() {
		// The dash shape of the phone regex is an optional sign, \d{3,11}, then one to three
		// dash-led groups of three or more digits and an optional one-or-two-digit tail. For
		// 123-4567-89, it takes 123, then the group -4567; -89 is too short for a group, so the
		// tail takes it. The closing run of braces and brackets balances the objects and arrays
		// opened in parts 0 to 6. Changing the nesting depth upstream, such as wrapping nodes in a
		// new start node, changes the closers needed here.
		return "[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]},"
				+ "\"recNodes\":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:：|\\\\:)\\\\s*))\","
				+ "\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":\"phone\",\"regexTag\":true,"
				+ "\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\",\"regCatch\":true}]"
				+ "}]},\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"},\"recNodes\":[{\"type\":\"start\",\"tag\":true,"
				+ "\"recHtmlMatch\":{\"lastNode\":{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:："
				+ "|\\\\:)\\\\s*))\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\",\"type\":"
				+ "\"phone\",\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}[\\\\)"
				+ "）])?"
				+ "\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?"
				+ "[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:"
				+ "\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!"
				+ "\\\\d))\",\"regCatch\":true}]},\"recNodes\":[{\"type\":\"endwith\",\"regexTag\":true,\"regex\":\"(?:[\\\\s\\\\S]*?(?:\\\\s*(?:："
				+ "|\\\\:)\\\\s*))\",\"matchText\":\"\\\\s*(?:：|\\\\\\\\:)\\\\s*\",\"regexNodes\":[{\"key\":\"hotelphonenum\""
				+ ",\"type\":\"phone\",\"regexTag\":true,\"regex\":\"((?<!\\\\d)(?:["

				+ "\\\\(（]\\\\d{2,4}[\\\\)"
				+ "）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}"
				+ "(?:\\\\s\\\\d{3,7}"
				+ "){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11})"
				+ "{1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?"
				+ "|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!"
				+ "\\\\d))\",\"regCatch\":true}]}]},\"tagStart\":true,\"tagName\":\"td\",\"pureType\":\"deep\"}]},\"arraysize\":5}]},\"tagStart\":true,\"tagName\":\"table\"}]}],"

				+ "\"sceneName\":\"同程酒店订单\",\"inKeywordRefs\":{}}";
	}
}
