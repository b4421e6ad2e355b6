package com.velberia.emailcommon.mail;

import com.android.emailcommon.service.SearchParams;

/**
 * A folder of a remote store (an IMAP mailbox, the POP3 inbox).
 */
public abstract class Folder2 {
    public enum OpenMode {
        READ_WRITE, READ_ONLY
    }

    public enum Attribute {
        HOLDS_MESSAGES
    }

    /**
     * Told about each message once fetch has loaded what the profile asks for, and about the
     * bytes of a part body read so far.
     */
    public interface MessageRetrievalListener {
        void messageRetrieved(Message2 message);

        void onProgress(int status, int progress);
    }

    /**
     * Told the uid a copied or appended message got in the destination folder.
     */
    public interface MessageUpdateCallback {
        void onMessageUidChange(Message2 message, String newUid);
    }

    public abstract void open(OpenMode mode) throws MessagingException;

    /**
     * Closes the folder; expunge removes the messages flagged deleted first.
     */
    public abstract void close(boolean expunge);

    /**
     * Drops the connection without closing the folder state.
     */
    public abstract void cleanUp();

    public abstract boolean isOpen();

    public abstract OpenMode getMode();

    public abstract String getName();

    public abstract boolean create(Attribute attribute) throws MessagingException;

    public abstract boolean exists() throws MessagingException;

    public abstract int getMessageCount();

    /**
     * A message of this folder by uid; the server is not asked whether it exists.
     */
    public abstract Message2 getMessage(String uid) throws MessagingException;

    /**
     * A message of this folder by uid, or null when the server has none with that uid.
     */
    public abstract Message2 findMessage(String uid) throws MessagingException;

    /**
     * The messages with sequence numbers start..end, oldest first.
     */
    public abstract Message2[] getMessagesInRange(int start, int end,
            MessageRetrievalListener listener) throws MessagingException;

    /**
     * The messages with these uids, or every message for null, oldest first.
     */
    public abstract Message2[] getMessages(String[] uids, MessageRetrievalListener listener)
            throws MessagingException;

    /**
     * Messages dated before endTime and on or after startTime, in ms; 0 leaves that side open.
     */
    public abstract Message2[] searchByDate(long endTime, long startTime,
            MessageRetrievalListener listener) throws MessagingException;

    public abstract Message2[] search(SearchParams params, MessageRetrievalListener listener)
            throws MessagingException;

    /**
     * -1 when no message has this uid.
     */
    public abstract int getSequenceNumber(String uid) throws MessagingException;

    public abstract void fetch(Message2[] messages, FetchProfile fp,
            MessageRetrievalListener listener) throws MessagingException;

    public abstract void appendMessages(Message2[] messages) throws MessagingException;

    public abstract void copyMessages(Message2[] messages, Folder2 folder,
            MessageUpdateCallback callback) throws MessagingException;

    public abstract void setFlags(Message2[] messages, Flag[] flags, boolean value)
            throws MessagingException;

    public abstract Message2[] expunge() throws MessagingException;

    public abstract Flag[] getPermanentFlags();

    @Override
    public String toString() {
        return getName();
    }
}
