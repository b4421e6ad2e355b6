package com.velberia.mail.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Loads the rows of a uri as an {@link ObjectCursor} of T, reloading when they change. */
public class ObjectCursorLoader<T> extends ModelCursorLoader<ObjectCursor<T>> {
    private final CursorCreator<T> mFactory;

    public ObjectCursorLoader(Context context, Uri uri, String[] projection,
            CursorCreator<T> factory) {
        super(context, uri, projection);
        mFactory = factory;
    }

    @Override
    protected ObjectCursor<T> createResult(Cursor c) {
        return new ObjectCursor<T>(c, mFactory);
    }
}
