package com.velberia.mail.ui;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Loader that keeps its last result, delivers it again when restarted and releases
 * results that are replaced, cancelled or reset.
 */
public abstract class ResultLoader<T> extends AsyncTaskLoader<T> {
    private T mResult;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered again straight away on restart.
        if (mResult != null) {
            deliverResult(mResult);
        }

        // A reload runs only if content changed while stopped or nothing is cached.
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void deliverResult(T data) {
        // A result arriving after reset is released instead of kept.
        if (isReset()) {
            if (data != null) {
                onReleaseResult(data);
            }
            return;
        }

        // References to the old data are replaced here so they can be freed.
        T oldResult = mResult;
        mResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old result is released after the new one is delivered. A redelivery of the same
        // object is not released.
        if (oldResult != null && oldResult != mResult) {
            onReleaseResult(oldResult);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped.
        onStopLoading();

        if (mResult != null) {
            onReleaseResult(mResult);
        }
        mResult = null;
    }

    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);

        // A cancelled result is never delivered, so it is released here.
        if (data != null) {
            onReleaseResult(data);
        }
    }

    /**
     * Subclasses implement this method to release any data that they may have any hanging
     * resources for.
     */
    protected abstract void onReleaseResult(T data);
}
