package com.velberia.mail.ui;

/**
 * A part of the mail screen that may take the back or up key for itself.
 */
public interface ListStateHandler {

    /** Takes the key when it returns true. */
    interface ListStateCallback {
        boolean handleBack();

        boolean handleUp();
    }
}
