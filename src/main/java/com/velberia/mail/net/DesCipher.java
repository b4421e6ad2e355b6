/*
 * Decrypts byte arrays with DES, taking the key as a Base64 string, and rethrows any failure
 * without wrapping it.
 */
package com.velberia.mail.net;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesCipher {

    private static Key toKey(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer are
        // given.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        return secretKey;
    }

    /**
     * encKey is the ciphertext; Cipher.getInstance("DES") uses the provider's default mode and
     * padding, so the data must have been encrypted with the same defaults.
     */
    public static byte[] decryptWithKey(byte[] encKey, String key) {
        try {
            Key k = toKey(decodeBytes(key));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, k);
            return cipher.doFinal(encKey);
        } catch (Throwable thr) {
            // sneakyThrow itself throws, so this throw is never reached and only lets the method
            // compile without a return.
            throw sneakyThrow(thr);
        }
    }

    public static byte[] decodeBytes(String base64String) {
        return new Base64().decode(base64String);
    }

    // Passes checked exceptions on to the caller without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thr) throws E {
        // The cast is unchecked and erased, so the original exception object is thrown unchanged.
        throw (E) thr;
    }
}
