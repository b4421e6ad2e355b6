package com.velberia.email.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxCache;
import com.velberia.email.EmailApplication;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.payload.EventBase;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.mail.ui.SubjectMergeInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The mail store. Accounts, host auths, credentials, policies, mailboxes, messages, attachments,
 * quick responses and the feature tables live in EmailProvider.db; message bodies live in
 * EmailProviderBody.db. Paths follow the CONTENT_URIs of the EmailContent classes.
 *
 * A change made through "message" is logged for the sync adapter: the row as it was on the
 * server is kept in Message_Updates (update) or Message_Deletes (delete). "syncedMessage" is the
 * sync adapter's own way in and logs nothing.
 */
public class EmailProvider extends ContentProvider {

    public static final String DATABASE_NAME = "EmailProvider.db";
    public static final String BODY_DATABASE_NAME = "EmailProviderBody.db";

    /** Id of the account that stands for all accounts in combined views */
    public static final long COMBINED_ACCOUNT_ID = 0x10000000L;

    /**
     * Records a move of a message: table, destination mailbox id, message id, destination id.
     */
    public static final String MESSAGE_MOVE_INSERT2 = "insert into %1$s (messageKey, messageServerId,"
            + " accountKey, status, srcFolderKey, dstFolderKey, srcFolderServerId, dstFolderServerId)"
            + " select Message._id, Message.syncServerId, Message.accountKey, 0, Message.mailboxKey, %2$d,"
            + " (select serverId from Mailbox where _id=Message.mailboxKey),"
            + " (select serverId from Mailbox where _id=%4$d) from Message where Message._id=%3$s";

    /** Processing mark of a message (see MARK_MESSAGE_URI) */
    private static final int FLAG_MESSAGE_MARKED = 0x10000000;

    public static Uri MARK_MESSAGE_URI;
    public static Uri MEETING_URI;
    public static Uri CHAT_MESSAGE_NOTIFY_URI;
    public static Uri UIPROVIDER_CHAT_NOTIFIER;
    public static Uri WPS_ACCOUNT_NOTIFIER_URI;
    private static Uri UIPROVIDER_CONVERSATION_NOTIFIER;

    private static final int ACCOUNT = 0x0000;
    private static final int ACCOUNT_ID = 0x0001;
    private static final int HOSTAUTH = 0x0100;
    private static final int HOSTAUTH_ID = 0x0101;
    private static final int CREDENTIAL = 0x0200;
    private static final int CREDENTIAL_ID = 0x0201;
    private static final int POLICY = 0x0300;
    private static final int POLICY_ID = 0x0301;
    private static final int MAILBOX = 0x0400;
    private static final int MAILBOX_ID = 0x0401;
    private static final int MESSAGE = 0x0500;
    private static final int MESSAGE_ID = 0x0501;
    private static final int SYNCED_MESSAGE = 0x0502;
    private static final int SYNCED_MESSAGE_ID = 0x0503;
    private static final int MESSAGE_SELECTION = 0x0504;
    private static final int MARK_MESSAGE = 0x0505;
    private static final int UPDATED_MESSAGE = 0x0600;
    private static final int UPDATED_MESSAGE_ID = 0x0601;
    private static final int DELETED_MESSAGE = 0x0700;
    private static final int DELETED_MESSAGE_ID = 0x0701;
    private static final int ATTACHMENT = 0x0800;
    private static final int ATTACHMENT_ID = 0x0801;
    private static final int ATTACHMENTS_MESSAGE_ID = 0x0802;
    private static final int BODY = 0x0900;
    private static final int BODY_ID = 0x0901;
    private static final int QUICK_RESPONSE = 0x0A00;
    private static final int QUICK_RESPONSE_ID = 0x0A01;
    private static final int QUICK_RESPONSE_ACCOUNT_ID = 0x0A02;
    /** Plain tables: TABLE + index into TABLES, TABLE_ID the same with a row id */
    private static final int TABLE = 0x1000;
    private static final int TABLE_ID = 0x2000;
    private static final int VIEW = 0x3000;
    private static final int UI = 0x4000;
    /** The contact paths, answered by ContactDataProvider (its codes 3072 to 3085) */
    private static final int CONTACT_FIRST = 3072;
    private static final int CONTACT_LAST = 3085;

    /** path, table of the plain tables */
    private static final String[][] TABLES = {
            { "uidtimestamp", "UidTimestamp" },
            { "cloudaccount", "CloudAccount" },
            { "cloudfile", "CloudFile" },
            { "wpsaccount", "WPSAccount" },
            { "meeting", "Meeting" },
            { "archivedMessages", "ArchivedMessage" },
            { "messageExt", "MessageExt" },
            { "encrypt", "Encrypt" },
            { "bankbill", "BankBill" },
            { "invoice", "Invoice" },
            { "invoiceMailAddress", "invoiceEmailAddress" },
            { "invoiceTitle", "InvoiceTitle" },
            { "wealthmissions", "WealthMissions" },
            { "filter", "Filter" },
            { "praise", "Praise" },
            { "messageMove", "MessageMove" },
            { "messageStateChange", "MessageStateChange" },
    };

    /** path, view of the views; read-only, but for updates of messageExtView (see update) */
    private static final String[][] VIEWS = {
            { "messageExtView", "MessageExtView" },
            { "encryptView", "EncryptView" },
            { "bankBillView", "BankBillView" },
            { "invoiceDistinct", "Invoice" },
    };

    /**
     * The messages as the message paths answer them: the Message row with its MessageExt columns
     * (type, marks, reminder time, encryption, virtual mailbox, raw subject) and its BankBill
     * columns (as BankBillView reads them), which callers select, sort and read as message columns.
     */
    private static final String MESSAGE_WITH_EXT = "(select Message.*,MessageExt.messageType,"
            + "MessageExt.messageTypeDetail,MessageExt.processTime,MessageExt.encryptFlag,"
            + "MessageExt.virtualMailboxKey,MessageExt.rawSubject,IFNULL(BankBill.billFlags,0) AS billFlags,"
            + "BankBill.billParseResult,IFNULL(BankBill.billRemindTime,-1) AS billRemindTime from Message left join"
            + " MessageExt on MessageExt.messageKey=Message._id left join BankBill on"
            + " BankBill.messageKey=Message._id) as Message";

    private static UriMatcher sURIMatcher;

    private SQLiteDatabase mDatabase;

    /**
     * Builds the Uris and the matcher. Called from EmailContent.init once the authority is
     * known.
     */
    public static synchronized void init(Context context) {
        if (sURIMatcher != null) {
            return;
        }
        final String authority = EmailContent.AUTHORITY;
        MARK_MESSAGE_URI = Uri.parse(EmailContent.CONTENT_URI + "/markMessage");
        MEETING_URI = Uri.parse(EmailContent.CONTENT_URI + "/meeting");
        CHAT_MESSAGE_NOTIFY_URI = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/chat");
        UIPROVIDER_CHAT_NOTIFIER = Uri.parse("content://" + authority + "/uichatnotifier");
        WPS_ACCOUNT_NOTIFIER_URI = Uri.parse(EmailContent.CONTENT_NOTIFIER_URI + "/wpsaccount");
        UIPROVIDER_CONVERSATION_NOTIFIER = Uri.parse("content://" + authority + "/uimessages");

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "account", ACCOUNT);
        matcher.addURI(authority, "account/#", ACCOUNT_ID);
        matcher.addURI(authority, "hostauth", HOSTAUTH);
        matcher.addURI(authority, "hostauth/#", HOSTAUTH_ID);
        matcher.addURI(authority, "credential", CREDENTIAL);
        matcher.addURI(authority, "credential/#", CREDENTIAL_ID);
        matcher.addURI(authority, "policy", POLICY);
        matcher.addURI(authority, "policy/#", POLICY_ID);
        matcher.addURI(authority, "mailbox", MAILBOX);
        matcher.addURI(authority, "mailbox/#", MAILBOX_ID);
        matcher.addURI(authority, "message", MESSAGE);
        matcher.addURI(authority, "message/#", MESSAGE_ID);
        matcher.addURI(authority, "syncedMessage", SYNCED_MESSAGE);
        matcher.addURI(authority, "syncedMessage/#", SYNCED_MESSAGE_ID);
        matcher.addURI(authority, "messageBySelection", MESSAGE_SELECTION);
        matcher.addURI(authority, "markMessage", MARK_MESSAGE);
        matcher.addURI(authority, "updatedMessage", UPDATED_MESSAGE);
        matcher.addURI(authority, "updatedMessage/#", UPDATED_MESSAGE_ID);
        matcher.addURI(authority, "deletedMessage", DELETED_MESSAGE);
        matcher.addURI(authority, "deletedMessage/#", DELETED_MESSAGE_ID);
        matcher.addURI(authority, "attachment", ATTACHMENT);
        matcher.addURI(authority, "attachment/#", ATTACHMENT_ID);
        matcher.addURI(authority, "attachment/message/#", ATTACHMENTS_MESSAGE_ID);
        // Any other id (as -1, "none") is looked up too and matches no row.
        matcher.addURI(authority, "attachment/*", ATTACHMENT_ID);
        matcher.addURI(authority, "body", BODY);
        matcher.addURI(authority, "body/#", BODY_ID);
        matcher.addURI(authority, "quickresponse", QUICK_RESPONSE);
        matcher.addURI(authority, "quickresponse/#", QUICK_RESPONSE_ID);
        matcher.addURI(authority, "quickresponse/account/#", QUICK_RESPONSE_ACCOUNT_ID);
        for (int i = 0; i < TABLES.length; i++) {
            matcher.addURI(authority, TABLES[i][0], TABLE + i);
            matcher.addURI(authority, TABLES[i][0] + "/#", TABLE_ID + i);
        }
        for (int i = 0; i < VIEWS.length; i++) {
            matcher.addURI(authority, VIEWS[i][0], VIEW + i);
        }
        for (int i = 0; i < UiQueries.PATHS.length; i++) {
            matcher.addURI(authority, UiQueries.PATHS[i] + "/#", UI + i);
            matcher.addURI(authority, UiQueries.PATHS[i], UI + i);
        }
        ContactDataProvider.initUris(matcher);
        sURIMatcher = matcher;
    }

    /**
     * content://AUTHORITY/type/id, e.g. uiUri("uifolder", 5). The ui* paths answer with the
     * columns the UI asks for (see UiQueries).
     */
    public static Uri uiUri(String type, long id) {
        return Uri.parse("content://" + EmailContent.AUTHORITY + "/" + type + "/" + id);
    }

    /**
     * The id of the virtual mailbox of the given type across an account (or, with
     * COMBINED_ACCOUNT_ID, across all accounts).
     */
    public static long getVirtualMailboxId(long accountId, int type) {
        return (accountId << 32) + type;
    }

    public static boolean isVirtualMailbox(long mailboxId) {
        return mailboxId >= 0x100000000L;
    }

    /**
     * Observers of this Uri hear of every change of a conversation list.
     */
    public static Uri getUiProviderConversationNotifier() {
        return UIPROVIDER_CONVERSATION_NOTIFIER;
    }

    /**
     * The messages of the account that belong to one chat (the same raw subject), oldest first,
     * with the columns of UIProvider.MESSAGE_PROJECTION.
     */
    public static Cursor getMergedItemCursorsByMessageIdFromOneAccount(
            com.velberia.mail.providers.Folder folder, String rawSubject, long mailboxKey,
            long accountKey) {
        return EmailApplication.getInstance().getContentResolver().query(
                uiUri("chat", accountKey), com.velberia.mail.providers.UIProvider.MESSAGE_PROJECTION,
                "M.rawSubject=?", new String[] { rawSubject == null ? "" : rawSubject },
                "M.timeStamp");
    }

    /**
     * An unsaved store attachment of the account, made from an attachment of the UI (one the
     * user picked or a file the app made). cachedUri, when given, is where its content is kept
     * and becomes its content uri.
     */
    public static EmailContent.Attachment convertUiAttachmentToAttachment(
            com.velberia.mail.providers.Attachment uiAttachment, String cachedUri, long accountKey) {
        final EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.fileName = uiAttachment.getName();
        attachment.mimeType = uiAttachment.getContentType();
        attachment.size = uiAttachment.size;
        attachment.contentId = uiAttachment.contentId;
        attachment.location = uiAttachment.location;
        attachment.flags = uiAttachment.flags;
        attachment.accountKey = accountKey;
        if (cachedUri != null) {
            attachment.setContentUri(cachedUri);
            attachment.setCachedFile(cachedUri);
        } else if (uiAttachment.contentUri != null) {
            attachment.setContentUri(uiAttachment.contentUri.toString());
        }
        return attachment;
    }

    @Override
    public boolean onCreate() {
        EmailContent.init(getContext());
        return true;
    }

    /**
     * The main database, with the body database attached as BodyDatabase: bodies are read and
     * written as BodyDatabase.Body over the same connection.
     */
    synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            final Context context = getContext();
            final SQLiteDatabase bodyDb = new EmailDatabaseSchema.BodyDatabaseHelper(context,
                    BODY_DATABASE_NAME).getWritableDatabase();
            final String bodyPath = bodyDb.getPath();
            bodyDb.close();
            final SQLiteDatabase db = new EmailDatabaseSchema.MessageDatabaseHelper(context,
                    DATABASE_NAME).getWritableDatabase();
            db.execSQL("attach database ? as BodyDatabase", new Object[] { bodyPath });
            mDatabase = db;
        }
        return mDatabase;
    }

    private static boolean isContact(int match) {
        return match >= CONTACT_FIRST && match <= CONTACT_LAST;
    }

    private ContactDataProvider contacts() {
        return new ContactDataProvider(getContext(), getDatabase());
    }

    private static int match(Uri uri) {
        final int match = sURIMatcher == null ? UriMatcher.NO_MATCH : sURIMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /**
     * The table of a match; null for the ui paths.
     */
    private static String tableOf(int match) {
        switch (match) {
            case ACCOUNT: case ACCOUNT_ID: return "Account";
            case HOSTAUTH: case HOSTAUTH_ID: return "HostAuth";
            case CREDENTIAL: case CREDENTIAL_ID: return "Credential";
            case POLICY: case POLICY_ID: return "Policy";
            case MAILBOX: case MAILBOX_ID: return "Mailbox";
            case MESSAGE: case MESSAGE_ID: case SYNCED_MESSAGE: case SYNCED_MESSAGE_ID:
            case MESSAGE_SELECTION: case MARK_MESSAGE:
                return "Message";
            case UPDATED_MESSAGE: case UPDATED_MESSAGE_ID: return "Message_Updates";
            case DELETED_MESSAGE: case DELETED_MESSAGE_ID: return "Message_Deletes";
            case ATTACHMENT: case ATTACHMENT_ID: case ATTACHMENTS_MESSAGE_ID: return "Attachment";
            case BODY: case BODY_ID: return "BodyDatabase.Body";
            case QUICK_RESPONSE: case QUICK_RESPONSE_ID: case QUICK_RESPONSE_ACCOUNT_ID:
                return "QuickResponse";
        }
        if (match >= UI) {
            return null;
        }
        if (match >= VIEW) {
            return VIEWS[match - VIEW][1];
        }
        if (match >= TABLE_ID) {
            return TABLES[match - TABLE_ID][1];
        }
        return TABLES[match - TABLE][1];
    }

    private static boolean hasId(Uri uri, int match) {
        switch (match) {
            case ACCOUNT_ID: case HOSTAUTH_ID: case CREDENTIAL_ID: case POLICY_ID: case MAILBOX_ID:
            case MESSAGE_ID: case SYNCED_MESSAGE_ID: case UPDATED_MESSAGE_ID:
            case DELETED_MESSAGE_ID: case ATTACHMENT_ID: case BODY_ID: case QUICK_RESPONSE_ID:
                return true;
        }
        return match >= TABLE_ID && match < VIEW;
    }

    /**
     * The selection narrowed to the row or owner the Uri names.
     */
    private static String whereWith(String column, String id, String selection) {
        String where;
        try {
            where = column + "=" + Long.parseLong(id);
        } catch (NumberFormatException e) {
            // Not a row id: matches no row.
            where = "0";
        }
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private static String selectionOf(Uri uri, int match, String selection) {
        final String ids = match == MESSAGE_ID || match == SYNCED_MESSAGE_ID ? uri.getQueryParameter("ids") : null;
        if (!TextUtils.isEmpty(ids)) {
            // "ids" (comma separated, the path's id among them) names every message taken.
            final StringBuilder where = new StringBuilder("_id in (");
            for (String one : ids.split(",")) {
                where.append(Long.parseLong(one.trim())).append(',');
            }
            where.setCharAt(where.length() - 1, ')');
            return TextUtils.isEmpty(selection) ? where.toString() : where + " AND (" + selection + ")";
        }
        if (hasId(uri, match)) {
            return whereWith("_id", uri.getLastPathSegment(), selection);
        }
        if (match == ATTACHMENTS_MESSAGE_ID) {
            return whereWith("messageKey", uri.getLastPathSegment(), selection);
        }
        if (match == QUICK_RESPONSE_ACCOUNT_ID) {
            return whereWith("accountKey", uri.getLastPathSegment(), selection);
        }
        return selection;
    }

    private SQLiteDatabase databaseOf(int match) {
        return getDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final int match = match(uri);
        if (isContact(match)) {
            return contacts().query2(uri, projection, selection, selectionArgs, sortOrder);
        }
        if (match >= UI) {
            final Cursor c = new UiQueries(getContext(), getDatabase())
                    .query(UiQueries.PATHS[match - UI], uri, projection, selection, selectionArgs, sortOrder);
            if (c != null) {
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return c;
        }
        final String table = "Message".equals(tableOf(match)) ? MESSAGE_WITH_EXT : tableOf(match);
        String groupBy = null;
        if (match == VIEW + 3) {
            // invoiceDistinct: one row per invoice, however many mails carry it
            groupBy = "code,number";
        }
        // The selection goes in as given (callers end some with "GROUP BY ...").
        final Cursor c = databaseOf(match).query(table, projection,
                selectionOf(uri, match, selection), selectionArgs, groupBy, null, sortOrder,
                uri.getQueryParameter(EmailContent.PARAMETER_LIMIT));
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        final int match = match(uri);
        return (hasId(uri, match) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + "email-" + uri.getPathSegments().get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = match(uri);
        if (isContact(match)) {
            return contacts().insert(uri, values);
        }
        if (match >= VIEW) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        final String table = tableOf(match);
        final ContentValues cv = new ContentValues(values);
        if (match == QUICK_RESPONSE_ACCOUNT_ID) {
            cv.put("accountKey", Long.parseLong(uri.getLastPathSegment()));
        } else if (match == ATTACHMENTS_MESSAGE_ID) {
            cv.put("messageKey", Long.parseLong(uri.getLastPathSegment()));
        } else if ("Mailbox".equals(table) && !cv.containsKey("unreadCount")) {
            // The unread triggers add to it, so it starts at 0 rather than NULL.
            cv.put("unreadCount", 0);
        }
        final SQLiteDatabase db = databaseOf(match);
        final long id;
        if ("Message".equals(table)) {
            db.beginTransaction();
            try {
                id = db.insertOrThrow(table, null, cv);
                // Every message has its extension row; later writes update it.
                final ContentValues ext = new ContentValues(2);
                ext.put("messageKey", id);
                // The subject without its reply and forward prefixes: the thread (chat) it belongs to.
                ext.put("rawSubject", SubjectMergeInfo.findRawSubject(cv.getAsString("subject")));
                db.insert("MessageExt", null, ext);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            id = db.insertOrThrow(table, null, cv);
        }
        notifyChanged(match, table);
        return ContentUris.withAppendedId(baseUriOf(uri, match), id);
    }

    /**
     * The Uri a new row id is appended to: the table's own path.
     */
    private static Uri baseUriOf(Uri uri, int match) {
        if (match == QUICK_RESPONSE_ACCOUNT_ID) {
            return Uri.parse(EmailContent.CONTENT_URI + "/quickresponse");
        }
        if (match == ATTACHMENTS_MESSAGE_ID) {
            return Uri.parse(EmailContent.CONTENT_URI + "/attachment");
        }
        if (hasId(uri, match)) {
            return Uri.parse(EmailContent.CONTENT_URI + "/" + uri.getPathSegments().get(0));
        }
        return uri.buildUpon().clearQuery().build();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = match(uri);
        if (isContact(match)) {
            return contacts().update(uri, values, selection, selectionArgs);
        }
        if (match >= UI) {
            final int count = new UiQueries(getContext(), getDatabase())
                    .update(UiQueries.PATHS[match - UI], uri, values);
            notifyChanged(MESSAGE, "Message");
            return count;
        }
        // Of the views, messageExtView (VIEW + 0) takes updates: its rows are messages.
        if (match > VIEW) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        final String table = match == VIEW ? "Message" : tableOf(match);
        final SQLiteDatabase db = databaseOf(match);
        final int count;
        if (match == MARK_MESSAGE) {
            // The message whose _id the values carry gets the processing mark.
            final Long id = values.getAsLong("_id");
            if (id == null) {
                return 0;
            }
            db.execSQL("update Message set flags=flags|" + FLAG_MESSAGE_MARKED + " where _id=?",
                    new Object[] { id });
            count = 1;
        } else if (match == MESSAGE || match == MESSAGE_ID || match == SYNCED_MESSAGE
                || match == SYNCED_MESSAGE_ID || match == VIEW) {
            db.beginTransaction();
            try {
                // The selection may name MessageExt's columns: the rows are picked first.
                final String ids = TextUtils.join(",",
                        messageIds(db, selectionOf(uri, match, selection), selectionArgs));
                final String where = "_id in (" + ids + ")";
                if (match == MESSAGE || match == MESSAGE_ID) {
                    // Keep the row as the server knows it, once, for the sync adapter.
                    db.execSQL("insert or ignore into Message_Updates select * from Message where "
                            + "syncServerId is not null and " + where);
                }
                // The message's type and marks live in its MessageExt row, its bill columns in
                // its BankBill row (made when it has none).
                final ContentValues ext = new ContentValues();
                final ContentValues bill = new ContentValues();
                final ContentValues rest = new ContentValues(values);
                for (String column : new String[] {"messageType", "messageTypeDetail", "processTime",
                        "encryptFlag", "virtualMailboxKey", "rawSubject", "billFlags",
                        "billParseResult", "billRemindTime"}) {
                    if (rest.containsKey(column)) {
                        (column.startsWith("bill") ? bill : ext).put(column, rest.getAsString(column));
                        rest.remove(column);
                    }
                }
                final int extCount = ext.size() == 0 ? 0 : db.update("MessageExt", ext,
                        "messageKey in (" + ids + ")", null);
                if (bill.size() > 0) {
                    db.execSQL("insert or ignore into BankBill (messageKey) select _id from Message where " + where);
                }
                final int billCount = bill.size() == 0 ? 0 : db.update("BankBill", bill,
                        "messageKey in (" + ids + ")", null);
                count = rest.size() == 0 ? Math.max(extCount, billCount) : db.update(table, rest, where, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (values.containsKey("processTime")) {
                // A reminder set, changed or put off: Transferservice has the next alarm set.
                EventBusHelper.post(new EventBase(10002));
            }
        } else {
            count = db.update(table, values, selectionOf(uri, match, selection), selectionArgs);
            if (match == MAILBOX_ID && count > 0) {
                MailboxCache.updateMailboxes(
                        java.util.Collections.singleton(Long.parseLong(uri.getLastPathSegment())), values);
                // The folder's loader (the list's folder and its sync state) watches the folder's
                // own uri: Robolectric tells an observer of changes to its uri and those below it,
                // not of a change told only to the "uifolder" uri above it.
                getContext().getContentResolver().notifyChange(uiUri("uifolder", Long.parseLong(uri.getLastPathSegment())), null);
            }
            if (match == ATTACHMENT_ID && count > 0) {
                // The message's attachment list (the read view's rows) is told by its own uri.
                getContext().getContentResolver().notifyChange(uiUri("uiattachments", DatabaseUtils.longForQuery(db,
                        "select messageKey from Attachment where _id=?", new String[] { uri.getLastPathSegment() })), null);
            }
        }
        if (count > 0) {
            notifyChanged(match, table);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = match(uri);
        if (isContact(match)) {
            return contacts().delete(uri, selection, selectionArgs);
        }
        if (match >= UI) {
            final int count = new UiQueries(getContext(), getDatabase())
                    .delete(UiQueries.PATHS[match - UI], uri);
            notifyChanged(ACCOUNT, "Account");
            return count;
        }
        if (match >= VIEW) {
            throw new IllegalArgumentException("Cannot delete from " + uri);
        }
        final String table = tableOf(match);
        final SQLiteDatabase db = databaseOf(match);
        final String where = selectionOf(uri, match, selection);
        final int count;
        if ("Message".equals(table)) {
            count = deleteMessages(db, where, selectionArgs, match == MESSAGE || match == MESSAGE_ID);
        } else if ("Account".equals(table) || "Mailbox".equals(table)) {
            // The triggers take the mailboxes and messages with them; their bodies are in the
            // other database.
            final String messages = "Account".equals(table)
                    ? "accountKey in (select _id from Account where " + where + ")"
                    : "mailboxKey in (select _id from Mailbox where " + where + ")";
            final ArrayList<Long> ids = messageIds(db, TextUtils.isEmpty(where) ? null : messages,
                    selectionArgs);
            count = db.delete(table, where, selectionArgs);
            deleteBodies(ids);
            if (match == ACCOUNT_ID) {
                MailboxCache.invalidateByAccount(Long.parseLong(uri.getLastPathSegment()));
            } else if (match == MAILBOX_ID) {
                MailboxCache.invalidate(Long.parseLong(uri.getLastPathSegment()));
            }
        } else {
            count = db.delete(table, where, selectionArgs);
        }
        if (count > 0) {
            notifyChanged(match, table);
        }
        return count;
    }

    private static ArrayList<Long> messageIds(SQLiteDatabase db, String where, String[] args) {
        final ArrayList<Long> ids = new ArrayList<Long>();
        final Cursor c = db.query(MESSAGE_WITH_EXT, new String[] { "_id" }, where, args, null, null,
                null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private void deleteBodies(ArrayList<Long> messageIds) {
        if (messageIds.isEmpty()) {
            return;
        }
        final SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Long id : messageIds) {
                db.delete("BodyDatabase.Body", "messageKey=?", new String[] { String.valueOf(id) });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * With tracking, a message the server knows is kept in Message_Deletes so the sync adapter
     * can delete it there too.
     */
    private int deleteMessages(SQLiteDatabase db, String where, String[] args, boolean track) {
        final ArrayList<Long> ids = messageIds(db, where, args);
        int count = 0;
        db.beginTransaction();
        try {
            for (Long id : ids) {
                final String[] idArg = { String.valueOf(id) };
                if (track) {
                    db.execSQL("insert or replace into Message_Deletes select * from"
                            + " (select * from Message_Updates where _id=? union all"
                            + " select * from Message where _id=? and syncServerId is not null) limit 1",
                            new Object[] { id, id });
                }
                db.delete("Message_Updates", "_id=?", idArg);
                count += db.delete("Message", "_id=?", idArg);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        deleteBodies(ids);
        return count;
    }

    /**
     * The compose screen's send and save ("send_message", "save_message"; arg is the account's ui
     * uri, extras the message's MessageModification values): the message goes to the account's
     * Outbox, whose sync is then asked, or to its Drafts, with its attachments; a draft it came from
     * is removed. Answers the new message's uri as "messageUri".
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        final boolean send = "send_message".equals(method);
        if ((!send && !"save_message".equals(method)) || arg == null || extras == null) {
            return null;
        }
        final Context context = getContext();
        final Account account = Account.restoreAccountWithId(context,
                Long.parseLong(Uri.parse(arg).getLastPathSegment()));
        if (account == null) {
            return null;
        }
        final int type = send ? Mailbox.TYPE_OUTBOX : Mailbox.TYPE_DRAFTS;
        long mailboxId = Mailbox.findMailboxOfType(context, account.mId, type);
        if (mailboxId == Mailbox.NO_MAILBOX) {
            final Mailbox mailbox = Mailbox.newSystemMailbox(context, account.mId, type);
            mailbox.save(context);
            mailboxId = mailbox.mId;
        }
        final EmailContent.MessageBody message = new EmailContent.MessageBody();
        message.accountKey = account.mId;
        message.mailboxKey = mailboxId;
        final String from = extras.getString("customFrom");
        message.fromList = TextUtils.isEmpty(from) ? account.mEmailAddress : from;
        message.toList = extras.getString("toAddresses");
        message.ccList = extras.getString("ccAddresses");
        message.bccList = extras.getString("bccAddresses");
        message.subject = extras.getString("subject");
        message.htmlContent = extras.getString("bodyHtml");
        message.textContent = extras.getString("bodyText");
        message.timeStamp = System.currentTimeMillis();
        message.flagRead = true;
        message.flagSeen = true;
        message.flagLoaded = 1;
        // The mail replied to or forwarded: attachments not downloaded yet are fetched from it.
        final String ref = extras.getString("refMessageId");
        if (!TextUtils.isEmpty(ref)) {
            message.sourceMessageKey = ContentUris.parseId(Uri.parse(ref));
        }
        final String attachments = extras.getString("attachments");
        if (!TextUtils.isEmpty(attachments)) {
            message.attachments = new ArrayList<EmailContent.Attachment>();
            for (com.velberia.mail.providers.Attachment ui
                    : com.velberia.mail.providers.Attachment.fromJSONArray(attachments)) {
                final EmailContent.Attachment attachment = new EmailContent.Attachment();
                attachment.accountKey = account.mId;
                attachment.fileName = ui.getName();
                attachment.mimeType = ui.getContentType();
                attachment.size = ui.size;
                attachment.contentUri = ui.contentUri == null ? null : ui.contentUri.toString();
                attachment.contentId = ui.contentId;
                attachment.location = ui.location;
                attachment.flags = ui.flags;
                message.attachments.add(attachment);
            }
            message.flagAttachment = !message.attachments.isEmpty();
        }
        final Uri uri = message.save(context);
        final long draftId = extras.getLong("_id", -1L);
        if (draftId > 0) {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(EmailContent.MessageBody.MESSAGE_URI, draftId), null, null);
        }
        if (send) {
            ContentResolver.requestSync(new android.accounts.Account(account.mEmailAddress,
                    MailServiceHelper.getProtocolInfo(context, account.getProtocol(context)).accountType),
                    EmailContent.AUTHORITY, Mailbox.createSyncBundle(mailboxId));
        }
        final Bundle result = new Bundle();
        result.putParcelable("messageUri", uri);
        return result;
    }

    /**
     * All rows go in one transaction of the main database; a failed operation rolls back the
     * batch.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tells the observers of the table's Uri, of the notifier Uri of messages, and of the ui
     * Uris that show the changed rows.
     */
    private void notifyChanged(int match, String table) {
        final ContentResolver resolver = getContext().getContentResolver();
        final String base = "content://" + EmailContent.AUTHORITY + "/";
        if (table == null) {
            return;
        }
        switch (table) {
            case "Message":
            case "Message_Updates":
            case "Message_Deletes":
            case "BodyDatabase.Body":
            case "MessageExt":
                resolver.notifyChange(Uri.parse(base + "message"), null);
                resolver.notifyChange(Uri.parse(base + "syncedMessage"), null);
                resolver.notifyChange(EmailContent.MessageBody.MESSAGE_NOTIFIER_URI, null);
                resolver.notifyChange(UIPROVIDER_CONVERSATION_NOTIFIER, null);
                resolver.notifyChange(Uri.parse(base + "uimessage"), null);
                resolver.notifyChange(Uri.parse(base + "uifolder"), null);
                resolver.notifyChange(Uri.parse(base + "uifolders"), null);
                break;
            case "Mailbox":
                resolver.notifyChange(Uri.parse(base + "mailbox"), null);
                resolver.notifyChange(Uri.parse(base + "uifolder"), null);
                resolver.notifyChange(Uri.parse(base + "uifolders"), null);
                break;
            case "Account":
            case "HostAuth":
                resolver.notifyChange(Uri.parse(base + "account"), null);
                resolver.notifyChange(Uri.parse(base + "uiaccount"), null);
                resolver.notifyChange(Uri.parse(base + "uiaccts"), null);
                break;
            case "Attachment":
                resolver.notifyChange(Uri.parse(base + "attachment"), null);
                resolver.notifyChange(Uri.parse(base + "uiattachment"), null);
                resolver.notifyChange(Uri.parse(base + "uiattachments"), null);
                break;
            case "WPSAccount":
                resolver.notifyChange(WPS_ACCOUNT_NOTIFIER_URI, null);
                break;
            default:
                resolver.notifyChange(Uri.parse(base + tableOfPath(table)), null);
                break;
        }
    }

    private static String tableOfPath(String table) {
        for (String[] t : TABLES) {
            if (t[1].equals(table)) {
                return t[0];
            }
        }
        return table.toLowerCase(Locale.US);
    }
}
