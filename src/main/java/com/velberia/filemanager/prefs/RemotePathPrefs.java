/*
 * Keeps a SharedPreferences and two strings that the constructor reads from string resources, one
 * a key and one a default path; nothing else in this class reads them again.
 */
package com.velberia.filemanager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.email.R;

public class RemotePathPrefs {
    static final String TAG = RemotePathPrefs.class.getSimpleName();

    private SharedPreferences prefs;

    private String remotePath;
    private String wpsmailPath;
    public RemotePathPrefs(Context context, SharedPreferences prefs) {
        this.prefs = prefs;

       remotePath= context.getString(R.string.remote_path_key);

        this.wpsmailPath = context.getString(R.string.wpsmail_path_default);
    }

}
