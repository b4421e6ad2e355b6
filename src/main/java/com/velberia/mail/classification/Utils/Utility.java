/*
 * Detects debug builds from the app channel name, and computes lowercase hex digests of file
 * contents with any MessageDigest algorithm. Both digest overloads call digestInternal. It streams
 * every file through one MessageDigest in array order, so it yields a single digest over their
 * concatenated bytes. toHexString then renders that digest. Any algorithm lookup or I/O failure
 * makes the whole result null.
 */
package com.velberia.mail.classification.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.hotfix.utils.AppDeviceInfoBasic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {
	private static final String TAG = "Utility";
	
	/**
	 * 
	 *功能描述：判断调试包
	 */
	
	public static boolean isDebug(Context con){
		AppDeviceInfoBasic info=AppDeviceInfoBasic.getTheAppDeviceInfoBasic(con);
		String channel=info.getAppChannelName();
		// A build counts as debug when the channel is exactly "DEBUG" or is null or empty.
		if("DEBUG".equals(channel) || TextUtils.isEmpty(channel)){
			return true;
		}
		return false;
	}
	
    public static String digest(final String algorithm, final File file) {
        // Wraps the single file in an array, so it is hashed exactly like a one-element call to
        // the array overload.
        final byte[] result = digestInternal(algorithm, new File[] { file });
        return result == null ? null : toHexString(result);
    }

    public static String digest(final String algorithm, final File[] files) {
        final byte[] result = digestInternal(algorithm, files);
        return result == null ? null : toHexString(result);
    }

    private static byte[] digestInternal(final String algorithm, final File[] files) {
        FileInputStream is = null;
        // One 128 KiB buffer is reused for all files. Only the first len bytes of each read are
        // fed to the digest.
        final byte[] buf = new byte[128 * 1024];
        try {
            final MessageDigest md = MessageDigest.getInstance(algorithm);
            // An empty array skips the loop and returns the digest of no input.
            for (File file : files) {
                is = new FileInputStream(file);
                try {
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        md.update(buf, 0, len);
                    }
                } finally {
                    // Each stream is closed before the next file opens, even when reading throws.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
           LogUtils.e(TAG, "digest internal error", e);
        } catch (FileNotFoundException e) {
        	LogUtils.e(TAG, "digest internal error", e);
        } catch (IOException e) {
        	LogUtils.e(TAG, "digest internal error", e);
        }
        // Reached when the algorithm name is unknown or any file is missing or unreadable. One
        // failing file discards the digest of all the others.
        return null;
    }
	
    private static String toHexString(final byte[] buffer) {
        final char[] hex = 
            new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a','b', 'c', 'd', 'e', 'f'};
        final char[] resultChars = new char[buffer.length * 2]; 
        for (int i = 0; i < buffer.length; i++) { 
            final byte b = buffer[i];
            // The byte is sign-extended, so the mask after the unsigned shift is needed. E.g. 0xA5
            // (-91) shifts to 0x0FFFFFFA and masks to 10, giving 'a'. Its low nibble 5 gives '5',
            // so the result is "a5".
            resultChars[i * 2] = hex[(b >>> 4) & 0x0F]; 
            resultChars[i * 2 + 1] = hex[b & 0x0F];  
        } 
        final String result = new String(resultChars); 
        return result;
    } 
}
