/*
 * Catches uncaught exceptions, saves the stack trace and crash time as a Properties file in the
 * app's private files directory, and then passes the exception on. Traces that mention CloseGuard
 * are not saved. getCrashFiles lists the saved file names by their extension for later reading.
 */
package com.velberia.KSO.stat;

import android.content.Context;

import com.velberia.KSO.stat.Utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

public class KSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = KsoStat.logTag;
    public static final String CRASH_REPORTER_EXTENSION = ".er";
    /**
     * Reused for every crash, so each save overwrites the stackTrace and crashTime entries.
     */
    private Properties mDeviceCrashInfo = new Properties();
    private Context mContext;
    public static final String CRASH_MARK = "crash-";
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
    public static final String CLOSE_GUARD = "CloseGuard";

    public KSUncaughtExceptionHandler(Context context,
                                      Thread.UncaughtExceptionHandler defaultExceptionHandler) {
        this.mContext = context;
        this.mDefaultExceptionHandler = defaultExceptionHandler;
    }

    /**
     * Saving comes first, so the file is written before the previous handler or the process kill
     * ends the app.
     */
    public void uncaughtException(Thread t, Throwable e) {
        // 保存错误报告文件
        saveCrashInfoToFile(e);
        // 处理
        handleException(t, e);
    }

    private String saveCrashInfoToFile(Throwable ex) {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // After the main trace, each cause in the chain is printed in turn until getCause returns
        // null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();

        boolean logCrash = true;
        // If the trace text contains CloseGuard anywhere, no file is written and null is returned,
        // but the exception still reaches handleException.
        if (result.contains(CLOSE_GUARD)) { // CloseGuard reports are not saved
            logCrash = false;
        }

        String fileName = null;
        if (logCrash) {
            mDeviceCrashInfo.put("stackTrace", result);
            printWriter.close();
            FileOutputStream trace = null;
            try {
                long timestamp = System.currentTimeMillis();
                mDeviceCrashInfo.put("crashTime", String.valueOf(timestamp));
                // The name carries the crash time in milliseconds, e.g. time 12345 gives
                // "crash-12345.er".
                fileName = CRASH_MARK + timestamp + CRASH_REPORTER_EXTENSION;
                trace = this.mContext.openFileOutput(fileName,
                        Context.MODE_PRIVATE);
                mDeviceCrashInfo.store(trace, "");
                trace.flush();
                trace.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "can not create Crash file");
                e.printStackTrace();
                fileName = null;
            } finally {
                if (trace != null) {
                    try {
                        trace.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return fileName;
    }

    /**
     * Returns bare names of files ending in ".er", not paths; null when the files directory is
     * missing.
     */
    public static String[] getCrashFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        String[] crashFileList = null;
        if (filesDir != null && filesDir.exists()) {
            FilenameFilter fileFilter = new FilenameFilter() {
                public boolean accept(File file, String s) {
                    return s.endsWith(CRASH_REPORTER_EXTENSION);
                }
            };
            crashFileList = filesDir.list(fileFilter);
        }
        return crashFileList;
    }

    /**
     * Without a previous handler the process kills itself and exits with status 0.
     */
    private void handleException(Thread t, Throwable e) {
        if (mDefaultExceptionHandler != null) {
            mDefaultExceptionHandler.uncaughtException(t, e);
        } else {
            LogUtil.i(TAG, "KSUncaughtExceptionHandler no handler");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
