/*
 * Helpers for writing a stream to a file on external storage, checking and deleting files, and
 * reading an asset as text. write2SDFromInput is the main path: it makes the directory, creates
 * the file through createFileInSDCard, copies the stream in 4 KB chunks and returns the file, or
 * null on failure. The two-argument isFileExist and deleteFile overloads resolve their path
 * against SDCardRoot, while the one-argument forms use the path as given.
 */
package com.velberia.hotfix.utils;

import android.content.Context;
import android.os.Environment;

import com.velberia.email.logger.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "HotFixDexFileUtils";

    /**
     * External storage root with a trailing separator, read once at class load and used as the
     * prefix for relative paths.
     */
    private static String SDCardRoot = Environment.getExternalStorageDirectory() + File.separator;

    public static File createFileInSDCard(String fileName, String dir) throws IOException {
        File file;
        // If dir is missing, the file goes to a WpsMail folder under the storage root instead;
        // createNewFile's false result for an existing file is ignored, and FileOutputStream later
        // truncates that file.
        if (new File(dir).exists()) {
            file = new File(dir + File.separator + fileName);
        } else {
            file = new File(SDCardRoot + "WpsMail" + File.separator + fileName);
        }
        file.createNewFile();
        return file;
    }

    public static File createSDDir(String dir) {
        File dirFile = new File(dir);
        dirFile.mkdir();
        return dirFile;
    }

    public static boolean isFileExist(String fileName, String path) {
        return isFileExist(SDCardRoot + path + File.separator + fileName);
    }

    public static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    public static boolean deleteFile(String fileName, String path) {
        File file = new File(SDCardRoot + path + File.separator + fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean deleteFile(String filaPath) {
        File file = new File(filaPath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static File write2SDFromInput(String fileName, String path, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(path);
            file = createFileInSDCard(fileName, path);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];// 每次存4K
            int temp;// 每次存的长度
            while ((temp = (input.read(buffer))) != -1) {// 将输入流读入到缓冲区
                output.write(buffer, 0, temp);// 从缓冲区写入存储设备
            }
            output.flush();
        } catch (Exception e) {
            LogUtils.e(TAG, "write file failed e : " + e.getCause());
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer size comes from available() and the bytes are decoded as UTF-8; any
            // IOException gives null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
