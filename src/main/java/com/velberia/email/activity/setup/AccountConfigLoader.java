/*
 * Looks up mail server settings for an email domain off the calling thread and hands them back
 * through ConfigCallback. fetchConfig starts a ConfigFetchThread. That thread first asks
 * ProviderConfigHelper.loadDomainConfig for a locally known config. Only when that yields null
 * does it send a signed POST with the domain and turn the JSON reply into ProviderConfig entries
 * with parseConfig. The result, possibly null, is posted to the Handler created in the
 * constructor, so onCallBack runs on the thread that built the loader. The thread's volatile
 * fetching flag marks a request in flight, so a repeat call for the same domain is dropped.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;
import com.velberia.emailcommon.config.ProviderConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountConfigLoader {

    /**
     * 当前域名
     */
    private String currentDomain;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 网络访问工具
     */
    private KingsoftHttpUtils serverClient;

    /**
     * 回调句柄
     */
    private Handler handler;

    /**
     * 回调接口
     */
    private ConfigCallback callback;

    /**
     * 获取配置的线程
     */
    ConfigFetchThread fetchThread;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the loader must be built on
     * a thread that has one or construction fails.
     */
    public AccountConfigLoader(Context context,
            ConfigCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.serverClient = KingsoftHttpUtils.getInstance(this.context.getApplicationContext());
        handler = new Handler();
    }

    /**
     * 通过域名获取配置信息
     */
    public void fetchConfig(String domain) {
        // A null or empty domain is ignored: no thread starts and no callback fires.
        if (!TextUtils.isEmpty(domain)) {
            if (fetchThread != null && fetchThread.fetching) {
                // The comparison ignores case, so asking for "Example.com" while "example.com" is
                // in flight counts as the same request and is dropped.
                if (domain.equalsIgnoreCase(currentDomain)) {
                    // 原来正在等待回调的获取，不需要再次发送网络获取
                    return;
                } else {
                    // For a different domain the client is reset and a new thread started. The
                    // older thread is not stopped, so its callback can still arrive later,
                    // carrying its own domain.
                    serverClient.reset();
                }
            }
            currentDomain = domain;
            // Each accepted call replaces fetchThread, so isFetching and the duplicate check only
            // look at the newest thread.
            fetchThread = new ConfigFetchThread(currentDomain, context);
            fetchThread.start();
        }
    }

    /**
     * @return the fetching
     */
    public boolean isFetching() {
        // Reports false before the first fetchConfig call.
        return fetchThread == null? false: fetchThread.fetching;
    }

    /**
     * @return the currentDomain
     */
    public String getCurrentDomain() {
        return currentDomain;
    }

    /**
     * 配置获取接口
     */
    public interface ConfigCallback {
        /**
         * 在此接口中对配置进行处理
         */
        public void onCallBack(String domain, ProviderConfig providerConfig);
    }

    /**
     * 配置获取线程，先读取本地配置，没有时通过网络获取
     */
    public class ConfigFetchThread extends Thread {

        /**
         * 当前域名
         */
        private String domain;

        /**
         * Used for the local lookup and to build the request URL.
         */
        private Context context;

        /**
         * Volatile because run clears it on the worker thread while fetchConfig and isFetching
         * read it on the caller's thread.
         */
        volatile boolean fetching = false;

        private ProviderConfig result = null;

        /**
         * Counts calls to requestConfig on this thread and is never reset, so the retry limit
         * covers the whole thread.
         */
        private int retryCount = 0;

        public ConfigFetchThread(String domain, Context context) {
            super();
            // Set in the constructor rather than in run, so the flag is already true before the
            // thread actually starts.
            this.fetching = true;
            this.domain = domain;
            this.context = context;
        }

        /**
         * Returns the parsed config list on a non-error reply, or null. Only network errors are
         * retried, by calling itself. Calls with retryCount 1, 2 and 3 may retry; the fourth call
         * fails the <= 3 test, so at most four requests go out. Any other error returns null at
         * once.
         */
        public ProviderConfig requestConfig() {
            retryCount++;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("domain", domain));
            String response = serverClient.postSigned(URLMap.getFetchConfigUrl(this.context),
                        params);
            if (!KingsoftHttpUtils.isError(response)) {
                ProviderConfig config = parseConfig(response);
                return config;
            } else if (KingsoftHttpUtils.isNetError(response) && retryCount <= 3) {
                return requestConfig();
            }
            return null;
        }

        @Override
        public void run() {
            try {
                // An IllegalStateException from the local lookup is logged and treated like no
                // local config, so the network is tried.
                result = ProviderConfigHelper.loadDomainConfig(context, domain, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (result == null) {
                result = requestConfig();
            }

            final ProviderConfig providerConfig = result;
            // The callback runs on the loader's Handler thread and sees the captured final copy of
            // the result.
            handler.post(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onCallBack(domain, providerConfig);
                    }
                }
            });
            // The flag is cleared only after posting, so a callback that runs quickly can still
            // see isFetching() return true.
            fetching = false;
        }

    }

    /**
     * 解析配置结果，返回配置链表的第一项
     */
    public static ProviderConfig parseConfig(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        String domain = jsonObject.optString("domain");
        JSONArray jsonArray = jsonObject.optJSONArray("configs");
        ProviderConfig first = null;
        ProviderConfig last = null;
        if (jsonArray == null || jsonArray.length() <= 0) {
            return first;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.optJSONObject(i);
            if (jsonItem == null) {
                continue;
            }
            ProviderConfig providerConfig = new ProviderConfig();
            if (first == null) {
                first = providerConfig;
            } else {
                last.next = providerConfig;
            }
            last = providerConfig;
            // Every entry parsed here gets fetchType 2, which AccountConfigReporter.reportResult
            // later sends as the report's fetchType.
            providerConfig.fetchType = 2;
            providerConfig.id = jsonItem.optString("id");
            providerConfig.label = null;
            providerConfig.domain = domain;

            int inFlags = jsonItem.optInt("recvFlags");
            int outFlags = jsonItem.optInt("sendFlags");
            providerConfig.recvFlags = inFlags;
            providerConfig.sendFlags = outFlags;

            int inPort = jsonItem.optInt("recvPort");
            providerConfig.incomingPort = inPort;

            int outPort = jsonItem.optInt("sendPort");
            providerConfig.outgoingPort = outPort;

            String inServer = jsonItem.optString("recvAddress");
            String outServer = jsonItem.optString("sendAddress");
            providerConfig.incomingAddress = inServer;
            providerConfig.outgoingAddress = outServer;

            String inProtocol = jsonItem.optString("recvProtocol");
            String outProtocol = jsonItem.optString("sendProtocol");

            String inUsername = jsonItem.optString("recvTemplate");
            String outUsername = jsonItem.optString("sendTemplate");

            try {
                // loginDomain is the text before the first backslash of the receive template:
                // CORP\email gives "CORP", and a template without a backslash gives "". A template
                // made only of backslashes splits to an empty array, so indexing throws and the
                // catch leaves loginDomain unset.
                if (inUsername.contains("\\")) {
                    String[] split = inUsername.split("\\\\");
                    providerConfig.loginDomain = split[0];
                } else {
                    providerConfig.loginDomain = "";
                }
            } catch (Exception e) {
            }

            String inScheme = ProviderConfigHelper.getSecurityScheme(inProtocol, inFlags);
            String outScheme = ProviderConfigHelper.getSecurityScheme(outProtocol, outFlags);
            providerConfig.recvUri = inScheme + "://" + inServer;
            providerConfig.sendUri = outScheme + "://" + outServer;
            providerConfig.recvTemplate = ProviderConfigHelper.escapeReplacement(inUsername);
            providerConfig.sendTemplate = ProviderConfigHelper.escapeReplacement(outUsername);
            //添加协议字段, 0=POP协议，1=IMAP协议，2=EAS协议
            if (inScheme.contains("eas")) {
                // Only the incoming scheme decides protocol, tested by substring in the order eas,
                // pop, imap, so a scheme containing both "eas" and "imap" gives 2. An unmatched
                // scheme gives -1.
                providerConfig.protocol = 2;
            } else if (inScheme.contains("pop")) {
                providerConfig.protocol = 0;
            } else if (inScheme.contains("imap")) {
                providerConfig.protocol = 1;
            } else {
                providerConfig.protocol = -1;
            }
        }
        // Null when every entry was skipped.
        return first;
    }

}
