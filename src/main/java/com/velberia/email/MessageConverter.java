package com.velberia.email;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.internet.MimeHeader;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.internet.Rfc822Output;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Moves a message between the server's form (Message2 and its MIME parts) and the store's rows
 * (MessageBody, its body and its attachments).
 */
public class MessageConverter {

    /** Attachment uiState that AttachmentDownloadService picks up. */
    private static final int UI_STATE_DOWNLOADING = 2;

    /**
     * Copies the headers and flags of the server message into the message row.
     */
    public static void populateMessage(EmailContent.MessageBody message, Message2 remote,
            long accountId, long mailboxId) throws MessagingException {
        Address[] from = remote.getFrom();
        Address[] to = remote.getRecipients(Message2.RecipientType.TO);
        Address[] cc = remote.getRecipients(Message2.RecipientType.CC);
        Address[] bcc = remote.getRecipients(Message2.RecipientType.BCC);
        Address[] replyTo = remote.getReplyTo();
        String subject = remote.getSubject();
        Date sentDate = remote.getSentDate();
        Date internalDate = remote.getInternalDate();

        if (from != null && from.length > 0) {
            String personal = from[0].getPersonal();
            message.displayName = TextUtils.isEmpty(personal) ? from[0].getAddress() : personal;
            message.fromAddress = from[0].getAddress();
        }
        if (sentDate != null) {
            message.timeStamp = sentDate.getTime();
        } else if (internalDate != null) {
            message.timeStamp = internalDate.getTime();
        }
        if (internalDate != null) {
            message.syncServerTimeStamp = internalDate.getTime();
        }
        if (subject != null) {
            message.subject = subject;
        }
        // a message fetched for its body only leaves the read and star state the header sync stored
        if (remote.hasFlags()) {
            message.flagRead = remote.isSet(Flag.SEEN);
            message.flagFavorite = remote.isSet(Flag.FLAGGED);
        }
        message.syncServerId = remote.getUid();
        message.accountKey = accountId;
        message.mailboxKey = mailboxId;
        if (from != null && from.length > 0) {
            message.fromList = Address.pack(from);
        }
        // a message fetched for its body only carries no headers either; the header sync's stay
        if (remote.getMessageId() != null || !message.isSaved()) {
            message.messageId = remote.getMessageId();
            message.toList = Address.pack(to);
            message.ccList = Address.pack(cc);
            message.bccList = Address.pack(bcc);
            message.replyToList = Address.pack(replyTo);
        }
        // the key the meetings, praise and archive find the mail by, as EmailDatabaseSchema.fillMailHashkeys fills it
        message.mailHashkey = MailUtils.computeRecipientHash(message.subject, message.fromList,
                message.toList, message.ccList);
    }

    /**
     * The server form of a stored message (with its attachments), for putting it on the server.
     */
    public static Message2 createRemoteMessage(Context context, EmailContent.MessageBody message)
            throws MessagingException {
        EmailContent.Attachment[] attachments =
                EmailContent.Attachment.restoreAllByMessageId(context, message.mId);
        List<EmailContent.Attachment> list = attachments == null
                ? new ArrayList<EmailContent.Attachment>()
                : Arrays.asList(attachments);
        MimeMessage mime = Rfc822Output.buildMimeMessage(context, message, true, list);
        mime.setUid(message.syncServerId);
        return mime;
    }

    /**
     * Ties the body row to the message once the message has its id (a body saved before the
     * message row was written carries no message key yet).
     */
    public static void saveBodyParts(Context context, EmailContent.MessageBody message,
            ArrayList<MailPart> viewables, EmailContent.MessageBodyText body)
            throws MessagingException, IOException {
        if (body == null || !message.isSaved() || body.messageKey == message.mId) {
            return;
        }
        body.messageKey = message.mId;
        if (body.isSaved()) {
            ContentValues values = new ContentValues();
            values.put("messageKey", message.mId);
            body.update(context, values);
        }
    }

    /**
     * Stores the attachment parts of the message that it does not hold yet. With autoDownload
     * they are queued for download at once.
     */
    public static void saveAttachments(Context context, EmailContent.MessageBody message,
            List<MailPart> parts, boolean autoDownload) throws MessagingException, IOException {
        List<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
        for (MailPart part : parts) {
            attachments.add(toAttachment(part));
        }
        addCloudAttachments(context, message, attachments, autoDownload);
    }

    /**
     * Stores the given attachments (parsed from the body's cloud links or from its parts) of the
     * message, skipping those it holds already (same name and location).
     */
    public static void addCloudAttachments(Context context, EmailContent.MessageBody message,
            List<EmailContent.Attachment> attachments, boolean autoDownload) {
        EmailContent.Attachment[] existing = message.isSaved()
                ? EmailContent.Attachment.restoreAllByMessageId(context, message.mId)
                : null;
        if (message.attachments == null) {
            message.attachments = new ArrayList<EmailContent.Attachment>();
        }
        for (EmailContent.Attachment att : attachments) {
            if (isStored(existing, att)) {
                continue;
            }
            att.messageKey = message.mId;
            att.accountKey = message.accountKey;
            if (autoDownload && TextUtils.isEmpty(att.contentUri)) {
                att.uiState = UI_STATE_DOWNLOADING;
            }
            att.save(context);
            message.attachments.add(att);
            message.flagAttachment = true;
        }
    }

    private static boolean isStored(EmailContent.Attachment[] existing, EmailContent.Attachment att) {
        if (existing == null) {
            return false;
        }
        for (EmailContent.Attachment old : existing) {
            if (TextUtils.equals(old.fileName, att.fileName)
                    && TextUtils.equals(old.location, att.location)) {
                return true;
            }
        }
        return false;
    }

    private static EmailContent.Attachment toAttachment(MailPart part) throws MessagingException {
        EmailContent.Attachment att = new EmailContent.Attachment();
        String contentType = MimeUtility.unfoldAndDecode(part.getContentType());
        String disposition = MimeUtility.unfoldAndDecode(part.getDisposition());
        String name = MimeUtility.getHeaderParameter(contentType, "name");
        if (name == null) {
            name = MimeUtility.getHeaderParameter(disposition, "filename");
        }
        long size = 0;
        String sizeParam = MimeUtility.getHeaderParameter(disposition, "size");
        if (sizeParam != null) {
            try {
                size = Long.parseLong(sizeParam);
            } catch (NumberFormatException e) {
                size = 0;
            }
        }
        if (size == 0) {
            size = part.getSize();
        }
        att.fileName = name == null ? "" : name;
        att.mimeType = part.getMimeType();
        att.size = size;
        String contentId = part.getContentId();
        att.contentId = contentId == null ? null : MimeUtility.stripContentId(contentId);
        String[] storeData = part.getHeader(MimeHeader.HEADER_STORE_DATA);
        if (storeData != null && storeData.length > 0) {
            att.location = storeData[0];
        }
        String[] encoding = part.getHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING);
        if (encoding != null && encoding.length > 0) {
            att.encoding = encoding[0];
        }
        return att;
    }
}
