/*
 * Converts byte arrays to and from standard Base64 text with '=' padding, using only the constant
 * alphabet and no other shared state. encode packs each 3 input bytes into 24 bits and emits four
 * 6-bit alphabet characters, then writes a padded group for 1 or 2 leftover bytes. decode collects
 * bytes in an in-memory stream filled by decodeInto, which maps each character through decodeChar
 * and stops at the first padded group.
 */
package com.velberia.KSO.stat.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    private static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte data[]) {
        int size = data.length;
        // Initial capacity estimate
        int out_size = size * 3 / 2;
        StringBuffer out = new StringBuffer(out_size);
        int ip = 0;
        // The loop runs while at least 3 bytes remain, and the leftover count picks the tail
        // branch. For size 5, ip_end is 2, one pass leaves ip at 3 = ip_end+1, so two bytes
        // remain. For size 4, ip ends at 3 = ip_end+2, so one byte remains. For size 0, neither
        // branch matches and "" is returned.
        int ip_end = size - 3;

        // Process 24-bit (3 byte) chunks
        while (ip <= ip_end) {
            //Got 3 bytes => 24 bits, packed into the low 24 bits of i

            int i = (data[ip++] & 0xFF) << 16;
            // Masking with 0xFF keeps a negative byte such as 0x80 from sign-extending into the
            // higher bits before it is OR-ed in.
            i |= (data[ip++] & 0xFF) << 8;
            i |= (data[ip++] & 0xFF);

            out.append(alphabet[(i >> 18) & 0x3F]);
            out.append(alphabet[(i >> 12) & 0x3F]);
            out.append(alphabet[(i >> 6) & 0x3F]);
            out.append(alphabet[i & 0x3F]);
        }

        //Two bytes left
        if (ip == ip_end + 1) {
            //left-shift by 16 bits and left-shift by 8 bits to make room for next byte that's not there
            int i = (data[ip++] & 0xFF) << 16;
            i |= (data[ip++] & 0xFF) << 8;

            out.append(alphabet[(i >> 18) & 0x3F]);
            out.append(alphabet[(i >> 12) & 0x3F]);
            // The third character carries the low 4 bits of the second byte, shifted left, with
            // zeros filling its two low bits.
            out.append(alphabet[(i >> 6) & 0x3F]);
            out.append("=");
        }

        //One byte left
        else if (ip == ip_end + 2) {
            //left-shift by 16 bits to make room for 2 bytes that aren't there
            int i = (data[ip++] & 0xFF) << 16;

            out.append(alphabet[(i >> 18) & 0x3F]);
            out.append(alphabet[(i >> 12) & 0x3F]);
            out.append("==");
        }

        return out.toString();
    }

    /**
     * Maps a character to its 6-bit value: A-Z give 0-25, a-z give 26-51, digits give 52-61, '+'
     * gives 62 and '/' gives 63. '=' gives 0, so a padded group still sums cleanly. Any other
     * character throws RuntimeException.
     */
    private static int decodeChar(char c) {
        int i;
        if (c >= 'A' && c <= 'Z')
            i = c - 'A';
        else if (c >= 'a' && c <= 'z')
            i = c - 'a' + 26;
        else if (c >= '0' && c <= '9')
            i = c - '0' + 26 + 26;
        else
            switch (c) {
                case '+':
                    i = 62;
                    break;
                case '/':
                    i = 63;
                    break;
                case '=':
                    i = 0;
                    break; //padding
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }

        return i;
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            decodeInto(s, outputStream);
        }catch (IOException e){
            // An IOException from decodeInto surfaces as a RuntimeException without message or
            // cause.
            throw new RuntimeException();
        }

        byte[] output = outputStream.toByteArray();
        try {
            outputStream.close();
        }catch (IOException e){
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return output;
    }

    /**
     * Skips characters at or below space only before each four-character group and then reads four
     * characters unchecked, so a trailing group shorter than four characters makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    private static void decodeInto(String s, OutputStream outputStream) throws IOException {
        int ip = 0;
        int ip_end = s.length();
        while (true) {
            while (ip < ip_end && s.charAt(ip) <= ' ') ip++;
            if (ip == ip_end) break;

            //24 bits will be this
            int i = decodeChar(s.charAt(ip + 0)) << 18;
            i += decodeChar(s.charAt(ip + 1)) << 12;
            i += decodeChar(s.charAt(ip + 2)) << 6;
            i += decodeChar(s.charAt(ip + 3));

            // Stop at padding
            outputStream.write((i >> 16) & 0xFF);
            // For "QQ==", Q is 16, so (i >> 16) & 0xFF is 64 + 1 = 65 and only that one byte is
            // written. Breaking here also ends the whole decode, so any text after the first
            // padded group is ignored.
            if (s.charAt(ip + 2) == '=') break;
            outputStream.write((i >> 8) & 0xFF);
            if (s.charAt(ip + 3) == '=') break;
            outputStream.write(i & 0xFF);

            ip += 4;
        }
    }

}
