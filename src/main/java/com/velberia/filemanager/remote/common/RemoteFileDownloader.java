package com.velberia.filemanager.remote.common;

/**
 * Brings one remote file down to its local copy.
 */
public interface RemoteFileDownloader {
    RemoteFile downloadFile(RemoteProgressListener progressListener);
}
