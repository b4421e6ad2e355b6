/*
 * Adds a device id to AppInfo's facts and keeps its own singleton. The id is read from the "xieyi"
 * preferences file. Otherwise it is taken from ANDROID_ID or, when that is unusable, generated,
 * then stored so later calls and later launches see the same value.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.os.Build;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdInfo extends AppInfo {

    private DeviceIdInfo(Context context) {
        super(context);
    }

    public String getDeviceId() {
        // The id is cached in the inherited field; an empty value triggers another read.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readDeviceId(appContext);
        }
        return deviceId;
    }

    private static String readDeviceId(Context context) {
        // The same "xieyi" file also holds the download id and state that DownloadCompleteReceiver
        // reads.
        SharedPreferences settings = context.getSharedPreferences("xieyi", context.MODE_PRIVATE);

        String deviceId = settings.getString("deviceid", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (isInvalidAndroidId(deviceId)) {
                deviceId = generateId();
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceid", deviceId);
            // commit() writes synchronously, so the id is saved before it is returned.
            editor.commit();
        }
        return deviceId;
    }

    /**
     * The device details sent with a feedback message: signature, Android release, SDK level,
     * network type and language, joined by "|".
     */
    public String getExtraInfo() {
        return getDeviceSignature() + "|" + Build.VERSION.RELEASE + "|" + getSdkVersion() + "|"
                + getNetworkType2(appContext) + "|" + getLanguage2();
    }

    /** "pad" on a screen of 600dp or more in its smaller side, else "phone". */
    public String getDeviceType() {
        return appContext.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "pad" : "phone";
    }

    protected static volatile DeviceIdInfo deviceIdInstance;
    /**
     * Only this getter returns an object that has getDeviceId, getExtraInfo and getDeviceType.
     */
    public static DeviceIdInfo getDeviceIdInstance(Context context) {
        if (deviceIdInstance == null) {
            synchronized (DeviceIdInfo.class) {
                if (deviceIdInstance == null) {
                    deviceIdInstance = new DeviceIdInfo(context);
                }
            }
        }
        return deviceIdInstance;
    }
}
