/*
 * Extracts a verification code, and the keyword that names it, from email text. It also tests a
 * subject line for verification-related keywords. getVerCode cleans the text with filter and
 * rejects input that is empty or too long by GBK byte length. It then hands the text to
 * getTypeAndCode, which tries a fixed Google format first, then a pattern with the keyword
 * directly before the code, then looser keyword-before-code and code-before-keyword patterns after
 * masking repeated candidates. A result is a two-element array of code then keyword, and null
 * means no code was found.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUtilEmailVerCode {

    /**
     * Collapses a run of colons (ASCII or full-width) and spaces to the first separator in it. For
     * example, "码 ： 1234" becomes "码：1234" through group 1.
     */
    private final static Pattern colonRunPattern = Pattern.compile(" *([:： ])[:： ]+");

    /**
     * Matches a clause that starts at punctuation and ends in a 【…】 tag followed by more
     * punctuation. The replacement keeps the clause text and puts ":" where the tag was.
     */
    private final static Pattern bracketSegmentPattern = Pattern
            .compile("([,，。；！!;\\?？][^【,，。；！!;\\?？]*)【(?=[^】]*[,，。；！!;\\?？])[^】]+】");
    /**
     * Strips reminder boilerplate, together with any 【…】 around it: do not tell or forward it to
     * others, valid or expiring within N minutes or hours, keep it secret, and will not ask you
     * for it. This stops the numbers in those phrases from being taken for a code.
     */
    private final static Pattern warningPhrasePattern = Pattern
            .compile("(?:【[^】]*?)?(?:(?:(?:安全|温馨|再次)?(?:提[醒示]|警告|请?注意)[,，：: ])?(?:[请切]勿[\\u4e00-\\u9fa5]*(?:告[诉之知]他人|[透泄][露密]|任何人|转发|提供给?他人)|\\d{1,3}(?:分钟?|小?时)之?内有效|\\d{1,3}(?:分钟?|小?时)之?后失效|注意保密))(?:[^【]*?】)?|(?:【[^】]*?)?[\\u4e00-\\u9fa5]*不会向[你您]索取[\\u4e00-\\u9fa5]*(?:[^【]*?】)?");

    /**
     * Anchored at the end, so each filter call removes only the single last punctuation or
     * whitespace character.
     */
    private final static Pattern trailingPunctPattern = Pattern.compile("[\\.。！？!\\?\\s,，；;\"“”\\-'#]$");

    /**
     * 匹配URL，可带或不带http://、https://前缀
     */
    static String url = "(?:https?://)?(?<![@\\w])((?:\\d{1,3}\\.){3}\\d{1,3}|(?:[\\-A-Za-z\\d_]+\\.){1,4}[a-z]+)(:\\d+)?((?:/[\\(\\)'\\+\\.\\*\\-!,A-Za-z\\d_]*)*)(\\?(?:[\\-A-Za-z\\d_\\u4e00-\\u9fa5=&%.]+))?";
    static Pattern urlPat = Pattern.compile(url, Pattern.CASE_INSENSITIVE);
    static String money = "\\d+(?:.\\d{1,3})?(?:RMB|美元|元|美金|加元|零吉|港元|日元|INR|英镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)";
    static Pattern moneyPat = Pattern.compile(money, Pattern.CASE_INSENSITIVE);
    static String datetime = "(?:\\d{2,4}[年\\-/]\\d{1,2}[月\\-/](?:\\d{1,2}日?)?|(?:\\d{2,4}[年\\-/])?\\d{1,2}[月\\-/]\\d{1,2}日?|\\d{1,2}[:：Hh时点分]\\d{1,2}(?:[:：Mm分]\\d{1,2}[秒sS]?)|\\d+小时)";
    static Pattern datetimePat = Pattern.compile(datetime, Pattern.CASE_INSENSITIVE);
    static String vcRegex = "(?:验证|认证|交易|激活|兑换|(?:随机|验证|动态|短信)?密|校验|动态|随机|抽奖|验证代|确认|核验|授权|付款|支付|附加|电[子影])码|(?:短信|动态)口令|密令|驗證碼";

    static Pattern verifyKeywordPattern = Pattern
            .compile("注册|验证|安全|密码|认证|激活|[校核]验|口令|密令|驗證|绑定|(?:交易|兑换|动态|随机|抽奖|确认|授权|付款|支付|附加|电[子影])码");
    /**
     * Group 1 is a code of exactly 8, 6 or 4 digits, or 6 or 4 letters and digits. The lookarounds
     * reject a candidate that touches other alphanumerics or symbols, that is one item in a
     * separated list of short tokens, or that follows 您/你的.
     */
    static String vercodeStrictRegex = "(?<![\\-\\da-zA-Z#￥$%&*+=]\\s{0,2})(?<!(?:[^\\da-zA-Z_]|^)[\\da-zA-Z]{3,10}[、, \\t.\\-]\\s{0,2}|[您你]的?\\s{0,2})(\\d{8}|\\d{6}|[\\da-zA-Z]{6}|\\d{4}|[\\da-zA-Z]{4})(?!\\s*[\\-\\da-zA-Z#￥$%&*+=/_]|\\s*[、, \\t.\\-][\\da-zA-Z]{3,10}(?:[^\\da-zA-Z]|$))";
    static Pattern vercodeStrictPa = Pattern.compile(vercodeStrictRegex);
    /**
     * Looser form that allows 2 to 15 letters and digits. It is used only in codeStrictRegex,
     * where the keyword must sit right before it.
     */
    static String vercodeRegex = "(?<![\\-\\da-zA-Z#￥$%&*+=]\\s{0,2})(?<!(?:[^\\da-zA-Z]|^)[\\da-zA-Z]{2,10}[、, \\t.\\-]\\s{0,2}|[您你]的?\\s{0,2})([\\da-zA-Z]{2,15})(?!\\s*[\\-\\da-zA-Z#￥$%&*+=/_]|\\s*[、, \\t.\\-][\\da-zA-Z]{2,10}(?:[^\\da-zA-Z]|$))";
    static Pattern vercodePa = Pattern.compile(vercodeRegex);
    /**
     * Keyword (group 1), then a short stretch without sentence punctuation, optional 为/是, a colon
     * and an opening bracket, then a strict code (group 2). The lookbehind rejects codes after
     * phone, card-tail, login or link words, and the lookahead rejects dates, times, amounts and
     * counters.
     */
    static String codeRegex1 = "(" + vcRegex
            + ")(?![编序]号)[^，,;；\\r\\n.。！!【\\[]*?[为是]?[：:, ]?[【(（\\[〔]?(?<!(?:\\.|拨打?|致电?|呼叫|尾号|电话|卡号|已于|登[录陆]|访问|打开|点击|下载|传真至?)[:： ]?)"
            + vercodeStrictRegex + "[\\])）】〕]?(?![年月日号分秒：#￥$%&*]|:\\d\\d?(?!\\d)|小时|个|的|张|条|万|兆|于\\d)";
    static Pattern codePa1 = Pattern.compile(codeRegex1);

    static String codeStrictRegex = "(" + vcRegex
            + ")(?![编序]号)[为是]?[：: ]?[【(（\\[〔]?" + vercodeRegex
            + "[\\])）】〕]?(?![年月日号分秒：#￥$%&*]|:\\d\\d?(?!\\d)|小时|个|的|张|条|万|兆)";
    static Pattern codeStrictPa = Pattern.compile(codeStrictRegex);
    /**
     * Reverse order: a strict code (group 1) comes first, then the keyword (group 2) later in the
     * same clause, not followed by another Chinese character. This pattern also lists more
     * preceding words, such as account or "sent to", that disqualify a number.
     */
    static String codeRegex2 = "(?<!(?:\\.|拨打?|致电?|呼叫|尾号|号码|电话|卡号|已于|登[录陆]|访问|打开|点击|下载|账[号户]|传真至?|发送至?|[号为是]|至|卡)[:： ]?)[【(（\\[〔 ]?(?<!^【)"
            + vercodeStrictRegex + "(?:[\\])）】〕 ]|[,，]为)?(?![年月日号分秒：#￥$%&*]|:\\d\\d?(?!\\d)|小时|个|的|张|条|万|兆|于\\d)(?:[^，,;；\r\n.。！!\\-\\>将会把]*?)(" + vcRegex
            + ")(?![\\u4e00-\\u9fa5])";
    static Pattern codePa2 = Pattern.compile(codeRegex2);

    /**
     * Used only to mask false candidates on a copy of the text: URLs and domains, years written as
     * digits plus 年, and card-tail numbers.
     */
    static String cleanFilter = "(?:(?:http|https|ftp)://)?(?:[a-zA-Z0-9]{1,30})(?:\\.[a-zA-Z0-9]{1,30}){1,4}(?:[/?][?a-zA-Z\\d&=#%@*$]+)?|[\\d]+年|尾号\\*?[a-zA-Z0-9]+";
    static Pattern cleanPa = Pattern.compile(cleanFilter, Pattern.CASE_INSENSITIVE);

    public static boolean isVCEmail(String content) {
        return isVCEmail(content, null, null, null, null);
    }

    /**
     * Only the subject is tested and the other arguments are not read, so the one-argument
     * overload treats the whole content as a subject.
     */
    public static boolean isVCEmail(String subject, String html, String from, String filters,Map<String, String> params) {
        return verifyKeywordPattern.matcher(subject).find();
    }

    /**
     * Returns {code, keyword} or null. For example, "您的验证码是：123456，5分钟内有效。" filters to
     * "您的验证码是：123456，" and yields {"123456", "验证码"}.
     */
    public static String[] getVerCode(String msg) {
        String[] ss = null;
        String s=filter(msg);
        int len=getMsgLength(s);
        if(len==0) {
            //空邮件
            return ss;
        }
        // Length is counted in GBK bytes, so a Chinese character counts as 2. Above 2048 bytes no
        // parse is attempted and null is returned.
        if (len>2048) {
            if (isTest) System.out.print("超长2048");
        } else {
            ss = getTypeAndCode(s);
        }
        return ss;
    }

    private static int getMsgLength(String msg) {
        int len;
        try {
            len= msg.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset, which can give a different count for the
            // same text.
            len= msg.getBytes().length;
        }
        return len;
    }

    private static String filter(String msg) {
        // Colon runs are collapsed first, then tags and warning phrases are removed, and the
        // single trailing character is trimmed last from the shortened text.
        return replace(replace(replace(replace(msg, colonRunPattern, "$1"),
                bracketSegmentPattern, "$1:"), warningPhrasePattern, ""), trailingPunctPattern, "");
    }

    /**
     * 替换p模式匹配到的字符串为rpt指定的字符串
     */
    public static String replace(String msg, Pattern p, String rpt) {
        return replace(msg, p, rpt, false);
    }

    /**
     * rpt goes through appendReplacement, so $n refers to a group and a literal $ or \ must be
     * escaped. With no match, the input string is returned unchanged.
     */
    public static String replace(String msg, Pattern p, String rpt, boolean firstOnly) {
        Matcher m = p.matcher(msg);
        boolean finded = m.find();
        if (finded) {
            if (rpt == null) rpt = "";
            StringBuffer sb = new StringBuffer();
            do {
                m.appendReplacement(sb, rpt);
            } while (!firstOnly && m.find());
            m.appendTail(sb);
            msg = sb.toString();
        }
        return msg;
    }

    private static String[] getTypeAndCode(String msg) {
        // The Google-specific format takes priority over every other rule.
        String[] rs = getSpecail(msg);
        if (rs != null) {
            return rs;
        }
        // A hit here, with the code directly after the keyword, is returned without the repeat
        // check further down.
        Matcher m = codeStrictPa.matcher(msg);
        if (m.find()) {
            StringBuffer sb = new StringBuffer();
            String type = m.group(1);
            String code = m.group(2);
            m.appendReplacement(sb, "");
            m.appendTail(sb);
            return new String[] { code, type };
        } else {
            String temp;
            int count = 0;
            // Candidates are counted on a masked copy so that URL, year and card-tail digits are
            // ignored, but the rewriting below is applied to msg itself.
            temp = cleanPa.matcher(msg).replaceAll("干扰");
            m = vercodeStrictPa.matcher(temp);
            Map<String, String> mp = new HashMap<String, String>();
            while (m.find()) {
                String cls = m.group(1);
                count++;
                // A candidate seen a second time is replaced by 重复 wherever it stands alone in
                // msg, so neither later pattern can return it.
                if (count > 1 && mp.containsKey(cls)) {
                    msg = msg.replaceAll("(?<![\\da-zA-Z])" + Pattern.quote(cls) + "(?![\\da-zA-Z])", "重复");
                    count--;
                    count--;
                }
                mp.put(cls, null);
            }
            // Keyword-before-code is tried first; codePa2 runs only if codePa1 found nothing.
            m = codePa1.matcher(msg);
            if (m.find()) {
                StringBuffer sb = new StringBuffer();
                String type = m.group(1);
                String code = m.group(2);
                m.appendReplacement(sb, "");
                m.appendTail(sb);
                rs = new String[] { code, type };
            }
            if (rs == null) {
                m = codePa2.matcher(msg);
                if (m.find()) {
                    StringBuffer sb = new StringBuffer();
                    String code = m.group(1);
                    String type = m.group(2);
                    m.appendReplacement(sb, "");
                    m.appendTail(sb);
                    rs = new String[] { code, type };
                }
            }
            // 验证码在正文中出现多于一次时不采用
            if (rs != null) {
                // Counts substring occurrences, so a code that also sits inside a longer number
                // (1234 inside 912345) drops the result.
                int x = -1;
                int c = 0;
                while (true) {
                    x = msg.indexOf(rs[0], x + 1);
                    if (x == -1) break;
                    c++;
                    if (c > 1) {
                        rs = null;
                        break;
                    }
                }
            }
        }
        return rs;
    }

    /**
     * Matches text such as "G-123456是您的Google验证码", case-insensitively. The lookbehind needs G-,
     * the lookahead needs the fixed phrase, and group 2 is the keyword from vcRegex.
     */
    static String vercodeGoogleRegex = "(?<=[\"“‘']?G-)([0-9]{4,6})(?=[\"”’']?是您的\\s*Google\\s*(" + vcRegex + "))";
    static Pattern vercodeGooglePa = Pattern.compile(vercodeGoogleRegex, Pattern.CASE_INSENSITIVE);

    private static String[] getSpecail(String msg) {
        String type, code;
        String[] rs = null;
        Matcher m = vercodeGooglePa.matcher(msg);
        boolean finded = m.find();
        if (finded) {
            code = m.group(1);
            type = m.group(2);
            rs = new String[] { code, type };
        }
        return rs;
    }

    /**
     * When true, getVerCode prints a note to stdout for over-length input.
     */
    public static boolean isTest=false;
}
