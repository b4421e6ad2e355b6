package com.velberia.filemanager.remote.common;

import java.io.File;

/**
 * A RemoteFile: the remote path, the local copy, the revision known before the transfer, and
 * what the transfer found.
 */
public class RemoteFileImpl implements RemoteFile {
    private final String remoteFile;
    private final File localFile;
    private final String originalRev;
    private RemoteFileStatus status;
    private RemoteEntry remoteEntry;

    public RemoteFileImpl(String remoteFile, File localFile, String originalRev) {
        this.remoteFile = remoteFile;
        this.localFile = localFile;
        this.originalRev = originalRev;
    }

    @Override
    public String getRemoteFile() {
        return remoteFile;
    }

    @Override
    public File getLocalFile() {
        return localFile;
    }

    public String getOriginalRev() {
        return originalRev;
    }

    @Override
    public RemoteFileStatus getStatus() {
        return status;
    }

    public void setStatus(RemoteFileStatus status) {
        this.status = status;
    }

    @Override
    public RemoteEntry getRemoteEntry() {
        return remoteEntry;
    }

    public void setRemoteEntry(RemoteEntry remoteEntry) {
        this.remoteEntry = remoteEntry;
    }
}
