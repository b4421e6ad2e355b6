/*
 * Move dialog variant that reads folders, local ones included, on the background thread. It turns
 * them into parallel folders and folderNames arrays, which the base class shows as a plain list
 * and indexes on a tap. It also offers a confirm dialog, built directly or through a
 * DialogFragment, that forwards OK to the controller's confirm listener.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.ui.folder.FolderListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.mail.utils.MailUtils;

import java.util.Collection;

public class SingleFolderMoveDialog extends BaseFolderMoveDialog {

	public SingleFolderMoveDialog(Context context, Account account, ConversationListActions listener,
            Collection<Conversation> conversations, boolean isConv, Folder currentFolder, View.OnClickListener containerListener, long topRefreshFolderId) {
        super(context, account, listener, conversations, isConv, currentFolder,containerListener, topRefreshFolderId);
    }

    @Override
	protected void loadFolders(Context context) {
		Cursor cursor = null;
        try {
            Uri folderUri = MailUtils.isEmpty(account.fullFolderListUri) ?
            		account.folderListUri :
                    account.fullFolderListUri;
            // The selection string asks the provider to include local folders.
            cursor = context.getContentResolver().query(folderUri, MailProjections.FOLDER_PROJECTION,
                    "include_local = true", null, null);

            // Get disabled folder status
            FolderListAdapter createFolder = new FolderListAdapter(context, cursor,
                            R.layout.single_folders_view, null, folderId == -1 ? folder : null);

            // Both arrays take the adapter's item count, so folders[i] and folderNames[i] always
            // describe the same item.
            final int size = createFolder.getItems().size();
            String labelLocal = this.context.getResources().getString(R.string.local_mail_pre_name);
            folderNames = new String[size];
            folders = new Folder[size];
            for (int i = 0; i < size ; i++) {
                Folder item = createFolder.getItems().get(i).getFolder();
                folders[i] = item;
                String itemLabel = createFolder.getItems()
                        .get(i).label;
                // Tested before the local prefix is added, since a prefixed label is never empty.
                // A local folder with an empty label and name "Drafts" thus gets the prefixed
                // name, not the bare prefix.
                final boolean hasLabel = !TextUtils.isEmpty(itemLabel);
                String folderName = item.name;
                if (item.isLocal()) {
                    itemLabel = labelLocal + itemLabel;
                    folderName = labelLocal + folderName;
                }

                // prefer the item label, fall back to the folder name
                if (hasLabel) {
                    folderNames[i] = itemLabel;
                } else {
                    folderNames[i] = folderName;
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // nop
    }

    public static Dialog createConfirmDialog(final Activity activity, CharSequence message, final ConversationListActions controller) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity, R.style.CustomDialog)
                .setTitle(activity.getResources().getString(R.string.send_att_title))
                .setMessage(message.toString())
                .create();
        // Shown before the listeners are set. OK calls the controller's confirm listener, if there
        // is one, with BUTTON_POSITIVE and then dismisses.
        dialog.show();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener ll = controller.getConfirmClickListener();
                if (ll != null) {
                    ll.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static class ConfirmDialogFragment extends DialogFragment {
        /**
         * Held only in memory and not in the arguments, so a fragment recreated by the system has
         * none.
         */
        private ConversationListActions callback;

        public void setCallback(ConversationListActions callback) {
            this.callback = callback;
        }

        public static ConfirmDialogFragment newInstance(CharSequence message,
                ConversationListActions callback) {
            final ConfirmDialogFragment frag = new ConfirmDialogFragment();
            final Bundle args = new Bundle();
            frag.setCallback(callback);
            // Only the message goes into the arguments bundle.
            args.putCharSequence("message", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Rebuilt by the system without its callback, the fragment shows no dialog.
            if (callback == null) {
                setShowsDialog(false);
                return null;
            }
            final CharSequence message = getArguments().getCharSequence("message");
            final Dialog dialog = createConfirmDialog(getActivity(), message, this.callback);
            return dialog;
        }

        public final void showIn(FragmentManager fm) {
            this.show(fm, "confirm-dialog");
        }
    }
}
