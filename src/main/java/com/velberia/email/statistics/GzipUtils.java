/*
 * Gzips a string's default-charset bytes and returns them as a String decoded with ISO-8859-1, one
 * char per byte, so getBytes("ISO-8859-1") recovers the compressed bytes; null or empty input
 * comes back unchanged.
 */
package com.velberia.email.statistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static String gzipCompress(String pStr) throws IOException {
        String targetStr = pStr;
        if (pStr != null && pStr.length() != 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(pStr.getBytes());
            gos.close();

            targetStr = baos.toString("ISO-8859-1");
        }
        return targetStr;
    }
}
