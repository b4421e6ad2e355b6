/*
 * Provides a device id that stays the same across app restarts. It is read from private
 * preferences, or on first use taken from ANDROID_ID, replaced by a generated id when unusable,
 * and saved. The id is also cached in the instance, which getInstance2 creates lazily.
 */
package com.velberia.mail.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdInfo extends AppInfo {

    /**
     * Separate from AppInfo.instance, so AppInfo.getInstance never returns this subclass.
     */
    protected static volatile DeviceIdInfo instance3;

    private DeviceIdInfo(
            Context context) {
        super(context);
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readDeviceId(context);
        }
        return deviceId;
    }

    private static String readDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("xieyi", Context.MODE_PRIVATE);
        String deviceid = preferences.getString(
                "deviceid", null);

        if (TextUtils.isEmpty(deviceid)) {
            deviceid = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (isUnusableId(deviceid))
                deviceid = generateDeviceId();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("deviceid", deviceid);
            // commit writes synchronously, so the id is stored before it is returned and later
            // reads find the same value.
            editor.commit();
        }

        return deviceid;
    }

    public static DeviceIdInfo getInstance2(Context context){
        if (instance3 == null){
            synchronized (DeviceIdInfo.class){
                if (instance3 == null) {
                    instance3 = new DeviceIdInfo(context);
                }
            }
        }
        return instance3;
    }
}
