/*
 * Shows the no_wifi_promot toast whenever AppDeviceInfo reports a network type other than "WIFI";
 * any exception from the lookup or toast is swallowed.
 */
package com.velberia.mail.utils;

import android.content.Context;

import com.velberia.email.R;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.emailcommon.utility.Utility;

public class UtilsbyHua {
    public static void showNetworkStatus(Context ctx) {
        try {
            if (!AppDeviceInfo.getNetWorkType(ctx).equals("WIFI")) {
                Utility.showToast(ctx, R.string.no_wifi_promot);
            }
        } catch (Exception ignored) {
        }
    }

}
