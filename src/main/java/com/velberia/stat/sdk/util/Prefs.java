package com.velberia.stat.sdk.util;

/**
 * The SDK's preferences, shared with the event part.
 */
public class Prefs {

    public static String get(String key, String defValue) {
        return com.velberia.m.event.util.Prefs.getString(key, defValue);
    }

    public static long get(String key, long defValue) {
        return com.velberia.m.event.util.Prefs.getLong(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return com.velberia.m.event.util.Prefs.getBoolean(key, defValue);
    }

    public static void put(String key, String value) {
        com.velberia.m.event.util.Prefs.putString(key, value);
    }

    public static void put(String key, long value) {
        com.velberia.m.event.util.Prefs.putLong(key, value);
    }

    public static void put(String key, boolean value) {
        com.velberia.m.event.util.Prefs.putBoolean(key, value);
    }
}
