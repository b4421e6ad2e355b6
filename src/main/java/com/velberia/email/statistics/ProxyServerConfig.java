/*
 * Handles proxy mail-server settings in two directions. For feedback, feedbackProxyConfig groups
 * reported actions by account and server pair in the shared mSets map under mLock. Once the action
 * count passes MAX_CACHE_SIZE, feedbackProxyConfigToServer drains the map and posts it as one JSON
 * array on a new thread. For lookup, fetchProxyServerConfig posts the account and protocol to the
 * server and saves the raw reply in shared preferences under the lower-cased address.
 * getProxyServerConfig later parses that saved reply into an EmailVIPDetails and filters it to the
 * requested protocol, so a lookup only sees what an earlier fetch stored.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProxyServerConfig {

    public static final String RECV_PROTOCOL = "recvProtocol";
    public static final String RECV_ADDRESS = "recvAddress";
    public static final String RECV_PORT = "recvPort";
    public static final String SEND_ADDRESS = "sendAddress";
    public static final String SEND_PORT = "sendPort";
    public static final String PROXY_ACTION = "action";
    public static final String PROXY_ACTION_TIME = "actionTime";
    public static final String ACCOUNT_EMAIL = "email";
    public static final String ACTIONS = "actions";
    public static final String PROTOCAL_IMAP = "imap";
    public static final String PROTOCAL_POP = "pop3";
    public static final String PROTOCAL_EXCHANGE = "eas";
    public static final String WEIGHT = "weight";
    private static final String PREFERENCE_FILE = "proxy_server_config";
    /**
     * Sent as the limit form field in every config request.
     */
    private static final int DEFAULT_LIMIT = 5;
    /**
     * cache must exceed this value before a flush happens, so the 21st cached action triggers it.
     */
    public static final int MAX_CACHE_SIZE = 20;
    /**
     * Pending feedback, one JSON object per account and server pair, keyed by the concatenated
     * email, addresses and ports; read and written only while holding mLock.
     */
    public static HashMap<String, JSONObject> mSets = new HashMap<String, JSONObject>();
    public static Object mLock = new Object();
    /**
     * Counts actions added since the last flush across all entries, not the number of entries; it
     * is reset together with mSets.
     */
    public static int cache = 0;

    /**
     * Copies every pending entry into one JSON array while holding mLock, then clears the map, so
     * actions reported meanwhile start a fresh map. Returns without posting when nothing is
     * pending.
     */
    public static void feedbackProxyConfigToServer() {
        final JSONArray feedbacks = new JSONArray();
        synchronized (mLock) {
            if (mSets.size() == 0) {
                return;
            }
            Iterator<Map.Entry<String, JSONObject>> iterator = mSets.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JSONObject> entry = iterator.next();
                feedbacks.put(entry.getValue());
            }
            // Clearing the map and resetting cache in the same locked block keeps the count in
            // step with the map contents.
            mSets.clear();
            cache = 0;
        }

        // The body is serialized before the thread starts, so the post does not touch the shared
        // map.
        final String feedbackStr = feedbacks.toString();
        final Context con = EmailApplication.getInstance();
        final String url = URLMap.getProxyFeedbackUrl(con);

        // The post runs on its own thread so the caller, possibly feedbackProxyConfig, does not
        // wait on the network; the reply is not read.
        Thread thread = new Thread() {
            @Override
            public void run() {
                KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(con);
                httpUtils.post(url, new StringEntity(feedbackStr, ContentType.APPLICATION_JSON));
            }
        };
        thread.start();
    }

    /**
     * Appends one action to the pending entry for this account and server pair, creating the entry
     * on first use. A call missing the email or any send or receive address or port is dropped
     * without being counted.
     */
    public static void feedbackProxyConfig(Map<String, String> args) {
        String email = args.get(ACCOUNT_EMAIL);
        String recvAddress = args.get(RECV_ADDRESS);
        String recvPort = args.get(RECV_PORT);
        String sendAddress = args.get(SEND_ADDRESS);
        String sendPort = args.get(SEND_PORT);
        String protocal = args.get(RECV_PROTOCOL);
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(recvAddress)
                || TextUtils.isEmpty(recvPort) || TextUtils.isEmpty(sendAddress)
                || TextUtils.isEmpty(sendPort)) {
            return;
        }
        String key = email + recvAddress + recvPort + sendAddress + sendPort;
        JSONObject js;
        boolean flush;
        synchronized (mLock) {
            js = mSets.get(key);
            if (js == null) {
                js = new JSONObject();
                try {
                    js.put(ACCOUNT_EMAIL, email);
                    js.put(RECV_ADDRESS, recvAddress);
                    js.put(RECV_PORT, recvPort);
                    js.put(SEND_ADDRESS, sendAddress);
                    js.put(SEND_PORT, sendPort);
                    // Only null falls back to imap; an empty string is stored as given.
                    if (protocal == null) {
                        protocal = PROTOCAL_IMAP;
                    }
                    js.put(RECV_PROTOCOL, protocal);
                    js.put(ACTIONS, new JSONArray());
                } catch (Exception e) {
                    // The entry is not yet in the map here, so a failure stores and counts
                    // nothing.
                    return;
                }
                mSets.put(key, js);
            }
            try {
                JSONArray actions = js.getJSONArray(ACTIONS);
                JSONObject action = new JSONObject();
                action.put(PROXY_ACTION, args.get(PROXY_ACTION));
                action.put(PROXY_ACTION_TIME, args.get(PROXY_ACTION_TIME));
                actions.put(action);
            } catch (Exception e) {
                // Returning before cache is incremented means the count only includes actions that
                // were appended.
                return;
            }
            cache++;
            // The decision is made under the lock, but the flush runs after the lock is released,
            // and feedbackProxyConfigToServer takes mLock again.
            flush = cache > MAX_CACHE_SIZE;
        }
        // send the collected feedback once the cache grows too large
        if (flush) {
            feedbackProxyConfigToServer();
        }
    }

    /**
     * Builds the VIP details for an address from the reply saved by fetchProxyServerConfig,
     * without network access. A null, empty or @-less address, or an empty protocol, gives a
     * non-VIP result with no configs. Otherwise the address is lower-cased to match the key used
     * when saving, and the protocol is lower-cased before filtering.
     */
    public static EmailVIPDetails getProxyServerConfig(Context con, String emailAddress,
            String protocal) {
        EmailVIPDetails res = null;
        if (!TextUtils.isEmpty(emailAddress) && emailAddress.contains("@")) {
            if (TextUtils.isEmpty(protocal)) {
                // we need protocal
                res = new EmailVIPDetails(emailAddress);
            } else {
                emailAddress = emailAddress.toLowerCase();
                protocal = protocal.toLowerCase();
                SharedPreferences settings =
                        con.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
                // With no saved reply this is null, which praseJson turns into a non-VIP result.
                String json = settings.getString(emailAddress, null);
                res = praseJson(emailAddress, json);
                filter(res, protocal);
            }
        } else {
            res = new EmailVIPDetails(emailAddress);
        }
        return res;
    }

    /**
     * Narrows a VIP result to the configs whose protocol equals the given one by exact,
     * case-sensitive match. If none match, the result is downgraded to non-VIP with an empty list;
     * non-VIP results are left unchanged. Example: configs for imap and pop3 filtered with pop3
     * keep only the pop3 one.
     */
    private static void filter(EmailVIPDetails res, String protocal) {
        if (res.isVIP()) {
            if (TextUtils.isEmpty(protocal)) {
                res.setVipState(EmailVIPDetails.UN_VIP);
                res.getConfigs().clear();
            } else {
                List<ProxyConfig> temp = new ArrayList<ProxyConfig>();
                List<ProxyConfig> configs = res.getConfigs();
                for (ProxyConfig config : configs) {
                    if (protocal.equals(config.getProtocol())) {
                        temp.add(config);
                    }
                }
                if (temp.isEmpty()) {
                    res.setVipState(EmailVIPDetails.UN_VIP);
                    res.getConfigs().clear();
                } else {
                    // The old list is cleared before being swapped for the filtered one, so anyone
                    // still holding the old list sees it empty.
                    res.getConfigs().clear();
                    res.setConfigs(temp);
                }
            }
        }
    }

    /**
     * Posts the request through handToServer and, unless KingsoftHttpUtils.isError flags the
     * reply, stores the raw string. Nothing is parsed here; parsing happens later in
     * getProxyServerConfig.
     */
    public static void fetchProxyServerConfig(Context con, String emailAddress, String protocal) {
        if (!TextUtils.isEmpty(emailAddress) && emailAddress.contains("@")
                && !TextUtils.isEmpty(protocal)) {
            emailAddress = emailAddress.toLowerCase();
            protocal = protocal.toLowerCase();
            String json = handToServer(con, emailAddress, protocal);
            if (!KingsoftHttpUtils.isError(json)) {
                SharedPreferences settings =
                        con.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
                // The key is the address alone, so a later fetch for another protocol replaces
                // this reply. A lookup for the earlier protocol then filters the newer reply.
                settings.edit().putString(emailAddress, json).commit();
            }
        }
    }

    /**
     * Starts from a non-VIP result and fills it from the reply: vip sets the state, and a VIP
     * reply supplies a configs array whose items give protocol, addresses, ports and weight. An
     * empty or error reply stays non-VIP. A failure partway is printed and keeps whatever state
     * and configs were set up to that point.
     */
    private static EmailVIPDetails praseJson(String emailAddress, String json) {
        EmailVIPDetails res = new EmailVIPDetails(emailAddress);
        if (!TextUtils.isEmpty(json) && !KingsoftHttpUtils.isError(json)) {
            JSONObject obj;
            try {
                obj = new JSONObject(json);
                // optInt yields 0, which is UN_VIP, when vip is absent. Any value other than 1 is
                // treated as non-VIP by isVIP.
                int vip = obj.optInt("vip");
                res.setVipState(vip);
                if (res.isVIP()) {
                    JSONArray configArray = obj.getJSONArray("configs");
                    if (configArray == null || configArray.length() == 0) {
                        // A VIP reply with an empty configs list is downgraded to non-VIP.
                        res.setVipState(EmailVIPDetails.UN_VIP);
                    } else {
                        int length = configArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject configObj = configArray.getJSONObject(i);
                            ProxyConfig config =
                                    new ProxyConfig(configObj.getString(RECV_PROTOCOL),
                                            configObj.getString(RECV_ADDRESS),
                                            configObj.getInt(RECV_PORT),
                                            configObj.getString(SEND_ADDRESS),
                                            configObj.getInt(SEND_PORT), configObj.getInt(WEIGHT));
                            res.addConfig(config);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Sends email, protocol, limit, appId and channel as a form post to the config URL. It returns
     * postForm's reply as is; callers check it with KingsoftHttpUtils.isError.
     */
    private static String handToServer(Context con, String emailAddress, String protocal) {
        String url = URLMap.getProxyConfigUrl(con);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(con);
        params.add(new BasicNameValuePair(ACCOUNT_EMAIL, emailAddress));
        params.add(new BasicNameValuePair("protocol", protocal));
        params.add(new BasicNameValuePair("limit", String.valueOf(DEFAULT_LIMIT)));
        params.add(new BasicNameValuePair("appId", deviceInfo.getAppID()));
        params.add(new BasicNameValuePair("channel", deviceInfo.getAppChannelName()));
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(con);
        String res = httpUtils.postForm(url, params);
        return res;
    }

    /**
     * One proxy route parsed from a server reply: receive and send host and port for a protocol,
     * plus the weight given by the server.
     */
    public static class ProxyConfig {
        private String protocol;
        private String recIP;
        private int recPort;
        private int sendPort;
        private String sendIP;
        private int weight;

        public ProxyConfig(String protocol, String recvIP, int recvPort, String sendIP,
                int sendPort, int weight) {
            this.protocol = protocol; 
            this.recIP = recvIP;
            this.recPort = recvPort;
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

        public void setRecIP(String recvIP) {
            this.recIP = recvIP;
        }

        public String getSendIP() {
            return sendIP;
        }

        public void setSendIP(String sendIP) {
            this.sendIP = sendIP;
        }

        public int getRecvPort() {
            return recPort;
        }

        public void setRecPort(int recvPort) {
            this.recPort = recvPort;
        }

        public int getSendPort() {
            return sendPort;
        }

        public void setSendPort(int sendPort) {
            this.sendPort = sendPort;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Result of a lookup: the address, a state where only the value 1 counts as VIP, and the proxy
     * configs. New instances start non-VIP with an empty list that can be modified.
     */
    public static class EmailVIPDetails {
        public static final int UN_VIP = 0;
        public static final int VIP = 1;
        private String emailAddress;
        private int vipState = UN_VIP;
        private List<ProxyConfig> configs = new ArrayList<ProxyConfig>();

        public EmailVIPDetails(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public boolean isVIP() {
            return VIP == vipState;
        }

        public int getVipState() {
            return vipState;
        }

        public void setVipState(int vipState) {
            this.vipState = vipState;
        }

        /**
         * Returns the live list, which praseJson appends to and filter clears.
         */
        public List<ProxyConfig> getConfigs() {
            return configs;
        }

        public void addConfig(ProxyConfig config) {
            this.configs.add(config);
        }

        /**
         * Replaces the list reference rather than copying items into the current list.
         */
        public void setConfigs(List<ProxyConfig> configs) {
            this.configs = configs;
        }
    }
}
