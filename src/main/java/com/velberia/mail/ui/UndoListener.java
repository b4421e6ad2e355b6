package com.velberia.mail.ui;

/**
 * TwoPaneController overrides onUndoAvailable with an empty body, ignoring undo data.
 */
public interface UndoListener {
    /**
     * Notification that there is undo data available to be shown.
     */
    void onUndoAvailable(ToastBarOperation op);
}
