package com.velberia.email.mail.store.imap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An atom or quoted string of a response.
 */
public class ImapSimpleString extends ImapString {
    private String mString;

    ImapSimpleString(String string) {
        mString = string == null ? "" : string;
    }

    @Override
    public void destroy() {
        mString = null;
        super.destroy();
    }

    @Override
    public String getString() {
        return mString;
    }

    @Override
    public InputStream getAsStream() {
        return new ByteArrayInputStream(mString.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "\"" + mString + "\"";
    }
}
