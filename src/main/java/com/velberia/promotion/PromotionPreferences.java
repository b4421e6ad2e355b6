/*
 * Wraps the private "Promotion" SharedPreferences file, behind one process-wide instance. It holds
 * the campaign switch, the campaign JSON, per-event first-login emails and the data statistics
 * flag. Every write uses apply, so it is saved asynchronously.
 */
package com.velberia.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class PromotionPreferences {
    private static PromotionPreferences instance;
    private SharedPreferences preferences;

    private PromotionPreferences(Context context) {
        preferences = context.getSharedPreferences("Promotion", Context.MODE_PRIVATE);
    }

    public static synchronized PromotionPreferences getInstance(Context context) {
        // Keeps the application context, so the shared instance does not hold on to an activity.
        // Later calls ignore their context argument.
        if (null == instance) instance = new PromotionPreferences(context.getApplicationContext());
        return instance;
    }

    protected void setSwitchOnOff(boolean isOn) {
        preferences.edit().putBoolean("switch_onoff", isOn).apply();
    }

    protected boolean isSwitchOn() {
        return preferences.getBoolean("switch_onoff", false);
    }

    protected String getFirstLoginAccountEmail(String id) {
        // The key is the prefix with the id appended, so id "42" reads
        // "first_login_account_email42".
        return preferences.getString("first_login_account_email" + id, null);
    }

    protected void savePromotionInfo(JSONObject json) {
        // Clearing stores an empty string instead of removing the key.
        preferences.edit().putString("promotion_info", null == json ? "" : json.toString()).apply();
    }

    protected String getPromotionInfo() {
        return preferences.getString("promotion_info", null);
    }

    protected void setLastSyncTime(long timeMillis) {
        preferences.edit().putLong("last_sync_promotion_time", timeMillis).apply();
    }

    protected boolean isDataStatisticsOn() {
        return preferences.getBoolean("data_statistics_status", false);
    }

    protected void setDataStatisticsOn(boolean isOn) {
        preferences.edit().putBoolean("data_statistics_status", isOn).apply();
    }
}
