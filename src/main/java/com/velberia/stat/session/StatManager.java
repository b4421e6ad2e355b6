/*
 * Hands out the shared EventDispatcher singleton as an EventSink.
 */
package com.velberia.stat.session;

public class StatManager {
    public static EventSink getDispatcher() {
        return EventDispatcher.getInstance();
    }
}
