/*
 * Runs a webmail login inside a WebView and turns it into an IMAP account. The constructor loads
 * homeUrl; after each page finishes, LoginWebViewClient injects scripts from JsScripts that skip
 * the start page, prefill the address, capture credentials on submit and step into the IMAP
 * settings tab, and the page answers through JsBridge under the name RemoteHandler. These page
 * reports drive loadPage and SinaTopBar, tryLogin starts a WebViewCheckAccountTask on a
 * single-thread executor, and onResult with 4 creates the account once per address. Links outside
 * the site's domains go to an external viewer, and release destroys the web view and stops the
 * executor.
 */
package com.velberia.email.activity.setup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountCreator;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SinaWebLoginHandler implements WebLoginView, SetupResultCallback {

    private final String homeUrl = "https://mail.sina.com";

    private final WebView webView;

    private final View rootView;

    private final OAuthAuthenticationActivity activity;

    /**
     * A single thread, so account checks run one at a time in the order they are submitted.
     */
    private final ExecutorService executor;

    /**
     * The last account created by addAccount; used to avoid creating the same address twice.
     */
    private Account account;

    private String emailAddress;

    /**
     * userMail and userPassword come from the page through JsBridge.loginSave; attemptLogin needs
     * both to be non-empty, and the page reads userMail back through getMail to prefill the form.
     */
    private String userMail = "";

    private String userPassword = "";


    private int accountType;

    private boolean securityFlag;

    private boolean manualSetup;

    private SetupData setupData;

    /**
     * Both are set to the same config by setAuthInfo; createAccount may replace authInfo with the
     * type 1 entry looked up from pendingAuthInfo, which keeps the value as given.
     */
    private com.velberia.emailcommon.config.ProviderConfig authInfo, pendingAuthInfo;

    private final JsScripts jsScripts;

    /**
     * The last page name passed to loadPage; it starts empty, so the first report is always
     * handled.
     */
    private String currentPage = "";

    private SinaTopBar topBar;

    /**
     * Set by the delayed showLoadFailed runnable and cleared by a tap on the failure layout;
     * loadPage reads it when its own delayed runnable runs.
     */
    private boolean loadFailed;

    private KingSoftProgressBar progressBar;

    private RelativeLayout loadFailLayout;

    /**
     * Created in the constructor, so the constructing thread needs a Looper, and runnables posted
     * here run on that thread; release removes any still pending.
     */
    private Handler handler;

    public SinaWebLoginHandler(OAuthAuthenticationActivity activity, WebView webView, View rootView) {
        this.activity = activity;
        this.webView = webView;
        this.rootView = rootView;
        initWebView();
        topBar = new SinaTopBar(activity, rootView);
        handler = new Handler();
        jsScripts = new JsScripts();
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(
                "SinaWebViewCheckAccountLoginTask"));
    }

    @Override
    public String getUserMail() {
        return userMail;
    }

    /**
     * Records the address and type and starts a fresh SetupData for that type, which attemptLogin
     * and createAccount need; password, isEws and isPhoneNumberLogin are not stored, and isOAuth
     * becomes what isManualSetup returns.
     */
    @Override
    public void setupAccount(String mail, String password, int accountType, boolean isEws,
                             boolean isOAuth, boolean isPhoneNumberLogin) {
        this.emailAddress = mail;
        this.manualSetup = isOAuth;
        this.accountType = accountType;
        this.securityFlag = securityFlag;
        this.setupData = new SetupData(accountType);
    }

    /**
     * Stores only the address; userPassword is filled only by the page through loginSave.
     */
    @Override
    public void setUserMail(String mail, String password) {
        userMail = mail;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setAuthInfo(String url, com.velberia.emailcommon.config.ProviderConfig providerConfig) {
        authInfo = providerConfig;
        pendingAuthInfo = providerConfig;
    }

    @Override
    public boolean isManualSetup() {
        return manualSetup;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void finishActivity() {
        activity.finish();
    }

    /**
     * Stops and destroys the web view, drops runnables pending on handler and stops the executor
     * from accepting tasks, so the object cannot be used afterwards.
     */
    @Override
    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
    }

    /**
     * Creates an account only when none exists yet or setupData now holds a different address than
     * the last one created, so repeated success results for one address give one account; the
     * toast is skipped while the activity is in the background.
     */
    private void addAccount() {
        if (account == null || !setupData.getAccount().getEmailAddress().equals(account.getEmailAddress())) {
            AccountCreator.createAccount(activity, setupData, authInfo, true, securityFlag, false);
            account = setupData.getAccount();
            if (!ToastUtils.isInBackground(activity)) {
                ToastUtils.showToast(activity, R.string.web_addaccount_success);
            }
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    /**
     * bindViews must run first because progressBar is used below; JavaScript and DOM storage are
     * enabled for the injected scripts, and JsBridge is registered as RemoteHandler, the name
     * those scripts call.
     */
    private void initWebView() {
        bindViews(rootView);
        webView.setWebViewClient(new LoginWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "RemoteHandler");
        // homeUrl is a non-empty constant, so the first page always starts loading here.
        if (!TextUtils.isEmpty(homeUrl)) {
            webView.loadUrl(homeUrl);
            progressBar.setLoadingStatus(false);
        }
    }

    private void bindViews(View root) {
        loadFailLayout = (RelativeLayout) root.findViewById(R.id.webview_load_fail_layout);
        // A tap on the failure view clears the flag, shows the loading state and reloads the
        // current page.
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                showLoading();
                webView.reload();
            }
        });
        progressBar = (KingSoftProgressBar) root.findViewById(R.id.loading_process_bar);
    }

    /**
     * Called from onPageStarted, so every navigation hides the page, the failure view and the bar
     * and shows the spinner until loadPage or showLoadFailed change them.
     */
    private void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                progressBar.setLoadingStatus(true);
                topBar.hide();
            }
        });
    }

    /**
     * Called by the page through JsBridge, which runs off the UI thread, so the view changes are
     * posted to the main handler after 200 ms. A repeated name is skipped except "other": "home"
     * twice in a row updates the bar once, and a following "setting" updates it again. The spinner
     * is cleared whether the page or the failure view is shown.
     */
    private void loadPage(final String page) {
        if (!currentPage.equals(page) || currentPage.equals("other")) {
            currentPage = page;
            ToastUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loadFailed) {
                        webView.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                        topBar.updateForPage(page);
                    } else {
                        showLoadFailed();
                    }
                    progressBar.setLoadingStatus(false);
                }
            }, 200);
        }
    }

    /**
     * After 200 ms it flags the failure and shows the failure layout; the flag stays set until the
     * layout is tapped, so later loadPage calls show the failure view instead of the page.
     */
    private void showLoadFailed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFailed = true;
                webView.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
                progressBar.setLoadingStatus(false);
                topBar.hide();
            }
        }, 200);
    }

    /**
     * Starts a server check only when the page has supplied both address and password; the account
     * is built with sync off and the check runs on executor with this handler passed in. Returns
     * whether a check was started.
     */
    private boolean attemptLogin() {
        boolean handled = false;
        if (!TextUtils.isEmpty(userMail)
                && !TextUtils.isEmpty(userPassword)) {
            setupData.setUserName(userMail);
            setupData.setPassword(userPassword);
            Account account = createAccount(false);
            WebViewCheckAccountTask checkServer = new WebViewCheckAccountTask(activity, this, 0);
            checkServer.setAccountData(setupData, account);
            checkServer.executeOnExecutor(executor);
            handled = true;
        }
        return handled;
    }

    /**
     * setupData must already exist from setupAccount; canSync goes to setSyncEnabled, and the
     * credentials are applied after the setup data has been turned into an account.
     */
    private Account createAccount(boolean canSync) {
        // type 1 selects the IMAP provider configuration
        if (authInfo == null
                || authInfo.type != 1) {
            authInfo = AccountSetupController.findProviderById(pendingAuthInfo, 1);
        }
        authInfo.name = "Sina";
        new AccountSetupController(activity, setupData, activity);
        Account account = AccountSetupHelper.applySetupData(activity, setupData, authInfo, null);
        assert account != null;
        account.setSyncEnabled(canSync);
        AccountSetupController.applyCredentialsToAccount(activity, setupData,
                AccountSetupController.getCurrentAccountAddress(activity), userMail);
        return account;
    }

    static boolean isSinaPage(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // The leading dot lets the bare domain and its subdomains pass one suffix test: "sina.com"
        // becomes ".sina.com" and matches, "mail.sina.com.cn" matches, but "notsina.com" becomes
        // ".notsina.com" and does not end with ".sina.com"; lowercasing makes the check
        // case-insensitive.
        host = "." + host.toLowerCase();
        return host.endsWith(".sina.com") || host.endsWith(".sina.com.cn") || host.endsWith(".sina.cn");
    }

    private void runScript(WebView view, String script) {
        ToastUtils.runJavascript(view, script);
    }

    @Override
    public void onResult(int result, MessagingException exception, ProviderHintHelper.ProviderHint fragment,
                         int position) {
        // Only result 4 is acted on; every other result is ignored.
        if (result == 4) {
            addAccount();
            return;
        }
    }

    /**
     * Reuses the qq_ text and button ids inside sina_top_bar.
     */
    private class SinaTopBar {
        private final View bar;
        private final TextView descriptionText;
        private final Button actionButton;

        SinaTopBar(Context context, View root) {
            bar = root.findViewById(R.id.sina_top_bar);
            descriptionText = (TextView) bar.findViewById(R.id.qq_top_description_text);
            actionButton = (Button) bar.findViewById(R.id.qq_action_button);
        }

        void hide() {
            bar.setVisibility(View.GONE);
        }

        /**
         * "home" shows the login hint without the button; "setting" shows the IMAP hint and a
         * button that runs getImapScript; any other name, including "other", leaves the bar as it
         * was, which after onPageStarted means hidden.
         */
        void updateForPage(String page) {
            if (page.equals("home")) {
                bar.setVisibility(View.VISIBLE);
                descriptionText.setText(R.string.sina_login_webview);
                actionButton.setVisibility(View.GONE);
            } else if (page.equals("setting")) {
                bar.setVisibility(View.VISIBLE);
                descriptionText.setText(R.string.qq_login_open_imap);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.qq_bar_open_imap);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runScript(webView, jsScripts.getImapScript());
                    }
                });
            }
        }
    }

    /**
     * Exposed to the page as window.RemoteHandler; its methods are called on a WebView thread
     * rather than the UI thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public String getMail() {
            return userMail;
        }

        @JavascriptInterface
        public void loginSave(String mail, String password) {
            // Empty values are ignored, so a blank submit keeps credentials saved earlier.
            if (!TextUtils.isEmpty(mail)
                    && !TextUtils.isEmpty(password)) {
                userMail = mail;
                userPassword = password;
            }
        }

        @JavascriptInterface
        public void tryLogin() {
            attemptLogin();
        }

        @JavascriptInterface
        public void showPageFrom(String page) {
            loadPage(page);
        }
    }

    /**
     * The scripts run together after each page load; the enter script declares isInSpecialPage and
     * the setting script reads it, so they must run in this order in one script.
     */
    private class JsScripts {
        /**
         * Finds the skip-cover link or else the close-banner link; if it has an href, clicks it,
         * hides both cover elements, prefills the username from getMail, reports "home" when the
         * body's pid is cnmail and "other" otherwise, and hooks the submit button and the Enter
         * key (keyCode 13) to pass username and password to loginSave.
         */
        String getEnterPageScript() {
            final String js = " javascript: " +
                    "var enterPage = document.querySelector('a#btnSkipCoverAndroid');\n" +
                    "if (!enterPage) {" +
                    "    enterPage = document.querySelector('a#btnCloseBannerAndroid')" +
                    "}" +
                    "var isInSpecialPage = false;" +
                    "if (enterPage && enterPage.href) {" +
                    "  enterPage.click();" +
                    "  document.getElementById('mailFnCoverAndroid').style.display='none';" +
                    "  document.getElementById('mailFnCoveriOS').style.display='none';" +
                    "  var inputU = document.querySelector('li.item-username input.input-txt');" +
                    "  var inputP = document.querySelector('li.item-password input.input-txt');" +
                    "  var submitButton = document.querySelector('input.btn-b.btn-submit.btnLog');" +
                    "  if (inputU) {" +
                    "    inputU.value = window.RemoteHandler.getMail();" +
                    "    var pidAttr = document.body.getAttribute('pid');" +
                    "    if (pidAttr === 'cnmail') {" +
                    "      window.RemoteHandler.showPageFrom('home');" +
                    "    } else {" +
                    "      window.RemoteHandler.showPageFrom('other');" +
                    "    }" +
                    "    isInSpecialPage = true;" +
                    "  }" +
                    "  if (submitButton && inputU && inputP) {" +
                    "     submitButton.onclick = function() {" +
                    "        window.RemoteHandler.loginSave(inputU.value, inputP.value);" +
                    "     };" +
                    "    inputP.onkeydown = function(event){" +
                    "        if (event.keyCode === 13 ){" +
                    "            submitButton.onclick();" +
                    "        }" +
                    "    };" +
                    "  }" +
                    "}\n";
            return js;
        }

        /**
         * Opens the settings sidebar when it is hidden, then clicks the tab at index 8 (the ninth)
         * if at least nine exist and it is not active, reporting "setting"; if input#i1 is already
         * checked it calls tryLogin, and if neither script marked a special page it reports
         * "other".
         */
        String getSettingScript() {
            final String js = " javascript: " +
                    "var settingButton = document.querySelector('a#right_nav_2');" +
                    "var sidebar = document.querySelector('#sider .setting_sidebar');" +
                    "if (settingButton && sidebar) {" +
                    "  if (sidebar.style.display === 'none'){" +
                    "    settingButton.click();" +
                    "    isInSpecialPage = true;" +
                    "  }" +
                    "}" +
                    "var anchors = document.querySelectorAll('#setting_tabs li.alt');" +
                    "if (sidebar && sidebar.style.display != 'none' && anchors && anchors.length >= 9) {" +
                    "  if(!anchors[8].classList.contains('active')){" +
                    "    anchors[8].click();" +
                    "    window.RemoteHandler.showPageFrom('setting');" +
                    "    isInSpecialPage = true;" +
                    "  }" +
                    "}" +
                    "var checkImapRadio = document.querySelector('input#i1');" +
                    "if (checkImapRadio && checkImapRadio.checked){" +
                    "  window.RemoteHandler.tryLogin();" +
                    "}\n" +
                    "if (!isInSpecialPage) {" +
                    "  window.RemoteHandler.showPageFrom('other');" +
                    "}";
            return js;
        }

        String getImapScript() {
            // querySelectorAll returns a list even when nothing matches, so the length checks
            // decide which save button is clicked: the second when there are several, the first
            // when there is one, and then tryLogin.
            final String js = " javascript: var imapRadio = document.querySelector('input#i1');" +
                    "var saveButtons = document.querySelectorAll('span.mailPubButStyle.mailPubButBlue');" +
                    "if (imapRadio && saveButtons){" +
                    "  imapRadio.click();" +
                    "  if (saveButtons.length > 1) {" +
                    "    saveButtons[1].click();" +
                    "    window.RemoteHandler.tryLogin();" +
                    "  } else if (saveButtons.length > 0){" +
                    "    saveButtons[0].click();" +
                    "    window.RemoteHandler.tryLogin();" +
                    "  }" +
                    "} ";
            return js;
        }
    }

    private class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Both scripts are joined and run in one call so that isInSpecialPage, declared by the
            // first, is visible to the second.
            super.onPageFinished(view, url);
            // auto enter mail site
            StringBuilder builder = new StringBuilder();
            builder.append(jsScripts.getEnterPageScript()).append("\n");
            builder.append(jsScripts.getSettingScript()).append("\n");
            runScript(view, builder.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Rewrites the path, so ".../cn/mobile/index" is loaded as ".../cn/classic/index".
            if (url.contains("cn/mobile/index")) {
                url = url.replace("cn/mobile/index", "cn/classic/index");
            }
            // Pages on the site's domains load in this web view; any other link goes to an
            // external ACTION_VIEW and is dropped if no app handles it. Returning true means the
            // web view never loads a URL on its own here.
            if (isSinaPage(url)) {
                view.loadUrl(url);
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no app can open this link
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Each load error shows the failure layout after a delay, and the failure flag stays
            // set until the user taps to reload.
            showLoadFailed();
        }
    }
}
