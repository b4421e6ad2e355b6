package com.velberia.stat.sdk.util;

/**
 * Log helper of the SDK's session part; the same log as the event part.
 */
public class Logger {

    public static void log(String message, Object... args) {
        com.velberia.m.event.util.Logger.debug(message, args);
    }
}
