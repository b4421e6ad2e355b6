/*
 * A full-screen WebView screen that hosts a promotion campaign page. onCreate builds a skinned
 * toolbar with a back button. initWebView then loads the saved PromotionInfo, lets
 * PromotionManager rewrite its event URL, appends app and account query parameters, and starts a
 * background fetch of share content. Page scripts call the ShareJavaScriptInterface registered as
 * "duiba" to log in, share, open VIP payment, skins or the points store, and to navigate. Most of
 * these calls post back to the UI thread through the WebView. Page results toggle between the
 * WebView and a tap-to-retry failure layout. onActivityResult reloads the page after login
 * (request 99) or continues payment flows, relying on mReloadUrl, mHomeUrl and mIsVipAct as set
 * earlier by the script callbacks.
 */
package com.velberia.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.datastatistics.DataStatisticsLauncher;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.AppInfo;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.js.PayJsObject;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.integral.ui.IntegralWealthStoreFragment;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.vip.paymember.PayEmailHelper;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.share.ShareDialog;
import com.velberia.skin.SkinUtils;
import com.velberia.vip.exchangecoupon.activity.CouponListActivity;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayManager;
import com.velberia.vip.pay.http.PayParams;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivity extends BaseActivity implements PayManager.H5PayListener {

    private static final int WINNING = 1;
    private static final int FAILURE = 0;
    /**
     * JSON keys that initShareContent reads from the fetched share content.
     */
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String PICURL = "";
    private static final String SHAREURL = "url";
    private WebView mWebView;

    private View mLoadFailLayout;

    private KingSoftProgressBar mProgressBar;

    private Toolbar mToolBar;

    /**
     * Checked in onDestroy: when it is false and PromotionManager reports statistics disabled, the
     * data statistics job is started if it is due.
     */
    private boolean mIsSync;

    /**
     * Share fields (through mPicUrl) are written by the background fetch thread and read by
     * showShareDialog on the UI thread. They stay null until a fetch succeeds.
     */
    private String mSnippet;
    private String mShareUrl;
    private String mShareTitle;
    private String mPicUrl;
    /**
     * URL that the page passed when it asked for login. After a successful login it becomes the
     * redirectURL parameter, and onBackPressed refuses to go back onto it.
     */
    private String mReloadUrl;
    /**
     * Event URL as returned by PromotionManager.postEventRequest, kept without the app parameters
     * so a post-login reload can run it through initParams again.
     */
    private String mUrl;
    /**
     * Loaded once in initWebView. onLoadSuccess reads its read flag on every finished page.
     */
    private PromotionInfo mPromotion;
    private Thread mThread;
    /**
     * Set only by main-frame load errors and cleared before reloads or back navigation.
     * onLoadSuccess checks it after its delay, so a page that finishes after a main-frame error
     * still ends on the failure layout.
     */
    private boolean mWebViewLoadFailed = false;
    /**
     * Set only by reward() for URLs that pass the own-host check. returnHome and a cancelled login
     * POST to it.
     */
    private String mHomeUrl;

    /**
     * Chooses the post-login reload target: when true, the campaign URL reloads with GET; when
     * false, the points-store home is POSTed to.
     */
    private boolean mIsVipAct = true;

    /**
     * Registers the text view with the skin system so its text color follows color t6.
     */
    public void dynamicAddTextView(TextView view) {
        dynamicAddView(view, "textColor", R.color.t6, true);
    }

    class ShareJavaScriptInterface extends PayJsObject {

        public ShareJavaScriptInterface(Activity activity) {
            super(activity);
        }

        @JavascriptInterface
        public void duibaLogin(String url) {
            // Both login entry points record the URL and start login. The URL is consumed in
            // onActivityResult as the redirect target.
            mReloadUrl = url;
            startLogin();
        }

        @JavascriptInterface
        public void reLogin(String url) {
            mReloadUrl = url;
            startLogin();
        }

        @JavascriptInterface
        public void goMyCouponPackageActivity() {
            // Opens the coupon package screen and closes this activity. The step is skipped if the
            // activity is already destroyed.
            if (!ActivityUtils.isActivityDestroyed(mActivity)) {
                CouponListActivity.start2MyCouponPackage(mActivity);
                PromotionActivity.this.finish();
            }
        }

        private void startLogin() {
            // onActivityResult treats request code 99 as the login result and reloads the page
            // from there.
            CloudFileHelper.startLoginActivity(PromotionActivity.this);
        }

        /**
         * Takes two back steps. Each step that finds no WebView history instead finishes or backs
         * out of the activity, so the second step can close the screen.
         */
        private void twiceGoBack() {
            onWebViewBackPressed();
            onWebViewBackPressed();
        }

        public void onWebViewBackPressed() {
            boolean result = webViewBack();
            if (!result) {
                // With at most one fragment back-stack entry the activity finishes; otherwise the
                // back press is delegated to onBackPressed.
                if (PromotionActivity.this.getFragmentManager().getBackStackEntryCount() <= 1)
                    PromotionActivity.this.finish();
                else
                    PromotionActivity.this.onBackPressed();
            }
        }

        /**
         * Returns true only when it actually navigated back. It returns false if the failure
         * layout is missing or visible, or if the WebView has no history.
         */
        public boolean webViewBack() {
            boolean result = true;
            // only go back inside the web view while the load-failed page is not shown
            if (mLoadFailLayout != null && mLoadFailLayout.getVisibility() != View.VISIBLE) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }

        @JavascriptInterface
        public void returnHome() {
            // POSTs account parameters (session id, user id, version code, international flag) to
            // the home URL that reward() stored.
            initLoadUrl(mHomeUrl, 3);
        }

        @JavascriptInterface
        public void getBack(String source) {
            // Runs on the UI thread because the bridge call arrives on a background thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    twiceGoBack();
                }
            });
        }

        @JavascriptInterface
        public void showShareDialog(final int type) {
            PromotionActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Types 1 and 0 log different campaign events. Any other value logs nothing
                    // but still tries to share.
                    if (type == 1) {
                        MailStatistics.logEvent("WPSMAIL_CAMPAIGN_08");
                    } else if (type == 0) {
                        MailStatistics.logEvent("WPSMAIL_CAMPAIGN_0A");
                    }
                    // All three of title, snippet and URL must have been filled by the background
                    // fetch; until then a "no share content" toast is shown.
                    if (mShareTitle != null && mSnippet != null && mShareUrl != null) {
                        ShareDialog.shareContent(PromotionActivity.this, mShareUrl,
                                mSnippet, mShareTitle, null, 3, mPicUrl, null);
                    } else {
                        ToastUtils.showToast(PromotionActivity.this, R.string.err_nosharecontent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void jump(String landUrl, int isSave) {
            // isSave 0 marks the message-body entry point and any other value marks the quick
            // button. The choice is stored in preferences before the landing URL is opened in
            // another app with ACTION_VIEW.
            if (isSave == 0) {
                MailStatistics.logEvent("WPSMAIL_CAMPAIGN_0D");
                UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).setClickMessageBodyJoinActivity(true);
            } else {
                MailStatistics.logEvent("WPSMAIL_CAMPAIGN_0E");
                UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).setClickQuickButtonJoinActivity(true);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(landUrl));
            PromotionActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void vipOpen() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    VipLauncher.launchPayMember(PromotionActivity.this, null);
                }
            });
        }

        @JavascriptInterface
        public void mailMall() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    IntegralNavigator.openIntegralCenter(PromotionActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void recharge() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    MailStatistics.logEvent("WPSMAIL_VIP_32");
                    // These three event ids are passed to startPayMember as its start-type list.
                    String[] obtainStartType = {
                            "WPSMAIL_VIP_45",
                            "WPSMAIL_VIP_46",
                            "WPSMAIL_VIP_47"
                    };
                    VipLauncher.startPayMember(PromotionActivity.this, obtainStartType);
                }
            });
        }

        @JavascriptInterface
        public void reward(final String url) {
            // URLs that URLMapController does not report as own-host are ignored, and mHomeUrl
            // keeps its earlier value.
            if (!URLMapController.isOwnHostUrl(url)) {
                return;
            }
            mHomeUrl = url;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    initLoadUrl(url, 3);
                    MailStatistics.logEvent("WPSMAIL_VIP_33");
                }
            });
        }

        @JavascriptInterface
        public void vip_toPay(final String type) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Only the type string "vip" opens payment; other types do nothing.
                    if ("vip".equals(type)) {
                        VipLauncher.startPayMember(PromotionActivity.this, null);
                    }
                }
            });
        }

        @JavascriptInterface
        public void vip_toLogIn() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Makes the post-login reload use the campaign URL rather than the points
                    // store.
                    mIsVipAct = true;
                    startLogin();
                }
            });
        }

        @JavascriptInterface
        public void open_skin() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    SkinUtils.openSkinActivity(PromotionActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void open_share(final String json) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    openShare(json);
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionBar and initViewView look up their views.
        setContentView(R.layout.activity_promotion);
        initActionBar();
        initViewView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swipe-back gesture consumes the event before normal dispatch.
        if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initActionBar() {
        mToolBar = getToolBar();
        if (mToolBar != null) {
            View customNav = getLayoutInflater().inflate(R.layout.conversation_action_bar_layout,
                    null);
            final ImageView back = (ImageView) customNav.findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // -1 is MATCH_PARENT, so the custom bar fills the toolbar in both directions.
            mToolBar.addView(customNav, new Toolbar.LayoutParams(-1, -1));
            dynamicAddTextView((TextView) customNav.findViewById(R.id.action_bar_reply_all_title));
            dynamicAddTextView((TextView) customNav.findViewById(R.id.action_bar_reply_title));
            dynamicAddTextView((TextView) customNav.findViewById(R.id.action_bar_forward_title));
            dynamicAddTextView((TextView) customNav.findViewById(R.id.action_bar_share_text));
            dynamicAddTextView((TextView) customNav.findViewById(R.id.action_bar_switch_title));
            // Registers the toolbar's parent background and the icon tints with the skin system,
            // so they change with the theme.
            dynamicAddView((View) mToolBar.getParent(), "background", R.drawable.action_bar_bg, true);
            dynamicAddView(back, "imageColor", R.color.i2, false);
            dynamicAddView(customNav.findViewById(R.id.action_bar_reply_all), "imageColor", R.color.i6, false);
            dynamicAddView(customNav.findViewById(R.id.action_bar_reply), "imageColor", R.color.i6, false);
            dynamicAddView(customNav.findViewById(R.id.action_bar_forward), "imageColor", R.color.i6, false);
            dynamicAddView(customNav.findViewById(R.id.action_bar_share), "imageColor", R.color.i6, false);
            dynamicAddView(customNav.findViewById(R.id.action_bar_switch), "imageColor", R.color.i6, false);
        }
    }

    private void initViewView() {
        mWebView = (WebView) findViewById(R.id.eas_webview);
        mProgressBar = (KingSoftProgressBar) findViewById(R.id.loading_process_bar);
        // The progress bar stays in its loading state until the first page finishes or fails.
        mProgressBar.setLoadingStatus(true);
        mLoadFailLayout = findViewById(R.id.layout_load_failed);
        // Tapping the failure layout retries the current page.
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebView();
            }
        });
        initWebView();
    }

    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the page to reach the bridge object registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ShareJavaScriptInterface shareJavaScriptInterface = new ShareJavaScriptInterface(this);
        shareJavaScriptInterface.setWebView(mWebView, null);
        // Pages call the bridge as window.duiba. This method also runs again after login in
        // onActivityResult, which re-registers the bridge and the clients.
        mWebView.addJavascriptInterface(shareJavaScriptInterface, "duiba");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A fixed 100 percent text zoom keeps page text at its CSS size whatever the system font
        // scale.
        webSettings.setTextZoom(100);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors switch to the failure page; failed images or scripts do
                // not. This overload exists only on API 23 and later.
                if (request.isForMainFrame()) {
                    mWebViewLoadFailed = true;
                    onLoadFailed();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including those that ended in an error;
                // mWebViewLoadFailed sorts out the two cases.
                onLoadSuccess();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    private void initWebView() {
        initWebViewSettings();
        // The load happens only when the stored promotion has a non-empty event URL; otherwise the
        // WebView stays empty.
        mPromotion = PromotionManager.getInstance().loadPromotionInfo(this);
        mUrl = mPromotion != null ? mPromotion.eventUrl : null;
        if (!TextUtils.isEmpty(mUrl)) {
            // The URL returned here is both loaded now and stored in mUrl for the post-login
            // reload.
            mUrl = PromotionManager.getInstance().postEventRequest(this, mPromotion, mUrl);
            String urlWithParams = initParams(mUrl);
            mWebView.loadUrl(urlWithParams);
            // get share content
            initShareContent();
        }
    }

    /**
     * Appends app and account parameters. A null URL returns null.
     */
    private String initParams(String eventUrl) {
        String urlWithParams = null;
        if (eventUrl != null) {
            String URL = "";
            if (!eventUrl.contains("?") || eventUrl.contains("=")) {
                if (eventUrl.contains("?") && eventUrl.contains("=")) {
                    URL = "";
                } else {
                    URL = "";
                }
            } else {
                URL = "";
            }
            // Only a logged-in account adds its session id and user id.
            if (AccountManager2.getInstance().isLoggedIn()) {
                urlWithParams = eventUrl + URL + "" + AccountManager2.getInstance().account.wpsSid +
                        "" + AccountManager2.getInstance().account.userId;
            } else {
                urlWithParams = eventUrl + URL + "";
            }
            AppInfo appInfo = AppInfo.getInstance(this);
            int sdkVersion = Build.VERSION.SDK_INT;
            // App id, channel, SDK level and original channel are appended in every case.
            urlWithParams = urlWithParams + "&appId=" + appInfo.getAppId() + "&channel=" + appInfo.getChannel() +
                    "" + sdkVersion + "&orgChannel=" + PayParams.getOrgChannel();
        }
        return urlWithParams;
    }

    // fetch share content when user enter the webview
    private void initShareContent() {
        // Nothing is fetched without an account email. The fetch runs on a separate named thread,
        // and its results land in the share fields that showShareDialog reads later.
        if (PayEmailHelper.getAccountEmail() != null) {
            if (mThread == null) {
                mThread = new Thread() {
                    @Override
                    public void run() {
                        JSONObject shareContent = PromotionManager.getInstance().fetchShareContent(PromotionActivity.this, PayEmailHelper.getAccountEmail());
                        if (shareContent != null) {
                            // optString returns an empty string for missing keys, so after any
                            // non-null response all four fields are non-null and showShareDialog
                            // will share.
                            mSnippet = shareContent.optString(DESCRIPTION);
                            mShareTitle = shareContent.optString(TITLE);
                            mShareUrl = shareContent.optString(SHAREURL);
                            mPicUrl = shareContent.optString(PICURL);
                        }
                    }
                };
            }
            mThread.setName("PromotionFetchShare");
            mThread.start();
        }
    }

    private void onLoadSuccess() {
        // The WebView is hidden during the 200 ms wait so that an error page is not shown briefly.
        mWebView.setVisibility(View.INVISIBLE);
        // The promotion is marked read the first time one of its pages finishes loading.
        if (!mPromotion.read) {
            PromotionManager.getInstance().markAdRead(PromotionActivity.this, true);
        }
        long delayMillis = 200;//延时时间
        // After 200 ms the WebView is shown only if no main-frame error was recorded in the
        // meantime; otherwise the failure layout is shown. The progress bar stops in both cases.
        ToastUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mWebViewLoadFailed) {
                    mWebView.setVisibility(View.VISIBLE);
                    mLoadFailLayout.setVisibility(View.GONE);
                } else {
                    onLoadFailed();
                }
                mProgressBar.setLoadingStatus(false);
            }
        }, delayMillis);
    }

    private void onLoadFailed() {
        mWebView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.VISIBLE);
        mProgressBar.setLoadingStatus(false);
    }

    private void refreshWebView() {
        // The flag is cleared before reloading, so the next successful finish can show the WebView
        // again.
        mWebViewLoadFailed = false;
        mProgressBar.setLoadingStatus(true);
        mLoadFailLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mWebView.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful login, the body built here carries the session id, user id, the stored
        // mReloadUrl as redirectURL, and the international flag (1 or 0).
        if (requestCode == 99 && RESULT_OK == resultCode) {
            String accountId = AccountManager2.getInstance().account.wpsSid;
            long userId = AccountManager2.getInstance().account.userId;
            String params = "" + accountId
                    + "&userId=" + userId
                    + "&redirectURL=" + mReloadUrl
                    + "&internationalType=" + (ToastUtils.isInternational(this) ? 1 : 0);
            initWebViewSettings();

            // When mIsVipAct is true, the campaign URL reloads with GET through initParams and the
            // params above go unused; otherwise they are POSTed to the points-store home.
            if (mIsVipAct) {
                mWebView.loadUrl(initParams(mUrl));
            } else {
                loadUrl(IntegralWealthStoreFragment.integralHomeUrl, params, 3);
            }
        } else if (requestCode == 99 && resultCode == RESULT_CANCELED) {
            // A cancelled login POSTs to mHomeUrl instead.
            initLoadUrl(mHomeUrl, 3);
        } else if (requestCode == 606) {
            // Request 606 continues payment only for result 703, passing on the returned intent.
            // Request 100 with RESULT_OK opens payment directly.
            if (resultCode == 703) {
                VipLauncher.startPayMemberFromIntent(PromotionActivity.this, null, data);
            }
        } else if (requestCode == 100 &&
                RESULT_OK == resultCode) {
            VipLauncher.startPayMember(this, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Looks at the history entry just before the current one. For example, with history [home,
        // redirect, current] and mReloadUrl equal to the redirect's original URL, the index drops
        // from 2 to 1, canBack becomes false, and the activity's own back runs instead.
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
        boolean canBack = true;
        if (webBackForwardList != null) {
            int index = webBackForwardList.getCurrentIndex();
            if (index > 0) {
                index = index - 1;
                canBack = !webBackForwardList.getItemAtIndex(index).getOriginalUrl().equals(mReloadUrl);
            }
        }
        if (mWebView != null && mWebView.canGoBack() && canBack) {
            // The failure flag is cleared for the page being returned to.
            mWebViewLoadFailed = false;
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void notifyH5PayResult(String resultJson) {
        if (mWebView != null) {
            // Hands the payment result to the page's store action getVipPayResult. resultJson is
            // placed into the script as is, so it must be a valid JavaScript literal.
            ToastUtils.loadJavascript(mWebView, "javascript:window.vm.$store.dispatch('getVipPayResult'," + resultJson + ")");
        }
    }

    /**
     * Shares the title, des and url from the page's JSON, with missing keys becoming empty
     * strings. Empty or null input is ignored, and invalid JSON is only printed.
     */
    private void openShare(String jsonData) {
        JSONObject json;
        if (!TextUtils.isEmpty(jsonData)) {
            String title;
            String des;
            String url;
            try {
                json = new JSONObject(jsonData);
                title = json.optString("title");
                des = json.optString("des");
                url = json.optString("url");
                ShareDialog.shareContent(this, url, des, title,
                        null, 0, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (!mIsSync && !PromotionManager.getInstance().isDataStatisticsEnabled()) {
            DataStatisticsLauncher.startIfDue(PromotionActivity.this);
        }
        // Releases the pay launcher before the activity is torn down.
        PayLauncher.getInstance().release();
        super.onDestroy();
    }

    private void initLoadUrl(String url, int method) {
        // Builds a form-style body from the current account's session id and user id, the app
        // version code and the international flag, then hands it to loadUrl.
        String accountId = AccountManager2.getInstance().account.wpsSid;
        long userId = AccountManager2.getInstance().account.userId;
        int versionCode = MailUtils.getVersionCode(this);
        int internationalType = ToastUtils.isInternational(this) ? 1 : 0;
        AppInfo.getInstance(this);
        String params = "" + accountId
                + "&userId=" + userId
                + "&versionCode=" + versionCode
                + "&internationalType=" + internationalType;
        loadUrl(url, params, method);

    }

    private void loadUrl(String url, String postData, int method) {
        if (mWebView != null) {
            // Methods 3 and -1 POST the body as bytes in the platform default charset. Any other
            // method loads the URL with GET and drops the body.
            if (method == 3 || method == -1) {
                mWebView.postUrl(url, postData.getBytes());
            } else {
                mWebView.loadUrl(url);
            }
        }
    }
}
