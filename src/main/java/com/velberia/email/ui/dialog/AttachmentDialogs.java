/*
 * Builds the picker that asks where a new attachment should come from. A shared instance hands out
 * AttachmentTypeDialogFragment objects with a DialogCallback already attached. When asked for its
 * dialog, the fragment builds a titled ListDialog with one icon per label and shows it. A tap
 * turns the row position into a type code, passes that code to the callback and closes the dialog.
 */
package com.velberia.email.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.email.ui.dialog2.ListDialog;

public class AttachmentDialogs {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AttachmentDialogs instance;

    public static AttachmentDialogs getInstance() {
        if (instance == null) {
            instance = new AttachmentDialogs();
        }
        return instance;
    }


    /**
     * The listener lives only in a field, not in the fragment's arguments, so a fragment
     * re-created by the system has a null listener.
     */
    public DialogFragment createAttachmentDialog(DialogCallback listener) {
        AttachmentTypeDialogFragment fragment = new AttachmentTypeDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * 选择文件来源的DIALOG
     */
    public static class AttachmentTypeDialogFragment extends DialogFragment {
        private DialogCallback listener;

        protected void setListener(DialogCallback listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Stays null when there is no listener, so null is returned as the dialog.
            ListDialog dialog = null;
            if (listener == null) {
                // Without this, the fragment would try to show the null dialog it returns.
                setShowsDialog(false);
            }else {
                String[] strings = getResources().getStringArray(R.array.choose_attachment_from);
                // The icons are paired with the labels of R.array.choose_attachment_from by index,
                // so both must keep the same order and length.
                int[] drawableResId = new int[]{
                        R.drawable.choose_attachment_from_gallery,
                        R.drawable.choose_attachment_from_mailbox,
                        R.drawable.choose_attachment_from_wps,
                        R.drawable.choose_attachment_from_filemanager,
                        R.drawable.choose_attachment_from_wpscloud
                };
                dialog = new ListDialog.Builder(getActivity())
                        .title(R.string.select_attachment_type)
                        .build();
                dialog.show();
                // The anonymous click listener needs a final reference, and dialog itself is not
                // final.
                final ListDialog localDialog = dialog;
                dialog.createListView(strings, drawableResId, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Checked again on each tap because the field can change after the list is
                        // built.
                        if (listener != null) {
                            listener.onItemSelected(toAttachmentType(position));
                        }
                        localDialog.dismiss();
                    }
                }, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false);
            }
            return dialog;
        }

        // Maps the selected list position to the attachment type code passed to the callback.
        private int toAttachmentType(int selection) {
            // For example, position 3 gives code 1 and position 4 gives code 7. Any other position
            // gives -1.
            switch (selection) {
                case 0:
                    return 5;
                case 1:
                    return 3;
                case 2:
                    return 4;
                case 3:
                    return 1;
                case 4:
                    // Only this row records a statistics event before returning its code.
                    MailStatistics.logEvent("WPSMAIL_CA15");
                    return 7;
                default:
                    return -1;
            }
        }
    }
}
