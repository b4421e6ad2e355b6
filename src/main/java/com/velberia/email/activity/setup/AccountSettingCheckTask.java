package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AccountSettingCheckTask {
    private boolean isCancel = false;
    private ArrayList<FailSetup> mFailSetups = new ArrayList<FailSetup>();
    private String email;
    private Handler mHandler = new Handler();
    private CheckAccountResult mCheckAccountResult;
    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory("AccountCheckTask");
    private int taskCount = 0;
    ProviderConfig suggestProvider;
    int mProtocol;
    ProviderConfig mProviderHead;
    int mFlowMode;
    private String password;
    private AccountSetupBasics mActivity;

    public interface CheckAccountResult {
        public void onResult(SetupData setupData, MessagingException result, LoginServiceErrProm.LSEBean bean);
    }

    public void setCheckAccountResult(CheckAccountResult result) {
        this.mCheckAccountResult = result;
    }

    public void notifyUI(final SetupData setupData, final MessagingException result,
            final LoginServiceErrProm.LSEBean bean) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mCheckAccountResult != null) {
                    mCheckAccountResult.onResult(setupData, result, bean);
                    LogUtils.d("AccountSettingCheckTask", "result = " + (result == null), new Object[0]);
                }
            }
        });
    }

    public AccountSettingCheckTask(String email, String password, int protcol, ProviderConfig head,
            int mode, AccountSetupBasics mAccountSetupBasics) {
        this.email = email;
        this.password = password;
        mProtocol = protcol;
        mProviderHead = head;
        mFlowMode = mode;
        mActivity = mAccountSetupBasics;
    }

    ExecutorService mPool;

    public boolean excute() {
        if (mProviderHead == null) {
            return false;
        }
        ProviderConfig p = mProviderHead;
        ArrayList<CheckSettingTask> ts = new ArrayList<AccountSettingCheckTask.CheckSettingTask>();
        while (p != null) {
            if (p.protocol == mProtocol) {
                if (suggestProvider == null) {
                    suggestProvider = p;
                }
                ts.add(new CheckSettingTask(p, mActivity));
            }
            p = p.next;
        }
        taskCount = ts.size();
        if (taskCount == 0) {
            return false;
        } else {
            mPool = Executors.newFixedThreadPool(3, sThreadFactory);
            for (CheckSettingTask task : ts) {
                mPool.execute(task);
            }
            mPool.shutdown();
            return true;
        }
    }

    /**
     * 取消这次check
     */
    public synchronized void cancel() {
        isCancel = true;
    }

    private synchronized boolean isCancelled() {
        return isCancel;
    }

    public synchronized void onResult(SetupData setupData, MessagingException result, ProviderConfig p,
            LoginServiceErrProm.LSEBean bean) {
        if (isCancelled()) {
            return;
        }
        if (result != null && result.getExceptionType() != MessagingException.SECURITY_POLICIES_REQUIRED) {
            // 2、记录失败，所有任务都失败后选取一个错误进行展示
            taskCount--;
            mFailSetups.add(new FailSetup(setupData, p.id, result, p.configType, bean));
            if (taskCount == 0) {
                FailSetup fs = mFailSetups.get(getTheMaxWeightException());
                if (fs.mErrlogBean == null || TextUtils.isEmpty(fs.mErrlogBean.errMessage)) {
                    fs.mErrlogBean = LoginServiceErrProm.LSEBean.of(
                            AccountCheckFragment.buildErrorMessage(mActivity, fs.exce, fs.setupData));
                }
                notifyUI(fs.setupData, fs.exce, fs.mErrlogBean);
                try {
                    AutoSendAccountConfig.getInstance(mActivity).loginFeedBack(null, mFailSetups);
                    ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00",
                            fs.exce.getExceptionType(), fs.exce.getMessage(), Log.getStackTraceString(fs.exce), email,
                            fs.mErrlogBean.errMessage + "(protocol=" + mProtocol + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 1、有一个配置成功了，那么就全部终止了
            cancel();
            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1, "Login Success!", null,
                    email, "(protocol=" + mProtocol + ")");
            notifyUI(setupData, result, bean);
            try {
                // 汇报
                AutoSendAccountConfig.getInstance(mActivity).loginFeedBack(p, mFailSetups);
                SharedPreferences settings = mActivity.getSharedPreferences("xieyi", Context.MODE_PRIVATE);
                SharedPreferences.Editor localEditor = settings.edit();
                localEditor.putInt(email, Integer.valueOf(p.id));
                localEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据异常的权重优先级来选取一个最优的错误进行展示
     */
    private int getTheMaxWeightException() {
        int index = mFailSetups.size() == 0 ? -1 : 0;
        // 序号越高，权重越低
        int lastId = -1;
        boolean needCompareWithIndex = true;
        for (int i = 0; i < mFailSetups.size(); i++) {
            FailSetup current = mFailSetups.get(i);
            if (current.id != null && current.id.equals(suggestProvider.id) && needCompareWithIndex) {
                index = i;
            }
            if (current.exce.getExceptionType() == 9) {
                ProviderConfig p = (ProviderConfig) current.exce.getExceptionData();
                if (p == null) {
                    continue;
                }

                if (current.id != null && current.id.equals(suggestProvider.id)) {
                    index = i;
                    break;
                }

                if (current.id == null) {
                    needCompareWithIndex = false;
                    continue;
                } else {
                    int currId = Integer.parseInt(current.id);
                    if (needCompareWithIndex) {
                        lastId = currId;
                        needCompareWithIndex = false;
                    }
                    {
                        if (lastId >= currId) {
                            index = i;
                        }
                        lastId = currId;
                        continue;
                    }
                }
            }
        }
        return index;
    }

    class CheckSettingTask implements Runnable {
        ProviderConfig mProvider;
        SetupData mSetupData;
        Account mAccount;
        private String mStoreHost;
        private Context mContext;
        private boolean mIsSend;

        public CheckSettingTask(ProviderConfig provider, Context context) {
            mProvider = provider;
            mSetupData = new SetupData(mFlowMode);
            mSetupData.setUserName(email);
            mSetupData.setPassword(password);
            mContext = context.getApplicationContext();
            mAccount = AccountSetupHelper.applySetupData(mContext, mSetupData, mProvider, null);
        }

        @Override
        public void run() {
            if (mAccount == null) {
                onResult(mSetupData, new MessagingException(MessagingException.URI_SYNTAX_EXCEPTION), mProvider, null);
            } else {
                mStoreHost = mAccount.mHostAuthRecv != null ? mAccount.mHostAuthRecv.mAddress : null;
                MessagingException error = check();
                onResult(mSetupData, error, mProvider, mBean);
            }
        }

        private LoginServiceErrProm.LSEBean mBean = new LoginServiceErrProm.LSEBean("");

        public MessagingException check() {
            MessagingException result = null;
            try {
                if (isCancelled()) {
                    return null;
                }
                LogUtils.d(Logging.LOG_TAG, "Begin check of incoming email " + "settings");
                Store store = Store.getInstance(mAccount, mContext);
                Bundle bundle = store.checkSettings();
                if (bundle == null) {
                    return new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION);
                }
                mAccount.supportIdel = bundle.getBoolean("validate_bundle_idel");
                mAccount.mProtocolVersion = bundle.getString("validate_protocol_version");

                int resultCode = bundle.getInt("validate_result_code");
                // We'll look at the redirect address
                String redirectAddress = bundle.getString("validate_redirect_address", null);
                int redirectAddressPort = bundle.getInt("validate_redirect_address_port", -1);
                if (redirectAddress != null && redirectAddressPort > 0) {
                    mAccount.mHostAuthRecv.mAddress = redirectAddress;
                    mAccount.mHostAuthRecv.mPort = redirectAddressPort;
                }
                if (resultCode == MessagingException.SECURITY_POLICIES_REQUIRED) {
                    // Get the required policies from the validation results
                    Policy policy = bundle.getParcelable("validate_policy_set");
                    mSetupData.setPolicy(policy);
                    result = new MessagingException(resultCode, mStoreHost);
                } else if (resultCode == MessagingException.SECURITY_POLICIES_UNSUPPORTED) {
                    // Handle the partially supported policies
                    Policy policy = bundle.getParcelable("validate_policy_set");
                    String[] unsupportedList = policy.mProtocolPoliciesUnsupported.split("\u0001");
                    result = new MessagingException(resultCode, mStoreHost, unsupportedList);
                } else if (resultCode != MessagingException.NO_ERROR) { // 异常情况
                    String errorMessage = bundle.getString("validate_error_message");
                    result = new MessagingException(resultCode, errorMessage);
                } else {
                    String protocol = mAccount.mHostAuthRecv.mProtocol;
                    MailServiceHelper.ProtocolInfo info = MailServiceHelper.getServiceInfo(mContext, protocol);
                    if (info.usesSmtp) {
                        if (isCancelled()) {
                            return null;
                        }
                        LogUtils.d(Logging.LOG_TAG, "Begin check of outgoing email " + "settings");
                        Sender sender = Sender.getInstance(mContext, mAccount);
                        mIsSend = true;
                        sender.close();
                        sender.open();
                        sender.close();
                    }
                    LogUtils.d("AccountSettingCheckTask", "success & cancel = " + isCancelled(), new Object[0]);
                }
            } catch (MessagingException me) {
                try {
                    switch (me.getExceptionType()) {
                    case MessagingException.AUTH_REQUIRED:
                        AccountPreferences mAccountPreferences = new AccountPreferences(mContext,
                                mAccount.getEmailAddress());
                        if (mAccountPreferences.isSmtpIndependentVerification()) {
                            break;
                        } else {
                            return null;
                        }
                    case MessagingException.AUTHENTICATION_FAILED:
                    case MessagingException.DUPLICATE_ACCOUNT:
                    case MessagingException.SECURITY_POLICIES_REQUIRED:
                    case MessagingException.IOERROR:
                        // 特殊处理exception
                        mBean = LoginServiceErrProm.LSEBean.of(
                                AccountCheckFragment.buildErrorMessage(mContext, me, mSetupData));
                        break;
                    default:
                        break;
                    }
                    if (mIsSend) {
                        result = new MessagingException(9, me.getMessage(), mProvider);
                    } else {
                        result = me;
                    }
                } catch (Exception e) {
                    result = me;
                }
            }
            return result;
        }
    }

    class FailSetup {
        String id;
        MessagingException exce;
        SetupData setupData;
        int type;
        LoginServiceErrProm.LSEBean mErrlogBean;

        public FailSetup(SetupData setupData, String id, MessagingException reason, int type,
                LoginServiceErrProm.LSEBean mLseBean) {
            super();
            this.id = id;
            this.exce = reason;
            this.type = type;
            mErrlogBean = mLseBean;
            this.setupData = setupData;
        }
    }
}
