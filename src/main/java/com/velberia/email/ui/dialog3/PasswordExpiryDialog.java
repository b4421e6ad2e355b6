/*
 * Warns that a device password has expired or will soon expire for a named account, and offers to
 * set a new one. newInstance stores the account name and the expired flag as arguments.
 * onCreateDialog picks the title and body pair from the flag, and the fragment handles both
 * buttons itself in onClick.
 */
package com.velberia.email.ui.dialog3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSecurity;

public class PasswordExpiryDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static PasswordExpiryDialog newInstance(String accountName, boolean expired) {
        PasswordExpiryDialog dialog = new PasswordExpiryDialog();
        Bundle args = new Bundle();
        args.putString("account_name", accountName);
        args.putBoolean("expired", expired);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Show accountName in the body.
     * Create AlertDialog to be displayed. Possible actions:
     * 1. Start password-changing activity. 2. Cancel - finishes the activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String accountName = getArguments().getString("account_name");
        final boolean expired = getArguments().getBoolean("expired");
        int title;
        int body;
        // Each body resource is a format string that receives the account name through getString.
        if (expired) {
            title = R.string.password_expired_dialog_title;
            body = R.string.password_expired_dialog_content_fmt;
        } else {
            title = R.string.password_expire_warning_dialog_title;
            body = R.string.password_expire_warning_dialog_content_fmt;
        }

        Context context = getActivity();
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setMessage(res.getString(body, accountName));
        builder.setPositiveButton(R.string.okay_action, this);
        builder.setNegativeButton(R.string.cancel_action, this);

        return builder.create();
    }

    /**
     * Dismisses the dialog, starts the password-changing activity on the positive button,
     * and finishes the activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
        // The host must be an AccountSecurity, since it is cast without a check. Cancelling with
        // back does not call onClick, so only the two buttons finish the activity.
        AccountSecurity activity = (AccountSecurity) getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
        }
        // finish runs for both buttons, after the password intent has been started on the positive
        // one.
        activity.finish();
    }
}
