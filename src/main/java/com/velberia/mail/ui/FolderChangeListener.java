package com.velberia.mail.ui;

import com.velberia.mail.providers.Folder;

/**
 * 如果文件夹发生改变时需要发送通知，就需要实现该接口
 */
public interface FolderChangeListener {

    /**
     * 文件夹改变时回调，以便及时测更新通知
     * @param folder 文件夹
     * @param forced 是否替换
     */
    void onFolderChanged(Folder folder, boolean forced);
}
