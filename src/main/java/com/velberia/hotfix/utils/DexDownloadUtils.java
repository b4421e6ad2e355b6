/*
 * Downloads a file described by a DexInfo over HTTP and saves it under a local directory,
 * returning the saved file's absolute path or null. The startDownloadDex overloads choose the
 * directory, either the caller's or the default wpsmail folder under public Downloads. They then
 * pass the URL, directory and file name to downloadFiles, which opens the connection and hands the
 * byte copy to FileUtils.write2SDFromInput.
 */
package com.velberia.hotfix.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.velberia.common.io.MoreCloseables;
import com.velberia.email.logger.LogUtils;
import com.velberia.hotfix.model.DexInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DexDownloadUtils {

    private static final String TAG = "HotFixDexDownloadUtils";

    public static String startDownloadDex(DexInfo dexInfo) {
        return downloadFiles(dexInfo.fileUrl, getDefaultDirectory().getAbsolutePath(), dexInfo.fileName);
    }

    /**
     * A null or empty dir falls back to the default-directory overload, so both overloads end in
     * downloadFiles.
     */
    public static String startDownloadDex(String dir, DexInfo dexInfo) {
        if (!TextUtils.isEmpty(dir)) {
            return downloadFiles(dexInfo.fileUrl, dir, dexInfo.fileName);
        }
        return startDownloadDex(dexInfo);
    }

    // 获取存放地址默认到download的wpsmail文件夹中
    public static File getDefaultDirectory() {
        File downloadUrl = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadUrl.exists()) {
            downloadUrl.mkdir();
        }
        File wpsMailUrl = new File(downloadUrl.getAbsoluteFile(), "wpsmail");
        if (!wpsMailUrl.exists()) {
            wpsMailUrl.mkdir();
        }
        return wpsMailUrl;
    }

    public static String downloadFiles(String fileUrl, String downloadUrl, String cacheName) {
        String absolutePath = null;
        HttpURLConnection httpUrlConnection = null;
        InputStream input = null;
        try {
            FileUtils.deleteFile(cacheName, downloadUrl);
            URL url = new URL(fileUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            input = httpUrlConnection.getInputStream();
            // write2SDFromInput returns null after deleting any partly written file, and it leaves
            // input open; the finally block below closes it.
            File file = FileUtils.write2SDFromInput(cacheName, downloadUrl, input);
            if (null != file) {
                absolutePath = file.getAbsolutePath();
            } else {
                LogUtils.e(TAG, "write hotfix file to sdcard failed");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "download dex failed e : " + e.getCause() + " ");
        } finally {
            MoreCloseables.closeQuietly(input);
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        return absolutePath;
    }
}
