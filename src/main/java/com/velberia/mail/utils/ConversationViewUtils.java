package com.velberia.mail.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.webkit.WebSettings;

import com.velberia.email.R;
import com.velberia.mail.ui.liststate.MessageWebViewController;

/**
 * Font scaling for message WebViews and short timestamps for the conversation view.
 */
public class ConversationViewUtils {
    private static Time sNowTime;
    private static Time sThenTime;

    public static void setTextZoom(Resources resources,MessageWebViewController controller) {
        float myNewScaleFactor = resources.getConfiguration().fontScale;

        // Get adjusted size in CSS pixels of email message body.
        int myNewDesiredSizePx = resources
                .getInteger(R.integer.conversation_desired_font_size_px);

        // Get size of message font as designed (in CSS pixels).
        int myUnstyledSize = resources
                .getInteger(R.integer.conversation_unstyled_font_size_px);
        // Make sure that unstyled font size is not 0 or unassigned. It avoids
        // crash.
        if (myUnstyledSize != 0) {

            // The math is int until the fontScale multiply. With zoom 100, desired 18, unstyled 16
            // and scale 1.0, 100*18/16 gives 112, not 112.5, and the result is 112.
            int textZoom = controller.getTextZoom2();
            // Compute new scale factor to be applied.
            textZoom = (int) (textZoom * myNewDesiredSizePx / myUnstyledSize * myNewScaleFactor);

            // zoom in the web view
            controller.setTextZoom2(textZoom);
        }

    }
    
    public static void setTextZoom(Resources resources,WebSettings controller) {
        float myNewScaleFactor = resources.getConfiguration().fontScale;

        // Get adjusted size in CSS pixels of email message body.
        int myNewDesiredSizePx = resources
                .getInteger(R.integer.conversation_desired_font_size_px);

        // Get size of message font as designed (in CSS pixels).
        int myUnstyledSize = resources
                .getInteger(R.integer.conversation_unstyled_font_size_px);
        // Make sure that unstyled font size is not 0 or unassigned. It avoids
        // crash.
        if (myUnstyledSize != 0) {

            // Same int-then-float math as the controller overload above.
            int textZoom = controller.getTextZoom();
            // Compute new scale factor to be applied.
            textZoom = (int) (textZoom * myNewDesiredSizePx / myUnstyledSize * myNewScaleFactor);

            // zoom in the web view
            controller.setTextZoom(textZoom);
        }

    }
    
    /**
     * The two Time objects are shared and reused, so all access stays under the class lock. The
     * span is absolute, so future times are formatted the same way.
     */
    public static CharSequence getRelativeTimeSpanString(Context c, long millis) {
        long now = System.currentTimeMillis();
        long span = Math.abs(now - millis);
        synchronized (ConversationViewUtils.class) {
            if (sNowTime == null) {
                sNowTime = new Time();
            }
            if (sThenTime == null) {
                sThenTime = new Time();
            }

            sNowTime.set(now);
            sThenTime.set(millis);

            int flags = 0;

            // Time only, on a 24-hour clock, when less than a day apart and on the same weekday.
            // Otherwise a numeric date, with the year only when the years differ.
            if (span < DateUtils.DAY_IN_MILLIS && sNowTime.weekDay == sThenTime.weekDay) {
                flags |= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
            } else if (sNowTime.year != sThenTime.year) {
                flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NUMERIC_DATE;
            } else {
                flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_ABBREV_MONTH;
            }

            return DateUtils.formatDateRange(c, millis, millis, flags);
        }
    }
}
