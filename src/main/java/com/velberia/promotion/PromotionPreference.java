package com.velberia.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class PromotionPreference {
    private static final String PREFERENCES_FILE = "Promotion";
    private static PromotionPreference mInstance = null;
    private SharedPreferences mSharedPreferences;
    protected static final String SWITCH_ONOFF = "switch_onoff";
    protected static final String FIRST_LOGIN_ACCOUNT_EMAIL = "first_login_account_email";
    protected static final String FIRST_SHOW_TIME_ON_CONVERSATION_LIST = "first_show_time_on_conversation_list";
    protected static final String PROMOTION_INFO = "promotion_info";
    protected static final String LAST_SYNC_PROMOTION_TIME = "last_sync_promotion_time";
    protected static final String LOCAL_SWITCH_FOR_PROMOTION = "local_switch_on_conversation_list";

    protected static final String DATA_STATISTICS_STATUS = "data_statistics_status";



    private PromotionPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * Holds only the application context, so the singleton never keeps an activity alive. Later
     * callers' contexts are ignored.
     */
    public static synchronized PromotionPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PromotionPreference(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * set promotion switch on/off value. "switch_onoff"
     */
    protected void setPromotionSwitch(boolean onoff) {
        // apply writes asynchronously; the in-memory value is visible to readers immediately.
        mSharedPreferences.edit()
                .putBoolean(SWITCH_ONOFF, onoff)
                .apply();
    }

    /**
     * get promotion switch on/off value. "switch_onoff"
     */
    protected boolean getPromotionSwitch() {
        return mSharedPreferences.getBoolean(SWITCH_ONOFF, false);
    }

    /**
     * get first login account email of current event's. "first_login_account_email" + eventId
     */
    protected String getFirstLoginAccountEmail(String eventId) {
        // The key is the prefix plus the event id, so event "12" reads
        // "first_login_account_email12". Each event keeps its own value.
        return mSharedPreferences.getString(
                FIRST_LOGIN_ACCOUNT_EMAIL + eventId,
                null);
    }

    /**
     * set first login account email of promotion "first_login_account_email" + eventId
     */
    protected void setFirstLoginAccountEmail(String email, String eventId) {
        mSharedPreferences.edit()
                .putString(FIRST_LOGIN_ACCOUNT_EMAIL + eventId, email)
                .apply();
    }

    /**
     * get the first time promotion item shown on the conversation list. "first_show_time_on_conversation_list" + eventId
     */
    protected long getFirstShowTimeOnConversationList(int eventId) {
        return mSharedPreferences.getLong(
                FIRST_SHOW_TIME_ON_CONVERSATION_LIST + eventId,
                0);
    }

    /**
     * record the time showing the promotion item first time on the conversation list. "first_show_time_on_conversation_list" + eventId
     */
    protected void setFirstShowTimeOnConversationList(long time, int eventId) {
        mSharedPreferences.edit()
                .putLong(FIRST_SHOW_TIME_ON_CONVERSATION_LIST + eventId, time)
                .apply();
    }

    /**
     * set promotion info. json. "promotion_info"
     */
    protected void setPromotionInfo(JSONObject json) {
        // A null object is written as an empty string rather than removing the key. Readers must
        // treat empty and missing alike.
        mSharedPreferences.edit()
                .putString(PROMOTION_INFO, json == null ? "" : json.toString())
                .apply();
    }

    /**
     * get promotion info. json. "promotion_info"
     */
    protected String getPromotionInfo() {
        return mSharedPreferences.getString(PROMOTION_INFO, null);
    }

    /**
     * set promotion local switch on/off. "local_switch_on_conversation_list" + eventId
     */
    protected void setLocalSwitch(boolean onoff, int eventId) {
        mSharedPreferences.edit()
                .putBoolean(LOCAL_SWITCH_FOR_PROMOTION + eventId, onoff)
                .apply();
    }

    /**
     * get promotion local switch on/off. "local_switch_on_conversation_list" + eventId
     */
    protected boolean getLocalSwitch(int eventId) {
        // Defaults to true, so every new event id starts with its local switch on.
        return mSharedPreferences.getBoolean(LOCAL_SWITCH_FOR_PROMOTION + eventId, true);
    }

    /**
     * get the last time to fetch promotion info. "last_sync_promotion_time"
     */
    protected long getLastSyncPromotionTime() {
        // -1 means never synced. initPromotion treats that as overdue and syncs at once.
        return mSharedPreferences.getLong(LAST_SYNC_PROMOTION_TIME, -1);
    }

    /**
     * set the time new promotion info is fetched. "last_sync_promotion_time"
     */
    protected void setLastSyncPromotionTime(long time) {
        mSharedPreferences.edit()
                .putLong(LAST_SYNC_PROMOTION_TIME, time)
                .apply();
    }

    /**
     * 获取数据统计状态：true：不允许，false：允许
     */
    protected boolean getDataStatisticsStatus() {
        // True means statistics are not allowed. The default false allows them.
        return mSharedPreferences.getBoolean(DATA_STATISTICS_STATUS,false);
    }

    /**
     * 标记现在是否允许数据统计
     */
    protected void setDataStatisticsStatus(boolean isMustNotOn) {
        mSharedPreferences.edit()
                .putBoolean(DATA_STATISTICS_STATUS, isMustNotOn)
                .apply();
    }

}
