/*
 * Shows the user's order page in an embedded WebView, with a custom action bar, a failure view
 * that retries on tap, and a page script object for payments. Opening it requires a logged-in
 * account; otherwise the login screen is started instead. onCreate builds the action bar, finds
 * the views, configures the WebView and loads a URL carrying the account's sid, the user id and
 * the OS level. Load errors set a flag that onPageFinished turns into the failure view, and
 * payment results reach the page through a script call in notifyH5PayResult.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.js.PayJsObject;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.vip.pay.PayManager;
import com.velberia.wpsaccount.account.AccountManager2;

public class OrderH5Activity extends BaseActivity implements PayManager.H5PayListener {
    private FrameLayout mWebContainer;
    private WebView mWebView;
    private OrderH5JsObject mJsObject;
    private View mFailView;
    private Toolbar mToolBar;
    private View mActionBarView;
    private TextView mActionBarTitle;
    /**
     * Set by a main-frame load error and read in onPageFinished; only a tap on the failure view
     * clears it.
     */
    private boolean mIsFail = false;

    public static void startOrderH5Activity(Context context) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, OrderH5Activity.class));
        } else {
            CloudFileHelper.startLoginActivity(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_h5);
        // Order matters: initWebViewSetting uses the views found by initialView and starts the
        // page load itself.
        showNormalActionBar();
        initialView();
        initWebViewSetting();
    }

    /**
     * 初始化view相关操作
     */
    private void initialView() {
        mWebContainer = (FrameLayout) findViewById(R.id.container);
        mWebView = (WebView) findViewById(R.id.order_webview);
        mFailView = findViewById(R.id.load_fail);
    }

    /**
     * 初始化webView相关配置
     */
    private void initWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBlockNetworkImage(false);//是否阻塞加载网络图片  协议http or https
        webSettings.setDomStorageEnabled(true);
        // Fixed at 100 so page text does not scale with the system font size.
        webSettings.setTextZoom(100);
        // Always loads from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The mixed-content setter exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String orderHost = Uri.parse(URLMapController.orderIndexUrl()).getHost();
                if (orderHost != null && orderHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Applies the outcome recorded during loading once the page finishes, so a failed
                // load keeps the failure view up.
                if (!ActivityUtils.isActivityFinished(OrderH5Activity.this)) {
                    if (mIsFail) {
                        mFailView.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                    } else {
                        mFailView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Error callback with integer codes; it marks the whole load as failed.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!ActivityUtils.isActivityFinished(OrderH5Activity.this)) {
                    mWebView.setVisibility(View.GONE);
                    mFailView.setVisibility(View.VISIBLE);
                    mIsFail = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from subresources such as images are ignored; only a main-frame failure
                // switches to the failure view.
                if (request.isForMainFrame() && !ActivityUtils.isActivityFinished(OrderH5Activity.this)) {
                    mWebView.setVisibility(View.GONE);
                    mFailView.setVisibility(View.VISIBLE);
                    mIsFail = true;
                }
            }
        });
        // Passes titles through unchanged; the action bar keeps the fixed title set earlier.
        WebChromeClient mWebChrome = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        mWebView.setWebChromeClient(mWebChrome);

        mJsObject = new OrderH5JsObject(this);
        mJsObject.setWebView(mWebView, null);
        // The payment script object is registered before the first load so that the page can reach
        // it under this name.
        mWebView.addJavascriptInterface(mJsObject, "duiba");
        String url = initUrl();
        mWebView.loadUrl(url);
        mFailView = findViewById(R.id.load_fail);
        // Tapping the failure view clears the flag and reloads the current page.
        mFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFail = false;
                mFailView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();

            }
        });
    }

    /**
     * Builds the page URL from the order base address plus query parameters; the base must not
     * already hold a query string, since a "?" is appended. When logged in with sid s1, user id 42
     * and API 28, the tail is ?w=s1&u=42&ov=28; when logged out it is ?w=&u=&ov=28.
     */
    public String initUrl() {
        String url = URLMapController.orderIndexUrl() + "?";
        if (AccountManager2.getInstance().isLoggedIn()) {
            url += "w=" + AccountManager2.getInstance().account.wpsSid + "&u=" + AccountManager2.getInstance().account.userId;
        } else {
            url += "w=&u=";
        }
        url += "&ov=" + Build.VERSION.SDK_INT;
        return url;
    }

    /**
     * 使用默认actionbar背景
     */
    public void showNormalActionBar() {
        mToolBar = getToolBar();
        // Does nothing when the base activity provides no toolbar.
        if (mToolBar != null) {
            mActionBarView = getLayoutInflater().inflate(R.layout.archive_list_actionbar_view, null);
            mActionBarView.findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderH5Activity.this.onBackPressed();
                }
            });
            mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT));
            mActionBarTitle = (TextView) mActionBarView.findViewById(R.id.ab_title);
            mActionBarTitle.setText(R.string.my_order_pay_h5);
            // The toolbar's parent is passed, so the background set below applies to that parent
            // view.
            dynamicAddCustomizeActionBarView((View) mToolBar.getParent());
        }
    }

    /**
     * Hands four views to dynamicAddView, each with an attribute name and a resource: the bar
     * background, and the colors of the title, the remote_logout view and the home icon.
     */
    private void dynamicAddCustomizeActionBarView(View toolbar) {
        dynamicAddView(toolbar, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarView.findViewById(R.id.ab_title), "textColor", R.color.t2, true);
        dynamicAddView(mActionBarView.findViewById(R.id.remote_logout), "textColor", R.color.t2, true);
        dynamicAddView(toolbar.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 102 reloads the page with a freshly built URL, so
        // changed account values reach the page.
        if (requestCode == 102 && Activity.RESULT_OK == resultCode) {
            String url = initUrl();
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before it is torn down, and the field is
        // cleared afterwards.
        if (mWebContainer != null) {
            mWebContainer.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.setWebViewClient(null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void notifyH5PayResult(String message) {
        // message is inserted as is as the second argument of a page dispatch call, so it must
        // already be a valid script expression, such as an object literal.
        ToastUtils.evaluateJavascript(mWebView, "javascript:window.vm.$store.dispatch('getVipPayResult'," + message + ")");
    }

    /**
     * Adds nothing to PayJsObject; it is the object registered with the page.
     */
    class OrderH5JsObject extends PayJsObject {
        public OrderH5JsObject(Activity context) {
            super(context);
        }
    }
}
