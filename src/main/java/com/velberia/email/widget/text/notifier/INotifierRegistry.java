/*
 * Contract for a registry that holds notifiers by action type, exposes the MailEditor they read
 * and the EventBus they post to, and runs a notifier by type.
 */
package com.velberia.email.widget.text.notifier;

import com.google.common.eventbus.EventBus;
import com.velberia.email.widget.text.MailEditor;

/**
 *
 * NotifierRegistry管理Notifier，并提供EventBus供监听方注册
 *
 */
public interface INotifierRegistry {
    MailEditor getMailEditor();

    EventBus getEventBus();

    Notifier getNotifier(Class<?> actionType);

    void register(Notifier notifier);

    void unregister(Notifier notifier);

    void notifyState(Class<?> actionType);
}
