package com.velberia.mail.ui;

import android.content.Context;

import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.FolderUri;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Collects the folders a conversation is in, other than the folder being shown, for display
 * beside the conversation.
 */
public class FolderDisplayer {
    protected final Context mContext;
    protected final SortedSet<Folder> mFoldersSortedSet = new TreeSet<Folder>();

    public FolderDisplayer(Context context) {
        mContext = context;
    }

    /**
     * Takes the conversation's folders, leaving out the one at folderUri and, in a folder of type
     * folderType that is an inbox, the inboxes.
     */
    public void loadConversationFolders(Conversation conv, FolderUri folderUri, int folderType) {
        mFoldersSortedSet.clear();
        if (conv == null || conv.getRawFolders() == null) {
            return;
        }
        for (Folder folder : conv.getRawFolders()) {
            if (folder == null || (folderUri != null && folderUri.equals(folder.folderUri))) {
                continue;
            }
            if ((folderType & 2) != 0 && folder.isType(2)) {
                continue;
            }
            mFoldersSortedSet.add(folder);
        }
    }
}
