/*
 * Remembers, for each key and subkey, when record was last called, and answers whether that moment
 * lies within a fixed expiry window. record stamps the current time and isFresh compares the
 * elapsed time with the window. purge drops stale subkeys, then drops the key itself once it has
 * none.
 */
package com.velberia.mail.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ExpiringKeyCache {
    private HashMap<String, HashMap<String, Long>> timestamps = new HashMap<String, HashMap<String, Long>>();
    private long expiryMillis = 0;

    public ExpiringKeyCache(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }

    /**
     * Overwrites any earlier timestamp, so freshness counts from the latest call.
     */
    public void record(String key, String subkey) {
        HashMap<String, Long> subMap = timestamps.get(key);
        if (subMap == null) {
            subMap = new HashMap<String, Long>();
            timestamps.put(key, subMap);
        }
        subMap.put(subkey, System.currentTimeMillis());
    }

    public void purge(String key) {
        HashMap<String, Long> subMap = timestamps.get(key);
        if (subMap == null) return;
        Set<String> subkeysWithTimestamps = subMap.keySet();
        // Stale subkeys are collected first and removed after the loop, because removing from the
        // map while iterating its key set would throw ConcurrentModificationException.
        Set<String> subkeysToDelete = new HashSet<String>();
        for (String subkey : subkeysWithTimestamps) {
            Long timestamp = subMap.get(subkey);
            if (timestamp == null) continue;
            // Strictly greater: with an expiry of 1000 and a stamp at 5000, the entry survives at
            // 6000 and is removed at 6001, matching the <= test in isFresh.
            if (System.currentTimeMillis() - timestamp > expiryMillis) {
                subkeysToDelete.add(subkey);
            }
        }
        for (String toPurge : subkeysToDelete) {
            subMap.remove(toPurge);
        }

        if (subMap.isEmpty()) {
            timestamps.remove(key);
        }
    }

    public boolean isFresh(String key, String subkey) {
        HashMap<String, Long> subMap = timestamps.get(key);
        // An unknown key or subkey counts as not fresh.
        if (subMap == null) return false;
        Long timestamp = subMap.get(subkey);
        if (timestamp == null) return false;
        return (System.currentTimeMillis() - timestamp <= expiryMillis);
    }
}
