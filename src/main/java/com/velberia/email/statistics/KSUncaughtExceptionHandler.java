/*
 * Records an uncaught exception to a private properties file and then passes it on.
 * uncaughtException first writes the exception class, app version, stack trace and time, keyed by
 * ExceptionTable column names, to crash-<millis>.er in the app files directory. It then hands the
 * thread and error to the handler given at construction, or kills the process when that handler is
 * null. getCrashReportFiles lists those .er files.
 */
package com.velberia.email.statistics;

import android.content.Context;

import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * 捕获全局的UncaughtException
 *
 */
public class KSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
    /**
     * Reused for every crash, so keys set by an earlier call stay unless they are overwritten.
     */
    private Properties mDeviceCrashInfo = new Properties();

    public static final String CRASH_REPORTER_EXTENSION = ".er";

    private String version;

    public KSUncaughtExceptionHandler(Context c, Thread.UncaughtExceptionHandler earlyHandler) {
        mContext = c;
        mDefaultExceptionHandler = earlyHandler;
        version = AppDeviceInfo.getTheAppDeviceInfo(mContext).getAppVersionName();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Saving comes first because the earlier handler may end the process before returning.
        saveCrashInfoToFile(e);
        handleException(t, e);
    }

    /**
     * Write the exception data out to the app's files directory
     */
    private String saveCrashInfoToFile(Throwable ex) {
        mDeviceCrashInfo.put(ExceptionTable.EXCEPTION_NAME, ex.getClass().getName());
        if (version != null) {
            mDeviceCrashInfo.put(ExceptionTable.EXCEPTION_VERSION, version);
        }
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is printed after the top-level trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();
        // Traces mentioning CloseGuard are not written, though handleException still runs
        // afterwards.
        if (result.contains("CloseGuard")) {
            // leak exception.
            return null;
        }
        mDeviceCrashInfo.put(ExceptionTable.EXCEPTION_STACK, result);
        printWriter.close();
        String filename = null;
        try {
            long timestamp = System.currentTimeMillis();
            mDeviceCrashInfo.put(ExceptionTable.EXCEPTION_TIME, String.valueOf(timestamp));
            // Example: timestamp 42 gives crash-42.er, which getCrashReportFiles later finds by
            // its suffix.
            filename = "crash-" + timestamp + CRASH_REPORTER_EXTENSION;
            FileOutputStream trace = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            mDeviceCrashInfo.store(trace, "");
            trace.flush();
            trace.close();
        } catch (Exception e) {
            LogUtils.d(CRASH_REPORTER_EXTENSION, "un create file");
            e.printStackTrace();
            filename = null;
        }

        return filename;
    }

    public static String[] getCrashReportFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        // Returns null when the files directory is null or does not exist.
        return (filesDir != null && filesDir.exists()) ? filesDir.list(filter) : null;
    }

    private void handleException(Thread t, Throwable e) {
        if (mDefaultExceptionHandler != null) {
            mDefaultExceptionHandler.uncaughtException(t, e);
        } else {
            LogUtils.d("KSUncaughtExceptionHandler", "no handler");
            // With no earlier handler, the process is killed directly.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
