package com.velberia.email.logger.adapter;

/**
 * A destination for log lines. Printers ask isLoggable first and hand over the finished line.
 */
public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
