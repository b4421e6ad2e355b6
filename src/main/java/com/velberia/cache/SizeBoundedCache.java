/*
 * Splits a maximum item count between an Android LruCache and an access-ordered LinkedHashMap. The
 * LruCache measures its entries through the overridable sizeOf.
 */
package com.velberia.cache;

import android.support.v4.util.LruCache;

import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class SizeBoundedCache<K, V extends Sizeable> {

    private final LinkedHashMap<K, V> map;
    private final LruCache<K, V> lruCache;
    private final boolean enabled = false;

    private final LinkedBlockingQueue<V> droppedValues;

    private final int countLimit;

    public SizeBoundedCache(int maxItems, float percentLru) {
        // With accessOrder set to true, iteration runs from the least to the most recently
        // accessed entry.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
        this.droppedValues = new LinkedBlockingQueue<V>();
        // For example, maxItems 100 and percentLru 0.25 give an LruCache of 25 units and a
        // countLimit of 75; a share that rounds to 0 leaves lruCache null.
        int lruSize = Math.round(maxItems * percentLru);
        if (lruSize > 0) {
            this.lruCache = new LruEntryCache(lruSize);
        } else {
            this.lruCache = null;
        }
        this.countLimit = maxItems - lruSize;
    }

    /**
     * The default of 1 per value makes the LruCache limit a count of entries.
     */
    protected int sizeOf(V value) {
        return 1;
    }

    private class LruEntryCache extends LruCache<K, V> {
        public LruEntryCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(K key, V value) {
            return SizeBoundedCache.this.sizeOf(value);
        }
    }
}
