/*
 * Prompts for a new password for an account, checks it against the servers, and stores it when the
 * check passes. onCreate reads the account from the intent, loads both host auths and shows the
 * dialog, which also cancels the account's notification. The OK button decides which password or
 * passwords come from the field, then checkLogin writes them into the host auths and adds a
 * headless AccountCheckFragment. On success, onCheckSettingsComplete persists the auths on a
 * background thread, refreshes the folders and finishes. The mIsChecking flag stops the dialog's
 * dismissal from finishing the activity while a check is pending.
 */
package com.velberia.email.activity.setup;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.service.EmailServiceProxy;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.NotificationController;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.password.PasswordVisibilityListener;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.AccountPreferences;

import java.lang.reflect.Field;

public class ChangePWActivity extends BaseActivity implements View.OnClickListener, SetupData.SetupDataProvider,
        AccountCheckFragment.CheckResultListener {
    private static final String EXTRA_LOGIN_WARNING_FOR_ACCOUNT = "AccountSettings.for_account";// Account
    private static final String EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT = "AccountSettings.for_account_reason";
    public static final String SHOW_CHANGE_PW_DIALOG = "show_change_pw_dialog";
    private Context mContext;

    private Account mAccount;
    private String mReason;
    private String mPassword;
    private String mSMTPPassword;
    /**
     * Result of the last completed check, 0 until one completes. When the account verifies SMTP
     * independently, the values 4 and 1 make the password entry fill only one of the two
     * passwords.
     */
    private int mErrorType;
    /**
     * True from the moment a check fragment is added until its result arrives.
     */
    private boolean mIsChecking = false;
    /**
     * Holds the last state of the no-longer-notify box; read at destroy time for statistics.
     */
    private boolean mNoLongerNotifyChecked = false;
    /**
     * Setup state handed to the settings check.
     */
    private SetupData mSetupData;
    private PermissionCallback mPermissionCallback;
    private EditText mPasswordView;

    /** Action for ChangePWActivity */
    public static Intent actionCPWA(Context context, Account account, String reason) {
        Intent intent = new Intent(context, ChangePWActivity.class);
        intent.putExtra(EXTRA_LOGIN_WARNING_FOR_ACCOUNT, account);
        intent.putExtra(EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT, reason);
        return intent;
    }

    /**
     * Reads the same keys the first overload writes, so extras built by it can be turned back into
     * a launch intent.
     */
    public static Intent actionCPWA(Context context, Bundle bundle) {
        Account account = bundle.getParcelable(EXTRA_LOGIN_WARNING_FOR_ACCOUNT);
        String reason = bundle.getString(EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT);
        return actionCPWA(context, account, reason);
    }
    
    /**
     * Targets the mail list rather than this activity, with a flag asking it to show the change
     * dialog. FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
     */
    public static Intent actionMailList(Context context, Account account, String reason) {
        Intent intent = new Intent(context, MailActivityEmail.class);
        intent.putExtra(EXTRA_LOGIN_WARNING_FOR_ACCOUNT, account);
        intent.putExtra(EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT, reason);
        intent.putExtra(SHOW_CHANGE_PW_DIALOG, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Setup data is restored before anything else, so getSetupData never returns null once
        // onCreate has run.
        restoreSetupData(savedInstanceState);
        Intent i = getIntent();
        mAccount = i.getParcelableExtra(EXTRA_LOGIN_WARNING_FOR_ACCOUNT);
        mReason = i.getStringExtra(EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT);

        if (mAccount != null) {
            // Both host auths are loaded up front because the OK handler reads the stored receive
            // and send passwords directly from them.
            mAccount.getOrCreateHostAuthRecv(this);
            mAccount.getOrCreateHostAuthSend(this);
            popPWDlg();
        } else {
            // With no account nothing can be shown, so the activity closes with a fade-out.
            ToastUtils.showText(this, "Invalid account");
            finish();

            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        // The event is logged only if the box was still ticked when the activity ends.
        if (mNoLongerNotifyChecked) {
            MailStatistics.logEventWithValue("WPSMAIL_BAR20E", mAccount == null ? "" : mAccount.getEmailAddress());
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Saved under the key that restoreSetupData reads first.
            outState.putParcelable("com.android.email.setupdata", mSetupData);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void restoreSetupData(Bundle savedInstanceState) {
        // Saved state takes precedence over intent extras; if neither holds setup data, an empty
        // SetupData is used.
        if (savedInstanceState != null) {
            mSetupData = savedInstanceState.getParcelable("com.android.email.setupdata");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mSetupData = extras.getParcelable("com.android.email.setupdata");
            }
        }
        if (mSetupData == null) {
            mSetupData = new SetupData();
        }
    }

    private void popPWDlg() {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this,
                R.style.CustomDialog).setTitle(mAccount.getEmailAddress())
                .setCustomView(createContentViews()).setCanceledOnTouchOutside(false).create();

        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

                overridePendingTransition(0, android.R.anim.fade_out);
            }
        });
        dialog.setOkButton(R.string.perference_change_pw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountPreferences preferences = new AccountPreferences(mContext, mAccount.getEmailAddress());
                // Example: with independent SMTP verification and mErrorType 4, typing "abc" sets
                // mSMTPPassword to "abc" and keeps the stored receive password, and mErrorType 1
                // does the reverse. In every other case, including the first attempt while
                // mErrorType is still 0, both passwords become "abc".
                if ((preferences.isSmtpIndependentVerification()) && (mErrorType == 4)) {
                    mSMTPPassword = mPasswordView.getText().toString();
                    mPassword = mAccount.mHostAuthRecv.mPassword;
                } else if ((preferences.isSmtpIndependentVerification()) && (mErrorType == 1)) {
                    mPassword = mPasswordView.getText().toString();
                    mSMTPPassword = mAccount.mHostAuthSend.mPassword;
                }else {                    
                    mPassword = mPasswordView.getText().toString();
                    mSMTPPassword = mPasswordView.getText().toString();
                }               
                // An empty password on either side shows a tip and keeps the dialog open;
                // otherwise the dialog may close and the check starts.
                if (mPassword.length() < 1 || mSMTPPassword.length() < 1) {
                    ToastUtils.showToast(ChangePWActivity.this, getString(R.string.perference_change_pw_notnull_tips),
                            Toast.LENGTH_SHORT);
                    setDialogCloseable(false, dialog);
                } else {
                    setDialogCloseable(true, dialog);
                    checkLogin(mAccount);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface paramDialogInterface) {
                // While a check is pending, dismissal leaves the activity alive so
                // onCheckSettingsComplete can deliver the result; otherwise dismissing the dialog
                // closes the activity.
                if (!mIsChecking) {
                    finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
            }
        });
        dialog.show();
        // The account's notification is cleared as soon as the prompt appears.
        cancelNotify();
    }

    private View createContentViews() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.account_setup_changepw, null);

        TextView tipsView = (TextView) layout.findViewById(R.id.change_pw_dialog_tips);
        tipsView.setText(getString(R.string.change_pw_dialog_title));
        mPasswordView = (EditText) layout.findViewById(R.id.change_pw_dialog_edit);
        ImageView imageView = (ImageView) layout.findViewById(R.id.account_password_show);
        imageView.setOnClickListener(new PasswordVisibilityListener(mPasswordView));

        // The no-longer-notify row is made visible only for addresses that ToastUtils classes as
        // primary or secondary webmail.
        if (ToastUtils.isPrimaryWebmailAddress(mAccount.getEmailAddress()) || ToastUtils.isSecondaryWebmailAddress(mAccount.getEmailAddress())) {
            layout.findViewById(R.id.change_pw_no_longer_notify_container).setVisibility(View.VISIBLE);
            final TextView tipView = (TextView) layout.findViewById(R.id.change_pw_dialog_tv);
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.change_pw_dialog_cb);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AccountPreferences preferences = AccountPreferences.getAccount(ChangePWActivity.this,
                            mAccount.getEmailAddress());
                    // Each toggle is written to the account preferences immediately, not on OK.
                    preferences.setNoLongerShowChangePwNotify(isChecked);
                    mNoLongerNotifyChecked = isChecked;
                    if (isChecked)
                        tipView.setTextColor(getResources().getColor(R.color.special_highlight));
                    else
                        tipView.setTextColor(getResources().getColor(R.color.divider_color));
                }
            });
        }
        return layout;
    }

    private void setDialogCloseable(boolean canClose, DialogInterface dialog) {
        try {
            // Sets the mShowing field declared by the dialog class's superclass via reflection. It
            // is set false when the entry is empty and true when a check is about to start,
            // keeping the dialog open or letting it close after the click. Any reflection error is
            // printed and ignored.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            if (canClose) {
                field.setAccessible(false);
                field.set(dialog, true);
            } else {
                field.setAccessible(true);
                field.set(dialog, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelNotify() {
        if (mAccount != null) {
            // Notifications are keyed by account id; with no account this does nothing.
            long accountId = mAccount.getId();
            NotificationController nc = NotificationController.getInstance(this);
            nc.cancelNotification(accountId);
        }
    }

    public void checkLogin(Account account) {
        try {
            // The preferences are looked up by mAccount's address, and that address is copied onto
            // the account argument before its host auths are edited.
            AccountPreferences preferences = new AccountPreferences(mContext, mAccount.getEmailAddress());
            account.setEmailAddress(mAccount.getEmailAddress());
            // Recomputes the passwords the way the OK handler does, except that with result 1 the
            // send password is read back from the stored HostAuth record by its key rather than
            // from the loaded object.
            if ((preferences.isSmtpIndependentVerification()) && (mErrorType == 4)) {
                mSMTPPassword = mPasswordView.getText().toString();
                mPassword = mAccount.mHostAuthRecv.mPassword;
            } else if ((preferences.isSmtpIndependentVerification()) && (mErrorType == 1)) {
                mPassword = mPasswordView.getText().toString();
                mSMTPPassword = HostAuth.restoreHostAuthWithId(this, mAccount.mHostAuthKeySend).mPassword;
            }else {                   
                mPassword = mPasswordView.getText().toString();
                mSMTPPassword = mPasswordView.getText().toString();
            }           
            // This method is also reached from the permission path, which skips the OK handler's
            // check, so the empty test is repeated here.
            if (mPassword.length() < 1 || mSMTPPassword.length() < 1) {
                ToastUtils.showText(this, getResources().getString(R.string.perference_change_pw_notnull_tips));
                return;
            }
            HostAuth recvAuth = account.getOrCreateHostAuthRecv(this);
            // Only the passwords change, since setLogin keeps each auth's existing login name.
            // These edits stay in memory; the database is written only after a successful check.
            recvAuth.setLogin(recvAuth.mLogin, mPassword);

            HostAuth sendAuth = account.getOrCreateHostAuthSend(this);
            sendAuth.setLogin(sendAuth.mLogin, mSMTPPassword);

            SetupData setupData = new SetupData(3, account);
            this.mSetupData = setupData;

            // check mode 3: the incoming server (1) and the outgoing one (2)
            Fragment fragment = AccountCheckFragment.newInstance(3, null);
            // The check fragment has no view and no back-stack entry, and it runs in settings
            // mode.
            fragment.setArguments(AccountSetupBaseFragment.getSettingsModeArgs(true));
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(fragment, "TAG");
            transaction.commit();
            // Set after the commit, so a failure caught below leaves no check marked as pending.
            mIsChecking = true;
        } catch (Exception me) {
            // Any exception while preparing the check is logged, and the dialog and flags are left
            // as they were.
            LogUtils.d("Error while trying to invoke store settings." + me);
            me.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {        
        case R.id.next:
            // READ_PHONE_STATE must be granted before the check runs. When it is missing, it is
            // requested with code 100, and the one-shot callback resumes the check only if every
            // requested permission was granted.
            if (ActivityCompat.checkSelfPermission(this, 
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, 
                        new String[] {
                                Manifest.permission.READ_PHONE_STATE
                }, 100);
                setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == 100) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                checkLogin(mAccount);
                            } else {
                                ToastUtils.showToast(getBaseContext(), R.string.open_read_phone_state_permission);
                                
                            }
                        }
                    }
                });
            } else {                
                checkLogin(mAccount);
            }
            break;
        case R.id.back:
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
            break;
        }
    }

    @Override
    public void onCheckSettingsComplete(int result, final SetupData setupData) {
        // Any result clears the pending flag and is kept so the next password entry can choose the
        // passwords by it.
        mIsChecking = false;
        mErrorType = result;
        // A non-zero result leaves the activity open with nothing stored.
        if (result == 0) {
            final Account account = setupData.getAccount();

            final HostAuth incomingAuth = account.getOrCreateHostAuthRecv(this);
            final HostAuth outgoingAuth = account.getOrCreateHostAuthSend(this);

            if (incomingAuth != null) {
                // The passwords are applied again to the host auths of the account returned by the
                // check, which is the account persisted below.
                incomingAuth.setLogin(incomingAuth.mLogin, this.mPassword);
            }

            if (outgoingAuth != null) {
                outgoingAuth.setLogin(outgoingAuth.mLogin, this.mSMTPPassword);
            }

            // The database writes run on a separate thread, and the activity finishes without
            // waiting for them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (incomingAuth != null) {
                        incomingAuth.update(ChangePWActivity.this,
                                incomingAuth.toContentValues());
                    }
                    if (outgoingAuth != null) {
                        outgoingAuth.update(ChangePWActivity.this,
                                outgoingAuth.toContentValues());
                    }
                }

            }, "ChOnCheckSettingsComplete").start();
            // update cloud account
            CloudAccountUtils.uploadAccountIfNeeded(account);
            ToastUtils.showText(this, getResources().getString(R.string.perference_change_pw_ok_tips));
            cancelNotify();

            // With the new password in place, the service is asked to refresh the folder list; a
            // RemoteException is ignored.
            EmailServiceProxy proxyService = MailServiceHelper.getService(
                    getApplicationContext(), account.mId);
            try {
                proxyService.updateFolderList(account.mId);
            } catch (RemoteException e) {
            }
            finish();

            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    @Override
    public void onAutoDiscoverComplete(int result, SetupData setupData) {
    }

    @Override
    public SetupData getSetupData() {
        return mSetupData;
    }

    /**
     * Has no effect; the field changes only through restoreSetupData or checkLogin.
     */
    public void setSetupData(SetupData setupData) {
    }

    @Override
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        mPermissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One-shot forwarding: the callback is cleared after use, and results that arrive with
        // none registered are dropped.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            mPermissionCallback = null;
        }
    }
}
