/*
 * Contract for receiving SDK setup, individual events, and app foreground and background changes.
 */
package com.velberia.stat.session;

import com.velberia.m.event.Event;
import com.velberia.m.event.StatConfig;

public interface EventSink {

    void init(StatConfig config);

    /**
     * 事件队列
     */
    void onEvent(Event event);

    /**
     * 进入后台
     */
    void onBackground();

    /**
     * 进入前台
     */
    void onForeground();

}
