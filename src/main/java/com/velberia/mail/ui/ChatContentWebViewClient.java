/*
 * Routes URL loads from a chat message WebView through MailUtils.interceptUri for the held
 * account. It falls back to the default WebViewClient handling when the URI isn't intercepted or
 * when the account or context is null.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.MailUtils;

public class ChatContentWebViewClient extends WebViewClient {

    private Context mContext;
    private Account mAccount;

    public ChatContentWebViewClient(Context context, Account account) {
        mContext = context;
        mAccount = account;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret;
        if (mAccount != null && mContext != null) {
            Uri uri = Uri.parse(url);
            // The context is cast to Activity, so it must be one. A true result from interceptUri
            // keeps the WebView from loading the URL itself.
            ret = MailUtils.interceptUri((Activity) mContext, uri, mAccount) ? true : super.shouldOverrideUrlLoading(view, url);
        } else {
            ret = super.shouldOverrideUrlLoading(view, url);
        }
        return ret;
    }

}
