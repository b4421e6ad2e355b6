/*
 * Runs the login step of account setup: the user types an address and password, or switches to a
 * phone-number mode that requests a code and trades it for a WoMail token, and the input then goes
 * to AccountSetupController, which reports back through the AccountSetupView methods here. Text
 * and focus listeners on the address field keep the layout in step with the input, offering
 * suggestions, hiding the password for Gmail and QQ addresses and prefetching server settings.
 * onCreate must run initIntent before initView and the toolbar, since the intent sets the data and
 * flags they read. Permission requests share one stored callback.
 */
package com.velberia.email.activity.setup;

import android.Manifest;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.ServiceIntents;
import com.velberia.ads.AdsUtils;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.cloudfile.account.CloudPermissionHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.c.AccountSetupView;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.internet.GmailHandle;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog3.DuplicateAccountDialogFragment;
import com.velberia.email.ui.dialog3.ErrorDialogFragment;
import com.velberia.email.view.KSOAutoEditView;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.m.event.EventManager;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.ui.view.AccountIconView;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.womail.WoMailLogin;
import com.velberia.womail.WoMailUser;
import com.velberia.promotion.PromotionManager;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.womail.http.WoMailHttpRequeset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Login screen of the account setup: asks for the email address and password (or a phone number
 * and verification code for WO mail) and starts the login flow.
 */
@SuppressLint("NewApi")
public class AccountSetupBasics extends AccountSetupActivity implements
        TextWatcher,
        OnClickListener,
        DomainPromptManager.PromptCallback,
        TitleBarListener,
        AccountSetupView,
        GmailHandle.OauthLoginListener {

    public static final String FROM_BOOT_PAGE_KEY = "BOOT_PAGE";
    /**
     * EXTRA_IS_FROM_BILL and EXTRA_CREATE_CLOUD_ACCOUNT are read as booleans in initIntent, each
     * defaulting to false when the intent lacks them.
     */
    public static final String EXTRA_IS_FROM_BILL = "is_from_bill";
    public static final String EXTRA_IS_FROM_CLOUD = "is_from_cloud";
    public static final String EXTRA_CREATE_CLOUD_ACCOUNT = "CLOUDACCOUNT";
    /**
     * LOGIN_SUCCESS is a result code that onActivityResult checks next to RESULT_OK for requests
     * REQUESTCODE_LOGIN and 1.
     */
    public static final int LOGIN_SUCCESS = 1002;
    public static final int REQUESTCODE_LOGIN = 1001;
    /**
     * Message texts passed to ExceptionReporter after a WoMail login code request succeeds or
     * fails.
     */
    public static final String WOMAIL_CODE_SEND_SUCCESS = "Code send Success!";
    public static final String WOMAIL_CODE_SEND_FAIL = "Code send fail！";
    public static final String WITH_PROXY = "WITH_PROXY";

    /**
     * Pre-fills the address field in onCreate, but only when the setup data carries no user name.
     */
    public static final String EXTRA_ADDRESS = "EMAIL_ADDRESS";
    /**
     * The four extras that the forced creation path of setup type 4 in initIntent requires; any
     * one empty ends the activity.
     */
    private static final String EXTRA_CREATE_ACCOUNT_EMAIL = "EMAIL";
    private static final String EXTRA_CREATE_ACCOUNT_USER = "USER";
    private static final String EXTRA_CREATE_ACCOUNT_INCOMING = "INCOMING";
    private static final String EXTRA_CREATE_ACCOUNT_OUTGOING = "OUTGOING";
    /**
     * Bundle key under which onSaveInstanceState stores the controller's incoming ProviderConfig
     * and initIntent reads it back.
     */
    private static final String STATE_KEY_PROVIDER = "AccountSetupBasics.provider";
    /**
     * A result for REQUEST_SECURITY makes onActivityResult call onSetupCancelled;
     * MAX_RECOMMEND_NUMBER caps the recommended addresses in showCommendEmailAddress.
     */
    private static final int REQUEST_SECURITY = 0;
    private static final int MAX_RECOMMEND_NUMBER = 3;

    private DomainPromptManager mAutoDomainPrompt;
    private AccountSetupController mLoginController;

    /**
     * Kept false, so setup type 4 is accepted only when ActivityManager reports a test harness.
     */
    private static final Boolean DEBUG_ALLOW_NON_TEST_HARNESS_CREATION = false;
    /**
     * Holds one pending permission callback; a new request replaces an unanswered one, and
     * onRequestPermissionsResult runs it once and then clears it.
     */
    private PermissionCallback mPermissionCallback;
    public AccountConfigLoader mAutoGetDominSetupData;

    /**
     * FLOW_MODE extra of the launching intent, -1 when absent; initIntent and onActivityResult
     * branch on it.
     */
    private int flowMode;
    boolean fromSettingsFlag;
    private int recommend_login_type;

    /**
     * True when the intent asks to log in and bind a cloud account; it switches titles and button
     * labels and makes the controller skip discovery.
     */
    private boolean mIsAddCloudAcount = false;
    public boolean mIsFromBIll;
    /**
     * Filled from the background existence check; while true the next button only binds the
     * address and finishes instead of logging in.
     */
    private boolean isJustNeedUpload = false;
    private FrameLayout mDefaultContainer;
    /**
     * Returned by getLifeStatus; true from onPause until the next onResume.
     */
    public boolean mPaused;

    public KSOAutoEditView mEmailView;
    public EditText mPasswordView;
    private ImageView mAccountClearBtn;
    private ImageView mShowPasswordImageButton;
    private TextView mMannualSettingButton;
    private TextView mOauthLoginButton;
    private TextView mQQBackInputButton;
    private TextView mGmailLoginWithoutProxyButton;
    private LinearLayout mUserLoginAreaView;
    private View mWoPhoneNumberView;
    private TextView mWoText;
    private Button mCodeButton;
    /**
     * Countdown timer of the send-code button; null when no countdown runs, created by
     * startWoTimer and cancelled in initWoIdentifyCodeView and onDestroy.
     */
    private Timer mTimer;
    private View mWoLoginButton;
    /**
     * True while the screen is in phone-number and code mode; only refreshWoView sets it, and most
     * listeners change behavior on it.
     */
    private boolean mIsAutoWoMail;

    public View mDividerLine;
    public View mPasswordContainer;
    public TextView mTypeMailNotify;
    private View mPwDivider;
    private Button mNextButton;
    public View actionbarRoot;
    /**
     * Set by the controller through setNextButtonInhibit; while true the keyboard done action, the
     * next button and the manual button do nothing.
     */
    public boolean mNextButtonInhibit;
    /**
     * Hides the back arrow and turns off swipe-back; cleared when a login starts or a login result
     * arrives.
     */
    public boolean mFirstAccount;

    private MailPreferences mPreferences;
    SetupBackStackListener mSetupFragmentManager;
    /**
     * Parsed from a successful access-token response in getWomailToken; gotoLogin refuses the
     * phone-number login while it is null.
     */
    private WoMailUser mWoMailUser;
    /**
     * Seconds left on the send-code countdown, counted down on the UI thread.
     */
    private int mTimerCounts = 0;

    LayoutInflater mInflater;

    /**
     * Created on the first valid address by checkUserName and reused for every later check.
     */
    private AccountSetupController.AccountExistenceChecker mCheckTask;
    /**
     * System account names that look like one address and are not yet set up in the app; handed to
     * the domain prompt as extra suggestions.
     */
    private HashSet<String> mOthSysAccount;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {

        // With existing accounts the screen slides in from the bottom, with none it appears
        // without animation; finish makes the same choice on the way out.
        if (MailAppProvider.getInstance().getAccountCount() > 0) {
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        } else {
            this.overridePendingTransition(0, 0);
        }
        super.onCreate(savedInstanceState);
        mSetupFragmentManager = new SetupBackStackListener(this);
        mPreferences = MailPreferences.getInstance(this);
        // The controller exists before initIntent because initIntent installs its progress
        // listener and setup flag; initIntent may also replace the setup data, so the controller
        // receives it again on the next lines.
        mLoginController = new AccountSetupController(this, getSetupData(), this);
        SyncStateHolder.setSyncState(fromSettingsFlag);
        initIntent(savedInstanceState);
        mLoginController.setSetupData(getSetupData());
        // initView comes before the permission check, the toolbar and refreshWoView, whose code
        // uses the views it looks up.
        initView();
        checkAccountPermission();
        initActionBar();
        // The screen always starts in address-and-password mode.
        refreshWoView(false);

        Intent intent = getIntent();
        // A response from the system account manager means the screen was opened by it; marking
        // login in progress makes finish report a cancellation back to it if the user leaves.
        AccountAuthenticatorResponse response = intent
                .getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        getSetupData().setAuthenticatorResponse(response);
        if (response != null) {
            mLoginController.setLoginInProgress(true);
        }

        // A user name preset in the setup data wins over the EXTRA_ADDRESS extra; it is shown once
        // and then removed from the setup data so it is not applied again.
        String loginAccountEmail = getSetupData().getUserName();
        if (loginAccountEmail == null && getIntent() != null){
            loginAccountEmail = getIntent().getStringExtra(EXTRA_ADDRESS);
        }
        if (loginAccountEmail != null) {
            mEmailView.setText(loginAccountEmail);
            getSetupData().setUserName(null); // just use once
        }

        String password = getSetupData().getPassword();
        if (loginAccountEmail != null) {
            mPasswordView.setText(password);
            getSetupData().setPassword(null);
        }

        // Decides whether the phone-number login area shows, which depends on mFirstAccount set in
        // initIntent.
        hideOrShowAutoLoginView();

        // The bind label replaces the login label in cloud-binding mode unless FLOW_MODE is 1.
        if (mIsAddCloudAcount && flowMode != 1) {
            mNextButton.setText(R.string.account_login_and_bind);
        }
        mLoginController.setSkipDiscovery(mIsAddCloudAcount);
    }

    @Override
    public void onPause() {
        // Event buffering stops while paused; onResume flushes it again, and mPaused tells the
        // controller through getLifeStatus that the screen is in the background.
        MailStatistics.logEvent("WPSMAIL_L57");
        super.onPause();
        mPaused = true;
        EventManager.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        MailStatistics.logEvent("WPSMAIL_L56");
        // An extra statistics event marks resumes of the first-account screen.
        if (mFirstAccount) {
            MailStatistics.logEvent("WPSMAIL_L83");
        }

        super.onResume();
        mPaused = false;
        EventManager.flush();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initActionBar() {
        // The toolbar gets a white background and a transparent back button with its own arrow
        // image.
        actionbarRoot = ToolbarHelper.bindToolbarView(this, true, false,
                ViewUtils.findView(this, R.id.login_action_bar));
        actionbarRoot.setBackgroundResource(R.color.just_and_only_white);
        ImageButton imageButton = (ImageButton) ViewUtils.findView(actionbarRoot, R.id.back);
        imageButton.setBackgroundColor(getResources().getColor(R.color.transparent_normal));
        imageButton.setImageResource(R.drawable.login_back_arrow);

        // No back arrow for the first account, matching dispatchTouchEvent, which turns off
        // swipe-back in the same case.
        if (mFirstAccount) {
            imageButton.setVisibility(View.INVISIBLE);
        } else {
            imageButton.setVisibility(View.VISIBLE);
        }

        TextView text = (TextView) ViewUtils.findView(actionbarRoot, R.id.legacy_title);

        // The title reflects cloud-binding mode; other titles set elsewhere decide which feedback
        // page the contact button opens in onClick.
        if (mIsAddCloudAcount) {
            text.setText(getString(R.string.actionbar_account_login_and_bind));
        } else {
            text.setText(getString(R.string.app_name));
        }

        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        text.setTextColor(getResources().getColor(R.color.sender_color));

        // The contact button is routed to onClick, which picks the feedback target by comparing
        // the current title text.
        View contactWithmeButton = ViewUtils.findView(actionbarRoot, R.id.contact_to_Mr_email);
        contactWithmeButton.setBackgroundColor(getResources().getColor(R.color.transparent_normal));
        if (contactWithmeButton != null) {
            contactWithmeButton.setVisibility(View.VISIBLE);
            contactWithmeButton.setOnClickListener(this);
        }
    }

    /**
     * Lets other setup code ask whether this login should also bind a cloud account.
     */
    public boolean isLoginAndUploadToCloud(){
        return mIsAddCloudAcount;
    }

    private void initIntent( Bundle savedInstanceState) {
        // Reads the launching intent into flags and setup data; it may call finish and return
        // early, but finish only schedules closing, so onCreate still builds the views afterwards.
        ActivityUtils.initWindow(this);
        // The progress listener only records whether server settings turned out available.
        mLoginController.setProgressListener(new AccountSetupController.SetupProgressListener() {

            @Override
            public void onSettingsUnavailable() {
                MailStatistics.logEvent("WPSMAIL_LC1");
            }

            @Override
            public void onSettingsAvailable() {
                MailStatistics.logEvent("WPSMAIL_LC2");
            }

        });
        Intent intent = getIntent();
        mIsFromBIll = intent.getBooleanExtra(EXTRA_IS_FROM_BILL, false);
        mIsAddCloudAcount = intent.getBooleanExtra(EXTRA_CREATE_CLOUD_ACCOUNT, false);
        mLoginController.setSetupFlag(mIsFromBIll);
        fromSettingsFlag = intent.getBooleanExtra("EXTRA_SHOW_ACTIONBAR", false);
        flowMode = intent.getIntExtra("FLOW_MODE", -1);
        // Because && binds tighter than ||, this is true for FLOW_MODE 8, or for FLOW_MODE 1 when
        // no account exists yet.
        mFirstAccount = (flowMode == 8) ||
                MailAppProvider.getInstance().isNoAccount() && (flowMode == 1);
        String action = intent.getAction();

        // The create-account action builds setup data of type 4; otherwise a FLOW_MODE extra
        // builds setup data from mode and account type, and with neither the setup data already
        // held stays.
        if (ServiceIntents.getActionString(this, "CREATE_ACCOUNT").equals(action)) {

            setSetupData(new SetupData(4));
        } else {
            int flowMode = intent.getIntExtra("FLOW_MODE", -1);
            if (flowMode != -1) {
                String accountType = intent.getStringExtra("FLOW_ACCOUNT_TYPE");
                setSetupData(new SetupData(flowMode, accountType));
            }
        }
        // Modes 5, 7 and 6 close the screen at once: mode 7 reports RESULT_OK when the account
        // table has any row and RESULT_CANCELED otherwise, and mode 6 closes only when the setup
        // data already holds an account with a non-negative id.
        if(flowMode == 5){
            finish();
            return;
        } else if(flowMode == 7){
            if(EmailContent.count(this, Account.CONTENT_URI) > 0){
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            return;
        } else if(flowMode == 6) {
            Account account = getSetupData().getAccount();
            if(account != null && account.mId >= 0){
              finish();
              return;
            }
        }

        // Forced creation never shows the form: outside a test harness, or with any of the four
        // extras empty, it logs and finishes; otherwise the credentials are applied and completion
        // reported to the controller with result 0.
        if (getSetupData().getSetupType() == 4) {
            if (!(DEBUG_ALLOW_NON_TEST_HARNESS_CREATION
                    || ActivityManager.isRunningInTestHarness())) {
                LogUtils.e("ERROR: Force account create only allowed while in test harness");
                finish();
                return;
            }
            final String email = intent.getStringExtra(EXTRA_CREATE_ACCOUNT_EMAIL);
            final String user = intent.getStringExtra(EXTRA_CREATE_ACCOUNT_USER);
            final String incoming = intent.getStringExtra(EXTRA_CREATE_ACCOUNT_INCOMING);
            final String outgoing = intent.getStringExtra(EXTRA_CREATE_ACCOUNT_OUTGOING);
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(user) || TextUtils.isEmpty(incoming)
                    || TextUtils.isEmpty(outgoing)) {
                LogUtils.e(
                        "ERROR: Force account create requires extras EMAIL, USER, "
                        + "INCOMING, OUTGOING");
                finish();
                return;
            }
            mLoginController.applyCredentials(email, user, incoming, outgoing);
            mLoginController.onCheckSettingsComplete(0, getSetupData());
        } else if (savedInstanceState != null && savedInstanceState.containsKey(STATE_KEY_PROVIDER)) {
            mLoginController.setIncomingConfig((ProviderConfig) savedInstanceState.getSerializable(STATE_KEY_PROVIDER));
        }
    }

    private void checkAccountPermission() {
        // Only Android 6 and later ask for GET_ACCOUNTS at runtime, with request code 114; on a
        // grant while the address field has focus the recommendation list loads, on a denial a
        // toast asks for the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActivityContext returns this activity, so the callback lands in
            // setPermissionCallback below and shares the single callback slot.
            final BaseActivity activity = (BaseActivity) getActivityContext();
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.GET_ACCOUNTS)) {
                ActivityCompat.requestPermissions(activity,
                        new String[] {Manifest.permission.GET_ACCOUNTS},
                        114);
                activity.setPermissionCallback(new PermissionCallback() {

                    @Override
                    public void onPermissionResult(int requestCode, String[] permission,
                            int[] grantResults) {
                        if (requestCode == 114) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                if (mEmailView.hasFocus()) {
                                    showCommendEmailAddress();
                                }
                            } else {
                                ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(),
                                        R.string.open_get_accounts_permission);
                            }
                        }
                    }
                });
            }
        }
    }

    public void onNext(final boolean isUseProxyForGmail) {
        // Starts a login attempt. The keyboard is hidden and a manual statistics upload is
        // scheduled 60 000 ms later before anything else; without connectivity only a note dialog
        // appears.
        mLoginController.hideKeyboard(new View[]{mEmailView, mPasswordView});
        ToastUtils.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MailStatistics.uploadManually(EmailApplication.getInstance());
            }
        }, 60 * 1000);
        if (!com.velberia.email.EmailConnectivityManager.getInstance().hasConnectivity()) {
            ErrorDialogFragment.NoteDialog noteDialog = ErrorDialogFragment.NoteDialog.newInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(noteDialog, "NetCheckDialogFragment");
            transaction.commitAllowingStateLoss();
        } else {
            String userName = getUserName();
            String domain = "";
            if (Address.isEmailAddress(userName)) {
                String[] splits = userName.split("@");
                domain = splits[1].trim();
            }

            if (mIsAutoWoMail) {
                if (TextUtils.isEmpty(domain)) {
                    domain = "";
                }
            }
            // When the domain's settings are not known yet, a progress dialog shows while the
            // loader fetches them; onSetupConfigDone later calls onNext(false) so this check runs
            // again.
            if (shouldShowConfigDialog(domain)) {
                mLoginController.showGettingDataDialog(getFragmentManager());
                mAutoGetDominSetupData.fetchConfig(domain);
            } else {
                // Login needs READ_PHONE_STATE; if missing it is requested with code 100 and
                // gotoLogin runs only after a grant, while a denial only shows a toast.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
                            100);
                    setPermissionCallback(new PermissionCallback() {

                        @Override
                        public void onPermissionResult(int requestCode, String[] permission,
                                int[] grantResults) {
                            if (requestCode == 100) {
                                if (PermissionUtil.allGranted(grantResults)) {
                                    gotoLogin(isUseProxyForGmail);
                                } else {
                                    ToastUtils.showToast(getBaseContext(), R.string.open_read_phone_state_permission);
                                }
                            }
                        }
                    });
                } else {
                    gotoLogin(isUseProxyForGmail);
                }
            }
        }

    }

    private void gotoLogin(boolean isUseProxyForGmail) {
        // Once a login starts the screen no longer counts as the first-account screen.
        mFirstAccount = false;
        if (mIsAutoWoMail) {

            String email = "";
            if (Address.isEmailAddress(getUserName())) {
                email = getUserName();
            } else {
                email = getUserName() + "";
            }
            // The WoMail login needs an incoming config with protocol 1; when the current one
            // differs, it is looked up by that id from the outgoing config.
            if (mLoginController.getIncomingConfig() == null
                    || mLoginController.getIncomingConfig().protocol != 1) {
                mLoginController
                        .setIncomingConfig(AccountSetupController
                                .findProviderById(mLoginController
                                        .getOutgoingConfig(),
                                        1));
            }

            // Both the config and the token from getWomailToken must exist; otherwise only an
            // error toast appears and nothing is sent.
            if (mLoginController.getIncomingConfig() != null && mWoMailUser != null) {
                WoMailLogin.login(this, mLoginController.getIncomingConfig(), mWoMailUser, email);
            } else {
                ToastUtils.showToast(getBaseContext(), R.string.err_create_account);
            }
        } else {
            // For addresses the controller first checks whether the account already exists and
            // then continues with the current provider and account info.
            int protocolType = mLoginController.getProtocolType();
            mLoginController.checkDuplicateAndProceed(protocolType,
                    mLoginController.getIncomingConfig(), mLoginController.getAccountInfo(),
                    isUseProxyForGmail);
        }
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        this.mPermissionCallback = callback;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback runs at most once; clearing it keeps a later result with another request
        // code away from it.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            mPermissionCallback = null;
        }

    }

    private void initView() {
        // The shared setup layout holds a status-bar spacer and default_container, into which the
        // basics form is inflated.
        setNoToolBarContentView(R.layout.account_setup_layout);
        // The top spacer is sized to the status bar height.
        findViewById(R.id.toolbar_top).getLayoutParams().height = MailUtils
                .getStatusBarHeight(this);
        mInflater = LayoutInflater.from(this);

        View child = mInflater.inflate(R.layout.account_setup_basics, null);
        mDefaultContainer = (FrameLayout) findViewById(R.id.default_container);
        // Quick-login fragments hide default_container, and onBackPressed shows it again when it
        // pops them.
        mDefaultContainer.addView(child);
        // When the form's root view exists the keyboard starts hidden and the window pans instead
        // of resizing.
        if (findViewById(R.id.account_setup_basics_root_view) != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // The promotion title shows only when PromotionManager asks for it; tapping it records the
        // campaign in onClick.
        boolean isPromptNeeded = PromotionManager.getInstance().isPromptNeeded(this, mFirstAccount);
        if (isPromptNeeded) {
            TextView retensionTitle = (TextView) findViewById(R.id.retension_title);
            String promotionTitle = PromotionManager.getInstance().getPromotionTitle(this);
            retensionTitle.setText(promotionTitle);
            retensionTitle.setVisibility(View.VISIBLE);
            retensionTitle.setOnClickListener(this);
        }
        AccountSetupController.setSetupSource(AccountSetupController.SetupSource.MAIN);
        // Loader and prompt manager are created here, and the other-system-account set is computed
        // once for all later prompts.
        mAutoGetDominSetupData = new AccountConfigLoader(this, mLoginController);
        mAutoDomainPrompt = new DomainPromptManager(this, this);
        mOthSysAccount = getOthSysAccount();
        mAutoDomainPrompt.ensureReady();

        mDividerLine = ViewUtils.findView(this, R.id.divider_line);
        // Both dividers start in the unfocused style.
        setFocusDivider(this, mDividerLine, false);

        mPasswordContainer = ViewUtils.findView(this, R.id.password_container);
        mTypeMailNotify = ViewUtils.findView(this, R.id.gmail_notify);
        // Configure input field content and behavior
        mEmailView = ViewUtils.findView(this, R.id.account_email);
        mPasswordView = ViewUtils.findView(this, R.id.account_password);
        mShowPasswordImageButton = ViewUtils.findView(this, R.id.account_password_show);
        mNextButton = (Button) ViewUtils.findView(this, R.id.next);
        mMannualSettingButton = ViewUtils.findView(this, R.id.manual_login);
        mUserLoginAreaView = (LinearLayout) ViewUtils.findView(this, R.id.user_login_area);

        mMannualSettingButton.setVisibility(View.VISIBLE);
        mMannualSettingButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mMannualSettingButton.getPaint().setAntiAlias(true);

        mOauthLoginButton = ViewUtils.findView(this, R.id.oauth_login_qq);
        // The QQ OAuth button is three fifths of the screen width, for example 648 px on a 1080 px
        // wide screen.
        mOauthLoginButton.setWidth(ToastUtils.getScreenSize(this)[0] * 3 / 5);
        mOauthLoginButton.setVisibility(View.GONE);
        mOauthLoginButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mOauthLoginButton.getPaint().setAntiAlias(true);

        mQQBackInputButton = ViewUtils.findView(this, R.id.qq_back_input);
        mQQBackInputButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mQQBackInputButton.getPaint().setAntiAlias(true);
        mQQBackInputButton.setVisibility(View.GONE);

        mGmailLoginWithoutProxyButton = ViewUtils
                .findView(this, R.id.gmail_login_without_proxy);
        mPwDivider = ViewUtils.findView(this, R.id.password_divider);
        setFocusDivider(this, mPwDivider, false);
        mGmailLoginWithoutProxyButton.setVisibility(View.GONE);

        // After a suggestion is picked, focus moves to the password when it is visible and to the
        // next button when the password is hidden.
        mEmailView.setCustomItemListener(new KSOAutoEditView.OnSuggestionPickedListener() {

            @Override
            public void onItemPicked() {
                if (mPasswordContainer.getVisibility() != View.VISIBLE) {
                    mNextButton.requestFocus();// 下一步获得焦点
                } else {
                    mPasswordView.requestFocus();// 密码获得焦点
                }
            }
        });
        // Positions below the size of recommendAddressList are recommended addresses, which
        // showCommendEmailAddress adds first in the same order; such a click while the
        // recommendation flag holds is logged with its address and type and marks the login as
        // coming from a recommendation.
        mEmailView.setOnItemClickListener(new KSOAutoEditView.OnSuggestionClickListener() {

            @Override
            public void onItemClick(int position) {
                if (position < recommendAddressList.size()) {
                    if (isRecommendedEmailAddress) {
                        isClickRecommendedEmailAddress = true;
                        Map<String, String> map = recommendAddressList.get(position);
                        MailStatistics.logEvent("WPSMAIL_LBF");
                        MailStatistics.logRecommendClick(map.get("emailAddress"),
                                map.get("addressType"));
                    } else {
                        isClickRecommendedEmailAddress = false;
                    }
                }
            }
        });
        mEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus: checks cloud binding, loads recommendations outside phone-number
                // mode, shows the clear button and readies the prompt manager. Losing focus: the
                // opposite steps, plus validation and a settings prefetch.
                setFocusDivider(AccountSetupBasics.this, mDividerLine, hasFocus);
                if (hasFocus) {
                    if (mIsAddCloudAcount) {
                        checkUserName(getUserName());
                    }
                    if (!mIsAutoWoMail) {
                        showCommendEmailAddress();
                    }

                    updateAccountClearBtn();

                    MailStatistics.logEvent("WPSMAIL_L02");
                    mAutoDomainPrompt.ensureReady();
                    mEmailView.setTextColor(getResources().getColor(R.color.sender_color));
                } else {
                    // isAccountChanged is set by onTextChanged and reset here, so each focus
                    // session logs once whether the address was edited.
                    if (isAccountChanged) {
                        MailStatistics.logEvent("WPSMAIL_L52");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_L53");
                    }
                    isAccountChanged = false;

                    if (!mIsAutoWoMail) {
                        mAccountClearBtn.setVisibility(View.GONE);
                    }
                    // Validation runs with true when leaving the field and false while typing; the
                    // prefetch lets the settings be ready before the user presses next.
                    mLoginController.validateInput(true, mIsAutoWoMail);
                    mAutoDomainPrompt.release();
                    mEmailView.dismissPW();
                    getDomainConfig();
                }
            }
        });

        mEmailView.addTextChangedListener(this);
        // The password watcher marks an edit for the focus statistics and revalidates the next
        // button after every change.
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPasswordChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                MailStatistics.logEvent("WPSMAIL_LA2");
                validateFields();
            }
        });

        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocusDivider(AccountSetupBasics.this, mPwDivider, hasFocus);
                // With an empty address or in phone-number mode the hint stays as it is.
                if (hasFocus) {
                    MailStatistics.logEvent("WPSMAIL_L03");
                    String accountName = mEmailView.getText().toString().trim();
                    if (TextUtils.isEmpty(accountName) || mIsAutoWoMail) {
                        return;
                    }
                    String address = MailUtils.normalizeEmail(accountName);
                    boolean is_163 = address.contains("163");
                    boolean is_126 = address.contains("126");
                    boolean is_other = address.contains("");
                    boolean is_qq = address.contains("qq");

                    if (is_163 || is_126 || is_other) {
                        mPasswordView.setHint(R.string.login_pw_label_neteast);
                    } else if (is_qq) {
                        mPasswordView.setHint(R.string.login_pw_label_qq);
                    } else {
                        mPasswordView.setHint(R.string.login_pw_label);
                    }
                } else {
                    // Logs once per focus session whether the password was edited, then resets the
                    // flag for the next session.
                    if (isPasswordChanged) {
                        MailStatistics.logEvent("WPSMAIL_L54");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_L55");
                    }
                    isPasswordChanged = false;
                }
            }

        });

        // Handle presses of the "done" button on the keyboard
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // The done key acts like the next button only when it is not inhibited and
                // currently enabled; returning false leaves the key event to the default handling.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    if (!mNextButtonInhibit && mNextButton.isEnabled()) {
                        onNext(false);
                    }
                }
                return false;
            }
        });

        // All these buttons go through onClick, keyed on the view id.
        mNextButton.setOnClickListener(this);
        mMannualSettingButton.setOnClickListener(this);
        mOauthLoginButton.setOnClickListener(this);
        mQQBackInputButton.setOnClickListener(this);
        mGmailLoginWithoutProxyButton.setOnClickListener(this);
        // Next stays disabled until validation enables it.
        onEnableProceedButtons(false);
        mNextButtonInhibit = false;

        mAccountClearBtn = ViewUtils.findView(this, R.id.account_clear);
        mAccountClearBtn.setOnClickListener(this);

        mShowPasswordImageButton.setOnClickListener(new OnClickListener() {
            // passwordVisible lives in this listener; each tap swaps masked and plain text, swaps
            // the icon and puts the cursor after the last character.
            boolean passwordVisible = false;

            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    mPasswordView.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mPasswordView.setSelection(mPasswordView.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_normal);
                } else {
                    mPasswordView.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mPasswordView.setSelection(mPasswordView.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_press);
                }
                passwordVisible = !passwordVisible;
            }
        });
        // Quick-login icons, WoMail views and the overseas layout are set up last, after the views
        // they touch exist.
        initDeviceView();
        initWoViews();
        refreshInternationalViews();
    }

    /**
     * Maps with "emailAddress" and "addressType" keys, in the same order as the first entries of
     * the address field's suggestion list.
     */
    private List<Map<String, String>> recommendAddressList = new ArrayList<Map<String, String>>();
    private boolean isClickRecommendedEmailAddress;
    private boolean isRecommendedEmailAddress;

    private void showCommendEmailAddress() {
        // 获取本地邮箱地址
        ExecutorService threadPool = Executors
                .newCachedThreadPool(new NamedThreadFactory("getOtherSystemAccountThread"));
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                uploadAddressAndType();
                List<Map<String, String>> addressList = AccountUtils.getRecommendList();

                // 先排序列表,然后取出前三项
                Collections.sort(addressList, new Comparator<Object>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareAddresses((Map<String, String>) lhs,
                                (Map<String, String>) rhs);
                    }

                    public int compareAddresses(Map<String, String> lhs, Map<String, String> rhs) {
                        return lhs.get("emailAddress").compareTo(
                                rhs.get("emailAddress"));
                    }
                });
                int count = addressList.size();
                ArrayList<String> recommendList = mEmailView.getMList();
                // Both lists are cleared first so recommendations never pile up on older
                // suggestions.
                recommendList.clear();// 防止和历史叠加
                recommendAddressList.clear();
                count = count > MAX_RECOMMEND_NUMBER ? MAX_RECOMMEND_NUMBER : count;
                for (int i = 0; i < count; i++) {
                    recommendAddressList.add(addressList.get(i));
                    recommendList.add(addressList.get(i).get(
                            "emailAddress"));
                }

                // The popup refreshes only while the field is still empty; the refresh runs on the
                // UI thread and only if the activity is valid and the field still focused.
                if (count > 0) {
                    if (TextUtils.isEmpty(mEmailView.getText().toString())) {
                        isRecommendedEmailAddress = true;
                        MailStatistics.logEvent("WPSMAIL_LBE");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Activity context = (Activity) getActivityContext();
                                boolean isActivityInvalid = ActivityUtils
                                        .isActivityInvalid(context);
                                boolean isEmailViewFocused = false;
                                if (mEmailView != null) {
                                    isEmailViewFocused = mEmailView.hasFocus();
                                }
                                if (!isActivityInvalid && isEmailViewFocused) {
                                    mEmailView.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        isRecommendedEmailAddress = false;
                    }
                } else {
                    isRecommendedEmailAddress = false;
                }

            }
        });
    }

    /*
     * 上传帐号列表统计
     */
    private void uploadAddressAndType() {
        // Only sends the stored address list to statistics; the recommendations are read
        // separately.
        List<Map<String, String>> addressList = AccountUtils.getAddressList();
        MailStatistics.logRecommendList(addressList);
    }

    private void getDomainConfig() {
        // Prefetches settings only when the normalized address differs from the outgoing config's
        // domain; empty input is skipped, except that phone-number mode fetches with an empty
        // string.
        String inputAddress = MailUtils.normalizeEmail(getUserName());
        if (mLoginController.getOutgoingConfig() == null
                || !inputAddress.equals(mLoginController.getOutgoingConfig().domain)) {
            if (TextUtils.isEmpty(inputAddress) && mIsAutoWoMail) {
                inputAddress = "";
            } else if (TextUtils.isEmpty(inputAddress)) {
                return;
            }
            mAutoGetDominSetupData.fetchConfig(inputAddress);
        }
    }

    /**
     * 切换分割线的焦点样式
     *
     * @param context
     * @param divider
     * @param isFocus
     */
    public static void setFocusDivider(final Context context, View divider, boolean isFocus) {
        // Focused: highlight color, 3 px high, no margins. Unfocused: 1 px high with a 2 px bottom
        // margin, so the divider takes 3 px of height either way and the layout around it does not
        // move.
        if (divider != null) {
            if (isFocus) {
                divider.setBackgroundColor(context.getResources().getColor(
                        R.color.special_highlight));
                setHeight(divider, 3);
                setMargins(divider, 0, 0, 0, 0);
            } else {
                divider.setBackgroundColor(context.getResources().getColor(
                        R.color.cfv2_set_network_color));
                setHeight(divider, 1);
                setMargins(divider, 0, 0, 0, 2);
            }
        }
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Acts only when the view's layout params are MarginLayoutParams; other views are left
        // unchanged.
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static void setHeight(View v, int height) {
        // Height is set in pixels and, as with setMargins, only for MarginLayoutParams.
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.height = height;
            v.setLayoutParams(p);
            v.requestLayout();
        }
    }

    private void refreshInternationalViews() {
        // Overseas builds hide the phone-number login area, and outside a Chinese locale they also
        // hide the quick-login icons.
        if (ToastUtils.isOverseasVersion(this)) {
            updateInternationalView(mUserLoginAreaView, false);
            if (!com.velberia.mail.utils.QuickReplyHelper.isChineseLocale(getApplicationContext())) {
                ViewUtils.findView(this, R.id.quick_login_area).setVisibility(View.GONE);
            }
        }
    }

    private void updateInternationalView(View view, boolean isNeedShowAtInland) {
        if (view != null) {
            // The view is shown only in an inland build and when the caller asks for it; passing
            // false always hides it.
            if (!ToastUtils.isOverseasVersion(this) && isNeedShowAtInland) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void initWoViews() {
        mWoPhoneNumberView = findViewById(R.id.wo_login_tip);
        mCodeButton = (Button) this.findViewById(R.id.send_code);
        mWoText = (TextView) this.findViewById(R.id.account_wo);
        mWoLoginButton = this.findViewById(R.id.womail_login_bt);
        // The tip switches to phone-number mode and tries to fill the device's number.
        mWoPhoneNumberView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mWoPhoneNumberView.setVisibility(View.GONE);
                MailStatistics.logEvent("WPSMAIL_womail_01");
                woMailGetPhoneNumber();
            }
        });
        // Phone-number login through the WoMail fragment: the form container is hidden and the
        // fragment pushed on the back stack, marked as the WO source.
        mWoLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_womail_02");
                mDefaultContainer.setVisibility(View.GONE);
                AccountSetupController.setSetupSource(AccountSetupController.SetupSource.WO);
                mSetupFragmentManager.showFragment(new WoMailSetupFragment(), AccountSetupController.ProviderType.WO);
            }
        });

        mCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a code needs a valid phone number; the button is disabled and the
                // 90-second countdown started before the request goes out on a new thread.
                if (MailUtils.isValidPhoneNumber(mEmailView.getText().toString())) {
                    mCodeButton.setClickable(false);
                    mCodeButton.setEnabled(false);
                    mCodeButton.setSelected(true);
                    startWoTimer();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WoMailHttpRequeset.sendLoginCode(mEmailView.getText().toString()
                                        .trim(),
                                        new WoMailHttpRequeset.WoMailRequestCallBack() {
                                            @Override
                                            public void getResponse(final int resultCode,
                                                    final String msg) {
                                                // Any response other than 200 reports the failure
                                                // and resets the button on the UI thread so the user
                                                // can try again; a success leaves the countdown
                                                // running.
                                                if (resultCode != 200) {
                                                    ExceptionReporter
                                                            .reportExceptionForAccount(
                                                                    "WPSMAIL_EXCEPTION_09",
                                                                    5,
                                                                    WOMAIL_CODE_SEND_FAIL
                                                                            + ",responseCode ="
                                                                            + resultCode
                                                                            + ",responseMsg="
                                                                            + msg,
                                                                    null,
                                                                    mEmailView.getText()
                                                                            .toString(),
                                                                    "protocol=wo");
                                                    MailStatistics.logEvent("WPSMAIL_womail_09");
                                                    if (AccountSetupBasics.this != null) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                initWoIdentifyCodeView();
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    ExceptionReporter
                                                            .reportExceptionForAccount(
                                                                    "WPSMAIL_EXCEPTION_09",
                                                                    -1,
                                                                    WOMAIL_CODE_SEND_SUCCESS,
                                                                    null,
                                                                    mEmailView.getText()
                                                                            .toString(),
                                                                    "protocol=wo");
                                                    MailStatistics.logEvent("WPSMAIL_womail_08");
                                                }
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();

                } else {
                    ToastUtils.showToast(AccountSetupBasics.this,
                            R.string.womail_invalid_phonenumber);
                }
            }
        });

    }

    private void startWoTimer() {
        // Ticks every 1000 ms from 0 ms on, each posted to the button's UI thread: the first tick
        // shows 89, the ninetieth shows 0, and the next finds 0 and resets the button, about 90
        // seconds in all.
        mTimerCounts = 90;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCodeButton != null) {
                    mCodeButton.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimerCounts == 0) {
                                initWoIdentifyCodeView();
                            } else {
                                mTimerCounts--;
                                mCodeButton.setText(String.valueOf(mTimerCounts));
                            }
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    private void initWoIdentifyCodeView() {
        // Stops and drops the timer so startWoTimer creates a new one, then restores the button to
        // its clickable get-code state.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mCodeButton.setEnabled(true);
        mCodeButton.setClickable(true);
        mCodeButton.setSelected(false);
        mCodeButton.setText(R.string.womail_get_code);
    }

    private void hideOrShowAutoLoginView() {
        // First account in an inland build with no one logged in: the phone-number area follows
        // the WoMail switch; when someone is logged in nothing changes. Otherwise the area is
        // hidden in overseas builds or with WoMail off, and left as it is else.
        boolean isOverseasVersion = ToastUtils.isOverseasVersion(this);
        if (mFirstAccount && !isOverseasVersion) {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                if (AdsUtils.isWomailOn()) {
                    updateInternationalView(mUserLoginAreaView, true);
                } else {
                    updateInternationalView(mUserLoginAreaView, false);
                }
            }
        } else if (isOverseasVersion || !AdsUtils.isWomailOn()) {
            updateInternationalView(mUserLoginAreaView, false);
        }
    }

    private void refreshWoView(boolean autoType) {
        // true switches to phone number and code: plain code text, always-enabled login button and
        // code button, other login options hidden. false switches back to address and password.
        mIsAutoWoMail = autoType;
        mMannualSettingButton.setVisibility(View.VISIBLE);
        if (autoType) {
            mNextButton.setText(R.string.login);
            mEmailView.setHint(R.string.womail_hint_phonenumber);
            mPasswordView.setHint(R.string.womail_hint_code);
            mMannualSettingButton.setText(R.string.user_password_login);

            mDividerLine.setVisibility(View.VISIBLE);
            mPasswordContainer.setVisibility(View.VISIBLE);

            mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            mPasswordView.setSelection(mPasswordView.getEditableText().toString().length());

            mNextButton.setEnabled(true);
            mWoText.setVisibility(View.VISIBLE);
            mCodeButton.setVisibility(View.VISIBLE);
            mShowPasswordImageButton.setVisibility(View.GONE);
            updateInternationalView(mUserLoginAreaView, false);
            mGmailLoginWithoutProxyButton.setVisibility(View.GONE);
            mQQBackInputButton.setVisibility(View.GONE);
            mTypeMailNotify.setVisibility(View.GONE);

        } else {
            mEmailView.setHint(R.string.login_email_label);
            mPasswordView.setHint(R.string.login_pw_label);

            mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordView.setSelection(mPasswordView.getEditableText().toString().length());

            // need validate text
            mNextButton.setEnabled(!TextUtils.isEmpty(mPasswordView.getText().toString()));

            mShowPasswordImageButton.setVisibility(View.VISIBLE);
            mShowPasswordImageButton.setImageResource(R.drawable.password_show_normal);

            mWoText.setVisibility(View.GONE);
            mCodeButton.setVisibility(View.GONE);
            updateInternationalView(mUserLoginAreaView, true);
            mMannualSettingButton.setText(R.string.account_setup_basics_manual_setup_action);

            // Setting the same text again fires the text watchers, so afterTextChanged revalidates
            // and customDomainLogin re-lays out the form for the current address.
            mEmailView.setText(mEmailView.getText().toString());
        }
        // Every switch resets the password divider and rechecks the clear button and the
        // phone-number area.
        setFocusDivider(this, mPwDivider, false);
        updateAccountClearBtn();
        hideOrShowAutoLoginView();
    }

    private void initDeviceView() {
        // The quick-login icon listeners are wired only outside a Chinese locale.
        if (!com.velberia.mail.utils.QuickReplyHelper.isChineseLocale(getApplicationContext())) {
            initQuickLoginIconViews();
        }
    }

    private void initQuickLoginIconViews() {
        findViewById(R.id.quick_login_qq).setOnClickListener(this);
        findViewById(R.id.quick_login_gmail).setOnClickListener(this);
        findViewById(R.id.quick_login_outlook).setOnClickListener(this);
        findViewById(R.id.quick_login_126).setOnClickListener(this);
        findViewById(R.id.quick_login_163).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Before closing, an inland build with WoMail on, no last viewed account and not in
        // phone-number mode offers anonymous login once: the preference moves from 0 to 1 and the
        // activity stays open with a dialog.
        if (!ToastUtils.isOverseasVersion(this) && AdsUtils.isWomailOn()
                && MailAppProvider.getInstance().getLastViewedAccountUri() == null && !mIsAutoWoMail) {
            int anonymousLoginState = mPreferences.getUseAnonymousLogin();
            if (!AccountManager2.getInstance().isLoggedIn() && anonymousLoginState == 0) {
                MailStatistics.logEvent("WPSMAIL_womail_03");
                mPreferences.setUseAnonymousLogin(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityInvalid(AccountSetupBasics.this)) {
                            final EditDialog dialog = new EditDialog.SimpleDialogBuilder(AccountSetupBasics.this)
                                    .setTitle(R.string.anonymous_login_title)
                                    .setMessage(
                                            getString(R.string.anonymous_login_description))
                                    .create();
                            dialog.setOkButton(R.string.anonymous_login_ok,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // OK switches the screen to phone-number mode; cancel
                                            // only closes the dialog, and the next back press
                                            // finishes because the preference is no longer 0.
                                            MailStatistics.logEvent("WPSMAIL_womail_05");

                                            dialog.dismiss();
                                            woMailGetPhoneNumber();
                                        }
                                    });
                            dialog.setCancelButton(R.string.anonymous_login_cancel,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MailStatistics.logEvent("WPSMAIL_womail_04");
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        }
                    }
                });
                return;
            }
        }
        // A login still in progress for the system account manager is reported there as cancelled,
        // and the response is dropped so it is reported only once.
        if (mLoginController != null && mLoginController.isLoginInProgress()) {
            AccountAuthenticatorResponse authenticatorResponse = getSetupData()
                    .getAuthenticatorResponse();
            if (authenticatorResponse != null) {
                    authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
                getSetupData().setAuthenticatorResponse(null);
            }
        }
        super.finish();

        // Same exit animation rule as the entry animation in onCreate.
        if (MailAppProvider.getInstance().getAccountCount() > 0) {
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        } else {
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any exception while saving state is caught and ignored, so saving never aborts the state
        // save; the incoming provider is stored only when one is set.
        try {
            super.onSaveInstanceState(outState);
            if (mLoginController.getIncomingConfig() != null) {
                outState.putSerializable(STATE_KEY_PROVIDER, mLoginController.getIncomingConfig());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 11 goes to the parent class; login requests 1001 and 1 return RESULT_OK to the
        // caller, while LOGIN_SUCCESS goes back to the caller in FLOW_MODE 9 and otherwise opens
        // the main mail screen on top of a cleared task.
        if (requestCode == 11) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUESTCODE_LOGIN
                || requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                mFirstAccount = false;
                setResult(resultCode, data);
                finish();
            } else if (resultCode == LOGIN_SUCCESS) {
                if (flowMode == 9) {
                    setResult(resultCode, data);
                    finish();
                } else {
                    Intent intent = new Intent(this, MailActivityEmail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                    finish();
                }
            }
        } else if (requestCode == REQUEST_SECURITY) {
            mLoginController.onSetupCancelled();
        } else if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT09");
                // start main activity
                CloudPermissionHelper.requestCloudPermissions(this, null,
                        new CloudPermissionHelper.ResultCallback() {

                            @Override
                            public void onResult(boolean result) {
                                CloudAccountUtils.checkCloudAccountStatus(null);
                                Intent intent = new Intent(AccountSetupBasics.this,
                                        MailActivityEmail.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onPhoneStateDenied(boolean neverAskAgain) {

                            }
                        });
            } else {
                MailStatistics.logEvent("");
            }
        } else {
            LogUtils.e("AccountSetupBasics", "onActivityResult,requestCode=" + requestCode+",saveAccountAndFinish2 ,mSetupData="+(getSetupData().getAccount()!=null ? getSetupData().getAccount().toString():""), new Object[] {});
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.retension_title:
                PromotionManager.getInstance().recordCampaign(this, false);
                break;

            // QQ and Gmail quick logins open the OAuth activity for a result, with setup type 0
            // when no setup data exists; 163, 126 and Outlook push the input fragment over the
            // hidden form.
            case R.id.quick_login_qq:
                AccountSetupController.setSetupSource(AccountSetupController.SetupSource.QUICK_QQ);
                OAuthAuthenticationActivity.startGmailOauthForResult(this, "",
                        getSetupData() == null ? 0 : getSetupData().getSetupType()
                        , true, mIsFromBIll,
                        false);
                MailStatistics.logEvent("WPSMAIL_LA5");
                break;

            case R.id.quick_login_163:
                mDefaultContainer.setVisibility(View.GONE);
                AccountSetupController.setSetupSource(AccountSetupController.SetupSource.QUICK_163);
                mSetupFragmentManager.showFragment(new AccountSetupInputFragment(), AccountSetupController.ProviderType.MAIL_163);
                MailStatistics.logEvent("WPSMAIL_L90");
                break;

            case R.id.quick_login_126:
                mDefaultContainer.setVisibility(View.GONE);
                AccountSetupController.setSetupSource(AccountSetupController.SetupSource.QUICK_126);
                mSetupFragmentManager.showFragment(new AccountSetupInputFragment(), AccountSetupController.ProviderType.MAIL_126);
                MailStatistics.logEvent("WPSMAIL_L8F");
                break;

            case R.id.quick_login_gmail:
                AccountSetupController.setSetupSource(AccountSetupController.SetupSource.QUICK_GMAIL);
                OAuthAuthenticationActivity.startGmailOauthForResult(this, "@gmail.com",
                        getSetupData() == null ? 0 : getSetupData().getSetupType()
                        , true, mIsFromBIll, false);
                MailStatistics.logEvent("WPSMAIL_L91");
                break;

            case R.id.quick_login_outlook:
                mDefaultContainer.setVisibility(View.GONE);
                AccountSetupController.setSetupSource(AccountSetupController.SetupSource.QUICK_OUTLOOK);
                mSetupFragmentManager.showFragment(new AccountSetupInputFragment(), AccountSetupController.ProviderType.OUTLOOK);
                MailStatistics.logEvent("WPSMAIL_L92");
                break;

            case R.id.account_clear:
                // Clearing the address also leaves phone-number mode.
                refreshWoView(false);
                mEmailView.setText("");
                MailStatistics.logEvent("WPSMAIL_L4D");
                break;

            case R.id.qq_back_input:
                resetDomainLogin();
                break;

            case R.id.oauth_login_qq:
                customDomainLogin(mEmailView.getText().toString());
                break;

            // Falls through into the next-button case after its own event, so onNext receives true
            // for this button and false for next.
            case R.id.gmail_login_without_proxy:
                MailStatistics.logEvent("WPSMAIL_GMAIL_OP_19");
            case R.id.next:
                if (isClickRecommendedEmailAddress) {
                    MailStatistics.logEvent("WPSMAIL_LC0");
                }
                LogUtils.pStart("login", "login");
                MailStatistics.logEvent("WPSMAIL_L06");
                if (getSetupData() != null
                        && getSetupData().getSetupType() == 8) {
                    MailStatistics.logEvent("WPSMAIL_L72");
                }
                // Extra events depend on which label customDomainLogin put on the next button.
                if (mNextButton.getText().equals(getString(R.string.oauth_login_continue_qq))) {
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_01");
                }
                if (mNextButton.getText().equals(getString(R.string.oauth_login_accelerate))) {
                    MailStatistics.logEvent("WPSMAIL_GMAIL_OP_20");
                }
                MailStatistics.logEvent("WPSMAIL_LA4");
                // For an address that only needs binding, the controller binds it and the screen
                // closes without a login.
                if (isJustNeedUpload) {
                    MailStatistics.logEvent("WPSMAIL_CA60");
                    mLoginController.bindCloudAccount(getUserName());
                    finish();
                    return;
                }

                // Phone-number mode first fetches the token; getWomailToken calls onNext itself on
                // success.
                if (mIsAutoWoMail) {
                    getWomailToken();
                    return;
                }
                if (!mNextButtonInhibit) {
                    // A hidden password field is emptied so no stale password goes with a Gmail or
                    // QQ login.
                    if (mPasswordContainer.getVisibility() != View.VISIBLE) {
                        clearPasswd();
                    }
                    onNext(v.getId() == R.id.gmail_login_without_proxy);
                }
                break;

            case R.id.manual_login:
                MailStatistics.logEvent("WPSMAIL_L73");
                if (!mNextButtonInhibit) {
                     // In phone-number mode this button only switches back to address mode, since
                     // mIsAutoWoMail is true here and false is passed.
                     if (mIsAutoWoMail) {
                        if (!TextUtils.isEmpty(mEmailView.getText().toString())
                                && !Address.isEmailAddress(mEmailView.getText().toString())) {
                            mEmailView.append("");
                        }
                        refreshWoView(mIsAutoWoMail ? false : true);
                        break;
                     }
                    // Otherwise the controller loads the setup config with auto-discovery off, for
                    // the manual server setup.
                    ActivityUtils.hideKeyboard(mMannualSettingButton, this);
                    mLoginController.loadSetupConfig(mLoginController.getAccountHolder(),
                            false);
                }
                break;

            case R.id.title_container:
            case R.id.back:
                onBackPressed();
                break;

            case R.id.contact_to_Mr_email:
                MailStatistics.logEvent("WPSMAIL_L6E");
                TextView textView = (TextView) ViewUtils.findView(actionbarRoot, R.id.legacy_title);
                // The feedback target follows the current toolbar title; any other title opens
                // general feedback.
                if (textView.getText().equals(getResources().getString(R.string.action_bar_title_163))) {
                    FeedbackLauncher.openFeedbackFor(this, AccountIconView.DOMAIN_163);
                } else if (textView.getText().equals(getResources().getString(R.string.action_bar_title_126))) {
                    FeedbackLauncher.openFeedbackFor(this, AccountIconView.DOMAIN_126);
                } else if (textView.getText().equals(getResources().getString(R.string.action_bar_title_outlook))) {
                    FeedbackLauncher.openFeedbackFor(this, AccountIconView.DOMAIN_OUTLOOK);
                } else if (textView.getText().equals(getResources().getString(R.string.phonenumber_login_text))) {
                    FeedbackLauncher.openFeedbackFor(this, AccountIconView.DOMAIN_WO);
                } else {
                    FeedbackLauncher.openFeedback(this, null);
                }
                break;

            default:
                break;
        }
    }

    public void getWomailToken() {
        // Needs a valid phone number and a non-empty code, else only a toast; the exchange runs on
        // a named background thread with spaces removed from the code.
        if (!MailUtils.isValidPhoneNumber(mEmailView.getText().toString().trim())) {
            ToastUtils.showToast(this, R.string.womail_invalid_phonenumber);
        } else if (TextUtils.isEmpty(mPasswordView.getText().toString().trim())) {
            ToastUtils.showToast(this, R.string.womail_null_code);
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    WoMailHttpRequeset.getAccessToken(mPasswordView.getText().toString()
                            .replace(" ", ""), mEmailView.getText().toString()
                            .trim(), new WoMailHttpRequeset.WoMailRequestCallBack() {
                        @Override
                        public void getResponse(final int resultCode, final String msg) {
                            // On 200 the message is parsed into WoMailUser on the UI thread and
                            // the login continues; a JSON error is printed and the login stops
                            // there.
                            if (resultCode == 200) {
                                MailStatistics.logEvent("WPSMAIL_womail_0A");
                                if (mEmailView != null) {
                                    mEmailView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                                try {
                                                    mWoMailUser = new WoMailUser(msg);
                                                    onNext(false);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                        }
                                    });
                                }
                            } else {
                                // Failures are reported and logged and the screen stays as it is.
                                if (mEmailView != null) {
                                    ExceptionReporter
                                            .reportExceptionForAccount(
                                                    "WPSMAIL_EXCEPTION_09",
                                                    14,
                                                    "getAccessToken fail,responseCode=" + resultCode
                                                            + ",msg=" + msg,
                                                    null, mEmailView.getText().toString(),
                                                    "protocol=wo");
                                }
                                MailStatistics.logEvent("WPSMAIL_womail_0B");
                            }
                        }
                    });
                }
            }, "getWomailToken thread");
            thread.start();
        }
    }

    public void startWpsLogin() {
        // Opens the cloud login once READ_PHONE_STATE is held, requesting it with code 100 first
        // if needed; a denial does nothing.
        if (PermissionUtil.hasPermission(this,
                Manifest.permission.READ_PHONE_STATE)) {
            CloudFileHelper.startLoginActivity(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
                    100);
            setPermissionCallback(new PermissionCallback() {

                @Override
                public void onPermissionResult(int requestCode, String[] permission,
                        int[] grantResults) {
                    if (requestCode == 100) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            CloudFileHelper.startLoginActivity(AccountSetupBasics.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void doDelayPrompt(String input, ArrayList<String> domainList) {

        // Ignores the passed input and reads the field, so the suggestions match the current text;
        // skipped when the activity is invalid or in phone-number mode.
        if (!ActivityHelper.isActivityInvalid(this) && !mIsAutoWoMail) {
            input = mEmailView.getText().toString().trim();
            if (!input.contains("@")) {
                return;
            }

            // Splits at the last '@'; no '@', an empty local part or an empty domain part ends the
            // call.
            int index = input.lastIndexOf("@");
            if (index == 0) {
                return;
            }
            String emailPart = input.substring(0, index);
            input = input.substring(index + 1);

            if (input.length() <= 0) {
                return;
            }

            List<String> recommends = mEmailView.getMList();
            // Nothing is added once the suggestion list holds MAX_PROMPT_COUNT entries.
            if (recommends.size() >= DomainPromptManager.MAX_PROMPT_COUNT) {
                return;
            }

            Set<String> recommendSet = new HashSet<String>(recommends);

            boolean shouldNotify = false;
            for (int i = 0; i < domainList.size(); i++) {
                String addressPart = domainList.get(i);
                if (addressPart.length() <= input.length()) {
                    continue;
                }

                if (addressPart.startsWith(input)) {
                    String generateAddress = emailPart + "@" + addressPart;
                    if (!recommendSet.contains(generateAddress)) {
                        recommends.add(generateAddress);
                        shouldNotify = true;
                        if(recommends.size()>=DomainPromptManager.MAX_PROMPT_COUNT){
                            break;
                        }
                    }
                }
            }
            // A focused field refreshes the popup after new entries and otherwise only reopens it
            // if it was closed.
            if(mEmailView.isFocused()){
                if(shouldNotify){
                    mEmailView.notifyDataSetChanged();
                }else{
                    if(!mEmailView.isPWShowing()){
                        mEmailView.reShowPW();
                    }
                }
            }
        }
    }

    @Override
    public void doPrompt(ArrayList<String> domainList) {

        // Phone numbers never get domain prompts.
        if (mIsAutoWoMail) {
            return;
        }
        realPrompt(domainList, false);
    }

    private void realPrompt(List<String> promptStringList, boolean isInputCombine) {
        // When the field text is already one of the suggestions the popup closes, since nothing is
        // left to complete.
        List<String> domainList = mEmailView.getMList();
        String newText = mEmailView.getText().toString();
        if (domainList.contains(newText)) {
            mEmailView.dismissPW();
            return;
        }

        // The list is replaced only when the new prompts differ in size or content; with equal
        // lists the popup is just reopened if closed.
        boolean isNeedChange = domainList.size() != promptStringList.size();

        if (!isNeedChange) {
            Set<String> promptSet = new HashSet<String>(promptStringList);
            for (String string : domainList) {
                if (!promptSet.contains(string)) {
                    isNeedChange = true;
                    break;
                }
            }
        }

        if (isNeedChange) {
            domainList.clear();
            for (String string : promptStringList) {
                // With isInputCombine each prompt is prefixed by the text and '@'; doPrompt always
                // passes false, so prompts are used as given.
                if (isInputCombine) {
                    domainList.add(newText + "@" + string);
                } else {
                    domainList.add(string);
                }
            }
            mEmailView.notifyDataSetChanged();
            return;
        }

        if (!mEmailView.isPWShowing()) {
            mEmailView.reShowPW();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Marks the address as edited for the focus statistics; an empty field allows
        // recommendations again and outside phone-number mode rechecks the phone-number area.
        isAccountChanged = true;
        if (TextUtils.isEmpty(s)) {
            isRecommendedEmailAddress = true;
            if (!mIsAutoWoMail) {
                hideOrShowAutoLoginView();
            }
        } else {
            isRecommendedEmailAddress = false;
        }
    }

    boolean isAccountChanged = false;
    boolean isPasswordChanged = false;

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit revalidates, updates the clear button and re-lays out the form; any exception
        // is printed and ignored so typing goes on.
        try {
            MailStatistics.logEvent("WPSMAIL_LA3");

            mLoginController.validateInput(false, mIsAutoWoMail);
            updateAccountClearBtn();
            customDomainLogin(getUserName());

            if (mIsAddCloudAcount) {
                checkUserName(getUserName());
            }
            // Overseas builds prefetch settings as soon as a Gmail address is typed.
            if (ToastUtils.isOverseasVersion(this) && MailUtils.isGmailAddress(getUserName())) {
                getDomainConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkUserName(String userName) {
        // Only valid addresses are checked, in the background through the controller; anything
        // else resets the bind-only state.
        if (!TextUtils.isEmpty(userName) && EmailAddress.isValidAddress(userName)) {
            if (mCheckTask == null) {
                mCheckTask = new AccountSetupController.AccountExistenceChecker(this);
                mCheckTask.setCallback(new AccountSetupController.ExistenceCallback() {
                    @Override
                    public void onExistenceChecked(boolean needUpload, boolean isOldAccount) {
                        setIsJustNeedUpload(needUpload,isOldAccount);
                    }
                });
            }
            mCheckTask.setEmailAddress(userName);
            mLoginController.executeInBackground(mCheckTask);
        } else {
            setIsJustNeedUpload(false, false);
        }
    }

    private void setIsJustNeedUpload(boolean isJustNeedUpload, boolean isOldAccount) {
        // Bind-only mode hides the password and other login options and labels next as update or
        // bind, enabled for any non-empty address. Otherwise only an existing account changes the
        // label.
        this.isJustNeedUpload = isJustNeedUpload;
        if (this.isJustNeedUpload) {
            setFocusDivider(this, mDividerLine, true);
            mPasswordContainer.setVisibility(View.GONE);
            mQQBackInputButton.setVisibility(View.GONE);
            mGmailLoginWithoutProxyButton.setVisibility(View.GONE);
            mMannualSettingButton.setVisibility(View.GONE);
            if (isOldAccount) {
                mNextButton.setText(R.string.account_only_update);
            } else {
                mNextButton.setText(R.string.account_only_bind);
            }
            mNextButton.setEnabled(!TextUtils.isEmpty(getUserName()));
            mTypeMailNotify.setVisibility(View.GONE);
        } else {
            if (isOldAccount) {
                mNextButton.setText(R.string.login_and_update);
            }
        }
    }

    private void customDomainLogin(String address) {
        // Gmail and QQ addresses need no password here: the field and prompts are hidden, a notice
        // shows and next is enabled with a provider label. Any other address shows the password
        // and requests domain prompts.
        if (!mIsAutoWoMail) {
            boolean isGmailAddress = MailUtils.isGmailAddress(address);
            boolean isQqAddress = MailUtils.isQqAddress(address);
            mOauthLoginButton.setVisibility(View.GONE);
            if (isGmailAddress || isQqAddress) {
                mEmailView.dismissPW();
                mPasswordContainer.setVisibility(View.GONE);
                mAutoDomainPrompt.release();
                mTypeMailNotify.setVisibility(View.VISIBLE);
                onEnableProceedButtons(true);
                if (MailUtils.isQqAddress(address)) {
                    mNextButton.setText(R.string.oauth_login_continue_qq);
                    mTypeMailNotify.setText(R.string.qq_login_notify);
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_0E");
                } else {
                    if (ToastUtils.isOverseasVersion(this)) {
                        mNextButton.setText(R.string.oauth_login_continue);
                    } else {
                        mNextButton.setText(R.string.oauth_login_accelerate);
                    }
                    MailStatistics.logEvent("WPSMAIL_GMAIL_OP_21");
                    mTypeMailNotify.setText(R.string.gmail_login_notify);
                }
                updateInternationalView(ViewUtils.findView(this, R.id.quick_login_area),
                        false);
                updateInternationalView(mUserLoginAreaView, false);
            } else {
                mDividerLine.setVisibility(View.VISIBLE);
                mPasswordContainer.setVisibility(View.VISIBLE);
                mNextButton.setText(mIsAddCloudAcount ? R.string.account_login_and_bind
                        : R.string.login);
                mAutoDomainPrompt.ensureReady();
                mAutoDomainPrompt.requestPrompt(address, mOthSysAccount);
                mTypeMailNotify.setVisibility(View.GONE);
                updateInternationalView(findViewById(R.id.quick_login_area), true);
                updateInternationalView(mUserLoginAreaView, true);
            }

            // The secondary buttons follow: QQ offers going back to password input, Gmail in an
            // inland build offers login without proxy, other addresses show the manual setup
            // button.
            if (MailUtils.isQqAddress(address)) {
                mQQBackInputButton.setVisibility(View.VISIBLE);
                mMannualSettingButton.setVisibility(View.GONE);
                mGmailLoginWithoutProxyButton.setVisibility(View.GONE);

            } else if (MailUtils.isGmailAddress(address) && !ToastUtils.isOverseasVersion(this)) {
                mQQBackInputButton.setVisibility(View.GONE);
                mMannualSettingButton.setVisibility(View.GONE);
                mGmailLoginWithoutProxyButton.setVisibility(View.VISIBLE);
            } else {
                mMannualSettingButton.setVisibility(View.VISIBLE);
                mQQBackInputButton.setVisibility(View.GONE);
                mGmailLoginWithoutProxyButton.setVisibility(View.GONE);
            }
        }
    }

    private void resetDomainLogin() {
        // Returns a QQ address to password input and shows the QQ OAuth button; the password gets
        // focus when an address is typed.
        mDividerLine.setVisibility(View.VISIBLE);
        mPasswordContainer.setVisibility(View.VISIBLE);
        mNextButton.setText(mIsAddCloudAcount ? R.string.account_login_and_bind
                : R.string.login);
        mNextButton.setEnabled(!TextUtils.isEmpty(mPasswordView.getText()));
        mNextButton.setText(R.string.login);
        mTypeMailNotify.setVisibility(View.GONE);
        mQQBackInputButton.setVisibility(View.GONE);
        mGmailLoginWithoutProxyButton.setVisibility(View.GONE);
        mMannualSettingButton.setVisibility(View.VISIBLE);

        if (MailUtils.isQqAddress(mEmailView.getText().toString())) {
            mOauthLoginButton.setVisibility(View.VISIBLE);
        } else {
            mOauthLoginButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getUserName())) {
            mPasswordView.requestFocus();
        }
        MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_02");
    }

    private void updateAccountClearBtn() {
        // The clear button always shows in phone-number mode, else only for a non-empty address.
        if (TextUtils.isEmpty(mEmailView.getText()) && !mIsAutoWoMail) {
            mAccountClearBtn.setVisibility(View.GONE);
        } else {
            mAccountClearBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check input fields for legal values and enable/disable next button
     * accordingly.
     */
    private void validateFields() {
        boolean valid;
        // A hidden password never counts as empty.
        boolean ispasswordEmpty = mPasswordContainer.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(getPasswd());

        // Phone-number mode needs only a valid number; address mode needs text, a password when
        // visible, and both the controller's validator and EmailAddress to accept the trimmed
        // address.
        if (mIsAutoWoMail) {
            boolean phoneNumber = MailUtils.isValidPhoneNumber(mEmailView.getText().toString());
            valid = phoneNumber;
        } else {
            valid = !TextUtils.isEmpty(mEmailView.getText()) && !ispasswordEmpty
                    && mLoginController.userNameValidator.isValid(getUserName())
                    && EmailAddress.isValidAddress(getUserName());
        }
        onEnableProceedButtons(valid);
    }

    @Override
    public void setUserNameColor(int color) {
        mEmailView.setTextColor(color);
    }

    @Override
    public void clearEdit() {
        mEmailView.setText("");
        mPasswordView.setText("");
    }

    @Override
    public void clearPasswd() {
        mPasswordView.setText("");
    }

    @Override
    public String getUserName() {
        // The user name is the trimmed field text; getPasswd below returns the password untrimmed.
        return mEmailView.getText().toString().trim();
    }

    @Override
    public String getPasswd() {
        return mPasswordView.getText().toString();
    }

    @Override
    public void setNextButtonInhibit(boolean inhibit) {
        mNextButtonInhibit = inhibit;
    }

    @Override
    public void onEnableProceedButtons(boolean enable) {
        mNextButton.setEnabled(enable);
    }

    @Override
    public boolean getLifeStatus() {
        // true while paused, so the controller can hold back work that needs the visible screen.
        return mPaused;
    }

    @Override
    public void onSetupConfigDone() {
        // Loaded settings restart the login through onNext.
        onNext(false);
    }

    @Override
    public boolean shouldUpdateDomainConfig(String domain) {
        // A domain counts when it matches the domain of the typed address ignoring case, or in
        // phone-number mode when the field holds a valid phone number.
        boolean isUserName = domain.equalsIgnoreCase(MailUtils.extractDomain(getUserName()));
        boolean isValidPhoneNumber = mIsAutoWoMail && MailUtils.isValidPhoneNumber(getUserName());
        return isUserName || isValidPhoneNumber;
    }

    @Override
    protected void onDestroy() {
        // Fragments and the countdown are stopped before the parent cleans up; the prompt manager
        // and keyboard are released after.
        if (mLoginController != null) {
            mLoginController.dismissSetupFragments();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
        mAutoDomainPrompt.release();
        AccountSetupController.checkFlowMode(1);
        mLoginController.hideKeyboard(new View[]{mEmailView, mPasswordView });

    }

    public boolean shouldShowConfigDialog(String domain) {
        boolean ret = false;
        do {
            if (TextUtils.isEmpty(domain)) {
                break;
            }
            if (mLoginController.getOutgoingConfig() != null) {
                if (domain.equalsIgnoreCase(mLoginController.getOutgoingConfig().domain)) {
                    break;
                }
            }

            if (domain.equalsIgnoreCase(mAutoGetDominSetupData.getCurrentDomain())
                    && !mAutoGetDominSetupData.isFetching()) {
                break;
            }

            boolean isQQDomain = false;
            if (mNextButton.getText().equals(getString(R.string.oauth_login_continue_qq))) {
                for (int i = 0; i < WebLoginView.qqDomains.length; i++) {
                    if (WebLoginView.qqDomains[i].equals(domain)) {
                        isQQDomain = true;
                        break;
                    }
                }
            }
            if (isQQDomain) {
                break;
            }

            if (mIsAutoWoMail) {
                break;
            }

            if (domain.equalsIgnoreCase("gmail.com")) {
                break;
            }

            ret = true;
        } while (false);
        return ret;
    }

    /**
     * 自定义账户
     *
     * @param allowAutoDiscover
     */
    public void onManualSetup(boolean allowAutoDiscover) {
        // Starts manual setup for the held account, letting the caller decide whether
        // auto-discovery runs.
        if (mLoginController != null) {
            mLoginController.loadSetupConfig(mLoginController.getAccountHolder(),
                    allowAutoDiscover);
        }
    }

    @Override
    public void onBackBtnClick() {
        // Both title bar buttons act like the back key.
        onBackPressed();
    }

    @Override
    public void onDoneClick() {
        onBackPressed();
    }

    @Override
    public void setTitle(TextView title) {
        title.setText(getResources().getString(R.string.add_account));
    }

    @Override
    public void setDoneBtn(View doneBtn) {

    }

    @Override
    public void onOauthLoginSuccess(GmailHandle.GmailOauthInfo authInfo) {
        // Builds fresh setup data from the OAuth address and, as in gotoLogin, ensures an incoming
        // config with protocol 1 before naming it Gmail; completion is then reported to the
        // controller with result 0.
        SetupData setupData = new SetupData();
        setupData.setUserName(authInfo.emailAddress);
        if (mLoginController.getIncomingConfig() == null
                || mLoginController.getIncomingConfig().protocol != 1) {
            mLoginController.setIncomingConfig(AccountSetupController.findProviderById(
                    mLoginController.getOutgoingConfig(), 1));
        }
        mLoginController.getIncomingConfig().name = "Gmail";
        AccountSetupHelper.applySetupData(this, setupData, mLoginController.getIncomingConfig(),
                authInfo);
        mLoginController.setSkipDiscovery(false);
        setSetupData(setupData);
        AccountSetupController.applyCredentialsToAccount(this, setupData, AccountSetupController.getCurrentAccountAddress(this), authInfo.emailAddress);

        mLoginController.onCheckSettingsComplete(0,
                getSetupData());
    }

    private HashSet<String> getOthSysAccount() {
        HashSet<String> mappedMailAccounts = new HashSet<String>();

        List<String> availableMailAccounts = new ArrayList<String>();
        com.velberia.mail.providers.Account[] infolist = AccountUtils.getMailAccounts(this);
        for (com.velberia.mail.providers.Account info : infolist) {
            availableMailAccounts.add(info.getEmailAddress());
        }

        AccountManager mAccountManager = AccountManager.get(this);
        android.accounts.Account[] allAccounts = mAccountManager.getAccounts();
        for (android.accounts.Account account : allAccounts) {
            if (Address.parseAddresses(account.name).length == 1 && account.name.indexOf('*') == -1) {
                mappedMailAccounts.add(account.name);
            }
        }
        mappedMailAccounts.removeAll(availableMailAccounts);
        return mappedMailAccounts;
    }

    public Context getActivityContext(){
        return this;
    }

    /**
     * Holds the account-check dialog and a checking flag; showWithCallback only builds the dialog,
     * so it must run before showDialog or dismissDialog.
     */
    public static class SetupCheckDialogHolder {
        boolean checking;
        DuplicateAccountDialogFragment.CheckSetupDialogFragment dialog;

        public boolean isDialogShowing() {
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        }

        public void dismissDialog() {
            dialog.dismissAllowingStateLoss();
        }

        public void showWithCallback(final AccountCheckTask checkTask) {
            dialog = DuplicateAccountDialogFragment.CheckSetupDialogFragment
                    .create(new DuplicateAccountDialogFragment.CheckSetupDialogFragment.CheckSetupListener() {

                        @Override
                        public void onCancelled() {
                            if (null != checkTask) {
                                checkTask.cancel();
                            }
                        }
                    });
        }

        public void showDialog(FragmentManager fragmentManager) {
            dialog.show(fragmentManager, "AccountCheckSetupDataDialog");
        }

        public void setChecking(boolean running) {
            checking = running;
        }

        public boolean isChecking() {
            return checking;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swipe-back is off for the first account; when the helper handles a swipe the event is
        // consumed so it does not also reach the views below.
        if(!mFirstAccount && SwipeBackHelper.handleSwipeBack(this, ev)){ //发生swipe back，消费掉touch事件，防止列表点击并且可以侧滑返回
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void woMailGetPhoneNumber() {
        // Switches to phone-number mode first, then fills the device number or shows a toast;
        // without READ_PHONE_STATE it requests it with code 100 and fills the field from the
        // callback.
        refreshWoView(true);

        if (PermissionUtil.hasPermission(this,
                Manifest.permission.READ_PHONE_STATE)) {
            final String phoneNumber = MailUtils.getPhoneNumber(AccountSetupBasics.this);
            if (!TextUtils.isEmpty(phoneNumber)) {
                MailStatistics.logEvent("WPSMAIL_womail_06");
                mEmailView.setText(phoneNumber);
            } else {
                MailStatistics.logEvent("WPSMAIL_womail_07");
                mEmailView.setText("");
                ToastUtils.showToast(AccountSetupBasics.this,
                        R.string.fail_get_phonenumber);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
                    100);
            setPermissionCallback(new PermissionCallback() {

                @Override
                public void onPermissionResult(int requestCode, String[] permission,
                        int[] grantResults) {
                    if (requestCode == 100) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            final String phoneNumber = MailUtils.getPhoneNumber(AccountSetupBasics.this);
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                mEmailView.setText(phoneNumber);
                                MailStatistics.logEvent("WPSMAIL_womail_06");
                            } else {
                                mEmailView.setText("");
                                ToastUtils.showToast(AccountSetupBasics.this,
                                        R.string.fail_get_phonenumber);
                                MailStatistics.logEvent("WPSMAIL_womail_07");
                            }
                        } else {
                            mEmailView.setText("");
                            ToastUtils.showToast(AccountSetupBasics.this,
                                    R.string.womail_nopermissions_tips);
                            MailStatistics.logEvent("WPSMAIL_womail_07");
                        }
                    }
                }
            });
        }
        // Address suggestions are cleared so none pop up over the phone number.
        mEmailView.getMList().clear();
        mEmailView.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // With no fragment on the back stack the screen finishes; otherwise the top fragment is
        // popped and the form container shown again.
        if (getFragmentManager().getBackStackEntryCount() <= 0) {
            finish();
        } else {
            getFragmentManager().popBackStack();
            mDefaultContainer.setVisibility(View.VISIBLE);
        }
        ActivityUtils.finishTransition(this);

    }
}
