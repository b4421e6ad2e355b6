package com.velberia.mail.device.encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the device id for request headers, where it stands between "," and "=" separators: URL
 * safe Base64 of its UTF-8 bytes, without padding or line breaks. A null id gives "".
 */
public class DeviceIdEncoder {

    public static String encode(String deviceId) {
        if (deviceId == null) {
            return "";
        }
        return Base64.encodeToString(deviceId.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
