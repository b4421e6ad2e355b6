package com.velberia.emailcommon.mail;

import java.util.Date;
import java.util.HashSet;

/**
 * A message of a remote folder: its uid, flags and dates here, its headers and parts in the MIME
 * implementation (emailcommon.internet.MimeMessage).
 */
public abstract class Message2 implements MailPart, Comparable<Message2> {
    public static final Message2[] EMPTY_ARRAY = new Message2[0];

    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;

    private HashSet<Flag> mFlags = null;

    protected Date mInternalDate;

    protected Folder2 mFolder;

    private boolean mFiltered;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public Folder2 getFolder() {
        return mFolder;
    }

    public void setFolder(Folder2 folder) {
        mFolder = folder;
    }

    public Date getInternalDate() {
        return mInternalDate;
    }

    public void setInternalDate(Date internalDate) {
        mInternalDate = internalDate;
    }

    /**
     * Set while syncing for a message from a filtered sender; such a message is not stored.
     */
    public boolean isFiltered() {
        return mFiltered;
    }

    public void setFiltered(boolean filtered) {
        mFiltered = filtered;
    }

    public abstract String getSubject() throws MessagingException;

    public abstract void setSubject(String subject) throws MessagingException;

    public abstract Date getSentDate() throws MessagingException;

    public abstract void setSentDate(Date sentDate) throws MessagingException;

    public abstract Address[] getRecipients(RecipientType type) throws MessagingException;

    public abstract void setRecipients(RecipientType type, Address[] addresses)
            throws MessagingException;

    public abstract Address[] getFrom() throws MessagingException;

    public abstract void setFrom(Address from) throws MessagingException;

    public abstract Address[] getReplyTo() throws MessagingException;

    public abstract void setReplyTo(Address[] from) throws MessagingException;

    public abstract String getMessageId() throws MessagingException;

    public abstract void setMessageId(String messageId) throws MessagingException;

    private HashSet<Flag> flags() {
        if (mFlags == null) {
            mFlags = new HashSet<Flag>();
        }
        return mFlags;
    }

    public Flag[] getFlags() {
        return mFlags == null ? new Flag[0] : mFlags.toArray(new Flag[mFlags.size()]);
    }

    /**
     * Sets the flag on this local copy only; Folder2.setFlags writes flags to the server.
     */
    public void setFlagLocally(Flag flag, boolean set) {
        if (set) {
            flags().add(flag);
        } else {
            flags().remove(flag);
        }
    }

    /**
     * Sets the flag locally, and on the server for a message of an open remote folder.
     */
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        setFlagLocally(flag, set);
    }

    public void setFlags(Flag[] flags, boolean set) throws MessagingException {
        for (Flag flag : flags) {
            setFlag(flag, set);
        }
    }

    /**
     * Whether this copy holds the message's flags; a fetch of the body alone leaves it without.
     */
    public boolean hasFlags() {
        return mFlags != null;
    }

    public boolean isSet(Flag flag) {
        return mFlags != null && mFlags.contains(flag);
    }

    @Override
    public int compareTo(Message2 other) {
        if (mUid == null || other.mUid == null) {
            return 0;
        }
        return mUid.compareTo(other.mUid);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ':' + mUid;
    }
}
