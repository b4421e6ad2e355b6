package com.velberia.filemanager;

import com.android.emailcommon.provider.CloudFile;

/**
 * Callback interface for remote cloud files.
 */
public interface IRemoteFileHandler {

    /**
     * Only onOpen is told which cloud file it is for.
     */
    public void onDownload();

    public void onOpen(CloudFile cf);

    public void onForward();

    public void onShare();
}
