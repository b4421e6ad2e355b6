package com.velberia.mail.utils;

import android.os.Bundle;

/**
 * A {@link MatrixCursorWithCachedColumns} that takes an extra {@link Bundle} and
 * returns it in response to {@link #getExtras()}.
 */
public class MatrixCursorWithExtra extends MatrixCursorWithCachedColumns {
    private final Bundle mExtras;

    public MatrixCursorWithExtra(String[] columnNames, int initialCursorSize, Bundle extras) {
        super(columnNames, initialCursorSize);
        // The bundle is kept as passed, and getExtras returns that same instance, or null if null
        // was given.
        mExtras = extras;
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }
}
