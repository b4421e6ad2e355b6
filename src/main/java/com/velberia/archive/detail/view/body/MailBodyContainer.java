/*
 * Hosts a message body together with a retry hint, chooses how the body is displayed and drives a
 * loading indicator. bindData stores the body and calls populateData. The constructor sets
 * ALWAYS_HTML_BODY to true, so the body goes to the MailBodyViewer from the layout rather than to
 * child views built by MIME type. Calling init before bindData lets the font-change callback reach
 * the viewer; until init runs, the indicator methods do nothing. Once hideLoadingHint suppresses
 * the indicator, showLoadingHint has no effect until resetState or the reload path clears that
 * flag.
 */
package com.velberia.archive.detail.view.body;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.archive.binding.RxViews;
import com.velberia.email.R;
import com.velberia.mail.secureconversation.actionbar.LoadingIndicator;

/**
 * 邮件正文区域
 */

public class MailBodyContainer extends FrameLayout implements View.OnClickListener {
    private ViewGroup mWebViewContainer;
    private String mBody;
    private String mTag;
    /**
     * Set to text/html in the constructor, so it is empty only after setBodyMimeType is given an
     * empty or null value.
     */
    private String mMimeType;
    private LoadingIndicator mProgressController;
    private View mReloadBodyContainer;
    private MailBodyViewer mBodyViewer;

    private MailBodyCallback mOnWebViewFontChangeCallback;
    private MailBodyRetryListener mWebViewLoadCallback;

    // 强制使用 webView 展示 html
    private final boolean ALWAYS_HTML_BODY;

    /**
     * The cast throws ClassCastException if o is not a String.
     */
    public void bindData(Object o, String s) {
        bindData((String) o, s);
    }

    public MailBodyContainer(Context context) {
        this(context, null);
    }

    public MailBodyContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailBodyContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cfv2_body_container, this, true);
        ALWAYS_HTML_BODY = true;
        mMimeType = cz.msebera.android.httpclient.entity.ContentType.TEXT_HTML.getMimeType();

        mReloadBodyContainer = findViewById(R.id.redownload_body_container);
        mWebViewContainer = findViewById(R.id.web_view_container);
        mBodyViewer = findViewById(R.id.body_viewer);

        RxViews.clicks(findViewById(R.id.redownload_body_btn), this);
    }

    public void bindData(String html, String tag) {
        mBody = html;
        mTag = tag;
        populateData();
    }

    public void populateData() {
        if (ALWAYS_HTML_BODY) {
            populateDataViaOnlyHtml(); // 总是使用 html 展示
        } else {
            populateDataViaMultiMimeType(); // 按 mimeType 展示
        }
    }

    /**
     * Example: after setBodyMimeType("") and bindData(null, tag), both checks are empty, so the
     * retry hint shows and the viewer is hidden; with the default text/html type the viewer is
     * used even for an empty body.
     */
    private void populateDataViaOnlyHtml() {
        // 当：mimeType 为空 并且 Body 数据也为空，提示点击下载按钮，重新下载数据
        if (TextUtils.isEmpty(mMimeType) && TextUtils.isEmpty(mBody)) {
            // 重新下载
            showReloadDialog();
            mBodyViewer.setVisibility(GONE);
        } else {

            mBodyViewer.setVisibility(VISIBLE);
            mBodyViewer.setFontChangeListener(mOnWebViewFontChangeCallback);
            // initSettings runs on every populate, so settings, script interfaces and the client
            // are in place before the body loads.
            mBodyViewer.initSettings();
            mBodyViewer.bindData(mBody, mTag);
        }

    }

    /**
     * Empty type with empty body shows the retry hint; empty type with a body, or any type other
     * than text/html, becomes a plain TextView; text/html, compared with case-sensitive equals,
     * becomes a new MailBodyViewer.
     */
    private void populateDataViaMultiMimeType() {
        // Removing old children first leaves one body view in the container per populate.
        mWebViewContainer.removeAllViews();
        // 当：mimeType 为空 并且 Body 数据也为空，提示点击下载按钮，重新下载数据
        if (TextUtils.isEmpty(mMimeType)) {
            if (TextUtils.isEmpty(mBody)) {
                // 重新下载
                showReloadDialog();
            } else {
                // 当 mimeType 为空 但是 Body 的数据不为空，用 textView 作为 Body 显示
                addTextBody(mBody);
            }

        } else {
            // 当 mimeType 不为空，若是 text/html 那么显示网页，否则用 textView 作为 Body 显示
            if (cz.msebera.android.httpclient.entity.ContentType.TEXT_HTML.getMimeType().equals(mMimeType)) {
                // 说明是 html
                addHtmlBody(mBody);
            } else {
                // 纯文本内容
                addTextBody(mBody);
            }
        }
    }

    public void init(Fragment fragment, MailBodyRetryListener onWebViewLoadCallback, MailBodyCallback onWebViewFontChangeCallback) {
        mWebViewLoadCallback = onWebViewLoadCallback;
        mOnWebViewFontChangeCallback = onWebViewFontChangeCallback;

        // Each call creates a new indicator, bound to this view's hierarchy.
        mProgressController = new LoadingIndicator(fragment, new Handler());
        mProgressController.bindViews(this);
    }

    public void setBodyMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    /**
     * Shows the retry area and hides the indicator, then clears the suppression at once so that a
     * later showLoadingHint, after a retry, can show it again.
     */
    private void showReloadDialog() {
        mReloadBodyContainer.setVisibility(VISIBLE);
        hideLoadingHint();
        resetLoadingState();
    }

    private void resetLoadingState() {
        if (mProgressController != null) {
            mProgressController.setSuppressed(false);
        }
    }

    private void addTextBody(String body) {
        Context context = getContext();
        if (context != null) {
            TextView textView = new TextView(context);
            textView.setText(body);
            mWebViewContainer.addView(textView, getFillLayoutParams());

            // A text body is ready at once, so the indicator is hidden and suppressed here.
            hideLoadingHint();
        }
    }

    private void addHtmlBody(String body) {
        Context context = getContext();
        if (context != null) {
            MailBodyViewer webView = new MailBodyViewer(context);
            webView.setFontChangeListener(mOnWebViewFontChangeCallback);
            mWebViewContainer.addView(webView, getFillLayoutParams());

            webView.initSettings();
            // Settings are applied after the view is attached to the container and before the body
            // is loaded.
            webView.bindData(body, mTag);
        }
    }

    private FrameLayout.LayoutParams getFillLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);
    }

    /**
     * 显示下载正文的提示
     */
    public void showDownloadBodyHint(boolean isShow) {
        mReloadBodyContainer.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Does nothing before init has run or while hideLoadingHint has the indicator suppressed.
     */
    public void showLoadingHint() {

        if (mProgressController != null) {
            if (!mProgressController.isSuppressed()) {
                mProgressController.show(true);
            }
        }
    }

    public void hideLoadingHint() {

        if (mProgressController != null) {
            // Suppression stops a later showLoadingHint from reopening the indicator until
            // resetLoadingState runs.
            mProgressController.setSuppressed(true);
            mProgressController.hide();
        }
    }


    public void release() {
        if (mProgressController != null) {
            // Cancels the indicator created in init; nothing happens if init never ran.
            mProgressController.cancel();
        }

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.redownload_body_btn:// 点击重新下载
                    // The retry hint is hidden first; the retry itself is left to the listener
                    // given to init.
                    showDownloadBodyHint(false);
                    if (mWebViewLoadCallback != null) {
                        mWebViewLoadCallback.onRetryRequested();
                    }
                    break;
            }
        }
    }

    public void resetState() {
        resetLoadingState();
    }
}
