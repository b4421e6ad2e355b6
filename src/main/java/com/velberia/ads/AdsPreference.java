/*
 * Keeps advertisement switches, timestamps and cached ad payloads in one private SharedPreferences
 * file, reached through a lazily created process-wide singleton. Each getter reads a single key
 * and falls back to a fixed default (0, null or the current time). Each setter writes a single key
 * with apply(). Because apply() writes to disk in the background, a later getter on the same
 * instance already sees the new value. Callers must go through getInstance, since the constructor
 * is private.
 */
package com.velberia.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储广告相关的内容
 *
 */
public class AdsPreference {
    /**
     * These public key strings may also be used by other code reading this same file. Changing any
     * value leaves data saved under the old key unreachable.
     */
    public static final String SWITCH_OPTION = "switch_check";
    public static final String SWITCH_ACTION = "switch_action";
    public static final String SWITCH_MAIN_AD = "switch_main_ad";
    public static final String SPLASH_AD_SHOW_COUNT = "splash_ad_show_count";
    public static final String LAST_CHECK_TIME = "last_check_time";
    public static final String KMAIL_SPLASH_ADS = "kmail_splash_ads";
    public static final String KMAIL_SPLASH_AD_POS = "kmail_splash_ad_pos";
    public static final String LAST_TIME_SHOW_ADS = "last_time_show_ads";
    public static final String FEEDAD_POSITION = "feedad_position";
    public static final String LAST_TIME_UPDATE_FEEDAD_POSITION = "last_time_update_feedad_position";

    /**
     * Renaming the file name would hide every value saved so far.
     */
    private static final String PREFERENCES_FILE = "Advertisement";
    /**
     * Private keys, reachable only through the setter and getter pairs below.
     */
    private static final String NEWS_FEED_AD = "news_feed_ad"; // 邮件列表页面广告
    private static final String NEWS_FEED_AD_DELETE_TIME = "news_feed_ad_delete_time"; // 邮件列表页面广告的删除时间
    private static final String PULL_REFRESH_AD = "pull_refresh_ad"; // 下拉刷新广告
    private static final String SPLASH_AD = "splash_ad"; // 启动页广告

    /**
     * Created on the first getInstance call and shared for the life of the process.
     */
    private static AdsPreference mInstance;
    private SharedPreferences mSharedPreferences;

    private AdsPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. It wraps the
     * application context so the singleton never holds an Activity. The context passed on later
     * calls is ignored.
     */
    public static synchronized AdsPreference getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AdsPreference(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Returns 0 when the switch was never stored.
     */
    public int getSplashAdSwitch() {
        return mSharedPreferences.getInt(AdsPreference.SWITCH_OPTION,0);
    }

    /**
     * apply() does not report failure; the value is held in memory at once and written to disk
     * later.
     */
    public void setSplashAdSwitch(int opt) {
        mSharedPreferences.edit().putInt(AdsPreference.SWITCH_OPTION, opt).apply();
    }

    public int getMainAdSwitch() {
        return mSharedPreferences.getInt(AdsPreference.SWITCH_MAIN_AD,0);
    }

    public void setMainAdSwitch(int opt) {
        mSharedPreferences.edit().putInt(AdsPreference.SWITCH_MAIN_AD, opt).apply();
    }

    public int getSplashAdAction() {
        return mSharedPreferences.getInt(AdsPreference.SWITCH_ACTION,0);
    }

    public void setSplashAdAction(int opt) {
        mSharedPreferences.edit().putInt(AdsPreference.SWITCH_ACTION, opt).apply();
    }

    /**
     * The count is stored as a string, not an int; the getter returns null until one is saved.
     */
    public void setSpalshADShowCount(String cotent){
        mSharedPreferences.edit().putString(AdsPreference.SPLASH_AD_SHOW_COUNT, cotent).apply();
    }

    public String getSpalshADShowCount(){
        return mSharedPreferences.getString(AdsPreference.SPLASH_AD_SHOW_COUNT,null);
    }

    /**
     * Defaults to 0, so on first run "now minus last check" is the whole epoch offset and any
     * interval check passes.
     */
    public long getLastCheckTime() {
        return mSharedPreferences.getLong(AdsPreference.LAST_CHECK_TIME,0);
    }

    public void setLastCheckTime(long time) {
        mSharedPreferences.edit().putLong(AdsPreference.LAST_CHECK_TIME, time).apply();
    }

    public String getKmailSplashAdData() {
        return mSharedPreferences.getString(AdsPreference.KMAIL_SPLASH_ADS,null);
    }

    public void setKmailSplashAdData(String s) {
        mSharedPreferences.edit().putString(AdsPreference.KMAIL_SPLASH_ADS, s).apply();
    }

    public String getKmailSplashAdPos() {
        return mSharedPreferences.getString(AdsPreference.KMAIL_SPLASH_AD_POS,null);
    }

    public void setKmailSplashAdPos(String s) {
        mSharedPreferences.edit().putString(AdsPreference.KMAIL_SPLASH_AD_POS, s).apply();
    }

    /**
     * Unlike the other time getters, this defaults to the current time. With nothing stored, "now
     * minus this value" comes out about 0, as if ads had just been shown.
     */
    public long getLastTimeShowMobAds() {
        return mSharedPreferences.getLong(AdsPreference.LAST_TIME_SHOW_ADS, System.currentTimeMillis());
    }

    public void setLastTimeShowMobAds(long time){
        mSharedPreferences.edit().putLong(AdsPreference.LAST_TIME_SHOW_ADS, time).apply();
    }

    public String getFeedAdPosition(){
        return mSharedPreferences.getString(AdsPreference.FEEDAD_POSITION, null);
    }

    /**
     * The JSON text is stored verbatim; nothing here parses or checks it.
     */
    public void setFeedAdPosition(String json){
        mSharedPreferences.edit().putString(AdsPreference.FEEDAD_POSITION,json).apply();
    }

    public long getLastTimeUpdateFeedAdPosition() {
        return mSharedPreferences.getLong(AdsPreference.LAST_TIME_UPDATE_FEEDAD_POSITION,0);
    }

    public void setLastTimeUpdateFeedAdPosition(long timeStamp) {
        mSharedPreferences.edit().putLong(AdsPreference.LAST_TIME_UPDATE_FEEDAD_POSITION, timeStamp).apply();
    }

    public void setNewsFeedAd(String content) {
        mSharedPreferences.edit().putString(NEWS_FEED_AD, content).apply();
    }

    public String getNewsFeedAd() {
        return mSharedPreferences.getString(NEWS_FEED_AD, null);
    }

    public void setPullRefreshAd(String content) {
        mSharedPreferences.edit().putString(PULL_REFRESH_AD, content).apply();
    }

    public String getPullRefreshAd() {
        return mSharedPreferences.getString(PULL_REFRESH_AD, null);
    }

    /**
     * The getter returns 0 when no deletion time was recorded.
     */
    public void setNewsFeedAdDeleteTime(long time) {
        mSharedPreferences.edit().putLong(NEWS_FEED_AD_DELETE_TIME, time).apply();
    }

    public long getNewsFeedAdDeleteTime() {
        return mSharedPreferences.getLong(NEWS_FEED_AD_DELETE_TIME, 0);
    }

    /**
     * Returns null until setSplashAd has stored content.
     */
    public String getSplashAd() {
        return mSharedPreferences.getString(SPLASH_AD, null);
    }

    public void setSplashAd(String content) {
        mSharedPreferences.edit().putString(SPLASH_AD, content).apply();
    }
}
