/*
 * Reports the outcome of a folder pick: the chosen folder, or a cancellation.
 */
package com.velberia.email.provider;

import com.velberia.mail.providers.Folder;

public interface FolderPickerCallback {
    public void select(Folder result);
    public void cancel();
}
