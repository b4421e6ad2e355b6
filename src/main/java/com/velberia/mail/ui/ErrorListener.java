package com.velberia.mail.ui;

import com.velberia.mail.providers.Folder;

/**
 * 对于ERROR情况，回调
 *
 */
public interface ErrorListener {
    /**
     * 发生错误后
     * @param folder 文件夹
     * @param shouldClose
     */
    void onError(Folder folder, boolean shouldClose);
}
