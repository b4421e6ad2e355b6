package com.velberia.archive.util;

import com.velberia.email.logger.LogUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Digests of a file to upload, as the upload url request sends them: the MD5 of the whole file, its
 * CRC32 and the MD5 of its first slice (256 KiB). Each is lowercase hex, or "" when the file can't
 * be read.
 */
public class FileDigest {
    private static final int SLICE_SIZE = 256 * 1024;

    public static String computeMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return DigestUtils.md5Hex(in);
        } catch (IOException e) {
            LogUtils.e("FileDigest", "md5 failed: " + e.getMessage());
            return "";
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static String computeCrc32(File file) {
        CheckedInputStream in = null;
        try {
            in = new CheckedInputStream(new FileInputStream(file), new CRC32());
            IOUtils.copy(in, org.apache.commons.io.output.NullOutputStream.NULL_OUTPUT_STREAM);
            return Long.toHexString(in.getChecksum().getValue());
        } catch (IOException e) {
            LogUtils.e("FileDigest", "crc32 failed: " + e.getMessage());
            return "";
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static String computePartialMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] slice = new byte[(int) Math.min(SLICE_SIZE, file.length())];
            IOUtils.readFully(in, slice);
            return DigestUtils.md5Hex(slice);
        } catch (IOException e) {
            LogUtils.e("FileDigest", "slice md5 failed: " + e.getMessage());
            return "";
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
