/*
 * Keyed bitmap cache, with a blocking mode set through setBlocking.
 */
package com.velberia.bitmap;

public interface BitmapCache extends PooledCache<DecodeTask.Request, ReusableBitmap> {

    void setBlocking(boolean blocking);
}
