/*
 * Keeps a separate printer for sync logging. Its only adapters are the disk adapters added by
 * init, which write to the sync log folder and file named in LogUtils. Entries go through
 * LogUtils.isLoggable and are written at debug level under the caller's tag; clear removes all
 * adapters.
 */
package com.velberia.email.logger;

import com.velberia.email.logger.adapter.DiskLogAdapter;
import com.velberia.email.logger.format.DiskFormatStrategy;
import com.velberia.email.logger.printer.LoggerPrinter;
import com.velberia.email.logger.printer.Printer;

class SyncLog {
    private static Printer adapter = new LoggerPrinter();

    static void init() {
        DiskLogAdapter diskAdapter = new DiskLogAdapter(DiskFormatStrategy.newBuilder()
                .logFolder(LogUtils.SYNC_LOG_PATH)
                .fileName(LogUtils.SYNC_LOG_NAME)
                .build()) {
            @Override
            public boolean isLoggable(int logLevel, String tag) {
                return LogUtils.isLoggable(tag, logLevel);
            }
        };
        adapter.addAdapter(diskAdapter);
    }

    static void clear() {
        adapter.clearAdapters();
    }

    static void log(String tag, String message, Object ... args) {
        adapter.withTag(tag).debug(message, args);
    }
}
