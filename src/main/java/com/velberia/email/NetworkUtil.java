package com.velberia.email;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The network facts an ad request reports about the device.
 */
public class NetworkUtil {

    /** "WIFI", "4G", "3G", "2G", "wap" or "unknown". */
    public static String getNetworkType(Context context) {
        return com.velberia.email.statistics.AppInfo.getNetworkType2(context);
    }

    /** The name of the mobile operator, or "" without one. */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
