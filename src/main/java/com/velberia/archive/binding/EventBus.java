/*
 * Process-wide bus: one lazily created instance wraps a serialized PublishSubject, so post may be
 * called from any thread. Each toObservable subscriber receives only events posted after it
 * subscribed, filtered to the requested type.
 */
package com.velberia.archive.binding;

public class EventBus {

    private final io.reactivex.subjects.Subject<Object> subject;

    private EventBus() {
        this.subject = io.reactivex.subjects.PublishSubject.create().toSerialized();
    }

    public static EventBus getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final EventBus instance = new EventBus();
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> io.reactivex.Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
