package com.velberia.mail.providers;

import com.velberia.mail.providers.UIProvider.ConversationColumns;

/**
 * The projections the screens query the mail store with; the columns are those of
 * {@link UIProvider}.
 */
public final class MailProjections {
    public static final String[] ACCOUNTS_PROJECTION = UIProvider.ACCOUNTS_PROJECTION;
    public static final String[] ACCOUNT_PROJECTION = UIProvider.ACCOUNTS_PROJECTION;
    public static final String[] FOLDERS_PROJECTION = UIProvider.FOLDERS_PROJECTION;
    public static final String[] FOLDER_PROJECTION = UIProvider.FOLDERS_PROJECTION;
    public static final String[] CONVERSATION_PROJECTION = UIProvider.CONVERSATION_PROJECTION;
    public static final String[] MESSAGE_PROJECTION = UIProvider.MESSAGE_PROJECTION;
    /**
     * Search results are conversation rows, read by position (search.result.MessageItem,
     * SearchFragment): _id 0, subject 3, snippet 4, date 6, hasAttachments 7, read 12, mailboxKey 24,
     * processTime 38, encryptFlag 39; displayName by name.
     */
    public static final String[] SEARCH_PROJECTION = {
            ConversationColumns._ID, ConversationColumns.URI, ConversationColumns.MESSAGE_LIST_URI,
            ConversationColumns.SUBJECT, ConversationColumns.SNIPPET,
            ConversationColumns.RAW_SUBJECT, ConversationColumns.DATE,
            ConversationColumns.HAS_ATTACHMENTS, ConversationColumns.NUM_MESSAGES,
            ConversationColumns.ACCOUNT_URI, ConversationColumns.SEEN, ConversationColumns.STARRED,
            ConversationColumns.READ, ConversationColumns.FLAG_LOADED, ConversationColumns.FLAGS,
            ConversationColumns.ACCOUNT_KEY, ConversationColumns.FROM_LIST,
            ConversationColumns.TO_LIST, ConversationColumns.CC_LIST, ConversationColumns.BCC_LIST,
            ConversationColumns.FROM_ADDRESS, ConversationColumns.DISPLAY_NAME,
            ConversationColumns.SYNC_SERVER_ID, ConversationColumns.MAIL_HASHKEY,
            ConversationColumns.MAILBOX_KEY, ConversationColumns.TRUNCATED,
            ConversationColumns.THREAD_TOPIC, ConversationColumns.MESSAGE_TYPE,
            ConversationColumns.MAIL_TYPE, ConversationColumns.SPECIAL_TYPE,
            ConversationColumns.ENCRYPT_TYPE, ConversationColumns.SECURE_FLAGS,
            ConversationColumns.PREVIEW_FLAGS, ConversationColumns.THREAD_ID,
            ConversationColumns.THREAD_IDS, ConversationColumns.THREAD_KEY,
            ConversationColumns.THREAD_POSITION, ConversationColumns.MERGE_MIDS,
            ConversationColumns.PROCESS_TIME, ConversationColumns.ENCRYPT_FLAG
    };
    /** The compose screen's first query, the account. */
    public static final String[] DEFAULT_QUERY_PROJECTION = UIProvider.ACCOUNTS_PROJECTION;
    /** The compose screen's query of the attachments of the message it starts from. */
    public static final String[] SECONDARY_QUERY_PROJECTION = UIProvider.ATTACHMENT_PROJECTION;

    /** Bits of a cursor's status (the "cursor_status" extra of a list cursor). */
    public static final class CursorStatus {
        public static final int LOADING = 1 << 0;
        public static final int LOADED = 1 << 1;
        public static final int ERROR = 1 << 2;
        public static final int COMPLETE = 1 << 3;

        /** True while the provider is still fetching rows for the cursor. */
        public static boolean isWaitingForResults(int cursorStatus) {
            return (cursorStatus & LOADING) != 0;
        }
    }

    private MailProjections() {
    }
}
