/*
 * A singleton that maps a path string to an option code, where 1 means show file options.
 */
package com.velberia.filemanager;

import android.text.TextUtils;

public class FileOptionChecker {
    private FileOptionChecker() {

    }

    public static FileOptionChecker getInstance() {
        return instance;
    }

    private static final FileOptionChecker instance = new FileOptionChecker();

    /**
     * Returns 1 only for "showFileOption", ignoring case, and -1 for null, empty or any other
     * text.
     */
    public int matchOption(String path) {

        if (!TextUtils.isEmpty(path)) {
            if (path.equalsIgnoreCase("showFileOption")) {
                return 1;
            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }

}
