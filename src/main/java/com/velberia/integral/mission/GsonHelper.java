/*
 * Keeps one lazily created Gson shared by all callers, built under a lock with a second null
 * check, and uses it to turn string-keyed maps into JSON text.
 */
package com.velberia.integral.mission;

import com.google.gson.Gson;

import java.util.Map;

public class GsonHelper {
    private static Gson gson = null;

    private static Object lock = new Object();

    public static Gson getGson() {
        if (gson == null) {
            synchronized (lock) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    public static <T> String toJson(Map<String, T> map) {
        String content = null;
        try {
            content = getGson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when Gson throws.
        return content;
    }
}
