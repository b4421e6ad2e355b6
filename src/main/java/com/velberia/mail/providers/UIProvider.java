package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The contract between the mail store and the UI: the columns of the account, folder,
 * conversation, message and attachment rows that EmailProvider serves under its "ui..." uris
 * (EmailProvider.uiUri("uiaccount", id) and the like), and the values of their type, flag and
 * status columns. The model classes (Account, Folder, Conversation, Message, Attachment) read a
 * row by these names; a column a row lacks reads as 0, false or null.
 */
public class UIProvider extends UIProviderBasic {

    /** Bits of an account row's and a folder row's syncStatus column. */
    public static final class SyncStatus {
        public static final int NO_SYNC = 0;
        public static final int USER_REFRESH = 1 << 0;
        public static final int LIVE_QUERY = 1 << 1;
        public static final int BACKGROUND_SYNC = 1 << 2;
        public static final int INITIAL_SYNC_NEEDED = 1 << 3;
        public static final int MANUAL_SYNC_REQUIRED = 1 << 4;
        public static final int USER_MORE_RESULTS = 1 << 5;
        public static final int SYNC_IN_PROGRESS = USER_REFRESH | LIVE_QUERY | BACKGROUND_SYNC
                | USER_MORE_RESULTS;
    }

    public static final class AccountColumns {
        public static final String _ID = "_id";
        public static final String NAME = "name";
        public static final String EMAIL_ADDRESS = "emailAddress";
        public static final String SENDER_NAME = "senderName";
        /** Account manager type, e.g. R.string.account_manager_type_exchange. */
        public static final String TYPE = "type";
        /** "imap", "pop3", "eas" ... */
        public static final String PROTOCOL = "protocol";
        public static final String URI = "accountUri";
        public static final String CAPABILITIES = "capabilities";
        /** The flags of the account row (0x10 incomplete, 0x20 security hold, 0x1000 temporary). */
        public static final String FLAGS = "flags";
        public static final String SYNC_STATUS = "syncStatus";
        public static final String SYNC_LOOKBACK = "syncLookback";
        public static final String COLOR = "color";
        /** Drawable id of the account's icon. */
        public static final String ICON_ID = "iconID";
        public static final String UUID = "compatibilityUuid";
        public static final String FOLDER_LIST_URI = "folderListUri";
        public static final String FULL_FOLDER_LIST_URI = "fullFolderListUri";
        public static final String COMPOSE_URI = "composeUri";
        /** Update with ContentValues {_id} deletes that draft for good. */
        public static final String EXPUNGE_MESSAGE_URI = "expungeMessageUri";
        public static final String REMOVE_MESSAGE_URI = "removeMessageUri";
        public static final String MANUAL_SYNC_URI = "manualSyncUri";
        public static final String VIEW_PROXY_URI = "viewProxyUri";
        public static final String VIEW_INTENT_PROXY_URI = "viewIntentProxyUri";
        public static final String DEFAULT_INBOX_URI = "defaultInboxUri";
        /** JSON array of {address, name, replyTo, isDefault, isCustom}. */
        public static final String ACCOUNT_FROM_ADDRESSES = "accountFromAddresses";
        /** Key of the settings object in the JSON form of an account. */
        public static final String SETTINGS = "settings";

        public static final class SettingsColumns {
            public static final String SIGNATURE = "signature";
            public static final String FORCE_REPLY_FROM_DEFAULT = "force_reply_from_default";
            public static final String CONV_LIST_ATTACHMENT_PREVIEWS =
                    "conversation_list_attachment_previews";
            public static final String DEFAULT_INBOX = "default_inbox";
            /** 0 delete, 1 archive, 2 off. */
            public static final String SWIPE = "swipe";
            public static final String MAX_ATTACHMENT_SIZE = "max_attachment_size";
            public static final String SETUP_INTENT_URI = "setup_intent_uri";
            public static final String VEILED_ADDRESS_PATTERN = "veiled_address_pattern";
        }
    }

    public static final String[] ACCOUNTS_PROJECTION = {
            AccountColumns._ID,
            AccountColumns.NAME,
            AccountColumns.EMAIL_ADDRESS,
            AccountColumns.SENDER_NAME,
            AccountColumns.TYPE,
            AccountColumns.PROTOCOL,
            AccountColumns.URI,
            AccountColumns.CAPABILITIES,
            AccountColumns.FLAGS,
            AccountColumns.SYNC_STATUS,
            AccountColumns.SYNC_LOOKBACK,
            AccountColumns.COLOR,
            AccountColumns.ICON_ID,
            AccountColumns.UUID,
            AccountColumns.FOLDER_LIST_URI,
            AccountColumns.FULL_FOLDER_LIST_URI,
            AccountColumns.COMPOSE_URI,
            AccountColumns.EXPUNGE_MESSAGE_URI,
            AccountColumns.REMOVE_MESSAGE_URI,
            AccountColumns.MANUAL_SYNC_URI,
            AccountColumns.VIEW_PROXY_URI,
            AccountColumns.VIEW_INTENT_PROXY_URI,
            AccountColumns.DEFAULT_INBOX_URI,
            AccountColumns.ACCOUNT_FROM_ADDRESSES,
            AccountColumns.SettingsColumns.SIGNATURE,
            AccountColumns.SettingsColumns.FORCE_REPLY_FROM_DEFAULT,
            AccountColumns.SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS,
            AccountColumns.SettingsColumns.DEFAULT_INBOX,
            AccountColumns.SettingsColumns.SWIPE,
            AccountColumns.SettingsColumns.MAX_ATTACHMENT_SIZE,
            AccountColumns.SettingsColumns.SETUP_INTENT_URI,
            AccountColumns.SettingsColumns.VEILED_ADDRESS_PATTERN,
    };

    /** Bits of a folder row's type column. */
    public static final class FolderType {
        public static final int DEFAULT = 1;
        public static final int INBOX = 2;
        public static final int DRAFT = 4;
        public static final int OUTBOX = 8;
        public static final int SENT = 16;
        public static final int TRASH = 32;
        public static final int SPAM = 64;
        public static final int STARRED = 128;
        public static final int UNREAD = 256;
        public static final int ALL_MAIL = 512;
        public static final int SEARCH = 1024;
        /** A folder shown in the inbox section (a child of the inbox). */
        public static final int INBOX_SECTION = 2048;
        public static final int IMPORTANT = 4096;
        /** A folder kept on the device only (all user folders of a POP3 account). */
        public static final int LOCAL = 8192;
        /** A folder made of other folders' mail (combined inbox, combined sent ...). */
        public static final int VIRTUAL = 1 << 15;
        public static final int TODO = 1 << 16;
        public static final int TODO_WITHOUT_DATE = 1 << 17;
        public static final int CHAT = 1 << 18;
        public static final int SECURE = 1 << 19;

        public static final int SYSTEM = INBOX | DRAFT | OUTBOX | SENT | TRASH | SPAM;
    }

    /** Bits of a folder row's capabilities column. */
    public static final class FolderCapabilities {
        public static final int SYNCABLE = 0x0001;
        public static final int PARENT = 0x0002;
        public static final int CAN_HOLD_MAIL = 0x0004;
        public static final int CAN_ACCEPT_MOVED_MESSAGES = 0x0008;
        public static final int ARCHIVE = 0x0010;
        /** The folder shows no unread count. */
        public static final int NO_UNREAD_COUNT = 0x0020;
        public static final int REPORT_SPAM = 0x0040;
        public static final int SUPPORTS_ALARM = 0x0100;
        public static final int SLIDE_TO_MARK = 0x0200;
        public static final int REPORT_PHISHING = 0x2000;
        public static final int IS_VIRTUAL = 0x0800;
        public static final int READ_ONLY = 0x1000;
        /** Mail may be moved out of this folder. */
        public static final int ALLOWS_MOVE_OUT = 0x4000;
    }

    public static final class FolderColumns {
        public static final String _ID = "_id";
        public static final String PERSISTENT_ID = "persistentId";
        public static final String URI = "folderUri";
        public static final String NAME = "name";
        public static final String HAS_CHILDREN = "hasChildren";
        public static final String CAPABILITIES = "capabilities";
        public static final String SYNC_WINDOW = "syncWindow";
        public static final String CONVERSATION_LIST_URI = "conversationListUri";
        public static final String CHILD_FOLDERS_LIST_URI = "childFoldersListUri";
        public static final String UNSEEN_COUNT = "unseenCount";
        public static final String UNREAD_COUNT = "unreadCount";
        public static final String TOTAL_COUNT = "totalCount";
        public static final String REFRESH_URI = "refreshUri";
        public static final String SYNC_STATUS = "syncStatus";
        /** One of {@link UIProviderBasic.LastSyncResult}. */
        public static final String LAST_SYNC_RESULT = "lastSyncResult";
        /** {@link FolderType} bits. */
        public static final String TYPE = "type";
        public static final String ICON_RES_ID = "iconResId";
        public static final String NOTIFICATION_ICON_RES_ID = "notificationIconResId";
        public static final String BG_COLOR = "bgColor";
        public static final String FG_COLOR = "fgColor";
        public static final String LOAD_MORE_URI = "loadMoreUri";
        public static final String HIERARCHICAL_DESC = "hierarchicalDesc";
        public static final String LAST_MESSAGE_TIMESTAMP = "lastMessageTimestamp";
        public static final String PARENT_URI = "parentUri";
        /** Messages of the folder waiting to be sent. */
        public static final String PENDING_COUNT = "pendingCount";
        public static final String ACCOUNT_KEY = "accountKey";
        /** The flags of the mailbox row. */
        public static final String FLAGS = "flags";
        public static final String VISIBLE = "flagVisible";
    }

    /**
     * The folder columns. AddableFolderSelectorAdapter copies the first 25 by position, with the
     * types its genFolder reads, so their order stays.
     */
    public static final String[] FOLDERS_PROJECTION = {
            FolderColumns._ID,
            FolderColumns.PERSISTENT_ID,
            FolderColumns.URI,
            FolderColumns.NAME,
            FolderColumns.HAS_CHILDREN,
            FolderColumns.CAPABILITIES,
            FolderColumns.SYNC_WINDOW,
            FolderColumns.CONVERSATION_LIST_URI,
            FolderColumns.CHILD_FOLDERS_LIST_URI,
            FolderColumns.UNSEEN_COUNT,
            FolderColumns.UNREAD_COUNT,
            FolderColumns.TOTAL_COUNT,
            FolderColumns.REFRESH_URI,
            FolderColumns.SYNC_STATUS,
            FolderColumns.LAST_SYNC_RESULT,
            FolderColumns.TYPE,
            FolderColumns.ICON_RES_ID,
            FolderColumns.NOTIFICATION_ICON_RES_ID,
            FolderColumns.BG_COLOR,
            FolderColumns.FG_COLOR,
            FolderColumns.LOAD_MORE_URI,
            FolderColumns.HIERARCHICAL_DESC,
            FolderColumns.LAST_MESSAGE_TIMESTAMP,
            FolderColumns.PARENT_URI,
            FolderColumns.PENDING_COUNT,
            FolderColumns.ACCOUNT_KEY,
            FolderColumns.FLAGS,
            FolderColumns.VISIBLE,
    };

    /**
     * The columns of a conversation row. A conversation row is a message row of the mail store
     * (the Message table's own columns keep their names) with the uris and the state the list
     * needs.
     */
    public static final class ConversationColumns {
        public static final String _ID = "_id";
        public static final String URI = "conversationUri";
        public static final String MESSAGE_LIST_URI = "messageListUri";
        public static final String ACCOUNT_URI = "accountUri";
        public static final String SUBJECT = "subject";
        public static final String RAW_SUBJECT = "rawSubject";
        public static final String SNIPPET = "snippet";
        public static final String DATE = "dateReceivedMs";
        public static final String HAS_ATTACHMENTS = "flagAttachment";
        public static final String NUM_MESSAGES = "numMessages";
        public static final String READ = "flagRead";
        public static final String SEEN = "flagSeen";
        public static final String STARRED = "flagFavorite";
        public static final String FLAG_LOADED = "flagLoaded";
        public static final String FLAGS = "flags";
        public static final String ACCOUNT_KEY = "accountKey";
        public static final String MAILBOX_KEY = "mailboxKey";
        public static final String FROM_LIST = "fromList";
        public static final String TO_LIST = "toList";
        public static final String CC_LIST = "ccList";
        public static final String BCC_LIST = "bccList";
        public static final String FROM_ADDRESS = "fromAddress";
        public static final String DISPLAY_NAME = "displayName";
        public static final String SYNC_SERVER_ID = "syncServerId";
        public static final String MAIL_HASHKEY = "mailHashkey";
        public static final String TRUNCATED = "turncated";
        public static final String THREAD_TOPIC = "threadTopic";
        public static final String MESSAGE_TYPE = "messageType";
        public static final String MAIL_TYPE = "mailType";
        public static final String SPECIAL_TYPE = "specialType";
        public static final String ENCRYPT_FLAG = "encryptFlag";
        public static final String ENCRYPT_TYPE = "encryptType";
        public static final String SECURE_FLAGS = "secureFlags";
        public static final String PREVIEW_FLAGS = "previewFlags";
        public static final String THREAD_ID = "threadId";
        public static final String THREAD_IDS = "threadIds";
        public static final String THREAD_KEY = "threadKey";
        public static final String THREAD_POSITION = "threadPosition";
        public static final String MERGE_MIDS = "mergeMIDs";
        public static final String MESSAGE_IDS = "messageIds";
        public static final String PROCESS_TIME = "processTime";
        public static final String REMIND_TIME = "remindTime";
        public static final String ALARM_TIME = "alarmTime";
        public static final String ERROR_REASON = "errorReason";
        public static final String LOCATION = "location";
        public static final String MUTED = "muted";
        public static final String PRIORITY = "priority";
        public static final String SYNCED = "synced";
        public static final String DISPLAY_ID = "displayId";
        public static final String FOLDER_LIST = "rawFolders";
        public static final String ACCOUNT_EMAIL = "accountEmail";
        /** Body text of the chat rows. */
        public static final String BODY_TEXT = "bodyText";
    }

    public static final String[] CONVERSATION_PROJECTION = {
            ConversationColumns._ID,
            ConversationColumns.URI,
            ConversationColumns.MESSAGE_LIST_URI,
            ConversationColumns.ACCOUNT_URI,
            ConversationColumns.SUBJECT,
            ConversationColumns.RAW_SUBJECT,
            ConversationColumns.SNIPPET,
            ConversationColumns.DATE,
            ConversationColumns.HAS_ATTACHMENTS,
            ConversationColumns.NUM_MESSAGES,
            ConversationColumns.READ,
            ConversationColumns.SEEN,
            ConversationColumns.STARRED,
            ConversationColumns.FLAG_LOADED,
            ConversationColumns.FLAGS,
            ConversationColumns.ACCOUNT_KEY,
            ConversationColumns.MAILBOX_KEY,
            ConversationColumns.FROM_LIST,
            ConversationColumns.TO_LIST,
            ConversationColumns.CC_LIST,
            ConversationColumns.BCC_LIST,
            ConversationColumns.FROM_ADDRESS,
            ConversationColumns.DISPLAY_NAME,
            ConversationColumns.SYNC_SERVER_ID,
            ConversationColumns.MAIL_HASHKEY,
            ConversationColumns.TRUNCATED,
            ConversationColumns.THREAD_TOPIC,
            ConversationColumns.MESSAGE_TYPE,
            ConversationColumns.MAIL_TYPE,
            ConversationColumns.SPECIAL_TYPE,
            ConversationColumns.ENCRYPT_FLAG,
            ConversationColumns.ENCRYPT_TYPE,
            ConversationColumns.SECURE_FLAGS,
            ConversationColumns.PREVIEW_FLAGS,
            ConversationColumns.THREAD_ID,
            ConversationColumns.THREAD_IDS,
            ConversationColumns.THREAD_KEY,
            ConversationColumns.THREAD_POSITION,
            ConversationColumns.MERGE_MIDS,
            ConversationColumns.MESSAGE_IDS,
            ConversationColumns.PROCESS_TIME,
            ConversationColumns.REMIND_TIME,
            ConversationColumns.ALARM_TIME,
            ConversationColumns.ERROR_REASON,
            ConversationColumns.LOCATION,
            ConversationColumns.MUTED,
            ConversationColumns.PRIORITY,
            ConversationColumns.SYNCED,
            ConversationColumns.DISPLAY_ID,
            ConversationColumns.FOLDER_LIST,
            ConversationColumns.ACCOUNT_EMAIL,
            ConversationColumns.BODY_TEXT,
    };

    public static final class MessageColumns {
        public static final String _ID = "_id";
        public static final String SERVER_ID = "syncServerId";
        public static final String URI = "messageUri";
        public static final String CONVERSATION_URI = "conversationUri";
        public static final String ACCOUNT_URI = "accountUri";
        public static final String ACCOUNT_KEY = "accountKey";
        public static final String MAILBOX_KEY = "mailboxKey";
        public static final String SUBJECT = "subject";
        public static final String SNIPPET = "snippet";
        public static final String FROM = "fromList";
        public static final String TO = "toList";
        public static final String CC = "ccList";
        public static final String BCC = "bccList";
        public static final String REPLY_TO = "replyToList";
        public static final String DATE_RECEIVED_MS = "dateReceivedMs";
        public static final String BODY_HTML = "bodyHtml";
        public static final String BODY_TEXT = "bodyText";
        public static final String EMBEDS_EXTERNAL_RESOURCES = "bodyEmbedsExternalResources";
        public static final String REF_MESSAGE_ID = "refMessageId";
        public static final String DRAFT_TYPE = "draftType";
        public static final String DRAFT_FLAGS = "drafs_flag";
        public static final String APPEND_REF_MESSAGE_CONTENT = "appendRefMessageContent";
        public static final String HAS_ATTACHMENTS = "flagAttachment";
        public static final String ATTACHMENT_LIST_URI = "attachmentListUri";
        public static final String ATTACHMENTS = "attachments";
        public static final String MESSAGE_FLAGS = "flags";
        public static final String READ = "flagRead";
        public static final String STARRED = "flagFavorite";
        public static final String FLAG_LOADED = "flagLoaded";
        public static final String QUOTED_TEXT_OFFSET = "quotedTextStartPos";
        public static final String ORIGINAL_CONTENT_LENGTH = "originalContentLength";
        public static final String MESSAGE_SIZE = "messageSize";
        public static final String ENCRYPT_FLAG = "encryptFlag";
        public static final String ENCRYPT_TYPE = "encryptType";
        public static final String TRACK_ON_SEND = "trackOnSend";
        public static final String IS_SENDING = "isSending";
        public static final String VIA_DOMAIN = "viaDomain";
        public static final String UID = "uid";
        public static final String MESSAGE_TYPE = "messageType";
        public static final String MAIL_HASHKEY = "mailHashkey";
        public static final String ENCRYPT_ID = "encryptId";
        public static final String ENCRYPT_MODE = "encryptMode";
        public static final String ENCRYPT_STATE = "encryptState";
        public static final String DECRYPT_STATE = "decryptState";
        public static final String DECRYPTED_MESSAGE_ID = "decryptedMessageId";
        public static final String ERROR_MESSAGE = "errorMessage";
        public static final String DOWNLOAD_STATE = "downloadState";
        public static final String INVITE_DETAILS = "inviteDetails";
        /** Draft values compose hands the store (see MessageModification). */
        public static final String CUSTOM_FROM_ADDRESS = "customFrom";
        public static final String DRAFT_INFO = "draftInfo";
        public static final String FORWARD = "forward";
    }

    public static final String[] MESSAGE_PROJECTION = {
            MessageColumns._ID,
            MessageColumns.SERVER_ID,
            MessageColumns.URI,
            MessageColumns.CONVERSATION_URI,
            MessageColumns.ACCOUNT_URI,
            MessageColumns.ACCOUNT_KEY,
            MessageColumns.MAILBOX_KEY,
            MessageColumns.SUBJECT,
            MessageColumns.SNIPPET,
            MessageColumns.FROM,
            MessageColumns.TO,
            MessageColumns.CC,
            MessageColumns.BCC,
            MessageColumns.REPLY_TO,
            MessageColumns.DATE_RECEIVED_MS,
            MessageColumns.BODY_HTML,
            MessageColumns.BODY_TEXT,
            MessageColumns.EMBEDS_EXTERNAL_RESOURCES,
            MessageColumns.REF_MESSAGE_ID,
            MessageColumns.DRAFT_TYPE,
            MessageColumns.DRAFT_FLAGS,
            MessageColumns.APPEND_REF_MESSAGE_CONTENT,
            MessageColumns.HAS_ATTACHMENTS,
            MessageColumns.ATTACHMENT_LIST_URI,
            MessageColumns.ATTACHMENTS,
            MessageColumns.MESSAGE_FLAGS,
            MessageColumns.READ,
            MessageColumns.STARRED,
            MessageColumns.FLAG_LOADED,
            MessageColumns.QUOTED_TEXT_OFFSET,
            MessageColumns.ORIGINAL_CONTENT_LENGTH,
            MessageColumns.MESSAGE_SIZE,
            MessageColumns.ENCRYPT_FLAG,
            MessageColumns.ENCRYPT_TYPE,
            MessageColumns.TRACK_ON_SEND,
            MessageColumns.IS_SENDING,
            MessageColumns.VIA_DOMAIN,
            MessageColumns.UID,
            MessageColumns.MESSAGE_TYPE,
            MessageColumns.MAIL_HASHKEY,
            MessageColumns.ENCRYPT_ID,
            MessageColumns.ENCRYPT_MODE,
            MessageColumns.ENCRYPT_STATE,
            MessageColumns.DECRYPT_STATE,
            MessageColumns.DECRYPTED_MESSAGE_ID,
            MessageColumns.ERROR_MESSAGE,
            MessageColumns.DOWNLOAD_STATE,
            MessageColumns.INVITE_DETAILS,
    };

    public static final class AttachmentColumns {
        public static final String _ID = "_id";
        public static final String NAME = "fileName";
        public static final String SIZE = "size";
        public static final String URI = "uri";
        public static final String CONTENT_TYPE = "mimeType";
        public static final String STATE = "uiState";
        public static final String DESTINATION = "uiDestination";
        public static final String DOWNLOADED_SIZE = "uiDownloadedSize";
        public static final String CONTENT_URI = "contentUri";
        public static final String THUMBNAIL_URI = "thumbnailUri";
        public static final String CONTENT_ID = "contentId";
        public static final String LOCATION = "location";
        public static final String FLAGS = "flags";
        public static final String DOWNLOAD_FAILURE_REASON = "downloadFailureReason";
        public static final String EXPIRED_DATE = "expiredDate";
        public static final String MESSAGE_KEY = "messageKey";
        public static final String ACCOUNT_KEY = "accountKey";
    }

    public static final String[] ATTACHMENT_PROJECTION = {
            AttachmentColumns._ID,
            AttachmentColumns.NAME,
            AttachmentColumns.SIZE,
            AttachmentColumns.URI,
            AttachmentColumns.CONTENT_TYPE,
            AttachmentColumns.STATE,
            AttachmentColumns.DESTINATION,
            AttachmentColumns.DOWNLOADED_SIZE,
            AttachmentColumns.CONTENT_URI,
            AttachmentColumns.THUMBNAIL_URI,
            AttachmentColumns.CONTENT_ID,
            AttachmentColumns.LOCATION,
            AttachmentColumns.FLAGS,
            AttachmentColumns.DOWNLOAD_FAILURE_REASON,
            AttachmentColumns.EXPIRED_DATE,
            AttachmentColumns.MESSAGE_KEY,
            AttachmentColumns.ACCOUNT_KEY,
    };

    /**
     * Reads one row by column name. A column the cursor does not have reads as 0, false or
     * null, so a row may carry fewer columns than a projection lists.
     */
    static final class Row {
        private final Cursor cursor;

        Row(Cursor cursor) {
            this.cursor = cursor;
        }

        boolean has(String column) {
            final int i = cursor.getColumnIndex(column);
            return i >= 0 && !cursor.isNull(i);
        }

        String getString(String column) {
            final int i = cursor.getColumnIndex(column);
            return i < 0 ? null : cursor.getString(i);
        }

        int getInt(String column) {
            final int i = cursor.getColumnIndex(column);
            return i < 0 || cursor.isNull(i) ? 0 : cursor.getInt(i);
        }

        long getLong(String column) {
            final int i = cursor.getColumnIndex(column);
            return i < 0 || cursor.isNull(i) ? 0L : cursor.getLong(i);
        }

        long getLong(String column, long defaultValue) {
            final int i = cursor.getColumnIndex(column);
            return i < 0 || cursor.isNull(i) ? defaultValue : cursor.getLong(i);
        }

        boolean getBoolean(String column) {
            return getInt(column) != 0;
        }

        Uri getUri(String column) {
            final String s = getString(column);
            return TextUtils.isEmpty(s) ? null : Uri.parse(s);
        }

        Uri getUriOrEmpty(String column) {
            final Uri u = getUri(column);
            return u == null ? Uri.EMPTY : u;
        }
    }
}
