/*
 * Links the app's mail accounts to MiPush and tells a push server which accounts to watch for this
 * device. setAccount must run first, because the static calls take their context, fragment
 * manager, handler and account from it. In regeisterMiPush, if no registration id or alias is
 * stored, the app registers with MiPush and waits. onCommandResult then sets the device id as
 * alias, and a successful set-alias reply calls regeisterInfo(true), which saves both values and
 * uploads the account's server settings. Unregistration posts the same parameters to a close
 * endpoint, or queues the address while offline so that reUnregeisterPush can send it later.
 */
package com.velberia.mail.mipush;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.ui.dialog3.PushRegisterDialogFragment;
import com.velberia.emailcommon.DeviceIdProvider;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandResult;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The SDK creates receiver instances, so every value that must survive between callbacks and the
 * static entry points is kept in static fields. The instance fields only feed the debug log.
 */
public class EmailPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "EmailPushMessageReceiver";
    /**
     * This field is static, so a registration id received by one receiver instance is seen by the
     * static upload methods. addParams and reUnregeisterPush fill it from preferences when it is
     * empty.
     */
    private static String mRegId;
    private String mTopic;
    private static String mAlias;
    private String mStartTime;
    private String mEndTime;
    private long mResultCode = -1;
    private String mReason;
    /**
     * This prefix begins every topic name subscribed to after registration.
     */
    private static String MIPUSH_PREFIX = "wpsmail_";
    private static Context mContext;

    /**
     * The topic, the alias and the user account of a message are read independently.
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // Only one of the two is recorded, and a non-empty topic wins over the alias.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        if (!TextUtils.isEmpty(message.getUserAccount())) {
            String userName = message.getUserAccount();
            ArrayList<Account> accountList = Account.getAllAccounts(context);
            // Email addresses are compared case-insensitively. The loop stops at the first
            // matching account whose id lookup gives zero or more, so a match with a negative id
            // lets the search go on.
            for (Account temp : accountList) {
                if (temp.getEmailAddress() != null && temp.getEmailAddress().equalsIgnoreCase(userName)) {
                    long accountId = Account.getAccountId(context, temp.getUuid());
                    if (accountId >= 0) {
                        // The URI is built from the content URI, then "/uirefresh/", then the
                        // inbox mailbox id of that account. The resolver is queried with it, and
                        // the returned cursor is not read here.
                        Uri uri = Uri.parse(EmailContent.CONTENT_URI + "/uirefresh/" + Mailbox.findMailboxOfType(context, accountId, Mailbox.TYPE_INBOX));
                        context.getContentResolver().query(uri, null, null, null, null);
                        break;
                    }
                }
            }
        }
        LogUtils.d(TAG, "onReceiveMessage mTopic = " + mTopic + " mAlias = " + mAlias +
                                "message.toBundle = " + message.toBundle() + " message.toString = " + message.toString());
    }

    /**
     * Each branch is chosen by the command string together with an exact argument count. A reply
     * with the wrong count changes none of the stored values. Its result code and reason are still
     * recorded below.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandResult message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null) {
            // A register reply carries the new registration id as its single argument, and that id
            // starts the rest of the chain.
            if (MiPushClient.COMMAND_REGISTER.equals(command) && arguments.size() == 1) {
                mRegId = arguments.get(0);
                try {
                    // The alias is set to the device id. Any exception from that lookup or from
                    // setAlias is swallowed, so the topic subscriptions below still run.
                    String id = DeviceIdProvider.getDeviceId(context);
                    LogUtils.d(TAG, "onCommandResult setAlias = " + id);
                    MiPushClient.setAlias(context, id, null);
                } catch (Exception e) {
                    // setting the alias is best effort
                }

                DeviceIdInfo deviceInfo = DeviceIdInfo.getDeviceIdInstance(context);
                // Four topics are subscribed. With channel "x" and version "1.0" they are
                // "wpsmail_", "wpsmail_c_x", "wpsmail_v_1.0" and "wpsmail_v_1.0_c_x".
                MiPushClient.subscribe(context, MIPUSH_PREFIX, null);
                MiPushClient.subscribe(context, MIPUSH_PREFIX + "c_" + deviceInfo.getChannel(), null);
                MiPushClient.subscribe(context, MIPUSH_PREFIX + "v_" + deviceInfo.getVersionName(), null);
                MiPushClient.subscribe(context, MIPUSH_PREFIX + "v_"
                        + deviceInfo.getVersionName() + "_c_" + deviceInfo.getChannel(), null);
            } else if ((MiPushClient.COMMAND_SET_ALIAS.equals(command)
                            || "unset-alias".equals(command))
                    && arguments.size() == 1) {
                // Set-alias and unset-alias both overwrite the stored alias with the argument.
                mAlias = arguments.get(0);
                // The upload continues only after a successful set-alias while the waiting dialog
                // is still in state 1. regeisterMiPush sets that state just before it calls
                // registerPush, so alias replies that come at other times only update the field.
                if (MiPushClient.COMMAND_SET_ALIAS.equals(command)
                        && message.getResultCode() == ErrorCode.SUCCESS
                        && mWaitingDialog != null && mWaitingDialog.getState() == 1) {
                    regeisterInfo(true);
                }
            } else if (("subscribe-topic".equals(command)
                        || "unsubscibe-topic".equals(command))
                    && arguments.size() == 1) {
                // Both subscribe and unsubscribe replies record their topic argument. These
                // replies arrive once for each of the four subscriptions made at registration.
                mTopic = arguments.get(0);
            } else if ("accept-time".equals(command)
                    && arguments.size() == 2) {
                mStartTime = arguments.get(0);
                mEndTime = arguments.get(1);
            }
        }
        // These are updated for every command reply, including ones with null arguments or no
        // matching branch.
        mResultCode = message.getResultCode();
        mReason = message.getReason();
        LogUtils.d(TAG, "onCommandResult mRegId = " + mRegId + " mAlias = " + mAlias +
                " mTopic = " + mTopic + " mStartTime = " + mStartTime +
                " mEndTime = " + mEndTime + " mResultCode = " + mResultCode +
                " mReason = " + mReason);
    }

    @SuppressLint("StaticFieldLeak")
    private static Account mAccount;
    @SuppressLint("StaticFieldLeak")
    private static FragmentManager mFragmentMgr;
    private static Handler mHandler;
    private static PushRegisterDialogFragment mWaitingDialog;

    /**
     * Must be called before the static registration, upload and unregistration methods, since they
     * all read these four fields. A later call replaces the earlier values.
     */
    public static void setAccount(Account account, Context context,
                                  FragmentManager fragmentMgr, Handler handler) {
        mAccount = account;
        mContext = context;
        mFragmentMgr = fragmentMgr;
        mHandler = handler;
    }

    /**
     * Nothing happens when called from a process other than the main one.
     */
    public static void registMiPush(Context context) {
        if (shouldInit(context)) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    public static void unregistMiPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    /**
     * These four fields hold the caller's setting change until the asynchronous upload finishes.
     * The success path passes summary, value and new value back through onSettingApplied.
     */
    private static RegisterCallback mRegeisterInterface;
    private static String mSummary;
    private static String mValue;
    private static Object mNewValue;

    /**
     * When offline, the method shows a toast and returns at once, and the callback is never
     * called. The toast uses the context stored by setAccount, not the argument.
     */
    public static void regeisterMiPush(Context context,
                                       String summary, String value, Object newValue,
                                       RegisterCallback regeisterInterface) {
        if (!networkConnected(context)) {
            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        UnifiedEmailPreferences sharedPref = UnifiedEmailPreferences.getInstance(context);
        // Stored values are loaded first, so a device registered before skips the MiPush round
        // trip.
        mRegId = sharedPref.getMipushRegisterId();
        mAlias = sharedPref.getMipushRegisterAlias();
        mRegeisterInterface = regeisterInterface;
        mSummary = summary;
        mValue = value;
        mNewValue = newValue;
        // If either value is missing, a non-cancelable dialog in state 1 is shown and registration
        // starts. The upload then waits for the set-alias reply in onCommandResult.
        if (TextUtils.isEmpty(mRegId) || TextUtils.isEmpty(mAlias)) {
            mWaitingDialog = showWaitingDialog(mFragmentMgr, mContext);
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.setMessage(mContext.getString(R.string.mipush_register));
            mWaitingDialog.setState(1);
            if (shouldInit(context)) {
                MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
            // The SDK's log output is routed to the app log at debug level.
            com.xiaomi.mipush.sdk.Logger.setLogger(context, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
                @Override
                public void log(String content, Throwable t) {
                    LogUtils.d(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    LogUtils.d(TAG, content);
                }
            });
        } else {
            // Both values are already known, so the upload starts now and nothing is saved to
            // preferences again.
            regeisterInfo(false);
        }
    }

    /**
     * Sends the same parameters as registration to the replace endpoint, but shows no dialog and
     * calls no callback. Only a toast reports the outcome.
     */
    public static void updateUserInfo() {
        // With no context there is nothing to show a toast on, so the method returns silently.
        if (mAccount == null || mContext == null) {
            if (mContext != null) {
                Toast.makeText(mContext, R.string.mipush_account_null, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        HostAuth hostAuth = mAccount.getOrCreateHostAuthRecv(mContext);
        if (hostAuth == null) {
            Toast.makeText(mContext, R.string.mipush_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<NameValuePair> params = addParams(hostAuth);
        // The HTTP post runs on a new thread, and results reach the UI through the handler from
        // setAccount.
        new Thread("EmUpdateUserInfo") {
            @Override
            public void run() {
                KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
                String response = httpUtils.postForm("https://push.example/api/notify/replace",
                        params);
                if (!KingsoftHttpUtils.isError(response)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,
                                    R.string.mipush_upload_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,
                                    R.string.mipush_upload_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    // Only the app's main process registers for push.
    private static boolean shouldInit(Context context) {
        // The current pid is looked up among the running processes. It must appear under a process
        // name equal to the package name, so a secondary process of the app returns false.
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * needSave is true only on the callback path that has just obtained a fresh registration id
     * and alias.
     */
    private static void regeisterInfo(boolean needSave) {
        if (mAccount == null || mContext == null) {
            if (mContext != null) {
                Toast.makeText(mContext, R.string.mipush_account_null, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        HostAuth hostAuth = mAccount.getOrCreateHostAuthRecv(mContext);
        if (hostAuth == null) {
            Toast.makeText(mContext, R.string.mipush_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (needSave) {
            // The values are saved only if the dialog is still in state 1. Otherwise a
            // request-failed toast is posted and nothing is uploaded.
            if (mWaitingDialog.getState() != 1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,
                                       R.string.mipush_request_server_failed,
                                       Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            UnifiedEmailPreferences sharedPref = UnifiedEmailPreferences.getInstance(mContext);
            // Both values must be non-empty to be saved. One empty value means neither is written.
            if (!TextUtils.isEmpty(mRegId) && !TextUtils.isEmpty(mAlias)) {
                sharedPref.setMipushRegisterId(mRegId);
                sharedPref.setMipushRegisterAlias(mAlias);
            }
        }
        // This runs on the handler's thread. A dialog is created only on the path that showed none
        // before, and state 2 marks the upload stage.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog == null) {
                    mWaitingDialog = showWaitingDialog(mFragmentMgr, mContext);
                    mWaitingDialog.setCancelable(false);
                    mWaitingDialog.setMessage(mContext.getString(R.string.mipush_upload_register_info));
                }
                mWaitingDialog.setState(2);
                // The message is also set on the underlying dialog, if one exists, so a dialog
                // that already shows the register text is updated.
                ProgressDialog progDialog = (ProgressDialog)mWaitingDialog.getDialog();
                if (progDialog != null) {
                    progDialog.setMessage(mContext.getString(R.string.mipush_upload_register_info));
                }
            }
        });

        // The parameters are built on the calling thread before the upload thread starts.
        // addParams may also refill the static id and alias from preferences.
        final List<NameValuePair> params = addParams(hostAuth);
        new Thread("EmRegeisterInfo") {
            @Override
            public void run() {
                KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
                String response = httpUtils.postForm("https://push.example/api/notify/replace",
                        params);
                // Either result dismisses the dialog. Success passes the stored setting values to
                // onSettingApplied, and failure reports status 0 through onStatus.
                if (!KingsoftHttpUtils.isError(response)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWaitingDialog.dismiss();
                            if (mRegeisterInterface != null) {
                                mRegeisterInterface.onSettingApplied(mSummary, mValue, mNewValue);
                            }
                            Toast.makeText(mContext, R.string.mipush_upload_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWaitingDialog.dismiss();
                            if (mRegeisterInterface != null) {
                                mRegeisterInterface.onStatus(0);
                            }
                            Toast.makeText(mContext, R.string.mipush_upload_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Builds the form fields from the static account and the receive host settings. Fields whose
     * source value is null are left out, and so are a port of -1 and an empty protocol. The
     * registration id and device id are always added, even if still empty after the preference
     * fallback.
     */
    private static List<NameValuePair> addParams(HostAuth hostAuth) {
        List<NameValuePair> params = new ArrayList<>();
        if (mAccount.mEmailAddress != null) {
            params.add(new BasicNameValuePair("email", mAccount.mEmailAddress));
        }
        UnifiedEmailPreferences sharedPref = UnifiedEmailPreferences.getInstance(mContext);
        // An empty in-memory value is replaced from preferences, and the replacement stays in the
        // static field for later calls.
        if (TextUtils.isEmpty(mRegId)) {
            mRegId = sharedPref.getMipushRegisterId();
        }
        params.add(new BasicNameValuePair("pushRegId", mRegId));
        if (TextUtils.isEmpty(mAlias)) {
            mAlias = sharedPref.getMipushRegisterAlias();
        }
        params.add(new BasicNameValuePair("deviceId", mAlias));
        String temp = hostAuth.mLogin;
        if (temp != null) {
            params.add(new BasicNameValuePair("userName", temp));
        }
        temp = hostAuth.mPassword;
        if (temp != null) {
            // The stored password is passed through SignatureUtil.decrypt before it is added.
            params.add(new BasicNameValuePair("userPassword", SignatureUtil.decrypt(temp)));
        }
        temp = hostAuth.mAddress;
        if (temp != null) {
            params.add(new BasicNameValuePair("serverHost", temp));
        }
        int port = hostAuth.mPort;
        if (port != -1) {
            params.add(new BasicNameValuePair("serverPort", "" + port));
        }

        temp = hostAuth.mProtocol;
        if (!TextUtils.isEmpty(temp)) {
            params.add(new BasicNameValuePair("protocol", "" + temp));
            MailServiceHelper.ProtocolInfo protocolInfo
                    = MailServiceHelper.getProtocolInfo(mContext, hostAuth.mProtocol);
            if (protocolInfo != null) {
                // Bit 4 is cleared first and then bit 1 is tested. Flags of 5 give 1 and add
                // useSsl and clientCert, while flags of 4 give 0 and add neither. The test is only
                // made when the protocol info says SSL is supported.
                int security = (hostAuth.mFlags & ~4);
                if (protocolInfo.supportsSsl) {
                    if ((security & 1) > 0) {
                        params.add(new BasicNameValuePair("useSsl", "1"));
                        params.add(new BasicNameValuePair("clientCert", hostAuth.mClientCertAlias));
                    }
                }
            }
        }
        return params;
    }

    /**
     * The account and host checks come before the network check, so without an account nothing is
     * queued for a retry.
     */
    public static void unRegeisterPush(Context context) {
        if (mAccount == null || mContext == null) {
            if (mContext != null) {
                Toast.makeText(mContext, R.string.mipush_account_null, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        HostAuth hostAuth = mAccount.getOrCreateHostAuthRecv(mContext);
        if (hostAuth == null) {
            Toast.makeText(mContext, R.string.mipush_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!networkConnected(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            // Remember the address so the unregistration can be retried later.
            String userName = mAccount.mEmailAddress;
            UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
            // A set that already holds the address returns without writing. Otherwise the address
            // is added and the set is written back. With no stored set, a new one with just this
            // address is saved.
            Set<String> unregeistSet = prefs.getMipushWaitUnregister();
            if (unregeistSet != null) {
                for (String temp : unregeistSet) {
                    if (temp != null && temp.equals(userName)) {
                        return;
                    }
                }
                unregeistSet.add(userName);
                prefs.setMipushWaitUnregister(unregeistSet);
            } else {
                Set<String> set = new HashSet<>();
                set.add(userName);
                prefs.setMipushWaitUnregister(set);
            }
            return;
        }
        // When online, the full parameter set goes to the close endpoint. The result only picks
        // which toast is shown and does not change the pending set.
        final List<NameValuePair> params = addParams(hostAuth);
        new Thread("EmUnRegeisterPush") {
            @Override
            public void run() {
                KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
                String response = httpUtils.postForm("https://push.example/api/notify/close",
                        params);
                if (!KingsoftHttpUtils.isError(response)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,
                                    R.string.mipush_cancel,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,
                                    R.string.mipush_cancel_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Sends a close request for each queued address, using only the email, device id and
     * registration id. Empty id fields are first filled from preferences.
     */
    public static void reUnregeisterPush(Context context) {
        final UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
        if (TextUtils.isEmpty(mRegId)) {
            mRegId = prefs.getMipushRegisterId();
        }
        if (TextUtils.isEmpty(mAlias)) {
            mAlias = prefs.getMipushRegisterAlias();
        }

        // With no stored set, no thread is started.
        final Set<String> emails = prefs.getMipushWaitUnregister();
        if (emails != null) {
            new Thread("EmReUnregeisterPush") {
                @Override
                public void run() {
                    ArrayList<String> list = new ArrayList<>();

                    // Requests are sent one after another on one thread. Empty addresses are
                    // skipped and stay in the set, and each successful address is collected for
                    // removal.
                    for (String email : emails) {
                        List<NameValuePair> params = new ArrayList<>();
                        if (!TextUtils.isEmpty(email)) {
                            params.add(new BasicNameValuePair("email", email));
                            params.add(new BasicNameValuePair("deviceId", mAlias));
                            params.add(new BasicNameValuePair("pushRegId", mRegId));
                            KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
                            String response = httpUtils.postForm("https://push.example/api/notify/close",
                                    params);
                            if (!KingsoftHttpUtils.isError(response)) {
                                list.add(email);
                                LogUtils.d(TAG, "re-unregister success " + email);
                            }
                        }
                    }
                    // Removal waits until the loop ends so that the set is not changed while it is
                    // being iterated.
                    for (String temp : list) {
                        emails.remove(temp);
                    }
                    // An emptied set is stored as null, which sends a later call down the no-work
                    // path above. Otherwise the addresses that failed are kept for the next try.
                    if (emails.size() == 0) {
                        prefs.setMipushWaitUnregister(null);
                    } else {
                        prefs.setMipushWaitUnregister(emails);
                    }
                }
            }.start();
        }
    }

    /**
     * True only when a connectivity manager exists and the active network is both available and
     * connected. No active network gives false.
     */
    public static boolean networkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * Every dialog is created with the register message and the shared handler, and is shown under
     * the tag "waiting". Callers change the message afterwards when they need to.
     */
    private static PushRegisterDialogFragment showWaitingDialog(FragmentManager fragmentManager,
                                                                Context context) {
        PushRegisterDialogFragment waitingDialog = PushRegisterDialogFragment.newInstance(context,
                context.getString(R.string.mipush_register),
                mHandler);
        waitingDialog.show(fragmentManager, "waiting");
        return waitingDialog;
    }
}
