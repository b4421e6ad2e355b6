/*
 * Builds the Authorization header value for archive requests. It joins the host app id, the
 * encoded device id, the current time in milliseconds and, when the account has one, its wpsSid
 * with "|". It signs that text with the host secret through ToastUtils.sign, then writes the parts
 * as comma-separated key=value pairs after a fixed scheme word.
 */
package com.velberia.archive.internet;

import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.device.encoding.DeviceIdEncoder;
import com.velberia.mail.utils.URLMapController;
import com.velberia.wpsaccount.account.AccountManager2;

public class AuthorizationBuilder {
    public static String buildAuthorization() {
        DeviceIdInfo dIdInfo = DeviceIdInfo.getDeviceIdInstance(EmailApplication.getInstance());
        // build authorization string
        String appId = URLMapController.hostAppId();
        String deviceId = DeviceIdEncoder.encode(dIdInfo.getDeviceId());
        String timestamp = String.valueOf(System.currentTimeMillis());
        String wpsWid = AccountManager2.getInstance().account.wpsSid;
        // For example, appId "a", deviceId "d", timestamp "1000" and no sid give "a|d|1000". With
        // sid "s" the text is "s|a|d|1000", and the header gains ",wpssid=s" before the timestamp.
        String sigClear = (TextUtils.isEmpty(wpsWid)) ? appId + "|" + deviceId + "|" + timestamp : wpsWid + "|" + appId + "|" + deviceId + "|" + timestamp;
        String signature = ToastUtils.sign(sigClear, URLMapController.hostSecret());
        StringBuilder sb = new StringBuilder();
        sb.append("WPSMAIL").append(" appId=").append(appId).append(",clientId=").append(deviceId);
        if (!TextUtils.isEmpty(wpsWid)) {
            sb.append(",wpssid=").append(wpsWid);
        }
        sb.append(",")
                .append("timestamp=").append(timestamp)
                .append(",signature=").append(signature);
        return sb.toString();
    }
}
