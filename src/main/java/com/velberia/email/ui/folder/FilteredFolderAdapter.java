package com.velberia.email.ui.folder;

import android.content.Context;
import android.database.Cursor;

import com.velberia.mail.providers.Folder;

/**
 * A {@link FolderListAdapter} that does not include certain types of folders.
 *
 *
 */
public class FilteredFolderAdapter extends FolderListAdapter {

    public FilteredFolderAdapter(Context context, Cursor cursor,
          int itemLayoutId, String headerTitle, Folder currentFolder) {
        super(context, cursor, itemLayoutId, headerTitle, currentFolder);
    }

    /**
     * Local folders are rejected before the inherited selectability rules run. Any other folder
     * must still pass those rules.
     */
    @Override
    protected boolean isFolderSelectable(Folder folder) {
        // Local folders are never selectable here
        if (folder.isLocal()) {
            return false;
        }
        return super.isFolderSelectable(folder);
    }
}
