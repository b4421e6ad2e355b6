package com.velberia.emailcommon.internet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The header fields of a MIME part, in order. Values are kept as they arrive (unfolded on read by
 * the callers through MimeUtility).
 */
public class MimeHeader {
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_CONTENT_ID = "Content-ID";

    /**
     * Internal field: where the store finds the part on the server (the IMAP section, for
     * example "1.2"). It is never written out.
     */
    public static final String HEADER_STORE_DATA = "X-Store-Data";

    private static class Field {
        final String name;
        final String value;

        Field(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private final ArrayList<Field> mFields = new ArrayList<Field>();

    public void clear() {
        mFields.clear();
    }

    public String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values == null ? null : values[0];
    }

    public void addHeader(String name, String value) {
        mFields.add(new Field(name, value));
    }

    public void setHeader(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        removeHeader(name);
        addHeader(name, value);
    }

    /**
     * All values of the field, or null when there is none.
     */
    public String[] getHeader(String name) {
        ArrayList<String> values = new ArrayList<String>();
        for (Field field : mFields) {
            if (field.name.equalsIgnoreCase(name)) {
                values.add(field.value);
            }
        }
        return values.isEmpty() ? null : values.toArray(new String[values.size()]);
    }

    public void removeHeader(String name) {
        for (int i = mFields.size() - 1; i >= 0; i--) {
            if (mFields.get(i).name.equalsIgnoreCase(name)) {
                mFields.remove(i);
            }
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Field field : mFields) {
            if (HEADER_STORE_DATA.equalsIgnoreCase(field.name)) {
                continue;
            }
            sb.append(field.name).append(": ")
                    .append(MimeUtility.foldAndEncode(field.value, field.name.length() + 2))
                    .append("\r\n");
        }
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Field field : mFields) {
            sb.append(field.name).append('=').append(field.value).append('\n');
        }
        return sb.toString();
    }
}
