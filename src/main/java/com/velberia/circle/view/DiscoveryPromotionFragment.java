/*
 * Shows a promotional web page in a WebView, with an optional share button in the activity's
 * action bar. The page URL, share URL, title and snippet come from the fragment arguments;
 * onCreateView reads them and starts the load through initWebView. The WebViewClient drives what
 * is visible. A finished page reveals the WebView and share button after a short delay. An error
 * swaps in a full-screen failure layout that reloads on tap, and mWebViewLoadFailed carries the
 * error across to the delayed finish handler. Back presses walk the web history before popping the
 * fragment.
 */
package com.velberia.circle.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velberia.circle.BackHandledInterface;
import com.velberia.circle.CircleActivity;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.sharesdk.ShareDialog;
import com.velberia.emailcommon.utility.Utility;

import java.net.URL;
import java.net.URLDecoder;

public class DiscoveryPromotionFragment extends PermissionFragment {
    private BackHandledInterface mBackHandlerInterface;

    private WebView mWebView;
    private RelativeLayout mLoadFailLayout;
    private String homepageUrl;
    private String shareUrl;
    private KingSoftProgressBar mProgressBar;
    /**
     * Set by onReceivedError and cleared on retry or back navigation; onLoadFinished reads it
     * because a page can still report finished after an error was received.
     */
    private boolean mWebViewLoadFailed = false;
    /**
     * Prefix of redirect links whose real target is carried in their url query parameter;
     * shouldOverrideUrlLoading unwraps such links before loading.
     */
    private static final String WXBRIDGE = "http://mp.weixinbridge.com/mp/wapredirect?url=";
    /**
     * Looked up only when a share URL is given, so it stays null otherwise; each later use first
     * checks for null or for a non-empty share URL.
     */
    private View mShare;
    private String title ;
    private String snip ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.discovery_promotion_layout,
                container, false);
        mWebView = (WebView) rootView
                .findViewById(R.id.discovery_promotion_webview);
        mProgressBar = (KingSoftProgressBar) rootView
                .findViewById(R.id.loading_process_bar);
        mLoadFailLayout = (RelativeLayout) rootView
                .findViewById(R.id.webview_load_fail_layout);
        homepageUrl = getArguments().getString("url");
        shareUrl = getArguments().getString("share_url");
        // The button comes from the activity's custom action bar view, so the host must supply one
        // containing circle_actionbar_share.
        if (!TextUtils.isEmpty(shareUrl)) {
            mShare = getActivity().getActionBar().getCustomView()
                    .findViewById(R.id.circle_actionbar_share);
            mShare.setVisibility(View.VISIBLE);
            mShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_34");
                    // title and snip are read when the button is clicked, so the assignments made
                    // below, after this listener is created, still reach the dialog.
                    ShareDialog mShareDialog = new ShareDialog(getActivity(),
                            shareUrl, snip, title, null,
                            3, null, null);
                    mShareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    mShareDialog.show();
                }
            });
        }
        title = getArguments().getString("title");
        snip = getArguments().getString("snip");
        initWebView();
        return rootView;
    }

    @Override
    public void onStart() {
        if (this.getActivity() != null
                && this.getActivity() instanceof CircleActivity) {
            // Registration lasts only while the fragment is started, because onStop passes null
            // for the same host.
            mBackHandlerInterface = (CircleActivity) this.getActivity();
            mBackHandlerInterface.setSelectedFragment(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mBackHandlerInterface != null) {
            mBackHandlerInterface.setSelectedFragment(null);
        }
        super.onStop();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mProgressBar.setLoadingStatus(true);
        mWebView.loadUrl(homepageUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Unwrap the real target from the redirect bridge
                if (url.startsWith(WXBRIDGE)) {
                    try {
                        // The target is the url parameter, the text after the first '=' of the
                        // query up to the next '&', percent-decoded as UTF-8: a query of
                        // "url=a%2Fb&x=1" gives "a/b". If parsing fails, the bridge URL is loaded
                        // unchanged.
                        URL mOriUrl = new URL(url);
                        url = URLDecoder.decode(
                                mOriUrl.getQuery().split("&")[0].split("=", 2)[1], "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every navigation, unwrapped or not, is loaded in this same WebView; returning
                // true tells the WebView not to handle the URL itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Revealing the page waits 200 ms, and isAdded() skips the step if the fragment
                // was detached in the meantime, since onLoadFinished touches views and
                // onLoadFailed calls getResources.
                Utility.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onLoadFinished();
                        }
                    }
                }, 200);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The flag is set here so that a delayed finish handler still pending for this
                // page shows the failure layout instead of the broken page.
                mWebViewLoadFailed = true;
                onLoadFailed();
            }

        });
    }

    private void refreshWebView(final String url) {
        // Resets the failure state and shows the spinner with the WebView hidden before reloading
        // the current page; onLoadFinished reveals it again.
        mWebView.stopLoading();
        mWebViewLoadFailed = false;
        mLoadFailLayout.setVisibility(View.GONE);
        mProgressBar.setLoadingStatus(true);
        mWebView.setVisibility(View.GONE);
        mWebView.reload();
    }

    private void onLoadFinished() {
        if (!mWebViewLoadFailed) {
            mProgressBar.setLoadingStatus(false);
            mWebView.setVisibility(View.VISIBLE);
            // onLoadFailed hides the share button, so a successful load has to show it again.
            if (!TextUtils.isEmpty(shareUrl)) {
                mShare.setVisibility(View.VISIBLE);
            }
        } else {
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        mWebView.setVisibility(View.GONE);
        if (mShare != null) {
            mShare.setVisibility(View.GONE);
        }
        mLoadFailLayout.setVisibility(View.VISIBLE);
        // Stretches the failure layout to the full screen height so the whole area acts as a retry
        // target.
        mLoadFailLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels);
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebView(homepageUrl);
            }
        });
        mProgressBar.setLoadingStatus(false);
    }

    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            // Going back clears the error flag so the previous page, once finished, is shown
            // instead of the failure layout.
            mWebViewLoadFailed = false;
        } else {
            // With no web history left the fragment itself is popped, and the share button is
            // hidden because it lives in the shared action bar.
            getFragmentManager().popBackStackImmediate();
            if (mShare != null) {
                mShare.setVisibility(View.GONE);
            }
        }
    }

}
