package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A folder of an account. unreadCount and messageCount are kept by triggers on Message;
 * totalCount is the count the server reports.
 */
public final class Mailbox extends EmailContent implements Parcelable {
    public static Uri CONTENT_URI;

    public static final long NO_MAILBOX = -1;

    public static final int TYPE_INBOX = 0;
    public static final int TYPE_MAIL = 1;
    public static final int TYPE_PARENT = 2;
    public static final int TYPE_DRAFTS = 3;
    public static final int TYPE_OUTBOX = 4;
    public static final int TYPE_SENT = 5;
    public static final int TYPE_TRASH = 6;
    public static final int TYPE_JUNK = 7;
    public static final int TYPE_SEARCH = 8;
    /** A folder the user made on the device only (filter targets); it never syncs. */
    public static final int TYPE_LOCAL = -3;
    /** Types from here on are not mail folders and are never synced as such. */
    public static final int TYPE_NOT_SYNCABLE = 0x40;

    public static final int FLAG_HAS_CHILDREN = 1;
    public static final int FLAG_CHILDREN_VISIBLE = 2;
    public static final int FLAG_HOLDS_MAIL = 8;
    public static final int FLAG_ACCEPTS_MOVED_MAIL = 16;

    /** Bundle key of the mailbox ids a sync request is for */
    public static final String SYNC_EXTRA_MAILBOX_IDS = "__mailboxIds__";
    public static final String SYNC_EXTRA_MAILBOX_COUNT = "__mailboxCount__";

    public static final String[] PROJECTION = {
            "_id", "displayName", "serverId", "parentServerId", "parentKey", "accountKey",
            "type", "delimiter", "syncKey", "syncLookback", "syncInterval", "syncTime",
            "unreadCount", "flagVisible", "flags", "visibleLimit", "syncStatus", "messageCount",
            "lastTouchedTime", "uiSyncStatus", "uiLastSyncResult", "totalCount",
            "hierarchicalName", "lastFullSyncTime"
    };
    private static final String[] ID_TYPE_PROJECTION = { "_id", "type" };

    public String mDisplayName;
    public String mServerId;
    public String mParentServerId;
    public long mParentKey = NO_MAILBOX;
    public long mAccountKey;
    public int mType;
    public int mDelimiter = '/';
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mSyncTime;
    public int mUnreadCount;
    public boolean mFlagVisible = true;
    public int mFlags;
    public int mVisibleLimit;
    public String mSyncStatus;
    public int mMessageCount;
    public long mLastTouchedTime;
    public int mUiSyncStatus;
    public int mUiLastSyncResult;
    public int mTotalCount;
    public String mHierarchicalName;
    public long mLastFullSyncTime;

    public static void initUris() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");
    }

    public Mailbox() {
        mBaseUri = CONTENT_URI;
    }

    public static Mailbox restoreMailboxWithId(Context context, long id) {
        return restoreContentWithId(context, Mailbox.class, CONTENT_URI, PROJECTION, id);
    }

    /** The type of the mailbox with that id, -1 when there is none. */
    public static int getMailboxType(Context context, long id) {
        final Mailbox mailbox = restoreMailboxWithId(context, id);
        return mailbox == null ? -1 : mailbox.mType;
    }

    public static boolean isMailboxType(Context context, long id, int type) {
        return getMailboxType(context, id) == type;
    }

    /** The id of the account that holds the mailbox with that id, -1 when there is none. */
    public static long getAccountKey(Context context, long id) {
        final Mailbox mailbox = restoreMailboxWithId(context, id);
        return mailbox == null ? -1 : mailbox.mAccountKey;
    }

    /** The name of the mailbox with that id, null when there is none. */
    public static String getDisplayName(Context context, long id) {
        final Mailbox mailbox = restoreMailboxWithId(context, id);
        return mailbox == null ? null : mailbox.mDisplayName;
    }

    /**
     * The id of the account's first mailbox of the given type, or NO_MAILBOX.
     */
    public static long findMailboxOfType(Context context, long accountId, int type) {
        final Cursor c = context.getContentResolver().query(CONTENT_URI, ID_PROJECTION,
                "type=? and accountKey=?",
                new String[] { Integer.toString(type), Long.toString(accountId) }, "_id");
        if (c == null) {
            return NO_MAILBOX;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : NO_MAILBOX;
        } finally {
            c.close();
        }
    }

    public static Mailbox restoreMailboxOfType(Context context, long accountId, int type) {
        final long id = findMailboxOfType(context, accountId, type);
        return id == NO_MAILBOX ? null : restoreMailboxWithId(context, id);
    }

    /**
     * The account's mailbox of the given type whose serverId is serverId, or null.
     */
    public static Mailbox restoreSearchMailOfType(Context context, long accountId, int type,
            String serverId) {
        final Cursor c = context.getContentResolver().query(CONTENT_URI, PROJECTION,
                "type=? and accountKey=? and serverId=?",
                new String[] { Integer.toString(type), Long.toString(accountId), serverId }, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? getContent(c, Mailbox.class) : null;
        } finally {
            c.close();
        }
    }

    /**
     * A new, unsaved system mailbox of the given type for the account.
     */
    public static Mailbox newSystemMailbox(Context context, long accountId, int type) {
        final String name;
        switch (type) {
            case TYPE_INBOX:
                name = "Inbox";
                break;
            case TYPE_DRAFTS:
                name = "Drafts";
                break;
            case TYPE_OUTBOX:
                name = "Outbox";
                break;
            case TYPE_SENT:
                name = "Sent";
                break;
            case TYPE_TRASH:
                name = "Trash";
                break;
            case TYPE_JUNK:
                name = "Junk";
                break;
            case TYPE_SEARCH:
                name = "__search_mailbox__";
                break;
            default:
                throw new IllegalArgumentException("Illegal mailbox type " + type);
        }
        final Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = accountId;
        mailbox.mType = type;
        mailbox.mDisplayName = name;
        mailbox.mServerId = name;
        mailbox.mFlagVisible = true;
        mailbox.mSyncInterval = 0;
        mailbox.mFlags = type == TYPE_SEARCH ? 0 : (FLAG_HOLDS_MAIL | FLAG_ACCEPTS_MOVED_MAIL);
        return mailbox;
    }

    /**
     * Every mailbox of the account.
     */
    public static Mailbox[] getMailboxes(ContentResolver resolver, long accountId) {
        final ArrayList<Mailbox> list = new ArrayList<Mailbox>();
        final Cursor c = resolver.query(CONTENT_URI, PROJECTION, "accountKey=?",
                new String[] { Long.toString(accountId) }, "_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(getContent(c, Mailbox.class));
                }
            } finally {
                c.close();
            }
        }
        return list.toArray(new Mailbox[list.size()]);
    }

    /**
     * The ids of the account's mailboxes that sync: mail folders, not search results.
     */
    public static Cursor getSyncableMailboxIds(ContentResolver resolver, long accountId) {
        return resolver.query(CONTENT_URI, ID_PROJECTION,
                "accountKey=? and type>=0 and type<? and type!=?",
                new String[] { Long.toString(accountId), Integer.toString(TYPE_NOT_SYNCABLE),
                        Integer.toString(TYPE_SEARCH) }, null);
    }

    /**
     * The ids of the mailboxes whose type is one of types.
     */
    public static Cursor queryMailboxIdsByTypes(ContentResolver resolver, ArrayList<Integer> types) {
        final StringBuilder where = new StringBuilder("type in (");
        final String[] args = new String[types.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(types.get(i));
        }
        where.append(')');
        return resolver.query(CONTENT_URI, ID_PROJECTION, where.toString(), args, null);
    }

    /**
     * The ids of every mailbox (of any account) whose serverId is serverId.
     */
    public static ArrayList<Integer> getMailboxIdsByServerId(ContentResolver resolver, String serverId) {
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        final Cursor c = resolver.query(CONTENT_URI, ID_PROJECTION, "serverId=?",
                new String[] { serverId }, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getInt(0));
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }

    /**
     * Sync extras asking for a sync of one mailbox: a count and the ids as single longs, since
     * ContentResolver.requestSync takes no arrays in its extras.
     */
    public static Bundle createSyncBundle(long mailboxId) {
        final Bundle bundle = new Bundle();
        bundle.putInt(SYNC_EXTRA_MAILBOX_COUNT, 1);
        bundle.putLong(SYNC_EXTRA_MAILBOX_IDS + 0, mailboxId);
        return bundle;
    }

    /**
     * The mailbox ids of sync extras made by createSyncBundle, or null.
     */
    public static long[] getMailboxIdsFromBundle(Bundle bundle) {
        final int count = bundle == null ? 0 : bundle.getInt(SYNC_EXTRA_MAILBOX_COUNT, 0);
        if (count == 0) {
            return null;
        }
        final long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = bundle.getLong(SYNC_EXTRA_MAILBOX_IDS + i);
        }
        return ids;
    }

    public boolean isSyncable() {
        return mType >= 0 && mType < TYPE_NOT_SYNCABLE && mType != TYPE_SEARCH;
    }

    /**
     * Stores the count of messages the server holds in this mailbox.
     */
    public void updateMessageCount(Context context, int count) {
        if (count != mTotalCount) {
            final ContentValues values = new ContentValues(1);
            values.put("totalCount", count);
            update(context, values);
            mTotalCount = count;
        }
    }

    /**
     * Copies the values of the given columns into this object.
     */
    public void updateFromValues(ContentValues values) {
        if (values.containsKey("displayName")) mDisplayName = values.getAsString("displayName");
        if (values.containsKey("serverId")) mServerId = values.getAsString("serverId");
        if (values.containsKey("parentServerId")) mParentServerId = values.getAsString("parentServerId");
        if (values.containsKey("parentKey")) mParentKey = values.getAsLong("parentKey");
        if (values.containsKey("accountKey")) mAccountKey = values.getAsLong("accountKey");
        if (values.containsKey("type")) mType = values.getAsInteger("type");
        if (values.containsKey("delimiter")) mDelimiter = values.getAsInteger("delimiter");
        if (values.containsKey("syncKey")) mSyncKey = values.getAsString("syncKey");
        if (values.containsKey("syncLookback")) mSyncLookback = values.getAsInteger("syncLookback");
        if (values.containsKey("syncInterval")) mSyncInterval = values.getAsInteger("syncInterval");
        if (values.containsKey("syncTime")) mSyncTime = values.getAsLong("syncTime");
        if (values.containsKey("unreadCount")) mUnreadCount = values.getAsInteger("unreadCount");
        if (values.containsKey("flagVisible")) mFlagVisible = values.getAsInteger("flagVisible") == 1;
        if (values.containsKey("flags")) mFlags = values.getAsInteger("flags");
        if (values.containsKey("visibleLimit")) mVisibleLimit = values.getAsInteger("visibleLimit");
        if (values.containsKey("syncStatus")) mSyncStatus = values.getAsString("syncStatus");
        if (values.containsKey("messageCount")) mMessageCount = values.getAsInteger("messageCount");
        if (values.containsKey("lastTouchedTime")) mLastTouchedTime = values.getAsLong("lastTouchedTime");
        if (values.containsKey("uiSyncStatus")) mUiSyncStatus = values.getAsInteger("uiSyncStatus");
        if (values.containsKey("uiLastSyncResult")) mUiLastSyncResult = values.getAsInteger("uiLastSyncResult");
        if (values.containsKey("totalCount")) mTotalCount = values.getAsInteger("totalCount");
        if (values.containsKey("hierarchicalName")) mHierarchicalName = values.getAsString("hierarchicalName");
        if (values.containsKey("lastFullSyncTime")) mLastFullSyncTime = values.getAsLong("lastFullSyncTime");
    }

    @Override
    public void restore(Cursor cursor) {
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(0);
        mDisplayName = cursor.getString(1);
        mServerId = cursor.getString(2);
        mParentServerId = cursor.getString(3);
        mParentKey = cursor.getLong(4);
        mAccountKey = cursor.getLong(5);
        mType = cursor.getInt(6);
        mDelimiter = cursor.getInt(7);
        mSyncKey = cursor.getString(8);
        mSyncLookback = cursor.getInt(9);
        mSyncInterval = cursor.getInt(10);
        mSyncTime = cursor.getLong(11);
        mUnreadCount = cursor.getInt(12);
        mFlagVisible = cursor.getInt(13) == 1;
        mFlags = cursor.getInt(14);
        mVisibleLimit = cursor.getInt(15);
        mSyncStatus = cursor.getString(16);
        mMessageCount = cursor.getInt(17);
        mLastTouchedTime = cursor.getLong(18);
        mUiSyncStatus = cursor.getInt(19);
        mUiLastSyncResult = cursor.getInt(20);
        mTotalCount = cursor.getInt(21);
        mHierarchicalName = cursor.getString(22);
        mLastFullSyncTime = cursor.getLong(23);
    }

    /**
     * unreadCount and messageCount are left out: the triggers on Message own them.
     */
    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("serverId", mServerId);
        values.put("parentServerId", mParentServerId);
        values.put("parentKey", mParentKey);
        values.put("accountKey", mAccountKey);
        values.put("type", mType);
        values.put("delimiter", mDelimiter);
        values.put("syncKey", mSyncKey);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        values.put("syncTime", mSyncTime);
        values.put("flagVisible", mFlagVisible ? 1 : 0);
        values.put("flags", mFlags);
        values.put("visibleLimit", mVisibleLimit);
        values.put("syncStatus", mSyncStatus);
        values.put("lastTouchedTime", mLastTouchedTime);
        values.put("uiSyncStatus", mUiSyncStatus);
        values.put("uiLastSyncResult", mUiLastSyncResult);
        values.put("totalCount", mTotalCount);
        values.put("hierarchicalName", mHierarchicalName);
        values.put("lastFullSyncTime", mLastFullSyncTime);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        final ContentValues values = toContentValues();
        values.put("unreadCount", mUnreadCount);
        values.put("messageCount", mMessageCount);
        values.writeToParcel(dest, flags);
    }

    public Mailbox(Parcel in) {
        this();
        mId = in.readLong();
        updateFromValues(ContentValues.CREATOR.createFromParcel(in));
    }

    public static final Parcelable.Creator<Mailbox> CREATOR = new Parcelable.Creator<Mailbox>() {
        @Override
        public Mailbox createFromParcel(Parcel in) {
            return new Mailbox(in);
        }

        @Override
        public Mailbox[] newArray(int size) {
            return new Mailbox[size];
        }
    };

    @Override
    public String toString() {
        return "[Mailbox " + mId + ": " + mDisplayName + "]";
    }
}
