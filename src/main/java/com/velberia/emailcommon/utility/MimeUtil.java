/*
 * Decodes a MIME-encoded string, returning an empty string for null or empty input and the input
 * unchanged when decoding throws.
 */
package com.velberia.emailcommon.utility;

import com.velberia.emailcommon.internet.MimeUtility;

public class MimeUtil {

    public static String MimeDecode(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }
        try {
            String decodeName = MimeUtility.decode(str);

            return decodeName;
        } catch (Exception e) {
            return str;
        }

    }
}
