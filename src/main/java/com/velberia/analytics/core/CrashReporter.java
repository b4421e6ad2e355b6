/*
 * Records each uncaught throwable's stack trace in the exception store, then passes the crash on
 * to the default handler that existed before and ends the process itself. The single instance is
 * created on the first getInstance call and captures the previous default handler at that moment,
 * so install only has to make it take effect. Each report is keyed by a CRC32 of the trace text,
 * so identical crashes share a key.
 */
package com.velberia.analytics.core;

import android.os.Process;

import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.StatRecord;
import com.velberia.analytics.storage.db.ExceptionDao;
import com.velberia.m.analytics.util.Logger;
import com.velberia.m.analytics.util.StringUtils2;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.CRC32;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Captured when the instance is built, before install replaces the default handler; it is null
     * when no default handler was set.
     */
    private Thread.UncaughtExceptionHandler orgUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    public void install() {
        try {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Exception e) {
            Logger.debugError(e.getMessage(), e, new Object[0]);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Recording comes first so the trace is stored even if the previous handler ends the
        // process.
        reportCrash(e);
        if (orgUncaughtExceptionHandler != null) {
            orgUncaughtExceptionHandler.uncaughtException(t, e);
        } else if (e != null) {
            e.printStackTrace();
        }
        // Runs whether or not a previous handler existed, so the process ends after every uncaught
        // throwable that reaches this method.
        Process.killProcess(Process.myPid());
    }

    private void reportCrash(final Throwable e) {
        if (e == null) {
            return;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        StatRecord record;
        long crashTime = TimeSync.getCurrentTime();
        try {
            e.printStackTrace(printWriter);
            String exInfo = stringWriter.toString();
            if (!StringUtils2.isEmpty(exInfo)) {
                record = new StatRecord();
                // The same trace text always gives the same key, which lets the store match
                // repeated crashes.
                record.key = computeChecksum(exInfo);
                // Line breaks become <br> so the stored value is a single line.
                record.value = exInfo.replaceAll("\n", "<br>");
                record.firstTime = crashTime;
                record.lastTime = crashTime;
                record.count = 1;
                ExceptionDao.getInstance().saveException(record);
            }
        } catch (Exception ex) {
            // Failures while building or saving the record are only logged, so the crash still
            // reaches the previous handler.
            Logger.error(ex.getMessage(), ex);
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e2) {
                }
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    private String computeChecksum(final String exInfo) {
        CRC32 checksum = new CRC32();
        // getBytes uses the platform default charset, and getValue is an unsigned 32-bit value, so
        // the key is a decimal string from 0 to 4294967295.
        checksum.update(exInfo.getBytes());
        return String.valueOf(checksum.getValue());
    }

    private CrashReporter() {
    }

    /**
     * Holder delays creation until getInstance first runs, and class initialisation makes that
     * creation happen once across threads.
     */
    private static class Holder {
        private static CrashReporter INSTANCE = new CrashReporter();
    }

    public static CrashReporter getInstance() {
        return Holder.INSTANCE;
    }
}
