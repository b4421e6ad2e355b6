package com.velberia.mail.utils;

import android.os.Bundle;

/**
 * A cursor which carries a bundle of extra information.
 *
 */
public class BundledMatrixCursor extends IndexedMatrixCursor {

    /** Bundle holding extra information */
    final private Bundle extras;

    public BundledMatrixCursor(String[] columnNames, int initialCapacity, Bundle extras) {
        super(columnNames, initialCapacity);
        this.extras = extras;
    }

    /**
     * Returns the same Bundle instance passed to the constructor, which may be null.
     */
    @Override
    public Bundle getExtras() {
        return extras;
    }
}
