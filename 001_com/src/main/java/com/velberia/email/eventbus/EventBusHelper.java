package com.velberia.email.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static EventBus getDefaultBus() {
        return EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        getDefaultBus().a(subscriber);
    }

    public static void unregister(Object subscriber) {
        getDefaultBus().b(subscriber);
    }

    public static void post(Object event) {
        getDefaultBus().c(event);
    }

}
