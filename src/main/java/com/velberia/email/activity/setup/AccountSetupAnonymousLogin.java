/*
 * Obtains a temporary mail account from a remote service and turns it into a configured account
 * through a chain of asynchronous steps. A background task fetches the address and password and
 * rejects an address that is already configured. The main thread then looks up the provider
 * settings for the address's domain, runs an account check with them and, if it passes, marks the
 * account as anonymous and creates it. Each stage that fails reports its own code to the single
 * stored callback, so exactly one result reaches the caller per run. isAnonymousLoginAvailable is
 * a separate blocking query that does its network request on the calling thread.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import android.content.Context;
import android.os.AsyncTask;

import com.velberia.common.io.IoUtils;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.controller.LoginController;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.GrayRelease;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AccountSetupAnonymousLogin {
    private static final String TAG = "AccountSetupAnonymousLogin";
    private AccountSetupBasics mActivity;
    private Context mContext;
    private AnonymousLoginCallBack mAnonymousLoginCallBack;
    private ProviderConfig mProvider;
    private String mEmail;
    private String mPassword;

    /**
     * Values of the "code" field in server responses. 201701 is the one case that is logged
     * separately, when the server has no account to hand out.
     */
    private final static int NETCODE_SUCCESS = 0;
    private final static int NETCODE_NO_AVAILABLE_ACCOUNT = 201701;

    /**
     * Result codes passed to AnonymousLoginCallBack.onResult. SUCCESS is reported only after the
     * account has been created.
     */
    public final static int SUCCESS = 0;
    public final static int ERR_GET_ACCOUNT_FAILED = 1;
    public final static int ERR_ACCOUNT_ALREADY_EXISTS = 2;
    public final static int ERR_GET_SETUPDATA_FAILED = 3;
    public final static int ERR_VERIFY_SETUPDATA_FAILED = 4;

    public interface AnonymousLoginCallBack {
        void onResult(int result);
    }

    AccountSetupAnonymousLogin(AccountSetupBasics activity) {
        mActivity = activity;
        // The setup activity also serves as the Context for lookups, preferences and the HTTP
        // helper.
        mContext = mActivity;
    }

    /**
     * A null callback makes the call a no-op. The callback is kept in a field, so a second call
     * before the first finishes replaces it and both runs report to the newer one.
     */
    public void anonymousLogin(AnonymousLoginCallBack anonymousLoginCallBack) {

        if (anonymousLoginCallBack == null) {
            return;
        }
        mAnonymousLoginCallBack = anonymousLoginCallBack;

        AsyncTask load = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs off the UI thread because getAccountInfo blocks on a network request.
                AccountInfo accountInfo = getAccountInfo();
                if (accountInfo == null) {
                    return ERR_GET_ACCOUNT_FAILED;
                }

                // These fields are read later by onPostExecute and by the provider and check
                // callbacks; AsyncTask makes writes in doInBackground visible to onPostExecute.
                mEmail = accountInfo.email;
                mPassword = accountInfo.password;

                // A non-null name means an account with this address already exists, so the
                // fetched account is not set up again.
                final String existingName = Utility.findExistingAccount(mContext.getApplicationContext(), mEmail);
                if (existingName != null) {
                    return ERR_ACCOUNT_ALREADY_EXISTS;
                }

                return SUCCESS;
            }

            @Override
            protected void onPostExecute(Integer ret) {
                // Failures are reported directly. Success continues on the main thread with the
                // provider lookup for the domain that Utils.getDomain derives from the fetched
                // address.
                if (ret != SUCCESS) {
                    mAnonymousLoginCallBack.onResult(ret);
                } else {
                    String domain = Utils.getDomain(mEmail);
                    getProvider(domain, new AutoGetDomainSetupData.GetdomainSetupDataCallBack() {
                        @Override
                        public void onCallBack(String domain, ProviderConfig provider) {
                            getDomainSetupDataCallBack(domain, provider);
                        }
                    });
                }
            }
        };
        load.execute();
    }

    private void getProvider(String domain, AutoGetDomainSetupData.GetdomainSetupDataCallBack callBack) {
        AutoGetDomainSetupData autoGetDominSetupData = new AutoGetDomainSetupData(mContext, callBack);
        autoGetDominSetupData.excute(domain);
    }

    /**
     * A null provider means no settings were found for the domain. Otherwise mProvider is stored
     * first because CheckAccountResultCallBack passes it to createAccount.
     */
    private void getDomainSetupDataCallBack(String domain, ProviderConfig provider) {
        if (provider != null) {
            mProvider = provider;
            int protocol = provider.protocol;
            int flowMode = 0;

            AccountSettingCheckTask task = new AccountSettingCheckTask(mEmail, mPassword,
                    protocol, provider, flowMode, mActivity);

            task.setCheckAccountResult(new AccountSettingCheckTask.CheckAccountResult() {
                @Override
                public void onResult(SetupData setupData, MessagingException result, LoginServiceErrProm.LSEBean lseBean) {
                    CheckAccountResultCallBack(setupData, result, lseBean);
                }
            });

            // A false return means the check never started. When it is true, the outcome arrives
            // later through CheckAccountResultCallBack.
            boolean isEexcute = task.excute();

            if (!isEexcute) {
                mAnonymousLoginCallBack.onResult(ERR_VERIFY_SETUPDATA_FAILED);
            }
        } else {
            mAnonymousLoginCallBack.onResult(ERR_GET_SETUPDATA_FAILED);
        }

    }

    private void CheckAccountResultCallBack(SetupData setupData, MessagingException result, LoginServiceErrProm.LSEBean lseBean) {
        // exception type 7 still counts as a successful anonymous check
        if (result == null || result.getExceptionType() == MessagingException.SECURITY_POLICIES_REQUIRED) {
            // The anonymous flag is stored before the account is created. The address is passed to
            // populateSetupData twice.
            AccountPreferences mAccountPreferences = AccountPreferences.getAccount(mContext, mEmail);
            mAccountPreferences.setAnonymousLoginAccount(true);
            LoginController.populateSetupData(mContext, setupData, mEmail, mEmail);
            AccountSetupOptionsController.createAccount(mActivity, setupData, mProvider, false, false, false);
            mAnonymousLoginCallBack.onResult(SUCCESS);
        } else {
            // Any other exception type ends the flow without creating an account.
            mAnonymousLoginCallBack.onResult(ERR_VERIFY_SETUPDATA_FAILED);
        }
    }

    private class AccountInfo {
        String email;
        String password;
    }

    /**
     * Returns null on every failure path: an error result from the HTTP helper, a non-zero code,
     * or any exception, including a JSONException when a field is absent. A statistics event is
     * sent on success and again when an exception occurs.
     */
    private AccountInfo getAccountInfo() {
        AccountInfo accountInfo;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            // The POST request carries an empty parameter map.
            String result = KingsoftHttpUtils.getInstance(mContext).sendHttpPostRequestV2("https://app.mail.example/mail-api/v2/tempAccount/fetch", params, null);

            if (!KingsoftHttpUtils.isErrorResult(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("msg");
                int netCode = jsonObject.getInt("code");
                if (netCode == NETCODE_SUCCESS) {
                    accountInfo = new AccountInfo();
                    JSONObject data = jsonObject.getJSONObject("data");
                    accountInfo.email = data.getString("emailAddress");
                    accountInfo.password = data.getString("password");
                    KingsoftAgent.onEventHappened("WPSMAIL_L87");
                } else if (NETCODE_NO_AVAILABLE_ACCOUNT == netCode) {
                    accountInfo = null;
                    LogUtils.i(TAG, "getAccountInfo done, NO_AVAILABLE_ACCOUNT");
                } else {
                    accountInfo = null;
                }
            } else {
                accountInfo = null;
            }
        } catch (Exception e) {
            accountInfo = null;
            KingsoftAgent.onEventHappened("WPSMAIL_L88");
            LogUtils.e(TAG, "getAccountInfo fail, err msg = " + e);
            e.printStackTrace();
        }

        return accountInfo;
    }

    /**
     * Returns true only when the request succeeds, "code" is 0 and data.result is true. An error
     * result, another code or any exception gives false.
     */
    public boolean isAnonymousLoginAvailable() {
        boolean result;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(mContext);
            // Adds device parameters to the request, passing 0L as the last argument.
            GrayRelease.assignParams(params, deviceInfo, 0L);

            String ret = IoUtils.sendHttpRequest("https://app.mail.example/mail-api/v2/tempAccount/check", params);
            if (!KingsoftHttpUtils.isErrorResult(ret)) {
                JSONObject jsonObject = new JSONObject(ret);
                String msg = jsonObject.getString("msg");
                int netCode = jsonObject.getInt("code");
                if (netCode == NETCODE_SUCCESS) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    result = data.getBoolean("result");
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            LogUtils.e(TAG, "isAnonymousLoginAvailable fail, err msg = " + e);
            e.printStackTrace();
        }

        return result;
    }
}
