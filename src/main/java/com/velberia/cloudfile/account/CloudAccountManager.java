/*
 * Coordinates the cloud account screen: loading the stored accounts, handing them to the adapter,
 * and carrying out row actions such as login, password entry, deletion and account creation.
 * setAdapter must run before getLoaderCallbacks returns anything, since it builds the loader
 * callbacks around that adapter. The loader reads rows and drops invalid addresses; an AsyncTask
 * then restores host auths and marks accounts already set up in the mail app before calling
 * setAccounts. loginStates is filled by updateLoginStates and read by the adapter's header logic,
 * and release dismisses the dialogs, cancels the loader and drops the fragment.
 */
package com.velberia.cloudfile.account;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.MailUtils;
import com.velberia.womail.WoMailUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Manages the cloud account list: loading, login, password entry and deletion.
 */
public class CloudAccountManager {
    /**
     * Hosts the shared progress dialog and the confirmation and password dialogs, and serves as
     * the context for setup screens and lookups.
     */
    protected AbstractCloudActivity activity;

    /**
     * The owning fragment; release sets it to null, so every use checks for null first.
     */
    private CloudAccountFragment listener;
    private CloudAccountLoaderCallbacks loaderCallbacks;
    private CloudAccountAdapter adapter;
    /**
     * Maps an address to its marked flag, for at most one marked and one unmarked account: the
     * first of each state in the list.
     */
    private HashMap<String, Boolean> loginStates = new HashMap<>();
    /**
     * Progress dialog shown by createAccount; kept so a later createAccount or release can dismiss
     * it.
     */
    private ProgressDialog creatingDialog;

    /**
     * Each call builds new loader callbacks for the given adapter; callbacks fetched earlier keep
     * the adapter they were built with.
     */
    public void setAdapter(CloudAccountAdapter adapter) {
        this.adapter = adapter;
        loaderCallbacks = new CloudAccountLoaderCallbacks(adapter, this);
    }

    public CloudAccountLoaderCallbacks getLoaderCallbacks() {
        return loaderCallbacks;
    }

    public CloudAccountManager(CloudAccountFragment listener, AbstractCloudActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public void showProgressDialog(boolean showCallback) {
        // Uses the activity's shared dialog; dismissProgressDialog and release close it.
        activity.showDialog(activity.getString(R.string.progress_dialog_deal_select_files));
    }

    public void dismissProgressDialog() {
        activity.dismissDialog();
    }

    /**
     * The boolean extra marks the setup as started from the cloud account screen.
     */
    public void startAccountSetup(Activity activity) {
        Intent intent = new Intent(activity, AccountSetupBasics.class);
        intent.putExtra("CLOUDACCOUNT", true);
        activity.startActivity(intent);
    }

    public boolean isAccountKnown(String emailAddress) {
        // True only for the addresses that head a group, not for every account in the list.
        return loginStates.containsKey(emailAddress);
    }

    public boolean isLoggedIn(String emailAddress) {
        // Precondition: the address must be in loginStates (check isAccountKnown first), since the
        // stored Boolean is unboxed.
        return loginStates.get(emailAddress);
    }

    /**
     * Remembers the first account of each login state (used for the group headers)
     * and returns the number of logged-in accounts.
     */
    public int updateLoginStates(List<CloudAccount> accounts) {
        // Cleared first so headers from the previous list disappear; a null or empty list leaves
        // the map empty and returns 0.
        this.loginStates.clear();
        int loggedCount = 0;
        if (accounts != null && accounts.size() != 0) {
            List<Boolean> flags = new ArrayList<Boolean>();
            for (int i = 0; i < accounts.size(); i++) {
                boolean logged = accounts.get(i).isMarked();
                if (logged) {
                    loggedCount++;
                }
                // flags holds each state already seen, so only the first account of each state is
                // stored. For marked, marked, unmarked accounts a, b, c the map becomes {a: true,
                // c: false} and the method returns 2.
                if (!flags.contains(logged)) {
                    flags.add(logged);
                    this.loginStates.put(accounts.get(i).getEmailAddress(), logged);
                }
            }
        }
        return loggedCount;
    }

    /** The "signing in in the background" tip was tapped: the sign-in stops. */
    public static void onLoginBehindClicked() {
        CloudAccountUtils.stopCloudService();
    }

    /** The "accounts could not sign in" tip was tapped and the sign-in starts again. */
    public static void onLoginFailedClicked() {
        CloudAccountUtils.counter = 0;
    }

    public void loginAccount(final CloudAccount account, final CloudAccountService.TaskCallback callback) {
        // Permission is requested first, and the upload runs whichever way it ends, with the grant
        // passed in as succeed.
        CloudPermissionHelper.requestCloudPermissions(activity, account, new CloudPermissionHelper.ResultCallback() {
            @Override
            public void onResult(boolean succeed) {
                // The progress dialog opens before the upload and closes when its login result
                // arrives; the caller's callback is called after the success toast.
                showProgressDialog(true);
                CloudAccountUtils.uploadAccount(account, succeed, new CloudAccountService.TaskCallback() {
                    @Override
                    public void onLoginResult(boolean login, String loginMessage) {
                        dismissProgressDialog();
                        if (login)
                            ToastUtils.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.retry_login_success));
                        callback.onLoginResult(login, loginMessage);
                    }

                    @Override
                    public void onAllFinished() {
                    }
                });
            }

            @Override
            public void onPhoneStateDenied(boolean keepGoing) {
                // When permission is denied, the caller hears of a failure only if keepGoing is
                // true; otherwise its callback is not called.
                if (keepGoing)
                    callback.onLoginResult(false, account.getEmailAddress());
            }
        });

    }

    public void openIncomingSettings(CloudAccount account) {
        // Converts the cloud account into a mail Account and opens the incoming server settings
        // screen with it.
        SetupData setupData = new SetupData(4, Account.fromCloudAccount(account));
        setupData.setMode(3);
        AccountSetupServer.actionIncomingSettings(activity, setupData, null, false, false, true);
    }

    public void confirmDeleteAccount(String email, int postion) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity, R.style.CustomDialog)
                .setTitle(R.string.auto_start_dialog_title)
                .setMessage(R.string.delete_cloud_account_sub)
                .setOkText(R.string.confirm)
                .setCancelText(R.string.cancel)
                .create();

        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CA59");
                // Without a network the dialog just closes and nothing is deleted.
                if (!CloudAccountUtils.isNetworkAvailable()) {
                    dialog.dismiss();
                } else {
                    showProgressDialog(true);
                    // The fragment is given false before the delete starts; the next finished
                    // account load passes true again.
                    setListLoading(false);
                    deleteAccount(email, postion);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void showPasswordDialog(final String defText, final CloudAccount account) {
        final EditDialog dialog = new EditDialog.PasswordDialogBuilder(activity, R.style.CustomDialog)
                .setTitle(account.getEmailAddress())
                .applyConfig(new EditDialog.DialogConfig() {
                    @Override
                    protected int getHintRes() {
                        // Without an address the default hint is kept; otherwise the hint is
                        // picked by substrings of the address's domain.
                        if (account == null || TextUtils.isEmpty(account.getEmailAddress()))
                            return super.getHintRes();
                        String domain = MailUtils.extractDomain(account.getEmailAddress());
                        if (domain.contains("163") || domain.contains("126") || domain.contains("yeah"))
                            return R.string.login_pw_label_neteast;
                        else if (domain.contains("qq"))
                            return R.string.login_pw_label_qq;
                        else
                            return R.string.login_pw_label;
                    }

                    @Override
                    protected int getInputType() {
                        // Plain text with the password variation, so the input is masked until the
                        // toggle reveals it.
                        return EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                    }
                })
                .setPasswordToggle(true)
                .setOkText(R.string.confirm)
                .setCancelText(R.string.cancel)
                .setMessage(defText)
                .create();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input leaves the dialog open. Otherwise the same text becomes both the
                // receive and send password, so both auths must be non-null, as AccountLoadTask
                // restores them, before the account is synced as on.
                if (!TextUtils.isEmpty(dialog.getInputText())) {
                    account.recvAuth.mPassword = account.sendAuth.mPassword = dialog.getInputText();

                    syncAccountLoginState(account, true, new CloudAccountUtils.ResultCallback() {
                        @Override
                        public void onResult(Object success) {
                            if (success != null && TextUtils.equals("SUCCESS", success.toString())) {
                            }
                        }
                    });
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteAccount(String emailAddress, int position) {
        // Passes the address to fetchInfoForActivity; the result closes the progress dialog opened
        // in confirmDeleteAccount.
        CloudAccountUtils.fetchInfoForActivity(activity, new CloudAccountUtils.ResultCallback() {
            @Override
            public void onResult(Object result) {
                dismissProgressDialog();
                // Nothing more happens once the activity is destroyed; otherwise any result other
                // than the string "SUCCESS", or null, shows the failure toast.
                if (ActivityUtils.isActivityDestroyed(activity))
                    return;
                if (result == null || !TextUtils.equals(result.toString(), "SUCCESS"))
                    ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.wps_exception_wps_request_failure);
            }
        }, emailAddress);
    }

    public void syncAccountLoginState(CloudAccount account, boolean on, CloudAccountUtils.ResultCallback callback) {
        // Maps on to 1 and off to 2 for CloudAccountUtils.syncAccount.
        CloudAccountUtils.syncAccount(on ? 1 : 2, account, callback);
    }

    public void openServicePolicy() {
        Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(), OnlyWebviewActivity.class);
        intent.putExtra("url", "https://cloud-service.example/html/serviceProtocol/servicePolicy.html");
        intent.putExtra("actionbar_title_text", EmailApplication.getInstance().getApplicationContext().getString(R.string.service_protocol_title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EmailApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    public void setListLoading(boolean disabled) {
        // Passes the flag straight to the fragment's setImportEnabled; after release there is no
        // fragment and nothing happens.
        if (listener != null && listener instanceof CloudAccountFragment)
            listener.setImportEnabled(disabled);
    }

    public boolean isHostReady() {
        // Returns the fragment's import flag, or true once release has removed it; AccountLoadTask
        // passes this value to setAccounts as importEnabled.
        if (listener != null && listener instanceof CloudAccountFragment)
            return listener.isImportEnabled();
        return true;
    }

    public void release() {
        // Closes both dialogs and cancels any running load before dropping the fragment, so later
        // results find no listener.
        activity.dismissDialog();
        if (creatingDialog != null) {
            creatingDialog.dismiss();
            creatingDialog = null;
        }
        if (getLoaderCallbacks() != null)
            getLoaderCallbacks().cancelLoader();
        listener = null;
    }

    public void createAccount(String email, CloudAccount cloudAccount) {
        try {
            if(!ActivityUtils.isActivityDestroyed(activity)) {
                // The dialog is built on the UI thread, so this method can be called from any
                // thread; any earlier creating dialog is dismissed first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (creatingDialog != null)
                            creatingDialog.dismiss();
                        ProgressDialog dialog = new ProgressDialog(activity, 5);
                        creatingDialog = dialog;
                        dialog.setIndeterminate(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage(activity.getString(R.string.account_setup_creating_account_msg));
                        dialog.show();
                    }
                });
            }

            // The credential is filled from the tokens and expiry held for this address and shared
            // by the receive and send auths.
            WoMailUser user = new WoMailUser(email);
            Credential credential = new Credential();
            credential.mProviderId = "Womail";
            credential.mAccessToken = user.getAccessToken();
            credential.mRefreshToken = user.getRefreshToken();
            credential.mExpiration = user.getExpiresIn();
            ProviderConfig config = new ProviderConfig();

            Account account = Account.fromCloudAccount(cloudAccount);
            SetupData setupData = new SetupData(4);
            setupData.setAccount(account);

            // An account is created only when none with this address exists yet; its id is set to
            // -1 before creation.
            Account existingAccount = Account.restoreAccountWithAddress(activity, account.getEmailAddress());
            if (existingAccount == null) {
                account.mHostAuthRecv.mCredential = credential;
                account.mHostAuthSend.mCredential = credential;
                account.mId = -1;
                CloudAccountService.createAccount(activity, setupData, config, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loader callbacks that read the cloud account table and pass valid accounts on to
     * AccountLoadTask.
     */
    public static class CloudAccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private static final int ID_ACCOUNT_LOADER = 1;
        private CloudAccountAdapter adapter;
        private CloudAccountManager manager;
        private CursorLoader loader;

        public CloudAccountLoaderCallbacks(CloudAccountAdapter adapter, CloudAccountManager manager) {
            this.adapter = adapter;
            this.manager = manager;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            switch (id) {
                case ID_ACCOUNT_LOADER:

                    // Any earlier load is cancelled before it is replaced, so this holds only one
                    // loader at a time.
                    if (loader != null)
                        loader.cancelLoad();
                    // Reads every cloud account row with the standard projection, with no
                    // selection or sort order.
                    loader = new CursorLoader(EmailApplication.getInstance(), CloudAccount.baseUri, CloudAccount.PROJECTION, null, null, null);
                    return loader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onCursorLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
            switch (loader.getId()) {
                case ID_ACCOUNT_LOADER:
                    if (cursor != null) {
                        // Rewinding to -1 makes the loop read every row even if the cursor was
                        // already moved.
                        cursor.moveToPosition(-1);
                        ArrayList<CloudAccount> accounts = new ArrayList<CloudAccount>();
                        CloudAccount account;
                        while (cursor.moveToNext()) {
                            account = new CloudAccount(cursor);
                            String address = account.getEmailAddress();
                            // Rows whose address Address.isValidAddress rejects are dropped before
                            // the background step.
                            if (Address.isValidAddress(address)) {
                                accounts.add(account);
                            }
                        }

                        // Each finished load starts a new task, because an AsyncTask can run only
                        // once.
                        new AccountLoadTask(adapter, manager).execute(accounts);
                    }
                    break;

                default:
                    break;

            }
        }

        public void cancelLoader() {
            // Cancels only the loader most recently made by onCreateLoader.
            if (loader != null)
                loader.cancelLoad();
        }
    }

    /**
     * Does the host-auth lookups off the UI thread, then updates the adapter from onPostExecute on
     * the UI thread.
     */
    private static class AccountLoadTask extends AsyncTask<ArrayList<CloudAccount>, Void, ArrayList<CloudAccount>> {
        private CloudAccountAdapter adapter;
        private CloudAccountManager manager;

        public AccountLoadTask(CloudAccountAdapter adapter, CloudAccountManager manager) {
            this.adapter = adapter;
            this.manager = manager;
        }

        @Override
        protected ArrayList<CloudAccount> doInBackground(ArrayList<CloudAccount>... params) {
            return loadAccounts(params);
        }

        @Override
        protected void onPostExecute(ArrayList<CloudAccount> accounts) {
            onAccountsLoaded(accounts);
        }

        protected ArrayList<CloudAccount> loadAccounts(ArrayList<CloudAccount>... params) {
            ArrayList<CloudAccount> accounts = params[0];
            if (accounts == null) return new ArrayList<CloudAccount>();
            for (CloudAccount account : accounts) {
                // Both auths are restored from their keys so the adapter and the password dialog
                // can read mPassword.
                account.recvAuth = HostAuth.restoreHostAuthWithId(EmailApplication.getInstance(), account.recvHostAuthKey);
                account.sendAuth = HostAuth.restoreHostAuthWithId(EmailApplication.getInstance(), account.sendHostAuthKey);

                // An account is marked when it is already set up in the mail app
                boolean isKnown = MailAppProvider.getAccountFromAccountAddress(account.getEmailAddress()) != null;

                account.setMarked(isKnown);
                // Accounts not yet set up get id -1.
                if (!isKnown)
                    account.mId = -1;
            }
            return accounts;
        }

        protected void onAccountsLoaded(ArrayList<CloudAccount> accounts) {
            super.onPostExecute(accounts);
            // A null list changes nothing; the adapter is updated only while it still has an
            // activity.
            if (accounts == null) return;
            if (adapter != null && adapter.getActivity() != null) {
                // setAccounts runs before notifyDataSetChanged so the list redraws with the sorted
                // accounts and the new group headers.
                adapter.setAccounts(accounts, manager.isHostReady());
                adapter.notifyDataSetChanged();
                manager.setListLoading(true);
                // getCount reflects the list just set; the empty state is shown only while the
                // fragment is still attached.
                if (adapter.getCount() == 0 && manager.listener != null) {
                    manager.listener.showEmptyState();
                }
            }
        }
    }
}
