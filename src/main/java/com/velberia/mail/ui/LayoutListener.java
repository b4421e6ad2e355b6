package com.velberia.mail.ui;

/**
 * Listens for visibility changes of the conversation list and the conversation view.
 */
public interface LayoutListener {

    /**
     * True when the list is shown, false when hidden.
     */
    public void onConversationListVisibilityChanged(boolean visible);

    public void onConversationVisibilityChanged(boolean visible);
}
