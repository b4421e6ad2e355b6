/*
 * Rewrites HTML mail bodies: operate first sets the charset in a meta tag to UTF-8, then inserts a
 * bold download notice with a link just before the closing body tag. Each step turns null into an
 * empty string.
 */
package com.velberia.cloudfile.wps;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于处理WPS邮件内容
 */
class MailBodyUtil {

    /**
     * 把邮件内容中meta标签里的字符集改为UTF-8
     */
    public static String fixContentCharset (String content) {
        final String defaultStr = "";
        if (null == content) {
            content = defaultStr;
        }
        else {
            // Group 1 captures the value after charset= in the first meta tag that has one, with
            // an optional quote; the trailing part only extends the match to the end.
            String ep = "<meta[^>]*?charset=\"?([\\w\\-.:]*)\"?[\\s|\\S]*";
            Pattern p = Pattern.compile(ep);
            Matcher m = p.matcher(content);
            if (m.find()) {
                String encode = m.group(1);
                // For example, a meta tag with charset "gbk" gets UTF-8 in its place; an empty
                // value, or utf-8 in any letter case, is left as is.
                if (!encode.isEmpty() && !encode.toLowerCase().equals("utf-8")) {
                    content = content.substring(0, m.start(1)) + "UTF-8" + content.substring(m.end(1));
                }
            }
        }

        return content;
    }

    /**
     * 在邮件内容的</body>前加上下载WPS邮箱的信息
     */
    public static String patchBottom (String content) {
        final String defaultStr = "";
        final String append = "<br/><br/><div style=\"font-weight:bold\">下载WPS邮箱，查看完整邮件：<a style=\"color:#29BD8B\" href=\" " +
                "http://mail-app.example/pc-app/mail.html\">http://mail-app.example/pc-app/mail.html</a></div>";
        if (null == content) {
            content = defaultStr;
        }
        else {
            int pos = content.indexOf("</body>");
            // Only the first exact lowercase </body> counts, and one at index 0 is not patched.
            if (pos > 0) {
                content = content.substring(0, pos) + append + content.substring(pos);
            }
        }

        return content;
    }

    /**
     * 对邮体内容进行处理
     */
    public static String operate (String content) {
        // Charset fixing runs first, and the notice is inserted into its result.
        return patchBottom(fixContentCharset(content));
    }
}
