/*
 * Keeps splash-ad and feed-ad state in one private SharedPreferences file behind a process-wide
 * singleton. The state is an on/off switch and an action code, the cached splash-ad JSON, a
 * rotation-position JSON, a daily show-count record and several timestamps. Each setter writes one
 * key with apply(), so the value is visible in memory at once and reaches disk asynchronously.
 * AdsUtils reads and writes the splash keys through getInstance.
 */
package com.velberia.mobads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPreference {

	public final static String KMAIL_SPLASH_AD_POS = "kmail_splash_ad_pos";

	public final static String KMAIL_SPLASH_ADS = "kmail_splash_ads";

	public final static String SWITCH_ACTION = "switch_action";

	public final static String SWITCH_OPTION = "switch_check";

	public final static String LAST_CHECK_TIME = "last_check_time";

	public final static String SPLASH_AD_SHOW_COUNT = "splash_ad_show_count";

	public final static String LAST_TIME_SHOW_ADS = "last_time_show_ads";

	public final static String FEEDAD_POSITION = "feedad_position";

	public final static String LAST_TIME_UPDATE_FEEDAD_POSITION = "last_time_update_feedad_position";

	private static final String PREFERENCES_FILE = "Advertisement";

	private static AdsPreference mInstance;

	/**
	 * Opened once in the constructor; every getter and setter goes through it.
	 */
	private SharedPreferences mSharedPreferences;

	private AdsPreference(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances; keeping the
	 * application context means the singleton does not hold an Activity.
	 */
	public static synchronized AdsPreference getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AdsPreference(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Returns 0 when never set, which AdsUtils.IsShowSplashAds treats as switched off.
	 */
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

	public void setSpalshADShowCount(String cotent) {
		mSharedPreferences.edit().putString(SPLASH_AD_SHOW_COUNT, cotent).apply();
	}

	public String getSpalshADShowCount() {
		// Returns null until AdsUtils.increaseSplashAdCount first stores its JSON record of day
		// and count.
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

	public void setKmailSplashAdData(String adData) {
		mSharedPreferences.edit().putString(KMAIL_SPLASH_ADS, adData).apply();
	}

	public String getKmailSplashAdPos() {
		return mSharedPreferences.getString(KMAIL_SPLASH_AD_POS, null);
	}

	public void setKmailSplashAdPos(String adPos) {
		mSharedPreferences.edit().putString(KMAIL_SPLASH_AD_POS, adPos).apply();
	}

	public long getLastTimeShowMobAds() {
		// With no stored value this returns the current time, so the elapsed time since the last
		// show comes out near zero rather than spanning back to the epoch.
		return mSharedPreferences.getLong(LAST_TIME_SHOW_ADS, System.currentTimeMillis());
	}

	public void setLastTimeShowMobAds(long time) {
		mSharedPreferences.edit().putLong(LAST_TIME_SHOW_ADS, time).apply();
	}

	public String getFeedAdPosition() {
		return mSharedPreferences.getString(FEEDAD_POSITION, null);
	}

	public void setFeedAdPosition(String json) {
		mSharedPreferences.edit().putString(FEEDAD_POSITION, json).apply();
	}

	public long getLastTimeUpdateFeedAdPosition() {
		// Defaults to 0 when never set, unlike getLastTimeShowMobAds, which defaults to now.
		return mSharedPreferences.getLong(LAST_TIME_UPDATE_FEEDAD_POSITION, 0);
	}

	public void setLastTimeUpdateFeedAdPosition(long timeStamp) {
		mSharedPreferences.edit().putLong(LAST_TIME_UPDATE_FEEDAD_POSITION, timeStamp).apply();
	}

}
