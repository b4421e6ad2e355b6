/*
 * Routes Gmail traffic through a proxy server whose addresses come from a fetched remote config. A
 * single lazily created engine caches one GmailProxyConfig, which GmailProxyServerConfig loads
 * from shared preferences and resetConfig rebuilds. The receive and send host settings, the
 * WebView login page and the HTTP transport builder all take their proxy host and port from that
 * cached object. Switch checks and host rewriting are delegated to GmailProxy, while
 * restoreGmailSetting turns proxied host values back into the standard Gmail servers. Flags for
 * one-time toasts live in the same preferences file, keyed per signed-in user.
 */
package com.velberia.gmailproxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.mail.classification.Utils.DESUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.ProxyUtil;
import com.velberia.wpsaccount.account.AccountManager2;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GmailProxyEngine {

    public static final String TAG = "GmailProxy";
    public final static String INTENT_GMAIL_PROXY_SWITCH_CHANGED = "intent.gmail.proxy.switch.changed";

    /**
     * Standard Gmail hosts and SSL ports that restoreGmailSetting writes back when an account's
     * hosts match the proxy config.
     */
    private final static String GMAIL_POP_SERVER = "pop.gmail.com";
    private final static int GMAIL_POP_PORT = 995;
    private final static String GMAIL_IMAP_SERVER = "imap.gmail.com";
    private final static int GMAIL_IMAP_PORT = 993;
    private final static String GMAIL_SMTP_SERVER = "smtp.gmail.com";
    private final static int GMAIL_SMTP_PORT = 465;

    private static Object sEngineLock = new Object();
    private static volatile GmailProxyEngine sGmailProxyEngine;
    /**
     * Guards reads and writes of mProxyConfig in getProxyConfig and resetConfig, which is separate
     * from sEngineLock that only guards creation of the engine.
     */
    private static Object sProxyConfigLock = new Object();
    private GmailProxyConfig mProxyConfig;


    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * engine, and the second check inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static GmailProxyEngine getInstance() {
        if (sGmailProxyEngine == null) {
            synchronized (sEngineLock) {
                if (sGmailProxyEngine == null) {
                    sGmailProxyEngine = new GmailProxyEngine();
                }
            }
        }

        return sGmailProxyEngine;
    }


    /**
     * Does nothing when the global proxy switch is off; otherwise it starts a thread named
     * refreshGmailProxy and returns before the fetch finishes.
     */
    public void fetchGmailProxyIfGmailSync() {
        if (GmailProxy.isProxyEnable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    GmailProxyEngine.this.fetchGmailProxy();
                }
            }, "refreshGmailProxy").start();
        }
    }

    /**
     * Runs the server request on the calling thread and returns only when it is done.
     */
    public void fetchGmailProxy() {
        GmailProxyServerConfig.fetchGmailProxyServer();
    }

    /**
     * Changes only the fields of the two HostAuth objects; nothing here saves them.
     */
    public void restoreGmailSetting(Context context, Account acc) {
        // 看一下是不是走代理的设置，如果是，恢复到正常值
        HostAuth hostRecv = acc.getOrCreateHostAuthRecv(context);
        HostAuth hostSend = acc.getOrCreateHostAuthSend(context);

        if (MailUtils.isValidIpAddress(hostRecv.mAddress)
                && MailUtils.isValidIpAddress(hostSend.mAddress)) {
            GmailProxyConfig config = getProxyConfig();
            if (config != null
                    && hostRecv.mAddress.equals(config.recvIp) && hostRecv.mPort == config.recvPort
                    && hostSend.mAddress.equals(config.sendIp) && hostSend.mPort == config.sendPort) {
                // A receive protocol that is neither POP3 nor IMAP keeps its proxy host, but the
                // send host below is still reset.
                if (context.getString(R.string.protocol_pop3).equalsIgnoreCase(hostRecv.mProtocol)) {
                    hostRecv.mAddress = GMAIL_POP_SERVER;
                    hostRecv.mPort = GMAIL_POP_PORT;
                } else if (context.getString(R.string.protocol_imap).equalsIgnoreCase(hostRecv.mProtocol)) {
                    hostRecv.mAddress = GMAIL_IMAP_SERVER;
                    hostRecv.mPort = GMAIL_IMAP_PORT;
                }
                hostSend.mAddress = GMAIL_SMTP_SERVER;
                hostSend.mPort = GMAIL_SMTP_PORT;
            }
        }
    }

    /**
     * whether the proxy feature is switched on
     */
    public boolean isGmailProxySwitchEnable() {
        return GmailProxy.isProxyEnable();
    }

    /**
     * whether the proxy can be used for the account
     */
    public boolean canUseProxy(Account account) {
        return GmailProxy.canUseProxy(account);
    }

    /**
     * enable/disable gmail proxy feature
     */
    public void setGmailProxySwitchEnable(boolean enable) {
        GmailProxy.setProxyEnable(enable);
    }

    /**
     * enable/disable gmail proxy for the given account
     */
    public void setGmailAccountProxySwitchEnable(String account, boolean enable) {
        GmailProxy.setProxyInUse(account, enable);
    }


    /**
     * whether to use gmail proxy
     */
    public boolean isGmailAccountProxySwitchEnable(Account account) {
        return GmailProxy.isProxyInUse(account);
    }

    /**
     * whether to use gmail proxy
     */
    public boolean isGmailAccountProxySwitchEnable(String account) {
        return GmailProxy.isProxyInUse(account);
    }

    /**
     * if gmail proxy is in use for the account, then change gmail proxy receive setting.
     */
    public boolean setGmailRecvProxySetting(Context context, Account account) {
        boolean result = false;
        // Returns false without touching the host when the account's proxy switch is off;
        // otherwise the result is whatever GmailProxy reports for the rewrite.
        if (GmailProxy.isProxyInUse(account)) {
            result = GmailProxy.chang2ProxyHostRecv(account.getOrCreateHostAuthRecv(context));
        }
        return result;
    }

    /**
     * if gmail proxy is in use for the account, then change gmail proxy send setting.
     */
    public boolean setGmailSendProxySetting(Context context, Account account) {
        boolean result = false;
        // Same rule as the receive case, applied to the send host.
        if (GmailProxy.isProxyInUse(account)) {
            result = GmailProxy.chang2ProxyHostSend(account.getOrCreateHostAuthSend(context));
        }
        return result;
    }

    /**
     * if gmail proxy feature is enable,then show dialog to confirm using gmail proxy
     */
    public boolean showConfirmDialogForUsingGmailProxy(Context activity, final Account account) {
        boolean result = false;
        // Returns true as soon as the dialog is shown, not when the user answers; the choice is
        // stored later by the button listeners, and false means the global switch is off and no
        // dialog appeared.
        if (isGmailProxySwitchEnable()) {
            AlertDialog dialog =
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.gmail_login_failed_non_proxy_title)
                            .setMessage(R.string.gmail_login_confirm_to_use_proxy)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // Each button logs its own event with the account
                                            // address and then stores the per-account switch, on
                                            // for OK and off for Cancel.
                                            KingsoftAgent.onEventHappened(
                                                    "WPSMAIL_GMAIL_OP_12",
                                                    account.getEmailAddress()
                                            );
                                            setGmailAccountProxySwitchEnable(account.getEmailAddress(), true);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            KingsoftAgent.onEventHappened(
                                                    "WPSMAIL_GMAIL_OP_13",
                                                    account.getEmailAddress()
                                            );
                                            setGmailAccountProxySwitchEnable(account.getEmailAddress(), false);
                                        }
                                    }).create();
            dialog.show();
            result = true;
        }
        return result;
    }

    /**
     * if gmail proxy is in use, then set http proxy for gmail related operation
     */
    public void setHttpProxy(HttpClient client) {
        // The switch is checked for the same fixed key under which GmailProxyServerConfig stores
        // the fetched config, not for a user account.
        if (GmailProxy.isProxyInUse("kingsoftwpsmail@gmail.com")) {
            GmailProxy.setHttpProxy(client);
        }
    }

    /**
     * get gmail proxy config info
     */
    public GmailProxyConfig getProxyConfig() {
        // Loads lazily under the lock; a null result is not kept, so every later call reads
        // preferences again until a config is stored.
        synchronized (sProxyConfigLock) {
            if (null == mProxyConfig) {
                mProxyConfig = getGmailProxyConfig();
            }
        }
        return mProxyConfig;
    }

    /** set by the OAuth page while a new account (not a re-authorization) signs in */
    private boolean mNewAccountLogin;

    public void setNewAccountLogin(boolean newAccountLogin) {
        mNewAccountLogin = newAccountLogin;
    }

    /**
     * config gmail web page's http proxy
     */
    public void configGmailProxy(WebView webView) {
        GmailProxyConfig config = GmailProxyEngine.getInstance().getProxyConfig();
        // The WebView gets the login host and port only when isEffective passes, so a partial
        // config sets no proxy here.
        if (config != null && config.isEffective()) {
            ProxyUtil.setProxy(webView, config.loginIp, config.loginPort);
        }
    }

    /**
     * after gmail proxy get updated, reset gmail proxy config info
     */
    public void resetConfig() {
        // Replaces the cache unconditionally, even with null when nothing is stored, so later
        // getProxyConfig calls retry loading.
        synchronized (sProxyConfigLock) {
            mProxyConfig = getGmailProxyConfig();
        }
    }

    private GmailProxyConfig getGmailProxyConfig() {
        return GmailProxyServerConfig.getGmailProxyConfig();
    }

    /**
     * When the account's switch is on and the cached config is missing or not effective, a server
     * fetch runs on the calling thread before the cache is read again; getProxyConfig returns the
     * same cached object unless it was null or resetConfig ran in between.
     */
    public void setNetHttpTransportBuilder(NetHttpTransport.Builder builder,
            String account) {
        if (isGmailAccountProxySwitchEnable(account)) {
            GmailProxyEngine.GmailProxyConfig config = getProxyConfig();
            if (null == config || false == config.isEffective()) {
                GmailProxyServerConfig.fetchGmailProxyServer();
                config = getProxyConfig();
            }
            // Only a missing config or login host is checked here, so a config that is otherwise
            // not effective is still applied.
            if (null != config && null != config.loginIp) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        config.loginIp, config.loginPort));
                builder.setProxy(proxy);
            }
        }
    }

    /**
     * Keys of the decoded server response, laid out as in the sample below.
     */
    private final static String DATA = "data";
    private final static String CODE = "code";
    private final static String MSG = "msg";

    private final static String ACCOUNT_TYPE = "accountType";
    private final static String LOGIN_IP = "loginIp";
    private final static String LOGIN_PORT = "loginPort";
    private final static String SEND_IP = "sendIp";
    private final static String SEND_PORT = "sendPort";
    private final static String RECV_IP = "recvIp";
    private final static String RECV_PORT = "recvPort";

    /*
     * { "code": 200, "msg": "ok", "data": [{ "loginIp": "203.0.113.10",
     * "accountType": 1, "loginPort": 80, "recvIp": "203.0.113.10", "recvPort":
     * 110, "sendIp": "203.0.113.10", "sendPort": 25 }] }
     */
    public static class GmailProxyConfig {

        /**
         * Values of accountType: 1 is tested by isUsingNormalProxy and 2 by isUsingVipProxy.
         */
        public static final int VIP_STATE_NORMAL = 1;
        public static final int VIP_STATE_VIP = 2;

        /**
         * Fields stay null or 0 when parsing fails before them, which makes isEffective false and
         * matches neither state constant.
         */
        public int vipState;
        public String loginIp;
        public int loginPort;
        public String sendIp;
        public int sendPort;
        public String recvIp;
        public int recvPort;

        /**
         * Decodes the string with DESUtil, then reads only the first entry of data; code and msg
         * must be present because their reads throw, though the values are discarded. Any
         * exception, including an empty data array, logs an event and prints the trace, and fields
         * read before the failing key keep their values.
         */
        public GmailProxyConfig(String jOSNObject) {
            try {
                String result = DESUtil.decode(jOSNObject.trim(), null);
                JSONObject object = new JSONObject(result);
                object.getInt(CODE);
                object.getString(MSG);

                JSONArray array = object.getJSONArray(DATA);
                JSONObject jsonobject = array.getJSONObject(0);
                vipState = jsonobject.getInt(ACCOUNT_TYPE);
                loginIp = jsonobject.getString(LOGIN_IP);
                loginPort = jsonobject.getInt(LOGIN_PORT);
                sendIp = jsonobject.getString(SEND_IP);
                sendPort = jsonobject.getInt(SEND_PORT);
                recvIp = jsonobject.getString(RECV_IP);
                recvPort = jsonobject.getInt(RECV_PORT);

            } catch (Exception e) {
                KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_08");
                e.printStackTrace();
            }
        }

        /**
         * Every host must be non-null and every port above zero, so loginPort 0 or a missing
         * sendIp gives false.
         */
        public boolean isEffective() {
            return !(loginIp == null || loginPort <= 0
                    || sendIp == null || sendPort <= 0
                    || recvIp == null || recvPort <= 0);
        }

        @Override
        public String toString() {
            // One field per line, with the class name and braces around them.
            final StringBuffer sb = new StringBuffer("GmailProxyConfig{");
            sb.append("\n");
            sb.append("vipState:").append(vipState).append("\n");
            sb.append("loginIp:").append(loginIp).append("\n");
            sb.append("loginPort:").append(loginPort).append("\n");
            sb.append("sendIp:").append(sendIp).append("\n");
            sb.append("sendPort:").append(sendPort).append("\n");
            sb.append("recvIp:").append(recvIp).append("\n");
            sb.append("recvPort:").append(recvPort);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * True only when the account's switch is on, a config is loaded and accountType is 2;
     * getProxyConfig is called twice, each time through the lock.
     */
    public boolean isUsingVipProxy(String email) {
        return isGmailAccountProxySwitchEnable(email) && getProxyConfig() != null
                && getProxyConfig().vipState == GmailProxyConfig.VIP_STATE_VIP;
    }

    /**
     * Same checks as isUsingVipProxy, but for accountType 1.
     */
    public boolean isUsingNormalProxy(String email) {
        return isGmailAccountProxySwitchEnable(email) && getProxyConfig() != null
                && getProxyConfig().vipState == GmailProxyConfig.VIP_STATE_NORMAL;
    }

    /**
     * The two per-user prefixes get the signed-in user's id appended, so user 42 gives
     * gmail_will_expire_42; GMAIL_INTRODUCE is a single key.
     */
    public static final String GMAIL_WILL_EXPIRE = "gmail_will_expire_";
    public static final String GMAIL_EXPIRED = "gmail_expired_";
    public static final String GMAIL_INTRODUCE = "gmail_introduce";

    /**
     * Stored in the same preferences file as the fetched proxy config; apply writes to disk
     * asynchronously.
     */
    public void setGmailWillExpireToast(boolean alreadyToast) {
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GmailProxyServerConfig.GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(
                GMAIL_WILL_EXPIRE + AccountManager2.getInstance().account.userId, alreadyToast)
                .apply();
    }

    /**
     * Defaults to true when nothing has been stored for the current user.
     */
    public boolean getGmailWillExpireToast() {
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GmailProxyServerConfig.GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
        return prefs.getBoolean(GMAIL_WILL_EXPIRE + AccountManager2.getInstance().account.userId, true);
    }

    /**
     * Same file and per-user keying as the will-expire flag, under the expired prefix.
     */
    public void setGmailExpiredToast(boolean alreadyToast) {
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GmailProxyServerConfig.GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(
                GMAIL_EXPIRED + AccountManager2.getInstance().account.userId, alreadyToast)
                .apply();
    }

    /**
     * Defaults to true when nothing has been stored for the current user.
     */
    public boolean getGmailExpiredToast() {
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GmailProxyServerConfig.GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
        return prefs.getBoolean(GMAIL_EXPIRED + AccountManager2.getInstance().account.userId, true);
    }

    /**
     * Not keyed per user, so one flag covers every signed-in user.
     */
    public void setGmailIntroduceToast(boolean alreadyToast) {
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GmailProxyServerConfig.GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(
                GMAIL_INTRODUCE, alreadyToast)
                .apply();
    }

    /**
     * Defaults to true until setGmailIntroduceToast has stored a value.
     */
    public boolean getGmailIntroduceToast() {
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GmailProxyServerConfig.GMAIL_PROXY_SERVER_CONFIG, Context.MODE_PRIVATE);
        return prefs.getBoolean(GMAIL_INTRODUCE, true);
    }
}
