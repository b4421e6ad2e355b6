/*
 * Shows an indeterminate progress dialog with the message-parsing text in the device-default light
 * theme. It takes no arguments, so the framework can recreate it as it is.
 */
package com.velberia.email.ui.dialog3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.velberia.email.R;

public class ParseProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context activity = getActivity();

        ProgressDialog dialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        dialog.setIndeterminate(true); //turn off the progress bar tracking
        dialog.setMessage(activity.getString(R.string.eml_parse_message));
        // Being cancelable lets the user close it with back before parsing finishes.
        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
