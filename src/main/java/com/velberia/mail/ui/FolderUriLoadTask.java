package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.velberia.email.logger.LogUtils;

/**
 * Queries a folder's uri in the background. For a folder's refresh uri the query is what asks the
 * provider to sync the folder.
 */
public class FolderUriLoadTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final Uri uri;

    public FolderUriLoadTask(Context context, Uri uri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, null, null, null, null);
        } catch (RuntimeException e) {
            LogUtils.e(e, "query of %s failed", uri);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
