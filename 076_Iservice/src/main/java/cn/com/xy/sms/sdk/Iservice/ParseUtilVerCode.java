/*
 * Pulls a verification code, the keyword that labels it, and a sender signature out of an SMS
 * text. getVerCode normalises the text with filter and rejects it by GBK byte length.
 * getTypeAndCode then tries the Google form, then a keyword immediately followed by a code, then
 * looser keyword-before-code and code-before-keyword patterns, guarding against ambiguous
 * candidates. A hit yields [text with the match removed, type, code], and getCorp replaces slot 0
 * with a bracketed signature found at the start or end of that text. All shared state is static
 * compiled patterns plus isTest, which only prints diagnostic tags.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUtilVerCode {

	/**
	 * Runs of 【 or 】 collapse to a single bracket, so getCorp sees one opening and one closing
	 * mark.
	 */
	private static final Pattern doubleLeftBracketRun = Pattern.compile("【【+");
	private static final Pattern doubleRightBracketRun = Pattern.compile("】】+");
	/**
	 * A run of colons or spaces is reduced to its first character through the "$1" replacement.
	 */
	private static final Pattern colonSpaceRun = Pattern.compile("([:：\\ ])[:：\\ ]+");
	/**
	 * A bracket with sentence punctuation on both sides sits mid-sentence; replacing it with the
	 * preceding text plus a colon leaves brackets only where a signature can be.
	 */
	private static final Pattern punctBracketSegment = Pattern.compile("([,，。；！!;?？][^【,，。；！!;\\?？]*)【(?=[^】]*[,，。；！!;\\?？])[^】]+】");
	private static final Pattern pageMarker = Pattern.compile("[\\(（【]第?\\d/\\d[页章节条]?[\\)）】]");
	/**
	 * Removes safety reminders and validity-time notes, together with any bracket around them, so
	 * they are neither signatures nor code context.
	 */
	private static final Pattern warningPhrase = Pattern.compile("(?:【[^】]*?)?(?:(?:(?:安全|温馨|再次)?(?:提[醒示]|警告|请?注意)[,，：: ])?" +
			"(?:[请切]勿[\\u4e00-\\u9fa5]*(?:告[诉之知]他人|[透泄][露密]|任何人|转发|输入|框中|提供给?他人)|\\d{1,3}(?:分钟?|小?时)之?内有效|\\d{1,3}(?:分钟?|小?时)之?后失效|注意保密))(?:[^【]*?】)?" +
			"|(?:【[^】]*?)?[\\u4e00-\\u9fa5]*不会向[你您]索取[\\u4e00-\\u9fa5]*(?:[^【]*?】)?");

	/**
	 * The $ anchor means one replace pass strips only the last character, never a run of them.
	 */
	private static final Pattern trailingPunct = Pattern.compile("[.。！？!?\\s,，；;\"“”\\-'#]$");

	/**
	 * NUM and ENG let getCorp count the digits, hyphens and Latin letters in a signature.
	 */
	private static final Pattern NUM = Pattern.compile("[0-9\\-]+");
	private static final Pattern ENG = Pattern.compile("[a-z]+", Pattern.CASE_INSENSITIVE);

	/**
	 * urlPat, datetimePat and moneyPat are used only by splitMsg; the datetime and money strings
	 * are also embedded in corpOutRegex and specailSignRegex.
	 */
	static String url = "(?:https?://)?(?<![@\\w])((?:\\d{1,3}\\.){3}\\d{1,3}|(?:[\\-A-Za-z\\d_]+\\.){1,4}[a-z]+)(:\\d+)?((?:/[\\(\\)'\\+\\.\\*\\-!,A-Za-z\\d_]*)*)(\\?(?:[\\-A-Za-z\\d_\\u4e00-\\u9fa5=&%.]+))?";
	static Pattern urlPat = Pattern.compile(url, Pattern.CASE_INSENSITIVE);
	static String money = "\\d+(?:.\\d{1,3})?(?:RMB|美元|元|美金|加元|零吉|港元|日元|INR|英鎊|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)";
	static Pattern moneyPat = Pattern.compile(money, Pattern.CASE_INSENSITIVE);
	static String datetime = "(?:\\d{2,4}[年\\-/]\\d{1,2}[月\\-/](?:\\d{1,2}日?)?|(?:\\d{2,4}[年\\-/])?\\d{1,2}[月\\-/]\\d{1,2}日?" +
			"|\\d{1,2}[:：Hh时点分]\\d{1,2}(?:[:：Mm分]\\d{1,2}[秒sS]?)|\\d+小时)";
	static Pattern datetimePat = Pattern.compile(datetime, Pattern.CASE_INSENSITIVE);

	static String vcRegex = ("(?:验证|认证|交易|激活|兑换|(?:随机|验证|动态|短信|登[录陆]|初始)密|校验|动态|随机|抽奖|验证代|确认|核验|授权|付款|支付|附加|电[子影]|连接)码|" +
					"(?:短信|动态)口令|密令|驗證碼");
	static Pattern vaPa = Pattern.compile(vcRegex + "|密码");

	/**
	 * Captures one candidate, trying 8 digits, 6 digits, 6 alphanumerics, 4 digits and 4
	 * alphanumerics in that order. It is rejected when it touches other alphanumerics or symbols,
	 * belongs to a separated list of alphanumeric tokens, or follows 您的/你的.
	 */
	static String vercodeStrictRegex = "(?<![\\-\\da-zA-Z#￥$%&*+=]\\s{0,2})" +
			"(?<!(?:[^\\da-zA-Z_]|^)[\\da-zA-Z]{3,10}[、, \\t.\\-]\\s{0,2}|[您你]的?\\s{0,2})" +
			"(\\d{8}|\\d{6}|[\\da-zA-Z]{6}|\\d{4}|[\\da-zA-Z]{4})" +
			"(?!\\s*[\\-\\da-zA-Z#￥$%&*+=/_]|\\s*[、, \\t.\\-】][\\da-zA-Z]{3,10}(?:[^\\da-zA-Z]|$))";

	static Pattern vercodeStrictPa = Pattern.compile(vercodeStrictRegex);

	/**
	 * Same guards as the strict form, but any 2 to 15 alphanumerics qualify.
	 */
	static String vercodeRegex = "(?<![\\-\\da-zA-Z#￥$%&*+=]\\s{0,2})" +
			"(?<!(?:[^\\da-zA-Z]|^)[\\da-zA-Z]{2,10}[、, \\t.\\-]\\s{0,2}|[您你]的?\\s{0,2})" +
			"([\\da-zA-Z]{2,15})" +
			"(?!\\s*[\\-\\da-zA-Z#￥$%&*+=/_]|\\s*[、, \\t.\\-】][\\da-zA-Z]{2,10}(?:[^\\da-zA-Z]|$))";

	static Pattern vercodePa = Pattern.compile(vercodeRegex);

	/**
	 * Keyword as group 1, up to six non-break characters, an optional 为/是, colon and bracket, then
	 * the strict code as group 2. Codes after dialling, card or phone words are refused, as are
	 * codes followed by date, time or counting units.
	 */
	static String codeRegex1 = "(" + vcRegex + ")(?![编序]号)" + "[^，,;；\\r\\n.。！!【\\[]{0,6}" +
			"[为是]?" +
			"[：:, ]?" +
			"[【(（\\[〔]?" +
			"(?<!(?:\\.|拨打?|致电?|呼叫|尾号|电话|卡号|已于|登[录陆]|访问|打开|点击|下载|传真至?)[:：\u0020]?)" +
			vercodeStrictRegex + "[\\])）】〕]?" +
			"(?![年月日号分秒：:#￥$%&*]|小时|个|的|张|条|万|兆|于\\d)";

	static Pattern codePa1 = Pattern.compile(codeRegex1);

	/**
	 * Tried first: the keyword is followed only by an optional 为/是, separator and bracket before
	 * the loose code.
	 */
	static String codeStrictRegex = "(" + vcRegex + ")(?![编序]号)" + "[为是]?" + "[：:\u0020]?" + "[【(（\\[〔]?" + vercodeRegex + "[\\])）】〕]?" + "(?![年月日号分秒：:#￥$%&*]|小时|个|的|张|条|万|兆)";

	static Pattern codeStrictPa = Pattern.compile(codeStrictRegex);

	/**
	 * Code before keyword, so group 1 is the code and group 2 the type; (?<!^【) stops a bracket
	 * that opens the message from supplying the code.
	 */
	static String codeRegex2 = "(?<!(?:\\.|拨打?|致电?|呼叫|尾号|号码|电话|卡号|已于|登[录陆]|访问|打开|点击|下载|账[号户]|传真至?|发送至?|[号为是]|至|卡)[:：\u0020]?)" +
			"[【(（\\[〔 ]?" +
			"(?<!^【)" + vercodeStrictRegex + "(?:[\\])）】〕 ]|[,，]为)?" +
			"(?![年月日号分秒：:#￥$%&*]|小时|个|的|张|条|万|兆|于\\d)" +
			"(?:[^，,;；\r\n.。！!\\->将会把]*?)(" + vcRegex + ")(?![\\u4e00-\\u9fa5])";
	static Pattern codePa2 = Pattern.compile(codeRegex2);

	/**
	 * Any hit disqualifies bracket text as a signature: URLs, digit runs of nine or more, notice
	 * or action words, punctuation, dates and page markers.
	 */
	static String corpOutRegex = "(?:(?:http|https|ftp)://)?(?:[a-zA-Z0-9]{1,30})(?:\\.[a-zA-Z0-9]{1,30}){1,4}(?:[/?][^\\s]+)?" +
			"|\\d{9,}" +
			"|谨防|诈骗|(?:温馨|特别)?提[醒示]|泄露|回复|屏蔽|拨打|[致速]电|成功|下单|订单|自助|本人|保密|确认|呼叫|请勿|勿向" +
			"|满意|注意|拨打|致电|[编密]码|尾号|卡号|已于|登[录陆]|访问|打开|点击|下载|账[号户]|传真至?|发送至?|号码?[为是]|退订" +
			"|[,，。；！!;\\{\\}\\?\\(\\)（）：:]" +
			"|" + datetime + "|第\\d+(?:/\\d+)[页章节条]?$";
	static Pattern corpOutPa = Pattern.compile(corpOutRegex, Pattern.CASE_INSENSITIVE);

	/**
	 * Group 1 matches alternative opening brackets and group 2 closing ones; filter maps them to 【
	 * and 】.
	 */
	static String signTagFilter = "([\\[〔「])" +
			"|([〕\\]」])";

	static Pattern signTagPa = Pattern.compile(signTagFilter);

	static String splitFilter = "[、 \\t]";

	static Pattern splitPa = Pattern.compile(splitFilter);

	/**
	 * Spans masked before candidates are counted: URLs, years, card tail numbers, non-alphanumeric
	 * bracket text, wifi/wlan.
	 */
	static String cleanFilter = "(?:(?:http|https|ftp)://)?(?:[a-zA-Z0-9]{1,30})(?:\\.[a-zA-Z0-9]{1,30}){1,4}(?:[/?][?a-zA-Z\\d&=#%@*$]+)?" +
			"|[\\d]+年" +
			"|尾号\\*?[a-zA-Z0-9]+" +
			"|【[^】]*[^0-9a-zA-Z]+[^】]*】" +
			"|wifi|wlan";

	static Pattern cleanPa = Pattern.compile(cleanFilter, Pattern.CASE_INSENSITIVE);

	/**
	 * A captured code that equals one of these words in full is discarded.
	 */
	static String blackCode = "wifi|wlan|google|facebook|NSMS|TLSG";

	static Pattern blackCodePat = Pattern.compile(blackCode, Pattern.CASE_INSENSITIVE);

	public static boolean isTest = false;

	public static String getCorp(String msg) {
		String[] tc = getVerCode(null, null, msg, true);
		return tc != null ? tc[0] : null;
	}

	public static String[] getVerCode(Map<String, String> PIKCache, String phonenum, String msg) {
		return getVerCode(PIKCache, phonenum, msg, false);
	}

	/**
	 * In normal mode the result is [signature or, failing that, the type keyword, type, code]. In
	 * corpOnly mode it may be a one-element array whose slot may be null.
	 */
	public static String[] getVerCode(Map<String, String> PIKCache, String phonenum, String msg, boolean corpOnly) {
		String s = filter(msg);
		int len = getMsgLength(s);
		String[] tc;
		// More than 160 GBK bytes, about 80 Chinese characters, is rejected unless only the
		// signature is wanted.
		if (len == 0) {
			tc = null;
		} else if (len > 160 && !corpOnly) {
			if (isTest) System.out.print("超长80 ");
			tc = null;
		} else {
			tc = getTypeAndCode(s, corpOnly);
			if (tc == null && !corpOnly) {
				tc = null;
			} else if (forbi(s)) {
				tc = null;
			} else {
				if (tc == null) {
					// With no code in corpOnly mode, the whole filtered text is searched for a
					// signature.
					tc = new String[]{s};
				}
				String corp = getCorp(tc[0], corpOnly);
				if (corp == null && !corpOnly) {
					corp = tc[1];
				}
				tc[0] = corp;
			}

		}
		return tc;
	}

	private static boolean forbi(String msg) {
		return forbiPat.matcher(msg).find();
	}

	private static boolean isAll(Pattern pat, String str) {
		return pat.matcher(str).matches();
	}

	// Length in GBK bytes, falling back to the platform charset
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
	 * Bracket normalisation runs first so later patterns see only 【】. For example,
	 * "[ABC]验证码：：123456。" becomes "【ABC】验证码：123456".
	 */
	private static String filter(String msg) {
		Matcher m = signTagPa.matcher(msg);
		boolean finded = m.find();
		if (finded) {
			StringBuffer sb = new StringBuffer();
			do {
				String group1 = m.group(1);
				String group2 = m.group(2);
				// The two alternatives are exclusive, so exactly one group is non-null per match.
				if (group1 != null) {
					m.appendReplacement(sb, "【");
				}
				if (group2 != null) {
					m.appendReplacement(sb, "】");
				}
			} while (m.find());

			m.appendTail(sb);
			msg = sb.toString();
		}
		msg = replace(msg, doubleLeftBracketRun, "【");
		msg = replace(msg, doubleRightBracketRun, "】");
		msg = replace(msg, colonSpaceRun, "$1");
		msg = replace(msg, punctBracketSegment, "$1:");
		msg = replace(msg, pageMarker, "", true);
		msg = replace(msg, warningPhrase, "");
		return replace(msg, trailingPunct, "");
	}

	public static String replace(String msg, Pattern p, String rpt) {
		return replace(msg, p, rpt, false);
	}

	/**
	 * rpt is a Matcher replacement string, so "$1" refers to a group and $ or \ in it are special;
	 * firstOnly stops after one replacement.
	 */
	public static String replace(String msg, Pattern p, String rpt, boolean firstOnly) {
		Matcher m = p.matcher(msg);
		boolean finded = m.find();
		if (finded) {
			if (rpt == null) rpt = "";
			StringBuffer sb = new StringBuffer();
			do {
				m.appendReplacement(sb, rpt);
			} while (!firstOnly&&m.find());
			m.appendTail(sb);
			msg = sb.toString();
		}
		return msg;
	}

	/**
	 * Takes a leading candidate up to the first 】 and a trailing one from the last 【, both passed
	 * through validSign. When both are valid, a trailing name with an institution suffix wins.
	 * Otherwise, if the leading one lacks the suffix, the one with fewer digits, hyphens and Latin
	 * letters wins. For example, leading "AB12" (4) and trailing "测试" (0) give the trailing one;
	 * ties also go to the trailing one.
	 */
	private static String getCorp(String msg, boolean corpOnly) {

		int len = msg.length();
		String sign = null;
		char tag;
		String sign2 = null;
		if (len != 0) {
			int sidx = 0;
			tag = msg.charAt(sidx);
			if ('【' == tag) {
				tag = '】';
				int eidx = msg.indexOf(tag);
				if (eidx != -1) {
					sign = msg.substring(1, eidx);
					boolean vd = validSign(sign);
					if (!vd) {
						sign = null;
					}
				}
			}
			int eidx = len - 1;
			tag = msg.charAt(eidx);
			if ('】' == tag) {
				tag = '【';
				sidx = msg.lastIndexOf(tag);
				if (sidx > -1) {
					sign2 = msg.substring(sidx + 1, eidx);
					boolean vd = validSign(sign2);
					if (!vd) {
						sign2 = null;
					}
				}
			}
			if (sign != null && sign2 != null) {
				boolean b1 = cpendPat.matcher(sign).find();
				boolean b2 = cpendPat.matcher(sign2).find();
				if (b2) {
					sign = sign2;
				} else if (!b1) {
					int l1 = sign.length();
					int l2 = sign2.length();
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
				} else {
					if (corpOnly) {

						// Only corpOnly mode searches the body for a suffix-ending name.
						sign = getSpecailCorp(msg);

					} else {
						sign = null;
					}
				}
			}
		}
		return sign;
	}

	private static String getSpecailCorp(String msg) {
		String s = splitMsg(msg);
		Matcher m = specailSignPat.matcher(s);
		return m.find() ? m.group() : null;
	}

	private static String splitMsg(String msg) {
		// URLs become 。 and dates or money become ￥; specailSignRegex excludes both from names, so
		// these spans break candidates.
		return replace(replace(replace(msg, urlPat, "。"), datetimePat, "￥"), moneyPat, "￥");
	}

	private static boolean validSign(String sign) {
		boolean valid = false;
		if (sign != null) {
			try {
				// Blank text, 30 or more GBK bytes, or a corpOutPa hit leave valid false; an
				// encoding failure also yields false.
				if (sign.trim().length() > 0 && sign.getBytes("GBK").length < 30) {
					valid = !corpOutPa.matcher(sign).find();
				}
			} catch (UnsupportedEncodingException e) {
			}


		}
		return valid;
	}

	private static String[] getTypeAndCode(String msg, boolean corpOnly) {
		String[] rs = getSpecail(msg);
		if (rs == null) {
			Matcher m = codeStrictPa.matcher(msg);
			if (m.find()) {

				StringBuffer sb = new StringBuffer();
				String type = m.group(1);
				String code = m.group(2);
				m.appendReplacement(sb, "");
				m.appendTail(sb);
				rs = new String[]{sb.toString(), type, code};

			} else {
				if (getMsgLength(msg) > 120 && !corpOnly) {
					if (isTest) System.out.print("超长60 ");
					rs = null;
				} else {
					int count = 0;
					// The placeholder replaces masked spans only in temp; msg keeps them for the
					// later matches.
					String temp = cleanPa.matcher(msg).replaceAll("干扰");

					m = vercodeStrictPa.matcher(temp);
					Map<String, String> mp = new HashMap<String, String>();
					while (m.find()) {
						String cls = m.group(1);
						// From the second candidate on, a value already seen erases every
						// occurrence from msg and subtracts 2. For example, 1234, 5678, 1234
						// counts 1, 2, 3, then 1. More than two remaining candidates means
						// ambiguity.
						if (++count > 1) {
							if (mp.containsKey(cls)) {
								msg = msg.replace(cls, "重复");
								count -= 2;
							}
						}
						mp.put(cls, null);
					}
					if (count > 2 && !corpOnly) {
						if (isTest) System.out.print("模糊 ");
						rs = null;
					} else {
						m = codePa1.matcher(msg);
						if (m.find()) {
							StringBuffer sb = new StringBuffer();
							String type = m.group(1);
							String code = m.group(2);
							// A blacklisted code leaves rs null, so codePa2 still gets a try.
							if (!blackCodePat.matcher(code).matches()) {
								m.appendReplacement(sb, "");
								m.appendTail(sb);
								rs = new String[]{sb.toString(), type, code};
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
									rs = new String[]{sb.toString(), type, code};
								}
							}
						}
						// A code that occurs more than once in the message is ambiguous
						if (rs != null && !corpOnly) {
							int x = -1;
							int c = 0;
							// Each search restarts one character after the last hit, so
							// overlapping occurrences count too.
							while ((x = msg.indexOf(rs[2], x + 1)) != -1) {
								c++;
								if (c > 1) {
									rs = null;
									break;
								}
							}

						}
					}
				}
			}
		}

		return rs;
	}

	/**
	 * The code sits between "G-" and the Google phrase; group 2 is the keyword.
	 */
	static String vercodeGoogleRegex = "(?<=[\"“‘']?G-)([0-9]{4,6})(?=[\"”’']?是您的\\s*Google\\s*(" + vcRegex + "))";

	static Pattern vercodeGooglePa = Pattern.compile(vercodeGoogleRegex, Pattern.CASE_INSENSITIVE);
	/**
	 * Institution-type endings anchored at $; the lookbehinds reject listed compounds that share
	 * those endings.
	 */
	static String cpendRegex = "(?:幼儿园|大中小学|院|[学专驾子女男分东南西北]校|公司|银行卡?|信用卡|集团|酒店|办事处|科技|应用|所|办|(?<![出入胜定格])局|(?<![大客主餐])厅|移动|联通|电信|中心|客栈|站|保险|人寿|餐饮|(?<![上联落收断停])网|地税|在线|娱乐|传媒|[分支]行|物流|快递)$";

	static Pattern cpendPat = Pattern.compile(cpendRegex);

	/**
	 * A 2 to 20 character name ending in an institution suffix, preceded by a delimiter. The
	 * negative lookahead scans the rest of the line, so any listed word, date or money value
	 * anywhere after the start vetoes it.
	 */
	static String specailSignRegex = "(?<=[，。,.？?!！\\s<>【\\[\\]】\\{\\}\\-―－—―:：；;@#=\\(\\)（）/“”\"、])" +
			"(?!.*(?:回复|取消|可以|尊敬|客户|到|提醒|或|及|抽奖|当地|[举包代]办|场所|成[立为]|不|吃|参加|所有|" +
			"(?:[出进上下]|始发|达到)站|我行|[你我他]们?为|的|请|该|全国|怎么|[出住]院|满意|" + datetime + "|" + money + "))" +
			"[^，。,.？?!！\\s<>【\\[\\]】\\{\\}\\-―－—―:：；;@#=\\(\\)（）/“”\"、￥$]{2,20}" + cpendRegex;

	static Pattern specailSignPat = Pattern.compile(specailSignRegex);

	/**
	 * Matches a message containing a particular brand word, a later run of six or more digits, and
	 * an invitation phrase.
	 */
	private static String forbiRegex = "(?=.*魅族.*\\d{6,}邀请[你您])";
	private static Pattern forbiPat = Pattern.compile(forbiRegex);

	/**
	 * The code is group 1 and the type group 2 here, the reverse of codeStrictPa.
	 */
	private static String[] getSpecail(String msg) {
		String[] rs = null;
		Matcher m = vercodeGooglePa.matcher(msg);
		boolean finded = m.find();
		if (finded) {
			StringBuffer sb = new StringBuffer();
			String code = m.group(1);
			String type = m.group(2);
			m.appendReplacement(sb, "");
			m.appendTail(sb);
			rs = new String[]{sb.toString(), type, code};
		}
		return rs;
	}
}
