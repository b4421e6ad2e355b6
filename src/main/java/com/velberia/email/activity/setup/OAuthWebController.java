/*
 * Drives the in-app OAuth sign-in through a WebView. setupAccount works out the provider and login
 * URL, and onResume loads that page, directly or through a proxy the proxy engine configures. When
 * the page redirects to the provider's redirect URI with a code, a loader swaps the code for
 * tokens. onAuthResult then either creates the account or hands the tokens back to the calling
 * activity as a result. A Handler sequences the proxy work and page reloads, and the released flag
 * stops it from acting after release.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountCreator;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.internet.GmailHandle;
import com.velberia.email.mail.internet.OAuthResults.OAuthResult;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.config.OAuthProviderInfo;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.ProxyUtil;
import com.velberia.gmailproxy.GmailProxyEngine;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class OAuthWebController implements LoaderManager.LoaderCallbacks<OAuthResult>, WebLoginView{
	private final OAuthAuthenticationActivity activity;
	private OAuthProviderInfo provider;
	private WebView webView;
	private String emailAddress;
	private String loginUrl = "";
	/**
	 * True when a new account is being created. This picks, in onAuthResult, between saving the
	 * account and returning the tokens.
	 */
	private boolean isCreating;
	/**
	 * When true, the proxy path in onResume and the error-driven proxy toggling in onReceivedError
	 * are both skipped.
	 */
	private boolean reauthorize;
	/**
	 * Makes sure the login URL is loaded only once per cycle. The proxy toggle sets it back to
	 * true to force a reload.
	 */
	private boolean firstLoad = true;
	private ProviderConfig accountConfig;
	private int accountId;
	private ProviderConfig providerConfig;
	/**
	 * Kept so release can dismiss the creator's progress dialog if it is still showing.
	 */
	private AccountCreator progressHolder;
	private boolean syncEnabled;
	/**
	 * Set by release, so Handler messages that arrive late, for example from the proxy fetch
	 * thread, are ignored.
	 */
	private boolean released;

	@Override
	public void onLoadFinished(Loader<OAuthResult> loader, OAuthResult result) {
		onAuthResult(loader, result);
	}

	@Override
	public void onLoaderReset(Loader<OAuthResult> loader) {
	}
	
	/**
	 * Builds OAuth credentials from the token result and creates a new account from them. If the
	 * current config is missing or its protocol is not 1, it falls back to the provider entry with
	 * id 1 from providerConfig.
	 */
	private void saveAccount(OAuthResult result) {
		GmailHandle.GmailOauthInfo oAuthInfo = new GmailHandle.GmailOauthInfo();
		oAuthInfo.accessToken = result.accessToken;
		oAuthInfo.refreshToken = result.refreshToken;
		oAuthInfo.emailAddress = result.emailAddress;
		oAuthInfo.expiresIn = result.expiresIn;
		SetupData setupData = new SetupData(accountId);;
		setupData.setUserName(oAuthInfo.emailAddress);
		AccountSetupController setupController = new AccountSetupController(activity, setupData, activity);

		if (accountConfig == null || accountConfig.protocol != 1)
			accountConfig = AccountSetupController.findProviderById(providerConfig, 1);
		accountConfig.providerName = "Gmail";
		Account account = AccountSetupHelper.applySetupData(activity, setupData, accountConfig,
				oAuthInfo);
		account.setPrefilled(false);
		AccountSetupController.applyCredentialsToAccount(activity, setupData,
				AccountSetupController.getCurrentAccountAddress(activity), oAuthInfo.emailAddress);
		
		// IDLE support is switched on only when the display name contains the domain string
		// checked here.
		if(account.getDisplayName() != null && account.getDisplayName().contains("gmail.com")){
			account.supportIdel = true;
		}
		
		// The creator takes over from here, which is why onAuthResult returns without finishing
		// the activity.
		progressHolder = AccountCreator.createAccount(
				activity, setupData, accountConfig, true, syncEnabled, true);
	}
	
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			activity.setProgressRate(newProgress);
			// At 100 the progress bar turns transparent so it vanishes. Any lower value shows the
			// horizontal progress drawable.
			if(newProgress == 100){
				activity.setProgressDrawable(R.color.transparent_normal);
			}else{
				activity.setProgressDrawable(R.drawable.gmail_login_verify_progress_horizontal);
			}
			LogUtils.d(TAG, view.getUrl() + " :: newProgress = " + newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	private class OAuthWebViewClient extends WebViewClient {
		/**
		 * Only the first error of this client toggles the proxy and reloads. Every later error
		 * turns the proxy switch on.
		 */
		private boolean firstErrorPending = true;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The query string is cut at the last '?' so that only the base address is compared
			// with the redirect URI. For example, "<redirect>?code=abc" becomes "<redirect>".
			int queryIndex = url.lastIndexOf('?');
			String urlWithoutParameters = queryIndex == -1 ? url
					: url.substring(0, queryIndex);
			boolean isRedirect = TextUtils.equals(urlWithoutParameters,
					provider.redirectUri);
			boolean overrideUrl = false;
			if (isRedirect) {
				Uri uri = Uri.parse(url);
				boolean hasError = uri.getQueryParameter("error") != null;
				// An error parameter ends the flow with result code 2. Otherwise the code is
				// stored and the loader is restarted, so any earlier exchange is dropped.
				if (hasError) {
					Intent intent = new Intent();
					activity.setResult(2, intent);
					activity.finish();
				} else {
					activity.setAuthCode(uri.getQueryParameter("code"));
					Bundle args = new Bundle();
					args.putString(EXTRA_PROVIDER_ID, provider.id);
					args.putString(EXTRA_AUTH_CODE, activity.getAuthCode());
					activity.getLoaderManager().restartLoader(LOADER_ID, args,
							OAuthWebController.this);
				}
				// Returning true stops the WebView from loading the redirect target itself.
				overrideUrl = true;
			}
			return overrideUrl;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (!reauthorize) {
				if (firstErrorPending) {
					handler.sendEmptyMessage(MSG_TOGGLE_PROXY);
					firstErrorPending = false;
				} else {
					GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable(
							"proxy.account@mail.example", true);
				}
				// Errors -8 and -6 share one statistics event, -5 has its own, and every other
				// code is logged under a third.
				switch (errorCode) {
					case -8: case -6:
						MailStatistics.logEvent("WPSMAIL_GMAIL_OP_00");
						break;
					case -5:
						MailStatistics.logEvent("WPSMAIL_GMAIL_OP_01");
						break;
					default :
						MailStatistics.logEvent("WPSMAIL_GMAIL_OP_02");
						break;
				}
				LogUtils.e("Email", "onReceivedError errorCode = " + errorCode);
			}
		}
	}

	private static final String TAG = "OAuthActivity";
	private static final String EXTRA_PROVIDER_ID = "provider_id";
	private static final String EXTRA_AUTH_CODE = "authentication_code";
	private static final int LOADER_ID = 1;
	private static final int MSG_TOGGLE_PROXY = 3;
	private static final int MSG_CHECK_REUSED = 2;

	public OAuthWebController(OAuthAuthenticationActivity activity, WebView webView) {
		this.webView = webView;
		this.activity = activity;
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupWebView();
	}

	/**
	 * Backing out here steps the WebView back one page rather than closing the activity.
	 */
	@Override
	public void finishActivity() {
		webView.goBack();
	}

	@Override
	public void release() {
		// Pending Handler messages are cleared and released is set, so a proxy fetch that finishes
		// later cannot drive the destroyed WebView.
		webView.stopLoading();
		webView.destroy();
		handler.removeCallbacksAndMessages(null);
		released = true;
		if (progressHolder != null) {
			if (progressHolder.progressDialog != null && progressHolder.progressDialog.isShowing()) {
				progressHolder.progressDialog.dismiss();
				progressHolder.progressDialog = null;
			}
		}
	}

	@Override
	public void restoreState(Bundle savedState) {

	}

	@SuppressLint("NewApi")
	public void setupWebView() {
		webView.setWebViewClient(new OAuthWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A fixed mobile browser agent string is built from the OS release, the default language
		// and the device model. It is applied only on KitKat and later.
		String userAgent = "Mozilla/5.0 (Linux; Android "
				+ Build.VERSION.RELEASE + ";"
				+ " "+ Locale.getDefault().getLanguage()+ "; "
				+ Build.MODEL
				+ " Build/IMM76B) AppleWebKit/537.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/537.19";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setUserAgentString(userAgent);
		}
	}

	@Override
	public boolean canGoBack() {
		// Back navigation inside the WebView is refused while the page is the provider's OAuth
		// authorization page.
		return webView.canGoBack()
				&& !webView.getUrl().startsWith(
						"https://accounts.google.com/o/oauth2/auth");
	}

	@Override
	public void onResume() {
		// With the proxy switch on, the first load waits for a usable proxy config, fetching one
		// on a worker thread if needed. The login URL is then loaded from MSG_CHECK_REUSED. Later
		// resumes only apply the proxy again.
		if (GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable("proxy.account@mail.example") && !reauthorize) {
			if (firstLoad) {
				GmailProxyEngine.GmailProxyConfig proxy = GmailProxyEngine.getInstance().getProxyConfig();
				if (proxy == null || !proxy.isEffective()) {
					new Thread(new Runnable() {
		
						@Override
						public void run() {
		
							GmailProxyEngine.getInstance().fetchGmailProxy();
							handler.sendEmptyMessage(MSG_CHECK_REUSED);
						}
					}, "FetchWebViewProxyThread").start();
				} else {
					handler.sendEmptyMessage(MSG_CHECK_REUSED);
				}
			} else {
				startProxy(webView);
			}
		} else {
			if (firstLoad) {
				webView.loadUrl(loginUrl);
				firstLoad = false;
			}
		}
	}

	@Override
	public void onPause() {
		// Clears the proxy on pause. onResume applies it again when the switch is on.
		ProxyUtil.clearProxy(webView);
	}

	@Override
	public String getUserMail() {
		return emailAddress;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void setupAccount(String address,
			String user, int accountId, boolean syncEnabled, boolean isCreating, boolean reauthorize) {
		provider = AccountSetupHelper.loadOAuthProvider(activity, address);
		// For the fixed proxy account string, the address is left empty, so the login URL carries
		// no prefilled address.
		emailAddress = "proxy.account@mail.example".equals(user)?"":user;
		loginUrl = AccountSetupHelper.buildOAuthUri(activity,
				provider, emailAddress).toString();
		this.accountId = accountId;
		this.syncEnabled = syncEnabled;
		this.isCreating = isCreating;
		this.reauthorize = reauthorize;
	}

	@Override
	public WebView getWebView() {
		return webView;
	}

	private String getProviderId() {
		return provider.id;
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (released) {
				return;
			}
			switch (msg.what) {
				case MSG_CHECK_REUSED:
					startProxy(webView);
					if (firstLoad) {
						webView.loadUrl(loginUrl);
						firstLoad = false;
					}
					break;
				// Turns off the current proxy before flipping the switch, then resumes with
				// firstLoad reset. The page therefore loads again under the new setting.
				case MSG_TOGGLE_PROXY :
					// switch the proxy on or off and load the page again
					boolean useProxy = GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable("proxy.account@mail.example");
					if (useProxy) {
						OAuthWebController.this.onPause();
					}
					GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable("proxy.account@mail.example", !useProxy);
					firstLoad = true;
					OAuthWebController.this.onResume();
				default :
			}
			
		}
	};

	@Override
	public void setAuthInfo(String emailAddress, ProviderConfig config) {
		this.accountConfig = config;
		this.providerConfig = config;
	}

	@Override
	public boolean isManualSetup() {
		return isCreating;
	}

	@SuppressLint("NewApi")
	private void startProxy(WebView webView2) {
		GmailProxyEngine.getInstance().configGmailProxy(webView2);
	}
	
	@Override
	public void setUserMail(String emailAddress, String authCode) {
		String providerId = getProviderId();
		if (authCode != null) {
			Bundle args = new Bundle();
			args.putString(EXTRA_PROVIDER_ID, providerId);
			args.putString(EXTRA_AUTH_CODE, authCode);
			args.putString("email_address", emailAddress);
			// initLoader keeps an existing loader with this id, so a second call does not start a
			// new exchange. Nothing happens when authCode is null.
			activity.getLoaderManager().initLoader(LOADER_ID, args, this);
		}
	}
	
	@Override
	public Loader<OAuthResult> onCreateLoader(int id, Bundle args) {
        OAuthAuthenticationActivity.OAuthLoader loader = null;
		if (id == LOADER_ID) {
            String providerId = args.getString(EXTRA_PROVIDER_ID);
            String authCode = args.getString(EXTRA_AUTH_CODE);
            loader = activity.getLoaderInstance(providerId, authCode);
        }
        return loader;
	}
	
	/**
	 * A null result sets code 3 and finishes. A duplicate account while creating shows a toast,
	 * clears cookies and reloads the login page without finishing. A new account is created, with
	 * the creator finishing the flow. Otherwise the tokens are returned with code 1 and the
	 * activity finishes.
	 */
	public void onAuthResult(Loader<OAuthResult> loader, OAuthResult result) {
		if (result == null) {
			activity.setResult(3, null);
			ToastUtils.showToast(activity, R.string.oauth_error_description);
			LogUtils.e(TAG, "null oauth result");
		} else {
			if (result.existingAccount != null && isCreating) {
				String message = activity.getString(
						R.string.account_duplicate_dlg_message_fmt);
				ToastUtils.showToast(activity, message, 2000);
				CookieSyncManager.createInstance(activity);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				webView.loadUrl(loginUrl);
				return;
			} else {
				if (isCreating) {
					GmailProxyEngine.getInstance().setNewAccountLogin(!reauthorize);
					saveAccount(result);
					return;
				} else {
					Intent intent = new Intent();
					intent.putExtra("accessToken", result.accessToken);
					intent.putExtra("refreshToken", result.refreshToken);
					intent.putExtra("expiresIn", result.expiresIn);
					intent.putExtra("emailAddress", result.emailAddress);
					activity.setResult(1, intent);
				}
			}
		}
		activity.finish();
	}
}
