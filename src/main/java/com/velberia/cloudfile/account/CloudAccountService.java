package com.velberia.cloudfile.account;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.ContactSyncCloudUtil;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupHelper;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.activity.setup.DomainCfgHelper;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.internet.GmailHandle;
import com.velberia.email.provider.ContactDetailBean;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.Eas;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.utils.UtilsbyHua;
import com.velberia.pushserver.beans.RegBean;
import com.velberia.womail.WoMailUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudAccountService extends AsyncTask<Void, Integer, MessagingException> {
    private final String TAG = "CloudAccountService";
    private final int mMode;
    private static final int MAX_AUTOLOGIN_COUNTS = 10;
    private static final int STATE_CHECK_INCOMING = 2;
    private static final int STATE_CHECK_OUTGOING = 3;
    private static final int STATE_CHECK_OK = 4;
    private static final int STATE_CHECK_SHOW_SECURITY = 5;
    private static final int STATE_CHECK_ERROR = 6;
    private static final int STATE_AUTODISCOVER_AUTH_DIALOG = 7;
    private static final int STATE_AUTODISCOVER_RESULT = 8;
    public static final int CHECK_SETTINGS_OK = 9;
    private Context mContext;
    boolean mFirstCheck = true;
    private TaskCallback mLoginCallBack;
    private ArrayList<SetupData> mSuccess = new ArrayList<SetupData>();
    private ArrayList<SetupData> mAll = new ArrayList<SetupData>();
    private HashMap<SetupData, MessagingException> mFail = new HashMap<SetupData, MessagingException>();
    private boolean mAutoLogin;
    private boolean mNeedfirstLogin;
    protected static AtomicBoolean AutoLoginisCancel = new AtomicBoolean(false);
    protected static ArrayList<String> AUTOLOGINEMAIL = new ArrayList<String>();
    /** 0 before any login, 1 while logging in, 2 when done. */
    private static AtomicInteger sStatus = new AtomicInteger(0);
    private CloudAccount mNeedUpdateAccount;

    public interface TaskCallback {
        void onLoginResult(boolean result, String alias);/* 返回是否已经添加了该帐号的状态  */

        void onAllFinished();
    }

    public static void stopService() {
        AutoLoginisCancel.set(true);
    }

    public static Integer getLoginStatus() {
        return sStatus.get();
    }

    public static void reset() {
        AutoLoginisCancel.set(false);
        sStatus.set(0);
    }

    public CloudAccountService(int mode, boolean isAutologin, ArrayList<Account> checkAccounts,
            CloudAccount mNeedUpdateAccount, TaskCallback mLoginCallBack) {
        this.mContext = EmailApplication.getInstance();
        this.mMode = mode;
        this.mLoginCallBack = mLoginCallBack;
        this.mAutoLogin = isAutologin;
        this.mNeedfirstLogin = isAutologin;
        this.mNeedUpdateAccount = mNeedUpdateAccount;
        initDate(checkAccounts);
        if (isAutologin) {
            AUTOLOGINEMAIL.clear();
        }
    }

    private void initDate(ArrayList<Account> checkAccounts) {
        for (Account account : checkAccounts) {
            SetupData setupData = new SetupData(4);
            setupData.setAccount(account);
            setupData.setUserName(account.getEmailAddress());
            String pwd = account.mHostAuthRecv == null ? "" : account.mHostAuthRecv.mPassword;
            setupData.setPassword(pwd);
            if (mAll.size() <= MAX_AUTOLOGIN_COUNTS && account.mHostAuthRecv != null) {
                if ((Utils.isGmail(account.getEmailAddress()) && WoMailUtils.isWomail(account.getEmailAddress())) || !TextUtils.isEmpty(account.mHostAuthRecv.mPassword)) {
                    mAll.add(setupData);
                } else {
                    mFail.put(setupData, new MessagingException(MessagingException.AUTHENTICATION_FAILED));
                }
            } else {
                mFail.put(setupData, new MessagingException(MessagingException.AUTHENTICATION_FAILED));
            }
        }
    }

    @Override
    protected MessagingException doInBackground(Void... params) {
        UtilsbyHua.showNetworkStatus(mContext);
        if (mNeedUpdateAccount != null) {
            CloudAccount.updateByAddress(mContext, mNeedUpdateAccount.getEmailAddress(), mNeedUpdateAccount.toSyncContentValues());
        }
        sStatus.set(1);
        CloudAccountUtils.counter = 0;
        for (SetupData setupData : mAll) {
            if (!AutoLoginisCancel.get()) {
                MessagingException me = check(setupData);
                if (me == null) {
                    if (mNeedfirstLogin) {
                        com.velberia.email.activity.setup.DomainCfgHelper.loginCorrectPush(setupData, mContext, setupData.getAccount().getEmailAddress());
                        reportProgress(STATE_CHECK_OK, null, setupData);
                        mNeedfirstLogin = false;
                    } else {
                        mSuccess.add(setupData);
                    }
                } else {
                    mFail.put(setupData, me);
                }
            } else {
                AutoLoginisCancel.set(false);
                mFail.clear();
                KingsoftAgent.onEventHappened("WPSMAIL_CA65");
                Utility.showToast(mContext, mContext.getString(R.string.cancel_login_behind));
                break;
            }
        }
        if (!mAutoLogin) {
            sStatus.set(2);
        }
        onSuccess();
        onFail();
        return null;
    }

    private MessagingException check(SetupData setupData) {
        com.android.emailcommon.provider.Account account = setupData.getAccount();
        MessagingException me = null;
        try {
            publishProgress(new Integer[] {
                STATE_CHECK_INCOMING
            });
            Store store = Store.getInstance(account, mContext);
            Bundle bundle = store.checkSettings();
            if (bundle == null) {
                me = new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION);
            } else {
                account.supportIdel = bundle.getBoolean("validate_bundle_idel");
                account.mProtocolVersion = bundle.getString("validate_protocol_version");

                /**
                 * Set Smart Forward flag
                 */
                try {
                    if (mContext.getResources().getBoolean(R.bool.support_smart_forward)
                            && Eas.getProtocolVersionDouble(account.mProtocolVersion) >= 12.0) {
                        account.mFlags |= 0x80;
                    }
                } catch (IllegalArgumentException e) {
                    LogUtils.e(TAG, "wrong exchange protocolVersion");
                }

                int resultCode = bundle.getInt("validate_result_code");
                com.velberia.email.activity.setup.DomainCfgHelper.setRediectAddress(bundle, account);
                // 判断是否是之前已经在cloudaccount中已经获取策略成功了，如果已经获取了就不必要再次尝试去获取了
                if (resultCode == MessagingException.SECURITY_POLICIES_REQUIRED && account.isSaved()) {
                    resultCode = MessagingException.NO_ERROR;
                }
                if (resultCode == MessagingException.SECURITY_POLICIES_REQUIRED) {
                    setupData.setPolicy((Policy)bundle.getParcelable("validate_policy_set"));
                } else if (resultCode == MessagingException.SECURITY_POLICIES_UNSUPPORTED) {
                    Policy policy = (Policy)bundle.getParcelable("validate_policy_set");
                    String[] data = policy.mProtocolPoliciesUnsupported.split("\u0001");
                    me = new MessagingException(resultCode, "SECURITY_POLICIES_UNSUPPORTED", data);
                    return me;
                } else if (resultCode != MessagingException.NO_ERROR) {
                    String errorMessage = bundle.getString("validate_error_message");
                    me = new MessagingException(resultCode, errorMessage);
                    return me;
                }
                String protocol = account.mHostAuthRecv == null ? null : account.mHostAuthRecv.mProtocol;
                if (protocol == null) {
                    me = null;
                } else {
                    MailServiceHelper.ProtocolInfo info = MailServiceHelper.getServiceInfo(mContext, protocol);
                    if (info.usesSmtp && (mMode & 2) != 0) {
                        if (isCancelled()) {
                            return null;
                        }
                        LogUtils.d(Logging.LOG_TAG, "Begin check of outgoing email settings");
                        publishProgress(new Integer[] {
                            STATE_CHECK_OUTGOING
                        });
                        Sender sender = Sender.getInstance(mContext, account);
                        sender.close();
                        sender.open();
                        sender.close();
                    }
                    me = null;
                }
            }
        } catch (MessagingException e) {
            me = e;
            if (me.getExceptionType() == MessagingException.AUTH_REQUIRED
                    && !AccountPreferences.getCloudSmtpAccount().getBooleanPref(account.getEmailAddress())) {
                me = null;
            } else if (Utils.isGmail(account.getEmailAddress())) {//Handle gmail.com Oauth. 兼容gamil的oauth接入方式
                if (GmailHandle.isAuthErrorException(me)) {
                    mFirstCheck = true;
                } else {
                    if (GmailProxyEngine.getInstance().isGmailProxySwitchEnable()) {
                        if (mFirstCheck) {
                            GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable(account.getEmailAddress(),
                                    !GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(account));
                            mFirstCheck = false;
                            me = check(setupData);
                        } else {
                            GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable(account.getEmailAddress(), true);
                        }
                    } else {
                        mFirstCheck = true;
                    }
                }
            } else {
                mFirstCheck = true;
            }
        } catch (Exception e) {
            me = new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION, e.toString());
        }
        return me;
    }

    private void onSuccess() {
        for (SetupData setupData : mSuccess) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA5B");
            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1, "Login Success!", null,
                    setupData.getAccount().mEmailAddress, null);
            com.velberia.email.activity.setup.DomainCfgHelper.loginCorrectPush(setupData, mContext, setupData.getAccount().getEmailAddress());
            reportProgress(STATE_CHECK_OK, null, setupData);
            if (mAutoLogin) {
                AUTOLOGINEMAIL.add(setupData.getAccount().getEmailAddress());
            }
        }
    }

    private void onFail() {
        for (SetupData setupData : mFail.keySet()) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA5C");
            int progressState = STATE_CHECK_ERROR;
            MessagingException ex = mFail.get(setupData);
            Account account = setupData.getAccount();
            if (account != null) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onLoginResult(false, account.getEmailAddress());
                }
                switch (ex.getExceptionType()) {
                    case MessagingException.SECURITY_POLICIES_REQUIRED:
                        progressState = STATE_CHECK_SHOW_SECURITY;
                        com.velberia.email.activity.setup.DomainCfgHelper.loginCorrectPush(setupData, mContext, account.getEmailAddress());
                        break;
                    default:
                        break;
                }
                reportProgress(progressState, ex, setupData);
                if (Utils.isGmail(account.getEmailAddress()) || WoMailUtils.isWomail(account.getEmailAddress())) {
                    Utility.showToast(mContext,
                            mContext.getString(R.string.cloud_gmail_reauthentication_toast, account.getEmailAddress()));
                } else
                    Utility.showToast(mContext,
                        mContext.getString(R.string.login_failed_ticker, account.getEmailAddress()));
            }
        }
    }

    @Override
    protected void onPostExecute(MessagingException result) {
        CloudAccountUtils.counter = mFail.size();
        if (mAutoLogin) {
            sStatus.set(2);
        }
        if (mLoginCallBack != null) {
            mLoginCallBack.onAllFinished();
        }
    }

    /**
     * Publish a progress update to the UI and log it as well
     */
    private void reportProgress(int newState, MessagingException ex, SetupData setupData) {
        if (ex != null) {
            LogUtils.e(TAG, "login failed and exception message is " + ex.toString() + ",newState=" + newState);
        }
        switch (newState) {
            case STATE_CHECK_OK:
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1,
                        "Login Success!", null, setupData.getAccount().mEmailAddress, null);
                onCheckSettingsComplete(CHECK_SETTINGS_OK, setupData);
                break;
            case STATE_CHECK_SHOW_SECURITY:
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1,
                        "Login Success!", null, setupData.getAccount().mEmailAddress, null);
                if (mLoginCallBack != null) {
                    mLoginCallBack.onLoginResult(false, setupData.getAccount().mEmailAddress);
                }
                break;
            case STATE_CHECK_ERROR:
            case STATE_AUTODISCOVER_AUTH_DIALOG:
                if (ex != null) {
                    Account account = setupData.getAccount();
                    if (GmailProxyEngine.getInstance().isGmailProxySwitchEnable()
                            && ex.toString().contains("java.net.SocketTimeoutException:")) {
                        boolean toShow = GmailProxyEngine.getInstance().showConfirmDialogForUsingGmailProxy(mContext, account);
                        if (toShow) {
                            break;
                        }
                    }

                    ExceptionReporter.reportException("WPSMAIL_EXCEPTION_00", ex.getExceptionType(),
                            ex.getMessage(), setupData.getAccount().mEmailAddress, null);
                    if (mLoginCallBack != null) {
                        mLoginCallBack.onLoginResult(false, setupData.getAccount().mEmailAddress);
                    }
                }
                break;
            case STATE_AUTODISCOVER_RESULT:
                if (mLoginCallBack != null) {
                    mLoginCallBack.onLoginResult(false, setupData.getAccount().mEmailAddress);
                }

                break;
        }
    }

    public void onCheckSettingsComplete(int result, SetupData setupData) {
        ProviderConfig provider = new ProviderConfig();
        if (result == CHECK_SETTINGS_OK) {
            KingsoftAgent.onEventHappened("WPSMAIL_L49", AccountSetupController
                    .getSetupUserName(setupData));
            Account account = setupData.getAccount();
            if (account != null) {
                if (Account.restoreAccountWithAddress(mContext, account.getEmailAddress()) == null) {
                    account.mId = -1;
                    createAccount(mContext, setupData, provider, mLoginCallBack);
                }
            }
        }
    }

    /**
     * Create account and commit incoming/outgoing settings to the account database.
     */
    public static synchronized void createAccount(Context context, SetupData mSetupData,
            ProviderConfig mProvider, final TaskCallback loginCallBack) {
        Account account = mSetupData.getAccount();
        if (!account.isSaved()) {
            if (account.mHostAuthRecv == null) {
                throw new IllegalStateException("in AccountSetupOptions with null mHostAuthRecv");
            }
            String accountName = account.getEmailAddress().toLowerCase();
            String protocol = account.mHostAuthRecv.mProtocol;
            final MailServiceHelper.ProtocolInfo mServiceInfo = MailServiceHelper.getServiceInfo(context, account.mHostAuthRecv.mProtocol);
            final AccountSetupOptionsController mOptionsUtils = new AccountSetupOptionsController(context, mSetupData);
            mOptionsUtils.setIsFromBill(false);
            mOptionsUtils.setIsOneKeyLogin(true);
            try {
                if (!accountName.contains("@")) {
                    if (context.getString(R.string.protocol_eas).equals(protocol)) {
                        if (accountName.contains("\\") && mProvider != null &&
                                !TextUtils.isEmpty(mProvider.domain)) {
                            String n = accountName.split("\\\\")[1];
                            accountName = n + "@" + mProvider.domain;
                        }
                    } else {
                        String domain = "";
                        if (mProvider != null && !TextUtils.isEmpty(mProvider.domain)) {
                            domain = mProvider.domain;
                        } else {
                            HostAuth sendAuth = account.getOrCreateHostAuthSend(context);
                            String ser = sendAuth.mAddress;
                            domain = ser.substring(ser.indexOf(".") + 1, ser.length());
                        }
                        accountName = accountName + "@" + domain;
                    }
                }
            } catch (Exception e) {
            }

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

            accountName = accountName.toLowerCase();
            account.mEmailAddress = accountName;
            account.setDisplayName(accountName);
            int newFlags = account.getFlags();
            AccountPreferences prefs = AccountPreferences.getAccount(context, account.mEmailAddress);
            newFlags |= 0x10;
            if (mSetupData.getPolicy() != null) {
                newFlags |= 0x20;
                account.mPolicy = mSetupData.getPolicy();
            }
            boolean email = true;
            boolean calendar = false;
            boolean contacts = false;
            boolean needshowtips = false;
            int loadType;
            CloudAccount cloudAccount = CloudAccount.findByAddress(context, account.getEmailAddress());
            if (cloudAccount != null) {
                int push_tag = -2;
                try {
                    push_tag =
                            Integer.valueOf(context.getResources().getStringArray(R.array.account_settings_check_frequency_values_imap_push)[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (CloudAccount.isValidCheckFrequency(cloudAccount.accountCheckFrequency)
                        && (context == null || account == null || !context.getString(R.string.protocol_imap).equals(cloudAccount.getProtocol(context))
                                || account.supportIdel || cloudAccount.accountCheckFrequency != push_tag)) {
                    account.setSyncInterval(cloudAccount.accountCheckFrequency);
                } else {
                    account.setSyncInterval(mServiceInfo.defaultSyncInterval);// 同步频率
                    if (!CloudAccount.isValidCheckFrequency(cloudAccount.accountCheckFrequency)) {
                        needshowtips = true;
                    }
                }
                if (CloudAccount.isValidDownloadType(cloudAccount.accountMessageDownloadType)) {
                    loadType = cloudAccount.accountMessageDownloadType;
                } else {
                    loadType = 3;
                    needshowtips = true;
                }
                if (cloudAccount.accountBackgroundAttachments) {
                    newFlags |= 0x100;
                }
            } else {
                // 同步频率
                account.setSyncInterval(mServiceInfo.defaultSyncInterval);
                account.setSyncLookback(3);
                loadType = 3;
                if (protocol.contains("pop")) {
                    loadType = 1;
                }
                loadType = prefs.getMessageLoad(account.mEmailAddress, loadType);
            }
            if (account.mHostAuthRecv.mProtocol.equals("eas") && cloudAccount != null) {
                // 同步的内容
                calendar = cloudAccount.accountSyncCalendar;
                contacts = cloudAccount.accountSyncContacts;
                // 邮件同步的时间
                if (!CloudAccount.isValidSyncDays(cloudAccount.accountSyncDays)) {
                    account.setSyncLookback(3);
                    needshowtips = true;
                } else {
                    account.setSyncLookback(cloudAccount.accountSyncDays);
                }
                if (needshowtips) {
                    Utility.showToast(context, R.string.lost_cloudaccount_msg_tips);
                    LogUtils.w(LogUtils.TAG, "some param are illegal when createAccount.");
                }
            }
            account.setFlags(newFlags);
            prefs.setMessageLoad(accountName, loadType);
            AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        future.getResult();
                        mOptionsUtils.optionsComplete();
                        return;
                    } catch (OperationCanceledException e) {
                        LogUtils.d(Logging.LOG_TAG, "addAccount was canceled");
                    } catch (IOException e) {
                        LogUtils.d(Logging.LOG_TAG, "addAccount failed: " + e);
                    } catch (AuthenticatorException e) {
                        LogUtils.d(Logging.LOG_TAG, "addAccount failed: " + e);
                    } catch (Exception e) {
                        LogUtils.d(Logging.LOG_TAG, "addAccount failed: " + e);
                    }
                    mOptionsUtils.showErrorDialog(
                            R.string.account_setup_failed_dlg_auth_message,
                            R.string.system_account_create_failed);
                    LogUtils.e("errorMsg", "show");
                }
            };
            if (context != null && context.getString(R.string.protocol_imap).equals(account.mHostAuthRecv.mProtocol)) {
                boolean supportPush = account.supportIdel;
                AccountPreferences.setSupportIdle(context, account.mEmailAddress, supportPush);
            }
            if (!AccountSetupHelper.saveAccount(context, account)) {
                Utility.showToast(context, R.string.err_create_account);
            } else {

                if (!deleteSystemAccount(context, account, mAccountManagerCallback, email, calendar,
                        contacts)) {
                    createAccount(context, account, mAccountManagerCallback, email, calendar,
                            contacts);
                }
                if (loginCallBack != null) {
                    loginCallBack.onLoginResult(true, account.getEmailAddress());
                }
            }
        }
    }

    private static void createAccount(Context context, Account account,
            AccountManagerCallback<Bundle> callback, boolean email, boolean calendar, boolean contacts) {
        MailServiceHelper.setupAccountManagerAccount(context, account, email, calendar,
                contacts, callback);
        if (AccountPreferences.getCloudSmtpAccount().getBooleanPref(
                account.getEmailAddress())) {
            AccountPreferences.getAccount(context, account.mEmailAddress).setSmtpIndependentVerification(
                    true);
        }
        if (RegBean.hasInstance()) {
            RegBean.getInstance().subscribeAccountTopic(account.getEmailAddress());
        }
        // 登录成功以后再去刷新联系人
        ContactSyncCloudUtil.addContactInfo(new ContactDetailBean(account.getEmailAddress(), account.getSenderName()));

        AccountSetupOptions.collectUserEmailInfo(context);

        Intent intent = new Intent();
        intent.setAction("com.velberia.email.CONTACT_SYNC_CLOUD_RECEIVER");
        intent.putExtra("sync_type", 1);
        intent.putExtra("extras_account_email", account.mEmailAddress);
        context.sendBroadcast(intent);
    }

    /**
     * 根据用户名获取系统帐号，要是存在，就删除。在帐号全部删除以后，创建这个用户名下的帐号
     *
     * @return true if a system account was found and its removal started
     */
    private static boolean deleteSystemAccount(Context context, final Account account,
            final AccountManagerCallback<Bundle> callback, final boolean email, final boolean calendar,
            final boolean contacts) {
        Cursor accountCursor = context.getContentResolver().query(
                EmailProvider.uiUri("uiaccount", account.mId), UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        com.velberia.mail.providers.Account uiAccount = null;
        try {
            if (accountCursor != null && accountCursor.moveToFirst()) {
                uiAccount = new com.velberia.mail.providers.Account(accountCursor);
            }
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        if (uiAccount != null) {
            /*
             * 当已经存在该账户的时候，先删除系统帐号，然后再次更新数据库和系统帐号
             */
            AccountManagerCallback<Boolean> mAccountManagerCallback = new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> accountManagerFuture) {
                    // On API 23+ a callback delivered on the main thread recreates the account on a worker thread
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Looper.getMainLooper().isCurrentThread()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                createAccount(context, account, callback, email, calendar, contacts);
                            }
                        }, "AccountManagerCallback deleteSystemAccount thread").start();
                    } else {
                        createAccount(context, account, callback, email, calendar, contacts);
                    }
                }
            };
            AccountManager am = AccountManager.get(context);

            android.accounts.Account sysAccount = uiAccount.getAccountManagerAccount();
            android.accounts.Account[] accs = am.getAccountsByType(sysAccount.type);
            for (android.accounts.Account acc : accs) {
                if (acc.equals(sysAccount)) {

                    am.removeAccount(acc, mAccountManagerCallback, null);
                    return true;
                }
            }
        }
        return false;
    }
}
