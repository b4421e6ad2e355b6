/*
 * Singleton that gathers app and device attributes for a statistics SDK, caching most of them in
 * fields after the first successful lookup. Stable identifiers are kept in the private "xieyi"
 * SharedPreferences file. getDeviceID stores the Android ID, or a generated random string, once.
 * getGUID caches a GUID that postGuid fetches from a server, and fetches it again once the stored
 * fetch time is a week old. Network type is worked out on each call from ConnectivityManager, the
 * default proxy and TelephonyManager. Failed lookups are logged and give empty strings or
 * "unknown"; the only exception thrown on purpose is getUUIDByType's RuntimeException for
 * MAC_ADDRESS.
 */
package com.velberia.KSO.stat.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velberia.KSO.stat.KsoStat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppDeviceInfo：收集App或设备信息的类
 *
 */
public class AppDeviceInfo {

    private final static String CHANNEL_NAME = "channel";

    public static final String sdkVersion = "1.6.9-international";
    public static final String SDK_VERSION = "sdk_version";

    private static final String NETWORKTYPE_INVALID = "unknown";
    private static final String NETWORKTYPE_WAP = "wap";
    private static final String NETWORKTYPE_2G = "2G";
    private static final String NETWORKTYPE_3G = "3G";
    /**
     * 4G网络
     */
    private static final String NETWORKTYPE_4G = "4G";
    private static final String NETWORKTYPE_WIFI = "WIFI";

    /**
     * Short JSON keys for the three hashed values that postGuid sends inside the "mobile" object.
     */
    private final static String DEVICE_ID_MD5 = "d";
    private final static String DEVICE_MAC_MD5 = "m";
    private final static String DEVICE_IMEI_MD5 = "i";
    /**
     * Keys in the "xieyi" preferences file: the persisted device ID, the cached GUID and the
     * millisecond time it was fetched.
     */
    private final static String DEVICE_ID_NAME = "deviceid";
    private final static String DEVICE_GUID = "guid";
    private final static String POST_GUID_TIME = "postGuidTime";
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604800000, which fits in int before it widens
     * to long.
     */
    private static final long TIMESTAMP_OF_A_WEEK = 7 * 24 * 60 * 60 * 1000;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppDeviceInfo mInstance = null;
    private Context mContext;
    private String mAppVersionName;
    private int androidSdkVersion;
    private String DevicePixel;
    private String DeviceIMEI;
    private static final String SP_STATISTICS = "xieyi";
    private String mAppChannelName;
    private String DeviceIMSI;
    private static final String DATA_SOURCE_TYPE = "mobile";

    /**
     * Empty strings mark the cached fields as not yet looked up, since each getter tests with
     * TextUtils.isEmpty. Keeping the application context means the singleton does not hold on to a
     * short-lived context such as an Activity.
     */
    private AppDeviceInfo(Context con) {

        mAppVersionName = "";
        DevicePixel = "";
        DeviceIMEI = "";
        mAppChannelName = "";
        DeviceIMSI = "";
        mContext = con.getApplicationContext();
    }

    /**
     * Only the context passed on the very first call is used; contexts passed later are ignored.
     */
    public static AppDeviceInfo getInstance(Context con) {

        if (mInstance == null) {
            synchronized (AppDeviceInfo.class) {
                if (mInstance == null) {
                    mInstance = new AppDeviceInfo(con);
                }
            }
        }
        return mInstance;
    }

    public String getAppVersionName() {

        // Cached after the first success. A failed lookup, or a null versionName, leaves the field
        // empty, so the next call tries again.
        if (TextUtils.isEmpty(mAppVersionName)) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

                mAppVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return mAppVersionName;
    }

    public String getAppChannelName() {

        if (TextUtils.isEmpty(mAppChannelName)) {
            try {
                // Reads the "channel" manifest meta-data. If the application has no meta-data
                // bundle, the resulting NullPointerException is caught, the channel becomes "" and
                // the next call reads it again.
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

                mAppChannelName = appInfo.metaData.getString(CHANNEL_NAME);
            } catch (Exception e) {
                mAppChannelName = "";
            }
        }
        return mAppChannelName;
    }

    public void setAppChannelName(String channelName) {

        // Overrides the manifest value; passing null or "" makes the next getAppChannelName read
        // the manifest again.
        mAppChannelName = channelName;
    }

    public String getAppProductName() {

        return KsoStat.subCid;
    }

    public String getAppPackageName() {

        return mContext.getPackageName();
    }

    public int getAndroidSdkVersion() {

        // 0 means not yet read. SDK_INT is never 0, so the value is cached after the first call.
        if (androidSdkVersion == 0) {
            androidSdkVersion = android.os.Build.VERSION.SDK_INT;
        }
        return androidSdkVersion;
    }

    public String getDeviceIpAddress() {

        return "";
    }

    public String getDevicePixel() {

        if (TextUtils.isEmpty(DevicePixel)) {
            try {
                final WindowManager mWindowManager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                // The larger side comes first so the result does not depend on orientation:
                // 1080x1920 in portrait and 1920x1080 in landscape both give "1920*1080".
                int maxscreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
                int minscreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
                DevicePixel = maxscreenWidth + "*" + minscreenWidth;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DevicePixel;
    }

    public String getDeviceModel() {

        return Build.MODEL;
    }

    public String getDeviceBrand() {

        return Build.BRAND;
    }

    public String getDeviceSystemLanguage() {

        String lang = Locale.getDefault().getLanguage();
        if (lang == null)
            lang = "";
        return lang;
    }

    /**
     * 获取当前网络状态。
     */
    public String getNetType() {

        return getNetWorkType();
    }

    protected static String generateRandomNum() {

        // Result is "ran" + current millis in hex + 2 random characters; getDeviceID uses it when
        // the Android ID is rejected.
        long time = System.currentTimeMillis();
        return "ran" + Long.toHexString(time) + getRandomString(2);
    }

    public static String getRandomString(int length) {

        // Each character is drawn uniformly from these 36 letters and digits; a length of 0 or
        // less gives "".
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private static boolean isIssueID(String android_id) {

        // Treats an empty ID or the one fixed value compared here as unusable; getDeviceID
        // replaces either with generateRandomNum.
        return TextUtils.isEmpty(android_id) || android_id.equals("9774d56d682e549c");
    }

    /**
     * 返回网络类型
     *
     * @return 网络类型
     */
    private String getNetWorkType() {

        // Checks run in order: WIFI, then MOBILE with a proxy as wap, then LTE/NR as 4G, then 3G
        // or 2G by isFastMobileNetwork. No connection, any other type name, or any exception gives
        // "unknown".
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    String type = networkInfo.getTypeName();
                    if (NETWORKTYPE_WIFI.equalsIgnoreCase(type)) {
                        return NETWORKTYPE_WIFI;
                    }

                    if ("MOBILE".equalsIgnoreCase(type)) {
                        // A configured default proxy host is taken as a WAP connection, and it
                        // wins over the radio generation.
                        String proxyHost = Proxy.getDefaultHost();
                        if (!TextUtils.isEmpty(proxyHost)) {
                            return NETWORKTYPE_WAP;
                        } else {
                            TelephonyManager tm = (TelephonyManager) mContext
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            int network = tm.getNetworkType();
                            // NR is reported under the same "4G" label as LTE.
                            if (network == TelephonyManager.NETWORK_TYPE_LTE || network == TelephonyManager.NETWORK_TYPE_NR) {
                                return NETWORKTYPE_4G;
                            }
                            if (isFastMobileNetwork(network)) {
                                return NETWORKTYPE_3G;
                            } else {
                                return NETWORKTYPE_2G;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NETWORKTYPE_INVALID;
    }

    private static boolean isFastMobileNetwork(int networkType) {

        // Returns true for the radio types listed as 3G-class; any code not listed returns false,
        // which getNetWorkType reports as 2G.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            default:
                return false;
        }
    }

    public String getUUIDByType(KsoStat.DeviceIdType UUIDType) {

        // Only ANDROID_ID yields a value. MAC_ADDRESS throws RuntimeException, while null or any
        // other type logs an error and returns "".
        String uuid = "";
        if (UUIDType != null) {
            if (UUIDType == KsoStat.DeviceIdType.ANDROID_ID) {
                LogUtil.i(KsoStat.logTag, "Use android id as UUID for data uploading.");
                uuid = getDeviceID();
            } else if (UUIDType == KsoStat.DeviceIdType.MAC_ADDRESS) {
                throw new RuntimeException(
                        "International SDK version doesn't support this feature. Please use KSOStat.UUID_TYPE.ANDROID_ID instead");
            } else {
                LogUtil.e(KsoStat.logTag, "Unknown UUID type,not supported!");
            }
        } else {
            LogUtil.e(KsoStat.logTag, "UUIDType is empty!");
        }
        return uuid;
    }

    public String getDeviceID() {

        SharedPreferences settings = mContext.getSharedPreferences(SP_STATISTICS, Context
                .MODE_PRIVATE);
        // Once stored, the ID stays the same across calls and launches, even when it was randomly
        // generated; commit writes synchronously.
        String did = settings.getString(DEVICE_ID_NAME, null);
        if (TextUtils.isEmpty(did)) {
            did = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (isIssueID(did)) {
                did = generateRandomNum();
            }

            SharedPreferences.Editor editor = settings.edit();
            editor.putString(DEVICE_ID_NAME, did);
            editor.commit();
        }
        return did;
    }

    public String getGUID(String MD5mac, String MD5deviceID, String MD5imei) {

        String tempMDMac = Utility.nullToEmpty(MD5mac);
        String tempMDimei = Utility.nullToEmpty(MD5imei);
        String tempMDdeviceID = Utility.nullToEmpty(MD5deviceID);
        String guid = "";
        // With all three inputs null or empty it returns "" without touching storage or the
        // network. Otherwise the stored GUID is reused until one week after its fetch time:
        // fetched at T, a call at T+6 days reuses it and a call at T+7 days posts again.
        if (!tempMDMac.isEmpty() || !tempMDimei.isEmpty() || !tempMDdeviceID.isEmpty()) {
            long now = System.currentTimeMillis();
            SharedPreferences settings = mContext.getSharedPreferences(SP_STATISTICS, Context.MODE_PRIVATE);

            guid = settings.getString(DEVICE_GUID, null);
            // When no fetch time is stored, the default 0 makes the duration the whole epoch time,
            // which forces a fetch.
            long duration = now - settings.getLong(POST_GUID_TIME, 0);
            if (TextUtils.isEmpty(guid) || duration >= TIMESTAMP_OF_A_WEEK) {
                guid = postGuid(tempMDMac, tempMDdeviceID, tempMDimei);
                // A failed post returns "" for this call and leaves the stored GUID and time
                // unchanged, so later calls try again.
                if (!guid.isEmpty()) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(DEVICE_GUID, guid);
                    editor.putLong(POST_GUID_TIME, now);
                    editor.commit();
                }
            }
        }
        return guid;
    }

    private String postGuid(String MD5mac, String MD5deviceID, String MD5imei) {

        // The request body is {"mobile":{"m":mac,"d":deviceId,"i":imei}}; the reply must be JSON
        // carrying a "guid" string.
        JSONObject param = new JSONObject();
        JSONObject appDataObj = new JSONObject();
        try {
            // 将请求参数包含到POST请求中
            param.put(DEVICE_MAC_MD5, MD5mac);
            param.put(DEVICE_ID_MD5, MD5deviceID);
            param.put(DEVICE_IMEI_MD5, MD5imei);
            appDataObj.put(DATA_SOURCE_TYPE, param);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String result = "";
        HttpClient client = null;
        BufferedReader rd = null;
        try {
            // A new client is made for each call, and its connection manager is shut down in
            // finally to release its sockets.
            client = new DefaultHttpClient();
            String uri = "http://uid.stats.example:18080/mobile/";
            HttpPost post = new HttpPost(uri);
            StringEntity se = new StringEntity(appDataObj.toString());
            post.setEntity(se);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            HttpResponse response = client.execute(post);
            // 处理响应
            String line;
            // Lines are joined without separators, which JSON parsing tolerates; a network or read
            // failure returns "" before parsing.
            rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException ignored) {
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        try {
            // Parsing runs after the connection is closed because the whole body is already in sb.
            // A missing "guid" or an unparseable body leaves result as "".
            JSONObject response = new JSONObject(sb.toString());
            result = response.getString(DEVICE_GUID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
