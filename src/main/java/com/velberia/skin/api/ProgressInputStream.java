/*
 * Wraps an InputStream and reports the running total of bytes returned by each read or skip to a
 * ProgressListener; the wrapped stream does the actual reading.
 */
package com.velberia.skin.api;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {

    private final ProgressListener listener;

    /**
     * Running total across all calls; only reportProgress changes it, since the locals named
     * bytesRead in the read methods shadow it.
     */
    private long bytesRead;

    protected ProgressInputStream(InputStream in, ProgressListener listener) {
        super(in);
        this.listener = listener;
        bytesRead = 0;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        reportProgress(b);
        return b;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int bytesRead = in.read(buffer);
        reportProgress(bytesRead);
        return bytesRead;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int bytesRead = in.read(buffer, byteOffset, byteCount);
        reportProgress(bytesRead);
        return bytesRead;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = in.skip(byteCount);
        reportProgress(skipped);
        return skipped;
    }

    private void reportProgress(long bytesReadThisTime) {
        // Skips -1 at end of stream and 0, so the listener fires only when the total grows.
        if (bytesReadThisTime > 0) {
            bytesRead += bytesReadThisTime;
            listener.onBytesRead(bytesRead);
        }
    }
}
