package com.velberia.email.mail.store.imap;

import java.io.InputStream;
import java.util.Locale;

/**
 * A string element; literals keep their bytes (ImapMemoryLiteral), the rest is ImapSimpleString.
 */
public abstract class ImapString extends ImapElement {
    public static final ImapString EMPTY = new ImapSimpleString("");

    @Override
    public final boolean isList() {
        return false;
    }

    @Override
    public final boolean isString() {
        return true;
    }

    public abstract String getString();

    public abstract InputStream getAsStream();

    public boolean isEmpty() {
        return getString().length() == 0;
    }

    /**
     * Case-insensitive comparison, as IMAP keywords compare.
     */
    public boolean is(String s) {
        return s != null && s.equalsIgnoreCase(getString());
    }

    public boolean startsWith(String prefix) {
        return getString().toUpperCase(Locale.US).startsWith(prefix.toUpperCase(Locale.US));
    }

    public int getNumberOrZero() {
        try {
            return Integer.parseInt(getString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
