/*
 * Shows a titled list dialog with a single save-to-local item; tapping it calls the stored
 * listener with index 0.
 */
package com.velberia.email.ui.dialog3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velberia.email.R;

/**
 * 保存文件到本地的dialog
 */
public class SaveToLocalDialog extends DialogFragment {

    private DialogInterface.OnClickListener listener = null;

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read only here, so setListener must come before the dialog is built; a
        // later call does not reach an existing dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.operation)
                .setItems(new String[]{getString(R.string.save_to_local)}, listener)
                .create();
    }
}
