package com.velberia.mail.providers;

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
    /** Search results are conversation rows. */
    public static final String[] SEARCH_PROJECTION = UIProvider.CONVERSATION_PROJECTION;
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
