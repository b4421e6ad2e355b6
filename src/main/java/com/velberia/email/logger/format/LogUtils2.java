/*
 * Static helpers for log formatting: a null-safe emptiness check, a content comparison that works
 * across CharSequence types, a stack-trace renderer that drops traces whose cause chain holds an
 * UnknownHostException, names for android.util.Log priority constants, and a readable rendering of
 * arrays of any element type. The methods share no state and can be called in any order.
 */
package com.velberia.email.logger.format;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;

public final class LogUtils2 {

    /**
     * A null reference and a zero-length sequence both count as empty, so callers need no separate
     * null check.
     */
    public static boolean isEmpty(final CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean contentEquals(final CharSequence a, final CharSequence b) {
        boolean result;
        // The same reference, including both being null, is equal at once; exactly one null is
        // unequal.
        if (a == b)
            result = true;
        else if (a != null && b != null) {
            int length = a.length();
            if (length == b.length()) {
                // Two Strings use String.equals; mixed types such as a String and a StringBuilder
                // both holding "ab" are compared char by char, so they match even though equals
                // between them would say false.
                if (a instanceof String && b instanceof String) {
                    result = a.equals(b);
                } else {
                    result = true;
                    for (int i = 0; i < length; i++) {
                        if (a.charAt(i) != b.charAt(i)) {
                            result = false;
                            break;
                        }
                    }
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr != null) {
            String exception = "";
            Throwable loopThrowable = tr;
            // Walks the whole cause chain: if any link, e.g. an IOException caused by an
            // UnknownHostException, has that type, no trace is printed and an empty string is
            // returned.
            while (loopThrowable != null) {
                if (loopThrowable instanceof UnknownHostException) {
                    return exception;
                }

                loopThrowable = loopThrowable.getCause();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Printing into a StringWriter captures the full trace, causes included, as text; the
            // flush pushes any buffered output into it before it is read.
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        return "";
    }


    public static String getLevelName(final int level) {
        String levelName;
        switch (level) {
        case Log.VERBOSE:
            levelName = "VERBOSE";
            break;
        case Log.DEBUG:
            levelName = "DEBUG";
            break;
        case Log.INFO:
            levelName = "INFO";
            break;
        case Log.WARN:
            levelName = "WARN";
            break;
        case Log.ERROR:
            levelName = "ERROR";
            break;
        case Log.ASSERT:
            levelName = "ASSERT";
            break;
        // Any priority outside the six Log constants, e.g. 0 or 99, yields "UNKNOWN".
        default:
            levelName = "UNKNOWN";
            break;
        }

        return levelName;
    }

    /**
     * 生成可读性很强的字符串
     * @param obj 传递过来的参数
     * @return 可读性很好的字符串
     */
    public static String valueToString(final Object obj) {
        if (obj == null) {
            return "null";
        }
        // Non-arrays use their own toString; arrays would otherwise print only a type tag and
        // hash, hence the per-type branches below.
        if (!obj.getClass().isArray()) {
            return obj.toString();
        }
        Class<?> type = obj.getClass();
        final String result;
        if (type == boolean[].class) {
            result = Arrays.toString((boolean[]) obj);

        } else if (type == byte[].class) {
            result = Arrays.toString((byte[]) obj);

        } else if (type == char[].class) {
            result = Arrays.toString((char[]) obj);

        } else if (type == short[].class) {
            result = Arrays.toString((short[]) obj);

        } else if (type == int[].class) {
            result = Arrays.toString((int[]) obj);

        } else if (type == long[].class) {
            result = Arrays.toString((long[]) obj);

        } else if (type == float[].class) {
            result = Arrays.toString((float[]) obj);

        } else if (type == double[].class) {
            result = Arrays.toString((double[]) obj);
        } else if (obj instanceof Object[]) {
            result = Arrays.deepToString((Object[]) obj);
        } else
            result = "Couldn't find a correct type for the object";
        return result;
    }


}
