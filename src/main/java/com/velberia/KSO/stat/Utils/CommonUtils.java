/*
 * Small static helpers for the stat code: they turn a null string into an empty one and report
 * debug and test mode.
 */
package com.velberia.KSO.stat.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.KSO.stat.KsoStat;

public class CommonUtils {

    private final static String logTag = KsoStat.logTag;

    public static String nullToEmpty(String input) {
        if (input == null) {
            input = "";
        }
        return input;
    }

    /**
     * Debug mode is on when the DeviceInfo channel equals DEBUG in any letter case, or when it is
     * null or empty.
     */
    public static boolean isDebugMode(Context context) {
        String platform = DeviceInfo.getInstance(context).getChannel();
        return "DEBUG".equalsIgnoreCase(platform)
                || TextUtils.isEmpty(platform);
    }

    public static boolean isTestMode() {
        return false;
    }
}
