package com.velberia.email.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.ImapFolder;
import com.velberia.emailcommon.internet.MimeBodyPart;
import com.velberia.emailcommon.internet.MimeHeader;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.exchange.service.EasLargeAttachmentLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads attachments from the mail server, one at a time: those whose state is DOWNLOADING
 * (2) when attachmentChanged is called, and the inline parts of a message asked for by
 * "messageKey" and "contentId". A saved attachment gets its file's uri and state SAVED (3).
 */
public class AttachmentDownloadService extends Service {
    private static final String TAG = "AttachmentDownloadService";

    private static final int STATE_NOT_SAVED = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_SAVED = 3;

    private static final Set<Long> sQueued = Collections.synchronizedSet(new HashSet<Long>());
    private static final Set<Long> sDownloading = Collections.synchronizedSet(new HashSet<Long>());
    private static final Set<Long> sCanceling = Collections.synchronizedSet(new HashSet<Long>());
    private static final Set<Long> sDecoding = Collections.synchronizedSet(new HashSet<Long>());

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Tells the service that attachment rows changed, so it looks for downloads to start.
     */
    public static void attachmentChanged(Context context) {
        context.startService(new Intent(context, AttachmentDownloadService.class));
    }

    public static boolean isCancelingDownload(long attachmentId) {
        return sCanceling.contains(attachmentId);
    }

    /**
     * True while the downloaded bytes of the attachment are being decoded into its file.
     */
    public static boolean isDecoding(long attachmentId) {
        return sDecoding.contains(attachmentId);
    }

    public static boolean isAttachmentQueued(long attachmentId) {
        return sQueued.contains(attachmentId);
    }

    public static boolean isAttachmentDownloading(long attachmentId) {
        return sDownloading.contains(attachmentId);
    }

    /**
     * Asks the running download of the attachment to stop; false when none runs.
     */
    public static boolean setCancelingFlag(long attachmentId) {
        if (!sDownloading.contains(attachmentId)) {
            return false;
        }
        sCanceling.add(attachmentId);
        return true;
    }

    public static void cancelQueuedAttachment(long attachmentId) {
        sQueued.remove(attachmentId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Context context = getApplicationContext();
        String messageKey = intent == null ? null : intent.getStringExtra("messageKey");
        String contentId = intent == null ? null : intent.getStringExtra("contentId");
        String selection;
        String[] args;
        if (messageKey != null && contentId != null) {
            selection = "messageKey=? AND contentId=?";
            args = new String[] { messageKey, contentId };
        } else {
            selection = "uiState=?";
            args = new String[] { String.valueOf(STATE_DOWNLOADING) };
        }
        Cursor c = context.getContentResolver().query(EmailContent.Attachment.ATTACHMENT_URI,
                EmailContent.ID_PROJECTION, selection, args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    final long id = c.getLong(0);
                    if (sQueued.contains(id) || sDownloading.contains(id)) {
                        continue;
                    }
                    sQueued.add(id);
                    sExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!sQueued.remove(id)) {
                                return;
                            }
                            sDownloading.add(id);
                            try {
                                download(context, id);
                            } finally {
                                sDownloading.remove(id);
                                sCanceling.remove(id);
                            }
                        }
                    });
                }
            } finally {
                c.close();
            }
        }
        return START_NOT_STICKY;
    }

    private static void setState(Context context, EmailContent.Attachment attachment, int state) {
        ContentValues values = new ContentValues(1);
        values.put("uiState", state);
        attachment.update(context, values);
    }

    /**
     * Loads one attachment from the server into a file of the attachment directory.
     */
    static void download(final Context context, long attachmentId) {
        final EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(context,
                attachmentId);
        if (attachment == null) {
            return;
        }
        EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(context,
                attachment.messageKey);
        // A forwarded mail's attachment is on the server in the mail it was forwarded from, whose
        // row of that part knows its transfer encoding.
        long source = message == null ? 0
                : EmailContent.MessageBodyText.getSourceMessageKey(context, message.mId);
        if (source > 0) {
            message = EmailContent.MessageBody.restoreById(context, source);
            for (EmailContent.Attachment original
                    : EmailContent.Attachment.restoreByMessageId(context, source, true)) {
                if (TextUtils.equals(original.location, attachment.location)) {
                    attachment.encoding = original.encoding;
                }
            }
        }
        Account account = message == null ? null
                : Account.restoreAccountWithId(context, message.accountKey);
        Mailbox mailbox = message == null ? null
                : Mailbox.restoreMailboxWithId(context, message.mailboxKey);
        if (account == null || mailbox == null || TextUtils.isEmpty(message.syncServerId)) {
            setState(context, attachment, STATE_FAILED);
            return;
        }
        if (context.getString(R.string.protocol_eas).equals(account.getProtocol(context))) {
            int status = new EasLargeAttachmentLoader(context, account, mailbox, message,
                    new IEmailServiceCallback.EmailServiceCallbackStub() {
                        @Override
                        public void loadAttachmentStatus(long messageId, long attachmentId,
                                int statusCode, int progress) {
                        }
                    }).load(attachment);
            if (status != 0) {
                setState(context, attachment, isCancelingDownload(attachment.mId) ? STATE_NOT_SAVED
                        : STATE_FAILED);
            }
            return;
        }
        // A search result keeps the server id of the mailbox it was found in.
        String folderName = TextUtils.isEmpty(message.protocolSearchInfo) ? mailbox.mServerId
                : message.protocolSearchInfo;
        Folder2 folder = null;
        try {
            Store store = Store.getInstance(account, context);
            if (store == null) {
                setState(context, attachment, STATE_FAILED);
                return;
            }
            folder = store.getFolder(folderName);
            folder.open(Folder2.OpenMode.READ_ONLY);
            Message2 remoteMessage = folder.getMessage(message.syncServerId);
            if (remoteMessage == null) {
                throw new MessagingException(MessagingException.ATTACHMENT_NOT_FOUND);
            }
            MailPart part = null;
            FetchProfile fp = new FetchProfile();
            if (folder instanceof ImapFolder && !TextUtils.isEmpty(attachment.location)) {
                part = new MimeBodyPart();
                part.setHeader(MimeHeader.HEADER_STORE_DATA, attachment.location);
                if (!TextUtils.isEmpty(attachment.encoding)) {
                    part.setHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, attachment.encoding);
                }
                fp.add(part);
                ((ImapFolder) folder).setDownloadTarget(attachment.mId,
                        new Folder2.MessageRetrievalListener() {
                            @Override
                            public void messageRetrieved(Message2 message) {
                            }

                            @Override
                            public void onProgress(int status, int progress) {
                                ContentValues values = new ContentValues(1);
                                values.put("uiDownloadedSize", progress);
                                attachment.update(context, values);
                            }
                        });
                folder.fetch(new Message2[] { remoteMessage }, fp, null);
            } else {
                fp.add(FetchProfile.Item.BODY);
                folder.fetch(new Message2[] { remoteMessage }, fp, null);
                part = findPart(remoteMessage, attachment);
            }
            if (isCancelingDownload(attachment.mId)) {
                setState(context, attachment, STATE_NOT_SAVED);
                return;
            }
            if (part == null || part.getBody() == null) {
                throw new MessagingException(MessagingException.ATTACHMENT_NOT_FOUND);
            }
            sDecoding.add(attachment.mId);
            File file = save(context, part, attachment.fileName);
            ContentValues values = new ContentValues(3);
            values.put("contentUri", Uri.fromFile(file).toString());
            values.put("uiDownloadedSize", file.length());
            values.put("uiState", STATE_SAVED);
            attachment.update(context, values);
        } catch (MessagingException | IOException e) {
            LogUtils.e(TAG, "download of attachment %d failed: %s", attachment.mId, e.getMessage());
            setState(context, attachment, isCancelingDownload(attachment.mId) ? STATE_NOT_SAVED
                    : STATE_FAILED);
        } finally {
            sDecoding.remove(attachment.mId);
            if (folder != null) {
                folder.close(false);
            }
        }
    }

    /**
     * The part of a whole message that is the attachment: same content id, else same file name.
     */
    private static MailPart findPart(Message2 message, EmailContent.Attachment attachment)
            throws MessagingException {
        ArrayList<MailPart> viewables = new ArrayList<MailPart>();
        ArrayList<MailPart> attachments = new ArrayList<MailPart>();
        MimeUtility.collectParts(message, viewables, attachments);
        for (MailPart part : attachments) {
            String name = MimeUtility.getHeaderParameter(part.getDisposition(), "filename");
            if (name == null) {
                name = MimeUtility.getHeaderParameter(part.getContentType(), "name");
            }
            if ((attachment.contentId != null && attachment.contentId.equals(part.getContentId()))
                    || (attachment.fileName != null && attachment.fileName.equals(name))) {
                return part;
            }
        }
        return null;
    }

    private static File save(Context context, MailPart part, String fileName)
            throws IOException, MessagingException {
        File dir = AttachmentUtilities.getAttachmentDirectoryExternal(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = AttachmentUtilities.createUniqueAttachmentFilename(dir, fileName);
        if (file == null) {
            throw new IOException("Can't create the attachment file " + fileName);
        }
        InputStream in = part.getBody().getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
