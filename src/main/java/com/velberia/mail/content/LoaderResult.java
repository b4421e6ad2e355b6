package com.velberia.mail.content;

import android.database.Cursor;

/** The result of a {@link CursorLoaderBase}: an {@link ObjectCursor} over the loaded rows. */
public class LoaderResult<T> extends ObjectCursor<T> {
    public LoaderResult(Cursor cursor, CursorCreator<T> factory) {
        super(cursor, factory);
    }

    /** The model of the current row, as {@link #getModel()}. */
    public T getItem() {
        return getModel();
    }
}
