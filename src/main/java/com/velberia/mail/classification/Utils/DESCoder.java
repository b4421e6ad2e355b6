package com.velberia.mail.classification.Utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption with a text key (its first 8 bytes are the DES key), and the Base64 form the
 * encrypted bytes travel in.
 */
public class DESCoder {
    private static final String ALGORITHM = "DES";

    public static byte[] decryptBASE64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static Key toKey(String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(Charset.forName("utf-8")));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key));
        return cipher.doFinal(data);
    }
}
