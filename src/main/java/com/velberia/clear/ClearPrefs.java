/*
 * Writes the clear center's unread flag into the application's private clear_center shared
 * preferences, using apply so the write happens asynchronously.
 */
package com.velberia.clear;

import android.content.Context;

import com.velberia.email.EmailApplication;

public class ClearPrefs {
    public final static String[] placeholders = new String[] {
            "",
            ""
    };

    public static void setUnreadFlag(boolean unreadFlag) {
        EmailApplication.getInstance().getSharedPreferences("clear_center", Context.MODE_PRIVATE)
                .edit().putBoolean("unread_flag", unreadFlag).apply();

    }
}
