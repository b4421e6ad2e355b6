/*
 * Creates a mail account from the SetupData collected by the setup screens and carries it through
 * registration. The static createAccount completes and lowercases the address, derives the sender
 * name, and sets the in-creation and security-hold flags. Then, off the UI thread, it saves the
 * account and registers it with the platform AccountManager. That callback passes control to
 * finishAccountCreation on the UI thread, which clears the in-creation flag, saves again, and
 * either opens the security screen for a held account or calls completeSetupAsync, whose
 * background save and service start end in AccountSetupFinisher. The static helpers also launch
 * the setup options screen and build toasting callbacks for cloud account binding.
 */
package com.velberia.email.accountsetup;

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
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.ContactSyncCloud;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.SecurityPolicy;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.activity.setup.AccountSecurity;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupFinisher;
import com.velberia.email.activity.setup.AccountSetupHelper;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.ContactDetailBean;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.mipush.RegisterCallback;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.UtilsbyHua;
import com.velberia.push.PushManager2;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.util.Locale;

/**
 * An instance is bound to one SetupData, and every step reads and changes that SetupData's account
 * object, so all steps must share the same SetupData. The fromBill and fromCloud flags are only
 * passed on to AccountSetupFinisher.
 */
public class AccountCreator implements RegisterCallback {
    private Activity activity;
    private Context context;
    private SetupData setupData;
    private boolean fromBill;
    private boolean fromCloud;
    /**
     * Holds the dialog from the latest showProgressDialog call; it is public so code outside this
     * class can dismiss it.
     */
    public ProgressDialog progressDialog = null;
    private static boolean setupInProgress = false;

    /**
     * The activity also serves as the context, so dialogs, the security screen and the options
     * tips are all available.
     */
    public AccountCreator(Activity activity, SetupData data) {
        this.activity = activity;
        this.setupData = data;
        this.context = activity;
    }

    /**
     * With only a Context, activity stays null. updateProtocolTips and showSetupError then do
     * nothing, a held account gets no security screen, and AccountSetupFinisher is started with
     * the context.
     */
    public AccountCreator(Context context, SetupData setupData) {
        super();
        this.context = context;
        this.setupData = setupData;
    }

    /**
     * Chooses the tips text from the receive protocol: "pop3" gives the POP tips, "eas" the EAS
     * tips, and any other value the IMAP tips. Matching is exact, so "POP3" falls through to IMAP.
     * Any exception, such as a missing view or a null host auth, is caught and leaves the text
     * unchanged.
     */
    public void updateProtocolTips(){
        try{
            if(activity != null){
                TextView tipsTV = (TextView)ViewUtils.findView(activity,R.id.account_options_tips_tv);
                String protocol = setupData.getAccount().mHostAuthRecv.mProtocol;
                int tipsTextResId = R.string.preference_imap_tips;
                if(protocol.equals("pop3")){
                    tipsTextResId = R.string.preference_pop_tips;
                }
                else if(protocol.equals("eas")){
                    tipsTextResId = R.string.preference_eas_tips;
                }
                tipsTV.setText(tipsTextResId);
            }
        } catch (Exception e){

        }
    }

    /**
     * Used to show an error if an exception happens.
     */
    public void showSetupError(final int msgResId, final Object... args) {
        // Posting through runOnUiThread lets callers on any thread, such as the AccountManager
        // callback in createAccount, show the dialog. args are the format arguments for msgResId.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(context).setIconAttribute(android.R.attr.alertDialogIcon)
                            .setTitle(context.getString(R.string.account_setup_failed_dlg_title))
                            .setMessage(context.getString(msgResId, args))
                            .setCancelable(true)
                            .setPositiveButton(
                                    context.getString(R.string.account_setup_failed_dlg_edit_details_action),
                                    new DialogInterface.OnClickListener() {

                                        // The only button closes the whole activity, not just the
                                        // dialog; dismissing with back leaves the activity open
                                        // because the dialog is cancelable.
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                        }
                                    })
                            .show();
                }
            });
        }
    }

    /**
     * Runs runSetup in the background and then finishSetup on the UI thread; the Void values are
     * always null and only mark the hand-off. When clearAccountSecurity is true, bit 0x20 is
     * masked out before saving, so mFlags 0x21 becomes 0x01.
     */
    public void completeSetupAsync(final boolean clearAccountSecurity){
        new AsyncTask<Void, Void, Void> () {

            @Override
            protected Void doInBackground(Void... params) {
                return runSetup();
            }

            @Override
            protected void onPostExecute(Void a) {
                finishSetup(a);
            }

            // Saving comes first, so services are enabled and the protocol's service is started
            // only after the account has been written.
            protected Void runSetup(Void... params ) {
                Account account = setupData.getAccount();
                if(clearAccountSecurity){
                    // clear the security hold flag
                    account.mFlags &= ~0x20;
                }
                AccountSetupHelper.saveAccount(context, account);
                MailActivityEmail.setServicesEnabledSync(context);
                MailServiceHelper.startService(context, account.mHostAuthRecv.mProtocol);
                return null;
            }

            // Uses the activity when there is one, otherwise the plain context, and forwards the
            // fromBill and fromCloud values set through the setters.
            protected void finishSetup(Void a) {
                new AccountSetupFinisher().start(activity == null ? context : activity, setupData,fromBill,fromCloud);
            }
        }.execute();
    }

    /**
     * Runs on the UI thread once the AccountManager add succeeds (see the callback in
     * createAccount). The authenticator response gets a null result and is then cleared, so a
     * second run does not answer it again.
     */
    public void finishAccountCreation() {
        final AccountAuthenticatorResponse authenticatorResponse = setupData.getAuthenticatorResponse();
        if (authenticatorResponse != null) {
            authenticatorResponse.onResult(null);
            setupData.setAuthenticatorResponse(null);  // Tell the next step we're cool
        }

        Account account = setupData.getAccount();
        // 0x10 is set while the account is being created
        account.mFlags &= ~0x10;
        // Key off of the type of account
        if (context != null && context.getString(R.string.protocol_imap).equals(account.getProtocol(context))) {
            boolean supportIdle = account.supportIdel;
            AccountPreferences.setSupportIdle(context,account.mEmailAddress,supportIdle);
        }
        // This save stores the cleared creation bit before either branch runs; the security screen
        // receives only account.mId.
        AccountSetupHelper.saveAccount(context, account);

        // If this account was a "security hold", let the user update the security settings first.
        if ((account.mFlags & 0x20) != 0) {
            Intent intent = AccountSecurity.actionUpdateSecurityIntent(context, account.mId, false);
            if (activity != null) {
                // Request code 1 sends the security result back to the activity. Without an
                // activity, a held account is saved but nothing further starts here.
                activity.startActivityForResult(intent, 1);
            }
        } else {
            // completeSetupAsync only schedules its work, so the folder sync below starts before
            // the background save and service start finish. EAS accounts sync through
            // SecurityPolicy; other protocols ask the bound mail service for a folder list
            // refresh, and a RemoteException skips that step.
            completeSetupAsync(true);
            try {
                if (account.getProtocol(context).equals(context.getResources().getString(R.string.protocol_eas))) {
                    com.velberia.email.SecurityPolicy.syncAccount(context, account);
                } else {
                    MailServiceHelper.getService(context.getApplicationContext(), account.mId).updateFolderList(
                            account.mId);
                }
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Both RegisterCallback methods ignore their arguments and do nothing.
     */
    @Override
    public void onStatus(int id) {
        // do nothing
    }

    @Override
    public void onSettingApplied(String key, String value, Object newValue) {

    }

    /**
     * A dialog that is still showing is dismissed first; one that is already hidden is simply
     * replaced. The new dialog is indeterminate, ignores taps outside it, and uses the device
     * default light theme.
     */
    public void showProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(R.string.account_setup_creating_account_msg));
        progressDialog.show();
    }

    /**
     * Opens the setup options screen without a provider config.
     */
    public static void openSetupOptions(Activity activity, SetupData setupData, boolean fromBill, boolean fromCloud) {
        startSetupOptions(activity, setupData, null, fromBill, fromCloud);
    }

    /**
     * Only sources 1 and 3 get a callback; any other value returns null. Both callbacks count a
     * result as success only when its toString is exactly "SUCCESS" (case-sensitive), and a null
     * or any other text shows the failure toast. The two differ only in the success message.
     */
    public static CloudAccountUtils.ResultCallback createBindCallback(final Context context, int source ) {
        CloudAccountUtils.ResultCallback callback = null;
        switch(source) {
            case 1:
                callback = new CloudAccountUtils.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null && TextUtils.equals("SUCCESS", result.toString())) {
                            ToastUtils.showToast(context, context.getString(R.string.account_bind_success));
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.account_bind_failed));;
                        }
                    }
                } ;
                break;
            case 3:
                callback = new CloudAccountUtils.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null && TextUtils.equals("SUCCESS", result.toString())) {
                            ToastUtils.showToast(context, context.getString(R.string.account_bind_success_not_remember_password));
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.account_bind_failed));;
                        }
                    }
                } ;
                break ;
        }
        return  callback ;
    }

    /**
     * Packs the SetupData and both origin flags into the intent; the provider config is added as a
     * Serializable extra only when it is non-null. cloud_account_flag is set to 1 only when the
     * caller is an AccountSetupBasics that reports login-and-upload, and the result comes back
     * under REQUESTCODE_LOGIN.
     */
    public static void startSetupOptions(Activity activity, SetupData setupData,
            ProviderConfig providerConfig, boolean fromBill, boolean fromCloud) {
        Intent i = new Intent(activity, AccountSetupOptions.class);
        i.putExtra("com.android.email.setupdata", setupData);
        i.putExtra("is_from_bill", fromBill);
        i.putExtra("is_from_cloud", fromCloud);
        if (providerConfig != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONFIG_PROVIDER", providerConfig);
            i.putExtras(bundle);
        }
        if ((activity instanceof AccountSetupBasics) && ((AccountSetupBasics)activity).isLoginAndUploadToCloud() ) {
            i.putExtra("cloud_account_flag", 1);
        }
        activity.startActivityForResult(i, AccountSetupBasics.REQUESTCODE_LOGIN);
    }

    /**
     * Returns null with no side effects when the account is already saved. Otherwise it returns
     * the creator at once, while saving and AccountManager registration continue in the
     * background. A missing receive host auth throws IllegalStateException before anything is
     * changed.
     */
    public static AccountCreator createAccount(final Activity activity, SetupData setupData,
            ProviderConfig providerConfig, boolean showProgress, boolean fromBill,
            final boolean shouldUploadToCloud) {
        final Account account = setupData.getAccount();
        if (!account.isSaved()) {
            if (account.mHostAuthRecv == null) {
                throw new IllegalStateException("in AccountSetupOptions with null mHostAuthRecv");
            }
            // Lowercasing with Locale.ROOT keeps the result the same whatever the device language,
            // which matters for letters such as 'I' under a Turkish locale.
            String email = account.getEmailAddress().toLowerCase(Locale.ROOT);
            String protocol = account.mHostAuthRecv.mProtocol;
            MailServiceHelper.ProtocolInfo protocolInfo = MailServiceHelper.getServiceInfo(activity, account.mHostAuthRecv.mProtocol);

            final AccountCreator creator = new AccountCreator(activity, setupData);
            creator.setFromBill(fromBill);

            // Complete the address with a domain if only a user name was entered
            try {
                if (!email.contains("@")) {
                    if (activity.getString(R.string.protocol_eas).equals(protocol)) {
                        if (email.contains("\\")) {
                            if (providerConfig != null
                                    && !TextUtils.isEmpty(providerConfig.domain)) {
                                String serverDomain = providerConfig.domain;
                                // The regex matches one backslash and the second segment is kept.
                                // corp\alice gives "alice"; a trailing backslash leaves one
                                // segment, so indexing throws and the catch below keeps the
                                // address.
                                String substring = email.split("\\\\")[1];
                                email = substring + "@" + serverDomain;
                            }
                        }
                    } else {
                        String serverDomain;
                        if (providerConfig != null
                                && !TextUtils.isEmpty(providerConfig.domain)) {
                            serverDomain = providerConfig.domain;
                        } else {
                            String serverUrl = account.getOrCreateHostAuthSend(activity).mAddress;
                            serverDomain = serverUrl.substring(
                                    serverUrl.indexOf(".") + 1, serverUrl.length());
                        }
                        email = email + "@" + serverDomain;
                    }
                }
            } catch (Exception e) {
            }
            try {
                String newAddress = setupData.getAccount().getDisplayName();
                if (newAddress.contains("@") && newAddress.length() > 1) {
                    newAddress = newAddress.split("@")[0];
                } else if (newAddress.contains("\\")
                        && 2 == newAddress.split("\\\\").length) {
                    newAddress = newAddress.split("\\\\")[1];
                }
                setupData.getAccount().setSenderName(newAddress);
            } catch (Exception e) { /* ignore */
            }

            // Lowercased again because the domain appended above may contain capitals.
            email = email.toLowerCase(Locale.ROOT);
            account.mEmailAddress = email;
            account.setDisplayName(email);
            account.setFlags(account.getFlags() & ~0x100);
            String accountEmail = account.mEmailAddress;
            AccountPreferences accountPreferences = AccountPreferences
                    .getAccount(activity, accountEmail);
            // The default load is 1 for protocols containing "pop" and 3 otherwise. A value
            // already stored for this address takes precedence, and the result is written back so
            // the preference is set after setup.
            int messageLoad = protocol.contains("pop") ? 1 : 3;
            if (!account.mHostAuthRecv.mProtocol.equals("eas")) {
                UtilsbyHua.showNetworkStatus(activity);
            }
            messageLoad = accountPreferences.getMessageLoad(accountEmail, messageLoad);

            account.setSyncInterval(protocolInfo.defaultSyncInterval);
            accountPreferences.setMessageLoad(email, messageLoad);

            // Bit 0x10 stays set until finishAccountCreation clears it. When a policy is present,
            // bit 0x20 makes finishAccountCreation open the security screen instead of completing
            // setup.
            account.mFlags |= 0x10;
            if (setupData.getPolicy() != null) {
                // hold the account until the security policy is accepted
                account.mFlags |= 0x20;
                account.mPolicy = setupData.getPolicy();
            }

            // getResult blocks until the AccountManager finishes and throws on cancel, I/O or
            // authenticator failure. Success posts finishAccountCreation to the UI thread and
            // returns; each failure is logged and falls through to the same setup error dialog.
            final AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {

                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        future.getResult();
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                creator.finishAccountCreation();
                            }
                        });
                        return;
                    } catch (OperationCanceledException e) {
                        LogUtils.d("addAccount was canceled");
                    } catch (IOException e) {
                        LogUtils.d("addAccount failed: " + e);
                    } catch (AuthenticatorException e) {
                        LogUtils.d("addAccount failed: " + e);
                    }
                    creator.showSetupError(R.string.account_setup_failed_dlg_auth_message,
                            R.string.system_account_create_failed);
                    LogUtils.e("errorMsg", "show");
                }
            };
            // Shown on the calling thread before the background save starts.
            if (showProgress) {
                creator.showProgressDialog();
            }
            // All storage and network work runs off the UI thread. Only a successful save leads to
            // the cloud upload, AccountManager registration, push topic, contact sync and
            // broadcast. A failed save shows a toast through the application context.
            ToastUtils.runAsync(new Runnable() {

                @Override
                public void run() {
                    boolean success = AccountSetupHelper.saveAccount(activity, account);
                    AccountSetupController.reportLoginStatistic(success);
                    if (success) {
                        uploadToCloud(activity, account, shouldUploadToCloud);
                        // The callback defined above continues the flow into finishAccountCreation
                        // once the system account exists.
                        MailServiceHelper.setupAccountManagerAccount(activity, account, true, false,false,callback);
                        // start push service
                        if (PushManager2.isInitialized()) {
                            PushManager2.getInstance().replaceTopic(account.getEmailAddress());
                        }

                        // sync contact info of new email account to cloud
                        ContactSyncCloud.syncContact(new ContactDetailBean(account.getEmailAddress(), account.getSenderName()));

                        AccountSetupOptions.collectUserEmailInfo(activity);

                        // The broadcast carries the new address so the contact-sync receiver can
                        // target it, with sync_type set to 1.
                        Intent intent = new Intent();
                        intent.setAction("com.velberia.email.CONTACT_SYNC_CLOUD_RECEIVER");
                        intent.putExtra("sync_type", 1);
                        intent.putExtra("extras_account_email", account.mEmailAddress);
                        activity.sendBroadcast(intent);
                    } else {
                        ToastUtils.showToast(EmailApplication.getInstance(), R.string.err_create_account);
                    }
                }
            });
            return creator;
        }
        return null;
    }

    /**
     * Returns early unless a cloud account is logged in and importing cloud accounts is enabled in
     * MailPreferences. With shouldUploadToCloud, the account is saved to the cloud directly.
     * Otherwise it is synced with source 3 and no callback, or with source 1 and the bind toast
     * callback when the context is an AccountSetupBasics in login-and-upload mode.
     */
    private static void uploadToCloud(Context context, Account account,
            boolean shouldUploadToCloud) {
        if (!AccountManager2.getInstance().isLoggedIn()
                || !MailPreferences.getInstance(EmailApplication.getInstance())
                .isImportCloudAccount()) {
            return;
        }

        if (shouldUploadToCloud) {
            ToastUtils.showToast(context, context.getString(R.string.gmail_upload_fail));
            CloudAccountUtils.saveAccount(account.getEmailAddress(), true, account);
        } else {
            CloudAccountUtils.ResultCallback callback = null;
            int source = 3;
            if ((context instanceof AccountSetupBasics)
                    && ((AccountSetupBasics) context).isLoginAndUploadToCloud()) {
                source = 1;
                callback = createBindCallback(context, source);
            }
            CloudAccountUtils.syncAccount(source, CloudAccount.fromAccount(account),
                    callback);
        }
    }

    public void setFromBill(boolean fromBill) {
        this.fromBill = fromBill;
    }

    /**
     * createAccount never calls this, so fromCloud stays false unless another caller sets it.
     */
    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }
}
