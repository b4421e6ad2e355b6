/*
 * Reports the outcome of account server setup, and server settings that worked, to remote
 * endpoints in the background. One shared instance holds the application context; each public
 * method builds either a JSON payload or a list of name/value pairs and starts a new thread
 * running MySendRun to post it. MySendRun checks the config-push switch before posting. For the
 * push-config endpoint it stores the integer status from the response in private preferences,
 * keyed by the account's email address.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.MessagingException;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.common.io.IoUtils;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.DataPushSwitch;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSendAccountConfig {

    /**
     * Created lazily and shared by every caller; getInstance is synchronized so that concurrent
     * first calls build only one instance.
     */
    private static AutoSendAccountConfig mSender;
    Context mContext;
    private KingsoftHttpUtils mHttpUtils;

    private AutoSendAccountConfig(Context con) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a short-lived context.
        mContext = con.getApplicationContext();
        mHttpUtils = KingsoftHttpUtils.getInstance(mContext);
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized AutoSendAccountConfig getInstance(Context con) {
        if (mSender == null) {
            mSender = new AutoSendAccountConfig(con);
        }
        return mSender;
    }


    /**
     * fetchType is taken from the success's configType, or else from the first failure that is not
     * an authentication failure. If neither sets it, nothing is sent. For example, with success
     * null and failures [auth failure, timeout with type 2], failList holds only the timeout entry
     * and fetchType is 2.
     */
    public void loginFeedBack(ProviderConfig success, ArrayList<AccountSettingCheckTask.FailSetup> fails) throws JSONException {
        JSONObject res = new JSONObject();
        int from = -1;
        if (success != null) {
            from = success.configType;
            JSONArray exs = new JSONArray();
            JSONObject ex = new JSONObject();
            ex.put("configId", success.id);
            exs.put(ex);
            res.put("successList", exs);
        }
        if (fails != null && fails.size() > 0) {
            JSONArray exs = new JSONArray();
            for (AccountSettingCheckTask.FailSetup setup : fails) {
                JSONObject ex = new JSONObject();
                int exception = setup.exce.getExceptionType();
                // Authentication failures are left out of failList and cannot set fetchType.
                if (exception != MessagingException.AUTHENTICATION_FAILED) {
                    ex.put("configId", setup.id);
                    ex.put("reason", exception);
                    exs.put(ex);
                    if (from == -1) {
                        from = setup.type;
                    }
                }
            }
            // failList is still added, as an empty array, when every failure was an authentication
            // failure.
            res.put("failList", exs);
        }
        if (from != -1) {
            AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(mContext);
            res.put("channel", device.getAppChannelName());
            res.put("appVersion", device.getAppVersionName());
            res.put("fetchType", from);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("content", res.toString()));
            String url = URLMap.getFeedBackUrl(mContext);
            new Thread(new MySendRun(params, url), "AuLoginFeedBack").start();
        }
    }

    /**
     * Reports only when sendAuth has a negative mConfigId, and only when recvAuth and both logins
     * are non-null. The email is handed to MySendRun so the returned status can be saved under
     * that address.
     */
    public void sendBackCorrectConfig(String email, String domain, HostAuth recvAuth, HostAuth sendAuth) {
        if (sendAuth != null && sendAuth.mConfigId < 0) {
            if (recvAuth == null || recvAuth.mLogin == null || sendAuth.mLogin == null) {
                return;
            }
            List<NameValuePair> data = getMD5ParasConfig(domain, recvAuth, sendAuth);
            String url = URLMap.getPushConfigUrl(mContext);
            new Thread(new MySendRun(data, url, email), "AuSendBackCorrectConfig").start();
        }
    }

    /**
     * Both HostAuth arguments must be non-null. Only a null login causes a silent return here.
     */
    public void sendCollectConfig(String domain, HostAuth recvAuth, HostAuth sendAuth) {
        if (recvAuth.mLogin == null || sendAuth.mLogin == null) {
            return;
        }
        List<NameValuePair> data = getMD5ParasConfig(domain, recvAuth, sendAuth);
        String url = URLMap.getCollectConfigUrl(mContext);
        new Thread(new MySendRun(data, url), "AuSendCollectConfig").start();
    }

    public List<NameValuePair> getMD5ParasConfig(String domain, HostAuth recvAuth, HostAuth sendAuth) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("domain", domain));
        params.add(new BasicNameValuePair("recvProtocol", recvAuth.mProtocol));
        params.add(new BasicNameValuePair("recvAddress", recvAuth.mAddress));
        params.add(new BasicNameValuePair("recvPort", String.valueOf(recvAuth.mPort)));
        params.add(new BasicNameValuePair("recvFlags", String.valueOf(recvAuth.mFlags)));
        String recvTemplate;
        if (!recvAuth.mLogin.contains("\\")) {
            if (recvAuth.mLogin.contains("@")) {
                recvTemplate = "email";
            } else {
                recvTemplate = "user";
            }
        } else {
            String[] temStr = recvAuth.mLogin.split("\\\\", -1);
            recvTemplate = temStr[0];
            if (temStr[1].contains("@")) {
                recvTemplate = recvTemplate + "\\email";
            } else {
                recvTemplate = recvTemplate + "\\user";
            }
        }
        params.add(new BasicNameValuePair("recvTemplate", recvTemplate));
        params.add(new BasicNameValuePair("sendProtocol", sendAuth.mProtocol));
        params.add(new BasicNameValuePair("sendAddress", sendAuth.mAddress));
        params.add(new BasicNameValuePair("sendPort", String.valueOf(sendAuth.mPort)));
        params.add(new BasicNameValuePair("sendFlags", String.valueOf(sendAuth.mFlags)));
        String sendTemplate;
        if (!sendAuth.mLogin.contains("\\")) {
            if (sendAuth.mLogin.contains("@")) {
                sendTemplate = "email";
            } else {
                sendTemplate = "user";
            }
        } else {
            // Same derivation as the receive template, applied to the send login.
            String[] temStr = sendAuth.mLogin.split("\\\\", -1);
            sendTemplate = temStr[0];
            if (temStr[1].contains("@")) {
                sendTemplate = sendTemplate + "\\email";
            } else {
                sendTemplate = sendTemplate + "\\user";
            }
        }
        params.add(new BasicNameValuePair("sendTemplate", sendTemplate));

        AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(mContext);
        params.add(new BasicNameValuePair("channel", device.getAppChannelName()));
        params.add(new BasicNameValuePair("appVersion", device.getAppVersionName()));
        return params;
    }

    /**
     * Returns the "status" field of the response, or 0 if the JSON cannot be parsed or has no such
     * integer field.
     */
    public int parasejson(String json) {
        int status = 0;
        try {
            JSONObject dataJson = new JSONObject(json);
            status = dataJson.getInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Runs a single post on its own thread; email stays null when the two-argument constructor is
     * used.
     */
    private class MySendRun implements Runnable {

        private List<NameValuePair> mData;
        private String url;
        String email;

        public MySendRun(List<NameValuePair> data, String url) {
            this.mData = data;
            this.url = url;
        }

        public MySendRun(List<NameValuePair> data, String url, String email) {
            this.mData = data;
            this.url = url;
            this.email = email;
        }

        @Override
        public void run() {
            // The switch is checked on the background thread at send time, so a disabled switch
            // drops the payload without posting it.
            DataPushSwitch.ReportSwitchResult reportSwitch = DataPushSwitch.getSwitchInfoByType(mContext, DataPushSwitch.PushType.ConfigPush);
            if (!reportSwitch.on) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                LogUtils.d("AutoSendAccountConfig", "url fetch error");
            } else {
                String json = IoUtils.sendHttpRequest(url, mData);
                // Recomputes the push-config URL and compares it with this task's URL, so only
                // responses to sendBackCorrectConfig are stored.
                if (URLMap.getPushConfigUrl(mContext).equals(url)) {
                    if (!KingsoftHttpUtils.isErrorResult(json)) {
                        int configId = parasejson(json);
                        SharedPreferences settings = mContext.getSharedPreferences("xieyi", Context.MODE_PRIVATE);
                        SharedPreferences.Editor localEditor = settings.edit();
                        // The preference key is the account email and the value is the parsed
                        // status; apply writes to disk asynchronously.
                        localEditor.putInt(email, configId);
                        localEditor.apply();
                    }
                }
            }
        }
    }
}
