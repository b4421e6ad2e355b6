/*
 * Supplies the crypto steps postAd chains together: AES-256-CBC with a fresh random key, RSA
 * wrapping of that key under an embedded public key, Base64 encoding, AES decryption of the reply,
 * and a SHA-1 hex digest for signing. Encryption and decryption both take the IV from key bytes 8
 * to 23, so passing the same key bytes to aesDecrypt reproduces it. Failures are logged and
 * returned as null, or "" for sha1Hex, rather than thrown.
 */
package com.velberia.email;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdEncrypt {
    /**
     * 随机产生AES密钥,并加密数据
     *
     * @return 返回List<byte[]>:1:加密后的数据,2:AES密钥
     */
    public static ArrayList<byte[]> aesEncrypt(String content) {
        String algorithm = "AES";
        String algorithmProvider = "AES/CBC/PKCS5Padding";
        // A 16-byte IV starting at offset 8 fits inside the 32-byte key that a 256-bit AES key
        // yields.
        int ivStart = 8;
        int ivLength = 16;
        ArrayList<byte[]> rtnArrList = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
            // If the provider rejects 256-bit keys, the exception is caught and the method returns
            // null.
            kgen.init(256, new SecureRandom());
            byte[] secretKey = kgen.generateKey().getEncoded();
            SecretKeySpec key = new SecretKeySpec(secretKey, algorithm);
            Cipher cipher = Cipher.getInstance(algorithmProvider);
            IvParameterSpec iv = new IvParameterSpec(secretKey, ivStart, ivLength);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] byteContent = content.getBytes("utf-8");
            byte[] result = cipher.doFinal(byteContent);
            // The list is created only after doFinal succeeds, so the caller gets both entries or
            // null.
            rtnArrList = new ArrayList<byte[]>();
            rtnArrList.add(result);
            rtnArrList.add(secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnArrList;
    }

    /**
     * aes数据解密
     */
    public static String aesDecrypt(byte[] secretKey, String encryptData) {
        String algorithm = "AES";
        String algorithmProvider = "AES/CBC/PKCS5Padding";
        // These offsets must match aesEncrypt or the IV differs and decryption fails.
        int ivStart = 8;
        int ivLength = 16;
        String result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(secretKey, algorithm);
            Cipher cipher = Cipher.getInstance(algorithmProvider);
            IvParameterSpec iv = new IvParameterSpec(secretKey, ivStart, ivLength);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // A null or non-Base64 reply throws here and ends in a null result.
            byte[] decryptFrom = java.util.Base64.getDecoder().decode(encryptData);
            byte[] dataByte = cipher.doFinal(decryptFrom);
            result = new String(dataByte, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encodeBase64(byte[] src) {
        // Null in gives null out; otherwise the Base64 output is plain ASCII.
        if (src == null) return null;
        String encodeStr = new String(java.util.Base64.getEncoder().encode(src));
        return encodeStr;
    }

    /**
     * Wraps the AES key with the embedded X.509 public key using PKCS#1 v1.5 padding and returns
     * the result in Base64, or null on any failure.
     */
    public static String rsaEncrypt(byte[] aesKey) {
        String rsa_algorithm = "RSA";
        String rsaEncryptAlgorithm = "RSA/ECB/PKCS1PADDING";
        String pKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCc2Vji5t5+1MYl/fD/LKppJfbtLeeys16ujTeE5m5HpHUxDDyl3KIlW/palQEpQ0kXE+WIy3E0gyVLL7M/6nI/cQAsBOL/J2QmgMBwA7yGXvx/mbSSfu0Wl+s9p/3B/MHhyWypBrPgP1J2zOwCCxEnuSQCyZJKZaYAKuLpca0PDQIDAQAB";
        String rtnStr = null;
        try {
            byte[] buffer = java.util.Base64.getDecoder().decode(pKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(rsa_algorithm);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(rsaEncryptAlgorithm);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] output = cipher.doFinal(aesKey);
            rtnStr = new String(java.util.Base64.getEncoder().encode(output));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnStr;
    }

    /**
     * sha1 加密算法
     * <p>
     * return 经过sha1加密的字符串
     */
    public static String sha1Hex(String input) {
        // Produces 40 lowercase hex characters from the UTF-8 bytes, or "" if the digest or
        // encoding is unavailable.
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] result = md.digest(input.getBytes("UTF-8"));
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            Log.e("AdEncrypt sha1Hex", "NoSuchAlgorithmException");
        } catch (UnsupportedEncodingException e) {
            Log.e("AdEncrypt sha1Hex", "UnsupportedEncodingException");
        }
        return "";
    }

    /**
     * Converts input into a hexadecimal string data.
     */
    private static String toHex(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (byte b : data) {
            // For a Byte argument, %x formats the unsigned 8-bit value, so -1 prints as "ff" and
            // 10 as "0a".
            buffer.append(String.format("%02x", b));
        }
        return buffer.toString();
    }
}
