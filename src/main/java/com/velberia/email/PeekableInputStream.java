/*
 * Wraps a stream so a caller can look at the next byte without consuming it. peekByte reads one
 * byte and keeps it, and the next read of either form returns that byte before reading on from the
 * source.
 */
package com.velberia.email;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * A stream that allows peeking at the next byte without consuming it.
 */
public class PeekableInputStream extends InputStream {
    private final InputStream source;
    private int peekedByte;
    private boolean peeked;

    public PeekableInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        if (!peeked) {
            return source.read();
        } else {
            peeked = false;
            return peekedByte;
        }
    }

    public int peekByte() throws IOException {
        // Repeated peeks return the same byte; end of stream (-1) is kept as well, so the next
        // read returns -1 once.
        if (!peeked) {
            peekedByte = read();
            peeked = true;
        }
        return peekedByte;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!peeked) {
            return source.read(buffer, offset, length);
        } else if (peekedByte == -1) {
            peeked = false;
            return -1;
        } else {
            // The peeked byte fills buffer[offset] and the rest comes from the source. With length
            // 4 and a source that gives 3 bytes, the result is 4; with the source at its end, the
            // result is 1.
            buffer[offset] = (byte) peekedByte;
            peeked = false;
            int read = source.read(buffer, offset + 1, length - 1);
            return (read == -1) ? 1 : read + 1;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "PeekableInputStream(in=%s, peeked=%b, peekedByte=%d)",
                source.toString(), peeked, peekedByte);
    }
}
