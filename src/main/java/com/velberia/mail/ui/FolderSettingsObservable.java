package com.velberia.mail.ui;

import java.util.ArrayList;

/**
 * An Observable class that provides events when various folder-related
 * settings for a particular account are modified.
 */
public interface FolderSettingsObservable {
    /**
     * Registered observers are told of folder setting changes through
     * FolderSettingsObserver.onChanged.
     */
    public void registerObserver(FolderSettingsObserver observer);

    public void unregisterObserver(FolderSettingsObserver observer);

    public void notifyChanged();

    public int getNumberOfSyncDays();

    public void setIncludedFolders(ArrayList<String> includedFolders);

    public ArrayList<String> getIncludedFolders();

    public void setPartialFolders(ArrayList<String> partialFolders);

    public ArrayList<String> getPartialFolders();
}
