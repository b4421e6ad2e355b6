/*
 * Decides whether a given kind of data may be pushed, by asking a server for a per-type switch and
 * caching its JSON answer in shared preferences for up to 23 hours. getSwitchInfoByType reads the
 * cached copy for the type first, and only when it is missing, stale or unreadable does it call
 * getSwitchString to post app and device parameters. paraseJson turns either JSON into a
 * ReportSwitchResult, and each fetched answer is stored back with its fetch time.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.velberia.common.io.IoUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataPushSwitch {
    public static final String TAG = "DataPushSwitch";

    // 保存到Preferences中的结构命名
    public static final String SWITCH_PREFERENCES = "fun_switch";
    public static final String PARAMETER_CHANNEL_NAME = "channel";
    public static final String PARAMETER_VERSION_NAME = "versionName";
    public static final String PARAMETER_DEVICE_ID = "deviceId";
    public static final String PARAMETER_VERSION_CODE = "versionCode";

    // 配置数据缓存间隔时间--23小时
    public static long TIMEINTERVAL = 23 * 60 * 60 * 1000;

    // 数据类型
    public enum PushType {
        /**
         * Each number is sent as the request's type parameter and, as a string, is the preferences
         * key of that type's cached answer, so Event is cached under "4".
         */
        Exception(0), Contact(1), ConfigPush(2), ConfigCollect(3), Event(4), SignPush(5);

        private int v;

        PushType(int v) {
            this.v = v;
        }

        public int getValue() {
            return v;
        }
    }

    // 向服务器请求开关配置，返回原始字符串，地址获取失败时返回空字符串
    private static String getSwitchString(Context context, int type) {

        List<NameValuePair> parameter = new ArrayList<NameValuePair>();
        AppDeviceInfo appInfo = AppDeviceInfo.getTheAppDeviceInfo(context);
        parameter.add(new BasicNameValuePair(PARAMETER_CHANNEL_NAME, appInfo.getAppChannelName()));
        parameter.add(new BasicNameValuePair(PARAMETER_VERSION_NAME, appInfo.getAppVersionName()));
        parameter.add(new BasicNameValuePair(PARAMETER_DEVICE_ID, appInfo.getDeviceID()));
        parameter.add(new BasicNameValuePair(PARAMETER_VERSION_CODE, String.valueOf(appInfo.getAppVersionCode())));
        parameter.add(new BasicNameValuePair("appId", appInfo.getAppID()));
        // Carriers is left out of the request entirely when unknown.
        if (appInfo.getCarriers() != null) {
            parameter.add(new BasicNameValuePair("carriers", appInfo.getCarriers()));
        }
        parameter.add(new BasicNameValuePair("language", appInfo.getSystemLanguage()));

        String UPLOAD_LOG = "upload_log_pref";
        // The pref parameter is 1 unless the package name is com.android.email, in which case it
        // comes from the secure setting upload_log_pref, read as 0 when absent.
        int checkSwitch = 1;
        if ("com.android.email".equals(appInfo.getAppPackageName())) {
            checkSwitch = Settings.Secure.getInt(context.getContentResolver(), UPLOAD_LOG, 0);
        }
        parameter.add(new BasicNameValuePair("pref", String.valueOf(checkSwitch)));
        parameter.add(new BasicNameValuePair("type", String.valueOf(type)));
        String switchCheckURL = URLMap.getSwitchUrl(context);
        String result = "";
        // With no switch URL no request is made and the empty string goes back to the caller.
        if (TextUtils.isEmpty(switchCheckURL)) {
            LogUtils.d(TAG, "url fetch error");
        } else {
            result = IoUtils.sendHttpRequest(switchCheckURL, parameter);
        }

        return result;
    }

    // 获取一个是否可以发送数据的信息
    public static ReportSwitchResult getSwitchInfoByType(Context con, PushType type) {
        if (type == null) {
            throw new IllegalArgumentException("DataPushSwitch argument is null");
        }

        long now = System.currentTimeMillis();
        SharedPreferences shp = con.getSharedPreferences(SWITCH_PREFERENCES, Context.MODE_PRIVATE);
        String key = String.valueOf(type.getValue());
        String store = shp.getString(key, null);
        if (store != null) {
            try {
                JSONObject dataInfo = new JSONObject(store);
                long lastUpdateTime = dataInfo.optLong("time");
                // The cache counts only if its time is strictly in the past and younger than the
                // interval; a future time or a missing one (read as 0) forces a new fetch.
                // Example: stored at 1,000 and now 50,000,000 gives 49,999,000 < 82,800,000, so
                // the cache is used.
                if (now > lastUpdateTime && now - lastUpdateTime < TIMEINTERVAL) {
                    return paraseJson(dataInfo, type);
                }
            } catch (Exception e) {
            }
        }
        // This default, off with no events, is returned when the request fails or its answer
        // cannot be parsed.
        ReportSwitchResult re = new ReportSwitchResult();
        String httpResult = getSwitchString(con, type.getValue());
        if (!KingsoftHttpUtils.isErrorResult(httpResult)) {
            try {
                JSONObject act = new JSONObject(httpResult);
                re = paraseJson(act, type);
                // The stamp is added after parsing and the whole server object is stored, so the
                // cache holds what paraseJson reads.
                act.put("time", now);
                shp.edit().putString(key, act.toString()).apply();
            } catch (Exception e) {
            }
        }
        return re;
    }

    /**
     * on tells whether pushing is allowed; events holds offList entries, filled only for Event
     * when on.
     */
    public static class ReportSwitchResult {
        public boolean on = false;
        public Set<String> events = new HashSet<String>();
    }

    private static ReportSwitchResult paraseJson(JSONObject act, PushType type) {
        ReportSwitchResult re = new ReportSwitchResult();
        // Only an on value of exactly 1 counts as on; missing or other values leave it off and
        // skip event parsing.
        re.on = act.optInt("on") == 1;
        // 下面解析数据事件信息
        JSONArray evs = null;
        if (re.on) {
            // 只有打开的情况下才去解析数据事件信息
            if (type.getValue() == PushType.Event.getValue() && (evs = act.optJSONArray("offList")) != null) {
                int len = evs.length();
                for (int i = 0; i < len; i++) {
                    re.events.add(evs.optString(i));
                }
            }
        }
        return re;
    }
}
