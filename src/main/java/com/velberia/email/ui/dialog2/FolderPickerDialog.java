/*
 * Shows a single-choice folder list read from a content URI and reports the chosen folder to a
 * FolderSelectionListener without moving anything. The constructor queries the folders and wraps
 * them in a FolderAdapter. show() then routes list taps to selectItem and keeps OK disabled until
 * a folder is chosen. checkedFolders holds at most the one selected folder, which the OK handler
 * passes to callback.select; cancelling calls callback.cancel.
 */
package com.velberia.email.ui.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.velberia.email.R;
import com.velberia.email.provider.FilteredFolderAdapter;
import com.velberia.email.provider.FolderSelectionListener;
import com.velberia.email.ui.dialog.folder.FolderListAdapter;
import com.velberia.email.ui.dialog.folder.FolderListAdapter.FolderItem;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.ui.FolderAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A dialog for picking a single folder, without applying any changes directly.
 */
public class FolderPickerDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
    /**
     * Cleared before each insert, so it never holds more than one entry.
     */
    private final HashMap<Folder, Boolean> checkedFolders;
    private final FolderSelectionListener callback;
    private final AlertDialog dialog;
    private final FolderAdapter adapter;

    /**
     * Creates a folder picker dialog.
     * @param context the parent context of this dialog
     * @param folderUri URI to query for folders
     * @param callback the listener called when the user selects a folder
     * @param title the title of the dialog
     * @param dodgeNarrowFolders whether the dialog can be cancelled
     */
    public FolderPickerDialog(Context context, Uri folderUri, FolderSelectionListener callback,
                              String title, boolean dodgeNarrowFolders) {
        this.callback = callback;
        checkedFolders = new HashMap<Folder, Boolean>();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.ok, this);
        builder.setCancelable(dodgeNarrowFolders);
        builder.setOnCancelListener(this);

        // A null cursor leaves the adapter empty and the builder without a list.
        final Cursor cursor = context.getContentResolver().query(folderUri,
                MailProjections.FOLDER_PROJECTION, null, null, null);
        adapter = new FolderAdapter();
        if (cursor != null) {
            try {
                // The section array must have at least three entries, since index 2 is read as
                // this list's header.
                final String[] headers = context.getResources().getStringArray(
                        R.array.moveto_folder_sections);
                adapter.addAdapter(new FilteredFolderAdapter(context, cursor, new HashSet<String>(),
                        R.layout.radiobutton_single_folders_view, headers[2]));
                builder.setAdapter(adapter, this);
            } finally {
                // The cursor is closed as soon as the adapter has been built from it.
                cursor.close();
            }
        }

        dialog = builder.create();
    }

    public void show() {
        dialog.show();
        // Set after dialog.show(), when the dialog's list view has been created.
        if (dialog.getListView() != null) {
            dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Object obj = adapter.getItem(position);
                    // Rows of any other type are ignored.
                    if (obj instanceof FolderItem) {
                        FolderItem folderItem = (FolderItem) obj;
                        selectItem(folderItem);
                    }
                }
            });
        }

        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // OK starts disabled while nothing has been chosen.
        if (checkedFolders.size() == 0) {
            button.setEnabled(false);
        }
    }

    public void selectItem(FolderItem folderItem) {
        // Tapping the folder that is already selected gives checked false and changes nothing, so
        // a choice cannot be cleared by tapping it again.
        final boolean checked = !folderItem.isSelected();
        if (checked) { //check folder, must clear other checked item
            // Every row is cleared first, so only the tapped folder stays selected.
            for (int i = 0; i < adapter.getCount(); ++i) {
                Object obj = adapter.getItem(i);
                if (obj instanceof FolderItem) {
                    FolderListAdapter.FolderItem itemFolder = (FolderListAdapter.FolderItem) obj;
                    itemFolder.setSelected(false);
                }
            }

            checkedFolders.clear();
            folderItem.setSelected(checked);
            adapter.notifyDataSetChanged();

            final Folder folder = folderItem.getFolder();
            checkedFolders.put(folder, checked);
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setEnabled(true);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Takes the first entry marked true; with the map empty, select receives null.
                Folder selected = null;
                final Set<Map.Entry<Folder, Boolean>> entries = checkedFolders.entrySet();
                for (Map.Entry<Folder, Boolean> entry : entries) {
                    if (entry.getValue()) {
                        selected = entry.getKey();
                        break;
                    }
                }
                callback.select(selected);
                break;
            default:
                // Any other which is a list position, handled as a check of that row.
                final boolean checked = true;
                onClick(dialog, which, checked);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which must be the position of a FolderItem, or the cast fails.
        final FolderItem folderItem = (FolderItem) adapter.getItem(which);
        checkedFolders.clear();
        final Folder folder = folderItem.getFolder();
        checkedFolders.put(folder, true);
        // The row is left unchecked in the list view; the choice is kept only in checkedFolders.
        this.dialog.getListView().setItemChecked(which, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.cancel();
    }
}
