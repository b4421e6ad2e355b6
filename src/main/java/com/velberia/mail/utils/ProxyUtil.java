package com.velberia.mail.utils;

import android.webkit.WebView;

/**
 * Points the app's web views at an HTTP proxy (the Gmail sign-in pages go through one where
 * Google is not reachable) and takes it away again.
 */
public class ProxyUtil {
    private static final String[] HOST_KEYS = {"http.proxyHost", "https.proxyHost"};
    private static final String[] PORT_KEYS = {"http.proxyPort", "https.proxyPort"};

    private ProxyUtil() {
    }

    public static void setProxy(WebView webView, String host, int port) {
        for (String key : HOST_KEYS) {
            System.setProperty(key, host);
        }
        for (String key : PORT_KEYS) {
            System.setProperty(key, String.valueOf(port));
        }
    }

    public static void clearProxy(WebView webView) {
        for (String key : HOST_KEYS) {
            System.clearProperty(key);
        }
        for (String key : PORT_KEYS) {
            System.clearProperty(key);
        }
    }

    public static void resetProxy(WebView webView) {
        clearProxy(webView);
    }
}
