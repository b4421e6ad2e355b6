/*
 * Downloads a cloud-file attachment from its stored location URL over HTTP and writes it into a
 * new attachment file, reporting progress and outcome to an email service callback. loadAttachment
 * queues a CloudFileDownloadTask on a shared network thread pool. The task's run method checks its
 * inputs, sends a GET and branches on the status code. A 403 shows a timeout toast; other non-2xx
 * codes or a missing entity mark failure through handleException. A 2xx response streams the body
 * to disk, polling the download service for cancellation. On success the attachment row gets its
 * contentUri and the callback gets a final status with the byte count.
 */
package com.velberia.cloudfile.wps;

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
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WPSCloudFileDownloadManager {

    private static final String TAG = "WPSCloudFileDownloadManager";
    /**
     * Fetched once in the private constructor and shared by every task queued through the
     * singleton.
     */
    private ThreadPoolExecutor mThreadPool = null;
    /**
     * This status code gets its own handling, apart from other failures.
     */
    private static final int HTTP_FORBIDDENF = 403;

    private WPSCloudFileDownloadManager() {
        mThreadPool = ThreadPoolUtil.getNetWorkThreadPool();
    }

    /**
     * Eagerly created singleton; loadAttachment uses it only to reach the pool.
     */
    private static WPSCloudFileDownloadManager sInstance = new WPSCloudFileDownloadManager();

    /**
     * Returns at once; the download and all status reports happen later on a pool thread, so
     * callers learn the outcome only through the callback.
     */
    public static void loadAttachment(Context context, EmailContent.Attachment attachment,
            IEmailServiceCallback callback) {
        sInstance.mThreadPool.execute(new CloudFileDownloadTask(context, attachment,
                callback));
    }

    static class CloudFileDownloadTask implements Runnable {

        private Context mContext;
        private EmailContent.Attachment mAttachment;
        private UnifiedEmailPreferences mMailPrefs;
        private IEmailServiceCallback mCallback;
        /**
         * A fresh client per task, so shutting down its connection manager at the end touches no
         * other download.
         */
        private HttpClient mClient;

        protected CloudFileDownloadTask(final Context context, final EmailContent.Attachment attachment,
                IEmailServiceCallback callback) {
            mContext = context;
            mAttachment = attachment;
            mMailPrefs = UnifiedEmailPreferences.getInstance(mContext);
            mCallback = callback;
            mClient = new DefaultHttpClient();
        }

        /**
         * Shared failure path: logs an analytics event, sets the attachment row's uiState column
         * to 1 through the content resolver, reports status 3 with zero bytes, then shuts down the
         * client, so the client must not be used after this returns.
         */
        private void handleException() {
            KingsoftAgent.onEventHappened("WPSMAIL_CA27");
            Uri uri = ContentUris.withAppendedId(
                    EmailContent.Attachment.CONTENT_URI, mAttachment.mId);
            ContentValues cv = new ContentValues();
            cv.put("uiState", Integer.valueOf(1));
            mContext.getContentResolver().update(uri, cv, null, null);
            // A failed remote report is only printed, so the client is still shut down below.
            try {
                mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId,
                        3, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mClient.getConnectionManager().shutdown();
        }

        @Override
        public void run() {
            // Missing input or an empty location ends the task silently: no callback is made and
            // the client is not shut down.
            if (mAttachment == null || mCallback == null || mContext == null
                    || TextUtils.isEmpty(mAttachment.location)) {
                return;
            }
            InputStream in = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            String url = mAttachment.location;
            HttpGet get = new HttpGet(url);
            try {
                HttpResponse response = mClient.execute(get);
                HttpEntity entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // A 403 is reported as status 25 with a toast naming the file, not through
                // handleException, so uiState is left unchanged.
                if (statusCode == HTTP_FORBIDDENF) {
                    String str = mContext.getResources().getString(
                            R.string.uploadwpsfile_timeout, mAttachment.fileName);
                    Utility.showToast(mContext, str);
                    mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId,
                            25, 0);
                    mClient.getConnectionManager().shutdown();
                    return;
                } else if (statusCode < 200 || statusCode >= 300) {
                    handleException();
                    return;
                } else if (entity != null) {
                    in = entity.getContent();
                    int totalread = 0;
                    // Starts at -1 so the first report is not blocked by the percentage check.
                    long lastCallbackPercent = -1;
                    int lastCallbackTotalRead = 0;
                    try {
                        // When the length is unknown this is not positive, so no progress reports
                        // are sent, only the final one.
                        long totalSize = entity.getContentLength();
                        bis = new BufferedInputStream(in);
                        final byte[] bytes = new byte[16384];
                        int read;
                        AttachmentFileInfo info = AttachmentUtilities
                                .getNewAttachmentFileInfo(mContext, mAttachment.fileName);
                        if (info == null) {
                            LogUtils.e(Logging.LOG_TAG, "Can't create the attachment file in file system");
                            throw new IOException("Can't create the attachment file in file system?");
                        }
                        bos = new BufferedOutputStream(info.getOutputStream(mContext));
                        // Cancellation is checked before each read, so a cancel stops the loop
                        // within one buffer; read returns -1 at end of stream.
                        while ((!AttachmentDownloadService.isCancelingDownload(mAttachment.mId))
                                && (read = bis.read(bytes, 0, bytes.length)) >= 0) {
                            totalread += read;
                            bos.write(bytes, 0, read);
                            if (totalSize > 0) {
                                // Example: with totalSize 100000 and 20000 bytes read, pr is 20;
                                // since 20 > -1 and 20000 > 0 + 16384, status 1 is reported with
                                // 20000 bytes.
                                long pr = (int) (totalread * 100L / totalSize);
                                // Report only when the percentage grew and more than one
                                // buffer was read since the last report.
                                if (pr > lastCallbackPercent
                                        && totalread > (lastCallbackTotalRead + bytes.length)) {
                                    mCallback.loadAttachmentStatus(mAttachment.messageKey,
                                            mAttachment.mId, 1,
                                            totalread);
                                    lastCallbackTotalRead = totalread;
                                    lastCallbackPercent = pr;
                                }
                            }
                        }
                        // Rechecked after the loop to tell a cancel from end of stream; status 34
                        // is reported, and contentUri is not written for the partial file.
                        if (AttachmentDownloadService.isCancelingDownload(mAttachment.mId)) {
                            LogUtils.d(TAG, "The download is canceled: " + mAttachment.mId);
                            mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId,
                                    34, 0);
                            mClient.getConnectionManager().shutdown();
                            return;
                        }
                        // Pushes the remaining buffered bytes to the file before the attachment is
                        // recorded as done.
                        bos.flush();
                        // The toast naming the attachment directory is shown only for attachments
                        // not flagged as draft.
                        if (!mAttachment.isDraftFlagged()) {
                            String dir = AttachmentUtilities
                                    .getCustomAttachmentDirectoryPath(mContext);
                            String msg = mContext.getResources().getString(
                                    R.string.download_notification, dir);
                            Utility.showToast(mContext, msg);
                        }
                        KingsoftAgent.onEventHappened("WPSMAIL_CA26");
                        ContentValues values = new ContentValues();
                        // Records the new file's URI on the attachment row; status 0 with the
                        // total byte count then signals completion.
                        values.put("contentUri", info.getContentUri().toString());
                        mAttachment.update(mContext, values);
                        mCallback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId,
                                0, totalread);
                    } catch (RuntimeException e) {
                        // Aborts the request to drop the connection, marks failure, then rethrows,
                        // which ends run with the exception.
                        get.abort();
                        handleException();
                        throw e;
                    } catch (IOException e) {
                        // The rethrown exception reaches the outer catch, where in is already set,
                        // so handleException is not called a second time.
                        LogUtils.w(Logging.LOG_TAG, "An IO exception while saving the attachment: "
                                + mAttachment.mId);
                        handleException();
                        throw e;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        // Streams are closed and the client shut down on every way out of the
                        // inner try, even after handleException already shut it down.
                        if (in != null) {
                            in.close();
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
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A null stream means the failure came before the body was opened, for example a
                // connection error in execute, so failure is still recorded here.
                if (in == null) {
                    handleException();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
