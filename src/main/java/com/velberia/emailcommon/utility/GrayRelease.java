/*
 * Fetches feature on/off switches from a server at most once every 24 hours and keeps them in the
 * private "gray_release" SharedPreferences file. syncGrayReleaseData checks the local sync time,
 * sends a GET request carrying device and app details plus the last server timestamp, and on a
 * non-error result stores that server's lastSyncTime and the "switch" string of each known
 * project. Two times are kept: localSyncTime, taken from the device clock, which decides when the
 * next request may go out, and gray_lastSyncTime, taken from the response and sent back as the
 * lastSyncTime request parameter. resetTime4DBUpdate zeroes only the second one.
 */
package com.velberia.emailcommon.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.velberia.common.io.IoUtils;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理功能升降级开关的本地存取
 *
 */
public class GrayRelease {
	private static final String TAG = "GrayRelease";
	public static final String GRAY_RELEASE = "gray_release";
	public static final String GRAY_DATA_SYNC_TIME = "gray_lastSyncTime";

	/**
	 * Same text as LAST_SYNC_TIME; this one names the request parameter, the other the response
	 * field.
	 */
	private static String REQUEST_PARAM_LAST_TIME = "lastSyncTime";

	private static final String CID = "cid";
	private static final String SUBCID = "subCid";
	private static final String LAST_SYNC_TIME = "lastSyncTime";
	private static final String PROJECTS = "projects";
	private static final String SWITCH = "switch";
    private static final String OPEN = "open";
	private static final String DOMAIN = "domain";
	private static final String LOCAL_SYNC_TIME = "localSyncTime";

    private static final String PARAM_APP_ID = "appId";
    private static final String PARAM_DEVICE_ID = "deviceId";
    private static final String PARAM_CHANNEL = "channel";

    private static final String PHONEMODEL = "phoneModel";
	private static final String BRAND = "brand";
	private static final String ANDROID_VERSION = "androidVersion";
	private static final String VERSIONCODE = "versionCode";
	private static final String VERSIONNAME = "versionName";

	/**
	 * 86,400,000 ms, which still fits in an int, so the product does not overflow before it is
	 * widened to long.
	 */
	private static final long SYNC_INTERVAL = 24 * 60 * 60 * 1000; // 24小时
	// 临时账号开关
    private static final String TEMP_ACCOUNT = "TempAccount";
	// 会话广告分类开关
	private static final String CONVERSATION_AD_SEARCH = "EmailCategoryDisplaySearch";
	private static final String CONVERSATION_AD_APP_DOWNLOAD = "EmailCategoryDisplayAppDownload";
	private static final String CONVERSATION_AD_PUBLIC_ACCOUNT = "EmailCategoryDisplayPublicAccount";

	public static void syncGrayReleaseData(Context context) {
		if (GrayRelease.isTimeToSyncWithServer(context)) {
			SharedPreferences settings = context.getSharedPreferences(GRAY_RELEASE, Context.MODE_PRIVATE);
			// Defaults to 0 before any successful sync, so the first request sends lastSyncTime=0.
			long timeStamp = settings.getLong(GRAY_DATA_SYNC_TIME, 0);

			String url = URLMapController.getGrayDataUrl(context);

			if (TextUtils.isEmpty(url)) {
				LogUtils.i(TAG, "url fetch error");
				return;
			}

			// No thread is started here, so the request runs on the caller's thread.
			String result = fetchGrayData(context, url, timeStamp);

			try {
				if (!KingsoftHttpUtils.isErrorResult(result)) {

					SharedPreferences.Editor editor = settings.edit();
					// Written before the body is parsed, so a response that fails to parse or
					// lacks a timestamp still delays the next attempt by a full 24 hours.
					editor.putLong(LOCAL_SYNC_TIME, System.currentTimeMillis()).apply(); // 刷新本地同步时间

					JSONObject jo = new JSONObject(result);
					// optLong gives 0 when the field is missing or not numeric; in that case only
					// the local time is updated.
					long syncTimeStamp = jo.optLong(LAST_SYNC_TIME);

					if (syncTimeStamp > 0) {
						editor.putLong(GRAY_DATA_SYNC_TIME, syncTimeStamp).apply(); // 刷新数据同步时间
						// getJSONObject throws when "projects" is missing or not an object; the
						// exception is caught below, but by then the new server timestamp has
						// already been applied.
						JSONObject object = jo.getJSONObject(PROJECTS);
						if (object != null){
							// 会话广告分类开关
							if (object.has(CONVERSATION_AD_SEARCH)) {
								JSONObject loginConfig = object.getJSONObject(CONVERSATION_AD_SEARCH);
								if (loginConfig != null) {
									// optString gives "" when "switch" is absent, and that empty
									// string replaces any value stored earlier.
									String status = loginConfig.optString(SWITCH);
									editor.putString(CONVERSATION_AD_SEARCH, status);
								}
							}
							if (object.has(CONVERSATION_AD_APP_DOWNLOAD)) {
								JSONObject loginConfig = object.getJSONObject(CONVERSATION_AD_APP_DOWNLOAD);
								if (loginConfig != null) {
									String status = loginConfig.optString(SWITCH);
									editor.putString(CONVERSATION_AD_APP_DOWNLOAD, status);
								}
							}
							if (object.has(CONVERSATION_AD_PUBLIC_ACCOUNT)) {
								JSONObject loginConfig = object.getJSONObject(CONVERSATION_AD_PUBLIC_ACCOUNT);
								if (loginConfig != null) {
									String status = loginConfig.optString(SWITCH);
									editor.putString(CONVERSATION_AD_PUBLIC_ACCOUNT, status);
								}
							}
                            // 临时账号开关
                            if (object.has(TEMP_ACCOUNT)) {
                                JSONObject loginConfig = object.getJSONObject(TEMP_ACCOUNT);
                                if (loginConfig != null) {
                                    String status = loginConfig.optString(SWITCH);
                                    editor.putString(TEMP_ACCOUNT, status);
                                }
                            }
                            // One apply saves all switch strings; a project missing from the
                            // response keeps its earlier stored value.
                            editor.apply(); // 保存开关状态
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void assignParams(List<NameValuePair> params, AppDeviceInfo device, long timeStamp){


		// Numbers are turned into strings by concatenation, e.g. SDK 28 becomes "28".
		params.add(new BasicNameValuePair(ANDROID_VERSION, "" + device.getSdkVersion()));
		params.add(new BasicNameValuePair(BRAND, Build.BRAND));
		params.add(new BasicNameValuePair(PHONEMODEL, Build.MODEL));
		params.add(new BasicNameValuePair(VERSIONCODE, ""+device.getAppVersionCode()));
		params.add(new BasicNameValuePair(VERSIONNAME, device.getAppVersionName()));
		params.add(new BasicNameValuePair(PARAM_APP_ID, device.getAppID()));
		params.add(new BasicNameValuePair(PARAM_DEVICE_ID, device.getDeviceID()));
		params.add(new BasicNameValuePair(PARAM_CHANNEL, device.getAppChannelName()));
		params.add(new BasicNameValuePair(REQUEST_PARAM_LAST_TIME, ""+timeStamp));
	}

	public static String fetchGrayData(Context context, String url, long timeStamp) {

        AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		assignParams(params, device, timeStamp);

		String result = IoUtils.sendHttpGetRequest(url, params);

		return result;
	}


	/**
	 * 判断上次同步时间，如果和当前时间已经相隔24小时以上，则可以与服务器同步参数
	 *
	 * @return
	 */
	public static boolean isTimeToSyncWithServer(Context context) {
		SharedPreferences settings = context.getSharedPreferences(GRAY_RELEASE, Context.MODE_PRIVATE);
		long lastSyncTime = settings.getLong(LOCAL_SYNC_TIME, 0);
		long currentTime = System.currentTimeMillis();

		// With no local time stored, lastSyncTime is 0 and the difference is the whole current
		// epoch time, far above the interval, so a sync is due. Math.abs makes a clock moved back
		// by more than 24 hours trigger a sync as well.
		return Math.abs(currentTime - lastSyncTime) >= SYNC_INTERVAL;
	}

	public static void resetTime4DBUpdate(Context context) {
		SharedPreferences settings = context.getSharedPreferences(GRAY_RELEASE, Context.MODE_PRIVATE);
		// Leaves localSyncTime alone, so this does not bring the next request forward; it only
		// makes that request send 0.
		settings.edit().putLong(GRAY_DATA_SYNC_TIME, 0).apply(); // 刷新数据同步时间
	}

}
