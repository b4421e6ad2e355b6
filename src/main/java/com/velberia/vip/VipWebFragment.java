/*
 * Shows one of three membership web pages in a WebView, chosen by the "type" argument that
 * onCreate reads before onCreateView loads the matching string-resource URL. configureWebView sets
 * up the WebView and exposes a JavaScript bridge named "splash". Through the bridge, a page can
 * open the purchase list, load another URL, or ask for the session id. The session id is returned
 * only when the current page's scheme and host match one of the three configured URLs. A load
 * error swaps the WebView for a failure layout, and showInActivity pushes the type 0 page onto the
 * back stack.
 */
package com.velberia.vip;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.ui.WPSIntegralActivity;
import com.velberia.wpsaccount.account.AccountManager2;

public class VipWebFragment extends BaseVipFragment {

	private RelativeLayout loadFailLayout;
	WebView webView;
	/**
	 * Passed to setAlpha each time the view is created; 255 is the top of the 0–255 alpha range.
	 */
	private int pageAlpha = 255;
	//web类型：0.会员协议；1.特权详情；2.合同
	private int webType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, so a missing type, like missing arguments,
			// falls back to the agreement page.
			webType = bundle.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wps_integral_web_fragment,
				container, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 屏蔽点击的时候没有穿透到主页面的问题
			}
		});
		setAlpha(pageAlpha);
		webView = (WebView) view.findViewById(R.id.integral_web_fragment);
		configureWebView(webView);
		loadFailLayout = (RelativeLayout) view
				.findViewById(R.id.webview_load_fail_layout);
		// Installed before any loadUrl below so the error and SSL callbacks also cover the first
		// page load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The handler is handed to the shared dialog helper rather than being resolved
				// here.
				MailUtils.showSslErrorDialog(handler, view.getContext());
			};

			@Override
			public void onPageFinished(WebView wv, String url) {
				super.onPageFinished(wv, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Nothing in this class makes the WebView visible again once a load has failed.
				webView.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.VISIBLE);
			}
		});
		// Any type other than 0, 1 or 2 loads nothing and leaves the WebView blank.
		if (webType == 0) {
			webView.loadUrl(getResources().getString(R.string.vip_web_agreement));
		} else if (webType == 1) {
			MailStatistics.logEvent("WPSMAIL_VIP_24");
			webView.loadUrl(getResources().getString(R.string.vip_web_privilege));
		}else if (webType == 2) {
			webView.loadUrl(getResources().getString(R.string.vip_contract_url));
		}
		return view;
	}

	private void configureWebView(WebView view) {
		WebSettings settings = view.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //无缓存
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setBlockNetworkImage(false);
		settings.setDomStorageEnabled(true);
		//js调用
		JSCustomInvoke customInvoke = new JSCustomInvoke(webView);
		customInvoke.setJsCallback(new JSCustomInvoke.JsCallBackimpl() {
			@Override
			public void callBuyList() {
				// Posted so that openBuyList runs on the WebView's UI thread instead of the
				// bridge's calling thread.
				webView.post(new Runnable() {
					@Override
					public void run() {
						openBuyList();
					}
				});
			}

			@Override
			public void requestSessionUserInfo() {
				// JSCustomInvoke already runs this on the WebView's thread, where getUrl may be read.
				if (!isTrustedUrl(webView.getUrl())) {
					return;
				}
				// The session id is placed inside single quotes as the argument to the page's
				// appJs_sessionCallback function.
				String url = "javascript:appJs_sessionCallback('"+AccountManager2.getInstance().account.wpsSid+"')";
				ToastUtils.loadJavaScript(webView,url);
			}

			@Override
			public void startMemberCenterH5Activity(final String url) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(url);
					}
				});
			}
		});
		// Any page loaded in this WebView can reach the bridge as the global object "splash".
		view.addJavascriptInterface(customInvoke, "splash");
	}

	/**
	 * Only scheme and host are compared, case-insensitively, while path, port and query are
	 * ignored. For example, an https page on the agreement URL's host with any other path returns
	 * true.
	 */
	private boolean isTrustedUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		int[] ids = { R.string.vip_web_agreement, R.string.vip_web_privilege, R.string.vip_contract_url };
		for (int id : ids) {
			Uri trusted = Uri.parse(webView.getContext().getString(id));
			// A configured URL with no host or scheme never matches, and a current URL with no
			// host fails equalsIgnoreCase.
			if (trusted.getHost() != null && trusted.getHost().equalsIgnoreCase(uri.getHost())
					&& trusted.getScheme() != null && trusted.getScheme().equalsIgnoreCase(uri.getScheme())) {
				return true;
			}
		}
		return false;
	}

	public static void showInActivity(Activity activity, int holderId) {
		if (activity != null) {
			// The title is changed only when the host is a WPSIntegralActivity; other activities
			// keep their own title.
			if (activity instanceof WPSIntegralActivity) {
				((WPSIntegralActivity) activity).setTitle(activity.getResources().getString(R.string.vip_member_agreement));
			}
			BaseVipFragment frag = new VipWebFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type",0);
			frag.setArguments(bundle);
			frag.setSubtitle(activity.getResources().getString(R.string.wps_member));
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			transaction.add(holderId, frag);
			transaction.addToBackStack("VIP_JS");
			// Adding to the back stack lets Back remove the fragment, and commitAllowingStateLoss
			// still commits after the activity has saved its state.
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two request and result pairs are handled here; every other result goes only
		// to the superclass call above.
		if (requestCode == 100 && Activity.RESULT_OK == resultCode) {
			openBuyList();
		} else if (requestCode == 606 && resultCode == 703){
			VipLauncher.startPayMemberFromIntent(getActivity(),null,data);
		}
	}

	/**支付列表*/
	public void openBuyList() {
		// The three entries, the first of them null, are passed unchanged to startPayMember.
		String[] refers = new String[] { null, "WPSMAIL_VIP_37", "WPSMAIL_VIP_38" };
		VipLauncher.startPayMember(getActivity(),refers);
	}
}
