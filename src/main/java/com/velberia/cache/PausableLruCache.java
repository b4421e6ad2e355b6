/*
 * A size-bounded cache of CacheValue entries whose sizes come from getSize, plus a pause flag
 * guarded by a private lock.
 */
package com.velberia.cache;

public class PausableLruCache extends SizeBoundedCache<Object, CacheValue> implements
        Pausable {

    private boolean paused = false;
    private final Object lock = new Object();

    public PausableLruCache(int maxItems, float percentLru) {
        super(maxItems, percentLru);
    }

    @Override
    protected int sizeOf(CacheValue value) {
        return value.getSize();
    }

    @Override
    public void setPaused(boolean paused) {
        synchronized (lock) {
            this.paused = paused;
            if (!this.paused) {
                // Clearing the flag wakes every thread waiting on the lock; setting it wakes none.
                lock.notifyAll();
            }
        }
    }
}
