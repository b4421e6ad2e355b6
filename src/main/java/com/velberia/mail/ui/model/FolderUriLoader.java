package com.velberia.mail.ui.model;

import android.content.Context;
import android.net.Uri;

import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.FolderUriLoadTask;

public class FolderUriLoader {

    private FolderUriLoadTask mLoadTask;

    public interface FolderLoadListener {
        public void onFolderLoaded(Folder folder);
    }

    /**
     * Loads the supplied folder's refresh uri (a sync of the folder) in the background. Note that this function
     * will cancel any previous pending load task if it has not yet completed.
     */
    public void loadFolder(Context context, final Folder folder, boolean useChildren,
            final FolderLoadListener listener) {
        // This returns before mLoadTask is touched, so an earlier pending load keeps running.
        if (folder == null) {
            // Can't do anything;
            return;
        }

        // At most one load is kept. The previous one is cancelled, and may be interrupted.
        if (mLoadTask != null) {
            // Disregard old task;
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        Uri uri = useChildren ? folder.childFoldersUri : folder.refreshUri;
        // If the chosen mode has no URI, no task starts and the listener is never called.
        if (uri != null) {
            mLoadTask = new FolderUriLoadTask(context, uri) {

                @Override
                protected void onPostExecute(Void result) {
                    // The listener gets the same Folder object that was passed in. A null listener
                    // is allowed.
                    if (listener != null) {
                        listener.onFolderLoaded(folder);
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            mLoadTask.execute();
        }
    }

}
