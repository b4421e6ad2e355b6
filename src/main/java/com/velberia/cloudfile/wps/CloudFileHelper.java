/*
 * Bridges the mail app to the cloud file screens and services through a lazily created shared
 * instance. loadFileList fetches a folder's listing on a new background thread, prepends a locally
 * built auto-upload folder entry when the root is requested, and hands the list to the caller's
 * callback. The other working methods either delegate to the cloud download and share engines or
 * build intents and a fragment that open the cloud account, cloud browser and file-picking
 * screens.
 */
package com.velberia.cloudfile.wps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.cloud.CloudAccountActivity;
import com.velberia.cloud.CloudActivity;
import com.velberia.cloud.CloudFragment;
import com.velberia.cloud.CloudFragmentController;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFileEngine2;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.providers.Attachment;
import com.velberia.wpsaccount.cloud.CloudFileManager;

import java.util.ArrayList;
import java.util.List;

public class CloudFileHelper {

    /**
     * Holds the single shared instance; it is volatile so the double-checked creation in
     * getInstance never hands out a partly built object.
     */
    private static volatile CloudFileHelper getInstance;
    private static Object lock = new Object();

    /**
     * The null check is repeated inside the lock so that two threads racing past the first check
     * still create only one instance.
     */
    public static CloudFileHelper getInstance() {
        if (getInstance == null) {
            synchronized (lock) {
                if (getInstance == null) {
                    getInstance = new CloudFileHelper();
                }
            }
        }
        return getInstance;
    }

    /**
     * Runs the search on its own thread and returns immediately. The callback is invoked on that
     * worker thread, not the UI thread, so it must post any view changes itself. On failure it
     * receives null rather than an empty list, and a null callback is tolerated.
     */
    public void loadFileList(final long folderId, final com.velberia.cloudfile.CloudFileHelper.FileListCallback callback, String mFilterString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudFile specialFolder = null;
                    // Only the root listing gets the synthetic auto-upload directory, marked with
                    // SPECIAL_FOLDER_ID so opening it later routes back here with that id.
                    if (folderId == CloudFragmentController.ROOT_FOLDER_ID) {
                        // 加入【自动上传】文件夹
                        specialFolder = new CloudFile();
                        specialFolder.mIsDir = true;
                        specialFolder.mFileId = CloudFragmentController.SPECIAL_FOLDER_ID;
                        specialFolder.mName = EmailApplication.getInstance().getString(R.string.auto_upload_cloud_folder);
                    }
                    try {
                        // The filter depends on the folder: the root asks for "filter=rootall",
                        // the special folder passes its own empty argument, and every other folder
                        // asks for "filter=all". The result is copied into a new ArrayList so the
                        // insertion at index 0 below works whatever list type searchFiles returns.
                        List<CloudFile> files = new ArrayList<CloudFile>(CloudFileManager.getInstance().searchFiles(folderId == CloudFragmentController.ROOT_FOLDER_ID ? "filter=rootall" : folderId == CloudFragmentController.SPECIAL_FOLDER_ID ? "" : "filter=all", folderId));
                        // The special entry goes first, and is skipped if files.contains already
                        // reports it present, so it is not listed twice.
                        if (specialFolder != null && !files.contains(specialFolder))
                            files.add(0, specialFolder);

                        if (callback != null) {
                            callback.onFileListReady(files);
                        }
                    } catch (CloudFileException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFileListReady(null);
                        }
                    }
            }
        }, "WpsgetCloudFileThread").start();
    }

    public Intent buildPickIntent(Activity activity) {
        return null;
    }

    public List<EmailContent.Attachment> queryAttachments(Context activity, StringBuffer messageId) {
        return null;
    }

    public void openAttachment(Context context, EmailContent.Attachment attachment, IEmailServiceCallback cb) {
        WPSCloudFileDownloadManager.loadAttachment(context, attachment, cb);
    }

    public void uploadAttachments(Context activity, List<EmailContent.Attachment> attachments, EmailContent.MessageBodyText listener, EmailContent.MessageBody message2) {

    }

    public void handleAttachment(Attachment attachment) {

    }

    /**
     * Returns a CloudFragment whose arguments carry only the "action_select" flag, which the
     * fragment reads to decide whether it runs in selection mode.
     */
    public Fragment createSelectFragment(String callerTag, boolean actionSelect) {
        CloudFragment cloudFragment = new CloudFragment();
        Bundle args = new Bundle();
        args.putBoolean("action_select", actionSelect);
        cloudFragment.setArguments(args);
        return cloudFragment;
    }

    /**
     * Hands the chosen cloud files to CloudFileEngine2, which shares them.
     */
    public void uploadFiles(ArrayList<CloudFile> files) {
        CloudFileEngine2.getInstance().shareCloudFiles(files);
    }

    public void cacheAttachment(Context context, EmailContent.Attachment attachment, IEmailServiceCallback cb) {
    }

    public static void openAccountPage(Context context) {
        Intent intent = new Intent(context, CloudAccountActivity.class);
        context.startActivity(intent);
    }

    public Attachment toAttachment(CloudFile cloudFile) {
        Attachment attachment = null;

        return attachment;
    }

    public static String getCurrentUserName() {
        return null;
    }

    public void openCloudPage(Activity activity) {
        Intent intent = new Intent(activity, CloudActivity.class);
        intent.putExtra("wps_pager", 1);
        intent.putExtra("loaderId", 2);
        activity.startActivity(intent);
    }

    /**
     * Same launch as openCloudPage plus the only_wps_cloudfile flag, which CloudActivity reads to
     * limit the screen to cloud files.
     */
    public void openCloudFilesOnly(Activity activity) {
        Intent intent = new Intent(activity, CloudActivity.class);
        intent.putExtra("only_wps_cloudfile", true);
        intent.putExtra("wps_pager", 1);
        intent.putExtra("loaderId", 2);
        activity.startActivity(intent);
    }
}
