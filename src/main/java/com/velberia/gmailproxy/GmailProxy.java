/*
 * Static helpers that decide whether a Gmail account's traffic goes through a proxy and that
 * rewrite connection settings to point at it. A global switch and a per-address flag are both kept
 * in UnifiedEmailPreferences, and the global switch is only consulted when Utility.isInternational
 * is false. The rewrite methods read the proxy config from GmailProxyEngine and, if it is absent
 * or not effective, ask GmailProxyServerConfig to fetch it and read it again. Changes to either
 * switch end in onProxyStateChanged, which resets the engine's config and broadcasts the change.
 */
package com.velberia.gmailproxy;

import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.Utils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

public class GmailProxy {
    
    /**
     * Application context cached by getContext, so the static field does not hold on to an
     * activity.
     */
    private static Context mContext;
    
    /**
     * Flag value written into a HostAuth when it is switched to the proxy.
     */
    private static int PROXY_FLAGS = 13;
    
    /**
     * Persists the global switch, then notifies through onProxyStateChanged.
     */
    protected static void setProxyEnable(boolean enable) {
        UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(getContext());
        mailPrefs.setGmailProxyEnabled(enable);
        onProxyStateChanged();
    }

    /**
     * When isInternational is true, the preference is never read and the result stays false.
     */
    protected static boolean isProxyEnable() {
        boolean isProxyEnable = false;
        if(!Utility.isInternational(EmailApplication.getInstance())){
            UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(getContext());
            isProxyEnable = mailPrefs.isGmailProxyEnabled();
        }
        return isProxyEnable;
    }
    
    /**
     * Needs both a Gmail address and an IMAP account.
     */
    public static boolean canUseProxy(Account account) {
        return Utils.isGmail(account.mEmailAddress) && account.isUsingImap(getContext());
    }

    /**
     * Records one of two analytics events depending on flag, then persists the per-address flag.
     */
    private static void setSyncUsingProxy(String emailAddr, boolean flag) {
        if(flag){
            KingsoftAgent.onEventHappened("WPSMAIL_B13");
        }else{
            KingsoftAgent.onEventHappened("WPSMAIL_B14");
        }
        UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(getContext());
        mailPrefs.setGmailUsingProxy(emailAddr, flag);
    }

    private static boolean getSyncUsingProxy(String emailAddr) {
        UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(getContext());
        return mailPrefs.isGmailUsingProxy(emailAddr);
    }

    /**
     * The per-address flag is only read once both global checks pass. For example, with the proxy
     * enabled, a Gmail IMAP account and a stored flag of false, the result is false.
     */
    protected static boolean isProxyInUse(Account account) {
        return isProxyEnable() && canUseProxy(account) ? getSyncUsingProxy(account.getEmailAddress())
                : false;
    }

    /**
     * Unlike the Account variant, this checks only that the address is Gmail, not IMAP.
     */
    protected static boolean isProxyInUse(String email) {
        return isProxyEnable() && Utils.isGmail(email) ? getSyncUsingProxy(email) : false;
    }

    /**
     * Does nothing, and sends no broadcast, when the switch is off or the address is not Gmail.
     */
    protected static void setProxyInUse(String email, boolean flag) {
        if (isProxyEnable() && Utils.isGmail(email)) {
            setSyncUsingProxy(email, flag);
            onProxyStateChanged();
        }
    }

    /**
     * Returns false for a null recvAuth, or when the config is still null after the fetch.
     */
    protected static boolean chang2ProxyHostRecv(HostAuth recvAuth) {
        boolean isEffective = false;
        if (recvAuth != null) {
            GmailProxyEngine.GmailProxyConfig config = GmailProxyEngine.getInstance().getProxyConfig();
            if (config == null || !config.isEffective()) {
                GmailProxyServerConfig.fetchGmailProxyServer();
                config = GmailProxyEngine.getInstance().getProxyConfig();
            }
            if (config != null) {
                recvAuth.mAddress = config.recvIp;
                recvAuth.mPort = config.recvPort;
                // keep bit 0x10 of the original flags
                if ((recvAuth.mFlags & 0x10) != 0) {
                    recvAuth.mFlags = PROXY_FLAGS | 0x10;
                } else {
                    recvAuth.mFlags = PROXY_FLAGS;
                }
                isEffective = true;
            }
        }
        return isEffective;
    }

    /**
     * Mirrors the receive variant, but sendAuth is dereferenced without a null check, so callers
     * must pass a non-null HostAuth.
     */
    protected static boolean chang2ProxyHostSend(HostAuth sendAuth) {
        boolean isEffective = false;
        GmailProxyEngine.GmailProxyConfig config = GmailProxyEngine.getInstance().getProxyConfig();
        if (config == null || !config.isEffective()) {
            GmailProxyServerConfig.fetchGmailProxyServer();
            config = GmailProxyEngine.getInstance().getProxyConfig();
        }
        if (config != null) {
            sendAuth.mAddress = config.sendIp;
            sendAuth.mPort = config.sendPort;
            // keep bit 0x10 of the original flags
            if ((sendAuth.mFlags & 0x10) != 0) {
                sendAuth.mFlags = PROXY_FLAGS | 0x10;
            } else {
                sendAuth.mFlags = PROXY_FLAGS;
            }
            isEffective = true;
        }
        return isEffective;
    }

    /**
     * Sets Apache HttpClient's default-proxy route only when a config with a loginIp exists;
     * otherwise the client is left unchanged.
     */
    protected static void setHttpProxy(HttpClient httpClient) {
        GmailProxyEngine.GmailProxyConfig config = GmailProxyEngine.getInstance().getProxyConfig();
        if (config == null || !config.isEffective()) {
            GmailProxyServerConfig.fetchGmailProxyServer();
            config = GmailProxyEngine.getInstance().getProxyConfig();
        }
        if (config != null && config.loginIp != null) {
            HttpHost proxyHost = new HttpHost(config.loginIp, config.loginPort, "http");
            httpClient.getParams().setParameter("http.route.default-proxy", proxyHost);
        }

    }
    
    /**
     * Calls resetConfig on the engine first, then broadcasts the action so registered receivers
     * can react.
     */
    public static void onProxyStateChanged() {
        GmailProxyEngine.getInstance().resetConfig();
        Intent intent = new Intent("intent.gmail.proxy.switch.changed");
        getContext().sendBroadcast(intent);
    }
    
    /**
     * Lazily filled from EmailApplication on first use.
     */
    private static Context getContext() {
        if(mContext == null) {
            mContext = EmailApplication.getInstance().getApplicationContext();
        }
        return mContext;
    }
}
