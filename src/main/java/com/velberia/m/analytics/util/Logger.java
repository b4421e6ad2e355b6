package com.velberia.m.analytics.util;

/**
 * Log helper of the SDK's analytics part; the same log as the event part.
 */
public class Logger {

    public static void debug(String message, Object... args) {
        com.velberia.m.event.util.Logger.debug(message, args);
    }

    /** A debug line that carries the exception's stack. */
    public static void debugError(String message, Throwable e, Object... args) {
        if (com.velberia.m.event.util.Logger.isDebug()) {
            com.velberia.m.event.util.Logger.error(com.velberia.m.event.util.Logger.format(message, args), e);
        }
    }

    public static void error(String message, Throwable e) {
        com.velberia.m.event.util.Logger.error(message, e);
    }
}
