package com.velberia.mail.ui;

import com.velberia.mail.providers.Folder;

/**
 * Takes the folder the user picked in a folder list.
 */
public interface FolderSelector {
    void onFolderSelected(Folder folder);
}
