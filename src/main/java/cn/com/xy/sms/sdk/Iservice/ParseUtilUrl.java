/*
 * Extracts web links (with or without http/https, by IP or dotted host name) from message text
 * using case-insensitive regular expressions. DENY_PAT marks a link that sits in brackets at the
 * very start or very end of the message. The joining variant drops those links before searching,
 * and matchUrls reports them tagged "2" ahead of the remaining links tagged "1".
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUtilUrl {

/**
 * The first alternative needs the opening bracket at the message start, and the second needs the
 * closing bracket at the message end; both need a closing bracket right after the link.
 */
private static final String DENY_REGEX = "(?<=^[\\[【{(（])(?<![\\dA-Za-z@])(?:https?://)?((?:\\d{1,3}\\.){3}\\d{1,3}|(?:[\\-A-Za-z\\d_]+\\.){1,4}[a-z]+)(:\\d+)?((?:/[\\(\\)'\\+\\.\\*\\-!,A-Za-z\\d_]*)*)(\\?(?:[\\-A-Za-z\\d_\\u4e00-\\u9fa5=&%./]+))?(?=[]】}）)])|" +
      "(?<=[\\[【{(（])(?<![\\dA-Za-z@])(?:https?://)?((?:\\d{1,3}\\.){3}\\d{1,3}|(?:[\\-A-Za-z\\d_]+\\.){1,4}[a-z]+)(:\\d+)?((?:/[\\(\\)'\\+\\.\\*\\-!,A-Za-z\\d_]*)*)(\\?(?:[\\-A-Za-z\\d_\\u4e00-\\u9fa5=&%./]+))?(?=[]】}）)]$)";
/**
 * The lookbehinds reject starts right after a letter, digit or @, or after a dot that follows a name
 * character, and the lookahead rejects a host followed by @, so e-mail addresses are skipped.
 */
private static final String URL_REGEX = "(?<![\\dA-Za-z@])(?<![\\dA-Za-z_\\-]\\.)(?:https?://)?((?:\\d{1,3}\\.){3}\\d{1,3}|(?:[\\-A-Za-z\\d_]+\\.){1,4}[a-z]+)(?![\\-A-Za-z\\d_.]*@)(:\\d+)?((?:/[\\(\\)'\\+\\.\\*\\-!,A-Za-z\\d_]*)*)(\\?(?:[\\-A-Za-z\\d_\\u4e00-\\u9fa5=&%./]+))?";
private static final Pattern URL_PAT = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);


private static final Pattern DENY_PAT = Pattern.compile(DENY_REGEX, Pattern.CASE_INSENSITIVE);


/**
 * 提取短信中的第一个链接
 * @return 提取短信中的第一个链接
 */
public static String catchUrl(String msg) {
	Matcher m = URL_PAT.matcher(msg);
	return (m.find() ? m.group() : null);
}


/**
 * @return 提取短信中的所有链接
 */
public static List<String> catchUrls(String msg) {
	Matcher m = URL_PAT.matcher(msg);
	if (m.find()) {
		List<String> list = new ArrayList<String>();
		do {
			list.add(m.group());
		} while (m.find());
		return list;
	}
	// When no link is found this returns null, not an empty list.
	return null;
}

/**
 * 提取短信中的所有链接
 * 以 unionBy为分隔符组装成字符
 */
public static String catchUrls(String msg, String unionBy) {
	msg = DENY_PAT.matcher(msg).replaceAll("");
	Matcher m = URL_PAT.matcher(msg);
	if (m.find()) {
		StringBuffer sb = new StringBuffer();
		unionBy = null == unionBy ? "_ARR_" : unionBy;
		do {
			sb.append(m.group()).append(unionBy);
		} while (m.find());
		// Strips the trailing separator: "a.com b.cn" with "," builds "a.com,b.cn," and keeps
		// "a.com,b.cn".
		sb.delete(sb.length() - unionBy.length(), sb.length());
		return sb.toString();
	}

	return null;
}


/**
 * @return 第一位数字标识该链接是否需要过滤
 */
public static List<String[]> matchUrls(String msg) {
	List<String[]> urlList = new ArrayList<String[]>();
	Matcher m = DENY_PAT.matcher(msg);
	while (m.find()) {
		String[] denyUrl = new String[] { "2", m.group() };
		urlList.add(denyUrl);
	}
	// replaceAll resets the matcher, so the earlier find loop does not change which parts are
	// removed.
	msg = m.replaceAll("");
	m = URL_PAT.matcher(msg);
	while (m.find()) {
		String[] denyUrl = new String[] { "1", m.group() };
		urlList.add(denyUrl);
	}
	return urlList;
}


}
