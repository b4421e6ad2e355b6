package com.velberia.email.crypto.hex;

/**
 * Writes bytes as upper-case hexadecimal, two digits a byte.
 */
public class HexEncoder {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
