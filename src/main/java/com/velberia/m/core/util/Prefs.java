package com.velberia.m.core.util;

/**
 * The SDK's preferences, shared with the event part.
 */
public class Prefs {

    public static String getString(String key, String defValue) {
        return com.velberia.m.event.util.Prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        com.velberia.m.event.util.Prefs.putString(key, value);
    }
}
