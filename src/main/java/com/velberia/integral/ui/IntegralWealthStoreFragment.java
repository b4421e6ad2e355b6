/*
 * Shows an integral store or home page in a WebView whose URL comes from the fragment arguments,
 * then the activity intent, then integralHomeUrl. setupView finds the layout views and calls
 * createWebView, which swaps in a freshly configured WebView, before loadUrl opens the page.
 * loadUrl picks one of three request styles by type. Pages call back through OnlyLoginCall,
 * registered as "duiba", to open login, payment, sharing or navigation. onActivityResult reacts to
 * the screens those calls start, and the loadFailed, currentUrl and needsRefresh fields carry
 * state between the WebView callbacks, the bridge and the lifecycle methods.
 */
package com.velberia.integral.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.js.OfoJsObject;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.mission.IntegralController;
import com.velberia.mail.utils.URLMapController;
import com.velberia.share.ShareDialog;
import com.velberia.skin.SkinUtils;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralWealthStoreFragment extends IntegralBaseFragment {

    /**
     * Starts as the view found in the layout, but createWebView destroys that one and replaces it
     * with a new instance added to container.
     */
    private WebView webView;
    private FrameLayout container;
    private View loadFailLayout;
    /**
     * Set by onReceivedError and cleared only by retryLoad; onPageFinished reads it to decide
     * whether the failure layout or the page is shown.
     */
    private boolean loadFailed;
    /**
     * Holds the failing URL, not a description, so that the retry click can reload it.
     */
    private String errorDescription;
    /**
     * The URL passed to setupView, reloaded after request 99 and by the returnHome bridge call.
     */
    private String currentUrl = "";
    private String url = null;
    private String loginData = null;
    private OnlyLoginCall loginCall;
    public static final String integralStoreUrl = URLMapController.duibaUrl();
    public static final String integralHomeUrl = URLMapController.loginSkipUrl();
    /**
     * Stays -1 only when there are no arguments; with arguments but no "type" key, Bundle.getInt
     * yields 0, which falls into the plain GET branch of loadUrl.
     */
    private int type = -1;
    /**
     * Selects which product ids and statistics events recharge and reward use.
     */
    private String fragmentTag;
    /**
     * Sent as internationalType in the POST body for types 3 and -1; updateInternationalType only
     * ever raises it to 1.
     */
    private int internationalType = 0;
    /**
     * Marks that missions must be fetched again when the fragment is destroyed; onDestroy clears
     * it after fetching.
     */
    private boolean needsRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            type = bundle.getInt("type");
            fragmentTag = bundle.getString("tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A type of -1 means the page is opened without a type argument, which is counted as its
        // own statistics event.
        if(type == -1){
            MailStatistics.logEvent("WPSMAIL_INTEGRAL_19");
        }
        View rootView = inflater.inflate(R.layout.wps_integral_stampstore_fragment, container, false);
        // Must run before setupView, because loadUrl puts internationalType into the request body.
        updateInternationalType();
        // An argument URL wins; otherwise the intent extra is used, and integralHomeUrl is the
        // last fallback.
        if (url == null) {
            url = getActivity().getIntent().getStringExtra("url");
            if (url != null) {
                setupView(rootView, url);
            } else {
                setupView(rootView, integralHomeUrl);
            }
        } else {
            setupView(rootView, url);
        }
        return rootView;
    }

    public void updateInternationalType() {
        if(ToastUtils.isInternational(context))
            internationalType = 1;
    }

    public WebView getWebView(){
        return webView;
    }

    public View getLoadFailLayout(){
        return loadFailLayout;
    }

    public void setupView(View rootView, final String url) {
        currentUrl = url;
        container = (FrameLayout) rootView.findViewById(R.id.container);
        webView = (WebView) rootView.findViewById(R.id.webView);
        loadFailLayout = rootView.findViewById(R.id.webview_load_fail_layout);
        // An empty listener makes the failure layout consume taps until onReceivedError replaces
        // it with a retry listener.
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Registers the WebView found in the layout; createWebView replaces that instance right
        // after this call.
        if (getActivity() instanceof WPSIntegralActivity) {
            ((WPSIntegralActivity) getActivity()).setWebView(webView);
        }
        createWebView();
        loadUrl(url);
    }

    /**
     * Clears container, destroys the current WebView and builds a new one with JavaScript, DOM
     * storage, no zoom and no cache, then attaches the bridge and both clients. onActivityResult
     * also calls it, so a reload after request 99 starts from a blank WebView with a new bridge
     * object.
     */
    private WebView createWebView() {
        container.removeAllViews();
        webView.destroy();
        webView = null;
        webView = new WebView(getActivity());
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 开启JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 开启JavaScript弹窗
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小：
        settings.setSupportZoom(false); // 不支持页面缩放
        settings.setBuiltInZoomControls(false); // 隐藏缩放按钮
        settings.setDisplayZoomControls(false); // 隐藏缩放按钮
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // A new bridge is made for each WebView so that it is bound to the instance that is being
        // created.
        loginCall = new OnlyLoginCall(getActivity());
        loginCall.setWebView(webView,null);
        webView.addJavascriptInterface(loginCall, "duiba");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                MailUtils.showSslErrorDialog(sslErrorHandler, webView.getContext());
            }

            // Because only retryLoad clears loadFailed, every page that finishes after an error
            // keeps the failure layout shown and the WebView hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadFailed) {
                    if (loadFailLayout != null) {
                        loadFailLayout.setVisibility(View.VISIBLE);
                    }
                    if (webView != null) {
                        webView.setVisibility(View.GONE);
                    }
                } else {
                    if (loadFailLayout != null
                            && loadFailLayout.getVisibility() == View.VISIBLE) {
                        loadFailLayout.setVisibility(View.GONE);
                    }
                    if (webView != null
                            && webView.getVisibility() == View.GONE) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                errorDescription = failingUrl;
                loadFailLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadFailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryLoad(errorDescription);
                    }
                });
            }

            // This overload serves older API levels and the WebResourceRequest one serves newer
            // ones, so both inject the bridge before each resource request.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                loginCall.inject(webView);
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                loginCall.inject(webView);
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });
        // Forwards each page title to the host activity's title when that activity is a
        // WPSIntegralActivity.
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Activity activity = getActivity();
                if (activity instanceof WPSIntegralActivity) {
                    ((WPSIntegralActivity) activity).setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(mWebChromeClient);
        container.addView(webView);
        return webView;
    }

    /**
     * Resets the flag before loading, so onPageFinished shows the page again if the retry
     * succeeds.
     */
    private void retryLoad(String failedUrl) {
        loadFailed = false;
        webView.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        loadUrl(failedUrl);
        webView.clearHistory();
    }

    /**
     * Types 3 and -1 POST account data, type 4 appends account data to the URL, and every other
     * type loads the URL unchanged; nothing happens when there is no WebView.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            // The form body holds wpsSid, userId, versionCode and internationalType, encoded with
            // the platform default charset by getBytes().
            if (type == 3 || type == -1) {
                String params = "";
                params = params + AccountManager2.getInstance().account.wpsSid + "&userId="
                        + AccountManager2.getInstance().account.userId + "&versionCode=" + com.velberia.mail.utils.MailUtils.getVersionCode(context)
                                + "&internationalType=" + internationalType;
                webView.postUrl(url, params.getBytes());
            } else if(type == 4){
                String urlSuffix = "";
                // The separator depends on the URL: "page" gets "?", "page?a=1" gets "&", and
                // "page?" gets nothing added.
                if(url.contains("?") && !url.contains("=")) {
                    urlSuffix += "";
                } else if (url.contains("?") && url.contains("=")){
                    urlSuffix +="&";
                } else
                    urlSuffix += "?";
                // Account values are appended only when logged in; otherwise only the separator is
                // added.
                if(AccountManager2.getInstance().isLoggedIn()){
                    urlSuffix += "";
                    urlSuffix += AccountManager2.getInstance().account.wpsSid;
                    urlSuffix +="";
                    urlSuffix += AccountManager2.getInstance().account.userId;
                }
                webView.loadUrl(url + urlSuffix);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * 打开Vip移动端
     */
    private void openVipPurchase() {
        // Passes this fixed set of three product ids to the payment screen.
        String[] vipProductId = {"WPSMAIL_VIP_26", "WPSMAIL_VIP_27", "WPSMAIL_VIP_28"};
        VipLauncher.startPayMember(getActivity(), vipProductId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            String originalUrl = webView.getOriginalUrl();
            // If the bridge handles the page's original URL, it returns true and every request
            // code below is ignored.
            if(loginCall.handleUrlParamsType(originalUrl,"")){
                return;
            }
        }

        // Example: request 99 with a non-OK result skips this branch and the next two, then
        // reaches the last branch and calls callFragment(4).
        if (requestCode == 99 && Activity.RESULT_OK == resultCode) { // 绑定微信成功后重新加载页面
            if(!IntegralController.isMissionDone(context, 8)) {
                IntegralController.completeMission(context, 8L, 101);
            }
            // Builds a new WebView and reloads currentUrl so that the page reflects the result.
            createWebView();
            loadUrl(currentUrl);
            if(type != 4){
                needsRefresh = true;
            }
        } else if(requestCode == 606){
            if(resultCode == 703){
                VipLauncher.startPayMemberFromIntent(getActivity(), null, data);
            }
        } else if(requestCode == 100 && Activity.RESULT_OK == resultCode){
            openVipPurchase();
        } else if (requestCode != 11 && Activity.RESULT_OK != resultCode) {
            callback.callFragment(4);
        }
    }

    private void openLogin(){
        CloudFileHelper.startLoginActivity(context);
    }

    /**
     * Leaves the page by asking the callback from the base class for fragment 3.
     */
    private void goBack() {
        callback.callFragment(3);
    }

    /**
     * Expects JSON with title, des and url keys; missing keys become empty strings through
     * optString, while empty or malformed data only logs a stack trace.
     */
    private void openShare(String data){

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String title = json.optString("title");
                String content = json.optString("des");
                String link = json.optString("url");
                ShareDialog.shareContent(getActivity(),link,content, title, null, 0, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Refreshes the account state while leaving, then fetches missions once if a reload after
        // request 99 marked them stale.
        AccountManager2.getInstance().requestIfLoggedIn();
        if(needsRefresh) {
            IntegralController.fetchMissions(getActivity(), 101);
            needsRefresh = false;
        }
        // Unregisters the WebView from the host activity before the fragment goes away.
        if (getActivity() instanceof WPSIntegralActivity) {
            ((WPSIntegralActivity) getActivity()).setWebView(null);
        }
        PayLauncher.getInstance().release();
        super.onDestroy();
    }

    /**
     * Methods are called by page scripts on the JavaScript bridge thread, so those that touch
     * views or start screens are posted through mWebView to the UI thread.
     */
    public class OnlyLoginCall extends OfoJsObject {

        public OnlyLoginCall(Activity activity) {
            super(activity);
        }

        /**
         * Stores the page's data and opens the login screen; the result comes back through
         * onActivityResult.
         */
        @JavascriptInterface
        public void duibaLogin(String data) {
            loginData = data;
            openLogin();
        }

        @JavascriptInterface
        public void reLogin(String data) {
            loginData = data;
            openLogin();
        }

        /**
         * Reloads currentUrl with the same request style that loadUrl chose for the first load.
         */
        @JavascriptInterface
        public void returnHome() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    IntegralWealthStoreFragment.this.loadUrl(currentUrl);
                }
            });
        }

        @JavascriptInterface
        public void getBack(String data) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @JavascriptInterface
        public void vipOpen() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    openVipPurchase();
                }
            });
        }

        @JavascriptInterface
        public void mailMall() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    IntegralNavigator.openIntegralCenter(IntegralWealthStoreFragment.this.getActivity());
                }
            });
        }

        /**
         * fragmentTag picks both the product id set and the statistics event, so the two always
         * change together.
         */
        @JavascriptInterface
        public void recharge() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String[] vipProductId;
                    if("VipNonMemberFragment".equals(fragmentTag)){
                        vipProductId = new String[]{"WPSMAIL_VIP_3C", "WPSMAIL_VIP_3D", "WPSMAIL_VIP_3E"};
                        MailStatistics.logEvent("WPSMAIL_VIP_2C");
                    }else{
                        vipProductId = new String[]{"WPSMAIL_VIP_3F", "WPSMAIL_VIP_40", "WPSMAIL_VIP_41"};
                        MailStatistics.logEvent("WPSMAIL_VIP_2E");
                    }
                    VipLauncher.startPayMember(IntegralWealthStoreFragment.this.getActivity(), vipProductId);
                }
            });
        }

        /**
         * Does nothing for any URL that URLMapController.isOwnHostUrl rejects; the check runs
         * before anything is posted.
         */
        @JavascriptInterface
        public void reward(final String url) {
            if (!URLMapController.isOwnHostUrl(url)) {
                return;
            }
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the page with type 3, so the new fragment loads it through the POST
                    // branch of loadUrl.
                    IntegralNavigator.openWebPage(IntegralWealthStoreFragment.this.getActivity(), url, 3);
                    if ("VipNonMemberFragment".equals(fragmentTag)) {
                        MailStatistics.logEvent("WPSMAIL_VIP_2D");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_VIP_2F");
                    }
                }
            });
        }

        /**
         * Reacts only to the exact string "vip"; any other value, including null, does nothing.
         */
        @JavascriptInterface
        public void vip_toPay(String data) {
            if ("vip".equals(data)) {
                VipLauncher.startPayMember(IntegralWealthStoreFragment.this.getActivity(), null);
            }
        }

        @JavascriptInterface
        public void vip_toLogIn() {
            openLogin();
        }

        @JavascriptInterface
        public void open_skin() {
            SkinUtils.openSkinActivity(IntegralWealthStoreFragment.this.getActivity());
        }

        /**
         * The payload is passed unchanged to openShare, which parses it on the UI thread.
         */
        @JavascriptInterface
        public void open_share(final String data) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    openShare(data);
                }
            });
        }
    }
}
