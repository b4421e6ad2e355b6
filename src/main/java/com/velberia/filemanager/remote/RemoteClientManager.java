/*
 * Acts as a static entry point for cloud file work. It lazily builds one shared RemotePreferences
 * and hands out RemoteClient instances from RemoteClientFactory, caching only the Dropbox one.
 * Uploads, downloads and stop requests are queued on one shared network thread pool.
 * uploadAttachmentInternal resolves an attachment's local file and pushes it through a
 * RemoteClient. For attachments not flagged external it then stores a Dropbox direct link on the
 * attachment, and it reports progress, success or failure through an IEmailServiceCallback.
 */
package com.velberia.filemanager.remote;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.EmailApplication;
import com.velberia.email.service.RemoteFileUploadProgressManager;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.ThreadPoolUtil;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.RemoteClientLoginActivity;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteClient;
import com.velberia.filemanager.remote.common.RemoteEntry;
import com.velberia.filemanager.remote.common.RemoteFile;
import com.velberia.filemanager.remote.common.RemoteFileDownloadTask;
import com.velberia.filemanager.remote.common.RemoteFileStatus;
import com.velberia.filemanager.remote.common.RemoteFileUploadTask;
import com.velberia.filemanager.remote.common.RemoteProgressListener;
import com.velberia.filemanager.remote.common.RemoteUserInfo;
import com.velberia.filemanager.util.RemotePreferences;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class RemoteClientManager {
    /**
     * Name of the private SharedPreferences file that getRemotePreferences wraps.
     */
    public static final String PREFERENCES_REMOTE = "remote";
    private static RemotePreferences sharedPreferences;
    /**
     * Every upload, download and stop request in this class is submitted to this one executor, so
     * none of them runs on the caller's thread.
     */
    private static ThreadPoolExecutor sThreadPool = ThreadPoolUtil.getNetWorkThreadPool();

    /**
     * Only Client.DROPBOX entries are ever stored here, and every access synchronizes on the map
     * itself.
     */
    private static HashMap<Client, RemoteClient> sClientMap = new HashMap<Client, RemoteClient>();

    /**
     * Filled on the first getRemoteUserInfo call and returned unchanged by every later call.
     */
    private static RemoteUserInfo sUserInfo;


    /**
     * Builds the wrapper once under the class lock, and later calls return that same instance, so
     * only the first caller's Context reaches the constructor.
     */
    public static RemotePreferences getRemotePreferences(Context mContext) {
        if (sharedPreferences == null) {
            synchronized (RemoteClientManager.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = new RemotePreferences(mContext,
                            mContext.getSharedPreferences(PREFERENCES_REMOTE,
                                    Context.MODE_PRIVATE));
                }
            }
        }
        return sharedPreferences;
    }

    /**
     * A Dropbox client is cached so every caller shares one instance. Any other client type gets a
     * new RemoteClient from the factory on each call.
     */
    public static RemoteClient getRemoteClient(Context mContext, Client client) {
        RemoteClient remoteClient;
        if (client == Client.DROPBOX) {
            synchronized (sClientMap) {
                remoteClient = sClientMap.get(client);
                if (remoteClient == null) {
                    remoteClient = RemoteClientFactory.createNewClient(mContext, getRemotePreferences(mContext), client);
                    sClientMap.put(client, remoteClient);
                }
            }
        } else {
            remoteClient = RemoteClientFactory.createNewClient(mContext, getRemotePreferences(mContext), client);
        }
        return remoteClient;
    }

    /**
     * Resolves the client with the application Context and asks it for a link to remotePath. A
     * CloudFileException from the client passes straight to the caller.
     */
    public static CloudFile.FileLink getFileDirectLink(Client client, String remotePath) throws CloudFileException {
        RemoteClient remoteClient = getRemoteClient(EmailApplication.getInstance().getApplicationContext(), client);
        return remoteClient.getFileDirectLink(remotePath);
    }

    /**
     * Returns at once; the RemoteFileUploadTask runs later on sThreadPool.
     */
    public static void uploadAttachment(Client client, Context mContext, EmailContent.Attachment attachment, IEmailServiceCallback callback) {
        sThreadPool.execute(new RemoteFileUploadTask(client, mContext, attachment, callback));
    }

    /**
     * Returns at once; the RemoteFileDownloadTask runs later on sThreadPool, and the listener may
     * be null, as downloadRemoteFilesInBatch passes.
     */
    public static void downLoadRemoteFile(Client client, Context mContext, CloudFile fileContent, RemoteProgressListener downloadListener) {
        sThreadPool.execute(new RemoteFileDownloadTask(client, mContext, fileContent, downloadListener));
    }

    /**
     * On a pool thread, sets the file's status, writes the row, and only then cancels its download
     * task.
     */
    public static void stopCloudFile(final CloudFile cloudFile, final Context context) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
            	// The status is set first so that toContentValues below carries it into the stored
            	// row.
            	cloudFile.mStatus =  6;
            	// WPS rows are matched by file id, and rows for every other client are matched by
            	// remote path.
            	if(cloudFile.mClientType == Client.WPS.ordinal()){
            		context.getContentResolver().update(CloudFile.CONTENT_URI, cloudFile.toContentValues(), "file_id=?", new String[]{""+cloudFile.mFileId});
            	}else{
            		context.getContentResolver().update(CloudFile.CONTENT_URI, cloudFile.toContentValues(), "remote_path=?", new String[]{cloudFile.mRemotePath});
            	}
            	RemoteFileDownloadTask.StopDownloadCloudFile(cloudFile);
            }

        });
    }

    /**
     * Submits the stop request to the same pool as the downloads, so it may start only after
     * earlier submissions.
     */
    public static void stopAllCloudFile() {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
            	RemoteFileDownloadTask.stopAllTask();
            }
        });
    }

    /**
     * Resolves the client with the application Context and returns whatever stream it gives for
     * that path, size and format.
     */
    public static InputStream getThumbnailStream(Client client, String mFilePath, RemoteEntry.ThumbSize size, RemoteEntry.ThumbFormat format) {
        RemoteClient remoteClient = getRemoteClient(EmailApplication.getInstance().getApplicationContext(), client);
        return remoteClient.getThumbnailStream(mFilePath, size, format);
    }

    /**
     * Opens the login screen only when the client reports it isn't authenticated.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start it. The extra always names DROPBOX,
     * whatever client was passed.
     */
    public static void loginRemoteIfNecessary(Context mContext, Client client) {
        RemoteClient remoteClient = getRemoteClient(mContext, client);
        if (!remoteClient.isAuthenticated()) {
            Intent intent = new Intent(mContext, RemoteClientLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_client", Client.DROPBOX.ordinal());
            mContext.startActivity(intent);
        }
    }


    /**
     * Uploads the attachment's local file through remoteClient and returns pushFile's result,
     * which may be null. The local file is found with attachment.accountKey and the separate
     * attachmentId argument, not attachment.mId.
     */
    public static RemoteFile uploadAttachmentInternal(RemoteClient remoteClient, Context context, final EmailContent.Attachment attachment, Long attachmentId, final IEmailServiceCallback callback) {
        String contentUri = attachment.contentUri;
        long accountId = attachment.accountKey;

        if (contentUri != null) {
            try {
                contentUri = URLDecoder.decode(contentUri,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(Logging.LOG_TAG, "UnsupportedEncodingException happen when deleting attachments");
                e.printStackTrace();
            }
        }

        String attachmentFile = null;
        if (!TextUtils.isEmpty(contentUri)) {
            if (contentUri.toLowerCase().startsWith("file://")) {
                attachmentFile = contentUri.substring("file://".length());
            }
        }
        
        // Fall back to the locally stored attachment when there is no file:// uri
        File attachmentToLoad = null;
        if(!TextUtils.isEmpty(attachmentFile)){
        	attachmentToLoad = new File(attachmentFile);
        }else {
            attachmentToLoad = AttachmentUtilities.getAttachmentFilename(context, accountId, attachmentId);
        }
        final File attachmentToUpload = attachmentToLoad;

        // Only progress is forwarded to the callback; start, finish and stop do nothing.
        RemoteProgressListener listener = new RemoteProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onProgress(long finished, long total) {
                if (callback != null) {
                    try {
                        // Sends status 4 with the bytes finished narrowed to int.
                        callback.loadAttachmentStatus(attachment.messageKey, attachment.mId, 4, (int)finished);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStop() {

            }
        };

        RemoteFile remoteFile = remoteClient.pushFile(attachmentToUpload, false, true, listener);
        // Without a callback, nothing is reported and no link is saved, but the upload result is
        // still returned.
        if (callback != null) {
            // Treats as failure a null result, a missing entry, or any status other than SUCCESS
            // or CONFLICT; CONFLICT is handled like SUCCESS.
            if (remoteFile == null || remoteFile.getRemoteEntry() == null || (remoteFile.getStatus() != RemoteFileStatus.SUCCESS && remoteFile.getStatus() != RemoteFileStatus.CONFLICT)) {
                uploadFailed(context,attachment,callback);
            } else {
                // A non-external attachment must have a direct link stored before success is
                // reported, while an external one reports success right away.
                if (!attachment.isExternalFlagged()) {
                    ContentValues cv = new ContentValues();
                    try {
                        // The link is always requested from Dropbox, whatever client did the
                        // upload. A null link or a CloudFileException both end in uploadFailed.
                        CloudFile.FileLink fileLink =  getFileDirectLink(Client.DROPBOX, remoteFile.getRemoteEntry().path);
                        if (fileLink != null) {
                        	cv.put("location",fileLink.mUrl);
                    	    // location and uiState are saved together before the callback gets
                    	    // status 0 with the file's length.
                    	    cv.put("uiState", 9);
                    	    attachment.saveOrUpdate(context,cv);
                            try {
                                callback.loadAttachmentStatus(attachment.messageKey, attachment.mId, 0, (int)attachmentToUpload.length());
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        }else {
                            uploadFailed(context,attachment,callback);
                        }
                    } catch (CloudFileException e) {
						LogUtils.e(Logging.LOG_TAG, "upload attachment failed: " + e.getMessage());
                        uploadFailed(context,attachment,callback);
                    }

                } else {
                    try {
                        callback.loadAttachmentStatus(attachment.messageKey, attachment.mId, 0, (int)attachmentToUpload.length());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // Runs on every normal return, success or failure, so a RemoteFileUploadProgressManager
        // callback drops this attachment's entry once the upload ends.
        if (callback instanceof RemoteFileUploadProgressManager) {
            ((RemoteFileUploadProgressManager)callback).remove(attachment.mId);
        }
        return remoteFile;
    }

    /**
     * Sends status 3 with zero bytes. Every call site here runs only after callback has been
     * checked against null.
     */
    private static void uploadFailed(Context context,final EmailContent.Attachment attachment,final IEmailServiceCallback callback){
        try {
            callback.loadAttachmentStatus(attachment.messageKey, attachment.mId,
                    3, 0);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The cache isn't keyed by client, so the first client asked decides the answer for all later
     * calls. A null result is fetched again on the next call.
     */
    public static RemoteUserInfo getRemoteUserInfo(Context mContext, Client client) {
        if (sUserInfo == null) {
            sUserInfo = getRemoteClient(mContext, client).getRemoteUserInfo();
        }
        return sUserInfo;
    }

    /**
     * A null or empty list returns at once; otherwise one download task per file is queued, each
     * with no listener.
     */
    public static void downloadRemoteFilesInBatch(Client client, ArrayList<CloudFile> fileList, Context mContext) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        for (CloudFile file : fileList) {
            downLoadRemoteFile(client, mContext, file, null);
        }
    }
}
