/*
 * Drives the last stage of mail account setup. createAccount completes the address and sender
 * name, flags the account as incomplete (and on security hold when a policy exists), then saves it
 * off the main thread and registers it with the system account manager. That manager's callback
 * either runs optionsComplete on the UI thread or shows an error dialog. optionsComplete clears
 * the incomplete bit, saves again, and then either opens the security activity or finishes through
 * saveAccountAndFinish and starts a first sync. Every step works on the same Account object held
 * by SetupData, changing it in place, while actionOptions launches the options screen with that
 * setup data.
 */
package com.velberia.email.controller;

import com.velberia.emailcommon.config.ProviderConfig;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.service.EmailServiceProxy;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.ContactSyncCloudUtil;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.SecurityPolicy;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.activity.setup.AccountSecurity;
import com.velberia.email.activity.setup.AccountSetupHelper;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupEng;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.activity.setup.ForwardingIntent;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.provider.ContactDetailBean;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.mipush.RegeisterMipushInterface;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.utils.UtilsbyHua;
import com.velberia.pushserver.beans.RegBean;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.util.Locale;

/**
 * Holds the activity, context and setup data for one account being created, plus two flags that
 * are forwarded to actionSetNames when setup finishes.
 */
public class AccountSetupOptionsController implements RegeisterMipushInterface {

    /**
     * Progress dialog for account creation; each call to showCreateAccountDialog replaces any
     * dialog still showing.
     */
    public ProgressDialog mCreateAccountDialog = null;

    /**
     * Null when the Context constructor is used; the end tips, the error dialog and the security
     * activity launch check for this and are skipped.
     */
    private Activity mActivity;

    /**
     * Used for resources, saves and services; it is the same object as mActivity under the
     * Activity constructor.
     */
    private Context mContext;
    /**
     * Shared setup state whose Account is changed in place by createAccount, optionsComplete and
     * the save tasks.
     */
    private SetupData mSetupData;

    /**
     * Set by createAccount through setIsFromBill and passed to actionSetNames in
     * saveAccountAndFinish.
     */
    private boolean mIsFromBill;

    /**
     * False unless a caller sets it with setIsOneKeyLogin.
     */
    private boolean mIsOneKeylogin;

    /**
     * Picks the tip text from the receiving protocol: "pop3" and "eas" get their own strings, and
     * any other protocol, such as "imap", keeps the IMAP tip. With no activity nothing happens,
     * and any exception thrown while reading the account or finding the view leaves the text as it
     * was.
     */
    public void setEndTips() {
        try {
            if (null != mActivity) {
                TextView account_options_tips_tv = (TextView) ViewUtils.findView(mActivity,
                        R.id.account_options_tips_tv);
                Account account = mSetupData.getAccount();
                String protocol = account.mHostAuthRecv.mProtocol;
                int tipsResId = R.string.preference_imap_tips;
                if (protocol.equals("pop3")) {
                    tipsResId = R.string.preference_pop_tips;
                } else if (protocol.equals("eas")) {
                    tipsResId = R.string.preference_eas_tips;
                }
                account_options_tips_tv.setText(tipsResId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Use this form when dialogs or the security activity must be shown; the activity also serves
     * as the context.
     */
    public AccountSetupOptionsController(Activity activity, SetupData setupData) {
        mActivity = activity;
        mSetupData = setupData;
        this.mContext = activity;
    }

    /**
     * Context-only form: mActivity stays null, so error dialogs and the security step are skipped,
     * and actionSetNames receives this context instead.
     */
    public AccountSetupOptionsController(Context activity, SetupData setupData) {
        this.mContext = activity;
        mSetupData = setupData;
    }

    /**
     * 账号创建检测失败，弹框提示；
     * 
     * @param msgResId
     */
    public void showErrorDialog(final int msgResId, final Object... args) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(mContext).setIconAttribute(android.R.attr.alertDialogIcon)
                            .setTitle(mContext.getString(R.string.account_setup_failed_dlg_title))
                            .setMessage(mContext.getString(msgResId, args)).setCancelable(true)
                            .setPositiveButton(
                                    mContext.getString(R.string.account_setup_failed_dlg_edit_details_action),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            mActivity.finish();
                                        }
                                    }).show();
                }
            });
        }
    }

    /**
     * Does the final save on an AsyncTask: it optionally clears the hold bit, saves, refreshes
     * service enablement, starts the protocol's service and calls actionSetNames. The method
     * returns before any of this runs, so callers cannot assume the account is saved when it
     * returns.
     */
    public void saveAccountAndFinish(final boolean clearHold) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Account account = mSetupData.getAccount();
                // optionsComplete passes true; because the account instance is shared, this also
                // changes the in-memory account inside mSetupData.
                if (clearHold) {
                    // Clear the security hold flag
                    account.mFlags &= ~0x20;
                }
                AccountSetupHelper.saveAccount(mContext, account);
                // Update features that depend on each other
                MailActivityEmail.setServicesEnabledSync(mContext);
                // Send it to the Service(s) that might use it
                MailServiceHelper.startService(mContext, account.mHostAuthRecv.mProtocol);
                // Falls back to the context when no activity was given.
                AccountSetupEng.getInstance().actionSetNames(
                        ((mActivity == null) ? mContext : mActivity), mSetupData, mIsFromBill, mIsOneKeylogin);
                return null;
            }
        };
        task.execute();
    }

    /**
     * Static form for callers without a controller: it always clears the hold bit and passes false
     * for the one-key flag, and otherwise follows the same steps as saveAccountAndFinish.
     */
    public static void saveAccountAndFinish2(final Activity ac, final SetupData mSetupData, final boolean isFromBill) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Activity finalAc = ac;
                Account account = mSetupData.getAccount();
                // Clear the security hold flag
                account.mFlags &= ~0x20;
                AccountSetupHelper.saveAccount(finalAc, account);
                // Update features that depend on each other
                MailActivityEmail.setServicesEnabledSync(finalAc);
                // Send it to the Service(s) that might use it
                MailServiceHelper.startService(finalAc, account.mHostAuthRecv.mProtocol);
                AccountSetupEng.getInstance().actionSetNames(finalAc, mSetupData, isFromBill, false);
                return null;
            }
        };
        task.execute();
    }

    /**
     * Runs on the UI thread once the system account is added. It first answers any pending
     * authenticator response with a null result, then clears the incomplete bit and saves
     * synchronously. After that it either hands off to the security activity (request code 1) when
     * the hold bit is set, or finishes through saveAccountAndFinish(true) and triggers a first
     * sync.
     */
    public void optionsComplete() {

        AccountAuthenticatorResponse callback = mSetupData.getAuthenticatorResponse();
        if (callback != null) {
            callback.onResult(null);
            // Cleared so that the response is answered only once.
            mSetupData.setAuthenticatorResponse(null);
        }

        Account account = mSetupData.getAccount();
        // Clear the incomplete flag on the account; from here on out it's
        // just a normal account
        account.mFlags &= ~0x10;

        // For IMAP only, the account's supportIdel value is stored per address in
        // AccountPreferences.
        if (mContext != null && mContext.getString(R.string.protocol_imap).equals(account.getProtocol(mContext))) {
            boolean supportPush = account.supportIdel;
            AccountPreferences.setSupportIdle(mContext, account.mEmailAddress, supportPush);
        }

        // Persists the cleared incomplete bit before either branch; the security intent refers to
        // the account only by mId.
        AccountSetupHelper.saveAccount(mContext, account);

        // If this account is on security hold, start the security activity
        // which will complete the setup process.
        if ((account.mFlags & 0x20) != 0) {
            // Without an activity the intent is built but never started, so the account stays on
            // hold.
            final Intent intent = AccountSecurity.actionUpdateSecurityIntent(mContext, account.mId, false);
            if (mActivity != null) {
                mActivity.startActivityForResult(intent, 1);
            }
        } else {
            // Go directly to end; we don't need any PIN provisioning

            saveAccountAndFinish(true);

            // Runs right after saveAccountAndFinish is queued, so the sync may start while that
            // task is still pending. EAS accounts go through SecurityPolicy.syncAccount; other
            // protocols ask the mail service for the folder list by account id.
            try {
                if (account.getProtocol(mContext).equals(mContext.getResources().getString(R.string.protocol_eas))) {
                    SecurityPolicy.syncAccount(mContext, account);
                } else {
                    EmailServiceProxy service = MailServiceHelper.getService(
                            mContext.getApplicationContext(), account.mId);
                    // 触发数据同步；第一次只获取自定义的和默认的文件夹信息
                    service.updateFolderList(account.mId);
                }
            } catch (RemoteException re) {
                // At this point, we don't really care if the sync fails
            }

        }
    }

    /**
     * 显示创建账号对话框
     */
    public void showCreateAccountDialog() {
        // Dismisses a dialog that is still showing so only one appears at a time; a dialog that is
        // not showing is simply replaced.
        if (mCreateAccountDialog != null && mCreateAccountDialog.isShowing()) {
            mCreateAccountDialog.dismiss();
            mCreateAccountDialog = null;
        }
        // Indeterminate and not dismissed by outside touches; since setCancelable is not called,
        // ProgressDialog's default still lets back cancel it.
        mCreateAccountDialog = new ProgressDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mCreateAccountDialog.setIndeterminate(true);
        mCreateAccountDialog.setCanceledOnTouchOutside(false);
        mCreateAccountDialog.setMessage(this.mContext.getString(R.string.account_setup_creating_account_msg));
        mCreateAccountDialog.show();
    }

    /**
     * Shorthand with no provider and isFromCloud set to false.
     */
    public static void actionOptions(Activity fromActivity, SetupData setupData, boolean isFromBill) {
        actionOptions(fromActivity, setupData, null, isFromBill, false);
    }

    /**
     * Builds a toast callback for a cloud sync type. Types 1 and 3 differ only in the success
     * text, and any other type returns null. Success means the result's toString equals "SUCCESS";
     * a null result or any other value shows the failure toast.
     */
    public static CloudAccountUtils.ResultCallback getCloudAccountCallBack(final Context context,
            int type) {
        CloudAccountUtils.ResultCallback callBack = null;
        switch (type) {
            case 1:
                callBack = new CloudAccountUtils.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null && TextUtils.equals("SUCCESS", result.toString())) {
                            Utility.showToast(context, context.getString(R.string.account_bind_success));
                        } else {
                            Utility.showToast(context, context.getString(R.string.account_bind_failed));
                        }
                    }
                };
                break;
            case 3:
                callBack = new CloudAccountUtils.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null && TextUtils.equals("SUCCESS", result.toString())) {
                            Utility.showToast(context,
                                    context.getString(R.string.account_bind_success_not_remember_password));
                        } else {
                            Utility.showToast(context, context.getString(R.string.account_bind_failed));
                        }
                    }
                };
                break;
        }
        return callBack;
    }

    /**
     * Starts AccountSetupOptions through a ForwardingIntent carrying the setup data and both flags
     * under fixed extra keys. The provider is added as a serializable extra only when one is
     * given.
     */
    public static void actionOptions(Activity fromActivity, SetupData setupData, ProviderConfig provider,
            boolean isFromBill, boolean isFromCloud) {
        Intent intent = new ForwardingIntent(fromActivity, AccountSetupOptions.class);
        intent.putExtra("com.android.email.setupdata", setupData);
        intent.putExtra("is_from_bill", isFromBill);
        intent.putExtra("is_from_cloud", isFromCloud);
        if (null != provider) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONFIG_PROVIDER", provider);
            intent.putExtras(bundle);
        }
        // cloud_account_flag is set only when the launcher is AccountSetupBasics in
        // login-and-upload mode, the same test createAccount uses to choose cloud sync type 1.
        if (fromActivity instanceof AccountSetupBasics && ((AccountSetupBasics) fromActivity).isLoginAndUploadToCloud()) {
            intent.putExtra("cloud_account_flag", 1);
        }
        fromActivity.startActivity(intent);
    }

    private void setNickName(boolean isSuccess) {
    }

    @Override
    public void onRegeisterSuccess(String regId, String alias, Object data) {
    }

    @Override
    public void onRegeisterFailed(int errorCode) {
    }

    /**
     * Returns null when the account is already saved. Otherwise it normalizes and flags the
     * account, starts the background work and returns the new controller at once, before the save
     * finishes. The outcome of system account registration arrives later through
     * mAccountManagerCallback. Throws IllegalStateException when mHostAuthRecv is null.
     */
    public static AccountSetupOptionsController createAccount(final Activity context, final SetupData mSetupData,
            final ProviderConfig mProvider, final boolean showDialog, final boolean isFromBill,
            final boolean isFromGmail) {
        final Account account = mSetupData.getAccount();
        AccountSetupOptionsController mOptionsUtils;

        // If the account is already saved there is nothing to create.
        if (account.isSaved()) {
            mOptionsUtils = null;
        } else {
            // Now create the account up on the server and add to local store.
            if (account.mHostAuthRecv == null) {
                throw new IllegalStateException("in AccountSetupOptions with null mHostAuthRecv");
            }

            // Lowercased here and again before saving, because the domain appended below may
            // contain capitals.
            String accountName = account.getEmailAddress().toLowerCase(Locale.ROOT);
            final String protocol = account.mHostAuthRecv.mProtocol;
            MailServiceHelper.ProtocolInfo mServiceInfo = MailServiceHelper.getServiceInfo(context,
                    account.mHostAuthRecv.mProtocol);
            mOptionsUtils = new AccountSetupOptionsController(context, mSetupData);
            mOptionsUtils.setIsFromBill(isFromBill);

            // 判断是否填写域名
            try {
                if (!accountName.contains("@")) {
                    if (context.getString(R.string.protocol_eas).equals(protocol)) {
                        if (accountName.contains("\\") && mProvider != null && !TextUtils.isEmpty(mProvider.domain)) {
                            String name = accountName.split("\\\\")[1];
                            accountName = name + "@" + mProvider.domain;
                        }
                    } else {
                        String domain;
                        if (mProvider != null && !TextUtils.isEmpty(mProvider.domain)) {
                            domain = mProvider.domain;
                        } else {
                            HostAuth sendAuth = account.getOrCreateHostAuthSend(context);
                            String ser = sendAuth.mAddress;
                            domain = ser.substring(ser.indexOf(".") + 1, ser.length());
                        }
                        accountName += "@" + domain;
                    }
                }
            } catch (Exception e) {
            }

            /**
             * 添加邮箱信息时直接取昵称为发件人名称
             */
            try {
                String nickName = mSetupData.getAccount().getDisplayName();
                String pix = "\\\\";
                if (nickName.contains("@") && nickName.length() > 1) {
                    nickName = nickName.split("@")[0];
                } else if (nickName.contains("\\") && 2 == nickName.split(pix).length) {
                    nickName = nickName.split(pix)[1];
                }
                mSetupData.getAccount().setSenderName(nickName);
            } catch (Exception e) {

            }
            accountName = accountName.toLowerCase(Locale.ROOT);
            account.mEmailAddress = accountName;
            // The display name becomes the final address once the sender name has been taken from
            // it.
            account.setDisplayName(accountName);
            int currentFlags = account.getFlags();
            // Clears bit 0x100 before the account is saved.
            currentFlags &= ~0x100;
            account.setFlags(currentFlags);
            AccountPreferences prefs = AccountPreferences.getAccount(context, account.mEmailAddress);
            // The default body load type is 3, or 1 for POP. Any value already stored for this
            // address wins and is written back under the final address.
            int defBodyLoadType = 3;
            if (protocol.contains("pop")) {
                defBodyLoadType = 1;
            }
            // Network status is shown for every protocol except EAS.
            if (!account.mHostAuthRecv.mProtocol.equals("eas")) {
                UtilsbyHua.showNetworkStatus(context);
            }
            int messageLoadType = prefs.getMessageLoad(account.mEmailAddress, defBodyLoadType);
            account.setSyncInterval(mServiceInfo.defaultSyncInterval);
            prefs.setMessageLoad(accountName, messageLoadType);
            // Finish setting up the account, and commit it to the database
            // Set the incomplete flag here to avoid reconciling this with
            // account changes
            // that might try to schedule an immediate sync.
            // Account will be fixed in optionsComplete() after options dialog
            // has finished
            account.mFlags |= 0x10;
            // A policy puts the account on security hold
            if (mSetupData.getPolicy() != null) {
                // Setting the hold bit together with the policy makes optionsComplete route to the
                // security activity instead of finishing.
                account.mFlags |= 0x20;
                account.mPolicy = mSetupData.getPolicy();
            }
            // Final copy so the callback below can reach the controller.
            final AccountSetupOptionsController controller = mOptionsUtils;

            final AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {

                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        future.getResult();

                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                controller.optionsComplete();
                            }
                        });
                        return;
                    } catch (OperationCanceledException e) {
                        LogUtils.d(Logging.LOG_TAG, "addAccount was canceled", new Object[0]);
                    } catch (IOException e) {
                        LogUtils.d(Logging.LOG_TAG, "addAccount failed: " + e, new Object[0]);
                    } catch (AuthenticatorException e) {
                        LogUtils.d(Logging.LOG_TAG, "addAccount failed: " + e, new Object[0]);
                    }
                    // 创建账号出错
                    controller.showErrorDialog(R.string.account_setup_failed_dlg_auth_message,
                            R.string.system_account_create_failed);
                    LogUtils.e("errorMsg","show");
                }
            };

            // AccountManager do not allow invoke in main thread
            if (showDialog)
                mOptionsUtils.showCreateAccountDialog();
            
            // Saving and registration run off the main thread. If the local save fails, only a
            // toast is shown, and no system account, push topic, contact or cloud step follows.
            Utility.runAsync(new Runnable() {

                @Override
                public void run() {
                    boolean isSuccess = AccountSetupHelper.saveAccount(context, account);
                
                    if(!isSuccess){
                        Utility.showToast(EmailApplication.getInstance(), R.string.err_create_account);
                    }else{
                        // Passes mAccountManagerCallback, which later completes setup or reports
                        // the failure.
                        MailServiceHelper.setupAccountManagerAccount(context, account, true, false, false,
                                mAccountManagerCallback);
                        // The topic subscription happens only if the push registration object
                        // already exists.
                        if (RegBean.hasInstance())
                            RegBean.getInstance().subscribeAccountTopic(account.getEmailAddress());
                        ContactSyncCloudUtil.addContactInfo(new ContactDetailBean(account.getEmailAddress(), account.getSenderName()));
                        AccountSetupOptions.collectUserEmailInfo(context);

                        // 对云友盘联添加账号的处理
                        if (AccountManager2.getInstance().isLoggedIn()) {
                            // Cloud handling needs both a logged-in cloud account and account
                            // import enabled. Accounts coming from Gmail get a failure toast and
                            // are passed to CloudAccountUtils.saveAccount instead of being synced.
                            if (Preferences.getPreferences(EmailApplication.getInstance()).getIsImportAccounts()) {
                                if (isFromGmail) {
                                    // gmail提示上传到是失败，并更新本地数据库
                                    Utility.showToast(context, context.getString(R.string.gmail_upload_fail));
                                    CloudAccountUtils.saveAccount(account.getEmailAddress(), true, account);
                                } else {
                                    // Type 3 with no callback by default; type 1 with a toast
                                    // callback when the setup screen is in login-and-upload mode.
                                    int updateCloudType = 3;
                                    CloudAccountUtils.ResultCallback callBack = null;
                                    if (context instanceof AccountSetupBasics
                                            && ((AccountSetupBasics) context).isLoginAndUploadToCloud()) {
                                        updateCloudType = 1;
                                        callBack = getCloudAccountCallBack(context, updateCloudType);
                                    }
                                    CloudAccountUtils.syncAccount(updateCloudType,
                                            CloudAccount.fromAccount(account), callBack);
                                }
                            }
                        }

                        // Asks the contact sync receiver to run sync type 1 for this address; it
                        // is sent after every successful save, whatever the cloud state.
                        Intent intent = new Intent();
                        intent.setAction("com.velberia.email.CONTACT_SYNC_CLOUD_RECEIVER");
                        intent.putExtra("sync_type", 1);
                        intent.putExtra("extras_account_email", account.mEmailAddress);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
        // Null for an already saved account, so callers must check it before use.
        return mOptionsUtils;
    }

    public void setIsFromBill(boolean isFromBill) {
        mIsFromBill = isFromBill;
    }

    /**
     * Read only by saveAccountAndFinish, which passes it to actionSetNames.
     */
    public void setIsOneKeyLogin(boolean isOneKeyLogin) {
        mIsOneKeylogin = isOneKeyLogin;
    }
}
