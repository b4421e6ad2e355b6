/*
 * Hosts a web login page in a WebView and reports the account outcome back through the activity
 * result. onCreate builds the login URL, loads it and attaches a JavaScript bridge named "qing".
 * exposeBridgeFor runs before every later load (link taps, tab switches, retries, back steps) so
 * only pages whose scheme and host match the login URL get the bridge. Account and error listeners
 * registered in onCreate post messages to mHandler, which finishes with RESULT_OK, asks the page
 * to create a third-party account, or shows an error toast. Native code calls into the page with
 * javascript: URLs run on the UI thread through ToastUtils.evaluateJs, and a layout listener
 * tracks whether the soft keyboard is up for the toolbar back button.
 */
package com.velberia.wpsaccount.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.ui.dialog2.SettingsProgressDialog;
import com.velberia.emailcommon.utility.ScreenUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.qqauth.QQOauthListener;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.LoginHelper;
import com.velberia.wpsaccount.account.WPSLoginJSCallBack;
import com.velberia.wpsaccount.account.WpsAccount;
import com.tencent.tauth.Tencent;

/**
 * 登录Activity
 *
 */

public class WPSLoginActivity extends BaseActivity {
    /**
     * Name the bridge object has in page script; addJavascriptInterface and
     * removeJavascriptInterface both use it, so they always add and remove the same object name.
     */
    private final String JAVA_SCRIPT_OBJECT_NAME = "qing";

    private AccountObserver mAccountObserver;
    /**
     * Built in the constructor, attached to the WebView's view tree in initSoftInputWatcher and
     * detached in onDestroy; its only effect is updating mIsSoftInputShow.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mSoftKeyObserver;
    private ExceptionListener mExceptionObserver;
    /**
     * Read once in initSoftInputWatcher before the layout listener is attached, so the keyboard
     * height it computes already excludes the navigation bar.
     */
    private int mNavigationBarHeight;
    private boolean mIsSoftInputShow;
    private WebView mWebView;
    private RelativeLayout mLoadFailLayout;

    private SettingsProgressDialog mProgressDailog;
    /**
     * Login URL chosen in onCreate; exposeBridgeFor compares every target against its scheme and
     * host, and the load-fail retry reloads it. The tab buttons load other URLs without updating
     * this field.
     */
    private String urlLoading;
    /**
     * False until the first onResume, then refreshed on every resume.
     */
    private boolean mIsQQInstalled = false;

    /**
     * Only creates the listener here; getWindow is called inside onGlobalLayout, which runs after
     * the activity has a window.
     */
    public WPSLoginActivity() {
        mSoftKeyObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible display frame excludes the area the soft keyboard covers, so its
                // bottom moves up while the keyboard is open.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // 获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView()
                        .getHeight();
                // 获取软键盘高度
                int heightDifference = screenHeight - r.bottom - mNavigationBarHeight;
                // 根据软键盘的高度判断
                if (heightDifference > 0) {
                    // Example: root height 2000, visible bottom 1200, navigation bar 100 gives
                    // 700, so the keyboard counts as shown; with bottom 1900 the result is 0 and
                    // it counts as hidden.
                    mIsSoftInputShow = true;
                } else {
                    mIsSoftInputShow = false;
                }
            }
        };
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WPSLoginActivity.class);
        // The flag lets callers that are not activities, such as an application context, start
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_account_login_layout);
        initActionBar();
        mLoadFailLayout = (RelativeLayout) findViewById(R.id.webview_load_fail_layout);
        mWebView = (WebView) findViewById(R.id.wps_login_webview);
        // JavaScript must be on for the bridge and for the appJs_* calls the activity evaluates in
        // the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // Added directly because urlLoading is not set yet and exposeBridgeFor needs it; adding
        // before the first loadUrl is what gives the first login page the bridge.
        mWebView.addJavascriptInterface(new WPSLoginJSCallBack(WPSLoginActivity.this, mWebView), JAVA_SCRIPT_OBJECT_NAME);
        // 拼接登录页面的URL
        urlLoading = LoginHelper.buildLoginUrl(!ToastUtils.isPhoneLoginUnsupported(EmailApplication.getInstance().getApplicationContext()));
        // 加载登录页面
        mWebView.loadUrl(urlLoading);
        mWebView.setWebViewClient(new WebViewClient() {

            // Returns true for every URL, so the WebView never navigates by itself: privacy pages
            // go to an external app, everything else is loaded here after the bridge has been
            // adjusted.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 隐私条款页面跳转到系统浏览器
                if (url != null &&
                        url.toLowerCase().contains("http://www.office.example/privacy/cloudservice/".toLowerCase())) {
                    // The match is a case-insensitive substring test on the whole URL, so any URL
                    // containing that prefix opens outside.
                    final Uri uri = Uri.parse(url);
                    final Intent jumpWebBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // With no app able to view the URI, startActivity throws; the exception is
                    // only printed and the WebView stays where it was.
                    try {
                        startActivity(jumpWebBrowserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Must come before loadUrl, since adding or removing the bridge only takes
                    // effect on the next page load.
                    exposeBridgeFor(url);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Whether to proceed or cancel is left to the dialog, which receives the handler.
                MailUtils.showSslErrorDialog(handler, view.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 屏蔽微信登录方式
                if (!LoginHelper.isWeChatAvailable()) {
                    // Runs after every finished page, including pages from other sites, so each
                    // load asks the page again to close the "weixin" login entry.
                    shieldWX("weixin");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the WebView with the failure layout; a tap anywhere on that layout
                // retries urlLoading, not failingUrl.
                mWebView.setVisibility(View.GONE);
                mLoadFailLayout.setVisibility(View.VISIBLE);
                mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshWebView(urlLoading);
                    }
                });
            }
        });

        // Needs mWebView to be found already, because the listener is attached to its view tree.
        initSoftInputWatcher();
        mAccountObserver = new AccountObserver();
        // Two listeners: account state changes on the account object, errors on the manager;
        // onDestroy removes both.
        AccountManager2.getInstance().account.addListener(mAccountObserver);
        mExceptionObserver = new ExceptionListener();
        AccountManager2.getInstance().addListener(mExceptionObserver);
    }

    /**
     * Retry path: restores the WebView, reapplies the bridge rule, loads the URL and clears
     * history so back presses do not step into entries from before the failure.
     */
    private void refreshWebView(String url) {
        mWebView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        exposeBridgeFor(url);
        mWebView.loadUrl(url);
        mWebView.clearHistory();
    }

    /**
     * 登录的 JS 桥只给登录站点（登录页的协议和域名）的页面：其他站点的页面（如三方登录页）照常在此打开，但不带桥。
     * 桥的增减到下一次加载页面时才生效，所以在加载之前调用
     */
    private void exposeBridgeFor(String url) {
        // Only scheme and host are compared, both case-insensitively; path, query and port are
        // ignored. The same host in different letter case keeps the bridge, while the same host
        // over another scheme loses it.
        Uri uri = Uri.parse(url);
        Uri login = Uri.parse(urlLoading);
        // If the login URL has no host or scheme, every target falls into the removal branch.
        if (login.getHost() != null && login.getHost().equalsIgnoreCase(uri.getHost())
                && login.getScheme() != null && login.getScheme().equalsIgnoreCase(uri.getScheme())) {
            // A new callback object is created on each add, replacing whatever was registered
            // under the same name.
            mWebView.addJavascriptInterface(new WPSLoginJSCallBack(WPSLoginActivity.this, mWebView), JAVA_SCRIPT_OBJECT_NAME);
        } else {
            mWebView.removeJavascriptInterface(JAVA_SCRIPT_OBJECT_NAME);
        }
    }

    private void initSoftInputWatcher() {
        mNavigationBarHeight = ScreenUtils.getNavigationBarHeight(WPSLoginActivity.this);
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyObserver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe-back gesture gets the event first; when it consumes it, normal dispatch is
        // skipped.
        if (SwipeBackHelper.handleSwipeBack(this, ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    public void goWebsiteLogin() {
        // WebView methods must run on the UI thread, and this public method may be called from
        // other threads, so the script is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String actionPram = "javascript:appJs_goWebsiteOauthLogin()";
                ToastUtils.evaluateJs(mWebView, actionPram);
            }
        });
    }

    private void createTPAccount(final String accessToken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token is placed between single quotes inside the script text passed to the
                // page.
                String actionPram = "javascript:appJs_createTPAccount('" + accessToken + "')";

                ToastUtils.evaluateJs(mWebView, actionPram);
            }
        });
    }

    /**
     * Called from onPageFinished when the WeChat login path is unavailable; asks the page to close
     * the entry for the given type.
     */
    private void shieldWX(final String loginType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String actionPram = "javascript:appJs_closeTPLogin('" + loginType + "')";
                ToastUtils.evaluateJs(mWebView, actionPram);
            }
        });
    }

    private void signSccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String actionPram = "javascript:appJs_back()";

                ToastUtils.evaluateJs(mWebView, actionPram);
            }
        });
    }

    private void initActionBar() {
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            // Inflated without a parent, then added with MATCH_PARENT params so the custom bar
            // fills the toolbar.
            final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.wps_login_action_bar_layout, null);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT);
            toolbar.addView(view, lp);
            // 设置监听
            view.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below Android N the keyboard is hidden first when it is visible;
                    // onBackPressed also hides it on every version.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (mIsSoftInputShow) {
                            ActivityUtils.hideSoftInput(WPSLoginActivity.this);
                            onBackPressed();
                        } else {
                            onBackPressed();
                        }
                    } else {
                        onBackPressed();
                    }
                }
            });

            final View menuLayout = findViewById(R.id.top_menu_bar);
            // The tab bar appears only when phone login is supported; in that case onCreate loaded
            // buildLoginUrl(true), so marking the phone tab as selected matches the page already
            // shown.
            if (ToastUtils.isPhoneLoginUnsupported(EmailApplication.getInstance().getApplicationContext())) {
                menuLayout.setVisibility(View.GONE);
            } else {
                final View phoneLogin = findViewById(R.id.phone_login);
                final View wpsLogin = findViewById(R.id.wps_login);
                menuLayout.setVisibility(View.VISIBLE);
                phoneLogin.setSelected(true);
                wpsLogin.setSelected(false);
                phoneLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the tab that is already selected do nothing, which avoids a
                        // reload; the bridge is adjusted before the new URL loads.
                        if (!phoneLogin.isSelected()) {
                            phoneLogin.setSelected(true);
                            wpsLogin.setSelected(false);
                            String url = LoginHelper.buildLoginUrl(true);
                            exposeBridgeFor(url);
                            mWebView.loadUrl(url);
                        }
                    }
                });
                wpsLogin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!wpsLogin.isSelected()) {
                            phoneLogin.setSelected(false);
                            wpsLogin.setSelected(true);
                            String url = LoginHelper.buildLoginUrl(false);
                            exposeBridgeFor(url);
                            mWebView.loadUrl(url);
                        }
                    }
                });
            }
            // The toolbar's parent is what gets the skinned background.
            View container = (View) toolbar.getParent();
            dynamicAddActionBarView(container);
        }
    }

    /**
     * Registers views for skinning; home and title are found by platform ids inside the given
     * view.
     */
    public void dynamicAddActionBarView(View view) {
        dynamicAddSkinEnableView(view, "background", R.drawable.action_bar_bg);
        dynamicAddSkinEnableView(view.findViewById(android.R.id.home), "imageColor", R.color.i2);
        dynamicAddSkinEnableView(view.findViewById(android.R.id.title), "textColor", R.color.t2);
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.hideSoftInput(WPSLoginActivity.this);
        // Back first walks the WebView history and leaves the activity only when no earlier entry
        // exists.
        if (mWebView != null && mWebView.canGoBack()) {
            WebBackForwardList history = mWebView.copyBackForwardList();
            // The bridge is set for the entry being returned to before goBack: with the current
            // index at 2, entry 1's URL decides it.
            exposeBridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            this.mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Forwards every account change type to mHandler as what 0; mHandler was created with the
     * no-argument constructor during activity construction, so the handling runs on the thread
     * that built the activity.
     */
    class AccountObserver implements WpsAccount.AccountListener {

        @Override
        public void onAccountChanged(int type) {
            Message mes = new Message();
            mes.what = 0;
            mes.arg1 = type;
            mHandler.sendMessage(mes);
        }

    }

    class ExceptionListener implements AccountManager2.ErrorListener {
        @Override
        public void onError(int type, CloudFileException e) {
            // Only type 0 errors are forwarded; the exception travels in the message bundle under
            // "cloud_exception" as a Parcelable.
            switch (type) {
                case 0:
                    Message mes = new Message();
                    mes.what = 2;
                    mes.arg1 = type;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cloud_exception", e);
                    mes.setData(bundle);
                    mHandler.sendMessage(mes);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message what 0 comes from AccountObserver and what 2 from ExceptionListener; arg1 carries
     * the type in both.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 0代表account，2代表错误监听
            if (msg.what == 0) {
                if (msg.arg1 == 0) {
                    // Type 0: copies any extras from the launching intent into the result, then
                    // finishes with RESULT_OK.
                    Intent resultIntent = new Intent();
                    final Intent intent = getIntent();
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            resultIntent.putExtras(bundle);
                        }
                    }
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else if (msg.arg1 == 26) {
                    // 没有 sid 时创建第三方账号
                    if (TextUtils.isEmpty(AccountManager2.getInstance().account.wpsSid)) {
                        // Type 26 with no session id: asks the page to create a third-party
                        // account using the first-login token and keeps the activity open; with a
                        // session id it finishes with an empty RESULT_OK result.
                        createTPAccount(AccountManager2.getInstance().account.firstLoginToken);
                    } else {
                        final Intent resultIntent = new Intent();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            } else if (msg.what == 2) {
                CloudFileException exception = (CloudFileException) msg.getData()
                        .getParcelable("cloud_exception");
                // The toast text is chosen from the type and the exception before any
                // type-specific handling.
                int tips = WPSAccountViewUtils.getExceptionToast(msg.arg1, exception);
                ToastUtils.showToast(WPSLoginActivity.this, tips);
                int type = msg.arg1;
                switch (type) {
                    case 0:
                        // For type 0 the activity closes after the toast, unless it is already
                        // reported dead.
                        if (!ActivityUtils.isActivityDead(WPSLoginActivity.this)) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    };


    @Override
    protected void onResume() {
        // Dismisses any dialog left open by showProgressDialog when the user returns, and
        // refreshes the cached QQ install state.
        hideProgressDialog();
        mIsQQInstalled = LoginHelper.isQQInstalled(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // A dialog is also dismissed when the activity stops, so it is not left over this activity
        // while it is in the background.
        hideProgressDialog();
        super.onStop();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        LoginHelper.releaseWeChatApi();

        // The layout listener is removed before super.onDestroy; both account listeners are
        // removed afterwards, and the error listener only if one was created.
        mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(mSoftKeyObserver);
        super.onDestroy();
        AccountManager2.getInstance().account.removeListener(mAccountObserver);
        if (mExceptionObserver != null) {
            AccountManager2.getInstance().removeListener(mExceptionObserver);
        }
    }

    /**
     * Creates a new dialog on each call, and only while the activity is not finishing; the message
     * is set after show.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            mProgressDailog = new SettingsProgressDialog(this);
            mProgressDailog.setCanceledOnTouchOutside(false);
            mProgressDailog.show();
            mProgressDailog.setHostActivity(this);
            mProgressDailog.setMessage(this.getResources().getString(R.string.wps_progress_msg_start_wechat));
        }
    }

    public void hideProgressDialog() {
        if (mProgressDailog != null) {
            if (mProgressDailog.isShowing()) {
                mProgressDailog.dismiss();
            }
            // Clearing the field makes the next show build a fresh dialog and makes repeated hides
            // do nothing.
            mProgressDailog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These two request codes are passed to the Tencent SDK with a new QQOauthListener; every
        // result, including these, still reaches super.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQOauthListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the value read at the last onResume, not a live check.
     */
    public boolean isQQInstalled() {
        return mIsQQInstalled;
    }
}
