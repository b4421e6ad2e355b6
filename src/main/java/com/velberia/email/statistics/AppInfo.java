/*
 * Gathers app and device facts for statistics: package version, manifest meta-data values, build
 * and locale details, network type, and id helpers used by subclasses. Most getters look a value
 * up once and cache it in a field, using null or 0 to mean "not loaded yet", so a failed lookup
 * that leaves that value is retried on the next call. One instance is shared through
 * double-checked locking on the volatile instance field. That instance keeps the application
 * context rather than the caller's.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public class AppInfo {

    protected Context appContext;
    protected String deviceId;
    private String versionName;
    private int versionCode;
    private String deviceSignature;
    private int sdkVersion;
    private String channel;
    /**
     * Static, so keys loaded through any instance are shared by all of them, subclass instances
     * included.
     */
    private static String[] appKeys;
    private static String[] cmsAppKeys;
    private String appId;
    private String language;

    protected AppInfo(Context context) {
        // The application context outlives activities, so the shared instance never keeps a
        // short-lived context alive.
        appContext = context.getApplicationContext();
    }

    public String getVersionName() {
        if (versionName == null) {
            try {
                versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public int getVersionCode() {
        // A versionCode of 0 means not loaded; if the lookup throws, it stays 0 and the package
        // manager is queried again on the next call.
        if (versionCode == 0) {
            try {
                versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public String getChannel() {
        if (channel == null) {
            try {
                channel = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("channel");
            } catch (Exception e) {
                channel = "";
            }
        }
        return channel;
    }

    public String[] getAppKeys() {
        if (appKeys == null) {
            try {

                ApplicationInfo info = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                String key = info.metaData.getString("appKey");
                String secret = info.metaData.getString("appSecret");
                // Returns null without caching when either value is missing or empty, so each such
                // call re-reads the manifest; the pair is stored only when both are present, as
                // {key, secret}.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
                    return null;
                }
                appKeys = new String[]{key, secret};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appKeys;
    }
    public String[] getCmsAppKeys() {
        if (cmsAppKeys == null) {
            try {

                ApplicationInfo info = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                String key = info.metaData.getString("cmsAppKey");
                String secret = info.metaData.getString("cmsAppSecret");
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
                    return null;
                }
                cmsAppKeys = new String[]{key, secret};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cmsAppKeys;
    }

    public String getAppId() {
        if (appId == null) {
            try {
                appId = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appId");
            } catch (Exception e) {
                appId = "";
            }
        }
        return appId;
    }

    public String getPackageName() {
        return appContext.getPackageName();
    }

    public int getSdkVersion() {
        if (sdkVersion == 0) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    public String getDeviceSignature() {
        if (deviceSignature == null) {
            // Manufacturer, brand and model joined by underscores; for example MANUFACTURER "m",
            // BRAND "b" and MODEL "x" give "m_b_x".
            deviceSignature = Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL;
        }
        return deviceSignature;

    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getLanguage2() {
        if (language == null) {
            // The default locale's language is cached at the first call, so a later locale change
            // is not seen by this instance.
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    protected static volatile AppInfo instance;

    /**
     * DeviceIdInfo keeps a separate singleton in its own field, so this getter and
     * getDeviceIdInstance return different objects.
     */
    public static AppInfo getInstance(Context context) {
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
     * Builds a fallback id from "ran", the current time in hex and two random characters; at 4096
     * ms past the epoch with random "k7" it yields "ran1000k7".
     */
    protected static String generateId() {
        StringBuilder sb = new StringBuilder();
        sb.append("ran");
        sb.append(Long.toHexString(System.currentTimeMillis()));
        sb.append(randomString(2));
        return sb.toString();
    }

    /**
     * Each character is drawn independently from 36 lowercase letters and digits; a length of 0 or
     * less gives "".
     */
    public static String randomString(int length) {
        Random randGen = new Random();

        StringBuffer sb = new StringBuffer();
        String checker = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < length; i++) {
            sb.append(checker.charAt(randGen.nextInt(checker.length())));

        }
        return sb.toString();

    }

    /**
     * Treats an empty id and one fixed value as unusable, which sends the caller to a generated id
     * instead.
     */
    protected static boolean isInvalidAndroidId(String androidId) {
        return TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c");
    }

    /**
     * Checks run in order: Wi-Fi first, then a mobile link with a default proxy host reported as
     * "wap", then the radio type deciding "4G", "3G" or "2G". No active connection, or any other
     * link type, gives "unknown".
     */
    public static String getNetworkType2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            String typeName = info.getTypeName();
            if ("WIFI".equalsIgnoreCase(typeName)) {
                return "WIFI";
            } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    return "wap";
                }
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = tManager.getNetworkType();
                // Any radio type not matched here or by is3GNetworkType, including an unknown one,
                // falls through to "2G".
                if (networkType == 13 || networkType == TelephonyManager.NETWORK_TYPE_NR) {
                    return "4G";
                } else if (AppInfo.is3GNetworkType(networkType)) {
                    return "3G";
                } else {
                    return "2G";
                }
            }
        }
        return "unknown";
    }

    /**
     * Returns true for each TelephonyManager type listed in the switch and false for all others.
     */
    private static boolean is3GNetworkType(int networkType) {
        boolean b = false;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                b = true;
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                b = true;
                break;

        }
        return b;
    }

}
