/*
 * Static helpers that build the mail app's dialogs. Each method either calls a dialog class's
 * constructor or newInstance, or creates the fragment and sets its listener before returning it.
 * None of them shows the dialog, so the caller must do that with the matching fragment manager or
 * by showing it directly.
 */
package com.velberia.email.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;

import com.velberia.email.activity.setup.ProviderHintHelper;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.email.ui.dialog2.PhotoSourceDialog;
import com.velberia.email.ui.dialog3.AccountSetupFailedDialogFragment;
import com.velberia.email.ui.dialog3.ImageViewerDialogFragment;
import com.velberia.email.ui.dialog3.SaveAttachmentDialogFragment;
import com.velberia.email.ui.dialog3.SendDialogFragment;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.MessagingException;

public class DialogFactory {
    /**
     * Forwards all eight arguments unchanged and in the same order, so the setup details and the
     * error reach the fragment exactly as the caller passed them.
     */
    public static AccountSetupFailedDialogFragment createAccountSetupHelper(AccountSetupFailedDialogFragment.MailProvider provider,
                                                                            final AccountSetupFailedDialogFragment.HelperActionListener callback, ProviderHintHelper.ProviderHint emailProviderInfo,
                                                                            final MessagingException exception, ProviderConfig pc,
                                                                            ProviderConfig pc2,
                                                                            SetupData setupData, boolean recover) {

        return AccountSetupFailedDialogFragment.newInstance(provider, callback, emailProviderInfo, exception, pc, pc2, setupData, recover);
    }

    /**
     * Returns a new ImageViewerDialogFragment with no arguments or listener set.
     */
    public static ImageViewerDialogFragment createAccountSetupFragment() {
        return new ImageViewerDialogFragment();
    }

    /**
     * Returned as the support-library DialogFragment, so the caller needs a support FragmentManager to
     * show it.
     */
    public static android.support.v4.app.DialogFragment createAttachmentPickerFragment(DialogCallback callback) {
        SaveAttachmentDialogFragment fragment = new SaveAttachmentDialogFragment();
        // Set before returning so the callback is in place by the time the fragment is shown.
        fragment.setSaveListener(callback);
        return fragment;
    }


    public static DialogFragment createConfirmDialog(int titleRes, int msgRes, DialogCallback dialogCallback) {
        // Passes null in the option slot. The option variant below fills that slot with its int,
        // so this slot takes a reference type.
        return SendDialogFragment.newInstance(titleRes, msgRes, null, dialogCallback);
    }

    public static DialogFragment createConfirmDialogWithOption(int titleRes, int msgRes, int random,
                                                               DialogCallback dialogCallback) {
        return SendDialogFragment.newInstance(titleRes, msgRes, random, dialogCallback);
    }

    public static Dialog createOptionDialog(Context context, DialogCallback callback) {
        // Unlike the other methods, this returns a plain Dialog rather than a fragment, so the
        // caller shows and dismisses it directly.
        return new PhotoSourceDialog(context, callback);
    }

}
