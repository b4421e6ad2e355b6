package com.velberia.KSO.stat.payload;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.KSO.stat.CrashRecord;
import com.velberia.KSO.stat.KsoStat;
import com.velberia.KSO.stat.StatisticsDatabaseHelper;
import com.velberia.KSO.stat.Utils.CommonUtils;
import com.velberia.KSO.stat.Utils.HashUtils;
import com.velberia.KSO.stat.Utils.HttpPoster;
import com.velberia.KSO.stat.Utils.URLMap;
import com.velberia.email.logger.LogUtils;

import java.util.List;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends what KSO stat keeps in its database as one payload: clicks, counts and type 3 events,
 * crashes and the daily usage. The rows sent are claimed (STRUCTURED) while the payload is built;
 * they are deleted once the server took it and given back (ORIGINAL) when it did not.
 */
public class UploadScheduler {
    private static final String PREFS = "kso_stat_upload";
    private static final String KEY_LAST_UPLOAD = "last_upload_time";
    private static final String KEY_BASE_DATA_DAY = "base_data_day";
    private static final String KEY_DUMP_ALLOWED = "dump_allowed";
    /** The regular upload period of KsoStat's timer. */
    private static final long UPLOAD_PERIOD = 28800000L;
    /** The first upload of an install waits a minute after the start. */
    private static final long FIRST_DELAY = 60000L;

    private static UploadScheduler instance;

    private final Context context;
    private final StatisticsDatabaseHelper dbHelper;

    private UploadScheduler(Context context) {
        this.context = context.getApplicationContext();
        this.dbHelper = StatisticsDatabaseHelper.getInstance(this.context);
    }

    public static synchronized UploadScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new UploadScheduler(context);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Time until one upload period after the last successful upload (a minute on a new install). */
    public static long getInitialDelay(Context context) {
        long last = prefs(context).getLong(KEY_LAST_UPLOAD, 0L);
        if (last <= 0) {
            return FIRST_DELAY;
        }
        return Math.max(0L, last + UPLOAD_PERIOD - System.currentTimeMillis());
    }

    /** True once a day: the base data (carrier, screen) is recorded and sent on the first start of a day. */
    public static boolean shouldUploadBaseData(Context context) {
        String today = HashUtils.getCurrentDate();
        SharedPreferences sp = prefs(context);
        if (today.equals(sp.getString(KEY_BASE_DATA_DAY, ""))) {
            return false;
        }
        sp.edit().putString(KEY_BASE_DATA_DAY, today).apply();
        return true;
    }

    /** Whether the stat assistant may copy the database out (a debug setting, off by default). */
    public static boolean isDumpAllowed(Context context) {
        return prefs(context).getBoolean(KEY_DUMP_ALLOWED, false);
    }

    /** An upload on request, as one who joined the statistics program. */
    public boolean uploadNow() {
        return upload(true);
    }

    /**
     * Sends the stored data. study is the user's consent to the statistics program, sent as the
     * payload's status. Returns true when the server took the data or there was nothing to send.
     */
    public synchronized boolean upload(boolean study) {
        if (dbHelper == null) {
            return false;
        }
        // Rows claimed by an upload that did not finish are free again.
        dbHelper.resetNotUploadedToOriginal();
        JSONArray events = collectEvents();
        JSONArray errors = CrashRecord.getCrashReports(context);
        List<DailyUsage> history = dbHelper.getUsageHistoryList();
        boolean hasHistory = false;
        for (DailyUsage daily : history) {
            hasHistory |= daily.toJson() != null;
        }
        if (events.length() == 0 && errors.length() == 0 && !hasHistory) {
            LogUtils.i(KsoStat.logTag, "Nothing to upload.");
            return true;
        }

        StatPayload payload = new StatPayload(context);
        payload.setCid(KsoStat.cid);
        payload.setEvents(events);
        payload.setErrors(errors);
        payload.setHistory(history);
        payload.update(context, study ? 1 : 0);

        String url = CommonUtils.isTestMode() ? URLMap.MAIL_DATA_UPLOAD_URL_FOR_TEST : URLMap.MAIL_DATA_UPLOAD_URL;
        boolean sent = HttpPoster.getInstance().post(com.velberia.email.statistics.URLMap.resolve(url),
                new StringEntity(payload.toString(), ContentType.APPLICATION_JSON));
        if (sent) {
            dbHelper.markAllStructuredAsUploaded();
            dbHelper.deleteUploadedRecords();
            prefs(context).edit().putLong(KEY_LAST_UPLOAD, System.currentTimeMillis()).apply();
        } else {
            dbHelper.resetNotUploadedToOriginal();
        }
        LogUtils.i(KsoStat.logTag, "Upload " + (sent ? "succeeded" : "failed"));
        return sent;
    }

    /**
     * The payload's "events": per account, its clicks (type 1: event id to times), its counts of a
     * day (type 2: name to total) and its type 3 events of a day (name to the recorded JSONs).
     */
    private JSONArray collectEvents() {
        JSONArray events = new JSONArray();
        try {
            for (String account : dbHelper.getUserClickAccounts()) {
                JSONObject clicks = new JSONObject();
                List<String> eventIds = dbHelper.getEventIdsByAccount(account);
                if (eventIds != null) {
                    for (String eventId : eventIds) {
                        List<Long> times = dbHelper.claimUserClickEventTimes(account, eventId);
                        if (times != null && !times.isEmpty()) {
                            clicks.put(eventId, new JSONArray(times));
                        }
                    }
                }
                if (clicks.length() > 0) {
                    events.put(new JSONObject().put("type", 1).put("account", account).put("events", clicks));
                }
            }
            for (String account : dbHelper.getCountEventAccounts()) {
                for (String date : dbHelper.getCountEventDates(account)) {
                    JSONObject counts = new JSONObject();
                    for (String name : dbHelper.getCountEventNames(account, date)) {
                        int total = 0;
                        for (Integer count : dbHelper.claimCountEventCounts(account, date, name)) {
                            total += count;
                        }
                        if (total > 0) {
                            counts.put(name, total);
                        }
                    }
                    if (counts.length() > 0) {
                        events.put(new JSONObject().put("type", 2).put("account", account).put("date", date)
                                .put("events", counts));
                    }
                }
            }
            for (String account : dbHelper.getType3EventAccounts()) {
                for (String name : dbHelper.getType3EventNames(account)) {
                    for (String date : dbHelper.getType3EventDates(account, name)) {
                        JSONArray values = new JSONArray();
                        for (String json : dbHelper.claimType3EventJsons(account, name, date)) {
                            values.put(new JSONObject(json));
                        }
                        if (values.length() > 0) {
                            events.put(new JSONObject().put("type", 3).put("account", account).put("date", date)
                                    .put("name", name).put("values", values));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.e(KsoStat.logTag, "Building the events failed: " + e.getMessage());
        }
        return events;
    }
}
