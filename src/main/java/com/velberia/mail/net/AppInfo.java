/*
 * Supplies app and device details for networking code: the version name, a channel tag and a key
 * pair read from the manifest's application meta-data, plus the device brand and model. Values
 * from the package manager are cached once a lookup succeeds, so failed lookups are retried on
 * later calls. One shared instance is built lazily from the application context, and static
 * helpers build fallback device ids for subclasses.
 */
package com.velberia.mail.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Random;

public class AppInfo {

    protected static volatile AppInfo instance;
    /**
     * Static, so the pair is shared by every instance, including subclasses.
     */
    private static String[] appKeys;

    protected Context context;
    private String versionName;
    private String channel;
    protected String deviceId;

    protected AppInfo(Context context) {
        // Keeps the application context instead of the one passed in, so the long-lived singleton
        // holds no shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public String getVersionName() {
        // Null means not yet read or the last lookup failed, so a failure is retried on the next
        // call.
        if (versionName == null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public String getChannel() {
        if (channel == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // A missing meta-data bundle throws and falls back to an empty channel, while a
                // missing key leaves null, so the lookup runs again next time.
                channel = info.metaData.getString("channel");
            } catch (Exception e) {
                channel = "";
            }
        }
        return channel;
    }

    public String[] getAppKeys() {
        if (appKeys == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                final String appKey = info.metaData.getString("appKey");
                final String appSecret = info.metaData.getString("appSecret");
                // Both entries must be non-empty; otherwise appKeys stays null and is re-read on
                // the next call.
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret))
                    appKeys = new String[]{appKey, appSecret};
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return appKeys;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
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

    protected static String generateDeviceId() {
        // For example, a timestamp of 255 ms gives "ranff" followed by two random characters such
        // as "k3".
        return "ran" + Long.toHexString(System.currentTimeMillis())
                + generateRandomString(2);
    }

    public static String generateRandomString(int length) {
        Random random = new Random();
        final StringBuffer buf = new StringBuffer();

        String strTemp = "abcdefghijklmnopqrstuvwxyz0123456789";

        // Each character is drawn uniformly from the 36 lowercase letters and digits; a length of
        // zero or less yields an empty string.
        for(int i = 0; i < length; i++){
            int idx = random.nextInt(strTemp.length());
            buf.append(strTemp.charAt(idx));
        }

        return  buf.toString();
    }

    // Empty ids and the well-known shared emulator/broken-device ANDROID_ID are rejected
    protected static boolean isUnusableId(String deviceid) {
        return TextUtils.isEmpty(deviceid) || deviceid.equals("9774d56d682e549c");
    }
}
