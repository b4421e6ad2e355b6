package com.velberia.email.mail.store.imap;

import java.util.ArrayList;

/**
 * A parenthesized list of a response, and the base of ImapResponse.
 */
public class ImapList extends ImapElement {
    public static final ImapList EMPTY = new ImapList();

    private ArrayList<ImapElement> mList = new ArrayList<ImapElement>();

    void add(ImapElement e) {
        mList.add(e);
    }

    @Override
    public final boolean isList() {
        return true;
    }

    @Override
    public final boolean isString() {
        return false;
    }

    public int size() {
        return mList.size();
    }

    public ImapElement get(int index) {
        return mList.get(index);
    }

    public ImapElement getElementOrNone(int index) {
        return index < mList.size() ? mList.get(index) : null;
    }

    public ImapList getListOrEmpty(int index) {
        ImapElement e = getElementOrNone(index);
        return e != null && e.isList() ? (ImapList) e : EMPTY;
    }

    public ImapString getStringOrEmpty(int index) {
        ImapElement e = getElementOrNone(index);
        return e != null && e.isString() ? (ImapString) e : ImapString.EMPTY;
    }

    /**
     * True when the element at index is the string s (case-insensitive).
     */
    public boolean is(int index, String s) {
        return getStringOrEmpty(index).is(s);
    }

    /**
     * In a list of key/value pairs (a FETCH response), the value after the first key that starts
     * with the prefix; null when none does.
     */
    public ImapElement getKeyedValue(String keyPrefix) {
        for (int i = 0; i < mList.size() - 1; i += 2) {
            if (getStringOrEmpty(i).startsWith(keyPrefix)) {
                return mList.get(i + 1);
            }
        }
        return null;
    }

    /**
     * The key (as sent, e.g. "BODY[1.2]") that starts with the prefix, or null.
     */
    public String getKey(String keyPrefix) {
        for (int i = 0; i < mList.size() - 1; i += 2) {
            if (getStringOrEmpty(i).startsWith(keyPrefix)) {
                return getStringOrEmpty(i).getString();
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        if (mList != null) {
            for (ImapElement e : mList) {
                e.destroy();
            }
            mList = null;
        }
        super.destroy();
    }

    @Override
    public String toString() {
        return mList == null ? "[destroyed]" : mList.toString();
    }
}
