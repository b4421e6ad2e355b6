package com.velberia.mail.providers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A message as the UI sees it: one row of a conversation's message list or of a draft (see
 * {@link UIProvider#MESSAGE_PROJECTION}), or a message read from an .eml file. Addresses are
 * kept as the row holds them, packed as the sync stores them or RFC 822 lists ("Name <a@b>, c@d"),
 * and handed out as RFC 822 entries.
 */
public class Message implements Parcelable {

    /** Attachment flag of an attachment carried over from the message a draft forwards. */
    private static final int ATTACHMENT_FLAG_FORWARD = 0x4;

    public long id;
    public String serverId;
    public Uri uri;
    public Uri conversationUri;
    public Uri accountUri;
    public long accountKey;
    public long mailBoxKey;
    public String subject;
    public String snippet;
    public String mFrom;
    public String to;
    public String cc;
    public String bcc;
    public String replyTo;
    public long dateReceivedMs;
    public String bodyHtml;
    public String bodyText;
    public boolean embedsExternalResources;
    public Uri refMessageUri;
    public int draftType;
    public long draftFlags;
    public String draftInfo;
    public boolean appendRefMessageContent;
    public boolean hasAttachments;
    public Uri attachmentListUri;
    public String attachmentsJson;
    public long messageFlags;
    public boolean read;
    public boolean starred;
    public int flagLoaded;
    public int quotedTextOffset;
    public int originalContentLength;
    public int messageSize;
    public int encryptFlag;
    public int encryptType;
    public boolean trackOnSend;
    public boolean isSending;
    public String viaDomain;
    public String uid;
    public int messageType;
    public long msgHashkey;
    public long encryptId;
    public int encryptMode;
    public int encryptState;
    public long decryptState;
    public long decryptedMessageId;
    public String errorMessage;
    /** 1 once the body is loaded. */
    public int loadState;
    public int downloadState;
    public String inviteDetails;
    /** The addresses the message went to (To and Cc). */
    public String[] recipientAddresses;
    /** Its To entries: a reply to all adds them to To and keeps the Cc entries in Cc. */
    public String[] recipientList;

    private transient List<Attachment> mAttachments;

    public Message() {
        recipientAddresses = new String[0];
        recipientList = recipientAddresses;
    }

    public Message(Cursor cursor) {
        final UIProvider.Row r = new UIProvider.Row(cursor);
        id = r.getLong(UIProvider.MessageColumns._ID);
        serverId = r.getString(UIProvider.MessageColumns.SERVER_ID);
        uri = r.getUri(UIProvider.MessageColumns.URI);
        conversationUri = r.getUri(UIProvider.MessageColumns.CONVERSATION_URI);
        accountUri = r.getUri(UIProvider.MessageColumns.ACCOUNT_URI);
        accountKey = r.getLong(UIProvider.MessageColumns.ACCOUNT_KEY);
        mailBoxKey = r.getLong(UIProvider.MessageColumns.MAILBOX_KEY);
        subject = r.getString(UIProvider.MessageColumns.SUBJECT);
        snippet = r.getString(UIProvider.MessageColumns.SNIPPET);
        mFrom = r.getString(UIProvider.MessageColumns.FROM);
        to = r.getString(UIProvider.MessageColumns.TO);
        cc = r.getString(UIProvider.MessageColumns.CC);
        bcc = r.getString(UIProvider.MessageColumns.BCC);
        replyTo = r.getString(UIProvider.MessageColumns.REPLY_TO);
        dateReceivedMs = r.getLong(UIProvider.MessageColumns.DATE_RECEIVED_MS);
        bodyHtml = r.getString(UIProvider.MessageColumns.BODY_HTML);
        bodyText = r.getString(UIProvider.MessageColumns.BODY_TEXT);
        embedsExternalResources = r.getBoolean(UIProvider.MessageColumns.EMBEDS_EXTERNAL_RESOURCES);
        refMessageUri = r.getUri(UIProvider.MessageColumns.REF_MESSAGE_ID);
        draftType = r.getInt(UIProvider.MessageColumns.DRAFT_TYPE);
        draftFlags = r.getLong(UIProvider.MessageColumns.DRAFT_FLAGS);
        appendRefMessageContent = r.getBoolean(UIProvider.MessageColumns.APPEND_REF_MESSAGE_CONTENT);
        hasAttachments = r.getBoolean(UIProvider.MessageColumns.HAS_ATTACHMENTS);
        attachmentListUri = r.getUri(UIProvider.MessageColumns.ATTACHMENT_LIST_URI);
        attachmentsJson = r.getString(UIProvider.MessageColumns.ATTACHMENTS);
        messageFlags = r.getLong(UIProvider.MessageColumns.MESSAGE_FLAGS);
        read = r.getBoolean(UIProvider.MessageColumns.READ);
        starred = r.getBoolean(UIProvider.MessageColumns.STARRED);
        flagLoaded = r.getInt(UIProvider.MessageColumns.FLAG_LOADED);
        quotedTextOffset = r.has(UIProvider.MessageColumns.QUOTED_TEXT_OFFSET)
                ? r.getInt(UIProvider.MessageColumns.QUOTED_TEXT_OFFSET) : -1;
        originalContentLength = r.getInt(UIProvider.MessageColumns.ORIGINAL_CONTENT_LENGTH);
        messageSize = r.getInt(UIProvider.MessageColumns.MESSAGE_SIZE);
        encryptFlag = r.getInt(UIProvider.MessageColumns.ENCRYPT_FLAG);
        encryptType = r.getInt(UIProvider.MessageColumns.ENCRYPT_TYPE);
        trackOnSend = r.getBoolean(UIProvider.MessageColumns.TRACK_ON_SEND);
        isSending = r.getBoolean(UIProvider.MessageColumns.IS_SENDING);
        viaDomain = r.getString(UIProvider.MessageColumns.VIA_DOMAIN);
        uid = r.getString(UIProvider.MessageColumns.UID);
        messageType = r.getInt(UIProvider.MessageColumns.MESSAGE_TYPE);
        msgHashkey = r.getLong(UIProvider.MessageColumns.MAIL_HASHKEY);
        encryptId = r.getLong(UIProvider.MessageColumns.ENCRYPT_ID, -1L);
        encryptMode = r.getInt(UIProvider.MessageColumns.ENCRYPT_MODE);
        encryptState = r.getInt(UIProvider.MessageColumns.ENCRYPT_STATE);
        decryptState = r.getLong(UIProvider.MessageColumns.DECRYPT_STATE, -1L);
        decryptedMessageId = r.getLong(UIProvider.MessageColumns.DECRYPTED_MESSAGE_ID, -1L);
        errorMessage = r.getString(UIProvider.MessageColumns.ERROR_MESSAGE);
        loadState = flagLoaded == 1 ? 1 : 0;
        downloadState = r.getInt(UIProvider.MessageColumns.DOWNLOAD_STATE);
        inviteDetails = r.getString(UIProvider.MessageColumns.INVITE_DETAILS);
        setRecipients();
    }

    /**
     * A message read from a MIME source (an .eml file): headers, the html or plain body and the
     * attachments the parts carry. updateUri is the file's uri; the message has no row.
     */
    public Message(Context context, MimeMessage mimeMessage, Uri updateUri)
            throws MessagingException {
        id = -1;
        uri = updateUri;
        subject = mimeMessage.getSubject();
        mFrom = pack(mimeMessage.getFrom());
        to = pack(mimeMessage.getRecipients(Message2.RecipientType.TO));
        cc = pack(mimeMessage.getRecipients(Message2.RecipientType.CC));
        bcc = pack(mimeMessage.getRecipients(Message2.RecipientType.BCC));
        replyTo = pack(mimeMessage.getReplyTo());
        final Date sent = mimeMessage.getSentDate();
        dateReceivedMs = sent == null ? System.currentTimeMillis() : sent.getTime();
        read = true;
        flagLoaded = 1;
        loadState = 1;
        quotedTextOffset = -1;
        encryptId = -1L;
        decryptState = -1L;
        decryptedMessageId = -1L;

        final ArrayList<MailPart> viewables = new ArrayList<MailPart>();
        final ArrayList<MailPart> attachments = new ArrayList<MailPart>();
        MimeUtility.collectParts(mimeMessage, viewables, attachments);
        final StringBuilder html = new StringBuilder();
        final StringBuilder text = new StringBuilder();
        for (MailPart part : viewables) {
            final String content = MimeUtility.getTextFromPart(part);
            if (content == null) {
                continue;
            }
            final String mimeType = part.getMimeType();
            if (mimeType != null && mimeType.toLowerCase().startsWith("text/html")) {
                html.append(content);
            } else {
                text.append(content);
            }
        }
        bodyHtml = html.length() > 0 ? html.toString() : null;
        bodyText = text.length() > 0 ? text.toString() : null;
        final String plain = bodyText != null ? bodyText
                : bodyHtml != null ? Html.fromHtml(bodyHtml).toString() : "";
        snippet = plain.length() > 200 ? plain.substring(0, 200) : plain;

        mAttachments = new ArrayList<Attachment>();
        int index = 0;
        for (MailPart part : attachments) {
            mAttachments.add(new Attachment(context, part, updateUri, String.valueOf(index++)));
        }
        hasAttachments = !mAttachments.isEmpty();
        attachmentsJson = Attachment.toJSONArray(mAttachments);
        setRecipients();
    }

    private static String pack(com.velberia.emailcommon.mail.Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        return com.velberia.emailcommon.mail.Address.toHeader(addresses);
    }

    private void setRecipients() {
        final ArrayList<String> list = new ArrayList<String>();
        Collections.addAll(list, getToAddressesUnescaped());
        Collections.addAll(list, getCcAddressesUnescaped());
        recipientAddresses = list.toArray(new String[list.size()]);
        recipientList = getToAddresses();
    }

    protected Message(Parcel in) {
        id = in.readLong();
        serverId = in.readString();
        uri = in.readParcelable(null);
        conversationUri = in.readParcelable(null);
        accountUri = in.readParcelable(null);
        accountKey = in.readLong();
        mailBoxKey = in.readLong();
        subject = in.readString();
        snippet = in.readString();
        mFrom = in.readString();
        to = in.readString();
        cc = in.readString();
        bcc = in.readString();
        replyTo = in.readString();
        dateReceivedMs = in.readLong();
        bodyHtml = in.readString();
        bodyText = in.readString();
        embedsExternalResources = in.readInt() != 0;
        refMessageUri = in.readParcelable(null);
        draftType = in.readInt();
        draftFlags = in.readLong();
        draftInfo = in.readString();
        appendRefMessageContent = in.readInt() != 0;
        hasAttachments = in.readInt() != 0;
        attachmentListUri = in.readParcelable(null);
        attachmentsJson = in.readString();
        messageFlags = in.readLong();
        read = in.readInt() != 0;
        starred = in.readInt() != 0;
        flagLoaded = in.readInt();
        quotedTextOffset = in.readInt();
        originalContentLength = in.readInt();
        messageSize = in.readInt();
        encryptFlag = in.readInt();
        encryptType = in.readInt();
        trackOnSend = in.readInt() != 0;
        isSending = in.readInt() != 0;
        viaDomain = in.readString();
        uid = in.readString();
        messageType = in.readInt();
        msgHashkey = in.readLong();
        encryptId = in.readLong();
        encryptMode = in.readInt();
        encryptState = in.readInt();
        decryptState = in.readLong();
        decryptedMessageId = in.readLong();
        errorMessage = in.readString();
        loadState = in.readInt();
        downloadState = in.readInt();
        inviteDetails = in.readString();
        setRecipients();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeParcelable(uri, 0);
        dest.writeParcelable(conversationUri, 0);
        dest.writeParcelable(accountUri, 0);
        dest.writeLong(accountKey);
        dest.writeLong(mailBoxKey);
        dest.writeString(subject);
        dest.writeString(snippet);
        dest.writeString(mFrom);
        dest.writeString(to);
        dest.writeString(cc);
        dest.writeString(bcc);
        dest.writeString(replyTo);
        dest.writeLong(dateReceivedMs);
        dest.writeString(bodyHtml);
        dest.writeString(bodyText);
        dest.writeInt(embedsExternalResources ? 1 : 0);
        dest.writeParcelable(refMessageUri, 0);
        dest.writeInt(draftType);
        dest.writeLong(draftFlags);
        dest.writeString(draftInfo);
        dest.writeInt(appendRefMessageContent ? 1 : 0);
        dest.writeInt(hasAttachments ? 1 : 0);
        dest.writeParcelable(attachmentListUri, 0);
        dest.writeString(attachmentsJson);
        dest.writeLong(messageFlags);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(starred ? 1 : 0);
        dest.writeInt(flagLoaded);
        dest.writeInt(quotedTextOffset);
        dest.writeInt(originalContentLength);
        dest.writeInt(messageSize);
        dest.writeInt(encryptFlag);
        dest.writeInt(encryptType);
        dest.writeInt(trackOnSend ? 1 : 0);
        dest.writeInt(isSending ? 1 : 0);
        dest.writeString(viaDomain);
        dest.writeString(uid);
        dest.writeInt(messageType);
        dest.writeLong(msgHashkey);
        dest.writeLong(encryptId);
        dest.writeInt(encryptMode);
        dest.writeInt(encryptState);
        dest.writeLong(decryptState);
        dest.writeLong(decryptedMessageId);
        dest.writeString(errorMessage);
        dest.writeInt(loadState);
        dest.writeInt(downloadState);
        dest.writeString(inviteDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public long getId() {
        return id;
    }

    public long getMessageKey() {
        return id;
    }

    public long getAccountKey() {
        return accountKey;
    }

    /** The id of the conversation (thread) the message belongs to: the last segment of its uri. */
    public long getConversationId() {
        if (conversationUri == null) {
            return -1L;
        }
        try {
            return Long.parseLong(conversationUri.getLastPathSegment());
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    public String getSender() {
        return mFrom;
    }

    /** The HTML body; for a mail with only a text part, that text, escaped to show as text. */
    public String getBodyHtml() {
        return TextUtils.isEmpty(bodyHtml) && bodyText != null
                ? "<div style=\"white-space:pre-wrap\">" + TextUtils.htmlEncode(bodyText) + "</div>" : bodyHtml;
    }

    public String getBodyText() {
        return bodyText;
    }

    public int getBodySize() {
        return getBodyLength();
    }

    public int getEncryptType() {
        return encryptType;
    }

    public long getFolderId() {
        return mailBoxKey;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isEncrypted() {
        return encryptFlag != 0 || encryptType == 2;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
        setRecipients();
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
        setRecipients();
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    /** The first sender's address. */
    public String getFromAddress() {
        final String[] from = getFromAddressesUnescaped();
        return from.length > 0 ? from[0] : null;
    }

    private static String[] tokens(String list, boolean escaped) {
        if (TextUtils.isEmpty(list)) {
            return new String[0];
        }
        if (Address.isPacked(list)) {
            final Address[] addresses = Address.unpack(list);
            final String[] result = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                result[i] = escaped ? addresses[i].toHeader() : addresses[i].getAddress();
            }
            return result;
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(list);
        final String[] result = new String[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            result[i] = escaped ? tokens[i].toString() : tokens[i].getAddress();
        }
        return result;
    }

    /** The senders as "Name <address>" entries. */
    public String[] getFromAddresses() {
        return tokens(mFrom, true);
    }

    /** The senders' plain addresses. */
    public String[] getFromAddressesUnescaped() {
        return tokens(mFrom, false);
    }

    public String[] getToAddresses() {
        return tokens(to, true);
    }

    public String[] getToAddressesUnescaped() {
        return tokens(to, false);
    }

    public String[] getCcAddresses() {
        return tokens(cc, true);
    }

    public String[] getCcAddressesUnescaped() {
        return tokens(cc, false);
    }

    public String[] getBccAddresses() {
        return tokens(bcc, true);
    }

    public String[] getReplyToAddresses() {
        return tokens(replyTo, true);
    }

    public String[] getReplyToAddressesUnescaped() {
        return tokens(replyTo, false);
    }

    public int getToCount() {
        return getToAddresses().length;
    }

    public int getCcCount() {
        return getCcAddresses().length;
    }

    public int getBccCount() {
        return getBccAddresses().length;
    }

    /** Length of the body in characters (html when there is one, else text). */
    public int getBodyLength() {
        if (!TextUtils.isEmpty(bodyHtml)) {
            return bodyHtml.length();
        }
        return bodyText == null ? 0 : bodyText.length();
    }

    /** Size of the message: its row's size, else the body and the attachments. */
    public int getSize() {
        if (messageSize > 0) {
            return messageSize;
        }
        int size = getBodyLength();
        for (Attachment a : getAttachments()) {
            size += Math.max(0, a.size);
        }
        return size;
    }

    public synchronized List<Attachment> getAttachments() {
        if (mAttachments == null) {
            mAttachments = attachmentsJson != null ? Attachment.fromJSONArray(attachmentsJson)
                    : new ArrayList<Attachment>();
        }
        return mAttachments;
    }

    public synchronized void setAttachments(List<Attachment> attachments) {
        mAttachments = attachments;
    }

    /** The attachments a forward carries over: all but the inline ones. */
    public List<Attachment> getForwardAttachments() {
        final List<Attachment> result = new ArrayList<Attachment>();
        for (Attachment a : getAttachments()) {
            if (!a.isInline()) {
                result.add(a);
            }
        }
        return result;
    }

    /** The attachments the draft itself added, not those carried over from a forward. */
    public List<Attachment> getRegularAttachments() {
        final List<Attachment> result = new ArrayList<Attachment>();
        for (Attachment a : getAttachments()) {
            if ((a.flags & ATTACHMENT_FLAG_FORWARD) == 0 && !a.isInline()) {
                result.add(a);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        final Message other = (Message) o;
        return id == other.id && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        return uri == null ? (int) (id ^ (id >>> 32)) : uri.hashCode();
    }

    @Override
    public String toString() {
        return "[message id=" + id + ", subject=" + subject + "]";
    }
}
