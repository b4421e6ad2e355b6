/*
 * Singleton over one private SharedPreferences file, with typed getters and setters for ad
 * settings. These cover the splash switch and action, the splash show count, check and show
 * timestamps, splash ad data and position, and the feed ad position with its update time. Every
 * setter writes through apply(), so the new value is readable at once while the disk write happens
 * in the background. A getter for an unset key returns 0 or null, except getLastTimeShowMobAds.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPreference {

    /**
     * Every key below lives in this one file. Renaming it would leave values already stored under
     * the old name unread.
     */
    private static final String PREFERENCES_FILE = "Advertisement";

    public static final String SWITCH_OPTION = "switch_check";
    public static final String SPLASH_AD_SHOW_COUNT = "splash_ad_show_count";
    public static final String SWITCH_ACTION = "switch_action";
    public static final String LAST_CHECK_TIME = "last_check_time";
    public static final String KMAIL_SPLASH_ADS = "kmail_splash_ads";
    public static final String KMAIL_SPLASH_AD_POS = "kmail_splash_ad_pos";
    public static final String LAST_TIME_SHOW_ADS = "last_time_show_ads";

    public static final String FEEDAD_POSITION = "feedad_position";
    public static final String LAST_TIME_UPDATE_FEEDAD_POSITION = "last_time_update_feedad_position";

    /**
     * Created once under the class lock in getInstance. The Context passed in is used only to open
     * the file and is not kept.
     */
    private static AdsPreference mInstance;
    private SharedPreferences mSharedPreferences;

    /**
     * Create/return a instance of class per app.
     * 
     * @param context used to open the preferences file
     * @return Instance of this class
     */
    public static synchronized AdsPreference getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new AdsPreference(context);
        }
        return mInstance;
    }

    private AdsPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public int getSplashAdSwitch() {
        return mSharedPreferences.getInt(SWITCH_OPTION, 0);
    }

    public void setSplashAdSwitch(int opt) {
        mSharedPreferences.edit().putInt(SWITCH_OPTION, opt).apply();
    }

    public int getSplashAdAction() {
        return mSharedPreferences.getInt(SWITCH_ACTION, 0);
    }

    public void setSplashAdAction(int opt) {
        mSharedPreferences.edit().putInt(SWITCH_ACTION, opt).apply();
    }

    /**
     * The count is stored and read back as a String, not an int, and reads as null until first
     * set.
     */
    public void setSpalshADShowCount(String cotent) {
        mSharedPreferences.edit().putString(SPLASH_AD_SHOW_COUNT, cotent).apply();
    }

    public String getSpalshADShowCount() {
        return mSharedPreferences.getString(SPLASH_AD_SHOW_COUNT, null);
    }

    public long getLastCheckTime() {
        return mSharedPreferences.getLong(LAST_CHECK_TIME, 0);
    }

    public void setLastCheckTime(long time) {
        mSharedPreferences.edit().putLong(LAST_CHECK_TIME, time).apply();
    }

    public String getKmailSplashAdData() {
        return mSharedPreferences.getString(KMAIL_SPLASH_ADS, null);
    }

    public void setKmailSplashAdData(String string) {
        mSharedPreferences.edit().putString(KMAIL_SPLASH_ADS, string).apply();
    }

    public String getKmailSplashAdPos() {
        return mSharedPreferences.getString(KMAIL_SPLASH_AD_POS, null);
    }

    public void setKmailSplashAdPos(String string) {
        mSharedPreferences.edit().putString(KMAIL_SPLASH_AD_POS, string).apply();
    }

    public long getLastTimeShowMobAds() {
        // Unlike the other timestamps, an unset value reads as the current time, so the time
        // elapsed since it starts near zero. A default of 0 would instead give the full number of
        // milliseconds since 1970.
        return mSharedPreferences.getLong(LAST_TIME_SHOW_ADS, System.currentTimeMillis());
    }

    public void setLastTimeShowMobAds(long time) {
        mSharedPreferences.edit().putLong(LAST_TIME_SHOW_ADS, time).apply();
    }

    public String getFeedAdPosition() {
        return mSharedPreferences.getString(FEEDAD_POSITION, null);
    }

    /**
     * The string is stored as given and is not parsed here.
     */
    public void setFeedAdPosition(String json) {
        mSharedPreferences.edit().putString(FEEDAD_POSITION, json).apply();
    }

    public long getLastTimeUpdateFeedAdPosition() {
        // Returns 0 when never saved, which is earlier than any real timestamp.
        return mSharedPreferences.getLong(LAST_TIME_UPDATE_FEEDAD_POSITION, 0);
    }

    public void setLastTimeUpdateFeedAdPosition(long timestamp) {
        mSharedPreferences.edit().putLong(LAST_TIME_UPDATE_FEEDAD_POSITION, timestamp).apply();
    }
}
