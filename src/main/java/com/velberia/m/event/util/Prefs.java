package com.velberia.m.event.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.m.config.TimeSync;

/**
 * The statistics SDK's own preferences (file "stat_sdk_prefs"), opened with the context of the
 * config that EventManager.init set. Before init, reads give the default and writes are dropped.
 */
public class Prefs {
    private static final String NAME = "stat_sdk_prefs";

    private static SharedPreferences prefs() {
        Context context = TimeSync.config == null ? null : TimeSync.config.getContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
