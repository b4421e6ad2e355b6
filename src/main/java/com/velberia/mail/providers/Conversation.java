package com.velberia.mail.providers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A conversation as the list shows it: one row of a folder's conversation list (see
 * {@link UIProvider#CONVERSATION_PROJECTION}). A row is a message of the mail store; a merged
 * row (numMessages > 1) stands for the thread it heads. Fields without a column hold the
 * state the UI gives the conversation while it shows it.
 */
public class Conversation implements Parcelable {
    /** {@link #messageType} of an advertisement. */
    public static final int MESSAGE_TYPE_AD = 1;
    /** {@link #messageType} of a subscription. */
    public static final int MESSAGE_TYPE_SUBSCRIPTION = 2;
    /** {@link #messageType} of a sender the user verified. */
    public static final int MESSAGE_TYPE_VERIFIED = 3;

    public long id;
    public Uri uri;
    public Uri messageListUri;
    public Uri accountUri;
    /** The uri the conversation was opened from; its last segment is the folder id. */
    public Uri conversationBaseUri;
    public long accountKey;
    public long accountId;
    public String subject;
    public String rawSubject;
    public String snippet;
    public long date;
    public boolean hasAttachments;
    public int numMessages;
    public int messageCount;
    public boolean read;
    public boolean seen;
    public boolean starred;
    public int flagLoaded;
    /** The flags of the message row. */
    public long flags;
    public int messageFlags;
    public long mailboxKey;
    public long folderId;
    public String folderIds;
    public Folder folder;
    public FolderList rawFolders;
    public String fromList;
    public String toList;
    public String ccList;
    public String bccList;
    public String fromAddress;
    public String fromAddresses;
    public String mFromAddress;
    public String toAddresses;
    public String ccAddresses;
    public String bccAddresses;
    public String senderAddress;
    public String sender;
    public String senders;
    public String syncServerId;
    public int mailHashkey;
    public int truncated;
    public String threadTopic;
    public int messageType;
    public int mailType;
    public int specialType;
    public int encryptFlag;
    public int encryptType;
    public int encryptMode;
    public int encryptState;
    public int secureFlags;
    public int previewFlags;
    public String threadId;
    public String threadIds;
    public long threadKey;
    public int threadPosition;
    public long conversationId;
    public String mergeMIDs;
    public String messageIds;
    public long processTime;
    public long remindTime;
    public long alarmTime;
    public long todoTime;
    public boolean todoWithoutDate;
    public boolean alarmEditable;
    public String errorReason;
    public String location;
    public boolean muted;
    public int priority;
    public boolean synced;
    public String displayId;
    public String draftInfo;
    public boolean innerMail;
    public int bodyLoadState;
    public int loadState;
    /** Body of the message, for the chat rows; 1 in bodyState once it is loaded. */
    public String bodyText;
    public int bodyState;
    public String senderEmail;
    public long dateMs;

    /** List state, not part of the row. */
    public int position;
    public long undoId = -1L;
    public boolean localDeleteOnUpdate;
    public boolean removeOnUpdate;
    public boolean removedFromTodo;

    public ConversationInfo conversationInfo;
    public final FlagInfo flagInfo = new FlagInfo();
    public final SenderTag senderInfo = new SenderTag();
    public final PromotionState promotionInfo = new PromotionState();
    public final AdInfo adInfo = new AdInfo();
    public final EncryptionInfo encryptionInfo = new EncryptionInfo();

    public Conversation() {
        rawFolders = FolderList.of(null);
        conversationInfo = new ConversationInfo();
    }

    public Conversation(Cursor cursor) {
        final UIProvider.Row r = new UIProvider.Row(cursor);
        id = r.getLong(UIProvider.ConversationColumns._ID);
        uri = r.getUri(UIProvider.ConversationColumns.URI);
        // The conversation view asks for a missing body by the id that ends this uri.
        conversationBaseUri = uri;
        messageListUri = r.getUri(UIProvider.ConversationColumns.MESSAGE_LIST_URI);
        accountUri = r.getUri(UIProvider.ConversationColumns.ACCOUNT_URI);
        subject = r.getString(UIProvider.ConversationColumns.SUBJECT);
        rawSubject = r.getString(UIProvider.ConversationColumns.RAW_SUBJECT);
        if (rawSubject == null) {
            rawSubject = subject;
        }
        snippet = r.getString(UIProvider.ConversationColumns.SNIPPET);
        date = r.getLong(UIProvider.ConversationColumns.DATE);
        dateMs = date;
        hasAttachments = r.getBoolean(UIProvider.ConversationColumns.HAS_ATTACHMENTS);
        numMessages = Math.max(1, r.getInt(UIProvider.ConversationColumns.NUM_MESSAGES));
        messageCount = numMessages;
        read = r.getBoolean(UIProvider.ConversationColumns.READ);
        seen = r.getBoolean(UIProvider.ConversationColumns.SEEN);
        starred = r.getBoolean(UIProvider.ConversationColumns.STARRED);
        flagLoaded = r.getInt(UIProvider.ConversationColumns.FLAG_LOADED);
        bodyText = r.getString(UIProvider.ConversationColumns.BODY_TEXT);
        bodyState = flagLoaded == 1 ? 1 : 0;
        bodyLoadState = bodyState;
        loadState = bodyState;
        flags = r.getLong(UIProvider.ConversationColumns.FLAGS);
        messageFlags = (int) flags;
        accountKey = r.getLong(UIProvider.ConversationColumns.ACCOUNT_KEY);
        if (accountKey == 0 && accountUri != null) {
            accountKey = parseId(accountUri);
        }
        accountId = accountKey;
        mailboxKey = r.getLong(UIProvider.ConversationColumns.MAILBOX_KEY);
        folderId = mailboxKey;
        folderIds = String.valueOf(mailboxKey);
        fromList = r.getString(UIProvider.ConversationColumns.FROM_LIST);
        toList = r.getString(UIProvider.ConversationColumns.TO_LIST);
        ccList = r.getString(UIProvider.ConversationColumns.CC_LIST);
        bccList = r.getString(UIProvider.ConversationColumns.BCC_LIST);
        fromAddresses = fromList;
        toAddresses = toList;
        ccAddresses = ccList;
        bccAddresses = bccList;
        fromAddress = r.getString(UIProvider.ConversationColumns.FROM_ADDRESS);
        if (fromAddress == null) {
            fromAddress = firstAddress(fromList);
        }
        mFromAddress = fromAddress;
        senderAddress = fromAddress;
        senderEmail = fromAddress;
        sender = r.getString(UIProvider.ConversationColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(sender)) {
            sender = firstName(fromList);
        }
        senders = sender;
        syncServerId = r.getString(UIProvider.ConversationColumns.SYNC_SERVER_ID);
        mailHashkey = r.getInt(UIProvider.ConversationColumns.MAIL_HASHKEY);
        truncated = r.getInt(UIProvider.ConversationColumns.TRUNCATED);
        threadTopic = r.getString(UIProvider.ConversationColumns.THREAD_TOPIC);
        messageType = r.getInt(UIProvider.ConversationColumns.MESSAGE_TYPE);
        mailType = r.getInt(UIProvider.ConversationColumns.MAIL_TYPE);
        specialType = r.getInt(UIProvider.ConversationColumns.SPECIAL_TYPE);
        encryptFlag = r.getInt(UIProvider.ConversationColumns.ENCRYPT_FLAG);
        encryptType = r.getInt(UIProvider.ConversationColumns.ENCRYPT_TYPE);
        secureFlags = r.getInt(UIProvider.ConversationColumns.SECURE_FLAGS);
        previewFlags = r.getInt(UIProvider.ConversationColumns.PREVIEW_FLAGS);
        threadId = r.getString(UIProvider.ConversationColumns.THREAD_ID);
        threadIds = r.getString(UIProvider.ConversationColumns.THREAD_IDS);
        threadKey = r.getLong(UIProvider.ConversationColumns.THREAD_KEY);
        threadPosition = r.getInt(UIProvider.ConversationColumns.THREAD_POSITION);
        conversationId = threadKey;
        mergeMIDs = r.getString(UIProvider.ConversationColumns.MERGE_MIDS);
        messageIds = r.getString(UIProvider.ConversationColumns.MESSAGE_IDS);
        processTime = r.getLong(UIProvider.ConversationColumns.PROCESS_TIME);
        remindTime = r.getLong(UIProvider.ConversationColumns.REMIND_TIME);
        alarmTime = r.getLong(UIProvider.ConversationColumns.ALARM_TIME);
        errorReason = r.getString(UIProvider.ConversationColumns.ERROR_REASON);
        location = r.getString(UIProvider.ConversationColumns.LOCATION);
        if (location == null) {
            location = String.valueOf(mailboxKey);
        }
        muted = r.getBoolean(UIProvider.ConversationColumns.MUTED);
        priority = r.getInt(UIProvider.ConversationColumns.PRIORITY);
        synced = !r.has(UIProvider.ConversationColumns.SYNCED)
                || r.getBoolean(UIProvider.ConversationColumns.SYNCED);
        displayId = r.getString(UIProvider.ConversationColumns.DISPLAY_ID);
        final String folders = r.getString(UIProvider.ConversationColumns.FOLDER_LIST);
        rawFolders = folders == null ? FolderList.of(null) : foldersFromJson(folders);
        innerMail = TextUtils.isEmpty(syncServerId);
        conversationInfo = new ConversationInfo(sender, fromAddress,
                r.getString(UIProvider.ConversationColumns.ACCOUNT_EMAIL));
        flagInfo.setMode(messageType);
    }

    private static FolderList foldersFromJson(String json) {
        final List<Folder> list = new ArrayList<Folder>();
        try {
            final org.json.JSONArray array = new org.json.JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                final Folder f = Folder.fromString(array.getString(i));
                if (f != null) {
                    list.add(f);
                }
            }
        } catch (org.json.JSONException e) {
            // Not a folder list: the row keeps no folders.
        }
        return FolderList.of(list);
    }

    private static long parseId(Uri u) {
        try {
            return Long.parseLong(u.getLastPathSegment());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String firstAddress(String list) {
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(list);
        return tokens.length > 0 ? tokens[0].getAddress() : list;
    }

    private static String firstName(String list) {
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(list);
        if (tokens.length == 0) {
            return list;
        }
        return TextUtils.isEmpty(tokens[0].getName()) ? tokens[0].getAddress()
                : tokens[0].getName();
    }

    protected Conversation(Parcel in) {
        id = in.readLong();
        uri = in.readParcelable(null);
        messageListUri = in.readParcelable(null);
        accountUri = in.readParcelable(null);
        conversationBaseUri = in.readParcelable(null);
        accountKey = in.readLong();
        accountId = in.readLong();
        subject = in.readString();
        rawSubject = in.readString();
        snippet = in.readString();
        date = in.readLong();
        hasAttachments = in.readInt() != 0;
        numMessages = in.readInt();
        messageCount = in.readInt();
        read = in.readInt() != 0;
        seen = in.readInt() != 0;
        starred = in.readInt() != 0;
        flagLoaded = in.readInt();
        flags = in.readLong();
        messageFlags = in.readInt();
        mailboxKey = in.readLong();
        folderId = in.readLong();
        folderIds = in.readString();
        folder = in.readParcelable(Folder.class.getClassLoader());
        rawFolders = in.readParcelable(FolderList.class.getClassLoader());
        fromList = in.readString();
        toList = in.readString();
        ccList = in.readString();
        bccList = in.readString();
        fromAddress = in.readString();
        fromAddresses = in.readString();
        mFromAddress = in.readString();
        toAddresses = in.readString();
        ccAddresses = in.readString();
        bccAddresses = in.readString();
        senderAddress = in.readString();
        sender = in.readString();
        senders = in.readString();
        syncServerId = in.readString();
        mailHashkey = in.readInt();
        truncated = in.readInt();
        threadTopic = in.readString();
        messageType = in.readInt();
        mailType = in.readInt();
        specialType = in.readInt();
        encryptFlag = in.readInt();
        encryptType = in.readInt();
        encryptMode = in.readInt();
        encryptState = in.readInt();
        secureFlags = in.readInt();
        previewFlags = in.readInt();
        threadId = in.readString();
        threadIds = in.readString();
        threadKey = in.readLong();
        threadPosition = in.readInt();
        conversationId = in.readLong();
        mergeMIDs = in.readString();
        messageIds = in.readString();
        processTime = in.readLong();
        remindTime = in.readLong();
        alarmTime = in.readLong();
        todoTime = in.readLong();
        todoWithoutDate = in.readInt() != 0;
        alarmEditable = in.readInt() != 0;
        errorReason = in.readString();
        location = in.readString();
        muted = in.readInt() != 0;
        priority = in.readInt();
        synced = in.readInt() != 0;
        displayId = in.readString();
        draftInfo = in.readString();
        innerMail = in.readInt() != 0;
        bodyLoadState = in.readInt();
        loadState = in.readInt();
        bodyText = in.readString();
        bodyState = in.readInt();
        senderEmail = in.readString();
        dateMs = in.readLong();
        position = in.readInt();
        conversationInfo = new ConversationInfo(in.readString(), in.readString(), in.readString());
        flagInfo.setMode(in.readInt());
        senderInfo.setTagState(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(uri, 0);
        dest.writeParcelable(messageListUri, 0);
        dest.writeParcelable(accountUri, 0);
        dest.writeParcelable(conversationBaseUri, 0);
        dest.writeLong(accountKey);
        dest.writeLong(accountId);
        dest.writeString(subject);
        dest.writeString(rawSubject);
        dest.writeString(snippet);
        dest.writeLong(date);
        dest.writeInt(hasAttachments ? 1 : 0);
        dest.writeInt(numMessages);
        dest.writeInt(messageCount);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(seen ? 1 : 0);
        dest.writeInt(starred ? 1 : 0);
        dest.writeInt(flagLoaded);
        dest.writeLong(this.flags);
        dest.writeInt(messageFlags);
        dest.writeLong(mailboxKey);
        dest.writeLong(folderId);
        dest.writeString(folderIds);
        dest.writeParcelable(folder, 0);
        dest.writeParcelable(rawFolders, 0);
        dest.writeString(fromList);
        dest.writeString(toList);
        dest.writeString(ccList);
        dest.writeString(bccList);
        dest.writeString(fromAddress);
        dest.writeString(fromAddresses);
        dest.writeString(mFromAddress);
        dest.writeString(toAddresses);
        dest.writeString(ccAddresses);
        dest.writeString(bccAddresses);
        dest.writeString(senderAddress);
        dest.writeString(sender);
        dest.writeString(senders);
        dest.writeString(syncServerId);
        dest.writeInt(mailHashkey);
        dest.writeInt(truncated);
        dest.writeString(threadTopic);
        dest.writeInt(messageType);
        dest.writeInt(mailType);
        dest.writeInt(specialType);
        dest.writeInt(encryptFlag);
        dest.writeInt(encryptType);
        dest.writeInt(encryptMode);
        dest.writeInt(encryptState);
        dest.writeInt(secureFlags);
        dest.writeInt(previewFlags);
        dest.writeString(threadId);
        dest.writeString(threadIds);
        dest.writeLong(threadKey);
        dest.writeInt(threadPosition);
        dest.writeLong(conversationId);
        dest.writeString(mergeMIDs);
        dest.writeString(messageIds);
        dest.writeLong(processTime);
        dest.writeLong(remindTime);
        dest.writeLong(alarmTime);
        dest.writeLong(todoTime);
        dest.writeInt(todoWithoutDate ? 1 : 0);
        dest.writeInt(alarmEditable ? 1 : 0);
        dest.writeString(errorReason);
        dest.writeString(location);
        dest.writeInt(muted ? 1 : 0);
        dest.writeInt(priority);
        dest.writeInt(synced ? 1 : 0);
        dest.writeString(displayId);
        dest.writeString(draftInfo);
        dest.writeInt(innerMail ? 1 : 0);
        dest.writeInt(bodyLoadState);
        dest.writeInt(loadState);
        dest.writeString(bodyText);
        dest.writeInt(bodyState);
        dest.writeString(senderEmail);
        dest.writeLong(dateMs);
        dest.writeInt(position);
        final MessageInfo first = conversationInfo == null || conversationInfo.messageInfos.isEmpty()
                ? null : conversationInfo.messageInfos.get(0);
        dest.writeString(first == null ? null : first.sender);
        dest.writeString(first == null ? null : first.senderEmail);
        dest.writeString(first == null ? null : first.mAccountEmail);
        dest.writeInt(flagInfo.mode);
        dest.writeInt(senderInfo.tagState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Conversation> CREATOR =
            new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    public static Collection<Conversation> listOf(Conversation conv) {
        return conv == null ? Collections.<Conversation>emptyList()
                : Collections.singletonList(conv);
    }

    /** The subject and the snippet joined as the list shows them. */
    public static String getSubjectAndSnippetForDisplay(Context context, String subject,
            String snippet) {
        if (TextUtils.isEmpty(subject)) {
            subject = context.getString(R.string.no_subject);
        }
        if (TextUtils.isEmpty(snippet)) {
            return subject;
        }
        return subject + " - " + snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The folders the conversation is in; the folder it was loaded from when the row names none. */
    public List<Folder> getRawFolders() {
        if (rawFolders != null && !rawFolders.folders.isEmpty()) {
            return rawFolders.folders;
        }
        return folder == null ? Collections.<Folder>emptyList() : Collections.singletonList(folder);
    }

    /** The kind of mail for statistics: advertisement, subscription or plain (messageType). */
    public int getConversationType() {
        return messageType;
    }

    public boolean isViewed() {
        return seen;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        final Conversation other = (Conversation) o;
        return id == other.id && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        return uri == null ? (int) (id ^ (id >>> 32)) : uri.hashCode();
    }

    @Override
    public String toString() {
        return "[conversation id=" + id + ", subject=" + subject + "]";
    }

    /** What the message type says of the conversation. */
    public static class FlagInfo {
        int mode;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public boolean isAdvertisement() {
            return mode == MESSAGE_TYPE_AD || mode == 4;
        }

        public boolean isSubscription() {
            return mode == MESSAGE_TYPE_SUBSCRIPTION;
        }

        public boolean isVerified() {
            return mode == MESSAGE_TYPE_VERIFIED;
        }
    }

    /** The tag the sender carries in the conversation view; 0 when shown. */
    public static class SenderTag {
        int tagState;

        public void setTagState(int state) {
            tagState = state;
        }

        /** A sender outside the account's organisation is tagged until the tag is dismissed. */
        public boolean isExternal() {
            return tagState == 1;
        }
    }

    /** A promotion row of the list: fixed at the top, or one the user may swipe away. */
    public class PromotionState {
        public boolean isFixed() {
            return id < 0 && (specialType & 1) != 0;
        }

        public boolean isDismissible() {
            return id < 0 && !isFixed();
        }
    }

    /** An advertisement row made on the device (id -1) rather than loaded from the store. */
    public class AdInfo {
        public boolean isValid() {
            return id == -1 && flagInfo.isAdvertisement();
        }
    }

    public class EncryptionInfo {
        public boolean isEncrypted() {
            return encryptFlag != 0 || encryptType == 2;
        }
    }
}
