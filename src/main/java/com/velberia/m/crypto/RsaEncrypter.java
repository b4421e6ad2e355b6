/*
 * Wraps RsaCipher.encryptWithPublicKey so callers get null instead of an exception: null data or a
 * null key skips encryption, and any failure, such as a bad key or oversized data, is logged and
 * returns null.
 */
package com.velberia.m.crypto;

import com.velberia.m.event.util.Logger;

public class RsaEncrypter {

    public static byte[] encryptSafely(final byte[]
                                               dataBytes,
                                       final byte[] keyBytes) {
        byte[] resultBytes = null;
        if (dataBytes != null && keyBytes != null) {
            try {
                resultBytes = RsaCipher.encryptWithPublicKey(dataBytes, keyBytes);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }

        return resultBytes;
    }

}
