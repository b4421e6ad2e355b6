package com.velberia.mail.content;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseArray;

/**
 * A cursor that also hands out each row as a model object, made by the given
 * {@link CursorCreator} and kept once made.
 */
public class ObjectCursor<T> extends CursorWrapper {
    private final SparseArray<T> mCache;
    private final CursorCreator<T> mFactory;

    public ObjectCursor(Cursor cursor, CursorCreator<T> factory) {
        super(cursor);
        if (cursor != null) {
            mCache = new SparseArray<T>(cursor.getCount());
        } else {
            mCache = null;
        }
        mFactory = factory;
    }

    /** The model of the current row; null before the first and after the last row. */
    public final T getModel() {
        final Cursor c = getWrappedCursor();
        if (c == null || isBeforeFirst() || isAfterLast()) {
            return null;
        }
        final int position = c.getPosition();
        final T cached = mCache.get(position);
        if (cached != null) {
            return cached;
        }
        final T model = mFactory.createFromCursor(c);
        mCache.put(position, model);
        return model;
    }

    /** Makes the model of every row now, so later calls to getModel only read the cache. */
    public final void fillCache() {
        final Cursor c = getWrappedCursor();
        if (c == null || !c.moveToFirst()) {
            return;
        }
        do {
            getModel();
        } while (c.moveToNext());
    }

    @Override
    public void close() {
        super.close();
        if (mCache != null) {
            mCache.clear();
        }
    }
}
