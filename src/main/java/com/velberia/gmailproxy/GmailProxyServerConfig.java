/*
 * Fetches the Gmail proxy configuration from a web service, keeps it encoded in shared
 * preferences, and turns the stored copy into a GmailProxyConfig when asked. fetchGmailProxyServer
 * picks the endpoint by sign-in state, stores a successful reply under one fixed key and notifies
 * GmailProxy, and reports a failed one. getGmailProxyConfig reads that key back and parses it. The
 * engine's toast flags share the same preferences file.
 */
package com.velberia.gmailproxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.common.io.IoUtils;
import com.velberia.email.EmailApplication;
import com.velberia.mail.classification.Utils.DESUtil;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.gmailproxy.GmailProxyEngine.GmailProxyConfig;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GmailProxyServerConfig {

    /**
     * Package-visible so the engine's toast flags can use the same preferences file.
     */
    final static String GMAIL_PROXY_SERVER_CONFIG = "proxy_server_config";
    private final static String GMAIL_PROXY_SERVER_KEY = "kingsoftwpsmail@gmail.com";

    /**
     * Runs the request on the calling thread. A reply that is not an error result is encoded with
     * DESUtil before storing, and GmailProxyConfig decodes it on read; on an error result nothing
     * is written, so the previous stored value stays.
     */
    protected static void fetchGmailProxyServer() {
        String ret = handleGmailProxyServer();
        if (!KingsoftHttpUtils.isErrorResult(ret)) {
            SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
            ret = DESUtil.encode(ret);
            prefs.edit().putString(
                    GMAIL_PROXY_SERVER_KEY,
                    ret).apply();
            // notify that the proxy config has changed
            GmailProxy.onProxyStateChanged();
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_0A");
            LogUtils.e(GmailProxyEngine.TAG, "fetchProxyServerConfig err the return json is : " + ret);
            ExceptionReporter.reportException("WPSMAIL_EXCEPTION_04", 0, ret,
                    Log.getStackTraceString(new Throwable()),
                    "GmailProxyServerConfig.fetchProxyServerConfig(.)");
        }
    }

    private static String handleGmailProxyServer() {
        String result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Signed-in users call the per-user endpoint with wpsSid, userId and internationalType 0;
        // otherwise the request goes to the general endpoint with no parameters.
        if (AccountManager2.getInstance().isLoggedIn()) {
            String url = "https://app.mailproxy.example/account/gmailProxy/userFetch";
            WpsAccount account = AccountManager2.getInstance().account;
            params.add(new BasicNameValuePair("wpsSid",
                    AccountManager2.getInstance().isLoggedIn() ? account.wpsSid : null));
            params.add(new BasicNameValuePair("userId",
                    AccountManager2.getInstance().isLoggedIn() ? String.valueOf(account.userId)
                            : null));
            params.add(new BasicNameValuePair("internationalType", String.valueOf(0)));
            result = IoUtils.sendHttpRequest(url, params);
        } else {
            String url = "https://app.mailproxy.example/account/gmailProxy/fetch";
            result = IoUtils.sendHttpRequest(url, params);
        }
        return result;
    }

    /**
     * Returns null for a null, empty or error-result string, so callers get null while nothing
     * usable is stored.
     */
    private static GmailProxyConfig praseGmailProxyServer(String jOSNObject) {
        GmailProxyConfig config = null;
        if (!TextUtils.isEmpty(jOSNObject)) {
            if (!KingsoftHttpUtils.isErrorResult(jOSNObject)) {
                config = new GmailProxyConfig(jOSNObject);
            }
        }
        return config;
    }

    /**
     * Reads and parses again on each call; the cached copy is kept by GmailProxyEngine.
     */
    protected static GmailProxyConfig getGmailProxyConfig() {
        String ret = null;
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
        ret = prefs.getString(GMAIL_PROXY_SERVER_KEY, null);
        return praseGmailProxyServer(ret);
    }

}
