package com.velberia.clear;

import android.content.Context;

import com.velberia.email.EmailApplication;

public class ClearUtils {

    public static final String[] whiteList = {"", ""};

    /**
     * apply() writes to disk in the background, but isUnreadFlag sees the new value at once.
     */
    public static void setUnreadFlag(boolean flag) {
        EmailApplication.getInstance().getSharedPreferences(PreferenceKeys.CLEAR_CENTER, Context.MODE_PRIVATE)
                .edit().putBoolean(PreferenceKeys.UNREAD_FLAG, flag).apply();
    }

    public static boolean isUnreadFlag() {
        // Returns false until a value has been stored.
        return EmailApplication.getInstance().getSharedPreferences(PreferenceKeys.CLEAR_CENTER, Context.MODE_PRIVATE)
                .getBoolean(PreferenceKeys.UNREAD_FLAG, false);
    }

    private static final class PreferenceKeys {
        private static final String CLEAR_CENTER = "clear_center";
        private static final String UNREAD_FLAG = "unread_flag";
    }
}
