/*
 * Downloads an attachment over HTTP on a shared thread pool and writes it to a newly created local
 * file. Each enqueued attachment becomes a task that issues a GET request to attachment.k and
 * streams the body into the file. While streaming, the task reports progress, completion,
 * cancellation or failure through the callback, passing attachment.j and the attachment id.
 * Failures also set the attachment row's uiState to 1. Every path that reaches the request shuts
 * down the task's own HTTP client before returning.
 */
package com.velberia.cloud;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.f_2;
import com.velberia.email.OutputTarget;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ExecutorProvider;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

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

public class AttachmentDownloader {
    /**
     * Created once by the static initializer when the class loads, so enqueue can use it without a
     * null check.
     */
    private static AttachmentDownloader instance = null;
    private ThreadPoolExecutor executor = null;

    private AttachmentDownloader() {
        // The executor comes from ExecutorProvider, so download tasks share that pool's threads
        // and queue.
        this.executor = ExecutorProvider.getThreadPoolExecutor();
    }

    /**
     * Returns at once and does not validate its inputs here. A null attachment, callback or
     * context, or an empty URL, makes the task exit silently when it runs, with no callback.
     */
    public static void enqueue(Context c, EmailContent.Attachment attachment, f_2 callback) {
        instance.executor.execute(new AttachmentDownloader.AttachmentDownloadTask(c, attachment, callback));
    }

    static {
        instance = new AttachmentDownloader();
    }

    /**
     * Each task owns a fresh DefaultHttpClient, so shutting down its connection manager affects
     * only this download.
     */
    static class AttachmentDownloadTask implements Runnable {
        private Context context;
        private EmailContent.Attachment attachment;
        private UnifiedEmailPreferences helper;
        private f_2 callback;
        private HttpClient httpClient;

        protected AttachmentDownloadTask(Context c, EmailContent.Attachment attachment, f_2 callback) {
            this.context = c;
            this.attachment = attachment;
            this.helper = UnifiedEmailPreferences.getInstance(context);
            this.callback = callback;
            this.httpClient = new DefaultHttpClient();
        }

        /**
         * Updates the attachment row's uiState, notifies the callback and releases the client.
         * Callers return or rethrow right after, because the client is unusable once shut down.
         */
        private void markFailed() {
            MailStatistics.logEvent("WPSMAIL_CA27");
            Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.a, attachment.mId);
            ContentValues values = new ContentValues();
            values.put("uiState", 1);
            context.getContentResolver().update(uri, values, null, null);

            try {
                // status 3: the download failed
                callback.a(attachment.j, attachment.mId, 3, 0);
            } catch (RemoteException e) {
                // A failed callback is only printed, so the shutdown below still runs.
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
        }

        @Override
        public void run() {
            if (attachment == null || callback == null || context == null || TextUtils.isEmpty(attachment.k)) {
                return;
            }

            String url = attachment.k;
            HttpGet get = new HttpGet(url);

            try {
                HttpResponse response;
                try {
                    response = httpClient.execute(get);
                } catch (IOException e) {
                    markFailed();
                    throw e;
                }
                HttpEntity entity = response.getEntity();
                // A 403 response skips markFailed, so the stored uiState is left unchanged and
                // only the callback and a toast report it.
                if (response.getStatusLine().getStatusCode() == 403) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.uploadwpsfile_timeout, attachment.e));
                    // status 25: the download link is no longer accepted
                    callback.a(attachment.j, attachment.mId, 25, 0);
                    httpClient.getConnectionManager().shutdown();
                    return;
                }
                // Integer division keeps only the status class: 404 / 100 = 4, which fails here,
                // and any 2xx code passes.
                if (response.getStatusLine().getStatusCode() / 100 != 2) {
                    markFailed();
                    return;
                }
                // Marks failure and releases the client when there is no body.
                if (entity == null) {
                    markFailed();
                    return;
                }

                InputStream in = entity.getContent();
                int totalRead = 0;
                int lastUpdateBytes = 0;
                BufferedInputStream inStream = null;
                BufferedOutputStream outStream = null;

                try {
                    // The 16384-byte buffer also sets the minimum gap between two progress
                    // reports.
                    byte count[] = new byte[0x4000];
                    long contentLength = entity.getContentLength();
                    // Starting at -1 lets the first qualifying read report even at 0%.
                    long lastProgress = -1L;
                    inStream = new BufferedInputStream(in);
                    OutputTarget outputTarget = FileUtils2.createAttachmentFile(context, attachment.e);
                    // Throwing here sends the failure through the IOException handler below, which
                    // calls markFailed.
                    if (outputTarget == null) {
                        LogUtils.e("Can't create the attachment file in file system");
                        throw new IOException("Can't create the attachment file in file system?");
                    }

                    outStream = new BufferedOutputStream(outputTarget.openOutputStream2(context));

                    // Cancellation is checked before every read, so a cancel takes effect within
                    // one buffer.
                    while (!AttachmentDownloadService.isCancelingDownload(attachment.mId)) {
                        int bytes = inStream.read(count, 0, count.length);
                        if (bytes < 0) {
                            break;
                        }

                        totalRead += bytes;
                        outStream.write(count, 0, bytes);
                        // An unknown length (-1) or a zero length suppresses progress reports, but
                        // completion is still reported.
                        if (contentLength > 0) {
                            // The multiplication is done in long so it cannot overflow for large
                            // totals. For example, 20000 bytes of 100000 gives 2000000 / 100000 =
                            // 20.
                            int progress = (int) ((long) totalRead * 100 / contentLength);
                            // report progress only when the percentage grew and at least one buffer more was read
                            if (progress > lastProgress && totalRead > lastUpdateBytes + count.length) {
                                // status 1: in progress
                                callback.a(attachment.j, attachment.mId, 1, totalRead);
                                lastProgress = progress;
                                lastUpdateBytes = totalRead;
                            }
                        }
                    }

                    // Tells a cancel apart from end of stream. The loop exits the same way in both
                    // cases.
                    if (AttachmentDownloadService.isCancelingDownload(attachment.mId)) {
                        LogUtils.d("WPSCloudFileDownloadManager", "The download is canceled: " +
                                attachment.mId, new Object[0]);
                        // status 34: canceled
                        callback.a(attachment.j, attachment.mId, 34, 0);
                        httpClient.getConnectionManager().shutdown();
                        return;
                    }

                    if (!attachment.r()) {
                        String downloadLocation = FileUtils2.getDownloadLocation(context);
                        String msg = context.getResources().getString(R.string.download_notification, downloadLocation);
                        ToastUtils.showToast(context, msg);
                    }

                    // The buffered data is flushed before the content URI is stored and completion
                    // is reported.
                    outStream.flush();
                    MailStatistics.logEvent("WPSMAIL_CA26");
                    ContentValues values = new ContentValues();
                    values.put("contentUri", outputTarget.getUri().toString());
                    attachment.update(context, values);
                    // status 0: finished
                    callback.a(attachment.j, attachment.mId, 0, totalRead);
                } catch (IOException e) {
                    LogUtils.w("An IO exception while saving the attachment: " + attachment.mId);
                    markFailed();
                    throw e;
                } catch (RuntimeException e) {
                    // The request is aborted first, so the connection is not left half read.
                    get.abort();
                    markFailed();
                    throw e;
                } catch (RemoteException e) {
                    // Only the callback calls throw this. It is printed, and the finally block
                    // still closes the streams.
                    e.printStackTrace();
                } finally {
                    // The raw stream is closed before its buffered wrapper. The output stream is
                    // closed last, which writes anything still buffered.
                    if (in != null) {
                        in.close();
                    }

                    if (inStream != null) {
                        inStream.close();
                    }

                    if (outStream != null) {
                        outStream.close();
                    }

                    // This runs on every exit from the inner block, including the returns after a
                    // cancel and after markFailed.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
