/*
 * Archives one locally stored email to a remote archive service through blocking Retrofit calls.
 * uploadMessage registers the message's metadata and checksum to get a server file id. It then
 * uploads each attachment: copy to a temp file, request an upload slot, send the bytes, register
 * the file's properties. Last it uploads the rendered body and commits it. Two fields are shared
 * between steps: account, set by uploadMessage and read by the upload helpers, and inlineUrls,
 * filled by the attachment pass and drained by the body pass, so attachments must go before the
 * body.
 */
package com.velberia.archive;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.ArchivedMessage;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.EmailContent.MessageBodyText;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.google.android.mail.common.base.Strings;
import com.google.api.client.util.Lists;
import com.google.api.client.util.Maps;
import com.velberia.archive.data.AttachmentWrapper;
import com.velberia.archive.data.CollectionType;
import com.velberia.archive.data.FileMeta;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileRequestHeader;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.MailAddress;
import com.velberia.archive.data.Quota;
import com.velberia.archive.data.Result;
import com.velberia.archive.internet.ArchiveApi;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.archive.util.FileDigest;
import com.velberia.archive.util.FileOperations;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.Md5Hex;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.URLMapController;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

/**
 * One instance keeps per-message state between calls, so the fields below must be read in the
 * order uploadMessage sets them.
 */
public class ArchiveService2 {

	private static final String TAG = "ArchiveService";
	private Context context;
	/**
	 * Null until uploadMessage assigns it. finishFileUpload reads it and the storage notifier
	 * receives it, so the upload methods need uploadMessage to have run first.
	 */
	private ArchivedMessage account;
	// key is the inline attachment's content reference, value is its download url
	private ConcurrentHashMap<String, String> inlineUrls = new ConcurrentHashMap<String, String>();

	/**
	 * The context is used for every provider query, content resolver read and notifier created by
	 * this instance.
	 */
	public ArchiveService2(Context context) {
		this.context = context;
		this.inlineUrls.clear();
	}

	/**
	 * Needs the account field set and inlineUrls filled by uploadAttachments for the same message,
	 * so it is meant to run last in uploadMessage. A missing body text row fails with code 16
	 * before anything is uploaded.
	 */
	public void uploadMessageBody(MessageBody body, String serverMessageId,
			String parentId) throws ArchiveException {
		LogUtils.w(TAG,"upload message body");
		MessageBodyText bodyText = MessageBodyText
				.restoreByMessageKey(context, body.mId);
		if (null == bodyText) {
			LogUtils.e(TAG,"message body is missing when upload body");
			throw new ArchiveException("message body is missing", 16);
		}
		// replace inline cid to url
		if (!inlineUrls.isEmpty() && bodyText.htmlContent != null) {
			LogUtils.w(TAG,"replace cid with http url");
			String content = bodyText.htmlContent;
			for (Map.Entry<String, String> entry : inlineUrls.entrySet()) {
				String cid = entry.getKey();
				String url = entry.getValue();
				LogUtils.w(TAG,cid+" -> "+url);
				if (content.contains(cid)) {
					content = content.replace(cid, url);
					inlineUrls.remove(cid);
				}
			}
			bodyText.htmlContent = content;
		}
		LogUtils.w(TAG,"save message to a file");
		String subject = FileOperations.getSubject(body);
		File file = createMessageFile(body, bodyText, subject);
		// The type follows the HTML after replacement: a message with only text content, or an
		// empty HTML part, is sent as text/plain.
		String mimeType = "text/html";
		if(TextUtils.isEmpty(bodyText.htmlContent))
			mimeType = "text/plain";
		LogUtils.w(TAG,"message mime type: "+mimeType);
		FileObject result = uploadFileWithMeta(file, subject,
				mimeType, serverMessageId, FileTypeEnum.MAIL,
				parentId, this.account);
		// Failures before this point throw rather than return null, and commitFile throws if the
		// commit fails, so its returned string is only logged.
		if (result!=null) {
			LogUtils.w(TAG,"commit file result: "+commitFile(serverMessageId));
			LogUtils.d(TAG,"uploadMessageBody successfully");

		}
	}

	/**
	 * Starred state and messageFlags come from the UI message row; if that row is not found the
	 * file is written with false and -1. The value handed over as uid is the message's
	 * messageFlags.
	 */
	private File createMessageFile(MessageBody body, MessageBodyText bodyText,
			String subject) {
		Message message = loadMessage(context, body.mId);
		boolean starred = false;
		long uid = -1;
		if (message != null) {
			starred = message.isStarred();
			uid = message.messageFlags;
		}
		return FileOperations.saveMessageToFile(context, body, bodyText,
				subject, starred, uid);
	}
	
	/**
	 * Returns true only when the server answers with result code 0. A missing body text row, a
	 * null call, a null response or body, or an IOException all yield false. The checksum is
	 * computed as in buildFileMeta, so a message archived before reports the same value.
	 */
	public boolean checkMessage(MessageBody messageBody){
		boolean matched = false;
		MessageBodyText bodyText = MessageBodyText
				.restoreByMessageKey(context, messageBody.mId);
		if(bodyText!=null){
			String checksum = computeChecksum(messageBody, bodyText);
			List<String> receiverList = Lists.newArrayList();
			Account account = Account.restoreAccountWithId(context,messageBody.accountKey);
			if(account!=null)
				receiverList.add(account.mEmailAddress);
			
			List<String> sender = Lists.newArrayList();
			// Sender addresses are lowercased with null turned into empty, then joined by commas,
			// so two senders give "a@x,b@y".
			EmailAddress[] from = EmailAddress.parse(messageBody.fromList);
			if(from!=null){
				for(EmailAddress address:from){
					sender.add(Strings.nullToEmpty( address.getAddress()).toLowerCase());
				}
			}
			
			Map<String, Object> parameter = Maps.newHashMap();
			parameter.put("checksum", checksum);
			parameter.put("timestamp", messageBody.timeStamp);
			parameter.put("senderMail", com.google.common.base.Joiner.on(",").join(sender));
			// Only the account's own address is sent as receiver, or empty when the account row is
			// gone.
			parameter.put("receiverMail", account!=null?account.mEmailAddress:"");
					
			LogUtils.w(TAG,"check message parameter: "+parameter);
			
			retrofit2.Call<Result<FileMeta>> call = com.velberia.archive.internet.ArchiveService2.getInstance().checkMessage(parameter);
			if (null != call) {
				try {
					Response response = call.execute();
					LogUtils.w(TAG,"check message response: "+response);
					if(response!=null){
						Result<FileMeta> file = (Result<FileMeta>) response.body();
						LogUtils.w(TAG,"check message result: "+file);
						if(file!=null){
							matched = file.getCode() == 0;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return matched;
	}

	/**
	 * Any HTTP status of 300 or above throws code 23. A 2xx reply with result code 0 notifies the
	 * storage state and returns, unless free space is exactly 0, which throws code 20. A null
	 * body, a non-zero result code, a status below 200 or an IOException all reach the final throw
	 * with code 23.
	 */
	public void checkCloudQuota(long add) throws ArchiveException {
		LogUtils.w(TAG,"checkCloudQuota");
		retrofit2.Call<Result<Quota>> call = com.velberia.archive.internet.ArchiveService2.getInstance().getQuota();
		if (null == call) {
			LogUtils.e(TAG,"createFile error");
			throw new ArchiveException(23);
		}
		Response response;
		try {
			response = call.execute();
			if (null == response) {
				LogUtils.e(TAG,"createFile error");
				throw new ArchiveException(23);
			}
			LogUtils.w(TAG,"create file code: "+response.code());
			if (response.code() >= 500) {
				throw new ArchiveException(23);
			} else if (response.code() >= 400) {
				throw new ArchiveException(23);
			} else if (response.code() >= 300) {
				throw new ArchiveException(23);
			} else if (response.code() >= 200) {
				Result<Quota> q = (Result<Quota>) response.body();
				if (q != null) {
					if (q.getCode() == 0) {
						Quota quota = q.getData();
						LogUtils.w(TAG,"getQuota: " + quota);
						// The notifier gets free and used space on every successful check; whether
						// it shows anything is decided inside ArchiveNotifier.
						ArchiveNotifier notifier = new ArchiveNotifier(context,
								this.account);
						notifier.notifyInsufficientStorage(quota.getFreeSpace(), quota.getUsedSpace() , account);

						if (quota.getFreeSpace() == 0) {
							throw new ArchiveException("not enough space", 20);

						}
						return;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		LogUtils.e(TAG,"checkQuota error");
		throw new ArchiveException(23);
	}

	/**
	 * The order is required. The account is stored first because the helpers read the field. The
	 * message is registered before any file because its id becomes the owner of every file.
	 * Attachments go before the body so inline references can be rewritten.
	 */
	public void uploadMessage(MessageBody body, String parentId,
			ArchivedMessage account) throws ArchiveException {
		this.account = account;
		// A null id comes back when the server answers code 0 with no data, and it is reported
		// here as code 10.
		String fileId = archiveMessage(context, body, account.getUploadType());
		if (TextUtils.isEmpty(fileId)) {
			throw new ArchiveException("message server id is empty!", 10);
		}
		uploadAttachments(context, body, fileId, parentId);
		uploadMessageBody(body, fileId, parentId);
	}

	/**
	 * Type 1 maps to "auto" and anything else to "manual", overriding the manual value that
	 * buildFileMeta sets. Code 0 with data returns its id. DELETE_BY_USER throws 24, and any other
	 * code, null body or IOException throws 17.
	 */
	private String archiveMessage(Context context, MessageBody body, int type)
			throws ArchiveException {
		FileMeta archiveMeta = buildFileMeta(context, body);
		archiveMeta
				.setCollectionType(type == 1 ? "auto"
						: "manual");
		LogUtils.w(TAG,"archive message: "+archiveMeta);
		try {
			retrofit2.Call<Result<FileMeta>> call = com.velberia.archive.internet.ArchiveService2.getInstance()
					.archiveMessage(archiveMeta);
			Result<FileMeta> result = call.execute().body();

			if (null == result) {
				LogUtils.e(TAG,"archive message failed");
				throw new ArchiveException("archive message failed", 17);
			}
			
			LogUtils.w(TAG,"archive message result: "+result);

			if (result.getCode() == 0) {
				FileMeta fileMeta = result.getData();
				if (fileMeta != null) {
					LogUtils.w(TAG,"archiveMessage: " + fileMeta);
					return fileMeta.getId();
				}
			} else if (result.getCode() == Result.DELETE_BY_USER) {
				throw new ArchiveException("delete by user", 24);
			} else {
				LogUtils.e(TAG,"upload message failed: " + result.getCode());
				throw new ArchiveException("archive message failed", 17);
			}
		} catch (IOException e) {
			LogUtils.e(TAG,"upload message failed: " + e.getMessage());
			throw new ArchiveException("archive message failed", 17);
		}

		return null;
	}
	
	/**
	 * Queues a body sync for this one message's server id. It returns quietly if the mailbox or
	 * account row no longer exists. buildFileMeta calls it when body text is missing, so a later
	 * attempt may find the body.
	 */
	public static void refreshMailbox(Context context, MessageBody body){
		Mailbox box = Mailbox.restoreMailboxWithId(context, body.mailboxKey);
		if(box==null){
			LogUtils.w(TAG,"mail box is invalid");
			return;
		}
		Account account = Account.restoreAccountWithId(context,body.accountKey);
		if(account==null){
			LogUtils.w(TAG,"account is invalid");
			return;
		}
		List<String> bodyIds = Lists.newArrayList();
		bodyIds.add(body.syncServerId);
		BodySyncManager.getInstance(context).addBodySyncRequest(account, box, bodyIds, null);
	}

	/**
	 * A null body throws code 7. Address lists come from parseAddressList and may be null when a
	 * field is empty. Missing body text triggers a mailbox refresh and then throws code 16, so no
	 * metadata is returned without a checksum.
	 */
	private FileMeta buildFileMeta(Context context, MessageBody body)
			throws ArchiveException {
		FileMeta meta = new FileMeta();
		if (null == body) {
			throw new ArchiveException("message is missing", 7);
		}
		meta.setMessageId(body.messageId);
		MessageExt ext = MessageExt.restoreByMessageId(context, body.mId);
		if (ext != null) {
			meta.setMessageType(String.valueOf(ext.getMessageType()));
		}

		meta.setMessageSize(body.messageSize);
		meta.setSubject(body.subject);
		meta.setMailReceived(body.timeStamp);
		meta.setSnippet(body.snippet);

		meta.setFromList(parseAddressList(body.fromList));
		meta.setToList(parseAddressList(body.toList));
		meta.setCcList(parseAddressList(body.ccList));
		meta.setBccList(parseAddressList(body.bccList));
		meta.setReplyToList(parseAddressList(body.replyToList));

		MailAddress fromAddress = new MailAddress();
		fromAddress.setMailAddress(body.fromAddress);
		fromAddress.setDisplayName(body.displayName);
		meta.setFromAddress(fromAddress);

		Account account = Account.restoreAccountWithId(context,body.accountKey);
		if (account != null) {
			MailAddress accountAddress = new MailAddress();
			accountAddress.setMailAddress(account.mEmailAddress);
			accountAddress.setDisplayName(account.mDisplayName);
			meta.setAccount(accountAddress);
		}

		meta.setCollectionType(CollectionType.Manual.getValue());

		MessageBodyText bodyText = MessageBodyText
				.restoreByMessageKey(context, body.mId);
		if (null == bodyText) {
			refreshMailbox(this.context, body);
			throw new ArchiveException("message body is missing", 16);
		}

		// Uses the same checksum as checkMessage, which lets the server match a message against
		// one archived before.
		meta.setChecksum(computeChecksum(body, bodyText));
		meta.setTimestamp(String.valueOf(body.timeStamp));

		LogUtils.w(TAG,"saveMessageAsFileMeta: "+meta);
		return meta;
	}

	/**
	 * MD5 hex of subject, HTML, plain text and, per attachment, its mime type, name, size and
	 * content id, each null turned into empty. Attachments are appended in the order Arrays.sort
	 * gives AttachmentWrapper. Example: subject "Hi", null HTML, text "x" and no attachments hash
	 * the string "Hix".
	 */
	private String computeChecksum(MessageBody body, MessageBodyText bodyText) {
		StringBuilder builder = new StringBuilder();
		Attachment[] attachments = Attachment.restoreByMessageId(context,
				body.mId, true);
		if (CollectionUtils.isNotEmpty(attachments)) {
			AttachmentWrapper[] wrappers = wrapAttachments(attachments, context);
			for (AttachmentWrapper wrapper : wrappers) {
				builder.append(wrapper.getMimeType())
						.append(wrapper.getFileName())
						.append(wrapper.getSize())
						.append(Strings.nullToEmpty(wrapper.getContentId()));
			}
		}

		String content = Strings.nullToEmpty(body.subject)
				+ Strings.nullToEmpty(bodyText.htmlContent)
				+ Strings.nullToEmpty(bodyText.textContent)
				+ builder.toString();
		return Md5Hex.md5Hex(content);
	}

	/**
	 * Returns null for an empty or null string, an empty list when parsing yields nothing, and
	 * otherwise one MailAddress per parsed address with its address and display name.
	 */
	private List<MailAddress> parseAddressList(String addressString) {
		List<MailAddress> addressList = null;
		if (!TextUtils.isEmpty(addressString)) {
			addressList = new ArrayList<>();
			EmailAddress[] addresses = EmailAddress.parse(addressString);
			if (null != addresses && addresses.length > 0) {
				for (EmailAddress emailAddr : addresses) {
					MailAddress mailAddress = new MailAddress();
					mailAddress.setMailAddress(emailAddr.getAddress());
					mailAddress.setDisplayName(emailAddr.getName());
					addressList.add(mailAddress);
				}
			}
		}
		return addressList;
	}

	/**
	 * Files are numbered 1, 2, 3 in sorted wrapper order and sent as the upload order. A missing
	 * local copy throws code 18 and stops the loop. The type the server returns decides the
	 * follow-up: inline files record a URL for the body pass, attachment files are copied to the
	 * cloud folder, and anything else is only logged and the loop continues.
	 */
	private void uploadAttachments(Context context, MessageBody body,
			String serverMessageId, String parentId) throws ArchiveException {
		LogUtils.w(TAG, "upload message attachment");
		Attachment[] attachments = Attachment.restoreByMessageId(context,
				body.mId, true);
		if (null == attachments || attachments.length <= 0) {
			LogUtils.w(TAG,"no attachment to upload:"+body.mId);
			return;
		}
		LogUtils.w(TAG,"upload attachment count: "+attachments.length);

		AttachmentWrapper[] wrappers = wrapAttachments(attachments, context);
		int length = wrappers.length;
		AttachmentWrapper wrapper = null;
		for (int i = 0; i < length; i++) {
			wrapper = wrappers[i];
			Attachment attachment = wrapper.getAttachment();

			// copy the attachment data to a local file
			File file = downloadAttachment(context, attachment);
			if (null == file || !file.exists()) {
				LogUtils.w(TAG,"getUploadUrl: file is missing");
				throw new ArchiveException("file is missing", 18);
			}
			
			LogUtils.w(TAG,"upload attachment: "+attachment);
			FileObject result = uploadAttachment(wrapper.getAttachment(), file,
					i + 1, serverMessageId, getFileType(attachment), parentId, this.account);
			if (isInlineFile(result)) {
				LogUtils.w(TAG,"inline attachment upload: "+result);
				recordInlineUrl(result, attachment);
			} else if (isAttachmentFile(result)) {
				LogUtils.w(TAG,"upload attachment: "+attachment);
				CloudFileDownloadService.copyFileToMailCloudFolder(result, file);
			} else {
				LogUtils.e(TAG,"uploadFile fail");
			}
		}
	}

	/**
	 * A null entry in the input leaves a null slot at that index. The rest are ordered by
	 * AttachmentWrapper's natural ordering, and that order feeds both the checksum and the upload
	 * order.
	 */
	private AttachmentWrapper[] wrapAttachments(Attachment[] attachments,
			Context context) {
		AttachmentWrapper[] wrappers = new AttachmentWrapper[attachments.length];
		for (int i = 0; i < attachments.length; i++) {
			if (null == attachments[i])
				continue;
			wrappers[i] = new AttachmentWrapper(attachments[i]);
		}
		Arrays.sort(wrappers);
		return wrappers;
	}

	private boolean isInlineFile(FileObject ufo) {
		if (null == ufo)
			return false;
		return FileTypeEnum.INLINE.value().equalsIgnoreCase(ufo.getType());
	}

	private boolean isAttachmentFile(FileObject ufo) {
		if (null == ufo)
			return false;
		return FileTypeEnum.ATTACHMENT.value().equalsIgnoreCase(ufo.getType());
	}

	/**
	 * The key is the attachment's resolved content URI, which uploadMessageBody looks for in the
	 * HTML. The value is the temp download base URL with the server file id appended. Attachments
	 * without a resolved URI are not recorded, so their references in the body stay unchanged.
	 */
	private void recordInlineUrl(FileObject ufo, Attachment attachment) {
		String uri = attachment.getResolvedContentUri();
		if (!TextUtils.isEmpty(uri)) {
			if(ufo!=null){
				String fileId = ufo.getId();
				StringBuilder builder = new StringBuilder();
				builder.append(URLMapController.filesTempDownloadUrl()).append(fileId);
				this.inlineUrls.put(uri, builder.toString());
			}
		} else {
			LogUtils.d(TAG, "not an inline attachment: " + attachment);
		}
	}

	/**
	 * A non-empty contentId marks the file as INLINE and anything else as ATTACHMENT. This is only
	 * what is requested; the type checked after upload is the one the server sends back.
	 */
	private FileTypeEnum getFileType(Attachment attachment) {
		FileTypeEnum type = null;
		if (!TextUtils.isEmpty(attachment.contentId)) {
			type = FileTypeEnum.INLINE;
		} else {
			type = FileTypeEnum.ATTACHMENT;
		}
		return type;
	}

	/**
	 * Passes a null order, so body files get no order value.
	 */
	private FileObject uploadFile(File file, String displayName, String mimeType, ArchivedMessage message)
			throws ArchiveException {
		return requestUploadUrl(file, displayName, mimeType, message, null);
	}

	/**
	 * The MD5 is required and its absence throws 18. CRC32 is sent when present, and a partial MD5
	 * is sent only for files of at least 262144 bytes (65536 * 4), so a 300000-byte file sends
	 * sliceMd5 and a 1000-byte file does not. The name is URL-encoded as UTF-8, turning "a b.pdf"
	 * into "a+b.pdf". Any result code other than SUCCESS or NOT_ENOUGH_SPACE, or a null result,
	 * returns null, which finishFileUpload reports as code 13.
	 */
	private FileObject requestUploadUrl(File file, String displayName,
			String mimeType, ArchivedMessage account, Integer order)
			throws ArchiveException {
		if (null == file || !file.exists()) {
			LogUtils.w(TAG, "getUploadUrl: file is missing");
			throw new ArchiveException("file is missing", 18);
		}
		LogUtils.w(TAG, "getUploadUrl: " + file.getAbsolutePath());

		String hash = FileDigest.computeMd5(file);// file hash
		if (TextUtils.isEmpty(hash)) {
			throw new ArchiveException("file md5 is missing", 18);
		}
		String crc32 = FileDigest.computeCrc32(file);
		String slice = "";
		if (file.length() >= 65536 * 4) {
			slice = FileDigest.computePartialMd5(file);
		}

		Map<String, Object> parameter = new HashMap<String, Object>();
		String name = displayName;
		try {
			name = java.net.URLEncoder.encode(displayName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new ArchiveException("file name encode error", 18);
		}
		parameter.put("fileName", name);
		parameter.put("fileSize", file.length());
		parameter.put("fileMd5", hash);
		// A MIME type unknown to the platform MimeTypeMap is sent as application/octet-stream; the
		// local object still keeps the original type.
		if(MimeTypeMap.getSingleton().hasMimeType(mimeType))
			parameter.put("mimeType", mimeType);
		else
			parameter.put("mimeType", "application/octet-stream");

		if (!TextUtils.isEmpty(crc32))
			parameter.put("crc32", crc32);
		if (!TextUtils.isEmpty(slice))
			parameter.put("sliceMd5", slice);

		LogUtils.w(TAG, "getUploadUrl parameter: " + parameter);

		retrofit2.Call<Result<FileObject>> call = com.velberia.archive.internet.ArchiveService2.getInstance()
				.searchFileObjects(parameter);
		FileObject archiveFile = null;
		try {
			Result<FileObject> result = call.execute().body();
			LogUtils.w(TAG, "getUploadUrl result: " + result);
			if (result != null) {
				if (result.getCode() == Result.SUCCESS) {
					archiveFile = result.getData();
					// The returned object is filled with local values: hash, size, the unencoded
					// display name and the order. Later steps send them back to the server.
					archiveFile.setMd5(hash);
					archiveFile.setFileSize(file.length());
					archiveFile.setMimeType(mimeType);
					archiveFile.setFileName(displayName);
					if (null != order)
						archiveFile.setOrder(order);
					LogUtils.w(TAG, "getUploadUrl: " + archiveFile);
				} else if (result.getCode() == Result.NOT_ENOUGH_SPACE) {
					ArchiveNotifier notifier = new ArchiveNotifier(context,
							account);
					notifier.notifyInsufficientStorage(0, -1, account);
					throw new ArchiveException("not enough space", 20);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new ArchiveException("file is missing", 18);
		}
		return archiveFile;
	}

	// clears the finished transfer flags from the attachment's flags
	private int computeAttachmentFlags(Attachment attachment, boolean succeed) {
		int completionFlags = 0;

		if (attachment != null) {
			int flags = attachment.flags;

			if ((flags & 0x2) != 0)
				completionFlags |= 0x2;
			if ((flags & 0x4) != 0)
				completionFlags |= 0x4;
			if ((flags & 0x40000) != 0)
				completionFlags |= 0x40000;

			flags = attachment.isFlag131072() ? flags
					& ~0x20000 : flags;

			if (!succeed || !attachment.isFlag131072()) {
				if ((flags & 0x20) != 0)
					completionFlags |= 0x20;
				if ((flags & 0x10) != 0)
					completionFlags |= 0x10;
			}

			completionFlags = flags & ~completionFlags;
		}
		return completionFlags;
	}

	/**
	 * Streams the file itself as the body with the given media type. A missing file throws code
	 * 18.
	 */
	private RequestBody toRequestBody(File file, String mimeType)
			throws ArchiveException {
		if (null == file || !file.exists()) {
			LogUtils.e(TAG,"attachment in local file is missing");
			throw new ArchiveException("file is missing", 18);
		}
		return RequestBody.create(MediaType.parse(mimeType), file);
	}

	/**
	 * The size, type and MD5 headers come from the upload slot the server handed out. The
	 * catch-all wraps every failure inside the try, including the missing-URL check, so callers
	 * see code 14 in every failing case.
	 */
	private FileObject uploadFileData(FileObject fileObject, RequestBody body)
			throws ArchiveException {
		String url = fileObject.getUrl();
		fileObject.getFileKey();
		Map<String, Object> headerMap = new HashMap<String, Object>();

		FileRequestHeader requestHeader = fileObject.getRequestHeader();
		if (null != requestHeader) {
			headerMap.put("x-kss-content-maxlength",
					requestHeader.getMaxLength());
			headerMap.put("Content-Type", requestHeader.getContentType());
			headerMap.put("Content-MD5", requestHeader.getContentMD5());
		}

		Response response;
		try {
			if (TextUtils.isEmpty(url)) {
				LogUtils.e(TAG,"upload url is missing");
				throw new ArchiveException("upload url is missing", 13);
			}

			LogUtils.w(TAG,"uploadFileData: "+fileObject);
			response = com.velberia.archive.internet.ArchiveService2.getInstance()
					.uploadFile(url, headerMap, body).execute();
			LogUtils.w(TAG,"uploadFileData response: "+response);
			if (null == response || !response.isSuccessful()) {
				throw new ArchiveException("upload file data failed", 14);
			}
			LogUtils.w(TAG,"upload file data:" + fileObject);
		} catch (Exception e) {
			LogUtils.w(TAG,"uploadFileData error: "+e.getMessage());
			throw new ArchiveException("upload url is missing", 14);
		}

		return fileObject;
	}

	/**
	 * Registers the file with its type and parent under the message id. On success the quota is
	 * checked before returning, so a full account fails with 20 or 23 even though the file was
	 * created. NOT_ENOUGH_SPACE notifies with (0, -1) and throws 20. Other codes and unexpected
	 * exceptions throw 15.
	 */
	private FileObject uploadFileProperties(FileObject fileObject, String messageId,
			FileTypeEnum type, String parentId, long size)
			throws ArchiveException {
		fileObject.setType(type.value());
		fileObject.setParentId(parentId);
		LogUtils.w(TAG,"upload file properties parameters: "+fileObject);
		retrofit2.Call<Result<FileObject>> call = com.velberia.archive.internet.ArchiveService2.getInstance()
				.createFile(messageId, fileObject);
		try {
			Result<FileObject> result = call.execute().body();
			if (null == result) {
				LogUtils.w(TAG,"upload file properties result is null");
				throw new ArchiveException("upload file properties failed", 15);
			}
			LogUtils.w(TAG,"upload　file properties result: "+result);
			if (Result.SUCCESS == result.getCode()) {
				LogUtils.w(TAG,"upload file properties: "+result.getData());
				checkCloudQuota(size);
				return result.getData();
			} else if (Result.NOT_ENOUGH_SPACE == result.getCode()) {
				ArchiveNotifier notifier = new ArchiveNotifier(context,this.account);
				notifier.notifyInsufficientStorage(0, -1, this.account);
				throw new ArchiveException("not enough space", 20);
			} else {
				LogUtils.e(TAG,"create files fail:" + result.getResult());
				throw new ArchiveException("upload file properties failed", 15);
			}
		} catch (ArchiveException e) {
			throw e;
		} catch (Exception e) {
			throw new ArchiveException("upload file properties failed", 15);
		}
	}
	
	/**
	 * Called with the message's server id after the body upload. A null result, a non-success code
	 * or any exception all become code 15. On success it returns the server's data string.
	 */
	private String commitFile(String fileKey)throws ArchiveException{
		LogUtils.w(TAG,"commit file parameters: "+fileKey);
		retrofit2.Call<Result<String>> call = com.velberia.archive.internet.ArchiveService2.getInstance().commitFile(fileKey);
		try {
			Result<String> result = call.execute().body();
			if (null == result) {
				LogUtils.w(TAG,"commit file result is null");
				throw new ArchiveException("commit file failed", 15);
			}
			LogUtils.w(TAG,"commit　file result: "+result);
			if (Result.SUCCESS == result.getCode()) {
				LogUtils.w(TAG,"commit file: "+result.getData());
				return result.getData();
			} else {
				LogUtils.e(TAG,"commit files fail:" + result.getResult());
				throw new ArchiveException("commit file failed", 15);
			}
		} catch (Exception e) {
			LogUtils.e(TAG,"commitFile failed: "+e.getMessage());
			throw new ArchiveException("commit file failed", 15);
		}
	}

	/**
	 * The local attachment row is updated in both outcomes: failure is recorded before the
	 * exception is rethrown, success after the file is registered. The display name sent is the
	 * temp file's name from localFileName.
	 */
	private FileObject uploadAttachment(Attachment attachment, File file,
			Integer order, String messageId, FileTypeEnum type, String parentId, ArchivedMessage account)
			throws ArchiveException {
		String mimeType = attachment.mimeType;
		FileObject result = null;
		try {
			FileObject fileObject = requestUploadUrl(file, file.getName(),
					mimeType,account, order);
			result = finishFileUpload(file, mimeType, messageId, type, parentId, account, fileObject);
		} catch (ArchiveException e) {
			updateAttachmentState(attachment, false);
			throw e;
		}
		updateAttachmentState(attachment, true);
		return result;
	}

	/**
	 * Writes uiState 9 on success and 3 on failure, together with the flags from
	 * computeAttachmentFlags, into the attachment row.
	 */
	private void updateAttachmentState(Attachment attachment, boolean succeed) {
		int completionFlags = computeAttachmentFlags(attachment, succeed);

		ContentValues cv = new ContentValues(2);
		if (succeed) {
			cv.put("uiState", 9);
		} else {
			cv.put("uiState", 3);
		}
		cv.put("flags", completionFlags);
		attachment.saveOrUpdate(context,cv);
	}

	private FileObject uploadFileWithMeta(File file, String displayName,
			String mimeType, String messageId, FileTypeEnum type, String parentId, ArchivedMessage account)
			throws ArchiveException {
		FileObject fileObject = uploadFile(file, displayName, mimeType,account);
		return finishFileUpload(file, mimeType, messageId, type, parentId, account,
				fileObject);
	}

	/**
	 * A null upload slot throws 13. When the server gives no upload URL, no bytes are sent and
	 * only the properties are registered. The properties step reads account, so it must be
	 * non-null.
	 */
	private FileObject finishFileUpload(File file, String mimeType, String messageId,
			FileTypeEnum type, String parentId, ArchivedMessage account, FileObject fileObject)
			throws ArchiveException {
		if (null == fileObject) {
			LogUtils.e(TAG,"getUploadUrl error: ");
			throw new ArchiveException("getUploadUrl failed", 13);
		}
		fileObject.setMimeType(mimeType);

		if (!TextUtils.isEmpty(fileObject.getUrl())) {
			LogUtils.w(TAG,"attachmentToRequestBody");
			RequestBody body = toRequestBody(file, mimeType);
			if (null == body) {
				LogUtils.e(TAG,"convert attachment to request body failed");
				throw new ArchiveException("getUploadUrl failed", 13);
			}
			fileObject = uploadFileData(fileObject, body);
			if (null == fileObject) {
				LogUtils.e(TAG,"uploadFileData error");
				throw new ArchiveException("getUploadUrl failed", 14);
			}
		}
		fileObject = uploadFileProperties(fileObject, messageId, type, parentId, account.getMessageSourceId());
		if (null == fileObject) {
			LogUtils.e(TAG,"uploadFileProperties error");
		}
		return fileObject;
	}

	/**
	 * Copies the attachment's content URI into a temp file named after its file name, 16 KB at a
	 * time. Any failure, including one while closing a stream, throws code 11. A throw from the
	 * finally block replaces one already thrown in the try.
	 */
	private File downloadAttachment(Context context, Attachment attachment)
			throws ArchiveException {
		File file = FileUtils2.createFile(
				FileUtils2.getTempDirectory(), localFileName(attachment.fileName));

		InputStream input = null;
		OutputStream output = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			AssetFileDescriptor afd = resolver.openAssetFileDescriptor(
					Uri.parse(attachment.contentUri), "r");
			input = afd.createInputStream();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096 * 4];
			int bytesRead = -1;
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArchiveException("attachment data error: " + e.toString(), 11);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new ArchiveException("attachment data error: "
							+ e.toString(), 11);
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new ArchiveException("attachment data error: "
							+ e.toString(), 11);
				}
			}
		}
		return file;
	}
	
	/**
	 * Keeps only the last path segment, so "../x/report.pdf" becomes "report.pdf". An empty
	 * result, "." or ".." throws code 11, and a null name returns null.
	 */
	private static String localFileName(String fileName) throws ArchiveException {
		if (fileName == null) {
			return null;
		}
		String name = new File(fileName).getName();
		if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
			throw new ArchiveException("attachment data error: invalid file name", 11);
		}
		return name;
	}

	/**
	 * Reads the first row of the UI message URI into a Message, or returns null when the cursor is
	 * null or empty. The cursor is closed in every case.
	 */
	public static Message loadMessage(Context context, long messageId) {
		Message message = null;

		Uri uri = EmailProvider.uiUri("uimessage",
				messageId);
		Cursor cursor = context.getContentResolver().query(uri,
				MailProjections.MESSAGE_PROJECTION, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				message = new Message(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return message;
	}
}
