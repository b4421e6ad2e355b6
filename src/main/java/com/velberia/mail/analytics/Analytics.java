package com.velberia.mail.analytics;

import com.velberia.email.statistics.MailStatistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage tracking of the mail screens. Each event is kept in the app's statistics under its
 * category, with action, label and value as its value, and leaves with the next batch.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    private Analytics() {
    }

    public void sendEvent(String category, String action, String label, long value) {
        JSONObject detail = new JSONObject();
        try {
            detail.put("action", action);
            detail.put("label", label);
            detail.put("value", value);
        } catch (JSONException e) {
            return;
        }
        MailStatistics.logEventWithValue(category, detail.toString());
    }

    /** A menu item chosen, by its resource id. */
    public void sendMenuItemEvent(String category, int itemId, String label, long value) {
        sendEvent(category, String.valueOf(itemId), label, value);
    }

    /** A screen shown. */
    public void sendView(String view) {
        MailStatistics.logEventWithValue("view", view);
    }
}
