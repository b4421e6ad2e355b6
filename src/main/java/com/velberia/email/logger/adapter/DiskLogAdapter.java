package com.velberia.email.logger.adapter;

import com.velberia.email.logger.format.DiskFormatStrategy;

/**
 * Writes to a log file through a DiskFormatStrategy. Without one it uses the default strategy,
 * the general log folder and file.
 */
public class DiskLogAdapter implements LogAdapter {
    private final DiskFormatStrategy formatStrategy;

    public DiskLogAdapter() {
        this(DiskFormatStrategy.newBuilder().build());
    }

    public DiskLogAdapter(DiskFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
