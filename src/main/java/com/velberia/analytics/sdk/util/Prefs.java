package com.velberia.analytics.sdk.util;

/**
 * The SDK's preferences, shared with the event part.
 */
public class Prefs {

    public static void put(String key, long value) {
        com.velberia.m.event.util.Prefs.putLong(key, value);
    }
}
