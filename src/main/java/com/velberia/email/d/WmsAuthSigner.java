/*
 * Builds HMAC-SHA256 Authorization headers for WMS1 or WMS2 requests. Header values are sorted by
 * key and concatenated. They are then joined with the method, the date, an optional payload and,
 * for WMS2, the user name and password into a pipe-separated string. That string is signed with a
 * fixed key and rendered as lowercase hex, and buildAuthorization prefixes the scheme and a fixed
 * access key. The public getSignedHeaders methods stamp one GMT date and return it both as the
 * Date header and inside the signature.
 */
package com.velberia.email.d;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * WMS签名工具类
 */

public class WmsAuthSigner {

    /**
     * Locale.US keeps day and month names in English whatever the device locale; the pattern ends
     * in a space after GMT, which trim removes.
     */
    private static String formatGmtDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT' ", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("GMT");
        simpleDateFormat.setTimeZone(tz);
        simpleDateFormat.format(new Date());
        return simpleDateFormat.format(new Date()).trim();
    }

    /**
     * 对header中的参数进行按字典顺序排序，并拼接成一个字符串。sort(HEADER):V1V2V3
     */
    private static String joinSortedValues(Map<String, String> headerParams) {
        // Only values enter the result, ordered by sorted key, and the keys themselves are
        // dropped, so {b=2, a=1} gives "12". A null map returns null, which buildStringToSign
        // treats like empty and skips.
        StringBuffer canonicalHeader = new StringBuffer();
        if (headerParams != null) {

            Map<String, String> tempMap = new HashMap<String, String>();
            tempMap.putAll(headerParams);

            Set<String> headerKeyset = headerParams.keySet();
            List<String> headerKeys = new ArrayList<String>(headerKeyset);
            Collections.sort(headerKeys);

            for (int i = 0; i < headerKeys.size(); i++) {
                String key = headerKeys.get(i);
                String value = headerParams.get(key);

                canonicalHeader.append(value);
            }

            return canonicalHeader.toString();
        }
        return null;
    }

    /**
     * Method and date are always present. Example: GET, WMS2, date D, header "12", empty payload,
     * user u, password p gives "GET|D|12|u|p". Under WMS1 the user fields are left out. wmsVer
     * must be non-null here.
     */
    private static String buildStringToSign(String method, String wmsVer, String date, String header, String payload, String userName, String passWord) {
        StringBuffer obtainBeforeEncrypt = new StringBuffer();
        obtainBeforeEncrypt.append(method).append("|").append(date);

        if (!TextUtils.isEmpty(header))
            obtainBeforeEncrypt.append("|").append(header);

        if (!TextUtils.isEmpty(payload))
            obtainBeforeEncrypt.append("|").append(payload);

        if (wmsVer.equalsIgnoreCase("WMS2") && !TextUtils.isEmpty(userName))
            obtainBeforeEncrypt.append("|").append(userName).append("|").append(passWord);

        return obtainBeforeEncrypt.toString();
    }

    private static String signCanonical(String method, String wmsVer, String date, String header, String payload, String userName, String passWord) {
        //HMAC-SHA256加密
        String encryValue = computeHmacHex("YOUR_WMS_SECRET_KEY", buildStringToSign(method, wmsVer, date, header, payload, userName, passWord));
        return encryValue;
    }

    /**
     * The result has the form "<scheme> <access key>:<signature>", with ":user:password" added for
     * WMS2 when a user name is given. An unrecognised wmsVer leaves the scheme empty, so the value
     * starts with a space.
     */
    private static String buildAuthorization(String method, String wmsVer, String date, String header, String payload, String userName, String passWord) {

        String encryValue = signCanonical(method, wmsVer, date, header, payload, userName, passWord);

        StringBuffer sb = new StringBuffer();

        //设置 WMS-ID
        if ("WMS2".equalsIgnoreCase(wmsVer)) {
            sb.append("WMS2");
        } else if ("WMS1".equalsIgnoreCase(wmsVer)) {
            sb.append("WMS1");
        }

        sb.append(" ");

        //设置 WMS-Key
        sb.append("YOUR_WMS_ACCESS_KEY");
        sb.append(":");


        //拼 sign
        sb.append(encryValue);

        if ("WMS2".equalsIgnoreCase(wmsVer) && !TextUtils.isEmpty(userName)) {
            sb.append(":");
            sb.append(userName);
            sb.append(":");
            sb.append(passWord);
        }

        return sb.toString();
    }

    public static String getAuthorization(String method, String wmsVer, String date, Map<String, String> header, String userName, String passWord) {

        String canHeader = joinSortedValues(header);

        // Passing an empty payload means no payload segment enters the signed string, unlike
        // getFullAuthorization.
        String encryValue = buildAuthorization(method, wmsVer, date, canHeader, "", userName, passWord);
        return encryValue;
    }

    public static String getFullAuthorization(String method, String wmsVer, String date, Map<String, String> header, String payload, String userName, String passWord) {
        String canHeader = joinSortedValues(header);

        String partAuth = buildAuthorization(method, wmsVer, date, canHeader, payload, userName, passWord);

        // Copying into a new buffer returns the same text as partAuth.
        StringBuffer sb = new StringBuffer();
        sb.append(partAuth);

        return sb.toString();
    }

    public static Map<String, String> getSignedHeaders(String method, String wmsVer, Map<String, String> header, String payload, String userName, String passWord) {
        // One date serves both the signature and the Date header; reading the clock twice could
        // let them differ across a second boundary.
        String date = getCurrentDate();
        Map<String, String> headers = new HashMap<String, String>();

        String fullAuth = getFullAuthorization(method, wmsVer, date, header, payload, userName, passWord);
        headers.put("Authorization", fullAuth);
        headers.put("Date", date);
        return headers;
    }

    public static Map<String, String> getSignedHeadersSimple(String method, String wmsVer, Map<String, String> header, String userName, String passWord) {
        String date = getCurrentDate();
        Map<String, String> headers = new HashMap<String, String>();

        String partAuth = getAuthorization(method, wmsVer, date, header, userName, passWord);
        headers.put("Authorization", partAuth);
        headers.put("Date", date);
        return headers;
    }

    public static String getCurrentDate() {
        return formatGmtDate();
    }

    //动态编码实现HMAC——SHA256算法
    private static String computeHmacHex(String secretKey, String text) {
        // getBytes without a charset uses the platform default encoding, so the signature of
        // non-ASCII text depends on it.
        byte[] secret = secretKey.getBytes();
        byte[] data = text.getBytes();
        String encrypted = computeHmacSha256(data, secret);
        // bytesToHex returns uppercase, so lowercasing here gives the final lowercase hex
        // signature.
        return encrypted.toLowerCase();
    }

    //动态编码实现HMAC——SHA256算法
    private static String computeHmacSha256(byte[] data, byte[] key) {
        SecretKeySpec signingKey;
        try {
            signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            // SHA-256 gives a 32-byte digest, so the hex signature is 64 characters.
            byte[] digest = mac.doFinal(data);
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    //将sha-256加密得到的byte[]转换成字符串str
    private static String bytesToHex(byte[] b) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; b != null && i < b.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). A single-digit
            // result such as 5 gets a leading zero and becomes "05", keeping two characters per
            // byte.
            String hexString = Integer.toHexString(0x00FF & b[i]);
            if (hexString.length() == 1)
                result.append('0');
            result.append(hexString);
        }

        return result.toString().toUpperCase();
    }

}
