/*
 * Builds the account-setup dialog fragments from an integer type code through one lazily created
 * shared factory. create picks the fragment class by type. For the login warning it also packs the
 * account name and reason into the fragment's argument bundle. Each fragment then builds, shows
 * and returns its custom dialog in onCreateDialog, using its arguments or host activity.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.velberia.email.R;
import com.velberia.mail.compose.view.AnswerDialog;

/**
* DialogFragment工厂类
*/
@SuppressLint("ValidFragment")
public class DialogFragmentFactory {
    /**
     * Type codes accepted by create; any other value makes create return null.
     */
    public static final int TYPE_LOGIN_WARING = 0;
    public static final int TYPE_SETTINGS_PROGRESS = 1;

    /**
     * Argument keys that create writes and LoginWarningFragment reads back.
     */
    public static final String BUNDLE_KEY_ACCOUNT_NAME = "account_name";
    public static final String BUNDLE_KEY_REASON = "reason";

    private static DialogFragmentFactory instance = null;

    private DialogFragmentFactory() {
        super();
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static DialogFragmentFactory getInstance() {
        if (instance == null) {
            instance = new DialogFragmentFactory();
        }

        return instance;
    }

    /**
     * For TYPE_LOGIN_WARING, values must hold at least two Strings: the account name, then the
     * reason, which may be null. Fewer values or non-String values fail with an array-index or
     * cast exception. TYPE_SETTINGS_PROGRESS ignores values.
     */
    public DialogFragment create(int type, Object... values) {
        DialogFragment fragment = null;

        switch (type) {
        case TYPE_LOGIN_WARING:
            fragment = new LoginWarningFragment();
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_ACCOUNT_NAME, (String) values[0]);
            bundle.putString(BUNDLE_KEY_REASON, (String) values[1]);
            fragment.setArguments(bundle);
            break;

        case TYPE_SETTINGS_PROGRESS:
            fragment = new SettingsProgressFragment();
            break;

        default:
            break;
        }

        return fragment;
    }

    @SuppressLint("ValidFragment")
    public static class LoginWarningFragment extends DialogFragment {

        private String accountName;
        private String mReason;

        public LoginWarningFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            accountName = bundle.getString(BUNDLE_KEY_ACCOUNT_NAME);
            mReason = bundle.getString(BUNDLE_KEY_REASON);

            final Resources res = getActivity().getResources();
            final AnswerDialog loginWarningDialog = new AnswerDialog(getActivity());
            loginWarningDialog.show();
            loginWarningDialog.setTitleText(R.string.account_settings_login_dialog_title);
            // With a reason, the message uses the reason format with both values; without one,
            // only the account name is formatted in.
            if (mReason != null) {
                String alert = res.getString(R.string.account_settings_login_dialog_reason_fmt, accountName, mReason);
                SpannableString spannableAlertString = new SpannableString(alert);
                // 15 is the Linkify.ALL mask, so web addresses, email addresses, phone numbers and
                // map addresses in the message become links.
                Linkify.addLinks(spannableAlertString, 15);
                loginWarningDialog.setMessageText(spannableAlertString);
            } else {
                loginWarningDialog.setMessageText(res.getString(
                                R.string.account_settings_login_dialog_content_fmt, accountName));
            }

            loginWarningDialog.setPositiveButton(R.string.okay_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWarningDialog.dismiss();
                }
            });

            // Cancel dismisses the dialog and also finishes the host activity, whereas OK only
            // dismisses it.
            loginWarningDialog.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWarningDialog.dismiss();
                    getActivity().finish();
                }
            });
            return loginWarningDialog;
        }
    }

    @SuppressLint("ValidFragment")
    public static class SettingsProgressFragment extends DialogFragment {

        public SettingsProgressFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            SettingsProgressDailog mDeleteAccountDialog = new SettingsProgressDailog(
                            getActivity());
            // Keeps the progress dialog open when the user touches outside it.
            mDeleteAccountDialog.setCanceledOnTouchOutside(false);
            mDeleteAccountDialog.show();
            mDeleteAccountDialog.setActivity(getActivity());

            mDeleteAccountDialog
                            .setMessage(getString(R.string.account_setup_deleting_account_msg));
            return mDeleteAccountDialog;
        }
    }
}
