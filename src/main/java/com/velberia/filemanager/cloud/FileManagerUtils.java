package com.velberia.filemanager.cloud;

import android.content.Context;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.filemanager.cloud.model.FileOperationCallback;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteProgressListener;

import java.util.List;

/**
 * Cloud file operations the file screens start: bringing files of a cloud drive to the device.
 * The transfer runs on the network pool (RemoteClientManager); the callback hears its end.
 */
public class FileManagerUtils {

    public static void downloadFile(CloudClientType type, Context context, final CloudFile file,
            final FileOperationCallback callback) {
        RemoteProgressListener listener = null;
        if (callback != null) {
            listener = new RemoteProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long finished, long total) {
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onFinish() {
                    callback.onFileOperationFinished(file, file.mStatus == CloudFile.STATUS_DOWNLOADED);
                }
            };
        }
        RemoteClientManager.downLoadRemoteFile(Client.valueOf(type.name()), context, file, listener);
    }

    public static void downloadFiles(CloudClientType type, List<CloudFile> files, Context context) {
        if (files != null) {
            for (CloudFile file : files) {
                downloadFile(type, context, file, null);
            }
        }
    }

    /**
     * Keeps a copy of the cloud file on the device, in the cloud file folder.
     */
    public static void saveToLocal(CloudFile file, Context context) {
        downloadFile(file.isDropboxCloud() ? CloudClientType.DROPBOX : CloudClientType.WPS, context, file, null);
    }
}
