/*
 * Shows a send confirmation EditDialog whose title and message are resource ids, with an optional
 * sub-message. Its Send and Cancel buttons forward to a DialogCallback and then close the dialog.
 * newInstance keeps every value in plain fields, not in the arguments Bundle. When both the title
 * and message ids are 0, the fragment turns dialog display off and returns no dialog.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.email.ui.dialog2.EditDialog;

public class SendDialogFragment extends DialogFragment {
    private int titleRes;
    private int messageRes;

    private DialogCallback listener;

    /**
     * -1 means no sub-message; any other value is passed to setSubMessage after the dialog is
     * shown.
     */
    private int selectedIndex = -1;

    public static SendDialogFragment newInstance(int title, int message, Integer prepend, DialogCallback listener) {
        SendDialogFragment dialog = new SendDialogFragment();
        dialog.titleRes = title;
        dialog.listener = listener;
        dialog.messageRes = message;
        // A null prepend keeps selectedIndex at -1, so no sub-message is set.
        if(prepend != null) {
            dialog.selectedIndex = prepend;
        }
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditDialog dialog = new EditDialog.SimpleDialogBuilder(getActivity())
                .setTitle(titleRes)
                .setMessage(messageRes).create();
        // The check runs after the EditDialog is built, but with both ids 0 that dialog is never
        // shown or returned.
        if(titleRes == 0 && messageRes == 0) {
            setShowsDialog(false);
            return null;
        }
        dialog.show();
        if(selectedIndex != -1) {
            dialog.setSubMessage(selectedIndex);
        }
        final EditDialog currentDialog = dialog;
        dialog.setOkButton(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check, so newInstance must be given a non-null
                // callback.
                SendDialogFragment.this.listener.onConfirm();
                currentDialog.dismiss();
            }
        });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendDialogFragment.this.listener.onCancel();
                currentDialog.dismiss();
            }
        });
        return dialog;
    }
}
