package com.velberia.mail.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads the rows of a uri as a {@link LoaderResult} of T, reloading when they change.
 * Subclasses may wrap the rows in their own result ({@link #createResult}) and act on each
 * delivery ({@link #deliverLoaderResult}).
 */
public class CursorLoaderBase<T> extends ModelCursorLoader<LoaderResult<T>> {
    private final CursorCreator<T> mFactory;

    public CursorLoaderBase(Context context, Uri uri, String[] projection,
            CursorCreator<T> factory) {
        super(context, uri, projection);
        mFactory = factory;
    }

    @Override
    protected LoaderResult<T> createResult(Cursor c) {
        return new LoaderResult<T>(c, mFactory);
    }

    @Override
    public final void deliverResult(LoaderResult<T> result) {
        deliverLoaderResult(result);
    }

    public void deliverLoaderResult(LoaderResult<T> result) {
        super.deliverResult(result);
    }
}
