/*
 * Discards every byte written and only counts them; bulk writes from the OutputStream defaults
 * reach write(int) once per byte.
 */
package com.velberia.emailcommon.utility;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
    private long mCount;

    public CountingOutputStream() {
    }

    public long getCount() {
        return mCount;
    }

    @Override
    public void write(int oneByte) throws IOException {
        mCount++;
    }
}
