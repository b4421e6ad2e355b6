/*
 * Shows a confirmation dialog asking the user to turn automatic sync on, with the body worded for
 * tablet or phone. newInstance packs the account and sync authority into the fragment arguments,
 * and onCreateDialog reads them back, so they survive fragment re-creation. Confirming enables the
 * global sync switch and then per-account sync for the chosen authority. That authority falls back
 * to the static default when the argument is empty. Cancelling only notifies the optional
 * callback.
 */
package com.velberia.email.ui.dialog3;

import android.accounts.Account;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.mail.utils.Utils;

public class AutoSyncDialogFragment extends DialogFragment {

    // Fallback authority used when none is passed in the arguments
    private static String defaultSyncAuthority;

    private AutoSyncCallback callback;

    public interface AutoSyncCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Values go into arguments rather than fields so Android can restore them when it recreates
     * the fragment.
     */
    public static AutoSyncDialogFragment newInstance(Account account, String syncAuthority) {
        AutoSyncDialogFragment fragment = new AutoSyncDialogFragment();
        Bundle args = new Bundle(3);
        args.putParcelable("account", account);
        args.putString("syncAuthority", syncAuthority);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Account account = getArguments().getParcelable("account");
        final String syncAuthority = getArguments().getString("syncAuthority");
        Resources res = getResources();
        final boolean isTablet = Utils.isTablet(res);
        // The device-type string is inserted into the body text, e.g. the tablet word when
        // Utils.isTablet reports a tablet layout.
        final String message = res.getString(R.string.turn_auto_sync_on_dialog_body, res.getString(isTablet ? R.string.tablet : R.string.phone));

        EditDialog dialog = new EditDialog.SimpleDialogBuilder(getActivity())
                .setMessage(message)
                .setTitle(R.string.turn_auto_sync_on_dialog_title)
                .create();

        dialog.setOkButton(R.string.turn_auto_sync_on_dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Global sync is switched on first, whether or not an authority is available
                // afterwards.
                ContentResolver.setMasterSyncAutomatically(true);
                // An empty argument falls back to the static default authority. If that is empty
                // too, only the global switch was changed and onConfirm is not called.
                final String auth = TextUtils.isEmpty(syncAuthority) ? defaultSyncAuthority : syncAuthority;
                if (!TextUtils.isEmpty(auth)) {
                    ContentResolver.setSyncAutomatically(account, auth, true);
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            }
        });

        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        return dialog;
    }
}
