/*
 * Downloads cloud-hosted and externally linked attachments on a shared thread pool and reports
 * progress through a service callback. A hidden-flagged attachment's location holds a Base64 file
 * id that is turned into a download URL; an external-flagged one stores the URL itself. Each task
 * streams the HTTP body into a uniquely named file in the external attachment directory, reporting
 * progress and honoring cancellation. On success it marks the attachment row saved with its file
 * Uri; on failure it marks the row with uiState 1 and reports a failure status.
 */
package com.velberia.email.service;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.CloudFileManager;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.utils.Charsets;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A single instance is created in the static initializer, so loadAttachment works without any
 * setup call.
 */
public class CloudFileDownloadManager {
    private static final int POOL_SIZE = 3;
    private static final int KEEP_ALIVE_TIME = 0;
    private static final int MAX_POOL_SIZE = 16;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private static final String TAG = "CloudFileDownloadManager";
    private static CloudFileDownloadManager sInstance;
    static {
        sInstance = new CloudFileDownloadManager();
    }
    private BlockingQueue<Runnable> mDecodeWorkQueue;
    private ThreadPoolExecutor mThreadPool;
    private CloudFileDownloadManager() {
        mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();
        // With the unbounded LinkedBlockingQueue, the executor starts new threads only up to the
        // core size of three; further tasks wait in the queue, so the maximum of 16 and the zero
        // keep-alive have no effect.
        mThreadPool = new ThreadPoolExecutor(POOL_SIZE , MAX_POOL_SIZE ,
                KEEP_ALIVE_TIME , KEEP_ALIVE_TIME_UNIT , mDecodeWorkQueue);
    }

    /**
     * Returns at once after queueing; the outcome arrives only through the callback and the
     * attachment row update.
     */
    public static void loadAttachment(Context context, EmailContent.Attachment attachment, IEmailServiceCallback callback) {
        sInstance.mThreadPool.execute(new CloudFileDownloadTask(context, attachment, callback));
    }

    /**
     * Each task owns a fresh HttpClient whose connection manager is shut down when the task
     * finishes or fails, so a task object is meant for one run.
     */
    static class CloudFileDownloadTask implements Runnable {
        private EmailContent.Attachment mAttachment;
        private Context mContext;
        private UnifiedEmailPreferences mMailPrefs;
        private IEmailServiceCallback mCallback;
        private HttpClient mClient;
        public CloudFileDownloadTask(Context context, EmailContent.Attachment att, IEmailServiceCallback callback) {
            mContext = context;
            mAttachment = att;
            mMailPrefs = UnifiedEmailPreferences.getInstance(mContext);
            mCallback = callback;
            mClient = new DefaultHttpClient();
        }

        @Override
        public void run() {
            // Missing inputs end the task silently: no callback, no row update.
            if (mAttachment == null || mCallback == null || mContext == null) {
                return;
            }

            String url = null;
            if(mAttachment.isHiddenFlagged()) {
                try {
                    if (TextUtils.isEmpty(mAttachment.location)) {
                        LogUtils.w(TAG, "Invalid roaming attachment location");
                        handleException();
                        return;
                    }
                    // Expects exactly four colon-separated fields; the second is Base64 of the
                    // UTF-8 file id passed to CloudFileManager for a download URL.
                    String[] rmAttParams = mAttachment.location.split(":");
                    if (rmAttParams.length != 4) {
                        LogUtils.d(TAG, "Invalid roaming property!");
                        handleException();
                        return;
                    }
                    String fileId = new String(Base64.decode(rmAttParams[1], Base64.NO_WRAP), Charsets.UTF_8);
                    url = CloudFileManager.getFileLinkDownloadUrl(fileId);
                } catch (CloudFileException e) {
                    LogUtils.w(TAG, e.getMessage());
                    handleException();
                    return;
                }
            }else if (mAttachment.isExternalFlagged()) {
                // For external attachments the stored location is used directly as the request
                // URL.
                url = mAttachment.location;
            }

            // The preference root is only used to build the toast text after success; the file
            // itself goes into the external attachment directory.
            String downloadPath = mMailPrefs.getAttachmentRoot();

            HttpGet httpget = new HttpGet(url);
            HttpResponse webServerResponse;
            try {
                try {
                    // An IOException here marks the row failed, then is rethrown to the outer
                    // catch, which only prints it.
                    webServerResponse = mClient.execute(httpget);
                } catch (IOException e) {
                    handleException();
                    throw e;
                }
                int statusCode = webServerResponse.getStatusLine().getStatusCode();
                // Any status outside 2xx (for example 404 or 302) is treated as a failure.
                if (statusCode < 200 || statusCode >= 300) {
                    handleException();
                    return;
                }
                HttpEntity entity = webServerResponse.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        byte[] bytes = new byte[16384];
                        int totalRead = 0;
                        // getContentLength is negative when the length is unknown, which turns
                        // progress reporting off below.
                        long totalSize = entity.getContentLength();
                        long progressUpdatePrevious = -1;
                        int progressCallbackPreviousTotalRead = 0;
                        bis = new BufferedInputStream(is);

                        File dir = AttachmentUtilities.getAttachmentDirectoryExternal(mContext);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // A null file becomes an IOException, which the catch below turns into a
                        // failed row and callback.
                        File file = AttachmentUtilities.createUniqueAttachmentFilename(dir, mAttachment.fileName);
                        if (file == null) {
                            LogUtils.e(Logging.LOG_TAG, "Can't create the attachment file in file system");
                            throw new IOException("Can't create the attachment file in file system?");
                        }
                        bos = new BufferedOutputStream(new FileOutputStream(file));

                        // Loop, copying the data
                        while (mAttachment.mId == -1 || !AttachmentDownloadService.isCancelingDownload(mAttachment.mId)) {
                            int bytesRead = bis.read(bytes, 0, bytes.length);
                            if (bytesRead < 0) {
                                break;
                            }
                            totalRead += bytesRead;
                            bos.write(bytes, 0, bytesRead);
                            if (totalSize > 0) {
                                // The 100L makes the multiply long so large files don't overflow
                                // int. Example: total 1,000,000 bytes; after the first 16,384-byte
                                // read percent is 1 but totalRead is not more than 0+16,384, so
                                // nothing is sent; after the second read (32,768, percent 3)
                                // status 1 is reported.
                                int progressPercent = (int)(totalRead * 100L / totalSize);
                                if (progressPercent > progressUpdatePrevious &&
                                        totalRead > progressCallbackPreviousTotalRead + bytes.length) {
                                    progressUpdatePrevious = progressPercent;
                                    progressCallbackPreviousTotalRead = totalRead;
                                    mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, 1, totalRead);
                                }
                            }

                        }
                        // On cancel, status 34 is reported and the task returns without the
                        // success toast or row update; the finally block still closes the streams
                        // and the client.
                        if (AttachmentDownloadService.isCancelingDownload(mAttachment.mId)) {
                            LogUtils.d(TAG, "The download is canceled: " + mAttachment.mId);
                            mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId,
                                    34, 0);
                            return;
                        }
                        bos.flush();
                        downloadPath = mContext.getResources().getString(R.string.download_notification, downloadPath);
                        Utility.showToast(mContext, downloadPath);
                        if (mAttachment.isExternalFlagged()) {
                            KingsoftAgent.onEventHappened("WPSMAIL_CA26");
                        }

                        // Success: status 0 with the byte count, then contentUri and uiState 3 are
                        // saved, the state showAttachment requires before opening.
                        mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, 0, totalRead);
                        // Create a new value map for updating the attachment.
                        ContentValues cv = new ContentValues();
                        cv.put("contentUri", Uri.fromFile(file).toString());
                        cv.put("uiState", 3);

                        mAttachment.update(mContext, cv);
                    } catch (IOException ioe) {
                        LogUtils.w(Logging.LOG_TAG, "An IO exception while saving the attachment: " + mAttachment.mId);
                        handleException();
                        throw ioe;
                    } catch (RuntimeException tre) {
                        // Aborting releases the HTTP request before the row is marked failed and
                        // the exception is rethrown.
                        httpget.abort();
                        handleException();
                        throw tre;
                    } finally {
                        // Runs on success, cancel and failure; a close that throws IOException
                        // reaches the outer catch.
                        if (is != null) {
                            is.close();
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
                    // A response with no entity counts as failure.
                    handleException();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks the row with uiState 1 through the content resolver, reports status 3 with zero
         * bytes, and shuts down this task's client so no connection is left open.
         */
        private void handleException() {
            if (mAttachment.isExternalFlagged()) {
                KingsoftAgent.onEventHappened("WPSMAIL_CA27");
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
