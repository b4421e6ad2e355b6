/*
 * Contract for a web-based login screen: its owner passes in the address, credentials and provider
 * config, forwards lifecycle and back navigation, and calls release to free the web view.
 * qqDomains lists three mail domains.
 */
package com.velberia.email.activity.setup;

import android.os.Bundle;
import android.webkit.WebView;

public interface WebLoginView {

    public static final String [] qqDomains = {
            "qq.com", "vip.qq.com", "foxmail.com"
    };

    String getUserMail();

    void setupAccount(String userMail, String password, int accountType, boolean isEws,
                      boolean isOAuth, boolean isPhoneNumberLogin);

    void setUserMail(String userMail, String password);

    WebView getWebView();

    void onResume();

    void onPause();

    void setAuthInfo(String mail, com.velberia.emailcommon.config.ProviderConfig providerConfig);

    boolean isManualSetup();

    boolean canGoBack();

    void finishActivity();

    void release();

    void restoreState(Bundle savedInstanceState);
}
