package com.velberia.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.cloudfile.dropbox.DropboxHelper;
import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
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

	private static CloudFileEngine instance = null;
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

	public enum CloudType {
		NONE, WPSCloud, DropboxCloud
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
		List<EmailContent.Attachment> attList2 = CloudFileEngine2.getInstance()
				.parseCloudAttachments(ctx, body);
		List<EmailContent.Attachment> attList3 = DropboxHelper.getInstance()
				.queryAttachments(ctx, body);
		if (attList2 != null)
			attList.addAll(attList2);
		if (attList3 != null)
			attList.addAll(attList3);
		return attList;
	}

	public void downloadAttachment(Context ctx, EmailContent.Attachment att,
			IEmailServiceCallback cb) {
		if (att.isShareable()) {
			DropboxHelper.getInstance().openAttachment(ctx, att, cb);
		} else if (att.isInlineFlagged()) {
			DropboxHelper.getInstance().openAttachment(ctx, att, cb);
		}
	}

	public void openAttachment(Context ctx, EmailContent.Attachment att,
			IEmailServiceCallback cb) {
		if (getCloudType() == CloudType.DropboxCloud) {
			DropboxHelper.getInstance().cacheAttachment(ctx, att, cb);
		} else if (getCloudType() == CloudType.WPSCloud) {
			CloudFileEngine2.getInstance().downloadAttachment(ctx, att, cb);
		}
	}

	public void syncAttachments(Context ctx, List<EmailContent.Attachment> atts,
			EmailContent.AttachmentOpListener l, EmailContent.Message2 msg) throws CloudFileException {
		DropboxHelper.getInstance().uploadAttachments(ctx, atts, l, msg);
		CloudFileEngine2.getInstance().buildCloudAttachmentBlock(ctx, atts, l,
				msg);
	}

	public void signOut(Activity act) {
		DropboxHelper.getInstance().openCloudFilesOnly(act);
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
			intent = DropboxHelper.getInstance().buildPickIntent(act);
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
			DropboxHelper.getInstance().handleAttachment(att);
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
			return DropboxHelper.getInstance().toAttachment(file);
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
			account = DropboxHelper.getCurrentUserName();
			break;
		}
		return account;
	}

	public boolean checkFileAvailable(CloudFile cloudFile)
			throws CloudFileException {
		return CloudFileManager.getInstance().deleteCloudFile(cloudFile);
	}

}
