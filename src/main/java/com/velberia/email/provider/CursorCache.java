/*
 * Holds up to 24 cursors per instance in an LruCache keyed by string, together with a list of
 * tokens and hit/miss statistics. Invalidation is all-or-nothing: clear and invalidate evict every
 * cursor and mark every outstanding token invalid. invalidateAll repeats that for each instance in
 * the static sInstances list, and CacheStats.toString formats the per-cache numbers.
 */
package com.velberia.email.provider;

import android.database.Cursor;
import android.net.Uri;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  CursorCache is a Last Recently Used (LRU) memory cache for Cursors.
 */
public final class CursorCache {

    private static int sCounter = 0;
    // The cursor tokens
    private static final CounterMap<String> sTokens = new CounterMap<String>();
    private static final ArrayList<CursorCache> sInstances = new ArrayList<CursorCache>();
    // Map of Cursors to their counts
    static final CounterMap<Cursor> sCursorTokens = new CounterMap<Cursor>(24);
    static class CacheStats {
        private String name;
        private long hitTime;
        private long hitTimeCount;
        private long missTime;
        private long missTimeCount;
        private int hits;
        private int misses;
        private int invalidations;
        private int bypassed;
        private int tokenCount;
        private int cursorCount;
        private CursorCache cache;

        private static void appendStat(StringBuilder sb, String name, Object value) {
            sb.append(", ");
            sb.append(name);
            sb.append(": ");
            sb.append(value);
        }

        @Override
        public String toString() {
            String result;
            if (hits + misses == 0) {
                result = "No cache";
            } else {
                // Bypassed lookups are reported as misses; for example, 6 hits, 1 miss and 1
                // bypass give Misses 2 and Hit% 6*100/8 = 75, using integer division.
                int lookups = misses + bypassed;
                int total = hits + lookups;

                StringBuilder sb = new StringBuilder();
                sb.append("Cache " + name);
                // Live counts come from the attached cache when there is one, otherwise from the
                // stored counts.
                appendStat(sb, "Cursors", cache == null ? cursorCount : cache.size());
                appendStat(sb, "Hits", hits);
                appendStat(sb, "Misses", misses + bypassed);
                appendStat(sb, "Inval", invalidations);
                appendStat(sb, "Tokens", cache == null ? tokenCount : cache.tokens.size());
                appendStat(sb, "Hit%", hits * 100 / total);
                // Accumulated times are divided by 1E06 and then by their sample counts to give
                // averages.
                appendStat(sb, "\nHit time", hitTime / 1E06 / hitTimeCount);
                appendStat(sb, "Miss time", missTime / 1E06 / missTimeCount);
                result = sb.toString();
            }
            return result;
        }
    }

    /**
     * Wraps a HashMap from key to Integer count; the capacity constructor only presizes the map.
     */
    static class CounterMap<T> {
        private HashMap<T, Integer> map;

        CounterMap(int capacity) {
            map = new HashMap<T, Integer>(capacity);
        }

        CounterMap() {
            map = new HashMap<T, Integer>();
        }
    }

    public int size() {
        return cache.size();
    }

    @SuppressWarnings("serial")
    static class CacheTokenList extends ArrayList<CacheToken> {
        /**
         * Marks every token invalid before emptying the list, so holders of earlier tokens see
         * them as stale and the list starts fresh.
         */
        void invalidateTokens() {
            for (CacheToken token: this) {
                token.invalidate();
            }
            this.clear();
        }
    }

    public static class CacheToken {
        // The string key for this token
        private String key;
        // True if valid
        private boolean valid;

        void invalidate() {
            valid = false;
        }

        /**
         * Equality and hashing use only key, so two tokens for the same key are equal whatever
         * their valid flags.
         */
        @Override
        public boolean equals(Object cacheTokenObject) {
            if (cacheTokenObject instanceof CacheToken) {
                return ((CacheToken)cacheTokenObject).key.equals(key);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    // The cache itself
    private LruCache<String, Cursor> cache = new LruCache<String, Cursor>(24);
    // List of cache tokens
    CacheTokenList tokens = new CacheTokenList();
    // Statistics for this cache
    private CacheStats stats = new CacheStats();

    /**
     * Invalidate the entire cache; we simply invalidate all tokens and evict all entries
     */
    public synchronized void clear() {
        invalidate(null, null, null);
    }

    /**
     * Whatever the arguments, each call counts one invalidation, empties the LRU and invalidates
     * all tokens. It is synchronized on the instance, and clear reenters the same lock.
     */
    public synchronized void invalidate(String qString, Uri qUri, String qTable) {
        stats.invalidations++;
        cache.evictAll();
        tokens.invalidateTokens();
    }

    /**
     * Not synchronized itself; each instance's clear takes that instance's lock in turn.
     */
    public static void invalidateAll() {
        for (CursorCache cache : sInstances) {
            cache.clear();
        }
    }
}
