/*
 * Keeps one shared holder, built from the application context, that reads and caches a device id,
 * app version name and "channel" meta-data value on first use. The device id comes first from
 * private preferences, then from ANDROID_ID, and otherwise from a time-and-random generator.
 * Whichever id is chosen is written back to preferences so later launches reuse it. Version name
 * and channel are read from the package manager once and kept in fields.
 */
package com.velberia.email.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;

public class DeviceInfo {

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile DeviceInfo instance;

    private Context appContext;
    private String deviceId;
    private String versionName;
    private String channel;

    private DeviceInfo(Context context) {
        // The singleton keeps the application-wide context, not the component passed in.
        appContext = context.getApplicationContext();
    }


    /**
     * Return the device id, loading it on first use.
     *
     * @return device id
     */
    public String getDeviceId() {
        // Only a null or empty cached value triggers a load; afterwards the same id is returned
        // for the instance's life.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = loadDeviceId(appContext);
        }
        return deviceId;
    }

    private static String loadDeviceId(Context context){
        SharedPreferences prefs = context.getSharedPreferences("xieyi", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceid", null);
        // A stored id always wins; ANDROID_ID is consulted only when nothing is stored, and the
        // result is saved with a synchronous commit before returning.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (isInvalidId(deviceId)) {
                deviceId = DeviceInfo.generateDeviceId();
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("deviceid", deviceId);
            editor.commit();
        }
        return deviceId;
    }

    /**
     * Return the instance of DeviceInfo
     *
     * @return DeviceInfo instance
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Description: Gets the current application version name
     * @return
     */
    public String getVersionName() {
        // If the lookup throws, versionName stays null, so the next call tries again.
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

    /**
     * Description: Gets the "channel" meta-data of the application, or an empty string on failure
     * @return
     */
    public String getChannel() {
        if (channel == null) {
            try {
                ApplicationInfo appInfo = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                // A missing meta-data bundle throws here, and the catch caches an empty string so
                // the lookup is not repeated.
                channel = appInfo.metaData.getString("channel");
            } catch (Exception e) {
                channel = "";
            }
        }
        return channel;
    }

    /**
     * Description: Generate a new device id
     * @return
     */
    protected static String generateDeviceId() {
        // With a clock value of 255 ms this gives "ranff" plus two random characters, such as
        // "ranff3k".
        return "ran" + Long.toHexString(System.currentTimeMillis()) + randomString(2);
    }

    /**
     * Generate a random string.
     *
     * @param length
     * @return
     */
    public static String randomString(int length) {
        final String template = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        // Each position picks one of the 36 template characters independently; a length of zero or
        // less gives an empty string.
        for (int i = 0, n = template.length(); i < length; i++) {
            buffer.append(template.charAt(random.nextInt(n)));
        }
        return buffer.toString();
    }

    /**
     * Return: True if the id is invaild.
     * Description: Detect if the deviceId is valid
     * @param id
     * @return
     */
    protected static boolean isInvalidId(String id) {
        // Null, empty, or this one fixed value counts as invalid and makes loadDeviceId generate
        // an id instead.
        return TextUtils.isEmpty(id) || id.equals("9774d56d682e549c");
    }

    /**
     * Description:获取系统版本
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
