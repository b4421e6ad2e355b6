/*
 * Hosts a WebView inside WPSIntegralActivity that loads one of two fixed HTML pages, chosen by the
 * host intent's "type_url" int extra and the device locale. The page talks back through a
 * JavaScript object named "jifen": it can set the activity title, or send a string that becomes
 * the activity's result before the activity finishes. A load error hides the WebView and shows a
 * failure layout in its place.
 */
package com.velberia.integral.ui;

import android.app.Fragment;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.velberia.emailcommon.utility.ToastUtils;

public class IntegralWebFragment extends Fragment{

    /**
     * Assigned in onCreateView before the bridge is registered, so the bridge's post calls find it
     * set.
     */
    WebView webView;
    private int urlType;
    private RelativeLayout loadFailLayout;
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wps_integral_web_fragment, container, false);
        // Gives -1 when the extra is absent; buildUrl then falls to its default case and the empty
        // string it returns is what gets loaded.
        urlType = ((WPSIntegralActivity)getActivity()).getIntent().getIntExtra("type_url", -1);
        url = buildUrl(urlType);
        webView = (WebView) view.findViewById(R.id.integral_web_fragment);
        loadFailLayout = (RelativeLayout) view.findViewById(R.id.webview_load_fail_layout);

        WebSettings settings = webView.getSettings();
        // Each load goes to the network instead of reusing cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);

        // Pages reach this object as window.jifen, and only its methods marked
        // @JavascriptInterface are callable from script.
        webView.addJavascriptInterface(new JsBridge(), "jifen");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                // The SslErrorHandler is neither proceeded nor cancelled here; it is handed to
                // MailUtils.showSslErrorDialog, so whether the load continues depends on that
                // helper.
                MailUtils.showSslErrorDialog(handler, view.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the WebView for the failure layout; nothing here retries the load.
                IntegralWebFragment.this.webView.setVisibility(View.GONE);
                IntegralWebFragment.this.loadFailLayout.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(url);
        return view;
    }

    /**
     * Bridge methods are called on a WebView background thread, not the UI thread, so each posts
     * its UI work to the WebView's queue and returns its constant (1 or 2) to the script at once.
     */
    public class JsBridge {
        @JavascriptInterface
        public int showtitle(final String title) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    ((WPSIntegralActivity)getActivity()).setTitle(title);
                }

            });
            return 1;
        }

        @JavascriptInterface
        public int backcontent(final String content) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    finishWithContent(content);
                }

            });
            return 2;
        }

    }

    /**
     * Puts the string under "content", sets result code INTEGRAL_ACTIVIYTY_RESULT on the host and
     * finishes it; this relies on the fragment still being attached, since getActivity() is cast
     * and used directly.
     */
    public void finishWithContent(String content) {
        Intent data = new Intent();
        data.putExtra("content", content);
        ((WPSIntegralActivity)getActivity()).setResult(WPSIntegralActivity.INTEGRAL_ACTIVIYTY_RESULT, data);
        ((WPSIntegralActivity)getActivity()).finish();
    }

    private String buildUrl(int urlType) {
        String url = "";
        // An English locale picks the "_en" variant of each page, and any other urlType leaves the
        // URL empty; for example INTEGRAL_ACTIVIYTY_LOCATION with an English locale gives the
        // RegionSelector_en page.
        boolean isEnglish = ToastUtils.isEnglishLocale(getActivity());
        switch (urlType) {
            case WPSIntegralActivity.INTEGRAL_ACTIVIYTY_PROFESSION:
                url = isEnglish ? "https://html.cdn.portal.example/account/Industry_en/index.html" :
                        "https://html.cdn.portal.example/account/Industry/index.html";
                break;
            case WPSIntegralActivity.INTEGRAL_ACTIVIYTY_LOCATION:
                url = isEnglish ? "https://html.cdn.portal.example/account/RegionSelector_en/index.html":
                        "https://html.cdn.portal.example/account/RegionSelector/index.html";
                break;

            default:
                break;
        }
        return url;
    }
}
