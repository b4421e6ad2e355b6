package com.velberia.stats.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.velberia.m.analytics.util.DeviceUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts of the dispatch part's payload header and device report. A null context gives "".
 */
public class DeviceInfo {

    public static String getImei(Context context) {
        return context == null ? "" : DeviceUtils.getImei(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** The Android id. */
    public static String getDeviceId(Context context) {
        return context == null ? "" : DeviceUtils.getAndroidId(context);
    }

    /** An id made once on this install and kept in the SDK's preferences. */
    public static String getGid() {
        String gid = Prefs.getString("stat_gid", "");
        if (gid.length() == 0) {
            gid = UUID.randomUUID().toString().replace("-", "");
            com.velberia.m.event.util.Prefs.putString("stat_gid", gid);
        }
        return gid;
    }

    public static String getAppVersion(Context context) {
        return context == null ? "" : DeviceUtils.getAppVersion(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScreenSize(Context context) {
        return context == null ? "" : DeviceUtils.getScreenSize(context);
    }

    public static String getCarrier(Context context) {
        return context == null ? "" : DeviceUtils.getCarrier(context);
    }

    public static String getCpu() {
        return com.velberia.stat.sdk.util.DeviceUtils.getCpuInfo();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
