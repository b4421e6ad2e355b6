package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.R;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.internet.GmailHandle;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.exchange.Eas;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

/**
 * 
 * @Description 服务器端账户检测任务
 * 
 */
public class WebViewCheckAccountTask extends AsyncTask<Void, Integer, MessagingException> {
    private static final String TAG = "WebViewCheckAccountTask";

    private final Activity mActivity;

    private final Context mContext;

    private final int mMode;

    private SetupData mSetupData;

    private final SetupResultCallback mMonitor;

    boolean mFirstCheck = true;

    private Account mAccount;

    private String mCheckEmail;

    private String mStoreHost;

    private String mCheckPassword;

    private boolean mErrorFromSent = false;

    private boolean isErrorAfterCheckSending = false;

    private ProviderHintHelper.ProviderHint mlseBean;

    private int mPassType = 0;

    public WebViewCheckAccountTask(Activity activity, SetupResultCallback monitor, int passType) {
        this(activity, null, null, monitor, passType);
    }

    public WebViewCheckAccountTask(Activity activity, Account checkAccount, SetupData setupData, SetupResultCallback monitor, int passType) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        // check both incoming (bit 1) and outgoing (bit 2) settings
        mMode = 3;
        mSetupData = setupData;
        mMonitor = monitor;
        mPassType = passType;
        mAccount = checkAccount;
        initAccountConfig();
    }

    private void initAccountConfig() {
        if (mAccount != null) {
            mCheckEmail = mAccount.mEmailAddress;
            mStoreHost = mAccount.mHostAuthRecv == null ? null : mAccount.mHostAuthRecv.mAddress;
            mCheckPassword = mAccount.mHostAuthRecv == null ? null : mAccount.mHostAuthRecv.mPassword;
        }
    }

    @Override
    protected void onPreExecute() {
        reportProgress(0, null);
    }

    @Override
    protected MessagingException doInBackground(Void... params) {
        MessagingException me = doCheckAccountConfigures();
        if (me != null && me.getExceptionType() != MessagingException.SECURITY_POLICIES_REQUIRED) {
            mlseBean = AccountCheckFragment.buildErrorMessage(mActivity, me, mSetupData);
        }
        return me;
    }

    private MessagingException doCheckAccountConfigures() {
        MessagingException me = null;
        try {
            if ((mMode & 1) != 0) {

                mErrorFromSent = false;
                if (isCancelled()) {
                    return null;
                }
                publishProgress(2);
                Store store = Store.getInstance(mAccount, mContext);
                Bundle bundle = store.checkSettings();
                if (bundle == null) {
                    return new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION);
                }
                mAccount.mProtocolVersion = bundle.getString("validate_protocol_version");
                try {
                    if (mContext.getResources().getBoolean(R.bool.support_smart_forward)) {
                        if (Eas.getProtocolVersionDouble(mAccount.mProtocolVersion) >= 12.0) {
                            // supports smart forward
                            mAccount.mFlags |= 0x80;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    LogUtils.e(TAG, "wrong exchange protocolVersion");
                }
                int resultCode = bundle.getInt("validate_result_code");
                DomainCfgHelper.setRediectAddress(bundle, mAccount);
                if (resultCode == MessagingException.SECURITY_POLICIES_REQUIRED && mAccount.isSaved()) {
                    resultCode = MessagingException.NO_ERROR;
                }
                if (resultCode == MessagingException.SECURITY_POLICIES_REQUIRED) {
                    mSetupData.setPolicy((Policy) bundle.getParcelable("validate_policy_set"));
                    me = new MessagingException(resultCode, mStoreHost);
                    return me;
                } else if (resultCode == MessagingException.SECURITY_POLICIES_UNSUPPORTED) {
                    Policy policy = (Policy) bundle.getParcelable("validate_policy_set");
                    String[] data = policy.mProtocolPoliciesUnsupported.split("\u0001");
                    me = new MessagingException(resultCode, mStoreHost, data);
                    return me;
                } else if (resultCode != MessagingException.NO_ERROR) {
                    String errorMessage = bundle.getString("validate_error_message");
                    me = new MessagingException(resultCode, errorMessage);
                    return me;
                }
            }

            String protocol = mAccount.mHostAuthRecv == null ? null : mAccount.mHostAuthRecv.mProtocol;
            if (protocol == null) {
                return null;
            }

            MailServiceHelper.ProtocolInfo info = MailServiceHelper.getServiceInfo(mContext, protocol);

            if (info.usesSmtp && (mMode & 2) != 0) {
                mErrorFromSent = true;
                if (isCancelled()) {
                    return null;
                }
                LogUtils.d(Logging.LOG_TAG, "Begin check of outgoing email settings");
                publishProgress(3);
                isErrorAfterCheckSending = true;
                Sender sender = Sender.getInstance(mContext, mAccount);
                sender.close();
                sender.open();
                sender.close();
                mErrorFromSent = false;
            }

        } catch (MessagingException e) {
            me = e;
            if (me.getExceptionType() == MessagingException.AUTH_REQUIRED) {// SMTP 验证处理
                AccountPreferences accountPreferences = new AccountPreferences(mContext, mAccount.getEmailAddress());
                if (!accountPreferences.isSmtpIndependentVerification()) {
                    return null;
                }
            }

            if (Utils.isGmail(mAccount.mEmailAddress) && GmailProxyEngine.getInstance().isGmailProxySwitchEnable()) {
                // 仅有gmail 在配置成功的开关打开的情况下尝试
                GmailProxyEngine gmailProxyEngine = GmailProxyEngine.getInstance();
                if (GmailHandle.isAuthErrorException(me)) {
                    mlseBean = AccountCheckFragment.buildErrorMessage(mActivity, me, mSetupData);
                    mFirstCheck = true;
                    // OAuth 账号关闭了，我们需要提示OAuth失败
                    return me;
                }

                if (mFirstCheck) {
                    gmailProxyEngine.setGmailAccountProxySwitchEnable(mAccount.getEmailAddress(),
                            !gmailProxyEngine.isGmailAccountProxySwitchEnable(mAccount));
                    mFirstCheck = false;
                    me = doCheckAccountConfigures();
                } else {
                    // 如果切换后还不行，则依然操作结束
                    gmailProxyEngine.setGmailAccountProxySwitchEnable(mAccount.getEmailAddress(), true); // 把代理设置为开启
                    mlseBean = AccountCheckFragment.buildErrorMessage(mActivity, me, mSetupData);
                    mFirstCheck = true;
                }
            } else {
                mlseBean = AccountCheckFragment.buildErrorMessage(mActivity, me, mSetupData);
                mFirstCheck = true;
            }
        } catch (Exception e) {// other exceptions are reported as a generic failure
            me = new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION, e.getMessage());
        }
        return me;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (!isCancelled()) {
            reportProgress(progress[0], null);
        }
    }

    @Override
    protected void onPostExecute(MessagingException result) {
        if (isCancelled()) {
            reportProgress(100, null);
        } else {
            if (result == null) {
                reportProgress(4, null);
                DomainCfgHelper.loginCorrectPush(mSetupData, mContext, mCheckEmail);
            } else {
                int progressState = 6;

                switch (result.getExceptionType()) {
                    case MessagingException.SECURITY_POLICIES_REQUIRED:
                        progressState = 5;
                        DomainCfgHelper.loginCorrectPush(mSetupData, mContext, mCheckEmail);
                        break;
                    default:
                        break;
                }
                reportProgress(progressState, result, mlseBean);
            }
            reportProgress(100, null);
        }
    }

    private void reportProgress(int stateCheckOk, MessagingException ex) {
        reportProgress(stateCheckOk, ex, null);
    }

    private void reportProgress(int newState, MessagingException ex, ProviderHintHelper.ProviderHint bean) {
        if (mMonitor != null) {
            mMonitor.onResult(newState, ex, bean, getVerifyPassType());
        }
    }

    /**
     * Sets the setup data and the account to check; falls back to the setup data's account.
     * 
     * @param setupData
     * @param checkAccount
     */
    public void setAccountData(SetupData setupData, Account checkAccount) {
        mSetupData = setupData;
        mAccount = checkAccount != null ? checkAccount : setupData.getAccount();
        initAccountConfig();
    }

    public int getVerifyPassType() {
        return mPassType;
    }

    public boolean isErrorAfterCheckSending() {
        return isErrorAfterCheckSending;
    }

    public boolean ismErrorFromSent() {
        return mErrorFromSent;
    }

}
