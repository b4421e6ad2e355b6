/*
 * Builds a single-choice folder picker. In the background it queries the account's folder list,
 * including local folders, filters it, and flattens the hierarchy into the parallel arrays
 * mFolders and mFoldersName, which share indexes. When a row is tapped, the target conversations
 * are moved out of the current folder into the chosen one.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;

public class SingleFolderSelectionDialog extends FolderSelectionDialog {

    public SingleFolderSelectionDialog(Context context, Account account, ConversationUpdater
            updater, Collection<Conversation> target, boolean isBatch, Folder currentFolder,
            View.OnClickListener listener, long virtualMailboxId) {
        super(context, account, updater, target, isBatch, currentFolder, listener, virtualMailboxId);
    }

    @Override
    protected void updateAdapterInBackground(Context context) {
        Cursor c = null;
        try {
            // Prefers the full folder list URI and falls back to the plain folder list when that
            // is empty; the selection asks the provider to include local folders as well.
            c = context.getContentResolver().query(
                    !Utils.isEmpty(mAccount.fullFolderListUri) ? mAccount.fullFolderListUri
                            : mAccount.folderListUri, UIProvider.FOLDERS_PROJECTION,
                    "include_local = true", null, null);
            // The current folder is passed to the adapter only when virtualMailboxId is -1;
            // otherwise null is passed.
            FolderSelectorAdapter fsa = new UserFolderHierarchicalFolderSelectorAdapter(context,
                    AddableFolderSelectorAdapter.filterFolders(c, null, virtualMailboxId,
                            mCurrentFolder, mAccount), R.layout.single_folders_view, null,
                    virtualMailboxId == -1 ? mCurrentFolder : null);
            final int size = fsa.mFolderRows.size();
            mFoldersName = new String[size];
            mFolders = new Folder[size];
            for (int i = 0; i < size; i++) {
                mFolders[i] = fsa.mFolderRows.get(i).getFolder();
                String folderNameTemp = fsa.mFolderRows.get(i).mPathName;
                String folderPathName = mFolders[i].name;

                // Local virtual folders get the localized prefix on both the path label and the
                // bare name, so whichever one is chosen below carries it.
                if (mFolders[i].isLocalVirtualFoder()) {
                    folderNameTemp = mContext.getResources().getString(
                            R.string.local_mail_pre_name)
                            + fsa.mFolderRows.get(i).mPathName;
                }

                if (mFolders[i].isLocalVirtualFoder()) {
                    folderPathName = mContext.getResources().getString(
                            R.string.local_mail_pre_name)
                            + mFolders[i].name;
                }
                // Rows with an empty path name fall back to the folder name. For example, a local
                // folder named Inbox with no path shows as the prefix followed by Inbox.
                mFoldersName[i] = TextUtils.isEmpty(fsa.mFolderRows.get(i).mPathName) ? folderPathName
                        : folderNameTemp;

            }

        } finally {
            // The cursor is closed in finally so it is released even when filtering or adapter
            // construction throws.
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    protected void onListItemClick(int position) {

        Object item = mAdapter.getItem(position);
        if (item instanceof FolderSelectorAdapter.FolderRow) {
            Folder f = ((FolderSelectorAdapter.FolderRow) item).getFolder();

            final ArrayList<FolderOperation> add = new ArrayList<FolderOperation>();
            // The two operations together form a move: false removes the current folder from the
            // targets and true adds the tapped folder. Both are applied in one assignFolder call.
            add.add(new FolderOperation(mCurrentFolder, false));
            add.add(new FolderOperation(f, true));
            mUpdater.assignFolder(add, mTarget, mBatch, false, true);
            mDialog.dismiss();
            // Any open action mode is also finished once the move has been issued and the dialog
            // dismissed.
            if (mActionMode != null)
                mActionMode.finish();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
