/*
 * Keyed cache contract that also takes values through offer and returns them through poll.
 */
package com.velberia.bitmap;

public interface PooledCache<K, V> {

    V get(K key, boolean mustReturn);

    V put(K key, V value);

    void offer(V value);

    V poll();

    String toDebugString();

}
