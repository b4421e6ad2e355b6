/*
 * Encrypts and decrypts strings through DESCoder with the key from getKey(), and builds salted MD5
 * hex digests. encode passes the text's bytes through DESCoder.encrypt and then
 * DESCoder.encryptBASE64. decode reverses those steps, but only when its optional md5 argument
 * matches the salted MD5 of the ciphertext, which is the value encodeMd5 returns for that
 * ciphertext. Each public method catches its exceptions and returns a fallback string instead of
 * throwing.
 */
package com.velberia.mail.classification.Utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
* 提供DES加密，MD5的实现工具类
* */
public class DESUtil {
    /**
     * Lowercase hex digits, indexed by a nibble value from 0 to 15.
     */
    private static char md5Chars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    /**
     * Returns the decrypted text. It returns the input code unchanged when md5 is given and does
     * not match, or when any step throws. A null md5 skips the check.
     */
    public static String decode(String code, String md5) {
        String bac = code;
        try {
            // The check hashes the ciphertext with the tag appended, so md5 must come from
            // encodeMd5 on this same ciphertext. Case of the hex letters is ignored.
            String md5Value = getStringMD5String(code + getTag());
            if (md5 == null || md5Value.equalsIgnoreCase(md5)) {
                byte[] oriCodeArr = DESCoder.decryptBASE64(code);
                byte[] deCodeArr = DESCoder.decrypt(oriCodeArr, getKey());
                // Bytes become text in the platform default charset, the same charset encode uses
                // in getBytes.
                bac = new String(deCodeArr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bac;
    }

    public static String encode(String code) {
        // Callers get this empty string if encryption throws.
        String bac = "";

        try {
            byte[] plainBytes = code.getBytes();
            byte[] enCodeArr = DESCoder.encrypt(plainBytes, getKey());
            String enCode = DESCoder.encryptBASE64(enCodeArr);
            bac = enCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bac;
    }

    public static String encodeMd5(String code) {
        String bac = "";

        try {
            bac = getStringMD5String(code + getTag());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bac;
    }

    public static String getStringMD5String(String data) {
        byte[] b1Data = data.getBytes(Charset.forName("utf-8"));
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] b2Data = digester.digest(b1Data);
            int size = b2Data.length;
            char chars[] = new char[size * 2];
            int spot = 0;
            for (int i = 0; i < size; i++) {
                byte b = b2Data[i];
                // Masking with 0xF0 before the unsigned shift keeps the index in 0..15 even for
                // negative bytes; e.g. byte -1 (0xFF) gives 15 and 15, so "ff". A 16-byte MD5
                // digest becomes 32 characters.
                chars[spot++] = md5Chars[(b & 0xF0) >>> 4];
                chars[spot++] = md5Chars[b & 0x0F];
            }

            String spareChar = new String(chars);
            return spareChar;
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    public static String getKey() {
        return "DES_KEY_PLACEHOLDER";
    }

    public static String getTag() {
        return "MD5_SALT_PLACEHOLDER";
    }

}
