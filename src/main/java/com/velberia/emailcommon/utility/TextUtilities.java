package com.velberia.emailcommon.utility;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.emailcommon.mail.PackedString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text made from message bodies: snippets, search highlights and the text of meeting invites.
 */
public class TextUtilities {
    /** Longest snippet kept for a message. */
    static final int MAX_SNIPPET_LENGTH = 200;
    private static final String HIGHLIGHT_START = "<span style=\"background-color: #ffff00\">";
    private static final String HIGHLIGHT_END = "</span>";
    private static final Pattern TAG_OR_TEXT = Pattern.compile("(<[^>]*>)|([^<]+)");

    /**
     * The start of a plain text body as a one-line snippet. In chat mode line breaks are kept,
     * as the chat view shows them.
     */
    public static String makeSnippet4Text(StringBuffer text, boolean chatMode) {
        if (text == null) {
            return "";
        }
        String snippet = chatMode
                ? text.toString().replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\n\\s*\\n+", "\n").trim()
                : text.toString().replaceAll("\\s+", " ").trim();
        return snippet.length() > MAX_SNIPPET_LENGTH ? snippet.substring(0, MAX_SNIPPET_LENGTH) : snippet;
    }

    /**
     * Marks each word of the query where it occurs in the text of the HTML (not inside tags).
     * Without a query the HTML comes back as it is.
     */
    public static String highlightTermsInHtml(CharSequence html, String query) {
        if (html == null) {
            return null;
        }
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return html.toString();
        }
        StringBuilder termPattern = new StringBuilder();
        for (String term : query.trim().split("\\s+")) {
            if (termPattern.length() > 0) {
                termPattern.append('|');
            }
            termPattern.append(Pattern.quote(term));
        }
        Pattern terms = Pattern.compile(termPattern.toString(), Pattern.CASE_INSENSITIVE);
        StringBuilder out = new StringBuilder(html.length() + 64);
        Matcher parts = TAG_OR_TEXT.matcher(html);
        boolean inScriptOrStyle = false;
        while (parts.find()) {
            String tag = parts.group(1);
            if (tag != null) {
                String lower = tag.toLowerCase(Locale.US);
                if (lower.startsWith("<script") || lower.startsWith("<style")) {
                    inScriptOrStyle = true;
                } else if (lower.startsWith("</script") || lower.startsWith("</style")) {
                    inScriptOrStyle = false;
                }
                out.append(tag);
            } else if (inScriptOrStyle) {
                out.append(parts.group(2));
            } else {
                Matcher m = terms.matcher(parts.group(2));
                StringBuffer text = new StringBuffer();
                while (m.find()) {
                    m.appendReplacement(text, Matcher.quoteReplacement(HIGHLIGHT_START + m.group() + HIGHLIGHT_END));
                }
                m.appendTail(text);
                out.append(text);
            }
        }
        return out.toString();
    }

    /**
     * A meeting invite often has no text of its own: its text then says when and where the
     * meeting is, from the packed meeting info.
     */
    public static void setMeetingInfo2Text(Context context, EmailContent.MessageBody message) {
        if (TextUtils.isEmpty(message.textContent)) {
            message.textContent = meetingText(context, message.meetingInfo);
        }
    }

    static String meetingText(Context context, String meetingInfo) {
        PackedString info = new PackedString(meetingInfo);
        StringBuilder text = new StringBuilder();
        String start = info.get("DTSTART");
        String location = info.get("LOC");
        if (start != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd EEEEE  HH:mm", Locale.getDefault());
            text.append(context.getString(R.string.conversation_calendar_date))
                    .append(format.format(new Date(Utility.parseEmailDateTimeToMillis(start)))).append('\n');
        }
        if (location != null) {
            text.append(context.getString(R.string.conversation_calendar_location)).append(location).append('\n');
        }
        return text.toString();
    }
}
