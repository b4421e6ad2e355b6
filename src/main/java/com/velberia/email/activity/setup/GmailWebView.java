/*
 * Runs a Gmail OAuth sign-in inside a WebView and turns the returned authorization code into
 * tokens or a new account. init builds the authorization URL, and start loads it either directly
 * or through a proxy, first fetching the proxy settings on a background thread when none are
 * usable. The handler runs proxy setup, the first page load and proxy switching on the thread that
 * built this object. When the page goes to the provider's redirect URI, the code is taken from the
 * query and loader 1 is restarted. onLoadFinished then reloads the sign-in page for a duplicate
 * account, builds the account in loadNext, or hands the tokens back to the activity.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.OAuthProviderInfo;
import com.velberia.emailcommon.config.ProviderConfig;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.controller.LoginController;
import com.velberia.email.mail.internet.GmailHandle;
import com.velberia.email.mail.internet.OAuthResults;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ProxyUtil;

import java.util.Locale;

public class GmailWebView implements WebViewAction,
        LoaderManager.LoaderCallbacks<OAuthResults.OAuthResult> {
    private final OAuthAuthenticationActivity mActivity;
    /**
     * Empty until init builds the authorization URL, so init must run before start.
     */
    private String mUrl = "";
    private WebView mWebView;
    private OAuthProviderInfo mProvider;
    /**
     * Sent to the provider as the sign-in hint; init blanks it when the caller passes one
     * particular fixed address.
     */
    private String requestEmailAddress;
    private int mFlowMode;
    private boolean mIsFromBill;
    private boolean mFromAddAccount;
    /**
     * May be replaced in loadNext by a protocol-1 provider, while mLoginProviderHead keeps the
     * config passed to setProvider for that lookup.
     */
    private ProviderConfig mLoginProvider;
    private ProviderConfig mLoginProviderHead;
    private AccountSetupOptionsController mOptionsUtils;
    /**
     * When true, start never touches the proxy and onReceivedError does nothing.
     */
    private boolean mIsWithoutProxy;

    /**
     * The clients are installed at once, but no page loads until init and then start are called.
     */
    public GmailWebView(OAuthAuthenticationActivity activity, WebView webview) {
        mWebView = webview;
        mActivity = activity;
        configClient();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void destroy() {
        // Pending handler messages are dropped after the view is destroyed, so a queued LOAD_URL
        // or TRY_SWITCH_PROXY does not act on it; the account dialog created by loadNext is closed
        // too.
        mWebView.stopLoading();
        mWebView.destroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mOptionsUtils != null && mOptionsUtils.mCreateAccountDialog != null
                && mOptionsUtils.mCreateAccountDialog.isShowing()) {
            mOptionsUtils.mCreateAccountDialog.dismiss();
            mOptionsUtils.mCreateAccountDialog = null;
        }
    }

    /**
     * Nothing is saved, so the flow state is not kept across activity recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void configClient() {
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebViewChromClient());
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        // For example, release 9, language "en" and model "Pixel" give "Mozilla/5.0 (Linux;
        // Android 9; en; Pixel Build/IMM76B) AppleWebKit/537.19 ...".
        StringBuilder sb = new StringBuilder();

        sb.append("Mozilla/5.0 (Linux; ");
        sb.append("Android ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("; ");
        sb.append(Locale.getDefault().getLanguage());
        sb.append("; ");
        sb.append(Build.MODEL);
        sb.append(" Build/IMM76B");
        sb.append(") ");
        sb.append("AppleWebKit/537.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/537.19");

        // Below API 19 the WebView keeps its default user agent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setting.setUserAgentString(sb.toString());
        }
    }

    @Override
    public boolean canGoBack() {
        // Returns false on the authorization endpoint page even when there is history, so back
        // navigation does not step out of the sign-in start page inside the WebView.
        return mWebView.canGoBack() && (!mWebView.getUrl().startsWith("https://accounts.google.com/o/oauth2/auth"));
    }

    @Override
    public void start() {
        // The stored proxy switch chooses between the proxy path and a direct load.
        boolean enable = GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable("kingsoftwpsmail@gmail.com");
        if (enable && !mIsWithoutProxy) {
            // On the first load with the proxy, a missing or ineffective config is fetched on a
            // worker thread, which then posts LOAD_URL so the view is touched only on the
            // handler's thread.
            if (mFirstLoadWeb) {
                GmailProxyEngine.GmailProxyConfig proxyConfig = GmailProxyEngine.getInstance().getProxyConfig();
                if (proxyConfig == null || !proxyConfig.isEffective()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GmailProxyEngine.getInstance().fetchGmailProxy();
                            mHandler.sendEmptyMessage(GmailWebView.LOAD_URL);
                        }
                    }, "FetchWebViewProxyThread").start();
                } else {
                    mHandler.sendEmptyMessage(LOAD_URL);
                }
            } else {
                // On later calls the proxy is only reapplied; the page is not reloaded.
                configGmailProxy(mWebView);
            }
        } else {
            // Direct path: the URL is loaded once, and mFirstLoadWeb stops repeat loads.
            if (mFirstLoadWeb) {
                mWebView.loadUrl(mUrl);
                mFirstLoadWeb = false;
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * The first load error starts one proxy toggle-and-retry; any later error forces the proxy
         * switch on.
         */
        private boolean isFirstConnect = true;

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            // Is this the callback URI?
            int q = url.lastIndexOf('?');
            // Drops everything from the last '?' on, so "redirect?code=abc" is compared as
            // "redirect" against the provider's redirect URI.
            final String deparameterizedUrl = (q == -1) ? url : url.substring(0, q);
            if (!TextUtils.equals(deparameterizedUrl, mProvider.redirectUri)) {
                // Any other URL is left for the WebView to load normally.
                return false;
            }

            Uri oauthReturnUri = Uri.parse(url);
            String error = oauthReturnUri.getQueryParameter("error");
            // The provider reported an error, so the activity finishes with result code 2.
            if (error != null) {
                Intent intent = new Intent();
                mActivity.setResult(2, intent);
                mActivity.finish();
            } else {
                String code = oauthReturnUri
                        .getQueryParameter("code");
                // The code may be null if the query has no "code" parameter; the bundle below
                // reads it back from the activity.
                mActivity.setAuthCode(code);

                Bundle bundle = new Bundle();
                bundle.putString("provider_id", mProvider.id);
                bundle.putString("authentication_code", mActivity.getAuthCode());
                // Loader id 1 is also used by initLoader. restartLoader replaces any existing
                // loader with that id so the new bundle is used.
                mActivity.getLoaderManager().restartLoader(1, bundle,
                        GmailWebView.this);
            }
            // Returning true keeps the WebView from loading the redirect URI itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            if (!mIsWithoutProxy) {
                // TRY_SWITCH_PROXY flips the proxy switch and restarts loading.
                if (isFirstConnect) {
                    mHandler.sendEmptyMessage(GmailWebView.TRY_SWITCH_PROXY);
                    isFirstConnect = false;
                } else {
                    GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable(
                            "kingsoftwpsmail@gmail.com", true);
                }
                // Each error is logged as one of three statistics events: timeout or connect
                // failure, proxy authentication, or anything else.
                if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT) {
                    KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_00");
                } else if (errorCode == ERROR_PROXY_AUTHENTICATION) {
                    KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_01");
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_02");
                }
                LogUtils.e("Email", "onReceivedError errorCode = " + errorCode);
            }
        }
    }

    @Override
    public void stop() {
        // Removes the WebView proxy; the handler calls this before turning the proxy switch off.
        ProxyUtil.clearProxy(mWebView);
    }

    /**
     * Set again by TRY_SWITCH_PROXY so the restarted attempt loads the page again.
     */
    private boolean mFirstLoadWeb = true;
    /**
     * Created without a Looper, so it binds to the looper of the thread that built this object,
     * and messages from the fetch thread run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case LOAD_URL:
                    // The proxy is applied on every LOAD_URL, but the page loads only for the
                    // first load of an attempt.
                    configGmailProxy(mWebView);
                    if (mFirstLoadWeb) {
                        mWebView.loadUrl(mUrl);
                        mFirstLoadWeb = false;
                    }
                    break;
                case TRY_SWITCH_PROXY:
                    // Flips the switch: if it was on, the proxy is cleared and start then loads
                    // directly; if it was off, start takes the proxy path and may fetch a config
                    // first.
                    boolean enable = GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(
                            "kingsoftwpsmail@gmail.com");
                    if (enable) {
                        stop();
                    }
                    GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable(
                            "kingsoftwpsmail@gmail.com", !enable);
                    mFirstLoadWeb = true;
                    start();
                    break;
            }

        }
    };

    /**
     * Message codes handled by mHandler.
     */
    private final static int TRY_SWITCH_PROXY = 3;
    private final static int LOAD_URL = 2;

    @Override
    public String getMail() {
        return requestEmailAddress;
    }

    @Override
    public void init(String mProviderId, String email, int flowMode, boolean isFromBill,
            boolean isFromAddAccount, boolean isWithoutProxy) {
        // The provider supplies the redirect URI matched in shouldOverrideUrlLoading and the id
        // passed to the loader.
        mProvider = AccountSetupHelper.loadOAuthProvider(mActivity, mProviderId);

        requestEmailAddress = "kingsoftwpsmail@gmail.com".equals(email) ? "" : email;
        mUrl = AccountSetupHelper.buildOAuthUri(mActivity, mProvider,
                requestEmailAddress).toString();
        mFlowMode = flowMode;
        mIsFromBill = isFromBill;
        mFromAddAccount = isFromAddAccount;
        mIsWithoutProxy = isWithoutProxy;
    }

    @Override
    public WebView getValue() {
        return mWebView;
    }

    /**
     * Relies on init having set mProvider.
     */
    private String getProvideID() {
        return mProvider.id;
    }

    @Override
    public void setProvider(String provideID, ProviderConfig provider) {
        mLoginProvider = provider;
        mLoginProviderHead = provider;
    }

    @Override
    public boolean isAccountAdded() {
        return mFromAddAccount;
    }

    private void configGmailProxy(WebView webview) {
        GmailProxyEngine.getInstance().configGmailProxy(webview);
    }

    @Override
    public void initLoader(String email, String authenticationCode) {
        String providerId = getProvideID();
        if (authenticationCode != null) {
            Bundle bundle = new Bundle();
            bundle.putString("provider_id", providerId);
            bundle.putString("authentication_code", authenticationCode);
            bundle.putString("email_address", email);
            mActivity.getLoaderManager().initLoader(1, bundle,
                    this);
        }
    }

    @Override
    public Loader<OAuthResults.OAuthResult> onCreateLoader(int id, Bundle args) {
        Loader<OAuthResults.OAuthResult> result = null;
        // Only id 1 is handled; any other id yields a null loader.
        switch (id) {
            case 1:
                // get parameter
                String authenticationCode = args.getString("authentication_code");
                String providerId = args.getString("provider_id");
                // using parameter create token loader
                result = mActivity.getLoaderInstance(providerId, authenticationCode);
                break;
        }
        return result;
    }

    @Override
    public void onLoadFinished(Loader<OAuthResults.OAuthResult> loader,
            OAuthResults.OAuthResult result) {
        // No result: the activity gets result code 3, a toast is shown, and it finishes below.
        if (result == null) {
            mActivity.setResult(3,
                    null);
            Utility.showToast(mActivity, R.string.oauth_error_description);
            LogUtils.e("OAuthActivity", "null oauth result");
        } else {
            // While adding an account, a duplicate clears the cookies and reloads the sign-in
            // page, and the activity stays open for another attempt.
            if (result.existingAccount != null && mFromAddAccount) {
                Utility.showToast(mActivity, mActivity.getString(R.string.account_duplicate_dlg_message_fmt), 2000);
                CookieSyncManager.createInstance(mActivity);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                mWebView.loadUrl(mUrl);
                return;
            }

            // The add-account path builds the account itself and returns without finishing the
            // activity.
            if(mFromAddAccount){
                loadNext(result);
                return;
            } else {
                // Otherwise the tokens go back to the caller with result code 1.
                Intent intent = new Intent();
                intent.putExtra("accessToken", result.accessToken);
                intent.putExtra("refreshToken", result.refreshToken);
                intent.putExtra("expiresIn", result.expiresIn);
                intent.putExtra("emailAddress", result.emailAddress);

                mActivity.setResult(1, intent);
            }
        }

        // Reached after the null-result case and the token-return case.
        mActivity.finish();
    }

    @Override
    public void onLoaderReset(Loader<OAuthResults.OAuthResult> arg0) {
    }

    private class MyWebViewChromClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view,int newProgress) {
            // The bar is shown in the progress drawable and made transparent at 100.
            mActivity.setProgressRate(newProgress);
            if (newProgress == 100) {
                mActivity.setProgressDrawable(R.color.transparent_normal);
            } else {
                mActivity.setProgressDrawable(R.drawable.gmail_login_verify_progress_horizontal);
            }

            LogUtils.d("OAuthActivity", view.getUrl() + " :: newProgress = " + newProgress);

            super.onProgressChanged(view, newProgress);
        }
    }

    private void loadNext(OAuthResults.OAuthResult result) {
        // Copies the token fields into the form that applySetupData consumes.
        GmailHandle.GmailOauthInfo oauthInfo = new GmailHandle.GmailOauthInfo();
        oauthInfo.accessToken = result.accessToken;
        oauthInfo.refreshToken = result.refreshToken;
        oauthInfo.emailAddress = result.emailAddress;
        oauthInfo.expiresIn = result.expiresIn;
        SetupData mSetupData = new SetupData(mFlowMode);//传递mFlowMode
        mSetupData.setUserName(oauthInfo.emailAddress);
        LoginController mLoginController = new LoginController(mActivity, mSetupData);

        // If no provider was set or its protocol is not 1, the first protocol-1 provider is found,
        // starting from the config passed to setProvider.
        if (mLoginProvider == null || mLoginProvider.protocol != 1) {
            mLoginProvider = LoginController.getFirstProviderByProtocal(mLoginProviderHead,
                    1);
        }
        // Marks the provider as Gmail OAuth before the account is built from it.
        mLoginProvider.oauthProvider = "Gmail";

        Account mAccount = AccountSetupHelper.applySetupData(mActivity, mSetupData, mLoginProvider, oauthInfo);

        //此处为非临时账户
        mAccount.setTemporary(false);

        // Fills the setup data with the owner name and the signed-in address.
        mLoginController.populateSetupData(mSetupData, mLoginController.getOwnerName(), oauthInfo.emailAddress);

        //gmail.com账户支持idel
        if (null != mAccount.getDisplayName()
                && mAccount.getDisplayName().contains(
                "gmail.com")) {
            mAccount.supportIdel = true;
        }

        // The controller is kept so that destroy can close the dialog it creates.
        mOptionsUtils = AccountSetupOptionsController.createAccount(mActivity,
                mSetupData, mLoginProvider, true, mIsFromBill, true);
    }
}
