/*
 * Callbacks that track a selection of CloudFile objects: add, remove, clear all and test
 * membership.
 */
package com.velberia.filemanager;

import com.android.emailcommon.provider.CloudFile;

public interface IRemoteFileSelector {
    public void onRemoteFileAdd(CloudFile cf);

    public void onRemoteFileDelete(CloudFile cloudFile);

    public void onClearRemoteFile();

    public boolean containsRemoteFile(CloudFile cf);
}
