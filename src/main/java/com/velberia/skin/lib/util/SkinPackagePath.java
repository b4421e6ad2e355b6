package com.velberia.skin.lib.util;

import android.content.Context;

/**
 * Where the skin package in use is kept: its full path, or empty for the default skin.
 */
public class SkinPackagePath {

    private static final String KEY_SKIN_PATH = "skin_custom_path";

    public static String getSkinPath(Context context) {
        return SkinPrefs.loadPref(context, KEY_SKIN_PATH, "");
    }

    public static void saveSkinPath(Context context, String path) {
        SkinPrefs.savePref(context, KEY_SKIN_PATH, path == null ? "" : path);
    }
}
