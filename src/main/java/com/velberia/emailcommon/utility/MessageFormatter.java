package com.velberia.emailcommon.utility;

import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.MeetingInfo;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.PackedString;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Turns the viewable parts of a downloaded message into what the store keeps of its body: the
 * text and html, the snippet and short body (with the index where the quoted text starts), and
 * the meeting of an invitation.
 */
public class MessageFormatter {

    public static class FormatResult {
        /** The message has a plain text part. */
        public boolean textViewable;
        /** The message has an html part. */
        public boolean htmlViewable;
        public String snippet;
        /** The snippet and short body were worked out. */
        public boolean flagCalc;
        public String textContent;
        public String htmlContent;
        public long quoteIndex = -1;
        /** PackedString of the invitation's meeting (MeetingInfo keys), or null. */
        public String meetingInfo;
        /** The message's meeting flag bits: 4 for an invitation (METHOD:REQUEST), as the meetings read them. */
        public int meetingFlags;
        public String htmlReply;
        public String textReply;
        public String introText;
        public String shortBody;
    }

    public static FormatResult formatMessage(ArrayList<MailPart> viewables, String fromList,
            String subject, long accountKey) throws MessagingException {
        FormatResult result = new FormatResult();
        StringBuilder text = null;
        StringBuilder html = null;
        for (MailPart part : viewables) {
            String content = MimeUtility.getTextFromPart(part);
            if (content == null) {
                continue;
            }
            String mimeType = MimeUtility.getMimeType(part.getMimeType()).toLowerCase();
            if ("text/html".equals(mimeType)) {
                html = append(html, content);
                result.htmlViewable = true;
            } else if ("text/calendar".equals(mimeType)) {
                result.meetingInfo = meetingInfo(content);
                if (Pattern.compile("(?mi)^METHOD:REQUEST\\s*$").matcher(content).find()) {
                    result.meetingFlags = 4;
                }
            } else {
                text = append(text, content);
                result.textViewable = true;
            }
        }
        result.textContent = text == null ? null : text.toString();
        result.htmlContent = html == null ? null : html.toString();

        TextSnippets.SnippetResult snippet;
        if (!TextUtils.isEmpty(result.htmlContent)) {
            snippet = TextSnippets.buildSnippet(fromList, subject, new StringBuffer(result.htmlContent),
                    EmailApplication.getInstance());
        } else {
            snippet = TextSnippets.buildFromBuffer(new StringBuffer(
                    result.textContent == null ? "" : result.textContent), false);
        }
        result.snippet = snippet.getSummary();
        result.shortBody = snippet.getText().toString();
        result.flagCalc = snippet.isReady();
        result.quoteIndex = snippet.getOffset();
        return result;
    }

    private static StringBuilder append(StringBuilder sb, String content) {
        if (sb == null) {
            return new StringBuilder(content);
        }
        return sb.append('\n').append(content);
    }

    /**
     * The first event of an iCalendar invitation as a PackedString under the MeetingInfo keys.
     */
    static String meetingInfo(String calendar) {
        // continuation lines start with a space or a tab
        String[] lines = calendar.replace("\r\n", "\n").replaceAll("\n[ \t]", "").split("\n");
        StringBuilder packed = new StringBuilder();
        boolean inEvent = false;
        for (String line : lines) {
            if (line.startsWith("BEGIN:VEVENT")) {
                inEvent = true;
                continue;
            }
            if (line.startsWith("END:VEVENT")) {
                break;
            }
            int colon = line.indexOf(':');
            if (!inEvent || colon < 0) {
                continue;
            }
            String name = line.substring(0, colon);
            String params = "";
            int semicolon = name.indexOf(';');
            if (semicolon >= 0) {
                params = name.substring(semicolon + 1).toUpperCase();
                name = name.substring(0, semicolon);
            }
            String value = line.substring(colon + 1).trim();
            String key = null;
            if ("DTSTART".equals(name)) {
                key = MeetingInfo.MEETING_DTSTART;
                if (params.contains("VALUE=DATE")) {
                    put(packed, MeetingInfo.MEETING_ALL_DAY, "1");
                }
            } else if ("DTEND".equals(name)) {
                key = MeetingInfo.MEETING_DTEND;
            } else if ("DTSTAMP".equals(name)) {
                key = MeetingInfo.MEETING_DTSTAMP;
            } else if ("LOCATION".equals(name)) {
                key = MeetingInfo.MEETING_LOCATION;
            } else if ("SUMMARY".equals(name)) {
                key = MeetingInfo.MEETING_TITLE;
            } else if ("UID".equals(name)) {
                key = MeetingInfo.MEETING_UID;
            } else if ("ORGANIZER".equals(name)) {
                key = MeetingInfo.MEETING_ORGANIZER_EMAIL;
                if (value.toLowerCase().startsWith("mailto:")) {
                    value = value.substring(7);
                }
            } else if ("ATTENDEE".equals(name) && params.contains("RSVP=TRUE")) {
                key = MeetingInfo.MEETING_RESPONSE_REQUESTED;
                value = "1";
            }
            if (key != null) {
                put(packed, key, value);
            }
        }
        return packed.length() == 0 ? null : packed.toString();
    }

    private static void put(StringBuilder packed, String key, String value) {
        if (packed.length() > 0) {
            packed.append(PackedString.DELIMITER_ELEMENT);
        }
        packed.append(key).append(PackedString.DELIMITER_TAG).append(value);
    }
}
