/*
 * Public static facade for logging. The d, e, i, v, w and wtf methods, plus collection, json and
 * xml, forward to LogRouter, either through a tagged Printer from getLogger or through its
 * untagged methods. initAndroidLog sets the flags that isLoggable reads and installs console and
 * disk adapters whose filters call back into isLoggable. fLog writes only to the disk printer,
 * sLog writes to the separate sync log, and the p-methods drive PerformanceLog timings and
 * counters. The class also holds shared constants for levels, log folders and event keys.
 */
package com.velberia.email.logger;

import android.app.ActivityManager;
import android.os.Environment;
import android.util.Log;

import com.velberia.email.logger.adapter.ConsoleLogAdapter;
import com.velberia.email.logger.adapter.DiskLogAdapter;

import java.io.File;

public final class LogUtils {

    /**
     * These mirror the android.util.Log levels, VERBOSE 2 up to ASSERT 7, so the numeric
     * comparisons in isLoggable follow that order.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;
    /**
     * Type codes meant for pDbOper; recordDbOper counts each operation as one, whatever the code.
     */
    public final static int DB_OPER_TYPE_INSERT = 0;
    public final static int DB_OPER_TYPE_DELETE = 1;
    public final static int DB_OPER_TYPE_UPDATE = 2;
    public final static int DB_OPER_TYPE_QUERY = 3;
    public static final String DEFAULT_TAG = "WPS_MAIL_LOGGER";
    public static final String FILE_LOG_NAME = "Logs";
    public static final String FILE_LOG_PATH = "WPSMailLog";
    public static final String SYNC_LOG_NAME = "SyncLog";
    /**
     * Joined with the platform separator, which is '/' on Android. The result is passed to the
     * sync log's disk format as its folder.
     */
    public static final String SYNC_LOG_PATH = FILE_LOG_PATH + File.separatorChar + SYNC_LOG_NAME;

    public final static String P_ITEM_SYNC = "sync";
    public final static String P_ITEM_SYNC_BODY = "sync_body";
    public final static String P_ITEM_SYNC_HEADER = "sync_header";
    public final static String P_ITEM_SYNC_MAILBOX = "sync_mailbox";

    public final static String P_ITEM_FLAGS = "flags";
    public static final String P_ITEM_READ = "mark_mail_read";
    public static final String P_ITEM_UNREAD = "mark_mail_unread";
    public final static String P_ITEM_OPEN_EMAIL = "open_eamil";
    public final static String P_ITEM_OPEN_CONVERSATION = "open_conversation";
    public final static String P_ITEM_STAR_EMAIL = "star_email";
    public final static String P_ITEM_OPEN_EMAIL_FROM_CONVERSATION = "open_email_from_conversation";
    public final static String P_ITEM_SLIDE_FRAGMENT = "slide_fragment";
    public final static String P_ITEM_SWIPE_RIGHT_IN_LIST = "swipe_right_in_list";
    public final static String P_ITEM_MULTIPLE_CHOICE = "multiple_choice";
    public final static String P_ITEM_SEND = "send";
    public final static String P_ITEM_DELETE_EMAIL = "delete_email";
    public final static String P_ITEM_DELETE_UIACCOUNT = "delete_ui_account";
    public final static String P_ITEM_MOVE_EMAIL = "move_email";
    public final static String P_CONVERSATION_LIST_FILT_FROM = "conversation_list_filt_from";
    public final static String P_CONVERSATION_LIST_FILT_TOPIC = "conversation_list_filt_topic";
    public final static String P_ENTER_INTO_CHAT_LIST = "enter_into_chat_list";
    public final static String P_FOLDER_CHANGE_ACCOUNT = "change_account";
    public final static String P_FOLDER_CHANGE_FOLDER = "change_folder";
    public final static String P_LOGIN_ACCOUNT = "login";
    public final static String P_PARAM_MAILBOX = "mailbox";
    public final static String P_PARAM_ACCOUNT = "account";
    public final static String P_PARAM_PROTOCOL = "protocol";
    public final static String P_PARAM_NEW_EMAIL = "new_email";
    public final static String P_PARAM_RESULT = "result";
    public final static String P_PARAM_EXTRA = "extra";
    /**
     * Read by isLoggable. mIsDebug and mIsGlobal come from initAndroidLog, and mIsGlobal can also
     * be set by setIsGlobal. mIsSecretFileExist records whether a fixed-name file existed when
     * initAndroidLog ran.
     */
    private static boolean mIsDebug;
    private static boolean mIsGlobal;
    private static boolean mIsSecretFileExist;
    public final static String PERFORMANCE_TAG = "Performance";

    /**
     * 判断{@code tag}是否允许输出{@code level}级别的日志
     *
     * @param tag   自定义的tag
     * @param level 日志级别
     * @return 如果{@code tag}允许输出给定级别{@code level}的日志
     */
    public static boolean isLoggable(String tag, int level) {
        // The tag is not consulted. A level passes if any flag holds, or if it is ERROR or ASSERT.
        // Example: with only mIsGlobal set, INFO (4) passes because 4 >= DEBUG (3), but VERBOSE
        // (2) does not. With no flag set and no monkey harness running, WARN (5) is dropped and
        // ERROR (6) passes.
        return mIsDebug
                || ActivityManager.isUserAMonkey()
                || mIsSecretFileExist
                || (mIsGlobal && level >= DEBUG)
                || level >= ERROR;
    }

    /**
     * 判断当前是否允许输出{@code level}级别的日志
     *
     * @param level 日志级别
     * @return 如果允许输出给定级别{@code level}的日志
     */
    public static boolean isLoggable(int level) {
        // Delegates with a null tag, which the two-argument form ignores anyway.
        return isLoggable(null, level);
    }

    public static void initAndroidLog(boolean debug, boolean forceLog, boolean forceToDisk) {
        String prefix = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The file is checked once, at the root of external storage. Creating or deleting it later
        // has no effect until initAndroidLog runs again.
        mIsSecretFileExist = new File(prefix + File.separatorChar + "31cd4af50c93849350bc573c41979b89").exists();
        mIsDebug = debug;
        mIsGlobal = forceLog;
        // When forceToDisk is true, the general level methods and getLogger go to the disk
        // printer.
        setIsForceDisk(forceToDisk);
        // Each call adds a new console adapter and a new disk adapter and leaves earlier ones in
        // place. Only removeConsoleLogAdapter and removeDiskLogAdapter clear them.
        LogRouter.addConsoleAdapter(new ConsoleLogAdapter() {
            @Override
            public boolean isLoggable(int logLevel, String tag) {
                // The adapter's filter delegates to isLoggable, so flags changed after init, such
                // as by setIsGlobal, are seen at its next check.
                return LogUtils.isLoggable(tag, logLevel);
            }
        });
        LogRouter.addDiskAdapter(new DiskLogAdapter() {
            @Override
            public boolean isLoggable(int logLevel, String tag) {
                return LogUtils.isLoggable(tag, logLevel);
            }
        });
    }

    public static void removeConsoleLogAdapter() {
        LogRouter.clearConsoleAdapter();
    }

    public static void removeDiskLogAdapter() {
        LogRouter.clearDiskAdapter();
    }

    /**
     * Takes effect at the next filter check, because the adapters read the flag through isLoggable
     * each time.
     */
    public static void setIsGlobal(boolean isGlobal) {
        mIsGlobal = isGlobal;
    }

    public static void setIsForceDisk(boolean forceDisk) {
        LogRouter.setForceDisk(forceDisk);
    }

    /**
     * The tagged overloads go through LogRouter.getLogger, so they use whichever printer forceDisk
     * currently selects.
     */
    public static void d(String tag, Throwable throwable, String message, Object... args) {
        LogRouter.getLogger(tag).debug(throwable, message, args);
    }

    public static void d(Throwable throwable, String message, Object... args) {
        LogRouter.debugThrowable(throwable, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        LogRouter.getLogger(tag).debug(message, args);
    }

    public static void d(String message, Object... args) {
        LogRouter.debug(message, args);
    }

    public static void e(String tag, Throwable throwable, String message, Object... args) {
        LogRouter.getLogger(tag).error(throwable, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        // Passes a null throwable, so only the message is logged at error level.
        LogRouter.getLogger(tag).error(null, message, args);
    }

    public static void e(String message, Object... args) {
        LogRouter.errorThrowable(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        LogRouter.errorThrowable(throwable, message, args);
    }

    public static void i(String tag, Throwable throwable, String message, Object... args) {
        LogRouter.getLogger(tag).info(throwable, message, args);
    }

    public static void i(Throwable throwable, String message, Object... args) {
        LogRouter.infoThrowable(throwable, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        LogRouter.getLogger(tag).info(message, args);
    }

    public static void i(String message, Object... args) {
        LogRouter.info(message, args);
    }

    public static void v(String tag, Throwable throwable, String message, Object... args) {
        LogRouter.getLogger(tag).verbose(throwable, message, args);
    }

    public static void v(String tag, String message, Object... args) {
        LogRouter.getLogger(tag).verbose(message, args);
    }

    public static void v(String message, Object... args) {
        LogRouter.verbose(message, args);
    }

    public static void w(String tag, String message, Object... args) {
        LogRouter.getLogger(tag).warn(message, args);
    }

    public static void w(String tag, Throwable throwable, String message, Object... args) {
        LogRouter.getLogger(tag).warn(throwable, message, args);
    }

    public static void w(Throwable throwable, String message, Object... args) {
        LogRouter.warnThrowable(throwable, message, args);
    }

    public static void w(String message, Object... args) {
        LogRouter.warn(message, args);
    }

    public static void wtf(String tag, Throwable throwable, String message, Object... args) {
        LogRouter.getLogger(tag).wtf(throwable, message, args);
    }

    public static void wtf(Throwable throwable, String message, Object... args) {
        LogRouter.wtfThrowable(throwable, message, args);
    }

    public static void wtf(String tag, String message, Object... args) {
        LogRouter.getLogger(tag).wtf(message, args);
    }

    public static void wtf(String message, Object... args) {
        LogRouter.wtf(message, args);
    }

    public static void collection(Object collection) {
        LogRouter.collection(collection);
    }

    /**
     * Tagged form of collection; it is still logged at debug level through the debug(Object)
     * overload.
     */
    public static void collection(String tag, Object collection) {
        LogRouter.getLogger(tag).debug(collection);
    }

    public static void json(String tag, String json) {
        LogRouter.getLogger(tag).json(json);
    }

    public static void json(String json) {
        LogRouter.json(json);
    }

    public static void xml(String tag, String xml) {
        LogRouter.getLogger(tag).xml(xml);
    }

    public static void xml(String xml) {
        LogRouter.xml(xml);
    }

    /**
     * Writes to the disk printer even when forceDisk is off, at debug level, so the disk adapter's
     * isLoggable check still applies.
     */
    public static void fLog(String tag, String message, Object... args) {
        LogRouter.fileLog(tag, message, args);
    }

    public static void fLog(String tag, Exception e) {
        LogRouter.fileLogException(tag, e);
    }

    // sync log
    public static void initSyncLogAdapter() {
        // Each call adds one more disk adapter to the sync printer.
        SyncLog.init();
    }

    public static void removeSyncLogAdapter() {
        SyncLog.clear();
    }

    /**
     * Logged at debug level, so it is dropped unless the debug, global, monkey or marker-file
     * condition holds.
     */
    public static void sLog(String tag, String message, Object... args) {
        SyncLog.log(tag, message, args);
    }

    /*****
     * performance log
     *****/
    public static void enablePerformanceLog() {
        // A one-way switch. Until it is called, every other p-method returns without recording,
        // and nothing turns it off again.
        PerformanceLog.enable();
    }

    /**
     * Starts timing under objTag, labelled deftag. An open record under the same objTag is
     * replaced and its timer restarts.
     */
    public static void pStart(String objTag, String deftag) {
        PerformanceLog.start(objTag, deftag);
    }

    public static void pStart(String objTag, String deftag, String point) {
        PerformanceLog.startAt(objTag, deftag, point);
    }

    public static void pEnd(String objTag) {
        PerformanceLog.end(objTag);
    }

    public static void pEnd(String objTag, String point) {
        PerformanceLog.endAt(objTag, point);
    }

    /**
     * All three pEnd forms log and remove the objTag record; they differ only in whether an end
     * point is added to the output.
     */
    public static void pEnd(String objTag, String defTag, String point) {
        PerformanceLog.stop(objTag, defTag, point);
    }

    /**
     * Adds one to the shared counter that start and end records take a difference of.
     */
    public static void pDbOper(int type) {
        PerformanceLog.recordDbOper(type);
    }

    public static void pData(String tag, String key, Object data) {
        PerformanceLog.putData(tag, key, data);
    }

    /**
     * Adds to an Integer value, or stores data when the key is absent; a value of another type
     * stays unchanged. Example: adding 2 and then 3 under "rows" stores 5.
     */
    public static void pDataAdd(String tag, String key, int data) {
        PerformanceLog.addData(tag, key, data);
    }

    /**
     * Removes every data entry of the open record but keeps its start time and counter snapshot.
     */
    public static void pClearData(String tag) {
        PerformanceLog.clearData(tag);
    }
}
