/*
 * Pulls a charset value out of a header parameter string, turns URL-safe Base64 text into bytes,
 * and strips the angle brackets around a content id. The methods are static, share no state and
 * can be called in any order.
 */
package com.velberia.email.mail.store;

import android.text.TextUtils;

import com.google.api.client.util.Base64;

public class GmailSearchUtils {
    public static String getCharset(String orig) {
        final String flag = "charset=";
        int ind = orig.indexOf(flag);
        if (ind >= 0) {
            StringBuilder sb = new StringBuilder();
            // Quotes are skipped until the value starts, so charset="utf-8" gives utf-8; spaces
            // are dropped, and a semicolon or a closing quote ends the value.
            for (int i = ind + flag.length(); i < orig.length(); i++) {
                char c = orig.charAt(i);
                if (c == '"') {
                    if (sb.length() > 0) {
                        break;
                    }
                } else if (c == ';') {
                    break;
                } else if (' ' != c) {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
        // No charset= parameter in the string.
        return null;
    }

    public static byte[] decodeToBytes(String urlData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urlData.length(); i++) {
            char c = urlData.charAt(i);
            // Maps the URL-safe '-' and '_' back to '+' and '/' before decoding.
            if (c == '-') {
                sb.append('+');
            } else if (c == '_') {
                sb.append('/');
            } else {
                sb.append(c);
            }
        }
        return Base64.decodeBase64(sb.toString());
    }

    /**
     * Just like <name@domain> got <> removed.
     */
    public static String getContentId(String name) {
        if (!TextUtils.isEmpty(name) && name.startsWith("<") && name.endsWith(">")) {
            return name.substring(1, name.length() - 1);
        }
        // Null, empty or unbracketed input comes back unchanged.
        return name;
    }
}
