/*
 * Tracks upload progress for each attachment and mirrors it in one progress notification. Callers
 * register each upload with add, which stores its total size and file name in a synchronized map
 * keyed by attachment id. The callback method loadAttachmentStatus then feeds raw progress into
 * update and refreshes the notification. When the computed percentage reaches 100, remove drops
 * the entry and cancels the notification. Reports for ids that were never added are ignored,
 * because update and updateNotification both do nothing when the entry is missing.
 */
package com.velberia.email.service;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.EmailApplication;
import com.velberia.email.NotificationController;
import com.velberia.filemanager.remote.common.Client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteFileUploadProgressManager implements IEmailServiceCallback{
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile RemoteFileUploadProgressManager instance;
    private Context mContext;
    /**
     * Keyed by attachment id. Each single map call is synchronized, and update changes the stored
     * state objects in place.
     */
    private Map<Long, DropboxProgressState> progressMap = Collections.synchronizedMap(new HashMap<Long, DropboxProgressState>());

    private RemoteFileUploadProgressManager() {
        mContext = EmailApplication.getInstance();
    }

    public static RemoteFileUploadProgressManager getInstance() {
        if (instance == null) {
            synchronized (RemoteFileUploadProgressManager.class) {
                if (instance == null) {
                    instance = new RemoteFileUploadProgressManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the progress first and then refreshes, so the notification shows the percentage from
     * this report.
     */
    public void loadAttachmentStatus(long messageId, long attachmentId, int statusCode, int progress) throws RemoteException {
        update(attachmentId, progress);
        updateNotification(attachmentId);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Add a upload task so that in the later progress notification we can display its name
     *
     * @param attId attachment id
     * @param size  attachment size
     */
    public void add(long attId, long size, String fileName) {
        // The first registration wins: a repeated add for the same id keeps the original size,
        // name and uploaded amount.
        if (!progressMap.containsKey(attId)) {
            progressMap.put(attId, new DropboxProgressState(size, fileName));
        }
    }

    /**
     * Update progress for a pending file attachment to be uploaded, e.g. 80M/100M
     */
    public void update(long attId, int process) {
        DropboxProgressState progressState = progressMap.get(attId);
        if (progressState != null) {
            // The value is stored as the uploaded amount, so it must be in the same unit as the
            // size passed to add, for example 80 of 100.
            progressState.setUploadedSize(process);
        }
    }

    /**
     * Removes the pending upload attachment and cancels the upload notification.
     */
    public void remove(long attId) {
        progressMap.remove(attId);
        // Cancels the client's upload notification even if other entries remain in the map.
        stopProgress();
    }

    public void stopProgress() {
        NotificationController.getInstance(mContext).stopRemoteFileUploadProgress(Client.DROPBOX);
    }

    private void updateNotification(long attId) {
        DropboxProgressState progressState = progressMap.get(attId);
        if (progressState != null) {
            int progress = progressState.getProgress();
            // At 100 or more the upload counts as finished. A total size of zero reaches this
            // branch on the first report.
            if (progress >= 100) {
                remove(attId);
            } else {
                NotificationController.getInstance(mContext).showRemoteFileUploadProgress(progress, progressState.getFileName(), Client.DROPBOX);
            }
        }
    }

    class DropboxProgressState {
        long totalSize;
        long uploadedSize;
        String fileName;

        public DropboxProgressState(long totalSize,  String fileName) {
            this.totalSize = totalSize;
            this.uploadedSize = 0;
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public long getUploadedSize() {
            return uploadedSize;
        }

        public void setUploadedSize(long uploadedSize) {
            this.uploadedSize = uploadedSize;
        }

        public int getProgress() {
            // Integer math truncates: 150 uploaded of 200 gives 75 and 199 of 200 gives 99, so
            // only the full size reaches 100. A zero total counts as complete, which avoids
            // dividing by zero.
            return totalSize == 0 ? 100 : (int) (uploadedSize * 100 / totalSize);
        }
    }
}
