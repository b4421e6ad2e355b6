package com.velberia.archive.binding;

public class EventBus {

    private final g.a.h.a_2<Object> subject;

    private EventBus() {
        this.subject = g.a.h.b_2.g().f();
    }

    public static EventBus getInstance() {
        return Holder.instance;
    }

    /**
     * The holder builds the instance on the first getInstance call, and class initialisation makes
     * that thread-safe.
     */
    private static class Holder {
        private static final EventBus instance = new EventBus();
    }

    /**
     * Every event, whatever its type, goes through the one shared subject.
     */
    public void post(Object event) {
        subject.c(event);
    }

    public <T> g.a.d_2<T> toObservable(Class<T> eventType) {
        return subject.b(eventType);
    }
}
