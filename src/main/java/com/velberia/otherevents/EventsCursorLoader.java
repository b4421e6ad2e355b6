/*
 * Loads a Cursor from a content provider on a background thread and hands it to the loader's
 * consumer, keeping the latest result so it can be redelivered on restart and closed once replaced
 * or reset. queryCursor runs the query with a CancellationSignal that cancelLoadInBackground can
 * fire from another thread; the signal field is shared under the loader's monitor. Each fresh
 * cursor is filled and gets a ForceLoadContentObserver, so provider change notifications lead to a
 * reload, and the optional UnreadListener is called after every query.
 */
package com.velberia.otherevents;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

public class EventsCursorLoader extends AsyncTaskLoader<Cursor>{
    /**
     * Latest result; onStartLoading redelivers it, deliverCursor closes it when a different cursor
     * replaces it, onReset closes and clears it.
     */
    Cursor cursor;
    Uri uri;
    String[] projection;
    String selection;
    String sortOrder;
    String[] selectionArgs;
    /**
     * Non-null only while a query runs; always read and written under synchronized(this) so the
     * cancelling thread and the loading thread see the same value.
     */
    CancellationSignal cancellationSignal;
    private UnreadListener listener;
    /**
     * One observer shared by every cursor this loader produces; a change notification forces a
     * reload while started, or marks content as changed for the next onStartLoading.
     */
    final ForceLoadContentObserver contentObserver;

    @Override
    public void deliverResult(Cursor cursor)
    {
        // Routed through deliverCursor so the close-on-reset and close-previous rules apply to
        // every result.
        deliverCursor(cursor);
    }

    @Override
    public Cursor loadInBackground()
    {
        return queryCursor();
    }

    @Override
    public void onCanceled(Cursor cursor)
    {
        // A result that completes after cancellation is never delivered, so it is closed here.
        closeCursor(cursor);
    }

    public Cursor queryCursor()
    {
        synchronized (this)
        {
            // Checked under the lock, so a cancel that came before any signal existed stops the
            // load with OperationCanceledException instead of starting a query nobody can cancel.
            if (isLoadInBackgroundCanceled())
                throw new OperationCanceledException();

            cancellationSignal = new CancellationSignal();
        }

        Cursor cursor = null;
        try
        {
            // 0. query cursor
            cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);

            // 1. Ensure the cursor window is filled
            if (cursor != null)
            {
                // The observer is registered only after the count succeeds; on any
                // RuntimeException the cursor is closed before rethrowing so it does not stay
                // open.
                try
                {
                    cursor.getCount();
                    cursor.registerContentObserver(contentObserver);
                }
                catch (final RuntimeException ex)
                {
                    cursor.close();
                    throw ex;
                }
            }

            // 1.1 notify the listener that the query is done
            if (listener != null)
                listener.onDataQueried();
        }
        finally
        {
            synchronized (this)
            {
                // Cleared in finally, also when the query throws, so a later cancel does not act
                // on a finished query's signal.
                cancellationSignal = null;
            }
        }

        return cursor;
    }

    @Override
    public void cancelLoadInBackground()
    {
        // super cancels the task itself; the signal also aborts a query already running inside the
        // content resolver.
        super.cancelLoadInBackground();

        synchronized (this)
        {
            if (cancellationSignal != null)
                cancellationSignal.cancel();
        }
    }

    public void deliverCursor(Cursor cursor)
    {
        // After reset no consumer should get data, so a late result is closed rather than stored.
        if (isReset())
        {
            if (cursor != null)
                cursor.close();
        }
        else
        {
            // The identity check matters because onStartLoading redelivers the same cursor;
            // closing it then would close the one just delivered.
            final Cursor oldCursor = this.cursor;
            this.cursor = cursor;

            // The cursor is stored even when stopped, so the next onStartLoading can deliver it.
            if (isStarted())
            {
                super.deliverResult(cursor);
            }

            // play nice and close the old cursor
            if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed())
            {
                oldCursor.close();
            }
        }
    }

     public EventsCursorLoader(Context context, Uri uri, String[] projection, String selection,
             String[] selectionArgs, String sortOrder, UnreadListener listener) {
         super(context);
         this.listener = listener;
         contentObserver = new ForceLoadContentObserver();
         this.uri = uri;
         this.projection = projection;
         this.selection = selection;
         this.selectionArgs = selectionArgs;
         this.sortOrder = sortOrder;
     }

     @Override
     protected void onStartLoading()
     {
         // Example: first start has no cursor, so it only forceLoads; a later start redelivers the
         // cached cursor and reloads only if content changed meanwhile.
         if (cursor != null)
             deliverCursor(cursor);

         if (takeContentChanged() || cursor == null)
             forceLoad();
     }

     @Override
     protected void onStopLoading()
     {
         cancelLoad();
     }

     public void closeCursor(Cursor cursor)
     {
         if (cursor != null && !cursor.isClosed())
             cursor.close();
     }

     @Override
     protected void onReset()
     {
         // The cached cursor is closed and nulled after stopping, so a later start runs a fresh
         // query.
         super.onReset();
         onStopLoading();
         if (cursor != null && !cursor.isClosed())
             cursor.close();
         cursor = null;
     }

     /**
      * Called from queryCursor after each query, on the worker thread when reached through
      * loadInBackground, and also when the cursor is null.
      */
     public interface UnreadListener {
         public void onDataQueried();
     }
}
