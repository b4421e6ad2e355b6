package com.velberia.stats.core.util;

/**
 * The SDK's preferences, shared with the event part.
 */
public class Prefs {

    public static long getLong(String key, long defValue) {
        return com.velberia.m.event.util.Prefs.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return com.velberia.m.event.util.Prefs.getString(key, defValue);
    }
}
