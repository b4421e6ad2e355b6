/*
 * Keeps one shared settings object whose read method turns a settings key into a file filter flag.
 */
package com.velberia.filemanager;

import android.text.TextUtils;

/**
 * This class is used for handling some actions like saving or reading settings
 * and so on
 */
public class FileManagerSettings {

    private static final String TAG = "FileManagerSettings";

    public static final int FLAG_FILTER_HIDDEN = 0x1;
    public static final int FLAG_FILTER_NONE = 0x0;
    public static final int FLAG_FILTER_INVALID = -1;
    public final static String SHOW_FILE_OPTION = "showFileOption";

    /**
     * Created when the class loads, so getInstance returns this same object every time without
     * locking.
     */
    private final static FileManagerSettings mInstance = new FileManagerSettings();

    private FileManagerSettings() {

    }

    public static FileManagerSettings getInstance() {
        return mInstance;
    }

    /**
     * Returns FLAG_FILTER_HIDDEN (0x1) only for SHOW_FILE_OPTION matched ignoring case, so
     * "SHOWFILEOPTION" gives 0x1. A null key, an empty key or any other key gives
     * FLAG_FILTER_INVALID (-1).
     */
    public int read(String key) {
        int result = FLAG_FILTER_INVALID;
        if (!TextUtils.isEmpty(key)) {
            if (key.equalsIgnoreCase(SHOW_FILE_OPTION)) {
                result = FLAG_FILTER_HIDDEN;
            }
        }
        return result;
    }

    public void write(String key, int value) {

    }
}
