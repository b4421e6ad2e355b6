/*
 * A Dropbox cloud-file engine reached through a lazily created singleton. Apart from getInstance,
 * every method does nothing or returns a constant: canbeUsed is false, the lookups return null,
 * and removeDropboxCloudAttachmentTag returns false.
 */
package com.velberia.cloudfile.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.providers.Attachment;

import java.util.ArrayList;
import java.util.List;

public class DropboxCloudFileEngine {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile DropboxCloudFileEngine sDropboxCloudFileEngine;
	private static Object sEngineLock=new Object();
	/**
	 * The unlocked check skips locking after the first creation; the second check inside the lock
	 * stops two threads that both saw null from creating two instances.
	 */
	public static DropboxCloudFileEngine getInstance(){
		if(sDropboxCloudFileEngine==null){
			synchronized(sEngineLock){
				if(sDropboxCloudFileEngine==null){
					sDropboxCloudFileEngine=new DropboxCloudFileEngine();
				}
			}
		}
		return sDropboxCloudFileEngine;
	}
	public void showCloudFileActivity(Activity activity) {}
	
	public boolean canbeUsed(){
		return false;
	}
	public Fragment getCloudFileFragment() {
		return null;
	}

	public void loadDropboxCloudAttachment(final Context context,final EmailContent.Attachment cloudAttachment,final IEmailServiceCallback mCallback) {}

	public void getNetfileEntries(long accountId, CloudFileEngine.LoadCloudFile loadCloudFile,
			String fileCacheDir) {}

	public void uploadDropboxCloudAttachment(final Context context,final EmailContent.Attachment localAttachment,final IEmailServiceCallback mCallback) {}
	/**
	 * Leaves bodyHtml unchanged and reports false.
	 */
	public boolean removeDropboxCloudAttachmentTag(StringBuffer bodyHtml){return false;}
	
	/**
	 * Returns null rather than an empty list, so callers must check for null before iterating.
	 */
	public List<EmailContent.Attachment> extractDropboxCloudAttachmentFromHtml(Context context,StringBuffer content) {
		return null;
	}

	public static String getUploadAttachmentValidityDays() {
		return null;
	}
	/**
	 * Declares CloudFileException but does nothing and never throws it.
	 */
	public void writeDropboxCloudAttachment(final Context context, final List<EmailContent.Attachment> atts,
			EmailContent.MessageBodyText text, EmailContent.MessageBody content) throws CloudFileException{}
	public Intent getRemoteLoginActivityIntent(Activity activity){return null;}
	public void addUploadCloudAttachmentFlag(Attachment attachment) {}
	public void shareCloudfiles(ArrayList<CloudFile> file, Client fileSystem){}
	public Attachment generateCloudAttachment(CloudFile dropboxFile) {return null;}
}
