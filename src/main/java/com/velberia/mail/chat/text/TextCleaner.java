/*
 * Cleans plain mail text for display. cleanText normalizes carriage returns and non-breaking
 * spaces, then walks the string once, collapsing runs of ampersands, newlines, spaces, backspaces,
 * tabs and the configured delimiter. Each branch rewrites str and moves the index past what it
 * kept. One lazily created instance holds the delimiter, which setDelimiter must set before
 * cleanText meets a character that no earlier branch catches.
 */
package com.velberia.mail.chat.text;

import android.util.Pair;

public class TextCleaner {

    private static TextCleaner instance = null;
    private String delimiter;

    private TextCleaner() {

    }

    public static TextCleaner getInstance() {
        if (instance == null) {
            instance = new TextCleaner();
        }
        return instance;
    }

    public void setDelimiter(String delimiter) {
        // Only the first non-null delimiter is stored; later calls are ignored.
        if (this.delimiter == null) {
            this.delimiter = delimiter;
        }
    }

    public String cleanText(String str, boolean end) {
        // Null or empty input returns null, not an empty string.
        if (str == null || str.length() == 0) {
            return null;
        }

        str = normalizeWhitespace(str);
        str = str.trim();

        // collapse characters
        int numLines = 0;

        int i = 0;
        while (i < str.length()) {

            char ch = str.charAt(i);
            if (ch == '&') {
                Pair<Boolean, String> repeat = collapseRepeatsAt(str, String.valueOf(ch), 3, i);
                if (repeat == null) {
                    i++;
                } else {
                    str = repeat.second;
                    // A run of three or more '&' becomes one and the index steps past it; shorter
                    // runs are left as they are.
                    i += String.valueOf(ch).length();
                }
            } else if (ch == '\n') {
                // Two or more newlines in a row become one; collapseLineBreaks then removes the
                // blank lines after it.
                Pair<Boolean, String> repeat1 = collapseRepeatsAt(str, String.valueOf(ch), 2, i);
                if (repeat1 != null) {
                    str = repeat1.second;
                }

                i++;
                str = collapseLineBreaks(str, i);
                // When end is false, the walk stops after ten newlines. Stopping does not shorten
                // the string; the rest is just left uncleaned.
                if (!end && ++numLines == 10) {
                    break;
                }

            } else if (ch == ' ') {
                Pair<Boolean, String> repeat1 = collapseRepeatsAt(str, String.valueOf(ch), 3, i);
                if (repeat1 != null) {
                    str = repeat1.second;
                }
                i++;
            } else if (ch == delimiter.charAt(0)) {
                // look for occurrence of END text followed by ( (\n) | \s)* END text.
                Pair<Boolean, String> end_pair = removeMarkerPairs(str, delimiter, i);
                if (end_pair == null) {
                    i++;
                } else {
                    str = end_pair.second;
                    i += delimiter.length();
                }
            } else if (ch == '\b') {
                // backspace
                Pair<Boolean, String> bspair = collapseRepeatsAt(str, String.valueOf(ch), 3, i);
                if (bspair != null) {
                    str = bspair.second;
                }
                i++;
            } else if (ch == '\t') {
                // tab
                Pair<Boolean, String> tab_pair = collapseRepeatsAt(str, String.valueOf(ch), 3, i);
                if (tab_pair != null) {
                    str = tab_pair.second;
                }
                i++;
            } else {
                i++;
                // Only ordinary characters check the 200 limit; once it passes, the remaining text
                // is returned unchanged.
                if (!end && i > 200) {
                    break;
                }
            }
        }
        return str;
    }

    public String normalizeWhitespace(String str) {
        StringBuilder s = new StringBuilder(str);
        int index = 0;

        while (index < s.length()) {
            char ch = s.charAt(index);
            if (ch == '\r') {
                // Carriage returns are deleted without advancing, so a whole run of them goes;
                // character 160 becomes a plain space.
                s.deleteCharAt(index);
            } else if (ch == (char) 160) {
                // NON-BREAK SPACE
                s.deleteCharAt(index);
                s.insert(index, ' ');
                index++;
            } else {
                index++;
            }
        }

        return s.toString();
    }

    private String collapseLineBreaks(String str, int index) {
        int len = str.length();
        Boolean prev = null;
        int i = index;
        // Scans the blanks and newlines that follow the newline at index-1; prev turns true once a
        // newline is seen. Example: for a, newline, space, newline, b with index 2, the scan stops
        // at b (position 4) and the result is a, newline, b.
        for (; i < len; i++) {
            char ch = str.charAt(i);
            if (ch == '\b' || ch == '\t' || ch == ' ' || ch == (char) 160) {
                // backspace, tab, space, NON_BREAKING
                if (prev == null) {
                    prev = Boolean.valueOf(false);
                }
            } else if (ch == '\n') {
                if (prev == null || !prev.booleanValue()) {
                    prev = Boolean.valueOf(true);
                }
            } else {
                break;
            }
        }

        // If the run reaches the end of the text, the newline before index is dropped as well. A
        // run of blanks only, followed by more text, is left alone.
        if (prev != null) {
            if (prev.booleanValue()) {
                // 说明有2个或以上的\n
                if (i == len) {
                    // 文本末尾
                    str = str.substring(0, index - 1);
                } else {
                    // 中间有空白和\n的情况
                    str = str.substring(0, index) + str.substring(i, len);
                }
            } else if (!prev.booleanValue() && i == len) {
                // 0个或1个\n情况
                // 一个\n末尾
                str = str.substring(0, index - 1);
            }
        }
        return str;
    }

    /**
     * Collapses the run of ITEM starting at index INDEX in STR into a single
     * ITEM if the run has at least COUNT occurrences.
     *
     * @param item  This doesn't have to be a single character.
     * @return the collapsed text, or null if the run is shorter than COUNT.
     */
    private Pair<Boolean, String> collapseRepeatsAt(String str, String item, int count, int index) {
        int len_item = item.length();
        boolean found = false;
        int cnt = 0;
        int i = index;
        // Example: for "a   b" with item space, count 3 and index 1, three spaces are counted and
        // "a b" is returned; with only two spaces, null is returned. The Boolean in the pair is
        // always true.
        while (str.startsWith(item, i)) {
            i += len_item;
            cnt++;
            if (cnt == count) {
                found = true;
            }
        }
        return found ? Pair.create(true, str.substring(0, index) + item + str.substring(i, str.length())) : null;
    }

    private Pair<Boolean, String> removeMarkerPairs(String str, String item, int index) {
        int len_item = item.length();
        boolean found = false;
        int cnt = 0;
        int i = index;

        // Each step takes one delimiter plus any whitespace that leads to another delimiter. From
        // the second delimiter on, the whole span becomes one delimiter. Example with "--": x, --,
        // space, newline, --, y from index 1 gives "x--y".
        while (str.startsWith(item, i)) {
            i += len_item;
            i += countLeadingMarkers(str, item, i);
            cnt += 1;

            if (cnt == 2) {
                found = true;
            }
        }
        return found ? Pair.create(true, str.substring(0, index) + item + str.substring(i, str.length())) : null;
    }

    private int countLeadingMarkers(String str, String item, int index) {
        int i = index;
        int cnt = 0;
        boolean match = false;
        char start_item_char = item.charAt(0);

        while (i < str.length()) {

            char ch = str.charAt(i);

            if (ch == '\n' || ch == ' ' || ch == '\t' || ch == '\b') {
                i += 1;
                cnt += 1;
                continue;
            }

            if (ch == start_item_char) {
                match = str.startsWith(item, i);
            }
            break;
        }

        // Whitespace counts only if another delimiter follows it, so trailing blanks after the
        // last delimiter stay in the text.
        cnt = (match ? cnt : 0);
        return cnt;
    }

}
