/*
 * Provides one shared instance that checks for, hashes, locates and deletes a plugin archive file.
 * getInstance builds it lazily with double-checked locking on a volatile field. The constructor
 * creates a BackgroundHandlerThread, and deleteFile posts its work there so removal runs off the
 * caller's thread. getFileMD5 streams the file through MessageDigest and returns a 32-digit
 * lowercase hex string, or an empty string when the path is missing, is not a regular file, or
 * reading fails.
 */
package com.velberia.pdf.utils;

import com.velberia.pdf.update.BackgroundHandlerThread;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class PDFPluginFileUtils{

    public BackgroundHandlerThread backThread;
    /**
     * Volatile so a thread passing the unlocked null check sees a fully constructed instance.
     */
    private volatile static PDFPluginFileUtils singleton = null;

    private PDFPluginFileUtils() {
        backThread = new BackgroundHandlerThread("Plugin backThread");
    }

    public static PDFPluginFileUtils getInstance() {
        if(singleton == null) {
            synchronized(PDFPluginFileUtils.class) {
                // Checked again under the lock so two threads racing past the first check cannot
                // both construct an instance.
                if(singleton == null) {
                    singleton = new PDFPluginFileUtils();
                }
            }
        }
        return singleton;
    }

    public boolean hasPluginFile(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public String getFileMD5(String pathName) {
        File file = new File(pathName);
        String md5 = "";
        if (!file.exists()) {
            return md5;
        }
        if (!file.isFile()) {
            return md5;
        }
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Only the len bytes actually read are fed to the digest; -1 marks end of stream.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the value non-negative, but toString(16) drops leading zeros, so a
            // digest whose first byte is 0x0a yields 31 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return fillMD5(bigInt.toString(16));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    public String fillMD5(String md5) {
        // Prepends one zero per call until the length is 32, e.g. a 30-character string takes two
        // more calls and gains "00".
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }

    public void deleteFile(final String path) {
        // Deletion happens later on the background thread, so the file may still exist when this
        // method returns.
        if(backThread != null){
            backThread.post(new Runnable() {
                @Override
                public void run() {
                    File file = new File(path);
                    if(file.exists() && file.isFile()){
                        file.delete();
                    }
                }
            });
        }
    }

    public String getPDFPlugFilePath(Context context){
        // Places the archive in the app-specific Downloads directory on external storage.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/PDFPlugin.zip";
        return path;
    }
}
