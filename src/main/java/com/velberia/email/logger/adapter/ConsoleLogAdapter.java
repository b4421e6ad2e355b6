package com.velberia.email.logger.adapter;

import android.util.Log;

/**
 * Writes to logcat. Subclasses decide the level filter by overriding isLoggable.
 */
public class ConsoleLogAdapter implements LogAdapter {
    /**
     * Logcat cuts entries at about 4 KB, so longer messages go out in pieces of this size.
     */
    private static final int CHUNK_SIZE = 4000;

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if (message == null) {
            message = "";
        }
        for (int i = 0; i < message.length() || i == 0; i += CHUNK_SIZE) {
            Log.println(priority, tag, message.substring(i, Math.min(message.length(), i + CHUNK_SIZE)));
        }
    }
}
