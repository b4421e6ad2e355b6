package com.velberia.exchange.adapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes an EAS (WBXML) document. A tag is its code page times 64 plus its token.
 */
public class Serializer {

    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    private final ArrayList<Integer> mOpen = new ArrayList<Integer>();
    private int mPage = 0;

    public Serializer() {
        mOut.write(0x03); // WBXML 1.3
        mOut.write(0x01); // unknown public id
        mOut.write(106); // UTF-8
        mOut.write(0x00); // no string table
    }

    public Serializer start(int tag) throws IOException {
        writeTag(tag, true);
        mOpen.add(tag);
        return this;
    }

    public Serializer end() throws IOException {
        if (mOpen.isEmpty()) {
            throw new IOException("end() without start()");
        }
        mOpen.remove(mOpen.size() - 1);
        mOut.write(0x01);
        return this;
    }

    /** A tag holding the text value. */
    public Serializer data(int tag, String value) throws IOException {
        if (value == null) {
            writeTag(tag, false);
            return this;
        }
        start(tag);
        text(value);
        return end();
    }

    public Serializer text(String value) throws IOException {
        mOut.write(0x03); // STR_I
        mOut.write(value.getBytes("UTF-8"));
        mOut.write(0x00);
        return this;
    }

    public void done() throws IOException {
        if (!mOpen.isEmpty()) {
            throw new IOException("unclosed tags: " + mOpen);
        }
    }

    public byte[] toByteArray() {
        return mOut.toByteArray();
    }

    private void writeTag(int tag, boolean hasContent) {
        int page = tag >> 6;
        if (page != mPage) {
            mOut.write(0x00); // SWITCH_PAGE
            mOut.write(page);
            mPage = page;
        }
        mOut.write((tag & 0x3F) | (hasContent ? 0x40 : 0));
    }
}
