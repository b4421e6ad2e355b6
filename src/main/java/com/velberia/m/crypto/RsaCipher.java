/*
 * Encrypts a byte array in a single doFinal call with RSA/ECB/PKCS1Padding, using an RSA public
 * key supplied as X.509-encoded bytes.
 */
package com.velberia.m.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RsaCipher {

    public static byte[] encryptWithPublicKey(final byte[] dataBytes,
                                              final byte[] keyBytes)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        // Unparseable key bytes raise InvalidKeySpecException. Input may be at most the modulus
        // size minus 11 bytes, so a 2048-bit key takes no more than 245 bytes, and longer data
        // throws IllegalBlockSizeException.
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        final PublicKey pubKey = keyFactory.generatePublic(keySpec);
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        final byte[] resultBytes = cipher.doFinal(dataBytes);
        return resultBytes;
    }
}
