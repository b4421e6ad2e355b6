/*
 * Writes an exception's stack trace, followed by each of its causes, to the debug log under a
 * fixed tag, but only when the enabled flag is set. Any failure while formatting or logging is
 * swallowed, so calling it never throws.
 */
package com.velberia.common;

import com.velberia.email.logger.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogger {
    private static String tag = "SERVICE_ERR";
    private static String tagPrefix = "SERVICE_ERR    ";
    /**
     * Private and set nowhere else, so logException writes nothing unless this initial value is
     * changed.
     */
    private static boolean enabled = false;

    public static void logException(Exception e) {
        try {
            if (enabled) {
                LogUtils.d(tag, tagPrefix + stackTraceToString(e));
            }
        } catch (Exception e1) {
        }

    }

    private static String stackTraceToString(Throwable t) {
        String s = "";
        try {
            StringWriter strWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(strWriter);
            t.printStackTrace(printWriter);
            // Each cause's trace is printed into the same writer after the main one, so the log
            // entry holds the whole chain.
            for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }

            return strWriter.toString();
        } catch (Exception e) {
            return s;
        }
    }
}
