/*
 * Archives a mail message to the WPS cloud as two files: a full .eml copy and a readable HTML or
 * plain-text copy of its body. archive starts an ArchiveThread that checks the message, registers
 * it in archiveMap and starts downloads for missing attachments. Once nothing is left to download,
 * either at once or through onAttachmentSaved callbacks, saveArchive writes both files on a
 * background thread and stores each as a CloudFile row with status 8. doUploadArchives then sends
 * them through uploadArchives. archiveMap is the shared state, and a message counts as being
 * archived only while its id is a key there; syncArchives uploads again whatever status-8 rows
 * remain.
 */
package com.velberia.cloudfile.wps;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.MessageBodyText;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.internet.Rfc822Output;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.drive.WPSDriveManager;
import com.velberia.wpsaccount.qing.WPSQingManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton reached through getInstance; its one archiveMap coordinates the archive thread, the
 * save thread and the attachment callbacks.
 */
public class ArchiveManager {

    private static final String TAG = "WPSAccountManager";
    /**
     * Key is the message id and value the MessageBody. putIfAbsent in ArchiveThread adds the
     * entry, and doUploadArchives, a failed attachment check, onAttachmentFailed or cancleArchive
     * removes it.
     */
    public ConcurrentHashMap<Long, MessageBody> archiveMap;	//用于缓存正在归档的邮件信息

    private static ArchiveManager mArchiveManager;
    private static Context mContext;

    /**
     * Subjects longer than this many characters are cut before the file name is built; senders are
     * cut at SENDER_MAX_SIZE.
     */
    public static final int SUBJECT_MAX_SIZE = 50;
    public static final int SENDER_MAX_SIZE = 30;
    /**
     * Joins the fields of an archive file name; '&' is stripped from the subject and sender first,
     * so a field cannot add a stray separator.
     */
    public static final String ARCHIVE_NAME_SPLITE = "&&";

    /**
     * Holds the application context in a static field, so later toasts and queries do not depend
     * on any single Activity.
     */
    private ArchiveManager(Context context) {
        archiveMap = new ConcurrentHashMap<Long, MessageBody>();
        mContext = context;
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot build two instances
     * with separate archiveMaps.
     */
    public synchronized static ArchiveManager getInstance() {
        if (mArchiveManager == null) {
            mArchiveManager = new ArchiveManager(EmailApplication.getInstance()
                    .getApplicationContext());
        }
        return mArchiveManager;
    }

    /**
     * Rows with status 8 are rebuilt into CloudFile objects and uploaded with no progress
     * callback. Any exception during the scan ends it, and the archives gathered up to that point
     * are still uploaded.
     */
    public void syncArchives() {
        // 通过status=8来标记归档文件在下一次登录时继续上传
        StringBuilder where = new StringBuilder();
        List<CloudFile> archives = new ArrayList<CloudFile>();
        Cursor cursor = null;

        where.append("status").append("=?");
        try {
            cursor = mContext.getContentResolver().query(CloudFile.CONTENT_URI,
                    CloudFile.CONTENT_PROJECTION, where.toString(),
                    new String[] {
                            String.valueOf(8)
                    },
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CloudFile object = new CloudFile();
                    object.restore(cursor);
                    // A row whose local file is gone cannot be uploaded, so it is deleted by its
                    // _id from the row's own base URI rather than being kept for the next sync.
                    if(CloudFileUtils.checkCloudfileExist(object)){
                    	archives.add(object);
                    }else{
                    	//如果文件已经不存在则直接删除
                    	StringBuilder deleteWhere = new StringBuilder();
                    	deleteWhere.append("_id").append("=?");
                    	mContext.getContentResolver().delete(object.mBaseUri,deleteWhere.toString() ,
                    			new String[] {String.valueOf(object.mId)});
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }

        // uploadArchives sends each file to the service that matches its mType.
        uploadArchives(archives, null);
    }

    /**
     * Writes the full .eml archive under the name from buildFileName. It returns null when writing
     * fails, and doUploadArchives treats that null as a failed archive.
     */
    private CloudFile createAndStoreArchive(Context context, MessageBody message) {
        CloudFile cloudFile = null;
        File tmpFile = new File(AttachmentUtilities.getArchiveDefaultDirectory()
                .getAbsolutePath(), buildFileName(message));
        // Removing an earlier file of the same name keeps stale content from an earlier attempt
        // out of the new archive; if createNewFile then fails, the FileOutputStream still tries to
        // create the file.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try {
			tmpFile.createNewFile();
		} catch (IOException e) {
			LogUtils.i(TAG, "failed to create archive file");
			e.printStackTrace();
		}
        if (writeMessageToEmlFile(tmpFile, message)) {
        	cloudFile = new CloudFile(tmpFile.getAbsolutePath(), 8);
        	// mType 1 marks the .eml archive; uploadArchives sends this type to WPSDriveManager
        	// and all others to the Qing mail folder.
        	cloudFile.mType = 1;
        	cloudFile.mUserId = AccountManager2.getInstance().account.userId;
        	cloudFile.mClientType = Client.WPS.ordinal();
			cloudFile.saveOrUpdate(context, cloudFile.toContentValues());
        }
        return cloudFile;
    }

    /**
     * Builds the readable body copy with mType 0 and returns null when the message has no body row
     * or the write fails.
     */
    private CloudFile createAndStoreReadableArchive(Context context, MessageBody message) {
    	CloudFile cloudFile = null;
        File tmpFile = writeMessageBodyToFile(context , message);
        if (tmpFile != null) {
        	cloudFile = new CloudFile(tmpFile.getAbsolutePath(), 8);
        	cloudFile.mType = 0;
        	cloudFile.mUserId = AccountManager2.getInstance().account.userId;
        	cloudFile.mClientType = Client.WPS.ordinal();
			cloudFile.saveOrUpdate(context, cloudFile.toContentValues());
        }
        return cloudFile;
    }

    /**
     * Returns true only if the stream opens and Rfc822Output writes the message with all
     * attachments stored for it; the stream is closed on both paths.
     */
    private boolean writeMessageToEmlFile(File emlFile, MessageBody message) {
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(emlFile);
        } catch (FileNotFoundException e) {
            LogUtils.e(LogUtils.TAG, "Failed to create message file", e);
            return false;
        }
        try {
            List<Attachment> attachments = new ArrayList<Attachment>(
                    Arrays.asList(Attachment.restoreByMessageId(mContext, message.mId,false)));
            Rfc822Output.writeTo(mContext, message, fileOutputStream,
                    false, false, attachments, false,true);
        } catch (Exception e) {
            LogUtils.e(LogUtils.TAG, "Failed to write message file", e);
            return false;
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                LogUtils.e(LogUtils.TAG, "Failed to close file - should not happen", e);
            }
        }
        return true;
    }

    /**
     * write body in message to a file
     */
    private File writeMessageBodyToFile(Context context, MessageBody message) {
    	// The name starts from buildUploadCloudFileName's "subject.eml". A six-digit part of the
    	// timestamp is added, and the extension then depends on which body content exists.
    	MessageBodyText body = MessageBodyText.restoreByMessageKey(context, message.mId);
    	if(body == null) return null;
    	String bodyContent = body.htmlContent;
    	String name = buildUploadCloudFileName(message);
    	// Example: timeStamp 1234567890123 gives 890123, so the suffix is "-890123"; a remainder
    	// of 0 adds no suffix.
    	long longtime = message.timeStamp % 1000000;
    	String add = "";
    	if (longtime > 0) {
    		add = "-" + longtime;
    	}
	  	// Dropping the 4 characters of ".eml" turns "Hello.eml" into "Hello-890123.html".
	  	name = name.substring(0, name.length() - 4) + add + ".html";
    	if(TextUtils.isEmpty(bodyContent)){
    		bodyContent = body.textContent;
    		// With no HTML the 5 characters of ".html" are dropped, giving "Hello-890123.txt", and
    		// the text content is written instead.
    		name = name.substring(0, name.length() - 5) + ".txt";
    	}

        File tmpFile = new File(AttachmentUtilities.getArchiveDefaultDirectory()
                .getAbsolutePath(), name);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try {
        	tmpFile.createNewFile();
        } catch (IOException e) {
        	LogUtils.i(TAG, "failed to create archive file");
        	e.printStackTrace();
        }
        FileOutputStream fileOutputStream;
        BufferedWriter writer;
        try {
        	fileOutputStream = new FileOutputStream(tmpFile);
        	writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
        } catch (IOException e) {
        	LogUtils.e(LogUtils.TAG, "Failed to create message file", e);
        	return null;
        }
        try {
        	// filter body content
        	bodyContent = MailBodyUtil.operate(bodyContent);
        	writer.write(bodyContent);
        } catch (Exception e) {
        	LogUtils.e(LogUtils.TAG, "Failed to write message file", e);
        	// A null result tells createAndStoreReadableArchive that no row should be stored; the
        	// streams are still closed in finally.
        	tmpFile = null;
        } finally {
            try {
            	writer.close();
            	fileOutputStream.close();
            } catch (IOException e) {
                LogUtils.e(LogUtils.TAG, "Failed to close file - should not happen", e);
            }
        }
        return tmpFile;
    }

    /**
     * Only the subject is used, cut to SUBJECT_MAX_SIZE before ".eml" is added. The reserved
     * characters are stripped afterwards, so the final name can be shorter than 50 characters plus
     * the extension.
     */
    private String buildUploadCloudFileName(MessageBody message) {
    	String reg = "/|:|\\*|\\t|\\n|\\?|\"|\\||\\\\|<|>|%|#|￥";
        String subject = message.subject;
        if (TextUtils.isEmpty(subject)) {
            subject = EmailApplication.getInstance().getApplicationContext().getResources()
                    .getString(R.string.not_subject);
        } else if (subject.length() > SUBJECT_MAX_SIZE) {
            subject = subject.substring(0, SUBJECT_MAX_SIZE);
        }

        // 将&替换掉
        subject = subject.replaceAll("&", "");

        subject += ".eml";
        subject = subject.replaceAll(reg, "");
        return subject;
    }

    /**
     * Used both as the .eml file name and as the key checkArchived searches for, so changing its
     * format makes earlier archives no longer count as done.
     */
    private String buildFileName(MessageBody message) {
    	String reg = "/|:|\\*|\\t|\\n|\\?|\"|\\||\\\\|<|>|%|#|￥";
        String subject = message.subject;
        if (TextUtils.isEmpty(subject)) {
            subject = EmailApplication.getInstance().getApplicationContext().getResources()
                    .getString(R.string.not_subject);
        } else if (subject.length() > SUBJECT_MAX_SIZE) {
            subject = subject.substring(0, SUBJECT_MAX_SIZE);
        }

        // 将&替换掉
        subject = subject.replaceAll("&", "");

        String sendPeople = "";
        if (!TextUtils.isEmpty(message.displayName)) {
            sendPeople = message.displayName;
        }
        if (!TextUtils.isEmpty(sendPeople)) {
            if (sendPeople.length() > SENDER_MAX_SIZE) {
                sendPeople = sendPeople.substring(0, SENDER_MAX_SIZE);
            }
        }

        // 将&替换掉
        sendPeople = sendPeople.replaceAll("&", "");

        // Timestamp and mailHashkey make names unique for messages that share a subject and
        // sender.
        String timeStamp = message.timeStamp + "";
        String flagAttachment = message.flagAttachment + "";
        String messageId =message.mailHashkey+ ".eml";


		// Example: subject "Q3: plan & budget", sender "Ann", timeStamp 1234567890123,
		// flagAttachment 1, mailHashkey "abc" becomes "Q3: plan
		// budget&&Ann&&1234567890123&&1&&abc.eml" before stripping.
		String newFullFileName = subject + ARCHIVE_NAME_SPLITE + sendPeople + ARCHIVE_NAME_SPLITE
                + timeStamp + ARCHIVE_NAME_SPLITE + flagAttachment +
                ARCHIVE_NAME_SPLITE + messageId;

        // Stripping runs over the whole name, so the ':' above is removed, giving "Q3 plan
        // budget&&Ann&&...&&abc.eml".
        newFullFileName = newFullFileName.replaceAll(reg, "");
        return newFullFileName;
    }

    /**
     * Uploads run one after another on the calling thread, and a null entry is skipped.
     */
    private void uploadArchives(List<CloudFile> archives, CloudFileEngine.UploadProgressCallback callback) {
    	for (CloudFile file : archives) {
    		try {
    			if(file != null && file.mType == 1)
    				WPSDriveManager.getInstance().uploadArchiveToCloud(file, callback);
    			else{
    				//upload file to wps
    				if(file == null) continue ;
   					// Body files go into the mail folder; if getMailFolder returns null the file
   					// is skipped without any message.
   					CloudFile folder = WPSQingManager.getInstance().getMailFolder();
   					if(folder != null)
   						WPSQingManager.getInstance().uploadFileToCloud(file, folder.mFileId , callback);
    			}
			} catch (CloudFileException e) {
				// Error code 17 shows the space-full toast. Codes 17 and 1 then reach the break
				// after the switch, which stops the remaining uploads in this list. Any other code
				// continues with the next file.
				switch (e.getErrorCode()) {
				case 17:
					LogUtils.e(TAG, "upload file failed: " + e.toString());
					Utility.showToast(mContext, R.string.wps_cloud_space_full);
					break;
				case 1:
					LogUtils.e(TAG, "upload file failed: " + e.toString());
					break;
				default:
					LogUtils.e(TAG, "upload file failed: " + e.toString());
					continue;
				}
				break;
			}
		}
    }

    /**
     * Called after attachment attId is saved. It checks whether any other non-shareable attachment
     * is still unfinished, and saves only if archiveMap still holds the message.
     */
    private void saveArchiveAfterDownloadAtts(long msgId, long attId) {
        boolean success = true;
        Attachment[] atts = Attachment.restoreByMessageId(mContext, msgId, true);
        for (Attachment att : atts) {
            // The archive is saved only when every other attachment that is not a cloud attachment
            // has mUiState 3. The attachment just reported counts as done whatever its stored state.
            if (att.mId != attId && (att.uiState != 3) && !att.isShareable()) {
                success = false;
                break;
            }

        }
        // A null entry means the archive was cancelled or failed while downloads were running, so
        // nothing is saved.
        MessageBody message = archiveMap.get(msgId);
        if (success && message != null) {
            saveArchive(message,
                    EmailApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * File writing and uploads run on a new thread named "saveArchive", which keeps them off the
     * caller's thread, including the UI thread.
     */
    private void saveArchive(final MessageBody message, final Context context) {
        Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Attachments are checked again here because a download may have finished without
				// leaving a usable file; a failure ends the archive and clears its entry.
				if (!checkAttsExist(message.mId)) {
					Utility.showToast(context, R.string.attachment_not_saved);
					LogUtils.i(TAG, "there are some atts not exist");
					archiveMap.remove(message.mId);
				} else if (isArchiving(message.mId)) {
		            CloudFile file = createAndStoreArchive(context, message);
		            CloudFile bodyFile = createAndStoreReadableArchive(context ,message);
		            doUploadArchives(context, file, bodyFile, message);
				}else{
					LogUtils.i(TAG, "cancle archiving this email");
				}
			}
        }, "saveArchive");
        t.start();

    }

    /**
     * The map entry is removed before uploading, so the message stops counting as being archived
     * whatever the upload result is.
     */
    private void doUploadArchives(Context context, CloudFile file,CloudFile bodyFile, MessageBody message) {
        archiveMap.remove(message.mId);
        if (file != null && AccountManager2.getInstance().isLoggedIn()) {
            List<CloudFile> archives = Collections.singletonList(file);
            // bodyFile may be null; uploadArchives skips null entries, so the .eml file is still
            // uploaded on its own.
            List<CloudFile> bodyArchives = Arrays.asList(bodyFile);
            // 打点归档次数
            KingsoftAgent.onEventHappened("WPSMAIL_CA4E");
            // The .eml list is uploaded before the body list; an error that stops one list does
            // not stop the other call.
            getInstance().uploadArchives(archives, null);
            getInstance().uploadArchives(bodyArchives, null);
        } else {
            Utility.showToast(context, R.string.toast_archived_write_failed);
            LogUtils.i(TAG, "failed to archive this email");
        }
    }

    /**
     * A message counts as archived if any type-1 row for the current user has the same name as
     * buildFileName, whatever that row's status is.
     */
    private boolean checkArchived(MessageBody message, Context context) {
        String name = buildFileName(message);
        long userID = AccountManager2.getInstance().account.userId;
        Cursor cursor = null;
        String where = "type = 1 and user_id=? and name=?";
        String[] whereArgs = {Long.toString(userID), name};
        try {
            cursor = context.getContentResolver().query(CloudFile.CONTENT_URI,
                    CloudFile.CONTENT_PROJECTION, where, whereArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns true for a message with no attachments. Shareable attachments never block, and
     * others must have a contentUri whose file exists.
     */
    public boolean checkAttsExist(long messageId) {
        boolean res = true;
        Attachment[] atts = Attachment.restoreByMessageId(mContext, messageId,
                false);
        for (Attachment a : atts) {
            boolean exist = (a.contentUri != null
                    && AttachmentUtils.attachmentExists(mContext, Uri.parse(a.contentUri)));
            if (!exist && !a.isShareable()) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * The flag picks the same service split uploadArchives uses: drive for .eml archives, Qing for
     * other files.
     */
    public boolean deleteCloudFile(CloudFile file, boolean isArchive) throws CloudFileException {
    	if(isArchive)
    		return WPSDriveManager.getInstance().deleteArchiveFromCloud(file);
    	else
    		return WPSQingManager.getInstance().deleteCloudFile(file);
    }

    /**
     * Nothing is archived while logged out; the toast asks for login instead.
     */
    public void archive(long messageId, android.app.Activity activity) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            ArchiveThread archiveThread = new ArchiveThread(messageId, activity);
            archiveThread.start();
        } else {
            Utility.showToast(mContext, R.string.archive_need_login);
        }
    }

    /**
     * Runs the checks before saving off the UI thread, and posts attachment downloads back to the
     * Activity's UI thread.
     */
    private class ArchiveThread extends Thread {
        long mId;
        MessageBody message;
        android.app.Activity mActivity;

        public ArchiveThread(long id, android.app.Activity activity) {
            super();
            mId = id;
            mActivity = activity;
        }

        @Override
        public void run() {
            // Without a network connection the request ends with no toast and no map entry.
            if (CloudAccountUtils.isNetworkAvailable()) {
                Application app = EmailApplication.getInstance();

                message = MessageBody.restoreById(app.getApplicationContext(), mId);
                if (message != null) {
                    // The .eml needs the full body, so a message whose flagLoaded is not 1 only
                    // shows a "downloading body" toast.
                    if (message.flagLoaded != 1) {
                        Utility.showToast(mActivity, R.string.mail_header_downloading_message_body);
                    } else if (checkArchived(message, mActivity)) {
                        Utility.showToast(mActivity, R.string.toast_has_been_archived);
                        LogUtils.i(TAG, "this message have been archived");
                    } else if (ArchiveManager.this.archiveMap.putIfAbsent(mId, this.message) != null) {
                        Utility.showToast(mActivity, R.string.archiving_msg);
                    } else {
                        Utility.showToast(mActivity, R.string.archiving_please_later);
                        Attachment[] atts = Attachment.restoreByMessageId(mContext,
                                message.mId, true);
                        //如果没有需要下载的附件，那么直接进入save流程
                        boolean noNeedDownloadAtt = true;
                        for (final Attachment a : atts) {
                            boolean exist = (a.contentUri != null && AttachmentUtils
                                        .attachmentExists(mActivity, Uri.parse(a.contentUri)));
                            // Skips attachments already present, shareable ones and those with
                            // uiState 2.
                            if (!exist && !a.isShareable()
                            		&& a.uiState != 2) {

                            	// Only uiState 0 starts a download. Other states neither download
                            	// nor delay the save here.
                            	if(a.uiState == 0){

                            		mActivity.runOnUiThread(new Runnable() {

        								@Override
        								public void run() {
        									// The boolean passed is true only for attachments with
        									// a content id.
        									FileUtils2.downloadAttachment(mActivity, a.mId,
        											a.contentId != null ? true : false);
        								}
                            		});
    								noNeedDownloadAtt = false;
                            	}
                            }
                        }
                        // If any download was started, saving waits for onAttachmentSaved calls to
                        // reach saveArchiveAfterDownloadAtts.
                        if(noNeedDownloadAtt){
                        	saveArchive(message, EmailApplication.getInstance().getApplicationContext());
                        }
                    }
                }
            }
        }

    }

    /**
     * Attachment-saved callbacks for messages not being archived are ignored; each saved
     * attachment triggers a fresh check of all of them.
     */
    public void onAttachmentSaved(long msgId, long id) {
        if (isArchiving(msgId)) {
            saveArchiveAfterDownloadAtts(msgId, id);
        }
    }

    /**
     * Removing the entry ends the archive, so later onAttachmentSaved calls for this message do
     * nothing.
     */
    public void onAttachmentFailed(long msgId) {
        if (isArchiving(msgId)) {
            ArchiveManager.this.archiveMap.remove(msgId);
            Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                    R.string.archive_manager_failed_download_att);
        }
    }

    /**
     * WPS archiving is offered only when Utility.isInternational returns false.
     */
    public boolean isWPSEnable(Context context) {
        return !Utility.isInternational(context.getApplicationContext());
    }

    /**
     * Map membership is the single test for an archive in progress, used by the callbacks and the
     * save thread.
     */
    public boolean isArchiving(long messageId) {
        return archiveMap.containsKey(messageId);
    }

    /**
     * Removing the entry makes the save thread skip writing and makes saveArchiveAfterDownloadAtts
     * find no message; uploads that have already started are not affected.
     */
    public void cancleArchive(long messageId) {
        if (isArchiving(messageId)) {
            ArchiveManager.this.archiveMap.remove(messageId);
        }
    }
}
