/*
 * Routes link taps and page loads inside the conversation WebView. shouldOverrideUrlLoading first
 * lets MailUtils intercept the URI. Otherwise it builds one of two intents: a proxy intent aimed
 * at the account's viewIntentProxyUri, pinned to an activity in this app's own package when one
 * resolves, or a plain ACTION_VIEW intent. Either path shows a dialog when no activity can take
 * the link. onPageStarted stops loading when the view's hit-test target uses a scheme other than
 * http or https. setActivity must be called before links are handled.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * WebView client for the conversation view.
 *  WebView负责处理各种通知、请求等事件的类
 */
public class AbstractConversationWebViewClient extends WebViewClient {
    private static final String LOG_TAG = LogTag.getLogTag();
    private Account mAccount;
    private Activity mActivity;
    private final String HTTP_SCHEME = "http:";
    private final String HTTPS_SCHEME = "https:";
    private final String INLINE_SCHEME = "cid:";
    public AbstractConversationWebViewClient(final Account account) {
        mAccount = account;
    }
    /**
     * 设置账户
     * @param account 账户
     */
    public void setAccount(Account account) {
        mAccount = account;
    }
    /**
     * 设置Activity
     * @param activity 各种邮件页面对应的Activity
     */
    public void setActivity(final Activity activity) {
        mActivity = activity;
    }
    public Activity getActivity() {
        return mActivity;
    }
    /**
     * 点击超链接
     * @param view WebView对象
     * @param url 链接地址
     * @return 是否处理
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // With no activity there is nothing to start an intent from, so returning false hands the
        // URL back to the WebView to load in place.
        if (mActivity == null) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        // MailUtils gets the first chance at the URI, and a true result means the link is consumed
        // with nothing else started.
        if (mAccount != null && MailUtils.interceptUri(mActivity, uri, mAccount)) {
            return true;
        }

        if (mAccount != null && !Utils.isEmpty(mAccount.viewIntentProxyUri)) {
            // The account has a proxy URI, so let the proxy handle this link
            final Intent intent = generateProxyIntent(uri);

            try {
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {//没有应用能处理该链接
                noApp4Url();
            }
        } else { // Otherwise just open this link normally

            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                noApp4Url();
            }

        }
        // Returning true from both branches keeps the WebView on the message even when no app
        // could open the link.
        return true;
    }
    /**
     * 网页加载开始
     * @param view WebView对象
     * @param url 链接
     * @param favicon 网站的图标
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // If getHitTestResult throws a NullPointerException, it is printed and treated as no
        // result, so the page loads normally.
        WebView.HitTestResult result = null;
        try {
            result = view.getHitTestResult();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        boolean ismalicious = false;
        if (result != null && !TextUtils.isEmpty(result.getExtra())) {
            String urlLower = result.getExtra().toLowerCase(Locale.ENGLISH);
            // A hit target that does not start with http or https is treated as malicious.
            boolean isSafesite = urlLower.startsWith(HTTP_SCHEME) || urlLower.startsWith(HTTPS_SCHEME);
            ismalicious = !isSafesite;
        }
        if (ismalicious) {
            view.stopLoading();
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }
    /**
     * 生成代理Intent
     * @param uri 原始链接
     * @return Intent
     */
    private Intent generateProxyIntent(final Uri uri) {
        // The original link and the account travel as extras on an intent whose data is the proxy
        // URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW, mAccount.viewIntentProxyUri);
        intent.putExtra("original_uri", uri);
        intent.putExtra("account", mAccount);
        // Only the original app should handle this intent
        PackageManager packageManager = null;
        try {
            // A failure here is logged. Without a package manager the intent stays implicit, so
            // any matching app may receive it.
            packageManager = mActivity.getPackageManager();
        } catch (final UnsupportedOperationException e) {
            LogUtils.e(LOG_TAG, e, "Error getting package manager");
        }
        if (packageManager != null) {
            final List<ResolveInfo> info = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            final String ourPackage = mActivity.getPackageName();
            // The first resolved activity in this app's package makes the intent explicit. If none
            // matches, the intent is left implicit.
            for (final ResolveInfo resolveInfo : info) {
                final ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (ourPackage.equals(activityInfo.packageName)) {
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    break;
                }
            }
        }
        return intent;
    }
    /**
     * 没有应用能处理该链接时弹出提示
     */
    private void noApp4Url() {
        // The dialog is skipped when there is no activity or it is finishing, since there is no
        // live window to attach it to.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        // The dialog is posted to the UI thread because noApp4Url may be reached from a WebView
        // callback. The setters run after show() and adjust the already visible dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseDialog dialog = new BaseDialog(mActivity, R.style.CustomDialog);
                dialog.show();
                dialog.setEditVisible(false);
                dialog.setTitleDismiss();
                dialog.setMessage(R.string.conversation_no_app_handle_url);
                dialog.setButtonPanelDismiss();
            }
        });

    }
}
