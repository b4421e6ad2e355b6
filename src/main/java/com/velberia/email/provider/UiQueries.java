package com.velberia.email.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxCache;
import com.velberia.email.R;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.service.ImapService;
import com.velberia.email.service.MailServiceCallback;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ui* paths of EmailProvider. Each answers with the columns the caller asks for, by the
 * names of UIProvider's column constants; a column not known here reads as NULL.
 *
 * Folder ids from 2^32 up are virtual mailboxes: (accountId << 32) + type, the mail of one
 * mailbox type of an account, or of all accounts with EmailProvider.COMBINED_ACCOUNT_ID.
 */
final class UiQueries {
    static final String[] PATHS = {
            "uiaccts", "uiaccount", "uifolders", "uifolder", "uimessages", "uimessage",
            "uiattachments", "uiattachment", "uirefresh", "uisearch", "uimessagessearch", "chat"
    };

    /** The mailbox types the combined account shows, in this order. */
    private static final int[] COMBINED_TYPES = {
            Mailbox.TYPE_INBOX, Mailbox.TYPE_DRAFTS, Mailbox.TYPE_OUTBOX, Mailbox.TYPE_SENT,
            Mailbox.TYPE_TRASH, Mailbox.TYPE_JUNK
    };

    /** Type of the to-do folder, a virtual folder of the combined account (its mails carry a reminder). */
    static final int TYPE_TODO = 9;

    /** serverId of an account's search folder */
    static final String SEARCH_MAILBOX_SERVER_ID = "__search_mailbox__";

    private final Context mContext;
    private final SQLiteDatabase mDb;
    private final String mBase;

    UiQueries(Context context, SQLiteDatabase db) {
        mContext = context;
        mDb = db;
        mBase = "content://" + EmailContent.AUTHORITY + "/";
    }

    private String uri(String type, String idExpression) {
        return DatabaseUtils.sqlEscapeString(mBase + type + "/") + " || " + idExpression;
    }

    /**
     * Expressions of the account columns, over Account joined to its receive HostAuth.
     */
    private HashMap<String, String> accountColumns() {
        final HashMap<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.AccountColumns._ID, "Account._id");
        m.put(UIProvider.AccountColumns.NAME, "Account.displayName");
        m.put(UIProvider.AccountColumns.EMAIL_ADDRESS, "Account.emailAddress");
        m.put(UIProvider.AccountColumns.SENDER_NAME, "Account.senderName");
        m.put(UIProvider.AccountColumns.TYPE, "case HostAuth.protocol when 'eas' then "
                + DatabaseUtils.sqlEscapeString(mContext.getString(R.string.account_manager_type_exchange))
                + " when 'pop3' then "
                + DatabaseUtils.sqlEscapeString(mContext.getString(R.string.account_manager_type_pop3))
                + " else "
                + DatabaseUtils.sqlEscapeString(mContext.getString(R.string.account_manager_type_legacy_imap))
                + " end");
        m.put(UIProvider.AccountColumns.PROTOCOL, "HostAuth.protocol");
        m.put(UIProvider.AccountColumns.URI, uri("uiaccount", "Account._id"));
        // What an account can do, as its service tells it (ImapService's binder for IMAP).
        m.put(UIProvider.AccountColumns.CAPABILITIES, "case HostAuth.protocol when 'imap' then "
                + ((MailServiceCallback) new ImapService().onBind(null)).getCapabilities(null) + " else 0 end");
        m.put(UIProvider.AccountColumns.FLAGS, "Account.flags");
        m.put(UIProvider.AccountColumns.SYNC_STATUS, "0");
        m.put(UIProvider.AccountColumns.SYNC_LOOKBACK, "Account.syncLookback");
        m.put(UIProvider.AccountColumns.UUID, "Account.compatibilityUuid");
        m.put(UIProvider.AccountColumns.FOLDER_LIST_URI, uri("uifolders", "Account._id"));
        m.put(UIProvider.AccountColumns.FULL_FOLDER_LIST_URI, uri("uifolders", "Account._id"));
        final String inbox = "(select _id from Mailbox where accountKey=Account._id and type="
                + Mailbox.TYPE_INBOX + " order by _id limit 1)";
        m.put(UIProvider.AccountColumns.DEFAULT_INBOX_URI, uri("uifolder", inbox));
        m.put(UIProvider.AccountColumns.SettingsColumns.DEFAULT_INBOX, uri("uifolder", inbox));
        m.put(UIProvider.AccountColumns.SettingsColumns.SIGNATURE, "Account.signature");
        return m;
    }

    /**
     * Expressions of the folder columns over Mailbox.
     */
    private HashMap<String, String> folderColumns() {
        final HashMap<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.FolderColumns._ID, "Mailbox._id");
        m.put(UIProvider.FolderColumns.PERSISTENT_ID, "Mailbox.serverId");
        m.put(UIProvider.FolderColumns.URI, uri("uifolder", "Mailbox._id"));
        m.put(UIProvider.FolderColumns.NAME, "Mailbox.displayName");
        m.put(UIProvider.FolderColumns.HAS_CHILDREN, "(Mailbox.flags&" + Mailbox.FLAG_HAS_CHILDREN + ")!=0");
        m.put(UIProvider.FolderColumns.CAPABILITIES, "case when Mailbox.type in ("
                + Mailbox.TYPE_DRAFTS + "," + Mailbox.TYPE_OUTBOX + ") then "
                + UIProvider.FolderCapabilities.CAN_HOLD_MAIL + " when Mailbox.type=" + Mailbox.TYPE_LOCAL
                + " then " + (UIProvider.FolderCapabilities.CAN_HOLD_MAIL
                        | UIProvider.FolderCapabilities.CAN_ACCEPT_MOVED_MESSAGES) + " else "
                + (UIProvider.FolderCapabilities.SYNCABLE | UIProvider.FolderCapabilities.CAN_HOLD_MAIL
                        | UIProvider.FolderCapabilities.CAN_ACCEPT_MOVED_MESSAGES | UIProvider.FolderCapabilities.ALLOWS_MOVE_OUT)
                + " end|case when Mailbox.type in (" + Mailbox.TYPE_INBOX + "," + Mailbox.TYPE_MAIL + ") then "
                + UIProvider.FolderCapabilities.SUPPORTS_ALARM + " else 0 end");
        m.put(UIProvider.FolderColumns.SYNC_WINDOW, "Mailbox.syncLookback");
        m.put(UIProvider.FolderColumns.CONVERSATION_LIST_URI, uri("uimessages", "Mailbox._id"));
        m.put(UIProvider.FolderColumns.UNSEEN_COUNT,
                "(select count(*) from Message where mailboxKey=Mailbox._id and flagSeen=0)");
        m.put(UIProvider.FolderColumns.UNREAD_COUNT, "Mailbox.unreadCount");
        m.put(UIProvider.FolderColumns.TOTAL_COUNT, "Mailbox.messageCount");
        m.put(UIProvider.FolderColumns.REFRESH_URI, uri("uirefresh", "Mailbox._id"));
        m.put(UIProvider.FolderColumns.SYNC_STATUS, "Mailbox.uiSyncStatus");
        m.put(UIProvider.FolderColumns.LAST_SYNC_RESULT, "Mailbox.uiLastSyncResult");
        // Local folders, and every mail folder of a POP3 account, stay on the device.
        m.put(UIProvider.FolderColumns.TYPE, "(" + folderTypeOf("Mailbox.type") + ")|case when Mailbox.type="
                + Mailbox.TYPE_LOCAL + " or Mailbox.type=" + Mailbox.TYPE_MAIL + " and (select protocol"
                + " from HostAuth where _id=(select hostAuthKeyRecv from Account where"
                + " _id=Mailbox.accountKey))='pop3' then " + UIProvider.FolderType.LOCAL + " else 0 end");
        m.put(UIProvider.FolderColumns.HIERARCHICAL_DESC, "Mailbox.hierarchicalName");
        m.put(UIProvider.FolderColumns.LAST_MESSAGE_TIMESTAMP,
                "(select max(timeStamp) from Message where mailboxKey=Mailbox._id)");
        m.put(UIProvider.FolderColumns.PARENT_URI, "case when Mailbox.parentKey>0 then "
                + uri("uifolder", "Mailbox.parentKey") + " end");
        m.put(UIProvider.FolderColumns.PENDING_COUNT, "case when Mailbox.type=" + Mailbox.TYPE_OUTBOX
                + " then Mailbox.messageCount else 0 end");
        m.put(UIProvider.FolderColumns.ACCOUNT_KEY, "Mailbox.accountKey");
        m.put(UIProvider.FolderColumns.FLAGS, "Mailbox.flags");
        m.put(UIProvider.FolderColumns.VISIBLE, "Mailbox.flagVisible");
        return m;
    }

    private static String folderTypeOf(String mailboxType) {
        return "case " + mailboxType
                + " when " + Mailbox.TYPE_INBOX + " then " + UIProvider.FolderType.INBOX
                + " when " + Mailbox.TYPE_DRAFTS + " then " + UIProvider.FolderType.DRAFT
                + " when " + Mailbox.TYPE_OUTBOX + " then " + UIProvider.FolderType.OUTBOX
                + " when " + Mailbox.TYPE_SENT + " then " + UIProvider.FolderType.SENT
                + " when " + Mailbox.TYPE_TRASH + " then " + UIProvider.FolderType.TRASH
                + " when " + Mailbox.TYPE_JUNK + " then " + UIProvider.FolderType.SPAM
                + " when " + Mailbox.TYPE_SEARCH + " then " + UIProvider.FolderType.SEARCH
                + " when " + TYPE_TODO + " then " + UIProvider.FolderType.TODO
                + " else " + UIProvider.FolderType.DEFAULT + " end";
    }

    /**
     * Expressions of the conversation and message columns over MessageExtView (aliased M).
     */
    private HashMap<String, String> messageColumns() {
        final HashMap<String, String> m = new HashMap<String, String>();
        final String[] same = {
                "_id", "subject", "rawSubject", "snippet", "flagAttachment", "flagRead", "flagSeen",
                "flagFavorite", "flagLoaded", "flags", "accountKey", "mailboxKey", "fromList",
                "toList", "ccList", "bccList", "replyToList", "fromAddress", "displayName",
                "syncServerId", "mailHashkey", "turncated", "threadTopic", "messageType",
                "encryptFlag", "processTime", "messageSize"
        };
        for (String column : same) {
            m.put(column, "M." + column);
        }
        m.put(UIProvider.ConversationColumns.URI, uri("uimessage", "M._id"));
        m.put(UIProvider.ConversationColumns.MESSAGE_LIST_URI, uri("uimessage", "M._id"));
        m.put(UIProvider.ConversationColumns.ACCOUNT_URI, uri("uiaccount", "M.accountKey"));
        m.put(UIProvider.ConversationColumns.DATE, "M.timeStamp");
        m.put(UIProvider.ConversationColumns.ALARM_TIME, "ifnull(M.processTime,-1)");
        // An Outbox mail's send try count (MailSendFailHandler.getTryTimes keeps it in syncServerId).
        m.put(UIProvider.ConversationColumns.ERROR_REASON, "M.syncServerId");
        // A row stands for its thread: the mails of the folder with its raw subject.
        m.put(UIProvider.ConversationColumns.NUM_MESSAGES, "(select count(*) from MessageExtView T where"
                + " T.rawSubject=M.rawSubject and T.accountKey=M.accountKey and T.mailboxKey=M.mailboxKey)");
        m.put(UIProvider.ConversationColumns.ACCOUNT_EMAIL,
                "(select emailAddress from Account where _id=M.accountKey)");
        m.put(UIProvider.MessageColumns.URI, uri("uimessage", "M._id"));
        m.put(UIProvider.MessageColumns.ATTACHMENT_LIST_URI, uri("uiattachments", "M._id"));
        // The attachments as Attachment.fromJSONArray reads them (json_patch leaves out null values).
        m.put(UIProvider.MessageColumns.ATTACHMENTS, "(select json_group_array(json_patch('{}', json_object("
                + "'fileName', A.fileName, 'size', A.size, 'uri', " + uri("uiattachment", "A._id")
                + ", 'mimeType', A.mimeType, 'uiState', A.uiState, 'uiDestination', A.uiDestination,"
                + " 'uiDownloadedSize', A.uiDownloadedSize, 'contentUri', A.contentUri, 'contentId', A.contentId,"
                + " 'location', A.location, 'flags', A.flags, 'expiredDate', A.expiredDate)))"
                + " from Attachment A where A.messageKey=M._id)");
        m.put(UIProvider.MessageColumns.DOWNLOAD_STATE, "M.flagLoaded");
        m.put(UIProvider.MessageColumns.BODY_HTML,
                "(select htmlContent from BodyDatabase.Body where messageKey=M._id)");
        m.put(UIProvider.MessageColumns.BODY_TEXT,
                "(select textContent from BodyDatabase.Body where messageKey=M._id)");
        m.put(UIProvider.MessageColumns.QUOTED_TEXT_OFFSET,
                "(select quotedTextStartPos from BodyDatabase.Body where messageKey=M._id)");
        return m;
    }

    private HashMap<String, String> attachmentColumns() {
        final HashMap<String, String> m = new HashMap<String, String>();
        final String[] same = {
                "_id", "fileName", "size", "mimeType", "uiState", "uiDestination",
                "uiDownloadedSize", "contentUri", "contentId", "location", "flags",
                "downloadFailureReason", "expiredDate", "messageKey", "accountKey"
        };
        for (String column : same) {
            m.put(column, "Attachment." + column);
        }
        m.put(UIProvider.AttachmentColumns.URI, uri("uiattachment", "Attachment._id"));
        return m;
    }

    /**
     * "select <expr> as <name>, ..." for the columns asked, in their order.
     */
    private static String select(String[] projection, String[] defaults,
            HashMap<String, String> columns) {
        final String[] names = projection != null ? projection : defaults;
        final StringBuilder sb = new StringBuilder("select ");
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            final String expression = columns.get(names[i]);
            sb.append(expression != null ? expression : "NULL").append(" as \"")
                    .append(names[i].replace("\"", "")).append('"');
        }
        return sb.toString();
    }

    Cursor query(String path, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        final String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        switch (path) {
            case "uiaccts":
            case "uiaccount":
                return mDb.rawQuery(select(projection, UIProvider.ACCOUNTS_PROJECTION, accountColumns())
                        + " from Account left join HostAuth on Account.hostAuthKeyRecv=HostAuth._id"
                        + (id != null ? " where Account._id=?" : "") + " order by Account._id",
                        id != null ? new String[] { id } : null);
            case "uifolders":
                if (Long.parseLong(id) == EmailProvider.COMBINED_ACCOUNT_ID) {
                    return virtualFolders(projection, EmailProvider.COMBINED_ACCOUNT_ID, COMBINED_TYPES);
                }
                return new MergeCursor(new Cursor[] { mDb.rawQuery(select(projection, UIProvider.FOLDERS_PROJECTION, folderColumns())
                        + " from Mailbox where accountKey=? and type<" + Mailbox.TYPE_NOT_SYNCABLE
                        + " and type!=" + Mailbox.TYPE_SEARCH + " and flagVisible=1 order by type, displayName",
                        new String[] { id }), virtualFolders(projection, EmailProvider.COMBINED_ACCOUNT_ID, new int[] { TYPE_TODO }) });
            case "uifolder": {
                final long mailboxId = Long.parseLong(id);
                if (EmailProvider.isVirtualMailbox(mailboxId)) {
                    return virtualFolders(projection, mailboxId >> 32, new int[] { (int) mailboxId });
                }
                return mDb.rawQuery(select(projection, UIProvider.FOLDERS_PROJECTION, folderColumns())
                        + " from Mailbox where _id=?", new String[] { id });
            }
            case "uimessages": {
                final ArrayList<String> args = new ArrayList<String>();
                String where = mailboxSelection(Long.parseLong(id), args);
                if ("ad".equals(uri.getQueryParameter("messageType"))) {
                    // The advertisement list (AdListController): the mails the list shows as ads.
                    where = "(" + where + ") and M.messageType in (" + Conversation.MESSAGE_TYPE_AD + ",4)";
                } else if ("todo".equals(uri.getQueryParameter("messageType"))) {
                    // The to-do list (TodoListController): the mails of inbox and user folders with a reminder.
                    args.clear();
                    where = "M.processTime>-1 and M.mailboxKey in (select _id from Mailbox where type in ("
                            + Mailbox.TYPE_INBOX + "," + Mailbox.TYPE_MAIL + "))";
                }
                if (uri.getQueryParameter("messageKey") != null) {
                    // One mail of the list (a reminder's notification opens it).
                    where = "(" + where + ") and M._id=?";
                    args.add(uri.getQueryParameter("messageKey"));
                }
                return messages(projection, where, args, uri, null);
            }
            case "chat": {
                // The messages of one account, narrowed by the caller (e.g. to one raw subject).
                final ArrayList<String> args = new ArrayList<String>();
                args.add(id);
                String where = "M.accountKey=?";
                if (!TextUtils.isEmpty(selection)) {
                    where += " and (" + selection + ")";
                    if (selectionArgs != null) {
                        java.util.Collections.addAll(args, selectionArgs);
                    }
                }
                return messages(projection, where, args, uri, sortOrder);
            }
            case "uimessagessearch": {
                final ArrayList<String> args = new ArrayList<String>();
                final long mailboxId = Long.parseLong(id);
                String where = mailboxId > 0 ? mailboxSelection(mailboxId, args) : "1";
                final String filter = uri.getQueryParameter("searchFilter");
                // search_filter_type (the search screen's tab) narrows the text to one field.
                final String field = uri.getQueryParameter("search_filter_type");
                if (!TextUtils.isEmpty(filter) && "subject".equals(field)) {
                    where += " and M.subject like ?";
                    args.add("%" + filter + "%");
                } else if (!TextUtils.isEmpty(filter) && "from".equals(field)) {
                    where += " and M.fromList like ?";
                    args.add("%" + filter + "%");
                } else if (!TextUtils.isEmpty(filter) && "to".equals(field)) {
                    where += " and (M.toList like ? or M.ccList like ?)";
                    args.add("%" + filter + "%");
                    args.add("%" + filter + "%");
                } else if (!TextUtils.isEmpty(filter)) {
                    where += " and (M.subject like ? or M.fromList like ? or M.toList like ?"
                            + " or M.ccList like ? or M.snippet like ?)";
                    for (int i = 0; i < 5; i++) {
                        args.add("%" + filter + "%");
                    }
                }
                final String myEmail = uri.getQueryParameter("myemail");
                if (!TextUtils.isEmpty(myEmail)) {
                    where += " and M.accountKey=(select _id from Account where emailAddress=?)";
                    args.add(myEmail);
                }
                return messages(projection, where, args, uri, null);
            }
            case "uimessage":
                return mDb.rawQuery(select(projection, UIProvider.MESSAGE_PROJECTION, messageColumns())
                        + " from MessageExtView M where M._id=?", new String[] { id });
            case "uiattachments":
                return mDb.rawQuery(select(projection, UIProvider.ATTACHMENT_PROJECTION, attachmentColumns())
                        + " from Attachment where messageKey=?", new String[] { id });
            case "uiattachment":
                return mDb.rawQuery(select(projection, UIProvider.ATTACHMENT_PROJECTION, attachmentColumns())
                        + " from Attachment where _id=?", new String[] { id });
            case "uisearch": {
                // The account's search folder: it holds the results of the last search.
                final long accountId = Long.parseLong(id);
                Mailbox search = Mailbox.restoreSearchMailOfType(mContext, accountId,
                        Mailbox.TYPE_SEARCH, SEARCH_MAILBOX_SERVER_ID);
                if (search == null) {
                    search = Mailbox.newSystemMailbox(mContext, accountId, Mailbox.TYPE_SEARCH);
                    search.mServerId = SEARCH_MAILBOX_SERVER_ID;
                    search.mFlagVisible = false;
                    search.save(mContext);
                }
                // The search screens (SearchFragment, MailSearchFragment) show its messages.
                final ArrayList<String> args = new ArrayList<String>();
                args.add(String.valueOf(search.mId));
                return messages(projection, "M.mailboxKey=?", args, uri, null);
            }
            case "uirefresh":
                if (id != null) {
                    requestSync(Long.parseLong(id));
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * The messages of a mailbox (of a local folder, those a filter rule marked with it in
     * MessageExt); of a virtual mailbox, those of all mailboxes of its type (of one account, or of
     * all with the combined account), or those marked with it in MessageExt.
     */
    private String mailboxSelection(long mailboxId, ArrayList<String> args) {
        if (!EmailProvider.isVirtualMailbox(mailboxId)) {
            args.add(String.valueOf(mailboxId));
            return Mailbox.isMailboxType(mContext, mailboxId, Mailbox.TYPE_LOCAL)
                    ? "M.virtualMailboxKey=?" : "M.mailboxKey=?";
        }
        final long accountId = mailboxId >> 32;
        final int type = (int) mailboxId;
        if (type > Mailbox.TYPE_JUNK) {
            args.add(String.valueOf(mailboxId));
            return "M.virtualMailboxKey=?";
        }
        args.add(String.valueOf(type));
        if (accountId == EmailProvider.COMBINED_ACCOUNT_ID) {
            return "M.mailboxKey in (select _id from Mailbox where type=?)";
        }
        args.add(String.valueOf(accountId));
        return "M.mailboxKey in (select _id from Mailbox where type=? and accountKey=?)";
    }

    private Cursor messages(String[] projection, String where, ArrayList<String> args, Uri uri,
            String sortOrder) {
        final String limit = uri.getQueryParameter(EmailContent.PARAMETER_LIMIT);
        return mDb.rawQuery(select(projection, UIProvider.CONVERSATION_PROJECTION, messageColumns())
                + " from MessageExtView M where " + where + " order by "
                + (TextUtils.isEmpty(sortOrder) ? "M.timeStamp desc" : sortOrder)
                + (limit != null ? " limit " + Integer.parseInt(limit) : ""),
                args.toArray(new String[args.size()]));
    }

    /**
     * Rows for virtual folders: their counts summed over the mailboxes of their type.
     */
    private Cursor virtualFolders(String[] projection, long accountId, int[] types) {
        final StringBuilder sql = new StringBuilder();
        final ArrayList<String> args = new ArrayList<String>();
        for (int type : types) {
            if (sql.length() > 0) {
                sql.append(" union all ");
            }
            final long virtualId = (accountId << 32) + type;
            final HashMap<String, String> m = new HashMap<String, String>();
            m.put(UIProvider.FolderColumns._ID, String.valueOf(virtualId));
            m.put(UIProvider.FolderColumns.PERSISTENT_ID, "'" + virtualId + "'");
            m.put(UIProvider.FolderColumns.URI, uri("uifolder", String.valueOf(virtualId)));
            m.put(UIProvider.FolderColumns.NAME, type == TYPE_TODO ? DatabaseUtils.sqlEscapeString(mContext.getString(R.string.todo_emails))
                    : "(select displayName from Mailbox where type=" + type + " order by _id limit 1)");
            m.put(UIProvider.FolderColumns.CAPABILITIES, String.valueOf(UIProvider.FolderCapabilities.IS_VIRTUAL));
            // The to-do folder's list is the to-do selection, as TodoListController asks it.
            m.put(UIProvider.FolderColumns.CONVERSATION_LIST_URI, uri("uimessages", String.valueOf(virtualId))
                    + (type == TYPE_TODO ? " || '?messageType=todo'" : ""));
            final String mailboxes = accountId == EmailProvider.COMBINED_ACCOUNT_ID
                    ? "type=" + type : "type=" + type + " and accountKey=" + accountId;
            m.put(UIProvider.FolderColumns.UNREAD_COUNT,
                    "(select ifnull(sum(unreadCount),0) from Mailbox where " + mailboxes + ")");
            m.put(UIProvider.FolderColumns.TOTAL_COUNT,
                    "(select ifnull(sum(messageCount),0) from Mailbox where " + mailboxes + ")");
            m.put(UIProvider.FolderColumns.TYPE, "(" + folderTypeOf(String.valueOf(type)) + ")|"
                    + UIProvider.FolderType.VIRTUAL);
            m.put(UIProvider.FolderColumns.ACCOUNT_KEY, String.valueOf(accountId));
            m.put(UIProvider.FolderColumns.VISIBLE, "1");
            sql.append(select(projection, UIProvider.FOLDERS_PROJECTION, m));
        }
        return mDb.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * Asks the sync adapter to sync the mailbox now.
     */
    private void requestSync(long mailboxId) {
        final Mailbox mailbox = MailboxCache.getMailbox(mContext, mailboxId);
        if (mailbox == null) {
            return;
        }
        final Account account = Account.restoreAccountWithId(mContext, mailbox.mAccountKey);
        if (account == null) {
            return;
        }
        final String protocol = account.getProtocol(mContext);
        final String type = mContext.getString("eas".equals(protocol)
                ? R.string.account_manager_type_exchange
                : "pop3".equals(protocol) ? R.string.account_manager_type_pop3
                : R.string.account_manager_type_legacy_imap);
        final Bundle extras = Mailbox.createSyncBundle(mailboxId);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // The folder shows the sync from the pull on; the sync adapter clears it at the sync's end.
        final ContentValues syncing = new ContentValues(1);
        syncing.put("uiSyncStatus", EmailContent.SYNC_STATUS_USER);
        mailbox.update(mContext, syncing);
        ContentResolver.requestSync(account.getAccountManagerAccount(type), EmailContent.AUTHORITY,
                extras);
    }

    /**
     * uimessage: the message columns the UI changes (read, seen, star, mailbox, reminder); uiattachment:
     * the attachment's state columns.
     */
    int update(String path, Uri uri, ContentValues values) {
        final String id = uri.getLastPathSegment();
        if ("uimessage".equals(path)) {
            final ContentValues cv = new ContentValues();
            // UI names first, then the columns themselves
            copy(values, "read", cv, "flagRead");
            copy(values, "seen", cv, "flagSeen");
            copy(values, "starred", cv, "flagFavorite");
            for (String column : new String[] { "flagRead", "flagSeen", "flagFavorite", "mailboxKey", "flags",
                    "processTime" }) {
                copy(values, column, cv, column);
            }
            // "ids" (comma separated) changes those messages together.
            final String ids = uri.getQueryParameter("ids");
            final Uri message = Uri.parse(mBase + "message/" + Long.parseLong(id));
            return cv.size() == 0 ? 0 : mContext.getContentResolver().update(ids == null ? message
                    : message.buildUpon().appendQueryParameter("ids", ids).build(), cv, null, null);
        }
        if ("uiattachment".equals(path)) {
            final ContentValues cv = new ContentValues();
            // the attachment handler's names first, then the columns themselves
            copy(values, "state", cv, "uiState");
            copy(values, "destination", cv, "uiDestination");
            for (String column : new String[] { "uiState", "uiDestination", "uiDownloadedSize", "contentUri", "flags" }) {
                copy(values, column, cv, column);
            }
            final int count = cv.size() == 0 ? 0 : mContext.getContentResolver().update(
                    Uri.parse(mBase + "attachment/" + Long.parseLong(id)), cv, null, null);
            if (count > 0 && "2".equals(cv.getAsString("uiState"))) {
                // DOWNLOADING: the download service takes it from here
                AttachmentDownloadService.attachmentChanged(mContext);
            }
            return count;
        }
        return 0;
    }

    /**
     * Booleans are stored as 1 or 0.
     */
    private static void copy(ContentValues from, String key, ContentValues to, String column) {
        if (!from.containsKey(key)) {
            return;
        }
        final Object value = from.get(key);
        if (value instanceof Boolean) {
            to.put(column, ((Boolean) value) ? 1 : 0);
        } else {
            to.put(column, value == null ? null : value.toString());
        }
    }

    /**
     * uiaccount: the account with its mailboxes and messages; uimessage: the message, into Trash.
     */
    int delete(String path, Uri uri) {
        final String id = uri.getLastPathSegment();
        final ContentResolver resolver = mContext.getContentResolver();
        if ("uiaccount".equals(path)) {
            return resolver.delete(Uri.parse(mBase + "account/" + Long.parseLong(id)), null, null);
        }
        if ("uimessage".equals(path)) {
            // "ids" (comma separated, the clear center's) deletes those messages together.
            final String ids = uri.getQueryParameter("ids");
            int count = 0;
            for (String one : ids == null ? new String[] { id } : ids.split(",")) {
                // Outside Trash the mail moves into the account's Trash, an update the sync
                // carries to the server; in Trash (or with no Trash) it is removed.
                final String messageId = String.valueOf(Long.parseLong(one));
                final Uri message = Uri.parse(mBase + "message/" + messageId);
                final long trash = DatabaseUtils.longForQuery(mDb, "select coalesce((select t._id from"
                        + " Message m join Mailbox b on b._id=m.mailboxKey join Mailbox t on t.accountKey="
                        + "m.accountKey and t.type=" + Mailbox.TYPE_TRASH + " where m._id=? and b.type<>"
                        + Mailbox.TYPE_TRASH + " order by t._id limit 1), -1)", new String[] { messageId });
                final ContentValues cv = new ContentValues();
                cv.put("mailboxKey", trash);
                count += trash < 0 ? resolver.delete(message, null, null) : resolver.update(message, cv, null, null);
            }
            return count;
        }
        return 0;
    }
}
