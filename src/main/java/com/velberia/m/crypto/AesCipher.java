/*
 * Provides AES encryption helpers, visible only within the crypto package, that go from raw key
 * bytes to a SecretKeySpec and then to a fresh Cipher. encrypt fixes the transformation to
 * AES/ECB/PKCS5Padding, and every checked JCE exception passes up to the caller.
 */
package com.velberia.m.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {

    /**
     * The array length must be a valid AES key size (16, 24 or 32 bytes); a wrong length only
     * fails later, at Cipher.init, with InvalidKeyException.
     */
    public static Key toSecretKey(final byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * PKCS5 padding always adds at least one byte, so the output is the input length rounded up to
     * the next multiple of 16: 20 bytes become 32, and 16 bytes also become 32.
     */
    public static byte[] encrypt(final byte[] dataBytes,
                                 final byte[] keyBytes)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        return encryptWithTransformation(dataBytes, keyBytes, "AES/ECB/PKCS5Padding");
    }

    public static byte[] encryptWithTransformation(final byte[] dataBytes,
                                                   final byte[] keyBytes,
                                                   final String transformation)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        return encryptWithKey(dataBytes, toSecretKey(keyBytes), transformation);
    }

    public static byte[] encryptWithKey(final byte[] dataBytes,
                                        final Key key,
                                        final String transformation)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        // A new Cipher on each call means no Cipher state is shared between calls or threads.
        final Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        final byte[] resultBytes = cipher.doFinal(dataBytes);
        return resultBytes;
    }
}
