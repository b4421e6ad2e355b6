package com.velberia.mail;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/** Dates as the mail lists show them. */
public class FormattedDateBuilder {
    private final Context mContext;

    public FormattedDateBuilder(Context context) {
        mContext = context;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The time for today's mail, month and day for this year's, the full date before that. */
    public CharSequence formatShortDate(long when) {
        final Calendar now = Calendar.getInstance();
        final Calendar then = Calendar.getInstance();
        then.setTimeInMillis(when);
        final int flags;
        if (isSameDay(now, then)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                    | DateUtils.FORMAT_ABBREV_MONTH;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_NUMERIC_DATE;
        }
        return DateUtils.formatDateTime(mContext, when, flags);
    }

    /** Date and time in full. */
    public CharSequence formatLongDateTime(long when) {
        return DateUtils.formatDateTime(mContext, when, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /** The date of an archived mail: numeric, with the year. */
    public CharSequence formatArchive(long when) {
        return DateUtils.formatDateTime(mContext, when, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }
}
