package com.velberia.emailcommon.internet;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.Body;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

/**
 * Writes a stored message as an RFC 822 (MIME) message, as it is sent, uploaded or archived.
 */
public class Rfc822Output {

    /**
     * A stored attachment as a body; its bytes are read when written.
     */
    private static class AttachmentBody implements Body {
        private final Context mContext;
        private final EmailContent.Attachment mAttachment;

        AttachmentBody(Context context, EmailContent.Attachment attachment) {
            mContext = context;
            mAttachment = attachment;
        }

        @Override
        public InputStream getInputStream() throws MessagingException {
            try {
                if (mAttachment.contentBytes != null) {
                    return new ByteArrayInputStream(mAttachment.contentBytes);
                }
                if (mAttachment.getCachedFile() != null) {
                    return new FileInputStream(mAttachment.getCachedFile());
                }
                String uri = mAttachment.getResolvedContentUri();
                if (uri != null) {
                    InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(uri));
                    if (in != null) {
                        return in;
                    }
                }
            } catch (IOException e) {
                throw new MessagingException(MessagingException.ATTACHMENT_NOT_FOUND,
                        e.getMessage(), e);
            }
            throw new MessagingException(MessagingException.ATTACHMENT_NOT_FOUND,
                    "No content for attachment " + mAttachment.fileName);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException, MessagingException {
            InputStream in = getInputStream();
            try {
                MimeUtility.writeBase64(in, out);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Builds the MIME message of a stored message: headers, its text and html body and the
     * attachments given. The BCC header is written only with sendBcc.
     */
    public static MimeMessage buildMimeMessage(Context context, EmailContent.MessageBody message,
            boolean sendBcc, List<EmailContent.Attachment> attachments) throws MessagingException {
        MimeMessage mime = new MimeMessage();
        mime.setSentDate(new Date(message.timeStamp > 0 ? message.timeStamp : System.currentTimeMillis()));
        mime.setSubject(message.subject == null ? "" : message.subject);
        mime.setFrom(Address.unpackFirst(message.fromList));
        mime.setRecipients(Message2.RecipientType.TO, Address.unpack(message.toList));
        mime.setRecipients(Message2.RecipientType.CC, Address.unpack(message.ccList));
        if (sendBcc) {
            mime.setRecipients(Message2.RecipientType.BCC, Address.unpack(message.bccList));
        }
        mime.setReplyTo(Address.unpack(message.replyToList));
        if (!TextUtils.isEmpty(message.messageId)) {
            mime.setMessageId(message.messageId);
        } else {
            Address from = Address.unpackFirst(message.fromList);
            String address = from == null ? null : from.getAddress();
            mime.generateMessageId(address == null || address.indexOf('@') < 0 ? null
                    : address.substring(address.indexOf('@') + 1));
        }
        mime.setHeader("MIME-Version", "1.0");

        String text = EmailContent.MessageBodyText.getTextContent(context, message.mId);
        String html = EmailContent.MessageBodyText.getHtmlContent(context, message.mId);
        MimeBodyPart textPart = textPart(text == null && html == null ? "" : text, "text/plain");
        MimeBodyPart bodyPart = textPart;
        if (html != null) {
            MimeMultipart alternative = new MimeMultipart();
            alternative.setSubType("alternative");
            if (text != null) {
                alternative.addBodyPart(textPart);
            }
            alternative.addBodyPart(textPart(html, "text/html"));
            bodyPart = new MimeBodyPart(alternative, null);
        }
        if (attachments == null || attachments.isEmpty()) {
            if (bodyPart.getBody() instanceof MimeMultipart) {
                mime.setBody(bodyPart.getBody());
            } else {
                mime.setHeader(MimeHeader.HEADER_CONTENT_TYPE, bodyPart.getContentTypeHeader());
                mime.setHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, "base64");
                mime.setBody(bodyPart.getBody());
            }
            return mime;
        }
        MimeMultipart mixed = new MimeMultipart();
        mixed.addBodyPart(bodyPart);
        for (EmailContent.Attachment attachment : attachments) {
            String mimeType = attachment.mimeType == null ? "application/octet-stream"
                    : attachment.mimeType;
            String name = attachment.fileName == null ? "" : attachment.fileName;
            MimeBodyPart part = new MimeBodyPart(new AttachmentBody(context, attachment),
                    mimeType + ";\r\n name=\"" + MimeUtility.foldAndEncode(name, 0) + "\"");
            part.setHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, "base64");
            boolean inline = !TextUtils.isEmpty(attachment.contentId);
            part.setHeader(MimeHeader.HEADER_CONTENT_DISPOSITION, (inline ? "inline" : "attachment")
                    + ";\r\n filename=\"" + MimeUtility.foldAndEncode(name, 0) + "\";\r\n size="
                    + attachment.size);
            if (inline) {
                part.setHeader(MimeHeader.HEADER_CONTENT_ID, "<" + attachment.contentId + ">");
            }
            mixed.addBodyPart(part);
        }
        mime.setBody(mixed);
        return mime;
    }

    private static MimeBodyPart textPart(String text, String mimeType) throws MessagingException {
        MimeBodyPart part = new MimeBodyPart(new TextBody(text), mimeType + "; charset=utf-8");
        part.setHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, "base64");
        return part;
    }

    /**
     * Writes the message to the stream; withAttachments false leaves the attachments out.
     * useSmartReply and useCloudLinks do not change what is written: the stored body already
     * holds the quoted original and the cloud file links.
     */
    public static void writeTo(Context context, EmailContent.MessageBody message, OutputStream out,
            boolean useSmartReply, boolean sendBcc, List<EmailContent.Attachment> attachments,
            boolean useCloudLinks, boolean withAttachments) throws IOException, MessagingException {
        buildMimeMessage(context, message, sendBcc, withAttachments ? attachments : null).writeTo(out);
    }
}
