package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.controller.LoginController;
import com.velberia.email.mail.internet.OAuthResults;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QQWebView implements WebViewAction, LoaderManager.LoaderCallbacks<OAuthResults.OAuthResult>, SetupResultCallback {
    private boolean mFromAddAccount;
    private SetupData mSetupData;
    private ProviderConfig mLoginProvider;
    private ProviderConfig mLoginProviderHead;
    private String mProviderName;
    private int mFlowMode;
    private boolean mIsFromBill;
    private String mb2Url = "https://aq.qq.com";
    private AccountSetupOptionsController mOptionsUtils;
    private KingSoftProgressBar progressBar;
    private final OAuthAuthenticationActivity mActivity;
    private RelativeLayout mFailLayout;
    private TopBarController barController;
    private String mCode;
    private String mEmail;
    WebView mWebView;
    Handler mHandler;
    private String mSpcache = "";
    private String mTs = "";
    private boolean mWebViewLoadFailed;
    private CustomThreadPoolFactory sThreadFactory;
    private ExecutorService sThreadPool;

    private String pass;
    private ProgressDialog mProgress;

    private static final int LOGIN_TIMEOUT = 30000;

    private static final int DEFAULT_PASS = 1;

    private static final int INDEPENDENT_PASS = 2;

    private static final int AUTHCODE_PASS = 3;

    public QQWebView(OAuthAuthenticationActivity activity, WebView webView, View convertView) {
        this.mWebView = webView;
        this.mActivity = activity;
        mHandler = new Handler();
        initWebViewSettings(convertView, "");
        barController = new TopBarController(activity, this,
                convertView.findViewById(R.id.qq_top_bar));
        sThreadFactory = new CustomThreadPoolFactory("WebViewCheckAccountLoginTask");
        sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);
    }

    private void initWebViewSettings(View convertView, String url) {
        initLoadViews(convertView);

        this.mWebView.setWebViewClient(new MyWebViewClient());

        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    loadFinished();
                }
            }
        });
        WebSettings settings = this.mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:52.0) Gecko/20100101 Firefox/52.0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        this.mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        loadLocalLogin();
        this.mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handleDialogWindow();
                }
                return false;
            }
        });
    }

    private void initLoadViews(View convertView) {
        mFailLayout = (RelativeLayout) convertView.findViewById(R.id.webview_load_fail_layout);
        mFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebViewLoadFailed = false;
                loadStarted();
                mWebView.reload();
            }
        });

        progressBar = (KingSoftProgressBar) convertView.findViewById(R.id.loading_process_bar);
    }

    private void loadLocalLogin() {
        mWebView.clearCache(true);
        mWebView.loadUrl("file:///android_asset/qqlogin.html");
    }

    private void loadLocalIndependent() {
        mWebView.clearCache(true);
        mWebView.loadUrl("file:///android_asset/qqIndependent.html");
    }

    private void loadStarted() {
        if (barController.getState() < 3) {
            mWebView.setVisibility(View.GONE);
            mFailLayout.setVisibility(View.GONE);
            progressBar.setLoadingStatus(false);
            barController.hideTopBar();
        }
    }

    private void loadFinished() {
        Utility.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mWebViewLoadFailed) {
                    mWebView.setVisibility(View.VISIBLE);
                    mFailLayout.setVisibility(View.GONE);
                    barController.showTopBar();
                } else {
                    loadFailed();
                }
                progressBar.setLoadingStatus(false);
            }
        }, 200L);
    }

    private void loadFailed() {
        mWebViewLoadFailed = true;
        mWebView.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.VISIBLE);
        progressBar.setLoadingStatus(false);
        barController.hideTopBar();
    }

    @Override
    public String getMail() {
        return mEmail;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String regex = "sid=([^,]*),";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                mCode = matcher.group(1);
            }
            if (!TextUtils.isEmpty(mCode) && !url.startsWith("https://set1.mail.qq.com/cgi-bin/frame_html?t=frame_html&") && !url.contains("cgi-bin/autoactivation")) {
                url = "https://set1.mail.qq.com/cgi-bin/frame_html?t=frame_html&sid=" + mCode.substring(0, mCode.length() - 8) + "&url=/cgi-bin/setting4?fun=list";
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String regex = "sid=([^,]*),";
            Pattern pattern = Pattern.compile(regex);
            String url = request.getUrl().toString();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                mCode = matcher.group(1);
            }
            if (!TextUtils.isEmpty(mCode) && !url.startsWith("https://set1.mail.qq.com/cgi-bin/frame_html?t=frame_html&") && !url.contains("cgi-bin/autoactivation")) {
                url = "https://set1.mail.qq.com/cgi-bin/frame_html?t=frame_html&sid=" + mCode.substring(0, mCode.length() - 8) + "&url=/cgi-bin/setting4?fun=list";
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadStarted();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Utilities.handleWebviewSslError(handler, mActivity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            parseAccountFromUrl(url);
            barController.setTopBarState(getCurrentState(url));
            if (barController.getCount() > 1) {
                KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_0A");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_09");
            }

            updateFormScript(view);
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:var innerHTML = document.getElementsByTagName('html')[0].innerHTML;\n");
            builder.append( "if (innerHTML != null && window.sourceWatchDog == null) { \n");
            builder.append(" window.local_obj.showSourceOnce('<head>'+ innerHTML + '</head>');\n");
            builder.append("window.sourceWatchDog = true;}");

            builder.append("var subWindow = window.frames[\"mainFrame\"];\n");
            builder.append("if(subWindow){\n");
            builder.append("   var subConDoc = subWindow.document;\n");
            builder.append("   var frameET = subConDoc.getElementById(\"scrollContainer\"); \n");
            builder.append("   var popInfo = subConDoc.getElementById(\"pop3Info\");\n");
            builder.append("   if(frameET) {\n");
            builder.append("      console.log(\"found\"); \n");
            builder.append("      if (popInfo) {\n");
            builder.append("        console.log(popInfo.offsetTop); \n");
            builder.append("        frameET.scrollTop = popInfo.offsetTop;\n");
            builder.append("      } else {\n");
            builder.append("        frameET.scrollTop = 1000;\n");
            builder.append("      }\n");
            builder.append("    } else {\n");
            builder.append("      console.log(\"not found\");\n");
            builder.append("    }\n");
            builder.append("}");
            builder.append("var inputP = document.getElementById('p');\n");
            builder.append("var loginBtn = document.getElementById('go');\n");
            builder.append("var inputU = document.getElementById('u');\n");
            builder.append("if (loginBtn && inputP && inputU) {\n");
            builder.append("    window.local_obj.noticeApp('1');\n");
            builder.append("    inputU.value = window.local_obj.getMail();\n");
            builder.append("    loginBtn.onclick = function(event){\n");
            builder.append("        window.local_obj.loginSave(inputU.value, inputP.value);\n");
            builder.append("    };\n");
            builder.append("    inputP.onkeydown = function(event){\n");
            builder.append("        if (event.keyCode === 13 ){\n");
            builder.append("            window.local_obj.loginSave(inputU.value, inputP.value);\n");
            builder.append("        }\n");
            builder.append("    };\n");
            builder.append("}\n");
            builder.append("var usernameLabel = document.querySelector('.username_immutable');\n");
            builder.append("if (usernameLabel) {    ");
            builder.append("usernameLabel.innerHTML=window.local_obj.getMail();    ");
            builder.append("document.querySelector('input[name=clientaddr]').value=window.local_obj.getMail();    ");
            builder.append("var spcache = document.querySelector('input[name=spcache]');\n");
            builder.append("    var ts = document.querySelector('input[name=ts]');\n");
            builder.append("    spcache.value = window.local_obj.getSpcache();\n");
            builder.append("    ts.value = window.local_obj.getTS();\n");
            builder.append("    var pwd1 = document.getElementById('pp');\n");
            builder.append("    var submitBtn1 = document.getElementById('btlogin');\n");
            builder.append("    if (submitBtn1 && pwd1) {\n");
            builder.append("        submitBtn1.onclick = function(){");
            builder.append("           window.local_obj.saveBasePass(pwd1.value);\n");
            builder.append("        };\n");
            builder.append("        submitBtn1.onkeydown = function(event){\n");
            builder.append("            if (event.keyCode === 13 ){\n");
            builder.append("                window.local_obj.saveBasePass(pwd1.value);\n");
            builder.append("            }\n");
            builder.append("        };\n");
            builder.append("     }");
            builder.append("}");
            builder.append("var pwd = document.getElementById('pwd');\n");
            builder.append("var submitBtn = document.getElementById('submitBtn');\n");
            builder.append("if (submitBtn && pwd) {\n");
            builder.append("    window.local_obj.noticeApp('2');\n");
            builder.append("    submitBtn.onclick = function(){");
            builder.append("       window.local_obj.saveBasePass(pwd.value);\n");
            builder.append("    };\n");
            builder.append("}\n");

            triggerJavaScript(view, builder.toString());
            super.onPageFinished(view, url);

            if (url.contains("w.mail.qq.com/cgi-bin/loginpage?")) {
                loadLocalIndependent();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            handleDialogWindow();
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            handleDialogWindow();
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    private void triggerCheckCode() {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:var subConDoc = window.frames[\"mainFrame\"].document;\n");
        builder.append( "var subWindow = window.frames[\"mainFrame\"];\n");
        builder.append( "if (subWindow) {\n");
        builder.append("    var subConDoc = subWindow.document;\n");
        builder.append("    if (subConDoc) {\n");
        builder.append("        var popInfo = subConDoc.getElementsByClassName(\"infobar infobar_tip\");\n");
        builder.append("        if (popInfo) {\n");
        builder.append("            var es = popInfo[0].getElementsByTagName(\"a\");\n");
        builder.append("            console.log(es.length);\n");
        builder.append("            es[1].click();\n");
        builder.append("        } else {\n");
        builder.append("           console.log(\"not found\");\n");
        builder.append("        }\n");
        builder.append("   }\n");
        builder.append("}\n");
        triggerJavaScript(mWebView, builder.toString());
    }

    @Override
    public void init(String providerName, String mail, int flowMode, boolean isFromBill, boolean fromAddAccount, boolean withoutProxy) {
        this.mProviderName = providerName;
        this.mFromAddAccount = fromAddAccount;
        this.mFlowMode = flowMode;
        this.mIsFromBill = isFromBill;
        this.mSetupData = new SetupData(mFlowMode);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setProvider(String id, ProviderConfig provider) {
        this.mLoginProvider = provider;
        this.mLoginProviderHead = provider;
    }

    @Override
    public boolean isAccountAdded() {
        return this.mFromAddAccount;
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void destroy() {
        if (this.mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        sThreadPool.shutdown();
        if (mOptionsUtils != null && mOptionsUtils.mCreateAccountDialog != null && mOptionsUtils.mCreateAccountDialog.isShowing()) {
            mOptionsUtils.mCreateAccountDialog.dismiss();
            mOptionsUtils.mCreateAccountDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mWebView.saveState(outState);
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSourceOnce(String h) {
            if (h.contains("刷新恢复服务")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        triggerJavaScript(mWebView, "javascript:location.replace(location.href.split('#')[0]);");
                    }
                });
            } else if (h.contains("进入QQ邮箱网页版")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        triggerJavaScript(mWebView, "javascript:var e=document.getElementsByTagName(\"a\");e[1].click();");
                    }
                });
            } else if (h.contains("pop3Info")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        triggerJavaScript(mWebView, "javascript:window.location.hash=\"#pop3Info\"");
                    }
                });
            } else if (h.contains("IMAP/SMTP")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        triggerJavaScript(mWebView, "javascript:window.location.hash=\"#IMAP/SMTP\"");
                        KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_12");
                    }
                });
            }

            String regex = "(<a\\s*href=\"([^\"\"]*?)\"([^>]*?)>)?标准版";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(h);
            System.out.println(matcher.groupCount());
        }

        @JavascriptInterface
        public void showPsw(final String html) {
            if (!TextUtils.isEmpty(html) && !"undefined".equals(html)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String pswStr = html.replaceAll("<span>", "").replaceAll("</span>", "");
                        if (TextUtils.isEmpty(pswStr)) {
                            Toast.makeText(mActivity, R.string.error, Toast.LENGTH_LONG).show();
                        } else {
                            savePass(pswStr, AUTHCODE_PASS);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void showSendMsgButton() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    barController.setTopBarState(4);
                }
            });
        }

        @JavascriptInterface
        public void showOpenISButton() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    barController.setTopBarState(3);
                }
            });
        }

        @JavascriptInterface
        public void saveBasePass(String pwd) {
            if (barController.getState() == 1) {
                savePass(pwd, INDEPENDENT_PASS);
            }
        }

        @JavascriptInterface
        public void saveForm(String spcache, String ts) {
            mSpcache = TextUtils.isEmpty(spcache) ? mSpcache : spcache;
            mTs = TextUtils.isEmpty(ts) ? mTs : ts;
        }

        @JavascriptInterface
        public String getSpcache() {
            return mSpcache;
        }

        @JavascriptInterface
        public String getTS() {
            return mTs;
        }

        @JavascriptInterface
        public String getMail() {
            return mEmail;
        }

        @JavascriptInterface
        public void loginSave(String account, String pwd) {
            mEmail = account;
            mSetupData.setUserName(mEmail);
            savePass(pwd, DEFAULT_PASS);
        }

        @JavascriptInterface
        public void noticeApp(final String page) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (page.equals("1")) {
                        KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_10");
                    } else if (page.equals("2")) {
                        KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_11");
                    }
                }
            });
        }

        @JavascriptInterface
        public void showToastFromJS(String toast, String action){
            if(action.equals("notclick")){
                Toast.makeText(mActivity, toast, Toast.LENGTH_LONG).show();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        barController.hideTopBarFromHeight();
                    }
                });
            }
        }

        // 错误验证回调
        @JavascriptInterface
        public void wrongAuth(){
            Uri uri = Uri.parse(mb2Url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void adjustWebViewZoomed() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    boolean viewTooSmall = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        int webviewContentHeight = mWebView.getContentHeight();
                        int webviewHeight = mWebView.getHeight();
                        float webviewZoomScale = mWebView.getScale();
                        int ratio = (int)(((float)webviewHeight/webviewContentHeight)*100);
                        if(ratio<(int)(100*webviewZoomScale)){
                            viewTooSmall = true;
                        }
                    }else{
                        float webviewZoomScale = mWebView.getScale();
                        int webviewContentHeight = mWebView.getContentHeight();
                        int webviewHeight = mWebView.getHeight();
                        int ratio = (int)(((float)webviewHeight/webviewContentHeight)*100);
                        if(ratio<(int)(100*webviewZoomScale)){
                            viewTooSmall = true;
                        }
                    }
                    setJSDialog(viewTooSmall);
                }
            });
        }

        private void setJSDialog(boolean isZoomNeed) {
            float scale = isZoomNeed ? 1 : 2.1f;
            String js = "javascript:var popWin = document.getElementById(\"security-dialog_QMDialog\");\n" +
                    "if (popWin) {\n" +
                    "  popWin.style.transform = 'scale("+scale+")';\n" +
                    "  popWin.style.webkitTransform  = 'scale("+scale+")';\n" +
                    "  popWin.style.MozTransform  = 'scale("+scale+")';\n" +
                    "  popWin.style.msTransform  = 'scale("+scale+")';\n" +
                    "  popWin.style.OTransform   = 'scale("+scale+")';\n" +
                    "}\n" +
                    "var popOpenWin = document.getElementById('security-dialogOpen_QMDialog');" +
                    "if (popOpenWin) {\n" +
                    "  popOpenWin.style.transform = 'scale("+scale+")';\n" +
                    "  popOpenWin.style.webkitTransform  = 'scale("+scale+")';\n" +
                    "  popOpenWin.style.MozTransform  = 'scale("+scale+")';\n" +
                    "  popOpenWin.style.msTransform  = 'scale("+scale+")';\n" +
                    "  popOpenWin.style.OTransform   = 'scale("+scale+")';\n" +
                    "}\n";
            triggerJavaScript(js);
        }
    }

    @Override
    public WebView getValue() {
        return mWebView;
    }

    @Override
    public void initLoader(String emailAddress, String authCode) {
        mEmail = emailAddress;
        // Load the authentication code of the user has authorized it
        if (authCode != null) {
            Bundle params = new Bundle();
            params.putString("provider_id", mLoginProvider.id);
            params.putString("authentication_code", authCode);
            params.putString("email_address", emailAddress);
            mActivity.getLoaderManager().initLoader(1, params, this);
        }
    }

    @Override
    public Loader<OAuthResults.OAuthResult> onCreateLoader(int id, Bundle args) {
        OAuthAuthenticationActivity.OAuthLoader loader = null;
        if (id == 1) {
            final String providerId = args.getString("provider_id");
            final String code = args.getString("authentication_code");
            loader = mActivity.getLoaderInstance(providerId, code);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<OAuthResults.OAuthResult> loader, OAuthResults.OAuthResult authResponse) {
        if (authResponse == null) {
            mActivity.setResult(3, null);
            Utility.showToast(mActivity, R.string.oauth_error_description);
            LogUtils.e("OAuthActivity", "null oauth result");
        } else {
            if (authResponse.existingAccount != null && mFromAddAccount) {
                Utility.showToast(mActivity, mActivity.getString(R.string.account_duplicate_dlg_message_fmt), 2000);
                CookieSyncManager.createInstance(mActivity);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                loadLocalLogin();
                return;
            }
            if (mFromAddAccount) {
                addCreatedAccount(authResponse);
                return;
            }
            final Intent intent = new Intent();
            intent.putExtra("accessToken",
                    authResponse.accessToken);
            intent.putExtra("refreshToken",
                    authResponse.refreshToken);
            intent.putExtra("expiresIn",
                    authResponse.expiresIn);
            intent.putExtra("emailAddress",
                    authResponse.emailAddress);
            mActivity.setResult(1, intent);
        }
        mActivity.finish();
    }

    public void addCreatedAccount(OAuthResults.OAuthResult authResponse) {
        if (isEmailExists()) {
            mActivity.finish();
            return;
        }
        updateSetupData(false);
        //add account 添加账户
        doAddAccountAndFinish();
    }

    /**
     * 网页登录输入无法domain，只能先生成默认的setup data, 再根据主App传递的provider initAccountFromProvider
     * @param temporary
     * @return
     */
    private Account updateSetupData(boolean temporary) {
        // protocol 1 is used as the account type for the web login provider
        if (mLoginProvider == null || mLoginProvider.protocol != 1) {
            mLoginProvider = LoginController.getFirstProviderByProtocal(mLoginProviderHead, 1);
        }
        mLoginProvider.oauthProvider = "QQ";
        LoginController mLoginController = new LoginController(mActivity, mSetupData);
        Account account = AccountSetupHelper.applySetupData(mActivity, mSetupData, mLoginProvider, null);
        account.setTemporary(temporary);
        mLoginController.populateSetupData(mSetupData, mLoginController.getOwnerName(), mEmail);
        return account;
    }

    private void doAddAccountAndFinish() {
        if (!AccountSetupEng.getInstance().isEmpty()) {
            Activity accountSetupBasics = AccountSetupEng.getInstance().peek();
            if (accountSetupBasics instanceof AccountSetupBasics) {
                accountSetupBasics.finish();
            }
        }
        Account account = mSetupData.getAccount();
        if (account != null && account.getDisplayName() != null
                && account.getDisplayName().contains("qq.com")) {
            account.supportIdel = true;
        }
        mOptionsUtils = AccountSetupOptionsController.createAccount(
                mActivity, mSetupData, mLoginProvider, true, mIsFromBill, false);
        if (!Utility.isInternational(mActivity)) {
            Utility.showToast(mActivity, R.string.web_addaccount_success);
        }
        if (mOptionsUtils != null && mOptionsUtils.mCreateAccountDialog != null
                && mOptionsUtils.mCreateAccountDialog.isShowing()) {
            mOptionsUtils.mCreateAccountDialog.dismiss();
            mOptionsUtils.mCreateAccountDialog = null;
        }
        mActivity.finish();
    }

    private boolean isEmailExists() {
        boolean exists = false;
        Set<String> mailBoxes = MailAppProvider.getInstance().getCachedAddresses();
        if (mailBoxes == null || mailBoxes.size() == 0 ||
                mEmail == null) {
            return exists;
        }
        Iterator<String> it = mailBoxes.iterator();
        while (it.hasNext()) {
            String orgName = it.next();
            orgName = orgName.toLowerCase();
            String[] orgs = orgName.split("@");
            String newName = mEmail.toLowerCase();
            String[] tos = newName.split("@");
            if (orgs[0].equals(tos[0])) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
    public void onLoaderReset(Loader<OAuthResults.OAuthResult> loader) {

    }

    @Override
    public void onResult(int state, MessagingException ex, ProviderHintHelper.ProviderHint bean, int passType) {
        boolean success = false;
        switch (state) {
            case 0:
                if (passType == AUTHCODE_PASS) {
                    showProgressDialog();
                }
                break;
            case 4:
                doAddAccountAndFinish();
                success = true;
                if (passType == AUTHCODE_PASS) {
                    dismissProgressDialog(false);
                }
                break;
            case 100:
                if (passType == AUTHCODE_PASS) {
                    dismissProgressDialog(true);
                }
                break;
        }
        doSomeGather(passType, success);
        forceUpload(ex, state, passType);
    }

    private void showProgressDialog() {
        mProgress = new ProgressDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mProgress.setIndeterminate(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage(mActivity.getString(R.string.web_auto_login_processing));
        mProgress.show();
        final ProgressDialog progress = mProgress;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgress == progress) {
                    dismissProgressDialog(true);
                }
            }
        }, LOGIN_TIMEOUT);
    }

    private void dismissProgressDialog(boolean failed) {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
            if (failed) {
                final BaseDialog dialog = new BaseDialog(mActivity);
                dialog.setEditVisible(false);
                dialog.setTitleText(R.string.web_auto_login_failed_title);
                dialog.setMessage(R.string.web_auto_login_failed_dialog_message);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setNegativeButton(R.string.web_auto_login_failed_dialog_negative_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.web_auto_login_failed_dialog_positive_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("", pass));
                        Toast.makeText(mActivity, R.string.web_auto_login_failed_cpy_pass_success, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    private void doSomeGather(int passType, boolean success) {
        switch (passType) {
            case DEFAULT_PASS:
                if (success) {
                    KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_03");
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_04");
                }
                break;
            case INDEPENDENT_PASS:
                if (success) {
                    KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_05");
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_06");
                }
                break;
            case AUTHCODE_PASS:
                if (success) {
                    KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_07");
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_08");
                }
                break;
        }
    }

    private void forceUpload(MessagingException ex, int progress, int passType) {
        if (mSetupData != null) {
            String notice = "(pwdType = " + getPassDesc(passType) + ")";
            if (ex == null && progress == 4) {
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1, "Login Success!", null, mSetupData.getAccount().mEmailAddress, notice);
            } else if (ex != null) {
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", ex.getExceptionType(), ex.getMessage(), null, mSetupData.getAccount().mEmailAddress, notice);
            }
        }
    }

    private String getPassDesc(int passType) {
        String desc;
        switch (passType) {
            case DEFAULT_PASS:
                desc = "QQ";
                break;
            case INDEPENDENT_PASS:
                desc = "Independent";
                break;
            case AUTHCODE_PASS:
                desc = "Authorization";
                break;
            default:
                desc = "Unknown";
        }
        return desc;
    }

    private void handleDialogWindow() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:var popWin = document.getElementById(\"security-dialog_QMDialog\");\n");
                builder.append("if (popWin) {\n");
                builder.append("  window.local_obj.adjustWebViewZoomed();\n");
                builder.append("}\n");
                builder.append("var popOpenWin = document.getElementById('security-dialogOpen_QMDialog');");
                builder.append("if (popOpenWin) {\n");
                builder.append("  window.local_obj.adjustWebViewZoomed();\n");
                builder.append("}\n");
                builder.append("var codeSpan =document.getElementsByClassName(\"securePwd_cnt_left_num\"); \n");
                builder.append("var containerSpan = document.getElementById(\"qmdialog_container\");\n");
                builder.append("if (containerSpan) {\n");
                builder.append("if (codeSpan && codeSpan[0] && ('innerHTML' in codeSpan[0])) {\n");
                builder.append(" window.local_obj.showPsw(codeSpan[0].innerHTML);\n");
                builder.append("}\n");
                builder.append("}");
                builder.append(" function touchHandler(event) {\n");
                builder.append("    var touch = event.changedTouches[0];\n");
                builder.append("    var simulatedEvent = document.createEvent('MouseEvent');\n");
                builder.append("        simulatedEvent.initMouseEvent({\n");
                builder.append("        touchstart: 'mousedown',\n");
                builder.append("        touchmove: 'mousemove',\n");
                builder.append("        touchend: 'mouseup'\n");
                builder.append("    }[event.type], true, true, window, 1,\n");
                builder.append("        touch.screenX, touch.screenY,\n");
                builder.append("        touch.clientX, touch.clientY, false,\n");
                builder.append("        false, false, false, 0, null);\n");
                builder.append("    touch.target.dispatchEvent(simulatedEvent);\n");
                builder.append("}\n");
                builder.append("(function init() {\n");
                builder.append("    document.addEventListener('touchstart', touchHandler, true);\n");
                builder.append("    document.addEventListener('touchmove', touchHandler, true);\n");
                builder.append("    document.addEventListener('touchend', touchHandler, true);\n");
                builder.append("    document.addEventListener('touchcancel', touchHandler, true);\n");
                builder.append("})();");
                triggerJavaScript(mWebView, builder.toString());
            }
        });
    }

    private void updateFormScript(final WebView view) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:var loginform = document.querySelector('#loginform');\n");
                builder.append("if (loginform) {");
                builder.append("    var spcache = loginform.querySelector('input[name=spcache]');\n");
                builder.append("    var ts = loginform.querySelector('input[name=ts]');\n");
                builder.append("    if (spcache)\n");
                builder.append("       window.local_obj.saveForm(spcache.value, ts.value);\n");
                builder.append("}\n");
                triggerJavaScript(view, builder.toString());
            }
        });
    }

    private void parseAccountFromUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("mail.qq.com/cgi-bin/login")) {
            Uri uri = Uri.parse(url);
            String str = uri.getQueryParameter("account");
            mEmail = str != null ? str : mEmail;
        }
    }

    public void triggerJavaScript(String javaScript) {
        triggerJavaScript(mWebView, javaScript);
    }

    public void triggerJavaScript(WebView view, String javaScript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(javaScript, null);
        } else {
            view.loadUrl(javaScript);
        }
    }

    private boolean savePass(String pwd, int type) {
        boolean saved = false;
        if (this.pass == null || !this.pass.equals(pwd)) {
            this.pass = pwd;
            mSetupData.setUserName(mEmail);
            mSetupData.setPassword(pwd);
            Account account = updateSetupData(true);
            WebViewCheckAccountTask webCheckAccountLoginTask = new WebViewCheckAccountTask(mActivity, this, type);
            webCheckAccountLoginTask.setAccountData(mSetupData, account);
            webCheckAccountLoginTask.executeOnExecutor(sThreadPool);
            saved = true;
        }
        return saved;
    }

    private int getCurrentState(String url) {
        int state;
        if (url.contains("qqIndependent.html")) {
            state = 1;
        } else if (url.endsWith("cgi-bin/login?sid=")) {
            state = 2;
        } else if (url.contains("qqlogin.html")) {
            KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_10");
            state = 0;
        } else if (url.contains("cgi-bin/frame_html")) {
            state = 3;
        } else {
            state = -1;
        }
        return state;
    }

}
