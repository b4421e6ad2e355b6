/*
 * Starts a background refresh or load-more request for a mail folder and reports completion to an
 * optional listener. Each new call cancels the task held in the shared field before choosing the
 * folder's URI and launching a new task.
 */
package com.velberia.mail.ui.model;

import android.content.Context;
import android.net.Uri;

import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AsyncRefreshTask;

public class ConversationListModel {
    public interface FolderRefreshListener {
        void onRefreshComplete(Folder folder);
    }

    private AsyncRefreshTask mFolderSyncTask;

    public void requestFolderSync(Context context, final Folder folder, boolean isLoadMore, final FolderRefreshListener listener) {
        if (folder == null) {
            return;
        }
        // Cancelling first keeps at most one sync task referenced by this model.
        if (mFolderSyncTask != null) {
            mFolderSyncTask.cancel(true);
            mFolderSyncTask = null;
        }

        final Uri freshUri;

        if (isLoadMore) {
            freshUri = folder.loadMoreUri;
        } else {
            freshUri = folder.refreshUri;
        }

        // When the chosen URI is null, nothing runs, the listener is never called, and any earlier
        // task stays cancelled.
        if (freshUri != null)
        {
            mFolderSyncTask = new AsyncRefreshTask(context, freshUri) {
                @Override
                protected void onPostExecute(Void value) {
                    // A null listener makes completion silent.
                    if (listener != null) {
                        listener.onRefreshComplete(folder);
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            mFolderSyncTask.execute();
        }
    }

}
