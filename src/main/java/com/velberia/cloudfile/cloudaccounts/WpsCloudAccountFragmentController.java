/*
 * Drives the cloud-account list screen: it loads stored cloud accounts, fills them in off the UI
 * thread, and feeds them to the adapter, while also running the login, delete, password-change and
 * settings actions for each row. AccountLoads answers the cursor loader and hands the valid
 * accounts to CloudAccountDealTask. That task restores server settings, marks each account logged
 * in or not, then resets the adapter and the fragment's import button. setAdapter must run before
 * the loader is used, and onDestroy tears down dialogs and the loader and clears the fragment
 * reference.
 */
package com.velberia.cloudfile.cloudaccounts;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.VendorPolicyLoader;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.Utils;
import com.velberia.womail.WoMailUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class WpsCloudAccountFragmentController {
    public static final int LOADER_ACCOUNT_CURSOR = 1;
    private WpsCloudAccountsAdapter mAdapter;
    /**
     * Filled by setSelectPostionMaps with the email address of the first account of each login
     * state, so it holds at most two entries.
     */
    private HashMap<String, Boolean> maps = new HashMap<String, Boolean>();
    private WpsCloudAccountFragment mFragment;
    protected AbstractCloudActivity mActivity;
    /**
     * Null until setAdapter runs; getAccountLoader and onDestroy depend on it being set there.
     */
    private AccountLoads mAccountLoads;
    /**
     * Created on the UI thread by createWomail and dismissed in onDestroy so the dialog does not
     * outlive the screen.
     */
    private ProgressDialog mCreateAccountDialog;

    public WpsCloudAccountFragmentController(WpsCloudAccountFragment wpsCloudAccountFragment,
            AbstractCloudActivity activity) {
        mFragment = wpsCloudAccountFragment;
        mActivity = activity;

    }

    /**
     * Building AccountLoads here binds the loader callbacks to this adapter, so a later adapter
     * change needs this call again.
     */
    public void setAdapter(WpsCloudAccountsAdapter adapter) {
        mAdapter = adapter;
        mAccountLoads = new AccountLoads(mAdapter, this);
    }

    public AccountLoads getAccountLoader() {
        return mAccountLoads;
    }
    public void showProDialog(boolean cancelable){
        mActivity.showDialog(mActivity.getString(R.string.progress_dialog_deal_select_files));
    }

    public void dismissDialog() {
        mActivity.dismissDialog();
    }

    /**
     * The boolean extra tells the setup screen that the account being added is a cloud account.
     */
    public void addCloudAccount(Activity activity) {
        Intent intent = new Intent(activity, AccountSetupBasics.class);
        intent.putExtra("CLOUDACCOUNT", true);
        activity.startActivity(intent);
    }

    public boolean isNeedShowTitle(String emailAddress) {
        return maps.containsKey(emailAddress);
    }

    /**
     * Unboxes the stored Boolean, so it needs an address that setSelectPostionMaps put in the map,
     * which isNeedShowTitle can confirm.
     */
    public boolean getBoolean(String emailAddress) {
        return maps.get(emailAddress);
    }

    /**
     * Rebuilds the map from scratch and counts logged-in accounts. The booleans list records which
     * login states have been seen, so only the first account of each state is stored. For example,
     * [A logged in, B logged in, C not logged in] gives the map {A: true, C: false} and returns 2.
     * Empty or null input leaves the map empty and returns 0.
     */
    public int setSelectPostionMaps(List<CloudAccount> lists) {
        int logoncount = 0;
        maps.clear();
        if (lists == null || lists.size() == 0) {
            return logoncount;
        }
        List<Boolean> booleans = new ArrayList<Boolean>();
        for (int i = 0; i < lists.size(); i++) {
            boolean islogin = lists.get(i).isLogin();
            if (islogin) {
                logoncount++;
            }
            if (!booleans.contains(islogin)) {
                booleans.add(islogin);
                maps.put(lists.get(i).getEmailAddress(), islogin);
            }
        }
        return logoncount;
    }

    /**
     * The permission check runs first and decides between the two login modes through isWapLogin.
     * The progress dialog covers only the login itself, and the caller's callback gets the result
     * either way. A success toast is shown before the callback.
     */
    public void loginCloudAccount(final CloudAccount account,
            final AccountLoginCheckTask.LoginCallBack loginCallBack) {
        CloudAccountPermissionUtil.checkPermissons(mActivity, account,
                new CloudAccountPermissionUtil.CloudAccountCheckPermissonCallBack() {

                    @Override
                    public void checkCallback(final boolean isWapLogin) {
                        showProDialog(true);
                        CloudAccountUtils.loginCloudAccount(account, isWapLogin,
                                new AccountLoginCheckTask.LoginCallBack() {

                                    @Override
                                    public void callBack(boolean isSuccess, String email) {
                                        dismissDialog();
                                        if (isSuccess) {
                                            Utility.showToast(EmailApplication.getInstance(),
                                                    EmailApplication.getInstance().getString(
                                                            R.string.retry_login_success));
                                        }
                                        loginCallBack.callBack(isSuccess, email);
                                    }

                                });
                    }

                    // A cancelled permission check is reported to the caller as a failed login for
                    // the same address. A false cancel flag sends nothing.
                    @Override
                    public void cancelCallback(boolean cancel) {
                        if (cancel) {
                            loginCallBack.callBack(false, account.getEmailAddress());
                        }
                    }

                });
    }

    /**
     * Converts the cloud account into an Account and opens the incoming-server settings screen
     * with that setup data.
     */
    public void settingAccount(CloudAccount cloudAccount) {
        SetupData mSetupData = new SetupData(4,
                Account.tranforCloudAccount(cloudAccount));
        mSetupData.setCheckSettingsMode(3);
        AccountSetupServer.actionIncomingSettings(mActivity, mSetupData, null, false,
                false, true);
    }

    /**
     * Confirming without an active network only closes the dialog and deletes nothing. Otherwise
     * the progress dialog is shown before the delete starts, and deleteAccount dismisses it when
     * the result comes back.
     */
    public void deleteAccountShowDialog(final String emailAddress, final int position) {
        final BaseDialog deleteDialog = new BaseDialog(mActivity, R.style.CustomDialog);
        deleteDialog.setTitleText(EmailApplication.getInstance().getApplicationContext()
                .getString(R.string.auto_start_dialog_title));
        deleteDialog.setEditVisible(false);
        deleteDialog.setMessage(EmailApplication.getInstance().getApplicationContext()
                .getString(R.string.delete_cloud_account_sub));
        deleteDialog.setPositiveButton(EmailApplication.getInstance().getApplicationContext()
                .getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_CA59");
                if (!CloudAccountUtils.isActiveNetworkType()) {
                    deleteDialog.dismiss();
                } else {
                    showProDialog(true);
                    setImportButtonEnable(true);
                    deleteAccount(emailAddress, position);
                    deleteDialog.dismiss();
                }
            }
        });
        deleteDialog.setNegativeButton(EmailApplication.getInstance().getApplicationContext()
                .getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
        deleteDialog.show();
    }

    /**
     * The password hint is chosen by substrings of the address's domain, and the field is
     * prefilled with the given password before showing.
     */
    public void changePSWDialog(String password, final CloudAccount account) {

        final BaseDialog changePswDialog = new BaseDialog(mActivity, R.style.CustomDialog);
        if (account != null && !TextUtils.isEmpty(account.getEmailAddress())) {
            String domain = Utils.getDomain(account.getEmailAddress());
            if (domain.contains("163")
                    || domain.contains("126")
                    || domain.contains("yeah")) {
                changePswDialog.getEditText().setHint(R.string.login_pw_label_neteast);
            } else if (domain.contains("qq")) {
                changePswDialog.getEditText().setHint(R.string.login_pw_label_qq);
            } else {
                changePswDialog.getEditText().setHint(R.string.login_pw_label);
            }
        }
        changePswDialog.setTitleText(account.getEmailAddress());
        changePswDialog.setPassWordShowVisibility(true);
        changePswDialog.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        changePswDialog.setPositiveButton(EmailApplication.getInstance().getApplicationContext()
                .getResources().getString(R.string.confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty field leaves the dialog open and changes nothing.
                        if (!TextUtils.isEmpty(changePswDialog.getEditText().getText())) {
                            // Receive and send settings get the same password, and the account is
                            // then uploaded with savePsw set to true.
                            account.mHostAuthRecv.mPassword = account.mHostAuthSend.mPassword = changePswDialog.getEditText()
                                    .getText().toString();
                            uploadAccountPassWord(account, true, new CloudAccountUtils.ThreadCallBack() {
                                @Override
                                public void callBack(Object object) {
                                    if (object != null && TextUtils.equals("SUCCESS", object.toString())) {
                                    }
                                }
                            });
                            changePswDialog.dismiss();
                        }
                    }
                });
        changePswDialog.setNegativeButton(EmailApplication.getInstance().getApplicationContext()
                .getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePswDialog.dismiss();
                    }
                });
        changePswDialog.setEditText(password);
        changePswDialog.show();
    }

    /**
     * The result is checked only while the activity is alive. Any result that is null or whose
     * text is not "SUCCESS" shows a failure toast, and the progress dialog is dismissed in every
     * case.
     */
    private void deleteAccount(String emailAddress, int position) {
        CloudAccountUtils.deleteCloudAccount(mActivity,
                new CloudAccountUtils.ThreadCallBack() {
                    @Override
                    public void callBack(Object object) {
                        dismissDialog();
                        if (!ActivityHelper.isActivityDead(mActivity)) {
                            if (object == null || !TextUtils.equals(object.toString(), "SUCCESS")) {
                                Utility.showToast(EmailApplication.getInstance()
                                                .getApplicationContext(),
                                        R.string.wps_exception_wps_request_failure);
                            }
                        }
                    }
                }, emailAddress);
    }

    /**
     * savePsw picks the first argument for the upload: 1 when true, 2 when false.
     */
    public void uploadAccountPassWord(CloudAccount account, boolean savePsw,
            CloudAccountUtils.ThreadCallBack callBack) {
        CloudAccountUtils.uploadSingleAccountByCloudAccount(savePsw ? 1
                : 2, account, callBack);
    }

    /**
     * The activity is started from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public void checkProtocol() {
        Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(),
                OnlyWebviewActivity.class);
        intent.putExtra("url", "https://docs.example/protocol/cloud-service-policy.html");
        intent.putExtra("actionbar_title_text", EmailApplication.getInstance()
                .getApplicationContext().getString(R.string.service_protocol_title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EmailApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * Forwards to the fragment only while it is still attached to this controller, because
     * onDestroy sets it to null.
     */
    public void setImportButtonEnable(boolean isEnable) {
        if (mFragment != null && mFragment instanceof WpsCloudAccountFragment) {
            mFragment.setImportButtonEnable(isEnable);
        }
    }

    /**
     * With no fragment, for example after onDestroy, it reports true.
     */
    public boolean getImportButtonEnable() {
        if (mFragment != null && mFragment instanceof WpsCloudAccountFragment) {
            return mFragment.getImportButtonEnable();
        }
        return true;
    }

    /**
     * The loader is destroyed before the fragment reference is dropped. A CloudAccountDealTask
     * still in flight can therefore only see a null fragment, not a stale one.
     */
    public void onDestroy() {
        mActivity.dismissDialog();
        if (mCreateAccountDialog != null) {
            mCreateAccountDialog.dismiss();
        }
        if(getAccountLoader()!=null){
            getAccountLoader().onDestory();
        }
        mFragment = null;
    }

    /**
     * Loader callbacks for the account cursor. They hold the adapter and controller given at
     * construction and keep the most recent CloudAccountCursorLoader so it can be destroyed.
     */
    public static class AccountLoads implements LoaderManager.LoaderCallbacks<Cursor> {

        private WpsCloudAccountFragmentController mWpsCloudAccountFragmentController;
        private WpsCloudAccountsAdapter mWpsAdapter;
        private CloudAccountCursorLoader mCloudAccountCursorLoader;

        public AccountLoads(WpsCloudAccountsAdapter wpsAdapter,
                WpsCloudAccountFragmentController wpsCloudAccountFragmentController) {
            mWpsAdapter = wpsAdapter;
            mWpsCloudAccountFragmentController = wpsCloudAccountFragmentController;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
            switch (id) {
                case LOADER_ACCOUNT_CURSOR:
                    if (mCloudAccountCursorLoader != null) {
                        mCloudAccountCursorLoader.onDestory();
                    }
                    mCloudAccountCursorLoader = new CloudAccountCursorLoader(
                            EmailApplication.getInstance(), CloudAccount.CONTENT_URI,
                            CloudAccount.CONTENT_PROJECTION, null,
                            null, null);
                    return mCloudAccountCursorLoader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            final int id = loader.getId();
            switch (id) {
                case LOADER_ACCOUNT_CURSOR:
                    if (data != null) {
                        final ArrayList<CloudAccount> lists = new ArrayList<CloudAccount>();
                        // Rewinds the cursor so every row is read, even if it was moved before.
                        // Rows whose address fails validation are dropped.
                        data.moveToPosition(-1);
                        while (data.moveToNext()) {
                            CloudAccount account = new CloudAccount(data);
                            if (Address.isValidAddress(account.getEmailAddress())) {
                                lists.add(account);
                            }
                        }
                        // Building CloudAccount objects from the rows stays here, but the database
                        // lookups per account are left to the background task.
                        new CloudAccountDealTask(mWpsAdapter, mWpsCloudAccountFragmentController)
                                .execute(lists);
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
        /**
         * Destroys only the latest loader that onCreateLoader made; if none was created, nothing
         * happens.
         */
        public void onDestory(){
            if(mCloudAccountCursorLoader!=null){
                mCloudAccountCursorLoader.onDestory();
            }
        }
    }

    /**
     * Fills in each account's server settings and login state on a background thread, then
     * publishes the list to the adapter on the UI thread.
     */
    private static class CloudAccountDealTask extends
            AsyncTask<ArrayList<CloudAccount>, Void, ArrayList<CloudAccount>> {
        private WpsCloudAccountsAdapter mWpsAdapter;
        private WpsCloudAccountFragmentController mWpsCloudAccountFragmentController;

        public CloudAccountDealTask(WpsCloudAccountsAdapter adapter,
                WpsCloudAccountFragmentController wpsCloudAccountFragmentController) {
            mWpsAdapter = adapter;
            mWpsCloudAccountFragmentController = wpsCloudAccountFragmentController;
        }

        @Override
        protected ArrayList<CloudAccount> doInBackground(ArrayList<CloudAccount>... arrays) {
            ArrayList<CloudAccount> list = arrays[0];
            if (list == null) {
                list = new ArrayList<CloudAccount>();
            } else {
                for (CloudAccount account : list) {
                    account.mHostAuthRecv = HostAuth.restoreHostAuthWithId(
                            EmailApplication.getInstance(), account.mHostAuthKeyRecv);
                    account.mHostAuthSend = HostAuth.restoreHostAuthWithId(
                            EmailApplication.getInstance(), account.mHostAuthKeySend);
                    // An account counts as logged in when the mail provider knows an account with
                    // the same address. Accounts that are not logged in get mId -1 so they do not
                    // point to a stored account.
                    final boolean islogin = MailAppProvider.getAccountFromAccountAddress(account
                            .getEmailAddress()) != null;
                    account.setIsLogin(islogin);
                    if (!islogin) {
                        account.mId = -1;
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<CloudAccount> result) {
            super.onPostExecute(result);
            // Skips the update when the adapter has lost its activity, for example after the
            // screen is gone.
            if (result != null && mWpsAdapter != null
                    && mWpsAdapter.getActivity() != null) {
                // The import-button state is read before it is set back to true, so resetData sees
                // the value from before this load.
                mWpsAdapter.resetData(result, mWpsCloudAccountFragmentController.getImportButtonEnable());
                mWpsAdapter.notifyDataSetChanged();
                mWpsCloudAccountFragmentController.setImportButtonEnable(true);
                // The fragment is cleared in onDestroy and may be gone by now
                if(mWpsAdapter.getCount() == 0 && mWpsCloudAccountFragmentController.mFragment != null){
                    mWpsCloudAccountFragmentController.mFragment.showNoAccountMode();
                }
            }
        }
    }

    /**
     * Opens the progress dialog on the UI thread only while the activity is alive, then builds the
     * account from the response. A JSON parse error in the response is only printed, and no
     * account is created.
     */
    public void createWomail(String responeMsg, CloudAccount cloudAccount) {
        try {
            if(!ActivityHelper.isActivityDead(mActivity)){
                mActivity.runOnUiThread(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        mCreateAccountDialog = new ProgressDialog(mActivity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        mCreateAccountDialog.setIndeterminate(true);
                        mCreateAccountDialog.setCanceledOnTouchOutside(false);
                        mCreateAccountDialog.setMessage(mActivity
                                .getString(R.string.account_setup_creating_account_msg));
                        mCreateAccountDialog.show();
                    }
                });
            }
            WoMailUser user = new WoMailUser(responeMsg);
            // The credential carries the access token, refresh token and expiry parsed from the
            // response, tagged with the provider id string.
            Credential cred = new Credential();
            cred.mProviderId = "Womail";
            cred.mAccessToken = user.getAccessToken();
            cred.mRefreshToken = user.getRefreshToken();
            cred.mExpiration = user.getExpires();
            VendorPolicyLoader.Provider mProvider = new VendorPolicyLoader.Provider();
            Account account = Account.tranforCloudAccount(cloudAccount);
            SetupData mSetupData = new SetupData(4);
            mSetupData.setAccount(account);
            // An account is created only when no stored account has the same address. In that case
            // both server settings share the credential, and mId -1 marks the account as new.
            Account existAccount = Account.restoreAccountWithAddress(mActivity, account.getEmailAddress());
            if(existAccount == null){
                account.mHostAuthRecv.mCredential = cred;
                account.mHostAuthSend.mCredential = cred;
                account.mId = -1;
                AccountLoginCheckTask.createAccount(mActivity,mSetupData,mProvider,null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
