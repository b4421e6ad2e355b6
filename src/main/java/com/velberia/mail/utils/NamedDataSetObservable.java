package com.velberia.mail.utils;

import android.database.DataSetObservable;

/**
 * A DataSetObservable with a name, so logs can tell which one (account, folder, drawer ...)
 * notified its observers.
 */
public class NamedDataSetObservable extends DataSetObservable {
    private final String mName;

    public NamedDataSetObservable(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "[" + mName + "] observers:" + mObservers.size();
    }
}
