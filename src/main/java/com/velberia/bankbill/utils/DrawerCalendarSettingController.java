/*
 * Downloads a calendar APK through the system DownloadManager, opens the package installer on it,
 * and records analytics events when the download succeeds and when a package whose data string
 * ends in "calendar" is added. downloadCalendar relies on the DownloadManager that onCreate
 * fetches, so onCreate has to run first. The id of the pending download is kept in shared
 * preferences. A later call can then cancel that download or report it as running. Each of the two
 * receivers is replaced on every new download or install, and both are unregistered in onDestroy.
 */
package com.velberia.bankbill.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.URLMapController;
import com.velberia.mail.utils.Utils;

import java.io.File;

public class DrawerCalendarSettingController {
    private static final String TAG = "DrawerCalendarSettingController";
    /*
     * activity for this controller
     */
    final Activity mActivity;
    final ControllerGetter mControllerGetter;
    /**
     * Set in onCreate and null before then, in which case getDownloadStatus reports -1.
     */
    private DownloadManager dm;
    /**
     * Handles completion of the most recently enqueued request; downloadCalendar unregisters the
     * old one before registering a new one, so this controller keeps at most one registered.
     */
    BroadcastReceiver downloadReceiver;
    BroadcastReceiver installReceiver;
    private static final String FILE_NAME = "WPSCalendar.apk";
    /**
     * Shared preferences key holding the DownloadManager id of the last enqueued request; a
     * missing key reads as -1, meaning none is pending.
     */
    private static final String DOWNLOAD_ID = "calendardownloadid";
    /**
     * Suffix matched against the added package's data string to decide whether the install event
     * is counted.
     */
    private static final String PACKAGE_NAME_TAIL = "calendar";

    public DrawerCalendarSettingController(Activity activity, ControllerGetter getter) {
        mActivity = activity;
        mControllerGetter = getter;
    }

    public void onCreate() {
        dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Unregisters whichever receivers were created on mActivity, so it must run while that
     * activity is still the registering context.
     */
    public void onDestroy() {
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
        }
        if (installReceiver != null) {
            mActivity.unregisterReceiver(installReceiver);
        }
    }

    /**
     * Steps run in order: require mounted external storage and an enabled download service, remove
     * the previously recorded download and delete the old file, enqueue, save the new id, then
     * listen for completion. Example: if prefs hold id 42, download 42 is removed, the fresh
     * request gets a new id such as 43, and 43 replaces 42 in prefs.
     */
    public void downloadCalendar() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Makes sure the public Downloads directory exists before the request targets it.
            Environment.getExternalStoragePublicDirectory(Environment.
                    DIRECTORY_DOWNLOADS).mkdirs();
            final SharedPreferences prefs = mActivity.getSharedPreferences("xieyi", 0);
            // Shows an alert and enqueues nothing when the system download service is disabled.
            if (!Utils.isDownloadManagerEnable(mActivity)) {
                AttachmentUtils.buildEnableDownloadManagerAlertDialog(mActivity);
                return;
            }
            final String fileName = getDownLoadPath();
            // -1 is the default when no earlier download was saved, so nothing is removed on the
            // first run.
            long downLoadID = prefs.getLong(DOWNLOAD_ID, -1);
            if (downLoadID != -1) {
                dm.remove(downLoadID);
            }

            // Removes the APK left at this path by an earlier download before a new one is
            // requested.
            File f = new File(fileName);
            if (f.exists()) {
                f.delete();
            }
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(URLMapController.getBjCalendarDownloadUrl()));
            req.setVisibleInDownloadsUi(true);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setDescription(mActivity.getResources().getString(R.string.download_now)).setTitle(FILE_NAME);
            try {
                // This call throws IllegalStateException when the external directory cannot be
                // found or created; the method then shows a failure toast and enqueues nothing.
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FILE_NAME);

            } catch (IllegalStateException e) {
                Utility.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.default_download_fail);
                e.printStackTrace();
                return;
            }
            // Captured as final so the receiver below can filter on exactly this request id.
            final long lastDownload = dm.enqueue(req);
            Utility.showToast(mActivity, R.string.start_and_only_download);
            prefs.edit().putLong(DOWNLOAD_ID, lastDownload).apply();
            // Drops the receiver of an earlier request so completions are not handled twice.
            if (downloadReceiver != null) {
                mActivity.unregisterReceiver(downloadReceiver);
            }
            downloadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    final DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(lastDownload);
                    Cursor c = dm.query(query);
                    // An empty cursor, such as for a removed download, skips the switch, but the
                    // cursor is still closed below.
                    if (c.moveToFirst()) {
                        int downloadStatus = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (downloadStatus) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                installNow(dm.getUriForDownloadedFile(lastDownload));
                                // Clearing the saved id on success or failure makes isDownloading
                                // return false and keeps the next call from removing anything.
                                prefs.edit().remove(DOWNLOAD_ID).apply();
                                KingsoftAgent.onEventHappened("WPSMAIL_ADS_2E");
                                break;
                            case DownloadManager.STATUS_FAILED:
                                prefs.edit().remove(DOWNLOAD_ID).apply();
                                Utility.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.default_download_fail);
                                break;
                            default:
                                break;
                        }
                    }
                    c.close();
                }
            };
            mActivity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {
            Utility.showToast(mActivity, R.string.no_sdcard);
        }
    }

    /**
     * True only while the saved download's status is STATUS_RUNNING; pending or paused downloads,
     * or no saved id, give false.
     */
    public boolean isDownloading() {
        final SharedPreferences prefs = mActivity.getSharedPreferences("xieyi", 0);
        final long lastDownload = prefs.getLong(DOWNLOAD_ID, -1);
        return getDownloadStatus(dm, lastDownload) == DownloadManager.STATUS_RUNNING;
    }

    /**
     * Implemented by the hosting activity so static code elsewhere can reach this controller from
     * an Activity reference.
     */
    public interface ControllerGetter {
        public DrawerCalendarSettingController getAbstractActionBarController();
    }

    /**
     * Returns the status column for the given id, or -1 when the manager is not set yet, the id is
     * -1, or the query finds no row.
     */
    private int getDownloadStatus(DownloadManager downloadManager, long downloadId) {
        int result = -1;
        if (dm == null || downloadId == -1) {
            return result;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            result = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        c.close();
        return result;
    }

    /**
     * Joins the external storage root, DIRECTORY_DOWNLOADS and FILE_NAME with slashes;
     * downloadCalendar uses it to delete the previous copy.
     */
    public String getDownLoadPath() {
        String fileName = Environment.getExternalStorageDirectory().getPath() + "/" +
                Environment.DIRECTORY_DOWNLOADS + "/" + FILE_NAME;
        return fileName;
    }

    /**
     * A null uri does nothing; otherwise it starts the installer view on the downloaded file and
     * then listens for added packages to count an install.
     */
    private void installNow(Uri uri) {
        if (uri != null) {
            Intent intentInstant = new Intent();
            // The read-permission grant lets the receiving activity open the download's content
            // uri.
            intentInstant.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentInstant.setAction(Intent.ACTION_VIEW);
            intentInstant.setDataAndType(uri, "application/vnd.android.package-archive");
            mActivity.startActivity(intentInstant);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            // PACKAGE_ADDED broadcasts carry a package: uri, so the filter must name that scheme
            // or it never matches.
            filter.addDataScheme("package");
            if (installReceiver != null) {
                mActivity.unregisterReceiver(installReceiver);
            }
            installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String packageName = intent.getDataString();
                    // getDataString gives "package:" plus the package name, so the suffix test
                    // checks the end of the package name.
                    if (!TextUtils.isEmpty(packageName) && packageName.endsWith(PACKAGE_NAME_TAIL)) {
                        KingsoftAgent.onEventHappened("WPSMAIL_ADS_2F");
                    }
                }
            };
            mActivity.registerReceiver(installReceiver, filter);
        }
    }

}
