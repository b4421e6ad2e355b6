/*
 * Asks the user whether to save the selected attachments, using a two-button EditDialog, and
 * reports the answer to an optional DialogCallback. Set the callback with setSaveListener before
 * the dialog is created. Each button logs its own statistics event, closes the dialog and calls
 * the callback if one is set.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.email.ui.dialog2.EditDialog;

public class SaveAttachmentDialogFragment extends DialogFragment {
    /**
     * May be null; the buttons then only log the event and close the dialog.
     */
    private DialogCallback saveListener;

    public void setSaveListener(DialogCallback saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(getActivity())
                .setTitle(R.string.send_att_title)
                .setMessage(getString(R.string.compose_att_save_selected)).create();
        dialog.show();

        // The buttons are attached only after show() has run on the EditDialog.
        dialog.setCancelButton(R.string.confirm_save_message_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_E1F");
                // Cancel calls the listener before dismissing; the OK button below dismisses first
                // and then calls onConfirm.
                if (saveListener != null) {
                    saveListener.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.setOkButton(R.string.confirm_save_message_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_E1E");
                dialog.dismiss();
                if(saveListener != null) {
                    saveListener.onConfirm();
                }
            }
        });
        return dialog;
    }
}
