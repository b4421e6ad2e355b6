/*
 * Builds an alert dialog that lists the folders returned for a content URI and lets the user pick
 * one before confirming. The constructor queries the folders, puts them in a one-section adapter
 * and creates the dialog. show() then routes row clicks to update and disables OK until a row is
 * picked. update clears every row's mark and mCheckedState, records the clicked folder and enables
 * OK. OK passes the recorded folder to the callback's select, and cancelling calls its cancel.
 */
package com.velberia.email.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.velberia.email.R;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.FolderSelectorAdapter;
import com.velberia.mail.ui.SeparatedFolderListAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A dialog for presenting the user with a list of folders from which they can
 * select one. To get a result, create this dialog with an
 * {@link FolderPickerCallback} and call {@link #show()}
 */
public class FolderPickerDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private final AlertDialog mDialog;
    private final FolderPickerCallback mCallback;
    /**
     * Maps the picked folder to true. It holds at most one entry, because every write clears it
     * first.
     */
    private final HashMap<Folder, Boolean> mCheckedState;
    private final SeparatedFolderListAdapter mAdapter;

    public FolderPickerDialog(Context context, Uri foldersUri, FolderPickerCallback callback,
            String titleText, boolean canBeCancelled) {

        mCallback = callback;
        mCheckedState = new HashMap<Folder, Boolean>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleText);
        builder.setPositiveButton(R.string.ok, this);
        builder.setCancelable(canBeCancelled);
        builder.setOnCancelListener(this);

        // No selection or sort order is given, so every folder the URI returns is listed.
        Cursor folderListCursor = context.getContentResolver().query(foldersUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);

        mAdapter = new SeparatedFolderListAdapter();

        // With a null cursor no adapter is set on the builder, so the dialog has no list and shows
        // only its title and OK.
        if (folderListCursor != null) {
            try {
                String[] headers = context.getResources().getStringArray(
                        R.array.moveto_folder_sections);
                // headers[2] requires the moveto_folder_sections array to hold at least three
                // entries.
                mAdapter.addSection(new FolderPickerSelectorAdapter(context, folderListCursor,
                        new HashSet<Uri>(), R.layout.radiobutton_single_folders_view, headers[2]));
                builder.setAdapter(mAdapter, this);
            } finally {
                folderListCursor.close();
            }
        }

        mDialog = builder.create();
    }

    public void show() {
        mDialog.show();

        if (mDialog.getListView() != null) {
            // Row clicks go through this listener to update, and any item that is not a FolderRow
            // is ignored.
            mDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Object item = mAdapter.getItem(position);

                    if (item instanceof FolderSelectorAdapter.FolderRow) {
                        final FolderSelectorAdapter.FolderRow row = (FolderSelectorAdapter.FolderRow) item;
                        FolderPickerDialog.this.update(row);
                    }
                }
            });
        }

        // Since a folder must be clicked in order to be selected, disable 'OK' at the start
        final Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The map is empty on first show, so OK starts disabled until update enables it.
        if (mCheckedState.size() == 0) {
            button.setEnabled(false);
        }
    }

    public void update(FolderSelectorAdapter.FolderRow row) {
        boolean checked;
        // Only an unmarked row is acted on, so clicking the row that is already marked changes
        // nothing.
        if (!row.isPresent()) {
            checked = true;
        } else {
            checked = false;
        }

        if (checked)
        {
            mAdapter.getCount();
            // Unmarks every FolderRow so that at most one row stays marked, as in a radio group.
            for (int index = 0; index < mAdapter.getCount(); index++) {
                final Object item = mAdapter.getItem(index);
                if (item instanceof FolderSelectorAdapter.FolderRow) {
                    final FolderSelectorAdapter.FolderRow tableRow = (FolderSelectorAdapter.FolderRow) item;
                    tableRow.setIsPresent(false);
                }
            }
            mCheckedState.clear();

            row.setIsPresent(checked);
            mAdapter.notifyDataSetChanged();

            // For example, picking row A and then row B leaves only B in the map, with OK enabled.
            mCheckedState.put(row.getFolder(), checked);

            final Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setEnabled(true);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Takes the first entry whose value is true. Since the map holds at most one entry,
            // this is the picked folder, or null when nothing was picked.
            case DialogInterface.BUTTON_POSITIVE:
                // Search for an option that is checked
                Folder selectedFolder = null;

                // only one option can be checked.
                for (Map.Entry<Folder, Boolean> entry : mCheckedState.entrySet()) {
                    if (entry.getValue()) {
                        selectedFolder = entry.getKey();
                        break;
                    }

                }

                mCallback.select(selectedFolder);
                break;
            default:
                // A list item was clicked
                onClick(dialog, which, true);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is used as an adapter position, and the item at that position must be a FolderRow
        // for the cast to succeed.
        FolderSelectorAdapter.FolderRow clickedFolder = (FolderSelectorAdapter.FolderRow) mAdapter.getItem(which);
        // single click
        mCheckedState.clear();
        mCheckedState.put(clickedFolder.getFolder(), true);

        // Remove the check mark since this is a radio button
        mDialog.getListView().setItemChecked(which, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by pressing back while it is cancelable;
        // pressing OK does not trigger it.
        mCallback.cancel();
    }

}
