package com.velberia.filemanager.remote.common;

import java.io.File;

/**
 * A file being moved between the device and a cloud drive, with the outcome of the transfer.
 */
public interface RemoteFile {
    String getRemoteFile();

    File getLocalFile();

    RemoteFileStatus getStatus();

    RemoteEntry getRemoteEntry();
}
