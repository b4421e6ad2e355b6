package com.velberia.email.feedback;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page (help, feedback or vote result pages) inside the hosting screen.
 */
public class WebviewFragment extends Fragment {
    private WebView mWebView;
    private String mWebLocation;

    /**
     * The page to show; loaded at once when the view exists, else when it is created.
     */
    public void setWebLocation(String url) {
        mWebLocation = url;
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this fragment, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (mWebLocation != null) {
            mWebView.loadUrl(mWebLocation);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }
}
