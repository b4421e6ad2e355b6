/*
 * Downloads a user-selected set of attachments one at a time and reports start, progress, per-item
 * failure and end to an optional callback. start keeps only the ids in ui state 0, then
 * processQueue asks for the head of the queue to be downloaded. The same queue builds the loader
 * query, so the host runs loader id 12 with this object as its callbacks. Each cursor delivery in
 * onLoadFinished drops the current id once it is saved or failed and calls processQueue again. The
 * session ends when the queue empties or no network is available.
 */
package com.velberia.email.mail.attachment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;

public class AttachmentSession implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "AttachmentSession";

    private Activity mActivity;
    /**
     * Pending attachment ids; the head is the one being downloaded and stays here until its row
     * reports saved or failed.
     */
    private ArrayList<Long> mIds = new ArrayList<Long>();
    /**
     * Id last passed to downloadAttachment, 0 before any download; stop cancels this id and
     * onLoadFinished matches rows against it.
     */
    private long mDownloadingId;
    private ISessionCallback mCallback;
    /**
     * Set whenever onEnd is reported from processQueue or onLoadFinished, so the check in
     * onLoadFinished does not report the same end again.
     */
    private boolean mEndReported;

    private AttachmentSession() {
    }

    /**
     * Rejects a null activity because every provider, network and download call uses it.
     */
    public AttachmentSession(Activity context) {
        if (context == null) {
            throw new IllegalArgumentException("The context shouldn't be null!");
        }
        mActivity = context;
    }

    public void setCallback(ISessionCallback cb) {
        mCallback = cb;
    }

    /**
     * Null or empty input returns before any callback fires; if no id passes the ui state filter,
     * onStart is followed at once by onEnd through processQueue.
     */
    public void start(ArrayList<Long> attachmentIds) {
        if (attachmentIds == null || attachmentIds.isEmpty()) {
            LogUtils.w(TAG, "It seems that you select nothing!");
            return;
        }

        // To avoid the obsolete works in queue, clear it!
        AttachmentUtilities.cancelAttachments(mActivity);

        // Resetting the queue and end flag lets one session object be started again.
        mIds.clear();
        mEndReported = false;
        for (Long id : attachmentIds) {
            EmailContent.Attachment att = EmailContent.Attachment.restoreById(mActivity, id);
            // Only queue attachments that are not saved yet (ui state 0)
            if (null != att && (0 == att.uiState)) {
                mIds.add(id);
            }
        }

        if (mCallback != null) {
            mCallback.onStart();
        }
        processQueue();
    }

    /**
     * Clears the queue and cancels only the current download, without calling onEnd.
     */
    public void stop() {
        LogUtils.d(TAG, "stop: " + mDownloadingId);
        mIds.clear();
        AttachmentUtilities.cancelAttachment(mActivity, mDownloadingId);
    }

    public void processQueue() {
        if (mIds.isEmpty()) {
            mEndReported = true;
            if (mCallback != null) {
                mCallback.onEnd();
            }
            LogUtils.d(TAG, "All attachments have been downloaded completely!");
        } else if (!MailUtils.isNetworkAvailable(mActivity)) {
            mIds.clear();
            mEndReported = true;
            if (mCallback != null) {
                mCallback.onEnd();
            }
            AttachmentUtils.buildNetworkAlertDialog(mActivity);
        } else {
            mDownloadingId = mIds.get(0);
            LogUtils.d(TAG, "download: " + mDownloadingId);

            AttachmentUtilities.downloadAttachment(mActivity, mDownloadingId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null when the id is not 12 or the queue is empty.
        CursorLoader result = null;
        // Loader id 12 watches the selected attachments
        if (12 == id) {
            LogUtils.d(TAG, "onCreateLoader: " + id);
            // Joins queued ids with commas, so ids 5 and 9 give the selection "_id in  (5,9) ".
            StringBuffer buf = new StringBuffer();
            if (mIds != null && !mIds.isEmpty()) {
                for (Long attId : mIds) {
                    if (buf.length() != 0) {
                        buf.append(",");
                    }
                    buf.append(attId);
                }
            }
            if (buf.length() != 0) {
                result = new CursorLoader(mActivity, EmailContent.Attachment.ATTACHMENT_URI,
                        EmailContent.Attachment.PROJECTION,
                        "_id in  (" + buf.toString() + ") ", null, null);
            }
        }
        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 12) {
            if (data != null) {
                // Sizes are summed over every row in the selection, so progress covers the whole
                // batch, not one file.
                long progress = 0, downloaded = 0, totalSize = 0;
                boolean isDownloading = false;
                boolean queueMoved = false;
                String fileName = "";
                while (!data.isClosed() && data.moveToNext()) {
                    long id = 0;
                    int state = 0, downloadedSize = 0, size = 0;

                    int index = data.getColumnIndex("_id");
                    if (index != -1) {
                        id = data.getLong(index);
                        LogUtils.d(TAG, "id: " + id);
                    }

                    index = data.getColumnIndex("uiState");
                    if (index != -1) {
                        state = data.getInt(index);
                        LogUtils.d(TAG, "state: " + state);
                        // ui state 2: downloading
                        if (state == 2) {
                            index = data.getColumnIndex("fileName");
                            if (index != -1) {
                                fileName = data.getString(index);
                                LogUtils.d(TAG, "fileName: " + fileName);
                            }
                            isDownloading = true;
                        }
                    }

                    index = data.getColumnIndex("uiDownloadedSize");
                    if (index != -1) {
                        downloadedSize = data.getInt(index);
                        LogUtils.d(TAG, "downloadedSize: " + downloadedSize);
                    }

                    index = data.getColumnIndex("size");
                    if (index != -1) {
                        size = data.getInt(index);
                        LogUtils.d(TAG, "size: " + size);
                    }

                    LogUtils.d(TAG, "mDownloadId: " + mDownloadingId);
                    // Only the row of the current download can move the queue forward.
                    if (mDownloadingId == id) {
                        // ui state 3: saved, 1: failed
                        if (state == 3) {
                            mIds.remove(Long.valueOf(mDownloadingId));
                            queueMoved = true;
                            processQueue();
                        } else if (state == 1) {
                            LogUtils.w(TAG, "download failed, ignore the attachment: " + id);
                            index = data.getColumnIndex("fileName");
                            if (mCallback != null) {
                                // Prefers the failed row's own name and falls back to the last
                                // downloading name seen.
                                mCallback.onError(id, index != -1 ? data.getString(index) : fileName);
                            }
                            mIds.remove(Long.valueOf(mDownloadingId));
                            queueMoved = true;
                            processQueue();
                        }
                    }

                    downloaded += downloadedSize;
                    totalSize += size;
                }

                // With 300 of 400 bytes downloaded, progress is 100 * 300 / 400 = 75; the guard
                // avoids dividing by zero when no sizes are known.
                if (totalSize > 0) {
                    progress = 100 * downloaded / totalSize;
                }

                LogUtils.d(TAG, String.valueOf(progress));
                if (mCallback != null && !TextUtils.isEmpty(fileName)) {
                    // Reported only while some row is downloading; a full 400 of 400 gives 100,
                    // which is shown as 98.
                    mCallback.onProgress(fileName, progress >= 100 ? 98 : progress);
                }

                // Skipped when processQueue has already reported the end.
                if (mIds.isEmpty() && !mEndReported) {
                    mEndReported = true;
                    LogUtils.d(TAG, "done");
                    if (mCallback != null) {
                        mCallback.onEnd();
                    }
                }

                // Nothing is downloading, start the next queued attachment.
                if (!isDownloading && !queueMoved && !mIds.isEmpty()) {
                    // Covers a head that is not yet downloading, such as a row still in ui state
                    // 0.
                    processQueue();
                }
            } else {
                // A null cursor ends the session without setting mEndReported.
                if(mCallback != null) {
                    mCallback.onEnd();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the pending ids without any callback.
        mIds.clear();
        LogUtils.d(TAG, "onLoaderReset: " + loader.getId());
    }

    /**
     * Callbacks fire in the order of the session: onStart once per start, onProgress and onError
     * per cursor delivery, then onEnd.
     */
    public interface ISessionCallback {
        void onStart();

        void onEnd();

        void onError(long id, String fileName);

        void onProgress(String fileName, long progress);
    }

}
