package com.velberia.filemanager.cloud.model;

import com.android.emailcommon.provider.CloudFile;

/**
 * Hears the end of an operation on a cloud file (a download): the file as it stands afterwards
 * (its status and local path) and whether it succeeded.
 */
public interface FileOperationCallback {
    void onFileOperationFinished(CloudFile file, boolean success);
}
