package com.velberia.filemanager.remote.common;

/**
 * A folder of a cloud drive.
 */
public interface RemoteFolder {
    String getPath();

    String getName();

    String getParentPath();

    String getParentName();
}
