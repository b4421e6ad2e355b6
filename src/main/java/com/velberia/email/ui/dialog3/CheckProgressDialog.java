package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountCheckFragment;
import com.velberia.email.ui.dialog2.CustomProgressDialog;

/**
 * Progress dialog for the account check. The target fragment's request code gives the first step,
 * and cancellation is reported back through cancelCheck().
 */
public class CheckProgressDialog extends DialogFragment {
    /** Key used to store the dialog's message */
    private final String progressKey = "CheckProgressDialog.Progress";

    /** Currently showing progress string */
    private String progressMessage;

    /**
     * Create a new CheckProgressDialog with a target fragment and request code.
     * The target fragment is notified through cancelCheck() when the check is cancelled.
     * @param fragment the target fragment that will be notified of cancellation
     * @param requestCode the request code that is used to determine the dialog's message
     *        initially.
     */
    public static CheckProgressDialog newInstance(AccountCheckFragment fragment,
            int requestCode) {
        CheckProgressDialog dialog = new CheckProgressDialog();
        // The request code also serves as the initial step (1 to 3) for getMessageForStep.
        dialog.setTargetFragment(fragment, requestCode);
        return dialog;
    }

    /**
     * Show a progress message, if the dialog is currently showing.  Also remember the message
     * in this class to allow the dialog to reconstruct it on an orientation change.
     */
    public void showProgressMessage(int progress) {
        // The message is kept even when no dialog exists, so onSaveInstanceState and a later
        // onCreateDialog can restore it. The activity must be attached here, because
        // getMessageForStep reads strings from it.
        progressMessage = getMessageForStep(progress);
        CustomProgressDialog dialog = (CustomProgressDialog)getDialog();
        // If we've rotated probably there's no dialog
        if (dialog != null && progressMessage != null) {
            // Show the progress on the dialog
            dialog.setProgressMessage(progressMessage);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        // Recover the previous message from storage (on screen rotation, for example)
        if (savedInstanceState != null) {
            progressMessage = savedInstanceState.getString(progressKey);
        }
        // If we haven't started yet, display the passed in message id
        if (progressMessage == null) {
            // Used only when nothing was saved, so after a rotation the latest step is shown, not
            // the starting one.
            progressMessage = getMessageForStep(getTargetRequestCode());
        }

        return CustomProgressDialog.createDialogWithButton(context, null,
                progressMessage, true, false, context.getString(R.string.cancel_action),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() does not trigger onCancel, so the button path calls
                        // cancelCheck itself. Each path notifies the target once.
                        dismiss();
                        AccountCheckFragment target =
                            (AccountCheckFragment) getTargetFragment();
                        if (target != null) {
                            target.cancelCheck();
                        }
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached on back press or another cancel, but not through the button, which dismisses
        // instead.
        AccountCheckFragment target =
            (AccountCheckFragment) getTargetFragment();
        if (target != null) {
            target.cancelCheck();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save away the progress message, in case we're destroyed / recreated.
        outState.putString(progressKey, progressMessage);
    }

    /**
     * Get the correct progress message, given the current step.
     */
    private String getMessageForStep(int progress) {
        // Only steps 1, 2 and 3 have a message; any other value keeps id 0.
        int id = 0;
        switch (progress) {
            case 1:
                id = R.string.account_setup_check_settings_retr_info_msg;
                break;
            case 2:
                id = R.string.account_setup_check_settings_check_incoming_msg;
                break;
            case 3:
                id = R.string.account_setup_check_settings_check_outgoing_msg;
                break;
            default:
                break;
        }
        return getActivity().getString(id);
    }
}
