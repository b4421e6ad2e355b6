/*
 * Gathers app and device facts for the caller through one shared instance made by
 * getTheAppDeviceInfoBasic. App values such as version, channel, product, id, commit id and key
 * pairs come from the package manager and the manifest meta-data, while device values come from
 * Build, system services, system properties, one shared preferences file and one outbound HTTP
 * request. Most getters read a value once and keep it in a field, so later calls return the kept
 * value and do not see runtime changes. A failed lookup either leaves the field null, so the next
 * call tries again, or stores a fallback that is then kept.
 */
package com.velberia.hotfix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velberia.common.io.MoreCloseables;
import com.velberia.mail.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppDeviceInfoBasic {

    private static final String PRODUCT_NAME = "product";

    private static final String CHANNEL_NAME = "channel";

    private static final String UNKNOW_PRODUCT_NAME = "unknownProduct";

    private static final String APP_KEY = "appKey";
    private static final String APP_SECRET = "appSecret";

    private static final String COMMIT_ID_NAME = "commit_id";

    private static final String CMS_APP_KEY = "cmsAppKey";

    private static final String CMS_APP_SECRET = "cmsAppSecret";

    public static final String DEVICE_ID_NAME = "deviceid";

    public static final String GET_IP_URL = "http://ifconfig.me/";

    public static final String MAC_ADDRESS_NAME = "macAddress";

    /**
     * Volatile so that the double-checked locking in getTheAppDeviceInfoBasic never hands another
     * thread a half-built instance.
     */
    protected static volatile AppDeviceInfoBasic mInstance;

    protected Context mAppContext;

    public static final String SP_STATISTICS = "xieyi";

    // the device name
    public static final String ST_DEVICE_NAME = "deviceName";

    // the app version name
    public static final String ST_APP_VERSION_NAME = "appVersion";

    // the app version code
    public static final String ST_APP_VERSION_CODE = "versionCode";

    // the app id
    public static final String ST_APP_ID = "appId";

    // the app package name
    public static final String ST_APP_PACKAGE_NAME = "packageName";

    // the app channel
    public static final String ST_APP_CHANNEL_NAME = "channel";

    // the sys version
    public static final String ST_SYSTEM_RELEASE = "sysVersion";

    // network name
    public static final String ST_NET_TYPE = "network";

    // carriers name
    public static final String ST_NET_CARRIERS = "carriers";

    // device identify
    public static final String ST_DEVICE_ID = "deviceId";

    // imei
    public static final String ST_DEVICE_IMEI = "imei";

    // pixel
    public static final String ST_DEVICE_PIXEL = "resolution";

    // the app language
    public static final String ST_SYSTEM_LANGUAGE = "language";

    // wifi
    public static final String NETWORKTYPE_WIFI = "WIFI";

    public static final String NETWORKTYPE_WAP = "wap";

    public static final String NETWORKTYPE_2G = "2G";

    public static final String NETWORKTYPE_3G = "3G";

    public static final String NETWORKTYPE_4G = "4G";

    public static final String NETWORKTYPE_INVALID = "unknown";


    protected String DeviceID;

    private int appVersionCode;

    private String appVersionName;

    private String appChannelName;

    private String appID;

    private String appCompanyName;

    private String appCommitId;

    private String systemApi;

    private int sdkVersion;

    private String systemLanguage;

    private String carriers;

    private String netType;

    private String DeviceName;

    private String DeviceIMEI;

    private String DevicePixel;

    /**
     * Static, so one pair is shared by every instance; it stays null until both meta-data values
     * are found non-empty.
     */
    private static String[] appKeyAndSecret;

    private static String[] cmsAppKeyAndSecret;

    protected AppDeviceInfoBasic(Context context) {
        // Keeps the application context rather than the caller's, so a singleton holding it cannot
        // pin an activity in memory.
        mAppContext = context.getApplicationContext();
    }

    public String getAppVersionName() {
        if (appVersionName == null) {
            try {
                appVersionName = mAppContext.getPackageManager().getPackageInfo(
                        mAppContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return appVersionName;
    }

    public int getAppVersionCode() {
        // Zero doubles as "not loaded", so the package manager is asked again on each call until a
        // non-zero code is read.
        if (appVersionCode == 0) {
            try {
                appVersionCode = mAppContext.getPackageManager().getPackageInfo(
                        mAppContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return appVersionCode;
    }

    public String getAppChannelName() {
        // If the channel key is absent, getString gives null and the lookup repeats next call;
        // only an exception, such as a null metaData bundle, stores the empty string for good.
        if (appChannelName == null) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager()
                        .getApplicationInfo(mAppContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                appChannelName = appInfo.metaData.getString(CHANNEL_NAME);
            } catch (Exception e) {
                appChannelName = "";
            }
        }
        return appChannelName;
    }

    public String getAppProductName() {
        // Checked with isEmpty rather than null, so an empty or missing value is looked up again
        // on each call; the field holds the "product" meta-data entry.
        if (TextUtils.isEmpty(appCompanyName)) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager()
                        .getApplicationInfo(mAppContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                appCompanyName = appInfo.metaData.getString(PRODUCT_NAME);
            } catch (Exception e) {
                // Any failure, including a missing meta-data bundle, falls back to
                // "unknownProduct", which is then kept because it is not empty.
                appCompanyName = UNKNOW_PRODUCT_NAME;
            }
        }
        return appCompanyName;
    }

    public String[] getAppKeyAndSecret() {
        if (appKeyAndSecret == null) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager()
                        .getApplicationInfo(mAppContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                String key = appInfo.metaData.getString(APP_KEY);
                String secret = appInfo.metaData.getString(APP_SECRET);
                // Both halves must be present; with only one, nothing is stored and the method
                // returns null, retrying on the next call.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
                    appKeyAndSecret = new String[] {
                            key, secret
                    };
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appKeyAndSecret;
    }

    public String[] getCMSAppKeyAndSecret() {
        if (cmsAppKeyAndSecret == null) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager()
                        .getApplicationInfo(mAppContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                String key = appInfo.metaData.getString(CMS_APP_KEY);
                String secret = appInfo.metaData.getString(CMS_APP_SECRET);
                // Same rule as getAppKeyAndSecret but for the separate "cmsAppKey" and
                // "cmsAppSecret" entries, kept in their own static field.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
                    cmsAppKeyAndSecret = new String[] {
                            key, secret
                    };
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cmsAppKeyAndSecret;
    }

    public String getAppID() {
        if (appID == null) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager()
                        .getApplicationInfo(mAppContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Read under the same "appId" name that ST_APP_ID uses as a statistics key; an
                // exception stores "", a missing entry leaves null for a retry.
                appID = appInfo.metaData.getString(ST_APP_ID);
            } catch (Exception e) {
                appID = "";
            }
        }
        return appID;
    }

    public String getAppPackageName() {
        return mAppContext.getPackageName();
    }

    public int getSdkVersion() {
        if (sdkVersion == 0) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    /**
     * Makes a blocking HTTP GET and returns the response body as the address, so it must run off
     * the main thread, where Android refuses network calls.
     */
    public String getDeviceIpAddress() {
        String ipAddress = null;
        BufferedReader br = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(GET_IP_URL);
            // A curl-style User-Agent is sent so the service answers with a bare text body rather
            // than a page.
            request.setHeader("User-Agent",
                    "curl/7.16.3 (i686-pc-cygwin) libcurl/7.16.3 OpenSSL/0.9.8h zlib/1.2.3 libssh2/0.15-CVS");

            HttpResponse response = null;
            response = client.execute(request);
            StringBuilder sb = new StringBuilder();

            br = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent()));
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            ipAddress = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
            // On IOException or SecurityException the method returns null; other runtime failures
            // are not caught here.
            LogUtils.e("GetDeviceIPAddress", "Get device IP address failed because of IOException");
        } catch (SecurityException e) {
            e.printStackTrace();
            LogUtils.e("GetDeviceIPAddress",
                    "Get device IP address failed because of security exception");
        } finally {
            // Runs on every path, closing the reader if it was opened and releasing the client's
            // connections, since a new client is made per call.
            MoreCloseables.closeQuietly(br);
            client.getConnectionManager().shutdown();
        }

        return ipAddress;
    }


    public String getDevicePixel() {
        if (DevicePixel == null) {
            WindowManager w = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            w.getDefaultDisplay().getMetrics(metrics);
            // Width first, then height, joined by "*"; a 1080 by 1920 portrait screen gives
            // "1080*1920", and the value is fixed at first call even if orientation later changes.
            DevicePixel = metrics.widthPixels + "*" + metrics.heightPixels;
        }
        return DevicePixel;
    }

    public String getDeviceName() {
        if (DeviceName == null) {
            // For example "samsung", "samsung" and "SM-G960F" become "samsung_samsung_SM-G960F".
            DeviceName = Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL;
        }
        return DeviceName;
    }

    public String getBrand() {
        return android.os.Build.BRAND;
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getSystemApi() {
        if (systemApi == null) {
            systemApi = getSystemVersion();
        }
        return systemApi;
    }

    public String getSystemLanguage() {
        if (systemLanguage == null) {
            systemLanguage = Locale.getDefault().getLanguage();
        }
        return systemLanguage;
    }

    public String getCarriers() {
        if (carriers == null) {
            // The carrier value is the SIM subscriber id; a null from getSimCarriers is turned
            // into "" so the lookup runs only once.
            carriers = getSimCarriers(mAppContext);
            if (carriers == null) {
                carriers = "";
            }
        }
        return carriers;
    }

    public String getNetType() {
        if (netType == null) {
            // Computed once and kept, so a later switch from mobile to Wi-Fi is not reflected in
            // this getter; call getNetWorkType directly for the current state.
            netType = getNetWorkType(mAppContext);
        }
        return netType;
    }

    public String getDeviceIMEI() {
        // Empty or null triggers another read, so an empty result from the telephony service is
        // retried on every call.
        if (TextUtils.isEmpty(DeviceIMEI)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);

                    DeviceIMEI = telephonyManager.getDeviceId() == null ? "" : telephonyManager
                            .getDeviceId();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DeviceIMEI;
    }

    public static AppDeviceInfoBasic getTheAppDeviceInfoBasic(Context context) {
        // Double-checked locking: the unlocked test skips the lock once built, the locked test
        // stops two threads both creating one; only the first caller's context is used.
        if (mInstance == null) {
            synchronized (AppDeviceInfoBasic.class) {
                if (mInstance == null) {
                    mInstance = new AppDeviceInfoBasic(context);
                }
            }
        }
        return mInstance;
    }

    protected static String generateRandomNum() {
        StringBuilder sb = new StringBuilder();
        sb.append("ran");
        // For instance, a clock of 4096 ms gives "ran1000" followed by two random characters, such
        // as "ran1000k3".
        sb.append(Long.toHexString(System.currentTimeMillis()));
        sb.append(getRandomString(2));
        return sb.toString();
    }

    /**
     * Picks each character uniformly from 36 lowercase letters and digits; a length of zero or
     * less returns an empty string.
     */
    public static String getRandomString(int length) { // length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    protected static boolean isIssueID(String deviceID) {
        // True for a null or empty id or for one fixed id value, letting callers treat those ids
        // as unusable.
        return TextUtils.isEmpty(deviceID) || deviceID.equals("9774d56d682e549c");
    }

    protected static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    protected static String getSimCarriers(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM subscriber id, which may be null with no SIM; exceptions such as a
            // refused permission are logged and also give null.
            String SubscriberId = telephonyManager.getSubscriberId();
            return SubscriberId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Worked cases: no connected network gives "unknown"; Wi-Fi gives "WIFI"; mobile with a
     * default proxy host gives "wap"; mobile without proxy gives "4G" for LTE or NR, "3G" for
     * types in isFastMobileNetwork such as HSPA, and "2G" for the rest, such as GPRS. Any other
     * connected type name, such as Ethernet, stays "unknown".
     */
    public static String getNetWorkType(Context context) {
        String netType = NETWORKTYPE_INVALID;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        String typeName = networkInfo.getTypeName();
        if ("WIFI".equalsIgnoreCase(typeName)) {
            netType = NETWORKTYPE_WIFI;
        } else if ("MOBILE".equalsIgnoreCase(typeName)) {
            // A non-empty system proxy host on a mobile link is taken as a WAP-style connection
            // and skips the radio-type check.
            String proxyHost = Proxy.getDefaultHost();
            if (TextUtils.isEmpty(proxyHost)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int teleType = tm.getNetworkType();
                // LTE and NR are tested first, so they are reported as "4G" before the 3G table is
                // consulted.
                if (teleType == TelephonyManager.NETWORK_TYPE_LTE || teleType == TelephonyManager.NETWORK_TYPE_NR) {
                    netType = NETWORKTYPE_4G;
                } else {
                    boolean isFastType = isFastMobileNetwork(teleType);
                    if (isFastType) {
                        netType = NETWORKTYPE_3G;
                    } else
                        netType = NETWORKTYPE_2G;
                }

            } else {
                netType = NETWORKTYPE_WAP;
            }

        }
        return netType;
    }


    /**
     * True only for the listed CDMA EVDO/eHRPD, UMTS/HSPA family and TD-SCDMA types; every other
     * type code, including unknown ones, returns false.
     */
    private static boolean isFastMobileNetwork(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
        }
        return false;
    }

    public String getMacAddress() {
        // Uses the private "xieyi" preferences file as a store so the address survives restarts
        // once read.
        SharedPreferences preferences
                = mAppContext.getSharedPreferences(SP_STATISTICS, Context.MODE_PRIVATE);
        String macAddress = preferences.getString(MAC_ADDRESS_NAME, null);
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifi = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service gives "" without saving it, so the next call tries the
            // service again.
            if (wifi == null) {
                macAddress = "";
            } else {
                WifiInfo info = wifi.getConnectionInfo();
                macAddress = info.getMacAddress();

                // Only a non-empty address is saved; commit writes synchronously before returning,
                // and a null from WifiInfo is returned as is.
                if (!TextUtils.isEmpty(macAddress)) {
                    SharedPreferences.Editor et = preferences.edit();
                    et.putString(MAC_ADDRESS_NAME, macAddress)
                            .commit();
                }
            }
        }
        return macAddress;
    }

    public String getOSSign() {
        // Reads the brand from system properties rather than Build; null if the reflective call
        // fails.
        String brand = (String) get("ro.product.brand");
        return brand;
    }

    public static String getOSName() {
        String brand = (String) get("ro.product.name");
        return brand;
    }

    /**
     * Calls the hidden SystemProperties.get(String) through reflection; the varargs array becomes
     * the invoke arguments, so exactly one String key must be passed. Any Throwable, such as the
     * class being missing, is logged and gives null.
     */
    private static Object get(Object... key) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class[] {String.class});
            result = getMethod.invoke(null, key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getAppCommitId() {
        if (appCommitId == null) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager()
                        .getApplicationInfo(mAppContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                // An exception stores "" for good; a missing "commit_id" entry leaves null and is
                // looked up again next call.
                appCommitId = appInfo.metaData.getString(COMMIT_ID_NAME);
            } catch (Exception e) {
                appCommitId = "";
            }
        }
        return appCommitId;
    }

    public String getPhoneType() {
        // Returns the same Build.MODEL value as getDeviceModel.
        return android.os.Build.MODEL;
    }
}
