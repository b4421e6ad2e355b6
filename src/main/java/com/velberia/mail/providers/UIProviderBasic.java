package com.velberia.mail.providers;

/**
 * Constants for the UI provider
 */
public class UIProviderBasic {

    /**
     * Separate array-server email fields.
     */
    public static final String EMAIL_SEPARATOR = ",";

    /**
     * A value signifying that this is a temporary, non-existent message.
     */
    public static final long INVALID_MESSAGE_ID = -1;

    /**
     * A value signifying that this is a temporary, non-existent conversation.
     */
    public static final long INVALID_CONVERSATION_ID = -1;

    /*
     * Codes indicating the categories of errors that occurred on the last
     * synchronization attempt.
     */
    public static final class LastSyncResult {
        /**
         * Plain int codes, not bit flags. They run from 0 to 6, and SUCCESS (0) is the only value
         * that marks a sync without a problem.
         */
        public static final int SUCCESS = 0;
        public static final int CONNECTION_ERROR = 1;
        public static final int AUTH_ERROR = 2;
        public static final int SECURITY_ERROR = 3;
        public static final int STORAGE_ERROR = 4;
        public static final int INTERNAL_ERROR = 5;
        public static final int SHOULD_HINT_HELP = 6;
    }
}
