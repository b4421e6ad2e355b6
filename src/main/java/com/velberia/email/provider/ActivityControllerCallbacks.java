package com.velberia.email.provider;

import com.velberia.mail.providers.Folder;

/**
 * An interface for callbacks from listeners.
 */
public interface ActivityControllerCallbacks {

    /**
     * select delivers a folder; cancel carries none.
     */
    void select(Folder folder);

    void cancel();
}
