/*
 * Builds a two-button confirmation dialog fragment that passes the user's yes or no choice to a
 * callback supplied by the caller. A lazily created shared factory hands out the fragments. Each
 * fragment builds an AnswerDialog, logs an analytics event for whichever button is pressed, and
 * then informs the callback.
 */
package com.velberia.filemanager;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.compose.view.AnswerDialog;

public class FilemanagerDialogFactory {

    private static FilemanagerDialogFactory mInstance;

    public interface DlgCallback {
        void onPositiveCallback();

        void onNegativeCallback();
    }

    private FilemanagerDialogFactory() {

    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static FilemanagerDialogFactory getInstance() {
        if (mInstance == null) {
            mInstance = new FilemanagerDialogFactory();
        }
        return mInstance;
    }

    /**
     * The caller shows the returned fragment. The callback must be non-null; a fragment re-created
     * by the framework has no callback and its buttons only dismiss.
     */
    public DialogFragment createSaveSelectDoneDlg(DlgCallback callback) {
        return new SaveSelectDoneDialogFragment(callback);
    }

    public static class SaveSelectDoneDialogFragment extends DialogFragment {

        private DlgCallback callback;

        /**
         * The framework uses this constructor when it re-creates the fragment, and it leaves
         * callback null.
         */
        public SaveSelectDoneDialogFragment() {
        }

        public SaveSelectDoneDialogFragment(DlgCallback callback) {
            this.callback = callback;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is shown before its title, message and buttons are set. The same object
            // is returned to the fragment, and the button listeners capture it so they can dismiss
            // it.
            final AnswerDialog dialog = new AnswerDialog(getActivity());
            dialog.show();
            dialog.setTitleText(R.string.send_att_title);
            dialog.setMessageText(getString(R.string.compose_att_save_selected));
            dialog.setNegativeButton(R.string.confirm_save_message_no, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each button logs its own event id before doing anything else.
                    KingsoftAgent.onEventHappened("WPSMAIL_E1F");
                    // The negative button runs the callback before dismissing, while the positive
                    // button dismisses first. A callback that uses the dialog therefore finds it
                    // still open only on the negative path.
                    if (callback != null) {
                        callback.onNegativeCallback();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.confirm_save_message_yes, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_E1E");
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onPositiveCallback();
                    }
                }
            });
            return dialog;
        }

    }
}
