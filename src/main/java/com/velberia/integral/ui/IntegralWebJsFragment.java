/*
 * Shows one of four web pages in a WebView inside the host WPSIntegralActivity, chosen from the
 * activity's "type_url" extra and from whether the app runs as the international build. Page
 * script calls back into the app through the object registered as "jifen". One call sets the
 * activity title. The other returns a string as the activity result and closes the activity. If
 * loading fails, the WebView is hidden and a failure layout is shown instead.
 */
package com.velberia.integral.ui;

import android.app.Fragment;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.Utility;

public class IntegralWebJsFragment extends Fragment {

    private RelativeLayout mLoadFailLayout;
    /**
     * Name under which the page's scripts reach the Integral object, e.g.
     * window.jifen.backcontent(text).
     */
    private final static String JAVA_SCRIPT_OBJECT_NAME = "jifen";
    WebView mWebView;
    private String mUrl = "";
    /**
     * The raw extra; it is -1 when the intent carries no "type_url".
     */
    private int type_url;

    // H5地址，_en为国际版
    private final static String INDUSTRY_URL = "https://html.cdn.mailapp.example/account/Industry/index.html";
    private final static String INDUSTRY_URL_EN = "https://html.cdn.mailapp.example/account/Industry_en/index.html";
    private final static String REGION_SELECTOR_URL = "https://html.cdn.mailapp.example/account/RegionSelector/index.html";
    private final static String REGION_SELECTOR_URL_EN = "https://html.cdn.mailapp.example/account/RegionSelector_en/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wps_integral_web_fragment, container, false);
        // The cast assumes the fragment is hosted by WPSIntegralActivity and throws a
        // ClassCastException otherwise.
        type_url = ((WPSIntegralActivity) getActivity()).getIntent().
                getIntExtra("type_url", -1);
        // Any type other than the profession or location constants, including the -1 default,
        // gives an empty URL.
        mUrl = caculateUrl(type_url);
        mWebView = (WebView) view.findViewById(R.id.integral_web_fragment);
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.webview_load_fail_layout);
        //加载H5
        WebSettings settings = mWebView.getSettings();
        // Fetches the page from the network on every load instead of using the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /*针对WebView的一些操作*/
        //打开Js支持
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置页面视图宽口，若html中body标签width属性为100%,需将此属性设为true
        settings.setUseWideViewPort(true);
        //加载的页面以一般页面视图显示
        settings.setLoadWithOverviewMode(true);
        //是否支持屏幕放缩
        settings.setSupportZoom(true);
        //是否显示放缩按钮
        settings.setBuiltInZoomControls(true);
        //是否显示WebView放缩时的控制条
        settings.setDisplayZoomControls(false);
        //是否从网络上获取图片资源
        settings.setBlockNetworkImage(false);
        //支持本地存储
        settings.setDomStorageEnabled(true);

        // Only methods of Integral marked @JavascriptInterface are callable from page script.
        mWebView.addJavascriptInterface(new Integral(), JAVA_SCRIPT_OBJECT_NAME);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // The handler is passed on, so whether the load proceeds or is cancelled is left
                // to the dialog.
                MailUtils.showSslErrorDialog(handler,webView.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Nothing in this fragment restores the WebView after this swap, so the failure
                // layout stays until the view is recreated.
                mWebView.setVisibility(View.GONE);
                mLoadFailLayout.setVisibility(View.VISIBLE);
            }
        });
        mWebView.loadUrl(mUrl);
        return view;
    }


    /**
     * Script calls arrive off the UI thread, so each method posts its activity work through
     * mWebView.post. The returned 1 or 2 reaches the script at once, before the posted work has
     * run.
     */
    public class Integral {
        @JavascriptInterface
        public int showtitle(final String redirectURL) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    ((WPSIntegralActivity) getActivity()).setTitle(redirectURL);
                }
            });
            return 1;
        }
        @JavascriptInterface
        public int backcontent(final String redirectURL) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    backResult(redirectURL);
                }
            });
            return 2;
        }

    }

    /**
     * Sends str back to the caller under the "content" extra with INTEGRAL_ACTIVIYTY_RESULT, then
     * finishes the host activity.
     */
    public void backResult (String str) {
        Intent mIntent = new Intent();
        mIntent.putExtra("content",str);
        ((WPSIntegralActivity) getActivity()).setResult(WPSIntegralActivity.INTEGRAL_ACTIVIYTY_RESULT, mIntent);
        ((WPSIntegralActivity) getActivity()).finish();
    }

    /**
     * For example, INTEGRAL_ACTIVIYTY_LOCATION on an international build gives
     * REGION_SELECTOR_URL_EN, while the same type otherwise gives REGION_SELECTOR_URL.
     */
    private String caculateUrl (int type) {
        String tmpUrl = "";
        boolean isInternational = Utility.isInternational(getActivity());
        if (type == WPSIntegralActivity.INTEGRAL_ACTIVIYTY_PROFESSION) {
            if (isInternational) {
                tmpUrl = INDUSTRY_URL_EN;
            } else {
                tmpUrl = INDUSTRY_URL;
            }
        } else if (type == WPSIntegralActivity.INTEGRAL_ACTIVIYTY_LOCATION) {
            if (isInternational) {
                tmpUrl = REGION_SELECTOR_URL_EN;
            } else {
                tmpUrl = REGION_SELECTOR_URL;
            }
        }
        return tmpUrl;
    }

}
