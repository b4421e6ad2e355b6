package com.velberia.stats.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public enum Pattern {
        /** e.g. 2024-05-01 13:45:10.123+0800 */
        YMD_HH_MM_SS_SSS_Z("yyyy-MM-dd HH:mm:ss.SSSZ");

        final String format;

        Pattern(String format) {
            this.format = format;
        }
    }

    public static String format(long time, Pattern pattern) {
        return new SimpleDateFormat(pattern.format, Locale.US).format(new Date(time));
    }
}
