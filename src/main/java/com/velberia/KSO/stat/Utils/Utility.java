/*
 * Static helpers for the stats code: mapping a null string to an empty one, checking whether Wi-Fi
 * is connected, and treating the app's channel name as a debug flag.
 */
package com.velberia.KSO.stat.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.velberia.KSO.stat.KsoStat;

public class Utility {

    private static final String TAG = KsoStat.logTag;

    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }

    public static boolean isWifiAvailable(Context context) {
        boolean isAvailable;
        final ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        //获取WIFI状态
        NetworkInfo mWiFiNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, as when the device reports no Wi-Fi network, counts as unavailable.
        if (mWiFiNetworkInfo != null) {
            // Only CONNECTED counts, so a connecting or disconnected Wi-Fi gives false.
            isAvailable = (mWiFiNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
        } else {
            isAvailable = false;
        }
        return isAvailable;
    }

    //判断是否为测试渠道（DEBUG 或为空）
    public static boolean isChannelDebug(Context context) {
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getInstance(context);
        String channel = appDeviceInfo.getAppChannelName();
        // Case is ignored, so "debug" also matches; a null or empty channel also counts as debug.
        return "DEBUG".equalsIgnoreCase(channel) || TextUtils.isEmpty(channel);
    }

    public static boolean isManualDebug(){
        return false;
    }
}
