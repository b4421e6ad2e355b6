/*
 * Helpers for conversation display: one rescales a web view controller's text zoom from two
 * font-size resources and the system font scale, and the other formats a timestamp as a 24-hour
 * time, a date, or a numeric date with year. The formatter reuses two shared Time objects under
 * the class lock, so concurrent calls cannot overwrite each other's values.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.velberia.email.R;
import com.velberia.mail.ui.liststate.MessageWebViewController;

/**
 * 时间格式化工具类
 */
public class DateTimeFormatHelper {
    private static Time currentTime;
    private static Time targetTime;

    public static void applyConversationFontScale(Resources resources, MessageWebViewController messageWebViewController) {
        final float fontScale = resources.getConfiguration().fontScale;
        final int desiredConversationFontSize = resources.getInteger(R.integer.conversation_desired_font_size_px);
        final int unstyledFontSize = resources.getInteger(R.integer.conversation_unstyled_font_size_px);
        // A zero unstyled size would divide by zero, so the zoom is left as it is.
        if (unstyledFontSize == 0) return;
        // With a desired size of 16, a zoom of 100 and an unstyled size of 14, integer math gives
        // 1600 / 14 = 114, and a font scale of 1.15 then sets (int) 131.1 = 131.
        final int desiredFontSizeForWebContent = desiredConversationFontSize * messageWebViewController.getTextZoom2() / unstyledFontSize;
        messageWebViewController.setTextZoom2((int) (desiredFontSizeForWebContent * fontScale));
    }

    /**
     * 格式化时间，格式会根据间隔时间进行变化
     */
    public static CharSequence formatRelativeDate(Context context, long millis) {
        final long currentTimeInMillis = System.currentTimeMillis();
        final long delta = Math.abs(currentTimeInMillis - millis);
        synchronized (DateTimeFormatHelper.class) {
            if (currentTime == null) {
                currentTime = new Time();
            }
            if (targetTime == null) {
                targetTime = new Time();
            }
            currentTime.set(currentTimeInMillis);
            targetTime.set(millis);
            // Same weekday within 24 hours means the same calendar day, so only the time is shown.
            // For example, 22:00 yesterday seen at 09:00 is 11 hours away but on another weekday,
            // so it is shown as a date.
            if (delta < DateUtils.DAY_IN_MILLIS && currentTime.weekDay == targetTime.weekDay) {
                return DateUtils.formatDateRange(context, millis, millis,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
            } else if (currentTime.year != targetTime.year) {
                return DateUtils.formatDateRange(context, millis, millis,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
            } else {
                return DateUtils.formatDateRange(context, millis, millis,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NUMERIC_DATE);
            }
        }
    }
}
