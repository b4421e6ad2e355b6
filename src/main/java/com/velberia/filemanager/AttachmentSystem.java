/*
 * Holds the current account name for the attachment browser behind the FileSystem interface;
 * connect, disconnect and execute do nothing beyond optional logging and return 0.
 */
package com.velberia.filemanager;

import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.filesystem.FileSystem;

/*
 * This is the default attachment system which just stores some general status of
 * the attachment manager.
 */
public class AttachmentSystem implements FileSystem {

    /**
     * Null when a combined account is selected.
     */
    private String currentAccount;

    private static final String TAG = "AttachmentSystem";

    @Override
    public int connect(String url) {
        LogUtils.d(TAG, "connect: " + url);
        return 0;
    }

    @Override
    public int disconnect() {
        LogUtils.d(TAG, "disconnect from attachment system");
        return 0;
    }

    @Override
    public int execute(String src, int flag) {
        return 0;
    }

    @Override
    public int setCurrentAccount(String account) {
        currentAccount = account;
        return 0;
    }

    @Override
    public String getCurrentAccount() {
        return currentAccount;
    }
}
