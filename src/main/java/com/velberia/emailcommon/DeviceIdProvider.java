package com.velberia.emailcommon;

import android.content.Context;

import com.velberia.email.device.DeviceInfo;

/**
 * The id this install reports to push and statistics services.
 */
public class DeviceIdProvider {

    public static String getDeviceId(Context context) throws java.io.IOException {
        return DeviceInfo.getInstance(context).getDeviceId();
    }
}
