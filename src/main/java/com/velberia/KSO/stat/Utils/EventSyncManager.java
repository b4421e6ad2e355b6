/*
 * Fetches a server-side collection configuration when a day or more has passed since the last
 * recorded sync, and keeps it in shared preferences. startSync starts a background thread. That
 * thread checks isSyncDue against the stored LastSyncTime and, if a sync is due, posts cid, sub
 * cid, channel and app version as JSON through postSyncRequest. It passes the data object of a
 * successful reply to applySyncConfig, which stores an hour count as milliseconds under
 * appInfoFrequency. All this state lives in the one private preferences file returned by getPrefs,
 * which the public getLongPref and saveCurrentTime also read and write.
 */
package com.velberia.KSO.stat.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.KSO.stat.KsoStat;
import com.velberia.email.logger.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSyncManager {
    private final static String logTag = KsoStat.logTag + "_SyncConfig";
    /**
     * Returns at once: all network and preference work runs on a new thread, so the caller gets no
     * result or error back.
     */
    public static void startSync(final int cid, final String subCid, final String channel, final Context context) {
        new Thread() {

            @Override
            public void run() {

                if (isSyncDue(context)) {
                    String version = DeviceInfo.getInstance(context)
                            .getAppVersion();
                    // A null result covers a JSON build failure, a non-200 status and any
                    // exception, so only a parsed reply reaches the else branch.
                    JSONObject ret = postSyncRequest(cid, subCid, channel, version);
                    try {
                        if (ret == null) {
                            LogUtils.i(logTag, "Post sync request failed.");
                        } else {
                            LogUtils.i(logTag, "Post sync request success.");
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean. The catch below swallows it, LastSyncTime is not saved, and
                            // the next call sends the request again.
                            if (ret.getBoolean("success")) {
                                JSONObject data = ret.optJSONObject("data");
                                if (data != null) {
                                    LogUtils.i(logTag, "Server side sync configuration is :" + data.toString());
                                    applySyncConfig(data, context);
                                } else {
                                    LogUtils.e(logTag, "There are no events on the server.");
                                }
                            } else {
                                LogUtils.i(logTag, "Request format error.");
                            }

                            // Saved for every parsed reply, including success false and a missing
                            // data object, so those replies also put off the next request by a
                            // day.
                            saveCurrentTime(context, "LastSyncTime");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.i(logTag, "Request time has not arrived, don't request.");
                }
            }
        }.start();
    }

    /**
     * Only user_app_info is read, and any other key in data is ignored. If getInt cannot read the
     * value as an int, it throws, which ends the sync thread's work before LastSyncTime is saved.
     */
    private static void applySyncConfig(JSONObject syncData, Context context) throws JSONException {
        if (syncData.has("user_app_info")) {
            int appInfoIntervalInHours = syncData.getInt("user_app_info");
            updateFrequency(appInfoIntervalInHours, context, "appInfoFrequency");
        }
    }

    /**
     * Example: 6 hours becomes 6 * 60 * 60 * 1000 = 21,600,000 ms. The 60L literal makes the
     * product long, so large hour counts do not overflow an int. The stored value is written only
     * when it differs, and a key never written reads as 0.
     */
    private static void updateFrequency(int hours, Context context, String freqKey) {
        long millis = hours * 60L * 60 * 1000;
        long oldFreq = getLongPref(context, freqKey);
        if (oldFreq != millis) {
            LogUtils.i(logTag, freqKey + " frequency changed from " + oldFreq + " to " + millis);
            putLongPref(context, freqKey, millis);
        } else {
            LogUtils.i(logTag, freqKey + " frequency does not change.");
        }
    }

    /**
     * Returns the parsed JSON body of a 200 reply, or null on any failure. A null tag, channel or
     * version is sent as an empty string. A new client is built for each call, and its connection
     * manager is shut down in finally.
     */
    public static JSONObject postSyncRequest(int cid, String tag, String channle, String version) {
        JSONObject param = new JSONObject();
        try {
            param.put("cid", cid);
            param.put("sub_cid", tag == null ? "" : tag);
            param.put("channel", channle == null ? "" : channle);
            param.put("version", version == null ? "" : version);

            LogUtils.i(logTag, "Send to sync server parameter is: " + param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost request = new HttpPost("https://event.sync.example/list");
            StringEntity jsonEntity = new StringEntity(param.toString());
            request.setEntity(jsonEntity);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
                // A 200 body that is not valid JSON throws here and is caught below, so the method
                // falls through to return null.
                return new JSONObject(responseString);
            } else {
                LogUtils.e(logTag, "send http post failed, status code: " + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }
    /**
     * Due when now and the stored LastSyncTime differ by at least 86,400,000 ms in either
     * direction. With no stored time the key reads 0, so the first call is due. Example: last
     * 1,000,000,000 and now 1,090,000,000 differ by 90,000,000, which is at least 86,400,000, so
     * the method returns true.
     */
    private static boolean isSyncDue(Context context) {
        long last_time = getLongPref(context, "LastSyncTime");
        long current_time = System.currentTimeMillis();
        // one day in milliseconds
        long sync_interval = 86400000L;
        LogUtils.i(logTag, "last sync time is: " + last_time
                + ". current time is: " + current_time
                + " Sync interval is:" + sync_interval);
        if (Math.abs(current_time - last_time) >= sync_interval) {
            LogUtils.i(logTag, "It is time to sync with server for event collection frequency");
            return true;
        }
        LogUtils.i(logTag, "It is not time to sync with server for event collection frequency");
        return false;
    }
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("sd",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 for a key that was never written. saveCurrentTime below stores the wall-clock
     * time, and commit writes synchronously, its result unused.
     */
    public static long getLongPref(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(key, 0);
    }

    private static void putLongPref(Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveCurrentTime(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.commit();
    }
}
