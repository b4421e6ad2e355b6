/*
 * Builds and migrates the SQLite schema of two databases: the main message database and a separate
 * body database. Each static method creates one table, index, trigger or view, or applies one data
 * migration. MessageDatabaseHelper.onCreate calls the builders in dependency order to make a fresh
 * database at schema 171. Its onUpgrade runs a chain of threshold checks, so an old database
 * passes through every later step in turn. Triggers on Message, Mailbox, Account, HostAuth and
 * Attachment keep counters and dependent rows in step, so every path that rebuilds Message
 * installs them again afterwards. BodyDatabaseHelper keeps the Body table at schema 101, and when
 * it upgrades from below 101 it starts a thread that recomputes snippets by opening the message
 * database itself.
 */
package com.velberia.email.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.android.emailcommon.service.PolicyFactory;
import com.google.common.collect.ImmutableMap;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentOffOn;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.utility.TextSnippets;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.mail.chat.text.MessageHasher;
import com.velberia.mail.ui.SubjectPrefixHelper;
import com.velberia.meeting.util.MeetingUtils;

import java.io.File;
import java.util.Map;

/**
 * Every member is static. The two nested SQLiteOpenHelper subclasses are the callers shown, so a
 * change to a builder affects both fresh creation and any upgrade step that reuses it.
 */
public final class EmailDatabaseSchema {
    /**
     * Leading column definitions shared by the MessageMove and MessageStateChange tables. The
     * string ends in a comma and a space, so each caller appends its own columns and the closing
     * parenthesis straight after it.
     */
    private static String MESSAGE_COLUMN_DEFS = "_id integer primary key autoincrement, "
            + "messageKey integer, messageServerId text, accountKey integer, status integer, ";

    /**
     * Projection used by migrateAccounts. Index 0 is the receive HostAuth key, used to look up
     * that HostAuth row. Index 1 is the account address, which becomes the AccountManager account
     * name.
     */
    private static final String[] HOST_AUTH_RECV_COLUMNS = { "hostAuthKeyRecv", "emailAddress" };
    /**
     * Projection of the HostAuth lookup in migrateAccounts. Index 0 selects the account type from
     * the protocol map. Index 1 is the password handed to AccountManager for imap and pop3
     * accounts.
     */
    private static final String[] HOST_AUTH_PASSWORD_COLUMNS = { "protocol", "password" };

    // Information to help with upgrade from version 25 to version 26
    private static final String[] ACCOUNT_SECURITY_COLUMNS = new String[] { "_id", "flags",
            "hostAuthKeyRecv" };
    /**
     * Single-column projection read by flagImapAccounts. Its index 0 is compared with the literal
     * "imap", and index 2 of ACCOUNT_SECURITY_COLUMNS supplies the HostAuth id to look up.
     */
    private static final String[] PROTOCOL_COLUMNS = new String[] { "protocol" };

    // Information to help with upgrade from version 29 to version 30
    private static final int[] ADDRESS_LIST_INDEXES = new int[] { 17, 16, 14, 18, 15 };
    /**
     * Paired by position with ADDRESS_LIST_INDEXES, which are positions in
     * EmailContent.MessageBody.FULL_PROJECTION. Position 17 is written back to bccList, 16 to
     * ccList, 14 to fromList, 18 to replyToList and 15 to toList. Both arrays must keep the same
     * length and order.
     */
    private static final String[] ADDRESS_LIST_COLUMNS = new String[] {
            "bccList", "ccList", "fromList", "replyToList", "toList" };

    /**
     * Check if a column exists in a database.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            // A LIMIT 0 query returns no rows, but its cursor still carries the table's column
            // names, so getColumnIndex can answer without reading any data. The table name is
            // concatenated into the SQL, so callers pass fixed table names.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                isExist = true;
            }
        } catch (Exception e) {
            LogUtils.e("EmailProvider", "checkColumnExists1..." + e.getMessage());
        } finally {
            // The close runs on every path, including the exception path where the cursor may
            // still be null.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Names the index after the lowercased table and the column as given. For example, ("Message",
     * "timeStamp") gives "create index message_timeStamp on Message (timeStamp);". There is no if
     * not exists clause, so a second call for the same pair throws. The rebuild paths depend on
     * dropping the old table, which removes its indexes as well.
     */
    static String createIndexSql(String tableName, String columnName) {
        return "create index " + tableName.toLowerCase() + "_" + columnName + " on " + tableName
                + " (" + columnName + ");";
    }

    /**
     * Keeps Mailbox.messageCount equal to the number of Message rows pointing at that mailbox,
     * provided it starts from a correct value such as the one recountMailboxMessages writes. These
     * are AFTER triggers, so they act only once the row change has succeeded. Example: moving a
     * message from mailbox 4 to mailbox 7 subtracts one from 4 and adds one to 7. An update that
     * sets mailboxKey to its current value still fires the move trigger, and its two updates
     * cancel out.
     */
    static void createMessageCountTriggers(SQLiteDatabase db) {
        // Message INSERT (notify Mailbox)
        db.execSQL("create trigger message_count_message_insert after insert on Message" +
                " begin update Mailbox set messageCount=messageCount+1 " +
                " where _id=NEW.mailboxKey; end");

        // Message DELETE (notify Mailbox)
        db.execSQL("create trigger message_count_message_delete after delete on Message" +
                " begin update Mailbox set messageCount=messageCount-1 " +
                " where _id=OLD.mailboxKey; end");

        // Message UPDATE with a changed mailboxKey (notify old & new)
        db.execSQL("create trigger message_count_message_move after update of mailboxKey on Message" +
                " begin" +
                " update Mailbox set messageCount=messageCount-1 " +
                " where _id=OLD.mailboxKey;" +
                " update Mailbox set messageCount=messageCount+1" +
                " where _id=NEW.mailboxKey;" +
                " end");
    }

    /**
     * The if exists clause lets this run on databases where the trigger was never created or was
     * already dropped.
     */
    static void dropDuplicateDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("drop trigger if exists message_delete_duplicates_on_insert");
    }

    /**
     * Adds chatkey with default 0 to all three message tables, but backfills only Message. Rows in
     * Message_Updates and Message_Deletes keep 0.
     */
    static void addChatKeyColumns(SQLiteDatabase db) {
        db.execSQL("alter table Message add column chatkey integer default(0);");
        db.execSQL("alter table Message_Updates add column chatkey integer default(0);");
        db.execSQL("alter table Message_Deletes add column chatkey integer default(0);");

        // The backfill reads rawSubject and fromAddress, so both columns must exist before this
        // runs. In the upgrade chain the 123 and 138 steps add them first.
        fillChatKeys(db);
    }

    /**
     * Stores a MessageHasher value in chatkey for every Message row. The hash is computed from
     * rawSubject, fromAddress and the to, cc and bcc lists, read by position from the projection
     * below.
     */
    static void fillChatKeys(SQLiteDatabase db) {
        Cursor messageCursor = null;

        try {
            messageCursor = db.query("Message",
                    new String[] {
                            "_id", "rawSubject", "fromAddress", "toList", "ccList", "bccList"
                    },
                    null, null, null, null, null);
            // A null cursor means there is nothing to walk. The method returns without changes,
            // and the finally block still runs.
            if (messageCursor == null) {
                return;
            }

            // One ContentValues is reused across rows and cleared after each update, so only
            // chatkey is ever written.
            ContentValues cv = new ContentValues();

            while (messageCursor.moveToNext()) {
                String rawSubject = messageCursor.getString(1);
                String from = messageCursor.getString(2);
                String to = messageCursor.getString(3);
                String cc = messageCursor.getString(4);
                String bcc = messageCursor.getString(5);

                // The hash is an int and is stored as Integer. Rows with null address or subject
                // fields still get whatever MessageHasher returns for them.
                int chatHashkey = new MessageHasher(
                        rawSubject, from, to, cc, bcc).computeHash();
                cv.put("chatkey", Integer.valueOf(chatHashkey));
                db.update("Message", cv, "_id=?", new String[] {
                        String.valueOf(messageCursor.getInt(0))
                });
                cv.clear();
            }
        } finally {
            if (messageCursor != null) {
                messageCursor.close();
            }
        }
    }

    /**
     * Adds a nullable rawSubject to the three message tables, then fills it in Message only. Right
     * after the ALTER every rawSubject is null, so the fill touches every row.
     */
    static void addRawSubjectColumns(SQLiteDatabase db) {
        db.execSQL("alter table Message add column rawSubject text");
        db.execSQL("alter table Message_Updates add column rawSubject text");
        db.execSQL("alter table Message_Deletes add column rawSubject text");
        // strip=false selects rows where rawSubject is null, which at this point is all of them.
        fillRawSubjects(db, "Message", false);
    }

    /**
     * Writes the subject with its prefixes removed by SubjectPrefixHelper into rawSubject. The
     * rows are always read from Message, and tableName only names the table that is updated; both
     * callers pass "Message".
     */
    static void fillRawSubjects(SQLiteDatabase db, String tableName, boolean strip) {
        Cursor cursor = null;

        try {
            // The flag picks the row filter. strip=false builds " rawSubject is null " and fills
            // empty rows. strip=true builds " rawSubject not null " and recomputes rows that
            // already have a value.
            cursor = db.query("Message",
                    new String[] {
                            "_id", "subject"
                    }, " rawSubject " + (strip ? "not" : "is") + " null ",
                    null, null, null, null);
            if (cursor == null) {
                return;
            }

            ContentValues cv = new ContentValues();
            while (cursor.moveToNext()) {
                // Clearing at the top of the loop means every update carries only rawSubject.
                cv.clear();
                String subject = cursor.getString(1);
                // The source is always subject and not the existing rawSubject, so rerunning gives
                // the same result for unchanged subjects.
                subject = SubjectPrefixHelper.stripPrefixes(subject);
                cv.put("rawSubject", subject);
                db.update(tableName, cv, "_id=?", new String[] {
                        String.valueOf(cursor.getLong(0))
                });
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Account.syncInterval is a text column, so each comparison casts it to integer. Values from 5
     * to 10 become 10, values from 15 to 60 become 60, and everything else, including 11 to 14 and
     * text that casts to 0, is written back unchanged. Example: "30" becomes 60 and "12" stays
     * "12". The column's text affinity stores the new number as text.
     */
    static void normalizeSyncIntervals(SQLiteDatabase db) {
        try {
            db.execSQL("update Account set syncInterval= case when "
                    + " cast(syncInterval as integer) " + ">= 5 and " + " cast(syncInterval as integer) "
                    + "<= 10 then 10" + " when " + " cast(syncInterval as integer) " + ">= 15 and "
                    + " cast(syncInterval as integer) " + "<= 60 then 60" + " else "
                    + "syncInterval" + " end");
        } catch (Exception ex) {
            // A failure is logged and swallowed, so the upgrade continues with the intervals as
            // they were.
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 141 to 142 "
                        + ex);
        }
    }

    /**
     * Adds messageType, default 0, and fromAddress to all three message tables, then backfills
     * fromAddress in Message only.
     */
    static void addMessageTypeColumns(SQLiteDatabase db) {
        db.execSQL("alter table Message add column messageType integer default(0);");
        db.execSQL("alter table Message_Updates add column messageType integer default(0);");
        db.execSQL("alter table Message_Deletes add column messageType integer default(0);");
        db.execSQL("alter table Message add column fromAddress text;");
        db.execSQL("alter table Message_Updates add column fromAddress text;");
        db.execSQL("alter table Message_Deletes add column fromAddress text;");

        // fillChatKeys later reads fromAddress, so this backfill must run before any chat key
        // computation.
        fillFromAddresses(db);
    }

    /**
     * Fills fromAddress with the first address EmailAddress.getFirstAddress finds in fromList,
     * lowercased. Rows where that result is null or empty are left with a null fromAddress.
     */
    static void fillFromAddresses(SQLiteDatabase db) {
        Cursor messageCursor = null;

        try {
            messageCursor = db.query("Message", new String[] {
                    "_id", "fromList"
            }, null, null, null, null, null);

            ContentValues cv = new ContentValues();
            if (messageCursor != null) {
                while (messageCursor.moveToNext()) {
                    // Cleared every row so that a row with no address cannot inherit the previous
                    // row's value.
                    cv.clear();
                    String emailAddress = EmailAddress.getFirstAddress(messageCursor.getString(1));
                    if (!TextUtils.isEmpty(emailAddress)) {
                        // Lowercasing gives one stored form for each sender. Later domain grouping
                        // also compares with COLLATE NOCASE.
                        cv.put("fromAddress", emailAddress.toLowerCase());
                        db.update("Message", cv, "_id=?", new String[] {
                                String.valueOf(messageCursor.getLong(0))
                        });
                    }
                }
            }
        } finally {
            if (messageCursor != null) {
                messageCursor.close();
            }
        }
    }

    /**
     * Creates the Credential table and a trigger that removes a credential once no HostAuth refers
     * to it any longer.
     */
    static void createCredentialTable(SQLiteDatabase db) {
        db.execSQL("create table Credential"
                + " (_id integer primary key autoincrement, provider text,"
                + "accessToken text," + "refreshToken text,"
                + "expiration integer" + ");");

        // This is an AFTER DELETE trigger, so the count excludes the deleted HostAuth row.
        // Example: two HostAuth rows share credentialKey 3. Deleting one leaves a count of 1, so
        // the credential stays. Deleting the second leaves 0, so credential 3 is deleted.
        db.execSQL("create trigger host_auth_delete after delete on HostAuth begin delete from"
                + " Credential where _id=old.credentialKey and (select count(*) from HostAuth"
                + " where credentialKey=old.credentialKey)=0; end");
    }

    /**
     * Adds the two columns that createAttachmentTable already declares for fresh databases, with
     * the same default of 0 for previewTime.
     */
    static void addAttachmentPreviewColumns(SQLiteDatabase db) {
        db.execSQL("alter table Attachment add column previewTime integer default(0)");
        db.execSQL("alter table Attachment add column snapshotPath text");
    }

    /**
     * Only Message is checked for mailHashkey. If Message already has it, Message_Updates and
     * Message_Deletes are not altered. The refill below runs either way, so every Message row gets
     * a freshly computed hash.
     */
    static void addMailHashkeyColumn(SQLiteDatabase db) {
        if (!columnExists(db, "Message", "mailHashkey")) {
            db.execSQL("alter table Message add column mailHashkey integer;");
            db.execSQL("alter table Message_Updates add column mailHashkey integer;");
            db.execSQL("alter table Message_Deletes add column mailHashkey integer;");
        }
        fillMailHashkeys(db);
    }

    /**
     * Computes MailUtils.computeRecipientHash from subject, fromList, toList and ccList for every
     * Message row, and stores the long result in mailHashkey.
     */
    static void fillMailHashkeys(SQLiteDatabase db) {
        Cursor messageCursor = null;
        try {
            messageCursor = db.query("Message", new String[] { "_id",
                    "messageId", "subject", "fromList",
                    "toList", "ccList" }, null, null, null, null, null);
            ContentValues cv = new ContentValues();
            if (messageCursor != null) {
                while (messageCursor.moveToNext()) {
                    // Columns are looked up by name on every row with getColumnIndexOrThrow, so
                    // reordering the projection does not change which values are hashed.
                    long mailHashkey = MailUtils.computeRecipientHash(
                            messageCursor.getString(messageCursor
                                    .getColumnIndexOrThrow("subject")),
                            messageCursor.getString(messageCursor
                                    .getColumnIndexOrThrow("fromList")),
                            messageCursor.getString(messageCursor
                                    .getColumnIndexOrThrow("toList")),
                            messageCursor.getString(messageCursor
                                    .getColumnIndexOrThrow("ccList")));
                    // The ContentValues is cleared before each put, so each update writes only
                    // mailHashkey.
                    cv.clear();
                    cv.put("mailHashkey", Long.valueOf(mailHashkey));
                    db.update(
                            "Message",
                            cv,
                            "_id=?",
                            new String[] {
                                    String.valueOf(messageCursor.getLong(messageCursor
                                            .getColumnIndexOrThrow("_id")))
                            });
                }

            }
        } finally {
            if (messageCursor != null) {
                messageCursor.close();
            }
        }
    }

    /**
     * BEFORE INSERT trigger on Message. It fires when the new row has a syncServerId, its mailbox
     * is not of type 8, and the account's receive HostAuth protocol equals the protocol_eas string
     * resource. It then deletes existing rows of the same account with the same syncServerId in
     * mailboxes not of type 8. The insert goes ahead afterwards, so at most one such row per
     * account and server id is left. The protocol text is copied into the trigger when it is
     * created, so a different resource value only takes effect once the trigger is created again.
     */
    static void createDuplicateDeleteTrigger(Context context, SQLiteDatabase db) {
        // delete duplicate row if caused by a round-trip move
        db.execSQL("create trigger message_delete_duplicates_on_insert"
                + " before insert on Message"
                + " for each row when new.syncServerId is not null"
                + " and (select type from Mailbox where _id=new.mailboxKey)!=8"
                + " and (select HostAuth.protocol from HostAuth,Account"
                + " where new.accountKey=Account._id and Account.hostAuthKeyRecv=HostAuth._id)="
                + "'" + context.getString(R.string.protocol_eas)
                + "'" + " begin delete from Message"
                + " where new.syncServerId=syncServerId"
                + " and new.accountKey=accountKey"
                + " and (select Mailbox.type from Mailbox where _id=mailboxKey)!=8; end");
    }

    /**
     * Message uses an autoincrement _id. Message_Updates and Message_Deletes declare "_id integer
     * unique", so each holds at most one row per message id, with the id supplied by the writer.
     * Columns such as rawSubject and messageType are not in these lists; the views created in
     * onCreate read them from MessageExt.
     */
    static void createMessageTables(Context context, SQLiteDatabase db) {
        String messageSchemaString = " (_id integer primary key autoincrement, "
                + "syncServerId text, syncServerTimeStamp integer, "
                + "displayName text, timeStamp integer, subject text, flagRead integer, "
                + "flagLoaded integer, flagFavorite integer, flagAttachment integer, "
                + "flags integer, clientId integer, messageId text, mailboxKey integer, "
                + "accountKey integer, fromList text, toList text, ccList text, bccList text, "
                + "replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, "
                + "threadTopic text, syncData text, flagSeen integer, mainMailboxKey integer, "
                + "flagCalcBody integer,messageSize integer default(0),turncated integer default(0),"
                + "fromAddress text,mailHashkey integer);";

        // Apart from the _id definition, this list must match messageSchemaString column for
        // column, so that rows can be copied between the tables by shared column names.
        String updateSchemaString = " (_id integer unique, "
                + "syncServerId text, syncServerTimeStamp integer, "
                + "displayName text, timeStamp integer, subject text, flagRead integer, "
                + "flagLoaded integer, flagFavorite integer, flagAttachment integer, "
                + "flags integer, clientId integer, messageId text, mailboxKey integer, "
                + "accountKey integer, fromList text, toList text, ccList text, bccList text, "
                + "replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, "
                + "threadTopic text, syncData text, flagSeen integer, mainMailboxKey integer, "
                + "flagCalcBody integer,messageSize integer default(0),turncated integer default(0),"
                + "fromAddress text,mailHashkey integer);";
        // Plain create table statements throw if a table already exists. recreateMessageTables
        // drops the tables before calling this.
        db.execSQL("create table Message" + messageSchemaString);
        db.execSQL("create table Message_Updates" + updateSchemaString);
        db.execSQL("create table Message_Deletes" + updateSchemaString);

        // Only Message is indexed. Each name comes from createIndexSql, such as
        // message_mailboxKey.
        String[] indices =
                { "timeStamp", "flagRead", "flagLoaded", "mailboxKey", "syncServerId" };
        for (String index : indices) {
            db.execSQL(createIndexSql("Message", index));
        }
        // The triggers are installed after the tables exist. The duplicate-delete trigger's body
        // reads Mailbox, HostAuth and Account, which onCreate creates after this method but before
        // any message can be inserted.
        createMessageDeleteTrigger(db);
        createUnreadCountTriggers(db);
        createMessageCountTriggers(db);
        createDuplicateDeleteTrigger(context, db);
    }

    /**
     * Keeps Mailbox.unreadCount in step with Message rows whose flagRead is 0, through inserts,
     * deletes, mailbox moves and read-flag changes. The read-flag trigger expects flagRead to be 0
     * or 1: a change from 0 to 1 subtracts one, and a change from 1 to 0 adds one, always on
     * OLD.mailboxKey.
     */
    static void createUnreadCountTriggers(SQLiteDatabase db) {
        // Message INSERT of unread
        db.execSQL("create trigger unread_message_insert before insert on Message" +
                " when NEW.flagRead=0" +
                " begin update Mailbox set unreadCount=unreadCount+1 " +
                " where _id=NEW.mailboxKey; end");

        // Message DELETE of unread
        db.execSQL("create trigger unread_message_delete before delete on Message" +
                " when OLD.flagRead=0" +
                " begin update Mailbox set unreadCount=unreadCount-1 " +
                " where _id=OLD.mailboxKey; end");

        // Message move between mailboxes
        db.execSQL("create trigger unread_message_move before update of mailboxKey on Message" +
                " when OLD.flagRead=0" +
                " begin" +
                " update Mailbox set unreadCount=unreadCount-1 " +
                " where _id=OLD.mailboxKey;" +
                " update Mailbox set unreadCount=unreadCount+1" +
                " where _id=NEW.mailboxKey;" +
                " end");

        // Message update of read flag
        db.execSQL("create trigger unread_message_read before update of flagRead on Message" +
                " when OLD.flagRead!=NEW.flagRead" +
                " begin" +
                " update Mailbox set unreadCount=unreadCount+ case OLD.flagRead" +
                " when 0 then -1 else 1 end " +
                " where _id=OLD.mailboxKey; end");
    }

    /**
     * Both branches create a trigger with the same name, message_delete. Switching branches on an
     * existing database therefore needs the old trigger dropped first, as the 126 upgrade step
     * does.
     */
    static void createMessageDeleteTrigger(SQLiteDatabase db) {
        // The branch must agree with whether MessageAttachment exists. onCreate and the 126
        // upgrade create that table only when isFileMd5Off is off. The flag must therefore
        // have the same value when the database is created and when it is upgraded.
        if (!AttachmentOffOn.isFileMd5Off) {
            // Delete message attachment references, then attachments no longer referenced
            db.execSQL("create trigger message_delete before delete on Message" +
                " begin" +
                " delete from MessageAttachment" +
                "  where messageKey=old._id;" +
                " delete from Attachment" +
                " where _id" +
                " not in (select attachmentKey from MessageAttachment); end");
        } else {
            // Without the link table, attachments are found through their own messageKey. Deleting
            // message 12 removes exactly the Attachment rows whose messageKey is 12.
            db.execSQL("create trigger message_delete before delete on Message" +
                    " begin" +
                    " delete from Attachment" +
                    "  where messageKey=old._id; end");
        }
    }

    /**
     * Records a (messageKey, attachmentKey) link for every new Attachment row. The link-table
     * variant of message_delete removes any attachment missing from MessageAttachment, so without
     * this link a new attachment would be deleted the next time any message is deleted.
     */
    static void createAttachmentInsertTrigger(SQLiteDatabase db) {
        db.execSQL("create trigger attachment_insert after insert on Attachment" +
                " begin" +
                " insert into MessageAttachment(messageKey,attachmentKey)" +
                "  values (new.messageKey,new._id); end");
    }

    /**
     * Delete and recreate the message tables, update and deletion tables
     */
    static void recreateMessageTables(Context context, SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // Drop message tables
        try {
            // The three drops share one try. An exception on one of them skips the drops after it,
            // and the exception is ignored.
            db.execSQL("drop table Message");
            db.execSQL("drop table Message_Updates");
            db.execSQL("drop table Message_Deletes");
        } catch (SQLException ignore) {
            // Not a problem if it didn't exist
        }

        // Recreate message tables
        createMessageTables(context, db);
    }

    /**
     * Names come from createIndexSql. For MessageMove they are messagemove_messageKey and
     * messagemove_accountKey.
     */
    private static void createMessageKeyIndexes(SQLiteDatabase db, String tableName) {
        db.execSQL(createIndexSql(tableName, "messageKey"));
        db.execSQL(createIndexSql(tableName, "accountKey"));
    }

    /**
     * Trigger names derive from the table name, for example MessageMove_delete_message and
     * MessageMove_delete_account. The first lives on Message and the second on Account. A rebuild
     * that drops Message removes only the first, which createMessageKeyDeleteTrigger then
     * recreates under the same name.
     */
    private static void createCascadeDeleteTriggers(SQLiteDatabase db, String tableName) {
        // Remove change log when a message is deleted
        db.execSQL("create trigger " + tableName + "_delete_message" +
                " before delete on Message" +
                " for each row" +
                " begin" +
                " delete from " + tableName +
                " where messageKey=old._id;" +
                " end");

        // Remove change log when an account is deleted
        db.execSQL("create trigger " + tableName + "_delete_account" +
                " before delete on Account" +
                " for each row" +
                " begin" +
                " delete from " + tableName +
                " where accountKey=old._id;" +
                " end");
    }

    /**
     * Recreates only the Message-side cleanup trigger. It is used after a rebuild, because
     * renaming Message moves its triggers to Message_OLD, and dropping that table removes them.
     * The Account-side trigger is unaffected and must not be created again.
     */
    private static void createMessageKeyDeleteTrigger(SQLiteDatabase db, String tableName) {
        // Remove change log when a message is deleted
        db.execSQL("create trigger " + tableName + "_delete_message" +
                " before delete on Message" +
                " for each row" +
                " begin" +
                " delete from " + tableName +
                " where messageKey=old._id;" +
                " end");
    }

    /**
     * Builds the table from the shared leading columns plus source and destination folder keys and
     * server ids. It then adds indexes on messageKey and accountKey and the two cascade triggers.
     */
    private static void createMessageMoveTable(SQLiteDatabase db) {
        db.execSQL("create table MessageMove (" +
                MESSAGE_COLUMN_DEFS +
                "srcFolderKey integer, " +
                "dstFolderKey integer, " +
                "srcFolderServerId text, " +
                "dstFolderServerId text" +
                ");");
        // These index and trigger builders have no if not exists clause, so this method can run
        // only once per database. The 115 upgrade step calls it exactly there.
        createMessageKeyIndexes(db, "MessageMove");
        createCascadeDeleteTriggers(db, "MessageMove");
    }

    /**
     * Same layout rules as createMessageMoveTable: shared leading columns, then the old and new
     * values of the two flags.
     */
    private static void createMessageStateChangeTable(SQLiteDatabase db) {
        // Will store changes to flagRead and flagFavorite
        db.execSQL("create table MessageStateChange (" +
                MESSAGE_COLUMN_DEFS +
                "oldFlagRead integer, " +
                "newFlagRead integer, " +
                "oldFlagFavorite integer, " +
                "newFlagFavorite integer" +
                ");");
        // Indexes and cascade triggers are set up the same way as for MessageMove, and have the
        // same run-once rule.
        createMessageKeyIndexes(db, "MessageStateChange");
        createCascadeDeleteTriggers(db, "MessageStateChange");
    }

    /**
     * The account_delete trigger created with this table removes the account's mailboxes, both
     * HostAuth rows and its Policy row. Deleting a mailbox fires mailbox_delete in turn, which
     * removes its messages, so one account delete cascades down to messages and their triggers.
     */
    static void createAccountTable(SQLiteDatabase db) {
        // The column order and names here must match every upgrade step that alters Account,
        // because a fresh database takes this definition instead of those steps.
        db.execSQL("create table Account (_id integer primary key autoincrement, "
                + "displayName text, emailAddress text, syncKey text, syncLookback integer, "
                + "syncInterval text, hostAuthKeyRecv integer, hostAuthKeySend integer, "
                + "flags integer, isDefault integer, compatibilityUuid text, senderName text, "
                + "ringtoneUri text, protocolVersion text, newMessageCount integer, "
                + "securityFlags integer, securitySyncKey text, signature text, "
                + "policyKey integer, pingDuration integer,prefetchedAttachmentSize integer);");

        // Deleting an account deletes associated Mailboxes, HostAuths and Policy
        db.execSQL("create trigger account_delete before delete on Account begin delete from"
                + " Mailbox where accountKey=old._id; delete from HostAuth where"
                + " _id=old.hostAuthKeyRecv; delete from HostAuth where _id=old.hostAuthKeySend;"
                + " delete from Policy where _id=old.policyKey; end");
    }

    /**
     * CloudAccount has no delete trigger, so deleting a row removes nothing else. Under SQLite's
     * affinity rules the declared type "long" contains no INT, so synctime gets NUMERIC rather
     * than INTEGER affinity.
     */
    static void createCloudAccountTable(SQLiteDatabase db) {
        db.execSQL("create table CloudAccount (_id integer primary key autoincrement, "
                + "displayName text, emailAddress text, syncKey text, syncLookback integer, "
                + "syncInterval text, hostAuthKeyRecv integer, hostAuthKeySend integer, "
                + "flags integer, isDefault integer, compatibilityUuid text, senderName text, "
                + "protocolVersion text, securityFlags integer, securitySyncKey text, "
                + "signature text, policyKey integer, pingDuration integer,"
                + "prefetchedAttachmentSize integer,accountCheckFrequency integer,"
                + "accountSyncDays integer,accountSyncContacts integer  default (0),"
                + "accountSyncCalendar integer  default (0),"
                + "accountBackgroundAttachments integer  default (0),"
                + "isSmtpVerification integer  default (0),accountMessageDownloadType integer,"
                + "accountprotocol text,synctime long default (0));");
    }

    /**
     * Called only when the upgrade starts at 153 or later. Databases starting below 153 recreate
     * WPSAccount in the 153 step through createWpsAccountTable, which already declares sync_time,
     * so a second ALTER would fail on a duplicate column.
     */
    public static void addWpsAccountSyncTime(SQLiteDatabase db) {
        db.execSQL("alter table WPSAccount add column sync_time long default (0);");
    }

    /**
     * Do account table migrations.
     */
    static void recreateAccountTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop account table
        try {
            // A failed drop is ignored. The create that follows still throws if the table exists.
            db.execSQL("drop table Account");
        } catch (SQLException ignore) {
            // Not a problem if it didn't exist
        }

        // Recreate account table
        createAccountTable(db);
    }

    /**
     * Created in onCreate and in the 18 step before migrateSecurityFlagsToPolicy inserts into it.
     * A table made here already has the columns that the 19 and 28 steps add, so those ALTERs
     * throw on such databases and are caught; the columns are already present.
     */
    static void createPolicyTable(SQLiteDatabase db) {
        db.execSQL("create table Policy (_id integer primary key autoincrement, "
                + "passwordMode integer, passwordMinLength integer, "
                + "passwordExpirationDays integer, passwordHistory integer, "
                + "passwordComplexChars integer, passwordMaxFails integer, "
                + "maxScreenLockTime integer, requireRemoteWipe integer, "
                + "requireEncryption integer, requireEncryptionExternal integer, "
                + "requireManualSyncRoaming integer, dontAllowCamera integer, "
                + "dontAllowAttachments integer, dontAllowHtml integer, "
                + "maxAttachmentSize integer, maxTextTruncationSize integer, "
                + "maxHTMLTruncationSize integer, maxEmailLookback integer, "
                + "maxCalendarLookback integer, passwordRecoveryEnabled integer, "
                + "protocolPoliciesEnforced text, protocolPoliciesUnsupported text);");
    }

    /**
     * credentialKey links to Credential and is what the host_auth_delete trigger counts.
     */
    static void createHostAuthTable(SQLiteDatabase db) {
        db.execSQL("create table HostAuth (_id integer primary key autoincrement, "
                + "protocol text, address text, port integer, flags integer, login text, "
                + "password text, domain text, accountKey integer,certAlias text,"
                + "serverCert blob,credentialKey integer);");
    }

    /**
     * Do HostAuth table migrations.
     */
    static void recreateHostAuthTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop HostAuth table
        try {
            // Dropping the table also drops any triggers attached to it, such as host_auth_delete,
            // and this method does not recreate them.
            db.execSQL("drop table HostAuth");
        } catch (SQLException ignore) {
            // Not a problem if it didn't exist
        }

        // Recreate HostAuth table
        createHostAuthTable(db);
    }

    /**
     * The mailbox_delete trigger created with this table removes the mailbox's Message,
     * Message_Updates, Message_Deletes and UidTimestamp rows. UidTimestamp must therefore exist by
     * the time any mailbox is deleted; onCreate creates it further down, and the upgrade creates
     * it in the 139 step.
     */
    static void createMailboxTable(SQLiteDatabase db) {
        db.execSQL("create table Mailbox (_id integer primary key autoincrement, "
                + "displayName text, serverId text, parentServerId text, parentKey integer, "
                + "accountKey integer, type integer, delimiter integer, syncKey text, "
                + "syncLookback integer, syncInterval integer, syncTime integer, "
                + "unreadCount integer, flagVisible integer, flags integer, "
                + "visibleLimit integer, syncStatus text, "
                + "messageCount integer not null default 0, "
                + "lastTouchedTime integer default 0, uiSyncStatus integer default 0, "
                + "uiLastSyncResult integer default 0, "
                + "lastNotifiedMessageKey integer not null default 0, "
                + "lastNotifiedMessageCount integer not null default 0, "
                + "totalCount integer, hierarchicalName text, lastFullSyncTime integer);");

        // Fixed index names without if not exists, so this method can run only on a database
        // without these indexes.
        db.execSQL("create index mailbox_serverId on Mailbox (serverId)");
        db.execSQL("create index mailbox_accountKey on Mailbox (accountKey)");

        // Deleting a Mailbox deletes associated Messages
        db.execSQL("create trigger mailbox_delete before delete on Mailbox begin delete from"
                + " Message  where mailboxKey=old._id; delete from Message_Updates "
                + " where mailboxKey=old._id; delete from Message_Deletes "
                + " where mailboxKey=old._id; delete from UidTimestamp "
                + " where mailboxId=old._id; end");
    }

    /**
     * unique(mailboxId, uid) allows one timestamp per uid in each mailbox. A second insert for the
     * same pair fails under SQLite's default ABORT conflict resolution.
     */
    static void createUidTimestampTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists UidTimestamp(_id integer primary key autoincrement,"
                + " uid int8,timeStamp int8,mailboxId integer,unique(mailboxId,uid));");
        // The table statement tolerates an existing table, but this index statement does not, so
        // the method runs once per database.
        db.execSQL("create index uidTimestamp_mailboxId_timeStamp on UidTimestamp"
                + " (mailboxId,timeStamp);");
    }

    /**
     * The definition already includes the columns that addCloudFileColumns and the 157 step add.
     * This is why the upgrade applies those ALTERs only to databases that had CloudFile before
     * 144.
     */
    private static void createCloudFileTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists CloudFile"
                + " (_id integer primary key autoincrement,"
                + "file_id integer,"
                + "user_id integer not null,"
                + "name text not null,"
                + "status integer not null default 0,"
                + "path text,"
                + "sha1 text not null,"
                + "progress integer,"
                + "size integer,"
                + "modify_time integer,"
                + "remote_path TEXT DEFAULT NULL,"
                + "mime_type TEXT DEFAULT NULL,"
                + "is_dir integer DEFAULT 0,"
                + "parent_path TEXT DEFAULT NULL,"
                + "url TEXT DEFAULT NULL,"
                + "client_type integer DEFAULT 1,"
                + "type integer DEFAULT 0"
                + ")");
        // The fixed index name without if not exists means a second call throws here even though
        // the table statement succeeds.
        db.execSQL("create index CloudFile_user_id on CloudFile (user_id)");
    }

    /**
     * Always returns true, because any failing ALTER throws out of the method instead. The six
     * columns must be absent, so this runs only for tables created before these columns were part
     * of createCloudFileTable.
     */
    public static boolean addCloudFileColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE CloudFile ADD remote_path TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE CloudFile ADD mime_type TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE CloudFile ADD is_dir integer DEFAULT 0");
        db.execSQL("ALTER TABLE CloudFile ADD parent_path TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE CloudFile ADD url TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE CloudFile ADD client_type integer  DEFAULT 1");
        return true;
    }

    /**
     * When ToastUtils.isWpsAvailable returns false, every CloudFile row gets the ordinal of
     * CloudClientType.WPS. The stored value is the enum's declaration position, so reordering that
     * enum changes what existing rows mean.
     */
    public static boolean fixCloudFileClientType(Context context, SQLiteDatabase db) {
        if (!ToastUtils.isWpsAvailable(context)) {
            db.execSQL("UPDATE CloudFile SET client_type = " + CloudClientType.WPS.ordinal());
        }
        return true;
    }

    /**
     * Adds the bill columns to all three message tables. rebuildMessageTablesWithExt later copies
     * billFlags, billParseResult and billRemindTime from Message into BankBill.
     */
    public static void addBillColumns(Context context, SQLiteDatabase db) {
        db.execSQL("alter table Message add column billFlags integer default (0);");
        db.execSQL("alter table Message add column billParseResult text;");
        db.execSQL("alter table Message_Deletes add column billFlags integer default (0);");
        db.execSQL("alter table Message_Deletes add column billParseResult text;");
        db.execSQL("alter table Message_Updates add column billFlags integer default (0);");
        db.execSQL("alter table Message_Updates add column billParseResult text;");
    }

    /**
     * Plain create table, so the table must not exist yet. sync_time is included, which is why the
     * 161 step adds it only for databases that started at 153 or later.
     */
    static void createWpsAccountTable(SQLiteDatabase db) {
        db.execSQL("create table WPSAccount"
                + " (_id integer primary key autoincrement, "
                + "access_id text, "
                + "secret_key text, "
                + "user_id text, "
                + "wps_sid text, "
                + "nick_name text, "
                + "phonenumber text, "
                + "address text, "
                + "sex text, "
                + "picture text, "
                + "login_mode text, "
                + "total_space long, "
                + "used_space long, "
                + "available_space long, "
                + "experience bigInteger, "
                + "level bigInteger, "
                + "privilege bigInteger, "
                + "wealth bigInteger, "
                + "total_buy bigInteger, "
                + "total_cost bigInteger, "
                + "head_token text, "
                + "name String, "
                + "has_ad bigInteger, "
                + "member_id String, "
                + "expire_time long, "
                + "member bigInteger, "
                + "head_url String,"
                + "sync_time long default (0)"
                + ");");
    }

    /**
     * New rows default to -1. The update then gives existing rows with flagFavorite = 1 a
     * processTime of 0, while all other existing rows keep -1.
     */
    static void addProcessTimeColumns(SQLiteDatabase db) {
        db.execSQL("alter table Message add column processTime long default (-1);");
        db.execSQL("alter table Message_Updates add column processTime long default (-1);");
        db.execSQL("alter table Message_Deletes add column processTime long default (-1);");

        db.execSQL(" update Message set processTime = 0 where flagFavorite = 1");
    }

    /**
     * Default -1 here matches the billRemindTime default of the BankBill table and the
     * IFNULL(billRemindTime, -1) in BankBillView.
     */
    static void addBillRemindTimeColumns(SQLiteDatabase db) {
        db.execSQL("alter table Message add column billRemindTime long default (-1);");
        db.execSQL("alter table Message_Updates add column billRemindTime long default (-1);");
        db.execSQL("alter table Message_Deletes add column billRemindTime long default (-1);");
    }

    /**
     * The default of 0 means rows that existed before this step read 0 until something writes
     * them.
     */
    static void addMessageTypeDetailColumns(SQLiteDatabase db) {
        db.execSQL("alter table Message add column messageTypeDetail integer default(0);");
        db.execSQL("alter table Message_Updates add column messageTypeDetail integer default(0);");
        db.execSQL("alter table Message_Deletes add column messageTypeDetail integer default(0);");
    }

    /**
     * Drops the WPSLoginSession table, if present, and then creates WPSAccount. Any failure of the
     * drop is ignored.
     */
    static void recreateWpsAccountTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table  IF EXISTS WPSLoginSession");
        } catch (SQLException e) {
            // ignored
        }
        createWpsAccountTable(db);
    }

    /**
     * Do Mailbox table migrations.
     */
    static void recreateMailboxTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // A failed drop is ignored. createMailboxTable then recreates the table, its two
            // indexes and mailbox_delete.
            db.execSQL("drop table Mailbox");
        } catch (SQLException ignore) {
            // Not a problem if it didn't exist
        }
        createMailboxTable(db);
    }

    /**
     * This definition already contains every column that the upgrade steps add to Attachment, for
     * example previewTime, isDeleted, downloadFailureReason, expiredDate and sourceAttId.
     */
    static void createAttachmentTable(SQLiteDatabase db) {
        db.execSQL("create table Attachment (_id integer primary key autoincrement, "
                + "fileName text, mimeType text, size integer, contentId text, contentUri text, "
                + "messageKey integer, location text, encoding text, content text, flags integer, "
                + "content_bytes blob, accountKey integer, uiState integer, uiDestination integer, "
                + "uiDownloadedSize integer, cachedFile text, previewTime integer default(0), "
                + "snapshotPath text,isDeleted integer default(0),downloadFailureReason integer, "
                + "expiredDate long, sourceAttId integer)");
        // The messageKey index serves the lookups by messageKey in the message_delete trigger
        // variant without a link table.
        db.execSQL(createIndexSql("Attachment", "messageKey"));
    }

    /**
     * The link table and its insert trigger are created together. The 126 upgrade step then
     * backfills links for attachments that already exist.
     */
    static void createMessageAttachmentTable(SQLiteDatabase db) {
        db.execSQL("create table MessageAttachment"
                + " (_id integer primary key autoincrement, messageKey integer, attachmentKey integer);");
        createAttachmentInsertTrigger(db);
    }

    /**
     * Do Attachment table migrations.
     */
    static void recreateAttachmentTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // A failed drop is ignored. The recreated table has its messageKey index, but the
            // attachment_insert trigger is not recreated here.
            db.execSQL("drop table Attachment");
        } catch (SQLException ignore) {
            // Not a problem if it didn't exist
        }
        createAttachmentTable(db);
    }

    /**
     * Plain create table, so upgradeQuickResponse catches the exception when the table already
     * exists.
     */
    static void createQuickResponseTable(SQLiteDatabase db) {
        db.execSQL("create table QuickResponse"
                + " (_id integer primary key autoincrement, quickResponse text, accountKey integer);");
    }

    /**
     * messageKey is unique, so each message has at most one Body row. A second insert for the same
     * message fails.
     */
    static void createBodyTable(SQLiteDatabase db) {
        db.execSQL("create table Body (_id integer primary key autoincrement, "
                + "messageKey integer unique, htmlContent text, textContent text, htmlReply text, "
                + "textReply text, sourceMessageKey text, introText text, "
                + "quotedTextStartPos integer, quoteIndex integer, shortBody text);");
        db.execSQL(createIndexSql("Body", "messageKey"));
    }

    /**
     * Steps the Body table forward from oldVersion, one step per branch, moving oldVersion along
     * so that later branches see the new value. Example: from 5 it adds introText (now 6), then
     * quotedTextStartPos (now 8), 8 is treated as 100, and finally quoteIndex and shortBody are
     * added. Any value from 9 to 100 goes straight to the last step.
     */
    static void upgradeBodyTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 5) {
            try {
                // The recreated table already has every column, so oldVersion jumps to 101 and no
                // later branch alters it.
                db.execSQL("drop table Body");
                createBodyTable(db);
                oldVersion = 101;
            } catch (SQLException e) {
                // ignored
            }
        }
        if (oldVersion == 5) {
            try {
                // A failing ALTER is logged and oldVersion still advances, so the next branch is
                // tried regardless.
                db.execSQL("alter table Body add introText text");
            } catch (SQLException e) {
                LogUtils.w("EmailProvider", "Exception upgrading EmailProviderBody.db from v5 to v6", e);
            }
            oldVersion = 6;
        }
        if (oldVersion == 6 || oldVersion == 7) {
            try {
                db.execSQL("alter table Body add quotedTextStartPos integer");
            } catch (SQLException e) {
                LogUtils.w("EmailProvider", "Exception upgrading EmailProviderBody.db from v6 to v8", e);
            }
            oldVersion = 8;
        }
        // Version 8 is treated as 100
        if (oldVersion == 8) {
            oldVersion = 100;
        }
        // These two ALTERs are not in a try, so a failure here propagates out of onUpgrade.
        if (oldVersion < 101) {
            db.execSQL("alter table Body add column quoteIndex integer;");
            db.execSQL("alter table Body add column shortBody text;");
        }
    }

    /**
     * A correlated subquery recounts each mailbox from scratch. It is used before installing the
     * count triggers, so that later increments start from the true number of rows.
     */
    static void recountMailboxMessages(SQLiteDatabase db) {
        db.execSQL("update Mailbox set messageCount= (select count(*) from Message"
                + " where mailboxKey = Mailbox._id)");
    }

    /**
     * Used when Message_OLD has no encryptFlag column. All rows are copied into Message through
     * the shared column list. Each message also gets a MessageExt row and a bare Encrypt row, both
     * with _id and messageKey set to the old message _id. Message_OLD must have processTime,
     * rawSubject, virtualMailboxKey, messageType and messageTypeDetail.
     */
    private static void copyPlainMessages(SQLiteDatabase db, String columns) {
        db.execSQL("INSERT INTO Message (" + columns + ")  SELECT " + columns + " FROM Message_OLD");
        db.execSQL("INSERT INTO MessageExt(_id,messageKey,processTime,rawSubject,virtualMailboxKey,"
                + "messageType,messageTypeDetail) SELECT _id,_id,processTime,rawSubject,"
                + "virtualMailboxKey,messageType,messageTypeDetail FROM Message_OLD");
        db.execSQL("INSERT INTO Encrypt(_id,messageKey) SELECT _id,_id FROM Message_OLD");
    }

    /**
     * Splits the copy into three disjoint groups by the old encryption fields, and each group
     * writes the same Message columns. Only the group with encryptFlag != 0 and encryptId != -1
     * stores encryptFlag|16 in MessageExt. Example: encryptFlag 1 with encryptId 42 gives 17,
     * while encryptFlag 1 with encryptId -1 keeps 1. A row whose encryptFlag or encryptId is NULL
     * meets none of the three filters, because comparisons with NULL are not true.
     */
    private static void copyMessagesSplitByEncryption(SQLiteDatabase db, String columns) {
        db.execSQL("INSERT INTO Message (" + columns + ")  SELECT " + columns
                + " FROM Message_OLD WHERE encryptFlag=0");
        db.execSQL("INSERT INTO MessageExt(_id,messageKey,processTime,rawSubject,virtualMailboxKey,"
                + "messageType,messageTypeDetail) SELECT _id,_id,processTime,rawSubject,"
                + "virtualMailboxKey,messageType,messageTypeDetail FROM Message_OLD"
                + " WHERE encryptFlag=0");
        db.execSQL("INSERT INTO Encrypt(_id,messageKey) SELECT _id,_id FROM Message_OLD"
                + " WHERE encryptFlag=0");
        db.execSQL("INSERT INTO Message (" + columns + ")  SELECT " + columns
                + " FROM Message_OLD WHERE encryptFlag!=0 and encryptId!=-1");
        db.execSQL("INSERT INTO MessageExt(_id,messageKey,encryptFlag,processTime,rawSubject,"
                + "virtualMailboxKey,messageType,messageTypeDetail) SELECT _id,_id, encryptFlag|16,"
                + "processTime,rawSubject,virtualMailboxKey,messageType,messageTypeDetail"
                + " FROM Message_OLD WHERE encryptFlag!=0 and encryptId!=-1");
        db.execSQL("INSERT INTO Encrypt(_id,messageKey,randomPassWord,encryptId) SELECT _id,_id,"
                + " randomPassWord, encryptId FROM Message_OLD WHERE encryptFlag!=0 and encryptId!=-1");
        // SQLite table names are case-insensitive, so message_OLD names the same table as
        // Message_OLD.
        db.execSQL("INSERT INTO Message (" + columns + ")  SELECT " + columns
                + " FROM message_OLD  WHERE encryptFlag!=0 and encryptId=-1");
        db.execSQL("INSERT INTO MessageExt(_id,messageKey,encryptFlag,processTime,rawSubject,"
                + "virtualMailboxKey,messageType,messageTypeDetail) SELECT _id,_id, encryptFlag,"
                + "processTime,rawSubject,virtualMailboxKey,messageType,messageTypeDetail"
                + " FROM Message_OLD WHERE encryptFlag!=0 and encryptId=-1");
        db.execSQL("INSERT INTO Encrypt(_id,messageKey,randomPassWord,encryptId) SELECT _id,_id,"
                + " randomPassWord, encryptId FROM Message_OLD WHERE encryptFlag!=0 and encryptId=-1");
    }

    /**
     * Each of the nine columns is checked and added separately, so a run that stopped part-way can
     * be repeated. Only missing columns are added. The result is always true.
     */
    public static boolean addEncryptColumns(SQLiteDatabase db) {
        if (!columnExists(db, "Message", "encryptId")) {
            db.execSQL("alter table Message add column encryptId long default (-1);");
        }
        if (!columnExists(db, "Message", "randomPassWord")) {
            db.execSQL("alter table Message add column randomPassWord text default null;");
        }
        if (!columnExists(db, "Message_Updates", "encryptId")) {
            db.execSQL("alter table Message_Updates add column encryptId long default (-1);");
        }
        if (!columnExists(db, "Message_Updates", "randomPassWord")) {
            db.execSQL("alter table Message_Updates add column randomPassWord text default null;");
        }
        if (!columnExists(db, "Message_Deletes", "encryptId")) {
            db.execSQL("alter table Message_Deletes add column encryptId long default (-1);");
        }
        if (!columnExists(db, "Message_Deletes", "randomPassWord")) {
            db.execSQL("alter table Message_Deletes add column randomPassWord text default null;");
        }
        if (!columnExists(db, "Message", "encryptFlag")) {
            db.execSQL("alter table Message add column encryptFlag integer default(0);");
        }
        if (!columnExists(db, "Message_Updates", "encryptFlag")) {
            db.execSQL("alter table Message_Updates add column encryptFlag integer default(0);");
        }
        if (!columnExists(db, "Message_Deletes", "encryptFlag")) {
            db.execSQL("alter table Message_Deletes add column encryptFlag integer default(0);");
        }
        return true;
    }

    /**
     * Returns true if the Meeting table does not exist yet.
     */
    static boolean needsInternationalMeetingUpdate(Context context, SQLiteDatabase db) {
        // Reads sqlite_master for a table named Meeting. No matching row means the table is
        // missing.
        Cursor cursor = null;
        try {
            cursor = db.query("sqlite_master", null, "type = 'table' and name = 'Meeting'", null,
                    null, null, null);
            // A null cursor falls through to false, as does an existing table.
            if (cursor != null && cursor.getCount() < 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any query failure is logged and reported as false, so the caller skips the meeting
            // step.
            LogUtils.e("EmailProvider", e, "needUpdateMeeting4International");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The if not exists clause lets the 162 and 163 steps both call this without error.
     */
    static void createMeetingTable(Context context, SQLiteDatabase db) {
        db.execSQL("create table if not exists Meeting ( _id integer primary key autoincrement, "
                + "uId text default null, dtStart long default(0), dtEnd long default(0), "
                + "location text default null, title text default null, flags integer, "
                + "accountKey long, timeStamp long,mailHashKey integer, messageExist integer, "
                + "remindTime long default(0), isSender int default(0), "
                + "fromAddress text default null, mailBoxKey long default(0));");
    }

    /**
     * The UNIQUE (messageSourceId, userId) constraint uses ON CONFLICT REPLACE. Inserting a second
     * row for the same pair deletes the old row and inserts the new one.
     */
    static void createArchivedMessageTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists ArchivedMessage ( _id integer primary key autoincrement, "
                + "messageId long default(0), messageSourceId long default(0), "
                + "status integer default(0), messageType integer default(0),"
                + "uploadType integer default(0),uploadReason integer default(0), userId long, "
                + "CONSTRAINT messageSourceId UNIQUE (messageSourceId,userId) ON CONFLICT REPLACE );");
        // These three indexes have no if not exists, so only the table statement tolerates a
        // repeat call.
        db.execSQL(createIndexSql("ArchivedMessage", "messageId"));
        db.execSQL(createIndexSql("ArchivedMessage", "messageSourceId"));
        db.execSQL(createIndexSql("ArchivedMessage", "userId"));
    }

    /**
     * mission_id is unique with SQLite's default conflict handling, so inserting a duplicate
     * mission id fails rather than replacing the row.
     */
    static void createWealthMissionsTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists WealthMissions ( _id integer primary key autoincrement, "
                + "mission_id long unique, user_id long default(-1), mission_name text , "
                + "mission_description text, mission_position integer default (-1), "
                + "mission_type integer default (-1), mission_stamps integer default(0), "
                + "image_init text, image_done text, button_init text, button_done text, "
                + "mission_status integer default (-1));");
    }

    /**
     * rebuildMessageTables drops the praise table, and the 171 upgrade step creates it again
     * through this method.
     */
    static void createPraiseTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists Praise ( _id integer primary key autoincrement, "
                + "accountKey integer, messageId integer, emailId integer, subject text, "
                + "sender text, operatorEmail text, operatorName text, operationTime integer, "
                + "unread integer default(0), type integer, operationContent text);");
    }

    /**
     * The primary key column is named id, not _id as in the other tables here.
     */
    static void createFilterTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists Filter (id integer primary key autoincrement, "
                + "account long, mailBoxId long, filterStr text, timeStamp long);");
    }

    /**
     * For every account with securityFlags > 0, inserts a Policy row built by
     * PolicyFactory.fromSecurityFlags, stores its row id in policyKey and sets securityFlags to
     * NULL. Accounts whose flags are 0 or NULL are not touched.
     */
    static void migrateSecurityFlagsToPolicy(SQLiteDatabase db) {
        Cursor cursor = db.query("Account", new String[] { "_id", "securityFlags" },
                "securityFlags>0", null, null, null, null);
        if (cursor != null) {
            try {
                ContentValues cv = new ContentValues();
                String[] args = new String[1];
                while (cursor.moveToNext()) {
                    // SQLiteDatabase.insert returns -1 when the insert fails, and that -1 would
                    // then be written as the account's policyKey.
                    long policyId = db.insert("Policy", null,
                            PolicyFactory.fromSecurityFlags(cursor.getLong(1)).toContentValues());
                    // The same two keys are written on every row, so the ContentValues needs no
                    // clearing between accounts.
                    cv.put("policyKey", Long.valueOf(policyId));
                    cv.putNull("securityFlags");
                    args[0] = Long.toString(cursor.getLong(0));
                    db.update("Account", cv, "_id=?", args);
                }
            } finally {
                cursor.close();
            }
        }
    }

    static void fixImapMailboxServerIds(SQLiteDatabase db) {
        try {
            // Sets serverId to displayName for top-level mailboxes, those whose parentKey is NULL
            // or 0, of accounts whose receive protocol is imap or pop3.
            db.execSQL("UPDATE Mailbox SET serverId=displayName WHERE Mailbox._id IN ( SELECT"
                    + " Mailbox._id FROM Mailbox,Account,HostAuth WHERE (Mailbox.parentKey isnull"
                    + " OR Mailbox.parentKey=0 ) AND Mailbox.accountKey=Account._id AND"
                    + " Account.hostAuthKeyRecv=HostAuth._id AND ( HostAuth.protocol='imap' OR"
                    + " HostAuth.protocol='pop3' ) )");
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 17 to 18 " + e);
        }
        // Runs whether or not the update succeeded, because the catch above only logs.
        CursorCache.invalidateAll();
    }

    /**
     * Adds the account with its password only when no account with the same name and type exists,
     * which makes repeated migrations skip accounts already present. A new account is made
     * syncable for EmailContent.AUTHORITY with automatic sync on, and contacts and calendar sync
     * are turned off.
     */
    private static void addAccountManagerAccount(Context context, String accountName,
            String accountType, String password) {
        AccountManager accountManager = AccountManager.get(context);
        if (!accountManagerAccountExists(accountManager, accountName, accountType)) {
            LogUtils.v("Email", "Creating account %s %s", accountName, accountType);
            Account account = new Account(accountName, accountType);
            accountManager.addAccountExplicitly(account, password, null);
            ContentResolver.setIsSyncable(account, EmailContent.AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, EmailContent.AUTHORITY, true);
            ContentResolver.setIsSyncable(account, "com.android.contacts", 0);
            ContentResolver.setIsSyncable(account, "com.android.calendar", 0);
        }
    }

    /**
     * getAccountsByType already filters by type, so the type comparison only repeats that check. A
     * null array is treated as no accounts.
     */
    private static boolean accountManagerAccountExists(AccountManager accountManager,
            String accountName, String accountType) {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if (accounts != null) {
            for (Account account : accounts) {
                if (TextUtils.equals(account.name, accountName)
                        && TextUtils.equals(account.type, accountType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Thin wrapper used by the 21 upgrade step. The 108 step calls migrateAccounts directly.
     */
    static void migrateAccountsToManager(SQLiteDatabase db, Context context) {
        migrateAccounts(db, context);
    }

    /**
     * Maps protocol strings to AccountManager types taken from resources. imap and pop3 accounts
     * are added with their stored password. For eas accounts only the sync settings are applied to
     * an Account object built from the name, and nothing is added to AccountManager. Any other
     * protocol is skipped. Only SQLException is caught, so other exceptions propagate out of the
     * upgrade.
     */
    private static void migrateAccounts(SQLiteDatabase db, Context context) {
        Map<String, String> accountTypes = new ImmutableMap.Builder<String, String>()
                .put("pop3", context.getString(R.string.account_manager_type_pop3))
                .put("imap", context.getString(R.string.account_manager_type_imap))
                .put("eas", context.getString(R.string.account_manager_type_exchange))
                .build();
        try {
            Cursor accountCursor = db.query("Account", HOST_AUTH_RECV_COLUMNS, null, null, null,
                    null, null);
            if (accountCursor == null) {
                return;
            }
            try {
                String[] hostAuthArgs = new String[1];
                while (accountCursor.moveToNext()) {
                    // The receive HostAuth key is read as a string because it is bound as a
                    // selection argument.
                    hostAuthArgs[0] = accountCursor.getString(0);
                    Cursor hostAuthCursor = db.query("HostAuth", HOST_AUTH_PASSWORD_COLUMNS,
                            "_id=?", hostAuthArgs, null, null, null);
                    try {
                        // Accounts whose HostAuth row is missing produce an empty cursor and are
                        // skipped.
                        if (hostAuthCursor != null && hostAuthCursor.moveToFirst()) {
                            String protocol = hostAuthCursor.getString(0);
                            if ("imap".equals(protocol) || "pop3".equals(protocol)) {
                                LogUtils.d("EmailProvider", "Create AccountManager account for "
                                        + protocol + "account: " + accountCursor.getString(1));
                                addAccountManagerAccount(context, accountCursor.getString(1),
                                        accountTypes.get(protocol), hostAuthCursor.getString(1));
                            } else if ("eas".equals(protocol)) {
                                Account account = new Account(accountCursor.getString(1),
                                        accountTypes.get(protocol));
                                ContentResolver.setIsSyncable(account, EmailContent.AUTHORITY, 1);
                                ContentResolver.setSyncAutomatically(account,
                                        EmailContent.AUTHORITY, true);
                            }
                        }
                    } finally {
                        // Each per-account HostAuth cursor is closed before the next account is
                        // read, so at most two cursors are open at a time.
                        if (hostAuthCursor != null) {
                            hostAuthCursor.close();
                        }
                    }
                }
            } finally {
                accountCursor.close();
            }
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception while migrating accounts " + e);
        }
    }

    /**
     * The ALTER fails if the column already exists. The error is logged and the upgrade continues.
     */
    private static void upgradeMailboxLastTouched(SQLiteDatabase db) {
        try {
            db.execSQL("alter table Mailbox add column lastTouchedTime integer default 0;");
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 22 to 23 " + e);
        }
    }

    /**
     * Same pattern: a failing ALTER is logged and the chain continues.
     */
    private static void addHostAuthCertAlias(SQLiteDatabase db) {
        try {
            db.execSQL("alter table HostAuth add column certAlias text;");
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 23 to 24 " + e);
        }
    }

    /**
     * Failure, for example when the table already exists, is logged and swallowed.
     */
    private static void upgradeQuickResponse(SQLiteDatabase db) {
        try {
            createQuickResponseTable(db);
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 24 to 25 " + e);
        }
    }

    /**
     * ORs 0x800 into Account.flags for each account whose receive HostAuth protocol is exactly
     * "imap". Example: flags 0x1 becomes 0x801. Other bits are kept.
     */
    private static void flagImapAccounts(SQLiteDatabase db) {
        try {
            Cursor accountCursor = db.query("Account", ACCOUNT_SECURITY_COLUMNS, null, null, null,
                    null, null);
            if (accountCursor == null) {
                return;
            }
            ContentValues cv = new ContentValues();
            try {
                String[] hostAuthArgs = new String[1];
                while (accountCursor.moveToNext()) {
                    hostAuthArgs[0] = accountCursor.getString(2);
                    Cursor hostAuthCursor = db.query("HostAuth", PROTOCOL_COLUMNS, "_id=?",
                            hostAuthArgs, null, null, null);
                    try {
                        if (hostAuthCursor != null && hostAuthCursor.moveToFirst()
                                && "imap".equals(hostAuthCursor.getString(0))) {
                            String id = accountCursor.getString(0);
                            // The ContentValues holds only flags, overwritten on each matching
                            // account.
                            cv.put("flags", Integer.valueOf(accountCursor.getInt(1) | 0x800));
                            db.update("Account", cv, "_id=?", new String[] { id });
                        }
                    } finally {
                        if (hostAuthCursor != null) {
                            hostAuthCursor.close();
                        }
                    }
                }
            } finally {
                accountCursor.close();
            }
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 25 to 26 " + e);
        }
    }

    /**
     * Rewrites each message's five address columns. The packed form is unpacked with
     * Address.unpack and written back as header text through Address.toHeader. It relies on
     * EmailContent.MessageBody.FULL_PROJECTION keeping _id at position 0 and the address columns
     * at the positions in ADDRESS_LIST_INDEXES.
     */
    private static void splitAddressLists(SQLiteDatabase db) {
        try {
            Cursor cursor = db.query("Message", EmailContent.MessageBody.FULL_PROJECTION, null,
                    null, null, null, null);
            if (cursor != null) {
                ContentValues cv = new ContentValues();
                String[] args = new String[1];
                try {
                    while (cursor.moveToNext()) {
                        for (int i = 0; i < ADDRESS_LIST_INDEXES.length; i++) {
                            Address[] addresses = Address.unpack(
                                    cursor.getString(ADDRESS_LIST_INDEXES[i]));
                            // All five keys are overwritten on each row, so the ContentValues
                            // needs no clearing.
                            cv.put(ADDRESS_LIST_COLUMNS[i], Address.toHeader(addresses));
                        }
                        args[0] = cursor.getString(0);
                        db.update("Message", cv, "_id=?", args);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 29 to 30 " + e);
        }
    }

    /**
     * Four separate try blocks, so one failing group does not skip the others. The statements set
     * the same values as the 31, 32, 34 and 36 steps that run just before this one in the chain;
     * the flags update uses OR, so repeating it leaves values unchanged.
     */
    private static void upgradeMailboxFlags(SQLiteDatabase db) {
        try {
            db.execSQL("update Mailbox set lastNotifiedMessageKey=0 where lastNotifiedMessageKey IS NULL");
            db.execSQL("update Mailbox set lastNotifiedMessageCount=0 where lastNotifiedMessageCount IS NULL");
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 31 to 32/100 " + e);
        }
        try {
            db.execSQL("update Attachment set uiState=3 where contentUri is not null;");
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 32 to 33/100 " + e);
        }
        try {
            db.execSQL("update Mailbox set lastTouchedTime = 2 WHERE type = 3");
            db.execSQL("update Mailbox set lastTouchedTime = 1 WHERE type = 5");
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 34 to 35/100 " + e);
        }
        try {
            db.execSQL("update Mailbox set flags=flags|64 where (flags&8)!=0 and accountKey IN"
                    + " (SELECT Account._id from Account,HostAuth where"
                    + " Account.hostAuthKeyRecv=HostAuth._id and protocol='eas')");
        } catch (SQLException e) {
            LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 35/36 to 37/100 " + e);
        }
    }

    /**
     * Maps stored codes in place: messageType 2 becomes 1, messageTypeDetail 9 becomes 2, and 10
     * becomes 3. Every other value is left as it is.
     */
    static void normalizeMessageTypes(SQLiteDatabase db) {
        db.execSQL("UPDATE Message SET messageType=1 WHERE messageType=2");
        db.execSQL("UPDATE Message SET messageTypeDetail=2 WHERE messageTypeDetail=9");
        db.execSQL("UPDATE Message SET messageTypeDetail=3 WHERE messageTypeDetail=10");
    }

    /**
     * Rebuilds the three message tables with the full column set. The old tables are renamed, new
     * ones created, every listed column copied, and the old tables dropped. Renaming moves
     * Message's triggers and indexes to Message_OLD, and dropping it removes them, so the triggers
     * are installed again at the end. No Message indexes are created here; the 170 step, which
     * runs later in the chain, creates them.
     */
    static void rebuildMessageTables(Context context, SQLiteDatabase db) {
        // Names are case-insensitive, so this drops Praise. The 171 step creates that table again.
        db.execSQL("DROP TABLE IF EXISTS praise");

        db.execSQL("ALTER TABLE Message RENAME TO Message_OLD");
        db.execSQL("ALTER TABLE Message_Updates RENAME TO Message_Updates_OLD");
        db.execSQL("ALTER TABLE Message_Deletes RENAME TO Message_Deletes_OLD");

        // Recreate message tables
        String messageSchemaString = " (_id integer primary key autoincrement, "
                + "syncServerId text, syncServerTimeStamp integer, "
                + "displayName text, timeStamp integer, subject text, flagRead integer, "
                + "flagLoaded integer, flagFavorite integer, flagAttachment integer, "
                + "flags integer, clientId integer, messageId text, mailboxKey integer, "
                + "accountKey integer, fromList text, toList text, ccList text, bccList text, "
                + "replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, "
                + "threadTopic text, syncData text, flagSeen integer, mainMailboxKey integer, "
                + "rawSubject text,flagCalcBody integer,messageSize integer default(0),"
                + "turncated integer default(0),messageType integer default(0),fromAddress text,"
                + "mailHashkey integer, processTime long default(-1), billFlags integer default(0), "
                + "billParseResult text, billRemindTime long default(-1), "
                + "messageTypeDetail integer default(0), virtualMailboxKey long default(-1), "
                + "encryptId long default (-1), randomPassWord text default null, "
                + "encryptFlag integer default(0));";

        // Must stay column-for-column equal to messageSchemaString apart from the _id definition,
        // because the same column list is copied into all three tables.
        String updateSchemaString = " (_id integer unique, "
                + "syncServerId text, syncServerTimeStamp integer, "
                + "displayName text, timeStamp integer, subject text, flagRead integer, "
                + "flagLoaded integer, flagFavorite integer, flagAttachment integer, "
                + "flags integer, clientId integer, messageId text, mailboxKey integer, "
                + "accountKey integer, fromList text, toList text, ccList text, bccList text, "
                + "replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, "
                + "threadTopic text, syncData text, flagSeen integer, mainMailboxKey integer, "
                + "rawSubject text,flagCalcBody integer,messageSize integer default(0),"
                + "turncated integer default(0),messageType integer default(0),fromAddress text,"
                + "mailHashkey integer, processTime long default(-1), billFlags integer default(0), "
                + "billParseResult text, billRemindTime long default(-1), "
                + "messageTypeDetail integer default(0), virtualMailboxKey long default(-1), "
                + "encryptId long default (-1), randomPassWord text default null, "
                + "encryptFlag integer default(0));";
        db.execSQL("create table Message" + messageSchemaString);
        db.execSQL("create table Message_Updates" + updateSchemaString);
        db.execSQL("create table Message_Deletes" + updateSchemaString);

        // Every listed column must exist in all three old tables, or the INSERT ... SELECT fails.
        // Earlier steps add them, for example encryptId in the 164 step. Columns missing from this
        // list, such as chatkey, are not carried over.
        String columns = "_id , syncServerId , syncServerTimeStamp , displayName , timeStamp , "
                + "subject , flagRead , flagLoaded , flagFavorite , flagAttachment , flags , "
                + "clientId , messageId , mailboxKey , accountKey , fromList , toList , ccList , "
                + "bccList , replyToList , meetingInfo , snippet , protocolSearchInfo , "
                + "threadTopic , syncData , flagSeen , mainMailboxKey , rawSubject ,flagCalcBody "
                + ",messageSize ,turncated ,messageType ,fromAddress ,mailHashkey , processTime , "
                + "billFlags , billParseResult , billRemindTime , messageTypeDetail , "
                + "virtualMailboxKey , encryptId , randomPassWord , encryptFlag";

        // _id is copied explicitly, so message ids and every reference to them stay the same.
        db.execSQL("INSERT INTO Message (" + columns + ") SELECT " + columns
                + " FROM Message_OLD");
        db.execSQL("INSERT INTO Message_Updates (" + columns + ") SELECT " + columns
                + " FROM Message_Updates_OLD");
        db.execSQL("INSERT INTO Message_Deletes (" + columns + ") SELECT " + columns
                + " FROM Message_Deletes_OLD");

        // Dropping the old tables also removes the triggers and indexes that followed them through
        // the rename.
        db.execSQL("DROP TABLE  IF EXISTS  Message_OLD");
        db.execSQL("DROP TABLE  IF EXISTS  Message_Updates_OLD");
        db.execSQL("DROP TABLE  IF EXISTS  Message_Deletes_OLD");

        // Triggers on the new Message table, in the same order createMessageTables uses.
        createMessageDeleteTrigger(db);
        createUnreadCountTriggers(db);
        createMessageCountTriggers(db);
        createDuplicateDeleteTrigger(context, db);

        // Only the Message-side cleanup triggers are recreated. The Account-side ones from
        // createCascadeDeleteTriggers live on Account and are still in place.
        createMessageKeyDeleteTrigger(db, "MessageMove");
        createMessageKeyDeleteTrigger(db, "MessageStateChange");
    }

    /**
     * Attaches the contact database and classifies messages by sender domain. The running
     * transaction is committed before attaching and a new one is begun afterwards.
     */
    public static void attachAndMigrateContacts(Context context, SQLiteDatabase db) {
        // SQLite refuses ATTACH inside a transaction, so the transaction the open helper holds
        // around onUpgrade is committed here. Every upgrade step that ran before this point is
        // therefore permanent even if a later step fails.
        db.setTransactionSuccessful();
        db.endTransaction();

        StringBuilder attachCommand = new StringBuilder();

        attachCommand.append("attach database ? as ").append("contactData");
        // The file path is bound as an argument. Until the DETACH in the finally block, that
        // database's tables are reached through the contactData prefix.
        db.execSQL(attachCommand.toString(),
                new String[] {
                    EmailApplication.getInstance().getApplicationContext()
                            .getDatabasePath("Contact.db").getAbsolutePath()
                });
        // Resetting the builder to empty lets the same StringBuilder hold the next statement.
        attachCommand.delete(0, attachCommand.length());

        // The statements below run in one new transaction, so they commit or roll back together.
        db.beginTransaction();

        try {
            // migrate message domains data
            attachCommand.append("INSERT OR IGNORE INTO contactData.").append("message_domains")
                    .append(" (").append("domain_recommand")
                    .append(" , ").append("domain_count")
                    .append(" , ").append("domain_flag").append(") ")
                    .append("select replace(").append("fromAddress").append(", rtrim(")
                    .append("fromAddress").append(", replace(").append("fromAddress")
                    .append(", '@', '' ) ), '') gather_domain ")
                    .append(", count(*)  gather_count ")
                    .append(", ")
                    .append("CASE   WHEN EXISTS    (SELECT * FROM contactData.interestDomain WHERE domain_host=replace(")
                    .append("fromAddress").append(", rtrim(").append("fromAddress").append(", replace(")
                    .append("fromAddress").append(", '@', '' ) ), '') COLLATE NOCASE)  THEN 3   ELSE 2 END ")
                    .append(" from ").append("Message").append(" group by replace(").append("fromAddress")
                    .append(", rtrim(").append("fromAddress").append(", replace(").append("fromAddress")
                    .append(", '@', '' ) ), '') COLLATE NOCASE ");
            db.execSQL(attachCommand.toString());
            // Cleared so that the second statement starts from an empty builder.
            attachCommand.delete(0, attachCommand.length());

            // Inserts the domain of each account's own address, with flag 17 when interestDomain
            // lists it, else 16, and no count. Rows that break a constraint are again skipped.
            attachCommand.append("INSERT OR IGNORE INTO contactData.").append("message_domains")
                    .append(" (").append("domain_recommand")
                    .append(" , ").append("domain_flag").append(") ")
                    .append("select replace(").append("emailAddress").append(", rtrim(")
                    .append("emailAddress").append(", replace(").append("emailAddress")
                    .append(", '@', '' ) ), '') gather_domain ")
                    .append(", ")
                    .append("CASE   WHEN EXISTS    (SELECT * FROM contactData.interestDomain WHERE domain_host=replace(")
                    .append("emailAddress").append(", rtrim(").append("emailAddress").append(", replace(")
                    .append("emailAddress").append(", '@', '' ) ), '') COLLATE NOCASE)  THEN 17   ELSE 16 END ")
                    .append(" from ").append("Account");
            db.execSQL(attachCommand.toString());

            // ORs 16 into the flag of every stored domain that matches an account's domain. A
            // domain first inserted from messages with flag 2 becomes 18, and one with 3 becomes
            // 19.
            db.execSQL("UPDATE contactData.message_domains SET domain_flag=domain_flag|16 WHERE"
                    + " domain_recommand in (select replace(emailAddress, rtrim(emailAddress,"
                    + " replace(emailAddress, '@', '' ) ), '') gather_domain from Account)"
                    + " COLLATE NOCASE ");

            // add myself into blacklist
            db.execSQL("UPDATE contactData.contact_table SET blacklist=2, dirty=2 WHERE"
                    + " email=myemail COLLATE NOCASE");

            // mark all their own send mails
            db.execSQL("UPDATE Message SET messageType=100 WHERE fromAddress=(SELECT emailAddress"
                    + " FROM Account WHERE _id=Message.accountKey) COLLATE NOCASE");

            // For messages meeting MessageMarkCategory.sqlLowBitsCondition(true), applies
            // sqlSetLowBitOne when fromAddress contains a stored domain whose flag has bit 1 set.
            // A sender who is a contact with dirty = 2 under the same account is excluded. The
            // scalar subquery after like returns only the first matching pattern.
            String markSender = "update  message set " + MessageMarkCategory.sqlSetLowBitOne()
                    + " where " + MessageMarkCategory.sqlLowBitsCondition(true)
                    + " and fromAddress like (select distinct '%' ||domain_recommand||'%' from"
                    + " contactData.message_domains where message.fromAddress like '%'"
                    + " ||domain_recommand||'%' and ((domain_flag&1) >0) ) and fromAddress not in"
                    + " (select email from contactData.contact_table where"
                    + " contactData.contact_table.dirty = 2 and contactData.contact_table.myemail in"
                    + " (select emailAddress from Account where Account._id = message.accountKey) )";
            // For messages meeting sqlFlagCondition(1, true), applies sqlClearLowBits when the
            // matching domain has bit 1 clear. A sender who is a contact of the same account and
            // is blacklisted or has dirty = 2 is excluded.
            String markReceiver = "update  message set " + MessageMarkCategory.sqlClearLowBits()
                    + " where " + MessageMarkCategory.sqlFlagCondition(1, true)
                    + " and fromAddress like (select distinct '%' ||domain_recommand||'%' from"
                    + " contactData.message_domains where message.fromAddress like '%'"
                    + " ||domain_recommand||'%' and ((domain_flag&1) <=0) ) and fromAddress not in"
                    + " (select email from contactData.contact_table where"
                    + " contactData.contact_table.myemail  in (select emailAddress from Account where"
                    + " Account._id = message.accountKey) and (contactData.contact_table.blacklist != 0"
                    + " or contactData.contact_table.dirty = 2 ))";
            // The statements run in this order, so markReceiver's conditions see any values
            // markSender has just written.
            db.execSQL(markSender);
            db.execSQL(markReceiver);

            db.setTransactionSuccessful();
        } finally {
            // The transaction ends before DETACH because SQLite also refuses to detach while a
            // transaction is open. A failed detach is ignored.
            db.endTransaction();
            try {
                db.execSQL("DETACH DATABASE contactData ");
            } catch (Exception e) {
                // ignored
            }
            // A fresh transaction is opened so that the open helper, which ends its transaction
            // after onUpgrade returns, still has one to end. Every later upgrade step runs inside
            // it.
            db.beginTransaction();
        }
    }

    static void createInvoiceTable(SQLiteDatabase db) {
        // The UNIQUE constraint over code, number, messageLocalId, attachmentLocalId and url uses
        // ON CONFLICT REPLACE. A second insert with the same five values replaces the earlier row.
        db.execSQL("create table if not exists Invoice (_id integer primary key autoincrement, "
                + "invoiceId text default(''), invoiceTitle text default(''), "
                + "machinaryCode text default(''), code text default(''), number text default(''), "
                + "dateOfInvoice long default (0), checkCode text default(''), "
                + "invoicePassword text default(''), totalAmountCapital text default(''), "
                + "totalAmountLowerCase text default(''), remarks text default(''), "
                + "payeeName text default(''), complexName text default(''), "
                + "issuerName text default(''), status integer default (0), "
                + "invoiceCreateTime long default (0), invoiceUpdateTime long default (0), "
                + "messageLocalId long default (0), attachmentLocalId long default (0), "
                + "localPath text default(''), url text default(''), "
                + "buyerCompanyName text default(''), buyerIdentificationNumber text default(''), "
                + "buyerCompanyAddress text default(''), buyerCompanyPhone text default(''), "
                + "buyerBankName text default(''), buyerBankAccount text default(''), "
                + "sellerCompanyName text default(''), sellerIdentificationNumber text default(''), "
                + "sellerCompanyAddress text default(''), sellerCompanyPhone text default(''), "
                + "sellerBankName text default(''), sellerBankAccount text default(''), "
                + "fileKey text default(''), CONSTRAINT invoiceUniqueId UNIQUE "
                + "(code,number,messageLocalId,attachmentLocalId,url) ON CONFLICT REPLACE );");
    }

    private static void createMessageExtTable(SQLiteDatabase db) {
        // messageKey is unique with ON CONFLICT REPLACE, so writing another MessageExt row for the
        // same message replaces the existing one.
        db.execSQL("create table if not exists MessageExt (_id integer primary key autoincrement, "
                + "messageKey long default(0), encryptFlag long default(0), "
                + "processTime long default(-1), virtualMailboxKey long default(-1), "
                + "rawSubject text default(''), messageType integer default(0), "
                + "messageTypeDetail integer default(0), CONSTRAINT messageExtUnique UNIQUE "
                + "(messageKey) ON CONFLICT REPLACE );");
    }

    private static void createMessageExtTrigger(SQLiteDatabase db) {
        // Removes a message's MessageExt row when the message is deleted. The if not exists clause
        // lets both onCreate and the 170 rebuild run this.
        db.execSQL("create trigger if not exists messageExtTriggerOnMessage before delete on Message"
                + " begin delete from MessageExt  where messageKey=old._id; end");
    }

    private static void createEncryptTrigger(SQLiteDatabase db) {
        // Same cleanup for Encrypt rows, keyed by messageKey.
        db.execSQL("create trigger if not exists encryptTriggerOnMessage before delete on Message"
                + " begin delete from Encrypt  where messageKey=old._id; end");
    }

    /**
     * Both tables must already exist. Neither index statement tolerates an existing index, so the
     * method runs once per database.
     */
    private static void createMessageExtIndexes(SQLiteDatabase db) {
        db.execSQL(createIndexSql("MessageExt", "messageKey"));
        db.execSQL(createIndexSql("Encrypt", "messageKey"));
    }

    private static void createMessageExtView(SQLiteDatabase db) {
        // The LEFT JOIN keeps messages that have no MessageExt row, with NULL in the extension
        // columns. snippet is cut to its first 1000 characters through substr.
        db.execSQL("create view if not exists MessageExtView AS SELECT Message._id,"
                + "Message.displayName,Message.timeStamp,Message.subject,Message.flagRead,"
                + "Message.flagLoaded,Message.flagFavorite,Message.flagAttachment,Message.flags,"
                + "Message.syncServerId,Message.clientId,Message.messageId,Message.mailboxKey,"
                + "Message.accountKey,Message.fromList,Message.toList,Message.ccList,"
                + "Message.bccList,Message.replyToList,Message.syncServerTimeStamp,"
                + "Message.meetingInfo,substr(snippet, 1, 1000) as snippet,"
                + "Message.protocolSearchInfo,Message.threadTopic,Message.syncData,"
                + "Message.flagSeen,Message.mainMailboxKey,MessageExt.rawSubject,"
                + "Message.flagCalcBody,Message.messageSize,Message.turncated,"
                + "MessageExt.messageType,Message.fromAddress,Message.mailHashkey,"
                + "MessageExt.processTime,MessageExt.messageTypeDetail,MessageExt.encryptFlag,"
                + "MessageExt.virtualMailboxKey FROM Message LEFT JOIN MessageExt ON"
                + " MessageExt.messageKey=Message._id");
    }

    private static void createEncryptView(SQLiteDatabase db) {
        // Adds MessageExt.encryptFlag to each Encrypt row. Encrypt rows without a MessageExt match
        // get a NULL encryptFlag.
        db.execSQL("create view if not exists EncryptView AS SELECT Encrypt.*,encryptFlag FROM"
                + " Encrypt LEFT JOIN MessageExt ON Encrypt.messageKey=MessageExt.messageKey");
    }

    private static void createMessageExtEncryptView(SQLiteDatabase db) {
        // Built on MessageExtView, so that view must be created first, as onCreate and the 170
        // rebuild both do.
        db.execSQL("create view if not exists MessageExtEncryptView AS SELECT MessageExtView.*,"
                + "encryptId FROM MessageExtView LEFT JOIN Encrypt ON"
                + " Encrypt.messageKey=MessageExtView._id");
    }

    private static void createBankBillView(SQLiteDatabase db) {
        // A message with no BankBill row gets billFlags 0 and billRemindTime -1 through IFNULL,
        // the same values as the BankBill column defaults.
        db.execSQL("create view if not exists BankBillView AS SELECT Message.*,"
                + "IFNULL(billFlags,0) AS billFlags,billParseResult,"
                + "IFNULL(billRemindTime, -1) AS billRemindTime FROM Message LEFT JOIN BankBill ON"
                + " BankBill.messageKey=Message._id");
    }

    private static void createEncryptTable(SQLiteDatabase db) {
        // messageKey is unique with ON CONFLICT REPLACE, so there is one Encrypt row per message
        // and a newer row replaces an older one.
        db.execSQL("create table if not exists Encrypt (_id integer primary key autoincrement, "
                + "messageKey long default(0), randomPassWord text default(''), "
                + "encryptId long default(-1), CONSTRAINT messageExtUnique UNIQUE (messageKey)"
                + " ON CONFLICT REPLACE );");
    }

    private static void createBankBillTable(SQLiteDatabase db) {
        // Same one-row-per-message rule as Encrypt, with defaults of 0, empty text and -1.
        db.execSQL("create table if not exists BankBill (_id integer primary key autoincrement, "
                + "messageKey long default(0), billFlags integer default(0), "
                + "billParseResult text default(''), billRemindTime long default(-1), "
                + "CONSTRAINT messageExtUnique UNIQUE (messageKey) ON CONFLICT REPLACE );");
    }

    private static void createBankBillIndex(SQLiteDatabase db) {
        // The index has no if not exists, so this runs once, after createBankBillTable.
        db.execSQL(createIndexSql("BankBill", "messageKey"));
    }

    private static void createInvoiceEmailAddressTable(SQLiteDatabase db) {
        // The unique emailAddress uses ON CONFLICT REPLACE, so each address has at most one row
        // and the latest insert wins.
        db.execSQL("create table if not exists invoiceEmailAddress (_id integer primary key"
                + " autoincrement, emailAddress text default(''), serverId text default(''), "
                + "status integer default(0), version integer default(0), "
                + "invoiceCreateTime long default(0), invoiceUpdateTime long default(0), "
                + "CONSTRAINT invoiceMailUnique UNIQUE (emailAddress) ON CONFLICT REPLACE );");
    }

    private static void createInvoiceDeleteTrigger(SQLiteDatabase db) {
        // Deletes the invoices whose messageLocalId equals the id of the deleted message.
        db.execSQL("create trigger if not exists invoice_delete before delete on Message begin"
                + " delete from Invoice  where messageLocalId=old._id; end");
    }

    static void createInvoiceTitleTable(SQLiteDatabase db) {
        // The UNIQUE constraint over all seven company and mailbox fields replaces an existing
        // title with identical values.
        db.execSQL("create table if not exists InvoiceTitle ( _id integer primary key autoincrement, "
                + "companyName text default(''), identificationNumber text default(''), "
                + "companyAddress text default(''), companyPhone text default(''), "
                + "bankName text default(''), bankAccount text default(''), mailbox text, "
                + "status integer default(0), manual integer default(0), "
                + "personal integer default(0), titleCreateTime long, titleUpdateTime long, "
                + "CONSTRAINT invoiceTitle UNIQUE (companyName,identificationNumber,"
                + "companyAddress,companyPhone,bankName,bankAccount,mailbox) ON CONFLICT REPLACE );");
    }

    /**
     * Drop-then-create lets this run again on databases where the indexes already exist, as both
     * onCreate and the 170 rebuild call it.
     */
    private static void createContactIndexes(SQLiteDatabase db) {
        db.execSQL("DROP INDEX IF EXISTS contact_email_myemail_index");
        db.execSQL("CREATE INDEX contact_email_myemail_index ON contact_table (email,myemail);");
        db.execSQL("DROP INDEX IF EXISTS contact_myemail_index");
        db.execSQL("CREATE INDEX contact_myemail_index ON contact_table (myemail);");
    }

    private static void createContactNickView(SQLiteDatabase db) {
        // An inner join, so contacts without a matching nick_table row are left out. A row matches
        // on email and on myemail equal to accountAddress.
        db.execSQL("create view if not exists view_contact_nick as select _id,name,"
                + "contact_table.email,blacklist,writelist,weight,pinyin,fristpinyin,isenable,"
                + "myemail,lasttime,timeStamp,selected,color,unread2top,pop,dirty,lastTimestamp,"
                + "type,serverId,intro,stranger,key,len from contact_table join nick_table on"
                + " contact_table.email=nick_table.email and myemail = accountAddress");
    }

    public static void createMessageDomainsTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // domain_recommand is unique, which is what the INSERT OR IGNORE statements and the
        // blacklist lookup rely on to keep one row per domain.
        builder.append("create table if not exists ").append("message_domains").append(" (")
                .append("_id").append(" integer primary key autoincrement, ")
                .append("domain_recommand").append(" text unique, ")
                .append("domain_count").append(" integer default (0),")
                .append("domain_flag").append(" integer default (0));");
        db.execSQL(builder.toString());
    }

    private static void migrateInterestDomains(SQLiteDatabase db) {
        SQLiteDatabase extraDb = null;
        int id = 0;
        // Counts sqlite_master rows for interestDomain to see whether the table already exists in
        // this database.
        Cursor cursor = db.rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='interestDomain'",
                null);
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0) {
                db.close();
                cursor.close();
            } else {
                cursor.close();
                // The table is created in this database, and its rows are copied from
                // Extral_Provider.db opened below.
                EmailDatabaseHelper.getInstance(EmailApplication.getInstance()).prepareDatabase();
                File databasePath = EmailApplication.getInstance().getDatabasePath("Extral_Provider.db");
                // The create and the inserts share one nested transaction that is marked
                // successful even when the copy loop logged an error.
                db.beginTransaction();
                try {
                    extraDb = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), null, 0);
                    StringBuilder builder = new StringBuilder();
                    builder.append("create table ").append("interestDomain").append(" (")
                            .append("_id").append(" integer primary key autoincrement, ")
                            .append("domain_host").append(" text, ")
                            .append("domain_flags").append(" integer default (0),")
                            .append("time_stamp").append(" long default (0));");
                    db.execSQL(builder.toString());
                    // Only column 0 of each interest_domain row is read, as domain_host.
                    Cursor domainCursor = extraDb.rawQuery("select * from interest_domain", null, null);
                    if (domainCursor != null) {
                        try {
                            ContentValues cv = new ContentValues();
                            while (domainCursor.moveToNext()) {
                                String host = domainCursor.getString(0);
                                cv.clear();
                                // Ids are assigned in cursor order, starting at 0 and rising by
                                // one per row.
                                cv.put("_id", Integer.valueOf(id));
                                cv.put("domain_host", host);
                                db.insert("interestDomain", null, cv);
                                id++;
                            }
                        } catch (Exception e) {
                            // An error part-way through the copy is logged. Rows inserted before
                            // it stay, because the transaction is still marked successful below.
                            LogUtils.w("EmailProvider", e.getMessage());
                        } finally {
                            domainCursor.close();
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtils.w("EmailProvider", e.getMessage());
                } finally {
                    // The source database is closed whether or not the copy succeeded.
                    if (extraDb != null && extraDb.isOpen()) {
                        extraDb.close();
                    }
                    db.endTransaction();
                }
            }
        } else {
            db.close();
            cursor.close();
        }
    }

    static void migrateContactData(SQLiteDatabase db) {
        // Creates the contact tables with the same definitions onCreate uses, and then copies five
        // tables row by row from Contact.db, keeping their _id values.
        db.execSQL("create table if not exists contact_table (_id integer primary key autoincrement, "
                + "name text, email text not null, blacklist integer default 0, "
                + "writelist integer default 1, weight REAL default 1.0, pinyin text ,"
                + "fristpinyin text , isenable integer default 1, myemail text, lasttime text ,"
                + "timeStamp integer ,selected text, color integer default 0, "
                + "unread2top integer default 0, pop integer default 0, dirty integer default 0, "
                + "lastTimestamp integer ,type integer default 0,serverId text,intro text,"
                + "stranger integer default 0,unique(email,myemail));");
        db.execSQL("create table if not exists nick_table (key text not null , len integer , "
                + "email text not null , accountAddress text not null);");
        db.execSQL("create table if not exists crowdsourcing (_id integer primary key autoincrement, "
                + "source_type_id integer, data1 text, data2 text, data3 text, data4 text, "
                + "data5 text, data6 text, data7 text default 0, data8 text default 0 );");
        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append("interestDomain").append(" (")
                .append("_id").append(" integer primary key autoincrement, ")
                .append("domain_host").append(" text, ")
                .append("domain_flags").append(" integer default (0),")
                .append("time_stamp").append(" long default (0));");
        db.execSQL(builder.toString());
        // message_domains must exist before its rows are copied below.
        createMessageDomainsTable(db);
        SQLiteDatabase contactDb = null;
        boolean copied = false;
        File databasePath = EmailApplication.getInstance().getDatabasePath("Contact.db");
        // Android commits or rolls back nested transactions together with the outermost one:
        // ending this one without setTransactionSuccessful makes the enclosing upgrade transaction
        // roll back too.
        db.beginTransaction();
        try {
            contactDb = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), null, 0);
            if (contactDb != null) {
                // Each source table has its own try block, so an error in one table is logged and
                // the copy moves on to the next table.
                Cursor crowdCursor = contactDb.rawQuery("select * from crowdsourcing", null, null);
                if (crowdCursor != null) {
                    try {
                        ContentValues cv = new ContentValues();
                        while (crowdCursor.moveToNext()) {
                            // Columns are read by position from "select *", so the Contact.db
                            // table must list its columns in the order read here.
                            long rowId = crowdCursor.getLong(0);
                            int sourceTypeId = crowdCursor.getInt(1);
                            String data1 = crowdCursor.getString(2);
                            String data2 = crowdCursor.getString(3);
                            String data3 = crowdCursor.getString(4);
                            String data4 = crowdCursor.getString(5);
                            String data5 = crowdCursor.getString(6);
                            String data6 = crowdCursor.getString(7);
                            String data7 = crowdCursor.getString(8);
                            String data8 = crowdCursor.getString(9);
                            cv.clear();
                            cv.put("_id", Long.valueOf(rowId));
                            cv.put("source_type_id", Integer.valueOf(sourceTypeId));
                            cv.put("data1", data1);
                            cv.put("data2", data2);
                            cv.put("data3", data3);
                            cv.put("data4", data4);
                            cv.put("data5", data5);
                            cv.put("data6", data6);
                            cv.put("data7", data7);
                            cv.put("data8", data8);
                            // SQLiteDatabase.insert returns -1 instead of throwing when a row
                            // breaks a constraint, so a row whose _id is already present is
                            // skipped silently.
                            db.insert("crowdsourcing", null, cv);
                        }
                    } catch (Exception e) {
                        LogUtils.w("EmailProvider", e.getMessage());
                    } finally {
                        crowdCursor.close();
                    }
                }
                Cursor contactCursor = contactDb.rawQuery("select * from contact_table", null, null);
                if (contactCursor != null) {
                    try {
                        ContentValues cv = new ContentValues();
                        while (contactCursor.moveToNext()) {
                            // Same positional reading as crowdsourcing. All 22 columns of
                            // contact_table are copied, including the stored _id.
                            long rowId = contactCursor.getLong(0);
                            String name = contactCursor.getString(1);
                            String email = contactCursor.getString(2);
                            int blacklist = contactCursor.getInt(3);
                            int writelist = contactCursor.getInt(4);
                            float weight = contactCursor.getFloat(5);
                            String pinyin = contactCursor.getString(6);
                            String firstPinyin = contactCursor.getString(7);
                            int isEnable = contactCursor.getInt(8);
                            String myEmail = contactCursor.getString(9);
                            String lastTime = contactCursor.getString(10);
                            int timeStamp = contactCursor.getInt(11);
                            String selected = contactCursor.getString(12);
                            int color = contactCursor.getInt(13);
                            int unreadToTop = contactCursor.getInt(14);
                            int pop = contactCursor.getInt(15);
                            int dirty = contactCursor.getInt(16);
                            long lastTimestamp = contactCursor.getLong(17);
                            int type = contactCursor.getInt(18);
                            long serverId = contactCursor.getLong(19);
                            String intro = contactCursor.getString(20);
                            int stranger = contactCursor.getInt(21);
                            cv.clear();
                            cv.put("_id", Long.valueOf(rowId));
                            cv.put("name", name);
                            cv.put("email", email);
                            cv.put("blacklist", Integer.valueOf(blacklist));
                            cv.put("writelist", Integer.valueOf(writelist));
                            cv.put("weight", Float.valueOf(weight));
                            cv.put("pinyin", pinyin);
                            cv.put("fristpinyin", firstPinyin);
                            cv.put("isenable", Integer.valueOf(isEnable));
                            cv.put("myemail", myEmail);
                            cv.put("lasttime", lastTime);
                            cv.put("timeStamp", Integer.valueOf(timeStamp));
                            cv.put("selected", selected);
                            cv.put("color", Integer.valueOf(color));
                            cv.put("unread2top", Integer.valueOf(unreadToTop));
                            cv.put("pop", Integer.valueOf(pop));
                            cv.put("dirty", Integer.valueOf(dirty));
                            cv.put("lastTimestamp", Long.valueOf(lastTimestamp));
                            cv.put("type", Integer.valueOf(type));
                            cv.put("serverId", Long.valueOf(serverId));
                            cv.put("intro", intro);
                            cv.put("stranger", Integer.valueOf(stranger));
                            db.insert("contact_table", null, cv);
                        }
                    } catch (Exception e) {
                        LogUtils.w("EmailProvider", e.getMessage());
                    } finally {
                        contactCursor.close();
                    }
                }
                // nick_table has no _id column, so its rows are appended as read.
                Cursor nickCursor = contactDb.rawQuery("select * from nick_table", null, null);
                if (nickCursor != null) {
                    try {
                        ContentValues cv = new ContentValues();
                        while (nickCursor.moveToNext()) {
                            String key = nickCursor.getString(0);
                            int len = nickCursor.getInt(1);
                            String email = nickCursor.getString(2);
                            String accountAddress = nickCursor.getString(3);
                            cv.clear();
                            cv.put("key", key);
                            cv.put("len", Integer.valueOf(len));
                            cv.put("email", email);
                            cv.put("accountAddress", accountAddress);
                            db.insert("nick_table", null, cv);
                        }
                    } catch (Exception e) {
                        LogUtils.w("EmailProvider", e.getMessage());
                    } finally {
                        nickCursor.close();
                    }
                }
                // Copied rows keep their ids. Any domains already inserted under the same _id or
                // domain are skipped.
                Cursor domainCursor = contactDb.rawQuery("select * from message_domains", null, null);
                if (domainCursor != null) {
                    try {
                        ContentValues cv = new ContentValues();
                        while (domainCursor.moveToNext()) {
                            int rowId = domainCursor.getInt(0);
                            String domain = domainCursor.getString(1);
                            int count = domainCursor.getInt(2);
                            int flag = domainCursor.getInt(3);
                            cv.clear();
                            cv.put("_id", Integer.valueOf(rowId));
                            cv.put("domain_recommand", domain);
                            cv.put("domain_count", Integer.valueOf(count));
                            cv.put("domain_flag", Integer.valueOf(flag));
                            db.insert("message_domains", null, cv);
                        }
                    } catch (Exception e) {
                        LogUtils.w("EmailProvider", e.getMessage());
                    } finally {
                        domainCursor.close();
                    }
                }
                // The four interestDomain columns are copied by position, keeping the source ids.
                Cursor interestCursor = contactDb.rawQuery("select * from interestDomain", null, null);
                if (interestCursor != null) {
                    try {
                        ContentValues cv = new ContentValues();
                        while (interestCursor.moveToNext()) {
                            int rowId = interestCursor.getInt(0);
                            String host = interestCursor.getString(1);
                            int flags = interestCursor.getInt(2);
                            long timeStamp = interestCursor.getLong(3);
                            cv.clear();
                            cv.put("_id", Integer.valueOf(rowId));
                            cv.put("domain_host", host);
                            cv.put("domain_flags", Integer.valueOf(flags));
                            cv.put("time_stamp", Long.valueOf(timeStamp));
                            db.insert("interestDomain", null, cv);
                        }
                    } catch (Exception e) {
                        LogUtils.w("EmailProvider", e.getMessage());
                    } finally {
                        interestCursor.close();
                    }
                }
            }
            // copied becomes true only when no exception has left the block, which includes a
            // failure to open Contact.db.
            db.setTransactionSuccessful();
            copied = true;
        } catch (Exception e) {
            LogUtils.w("EmailProvider", e.getMessage());
        } finally {
            if (contactDb != null && contactDb.isOpen()) {
                contactDb.close();
            }
            // The nested transaction always ends here, committing only if it was marked successful
            // above.
            db.endTransaction();
        }
        // Runs only when the copy above was marked successful.
        if (copied) {
            // Contact.db is deleted only after its rows were copied in a transaction marked
            // successful.
            EmailApplication.getInstance().deleteDatabase("Contact.db");
        }
    }

    /**
     * Open helper for the EmailProvider database.
     */
    protected static class MessageDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Supplies string resources and the AccountManager, ContentResolver and meeting calls that
         * the upgrade steps make.
         */
        Context mContext;

        MessageDatabaseHelper(Context context, String name) {
            // 171 is the schema version SQLiteOpenHelper compares with the stored one, to choose
            // between onCreate, onUpgrade and onDowngrade. A new schema change needs this number
            // raised and a matching "oldVersion < N" step at the end of onUpgrade.
            super(context, name, null, 171);
            mContext = context;
        }

        /**
         * MessageAttachment is created only when isFileMd5Off is off, matching the
         * message_delete variant that createMessageTables installs.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.d("EmailProvider", "Creating EmailProvider database");
            // Attachment comes first, because the message_delete trigger that createMessageTables
            // installs deletes from it.
            EmailDatabaseSchema.createAttachmentTable(db);
            // The message tables' triggers read Mailbox, HostAuth, Account and MessageAttachment.
            // These are created below, before any message row can fire them.
            EmailDatabaseSchema.createMessageTables(mContext, db);
            if (!AttachmentOffOn.isFileMd5Off) {
                EmailDatabaseSchema.createMessageAttachmentTable(db);
            }
            // The mailbox_delete trigger from this call deletes from UidTimestamp, which is
            // created a few calls later.
            EmailDatabaseSchema.createMailboxTable(db);
            EmailDatabaseSchema.createHostAuthTable(db);
            EmailDatabaseSchema.createAccountTable(db);
            EmailDatabaseSchema.createMessageMoveTable(db);
            EmailDatabaseSchema.createMessageStateChangeTable(db);
            EmailDatabaseSchema.createPolicyTable(db);
            EmailDatabaseSchema.createQuickResponseTable(db);

            EmailDatabaseSchema.createUidTimestampTable(db);
            EmailDatabaseSchema.createCloudFileTable(db);
            EmailDatabaseSchema.createWpsAccountTable(db);
            EmailDatabaseSchema.createCredentialTable(db);
            EmailDatabaseSchema.createCloudAccountTable(db);
            EmailDatabaseSchema.createMeetingTable(mContext, db);
            EmailDatabaseSchema.createWealthMissionsTable(db);
            EmailDatabaseSchema.createFilterTable(db);
            EmailDatabaseSchema.createPraiseTable(db);
            EmailDatabaseSchema.createArchivedMessageTable(db);
            EmailDatabaseSchema.createInvoiceEmailAddressTable(db);
            EmailDatabaseSchema.createInvoiceTable(db);
            EmailDatabaseSchema.createInvoiceTitleTable(db);
            // The invoice trigger fires on Message deletes, so it needs both Message and Invoice,
            // which exist by now.
            EmailDatabaseSchema.createInvoiceDeleteTrigger(db);
            EmailDatabaseSchema.createMessageExtTable(db);
            EmailDatabaseSchema.createEncryptTable(db);

            // The views come after MessageExt and Encrypt, and MessageExtEncryptView after
            // MessageExtView, which it selects from.
            EmailDatabaseSchema.createMessageExtView(db);
            EmailDatabaseSchema.createEncryptView(db);
            EmailDatabaseSchema.createMessageExtEncryptView(db);

            EmailDatabaseSchema.createMessageExtTrigger(db);
            EmailDatabaseSchema.createEncryptTrigger(db);

            EmailDatabaseSchema.createMessageExtIndexes(db);

            // BankBill and its index must exist before BankBillView joins it.
            EmailDatabaseSchema.createBankBillTable(db);
            EmailDatabaseSchema.createBankBillIndex(db);
            EmailDatabaseSchema.createBankBillView(db);

            // These three definitions must stay identical to the ones in migrateContactData, so
            // that fresh and upgraded databases have the same contact tables.
            db.execSQL("create table if not exists contact_table (_id integer primary key autoincrement, "
                    + "name text, email text not null, blacklist integer default 0, "
                    + "writelist integer default 1, weight REAL default 1.0, pinyin text ,"
                    + "fristpinyin text , isenable integer default 1, myemail text, lasttime text ,"
                    + "timeStamp integer ,selected text, color integer default 0, "
                    + "unread2top integer default 0, pop integer default 0, dirty integer default 0, "
                    + "lastTimestamp integer ,type integer default 0,serverId text,intro text,"
                    + "stranger integer default 0,unique(email,myemail));");

            db.execSQL("create table if not exists nick_table (key text not null , len integer , "
                    + "email text not null , accountAddress text not null);");

            db.execSQL("create table if not exists crowdsourcing (_id integer primary key autoincrement, "
                    + "source_type_id integer, data1 text, data2 text, data3 text, data4 text, "
                    + "data5 text, data6 text, data7 text default 0, data8 text default 0 );");
            // The indexes and the nick view need contact_table and nick_table, created just above.
            EmailDatabaseSchema.createContactIndexes(db);
            EmailDatabaseSchema.createContactNickView(db);
            EmailDatabaseSchema.migrateInterestDomains(db);
            EmailDatabaseSchema.createMessageDomainsTable(db);
            // A fresh database never reads Contact.db. The file is deleted so that no upgrade step
            // finds it later.
            EmailApplication.getInstance().deleteDatabase("Contact.db");
        }

        /**
         * Each listed pair is a one-step downgrade accepted by logging only. The schema keeps its
         * newer tables and columns, and just the stored version number drops. Any other pair goes
         * to the SQLiteOpenHelper default, which throws, so opening the database fails.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 101 && newVersion == 100) {
                LogUtils.d("EmailProvider", "Downgrade from v101 to v100");
            } else if (oldVersion == 141 && newVersion == 140) {
                LogUtils.d("EmailProvider", "Downgrade from v140 to v139");
            } else if (oldVersion == 142 && newVersion == 141) {
                LogUtils.d("EmailProvider", "Downgrade from v142 to v141");
            } else if (oldVersion == 143 && newVersion == 142) {
                LogUtils.d("EmailProvider", "Downgrade from v143 to v142");
            } else if (oldVersion == 145 && newVersion == 144) {
                LogUtils.d("EmailProvider", "Downgrade from v145 to v144");
            } else if (oldVersion == 146 && newVersion == 145) {
                LogUtils.d("EmailProvider", "Downgrade from v146 to v145");
            } else if (oldVersion == 147 && newVersion == 146) {
                LogUtils.d("EmailProvider", "Downgrade from v147 to v146");
            } else if (oldVersion == 148 && newVersion == 147) {
                LogUtils.d("EmailProvider", "Downgrade from v148 to v147");
            } else if (oldVersion == 154 && newVersion == 153) {
                LogUtils.d("EmailProvider", "Downgrade from 154 to 153");
            } else if (oldVersion == 157 && newVersion == 156) {
                LogUtils.d("EmailProvider", "Downgrade from 157 to 156");
            } else if (oldVersion == 159 && newVersion == 158) {
                LogUtils.d("EmailProvider", "Downgrade from 159 to 158");
            } else if (oldVersion == 160 && newVersion == 159) {
                LogUtils.d("EmailProvider", "Downgrade from 160 to 159");
            } else if (oldVersion == 161 && newVersion == 160) {
                LogUtils.d("EmailProvider", "Downgrade from 161 to 160");
            } else if (oldVersion == 162 && newVersion == 161) {
                LogUtils.d("EmailProvider", "Downgrade from 162 to 161");
            } else if (oldVersion == 163 && newVersion == 162) {
                LogUtils.d("EmailProvider", "Downgrade from 163 to 162");
            } else if (oldVersion == 164 && newVersion == 163) {
                LogUtils.d("EmailProvider", "Downgrade from 164 to 163");
            } else if (oldVersion == 165 && newVersion == 164) {
                LogUtils.d("EmailProvider", "Downgrade from 165 to 164");
            } else if (oldVersion == 166 && newVersion == 165) {
                LogUtils.d("EmailProvider", "Downgrade from 166 to 165");
            } else {
                super.onDowngrade(db, oldVersion, newVersion);
            }
        }

        /**
         * Each step compares oldVersion with a threshold rather than an exact value, so an old
         * database passes through every later step in order. For example, one at 160 runs the
         * steps for 161 through 171. No steps exist between 39 and 102, so a database from 40 to
         * 102 starts at the 102 step.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Databases below 5 are not migrated. Their "eas" accounts are removed from
            // AccountManager, the main tables are dropped, and onCreate rebuilds the schema. The
            // early return skips every other step.
            if (oldVersion < 5) {
                // Remove earlier Exchange accounts from the AccountManager
                AccountManager accountManager = AccountManager.get(mContext);
                for (android.accounts.Account account
                        : accountManager.getAccountsByType("eas")) {
                    accountManager.removeAccount(account, null, null);
                }

                for (String table : new String[] {"Message", "Message_Updates", "Message_Deletes",
                        "Attachment", "Mailbox", "HostAuth", "Account"}) {
                    db.execSQL("drop table if exists " + table);
                }
                onCreate(db);
                return;
            }
            // Runs only for exactly 5. The later steps use "<=" or "<" and so cover a range.
            if (oldVersion == 5) {
                try {
                    db.execSQL("alter table Message add column syncServerTimeStamp integer;");
                    db.execSQL("alter table Message_Updates add column syncServerTimeStamp integer;");
                    db.execSQL("alter table Message_Deletes add column syncServerTimeStamp integer;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v5 to v6",
                            e);
                }
            }
            // Replaces mailbox_delete with the form that also clears the change-log tables and
            // UidTimestamp. The trigger reaches UidTimestamp only when a mailbox is deleted, and
            // the 139 step creates that table.
            if (oldVersion <= 6) {
                db.execSQL("drop trigger mailbox_delete;");
                db.execSQL("create trigger mailbox_delete before delete on Mailbox begin delete from"
                        + " Message  where mailboxKey=old._id; delete from Message_Updates "
                        + " where mailboxKey=old._id; delete from Message_Deletes "
                        + " where mailboxKey=old._id; delete from UidTimestamp "
                        + " where mailboxId=old._id; end");
            }
            if (oldVersion <= 7) {
                try {
                    db.execSQL("alter table Account add column securityFlags integer;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 7 to 8 "
                            + e);
                }
            }
            if (oldVersion <= 8) {
                try {
                    db.execSQL("alter table Account add column securitySyncKey text;");
                    db.execSQL("alter table Account add column signature text;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 8 to 9 "
                            + e);
                }
            }
            if (oldVersion <= 9) {
                try {
                    db.execSQL("alter table Message add column meetingInfo text;");
                    db.execSQL("alter table Message_Updates add column meetingInfo text;");
                    db.execSQL("alter table Message_Deletes add column meetingInfo text;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 9 to 10 "
                            + e);
                }
            }
            if (oldVersion <= 10) {
                try {
                    db.execSQL("alter table Attachment add column content text;");
                    db.execSQL("alter table Attachment add column flags integer;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 10 to 11 "
                            + e);
                }
            }
            if (oldVersion <= 11) {
                try {
                    db.execSQL("alter table Attachment add column content_bytes blob;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 11 to 12 "
                            + e);
                }
            }
            if (oldVersion <= 12) {
                try {
                    // The column is added with default 0 and then set to the real counts. Without
                    // the recount every mailbox would report zero.
                    db.execSQL("alter table Mailbox add column messageCount integer not null default 0;");
                    recountMailboxMessages(db);
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 12 to 13 "
                            + e);
                }
            }
            if (oldVersion <= 13) {
                try {
                    db.execSQL("alter table Message add column snippet text;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 13 to 14 "
                            + e);
                }
            }
            if (oldVersion <= 14) {
                try {
                    db.execSQL("alter table Message_Deletes add column snippet text;");
                    db.execSQL("alter table Message_Updates add column snippet text;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 14 to 15 "
                            + e);
                }
            }
            if (oldVersion <= 15) {
                try {
                    db.execSQL("alter table Attachment add column accountKey integer;");
                    // A correlated subquery copies each attachment's account from its message. An
                    // attachment whose message is missing gets a NULL accountKey.
                    db.execSQL("update Attachment set accountKey= (SELECT Message.accountKey from"
                            + " Message where Message._id = Attachment.messageKey)");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 15 to 16 "
                            + e);
                }
            }
            if (oldVersion <= 16) {
                try {
                    db.execSQL("alter table Mailbox add column parentKey integer;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 16 to 17 "
                            + e);
                }
            }
            if (oldVersion <= 17) {
                fixImapMailboxServerIds(db);
            }
            if (oldVersion <= 18) {
                try {
                    db.execSQL("alter table Account add column policyKey integer;");
                    // Update the trigger for account deletion
                    db.execSQL("drop trigger account_delete;");
                    db.execSQL("create trigger account_delete before delete on Account begin delete"
                            + " from Mailbox where accountKey=old._id; delete from HostAuth where"
                            + " _id=old.hostAuthKeyRecv; delete from HostAuth where"
                            + " _id=old.hostAuthKeySend; delete from Policy where _id=old.policyKey; end");
                    createPolicyTable(db);
                    // The Policy table must exist before migrateSecurityFlagsToPolicy inserts into
                    // it, which is why it is created right above.
                    migrateSecurityFlagsToPolicy(db);
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 18 to 19 "
                            + e);
                }
            }
            if (oldVersion <= 19) {
                try {
                    // When the database started at 18 or below, createPolicyTable has already made
                    // these columns. The first ALTER then throws, the catch logs it, and the
                    // columns are still in place.
                    db.execSQL("alter table Policy add column requireManualSyncRoaming integer;");
                    db.execSQL("alter table Policy add column dontAllowCamera integer;");
                    db.execSQL("alter table Policy add column dontAllowAttachments integer;");
                    db.execSQL("alter table Policy add column dontAllowHtml integer;");
                    db.execSQL("alter table Policy add column maxAttachmentSize integer;");
                    db.execSQL("alter table Policy add column maxTextTruncationSize integer;");
                    db.execSQL("alter table Policy add column maxHTMLTruncationSize integer;");
                    db.execSQL("alter table Policy add column maxEmailLookback integer;");
                    db.execSQL("alter table Policy add column maxCalendarLookback integer;");
                    db.execSQL("alter table Policy add column passwordRecoveryEnabled integer;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 19 to 20 "
                            + e);
                }
            }
            if (oldVersion <= 21) {
                // Migrate accounts to the AccountManager.
                migrateAccountsToManager(db, mContext);
                // Moving oldVersion to 22 keeps every later threshold test true for databases that
                // started lower. It changes no later outcome, because every one of them already
                // passes the 22 test.
                oldVersion = 22;
            }
            if (oldVersion <= 22) {
                upgradeMailboxLastTouched(db);
            }
            if (oldVersion <= 23) {
                addHostAuthCertAlias(db);
            }
            if (oldVersion <= 24) {
                upgradeQuickResponse(db);
            }
            if (oldVersion <= 25) {
                flagImapAccounts(db);
            }
            if (oldVersion <= 26) {
                try {
                    db.execSQL("alter table Message add column protocolSearchInfo text;");
                    db.execSQL("alter table Message_Deletes add column protocolSearchInfo text;");
                    db.execSQL("alter table Message_Updates add column protocolSearchInfo text;");
                } catch (SQLException e) {
                    LogUtils.w(
                            "EmailProvider",
                            "Exception upgrading EmailProvider.db from 26 to 27 " + e);
                }
            }
            if (oldVersion <= 28) {
                try {
                    db.execSQL("alter table Policy add column protocolPoliciesEnforced text;");
                    db.execSQL("alter table Policy add column protocolPoliciesUnsupported text;");
                } catch (SQLException e) {
                    LogUtils.w(
                            "EmailProvider",
                            "Exception upgrading EmailProvider.db from 28 to 29 " + e);
                }
            }
            if (oldVersion <= 29) {
                // Normalize address lists
                splitAddressLists(db);
            }
            if (oldVersion <= 30) {
                try {
                    db.execSQL("alter table Mailbox add column uiSyncStatus integer;");
                    db.execSQL("alter table Mailbox add column uiLastSyncResult integer;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 30 to 31 "
                                    + e);
                }
            }
            if (oldVersion <= 31) {
                try {
                    db.execSQL("alter table Mailbox add column lastNotifiedMessageKey integer;");
                    db.execSQL("alter table Mailbox add column lastNotifiedMessageCount integer;");
                    // Mailboxes that existed before the ALTER get 0 instead of NULL, matching the
                    // not null default 0 in createMailboxTable.
                    db.execSQL("update Mailbox set lastNotifiedMessageKey=0"
                            + " where lastNotifiedMessageKey IS NULL");
                    db.execSQL("update Mailbox set lastNotifiedMessageCount=0"
                            + " where lastNotifiedMessageCount IS NULL");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 31 to 32 "
                                    + e);
                }
            }
            if (oldVersion <= 32) {
                try {
                    db.execSQL("alter table Attachment add column uiState integer;");
                    db.execSQL("alter table Attachment add column uiDestination integer;");
                    db.execSQL("alter table Attachment add column uiDownloadedSize integer;");
                    // Attachments that already have a contentUri get uiState 3. The rest keep
                    // NULL.
                    db.execSQL("update Attachment set uiState=3 where contentUri is not null;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 32 to 33 "
                                    + e);
                }
            }
            if (oldVersion <= 33) {
                try {
                    db.execSQL("alter table Mailbox add column totalCount integer;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 33 to 34 "
                                    + e);
                }
            }
            if (oldVersion <= 34) {
                try {
                    db.execSQL("update Mailbox set lastTouchedTime = 2 WHERE type = 3");
                    db.execSQL("update Mailbox set lastTouchedTime = 1 WHERE type = 5");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 34 to 35 "
                                    + e);
                }
            }
            if (oldVersion <= 36) {
                try {
                    db.execSQL("update Mailbox set flags=flags|64 where (flags&8)!=0 and accountKey"
                            + " IN (SELECT Account._id from Account,HostAuth where"
                            + " Account.hostAuthKeyRecv=HostAuth._id and protocol='eas')");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 35 to 36 "
                                    + e);
                }
            }
            if (oldVersion <= 37) {
                try {
                    db.execSQL("alter table Message add column threadTopic text;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 37 to 38 "
                                    + e);
                }
            }
            if (oldVersion <= 38) {
                try {
                    db.execSQL("alter table Message_Deletes add column threadTopic text;");
                    db.execSQL("alter table Message_Updates add column threadTopic text;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from 38 to 39 "
                                    + e);
                }
            }
            if (oldVersion <= 39) {
                upgradeMailboxFlags(db);
            }
            if (oldVersion <= 102) {
                try {
                    db.execSQL("alter table Mailbox add hierarchicalName text");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v10x to v103"
                            , e);
                }
            }
            if (oldVersion <= 103) {
                try {
                    db.execSQL("alter table Message add syncData text");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v103 to v104"
                            , e);
                }
            }
            if (oldVersion <= 104) {
                try {
                    db.execSQL("alter table Message_Updates add syncData text");
                    db.execSQL("alter table Message_Deletes add syncData text");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v104 to v105"
                            , e);
                }
            }
            if (oldVersion <= 105) {
                try {
                    db.execSQL("alter table HostAuth add serverCert blob");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v105 to v106"
                            , e);
                }
            }
            if (oldVersion <= 106) {
                try {
                    db.execSQL("alter table Message add flagSeen integer");
                    db.execSQL("alter table Message_Updates add flagSeen integer");
                    db.execSQL("alter table Message_Deletes add flagSeen integer");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v106 to v107"
                            , e);
                }
            }
            if (oldVersion <= 107) {
                try {
                    db.execSQL("alter table Attachment add column cachedFile text;");
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v107 to v108"
                            , e);
                }
            }
            if (oldVersion <= 108) {
                // Called again in the 108 step. addAccountManagerAccount skips accounts that
                // already exist, so only those still missing are added.
                migrateAccounts(db, mContext);
            }
            if (oldVersion <= 109) {
                // Clamps values: Mailbox syncInterval below -2 becomes -2. An Account syncLookback
                // that is NULL or outside 1 to 6 becomes 3, while the same condition on Mailbox
                // gives 0.
                db.execSQL("update Mailbox set syncInterval=-2 where syncInterval<-2");
                db.execSQL("update Account set syncLookback=3 where syncLookback is null or"
                        + " syncLookback<1 or syncLookback>6");
                db.execSQL("update Mailbox set syncLookback=0 where syncLookback is null or"
                        + " syncLookback<1 or syncLookback>6");
            }
            if (oldVersion <= 110) {
                // The mailbox_delete trigger also removes the messages and change-log rows of the
                // deleted type-68 mailboxes.
                db.execSQL("delete from Mailbox where type=68");
            }
            if (oldVersion <= 111) {
                // Every mailbox ends with 0 or 1. Example: -1 gives 0, while 15 and NULL both give
                // 1, because a NULL comparison is not true and falls to the else branch.
                db.execSQL("update Mailbox set syncInterval=case when syncInterval=-1 then 0 else 1 end");
            }
            // Runs only for databases starting at 110 to 112. The recount comes before the
            // triggers, so the triggers start from the true row counts.
            if (oldVersion >= 110 && oldVersion <= 112) {
                recountMailboxMessages(db);
                createMessageCountTriggers(db);
            }
            if (oldVersion <= 113) {
                try {
                    db.execSQL("alter table Mailbox add column lastFullSyncTime integer;");
                    // Every existing mailbox gets 0 in place of the NULL the ALTER leaves.
                    ContentValues cv = new ContentValues(1);
                    cv.put("lastFullSyncTime", Integer.valueOf(0));
                    db.update("Mailbox", cv, null, null);
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v113 to v114",
                                    e);
                }
            }
            if (oldVersion <= 114) {
                try {
                    db.execSQL("alter table Account add column pingDuration integer;");
                    ContentValues cv = new ContentValues(1);
                    // Every existing account gets a pingDuration of 0.
                    cv.put("pingDuration", Integer.valueOf(0));
                    db.update("Account", cv, null, null);
                } catch (SQLException e) {
                    LogUtils.w("EmailProvider", "Exception upgrading EmailProvider.db from v113 to v114",
                            e);
                }
            }
            if (oldVersion <= 115) {
                // Create the two new move/state tables
                createMessageMoveTable(db);
                // Both tables and their triggers are created once here. Their builders throw if
                // run again.
                createMessageStateChangeTable(db);
            }
            // Mailboxes of accounts whose receive protocol matches either protocol resource or the
            // literal "imap" get syncInterval 0.
            if (oldVersion <= 117) {
                // Turn off syncing for mailboxes of IMAP accounts
                db.execSQL("update Mailbox set syncInterval=0 where accountKey in (select Account._id"
                        + " from Account join HostAuth where HostAuth._id=Account.hostAuthKeyRecv and"
                        + " (HostAuth.protocol='"
                        + mContext.getString(R.string.protocol_legacy_imap)
                        + "' or HostAuth.protocol='"
                        + mContext.getString(R.string.protocol_imap)
                        + "' or HostAuth.protocol='imap'));");
            }
            if (oldVersion <= 118) {
                // Type-3 mailboxes stop syncing. Their messages that have a non-empty syncServerId
                // are deleted, and messages that never got a server id are kept.
                db.execSQL("update Mailbox set syncInterval=0 where type=3");
                db.execSQL("delete from Message where (syncServerId not null and syncServerId!='')"
                        + " and mailboxKey in (select _id from Mailbox where type=3)");
            }
            if (oldVersion <= 120) {
                db.execSQL("alter table Message add mainMailboxKey integer");
                // Deleting the type-8 mailboxes fires mailbox_delete, which also removes their
                // messages.
                db.execSQL("delete from Mailbox where type=8");
            }
            if (oldVersion <= 121) {
                db.execSQL("alter table Message_Updates add mainMailboxKey integer");
                db.execSQL("alter table Message_Deletes add mainMailboxKey integer");
            }
            if (oldVersion <= 122) {
                // The drop runs only for databases that started at 117 or later. The trigger is
                // then created fresh in every case.
                if (oldVersion >= 117) {
                    dropDuplicateDeleteTrigger(db);
                }
                createDuplicateDeleteTrigger(mContext, db);
            }
            if (oldVersion <= 123) {
                addRawSubjectColumns(db);
            }
            if (oldVersion <= 124) {
                addAttachmentPreviewColumns(db);
            }
            if (oldVersion <= 125) {
                db.execSQL("alter table Attachment add column isDeleted integer default 0;");
            }
            if (oldVersion <= 126) {
                db.execSQL("alter table Attachment add column downloadFailureReason integer;");
            }
            // Only runs when isFileMd5Off is false. This must match onCreate's choice to create
            // MessageAttachment, as the comment on createMessageDeleteTrigger explains.
            if (!AttachmentOffOn.isFileMd5Off) {
                if (oldVersion <= 126) {
                    createMessageAttachmentTable(db);
                    // Backfills one link per existing attachment. Without it, the new
                    // message_delete variant would remove every attachment of older messages at
                    // the next message delete.
                    db.execSQL("insert into MessageAttachment(messageKey,attachmentKey) "
                            + " SELECT messageKey,_id FROM Attachment");
                    // The old trigger must go first, because the replacement has the same name.
                    db.execSQL("drop trigger message_delete");
                    createMessageDeleteTrigger(db);
                }
            }
            if (oldVersion <= 127) {
                // The trigger created by the 122 step is dropped again here. The 166 and 170
                // rebuild steps, which also run for such databases, install it once more.
                dropDuplicateDeleteTrigger(db);
            }
            if (oldVersion <= 128) {
                MailStatistics.uploadAccountSetupData(mContext);
            }
            if (oldVersion <= 129) {
                db.execSQL("alter table Attachment add column sourceAttId integer;");
            }
            // Each HostAuth password is replaced by what SignatureUtil.decrypt returns for the
            // stored value. An exception on any row ends the loop and is printed. Rows already
            // updated keep the new value, and later rows keep the stored one.
            if (oldVersion < 131) {
                Cursor cursor = null;
                try {
                    cursor = db.query("HostAuth", new String[] {
                            "_id", "password"
                    }, null, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // A new ContentValues for each row, so only password is ever written.
                            ContentValues cv = new ContentValues();
                            int id = cursor.getInt(0);
                            cv.put("password", SignatureUtil.decrypt(cursor.getString(1)));
                            db.update("HostAuth", cv, "_id = ?", new String[] {
                                String.valueOf(id)
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            if (oldVersion < 132) {
                db.execSQL("alter table Message add column flagCalcBody integer default(0);");
                db.execSQL("alter table Message_Deletes add column flagCalcBody integer default(0);");
                db.execSQL("alter table Message_Updates add column flagCalcBody integer default(0);");
            }
            if (oldVersion < 133) {
                db.execSQL("alter table Account add column prefetchedAttachmentSize integer;");
            }
            if (oldVersion < 135) {
                db.execSQL("alter table Message add column messageSize integer default(0);");
                db.execSQL("alter table Message_Deletes add column messageSize integer default(0);");
                db.execSQL("alter table Message_Updates add column messageSize integer default(0);");
            }
            if (oldVersion < 136) {
                db.execSQL("alter table Message add column turncated integer default(0);");
                db.execSQL("alter table Message_Deletes add column turncated integer default(0);");
                db.execSQL("alter table Message_Updates add column turncated integer default(0);");
            }
            // Only databases that started from 124 to 136 restrip their existing rawSubject
            // values. Those starting at 123 or below filled rawSubject earlier in this same run
            // through addRawSubjectColumns.
            if (oldVersion > 123 && oldVersion < 137) {
                fillRawSubjects(db, "Message", true);
            }
            if (oldVersion < 138) {
                addMessageTypeColumns(db);
            }

            if (oldVersion < 139) {
                createUidTimestampTable(db);
            }

            if (oldVersion < 140) {
                // Needs the rawSubject column from the 123 step and fromAddress from the 138 step,
                // both applied earlier in the chain.
                addChatKeyColumns(db);
            }

            if (oldVersion < 142) {
                normalizeSyncIntervals(db);
            }

            if (oldVersion < 143) {
                // Databases starting from 140 to 142 get new chat keys here. Those starting below
                // 140 compute them twice, once in addChatKeyColumns and again here.
                fillChatKeys(db);
            }

            if (oldVersion < 144) {
                createCloudFileTable(db);
            }

            if (oldVersion < 145) {
                db.execSQL("alter table Attachment add column expiredDate long;");
            }

            if (oldVersion < 146) {
                createCredentialTable(db);
                db.execSQL("alter table HostAuth add credentialKey integer");
                // Every existing HostAuth gets credentialKey -1.
                db.execSQL("update HostAuth set credentialKey=-1");
            }
            if (oldVersion < 147) {
                addMailHashkeyColumn(db);
            }

            if (oldVersion < 150) {
                placeholderUpgrade(db);
            }

            if (oldVersion < 151) {
                // Removes Attachment rows whose messageKey is 0. Deleting from Attachment fires no
                // trigger here.
                deleteOrphanAttachments(db);
            }

            if (oldVersion < 152) {
                // Every mailbox of type 0 gets syncInterval 1.
                db.execSQL("update Mailbox set syncInterval = 1 where type = 0");
            }

            if (oldVersion < 153) {
                recreateWpsAccountTable(db);
            }
            // Only databases that had CloudFile before 144 get the six columns. Databases starting
            // below 144 created the table in the 144 step with these columns already present.
            if (oldVersion >= 144 && oldVersion < 154) {
                addCloudFileColumns(db);
            }
            if (oldVersion < 155) {
                fixCloudFileClientType(mContext, db);
            }
            if (oldVersion < 156) {
                addProcessTimeColumns(db);
            }
            if (oldVersion >= 144 && oldVersion < 157) {
                // Same rule as the column batch above: tables created in the 144 step already have
                // type.
                db.execSQL("alter table CloudFile add column type integer default (0);");
            }
            if (oldVersion < 158) {
                addBillColumns(mContext, db);
            }
            if (oldVersion < 159) {
                addBillRemindTimeColumns(db);
            }
            if (oldVersion < 160) {
                addMessageTypeDetailColumns(db);
            }
            if (oldVersion < 161) {
                createCloudAccountTable(db);
                // Only databases starting at 153 or later need sync_time. Those below 153
                // recreated WPSAccount in the 153 step with that column already included.
                if (oldVersion >= 153) {
                    addWpsAccountSyncTime(db);
                }
            }
            if (oldVersion < 162) {
                createMeetingTable(mContext, db);
                MeetingUtils.collectMeeting(mContext, db);
            }
            // needsInternationalMeetingUpdate returns true only when no Meeting table exists.
            // Databases coming from below 162 have just created it in the step above, so this runs
            // for a database at 162 that lacks the table.
            if (oldVersion < 163 && EmailDatabaseSchema.needsInternationalMeetingUpdate(mContext, db)) {
                createMeetingTable(mContext, db);
                MeetingUtils.collectMeeting(mContext, db);
            }
            if (oldVersion < 164) {
                createWealthMissionsTable(db);
                // Both column methods check each column first, so they add only what is missing.
                addEncryptColumns(db);
                addVirtualMailboxKeyColumns(db);
                createFilterTable(db);
            }
            if (oldVersion < 165) {
                normalizeMessageTypes(db);
            }
            if (oldVersion < 166) {
                // Runs before the contact step, so the rebuilt Message table, which still has
                // fromAddress and messageType, is what attachAndMigrateContacts reads.
                rebuildMessageTables(mContext, db);
            }
            if (oldVersion < 167) {
                // This step commits the transaction held so far and opens a new one. Earlier steps
                // cannot be rolled back by a failure after this point.
                attachAndMigrateContacts(mContext, db);
            }
            if (oldVersion < 168) {
                createArchivedMessageTable(db);
            }
            if (oldVersion < 169) {
                createInvoiceEmailAddressTable(db);
                createInvoiceTable(db);
                createInvoiceTitleTable(db);
                createInvoiceDeleteTrigger(db);
            }
            if (oldVersion < 170) {
                // Moves the per-message extension fields out of Message into MessageExt, Encrypt
                // and BankBill, and copies the contact data in from Contact.db.
                rebuildMessageTablesWithExt(mContext, db);
            }
            if (oldVersion < 171) {
                createPraiseTable(db);
            }
        }

        /**
         * The three side tables are created before the rename, because the copies below insert
         * into them. The new Message definitions leave out messageType, processTime, the bill
         * fields, encryption fields and virtualMailboxKey. Those values survive only in the side
         * tables, keyed by the message _id.
         */
        private static void rebuildMessageTablesWithExt(Context context, SQLiteDatabase db) {
            EmailDatabaseSchema.createMessageExtTable(db);
            createEncryptTable(db);
            EmailDatabaseSchema.createBankBillTable(db);

            // Renaming moves Message's triggers and indexes to Message_OLD, and dropping
            // Message_OLD later removes them.
            db.execSQL("ALTER TABLE Message RENAME TO Message_OLD");
            db.execSQL("ALTER TABLE Message_Updates RENAME TO Message_Updates_OLD");
            db.execSQL("ALTER TABLE Message_Deletes RENAME TO Message_Deletes_OLD");

            // Creation and copying run in one nested transaction. On any exception it is not
            // marked successful, the exception is rethrown wrapped in a RuntimeException, and the
            // upgrade stops.
            db.beginTransaction();
            try {
                String messageSchemaString = " (_id integer primary key autoincrement, "
                        + "syncServerId text, syncServerTimeStamp integer, "
                        + "displayName text, timeStamp integer, subject text,flagRead integer, "
                        + "flagLoaded integer, flagFavorite integer, flagAttachment integer, "
                        + "flags integer, clientId integer, messageId text, mailboxKey integer, "
                        + "accountKey integer, fromList text, toList text, ccList text, "
                        + "bccList text, replyToList text, meetingInfo text, snippet text, "
                        + "protocolSearchInfo text, threadTopic text, syncData text, "
                        + "flagSeen integer, mainMailboxKey integer, rawSubject text,"
                        + "flagCalcBody integer,messageSize integer default(0),"
                        + "turncated integer default(0),fromAddress text,mailHashkey integer);";

                String updateSchemaString = " (_id integer unique, "
                        + "syncServerId text, syncServerTimeStamp integer, "
                        + "displayName text, timeStamp integer, subject text,flagRead integer, "
                        + "flagLoaded integer, flagFavorite integer, flagAttachment integer, "
                        + "flags integer, clientId integer, messageId text, mailboxKey integer, "
                        + "accountKey integer, fromList text, toList text, ccList text, "
                        + "bccList text, replyToList text, meetingInfo text, snippet text, "
                        + "protocolSearchInfo text, threadTopic text, syncData text, "
                        + "flagSeen integer, mainMailboxKey integer, rawSubject text,"
                        + "flagCalcBody integer,messageSize integer default(0),"
                        + "turncated integer default(0),fromAddress text,mailHashkey integer);";
                // After the rename no table named Message exists, so each statement creates a
                // fresh table.
                db.execSQL("CREATE TABLE IF NOT EXISTS Message" + messageSchemaString);
                db.execSQL("CREATE TABLE IF NOT EXISTS Message_Updates" + updateSchemaString);
                db.execSQL("CREATE TABLE IF NOT EXISTS Message_Deletes" + updateSchemaString);

                // The column list shared by the three tables. Columns of the old change-log tables
                // that are not listed, such as messageType, are not carried over.
                String columns = "_id , syncServerId , syncServerTimeStamp , displayName , "
                        + "timeStamp , subject , flagRead , flagLoaded , flagFavorite , "
                        + "flagAttachment , flags , clientId , messageId , mailboxKey , accountKey "
                        + ", fromList , toList , ccList , bccList , replyToList , meetingInfo , "
                        + "snippet , protocolSearchInfo , threadTopic , syncData , flagSeen "
                        + ", mainMailboxKey , rawSubject ,flagCalcBody ,messageSize ,turncated "
                        + ",fromAddress ,mailHashkey";

                db.execSQL("INSERT INTO Message_Updates (" + columns + ")" + " SELECT " + columns
                        + " FROM Message_Updates_OLD");

                db.execSQL("INSERT INTO Message_Deletes (" + columns + ")" + " SELECT " + columns
                        + " FROM Message_Deletes_OLD");

                // Message_OLD has encryptFlag when the 164 step ran earlier in its history.
                // Without it, every message goes through the plain copy.
                if (EmailDatabaseSchema.columnExists(db, "Message_OLD", "encryptFlag")) {
                    copyMessagesSplitByEncryption(db, columns);
                } else {
                    copyPlainMessages(db, columns);
                }
                // Every old message gets a BankBill row with the same _id and messageKey,
                // including those that only hold the default bill values.
                db.execSQL("INSERT INTO BankBill(_id,messageKey,billFlags,billParseResult,"
                        + "billRemindTime) SELECT _id,_id,billFlags,billParseResult,billRemindTime"
                        + " FROM Message_OLD");

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            } finally {
                db.endTransaction();
            }
            // drop the old tables
            db.execSQL("drop table if exists message_OLD;");
            // Dropped after the nested transaction has ended, together with the message_OLD drop
            // above, which names the same table because names are case-insensitive.
            db.execSQL("DROP TABLE  IF EXISTS  Message_Updates_OLD");
            db.execSQL("DROP TABLE  IF EXISTS  Message_Deletes_OLD");

            // Unlike createMessageTables, this index list also covers rawSubject.
            String[] indexes = { "timeStamp", "flagRead", "flagLoaded", "mailboxKey",
                    "rawSubject", "syncServerId" };
            for (String column : indexes) {
                db.execSQL(createIndexSql("Message", column));
            }
            // Triggers on the new Message table, installed in the same order createMessageTables
            // uses.
            createMessageDeleteTrigger(db);
            createUnreadCountTriggers(db);
            createMessageCountTriggers(db);
            createDuplicateDeleteTrigger(context, db);

            // Recreates only the Message-side triggers of the change-log tables. Their
            // Account-side triggers were never on Message and still exist.
            createMessageKeyDeleteTrigger(db, "MessageMove");
            createMessageKeyDeleteTrigger(db, "MessageStateChange");
            createInvoiceDeleteTrigger(db);

            // Each of these cleanup triggers keeps its side table free of rows for deleted
            // messages.
            createMessageExtTrigger(db);
            createEncryptTrigger(db);

            createMessageExtIndexes(db);
            createBankBillIndex(db);

            // MessageExtEncryptView reads MessageExtView, so the views are created in this order.
            createMessageExtView(db);
            createEncryptView(db);
            createMessageExtEncryptView(db);
            createBankBillView(db);

            // Copies the contact tables from Contact.db and deletes that file once the copy has
            // committed.
            migrateContactData(db);
            createContactIndexes(db);
            createContactNickView(db);

            // Runs after migrateContactData has filled contact_table and message_domains.
            markBlacklistedContacts(db);
        }

        static void markBlacklistedContacts(SQLiteDatabase db) {
            // Sets blacklist to 2 for contacts whose email domain, taken after the last '@' by the
            // same expression attachAndMigrateContacts uses, is a stored domain with bit 1 of
            // domain_flag set. Other contacts keep their value. In SQLite, & binds tighter than =,
            // so the test reads (domain_flag & 1) = 1. Example: a domain with flag 3 matches, one
            // with 18 does not.
            db.execSQL("UPDATE contact_table SET blacklist = CASE "
                    + " WHEN replace(email , rtrim(email, replace(email, '@', '' )), '') "
                    + "  in (SELECT domain_recommand FROM message_domains WHERE domain_flag & 1 = 1) "
                    + "THEN 2 ELSE blacklist END;");
        }

        /**
         * Each of the three tables is checked separately, so any table that already has
         * virtualMailboxKey is left alone.
         */
        static void addVirtualMailboxKeyColumns(SQLiteDatabase db) {
            if (!EmailDatabaseSchema.columnExists(db, "Message", "virtualMailboxKey")) {
                db.execSQL("alter table Message add column virtualMailboxKey long default (-1);");
            }

            if (!EmailDatabaseSchema.columnExists(db, "Message_Updates", "virtualMailboxKey")) {
                db.execSQL("alter table Message_Updates add column virtualMailboxKey long default (-1);");
            }

            if (!EmailDatabaseSchema.columnExists(db, "Message_Deletes", "virtualMailboxKey")) {
                db.execSQL("alter table Message_Deletes add column virtualMailboxKey long default (-1);");
            }
        }

        /**
         * Performs no work. The 150 step calls it.
         */
        private void placeholderUpgrade(SQLiteDatabase db) {
            // Do nothing
        }

        private void deleteOrphanAttachments(SQLiteDatabase db) {
            // Deletes attachments whose messageKey is 0, which no Message row has, because _id
            // values start at 1.
            if (db != null)
                db.delete("Attachment", "messageKey = ?", new String[] {"0"});
        }

        /**
         * Runs on every open, after any create or upgrade. Deleting an account with a NULL
         * displayName fires account_delete, so its mailboxes, HostAuth rows and Policy, and
         * through mailbox_delete its messages, go too. A failure is logged and the open continues.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            try {
                // Clean up accounts without a display name.
                db.execSQL("DELETE FROM Account WHERE displayName ISNULL;");
                // Clean up host auths without a protocol.
                db.execSQL("DELETE FROM HostAuth WHERE protocol ISNULL;");
            } catch (SQLException e) {
                LogUtils.e("EmailProvider", e, "Exception cleaning EmailProvider.db");
            }
        }
    }

    /**
     * Open helper for the EmailProviderBody database.
     */
    protected static class BodyDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Used by updateBodySummaries to open the message database and to build snippets.
         */
        private Context context;

        /**
         * @param context the calling context
         * @param name the file name for the database
         */
        BodyDatabaseHelper(Context context, String name) {
            // 101 is the target that upgradeBodyTable steps towards. createBodyTable already
            // produces that full layout.
            super(context, name, null, 101);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.d("EmailProvider", "Creating EmailProviderBody database");
            EmailDatabaseSchema.createBodyTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The schema steps run first. The thread below then reads the new quoteIndex and
            // shortBody columns.
            EmailDatabaseSchema.upgradeBodyTable(db, oldVersion, newVersion);
            if (oldVersion < 101) {
                // The thread is started and never joined, so onUpgrade returns at once. The
                // snippet work continues on the same SQLiteDatabase object while the caller goes
                // on using it.
                Thread task = new Thread(new ChatUpgradeTask(db), "DbUpdateForChatThread");
                task.start();
            }
        }

        /**
         * For every loaded message, recomputes the snippet from its Body row. It writes shortBody
         * and quoteIndex back to Body, and flagCalcBody and snippet to messageTable in the message
         * database. Messages without a Body row are skipped.
         */
        public void updateBodySummaries(SQLiteDatabase db, String messageTable) {
            Cursor c = null;
            Cursor b = null;
            SQLiteDatabase mdb = null;
            try {
                // Opening the message helper here may itself run that helper's onCreate or
                // onUpgrade when its database is not yet at 171.
                mdb = new MessageDatabaseHelper(context, "EmailProvider.db")
                        .getWritableDatabase();
                c = mdb.query("Message",
                        new String[] {
                                "_id", "flagLoaded", "accountKey", "fromList", "subject"
                        },
                        null, null, null, null, null);
                // The early return still passes through the finally block, which closes the
                // message database.
                if (c == null) return;
                ContentValues cv = new ContentValues();
                while (c.moveToNext()) {

                    // Only look for data if the message has been loaded
                    if (c.getInt(1) == 1) {
                        int messageId = c.getInt(0);
                        cv.clear();
                        b = db.query(
                                "Body",
                                new String[] {
                                        "htmlContent", "textContent"
                                },
                                "messageKey=?",
                                new String[] {
                                    String.valueOf(messageId)
                                }, null, null, null);
                        if (b != null) {
                            if (b.moveToNext()) {
                                String text = b.getString(1);
                                String html = b.getString(0);
                                TextSnippets.SnippetResult result;
                                // HTML content is preferred, and buildSnippet also receives
                                // fromList (column 3) and subject (column 4). Text content is used
                                // only when there is no HTML. With neither, an empty buffer still
                                // produces a result, so the message's columns are updated anyway.
                                if (!TextUtils.isEmpty(html)) {
                                    result = TextSnippets.buildSnippet(c.getString(3),
                                            c.getString(4), new StringBuffer(html), context);
                                } else if (!TextUtils.isEmpty(text)) {
                                    result = TextSnippets.buildFromBuffer(new StringBuffer(text),
                                            false);
                                } else {
                                    // messages without body text
                                    result = TextSnippets.buildFromBuffer(new StringBuffer(""),
                                            false);
                                }
                                String snippet = result.getSummary();
                                String shortBody = result.getText().toString();
                                long quoteIndex = result.getOffset();
                                boolean calcSucceeded = result.isReady();

                                // Body is updated in this database, keyed by messageKey.
                                cv.put("shortBody", shortBody);
                                cv.put("quoteIndex", Long.valueOf(quoteIndex));
                                db.update("Body", cv, "messageKey=?",
                                        new String[] {String.valueOf(messageId)});
                                cv.clear();
                                // flagCalcBody becomes 0 when result.isReady() is true and 1
                                // otherwise. It is written as the text "0" or "1", and the
                                // column's integer affinity stores it as a number.
                                cv.put("flagCalcBody", String.valueOf(calcSucceeded ? 0 : 1));
                                cv.put("snippet", snippet);
                                mdb.update(messageTable, cv, "_id=?",
                                        new String[] {String.valueOf(messageId)});
                            }
                            // Each Body cursor is closed before the next message is read. The
                            // finally block closes the last one only if an exception skipped this
                            // line.
                            b.close();
                        }
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
                if (b != null && !b.isClosed()) {
                    b.close();
                }
                // The message database opened at the start is closed on every path.
                if (mdb != null) {
                    mdb.close();
                }
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }

        /**
         * Carries the SQLiteDatabase that onUpgrade received, so the snippet work can run on
         * another thread after onUpgrade returns.
         */
        private class ChatUpgradeTask implements Runnable {

            private SQLiteDatabase database;

            public ChatUpgradeTask(SQLiteDatabase database) {
                this.database = database;
            }

            @Override
            public void run() {
                // Always targets the "Message" table of the message database.
                updateBodySummaries(database, "Message");
            }

        }
    }
}
