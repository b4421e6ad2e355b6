/*
 * Drives a WebView sign-in to QQ Mail that adds a new mail account or re-authorizes an existing
 * one. The controller loads the QQ login page, and after each page finishes it injects scripts
 * that read form fields, switch the top bar between numbered states and call back into the
 * JsBridge exposed to the page as local_obj. A password or authorization code taken from the page
 * goes to loginWithPassword, which fills SetupData and runs a WebViewCheckAccountTask on a
 * single-thread executor; the task's outcome returns through onResult, which saves the account and
 * reports statistics. A token path starts a loader from setUserMail and ends in deliverAuthResult,
 * and setupAccount must run before any login callback because it creates setupData.
 */
package com.velberia.email.activity.setup;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.velberia.email.accountsetup.AccountCreator;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.internet.OAuthResults;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays three roles: loader callbacks for the token exchange, the WebLoginView contract the
 * hosting activity calls, and the SetupResultCallback that receives the account check result.
 */
public class QqLoginController implements LoaderManager.LoaderCallbacks, WebLoginView, SetupResultCallback {
    /**
     * Replaced on every initWebView call and set to null by release.
     */
    WebView webView;
    private final OAuthAuthenticationActivity activity;
    private SetupData setupData;
    private RelativeLayout loadFailLayout;
    private KingSoftProgressBar progressBar;
    /**
     * Set by an error page title or a load error and cleared by showLoading; onPageLoadDone reads
     * it 200 ms after loading completes to choose between showing the page and showing the failure
     * layout.
     */
    private boolean loadFailed;
    /**
     * Bound to the looper of the thread that built the controller; bridge calls from page scripts
     * arrive on another thread, so UI work is posted here, and release drops every pending
     * callback.
     */
    Handler handler;
    /**
     * Last value captured from a navigated URL; a URL with no match leaves the earlier value in
     * place.
     */
    private String sid;
    /**
     * Lookup base that buildAccount uses to fetch the protocol-1 provider when provider is missing
     * or of another type.
     */
    private ProviderConfig providerBase;
    private LoginTopBarController topBar;
    /**
     * Hidden form values copied from the login form through saveForm and handed back through
     * getSpcache and getTS to fill the same fields on the independent-password page; both start as
     * empty strings, so the getters never return null.
     */
    private String spcache = "";
    private String ts = "";
    /**
     * Created only by showAutoLoginProgress; showAutoLoginFailed and release dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Lets saveAccount show the success toast at most once; volatile so a write on one thread is
     * seen on the others.
     */
    private volatile boolean loginSucceeded = false;
    /**
     * Set by setAuthInfo; buildAccount may swap it for the protocol-1 provider and renames it.
     */
    private ProviderConfig provider;
    /**
     * Address that page scripts read to prefill the login fields; set by setUserMail, or by
     * loginSave from what the user typed.
     */
    private String email;
    private String userName;
    /**
     * Chooses between the add-account and re-authorize branches in deliverAuthResult, and is what
     * isManualSetup reports.
     */
    private boolean newAccount;
    private int accountType;
    private boolean syncEnabled;
    /**
     * Last password or code passed to loginWithPassword; the auto-login failure dialog offers to
     * copy it to the clipboard.
     */
    private String password;
    /**
     * One thread, so account check tasks run one at a time in the order they were submitted;
     * release shuts it down.
     */
    private ExecutorService loginExecutor;
    private NamedThreadFactory loginThreadFactory;

    /**
     * Kept from saveAccount so that release can dismiss the progress dialog it owns.
     */
    private AccountCreator accountSetupHelper;
    /**
     * Opened in an external app when the page calls wrongAuth.
     */
    private String helpUrl = "https://aq.qq.com";


    /**
     * Builds the top bar before any page loads, because showLoading and every page callback drive
     * it; initViews must also run before loading starts, since showLoading touches the failure
     * layout and the progress bar.
     */
    public QqLoginController(OAuthAuthenticationActivity activity, WebView webViewQQ, View view) {
        this.webView = webViewQQ;
        this.activity = activity;
        handler = new Handler();
        topBar = new LoginTopBarController(this.activity, this, view.findViewById(R.id.qq_top_bar));
        loginThreadFactory = new NamedThreadFactory("WebViewCheckAccountLoginTask");
        loginExecutor = Executors.newSingleThreadExecutor(loginThreadFactory);
        initViews(view);
        // initWebView replaces the WebView passed in with one the activity adds.
        initWebView();
        loadLoginPage();
    }

    /**
     * Methods callable from page scripts as window.local_obj. The WebView invokes them on its own
     * background thread, not the UI thread, so methods that touch views post their work to handler
     * or to the WebView.
     */
    final class JsBridge {
        /**
         * Receives the page's html, wrapped in head tags, from the page-finished script, which
         * sends it once per document. The pop3Info marker is checked first, so a page holding both
         * markers only jumps to that section through the location hash.
         */
        @JavascriptInterface
        public void showSourceOnce(String code) {
            if (code.contains("pop3Info")) {
                postJavascript(webView, "javascript:window.location.hash='#pop3Info'");
            } else if (code.contains("IMAP/SMTP")) {
                postJavascript(webView, "javascript:window.location.hash='#IMAP/SMTP'");
                MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_12");
            }
        }


        /**
         * Ignores empty input and the literal "undefined" that a missing JavaScript value turns
         * into. Span tags are stripped on the main thread: an input of
         * "<span>ab</span><span>cd</span>" becomes "abcd" and starts a login of type 3, which
         * getPwdTypeName names Authorization; input holding only tags shows an error toast.
         */
        @JavascriptInterface
        public void showPsw(final String psw) {
            if (!TextUtils.isEmpty(psw) && !"undefined".equals(psw)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String code = psw.replaceAll("<span>", "").replaceAll("</span>", "");
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
                        } else {
                            loginWithPassword(code, 3);
                        }
                    }
                });
            }
        }


        /**
         * Switches the top bar to state 4 on the main thread.
         */
        @JavascriptInterface
        public void showSendMsgButton() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    topBar.onStateChanged(4);
                }
            });
        }


        /**
         * Switches the top bar to state 3 on the main thread.
         */
        @JavascriptInterface
        public void showOpenISButton() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    topBar.onStateChanged(3);
                }
            });
        }

        /**
         * Acts only while the top bar is in state 1, which the page-finished script sets when the
         * independent-password page is shown; logs in with type 2, named Independent.
         */
        @JavascriptInterface
        public void saveBasePass(String pass) {
            if (topBar.getState() == 1) {
                loginWithPassword(pass, 2);
            }
        }

        /**
         * An empty argument keeps the earlier value, so a page without one of the fields does not
         * erase it; for example saveForm("", "x") leaves spcache unchanged and sets ts to "x".
         */
        @JavascriptInterface
        public void saveForm(String spChade, String ts) {
            QqLoginController.this.spcache = TextUtils.isEmpty(spChade) ? QqLoginController.this.spcache : spChade;
            QqLoginController.this.ts = TextUtils.isEmpty(ts) ? QqLoginController.this.ts : ts;
        }

        @JavascriptInterface
        public String getSpcache() {
            return QqLoginController.this.spcache;
        }

        @JavascriptInterface
        public String getTS() {
            return QqLoginController.this.ts;
        }

        @JavascriptInterface
        public String getMail() {
            return QqLoginController.this.email;
        }

        /**
         * Called by the click listener on the login button with the typed username and password;
         * the typed name replaces email before a login of type 1, named QQ.
         */
        @JavascriptInterface
        public void loginSave(String usr, String psw) {
            QqLoginController.this.email = usr;
            setupData.setUserName(email);
            loginWithPassword(psw, 1);
        }

        /**
         * After 300 ms, on the WebView's thread, clears every cookie and the history and reloads
         * the login page, so the next sign-in starts without the previous session.
         */
        @JavascriptInterface
        public void reLogin() {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CookieManager.getInstance().removeAllCookie();
                    webView.clearHistory();
                    loadLoginPage();
                }
            }, 300);
        }

        /**
         * Maps "1", "2" and "3" to statistics events on the main thread; any other value logs
         * nothing.
         */
        @JavascriptInterface
        public void noticeApp(final String arg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (arg.equals("1")) {
                        MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_10");
                    } else if (arg.equals("2")) {
                        MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_11");
                    } else if (arg.equals("3")) {
                        MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_0D");
                    }
                }
            });
        }

        /**
         * Acts only when func is "notclick": shows the page's text as a long toast and collapses
         * the top bar on the main thread.
         */
        @JavascriptInterface
        public void showToastFromJS(String result, String func) {
            if (func.equals("notclick")) {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        topBar.collapseTopBar();
                    }
                });
            }
        }

        /**
         * Opens the help page in an external app through a VIEW intent.
         */
        @JavascriptInterface
        public void wrongAuth() {
            Uri uri = Uri.parse(helpUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
        }

        /**
         * State 0 also logs the same event as noticeApp("1"); the state change itself runs on the
         * main thread.
         */
        @JavascriptInterface
        public void setTopBar(final int arg) {
            if (arg == 0) {
                MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_10");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    topBar.onStateChanged(arg);
                }
            });
        }

        /**
         * Re-applies the current top bar state, except state 6, which showLoading sets, becomes
         * -1; because it goes through setTopBar, a current state of 0 logs its event again.
         */
        @JavascriptInterface
        public void setLastState() {
            int lastState = topBar.getState();
            if (lastState == 6) {
                setTopBar(-1);
            } else {
                setTopBar(lastState);
            }
        }

        /**
         * Compares the scale that fits the content into the view's height with the current scale,
         * both cut to hundredths. With a height of 1000 and a content height of 2000 the fit is
         * 50; a scale of 0.8 gives 80, so zoomed is true and the dialogs get scale 1, otherwise
         * 2.1. A content height of 0 makes the ratio Infinity, which casts to Integer.MAX_VALUE,
         * so zoomed is false.
         */
        @JavascriptInterface
        public void adjustWebViewZoomed() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    boolean zoomed = true;
                    float webViewScale;
                    String script;
                    int contentHeight = webView.getContentHeight();
                    int hieght = webView.getHeight();
                    float contentScale;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        contentScale = (float) hieght / (float) contentHeight;
                        zoomed = (int) (contentScale * 100) < (int) (webView.getScale() * 100);
                    } else {
                        contentScale = (float) hieght / (float) contentHeight;
                        zoomed = (int) (contentScale * 100) < (int) (webView.getScale() * 100);
                    }
                    webViewScale = zoomed ? 1f : 2.1f;
                    // Applies the chosen scale under every vendor transform name and pins both
                    // security dialogs, if present, to a fixed position.
                    script = "javascript:var popWin = document.getElementById(\"security-dialog_QMDialog\");\n" +
                            "if (popWin) {\n" +
                            "  popWin.style.transform = 'scale(" + webViewScale + ")';\n" +
                            "  popWin.style.webkitTransform  = 'scale(" + webViewScale + ")';\n" +
                            "  popWin.style.MozTransform  = 'scale(" + webViewScale + ")';\n" +
                            "  popWin.style.msTransform  = 'scale(" + webViewScale + ")';\n" +
                            "  popWin.style.OTransform   = 'scale(" + webViewScale + ")';\n" +
                            "  popWin.style.left = '269px';\n" +
                            "  popWin.style.top = '534.5px';\n" +
                            "}\n" +
                            "var popOpenWin = document.getElementById('security-dialogOpen_QMDialog');" +
                            "if (popOpenWin) {\n" +
                            "  popOpenWin.style.transform = 'scale(" + webViewScale + ")';\n" +
                            "  popOpenWin.style.webkitTransform  = 'scale(" + webViewScale + ")';\n" +
                            "  popOpenWin.style.MozTransform  = 'scale(" + webViewScale + ")';\n" +
                            "  popOpenWin.style.msTransform  = 'scale(" + webViewScale + ")';\n" +
                            "  popOpenWin.style.OTransform   = 'scale(" + webViewScale + ")';\n" +
                            "  popOpenWin.style.left = '269px';\n" +
                            "  popOpenWin.style.top = '534.5px';\n" +
                            "}\n";
                    runJavascript(webView, script);
                }
            });
        }

        /**
         * Runs the activity's back handling on the UI thread.
         */
        @JavascriptInterface
        public void quit() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }
    }

    /**
     * Called by the constructor and again by the retry click on the failure layout; each call
     * takes a new WebView from the activity and registers the client, settings, bridge and
     * listeners again.
     */
    private void initWebView() {
        webView = activity.addWebView();
        webView.setWebViewClient(new LoginWebViewClient());
        WebSettings settings = webView.getSettings();
        // Turns off the cache, allows pinch zoom without on-screen controls, lays the page out on
        // a wide viewport zoomed out to fit, and reports a desktop Firefox user agent in place of
        // the WebView default.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(
                "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:52.0) Gecko/20100101 Firefox/52.0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setter exists only from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        // Every injected script reaches the bridge through this local_obj name.
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title containing "error" in any case marks the load as failed, so
                // onPageLoadDone shows the failure layout.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadFailed = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each report of 100 posts its own delayed check in onPageLoadDone.
                if (newProgress >= 100) {
                    onPageLoadDone();
                }
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Re-injects the zoom and code script each time a finger lifts; returning false
                // leaves the touch to the WebView.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    injectZoomScript();
                }
                return false;
            }
        });
    }


    /**
     * Routes each navigation, toggles the loading and error views, and injects the page scripts
     * that talk to the bridge.
     */
    private class LoginWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Captures the text after "sid=" up to the next comma, so a value with no comma after
            // it is not taken; the last match wins, for example "sid=abc123," yields "abc123".
            Pattern pattern = Pattern.compile("sid=([^,]*),");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                sid = matcher.group(1);
            }
            // Rewrites the framed settings list URL into a frame URL that opens the setting4 list,
            // using sid without its last 8 characters; a sid of "abcdefghijkl" becomes "abcd".
            if (!TextUtils.isEmpty(sid) && url.contains("cgi-bin/setting1")
                    && url.contains("sid=") && url.contains("fun=list")
                    && url.contains("loc=frame_html")) {
                url = "https://set1.mail.qq.com/cgi-bin/frame_html?t=frame_html&sid="
                        + sid.substring(0, sid.length() - 8) + "&url=/cgi-bin/setting4?fun=list";
            }
            // Order matters: the today page sends the user back to the login page, and the help
            // and support hosts open externally even though isQqPage would accept them because
            // they are checked first. Other QQ pages and bundled asset files load here, possibly
            // with the rewritten URL, and anything else opens externally. Returning true stops the
            // WebView from loading the original URL itself.
            if (url.contains("w.mail.qq.com/cgi-bin/today?sid")) {
                loadLoginPage();
            } else if (url.toLowerCase().contains("aq.qq.com")
                    || url.toLowerCase().contains("support.qq.com")
                    || url.toLowerCase().contains("service.mail.qq.com")
                    || url.toLowerCase().contains("kf.qq.com")) {
                openUrlInBrowser(url);
            } else if (isQqPage(url)) {
                view.loadUrl(url);
            } else {
                openUrlInBrowser(url);
            }
            return true;
        }

        /**
         * Same routing for API 24 and later; only an empty URL returns false and lets the WebView
         * load it, and every other path ends with consumed set to true.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean consumed = false;
            Pattern pattern = Pattern.compile("sid=([^,]*),");
            String url = request.getUrl().toString();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                sid = matcher.group(1);
            }
            if (!TextUtils.isEmpty(sid) && url.contains("cgi-bin/setting1")
                    && url.contains("sid=") && url.contains("fun=list")
                    && url.contains("loc=frame_html")) {
                url = "https://set1.mail.qq.com/cgi-bin/frame_html?t=frame_html&sid="
                        + sid.substring(0, sid.length() - 8) + "&url=/cgi-bin/setting4?fun=list";
            }
            if (url.contains("w.mail.qq.com/cgi-bin/today?sid")) {
                loadLoginPage();
                consumed = true;
            } else if (url.toLowerCase().contains("aq.qq.com")
                    || url.toLowerCase().contains("support.qq.com")
                    || url.toLowerCase().contains("service.mail.qq.com")
                    || url.toLowerCase().contains("kf.qq.com")) {
                openUrlInBrowser(url);
                consumed = true;
            } else if (isQqPage(url)) {
                view.loadUrl(url);
                consumed = true;
            } else {
                openUrlInBrowser(url);
                consumed = true;
            }
            return consumed;
        }

        /**
         * Every page start hides the WebView behind the progress bar until onPageLoadDone runs.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The older callback reports every error; the newer one below reacts only to the main
         * frame, so a failed subresource does not hide the page there.
         */
        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showLoadError();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            if (request.isForMainFrame()) {
                showLoadError();
            }
        }

        /**
         * The dialog receives the handler and decides whether the load proceeds or is cancelled.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            MailUtils.showSslErrorDialog(handler, activity);
        }

        /**
         * Shows the top bar, logs 0A when it has more than one step and 09 otherwise, then joins
         * six script parts into one and posts it. The repeated javascript: prefix inside the
         * joined text parses as a statement label, so the parts run as one script.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            topBar.showTopBar();
            if (topBar.getStepCount() > 1) {
                MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_0A");
            } else {
                MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_09");
            }
            StringBuilder script = new StringBuilder();
            // Copies the hidden spcache and ts values from the login form into the controller
            // through saveForm.
            script.append("javascript:var loginform = document.querySelector('#loginform');\n" +
                    "if (loginform) {" +
                    "    var spcache = loginform.querySelector('input[name=spcache]');\n" +
                    "    var ts = loginform.querySelector('input[name=ts]');\n" +
                    "    if (spcache)\n" +
                    "       window.local_obj.saveForm(spcache.value, ts.value);\n" +
                    "}\n");
            // Sends the whole html to showSourceOnce; window.sourceWatchDog makes this happen once
            // per document.
            script.append("javascript:var pageBody = document.getElementsByTagName('html')[0];" +
                    "if (pageBody){var innerHTML = pageBody.innerHTML;\n" +
                    "if (innerHTML != null && window.sourceWatchDog == null) { \n" +
                    "   window.local_obj.showSourceOnce('<head>'" +
                    "+ innerHTML + '</head>');\n" +
                    "   window.sourceWatchDog = true;" +
                    "}}");
            // Inside the settings frame, finding the scroll container sets state 3 and scrolls to
            // the POP3 section or to 1000 px; otherwise a settings link is followed and the state
            // set to 7. Without the frame the state becomes -1.
            script.append("var subWindow = window.frames['mainFrame'];\n" +
                    "if(subWindow){\n" +
                    "   var subConDoc = subWindow.document;\n" +
                    "   var frameET = subConDoc.getElementById('scrollContainer');\n" +
                    "   var popInfo = subConDoc.getElementById('pop3Info');\n" +
                    "   var settingButton = document.getElementById('frame_html_setting');" +
                    "   if(frameET) {\n" +
                    "      window.local_obj.setTopBar(3);\n" +
                    "       window.local_obj.noticeApp('3');\n" +
                    "      console.log('found'); \n" +
                    "      if (popInfo) {\n" +
                    "        console.log(popInfo.offsetTop); \n" +
                    "        frameET.scrollTop = popInfo.offsetTop;\n" +
                    "      } else {\n" +
                    "        frameET.scrollTop = 1000;\n" +
                    "      }\n" +
                    "    } else if(settingButton){\n" +
                    "      window.location.href = settingButton.href;" +
                    "      window.local_obj.setTopBar(7);\n" +
                    "       console.log('not found');\n" +
                    "    } else {" +
                    "      console.log('something else');\n" +
                    "    }\n" +
                    "} else {" +
                    "    window.local_obj.setTopBar(-1);" +
                    "}\n");
            // Switches to the password form, scales the login box 2.5 times from its top centre,
            // and when the button and both inputs exist sets state 0, prefills the username from
            // getMail and hides the tip. The click listener removes itself after the first click,
            // so each page load submits at most once.
            script.append("javascript:var inputP = document.getElementById('p');\n" +
                    "var loginBtn = document.getElementById('login_button');\n" +
                    "var inputU = document.getElementById('u');\n" +
                    "var goToButton = document.querySelector('#switcher_plogin');\n" +
                    "if (goToButton){" +
                    "   goToButton.click();\n" +
                    "}\n" +
                    "var loginContainer = document.querySelector('#login.login');\n" +
                    "if (loginContainer){" +
                    "   loginContainer.style.transform = 'scale(2.5, 2.5) translate(0px, 0px)';\n" +
                    "   loginContainer.style.webkitTransform  = 'scale(2.5, 2.5) translate(0px, 0px)';\n" +
                    "   loginContainer.style.MozTransform  = 'scale(2.5, 2.5) translate(0px, 0px)';\n" +
                    "   loginContainer.style.msTransform  = 'scale(2.5, 2.5) translate(0px, 0px)';\n" +
                    "   loginContainer.style.OTransform   = 'scale(2.5, 2.5) translate(0px, 0px)';\n" +
                    "   loginContainer.style.transformOrigin = '50% 0% 0px';" +
                    "   loginContainer.style.webkitTransformOrigin = '50% 0% 0px';" +
                    "   loginContainer.style.MozTransformOrigin = '50% 0% 0px';" +
                    "   loginContainer.style.msTransformOrigin = '50% 0% 0px';" +
                    "   loginContainer.style.OTransformOrigin = '50% 0% 0px';" +
                    "}\n" +
                    "if (loginBtn && inputP && inputU) {\n" +
                    "    window.local_obj.setTopBar(0);\n" +
                    "     window.local_obj.noticeApp('1');\n" +
                    "    inputU.value = window.local_obj.getMail();\n" +
                    "    document.querySelector('#uin_tips').style.display = 'none';\n" +
                    "    function saveFunction(event){" +
                    "         window.local_obj.loginSave(inputU.value, inputP.value);\n" +
                    "        loginBtn.removeEventListener('click', saveFunction);" +
                    "    };\n" +
                    "    loginBtn.addEventListener('click', saveFunction);" +
                    "}\n");
            // The state 1 set here is what saveBasePass requires before it logs in. The page's
            // username label and hidden fields are filled from the controller, and a click or the
            // Enter key (code 13) sends the password; the second form's button also calls
            // saveBasePass.
            script.append("javascript:var usernameLabel = document.querySelector('.username_immutable');\n" +
                    "if (usernameLabel) {" +
                    "    window.local_obj.setTopBar(1);\n" +
                    "     usernameLabel.innerHTML=window.local_obj.getMail();" +
                    "    document.querySelector('input[name=clientaddr]').value=window.local_obj.getMail();" +
                    "    var spcache = document.querySelector('input[name=spcache]');\n" +
                    "    var ts = document.querySelector('input[name=ts]');\n" +
                    "    spcache.value = window.local_obj.getSpcache();\n" +
                    "    ts.value = window.local_obj.getTS();\n" +
                    "    var pwd1 = document.getElementById('pp');\n" +
                    "    var submitBtn1 = document.getElementById('btlogin');\n" +
                    "    if (submitBtn1 && pwd1) {\n" +
                    "        submitBtn1.onclick = function(){" +
                    "           window.local_obj.saveBasePass(pwd1.value);\n" +
                    "        };\n" +
                    "        submitBtn1.onkeydown = function(event){\n" +
                    "            if (event.keyCode === 13 ){\n" +
                    "                window.local_obj.saveBasePass(pwd1.value);\n" +
                    "            }\n" +
                    "        };\n" +
                    "     }\n" +
                    "}" +
                    "var pwd = document.getElementById('pwd');\n" +
                    "var submitBtn = document.getElementById('submitBtn');\n" +
                    "if (submitBtn && pwd) {\n" +
                    "    window.local_obj.noticeApp('2');\n" +
                    "    submitBtn.onclick = function(){" +
                    "       window.local_obj.saveBasePass(pwd.value);\n" +
                    "    };\n" +
                    "}\n");
            // Inspects the last link in the IMAP/SMTP section of the settings frame and reports it
            // through noticeApp; without that link, an info tip on the page is shown as a toast
            // through showToastFromJS, which also collapses the top bar.
            script.append("javascript:var settingWindow = window.frames['mainFrame'];" +
                    "if (settingWindow) {" +
                    "var imapNode = settingWindow.document.getElementById('div_imap_smtp');\n" +
                    "var isDialog = true;\n" +
                    "if (imapNode && (imapNode.lastElementChild.nodeName.toLowerCase() == 'a') ){\n" +
                    "    var imapLast = imapNode.lastElementChild;\n" +
                    "    if (imapLast.outerHTML.indexOf('openSecurityTips') > 0){\n" +
                    "       window.local_obj.noticeApp('true');\n" +
                    "       isDialog = false;\n" +
                    "    } else if (imapLast.outerHTML.indexOf('openSecurityDialog') > 0){\n" +
                    "       window.local_obj.noticeApp('true');\n" +
                    "    } else {\n" +
                    "       window.local_obj.noticeApp('false');\n" +
                    "    }\n" +
                    "} else {\n" +
                    "    var tips = settingWindow.document.querySelector('p.infobar.infobar_tip');\n" +
                    "    if(tips){" +
                    "        window.local_obj.showToastFromJS(tips.textContent, 'notclick');\n" +
                    "    }" +
                    "}\n" +
                    "}\n ");
            postJavascript(webView, script.toString());
            // Once the mobile login page finishes, it is replaced by the bundled independent page.
            if (url.contains("w.mail.qq.com/cgi-bin/loginpage?")) {
                showLoading();
                loadLocalPage();
            }
        }

        /**
         * The WebView calls this on a background thread for every resource request, so the script
         * is posted to the UI thread. It sets state 3 when the dialog container is empty and
         * re-injects the zoom script; the request itself goes to super unchanged.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            String script = "javascript:var dialogContainer = document.querySelector('#qmdialog_container');\n" +
                    "if(dialogContainer){\n" +
                    "   var count = dialogContainer.childElementCount;\n" +
                    "   if(count === 0) {\n" +
                    "      window.local_obj.setTopBar(3);\n" +
                    "    }" +
                    "}";
            postJavascript(webView, script);
            injectZoomScript();
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Same checks as the string variant above, for the request-object form of the callback.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String script = "javascript:var dialogContainer = document.querySelector('#qmdialog_container');\n" +
                    "if(dialogContainer){\n" +
                    "   var count = dialogContainer.childElementCount;\n" +
                    "   if(count === 0) {\n" +
                    "      window.local_obj.setTopBar(3);\n" +
                    "    }" +
                    "}";

            postJavascript(webView, script);
            injectZoomScript();
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * The failure layout acts as a retry button: it remembers the current URL, builds a fresh
     * WebView and loads that URL again.
     */
    private void initViews(View view) {
        loadFailLayout = (RelativeLayout) view.findViewById(R.id.webview_load_fail_layout);
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = webView.getUrl();
                initWebView();
                webView.loadUrl(url);
            }
        });
        progressBar = (KingSoftProgressBar) view.findViewById(R.id.loading_process_bar);
    }

    /**
     * Clears the cache, disk files included, before loading the login page; used at start, on
     * reLogin, on the today page and when a duplicate account is found.
     */
    private void loadLoginPage() {
        String qqLoginUrl = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=YOUR_APP_ID&daid=4" +
                "&s_url=https://mail.qq.com/cgi-bin/login?vt=passport%26vm=wpt%26ft=loginpage%26target=" +
                "&style=25&low_login=1&proxy_url=https://mail.qq.com/proxy.html&need_qr=0&hide_border=1" +
                "&border_radius=0&self_regurl=http://zc.qq.com/chs/index.html?type=1&app_id=YOUR_REG_APP_ID?t=regist" +
                "&pt_feedback_link=http://support.qq.com/discuss/350_1.shtml" +
                "&css=https://res.mail.qq.com/zh_CN/htmledition/style/ptlogin_input24e6b9.css";
        webView.clearCache(true);
        webView.loadUrl(qqLoginUrl);
    }


    /**
     * Loads the bundled page that takes over after the mobile login page, again with the cache
     * cleared.
     */
    private void loadLocalPage() {
        webView.clearCache(true);
        webView.loadUrl("file:///android_asset/qqIndependent.html");
    }

    /**
     * Resets loadFailed so an earlier failure does not carry over to the new page, then hides the
     * WebView and the failure layout and sets top bar state 6.
     */
    private void showLoading() {
        loadFailed = false;
        webView.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        progressBar.setLoadingStatus(true);
        topBar.onStateChanged(6);
    }


    /**
     * Waits 200 ms, so an error title or error reported just after completion can still set
     * loadFailed before the check; on success it re-applies the current state to refresh the top
     * bar.
     */
    private void onPageLoadDone() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!loadFailed) {
                    webView.setVisibility(View.VISIBLE);
                    loadFailLayout.setVisibility(View.GONE);
                    topBar.onStateChanged(topBar.getState());
                } else {
                    showLoadError();
                }
                progressBar.setLoadingStatus(false);
            }
        }, 200);
    }


    /**
     * Does nothing once release has cleared webView; INVISIBLE keeps the WebView's layout space
     * while the failure layout shows, and the top bar goes to state -1.
     */
    private void showLoadError() {
        if (webView != null) {
            loadFailed = true;
            webView.setVisibility(View.INVISIBLE);
            loadFailLayout.setVisibility(View.VISIBLE);
            progressBar.setLoadingStatus(false);
            topBar.onStateChanged(-1);
        }
    }

    /**
     * Data from the loader is the token result, handed on to deliverAuthResult.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        OAuthResults.OAuthResult result = (OAuthResults.OAuthResult) data;
        deliverAuthResult(loader, result);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    public String getUserMail() {
        return email;
    }

    /**
     * Creates a fresh SetupData for the account type, replacing any earlier one and the username
     * and password stored in it.
     */
    @Override
    public void setupAccount(String email, String password, int accountType,
                             boolean syncFlag, boolean isNew, boolean isSSL) {
        this.userName = email;
        this.newAccount = isNew;
        this.accountType = accountType;
        this.syncEnabled = syncFlag;
        this.setupData = new SetupData(accountType);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Both fields start as the same provider; providerBase stays as the lookup base while
     * buildAccount may replace provider.
     */
    @Override
    public void setAuthInfo(String id, ProviderConfig provider) {
        this.provider = provider;
        this.providerBase = provider;
    }


    @Override
    public boolean isManualSetup() {
        return newAccount;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Steps back in the WebView history rather than finishing the activity.
     */
    @Override
    public void finishActivity() {
        webView.goBack();
    }

    /**
     * Pending handler callbacks, such as the delayed load check and the 30 s auto-login timeout,
     * are removed after the WebView is destroyed so none of them runs later. shutdown lets a
     * running check task finish but accepts no new ones. The creator's dialog is cleared only if
     * it was still showing.
     */
    @Override
    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        loginExecutor.shutdown();
        if (accountSetupHelper != null && accountSetupHelper.progressDialog != null) {
            if (accountSetupHelper.progressDialog.isShowing()) {
                accountSetupHelper.progressDialog.dismiss();
                accountSetupHelper.progressDialog = null;
            }
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * A null token only records the address; otherwise loader 1 starts with the provider id, the
     * code and the address. provider must already be set by setAuthInfo, and initLoader reuses a
     * loader that already exists with id 1.
     */
    @Override
    public void setUserMail(String email, String authToken) {
        this.email = email;
        if (authToken != null) {
            Bundle args = new Bundle();
            args.putString("provider_id", provider.id);
            args.putString("authentication_code", authToken);
            args.putString("email_address", email);
            activity.getLoaderManager().initLoader(1, args, this);
        }
    }


    /**
     * Returns null for any id other than 1.
     */
    @Override
    public Loader<OAuthResults.OAuthResult> onCreateLoader(int loaderId, Bundle args) {
        OAuthAuthenticationActivity.OAuthLoader loader = null;
        if (loaderId == 1) {
            String id = args.getString("provider_id");
            String code = args.getString("authentication_code");
            loader = activity.getLoaderInstance(id, code);
        }
        return loader;
    }

    /**
     * A null result sets result code 3, shows an error toast and finishes. An existing account
     * found while adding a new one clears cookies and reloads the login page, leaving the activity
     * open. A new account goes to onAuthResult without finishing here, and a re-authorization
     * returns the tokens with result code 1 and finishes.
     */
    public void deliverAuthResult(Loader<OAuthResults.OAuthResult> loader, OAuthResults.OAuthResult result) {
        if (result == null) {
            activity.setResult(3, null);
            ToastUtils.showToast(activity, R.string.oauth_error_description);
            LogUtils.e("OAuthActivity", "null oauth result");
        } else {//设置账户信息等
            if (result.existingAccount != null && newAccount) {
                ToastUtils.showToast(activity, activity.getString(R.string.account_duplicate_dlg_message_fmt), 2000);
                // Older platforms need the sync manager instance before CookieManager is used.
                CookieSyncManager.createInstance(activity);
                CookieManager.getInstance().removeAllCookie();
                loadLoginPage();
                return;
            } else if (newAccount) {
                this.onAuthResult(result);
                return;
            } else {
                Intent data = new Intent();
                data.putExtra("accessToken", result.accessToken);
                data.putExtra("refreshToken", result.refreshToken);
                data.putExtra("expiresIn", result.expiresIn);
                data.putExtra("emailAddress", result.emailAddress);
                activity.setResult(1, data);
            }
        }
        activity.finish();
    }

    /**
     * An address already present in the cache only finishes the activity; otherwise the account is
     * built and saved, and saveAccount reads the account held by setupData.
     */
    public void onAuthResult(OAuthResults.OAuthResult result) {
        if (isAccountExists()) {
            activity.finish();
        } else {
            buildAccount(false);
            saveAccount();
        }
    }

    /**
     * Falls back to the protocol-1 provider looked up from providerBase when provider is missing
     * or of another protocol type, renames it to QQ, then applies the setup data and credentials;
     * isPreFill is true for the login checks and false when the account is saved.
     */
    private Account buildAccount(boolean isPreFill) {
        if (provider == null || provider.protocolType != 1) {
            provider = AccountSetupController.findProviderById(providerBase, 1);
        }
        provider.providerName = "QQ";
        new AccountSetupController(activity, setupData, activity);
        //设置账户信息
        Account account = AccountSetupHelper.applySetupData(activity, setupData, provider, null);
        account.setPrefilled(isPreFill);
        AccountSetupController.applyCredentialsToAccount(activity, setupData, AccountSetupController.getCurrentAccountAddress(activity), email);
        return account;
    }

    /**
     * 创建当前账户
     */
    private void saveAccount() {
        // The qq.com check is a substring match on the whole address.
        Account account = setupData.getAccount();
        if (account != null && account.getEmailAddress() != null && account.getEmailAddress().contains("qq.com")) {
            account.isQqAccount = true;
        }
        // Hands the account to AccountCreator with the stored sync flag and keeps the returned
        // creator for release.
        accountSetupHelper = AccountCreator.createAccount(activity, setupData, provider, true, syncEnabled, false);
        // When storage is low the toast is skipped and loginSucceeded stays false, so a later call
        // can still show it.
        if (!ToastUtils.isStorageLow(activity) && !loginSucceeded) {
            ToastUtils.showToast(activity, R.string.web_addaccount_success);
            loginSucceeded = true;
        }
    }


    /**
     * 用户是否存在
     */
    private boolean isAccountExists() {
        // Matches addresses case-insensitively; an empty or missing cache or a null email counts
        // as not existing.
        Set<String> addrs = MailAppProvider.getInstance().getCachedAddresses();
        if (addrs == null || addrs.size() == 0 || this.email == null) {
            return false;
        }
        for (String addr : addrs) {
            if (addr.equalsIgnoreCase(this.email)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 4 saves the account and, for tag 3, closes the auto-login progress dialog without a
     * failure dialog; type 0 with tag 3 opens the progress dialog; type 100 with tag 3 shows the
     * failure dialog. The tag carries the same 1 to 3 meaning getPwdTypeName uses, and any other
     * type is ignored.
     */
    @Override
    public void onResult(int type, MessagingException exception, ProviderHintHelper.ProviderHint result, int tag) {
        switch (type) {
            case 4:
                saveAccount();
                if (tag == 3) {
                    showAutoLoginFailed(false);
                }
                reportAuthStat(tag, true);
                reportLoginStat(exception, type, tag);
                break;
            case 0:
                if (tag == 3) {
                    showAutoLoginProgress();
                }
                break;
            case 100:
                if (tag == 3) {
                    showAutoLoginFailed(true);
                }
                reportAuthStat(tag, false);
                reportLoginStat(exception, type, tag);
                break;
        }
    }

    /**
     * Indeterminate and not dismissed by outside touches. After 30 s it calls
     * showAutoLoginFailed(true); if a result has already dismissed the dialog, progressDialog is
     * null and that call does nothing.
     */
    private void showAutoLoginProgress() {
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.web_auto_login_processing));
        progressDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAutoLoginFailed(true);
            }
        }, 30 * 1000);
    }

    /**
     * Does nothing while the activity is finishing or when no progress dialog is showing. The
     * failure dialog cannot be cancelled: its negative button only dismisses it, while the
     * positive one copies the last password to the clipboard, shows a toast and finishes the
     * activity.
     */
    private void showAutoLoginFailed(boolean show) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                if (show) {
                    final EditDialog failedDialog = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.web_auto_login_failed_title).setMessage(R.string.web_auto_login_failed_dialog_message).create();
                    failedDialog.setCancelable(false);
                    failedDialog.setCancelButton(R.string.web_auto_login_failed_dialog_negative_label, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ActivityUtils.isActivityFinishing(activity) && failedDialog.isShowing()) {
                                failedDialog.dismiss();
                            }
                        }
                    });
                    failedDialog.setOkButton(R.string.web_auto_login_failed_dialog_positive_label, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("", password);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(activity, R.string.web_auto_login_failed_cpy_pass_success, Toast.LENGTH_LONG).show();
                            if (!ActivityUtils.isActivityFinishing(activity) && failedDialog.isShowing()) {
                                failedDialog.dismiss();
                            }
                            activity.finish();
                        }
                    });
                    failedDialog.show();
                }
            }
        }
    }


    /**
     * Maps tags 1 to 3 and the outcome to one event each; other tags log nothing.
     */
    private void reportAuthStat(int type, boolean success) {
        switch (type) {
            case 1:
                if (success) {
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_03");
                } else {
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_04");
                }
                break;
            case 2:
                if (success) {
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_05");
                } else {
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_06");
                }
                break;
            case 3:
                if (success) {
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_07");
                } else {
                    MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_08");
                }
                break;
        }
    }

    /**
     * Skipped while setupData is null. Only type 4 with no exception counts as success; any other
     * case reports code 5 and "Login Failed!" unless an exception supplies its own code and
     * message. For example, type 100 with tag 3 and no exception reports code 5 with the extra
     * text "(pwdType = Authorization)".
     */
    private void reportLoginStat(MessagingException exception, int type, int tag) {
        if (QqLoginController.this.setupData != null) {
            String extra = "(pwdType = " + (getPwdTypeName(tag)) + ")";
            if (exception == null && type == 4) {
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00",
                        -1,
                        "Login Success!",
                        null,
                        QqLoginController.this.setupData.getAccount().mEmailAddress,
                        extra);
            } else {
                int code = 5;
                String msg = "Login Failed!";
                if (exception != null) {
                    code = exception.getErrorCode();
                    msg = exception.getMessage();
                }
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00",
                        code,
                        msg,
                        null,
                        QqLoginController.this.setupData.getAccount().mEmailAddress,
                        extra);
            }
        }
    }

    private String getPwdTypeName(int pwdType) {
        String name = "Unknown";
        switch (pwdType) {
            case 1:
                name = "QQ";
                break;
            case 2:
                name = "Independent";
                break;
            case 3:
                name = "Authorization";
                break;
        }
        return name;
    }


    /**
     * Called on every touch lift and every intercepted request. It asks the bridge to rescale
     * either security dialog, sends the code span's html to showPsw while the dialog container
     * exists, and installs a touch-to-mouse shim that turns touchstart, touchmove and touchend
     * into mousedown, mousemove and mouseup on the touched element. window.touchHandlerInstalled
     * keeps the shim to one install per document.
     */
    private void injectZoomScript() {
        StringBuilder script = new StringBuilder()
                .append("javascript:var popWin = document.getElementById(\"security-dialog_QMDialog\");\n")
                .append("if (popWin) {\n")
                .append("  window.local_obj.adjustWebViewZoomed();\n")
                .append("}\n")
                .append("var popOpenWin = document.getElementById('security-dialogOpen_QMDialog');")
                .append("if (popOpenWin) {\n")
                .append("  window.local_obj.adjustWebViewZoomed();\n")
                .append("}\n");
        script.append("var codeSpan =document.getElementsByClassName(\"securePwd_cnt_left_num\"); \n");
        script.append("var containerSpan = document.getElementById(\"qmdialog_container\");\n")
                .append("if (containerSpan) {\n")
                .append("if (codeSpan && codeSpan[0] && ('innerHTML' in codeSpan[0])) {\n")
                .append(" window.local_obj.showPsw(codeSpan[0].innerHTML);\n")
                .append("}\n")
                .append("} ");

        script.append("" +
                "function touchHandler(event) {\n" +
                "    var touch = event.changedTouches[0];\n" +
                "    var simulatedEvent = document.createEvent('MouseEvent');\n" +
                "        simulatedEvent.initMouseEvent({\n" +
                "        touchstart: 'mousedown',\n" +
                "        touchmove: 'mousemove',\n" +
                "        touchend: 'mouseup'\n" +
                "    }[event.type], true, true, window, 1,\n" +
                "        touch.screenX, touch.screenY,\n" +
                "        touch.clientX, touch.clientY, false,\n" +
                "        false, false, false, 0, null);\n" +
                "    touch.target.dispatchEvent(simulatedEvent);\n" +
                "}\n" +
                "(function init() {\n" +
                "    if (window.touchHandlerInstalled) return;\n" +
                "    window.touchHandlerInstalled = true;\n" +
                "    document.addEventListener('touchstart', touchHandler, true);\n" +
                "    document.addEventListener('touchmove', touchHandler, true);\n" +
                "    document.addEventListener('touchend', touchHandler, true);\n" +
                "    document.addEventListener('touchcancel', touchHandler, true);\n" +
                "})();\n");
        postJavascript(webView, script.toString());
    }

    /**
     * Does nothing without a WebView; evaluateJavascript exists from KitKat on, and older versions
     * run the script as a javascript: URL, which is why every script here starts with that prefix.
     */
    public void runJavascript(WebView webView, String script) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl(script);
            }
        }
    }

    /**
     * Posting to the view's queue runs the script on the UI thread, which callers on the bridge
     * thread or in shouldInterceptRequest need.
     */
    public void postJavascript(final WebView webView, final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                runJavascript(webView, script);
            }
        });
    }


    /**
     * Hands the URL to whichever app handles a VIEW intent.
     */
    private void openUrlInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }

    /**
     * File URLs pass only under /android_asset/ and without "..". Otherwise only https passes,
     * with a host equal to the qq.com domain or ending in ".qq.com" in any case: host mail.qq.com
     * passes, notqq.com fails for lack of the leading dot, and http fails on scheme.
     */
    private boolean isQqPage(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            return path != null && path.startsWith("/android_asset/") && !path.contains("..");
        }
        if (!"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("qq.com") || host.endsWith(".qq.com");
    }

    /**
     * Stores the password, fills setupData with the current email and the password, builds a
     * prefilled account and queues the check task; setupData must exist from setupAccount. The
     * result returns through onResult with pwdType as the tag, and the method always returns true.
     */
    private boolean loginWithPassword(String psw, int pwdType) {
        this.password = psw;
        setupData.setUserName(email);
        setupData.setPassword(password);
        Account account = buildAccount(true);
        WebViewCheckAccountTask task = new WebViewCheckAccountTask(activity, this, pwdType);
        task.setAccountData(setupData, account);
        task.executeOnExecutor(loginExecutor);
        return true;
    }

}
