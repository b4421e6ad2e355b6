/*
 * Hosts a WebView that opens the URL passed in the "webview_login_url" intent extra, after
 * rewriting it with GmailWebViewClient.doUrlReplace. Before loading, the WebView is routed through
 * a web proxy from GmailProxyServerConfig, which is fetched when none is stored. Each progress
 * update lets the shared GmailWebViewClient process the page and moves the progress bar forward.
 * On destroy, the proxy is reset, the WebView is stopped and destroyed, and all cookies are
 * removed.
 */
package com.velberia.email.activity.setup;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.GmailProxyServerConfig;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ProxyUtil;

public class GmailWebLoginActivity extends BaseActivity {

    private static final String TAG = "GmailWebLoginActivity";
    WebView mWebView;
    /**
     * Created in the constructor, so the same instance serves as the WebViewClient and is also
     * called from the chrome client's progress callback.
     */
    GmailWebViewClient webViewClient;
    ProgressBar mProgress;
    // 这个URL的地址是谷歌用于安全验证处理的页面
    private static final String GMAIL_LOGIN_VERIFI_URL = "https://accounts.google.com/LoginVerification?";

    public GmailWebLoginActivity() {
        webViewClient = new GmailWebViewClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActionbar is where mProgress is assigned, and onProgressChanged uses it.
        initActionbar();
        setContentView(R.layout.activity_webview_login);
        String url = getIntent().getStringExtra("webview_login_url");
        mWebView = (WebView) findViewById(R.id.gmail_login_verify_webview);
        // The proxy is applied before loadUrl, so the first request already uses it.
        useWebProxy(mWebView);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.e(TAG, "onJsAlert " + message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // processDocument runs on every progress step, not only at completion, so the
                // client sees the page while it is still loading.
                webViewClient.processDocument(view);

                mProgress.setProgress(newProgress);
                // Once loading reaches 100, the bar's background switches to the
                // dialog_transparent_bgcolor color.
                if (newProgress == 100) {
                    mProgress.setBackgroundColor(getResources().getColor(R.color.dialog_transparent_bgcolor));
                }
                LogUtils.d(TAG, view.getUrl() + " :: newProgress = " + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });



        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        url = GmailWebViewClient.doUrlReplace(url);
        mWebView.loadUrl(url);
    }

    private void useWebProxy(WebView mWebView) {
        GmailProxyServerConfig.GmailWebProxy webProxy = GmailProxyServerConfig.getGmailWebProxy(this);

        if (webProxy == null) {
            //无代理服务器配置信息，进行请求获取
            GmailProxyServerConfig.fetchGmailWebProxy(this);
            // The stored config is looked up again right after the fetch. If it is still null, the
            // WebView loads without a proxy.
            webProxy = GmailProxyServerConfig.getGmailWebProxy(this);
            if (webProxy == null) {
                return;
            }
        }

        //设置代理
        ProxyUtil.setProxy(mWebView, webProxy.getAddress(), webProxy.getPort());
    }

    private void initActionbar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View customNav = inflater.inflate(R.layout.gmail_web_login_actionbar, null);
            actionBar.setCustomView(customNav);
            // The home view inside the custom action bar acts as a back button that finishes the
            // activity.
            View v = customNav.findViewById(android.R.id.home);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mProgress = (ProgressBar) findViewById(R.id.web_progress);
        }
    }

    @Override
    protected void onDestroy() {
        // The proxy is reset first, while mWebView is still alive, before the WebView is stopped
        // and destroyed.
        ProxyUtil.resetProxy(mWebView);
        // 停止WebView加载并销毁WebView
        mWebView.stopLoading();
        mWebView.destroy();
        mWebView.clearCache(true);
        removeCookie();
        super.onDestroy();
    }

    /**
     * 删除全部Cookie
     */
    private void removeCookie(){
        // createInstance has to run before CookieSyncManager.getInstance() below, which throws
        // IllegalStateException if no instance was created.
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
    }

    /**
     * 重写点击返回，如果WebView可以后退且当前的URL不属于登录验证的界面，则使用WebView的
     * goback功能，否则直接退出当前Activity
     */
    @Override
    public void onBackPressed() {
        // For example, on a page under the login verification URL, Back leaves the activity
        // instead of stepping back to earlier pages.
        if (mWebView.canGoBack() && !mWebView.getUrl().startsWith(GMAIL_LOGIN_VERIFI_URL)) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
