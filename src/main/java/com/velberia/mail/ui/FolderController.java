package com.velberia.mail.ui;

import android.database.DataSetObserver;

import com.velberia.mail.providers.Folder;

/**
 * 本接口定义了需要展示FolderList的model可以包含哪些优选方式
 */
public interface FolderController {
    /**
     * 切换到指定文件
     * @param targetFolder
     * @param skipRefresh
     */
    void changeFolder(Folder targetFolder, boolean skipRefresh);

    /** 获取文件夹*/
    Folder getFolder();

    /**
     * Pass the same observer instance to unregisterFolderObserver when done.
     */
    void registerFolderObserver(DataSetObserver observer);

    void unregisterFolderObserver(DataSetObserver observer);

    /** The account's first sync is still to come. */
    boolean isSyncing();

    /** The folder's mail is being fetched. */
    boolean isLoading();
}
