/*
 * Move dialog variant that loads the account's folder list on the background thread and adds it to
 * the shared adapter as a multi-folder list. Folders the selected conversations already belong to
 * are passed in as disabled. Its OK handler passes the operations held in selectedFolders to the
 * controller, with false as the last argument, where the base class's single tap passes true.
 */
package com.velberia.email.ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.email.ui.folder.FolderListAdapter;
import com.velberia.mail.ui.AddableFolderSelectorAdapter;
import com.velberia.mail.utils.MailUtils;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MultiFolderMoveDialog extends BaseFolderMoveDialog {
    private final boolean noLocalFolders;
    private final HashMap<Uri, FolderOperation> selectedFolders;

    public MultiFolderMoveDialog(Context context, Account account, ConversationListActions listener,
            Collection<Conversation> conversations, boolean isConv, Folder currentFolder, View.OnClickListener containerListener, final long topRefreshFolderId) {
        super(context, account, listener, conversations, isConv, currentFolder, containerListener, topRefreshFolderId);
        this.noLocalFolders = !account.supportsCapability(8192);
        selectedFolders = new HashMap<Uri, FolderOperation >();
    }

    @Override
    protected void loadFolders(Context context) {
        Cursor cursor = null;
        try {
            // The full folder list URI is used when it is present, otherwise the plain one.
            Uri folderUri = MailUtils.isEmpty(account.fullFolderListUri) ?
                    account.folderListUri :
                    account.fullFolderListUri;
            cursor = context.getContentResolver().query(folderUri, MailProjections.FOLDER_PROJECTION, null,
                    null, null);

            // Collect the parent folders of the conversations; these are shown as disabled.
            final HashSet<String> disableFolders = new HashSet<String>();
            // For example, one conversation in folders A and B plus one with no raw folders, while
            // viewing C, gives the disabled set {A, B, C}.
            for (Conversation conv : conversations) {
                final List<Folder> list = conv.getRawFolders();
                if (list != null && list.size() > 0) {
                    disableFolders.addAll(Arrays.asList(Folder.getUriArray(list)));
                } else {
                    // put the current folder as the disabled folder
                    disableFolders.add(folder.folderUri.fullUri.toString());
                }
            }

            // Get disabled folder status
            FolderListAdapter createFolder = new FolderListAdapter(context,
                    AddableFolderSelectorAdapter.filterFolders(cursor, ImmutableSet.of(1024),
                            folderId, folder, account), disableFolders, R.layout.multi_folders_view, null, folderId);
            // This runs on the background thread; the base class shows the dialog only afterwards,
            // in onPostExecute.
            adapter.addAdapter(createFolder);
        } finally {
            // The cursor is closed even if the query or the adapter building throws; a null cursor
            // is skipped.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Nothing is applied without a controller.
                if (controller != null) {
                    controller.applyLabelChanges(selectedFolders.values(), conversations, conversationMode, true, false);

                }

                break;
        }
    }
}
