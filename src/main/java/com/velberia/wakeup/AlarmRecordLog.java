/*
 * Writes tagged messages to the platform log and, when fileLogEnabled is set, also to a text file
 * on external storage. logDebug and logError prefix each message with the calling class and
 * method, which they find by stack position. writeLogToFile then adds timestamped lines to one
 * file per process, keeping the file name and the append mode in static state.
 */
package com.velberia.wakeup;

import android.os.Environment;

import com.velberia.common.io.MoreCloseables;
import com.velberia.email.logger.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmRecordLog {
    /**
     * Computed once when the class loads: the external storage root followed by a log folder.
     */
    private final static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "log" + File.separator;

    private static String logFileName = null;

    /**
     * False until the first successful write, so that write truncates the file and later writes
     * append to it.
     */
    private static boolean fileOpened = false; // 设置日志文件是否是追加状态

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static boolean fileLogEnabled = false; // 日志文件开关

    public static void setFileLogEnabled(boolean fileLogEnabled) {
        AlarmRecordLog.fileLogEnabled = fileLogEnabled;
    }

    /**
     * debug 级别的日志
     */
    public static void logDebug(String tag) {
        String log = formatLogMessage(tag);
        LogUtils.d("AlarmRecordLogUtil", log);

        if (fileLogEnabled) {
            AlarmRecordLog.writeLogToFile("d", log);
        }
    }

    /**
     * error 级别的日志
     */
    public static void logError(String tag) {
        String log = formatLogMessage(tag);
        LogUtils.e("AlarmRecordLogUtil", log);

        if (fileLogEnabled) {
            AlarmRecordLog.writeLogToFile("e", log);
        }
    }

    /**
     * 格式化日志信息
     */
    private static String formatLogMessage(String msg) {
        // Index 0 is formatLogMessage and index 1 is logDebug or logError, so index 2 is their
        // caller; calling this method from any other depth would name the wrong method.
        StackTraceElement log = new Throwable().getStackTrace()[2];
        String className = log.getClassName();

        // e.g. "com.velberia.wakeup.AlarmUtil" becomes "AlarmUtil".
        className = className.substring(className.lastIndexOf(".")+1);

        String methodName = log.getMethodName();

        return className + "." + methodName + "(): "+msg;
    }

    /**
     * 写入日志到文件
     */
    private static void writeLogToFile(String tag, String msg) {
        if (null == logFileName) {
            // Chosen on the first write and kept for the life of the process.
            logFileName = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date(System.currentTimeMillis()))+".txt";
        }

        File logfile = new File(logDir + logFileName);

        msg = dateFormat.format(new Date(System.currentTimeMillis())) + "==" + tag + "==" + msg;

        BufferedWriter writer = null;
        try {
            if (!logfile.exists()) {
                logfile.getParentFile().mkdirs();
                logfile.createNewFile();
            }

            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(logfile, fileOpened)));

            writer.write(msg);
            writer.newLine();
            writer.flush();
            writer.close();

            if (!fileOpened) {
                fileOpened = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MoreCloseables.closeQuietly(writer);
        }
    }
}
