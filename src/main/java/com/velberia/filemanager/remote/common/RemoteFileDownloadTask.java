package com.velberia.filemanager.remote.common;

import android.content.Context;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.remote.RemoteClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings one cloud file down into the cloud file folder on the network pool. The row of the file
 * follows the transfer: downloading (2), then downloaded (1) with its local path, failed (5) or
 * stopped (6). A running download can be stopped by file or all at once.
 */
public class RemoteFileDownloadTask implements Runnable {
    private static final String TAG = "RemoteFileDownloadTask";
    private static final List<RemoteFileDownloadTask> sRunning = new ArrayList<RemoteFileDownloadTask>();

    private final Client client;
    private final Context context;
    private final CloudFile cloudFile;
    private final RemoteProgressListener listener;
    private volatile boolean stopped;

    public RemoteFileDownloadTask(Client client, Context context, CloudFile cloudFile,
            RemoteProgressListener listener) {
        this.client = client;
        this.context = context;
        this.cloudFile = cloudFile;
        this.listener = listener;
    }

    public static boolean hasDownLoadingTask() {
        synchronized (sRunning) {
            return !sRunning.isEmpty();
        }
    }

    public static void StopDownloadCloudFile(CloudFile cloudFile) {
        synchronized (sRunning) {
            for (RemoteFileDownloadTask task : sRunning) {
                if (task.cloudFile.equals(cloudFile)) {
                    task.stop();
                }
            }
        }
    }

    public static void stopAllTask() {
        synchronized (sRunning) {
            for (RemoteFileDownloadTask task : sRunning) {
                task.stop();
            }
        }
    }

    private void stop() {
        stopped = true;
        if (listener != null) {
            listener.onStop();
        }
    }

    private void save() {
        if (cloudFile.mClientType == Client.WPS.ordinal()) {
            context.getContentResolver().update(CloudFile.CONTENT_URI, cloudFile.toContentValues(), "file_id=?",
                    new String[] { String.valueOf(cloudFile.mFileId) });
        } else {
            context.getContentResolver().update(CloudFile.CONTENT_URI, cloudFile.toContentValues(), "remote_path=?",
                    new String[] { cloudFile.mRemotePath });
        }
    }

    @Override
    public void run() {
        synchronized (sRunning) {
            sRunning.add(this);
        }
        try {
            cloudFile.mStatus = CloudFile.STATUS_DOWNLOADING;
            cloudFile.mProgress = 0;
            save();
            if (listener != null) {
                listener.onStart();
            }
            File local = new File(CloudFileUtils.getCloudDefaultDirectory(), new File(cloudFile.mName).getName());
            RemoteFile result = null;
            try {
                result = RemoteClientManager.getRemoteClient(context, client).pullFile(local, cloudFile.mRemotePath,
                        false, new RemoteProgressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(long finished, long total) {
                                if (stopped) {
                                    throw new RemoteException("stopped");
                                }
                                cloudFile.mProgress = total > 0 ? (int) (finished * 100 / total) : 0;
                                if (listener != null) {
                                    listener.onProgress(finished, total);
                                }
                            }

                            @Override
                            public void onStop() {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
            } catch (RemoteException e) {
                LogUtils.w(TAG, "download of " + cloudFile.mRemotePath + " ended: " + e.getMessage());
            }
            if (stopped) {
                cloudFile.mStatus = CloudFile.STATUS_STOPPED;
                local.delete();
            } else if (result != null && result.getStatus() == RemoteFileStatus.SUCCESS) {
                cloudFile.mStatus = CloudFile.STATUS_DOWNLOADED;
                cloudFile.mProgress = 100;
                cloudFile.mPath = local.getAbsolutePath();
            } else {
                cloudFile.mStatus = CloudFile.STATUS_FAILED;
            }
            save();
        } finally {
            synchronized (sRunning) {
                sRunning.remove(this);
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
