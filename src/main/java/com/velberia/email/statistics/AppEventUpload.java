/*
 * Gathers unpushed statistics events from the local database, folds repeated ones into counters,
 * wraps them with device details into one JSON body and posts it to the event URL. postServerEvent
 * drives the flow: it reads the event report switch into reportSwitch, which both collectors then
 * use to drop blocked names, and the plain-event collector records each row's time in mTime. After
 * a successful post, or a failure to build the JSON body, that time is passed to
 * StatisticsDatabaseHelper.deleteEventsByTime. When the switch is off, stored events are deleted
 * without being sent.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velberia.mail.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * upload app event
 * 
 */
public class AppEventUpload {

    private final static String TAG = "AppEventUpload";

    private Context mContext;

    /**
     * Device and app details copied into every request body built by postServerEvent.
     */
    private AppDeviceInfo mAppDeviceInfo;

    public AppEventUpload(Context con) {
        mContext = con;
        mAppDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(mContext);
    }

    /**
     * Time of the last plain event row read in the current run; reset to null at the start of each
     * run and passed to deleteEventsByTime once the upload finishes.
     */
    String mTime;

    /**
     * Set at the start of postServerEvent; both private collectors read its events set, so they
     * must not run before it is assigned.
     */
    private DataPushSwitch.ReportSwitchResult reportSwitch;

    /**
     * Builds and posts the request on the calling thread, since post returns the response string
     * directly; only the success Toast is moved to the main looper.
     */
    void postServerEvent() {
        reportSwitch = DataPushSwitch.getSwitchInfoByType(mContext, DataPushSwitch.PushType.Event);
        if (!reportSwitch.on) {
            // With reporting switched off, stored events are discarded using the current time
            // rather than kept for a later run.
            StatisticsDatabaseHelper.deleteEventsByTime(String.valueOf(System.currentTimeMillis()));
            return;
        }
        JSONArray exs = new JSONArray();
        // Cleared so a time left over from an earlier call is not reused as the deletion argument.
        mTime = null;
        // Plain events are collected first; mTime is set only by this collector, never by the
        // multiple-event one.
        putUnPushedEvent(exs);
        putUnPushedMultipleEvent(exs);

        // Nothing to send when both tables are empty or every row was blocked by the switch.
        if (exs == null || exs.length() == 0) {
            return;
        }

        // The body nests the list: eventDetails is an array holding one object whose eventList is
        // the collected array.
        JSONArray eventDetails = new JSONArray();
        JSONObject es = new JSONObject();
        try {
            es.put("eventList", exs);
            eventDetails.put(es);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Empty only when the put above threw.
        if(eventDetails.length() == 0){
            return;
        }
        JSONObject subbmit = new JSONObject();
        // No plain event row was read, for example when only multiple events were collected, so
        // the current time is used for the later deletion.
        if (TextUtils.isEmpty(mTime)) {
            mTime = String.valueOf(System.currentTimeMillis());
        }
        try {
            subbmit.put("channel", mAppDeviceInfo.getAppChannelName());
            subbmit.put("sysVersion", mAppDeviceInfo.getSystemApi());
            subbmit.put("appVersion", mAppDeviceInfo.getAppVersionName());
            subbmit.put("language", mAppDeviceInfo.getSystemLanguage());
            subbmit.put("resolution", mAppDeviceInfo.getDevicePixel());
            subbmit.put("deviceName", mAppDeviceInfo.getDeviceName());
            subbmit.put("versionCode", mAppDeviceInfo.getAppVersionCode());
            subbmit.put("deviceId", mAppDeviceInfo.getDeviceID());
            subbmit.put("network", mAppDeviceInfo.getNetType());
            subbmit.put("carriers", mAppDeviceInfo.getCarriers());
            subbmit.put("appId", mAppDeviceInfo.getAppID());
            subbmit.put("eventDetails", eventDetails);
        } catch (JSONException e) {
            LogUtils.d(TAG, "error when parase event json :\n");
            // discard the events that could not be built into json
            StatisticsDatabaseHelper.deleteEventsByTime(mTime);
            e.printStackTrace();
            return;
        }

        String events = subbmit.toString();
        if(KingsoftAgent.DEBUG){
            LogUtils.d(TAG, "subbmit event json :\n" + events);
        }

        String url = URLMap.getPushEventUrl(mContext);

        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext);
        // The body is sent with the JSON content type, and success is judged by
        // KingsoftHttpUtils.isError on the response string rather than by a status code.
        String res = httpUtils.post(url, new StringEntity(events, ContentType.APPLICATION_JSON));

        // Rows are deleted only on success, so after a failed post they stay in the database for
        // the next call.
        if (!KingsoftHttpUtils.isError(res)) {
            StatisticsDatabaseHelper.deleteEventsByTime(mTime);
            // Debug test flag: it is cleared here and again on the main thread, and the Toast is
            // posted through a main-looper Handler because Toast needs a looper thread.
            if (KingsoftAgentDebugActivity.TEST) {
                KingsoftAgentDebugActivity.TEST = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        KingsoftAgentDebugActivity.TEST = false;
                        Toast.makeText(mContext, "test report event successed",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Appends one JSON entry per plain event row, skipping names in reportSwitch.events. Plusable
     * rows (plusable other than UNPLUS) are merged by name: the first keeps its stored value and
     * each later row adds one, so three plusable rows named X with value "1" give one entry whose
     * event is 3. An error on one row is printed and the loop moves on; the cursor is closed at
     * the end.
     */
    private void putUnPushedEvent(JSONArray exs) {
        Cursor c = StatisticsDatabaseHelper.findUnpushedEvents();
        if (c != null && c.moveToFirst()) {
            do {
                JSONObject ex = new JSONObject();
                try {
                    String name = c.getString(c.getColumnIndex(EventTable.EVENT_NAME));
                    // Inside a do-while, continue jumps to moveToNext, so a blocked row is skipped
                    // without ending the loop.
                    if (reportSwitch.events.contains(name)) {
                        continue;
                    }
                    String value = c.getString(c.getColumnIndex(EventTable.EVENT_VALUE));
                    String type = c.getString(c.getColumnIndex(EventTable.EVENT_TYPE));
                    int plusable = c.getInt(c.getColumnIndex(EventTable.EVENT_PLUSABLE));
                    // Recorded before the row is added, so after the loop mTime holds the time of
                    // the last row that was not skipped.
                    mTime = c.getString(c.getColumnIndex(EventTable.EVENT_TIME));
                    if (plusable != Column.UNPLUS) {
                        int len = exs.length();
                        boolean has = false;
                        for (int i = 0; i < len; i++) {
                            JSONObject jo = exs.getJSONObject(i);
                            if (name.equals(jo.optString("eventName"))) {
                                // optInt parses the numeric string stored by the first row; a
                                // non-numeric value counts as 0, so the merged count restarts at
                                // 1.
                                jo.put("event", jo.optInt("event") + 1);
                                has = true;
                                break;
                            }
                        }
                        if (!has) {
                            ex.put("eventName", name);
                            ex.put("event", value);
                            ex.put("eventType", type);
                            exs.put(ex);
                        }
                    } else {
                        ex.put("eventName", name);
                        ex.put("event", value);
                        ex.put("eventType", type);
                        exs.put(ex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
    }

    /**
     * Calls the static overload with this run's cursor and switch set, then closes the cursor
     * because the overload leaves that to its caller.
     */
    private void putUnPushedMultipleEvent(JSONArray exs) {
        Cursor c = StatisticsDatabaseHelper.findUnpushedMultipleEvents();
        putUnPushedMultipleEvent(c, exs, reportSwitch.events);
        if (c != null) {
            c.close();
        }
    }

    /**
     * Groups multi-value rows by eventName into arrays of objects with t (subKey), v (subValue)
     * and c (count), then appends one entry per name whose value is that array as a JSON string
     * and whose type is EVENT_TYPE_JSON_VALUE. Rows whose name or subKey is in noReportEvents are
     * skipped. The caller owns the cursor and must close it.
     */
    public static void putUnPushedMultipleEvent(Cursor c, JSONArray exs, Set<String> noReportEvents) {
        if (c != null && c.moveToFirst()) {
            HashMap<String, JSONArray> map = new HashMap<String, JSONArray>();
            try {
                do {
                    JSONObject ex = new JSONObject();
                    String key = c.getString(c.getColumnIndex("eventName"));
                    if (noReportEvents.contains(key)) {
                        continue;
                    }
                    String subKey = c.getString(c.getColumnIndex("subKey"));
                    if (noReportEvents.contains(subKey)) {
                        continue;
                    }
                    String subValue = c.getString(c.getColumnIndex("subValue"));

                    // An empty subKey is left out, so optString later reads it back as an empty
                    // string.
                    if (!TextUtils.isEmpty(subKey)) {
                        ex.put("t", subKey);
                    }
                    ex.put("v", subValue);
                    ex.put("c", 1);
                    JSONArray array = map.get(key);
                    if (array == null) {
                        array = new JSONArray();
                        array.put(ex);
                        map.put(key, array);
                        // The first row for a name starts its group with count 1; continue goes
                        // straight to moveToNext.
                        continue;
                    }

                    boolean has = false;
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String _subkey = obj.optString("t");
                        String _subValue = obj.optString("v");


                        // Null and empty are treated as equal on both sides, since a missing t, or
                        // a v put as null, reads back through optString as an empty string.
                        boolean sameKey = _subkey.equals(subKey) || (
                                TextUtils.isEmpty(_subkey) && TextUtils.isEmpty(subKey));

                        boolean sameValue = _subValue.equals(subValue) || (
                                TextUtils.isEmpty(_subValue) && TextUtils.isEmpty(subValue));

                        // Example: rows (X, a, 1), (X, a, 1), (X, b, 2) give X mapped to [{t:a,
                        // v:1, c:2}, {t:b, v:2, c:1}].
                        if (sameKey & sameValue) {
                            has = true;
                            obj.put("c", obj.optInt("c") + 1);
                            break;
                        }
                    }
                    if (!has) {
                        array.put(ex);
                    }
                } while (c.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map.size() > 0) {
                Iterator<Map.Entry<String, JSONArray>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, JSONArray> et = it.next();
                    JSONObject ex = new JSONObject();
                    try {
                        ex.put(EventTable.EVENT_NAME, et.getKey());
                        ex.put(EventTable.EVENT_VALUE, et.getValue().toString());
                        ex.put(EventTable.EVENT_TYPE, Column.EVENT_TYPE_JSON_VALUE);
                        exs.put(ex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
