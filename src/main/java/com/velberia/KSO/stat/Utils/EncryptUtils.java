/*
 * Sets up a two-layer encryption scheme around one static AES key. generateKey must run first,
 * because it fills aesKey with 32 random alphanumeric characters. rsaEncryptKey then encrypts that
 * key with an embedded RSA public key and returns it in Base64. aesEncrypt encrypts content with
 * the same key in AES/CBC mode and also returns Base64. Without generateKey, aesKey is null:
 * rsaEncryptKey catches the resulting NullPointerException and returns null, while aesEncrypt lets
 * it propagate.
 */
package com.velberia.KSO.stat.Utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**加密算法类
 */
public class EncryptUtils {

    /**
     * Shared by all callers and replaced on every generateKey call.
     */
    private static String aesKey;

    public static void generateKey(){
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int len = chars.length();
        int keyLen = 32;
        SecureRandom r = new SecureRandom();
        StringBuilder buffer = new StringBuilder();
        for(int i = 0; i < keyLen; i++)
            buffer.append(chars.charAt(r.nextInt(Integer.MAX_VALUE) % len));
        aesKey = buffer.toString();
    }

    public static String getDataVersion(){
        return "20160328";
    }

    public static String rsaEncryptKey(){
        // Base64 text of an X.509-encoded RSA public key, decoded with Base64Codec before parsing.
        String rsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoSlw+65MknVCJHvoCOEkzKIpCF7Hc6txPT14vV+/N+DdE4LoYLQxXLaWWkVS0KF2/6EG2K9NgLrpwIvucVKK46itqazOH2/ZT7qE5qdEyCuUX22DaMTDFCRkIfaO2BJrAXr1psluJRxHDD+x8mTucu0eiV31InJaUi2x+8x98XlPuc8D6/NOAfRVofNgXxfEQaVwBVc6JzoratLHI6wPbv0gh7xVpSU8iYD8mQG45F/blMrQNxk8XzPIB4zhUu6pwM183175TjixEdp//IJ/hBPBAspllzO0QZ1i3Hqfw3w7sAwJS7l4Z6BvUIKuDy2LY7XqM2yJbRGE7ULaAuiE/wIDAQAB";
        String result = null;
        try{
        	byte[] keyBytes = Base64Codec.decode(rsaPublicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKey key= (RSAPublicKey) factory.generatePublic(keySpec);
            Cipher cipher=Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE,key);
            // Any failure in parsing, cipher setup or encryption is printed and leaves result
            // null.
            byte[] cipherText = cipher.doFinal(aesKey.getBytes());
            result = Base64Codec.encode(cipherText);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * @param content 加密内容
     * @return base64编码的加密输出
     */
     public static String aesEncrypt(String content) {
         String outputStr = null;
         byte[] enCodeFormat = null;
         try {
             // ASCII gives one byte per key character, so a key from generateKey is 32 bytes long.
             enCodeFormat = aesKey.getBytes("ASCII");

             SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
             // A fixed 16-byte IV, matching the AES block size that CBC mode requires.
             byte[]  iv = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
             IvParameterSpec ivps = new IvParameterSpec(iv);

             Cipher cipher= Cipher.getInstance("AES/CBC/PKCS5Padding");
             cipher.init(Cipher.ENCRYPT_MODE, key,ivps);
             // Converts with the platform default charset, so non-ASCII content may encrypt to
             // different bytes on different systems.
             byte[] byteContent = content.getBytes();
             byte[] result = cipher.doFinal(byteContent);
             outputStr = Base64Codec.encode(result);
         } catch (UnsupportedEncodingException | BadPaddingException
                 | IllegalBlockSizeException | NoSuchAlgorithmException
                 | InvalidKeyException | InvalidAlgorithmParameterException
                 | NoSuchPaddingException e) {
             // Only the listed checked exceptions are caught, and each returns null.
             e.printStackTrace();
         }
         return outputStr;

     }




}
