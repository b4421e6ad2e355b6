package com.velberia.mail.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * Wraps android.util.Log with level checks. Formatting and logging errors are swallowed, and
 * account names and URIs are hashed for logs.
 */
public class LogUtils {

    // Constants for log level logic.
    private static final int MAX_ENABLED_LOG_LEVEL = Log.DEBUG;

    // Include the (enabled) log level.
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    // Performance log
    public static final String PERFORMANCE_TAG = "Performance";

    // Pattern used to strip the "GMT" prefix from a trailing timezone offset.
    private static final Pattern DATE_CLEANUP_PATTERN_WRONG_TIMEZONE = Pattern
            .compile("GMT([-+]\\d{4})$");

    /**
     * Read once when the class is initialized; later calls to LogTag.setLogTag do not change it.
     */
    public static final String TAG = LogTag.getLogTag();

    /**
     * The tag used by the d() overload that takes no tag.
     */
    private static final String disableLogTag = "DEBUG";

    // Allow the log level to be altered for testing, otherwise these should be
    // static consts.
    private static Boolean sDebugLoggingEnabledForTests = null;

    /**
     * When true, isLoggable allows every level for every tag.
     */
    private static boolean DEBUGGABLE = false;

    /**
     * Override debug logging enablement for testing. Enabling verbose logs may
     * contain PII that can leak through tests.
     * 
     * @param enabled
     *            if {@code true}, debug logging is explicitly enabled for
     *            various test cases to pass or fail. if {@code false}, debug
     *            logging is explicitly disabled. Note this is NOT sufficient to
     *            overcome the requirement that this is a release build, or the
     *            log level is API-defined insufficient.
     */
    @VisibleForTesting
    public static void setDebugLoggingEnabledForTests(final boolean enabled) {
        setDebugLoggingEnabledForTestsInternal(enabled);
    }

    protected static void setDebugLoggingEnabledForTestsInternal(
            final boolean enabled) {
        sDebugLoggingEnabledForTests = enabled;
    }

    /**
     * This always returns true, so isDebugLoggingEnabled is always false. The test override and
     * the Log.isLoggable checks there are never reached, and names and URIs are always hashed.
     */
    @VisibleForTesting
    public static boolean buildPreventsDebugLogging() {
        // Debug logging is always prevented.
        return true;
    }

    /**
     * Determines if we can log debug level messages. Debug level logging is
     * prevented whenever {@link #buildPreventsDebugLogging()} returns true.
     * 
     * @return whether logging at the debug level is allowed
     * @see #isLoggable(String, int)
     */
    protected static boolean isDebugLoggingEnabled(String tag) {
        boolean logEnabled = false;
        if (buildPreventsDebugLogging()) {
            logEnabled = false;
        } else if (sDebugLoggingEnabledForTests != null) {
            logEnabled = sDebugLoggingEnabledForTests;
        } else {
            // If a test class overrides the tag, we may need to check for that
            // tag.
            final boolean logTagIsLoggable = Log.isLoggable(tag, Log.DEBUG);
            // The top-level tag is checked second, to allow for taglessly-tested components to enable
            // the top-level tag to see logs from the components
            final boolean topLevelTagIsLoggable = Log.isLoggable(TAG, Log.DEBUG);
            logEnabled = logTagIsLoggable || topLevelTagIsLoggable;
        }
        return logEnabled;
    }

    public static String contentUriToString(Uri uri) {
        return contentUriToString(TAG, uri);
    }

    /**
     * Converts the content uri to a printable string, first by checking if debug
     * logging is enabled, then by removing the acct name path segment.
     * 
     * @param uri
     *            The uri to convert to a string.
     * @return The string representation of the uri with the account name path
     *         segment removed, or full uri if debug logging is enabled.
     */
    public static String contentUriToString(String tag, Uri uri) {
        String uriStr;

        if (LogUtils.isDebugLoggingEnabled(tag)) {
            uriStr = uri.toString();
        } else {
            final List<String> pathSegments = uri.getPathSegments();
            // the 1-argument appendPath appends to the uri's main path by
            // default
            final Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme())
                    .authority(uri.getAuthority()).query(uri.getQuery())
                    .fragment(uri.getFragment());
            // The URI needs at least one path segment, because get(0) throws on an empty path. The
            // first segment is treated as the account name.
            String accountName = pathSegments.get(0);
            builder.appendPath(LogUtils
                    .sanitizeAccountName(accountName));
            for (int i = 1; i < pathSegments.size(); i++) {
                builder.appendPath(pathSegments.get(i));
            }
            uriStr = builder.toString();
        }

        return uriStr;
    }

    private static final String ACCOUNT_PREFIX = "account:";

    /**
     * Sanitize an account name, if debug logging is not enabled
     * 
     * @return the account name hash code, if debug logging is not enabled.
     *         Otherwise, if debug logging is enabled, the full account name is
     *         returned, prefixed with a static string.
     */
    public static String sanitizeAccountName(String accountName) {
        // An empty name gives "" with no prefix. Otherwise the result is "account:" followed by
        // the decimal hash, which may be negative.
        return TextUtils.isEmpty(accountName) ? "" : ACCOUNT_PREFIX
                + sanitizeName(TAG, accountName);
    }

    public static String sanitizeName(String tag, String name) {
        String sanitized;
        if (TextUtils.isEmpty(name)) {
            sanitized = "";
        } else if (!isDebugLoggingEnabled(tag)) {
            // String.hashCode is fixed by the language, so one name gives the same value in every
            // run and log line.
            sanitized = String.valueOf(name.hashCode());
        } else {
            sanitized = name;
        }
        return sanitized;
    }

    public static boolean isLoggable(String tag, int level) {
        boolean isLoggable = false;
        if (DEBUGGABLE) {
            isLoggable = true;
        } else if (MAX_ENABLED_LOG_LEVEL <= level) {
            // Log.isLoggable can reject tags longer than 23 characters on some platform versions,
            // so the tag is cut to that length first.
            if (tag != null && tag.length() > 23) {
                tag = tag.substring(0, 23);
                Log.e("LogUtils.isLoggable", "tag is too long, shored to :"
                        + tag);
            }
            // Either the caller's tag or the global TAG enables the level.
            isLoggable = Log.isLoggable(tag, level) || Log.isLoggable(TAG, level);
        }
        return isLoggable;
    }

    public static int v(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, VERBOSE)) {
                // The string is formatted only after the level check, so suppressed calls cost no
                // formatting. A bad format or bad arguments are swallowed, and 0 is returned.
                return Log.v(tag, String.format(format, args));
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        // Returns 0 when the level is off or logging failed; otherwise returns the value from Log.
        return 0;
    }

    public static int v(String tag, Throwable tr, String format, Object... args) {
        try {
            if (isLoggable(tag, VERBOSE)) {
                return Log.v(tag, String.format(format, args), tr);
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int d(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, DEBUG)) {
                return Log.d(tag, String.format(format, args));
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }
    
    public static int d(String format, Object... args) {
    	// This local shadows the class TAG, so these messages go under the disableLogTag tag.
    	String TAG = disableLogTag;
        return d(TAG, format, args);
    }

    public static int d(String tag, Throwable tr, String format, Object... args) {
        try {
            if (isLoggable(tag, DEBUG)) {
                return Log.d(tag, String.format(format, args), tr);
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int i(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, INFO)) {
                return Log.i(tag, String.format(format, args));
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int i(String tag, Throwable tr, String format, Object... args) {
        try {
            if (isLoggable(tag, INFO)) {
                return Log.i(tag, String.format(format, args), tr);
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int w(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, WARN)) {
                return Log.w(tag, String.format(format, args));
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int w(String tag, Throwable tr, String format, Object... args) {
        try {
            if (isLoggable(tag, WARN)) {
                return Log.w(tag, String.format(format, args), tr);
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int e(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, ERROR)) {
                return Log.e(tag, String.format(format, args));
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int e(String tag, Throwable tr, String format, Object... args) {
        try {
            if (isLoggable(tag, ERROR)) {
                return Log.e(tag, String.format(format, args), tr);
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        return 0;
    }

    public static int wtf(String tag, String format, Object... args) {
        // Skips every level check. The new Error supplies the caller's stack trace. Unlike the
        // other methods, a formatting error here is not caught.
        return Log.wtf(tag, String.format(format, args), new Error());
    }

    public static int wtf(String tag, Throwable tr, String format,
            Object... args) {
        return Log.wtf(tag, String.format(format, args), tr);
    }

    /**
     * Cleans up a date whose trailing timezone offset is written with a "GMT"
     * prefix (e.g. "GMT+0800") by removing the prefix and keeping the offset.
     */
    public static String cleanUpMimeDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // Only a trailing offset is changed, for example "10:00:00 GMT+0800" becomes "10:00:00
            // +0800". A date without such an offset is returned unchanged, and null stays null.
            date = DATE_CLEANUP_PATTERN_WRONG_TIMEZONE.matcher(date)
                    .replaceFirst("$1");
        }
        return date;
    }

    /**
     * Convert a single byte to string of uppercase hex digits and append the
     * result to a {@link StringBuilder}.
     * 
     * @param sb
     *            The {@link StringBuilder} to which to append.
     * @param data
     *            The data to convert.
     */
    public static StringBuilder byteToHex(final StringBuilder sb,
            final int data) {
        final String hexDigits = "0123456789ABCDEF";
        // Convert our signed byte to an unsigned byte, to use array data.
        final int ubyte = data & 0xff;
        sb.append(hexDigits.charAt(ubyte >> 4));
        sb.append(hexDigits.charAt(ubyte & 0x0f));

        return sb;
    }

    /**
     * Convert a single byte to string of uppercase hex digits.
     * 
     * @param data
     *            The data to convert.
     * @see #byteToHex(StringBuilder, int) for the non-allocating version.
     */
    public static String byteToHex(final int data) {
        return byteToHex(new StringBuilder(), data).toString();
    }

    /**
     * State captured when monitoring of one item starts.
     */
    static class WatchInfoItem {
        String monitorItem; // 监控项
        String startPos; // 开始位置，在哪个类的哪个方法里
        String startThread;// 线程名字
        long start; // 开始监控的时间

        public WatchInfoItem(String mon, String sPos) {
            monitorItem = mon;
            startPos = sPos;
            startThread = Thread.currentThread().getName();
            start = System.currentTimeMillis();
        }
    }

    /**
     * Keyed by monitor item. Starting the same item again overwrites the earlier start time.
     */
    private static Map<String, WatchInfoItem> sPerformanceMap = null;
    private static Lock sPerformanceLock = new ReentrantLock();
    private static boolean sEnabledForPerformanceTests = true;

    static {
        // Also created lazily in p(), so the map is present whenever p() uses it.
        if (sEnabledForPerformanceTests) {
            sPerformanceMap = new HashMap<String, WatchInfoItem>();
        }
    }

    /**
     * 监控类
     * 
     * @param tag
     * @param monitorItem
     *            监控项
     * @param startOrEndPos
     *            位置,一般为类的类名
     * @param isStart
     *            true开始监控,false结束监控
     * @param user
     *            for lint,不用
     * @return
     */
    public static int p(String tag, String monitorItem, String startOrEndPos, boolean isStart,
            Object... user) {
        if (sEnabledForPerformanceTests) {
            try {
                try {
                    sPerformanceLock.lock();
                    if (sPerformanceMap == null) {
                        sPerformanceMap = new HashMap<String, WatchInfoItem>();
                    }
        
                    if (isStart) {
                        WatchInfoItem items = new WatchInfoItem(monitorItem, startOrEndPos);
                        sPerformanceMap.put(monitorItem, items);
                    } else {
                        WatchInfoItem startItem = sPerformanceMap.get(monitorItem);
                        if (startItem == null) {
                            // Returns 1 for an end with no matching start. The finally block still
                            // releases the lock.
                            return 1;
                        }
        
                        // 当前线程id
                        long endTid = Thread.currentThread().getId();
                        // Wall-clock time, so a change to the system clock between start and end
                        // changes the result.
                        long useTime = System.currentTimeMillis() - startItem.start;
        
                        StringBuilder sb = new StringBuilder(monitorItem);
                        sb.append(" cost ").append(String.valueOf(useTime)).append(" ms ---");// 花费多少毫秒
                        sb.append(" startPos: ").append(startItem.startPos).append(" start tid: ")
                                .append(startItem.startThread);
                        sb.append(" endPos: ").append(startOrEndPos).append(" end tid: ")
                                .append(endTid);
                        // Logged at error level without an isLoggable check, so timings always
                        // reach the log.
                        Log.e(tag, sb.toString());
                        // Removed so that a second end without a new start returns 1.
                        sPerformanceMap.remove(monitorItem);
                    }
        
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally { // 确保异常时也释放锁
                sPerformanceLock.unlock();
            }
        }
        return 0;
    }
    
    public static void setSystemDebuggable(boolean value){
    	DEBUGGABLE = value;
    }
    
    public static boolean canSystemDebuggable(){
    	return DEBUGGABLE;
    }
}
