/*
 * Hosts the member purchase page in a WebView and links it with native payment and login. onCreate
 * reads the entry event ids and SN code, then initWebViewSetting configures the WebView, routes
 * links, switches between page and failure view, and exposes a JavaScript bridge before loading a
 * URL built by initUrl. The native side talks back by running store dispatch calls in the page for
 * login state, VIP status and pay results. hasOnclickAutoPay links the bridge and onResume: it is
 * set when the page starts auto-renewal and cleared when the page reports a result event.
 */
package com.velberia.vip.paymember;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.js.PayJsObject;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.AppInfo;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.mission.GsonHelper;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.mail.utils.URLMapController;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayManager;
import com.velberia.vip.pay.http.PayParams;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMemberWithH5Activity extends BaseActivity implements PayManager.H5PayListener {
	/**
	 * Intent extra key for the SN code that getAppClientInfo adds to the page's client info.
	 */
	public static final String SNCODE = "SN";
	WebView mWebView;
	View mFailView;
	Activity mActivity;
	PayModelJSInterface mPayJsObject;
	private boolean mIsFail;
	private TextView titleTextView;
	/**
	 * True after the page starts auto-renewal and until it reports a success or failure event;
	 * while true, onResume pushes a pay result to the page.
	 */
	private boolean hasOnclickAutoPay = false;
	public String sn = "";
	/**
	 * The first id is logged on entry; the whole array is handed to the JavaScript bridge.
	 */
	private String mEventIds[];
	private FrameLayout mWebContainer;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_member_with_h5_activity);
		String strTitle = getText(R.string.member_center).toString();
		setActionBar(strTitle);
		MailStatistics.logEvent("WPSMAIL_H5_VIP_1D");
		mEventIds = getIntent().getStringArrayExtra("pay_event");
		if (mEventIds != null && mEventIds.length > 0) {
			MailStatistics.logEvent(mEventIds[0]);
		}
		sn=getIntent().getStringExtra( SNCODE);
		mWebView = (WebView) findViewById(R.id.pay_member_webview);
		mFailView = findViewById(R.id.load_fail);
		mWebContainer = (FrameLayout) findViewById(R.id.container);
		mActivity = this;
		// Must run after mEventIds is read, since the bridge is built with it.
		initWebViewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasOnclickAutoPay) {
			// Returning while auto-renewal is pending dispatches getVipPayResult with null.
			notifyH5PayResult(null);
		}
	}

	private void initWebViewSetting() {
		WebSettings webSettings = mWebView.getSettings();
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setTextZoom(100);
		// The page is always fetched from the network rather than cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Mixed-content mode exists only from API 21, hence the version check.
		if(Build.VERSION.SDK_INT >=21){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				String vipHost = Uri.parse(URLMapController.vipIndexUrl()).getHost();
				if (vipHost != null && vipHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// no app can open this link
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (ActivityUtils.isActivityInvalid(mActivity)) {
					return;
				}
				// mIsFail, set by the error callbacks and cleared by a retry tap, decides which
				// view shows once loading ends.
				if (mIsFail) {
					mFailView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				} else {
					mFailView.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (ActivityUtils.isActivityInvalid(mActivity)) {
					return;
				}
				mWebView.setVisibility(View.GONE);
				mFailView.setVisibility(View.VISIBLE);
				mIsFail = true;
			}

			@TargetApi(23)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failures of images, scripts and other sub-resources are ignored; only a
				// main-page failure shows the failure view.
				if (!request.isForMainFrame() || ActivityUtils.isActivityInvalid(mActivity)) {
					return;
				}
				mWebView.setVisibility(View.GONE);
				mFailView.setVisibility(View.VISIBLE);
				mIsFail = true;
			}
		});
		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces the toolbar text when the toolbar is empty or the title
				// differs and is not empty; after a load failure the fixed member center title is
				// restored.
				if (titleTextView != null) {
					String strTemp = titleTextView.getText().toString();
					if (TextUtils.isEmpty(strTemp)) {
						titleTextView.setText(title);
					} else if (!strTemp.equalsIgnoreCase(title) && !TextUtils.isEmpty(title)) {
						titleTextView.setText(title);
					}
					if (mIsFail) {
						titleTextView.setText(getText(R.string.member_center));
					}

				}
			}
		};
		mWebView.setWebChromeClient(webChromeClient);
		mPayJsObject = new PayModelJSInterface(mActivity);
		mPayJsObject.setWebView(mWebView, mEventIds);
		// Page scripts reach the bridge under the name payObject.
		mWebView.addJavascriptInterface(mPayJsObject, "payObject");
		final String url = initUrl();
		mWebView.loadUrl(url);
		mFailView = findViewById(R.id.load_fail);
		// Tapping the failure view clears the failure flag, shows the WebView again and reloads
		// the current page.
		mFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsFail = false;
				mFailView.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.reload();
			}
		});
	}

	public String initUrl() {
		// Produces a URL such as vipIndex?w=SID&u=UID&appId=..&channel=..&orgChannel=..&ov=28;
		// when logged out it carries empty w and u values.
		String url = URLMapController.vipIndexUrl();
		url = url + "?";
		AppInfo appInfo = AppInfo.getInstance(this);
		if (AccountManager2.getInstance().isLoggedIn()) {
			url += "w=" + AccountManager2.getInstance().account.wpsSid;
			url += "&u=" + AccountManager2.getInstance().account.userId;
		} else {
			url += "w=" + "";
			url += "&u=" + "";
		}
		int androidVersion = android.os.Build.VERSION.SDK_INT;
		url += "&appId=" + appInfo.getAppId();
		url += "&channel=" + appInfo.getChannel();
		url += "&orgChannel=" + PayParams.getOrgChannel();
		url += "&ov=" + androidVersion;
		return url;
	}

	private void setActionBar(String title) {
		ViewGroup vg = (ViewGroup) getLayoutInflater()
				.inflate(R.layout.actionbar_view_cant_load_more_help, null);
		Toolbar toolbar = getToolBar();
		// The custom bar with its title and back button is added only when both the toolbar and
		// the inflated view exist.
		if (toolbar != null && vg != null) {
			toolbar.addView(vg, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			titleTextView = (TextView) vg.findViewById(R.id.legacy_title);
			titleTextView.setText(title);

			vg.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		dynamicAddActionBarView((View) (toolbar.getParent()));
	}

	private void dynamicAddActionBarView(View toolbarParent) {
		// Registers the toolbar background, title text color and back icon color with
		// dynamicAddView under the names background, textColor and imageColor.
		dynamicAddView(toolbarParent, "background", R.drawable.action_bar_bg, true);
		View titleView = toolbarParent.findViewById(R.id.legacy_title);
		dynamicAddView(titleView, "textColor", R.color.t2, true);
		View backIcon = toolbarParent.findViewById(R.id.back);
		dynamicAddView(backIcon, "imageColor", R.color.i2, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is emptied, stripped of scripts and callbacks, destroyed and nulled, so the
		// null checks in the dispatch methods skip later calls.
		if (mWebContainer != null) {
			mWebContainer.removeAllViews();
		}
		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.setWebViewClient(null);
			mWebView.clearHistory();
			mWebView.clearCache(true);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		PayLauncher.getInstance().release();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 99 and 301 refresh the page's login state; request 606 with result 703
		// marks the user as VIP in the page and passes the returned data to IntegralNavigator.
		if (requestCode == 99 || requestCode == 301) {
			updateWebViewLoginUserInfo();
		} else if (606 == requestCode && 703 == resultCode) {
			updateWebViewVipUserInfo("true");
			IntegralNavigator.handleWelfareLink(mActivity, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through web history first and leaves with result 700 only from the first
		// page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			setResult(700);
			finish();
		}
	}

	@Override
	public void notifyH5PayResult(String payResult) {
		if (null != mWebView) {
			// payResult is pasted into the script unquoted, so it must be a valid JavaScript
			// literal such as a JSON object or null.
			String callBackJsStr = "javascript:window.vm.$store.dispatch('getVipPayResult',"
					+ payResult + ")";
			ToastUtils.runJavascript(mWebView, callBackJsStr);
		}
	}

	/**
	 * 通知跳转到订单页
	 */
	public void goOwnerOrder() {
		if (null != mWebView) {
			String callBackJsStr = "javascript:window.vm.$store.dispatch('goOwnerOrder')";
			ToastUtils.runJavascript(mWebView, callBackJsStr);
		}
	}

	public void updateWebViewLoginUserInfo() {
		if (null != mWebView) {
			try {
				// Sends login status, user id and session id to the page as a JSON object.
				JSONObject loginJson = new JSONObject();
				loginJson.put("loginStatus", AccountManager2.getInstance().isLoggedIn());
				loginJson.put("u", AccountManager2.getInstance().account.userId);
				loginJson.put("w", AccountManager2.getInstance().account.wpsSid);

				String callBackJsStr = "javascript:window.vm.$store.dispatch('setLoginStatus',"
						+ loginJson.toString() + ")";
				ToastUtils.runJavascript(mWebView, callBackJsStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void updateWebViewVipUserInfo(String status) {
		String callBackJsStr = "javascript:window.vm.$store.dispatch('setWpsVipStatus'," + status
				+ ")";
		ToastUtils.runJavascript(mWebView, callBackJsStr);
	}

	/**
	 * Bridge object whose methods the page calls; since those calls arrive off the UI thread, back
	 * posts its work to the WebView.
	 */
	class PayModelJSInterface extends PayJsObject {

		public PayModelJSInterface(Activity activity) {
			super(activity);
		}

		@Override
		@JavascriptInterface
		public void back(final boolean flag) {
			if (ActivityUtils.isActivityInvalid(mActivity)) {
				return;
			}
			mWebView.post(new Runnable() {

				@Override
				public void run() {
					// true finishes with result 700 at once; false behaves like the back button
					// and walks web history first.
					if (flag) {
						PayMemberWithH5Activity.this.setResult(700);
						mActivity.finish();
					} else {
						mActivity.onBackPressed();
					}
				}
			});
		}

		@JavascriptInterface
		public void showMyHistoryOrder(String payEvents) {
		}

		@Override
		@JavascriptInterface
		public void addH5onEventHappened(String eventId) {
			if (TextUtils.isEmpty(eventId)) {
				return;
			}
			// A success or failure event ends the pending auto-renewal, so onResume stops pushing
			// a null result.
			if (isPaySuccessOrFailCode(eventId)) {
				hasOnclickAutoPay = false;
			}
			super.addH5onEventHappened(eventId);
		}

		@Override
		@JavascriptInterface
		public void openAutomaticRepay(String automaticRepayEvents, String repayParams) {
			// Auto-renewal needs non-empty parameters and a network; without a network a toast is
			// shown and nothing starts.
			if (ActivityUtils.isActivityInvalid(mActivity) || TextUtils.isEmpty(repayParams)) {
				return;
			}
			if (!MailUtils.isNetworkAvailable(mActivity)) {
				ToastUtils
						.showToast(
								EmailApplication.getInstance(),
								EmailApplication
										.getInstance()
										.getString(R.string.network_unavailable_please_try_again_later),
								Toast.LENGTH_SHORT);
				return;
			}
			// Set before delegating so that returning from the renewal flow triggers a result push
			// in onResume.
			hasOnclickAutoPay = true;
			super.openAutomaticRepay(automaticRepayEvents, repayParams);
		}

		@JavascriptInterface
		@Override
        public String getAppClientInfo() {
		    // With an SN code present, the client info map gets an sn entry and is serialized with
		    // GsonHelper; otherwise the parent's string is used unchanged.
		    if (!TextUtils.isEmpty(sn)){
		        Map<String,String> map = getAppClientMapInfo();
		        map.put("sn",sn);
		        return   GsonHelper.toJson(map);
            }else {
		        return super.getAppClientInfo();
            }
        }
	}
}
