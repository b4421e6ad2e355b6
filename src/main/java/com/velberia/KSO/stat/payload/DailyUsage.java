package com.velberia.KSO.stat.payload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's use on one day: the day (its start, in ms) and the length of each finished session on
 * it, in seconds. Sent in the payload's "history".
 */
public class DailyUsage {
    private final long date;
    private final List<Long> durations = new ArrayList<Long>();

    public DailyUsage(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public List<Long> getDurations() {
        return durations;
    }

    /**
     * {"date": day start in ms, "durations": [seconds, ...]}, or null for a day without a finished
     * session.
     */
    public JSONObject toJson() {
        if (durations.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("durations", new JSONArray(durations));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
