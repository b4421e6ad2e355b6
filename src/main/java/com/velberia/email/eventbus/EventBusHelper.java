/*
 * Static wrappers that send registration, unregistration and posting through the single default
 * greenrobot EventBus, so every caller shares one bus.
 */
package com.velberia.email.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static EventBus getDefaultBus() {
        return EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        getDefaultBus().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        getDefaultBus().unregister(subscriber);
    }

    public static void post(Object event) {
        getDefaultBus().post(event);
    }

}
