package com.velberia.mail.content;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads the rows of a uri as an {@link ObjectCursor} in the background, reloading when the
 * rows change. {@link ObjectCursorLoader} and {@link CursorLoaderBase} are its two forms.
 */
abstract class ModelCursorLoader<R extends ObjectCursor<?>> extends AsyncTaskLoader<R> {
    private final ForceLoadContentObserver mObserver;
    private Uri mUri;
    private final String[] mProjection;
    private R mResult;

    ModelCursorLoader(Context context, Uri uri, String[] projection) {
        super(context);
        mObserver = new ForceLoadContentObserver();
        mUri = uri;
        mProjection = projection;
    }

    /** Wraps the rows the query returned. */
    protected abstract R createResult(Cursor c);

    @Override
    public R loadInBackground() {
        final Cursor inner = getContext().getContentResolver().query(mUri, mProjection, null,
                null, null);
        if (inner == null) {
            return null;
        }
        inner.getCount();
        inner.registerContentObserver(mObserver);
        final R result = createResult(inner);
        result.fillCache();
        return result;
    }

    @Override
    public void deliverResult(R result) {
        if (isReset()) {
            if (result != null) {
                result.close();
            }
            return;
        }
        final R old = mResult;
        mResult = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
        if (old != null && old != result && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(R result) {
        if (result != null && !result.isClosed()) {
            result.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mResult != null && !mResult.isClosed()) {
            mResult.close();
        }
        mResult = null;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }
}
