/*
 * Base for notifiers: once attached to a registry, a subclass reads editor state through it and
 * posts its event on the registry's EventBus in notifyState.
 */
package com.velberia.email.widget.text.notifier;

import com.velberia.email.widget.text.MailEditor;

/**
 *
 * Notifier在编辑器完成变更后调用notifyState，把编辑器的最终状态通过EventBus通知给监听者
 */
public abstract class Notifier {
    private INotifierRegistry mRegistry;

    /**
     * Set by the registry on register and cleared with null on unregister; while unset,
     * getMailEditor returns null and the listener methods throw.
     */
    public void setNotifierRegistry(INotifierRegistry reg) {
        mRegistry = reg;
    }

    public INotifierRegistry getRegistry() {
        return mRegistry;
    }

    public MailEditor getMailEditor() {
        return mRegistry != null ? mRegistry.getMailEditor() : null;
    }

    public void registerListener(Object listener) {
        mRegistry.getEventBus().register(listener);
    }

    public void unregisterListener(Object listener) {
        mRegistry.getEventBus().unregister(listener);
    }

    public abstract void notifyState();
}
