/*
 * Keeps event collection frequencies in step with a server, at most once per day. syncEventConfig
 * starts a background thread that checks the last sync time in the "sd" preferences and posts cid,
 * sub_cid, channel and app version through syncWithServer. On success it writes the server's hour
 * values, converted to milliseconds, into the same preferences under config field names. That one
 * file holds both the sync time and the frequencies, and getLocalConfigInfo returns 0 for any key
 * never written.
 */
package com.velberia.KSO.stat.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.KSO.stat.KsoStat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件频率的同步类，用于向服务器同步事件的设置。
 */
public class EventFrequencySyncUtil {

    public final static String SUCCESS = "success";
    public final static String DATA = "data";
    private final static String SpecialData = "sd";
    private final static String CID = "cid";
    private final static String SUB_CID = "sub_cid";
    private final static String CHANNEL = "channel";
    private final static String APP_VERSION = "version";
    private final static String LAST_SYNC_TIME = "LastSyncTime";

    private final static long HOUR = 60 * 60 * 1000;
    private static final String TAG = KsoStat.logTag + "_SyncConfig";

    /**
     * One day: 24 * 3600000 = 86400000 ms.
     */
    private static final long SYNC_INTERVAL = 1 * 24 * HOUR;

    public static void syncEventConfig(final int cid, final String sub_cid, final String channel, final Context context) {

        // The caller returns at once; the time check, network call and preference writes all run
        // on a new thread for each call.
        new Thread() {
            @Override
            public void run() {

                if (isTimeToSyncWithServer(context)) {// 判断是否已过间隔期（1天），需要向服务器请求
                    String version = AppDeviceInfo.getInstance(context).getAppVersionName();
                    JSONObject result = syncWithServer(cid, sub_cid, channel, version);
                    try {
                        // null means building, sending or parsing the request failed; the sync
                        // time is not updated, so the next call tries again.
                        if (null == result) {
                            LogUtil.i(TAG, "Post sync request failed.");
                        } else {
                            LogUtil.i(TAG, "Post sync request success.");
                            // getBoolean throws if "success" is missing, which jumps to the catch
                            // and skips recording the sync time.
                            boolean condition = result.getBoolean(SUCCESS);
                            if (condition) {
                                JSONObject data = result.getJSONObject(DATA);
                                if (null != data) {
                                    LogUtil.i(TAG, "Server side sync configuration is :" + data.toString());
                                    updateAllEventsFrequency(data, context);
                                } else {
                                    LogUtil.e(TAG, "There are no events on the server.");
                                }
                            } else {
                                LogUtil.i(TAG, "Request format error.");
                            }

                            // Recorded for any parsed response, including success=false, so a
                            // rejected request is not retried until a day has passed.
                            updateEventConfigAsCurrentTime(context,LAST_SYNC_TIME);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i(TAG, "Request time has not arrived, don't request.");
                }
            }
        }.start();
    }

    private static void updateAllEventsFrequency(JSONObject response, Context context) throws Exception {


        // 用户应用列表
        if (response.has("user_app_info")) {
            // Only "user_app_info" is read; its integer hours are stored under "appInfoFrequency"
            // and any other key is ignored.
            updateFrequencyByEventName(response.getInt("user_app_info"), context, "appInfoFrequency");
        }

    }

    private static void updateFrequencyByEventName(int frequency, Context context, String configFieldName) {

        // frequency is promoted to long before the multiply, so 6 hours gives 21600000 ms without
        // int overflow.
        long eventFrequency = frequency * HOUR;
        long localFrequency = getLocalConfigInfo(context, configFieldName);
        // Writes only when the value differs, so an unchanged frequency costs no commit.
        if (localFrequency != eventFrequency) {
            LogUtil.i(TAG, configFieldName + " frequency changed from " + localFrequency + " to " + eventFrequency);
            updateLocalFrequency(context,configFieldName,eventFrequency);
        } else {
            LogUtil.i(TAG, configFieldName + " frequency does not change.");
        }
    }

    /**
     * 向服务器请求最新的事件设置。
     */
    public static JSONObject syncWithServer(int cid, String sub_id, String channel, String version) {

        // Returns the parsed body only for HTTP 200. It returns null when the JSON cannot be
        // built, on any other status, on a network error or on an unparseable body. Null strings
        // are sent as "".
        JSONObject result = null;
        JSONObject param = new JSONObject();
        try {
            param.put(CID, cid);
            param.put(SUB_CID, sub_id != null ? sub_id : "");
            param.put(CHANNEL, channel != null ? channel : "");
            param.put(APP_VERSION, version != null ? version : "");
            LogUtil.i(TAG, "Send to sync server parameter is: " + param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        HttpClient httpClient = new DefaultHttpClient();
        try {
            String uri = "https://event.stats.example/list";
            HttpPost httpPost = new HttpPost(uri);
            StringEntity se = new StringEntity(param.toString());
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse resp = httpClient.execute(httpPost);
            int responseCode = resp.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(resp.getEntity(), "UTF-8");
                result = new JSONObject(strResult);
            } else {
                LogUtil.e(TAG, "send http post failed, status code: " + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The per-call client is shut down whether or not the request succeeded, releasing its
            // connections.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    private static boolean isTimeToSyncWithServer(Context context) {

        boolean result = false;
        long lastSyncTime = getLocalConfigInfo(context, LAST_SYNC_TIME);
        long currentTime = System.currentTimeMillis();
        LogUtil.i(TAG, "last sync time is: " + lastSyncTime + ". current time is: " + currentTime + " Sync interval is:" + SYNC_INTERVAL);
        // abs means a stored time in the future, as after the clock moves back, also triggers a
        // sync once the gap reaches a day. On first run the stored 0 always triggers one.
        if (Math.abs(currentTime - lastSyncTime) >= SYNC_INTERVAL) {
            LogUtil.i(TAG, "It is time to sync with server for event collection frequency");
            result = true;
        } else {
            LogUtil.i(TAG, "It is not time to sync with server for event collection frequency");
        }

        return result;
    }

    private static SharedPreferences getEventConfigSharedPreferences(Context context) {

        return context.getSharedPreferences(SpecialData, Context.MODE_PRIVATE);
    }

    public static long getLocalConfigInfo(Context context, String eventName) {

        SharedPreferences settings = getEventConfigSharedPreferences(context);
        long frequency = settings.getLong(eventName, 0);// 默认为0，代表还没有上传或更新过配置文件。
        return frequency;
    }

    private static void updateLocalFrequency(Context context, String eventName, long frequency) {

        SharedPreferences eventConfigSP = getEventConfigSharedPreferences(context);
        SharedPreferences.Editor editor = eventConfigSP.edit();
        editor.putLong(eventName, frequency);
        editor.commit();
    }

    public static void updateEventConfigAsCurrentTime(Context context, String eventName) {

        // Stores the current time under the given key; here it records LAST_SYNC_TIME after a
        // parsed server reply.
        SharedPreferences eventConfigSP = getEventConfigSharedPreferences(context);
        SharedPreferences.Editor editor = eventConfigSP.edit();
        long now = System.currentTimeMillis();
        editor.putLong(eventName, now);
        editor.commit();
    }

}
