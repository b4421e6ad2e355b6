/*
 * Maps rows of the app's email content provider to Java objects and back. EmailContent holds a
 * row's table URI and id and offers generic query, insert, update, delete and count helpers.
 * Attachment, MessageBody and MessageBodyText each pair a column projection with a restore that
 * reads it by position and a toContentValues that writes it. init(Context) must run before any of
 * these are used, because it builds every static URI from the package name, and constructors copy
 * those URIs into each object. MessageBody.save turns one message into a batch that links its
 * body, attachment, extension and encrypt rows to the new message through back references.
 */
package com.android.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velberia.archive.ArchiveManager;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.TextSnippets;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.exchange.ExchangeContent;
import com.velberia.integral.mission.MissionContent;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.provider.InvoiceMailAddress;
import com.velberia.invoice.provider.InvoiceTitleContent;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.protos.FilterContent;
import com.velberia.mail.utils.CacheFileUtils;
import com.velberia.wpsaccount.account.WpsAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Base for one provider row: mBaseUri names the table and mId the row, with -1 meaning no row
 * exists yet. Subclasses supply restore, which fills fields from a cursor in their projection's
 * order, and toContentValues, which lists the columns to write. The static helpers here combine
 * the two with ContentResolver calls.
 */
public abstract class EmailContent
{
    public static String PROVIDER_PERMISSION;
    public static final String[] COUNT_COLUMNS;
    public static final String[] UNREAD_COUNT_COLUMNS;
    public static final String[] ID_PROJECTION;
    /**
     * The single placeholder expects one selection argument holding the id as a string.
     */
    public static final String ID_SELECTION = "_id =?";
    public static final String RECORD_ID = "_id";
    /**
     * CONTENT_URI and the other non-final URI and authority fields stay null until init(Context)
     * builds them from the package name.
     */
    public static Uri CONTENT_URI;
    public static Uri PICK_TRASH_FOLDER_URI;
    public static Uri PICK_SENT_FOLDER_URI;
    public static Uri MAILBOX_NOTIFICATION_URI;
    public static Uri MAILBOX_MOST_RECENT_MESSAGE_URI;
    public static Uri CONTENT_NOTIFIER_URI;
    public static Uri ACCOUNT_CHECK_URI;
    public static String AUTHORITY;
    public static String NOTIFIER_AUTHORITY;
    public static final String EMAIL_FLAG = "drafs_flag";
    public static final String FIELD_COLUMN_NAME = "field";
    public static final String SET_COLUMN_NAME = "set";
    public static final String ADD_COLUMN_NAME = "add";
    /**
     * Index of _id in ID_PROJECTION, which holds only that column.
     */
    public static final int ID_PROJECTION_COLUMN = 0;
    /**
     * These three indexes read a mailbox notification cursor in order: mailbox id, unread count,
     * unseen count.
     */
    public static final int NOTIFICATION_MAILBOX_ID_COLUMN = 0;
    public static final int NOTIFICATION_MAILBOX_UNREAD_COUNT_COLUMN = 1;
    public static final int NOTIFICATION_MAILBOX_UNSEEN_COUNT_COLUMN = 2;
    /**
     * The non-zero sync status values 1, 2 and 4 are distinct single bits, and 0 means none.
     */
    public static final int SYNC_STATUS_NONE = 0;
    public static final int SYNC_STATUS_USER = 1;
    public static final int SYNC_STATUS_LIVE = 2;
    public static final int SYNC_STATUS_BACKGROUND = 4;
    /**
     * Matches the -1 that the constructor puts in mId and that isSaved tests against.
     */
    public static final int NOT_SAVED = -1;
    /**
     * The same query parameter name that uriWithLimit appends.
     */
    public static final String PARAMETER_LIMIT = "limit";
    public static final int EMAIL_BODY_LIMIT = 300000;
    /**
     * The 1000 here matches the substr length that the projections below use for snippet and
     * shortBody.
     */
    public static final int EMAIL_SNIPPET_SHORTBODY_LIMIT = 1000;
    public static String DEVICE_FRIENDLY_NAME;
    public static final int LAST_SYNC_RESULT_SUCCESS = 0;
    public static final int LAST_SYNC_RESULT_CONNECTION_ERROR = 1;
    public static final int LAST_SYNC_RESULT_AUTH_ERROR = 2;
    public static final int LAST_SYNC_RESULT_SECURITY_ERROR = 3;
    public static final int LAST_SYNC_RESULT_INTERNAL_ERROR = 5;
    public static final int LAST_SYNC_SHOULD_HINT_HELP = 6;
    public static String EMAIL_PACKAGE_NAME;
    /**
     * Table URI for this object's rows. Each subclass constructor sets it, and restore sets it
     * again. getUri, save and saveOrUpdate read it.
     */
    public Uri mBaseUri;
    /**
     * Row URI built lazily by getUri and then reused.
     */
    private Uri mUri;
    public long mId;
    
    static {
        // count(*) makes a count query return one row holding a single number. count() reads it
        // from there.
        COUNT_COLUMNS = new String[] { "count(*)" };
        UNREAD_COUNT_COLUMNS = new String[] { "unreadCount" };
        ID_PROJECTION = new String[] { "_id" };
        EmailContent.DEVICE_FRIENDLY_NAME = "deviceFriendlyName";
    }
    
    /**
     * Every instance starts unsaved, with mId -1 and no cached row URI. Subclass constructors then
     * fill in mBaseUri.
     */
    protected EmailContent() {
        this.mUri = null;
        this.mId = -1L;
    }
    
    public static synchronized void init(Context context) {
        if (EmailContent.AUTHORITY == null) {
            EMAIL_PACKAGE_NAME = context.getPackageName();
            EmailContent.AUTHORITY = EmailContent.EMAIL_PACKAGE_NAME + ".provider";
            LogUtils.d("EmailContent", "init for " + EmailContent.AUTHORITY, new Object[0]);
            EmailContent.NOTIFIER_AUTHORITY = EmailContent.EMAIL_PACKAGE_NAME + ".notifier";
            // CONTENT_URI and CONTENT_NOTIFIER_URI must exist before the nested initUris calls
            // below, because those calls concatenate onto them. For example, Attachment.initUris
            // appends /attachment to CONTENT_URI.
            EmailContent.CONTENT_URI = Uri.parse("content://" + EmailContent.AUTHORITY);
            EmailContent.CONTENT_NOTIFIER_URI = Uri.parse("content://" + EmailContent.NOTIFIER_AUTHORITY);
            EmailContent.PICK_TRASH_FOLDER_URI = Uri.parse("content://" + EmailContent.AUTHORITY + "/pickTrashFolder");
            EmailContent.PICK_SENT_FOLDER_URI = Uri.parse("content://" + EmailContent.AUTHORITY + "/pickSentFolder");
            EmailContent.MAILBOX_NOTIFICATION_URI = Uri.parse("content://" + EmailContent.AUTHORITY + "/mailboxNotification");
            EmailContent.MAILBOX_MOST_RECENT_MESSAGE_URI = Uri.parse("content://" + EmailContent.AUTHORITY + "/mailboxMostRecentMessage");
            EmailContent.ACCOUNT_CHECK_URI = Uri.parse("content://" + EmailContent.AUTHORITY + "/accountCheck");
            // The permission name is derived from the package in the same way as the authorities.
            EmailContent.PROVIDER_PERMISSION = EmailContent.EMAIL_PACKAGE_NAME + ".permission.ACCESS_PROVIDER";
            // The nested URI setup runs only after the base URIs are built. Constructors copy
            // their class's static base URI at construction time, so an object created before init
            // carries a null mBaseUri.
            Account.initUris();
            Mailbox.initUris();
            HostAuth.initUris();
            Credential.initUris();
            Policy.initUris();
            MessageBody.initUris();
            MessageBodyText.initUri();
            Attachment.initUris();
            EmailProvider.init(context);
            ExchangeContent.init(context);
            UidTimestamp.initBaseUri();
            CloudFile.initCloudFile();
            Meeting.initUris();
            initIntegralUris();
            FilterContent.initFilter();
            WpsAccount.initUris();
            ArchivedMessage.initBaseUri();
            InvoiceContent.initUris();
            InvoiceTitleContent.initContentUri();
            InvoiceMailAddress.initUri();
            MessageExt.initUri();
            MessageExtView.initUri();
            Encrypt.initUri();
            Praise.initPraise();
        }
    }
    
    private static void initIntegralUris() {
        MissionContent.initUris();
    }
    
    /**
     * Compares the main looper's thread with the current one. The warning is logged with a fresh
     * Throwable so the log carries the caller's stack trace.
     */
    private static void warnIfUiThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            LogUtils.w(new Throwable(), "Method called on the UI thread");
    }
    
    /**
     * True for null, the empty string and exactly "0". Any other key, such as "00" or " 0", counts
     * as not initial.
     */
    public static boolean isInitialSyncKey(final String syncKey) {
        return syncKey == null || syncKey.isEmpty() || syncKey.equals("0");
    }
    
    public Uri getUri() {
        if (this.mUri == null)
            this.mUri = ContentUris.withAppendedId(this.mBaseUri, this.mId);
        return this.mUri;
    }
    
    /**
     * An object counts as saved once save, saveOrUpdate or restore has given mId a value other
     * than -1.
     */
    public boolean isSaved() {
        return this.mId != -1L;
    }
    
    /**
     * Fills fields from the cursor's current row, using the column positions of the subclass
     * projection. The caller must already have moved the cursor onto a valid row.
     */
    public abstract void restore(final Cursor cursor);
    
    /**
     * Queries the single row at uri/id with the given projection. A null cursor throws
     * ProviderException, an empty result returns null, and otherwise the first row is built by
     * getContent. The cursor is closed in every case once it exists. A SecurityException thrown by
     * close is printed and swallowed, so the restored object is still returned.
     */
    public static <T extends EmailContent> T restoreContentWithId(final Context context, final Class<T> clazz, final Uri uri, final String[] projection, final long id) {
        final Uri withAppendedId = ContentUris.withAppendedId(uri, id);
        final Cursor query = context.getContentResolver().query(withAppendedId, projection, null, null, null);
        if (query == null)
            throw new ProviderException();
        T content = null;
        try {
            if (query.moveToFirst())
                content = getContent(query, clazz);
        }
        finally {
            try {
                query.close();
            }
            catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
        return content;
    }
    
    public static <T extends EmailContent> T getContent(final Cursor cursor, final Class<T> clazz) {
        try {
            // newInstance needs an accessible no-argument constructor on T. Every subclass shown
            // here declares a public one.
            final EmailContent emailContent = (EmailContent)clazz.newInstance();
            // mId is taken from column 0 before restore runs, so any projection passed in must
            // start with _id.
            emailContent.mId = cursor.getLong(0);
            emailContent.restore(cursor);
            return (T)emailContent;
        }
        catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        catch (InstantiationException ex) {
            ex.printStackTrace();
        }
        // Reached only when reflection fails. The exception is printed and the caller gets null,
        // the same result as a missing row.
        return null;
    }
    
    public Uri save(final Context context) {
        if (this.isSaved())
            throw new UnsupportedOperationException();
        final Uri insert = context.getContentResolver().insert(this.mBaseUri, this.toContentValues());
        this.mId = Long.parseLong(insert.getPathSegments().get(1));
        return insert;
    }
    
    public abstract ContentValues toContentValues();
    
    /**
     * For a saved object, only the given contentValues are written to its row. For an unsaved
     * object, the argument is ignored and the full toContentValues() is inserted, with mId parsed
     * from the new URI as in save.
     */
    public void saveOrUpdate(final Context context, final ContentValues contentValues) {
        if (this.isSaved())
            context.getContentResolver().update(this.getUri(), contentValues, null, null);
        else
            this.mId = Long.parseLong(context.getContentResolver().insert(this.mBaseUri, this.toContentValues()).getPathSegments().get(1));
    }
    
    /**
     * Refuses unsaved objects, then returns the number of rows the provider reports changed at
     * getUri().
     */
    public int update(final Context context, final ContentValues contentValues) {
        if (!this.isSaved())
            throw new UnsupportedOperationException();
        return context.getContentResolver().update(this.getUri(), contentValues, null, null);
    }
    
    /**
     * Addresses the row as uri/id with no selection and returns the provider's affected-row count.
     * Example: id 5 on the attachment URI targets .../attachment/5.
     */
    public static int update(final Context context, final Uri uri, final long id, final ContentValues contentValues) {
        return context.getContentResolver().update(ContentUris.withAppendedId(uri, id), contentValues, null, null);
    }
    
    public static int delete(final Context context, final Uri uri, final long id) {
        return context.getContentResolver().delete(ContentUris.withAppendedId(uri, id), null, null);
    }
    
    /**
     * Queries with the count(*) projection through ToastUtils.getFirstRowLong and narrows the long
     * result to int.
     */
    public static int count(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        return ToastUtils.getFirstRowLong(context, uri, EmailContent.COUNT_COLUMNS, selection, selectionArgs, null, 0, 0L).intValue();
    }
    
    public static int count(final Context context, final Uri uri) {
        return count(context, uri, null, null);
    }
    
    /**
     * Recounts the mailbox's messages with flagRead = 0 and writes that count to the mailbox's
     * unreadCount column, but only when it differs from the stored value. Example: 5 unread rows
     * while the mailbox stores 7 writes 5 and returns the update's row count. When both are 5,
     * nothing is written and 0 is returned. mailboxId is concatenated into the selection rather
     * than bound as an argument.
     */
    public static int checkUnreadCount(final Context context, final long mailboxId) {
        final int count = count(context, MessageBody.MESSAGE_URI, "mailboxKey = " + mailboxId + " and " + "flagRead" + " = 0", null);
        if (count != ToastUtils.getFirstRowLong(context, Mailbox.CONTENT_URI, EmailContent.UNREAD_COUNT_COLUMNS, "_id = " + String.valueOf(mailboxId), null, null, 0, 0L).intValue()) {
            final ContentValues contentValues = new ContentValues(1);
            contentValues.put("unreadCount", count);
            return context.getContentResolver().update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), contentValues, null, null);
        }
        return 0;
    }
    
    /**
     * Counts the mailbox's messages with flagSeen = 0. Unlike checkUnreadCount, it neither reads
     * nor writes a stored total.
     */
    public static int getUnseenCount(final Context context, final long mailboxId) {
        return count(context, MessageBody.MESSAGE_URI, "mailboxKey = " + mailboxId + " and " + "flagSeen" + " = 0", null);
    }
    
    /**
     * Example: MESSAGE_URI with i = 1 gives .../message?limit=1, which is how MESSAGE_LIMITED_URI
     * is built.
     */
    public static Uri uriWithLimit(final Uri uri, final int i) {
        return uri.buildUpon().appendQueryParameter("limit", Integer.toString(i)).build();
    }
    
    /**
     * One attachment row. Its fields move in three forms that must stay in step: PROJECTION with
     * restore, toContentValues, and the parcel constructor with writeToParcel.
     */
    public static final class Attachment extends EmailContent implements Parcelable
    {
        public String fileName;
        public String mimeType;
        public long size;
        public String contentId;
        public String contentUri;
        /**
         * Private, and reached only through setCachedFile and getCachedFile. It is still read,
         * written and parceled like the public fields.
         */
        private String cachedFile;
        public long messageKey;
        public String location;
        public String encoding;
        public String content;
        public int flags;
        /**
         * May be null. The parcel form marks null with a length of -1 instead of a real array.
         */
        public byte[] contentBytes;
        public long accountKey;
        public int uiState;
        public int uiDestination;
        public int uiDownloadedSize;
        public long previewTime;
        public String snapshotPath;
        public Integer downloadFailureReason;
        public int isDeleted;
        public long sourceAttId;
        public long expiredDate;
        /**
         * The base URI for attachment rows, null until initUris runs. Constructors and restore
         * copy it into mBaseUri.
         */
        public static Uri ATTACHMENT_URI;
        /** The attachment table, as the callers of Attachment.CONTENT_URI read it (the same as ATTACHMENT_URI) */
        public static Uri CONTENT_URI;
        /**
         * With a message id appended, this lists that message's attachments, as restoreByMessageId
         * uses it.
         */
        public static Uri ATTACHMENT_MESSAGE_URI;
        public static String PROVIDER_BASE_URI;
        /**
         * True only when this app's own attachment authority equals the default one checked in
         * initUris. getResolvedContentUri reads it to decide whether stored URIs need rewriting.
         */
        public static boolean isDefaultProvider;
        public static final String[] PROJECTION;
        public static final Creator<Attachment> CREATOR;
        
        static {
            Attachment.ATTACHMENT_URI = null;
            Attachment.ATTACHMENT_MESSAGE_URI = null;
            Attachment.PROVIDER_BASE_URI = null;
            Attachment.isDefaultProvider = false;
            // Positions 0 to 18 match the fixed indexes in restore. The last four columns are
            // looked up by name there, so they must stay present under these names.
            PROJECTION = new String[] { "_id", "fileName", "mimeType", "size", "contentId", "contentUri", "cachedFile", "messageKey", "location", "encoding", "content", "flags", "content_bytes", "accountKey", "uiState", "uiDestination", "uiDownloadedSize", "previewTime", "snapshotPath", "downloadFailureReason", "isDeleted", "sourceAttId", "expiredDate" };

            // Rebuilds attachments through the parcel constructor, which reads fields in the exact
            // order writeToParcel writes them.
            CREATOR = new Creator<Attachment>() {
                @Override
                public Attachment[] newArray(final int size) {
                    return new Attachment[size];
                }
                
                @Override
                public Attachment createFromParcel(final Parcel parcel) {
                    return new Attachment(parcel);
                }
            };
        }
        
        public static void initUris() {
            Attachment.ATTACHMENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");
            Attachment.CONTENT_URI = Attachment.ATTACHMENT_URI;
            Attachment.ATTACHMENT_MESSAGE_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment/message");
            Attachment.PROVIDER_BASE_URI = "content://" + EmailContent.EMAIL_PACKAGE_NAME + ".attachmentprovider";
            Attachment.isDefaultProvider = Attachment.PROVIDER_BASE_URI.equals("content://com.android.email.attachmentprovider");
        }
        
        /**
         * sourceAttId starts at 0, and mBaseUri is copied from the current ATTACHMENT_URI.
         */
        public Attachment() {
            super();
            this.sourceAttId = 0L;
            this.mBaseUri = Attachment.ATTACHMENT_URI;
        }
        
        /**
         * Reads fields in exactly the order writeToParcel writes them. Any change to one side must
         * be mirrored on the other, or every later field shifts. downloadFailureReason and
         * isDeleted are not in the parcel and keep their defaults of null and 0.
         */
        public Attachment(final Parcel parcel) {
            super();
            this.sourceAttId = 0L;
            this.mBaseUri = Attachment.ATTACHMENT_URI;
            this.mId = parcel.readLong();
            this.fileName = parcel.readString();
            this.mimeType = parcel.readString();
            this.size = parcel.readLong();
            this.contentId = parcel.readString();
            this.contentUri = parcel.readString();
            this.cachedFile = parcel.readString();
            this.messageKey = parcel.readLong();
            this.location = parcel.readString();
            this.encoding = parcel.readString();
            this.content = parcel.readString();
            this.flags = parcel.readInt();
            this.accountKey = parcel.readLong();
            final int length = parcel.readInt();
            if (length == -1)
                this.contentBytes = null;
            else {
                // The array is allocated at the written length because Parcel.readByteArray
                // requires the destination length to match what was written.
                parcel.readByteArray(this.contentBytes = new byte[length]);
            }
            this.uiState = parcel.readInt();
            this.uiDestination = parcel.readInt();
            this.uiDownloadedSize = parcel.readInt();
            this.previewTime = parcel.readLong();
            this.snapshotPath = parcel.readString();
            this.sourceAttId = parcel.readLong();
            this.expiredDate = parcel.readLong();
        }
        
        public void setCachedFile(final String cachedFile) {
            this.cachedFile = cachedFile;
        }
        
        public String getCachedFile() {
            return this.cachedFile;
        }
        
        public void setContentUri(final String contentUri) {
            this.contentUri = contentUri;
        }
        
        public String getResolvedContentUri() {
            String s;
            if (this.contentUri == null)
                s = null;
            else if (!Attachment.isDefaultProvider && this.contentUri.startsWith("content://com.android.email.attachmentprovider")) {
                final int index = this.contentUri.indexOf(47, 10);
                if (index > 0)
                    return Attachment.PROVIDER_BASE_URI + "/" + this.contentUri.substring(index);
                LogUtils.e("Attachment", "Improper contentUri format: " + this.contentUri, new Object[0]);
                return this.contentUri;
            }
            else {
                return this.contentUri;
            }
            return s;
        }
        
        public String getMimeType() {
            return (this.mimeType == null) ? null : this.mimeType;
        }
        
        /**
         * True when any of bits 0x1000, 0x4000, 0x2000 or 0x8000 is set, since it combines
         * isSaveable and isDownloadable.
         */
        public boolean isPreviewable() {
            return this.isSaveable() || this.isDownloadable();
        }
        
        /**
         * True when bit 0x1000 or bit 0x4000 is set.
         */
        public boolean isSaveable() {
            return this.isHiddenFlagged() || this.isInlineFlagged();
        }
        
        /**
         * True when bit 0x1000 or bit 0x2000 is set.
         */
        public boolean isShareable() {
            return this.isHiddenFlagged() || this.isExternalFlagged();
        }
        
        /**
         * Each is...Flagged test checks one bit of flags. Example: flags 0x5000 sets both 0x1000
         * and 0x4000, so isHiddenFlagged and isInlineFlagged are both true and isSaveable follows.
         */
        public boolean isHiddenFlagged() {
            return (this.flags & 0x1000) != 0x0;
        }
        
        public boolean isInlineFlagged() {
            return (this.flags & 0x4000) != 0x0;
        }
        
        public boolean isDownloadable() {
            return this.isExternalFlagged() || this.isRemoteFlagged();
        }
        
        public boolean isExternalFlagged() {
            return (this.flags & 0x2000) != 0x0;
        }
        
        public boolean isSmallFlagged() {
            return (this.flags & 0x20) != 0x0;
        }
        
        public boolean isDraftFlagged() {
            return (this.flags & 0x10) != 0x0;
        }
        
        public boolean isRemoteFlagged() {
            return (this.flags & 0x8000) != 0x0;
        }
        
        public boolean isHttpLink() {
            return this.location != null && (this.location.toLowerCase().startsWith("http://") || this.location.toLowerCase().startsWith("https://"));
        }
        
        /**
         * Tests the same two bits as isDraftFlagged and isSmallFlagged together.
         */
        public boolean isAttachmentMarked() {
            return (this.flags & 0x10) != 0x0 || (this.flags & 0x20) != 0x0;
        }
        
        /**
         * Bit 0x20000 is 131072 in decimal, and the next method's bit 0x40000 is 262144.
         */
        public boolean isFlag131072() {
            return (this.flags & 0x20000) != 0x0;
        }
        
        public boolean isFlag262144() {
            return (this.flags & 0x40000) != 0x0;
        }
        
        /**
         * Returns null when no row has this id. Throws ProviderException when the provider returns
         * no cursor.
         */
        public static Attachment restoreById(final Context context, final long id) {
            return restoreContentWithId(context, Attachment.class, Attachment.ATTACHMENT_URI, Attachment.PROJECTION, id);
        }
        
        /**
         * With includeInline false, only rows whose contentId is null are returned. A null cursor
         * gives an empty array, never null. Rows are filled in cursor order, one per counted row.
         */
        public static Attachment[] restoreByMessageId(final Context context, final long messageId, final boolean includeInline) {
            final Uri withAppendedId = ContentUris.withAppendedId(Attachment.ATTACHMENT_MESSAGE_URI, messageId);
            Cursor query = null;
            try {
                query = context.getContentResolver().query(withAppendedId, Attachment.PROJECTION, includeInline ? null : "contentId is null ", null, null);
                if (query == null)
                    return new Attachment[0];
                // The row count is read up front and each pass moves one row forward. restore
                // reads _id itself, so getContent's reflection is not needed here.
                final int count = query.getCount();
                final Attachment[] attachments = new Attachment[count];
                for (int i = 0; i < count; ++i) {
                    query.moveToNext();
                    final Attachment attachment = new Attachment();
                    attachment.restore(query);
                    attachments[i] = attachment;
                }
                return attachments;
            }
            finally {
                if (query != null)
                    query.close();
            }
        }
        
        /**
         * Passes true, so inline attachments with a contentId are returned as well.
         */
        public static Attachment[] restoreAllByMessageId(final Context context, final long messageId) {
            return restoreByMessageId(context, messageId, true);
        }
        
        @Override
        public void restore(final Cursor cursor) {
            this.mBaseUri = Attachment.ATTACHMENT_URI;
            this.mId = cursor.getLong(0);
            this.fileName = cursor.getString(1);
            this.mimeType = cursor.getString(2);
            this.size = cursor.getLong(3);
            this.contentId = cursor.getString(4);
            this.contentUri = cursor.getString(5);
            this.cachedFile = cursor.getString(6);
            this.messageKey = cursor.getLong(7);
            this.location = cursor.getString(8);
            this.encoding = cursor.getString(9);
            this.content = cursor.getString(10);
            this.flags = cursor.getInt(11);
            this.contentBytes = cursor.getBlob(12);
            this.accountKey = cursor.getLong(13);
            this.uiState = cursor.getInt(14);
            this.uiDestination = cursor.getInt(15);
            this.uiDownloadedSize = cursor.getInt(16);
            this.previewTime = cursor.getLong(17);
            this.snapshotPath = cursor.getString(18);
            // getInt returns a primitive that is boxed here, so after restore
            // downloadFailureReason is never null, even for a NULL column.
            this.downloadFailureReason = cursor.getInt(cursor.getColumnIndex("downloadFailureReason"));
            this.isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
            this.sourceAttId = cursor.getInt(cursor.getColumnIndex("sourceAttId"));
            this.expiredDate = cursor.getLong(cursor.getColumnIndex("expiredDate"));
        }
        
        @Override
        public ContentValues toContentValues() {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("fileName", this.fileName);
            contentValues.put("mimeType", this.mimeType);
            contentValues.put("size", this.size);
            contentValues.put("contentId", this.contentId);
            contentValues.put("contentUri", this.contentUri);
            contentValues.put("cachedFile", this.cachedFile);
            contentValues.put("messageKey", this.messageKey);
            contentValues.put("location", this.location);
            contentValues.put("encoding", this.encoding);
            contentValues.put("content", this.content);
            contentValues.put("flags", this.flags);
            contentValues.put("content_bytes", this.contentBytes);
            contentValues.put("accountKey", this.accountKey);
            contentValues.put("uiState", this.uiState);
            contentValues.put("uiDestination", this.uiDestination);
            contentValues.put("uiDownloadedSize", this.uiDownloadedSize);
            contentValues.put("previewTime", this.previewTime);
            contentValues.put("snapshotPath", this.snapshotPath);
            contentValues.put("isDeleted", this.isDeleted);
            contentValues.put("sourceAttId", this.sourceAttId);
            contentValues.put("expiredDate", this.expiredDate);
            return contentValues;
        }
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(final Parcel parcel, final int flags) {
            parcel.writeLong(this.mId);
            parcel.writeString(this.fileName);
            parcel.writeString(this.mimeType);
            parcel.writeLong(this.size);
            parcel.writeString(this.contentId);
            parcel.writeString(this.contentUri);
            parcel.writeString(this.cachedFile);
            parcel.writeLong(this.messageKey);
            parcel.writeString(this.location);
            parcel.writeString(this.encoding);
            parcel.writeString(this.content);
            parcel.writeInt(this.flags);
            parcel.writeLong(this.accountKey);
            if (this.contentBytes == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(this.contentBytes.length);
                parcel.writeByteArray(this.contentBytes);
            }
            parcel.writeInt(this.uiState);
            parcel.writeInt(this.uiDestination);
            parcel.writeInt(this.uiDownloadedSize);
            parcel.writeLong(this.previewTime);
            parcel.writeString(this.snapshotPath);
            parcel.writeLong(this.sourceAttId);
            parcel.writeLong(this.expiredDate);
        }
        
        @Override
        public String toString() {
            // contentBytes is concatenated as a Java array, so the output shows its type and hash,
            // not its bytes.
            return "[" + this.fileName + ", " + this.mimeType + ", " + this.size + ", " + this.contentId + ", " + this.contentUri + ", " + this.cachedFile + ", " + this.messageKey + ", " + this.location + ", " + this.encoding + ", " + this.flags + ", " + this.contentBytes + ", " + this.accountKey + "," + this.uiState + "," + this.uiDestination + "," + this.uiDownloadedSize + "," + this.previewTime + "," + this.snapshotPath + ", " + this.sourceAttId + "," + this.expiredDate + "]";
        }
        
        /**
         * Counts attachments whose bit 0x800 is clear. Example: one attachment with flags 0x800
         * and another with 0x1000 give 1.
         */
        public static int countVisible(final Collection<Attachment> collection) {
            int n = 0;
            for (final Attachment attachment : collection) {
                if ((attachment.flags & 0x800) == 0x0) {
                    ++n;
                }
            }
            return n;
        }
    }
    
    /**
     * A message row plus transient fields for bodies, quoted parts and attachments. Those
     * transient fields are not columns of the message table; save and buildSaveOperations write
     * them to other tables in the same batch.
     */
    public static final class MessageBody extends EmailContent
    {
        public String displayName;
        public long timeStamp;
        public String subject;
        public String snippet;
        public String conversationId;
        public boolean flagRead;
        public boolean flagSeen;
        /**
         * An int rather than a boolean. Only values 1 and 2 make buildSaveOperations recompute the
         * snippet and body summary.
         */
        public int flagLoaded;
        public boolean flagFavorite;
        public boolean flagAttachment;
        public int flags;
        public String syncServerId;
        public long syncServerTimeStamp;
        public int clientId;
        public String messageId;
        public long mailboxKey;
        public long mainMailboxKey;
        public long accountKey;
        public String fromList;
        public String toList;
        public String ccList;
        public String bccList;
        public String replyToList;
        public String meetingInfo;
        public String protocolSearchInfo;
        public int messageSize;
        public int truncated;
        /**
         * Never null after construction. Its getAllFlags() value is written to the extension row's
         * messageType column, not to the message row.
         */
        public MessageMarkCategory markCategory;
        public String threadTopic;
        public String syncData;
        public String fromAddress;
        public long mailHashkey;
        public long previewFlags;
        public int encryptFlag;
        public long threadPosition;
        public transient String quotedText;
        public transient String quotedHtml;
        public transient long sourceMessageKey;
        public transient int quotedTextStartPos;
        public String randomPassWord;
        public String extraData;
        public int messageTypeDetail;
        public transient String textContent;
        public transient String htmlContent;
        public transient String shortBody;
        public transient long quoteIndex;
        public transient ArrayList<Attachment> attachments;
        /**
         * Null until initUris runs. The constructor and restore copy MESSAGE_URI into mBaseUri.
         */
        public static Uri SYNCED_MESSAGE_URI;
        public static Uri MESSAGE_BY_SELECTION_URI;
        public static Uri MESSAGE_URI;
        public static Uri MESSAGE_LIMITED_URI;
        public static Uri DELETED_MESSAGE_URI;
        public static Uri UPDATED_MESSAGE_URI;
        public static Uri MESSAGE_NOTIFIER_URI;
        public static Uri CHAT_NOTIFIER_URI;
        public static Uri BILL_NOTIFIER_URI;
        public static Uri HOTEL_NOTIFIER_URI;
        public static Uri TRAIN_NOTIFIER_URI;
        public boolean flagCalcBody;
        public static final String[] FULL_PROJECTION;
        public static final String[] LIST_PROJECTION;
        public static final String[] SYNC_ID_PROJECTION;
        public static final String[] MEETING_PROJECTION;
        public static final String[] BASIC_PROJECTION;
        public static final String[] MAILBOX_KEY_PROJECTION;
        /** The columns the bill and trip recognizers read, by position: the message, its sender, subject, account, time and billFlags. */
        public static final String[] BILL_PROJECTION;
        
        static {
            MessageBody.MESSAGE_URI = null;
            MessageBody.MESSAGE_LIMITED_URI = null;
            MessageBody.SYNCED_MESSAGE_URI = null;
            MessageBody.MESSAGE_BY_SELECTION_URI = null;
            MessageBody.DELETED_MESSAGE_URI = null;
            MessageBody.UPDATED_MESSAGE_URI = null;
            MessageBody.MESSAGE_NOTIFIER_URI = null;
            MessageBody.CHAT_NOTIFIER_URI = null;
            MessageBody.BILL_NOTIFIER_URI = null;
            MessageBody.HOTEL_NOTIFIER_URI = null;
            MessageBody.TRAIN_NOTIFIER_URI = null;
            // The order defines the fixed indexes restore reads. substr keeps only the first 1000
            // characters of snippet. The truncated count lives in the column named turncated,
            // spelled the same way in toContentValues.
            FULL_PROJECTION = new String[] { "_id", "displayName", "timeStamp", "subject", "flagRead", "flagLoaded", "flagFavorite", "flagAttachment", "flags", "syncServerId", "clientId", "messageId", "mailboxKey", "accountKey", "fromList", "toList", "ccList", "bccList", "replyToList", "syncServerTimeStamp", "meetingInfo", "substr(snippet, 1, 1000) as snippet", "protocolSearchInfo", "threadTopic", "syncData", "flagSeen", "mainMailboxKey", "flagCalcBody", "messageSize", "turncated", "fromAddress", "mailHashkey" };
            LIST_PROJECTION = new String[] { "_id", "displayName", "timeStamp", "subject", "flagRead", "flagLoaded", "flagFavorite", "flagAttachment", "flags", "mailboxKey", "accountKey", "syncServerId", "snippet" };
            SYNC_ID_PROJECTION = new String[] { "_id", "syncServerId" };
            MEETING_PROJECTION = new String[] { "_id", "meetingInfo", "accountKey", "timeStamp", "mailHashkey", "flags", "fromAddress", "mailboxKey" };
            BASIC_PROJECTION = new String[] { "_id" };
            MAILBOX_KEY_PROJECTION = new String[] { "mailboxKey" };
            BILL_PROJECTION = new String[] { "_id", "mailboxKey", "fromAddress", "subject", "accountKey", "timeStamp", "billFlags" };
        }
        
        /**
         * MESSAGE_LIMITED_URI is MESSAGE_URI with ?limit=1 appended. The five notifier URIs build
         * on CONTENT_NOTIFIER_URI, so init must have set it first.
         */
        public static void initUris() {
            MessageBody.MESSAGE_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");
            MessageBody.MESSAGE_LIMITED_URI = uriWithLimit(MessageBody.MESSAGE_URI, 1);
            MessageBody.SYNCED_MESSAGE_URI = Uri.parse(EmailContent.CONTENT_URI + "/syncedMessage");
            MessageBody.MESSAGE_BY_SELECTION_URI = Uri.parse(EmailContent.CONTENT_URI + "/messageBySelection");
            MessageBody.DELETED_MESSAGE_URI = Uri.parse(EmailContent.CONTENT_URI + "/deletedMessage");
            MessageBody.UPDATED_MESSAGE_URI = Uri.parse(EmailContent.CONTENT_URI + "/updatedMessage");
            MessageBody.MESSAGE_NOTIFIER_URI = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/message");
            MessageBody.CHAT_NOTIFIER_URI = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/chat");
            MessageBody.BILL_NOTIFIER_URI = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/bill");
            MessageBody.HOTEL_NOTIFIER_URI = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/hotel");
            MessageBody.TRAIN_NOTIFIER_URI = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/train");
        }
        
        /**
         * previewFlags and threadPosition start at -1. markCategory gets a fresh object so later
         * getAllFlags calls never see null.
         */
        public MessageBody() {
            super();
            this.flagRead = false;
            this.flagSeen = false;
            this.flagLoaded = 0;
            this.flagFavorite = false;
            this.flagAttachment = false;
            this.flags = 0;
            this.messageSize = 0;
            this.truncated = 0;
            this.markCategory = new MessageMarkCategory();
            this.mailHashkey = 0L;
            this.previewFlags = -1L;
            this.threadPosition = -1L;
            this.messageTypeDetail = 0;
            this.attachments = null;
            this.mBaseUri = MessageBody.MESSAGE_URI;
        }
        
        @Override
        public ContentValues toContentValues() {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("displayName", this.displayName);
            contentValues.put("timeStamp", this.timeStamp);
            contentValues.put("subject", this.subject);
            contentValues.put("flagRead", this.flagRead);
            contentValues.put("flagSeen", this.flagSeen);
            contentValues.put("flagLoaded", this.flagLoaded);
            contentValues.put("flagFavorite", this.flagFavorite);
            contentValues.put("flagAttachment", this.flagAttachment);
            contentValues.put("flags", this.flags);
            contentValues.put("syncServerId", this.syncServerId);
            contentValues.put("syncServerTimeStamp", this.syncServerTimeStamp);
            contentValues.put("clientId", this.clientId);
            contentValues.put("messageId", this.messageId);
            contentValues.put("mailboxKey", this.mailboxKey);
            contentValues.put("accountKey", this.accountKey);
            contentValues.put("fromList", this.fromList);
            contentValues.put("toList", this.toList);
            contentValues.put("ccList", this.ccList);
            contentValues.put("bccList", this.bccList);
            contentValues.put("replyToList", this.replyToList);
            contentValues.put("meetingInfo", this.meetingInfo);
            contentValues.put("snippet", this.snippet);
            contentValues.put("flagCalcBody", this.flagCalcBody);
            contentValues.put("protocolSearchInfo", this.protocolSearchInfo);
            contentValues.put("threadTopic", this.threadTopic);
            contentValues.put("syncData", this.syncData);
            contentValues.put("mainMailboxKey", this.mainMailboxKey);
            contentValues.put("messageSize", this.messageSize);
            contentValues.put("turncated", this.truncated);
            contentValues.put("fromAddress", this.fromAddress);
            contentValues.put("mailHashkey", this.mailHashkey);
            return contentValues;
        }
        
        /**
         * Uses FULL_PROJECTION, so restore's fixed indexes line up. Returns null when no row
         * matches.
         */
        public static MessageBody restoreById(final Context context, final long id) {
            return restoreContentWithId(context, MessageBody.class, MessageBody.MESSAGE_URI, MessageBody.FULL_PROJECTION, id);
        }
        
        @Override
        public void restore(final Cursor cursor) {
            this.mBaseUri = MessageBody.MESSAGE_URI;
            this.mId = cursor.getLong(0);
            this.displayName = cursor.getString(1);
            this.timeStamp = cursor.getLong(2);
            this.subject = cursor.getString(3);
            this.flagRead = (cursor.getInt(4) == 1);
            this.flagSeen = (cursor.getInt(25) == 1);
            this.flagLoaded = cursor.getInt(5);
            this.flagFavorite = (cursor.getInt(6) == 1);
            this.flagAttachment = (cursor.getInt(7) == 1);
            this.flags = cursor.getInt(8);
            this.syncServerId = cursor.getString(9);
            this.syncServerTimeStamp = cursor.getLong(19);
            this.clientId = cursor.getInt(10);
            this.messageId = cursor.getString(11);
            this.mailboxKey = cursor.getLong(12);
            this.mainMailboxKey = cursor.getLong(26);
            this.accountKey = cursor.getLong(13);
            this.fromList = cursor.getString(14);
            this.toList = cursor.getString(15);
            this.ccList = cursor.getString(16);
            this.bccList = cursor.getString(17);
            this.replyToList = cursor.getString(18);
            this.meetingInfo = cursor.getString(20);
            this.snippet = cursor.getString(21);
            this.flagCalcBody = (cursor.getInt(27) != 0);
            this.protocolSearchInfo = cursor.getString(22);
            this.threadTopic = cursor.getString(23);
            this.syncData = cursor.getString(24);
            this.messageSize = cursor.getInt(28);
            this.truncated = cursor.getInt(29);
            this.fromAddress = cursor.getString(30);
            this.mailHashkey = cursor.getInt(31);
        }
        
        /**
         * Copies list-level state from a conversation. mailboxKey and mainMailboxKey both take
         * conversation.mailboxKey, and mId takes conversation.id, so the object counts as saved
         * unless that id is -1.
         */
        public void copyFromConversation(final Conversation conversation) {
            this.mBaseUri = MessageBody.MESSAGE_URI;
            this.mId = conversation.id;
            this.subject = conversation.subject;
            this.conversationId = String.valueOf(conversation.conversationId);
            this.flagRead = conversation.read;
            this.flagSeen = conversation.seen;
            this.flagLoaded = conversation.flagLoaded;
            this.flags = conversation.messageFlags;
            this.syncServerId = conversation.syncServerId;
            this.mailboxKey = conversation.mailboxKey;
            this.mainMailboxKey = conversation.mailboxKey;
            this.fromList = conversation.fromList;
            this.toList = conversation.toList;
            this.ccList = conversation.ccList;
            this.bccList = conversation.bccList;
            this.snippet = conversation.snippet;
            this.truncated = conversation.truncated;
            this.fromAddress = conversation.fromAddress;
            this.mailHashkey = conversation.mailHashkey;
            this.previewFlags = conversation.previewFlags;
            this.encryptFlag = conversation.encryptFlag;
            this.threadPosition = conversation.threadPosition;
            this.accountKey = conversation.accountKey;
        }
        
        /**
         * Chooses between a plain row write and a batch. With no text, HTML, quoted text or
         * attachments, a new message is inserted through EmailContent.save. An existing message is
         * updated with all its columns, and its URI is returned only when exactly one row changed,
         * otherwise null.
         */
        @Override
        public Uri save(final Context context) {
            final boolean isNew = !this.isSaved();
            Uri uri;
            if (this.textContent == null && this.htmlContent == null && this.quotedText == null && this.quotedHtml == null && (this.attachments == null || this.attachments.isEmpty())) {
                if (isNew) {
                    uri = super.save(context);
                }
                else if (this.update(context, this.toContentValues()) == 1) {
                    uri = this.getUri();
                }
                else {
                    uri = null;
                }
            }
            else {
                // Any body content, quoted part or attachment sends the save down this path. The
                // operations from buildSaveOperations go in one applyBatch call against AUTHORITY,
                // and a null or empty result returns null.
                final ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
                this.buildSaveOperations(list);
                try {
                    final ContentProviderResult[] applyBatch = context.getContentResolver().applyBatch(EmailContent.AUTHORITY, list);
                    if (applyBatch == null || applyBatch.length == 0) {
                        return null;
                    }
                    // Only a new message gets its URI back. Result 0 is the message insert, and
                    // its id becomes mId before archiving and before attachments are relinked. For
                    // an existing message the batch still runs, but the method returns null.
                    if (isNew) {
                        uri = applyBatch[0].uri;
                        this.mId = Long.parseLong(uri.getPathSegments().get(1));
                        // Runs right after the insert so ArchiveManager receives the new id
                        // together with sourceMessageKey and the message flags.
                        new ArchiveManager(context).archiveMessage(this.mId, this.sourceMessageKey, 0, 1, this.flags);
                        if (this.attachments != null) {
                            for (int i = 0; i < this.attachments.size(); ++i) {
                                final Attachment attachment = this.attachments.get(i);
                                Uri attachmentUri = null;
                                // Results hold the message insert and the body insert before the attachments
                                if (i + 2 < applyBatch.length) {
                                    attachmentUri = applyBatch[i + 2].uri;
                                }
                                else {
                                    LogUtils.e("Email", "Invalid index into ContentProviderResults: " + (i + 2), new Object[0]);
                                }
                                // An attachment that already had an id came from an existing row.
                                // Its new row gets sourceAttId set to that old id, in a separate
                                // update after the batch. Example: old id 7 and result URI
                                // .../attachment/15 set sourceAttId 7 on row 15, and then
                                // attachment.mId becomes 15.
                                if (attachmentUri != null && attachment.mId != -1L) {
                                    final long mId = attachment.mId;
                                    final long newAttachmentId = Long.parseLong(attachmentUri.getPathSegments().get(1));
                                    final ContentValues contentValues = new ContentValues();
                                    contentValues.put("sourceAttId", mId);
                                    context.getContentResolver().update(ContentUris.withAppendedId(Attachment.ATTACHMENT_URI, newAttachmentId), contentValues, null, null);
                                }
                                if (attachmentUri != null) {
                                    attachment.mId = Long.parseLong(attachmentUri.getPathSegments().get(1));
                                }
                                // messageKey is set on the object even when no result URI was
                                // found for this attachment.
                                attachment.messageKey = this.mId;
                            }
                        }
                    }
                    else {
                        uri = null;
                    }
                }
                catch (RemoteException ex) {
                    uri = null;
                }
                catch (OperationApplicationException ex) {
                    uri = null;
                }
            }
            return uri;
        }
        
        /**
         * Appends this message's operations to the list in a fixed order: the message row, an
         * optional body row, one insert per attachment, the extension update, then the encrypt
         * insert. save() reads the results by position, so reordering these steps breaks the id
         * mapping there. messageIndex is the index of the message operation within the whole list, so the
         * list does not have to be empty on entry.
         */
        public void buildSaveOperations(final ArrayList<ContentProviderOperation> list) {
            // 1 for an unsaved message and 0 for a saved one. It picks insert or update here and
            // decides below whether values or back references carry messageKey.
            final int isNew = this.isSaved() ? 0 : 1;
            ContentProviderOperation.Builder builder;
            if (isNew != 0) {
                // A new message is inserted at mBaseUri. A saved one is updated, with the row
                // selected by its _id.
                builder = ContentProviderOperation.newInsert(this.mBaseUri);
            }
            else {
                builder = ContentProviderOperation.newUpdate(this.mBaseUri).withSelection("_id=?", new String[] { Long.toString(this.mId) });
            }
            // Only when flagLoaded is 1 or 2 are snippet, shortBody, flagCalcBody and quoteIndex
            // recomputed. HTML is preferred over text, and an empty buffer is used when neither is
            // set. This must run before the message operation is built, because toContentValues
            // reads snippet and flagCalcBody and the body values read shortBody and quoteIndex.
            if (this.flagLoaded == 1 || this.flagLoaded == 2) {
                final TextSnippets.SnippetResult snippetResult;
                if (!TextUtils.isEmpty(this.htmlContent)) {
                    snippetResult = TextSnippets.buildSnippet(this.fromList, this.subject, new StringBuffer(this.htmlContent), EmailApplication.getInstance());
                }
                else if (!TextUtils.isEmpty(this.textContent)) {
                    snippetResult = TextSnippets.buildFromBuffer(new StringBuffer(this.textContent), false);
                }
                else {
                    snippetResult = TextSnippets.buildFromBuffer(new StringBuffer(""), false);
                }
                this.snippet = snippetResult.getSummary();
                this.shortBody = snippetResult.getText().toString();
                this.flagCalcBody = snippetResult.isReady();
                this.quoteIndex = snippetResult.getOffset();
                String s = null;
                if (!TextUtils.isEmpty(this.htmlContent)) {
                    s = this.htmlContent;
                }
                else if (!TextUtils.isEmpty(this.textContent)) {
                    s = this.textContent;
                }
                // A message not yet marked (encryptFlag 0) whose body contains a fixed marker
                // string is marked here. It gets 2, with a statistics event logged, when
                // quoteIndex is 0 or -1 and some attachment's file name ends with a fixed suffix,
                // and 1 otherwise. Example: marker present with quoteIndex 120 skips the
                // attachment check and sets 1.
                if (this.encryptFlag == 0 && s != null && s.contains("bWFpeml6dW9mYW56aGVuaGFvY2k=")) {
                    if ((this.quoteIndex == 0L || this.quoteIndex == -1L) && this.attachments != null) {
                        final Iterator<Attachment> iterator = this.attachments.iterator();
                        while (iterator.hasNext()) {
                            final Attachment attachment = iterator.next();
                            if (!TextUtils.isEmpty(attachment.fileName) && attachment.fileName.endsWith(".safewpsmail")) {
                                MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_08");
                                this.encryptFlag = 2;
                                break;
                            }
                        }
                    }
                    if (this.encryptFlag == 0) {
                        this.encryptFlag = 1;
                    }
                }
            }
            // The message operation is added first. Its position is captured as messageIndex
            // below, and every later operation refers back to it.
            list.add(builder.withValues(this.toContentValues()).build());
            // Only body fields that are set go in: strings that are not null and numbers that are
            // not zero. Unset fields are left out rather than written as null or 0.
            final ContentValues contentValues = new ContentValues();
            if (this.textContent != null) {
                contentValues.put("textContent", this.textContent);
            }
            if (this.htmlContent != null) {
                contentValues.put("htmlContent", this.htmlContent);
            }
            if (this.sourceMessageKey != 0L) {
                contentValues.put("sourceMessageKey", this.sourceMessageKey);
            }
            if (this.quotedTextStartPos != 0) {
                contentValues.put("quotedTextStartPos", this.quotedTextStartPos);
            }
            if (this.shortBody != null) {
                contentValues.put("shortBody", this.shortBody);
            }
            if (this.quoteIndex != 0L) {
                contentValues.put("quoteIndex", this.quoteIndex);
            }
            // Index of the message operation, used as back reference for new messages
            final int messageIndex = list.size() - 1;
            // When no body field is set, no body operation is added at all.
            if (!contentValues.keySet().isEmpty()) {
                final ContentProviderOperation.Builder bodyBuilder = ContentProviderOperation.newInsert(MessageBodyText.BODY_URI);
                // A saved message gets its messageKey written directly, and each save inserts a
                // new body row. For a new message, messageKey is filled by back reference from the
                // result at messageIndex.
                if (isNew == 0) {
                    contentValues.put("messageKey", this.mId);
                }
                bodyBuilder.withValues(contentValues);
                if (isNew != 0) {
                    final ContentValues backReferences = new ContentValues();
                    backReferences.put("messageKey", messageIndex);
                    bodyBuilder.withValueBackReferences(backReferences);
                }
                list.add(bodyBuilder.build());
            }
            if (this.attachments != null) {
                // Attachments are always inserted, never updated. For a saved message, messageKey
                // is set on each object first so toContentValues carries it. For a new message,
                // the back reference replaces whatever messageKey the values hold.
                for (final Attachment attachment : this.attachments) {
                    if (isNew == 0) {
                        attachment.messageKey = this.mId;
                    }
                    final ContentProviderOperation.Builder attachmentBuilder = ContentProviderOperation.newInsert(Attachment.ATTACHMENT_URI).withValues(attachment.toContentValues());
                    if (isNew != 0) {
                        attachmentBuilder.withValueBackReference("messageKey", messageIndex);
                    }
                    list.add(attachmentBuilder.build());
                }
            }
            // The extension row is updated, never inserted, here. For a new message the selection
            // argument "-1" is only a placeholder: withSelectionBackReference(0, messageIndex) replaces
            // argument 0 with the id produced by the message insert at index messageIndex. For a saved
            // message the selection uses mId directly. encryptFlag, the mark-category flags and
            // messageTypeDetail are written in both cases.
            list.add((isNew != 0 ? ContentProviderOperation.newUpdate(MessageExt.messageExtUri).withSelection("messageKey=?", new String[] { "-1" }).withSelectionBackReference(0, messageIndex).withValue("encryptFlag", this.encryptFlag).withValue("messageType", this.markCategory.getAllFlags()).withValue("messageTypeDetail", this.messageTypeDetail) : ContentProviderOperation.newUpdate(MessageExt.messageExtUri).withSelection("messageKey=?", new String[] { String.valueOf(this.mId) }).withValue("encryptFlag", this.encryptFlag).withValue("messageType", this.markCategory.getAllFlags()).withValue("messageTypeDetail", this.messageTypeDetail)).build());
            // An encrypt row is inserted on every save, with encryptId -1 and the current
            // randomPassWord, which may be null. Only a new message gets messageKey, through the
            // back reference.
            final ContentProviderOperation.Builder encryptBuilder = ContentProviderOperation.newInsert(Encrypt.uri).withValue("encryptId", -1).withValue("randomPassWord", this.randomPassWord);
            if (isNew != 0) {
                encryptBuilder.withValueBackReference("messageKey", messageIndex);
            }
            list.add(encryptBuilder.build());
        }
        
        /**
         * Reads one column of the message row through ToastUtils.getRowColumns and parses it as a
         * long. Returns -1 when no values come back or the first value is null.
         */
        public static long queryLongColumn(final Context context, final long messageId, final String column) {
            final String[] values = ToastUtils.getRowColumns(context, MessageBody.MESSAGE_URI, messageId, new String[] { column });
            if (values == null || values[0] == null) {
                return -1L;
            }
            return Long.parseLong(values[0]);
        }
        
        /**
         * When either argument is true, the low two bits are cleared and then bit 0 is set if b,
         * otherwise bit 1. Example: flags 7 with b false and b2 true gives 7 & ~3 = 4, then 4 | 2
         * = 6. With both false, flags is unchanged. With both true, bit 0 wins.
         */
        public void setFlagBits(final boolean b, final boolean b2) {
            if (b || b2) {
                this.flags &= 0xFFFFFFFC;
                this.flags |= (b ? 1 : 2);
            }
        }
        
        /**
         * Tests bits 0x2 and 0x4. Example: encryptFlag 2 gives 2 & 6 = 2, so true, while
         * encryptFlag 1 gives 1 & 6 = 0, so false.
         */
        public boolean isEncrypted() {
            return (this.encryptFlag & 0x6) != 0x0;
        }
    }
    
    /**
     * The body row of one message, found by messageKey. The static helpers read single columns or
     * the whole row. restore can replace a stored cache-file key with the file's contents.
     */
    public static final class MessageBodyText extends EmailContent
    {
        public long messageKey;
        public String htmlContent;
        public String textContent;
        @Deprecated
        public String htmlReply;
        @Deprecated
        public String textReply;
        public long sourceMessageKey;
        @Deprecated
        public String introText;
        public int quotedTextStartPos;
        public String shortBody;
        public long quoteIndex;
        /**
         * Null until initUri runs. The constructor and restore copy it into mBaseUri.
         */
        public static Uri BODY_URI;
        public static final String[] FULL_PROJECTION;
        public static final String[] TEXT_PROJECTION;
        public static final String[] HTML_PROJECTION;
        public static final String[] SHORT_BODY_PROJECTION;
        @Deprecated
        public static final String[] TEXT_REPLY_PROJECTION;
        @Deprecated
        public static final String[] HTML_REPLY_PROJECTION;
        @Deprecated
        public static final String[] INTRO_TEXT_PROJECTION;
        public static final String[] SOURCE_KEY_ID_PROJECTION;
        public static final String[] MESSAGE_KEY_PROJECTION;
        /**
         * Unlike the other projections, it holds only sourceMessageKey, without _id in front.
         */
        private static final String[] SOURCE_KEY_PROJECTION;
        
        static {
            MessageBodyText.BODY_URI = null;
            // substr caps htmlContent and textContent at 1,000,000 characters and shortBody at
            // 1000 on read. Positions 1 to 10 match restore's indexes.
            FULL_PROJECTION = new String[] { "_id", "messageKey", "substr(htmlContent, 1, 1000000) as htmlContent", "substr(textContent, 1, 1000000) as textContent", "htmlReply", "textReply", "sourceMessageKey", "introText", "quotedTextStartPos", "substr(shortBody, 1, 1000) as shortBody", "quoteIndex" };
            TEXT_PROJECTION = new String[] { "_id", "textContent" };
            HTML_PROJECTION = new String[] { "_id", "htmlContent" };
            SHORT_BODY_PROJECTION = new String[] { "_id", "shortBody" };
            TEXT_REPLY_PROJECTION = new String[] { "_id", "textReply" };
            HTML_REPLY_PROJECTION = new String[] { "_id", "htmlReply" };
            INTRO_TEXT_PROJECTION = new String[] { "_id", "introText" };
            SOURCE_KEY_ID_PROJECTION = new String[] { "_id", "sourceMessageKey" };
            MESSAGE_KEY_PROJECTION = new String[] { "_id", "messageKey" };
            SOURCE_KEY_PROJECTION = new String[] { "sourceMessageKey" };
        }
        
        public static void initUri() {
            MessageBodyText.BODY_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");
        }
        
        public MessageBodyText() {
            super();
            this.mBaseUri = MessageBodyText.BODY_URI;
        }
        
        @Override
        public ContentValues toContentValues() {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("messageKey", this.messageKey);
            contentValues.put("htmlContent", this.htmlContent);
            contentValues.put("textContent", this.textContent);
            contentValues.put("htmlReply", this.htmlReply);
            contentValues.put("textReply", this.textReply);
            contentValues.put("sourceMessageKey", this.sourceMessageKey);
            contentValues.put("introText", this.introText);
            contentValues.put("quotedTextStartPos", this.quotedTextStartPos);
            contentValues.put("shortBody", this.shortBody);
            contentValues.put("quoteIndex", this.quoteIndex);
            return contentValues;
        }
        
        /**
         * Reads only the first row, through getContent, which also sets mId from _id. The cursor
         * is closed whether or not a row exists. A null or empty cursor gives null.
         */
        private static MessageBodyText fromCursor(final Cursor cursor) {
            try {
                if (cursor != null && cursor.moveToFirst())
                    return getContent(cursor, MessageBodyText.class);
            }
            finally {
                if (cursor != null)
                    cursor.close();
            }
            return null;
        }
        
        /**
         * Where querySingleColumn throws, a null cursor here is logged and gives null, as does a
         * missing body row.
         */
        public static MessageBodyText restoreByMessageKey(final Context context, final long messageKey) {
            MessageBodyText fromCursor = null;
            final Cursor query = context.getContentResolver().query(MessageBodyText.BODY_URI, MessageBodyText.FULL_PROJECTION, "messageKey=?", new String[] { Long.toString(messageKey) }, null);
            if (query == null)
                LogUtils.e("EMail", "curosr c == null", new Object[0]);
            else
                fromCursor = fromCursor(query);
            return fromCursor;
        }
        
        /**
         * Reads sourceMessageKey from the body row for this message through
         * ToastUtils.getFirstRowLong.
         */
        public static long getSourceMessageKey(final Context context, final long messageKey) {
            return ToastUtils.getFirstRowLong(context, MessageBodyText.BODY_URI, MessageBodyText.SOURCE_KEY_PROJECTION, "messageKey=?", new String[] { Long.toString(messageKey) }, null, 0, 0L);
        }
        
        /**
         * The projection must hold _id at index 0 and the wanted column at index 1, since column 1
         * is returned. A null cursor throws ProviderException, no row gives null, and the cursor
         * is closed in both remaining cases.
         */
        private static String querySingleColumn(final Context context, final long messageKey, final String[] projection) {
            final Cursor query = context.getContentResolver().query(MessageBodyText.BODY_URI, projection, "messageKey=?", new String[] { Long.toString(messageKey) }, null);
            if (query == null)
                throw new ProviderException();
            try {
                if (query.moveToFirst())
                    return query.getString(1);
                return null;
            }
            finally {
                query.close();
            }
        }
        
        /**
         * Looks up the body row by its own _id and returns its messageKey from column 1. Returns
         * -1 when there is no row, no cursor, or any exception, which is logged.
         */
        public static long getMessageKeyByBodyId(final Context context, final long bodyId) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MessageBodyText.BODY_URI, MessageBodyText.MESSAGE_KEY_PROJECTION, "_id=?", new String[] { Long.toString(bodyId) }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(1);
                }
            }
            catch (Exception ex) {
                LogUtils.w("body restore messageKey with body id error", ex);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return -1L;
        }
        
        /**
         * Reads column 1 of TEXT_PROJECTION. The next method does the same for HTML_PROJECTION,
         * and neither applies restore's cache-file substitution.
         */
        public static String getTextContent(final Context context, final long messageKey) {
            return querySingleColumn(context, messageKey, MessageBodyText.TEXT_PROJECTION);
        }
        
        public static String getHtmlContent(final Context context, final long messageKey) {
            return querySingleColumn(context, messageKey, MessageBodyText.HTML_PROJECTION);
        }
        
        /**
         * The deprecated getters use the same single-column path, each with its own two-column
         * projection.
         */
        @Deprecated
        public static String getTextReply(final Context context, final long messageKey) {
            return querySingleColumn(context, messageKey, MessageBodyText.TEXT_REPLY_PROJECTION);
        }
        
        @Deprecated
        public static String getHtmlReply(final Context context, final long messageKey) {
            return querySingleColumn(context, messageKey, MessageBodyText.HTML_REPLY_PROJECTION);
        }
        
        @Deprecated
        public static String getIntroText(final Context context, final long messageKey) {
            return querySingleColumn(context, messageKey, MessageBodyText.INTRO_TEXT_PROJECTION);
        }
        
        @Override
        public void restore(final Cursor cursor) {
            this.mBaseUri = MessageBodyText.BODY_URI;
            this.messageKey = cursor.getLong(1);
            this.htmlContent = cursor.getString(2);
            this.textContent = cursor.getString(3);
            this.htmlReply = cursor.getString(4);
            this.textReply = cursor.getString(5);
            this.sourceMessageKey = cursor.getLong(6);
            this.introText = cursor.getString(7);
            this.quotedTextStartPos = cursor.getInt(8);
            this.shortBody = cursor.getString(9);
            this.quoteIndex = cursor.getLong(10);
            // Bodies of truncated messages may be stored in cache files referenced by a prefixed key
            final boolean html = !TextUtils.isEmpty(this.htmlContent) && this.htmlContent.startsWith("ksmail_body_");
            final boolean text = !TextUtils.isEmpty(this.textContent) && this.textContent.startsWith("ksmail_body_");
            // Only when the message row exists and has truncated == 1 are the prefixed keys
            // replaced by the cache file contents. Otherwise the values keep the key text as
            // stored. Each such restore also queries the message row.
            if (html || text) {
                final MessageBody byId = MessageBody.restoreById(EmailApplication.getInstance(), this.messageKey);
                if (byId != null && byId.truncated == 1) {
                    if (html) {
                        this.htmlContent = CacheFileUtils.readFileToString(EmailApplication.getInstance(), this.htmlContent);
                    }
                    if (text) {
                        this.textContent = CacheFileUtils.readFileToString(EmailApplication.getInstance(), this.textContent);
                    }
                }
            }
        }
    }
}
