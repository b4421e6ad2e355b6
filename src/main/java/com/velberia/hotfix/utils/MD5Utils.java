/*
 * Computes MD5 digests as 32-character lowercase hex strings from a String, a byte array or a
 * file's contents. The String form encodes with the platform default charset and reuses the
 * byte-array form. The file form reads in 1 KB chunks, so large files need little memory. Each
 * returns null instead of throwing on failure.
 */
package com.velberia.hotfix.utils;

import com.velberia.common.io.MoreCloseables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    private final static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

    public static String hexdigest(String text) {
        try {
            return hexdigest(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String hexdigest(byte bytes[]) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            char[] hexChars = new char[32];
            // Each of the 16 digest bytes yields two chars, high nibble first. For byte 0xA3
            // (-93), >>> 4 on the sign-extended int gives 0x0FFFFFFA, and & 0xF keeps 0xA, so 'a';
            // the low nibble 3 gives '3'.
            for (int i = 0, j = 0; j < 16; j++) {
                byte b = digest[j];
                hexChars[(i++)] = hexDigits[(b >>> 4 & 0xF)];
                hexChars[(i++)] = hexDigits[(b & 0xF)];
            }
            return new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取一个文件的md5值(可处理大文件)
    public static String getMd5FromFile(File file) {
        MessageDigest messageDigest = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            byte[] md = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md.length; i++) {
                int val = (md[i]) & 0xff;
                // toHexString drops leading zeros, so values below 16 are padded: 0x0B becomes
                // "0b". This keeps every result 32 characters long and equal to hexdigest's for
                // the same bytes.
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            MoreCloseables.closeQuietly(in);
        }
        return null;
    }

}
