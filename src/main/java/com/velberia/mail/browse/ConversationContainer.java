package com.velberia.mail.browse;

/**
 * The conversation view's container of message views.
 */
public class ConversationContainer {

    /** A view told when its container has detached it, so it can reset what it laid out. */
    public interface DetachedFromParentListener {
        void onDetachedFromParent();
    }
}
