/*
 * Hosts the launch-flow introduction page in a WebView inside the launch host. onCreateView
 * inflates the layout, enables JavaScript and DOM storage, and exposes a
 * ProductIntroductionCallback bridge as guideObject. It then loads an account-decorated member URL
 * and installs clients that track whether loading succeeded. Error callbacks set the loadFailed
 * flag and a retry clears it; onPageFinished reads it to show either the page or the failure view.
 * Bridge methods called from the page end the introduction through host.dismissAndJump, and pay
 * results return through notifyH5PayResult as a JavaScript dispatch. onDestroy releases the pay
 * launcher, clears web storage and destroys the WebView.
 */
package com.velberia.email.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.js.PayJsObject;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayManager;
import com.velberia.wpsaccount.WpsAccountHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导页web页.
 */
public class IntroduceWebFragment extends LaunchFragment implements PayManager.H5PayListener {

    private ImageView firstFrame;
    private WebView webView;
    private View loadingView;
    private View loadFailView;
    /**
     * Set by main-frame and SSL errors and cleared by tapping the failure view; read when a page
     * finishes to choose which view to show.
     */
    private boolean loadFailed;
    private View rootView;
    /**
     * Bound to the looper of the thread that constructs the fragment; bridge methods run on the
     * WebView's JavaScript thread and use it to post view changes.
     */
    private Handler handler = new Handler();

    public static IntroduceWebFragment newInstance() {
        return new IntroduceWebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_introduce_web, container, false);

        firstFrame = (ImageView) rootView.findViewById(R.id.first_frame);
        webView = (WebView) rootView.findViewById(R.id.product);
        loadingView = rootView.findViewById(R.id.loading_progress);
        loadFailView = rootView.findViewById(R.id.load_fail);
        // Retry clears the failure flag before reloading, so a successful reload shows the page
        // instead of the failure view again.
        loadFailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadFailed = false;
                loadFailView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(getActivity().getResources().getColor(R.color.main_background_color));

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the guideObject bridge. DOM storage lets the page keep local
        // state, which onDestroy wipes with WebStorage.deleteAllData.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        ProductIntroductionCallback introductionCallback;
        introductionCallback = new ProductIntroductionCallback(getActivity());

        introductionCallback.setWebView(webView, null);
        // Page scripts reach the annotated methods of this object as window.guideObject.
        webView.addJavascriptInterface(introductionCallback, "guideObject");

        String url = null;

        // 判断系统版本进行对应的引导界面展示
        if (!isLegacyDevice()) {
            firstFrame.setVisibility(View.GONE);
            url = WpsAccountHelper.buildAccountUrl(URLMapController.newMemberUrl(), getActivity());
        } else {
            firstFrame.setVisibility(View.GONE);
            url = WpsAccountHelper.buildAccountUrl(URLMapController.newMemberUrl(), getActivity());
        }

        // Clients and the loading view are set up only when a URL was built; with an empty URL
        // nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            loadingView.setVisibility(View.VISIBLE);

            // The Referer is the introduction URL itself and is attached only to loads of the
            // first payment prefix in shouldOverrideUrlLoading.
            final Map<String, String> headers = new HashMap<>();
            headers.put("Referer", url);


            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    super.onPermissionRequest(request);
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingView.setVisibility(View.GONE);
                    showLoadState(!loadFailed);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Failures of subresources such as images or scripts are passed on without
                    // touching the views, so they never replace a rendered page.
                    if (!request.isForMainFrame()) {
                        super.onReceivedError(view, request, error);
                        return;
                    }
                    // A main-frame ERR_UNKNOWN_URL_SCHEME while the current URL contains the
                    // payment keyword counts as success. There the page tried a non-HTTP app
                    // scheme the WebView cannot open, so the page stays visible.
                    if (view.getUrl() != null && view.getUrl().contains("alipay") &&
                            error.getDescription().toString().contains("ERR_UNKNOWN_URL_SCHEME")) {
                        showLoadState(true);
                        loadFailed = false;
                    } else {
                        showLoadState(false);
                        loadFailed = true;
                    }
                    super.onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = false;
                    if (TextUtils.isEmpty(url)) {
                        result = false;
                    } else if (url.startsWith("https://wx.tenpay.com")) {
                        view.loadUrl(url, headers);
                        result = true;
                    } else if (url.startsWith("weixin://wap/pay") || url.startsWith("alipays://platformapi/")) {
                        // If no installed app handles the scheme, startActivity throws; the
                        // exception is logged and the URL still counts as handled, so the WebView
                        // does not try to load it.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.e(e.toString());
                        }
                        result = true;
                    } else {
                        view.loadUrl(url);
                        result = true;
                    }
                    return result;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Marks the failure before calling super, whose default WebViewClient handling
                    // cancels the load.
                    showLoadState(false);
                    loadFailed = true;
                    super.onReceivedSslError(view, handler, error);
                }
            });
        }

        (rootView.findViewById(R.id.skip)).setVisibility(View.GONE);
        (rootView.findViewById(R.id.skip_button)).setVisibility(View.VISIBLE);
        (rootView.findViewById(R.id.skip_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }

    @Override
    public void notifyH5PayResult(String result) {
        // The result is concatenated unquoted into the script, so it must already be a valid
        // JavaScript literal such as a JSON object.
        ToastUtils.runJavascript(webView, "javascript:window.vm.$store.dispatch('getVipPayResult'," + result + ")");
    }

    /**
     * 判断系统版本
     * @return true:版本号小于等于4.4 false:版本号大于4.4
     */
    private boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT <= 19;
    }

    /**
     * Any call also hides the loading spinner. Success shows the WebView, and failure swaps in the
     * tap-to-retry view.
     */
    private void showLoadState(boolean success) {
        loadingView.setVisibility(View.GONE);
        if (success) {
            loadFailView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            loadFailView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PayLauncher.getInstance().release();

        WebStorage.getInstance().deleteAllData();
        ((ViewGroup) rootView).removeView(webView);
        // Exceptions while tearing down the WebView are swallowed, so onDestroy always returns
        // normally.
        try {
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
        }
    }

    /**
     * JavaScript bridge registered as guideObject. Its annotated methods are invoked from page
     * script off the UI thread, which is why dismissChild posts its view change through handler.
     */
    class ProductIntroductionCallback extends PayJsObject {

        public ProductIntroductionCallback(Activity downloadVipActivity) {
            super(downloadVipActivity);
        }

        @JavascriptInterface
        public void finish() {
            // Lets the page end the introduction; the host then finishes or routes to the next
            // screen.
            host.dismissAndJump();
        }

        @JavascriptInterface
        public void dismissChild() {
            if (firstFrame != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the first frame while keeping its layout space.
                        firstFrame.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void login() {
        }

        @JavascriptInterface
        public void jump() {
            // Opens the VIP screen first, then ends the introduction so the host leaves the launch
            // flow.
            VipLauncher.launchIntent(mActivity, null);
            host.dismissAndJump();
        }

        @Override
        @JavascriptInterface
        public void jumpPage(String jumpPage, String mode, boolean checkLogin, String params) {
            // The parent performs the navigation first, and the introduction is dismissed
            // afterwards.
            super.jumpPage(jumpPage, mode, checkLogin, params);
            host.dismissAndJump();
        }

        @JavascriptInterface
        public void onPaySuccess() {
        }
    }
}
