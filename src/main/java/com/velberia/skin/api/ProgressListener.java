package com.velberia.skin.api;

/**
 * Receives the cumulative number of bytes read from a stream.
 */
public interface ProgressListener {

    /**
     * @param bytesRead     cumulative bytes ended at this point
     */
    public void onBytesRead(long bytesRead);
}
