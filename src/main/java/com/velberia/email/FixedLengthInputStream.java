package com.velberia.email;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * InputStream that reads a certain number of bytes from an underlying stream.
 * When the limit is reached, {@code read()} will treat the underlying stream
 * as ended for this stream only without touching the underlying stream.
 */
public class FixedLengthInputStream extends InputStream {
    private final InputStream source;
    private final int length;
    private int bytesRead;

    public FixedLengthInputStream(InputStream source, int length) {
        this.source = source;
        this.length = length;
    }

    @Override
    public int available() {
        return length - bytesRead;
    }

    @Override
    public int read() throws IOException {
        if (bytesRead < length) {
            ++bytesRead;
            return source.read();
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (bytesRead < this.length) {
            int read = source.read(buffer, offset,
                    Math.min(this.length - bytesRead, length));
            if (read != -1) {
                bytesRead += read;
                return read;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "FixedLengthInputStream(in=%s, length=%d)",
                source.toString(), length);
    }
}
