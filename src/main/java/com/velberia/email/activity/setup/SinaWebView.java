/*
 * Runs a mail login inside a WebView: it loads homeURL, injects scripts after every page load, and
 * turns what those scripts report into on-screen state and a new account. The scripts reach Java
 * through the RemoteHandler bridge: loginSave stores the typed credentials in mEmail and mPass,
 * showPageFrom drives loadFinished and the top bar, and tryLogin starts login(). login() fills
 * mSetupData and runs a WebViewCheckAccountTask on a single-thread executor with this object as
 * its callback. onResult then creates the account and finishes the activity. mWebViewLoadFailed
 * and mCurrentFinishStatus, shared by the load callbacks, decide whether the page or the retry
 * layout is shown.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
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
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.controller.LoginController;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.CustomThreadPoolFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SinaWebView implements WebViewAction, SetupResultCallback {

    private final OAuthAuthenticationActivity mActivity;
    private final WebView mWebView;
    private final View mView;
    private Handler mHandler;
    private TopBarController barController;

    private View mProgressBar;
    private RelativeLayout mFailLayout;
    private String mProviderName;
    private SetupData mSetupData;
    private boolean mFromAddAccount;
    private boolean mWebViewLoadFailed;
    private boolean mIsFromBill;
    private Account mAccount;
    /**
     * Created in the constructor and shut down in destroy(); because it has a single thread, check
     * tasks queued by repeated login() calls run one after another in submission order.
     */
    private final ExecutorService sThreadPool;
    private final ScriptFactory mScripts;
    /**
     * Keeps the provider given to setProvider, so updateSetupData can search from it even after
     * mLoginProvider has been replaced.
     */
    private ProviderConfig mLoginProviderHead;
    private final String homeURL = "https://mail.sina.com";
    private ProviderConfig mLoginProvider;
    /**
     * Both credentials start empty and are filled from the page through loginSave; initLoader can
     * also set the address. While either is empty, login() queues nothing.
     */
    private String mEmail = "";
    private String mPass = "";
    private int mFlowMode;

    /**
     * Last status applied by loadFinished; it starts empty, so the first reported status is always
     * applied.
     */
    private String mCurrentFinishStatus = "";

    @Override
    public String getMail() {
        return mEmail;
    }

    /**
     * initWebViewSettings runs first and already calls loadUrl, but the page callbacks that use
     * barController, mHandler and mScripts are delivered later through the WebView, after this
     * constructor has assigned them.
     */
    public SinaWebView(OAuthAuthenticationActivity activity,
                      WebView webView, View containerView) {
        mActivity = activity;
        mWebView = webView;
        mView = containerView;
        initWebViewSettings();
        barController = new TopBarController(mActivity, containerView);
        mHandler = new Handler();
        mScripts = new ScriptFactory();
        CustomThreadPoolFactory sThreadFactory = new CustomThreadPoolFactory(
                "SinaWebViewCheckAccountLoginTask");
        sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);
    }

    //关键数据初始化
    @Override
    public void init(String providerEmailDomain, String providerName, int flowMode, boolean isFromBill,
                     boolean fromAddAccount, boolean enableGuide) {
        // Stores the email-domain argument, not providerName; providerName and enableGuide are not
        // kept.
        mProviderName = providerEmailDomain;
        mFromAddAccount = fromAddAccount;
        mFlowMode = flowMode;
        mIsFromBill = isFromBill;
        // A new SetupData replaces any earlier one, so init must run before the bridge can call
        // login().
        mSetupData = new SetupData(mFlowMode);
    }

    @Override
    public void initLoader(String name, String passwd) {
        // Only the address is taken; the password arrives later from the page through loginSave.
        mEmail = name;
    }

    @Override
    public void start() {

    }

    @Override
    public void setProvider(String domain, ProviderConfig provider) {
        // Both fields start as the same provider; only mLoginProvider may later be swapped by
        // updateSetupData.
        mLoginProvider = provider;
        mLoginProviderHead = mLoginProvider;
    }

    @Override
    public boolean isAccountAdded() {
        return mFromAddAccount;
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        // Closes the whole activity rather than stepping back through the WebView history,
        // whatever canGoBack() reports.
        mActivity.finish();
    }

    @Override
    public void destroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Drops runnables still pending from loadStarted and loadFailed, then stops the executor
        // from taking new check tasks.
        mHandler.removeCallbacksAndMessages(null);
        sThreadPool.shutdown();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public WebView getValue() {
        return mWebView;
    }

    /**
     * Creates the account at most once per address: mAccount remembers the last account created,
     * so a second success result for the same address is ignored. Example: the first result for a
     * given address finds mAccount null and creates the account; a repeat result finds equal
     * addresses and does nothing.
     */
    private void doCreateAccountAndFinish() {
        if (mAccount == null || !mSetupData.getAccount().getEmailAddress().equals(mAccount.getEmailAddress())) {
            AccountSetupOptionsController mOptionsUtils =
                    AccountSetupOptionsController.createAccount(mActivity, mSetupData, mLoginProvider, true, mIsFromBill, false);
            // The success toast is shown only when Utility.isInternational is false.
            if (!Utility.isInternational(mActivity)) {
                Utility.showToast(mActivity, R.string.web_addaccount_success);
            }
            mAccount = mSetupData.getAccount();
            if (mOptionsUtils != null) {
                // A creation dialog that is still showing is dismissed and its reference cleared
                // before the activity closes.
                if (mOptionsUtils.mCreateAccountDialog != null && mOptionsUtils.mCreateAccountDialog.isShowing()) {
                    mOptionsUtils.mCreateAccountDialog.dismiss();
                    mOptionsUtils.mCreateAccountDialog = null;
                }
            }
            mActivity.finish();
        }
    }

    private void initWebViewSettings() {
        // Must run before the loadUrl call below, because that block touches mProgressBar, which
        // initLoadViews looks up.
        initLoadViews(mView);
        mWebView.setWebViewClient(new SinaWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); //隐藏缩放按钮  
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is required both for the injected scripts and for the bridge object added
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The name must match the window.RemoteHandler calls inside every script built by
        // ScriptFactory.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "RemoteHandler");
        // homeURL is a non-empty final constant, so this branch always runs.
        if (!TextUtils.isEmpty(homeURL)) {
            mWebView.loadUrl(homeURL);
            // Hidden at once after the request; onPageStarted then shows it again through
            // loadStarted.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void initLoadViews(View containerView) {
        mFailLayout = (RelativeLayout) containerView
                .findViewById(R.id.webview_load_fail_layout);
        // The failure layout doubles as a retry button: clearing mWebViewLoadFailed first lets the
        // next loadFinished show the page instead of the failure layout again.
        mFailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWebViewLoadFailed = false;
                loadStarted();
                mWebView.reload();
            }
        });
        mProgressBar = containerView.findViewById(R.id.loading_process_bar);
    }

    private void loadStarted() {
        // Posted through mHandler so the view changes happen on the thread that built the handler;
        // the WebView stays hidden until loadFinished shows it.
        mHandler.post(new Runnable() {
            public void run() {
                mWebView.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                barController.hideTopBar();
            }
        });
    }

    /**
     * Called from the JavaScript bridge, so the view work is posted to the main thread after 200
     * ms. A status is applied only when it differs from the previous one, except "other", which is
     * applied every time. Example: "home" then "home" applies once; "other" then "other" applies
     * twice.
     */
    private void loadFinished(final String status) {
        if (!mCurrentFinishStatus.equals(status) || mCurrentFinishStatus.equals("other")) {
            mCurrentFinishStatus = status;
            Utility.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mWebViewLoadFailed, set by loadFailed or cleared by a retry tap, decides
                    // whether the page or the failure layout is shown.
                    if (!mWebViewLoadFailed) {
                        mWebView.setVisibility(View.VISIBLE);
                        mFailLayout.setVisibility(View.GONE);
                        barController.showTopBar(status);
                    } else {
                        loadFailed();
                    }
                    mProgressBar.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    private void loadFailed() {
        // The flag is set inside the delayed runnable, so a loadFinished runnable that runs before
        // it still sees the old value.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mWebViewLoadFailed = true;
                mWebView.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                barController.hideTopBar();
            }
        }, 200);
    }

    /**
     * Returns true once the check task has been queued, not when authentication succeeds; the
     * outcome arrives later through onResult. With either credential empty, nothing is queued and
     * it returns false.
     */
    private boolean login() {
        boolean authSuccess = false;
        if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPass)) {
            mSetupData.setUserName(mEmail);
            mSetupData.setPassword(mPass);
            Account acc = updateSetupData(false);

            WebViewCheckAccountTask webCheckAccountLoginTask = new WebViewCheckAccountTask(mActivity, this, 0);
            webCheckAccountLoginTask.setAccountData(mSetupData, acc);
            webCheckAccountLoginTask.executeOnExecutor(sThreadPool);
            authSuccess = true;
        }
        return authSuccess;
    }

    private Account updateSetupData(boolean temporary) {
        // Keeps the current provider only when its protocol is 1; otherwise takes the first
        // protocol-1 provider found from mLoginProviderHead.
        if (mLoginProvider == null || mLoginProvider.protocol != 1) {
            mLoginProvider = LoginController.getFirstProviderByProtocal(mLoginProviderHead, 1);
        }
        // Sets oauthProvider on the provider object itself, so the change stays on it after this
        // call.
        mLoginProvider.oauthProvider = "Sina";
        //更新数据  
        LoginController mLoginController = new LoginController(mActivity, mSetupData);
        Account acc = AccountSetupHelper.applySetupData(mActivity, mSetupData, mLoginProvider, null);
        assert acc != null;
        acc.setTemporary(temporary);
        // Fills mSetupData with the owner name and mEmail after the account has been built; login
        // passes temporary = false.
        mLoginController.populateSetupData(mSetupData, mLoginController.getOwnerName(), mEmail);
        return acc;
    }

    private void triggerJavaScript(WebView view, String script) {
        Utility.evaluateJavascript(view, script);
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public String getMail() {
            return mEmail;
        }

        @JavascriptInterface
        public void loginSave(String userName, String password) {
            // Both values must be non-empty, otherwise earlier credentials are kept unchanged.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                mEmail = userName;
                mPass = password;
            }
        }

        @JavascriptInterface
        public void tryLogin() {
            // The result is dropped: if the page has not yet passed credentials through loginSave,
            // the call does nothing.
            login();
        }

        @JavascriptInterface
        public void showPageFrom(String status) {
            loadFinished(status);
        }
    }

    /**
     * Nested class, so inside SinaWebView this name refers to it and not to the package's
     * top-level TopBarController.
     */
    private class TopBarController {
        private final View mBarView;
        private final TextView mHintView;
        private final Button mActionButton;

        TopBarController(Context context, View root) {
            mBarView = root.findViewById(R.id.sina_top_bar);
            mHintView = (TextView) mBarView.findViewById(R.id.qq_top_description_text);
            mActionButton = (Button) mBarView.findViewById(R.id.qq_action_button);
        }

        void hideTopBar() {
            mBarView.setVisibility(View.GONE);
        }

        /**
         * "home" shows the hint alone; "setting" adds a button that injects the open-IMAP script.
         * Any other status, such as "other", changes nothing, so the bar stays as loadStarted left
         * it, hidden.
         */
        void showTopBar(final String status) {
            if (status.equals("home")) {
                mBarView.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.sina_login_webview);
                mActionButton.setVisibility(View.GONE);
            } else if (status.equals("setting")) {
                mBarView.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.qq_login_open_imap);
                mActionButton.setVisibility(View.VISIBLE);
                mActionButton.setText(R.string.qq_bar_open_imap);
                // Each "setting" status installs a new listener, replacing the previous one.
                mActionButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        triggerJavaScript(mWebView, mScripts.getOpenImapSwitchScript());
                    }
                });
            }
        }
    }

    private class SinaWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every navigation, including reloads and redirects, so every new page starts
            // with the WebView hidden behind the progress bar.
            loadStarted();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Inject the login and settings scripts once the page has loaded
            StringBuilder jsBuilder = new StringBuilder();
            jsBuilder.append(mScripts.getEnterScript()).append("\n");
            jsBuilder.append(mScripts.getLocateSettingScript()).append("\n");
            triggerJavaScript(view, jsBuilder.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Rewrites a mobile index path to the classic one before loading, e.g.
            // ".../cn/mobile/index" becomes ".../cn/classic/index".
            if (url.contains("cn/mobile/index")) {
                url = url.replace("cn/mobile/index", "cn/classic/index");
            }
            // Pages matched by isSinaPage load in place; every other URL goes to an external app.
            // Returning true below means the WebView itself loads nothing, which is why
            // view.loadUrl is called explicitly here.
            if (SinaWebLoginHandler.isSinaPage(url)) {
                view.loadUrl(url);
            } else {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no app can open this link
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported error replaces the page with the retry layout.
            loadFailed();
        }
    }

    private class ScriptFactory {
        /**
         * Clicks the skip link on the cover page and hides both cover elements, then fills the
         * username from getMail. It reports "home" when the body pid is "cnmail", otherwise
         * "other". The submit button and the Enter key (keyCode 13) on the password field both
         * pass the typed values to loginSave.
         */
        String getEnterScript() {
            return " javascript: var enterPage = document.querySelector('a#btnSkipCoverAndroid');\n"
                    + "var isInSpecialPage = false;"
                    + "if (enterPage && enterPage.href) {"
                    + "  enterPage.click();"
                    + "  document.getElementById('mailFnCoverAndroid').style.display='none';"
                    + "  document.getElementById('mailFnCoveriOS').style.display='none';"
                    + "  var inputU = document.querySelector('li.item-username input.input-txt');"
                    + "  var inputP = document.querySelector('li.item-password input.input-txt');"
                    + "  var submitButton = document.querySelector('input.btn-b.btn-submit.btnLog');"
                    + "  if (inputU) {"
                    + "    inputU.value = window.RemoteHandler.getMail();"
                    + "    var pidAttr = document.body.getAttribute('pid');"
                    + "    if (pidAttr === 'cnmail') {"
                    + "      window.RemoteHandler.showPageFrom('home');"
                    + "    } else {"
                    + "      window.RemoteHandler.showPageFrom('other');"
                    + "    }"
                    + "    isInSpecialPage = true;"
                    + "  }"
                    + "  if (submitButton && inputU && inputP) {"
                    + "     submitButton.onclick = function() {"
                    + "        window.RemoteHandler.loginSave(inputU.value, inputP.value);"
                    + "     };"
                    + "    inputP.onkeydown = function(event){"
                    + "        if (event.keyCode === 13 ){"
                    + "            submitButton.onclick();"
                    + "        }"
                    + "    };"
                    + "  }"
                    + "}\n";
        }

        String getLocateSettingScript() {
            // Opens the settings sidebar if it is hidden, then selects the ninth tab (anchors[8])
            // once at least nine exist and reports "setting". If the radio input#i1 is already
            // checked it calls tryLogin, which happens on every page load that finds it checked;
            // the address check in doCreateAccountAndFinish keeps repeats from creating the
            // account twice.
            return " javascript: var settingButton = document.querySelector('a#right_nav_2');"
                    + "var sidebar = document.querySelector('#sider .setting_sidebar');"
                    + "if (settingButton && sidebar) {"
                    + "  if (sidebar.style.display === 'none'){"
                    + "    settingButton.click();"
                    + "    isInSpecialPage = true;"
                    + "  }"
                    + "}"
                    + "var anchors = document.querySelectorAll('#setting_tabs li.alt');"
                    + "if (sidebar && sidebar.style.display != 'none' && anchors && anchors.length >= 9) {"
                    + "  if(!anchors[8].classList.contains('active')){"
                    + "    anchors[8].click();"
                    + "    window.RemoteHandler.showPageFrom('setting');"
                    + "    isInSpecialPage = true;"
                    + "  }"
                    + "}"
                    + "var checkImapRadio = document.querySelector('input#i1');"
                    + "if (checkImapRadio && checkImapRadio.checked){"
                    + "  window.RemoteHandler.tryLogin();"
                    + "}\n"
                    + "if (!isInSpecialPage) {"
                    + "  window.RemoteHandler.showPageFrom('other');"
                    + "}";
        }

        String getOpenImapSwitchScript() {
            // Clicks the radio input#i1, then the second save button when there are several, or
            // else the first, and starts tryLogin right after the click.
            return " javascript: var imapRadio = document.querySelector('input#i1');"
                    + "var saveButtons = document.querySelectorAll('span.mailPubButStyle.mailPubButBlue');"
                    + "if (imapRadio && saveButtons){"
                    + "  imapRadio.click();"
                    + "  if (saveButtons.length > 1) {"
                    + "    saveButtons[1].click();"
                    + "    window.RemoteHandler.tryLogin();"
                    + "  } else if (saveButtons.length > 0){"
                    + "    saveButtons[0].click();"
                    + "    window.RemoteHandler.tryLogin();"
                    + "  }"
                    + "} ";
        }
    }

    @Override
    public void onResult(int which, MessagingException me, ProviderHintHelper.ProviderHint error, int incomingIsOk) {
        // Only result code 4 is acted on: it creates the account and closes the activity. Other
        // codes, and the exception and hint arguments, are ignored here.
        switch (which) {
            case 4: {
                doCreateAccountAndFinish();
                break;
            }
        }
    }
}
