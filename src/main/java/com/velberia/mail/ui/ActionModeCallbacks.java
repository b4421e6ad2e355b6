package com.velberia.mail.ui;

/**
 * What the selection action mode tells the list it runs on.
 */
public interface ActionModeCallbacks {
    void onEnterSelectionMode();

    void onExitSelectionMode();

    /** The list should query its rows again once the action mode is gone. */
    void setNeedsRefresh(boolean needsRefresh);
}
