/*
 * Hosts the course web page in a WebView laid out below the status bar and links it to the app's
 * account login and payment flows. onCreate configures the WebView, registers a JsBridge under the
 * name MailClassicCourse, and loads COURSE_URL. The page calls bridge methods, and the activity
 * answers by running the page's mailClassicCourse_loginCallback, _sessionCallback or
 * _payResultCallback functions through ToastUtils.loadJavascript. Login goes out through
 * startActivityForResult with request code 99 and returns in onActivityResult. The mIsFail flag is
 * set by the error callbacks and cleared by tapping the failure view, and onPageFinished uses it
 * to choose between showing the page and showing the failure view.
 */
package com.velberia.classiccourse;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.vip.pay.PayConstants;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayRequest;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WPSClassicCourseActivity extends BaseActivity {

    /**
     * Start page, and its scheme and host also decide which links isTrustedUrl keeps inside this
     * WebView.
     */
    private static final String COURSE_URL = "https://edu-m.example/?from=8";

    private WebView mWebView;
    private AccountManager2 mWpsManager;                        // 账号管理类
    /**
     * Holds this activity so the bridge and its posted runnables can start activities, change
     * orientation and finish.
     */
    private Activity mActivity;
    /**
     * Failure view shown in place of the WebView after a main-page load error; tapping it clears
     * the error and reloads.
     */
    private View mLoadfail;
    /**
     * Set by both onReceivedError variants and cleared only by the failure view's click handler.
     * onPageFinished still fires after a failed load, and the flag makes it keep the failure view
     * up instead of showing the broken page.
     */
    private boolean mIsFail;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoToolBarContentView(R.layout.classic_course_activity);

        mWebView = (WebView) findViewById(R.id.classic_course_webview);
        // The placeholder status bar view and the WebView's top margin both take the status bar
        // height, so the page begins below the system bar.
        View statusBar = findViewById(R.id.virtual_status);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = getStatusBarHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        lp.topMargin = getStatusBarHeight();

        mWpsManager = AccountManager2.getInstance();
        mActivity = this;

        WebSettings settings = mWebView.getSettings();
        // Script must run for the page to reach the MailClassicCourse bridge and receive its
        // callbacks.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        //隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        // Pages are always fetched from the network, not from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the course site load in this same WebView, so the bridge stays
                // available to them. A link with any other scheme or host goes to whatever app
                // handles ACTION_VIEW.
                if (isTrustedUrl(url)) {
                    view.loadUrl(url);
                } else {
                    // 其他站点的页面交给系统浏览器，不带 JS 桥打开
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returned in both branches, so the WebView never performs the navigation itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mIsFail) {
                    mLoadfail.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                } else {
                    mLoadfail.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mWebView.setVisibility(View.GONE);
                mLoadfail.setVisibility(View.VISIBLE);
                mIsFail = true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed images, scripts or other sub-resources are ignored, and only a failed
                // main document switches to the failure view.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWebView.setVisibility(View.GONE);
                mLoadfail.setVisibility(View.VISIBLE);
                mIsFail = true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
        // Every page loaded in this WebView can call JsBridge's @JavascriptInterface methods
        // through a global MailClassicCourse object.
        mWebView.addJavascriptInterface(new JsBridge(), "MailClassicCourse");
        mWebView.loadUrl(COURSE_URL);

        mLoadfail = findViewById(R.id.load_fail);
        mLoadfail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before reload so the next onPageFinished shows the page
                // unless a new error sets it again.
                mIsFail = false;
                mLoadfail.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });

    }

    /**
     * 是否是课程站点（起始页的协议和域名）的页面
     */
    private boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        // Only scheme and host are compared, case-insensitively; port, path and query are ignored.
        // An https URL on the same host with any path returns true. The same host over http
        // returns false, and so does a URL with no host, because equalsIgnoreCase(null) is false.
        Uri uri = Uri.parse(url);
        Uri course = Uri.parse(COURSE_URL);
        return course.getHost().equalsIgnoreCase(uri.getHost()) && course.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The client is removed before destroy so its callbacks no longer reach this
            // activity's views; the field is nulled afterwards.
            mWebView.setWebViewClient(null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
        // Releases the payment launcher that payClassicCourse starts with this activity.
        PayLauncher.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // Does nothing while the activity is finishing. Otherwise back steps through the WebView
        // history first and closes the activity only from the first page.
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 matches the request code loginWpsAccount uses. Only a successful login is passed to
        // the page, as the account's wpsSid or as '' when it has none.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                if (TextUtils.isEmpty(mWpsManager.getAccount().wpsSid)) {
                    ToastUtils.loadJavascript(mWebView, "javascript:mailClassicCourse_loginCallback('')");
                } else {
                    ToastUtils.loadJavascript(mWebView, "javascript:mailClassicCourse_loginCallback('" + mWpsManager.getAccount().wpsSid + "')");
                }
            }
        }
    }

    /**
     * js回调，做支付后处理
     */
    public void notifyPayResult(boolean isSuccess) {
        // Maps the outcome onto the page callback's argument: true gives 'paySuccess' and false
        // gives 'payFail'.
        String res = isSuccess ? "paySuccess" : "payFail";
        ToastUtils.loadJavascript(mWebView, "javascript:mailClassicCourse_payResultCallback('" + res + "')");
    }

    /**
     * Methods exposed to page script. WebView calls them on a background thread, so those that
     * start activities, change the window or finish post their work to the WebView's UI thread.
     */
    private class JsBridge {

        @JavascriptInterface
        public void getWpsAccountId() {
            // Returns nothing to the script; the answer arrives asynchronously through
            // sessionCallback as the wpsSid, or as '' when it is empty or null.
            if (TextUtils.isEmpty(mWpsManager.getAccount().wpsSid)) {
                ToastUtils.loadJavascript(mWebView, "javascript:mailClassicCourse_sessionCallback('')");
            } else {
                ToastUtils.loadJavascript(mWebView, "javascript:mailClassicCourse_sessionCallback('" + mWpsManager.getAccount().wpsSid + "')");
            }
        }

        @JavascriptInterface
        public boolean isWpsAccountLogin() {
            // Answered synchronously to the calling script, unlike the session id.
            return mWpsManager.isLoggedIn();
        }

        @JavascriptInterface
        public void loginWpsAccount() {
            if (mActivity != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mActivity, WPSLoginActivity.class);
                        // The login result returns in onActivityResult under this same code, 99.
                        mActivity.startActivityForResult(intent, 99);
                    }
                });
            }
        }

        @JavascriptInterface
        public void setOrientation(final int orientation) {
            if (mActivity != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        android.view.WindowManager.LayoutParams attr = getWindow().getAttributes();
                        // 0 requests landscape with the fullscreen and layout-no-limits flags set,
                        // and 1 requests portrait with both flags cleared. Any other value changes
                        // nothing.
                        if (orientation == 0) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            attr.flags |=   WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attr);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        } else if (orientation == 1) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            attr.flags &=   ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attr);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void makeToast(String msg) {
            if (mActivity != null) {
                ToastUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
            }
        }

        @JavascriptInterface
        public void back(final boolean isAnimation) {
            if (mActivity != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!ActivityUtils.isActivityFinishing(mActivity)){
                            // true closes the activity at once. false goes through onBackPressed,
                            // which first steps back in the page history.
                            if(isAnimation){
                                mActivity.finish();
                            }else{
                                mActivity.onBackPressed();
                            }
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void payClassicCourse(String payInfo) {
            // Does nothing without an activity or payload, and malformed JSON is only logged. The
            // payload is a JSON object using the pay_* keys read below.
            if (mActivity == null || TextUtils.isEmpty(payInfo)) return;
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(payInfo);
                String payNotifyUrlWx = jsonObj.optString("pay_notify_url_wx");
                String payNotifyUrlAli = jsonObj.optString("pay_notify_url_ali");
                String payTradeNo = jsonObj.optString("pay_trade_no");
                String payWay = jsonObj.optString("pay_way");

                // Alipay is the default, so an empty or unrecognised pay_way such as 'other' still
                // pays with PAY_ALI. Only 'wxpay_android' selects PAY_WX.
                PayConstants.PayType payType = PayConstants.PayType.PAY_ALI;
                if (!TextUtils.isEmpty(payWay)) {
                    if (payWay.equals("alipay_android")) {
                        payType = PayConstants.PayType.PAY_ALI;
                    } else if (payWay.equals("wxpay_android")) {
                        payType = PayConstants.PayType.PAY_WX;
                    }
                }

                // Both notify URLs are set whatever the channel, and the product is always
                // WPS_CLASS.
                PayRequest payRequest = new PayRequest();
                payRequest.product = PayConstants.PayType2.WPS_CLASS;
                payRequest.channel = payType;
                payRequest.wxNotifyUrl = payNotifyUrlWx;
                payRequest.aliNotifyUrl = payNotifyUrlAli;
                payRequest.orderId = payTradeNo;
                payRequest.title = jsonObj.optString("pay_title");
                payRequest.price = Float.parseFloat(jsonObj.optString("pay_sum"));
                payRequest.description = jsonObj.optString("pay_body");
                // Starts the payment with this activity; onDestroy releases the launcher.
                PayLauncher.getInstance().start(mActivity, payRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
