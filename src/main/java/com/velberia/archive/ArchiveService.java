/*
 * Queues, screens and uploads email messages to a cloud archive, and keeps the auto-archive switch
 * and an invoice unread category in step. Static starters wrap an action and an id in an intent,
 * and onHandleIntent dispatches each one on the worker thread. For uploads, handleMessages reads
 * archived-message rows with status 1, 2 or -1. Each row passes through preHandleMessage for
 * login, media type, switch, network, user and server checks, then through handleMessage for local
 * attachment, message and account checks before the upload and the row delete. Errors travel as
 * ArchiveException codes, which callers switch on to stop the pass, skip the row, delete it or
 * show a toast.
 */
package com.velberia.archive;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.ArchivedMessage;
import com.android.emailcommon.provider.BankBill2;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.Encrypt;
import com.android.emailcommon.provider.MessageExt;
import com.google.android.mail.common.base.Strings;
import com.google.api.client.util.Lists;
import com.velberia.archive.data.CloudSettings;
import com.velberia.archive.data.Profile;
import com.velberia.archive.data.Result;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.invoice.InvoiceService;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mailencrypt.MailEncryptEngine;
import com.velberia.otherevents.list.EventPreferences;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import org.apache.commons.io.FileUtils;

/**
 * IntentService hands each started intent to onHandleIntent on a single worker thread, one at a
 * time. The handlers below therefore never run concurrently with each other and may make blocking
 * database and network calls.
 */
public class ArchiveService extends IntentService {
    /**
     * Action strings that onHandleIntent compares against; each has a static start method below.
     * The manual and automatic upload actions, and any action not listed, fall through to the
     * final else branch, which processes the whole upload queue.
     */
    public static final String ACTION_UPLOAD_DELETE_MESSAGE = "com.velberia.cloud.upload.delete.message";
    public static final String ACTION_UPLOAD_CANCEL_MESSAGE = "com.velberia.cloud.upload.cancel.message";
    public static final String ACTION_LOGOUT = "com.velberia.cloud.logout";
    public static final String ACTION_KICK = "com.velberia.cloud.kick";
    public static final String ACTION_SWITCH_ON = "com.velberia.cloud.switch.on";
    public static final String ACTION_UPLOAD_ATTACHMENT_AND_MESSAGE = "com.velberia.cloud.upload.attachment.message";
    public static final String ACTION_UPLOAD_MESSAGE_MANUALLY = "com.velberia.cloud.upload.message.manually";
    public static final String ACTION_UPLOAD_MESSAGE_AUTOMATICALLY = "com.velberia.cloud.upload.message.automatically";
    public static final String ACTION_UPLOAD_MESSAGE_AFTER_ATTACHMENT_DOWNLOADED = "com.velberia.cloud.upload.message.after.downloaded";
    public static final String ACTION_INVOICE_UNREAD = "com.velberia.invoice.unread";
    public static final String ACTION_INVOICE_UNREAD_CLEAR = "com.velberia.invoice.unread.clear";
    public static final String ACTION_CHECK_MESSAGE = "com.velberia.cloud.check.message";
    public static final String ACTION_SWITCH_SYNC = "com.velberia.cloud.switch.sync";
    private static final String TAG = "ArchiveService";
    /**
     * Every branch that uses this extra reads it with a default of -1; the check branch only acts
     * on positive values.
     */
    private static final String EXTRA_MESSAGE_LOCAL_ID = "com.velberia.cloud.message.local.id";
    /**
     * The logout branch reads this with a default of 0, so a missing extra clears the records and
     * settings stored under user id "0".
     */
    private static final String EXTRA_USER_ID = "com.velberia.cloud.user.id";
    private static final String EXTRA_ATTACHMENT_LOCAL_ID = "com.velberia.cloud.attachment.local.id";
    /**
     * Performs the server-side upload and the "already on server" check; it is created in
     * onCreate, so it is non-null in every handler.
     */
    private ArchiveService2 mArchiveSyncManager;
    /**
     * Toast and notification helper; callers set the current message before showing a toast,
     * because the toast reports on that message.
     */
    private ArchiveNotifier mUiManager;

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public ArchiveService() {
        super("ArchiveService");
    }

    /**
     * Queues a manual upload request. The handler only logs the id and then processes every
     * pending row in the archive queue, not just this message.
     */
    public static void startActionUploadMessageManually(Context context, long messageLocalId) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_UPLOAD_MESSAGE_MANUALLY);
        intent.putExtra(EXTRA_MESSAGE_LOCAL_ID, messageLocalId);
        context.startService(intent);
    }

    /**
     * Same as the manual starter but with the automatic action. Both end in the same branch of
     * onHandleIntent, so the difference lies in the queued row's upload type, not in the action.
     */
    public static void startActionUploadMessageAutomatically(Context context, long messageLocalId) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_UPLOAD_MESSAGE_AUTOMATICALLY);
        intent.putExtra(EXTRA_MESSAGE_LOCAL_ID, messageLocalId);
        context.startService(intent);
    }

    /**
     * Asks the server whether the message is already archived. If its body is gone locally (code
     * 16), the handler deletes the message's history row.
     */
    public static void startActionCheckMessage(Context context, long messageLocalId) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_CHECK_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE_LOCAL_ID, messageLocalId);
        context.startService(intent);
    }

    /**
     * Sent once an attachment has finished downloading. The handler re-collects the message and
     * continues to the queue only when a row for that source id exists.
     */
    public static void startActionUploadMessageAfterAttachmentDownloaded(Context context,
            long messageLocalId) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_UPLOAD_MESSAGE_AFTER_ATTACHMENT_DOWNLOADED);
        intent.putExtra(EXTRA_MESSAGE_LOCAL_ID, messageLocalId);
        context.startService(intent);
    }

    /**
     * Starts a download of the attachment if its file is absent, then asks the archive manager to
     * archive the owning message manually. The queue itself is not processed for this action.
     */
    public static void startActionUploadAttachmentAndMessage(Context context,
            long attachmentLocalId) {
        LogUtils.w(TAG, "startActionUploadAttachmentAndMessage");
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_UPLOAD_ATTACHMENT_AND_MESSAGE);
        intent.putExtra(EXTRA_ATTACHMENT_LOCAL_ID, attachmentLocalId);
        context.startService(intent);
    }

    /**
     * Removes the queued row for this source message id and shows toast 24 for it.
     */
    public static void startActionCancelArchive(Context context, long messageLocalId) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_UPLOAD_CANCEL_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE_LOCAL_ID, messageLocalId);
        context.startService(intent);
    }

    /**
     * Removes the queued row for this source message id; toast 20 is shown only when such a row
     * was found.
     */
    public static void startActionDeleteArchive(Context context, long messageLocalId) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_UPLOAD_DELETE_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE_LOCAL_ID, messageLocalId);
        context.startService(intent);
    }

    /**
     * Wipes the user's queue rows, archive preferences and downloaded files, then recomputes the
     * invoice unread category.
     */
    public static void startActionLogout(Context context, long userId) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_LOGOUT);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startService(intent);
    }

    /**
     * Recomputes whether invoice event category 12 should be enabled, based on invoices with
     * status bit 8 or 16 set.
     */
    public static void startActionInvoiceUnread(Context context) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_INVOICE_UNREAD);
        context.startService(intent);
    }

    /**
     * Clears status bits 8 and 16 on all such invoices and disables event category 12.
     */
    public static void startActionClearUnread(Context context) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_INVOICE_UNREAD_CLEAR);
        context.startService(intent);
    }

    /**
     * Syncs the switch, queues bills and travels, then processes the queue. This is the same work
     * as the switch-on action, minus the archive count reset.
     */
    public static void startActionKick(Context context) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_KICK);
        context.startService(intent);
    }

    /**
     * Like the kick action, but first resets the archive count so that bill and travel rows are
     * scanned again.
     */
    public static void startActionSwitchOn(Context context) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_SWITCH_ON);
        context.startService(intent);
    }

    /**
     * Only reconciles the auto-archive switch with the server; nothing is uploaded.
     */
    public static void startActionSwitchSync(Context context) {
        Intent intent = new Intent(context, ArchiveService.class);
        intent.setAction(ACTION_SWITCH_SYNC);
        context.startService(intent);
    }

    /**
     * Runs before the first onHandleIntent call, so both helpers exist for every handler; they
     * hold the application context rather than the service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mArchiveSyncManager = new ArchiveService2(getApplicationContext());
        mUiManager = new ArchiveNotifier(getApplicationContext());
    }

    /**
     * Maps upload type and message type to a server folder id. Manual (0): type 3 goes to
     * "INVOICE", anything else to "ROOT". Automatic (1): 1 goes to "BILL", 2 to "VISIT", 3 to
     * "INVOICE", others to "AUTO". Any other upload type yields null. Example: uploadType 1 with
     * messageType 2 gives "VISIT".
     */
    private String getUploadFileFolderId(MessageBody message, int uploadType, int messageType) {
        String fileFolderId = null;
        // upload type 0: manually, 1: automatically
        if (uploadType == 0) {
            if (messageType == 3) {
                fileFolderId = "INVOICE";
            } else {
                fileFolderId = "ROOT";
            }
        } else if (uploadType == 1) {
            // message type 1: bill, 2: travel, 3: invoice
            fileFolderId = messageType == 1 ? "BILL" :
                    messageType == 2 ? "VISIT" :
                            messageType == 3 ? "INVOICE" : "AUTO";
        }
        return fileFolderId;
    }

    /**
     * Uploads one queued message after preHandleMessage has accepted it. Checks run in order: all
     * attachments present (6), source message present (7), fully downloaded (8), account present
     * (9). Each failure throws with that code, which handleMessages passes to
     * handleArchiveException. Only when the upload returns normally is the queue row deleted and
     * success reported.
     */
    private void handleMessage(ArchivedMessage archivedMessage) throws ArchiveException {
        // The message is set first so that toast 19 refers to it.
        mUiManager.setMessage(archivedMessage);
        mUiManager.showToast(19);
        int uploadType = archivedMessage.getUploadType();
        LogUtils.d(TAG, "upload type: " + uploadType);
        int messageType = archivedMessage.getMessageType();
        // The switch has only a default arm, so every message type follows the same path.
        switch (messageType) {
            default: {
                LogUtils.d(TAG, "upload message type: " + messageType);
                // generally, at this point, the attachment maybe has not been downloaded
                // double check!
                checkAttachmentExists(archivedMessage);

                // check the original message exists or not
                MessageBody originalMessage = MessageBody
                        .restoreById(getApplicationContext(), archivedMessage.getMessageSourceId());
                if (originalMessage == null) {
                    LogUtils.e(TAG, "uploading message is missing");
                    // The rows are deleted here before code 7 is thrown; handleArchiveException
                    // then also deletes by message id.
                    deleteMessageInArchiveBySourceId(archivedMessage.getMessageSourceId());
                    throw new ArchiveException(
                            "uploading message is missing", 7);
                }
                // Next, flagLoaded must equal 1. Otherwise the mailbox is refreshed so the body
                // can be fetched, and the row is left for a later pass, since code 8 only shows a
                // toast.
                LogUtils.w(TAG, "uploading message exists");

                // check whether the message has been downloaded or not!
                if (originalMessage.flagLoaded != 1) {
                    LogUtils.e(TAG, "message is not complete");
                    ArchiveService2.refreshMailbox(getApplicationContext(), originalMessage);
                    throw new ArchiveException("message is not complete", 8);
                }
                LogUtils.w(TAG, "uploading message is complete");

                // check whether the account exists or not
                Account account = Account.restoreAccountWithId(getApplicationContext(), originalMessage.accountKey);
                if (account == null) {
                    throw new ArchiveException("message account is missing", 9);
                }
                LogUtils.w(TAG, "account is valid: " + account.getEmailAddress());

                // Status 2 is written before the upload, so if uploadMessage throws, the row stays
                // queued. handleMessages selects statuses 1, 2 and -1 and will try it again.
                LogUtils.w(TAG, "uploading email");
                // mark the message as uploading!
                archivedMessage.setStatus(getApplicationContext(), 2);
                // login and upload the message!
                String fileFolderId = getUploadFileFolderId(originalMessage, uploadType, messageType);
                LogUtils.w(TAG, "upload to folder: " + fileFolderId);
                // Any exception from the upload propagates to handleMessages, skipping the delete
                // and the success notice below.
                mArchiveSyncManager.uploadMessage(originalMessage, fileFolderId, archivedMessage);

                // delete the message from the database, we don't record it locally!
                ArchivedMessage.delete(getApplicationContext(), ArchivedMessage.baseUri, archivedMessage.getId());
                LogUtils.w(TAG, "upload successfully, delete the archived message");

                // notify UI that the message is uploaded successfully!
                mUiManager.showToast(0);
                // Reports success with both the queue row's message id and its source id.
                mUiManager.notifyArchiveResult(true, archivedMessage.getMessageId(), archivedMessage.getMessageSourceId());
            }
            break;
        }
    }

    /**
     * Rejects a message that has any audio or video attachment, or any file ending in ".rmvb", by
     * showing toast 21 and throwing code 21; handleMessages then deletes its queue row. A null
     * MIME type or file name counts as empty and never matches. Example: an attachment with MIME
     * type "audio/mpeg" throws on the first match, before the network is ever checked.
     */
    private void preCheckAttachmentExists(ArchivedMessage archivedMessage)
            throws ArchiveException {
        // check whether the message has non-audio or video attachment!
        Attachment[] attachments = Attachment
                .restoreByMessageId(getApplicationContext(),
                        archivedMessage.getMessageSourceId(), true);
        LogUtils.w(TAG, "preCheckAttachmentExists: " + archivedMessage);
        if (attachments != null && attachments.length > 0) {
            for (Attachment attachment : attachments) {
                // This is a prefix match: "video/mp4" and "audio/ogg" both match, while
                // "application/octet-stream" does not.
                String mimeType = Strings.nullToEmpty(attachment.getMimeType());
                if (mimeType.startsWith("video") || mimeType.startsWith("audio") ||
                        Strings.nullToEmpty(attachment.fileName).endsWith(".rmvb")) {
                    LogUtils.w(TAG, "attachment is not supported: " + attachment.fileName);
                    mUiManager.setMessage(archivedMessage);
                    mUiManager.showToast(21);
                    throw new ArchiveException("audio and video files are not supported",
                            21);
                }
            }
        }
    }

    /**
     * Throws code 6 when any attachment file is missing from local storage, and marks the row with
     * reason bit 0x40. For qualifying messages it also starts a download of the first missing
     * attachment whose uiState is not 2. handleArchiveException has no case for code 6, so the row
     * simply stays queued. Example: a manual upload with one missing attachment in uiState 0
     * starts that download and throws 6.
     */
    private void checkAttachmentExists(ArchivedMessage archivedMessage)
            throws ArchiveException {
        Attachment[] attachments = Attachment
                .restoreByMessageId(getApplicationContext(),
                        archivedMessage.getMessageSourceId(), true);
        LogUtils.w(TAG, "checkAttachmentExists: " + archivedMessage);
        // Despite the name, a true value means at least one attachment is absent.
        boolean hasNoAttachment = false;
        // check whether the message has attachment or not!
        if (attachments != null && attachments.length > 0) {
            for (Attachment attachment : attachments) {
                // A null content URI counts as missing without any storage lookup.
                boolean attachmentExists = attachment.contentUri != null && AttachmentUtils
                        .attachmentExists(getApplicationContext(), Uri.parse(attachment.contentUri));
                LogUtils.w(TAG, "attachment exists: " + attachmentExists);
                if (!attachmentExists) {
                    // Bit 0x40 records that the message is waiting on an attachment; the
                    // delete-archive action clears it.
                    archivedMessage.setUploadReason(getApplicationContext(), archivedMessage.getUploadReason() | 0x40);
                    // For uiState 2 no new download is started, but the attachment still counts as
                    // missing.
                    if (attachment.uiState != 2) {
                        LogUtils.w(TAG, "attachment is downloading: " + attachment);
                        boolean superUser = false;
                        // Downloads are started for manual uploads, for message types 1, 2 and 3,
                        // and when reason bit 1, 2 or 4 is set. Other automatic uploads only
                        // record the missing file.
                        if (archivedMessage.getUploadType() == 0
                                || archivedMessage.getMessageType() == 1
                                || archivedMessage.getMessageType() == 2
                                || archivedMessage.getMessageType() == 3
                                || (archivedMessage.getUploadReason() & 1) != 0
                                || (archivedMessage.getUploadReason() & 2) != 0
                                || (archivedMessage.getUploadReason() & 4) != 0) {
                            superUser = true;
                        }
                        if (superUser) {
                            // if the user want to upload the message manually,
                            // the app will download the attachment without wifi
                            // network
                            LogUtils.w(TAG, "start download attachment: " + attachment);
                            FileUtils2.downloadAttachment(getApplicationContext(), attachment.mId, attachment.contentId != null);
                            hasNoAttachment = true;
                            // Only one download is started per pass; attachments after this one
                            // are not examined.
                            break;
                        }
                    }
                    // Reached when no download was started for this attachment, so the loop goes
                    // on checking the rest.
                    hasNoAttachment = true;
                }
            }
        }
        if (hasNoAttachment) {
            LogUtils.w(TAG, "not all attachment exists");
            throw new ArchiveException(
                    "download attachment for message: " + archivedMessage.getMessageSourceId(),
                    6);
        }
    }

    /**
     * Clears everything kept per user: queue rows whose userId matches, six preference values
     * keyed by the id string, and the user's download folder. The invoice unread category is
     * recomputed afterwards, since it is not keyed by user.
     */
    private void handleLogout(long userId) {
        // delete all the records of the user
        ContentResolver contentResolver = getContentResolver();
        contentResolver.delete(ArchivedMessage.baseUri, "userId=?",
                new String[]{String.valueOf(userId)});

        // reset settings
        UnifiedEmailPreferences.getInstance(getApplicationContext())
                .setAutoArchiveInsufficientVersion(String.valueOf(userId), 0);
        UnifiedEmailPreferences.getInstance(getApplicationContext()).setAutoArchive(String.valueOf(userId), false);
        UnifiedEmailPreferences.getInstance(getApplicationContext()).setAutoArchiveVersion(String.valueOf(userId), 0);
        UnifiedEmailPreferences.getInstance(getApplicationContext()).setArchiveCount(String.valueOf(userId), 0);
        UnifiedEmailPreferences.getInstance(getApplicationContext())
                .setArchiveInsufficientFlags(String.valueOf(userId), 0);
        UnifiedEmailPreferences.getInstance(getApplicationContext())
                .setAutoArchiveSwitchDirty(String.valueOf(userId), false);
        // delete the downloaded files of the user
        String folder = CloudFileDownloadService.getSubFolder(String.valueOf(userId));
        File accountFolder = new File(folder);
        // A failed directory delete is only printed, and logout still finishes.
        try {
            FileUtils.deleteDirectory(accountFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        handleUpdateUnread();
    }

    /**
     * Clears status bits 8 and 16 on every invoice that has either one set, in a single batch, and
     * then disables event category 12. Column 0 of the projection is read as the id and column 15
     * as the status. Example: status 26 (16+8+2) becomes 26 & ~16 = 10, then 10 & ~8 = 2. Batch
     * failures are only printed and the category is disabled anyway; a null cursor skips both
     * steps.
     */
    private void handleClearUnread() {
        Cursor cursor = getApplicationContext().getContentResolver()
                .query(InvoiceContent.invoiceDistinctUri, InvoiceContent.PROJECTION,
                        "status&8!=0 OR status&16!=0 ",
                        null, null);
        if (cursor != null) {
            // Updates are collected first and applied only after the cursor is closed.
            ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    int status = cursor.getInt(15);
                    status &= ~16;
                    status &= ~8;
                    operations.add(
                            ContentProviderOperation.newUpdate(ContentUris.withAppendedId(InvoiceContent.invoiceUri, id))
                                    .withValue("status", status)
                                    .build());
                }
            } finally {
                cursor.close();
            }
            if (!operations.isEmpty()) {
                try {
                    // All updates go through the email content authority in one applyBatch call.
                    getApplicationContext().getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
            EventPreferences.getInstance(getApplicationContext()).setCategoryEnabled(12, false);
        }
    }

    /**
     * Enables category 12 exactly when at least one invoice has status bit 8 or 16 set; a null
     * cursor counts as none. Without any inbox ids it returns early and leaves the preference
     * alone.
     */
    private void handleUpdateUnread() {
        String inboxIds = InvoiceService.getAllInboxIds(getApplicationContext());
        if (TextUtils.isEmpty(inboxIds)) {
            LogUtils.w(TAG, "no inbox");
            return;
        }
        boolean enabled = false;
        Cursor cursor = getApplicationContext().getContentResolver()
                .query(InvoiceContent.invoiceDistinctUri, InvoiceContent.PROJECTION,
                        "status&8!=0 OR status&16!=0 ",
                        null, null);
        if (cursor != null) {
            try {
                enabled = false;
                if (cursor.getCount() > 0) {
                    enabled = true;
                }
            } finally {
                cursor.close();
            }
        }
        // The current value is compared first, so an unchanged state causes no write.
        if (enabled != EventPreferences.getInstance(getApplicationContext()).isCategoryEnabled(12)) {
            EventPreferences.getInstance(getApplicationContext())
                    .setCategoryEnabled(12, enabled);
        }
    }

    /**
     * Dispatches on the intent action; overseas users and null intents are ignored. KICK and
     * SWITCH_ON queue bills and travels before processing the queue. The final else branch
     * processes the queue first and queues bills and travels afterwards, so rows added there wait
     * for a later pass.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // This check comes before everything else, so even logout cleanup and invoice unread
        // updates are skipped for these users.
        if (ToastUtils.isOverseasUser(this)) {
            LogUtils.w(TAG, "archiving service is only for Chinese user");
            return;
        }

        // new handler for cloud service
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.w(TAG, "ArchiveService action: " + action);
        if (ACTION_INVOICE_UNREAD_CLEAR.equals(action)) {
            handleClearUnread();
        } else if (ACTION_INVOICE_UNREAD.equals(action)) {
            handleUpdateUnread();
        } else if (ACTION_LOGOUT.equals(action)) {
            long userId = intent.getLongExtra(EXTRA_USER_ID, 0);
            handleLogout(userId);
        } else if (ACTION_KICK.equals(action)) {
            // step 1: synchronize auto archive switch with server
            syncAutoArchiveSwitch();
            // If archiveBillAndTravelMessages throws code 3 (not logged in), handleMessages is
            // skipped for this intent.
            try {
                // upload all the unread bills and travels before uploading other messages.
                archiveBillAndTravelMessages();
                // service starts to start!
                handleMessages();
            } catch (ArchiveException e) {
                LogUtils.e(TAG, e.getMessage());
            }
        } else if (ACTION_CHECK_MESSAGE.equals(action)) {
            long messageId = intent
                    .getLongExtra(EXTRA_MESSAGE_LOCAL_ID, -1);
            // Non-positive ids, including the -1 default, are ignored.
            if (messageId > 0) {
                try {
                    doesMessageExist(messageId);
                } catch (ArchiveException e) {
                    // Code 16 is thrown when the message body cannot be restored locally.
                    if (e.getErrorCode() == 16) {
                        // 删除历史记录，不影响别的逻辑
                        ArchivedMessage.deleteByMessageId(getApplicationContext(), messageId);
                    }
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        } else if (ACTION_SWITCH_ON.equals(action)) {
            // step 0: clear archived bill message count
            if (AccountManager2.getInstance().isLoggedIn()) {
                // Resetting the count to 0 makes archiveBillAndTravelMessages scan the bill rows
                // again below.
                String userId = String.valueOf(AccountManager2.getInstance().account.userId);
                UnifiedEmailPreferences.getInstance(getApplicationContext()).setArchiveCount(userId, 0);
            }
            // step 1: synchronize auto archive switch with server
            syncAutoArchiveSwitch();
            try {
                // upload all the unread bills and travels before uploading other messages.
                archiveBillAndTravelMessages();
                // service starts to start!
                handleMessages();
            } catch (ArchiveException e) {
                LogUtils.e(TAG, e.getMessage());
            }
        } else if (ACTION_UPLOAD_CANCEL_MESSAGE.equals(action)) {
            long messageId = intent
                    .getLongExtra(EXTRA_MESSAGE_LOCAL_ID, -1);
            // The row is loaded before the delete so the toast still has the message's details.
            ArchivedMessage archiveMessage = ArchivedMessage
                    .loadBySourceId(getApplicationContext(), messageId);
            ArchivedMessage.deleteBySourceId(getApplicationContext(), messageId);
            mUiManager.setMessage(archiveMessage);
            mUiManager.showToast(24);
            return;
        } else if (ACTION_UPLOAD_DELETE_MESSAGE.equals(action)) {
            long messageId = intent
                    .getLongExtra(EXTRA_MESSAGE_LOCAL_ID, -1);
            LogUtils.d(TAG, "delete the archiving message:" + messageId);
            ArchivedMessage archiveMessage = ArchivedMessage
                    .loadBySourceId(getApplicationContext(), messageId);
            // With no row, nothing is deleted and no toast is shown.
            if (archiveMessage != null) {
                // clear the reason of the message
                archiveMessage.setUploadReason(archiveMessage.getUploadReason()
                        & ~0x40);
                ArchivedMessage.deleteBySourceId(getApplicationContext(), messageId);
                mUiManager.setMessage(archiveMessage);
                mUiManager.showToast(20);
            }
            return;
        } else if (ACTION_SWITCH_SYNC.equals(action)) {
            // synchronize auto archive switch with server
            syncAutoArchiveSwitch();
        } else {
            // Two actions get special handling before joining the common queue path. After a
            // download, the message is re-collected and the queue runs only when a row for it
            // exists. The attachment action returns after its own work.
            if (ACTION_UPLOAD_MESSAGE_AFTER_ATTACHMENT_DOWNLOADED.equals(action)) {
                long messageLocalId = intent.getLongExtra(EXTRA_MESSAGE_LOCAL_ID, -1);
                new ArchiveManager(getApplicationContext())
                        .collectWithAttachment(messageLocalId);
                if (!ArchivedMessage.existsBySourceId(getApplicationContext(), messageLocalId)) {
                    // no need to upload it
                    return;
                }
                // if there is already a message record, we will reach here!
            } else if (ACTION_UPLOAD_ATTACHMENT_AND_MESSAGE.equals(action)) {
                uploadAttachmentAndEmail(intent.getLongExtra(EXTRA_ATTACHMENT_LOCAL_ID, -1));
                return;
            }
            // Only logged; the queue pass below covers all pending rows.
            long messageLocalId = intent
                    .getLongExtra(EXTRA_MESSAGE_LOCAL_ID, -1);
            LogUtils.w(TAG, "messageLocalId: " + messageLocalId);

            // service starts here
            // step 1: synchronize auto archive switch with server
            syncAutoArchiveSwitch();
            // Catches every Exception, unlike the KICK and SWITCH_ON branches, which catch only
            // ArchiveException.
            try {
                // step 2: handle manually or auto archive messages
                handleMessages();
                // step 3: upload all the unread bills and travels before uploading other messages.
                archiveBillAndTravelMessages();
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reconciles the local auto-archive switch with the server's autoCloud value (1 is on, -1 is
     * unset, anything else is off). If the server is unset, the local value is pushed. If the
     * local value is dirty, the dirty flag is cleared when both agree, else the local value is
     * pushed. If the local value is clean, the server value is adopted. Example: local on and
     * dirty with server 0, so on is posted. Not being logged in, network errors and failed
     * responses all leave local state unchanged.
     */
    private void syncAutoArchiveSwitch() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LogUtils.w(TAG, "not logged in while synchronizing settings with server");
            return;
        }
        String userId = String.valueOf(AccountManager2.getInstance().account.userId);
        boolean autoArchiveSwitch = UnifiedEmailPreferences.getInstance(getApplicationContext()).isAutoArchive(userId);
        // Fully qualified because this network client shares its simple name with the same-package
        // ArchiveService2 used by the field. execute() blocks, which is allowed on the worker
        // thread.
        Call<Result<Profile>> call = com.velberia.archive.internet.ArchiveService2.getInstance().getUserProfile();
        try {
            // An IOException from this call or from setCloudSettings lands in the catch below and
            // is only printed.
            Response<Result<Profile>> response = call.execute();
            if (response != null) {
                Result<Profile> result = response.body();
                if (result == null) {
                    LogUtils.w(TAG, "get user profile result is null");
                } else if (result.getCode() == Result.SUCCESS) {
                    Profile profile = result.getData();
                    if (profile != null) {
                        LogUtils.w(TAG, "user profile: " + profile);
                        // yes: 1; no: other values; unknown: -1
                        if (profile.getAutoCloud() == -1) {
                            // the server has no settings yet
                            setCloudSettings(userId, autoArchiveSwitch);
                        } else {
                            // The dirty flag marks a local change the server has not yet accepted;
                            // setCloudSettings clears it on success.
                            boolean switchDirty = UnifiedEmailPreferences.getInstance(getApplicationContext()).isAutoArchiveSwitchDirty(userId);
                            // according to server: true or false
                            boolean switchOn = profile.getAutoCloud() == 1;
                            // according to client
                            if (switchDirty) {
                                // sync settings with server
                                LogUtils.w(TAG, "client is dirty:autoArchiveSwitch: " + autoArchiveSwitch);
                                if (switchOn == autoArchiveSwitch) {
                                    // exactly the settings but still client side dirty, cancel it?
                                    LogUtils.w(TAG, "client and server have the same settings");
                                    // Both sides already agree, so only the dirty flag needs
                                    // clearing.
                                    UnifiedEmailPreferences.getInstance(getApplicationContext()).setAutoArchiveSwitchDirty(userId, false);
                                } else {
                                    setCloudSettings(userId, autoArchiveSwitch);
                                }
                            } else {
                                LogUtils.w(TAG, "client is clean");
                                // user settings from other client
                                if (switchOn != autoArchiveSwitch) {
                                    // A clean local value that differs means the change came from
                                    // elsewhere, so the server value wins.
                                    LogUtils.w(TAG, "client and server don't have the same settings:" + autoArchiveSwitch + "->" + profile.getAutoCloud());
                                    // disk cache data should sync with server
                                    UnifiedEmailPreferences.getInstance(getApplicationContext()).setAutoArchive(userId, profile.getAutoCloud() == 1);
                                } else {
                                    LogUtils.w(TAG, "same archive switch value");
                                }
                            }
                        }
                    } else {
                        LogUtils.w(TAG, "profile is invalid");
                    }
                } else {
                    LogUtils.w(TAG, "syncAutoArchiveSwitch code: " + result.getCode());
                }
            } else {
                LogUtils.w(TAG, "get user profile error");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts autoCloud 1 or 0, then stores the value the server returns rather than the one sent,
     * and clears the dirty flag. Example: sending 1 and receiving 0 turns the local switch off. If
     * the response, body or data is null, nothing is stored and the flag stays dirty, so the next
     * sync tries again. An IOException is left to the caller.
     */
    private void setCloudSettings(String userId, boolean autoArchiveSwitch) throws IOException {
        CloudSettings settings = new CloudSettings();
        settings.setAutoCloud(autoArchiveSwitch ? 1 : 0);
        Response<Result<CloudSettings>> settingsResponse = com.velberia.archive.internet.ArchiveService2.getInstance().postUserSettings(settings).execute();
        if (settingsResponse == null) {
            LogUtils.w(TAG, "settings response is null");
        } else {
            Result<CloudSettings> result = settingsResponse.body();
            LogUtils.w(TAG, "setting result:" + result);
            if (result != null) {
                settings = result.getData();
                if (settings != null) {
                    LogUtils.w(TAG, "set settings: " + settings);
                    // The local switch follows the server's echoed value.
                    UnifiedEmailPreferences.getInstance(getApplicationContext()).setAutoArchive(userId, settings.getAutoCloud() == 1);
                    UnifiedEmailPreferences.getInstance(getApplicationContext()).setAutoArchiveSwitchDirty(userId, false);
                } else {
                    LogUtils.e(TAG, "settings is null");
                }
            } else {
                LogUtils.w(TAG, "setCloudSettings error");
            }
        }
    }

    /**
     * Turns an error code from handleMessage into UI and queue updates. Codes 4, 9 to 15, 17 to 19
     * and 23 show toast 20 and set status -1, which handleMessages selects again later. Codes 7
     * and 16 delete rows by message id; 21 and 24 delete by source id. Codes 5, 8 and 20 only show
     * toasts, with 20 showing toast 1. Any other code, such as 6, changes nothing and leaves the
     * row queued. A null exception is ignored.
     */
    private void handleArchiveException(ArchiveException e, ArchivedMessage archivedMessage) {
        if (e == null) {
            return;
        }
        // Set before any toast so the toast names this message.
        mUiManager.setMessage(archivedMessage);
        switch (e.getErrorCode()) {
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 23:
                mUiManager.showToast(20);
                archivedMessage.setStatus(getApplicationContext(), -1);
                break;
            case 5:
                mUiManager.showToast(5);
                break;
            case 7:
            case 16:
                // Deletion here is keyed by getMessageId, whereas the 21 and 24 arm below uses
                // getMessageSourceId.
                ArchivedMessage.deleteByMessageId(getApplicationContext(), archivedMessage.getMessageId());
                break;
            case 8:
                mUiManager.showToast(8);
                break;
            case 20:
                // not enough space
                mUiManager.showToast(1);
                break;
            // 音视频文件暂时不支持归档
            case 21:
            case 24:
                ArchivedMessage.deleteByMessageId(getApplicationContext(), archivedMessage.getMessageSourceId());
                break;
            default:
                break;
        }
    }

    /**
     * Handles a request for one attachment. If the attachment row is gone, that id is deleted from
     * the attachment table and nothing else happens. Otherwise a missing file starts a download,
     * and the owning message (messageKey) is passed to archiveManually with 0, 0.
     */
    private void uploadAttachmentAndEmail(long attachmentLocalId) {
        LogUtils.w(TAG, "uploadAttachmentAndEmail attachment id:" + attachmentLocalId);
        Attachment attachment = Attachment.restoreById(getApplicationContext(), attachmentLocalId);
        if (attachment == null) {
            LogUtils.w(TAG, "attachment is missing when uploadAttachmentAndEmail");
            EmailContent.delete(getApplicationContext(), Attachment.ATTACHMENT_URI, attachmentLocalId);
            return;
        }
        boolean attachmentExists = attachment.contentUri != null && AttachmentUtils
                .attachmentExists(getApplicationContext(), Uri.parse(attachment.contentUri));
        LogUtils.w(TAG, "attachment exists: " + attachmentExists);
        // The download is started but not awaited; the archive call below runs either way.
        if (!attachmentExists) {
            LogUtils.w(TAG, "start download attachment: " + attachment);
            FileUtils2.downloadAttachment(getApplicationContext(), attachment.mId, attachment.contentId != null);
        }
        // upload the email related with the attachment.
        new ArchiveManager(getApplicationContext()).archiveManually(attachment.messageKey,
                0, 0);
        LogUtils.w(TAG, "uploadAttachmentAndEmail message id:" + attachment.messageKey);
    }

    /**
     * Removes every queue row for this source id, whatever its status.
     */
    private void deleteMessageInArchiveBySourceId(long messageId) {
        LogUtils.w(TAG, "The message is missing, aborting uploading it: " + messageId);
        getContentResolver().delete(ArchivedMessage.baseUri, "messageSourceId=?",
                new String[]{String.valueOf(messageId)});
    }

    /**
     * Status 3 answers true at once, with no server call. Otherwise the source id is checked, or
     * the message id when reason bit 0x80 is set. Example: reason 0x88 has 0x80 set, so
     * getMessageId is used; reason 0x08 uses the source id.
     */
    private boolean doesMessageExist(ArchivedMessage archivedMessage) throws ArchiveException {
        if (archivedMessage.getStatus() == 3) {
            LogUtils.w(TAG, "archived message has been uploaded!");
            return true;
        }
        long messageId = archivedMessage.getMessageSourceId();
        if ((archivedMessage.getUploadReason() & 0x80) == 128) {
            messageId = archivedMessage.getMessageId();
        }
        return doesMessageExist(messageId);
    }

    /**
     * Restores the local message, substituting an encrypted draft's original as described in
     * getOriginalMessage, and throws 16 if it is gone. It then asks the server; when the server
     * already holds the message, the queue rows for messageId are deleted. The UI is notified with
     * the result either way.
     */
    private boolean doesMessageExist(long messageId, long sourceId) throws ArchiveException {
        MessageBody originalMessage = getOriginalMessage(messageId);
        if (originalMessage == null) {
            throw new ArchiveException("message body is missing", 16);
        }
        boolean hasUploaded = false;
        if (mArchiveSyncManager.checkMessage(originalMessage)) {
            // if the message has been uploaded by pc, the user does not need to archive the message to the cloud
            LogUtils.w(TAG, "the message has already existed on the server now");
            hasUploaded = true;
            // The id passed in is used as the source id here, whichever id the caller chose.
            ArchivedMessage.deleteBySourceId(getApplicationContext(), messageId);
        }
        mUiManager.notifyArchiveResult(hasUploaded, messageId, sourceId);
        return hasUploaded;
    }

    /**
     * The same id is passed as both message id and source id to the notification.
     */
    private boolean doesMessageExist(long messageId) throws ArchiveException {
        return doesMessageExist(messageId, messageId);
    }

    /**
     * Returns the stored message or, for an encrypted draft, the message its Encrypt row points
     * to; it returns null only when the first restore fails. The lookup finds the Encrypt row
     * whose encryptId equals this message's id and restores the message named by its messageKey. A
     * missing row, a negative key, a missing message or any exception keeps the draft itself.
     */
    private MessageBody getOriginalMessage(long messageId) {
        MessageBody message = MessageBody
                .restoreById(getApplicationContext(), messageId);
        if (message == null) {
            return null;
        }
        // especially for draft and message cache!
        MessageExt messageExt = MessageExt.restoreByMessageId(getApplicationContext(), messageId);
        if (messageExt == null) {
            return message;
        }
        if (MailEncryptEngine
                .isEncryptedDraft(messageExt.getEncryptFlag(), messageExt.getMessageExtId())) {
            // 查找加密邮件;
            Cursor cursor = null;
            try {
                cursor = getContentResolver()
                        .query(Encrypt.uri, new String[]{"messageKey"},
                                "encryptId=" + message.mId, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first matching row is used.
                    if (cursor.moveToNext()) {
                        int messageKey = cursor.getInt(0);
                        if (messageKey >= 0) {
                            MessageBody originMessage = MessageBody.restoreById(getApplicationContext(), messageKey);
                            if (originMessage != null) {
                                message = originMessage;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return message;
    }

    /**
     * Decides whether this row may upload now; with no network it returns false. Automatic uploads
     * (type 1) need Wi-Fi. A manual upload (type 0) on a mobile network with reason bit 0x20 clear
     * is rejected if any attachment has uiState 0: toast 23 is shown, its rows are deleted and
     * code 22 is thrown. Everything else returns true. Example: manual, mobile, reason 0,
     * attachments in uiStates 2 and 0, so it throws 22.
     */
    private boolean isNetworkAvailable(ArchivedMessage archivedMessage) throws ArchiveException {
        if (!MailUtils.isNetworkAvailable(getApplicationContext())) {
            // without network
            LogUtils.w(TAG, "network is not available");
            return false;
        } else if (1 == archivedMessage.getUploadType()) {
            // automatic uploads only run on wifi
            return MailUtils.isWifiConnected(getApplicationContext());
        } else if (archivedMessage.getUploadType() == 0 &&
                !MailUtils.isWifiConnected(getApplicationContext())) {
            // in a mobile network, we just allow "keep current or not" message download attachments automatically
            Attachment[] attachments = Attachment
                    .restoreByMessageId(getApplicationContext(),
                            archivedMessage.getMessageSourceId(), true);
            LogUtils.w(TAG, "preCheckAttachmentExists: " + archivedMessage);
            // Bit 0x20 lets a manual upload on a mobile network proceed whatever the attachment
            // states.
            if ((archivedMessage.getUploadReason() & 0x20) == 0
                    && attachments != null && attachments.length > 0) {
                boolean uploadWithAttachment = true;
                for (Attachment attachment : attachments) {
                    // A single attachment in uiState 0 is enough to refuse; the loop does not stop
                    // early, but the result is the same.
                    if (attachment.uiState == 0) {
                        uploadWithAttachment = false;
                    }
                }
                if (!uploadWithAttachment) {
                    mUiManager.setMessage(archivedMessage);
                    mUiManager.showToast(23);
                    ArchivedMessage.deleteByMessageId(getApplicationContext(), archivedMessage.getMessageSourceId());
                    throw new ArchiveException(
                            "download attachment in non-wifi network",
                            22);
                }
            }
        }
        return true;
    }

    /**
     * Sets uiState to 9 on every attachment of the message in one batch, skipping those already at
     * 9. It is called when the server already has the message, and batch failures are only
     * printed.
     */
    private void updateMessageAttachment(long messageId, int uiState) {
        ContentValues cv = new ContentValues();
        cv.put("uiState", uiState);
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        Attachment[] attachments = Attachment.restoreByMessageId(getApplicationContext(), messageId, true);
        if (CollectionUtils.isNotEmpty(attachments)) {
            for (Attachment attachment : attachments) {
                if (attachment.uiState != 9) {
                    operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Attachment.ATTACHMENT_URI, attachment.mId))
                            .withValue("uiState", 9)
                            .build());
                }
            }
        }
        if (!operations.isEmpty()) {
            try {
                getApplicationContext().getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gatekeeper run before handleMessage; returning normally means the row may upload. Checks run
     * in order: logged in (3), no audio or video (21), switch on or manual upload (2 for automatic
     * with the switch off), network (1, or 22 from isNetworkAvailable), row belongs to the current
     * user (19), not already on the server (5). Login is checked first because later checks read
     * the account's userId.
     */
    private void preHandleMessage(ArchivedMessage archivedMessage) throws ArchiveException {
        LogUtils.w(TAG, "preHandler");
        // if the user is not logged in, return.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LogUtils.w(TAG, "not login!");
            throw new ArchiveException(3);
        }
        LogUtils.w(TAG, "you are a WPS user, login on");
        // delete if the message has audio or video attachments
        preCheckAttachmentExists(archivedMessage);
        // if the switch is off, return
        String userId = String.valueOf(AccountManager2.getInstance().account.userId);
        boolean autoArchiveSwitch = UnifiedEmailPreferences.getInstance(getApplicationContext()).isAutoArchive(userId);
        LogUtils.d(TAG, "auto archive switcher: " + autoArchiveSwitch);
        if (!autoArchiveSwitch) {
            LogUtils.w(TAG, "upload message is disabled!");
            // With the switch off, manual uploads still proceed; only automatic ones are stopped.
            if (archivedMessage.getUploadType() == 0) {
                LogUtils.d(TAG, "archive message manually");
            } else {
                // if message is auto archived, deal it finished
                archivedMessage.markAsFinished(getApplicationContext());
                // The notification is skipped while isAutoArchiveAtFirst is true for this user.
                if (!UnifiedEmailPreferences.getInstance(getApplicationContext())
                        .isAutoArchiveAtFirst(String.valueOf(AccountManager2.getInstance().account.userId))) {
                    mUiManager.notifyArchived(archivedMessage.getMessageSourceId());
                }
                throw new ArchiveException("auto archive is disabled", 2);
            }
        }
        LogUtils.w(TAG, "setting is ok");

        // if the network is not available currently, delay uploading.
        if (!isNetworkAvailable(archivedMessage)) {
            LogUtils.w(TAG, "upload message automatically in a wrong network environment");
            throw new ArchiveException(1);
        }
        // The queue row's userId must equal the logged-in user; rows of another account are left
        // untouched with code 19.
        LogUtils.w(TAG, "network is available");

        // if the message belongs to the counterpart account
        if (archivedMessage.getUserId() != AccountManager2.getInstance().account.userId) {
            LogUtils.w(TAG, "account doesn't match");
            throw new ArchiveException(19);
        }
        LogUtils.w(TAG, "WPS ID: " + AccountManager2.getInstance().account.userId);
        // If the server already has the message, the row is deleted, its attachments are set to
        // uiState 9, and code 5 makes handleMessages show toast 5.
        if (doesMessageExist(archivedMessage)) {
            LogUtils.w(TAG, "uploading or uploaded message, do nothing");
            // if the message has been uploaded, remove it from archiving queue
            ArchivedMessage.delete(getApplicationContext(), ArchivedMessage.baseUri, archivedMessage.getId());
            updateMessageAttachment(archivedMessage.getMessageSourceId(), 9);
            throw new ArchiveException("uploading or uploaded message, do nothing", 5);
        }
        LogUtils.w(TAG, "The message is not in server, uploading it now!");
        // otherwise, continue with uploading attachment and message
        return;
    }

    /**
     * Queues unread bill and travel messages once per user, and throws 3 when logged out. With the
     * switch on and the stored archive count below 1, it scans bank bill rows with billFlags bit
     * 0x8000 (type 1) or 0x100 (type 2). It inserts one queue row per message with status 1,
     * upload type 1 and reason 8. The count is then set to 1, so later calls do nothing until
     * logout or switch-on reset it to 0.
     */
    private void archiveBillAndTravelMessages() throws ArchiveException {
        // if the user is not logged in, return.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LogUtils.w(TAG, "archive bill & travel message but not login!");
            throw new ArchiveException(3);
        }
        LogUtils.w(TAG, "you are a WPS user, login on");
        // if the switch is off, return
        String userId = String.valueOf(AccountManager2.getInstance().account.userId);
        boolean autoArchiveSwitch = UnifiedEmailPreferences.getInstance(getApplicationContext()).isAutoArchive(userId);
        LogUtils.d(TAG, "auto archive switcher: " + autoArchiveSwitch);
        if (!autoArchiveSwitch) {
            LogUtils.w(TAG, "upload message is disabled!");
        } else if (UnifiedEmailPreferences.getInstance(getApplicationContext()).getArchiveCount(userId) < 1) {
            // The selection literals 32768 and 256 are 0x8000 and 0x100, the same bits tested in
            // the loop. The count is set to 1 afterwards even if this cursor is null or the batch
            // fails.
            Cursor cursor = getContentResolver().query(BankBill2.bankBillUri, new String[]{"messageKey", "billFlags"},
                    "(billFlags&32768)!= 0 or (billFlags&256)!= 0", null, null);
            if (cursor != null) {
                try {
                    ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
                    while (cursor.moveToNext()) {
                        long messageId = cursor.getLong(0);
                        int data = cursor.getInt(1);
                        int messageType = 0;
                        // Bill wins over travel: billFlags 0x8100 has both bits set and gives type
                        // 1.
                        if ((data & 0x8000) != 0) {
                            messageType = 1;
                        } else if ((data & 0x100) != 0) {
                            messageType = 2;
                        }
                        // Rows with a non-positive message key are skipped.
                        if (messageId <= 0) {
                            LogUtils.w(TAG, "invalid message id: " + messageId);
                            continue;
                        }
                        if (messageType != 0) {
                            // mark as archiving
                            ContentValues cv = new ContentValues();
                            // Both id columns get the bill's message key.
                            cv.put("messageId", messageId);
                            cv.put("messageSourceId", messageId);
                            cv.put("messageType", messageType);
                            cv.put("status", 1);
                            cv.put("uploadType", 1);
                            // Reason 8 is not among the bits 1, 2 and 4 that checkAttachmentExists
                            // tests, but message type 1 or 2 alone already lets it start
                            // downloads.
                            cv.put("uploadReason", 8);
                            cv.put("userId", userId);
                            operations.add(ContentProviderOperation.newInsert(ArchivedMessage.baseUri).withValues(cv)
                                    .build());
                        }
                    }
                    // Inserts are batched and applied only when at least one row qualified; any
                    // failure is swallowed.
                    if (!operations.isEmpty()) {
                        getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // do nothing
                } finally {
                    cursor.close();
                }
            }
            // mark as already loaded for this account
            UnifiedEmailPreferences.getInstance(getApplicationContext()).setArchiveCount(userId, 1);
        }
    }

    /**
     * Processes every queue row with status 1, 2 or -1, newest _id first. Each row is set to
     * status 1, gated by preHandleMessage, then uploaded by handleMessage. Code 3 or 1 from the
     * gate, or 20 from the upload, stops the whole pass and leaves the remaining rows untouched;
     * other failures move on to the next row. The cursor is closed on every exit, including these
     * early returns.
     */
    private void handleMessages() {
        ContentResolver contentResolver = getContentResolver();
        Cursor messages = contentResolver
                .query(
                        ArchivedMessage.baseUri,
                        ArchivedMessage.PROJECTION,
                        "status=? OR status=? OR status=?",
                        new String[]{String.valueOf(1),
                                String.valueOf(2),
                                String.valueOf(-1)},
                        "_id DESC,status DESC");
        if (messages != null) {
            int count = 0;
            try {
                ArchivedMessage archivedMessage;
                while (messages.moveToNext()) {
                    archivedMessage = new ArchivedMessage();
                    archivedMessage.restore(messages);
                    if (archivedMessage.getId() > 0) {
                        // mark the status as archiving.
                        archivedMessage.setStatus(getApplicationContext(), 1);
                        LogUtils.w(TAG, "archive message: " + archivedMessage);
                        try {
                            preHandleMessage(archivedMessage);
                        } catch (ArchiveException e) {
                            // Codes 2 and 19 skip the row as it is, 21 deletes the row by source
                            // id, 5 shows toast 5, and anything else, such as 22, is logged. Every
                            // arm except 3 and 1 reaches the continue below.
                            switch (e.getErrorCode()) {
                                // not logged in or no network
                                case 3:
                                case 1:
                                    LogUtils.e(TAG, "preHandleMessage unrecoverable exception: " + e.getMessage());
                                    // Returning inside the try still runs the finally block, which
                                    // closes the cursor; the count is not logged.
                                    return;
                                case 2:
                                case 19:
                                    // we should continue to upload auto items
                                    break;
                                case 21:
                                    ArchivedMessage.deleteByMessageId(getApplicationContext(), archivedMessage.getMessageSourceId());
                                    break;
                                case 5:
                                    mUiManager.setMessage(archivedMessage);
                                    mUiManager.showToast(5);
                                    break;
                                default:
                                    LogUtils.w(TAG, "preHandleMessage recoverable exception: " + e.getMessage());
                                    break;
                            }
                            continue;
                        }
                        try {
                            handleMessage(archivedMessage);
                        } catch (ArchiveException e) {
                            // handleArchiveException runs before the code 20 check, so toast 1
                            // appears before the pass stops.
                            handleArchiveException(e, archivedMessage);
                            // not enough storage, exit!
                            if (e.getErrorCode() == 20) {
                                LogUtils.w(TAG, "not enough space, exit!");
                                return;
                            }
                        } catch (Exception e) {
                            // Other exceptions leave the row's status as handleMessage last set
                            // it, and the loop moves on.
                            LogUtils.e(TAG, "upload exception failed: " + e.getMessage());
                        }
                    }
                    // Counts rows that reach handleMessage plus rows whose id is not positive;
                    // rows skipped by the gate's continue are not counted.
                    count++;
                }
                LogUtils.w(TAG, "archived message: " + count);
            } finally {
                messages.close();
            }
        }
    }
}
