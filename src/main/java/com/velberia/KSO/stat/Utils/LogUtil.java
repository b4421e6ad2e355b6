/*
 * Sends formatted messages to Android's Log only when a process-wide switch, off by default, is on
 * and isLoggable accepts the level. Each of d, i, w and e returns what Log returns, or 0 when the
 * message is skipped or formatting throws.
 */
package com.velberia.KSO.stat.Utils;

import android.util.Log;

public class LogUtil {
    private static String sLogTag = "WPSEmail";

    /**
     * Read once when the class loads. sLogTag is declared above it, so it already holds its value
     * here.
     */
    public static final String TAG = getLogTag();
    private static boolean LOGGABLE = false;

    public static String getLogTag() {
        return sLogTag;
    }

    /**
     * Turns logging on or off.
     *
     * @param on whether logging is enabled or not
     */
    public static void setLoggable(boolean on) {
        LOGGABLE = on;
    }

    /**
     * Loggable only when logging is enabled and the level is above DEBUG.
     * Tags longer than 23 characters are truncated.
     */
    public static boolean isLoggable(String tag, int level) {
        if (!LOGGABLE) {
            return false;
        }
        // 3 is Log.DEBUG, so INFO (4), WARN and ERROR pass, while DEBUG and VERBOSE return false.
        if (3 < level) {
            boolean shouldLog;
            // Log.isLoggable can throw IllegalArgumentException for tags over 23 characters, so a
            // 30-character tag is cut to its first 23.
            if (tag != null && tag.length() > 23) {
                tag = tag.substring(0, 23);
                Log.e("LogUtils.isLoggable", "tag is too long, shored to :" + tag);
            }
            // Enabling either the caller's tag or the shared TAG is enough.
            shouldLog = Log.isLoggable(tag, level) || Log.isLoggable(TAG, level);
            return shouldLog;
        }
        return false;
    }

    public static int d(String tag, String format, Object... args) {
        // String.format throws when the format does not match its args. The exception is swallowed
        // and 0 is returned.
        try {
            if (isLoggable(tag, Log.DEBUG))
                return Log.d(tag, String.format(format, args));
            return 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int i(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, Log.INFO))
                return Log.i(tag, String.format(format, args));
            return 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int w(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, Log.WARN))
                return Log.w(tag, String.format(format, args));
            return 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int e(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, Log.ERROR))
                return Log.e(tag, String.format(format, args));
            return 0;
        } catch (Exception e) {
        }
        return 0;
    }
}
