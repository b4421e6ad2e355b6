package com.velberia.cache;

/**
 * A value kept in a PausableLruCache; its size counts against the cache's limit.
 */
public interface CacheValue extends Sizeable {

    int getSize();
}
