/*
 * Shows one of three web pages in a WebView, chosen by an int "type" argument, and gives page
 * script a bridge for starting a VIP purchase, fetching the session id or loading another URL.
 * onCreate reads the type. onCreateView then sets up the WebView and its client and loads the URL
 * for that type. The bridge callbacks send work back to the WebView. The session id reaches the
 * page only while it sits on the start URL's origin. A static helper adds an agreement-type
 * instance to an activity's back stack, and activity results either restart the purchase flow or
 * pass the result data on.
 */
package com.velberia.vip;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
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
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.ui.WPSIntegralActivity;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 *webview component
 */
public class VipJSFragment extends VipFragment {
    /**
     * Argument key whose value must be one of the three constants below; any other value loads no
     * page.
     */
    public static final String BUNDLE_PARAM_TYPE = "type";
    public static final int AGREEMENT = 0;
    public static final int PRIVELEGE = 1;
    public static final int CONTRACT = 2;
    private RelativeLayout mLoadFailLayout;
    WebView mWebView;
    private int mAlpha = 255;
    /**
     * Stays 0 (AGREEMENT) when there are no arguments, and getInt also returns 0 when the key is
     * absent.
     */
    private int type = 0;
    /**
     * Set only in onCreateView for a known type and read by isStartOrigin; it stays null for an
     * unknown type, so the session id is never sent then.
     */
    private String mStartUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(BUNDLE_PARAM_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //屏蔽公共的点击事件
        View rootView = inflater.inflate(R.layout.wps_integral_web_fragment, container, false);
        // The empty listener makes the root clickable, so taps are consumed here instead of
        // reaching views behind the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        changeActionBarAlpha(mAlpha);
        mWebView = (WebView) rootView.findViewById(R.id.integral_web_fragment);

        // Settings and the bridge are installed before any loadUrl below, so the first page can
        // already call the bridge.
        initWebSetting(mWebView);

        mLoadFailLayout = (RelativeLayout) rootView.findViewById(R.id.webview_load_fail_layout);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                MailUtils.showSslErrorDialog(handler, view.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the WebView for the failure layout; nothing in this class switches them
                // back.
                mWebView.setVisibility(View.GONE);
                mLoadFailLayout.setVisibility(View.VISIBLE);
            }

        });

        // Each branch stores the URL before loading it, because the later origin check compares
        // against mStartUrl.
        if (type == AGREEMENT) {
            mStartUrl = getResources().getString(R.string.vip_web_agreement);
            mWebView.loadUrl(mStartUrl);
        } else if (type == PRIVELEGE) {
            // Only the privilege page records a statistics event when it opens.
            KingsoftAgent.onEventHappened("WPSMAIL_VIP_24");
            mStartUrl = getResources().getString(R.string.vip_web_privilege);
            mWebView.loadUrl(mStartUrl);
        } else if (type == CONTRACT) {
            mStartUrl = getResources().getString(R.string.vip_contract_url);
            mWebView.loadUrl(mStartUrl);
        }

        return rootView;
    }

    /**
     * 初始化设置，缓存模式，是否可以执行js,
     * 页面缩放与布局适配
     * 添加可执行js android方法
     */
    private void initWebSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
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

        JSCustomInvoke jsCustomInvoke = new JSCustomInvoke(mWebView);
        jsCustomInvoke.setJsCallback(new JSCustomInvoke.JsCallBackimpl() {
            @Override
            public void callBuyList() {
                // Posting puts goToBuyVip on the WebView's UI-thread queue instead of the thread
                // that invoked the callback.
                mWebView.post(new Runnable() {
                    public void run() {
                        goToBuyVip();
                    }
                });
            }

            @Override
            public void requestSessionUserInfo() {
                // JSCustomInvoke already runs this on the WebView's thread, where getUrl may be read.
                if (isStartOrigin(mWebView.getUrl())) {
                    // The sid is placed inside single quotes in the script, so the page receives
                    // it as a string argument.
                    Utility.evaluateJavascript(mWebView, "javascript:appJs_sessionCallback('" + AccountManager2.getInstance().account.wpsSid + "')");
                }
            }

            @Override
            public void startMemberCenterH5Activity(String url) {
                // Copied into a final local so the anonymous Runnable can capture it.
                final String urlFinal = url;
                mWebView.post(new Runnable() {
                    public void run() {
                        mWebView.loadUrl(urlFinal);
                    }
                });
            }
        });
        // Page script reaches the bridge under the name "splash".
        webView.addJavascriptInterface(jsCustomInvoke, "splash");
    }

    private boolean isStartOrigin(String url) {
        if (url == null || mStartUrl == null) {
            return false;
        }
        Uri current = Uri.parse(url);
        Uri start = Uri.parse(mStartUrl);
        return start.getScheme() != null && start.getScheme().equals(current.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(current.getHost())
                && start.getPort() == current.getPort();
    }

    /**
     * 代码方式加载
     *
     * @param activity  activity
     * @param viewGroup 要加载的viewgroup
     */
    public static void addVipJSFragment(Activity activity, @IdRes int viewGroup) {
        // A null activity adds nothing.
        if (activity != null) {
            // The title is set only when the host is a WPSIntegralActivity.
            if (activity instanceof WPSIntegralActivity) {
                ((WPSIntegralActivity) activity).setTitle(activity.getResources().getString(R.string.vip_member_agreement));
            }

            VipFragment vip = new VipJSFragment();
            Bundle args = new Bundle();
            // This helper always opens the agreement page.
            args.putInt(BUNDLE_PARAM_TYPE, AGREEMENT);
            vip.setArguments(args);
            vip.setmTitle(activity.getResources().getString(R.string.wps_member));
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(viewGroup, vip);
            // With the back-stack entry, Back removes the fragment. commitAllowingStateLoss lets
            // the commit run even after the activity state is saved, at the cost of that change
            // possibly being lost.
            transaction.addToBackStack("VIP_JS");
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returning RESULT_OK starts the purchase flow again. Request 606 with result
        // 703 forwards the returned Intent, and any other pair is ignored.
        if (requestCode == 100 && Activity.RESULT_OK == resultCode) {
           goToBuyVip();
        } else if (requestCode == 606 && 703 == resultCode) {
            VipTools.startVipWithResultIntent(getActivity(), null, data);
        }
    }

    public void goToBuyVip() {
        // Three event ids, with the first slot null, passed in this order to the purchase helper.
        String[] eventIDs = {
                null,
                "WPSMAIL_VIP_37",
                "WPSMAIL_VIP_38",
        };
        VipTools.startToBuyVipWithH5ForResult(getActivity(), eventIDs);
    }


}
