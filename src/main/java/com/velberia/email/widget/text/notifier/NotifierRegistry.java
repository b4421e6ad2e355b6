/*
 * Holds one notifier per concrete class and one named EventBus shared by all of them; register
 * attaches a notifier to this registry, notifyState finds it by class and runs it, and listeners
 * subscribe to the shared bus.
 */
package com.velberia.email.widget.text.notifier;

import com.google.common.eventbus.EventBus;
import com.velberia.email.widget.text.MailEditor;

import java.util.HashMap;

/**
 *
 *
 * NotifierRegistry管理Notifier，并提供EventBus供监听方注册
 *
 */
public class NotifierRegistry implements INotifierRegistry {

    private HashMap<Class<?>, Notifier> mNotifiers = new HashMap<Class<?>, Notifier>();
    private EventBus mEventBus = new EventBus(NotifierRegistry.class.getName());

    private MailEditor mMailEditor;

    public NotifierRegistry(MailEditor mailEditor) {
        mMailEditor = mailEditor;
    }

    @Override
    public MailEditor getMailEditor() {
        return mMailEditor;
    }

    @Override
    public EventBus getEventBus() {
        return mEventBus;
    }

    @Override
    public Notifier getNotifier(Class<?> actionType) {
        return mNotifiers.get(actionType);
    }

    @Override
    public void register(Notifier notifier) {
        notifier.setNotifierRegistry(this);
        // Keyed by runtime class, so a second instance of the same class replaces the first in the
        // map, while the first keeps its registry reference.
        mNotifiers.put(notifier.getClass(), notifier);
    }

    @Override
    public void unregister(Notifier notifier) {
        // Removal is by class, so any instance of that class removes and detaches the one held
        // here.
        Notifier ele = mNotifiers.remove(notifier.getClass());
        if (ele != null) {
            ele.setNotifierRegistry(null);
        }
    }

    @Override
    public void notifyState(Class<?> actionType) {
        // Lookup needs the exact notifier class; a superclass such as Notifier finds nothing, and
        // unknown types are ignored.
        Notifier notifier = getNotifier(actionType);
        if (notifier != null) {
            notifier.notifyState();
        }
    }
}
