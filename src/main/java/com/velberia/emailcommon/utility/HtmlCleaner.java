package com.velberia.emailcommon.utility;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes mail HTML safe to show, or turns it into plain text.
 */
public class HtmlCleaner {
    private static final Pattern SCRIPT = Pattern.compile("(?is)<script[^>]*>.*?</script\\s*>");
    private static final Pattern STYLE = Pattern.compile("(?is)<style[^>]*>.*?</style\\s*>");
    private static final Pattern COMMENT = Pattern.compile("(?s)<!--.*?-->");
    private static final Pattern TAG = Pattern.compile("<[a-zA-Z](?:\"[^\"]*\"|'[^']*'|[^>])*+>");
    private static final Pattern EVENT_HANDLER = Pattern.compile("(?i)(=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>\"']*)|[\\s/])(?:on[a-z]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+))*");
    private static final Pattern JAVASCRIPT_URL = Pattern.compile("(?i)(href|src)\\s*=\\s*(\"\\s*javascript:[^\"]*\"|'\\s*javascript:[^']*'|javascript:[^\\s>]*)");

    /**
     * With htmlKept null or true, scripts, comments, event handlers and javascript: links are
     * removed and the rest of the HTML is kept. With htmlKept false the result is the text of
     * the HTML on one line, as a summary shows it.
     */
    public static String clean(StringBuffer html, Boolean htmlKept) {
        if (html == null) {
            return "";
        }
        String result = SCRIPT.matcher(html).replaceAll("");
        result = COMMENT.matcher(result).replaceAll("");
        if (Boolean.FALSE.equals(htmlKept)) {
            result = STYLE.matcher(result).replaceAll("");
            return Html.fromHtml(result).toString().replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
        }
        return cleanTags(result);
    }

    private static String cleanTags(String html) {
        Matcher m = TAG.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String tag = EVENT_HANDLER.matcher(m.group()).replaceAll("$1");
            tag = JAVASCRIPT_URL.matcher(tag).replaceAll("$1=\"#\"");
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Gives a body that came as HTML only its text part.
     */
    public static void clean(Context context, EmailContent.MessageBody body) {
        if (!TextUtils.isEmpty(body.htmlContent)) {
            body.textContent = clean(new StringBuffer(body.htmlContent), Boolean.FALSE);
        }
    }

    /**
     * A meeting invite without text gets the meeting's time and place as its text.
     */
    public static void saveMeetingInfo(Context context, EmailContent.MessageBody message) {
        if (TextUtils.isEmpty(message.textContent)) {
            message.textContent = TextUtilities.meetingText(context, message.meetingInfo);
        }
    }
}
