/*
 * Downloads an attachment's remote file over HTTP into a newly created local attachment file,
 * reporting progress through an IEmailServiceCallback and then recording the local content URI and
 * a new uiState on the attachment row. loadAttachment hands each request to a pooled thread as a
 * CloudFileDownloadTask, so callers return at once and all network, file and database work happens
 * off their thread. Each task runs once: fetch, stream to disk while checking for cancellation,
 * then report success, cancellation or failure. Every failure after the URL check goes through
 * handleException, which marks the row with uiState 1 and sends status 3.
 */
package com.velberia.cloudfile.dropbox;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.AttachmentFileInfo;
import com.velberia.email.R;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.ThreadPoolUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载Dropbox云文件到本地，并更新附件状态
 *
 */
public class DropboxCloudFileDownloadManager {
    private static final String TAG = "CloudFileDownloadManager";
    private static final int POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 3;
    private static final int KEEP_ALIVE_TIME = 10;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private ThreadPoolExecutor mThreadPool;
    private BlockingQueue<Runnable> mDecodeWorkQueue;
    /**
     * Eagerly created single instance; the static loadAttachment method reaches the thread pool
     * only through it.
     */
    private static DropboxCloudFileDownloadManager sInstance = new DropboxCloudFileDownloadManager();

    private DropboxCloudFileDownloadManager() {
        mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();
        // The executor comes from ThreadPoolUtil, so how many downloads run at once is decided
        // there.
        mThreadPool = ThreadPoolUtil.getNetWorkThreadPool();
    }

    public static void loadAttachment(Context context, EmailContent.Attachment attachment, IEmailServiceCallback callback) {
        sInstance.mThreadPool.execute(new CloudFileDownloadTask(context, attachment, callback));
    }

    /**
     * Each task builds its own HttpClient, and every path that reaches the request shuts down that
     * client's connection manager.
     */
    static class CloudFileDownloadTask implements Runnable {
        private Context mContext;
        private IEmailServiceCallback mCallback;
        private EmailContent.Attachment mAttachment;
        private UnifiedEmailPreferences mMailPrefs;
        private HttpClient mClient;

        protected CloudFileDownloadTask(Context Context, EmailContent.Attachment attachment, IEmailServiceCallback callback) {
            mContext = Context;
            mAttachment = attachment;
            mMailPrefs = UnifiedEmailPreferences.getInstance(mContext);
            mCallback = callback;
            mClient = new DefaultHttpClient();
        }

        @Override
        public void run() {
            // Missing inputs end the task silently, with no callback and no change to the row.
            if (mAttachment == null || mCallback == null || mContext == null) {
                return;
            }
            //got cloud url
            String url = null;
            // Only inline-flagged attachments take a URL, from their location field; any other
            // attachment leaves url empty and the task returns without reporting anything.
            if (mAttachment.isInlineFlagged()) {
                url = mAttachment.location;
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                HttpGet getRequest = new HttpGet(url);
                HttpResponse response = mClient.execute(getRequest);
                // A non-200 reply is turned into an IOException so the outer catch runs the
                // failure path.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new IOException("Unexpected status: " + response.getStatusLine().getStatusCode());
                }
                HttpEntity getResponseEntity = response.getEntity();
                // With no response body, no file is written and the failure status is sent.
                if (getResponseEntity != null) {
                    InputStream input = getResponseEntity.getContent();
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    AttachmentFileInfo attachmentFileInfo = null;
                    try {
                        // getContentLength can be negative when the length is unknown; in that
                        // case the progress block below is skipped and only the final status
                        // carries the byte count.
                        long totalLength = getResponseEntity.getContentLength();
                        int bytesRead = 0;
                        int totalRead = 0;
                        long lastCallbackPercent = -1;
                        int lastCallbackTotalRead = 0;
                        byte[] bytes = new byte[16384];
                        bis = new BufferedInputStream(input);
                        attachmentFileInfo = AttachmentUtilities.getNewAttachmentFileInfo(mContext, mAttachment.fileName);
                        if (attachmentFileInfo == null) {
                            LogUtils.e(Logging.LOG_TAG, "Can't create the attachment file in file system");
                            throw new IOException("Can't create the attachment file in file system?");
                        }
                        bos = new BufferedOutputStream(attachmentFileInfo.getOutputStream(mContext));
                        // Cancellation is polled before every read, except when mId is -1, which
                        // has no download record to look up; a read returning -1 at end of stream
                        // ends the loop.
                        while ((mAttachment.mId == -1 || !AttachmentDownloadService.isCancelingDownload(mAttachment.mId)) && (bytesRead = bis.read(bytes, 0, bytes.length)) >= 0) {
                            totalRead += bytesRead;
                            bos.write(bytes, 0, bytesRead);
                            if (totalLength > 0) {
                                // Multiplying by 100L keeps the product in long arithmetic. With
                                // 16384-byte reads of a 200000-byte body, the first read gives
                                // 16384, which is not more than 0 + 16384, so nothing is sent; the
                                // second gives 32768 and 16%, which is sent.
                                int percent = (int) (totalRead * 100L / totalLength);
                                if (percent > lastCallbackPercent && (totalRead > lastCallbackTotalRead + 16384)) {
                                    // Progress goes out with status 1 and the running byte count,
                                    // not the percentage.
                                    mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, 1, totalRead);
                                    lastCallbackTotalRead = totalRead;
                                    lastCallbackPercent = percent;
                                }
                            }
                        }
                        // A cancel seen after the loop reports status 34 and returns before the
                        // success steps; the finally block still closes the streams.
                        if (AttachmentDownloadService.isCancelingDownload(mAttachment.mId)) {
                            LogUtils.d(TAG, "The download is canceled: " + mAttachment.mId);
                            mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, 34, 0);
                            mClient.getConnectionManager().shutdown();
                            return;
                        }
                        // Flushed so the buffered bytes reach the file before success is reported
                        // and the row is pointed at it.
                        bos.flush();
                        String downloadTip = AttachmentUtilities.getCustomAttachmentDirectoryPath(mContext);
                        downloadTip = mContext.getResources().getString(R.string.download_notification, downloadTip);
                        Utility.showToast(mContext, downloadTip);
                        if (mAttachment.isInlineFlagged()) {
                            KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX13");
                        }
                        // Status 0 with the total byte count marks a completed download; the row
                        // update follows it.
                        mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, 0, totalRead);
                        ContentValues cv = new ContentValues();
                        cv.put("contentUri", attachmentFileInfo.getContentUri().toString());
                        //下载成功后，如果需要上传，改变状态
                        cv.put("uiState", mAttachment.isExternalFlagged() ? 8 : 3);
                        mAttachment.update(mContext, cv);
                    } catch (IOException ioe) {
                        LogUtils.w(Logging.LOG_TAG, "An IO exception while saving the attachment: " + mAttachment.mId);
                        // Rethrown after logging so the outer catch sends the failure status once
                        // the finally block has closed the streams.
                        throw ioe;
                    } catch (RuntimeException re) {
                        // Aborting the request releases its connection before the runtime
                        // exception goes to the outer catch.
                        getRequest.abort();
                        throw re;
                    } finally {
                        // The raw stream is closed before the buffered wrapper around it, then the
                        // output file, then the client's connections.
                        if (input != null) {
                            input.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }

                        if (bos != null) {
                            bos.close();
                        }
                        mClient.getConnectionManager().shutdown();
                    }
                } else {
                    handleException();
                }
            } catch (Exception e) {
                // Every exception from this block ends here, including a RemoteException thrown by
                // a progress callback.
                handleException();
                e.printStackTrace();
            }
        }

        /**
         * Writes uiState 1 straight through the content resolver by attachment id, then sends
         * status 3 with zero bytes. A RemoteException from the callback is only printed, so the
         * client shutdown after it still runs.
         */
        private void handleException() {
            if (mAttachment.isInlineFlagged()) {
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX14");
            }
            Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, mAttachment.mId);
            ContentValues cv = new ContentValues();
            cv.put("uiState", 1);
            mContext.getContentResolver().update(uri, cv, null, null);
            try {
                mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, 3, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mClient.getConnectionManager().shutdown();
        }

    }

}
