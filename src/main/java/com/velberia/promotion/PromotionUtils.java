/*
 * Downloads a file from a URL into the app's external cache and registers it with the media
 * scanner. buildCachePath derives the local file name from the last URL path segment. downloadFile
 * skips files that already exist, and on an HTTP 200 response streams the body to disk and then
 * starts a scan. An IOException deletes any partial file, and the streams and the HTTP client are
 * released in every case after the request starts.
 */
package com.velberia.promotion;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PromotionUtils {

    private static String TAG = "PromotionUtils";

    /**
     * The scan runs asynchronously; its callback only logs the scanned path and the resulting
     * content URI.
     */
    public static void scanMediaFile(String videosFilePath) {
        final String[] FILENAMES = {
                videosFilePath
        };
        MediaScannerConnection.scanFile(EmailApplication.getInstance().getApplicationContext(), FILENAMES,
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        LogUtils.d(TAG, "Scanned " + path + ":");
                        LogUtils.d(TAG, "-> uri=" + uri);
                    }
                });
    }

    public static String getCacheFilePath(String url) {
        return buildCachePath(url, null);
    }

    /**
     * Example: url "x/y/b.png" with prefix "s_" gives "s_b.png" inside the external cache
     * directory. A URL without a slash uses the whole string, because lastIndexOf returns -1 and
     * -1 + 1 = 0. Two URLs ending in the same segment map to the same file.
     */
    public static String buildCachePath(String url, String preFix) {
        String suf = TextUtils.isEmpty(preFix) ? url.substring(url.lastIndexOf("/") + 1) : preFix + url.substring(url.lastIndexOf("/") + 1);
        File cache = new File(EmailApplication.getInstance().getExternalCacheDir(), suf);
        return cache.toString();
    }

    /**
     * Does blocking network I/O, so callers must not run it on the Android main thread.
     */
    public static void downloadFile(String url, String path) {
        LogUtils.d(TAG, "download icon url = " + url);
        InputStream is = null;
        OutputStream os = null;
        HttpGet request = new HttpGet(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        File dest = new File(path);
        // An existing file counts as already downloaded, and no request is made. Partial files are
        // deleted on IOException, so this check normally sees only complete downloads.
        if (dest.exists()) {
            LogUtils.d(TAG, dest + " exists");
            return;
        }
        try {
            HttpResponse response = httpClient.execute(request);
            // Any non-200 response writes no file and triggers no scan.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                is = new BufferedInputStream(entity.getContent());
                os = new BufferedOutputStream(new FileOutputStream(dest));
                byte[] content = new byte[4096];
                int len = 0;
                // read returns -1 only at end of stream; a read of 0 bytes just writes nothing and
                // loops again.
                while ((len = is.read(content)) >= 0) {
                    os.write(content, 0, len);
                }
                scanMediaFile(dest.getAbsolutePath());
            }
        } catch (IOException e) {
            // Removes the partly written file, so a later call's exists check does not treat it as
            // a finished download.
            e.printStackTrace();
            File file = new File(path);
            if (file.exists()) {
                LogUtils.d(TAG, file + " download failed and delete it");
                file.delete();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
