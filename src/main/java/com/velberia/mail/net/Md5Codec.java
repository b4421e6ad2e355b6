/*
 * Computes lowercase hex MD5 digests and uses them to gate decryption through DesCipher: a string
 * is decrypted only when the hash of it plus the salt matches the given digest, or when no digest
 * is given.
 */
package com.velberia.mail.net;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Codec {

    /**
     * Returns 32 lowercase hex characters for the UTF-8 bytes of the input, or null only if MD5 is
     * unavailable.
     */
    public static String md5Hex(String orginString)
    {
        // 十六进制字符
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = orginString.getBytes(Charset.forName("utf-8"));
            // 获得MD5摘要算法的 MessageDigest 对象
            final MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            final int j = md.length;
            final char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                final byte digestByte = md[i];
                // The byte is promoted to a signed int, so the mask keeps only the high nibble;
                // 0xAB yields 'a' then 'b'.
                str[k++] = hexDigits[(digestByte >>> 4) & 0xf];
                str[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static String decryptIfValid(String decryptString,String md5String)
    {
        String result = decryptString;
        try{
            String af=md5Hex(decryptString+getSalt());
            // The lowercase hash is uppercased before comparing, so the expected digest must be
            // uppercase hex.
            if(md5String == null || af.toUpperCase().equals(md5String))
            {
                byte[] bytes = DesCipher.decodeBytes(decryptString);
                byte[] decodebytes = DesCipher.decryptWithKey(bytes, getCipherKey());
                String temStringA = new String(decodebytes);
                result = temStringA;
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
        // On a mismatch or any failure, the input comes back unchanged.
        return result;
    }
    
    public static String getSalt()
    {
        return "YOUR_SALT";
    }
    
    public static String getCipherKey(){
        return "YOUR_CIPHER_KEY";
    }
}
