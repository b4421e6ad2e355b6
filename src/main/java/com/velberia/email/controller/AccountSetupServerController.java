/*
 * Backs an account server-settings screen by copying login, server and port fields into the
 * incoming and outgoing HostAuth records of the SetupData account, and can then save the account.
 * The text fields are reached through a static map of EditText views that a SetupServerBean
 * constructor fills and releaseSetupServerBean empties. The constructor starts a background
 * FutureTask that looks up the sender name of the default account, and getOwnerName blocks on it.
 * onNext runs setIncoming and then setOutgoing before asking the callback to proceed.
 * saveSettingsAfterEdit writes the credential, both host auths and the account, takes a backup,
 * and may post a push-account update.
 */
package com.velberia.email.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupBaseFragment;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.callback.SetupServerCallback;
import com.velberia.email.provider.AccountBackupRestore;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.emailcommon.utility.EmailAsyncTask;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.mipush.EmailPushMessageReceiver;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.EmailAccountCacheProvider;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The Account Setup Server Controller
 */
public class AccountSetupServerController {
  /**
   * Supplies the context, domain, security types, delete policy, certificate alias and service
   * info, and gets back refreshed service info when the protocol changes.
   */
  private SetupServerCallback mFragment;
  private Activity mContext;
  private SetupData mSetupData;
  /**
   * Only onNext sets this, and only to true. saveSettingsAfterEdit reads it to decide whether to
   * post the push-account update.
   */
  private boolean mChanged = false;
  /**
   * A no-argument Handler binds to the Looper of the constructing thread, so the controller must
   * be built on a thread that has one; runnables posted here run on that thread.
   */
  private Handler mHandler = new Handler();


    /**
     * Fills the selection arrays and starts the owner lookup at once, so the result is usually
     * ready by the time getOwnerName is called.
     */
    public AccountSetupServerController(SetupServerCallback fragment, SetupData sd) {
        mFragment = fragment;
        mContext = mFragment.getContext();
        mSetupData = sd;

        // Kick off a request for the sender to be loaded, since we'll need it later
        // It will just sit around in a task waiting for the result
        mOwnerLookupCallable = new Callable<String>() {
            @Override
            public String call() {
                // First, see if there's already a default account, and use that if there is
                Context context = mContext;
                // Passes the last used account id as the preferred choice; -1 back means no
                // default account was found.
                long defaultId = Account.getDefaultAccountId(context, Preferences.getPreferences
                        (mContext).getLastUsedAccountId());
                if (defaultId != -1) {
                    Account account =
                        Account.restoreAccountWithId(context, defaultId);
                    if (account != null) {
                        return account.getSenderName();
                    }
                }

                // Gives null when there is no default account or it cannot be restored, and
                // getOwnerName passes that null on.
                return null;
            }
        };
        mOwnerLookupTask = new FutureTask<String>(mOwnerLookupCallable);
        // Runs on a parallel executor, so building the controller does not wait for the database
        // lookup.
        EmailAsyncTask.runAsyncParallel(mOwnerLookupTask);

        // Label and value arrays line up by index: the third label, trust-certificates SSL, pairs
        // with value "9", and the fifth pairs with "10".
        type_recv = new String[]{
          mContext.getString(R.string.account_setup_incoming_security_none_label),
          mContext.getString(R.string.account_setup_incoming_security_ssl_label),
          mContext.getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label),
          mContext.getString(R.string.account_setup_incoming_security_tls_label),
          mContext.getString(R.string.account_setup_incoming_security_tls_trust_certificates_label),};
        type_recv_value = new String[]{
            String.valueOf(0),
            String.valueOf(1),
            String.valueOf(9),
            String.valueOf(2),
            String.valueOf(10),};

        // The two delete-policy labels pair by index with the values "0" and "2" in
        // delect_policy_value.
        delete_policy = new String[]{
            mContext.getString(R.string.account_setup_incoming_delete_policy_never_label),
            mContext.getString(R.string.account_setup_incoming_delete_policy_delete_label)
            };
        delect_policy_value = new String[]{
            String.valueOf(0),
            String.valueOf(2),
        };

    }

    /**
     * Delete policy value meaning that the delete policy is not to be changed.
     */
    public static final int DELETE_POLICY_DIS = -100;

    /**
     * All four arrays are public and assigned once in the constructor; callers must keep each
     * label array and its value array in step.
     */
    public String[] type_recv;
    public String[] type_recv_value;
    public String[] delete_policy;
    public String[] delect_policy_value;

    /**
     * Keys the setup screen's EditText fields by string name. The map is static, so each new bean
     * replaces it for every controller in the process.
     */
    public static class SetupServerBean {
        public static final String clientCertificate = "clientCertificate";
        public static final String recvSer = "recvSer";
        public static final String recvPort = "recvPort";
        public static final String sendSer = "sendSer";
        public static final String sendPort = "sendPort";
        public static final String recvTypeIndex = "recvTypeIndex";
        public static final String sendTypeIndex = "sendTypeIndex";
        public static final String popDelIndex = "popDelIndex";
        public static final String domain = "domain";
        public static final String username = "username";
        public static final String passwd = "passwd";
        public static final String smtpusername = "smtpusername";
        public static final String smtppassword = "smtppassword";
        public static final String imapPrefix = "sendPort";

        /**
         * Null until a bean is built and again after releaseSetupServerBean; readers must check
         * for null.
         */
        private static HashMap<String, EditText> mapList = null;
        /**
         * common must hold at least eight fields in the order user, password, receive server,
         * receive port, send server, send port, SMTP user, SMTP password. A shorter array throws
         * ArrayIndexOutOfBoundsException.
         */
        public SetupServerBean(EditText[] common, String imap, String client,
                String pop) {
            mapList = new HashMap<String, EditText>();
            mapList.put(username, common[0]);
            mapList.put(passwd, common[1]);
            mapList.put(recvSer, common[2]);
            mapList.put(recvPort, common[3]);
            mapList.put(sendSer, common[4]);
            mapList.put(sendPort, common[5]);
            mapList.put(smtpusername, common[6]);
            mapList.put(smtppassword, common[7]);
        }

        /**
         * Get an HashMap which include all data which fill in setupservers.
         */
        public static HashMap<String, EditText> getSetupServerBean() {
            // Returns the shared map itself, so changes made through it are seen by every reader.
            return mapList;
        }

        /**
         * After this call, onNext only logs an error, and validRepeatAccount checks an empty user
         * name.
         */
        public static void releaseSetupServerBean() {
            if (mapList != null) {
                mapList.clear();
                mapList = null;
            }
        }
    }

    /**
     * This lookup task is started in the constructor. It looks up the sender
     * name of the default account.
     */
    FutureTask<String> mOwnerLookupTask;
    /**
     * Kept so the lookup task can be built from it in the constructor; the task runs it once.
     */
    private Callable<String> mOwnerLookupCallable;

    /**
     * M:
     * 
     * @brief: save setup server data to mSetupData's account.
     */
    public void saveSettingsAfterEdit() {
        // The credential is saved first so its id exists before the host auths that point to it
        // are written.
        Account account = mSetupData.getAccount();
        // For Gmail addresses the proxy engine restores its own setting before anything is
        // persisted.
        if (Utils.isGmail(account.mEmailAddress)) {
            GmailProxyEngine.getInstance().restoreGmailSetting(mContext,
                    account);
        }
        // retrieve credential if it is changed user name or
        // password,just when account setting
        if (account.mHostAuthRecv.mCredential != null) {
            account.mHostAuthRecv.mCredential.saveOrUpdate(mContext,
                    account.mHostAuthRecv.mCredential.toContentValues());
            account.mHostAuthRecv.mCredentialKey = account.mHostAuthRecv.mCredential.mId;
            // The send side reuses the receive credential id, so both directions share one saved
            // credential.
            account.mHostAuthSend.mCredentialKey = account.mHostAuthRecv.mCredential.mId;
        }

        if (account.mHostAuthRecv != null) {
            account.mHostAuthRecv.update(mContext,
                    account.mHostAuthRecv.toContentValues());
        }
        if (account.mHostAuthSend != null) {
            account.mHostAuthSend.update(mContext,
                    account.mHostAuthSend.toContentValues());
        }
        // Update the backup (side copy) of the accounts
        account.update(mContext, account.toContentValues());
        // Runs after account.update so the side copy holds the values just written.
        AccountBackupRestore.backup(mContext);
        // The push update runs only when this resource flag is on and onNext marked the EAS
        // receive settings as changed. It is posted, so it runs later on the handler's thread.
        if (mContext.getResources().getBoolean(
                R.bool.use_default_server_receive_message)) {
            if (mChanged) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EmailPushMessageReceiver.setAccount(account, mContext, mContext.getFragmentManager(), mHandler);
                        EmailPushMessageReceiver.updateUserInfo();
                    }
                });
            }
        }

    }

    /**
     * M:
     * 
     * @brief: save sender name, email address and display name in mSetupData's account.
     * @param: senderName
     * @param: emailAddress
     */
    public void populateSetupData(String senderName, String emailAddress) {
        // The display name is set to the email address as well, so both start out the same.
        Account account = mSetupData.getAccount();

        // Set default values for user name, email address
        account.setSenderName(senderName);
        account.setEmailAddress(emailAddress);
        account.setDisplayName(emailAddress);
    }

    // M: account server activity
    /**
     * M: 
     * @brief: this will be called when recv's protocol was changed.
     */
    public void onProtocalChanged(String p) {
        // A null protocol is ignored and the editor stays as it is.
        if (p != null) {
            HostAuth mHostAuthRecv = mSetupData.getAccount().mHostAuthRecv;
            String protocol =
                    mHostAuthRecv == null ? null : mHostAuthRecv.mProtocol;
            if (!protocol.equals(p)) {
                // the previous values are used to determine if the account is
                // changed.
            }
            // Loads the service info for the new protocol before configureEditor, so the editor is
            // laid out for that protocol.
            mFragment.setServiceInfo(MailServiceHelper.getServiceInfo(mContext,p));
            mFragment.configureEditor();
        }
    }

    /**
     * M: Here will check if this email address has existed.
     */
    public boolean validRepeatAccount(boolean mSettingsMode) {
        // In settings mode the check is skipped and true is returned. Otherwise the typed user
        // name is looked up among cached accounts; a match shows a toast and returns false.
        String accname = "";
        boolean res = true;
        if (!mSettingsMode) {
            HashMap<String, EditText> tempMap = SetupServerBean.getSetupServerBean();
            if (tempMap != null) {
                // The literal matches the SetupServerBean.username key. With no map or field,
                // accname stays empty and is still looked up.
                EditText editText = tempMap.get("username");
                if (editText != null) {
                    accname = editText.getText().toString().trim();
                }
            }
            if (EmailAccountCacheProvider.getAccountFromAccountAddress(accname) != null) {
                String infoString = mContext.getString(R.string.account_duplicate_dlg_message_fmt);
                Utility.showToast(mContext, infoString);
                res = false;
            }
        }
        return res;
    }

    /**
     * M: Get owner name
     */
    public String getOwnerName() {
        String result = null;
        try {
            // Blocks until the lookup finishes. An interrupt or a failure in the lookup leaves the
            // result null.
            result = mOwnerLookupTask.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return result;

    }

    /**
     * M:When receive "Next" button,this function will show ,it will call setIncoming & setOutgoing
     * to verify
     */
    public void onNext(final AccountSetupBaseFragment.Callback mCallback, final AccountSetupBaseFragment mAsbf, boolean mSettingsMode, boolean mIsCheckSmtp, boolean isfromCloud) {
       String username;
       String password;
       String smtpusername;
       String smtppassword;

       // With no field map, nothing is written and onProceedNext is not called.
       HashMap<String, EditText> mapList = SetupServerBean
                .getSetupServerBean();
       if (mapList == null) {
           LogUtils.e("AccountSetupServerController", "onNext,get mapList null");
       } else {
           Account account = mSetupData.getAccount();
           username = mapList.get(SetupServerBean.username).getText()
                   .toString().trim();
           if (!TextUtils.isEmpty(mFragment.getDomain())
                   && !username.contains("@")) {
               username = mFragment.getDomain() + "\\"//should cope with the slash
                       + username;
           }
           password = mapList.get(SetupServerBean.passwd).getText().toString()
                   .trim();

           // The incoming side is written before the SMTP fields are read; setIncoming can throw
           // on a non-numeric port and stop onNext.
           HostAuth recvAuth = setIncoming(account, username, password);
           smtpusername = mapList.get(SetupServerBean.smtpusername).getText()
                   .toString().trim();
           smtppassword = mapList.get(SetupServerBean.smtppassword).getText()
                   .toString().trim();
           // The flag ends up as follows: not from cloud, it is true, or false when SMTP is not
           // checked separately. From cloud, it is set true only if the cloud SMTP preference is
           // true, and otherwise left unchanged.
           AccountPreferences sp = new AccountPreferences(mContext, account.getEmailAddress());
           if (isfromCloud){
               if (AccountPreferences.getCloudSmtpAccount().getBooleanPref(account.getEmailAddress())) {
                   sp.setSmtpIndependentVerification(true);
               }
           } else {
               sp.setSmtpIndependentVerification(true);
           }
           // Without a separate SMTP check, the outgoing login reuses the incoming user name, with
           // the domain prefix, and the incoming password.
           if (!mIsCheckSmtp) {
               smtpusername = username;
               smtppassword = password;
               if (!isfromCloud) {
                   sp.setSmtpIndependentVerification(false);
               }
           }
           setOutgoing(account, smtpusername, smtppassword);
           // onProceedNext runs before the change detection below, so mChanged is updated after
           // the callback returns.
           mCallback.onProceedNext(
                   3,
                   mAsbf);

           // Change detection applies only in settings mode with the resource flag on, an EAS
           // protocol and a sync interval of -3. It compares the stored receive HostAuth, by
           // mHostAuthKeyRecv, with the one just built.
           if (mContext.getResources().getBoolean(R.bool.use_default_server_receive_message) && mSettingsMode) {
               String protocol = recvAuth.mProtocol;
               if ("eas".equalsIgnoreCase(protocol)) {
                   int intervalSettings = account.getSyncInterval();
                   if (-3 == intervalSettings) {
                       HostAuth oldRecvAuth = HostAuth.restoreHostAuthWithId(mContext, account.mHostAuthKeyRecv);
                       if (oldRecvAuth != null && !oldRecvAuth.equals(recvAuth)) {
                           mChanged = true;
                       }
                   }
               }
           }

       }
    }

    /**
     * M:
     * 
     * @brief: set incoming in HostAuth's recv.
     */
    private HostAuth setIncoming(Account account, String username,
            String password) {
        // Needs the field map to be present. The port must parse as an int, so an empty port field
        // throws NumberFormatException.
        String domain = null;
        // User name (should include domain name)
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(mContext);
        recvAuth.setLogin(username, password);
        // Delete policy
        int delete_policy = mFragment.getDeletePolicy();
        // DELETE_POLICY_DIS keeps the account's current delete policy.
        if (DELETE_POLICY_DIS != delete_policy) {
            account.setDeletePolicy(delete_policy);
        }

        // Store the data
        recvAuth.mConfigId = -1;
        // The scheme comes from the account's current receive protocol and is null when it has no
        // receive HostAuth.
        String scheme = account.mHostAuthRecv == null ? null : account.mHostAuthRecv.mProtocol;
        String recvSer =
                SetupServerBean.getSetupServerBean().get(SetupServerBean.recvSer)
                        .getText().toString().trim();
        String recvPort =
                SetupServerBean.getSetupServerBean().get(SetupServerBean.recvPort)
                        .getText().toString().trim();
        int recvPortInt = Integer.parseInt(recvPort);
        int recvSct = mFragment.getRecvType();
        recvAuth.setConnection(scheme, recvSer, recvPortInt, recvSct);
        // Set this flag if this provider does not expect a path prefix
        if (mFragment.getServiceInfo().offerPrefix) {
            String prefix = mFragment.getImapPrefix();
            if (!TextUtils.isEmpty(prefix)) {
                // A prefix "INBOX" is stored as "/INBOX". An empty prefix, or a service that
                // offers no prefix, leaves the domain null.
                domain = '/' + prefix;
            }
        } else {
            domain = null;
        }
        recvAuth.mDomain = domain;
        // The certificate alias is copied as the fragment returns it, null included.
        recvAuth.mClientCertAlias = mFragment.getCert();
        return recvAuth;
    }

    /**
     * M:
     * 
     * @brief: set outgoing in HostAuth's send.
     */
    private HostAuth setOutgoing(Account account, String username,
            String password) {
        // User name (should include domain name)
        HostAuth sendAuth = account.getOrCreateHostAuthSend(mContext);
        // The send port has the same parse rule as the receive port: a non-numeric value throws
        // NumberFormatException.
        sendAuth.mConfigId = -1;
        sendAuth.setLogin(username, password);
        String sendSer =
                SetupServerBean.getSetupServerBean().get(
                        SetupServerBean.sendSer).getText().toString().trim();
        String sendPort =
                SetupServerBean.getSetupServerBean().get(
                        SetupServerBean.sendPort).getText().toString()
                        .trim();
        int sendPortInt = Integer.parseInt(sendPort);
        int send_value_smtp = mFragment.getSendType();
        // Store the data

        String scheme1 = account.getOrCreateHostAuthRecv(mContext).mProtocol;
        // An EAS account keeps "eas" for sending; any other receive protocol, null included, sends
        // with "smtp".
        if (!"eas".equals(scheme1)) {
            scheme1 = "smtp";
        }
        sendAuth.setConnection(scheme1, sendSer, sendPortInt,
                send_value_smtp);
        // The outgoing side never keeps a path prefix.
        sendAuth.mDomain = null;
        return sendAuth;
    }
}
