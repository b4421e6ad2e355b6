package com.velberia.m.event.util;

import android.util.Log;

/**
 * Log helper of the statistics SDK. Messages take "{}" placeholders, filled in order from the
 * arguments; debug lines are written only after setDebug(true).
 */
public class Logger {
    private static final String TAG = "StatSdk";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String message, Object... args) {
        if (debug) {
            Log.d(TAG, format(message, args));
        }
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }

    public static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        StringBuilder sb = new StringBuilder(message.length() + 16);
        int from = 0;
        int argIndex = 0;
        int at;
        while (argIndex < args.length && (at = message.indexOf("{}", from)) >= 0) {
            sb.append(message, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(message.substring(from));
        return sb.toString();
    }
}
