/*
 * Records email messages as rows in the archived-message provider, tagged with the current
 * account's userId, and starts ArchiveService uploads for them. Most entry points return early
 * unless canArchive passes. checkAndCollect and uploadPending skip that check, while the short
 * wrappers reach it through the method they call. Each insert goes one of three ways: straight
 * through the ContentResolver, through an AsyncQueryHandler, or into a caller-supplied batch list
 * whose ids are kept in pendingIds for uploadPending. Messages with attachments go through a chain
 * of asynchronous queries and are archived only when every attachment exists at its content URI,
 * is previewable, or has uiState 3.
 */
package com.velberia.archive;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.ArchivedMessage;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Encrypt;
import com.android.emailcommon.provider.MessageExt;
import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.google.api.client.util.Lists;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;

public class ArchiveManager {
	
	/**
	 * canArchive returns false when this is null, which stops every method that calls it.
	 */
	private Context context;
	/**
	 * Caller-owned batch list. It is null when built with the one-argument constructor, and then
	 * addToBatch builds the operation but drops it. This class only appends to the list and never
	 * applies it.
	 */
	private ArrayList<ContentProviderOperation> operations;
	/**
	 * Message ids queued by addToBatch in the same order as their operations, so uploadPending can
	 * later start an automatic upload for each one.
	 */
	private List<Long> pendingIds = Lists.newArrayList();
	
	public ArchiveManager(Context context) {
	    this(context, null);
	}
	
	public ArchiveManager(Context context, ArrayList<ContentProviderOperation> operations) {
	    this.context = context;
	    this.operations = operations;
	}
	
	/**
	 * Cookie passed along an AttachmentQueryHandler query chain. The handler reads messageId to
	 * continue the chain and reads automatic to decide whether to start an upload after the
	 * insert.
	 */
	private static class ArchiveRequest {
	    long messageId;
	    long sourceId;
	    boolean automatic;
	    
	    public ArchiveRequest(long messageId, long sourceId, boolean automatic) {
            this.messageId = messageId;
            this.sourceId = sourceId;
            this.automatic = automatic;
        }
	}
	
	/**
	 * Runs the asynchronous archive chain started by collectAttachments. Token 1 loads the message
	 * view row, token 2 checks its attachments, and token 3 loads the full message row and inserts
	 * the archive record. The insert completion for token 3 then starts the upload, and token 4
	 * enters the same chain from an attachment row. Callbacks arrive on the thread that created
	 * the handler, so that thread needs a Looper.
	 */
	private static class AttachmentQueryHandler extends AsyncQueryHandler {
        
        private Context context;

        public AttachmentQueryHandler(Context context) {
            super(context.getContentResolver());
            this.context = context;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // A null cursor ends the chain for this request.
            if (cursor == null) {
                LogUtils.e("ArchiveService", "can't find attachment: " + cookie, new Object[0]);
                return;
            }
            
            // The login check runs again on each step, so a logout between queries ends the chain.
            // The cursor is closed here because the finally block below is not reached from this
            // return.
            long userId = AccountManager2.getInstance().account.userId;
            if (userId <= 0) {
                LogUtils.w("ArchiveService", "not login, aborting archive message", new Object[0]);
                cursor.close();
                return;
            }

            try {
                switch (token) {
                // Only the id of the restored row is used. If it is positive, every attachment row
                // whose messageKey equals it is requested under token 2 with the same cookie.
                case 1: // for messageId
                    if (cursor.moveToFirst()) {
                        EmailContent.MessageBody msg = new EmailContent.MessageBody();
                        msg.restore(cursor);
                        if (msg.mId > 0) {
                            startQuery(2, cookie, EmailContent.Attachment.ATTACHMENT_URI,
                                    EmailContent.Attachment.PROJECTION, 
                                    "messageKey=?",
                                    new String[] { String.valueOf(msg.mId) }, null);
                        }
                    }
                    break;
                case 2: // for attachments of the message
                    // attachmentsOk stays true only if no attachment fails the usability test, and
                    // attachmentCount counts rows with a positive id. Both must hold to go on, so
                    // a message with no attachments stops here. For example, one attachment with a
                    // local file plus one in uiState 3 gives count 2 and continues; if the second
                    // were neither present, previewable nor in uiState 3, the chain would end.
                    boolean attachmentsOk = true;
                    int attachmentCount = 0;
                    long messageId = 0;
                    // The id for the next step comes from the cookie, not from the attachment
                    // rows. A cookie of any other type leaves it at 0.
                    if (cookie instanceof ArchiveRequest) {
                        messageId = ((ArchiveRequest) cookie).messageId;
                    }
                    // Starting before the first row, moveToNext visits every row, the first
                    // included.
                    while (cursor.moveToNext()) {
                        EmailContent.Attachment att = new EmailContent.Attachment();
                        att.restore(cursor);
                        
                        if (att.mId > 0) {
                            boolean attOk = (att.contentUri != null && AttachmentUtils.attachmentExists(context,
                                    Uri.parse(att.contentUri)));
                            LogUtils.w("ArchiveService", "attachment exists: " + attOk, new Object[0]);
                            if (!(attOk || att.isPreviewable() || att.uiState == 3)) {
                                LogUtils.w("ArchiveService", "attachment is downloading: " + att, new Object[0]);
                                attachmentsOk = false;
                            }
                            attachmentCount++;
                        }
                    }
                    if (attachmentsOk && attachmentCount > 0) {
                        // check message and create archive request
                        startQuery(3, cookie, ContentUris.withAppendedId(
                                EmailContent.MessageBody.MESSAGE_URI, messageId),
                                EmailContent.MessageBody.FULL_PROJECTION, null,
                                null, null);
                    }
                    break;
                case 3: // check message and create archive request
                    if (cursor.moveToFirst()) {
                        EmailContent.MessageBody msg = new EmailContent.MessageBody();
                        msg.restore(cursor);
                        // The int at column 31 of FULL_PROJECTION is tested with containsFlags.
                        // 256 is checked before 512, so when both are reported the stored type is
                        // 256, and when neither is reported it is 0.
                        int flags = cursor.getInt(31);
                        int mt = 0;
                        if (MessageMarkCategory.containsFlags(flags, 256)) {
                            mt = 256;
                        } else if (MessageMarkCategory.containsFlags(flags, 512)) {
                            mt = 512;
                        }
                        if (msg.mId > 0) {
                            ContentValues values = new ContentValues();
                            // messageId and messageSourceId are both set to the message's own id.
                            // Status 1, uploadType 1 and uploadReason 16 are fixed on this path.
                            values.put("messageId", msg.mId);
                            values.put("messageSourceId", msg.mId);
                            values.put("messageType", mt);
                            values.put("status", 1);
                            values.put("uploadType", 1);
                            values.put("uploadReason", 16);
                            values.put("userId", userId);
                            LogUtils.w("ArchiveService", "archive message: " + values, new Object[0]);
                            // onInsertComplete matches this insert token 3 to start the upload, so
                            // the two tokens must stay in step.
                            startInsert(3, cookie, ArchivedMessage.baseUri,
                                values);
                        }
                    }
                    break;
                // Copies the attachment's messageKey into the cookie so the later insert
                // completion uploads that message, then joins the chain at token 3.
                case 4: // attachment, then look up its message
                    if (cursor.moveToFirst()) {
                        EmailContent.Attachment att = new EmailContent.Attachment();
                        att.restore(cursor);
                        LogUtils.w("ArchiveService", "find attachment: " + att, new Object[0]);
                        if (att.mId > 0) {
                            if (cookie instanceof ArchiveRequest) {
                                ((ArchiveRequest) cookie).messageId = att.messageKey;
                            }
                            startQuery(3, cookie, ContentUris.withAppendedId(
                                    EmailContent.MessageBody.MESSAGE_URI, att.messageKey),
                                    EmailContent.MessageBody.FULL_PROJECTION, null,
                                    null, null);
                        }
                    }
                    break;
                default:
                    break;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            super.onInsertComplete(token, cookie, uri);
            // Only token 3 acts. The upload starts only for requests flagged automatic, using the
            // messageId the cookie holds at that point, which token 4 may have replaced.
            switch (token) {
            case 3:
                if (cookie instanceof ArchiveRequest) {
                    final ArchiveRequest request = (ArchiveRequest) cookie;
                    if (request.automatic) {
                        ArchiveService.startActionUploadMessageAutomatically(context, request.messageId);
                    }
                } 
                LogUtils.w("ArchiveService", "insert a archived message: " + uri, new Object[0]);
                break;
            default:
                // do nothing
                break;
            }
        }
        
    }
	
    /**
     * Returns true only when context is set, isOverseasUser reports false, and the account's
     * userId is positive. Each false case except a null context is logged.
     */
    private boolean canArchive() {
        boolean result = false;
        if (context != null) {
            if (ToastUtils.isOverseasUser(context)) {
                LogUtils.w("ArchiveService", "archiving server is only for Chinese user", new Object[0]);
            } else {
                if (AccountManager2.getInstance().account.userId > 0) {
                    result = true;
                } else {
                    LogUtils.w("ArchiveService", "not login, abort archiving message", new Object[0]);
                }
            }
        }
        return result;
    }
	
    /**
     * Builds one insert with the given values and the current userId and writes nothing itself.
     * When the list is null, the operation is discarded and the id is not queued.
     */
    public void addToBatch(long messageId, long sourceId, int messageType, int uploadType,
            int uploadTrigger) {
        if (!canArchive()) {
            return;
        }
        
        long userId = AccountManager2.getInstance().account.userId;
        ContentProviderOperation operation = ContentProviderOperation
                .newInsert(ArchivedMessage.baseUri)
                .withValue("messageId", messageId)
                .withValue("messageSourceId", sourceId)
                .withValue("messageType", messageType)
                .withValue("status", 1)
                .withValue("uploadType", uploadType)
                .withValue("uploadReason",
                        uploadTrigger)
                .withValue("userId", userId).build();
        if (operations != null) {
            operations.add(operation);
            pendingIds.add(messageId);
        }
    }
	
	/**
	 * Maps trigger flag bits to a reason code, testing 0x2 first, then 0x1, then 0x200000. For
	 * example, 3 gives 4, 1 gives 1, 0x200000 gives 2, and flags with none of these bits give 0.
	 */
	private int toUploadType(int uploadFlags) {
	    int uploadType = 0;
	    if ((uploadFlags & 2) != 0) {
            uploadType = 4;
        } else if ((uploadFlags & 1) != 0) {
            uploadType = 1;
        } else if ((uploadFlags & 0x200000) != 0) {
            uploadType = 2;
        }
        return uploadType;
	}
	
	/**
	 * Does its lookup and insert on the calling thread and starts no upload. The trigger is
	 * converted through toUploadType before it is stored, whereas archiveMessageAsync stores it as
	 * passed.
	 */
	public void archiveMessage(long messageId, long sourceId, int messageType, int uploadType,
            int uploadTrigger) {
        if (!canArchive()) {
            return;
        }
	    
	    long userId = AccountManager2.getInstance().account.userId;
	    
	    int reason = toUploadType(uploadTrigger);
	    // Looks for an Encrypt row whose encryptId equals sourceId. If one exists, its messageKey
	    // becomes the stored source id; otherwise sourceId is kept. A lookup exception is printed
	    // and also leaves sourceId in place.
	    Cursor cursor = context.getContentResolver().query(Encrypt.uri, new String[] { "messageKey" }, "encryptId=" + sourceId, null, null);
	    long source_id = sourceId;
	    if (cursor != null && !cursor.isClosed()) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    source_id = cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // Nothing is inserted if the resolved source id is not positive or the reason is 0. For
        // example, uploadTrigger 16 has none of the mapped bits, gives reason 0, and is dropped.
        if (source_id > 0 && reason != 0) {
            ContentValues values = new ContentValues();
            values.put("messageId", messageId);
            values.put("messageSourceId", source_id);
            values.put("messageType", messageType);
            values.put("status", 1);
            values.put("uploadType", uploadType);
            values.put("uploadReason", reason);
            values.put("userId", userId);
            context.getContentResolver().insert(ArchivedMessage.baseUri, values);
        }
	}
	
	/**
	 * Queues the insert on an AsyncQueryHandler. Once the insert completes, it starts an automatic
	 * upload when uploadType is 1 and a manual upload for any other value. The calling thread
	 * needs a Looper for that completion callback.
	 */
	public void archiveMessageAsync(final long messageId, long sourceId, int messageType, final int uploadType,
	        int uploadTrigger) {
	    if (!canArchive()) {
            return;
        }
	    
		long userId = AccountManager2.getInstance().account.userId;
		
		ContentValues values = new ContentValues();
		values.put("messageId", messageId);
		values.put("messageSourceId", sourceId);
		values.put("messageType", messageType);
		values.put("status", 1);
		values.put("uploadType", uploadType);
		values.put("uploadReason", uploadTrigger);
		values.put("userId", userId);
		LogUtils.w("ArchiveService", "archive message: " + values, new Object[0]);
		
		(new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onInsertComplete(int token, Object cookie, Uri uri) {
                super.onInsertComplete(token, cookie, uri);
                if (uploadType == 1) {
                    ArchiveService.startActionUploadMessageAutomatically(context, messageId);
                } else {
                    ArchiveService.startActionUploadMessageManually(context, messageId);
                }
            }
        }).startInsert(0, null, ArchivedMessage.baseUri, values);
	}
	
	/**
	 * Stores the same values as archiveMessageAsync, but the insert runs on the calling thread, so
	 * it has finished before ArchiveService is asked to upload.
	 */
	public void archiveMessageNow(final long messageId, long sourceId, int messageType, final int uploadType,
	        int uploadTrigger) {
	    if (!canArchive()) {
            return;
        }
	    
		long userId = AccountManager2.getInstance().account.userId;
		
		ContentValues values = new ContentValues();
		values.put("messageId", messageId);
		values.put("messageSourceId", sourceId);
		values.put("messageType", messageType);
		values.put("status", 1);
		values.put("uploadType", uploadType);
		values.put("uploadReason", uploadTrigger);
		values.put("userId", userId);
		LogUtils.w("ArchiveService", "archive message: " + values, new Object[0]);
		
		context.getContentResolver().insert(ArchivedMessage.baseUri, values);
		if (uploadType == 1) {
            ArchiveService.startActionUploadMessageAutomatically(context, messageId);
        } else {
            ArchiveService.startActionUploadMessageManually(context, messageId);
        }
	}
	
	/**
	 * Starts the AttachmentQueryHandler chain for one message with an automatic request. All later
	 * work happens in that handler's callbacks.
	 */
	public void collectAttachments(long messageId) {
	    if (!canArchive()) {
            return;
        }

	    LogUtils.w("ArchiveService", "collectWithAttachment: " + messageId, new Object[0]);
	    AttachmentQueryHandler queryHandler = new AttachmentQueryHandler(context);
        queryHandler.startQuery(1, new ArchiveRequest(messageId, -1, true),
                ContentUris.withAppendedId(MessageExtView.messageExtViewUri, messageId),
                MessageExtView.projection, null, null, null);
	}
	
	/**
	 * Blocking counterpart of collectAttachments. It loads the message and its attachments on the
	 * calling thread and applies the same attachment test; if that passes, it inserts the archive
	 * row and starts an automatic upload. Upload type and reason are taken from an existing record
	 * found by loadBySourceId, and default to 1 and 0 when there is none.
	 */
	public void collectWithAttachment(long messageId) {
	    if (!canArchive()) {
            return;
        }
	    
        long userId = AccountManager2.getInstance().account.userId;
        if (userId <= 0) {
            LogUtils.w("ArchiveService", "not login, aborting archive message", new Object[0]);
            return;
        }

        LogUtils.w("ArchiveService", "collectWithAttachment: " + messageId, new Object[0]);
        EmailContent.MessageBody msg = EmailContent.MessageBody.restoreById(context, messageId);
        if (msg == null) {
            LogUtils.w("ArchiveService", "message is missing", new Object[0]);
            return;
        }

        if (msg.mId > 0) {
            EmailContent.Attachment[] attList = EmailContent.Attachment.restoreAllByMessageId(context, messageId);
            boolean attachmentsOk = true;
            int attachmentCount = 0;
            if (attList != null && attList.length > 0) {
                for (EmailContent.Attachment att : attList) {
                    if (att.mId > 0) {
                        boolean exists = (att.contentUri != null && AttachmentUtils
                                .attachmentExists(context, Uri.parse(att.contentUri)));
                        LogUtils.w("ArchiveService", "attachment exists: " + exists, new Object[0]);
                        if (!(exists || att.isPreviewable() || att.uiState == 3)) {
                            LogUtils.w("ArchiveService", "attachment is downloading: " + att, new Object[0]);
                            attachmentsOk = false;
                        }
                        attachmentCount++;
                    }
                }
            }

            ArchivedMessage archivedMessage = ArchivedMessage.loadBySourceId(context, messageId);
            int uploadType = 1;
            int uploadReason = 0;
            if (archivedMessage != null) {
                uploadType = archivedMessage.getUploadType();
                uploadReason = archivedMessage.getUploadReason();
            }
            if (attachmentsOk && attachmentCount > 0) {
                MessageExt messageExt = MessageExt.restoreByMessageId(
                        context, msg.mId);
                // Here the 256 and 512 flags come from MessageExt's message type rather than from
                // a cursor column, with the same 256-first choice.
                int messageType = messageExt.getMessageType();
                int mt = 0;
                if (MessageMarkCategory.containsFlags(messageType, 256)) {
                    mt = 256;
                } else if (MessageMarkCategory.containsFlags(messageType, 512)) {
                    mt = 512;
                }

                if (msg.mId > 0) {
                    ContentValues values = new ContentValues();
					values.put("messageId", msg.mId);
					values.put("messageSourceId", msg.mId);
					values.put("messageType", mt);
					values.put("status", 1);
					values.put("uploadType", uploadType);
					// Bit 16 is OR-ed into any existing reason, so 128 is stored as 144 and 0
					// becomes 16; a reason that already has bit 16 keeps its value.
					values.put("uploadReason",
							uploadReason | 16);
					values.put("userId", userId);
					LogUtils.w("ArchiveService", "archive message: " + values, new Object[0]);

                    context.getContentResolver().insert(ArchivedMessage.baseUri, values);
                    ArchiveService.startActionUploadMessageAutomatically(context, msg.mId);
                }
            }
        }
	}
	
	/**
	 * Asynchronously decides how to archive one message. If its flags mark it 256 or 512, it is
	 * archived directly. Otherwise its attachments are checked, and collectAttachments runs if at
	 * least one is ready. The methods it calls do their own canArchive check.
	 */
	public void checkAndCollect(final long messageId) {
	    AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (cursor != null) {
                    try {
                        switch (token) {
                        case 1:
                            if (cursor.moveToFirst()) {
                                EmailContent.MessageBody msg = new EmailContent.MessageBody();
                                msg.restore(cursor);
                                int msgType = 0;
                                // Same column 31 flag test as the handler's token 3; msgType 0
                                // means neither flag was found.
                                int mt = cursor.getInt(31);
                                if (MessageMarkCategory.containsFlags(mt, 256)) {
                                    msgType = 256;
                                } else if (MessageMarkCategory.containsFlags(mt, 512)) {
                                    msgType = 512;
                                }
                                if (msgType == 0) {
                                    startQuery(2, null,
                                            EmailContent.Attachment.ATTACHMENT_URI,
                                            EmailContent.Attachment.PROJECTION,
                                            "messageKey=?",
                                            new String[] { String.valueOf(messageId) }, null);
                                } else {
                                    archiveAutomatically(messageId, msgType);
                                    // Returning inside the try still closes the cursor through
                                    // finally, but skips the super call at the end.
                                    return;
                                }
                            }
                            break;
                        case 2:
                            // Previewable or shareable attachments are skipped without being
                            // counted. Any other attachment must have uiState 3 or 9 to be
                            // counted, and any other state aborts the whole check. For example,
                            // one previewable attachment plus one in uiState 9 gives a count of 1
                            // and starts collecting, while only previewable attachments give 0 and
                            // nothing happens.
                            int downloadedAvaliableAttachments = 0;
                            while (cursor.moveToNext()) {
                                EmailContent.Attachment att = new EmailContent.Attachment();
                                att.restore(cursor);
                                if (!att.isPreviewable() && !att.isShareable()) {
                                    if (att.uiState == 3 || att.uiState == 9) {
                                        downloadedAvaliableAttachments++;
                                        continue;
                                    }
                                    LogUtils.w("ArchiveService", "attachment is not ready, abort collecting",
                                            new Object[0]);
                                    return;
                                }
                            }
                            if (downloadedAvaliableAttachments > 0) {
                                // collectAttachments applies its own attachment test again before
                                // inserting anything.
                                collectAttachments(messageId);
                            }
                            break;
                        default:
                            break;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                super.onQueryComplete(token, cookie, cursor);
            }

        };
        
        queryHandler.startQuery(1, null, ContentUris.withAppendedId(
                MessageExtView.messageExtViewUri, messageId),
                MessageExtView.projection, null, null, null);
	}

	/**
	 * These wrappers use the message id as its own source id and fix the trigger at 16, except
	 * archiveWithReason, which passes its trigger through.
	 */
	public void archiveAutomatically(long messageId, int mt) {
        archiveMessageAsync(messageId, messageId, mt, 1,
        		16);
	}
	
    public void archiveWithUploadType(long messageId, int mt, int uploadType) {
        archiveMessageAsync(messageId, messageId, mt, uploadType, 16);
    }

    public void archiveManually(long messageId, int mt, int uploadType) {
        archiveMessageNow(messageId, messageId, mt, uploadType,
                16);
    }

    /**
     * Looks up the encrypt id's message key on a worker thread, then archives through
     * archiveMessageAsync with trigger 128. The encrypt id is stored as messageId, and it also
     * stays the source id when no Encrypt row matches.
     */
    public void archiveByEncryptId(final long encryptId, final int mt, final int uploadType) {
        if (!canArchive()) {
            return;
        }

        AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                long source_id = encryptId;
                if (cursor != null && !cursor.isClosed()) {
                    try {
                        if (cursor.getCount() > 0 && cursor.moveToNext()) {
                            source_id = cursor.getLong(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                // Called from the completion callback, so the nested AsyncQueryHandler is created
                // on the same Looper thread as this one.
                archiveMessageAsync(encryptId, source_id, mt, uploadType,
                        128);
            }

        };
        queryHandler.startQuery(0, null, Encrypt.uri, new String[] { "messageKey" }, "encryptId=" + encryptId, null, null);

    }

    public void archiveWithReason(long messageId, int mt, int uploadType, int uploadTrigger) {

        archiveMessageAsync(messageId, messageId, mt, uploadType, uploadTrigger);
    }

    /**
     * 上传所有缓存的数据
     */
	public void uploadPending() {
        if (context == null) {
            return;
        }
	    if (!pendingIds.isEmpty()) {
	        for (Long messageId : pendingIds) {
	            ArchiveService.startActionUploadMessageAutomatically(context, messageId);
	        }
	    }
    }
}
