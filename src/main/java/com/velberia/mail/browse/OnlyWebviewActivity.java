/*
 * Shows one web page in a WebView and gives its JavaScript native functions for login, payment,
 * sharing, back navigation and skin changes. The page URL comes from the launching intent, with
 * account and app values appended. The card-type extra decides which of two bridge objects the
 * page gets. Most outcomes go back to the page as JavaScript calls; skin results go to
 * window.isChangSkin with a code/message JSON built by returnAbnormalForH5. Skin work runs
 * gotoDownLoadSkin, then the SkinDownloadManager listener, then numberDaySkinDown, then either
 * startDownSkin on a single-thread executor or changeSkin, which checks a stored SHA-256 before
 * applying. Login results return through onActivityResult, which reloads or posts according to
 * flags the bridge set.
 */
package com.velberia.mail.browse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.AppInfo;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.js.OfoJsObject;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.integral.ui.IntegralWealthStoreFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.URLMapController;
import com.velberia.share.ShareDialog;
import com.velberia.skin.SkinUtils;
import com.velberia.skin.api.FileDownloadTask;
import com.velberia.skin.api.SkinApi;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.lib.listener.ILoaderListener;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.model.SkinKeyValue;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayManager;
import com.velberia.vip.pay.http.PayParams;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分webview界面
 *
 */
public class OnlyWebviewActivity extends BaseActivity implements PayManager.H5PayListener{

    public static final String PARAM_WEBVIEW = "open_url_in_app";
    /**
     * JavaScript name under which NewYearCardJsBridge is exposed, used only when cardType is true.
     */
    private static final String JAVA_SCRIPT_OBJECT_CARD = "cardObject";
    public static final String NEW_YEAR_CARD_TYPE = "careType";
    public static final String ACTIONBAR_TITLE_TEXT = "actionbar_title_text";
    public static final String ACTIVITY_EVENT_FROM = "eventfrom";
    public static final String PARAM_WEBVIEW_URL="url";
    /**
     * Set from the NEW_YEAR_CARD_TYPE extra. When true, the card bridge is used instead of
     * MailPrivilegeInterface, and window.xtAudio is played or paused on page finish, resume and
     * pause.
     */
    private boolean cardType=false;
    /**
     * URL the page passed to duibaLogin or reLogin. After a successful login it is sent as
     * redirectURL, and onBackPressed will not step back onto an entry with this URL.
     */
    private String reloadUrl = "";
    /**
     * Raw intent URL, kept so the page can be rebuilt with fresh account values through initParams
     * after a VIP login.
     */
    private String initUrl;
    /**
     * Set only by reward() after its host check; posted to by returnHome and when a login is
     * cancelled. It stays null until reward runs.
     */
    private String homeUrl;
    /**
     * Set when login is started from the VIP or skin flow. After a successful login,
     * onActivityResult reloads the initial URL instead of the integral home, then clears this
     * flag.
     */
    private boolean isVipAct = false;
    /**
     * Recorded from request-99 results only while handleUrlParamsType matches the current page;
     * finish() turns it into result code 301.
     */
    private boolean mLoginSuccess = false;
    /**
     * Origin tag from the ACTIVITY_EVENT_FROM extra; the page reads it through EvenFromForH5.
     */
    public String mEventFrom = "";
    private WebView mWebView;
    private FrameLayout mWebContainer;
    private View mLoadfail;
    /**
     * Set by onReceivedError and cleared by the retry click. onPageFinished still fires for a
     * failed load, so this flag keeps the failure view showing instead of the web container.
     */
    private boolean mIsFail;
    /**
     * False when the intent carried no title; only then may page titles replace the header text.
     */
    private boolean mIntentHasTitle = true;

    /**
     * Assigned in setActionBar only when a toolbar exists, which is why onReceivedTitle checks it
     * for null.
     */
    TextView titleTextView;
    /**
     * Bridge created in initWebViewSettings. It is also used for request interception, history
     * clearing and onActivityResult, even when the card bridge is the one exposed.
     */
    private MailPrivilegeInterface mScriptObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including the ones in initWebView.
        setContentView(R.layout.cant_load_more_help_activity_layout);
        Intent intent = getIntent();
        String title = intent.getStringExtra(ACTIONBAR_TITLE_TEXT);
        // A null extra means the page's own title may fill the header later.
        mIntentHasTitle = title != null;
        setActionBar(title);
        mLoadfail = findViewById(R.id.load_fail);
        // Tapping the failure view retries. mIsFail is cleared first so the retried load's
        // onPageFinished shows content unless onReceivedError sets the flag again.
        mLoadfail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFail=false;
                mLoadfail.setVisibility(View.GONE);
                mWebContainer.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
        // Guarded by hasExtra so the defaults (false and an empty tag) stay when an extra is
        // absent.
        if(intent.hasExtra(NEW_YEAR_CARD_TYPE)){
            cardType=intent.getBooleanExtra(NEW_YEAR_CARD_TYPE, false);
        }
        if(intent.hasExtra(ACTIVITY_EVENT_FROM)){
            mEventFrom=intent.getStringExtra(ACTIVITY_EVENT_FROM);
        }
        // initParams returns null when this extra is missing.
        initUrl=intent.getStringExtra(PARAM_WEBVIEW_URL);
        initWebView(initParams(initUrl));
        // Creates the skin executor and preferences that the skin callbacks rely on.
        initNumberDay();
        observerSkin();
        // observerSkin must run first so a non-null listener is registered; onDestroy removes it.
        SkinDownloadManager.addListener(dateObserver);

    }

    /**
     * Builds the load URL. A separator fragment is appended, then the session id and user id when
     * logged in, then appId, channel, SDK level and orgChannel. The local named title holds that
     * URL. A null input returns null.
     */
    private String initParams(String url) {
        String title = null;
        if (url !=null){
            String params = "";
            // The separator branch depends on whether the URL already has a '?' and a key=value
            // pair.
            if (url.contains("?") && !url.contains("=")) {
                params = "";
            }else if (url.contains("?") && url.contains("=")) {
                params = "";
            }else {
                params = "";
            }
            // Account values are added only when logged in; otherwise only the separator fragment
            // is appended.
            if (AccountManager2.getInstance().isLoggedIn()) {//已登录
                url += params + "" + AccountManager2.getInstance().account.wpsSid + "" + AccountManager2.getInstance().account.userId;
            }else {
                url += params + "";
            }
            AppInfo mAppInfo = AppInfo.getInstance(this);
            String appid = mAppInfo.getAppId();
            String channel = mAppInfo.getChannel();
            // Build.VERSION.SDK_INT is the device API level, for example 28 on Android 9.
            int osVersion = Build.VERSION.SDK_INT;
            String orgChanel  = PayParams.getOrgChannel();
            title = (url + "&appId=" + appid + "&channel=" + channel + "" + osVersion + "&orgChannel=" + orgChanel );
        }


        return title;
    }

    /**
     * Configures the WebView, creates a fresh MailPrivilegeInterface and installs both clients.
     * onActivityResult calls it again after a successful login, which replaces mScriptObject and
     * re-registers the interface and clients on the same WebView.
     */
    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        // LOAD_NO_CACHE makes every load fetch from the network, so account parameters and page
        // state are never served from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mScriptObject = new MailPrivilegeInterface(this);
        mScriptObject.setWebView(mWebView,null);
        // Only one bridge is exposed to the page, chosen by cardType.
        if (cardType){
            mWebView.addJavascriptInterface(new NewYearCardJsBridge(), JAVA_SCRIPT_OBJECT_CARD);
        }else {
            mWebView.addJavascriptInterface(mScriptObject, "duiba");
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // The SSL decision is passed to a dialog together with the handler; the load waits
                // until the handler is told to proceed or cancel.
                com.velberia.email.provider.MailUtils.showSslErrorDialog(handler, view.getContext());
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A failed load still ends here, so the flag decides which view is shown.
                if (mIsFail) {
                    mLoadfail.setVisibility(View.VISIBLE);
                    mWebContainer.setVisibility(View.GONE);

                } else {
                    mLoadfail.setVisibility(View.GONE);
                    mWebContainer.setVisibility(View.VISIBLE);
                    if (cardType){
                        // Audio starts 2 seconds after the page finishes. The runnable checks
                        // mWebView because onDestroy sets it to null.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView != null){
                                    ToastUtils.runJavascript(mWebView, "javascript:window.xtAudio.play()");
                                }
                            }
                        },2000);

                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // The failure view is shown at once; onPageFinished then keeps it showing because
                // of the flag.
                mIsFail = true;
                mLoadfail.setVisibility(View.VISIBLE);
                mWebContainer.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // shouldInterceptRequest runs on a WebView background thread for every resource
                // request, so inject runs once per request. The string overload serves older
                // platform levels and the WebResourceRequest overload serves API 21 and above.
                mScriptObject.inject(view);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                mScriptObject.inject(view);
                return super.shouldInterceptRequest(view, request);
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles apply only when the intent gave none. For example, an empty header
                // gets "Shop"; "Shop" then "SHOP" stays unchanged because the comparison ignores
                // case; "Shop" then an empty title keeps "Shop".
                if (!mIntentHasTitle) {
                    if (titleTextView != null) {
                        String oldTitle = titleTextView.getText().toString();
                        if (TextUtils.isEmpty(oldTitle)) {
                            titleTextView.setText(title);
                        } else {
                            if (!oldTitle.equalsIgnoreCase(title)) {
                                if (!TextUtils.isEmpty(title)) {
                                    titleTextView.setText(title);
                                }
                            }
                        }

                    }
                }

            }
        };
        mWebView.setWebChromeClient(webChromeClient);

    }

    /**
     * Looks up the container, WebView and skin progress bar, so it must run after setContentView.
     * It then configures the WebView and loads the URL with GET.
     */
    public void initWebView(String url) {
        mWebContainer = (FrameLayout) findViewById(R.id.container);
        mWebView = (WebView) findViewById(R.id.webView);
        downLoadProgressbar = (ProgressBar) findViewById(R.id.download_skin_progressbar);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initWebViewSettings();
        mWebView.loadUrl(url);
    }

    /**
     * Inflates the custom header into the toolbar and fills the title. The back button calls
     * onBackPressed, so it follows WebView history like the system back key.
     */
    private void setActionBar(String title) {
        ViewGroup actionBarView =
                (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_view_cant_load_more_help, null);
        Toolbar toolBar = getToolBar();
        if (toolBar != null && actionBarView != null) {
            toolBar.addView(actionBarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
            titleTextView = (TextView) actionBarView.findViewById(R.id.legacy_title);
            titleTextView.setText(title);
            actionBarView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Registers the header's parent view for skin updates.
        dynamicAddActionBarView((View) toolBar.getParent());
    }

    /**
     * Registers three skinnable attributes with dynamicAddView: background on the header,
     * textColor on the title and imageColor on the back icon, each with its default resource.
     */
    private void dynamicAddActionBarView(View actionBarView) {
        dynamicAddView(actionBarView, "background",
                R.drawable.action_bar_bg, true);
        dynamicAddView(actionBarView.findViewById(R.id.legacy_title), "textColor",
                R.color.t2, true);
        dynamicAddView(actionBarView.findViewById(R.id.back), "imageColor",
                R.color.i2, true);

    }


    /**
     * History is wiped only when the bridge's mIsDuiba flag is set and both objects exist.
     */
    private void clearHistory() {
        if ( mScriptObject!=null && mWebView != null ){
            if (mScriptObject.mIsDuiba){
                mWebView.clearHistory();
            }
        }
    }


    /**
     * Clears history first. If handleUrlParamsType accepts the current original URL, only the
     * login outcome for request 99 is recorded and the method returns. Otherwise the request and
     * result codes choose a reload, a POST or a payment screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        clearHistory();
        if (mWebView != null){
            String url = mWebView.getOriginalUrl();
            if ( mScriptObject.handleUrlParamsType(url,"")) {
                if (requestCode == 99 && Activity.RESULT_OK == resultCode) {
                    mLoginSuccess = true;
                }else if (requestCode == 99){
                    mLoginSuccess = false;
                }
                return;
            }
        }
        // Successful login: settings are rebuilt, then either the initial URL is reloaded with
        // fresh account values (isVipAct) or the token, user id, reloadUrl and international flag
        // are posted to the integral home URL.
        if (requestCode == 99 && Activity.RESULT_OK == resultCode) {
            String token = AccountManager2.getInstance().account.wpsSid;
            long userId = AccountManager2.getInstance().account.userId;
            String params = ""+token+"&userId="+userId+"&redirectURL=" + reloadUrl + "&internationalType=" + (ToastUtils.isInternationalType(this) ? 1 : 0);
            initWebViewSettings();
            if (isVipAct) {
                mWebView.loadUrl(initParams(initUrl));
                isVipAct = false;
            }else {
                loadUrl(IntegralWealthStoreFragment.integralHomeUrl, params, 3);
            }
        } else if (requestCode == 99 && resultCode == Activity.RESULT_CANCELED) {
            // Cancelled login: the stored homeUrl is posted to with fresh account data.
            initLoadUrl(homeUrl, 3);
        }else if (requestCode == 100 && Activity.RESULT_OK == resultCode){
            VipLauncher.startPayMember(this, null);
        }else if (requestCode == 606 && resultCode == 703) {
            VipLauncher.startPayMemberFromIntent(this, null, data);
        }
    }

    /**
     * Posts to url with a body of session id, user id, app version code and international flag.
     * For example, user 42, version 310, international gives
     * "...&userId=42&versionCode=310&internationalType=1".
     */
    private void initLoadUrl(String url, int method) {
        String postData = "" + AccountManager2.getInstance().account.wpsSid + "&userId=" + AccountManager2.getInstance().account.userId + "&versionCode=" + MailUtils.getVersionCode(this) + "&internationalType=" + (ToastUtils.isInternationalType(this) ? 1 : 0);
        loadUrl(url, postData, method);
    }

    /**
     * Methods 3 and -1 send params as the POST body, encoded in the platform default charset. Any
     * other method loads url with GET and ignores params. Nothing happens once mWebView is null.
     */
    private void loadUrl(String url, String params, int method) {
        if ( mWebView!=null ){
            // 3 and -1 are sent as POST requests
            if (method == 3 || method == -1) {
                mWebView.postUrl(url, params.getBytes());
            } else {
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    public void finish() {
        // The result is set before super.finish() so the caller receives 301.
        if (mLoginSuccess) {
            setResult(301);
        }
        super.finish();
    }

    /**
     * Steps back in WebView history unless the previous entry is the login redirect page, in which
     * case the activity closes. For example, history [home, reloadUrl page, shop] at index 2: item
     * 1 matches reloadUrl, so needGoBack is false and the activity exits. On exit, the visible
     * time in milliseconds is returned with result -1.
     */
    @Override
    public void onBackPressed() {
        WebBackForwardList list = mWebView.copyBackForwardList();
        boolean needGoBack = true;
        if (list != null){
            int curIndex = list.getCurrentIndex();
            if (curIndex > 0) {
                if (list.getItemAtIndex(curIndex - 1).getOriginalUrl().equals(reloadUrl)) {
                    needGoBack = false;
                }
            }
        }
        if (mWebView.canGoBack() && needGoBack) {
            mWebView.goBack();
        } else {
            Intent intent=new Intent();
            // Adds the time since the last onResume to the running total before returning it.
            mTotalTime += System.currentTimeMillis() - mShowTime;
            intent.putExtra("", mTotalTime);
            setResult(-1,intent);
            super.onBackPressed();
        }
    }

    /**
     * mShowTime marks the latest resume. mTotalTime adds up milliseconds of visible time across
     * pause/resume cycles.
     */
    private long mShowTime;
    private long mTotalTime;
    @Override
    protected void onResume() {
        super.onResume();
        if (cardType){
            ToastUtils.runJavascript(mWebView, "javascript:window.xtAudio.play()");
        }
        mShowTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cardType){
            ToastUtils.runJavascript(mWebView, "javascript:window.xtAudio.pause()");
        }
        mTotalTime += System.currentTimeMillis() - mShowTime;
    }

    @Override
    protected void onDestroy() {
        // Empties the container before teardown, then disables JavaScript, drops the client,
        // clears history and cache (true also clears disk files) and destroys the WebView.
        // mWebView is set to null so delayed runnables skip it. The skin listener added in
        // onCreate is removed and the pay launcher released.
        super.onDestroy();
        if (mWebContainer != null){
            mWebContainer.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.setWebViewClient(null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView=null;
        }
        SkinDownloadManager.removeListener(dateObserver);
        PayLauncher.getInstance().release();
    }

    /**
     * Static, so one factory serves all instances; sThreadPool is replaced each time initNumberDay
     * runs.
     */
    private static ThreadFactory sThreadFactory = new NamedThreadFactory("NumberSkinDownLoadThread");
    private static ExecutorService sThreadPool;
    /**
     * Status codes and messages sent to the page through window.isChangSkin. Each code from 010 to
     * 020 is paired with one message.
     */
    private String DWON_SKIN_SUCCESS_MESSAGE = "dwon_skin_success";
    private String DWON_SKIN_SUCCESS_CODE = "010";
    private String DWON_SKIN_FAIL_MESSAGE = "dwon_skin_fail";
    private String DWON_SKIN_FAIL_CODE = "011";
    private String CHANGE_SKIN_SUCCESS_MESSAGE = "change_skin_success";
    private String CHANGE_SKIN_SUCCESS_CODE = "012";
    private String CHANGE_SKIN_FAIL_MESSAGE = "change_skin_fail";
    private String CHANGE_SKIN_FAIL_CODE = "013";
    private String TIME_EXPIRED_SKIN_FAIL_CODE = "014";
    private String TIME_EXPIRED_SKIN_FAIL_MESSAGE = "time_expired_skin_fail";
    private String DATA_SKIN_FAIL_CODE = "015";
    private String DATA_SKIN_FAIL_MESSAGE = "data_skin_fail";
    private String H5_JSON_FAIL_CODE = "016";
    private String H5_JSON_FAIL_MESSAGE = "h5_json_skin_fail";
    private String NO_NET_SKIN_FAIL_CODE = "017";
    private String NO_NET_SKIN_FAIL_MESSAGE = "no_net_skin_fail";
    private String UPGRADE_SKIN_FAIL_CODE = "018";
    private String UPGRADE_SKIN_FAIL_MESSAGE = "upgrade_skin_fail";
    private String DOWN_LATER_FAIL_CODE = "019";
    private String DOWN_LATER_FAIL_MESSAGE = "dwon_later_skin_fail";
    private String NO_EXIST_SKIN_FAIL_CODE = "020";
    private String NO_EXIST_SKIN_FAIL_MESSAGE = "no_exit_skin_fail";
    /**
     * Last status reported to the page; each report overwrites both fields.
     */
    private String h5_Skin_Code = "";
    private String h5_Skin_Message = "";
    /**
     * skinId and skinPagName are set by numberDay or downLoadSkin before gotoDownLoadSkin.
     * skinPagName is also the file name in the skin directory and the preference key holding that
     * file's expected hash.
     */
    public int skinId;
    public String skinPagName;
    /**
     * Download location taken from the listener's SkinKeyValue key and passed to the download task
     * as its argument.
     */
    public String downLoadUrl;
    private ProgressBar downLoadProgressbar;
    /**
     * "Skin" preferences mapping a skin package name to its expected SHA-256 hex string, which
     * changeSkin checks.
     */
    SharedPreferences mSharedPreferences;
    private SkinDownloadManager.SkinDownloadListener dateObserver;

    /**
     * A single-thread executor runs skin downloads one at a time, in the order they were
     * submitted.
     */
    public void initNumberDay() {
        sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);
        mSharedPreferences = getSharedPreferences("Skin", Context.MODE_PRIVATE);
    }

    public void observerSkin() {
        // For mode 719, the expected hash (value.value) is saved under skinPagName and the
        // download location (value.key) is kept, then numberDaySkinDown runs. The hash is stored
        // first so changeSkin can verify the file later. Other modes are ignored; any error
        // reports code 015 to the page.
        dateObserver = new SkinDownloadManager.SkinDownloadListener() {
            @Override
            public void onResult(Object data, int mode) {
                switch (mode) {
                    case 719:
                        SkinKeyValue value = (SkinKeyValue) data;
                        mSharedPreferences.edit()
                                .putString(skinPagName, value.value)
                                .apply();
                        downLoadUrl = value.key;
                        numberDaySkinDown();
                        break;
                }
            }

            @Override
            public void onError(Object apiNameString, int errorcode) {
                h5_Skin_Code = DATA_SKIN_FAIL_CODE;
                h5_Skin_Message = DATA_SKIN_FAIL_MESSAGE;
                String json=returnAbnormalForH5(h5_Skin_Code,h5_Skin_Message);
                ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+json+"')");
            }
        };
    }


    /**
     * Checks in order: "default" resets the skin with no page report; no network reports 017; a
     * logged-in member requests the theme with mode 719; a logged-in non-member is sent to
     * payment; otherwise isVipAct is set and login starts, so a successful login reloads the
     * initial page.
     */
    private void gotoDownLoadSkin(final int skinId, final String packageName) {

        if ("default".equals(packageName)){
            SkinEngine.getInstance().resetToDefault();
        } else if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(EmailApplication.getInstance().getBaseContext())) {
            h5_Skin_Code = NO_NET_SKIN_FAIL_CODE;
            h5_Skin_Message = NO_NET_SKIN_FAIL_MESSAGE;
            String json=returnAbnormalForH5(h5_Skin_Code,h5_Skin_Message);
            ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+json+"')");
        } else if (AccountManager2.getInstance().isLoggedIn()){ //判断用户登录
            if (AccountManager2.getInstance().account.hasMembership()) { //判断Vip
                SkinDownloadManager.applyThemeByIndex(skinId, 719);
            } else {
                VipLauncher.startPayMember(this,null);
            }
        } else {
            isVipAct = true;
            CloudFileHelper.startLoginActivity(this);
        }
    }

    /**
     * Shared between the download task's callbacks; reset to 0 before each download.
     */
    private int progress;

    /**
     * Runs FileDownloadTask on sThreadPool with packageName (the download location) as its
     * argument, saving under skinName. On success, numberDaySkinDown now finds the file and calls
     * changeSkin. On failure the partial file is deleted and code 011 is reported.
     */
    private void startDownSkin(final String skinName, final String packageName) {

        new FileDownloadTask(this, skinName) {
            @Override
            protected void onPostExecute(Object o) {
                onResult((String) o);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                onProgress((Integer[]) values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Progress restarts at 0 for each download while the bar stays hidden.
                progress = 0;
                downLoadProgressbar.setVisibility(View.GONE);
                downLoadProgressbar.setProgress(progress);
            }

            @Override
            protected void onProgress(Integer... values) {
                super.onProgress(progress);
                progress = values[0];
                downLoadProgressbar.setProgress(progress);
            }


            @Override
            protected void onResult(String result) {
                super.onResult(result);
                downLoadProgressbar.setVisibility(View.GONE);
                if ("success".equals(result)) {
                    numberDaySkinDown();
                } else {
                    // The file lives at the skin directory plus "/" plus skinName, the same path
                    // changeSkin checks.
                    File file = new File(SkinDownloadManager.getSkinDirectory
                            (EmailApplication.getInstance().getApplicationContext()) + "/" + skinName);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    h5_Skin_Code = DWON_SKIN_FAIL_CODE;
                    h5_Skin_Message = DWON_SKIN_FAIL_MESSAGE;
                    String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                    ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json +"')");
                }
            }
        }.executeOnExecutor(sThreadPool, packageName);
    }


    /**
     * "default" resets and reports 012. Otherwise the downloaded file must exist (else 020). A
     * blank stored hash reports 018 and deletes the file. A hash mismatch, or a read failure that
     * leaves the hash null, reports 019 and deletes the file. A match applies the skin, with the
     * listener reporting 012 or 013 and showing a toast.
     */
    private void changeSkin(final String packageName) {

        if ("default".equals(packageName)) {
            SkinEngine.getInstance().resetToDefault();
            h5_Skin_Code = CHANGE_SKIN_SUCCESS_CODE;
            h5_Skin_Message = CHANGE_SKIN_SUCCESS_MESSAGE;
            String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
            ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+json+"')");

        }else{
            String skinPath = SkinDownloadManager.getSkinDirectory(EmailApplication.getInstance().getApplicationContext()) + "/" + packageName;
            final File skinFile = new File(skinPath);
            if (skinFile != null && skinFile.exists()) {
                String sha256OfApk = mSharedPreferences.getString(packageName, "");
                if(PathUtils.isBlank(sha256OfApk)) {
                    h5_Skin_Code = UPGRADE_SKIN_FAIL_CODE;
                    h5_Skin_Message = UPGRADE_SKIN_FAIL_MESSAGE;
                    String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                    ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json+"')");
                    skinFile.delete();
                } else {
                    String currentSha256OfApk = null;
                    try {
                        // The file is read and hashed in full on the UI thread. On a mismatch the
                        // hash is computed once more before the final comparison.
                        currentSha256OfApk = SkinUtils.sha256Hex(SkinUtils.readFileBytes(skinFile));
                        if (!sha256OfApk.equals(currentSha256OfApk)) {//比较
                            currentSha256OfApk = SkinUtils.sha256Hex(SkinUtils.readFileBytes(skinFile));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (!sha256OfApk.equals(currentSha256OfApk)) {
                        h5_Skin_Code = DOWN_LATER_FAIL_CODE;
                        h5_Skin_Message = DOWN_LATER_FAIL_MESSAGE;
                        String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                        ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json+"')");
                        skinFile.delete();
                    } else {
                        SkinEngine.getInstance().applySkin(skinFile.getAbsolutePath(), new ILoaderListener() {
                            boolean isSuccessChange = false;

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess() {
                                isSuccessChange = true;
                                String changeSuccess = getResources().getString(R.string.skin_change_success);
                                ToastUtils.showToast(OnlyWebviewActivity.this,changeSuccess);
                                h5_Skin_Code = CHANGE_SKIN_SUCCESS_CODE;
                                h5_Skin_Message = CHANGE_SKIN_SUCCESS_MESSAGE;
                                String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                                ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json+"')");

                            }

                            @Override
                            public void onFailed() {
                                isSuccessChange = false;
                                String changeFail = getResources().getString(R.string.skin_change_fail);
                                ToastUtils.showToast(OnlyWebviewActivity.this,changeFail);
                                h5_Skin_Code = CHANGE_SKIN_FAIL_CODE;
                                h5_Skin_Message = CHANGE_SKIN_FAIL_MESSAGE;
                                String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                                ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json+"')");
                            }
                        });
                    }
                }
            } else {
                String toastFormat = String.format(getResources().getString(R.string.skin_check_file), skinPath);//提示文件不存在
                h5_Skin_Code = NO_EXIST_SKIN_FAIL_CODE;
                h5_Skin_Message = NO_EXIST_SKIN_FAIL_MESSAGE;
                String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json+"')");
            }
        }

    }

    /**
     * Requires membership; non-members are sent to payment. The skin counts as present if the
     * string form of the downloaded-names list contains skinPagName. If present, it is applied; if
     * not, it is downloaded when the network is up, or a toast is shown.
     */
    public void numberDaySkinDown() {

        Object skinLocalPath = SkinUtils.getDownloadedSkinNames(EmailApplication.getInstance().getApplicationContext());
        String directory = skinLocalPath.toString();
        if (AccountManager2.getInstance().account.hasMembership()) {
            if (!directory.contains(skinPagName)) {
                if (com.velberia.email.provider.MailUtils.isNetworkAvailable(EmailApplication.getInstance().getApplicationContext())) {
                    startDownSkin(skinPagName, downLoadUrl);
                } else {
                    String netWorkNotAvailTips2 = getResources().getString(R.string.mail_header_network_not_available);
                    ToastUtils.showToast(OnlyWebviewActivity.this,netWorkNotAvailTips2);
                }
            } else {
                changeSkin(skinPagName);
            }

        } else {
            VipLauncher.startPayMember(OnlyWebviewActivity.this, null);
        }
    }

    /**
     * isSuccess is inserted unquoted, so it must be a JavaScript literal; "true" yields
     * dispatch('getVipPayResult',true).
     */
    @Override
    public void notifyH5PayResult(String isSuccess) {
        if (mWebView != null){
            ToastUtils.runJavascript(mWebView, "javascript:window.vm.$store.dispatch('getVipPayResult',"+isSuccess+")");
        }
    }

    /**
     * Expects JSON with title, des and url; optString gives an empty string for any missing key.
     * Empty input returns early, and invalid JSON is logged and ignored.
     */
    private void openShare(String shareContent) {
        if (TextUtils.isEmpty(shareContent)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(shareContent);
            String shareTitle = jsonObject.optString("title");
            String shareDes = jsonObject.optString("des");
            String shareUrl = jsonObject.optString("url");
            ShareDialog.shareContent(OnlyWebviewActivity.this, shareUrl, shareDes, shareTitle, null, 0, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridge exposed only for card pages. popShareDialog uses the last-viewed account, falling
     * back to the default account when it is null or invalid; with neither, it shows a toast and
     * stops. Types 1 to 4 choose a description template that includes the email address; other
     * types keep the first template built without it. The dialog is opened with share type 4.
     */
    class NewYearCardJsBridge {

        @JavascriptInterface
        public void popShareDialog(String url, int type) {
            String title = EmailApplication.getInstance().getResources().getString(R.string.new_year_card_share_title);
            String description = EmailApplication.getInstance().getResources().
                    getString(R.string.new_year_card_share_description_1, "");

             Account account = MailAppProvider.getLastViewedAccount();

            if(account == null || account.isInvalid()) {
                account = AccountUtils.getDefaultAccount(EmailApplication.getInstance());
            }
            if (account == null) {
                ToastUtils.showToast(EmailApplication.getInstance(),
                        R.string.new_year_card_no_account_toast);
                return;
            }
            switch (type) {
                case 1:
                    description = EmailApplication.getInstance().getResources().
                            getString(R.string.new_year_card_share_description_1, account.getEmailAddress());
                    break;
                case 2:
                    description = EmailApplication.getInstance().getResources().
                            getString(R.string.new_year_card_share_description_2, account.getEmailAddress());
                    break;
                case 3:
                    description = EmailApplication.getInstance().getResources().
                            getString(R.string.new_year_card_share_description_3, account.getEmailAddress());
                    break;
                case 4:
                    description = EmailApplication.getInstance().getResources().
                            getString(R.string.new_year_card_share_description_4, account.getEmailAddress());
                    break;
            }
            ShareDialog.shareContent(OnlyWebviewActivity.this,
                    url, description, title, null, 4, null, null);
        }
    }

    class MailPrivilegeInterface extends OfoJsObject {

        public MailPrivilegeInterface(Activity activity) {
            super(activity);
        }

        @JavascriptInterface
        public boolean getCopyMessage(String copyMessage) {
            boolean isCopySuccess = false;
            if (!"".equals(copyMessage) && copyMessage!=null) {
                ClipboardManager cm = (ClipboardManager) OnlyWebviewActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("", copyMessage));
                isCopySuccess = true;
            }
            return isCopySuccess;
        }

        @JavascriptInterface
        public boolean getSkinMessage(String skinId) {
            SharedPreferences prefs = SkinUtils.getSkinEndTimePrefs();
            boolean isSetSkinId = false;
            if (!"".equals(skinId) && skinId!=null) {
                String id;
                String packageName;
                long endTime;
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(skinId);
                    id = mJsonObject.getString("");
                    packageName = mJsonObject.getString("packageName");
                    String thumbnail = mJsonObject.getString("thumbnail");
                    endTime = mJsonObject.getLong("endTime");
                    if (mJsonObject == null || id == null ){
                        h5_Skin_Code = H5_JSON_FAIL_CODE;
                        h5_Skin_Message = H5_JSON_FAIL_MESSAGE;
                        String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                        ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json+"')");
                    }
                    if (endTime >-1){
                        prefs.edit().putLong(packageName, endTime).apply();
                    }
                    long skinTime=getSkinTime();
                    int skinID = Integer.parseInt(id);
                    if (endTime<skinTime){
                        downLoadSkin(skinID,packageName);
                    } else {
                        h5_Skin_Code=TIME_EXPIRED_SKIN_FAIL_CODE;
                        h5_Skin_Message=TIME_EXPIRED_SKIN_FAIL_MESSAGE;
                        String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                        ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json +"')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    h5_Skin_Code = H5_JSON_FAIL_CODE;
                    h5_Skin_Message = H5_JSON_FAIL_MESSAGE;
                    String json=returnAbnormalForH5(h5_Skin_Code, h5_Skin_Message);
                    ToastUtils.runJavascript(mWebView, "javascript:window.isChangSkin('"+ json +"')");
                }

                isSetSkinId = true;
            }
            return isSetSkinId;
        }

        @JavascriptInterface
        public String EvenFromForH5() {
            return mEventFrom;
        }
        @JavascriptInterface
        public void duibaLogin(String url){
            // The URL is stored before login so a successful result can send it as redirectURL.
            reloadUrl = url;
            startLogin();
        }
        @JavascriptInterface
        public String getVersionName(){
            return  DeviceIdInfo.getDeviceIdInstance(OnlyWebviewActivity.this).getVersionName() ;
        }
        @JavascriptInterface
        public void reLogin(String url) {
            reloadUrl = url;
            startLogin();
        }

        @JavascriptInterface
        public String upLoadSkinName(){
            String skinName = "";
            boolean isSkinApplied = SkinEngine.getInstance().isSkinApplied();
            // 皮肤文件路径+名称
            String skinPath = SkinEngine.getInstance().getSkinPath();
            if (isSkinApplied){
                //分割拿到皮肤名称
                String[] split = skinPath.split("/");
                skinName=split[split.length-1];
            }
            return skinName;
        }

        private void startLogin() {
            CloudFileHelper.startLoginActivity(OnlyWebviewActivity.this);
        }

        /**
         * Goes back two steps; either step may close the activity when no history is left.
         */
        private void twiceGoBack() {
            onWebViewBackPressed();
            onWebViewBackPressed();
        }

        /**
         * Tries WebView history first. With none, it finishes the activity when the fragment back
         * stack has at most one entry, and otherwise delegates to onBackPressed.
         */
        public void onWebViewBackPressed() {
            if (!webViewBack()) {
                int count = OnlyWebviewActivity.this.getFragmentManager().getBackStackEntryCount();
                if (count <= 1) {
                    OnlyWebviewActivity.this.finish();
                } else {
                    OnlyWebviewActivity.this.onBackPressed();
                }
            }
        }

        /**
         * Goes back only while the failure view is hidden. Returns true only when a history step
         * was actually taken.
         */
        public boolean webViewBack() {
            boolean hasNext = false;
            boolean success = (mLoadfail != null && mLoadfail.getVisibility() != View.VISIBLE);
            if (success && mWebView != null ) {
                hasNext = true;
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    hasNext = false;
                }
            }
            return hasNext;
        }

        @JavascriptInterface
        public void numberDay(final int skinTypeId, final String packageName, String version) {
            // Hands the work to the UI thread because it touches views and may start activities.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    skinPagName = packageName;
                    skinId = skinTypeId;
                    gotoDownLoadSkin(skinId, skinPagName);

                }
            });
        }

        @JavascriptInterface
        public void returnHome() {
            initLoadUrl(homeUrl, 3);
        }

        @JavascriptInterface
        public void getBack(String content) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    twiceGoBack();
                }
            });
        }

        /**
         * Base handling runs first; when hasLogin is true the activity then closes.
         */
        @Override
        @JavascriptInterface
        public void jumpPage(String url, String loadUrlMode, boolean hasLogin, String veryNo) {
            super.jumpPage(url, loadUrlMode, hasLogin, veryNo);
            if (hasLogin) {
                OnlyWebviewActivity.this.finish();
            }
        }

        @JavascriptInterface
        public void vipOpen() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    VipLauncher.launchPayMember(OnlyWebviewActivity.this,null);
                }
            });

        }

        @JavascriptInterface
        public void mailMall() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    IntegralNavigator.openIntegralCenter(OnlyWebviewActivity.this);
                }
            });

        }

        @JavascriptInterface
        public void recharge() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Opens payment with three product codes and logs a statistics event.
                    String[] codes = new String[] {"WPSMAIL_VIP_42", "WPSMAIL_VIP_43", "WPSMAIL_VIP_44"};
                    VipLauncher.startPayMember(OnlyWebviewActivity.this, codes);
                    MailStatistics.logEvent("WPSMAIL_VIP_30");
                }
            });

        }

        @JavascriptInterface
        public void reward(final String url) {
            if (!URLMapController.isOwnHostUrl(url)) {
                return;
            }
            homeUrl = url;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    initLoadUrl(url, 3);
                    MailStatistics.logEvent("WPSMAIL_VIP_31");
                }
            });

        }

        @JavascriptInterface
        public void vip_toPay(String vipType) {
            // Only the exact string "vip" opens payment; any other value does nothing.
            if("vip".equals(vipType)){
                VipLauncher.startPayMember(OnlyWebviewActivity.this,null);
            }
        }
        @JavascriptInterface
        public void vip_toLogIn() {
            // The flag makes a successful login reload the initial URL instead of the integral
            // home.
            isVipAct = true;
            startLogin();
        }
        @JavascriptInterface
        public void open_skin(){
            SkinUtils.openSkinActivity(OnlyWebviewActivity.this);
        }
        @JavascriptInterface
        public void open_share(final String shareContent) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    openShare(shareContent);
                }
            });
        }

    }

    /**
     * Builds the status JSON sent to the page. For example, "017" and "no_net_skin_fail" give
     * {"code":"017","message":"no_net_skin_fail"}, which callers insert between single quotes in a
     * window.isChangSkin call. Returns null if building fails.
     */
    public String returnAbnormalForH5(String skinCode,String message){

        JSONObject skinJsonObject = null;
        String skinJsonString =null;
        try {
            skinJsonObject = new JSONObject();
            skinJsonObject.put("code",skinCode);
            skinJsonObject.put("message",message);
            skinJsonString=skinJsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skinJsonString;
    }

    public String analyticSkinJSON(String result) {
        String thumbnail, packageName, id;
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject(result);
            id = mJsonObject.getString("");
            packageName = mJsonObject.getString("packageName");
            thumbnail = mJsonObject.getString("thumbnail");
            mJsonObject.getString("endTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the long under "obj" from SkinApi.getTopSkins(); returns -1 when the object is null or
     * the key is missing.
     */
    public long getSkinTime() {
        long skinTime = -1;
        JSONObject obj = SkinApi.getTopSkins();
        if (obj!=null) {
            skinTime=obj.optLong("obj",-1);
        }

       return skinTime;
    }

    /**
     * getSkinMessage calls this from the JavaScript thread, so the skin state and gotoDownLoadSkin
     * run on the UI thread, the same way numberDay does.
     */
    public void downLoadSkin(final int skinId, final String packageName) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                skinPagName = packageName;
                OnlyWebviewActivity.this.skinId = skinId;
                gotoDownLoadSkin(OnlyWebviewActivity.this.skinId, skinPagName);
            }
        });
    }
}
