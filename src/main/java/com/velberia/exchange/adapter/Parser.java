package com.velberia.exchange.adapter;

import com.velberia.email.mail.attachment.ErrorCodeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads an EAS (WBXML) document tag by tag. A tag is its code page times 64 plus its token.
 */
public abstract class Parser {

    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int DONE = 1;
    public static final int START = 2;
    public static final int END = 3;
    public static final int TEXT = 4;
    public static final int OPAQUE = 5;

    private final InputStream in;
    private final ArrayList<Integer> openTags = new ArrayList<Integer>();
    private byte[] stringTable = new byte[0];
    private int page;
    private boolean pendingEnd;
    private int type;
    private String text;
    private byte[] opaque;

    /** the tag of the last start tag read */
    public int tag;

    public Parser(InputStream in) throws IOException {
        this.in = in;
        readByte(); // version
        if (readInt() == 0) { // public id given as a string table index
            readInt();
        }
        readInt(); // charset
        stringTable = readBytes(readInt());
    }

    public abstract boolean parse() throws IOException, ErrorCodeException;

    public InputStream getInput() {
        return in;
    }

    /**
     * The next start tag inside endingTag, or END when endingTag closes; at the end of the
     * document END_DOCUMENT if endingTag is START_DOCUMENT.
     */
    public int nextTag(int endingTag) throws IOException {
        while (next() != DONE) {
            if (type == START) {
                return tag;
            }
            if (type == END && lastEnded == endingTag) {
                return END;
            }
        }
        if (endingTag == START_DOCUMENT) {
            return END_DOCUMENT;
        }
        throw new EOFException();
    }

    private int lastEnded;

    /** Skips the rest of the current tag, children included. */
    public void skipTag() throws IOException {
        int depth = openTags.size() + (pendingEnd ? 1 : 0);
        while (next() != DONE) {
            if (type == END && openTags.size() < depth) {
                return;
            }
        }
        throw new EOFException();
    }

    /** The text of the current tag ("" when it has none), its end tag read. */
    public String getValue() throws IOException {
        next();
        if (type == END) {
            return "";
        }
        String value = type == OPAQUE ? new String(opaque, "UTF-8") : text;
        if (next() != END) {
            throw new IOException("no end tag after value");
        }
        return value;
    }

    public int getValueInt() throws IOException {
        String value = getValue().trim();
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    /** The data of the current tag as a stream, its end tag read. */
    public InputStream getValueStream() throws IOException {
        next();
        if (type == END) {
            return new ByteArrayInputStream(new byte[0]);
        }
        byte[] data = type == OPAQUE ? opaque : text.getBytes("UTF-8");
        if (next() != END) {
            throw new IOException("no end tag after value");
        }
        return new ByteArrayInputStream(data);
    }

    private int next() throws IOException {
        if (pendingEnd) {
            pendingEnd = false;
            return ended(tag);
        }
        while (true) {
            int id = in.read();
            switch (id) {
                case -1:
                    return type = DONE;
                case 0x00: // SWITCH_PAGE
                    page = readByte() << 6;
                    break;
                case 0x01: // END
                    if (openTags.isEmpty()) {
                        throw new IOException("unbalanced end tag");
                    }
                    return ended(openTags.remove(openTags.size() - 1));
                case 0x03: // STR_I
                    text = readInlineString();
                    return type = TEXT;
                case 0x83: // STR_T
                    int offset = readInt();
                    int end = offset;
                    while (end < stringTable.length && stringTable[end] != 0) {
                        end++;
                    }
                    text = new String(stringTable, offset, end - offset, "UTF-8");
                    return type = TEXT;
                case 0xC3: // OPAQUE
                    opaque = readBytes(readInt());
                    return type = OPAQUE;
                default:
                    tag = page | (id & 0x3F);
                    if ((id & 0x40) != 0) {
                        openTags.add(tag);
                    } else {
                        pendingEnd = true;
                    }
                    return type = START;
            }
        }
    }

    private int ended(int endedTag) {
        lastEnded = endedTag;
        return type = END;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    private int readInt() throws IOException {
        int result = 0;
        int b;
        do {
            b = readByte();
            result = (result << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return result;
    }

    private byte[] readBytes(int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new EOFException();
            }
            read += n;
        }
        return data;
    }

    private String readInlineString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = readByte()) != 0) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }
}
