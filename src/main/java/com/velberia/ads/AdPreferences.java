/*
 * Keeps ad state in a private SharedPreferences file named "Advertisement" through one instance
 * bound to the application. Each value has its own key and is stored as a string (often JSON
 * written by AdsUtils), a long or an int. Writes use apply(), so the in-memory value changes at
 * once and the disk write is queued. Getters return null for a missing string and 0 for a missing
 * long.
 */
package com.velberia.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private static final String PREF_NAME_SWITCHES = "switches";

    private static final String PREF_SPLASH_AD = "splash_ad";
    private static final String PREF_NEWS_FEED_AD = "news_feed_ad";
    private static final String PREF_PULL_REFRESH_AD = "pull_refresh_ad";

    private static final String PREF_NAME_CHECK_TIME = "last_check_time";
    private static final String PREF_NAME_KMAIL_ADS = "kmail_splash_ads";
    private static final String PREF_NAME_TIME_SHOWADS = "last_time_show_ads";
    private static final String PREF_KMAIL_SPLASH_AD_POS = "kmail_splash_ad_pos";
    private static final String PREF_SPLASH_AD_SHOW_COUNT = "splash_ad_show_count";
    private static final String PREF_BANNER_OPPO_SWITCH_CHECK = "oppo_banner_switch_check";

    private static final String PREF_NEWS_FEED_AD_DELETE_TIME = "news_feed_ad_delete_time";

    private SharedPreferences prefs;

    private static AdPreferences instance = null;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private AdPreferences(Context context) {
        prefs = context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE);
    }

    public synchronized static AdPreferences getInstance(Context context) {
        if(instance == null) {
            // Keeping the application context means the singleton does not hold on to an Activity
            // that a caller passes in.
            instance = new AdPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Holds the last switch response, serialized to JSON by AdsUtils.fetchSwitches; it stays null
     * until a response arrives.
     */
    public String getSwitches() {
        return prefs.getString(PREF_NAME_SWITCHES, null);
    }

    public void setSwitches(String switches) {

        prefs.edit().putString(PREF_NAME_SWITCHES, switches).apply();
    }
    /**
     * The value is a JSON record with the last show date, count and time plus the show limit and
     * interval, all maintained by AdsUtils.
     */
    public void setSplashAdShowCount(String count) {
        prefs.edit().putString(PREF_SPLASH_AD_SHOW_COUNT, count).apply();
    }
    public String getSplashAdShowCount() {
        return prefs.getString(PREF_SPLASH_AD_SHOW_COUNT, null);
    }

    public void setLastCheckTime(long checkTime) {
        prefs.edit().putLong(PREF_NAME_CHECK_TIME, checkTime).apply();
    }

    /**
     * Holds the raw response from the splash-ad request in AdsUtils.fetchKmailAdUrl, stored before
     * it is parsed.
     */
    public void setKmailSplashAds(String splashAds) {
        prefs.edit().putString(PREF_NAME_KMAIL_ADS, splashAds).apply();
    }

    /**
     * Holds a JSON object with splash_ad_pos and splash_ad_count, rewritten after each splash-ad
     * response that parses as an array.
     */
    public  String getKmailSplashAdPos() {
        return prefs.getString(PREF_KMAIL_SPLASH_AD_POS, null);
    }
    public void setKmailSplashAdPos(String splashAds) {
        prefs.edit().putString(PREF_KMAIL_SPLASH_AD_POS, splashAds).apply();
    }

    public void setLastTimeShowAds(long time) {
        prefs.edit().putLong(PREF_NAME_TIME_SHOWADS, time).apply();
    }

    public void setNewsFeedAd(String adString) {
        prefs.edit().putString(PREF_NEWS_FEED_AD, adString).apply();
    }

    public String getNewsFeedAd() {
        return prefs.getString(PREF_NEWS_FEED_AD, null);
    }

    public void setPullRefreshAd(String adString) {
        prefs.edit().putString(PREF_PULL_REFRESH_AD, adString).apply();
    }

    public String getPullRefreshAd() {
        return prefs.getString(PREF_PULL_REFRESH_AD, null);
    }

    public void setNewsFeedAdDeleteTime(long time) {
        prefs.edit().putLong(PREF_NEWS_FEED_AD_DELETE_TIME, time).apply();
    }

    /**
     * Returns 0 when no deletion time has been stored.
     */
    public long getNewsFeedAdDeleteTime() {
        return prefs.getLong(PREF_NEWS_FEED_AD_DELETE_TIME, 0);
    }


    public String getSplashAd() {
        return prefs.getString(PREF_SPLASH_AD, null);
    }
    public void setSplashAd(String adString) {
        prefs.edit().putString(PREF_SPLASH_AD, adString).apply();
    }

	/**
	 * Stores the banner switch's raw on value, written by AdsUtils during a stats refresh.
	 */
	public void setOppoBannerSwitchCheck(int on) {
		prefs.edit().putInt(PREF_BANNER_OPPO_SWITCH_CHECK, on).apply();
	}
}
