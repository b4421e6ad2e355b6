/*
 * Collects app and device details for the rest of the program: version, manifest meta-data values
 * (channel, appId, appKey/appSecret), SDK level, device id, language and screen size. Callers
 * share one instance from getInstance, which keeps the application context. Most getters fill a
 * field on their first call and return the cached value after that. Lookup failures are printed or
 * replaced by a fallback value rather than thrown.
 */
package com.velberia.email;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The tools for get system or brand information
 */

public class AppInfo {
    /**
     * Set to the application context in the constructor, so the shared instance does not hold an
     * Activity alive.
     */
    protected Context context = null;

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    protected static volatile AppInfo instance = null;

    protected AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    private String versionName;// 版本名称
    private String channel;// 渠道标识
    private String appId;
    private int sdkVersion;// API版本
    private String deviceId;
    private static String[] appKeys;
    private DisplayMetrics displayMetrics;
    /**
     * 获取App的版本号
     * 
     * @return App的版本号
     */
    public String getVersionName() {
        // Null means not fetched yet or the last lookup failed; a failure leaves it null, so the
        // next call tries again.
        if (versionName == null) {
            try {
                PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * 获取App的渠道名称
     * 
     * @return App的渠道名称
     */
    public String getChannel() {
        if (channel == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo;
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // A missing meta-data block makes this throw, and the catch caches "" so the
                // lookup is not repeated; a block without the key gives null, which is looked up
                // again on the next call. getAppId follows the same rules for "appId".
                channel = applicationInfo.metaData.getString("channel");
            } catch (Exception e) {
                channel = "";
            }
        }
        return channel;
    }
    /**
     * 获取appId
     * 
     * @return appId
     */
    public String getAppId() {
        if (appId == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo;
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                appId = applicationInfo.metaData.getString("appId");
            } catch (Exception e) {
                appId = "";
            }
        }
        return appId;
    }

    /**
     * 获取包名
     * 
     * @return App的包名
     */
    public String getPackageName() {
        String pckName = "";
        pckName = context.getPackageName();
        return pckName;
    }

    /**
     * API版本
     * 
     * @return API版本
     */
    public int getSdkVersion() {
        // 0 is the unset marker, so the build value is read on the first call and reused after
        // that.
        if (sdkVersion == 0) {
            sdkVersion = android.os.Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }
    /**
     * 获取IMEI设备号
     * 
     * @return IMEI设备号
     */
    public String getDeviceId() {
        // The check is isEmpty rather than a null check, so an empty id is queried again on every
        // call; an exception such as a missing permission leaves the field null.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId() == null ? "" : telephonyManager.getDeviceId();
                deviceId = imei;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }
	public static AppInfo getInstance(Context context) {

		// The unlocked check avoids the monitor once the instance exists; the second check stops
		// two threads that both saw null from each building one. Any context passed after the
		// first call is ignored.
		if (instance == null) {
			synchronized (AppInfo.class) {
				if (instance == null) {
					instance = new AppInfo(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 获取本地app使用语言
	 */
	public String getLanguage() {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 获取屏幕分辨率宽度
	 */
	public String getScreenWidth() {
		// Width and height share one DisplayMetrics, filled by whichever getter runs first, so
		// both report the same snapshot.
		if (displayMetrics == null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		}
		return String.valueOf(displayMetrics.widthPixels);
	}

	/**
	 * 获取屏幕分辨率高度
	 */
	public String getScreenHeight() {
		if (displayMetrics == null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		}
		return String.valueOf(displayMetrics.heightPixels);
	}
	public String[] getAppKeys(Context context){
        // appKeys is static, so the cache outlives this instance and is filled using the context
        // passed here, not the field. It is set only when both values are non-empty; otherwise it
        // stays null and the manifest is read again on the next call.
        if(appKeys == null){
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = null;
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String appKey = applicationInfo.metaData.getString("appKey");
                String appSecret = applicationInfo.metaData.getString("appSecret");
                if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret))
                    appKeys = new String[]{appKey,appSecret};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	    return appKeys;
	}
}
