package com.velberia.email.logger.printer;

import com.velberia.email.logger.adapter.LogAdapter;

/**
 * Formats log calls and hands them to its adapters. withTag applies to the next call made on the
 * same thread.
 */
public interface Printer {

    void addAdapter(LogAdapter adapter);

    void clearAdapters();

    Printer withTag(String tag);

    void debug(String message, Object... args);

    void debug(Throwable throwable, String message, Object... args);

    void debug(Object object);

    void error(Throwable throwable, String message, Object... args);

    void info(String message, Object... args);

    void info(Throwable throwable, String message, Object... args);

    void verbose(String message, Object... args);

    void verbose(Throwable throwable, String message, Object... args);

    void warn(String message, Object... args);

    void warn(Throwable throwable, String message, Object... args);

    void wtf(String message, Object... args);

    void wtf(Throwable throwable, String message, Object... args);

    void json(String json);

    void xml(String xml);
}
