/*
 * Static helpers that report whether Wi-Fi is connected, treat the app as a debug build based on
 * its channel name, and compute lowercase hex digests of files. Both digest overloads pass their
 * files to digestInternal, which streams them into one MessageDigest in array order. toHexString
 * then turns the resulting bytes into text, and any failure yields null instead of an exception.
 */
package com.velberia.email.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.velberia.email.statistics.AppDeviceInfoBasic;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {

    private static final String TAG = "Utility";

    /**
     * 判断当前手机是联网（Wifi）
     */
    public static boolean isWifiAvailable(Context context) {
        boolean result = true;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWiFiNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A null NetworkInfo, meaning there is no Wi-Fi network type, counts as unavailable, and
        // so does any state other than CONNECTED, such as CONNECTING.
        if (mWiFiNetworkInfo != null) {
            if (mWiFiNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 是否debug版本
     */
    public static boolean isDebug(Context context){
        AppDeviceInfoBasic appDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(context);
        String channel = appDeviceInfoBasic.getAppChannelName();

        // A null or empty channel name is also treated as a debug build.
        return "DEBUG".equals(channel) || TextUtils.isEmpty(channel);
    }

    /**
     * 摘要计算
     * @param algorithm
     *      摘要算法 MD5 SHA256 SHA1
     * @param file
     *      目标文件
     * @return
     *      摘要值（小写）
     */
    public static String digest(String algorithm, File file) {
        byte[] digest = digestInternal(algorithm, new File[]{file});
        return digest == null ? null : toHexString(digest);
    }

    /**
     * 摘要计算（可用于计算一个文件夹下所有文件的摘要）
     * @param algorithm
     *      摘要算法 MD5 SHA256 SHA1
     * @param files
     *      目标文件
     * @return
     *      摘要值（小写）
     */
    public static String digest(String algorithm, File[] files) {
        // The files are hashed as one concatenated stream, so reordering them changes the result.
        // An empty array yields the digest of empty input.
        byte[] digest = digestInternal(algorithm, files);
        return digest == null ? null : toHexString(digest);
    }

    private static byte[] digestInternal(String algorithm, File[] files) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The 128 KiB buffer is reused for every file.
            byte[] buffer = new byte[1024 * 128];
            for (File file : files) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int read;
                    while ((read = fis.read(buffer)) > 0) {
                        digest.update(buffer, 0, read);
                    }
                } finally {
                    // fis stays null when opening fails. A failed close is only printed, so the
                    // digest still completes.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "digest internal error", e);
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "digest internal error", e);
        } catch (IOException e) {
            LogUtils.e(TAG, "digest internal error", e);
        }
        return null;
    }

    private static String toHexString(byte[] digest) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexChars = new char[digest.length * 2];

        for (int i = 0; i < digest.length; i++) {
            // The byte is sign-extended, so the mask isolates each nibble. For example, 0xAB (-85)
            // becomes 0xFFFFFFAB, which gives 'a' from the high nibble and 'b' from the low one.
            int byteValue = digest[i];
            hexChars[i * 2] = hexDigits[byteValue >>> 4 & 0xf];
            hexChars[i * 2 + 1] = hexDigits[byteValue & 0xf];
        }
        return new String(hexChars);
    }

}
