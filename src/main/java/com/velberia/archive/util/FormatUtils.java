/*
 * Display formatting helpers: relative dates through getDayDifference, binary-unit file sizes,
 * screen measurements from the window, and checks on attachment size and email address form.
 */
package com.velberia.archive.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.WindowManager;

import com.velberia.email.R;

import java.util.TimeZone;
import java.util.regex.Pattern;

public class FormatUtils {

    /**
     * Non-positive times give an empty string. Yesterday gives the localized yesterday text, today
     * gives the time only in the device's 12- or 24-hour style, and any other day, tomorrow
     * included, gives the date only.
     */
    public static String formatRelativeDate(Context context, long timeInMillis) {
        if (timeInMillis <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int flag = DateFormat.is24HourFormat(context)
                ? DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME;

        int diff = getDayDifference(timeInMillis,
                System.currentTimeMillis(), TimeZone.getDefault().getID());

        // 判断时间类型
        if (-1 == diff) {
            sb.append(context.getResources().getString(R.string.yesterday));
        } else {
            sb.append(DateUtils.formatDateTime(context, timeInMillis,
                    (diff == 0) ? flag | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE));
        }
        return sb.toString();
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * Collapses the Julian-day gap to 0, -1 or 1 and maps every other gap, earlier or later, to 2,
     * so a time three days ago gives -3 and then 2.
     */
    private static int getDayDifference(long timeInMillis, long compareTo, String timezone) {
        Time time = new Time(timezone);
        time.set(compareTo);
        // 两个时间都按compareTo时刻的时区偏移计算儒略日
        long gmtoff = time.gmtoff;
        int diff = Time.getJulianDay(timeInMillis, gmtoff) - Time.getJulianDay(compareTo, gmtoff);
        if (diff == 0) {
            diff = 0;
        } else if (diff == -1) {
            diff = -1;
        } else if (diff == 1) {
            diff = 1;
        } else {
            diff = 2;
        }
        return diff;
    }

    /**
     * Uses powers of 1024 and drops the decimals only for exact multiples: 2048 gives 2 KB, 1536
     * gives 1.50 KB and 1023 gives 1023 B. String.format uses the default locale, so the decimal
     * separator can differ.
     */
    public static String formatFileSize(long size) {
        // The L suffix keeps this product in long arithmetic; the GB product below still fits in
        // an int.
        if (size >= 1024 * 1024 * 1024 * 1024L) {
            float value = size / (1024 * 1024 * 1024 * 1024f);
            return size % (1024 * 1024 * 1024 * 1024L) == 0 ? String.format("%.0f TB", value)
                    : String.format("%.2f TB", value);
        }

        if (size >= 1024 * 1024 * 1024) {
            float value = size / (1024 * 1024 * 1024f);
            return size % (1024 * 1024 * 1024) == 0 ? String.format("%.0f GB", value)
                    : String.format("%.2f GB", value);
        }

        if (size >= 1024 * 1024) {
            float value = size / (1024 * 1024f);
            return size % (1024 * 1024) == 0 ? String.format("%.0f MB", value)
                    : String.format("%.2f MB", value);
        }

        if (size >= 1024) {
            float value = size / 1024f;
            return size % 1024 == 0 ? String.format("%.0f KB", value)
                    : String.format("%.2f KB", value);
        }

        return String.format("%d B", size);
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The top of the visible display frame is taken as the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static int getScreenHeight(Context context){
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static boolean isWithinAttachmentLimit(long attachmentMaxSize) {
        // The bound 52428800 is 50 × 1024 × 1024, and a size equal to it already counts as outside
        // the limit.
        return attachmentMaxSize < 52428800L;
    }
    public static boolean isValidEmail(String value){
        String regEx="^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(regEx, value);
    }
}
