/*
 * Static entry points to the cloud-account HTTP calls and upload tasks. Most methods first check
 * the network, which shows a toast when offline, and the login state, then queue work on one
 * lazily created single-thread executor. As a result, uploads, syncs and queries run one at a
 * time, in submission order, off the caller's thread. Before upload, the local Account and
 * HostAuth rows are restored and their credentials loaded. Results reach ResultCallback on the
 * executor thread, except in fetchInfoForActivity, which posts to the activity's UI thread. A
 * singleton instance holds a registry of status listeners.
 */
package com.velberia.cloudfile.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.HostAuth;
import com.google.api.client.util.Lists;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.womail.WoMailLogin;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 云账户同步服务的访问接口。
 * 所有任务都在单线程执行器中按顺序执行。
 */
public class CloudAccountUtils {

    public static int counter = 0;
    /**
     * Created eagerly; its constructor creates the listener registry returned by
     * getListenerRegistry.
     */
    private static final CloudAccountUtils INSTANCE = new CloudAccountUtils();
    ListenerRegistry listenerRegistry;
    /**
     * Created on first use by getExecutor and then kept for the life of the process.
     */
    private static ExecutorService executor;

    public static ExecutorService getExecutor(){
        if(executor==null){
            // A single thread means queued tasks never overlap, so a later task sees the effects
            // of earlier ones.
            executor = Executors.newSingleThreadExecutor(
                    new NamedThreadFactory("CloudAccountUtils"));
        }


        return executor;
    }



    public static CloudAccountUtils getInstance() {
        return INSTANCE;
    }

    private CloudAccountUtils() {
        listenerRegistry = new ListenerRegistryImpl();

    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    /**
     * 检查服务器上有没有我们需要数据，用于初始化。
     * @param callback 回调，返回服务器结果
     */
    public static void checkCloudAccountStatus(final ResultCallback callback) {
        // Offline or logged out: returns without calling the callback.
        if (!isNetworkAvailable()) {
            return;
        }

        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The address string from the cloud service is passed to the callback on the
                // executor thread.
                String addr = CloudAccountHttp.getCloudEmailAddress(EmailApplication.getInstance(), true);
                if (callback != null) {
                    callback.onResult(addr);
                }
            }
        });

    }

    /**
     * 上传单个账户到服务器。
     * @param account 需要上传的账户
     * @param createOnInsert 是否同时把该云账户传给上传任务
     * @param taskCallback 回调函数，返回成功或者失败
     */
    public static void uploadAccount(CloudAccount account, boolean createOnInsert,CloudAccountService.TaskCallback taskCallback) {
        // Unlike most methods here, failure is reported: offline gives onLoginResult(false, "").
        if (!isNetworkAvailable()) {
            if (taskCallback != null) {
                taskCallback.onLoginResult(false, "");
            }
            return;
        }

        //密码为空，不允许更新返回
        if(!MailUtils.isPasswordExempt(account.getEmailAddress())
                && !WoMailLogin.isWoEmail(account.getEmailAddress())  //沃邮箱不提示用户输入密码
                && (account.recvAuth == null || TextUtils.isEmpty(account.recvAuth.mPassword))){
            ToastUtils.showToast( EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.perference_change_pw_notnull_tips));
            if (taskCallback != null) {
                taskCallback.onLoginResult(false, "");
            }
            return;
        }


        ArrayList<Account> accounts = new ArrayList<Account>();
        accounts.add(Account.fromCloudAccount(account));//把CloudAccount 变成Account 来上传。
        // The CloudAccount itself reaches the task only when createOnInsert is true; replaceAll is
        // always false for a single account.
        CloudAccountService service = new CloudAccountService(2,false, accounts, createOnInsert ? account : null, taskCallback);
        // Queued on the same single-thread executor as the other tasks, so it waits for any
        // running work.
        service.executeOnExecutor(getExecutor()) ;


    }


    /**
     * 执行账户上传的任务。
     * @param accounts 需要上传的账户列表
     * @param replaceAll 是否替换全部账户
     * @param callback 回调函数，返回成功或者失败。
     */
    public static void uploadAccounts(final ArrayList<Account> accounts, boolean replaceAll, final CloudAccountService.TaskCallback callback) {
        // Offline or an empty list returns silently; the callback is not called.
        if (!isNetworkAvailable()) {
            return;
        }
        if(accounts.size() == 0){   //如果上传帐号为空，不上传返回
            return;
        }

        CloudAccountService service = new CloudAccountService(2,replaceAll, accounts, null, callback);
        service.executeOnExecutor(getExecutor()) ;
    }

    public static void uploadCloudAccounts(final ArrayList<CloudAccount> cloudAccounts, boolean replaceAll, final CloudAccountService.TaskCallback callback) {
        // Marked accounts are dropped first, e.g. three accounts with two marked upload one; if
        // all are marked, nothing is uploaded.
        uploadAccounts(toAccountList(cloudAccounts), replaceAll, callback);
    }

    /**
     * 将CloudAccount列表转换为Account列表
     * @param cloudAccounts 其中已标记的账户被忽略
     */
    private static ArrayList<Account> toAccountList(ArrayList<CloudAccount> cloudAccounts) {
        ArrayList<Account> accounts = new ArrayList<Account>();
        for (CloudAccount cloudAccount : cloudAccounts) {
            if (cloudAccount.isMarked()) {
                continue;
            }
            accounts.add(Account.fromCloudAccount(cloudAccount));
        }
        return accounts;
    }

    /**
     * 上传所有帐号到服务器
     * @param callback 返回SUCCESS 不算错误，以外的是错误
     */
    public static void fetchAllAccounts(final ResultCallback callback) {
        // Offline gives a synchronous null on the caller's thread; logged out returns with no
        // callback at all.
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }

        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Starts as "SUCCESS", so with no local mail accounts nothing is uploaded and the
                // callback still receives "SUCCESS".
                String result = "SUCCESS";
                EmailApplication context = EmailApplication.getInstance();
                                //构建用户账户Account列表
                com.velberia.mail.providers.Account[] mailAccounts = AccountUtils.getAccounts(context);
                if (mailAccounts != null && mailAccounts.length > 0) {
                    ArrayList<Account> accounts = new ArrayList<Account>();
                    for (com.velberia.mail.providers.Account mailaccount : mailAccounts) {
                        // Provider accounts without a matching row in the local Account table are
                        // skipped.
                        Account account = Account.restoreAccountWithAddress(context, mailaccount.getEmailAddress());
                        if (account != null) {
                            account.mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
                            account.mHostAuthSend = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeySend);

                            // Credentials are loaded only when a credential key is set (nonzero).
                            if (account.mHostAuthRecv != null && account.mHostAuthRecv.mCredentialKey != 0) {
                                account.mHostAuthRecv.getCredential(context);
                            }
                            if (account.mHostAuthSend != null && account.mHostAuthSend.mCredentialKey != 0) {
                                account.mHostAuthSend.getCredential(context);
                            }
                            accounts.add(account);
                        }
                    }
                    // The callback receives whatever string the upload returns.
                    result = CloudAccountHttp.uploadAccountsToCloud(context, accounts, 0);
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 上传指定的账户到服务器。
     * @param callback 回调，返回服务器结果
     * @param userId 查询的用户id,email
     */
    public static void fetchAccount(final ResultCallback callback, final String userId) {
        if (!isNetworkAvailable()) {
            return;
        }

        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }

        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // An empty userId ends the task without a callback.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                ArrayList<Account> accounts = new ArrayList<Account>();
                EmailApplication context = EmailApplication.getInstance();
                Account account = Account.restoreAccountWithAddress(context, userId);
                // The callback runs only when a local account exists for userId.
                if (account != null) {
                    account.mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
                    account.mHostAuthSend = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeySend);

                    if (account.mHostAuthRecv != null && account.mHostAuthRecv.mCredentialKey != 0) {
                        account.mHostAuthRecv.getCredential(context);
                    }
                    if (account.mHostAuthSend != null && account.mHostAuthSend.mCredentialKey != 0) {
                        account.mHostAuthSend.getCredential(context);
                    }
                    accounts.add(account);
                    String result = CloudAccountHttp.uploadAccountsToCloud(context, accounts, 0);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * 保存账户到云账户表。
     * @param emailAddress 邮箱地址
     * @param save 如果不在数据库中存在，是否保存
     * @param account 需要保存的帐户
     */
    public static void saveAccount(final String emailAddress, final boolean save, final Account account) {
        // Only login is checked here, not the network, since the work is local database writes.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 如果之前存在过，更新同步时间
                if (CloudAccount.findByAddress(EmailApplication.getInstance(), emailAddress) != null) {
                    CloudAccount.updateByAddress(EmailApplication.getInstance(), emailAddress, CloudAccount.syncTimeValues(System.currentTimeMillis()));
                } else if (save) {
                    if (account != null) {
                        CloudAccount.updateOrSave(null, EmailApplication.getInstance(), CloudAccount.fromAccount(account));
                    }
                }
            }
        });
    }


    /**
     * 同步某一个账号
     */
    public static void syncAccount(final int type, final CloudAccount cloudAccount,
            final ResultCallback callback) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EmailApplication context = EmailApplication.getInstance();
                int realType = type;
                // 需要上传密码时，类型3改为类型1
                if (type == 3 && CloudAccountHttp.checkNeedUploadPassWord(cloudAccount.getEmailAddress())) {
                    realType = 1;
                }

                /*
                    把本地认证信息中的密码复制到云账户的收发认证中。
                 */
                if(realType == 1 && TextUtils.isEmpty(cloudAccount.recvAuth.mPassword)) {
                    Account authaccount = Account.restoreAccountWithAddress(context, cloudAccount.getEmailAddress());
                    // Returns without a callback when there is no local account for the address.
                    if(authaccount == null) return;
                    HostAuth auth = HostAuth.restoreHostAuthWithId(context,authaccount.mHostAuthKeyRecv);
                    String password = auth.mPassword;
                    // A null password ends the task without a callback if there is no credential
                    // key or no credential row for it.
                    if(password== null){
                        if(auth.mCredentialKey>0){
                            com.android.emailcommon.provider.Credential credential =  com.android.emailcommon.provider.Credential.restoreCredentialWithId(context, auth.mCredentialKey);
                            if(credential ==null){
                                return;
                            }
                        }else{
                            return;
                        }
                    }

                    HostAuth sendAuth = cloudAccount.sendAuth;
                    // The same password is written to both the receive and send auth of the cloud
                    // account before upload.
                    cloudAccount.recvAuth.mPassword = password;
                    sendAuth.mPassword = password;
                }

                // The upload's result string goes to the callback on the executor thread.
                String result = CloudAccountHttp
                        .uploadSingleAccountToCloud(context, realType, cloudAccount, true, true);
                if (callback != null) {
                    callback.onResult(result);
                }

            }
        });
    }

    /**
     * 推送用户的同意协议信息到服务器
     */
    public static void startSync(final boolean ignoreTips, final boolean importAccount) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CloudAccountHttp.pushImportStatus(ignoreTips, importAccount);
            }
        });
    }

    /**
     * 清除WPS云上的数据
     */
    public static void clearCloudData(final Context context, final boolean keepData, final ResultCallback callback) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The callback always receives null, so callers use it only as a completion
                // signal.
                CloudAccountHttp.syncImportStatus();
                if (callback != null) {
                    callback.onResult(null);
                }

            }
        });
    }


    /**
     * 查询指定用户的云账户信息，结果在界面线程中回调。
     * @param activity 回调所在的界面
     * @param initCallback 回调
     * @param userId 查询的用户id
     */
    public static void fetchInfoForActivity(final Activity activity, final ResultCallback initCallback, final String userId) {
        // No network check here; only the login state gates the task.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The result is posted to the UI thread only when the activity is non-null and not
                // finishing; otherwise it is dropped.
                final String result = CloudAccountHttp.deleteEmailAddress(EmailApplication.getInstance(), userId);
                if (initCallback != null && activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initCallback.onResult(result);
                        }
                    });
                }
            }
        });

    }

    /**
     * 只有在需要上传密码的情况下上传该账户。
     * @param account 要检查的账户
     */
    public static void uploadAccountIfNeeded(final Account account) {
        if (!isNetworkAvailable()) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Login is checked when the task runs, not when it is queued.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    return;
                }

                // Uploads as type 1 only when the service reports that the password is needed.
                if (CloudAccountHttp.checkNeedUploadPassWord(account.getEmailAddress())) {
                    CloudAccountHttp.uploadSingleAccountToCloud(EmailApplication.getInstance(), 1, CloudAccount.fromAccount(account), true, true);
                }

            }
        });

    }

    public static void stopCloudService(){
        CloudAccountService.stopService();
    }


    /**
     * 调用者可以用这个函数来查询云服务当前的状态。
     * @return 当前状态
     */
    public static Integer getCloudStatus(){
        return CloudAccountService.getLoginStatus();
    }

    public static void resetCloudService(){
        CloudAccountService.reset();
    }
    /**
     * 检查当前网络是否可以用
     * @return 是否可用
     */
    public static boolean isNetworkAvailable() {
        boolean available;
        // A type of -1 is treated as no active network and shows a toast, so each offline call
        // from the methods above toasts.
        if (EmailConnectivityManager.getActiveNetworkType(EmailApplication.getInstance()) == -1) {
            ToastUtils.showToast( EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.net_check_title));
            available = false;
        }else{
            available = true;
        }
        return available;
    }


    /**
     * Kept in a plain list: the same listener can be added twice and is then notified twice, and
     * remove drops one occurrence.
     */
    private class ListenerRegistryImpl implements ListenerRegistry {
        private ArrayList<StatusListener> listeners = Lists.newArrayList();


        public ListenerRegistryImpl(){

        }

        /**
         * 向CloudAccountUtils中添加状态监听器。
         * @param listener - 实现监听接口的实现
         */
        @Override
        public void addListener(StatusListener listener) {
                listeners.add(listener);
        }

        /**
         * 移除监听
         * @param listener 要移除的监听器
         */
        @Override
        public void removeListener(StatusListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void notifyListeners(boolean status) {
            // Listeners are called in registration order on the caller's thread.
            for (StatusListener listener : listeners) {
                listener.onStatusChanged(status);
            }
        }
    }

    /**
     * 监听服务状态的接口
     */
    public interface StatusListener {
        /**
         * 回调函数，成功失败随接口中参数定。
         * @param successful 完成以后成功失败。
         */
        public void onStatusChanged(boolean successful);
    }

    /**
     * 管理状态监听器的接口。
     */
    public interface ListenerRegistry {
        /**
         * 注册状态监听器
         * @param listener - 实现监听接口的实现
         */
        void addListener(StatusListener listener);

        /**
         * 移除监听
         * @param listener 要移除的监听器
         */
        void removeListener(StatusListener listener);

        void notifyListeners(boolean statusListener);
    }

    /**
     * 调用的回调函数。子类可以使用匿名类。
     */
    public interface ResultCallback {
        /**
         * Callers in this class pass a String result or null.
         */
        public void onResult(Object result);
    }
}
