package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.AccountSetupView;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.URLMap;
import com.velberia.email.mail.internet.OAuthResults.OAuthResult;
import com.velberia.emailcommon.config.OAuthProviderInfo;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.mail.utils.MailUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sign-in page of a provider that logs in through its web page: QQ and Sina through their mail
 * pages, the others (Gmail) through OAuth. The page's controller creates the account, or returns
 * the tokens to the caller (result 1) when no account is to be created.
 */
public class OAuthAuthenticationActivity extends BaseActivity implements AccountSetupView {

    private static final String TAG = "OAuthActivity";
    private static final String EXTRA_EMAIL_ADDRESS = "email_address";
    private static final String EXTRA_FLOW_MODE = "flow_mode";
    private static final String EXTRA_IS_CREATING = "is_creating";
    private static final String EXTRA_FROM_BILL = "is_from_bill";
    private static final String EXTRA_AUTO_LOGIN = "auto_login";
    private static final String OAUTH_PROVIDER_ID = "Gmail";
    /** request code that the callers' onActivityResult look for */
    private static final int REQUEST_OAUTH = 1;

    private WebLoginView mLoginView;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mAuthCode;
    private String mEmailAddress;
    private AccountConfigLoader mConfigLoader;

    public static void startGmailOauthForResult(Activity activity, String emailAddress, int flowMode,
            boolean isCreating, boolean fromBill, boolean autoLogin) {
        activity.startActivityForResult(createIntent(activity, emailAddress, flowMode, isCreating,
                fromBill, autoLogin), REQUEST_OAUTH);
    }

    public static void startGmailOauthForResult(Fragment fragment, String emailAddress, int flowMode,
            boolean isCreating, boolean fromBill) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), emailAddress, flowMode,
                isCreating, fromBill, false), REQUEST_OAUTH);
    }

    public static void startGmailOauthForResult(Activity activity, String emailAddress,
            boolean isCreating, boolean fromBill) {
        startGmailOauthForResult(activity, emailAddress, 0, isCreating, fromBill, false);
    }

    public static void startGmailOauthNoResult(Context context, String emailAddress, int flowMode,
            boolean isCreating, boolean fromBill, boolean autoLogin) {
        context.startActivity(createIntent(context, emailAddress, flowMode, isCreating, fromBill,
                autoLogin));
    }

    private static Intent createIntent(Context context, String emailAddress, int flowMode,
            boolean isCreating, boolean fromBill, boolean autoLogin) {
        Intent intent = new Intent(context, OAuthAuthenticationActivity.class);
        intent.putExtra(EXTRA_EMAIL_ADDRESS, emailAddress);
        intent.putExtra(EXTRA_FLOW_MODE, flowMode);
        intent.putExtra(EXTRA_IS_CREATING, isCreating);
        intent.putExtra(EXTRA_FROM_BILL, fromBill);
        intent.putExtra(EXTRA_AUTO_LOGIN, autoLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mEmailAddress = intent.getStringExtra(EXTRA_EMAIL_ADDRESS);
        int flowMode = intent.getIntExtra(EXTRA_FLOW_MODE, 0);
        boolean isCreating = intent.getBooleanExtra(EXTRA_IS_CREATING, true);
        boolean fromBill = intent.getBooleanExtra(EXTRA_FROM_BILL, false);

        if (MailUtils.isQqAddress(mEmailAddress)) {
            View root = getLayoutInflater().inflate(R.layout.qq_webview_login, null);
            setNoToolBarContentView(root);
            mWebView = (WebView) root.findViewById(R.id.webview);
            mLoginView = new QqLoginController(this, mWebView, root);
            mLoginView.setupAccount(mEmailAddress, null, flowMode, fromBill, isCreating, false);
        } else if (mEmailAddress != null && mEmailAddress.contains("@sina.")) {
            View root = getLayoutInflater().inflate(R.layout.sina_webview_login, null);
            setNoToolBarContentView(root);
            mWebView = (WebView) root.findViewById(R.id.webview);
            mLoginView = new SinaWebLoginHandler(this, mWebView, root);
            mLoginView.setupAccount(mEmailAddress, null, flowMode, fromBill, isCreating, false);
        } else {
            setNoToolBarContentView(R.layout.activity_webview_login);
            mWebView = (WebView) findViewById(R.id.gmail_login_verify_webview);
            mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
            mLoginView = new OAuthWebController(this, mWebView);
            mLoginView.setupAccount(OAUTH_PROVIDER_ID, mEmailAddress, flowMode, fromBill,
                    isCreating, !isCreating);
        }
        mLoginView.restoreState(savedInstanceState);

        // The page's controller creates the account with the provider's server settings.
        String domain = MailUtils.extractDomain(mEmailAddress);
        mConfigLoader = new AccountConfigLoader(this, new AccountConfigLoader.ConfigCallback() {
            @Override
            public void onCallBack(String configDomain, ProviderConfig providerConfig) {
                if (mLoginView != null) {
                    mLoginView.setAuthInfo(mEmailAddress, providerConfig);
                }
            }
        });
        mConfigLoader.fetchConfig(TextUtils.isEmpty(domain) ? "gmail.com" : domain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoginView.onResume();
    }

    @Override
    protected void onPause() {
        mLoginView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLoginView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mLoginView.canGoBack()) {
            mLoginView.finishActivity();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts a new WebView in place of the page's WebView and returns it.
     */
    public WebView addWebView() {
        ViewGroup container = (ViewGroup) mWebView.getParent();
        int index = container.indexOfChild(mWebView);
        WebView webView = new WebView(this);
        webView.setId(R.id.webview);
        container.removeView(mWebView);
        container.addView(webView, index, mWebView.getLayoutParams());
        mWebView.destroy();
        mWebView = webView;
        return webView;
    }

    public void setAuthCode(String authCode) {
        mAuthCode = authCode;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setProgressRate(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void setProgressDrawable(int resId) {
        if (mProgressBar != null) {
            mProgressBar.setProgressDrawable(getResources().getDrawable(resId));
        }
    }

    public OAuthLoader getLoaderInstance(String providerId, String authCode) {
        return new OAuthLoader(this, providerId, authCode, mEmailAddress);
    }

    /**
     * Exchanges an authorization code for the tokens at the provider's token endpoint.
     */
    public static class OAuthLoader extends AsyncTaskLoader<OAuthResult> {
        private final String mProviderId;
        private final String mAuthCode;
        private final String mEmailAddress;

        public OAuthLoader(Context context, String providerId, String authCode, String emailAddress) {
            super(context);
            mProviderId = providerId;
            mAuthCode = authCode;
            mEmailAddress = emailAddress;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public OAuthResult loadInBackground() {
            OAuthProviderInfo provider = AccountSetupHelper.loadOAuthProvider(getContext(), mProviderId);
            if (provider == null || mAuthCode == null) {
                return null;
            }
            HttpURLConnection conn = null;
            try {
                String body = "code=" + URLEncoder.encode(mAuthCode, "UTF-8")
                        + "&client_id=" + URLEncoder.encode(provider.clientId, "UTF-8")
                        + "&client_secret=" + URLEncoder.encode(provider.clientSecret, "UTF-8")
                        + "&redirect_uri=" + URLEncoder.encode(provider.redirectUri, "UTF-8")
                        + "&grant_type=authorization_code";
                conn = (HttpURLConnection) new URL(URLMap.resolve(provider.tokenEndpoint))
                        .openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtils.e(TAG, "token request failed: " + conn.getResponseCode());
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, count);
                }
                in.close();
                JSONObject json = new JSONObject(bytes.toString("UTF-8"));
                OAuthResult result = new OAuthResult();
                result.accessToken = json.getString("access_token");
                result.refreshToken = json.optString("refresh_token", null);
                result.expiresIn = json.optInt("expires_in");
                result.emailAddress = json.optString("email", mEmailAddress);
                if (result.emailAddress != null && Account.restoreAccountWithAddress(getContext(),
                        result.emailAddress) != null) {
                    result.existingAccount = result.emailAddress;
                }
                return result;
            } catch (Exception e) {
                LogUtils.e(TAG, "token request failed: " + e);
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    // The page controllers build their setup with this activity as the view; it has no input
    // fields of its own.
    @Override
    public void onEnableProceedButtons(boolean enable) {
    }

    @Override
    public void setUserNameColor(int color) {
    }

    @Override
    public void clearEdit() {
    }

    @Override
    public void clearPasswd() {
    }

    @Override
    public boolean getLifeStatus() {
        return isFinishing();
    }

    @Override
    public boolean shouldUpdateDomainConfig(String domain) {
        return false;
    }

    @Override
    public void onSetupConfigDone() {
    }

    @Override
    public String getUserName() {
        return mLoginView == null ? mEmailAddress : mLoginView.getUserMail();
    }

    @Override
    public String getPasswd() {
        return "";
    }

    @Override
    public void setNextButtonInhibit(boolean inhibit) {
    }
}
