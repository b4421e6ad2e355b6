/*
 * Drives the account-setup login screen from the user's input to a configured account. On each
 * edit, loginValidbyHua checks the typed address and password and turns the proceed buttons on or
 * off. login starts a background duplicate check. Its result leads to one of three paths: an
 * automatic settings check, web login for password-exempt addresses, or manual setup, which fills
 * the SetupData account's HostAuth objects and opens the incoming server settings. The activity,
 * which must implement LoginCallback, and the shared SetupData carry state between these steps.
 * Static helpers build the intents that start or return to AccountSetupBasics.
 */
package com.velberia.email.controller;

import com.velberia.emailcommon.config.ProviderConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSettingCheckTask;
import com.velberia.email.activity.setup.AccountSettings;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.ui.dialog3.DuplicateAccountDialogFragment;
import com.velberia.email.activity.setup.ForwardingIntent;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.activity.setup.LoginStatisicsStackHelp;
import com.velberia.email.activity.setup.OAuthAuthenticationActivity;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.callback.LoginCallback;
import com.velberia.email.data.AccountInfo;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.EmailAsyncTask;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.Eas;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Holds one Activity for its whole lifetime. The constructor casts it to LoginCallback, so any
 * activity passed in must implement that interface or construction fails with ClassCastException.
 */
public class LoginController
{

    /**
     * Used both as a Context and as the Activity whose result is set and which is finished in
     * finishActivity.
     */
    private Activity mContext;

    public static final String ACTION_CREATE_ACCOUNT = "CREATE_ACCOUNT";

    /**
     * Flow-mode extra read by AccountSetupBasics. The methods here write 0, 1 or 8 into it.
     */
    public static final String EXTRA_FLOW_MODE = "FLOW_MODE";

    /**
     * Carries the account manager type alongside flow mode 1; see actionGetCreateAccountIntent.
     */
    public static final String EXTRA_FLOW_ACCOUNT_TYPE = "FLOW_ACCOUNT_TYPE";

    /**
     * actionNewAccountWithResult4Result sets this to false.
     */
    public static final String EXTRA_SHOW_ACTIONBAR = "EXTRA_SHOW_ACTIONBAR";

    public static final String EXTRA_FROM_SETTING = "EXTRA_FROM";

    /**
     * Holds one of the EXTRA_EMAIL_* provider codes below. actionNewAccountWithResult4Result sends
     * EXTRA_EMAIL_OTHERS.
     */
    public static final String EXTRA_ACCOUNT_SUBJECT = "ACCOUNT_SUBJECT";

    // QQ邮箱
    public static final int EXTRA_EMAIL_QQ = 2;

    // 网易163
    public static final int EXTRA_EMAIL_163 = 1;

    // 网易126
    public static final int EXTRA_EMAIL_126 = 3;

    // GMAIL
    public static final int EXTRA_EMAIL_GMAIL = 4;

    public static final int EXTRA_EMAIL_EXCHANGE = 5;

    public static final int EXTRA_EMAIL_SINA = 6;
    
    public static final int EXTRA_EMAIL_HOTMAIL = 7;
    
    public static final int EXTRA_EMAIL_139 = 8;
    
    public static final int EXTRA_EMAIL_OTHERS = 9;
    
    public static final int EXTRA_EMAIL_YAHOO = 10;
     
    public static final int EXTRA_EMAIL_ICLOUD = 11;
    
    public static final int EXTRA_EMAIL_AOL = 12;
    public static final int EXTRA_EMAIL_OUTLOOK = 13;
    // Whether the debug login opens the debug settings screen
    private static final boolean ENTER_DEBUG_SCREEN = true;

    // 语言
    private static final String EN = "en";

    private static final String ZH = "zh";

    public EmailAddressValidator mEmailValidator;

    /**
     * The same object as mContext, seen through LoginCallback. It supplies the typed user name,
     * password and protocol index, and it receives button-state, color and clearing requests.
     */
    private LoginCallback mLoginV2C;

    /**
     * The account under construction, read by forceCreateAccount, onProceedNext, onManualSetup and
     * finishActivity. It can be swapped through setSetupData.
     */
    private SetupData mSetupData;

    /**
     * Passed through unchanged to the incoming server settings screen and to the web login.
     */
    private boolean mIsFromBill;

    /**
     * Created on the first checkUserName call as a two-thread pool and reused for later calls.
     */
    private ExecutorService mService;

    /**
     * Async task for getting the owner's sender name - so we can suggest it
     */
    FutureTask<String> mOwnerLookupTask;
    /**
     * Runs on a background thread. It takes the last used account id and lets
     * Account.getDefaultAccountId pick the default from it. It returns that account's sender name,
     * or null when the id is -1 or no stored account has it.
     */
    private final Callable<String> mOwnerLookupCallable = new Callable<String>()
    {
        public String call()
        {
            long accountId = Preferences.getPreferences(mContext).getLastUsedAccountId();
            accountId = Account.getDefaultAccountId(mContext, accountId);
            if (accountId != -1)
            {
                Account account = Account.restoreAccountWithId(mContext, accountId);
                if (account != null)
                {
                    return account.getSenderName();
                }
            }
            return null;
        }
    };

    /**
     * Starts the owner lookup at construction so it overlaps the user's typing. getOwnerName later
     * blocks until the lookup completes.
     */
    public LoginController(final Activity ctx, SetupData setupData)
    {
        mContext = ctx;
        mLoginV2C = (LoginCallback) mContext;
        mEmailValidator = new EmailAddressValidator();
        this.mSetupData = setupData;
        // Start looking up the user's default sender name
        mOwnerLookupTask = new FutureTask<String>(mOwnerLookupCallable);
        EmailAsyncTask.runAsyncParallel(mOwnerLookupTask);
    }

    /*
     * 根据协议扩展名，获取具体协议类型
     */
    public int getAccountType(String protocal)
    {
        // Matches by substring in the order eas, pop, imap, so "pop3" gives 0 and "imap" gives 1.
        // A string containing none of them gives -1, and a null protocol throws
        // NullPointerException. The codes line up with the cases in getProtocalString.
        int accountType = -1;
        if (protocal.contains("eas"))
        {
            accountType = 2;
        }
        else if (protocal.contains("pop"))
        {
            accountType = 0;
        }
        else if (protocal.contains("imap"))
        {
            accountType = 1;
        }
        return accountType;
    }

    /**
     * Maps a protocol index (0 POP3, 1 IMAP, 2 EAS) to its protocol string resource. Any other
     * value, including -1, falls back to the POP3 string.
     */
    public String getProtocalString(int protocaltype)
    {
        String protocal = "";
        switch (protocaltype)
        {
            case 0:// pop3
                protocal = mContext.getString(R.string.protocol_pop3);
                break;
            case 1:// imap
                protocal = mContext.getString(R.string.protocol_imap);
                break;
            case 2:// eas
                protocal = mContext.getString(R.string.protocol_eas);
                break;
            default:
                protocal = mContext.getString(R.string.protocol_pop3);
                break;
        }
        return protocal;
    }

    /**
     * Walks the singly linked ProviderConfig chain through next and returns the first entry whose
     * protocol equals the code. A code of -1 means any protocol, so the head is returned. Example:
     * for a chain with protocols 1 then 0, asking for 0 skips the head and returns the second
     * entry, and asking for 2 returns null.
     */
    public static ProviderConfig getFirstProviderByProtocal(ProviderConfig list, int protocal)
    {
        if (list == null)
        {
            return null;
        }
        else if (protocal == -1)
        {
            return list;
        }
        ProviderConfig provider = list;
        do
        {
            if (protocal == provider.protocol)
            {
                return provider;
            }
            else
            {
                provider = provider.next;
            }
        }
        while (provider != null);
        return null;
    }

    /**
     * Fills the receiving and sending HostAuth from server URI strings, then sets the sender name,
     * address and protocol defaults. A URISyntaxException from either string skips
     * populateSetupData and only shows a toast. If only the outgoing string fails, the receiving
     * HostAuth keeps the values already parsed.
     */
    public void forceCreateAccount(String email, String user, String incoming, String outgoing)
    {

        Account account = mSetupData.getAccount();

        try
        {
            final HostAuth recvAuth = account.getOrCreateHostAuthRecv(mContext);
            HostAuth.setHostAuthFromString(recvAuth, incoming);

            final HostAuth sendAuth = account.getOrCreateHostAuthSend(mContext);
            HostAuth.setHostAuthFromString(sendAuth, outgoing);

            populateSetupData(mSetupData, user, email);

        }
        catch (URISyntaxException use)
        {
            // Invalid server settings; let the user know
            Toast.makeText(mContext, R.string.account_setup_username_password_toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Populate the SetupData object with the common set of values based on the values entered by
     * the user.
     */
    public void populateSetupData(SetupData mSetupData, String senderName, String senderEmail)
    {
        // Delegates to the static overload with this controller's activity. The SetupData
        // argument, which shadows the field of the same name, is the object that gets filled.
        populateSetupData(mContext, mSetupData, senderName, senderEmail);
    }

    /**
     * Uses the e-mail address as the display name as well as the sender address.
     * setDefaultsForProtocol applies defaults only if the receiving HostAuth already has a
     * protocol.
     */
    public static void populateSetupData(final Context context, SetupData mSetupData,
            String senderName, String senderEmail)
    {
        Account account = mSetupData.getAccount();
        account.setSenderName(senderName);
        account.setEmailAddress(senderEmail);
        account.setDisplayName(senderEmail);
        setDefaultsForProtocol(context, account);
    }

    public static void setDefaultsForProtocol(final Context context, Account account)
    {
        // With no receiving HostAuth or no protocol set, the account keeps its current sync
        // interval, lookback and delete policy.
        final String protocol = (account.mHostAuthRecv == null) ? null
                : account.mHostAuthRecv.mProtocol;
        if (protocol != null)
        {
            MailServiceHelper.ProtocolInfo info = MailServiceHelper.getServiceInfo(
                    context, protocol);
            if (info != null)
            {
                account.mSyncInterval = info.defaultSyncInterval;
                account.mSyncLookback = info.defaultLookback;
                // The delete policy changes only for protocols that offer local deletes; otherwise
                // the current policy stays.
                if (info.offerLocalDeletes)
                {
                    account.setDeletePolicy(info.defaultLocalDeletes);
                }
            }
        }
    }

    /**
     * Hides the keyboard once for each non-null view's window token, as long as the input method
     * service is available. Null entries in the array are skipped.
     */
    public void hidSoftInput(View[] view)
    {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (View v : view) {
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }
    /**
     * Sets flag bit 0x80 on the account only when the resource switch is on and the version parses
     * to at least 12.0. For example, a version read as 14.1 sets the bit, while 2.5 leaves the
     * flags unchanged.
     */
    public  void checkSmartForward(SetupData setup) {

        Account account = setup.getAccount();
        try
        {
        // Smart forward needs protocol version 12.0 or later
        if ((mContext.getResources().getBoolean(R.bool.support_smart_forward) && Eas
                .getProtocolVersionDouble(account.mProtocolVersion) >= 12.0)) {
                account.mFlags |= 0x80;
        }
        } catch (IllegalArgumentException e)
        {
            // A version that cannot be parsed leaves the flags untouched and is only logged.
            LogUtils.e(LogUtils.TAG, "wrong exchange protocolVersion");
        }
    }

    /**
     * Sets the receiving protocol and check mode, then opens the incoming server settings.
     */
    public void onProceedNext(ProviderConfig mProvider, String protocal)
    {
        // The protocol string goes into the receiving HostAuth first, because getServiceInfo and
        // setDefaultsForProtocol both depend on it. setConnection keeps the current address, port
        // and flags.
        Account account = mSetupData.getAccount();
        // Setup a tentative store and transport scheme pair
        String provalString = protocal;
        HostAuth serverAuth = account.getOrCreateHostAuthRecv(mContext);
        serverAuth.setConnection(provalString, serverAuth.mAddress, serverAuth.mPort,
                serverAuth.mFlags);
        MailServiceHelper.ProtocolInfo info = MailServiceHelper.getServiceInfo(mContext,
                provalString);
        // Precondition: the protocol string must be one that MailServiceHelper knows, because info
        // is dereferenced directly.
        if (info.usesAutodiscover)
        {
            // autodiscover
            mSetupData.setMode(4);
        }
        else
        {
            // incoming, plus outgoing when SMTP is used
            int stage = 1;
            if (info.usesSmtp)
            {
                // The mode bits combine: incoming alone gives 1, and with SMTP the mode becomes 3.
                stage |= 2;
            }
            mSetupData.setMode(stage);
        }
        if (!TextUtils.isEmpty(serverAuth.mLogin) || !TextUtils.isEmpty(serverAuth.mAddress))
        {
            serverAuth.mLogin = serverAuth.mLogin + "@" + serverAuth.mAddress;
        }
        setDefaultsForProtocol(mContext, account);
        if (mContext instanceof Activity)
        {
            AccountSetupServer.actionIncomingSettings(mContext, mSetupData, mProvider, false,
                    mIsFromBill, false);
        }
    }

    /**
     * When an account setup is finished (i.e. completely entered), this should be used to exit the
     * activity and return to the "caller" using fromActivity Intent.
     */
    public static void actionAccountCreateFinishedWithResult(Activity fromActivity)
    {
        // Returns to AccountSetupBasics with CLEAR_TOP and hands it a fresh SetupData of type 7.
        // addFlags keeps any flags already on the intent, whereas the sibling methods use
        // setFlags, which replaces them.
        Intent i = new ForwardingIntent(fromActivity, AccountSetupBasics.class);
        i.putExtra("com.android.email.setupdata", new SetupData(7));
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Sends the finished account back inside a SetupData of type 6 and clears the activities above
     * AccountSetupBasics.
     */
    public static void actionAccountCreateFinished(Activity fromActivity, Account account)
    {
        Intent i = new Intent(fromActivity, AccountSetupBasics.class);
        i.putExtra("com.android.email.setupdata", new SetupData(6,
                account));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * First marks the new account as the last viewed one. Next, it removes any pending provider
     * account through AccountInfo and drops that reference. Then it routes by setup type, and
     * finally it finishes the activity.
     */
    public void finishActivity()
    {
        Account newAccount = mSetupData.getAccount();
        MailAppProvider.getInstance().setLastViewedAccount(
                LoginPublicUtils.getUIAccount(mContext, newAccount.mId).uri.toString());
        if (mSetupData.getAccountInfo() != null)
        {
            mSetupData.getAccountInfo().removeAccount2(mContext.getApplicationContext(),
                    mSetupData.getProviderAccount());
            mSetupData.setAccountInfo(null);
        }
        // Setup type 8 restarts setup with type 7, and any other non-zero type goes through the
        // account flow with type 5. Type 0 reports RESULT_OK only when at least one account is
        // stored.
        if (mSetupData.getSetupType() == 8)
        {
            actionAccountCreateFinishedWithResult(mContext);
        }
        else if (mSetupData.getSetupType() != 0)
        {
            actionAccountCreateFinishedAccountFlow(mContext);
        }
        else
        {
            Account account = mSetupData.getAccount();
            if (account != null && EmailContent.count(mContext, Account.CONTENT_URI) >= 1)
            {
                mContext.setResult(Activity.RESULT_OK);
            }

        }
        mContext.finish();
    }

    /**
     * Hands AccountSetupBasics a SetupData of type 5 and clears the activities above it.
     */
    public static void actionAccountCreateFinishedAccountFlow(Activity fromActivity)
    {
        Intent i = new ForwardingIntent(fromActivity, AccountSetupBasics.class);
        i.putExtra("com.android.email.setupdata", new SetupData(
                5));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    public static void actionNewAccount(Activity fromActivity)
    {
        Intent i = new Intent(fromActivity, AccountSetupBasics.class);
        fromActivity.startActivity(i);
    }

    /**
     * Passes the address under the literal key "EMAIL_ADDRESS" for the setup screen to read.
     */
    public static void actionNewAccountWithAddress(Activity fromActivity, String emailAddress)
    {
        Intent i = new Intent(fromActivity, AccountSetupBasics.class);
        i.putExtra("EMAIL_ADDRESS", emailAddress);
        fromActivity.startActivity(i);
    }

    /**
     * Uses flow mode 8 but starts the screen with startActivity, so no result comes back to
     * fromActivity. The variant below uses startActivityForResult.
     */
    public static void actionNewAccountWithResult(Activity fromActivity)
    {
        Intent i = new ForwardingIntent(fromActivity, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 8);
        fromActivity.startActivity(i);
    }

    public static void actionNewAccountWithResult4Result(Activity fromActivity, int requestCode)
    {
        actionNewAccountWithResult4Result(fromActivity, requestCode, false);
    }

    /**
     * From settings the flow mode is 0; otherwise it is 8. The provider is preset to
     * EXTRA_EMAIL_OTHERS and the action bar is hidden. The result arrives in fromActivity's
     * onActivityResult with requestCode.
     */
    public static void actionNewAccountWithResult4Result(Activity fromActivity, int requestCode,
            boolean fromSetting)
    {
        Intent i = new Intent();
        i.setClass(fromActivity, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, fromSetting ? 0
                : 8);
        i.putExtra(EXTRA_ACCOUNT_SUBJECT, EXTRA_EMAIL_OTHERS);
        i.putExtra(EXTRA_SHOW_ACTIONBAR, false);
        fromActivity.startActivityForResult(i, requestCode);
    }

    /*
     * Builds the intent used to create an account from the account manager.
     */

    public static Intent actionGetCreateAccountIntent(Context context, String accountManagerType)
    {
        // Returns the intent instead of starting it, so the caller decides how to launch it.
        Intent i = new Intent(context, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 1);
        i.putExtra(EXTRA_FLOW_ACCOUNT_TYPE, accountManagerType);
        return i;
    }

    // 账号关联流程
    public static void linkLogin(boolean mSettingsMode, int flag)
    {
        // Outside settings mode, this replaces the shared LoginStatisicsStackHelp.loginStack with
        // flag, but only while loginStack is non-zero. Once it is 0, this method leaves it at 0.
        if (!mSettingsMode)
        {   
            if (LoginStatisicsStackHelp.loginStack != 0)
            {
                LoginStatisicsStackHelp.loginStack = flag;
            }
        }
    }

    // 账号关联流程
    public static void updateData(int flag)
    {
        if (LoginStatisicsStackHelp.loginStack == flag)
            return;
    }

    /**
     * Fills the account with the entered user name, password and domain and continues to the
     * server settings. The debug login opens the debug settings instead.
     */
    public void onManualSetup(boolean allowAutoDiscover, ProviderConfig mProvider)
    {
        // Records the statistics event before anything else, including for the debug login.
        KingsoftAgent.onEventHappened("WPSMAIL_H16");

        String email = mLoginV2C.getUserName();
        String password = mLoginV2C.getPasswd();
        String userName = "";
        String domain = "";
        // decide user name and domain for auto-discover attempt
        String[] emailParts = email.split("@");
        if (emailParts.length == 2)
        {
            userName = emailParts[0].trim();
            domain = emailParts[1].trim();
        }
        // The debug screen needs both the exact address and the exact password, and
        // ENTER_DEBUG_SCREEN must be true.
        if (ENTER_DEBUG_SCREEN && ("d@d.d".equals(email) && "debug".equals(password))) {
            mLoginV2C.clearEdit();
            AccountSettings.actionSettingsWithDebug(mContext);
        } else {
            // Stash username/domain also in "account" object so we can create
            // proper account name
            Account account = mSetupData.getAccount();
            // We'll need this if using username/password for AutoDiscover
            // Stash incoming credentials in "login" user name and password
            HostAuth hostAuthRecv = account.getOrCreateHostAuthRecv(mContext);
            // The same credentials go to both the receiving and the sending HostAuth, with no
            // protocol yet, the domain as host and port -1. onProceedNext sets the receiving
            // protocol later.
            hostAuthRecv.setLogin(userName, password);
            hostAuthRecv.setConnection(null, domain, -1, 0);

            // Stash outgoing credentials in "send" user name and password
            HostAuth hostAuthSend = account.getOrCreateHostAuthSend(mContext);
            hostAuthSend.setLogin(userName, password);
            hostAuthSend.setConnection(null, domain, -1, 0);
            // At this point we have enough information for both
            // populateSetupData() and for autoDiscover()
            populateSetupData(mSetupData, getOwnerName(), email);
            mSetupData.setEnabled(allowAutoDiscover);
            // The selected index uses the codes of getProtocalString: 0 POP3, 1 IMAP, 2 EAS.
            String protocal = getProtocalString(mLoginV2C.getSelectIndex());
            onProceedNext(mProvider, protocal);
        }
    }

    /**
     * Waits on the future with no timeout. An interruption, a failed lookup and a lookup that
     * found no account all yield null.
     */
    public String getOwnerName()
    {
        String ownerlookup = null;
        try
        {
            ownerlookup = mOwnerLookupTask.get();
        }
        catch (InterruptedException ie)
        {
            // No problemo
        }
        catch (ExecutionException ee)
        {
            // Master problemo: this reflects unexpected errors in lookup
        }
        return ownerlookup;
    }

    /**
     * Recolors the user name only when isTextChange is set, but recomputes the button state on
     * every call. In phone-number mode the input must be a phone number instead of an address, and
     * any space makes it invalid.
     */
    public void loginValidbyHua(boolean isTextChange, boolean isCodeWoMail)
    {
        String email = mLoginV2C.getUserName();
        boolean validEmail;
        if (isCodeWoMail)
        {
            validEmail = Utils.isPhoneNumber(email);
        }
        else
        {
            validEmail = Address.isValidAddress(email);
        }
        boolean validEmailhalf = Address.isValidAddressHalf(email);

        if (-1 != email.indexOf(" "))
            validEmail = false;
        mEmailValidator.isValid(email);
        // An empty field shows the normal color, not the highlight.
        if (validEmail || email.equals(""))
        {
            if (isTextChange)
            {
                mLoginV2C.setUserNameColor(mContext.getResources().getColor(
                        R.color.sender_color));
            }
        }
        else
        {
            if (isTextChange)
            {
                mLoginV2C.setUserNameColor(mContext.getResources().getColor(
                        R.color.special_highlight));
            }
        }
        // Proceeding requires a fully valid address and a password. The exception is an address
        // that com.velberia.mail.utils.MailUtils.isPasswordExempt() accepts, which may proceed without a password. A
        // half-valid address always keeps the buttons disabled.
        if (validEmail || validEmailhalf)
        {
            if (validEmail)
            {
                // 对输入的密码为空，或者输入的密码有空格的处理
                if (!TextUtils.isEmpty(mLoginV2C.getUserName())
                        && (!TextUtils.isEmpty(mLoginV2C.getPasswd())
                                || com.velberia.mail.utils.MailUtils.isPasswordExempt(mLoginV2C.getUserName())))
                {
                    mLoginV2C.onEnableProceedButtons(true);
                }
                else
                {
                    mLoginV2C.onEnableProceedButtons(false);
                }
            }
            else
            {
                mLoginV2C.onEnableProceedButtons(false);
            }
        }
        else
        {
            // 当用户输入多余字符导致邮件地址非法时，禁用输入按钮
            mLoginV2C.onEnableProceedButtons(false);
        }

        // 绑定邮箱变为空时，清除密码输入框内容
        if (email.equals(""))
        {
            mLoginV2C.clearPasswd();
        }
    }

    /**
     * Starts the duplicate check on the shared AsyncTask thread pool. A non-empty password selects
     * automatic setup; an empty one selects the web or manual path.
     */
    public void login(int protocol, ProviderConfig mProvider, AccountInfo info, boolean withoutProxy) {
        String email = mLoginV2C.getUserName();
        String passwd = mLoginV2C.getPasswd();
        new DuplicateCheckTask(email, !TextUtils.isEmpty(passwd), passwd,
                mProvider, protocol, info, withoutProxy).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks for an existing account with the same address before starting setup
     */
    private class DuplicateCheckTask extends AsyncTask<Void, Void, String>
    {
        private final String mCheckAddress;

        /**
         * True when a password was typed. onPostExecute uses it to choose between the automatic
         * check and web or manual setup.
         */
        private final boolean mAutoSetup;

        private String mPassword;

        /**
         * When non-null, the duplicate lookup is skipped and the address is treated as new.
         */
        AccountInfo info;

        private final boolean mWithoutProxy;

        /**
         * 使用自动扫描适配，此变量用于设置具体协议
         */
        int mProtocol;

        private ProviderConfig mProvider;

        /**
         * Disables the next button as soon as the task is built, on the calling thread. Both
         * onPostExecute and onCancelled enable it again.
         */
        public DuplicateCheckTask(String checkAddress, boolean autoSetup, String password,
                ProviderConfig provider, int protocol, AccountInfo info, boolean withoutProxy)
        {
            mCheckAddress = checkAddress;
            mProvider = provider;
            mLoginV2C.setNextButtonInhibit(true);
            this.info = info;
            mAutoSetup = autoSetup;
            mPassword = password;
            mProtocol = protocol;
            mWithoutProxy = withoutProxy;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (info != null) {
                return null;
            } else {
                return Utility.findExistingAccount(mContext.getApplicationContext(), mCheckAddress);
            }
        }

        @Override
        protected void onPostExecute(String duplicateAccountName) {
            mLoginV2C.setNextButtonInhibit(false);
            // When getLifeStatus returns true, the result is ignored, but the button has already
            // been enabled again.
            if (mLoginV2C.getLifeStatus()) {
                return;
            }
            // A duplicate only shows a two-second toast, and setup does not continue.
            if (duplicateAccountName != null) {
                Utility.showToast(mContext, mContext.getString(R.string.account_duplicate_dlg_message_fmt), 2000);
            }
            else if (mAutoSetup) {
                // Automatic setup requires the context to be an AccountSetupBasics that also
                // implements AccountSettingCheckTask.CheckAccountResult, because both casts are
                // unchecked.
                AccountSetupBasics activity = (AccountSetupBasics) mContext;
                mAccountSettingCheckTask = new AccountSettingCheckTask(mCheckAddress, mPassword, mProtocol, mProvider, activity.getSetupData().getSetupType(), activity);
                mAccountSettingCheckTask.setCheckAccountResult((AccountSettingCheckTask.CheckAccountResult) mContext);
                // When excute returns true, a progress dialog is shown, and cancelling it cancels
                // the check. When it returns false, setup falls back to manual entry with
                // autodiscover allowed.
                if (mAccountSettingCheckTask.excute()) {
                    mAccountCheckingDialog = DuplicateAccountDialogFragment.CheckSetupDialogFragment.create(
                            new DuplicateAccountDialogFragment.CheckSetupDialogFragment.CheckSetupListener() {
                                @Override
                                public void onCancelled() {
                                    if (mAccountSettingCheckTask != null) {
                                        mAccountSettingCheckTask.cancel();
                                    }
                                }
                            });
                    mAccountCheckingDialog.show(mContext.getFragmentManager(), "AccountCheckSetupDataDialog");
                } else {
                    onManualSetup(true, mProvider);
                }
            } else {
                // Without a password, addresses that isPasswordExempt accepts go to web login, and
                // all others go to manual setup. mWithoutProxy is passed as the hasWebLogin
                // argument of loginWithWeb.
                if (com.velberia.mail.utils.MailUtils.isPasswordExempt(mCheckAddress)) {
                    loginWithWeb(mCheckAddress, mWithoutProxy);
                } else {
                    onManualSetup(true, mProvider);
                }
            }
        }

        @Override
        protected void onCancelled(String s) {
            // Enables the next button again so a cancelled check does not leave it disabled.
            mLoginV2C.setNextButtonInhibit(false);
            LogUtils.d(LogUtils.TAG, "DuplicateCheckTask cancelled (AccountSetupBasics)");
        }
    }
    /**
     * Kept as a field so the progress dialog's cancel callback can reach the running check.
     */
    AccountSettingCheckTask mAccountSettingCheckTask;

    public DuplicateAccountDialogFragment.CheckSetupDialogFragment mAccountCheckingDialog;

    /**
     * Simple validator that accepts text parsing to exactly one address
     */
    public class EmailAddressValidator implements AutoCompleteTextView.Validator
    {
        /**
         * Text that parses to no address or to several addresses is rejected.
         */
        public boolean isValid(CharSequence text)
        {
            Address[] addresses = Address.parse(text.toString());
            return (addresses.length == 1);
        }

        public CharSequence fixText(CharSequence invalidText)
        {
            return "";
        }
    }

    /**
     * Later steps use the new object, while values already written into the old SetupData stay
     * there.
     */
    public void setSetupData(SetupData mSetupData)
    {
        this.mSetupData = mSetupData;
    }

    public void setIsFromBill(boolean fromBill) {
        this.mIsFromBill = fromBill;
    }

    public void loginWithWeb(String email, boolean hasWebLogin) {
        // Casts the context to AccountSetupBasics, and a missing SetupData gives flow model 0.
        // hasWebLogin is forwarded as the last argument of startGmailOauthNoResult.
        SetupData setupData = ((AccountSetupBasics) mContext).getSetupData();
        int flowModel = setupData == null ? 0 : setupData.getSetupType();
        OAuthAuthenticationActivity.startGmailOauthNoResult(mContext, email, flowModel, true, mIsFromBill, hasWebLogin);
    }

    /**
     * Runs each runnable on a pool of two threads, so a third check queued while two are running
     * waits for a free thread.
     */
    public void checkUserName(Runnable runnable)
    {
        if (mService == null)
        {
            mService = Executors.newFixedThreadPool(2);
        }
        mService.execute(runnable);
    }

    /**
     * The callback reports success only when the result's string form is exactly "SUCCESS". A null
     * result or any other value shows the failure toast.
     */
    public void uploadAccoutToWPSCloud(String indexStr) {
        CloudAccountUtils.fetchAccount(new CloudAccountUtils.ResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj == null || !TextUtils.equals("SUCCESS", obj.toString())) {
                    Utility.showToast(EmailApplication.getInstance(),
                            EmailApplication.getInstance().getString(R.string.account_bind_failed));
                    return;
                }
                Utility.showToast(EmailApplication.getInstance(),
                        EmailApplication.getInstance().getString(R.string.account_bind_success));
            }
        }, indexStr);
    }

    /**
     * Reusable: set the address with resetDate and the callback with setCallBack before each run,
     * which usually goes through checkUserName. run looks up local and cloud accounts on the
     * worker thread and posts both answers to the UI thread.
     */
    public static class CheckUserNameRunable implements Runnable
    {
        private Activity mActivity;

        private String mEmailAddress;

        private CheckUserNameCallBack mCallBack;

        public CheckUserNameRunable(Activity activity)
        {
            mActivity = activity;
        }

        public void resetDate(String emailAddress)
        {
            mEmailAddress = emailAddress;
        }

        public void setCallBack(CheckUserNameCallBack callBack)
        {
            mCallBack = callBack;
        }

        @Override
        public void run()
        {
            boolean isHasLocalAccount = (Account.restoreAccountWithAddress(mActivity.getApplicationContext(), mEmailAddress) != null);
            boolean isHasCloudAccount = CloudAccount.findByAddress(mActivity.getApplicationContext(), mEmailAddress) != null;
            // Both lookups have already run when this check drops the callback for a finishing
            // activity or an unset callback.
            if (mActivity == null || mActivity.isFinishing() || mCallBack == null)
            {
                return;
            }
            final boolean hasLocalAccount = isHasLocalAccount;
            final boolean hasCloudAccount = isHasCloudAccount;
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    mCallBack.isDBUser(hasLocalAccount, hasCloudAccount);
                }
            });
        }

    }

    /**
     * Receives both lookup results together on the UI thread: whether the address exists as a
     * local account and whether it exists as a cloud account.
     */
    public interface CheckUserNameCallBack
    {
        void isDBUser(boolean isHasLocalAccount, boolean isHasCloudAccount);
    }
    /**
     * Takes the text after the last "////" separator, or the whole url when there is none, and
     * reports whether it contains "-i18n". Any exception, including one from a null url, yields
     * false.
     */
    public boolean isI18nDomain(String url) {

        boolean isInternational = false;
        try {
            String[] loginPage = url.split("////");
            String filename = loginPage[loginPage.length - 1];
            isInternational = filename.contains("-i18n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInternational;
    }

    /**
     * For an i18n url, reads the language tag as the second dash-separated piece of the last path
     * segment. It replaces "-tag-i18n" with "-zh-i18n" when the device language is Chinese and
     * with "-en-i18n" otherwise. Example: "login-fr-i18n.html" on an English device becomes
     * "login-en-i18n.html". Any exception returns the url unchanged.
     */
    public String spicalUrlHandle(Context context, String url) {

        try {
            String[] loginPage = url.split("/");
            String filename = loginPage[loginPage.length - 1];
            boolean needToInternal = isI18nDomain(url);
            if (needToInternal) {
                String i18n = filename.split("-")[1];
                Locale locale;
                // From API 24 the first entry of the locale list is used; earlier versions read
                // the single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = context.getResources().getConfiguration().locale;
                }
                String language = locale.getLanguage();
                // Only the language is compared, so any Chinese locale, traditional included,
                // selects zh.
                if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
                    url = url.replace("-" + i18n + "-i18n", "-zh-i18n");
                } else {
                    url = url.replace("-" + i18n + "-i18n", "-en-i18n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;

    }
}
