/*
 * Extracts a verification code, its keyword and the sender's signature from a text message, or
 * only the signature when corpOnly is set. getVerCode normalizes the text with filter and rejects
 * it when empty or, without an override or corpOnly, over 160 GBK bytes. It then tries
 * getTypeAndCode, which tries the Google form, then a strict keyword-then-code match, then two
 * looser orders, and falls back to the foreign-language pattern. The message left after removing
 * code and keyword goes to getCorp, which picks a leading or trailing 【】 signature or, in corpOnly
 * mode, a trailing organisation name. Results are arrays of {signature, keyword, code}.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUtilVerCode {
	private static final Pattern leftBracketRun = Pattern.compile("【【+");
	private static final Pattern rightBracketRun = Pattern.compile("】】+");
	// 合并连续的冒号和空格
	private static final Pattern colonRunPat = Pattern.compile("([:： ])[:： ]+");
	// 老师,你好【【美术课工具已复制到抛锚区，请同学们及时查看!离开教室切记关门窗,关电灯】老师,你好【【美术课工具已复制到】】抛锚区，请同学们及时查看!离开教室切记关门窗,关电灯】,【【离开教室切记关门窗,关电灯】】
	private static final Pattern signBoundaryPat = Pattern.compile("([,，。；！!;\\?？][^【,，。；！!;\\?？]*)【(?=[^】]*[,，。；！!;\\?？])[^】]+】");
	// 去掉页码标记,比如 (第3/3页)
	private static final Pattern pageNumberMarkPat = Pattern.compile("[\\(（【]第?\\d/\\d[页章节条]?[\\)）】]");
	// 去掉警告/提示信息比如,【中国移动】请勿将短信验证码转发他人,短信内容可能存在诈骗风险
	private static final Pattern warningTipPat = Pattern
	        .compile("(?:【[^】]*?)?(?:(?:(?:安全|温馨|再次)?(?:提[醒示]|警告|请?注意)[,，：: ])?(?:[请切]勿[\\u4e00-\\u9fa5]*(?:告[诉之知]他人|[透泄][露密]|任何人|转发|输入|框中|提供给?他人)|\\d{1,3}(?:分钟?|小?时)之?内有效|\\d{1,3}(?:分钟?|小?时)之?后失效|注意保密))(?:[^【]*?】)?|(?:【[^】]*?)?[\\u4e00-\\u9fa5]*不会向[你您]索取[\\u4e00-\\u9fa5]*(?:[^【]*?】)?");
	// 去掉结尾标点
	private static final Pattern endPunctPat = Pattern.compile("[.。！？!?\\s,，；;\"“”\\-'#]$");
	// 纯数字
	private static final Pattern NUM = Pattern.compile("[0-9\\-]+");
	// 纯字母
	private static final Pattern ENG = Pattern.compile("[a-z]+", 2);

	private static final Map<String, String> MAP_EMPTY = new HashMap<String, String>();

	// URL
	static String url = "(?:https?://)?(?<![@\\w])((?:\\d{1,3}\\.){3}\\d{1,3}|(?:[\\-A-Za-z\\d_]+\\.){1,4}[a-z]+)(:\\d+)?((?:/[\\(\\)'\\+\\.\\*\\-!,A-Za-z\\d_]*)*)(\\?(?:[\\-A-Za-z\\d_\\u4e00-\\u9fa5=&%.]+))?";
	static Pattern urlPat = Pattern.compile(url, 2);

	// MONEY
	static String money = "\\d+(?:.\\d{1,3})?(?:RMB|美元|元|美金|加元|零吉|港元|日元|INR|英镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)";
	static Pattern moneyPat = Pattern.compile(money, 2);

	// DATETIME
	static String datetime = "(?:\\d{2,4}[年\\-/]\\d{1,2}[月\\-/](?:\\d{1,2}日?)?|(?:\\d{2,4}[年\\-/])?\\d{1,2}[月\\-/]\\d{1,2}日?|\\d{1,2}[:：Hh时点分]\\d{1,2}(?:[:：Mm分]\\d{1,2}[秒sS]?)|\\d+小时)";
	static Pattern datetimePat = Pattern.compile(datetime, 2);

	// 关键词-验证码、密码
	static String vcRegex = "(?:验证|认证|交易|激活|兑换|(?:随机|验证|动态|短信|登[录陆]|初始)密|校验|动态|随机|抽奖|验证代|确认|核验|授权|付款|支付|附加|电[子影]|连接)码|(?:短信|动态)口令|(?:短信|动态)?密[令钥]|驗證碼";
	static Pattern vaPa = Pattern.compile(vcRegex + "|密码");

	// 验证码规则
	static String vercodeStrictRegex = "(?<![\\-\\da-zA-Z#￥$%&*+=/]\\s{0,2})"
	        + "(?<!(?:[^\\da-zA-Z_]|^)[\\da-zA-Z]{3,10}[、, \\t.\\-]\\s{0,2}|[您你]的?\\s{0,2})"
	        + "(\\d{8}|\\d{6}|[\\da-zA-Z]{6}|\\d{4}|[\\da-zA-Z]{4})" + "(?!\\s*[\\-\\da-zA-Z#￥$%&*+=/_]|\\s*[、, \\t.\\-】][\\da-zA-Z]{3,10}(?:[^\\da-zA-Z]|$))";
	/**
	 * Accepts 8 or 6 digits, 6 letters/digits, 4 digits or 4 letters/digits only when the token
	 * stands alone: not touching a letter, digit or symbol such as # ￥ = /, not after 你/您(的), and
	 * not joined to a neighbouring 3–10 character token by 、, comma, space, tab, dot or hyphen.
	 * For example, neither part of AB12-3456 qualifies.
	 */
	static Pattern vercodeStrictPa = Pattern.compile(vercodeStrictRegex);
	/**
	 * Same isolation rules as the strict form, but for any 3–15 letters/digits, with neighbouring
	 * tokens of 2–10 characters.
	 */
	static String vercodeRegex = "(?<![\\-\\da-zA-Z#￥$%&*+=/]\\s{0,2})" + "(?<!(?:[^\\da-zA-Z]|^)[\\da-zA-Z]{2,10}[、, \\t.\\-]\\s{0,2}|[您你]的?\\s{0,2})" + "([\\da-zA-Z]{3,15})"
	        + "(?!\\s*[\\-\\da-zA-Z#￥$%&*+=/_]|\\s*[、, \\t.\\-】][\\da-zA-Z]{2,10}(?:[^\\da-zA-Z]|$))";
	// 验证码规则
	static Pattern vercodePa = Pattern.compile(vercodeRegex);

	// 【*】验证码验证码是76560
	static String codeRegex1 = "(" + vcRegex + ")(?![编序]号)[^，,;；\\r\\n.。！!【\\[]{0,6}[为是]?[：:, ]?[【(（\\[〔]?(?<!(?:\\.|拨打?|致电?|呼叫|尾号|电话|卡号|已于|登[录陆]|访问|打开|点击|下载|传真至?)[:： ]?)" + vercodeStrictRegex
	        + "[\\])）】〕]?(?![年月日号分秒：:#￥$%&*]|小时|个|的|张|条|万|兆|于\\d)";
	/**
	 * Keyword first: group 1 is the keyword, then up to six characters free of sentence
	 * punctuation and 【 or [, optional 为/是, colon and opening bracket, then a strict code as group
	 * 2. Codes right after words such as 尾号, 电话, 卡号 or 点击 are refused, as are codes followed by a
	 * time unit, 个, 张, 万 and similar.
	 */
	static Pattern codePa1 = Pattern.compile(codeRegex1);

	// 【*】验证码76560
	static String codeStrictRegex = "(" + vcRegex + ")(?![编序]号)[为是]?[：: ]?[【(（\\[〔]?" + vercodeRegex + "[\\])）】〕]?(?![年月日号分秒：:#￥$%&*]|小时|个|的|张|条|万|兆)";
	/**
	 * Tightest form: the keyword (group 1) is followed only by an optional 为/是, one colon or space
	 * and an opening bracket before a loose code (group 2), as in 验证码:76560.
	 */
	static Pattern codeStrictPa = Pattern.compile(codeStrictRegex);

	// 验证码：76560，您确信这是您本人发起的提现申请吗？
	// 验证码=86102
	// 4154118疑似该码号被用于欺诈事件，注意谨防上当受骗！
	// 短信验证码：528388[中国建设银行]
	static String codeRegex2 = "(?<!(?:\\.|拨打?|致电?|呼叫|尾号|号码|电话|卡号|已于|登[录陆]|访问|打开|点击|下载|账[号户]|传真至?|发送至?|[号为是]|至|卡)[:： ]?)[【(（\\[〔 ]?(?<!^【)" + vercodeStrictRegex + "(?:[\\])）】〕 ]|[,，]为|(?<=(?:^|】 ?)(?:\\d{8}|\\d{6}|[\\da-zA-Z]{6}|\\d{4}|[\\da-zA-Z]{4}))[，,])?" + "(?![年月日号分秒：:#￥$%&*]|小时|个|的|张|条|万|兆|于\\d)"
	        + "(?:[^，,;；\r\n.。！!\\-\\>将会把]*?)" + "(" + vcRegex + ")(?![\\u4e00-\\u9fa5])";
	/**
	 * Code first: group 1 is a strict code not preceded by words such as 号码, 账号, 为 or 至; group 2
	 * is a keyword later in the same clause, with no comma, period, semicolon, 将, 会 or 把 in
	 * between, and no Chinese character after it. For example, 528388是您的验证码 matches.
	 */
	static Pattern codePa2 = Pattern.compile(codeRegex2);

	// 运营商和企业指定的黑名单字符-过滤后的字符可能是品牌或签名的一部分时
	// 【京东商城】您于2013年9月11至9月11日累计消费7900元，可享受双旦礼遇服.*
	static String corpOutRegex = "(?:(?:http|https|ftp)://)?(?:[a-zA-Z0-9]{1,30})(?:\\.[a-zA-Z0-9]{1,30}){1,4}(?:[/?][^\\s]+)?|\\d{9,}|谨防|诈骗|(?:温馨|特别)?提[醒示]|泄露|回复|屏蔽|拨打|[致速]电|成功|下单|订单|自助|本人|保密|确认|呼叫|请勿|勿向|满意|注意|拨打|致电|[编密]码|尾号|卡号|已于|登[录陆]|访问|打开|点击|下载|账[号户]|传真至?|发送至?|号码?[为是]|退订|[,，。；！!;\\{\\}\\?\\(\\)（）：:]|" + datetime + "|第\\d+(?:/\\d+)[页章节条]?$";
	/**
	 * A candidate signature containing a URL or domain, nine or more digits, an action or warning
	 * word, punctuation, a date or time, or a trailing page marker is rejected by validSign; case
	 * is ignored.
	 */
	static Pattern corpOutPa = Pattern.compile(corpOutRegex, 2);

	// 签名、品牌标记过滤
	static String signTagFilter = "([\\[〔「])|([〕\\]」])";
	static Pattern signTagPa = Pattern.compile(signTagFilter);

	// 分隔字符
	static String splitFilter = "[、 \\t]";
	static Pattern splitPa = Pattern.compile(splitFilter);

	// 干扰字符过滤
	static String cleanFilter = "(?:(?:http|https|ftp)://)?(?:[a-zA-Z0-9]{1,30})(?:\\.[a-zA-Z0-9]{1,30}){1,4}(?:[/?][?a-zA-Z\\d&=#%@*$]+)?|[\\d]+年|尾号\\*?[a-zA-Z0-9]+|wifi|wlan";
	/**
	 * cleanPa replaces URLs, digits ending in 年, 尾号 plus letters/digits, wifi, wlan and any 【】
	 * group holding a non-alphanumeric character with 干扰, so no code is matched inside them.
	 * cleanConfusePa lacks the bracket alternative, so texts stripped with it keep their 【】
	 * signature for getCorp.
	 */
	static Pattern cleanPa = Pattern.compile(cleanFilter + "|【[^】]*[^0-9a-zA-Z]+[^】]*】", Pattern.CASE_INSENSITIVE);
	static Pattern cleanConfusePa = Pattern.compile(cleanFilter, Pattern.CASE_INSENSITIVE);

	// 验证码黑名单
	static String blackCode = "wifi|wlan|google|facebook|NSMS|TLSG";
	/**
	 * Checked with matches(), so only a code equal to one of these words, in any case, is
	 * discarded.
	 */
	static Pattern blackCodePat = Pattern.compile(blackCode, Pattern.CASE_INSENSITIVE);

	/**
	 * When true, a short Chinese reason is printed whenever a message is dropped for length or
	 * ambiguity.
	 */
	public static boolean isTest = false;

	static String vercodeGoogleRegex = "(?<=[\"“‘']?G-)([0-9]{4,6})(?=[\"”’']?是您的\\s*Google\\s*(" + vcRegex + "))";
	/**
	 * For G-123456 是您的 Google 验证码 the lookarounds keep G- and the trailing text outside the match,
	 * so group 1 is the digits alone and group 2 the keyword.
	 */
	static Pattern vercodeGooglePa = Pattern.compile(vercodeGoogleRegex, 2);

	/**
	 * Organisation suffixes anchored at the end of the text; lookbehinds exclude words such as 出局,
	 * 大厅 or 上网.
	 */
	static String cpendRegex = "(?:幼儿园|大中小学|院|[学专驾子女男分东南西北]校|公司|银行卡?|信用卡|集团|酒店|办事处|科技|应用|所|办|(?<![出入胜定格])局|(?<![大客主餐])厅|移动|联通|电信|中心|客栈|站|保险|人寿|餐饮|(?<![上联落收断停])网|地税|在线|娱乐|传媒|[分支]行|物流|快递)$";
	static Pattern cpendPat = Pattern.compile(cpendRegex);
	/**
	 * A run of 2–20 characters without punctuation, whitespace or ￥, starting right after such a
	 * separator and ending the text with a cpendRegex suffix. The negative lookahead scans from
	 * the start position to the end of the line, so any later 回复, 的, 请, date or amount rules the
	 * candidate out.
	 */
	static String specailSignRegex = "(?<=[，。,.？?!！\\s<>【\\[\\]】\\{\\}\\-―－—―:：；;@#=\\(\\)（）/“”\"、])(?!.*(?:回复|取消|可以|尊敬|客户|到|提醒|或|及|抽奖|当地|[举包代]办|场所|成[立为]|不|吃|参加|所有|(?:[出进上下]|始发|达到)站|我行|[你我他]们?为|的|请|该|全国|怎么|[出住]院|满意|" + datetime + "|" + money + "))[^，。,.？?!！\\s<>【\\[\\]】\\{\\}\\-―－—―:：；;@#=\\(\\)（）/“”\"、￥$]{2,20}" + cpendRegex;
	static Pattern specailSignPat = Pattern.compile(specailSignRegex);
	/**
	 * Matches when a line has 魅族, later six or more digits, then 邀请你/您; getVerCode then returns
	 * null.
	 */
	private static String forbiRegex = "(?=.*魅族.*\\d{6,}邀请[你您])";
	private static Pattern forbiPat = Pattern.compile(forbiRegex);

	/**
	 * Three alternatives, one capture each: group 1 for keyword then code (pin: 123456), group 2
	 * for code then phrase (123456 is your code), group 3 for enter 123456 into. Each code is up
	 * to ten letters then 3–7 digits or hyphens.
	 */
	private static Pattern foreignPat = Pattern
	        .compile(
	                "(?:(?:\\s|^)" +
	        //格式1：关键字 xxx is 123456
	        "(?:code|pin|pass|password|Codigo|код подтверждения|Passwort|شفرة\\s+.+?)(?:(?:\\s+(?:for|as|de)\\s.+?)?(?:\\s+(?:ist?|est|le)|[:：])\\s*[:：]?\\s*|[：::]\\s*|\\s+)" +
	        //格式2：your code 123456
	        "[\\(【\\[]?([a-z]{0,10}[\\d\\-]{3,7})[\\]】\\)]?(?:[^a-z\\d]|$))" +
        //格式3：123456是 your关键字 
        "|[\\(【\\[]?([a-z]{0,10}[\\d\\-]{3,7})[\\]】\\)]?(?:\\s+(?:is your|est?|é|Use this)(?:\\s.+?)?)\\s+(?:code|OTP|pass|password|codigo|código)(?:[^a-z\\d]|$)" +
        //Texto enviado a enter 123456 into...
    "|enter\\s+[\\(【\\[]?([a-z]{0,10}[\\d\\-]{3,7})[\\]】\\)]?\\s+into ", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns element 0 of the corpOnly pass: the signature, or null when the filtered text is
	 * empty, the 魅族 rule fires or no signature is found.
	 */
	public static String getCorp(String msg) {
		String[] tc = getVerCode(null, null, msg, true);
		return tc != null ? tc[0] : null;
	}

	public static String[] getVerCode(Map<String, String> extend, String phonenum, String msg) {
		return getVerCode(extend, phonenum, msg, false);
	}

	/**
	 * extend may be null; its keys VC_NO_LENGHT_LIMIT and VC_NO_REPEAT_CODE_LIMIT, set to true in
	 * any case, lift the length and ambiguity limits.
	 */
	public static String[] getVerCode(Map<String, String> extend, String phonenum, String msg, boolean corpOnly) {
		String s = filter(msg);
		int len = getMsgLength(s);
		String[] tc = null;
		if (len == 0) {
			return tc;
		}
		if (extend == null) {
			extend = MAP_EMPTY;
		}

		// Length is in GBK bytes, two per Chinese character, so 80 Chinese characters (160 bytes)
		// pass and 81 do not.
		if ("true".equalsIgnoreCase(extend.get("VC_NO_LENGHT_LIMIT")) || len <= 160 || corpOnly) {
			tc = getTypeAndCode(s, corpOnly, extend);
			if (tc == null) {
				tc = getForeignCode(s);
			}
			if (tc != null || corpOnly) {
				if (forbi(s)) {
					return null;
				}
				// With no code in corpOnly mode, a one-element array holding the filtered text
				// gives getCorp something to search.
				if (tc == null) {
					tc = new String[] { s };
				}
				String sign = getCorp(tc[0], corpOnly);
				// Without a bracketed signature the keyword becomes element 0; for foreign matches
				// that keyword is null.
				if (sign == null && !corpOnly) {
					sign = tc[1];
				}
				tc[0] = sign;
			}
		} else {
			if (isTest) {
				System.out.print("超长80 ");
			}
		}
		return tc;
	}

	private static String[] getForeignCode(String msg) {
		String[] ss = null;
		Matcher m = foreignPat.matcher(msg);
		if (m.find()) {
			String code = m.group(1);
			if (code == null) {
				code = m.group(2);
			}
			if (code == null) {
				code = m.group(3);
			}
			// Every occurrence of the code is removed before stripping URLs and similar noise;
			// element 1 is null because no keyword is captured.
			ss = new String[] { cleanConfusePa.matcher(msg.replace(code, "")).replaceAll(""), null, code };
		}
		return ss;
	}

	private static boolean forbi(String msg) {
		return forbiPat.matcher(msg).find();
	}

	private static boolean isAll(Pattern pat, String str) {
		return pat.matcher(str).matches();
	}

	/**
	 * Falls back to the platform default charset when GBK is unsupported.
	 */
	private static int getMsgLength(String msg) {
		int len;
		try {
			len = msg.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			len = msg.getBytes().length;
		}
		return len;
	}

	/**
	 * Other bracket styles become 【】 first, so the later patterns, written only for 【】, see one
	 * form.
	 */
	private static String filter(String msg) {
		Matcher m = signTagPa.matcher(msg);
		boolean finded = m.find();
		if (finded) {
			StringBuffer sb = new StringBuffer();
			do {
				String open = m.group(1);
				String close = m.group(2);
				if (open != null) {
					m.appendReplacement(sb, "【");
				}
				if (close != null) {
					m.appendReplacement(sb, "】");
				}
			} while (m.find());
			m.appendTail(sb);
			msg = sb.toString();
		}
		msg = replace(msg, leftBracketRun, "【");
		msg = replace(msg, rightBracketRun, "】");
		msg = replace(msg, colonRunPat, "$1");
		// A bracket group whose text holds sentence punctuation and follows a punctuated clause
		// becomes a colon: 您好,【请查看,谢谢】 becomes 您好,:.
		msg = replace(msg, signBoundaryPat, "$1:");
		// Only the first page marker is removed.
		msg = replace(msg, pageNumberMarkPat, "", true);
		msg = replace(msg, warningTipPat, "");
		// Removes a single trailing character, so 好。。 becomes 好。.
		msg = replace(msg, endPunctPat, "");
		return msg;
	}

	public static String replace(String msg, Pattern p, String rpt) {
		return replace(msg, p, rpt, false);
	}

	/**
	 * rpt is a Matcher replacement string, so $1 refers to a group and a literal $ or backslash
	 * needs escaping; null means delete. Text with no match is returned unchanged.
	 */
	public static String replace(String msg, Pattern p, String rpt, boolean firstOnly) {
		Matcher m = p.matcher(msg);
		boolean finded = m.find();
		if (finded) {
			if (rpt == null) {
				rpt = "";
			}
			StringBuffer sb = new StringBuffer();
			do {
				m.appendReplacement(sb, rpt);
			} while (firstOnly ? false : m.find());
			m.appendTail(sb);
			msg = sb.toString();
		}
		return msg;
	}

	/**
	 * A text that is one bracket group, such as 【X】, yields the same value for both the leading
	 * and trailing candidates.
	 */
	private static String getCorp(String msg, boolean corpOnly) {
		String sign = null;
		int len = msg.length();
		if (len == 0) {
			return sign;
		}
		int sidx, eidx;
		char tag;
		sidx = 0;
		tag = msg.charAt(sidx);
		if ('【' == tag) {
			tag = '】';
			eidx = msg.indexOf(tag);
			if (eidx != -1) {
				sign = msg.substring(1, eidx);
				boolean valid = validSign(sign);
				if (!valid) {
					sign = null;
				}
			}
		}

		String sign2 = null;
		eidx = len - 1;
		tag = msg.charAt(eidx);
		if ('】' == tag) {
			tag = '【';
			sidx = msg.lastIndexOf(tag);
			if (sidx > -1) {
				sign2 = msg.substring(sidx + 1, eidx);
				boolean valid = validSign(sign2);
				if (!valid) {
					sign2 = null;
				}
			}
		}

		// 如果有两个成对的品牌中括号,需要判断那个更像真正的品牌
		if (sign != null && sign2 != null) {
			boolean signCpend = cpendPat.matcher(sign).find();
			boolean sign2Cpend = cpendPat.matcher(sign2).find();
			// 品牌一定是在结尾修饰
			if (sign2Cpend) {
				sign = sign2;
			} else if (!signCpend) {
				// 如果都没有一些典型的品牌结尾词，对比字母数字符号，无用字符越多的越可能不是是品牌
				int l1 = sign.length();
				int l2 = sign2.length();
				// l1 and l2 count letters, digits and hyphens. For A1 against B, l1=2 and l2=1, so
				// the trailing B is chosen; on a tie the trailing group also wins.
				l1 -= replace(replace(sign, NUM, ""), ENG, "").length();
				l2 -= replace(replace(sign2, NUM, ""), ENG, "").length();
				if (l1 >= l2) {
					sign = sign2;
				}
			}
		}

		if (sign == null) {
			if (sign2 != null) {
				sign = sign2;
			} else if (corpOnly) {
				sign = getSpecailCorp(msg);
			}
		}

		return sign;
	}

	/**
	 * URLs become 。 and dates and amounts become ￥ first, so a candidate cannot span them.
	 */
	private static String getSpecailCorp(String msg) {
		String s = splitMsg(msg);
		Matcher m = specailSignPat.matcher(s);
		return m.find() ? m.group() : null;
	}

	private static String splitMsg(String msg) {
		msg = replace(msg, urlPat, "。");
		msg = replace(msg, datetimePat, "￥");
		msg = replace(msg, moneyPat, "￥");
		return msg;
	}

	/**
	 * Accepts a non-blank value under 30 GBK bytes (at most 14 Chinese characters) with nothing
	 * matched by corpOutPa; an encoding failure means rejection.
	 */
	private static boolean validSign(String sign) {
		boolean valid = false;
		if (sign != null) {
			try {
				int len = sign.trim().length();
				if (len > 0 && sign.getBytes("GBK").length < 30 && !corpOutPa.matcher(sign).find()) {
					valid = true;
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		return valid;
	}

	private static String[] getTypeAndCode(String msg, boolean corpOnly, Map<String, String> extend) {
		String[] rs = null;
		rs = getSpecail(msg);

		// 在没有特殊验证码规则的情况下
		if (rs == null) {
			// temp is only used for matching; result strings are built from msg.
			String temp = cleanPa.matcher(msg).replaceAll("干扰");
			// 先从严格规则提取验证码
			Matcher m = codeStrictPa.matcher(temp);
			if (m.find()) {
				String type = m.group(1);
				String code = m.group(2);
				rs = new String[] { cleanConfusePa.matcher(msg.replace(type + "", "").replace(code, "")).replaceAll(""), type, code };
			} else {
				int len = getMsgLength(msg);
				// 120 GBK bytes is 60 Chinese characters.
				if (!"true".equalsIgnoreCase(extend.get("VC_NO_LENGHT_LIMIT")) && len > 120 && !corpOnly) {
					if (isTest) {
						System.out.print("超长60 ");
					}
					return rs = null;
				}

				// 检查验证码数量
				int count = 0;
				m = vercodeStrictPa.matcher(temp);
				// 简单去除重复识别个数
				Map<String, String> mp = new HashMap<String, String>();
				// For candidates 1234, 5678, 1234 the count goes 1, 2, 3, then back to 1; the
				// repeat is replaced by 重复 throughout msg, so later patterns cannot pick it.
				while (m.find()) {
					String cls = m.group(1);
					if (++count > 1 && mp.containsKey(cls)) {
						msg = msg.replace(cls, "重复");
						count -= 2;
					}
					mp.put(cls, null);
				}

				// Three or more distinct candidates count as ambiguous and yield no code.
				if (!"true".equalsIgnoreCase(extend.get("VC_NO_REPEAT_CODE_LIMIT")) && count > 2 && !corpOnly) {
					if (isTest) {
						System.out.print("模糊 ");
					}
					rs = null;
				} else {
					// 然后尝试宽松规则提取验证码
					m = codePa1.matcher(msg);
					// Runs on msg, not temp, so masked groups and URLs are visible again here.
					if (m.find()) {
						StringBuffer sb = new StringBuffer();
						String type = m.group(1);
						String code = m.group(2);
						if (!blackCodePat.matcher(code).matches()) {
							m.appendReplacement(sb, "");
							m.appendTail(sb);
							rs = new String[] { cleanConfusePa.matcher(msg.replace(type + "", "").replace(code, "")).replaceAll(""), type, code };
						}
					}

					if (rs == null) {
						m = codePa2.matcher(msg);
						if (m.find()) {
							StringBuffer sb = new StringBuffer();
							String code = m.group(1);
							String type = m.group(2);
							if (!blackCodePat.matcher(code).matches()) {
								m.appendReplacement(sb, "");
								m.appendTail(sb);
								rs = new String[] { cleanConfusePa.matcher(msg.replace(type + "", "").replace(code, "")).replaceAll(""), type, code };
							}
						}
					}

					// 如果提取到的code在短信中出现多次,则不认为是验证码
					if (rs != null && !corpOnly) {
						int pos = -1;
						int hits = 0;
						while (true) {
							// Searching from pos + 1 counts overlapping hits, so 111 occurs twice
							// in 1111 and is dropped.
							pos = msg.indexOf(rs[2], pos + 1);
							if (pos == -1) {
								break;
							}
							if (++hits > 1) {
								rs = null;
								break;
							}
						}
					}
				}
			}
		}
		return rs;
	}

	private static String[] getSpecail(String msg) {
		String[] rs = null;
		Matcher m = vercodeGooglePa.matcher(msg);
		if (m.find()) {
			StringBuffer sb = new StringBuffer();
			String code = m.group(1);
			String type = m.group(2);
			// Only the digits are removed, so G- stays in element 0.
			m.appendReplacement(sb, "");
			m.appendTail(sb);
			rs = new String[] { sb.toString(), type, code };
		}
		return rs;
	}

}
