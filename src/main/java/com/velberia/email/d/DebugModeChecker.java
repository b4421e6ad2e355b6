/*
 * Reports debug mode when the app channel is exactly "DEBUG" (case-sensitive), or is null or
 * empty.
 */
package com.velberia.email.d;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.statistics.AppInfo;

public class DebugModeChecker {
    public static boolean isDebugMode(Context context) {
        String channel = AppInfo.getInstance(context).getChannel();
        return "DEBUG".equals(channel) || TextUtils.isEmpty(channel);
    }
}
