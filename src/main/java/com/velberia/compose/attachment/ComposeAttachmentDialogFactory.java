/*
 * Builds a dialog fragment that lists attachment sources and reports the chosen one to a callback
 * supplied by the caller. The shared factory creates the fragment and gives it the callback, which
 * must be set before the fragment builds its dialog. A tap on a row turns the row position into a
 * loader id, passes that id to the callback and closes the dialog.
 */
package com.velberia.compose.attachment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;

public class ComposeAttachmentDialogFactory {

    private static ComposeAttachmentDialogFactory mInstance;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static ComposeAttachmentDialogFactory getInstance() {
        if (null == mInstance) {
            mInstance = new ComposeAttachmentDialogFactory();
        }
        return mInstance;
    }

    public DialogFragment createChooseAttachDlg(ComposeDialogFragmentFactory.ChooseAttachmentDialogCallback callback) {
        DialogFragment fragment = new ChooseAttachDialogFragment();
        ((ChooseAttachDialogFragment) fragment).setCallback(callback);
        return fragment;
    }

    public static class ChooseAttachDialogFragment extends DialogFragment {
        /**
         * Set only through setCallback, so a fragment the framework rebuilds from saved state
         * holds null here and shows nothing.
         */
        private ComposeDialogFragmentFactory.ChooseAttachmentDialogCallback callback;

        protected void setCallback(ComposeDialogFragmentFactory.ChooseAttachmentDialogCallback callback) {
            this.callback = callback;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AnswerDialog dialog;
            if (null == callback) {
                // With no callback there is nobody to report a choice to, so the fragment is told
                // not to show a dialog and null is returned.
                setShowsDialog(false);
                dialog = null;
            } else {
                final String[] attResource = getResources().getStringArray(
                        R.array.choose_attachment_from);
                // Icons follow the same order as the source labels and as the positions that
                // pos2FileManagerLoaderId handles.
                final int[] icons = {R.drawable.choose_attachment_from_gallery,
                        R.drawable.choose_attachment_from_mailbox,
                        R.drawable.choose_attachment_from_wps,
                        R.drawable.choose_attachment_from_filemanager,
                        R.drawable.choose_attachment_from_wpscloud};

                dialog = new AnswerDialog(getActivity());
                dialog.show();
                dialog.setTitleText(R.string.select_attachment_type);
                dialog.setItems(attResource, icons, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (null != callback) {
                            callback.onItemSelected(pos2FileManagerLoaderId(position));
                        }
                        dialog.dismiss();
                    }
                }, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false);
                dialog.setButtonPanelDismiss();
            }
            return dialog;
        }

        /**
         * Maps the selected list position to the file manager loader id.
         */
        private int pos2FileManagerLoaderId(int pos) {
            // Positions 0 to 4 map to loader ids 5, 3, 4, 1 and 7, and any other position keeps
            // the -1 default, which still reaches the callback. Position 4 also records a
            // statistics event, so tapping the last row logs the event and yields 7.
            int loaderId = -1;
            switch (pos) {
                case 0:
                    loaderId = 5;
                    break;
                case 1:
                    loaderId = 3;
                    break;
                case 2:
                    loaderId = 4;
                    break;
                case 3:
                    loaderId = 1;
                    break;
                case 4:
                    KingsoftAgent.onEventHappened("WPSMAIL_CA15");
                    loaderId = 7;
                    break;
            }

            return loaderId;
        }
    }
}
