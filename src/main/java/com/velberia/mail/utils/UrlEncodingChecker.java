/*
 * Tests whether a string consists only of letters, digits, + - _ . * and percent escapes written
 * with two uppercase hex digits. A bit set built once in the static block answers the
 * per-character test. isValidUrlEncoding scans left to right and stops at the first character that
 * fails.
 */
package com.velberia.mail.utils;

import java.util.BitSet;

public class UrlEncodingChecker {

    private static BitSet unreservedChars = new BitSet(256);

    static {
        for (int i = 'a'; i <= 'z'; i++) {
            unreservedChars.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            unreservedChars.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            unreservedChars.set(i);
        }
        unreservedChars.set('+');
        unreservedChars.set('-');
        unreservedChars.set('_');
        unreservedChars.set('.');
        unreservedChars.set('*');
    }

    public static boolean isValidUrlEncoding(String s) {
        int state = 0;
        // state becomes 1 on the first failure; an empty string never fails and is valid. Example:
        // a%2Fb passes, while a%2fb and a b fail.
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Characters whose bit is not set fail, including every char above 255.
            if (unreservedChars.get(c)) {
                // allowed as-is
            } else if (c == '%' && i+2 < s.length()) {
                char hex1 = s.charAt(++i);
                char hex2 = s.charAt(++i);
                if (!isHexDigit(hex1) || (!isHexDigit(hex2))) {
                    state = 1;
                    break;
                }
            } else {
                state = 1;
                break;
            }
        }
        return state == 0;
    }

    /**
     * Lowercase a to f are rejected.
     */
    private static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F');
    }
}
