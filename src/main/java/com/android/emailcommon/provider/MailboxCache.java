/*
 * Keeps a static map of Mailbox objects by id, plus a set of ids marked invalid, both guarded by
 * one read-write lock. getMailbox answers from the map, or else loads the mailbox with
 * Mailbox.restoreMailboxWithId and caches it. The typed getters wrap getMailbox and return
 * fallback values when nothing is found. Invalidating an id removes it from the map and adds it to
 * the invalid set. Nothing in this class takes ids out of that set, so later lookups for such an
 * id return null without a query.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MailboxCache {
    private static final HashMap<Long, Mailbox> mailboxCache = new HashMap<>();
    /**
     * This set wins over the map: getMailbox returns null for these ids even when given a context,
     * and updateMailboxes skips them.
     */
    private static final HashSet<Long> invalidIds = new HashSet<>();
    private static final ReadWriteLock cacheLock = new ReentrantReadWriteLock();

    public static void invalidate(final long mailboxId) {
        final Lock writeLock = cacheLock.writeLock();
        writeLock.lock();
        try {
            invalidIds.add(mailboxId);
            mailboxCache.remove(mailboxId);
        } finally {
            writeLock.unlock();
        }
    }

    public static void invalidateAll(final Collection<Long> mailboxIds) {
        final Lock writeLock = cacheLock.writeLock();
        writeLock.lock();
        try {
            for (final long id : mailboxIds) {
                invalidIds.add(id);
                mailboxCache.remove(id);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Collects the matching ids under the read lock and releases it before invalidateAll takes the
     * write lock. A ReentrantReadWriteLock cannot upgrade a held read lock to a write lock, and
     * trying would block forever.
     */
    public static void invalidateByAccount(final long accountId) {
        final HashSet<Long> ids = new HashSet<>();
        final Lock readLock = cacheLock.readLock();
        readLock.lock();
        try {
            for (final Mailbox mailbox : mailboxCache.values()) {
                if (mailbox.mAccountKey == accountId) {
                    ids.add(mailbox.mId);
                }
            }
        } finally {
            readLock.unlock();
        }
        invalidateAll(ids);
    }

    @Deprecated
    public static Mailbox getMailbox(final Context context, final long mailboxId) {
        final Lock readLock = cacheLock.readLock();
        readLock.lock();
        try {
            if (invalidIds.contains(mailboxId)) {
                return null;
            }
            if (mailboxCache.containsKey(mailboxId)) {
                return mailboxCache.get(mailboxId);
            }
        } finally {
            readLock.unlock();
        }

        // The load runs without holding a lock, so two threads may both query and the later put
        // replaces the earlier object. With a null context, a cache miss simply returns null and
        // marks nothing.
        if (context != null) {
            Mailbox mailbox = loadMailbox(context, mailboxId);
            if (mailbox != null) {
                return mailbox;
            }
            // A missing row marks the id invalid, so it is not queried again.
            invalidate(mailboxId);
        }
        return null;
    }

    private static Mailbox loadMailbox(final Context context, final long mailboxId) {
        Mailbox mailbox;
        final Lock readLock = cacheLock.readLock();
        readLock.lock();
        try {
            mailbox = mailboxCache.get(mailboxId);
        } finally {
            readLock.unlock();
        }
        if (mailbox == null) {
            mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
            if (mailbox == null) {
                return null;
            }
            final Lock writeLock = cacheLock.writeLock();
            writeLock.lock();
            try {
                mailboxCache.put(mailboxId, mailbox);
            } finally {
                writeLock.unlock();
            }
        }
        return mailbox;
    }

    public static boolean hasMailbox(final Context context, final long mailboxId) {
        return (getMailbox(context, mailboxId) != null);
    }

    public static int getMailboxType(final Context context, final long mailboxId) {
        final Mailbox mailbox = getMailbox(context, mailboxId);
        // -2 is returned when no mailbox is found, so isMailboxType with type -2 also matches
        // missing ids.
        return mailbox != null ? mailbox.mType : -2;
    }

    public static boolean isMailboxType(final Context context, final long mailboxId,
            final int type) {
        return (getMailboxType(context, mailboxId) == type);
    }

    public static long getMailboxAccountKey(final Context context, final long mailboxId) {
        final Mailbox mailbox = getMailbox(context, mailboxId);
        return mailbox != null ? mailbox.mAccountKey : -1;
    }

    public static String getMailboxName(final Context context, final long mailboxId) {
        final Mailbox mailbox = getMailbox(context, mailboxId);
        return mailbox != null ? mailbox.mDisplayName : "";
    }

    /**
     * Applies cv to cached objects in place while holding the write lock. Ids that are not in the
     * map, or that are marked invalid, are skipped.
     */
    public static void updateMailboxes(final Collection<Long> mailboxIds, final ContentValues cv) {
        final Lock writeLock = cacheLock.writeLock();
        writeLock.lock();
        try {
            for (final long id : mailboxIds) {
                if (!invalidIds.contains(id) && mailboxCache.containsKey(id)) {
                    final Mailbox mailbox = mailboxCache.get(id);
                    if (mailbox != null) {
                        mailbox.updateFromValues(cv);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }
}
