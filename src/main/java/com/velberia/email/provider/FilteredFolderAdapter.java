/*
 * Folder list adapter that marks folders with capability 8, and special folders, as filtered,
 * passing -1L as the base adapter's last constructor argument.
 */
package com.velberia.email.provider;

import android.content.Context;
import android.database.Cursor;

import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.FolderListAdapter;

import java.util.Set;

/**
 * Adapter that filters out folders.
 */
public class FilteredFolderAdapter extends FolderListAdapter {

    public FilteredFolderAdapter(final Context context, final Cursor cursor,
            final Set<String> tupleFields, final int capabilities, final String this_folder_tag) {
        super(context, cursor, tupleFields, capabilities, this_folder_tag, -1L);
    }

    @Override
    protected boolean isFolderFiltered(final Folder folder) {
        // Either condition alone marks the folder as filtered.
        return folder.hasCapability(8)
                || folder.isSpecialFolder();
    }

}
