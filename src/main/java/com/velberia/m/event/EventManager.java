/*
 * Forwards init and lifecycle calls to the EventSink that StatManager supplies when this class
 * loads; flush calls onForeground and stop calls onBackground.
 */
package com.velberia.m.event;

import com.velberia.stat.session.EventSink;
import com.velberia.stat.session.StatManager;

public class EventManager {

    private static EventSink delegate = StatManager.getDispatcher();

    /**
     * Initializes statistics with the given config.
     *
     * @param config Config object
     */
    public static void init(final StatConfig config) {
        delegate.init(config);
    }

    public static void flush() {
        delegate.onForeground();
    }

    public static void stop() {
        delegate.onBackground();
    }

}
