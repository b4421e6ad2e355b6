package com.velberia.email.mail.store.imap;

/**
 * One element of an IMAP response: a string (atom, quoted string, literal) or a list.
 */
public abstract class ImapElement {
    private boolean mDestroyed = false;

    public abstract boolean isList();

    public abstract boolean isString();

    /**
     * Frees what the element holds (literal data); a destroyed element must not be used.
     */
    public void destroy() {
        mDestroyed = true;
    }

    protected boolean isDestroyed() {
        return mDestroyed;
    }
}
