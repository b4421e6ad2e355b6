/*
 * Wraps android.util.Log behind a global switch that is off by default, so nothing is written
 * until setLoggable(true) is called. Each of d, i, w and e formats its message with String.format.
 * It writes the message only when isLoggable accepts the tag and level. It returns 0 instead of
 * throwing when the message is filtered out or formatting fails.
 */
package com.velberia.mail.classification.Utils;

import android.util.Log;

public class LogUtils {

    private static String sLogTag = "mailClassification";
    /**
     * Initialized from sLogTag, so sLogTag must stay declared above this field. Otherwise static
     * initialization would read it before it is assigned, and TAG would be null.
     */
    public static final String TAG = getLogTag();
    private static boolean LOGGABLE = false;

    public static String getLogTag() {
        return sLogTag;
    }

    public static void setLoggable(boolean b) {
        LOGGABLE = b;
    }

    public static boolean isLoggable(String tag, int level) {
        // Levels below DEBUG, such as VERBOSE, never pass this check.
        if (LOGGABLE && Log.DEBUG <= level) {
            // Log tags are limited to 23 characters.
            if (tag != null && tag.length() > 23) {
                tag = tag.substring(0, 23);
                Log.e("LogUtils.isLoggable", "tag is too long, shored to :" + tag);
            }
            // Passes when either the caller's tag or the shared TAG is enabled for this level in
            // the system log settings.
            if (Log.isLoggable(tag, level) || Log.isLoggable(TAG, level)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public static int d(String tag, String format, Object... obj) {
        try {
            if (isLoggable(tag, Log.DEBUG)) {
                return Log.d(tag, String.format(format, obj));
            }
        }
        catch (Exception e) {

        }

        // Returned when the message is filtered out, or when an exception such as a bad format
        // string is swallowed.
        return 0;
    }

    public static int i(String tag, String format, Object... obj) {
        try {
            if (isLoggable(tag, Log.INFO)) {
                return Log.i(tag, String.format(format, obj));
            }
        }
        catch (Exception e) {

        }

        return 0;
    }

    public static int w(String tag, String format, Object... obj) {
        try {
            if (isLoggable(tag, Log.WARN)) {
                return Log.w(tag, String.format(format, obj));
            }
        }
        catch (Exception e) {

        }

        return 0;
    }

    public static int e(String tag, String format, Object... obj) {
        try {
            if (isLoggable(tag, Log.ERROR)) {
                return Log.e(tag, String.format(format, obj));
            }
        }
        catch (Exception e) {

        }

        return 0;
    }
}
