/*
 * Represents a Dropbox folder in the shared folder model, built either from SDK metadata or from a
 * bare path. A blank path means the root "/", which is displayed as "Dropbox", both as the
 * folder's own name and as the parent name of the root's children.
 */
package com.velberia.filemanager.remote.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.filemanager.remote.common.RemoteFolderImpl;
import com.velberia.filemanager.util.Path;

class DropboxRemoteFolder extends RemoteFolderImpl {

    private static final String ROOT_NAME = "Dropbox";

    private static final String ROOT_PATH = "/";

    public DropboxRemoteFolder(DropboxAPI.Entry metadata) {
        // The parent's display name is computed from the parent path with Path.fileName.
        super(metadata.path, metadata.fileName(), metadata.parentPath(), Path.fileName(metadata
                .parentPath()));
    }

    public DropboxRemoteFolder(String path) {
        super(PathUtils.isBlank(path) ? ROOT_PATH : path);
    }

    @Override
    public String getName() {
        if (mPath.equals(ROOT_PATH)) {
            return ROOT_NAME;
        } else {
            return super.getName();
        }
    }

    @Override
    public String getParentName() {
        if (mParentPath.equals(ROOT_PATH)) {
            return ROOT_NAME;
        } else {
            return super.getParentName();
        }
    }
}
