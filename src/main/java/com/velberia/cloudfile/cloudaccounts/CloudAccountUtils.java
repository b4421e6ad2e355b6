/*
 * Runs cloud-account work (fetching, uploading, logging in, deleting and updating stored accounts)
 * as jobs on one shared single-thread executor, so those jobs run one after another in the order
 * they were queued. Most public static entry points first call isActiveNetworkType, which shows a
 * toast when offline, and most also require AccountManager2 to report a logged-in user. They then
 * hand the network or database work to CloudAccountHttps or AccountLoginCheckTask. ThreadCallBack
 * results arrive on the worker thread, except in deleteCloudAccount, which posts them to the
 * activity's UI thread. LOGIN_TYPE records whether an automatic fetch is running, and the
 * singleton holds one observer list for account-existence changes.
 */
package com.velberia.cloudfile.cloudaccounts;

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
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.Utils;
import com.velberia.womail.WoMailUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudAccountUtils {
    /**
     * Password flags for uploadSingleAccountByCloudAccount. FLAG_LOGIN_CLEAR_PASSWORD becomes
     * FLAG_SAVE_PASSWORD there when checkNeedUploadPassWord approves; otherwise it is sent
     * unchanged to CloudAccountHttps.
     */
    public static final int FLAG_CLEAR_PASSWORD          = 0x2;
    public static final int FLAG_LOGIN_CLEAR_PASSWORD    = 0x3;
    public static final int FLAG_SAVE_PASSWORD           = 0x1;
    /**
     * Values for LOGIN_TYPE: autoLoginCloudAccounts sets START before queuing its fetch and END
     * after the callback returns.
     */
    public static final int CLOUD_ACCOUNT_LOGIN_START    = 1;
    public static final int CLOUD_ACCOUNT_LOGIN_END      = 2;
    /**
     * Atomic because it is written on the worker thread and may be read through getLoginTYPE from
     * any thread. It starts at 0, which is neither START nor END, until the first automatic login.
     */
    private static AtomicInteger LOGIN_TYPE = new AtomicInteger(0);
    public static int LOGIN_FAIL_COUNTS = 0;

    private static ExecutorService singleThreadPool;
    private static final CloudAccountUtils mInstance = new CloudAccountUtils();

    /**
     * Created on first use. With a single thread, every task queued by this class, including the
     * AccountLoginCheckTask runs, executes strictly in submission order.
     */
    static public ExecutorService getUploadThread() {
        if(singleThreadPool == null){
            singleThreadPool = Executors.newSingleThreadExecutor(new CustomThreadPoolFactory("CloudAccountUtils"));
        }
        return singleThreadPool;
    }

    public static CloudAccountUtils getInstance() {
        return mInstance;
    }

    private CloudAccountUtils() {
    }

    public AccountStatusSubject getAccountStatusSubject() {
        return mAccountStatusSubject;
    }

    /**
     * One subject per singleton, so every observer registered through
     * getInstance().getAccountStatusSubject() shares this list.
     */
    AccountStatusSubject mAccountStatusSubject = new AccountStatus();

    /**
     * Plain observer list: notification follows registration order. An observer added twice is
     * notified twice, and unRegisterObserver removes only its first occurrence.
     */
    private class AccountStatus implements AccountStatusSubject{

        private ArrayList<AccountStatusObserver> mObservers = Lists.newArrayList();

        @Override
        public void registerObserver(AccountStatusObserver o) {
            mObservers.add(o);
        }

        @Override
        public void unRegisterObserver(AccountStatusObserver o) {
            mObservers.remove(o);
        }

        @Override
        public void notifyObservers(boolean accountExist) {
            // An observer must not register or unregister from inside update, since changing the
            // list during this loop throws ConcurrentModificationException.
            for(AccountStatusObserver o : mObservers) {
                o.update(accountExist);
            }
        }
    }

    /**
     * Fetches the cloud account list with the second argument true, which the manual
     * getCloudAccounts passes as false, and brackets the work with LOGIN_TYPE START and END. When
     * offline or logged out it returns without touching LOGIN_TYPE or calling callBack.
     */
    public static void autoLoginCloudAccounts(final ThreadCallBack callBack){

        if(!isActiveNetworkType()){
            return;
        }

        if(!AccountManager2.getInstance().isLoggedIn()){
            return;
        }

        // Set on the calling thread before queuing, so readers see START as soon as this returns,
        // even while earlier queued tasks are still running.
        setLoginTYPE(CLOUD_ACCOUNT_LOGIN_START);
        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {
                String result = CloudAccountHttps.getCloudAccounts(EmailApplication.getInstance(),true);
                if(callBack != null){
                    callBack.callBack(result);
                }
                // Reached only after the callback returns. If the fetch or the callback throws,
                // LOGIN_TYPE stays START.
                setLoginTYPE(CLOUD_ACCOUNT_LOGIN_END);
            }
        });
    }


    /**
     * Checks one account's credentials by converting it to a provider Account and running an
     * AccountLoginCheckTask on the shared executor. The original CloudAccount is passed along only
     * when needSave is true, otherwise null. Early failures call callBack with (false, "") on the
     * calling thread.
     */
    public static void loginCloudAccount(CloudAccount cloudAccount, boolean needSave, AccountLoginCheckTask.LoginCallBack callBack){
        if(!isActiveNetworkType()){
            if(callBack != null){
                callBack.callBack(false,"");
            }
            return;
        }
        // Addresses matched by Utils.isGmail or WoMailUtils.isWomail skip the password check. Any
        // other account needs a receive HostAuth with a non-empty password, or a toast is shown
        // and the login fails at once.
        if(Utils.isGmail(cloudAccount.getEmailAddress()) || WoMailUtils.isWomail(cloudAccount.getEmailAddress())) {
        }else if(cloudAccount.mHostAuthRecv == null || TextUtils.isEmpty(cloudAccount.mHostAuthRecv.mPassword )
                ){
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.perference_change_pw_notnull_tips));
            if(callBack != null){
                callBack.callBack(false,"");
            }
            return;
        }
        ArrayList<com.android.emailcommon.provider.Account> accCheckList = new ArrayList<>();
        com.android.emailcommon.provider.Account account = com.android.emailcommon.provider.Account.tranforCloudAccount(cloudAccount);
        accCheckList.add(account);
        int checkTypes = 2;
        checkTypes |= 2;
        AccountLoginCheckTask accountLoginCheckTask = new AccountLoginCheckTask(checkTypes,false,accCheckList,needSave?cloudAccount:null,callBack);
        accountLoginCheckTask.executeOnExecutor(getUploadThread());
    }

    /**
     * Puts every account whose isLogin() is false into one check task, forwarding isauto and
     * passing no CloudAccount to save. When offline, nothing is queued and callBack is never
     * called. A null clouds list throws.
     */
    public static void loginCloudAccounts(ArrayList<CloudAccount> clouds, boolean isauto, AccountLoginCheckTask.LoginCallBack callBack){
        if(!isActiveNetworkType()){
            return;
        }
        int checkTypes = 2;
        checkTypes |= 2;

        ArrayList<com.android.emailcommon.provider.Account> accCheckList = new ArrayList<>();
        for (CloudAccount cloudAccount :
                clouds) {
            if(!cloudAccount.isLogin()){
                com.android.emailcommon.provider.Account account = com.android.emailcommon.provider.Account.tranforCloudAccount(cloudAccount);
                accCheckList.add(account);
            }
        }

        // Example: with three accounts of which two are logged in, one account is checked. With
        // all three logged in, the method returns here and callBack is never called.
        if(accCheckList.size() == 0)return;
        AccountLoginCheckTask accountLoginCheckTask = new AccountLoginCheckTask(checkTypes,isauto,accCheckList,null,callBack);
        accountLoginCheckTask.executeOnExecutor(getUploadThread());
    }


    /**
     * Reloads every account from AccountUtils.getAccounts by address, together with its receive
     * and send HostAuth, and uploads them in one call. The callback gets "SUCCESS" when there are
     * no local accounts, otherwise whatever uploadAccountsToCloud returns.
     */
    public static void uploadAllLocalAccounts(final ThreadCallBack callBack){
        if(!isActiveNetworkType()){
            return;
        }

        if(!AccountManager2.getInstance().isLoggedIn()){
            return;
        }

        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {
                Context   context = EmailApplication.getInstance();
                String retureValue = "SUCCESS";
                com.velberia.mail.providers.Account[] accounts = AccountUtils.getAccounts(context);
                if(accounts != null && accounts.length > 0) {
                    Account account = null;
                    ArrayList<Account> cloudAccountList = new ArrayList<Account>();
                    for(com.velberia.mail.providers.Account dbaccount : accounts){
                        // Addresses that no longer resolve to a provider Account are skipped
                        // instead of failing the whole upload.
                        account = Account.restoreAccountWithAddress(context,dbaccount.getEmailAddress());
                        if(account != null){
                            account.mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
                            account.mHostAuthSend = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeySend);

                            // ensureLoaded is called only for HostAuth rows with a non-zero
                            // mCredentialKey. Other hosts are uploaded as restored.
                            if(account.mHostAuthRecv != null && account.mHostAuthRecv.mCredentialKey != 0) {
                                account.mHostAuthRecv.ensureLoaded(context);
                            }
                            if(account.mHostAuthSend != null && account.mHostAuthSend.mCredentialKey != 0) {
                                account.mHostAuthSend.ensureLoaded(context);
                            }
                            cloudAccountList.add(account);
                        }
                    }
                    retureValue = CloudAccountHttps.uploadAccountsToCloud(context, cloudAccountList,0);
                }
                if(callBack != null){
                    callBack.callBack(retureValue);
                }
            }
        });
    }

    /**
     * Does the same reload and upload as uploadAllLocalAccounts, but for one address. An empty
     * address, or one with no provider Account, ends the task without calling callBack.
     */
    public static void uploadLoginAccountByEmailAddress(final ThreadCallBack callBack, final String emailaddress){
        if(!isActiveNetworkType()){
            return;
        }

        if(!AccountManager2.getInstance().isLoggedIn()){
            return;
        }

        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(emailaddress)){
                    return;
                }

                ArrayList<com.android.emailcommon.provider.Account> cloudAccountList = new ArrayList<com.android.emailcommon.provider.Account>();
                Context   context = EmailApplication.getInstance();
                com.android.emailcommon.provider.Account account = Account.restoreAccountWithAddress(context,emailaddress);
                if(account != null){
                    account.mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
                    account.mHostAuthSend = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeySend);

                    if(account.mHostAuthRecv != null && account.mHostAuthRecv.mCredentialKey != 0) {
                        account.mHostAuthRecv.ensureLoaded(context);
                    }
                    if(account.mHostAuthSend != null && account.mHostAuthSend.mCredentialKey != 0) {
                        account.mHostAuthSend.ensureLoaded(context);
                    }
                    cloudAccountList.add(account);


                    String retureValue =  CloudAccountHttps.uploadAccountsToCloud(context, cloudAccountList, 0);
                    if(callBack != null){
                        callBack.callBack(retureValue);
                    }
                }
            }
        });
    }

    /**
     * Touches only the local cloud-account table and has no network check. An existing row for
     * email gets its sync time set to now. A missing row is written from account via
     * updateCloudDBMsg only when isFromGmail is true and account is non-null; otherwise nothing
     * changes.
     */
    public static void justUpdateDBCloudAccount(final String email, final boolean isFromGmail, final Account account){
        if(!AccountManager2.getInstance().isLoggedIn()){
            return;
        }
        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {
                CloudAccount cloudAccount = CloudAccount.restoreAccountWithAddress(EmailApplication.getInstance(), email);
                if(cloudAccount != null){
                    CloudAccount.updateCloudAccountWithAddress(EmailApplication.getInstance(),email, CloudAccount.updateCloudSynctimeContentValues(System.currentTimeMillis()));
                }else if(isFromGmail && account != null){
                    CloudAccount.updateCloudDBMsg(null,EmailApplication.getInstance(),CloudAccount.tranferAccount(account));
                }
            }
        });
    }

    /**
     * Uploads one CloudAccount with a password flag. Example: flag 3 (FLAG_LOGIN_CLEAR_PASSWORD)
     * becomes 1 (FLAG_SAVE_PASSWORD) when checkNeedUploadPassWord returns true, and stays 3
     * otherwise.
     */
    public static void uploadSingleAccountByCloudAccount(int flag, final CloudAccount cloudAccount,final ThreadCallBack callBack){

        if(!isActiveNetworkType()){
            return;
        }

        if(!AccountManager2.getInstance().isLoggedIn()){
            return;
        }
        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {
                Context   context = EmailApplication.getInstance();
                int cloudflag = flag;
                if(flag == FLAG_LOGIN_CLEAR_PASSWORD){
                    if(CloudAccountHttps.checkNeedUploadPassWord(cloudAccount.getEmailAddress())) {
                        cloudflag = FLAG_SAVE_PASSWORD;
                    }
                }
                // When cloudflag is FLAG_SAVE_PASSWORD, cloudAccount.mHostAuthRecv must be
                // non-null, and if its password is empty, mHostAuthSend must be non-null too. A
                // missing local account, receive HostAuth or password ends the task without
                // uploading or calling callBack.
                if(cloudflag == FLAG_SAVE_PASSWORD && TextUtils.isEmpty(cloudAccount.mHostAuthRecv.mPassword)){
                    Account account = Account.restoreAccountWithAddress(context, cloudAccount.getEmailAddress());
                    if(account == null)return;
                    HostAuth recvAuth = HostAuth.restoreHostAuthWithId(EmailApplication.getInstance(), account.mHostAuthKeyRecv);
                    if(recvAuth == null)return;
                    String psw = recvAuth.mPassword;
                    if(psw == null)return;
                    HostAuth  tempAuth = cloudAccount.mHostAuthSend;
                    // Writes the local password into the caller's CloudAccount, on both the
                    // receive and send HostAuth, so the change persists after the upload.
                    cloudAccount.mHostAuthRecv.mPassword = psw;
                    tempAuth.mPassword = psw;
                }
                String result = CloudAccountHttps.uploadSingleAccountToCloud(context, cloudflag , cloudAccount, true,true);
                if(callBack != null){
                    callBack.callBack(result);
                }
            }
        });
    }

    /**
     * Deletes an address from the cloud without a network check. The result goes to callBack on
     * the activity's UI thread and is dropped if callBack or activity is null, or if the activity
     * is finishing when the request returns.
     */
    public static void deleteCloudAccount(final Activity activity, final ThreadCallBack callBack, final String emailAddress){
        if(!AccountManager2.getInstance().isLoggedIn()){
            return;
        }
        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {
                final String result = CloudAccountHttps.deleteEmailAddress(EmailApplication.getInstance(), emailAddress);
                if(callBack != null && activity != null && !activity.isFinishing()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(result);
                        }
                    });
                }
            }
        });
    }
    /**
     * Manual fetch: the same call as autoLoginCloudAccounts, but with false as the flag and
     * without changing LOGIN_TYPE.
     */
    public static void getCloudAccounts(final ThreadCallBack callBack){

        if(!isActiveNetworkType()){
            return;
        }

        if(!AccountManager2.getInstance().isLoggedIn()){
            return;
        }

        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {
                String result = CloudAccountHttps.getCloudAccounts(EmailApplication.getInstance(),false);
                if(callBack != null){
                    callBack.callBack(result);
                }
            }
        });
    }

    /**
     * Checks the network on the calling thread but login state inside the task, so login is judged
     * when the task runs, after earlier queued work. Uploads with FLAG_SAVE_PASSWORD only when
     * checkNeedUploadPassWord approves, and reports no result.
     */
    public static void updateCloudAccountPassWord(final Account account){
        if(!isActiveNetworkType()){
            return;
        }

        getUploadThread().execute(new Runnable() {
            @Override
            public void run() {

                if(!AccountManager2.getInstance().isLoggedIn()){
                    return;
                }
                if(CloudAccountHttps.checkNeedUploadPassWord(account.getEmailAddress())){
                    CloudAccountHttps.uploadSingleAccountToCloud(EmailApplication.getInstance(),CloudAccountUtils.FLAG_SAVE_PASSWORD,CloudAccount.tranferAccount(account),true,true);
                }
            }
        });
    }

    public static void setAutoLoginCancel(boolean cancel){
        AccountLoginCheckTask.AutoLoginisCancel.set(cancel);
    }

    public static boolean isAutoLoginAccounts(String str){
        return AccountLoginCheckTask.AUTOLOGINEMAIL.contains(str);
    }

    public static void setLoginTYPE(int loginTYPE) {
        LOGIN_TYPE.set(loginTYPE);
    }

    public static Integer getLoginTYPE() {
        return LOGIN_TYPE.get();
    }

    /**
     * Shows a toast as a side effect whenever there is no network, so each offline call to an
     * entry point above tells the user once.
     */
    public static boolean isActiveNetworkType(){

        // -1 means there is no active network
        if (EmailConnectivityManager.getActiveNetworkType(EmailApplication.getInstance()) == -1) {
            Utility.showToast( EmailApplication.getInstance() , EmailApplication.getInstance().getString(R.string.net_check_title));
            return false;
        }
        return true;
    }

    public interface AccountStatusObserver{

        void update(boolean accountExist);
    }

    /**
     * Implemented by the private AccountStatus inside the singleton. notifyObservers passes
     * accountExist unchanged to every registered observer.
     */
    public interface AccountStatusSubject {
        void registerObserver(AccountStatusObserver o);

        void unRegisterObserver(AccountStatusObserver o);

        void notifyObservers(boolean accountExist);
    }

    /**
     * The shown operations pass Strings from CloudAccountHttps as obj. The import fragment
     * compares obj.toString() with "SUCCESS".
     */
    public interface ThreadCallBack{
        void callBack(Object obj);
    }
}
