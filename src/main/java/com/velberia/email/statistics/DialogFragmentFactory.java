package com.velberia.email.statistics;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velberia.email.ui.dialog.DialogFactory2;

/**
 * Dialog fragments of the share tasks (feedback, points).
 */
public class DialogFragmentFactory {

    /** The "downloading the picture" progress shown while a share image is fetched. */
    public static class DownloadImageDialogFragment extends DialogFragment {

        public static DownloadImageDialogFragment newInstance() {
            return new DownloadImageDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return DialogFactory2.createFeedbackProgressDialog(getActivity(), null);
        }
    }
}
