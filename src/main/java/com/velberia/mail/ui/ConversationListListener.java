/*
 * Declares a nested callback for querying whether a list is active or empty.
 */
package com.velberia.mail.ui;

public interface ConversationListListener {

    public interface ListStateCallback {
        boolean isActive();
        boolean isEmpty();
    }
}
