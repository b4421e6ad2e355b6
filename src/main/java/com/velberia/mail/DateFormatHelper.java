package com.velberia.mail;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of the conversation view: the header's "yyyy-MM-dd HH:mm" and the list's short form. */
public class DateFormatHelper {
    private final FormattedDateBuilder mBuilder;

    public DateFormatHelper(Context context) {
        mBuilder = new FormattedDateBuilder(context);
    }

    /** The date as the lists show it. */
    public CharSequence format(long when) {
        return mBuilder.formatShortDate(when);
    }

    public static String formatDate(long when) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(when));
    }

    public static String formatTime(long when) {
        return formatDate(when);
    }
}
