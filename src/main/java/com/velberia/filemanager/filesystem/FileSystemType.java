package com.velberia.filemanager.filesystem;

/**
 * What a FileSystem is connected to.
 */
public enum FileSystemType {
    UNKNOWN, LOCAL
}
