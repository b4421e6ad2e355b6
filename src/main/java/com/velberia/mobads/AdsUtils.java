/*
 * Asks a remote service whether splash ads are on and which action to use, and stores the answer
 * through AdsPreference. When the switch is on with action 1, it also downloads a JSON array of
 * ads and caches it. getCurrentSplashAd then serves those ads round-robin, advancing a stored
 * position on each call. increaseSplashAdCount and isSplashAdShowTooMuch keep a per-day show
 * counter. getKmailAdUrl must have stored both the ad array and the position record before
 * getCurrentSplashAd can return URLs.
 */
package com.velberia.mobads;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.common.io.IoUtils;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.URLMap;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdsUtils {

	public static final String AD_CLICK_URL = "clickUrl";

	public static final String AD_URL = "imageUrl";

	public static final String PARAM_APP_ID = "appId";

	public static final String PARAM_CHANNEL = "channel";

	public static final String PARAM_VERSION_CODE = "versionCode";

	public static final String PARAM_ACTION = "action";

	public static final String PARAM_SWITCH = "on";

	public static final String PARAM_TYPE = "type";

	public final static String PARAM_SHOW_AD_COUNT = "last_show_ad_count";

	public final static String PARAM_SHOW_AD_DATE = "last_show_ad_date";

	/**
	 * Daily show limit that isSplashAdShowTooMuch compares today's count against.
	 */
	public final static int PARAM_SHOW_AD_LIMITE = 1;

	private static final int SWITCH_VALUE_OFF = 0;

	private static final int SWITCH_VALUE_ON = 1;

	private static final int TYPE_DEFAULT_TENCENT = 2;

	private static final String TYPE_VALUE_DEFAULT = "130";

	private static final int TYPE_VALUE_KMAIL = 1;

	public static final String PARAM_VERSION_NAME = "versionName";

	public static final String SPLASH_AD_COUNT = "splash_ad_count";

	public static final String SPLASH_AD_POS = "splash_ad_pos";

	/**
	 * True only when the stored switch is exactly 1; the default 0 and any other value mean no
	 * splash ad.
	 */
	public static boolean IsShowSplashAds(Context context) {
		int opt = AdsPreference.getInstance(context).getSplashAdSwitch();
		return (opt == SWITCH_VALUE_ON) ? true : false;
	}

	public static void setUsingKmailAds(Context context, boolean opt) {
		// false stores action 2 and true stores TYPE_VALUE_KMAIL (1); only action 1 makes
		// fetchSwitchData download ads.
		int action = (opt == false) ? TYPE_DEFAULT_TENCENT : TYPE_VALUE_KMAIL;
		AdsPreference.getInstance(context).setSplashAdAction(action);
	}

	public static void setShowSplashAds(Context context, boolean opt) {
		int action = opt ? SWITCH_VALUE_ON : SWITCH_VALUE_OFF;
		AdsPreference.getInstance(context).setSplashAdSwitch(action);
	}

	public static void fetchSplashAdData(Context context) {
		fetchSwitchData(context);
	}

	public static void fetchSwitchData(Context context) {
		// An empty URL ends the fetch before any request, leaving stored state unchanged.
		String url = URLMap.getSwitchUrl(context);
		if (TextUtils.isEmpty(url)) {
			LogUtils.e("getAggSwitchData", "url fetch error");
			return;
		}
		AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_CHANNEL, device.getAppChannelName()));
		params.add(new BasicNameValuePair(PARAM_VERSION_CODE, String.valueOf(device.getAppVersionCode())));
		params.add(new BasicNameValuePair(PARAM_VERSION_NAME, device.getAppVersionName()));
		params.add(new BasicNameValuePair(PARAM_TYPE, TYPE_VALUE_DEFAULT));
		params.add(new BasicNameValuePair(PARAM_APP_ID, device.getAppID()));
		// Sends channel, version code and name, a fixed type and the app id;
		// KingsoftHttpUtils.isErrorResult decides whether the response counts as an error.
		String response = IoUtils.sendHttpRequest(url, params);
		boolean resultStatus = KingsoftHttpUtils.isErrorResult(response);

		if (resultStatus) {
			LogUtils.e("getAggSwitchData", "resultStatus error");
		} else {
			try {
				JSONObject jObject = new JSONObject(response);
				// optInt yields 0 for a missing key, so a response without "on" turns ads off and
				// one without "action" stores action 0; the check time is stamped only after both
				// are saved.
				AdsPreference.getInstance(context).setSplashAdSwitch(
						jObject.optInt(PARAM_SWITCH));
				AdsPreference.getInstance(context).setSplashAdAction(
						jObject.optInt(PARAM_ACTION));
				AdsPreference.getInstance(context).setLastCheckTime(System.currentTimeMillis());

				// Only switch 1 with action 1 triggers the ad download; other action values are
				// stored and nothing more is fetched here.
				if (jObject.optInt(PARAM_SWITCH) == SWITCH_VALUE_ON) {
					int actionValue = jObject.optInt(PARAM_ACTION);
					switch (actionValue) {
						case TYPE_VALUE_KMAIL:
							getKmailAdUrl(context);
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				// A malformed response lands here, and any values saved before the failure stay
				// saved.
				LogUtils.e("getAggSwitchData", e.getMessage());
			}
		}
	}

	public static void getKmailAdUrl(Context context) {
		String url = URLMapController.splashAdUrl(context);
		if (TextUtils.isEmpty(url)) {
			LogUtils.e("getKmailAdUrl", "url fetch error");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(context);
		params.add(new BasicNameValuePair(PARAM_APP_ID, device.getAppID()));
		// Unlike the switch request, this uses a GET with only the app id.
		String response = IoUtils.sendHttpGetRequest(url, params);

		boolean resultStatus = KingsoftHttpUtils.isErrorResult(response);

		if (resultStatus) {
			LogUtils.e("getKmailAdUrl", "resultStatus error");
		} else {
			// The raw response is cached before parsing, so a body that fails to parse still
			// replaces the old ad data.
			AdsPreference.getInstance(context).setKmailSplashAdData(response);
			String adPos = AdsPreference.getInstance(context).getKmailSplashAdPos();
			JSONObject jObject;

			try {
				JSONArray jArray = new JSONArray(response);
				// On the first run the position starts at the array length: with 3 ads, pos 3 and
				// 3 % 3 picks ad 0 first. Later runs keep the saved position and refresh only the
				// count, so the rotation carries on across refetches.
				if (TextUtils.isEmpty(adPos)) {
					jObject = new JSONObject();
					jObject.put(SPLASH_AD_POS, jArray.length());
				} else {
					jObject = new JSONObject(adPos);
				}
				jObject.put(SPLASH_AD_COUNT, jArray.length());
				AdsPreference.getInstance(context).setKmailSplashAdPos(jObject.toString());
			} catch (Exception e) {
				LogUtils.e("getKmailAdUrl", e.getMessage());
			}

		}
	}

	/**
	 * Returns {imageUrl, clickUrl} of the next ad; both entries stay null when nothing is cached
	 * or parsing fails, which the dialog treats as no ad.
	 */
	public static String[] getCurrentSplashAd(Context context) {
		String adData = AdsPreference.getInstance(context).getKmailSplashAdData();
		String posData = AdsPreference.getInstance(context).getKmailSplashAdPos();
		int pos;
		int count;
		String[] adUrls = new String[2];

		try {
			JSONArray jArray = new JSONArray(adData);
			JSONObject jobject = new JSONObject(posData);

			pos = jobject.optInt(SPLASH_AD_POS);
			count = jobject.optInt(SPLASH_AD_COUNT);

			// Wraps the stored position into range: with count 3 and pos 4, 4 % 3 = 1 shows the
			// second ad and stores 2. A count of 0 throws here, and the catch returns both entries
			// null.
			pos = pos % count;
			adUrls[0] = ((JSONObject) jArray.get(pos)).optString(AD_URL);
			adUrls[1] = ((JSONObject) jArray.get(pos)).optString(AD_CLICK_URL);

			// Stores the position after the one just shown without wrapping it; the modulo on the
			// next call brings it back into range.
			jobject.put(SPLASH_AD_POS, ++pos);

			AdsPreference.getInstance(context).setKmailSplashAdPos(jobject.toString());
		} catch (Exception e) {
			LogUtils.e("getCurrentSplashAd", e.getMessage());
		}
		return adUrls;
	}

	/**
	 * The show is counted and its time stamped when the dialog is built, before the caller shows
	 * it.
	 */
	public static Dialog createSplashAdDialog(Context context) {
		increaseSplashAdCount(context);
		AdsPreference.getInstance(context).setLastTimeShowMobAds(System.currentTimeMillis());
		int style = R.style.guideDialog;
		// Translucent status bars get the fullscreen dialog style.
		if (ActivityHelper.isTransLusentStatusBar()) {
			style = R.style.guideDialog_for_fullscreen;
		}
		return new KmailSplashAdDialog(context, style);
	}

	/**
	 * The record is a JSON object holding the day-of-year of the last show and the show count for
	 * that day.
	 */
	public static void increaseSplashAdCount(Context context) {
		String record = AdsPreference.getInstance(context).getSpalshADShowCount();
		JSONObject jObject;

		try {
			if (TextUtils.isEmpty(record)) {
				jObject = new JSONObject();
			} else {
				jObject = new JSONObject(record);
			}

			int lastDate = jObject.optInt(PARAM_SHOW_AD_DATE);
			int lastCount = jObject.optInt(PARAM_SHOW_AD_COUNT);
			int curDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

			// A new day resets the count to 1, and the same day increments it: a stored day 40
			// with count 1 becomes count 2 on day 40. Only day-of-year is compared, so the same
			// day number in a later year counts as the same day.
			if (lastDate != curDate) {
				jObject.put(PARAM_SHOW_AD_DATE, curDate);
				jObject.put(PARAM_SHOW_AD_COUNT, 1);
			} else {
				jObject.put(PARAM_SHOW_AD_COUNT, ++lastCount);
			}
			AdsPreference.getInstance(context).setSpalshADShowCount(jObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("increaseSplashAdCount", e.getMessage());
		}
	}

	public static boolean isSplashAdShowTooMuch(Context context) {

		String record = AdsPreference.getInstance(context).getSpalshADShowCount();
		if (TextUtils.isEmpty(record)) {
			return false;
		}
		try {
			JSONObject jObject = new JSONObject(record);
			int curDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

			int lastDate = jObject.optInt(PARAM_SHOW_AD_DATE);
			int lastCount = jObject.optInt(PARAM_SHOW_AD_COUNT);

			// True only when today's count equals PARAM_SHOW_AD_LIMITE (1); a missing record, an
			// earlier day or a parse failure all give false.
			return ((lastDate == curDate) && lastCount == PARAM_SHOW_AD_LIMITE);
		} catch (Exception e) {
			LogUtils.e("isSplashAdShowTooMuch", e.getMessage());
		}
		return false;
	}
}
