package com.velberia.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

/**
 * A WebView with a thin {@link ProgressVIew} bar along its top edge that follows the page's
 * loading progress and goes away when the page has loaded.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private final ProgressVIew mProgressView;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressView = new ProgressVIew(context);
        mProgressView.setMax(ProgressVIew.DEFAULT_MAX_PROGRESS);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(mProgressView, new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressView.setProgress(newProgress);
                mProgressView.setVisibility(newProgress >= ProgressVIew.DEFAULT_MAX_PROGRESS ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
