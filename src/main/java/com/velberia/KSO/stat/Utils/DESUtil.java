/*
 * Static helpers for MD5 hashing and for day-start timestamps. getStringMD5String hashes the UTF-8
 * bytes and maps each half-byte through the md5Chars table. The date helpers format a time as
 * yyyy-MM-dd in the default time zone and read it back at 00:00:00 to get that midnight's epoch
 * millis.
 */
package com.velberia.KSO.stat.Utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DESUtil {
    private static char[] md5Chars = new char[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};

    /**
     * The 16-byte digest becomes 32 characters, high half-byte first: a byte 0xA5 gives table
     * indices 10 then 5. Returns null if MD5 is unavailable; a null src throws
     * NullPointerException.
     */
    public static String getStringMD5String(String src) {
        String md5Value = null;
        byte[] srcBytes = src.getBytes(Charset.forName("utf-8"));

        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5Digest.digest(srcBytes);
            int l = md5Bytes.length;
            char[] out = new char[l << 1];
            int i = 0;

            for(int j = 0; i < l; ++i) {
                // Masking with 240 before the unsigned shift keeps the index in 0..15 for negative
                // bytes: (byte)0xA5 is -91, & 240 is 160, and >>> 4 is 10.
                out[j++] = md5Chars[(240 & md5Bytes[i]) >>> 4];
                out[j++] = md5Chars[15 & md5Bytes[i]];
            }

            md5Value = new String(out);
            return md5Value;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return md5Value;
        }
    }

    private static SimpleDateFormat getDateFormat() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static SimpleDateFormat getDateAndTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static String getTodayTimestampString() {
        // Returns today's local midnight as a millisecond string by formatting and parsing back; a
        // parse failure yields "".
        Date date = new Date(System.currentTimeMillis());
        String dateStr = getDateFormat().format(date);
        return convertDateStringToDateTimestampString(dateStr);
    }

    public static String getTodayDateString() {
        java.util.Date date = new java.util.Date();
        String dateStr = getDateFormat().format(date);
        return dateStr;
    }

    public static long convertTimestampToDateTimestamp(long timestamp) {
        // Timestamp.valueOf reads the string in the default time zone, so a timestamp at 15:30
        // local becomes 00:00 local on the same day.
        String dateString = getDateFormat().format(Long.valueOf(timestamp)) + " " + "00:00:00";
        return java.sql.Timestamp.valueOf(dateString).getTime();
    }

    public static String convertDateStringToDateTimestampString(String dateStr) {
        String timestampStr = "";

        try {
            java.util.Date date = getDateAndTimeFormat().parse(dateStr + " " + "00:00:00");
            timestampStr = String.valueOf(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestampStr;
    }
}
