/*
 * Reports auto-configuration outcomes and server settings to the server, each send on its own new
 * thread. reportResult packs the chosen config id and the non-authentication failures into one
 * JSON "content" parameter. reportCorrectedConfig and reportCollectedConfig send a receive and a
 * send HostAuth flattened by buildParams. Every send goes through ReportTask, which is skipped
 * when the CONFIG_PUSH switch is on or its interval has not elapsed. For the push-config URL only,
 * ReportTask stores the reply's status in SharedPreferences under the caller's tag. One shared
 * instance holds the application context.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.ads.AdsUtils;
import com.velberia.common.http.HttpUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.FunSwitchTimer;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报自动登录的配置结果
 */
public class AccountConfigReporter {

    /**
     * 上下文
     */
    Context context;

    /**
     * 单例模式
     */
    private static AccountConfigReporter instance;

    /**
     * 网络访问工具
     */
    private KingsoftHttpUtils serverClient;

    /**
     * Keeps the application context, since the single instance outlives any one caller.
     */
    private AccountConfigReporter(Context context) {
        super();
        this.context = context.getApplicationContext();
        this.serverClient = KingsoftHttpUtils.getInstance(this.context);
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context passed on later calls
     * is ignored.
     */
    public static synchronized AccountConfigReporter getInstance(Context context) {
        if (null == instance) {
            instance = new AccountConfigReporter(context);
        }
        return instance;
    }

    /**
     * The report's fetchType comes from resultConfig when there is one, otherwise from the
     * protocol of the first failure that is not an authentication failure. If neither sets it,
     * nothing is sent; a null resultConfig with only AUTHENTICATION_FAILED entries returns without
     * a request. Each failure must carry a non-null result. A JSONException from building the
     * object goes to the caller.
     */
    public void reportResult(ProviderConfig resultConfig, ArrayList<AccountCheckTask.CheckResult> failureList)
            throws JSONException {
        JSONObject content = new JSONObject();
        int type = -1;
        if (resultConfig != null) {
            type = resultConfig.fetchType;
            JSONArray successList = new JSONArray();
            JSONObject jsonConfig = new JSONObject();
            jsonConfig.put("configId", resultConfig.id);
            successList.put(jsonConfig);
            content.put("successList", successList);
        }
        if (failureList != null && failureList.size() > 0) {
            JSONArray failList = new JSONArray();
            for (AccountCheckTask.CheckResult failure : failureList) {
                JSONObject jsonConfig = new JSONObject();
                int reason = failure.result.getExceptionType();
                
                // Authentication failures are left out of failList and cannot set the type. If all
                // failures are of that kind, failList is still added as an empty array.
                if (reason != MessagingException.AUTHENTICATION_FAILED) {
                    jsonConfig.put("configId", failure.accountId);
                    jsonConfig.put("reason", reason);
                    failList.put(jsonConfig);
                    // Only the first qualifying failure sets the type, and only when resultConfig
                    // was null.
                    if (type == -1) {
                        type = failure.protocol;
                    }
                }
            }
            content.put("failList", failList);
        }

        if (type != -1) {
            DeviceIdInfo deviceBean = DeviceIdInfo.getDeviceIdInstance(context);
            content.put("channel", deviceBean.getChannel());
            content.put("appVersion", deviceBean.getVersionName());
            content.put("fetchType", type);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("content", content.toString()));
            String url = URLMap.getFeedBackUrl(context);
            // The request runs on a new thread, so this method returns before anything is sent and
            // a failed send never reaches the caller.
            Thread requestThread = new Thread(new ReportTask(params, url), "AuLoginFeedBack");
            requestThread.start();
        }
    }

    public void reportCorrectedConfig(String tag, String domain, HostAuth recvAuth,
            HostAuth sendAuth) {
        // Sends nothing unless both HostAuth objects and their logins are present and the send
        // side has a negative mConfigId; a sendAuth with mConfigId 3 returns at once.
        if (sendAuth == null
                || sendAuth.mConfigId >= 0
                || recvAuth == null
                || recvAuth.mLogin == null
                || sendAuth.mLogin == null) {
            return;
        }
        // 进行上报
        List<NameValuePair> params = buildParams(domain, recvAuth, sendAuth);
        String url = URLMap.getPushConfigUrl(context);
        // Only this method passes a tag and only it uses the push-config URL, the one case where
        // ReportTask stores the reply status under that tag.
        Thread requestThread = new Thread(new ReportTask(params, url, tag),
                "AuSendBackCorrectConfig");
        requestThread.start();
    }

    public void reportCollectedConfig(String domain, HostAuth recvAuth, HostAuth sendAuth) {
        // Only the logins are checked, so both HostAuth arguments must be non-null.
        if (recvAuth.mLogin == null || sendAuth.mLogin == null) {
            return;
        }
        // 进行上报
        List<NameValuePair> params = buildParams(domain, recvAuth, sendAuth);
        String url = URLMap.getCollectConfigUrl(context);
        Thread requestThread = new Thread(new ReportTask(params, url), "AuSendCollectConfig");
        requestThread.start();
    }

    public List<NameValuePair> buildParams(String domain, HostAuth recvAuth, HostAuth sendAuth) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("domain", domain));
        params.add(new BasicNameValuePair("recvProtocol", recvAuth.mProtocol));
        params.add(new BasicNameValuePair("recvAddress", recvAuth.mAddress));
        params.add(new BasicNameValuePair("recvPort", String.valueOf(recvAuth.mPort)));
        params.add(new BasicNameValuePair("recvFlags", String.valueOf(recvAuth.mFlags)));
        if (!recvAuth.mLogin.contains("\\")) {
            if (recvAuth.mLogin.contains("@")) {
                params.add(new BasicNameValuePair("recvTemplate", "email"));
            } else {
                params.add(new BasicNameValuePair("recvTemplate", "user"));
            }
        } else {
            // The -1 limit keeps trailing empty parts, so a login such as CORP\ still yields two
            // elements and split[1] is "" rather than out of range.
            String[] split = recvAuth.mLogin.split("\\\\", -1);
            String domainName = split[0];
            String usernamePart = split[1];
            if (usernamePart.contains("@")) {
                params.add(new BasicNameValuePair("recvTemplate", domainName + "\\email"));
            } else {
                params.add(new BasicNameValuePair("recvTemplate", domainName + "\\user"));
            }
        }

        // 发件服务器
        params.add(new BasicNameValuePair("sendProtocol", sendAuth.mProtocol));
        params.add(new BasicNameValuePair("sendAddress", sendAuth.mAddress));
        params.add(new BasicNameValuePair("sendPort", String.valueOf(sendAuth.mPort)));
        params.add(new BasicNameValuePair("sendFlags", String.valueOf(sendAuth.mFlags)));
        if (!sendAuth.mLogin.contains("\\")) {
            if (sendAuth.mLogin.contains("@")) {
                params.add(new BasicNameValuePair("sendTemplate", "email"));
            } else {
                params.add(new BasicNameValuePair("sendTemplate", "user"));
            }
        } else {
            String[] split = sendAuth.mLogin.split("\\\\", -1);
            String domainName = split[0];
            String usernamePart = split[1];
            if (usernamePart.contains("@")) {
                params.add(new BasicNameValuePair("sendTemplate", domainName + "\\email"));
            } else {
                params.add(new BasicNameValuePair("sendTemplate", domainName + "\\user"));
            }
        }
        DeviceIdInfo deviceBean = DeviceIdInfo.getDeviceIdInstance(context);
        params.add(new BasicNameValuePair("channel", deviceBean.getChannel()));
        params.add(new BasicNameValuePair("appVersion", deviceBean.getVersionName()));
        return params;
    }

    private class ReportTask implements Runnable {

        private List<NameValuePair> params;

        private String url;

        /**
         * Null when built with the two-argument constructor; used only as the preference key.
         */
        String tag;

        public ReportTask(List<NameValuePair> params, String url) {
            this.params = params;
            this.url = url;
        }

        public ReportTask(List<NameValuePair> params, String url, String tag) {
            this.params = params;
            this.url = url;
            this.tag = tag;
        }

        @Override
        public void run() {
            // Runs on the request thread. The report is skipped when the CONFIG_PUSH switch
            // reports on, or when its interval has not yet elapsed.
            if (AdsUtils.isSwitchOn(AdsUtils.SwitchType.CONFIG_PUSH.getCode())
                    || !FunSwitchTimer.isIntervalElapsed(context, AdsUtils.SwitchType.CONFIG_PUSH)) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                LogUtils.d("AutoSendAccountConfig", "url fetch error");
                return;
            }
            String response = HttpUtils.request(url, params);
            // The URL is compared with a freshly computed push-config URL; replies to any other
            // URL are discarded.
            if (URLMap.getPushConfigUrl(context).equals(url)) {
                if (!KingsoftHttpUtils.isError(response)) {
                    int status = parseStatus(response);
                    // The status, 0 if the reply cannot be parsed, is written under the tag with
                    // apply, which saves asynchronously.
                    SharedPreferences.Editor edit = context.getSharedPreferences("xieyi", Context.MODE_PRIVATE).edit();
                    edit.putInt(tag, status);
                    edit.apply();
                }
            }
        }
    }

    /**
     * Returns 0 when the reply is not JSON or has no integer "status", so a parse failure and a
     * real status of 0 look the same.
     */
    public int parseStatus(String response) {
        int status = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

}
