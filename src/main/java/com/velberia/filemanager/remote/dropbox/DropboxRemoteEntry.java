/*
 * Wraps a Dropbox SDK entry as the app's generic remote entry by copying each metadata field into
 * the inherited fields and tagging it with the Dropbox client, so shared remote code can treat it
 * like other services' entries.
 */
package com.velberia.filemanager.remote.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.RESTUtility;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteEntry;

public class DropboxRemoteEntry extends RemoteEntry {

    /**
     * Keeps the original SDK entry alongside the copied fields.
     */
    DropboxAPI.Entry entry;

    public DropboxRemoteEntry(DropboxAPI.Entry metadata) {
        entry = metadata;

        this.bytes = metadata.bytes;
        this.hash = metadata.hash;
        this.icon = metadata.icon;
        this.isDir = metadata.isDir;
        // Parses Dropbox's modified-date string and stores it as epoch milliseconds.
        this.modifiedTime = RESTUtility.parseDate(metadata.modified).getTime();
        this.clientMtime = metadata.clientMtime;
        this.path = metadata.path;
        this.readOnly = metadata.readOnly;
        this.root = metadata.root;
        this.size = metadata.size;
        this.mimeType = metadata.mimeType;
        this.rev = metadata.rev;
        this.thumbExists = metadata.thumbExists;
        this.isDeleted = metadata.isDeleted;
        this.client = Client.DROPBOX;
    }

}
