/* Stand-in for the mail-common string helpers (com.google.android.mail.common.base), which no registry serves. */
package com.google.android.mail.common.base;

public final class Strings {
    private Strings() {
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String emptyToNull(String s) {
        return isNullOrEmpty(s) ? null : s;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
