/*
 * Handles a download-completed broadcast by resolving the finished file's local uri. The upgrade
 * package at FileUtils2.APK_PATH goes straight to the package installer. Other downloads are
 * handled only when their id matches the "downloadid" stored in the "xieyi" preferences. For that
 * download the code records the DOWNLOADCOMPLETE state and opens the installer; if starting it
 * throws, it shows an error toast, removes the download and resets the stored version code, id and
 * state.
 */
package com.velberia.email.statistics;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.FileUtils2;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Broadcasts without a download id extra read as -1 and are ignored.
        if (downloadId == -1) {
            return;
        }
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri localUri;
        // Below API 23 the manager's own lookup is used; from 23 on, the uri is read from the
        // download's row, which also checks that its status is successful.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            localUri = dManager.getUriForDownloadedFile(downloadId);
        } else {
            localUri = getLocalUriForDownloadFile(dManager, downloadId);
        }
        if (null == localUri) {
            return;
        }

        // 区分是否为wps升级包下载完成回调
        if (isWpsOfficeApk(localUri)) {
            installDownApk(context, localUri);
            return;
        }

        SharedPreferences settings = context.getSharedPreferences("xieyi", context.MODE_PRIVATE);
        long mDownloadId = settings.getLong("downloadid", 0);
        // Downloads other than the one recorded are ignored and leave the stored state untouched.
        if (mDownloadId == -1 || mDownloadId != downloadId) {
            return;
        }

        settings.edit().putInt("state", MailStatistics.DownloadState.DOWNLOADCOMPLETE.getValue()).apply();
        try {
            installDownApk(context, localUri);
        } catch (Exception e) {
            e.printStackTrace();

            if (settings.getBoolean(String.valueOf(mDownloadId), false)) {
                Toast.makeText(context, R.string.error_apk_file_others, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, R.string.error_apk_file, Toast.LENGTH_LONG).show();
            }

            // 删除无效的安装包信息
            dManager.remove(mDownloadId);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("versionCode", 0);
            editor.putLong("downloadid", 0);
            editor.putInt("state", MailStatistics.DownloadState.INITIAL.getValue());
            editor.apply();
        }
    }

    /**
     * for android api 23 +
     */
    public static Uri getLocalUriForDownloadFile(DownloadManager downloadManager, long downloadId) {
        Uri uri = null;
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // Only the first row is read, since the query filters on a single id.
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(path)) {
                        uri = Uri.parse(path);
                    }
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return uri;
    }

    /** wps升级包的下载成功的时候uri给定的重要参数 */
    public static boolean isWpsOfficeApk(Uri uri) {
        // Compares the encoded path, so percent-encoded characters in the uri must match APK_PATH
        // exactly.
        return FileUtils2.APK_PATH.equals(uri.getEncodedPath());
    }

    public static void installDownApk(Context context, Uri uri) {

        Intent intnet = new Intent(Intent.ACTION_VIEW);
        intnet.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a receiver's context, which is not an
        // activity.
        intnet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intnet);
    }
}
