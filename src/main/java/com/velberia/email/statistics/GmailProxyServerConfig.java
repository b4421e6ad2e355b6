/*
 * Fetches proxy server settings from a remote endpoint, stores each reply DES-encoded in the
 * private "proxy_server_config" preferences, and parses the stored copy on demand. Two separate
 * flows share that preferences file and the same pattern. In the mail proxy flow,
 * fetchProxyServerConfig writes under the account key and getProxyServerConfig reads it back into
 * an EmailVIPDetails holding ProxyConfig entries. In the web login flow, fetchGmailWebProxy writes
 * under GMAIL_WEB_LOGIN_PROXY and getGmailWebProxy reads it back into a GmailWebProxy. Until a
 * fetch has stored a reply, its getter returns only the empty default or null.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.mail.classification.Utils.DESUtil;
import com.velberia.gmailproxy.GmailProxy;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GmailProxyServerConfig {

    /**
     * Sent as the "limit" parameter of the mail proxy request; praseJson itself adds every entry
     * the server returns, whatever the count.
     */
    private static final int DEFAULT_LIMIT = 5;
    public static final String ACCOUNT_EMAIL = "email";

    public static final String SWITCH_ON = "switchOffOn";
    public static final String PROXY_ACTION = "action";
    public static final String PROTOCAL_IMAP = "imap";
    public static final String PROTOCAL_POP = "pop3";
    public static final String PROTOCAL_EXCHANGE = "eas";

    /**
     * RECV_PROTOCOL through WEIGHT are the field names praseJson(String, String) reads from each
     * element of the "configs" array.
     */
    public static final String PROXY_ACTION_TIME = "actionTime";
    public static final String RECV_PROTOCOL = "recvProtocol";
    public static final String RECV_ADDRESS = "recvAddress";
    public static final String RECV_PORT = "recvPort";
    public static final String SEND_ADDRESS = "sendAddress";
    public static final String SEND_PORT = "sendPort";
    public static final String WEIGHT = "weight";

    /**
     * Preferences key for the web login proxy reply, kept in the same "proxy_server_config" file
     * as the mail proxy entry.
     */
    public static final String GMAIL_WEB_LOGIN_PROXY = "gmail_web_login_proxy";

    /**
     * Reads the reply cached by fetchProxyServerConfig and parses it. With nothing cached the
     * stored string is null, so the result is a non-VIP EmailVIPDetails with no configs. Mode 0 is
     * Context.MODE_PRIVATE.
     */
    public static EmailVIPDetails getProxyServerConfig(final Context con) {
        final SharedPreferences preferences = con.getSharedPreferences("proxy_server_config", 0);
        final String json = preferences.getString("proxy-account@mail.example", null);
        final EmailVIPDetails reEmailVIPDetails = praseJson("proxy-account@mail.example", json);
        return reEmailVIPDetails;
    }

    /**
     * Requests the mail proxy list for IMAP and replaces the cached copy unless KingsoftHttpUtils
     * flags the reply as an error. On an error the old cache is left as it was, so
     * getProxyServerConfig keeps returning the previous settings. The request runs synchronously,
     * so this must be called off the main thread.
     */
    public static void fetchProxyServerConfig(final Context con) {
        String json = handToServer(con, "proxy-account@mail.example", PROTOCAL_IMAP);
        if (!KingsoftHttpUtils.isErrorResult(json)) {
            final SharedPreferences preferences = con.getSharedPreferences("proxy_server_config", 0);
            // The reply is stored encoded and praseJson decodes it with DESUtil.decode, so both
            // sides depend on the same scheme.
            json = DESUtil.encode(json);
            // commit() writes synchronously, so the new value is already stored when
            // onProxyStateChanged is called.
            preferences.edit().putString("proxy-account@mail.example", json).commit();
            GmailProxy.onProxyStateChanged();
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_0A");
            LogUtils.e("GmailProxy", "fetchProxyServerConfig err the return json is : " + json);
            // A new Throwable supplies the current call stack for the report; no exception was
            // thrown at this point.
            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_04", 0, json, Log.getStackTraceString(new Throwable()), null,
                    "GmailProxyServerConfig.fetchProxyServerConfig(.)");
        }

    }

    /**
     * Turns a cached, encoded reply into an EmailVIPDetails for emailAddress. Empty or
     * error-flagged input yields the default non-VIP object. After decoding, vip is read with
     * optInt, so a missing field counts as 0. Configs are parsed only when vip equals VIP (1); any
     * other value leaves the list empty.
     */
    public static EmailVIPDetails praseJson(final String emailAddress, String json) {
        final EmailVIPDetails reEmailVIPDetails = new EmailVIPDetails(emailAddress);
        if (TextUtils.isEmpty(json) || KingsoftHttpUtils.isErrorResult(json)) {
            return reEmailVIPDetails;
        }
        try {
            json = DESUtil.decode(json.trim(), null);
            final JSONObject objet = new JSONObject(json);
            final int vip = objet.optInt("vip");
            reEmailVIPDetails.setVipState(vip);
            if (reEmailVIPDetails.isVIP()) { // 如果是 VIP 邮箱
                final JSONArray configArray = objet.getJSONArray("configs");
                // A VIP reply with an empty configs array is downgraded to non-VIP and returned
                // with no configs.
                if (null == configArray || configArray.length() == 0) {
                    reEmailVIPDetails.setVipState(0);
                    return reEmailVIPDetails;
                }
                final int length = configArray.length();
                // Entries are appended in server order, so getOnlyOneConfig returns the first one
                // listed. getString and getInt throw on a missing or mistyped field, which ends
                // the loop and jumps to the catch.
                for (int i = 0; i < length; i++) {
                    final JSONObject c = configArray.getJSONObject(i);
                    final ProxyConfig config = new ProxyConfig(
                            c.getString(RECV_PROTOCOL),
                            c.getString(RECV_ADDRESS),
                            c.getInt(RECV_PORT),
                            c.getString(SEND_ADDRESS),
                            c.getInt(SEND_PORT),
                            c.getInt(WEIGHT)
                            );
                    reEmailVIPDetails.addConfig(config);
                }
            }
        } catch (final Exception e) {
            // Any decode, JSON or field error ends up here, and the object is still returned with
            // whatever vip state and configs were set before the failure. For example, if the
            // third entry lacks a port, the result has vip 1 and two configs.
            KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_08");
            e.printStackTrace();
        }
        return reEmailVIPDetails;
    }

    /**
     * Posts email, protocol, limit, appId and channel to the URL from URLMap and returns the raw
     * reply. An empty URL returns an empty string without any request, and callers then pass that
     * string to isErrorResult like any other reply.
     */
    private static String handToServer(final Context con, final String emailAddress, final String protocol) {
        final String url = URLMap.getProxyConfigUrl(con);
        if (TextUtils.isEmpty(url)) {
            LogUtils.d("handToServer", "url fetch error");
            return "";
        }
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        final AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(con);
        params.add(new BasicNameValuePair("email", emailAddress));
        params.add(new BasicNameValuePair("protocol", protocol));
        params.add(new BasicNameValuePair("limit", String.valueOf(DEFAULT_LIMIT)));
        params.add(new BasicNameValuePair("appId", deviceInfo.getAppID()));
        params.add(new BasicNameValuePair("channel", deviceInfo.getAppChannelName()));

        final KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(con.getApplicationContext());
        final String s = httpUtils.sentHttpPostRequest(url, params);
        return s;
    }

    /**
     * Result of praseJson(String, String): the account address, a VIP flag (UN_VIP 0 or VIP 1) and
     * the proxy configs. The state starts as UN_VIP and the list starts empty, so a freshly built
     * object carries no proxy.
     */
    public static class EmailVIPDetails {

        public static final int UN_VIP = 0;
        public static final int VIP = 1;

        private int vipState = UN_VIP;
        private String emailAddress;
        private List<ProxyConfig> configs = new ArrayList<GmailProxyServerConfig.ProxyConfig>();

        public EmailVIPDetails(final String email) {
            emailAddress = email;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(final String emailAddress) {
            this.emailAddress = emailAddress;
        }

        /**
         * Only the exact value 1 counts; any other integer from the server, such as 2, is treated
         * as non-VIP.
         */
        public boolean isVIP() {
            return VIP == vipState;
        }

        public int getVipState() {
            return vipState;
        }

        public void setVipState(final int vipState) {
            this.vipState = vipState;
        }

        public List<ProxyConfig> getConfigs() {
            return configs;
        }

        /**
         * Returns the first config, or null when the list is empty or has been replaced with null
         * through setConfigs.
         */
        public ProxyConfig getOnlyOneConfig() {
            if (null != configs && configs.size() != 0) {
                return configs.get(0);
            }
            return null;
        }

        public void addConfig(final ProxyConfig config) {
            this.configs.add(config);
        }

        /**
         * Replaces the list reference itself, so a later addConfig appends to the list passed
         * here.
         */
        public void setConfigs(final List<ProxyConfig> configs) {
            this.configs = configs;
        }
    }

    /**
     * One proxy endpoint set as returned by the server: receive protocol, receive host and port,
     * send host and port, and a weight, all copied from one JSON element. The protocol has no
     * setter, so it keeps its constructed value.
     */
    public static class ProxyConfig {
        private String protocol;
        private String recIP;
        private int recPort;
        private String sendIP;
        private int sendPort;
        private int weight;

        public ProxyConfig(final String protocol, final String recIP, final int recPort, final String sendIP, final int sendPort,
                final int weight) {
            this.protocol = protocol;
            this.recIP = recIP;
            this.recPort = recPort;
            this.sendIP = sendIP;
            this.sendPort = sendPort;
            this.weight = weight;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getRecvIP() {
            return recIP;
        }

        public void setRecIP(final String recIP) {
            this.recIP = recIP;
        }

        public String getSendIP() {
            return sendIP;
        }

        public void setSendIP(final String sendIP) {
            this.sendIP = sendIP;
        }

        public int getRecvPort() {
            return recPort;
        }

        public void setRecPort(final int recPort) {
            this.recPort = recPort;
        }

        public int getSendPort() {
            return sendPort;
        }

        public void setSendPort(final int sendPort) {
            this.sendPort = sendPort;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(final int weight) {
            this.weight = weight;
        }

    }

    /**
     * Host and port of the web login proxy; praseJson(String) only returns one with a nonempty
     * address and a nonzero port.
     */
    public static class GmailWebProxy {

        private String address;
        private int port = 0;

        public String getAddress() {
            return address;
        }

        public void setAddress(final String address) {
            this.address = address;
        }

        public int getPort() {
            return port;
        }

        public void setPort(final int port) {
            this.port = port;
        }
    }

    /**
     * Reads the cached web proxy reply. Returns null when nothing is cached or the reply fails to
     * parse, so callers must check for null.
     */
    public static GmailWebProxy getGmailWebProxy(final Context con) {
        final SharedPreferences preferences = con.getSharedPreferences("proxy_server_config", 0);
        final String json = preferences.getString(GMAIL_WEB_LOGIN_PROXY, null);
        final GmailWebProxy reEmailVIPDetails = praseJson(json);
        return reEmailVIPDetails;
    }

    /**
     * Same store-on-success flow as fetchProxyServerConfig, but under GMAIL_WEB_LOGIN_PROXY and
     * without notifying GmailProxy.
     */
    public static void fetchGmailWebProxy(final Context con) {
        String json = handToServer(con);
        if (!KingsoftHttpUtils.isErrorResult(json)) {
            final SharedPreferences preferences = con.getSharedPreferences("proxy_server_config", 0);
            json = DESUtil.encode(json);
            preferences.edit().putString(GMAIL_WEB_LOGIN_PROXY, json).commit();
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_GMAIL_OP_0B");
            LogUtils.e("", "fetchGmailWebProxy err the return json is : " + json);
            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_04", 0, json, Log.getStackTraceString(new Throwable()), null,
                    "GmailProxyServerConfig.fetchGmailWebProxy(.)");
        }
    }

    /**
     * Decodes and parses the cached web proxy reply. optString and optInt default to an empty
     * string and 0, so a reply missing either field or carrying port 0 yields null, as does any
     * decode or JSON error. For example, a nonempty address with port 0 gives null, while the same
     * address with port 8080 gives a populated GmailWebProxy.
     */
    public static GmailWebProxy praseJson(String json) {
        if (TextUtils.isEmpty(json) || KingsoftHttpUtils.isErrorResult(json)) {
            return null;
        }

        final GmailWebProxy reEmailVIPDetails = new GmailWebProxy();
        try {
            json = DESUtil.decode(json.trim(), null);
            final JSONObject objet = new JSONObject(json);
            final String address = objet.optString("address");
            final int port = objet.optInt("port");
            if (!TextUtils.isEmpty(address) && port != 0) {
                reEmailVIPDetails.setAddress(address);
                reEmailVIPDetails.setPort(port);
            } else {
                return null;
            }

        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        return reEmailVIPDetails;
    }

    /**
     * Web proxy variant: posts only appId and channel to URLMap.getWebProxyUrl. Like the mail
     * variant, it returns an empty string when the URL is empty.
     */
    private static String handToServer(final Context con) {
        final String url = URLMap.getWebProxyUrl(con);
        if (TextUtils.isEmpty(url)) {
            LogUtils.d("handToServer", "url fetch error");
            return "";
        }
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        final AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(con);
        params.add(new BasicNameValuePair("appId", deviceInfo.getAppID()));
        params.add(new BasicNameValuePair("channel", deviceInfo.getAppChannelName()));

        final KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(con.getApplicationContext());
        final String s = httpUtils.sentHttpPostRequest(url, params);
        return s;
    }
}
