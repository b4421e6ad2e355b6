/*
 * Encrypts, decrypts and signs strings using a DES key and a salt from the two getters at the
 * bottom. A signature is the lowercase MD5 hex of the text plus the salt. decryptIfValid checks
 * that signature before hex-decoding and decrypting. Failures are printed, not thrown.
 */
package com.velberia.email.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
    public SignatureUtil() {
    }

    /**
     * Returns the input unchanged when the signature does not match or any step throws, because
     * the finally block returns whatever `encrypted` holds at that point.
     */
    public static String decryptIfValid(String encrypted, String signature) {
        try {
            String e = md5Hex(encrypted + getSalt());
            if(signature == null || e.equalsIgnoreCase(signature)) {
                byte[] cipherBytes = DesCipher.hexToBytes(encrypted);
                byte[] clearBytes = DesCipher.decrypt(cipherBytes, getSecretKey());
                encrypted = new String(clearBytes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return encrypted;
        }
    }

    /**
     * Runs DesCipher.encrypt on the platform-default bytes and hex-encodes the result, returning
     * "" on failure.
     */
    public static String decrypt(String plainText) {
        String cipherText = "";

        try {
            byte[] e = DesCipher.encrypt(plainText.getBytes(), getSecretKey());
            cipherText = DesCipher.bytesToHex(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cipherText;
    }

    /**
     * Returns "" rather than null when hashing throws.
     */
    public static String sign(String encrypted) {
        String sign = "";

        try {
            sign = md5Hex(encrypted + getSalt());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sign;
    }

    private static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null if MD5 is unavailable; otherwise 32 lowercase hex chars, two per digest byte.
     */
    public static String md5Hex(String s) {
        String mdString = null;
        byte[] bytes = s.getBytes(Charset.forName("utf-8"));

        try {
            byte[] e = MessageDigest.getInstance("MD5").digest(bytes);
            char[] mds = new char[e.length << 1];
            int k = 0;

            for(int i = 0; i < e.length; ++i) {
                byte b = e[i];
                // The mask with 15 removes the sign extension, so byte 0xAB (-85) gives index 10
                // ('a') here and 11 ('b') on the next line.
                mds[k++] = HEX_DIGITS[b >>> 4 & 15];
                mds[k++] = HEX_DIGITS[b & 15];
            }

            mdString = new String(mds);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        return mdString;
    }

    public static String getSecretKey() {
        return "YOUR_DES_KEY";
    }

    public static String getSalt() {
        return "YOUR_SALT";
    }
}
