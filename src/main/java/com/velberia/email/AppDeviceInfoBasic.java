/*
 * Lazily gathers app and device details behind one shared instance that getTheAppDeviceInfoBasic
 * creates. These cover the version name, manifest meta-data values, SDK level, IMEI, locale
 * language, screen size and a key/secret pair. Most getters query the package manager or a system
 * service on the first call and cache the result in a field, so later calls return that first
 * answer. Failure handling differs: some getters cache an empty string on error and never retry,
 * while others leave the field null or empty and query again on the next call.
 */
package com.velberia.email;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class AppDeviceInfoBasic {

    /**
     * Volatile so the double-checked creation in getTheAppDeviceInfoBasic publishes a fully built
     * instance to other threads.
     */
    protected static volatile AppDeviceInfoBasic mInstance;

    private int sdkVersion;
    //设备IMEI
    private String DeviceIMEI;

    /**
     * 应用的版本名
     */
    private String appVersionName;
    /**
     * 渠道名
     */
    private String appChannelName;
    //应用的ID
    private String appID;
    //屏幕尺寸信息
    private DisplayMetrics mDisplayMetrics;
    /**
     * Static, so the key pair is cached once for the class rather than per instance.
     */
    private static String[] sAppKeySecret;

    protected Context mAppContext;
    private static final String APP_KEY = "appKey";
    private static final String APP_SECRET = "appSecret";
    private static final String CHANNEL_NAME = "channel";
    public static final String ST_APP_ID = "appId";

    protected AppDeviceInfoBasic(Context con) {
        // Keeps the application context, so the shared instance does not hold on to whatever
        // Context its first caller passed.
        mAppContext = con.getApplicationContext();
    }

    /**
     * 获取当前应用的版本名
     */
    public String getAppVersionName() {
        // On failure the field stays null, so the lookup is retried on the next call.
        if (appVersionName == null) {
            try {
                appVersionName = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
        return appVersionName;
    }


    /**
     * 从 manifest meta-data 读取渠道名，读取失败时为空串
     */
    public String getAppChannelName() {
        if (appChannelName == null) {
            try {
                ApplicationInfo info = mAppContext.getPackageManager().getApplicationInfo(
                        mAppContext.getPackageName(), PackageManager.GET_META_DATA);
                // A missing channel entry leaves the field null and is looked up again next time;
                // an exception, such as one from null meta-data, caches an empty string that is
                // never retried.
                appChannelName = info.metaData.getString(CHANNEL_NAME);
            } catch (Exception ne) {
                appChannelName = "";
            }
        }

        return appChannelName;
    }

    /**
     * @Description: 获取内部APPID
     */
    public String getAppID() {
        if (appID == null) {
            try {
                ApplicationInfo info = mAppContext.getPackageManager().getApplicationInfo(
                        mAppContext.getPackageName(), PackageManager.GET_META_DATA);
                // Same caching as getAppChannelName: a missing appId entry is retried, while an
                // exception fixes the value at an empty string.
                appID = info.metaData.getString(ST_APP_ID);
            } catch (Exception ne) {
                appID = "";
            }
        }

        return appID;
    }

    /**
     * 获得App程序包名
     */
    public String getAppPackageName() {


        return mAppContext.getPackageName();
    }

    /**
     * @Description:获取SDK版本号
     */
    public int getSdkVersion() {
        // 0 marks the value as not yet read; SDK_INT is always positive, so the cache fills on the
        // first call.
        if (sdkVersion == 0) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    /**
     * 获得手机IMEI号
     */
    public String getDeviceIMEI() {
        // An empty value is retried on every call, including the empty string stored when the
        // device ID is null; on an exception the field keeps its old value, possibly null.
        if (TextUtils.isEmpty(DeviceIMEI)) {
            try {
                TelephonyManager tm = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);

                DeviceIMEI = tm.getDeviceId() == null ? "" : tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return DeviceIMEI;
    }

    public static AppDeviceInfoBasic getTheAppDeviceInfoBasic(Context con) {

        // The Context from the first call builds the instance, and later calls ignore their
        // argument.
        if (mInstance == null) {
            synchronized (AppDeviceInfoBasic.class) {
                if (mInstance == null) {
                    mInstance = new AppDeviceInfoBasic(con);
                }
            }
        }

        return mInstance;
    }

    /**
     * 获取系统语言
     */
    public String getLanguage() {
        // Not cached, so a language change in the configuration shows on the next call.
        Locale locale = mAppContext.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * @Description:获取屏幕像素宽度
     */
    public String getWidthPixels() {
        // Width and height share one DisplayMetrics, filled by whichever call comes first; e.g.
        // after a rotation both still report the sizes from that first reading.
        if (mDisplayMetrics == null) {
            WindowManager wm = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
            mDisplayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        }
        return String.valueOf(mDisplayMetrics.widthPixels);
    }

    /**
     * @Description:获取屏幕像素高度
     */
    public String getHeightPixels() {
        if (mDisplayMetrics == null) {
            WindowManager wm = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
            mDisplayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        }
        return String.valueOf(mDisplayMetrics.heightPixels);
    }


    public String[] getAppKeyAndSecret(Context context) {
        if (sAppKeySecret == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                String appKey = appInfo.metaData.getString(APP_KEY);
                String appSecret = appInfo.metaData.getString(APP_SECRET);
                // The pair is cached only when both values are non-empty; otherwise null is
                // returned and the meta-data is read again on the next call. The cached array
                // itself is returned, so changes made by a caller remain in the cache.
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                    sAppKeySecret = new String[]{appKey, appSecret};
                }
            } catch (Exception ne) {
                ne.printStackTrace();
            }
        }
        return sAppKeySecret;
    }
}
