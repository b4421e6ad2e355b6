/*
 * Routes link taps in a mail WebView away from the WebView and into other activities, and stops
 * page loads started by touching a non-web link. shouldOverrideUrlLoading first offers the URI to
 * MailUtils.interceptUri. If that does not take it, the URI is sent either as a plain view intent
 * or, when the account has a view proxy URI, through buildIntentForUri. A missing handler ends in
 * showNoAppDialog. setActivity must be called before links are handled, because without an
 * activity every URL is left to the WebView.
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
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.MailUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MailWebViewClient extends WebViewClient {
    private Account account;
    private Activity activity;
    private final String httpPrefix;
    private final String httpsPrefix;
    private final String cidPrefix;

    public MailWebViewClient(Account account) {
        this.httpPrefix = "http:";
        this.httpsPrefix = "https:";
        this.cidPrefix = "cid:";
        this.account = account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * When an activity is set, this always returns true, so the WebView itself never navigates.
     * Without an activity it returns false and the WebView loads the URL normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (null == this.activity) {
            return false;
        }
        Uri telOrMailUri = Uri.parse(url);
        // With no account, interception is skipped and the URI goes straight to an outside
        // handler.
        if (null == this.account
                || !MailUtils.interceptUri(this.activity, telOrMailUri, this.account)) {
            Intent intent;
            if (null == this.account || MailUtils.isEmptyUri(this.account.viewProxyUri)) {
                intent = new Intent(Intent.ACTION_VIEW, telOrMailUri);
                // This browser extra carries the app's package name, so a browser can group pages
                // opened from this app together.
                intent.putExtra("com.android.browser.application_id", this.activity.getPackageName());
            } else {
                intent = buildIntentForUri(telOrMailUri);
            }
            // A URI that no installed activity can open throws ActivityNotFoundException, which is
            // turned into a dialog instead of a crash.
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showNoAppDialog();
            }
        }
        return true;
    }

    /**
     * Uses the hit test result, which is what was last touched, to block loads started from
     * non-web links. For example, a touched extra of "mailto:a@b" has no http: or https: prefix,
     * so loading stops. An empty extra or a web link lets the load continue.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        WebView.HitTestResult hitTestResult = null;
        boolean z = false;
        // A NullPointerException from getHitTestResult is printed and treated as having no result,
        // so loading goes on.
        try {
            hitTestResult = webView.getHitTestResult();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (hitTestResult != null) {
            if (!TextUtils.isEmpty(hitTestResult.getExtra())) {
                // An English locale keeps lowercasing independent of the device language when
                // matching the scheme prefixes.
                String lowerCase = hitTestResult.getExtra().toLowerCase(Locale.ENGLISH);
                if (!(lowerCase.startsWith("http:") || lowerCase.startsWith("https:"))) {
                    z = true;
                }
            }
        }
        if (z) {
            webView.stopLoading();
        } else {
            super.onPageStarted(webView, str, bitmap);
        }
    }

    /**
     * Requires a non-null account, which the caller checks. The intent views the account's proxy
     * URI and carries the tapped URI and the account as extras. If one of this app's own
     * activities can handle it, the intent is pinned to the first such activity, so the proxy is
     * opened inside the app. If the package manager is unavailable or no match is found, the
     * intent stays implicit.
     */
    private Intent buildIntentForUri(Uri telOrMailUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, this.account.viewProxyUri);
        intent.putExtra("original_uri", telOrMailUri);
        intent.putExtra("account", this.account);
        PackageManager packageManager = null;
        try {
            packageManager = this.activity.getPackageManager();
        } catch (UnsupportedOperationException e) {
            LogUtils.e(e, "Error getting package manager");
        }
        if (packageManager != null) {
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String packageName = this.activity.getPackageName();
            for (ResolveInfo info : infos) {
                ActivityInfo activityInfo = info.activityInfo;
                if (packageName.equals(activityInfo.packageName)) {
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    break;
                }
            }
        }
        return intent;
    }

    /**
     * Skipped when the activity is missing or finishing, since a dialog cannot be shown on a
     * finishing activity. The dialog is posted to the UI thread, so this is safe to call from any
     * thread.
     */
    private void showNoAppDialog() {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new EditDialog.SimpleDialogBuilder(MailWebViewClient.this.activity, R.style.CustomDialog).hideTitle().setMessage(R.string.conversation_no_app_handle_url).hideCancelButton().create().show();
                }
            });
        }
    }
}
