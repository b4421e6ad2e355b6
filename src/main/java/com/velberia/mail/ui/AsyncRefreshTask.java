package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Asks the provider to sync a folder off the main thread: a query of the folder's refresh (or
 * load-more) uri starts the sync.
 */
public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final Uri refreshUri;

    public AsyncRefreshTask(Context context, Uri refreshUri) {
        this.context = context.getApplicationContext();
        this.refreshUri = refreshUri;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Cursor cursor = context.getContentResolver().query(refreshUri, null, null, null, null);
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
