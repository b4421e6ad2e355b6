package com.velberia.mail.ui;

/**
 * An Observer class that receives events when various folder-related
 * settings are modified.
 */
public interface FolderSettingsObserver {
    /**
     * Called whenever some relevant aspect of the folder settings is changed.
     */
    public void onChanged();
}
