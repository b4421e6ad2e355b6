package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.activity.setup.ProviderHintHelper.ProviderHint;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.Sender;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 账户设置并发校验服务器,得到最合适的配置
 */
public class AccountCheckTask {

    public interface ResultCallback {
        /**
         * 结果回调,最终结果只通过此回调返回
         *
         * @param exp
         *            所有结果中最合适的MessagingException,验证通过则为null
         * @param info
         *            帐号验证的错误信息
         */
        void onResult(SetupData setupData, MessagingException exp, ProviderHint info);
    }

    class CheckResult {
        public CheckResult(SetupData setupData, String accountId,
                MessagingException result, int protocol, ProviderHint info) {
            this.accountId = accountId;
            this.result = result;
            this.protocol = protocol;
            this.info = info;
            this.setupData = setupData;
        }

        SetupData setupData;

        String accountId;

        MessagingException result;

        int protocol;

        ProviderHint info;
    }

    int protocol, setupMode;

    ProviderConfig account, firstAccount;

    private String email, password;

    // 线程池,最多同时检测3个host和端口
    ExecutorService executor;

    private static final ThreadFactory threadFactory = new NamedThreadFactory("AccountCheckTask");

    private Activity activity;

    private ResultCallback callback;

    private boolean cancelled = false;

    private ArrayList<CheckResult> results = new ArrayList<CheckResult>();

    private Handler handler = new Handler();

    private int pendingCount = 0;

    /**
     *
     * @param protocol
     *            需要检测的配置协议
     * @param account
     *            域名所用的配置链表
     * @param activity
     *            调用此检测任务的activity上下文
     * @param callback
     *            结果回调
     */
    public AccountCheckTask(String email, String password, int protocol,
            ProviderConfig account, int setupMode, Activity activity,
            ResultCallback callback) {
        super();
        this.email = email;
        this.password = password;
        this.protocol = protocol;
        this.account = account;
        this.setupMode = setupMode;
        this.activity = activity;
        this.callback = callback;
    }

    public void postResult(final SetupData setupData, final MessagingException exp,
            final ProviderHint info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(setupData, exp, info);
                    LogUtils.d("AccountSettingCheckTask", "result = " + (exp == null),
                            new Object[0]);
                }
            }
        });
    }

    public boolean startChecks() {
        if (account == null) {
            return false;
        }
        // 取得相关协议适用的配置
        ProviderConfig next = account;
        ArrayList<AccountChecker> checkers = new ArrayList<AccountChecker>();
        while (next != null) {
            if (next.protocol == protocol) {
                if (firstAccount == null) {
                    firstAccount = next;
                }
                checkers.add(new AccountChecker(next, activity));
            }
            next = next.next;
        }
        pendingCount = checkers.size();
        if (pendingCount == 0) {
            return false;
        }
        executor = Executors.newFixedThreadPool(3, threadFactory);
        for (AccountChecker checker : checkers) {
            executor.execute(checker);
        }
        executor.shutdown();
        return true;
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized void onCheckComplete(SetupData setupData, MessagingException exp,
            ProviderConfig account, ProviderHint errorInfo) {
        if (isCancelled()) {
            return;
        }

        if (exp != null && exp.getErrorCode() != 7) {
            pendingCount--;
            String accountId = account.id;
            int protocol = account.protocol;
            results.add(new CheckResult(setupData, accountId, exp, protocol, errorInfo));
            // 全部完成了
            if (pendingCount == 0) {
                int selectedIndex = findBestResultIndex();
                CheckResult bestResult = results.get(selectedIndex);
                if (bestResult.info == null || TextUtils.isEmpty(bestResult.info.text)) {
                    bestResult.info = AccountCheckFragment.buildErrorMessage(activity,
                            bestResult.result, bestResult.setupData);
                }
                postResult(bestResult.setupData, bestResult.result, bestResult.info);
                // 上报检测结果
                try {
                    AccountConfigReporter.getInstance(activity).reportResult(null, results);
                    ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", bestResult.result.getErrorCode(), bestResult.result.getMessage(), Log.getStackTraceString(bestResult.result), email, bestResult.info.text+"(protocol="+this.protocol+")");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            // 找到一个,立马返回
            cancel();
            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1, "Login Success!", null, email, "(protocol="+protocol+")");
            postResult(setupData, exp, errorInfo);
            // 上报检测结果
            try {
                AccountConfigReporter.getInstance(activity).reportResult(account, results);
                //记录成功的协议
                SharedPreferences spf = activity.getSharedPreferences("xieyi", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                editor.putInt(email, Integer.valueOf(account.id));
                editor.apply();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 在检测失败的结果中,找到最有可能正确的配置
     */
    private int findBestResultIndex() {
        int index = results.size() == 0 ? -1 : 0;
        boolean first = true;
        int lastId = -1;
        for (int i = 0; i < results.size(); i++) {
            CheckResult result = results.get(i);
            // 尚未遇到错误码9的结果时,优先选取第一个配置的结果
            if (result.accountId != null && result.accountId.equals(firstAccount.id) && first) {
                index = i;
            }
            // 错误码为9且带有配置的结果
            if (result.result.getErrorCode() == 9
                    && result.result.getExceptionData() != null) {
                // 第一个配置的结果直接选取
                if (result.accountId != null && result.accountId.equals(firstAccount.id)) {
                    index = i;
                    break;
                }
                if (result.accountId != null) {
                    int id = Integer.parseInt(result.accountId);
                    // 第一次无效
                    if (first) {
                        lastId = id;
                    }
                    // 选取id不大于上一个结果的配置
                    if (lastId >= id) {
                        index = i;
                    }
                    lastId = id;
                }
                first = false;
            }
        }
        return index;
    }

    class AccountChecker implements Runnable {

        ProviderConfig accountRecord;

        SetupData setupData;

        Account account;

        private String host;

        private boolean outgoingChecked;

        Context context;

        private ProviderHint errorInfo = new ProviderHint("");

        private String statusText = "";

        public AccountChecker(ProviderConfig provider, Context activity) {
            this.accountRecord = provider;
            setupData = new SetupData(AccountCheckTask.this.setupMode);
            setupData.setUserName(AccountCheckTask.this.email);
            setupData.setPassword(AccountCheckTask.this.password);
            this.context = activity.getApplicationContext();
            account = AccountSetupHelper
                    .applySetupData(this.context, setupData, accountRecord, null);
        }

        @Override
        public void run() {
            if (account == null) {
                onCheckComplete(setupData, new MessagingException(MessagingException.URI_SYNTAX_EXCEPTION),
                        accountRecord, null);
                return;
            }
            host = account.mHostAuthRecv != null ? account.mHostAuthRecv.mAddress : null;
            MessagingException exp;
            try {
                exp = checkIncoming();
            } catch (RuntimeException e) {
                exp = new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION, e.toString());
            }

            onCheckComplete(setupData, exp, accountRecord, errorInfo);
        }

        public MessagingException checkIncoming() {
            MessagingException exp = null;
            try {
                // 被取消即返回
                if (isCancelled()) {
                    return null;
                }

                // 检测接收服务器配置
                LogUtils.d("Begin check of incoming email settings");
                Bundle b = Store.getInstance(account, context).checkSettings();
                if (b == null) {
                    exp = new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION);
                } else {
                    account.bundleIdle = b.getBoolean("validate_bundle_idel");
                    account.mProtocolVersion = b.getString("validate_protocol_version");
                    int resultCode = b.getInt("validate_result_code");
                    String address = b.getString("validate_redirect_address", null);
                    int port = b.getInt("validate_redirect_address_port", -1);
                    if (address != null && port > 0) {
                        // 确保重定向结果被保存
                        account.mHostAuthRecv.mAddress = address;
                        account.mHostAuthRecv.mPort = port;
                    }
                    if (resultCode == MessagingException.SECURITY_POLICIES_REQUIRED) {
                        setupData.setPolicy((Policy) b.getParcelable("validate_policy_set"));
                        exp = new MessagingException(resultCode, host);
                    } else if (resultCode == MessagingException.SECURITY_POLICIES_UNSUPPORTED) {
                        String unsupportedString = ((Policy) b
                                .getParcelable("validate_policy_set")).mProtocolPoliciesUnsupported;
                        exp = new MessagingException(resultCode, host,
                                unsupportedString.split("\u0001"));
                    } else if (resultCode != MessagingException.NO_ERROR) {
                        String errMessage = b.getString("validate_error_message");
                        exp = new MessagingException(resultCode, errMessage);
                    } else {
                        // 接收服务器配置通过,再查验发送服务器的配置
                        String protocol = account.mHostAuthRecv.mProtocol;
                        // 需要检测发送服务器
                        if (MailServiceHelper.getServiceInfo(context, protocol).outgoingCheckRequired) {
                            // 发现取消则返回
                            if (isCancelled()) {
                                return null;
                            }

                            // 检测发送服务器配置
                            LogUtils.d("Begin check of outgoing email settings");
                            Sender sender = Sender.getInstance(context, account);
                            this.outgoingChecked = true;
                            sender.close();
                            sender.open();
                            sender.close();
                        }
                        LogUtils.d("AccountSettingCheckTask",
                                "success & cancel = " + (isCancelled()), new Object[0]);
                    }
                }
            } catch (MessagingException e) {
                try {
                    switch (e.getErrorCode()) {
                        case 3:
                            // 未开启发送服务器独立验证时不返回错误
                            if (!new AccountPreferences(context, account.getEmailAddress())
                                    .isSmtpIndependentVerification()) {
                                return null;
                            }
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 33:
                            errorInfo = AccountCheckFragment.buildErrorMessage(context, e,
                                    setupData);
                            break;
                        default:
                            break;
                    }
                    if (this.outgoingChecked) {
                        exp = new MessagingException(9, e
                                .getMessage(), accountRecord);
                    } else {
                        exp = e;
                    }
                } catch (Exception exp2) {
                    exp = e;
                }
            }
            return exp;
        }
    }
}
