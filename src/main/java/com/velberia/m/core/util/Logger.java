package com.velberia.m.core.util;

/**
 * Log helper of the SDK's network and remote-config part; the same log as the event part.
 */
public class Logger {

    public static void debug(String message, Object... args) {
        com.velberia.m.event.util.Logger.debug(message, args);
    }

    public static void error(String message, Throwable e) {
        com.velberia.m.event.util.Logger.error(message, e);
    }
}
