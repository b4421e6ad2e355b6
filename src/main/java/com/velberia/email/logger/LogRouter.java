/*
 * Routes log calls from LogUtils to one of two Printer instances: one is fed console adapters and
 * the other disk adapters. The forceDisk flag is read on every call and decides which printer the
 * level methods and getLogger use, so switching it redirects all later output. fileLog and
 * fileLogException always use the disk printer, whatever the flag says. All state is static and
 * shared by the whole process.
 */
package com.velberia.email.logger;

import com.velberia.email.logger.adapter.ConsoleLogAdapter;
import com.velberia.email.logger.adapter.DiskLogAdapter;
import com.velberia.email.logger.printer.LoggerPrinter;
import com.velberia.email.logger.printer.Printer;

final class LogRouter {

    /**
     * Receives only DiskLogAdapter instances, through addDiskAdapter, and is also the fixed target
     * of fileLog and fileLogException.
     */
    private static Printer diskAdapter = new LoggerPrinter();
    private static Printer consoleAdapter = new LoggerPrinter();
    /**
     * Default false, so general output goes to the console printer until setForceDisk(true) is
     * called.
     */
    private static boolean forceDisk = false;

    static void addConsoleAdapter(ConsoleLogAdapter adapter) {
        consoleAdapter.addAdapter(adapter);
    }

    static void clearConsoleAdapter() {
        consoleAdapter.clearAdapters();
    }

    static void addDiskAdapter(DiskLogAdapter adapter) {
        diskAdapter.addAdapter(adapter);
    }

    static void clearDiskAdapter() {
        diskAdapter.clearAdapters();
    }

    /**
     * Re-evaluated on each call, so a setForceDisk change applies from the next log call onward.
     */
    private static Printer currentAdapter() {
        if (forceDisk && diskAdapter != null) {
            return diskAdapter;
        }
        return consoleAdapter;
    }

    static Printer getLogger(String tag) {
        return currentAdapter().withTag(tag);
    }

    static void debug(String message, Object... args) {
        currentAdapter().debug(message, args);
    }

    static void debugThrowable(Throwable throwable, String message, Object... args) {
        currentAdapter().debug(throwable, message, args);
    }

    static void errorThrowable(Throwable throwable, String message, Object... args) {
        currentAdapter().error(throwable, message, args);
    }

    static void info(String message, Object... args) {
        currentAdapter().info(message, args);
    }

    static void infoThrowable(Throwable throwable, String message, Object... args) {
        currentAdapter().info(throwable, message, args);
    }

    static void verbose(String message, Object... args) {
        currentAdapter().verbose(message, args);
    }

    static void warn(String message, Object... args) {
        currentAdapter().warn(message, args);
    }

    static void warnThrowable(Throwable throwable, String message, Object... args) {
        currentAdapter().warn(throwable, message, args);
    }

    static void wtf(String message, Object... args) {
        currentAdapter().wtf(message, args);
    }

    static void wtfThrowable(Throwable throwable, String message, Object... args) {
        currentAdapter().wtf(throwable, message, args);
    }

    /**
     * Uses the debug(Object) overload, so the collection is logged at debug level with no format
     * string or arguments.
     */
    static void collection(Object collection) {
        currentAdapter().debug(collection);
    }

    static void json(String json) {
        currentAdapter().json(json);
    }

    static void xml(String xml) {
        currentAdapter().xml(xml);
    }

    static void setForceDisk(boolean isForce) {
        forceDisk = isForce;
    }

    /**
     * Bypasses currentAdapter and always writes to the disk printer, at debug level under the
     * given tag.
     */
    static void fileLog(String tag, String message, Object... args) {
        diskAdapter.withTag(tag).debug(message, args);
    }
    /**
     * Logs the exception at debug level with an empty message, on the disk printer only.
     */
    static void fileLogException(String tag, Exception e) {
        diskAdapter.withTag(tag).debug(e, "");
    }



}
