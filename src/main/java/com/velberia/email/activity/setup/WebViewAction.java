/*
 * Declares a WebView-based account sign-in component: set up with credentials, login type and
 * flags, it loads a check URL with post data, exposes back navigation and its WebView, and follows
 * start, stop and destroy calls.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import android.os.Bundle;
import android.webkit.WebView;


public interface WebViewAction {
    String GMAIL_DOMAIN = "gmail.com";
    String[] QQ_DOMAINS = { "qq.com", "vip.qq.com", "foxmail.com" };
    void init(String mail, String passwd, int loginType,boolean showError,boolean ntlm, boolean preDestroy);

    void initLoader(String checkUrl, String postData);

    void setProvider(String email, ProviderConfig provider);

    String getMail();

    boolean canGoBack();

    void goBack();

    void onSaveInstanceState(Bundle outState);

    boolean isAccountAdded();

    WebView getValue();

    void start();

    void stop();

    void destroy();
}
