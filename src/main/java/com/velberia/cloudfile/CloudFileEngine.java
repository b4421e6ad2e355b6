package com.velberia.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.FileManager;
import com.velberia.filemanager.RemoteClientLoginActivity;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.mail.providers.Attachment;
import com.velberia.wpsaccount.cloud.CloudFileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A high level API of cloudfile engine. It detects whether a message contains
 * cloudfiles, parses cloudfiles located in a message, handles cloud file
 * downloading and uploads cloud attachments.
 */
public class CloudFileEngine {

	private static volatile CloudFileEngine instance = null;
	private static Object lock = new Object();

	private final String tag = "WPSCloudFileEngine";

	public static CloudFileEngine getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CloudFileEngine();
				}
			}
		}
		return instance;
	}

	public interface CloudFileCallback {
		void onCloudResult(int status, long accountId, CloudFile file,
				int type, String msg);
	}

	/** Receives a cloud folder's listing, possibly off the main thread. */
	public interface LoadCloudFile {
		void loadCloudFileCallBack(List<CloudFile> cloudFiles);
	}

	/**
	 * Progress of an upload to the cloud: total is the percent done (101 when finished), percent
	 * the bytes sent, error -1 unless it failed, and downloadUrl the link of the finished file.
	 */
	public interface UploadProgressCallback {
		void onUploadProgress(int total, long percent, CloudFile cloudFile, int error, String downloadUrl);
	}

	public enum CloudType {
		NONE, WPSCloud, DropboxCloud
	}

	/**
	 * The screen that signs in to the cloud drive, returning RESULT_OK when it did.
	 */
	public Intent getRemoteLoginActivityIntent(Context context, Client client) {
		Intent intent = new Intent(context, RemoteClientLoginActivity.class);
		intent.putExtra(FileManager.EXTRA_REMOTE_CLIENT, client.ordinal());
		return intent;
	}

	/**
	 * How long the link of an attachment sent through the cloud stays valid: the 30 days a share
	 * link of the cloud lasts.
	 */
	public int getUploadAttachmentValidityDays() {
		return 30;
	}

	/**
	 * Lists a folder of a cloud drive: loader 1 is Dropbox (by path, cwd), loader 2 the WPS cloud
	 * (by folder id).
	 */
	public void getNetfileEntries(int loadId, long fileId, LoadCloudFile loadCloudFile, String cwd) {
		if (loadId == 1) {
			com.velberia.cloudfile.dropbox.DropboxCloudFileEngine.getInstance().getNetfileEntries(fileId, loadCloudFile, cwd);
		} else {
			com.velberia.cloudfile.wps.WPSCloudFileEngine.getInstance().getNetfileEntries(fileId, loadCloudFile, cwd);
		}
	}

	public CloudType getCloudType() {
		return ToastUtils.isDropboxEnabled(EmailApplication
				.getInstance().getApplicationContext()) ? CloudType.DropboxCloud : CloudType.WPSCloud;
	}

	public boolean containsCloudData(StringBuffer buffer) {
		boolean wpsCloud = CloudFileEngine2.getInstance()
				.hasCloudAttachmentMarker(buffer);
		return wpsCloud;
	}

	/**
	 * Parse body content (Html) to get cloud attachments.
	 * 
	 * @param ctx
	 * @param body
	 * @return
	 */
	public List<EmailContent.Attachment> getAttachments(Context ctx, StringBuffer body) {
		List<EmailContent.Attachment> attList = new ArrayList<EmailContent.Attachment>();
		List<EmailContent.Attachment> cloudAttachments = CloudFileEngine2.getInstance()
				.parseCloudAttachments(ctx, body);
		List<EmailContent.Attachment> wpsAttachments = com.velberia.cloudfile.wps.CloudFileHelper.getInstance()
				.queryAttachments(ctx, body);
		if (cloudAttachments != null)
			attList.addAll(cloudAttachments);
		if (wpsAttachments != null)
			attList.addAll(wpsAttachments);
		return attList;
	}

	public void downloadAttachment(Context ctx, EmailContent.Attachment att,
			IEmailServiceCallback cb) {
		if (att.isShareable()) {
			com.velberia.cloudfile.wps.CloudFileHelper.getInstance().openAttachment(ctx, att, cb);
		} else if (att.isInlineFlagged()) {
			com.velberia.cloudfile.wps.CloudFileHelper.getInstance().openAttachment(ctx, att, cb);
		}
	}

	public void openAttachment(Context ctx, EmailContent.Attachment att,
			IEmailServiceCallback cb) {
		if (getCloudType() == CloudType.DropboxCloud) {
			com.velberia.cloudfile.wps.CloudFileHelper.getInstance().cacheAttachment(ctx, att, cb);
		} else if (getCloudType() == CloudType.WPSCloud) {
			CloudFileEngine2.getInstance().downloadAttachment(ctx, att, cb);
		}
	}

	public void syncAttachments(Context ctx, List<EmailContent.Attachment> atts,
			EmailContent.MessageBodyText l, EmailContent.MessageBody msg) throws CloudFileException {
		com.velberia.cloudfile.wps.CloudFileHelper.getInstance().uploadAttachments(ctx, atts, l, msg);
		CloudFileEngine2.getInstance().buildCloudAttachmentBlock(ctx, atts, l,
				msg);
	}

	public void signOut(Activity act) {
		com.velberia.cloudfile.wps.CloudFileHelper.getInstance().openCloudFilesOnly(act);
	}

	/**
	 * Get the login intent of the given cloud, only Dropbox has one
	 * 
	 * @param act
	 * @return
	 */
	public Intent getLoginIntent(Activity act, CloudClientType type) {
		Intent intent = null;
		switch (type) {
		case DROPBOX:
			intent = com.velberia.cloudfile.wps.CloudFileHelper.getInstance().buildPickIntent(act);
			break;
		default:
			break;
		}
		return intent;
	}

	/**
	 * Convert a normal attachment to cloud file
	 * 
	 * @param ctx
	 * @param att
	 */
	public void updateAttachmentState(Context ctx, Attachment att,
			CloudType cloudType) {
		boolean isCloud = ToastUtils.isCloudAttachment(ctx, att);
		if (cloudType == CloudType.WPSCloud) {
			CloudFileEngine2.getInstance().markAsCloudAttachment(att, isCloud);
		} else if (cloudType == CloudType.DropboxCloud) {
			com.velberia.cloudfile.wps.CloudFileHelper.getInstance().handleAttachment(att);
		}
		att.state = 1;
		if (isCloud) {
			att.policy = 7;
			att.uri = null;
		} else {
			att.flags |= 0x20000;
		}
	}

	/**
	 * Transform CloudFile to Attachment
	 * 
	 * @param file
	 * @return
	 */
	public Attachment toAttachment(CloudFile file) {
		if (file.isWPSCloud()) {
			return CloudFileEngine2.getInstance().fromCloudFile(file);
		} else if (file.isDropboxCloud()) {
			return com.velberia.cloudfile.wps.CloudFileHelper.getInstance().toAttachment(file);
		}
		return null;
	}

	public String getAccountName() {
		String account = "";
		switch (getCloudType()) {
		case NONE:
			break;
		case WPSCloud:
			account = CloudFileEngine2.getCloudType();
			break;
		case DropboxCloud:
			account = com.velberia.cloudfile.wps.CloudFileHelper.getCurrentUserName();
			break;
		}
		return account;
	}

	public boolean checkFileAvailable(CloudFile cloudFile)
			throws CloudFileException {
		return CloudFileManager.getInstance().deleteFile(cloudFile);
	}

}
