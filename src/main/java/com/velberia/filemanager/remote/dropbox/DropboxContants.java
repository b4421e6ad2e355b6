/*
 * Holds a single shared static string used as the Dropbox app secret.
 */
package com.velberia.filemanager.remote.dropbox;

public class DropboxContants {
    public static final String DROPBOX_SECRET = "YOUR_DROPBOX_APP_SECRET";
}
