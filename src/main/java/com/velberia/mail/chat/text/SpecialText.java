/*
 * Static helpers that recognise and style special text in mail bodies: pattern checks for dates
 * and email addresses, removal of left-to-right marks and non-breaking spaces, and coloring of
 * forward prefixes and inline picture markers. Marker and phrase strings come from resources.
 * Except the inline picture text, they are loaded once and kept in static fields.
 */
package com.velberia.mail.chat.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialText {

    /**
     * Only strings of at most 100 characters containing "201" are tried. The text is upper-cased
     * so English month and weekday names meet the capital-letter classes, and find means a date
     * anywhere in the text counts.
     */
    public static boolean isDate(String text) {
        return (text.length() <= 100 && text.contains("201")) ? matches(
                text.toUpperCase(),
                "[\\d{2}]?\\d{2}[-|/|年]\\d{1,2}[-|/|月]\\d{1,2}["
                        + "日]?[，|,]?([(|\\s]星期[一|二|三|四|五|六|日][)]?)?[\\s]?(AT\\s)?[，|,]?"
                        + "(中午|下午|上午|AM|PM)?[\\d{1,2}:?]{2,3}"
                        + "|(\\d{1,2}[/]\\d{1,2}[/][\\d{2}]?\\d{2}[\\s]\\d{1,2}:\\d{1,2}"
                        + "[\\s][AM|PM])|([A-Z]{3,9},\\s\\d{1,2}\\s[A-Z]{3,9}\\s[\\d]{4}\\s"
                        + "(\\d{1,2}:){2}\\d{1,2})|(([A-Z]{3,9},\\s)?"
                        + "(([A-Z]{3,9}\\s\\d{1,2})|(\\d{1,2}\\s[A-Z]{3,9})),\\s[\\d]{4},?"
                        + "\\s(AT\\s)?\\d{1,2}:\\d{1,2}\\s[AM|PM])") : false;
    }

    /**
     * Lower-cased and searched with find, so an address inside longer text, such as a display name
     * with angle brackets, also matches. The last label needs at least two letters.
     */
    public static boolean isEmail(String text) {
        return (text.length() <= 100 && text.contains("@")) ? matches(
                text.toLowerCase(),
                "[^\\s@]+@([^\\s@\\.]+\\.)+[a-zA-Z][a-zA-Z][a-zA-Z]*")
                : false;
    }

    public static boolean isMailto(String email) {
        return email != null && email.startsWith("mailto");
    }

    /**
     * Compiles the pattern on every call; a match on any part of the text is enough.
     */
    public static boolean matches(String text, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Removes each U+200E left-to-right mark and turns each U+00A0 no-break space into a plain
     * space. After a removal i steps back, because the next character now sits at i. Example: a,
     * LRM, b, no-break space, c gives "ab c".
     */
    public static String stripLrm(String text) {
        if (text.contains(String.valueOf((char) 8206))
                || text.contains(String.valueOf((char) 160))) {
            char[] characters = text.toCharArray();
            for (int i = 0; i < characters.length; i++) {
                if (characters[i] == (char) 8206) {
                    characters = removeCharAt(characters, i);
                    i--;
                } else if (characters[i] == (char) 160) {
                    characters[i] = (char) 32;
                }
            }
            text = String.valueOf(characters);
        }
        return text;
    }

    /**
     * Returns a copy one shorter: characters before p stay, later ones move left by one; the input
     * array is not changed.
     */
    public static char[] removeCharAt(char[] characters, int p) {
        char[] res = new char[characters.length - 1];
        for (int i = 0; i < characters.length - 1; i++) {
            if (i < p) {
                res[i] = characters[i];
            } else {
                res[i] = characters[i + 1];
            }
        }
        return res;
    }

    /**
     * The forward prefix, including its trailing space, is colored from offset 0. Each inline
     * picture marker is colored from the first '[' at or after its start through the next ']'
     * inclusive. Empty or null text yields an empty, unstyled string.
     */
    public static SpannableString highlight(String text , Context context) {
        SpannableString spannable;
        if (TextUtils.isEmpty(text)){
            spannable = new SpannableString("");
        }else {
            spannable = new SpannableString(text);
            int color = context.getResources().getColor(R.color.special_hint_color);
            //highlight forward email
            if (text.startsWith(getForwardText(context))) {
                spannable.setSpan(new ForegroundColorSpan(color), 0,getForwardText(context).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //highlight inline picture
            ArrayList<Integer> indexes = findInlinePicIndexes(text , context);
            if (indexes != null ) {
                for (int i = 0; i < indexes.size(); i++) {
                    int index = indexes.get(i);
                    spannable.setSpan(new ForegroundColorSpan(color),
                            text.indexOf('[', index),
                            text.indexOf(']', index) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }

    /**
     * Returns null when the marker is absent, otherwise the start offsets of its non-overlapping
     * occurrences. Example: a three-character marker at offsets 1 and 5 moves start to 4 and then
     * 8, where the remainder no longer contains it.
     */
    public static ArrayList<Integer> findInlinePicIndexes(String text,Context context) {
        if (!text.contains(getInlinePicText(context))) {
            return null;
        }else {
            ArrayList<Integer> indexes = new ArrayList<Integer>();
            int start = 0;
            while (text.substring(start).contains(getInlinePicText(context))) {
                int index = text.indexOf(getInlinePicText(context), start);
                indexes.add(index);
                start = index + getInlinePicText(context).length();
            }
            return indexes;
        }
    }

    public static String[] quoteDividerTexts;
    public static String[] wroteTexts;
    public static String[] senderTexts;
    public static String[] colonTexts;
    public static String inlinePicText;
    private static String snipPicText;
    public static String forwardText;
    public static String qqSubscribeText;
    public static SpannableString noContentText;
    public static Map<Long, Integer> spanIndexes = new ConcurrentHashMap<Long, Integer>();

    /**
     * Only the first node after startIndex that is a Text is tested; its getText() decides the
     * result. Returns false when startIndex is at or past the end or no such node follows.
     */
    public static boolean hasDateAfter(List<com.google.android.mail.common.html.parser.HtmlDocument.Node> nodes, int startIndex) {
        if (startIndex < nodes.size()) {
            for (int i = startIndex + 1; i < nodes.size(); i++) {
                if (nodes.get(i) instanceof com.google.android.mail.common.html.parser.HtmlDocument.Text) {
                    return isDate(((com.google.android.mail.common.html.parser.HtmlDocument.Text) nodes.get(i)).getText());
                }
            }
        }
        return false;
    }

    /**
     * Loaded on the first call and cached, so later contexts or resource changes such as a locale
     * switch do not refresh it; the other cached getters behave the same way.
     */
    public static String[] getQuoteDividerTexts(Context context) {
        if (quoteDividerTexts == null) {
            quoteDividerTexts = loadStringArray(R.array.quote_devider_text_array,context);
        }
        return quoteDividerTexts;
    }

    public static String[] getWroteTexts(Context context) {
        if (wroteTexts == null) {
            wroteTexts = loadStringArray(R.array.special_text_wroted_array,context);
        }
        return wroteTexts;
    }

    public static String[] getSenderTexts(Context context) {
        if (senderTexts == null) {
            senderTexts = loadStringArray(R.array.special_text_sender_array,context);
        }
        return senderTexts;
    }

    public static String[] getColonTexts(Context context) {
        if (colonTexts == null) {
            colonTexts = loadStringArray(R.array.special_text_colon_array,context);
        }
        return colonTexts;
    }

    private static String[] loadStringArray(int res , Context context) {
        return context.getResources().getStringArray(res);
    }

    /**
     * Exact, case-sensitive comparison; a null string argument throws.
     */
    public static boolean containsString(String[] strings, String string) {
        boolean isContains = false;
        for (String s : strings) {
            if (string.equals(s)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * Unlike the other getters, reloads the resource on every call and overwrites the static
     * field.
     */
    public static String getInlinePicText(Context context) {
        inlinePicText = context.getResources().getString(R.string.body_inline_pic_text);
        return inlinePicText;
    }

    public static String getSnipPicText(Context context) {
        if (snipPicText == null) {
            snipPicText = context.getResources().getString(R.string.snip_pic);
        }
        return snipPicText;
    }

    public static String getForwardText(Context context) {
        if (forwardText == null) {
            // A space is appended, so highlight matches the word together with the space that
            // follows it.
            forwardText = context.getResources().getString(R.string.body_forward_email_text) + " ";
        }
        return forwardText;
    }

    public static String getQqSubscribeText(Context context) {
        if (qqSubscribeText == null) {
            qqSubscribeText = context.getResources().getString(R.string.special_text_qq_subscribe);
        }
        return qqSubscribeText;
    }

    /**
     * One shared instance, colored with the hint color over its whole length, built on the first
     * call.
     */
    public static SpannableString getNoContentText(Context context){
        if (noContentText == null) {
            Resources resources = context.getResources();
            String text = resources.getString(R.string.no_content_in_body);
            noContentText = new SpannableString(text);
            noContentText.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.hint_color)),
                    0, noContentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return noContentText;
    }

}
