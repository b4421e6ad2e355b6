/* Stand-in for the mail-common string helpers (com.google.android.mail.common.base), which no registry serves. */
package com.google.android.mail.common.base;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
