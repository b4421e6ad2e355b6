package com.velberia.filemanager.filesystem;

/**
 * A source of files the file picker browses: the local storage, the gallery, the attachments of
 * an account, or documents by type. Each source implements what it supports; the rest answer 0
 * (done, nothing to do) or null.
 */
public interface FileSystem {
    /** Opens the source; a null or empty config means the local device. */
    int connect(String config);

    int disconnect();

    default int makeDirectory(String path, int mode) {
        return 0;
    }

    /** 0 on success, -1 when the directory can't be entered. */
    default int changeDirectory(String path) {
        return 0;
    }

    default String getCurrentDirectory() {
        return null;
    }

    default int setFilter(String filter, int type) {
        return 0;
    }

    default int execute(String src, int flag) {
        return 0;
    }

    default int setCurrentAccount(String account) {
        return 0;
    }

    default String getCurrentAccount() {
        return null;
    }

    default int navigate(String curDir, int fsState) {
        return 0;
    }

    default int setCurrentType(String name) {
        return 0;
    }

    default String getCurrentTypeName() {
        return null;
    }
}
